/*
 * Binds the vehicle_selection layout. Its LinearLayout root contains an androidx Toolbar, a
 * toolbar title text and a child layout with the ID plan_info_layout. Bind finds the three
 * children in that order and builds the binding only when all are present. Otherwise it throws,
 * naming the first ID that was not found. Both inflate overloads end in bind.
 */
package jp.co.telririx.oneapp.auth_code_flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.telririx.oneapp.auth_code_flow.R;

@SuppressWarnings("unused")
public final class VehicleSelectionBinding implements ViewBinding {
  /**
   * Root LinearLayout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by ID as a child of the root here, so it is a separate view from the root.
   */
  @NonNull
  public final LinearLayout planInfoLayout;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * An androidx.appcompat Toolbar rather than the platform android.widget.Toolbar.
   */
  @NonNull
  public final Toolbar vehicleSelectionToolbar;

  private VehicleSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout planInfoLayout, @NonNull TextView toolbarTitle,
      @NonNull Toolbar vehicleSelectionToolbar) {
    this.rootView = rootView;
    this.planInfoLayout = planInfoLayout;
    this.toolbarTitle = toolbarTitle;
    this.vehicleSelectionToolbar = vehicleSelectionToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VehicleSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns the root without a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VehicleSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent yields matching layout params; the view is attached only in the next step,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.vehicle_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VehicleSelectionBinding bind(@NonNull View rootView) {
    // Tracks the ID being searched. Example: plan_info_layout found but toolbar_title missing, so
    // the exception names toolbar_title and the toolbar lookup never runs.
    int id;
    missingId: {
      id = R.id.plan_info_layout;
      LinearLayout planInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (planInfoLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.vehicle_selection_toolbar;
      Toolbar vehicleSelectionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (vehicleSelectionToolbar == null) {
        break missingId;
      }

      // All three children are present; the root must be a LinearLayout or this cast fails.
      return new VehicleSelectionBinding((LinearLayout) rootView, planInfoLayout, toolbarTitle,
          vehicleSelectionToolbar);
    }
    // Converts the failing ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
