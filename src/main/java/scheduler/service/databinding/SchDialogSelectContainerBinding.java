/*
 * Binds the select dialog container layout, a ConstraintLayout root with one MaxSizeFrameLayout
 * child, to a typed field. inflate builds the view tree, and bind throws a NullPointerException
 * naming the child's resource if that child is absent.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;
import scheduler.service.ui.dialog.help.MaxSizeFrameLayout;

public final class SchDialogSelectContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaxSizeFrameLayout selectDialogContainer;

  private SchDialogSelectContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaxSizeFrameLayout selectDialogContainer) {
    this.rootView = rootView;
    this.selectDialogContainer = selectDialogContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchDialogSelectContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchDialogSelectContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.sch_dialog_select_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchDialogSelectContainerBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so a break here always reports selectDialogContainer's id.
    missingId: {
      id = R.id.selectDialogContainer;
      MaxSizeFrameLayout selectDialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectDialogContainer == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new SchDialogSelectContainerBinding((ConstraintLayout) rootView, selectDialogContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
