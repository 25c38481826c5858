/*
 * Wraps the fragment_move_plan_page layout and exposes only its FrameLayout root through getRoot.
 * The short inflate passes no parent and no attachment; the full one inflates, optionally adds the
 * view to parent, then lets bind build the binding.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import scheduler.service.R;

public final class FragmentMovePlanPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentMovePlanPageBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMovePlanPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMovePlanPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_move_plan_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMovePlanPageBinding bind(@NonNull View rootView) {
    // A null root fails here with a message naming rootView; a root that is not a FrameLayout
    // fails the cast below with a ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentMovePlanPageBinding((FrameLayout) rootView);
  }
}
