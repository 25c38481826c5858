/*
 * Binds one row layout of a selectable plan list: the RelativeLayout root plus ten views found by
 * id beneath it, among them a checkbox, a place icon, times and subject text. inflate creates the
 * row, optionally adds it to a parent, and then calls bind. bind resolves the views in a fixed
 * order and either builds the binding with all of them or throws, naming the first absent id. The
 * returned object gives direct access to the row's views through its public fields, with no
 * further searching.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

@SuppressWarnings("nullness")
public final class SchItemRegisterContentListviewPlanBinding implements ViewBinding {

  /**
   * This is private and is the same object as confirmPlanBackground; outside code reaches it
   * through getRoot.
   */
  @NonNull private final RelativeLayout rootView;

  /**
   * This refers to the root view itself rather than to a child, so bind never searches for it.
   */
  @NonNull public final RelativeLayout confirmPlanBackground;

  @NonNull public final RelativeLayout destination;

  @NonNull public final ImageView iconSchedule;

  @NonNull public final Space listSubjectSpace;

  /**
   * Here planBorder1 is typed TextView, whereas the field of the same name in the monthly item
   * binding is an ImageView, so code shared between the two bindings cannot treat it alike.
   */
  @NonNull public final TextView planBorder1;

  @NonNull public final TextView planDestination;

  @NonNull public final TextView planEndTime;

  @NonNull public final ImageView planPlaceIcon;

  @NonNull public final CheckBox planSelectCheck;

  @NonNull public final TextView planStartTime;

  @NonNull public final TextView planSubject;

  private SchItemRegisterContentListviewPlanBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout confirmPlanBackground, @NonNull RelativeLayout destination,
      @NonNull ImageView iconSchedule, @NonNull Space listSubjectSpace,
      @NonNull TextView planBorder1, @NonNull TextView planDestination,
      @NonNull TextView planEndTime, @NonNull ImageView planPlaceIcon,
      @NonNull CheckBox planSelectCheck, @NonNull TextView planStartTime,
      @NonNull TextView planSubject) {
    this.rootView = rootView;
    this.confirmPlanBackground = confirmPlanBackground;
    this.destination = destination;
    this.iconSchedule = iconSchedule;
    this.listSubjectSpace = listSubjectSpace;
    this.planBorder1 = planBorder1;
    this.planDestination = planDestination;
    this.planEndTime = planEndTime;
    this.planPlaceIcon = planPlaceIcon;
    this.planSelectCheck = planSelectCheck;
    this.planStartTime = planStartTime;
    this.planSubject = planSubject;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchItemRegisterContentListviewPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchItemRegisterContentListviewPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns this row view instead of the parent; when
    // attachToParent is true, the parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.sch_item_register_content_listview_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchItemRegisterContentListviewPlanBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // ahead of any missing-view error.
      RelativeLayout confirmPlanBackground = (RelativeLayout) rootView;

      // destination is typed by the assignment, so an id placed on a view that is not a
      // RelativeLayout fails with ClassCastException here rather than with the missing-view
      // message.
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

      id = R.id.plan_select_check;
      CheckBox planSelectCheck = ViewBindings.findChildViewById(rootView, id);
      if (planSelectCheck == null) {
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

      // This is reached only after all ten lookups succeed; rootView appears twice because it
      // serves as both the root and confirmPlanBackground.
      return new SchItemRegisterContentListviewPlanBinding((RelativeLayout) rootView,
          confirmPlanBackground, destination, iconSchedule, listSubjectSpace, planBorder1,
          planDestination, planEndTime, planPlaceIcon, planSelectCheck, planStartTime, planSubject);
    }
    // id still holds the value from the lookup that came back null, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
