/*
 * Holds typed references to the views of the R.layout.sch_fragment_settings_calendar layout, so a
 * caller can reach each view through a field instead of repeated findViewById calls. Control flows
 * one way: either inflate overload builds the view tree, passes its root to bind, and bind looks
 * up every required child by id before handing them all to the private constructor, which only
 * stores them. bind checks the children in a fixed order and stops at the first one it cannot
 * find, throwing a NullPointerException that carries that view's resource name. Once built, an
 * instance never changes, because every field is final and no method writes to any view.
 */
package scheduler.service.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import scheduler.service.R;

/**
 * Implements ViewBinding, so generic code that only knows the interface can still get the inflated
 * root through getRoot. Instances come only from the static inflate and bind methods, because the
 * constructor is private.
 */
public final class SchFragmentSettingsCalendarBinding implements ViewBinding {
  /**
   * Root of the bound view tree, returned by getRoot. bind fills it with the same ConstraintLayout
   * it stores in top, so the two fields always point at one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below refers to a view that bind found by the matching R.id constant. The
   * field's declared type is the type bind asked for at lookup, so a view of any other type under
   * that id makes bind fail instead of leaving a wrongly typed field.
   */
  @NonNull
  public final TextView FontSize;

  @NonNull
  public final ConstraintLayout MoveStartTime;

  @NonNull
  public final TextView MoveStartTimeTitle;

  @NonNull
  public final ConstraintLayout ScheduleStartNotification;

  @NonNull
  public final TextView SelectArrivalTime;

  @NonNull
  public final TextView SelectFontSize;

  @NonNull
  public final TextView SelectMoveStartTime;

  @NonNull
  public final TextView SelectScheduleStartNotification;

  @NonNull
  public final ConstraintLayout arrivalTime;

  @NonNull
  public final TextView arrivalTimeTitle;

  @NonNull
  public final TextView calendarTypeTitle;

  @NonNull
  public final ConstraintLayout defaultDeparture;

  @NonNull
  public final TextView defaultDepartureTitle;

  @NonNull
  public final ConstraintLayout departStartTimeScheduler;

  /**
   * Unlike the other fields this is not a View but a nested binding object. bind builds it by
   * passing the view found under R.id.header to SchIncludeHeaderBinding.bind, so callers reach
   * views inside that included layout through header's own fields.
   */
  @NonNull
  public final SchIncludeHeaderBinding header;

  @NonNull
  public final ImageView iconArrowPlanNotice;

  @NonNull
  public final ImageView iconArrowScheduleNotification;

  @NonNull
  public final ImageView iconArrowSelectCalendarType;

  @NonNull
  public final ImageView iconColor;

  @NonNull
  public final ImageView iconFontSize;

  @NonNull
  public final ImageView iconMoveSearchTypeSelect;

  @NonNull
  public final ImageView iconMoveStartNotification;

  @NonNull
  public final ImageView iconScheduleColorSelect;

  @NonNull
  public final ImageView iconScheduleStampSelect;

  @NonNull
  public final ImageView iconSelectCalendarType;

  @NonNull
  public final ImageView iconSelectFontSize;

  @NonNull
  public final ImageView iconSelectMovePlanArrivalTime;

  @NonNull
  public final ImageView iconSelectMovePlanDepartStartTime;

  @NonNull
  public final ImageView iconSelectMovePlanDeparture;

  @NonNull
  public final ImageView iconSelectMovePlanNotification;

  @NonNull
  public final ImageView iconSelectMovePlanSearchType;

  @NonNull
  public final ImageView iconSelectScheduleColor;

  @NonNull
  public final ImageView iconSelectScheduleNotification;

  @NonNull
  public final ImageView iconSelectScheduleStamp;

  @NonNull
  public final ImageView iconSelectStartWeek;

  @NonNull
  public final ImageView iconStartWeek;

  @NonNull
  public final TextView movePlanMoveSearchTypeTitle;

  @NonNull
  public final TextView movePlanMoveStartTimeTitle;

  @NonNull
  public final ConstraintLayout primaryItemsMovePlanSettings;

  @NonNull
  public final ImageView primaryItemsMovePlanSettingsImage;

  @NonNull
  public final TextView primaryItemsMovePlanSettingsText;

  @NonNull
  public final ConstraintLayout primaryItemsScheduleSettings;

  @NonNull
  public final ImageView primaryItemsScheduleSettingsImage;

  @NonNull
  public final TextView primaryItemsScheduleSettingsText;

  @NonNull
  public final ConstraintLayout primaryItemsScreenSettings;

  @NonNull
  public final ImageView primaryItemsScreenSettingsImage;

  @NonNull
  public final TextView primaryItemsScreenSettingsText;

  /**
   * Typed as RelativeLayout, so the view under R.id.relativeLayout must be a RelativeLayout or one
   * of its subclasses for bind to succeed.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView scheduleColorTitle;

  @NonNull
  public final TextView scheduleNotificationTitle;

  /**
   * Declared as a TextView, not an ImageView, so code that changes this element's look must use
   * TextView calls on it; bind rejects any view under this id that is not a TextView.
   */
  @NonNull
  public final TextView scheduleSettingColorBall;

  @NonNull
  public final TextView scheduleSettingColorText;

  @NonNull
  public final ConstraintLayout scheduleSettingsContainer;

  @NonNull
  public final ConstraintLayout scheduleSettingsContainer1;

  @NonNull
  public final TextView scheduleStampTitle;

  @NonNull
  public final ConstraintLayout screenSettingsContainer;

  /**
   * The ScrollView under R.id.scrollView, found as a descendant of the root and not as the root
   * itself, since the root is cast to ConstraintLayout.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout searchType;

  @NonNull
  public final TextView selectCalendarType;

  @NonNull
  public final TextView selectDefaultDeparture;

  @NonNull
  public final ImageView selectDefaultDepartureArrow;

  @NonNull
  public final ConstraintLayout selectDefaultDepartureArrowLayout;

  @NonNull
  public final TextView selectSearchType;

  @NonNull
  public final ImageView selectStampImage;

  @NonNull
  public final TextView selectStampText;

  @NonNull
  public final TextView selectStartWeek;

  @NonNull
  public final ConstraintLayout settingsCalendarType;

  @NonNull
  public final ConstraintLayout settingsFontSize;

  @NonNull
  public final ConstraintLayout settingsPublicHoliday;

  @NonNull
  public final ConstraintLayout settingsScheduleColor;

  @NonNull
  public final ConstraintLayout settingsScheduleStamp;

  @NonNull
  public final ConstraintLayout settingsStartWeek;

  @NonNull
  public final TextView startWeekTitle;

  /**
   * Both Switch fields are android.widget.Switch, so bind needs the views under these ids to be
   * that class or a subclass of it; a view of another toggle class that does not extend Switch
   * fails the cast.
   */
  @NonNull
  public final Switch switchDepartStartTimeScheduler;

  @NonNull
  public final Switch switchPublicHoliday;

  /**
   * Found by the ids R.id.textView4 and R.id.textView5, like any other child; bind treats them as
   * required TextViews with nothing that sets them apart.
   */
  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView titlePublicHoliday;

  /**
   * No lookup fills this field; bind casts the root passed to it and stores that, so top and
   * getRoot() return the very same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout top;

  private SchFragmentSettingsCalendarBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView FontSize, @NonNull ConstraintLayout MoveStartTime,
      @NonNull TextView MoveStartTimeTitle,
      @NonNull ConstraintLayout ScheduleStartNotification, @NonNull TextView SelectArrivalTime,
      @NonNull TextView SelectFontSize, @NonNull TextView SelectMoveStartTime,
      @NonNull TextView SelectScheduleStartNotification, @NonNull ConstraintLayout arrivalTime,
      @NonNull TextView arrivalTimeTitle, @NonNull TextView calendarTypeTitle,
      @NonNull ConstraintLayout defaultDeparture, @NonNull TextView defaultDepartureTitle,
      @NonNull ConstraintLayout departStartTimeScheduler, @NonNull SchIncludeHeaderBinding header,
      @NonNull ImageView iconArrowPlanNotice, @NonNull ImageView iconArrowScheduleNotification,
      @NonNull ImageView iconArrowSelectCalendarType, @NonNull ImageView iconColor,
      @NonNull ImageView iconFontSize, @NonNull ImageView iconMoveSearchTypeSelect,
      @NonNull ImageView iconMoveStartNotification, @NonNull ImageView iconScheduleColorSelect,
      @NonNull ImageView iconScheduleStampSelect, @NonNull ImageView iconSelectCalendarType,
      @NonNull ImageView iconSelectFontSize, @NonNull ImageView iconSelectMovePlanArrivalTime,
      @NonNull ImageView iconSelectMovePlanDepartStartTime,
      @NonNull ImageView iconSelectMovePlanDeparture,
      @NonNull ImageView iconSelectMovePlanNotification,
      @NonNull ImageView iconSelectMovePlanSearchType,
      @NonNull ImageView iconSelectScheduleColor,
      @NonNull ImageView iconSelectScheduleNotification,
      @NonNull ImageView iconSelectScheduleStamp, @NonNull ImageView iconSelectStartWeek,
      @NonNull ImageView iconStartWeek, @NonNull TextView movePlanMoveSearchTypeTitle,
      @NonNull TextView movePlanMoveStartTimeTitle,
      @NonNull ConstraintLayout primaryItemsMovePlanSettings,
      @NonNull ImageView primaryItemsMovePlanSettingsImage,
      @NonNull TextView primaryItemsMovePlanSettingsText,
      @NonNull ConstraintLayout primaryItemsScheduleSettings,
      @NonNull ImageView primaryItemsScheduleSettingsImage,
      @NonNull TextView primaryItemsScheduleSettingsText,
      @NonNull ConstraintLayout primaryItemsScreenSettings,
      @NonNull ImageView primaryItemsScreenSettingsImage,
      @NonNull TextView primaryItemsScreenSettingsText, @NonNull RelativeLayout relativeLayout,
      @NonNull TextView scheduleColorTitle, @NonNull TextView scheduleNotificationTitle,
      @NonNull TextView scheduleSettingColorBall, @NonNull TextView scheduleSettingColorText,
      @NonNull ConstraintLayout scheduleSettingsContainer,
      @NonNull ConstraintLayout scheduleSettingsContainer1,
      @NonNull TextView scheduleStampTitle,
      @NonNull ConstraintLayout screenSettingsContainer, @NonNull ScrollView scrollView,
      @NonNull ConstraintLayout searchType, @NonNull TextView selectCalendarType,
      @NonNull TextView selectDefaultDeparture, @NonNull ImageView selectDefaultDepartureArrow,
      @NonNull ConstraintLayout selectDefaultDepartureArrowLayout,
      @NonNull TextView selectSearchType, @NonNull ImageView selectStampImage,
      @NonNull TextView selectStampText, @NonNull TextView selectStartWeek,
      @NonNull ConstraintLayout settingsCalendarType,
      @NonNull ConstraintLayout settingsFontSize,
      @NonNull ConstraintLayout settingsPublicHoliday,
      @NonNull ConstraintLayout settingsScheduleColor,
      @NonNull ConstraintLayout settingsScheduleStamp,
      @NonNull ConstraintLayout settingsStartWeek, @NonNull TextView startWeekTitle,
      @NonNull Switch switchDepartStartTimeScheduler, @NonNull Switch switchPublicHoliday,
      @NonNull TextView textView4, @NonNull TextView textView5,
      @NonNull TextView titlePublicHoliday, @NonNull ConstraintLayout top) {
    // Plain field stores follow in the order of the parameter list; none depends on another, so
    // the order only keeps this block easy to match against the fields.
    this.rootView = rootView;
    this.FontSize = FontSize;
    this.MoveStartTime = MoveStartTime;
    this.MoveStartTimeTitle = MoveStartTimeTitle;
    this.ScheduleStartNotification = ScheduleStartNotification;
    this.SelectArrivalTime = SelectArrivalTime;
    this.SelectFontSize = SelectFontSize;
    this.SelectMoveStartTime = SelectMoveStartTime;
    this.SelectScheduleStartNotification = SelectScheduleStartNotification;
    this.arrivalTime = arrivalTime;
    this.arrivalTimeTitle = arrivalTimeTitle;
    this.calendarTypeTitle = calendarTypeTitle;
    this.defaultDeparture = defaultDeparture;
    this.defaultDepartureTitle = defaultDepartureTitle;
    this.departStartTimeScheduler = departStartTimeScheduler;
    // Stores the nested binding built in bind, not the raw header view, which bind does not keep
    // anywhere.
    this.header = header;
    this.iconArrowPlanNotice = iconArrowPlanNotice;
    this.iconArrowScheduleNotification = iconArrowScheduleNotification;
    this.iconArrowSelectCalendarType = iconArrowSelectCalendarType;
    this.iconColor = iconColor;
    this.iconFontSize = iconFontSize;
    this.iconMoveSearchTypeSelect = iconMoveSearchTypeSelect;
    this.iconMoveStartNotification = iconMoveStartNotification;
    this.iconScheduleColorSelect = iconScheduleColorSelect;
    this.iconScheduleStampSelect = iconScheduleStampSelect;
    this.iconSelectCalendarType = iconSelectCalendarType;
    this.iconSelectFontSize = iconSelectFontSize;
    this.iconSelectMovePlanArrivalTime = iconSelectMovePlanArrivalTime;
    this.iconSelectMovePlanDepartStartTime = iconSelectMovePlanDepartStartTime;
    this.iconSelectMovePlanDeparture = iconSelectMovePlanDeparture;
    this.iconSelectMovePlanNotification = iconSelectMovePlanNotification;
    this.iconSelectMovePlanSearchType = iconSelectMovePlanSearchType;
    this.iconSelectScheduleColor = iconSelectScheduleColor;
    this.iconSelectScheduleNotification = iconSelectScheduleNotification;
    this.iconSelectScheduleStamp = iconSelectScheduleStamp;
    this.iconSelectStartWeek = iconSelectStartWeek;
    this.iconStartWeek = iconStartWeek;
    this.movePlanMoveSearchTypeTitle = movePlanMoveSearchTypeTitle;
    this.movePlanMoveStartTimeTitle = movePlanMoveStartTimeTitle;
    this.primaryItemsMovePlanSettings = primaryItemsMovePlanSettings;
    this.primaryItemsMovePlanSettingsImage = primaryItemsMovePlanSettingsImage;
    this.primaryItemsMovePlanSettingsText = primaryItemsMovePlanSettingsText;
    this.primaryItemsScheduleSettings = primaryItemsScheduleSettings;
    this.primaryItemsScheduleSettingsImage = primaryItemsScheduleSettingsImage;
    this.primaryItemsScheduleSettingsText = primaryItemsScheduleSettingsText;
    this.primaryItemsScreenSettings = primaryItemsScreenSettings;
    this.primaryItemsScreenSettingsImage = primaryItemsScreenSettingsImage;
    this.primaryItemsScreenSettingsText = primaryItemsScreenSettingsText;
    this.relativeLayout = relativeLayout;
    this.scheduleColorTitle = scheduleColorTitle;
    this.scheduleNotificationTitle = scheduleNotificationTitle;
    this.scheduleSettingColorBall = scheduleSettingColorBall;
    this.scheduleSettingColorText = scheduleSettingColorText;
    this.scheduleSettingsContainer = scheduleSettingsContainer;
    this.scheduleSettingsContainer1 = scheduleSettingsContainer1;
    this.scheduleStampTitle = scheduleStampTitle;
    this.screenSettingsContainer = screenSettingsContainer;
    this.scrollView = scrollView;
    this.searchType = searchType;
    this.selectCalendarType = selectCalendarType;
    this.selectDefaultDeparture = selectDefaultDeparture;
    this.selectDefaultDepartureArrow = selectDefaultDepartureArrow;
    this.selectDefaultDepartureArrowLayout = selectDefaultDepartureArrowLayout;
    this.selectSearchType = selectSearchType;
    this.selectStampImage = selectStampImage;
    this.selectStampText = selectStampText;
    this.selectStartWeek = selectStartWeek;
    this.settingsCalendarType = settingsCalendarType;
    this.settingsFontSize = settingsFontSize;
    this.settingsPublicHoliday = settingsPublicHoliday;
    this.settingsScheduleColor = settingsScheduleColor;
    this.settingsScheduleStamp = settingsScheduleStamp;
    this.settingsStartWeek = settingsStartWeek;
    this.startWeekTitle = startWeekTitle;
    this.switchDepartStartTimeScheduler = switchDepartStartTimeScheduler;
    this.switchPublicHoliday = switchPublicHoliday;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.titlePublicHoliday = titlePublicHoliday;
    this.top = top;
  }

  /**
   * Returns the root stored at build time with no lookup or allocation, so repeated calls give the
   * same object, which is also the one held in top.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent; the root is then not attached to anything and gets no
   * layout params from a parent, so a caller who later adds it to a container supplies params
   * there.
   */
  @NonNull
  public static SchFragmentSettingsCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null with attachToParent false means the three-argument overload never reaches
    // addView, so this path cannot fail on a missing parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally adds it to parent, then binds it. When attachToParent is true,
   * parent must be non-null, because addView is called on it directly. The result has the same
   * lookups and failure rules as bind, since it is what bind returns.
   */
  @NonNull
  public static SchFragmentSettingsCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and does any attaching below. parent is still given so
    // the inflater can build layout params for the root that suit that parent, and root stays the
    // inflated layout's own root instead of the parent, which bind needs in order to cast it to
    // ConstraintLayout.
    View root = inflater.inflate(R.layout.sch_fragment_settings_calendar, parent, false);
    // Attaching here, after inflation, means addView uses the layout params the inflater made from
    // parent. It happens before bind runs, so the root is already in parent if a later lookup
    // fails and bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups run against the new root, so a layout missing any required id fails at inflate time
    // and not later when a field is used.
    return bind(root);
  }

  /**
   * Builds a binding over a view tree that is already inflated. rootView must be a
   * ConstraintLayout and must contain every required id among its descendants. Each lookup that
   * returns null leaves the labeled block at once, and the code after the block turns the id of
   * that lookup into an exception message. The cast of rootView happens only after every lookup
   * has passed, so a missing child is reported before a wrong root type is.
   */
  @NonNull
  public static SchFragmentSettingsCalendarBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, declared outside the labeled block so the error code after the
    // block can still read it. At every break it holds the id of the lookup that just returned
    // null.
    int id;
    // Labeled block used as a forward jump: break missingId skips the return at the end of the
    // block and lands on the code that builds the error. The block's only normal exit is that
    // return, so the code after it runs only when some lookup failed.
    missingId: {
      // Each lookup writes its id first and then searches, which is what lets the error path name
      // the view that was not found. Moving the assignment after the search would make the message
      // name the previous id.
      id = R.id.Font_Size;
      // ViewBindings.findChildViewById searches among rootView's descendants for the id and is
      // generic in its return type, so the assignment to a TextView casts the result. A view with
      // this id that is not a TextView therefore throws ClassCastException here, not the
      // NullPointerException that a missing view gets. If the tree holds the same id more than
      // once, the first match found while walking rootView's children in order is the one bound.
      TextView FontSize = ViewBindings.findChildViewById(rootView, id);
      // Worked case: if Font_Size is present but Move_Start_Time is missing, this check passes and
      // the next one breaks with id equal to R.id.Move_Start_Time. The error then names
      // Move_Start_Time, and no lookup after it runs.
      if (FontSize == null) {
        break missingId;
      }

      id = R.id.Move_Start_Time;
      ConstraintLayout MoveStartTime = ViewBindings.findChildViewById(rootView, id);
      if (MoveStartTime == null) {
        break missingId;
      }

      id = R.id.Move_Start_Time_Title;
      TextView MoveStartTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (MoveStartTimeTitle == null) {
        break missingId;
      }

      id = R.id.Schedule_Start_Notification;
      ConstraintLayout ScheduleStartNotification = ViewBindings.findChildViewById(rootView, id);
      if (ScheduleStartNotification == null) {
        break missingId;
      }

      id = R.id.Select_Arrival_Time;
      TextView SelectArrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (SelectArrivalTime == null) {
        break missingId;
      }

      id = R.id.Select_Font_Size;
      TextView SelectFontSize = ViewBindings.findChildViewById(rootView, id);
      if (SelectFontSize == null) {
        break missingId;
      }

      id = R.id.Select_Move_Start_Time;
      TextView SelectMoveStartTime = ViewBindings.findChildViewById(rootView, id);
      if (SelectMoveStartTime == null) {
        break missingId;
      }

      id = R.id.Select_Schedule_Start_Notification;
      TextView SelectScheduleStartNotification = ViewBindings.findChildViewById(rootView, id);
      if (SelectScheduleStartNotification == null) {
        break missingId;
      }

      id = R.id.arrival_time;
      ConstraintLayout arrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (arrivalTime == null) {
        break missingId;
      }

      id = R.id.arrival_time_title;
      TextView arrivalTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (arrivalTimeTitle == null) {
        break missingId;
      }

      id = R.id.calendar_type_title;
      TextView calendarTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (calendarTypeTitle == null) {
        break missingId;
      }

      id = R.id.default_departure;
      ConstraintLayout defaultDeparture = ViewBindings.findChildViewById(rootView, id);
      if (defaultDeparture == null) {
        break missingId;
      }

      id = R.id.default_departure_title;
      TextView defaultDepartureTitle = ViewBindings.findChildViewById(rootView, id);
      if (defaultDepartureTitle == null) {
        break missingId;
      }

      id = R.id.depart_start_time_scheduler;
      ConstraintLayout departStartTimeScheduler = ViewBindings.findChildViewById(rootView, id);
      if (departStartTimeScheduler == null) {
        break missingId;
      }

      // The header lookup works like the others but keeps the result as a plain View, because it
      // is handed to another binding class and not stored as a widget type here.
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested binding is built before the lookups that follow, so whatever
      // SchIncludeHeaderBinding.bind does with the header view happens even if a later lookup in
      // this method fails.
      SchIncludeHeaderBinding binding_header = SchIncludeHeaderBinding.bind(header);

      id = R.id.icon_arrow_plan_notice;
      ImageView iconArrowPlanNotice = ViewBindings.findChildViewById(rootView, id);
      if (iconArrowPlanNotice == null) {
        break missingId;
      }

      id = R.id.icon_arrow_schedule_notification;
      ImageView iconArrowScheduleNotification = ViewBindings.findChildViewById(rootView, id);
      if (iconArrowScheduleNotification == null) {
        break missingId;
      }

      id = R.id.icon_arrow_select_calendar_type;
      ImageView iconArrowSelectCalendarType = ViewBindings.findChildViewById(rootView, id);
      if (iconArrowSelectCalendarType == null) {
        break missingId;
      }

      id = R.id.icon_color;
      ImageView iconColor = ViewBindings.findChildViewById(rootView, id);
      if (iconColor == null) {
        break missingId;
      }

      id = R.id.icon_font_size;
      ImageView iconFontSize = ViewBindings.findChildViewById(rootView, id);
      if (iconFontSize == null) {
        break missingId;
      }

      id = R.id.icon_move_search_type_select;
      ImageView iconMoveSearchTypeSelect = ViewBindings.findChildViewById(rootView, id);
      if (iconMoveSearchTypeSelect == null) {
        break missingId;
      }

      id = R.id.icon_move_start_notification;
      ImageView iconMoveStartNotification = ViewBindings.findChildViewById(rootView, id);
      if (iconMoveStartNotification == null) {
        break missingId;
      }

      id = R.id.icon_schedule_color_select;
      ImageView iconScheduleColorSelect = ViewBindings.findChildViewById(rootView, id);
      if (iconScheduleColorSelect == null) {
        break missingId;
      }

      id = R.id.icon_schedule_stamp_select;
      ImageView iconScheduleStampSelect = ViewBindings.findChildViewById(rootView, id);
      if (iconScheduleStampSelect == null) {
        break missingId;
      }

      id = R.id.icon_select_calendar_type;
      ImageView iconSelectCalendarType = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectCalendarType == null) {
        break missingId;
      }

      // The id name mixes lower and upper case in its last part; it must match the id in the
      // layout exactly, or this lookup returns null and bind fails on it.
      id = R.id.icon_select_Font_Size;
      ImageView iconSelectFontSize = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectFontSize == null) {
        break missingId;
      }

      id = R.id.icon_select_move_plan_arrival_time;
      ImageView iconSelectMovePlanArrivalTime = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectMovePlanArrivalTime == null) {
        break missingId;
      }

      id = R.id.icon_select_move_plan_depart_start_time;
      ImageView iconSelectMovePlanDepartStartTime = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectMovePlanDepartStartTime == null) {
        break missingId;
      }

      id = R.id.icon_select_move_plan_departure;
      ImageView iconSelectMovePlanDeparture = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectMovePlanDeparture == null) {
        break missingId;
      }

      id = R.id.icon_select_move_plan_notification;
      ImageView iconSelectMovePlanNotification = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectMovePlanNotification == null) {
        break missingId;
      }

      id = R.id.icon_select_move_plan_search_type;
      ImageView iconSelectMovePlanSearchType = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectMovePlanSearchType == null) {
        break missingId;
      }

      id = R.id.icon_select_schedule_color;
      ImageView iconSelectScheduleColor = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectScheduleColor == null) {
        break missingId;
      }

      id = R.id.icon_select_schedule_notification;
      ImageView iconSelectScheduleNotification = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectScheduleNotification == null) {
        break missingId;
      }

      id = R.id.icon_select_schedule_stamp;
      ImageView iconSelectScheduleStamp = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectScheduleStamp == null) {
        break missingId;
      }

      id = R.id.icon_select_start_week;
      ImageView iconSelectStartWeek = ViewBindings.findChildViewById(rootView, id);
      if (iconSelectStartWeek == null) {
        break missingId;
      }

      id = R.id.icon_start_week;
      ImageView iconStartWeek = ViewBindings.findChildViewById(rootView, id);
      if (iconStartWeek == null) {
        break missingId;
      }

      id = R.id.move_plan_move_search_type_title;
      TextView movePlanMoveSearchTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (movePlanMoveSearchTypeTitle == null) {
        break missingId;
      }

      id = R.id.move_plan_move_start_time_title;
      TextView movePlanMoveStartTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (movePlanMoveStartTimeTitle == null) {
        break missingId;
      }

      id = R.id.primary_items_move_plan_settings;
      ConstraintLayout primaryItemsMovePlanSettings = ViewBindings.findChildViewById(rootView, id);
      if (primaryItemsMovePlanSettings == null) {
        break missingId;
      }

      id = R.id.primary_items_move_plan_settings_image;
      ImageView primaryItemsMovePlanSettingsImage = ViewBindings.findChildViewById(rootView, id);
      if (primaryItemsMovePlanSettingsImage == null) {
        break missingId;
      }

      id = R.id.primary_items_move_plan_settings_text;
      TextView primaryItemsMovePlanSettingsText = ViewBindings.findChildViewById(rootView, id);
      if (primaryItemsMovePlanSettingsText == null) {
        break missingId;
      }

      id = R.id.primary_items_schedule_settings;
      ConstraintLayout primaryItemsScheduleSettings = ViewBindings.findChildViewById(rootView, id);
      if (primaryItemsScheduleSettings == null) {
        break missingId;
      }

      id = R.id.primary_items_schedule_settings_image;
      ImageView primaryItemsScheduleSettingsImage = ViewBindings.findChildViewById(rootView, id);
      if (primaryItemsScheduleSettingsImage == null) {
        break missingId;
      }

      id = R.id.primary_items_schedule_settings_text;
      TextView primaryItemsScheduleSettingsText = ViewBindings.findChildViewById(rootView, id);
      if (primaryItemsScheduleSettingsText == null) {
        break missingId;
      }

      id = R.id.primary_items_screen_settings;
      ConstraintLayout primaryItemsScreenSettings = ViewBindings.findChildViewById(rootView, id);
      if (primaryItemsScreenSettings == null) {
        break missingId;
      }

      id = R.id.primary_items_screen_settings_image;
      ImageView primaryItemsScreenSettingsImage = ViewBindings.findChildViewById(rootView, id);
      if (primaryItemsScreenSettingsImage == null) {
        break missingId;
      }

      id = R.id.primary_items_screen_settings_text;
      TextView primaryItemsScreenSettingsText = ViewBindings.findChildViewById(rootView, id);
      if (primaryItemsScreenSettingsText == null) {
        break missingId;
      }

      // A RelativeLayout lookup works like the ConstraintLayout ones; only the cast type on the
      // left side differs, and a view of another layout class under this id would throw
      // ClassCastException.
      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.schedule_color_title;
      TextView scheduleColorTitle = ViewBindings.findChildViewById(rootView, id);
      if (scheduleColorTitle == null) {
        break missingId;
      }

      id = R.id.schedule_notification_title;
      TextView scheduleNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (scheduleNotificationTitle == null) {
        break missingId;
      }

      id = R.id.schedule_setting_color_ball;
      TextView scheduleSettingColorBall = ViewBindings.findChildViewById(rootView, id);
      if (scheduleSettingColorBall == null) {
        break missingId;
      }

      id = R.id.schedule_setting_color_text;
      TextView scheduleSettingColorText = ViewBindings.findChildViewById(rootView, id);
      if (scheduleSettingColorText == null) {
        break missingId;
      }

      id = R.id.schedule_settings_container;
      ConstraintLayout scheduleSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (scheduleSettingsContainer == null) {
        break missingId;
      }

      id = R.id.schedule_settings_container1;
      ConstraintLayout scheduleSettingsContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (scheduleSettingsContainer1 == null) {
        break missingId;
      }

      id = R.id.schedule_stamp_title;
      TextView scheduleStampTitle = ViewBindings.findChildViewById(rootView, id);
      if (scheduleStampTitle == null) {
        break missingId;
      }

      id = R.id.screen_settings_container;
      ConstraintLayout screenSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (screenSettingsContainer == null) {
        break missingId;
      }

      // Looked up as a child of the root; because the ScrollView is not the root, the root's own
      // type does not depend on it.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.search_type;
      ConstraintLayout searchType = ViewBindings.findChildViewById(rootView, id);
      if (searchType == null) {
        break missingId;
      }

      id = R.id.select_calendar_type;
      TextView selectCalendarType = ViewBindings.findChildViewById(rootView, id);
      if (selectCalendarType == null) {
        break missingId;
      }

      id = R.id.select_default_departure;
      TextView selectDefaultDeparture = ViewBindings.findChildViewById(rootView, id);
      if (selectDefaultDeparture == null) {
        break missingId;
      }

      id = R.id.select_default_departure_arrow;
      ImageView selectDefaultDepartureArrow = ViewBindings.findChildViewById(rootView, id);
      if (selectDefaultDepartureArrow == null) {
        break missingId;
      }

      id = R.id.select_default_departure_arrow_layout;
      ConstraintLayout selectDefaultDepartureArrowLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectDefaultDepartureArrowLayout == null) {
        break missingId;
      }

      id = R.id.select_search_type;
      TextView selectSearchType = ViewBindings.findChildViewById(rootView, id);
      if (selectSearchType == null) {
        break missingId;
      }

      id = R.id.select_stamp_image;
      ImageView selectStampImage = ViewBindings.findChildViewById(rootView, id);
      if (selectStampImage == null) {
        break missingId;
      }

      id = R.id.select_stamp_text;
      TextView selectStampText = ViewBindings.findChildViewById(rootView, id);
      if (selectStampText == null) {
        break missingId;
      }

      id = R.id.select_start_week;
      TextView selectStartWeek = ViewBindings.findChildViewById(rootView, id);
      if (selectStartWeek == null) {
        break missingId;
      }

      id = R.id.settings_calendar_type;
      ConstraintLayout settingsCalendarType = ViewBindings.findChildViewById(rootView, id);
      if (settingsCalendarType == null) {
        break missingId;
      }

      id = R.id.settings_font_size;
      ConstraintLayout settingsFontSize = ViewBindings.findChildViewById(rootView, id);
      if (settingsFontSize == null) {
        break missingId;
      }

      id = R.id.settings_public_holiday;
      ConstraintLayout settingsPublicHoliday = ViewBindings.findChildViewById(rootView, id);
      if (settingsPublicHoliday == null) {
        break missingId;
      }

      id = R.id.settings_schedule_color;
      ConstraintLayout settingsScheduleColor = ViewBindings.findChildViewById(rootView, id);
      if (settingsScheduleColor == null) {
        break missingId;
      }

      id = R.id.settings_schedule_stamp;
      ConstraintLayout settingsScheduleStamp = ViewBindings.findChildViewById(rootView, id);
      if (settingsScheduleStamp == null) {
        break missingId;
      }

      id = R.id.settings_start_week;
      ConstraintLayout settingsStartWeek = ViewBindings.findChildViewById(rootView, id);
      if (settingsStartWeek == null) {
        break missingId;
      }

      id = R.id.start_week_title;
      TextView startWeekTitle = ViewBindings.findChildViewById(rootView, id);
      if (startWeekTitle == null) {
        break missingId;
      }

      // Lookups for the Switch fields work like the others; a toggle view under these ids that is
      // not a Switch fails at the cast on assignment.
      id = R.id.switch_depart_start_time_scheduler;
      Switch switchDepartStartTimeScheduler = ViewBindings.findChildViewById(rootView, id);
      if (switchDepartStartTimeScheduler == null) {
        break missingId;
      }

      id = R.id.switch_public_holiday;
      Switch switchPublicHoliday = ViewBindings.findChildViewById(rootView, id);
      if (switchPublicHoliday == null) {
        break missingId;
      }

      // Generic ids are looked up like named ones and are just as required; removing such a view
      // from the layout makes every bind of this layout throw.
      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      // Last lookup in the chain; if it passes, every required child was found and only the root
      // cast below is left.
      id = R.id.title_public_holiday;
      TextView titlePublicHoliday = ViewBindings.findChildViewById(rootView, id);
      if (titlePublicHoliday == null) {
        break missingId;
      }

      // Casts the root for the top field. If rootView is not a ConstraintLayout this throws
      // ClassCastException, which is not caught and so reaches the caller instead of the
      // missing-id message.
      ConstraintLayout top = (ConstraintLayout) rootView;

      // Argument order must match the constructor's parameter order, since several neighbours
      // share a type and the compiler would accept two of them swapped. The root is cast again for
      // the rootView parameter, giving the same object as top. binding_header, not the raw header
      // view, is what is passed.
      return new SchFragmentSettingsCalendarBinding((ConstraintLayout) rootView, FontSize,
          MoveStartTime, MoveStartTimeTitle, ScheduleStartNotification, SelectArrivalTime,
          SelectFontSize, SelectMoveStartTime, SelectScheduleStartNotification, arrivalTime,
          arrivalTimeTitle, calendarTypeTitle, defaultDeparture, defaultDepartureTitle,
          departStartTimeScheduler, binding_header, iconArrowPlanNotice,
          iconArrowScheduleNotification, iconArrowSelectCalendarType, iconColor, iconFontSize,
          iconMoveSearchTypeSelect, iconMoveStartNotification, iconScheduleColorSelect,
          iconScheduleStampSelect, iconSelectCalendarType, iconSelectFontSize,
          iconSelectMovePlanArrivalTime, iconSelectMovePlanDepartStartTime,
          iconSelectMovePlanDeparture, iconSelectMovePlanNotification,
          iconSelectMovePlanSearchType, iconSelectScheduleColor, iconSelectScheduleNotification,
          iconSelectScheduleStamp, iconSelectStartWeek, iconStartWeek,
          movePlanMoveSearchTypeTitle, movePlanMoveStartTimeTitle, primaryItemsMovePlanSettings,
          primaryItemsMovePlanSettingsImage, primaryItemsMovePlanSettingsText,
          primaryItemsScheduleSettings, primaryItemsScheduleSettingsImage,
          primaryItemsScheduleSettingsText, primaryItemsScreenSettings,
          primaryItemsScreenSettingsImage, primaryItemsScreenSettingsText, relativeLayout,
          scheduleColorTitle, scheduleNotificationTitle, scheduleSettingColorBall,
          scheduleSettingColorText, scheduleSettingsContainer, scheduleSettingsContainer1,
          scheduleStampTitle, screenSettingsContainer, scrollView, searchType, selectCalendarType,
          selectDefaultDeparture, selectDefaultDepartureArrow, selectDefaultDepartureArrowLayout,
          selectSearchType, selectStampImage, selectStampText, selectStartWeek,
          settingsCalendarType, settingsFontSize, settingsPublicHoliday, settingsScheduleColor,
          settingsScheduleStamp, settingsStartWeek, startWeekTitle, switchDepartStartTimeScheduler,
          switchPublicHoliday, textView4, textView5, titlePublicHoliday, top);
    }
    // Reached only through a break, so id is the first required id not found. getResourceName
    // turns the numeric id into its full resource name, which makes the message point at the
    // layout entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException with the prefix followed by the resource name, so callers
    // that catch by type see a null-related failure even though no null was dereferenced.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
