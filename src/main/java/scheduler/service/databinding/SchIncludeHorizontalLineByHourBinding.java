/*
 * Inflates or wraps a layout whose root is a LinearLayout and exposes only that root, because no
 * children are looked up. bind checks the argument for null and casts it.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import scheduler.service.R;

public final class SchIncludeHorizontalLineByHourBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SchIncludeHorizontalLineByHourBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchIncludeHorizontalLineByHourBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchIncludeHorizontalLineByHourBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.sch_include_horizontal_line_by_hour, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchIncludeHorizontalLineByHourBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what keeps a null root out of the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails here with ClassCastException.
    return new SchIncludeHorizontalLineByHourBinding((LinearLayout) rootView);
  }
}
