/*
 * Tests further user jobs against the scheduler's screens. When a test needs data, it first seeds
 * plans through serverPlan or changes settings through post, then starts the schedule page; the
 * push case also passes a start bundle. The UI is driven through the monthly calendar's navigation
 * menu, its buttons, and the dialogs that open on top. Results are read back from on-screen texts
 * and list adapters, from plans stored in Realm, or from the server's settings. openSettings is
 * the shared way into settings, and one test calls it twice.
 */
package scheduler.service

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.os.Looper
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import java.util.Calendar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.schedulerConst.SettingsConst.StartWeek
import scheduler.service.ui.SchedulerFragment
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment
import scheduler.service.ui.scheduleConfirm.ScheduleConfirmFragment
import scheduler.service.ui.scheduleLists.ScheduleListsFragment
import scheduler.service.ui.settings.SettingsCalendarFragment
import scheduler.service.ui.settings.SettingsLinkExternalCalendar
import scheduler.service.ui.registerLocation.RegisterLocationFragment
import scheduler.service.ui.registerLocation.RegisterLocationItem
import scheduler.service.ui.scheduleDetails.ScheduleFragment
import scheduler.service.utils.DateUtils

/**
 * Jobs: the push start of a plan's confirm screen, plan search, the settings, the external calendars,
 * a plan's place found by name, and sharing a day's plans.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoreJobsTest : SchedulerTestBase() {

    @Test
    fun pushStartOpensThePlansConfirmScreen() {
        val planId = serverPlan("Checkup")
        // The bundle gives a push start's extras: type selects the confirm screen, and planId is
        // the id serverPlan returned.
        val page = startSchedule(Bundle().apply {
            putString("type", "schedule_confirm")
            putLong("planId", planId)
        })
        await { page.top() is ScheduleConfirmFragment }
        // The name gets its own wait, since the screen can be on top before its fields are filled.
        await { page.top()!!.requireView().findViewById<TextView>(R.id.scheduleName).text.toString() == "Checkup" }
    }

    @Test
    fun searchFindsAPlanByKeyword() {
        serverPlan("Piano lesson")
        serverPlan("Haircut")
        val page = startSchedule()
        val calendar = page.monthly()
        // performIdentifierAction runs the menu item's action as a tap would, without opening the
        // drawer.
        calendar.requireView().findViewById<NavigationView>(R.id.main_navigation_view).menu
            .performIdentifierAction(R.id.sch_menu_search_plan, 0)
        await { page.top() is ScheduleListsFragment }
        val search = page.top()!!.requireView()
        search.findViewById<TextView>(R.id.input_keyword).text = "Piano"
        search.findViewById<View>(R.id.search_btn).tap()
        val results = search.findViewById<ListView>(R.id.result_list)
        // The adapter can be missing or empty until the search answers; a missing adapter counts
        // as zero, so the wait keeps polling.
        await { (results.adapter?.count ?: 0) > 0 }
        // Each row is built anew through getView with no recycled view, so rows outside the
        // visible area are checked too.
        val shown = (0 until results.adapter.count).flatMap { results.adapter.getView(it, null, results).texts() }
        assertTrue(shown.toString(), shown.any { it.contains("Piano lesson") })
        // Haircut exists in this run, so its absence comes from the keyword filter, not from a
        // missing plan.
        assertTrue(shown.none { it.contains("Haircut") })
    }

    @Test
    fun searchKeepsToTheChosenPeriod() {
        // Both plans match the keyword; 3 and 40 days ahead fall on either side of the 10-day end
        // set below.
        serverPlan("Violin lesson", Calendar.getInstance().apply { add(Calendar.DATE, 3) })
        serverPlan("Violin recital", Calendar.getInstance().apply { add(Calendar.DATE, 40) })
        val page = startSchedule()
        page.monthly().requireView().findViewById<NavigationView>(R.id.main_navigation_view).menu
            .performIdentifierAction(R.id.sch_menu_search_plan, 0)
        await { page.top() is ScheduleListsFragment }
        val search = page.top()!!.requireView()
        search.findViewById<TextView>(R.id.input_keyword).text = "Violin"
        // The end is written into the field as text in the sch_format_yyyy_mm_dd pattern.
        search.findViewById<TextView>(R.id.end_date).text = DateUtils.convertCalendarToStr(
            Calendar.getInstance().apply { add(Calendar.DATE, 10) }, app.getString(R.string.sch_format_yyyy_mm_dd))
        search.findViewById<View>(R.id.search_btn).tap()
        val results = search.findViewById<ListView>(R.id.result_list)
        await { (results.adapter?.count ?: 0) > 0 }
        val shown = (0 until results.adapter.count).flatMap { results.adapter.getView(it, null, results).texts() }
        assertTrue(shown.toString(), shown.any { it.contains("Violin lesson") })
        assertTrue(shown.toString(), shown.none { it.contains("Violin recital") })
    }

    /** The settings screen, opened from the monthly calendar's menu. */
    private fun SchedulerFragment.openSettings(): View {
        monthly().requireView().findViewById<NavigationView>(R.id.main_navigation_view).menu
            .performIdentifierAction(R.id.sch_menu_settings, 0)
        await { top() is SettingsCalendarFragment }
        // Returns only once settings is on top, so callers can read its views at once.
        return top()!!.requireView()
    }

    @Test
    fun settingsOpenFromTheMenuAndAChangeIsKept() {
        val page = startSchedule()
        val settings = page.openSettings()
        // the member's settings from the server fill the screen (no "restart" dialog)
        assertNull(page.dialog())
        val holiday = settings.findViewById<CompoundButton>(R.id.switch_public_holiday)
        // The switch starts from whatever the server holds, so the test flips that value rather
        // than assuming on or off.
        val shown = holiday.isChecked
        holiday.tap()
        // Going back leaves settings; the server is asked only once the calendar is on top again.
        page.top()!!.onBackKeyClick()
        await { page.top() is CalendarMonthlyFragment }
        // read_setting asks the server afresh, so this checks the stored value, not the screen's.
        assertEquals(!shown, post("read_setting", JSONObject()).getJSONObject("settings").getBoolean("public_holiday"))
    }

    @Test
    fun settingsOpenWhenDepartAtStartTimeWasNeverSet() {
        // the member's settings hold no value yet for departing at the plan's start, as on first use
        post("update_setting", JSONObject().put("departure_at_start_time", JSONObject.NULL))
        // finally puts the setting back to true, so later tests find a value even if this one
        // fails.
        try {
            val page = startSchedule()
            val settings = page.openSettings()
            assertNull(page.dialog())
            // With no stored value, the switch must show as on.
            assertTrue(settings.findViewById<CompoundButton>(R.id.switch_depart_start_time_scheduler).isChecked)
        } finally {
            post("update_setting", JSONObject().put("departure_at_start_time", true))
        }
    }

    @Test
    fun mondayStartsTheWeeksAndTheOtherSelectDialogsStillOpen() {
        val page = startSchedule()
        val settings = page.openSettings()
        settings.findViewById<View>(R.id.settings_start_week).tap()
        await { page.dialog() != null }
        val days = page.dialog()!!.dialog!!.findViewById<ListView>(R.id.dialog_list)
        // The row at MONDAY's index is built and clicked, as in the other select dialogs, and
        // clickPositive confirms.
        days.adapter.getView(StartWeek.MONDAY.index, null, days).performClick()
        page.dialog()!!.clickPositive()
        // The notification setting is tapped next to show that a further dialog still opens after
        // the change; it is dismissed with its negative button.
        settings.findViewById<View>(R.id.Schedule_Start_Notification).tap()
        await { page.dialog() != null }
        (page.dialog()!!.dialog as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick()
        page.top()!!.onBackKeyClick()
        await { page.top() is CalendarMonthlyFragment }
        // day1 reading Monday's text shows the new week start reached the monthly grid.
        await { page.top()!!.requireView().findViewById<TextView>(R.id.day1).text == DateUtils.getDayOfWeekText(Calendar.MONDAY) }
        // Reopening settings checks that the stored choice also shows there.
        assertEquals(StartWeek.MONDAY.getText(), page.openSettings().findViewById<TextView>(R.id.select_start_week).text.toString())
    }

    @Test
    fun externalCalendarsOpen() {
        val page = startSchedule()
        page.monthly().requireView().findViewById<NavigationView>(R.id.main_navigation_view).menu
            .performIdentifierAction(R.id.sch_menu_external, 0)
        await { page.top() is SettingsLinkExternalCalendar }
    }

    @Test
    fun aPlaceFoundByNameIsTheNewPlansPlace() {
        val page = startSchedule()
        page.monthly().requireView().findViewById<View>(R.id.footer_fab).tap()
        await { page.top() is ScheduleFragment }
        val form = page.top()!!.requireView()
        form.findViewById<View>(R.id.destLayout).tap()
        await { page.top() is RegisterLocationFragment }
        val search = page.top()!!.requireView()
        val candidates = search.findViewById<ListView>(R.id.candidate_list)
        // a word that names no place: the entered state, and the answer leaves the candidate list empty
        search.findViewById<TextView>(R.id.input_location_name).text = "Atlantis"
        // A new adapter object arrives with each answer; comparing by identity spots an answer
        // even when its list is empty.
        val cleared = candidates.adapter
        await { candidates.adapter !== cleared }
        assertTrue(search.findViewById<View>(R.id.entered_area).isShown)
        assertEquals(0, candidates.adapter.count)
        search.findViewById<TextView>(R.id.input_location_name).text = "tower"
        await { (candidates.adapter?.count ?: 0) > 0 }
        val first = candidates.adapter.getView(0, null, candidates)
        // getItem gives each row's RegisterLocationItem, and the whole list must be exactly one
        // place.
        assertEquals(listOf("Tokyo Tower"), (0 until candidates.adapter.count).map { (candidates.adapter.getItem(it) as RegisterLocationItem).location })
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        // The row view built earlier, position 0 and id 0 go to the list's item-click handling, as
        // a tap on the first row would.
        candidates.performItemClick(first, 0, 0)
        await { page.top() is ScheduleFragment }
        assertEquals("Tokyo Tower", form.findViewById<TextView>(R.id.text_place).text.toString())
        form.findViewById<TextView>(R.id.subject).text = "Sightseeing"
        form.findViewById<View>(R.id.header_right_btn).tap()
        // The save is awaited in Realm first; single then also fails if the save made two plans.
        await { RealmFactory.getRealm().use { realm -> TPlanDao(realm).findAll().any { it.subject == "Sightseeing" } } }
        val plan = RealmFactory.getRealm().use { realm -> TPlanDao(realm).findAll().single { it.subject == "Sightseeing" } }
        // Name and latitude string are compared as one pair, so a failure shows both.
        assertEquals("Tokyo Tower" to "35.658581", plan.destination_name to plan.destination_lat)
    }

    @Test
    fun aDaysPlansAreSharedAsText() {
        serverPlan("Board meeting")
        val page = startSchedule()
        val calendar = page.monthly()
        // The plan seeded on the server must be in Realm before the share dialog lists the day's
        // plans.
        await { RealmFactory.getRealm().use { realm -> TPlanDao(realm).findAll().any { it.subject == "Board meeting" } } }
        calendar.requireView().findViewById<View>(R.id.icon_message).tap()
        await { page.dialog() != null }
        // tick the day's plans in the check-box list, then OK
        val list = (page.dialog()!!.dialog as android.app.AlertDialog).listView
        // Each row is built and clicked with its position as its id, ticking every plan of the
        // day.
        for (i in 0 until list.adapter.count) list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
        page.dialog()!!.clickPositive()
        // The share goes out as an activity start, and this takes the next one recorded for the
        // activity.
        val shared = shadowOf(activity).nextStartedActivity
        // A chooser wraps the send intent in EXTRA_INTENT; when there is no wrapper, the started
        // intent is the send itself, so both forms pass.
        val text = (shared.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: shared).getStringExtra(Intent.EXTRA_TEXT)
        assertTrue(text.toString(), text!!.contains("Board meeting"))
        assertEquals(Intent.ACTION_SEND, (shared.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: shared).action)
    }
}
