/*
 * Declares the public view fields of the register location layout and the static factories that
 * inflate it or bind an existing view to it. The fields include an ExtendedEditText input, search
 * and delete icons, two ListView fields and several LinearLayout areas, plus the included header's
 * own binding. Each factory uses R.layout.sch_fragment_register_location. The overloads without a
 * component use DataBindingUtil.getDefaultComponent(), and those that take a component are
 * deprecated.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;
import scheduler.service.ui.customView.ExtendedEditText;

public abstract class SchFragmentRegisterLocationBinding extends ViewDataBinding {
  @NonNull
  public final ListView candidateList;

  @NonNull
  public final LinearLayout enteredArea;

  @NonNull
  public final SchIncludeHeaderBinding header;

  @NonNull
  public final ListView historyList;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconDelete;

  @NonNull
  public final ImageView iconSearch;

  @NonNull
  public final ExtendedEditText inputLocationName;

  @NonNull
  public final TextView location;

  @NonNull
  public final LinearLayout locationBeforeDestinationArea;

  @NonNull
  public final TextView locationDefaultDeparture;

  @NonNull
  public final LinearLayout locationDefaultDepartureLayout;

  @NonNull
  public final LinearLayout locationHome;

  @NonNull
  public final TextView locationNow;

  @NonNull
  public final LinearLayout locationNowLayout;

  @NonNull
  public final LinearLayout notEnteredArea;

  @NonNull
  public final LinearLayout registerLocationArea;

  @NonNull
  public final LinearLayout registerLocationView;

  /**
   * Only stores the views the subclass looked up. The parameter order is the order in which the
   * subclass must pass its slot casts, so the two have to change together.
   */
  protected SchFragmentRegisterLocationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ListView candidateList, LinearLayout enteredArea,
      SchIncludeHeaderBinding header, ListView historyList, ImageView icon, ImageView iconDelete,
      ImageView iconSearch, ExtendedEditText inputLocationName, TextView location,
      LinearLayout locationBeforeDestinationArea, TextView locationDefaultDeparture,
      LinearLayout locationDefaultDepartureLayout, LinearLayout locationHome,
      TextView locationNow, LinearLayout locationNowLayout, LinearLayout notEnteredArea,
      LinearLayout registerLocationArea, LinearLayout registerLocationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.candidateList = candidateList;
    this.enteredArea = enteredArea;
    this.header = header;
    this.historyList = historyList;
    this.icon = icon;
    this.iconDelete = iconDelete;
    this.iconSearch = iconSearch;
    this.inputLocationName = inputLocationName;
    this.location = location;
    this.locationBeforeDestinationArea = locationBeforeDestinationArea;
    this.locationDefaultDeparture = locationDefaultDeparture;
    this.locationDefaultDepartureLayout = locationDefaultDepartureLayout;
    this.locationHome = locationHome;
    this.locationNow = locationNow;
    this.locationNowLayout = locationNowLayout;
    this.notEnteredArea = notEnteredArea;
    this.registerLocationArea = registerLocationArea;
    this.registerLocationView = registerLocationView;
  }

  /**
   * root may be null. When it is given, it supplies layout parameters and receives the inflated
   * view only if attachToRoot is true.
   */
  @NonNull
  public static SchFragmentRegisterLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The other inflate overloads end here or in the two-argument form below, and component may be
   * null.
   */
  @NonNull
  @Deprecated
  public static SchFragmentRegisterLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SchFragmentRegisterLocationBinding>inflateInternal(inflater, R.layout.sch_fragment_register_location, root, attachToRoot, component);
  }

  /**
   * No parent is used and nothing is attached, so the caller has to place the returned root view
   * itself.
   */
  @NonNull
  public static SchFragmentRegisterLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchFragmentRegisterLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SchFragmentRegisterLocationBinding>inflateInternal(inflater, R.layout.sch_fragment_register_location, null, false, component);
  }

  /**
   * The view must be the root of an inflated sch_fragment_register_location layout.
   */
  public static SchFragmentRegisterLocationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SchFragmentRegisterLocationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind result is cast to this type, so it must have been produced for this layout id.
    return (SchFragmentRegisterLocationBinding)bind(component, view, R.layout.sch_fragment_register_location);
  }
}
