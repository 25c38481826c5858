/*
 * Declares the data-binding type for sch_content_calendar_daily, exposing twenty views from that
 * layout as public final fields: two LockableViewPager views, a CustomScrollView, TextViews, an
 * ImageButton and several layout containers. The subclass constructor takes them from its bindings
 * array and passes them through the protected constructor. Every inflate and bind overload without
 * a component argument adds DataBindingUtil.getDefaultComponent() and defers to the deprecated
 * overload that takes one.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import scheduler.service.R;
import scheduler.service.ui.customView.CustomScrollView;
import scheduler.service.ui.customView.LockableViewPager;

public abstract class SchContentCalendarDailyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnCancel;

  @NonNull
  public final TextView btnUpdate;

  @NonNull
  public final ImageButton buttonDeleteEditingSchedule;

  /**
   * pager and schedulePager share the LockableViewPager type, so swapping them in a constructor
   * call compiles but binds each field to the other view.
   */
  @NonNull
  public final LockableViewPager pager;

  @NonNull
  public final LockableViewPager schedulePager;

  @NonNull
  public final CustomScrollView scrollEditSchedule;

  /**
   * The three time TextViews also share a type; textTimeScheduleEnd, textTimeScheduleStart and
   * textTimeScheduleTop must each receive the view with the matching id.
   */
  @NonNull
  public final TextView textTimeScheduleEnd;

  @NonNull
  public final TextView textTimeScheduleStart;

  @NonNull
  public final TextView textTimeScheduleTop;

  @NonNull
  public final LinearLayout updateButtons;

  @NonNull
  public final LinearLayout updateButtonsParent;

  @NonNull
  public final FrameLayout viewEditHeadArea;

  @NonNull
  public final LinearLayout viewEditSchedule;

  @NonNull
  public final RelativeLayout viewEditScheduleArea;

  @NonNull
  public final RelativeLayout viewEditScheduleEnd;

  @NonNull
  public final RelativeLayout viewEditSchedulePosition;

  @NonNull
  public final RelativeLayout viewEditScheduleStart;

  @NonNull
  public final LinearLayout viewEditingAreaSchedule;

  @NonNull
  public final LinearLayout viewEditingAreaTime;

  @NonNull
  public final LinearLayout viewEditingTimeArea;

  /**
   * Parameters follow the field names in alphabetical order, not layout order; the subclass passes
   * each one from its slot, for example btnCancel from slot 19 and pager from slot 1.
   */
  protected SchContentCalendarDailyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout btnCancel, TextView btnUpdate,
      ImageButton buttonDeleteEditingSchedule, LockableViewPager pager,
      LockableViewPager schedulePager, CustomScrollView scrollEditSchedule,
      TextView textTimeScheduleEnd, TextView textTimeScheduleStart, TextView textTimeScheduleTop,
      LinearLayout updateButtons, LinearLayout updateButtonsParent, FrameLayout viewEditHeadArea,
      LinearLayout viewEditSchedule, RelativeLayout viewEditScheduleArea,
      RelativeLayout viewEditScheduleEnd, RelativeLayout viewEditSchedulePosition,
      RelativeLayout viewEditScheduleStart, LinearLayout viewEditingAreaSchedule,
      LinearLayout viewEditingAreaTime, LinearLayout viewEditingTimeArea) {
    // _localFieldCount is handed to ViewDataBinding; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnUpdate = btnUpdate;
    this.buttonDeleteEditingSchedule = buttonDeleteEditingSchedule;
    this.pager = pager;
    this.schedulePager = schedulePager;
    this.scrollEditSchedule = scrollEditSchedule;
    this.textTimeScheduleEnd = textTimeScheduleEnd;
    this.textTimeScheduleStart = textTimeScheduleStart;
    this.textTimeScheduleTop = textTimeScheduleTop;
    this.updateButtons = updateButtons;
    this.updateButtonsParent = updateButtonsParent;
    this.viewEditHeadArea = viewEditHeadArea;
    this.viewEditSchedule = viewEditSchedule;
    this.viewEditScheduleArea = viewEditScheduleArea;
    this.viewEditScheduleEnd = viewEditScheduleEnd;
    this.viewEditSchedulePosition = viewEditSchedulePosition;
    this.viewEditScheduleStart = viewEditScheduleStart;
    this.viewEditingAreaSchedule = viewEditingAreaSchedule;
    this.viewEditingAreaTime = viewEditingAreaTime;
    this.viewEditingTimeArea = viewEditingTimeArea;
  }

  @NonNull
  public static SchContentCalendarDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the inflated view is added to root only when
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SchContentCalendarDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates sch_content_calendar_daily and returns the binding created for the
    // new root.
    return ViewDataBinding.<SchContentCalendarDailyBinding>inflateInternal(inflater, R.layout.sch_content_calendar_daily, root, attachToRoot, component);
  }

  @NonNull
  public static SchContentCalendarDailyBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root is neither attached nor given layout params from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SchContentCalendarDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SchContentCalendarDailyBinding>inflateInternal(inflater, R.layout.sch_content_calendar_daily, null, false, component);
  }

  @NonNull
  public static SchContentCalendarDailyBinding bind(@NonNull View view) {
    // Binds an already-inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SchContentCalendarDailyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of this layout, since the layout id selects which
    // binding is built.
    return (SchContentCalendarDailyBinding)bind(component, view, R.layout.sch_content_calendar_daily);
  }
}
