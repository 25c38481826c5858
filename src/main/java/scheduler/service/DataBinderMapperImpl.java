/*
 * Turns a layout resource id plus an inflated root view into the matching ViewDataBinding for the
 * 18 layouts listed here, and also maps tag strings to layout ids and variable ids to names.
 * getDataBinder first maps the layout id to a dense local id through INTERNAL_LAYOUT_ID_LOOKUP. It
 * then checks the view's tag and switches on that local id to pick the binding class. getLayoutId
 * works in the other direction through InnerLayoutIdLookup, and convertBrIdToString reads
 * InnerBrLookup. The tables are static and only read after their static initializers run, so
 * adding a layout means updating the constants, both lookups and the switch together.
 */
package scheduler.service;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import scheduler.service.databinding.LayoutCarouselBindingImpl;
import scheduler.service.databinding.SchContentCalendarDailyBindingImpl;
import scheduler.service.databinding.SchContentModalBindingImpl;
import scheduler.service.databinding.SchFragmentCalendarListBindingImpl;
import scheduler.service.databinding.SchFragmentCalendarMonthlyChildBindingImpl;
import scheduler.service.databinding.SchFragmentCalendarWeeklyBindingImpl;
import scheduler.service.databinding.SchFragmentDialogDateTimePickerBindingImpl;
import scheduler.service.databinding.SchFragmentMovementDetailsBindingImpl;
import scheduler.service.databinding.SchFragmentRegisterContentBindingImpl;
import scheduler.service.databinding.SchFragmentRegisterLocationBindingImpl;
import scheduler.service.databinding.SchFragmentScheduleBindingImpl;
import scheduler.service.databinding.SchFragmentScheduleConfirmBindingImpl;
import scheduler.service.databinding.SchFragmentSelectLayoutBindingImpl;
import scheduler.service.databinding.SchFragmentTutorialBindingImpl;
import scheduler.service.databinding.SchIncludeHeaderBindingImpl;
import scheduler.service.databinding.SchIncludeScheduleConfirmDetailItemBindingImpl;
import scheduler.service.databinding.SchIncludeWeeklyViewDayAreaBindingImpl;
import scheduler.service.databinding.SchItemScheduleViewBindingImpl;

/**
 * Serves only this package's layouts, and names one further mapper through collectDependencies.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run densely from 1 to 18, one per layout, and 0 stays unused because
   * SparseIntArray.get returns 0 for an absent key, which getDataBinder reads as "not one of these
   * layouts".
   */
  private static final int LAYOUT_LAYOUTCAROUSEL = 1;

  private static final int LAYOUT_SCHCONTENTCALENDARDAILY = 2;

  private static final int LAYOUT_SCHCONTENTMODAL = 3;

  private static final int LAYOUT_SCHFRAGMENTCALENDARLIST = 4;

  private static final int LAYOUT_SCHFRAGMENTCALENDARMONTHLYCHILD = 5;

  private static final int LAYOUT_SCHFRAGMENTCALENDARWEEKLY = 6;

  private static final int LAYOUT_SCHFRAGMENTDIALOGDATETIMEPICKER = 7;

  private static final int LAYOUT_SCHFRAGMENTMOVEMENTDETAILS = 8;

  private static final int LAYOUT_SCHFRAGMENTREGISTERCONTENT = 9;

  private static final int LAYOUT_SCHFRAGMENTREGISTERLOCATION = 10;

  private static final int LAYOUT_SCHFRAGMENTSCHEDULE = 11;

  private static final int LAYOUT_SCHFRAGMENTSCHEDULECONFIRM = 12;

  private static final int LAYOUT_SCHFRAGMENTSELECTLAYOUT = 13;

  private static final int LAYOUT_SCHFRAGMENTTUTORIAL = 14;

  private static final int LAYOUT_SCHINCLUDEHEADER = 15;

  private static final int LAYOUT_SCHINCLUDESCHEDULECONFIRMDETAILITEM = 16;

  private static final int LAYOUT_SCHINCLUDEWEEKLYVIEWDAYAREA = 17;

  private static final int LAYOUT_SCHITEMSCHEDULEVIEW = 18;

  /**
   * Keys are R.layout resource ids and values are the local ids 1 to 18 that the switch cases use;
   * the capacity of 18 equals the number of entries put below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(18);

  static {
    // A layout left out of these puts gets 0 from the lookup, so getDataBinder returns null for it
    // even if a switch case exists.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_carousel, LAYOUT_LAYOUTCAROUSEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_content_calendar_daily, LAYOUT_SCHCONTENTCALENDARDAILY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_content_modal, LAYOUT_SCHCONTENTMODAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_fragment_calendar_list, LAYOUT_SCHFRAGMENTCALENDARLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_fragment_calendar_monthly_child, LAYOUT_SCHFRAGMENTCALENDARMONTHLYCHILD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_fragment_calendar_weekly, LAYOUT_SCHFRAGMENTCALENDARWEEKLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_fragment_dialog_date_time_picker, LAYOUT_SCHFRAGMENTDIALOGDATETIMEPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_fragment_movement_details, LAYOUT_SCHFRAGMENTMOVEMENTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_fragment_register_content, LAYOUT_SCHFRAGMENTREGISTERCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_fragment_register_location, LAYOUT_SCHFRAGMENTREGISTERLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_fragment_schedule, LAYOUT_SCHFRAGMENTSCHEDULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_fragment_schedule_confirm, LAYOUT_SCHFRAGMENTSCHEDULECONFIRM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_fragment_select_layout, LAYOUT_SCHFRAGMENTSELECTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_fragment_tutorial, LAYOUT_SCHFRAGMENTTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_include_header, LAYOUT_SCHINCLUDEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_include_schedule_confirm_detail_item, LAYOUT_SCHINCLUDESCHEDULECONFIRMDETAILITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_include_weekly_view_day_area, LAYOUT_SCHINCLUDEWEEKLYVIEWDAYAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.sch_item_schedule_view, LAYOUT_SCHITEMSCHEDULEVIEW);
  }

  /**
   * Returns null when layoutId is not one of the 18 layouts here, and otherwise either returns a
   * new binding or throws, so a known id never yields null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an unknown id, SparseIntArray.get returns its default of 0; for example an id from
    // another module gives 0 and the method skips straight to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked only after the id is known to belong here, so untagged views of other
      // layouts still get null rather than an exception.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // There is no default branch, and none is needed: the lookup only ever yields 1 to 18, and
      // each of those values has a case, so no known id falls through.
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTCAROUSEL: {
          // The literal is the receiver of equals, so a tag that is not a String, or one for
          // another layout, simply fails the match instead of raising a cast error.
          if("layout/layout_carousel_0".equals(tag)) {
            return new LayoutCarouselBindingImpl(component, view);
          }
          // String concatenation calls the tag's toString, so the message shows whatever object
          // was set as the tag.
          throw new IllegalArgumentException("The tag for layout_carousel is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHCONTENTCALENDARDAILY: {
          if("layout/sch_content_calendar_daily_0".equals(tag)) {
            return new SchContentCalendarDailyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_content_calendar_daily is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHCONTENTMODAL: {
          if("layout/sch_content_modal_0".equals(tag)) {
            return new SchContentModalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_content_modal is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHFRAGMENTCALENDARLIST: {
          if("layout/sch_fragment_calendar_list_0".equals(tag)) {
            return new SchFragmentCalendarListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_fragment_calendar_list is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHFRAGMENTCALENDARMONTHLYCHILD: {
          if("layout/sch_fragment_calendar_monthly_child_0".equals(tag)) {
            return new SchFragmentCalendarMonthlyChildBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_fragment_calendar_monthly_child is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHFRAGMENTCALENDARWEEKLY: {
          if("layout/sch_fragment_calendar_weekly_0".equals(tag)) {
            return new SchFragmentCalendarWeeklyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_fragment_calendar_weekly is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHFRAGMENTDIALOGDATETIMEPICKER: {
          if("layout/sch_fragment_dialog_date_time_picker_0".equals(tag)) {
            return new SchFragmentDialogDateTimePickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_fragment_dialog_date_time_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHFRAGMENTMOVEMENTDETAILS: {
          if("layout/sch_fragment_movement_details_0".equals(tag)) {
            return new SchFragmentMovementDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_fragment_movement_details is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHFRAGMENTREGISTERCONTENT: {
          if("layout/sch_fragment_register_content_0".equals(tag)) {
            return new SchFragmentRegisterContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_fragment_register_content is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHFRAGMENTREGISTERLOCATION: {
          if("layout/sch_fragment_register_location_0".equals(tag)) {
            return new SchFragmentRegisterLocationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_fragment_register_location is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHFRAGMENTSCHEDULE: {
          if("layout/sch_fragment_schedule_0".equals(tag)) {
            return new SchFragmentScheduleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_fragment_schedule is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHFRAGMENTSCHEDULECONFIRM: {
          if("layout/sch_fragment_schedule_confirm_0".equals(tag)) {
            return new SchFragmentScheduleConfirmBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_fragment_schedule_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHFRAGMENTSELECTLAYOUT: {
          if("layout/sch_fragment_select_layout_0".equals(tag)) {
            return new SchFragmentSelectLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_fragment_select_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHFRAGMENTTUTORIAL: {
          if("layout/sch_fragment_tutorial_0".equals(tag)) {
            return new SchFragmentTutorialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_fragment_tutorial is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHINCLUDEHEADER: {
          if("layout/sch_include_header_0".equals(tag)) {
            return new SchIncludeHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_include_header is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHINCLUDESCHEDULECONFIRMDETAILITEM: {
          if("layout/sch_include_schedule_confirm_detail_item_0".equals(tag)) {
            return new SchIncludeScheduleConfirmDetailItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_include_schedule_confirm_detail_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHINCLUDEWEEKLYVIEWDAYAREA: {
          if("layout/sch_include_weekly_view_day_area_0".equals(tag)) {
            return new SchIncludeWeeklyViewDayAreaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_include_weekly_view_day_area is invalid. Received: " + tag);
        }
        // Like each case above, the expected tag is "layout/" plus the layout name plus "_0", the
        // same string InnerLayoutIdLookup maps back to this layout's id.
        case  LAYOUT_SCHITEMSCHEDULEVIEW: {
          if("layout/sch_item_schedule_view_0".equals(tag)) {
            return new SchItemScheduleViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for sch_item_schedule_view is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the local id is 0, that is when the layout id is not in
    // INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * For a layout given as several root views, this version returns null for every input, so none
   * of the 18 layouts here gets a binding through this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which avoids an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; for a known layout id, a missing tag throws, and any
      // other outcome falls through to null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a root tag string to its R.layout id, returning 0 for a null tag or an unknown one; for
   * example "layout/sch_include_header_0" gives R.layout.sch_include_header.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first use of InnerLayoutIdLookup initializes that class, so its table is built lazily on
    // the first call, not when this mapper loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null test comes before unboxing, because an unknown tag makes HashMap.get return null,
    // and unboxing null would throw.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Converts a variable id from BR back to its name; for example 7 gives "viewModel", and an id
   * with no entry, such as 8, gives null, because SparseArray.get returns null for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list, whose size matches the initial capacity of 1 given to the
   * ArrayList.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The mapper from the base adapters package is created new on each call; nothing is cached
    // here.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the id-to-name table, built on first access by convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 8 matches the eight ids, 0 through 7, put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(8);

    static {
      // Each pair must agree with the constant of the same name in BR, or convertBrIdToString
      // reports the wrong name for that id.
      sKeys.put(0, "_all");
      sKeys.put(1, "confirmDetailModel");
      sKeys.put(2, "onCheckedChange");
      sKeys.put(3, "onClick");
      sKeys.put(4, "onClickLayout");
      sKeys.put(5, "onClickSelectWeek");
      sKeys.put(6, "scheduleConfirmModel");
      sKeys.put(7, "viewModel");
    }
  }

  /**
   * Holder for the tag-to-layout table, built on first access by getLayoutId.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 18 is the number of tag strings put below, one per layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      // Each key must equal, character for character, the tag that the switch in getDataBinder
      // compares against for the same layout.
      sKeys.put("layout/layout_carousel_0", R.layout.layout_carousel);
      sKeys.put("layout/sch_content_calendar_daily_0", R.layout.sch_content_calendar_daily);
      sKeys.put("layout/sch_content_modal_0", R.layout.sch_content_modal);
      sKeys.put("layout/sch_fragment_calendar_list_0", R.layout.sch_fragment_calendar_list);
      sKeys.put("layout/sch_fragment_calendar_monthly_child_0", R.layout.sch_fragment_calendar_monthly_child);
      sKeys.put("layout/sch_fragment_calendar_weekly_0", R.layout.sch_fragment_calendar_weekly);
      sKeys.put("layout/sch_fragment_dialog_date_time_picker_0", R.layout.sch_fragment_dialog_date_time_picker);
      sKeys.put("layout/sch_fragment_movement_details_0", R.layout.sch_fragment_movement_details);
      sKeys.put("layout/sch_fragment_register_content_0", R.layout.sch_fragment_register_content);
      sKeys.put("layout/sch_fragment_register_location_0", R.layout.sch_fragment_register_location);
      sKeys.put("layout/sch_fragment_schedule_0", R.layout.sch_fragment_schedule);
      sKeys.put("layout/sch_fragment_schedule_confirm_0", R.layout.sch_fragment_schedule_confirm);
      sKeys.put("layout/sch_fragment_select_layout_0", R.layout.sch_fragment_select_layout);
      sKeys.put("layout/sch_fragment_tutorial_0", R.layout.sch_fragment_tutorial);
      sKeys.put("layout/sch_include_header_0", R.layout.sch_include_header);
      sKeys.put("layout/sch_include_schedule_confirm_detail_item_0", R.layout.sch_include_schedule_confirm_detail_item);
      sKeys.put("layout/sch_include_weekly_view_day_area_0", R.layout.sch_include_weekly_view_day_area);
      // Each of the 18 layouts in INTERNAL_LAYOUT_ID_LOOKUP has one entry here, so both lookups
      // cover the same set.
      sKeys.put("layout/sch_item_schedule_view_0", R.layout.sch_item_schedule_view);
    }
  }
}
