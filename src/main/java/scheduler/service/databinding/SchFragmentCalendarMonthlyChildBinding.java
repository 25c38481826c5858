/*
 * Exposes the views of the monthly calendar child layout as public final fields and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Every
 * factory ends in a ViewDataBinding helper given the sch_fragment_calendar_monthly_child layout
 * id. The concrete subclass fills each field through the protected constructor once the views have
 * been located. Fields are set once and never reassigned, so callers may keep references to them
 * for the life of the binding.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SchFragmentCalendarMonthlyChildBinding extends ViewDataBinding {
  @NonNull
  public final View blueFrame;

  /**
   * day1 to day7 are numbered from 1, while the divider, viewWeekDay and viewWeekSchedule fields
   * below are numbered from 0, so code that walks both sets must offset the index by one.
   */
  @NonNull
  public final TextView day1;

  @NonNull
  public final TextView day2;

  @NonNull
  public final TextView day3;

  @NonNull
  public final TextView day4;

  @NonNull
  public final TextView day5;

  @NonNull
  public final TextView day6;

  @NonNull
  public final TextView day7;

  /**
   * divider0 to divider5 share the 0 to 5 numbering of the six viewWeekDay and six
   * viewWeekSchedule rows; dividerTop stands outside that numbering as a seventh divider.
   */
  @NonNull
  public final View divider0;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider5;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final LinearLayout viewWeekDay0;

  @NonNull
  public final LinearLayout viewWeekDay1;

  @NonNull
  public final LinearLayout viewWeekDay2;

  @NonNull
  public final LinearLayout viewWeekDay3;

  @NonNull
  public final LinearLayout viewWeekDay4;

  @NonNull
  public final LinearLayout viewWeekDay5;

  @NonNull
  public final LinearLayout viewWeekSchedule0;

  @NonNull
  public final LinearLayout viewWeekSchedule1;

  @NonNull
  public final LinearLayout viewWeekSchedule2;

  @NonNull
  public final LinearLayout viewWeekSchedule3;

  @NonNull
  public final LinearLayout viewWeekSchedule4;

  @NonNull
  public final LinearLayout viewWeekSchedule5;

  /**
   * Stores each view exactly as passed. The subclass's call must follow this parameter order: many
   * parameters share a type, so a swapped argument still compiles but wires the wrong view to a
   * field.
   */
  protected SchFragmentCalendarMonthlyChildBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View blueFrame, TextView day1, TextView day2, TextView day3,
      TextView day4, TextView day5, TextView day6, TextView day7, View divider0, View divider1,
      View divider2, View divider3, View divider4, View divider5, View dividerTop,
      LinearLayout viewWeekDay0, LinearLayout viewWeekDay1, LinearLayout viewWeekDay2,
      LinearLayout viewWeekDay3, LinearLayout viewWeekDay4, LinearLayout viewWeekDay5,
      LinearLayout viewWeekSchedule0, LinearLayout viewWeekSchedule1,
      LinearLayout viewWeekSchedule2, LinearLayout viewWeekSchedule3,
      LinearLayout viewWeekSchedule4, LinearLayout viewWeekSchedule5) {
    // The local field count is the number of observable fields the binding watches; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.blueFrame = blueFrame;
    this.day1 = day1;
    this.day2 = day2;
    this.day3 = day3;
    this.day4 = day4;
    this.day5 = day5;
    this.day6 = day6;
    this.day7 = day7;
    this.divider0 = divider0;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.dividerTop = dividerTop;
    this.viewWeekDay0 = viewWeekDay0;
    this.viewWeekDay1 = viewWeekDay1;
    this.viewWeekDay2 = viewWeekDay2;
    this.viewWeekDay3 = viewWeekDay3;
    this.viewWeekDay4 = viewWeekDay4;
    this.viewWeekDay5 = viewWeekDay5;
    this.viewWeekSchedule0 = viewWeekSchedule0;
    this.viewWeekSchedule1 = viewWeekSchedule1;
    this.viewWeekSchedule2 = viewWeekSchedule2;
    this.viewWeekSchedule3 = viewWeekSchedule3;
    this.viewWeekSchedule4 = viewWeekSchedule4;
    this.viewWeekSchedule5 = viewWeekSchedule5;
  }

  /**
   * Uses the default component from DataBindingUtil. root supplies layout parameters and becomes
   * the parent only when attachToRoot is true.
   */
  @NonNull
  public static SchFragmentCalendarMonthlyChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static SchFragmentCalendarMonthlyChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, handing
    // component to that binding.
    return ViewDataBinding.<SchFragmentCalendarMonthlyChildBinding>inflateInternal(inflater, scheduler.service.R.layout.sch_fragment_calendar_monthly_child, root, attachToRoot, component);
  }

  @NonNull
  public static SchFragmentCalendarMonthlyChildBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: the two-argument overload passes null and false, so the returned
    // view is unattached and gets no layout parameters from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static SchFragmentCalendarMonthlyChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SchFragmentCalendarMonthlyChildBinding>inflateInternal(inflater, scheduler.service.R.layout.sch_fragment_calendar_monthly_child, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component, instead of
   * inflating a new one.
   */
  public static SchFragmentCalendarMonthlyChildBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #bind(View)}
   */
  @Deprecated
  public static SchFragmentCalendarMonthlyChildBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view that came from sch_fragment_calendar_monthly_child; the
    // layout id is passed so ViewDataBinding can choose the binding for that layout.
    return (SchFragmentCalendarMonthlyChildBinding)bind(component, view, scheduler.service.R.layout.sch_fragment_calendar_monthly_child);
  }
}
