/*
 * Runs authentication-related requests one at a time and reports each outcome to the caller's
 * ServiceListener through onStop. The outcome is a Bundle with category "AUTH" and, in most
 * replies, a success, fail or cancel type. start(Bundle, listener) appends a Request to the shared
 * companion queue and launches a loop. The loop executes the head request while it is WAIT, polls
 * every 100 ms while it is STARTED, and removes it once it is FINISHED. Every stopService* method
 * replies to the head request and then calls finishRequest, which is what lets the loop move on.
 * Redirect intents from a browser tab arrive through onNewIntent and are matched on the next
 * activity resume. Failures become dialog string arrays shown in the current AuthFragment, and
 * vehicle selections are saved to SharedPreferences before the final success reply.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.lang.ref.WeakReference
import java.net.ConnectException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import jp.co.telririx.oneapp.AuthorizationCode
import jp.co.telririx.oneapp.DialogStrings
import jp.co.telririx.oneapp.RequestType
import jp.co.telririx.oneapp.ResponseType
import jp.co.telririx.oneapp.auth_code_flow.R
import jp.co.telririx.oneapp.auth_code_flow.one_id.fragment.AuthFragment
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.DataRepository
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.model.UserProfile
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local.model.VehicleData
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.RelationIdKind
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseRelationId
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.LicenseException
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.SpuiException
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.TokenException
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.UserProfileException
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.WithdrawalException
import jp.co.telririx.oneapp.RelationIdHasher
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import jp.co.telririx.oneapp.lib.service.ServiceListener
import jp.co.telririx.oneapp.lib.service.ServiceManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import unnamed.Const
import java.net.HttpURLConnection

/**
 * Registers with ServiceManager under the name from the auth_service_name string resource and the
 * category "AUTH", the same category string every reply Bundle in this class carries.
 */
class AuthManager(application: Application) :
    ServiceManager(
        application,
        application.getString(R.string.auth_service_name),
        null,
        "AUTH"
    ) {
    internal val TAG = AuthManager::class.java.name
    /**
     * Repository instance obtained through getInstance for this application; every token, relation
     * id, vehicle and user profile network call in this class goes through it.
     */
    internal val dataRepository = DataRepository.getInstance(application)
    var app: Application = application
    /**
     * Replaced by a fresh AuthFragment at the start of each executeRequest; every onStop reply,
     * error dialog and Custom Tab launch uses whichever instance is current at that moment.
     */
    var fragment = AuthFragment.newInstance()
    /**
     * Held weakly so that this manager does not keep an activity alive; it is set by
     * onActivityCreate and setActivity.
     */
    internal var activity = WeakReference<Activity>(null)
    /**
     * Only the access token and refresh types assign this from "no_show_dialog"; other request
     * types see whatever value the last such request left. When true, errorDialogShowOrNot reports
     * a failure instead of showing a dialog, and waitUntilAuthFragmentIsAdded returns at once.
     */
    internal var noShowDialog = false
    private val logoutIcon =
        BitmapFactory.decodeResource(application.resources, R.drawable.logout)
    private val userInfoIcon =
        BitmapFactory.decodeResource(application.resources, R.drawable.user_info)

    /**
     * One queued call: the Bundle holds "type", "scope" and the other inputs, and the listener
     * receives onStart and onStop. The state moves from WAIT to STARTED in executeRequest and then
     * to FINISHED in finishRequest.
     */
    class Request(val param: Bundle, val listener: ServiceListener) {
        var state = State.WAIT

        enum class State {
            WAIT, STARTED, FINISHED
        }
    }

    /**
     * Appends to the end of the shared queue, so requests run in the order their start calls
     * arrived.
     */
    private fun addRequest(request: Request) {
        runBlocking { requests.add(request) }
    }

    /**
     * The head of the queue is the active request, and every stopService* reply goes to its
     * listener; the result is null when the queue is empty.
     */
    internal fun getCurrentRequest(): Request? {
        return requests.getOrNull(0)
    }

    /**
     * Checks the intent data against four URI patterns in order: the back link, withdrawal
     * success, withdrawal failure and the auth redirect. It returns true when one matches. A null
     * intent or null data makes every comparison false, so the result is false and nothing
     * happens.
     */
    private fun handleIntent(intent: Intent?): Boolean {
        Log.d(TAG, "oneid_auth data:" + intent?.data.toString())

        val intentData = intent?.data
        // The first three patterns require scheme, host and path all to equal their constants
        // exactly; a matching scheme and host with another path falls through to the next branch.
        return if (intentData?.scheme == Const.BACK_URI_SCHEME.value
            && intentData?.host == Const.BACK_URI_HOST.value
            && intentData?.path == Const.BACK_URI_PATH.value
        ) {
            // The back link cancels the active request with this fixed message, and no token state
            // is touched.
            stopServiceCancel("\"Return to app\" link was pressed.")
            true
        } else if (intentData?.scheme == Const.REDIRECT_WITHDRAWAL_SUCCESS_URI_SCHEME.value &&
            intentData?.host == Const.REDIRECT_WITHDRAWAL_SUCCESS_URI_HOST.value &&
            intentData?.path == Const.REDIRECT_WITHDRAWAL_SUCCESS_URI_PATH.value
        ) {
            // Tokens are cleared before the success dialog; closing it reports success, so the
            // listener sees the signed-out state.
            GlobalScope.launch {
                dataRepository.clearTokens()
                showTlbsErr1007()
            }
            true
        } else if (intentData?.scheme == Const.REDIRECT_WITHDRAWAL_FAILURE_URI_SCHEME.value &&
            intentData?.host == Const.REDIRECT_WITHDRAWAL_FAILURE_URI_HOST.value &&
            intentData?.path == Const.REDIRECT_WITHDRAWAL_FAILURE_URI_PATH.value
        ) {
            // The failure redirect only shows the withdrawal error in the background, so stored
            // tokens stay as they were.
            GlobalScope.launch {
                showWithdrawalError()
            }
            true
        } else if (intentData != null &&
            intentData.scheme == Const.REDIRECT_URI_SCHEME.value &&
            intentData.authority == Const.REDIRECT_URI_HOST.value
        ) {
            // Blocks the calling thread until the token exchange, the device registration and the
            // vehicle lookup have run; handleAuthUri shows the error dialog of any failure.
            runBlocking(Dispatchers.IO) {
                handleAuthUri(intentData)
            }
            true
        } else {
            false
        }
    }

    /**
     * Each call queues its request and launches its own loop coroutine over the shared queue,
     * storing that Job in requestJob in place of the previous one.
     */
    override fun start(params: Bundle, listener: ServiceListener) {
        Log.d(TAG, "oneid_auth: start")

        val request = Request(params, listener)
        addRequest(request)

        // Processes the queued requests one after another
        requestJob = GlobalScope.launch {
            var currentRequest = getCurrentRequest()
            // Worked case with requests A and B queued. A is WAIT, so executeRequest marks it
            // STARTED. Later passes wait 100 ms each until a stopService* call marks A FINISHED.
            // The loop then removes A and starts B. The loop ends once the queue is empty.
            while (currentRequest != null) {
                when (currentRequest.state) {
                    Request.State.WAIT -> {
                        // For types that hand their work to a launched coroutine, executeRequest
                        // returns while the request is still STARTED, and the next passes take the
                        // polling branch below.
                        executeRequest(currentRequest)
                    }
                    Request.State.STARTED -> {
                        delay(100L)
                    }
                    Request.State.FINISHED -> {
                        Log.d(TAG, "current request is finished.")

                        // Request is a plain class, so removal matches this exact instance.
                        requests.remove(currentRequest)
                    }
                }

                currentRequest = getCurrentRequest()
            }
        }.also { it.start() }
    }

    /**
     * Rejects the parameterless form because requests need the Bundle for type and scope;
     * start(Intent, listener) falls through to here when handleIntent does not match.
     */
    override fun start(listener: ServiceListener) {
        throw IllegalArgumentException("Use oneid start(Bundle, ServiceListener) instead")
    }

    /**
     * Always declines launch intents; redirect URIs reach this manager through onNewIntent and
     * onActivityResume.
     */
    override fun isAcceptable(launchParams: Intent): Boolean {
        Log.d(TAG, "oneid_auth: is acceptable")
        return false
    }

    /**
     * A matched intent is handled here directly; an unmatched one ends in the exception from
     * start(listener).
     */
    override fun start(launchParams: Intent, listener: ServiceListener) {
        Log.d(TAG, "oneid_auth: launch start")
        if (!handleIntent(launchParams)) {
            start(listener) // call another start()
        }
    }

    /**
     * The when has only an else branch, so every type value, including a missing one, throws.
     */
    override fun stop(params: Bundle) {
        Log.d(TAG, "oneid_auth: stop")

        when (params.getString("type")) {
            else -> {
                throw IllegalArgumentException("Invalid request parameter: type = ${params.getString("type")}")
            }
        }
    }

    /**
     * Sends onStop with a bare Any to the listener of every queued request. The requests keep
     * their states and stay in the queue.
     */
    override fun stop() {
        Log.d(TAG, "oneid_auth: stop")

        for (request in requests) {
            request.listener.onStop(fragment, Any())
        }
    }

    /**
     * Only records the listener in the companion field; no request is queued and nothing is
     * started.
     */
    override fun request(param: Bundle, listener: ServiceListener) {
        Log.d(TAG, "oneid_auth: request")

        requestServiceListener = listener
    }

    /**
     * Answers synchronous queries by the "type" key; category is not read. For both supported
     * types a OneID access token takes precedence over a client credentials token. Any other type,
     * or a missing one, throws IllegalArgumentException.
     */
    override fun getValue(category: String, param: Bundle): Any? {
        Log.d(TAG, "oneid_auth: get value")

        when (param.getString("type")) {
            RequestType.GET_IDENTIFICATION.value -> {
                Log.d(TAG, "getValue: ${RequestType.GET_IDENTIFICATION.value}")

                val sharedPreferences =
                    app.applicationContext.getSharedPreferences(Const.PREF_FILE_NAME_FA.value, Context.MODE_PRIVATE)
                val hasOneIdAccessToken = dataRepository.hasOneIdAccessToken()
                val hasCredentialsAccessToken = dataRepository.hasCredentialsAccessToken()
                // With a OneID token the stored sub is returned, or GET_IDENTIFICATION_NO_ID when
                // none is saved. With only a credentials token the per-install UUID is returned,
                // and with neither the result is an empty string.
                return if (hasOneIdAccessToken) {
                    sharedPreferences.getString(Const.PREF_NAME_SUB.value, null) ?: Const.GET_IDENTIFICATION_NO_ID.value
                } else if (hasCredentialsAccessToken) {
                    getUuid()
                } else {
                    ""
                }
            }

            RequestType.GET_AUTHORIZATION_STATUS.value -> {
                Log.d(TAG, "getValue: ${RequestType.GET_AUTHORIZATION_STATUS.value}")

                val hasOneIdAccessToken = dataRepository.hasOneIdAccessToken()
                val hasCredentialsAccessToken = dataRepository.hasCredentialsAccessToken()
                // The possible results are the ONEID_AUTH code, the CLIENT_AUTH code or the
                // literal "no_token", checked in that order.
                return if (hasOneIdAccessToken) {
                    Log.d(TAG, "getValue: return ${AuthorizationCode.ONEID_AUTH.value}")
                    AuthorizationCode.ONEID_AUTH.value
                } else if (hasCredentialsAccessToken) {
                    Log.d(TAG, "getValue: return ${AuthorizationCode.CLIENT_AUTH.value}")
                    AuthorizationCode.CLIENT_AUTH.value
                } else {
                    Log.d(TAG, "getValue: return no_token")
                    "no_token"
                }
            }

            else -> {
                throw IllegalArgumentException("Invalid request parameter: type = ${param.getString("type")}")
            }
        }
    }

    /**
     * Only stores the intent and always reports it as consumed; matching is deferred to
     * onActivityResume, where handleIntent runs once the activity is back in front.
     */
    override fun onNewIntent(intent: Intent?): Boolean {
        Log.d(TAG, "oneid_auth: new intent")

        receivedIntent = intent

        return true
    }

    override fun onActivityCreate(activity: Activity) {
        Log.d(TAG, "oneid_auth: activity create")
        super.onActivityCreate(activity)

        this.activity = WeakReference<Activity>(activity)
    }

    /**
     * If no intent arrived while the flag was set, the user came back from the browser tab without
     * a redirect, so the request is cancelled. Otherwise the stored intent is cleared before
     * handleIntent runs, so a second resume cannot process it again.
     */
    override fun onActivityResume(activity: Activity) {
        Log.d(TAG, "oneid_auth: activity resume, runningAuthCustomTabsFlag = $runningAuthCustomTabsFlag")
        super.onActivityResume(activity)

        if (receivedIntent == null) {
            Log.d(TAG, "receivedIntent is null.")
            if (runningAuthCustomTabsFlag) {
                runningAuthCustomTabsFlag = false
                stopServiceCancel("request token cancel")
            }
        } else {
            Log.d(TAG, "receivedIntent is not null.")
            // The flag is cleared whether or not handleIntent matches the intent.
            runningAuthCustomTabsFlag = false
            val intent = receivedIntent
            receivedIntent = null
            handleIntent(intent)
        }
    }

    override fun onActivityPause(activity: Activity) {
        Log.d(TAG, "oneid_auth: activity pause")
        super.onActivityPause(activity)
    }

    /**
     * Same effect as the capture in onActivityCreate, for callers that set the activity on their
     * own.
     */
    fun setActivity(activity: Activity) {
        this.activity = WeakReference<Activity>(activity)
    }

    /**
     * Returns a per-install random UUID stored in the "UUIDDATA" preferences under "UUID". An
     * empty stored value counts as missing. commit writes synchronously, so the new value is on
     * disk before it is returned, and later calls get the same string.
     */
    internal fun getUuid() :String {
        val pref: SharedPreferences =
            app.applicationContext.getSharedPreferences(
                "UUIDDATA",
                Context.MODE_PRIVATE
            )
        var uuid = pref.getString("UUID", "") ?: ""
        Log.d(TAG, "UUID:" + uuid)

        if (uuid.isEmpty()) {
            // 第一起動時とアプリデータ・キャッシュ消去時のみ処理
            Log.d(TAG, "NOT UUID")
            uuid = UUID.randomUUID().toString()
            val edit: SharedPreferences.Editor = pref.edit()
            edit.putString("UUID", uuid)
            edit.commit()
            Log.d(TAG, "uuid error new UUID:" + uuid)
        }
        return uuid
    }

    /**
     * Written by onNewIntent and read once, then cleared, in onActivityResume.
     */
    private var receivedIntent: Intent? = null
    /**
     * Set to true just before the login page or the withdrawal page opens; onActivityResume uses
     * it to tell a return without a redirect, which cancels the request, from an ordinary resume.
     */
    internal var runningAuthCustomTabsFlag = false
    /**
     * Holds the Job of the most recently launched queue loop.
     */
    internal var requestJob: Job? = null

    /**
     * Kept in the companion object, so the queue and the stored listener are shared by every
     * AuthManager instance in the process.
     */
    companion object {
        private var requestServiceListener: ServiceListener? = null
        /**
         * Index 0 is the request being processed; finishRequest and getCurrentRequest both act on
         * that position only.
         */
        internal val requests = mutableListOf<Request>()
        /**
         * With the 100 ms delay in waitUntilAuthFragmentIsAdded, this bounds the wait for the
         * fragment to about one second.
         */
        private const val MAX_LOOP_COUNT = 10

        /**
         * Marks the head FINISHED, and the loop in start removes it on its next pass; an empty
         * queue makes this a no-op. If it runs after the loop has already removed the head, it
         * marks the next queued request, which is then removed without being executed.
         */
        fun finishRequest() {
            val currentRequest = requests.getOrNull(0)
            currentRequest?.state = Request.State.FINISHED
        }
    }

    /**
     * Minimal success reply: the "x-authorization-code" and "message" keys are added only when
     * their values are non-null, so closeDialog's call with a null code yields a Bundle without
     * the code key.
     */
    internal fun stopServiceSuccess(
        authorizationCode: String?,
        message: String? = null
    ) {
        Log.d(TAG, "stopServiceSuccess: authorizationCode=$authorizationCode")

        val currentRequest = getCurrentRequest()
        currentRequest?.let {
            currentRequest.listener.onStop(fragment, Bundle().apply {
                putString("category", "AUTH")
                putString("type", ResponseType.SUCCESS.value)
                authorizationCode?.run {
                    putString("x-authorization-code", authorizationCode)
                }
                message?.run {
                    putString("message", message)
                }
            })
        }

        finishRequest()
    }

    /**
     * The reply message appends the throwable's toString when one is given. For example, "failure
     * to withdraw service" with exception E becomes "failure to withdraw service :" followed by
     * E's toString.
     */
    internal fun stopServiceFail(message: String, t: Throwable?) {
        Log.e(TAG, "stopServiceFail: message=$message", t)

        val currentRequest = getCurrentRequest()
        Log.d(TAG, "currentRequest = $currentRequest")
        currentRequest?.let {
            Log.d(TAG, "call listener.onStop")

            currentRequest.listener.onStop(fragment, Bundle().apply {
                putString("category", "AUTH")
                putString("type", ResponseType.FAIL.value)
                putString("message", if (t != null) "$message :$t" else message)
            })
        }

        finishRequest()
    }

    /**
     * The cancel reply always carries the given message, such as "request token cancel" from
     * onActivityResume or "no vehicle data" from startUserProfile.
     */
    internal fun stopServiceCancel(message: String) {
        Log.d(TAG, "stopServiceCancel")

        val currentRequest = getCurrentRequest()
        Log.d(TAG, "currentRequest = $currentRequest")
        currentRequest?.let {
            Log.d(TAG, "call listener.onStop")

            currentRequest.listener.onStop(fragment, Bundle().apply {
                putString("category", "AUTH")
                putString("type", ResponseType.CANCEL.value)
                putString("message", message)
            })
        }

        finishRequest()
    }

    /**
     * Success reply carrying the access token and the fixed RETURNED_CLIENT_ID; the "passport" key
     * is present only for a non-null passport.
     */
    internal fun stopServiceSuccess(
        accessToken: String,
        message: String,
        passport: String? = null ) {

        val currentRequest = getCurrentRequest()
        currentRequest?.let {

            currentRequest.listener.onStop(fragment, Bundle().apply {
                putString("category", "AUTH")
                putString("type", ResponseType.SUCCESS.value)
                putString("message", message)
                putString("access_token", accessToken)
                putString("client_id", Const.RETURNED_CLIENT_ID.value)
                if (passport != null) putString("passport", passport)
            })
        }

        finishRequest()
    }

    /**
     * Success reply for profile reads: each navigation value is added only when non-null, and the
     * search history is copied into an ArrayList because putStringArrayList takes that type.
     */
    internal fun stopServiceSuccess(
        accessToken: String,
        message: String,
        memoryPosJp: String?,
        historyMemoryPosJp: String?,
        searchWordHistory: List<String>?
    ) {

        val currentRequest = getCurrentRequest()
        currentRequest?.let {

            currentRequest.listener.onStop(fragment, Bundle().apply {
                putString("category", "AUTH")
                putString("type", ResponseType.SUCCESS.value)
                putString("access_token", accessToken)
                if (memoryPosJp != null) putString("memory_pos", memoryPosJp)
                if (historyMemoryPosJp != null) putString(
                    "history_memory_pos",
                    historyMemoryPosJp
                )
                if (searchWordHistory != null) {
                    putStringArrayList(
                        "search_history",
                        ArrayList(searchWordHistory)
                    )
                }
                putString("message", message)
            })
        }

        finishRequest()
    }

    /**
     * Carries only category and showDialog (a DialogStatus value), with no type key.
     */
    internal fun stopServiceSuccessCheckSelectedVehicle(
        showDialog: String) {

        val currentRequest = getCurrentRequest()
        currentRequest?.let {

            currentRequest.listener.onStop(fragment, Bundle().apply {
                putString("category", "AUTH")
                putString("showDialog", showDialog)
            })
        }

        finishRequest()
    }

    /**
     * Chooses the dialog strings for a failure in executeRequest, which passes the exception's
     * message as error. The class name is checked first, and an exact
     * java.net.UnknownHostException always gets TLBS_WAR_MSG_0001; subclasses do not match the
     * name. With a non-null throwable, "user_deleted" and "invalid_grant" give TLBS_ERR_MSG_1006,
     * and every other message gives TLBS_ERR_MSG_1005. For example, a TokenException whose message
     * is "invalid_grant" yields 1006.
     */
    private fun errorBranch(error: String, t: Throwable?): Array<String> {
        t?.let {
            Log.d("OneID_ErrorClass", t.javaClass.toString())
            Log.d("OneID_ErrorLog", t.message ?: "")
            Log.d("t", t.toString())

            val regex = Regex("java.net.UnknownHostException")
            if (regex.containsMatchIn(t.javaClass.toString())) {
                return DialogStrings.TLBS_WAR_MSG_0001.value
            }
        }
        when(error) {
            "server_error" -> {
                t?.run { Log.d("OneID_ErrorLog", "server_error")
                    return DialogStrings.TLBS_ERR_MSG_1005.value
                }

            }
            "user_deleted" -> {
                t?.run { Log.d("OneID_ErrorLog", "user_deleted")
                return DialogStrings.TLBS_ERR_MSG_1006.value
            }}
            "invalid_grant" -> {
                t?.run { Log.d("OneID_ErrorLog", "invalid_grant")
                return DialogStrings.TLBS_ERR_MSG_1006.value
            }}
            "invalid_scope" -> {
                t?.run { Log.d("OneID_ErrorLog", "invalid_scope")
                return DialogStrings.TLBS_ERR_MSG_1005.value
            }}
            "invalid_client" -> {
                t?.run { Log.d("OneID_ErrorLog", "invalid_client")
                return DialogStrings.TLBS_ERR_MSG_1005.value
            }}
            "unauthorized_client" -> {
                t?.run { Log.d("OneID_ErrorLog", "unauthorized_client")
                return DialogStrings.TLBS_ERR_MSG_1005.value
            }}
            "invalid_request" -> {
                t?.run { Log.d("OneID_ErrorLog", "invalid_request")
                return DialogStrings.TLBS_ERR_MSG_1005.value
            }}
            else -> {
                t?.run {
                    Log.d("OneID_ErrorLog", "else")
                    return DialogStrings.TLBS_ERR_MSG_1005.value
                }
            }
        }
        // Reached only when the throwable is null, because every branch above returns inside
        // t?.run; the result is then TLBS_ERR_MSG_1005 whatever the error text.
        return DialogStrings.TLBS_ERR_MSG_1005.value
    }

    /**
     * With noShowDialog set, the failure goes straight to closeErrorDialog, so the request gets
     * its fail reply and finishes without any UI.
     */
    internal fun errorDialogShowOrNot(t: Throwable?, dialogString: Array<String>) {
        if (!noShowDialog){
            fragment.showErrorDialog(t, dialogString)
        } else {
            closeErrorDialog(t)
        }
    }

    /**
     * Marks the request STARTED and dispatches on its "type". Synchronous validation failures and
     * failures inside the runBlocking blocks land in the outer catch. Work handed to
     * GlobalScope.launch reports its own outcome later, and until then the request stays STARTED
     * and the queue waits.
     */
    internal suspend fun executeRequest(request: Request) {
        request.state = Request.State.STARTED

        val params = request.param
        val listener = request.listener

        val type = params.getString("type")
        val clientId = Const.CLIENT_ID.value
        val clientSecret = Const.CLIENT_SECRET.value
        var scope = params.getString("scope")
        // Ensures the scope asks for license by substring test. For example, "openid" becomes
        // "openid license", while "license openid", and any scope containing "licenses", is left
        // as is.
        if (!scope!!.contains("license")) {
            scope += " license"
        }
        val authorizationCode = params.getString("x-authorization-code")
        Log.d(TAG, "request parameter: type=$type, clientId=$clientId, scope=$scope, authorizationCode=$authorizationCode")

        // A new fragment per request is given to the listener in onStart; the request only
        // proceeds once the host has attached it, which waitUntilAuthFragmentIsAdded checks.
        fragment = AuthFragment.newInstance()

        try {
            when (type) {
                RequestType.REQUEST_ACCESS_TOKEN.value -> {
                    Log.d(TAG, "LINK_AUTH_001")
                    // runBlocking on Main makes onStart run on the main thread and finish before
                    // the wait for the fragment begins.
                    runBlocking(Dispatchers.Main) {
                        listener.onStart(fragment)
                    }

                    noShowDialog = params.getBoolean("no_show_dialog",false)
                    // When the fragment is not attached in time, the request is finished without
                    // any onStop reply to its listener.
                    if (!waitUntilAuthFragmentIsAdded()) {
                        finishRequest()
                        return
                    }

                    // The client id and secret come from Const, not from the Bundle, so these
                    // checks fail only on the constants themselves.
                    if (clientId.isNullOrEmpty()) {
                        throw IllegalStateException("Invalid request parameter: clientId=$clientId")
                    }
                    if (clientSecret.isNullOrEmpty()) {
                        throw IllegalStateException("Invalid request parameter: clientSecret=$clientSecret")
                    }
                    if (scope == null) {
                        throw IllegalStateException("Invalid request parameter: scope=$scope")
                    }
                    if (authorizationCode.isNullOrEmpty()) {
                        throw IllegalStateException("Invalid request parameter: authorizationCode=$authorizationCode")
                    }
                    // Read later by showSelectVehicle to choose between showing the selection view
                    // and picking a vehicle automatically.
                    showSelectVehicle = params.getBoolean("show_select_vehicle", false)

                    // Runs outside the request loop: a cached token answers at once, otherwise the
                    // login page opens and the request stays STARTED until its redirect or an error
                    // path finishes it.
                    GlobalScope.launch {
                        try {
                            executeRequestAccessTokenCheck(clientId, clientSecret, scope!!, authorizationCode)
                        } catch (t: Throwable) {
                            // Exceptions from the launched coroutine cannot reach the outer catch,
                            // so they are routed here with TLBS_ERR_MSG_1005 regardless of their
                            // kind.
                            errorDialogShowOrNot(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }
                    }
                }
                RequestType.REFRESH_TOKEN.value -> {
                    Log.d(TAG, "LINK_AUTH_002：開始")
                    runBlocking(Dispatchers.Main) {
                        listener.onStart(fragment)
                    }

                    noShowDialog = params.getBoolean("no_show_dialog",false)
                    if (!waitUntilAuthFragmentIsAdded()) {
                        Log.d(TAG, "LINK_AUTH_002:リクエストのaddedがfalse")
                        finishRequest()
                        return
                    }

                    if (scope == null) {
                        throw IllegalStateException("Invalid request parameter: scope=$scope")
                    }
                    if (authorizationCode.isNullOrEmpty()) {
                        throw IllegalStateException("Invalid request parameter: authorizationCode=$authorizationCode")
                    }

                    // The outcome is left to executeRequestRefreshToken; this request stays
                    // STARTED until something calls finishRequest.
                    GlobalScope.launch {
                        executeRequestRefreshToken(scope!!, clientId, clientSecret, params)
                    }
                }
                // Revocation ignores no_show_dialog, so noShowDialog keeps its previous value for
                // the fragment wait and the error dialog.
                RequestType.REVOKE_ACCESS_TOKEN.value -> {
                    runBlocking(Dispatchers.Main) {
                        listener.onStart(fragment)
                    }

                    if (!waitUntilAuthFragmentIsAdded()) {
                        finishRequest()
                        return
                    }

                    if (scope == null) {
                        throw IllegalStateException("Invalid request parameter: scope=$scope")
                    }
                    if (authorizationCode.isNullOrEmpty()) {
                        throw IllegalStateException("Invalid request parameter: authorizationCode=$authorizationCode")
                    }

                    GlobalScope.launch {
                        try {
                            // Local tokens are cleared only after the server call returns without
                            // throwing, so a failed revocation keeps them.
                            dataRepository.fetchDeleteCredential(scope!!, authorizationCode)
                            dataRepository.clearTokens()
                            stopServiceSuccess(AuthorizationCode.ONEID_AUTH.value)
                        } catch (t: Throwable) {
                            errorDialogShowOrNot(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }
                    }
                }
                RequestType.SHOW_USER_INFO.value -> {
                    runBlocking(Dispatchers.Main) {
                        listener.onStart(fragment)
                    }

                    if (!waitUntilAuthFragmentIsAdded()) {
                        finishRequest()
                        return
                    }

                    // The user info page opens in a Custom Tab through the session server.
                    GlobalScope.launch {
                        try {
                            val userInfoUri = dataRepository.getUserInfoUrl()
                            withContext(Dispatchers.Main) { CustomTabsController(fragment.requireActivity()).start(userInfoUri) }
                            // The log event is sent and success is reported right after the tab
                            // opens, not when the user leaves the page.
                            sendOneIdInfo()
                            stopServiceSuccess(AuthorizationCode.ONEID_AUTH.value)
                        } catch (t: Throwable) {
                            errorDialogShowOrNot(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }
                    }
                }
                // Finishes immediately with no onStart and no onStop reply to the listener.
                RequestType.RESTORE.value -> {
                    finishRequest()
                }
                // Opens the withdrawal page. Success or failure comes back through the withdrawal
                // branches of handleIntent, and a return without a redirect cancels through
                // onActivityResume.
                RequestType.REQUEST_DEAUTHORIZATION.value -> {
                    runBlocking(Dispatchers.Main) {
                        listener.onStart(fragment)
                    }

                    if (!waitUntilAuthFragmentIsAdded()) {
                        finishRequest()
                        return
                    }

                    GlobalScope.launch {
                        // Set before the page opens, so a resume that arrives before any redirect
                        // is read as the user backing out.
                        runningAuthCustomTabsFlag = true
                        withContext(Dispatchers.Main) {
                            fragment.showWithdrawal()
                        }
                    }
                }
                // Opens the login page with the Const client credentials and the license-augmented
                // scope; the redirect is handled by the auth branch of handleIntent.
                RequestType.ONEID_LOGIN.value -> {
                    runBlocking(Dispatchers.Main) {
                        listener.onStart(fragment)
                    }

                    if (!waitUntilAuthFragmentIsAdded()) {
                        finishRequest()
                        return
                    }

                    if (clientId.isNullOrEmpty()) {
                        throw IllegalStateException("Invalid request parameter: clientId=$clientId")
                    }
                    if (clientSecret.isNullOrEmpty()) {
                        throw IllegalStateException("Invalid request parameter: clientSecret=$clientSecret")
                    }
                    if (scope == null) {
                        throw IllegalStateException("Invalid request parameter: scope=$scope")
                    }
                    if (authorizationCode.isNullOrEmpty()) {
                        throw IllegalStateException("Invalid request parameter: authorizationCode=$authorizationCode")
                    }
                    showSelectVehicle = params.getBoolean("show_select_vehicle", false)

                    GlobalScope.launch {
                        runningAuthCustomTabsFlag = true
                        withContext(Dispatchers.Main) {
                            fragment.showOneIdLogin(clientId, clientSecret, scope!!)
                        }
                    }
                }
                RequestType.SHOW_SELECT_VEHICLE.value -> {
                    runBlocking(Dispatchers.Main) {
                        listener.onStart(fragment)
                    }

                    if (!waitUntilAuthFragmentIsAdded()) {
                        finishRequest()
                        return
                    }

                    if (scope == null) {
                        throw IllegalStateException("Invalid request parameter: scope=$scope")
                    }
                    // Unlike the access token and login types, this type forces the selection view
                    // and does not read "show_select_vehicle".
                    showSelectVehicle = true

                    // Blocks until the token refresh and relation id fetch finish. Fetching vehicle
                    // data continues in startShowSelectVehicle's own scope.
                    runBlocking(Dispatchers.IO) {
                        RefreshScopeCoroutine(this@AuthManager, Ref.ObjectRef<String>().apply { element = scope }, params)
                            .invokeSuspend()
                    }
                }
                // The profile types take the access token from fetchTelemaAuth, not from the
                // Bundle, and startUserProfile continues the work on its own IO scope after
                // runBlocking returns.
                RequestType.GET_USER_PROFILE.value -> {
                    runBlocking(Dispatchers.Main) {
                        listener.onStart(fragment)
                    }

                    if (!waitUntilAuthFragmentIsAdded()) {
                        finishRequest()
                        return
                    }

                    if (scope == null) {
                        throw IllegalStateException("Invalid request parameter: scope=$scope")
                    }

                    runBlocking(Dispatchers.IO) {
                        val resultTelemaAuth = dataRepository.fetchTelemaAuth()
                        startUserProfile(resultTelemaAuth.accessToken, RequestType.GET_USER_PROFILE.value)
                    }
                }
                // The values are passed as given; putUserProfile Base64-encodes the two position
                // strings before sending them.
                RequestType.PUT_USER_PROFILE.value -> {
                    runBlocking(Dispatchers.Main) {
                        listener.onStart(fragment)
                    }

                    if (!waitUntilAuthFragmentIsAdded()) {
                        finishRequest()
                        return
                    }

                    if (scope == null) {
                        throw IllegalStateException("Invalid request parameter: scope=$scope")
                    }

                    runBlocking(Dispatchers.IO) {
                        val resultTelemaAuth = dataRepository.fetchTelemaAuth()
                        startUserProfile(
                            resultTelemaAuth.accessToken,
                            RequestType.PUT_USER_PROFILE.value,
                            params.getString("memory_pos"),
                            params.getString("history_memory_pos"),
                            params.getStringArrayList("search_history")
                        )
                    }
                }
                RequestType.DELETE_USER_PROFILE.value -> {
                    runBlocking(Dispatchers.Main) {
                        listener.onStart(fragment)
                    }

                    if (!waitUntilAuthFragmentIsAdded()) {
                        finishRequest()
                        return
                    }

                    if (scope == null) {
                        throw IllegalStateException("Invalid request parameter: scope=$scope")
                    }

                    runBlocking(Dispatchers.IO) {
                        val resultTelemaAuth = dataRepository.fetchTelemaAuth()
                        startUserProfile(resultTelemaAuth.accessToken, RequestType.DELETE_USER_PROFILE.value)
                    }
                }
                RequestType.CHECK_SELECTED_VEHICLE.value -> {
                    runBlocking(Dispatchers.Main) {
                        listener.onStart(fragment)
                    }

                    if (!waitUntilAuthFragmentIsAdded()) {
                        finishRequest()
                        return
                    }

                    if (authorizationCode.isNullOrEmpty()) {
                        throw IllegalStateException("Invalid request parameter: authorizationCode=$authorizationCode")
                    }
                    if (scope == null) {
                        throw IllegalStateException("Invalid request parameter: scope=$scope")
                    }
                    // relationId is required only for this type, and a missing one goes through
                    // the outer catch like the other validation errors.
                    val relationId = params.getString("relationId")
                        ?: throw IllegalStateException("Invalid request parameter: relationId is null")

                    runBlocking(Dispatchers.IO) {
                        checkSelectedVehicle(scope!!, relationId)
                    }
                }
                else -> throw IllegalArgumentException("Invalid request parameter: type=$type")
            }
        } catch (t: Throwable) {
            // Always shows a dialog, even with noShowDialog set, because it calls the fragment
            // directly rather than errorDialogShowOrNot.
            Log.d(TAG, "Execute show error dialog")
            fragment.showErrorDialog(t, errorBranch(t.message!!, t))
        }
    }

    /**
     * Polls isAdded every 100 ms, up to MAX_LOOP_COUNT times, then returns the final state. For
     * example, attachment after 350 ms ends the loop at the fourth check with true, and no
     * attachment returns false after about one second. With noShowDialog set it returns true at
     * once without checking.
     */
    private suspend fun waitUntilAuthFragmentIsAdded(): Boolean {
        if (noShowDialog) return true

        Log.d(TAG, "Waiting until AuthFragment is added...")

        var loopCount = 0
        while (!fragment.isAdded && loopCount < MAX_LOOP_COUNT) {
            delay(100L)
            ++loopCount
        }

        Log.d(TAG, "AuthFragment has been added.")

        return fragment.isAdded
    }

    /**
     * Reports success with a null authorization code, so the reply carries only the category, the
     * type and this message.
     */
    fun closeDialog( message: String
    ) {
        stopServiceSuccess(null, message)
    }

    /**
     * Ends the active request as cancelled with a fixed message.
     */
    fun cancelVehicleSelection() {
        stopServiceCancel("Cancel Select Vehicle")
    }

    /**
     * Set per request by executeRequest and read only in showSelectVehicle.
     */
    private var showSelectVehicle = false

    /**
     * Turns a failure into a fail reply whose message carries the error fields of the known
     * exception types. For example, a LicenseException whose errors code is C and description D
     * gives "failure to request relation id: error=C, error_description=D". A null or unlisted
     * throwable gets the generic access token message.
     */
    fun closeErrorDialog(t: Throwable?) {
        when (t) {
            is TokenException -> stopServiceFail("failure to fetch access token: error=${t.responseToken?.error}, " +
                        "error_description=${t.responseToken?.errorDescription}", t)
            is LicenseException -> stopServiceFail("failure to request relation id: error=${t.responseLicense?.errors?.code}, " +
                        "error_description=${t.responseLicense?.errors?.description}", t)
            is SpuiException -> stopServiceFail("failure to authenticate telema : error=${t.responseSpui?.error}, " +
                        "error_description=${t.responseSpui?.errorDescription}", t)
            is WithdrawalException -> stopServiceFail("failure to withdraw service", t)
            else -> stopServiceFail("failure to fetch access token", t)
        }
    }

    /**
     * Per-vehicle outcome: success holds possibly null vehicle data and failed holds the
     * throwable, so callers can filter the results of the parallel fetches by kind.
     */
    sealed class TelemaAuthResult {
        data class success(val data: VehicleData?) : TelemaAuthResult()
        data class failed(val error: Throwable) : TelemaAuthResult()
    }

    /**
     * Stores the list as a JSON array string, for example ["A","B"] becomes the text ["A","B"]; a
     * null list writes null, which removes the key. apply runs here too, so every change already
     * made on the same editor is written at this point as well.
     */
    private fun SharedPreferences.Editor.putStringList(key: String, value: List<String>?) {
        if (value != null) {
            val json = JSONArray()
            for (index in value.indices) {
                json.put(value[index])
            }

            putString(key, json.toString())
            apply()
        } else {
            putString(key, null)
            apply()
        }
    }

    /**
     * Reverses putStringList. A missing key returns defaultValue, and a stored value that is not a
     * JSON array makes the JSONArray constructor throw JSONException.
     */
    internal fun SharedPreferences.getStringList(key: String, defaultValue: List<String>?): List<String>? {
        val json = getString(key, null)
        return if (json != null) {
            val array = JSONArray(json)
            val list = mutableListOf<String>()
            for (index in 0 until array.length()) {
                list.add(array.getString(index))
            }
            list
        } else defaultValue
    }

    /**
     * Deletes the profile and replies with success. The catch branches only show a dialog through
     * the fragment and do not call finishRequest, and they bypass noShowDialog.
     */
    internal fun deleteUserProfile(accessToken: String, passport: String?){
        try {

            dataRepository.fetchDeleteUserProfile(accessToken, passport)
            stopServiceSuccessUserProfile(accessToken, "UserProfileの削除に成功")

        }catch (t: Throwable){

            // The same mapping is used in all three profile methods. Network errors get
            // TLBS_WAR_MSG_0001, and TokenException messages "user_deleted" and "invalid_grant"
            // get 1006. A 401 LicenseException gets 1006, as do the listed Spui and profile error
            // codes. Everything else gets 1005.
            when (t) {
                is UnknownHostException -> {
                    fragment.showErrorDialog(t, DialogStrings.TLBS_WAR_MSG_0001.value)
                }
                is ConnectException -> {
                    fragment.showErrorDialog(t, DialogStrings.TLBS_WAR_MSG_0001.value)
                }
                is TokenException -> {
                    when (t.message) {
                        "internal_server_error" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }

                        "user_deleted" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                        }

                        "invalid_grant" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                        }

                        "invalid_client" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }

                        "unauthorized_client" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }

                        "invalid_request" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }

                        else -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }
                    }

                }
                is LicenseException -> {
                    if(t.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                    }else{
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                    }
                }
                is SpuiException -> {
                    val dialog = listOf(
                        "100000",
                        "100001",
                        "100002",
                        "100010",
                        "100020",
                        "100030"
                    )
                    // A null response or error code is not in the list, so it falls to
                    // TLBS_ERR_MSG_1005.
                    if (dialog.contains(t.responseSpui?.error)) {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                    } else {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                    }
                }
                is UserProfileException -> {
                    val dialog = listOf(
                        "100020",
                        "100030",
                        "190000",
                        "190001",
                        "299023",
                        "299024"
                    )
                    // Compared against errors.code of the profile response; a null at any step
                    // gives TLBS_ERR_MSG_1005.
                    if (dialog.contains(t.responseUserProfile?.errors?.code)) {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                    } else {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                    }
                }
                else -> {
                    fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                }
            }
        }
    }

    /**
     * Fetches the profile, walks the nested response down to the navigation settings, then decodes
     * the two Base64 position strings. The reply carries the decoded text together with the search
     * history as stored.
     */
    internal fun getUserProfile(accessToken: String, passport: String?){

        try{

            val response = dataRepository.fetchGetUserProfile(accessToken, passport)

            val vehicleUserProfile = response.data.vehicleUserProfile

            val userId = vehicleUserProfile.userId
            val vin = vehicleUserProfile.vin
            val revisionId = vehicleUserProfile.revisionId
            val memoryPosJp = vehicleUserProfile.commonVehicleSettings.navigationSettings.memoryPosJp
            val historyMemoryPosJp =
                vehicleUserProfile.commonVehicleSettings.navigationSettings.historyMemoryPosJp
            val searchHistory =
                vehicleUserProfile.commonVehicleSettings.navigationSettings.searchWordHistory.value

            val userProfile = UserProfile(userId, vin, revisionId, memoryPosJp, historyMemoryPosJp, searchHistory)

            // java.util.Base64 exists only from API 26, hence the version check. String(bytes)
            // uses the platform default charset, UTF-8 on Android, so for example "YWJj" decodes
            // to "abc".
            val memoryPos = userProfile.memoryPosJp?.let {
                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                   String(Base64.getDecoder().decode(it))
                } else{
                    TODO("VERSION.SDK_INT < O")
                }

            }
            val historyPos = userProfile.historyMemoryPosJp?.let { String(Base64.getDecoder().decode(it)) }
            val search = userProfile.searchWordHistory

            stopServiceSuccess(accessToken, "UserProfileの取得に成功", memoryPos, historyPos, search)

        }catch (t: Throwable){

            when (t) {
                is UnknownHostException -> {
                    fragment.showErrorDialog(t, DialogStrings.TLBS_WAR_MSG_0001.value)
                }
                is ConnectException -> {
                    fragment.showErrorDialog(t, DialogStrings.TLBS_WAR_MSG_0001.value)
                }
                is TokenException -> {
                    when (t.message) {
                        "internal_server_error" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }

                        "user_deleted" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                        }

                        "invalid_grant" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                        }

                        "invalid_client" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }

                        "unauthorized_client" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }

                        "invalid_request" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }

                        else -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }
                    }

                }
                is LicenseException -> {
                    if(t.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                    }else{
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                    }
                }
                is SpuiException -> {
                    val dialog = listOf(
                        "100000",
                        "100001",
                        "100002",
                        "100010",
                        "100020",
                        "100030"
                    )
                    if (dialog.contains(t.responseSpui?.error)) {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                    } else {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                    }
                }
                is UserProfileException -> {
                    val dialog = listOf(
                        "100020",
                        "100030",
                        "190000",
                        "190001",
                        "299023",
                        "299024"
                    )
                    if (dialog.contains(t.responseUserProfile?.errors?.code)) {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                    } else {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                    }
                }
                else -> {
                    fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                }
            }
        }
    }

    /**
     * Base64-encodes the two position strings and sends the update, then replies with success. A
     * null value stays null and is passed on as null.
     */
    internal fun putUserProfile(
        accessToken: String,
        passport: String?,
        memoryPosJp: String?,
        historyMemoryPosJp: String?,
        searchWordHistory: List<String>?
    ){

        try{

            val memoryPos = memoryPosJp?.let {
                if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
                    // toByteArray encodes as UTF-8, so for example "abc" becomes "YWJj", the
                    // reverse of the decoding in getUserProfile.
                    String(Base64.getEncoder().encode(it.toByteArray()))
                } else{
                    TODO("VERSION.SDK_INT < O")
                }
            }
            val historyPos = historyMemoryPosJp?.let { String(Base64.getEncoder().encode(it.toByteArray())) }

            dataRepository.fetchPutUserProfile(accessToken, passport, memoryPos, historyPos, searchWordHistory)
            stopServiceSuccessUserProfile(accessToken, "UserProfileの更新に成功")

        }catch (t: Throwable){

            when (t) {
                is UnknownHostException -> {
                    fragment.showErrorDialog(t, DialogStrings.TLBS_WAR_MSG_0001.value)
                }
                is ConnectException -> {
                    fragment.showErrorDialog(t, DialogStrings.TLBS_WAR_MSG_0001.value)
                }
                is TokenException -> {
                    when (t.message) {
                        "internal_server_error" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }

                        "user_deleted" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                        }

                        "invalid_grant" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                        }

                        "invalid_client" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }

                        "unauthorized_client" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }

                        "invalid_request" -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }

                        else -> {
                            fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }
                    }

                }
                is LicenseException -> {
                    if(t.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                    }else{
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                    }
                }
                is SpuiException -> {
                    val dialog = listOf(
                        "100000",
                        "100001",
                        "100002",
                        "100010",
                        "100020",
                        "100030"
                    )
                    if (dialog.contains(t.responseSpui?.error)) {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                    } else {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                    }
                }
                is UserProfileException -> {
                    val dialog = listOf(
                        "100020",
                        "100030",
                        "190000",
                        "190001",
                        "299023",
                        "299024"
                    )
                    if (dialog.contains(t.responseUserProfile?.errors?.code)) {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                    } else {
                        fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                    }
                }
                else -> {
                    fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                }
            }
        }
    }

    /**
     * Success reply for profile updates and deletes, carrying the token and the given message but
     * no profile data.
     */
    private fun stopServiceSuccessUserProfile(
        accessToken: String,
        message: String
    ) {

        val currentRequest = getCurrentRequest()
        currentRequest?.let {

            currentRequest.listener.onStop(fragment, Bundle().apply {
                putString("category", "AUTH")
                putString("type", ResponseType.SUCCESS.value)
                putString("access_token", accessToken)
                putString("message", message)
            })
        }

        finishRequest()
    }

    /**
     * fetchRelationId runs on the caller's thread. With relation ids, the vehicles are fetched in
     * parallel on a new IO scope; a failed fetch ends in the error dialog and null entries are
     * dropped. Without any, the flow goes on with no vehicle data.
     */
    internal fun startShowSelectVehicle(
        accessToken: String,
        passport: String? = null,
        isVisibleBackButton: Boolean
        ){

        val relationIdResponse: ResponseRelationId = dataRepository.fetchRelationId(accessToken)
        if (relationIdResponse.hasRelationId()){
            /** UnknowHostか掴む例外の処理 */
            val handler = CoroutineExceptionHandler { _, throwable ->
                when (throwable) {
                    is UnknownHostException, is ConnectException ->
                        errorDialogShowOrNot(throwable, DialogStrings.TLBS_WAR_MSG_0001.value)
                    else ->
                        errorDialogShowOrNot(throwable, DialogStrings.TLBS_ERR_MSG_1005.value)
                }
            }

            // A scope with its own Job, not tied to requestJob. A vehicle whose fetch failed
            // aborts the selection with its error, which the handler shows.
            CoroutineScope(Job() + Dispatchers.IO).launch(handler){
                showSelectVehicleFlow(accessToken, relationIdResponse, passport, isVisibleBackButton)
            }
        }else{
            Log.d(TAG, "契約車両無し")
           // With the selection flag off, this ends in returnVehicleData with all nulls, so the
           // reply says has_contract_vehicle is false and carries no vehicle keys.
           showSelectVehicle(accessToken,null,null,null,isVisibleBackButton)
        }
    }

    /**
     * Runs a profile operation chosen by if_number. Relation ids are fetched on the caller's
     * thread. Without any, the request is cancelled with "no vehicle data". With them, vehicles
     * are fetched in parallel and the passport of the first success that has data is used. For
     * example, [failed, success(null), success(data with passport P)] gives P; no such entry gives
     * a null passport.
     */
    internal fun startUserProfile(
        accessToken: String,
        if_number: String,
        memoryPosJp: String? = null,
        historyMemoryPosJp: String? = null,
        searchWordHistory: List<String>? = null
    ){

        val relationIdResponse: ResponseRelationId = dataRepository.fetchRelationId(accessToken)
        if (relationIdResponse.hasRelationId()){
            /** UnknowHostか掴む例外の処理 */
            val handler = CoroutineExceptionHandler { _, throwable ->
                when (throwable) {
                    is UnknownHostException, is ConnectException ->
                        errorDialogShowOrNot(throwable, DialogStrings.TLBS_WAR_MSG_0001.value)
                    else ->
                        errorDialogShowOrNot(throwable, DialogStrings.TLBS_ERR_MSG_1005.value)
                }
            }

            // A scope with its own Job, so the runBlocking in executeRequest returns before this
            // work ends. The handler receives what escapes, such as the first failure that
            // awaitAll rethrows, while the profile methods catch their own errors.
            CoroutineScope(Job() + Dispatchers.IO).launch(handler){
                val passport = getVehicleInfo(accessToken, relationIdResponse.getRelationIdList())
                    .filterIsInstance<TelemaAuthResult.success>()
                    .mapNotNull { it.data }
                    .firstOrNull()?.passport
                when (if_number) {
                    RequestType.GET_USER_PROFILE.value -> getUserProfile(accessToken, passport)
                    RequestType.PUT_USER_PROFILE.value ->
                        putUserProfile(accessToken, passport, memoryPosJp, historyMemoryPosJp, searchWordHistory)
                    RequestType.DELETE_USER_PROFILE.value -> deleteUserProfile(accessToken, passport)
                    else -> stopServiceCancel("no vehicle data")
                }
            }
        } else{
            stopServiceCancel("no vehicle data")
        }
    }

    /**
     * Starts one async fetch per relation id and returns the results in input order; an empty list
     * gives an empty result. If any fetch throws, coroutineScope cancels the others and rethrows
     * that exception.
     */
    internal suspend fun getVehicleInfo(
        accessToken: String,
        relationIdInfoList: List<RelationIdKind>
    ): List<TelemaAuthResult> = coroutineScope {
        relationIdInfoList.map { relationIdInfo ->
            async {
                vehicleInfoFetch(accessToken, relationIdInfo)
            }
        }.awaitAll()
    }

    /**
     * Saves the chosen vehicle to the "TELEMA" preferences, then sends the full success reply with
     * the install UUID as user id. A null hasContractLep removes its key so no old boolean
     * survives. A null passport or server info is written as null, which removes those keys.
     */
    fun returnVehicleData(
        accessToken: String, authorizationCode: String, passport: String?,
        vehicleNameList: List<String>?, serverConnectionInfo: String?,
        vehicleDiv: String?, hasContractLep: Boolean?, relationId: String?
    ){

        Log.d(TAG, "returnVehicleData: 車両情報保存")
        Log.d(TAG, "パスポー：" + passport)
        Log.d(TAG, "車両名覧：" + vehicleNameList)
        Log.d(TAG, "サーバー：" + serverConnectionInfo)
        Log.d(TAG, "車両区分：" + vehicleDiv)
        Log.d(TAG, "LEP契約取得：" + hasContractLep)

        val pref: SharedPreferences =
            app.applicationContext.getSharedPreferences(
                "TELEMA",
                Context.MODE_PRIVATE
            )
        val edit: SharedPreferences.Editor = pref.edit()
        edit.putString(Const.PASSPORT.value, passport)
        edit.putStringList(Const.VEHICLE_NAME_LIST_KEY.value, vehicleNameList)
        edit.putString(Const.SERVER_CONNECTION_INFO_KEY.value, serverConnectionInfo)
        edit.putString(Const.VEHICLE_DIV_KEY.value, vehicleDiv)
        if (hasContractLep != null) {
            edit.putBoolean(Const.HAS_CONTRACT_LEP_KEY.value, hasContractLep)
        } else {
            edit.remove(Const.HAS_CONTRACT_LEP_KEY.value)
        }

        // Only a hash of the relation id is written; with a null relationId the key keeps any
        // value saved before.
        if(relationId != null) {
            edit.putString(Const.RELATION_ID_KEY.value, RelationIdHasher.hashRelationId(app, relationId))
        }
        edit.apply()

        stopServiceSuccess(accessToken, authorizationCode, getUuid(), passport, vehicleNameList, serverConnectionInfo,
            vehicleDiv, hasContractLep)
    }

    /**
     * Full success reply. has_contract_vehicle is true exactly when passport is non-null, and the
     * vehicle keys are added only in that case. For example, with passport P and server info equal
     * to the Navi17 value, the reply has server_connection_info and 17_server_apikey; with the
     * Navi21 value, only server_connection_info.
     */
    internal fun stopServiceSuccess(accessToken: String, authorizationCode: String, userId: String?, passport: String?, vehicleNameList: List<String>?,
                           serverConnectionInfo: String?, vehicleDiv: String?, hasContractLep: Boolean?) {
        Log.d(TAG, "stopServiceSuccess: authorizationCode=$authorizationCode, userId=$userId, hasContractLep: $hasContractLep")

        val currentRequest = getCurrentRequest()
        Log.d(TAG, "currentRequest = $currentRequest")
        currentRequest?.let {
            currentRequest.listener.onStop(fragment, Bundle().apply {
                putString("category", "AUTH")
                putString("type", ResponseType.SUCCESS.value)
                putString("message", "アクセストークンの取得に成功")
                putString("access_token", accessToken)
                putString("client_id", Const.RETURNED_CLIENT_ID.value)
                putString("x-authorization-code", authorizationCode)
                putBoolean("has_contract_vehicle", passport != null)
                if (userId != null) putString("user_id", userId)


                if (passport != null) {
                    putString("passport", passport)
                    if (vehicleNameList != null) {
                        putStringArrayList("vehicle_name_list", ArrayList(vehicleNameList))
                    }
                    if (serverConnectionInfo != null) {
                        putString("server_connection_info", serverConnectionInfo)
                        if (serverConnectionInfo == ResponseTelemaAuth.NavigationGeneration.Navi17.value) {
                            putString("17_server_apikey", Const.SERVER_API_KEY.value)
                        }
                    }
                    if (vehicleDiv != null) {
                        putString("vehicle_div", vehicleDiv)
                    }
                    if (hasContractLep != null) {
                        putBoolean("has_contract_lep", hasContractLep)
                    }
                }
            })
        }

        finishRequest()
    }

    /**
     * Sends a log event through ServiceBridge under category "AUTH" with the stored sub, which may
     * be null, and a timestamp.
     */
    internal fun sendOneIdInfo () {
        val prefs = app.applicationContext.getSharedPreferences(Const.PREF_FILE_NAME_FA.value, Context.MODE_PRIVATE)
        val sub = prefs.getString(Const.PREF_NAME_SUB.value, null)

        // A new formatter per call with a fixed zone, so the timestamp is in Asia/Tokyo time with
        // a 24-hour clock, whatever the device's time zone.
        val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        dateFormat.timeZone = TimeZone.getTimeZone("Asia/Tokyo")
        val timestamp = dateFormat.format(Date())

        val bundle = Bundle().apply {
            putString("type", "log_event")
            putString("event_name", "select_content")
            putString("content_type", "ログイン中ユーザ情報")
            putString("oneid_sub", sub)
            putString("timestamp",timestamp)
        }
        ServiceBridge.putValue("AUTH", bundle)
    }

    /**
     * Sends the same kind of log event as sendOneIdInfo, describing the vehicle that was returned.
     * With no vehicle, fixed values stand in for the generation, maker and name fields.
     */
    private fun sendVehicleInfo(vehicleData: VehicleData?, generation: String) {
        val prefs = app.applicationContext.getSharedPreferences(Const.PREF_FILE_NAME_FA.value, Context.MODE_PRIVATE)
        val sub = prefs.getString(Const.PREF_NAME_SUB.value, null)

        val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        dateFormat.timeZone = TimeZone.getTimeZone("Asia/Tokyo")
        val timestamp = dateFormat.format(Date())
        if(vehicleData == null) {
            val bundle = Bundle().apply {
                putString("type", "log_event")
                putString("event_name", "select_content")
                putString("content_type", "OneIDログイン情報")
                putString("oneid_sub", sub)
                putString("tying_vehicle_generation", "99")
                putString("vehicle_maker", "99")
                putString("vehicle_name", "車両紐付けなし")
                putString("timestamp",timestamp)
            }
            ServiceBridge.putValue("AUTH", bundle)
        }
        else{
            val bundle = Bundle().apply {
                putString("type", "log_event")
                putString("event_name", "select_content")
                putString("content_type", "OneIDログイン情報")
                putString("oneid_sub", sub)
                putString("tying_vehicle_generation", generation)
                putString("vehicle_maker", vehicleData.vehicleMakerCode)
                putString("vehicle_name", vehicleData.vehicleName)
                putString("timestamp",timestamp)
            }
            ServiceBridge.putValue("AUTH", bundle)
        }
    }
    /**
     * With the flag set, it shows the selection view with every vehicle. Otherwise it picks the
     * first vehicle whose serverConnectionInfo equals the Navi21 value. For example, [Navi17 car,
     * Navi21 car A, Navi21 car B] returns A, with its name as a one-element list and null
     * vehicleDiv and hasContractLep. With no such vehicle, or a null list, every field is returned
     * as null.
     */
    internal fun showSelectVehicle(
        accessToken: String,
        vehicleData: List<VehicleData>?,
        vehicleInfo: ResponseTelemaAuth.AttributesVehicle?,
        passport: String?,
        isVisibleBackButton: Boolean) {

        if (showSelectVehicle) {
            Log.d(TAG, "車両選択画面表示フラグがtrue")
            // The callers run on IO threads, and the fragment's views are touched on the main thread.
            Handler(Looper.getMainLooper()).post {
                fragment.showVehicleSelectionView(accessToken, AuthorizationCode.ONEID_AUTH.value, vehicleData, vehicleInfo, passport,isVisibleBackButton)
            }
        } else {
            Log.d(TAG, "車両選択画面表示フラグがfalse")
            // vehicleInfo is not used on this path; only the filtered list decides the result.
            val vehicleData21 = vehicleData?.filter { vehicle ->
                vehicle.serverConnectionInfo == ResponseTelemaAuth.NavigationGeneration.Navi21.value
            }
            Log.d(TAG, "vehicleData21:" + vehicleData21)

            if(!vehicleData21.isNullOrEmpty()){
                sendVehicleInfo(vehicleData21[0], "1")
                Log.d(TAG, "21車両リスト先頭データの返却")
                returnVehicleData(
                    accessToken,
                    AuthorizationCode.ONEID_AUTH.value,
                    vehicleData21.first().passport,
                    listOf(vehicleData21.first().vehicleName),
                    vehicleData21.first().serverConnectionInfo,
                    null,
                    null,
                    vehicleData21.first().relationId
                )
            }
            else{
                sendVehicleInfo(null,"99")
                returnVehicleData(
                    accessToken,
                    AuthorizationCode.ONEID_AUTH.value,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )
            }
        }
    }
}
