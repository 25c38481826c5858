/*
 * Tests the daily calendar's drag-edit mode in two ways. One test reaches it through the UI: it
 * saves a plan from the daily view, long-presses the plan's label and leaves with back. The other
 * drives the edit model for an overnight plan directly, with no screen. find searches a view tree
 * depth-first for the first TextView containing a given text, and that is how the plan's label is
 * located.
 */
package scheduler.service

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.GregorianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import scheduler.service.realm.model.TPlan
import scheduler.service.ui.calendarDaily.CalendarDailyFragment
import scheduler.service.ui.calendarDaily.DailyEditTimeScheduleData
import scheduler.service.ui.calendarDaily.TimeScheduleData
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment
import scheduler.service.ui.scheduleDetails.ScheduleFragment
import scheduler.service.ui.tutorial.TutorialFragment

/** Job: in the daily calendar a long press on a plan starts editing it (drag-edit mode), and back leaves it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DailyEditTest : SchedulerTestBase() {

    /**
     * Depth-first, and the first match wins. A TextView is checked on its own text; a ViewGroup
     * returns the first child subtree that matches; any other view gives null.
     */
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
        // performLongClick runs the label's long-click handling synchronously; the wait after it
        // allows edit mode to be switched on later.
        daily.requireView().find("Gym")!!.performLongClick()
        await { daily.getIsEditMode() }
        // Back is sent to the fragment directly rather than through the activity, and edit mode is
        // expected to be off at once, with no wait.
        daily.onBackKeyClick()
        assertTrue(!daily.getIsEditMode())
    }

    @Test
    fun draggingTheEndOfAnOvernightPlanUpMovesItOntoItsFirstDay() {
        // From 20:00 on 2 January to 01:00 on 3 January 2027, in the date and time number forms
        // the model uses, so end_time 100 is 01:00.
        val plan = TPlan().apply { id = 1L; start_date = 20270102; start_time = 2000; end_date = 20270103; end_time = 100 }
        // Viewed on its first day; GregorianCalendar months are zero-based, so 0 is January.
        val editing = DailyEditTimeScheduleData(TimeScheduleData(GregorianCalendar(2027, 0, 2), plan))
        // The assertion expects the end to land at 23:00 on 2 January, an hour before that day's
        // end. It does not expect 00:00 on 3 January, which moving the stored 01:00 back by 60
        // minutes would give.
        editing.movePlanEnd(-60)
        assertEquals(GregorianCalendar(2027, 0, 2, 23, 0).timeInMillis, editing.editPlanEndDate.timeInMillis)
    }
}
