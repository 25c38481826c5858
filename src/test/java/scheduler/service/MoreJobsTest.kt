package scheduler.service

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.google.android.material.navigation.NavigationView
import java.util.Calendar
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.ui.SchedulerFragment
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment
import scheduler.service.ui.scheduleConfirm.ScheduleConfirmFragment
import scheduler.service.ui.scheduleLists.ScheduleListsFragment
import scheduler.service.ui.settings.SettingsCalendarFragment
import scheduler.service.ui.tutorial.TutorialFragment
import scheduler.service.utils.DateUtils

/** Jobs: the push start of a plan's confirm screen, plan search, the settings screen and sharing a day's plans. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoreJobsTest : SchedulerTestBase() {

    /** Puts a plan for today on the stand-in server, as another device of the member would. */
    private fun serverPlan(subject: String): Long {
        val today = DateUtils.convertCalendarToInt(Calendar.getInstance())
        val plan = JSONObject().put("subject", subject).put("start_date", today).put("start_time", "0900")
            .put("end_date", today).put("end_time", "1000").put("all_day_flg", false).put("source_type", 1)
        val body = JSONObject().put("member_id", "member-1").put("calendar_id", 1).put("plans", JSONArray().put(plan))
        val request = Request.Builder().url("http://127.0.0.1:18110/add_plan")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { response ->
            return JSONObject(response.body!!.string()).getJSONArray("plans").getJSONObject(0).getLong("id")
        }
    }

    private fun SchedulerFragment.calendar(): CalendarMonthlyFragment {
        await { top() is TutorialFragment || top() is CalendarMonthlyFragment }
        (top() as? TutorialFragment)?.let { it.requireView().findViewById<View>(R.id.skip_button).tap() }
        await { top() is CalendarMonthlyFragment }
        return top() as CalendarMonthlyFragment
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun pushStartOpensThePlansConfirmScreen() {
        val planId = serverPlan("Checkup")
        val page = startSchedule(Bundle().apply {
            putString("type", "schedule_confirm")
            putLong("planId", planId)
        })
        await { page.top() is ScheduleConfirmFragment }
        await { page.top()!!.requireView().findViewById<TextView>(R.id.scheduleName).text.toString() == "Checkup" }
    }

    @Test
    fun searchFindsAPlanByKeyword() {
        serverPlan("Piano lesson")
        serverPlan("Haircut")
        val page = startSchedule()
        val calendar = page.calendar()
        calendar.requireView().findViewById<NavigationView>(R.id.main_navigation_view).menu
            .performIdentifierAction(R.id.sch_menu_search_plan, 0)
        await { page.top() is ScheduleListsFragment }
        val search = page.top()!!.requireView()
        search.findViewById<TextView>(R.id.input_keyword).text = "Piano"
        search.findViewById<View>(R.id.search_btn).tap()
        val results = search.findViewById<ListView>(R.id.result_list)
        await { (results.adapter?.count ?: 0) > 0 }
        val shown = (0 until results.adapter.count).flatMap { results.adapter.getView(it, null, results).texts() }
        assertTrue(shown.toString(), shown.any { it.contains("Piano lesson") })
        assertTrue(shown.none { it.contains("Haircut") })
    }

    @Test
    fun settingsOpenFromTheMenu() {
        val page = startSchedule()
        page.calendar().requireView().findViewById<NavigationView>(R.id.main_navigation_view).menu
            .performIdentifierAction(R.id.sch_menu_settings, 0)
        await { page.top() is SettingsCalendarFragment }
    }

    @Test
    fun aDaysPlansAreSharedAsText() {
        serverPlan("Board meeting")
        val page = startSchedule()
        val calendar = page.calendar()
        await { RealmFactory.getRealm().use { realm -> TPlanDao(realm).findAll().any { it.subject == "Board meeting" } } }
        calendar.requireView().findViewById<View>(R.id.icon_message).tap()
        await { page.dialog() != null }
        // tick the day's plans in the check-box list, then OK
        val list = (page.dialog()!!.dialog as android.app.AlertDialog).listView
        for (i in 0 until list.adapter.count) list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
        page.dialog()!!.clickPositive()
        val shared = shadowOf(activity).nextStartedActivity
        val text = (shared.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: shared).getStringExtra(Intent.EXTRA_TEXT)
        assertTrue(text.toString(), text!!.contains("Board meeting"))
        assertEquals(Intent.ACTION_SEND, (shared.getParcelableExtra<Intent>(Intent.EXTRA_INTENT) ?: shared).action)
    }
}
