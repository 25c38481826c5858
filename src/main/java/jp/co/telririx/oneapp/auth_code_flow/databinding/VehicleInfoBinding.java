/*
 * Binds the vehicle_info layout. Its LinearLayout root holds three text views found by the IDs
 * location, number and vehicle_name. The vehicleInfoLayout field is the root itself rather than a
 * looked-up child. Both inflate overloads pass the inflated root to bind. Bind either returns a
 * binding with all fields set or throws, naming the first text view it could not find.
 */
package jp.co.telririx.oneapp.auth_code_flow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.telririx.oneapp.auth_code_flow.R;

@SuppressWarnings("unused")
public final class VehicleInfoBinding implements ViewBinding {
  /**
   * Root view; vehicleInfoLayout holds the same reference.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView location;

  @NonNull
  public final TextView number;

  /**
   * Filled from the root by cast, never by ID lookup.
   */
  @NonNull
  public final LinearLayout vehicleInfoLayout;

  @NonNull
  public final TextView vehicleName;

  /**
   * Private; bind passes the root in both the rootView and vehicleInfoLayout positions.
   */
  private VehicleInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView location,
      @NonNull TextView number, @NonNull LinearLayout vehicleInfoLayout,
      @NonNull TextView vehicleName) {
    this.rootView = rootView;
    this.location = location;
    this.number = number;
    this.vehicleInfoLayout = vehicleInfoLayout;
    this.vehicleName = vehicleName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VehicleInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VehicleInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, and the view is added below only if asked; attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.vehicle_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VehicleInfoBinding bind(@NonNull View rootView) {
    // Set before each lookup so a break leaves it at the failing ID. Example: location found but
    // number missing, so the message names number and vehicle_name is not searched.
    int id;
    missingId: {
      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // Taken from the root, so it cannot be missing, and id is not changed here.
      LinearLayout vehicleInfoLayout = (LinearLayout) rootView;

      id = R.id.vehicle_name;
      TextView vehicleName = ViewBindings.findChildViewById(rootView, id);
      if (vehicleName == null) {
        break missingId;
      }

      // Reached only with location, number and vehicle_name all found.
      return new VehicleInfoBinding((LinearLayout) rootView, location, number, vehicleInfoLayout,
          vehicleName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
