/*
 * Builds the model for one day row of the calendar list: the header texts, a day colour that
 * reflects weekday and public holiday, and the schedule items shown under the day. All work
 * happens in init. Plans and then moves are wrapped as ScheduleListItem, and overlap is checked
 * across them. A holiday entry is then appended. Finally the list is either sorted or, when no
 * plan or move exists, given a single AddPlan placeholder.
 */
package scheduler.service.ui.calendarList

import java.util.Calendar
import org.json.JSONObject
import scheduler.service.R
import scheduler.service.realm.model.TMove
import scheduler.service.realm.model.TPlan
import scheduler.service.ui.common.ScheduleData
import scheduler.service.ui.common.ScheduleListItem
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils

class CalendarDayListItem(val calendar: Calendar, plans: List<TPlan>, moves: List<TMove>, isShowCalendarIcon: Boolean, isShowPublicHoliday: Boolean, publicHolidays: JSONObject?) {
    val scheduleListItems = ArrayList<ScheduleListItem>()
    /**
     * True only on the first of the month, so monthText and yearText stay empty on every other
     * day.
     */
    val monthTextVisible = calendar.get(Calendar.DAY_OF_MONTH) == 1
    var monthText = ""
    var yearText = ""
    var dayText = DateUtils.convertCalendarToStr(calendar, CommonUtils.getString(R.string.sch_format_m_d_e))
    var dayTextColor: Int

    init {
        if (monthTextVisible) {
            monthText = DateUtils.convertCalendarToStr(calendar, CommonUtils.getString(R.string.sch_format_m))
            yearText = DateUtils.convertCalendarToStr(calendar, CommonUtils.getString(R.string.sch_format_yyyy))
        }

        // Builds a lookup key such as 20240101, used both for the colour and for the holiday
        // entry.
        val formatCalendar = DateUtils.convertCalendarToStr(calendar, "yyyyMMdd")

        // Holiday status colours the day even when isShowPublicHoliday is false.
        dayTextColor = DateUtils.getDayTextColor(calendar.get(Calendar.DAY_OF_WEEK), (publicHolidays != null && publicHolidays.has(formatCalendar)))

        for (plan in plans) {
            val scheduleData = ScheduleData(plan)
            // Only plans receive isShowCalendarIcon; moves below use the constructor default.
            scheduleListItems.add(ScheduleListItem(scheduleData, calendar, isShowCalendarIcon))
        }

        for (move in moves) {
            val scheduleData = ScheduleData(move)
            scheduleListItems.add(ScheduleListItem(scheduleData, calendar))
        }

        // 予定が連続して繋がっているかチェック
        ScheduleListItem.checkMoveTimeOverlap(scheduleListItems)

        // The holiday entry is appended after the overlap check, so it never takes part in that
        // check.
        if (isShowPublicHoliday && publicHolidays != null && publicHolidays.has(formatCalendar)) {
            val publicHoliday = ScheduleData(formatCalendar, publicHolidays.getString(formatCalendar))
            scheduleListItems.add(ScheduleListItem(publicHoliday, calendar))
        }

        // Only plans and moves count here. A day with just a holiday stays unsorted and gets the
        // AddPlan placeholder after the holiday entry.
        if (scheduleListItems.any{it.dataKind == ScheduleData.DataKind.Plan || it.dataKind == ScheduleData.DataKind.Move}) {
            CommonUtils.sortScheduleListItems(scheduleListItems)
        }
        else {
            scheduleListItems.add(ScheduleListItem(ScheduleData.DataKind.AddPlan))
        }
    }
}
