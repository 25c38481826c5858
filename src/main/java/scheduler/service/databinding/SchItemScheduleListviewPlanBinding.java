/*
 * Gives typed access to the views of the sch_item_schedule_listview_plan layout. The inflate
 * overloads create the view tree and then pass its root to bind. Callers that already hold an
 * inflated row can call bind directly. bind finds each required child by id in a fixed order and
 * builds the immutable holder only after every lookup succeeds. The first child it cannot find
 * ends the search, and bind then throws NullPointerException naming that id. The root must be a
 * RelativeLayout, because bind casts it without checking.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchItemScheduleListviewPlanBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as planBackground, because bind passes the cast
   * root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout destination;

  @NonNull
  public final ImageView iconSchedule;

  @NonNull
  public final Space listSubjectSpace;

  /**
   * Unlike the other fields, this one is not found by id. bind assigns the root itself, so
   * changing its background changes the whole row.
   */
  @NonNull
  public final RelativeLayout planBackground;

  @NonNull
  public final TextView planBorder1;

  @NonNull
  public final TextView planDestination;

  @NonNull
  public final TextView planEndTime;

  @NonNull
  public final ImageView planPlaceIcon;

  @NonNull
  public final TextView planStartTime;

  @NonNull
  public final TextView planSubject;

  @NonNull
  public final ImageView planWeatherIcon;

  private SchItemScheduleListviewPlanBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout destination, @NonNull ImageView iconSchedule,
      @NonNull Space listSubjectSpace, @NonNull RelativeLayout planBackground,
      @NonNull TextView planBorder1, @NonNull TextView planDestination,
      @NonNull TextView planEndTime, @NonNull ImageView planPlaceIcon,
      @NonNull TextView planStartTime, @NonNull TextView planSubject,
      @NonNull ImageView planWeatherIcon) {
    this.rootView = rootView;
    this.destination = destination;
    this.iconSchedule = iconSchedule;
    this.listSubjectSpace = listSubjectSpace;
    this.planBackground = planBackground;
    this.planBorder1 = planBorder1;
    this.planDestination = planDestination;
    this.planEndTime = planEndTime;
    this.planPlaceIcon = planPlaceIcon;
    this.planStartTime = planStartTime;
    this.planSubject = planSubject;
    this.planWeatherIcon = planWeatherIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemScheduleListviewPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent. The new root is not attached, and no parent is available to
    // build its layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemScheduleListviewPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent's LayoutParams type apply to the
    // root, while inflate still returns the new root rather than the parent. The explicit addView
    // below then attaches it only on request.
    View root = inflater.inflate(R.layout.sch_item_schedule_listview_plan, parent, false);
    // parent may be null only when attachToParent is false; otherwise this call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemScheduleListviewPlanBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the failure path after the block can report which
    // view was missing.
    int id;
    // Each failed lookup breaks out of this labeled block, so the return at its end is reached
    // only when every child was found.
    missingId: {
      id = R.id.destination;
      RelativeLayout destination = ViewBindings.findChildViewById(rootView, id);
      if (destination == null) {
        break missingId;
      }

      id = R.id.icon_schedule;
      ImageView iconSchedule = ViewBindings.findChildViewById(rootView, id);
      if (iconSchedule == null) {
        break missingId;
      }

      id = R.id.list_subject_space;
      Space listSubjectSpace = ViewBindings.findChildViewById(rootView, id);
      if (listSubjectSpace == null) {
        break missingId;
      }

      // No lookup happens here; the root is reused. A root that is not a RelativeLayout fails with
      // ClassCastException at this line, before the remaining lookups.
      RelativeLayout planBackground = (RelativeLayout) rootView;

      id = R.id.plan_border1;
      TextView planBorder1 = ViewBindings.findChildViewById(rootView, id);
      if (planBorder1 == null) {
        break missingId;
      }

      id = R.id.plan_destination;
      TextView planDestination = ViewBindings.findChildViewById(rootView, id);
      if (planDestination == null) {
        break missingId;
      }

      id = R.id.plan_end_time;
      TextView planEndTime = ViewBindings.findChildViewById(rootView, id);
      if (planEndTime == null) {
        break missingId;
      }

      id = R.id.plan_place_icon;
      ImageView planPlaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (planPlaceIcon == null) {
        break missingId;
      }

      id = R.id.plan_start_time;
      TextView planStartTime = ViewBindings.findChildViewById(rootView, id);
      if (planStartTime == null) {
        break missingId;
      }

      id = R.id.plan_subject;
      TextView planSubject = ViewBindings.findChildViewById(rootView, id);
      if (planSubject == null) {
        break missingId;
      }

      id = R.id.plan_weather_icon;
      ImageView planWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (planWeatherIcon == null) {
        break missingId;
      }

      return new SchItemScheduleListviewPlanBinding((RelativeLayout) rootView, destination,
          iconSchedule, listSubjectSpace, planBackground, planBorder1, planDestination,
          planEndTime, planPlaceIcon, planStartTime, planSubject, planWeatherIcon);
    }
    // Reached only through a break. For example, if icon_schedule is absent, id still holds
    // R.id.icon_schedule and the message names that resource in Android's package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
