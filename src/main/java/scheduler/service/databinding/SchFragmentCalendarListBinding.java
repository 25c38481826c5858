/*
 * Declares the data binding type for the calendar list layout. It exposes public references to the
 * drawer, the list, the navigation view, the footer action image and the nested header and footer
 * bindings. Every static factory funnels into ViewDataBinding's inflateInternal or bind with this
 * layout id. The overloads without a component use DataBindingUtil's default component. A concrete
 * subclass such as SchFragmentCalendarListBindingImpl supplies the views to the protected
 * constructor.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import scheduler.service.R;

public abstract class SchFragmentCalendarListBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * footer and header are bindings for included layouts, not plain views, so their inner views are
   * reached through them.
   */
  @NonNull
  public final SchIncludeFooterBinding footer;

  @NonNull
  public final ImageView footerFab;

  @NonNull
  public final SchIncludeHeaderCalendarBinding header;

  @NonNull
  public final ListView listCalendar;

  @NonNull
  public final NavigationView mainNavigationView;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks.
   * SchFragmentCalendarListBindingImpl passes 0.
   */
  protected SchFragmentCalendarListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, SchIncludeFooterBinding footer, ImageView footerFab,
      SchIncludeHeaderCalendarBinding header, ListView listCalendar,
      NavigationView mainNavigationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.footer = footer;
    this.footerFab = footerFab;
    this.header = header;
    this.listCalendar = listCalendar;
    this.mainNavigationView = mainNavigationView;
  }

  @NonNull
  public static SchFragmentCalendarListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The non-deprecated overloads all fill in DataBindingUtil.getDefaultComponent() and delegate
    // to the deprecated ones.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchFragmentCalendarListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SchFragmentCalendarListBinding>inflateInternal(inflater, R.layout.sch_fragment_calendar_list, root, attachToRoot, component);
  }

  @NonNull
  public static SchFragmentCalendarListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SchFragmentCalendarListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null root and no attach, for callers that add the view themselves.
    return ViewDataBinding.<SchFragmentCalendarListBinding>inflateInternal(inflater, R.layout.sch_fragment_calendar_list, null, false, component);
  }

  public static SchFragmentCalendarListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SchFragmentCalendarListBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding's static bind, keyed by the list layout id, and casts the
    // general result to this type.
    return (SchFragmentCalendarListBinding)bind(component, view, R.layout.sch_fragment_calendar_list);
  }
}
