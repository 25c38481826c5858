/*
 * Routes each auth request to a child manager and relays activity events to it. start(Bundle,
 * listener) picks the child from "type" and "x-authorization-code", and getValue serves only
 * COMMON_AUTH through the ONEID child. The activity saved in onActivityCreate is handed to the
 * ONEID child before each of its start and getValue calls, so a child reached before
 * onActivityCreate gets no activity. start(Intent) ends in start(listener), which throws, so
 * callers must use the Bundle form of start.
 */
package jp.co.telririx.oneapp.auth_code_flow

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import java.lang.ref.WeakReference
import jp.co.telririx.oneapp.AuthorizationCode
import jp.co.telririx.oneapp.RequestType
import jp.co.telririx.oneapp.auth_code_flow.credentials.AuthManager as CredentialsAuthManager
import jp.co.telririx.oneapp.auth_code_flow.one_id.AuthManager as OneIdAuthManager
import jp.co.telririx.oneapp.lib.service.ServiceListener
import jp.co.telririx.oneapp.lib.service.ServiceManager
import unnamed.Const

/**
 * Routes auth requests to a credentials or ONEID child manager by "x-authorization-code". One ONEID
 * child, made at the first ONEID request, is kept in authManager for every later one and receives
 * pause, resume and new-intent calls, so a redirect reaches the child that waits for it.
 */
class AuthManager(application: Application): ServiceManager(
    application,
    application.getString(R.string.auth_service_name),
    null,
    "AUTH") {

    private val TAG = AuthManager::class.java.name
    /**
     * Typed as ServiceManager but only ever set to a OneIdAuthManager, which is why the casts
     * below hold; it stays null until the first ONEID start or COMMON_AUTH getValue.
     */
    private var authManager: ServiceManager? = null


    /**
     * Held weakly so this manager does not keep a finished activity in memory; get() returns null
     * before onActivityCreate or after the activity is collected.
     */
    private var activity: WeakReference<Activity?> = WeakReference(null)





    /**
     * Only logs the intent data and returns false, so start(Intent) always goes on to
     * start(listener).
     */
    private fun handleIntent(intent: Intent?): Boolean {
        Log.d(TAG, "auth parent data:" + intent?.data)

        return false
    }



    private fun selectAuthService(params: Bundle, listener: ServiceListener) {

        // SHOW_USER_INFO ignores any "x-authorization-code" in params; for every other type a
        // missing key becomes an empty string and is compared like any other code.
        var authorizationCode:String =""

        // Showing user info always goes through ONEID auth
        if(params.getString("type").equals(RequestType.SHOW_USER_INFO.value)){
            authorizationCode = AuthorizationCode.ONEID_AUTH.value

        }else{
            authorizationCode = params.getString("x-authorization-code")?: ""
        }

        Log.d(TAG, "authorizationCode: $authorizationCode")

        if (authorizationCode == AuthorizationCode.CLIENT_AUTH.value) {

            Log.d(TAG, "CLIENT Auth")

            // A credentials child waits for no redirect: it does not take the ONEID child's place.
            ViewModelProvider.AndroidViewModelFactory(getApplication()).create(CredentialsAuthManager::class.java).start(params, listener)
        } else if (authorizationCode == AuthorizationCode.ONEID_AUTH.value) {

            Log.d(TAG, "ONEID Auth")

            // The existing child is reused so the instance that began a flow is the one that later
            // gets onNewIntent; create() builds it directly, outside any ViewModelStore, so this
            // field alone keeps it.
            authManager = authManager ?: ViewModelProvider.AndroidViewModelFactory(getApplication()).create(OneIdAuthManager::class.java)
            // The current activity is pushed to the child on every start because the child can
            // outlive the activity it was first given.
            val currentActivity = activity.get()
            if (currentActivity != null) {
                (authManager as OneIdAuthManager).setActivity(currentActivity)
            }
            authManager!!.start(params, listener)
        } else {
            // Any other code, including the empty one from a missing key, is rejected here and the
            // exception reaches the caller of start.
            throw IllegalArgumentException("Invalid request parameter: x-authorization-code = $authorizationCode")
        }
    }

    //===================================================================
    // ServiceManager overrides
    //===================================================================
    override fun getValue(category: String, param: Bundle): Any? {

        Log.d(TAG, "auth parent: get value")

        // Unlike selectAuthService, "type" is not read here: only the header code decides.
        val authorizationCode = param.getString("x-authorization-code")

        Log.d(TAG, "authorizationCode: $authorizationCode")

        // Only COMMON_AUTH is served here, by the ONEID child.
        if (authorizationCode == AuthorizationCode.COMMON_AUTH.value) {
            // Same lazy creation as in selectAuthService, so start and getValue share one ONEID
            // child.
            authManager = authManager ?: ViewModelProvider.AndroidViewModelFactory(getApplication()).create(OneIdAuthManager::class.java)
            val currentActivity = activity.get()
            if (currentActivity != null) {
                (authManager as OneIdAuthManager).setActivity(currentActivity)
            }
            return (authManager as OneIdAuthManager).getValue(category, param)
        }

        throw IllegalArgumentException("Invalid request parameter: x-authorization-code = $authorizationCode")

    }

    override fun isAcceptable(launchParams: Intent): Boolean {
        Log.d(TAG, "auth parent: is acceptable")
        return false
    }

    override fun onActivityCreate(activity: Activity) {

        Log.d(TAG, "auth parent: activity create")

        Log.d(TAG, "build type:" + Const.BUILD_TYPE.value)

        super.onActivityCreate(activity)

        // Stored after the base call; later ONEID requests read it through activity.get().
        this.activity = WeakReference(activity)
    }

    override fun onActivityPause(activity: Activity) {

        Log.d(TAG, "auth parent: activity pause")

        super.onActivityPause(activity)
        // Forwarded only when a ONEID child exists; credentials children receive no lifecycle
        // events.
        authManager?.onActivityPause(activity)
    }

    override fun onActivityResume(activity: Activity) {

        Log.d(TAG, "auth parent: activity resume")

        super.onActivityResume(activity)
        authManager?.onActivityResume(activity)
    }

    override fun onNewIntent(intent: Intent?): Boolean {

        Log.d(TAG, "auth parent: new intent")

        // Returns false when no ONEID child exists yet.
        return authManager?.onNewIntent(intent) ?: false

    }

    /**
     * リクエスト(not use)
     */
    override fun request(param: Bundle, listener: ServiceListener) {

        Log.d(TAG, "auth parent: request")

    }

    override fun start(launchParams: Intent, listener: ServiceListener) {

        Log.d(TAG, "auth parent: launch start")

        if (!handleIntent(launchParams)) {
            // no use launchParams
            start(listener)
        }
    }

    override fun stop() {

        Log.d(TAG, "auth parent: stop")
    }

    override fun stop(params: Bundle) {

        Log.d(TAG, "oneid_auth: stop")

        params.getString("type")

        // Every call to stop(Bundle) ends here, whatever "type" holds.
        throw IllegalArgumentException("Invalid request parameter: type = ${params.getString("type")}")


    }

    override fun start(params: Bundle, listener: ServiceListener) {

        Log.d(TAG, "auth parent: start")

        selectAuthService(params, listener);

    }

    override fun start(listener: ServiceListener) {
        // Throws so that only start(Bundle, ServiceListener), which carries the routing
        // parameters, can begin a request.
        throw IllegalArgumentException("Use parent start(Bundle, ServiceListener) instead")
    }



}
