/*
 * View binding for the monthly calendar layout, whose root is a DrawerLayout. inflate creates the
 * tree without attaching it and optionally adds it to the parent. bind then resolves each required
 * child by id, wrapping the included header and footer views in their own binding types. bind
 * throws NullPointerException naming the first id it cannot find. The drawerLayout field and
 * getRoot both return the root itself, so no lookup is made for the drawer.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import scheduler.service.R;
import scheduler.service.ui.customView.ModalView;

public final class SchFragmentCalendarMonthlyBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Same object as rootView: bind passes the root for both arguments.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final SchIncludeFooterBinding footer;

  @NonNull
  public final ImageView footerFab;

  @NonNull
  public final SchIncludeHeaderCalendarBinding header;

  @NonNull
  public final ImageView iconMessage;

  @NonNull
  public final NavigationView mainNavigationView;

  @NonNull
  public final ModalView modal;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TextView selectedDay;

  /**
   * Only bind calls this, after every lookup has succeeded. The arguments are stored unchanged.
   */
  private SchFragmentCalendarMonthlyBinding(@NonNull DrawerLayout rootView,
      @NonNull DrawerLayout drawerLayout, @NonNull SchIncludeFooterBinding footer,
      @NonNull ImageView footerFab, @NonNull SchIncludeHeaderCalendarBinding header,
      @NonNull ImageView iconMessage, @NonNull NavigationView mainNavigationView,
      @NonNull ModalView modal, @NonNull ViewPager pager, @NonNull TextView selectedDay) {
    this.rootView = rootView;
    this.drawerLayout = drawerLayout;
    this.footer = footer;
    this.footerFab = footerFab;
    this.header = header;
    this.iconMessage = iconMessage;
    this.mainNavigationView = mainNavigationView;
    this.modal = modal;
    this.pager = pager;
    this.selectedDay = selectedDay;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchFragmentCalendarMonthlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchFragmentCalendarMonthlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false even with a parent, which is used only for layout params. Adding happens
    // below so bind receives the layout root.
    View root = inflater.inflate(R.layout.sch_fragment_calendar_monthly, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchFragmentCalendarMonthlyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The drawer is the root itself, not a child found by id, so no missing-id check applies. A
      // root of another type throws ClassCastException here instead.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.footer;
      // Included layouts are looked up as plain View and then wrapped by their own binding class,
      // whose fields give access to the views inside.
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      SchIncludeFooterBinding binding_footer = SchIncludeFooterBinding.bind(footer);

      // Lookups run in this order, so when several ids are absent, the footer is reported before
      // footer_fab, and so on down to selected_day.
      id = R.id.footer_fab;
      ImageView footerFab = ViewBindings.findChildViewById(rootView, id);
      if (footerFab == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      SchIncludeHeaderCalendarBinding binding_header = SchIncludeHeaderCalendarBinding.bind(header);

      id = R.id.icon_message;
      ImageView iconMessage = ViewBindings.findChildViewById(rootView, id);
      if (iconMessage == null) {
        break missingId;
      }

      id = R.id.main_navigation_view;
      NavigationView mainNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (mainNavigationView == null) {
        break missingId;
      }

      id = R.id.modal;
      ModalView modal = ViewBindings.findChildViewById(rootView, id);
      if (modal == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.selected_day;
      TextView selectedDay = ViewBindings.findChildViewById(rootView, id);
      if (selectedDay == null) {
        break missingId;
      }

      // rootView goes in twice, as the root and as drawerLayout, so both fields refer to the same
      // DrawerLayout.
      return new SchFragmentCalendarMonthlyBinding((DrawerLayout) rootView, drawerLayout,
          binding_footer, footerFab, binding_header, iconMessage, mainNavigationView, modal, pager,
          selectedDay);
    }
    // Reached only through a break. id still holds the failed lookup, which getResourceName turns
    // into its full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
