/*
 * Binds the views of the weekly calendar layout to typed fields so callers can reach each child
 * without repeated lookups. The inflate overloads inflate R.layout.sch_content_calendar_weekly and
 * pass its root to bind. bind looks up every required child by ID in a fixed order, wraps each of
 * the seven item views in its own SchItemScheduleViewBinding, and calls the private constructor
 * only after all lookups succeed. If any child is missing, bind throws NullPointerException naming
 * that resource, so a built instance holds a non-null reference in every field. Fields are final
 * and set once, and the object keeps no other state.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;
import scheduler.service.ui.customView.CustomScrollView;
import scheduler.service.ui.customView.LockableViewPager;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. Instances come only
 * from bind, because the constructor is private.
 */
public final class SchContentCalendarWeeklyBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and returned by getRoot. bind casts the given view
   * to RelativeLayout, so the layout's root must be one or bind throws ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonDeleteEditingSchedule;

  @NonNull
  public final ImageView imageScalingAllDayScheduleArrow;

  /**
   * Binding for the first of seven included item views. item1 through item7 are each looked up as
   * a plain View and wrapped with SchItemScheduleViewBinding.bind, so their inner views are
   * reached through these nested bindings.
   */
  @NonNull
  public final SchItemScheduleViewBinding item1;

  @NonNull
  public final SchItemScheduleViewBinding item2;

  @NonNull
  public final SchItemScheduleViewBinding item3;

  @NonNull
  public final SchItemScheduleViewBinding item4;

  @NonNull
  public final SchItemScheduleViewBinding item5;

  @NonNull
  public final SchItemScheduleViewBinding item6;

  @NonNull
  public final SchItemScheduleViewBinding item7;

  @NonNull
  public final LockableViewPager pager;

  @NonNull
  public final CustomScrollView scrollEditSchedule;

  /**
   * Field names drop the underscores of their IDs: scrollEditSchedule_space becomes
   * scrollEditScheduleSpace, and weekly_edit_space_end becomes weeklyEditSpaceEnd. Search the
   * layout by the ID form.
   */
  @NonNull
  public final Space scrollEditScheduleSpace;

  @NonNull
  public final CustomScrollView scrollTime;

  @NonNull
  public final TextView textTimeScheduleEnd;

  @NonNull
  public final TextView textTimeScheduleStart;

  @NonNull
  public final TextView textTimeScheduleTop;

  @NonNull
  public final LinearLayout timeArea;

  @NonNull
  public final LinearLayout viewAllDayScheduleArea;

  @NonNull
  public final LinearLayout viewDeleteEditingSchedule;

  @NonNull
  public final LinearLayout viewDeleteEditingScheduleMargin;

  @NonNull
  public final RelativeLayout viewEditScheduleArea;

  @NonNull
  public final Space viewEditScheduleAreaSpace;

  @NonNull
  public final RelativeLayout viewEditScheduleEnd;

  @NonNull
  public final LinearLayout viewEditScheduleEndMargin;

  @NonNull
  public final RelativeLayout viewEditScheduleStart;

  @NonNull
  public final LinearLayout viewEditScheduleStartMargin;

  @NonNull
  public final LinearLayout viewEditingAreaSchedule;

  @NonNull
  public final LinearLayout viewScalingAllDayScheduleArea;

  @NonNull
  public final Space viewScalingAllDayScheduleAreaSpace;

  @NonNull
  public final LinearLayout viewScrollTimeBottomMargin;

  @NonNull
  public final LinearLayout viewScrollTimeTopMargin;

  @NonNull
  public final LinearLayout viewTimeArea;

  @NonNull
  public final Space weeklyEditSpaceEnd;

  @NonNull
  public final Space weeklyEditSpaceStart;

  @NonNull
  public final Space weeklyEditSpaceTop;

  @NonNull
  public final Space weeklySpace;

  /**
   * Takes every view already resolved. bind is its sole caller and calls it only after all lookups
   * succeed, so no field is ever null. Many parameters share a type, so the argument order in
   * bind's final call must match this list exactly; a swapped pair would compile and bind the
   * wrong view.
   */
  private SchContentCalendarWeeklyBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonDeleteEditingSchedule,
      @NonNull ImageView imageScalingAllDayScheduleArrow, @NonNull SchItemScheduleViewBinding item1,
      @NonNull SchItemScheduleViewBinding item2, @NonNull SchItemScheduleViewBinding item3,
      @NonNull SchItemScheduleViewBinding item4, @NonNull SchItemScheduleViewBinding item5,
      @NonNull SchItemScheduleViewBinding item6, @NonNull SchItemScheduleViewBinding item7,
      @NonNull LockableViewPager pager, @NonNull CustomScrollView scrollEditSchedule,
      @NonNull Space scrollEditScheduleSpace, @NonNull CustomScrollView scrollTime,
      @NonNull TextView textTimeScheduleEnd, @NonNull TextView textTimeScheduleStart,
      @NonNull TextView textTimeScheduleTop, @NonNull LinearLayout timeArea,
      @NonNull LinearLayout viewAllDayScheduleArea,
      @NonNull LinearLayout viewDeleteEditingSchedule,
      @NonNull LinearLayout viewDeleteEditingScheduleMargin,
      @NonNull RelativeLayout viewEditScheduleArea, @NonNull Space viewEditScheduleAreaSpace,
      @NonNull RelativeLayout viewEditScheduleEnd,
      @NonNull LinearLayout viewEditScheduleEndMargin,
      @NonNull RelativeLayout viewEditScheduleStart,
      @NonNull LinearLayout viewEditScheduleStartMargin,
      @NonNull LinearLayout viewEditingAreaSchedule,
      @NonNull LinearLayout viewScalingAllDayScheduleArea,
      @NonNull Space viewScalingAllDayScheduleAreaSpace,
      @NonNull LinearLayout viewScrollTimeBottomMargin,
      @NonNull LinearLayout viewScrollTimeTopMargin, @NonNull LinearLayout viewTimeArea,
      @NonNull Space weeklyEditSpaceEnd, @NonNull Space weeklyEditSpaceStart,
      @NonNull Space weeklyEditSpaceTop, @NonNull Space weeklySpace) {
    this.rootView = rootView;
    this.buttonDeleteEditingSchedule = buttonDeleteEditingSchedule;
    this.imageScalingAllDayScheduleArrow = imageScalingAllDayScheduleArrow;
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
    this.item4 = item4;
    this.item5 = item5;
    this.item6 = item6;
    this.item7 = item7;
    this.pager = pager;
    this.scrollEditSchedule = scrollEditSchedule;
    this.scrollEditScheduleSpace = scrollEditScheduleSpace;
    this.scrollTime = scrollTime;
    this.textTimeScheduleEnd = textTimeScheduleEnd;
    this.textTimeScheduleStart = textTimeScheduleStart;
    this.textTimeScheduleTop = textTimeScheduleTop;
    this.timeArea = timeArea;
    this.viewAllDayScheduleArea = viewAllDayScheduleArea;
    this.viewDeleteEditingSchedule = viewDeleteEditingSchedule;
    this.viewDeleteEditingScheduleMargin = viewDeleteEditingScheduleMargin;
    this.viewEditScheduleArea = viewEditScheduleArea;
    this.viewEditScheduleAreaSpace = viewEditScheduleAreaSpace;
    this.viewEditScheduleEnd = viewEditScheduleEnd;
    this.viewEditScheduleEndMargin = viewEditScheduleEndMargin;
    this.viewEditScheduleStart = viewEditScheduleStart;
    this.viewEditScheduleStartMargin = viewEditScheduleStartMargin;
    this.viewEditingAreaSchedule = viewEditingAreaSchedule;
    this.viewScalingAllDayScheduleArea = viewScalingAllDayScheduleArea;
    this.viewScalingAllDayScheduleAreaSpace = viewScalingAllDayScheduleAreaSpace;
    this.viewScrollTimeBottomMargin = viewScrollTimeBottomMargin;
    this.viewScrollTimeTopMargin = viewScrollTimeTopMargin;
    this.viewTimeArea = viewTimeArea;
    this.weeklyEditSpaceEnd = weeklyEditSpaceEnd;
    this.weeklyEditSpaceStart = weeklyEditSpaceStart;
    this.weeklyEditSpaceTop = weeklyEditSpaceTop;
    this.weeklySpace = weeklySpace;
  }

  /**
   * Returns the root with its concrete RelativeLayout type, narrowing the View return type
   * declared by ViewBinding.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout_* attributes have no
   * parent to resolve against. Use the three-argument form when a parent is known.
   */
  @NonNull
  public static SchContentCalendarWeeklyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, because the view is then added through
   * parent.addView.
   */
  @NonNull
  public static SchContentCalendarWeeklyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the returned View is the layout's own root, which
    // bind needs; with true the inflater would return parent instead. Passing parent still lets
    // the inflater build layout params that suit it.
    View root = inflater.inflate(R.layout.sch_content_calendar_weekly, parent, false);
    // Adding the view by hand after inflation attaches it to parent while keeping the layout root
    // in hand for bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required child of rootView by ID in a fixed order and builds the binding,
   * throwing NullPointerException for the first ID not found. rootView must be the root inflated
   * from sch_content_calendar_weekly, or a view with the same children.
   */
  @NonNull
  public static SchContentCalendarWeeklyBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the ID being looked up survives a break and can be
    // named in the error.
    int id;
    // Every failed lookup breaks out of this block, and success returns from inside it, so the
    // code after the block runs only when a view is missing.
    missingId: {
      id = R.id.buttonDeleteEditingSchedule;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the ID. The result is assigned straight to a typed local, so a view of another class under
      // this ID throws ClassCastException instead of breaking out.
      ImageButton buttonDeleteEditingSchedule = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeleteEditingSchedule == null) {
        break missingId;
      }

      id = R.id.imageScalingAllDayScheduleArrow;
      ImageView imageScalingAllDayScheduleArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageScalingAllDayScheduleArrow == null) {
        break missingId;
      }

      // Checks run in declaration order, so the first absent ID is the one reported: if both item1
      // and pager are missing, the message names item1.
      id = R.id.item1;
      View item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }
      // The included item's root is bound as its own binding before the remaining lookups. If a
      // later lookup fails, this nested binding is simply dropped.
      SchItemScheduleViewBinding binding_item1 = SchItemScheduleViewBinding.bind(item1);

      id = R.id.item2;
      View item2 = ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }
      SchItemScheduleViewBinding binding_item2 = SchItemScheduleViewBinding.bind(item2);

      id = R.id.item3;
      View item3 = ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }
      SchItemScheduleViewBinding binding_item3 = SchItemScheduleViewBinding.bind(item3);

      id = R.id.item4;
      View item4 = ViewBindings.findChildViewById(rootView, id);
      if (item4 == null) {
        break missingId;
      }
      SchItemScheduleViewBinding binding_item4 = SchItemScheduleViewBinding.bind(item4);

      id = R.id.item5;
      View item5 = ViewBindings.findChildViewById(rootView, id);
      if (item5 == null) {
        break missingId;
      }
      SchItemScheduleViewBinding binding_item5 = SchItemScheduleViewBinding.bind(item5);

      id = R.id.item6;
      View item6 = ViewBindings.findChildViewById(rootView, id);
      if (item6 == null) {
        break missingId;
      }
      SchItemScheduleViewBinding binding_item6 = SchItemScheduleViewBinding.bind(item6);

      id = R.id.item7;
      View item7 = ViewBindings.findChildViewById(rootView, id);
      if (item7 == null) {
        break missingId;
      }
      // Last of the seven item bindings; the same find, check and bind steps repeat for item1
      // through item7.
      SchItemScheduleViewBinding binding_item7 = SchItemScheduleViewBinding.bind(item7);

      // LockableViewPager and CustomScrollView are this app's own view classes. findChildViewById
      // returns them with the type of the local they are assigned to.
      id = R.id.pager;
      LockableViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.scrollEditSchedule;
      CustomScrollView scrollEditSchedule = ViewBindings.findChildViewById(rootView, id);
      if (scrollEditSchedule == null) {
        break missingId;
      }

      // Looked up by the underscored ID scrollEditSchedule_space but stored in
      // scrollEditScheduleSpace.
      id = R.id.scrollEditSchedule_space;
      Space scrollEditScheduleSpace = ViewBindings.findChildViewById(rootView, id);
      if (scrollEditScheduleSpace == null) {
        break missingId;
      }

      id = R.id.scrollTime;
      CustomScrollView scrollTime = ViewBindings.findChildViewById(rootView, id);
      if (scrollTime == null) {
        break missingId;
      }

      id = R.id.textTimeScheduleEnd;
      TextView textTimeScheduleEnd = ViewBindings.findChildViewById(rootView, id);
      if (textTimeScheduleEnd == null) {
        break missingId;
      }

      id = R.id.textTimeScheduleStart;
      TextView textTimeScheduleStart = ViewBindings.findChildViewById(rootView, id);
      if (textTimeScheduleStart == null) {
        break missingId;
      }

      id = R.id.textTimeScheduleTop;
      TextView textTimeScheduleTop = ViewBindings.findChildViewById(rootView, id);
      if (textTimeScheduleTop == null) {
        break missingId;
      }

      id = R.id.timeArea;
      LinearLayout timeArea = ViewBindings.findChildViewById(rootView, id);
      if (timeArea == null) {
        break missingId;
      }

      id = R.id.viewAllDayScheduleArea;
      LinearLayout viewAllDayScheduleArea = ViewBindings.findChildViewById(rootView, id);
      if (viewAllDayScheduleArea == null) {
        break missingId;
      }

      id = R.id.viewDeleteEditingSchedule;
      LinearLayout viewDeleteEditingSchedule = ViewBindings.findChildViewById(rootView, id);
      if (viewDeleteEditingSchedule == null) {
        break missingId;
      }

      id = R.id.viewDeleteEditingScheduleMargin;
      LinearLayout viewDeleteEditingScheduleMargin = ViewBindings.findChildViewById(rootView, id);
      if (viewDeleteEditingScheduleMargin == null) {
        break missingId;
      }

      id = R.id.viewEditScheduleArea;
      RelativeLayout viewEditScheduleArea = ViewBindings.findChildViewById(rootView, id);
      if (viewEditScheduleArea == null) {
        break missingId;
      }

      id = R.id.viewEditScheduleArea_space;
      Space viewEditScheduleAreaSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewEditScheduleAreaSpace == null) {
        break missingId;
      }

      id = R.id.viewEditScheduleEnd;
      RelativeLayout viewEditScheduleEnd = ViewBindings.findChildViewById(rootView, id);
      if (viewEditScheduleEnd == null) {
        break missingId;
      }

      id = R.id.viewEditScheduleEndMargin;
      LinearLayout viewEditScheduleEndMargin = ViewBindings.findChildViewById(rootView, id);
      if (viewEditScheduleEndMargin == null) {
        break missingId;
      }

      id = R.id.viewEditScheduleStart;
      RelativeLayout viewEditScheduleStart = ViewBindings.findChildViewById(rootView, id);
      if (viewEditScheduleStart == null) {
        break missingId;
      }

      id = R.id.viewEditScheduleStartMargin;
      LinearLayout viewEditScheduleStartMargin = ViewBindings.findChildViewById(rootView, id);
      if (viewEditScheduleStartMargin == null) {
        break missingId;
      }

      id = R.id.viewEditingAreaSchedule;
      LinearLayout viewEditingAreaSchedule = ViewBindings.findChildViewById(rootView, id);
      if (viewEditingAreaSchedule == null) {
        break missingId;
      }

      id = R.id.viewScalingAllDayScheduleArea;
      LinearLayout viewScalingAllDayScheduleArea = ViewBindings.findChildViewById(rootView, id);
      if (viewScalingAllDayScheduleArea == null) {
        break missingId;
      }

      // Unlike most Space IDs here, this one has no underscore, so its ID and field name match.
      id = R.id.viewScalingAllDayScheduleAreaSpace;
      Space viewScalingAllDayScheduleAreaSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewScalingAllDayScheduleAreaSpace == null) {
        break missingId;
      }

      id = R.id.viewScrollTimeBottomMargin;
      LinearLayout viewScrollTimeBottomMargin = ViewBindings.findChildViewById(rootView, id);
      if (viewScrollTimeBottomMargin == null) {
        break missingId;
      }

      id = R.id.viewScrollTimeTopMargin;
      LinearLayout viewScrollTimeTopMargin = ViewBindings.findChildViewById(rootView, id);
      if (viewScrollTimeTopMargin == null) {
        break missingId;
      }

      id = R.id.viewTimeArea;
      LinearLayout viewTimeArea = ViewBindings.findChildViewById(rootView, id);
      if (viewTimeArea == null) {
        break missingId;
      }

      // The three weekly_edit_space_* IDs and weekly_space use snake case, and their fields are
      // the camel-case forms.
      id = R.id.weekly_edit_space_end;
      Space weeklyEditSpaceEnd = ViewBindings.findChildViewById(rootView, id);
      if (weeklyEditSpaceEnd == null) {
        break missingId;
      }

      id = R.id.weekly_edit_space_start;
      Space weeklyEditSpaceStart = ViewBindings.findChildViewById(rootView, id);
      if (weeklyEditSpaceStart == null) {
        break missingId;
      }

      id = R.id.weekly_edit_space_top;
      Space weeklyEditSpaceTop = ViewBindings.findChildViewById(rootView, id);
      if (weeklyEditSpaceTop == null) {
        break missingId;
      }

      id = R.id.weekly_space;
      Space weeklySpace = ViewBindings.findChildViewById(rootView, id);
      if (weeklySpace == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. The cast fails with
      // ClassCastException if the layout root is not a RelativeLayout.
      return new SchContentCalendarWeeklyBinding((RelativeLayout) rootView,
          buttonDeleteEditingSchedule, imageScalingAllDayScheduleArrow, binding_item1, binding_item2,
          binding_item3, binding_item4, binding_item5, binding_item6, binding_item7,
          pager, scrollEditSchedule, scrollEditScheduleSpace, scrollTime, textTimeScheduleEnd,
          textTimeScheduleStart, textTimeScheduleTop, timeArea, viewAllDayScheduleArea,
          viewDeleteEditingSchedule, viewDeleteEditingScheduleMargin, viewEditScheduleArea,
          viewEditScheduleAreaSpace, viewEditScheduleEnd, viewEditScheduleEndMargin,
          viewEditScheduleStart, viewEditScheduleStartMargin, viewEditingAreaSchedule,
          viewScalingAllDayScheduleArea, viewScalingAllDayScheduleAreaSpace,
          viewScrollTimeBottomMargin, viewScrollTimeTopMargin, viewTimeArea, weeklyEditSpaceEnd,
          weeklyEditSpaceStart, weeklyEditSpaceTop, weeklySpace);
    }
    // getResourceName turns the integer ID into its full resource name, in package:type/entry
    // form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails at bind time with the name of the first missing required view, so the problem does not
    // surface later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
