/*
 * Drives the scheduler's screens end to end under Robolectric and checks that plans reach each
 * calendar view. Each test starts the schedule page, steers it by tapping views found by id, and
 * waits on conditions rather than fixed delays. It then reads either the texts on screen or the
 * plans and moves stored in Realm. all flattens a view tree for searching, and showsSubject checks
 * the top fragment's texts for a subject. Plans come either from the app's own form after the page
 * starts, or from serverPlan calls made before startSchedule, so the order of those calls matters.
 */
package scheduler.service

import android.app.Application
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TMoveDao
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.SchedulerFragment
import scheduler.service.ui.calendarDaily.CalendarDailyFragment
import scheduler.service.ui.calendarList.CalendarListFragment
import scheduler.service.ui.calendarMonthly.CalendarMonthlyChildFragment
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment
import scheduler.service.ui.calendarMonthly.DateOfMonthlyView
import scheduler.service.ui.calendarMonthly.ScheduleBarOfMonthlyView
import scheduler.service.ui.calendarWeekly.CalendarWeeklyFragment
import scheduler.service.ui.scheduleDetails.ScheduleFragment
import scheduler.service.ui.tutorial.TutorialFragment
import scheduler.service.utils.DateUtils

/**
 * Jobs: a plan made in the app shows in the monthly, weekly, daily and list calendars; a weekly
 * plan shows on each week's day up to its end; the move between two plans at places shows in the day.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarViewsTest : SchedulerTestBase() {

    /**
     * Pre-order list: the view itself first, then each child's subtree in child order; a plain
     * view gives a one-element list. Used to find day cells and schedule bars inside a month page.
     */
    private fun View.all(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    /**
     * True only when there is a top fragment with a view and one of its texts contains the
     * subject. A missing fragment or view gives false instead of throwing, so this can be polled.
     */
    private fun SchedulerFragment.showsSubject(subject: String) = top()?.view?.texts()?.any { it.contains(subject) } == true

    @Test
    fun aNewPlanShowsInEveryCalendarView() {
        val page = startSchedule()
        // On a first run the tutorial may show before the calendar, so either is accepted; the
        // tutorial is skipped when it shows, then the monthly calendar is awaited.
        await { page.top() is TutorialFragment || page.top() is CalendarMonthlyFragment }
        (page.top() as? TutorialFragment)?.let { it.requireView().findViewById<View>(R.id.skip_button).tap() }
        await { page.top() is CalendarMonthlyFragment }
        // The add button opens the plan form; the subject is set straight on the field, and the
        // header's right button saves.
        page.top()!!.requireView().findViewById<View>(R.id.footer_fab).tap()
        await { page.top() is ScheduleFragment }
        page.top()!!.requireView().findViewById<TextView>(R.id.subject).text = "Team lunch"
        page.top()!!.requireView().findViewById<View>(R.id.header_right_btn).tap()
        await { page.top() is CalendarMonthlyFragment }

        // The plan must show in the monthly view first, so each view visited below finds it
        // already stored.
        await { page.showsSubject("Team lunch") }
        // The visits run weekly, daily, list and then monthly again, so the last step checks that
        // monthly still shows the plan after a round trip. Each button is looked up on whichever
        // calendar is on top at that moment.
        for ((button, screen) in listOf(
            R.id.button_weekly to CalendarWeeklyFragment::class.java,
            R.id.button_daily to CalendarDailyFragment::class.java,
            R.id.button_list to CalendarListFragment::class.java,
            R.id.button_monthly to CalendarMonthlyFragment::class.java
        )) {
            page.top()!!.requireView().findViewById<View>(button).tap()
            // isInstance on the expected class is false for a null top, so the wait lasts until
            // the switch is done.
            await { screen.isInstance(page.top()) }
            await { page.showsSubject("Team lunch") }
            // Repeats the awaited check so that a failure carries the calendar's class name as its
            // message.
            assertTrue(screen.simpleName, page.showsSubject("Team lunch"))
        }
    }

    @Test
    fun aWeeklyPlanShowsOnEachWeeksDayUpToItsEnd() {
        val page = startSchedule()
        val calendar = page.monthly()
        // next month, whose 1st to 22nd hold none of the plans the other tests make today
        val pager = calendar.requireView().findViewById<ViewPager>(R.id.pager)
        // One page forward is next month; its page fragment appears later, which is why month is
        // retried below.
        pager.currentItem = pager.currentItem + 1
        // The 1st of next month: adding first and then setting the day avoids clamping trouble,
        // since on January 31 the add gives February 28 and the set then gives February 1.
        val first = Calendar.getInstance().apply { add(Calendar.MONTH, 1); set(Calendar.DAY_OF_MONTH, 1) }
        // single throws when no page, or more than one, holds first's month. The runCatching wait
        // below turns that into retries until exactly one such page exists.
        val month = {
            calendar.childFragmentManager.fragments.filterIsInstance<CalendarMonthlyChildFragment>()
                .single { DateUtils.equalMonth(it.paramCalendar, first) }.requireView()
        }
        await { runCatching { month() }.isSuccess }
        // first takes the earliest cell reading "1" in tree order, selecting the 1st so the new
        // plan starts on it.
        month().all().filterIsInstance<DateOfMonthlyView>().first { it.text == "1" }.tap()
        calendar.requireView().findViewById<View>(R.id.footer_fab).tap()
        await { page.top() is ScheduleFragment }
        val form = page.top()!!.requireView()
        form.findViewById<TextView>(R.id.subject).text = "Swim class"
        form.findViewById<View>(R.id.repeat).tap()
        await { page.dialog() != null }
        val repeats = page.dialog()!!.dialog!!.findViewById<ListView>(R.id.dialog_list)
        // The row at WEEKLY's index is built through the adapter and clicked, as a tap on that row
        // would be; clickPositive then confirms.
        repeats.adapter.getView(SettingsConst.ScheduleRepeat.WEEKLY.index, null, repeats).performClick()
        page.dialog()!!.clickPositive()
        // the repeat ends three weeks on, and the form shows the end date picked
        val end = (first.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 22) }
        form.findViewById<View>(R.id.repeat_end_date_textView).tap()
        await { page.dialog()?.dialog is DatePickerDialog }
        (page.dialog()!!.dialog as DatePickerDialog).apply {
            // updateDate takes a zero-based month, which is what Calendar.MONTH returns, so no
            // adjustment is needed; the day is the same 22 as end.
            updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), 22)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // The expected label formats end with the sch_format_m_d_e pattern inside the
        // sch_repeat_end_date text, so the wait compares against exactly what the form should
        // show.
        val endText = String.format(app.getString(R.string.sch_repeat_end_date), DateUtils.convertCalendarToStr(end, app.getString(R.string.sch_format_m_d_e)))
        // Seeing this text proves the picker's choice reached the form before the plan is saved.
        await { form.findViewById<TextView>(R.id.repeat_end_date_textView).text.toString() == endText }
        form.findViewById<View>(R.id.header_right_btn).tap()
        await { page.top() is CalendarMonthlyFragment }

        // Four bars with the subject on next month's page: one for each weekly date up to the end,
        // and none after it.
        await { month().all().count { it is ScheduleBarOfMonthlyView && it.text == "Swim class" } == 4 }
        val plans = RealmFactory.getRealm().use { realm -> TPlanDao(realm).findAll().filter { it.subject == "Swim class" } }
        // Dates are stored as numbers like 20270102, so % 100 leaves the day of the month:
        // 20270122 % 100 = 22.
        assertEquals(listOf(1, 8, 15, 22), plans.map { it.start_date % 100 }.sorted())
        // All four rows share one repeat_id, so they form a single series; !! fails the test if
        // any row has none.
        assertEquals(1, plans.map { it.repeat_id!! }.distinct().size)
    }

    @Test
    fun aMonthPageThatTheFrameworkRestoresShowsItsMonthAgain() {
        val calendar = startSchedule().monthly()
        val pages = calendar.childFragmentManager
        // Takes whichever month page the manager lists first; the check only needs that page's
        // arguments.
        val shown = pages.fragments.filterIsInstance<CalendarMonthlyChildFragment>().first()
        // as the framework restores a page when the activity is recreated: by class name, with its arguments
        val restored = pages.fragmentFactory.instantiate(app.classLoader, CalendarMonthlyChildFragment::class.java.name) as CalendarMonthlyChildFragment
        restored.arguments = shown.arguments
        // commitNow runs the transaction synchronously, so the page's creation callbacks have run
        // before the assertion.
        pages.beginTransaction().add(restored, null).commitNow()
        assertTrue(DateUtils.equalMonth(restored.paramCalendar, shown.paramCalendar))
    }

    @Test
    fun theMoveBetweenTwoPlacedPlansShowsInTheDay() {
        // Two days ahead puts every plan in the future; onClickDayViewEvent then selects that day
        // on the calendar directly.
        val day = Calendar.getInstance().apply { add(Calendar.DATE, 2) }
        // serverPlan returns the new plan's id. Each Triple is a place name, latitude and
        // longitude as strings, and the times are four-digit hour-minute strings.
        val breakfast = serverPlan("Breakfast meeting", day, "0900", "1000", Triple("Kyoto Station", "34.985849", "135.758767"))
        val lunch = serverPlan("Lunch", day, "1300", "1400", Triple("Osaka Station", "34.702485", "135.495951"))
        val call = serverPlan("Phone call", day, "1500", "1530")
        val page = startSchedule()
        val calendar = page.monthly()
        calendar.onClickDayViewEvent(day)
        calendar.requireView().findViewById<View>(R.id.button_daily).tap()
        await { page.top() is CalendarDailyFragment }
        // NAVI's route between them (39.6 km in a straight line; the balanced cost model's 1.25 detour
        // at 40 km/h): 49.5 km in 74 minutes (NAVI shows 49 km, 1 h 14 min), arriving at the lunch's 13:00
        await { "Kyoto Station → Osaka Station 74 min 49.5 km" in page.top()!!.requireView().texts() }
        RealmFactory.getRealm().use { realm ->
            val moves = TMoveDao(realm)
            val move = moves.selectByPlanId(lunch)!!
            // Times are stored as hour-minute numbers: leaving 74 minutes before the lunch's 1300
            // gives 11:46, stored as 1146, and the mode stored is the car.
            assertEquals(listOf(1146, 1300, SettingsConst.Transportation.CAR.id), listOf(move.start_time, move.end_time, move.transportation))
            // nothing to leave from before the first place, and no place to go to for the call
            assertNull(moves.selectByPlanId(breakfast))
            assertNull(moves.selectByPlanId(call))
        }
    }
}
