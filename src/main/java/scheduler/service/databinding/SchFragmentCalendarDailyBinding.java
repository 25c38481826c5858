/*
 * Binds the daily calendar fragment layout: a DrawerLayout root with a navigation view, a content
 * frame, a footer image and three included sub-layouts. bind looks up each child by id in a fixed
 * order. It finds the included sub-layouts as plain Views and hands them to their own binding
 * classes, so content, footer and header are nested bindings rather than views. drawerLayout is
 * the root itself, and any missing id ends in a NullPointerException naming it.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import scheduler.service.R;

public final class SchFragmentCalendarDailyBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * This is a nested binding, so the views of the included content layout are reached through its
   * own fields.
   */
  @NonNull
  public final SchContentCalendarDailyBinding content;

  @NonNull
  public final ConstraintLayout contentFrame;

  /**
   * This is the same object that getRoot returns; it is not a separate child.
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
  public final NavigationView mainNavigationView;

  private SchFragmentCalendarDailyBinding(@NonNull DrawerLayout rootView,
      @NonNull SchContentCalendarDailyBinding content, @NonNull ConstraintLayout contentFrame,
      @NonNull DrawerLayout drawerLayout, @NonNull SchIncludeFooterBinding footer,
      @NonNull ImageView footerFab, @NonNull SchIncludeHeaderCalendarBinding header,
      @NonNull NavigationView mainNavigationView) {
    this.rootView = rootView;
    this.content = content;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.footer = footer;
    this.footerFab = footerFab;
    this.header = header;
    this.mainNavigationView = mainNavigationView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchFragmentCalendarDailyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchFragmentCalendarDailyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by hand below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sch_fragment_calendar_daily, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchFragmentCalendarDailyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested bind runs before any later lookup. If a view inside the content include is
      // missing, that bind throws first and names its own inner id, even if content_frame is also
      // absent.
      SchContentCalendarDailyBinding binding_content = SchContentCalendarDailyBinding.bind(content);

      id = R.id.content_frame;
      ConstraintLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // There is no id lookup here. id still holds R.id.content_frame, but no break can happen
      // before it is reassigned.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      SchIncludeFooterBinding binding_footer = SchIncludeFooterBinding.bind(footer);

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

      id = R.id.main_navigation_view;
      NavigationView mainNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (mainNavigationView == null) {
        break missingId;
      }

      // The root is cast to DrawerLayout. The same cast already ran above for drawerLayout, so a
      // wrong root type would have thrown there.
      return new SchFragmentCalendarDailyBinding((DrawerLayout) rootView, binding_content,
          contentFrame, drawerLayout, binding_footer, footerFab, binding_header,
          mainNavigationView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
