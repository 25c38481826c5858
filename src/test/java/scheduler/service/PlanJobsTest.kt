/*
 * Takes a plan through its life on the scheduler's screens. The plan is made from the calendar's
 * add button, opened in the confirm screen, edited from there and deleted; a second test edits a
 * weekly series from its second plan. openCalendar gets past a possible tutorial to the monthly
 * calendar, and savePlan sets the form's subject, saves, and waits for the form to leave. plans
 * reads every stored plan from Realm on each call. Each step waits for the screen it expects, then
 * acts, and checks mix the UI on top with what Realm holds.
 */
package scheduler.service

import android.app.Application
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ListView
import android.widget.TextView
import java.util.Calendar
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
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.SchedulerFragment
import scheduler.service.ui.base.CalendarBaseFragment
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment
import scheduler.service.ui.scheduleConfirm.ScheduleConfirmFragment
import scheduler.service.ui.scheduleDetails.ScheduleFragment
import scheduler.service.ui.tutorial.TutorialFragment
import scheduler.service.utils.DateUtils

/** Jobs: create a plan from the calendar, see it, open it, edit it and delete it; edit a series from one of its plans. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlanJobsTest : SchedulerTestBase() {

    /**
     * Returns the monthly calendar as its base type so goToScheduleConfirm can be called on it;
     * the tutorial is skipped only when it is on top.
     */
    private fun SchedulerFragment.openCalendar(): CalendarBaseFragment {
        await { top() is TutorialFragment || top() is CalendarMonthlyFragment }
        (top() as? TutorialFragment)?.let { it.requireView().findViewById<View>(R.id.skip_button).tap() }
        await { top() is CalendarMonthlyFragment }
        return top() as CalendarBaseFragment
    }

    /**
     * Reads every stored plan on each call, so the waits that use it see fresh data.
     */
    private fun plans(): List<TPlan> = RealmFactory.getRealm().use { realm -> TPlanDao(realm).findAll().toList() }

    /**
     * Expects the form on top; only the subject is set, and it returns once the form is gone,
     * whatever screen follows.
     */
    private fun SchedulerFragment.savePlan(subject: String) {
        await { top() is ScheduleFragment }
        val form = top()!!.requireView()
        form.findViewById<TextView>(R.id.subject).text = subject
        form.findViewById<View>(R.id.header_right_btn).tap()
        await { top() !is ScheduleFragment }
    }

    @Test
    fun planIsCreatedShownEditedAndDeleted() {
        val page = startSchedule()
        val calendar = page.openCalendar()

        // create: the footer's add button opens the plan form on the selected day
        calendar.requireView().findViewById<View>(R.id.footer_fab).tap()
        page.savePlan("Dentist")
        await { plans().any { it.subject == "Dentist" } }
        // single fails if saving produced more than one Dentist plan.
        val planId = plans().single { it.subject == "Dentist" }.id

        // detail: the plan opens in the confirm screen
        calendar.goToScheduleConfirm(planId)
        await { page.top() is ScheduleConfirmFragment }
        await { page.top()!!.requireView().findViewById<TextView>(R.id.scheduleName).text.toString() == "Dentist" }

        // edit the title and start time from the confirm screen: it shows them, and the calendar the title
        page.top()!!.requireView().findViewById<View>(R.id.editTab).tap()
        await { page.top() is ScheduleFragment }
        page.top()!!.requireView().findViewById<View>(R.id.input_start_time).tap()
        await { page.dialog()?.dialog is TimePickerDialog }
        (page.dialog()!!.dialog as TimePickerDialog).apply { updateTime(0, 5); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        page.savePlan("Dentist at dawn")
        await { plans().singleOrNull { it.id == planId }?.subject == "Dentist at dawn" }
        // Exactly one plan starting with Dentist remains, so the edit changed the plan rather than
        // adding one.
        assertEquals(1, plans().count { it.subject.startsWith("Dentist") })
        await { page.top() is ScheduleConfirmFragment }
        val confirm = page.top()!!.requireView()
        await { confirm.findViewById<TextView>(R.id.scheduleName).text.toString() == "Dentist at dawn" }
        // The expected start is the 00:05 set in the picker, formatted with sch_format_hh_mm_jp on
        // a fixed date.
        assertEquals(DateUtils.convertCalendarToStr(GregorianCalendar(2027, 0, 1, 0, 5), app.getString(R.string.sch_format_hh_mm_jp)),
            confirm.findViewById<TextView>(R.id.startTime).text.toString())
        // The calendar fragment kept from earlier still has its view, so its texts already show
        // the new title.
        assertTrue(calendar.requireView().texts().any { it.contains("Dentist at dawn") })

        // delete from the confirm screen, after the check dialog
        page.top()!!.requireView().findViewById<View>(R.id.deleteTab).tap()
        await { page.dialog() != null }
        // Confirming the check dialog deletes the plan; the wait then sees it leave Realm.
        page.dialog()!!.clickPositive()
        await { plans().none { it.id == planId } }
        // Checked right after the wait: once the plan is gone, a calendar must already be on top.
        assertTrue(page.top() is CalendarBaseFragment)
    }

    @Test
    fun editingASeriesFromItsSecondPlanChangesThatPlanAndTheLaterOnes() {
        val first = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
        // Weekly from tomorrow until 21 days later: days +1, +8, +15 and +22, four plans in all,
        // as the next wait expects.
        serverPlan("Choir", first, weeklyUntil = (first.clone() as Calendar).apply { add(Calendar.DATE, 21) })
        val page = startSchedule()
        val calendar = page.openCalendar()
        await { plans().count { it.subject == "Choir" } == 4 }
        // Sorted by start_date, index 1 is the series' second plan.
        calendar.goToScheduleConfirm(plans().filter { it.subject == "Choir" }.sortedBy { it.start_date }[1].id)
        await { page.top() is ScheduleConfirmFragment }
        page.top()!!.requireView().findViewById<View>(R.id.editTab).tap()
        await { page.top() is ScheduleFragment }
        page.top()!!.requireView().findViewById<TextView>(R.id.subject).text = "Choir practice"
        page.top()!!.requireView().findViewById<View>(R.id.header_right_btn).tap()
        // the form asks: this plan alone, or this and the later ones
        await { page.dialog() != null }
        val choices = page.dialog()!!.dialog!!.findViewById<ListView>(R.id.dialog_list)
        // The ALL_DATA row is the choice of this plan and the later ones; three plans are then
        // expected to carry the new title.
        choices.adapter.getView(SettingsConst.UpdateRepeat.ALL_DATA.index, null, choices).performClick()
        page.dialog()!!.clickPositive()
        await { plans().count { it.subject == "Choir practice" } == 3 }
        val series = plans().filter { it.subject.startsWith("Choir") }.sortedBy { it.start_date }
        // Sorted by date, the first plan keeps its old title and the three from the second on
        // carry the new one.
        assertEquals(listOf("Choir", "Choir practice", "Choir practice", "Choir practice"), series.map { it.subject })
    }
}
