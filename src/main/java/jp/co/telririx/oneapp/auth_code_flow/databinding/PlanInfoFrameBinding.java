/*
 * Binds the plan_info_frame layout. Its LinearLayout root contains one child LinearLayout with the
 * ID frame_layout. Bind looks up only that child, and the second field, planInfoFrameLayout, is
 * the root itself. The inflate overloads inflate the layout and pass the result to bind, so every
 * path builds the binding the same way.
 */
package jp.co.telririx.oneapp.auth_code_flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.telririx.oneapp.auth_code_flow.R;

@SuppressWarnings("unused")
public final class PlanInfoFrameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Inner container found by ID beneath the root.
   */
  @NonNull
  public final LinearLayout frameLayout;

  /**
   * Same object as rootView; no lookup is needed for it.
   */
  @NonNull
  public final LinearLayout planInfoFrameLayout;

  private PlanInfoFrameBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout frameLayout,
      @NonNull LinearLayout planInfoFrameLayout) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.planInfoFrameLayout = planInfoFrameLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanInfoFrameBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the root detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanInfoFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only, and addView then requires it non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.plan_info_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanInfoFrameBinding bind(@NonNull View rootView) {
    // Only frame_layout can be missing, so on failure id always holds R.id.frame_layout.
    int id;
    missingId: {
      id = R.id.frame_layout;
      LinearLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      // The root serves as this field, so this step cannot fail except by a ClassCastException.
      LinearLayout planInfoFrameLayout = (LinearLayout) rootView;

      return new PlanInfoFrameBinding((LinearLayout) rootView, frameLayout, planInfoFrameLayout);
    }
    // Gives the exception a readable resource name instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
