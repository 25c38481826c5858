/*
 * Binds a location row whose LinearLayout root holds an icon, a location name text and an address
 * text. Both inflate overloads lead into bind. bind looks up the three views in order and either
 * returns a fully populated binding or throws, naming the first absent one.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

@SuppressWarnings("nullness")
public final class SchItemRegisterLocationBinding implements ViewBinding {

  @NonNull private final LinearLayout rootView;

  @NonNull public final ImageView icon;

  @NonNull public final TextView location;

  @NonNull public final TextView locationAddress;

  private SchItemRegisterLocationBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView location, @NonNull TextView locationAddress) {
    this.rootView = rootView;
    this.icon = icon;
    this.location = location;
    this.locationAddress = locationAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemRegisterLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemRegisterLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return this view; a true attachToParent with a null parent
    // makes the following addView throw.
    View root = inflater.inflate(R.layout.sch_item_register_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemRegisterLocationBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // The order icon, location, locationAddress decides which id is reported when more than one
    // view is absent.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.location_address;
      TextView locationAddress = ViewBindings.findChildViewById(rootView, id);
      if (locationAddress == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root and throws ClassCastException for any other root
      // type.
      return new SchItemRegisterLocationBinding((LinearLayout) rootView, icon, location,
          locationAddress);
    }
    // The view's Resources turn the id into a readable name of the form
    // package:id/location_address rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
