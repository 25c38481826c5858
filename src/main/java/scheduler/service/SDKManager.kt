/*
 * Calls a Dart method over the shared scheduler channel with an access token attached, then sorts
 * the reply into success or failure for the caller's SdkResult. callSdk first gets a token from
 * AuthenticationUtil. On success it copies the parameters, adds "access_token" and invokes the
 * method on SchedulerServiceManager.scheduler_plugin, so a SchedulerServiceManager must already
 * have been constructed. The reply's nested code decides the outcome: "ok" passes the whole reply
 * on, "authError" refreshes the token and retries once, and any other code reports the
 * http_status. If no token can be had, the "SCHEDULE" service is stopped and the callback is never
 * called.
 */
package scheduler.service

import io.flutter.plugin.common.MethodChannel
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import scheduler.service.utils.AuthenticationUtil
import scheduler.service.utils.LogUtils

public class SDKManager {
    /**
     * onCallSDKSuccess receives the whole reply map. onCallSDKFailure receives an http_status
     * string, a channel error code or an empty string.
     */
    interface SdkResult {
        fun onCallSDKSuccess(result: HashMap<*, *>)
        fun onCallSDKFailure(responseCode: String?)
    }

    companion object {
        /**
         * Only exceptions thrown while the token request is being made are logged here. Replies
         * that arrive later through the listeners are outside this try.
         */
        fun callSdk(channelName: String?, param: Map<String, Any?>, callback: SdkResult) {
            try {
                AuthenticationUtil.getAccessToken(object : AuthenticationUtil.OnGetTokenListener {
                    override fun onFailed() {
                        // The caller's callback gets nothing here. The service is stopped under
                        // "SCHEDULE", the same value as SchedulerServiceManager.CATEGORY.
                        ServiceBridge.stop("SCHEDULE")
                    }

                    override fun onSuccess (message: String, accessToken: String, clientId: String, userId: String) {
                        onTokenRequestSuccessed(channelName, param, callback, accessToken, userId)
                    }
                });


            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

        /**
         * Entry point for the first attempt. retried is false, so one refresh-and-retry is still
         * allowed.
         */
        private fun onTokenRequestSuccessed(
            channelName: String?,
            param: Map<String, Any?>,
            callback: SdkResult,
            accessToken: String,
            userId: String
        ) {
            onTokenRequestSuccessed(channelName, param, callback, accessToken, userId, false)
        }

        private fun onTokenRequestSuccessed(
            channelName: String?,
            param: Map<String, Any?>,
            callback: SdkResult,
            accessToken: String,
            userId: String,
            retried: Boolean
        ) {
            val scheduler_plugin = SchedulerServiceManager.scheduler_plugin
            // The copy leaves the caller's map untouched. Because the retry passes the original
            // param again, each attempt carries only its own token.
            val paramData = HashMap<String, Any?>(param)
            paramData["access_token"] = accessToken

            scheduler_plugin.invokeMethod(
                channelName, paramData,
                object : MethodChannel.Result {
                    override fun success(result: Any?) {
                        // The reply must have the shape {result: {sdk_response: {code: String,
                        // http_status: String?}}}. Any other shape makes one of these casts throw.
                        result as HashMap<*, *>
                        val sdkResponse = result["result"] as HashMap<*, *>
                        val sdkResponseDetail = sdkResponse["sdk_response"] as HashMap<*, *>
                        val errCode = sdkResponseDetail["code"] as String

                        when(errCode){
                            "ok" -> {
                                callback.onCallSDKSuccess(result)
                            }
                            "authError" -> {
                                // On the second attempt a repeated "authError" ends the chain
                                // instead of refreshing again, so a call makes at most two
                                // invocations.
                                if (retried) {
                                    callback.onCallSDKFailure(sdkResponseDetail["http_status"] as String?)
                                    return
                                }
                                // Refresh the token and retry the call
                                AuthenticationUtil.refreshAccessToken(object : AuthenticationUtil.OnGetTokenListener {
                                    override fun onFailed() {
                                        ServiceBridge.stop("SCHEDULE")
                                    }

                                    override fun onSuccess (
                                        message: String,
                                        accessToken: String,
                                        clientId: String,
                                        userId: String
                                    ) {
                                        // The original param is retried once with the refreshed token.
                                        // A second "authError" is reported through the callback.
                                        onTokenRequestSuccessed(channelName, param, callback, accessToken, userId, true)
                                    }
                                });
                            }
                            else -> {
                                callback.onCallSDKFailure(sdkResponseDetail["http_status"] as String?)
                            }
                        }
                    }

                    // Errors raised on the channel itself report their errorCode as the response
                    // code.
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                        println(errorCode + ", " + errorMessage + ", " + errorDetails)
                        callback.onCallSDKFailure(errorCode)
                    }

                    override fun notImplemented() {
                        LogUtils.e("SDKManager Not Implemented Error")
                        // A method the Dart side does not implement is reported with an empty
                        // response code.
                        callback.onCallSDKFailure("")
                    }
                },
            )

        }
    }

}
