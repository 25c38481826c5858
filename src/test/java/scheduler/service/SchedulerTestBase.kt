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
import localserver.SchedulerServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import scheduler.service.ui.SchedulerFragment
import scheduler.service.ui.base.BaseFragment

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
        SchedulerServer.stop()
        SchedulerServer.start()
        ServiceBridge.listener = bridge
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
    fun stopServer() {
        // Detaching the scheduler's fragment frees the service's start lock for the next test; the
        // 300 ms tap guard (one flag for all views) is let run out so the next test's taps count.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        SchedulerServer.stop()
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

    protected fun await(condition: () -> Boolean) {
        for (i in 0 until 300) {
            if (condition()) return
            Thread.sleep(20)
            // The app's debounced taps wait 300 ms on the main looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        }
        assertTrue("condition not met in time", condition())
    }
}
