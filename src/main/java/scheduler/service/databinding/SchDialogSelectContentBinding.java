/*
 * Binds the select dialog content layout and exposes its ListView as a typed final field. The path
 * is the same as in the other bindings: inflate, an optional manual attach to the parent, then
 * bind, which throws if the list view is missing.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchDialogSelectContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView dialogList;

  private SchDialogSelectContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView dialogList) {
    this.rootView = rootView;
    this.dialogList = dialogList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchDialogSelectContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchDialogSelectContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for the root's layout params, not for attaching. A true attachToParent
    // requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.sch_dialog_select_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchDialogSelectContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_list;
      ListView dialogList = ViewBindings.findChildViewById(rootView, id);
      if (dialogList == null) {
        break missingId;
      }

      // The cast expects a ConstraintLayout root. If the list is found but the root has another
      // type, this line throws ClassCastException.
      return new SchDialogSelectContentBinding((ConstraintLayout) rootView, dialogList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
