/*
 * Binds the daily child calendar layout to typed fields. inflate builds the view tree from
 * R.layout.sch_fragment_calendar_daily_child, and bind then looks up each required child by id in
 * a fixed order and hands every reference to the private constructor. The RelativeLayout root is
 * returned by getRoot. If any id is not found, bind stops at that id and throws
 * NullPointerException naming it, so a returned object never has a null field. When attachToParent
 * is true, inflate adds the root to the parent itself instead of letting the inflater attach it.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
 * Holds one final reference for each bound child view plus the root. The private constructor means
 * instances come only from bind, directly or through inflate.
 */
public final class SchFragmentCalendarDailyChildBinding implements ViewBinding {
  /**
   * The root is cast from the View given to bind only after every child lookup has succeeded. A
   * root of another type throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout DailyHead;

  @NonNull
  public final FrameLayout DailyHeadEx;

  @NonNull
  public final Button DailyHeadOpenBtn;

  @NonNull
  public final TextView DailyHeadOpenText;

  @NonNull
  public final RelativeLayout DailyHeadPlans;

  @NonNull
  public final TextView highTemp;

  @NonNull
  public final ImageView imageWeatherIcon;

  @NonNull
  public final TextView line;

  @NonNull
  public final TextView lowTemp;

  /**
   * Both scroll containers are typed as the app's CustomScrollView, so bind needs those ids to
   * resolve to views of that class.
   */
  @NonNull
  public final CustomScrollView scrollTimeScheduler;

  @NonNull
  public final CustomScrollView scrollViewPlansArea;

  @NonNull
  public final TextView textDay;

  @NonNull
  public final TextView textDayFrame;

  @NonNull
  public final TextView textDayOfWeek;

  @NonNull
  public final LinearLayout viewClickArea;

  @NonNull
  public final RelativeLayout viewDate;

  @NonNull
  public final RelativeLayout viewDay;

  @NonNull
  public final LinearLayout viewPlansArea;

  @NonNull
  public final RelativeLayout viewScheduleByHourBall;

  @NonNull
  public final RelativeLayout viewScheduleByHourBar;

  @NonNull
  public final LinearLayout viewScheduleTopArea;

  @NonNull
  public final LinearLayout viewTimeArea;

  @NonNull
  public final LinearLayout viewTimeBarArea;

  @NonNull
  public final FrameLayout viewTimeFootArea;

  @NonNull
  public final RelativeLayout viewTimeScheduleArea;

  @NonNull
  public final LinearLayout viewTimeScheduleBaseArea;

  @NonNull
  public final LinearLayout viewTimeTopArea;

  /**
   * Only bind calls this, after checking that every argument is non-null. Each argument is stored
   * in the field of the same name.
   */
  private SchFragmentCalendarDailyChildBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout DailyHead, @NonNull FrameLayout DailyHeadEx,
      @NonNull Button DailyHeadOpenBtn, @NonNull TextView DailyHeadOpenText,
      @NonNull RelativeLayout DailyHeadPlans, @NonNull TextView highTemp,
      @NonNull ImageView imageWeatherIcon, @NonNull TextView line, @NonNull TextView lowTemp,
      @NonNull CustomScrollView scrollTimeScheduler, @NonNull CustomScrollView scrollViewPlansArea,
      @NonNull TextView textDay, @NonNull TextView textDayFrame, @NonNull TextView textDayOfWeek,
      @NonNull LinearLayout viewClickArea, @NonNull RelativeLayout viewDate,
      @NonNull RelativeLayout viewDay, @NonNull LinearLayout viewPlansArea,
      @NonNull RelativeLayout viewScheduleByHourBall, @NonNull RelativeLayout viewScheduleByHourBar,
      @NonNull LinearLayout viewScheduleTopArea, @NonNull LinearLayout viewTimeArea,
      @NonNull LinearLayout viewTimeBarArea, @NonNull FrameLayout viewTimeFootArea,
      @NonNull RelativeLayout viewTimeScheduleArea,
      @NonNull LinearLayout viewTimeScheduleBaseArea, @NonNull LinearLayout viewTimeTopArea) {
    this.rootView = rootView;
    this.DailyHead = DailyHead;
    this.DailyHeadEx = DailyHeadEx;
    this.DailyHeadOpenBtn = DailyHeadOpenBtn;
    this.DailyHeadOpenText = DailyHeadOpenText;
    this.DailyHeadPlans = DailyHeadPlans;
    this.highTemp = highTemp;
    this.imageWeatherIcon = imageWeatherIcon;
    this.line = line;
    this.lowTemp = lowTemp;
    this.scrollTimeScheduler = scrollTimeScheduler;
    this.scrollViewPlansArea = scrollViewPlansArea;
    this.textDay = textDay;
    this.textDayFrame = textDayFrame;
    this.textDayOfWeek = textDayOfWeek;
    this.viewClickArea = viewClickArea;
    this.viewDate = viewDate;
    this.viewDay = viewDay;
    this.viewPlansArea = viewPlansArea;
    this.viewScheduleByHourBall = viewScheduleByHourBall;
    this.viewScheduleByHourBar = viewScheduleByHourBar;
    this.viewScheduleTopArea = viewScheduleTopArea;
    this.viewTimeArea = viewTimeArea;
    this.viewTimeBarArea = viewTimeBarArea;
    this.viewTimeFootArea = viewTimeFootArea;
    this.viewTimeScheduleArea = viewTimeScheduleArea;
    this.viewTimeScheduleBaseArea = viewTimeScheduleBaseArea;
    this.viewTimeTopArea = viewTimeTopArea;
  }

  /**
   * Returns the exact view that bind received, which inflate may already have added to a parent.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout params from the XML are not resolved against any container,
   * and nothing is attached.
   */
  @NonNull
  public static SchFragmentCalendarDailyChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchFragmentCalendarDailyChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, even when parent is non-null. The parent is still used to build
    // the root's layout params. Attaching happens separately below, so bind gets the layout root
    // rather than the parent that an attaching inflate returns.
    View root = inflater.inflate(R.layout.sch_fragment_calendar_daily_child, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required id is missing, bind throws after the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static SchFragmentCalendarDailyChildBinding bind(@NonNull View rootView) {
    // Keeps the last id looked up, so the throw after the block can name the view that was not
    // found.
    int id;
    // Labeled block: each failed lookup breaks out and skips the constructor call. Only a pass
    // where all 27 children are found reaches the return.
    missingId: {
      id = R.id.DailyHead;
      // findChildViewById searches the descendants of rootView. A view that has the id but a
      // different class fails with ClassCastException at this assignment, not with the missing-id
      // message.
      LinearLayout DailyHead = ViewBindings.findChildViewById(rootView, id);
      if (DailyHead == null) {
        break missingId;
      }

      // Field names drop the underscores and case changes of the resource names. For example,
      // DailyHead_Ex binds to DailyHeadEx and high_temp binds to highTemp.
      id = R.id.DailyHead_Ex;
      FrameLayout DailyHeadEx = ViewBindings.findChildViewById(rootView, id);
      if (DailyHeadEx == null) {
        break missingId;
      }

      id = R.id.DailyHead_OpenBtn;
      Button DailyHeadOpenBtn = ViewBindings.findChildViewById(rootView, id);
      if (DailyHeadOpenBtn == null) {
        break missingId;
      }

      id = R.id.DailyHead_OpenText;
      TextView DailyHeadOpenText = ViewBindings.findChildViewById(rootView, id);
      if (DailyHeadOpenText == null) {
        break missingId;
      }

      id = R.id.DailyHead_Plans;
      RelativeLayout DailyHeadPlans = ViewBindings.findChildViewById(rootView, id);
      if (DailyHeadPlans == null) {
        break missingId;
      }

      id = R.id.high_temp;
      TextView highTemp = ViewBindings.findChildViewById(rootView, id);
      if (highTemp == null) {
        break missingId;
      }

      id = R.id.imageWeatherIcon;
      ImageView imageWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageWeatherIcon == null) {
        break missingId;
      }

      id = R.id.line;
      TextView line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.low_temp;
      TextView lowTemp = ViewBindings.findChildViewById(rootView, id);
      if (lowTemp == null) {
        break missingId;
      }

      // Lookups follow the order of the constructor arguments, so when several ids are absent, the
      // first one in this sequence is the one reported.
      id = R.id.scrollTimeScheduler;
      CustomScrollView scrollTimeScheduler = ViewBindings.findChildViewById(rootView, id);
      if (scrollTimeScheduler == null) {
        break missingId;
      }

      id = R.id.scrollViewPlansArea;
      CustomScrollView scrollViewPlansArea = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewPlansArea == null) {
        break missingId;
      }

      id = R.id.textDay;
      TextView textDay = ViewBindings.findChildViewById(rootView, id);
      if (textDay == null) {
        break missingId;
      }

      id = R.id.textDayFrame;
      TextView textDayFrame = ViewBindings.findChildViewById(rootView, id);
      if (textDayFrame == null) {
        break missingId;
      }

      id = R.id.textDayOfWeek;
      TextView textDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (textDayOfWeek == null) {
        break missingId;
      }

      id = R.id.viewClickArea;
      LinearLayout viewClickArea = ViewBindings.findChildViewById(rootView, id);
      if (viewClickArea == null) {
        break missingId;
      }

      id = R.id.viewDate;
      RelativeLayout viewDate = ViewBindings.findChildViewById(rootView, id);
      if (viewDate == null) {
        break missingId;
      }

      id = R.id.viewDay;
      RelativeLayout viewDay = ViewBindings.findChildViewById(rootView, id);
      if (viewDay == null) {
        break missingId;
      }

      id = R.id.viewPlansArea;
      LinearLayout viewPlansArea = ViewBindings.findChildViewById(rootView, id);
      if (viewPlansArea == null) {
        break missingId;
      }

      id = R.id.viewScheduleByHourBall;
      RelativeLayout viewScheduleByHourBall = ViewBindings.findChildViewById(rootView, id);
      if (viewScheduleByHourBall == null) {
        break missingId;
      }

      id = R.id.viewScheduleByHourBar;
      RelativeLayout viewScheduleByHourBar = ViewBindings.findChildViewById(rootView, id);
      if (viewScheduleByHourBar == null) {
        break missingId;
      }

      id = R.id.viewScheduleTopArea;
      LinearLayout viewScheduleTopArea = ViewBindings.findChildViewById(rootView, id);
      if (viewScheduleTopArea == null) {
        break missingId;
      }

      id = R.id.viewTimeArea;
      LinearLayout viewTimeArea = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeArea == null) {
        break missingId;
      }

      id = R.id.viewTimeBarArea;
      LinearLayout viewTimeBarArea = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeBarArea == null) {
        break missingId;
      }

      id = R.id.viewTimeFootArea;
      FrameLayout viewTimeFootArea = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeFootArea == null) {
        break missingId;
      }

      id = R.id.viewTimeScheduleArea;
      RelativeLayout viewTimeScheduleArea = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeScheduleArea == null) {
        break missingId;
      }

      id = R.id.viewTimeScheduleBaseArea;
      LinearLayout viewTimeScheduleBaseArea = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeScheduleBaseArea == null) {
        break missingId;
      }

      id = R.id.viewTimeTopArea;
      LinearLayout viewTimeTopArea = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeTopArea == null) {
        break missingId;
      }

      // All lookups have succeeded at this point. Every local is non-null, and the root cast is
      // the only check left.
      return new SchFragmentCalendarDailyChildBinding((RelativeLayout) rootView, DailyHead,
          DailyHeadEx, DailyHeadOpenBtn, DailyHeadOpenText, DailyHeadPlans, highTemp,
          imageWeatherIcon, line, lowTemp, scrollTimeScheduler, scrollViewPlansArea, textDay,
          textDayFrame, textDayOfWeek, viewClickArea, viewDate, viewDay, viewPlansArea,
          viewScheduleByHourBall, viewScheduleByHourBar, viewScheduleTopArea, viewTimeArea,
          viewTimeBarArea, viewTimeFootArea, viewTimeScheduleArea, viewTimeScheduleBaseArea,
          viewTimeTopArea);
    }
    // Reached only through a break. getResourceName turns the failing numeric id back into its
    // full resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
