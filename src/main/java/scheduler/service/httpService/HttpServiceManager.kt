/*
 * Sends authenticated JSON POST requests in the background and reports each outcome to the caller
 * on the main thread. asyncPost first obtains an access token, onGetAccessToken builds the request
 * with that token, and execute enqueues it on the shared OkHttp client. execute then sorts the
 * reply into success, one token-refresh retry, or failure. A reply counts as success only when the
 * HTTP status is 2xx and the body's JSON code equals CommonConst.API_CODE_SUCCESS. When getting or
 * refreshing a token fails, ServiceBridge.stop("SCHEDULE") is called and the caller's callback
 * gets no call at all.
 */
package scheduler.service.httpService

import android.os.Handler
import android.os.Looper
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import scheduler.service.R
import scheduler.service.schedulerConst.CommonConst
import scheduler.service.utils.AuthenticationUtil
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils

class HttpServiceManager {

    companion object {

        /**
         * 非同期にリクエスト送信を実施する
         */
        fun asyncPost(url: String, request: JSONObject, callback: AsyncCallback?) {
            LogUtils.d("start")
            AuthenticationUtil.getAccessToken(object :
                AuthenticationUtil.OnGetTokenListener {
                override fun onFailed() {
                    LogUtils.d("トークン取得失敗")
                    ServiceBridge.stop("SCHEDULE");
                }

                override fun onSuccess(message: String, accessToken: String, clientId: String, userId: String) {
                    LogUtils.d("トークン取得成功")
                    onGetAccessToken(url, request, callback, accessToken, clientId, userId)
                }
            })
        }

        /**
         * Builds and sends the POST with the given token. After a 401 the refresh listener
         * re-enters here with the new token and the same url, body and callback, so the request is
         * re-sent once. A 401 to the re-sent request goes to onFailure.
         */
        private fun onGetAccessToken(
            url: String,
            request: JSONObject,
            callback: AsyncCallback?,
            accessToken: String,
            clntId: String,
            onLoginUserId: String,
            retried: Boolean = false
        ) {
            try {
                val builder = Request.Builder()
                // Request Headerに必要なパラメータを設定
                val apiKey = CommonUtils.getString(R.string.sch_da_api_key)
                // Each header is set with header(), which replaces any earlier value of the same
                // name. The access token goes in a "token" header with a Bearer prefix, not in
                // Authorization.
                builder.url(url)
                    .header("Content-Type", "application/json")
                    .header("Content-Encoding", "gzip")
                    .header("Accept-Encoding", "gzip")
                    .header("x-api-key", apiKey)
                    .header("x-authorization-code", "oneid_auth")
                    .header("clientid", "YOUR_CLIENT_ID")
                    .header("token", "Bearer $accessToken")

                // Request BodyにJSONを含める
                val jsonType = "application/json; charset=utf-8".toMediaTypeOrNull()
                val jsonString = request.toString()
                builder.post(
                    jsonString.toRequestBody(jsonType)
                )
                LogUtils.d("request: $request")

                // Requestの作成
                val httpRequest = builder.build()

                // ヘッダー値には認証情報が含まれるため名前のみ出力する
                LogUtils.d("header: " + httpRequest.headers.names())
                LogUtils.d("url: " + httpRequest.url)

                // Requestの実行
                execute(httpRequest, callback, retried, object :
                    AuthenticationUtil.OnGetTokenListener {
                    override fun onSuccess(message: String, accessToken: String, clientId: String, userId: String) {
                        LogUtils.d("トークンリフレッシュ成功")
                        // clntId and onLoginUserId are carried over from the first token, not
                        // taken from the refresh result.
                        onGetAccessToken(url, request, callback, accessToken, clntId, onLoginUserId, true)
                    }

                    override fun onFailed() {
                        LogUtils.d("トークンリフレッシュ失敗")
                        ServiceBridge.stop("SCHEDULE");
                    }
                })
            } catch (e: Exception) {
                LogUtils.e(e)
                // Because the exception is rethrown, a build error reaches whatever invoked the
                // token listener's onSuccess, not callback. One example is a malformed url, which
                // Request.Builder.url rejects.
                throw e
            }
        }

        /**
         * okHttpクライアントを呼び出してリクエストの実行を行う
         *
         */
        private fun execute(request: Request, callback: AsyncCallback?, retried: Boolean, onRefresh: AuthenticationUtil.OnGetTokenListener) {
            // Every request shares the single client held by HttpServiceUtils.
            val okHttpClient = HttpServiceUtils.okHttpClient
            okHttpClient.newCall(request).enqueue(object : Callback {
                // OkHttp runs these methods on its own worker thread, so each result is posted to
                // the main looper before callback sees it.
                val mainHandler = Handler(Looper.getMainLooper())
                override fun onFailure(call: Call, e: IOException) {
                    mainHandler.post {
                        // A transport error has no response and no result code, so only the
                        // exception is passed.
                        callback?.onFailure(null, null, e)
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body
                    LogUtils.d("response code: " + response.code)
                    // A response body can be read only once, so its text is captured here and
                    // handed to callback as content. A missing body becomes an empty string, which
                    // then fails JSON parsing below and counts as a failure.
                    val bodyString = body?.string() ?: ""
                    val isHttpSuccess = response.isSuccessful
                    val responseCode = response.code

                    var resultCode: String? = null
                    var isSuccess: Boolean

                    // レスポンスjsonのcode要素が0000の場合、成功レスポンスとする
                    try {
                        val resultJson = JSONObject(bodyString)
                        // Example: an HTTP 200 reply with body {"status":"ok"} has no code, so it
                        // is reported as a failure with a null resultCode.
                        if (resultJson.has("code")) {
                            resultCode = resultJson.getString("code")
                            isSuccess = resultCode == CommonConst.API_CODE_SUCCESS
                        } else {
                            isSuccess = false
                        }
                    } catch (e: JSONException) {
                        LogUtils.e(e)
                        isSuccess = false
                    }

                    if (isHttpSuccess && isSuccess) {
                        mainHandler.post {
                            callback?.onSuccess(response, bodyString)
                        }
                    } else if (responseCode == 401 && !retried) {
                        AuthenticationUtil.refreshAccessToken(onRefresh)
                    } else {
                        mainHandler.post {
                            LogUtils.e(bodyString)
                            // resultCode holds the body's code whenever it parsed. So both a 2xx
                            // reply with a non-success code and an HTTP error carrying a JSON code
                            // arrive here with that code.
                            callback?.onFailure(response, resultCode, null)
                        }
                    }
                }
            })
        }

    }

    /**
     * レスポンスのコールバック
     */
    interface AsyncCallback {
        /**
         * Both methods run on the main thread. content is the body text that was already read, so
         * implementations should not read response.body again.
         */
        fun onSuccess(response: Response, content: String)
        fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?)
    }
}
