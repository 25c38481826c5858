/*
 * Connects the sch_item_plan_of_modal_monthly layout to a binding made of its ConstraintLayout
 * root and fourteen named views. Thirteen of those views are found by id as children.
 * planBackground is not a child: it is the root itself, cast to ConstraintLayout. Both inflate
 * overloads pass the inflated view to bind. bind runs the lookups in a fixed order and either
 * builds the binding or throws an exception naming the first id that was missing.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

public final class SchItemPlanOfModalMonthlyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgPlaceIcon;

  @NonNull
  public final ImageView bgSchedule;

  @NonNull
  public final TextView failedListView;

  @NonNull
  public final ImageView iconSchedule;

  @NonNull
  public final TextView nullListView;

  @NonNull
  public final ConstraintLayout planBackground;

  @NonNull
  public final ImageView planBorder1;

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
  public final TextView planSubjectNoPlace;

  @NonNull
  public final ConstraintLayout textArea;

  /**
   * Only bind calls this constructor, after every lookup has succeeded, so all fourteen public
   * fields are non-null. rootView and planBackground hold the same object.
   */
  private SchItemPlanOfModalMonthlyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bgPlaceIcon, @NonNull ImageView bgSchedule,
      @NonNull TextView failedListView, @NonNull ImageView iconSchedule,
      @NonNull TextView nullListView, @NonNull ConstraintLayout planBackground,
      @NonNull ImageView planBorder1, @NonNull TextView planDestination,
      @NonNull TextView planEndTime, @NonNull ImageView planPlaceIcon,
      @NonNull TextView planStartTime, @NonNull TextView planSubject,
      @NonNull TextView planSubjectNoPlace, @NonNull ConstraintLayout textArea) {
    this.rootView = rootView;
    this.bgPlaceIcon = bgPlaceIcon;
    this.bgSchedule = bgSchedule;
    this.failedListView = failedListView;
    this.iconSchedule = iconSchedule;
    this.nullListView = nullListView;
    this.planBackground = planBackground;
    this.planBorder1 = planBorder1;
    this.planDestination = planDestination;
    this.planEndTime = planEndTime;
    this.planPlaceIcon = planPlaceIcon;
    this.planStartTime = planStartTime;
    this.planSubject = planSubject;
    this.planSubjectNoPlace = planSubjectNoPlace;
    this.textArea = textArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemPlanOfModalMonthlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemPlanOfModalMonthlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root is returned; a non-null parent only supplies
    // layout params here.
    View root = inflater.inflate(R.layout.sch_item_plan_of_modal_monthly, parent, false);
    // attachToParent set to true requires a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs thirteen id lookups from bg_place_icon to text_area. The first null one ends the search,
   * so if both null_list_view and text_area are absent, only null_list_view is named.
   */
  @NonNull
  public static SchItemPlanOfModalMonthlyBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A break leaves this block past the return, so the code after it runs only when a lookup has
    // failed and id holds that lookup's resource id.
    missingId: {
      id = R.id.bg_place_icon;
      ImageView bgPlaceIcon = ViewBindings.findChildViewById(rootView, id);
      if (bgPlaceIcon == null) {
        break missingId;
      }

      id = R.id.bg_schedule;
      ImageView bgSchedule = ViewBindings.findChildViewById(rootView, id);
      if (bgSchedule == null) {
        break missingId;
      }

      id = R.id.failed_list_view;
      TextView failedListView = ViewBindings.findChildViewById(rootView, id);
      if (failedListView == null) {
        break missingId;
      }

      id = R.id.icon_schedule;
      ImageView iconSchedule = ViewBindings.findChildViewById(rootView, id);
      if (iconSchedule == null) {
        break missingId;
      }

      id = R.id.null_list_view;
      TextView nullListView = ViewBindings.findChildViewById(rootView, id);
      if (nullListView == null) {
        break missingId;
      }

      // planBackground is the root cast directly, so it can never be the missing view, and id is
      // not changed here. This cast throws ClassCastException at once if the root is not a
      // ConstraintLayout, before the remaining lookups run.
      ConstraintLayout planBackground = (ConstraintLayout) rootView;

      // Lookups resume after the cast; a failure from here on still reports the id just assigned,
      // not anything to do with planBackground.
      id = R.id.plan_border1;
      ImageView planBorder1 = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.plan_subject_no_place;
      TextView planSubjectNoPlace = ViewBindings.findChildViewById(rootView, id);
      if (planSubjectNoPlace == null) {
        break missingId;
      }

      // text_area is found as a ConstraintLayout child, separate from the ConstraintLayout root
      // stored in planBackground.
      id = R.id.text_area;
      ConstraintLayout textArea = ViewBindings.findChildViewById(rootView, id);
      if (textArea == null) {
        break missingId;
      }

      // The root is cast again for rootView. This cannot fail here, because the same cast above
      // already succeeded.
      return new SchItemPlanOfModalMonthlyBinding((ConstraintLayout) rootView, bgPlaceIcon,
          bgSchedule, failedListView, iconSchedule, nullListView, planBackground, planBorder1,
          planDestination, planEndTime, planPlaceIcon, planStartTime, planSubject, planSubjectNoPlace,
          textArea);
    }
    // getResourceName gives package:type/entry, so a missing plan_end_time produces a message
    // ending in :id/plan_end_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
