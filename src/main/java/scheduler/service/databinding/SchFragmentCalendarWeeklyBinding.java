/*
 * Exposes the weekly calendar screen's drawer, navigation view, main content and two image views
 * as public final fields. It also exposes three nested bindings for the header, content and footer
 * layouts. Static factories either inflate sch_fragment_calendar_weekly or attach to a view
 * already inflated from it. The concrete subclass supplies every field through the protected
 * constructor.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public abstract class SchFragmentCalendarWeeklyBinding extends ViewDataBinding {
  /**
   * content, footer and header are bindings, not views, so their inner views are reached through
   * those objects' own fields.
   */
  @NonNull
  public final SchContentCalendarWeeklyBinding content;

  /**
   * In the subclass this is slot 0, the root of the layout.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ImageView fabScheduleUpdateLayout;

  @NonNull
  public final SchIncludeFooterBinding footer;

  @NonNull
  public final ImageView footerFab;

  @NonNull
  public final SchIncludeHeaderCalendarBinding header;

  @NonNull
  public final RelativeLayout mainContent;

  @NonNull
  public final NavigationView mainNavigationView;

  /**
   * Stores each argument as passed. The subclass's argument order must match: the two ImageView
   * parameters could be swapped without a compile error.
   */
  protected SchFragmentCalendarWeeklyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SchContentCalendarWeeklyBinding content, DrawerLayout drawerLayout,
      ImageView fabScheduleUpdateLayout, SchIncludeFooterBinding footer, ImageView footerFab,
      SchIncludeHeaderCalendarBinding header, RelativeLayout mainContent,
      NavigationView mainNavigationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.drawerLayout = drawerLayout;
    this.fabScheduleUpdateLayout = fabScheduleUpdateLayout;
    this.footer = footer;
    this.footerFab = footerFab;
    this.header = header;
    this.mainContent = mainContent;
    this.mainNavigationView = mainNavigationView;
  }

  /**
   * Uses the default component. root gives layout parameters and is the parent only when
   * attachToRoot is true.
   */
  @NonNull
  public static SchFragmentCalendarWeeklyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static SchFragmentCalendarWeeklyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates sch_fragment_calendar_weekly and returns the binding created for it.
    return ViewDataBinding.<SchFragmentCalendarWeeklyBinding>inflateInternal(inflater, scheduler.service.R.layout.sch_fragment_calendar_weekly, root, attachToRoot, component);
  }

  @NonNull
  public static SchFragmentCalendarWeeklyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates unattached, because the next overload passes null and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static SchFragmentCalendarWeeklyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SchFragmentCalendarWeeklyBinding>inflateInternal(inflater, scheduler.service.R.layout.sch_fragment_calendar_weekly, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static SchFragmentCalendarWeeklyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #bind(View)}
   */
  @Deprecated
  public static SchFragmentCalendarWeeklyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from sch_fragment_calendar_weekly, whose id is passed so the
    // matching binding is chosen.
    return (SchFragmentCalendarWeeklyBinding)bind(component, view, scheduler.service.R.layout.sch_fragment_calendar_weekly);
  }
}
