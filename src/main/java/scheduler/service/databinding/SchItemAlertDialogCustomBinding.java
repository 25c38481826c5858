/*
 * Wraps an inflated alert dialog item whose root is a ConstraintLayout and exposes only that root,
 * with no child view references and nothing observed.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import scheduler.service.R;

public final class SchItemAlertDialogCustomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private SchItemAlertDialogCustomBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemAlertDialogCustomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemAlertDialogCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so layout params can still come from parent, then adds the
    // view itself when attachToParent is true.
    View root = inflater.inflate(R.layout.sch_item_alert_dialog_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemAlertDialogCustomBinding bind(@NonNull View rootView) {
    // Checks for null explicitly, so a null view fails here with the message rootView. A root that
    // is not a ConstraintLayout throws ClassCastException on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SchItemAlertDialogCustomBinding((ConstraintLayout) rootView);
  }
}
