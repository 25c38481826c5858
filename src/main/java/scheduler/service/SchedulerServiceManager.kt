/*
 * Registers the scheduler as a service with the host ServiceManager under category "SCHEDULE" and
 * shows it in a SchedulerFragment. Constructing an instance sets shared companion state: the
 * application, a running FlutterEngine cached under "1", and the "scheduler.sdk" MethodChannel
 * that SDKManager calls through. It also initialises Realm. Each start overload runs LinkLaunc030
 * with the day theme and stops any live fragment. It then waits for a newinstanceSemaphore permit
 * and, on the main thread, builds a fragment and hands it to the listener through callOnStart.
 * stop notifies the listener and drops the fragment, while back presses and activity results are
 * forwarded to whichever fragment is current.
 */
package scheduler.service

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel
import io.realm.Realm
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener
import jp.co.telririx.oneapp.lib.service.ServiceListener
import jp.co.telririx.oneapp.lib.service.ServiceManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import scheduler.service.moviLinkIF.LAUNC.LinkLaunc030
import scheduler.service.moviLinkIF.LAUNC.ThemeType
import scheduler.service.ui.SchedulerFragment
import scheduler.service.utils.AppLinker
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

public class SchedulerServiceManager(application: Application) : ServiceManager(
    application,
    application.getString(R.string.sch_app_name),
    application.getDrawable(R.drawable.ic_scheduler),
    CATEGORY
), ScreenEventListener {

    /**
     * Non-null from callOnStart until stop. waitForStopCompletion, onBackPressed and
     * onActivityResult use it to tell whether the service is running.
     */
    internal var fragment: SchedulerFragment? = null
    private var listener: ServiceListener? = null

    companion object {
        const val CATEGORY = "SCHEDULE"
        /**
         * It holds a single permit. Each start acquires it in a coroutine before building a
         * fragment, so a later start stays suspended until a permit is available.
         */
        val newinstanceSemaphore: Semaphore = Semaphore(1)
        internal lateinit var application: Application
        lateinit var flutterEngine: FlutterEngine

        /**
         * It is assigned only in init. Reading it before any instance exists throws
         * UninitializedPropertyAccessException.
         */
        lateinit var scheduler_plugin: MethodChannel
    }
    init {
        SchedulerServiceManager.application = application
        // The engine is built from the application context, not an Activity. Its default
        // entrypoint starts the Dart main function right away.
        SchedulerServiceManager.flutterEngine = FlutterEngine(application.applicationContext)
        flutterEngine.dartExecutor
            .executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
            )
        FlutterEngineCache.getInstance()
            .put("1", flutterEngine)

        // This channel is separate from the "scheduler_sdk_plugin" channel that SchedulerSdkPlugin
        // registers.
        SchedulerServiceManager.scheduler_plugin = MethodChannel(flutterEngine.dartExecutor, "scheduler.sdk")
        Realm.init(CommonUtils.appContext)
    }
    // サ-ビス停止完了後に実行する
    private fun waitForStopCompletion(completion: () -> Unit) {
        // When a fragment is live, the old one is stopped first, so the listener gets onStop for
        // it before any new onStart.
        if (fragment != null) {
            // サービス終了
            LogUtils.d("サービス起動中のため、先にサービス終了")
            stop()
        }

        val handler: Handler = Handler(Looper.getMainLooper())
        val scope = GlobalScope
        // acquire suspends, so it runs in a coroutine. completion is posted to the main looper, so
        // fragment creation and listener.onStart run on the main thread whichever thread the
        // coroutine resumes on.
        scope.launch {
            newinstanceSemaphore.acquire()
            handler.post {
                completion()
            }
        }

    }

    override fun start(launchParams: Intent, listener: ServiceListener) {
        LogUtils.d("SchedulerServiceManager---start(148)");
        LinkLaunc030.run(ThemeType.DAY)
        // The intent is turned into a Bundle, so the fragment receives its launch parameters the
        // same way as in the Bundle overload.
        waitForStopCompletion {
            callOnStart(listener, SchedulerFragment.newInstance(
                this, AppLinker.intentToBundle(launchParams)
            ))
        }
    }

    override fun start(params: Bundle, listener: ServiceListener) {
        LogUtils.d("SchedulerServiceManager---start(157)");
        LinkLaunc030.run(ThemeType.DAY)

        waitForStopCompletion {
            callOnStart(listener, SchedulerFragment.newInstance(
                this, params
            ))
        }
    }

    override fun start(listener: ServiceListener) {
        LogUtils.d("SchedulerServiceManager---start(163)");
        LinkLaunc030.run(ThemeType.DAY)
        waitForStopCompletion {
            // With no launch parameters the fragment is created with a null Bundle.
            callOnStart(listener, SchedulerFragment.newInstance(
                this, null
            ))
        }

    }

    override fun stop() {
        // stop without arguments hands the listener an empty Bundle.
        stop(Bundle())
    }

    override fun stop(params: Bundle) {
        LogUtils.d("start")
        // This is cleared even when no listener was ever set.
        SchedulerFragment.tmpServiceManager = null
        // Before the first callOnStart there is no listener, so stop returns here and fragment
        // keeps its current value.
        val listener = this.listener ?: return
        // The listener receives the fragment being removed before the field is cleared.
        listener.onStop(fragment, params)
        fragment = null
    }

    override fun getValue(category: String, param: Bundle): Any {
        LogUtils.d("start")
        if (category == "tcscheduler") {
            if (param.getString("tcscheduler") != null) {
                fragment?.getValue("tcscheduler", param)
            }
        }
        if (category == CATEGORY) {
            param.getString("type")
        }
        // A new Any is returned for every category.
        return Any()
    }

    override fun isAcceptable(launchParams: Intent): Boolean {
        LogUtils.d("start")
        // Every launch intent is declined.
        return false
    }

    override fun onActivityCreate(activity: Activity) {
        LogUtils.d("start")
    }

    override fun onActivityDestroy(activity: Activity) {
        LogUtils.d("start")
    }

    override fun onActivityPause(activity: Activity) {
        LogUtils.d("start")
    }

    override fun onActivityResume(activity: Activity) {
        LogUtils.d("start")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        LogUtils.d("start")
        // Returns false when no fragment is running.
        return fragment?.onActivityResultFromServiceManager(requestCode, resultCode, data) ?: false
    }

    override fun onNewIntent(intent: Intent?): Boolean {
        LogUtils.d("start")
        return false
    }

    override fun onBackPressed(): Boolean {
        LogUtils.d("start")
        // With no fragment, false leaves the back press to the host. Otherwise the fragment
        // handles it and the press counts as consumed.
        val fragment = this.fragment ?: return false
        fragment.onBackKeyClick()
        return true
    }

    private fun callOnStart(listener: ServiceListener, fragment: SchedulerFragment) {
        // The fields are set before onStart, so a stop or back press made during onStart sees the
        // new fragment. If onStart throws, the error is logged and the fields stay set.
        try {
            this.fragment = fragment
            this.listener = listener
            listener.onStart(fragment, this)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }


    /**
     * Requests are ignored and the listener is never called.
     */
    override fun request(param: Bundle, listener: ServiceListener) {
    }
}
