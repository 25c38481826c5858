/*
 * Runs the "AUTH" service: it queues token requests in one shared list and answers each through
 * its ServiceListener. Each start or request call appends a request and launches a polling
 * coroutine that drives the head of the list through WAIT, STARTED and FINISHED. executeRequest
 * checks the parameters, revokes any One ID tokens, then takes a token from the cache or fetches a
 * new one. It reports the outcome through stopServiceSuccess, stopServiceCancel or
 * stopServiceFail, and each of these marks the head finished so a poll can remove it. The activity
 * pause and resume hooks turn leaving the screen into a cancel.
 */
package jp.co.telririx.oneapp.auth_code_flow.credentials

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MutableLiveData
import java.lang.ref.WeakReference
import jp.co.telririx.oneapp.RequestType
import jp.co.telririx.oneapp.ResponseType
import jp.co.telririx.oneapp.auth_code_flow.R
import jp.co.telririx.oneapp.auth_code_flow.credentials.fragment.AuthFragment
import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.DataRepository
import jp.co.telririx.oneapp.auth_code_flow.credentials.util.exceptions.TokenException
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.DataRepository as OneIdDataRepository
import jp.co.telririx.oneapp.lib.service.ServiceListener
import jp.co.telririx.oneapp.lib.service.ServiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import unnamed.Const

class AuthManager(application: Application) : ServiceManager(application, application.getString(R.string.auth_service_name), null, "AUTH") {

    private val dataRepository: DataRepository = DataRepository.getInstance(application)
    private val oneIdDataRepository: OneIdDataRepository = OneIdDataRepository.getInstance(application)
    private val TAG: String = AuthManager::class.java.name
    /**
     * Each start or request call overwrites this, so it holds only the most recently launched
     * polling loop.
     */
    private var requestJob: Job? = null
    /**
     * Replaced for every executed request; the stop helpers pass whichever instance is current to
     * the listener's onStop.
     */
    var fragment: AuthFragment = AuthFragment.newInstance()
    /**
     * Set true once a request passes its type check, and set false by every stop helper; postValue
     * lets background coroutines update it.
     */
    var loading: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Set in onActivityCreate; the weak reference does not keep the activity alive.
     */
    private var activity: WeakReference<Activity> = WeakReference(null)
    private val logoutIcon = BitmapFactory.decodeResource(application.resources, R.drawable.logout)
    /**
     * Shared by the instance and overwritten at the start of each worker coroutine from that
     * request's "no_show_dialog" flag (default false). It picks between showing an error dialog
     * and reporting FAIL directly, and it skips the fragment wait.
     */
    private var noShowDialog = false

    companion object {
        /**
         * With the 100 ms step in waitUntilAuthFragmentIsAdded, this caps the wait at about one
         * second.
         */
        private const val MAX_LOOP_COUNT = 10
        /**
         * Lives in the companion, so every AuthManager instance shares one FIFO queue; index 0 is
         * the request being served.
         */
        private val requests: MutableList<Request> = mutableListOf()

        /**
         * Only marks the head as finished and does nothing on an empty list; the next poll of a
         * loop removes the request.
         */
        fun finishRequest() {
            requests.getOrNull(0)?.apply {
                state = Request.State.FINISHED
            }
        }
    }

    class Request(
        val param: Bundle,
        val listener: ServiceListener
    ) {
        enum class State {
            WAIT,
            STARTED,
            FINISHED
        }

        /**
         * New requests start as WAIT, which is what makes a polling loop pick them up.
         */
        var state: State = State.WAIT
    }

    /**
     * Appends a fresh Request carrying the same bundle and listener, so the queued object is not
     * the one passed in; the identity checks later compare against the queued one.
     */
    private fun addRequest(request: Request) {
        runBlocking {
            Log.d(TAG, "add request: $request")
            requests.add(Request(request.param, request.listener))
        }
    }

    /**
     * Every call adds one request and one loop, and each loop exits after removing one finished
     * head. For example, with A and B queued and two loops running, whichever loop first sees A as
     * FINISHED removes it and exits, and the remaining loop starts B on a later tick.
     */
    override fun start(params: Bundle, listener: ServiceListener) {
        Log.d(TAG, "client_auth: start")
        addRequest(Request(params, listener))
        requestJob = GlobalScope.launch {
            // Polls the head once per second. WAIT starts it, STARTED is left alone, and FINISHED
            // is removed and ends this loop. Each tick holds the queue lock so concurrent loops
            // do not handle the same head.
            while (true) {
                synchronized(requests) {
                    getCurrentRequest()?.let { request ->
                        when(request.state) {
                            Request.State.WAIT -> executeRequest(request)
                            Request.State.FINISHED -> {
                                Log.d(TAG, "finish request: $request")
                                requests.removeAt(0)
                                return@launch
                            }
                            else -> {}
                        }
                    }
                }
                delay(1000)
            }
        }
        requestJob?.start()
    }

    /**
     * Ignores its arguments and returns a new plain object.
     */
    override fun getValue(category: String, param: Bundle): Any {
        Log.d(TAG, "client_auth: get value")
        return Any()
    }

    /**
     * Always answers false.
     */
    override fun isAcceptable(launchParams: Intent): Boolean {
        Log.d(TAG, "client_auth: is acceptable")
        return false
    }

    /**
     * Clearing the stored result first means a later resume no longer sees a pending CANCEL for
     * this request. The client id sent back comes from the returned-id constant, not from the
     * request bundle.
     */
    private fun stopServiceSuccess(accessToken: String?, authorizationCode: String?) {
        Log.d(TAG, "stopServiceSuccess")
        dataRepository.clearResult()
        Log.d(TAG, "currentRequest = ${getCurrentRequest()}")
        // A request that is already finished, for example after a cancel on resume, has had its
        // answer and is skipped.
        getCurrentRequest()?.takeIf { it.state != Request.State.FINISHED }?.let { request ->
            request.listener.onStop(fragment, Bundle().apply {
                putString("category", "AUTH")
                putString("type", ResponseType.SUCCESS.value)
                putString("access_token", accessToken)
                putString("client_id", Const.RETURNED_CLIENT_ID_CLIENT_AUTH.value)
                putString("x-authorization-code", authorizationCode)
            })
        }
        loading.postValue(false)
        finishRequest()
    }

    private fun stopServiceCancel(message: String) {
        Log.d(TAG, "stopServiceCancel")
        dataRepository.clearResult()
        Log.d(TAG, "currentRequest = ${getCurrentRequest()}")
        // A finished request stays at the head until the next poll removes it; its listener has
        // had its answer and is not told again.
        getCurrentRequest()?.takeIf { it.state != Request.State.FINISHED }?.let { request ->
            Log.d(TAG, "call listener.onStop")
            request.listener.onStop(fragment, Bundle().apply {
                putString("category", "AUTH")
                putString("type", ResponseType.CANCEL.value)
                putString("message", message)
            })
        }
        loading.postValue(false)
        finishRequest()
    }

    /**
     * Unlike the other two helpers, this one logs at error level and includes the throwable.
     */
    private fun stopServiceFail(message: String, t: Throwable?) {
        Log.e(TAG, "stopServiceFail: message=$message", t)
        dataRepository.clearResult()
        Log.d(TAG, "currentRequest = ${getCurrentRequest()}")
        getCurrentRequest()?.takeIf { it.state != Request.State.FINISHED }?.let { request ->
            Log.d(TAG, "call listener.onStop")
            request.listener.onStop(fragment, Bundle().apply {
                putString("category", "AUTH")
                putString("type", ResponseType.FAIL.value)
                var msg = message
                // For example, "failure to fetch access token" with an IllegalStateException("x")
                // becomes "failure to fetch access token :java.lang.IllegalStateException: x".
                t?.let { msg = "$msg :$t" }
                putString("message", msg)
            })
        }
        loading.postValue(false)
        finishRequest()
    }

    /**
     * Returns null when the queue is empty.
     */
    private fun getCurrentRequest(): Request? {
        return requests.getOrNull(0)
    }

    /**
     * Called by a polling loop while it holds the queue lock. Marking the request STARTED first
     * makes later ticks leave it alone, and the network work runs in a separate coroutine so the
     * lock is released once this method returns.
     */
    private fun executeRequest(request: Request) {
        request.state = Request.State.STARTED
        val param: Bundle = request.param
        val listener: ServiceListener = request.listener
        val type: String? = param.getString("type")
        // Client id and secret come from constants, not from the request bundle; only type, scope,
        // the authorization code and no_show_dialog are read from it.
        val clientId: String? = Const.CLIENT_ID_CLIENT_AUTH.value
        val clientSecret: String? = Const.CLIENT_SECRET_CLIENT_AUTH.value
        val scope: String? = param.getString("scope")
        val authorizationCode = param.getString("x-authorization-code")
        Log.d(TAG, "request parameter: type=$type, clientId=$clientId, scope=$scope")
        fragment = AuthFragment.newInstance()
        try {
            if(type == RequestType.REQUEST_ACCESS_TOKEN.value) {
                Log.d(TAG, "executeRequest: アクセストークン要求: 開始")
                // Blocks the polling thread, with the queue lock still held, until the listener's
                // onStart has run on the main thread.
                runBlocking(Dispatchers.Main) {
                    listener.onStart(fragment)
                }
                loading.postValue(true)
                // A failed check throws IllegalStateException after onStart and loading=true have
                // already happened; the catch at the end shows a dialog, and the request stays
                // STARTED until closeErrorDialog reports FAIL. Scope may be empty, but not null.
                check(!clientId.isNullOrEmpty()) { "Invalid request parameter: clientId=$clientId" }
                check(!clientSecret.isNullOrEmpty()) { "Invalid request parameter: clientSecret=$clientSecret" }
                check(scope != null) { "Invalid request parameter: scope=$scope" }
                check(!authorizationCode.isNullOrEmpty()) { "Invalid request parameter: authorizationCode=$authorizationCode" }

                GlobalScope.launch {
                    noShowDialog = param.getBoolean("no_show_dialog", false)
                    // One ID の認証情報があればトークンを失効させる
                    val oneIdAuthInfoList = oneIdDataRepository.getOneIdAuthInfoList()
                    // Each One ID entry is stored and then revoked in turn, and the first failed
                    // revoke ends the whole request with a dialog or a FAIL.
                    if (oneIdAuthInfoList != null) {
                        Log.d(TAG, "OneID exists")
                        oneIdAuthInfoList.forEach { auth ->
                            oneIdDataRepository.storeAuthInfo(auth.client.id, auth.client.secret, auth.scope)
                            try {
                                oneIdDataRepository.requestAuthTokenRevoke()
                            } catch (t: Throwable) {
                                Log.d(TAG, "OneID exists, show error dialog")
                                if (!noShowDialog) {
                                    fragment.showErrorDialog(t)
                                } else {
                                    stopServiceFail("failure to fetch access token", t)
                                }
                                return@launch
                            }
                        }
                    }
                    // The cache is keyed by client id, secret and scope; a missing entry or an
                    // empty token both lead to a network fetch.
                    val authInfo = dataRepository.getAuthInfo(clientId, clientSecret, scope)
                    val accessToken = authInfo?.accessToken
                    if (authInfo == null || accessToken.isNullOrEmpty()) {
                        // access tokenなし
                        dataRepository.storeAuthInfo(clientId, clientSecret, scope)
                        try {
                            dataRepository.requestAuthToken()
                            // A missing current entry after the fetch throws
                            // IllegalArgumentException, which is handled the same way as a failed
                            // fetch.
                            val currentAuthInfo = requireNotNull(dataRepository.getCurrentAuthInfo())
                            // Reports only if this exact request is still at the head; if it was
                            // removed meanwhile, the result is dropped.
                            if (getCurrentRequest() === request) stopServiceSuccess(currentAuthInfo.accessToken, authorizationCode)
                            return@launch
                        } catch (t: Throwable) {
                            if (getCurrentRequest() !== request) return@launch
                            if (!noShowDialog) {
                                Log.d(TAG, "Request show error dialog")
                                fragment.showErrorDialog(t)
                            } else {
                                stopServiceFail("failure to fetch access token", t)
                            }
                            return@launch
                        }
                    }
                    // access tokenあり
                    Log.d(TAG, "access token cache exist")
                    // On a timeout the request is finished without calling onStop; when
                    // noShowDialog is set, the wait returns true at once.
                    if (!waitUntilAuthFragmentIsAdded()) {
                        finishRequest()
                    } else {
                        stopServiceSuccess(authInfo.accessToken, authorizationCode)
                    }
                }
            } else if(type == RequestType.REFRESH_TOKEN.value) {
                Log.d(TAG, "executeRequest: トークンリフレッシュ: 開始")
                runBlocking(Dispatchers.Main) {
                    listener.onStart(fragment)
                }
                loading.postValue(true)
                check(!clientId.isNullOrEmpty()) { "Invalid request parameter: clientId=$clientId" }
                check(!clientSecret.isNullOrEmpty()) { "Invalid request parameter: clientSecret=$clientSecret" }
                check(scope != null) { "Invalid request parameter: scope=$scope" }
                check(!authorizationCode.isNullOrEmpty()) { "Invalid request parameter: authorizationCode=$authorizationCode" }
                GlobalScope.launch {
                    noShowDialog = param.getBoolean("no_show_dialog", false)
                    // One ID の認証情報があればトークンを失効させる
                    val oneIdAuthInfoList = oneIdDataRepository.getOneIdAuthInfoList()
                    if (oneIdAuthInfoList != null) {
                        Log.d(TAG, "OneID exists")
                        oneIdAuthInfoList.forEach { auth ->
                            oneIdDataRepository.storeAuthInfo(auth.client.id, auth.client.secret, auth.scope)
                            try {
                                oneIdDataRepository.requestAuthTokenRevoke()
                            } catch (t: Throwable) {
                                Log.d(TAG, "OneID exists, show error dialog")
                                if (!noShowDialog) {
                                    fragment.showErrorDialog(t)
                                } else {
                                    stopServiceFail("failure to fetch access token", t)
                                }
                                return@launch
                            }
                        }
                    }
                    dataRepository.storeAuthInfo(clientId, clientSecret, scope)
                    try {
                        dataRepository.requestAuthToken()
                        val currentAuthInfo = requireNotNull(dataRepository.getCurrentAuthInfo())
                        if (getCurrentRequest() === request) stopServiceSuccess(currentAuthInfo.accessToken, authorizationCode)
                    } catch (t: Throwable) {
                        if (getCurrentRequest() !== request) return@launch
                        if (!noShowDialog) {
                            Log.d(TAG, "Refresh show error dialog")
                            fragment.showErrorDialog(t)
                        } else {
                            stopServiceFail("failure to fetch access token", t)
                        }
                    }
                }
            } else {
                throw IllegalArgumentException("Invalid request parameter: type=$type")
            }
        } catch (t: Throwable) {
            Log.d(TAG, "Execute show error dialog")
            fragment.showErrorDialog(t)
        }
    }

    override fun onNewIntent(intent: Intent?): Boolean {
        Log.d(TAG, "client_auth: new intent")
        return handleIntent(intent)
    }

    /**
     * Behaves the same as start(Bundle, ServiceListener): it queues the request and launches its
     * own polling loop.
     */
    override fun request(param: Bundle, listener: ServiceListener) {
        Log.d(TAG, "client_auth: request")

        addRequest(Request(param, listener))

        requestJob = GlobalScope.launch {
            while (true) {
                synchronized(requests) {
                    getCurrentRequest()?.let { request ->
                        when (request.state) {
                            Request.State.WAIT -> executeRequest(request)
                            Request.State.FINISHED -> {
                                Log.d(TAG, "finish request: $request")
                                requests.removeAt(0)
                                return@launch
                            }
                            else -> {}
                        }
                    }
                }
                delay(1000L)
            }
        }
        requestJob?.start()
    }

    override fun start(listener: ServiceListener) {
        // Always throws, because this service needs request parameters.
        throw IllegalArgumentException("Use client start(Bundle, ServiceListener) instead")
    }

    override fun start(launchParams: Intent, listener: ServiceListener) {
        Log.d(TAG, "client_auth: launch start")
        // Since handleIntent always returns false, this always falls through to start(listener)
        // and throws.
        if (!handleIntent(launchParams)) {
            start(listener)
        }
    }

    /**
     * Only logs the intent data and reports it as not handled.
     */
    private fun handleIntent(intent: Intent?): Boolean {
        Log.d(TAG, "client_auth data:" + intent?.data)
        return false
    }

    /**
     * Returns whether the fragment is attached after at most ten 100 ms checks, so it returns
     * false once about one second has passed without attachment.
     */
    private suspend fun waitUntilAuthFragmentIsAdded(): Boolean {
        if(noShowDialog) {
            return true
        }
        Log.d(TAG, "Waiting until AuthFragment is added...")
        var count = 0
        while (!fragment.isAdded && count < MAX_LOOP_COUNT) {
            delay(100)
            count++
        }
        Log.d(TAG, "AuthFragment has been added.")
        return fragment.isAdded
    }

    /**
     * Only logs; queued requests are untouched.
     */
    override fun stop(params: Bundle) {
        Log.d(TAG, "auth parent: stop")
    }

    override fun stop() {
        Log.d(TAG, "client_auth: stop")
        // Notifies every queued request, whatever its state, with a plain object; it neither
        // changes the states nor clears the list.
        requests.forEach {
            it.listener.onStop(fragment, Any())
        }
    }

    /**
     * Turns a closed error dialog into a FAIL for the head request. When the throwable is a
     * TokenException with a response token, the message includes that token's error and
     * description.
     */
    fun closeErrorDialog(t: Throwable?) {
        (t as? TokenException)?.let {
            it.responseToken?.let { token ->
                stopServiceFail("failure to fetch access token: error=${token.error}, error_description=${token.errorDescription}", t)
                return
            }
        }
        stopServiceFail("failure to fetch access token", t)
    }

    override fun onActivityCreate(activity: Activity) {
        Log.d(TAG, "client_auth: activity create")
        super.onActivityCreate(activity)
        this.activity = WeakReference(activity)
    }

    override fun onActivityPause(activity: Activity) {
        Log.d(TAG, "client_auth: activity pause")
        super.onActivityPause(activity)
        // Stores CANCEL only when no result is pending. Because each stop helper clears the
        // result, any pause outside a request also stores CANCEL; the FINISHED guard, or an empty
        // queue, makes the following resume report nothing.
        if(dataRepository.fetchResult().isNullOrEmpty()) {
            dataRepository.storeResult(ResponseType.CANCEL.value)
        }
    }

    override fun onActivityResume(activity: Activity) {
        Log.d(TAG, "client_auth: activity resume")
        super.onActivityResume(activity)
        // For example, if the user leaves during a token fetch, pause stores CANCEL and resume
        // reports CANCEL and finishes the head. The fetch result then finds that head finished or
        // gone and is not reported.
        if (dataRepository.fetchResult() == ResponseType.CANCEL.value) {
            stopServiceCancel("request token cancel")
        }
    }
}
