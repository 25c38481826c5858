package scheduler.service

import android.app.Application
import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import jp.co.telririx.oneapp.lib.bridge.ServiceBridgeInterface
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener
import jp.co.telririx.oneapp.lib.service.ServiceListener
import java.util.Calendar
import localserver.SchedulerServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.SchedulerFragment
import scheduler.service.ui.base.BaseFragment
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment
import scheduler.service.ui.tutorial.TutorialFragment
import scheduler.service.utils.DateUtils

/**
 * Starts the SCHEDULE service the way a host does: the bridge answers AUTH (logged in or not) and
 * LAUNC like the host app, the stand-in server runs on 127.0.0.1, and the fragment the service
 * hands over is put into an activity.
 */
abstract class SchedulerTestBase {
    protected val app: Application = ApplicationProvider.getApplicationContext()
    protected lateinit var activity: AppCompatActivity
    private lateinit var controller: org.robolectric.android.controller.ActivityController<AppCompatActivity>
    protected lateinit var manager: SchedulerServiceManager
    protected var loggedIn = true
    protected val stopped = ArrayList<String>()

    /** A host bridge: AUTH reports the login and hands out a token, LAUNC has no home set. */
    private val bridge = object : ServiceBridgeInterface {
        override fun getValue(category: String, param: Bundle): Any? = when {
            category == "AUTH" && param.getString("type") == "get_authorization_status" -> if (loggedIn) "oneid_auth" else "none"
            else -> null
        }

        override fun putValue(category: String, param: Bundle): Any? = null
        override fun request(category: String, param: Bundle, listener: ServiceListener) {}

        override fun start(category: String, param: Bundle, listener: ServiceListener) {
            if (category == "AUTH") {
                listener.onStop(null, Bundle().apply {
                    putString("type", if (loggedIn) "success" else "failure")
                    putString("access_token", "token-1")
                    putString("user_id", "member-1")
                })
            }
        }

        override fun stop(category: String) {
            stopped.add(category)
        }
    }

    @Before
    fun startService() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        // One server for the whole run, like the real backend: the app's local store outlives a
        // test too, so the plan ids stay unique between them.
        SchedulerServer.start()
        ServiceBridge.listener = bridge
        // The app's tap guard is one process-wide flag that a main-looper task sets back; a test
        // that ends within the guard leaves it set, as the next test has a fresh looper.
        org.robolectric.util.ReflectionHelpers.setStaticField(Class.forName("scheduler.service.ui.SchedulerFragmentKt"), "isClickable", true)
        joinMapperWhileHostMapperIsMissing()
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity = controller.get()
        manager = SchedulerServiceManager(app)
    }

    /**
     * The app's merged data-binding mapper reaches scheduler.service.DataBinderMapperImpl through
     * jp.co.telririx.tlbsapp.DataBinderMapperImpl.collectDependencies(); while that host class is not
     * in the build, the scheduler's mapper is added here directly.
     */
    private fun joinMapperWhileHostMapperIsMissing() {
        val present = runCatching { Class.forName("jp.co.telririx.tlbsapp.DataBinderMapperImpl") }.isSuccess
        if (present) return
        val merged = org.robolectric.util.ReflectionHelpers.getStaticField<Any>(androidx.databinding.DataBindingUtil::class.java, "sMapper")
        org.robolectric.util.ReflectionHelpers.callInstanceMethod<Any>(
            merged, "addMapper",
            org.robolectric.util.ReflectionHelpers.ClassParameter.from(androidx.databinding.DataBinderMapper::class.java, DataBinderMapperImpl())
        )
    }

    @After
    fun stopActivity() {
        // Detaching the scheduler's fragment frees the service's start lock for the next test.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        ServiceBridge.listener = null
    }

    /** Starts SCHEDULE with the given arguments and waits until its fragment is in the activity. */
    protected fun startSchedule(params: Bundle = Bundle()): SchedulerFragment {
        var started: SchedulerFragment? = null
        manager.start(params, object : ServiceListener {
            override fun onStart(fragment: Fragment?, eventListener: ScreenEventListener?) {
                activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment!!).commitNow()
                started = fragment as SchedulerFragment
            }

            override fun onStop(fragment: Fragment?, results: Any) {}
            override fun onCompleted(results: Any) {}
            override fun onReceived(data: Any) {}
            override fun onReplace(fragment: Fragment?, category: String, param: Bundle) {}
        })
        await { started != null }
        return started!!
    }

    /** The screen on top of the scheduler's own stack. */
    protected fun SchedulerFragment.top(): BaseFragment? =
        childFragmentManager.fragments.filterIsInstance<BaseFragment>().lastOrNull { it.isVisible }

    /** The dialog fragment that a screen of the scheduler shows, or null. */
    protected fun SchedulerFragment.dialog(): androidx.fragment.app.DialogFragment? {
        val all = ArrayList<Fragment>()
        fun collect(fm: androidx.fragment.app.FragmentManager) {
            for (f in fm.fragments) {
                all.add(f)
                if (f.isAdded) collect(f.childFragmentManager)
            }
        }
        collect(this@SchedulerTestBase.activity.supportFragmentManager)
        return all.filterIsInstance<androidx.fragment.app.DialogFragment>().lastOrNull { it.dialog?.isShowing == true }
    }

    protected fun androidx.fragment.app.DialogFragment.clickPositive() {
        val ok = dialog!!.findViewById<android.view.View>(R.id.customDialog_okonly_ok)?.takeIf { it.isShown }
            ?: dialog!!.findViewById<android.view.View>(R.id.customDialog_okcancel_ok)?.takeIf { it.isShown }
            ?: dialog!!.findViewById(android.R.id.button1)
        ok.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** A tap after the app's 300 ms tap guard has passed. */
    protected fun android.view.View?.tap() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        this!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Calls the stand-in server with member-1's id and token (as another device of theirs would) and gives its answer. */
    protected fun post(api: String, body: JSONObject): JSONObject {
        val request = Request.Builder().url("http://127.0.0.1:18110/$api").header("token", "Bearer token-1")
            .post(body.put("member_id", "member-1").toString().toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().use { response -> return JSONObject(response.body!!.string()) }
    }

    /**
     * Puts a plan on the stand-in server (at a place: name, latitude, longitude; repeated weekly up to
     * a day) and gives its id.
     */
    protected fun serverPlan(subject: String, day: Calendar = Calendar.getInstance(), start: String = "0900",
                             end: String = "1000", place: Triple<String, String, String>? = null, weeklyUntil: Calendar? = null): Long {
        val date = DateUtils.convertCalendarToInt(day)
        val plan = JSONObject().put("subject", subject).put("start_date", date).put("start_time", start)
            .put("end_date", date).put("end_time", end).put("all_day_flg", false).put("source_type", 1)
        place?.let {
            plan.put("destination_name", it.first).put("destination_lat", it.second).put("destination_lng", it.third)
                .put("calc_forward_travel", true).put("transportation", 1)
        }
        weeklyUntil?.let { plan.put("repeat_type", SettingsConst.ScheduleRepeat.WEEKLY.id).put("repeat_end_date", DateUtils.convertCalendarToInt(it)) }
        return post("add_plan", JSONObject().put("plans", JSONArray().put(plan))).getJSONArray("plans").getJSONObject(0).getLong("id")
    }

    /** The monthly calendar the start opens, past the tutorial shown over it the first time. */
    protected fun SchedulerFragment.monthly(): CalendarMonthlyFragment {
        await { top() is TutorialFragment || top() is CalendarMonthlyFragment }
        (top() as? TutorialFragment)?.let { it.requireView().findViewById<android.view.View>(R.id.skip_button).tap() }
        await { top() is CalendarMonthlyFragment }
        return top() as CalendarMonthlyFragment
    }

    protected fun android.view.View.texts(): List<String> = when (this) {
        is android.widget.TextView -> listOf(text.toString())
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    protected fun await(condition: () -> Boolean) {
        for (i in 0 until 600) {
            if (condition()) return
            Thread.sleep(20)
            // The app's debounced taps wait 300 ms on the main looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
        assertTrue("condition not met in time", condition())
    }
}
