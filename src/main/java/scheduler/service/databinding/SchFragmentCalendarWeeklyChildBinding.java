/*
 * Binds the weekly calendar child layout's views to typed final fields so callers can reach them
 * without repeated lookups. A binding is made either by inflate, which inflates
 * R.layout.sch_fragment_calendar_weekly_child and may attach it, or by bind on a root that is
 * already inflated. Both paths end in bind, which looks up every required child by ID and builds
 * the instance only when all of them are found. The four numbered groups of views each have seven
 * entries, 0 to 6, and the day areas are held as their own include binding rather than as raw
 * views. A missing view makes bind throw a NullPointerException that names the first absent ID.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;
import scheduler.service.ui.customView.CustomScrollView;

/**
 * Instances exist only through bind because the constructor is private, so every field, including
 * rootView, is non-null once a binding is returned.
 */
public final class SchFragmentCalendarWeeklyChildBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind casts the view it receives to LinearLayout, so the layout root
   * must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by ID anywhere below the root, not only among direct children. It is typed as
   * CustomScrollView, so the view declared under this ID must be that class or a subclass of it.
   */
  @NonNull
  public final CustomScrollView scrollTimeScheduler;

  @NonNull
  public final TextView textAddPlan;

  @NonNull
  public final RelativeLayout viewAddPlanClickArea;

  /**
   * First of seven LinearLayouts numbered 0 to 6. Callers address them by the digit suffix, which
   * matches the numbering of the viewDayArea, viewScheduleArea and viewTimeScheduleArea groups.
   */
  @NonNull
  public final LinearLayout viewAllDayScheduleArea0;

  @NonNull
  public final LinearLayout viewAllDayScheduleArea1;

  @NonNull
  public final LinearLayout viewAllDayScheduleArea2;

  @NonNull
  public final LinearLayout viewAllDayScheduleArea3;

  @NonNull
  public final LinearLayout viewAllDayScheduleArea4;

  @NonNull
  public final LinearLayout viewAllDayScheduleArea5;

  @NonNull
  public final LinearLayout viewAllDayScheduleArea6;

  /**
   * Holds the include binding for this area rather than the included root view, so the views
   * inside the area are reached through this object.
   */
  @NonNull
  public final SchIncludeWeeklyViewDayAreaBinding viewDayArea0;

  @NonNull
  public final SchIncludeWeeklyViewDayAreaBinding viewDayArea1;

  @NonNull
  public final SchIncludeWeeklyViewDayAreaBinding viewDayArea2;

  @NonNull
  public final SchIncludeWeeklyViewDayAreaBinding viewDayArea3;

  @NonNull
  public final SchIncludeWeeklyViewDayAreaBinding viewDayArea4;

  @NonNull
  public final SchIncludeWeeklyViewDayAreaBinding viewDayArea5;

  @NonNull
  public final SchIncludeWeeklyViewDayAreaBinding viewDayArea6;

  @NonNull
  public final LinearLayout viewDayAreaLayout;

  /**
   * Another group of seven numbered LinearLayouts, matched by suffix to the other numbered groups.
   */
  @NonNull
  public final LinearLayout viewScheduleArea0;

  @NonNull
  public final LinearLayout viewScheduleArea1;

  @NonNull
  public final LinearLayout viewScheduleArea2;

  @NonNull
  public final LinearLayout viewScheduleArea3;

  @NonNull
  public final LinearLayout viewScheduleArea4;

  @NonNull
  public final LinearLayout viewScheduleArea5;

  @NonNull
  public final LinearLayout viewScheduleArea6;

  @NonNull
  public final RelativeLayout viewShowMode;

  @NonNull
  public final LinearLayout viewTimeBar;

  @NonNull
  public final RelativeLayout viewTimeLine;

  /**
   * Seven numbered RelativeLayouts. This is the only numbered group typed as RelativeLayout, so
   * callers must not treat it like the LinearLayout groups.
   */
  @NonNull
  public final RelativeLayout viewTimeScheduleArea0;

  @NonNull
  public final RelativeLayout viewTimeScheduleArea1;

  @NonNull
  public final RelativeLayout viewTimeScheduleArea2;

  @NonNull
  public final RelativeLayout viewTimeScheduleArea3;

  @NonNull
  public final RelativeLayout viewTimeScheduleArea4;

  @NonNull
  public final RelativeLayout viewTimeScheduleArea5;

  @NonNull
  public final RelativeLayout viewTimeScheduleArea6;

  @NonNull
  public final LinearLayout viewWeekAllDayScheduleArea;

  @NonNull
  public final RelativeLayout viewWeekAllDayScheduleBaseArea;

  /**
   * A second CustomScrollView besides scrollTimeScheduler. Both must resolve for bind to succeed.
   */
  @NonNull
  public final CustomScrollView viewWeekAllDayScrollview;

  /**
   * Called only from bind after every lookup has succeeded, so it just stores the references and
   * does no checks of its own.
   */
  private SchFragmentCalendarWeeklyChildBinding(@NonNull LinearLayout rootView,
      @NonNull CustomScrollView scrollTimeScheduler, @NonNull TextView textAddPlan,
      @NonNull RelativeLayout viewAddPlanClickArea, @NonNull LinearLayout viewAllDayScheduleArea0,
      @NonNull LinearLayout viewAllDayScheduleArea1, @NonNull LinearLayout viewAllDayScheduleArea2,
      @NonNull LinearLayout viewAllDayScheduleArea3, @NonNull LinearLayout viewAllDayScheduleArea4,
      @NonNull LinearLayout viewAllDayScheduleArea5, @NonNull LinearLayout viewAllDayScheduleArea6,
      @NonNull SchIncludeWeeklyViewDayAreaBinding viewDayArea0,
      @NonNull SchIncludeWeeklyViewDayAreaBinding viewDayArea1,
      @NonNull SchIncludeWeeklyViewDayAreaBinding viewDayArea2,
      @NonNull SchIncludeWeeklyViewDayAreaBinding viewDayArea3,
      @NonNull SchIncludeWeeklyViewDayAreaBinding viewDayArea4,
      @NonNull SchIncludeWeeklyViewDayAreaBinding viewDayArea5,
      @NonNull SchIncludeWeeklyViewDayAreaBinding viewDayArea6,
      @NonNull LinearLayout viewDayAreaLayout, @NonNull LinearLayout viewScheduleArea0,
      @NonNull LinearLayout viewScheduleArea1, @NonNull LinearLayout viewScheduleArea2,
      @NonNull LinearLayout viewScheduleArea3, @NonNull LinearLayout viewScheduleArea4,
      @NonNull LinearLayout viewScheduleArea5, @NonNull LinearLayout viewScheduleArea6,
      @NonNull RelativeLayout viewShowMode, @NonNull LinearLayout viewTimeBar,
      @NonNull RelativeLayout viewTimeLine, @NonNull RelativeLayout viewTimeScheduleArea0,
      @NonNull RelativeLayout viewTimeScheduleArea1, @NonNull RelativeLayout viewTimeScheduleArea2,
      @NonNull RelativeLayout viewTimeScheduleArea3, @NonNull RelativeLayout viewTimeScheduleArea4,
      @NonNull RelativeLayout viewTimeScheduleArea5, @NonNull RelativeLayout viewTimeScheduleArea6,
      @NonNull LinearLayout viewWeekAllDayScheduleArea,
      @NonNull RelativeLayout viewWeekAllDayScheduleBaseArea,
      @NonNull CustomScrollView viewWeekAllDayScrollview) {
    this.rootView = rootView;
    this.scrollTimeScheduler = scrollTimeScheduler;
    this.textAddPlan = textAddPlan;
    this.viewAddPlanClickArea = viewAddPlanClickArea;
    this.viewAllDayScheduleArea0 = viewAllDayScheduleArea0;
    this.viewAllDayScheduleArea1 = viewAllDayScheduleArea1;
    this.viewAllDayScheduleArea2 = viewAllDayScheduleArea2;
    this.viewAllDayScheduleArea3 = viewAllDayScheduleArea3;
    this.viewAllDayScheduleArea4 = viewAllDayScheduleArea4;
    this.viewAllDayScheduleArea5 = viewAllDayScheduleArea5;
    this.viewAllDayScheduleArea6 = viewAllDayScheduleArea6;
    this.viewDayArea0 = viewDayArea0;
    this.viewDayArea1 = viewDayArea1;
    this.viewDayArea2 = viewDayArea2;
    this.viewDayArea3 = viewDayArea3;
    this.viewDayArea4 = viewDayArea4;
    this.viewDayArea5 = viewDayArea5;
    this.viewDayArea6 = viewDayArea6;
    this.viewDayAreaLayout = viewDayAreaLayout;
    this.viewScheduleArea0 = viewScheduleArea0;
    this.viewScheduleArea1 = viewScheduleArea1;
    this.viewScheduleArea2 = viewScheduleArea2;
    this.viewScheduleArea3 = viewScheduleArea3;
    this.viewScheduleArea4 = viewScheduleArea4;
    this.viewScheduleArea5 = viewScheduleArea5;
    this.viewScheduleArea6 = viewScheduleArea6;
    this.viewShowMode = viewShowMode;
    this.viewTimeBar = viewTimeBar;
    this.viewTimeLine = viewTimeLine;
    this.viewTimeScheduleArea0 = viewTimeScheduleArea0;
    this.viewTimeScheduleArea1 = viewTimeScheduleArea1;
    this.viewTimeScheduleArea2 = viewTimeScheduleArea2;
    this.viewTimeScheduleArea3 = viewTimeScheduleArea3;
    this.viewTimeScheduleArea4 = viewTimeScheduleArea4;
    this.viewTimeScheduleArea5 = viewTimeScheduleArea5;
    this.viewTimeScheduleArea6 = viewTimeScheduleArea6;
    this.viewWeekAllDayScheduleArea = viewWeekAllDayScheduleArea;
    this.viewWeekAllDayScheduleBaseArea = viewWeekAllDayScheduleBaseArea;
    this.viewWeekAllDayScrollview = viewWeekAllDayScrollview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view that bind received, which is the inflated layout root and not the parent
    // passed to inflate.
    return rootView;
  }

  @NonNull
  public static SchFragmentCalendarWeeklyChildBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout_ attributes get no
    // parent-derived layout params. The caller must add the returned root to a view hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchFragmentCalendarWeeklyChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. LayoutInflater then uses parent only
    // to build the root's layout params and returns the layout root itself rather than parent, and
    // bind needs that root.
    View root = inflater.inflate(R.layout.sch_fragment_calendar_weekly_child, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths funnel into bind, so a layout missing any required ID fails at inflation
    // time.
    return bind(root);
  }

  @NonNull
  public static SchFragmentCalendarWeeklyChildBinding bind(@NonNull View rootView) {
    // Looks up every required child; on the first missing one, falls through to the throw below.
    int id;
    // id is reassigned before each lookup, so after a break it holds the ID that failed. For
    // example, if scrollTimeScheduler is found but textAddPlan is not, id equals R.id.textAddPlan
    // and the message names that resource. Lookups run in field order, so when several views are
    // missing, only the first in that order is reported.
    missingId: {
      id = R.id.scrollTimeScheduler;
      CustomScrollView scrollTimeScheduler = ViewBindings.findChildViewById(rootView, id);
      if (scrollTimeScheduler == null) {
        break missingId;
      }

      id = R.id.textAddPlan;
      TextView textAddPlan = ViewBindings.findChildViewById(rootView, id);
      if (textAddPlan == null) {
        break missingId;
      }

      id = R.id.viewAddPlanClickArea;
      RelativeLayout viewAddPlanClickArea = ViewBindings.findChildViewById(rootView, id);
      if (viewAddPlanClickArea == null) {
        break missingId;
      }

      id = R.id.viewAllDayScheduleArea0;
      LinearLayout viewAllDayScheduleArea0 = ViewBindings.findChildViewById(rootView, id);
      if (viewAllDayScheduleArea0 == null) {
        break missingId;
      }

      id = R.id.viewAllDayScheduleArea1;
      LinearLayout viewAllDayScheduleArea1 = ViewBindings.findChildViewById(rootView, id);
      if (viewAllDayScheduleArea1 == null) {
        break missingId;
      }

      id = R.id.viewAllDayScheduleArea2;
      LinearLayout viewAllDayScheduleArea2 = ViewBindings.findChildViewById(rootView, id);
      if (viewAllDayScheduleArea2 == null) {
        break missingId;
      }

      id = R.id.viewAllDayScheduleArea3;
      LinearLayout viewAllDayScheduleArea3 = ViewBindings.findChildViewById(rootView, id);
      if (viewAllDayScheduleArea3 == null) {
        break missingId;
      }

      id = R.id.viewAllDayScheduleArea4;
      LinearLayout viewAllDayScheduleArea4 = ViewBindings.findChildViewById(rootView, id);
      if (viewAllDayScheduleArea4 == null) {
        break missingId;
      }

      id = R.id.viewAllDayScheduleArea5;
      LinearLayout viewAllDayScheduleArea5 = ViewBindings.findChildViewById(rootView, id);
      if (viewAllDayScheduleArea5 == null) {
        break missingId;
      }

      id = R.id.viewAllDayScheduleArea6;
      LinearLayout viewAllDayScheduleArea6 = ViewBindings.findChildViewById(rootView, id);
      if (viewAllDayScheduleArea6 == null) {
        break missingId;
      }

      id = R.id.viewDayArea0;
      // Looked up as a plain View because the ID marks an included layout's root. The typed
      // binding is built from this view on the next step.
      View viewDayArea0 = ViewBindings.findChildViewById(rootView, id);
      if (viewDayArea0 == null) {
        break missingId;
      }
      // Delegates to the include binding's bind for the views inside the included layout. Any
      // exception thrown there leaves this method at once, before the later IDs are checked.
      SchIncludeWeeklyViewDayAreaBinding binding_viewDayArea0 = SchIncludeWeeklyViewDayAreaBinding.bind(viewDayArea0);

      id = R.id.viewDayArea1;
      View viewDayArea1 = ViewBindings.findChildViewById(rootView, id);
      if (viewDayArea1 == null) {
        break missingId;
      }
      SchIncludeWeeklyViewDayAreaBinding binding_viewDayArea1 = SchIncludeWeeklyViewDayAreaBinding.bind(viewDayArea1);

      id = R.id.viewDayArea2;
      View viewDayArea2 = ViewBindings.findChildViewById(rootView, id);
      if (viewDayArea2 == null) {
        break missingId;
      }
      SchIncludeWeeklyViewDayAreaBinding binding_viewDayArea2 = SchIncludeWeeklyViewDayAreaBinding.bind(viewDayArea2);

      id = R.id.viewDayArea3;
      View viewDayArea3 = ViewBindings.findChildViewById(rootView, id);
      if (viewDayArea3 == null) {
        break missingId;
      }
      SchIncludeWeeklyViewDayAreaBinding binding_viewDayArea3 = SchIncludeWeeklyViewDayAreaBinding.bind(viewDayArea3);

      id = R.id.viewDayArea4;
      View viewDayArea4 = ViewBindings.findChildViewById(rootView, id);
      if (viewDayArea4 == null) {
        break missingId;
      }
      SchIncludeWeeklyViewDayAreaBinding binding_viewDayArea4 = SchIncludeWeeklyViewDayAreaBinding.bind(viewDayArea4);

      id = R.id.viewDayArea5;
      View viewDayArea5 = ViewBindings.findChildViewById(rootView, id);
      if (viewDayArea5 == null) {
        break missingId;
      }
      SchIncludeWeeklyViewDayAreaBinding binding_viewDayArea5 = SchIncludeWeeklyViewDayAreaBinding.bind(viewDayArea5);

      id = R.id.viewDayArea6;
      View viewDayArea6 = ViewBindings.findChildViewById(rootView, id);
      if (viewDayArea6 == null) {
        break missingId;
      }
      SchIncludeWeeklyViewDayAreaBinding binding_viewDayArea6 = SchIncludeWeeklyViewDayAreaBinding.bind(viewDayArea6);

      // Looked up on its own, apart from viewDayArea0 to viewDayArea6. findChildViewById searches
      // the whole subtree, so this lookup does not depend on how those views are nested.
      id = R.id.viewDayAreaLayout;
      LinearLayout viewDayAreaLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewDayAreaLayout == null) {
        break missingId;
      }

      id = R.id.viewScheduleArea0;
      LinearLayout viewScheduleArea0 = ViewBindings.findChildViewById(rootView, id);
      if (viewScheduleArea0 == null) {
        break missingId;
      }

      id = R.id.viewScheduleArea1;
      LinearLayout viewScheduleArea1 = ViewBindings.findChildViewById(rootView, id);
      if (viewScheduleArea1 == null) {
        break missingId;
      }

      id = R.id.viewScheduleArea2;
      LinearLayout viewScheduleArea2 = ViewBindings.findChildViewById(rootView, id);
      if (viewScheduleArea2 == null) {
        break missingId;
      }

      id = R.id.viewScheduleArea3;
      LinearLayout viewScheduleArea3 = ViewBindings.findChildViewById(rootView, id);
      if (viewScheduleArea3 == null) {
        break missingId;
      }

      id = R.id.viewScheduleArea4;
      LinearLayout viewScheduleArea4 = ViewBindings.findChildViewById(rootView, id);
      if (viewScheduleArea4 == null) {
        break missingId;
      }

      id = R.id.viewScheduleArea5;
      LinearLayout viewScheduleArea5 = ViewBindings.findChildViewById(rootView, id);
      if (viewScheduleArea5 == null) {
        break missingId;
      }

      id = R.id.viewScheduleArea6;
      LinearLayout viewScheduleArea6 = ViewBindings.findChildViewById(rootView, id);
      if (viewScheduleArea6 == null) {
        break missingId;
      }

      id = R.id.viewShowMode;
      RelativeLayout viewShowMode = ViewBindings.findChildViewById(rootView, id);
      if (viewShowMode == null) {
        break missingId;
      }

      id = R.id.viewTimeBar;
      LinearLayout viewTimeBar = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeBar == null) {
        break missingId;
      }

      id = R.id.viewTimeLine;
      RelativeLayout viewTimeLine = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeLine == null) {
        break missingId;
      }

      id = R.id.viewTimeScheduleArea0;
      RelativeLayout viewTimeScheduleArea0 = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeScheduleArea0 == null) {
        break missingId;
      }

      id = R.id.viewTimeScheduleArea1;
      RelativeLayout viewTimeScheduleArea1 = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeScheduleArea1 == null) {
        break missingId;
      }

      id = R.id.viewTimeScheduleArea2;
      RelativeLayout viewTimeScheduleArea2 = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeScheduleArea2 == null) {
        break missingId;
      }

      id = R.id.viewTimeScheduleArea3;
      RelativeLayout viewTimeScheduleArea3 = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeScheduleArea3 == null) {
        break missingId;
      }

      id = R.id.viewTimeScheduleArea4;
      RelativeLayout viewTimeScheduleArea4 = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeScheduleArea4 == null) {
        break missingId;
      }

      id = R.id.viewTimeScheduleArea5;
      RelativeLayout viewTimeScheduleArea5 = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeScheduleArea5 == null) {
        break missingId;
      }

      id = R.id.viewTimeScheduleArea6;
      RelativeLayout viewTimeScheduleArea6 = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeScheduleArea6 == null) {
        break missingId;
      }

      id = R.id.viewWeekAllDayScheduleArea;
      LinearLayout viewWeekAllDayScheduleArea = ViewBindings.findChildViewById(rootView, id);
      if (viewWeekAllDayScheduleArea == null) {
        break missingId;
      }

      id = R.id.viewWeekAllDayScheduleBaseArea;
      RelativeLayout viewWeekAllDayScheduleBaseArea = ViewBindings.findChildViewById(rootView, id);
      if (viewWeekAllDayScheduleBaseArea == null) {
        break missingId;
      }

      id = R.id.viewWeekAllDayScrollview;
      CustomScrollView viewWeekAllDayScrollview = ViewBindings.findChildViewById(rootView, id);
      if (viewWeekAllDayScrollview == null) {
        break missingId;
      }

      // Reached only when no break fired. The cast throws ClassCastException if the root view is
      // some other type, which is a different failure from the missing-ID path.
      return new SchFragmentCalendarWeeklyChildBinding((LinearLayout) rootView, scrollTimeScheduler,
          textAddPlan, viewAddPlanClickArea, viewAllDayScheduleArea0, viewAllDayScheduleArea1,
          viewAllDayScheduleArea2, viewAllDayScheduleArea3, viewAllDayScheduleArea4,
          viewAllDayScheduleArea5, viewAllDayScheduleArea6, binding_viewDayArea0, binding_viewDayArea1,
          binding_viewDayArea2, binding_viewDayArea3, binding_viewDayArea4, binding_viewDayArea5,
          binding_viewDayArea6, viewDayAreaLayout, viewScheduleArea0, viewScheduleArea1,
          viewScheduleArea2, viewScheduleArea3, viewScheduleArea4, viewScheduleArea5,
          viewScheduleArea6, viewShowMode, viewTimeBar, viewTimeLine, viewTimeScheduleArea0,
          viewTimeScheduleArea1, viewTimeScheduleArea2, viewTimeScheduleArea3, viewTimeScheduleArea4,
          viewTimeScheduleArea5, viewTimeScheduleArea6, viewWeekAllDayScheduleArea,
          viewWeekAllDayScheduleBaseArea, viewWeekAllDayScrollview);
    }
    // Converts the numeric ID into its full resource name, in package:type/entry form, so the
    // message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partially bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
