package scheduler.service

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import scheduler.service.ui.SchedulerFragment
import scheduler.service.ui.calendarDaily.CalendarDailyFragment
import scheduler.service.ui.calendarList.CalendarListFragment
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment
import scheduler.service.ui.calendarWeekly.CalendarWeeklyFragment
import scheduler.service.ui.scheduleDetails.ScheduleFragment
import scheduler.service.ui.tutorial.TutorialFragment

/** Jobs: a plan made in the app shows in the monthly, weekly, daily and list calendars. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarViewsTest : SchedulerTestBase() {

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun SchedulerFragment.showsSubject(subject: String) = top()?.view?.texts()?.any { it.contains(subject) } == true

    @Test
    fun aNewPlanShowsInEveryCalendarView() {
        val page = startSchedule()
        await { page.top() is TutorialFragment || page.top() is CalendarMonthlyFragment }
        (page.top() as? TutorialFragment)?.let { it.requireView().findViewById<View>(R.id.skip_button).tap() }
        await { page.top() is CalendarMonthlyFragment }
        page.top()!!.requireView().findViewById<View>(R.id.footer_fab).tap()
        await { page.top() is ScheduleFragment }
        page.top()!!.requireView().findViewById<TextView>(R.id.subject).text = "Team lunch"
        page.top()!!.requireView().findViewById<View>(R.id.header_right_btn).tap()
        await { page.top() is CalendarMonthlyFragment }

        await { page.showsSubject("Team lunch") }
        for ((button, screen) in listOf(
            R.id.button_weekly to CalendarWeeklyFragment::class.java,
            R.id.button_daily to CalendarDailyFragment::class.java,
            R.id.button_list to CalendarListFragment::class.java,
            R.id.button_monthly to CalendarMonthlyFragment::class.java
        )) {
            page.top()!!.requireView().findViewById<View>(button).tap()
            await { screen.isInstance(page.top()) }
            await { page.showsSubject("Team lunch") }
            assertTrue(screen.simpleName, page.showsSubject("Team lunch"))
        }
    }
}
