/*
 * Declares the public view fields of the register content layout and the static factories that
 * inflate it or bind an existing view to it. The header field is the included header layout's own
 * binding rather than a plain view. Every factory passes R.layout.sch_fragment_register_content to
 * ViewDataBinding, and the overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;

public abstract class SchFragmentRegisterContentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSyncDeparture;

  @NonNull
  public final RelativeLayout calendar;

  @NonNull
  public final TextView calendarText;

  @NonNull
  public final TextView calendarTitle;

  @NonNull
  public final ListView confirmList;

  @NonNull
  public final RelativeLayout confirmSchedule;

  @NonNull
  public final SchIncludeHeaderBinding header;

  @NonNull
  public final ImageView iconCalendarR;

  /**
   * Only stores the views the subclass looked up. _localFieldCount tells the base class how many
   * observed fields to track.
   */
  protected SchFragmentRegisterContentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnSyncDeparture, RelativeLayout calendar,
      TextView calendarText, TextView calendarTitle, ListView confirmList,
      RelativeLayout confirmSchedule, SchIncludeHeaderBinding header, ImageView iconCalendarR) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSyncDeparture = btnSyncDeparture;
    this.calendar = calendar;
    this.calendarText = calendarText;
    this.calendarTitle = calendarTitle;
    this.confirmList = confirmList;
    this.confirmSchedule = confirmSchedule;
    this.header = header;
    this.iconCalendarR = iconCalendarR;
  }

  /**
   * root may be null. When it is given, it supplies layout parameters and receives the inflated
   * view only if attachToRoot is true.
   */
  @NonNull
  public static SchFragmentRegisterContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The other inflate overloads end here or in the two-argument form below, and component may be
   * null.
   */
  @NonNull
  @Deprecated
  public static SchFragmentRegisterContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SchFragmentRegisterContentBinding>inflateInternal(inflater, R.layout.sch_fragment_register_content, root, attachToRoot, component);
  }

  /**
   * No parent is used and nothing is attached, so the caller has to place the returned root view
   * itself.
   */
  @NonNull
  public static SchFragmentRegisterContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchFragmentRegisterContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SchFragmentRegisterContentBinding>inflateInternal(inflater, R.layout.sch_fragment_register_content, null, false, component);
  }

  /**
   * The view must be the root of an inflated sch_fragment_register_content layout.
   */
  public static SchFragmentRegisterContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SchFragmentRegisterContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind result is cast to this type, so it must have been produced for this layout id.
    return (SchFragmentRegisterContentBinding)bind(component, view, R.layout.sch_fragment_register_content);
  }
}
