package scheduler.service

import android.app.Application
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment
import scheduler.service.ui.tutorial.TutorialFragment

/** Job: the SCHEDULE page starts, checks the login, syncs and shows the calendar the settings name. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SchedulePageTest : SchedulerTestBase() {

    @Test
    fun startShowsTheMonthlyCalendarAfterTheInitialSync() {
        val page = startSchedule()
        await { page.childFragmentManager.fragments.any { it is CalendarMonthlyFragment && it.isResumed } }
        // The first calendar opens the tutorial over it once.
        await { page.top() is TutorialFragment }
    }

    @Test
    fun startWithoutLoginStopsTheService() {
        loggedIn = false
        val page = startSchedule()
        await { page.dialog() != null }
        page.dialog()!!.clickPositive()
        assertTrue("SCHEDULE" in stopped)
    }
}
