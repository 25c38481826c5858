/*
 * Checks the rules under the calendars: DateUtils day differences and its yyyymmdd and hhmm int
 * forms, also across a daylight-saving change. It checks how SchedulePanelSetting puts overlapping
 * plans into columns and clips plans that cross midnight, and how WeeklyScheduleData orders a
 * holiday row against a plan that spans it. Through the running page, it checks that an untitled
 * plan gets an error dialog and leaves the local Realm store unchanged.
 */
package scheduler.service

import android.app.Application
import android.view.View
import android.widget.TextView
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.realm.model.TPlan
import scheduler.service.ui.calendarDaily.SchedulePanelSetting
import scheduler.service.ui.calendarDaily.TimeScheduleData
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment
import scheduler.service.ui.common.ScheduleData
import scheduler.service.ui.common.WeeklyScheduleData
import scheduler.service.ui.scheduleDetails.ScheduleFragment
import scheduler.service.ui.tutorial.TutorialFragment
import scheduler.service.utils.DateUtils

/** The rules the calendars rest on: date arithmetic, overlap layout, and the form's title check. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScheduleRulesTest : SchedulerTestBase() {

    @Test
    fun dayAndMonthDifferencesIgnoreTheTimeOfDayAndCrossYears() {
        // Months are zero-based here: 11 is December and 0 is January.
        val lateNewYearsEve = GregorianCalendar(2026, 11, 31, 23, 30)
        val earlyJanSecond = GregorianCalendar(2027, 0, 2, 0, 10)
        // By date alone, 31 Dec to 2 Jan is 2 days. With true the same pair gives 1, the whole
        // days in the 24 h 40 min between 23:30 and 00:10.
        assertEquals(2, DateUtils.differenceDays(earlyJanSecond, lateNewYearsEve, false))
        assertEquals(1, DateUtils.differenceDays(earlyJanSecond, lateNewYearsEve, true))
        // Dates are packed as yyyymmdd ints, so 2 Jan 2027 becomes 20270102 and the time of day is
        // dropped.
        assertEquals(20270102, DateUtils.convertCalendarToInt(earlyJanSecond))
        // The time comes in as an hhmm int, so 905 is 9:05.
        assertEquals(GregorianCalendar(2027, 0, 2, 9, 5), DateUtils.convertIntToCalendar(20270102, 905))
    }

    @Test
    fun dayDifferencesCountWholeDaysAcrossTheSpringClockChange() {
        // The default zone is process-wide, so it is saved here and put back in finally.
        val zone = java.util.TimeZone.getDefault()
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"))
        // Only 47 hours pass in that zone from 9:00 on 13 March to 9:00 on 15 March, so the
        // expected 2 counts calendar days, not elapsed 24-hour spans.
        try {
            // the clocks there go forward on 2027-03-14
            assertEquals(2, DateUtils.differenceDays(GregorianCalendar(2027, 2, 15, 9, 0), GregorianCalendar(2027, 2, 13, 9, 0), false))
        } finally {
            java.util.TimeZone.setDefault(zone)
        }
    }

    private fun plan(id: Long, startDate: Int, startTime: Int, endDate: Int, endTime: Int) = TPlan().apply {
        this.id = id
        start_date = startDate
        start_time = startTime
        end_date = endDate
        end_time = endTime
    }

    @Test
    fun overlappingPlansGetTheirOwnColumnsAndTouchingOnesShareOne() {
        val day = GregorianCalendar(2027, 0, 2)
        val nine = TimeScheduleData(day, plan(1, 20270102, 900, 20270102, 1000))
        val nineThirty = TimeScheduleData(day, plan(2, 20270102, 930, 20270102, 1030))
        val ten = TimeScheduleData(day, plan(3, 20270102, 1000, 20270102, 1100))
        val panel = SchedulePanelSetting(nine)
        // 9:00–10:00 and 9:30–10:30 overlap, so the panel started from the first plan takes in the
        // second.
        assertTrue(panel.isIncludeTime(nineThirty))
        panel.addTimeScheduleData(nineThirty)
        panel.addTimeScheduleData(ten)
        val columns = panel.arrangeScheduleData()
        // Plans 1 (9:00–10:00) and 3 (10:00–11:00) only touch, so they share the first column.
        // Plan 2 overlaps both and gets a column of its own.
        assertEquals(listOf(listOf(1L, 3L), listOf(2L)), columns.map { column -> column.map { it.id } })
        // a plan from the day before is drawn from 0:00, one into the next day up to 24:00
        val overnight = TimeScheduleData(day, plan(4, 20270101, 2200, 20270103, 100))
        assertEquals(0, overnight.startMinute)
        assertEquals(24 * 60, overnight.endMinute)
    }

    @Test
    fun aHolidayTakesTheWeeksRowAboveATimedPlanThatSpansIt() {
        // the week starts on Sunday 3 Jan 2027; the trip runs from Monday 10:00 to Wednesday 11:00, over Tuesday's holiday
        val trip = ScheduleData(plan(5, 20270104, 1000, 20270106, 1100).apply { subject = "Trip" })
        val holiday = ScheduleData("20270105", "Holiday")
        val week = WeeklyScheduleData(GregorianCalendar(2027, 0, 3), arrayListOf(trip, holiday), true)
        // Each inner list is one row of the week. The holiday is expected in the first row,
        // although the trip came first in the input.
        assertEquals(listOf(listOf("Holiday"), listOf("Trip")), week.showScheduleList.map { row -> row.map { it.subject } })
    }

    @Test
    fun aPlanWithoutATitleIsNotSent() {
        val page = startSchedule()
        await { page.top() is TutorialFragment || page.top() is CalendarMonthlyFragment }
        (page.top() as? TutorialFragment)?.let { it.requireView().findViewById<View>(R.id.skip_button).tap() }
        await { page.top() is CalendarMonthlyFragment }
        // Plan count in the local store before the attempt, to show afterwards that nothing was
        // written.
        val before = RealmFactory.getRealm().use { TPlanDao(it).findAll().size }
        page.top()!!.requireView().findViewById<View>(R.id.footer_fab).tap()
        await { page.top() is ScheduleFragment }
        page.top()!!.requireView().findViewById<View>(R.id.header_right_btn).tap()
        await { page.dialog() != null }
        assertEquals(
            app.getString(R.string.sch_subject_empty),
            page.dialog()!!.dialog!!.findViewById<TextView>(R.id.customDialog_message).text.toString()
        )
        // The form must still be on top and the store must hold the same count, so the untitled
        // plan was not kept.
        assertTrue(page.top() is ScheduleFragment)
        assertEquals(before, RealmFactory.getRealm().use { TPlanDao(it).findAll().size })
    }
}
