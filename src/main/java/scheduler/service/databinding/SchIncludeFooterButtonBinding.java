/*
 * Follows the same inflate-then-bind flow as the footer, for a layout whose RelativeLayout root
 * holds one required image view. When that view is absent, bind throws a NullPointerException
 * carrying its resource name.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchIncludeFooterButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView fabAddPlanLayout;

  private SchIncludeFooterButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView fabAddPlanLayout) {
    this.rootView = rootView;
    this.fabAddPlanLayout = fabAddPlanLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchIncludeFooterButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchIncludeFooterButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding afterwards means the returned view is the
    // layout's own root, not the parent.
    View root = inflater.inflate(R.layout.sch_include_footer_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchIncludeFooterButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fab_add_plan_layout;
      ImageView fabAddPlanLayout = ViewBindings.findChildViewById(rootView, id);
      if (fabAddPlanLayout == null) {
        break missingId;
      }

      // The cast assumes the bound view is a RelativeLayout; a view of another type fails here
      // with ClassCastException.
      return new SchIncludeFooterButtonBinding((RelativeLayout) rootView, fabAddPlanLayout);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
