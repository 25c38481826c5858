/*
 * Wraps the vehicle_radio_button layout, whose root is a single RadioButton with no child views to
 * look up. The inflate overloads inflate that view and pass it to bind, which checks it and casts
 * it.
 */
package jp.co.telririx.oneapp.auth_code_flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import jp.co.telririx.oneapp.auth_code_flow.R;

@SuppressWarnings("unused")
public final class VehicleRadioButtonBinding implements ViewBinding {
  /**
   * The layout's only view, returned by getRoot typed as RadioButton.
   */
  @NonNull
  private final RadioButton rootView;

  private VehicleRadioButtonBinding(@NonNull RadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static VehicleRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VehicleRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives layout params only; addView runs only when attachToParent is true and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.vehicle_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VehicleRadioButtonBinding bind(@NonNull View rootView) {
    // No child lookup here would touch rootView, and casting null succeeds in Java, so without
    // this check bind would return a binding wrapping null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a RadioButton.
    return new VehicleRadioButtonBinding((RadioButton) rootView);
  }
}
