/*
 * Wraps AuthServiceDataSource for authorization. The status and identification lookups call it
 * directly. The token request and refresh turn its callback APIs into suspend functions, then
 * block the caller with runBlocking until the callback delivers a response. Requests and responses
 * are logged under the class name.
 */
package jp.co.telririx.oneapp.locationlink.data.repository

import jp.co.telririx.oneapp.locationlink.data.datasource.library.AuthServiceDataSource
import jp.co.telririx.oneapp.locationlink.data.entity.library.auth.request.GetAuthorizationStatusRequest
import jp.co.telririx.oneapp.locationlink.data.entity.library.auth.request.RefreshTokenRequest
import jp.co.telririx.oneapp.locationlink.data.entity.library.auth.request.RequestAccessTokenRequest
import jp.co.telririx.oneapp.locationlink.data.entity.library.auth.response.RefreshTokenResponse
import jp.co.telririx.oneapp.locationlink.data.entity.library.auth.response.RequestAccessTokenResponse
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AuthRepository {

    private val dataSource: AuthServiceDataSource = AuthServiceDataSource()
    private val TAG = javaClass.name

    fun getAuthorizationStatus():String? {
        val authorizationStatusRequest = GetAuthorizationStatusRequest()
        LogUtil.d(TAG, "認証状態取得リクエスト: [$authorizationStatusRequest]")

        // Runs synchronously on the calling thread, unlike the token calls, and returns the data
        // source result unchanged.
        val response = dataSource.getAuthorizationStatus(authorizationStatusRequest)
        LogUtil.d(TAG, "認証状態取得レスポンス: [$response]")

        return response
    }

    fun requestAccessToken(authorizationCode: String, scope: String): RequestAccessTokenResponse? {
        // Blocks the calling thread until requestToken resumes; the result is whatever response
        // object the data source passed to its callback, possibly null.
        return runBlocking {
            val response = requestToken(authorizationCode, scope)
            response
        }

    }

    fun refreshAccessToken(authorizationCode: String, scope: String): RefreshTokenResponse? {
        return runBlocking {
            val response = refreshToken(authorizationCode, scope)
            response
        }
    }

    private suspend fun requestToken(authorizationCode: String, scope: String): RequestAccessTokenResponse? {
        // suspendCoroutine pauses until cont.resume runs in the data source callback; the callback
        // must fire exactly once, since a second resume throws IllegalStateException and none
        // leaves the blocked caller waiting.
        return suspendCoroutine { cont ->
            val authorizationStatusRequest = RequestAccessTokenRequest(authorizationCode, scope)

            dataSource.requestAccessToken(authorizationStatusRequest) { response ->
                LogUtil.d(TAG, "アクセストークン取得レスポンス: [$response]")

                cont.resume(response)
            }
        }
    }

    private suspend fun refreshToken(authorizationCode: String, scope: String): RefreshTokenResponse? {
        return suspendCoroutine { cont ->
            val refreshTokenRequest = RefreshTokenRequest(authorizationCode, scope)

            dataSource.refreshAccessToken(refreshTokenRequest) { response ->
                LogUtil.d(TAG, "アクセストークンリフレッシュ要求レスポンス: [$response]")

                cont.resume(response)
            }
        }
    }

    fun getIdentification(): String? {
        // An empty result is turned into null as well, so callers see either null or a non-empty
        // string.
        return dataSource.getIdentification()?.ifEmpty { null }
    }
}
