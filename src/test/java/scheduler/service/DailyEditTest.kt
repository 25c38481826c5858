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
import scheduler.service.ui.calendarDaily.CalendarDailyFragment
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment
import scheduler.service.ui.scheduleDetails.ScheduleFragment
import scheduler.service.ui.tutorial.TutorialFragment

/** Job: in the daily calendar a long press on a plan starts editing it (drag-edit mode), and back leaves it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DailyEditTest : SchedulerTestBase() {

    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString().contains(text) -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    @Test
    fun longPressOnAPlanStartsEditMode() {
        val page = startSchedule()
        await { page.top() is TutorialFragment || page.top() is CalendarMonthlyFragment }
        (page.top() as? TutorialFragment)?.let { it.requireView().findViewById<View>(R.id.skip_button).tap() }
        await { page.top() is CalendarMonthlyFragment }
        page.top()!!.requireView().findViewById<View>(R.id.button_daily).tap()
        await { page.top() is CalendarDailyFragment }
        val daily = page.top() as CalendarDailyFragment
        daily.requireView().findViewById<View>(R.id.footer_fab).tap()
        await { page.top() is ScheduleFragment }
        page.top()!!.requireView().findViewById<TextView>(R.id.subject).text = "Gym"
        page.top()!!.requireView().findViewById<View>(R.id.header_right_btn).tap()
        await { page.top() is CalendarDailyFragment }
        await { daily.requireView().find("Gym") != null }
        daily.requireView().find("Gym")!!.performLongClick()
        await { daily.getIsEditMode() }
        daily.onBackKeyClick()
        assertTrue(!daily.getIsEditMode())
    }
}
