/*
 * Asks the AUTH bridge service for access tokens, token refreshes, logins and the login status,
 * and returns results to an OnGetTokenListener. The three token methods differ only in the request
 * type put into the Bundle, and all of them go through startServiceBridge. When the service
 * starts, startServiceBridge attaches the service's fragment under SchedulerFragment.mInstance.
 * When it stops, it reads the result Bundle, saves the user id, posts the outcome to the main
 * thread and removes the fragment. A flag captured by the listener links those two callbacks.
 */
package scheduler.service.utils

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.Fragment

import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener
import jp.co.telririx.oneapp.lib.service.ServiceListener

import scheduler.service.R
import scheduler.service.ui.SchedulerFragment

object AuthenticationUtil {

    private const val TYPE = "type"
    private const val SCOPE = "scope"
    private const val CODE = "x-authorization-code"

    private const val REQ_TYPE_GET_ACCESS_TOKEN = "request_access_token"
    private const val REQ_TYPE_REFRESH_TOKEN = "refresh_token"
    private const val REQ_TYPE_ONEID_LOGIN = "oneid_login"
    private const val REQ_CODE_ONEID_AUTH = "oneid_auth"
    private const val RES_TYPE_SUCCESS = "success"
    private const val RES_TYPE_FAIL = "fail"
    private const val RES_TYPE_CANCEL = "cancel"

    private const val REQ_SCOPE = "openid ul_session"

    /**
     * Posting through a main-looper handler makes listener callbacks run on the UI thread,
     * whatever thread the bridge calls onStop on.
     */
    private val HANDLER: Handler = Handler(Looper.getMainLooper())

    const val OUTLOOK_SCHEMA = "tcscheduler"

    fun getAccessToken(listener: OnGetTokenListener) {
        LogUtils.d("start")
        // Exceptions while building or starting the request are only logged, so the listener gets
        // no callback in that case.
        try {
            val param = Bundle()
            param.putString(TYPE, REQ_TYPE_GET_ACCESS_TOKEN)
            param.putString(SCOPE, REQ_SCOPE)
            param.putString(CODE, REQ_CODE_ONEID_AUTH)
            startServiceBridge(listener, param)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 提供者にトークンリフレッシュを依頼.
     */
    fun refreshAccessToken(listener: OnGetTokenListener) {
        LogUtils.d("start")
        try {
            val param = Bundle()
            param.putString(TYPE, REQ_TYPE_REFRESH_TOKEN)
            param.putString(SCOPE, REQ_SCOPE)
            param.putString(CODE, REQ_CODE_ONEID_AUTH)
            startServiceBridge(listener, param)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    fun oneIdLogin(listener: OnGetTokenListener) {
        LogUtils.d("start")
        try {
            val param = Bundle()
            param.putString(TYPE, REQ_TYPE_ONEID_LOGIN)
            param.putString(SCOPE, REQ_SCOPE)
            param.putString(CODE, REQ_CODE_ONEID_AUTH)
            startServiceBridge(listener, param)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Unlike the token methods, this uses its own type and code and returns the value from
     * ServiceBridge.getValue directly, with no listener.
     */
    fun getLoginStatus(): Any? {
        LogUtils.d("start")
        val param = Bundle()
        param.putString(TYPE, "get_authorization_status")
        param.putString(CODE, "common_auth")
        return ServiceBridge.getValue("AUTH", param)
    }

    /**
     * ServiceBridgeを開く
     * @param param Bundle
     */
    private fun startServiceBridge(listener: OnGetTokenListener, param: Bundle) {
        LogUtils.d("start auth param=$param")
        // Set when the started fragment cannot be shown; onStop then returns before notifying the
        // listener or removing any fragment.
        var skipFlag = false
        ServiceBridge.start("AUTH", param, object: ServiceListener {
            override fun onStart(fragment: Fragment?, eventListener: ScreenEventListener?) {
                LogUtils.d("start")
                val mainFragment = SchedulerFragment.mInstance
                if (mainFragment != null && fragment != null) {
                    // The fragment is attached only while the host is added and the fragment is
                    // not yet added; otherwise the AUTH service is stopped.
                    // commitAllowingStateLoss lets this run after state has been saved. If either
                    // fragment is null, nothing happens here.
                    if (mainFragment.isAdded && !fragment.isAdded) {
                        val fm = mainFragment.childFragmentManager
                        val ft = fm.beginTransaction()
                        ft.add(R.id.sch_container, fragment)
                        ft.commitAllowingStateLoss()
                    } else {
                        skipFlag = true
                        ServiceBridge.stop("AUTH")
                    }
                }
            }

            override fun onReplace(
                fragment: Fragment?,
                category: String,
                param: Bundle
            ) {
                LogUtils.d("start")
            }

            override fun onStop(fragment: Fragment?, results: Any) {
                try {
                    LogUtils.d("start")
                    if (skipFlag) return
                    // Only a Bundle result notifies the listener; any other result type skips
                    // straight to removing the fragment.
                    if (results is Bundle) {
                        val bundle: Bundle? = results
                        var message = ""
                        var accessToken = ""
                        var userId = ""
                        var clientId = ""

                        var resultType: String? = null
                        if (bundle != null) {
                            resultType = bundle.getString(TYPE)
                        }
                        if (resultType != null) {
                            LogUtils.d("type：$resultType")
                        }
                        // Anything other than success, including fail, cancel or a missing type,
                        // is reported as onFailed.
                        if (RES_TYPE_SUCCESS == resultType) {
                            if (bundle != null) {
                                message = bundle.getString("message") ?: ""
                                accessToken = bundle.getString("access_token") ?: ""
                                clientId = bundle.getString("client_id") ?: ""
                                // The user id is stored with PreferenceUtils only when present;
                                // other missing values become empty strings.
                                bundle.getString("user_id")?.let {
                                    PreferenceUtils.setOneId(it)
                                    userId = it
                                }
                            }
                            HANDLER.post(Runnable {
                                listener.onSuccess(message, accessToken, clientId, userId)
                            })
                        } else {
                            HANDLER.post(Runnable {
                                listener.onFailed()
                                // A failed oneIdLogin also stops the SCHEDULE service; failed
                                // token requests leave it running.
                                if (param.getString(TYPE) == REQ_TYPE_ONEID_LOGIN) {
                                    ServiceBridge.stop("SCHEDULE")
                                }
                            })
                        }
                    }
                    // The fragment is removed from the host's child fragment manager on both
                    // outcomes.
                    val mainFragment = SchedulerFragment.mInstance
                    if (mainFragment != null && fragment != null) {
                        val fm = mainFragment.childFragmentManager
                        val ft = fm.beginTransaction()
                        ft.remove(fragment)
                        ft.commitAllowingStateLoss()
                    }
                } catch (e: Exception) {
                    // On an exception, onFailed is called directly rather than posted, so it runs
                    // on the thread that called onStop.
                    LogUtils.e(e)
                    listener.onFailed()
                }
            }

            override fun onCompleted(results: Any) {
            }

            override fun onReceived(data: Any) {
            }
        })
    }

    /**
     * On success, callers receive empty strings rather than null for any missing fields.
     */
    interface OnGetTokenListener {
        fun onSuccess(message:String, accessToken: String, clientId: String, userId: String)
        fun onFailed()
    }
}
