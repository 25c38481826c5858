/*
 * Wraps one inflated plan-item layout and exposes fourteen of its views as final fields, so
 * callers do not repeat lookups. Callers either use one of the two inflate overloads or pass an
 * already inflated view to bind. Both paths end in bind, which finds each required view by id in a
 * fixed order and hands them all to the private constructor. A binding is built only when every
 * required view is present; otherwise bind throws and no partial object exists. The root view is
 * held privately and returned by getRoot.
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

@SuppressWarnings("nullness")
public final class SchItemPlanOfModalMonthlyLargeBinding implements ViewBinding {

  /**
   * This is the same object as planBackground, because bind casts the one root view for both;
   * getRoot returns it typed as a ConstraintLayout.
   */
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView bgPlaceIcon;

  @NonNull public final ImageView bgSchedule;

  @NonNull public final TextView failedListView;

  @NonNull public final ImageView iconSchedule;

  @NonNull public final TextView nullListView;

  /**
   * This is not looked up by id: bind takes it from the root itself, so anything done through this
   * field acts on the root view.
   */
  @NonNull public final ConstraintLayout planBackground;

  @NonNull public final ImageView planBorder1;

  @NonNull public final TextView planDestination;

  @NonNull public final TextView planEndTime;

  @NonNull public final ImageView planPlaceIcon;

  @NonNull public final TextView planStartTime;

  @NonNull public final TextView planSubject;

  @NonNull public final TextView planSubjectNoPlace;

  @NonNull public final ConstraintLayout textArea;

  private SchItemPlanOfModalMonthlyLargeBinding(@NonNull ConstraintLayout rootView,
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
  public static SchItemPlanOfModalMonthlyLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemPlanOfModalMonthlyLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated view itself rather than the parent,
    // while a non-null parent still supplies layout params; the attach is then done by hand below.
    View root = inflater.inflate(R.layout.sch_item_plan_of_modal_monthly_large, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView is called on null and
    // throws a NullPointerException; the one-argument overload passes null and false, so it never
    // attaches.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemPlanOfModalMonthlyLargeBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each lookup stores its id first, so after a break the id left behind names the view that
    // failed. The label and the later String are both called missingId, which Java allows because
    // labels have their own namespace.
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

      // This cast throws ClassCastException if the layout root is not a ConstraintLayout; a root
      // of another type fails here unless one of the five earlier lookups has already broken out.
      ConstraintLayout planBackground = (ConstraintLayout) rootView;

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

      id = R.id.text_area;
      ConstraintLayout textArea = ViewBindings.findChildViewById(rootView, id);
      if (textArea == null) {
        break missingId;
      }

      // This is reached only when all thirteen lookups succeed; rootView fills two slots, as the
      // root and as planBackground.
      return new SchItemPlanOfModalMonthlyLargeBinding((ConstraintLayout) rootView, bgPlaceIcon,
          bgSchedule, failedListView, iconSchedule, nullListView, planBackground, planBorder1,
          planDestination, planEndTime, planPlaceIcon, planStartTime, planSubject,
          planSubjectNoPlace, textArea);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing
    // text_area view is reported by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
