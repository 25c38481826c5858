/*
 * Obtains an access token for the stored authorization status, builds a request header from it and
 * runs a caller-supplied API call with retries, returning the success body or throwing. The status
 * picks both the authorization type and the scope, and the same pair is reused when a 401 triggers
 * a token refresh. The caller's lambda receives the current header and the token response's
 * vehicleDiv on every attempt, so it must tolerate being called more than once. Failures before
 * the first call throw plain Exceptions, while error responses that are not retried throw
 * ServerErrorException with the status code and body.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.service

import android.content.Context
import jp.co.telririx.oneapp.locationlink.data.datasource.api.ApiErrorResponse
import jp.co.telririx.oneapp.locationlink.data.datasource.api.ApiResponse
import jp.co.telririx.oneapp.locationlink.data.datasource.api.ApiSuccessResponse
import jp.co.telririx.oneapp.locationlink.data.entity.api.request.ApiType
import jp.co.telririx.oneapp.locationlink.data.entity.api.request.AuthHeader
import jp.co.telririx.oneapp.locationlink.data.entity.api.request.IApiHeader
import jp.co.telririx.oneapp.locationlink.data.entity.api.request.TcsnsServerAuthHeader
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.ResultInfo
import jp.co.telririx.oneapp.locationlink.data.entity.library.auth.response.RefreshTokenResponse
import jp.co.telririx.oneapp.locationlink.data.entity.library.auth.response.RequestAccessTokenResponse
import jp.co.telririx.oneapp.locationlink.data.repository.AuthRepository
import jp.co.telririx.oneapp.locationlink.domain.usecase.exception.ServerErrorException
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil
import java.net.HttpURLConnection

/**
 * Holds the Context only to read the stored UUID preference when client authorization is used.
 */
class AuthService(private val context: Context) {

    private val authRepository = AuthRepository()

    private val TAG = javaClass.name

    fun <T : ResultInfo> requestAccessToken(
        maxRetryCount: Int,
        retryIntervalMillisec: Int,
        apiType: ApiType = ApiType.API_SERVER,
        requestJob: (apiHeader: IApiHeader, vehicleDiv: String?) -> ApiResponse<T>
    ): T {

        // A null status aborts before any token request; any value other than oneIdAuth, including
        // noToken, falls through to client authorization below.
        val status: String = authRepository.getAuthorizationStatus()
            ?: throw Exception("識別状態取得失敗")

        val authType: String
        val scope: String
        if (status == AuthStatus.oneIdAuth) {
            authType = AuthStatus.oneIdAuth
            scope = "openid ul_session license"
        } else {
            authType = AuthStatus.clientAuth
            scope = "comlbsjp-agw-cupnt/client_nt"
        }
        val result: RequestAccessTokenResponse? = authRepository.requestAccessToken(authType, scope)
        // A missing token or client ID is fatal here, so the headers below are always built from
        // non-null values.
        if (result == null || result.type != RequestAccessTokenResponse.Result.Success
            || result.accessToken == null
        ) {
            throw Exception("アクセストークン取得失敗")
        }
        if (result.clientId == null) {
            throw Exception("クライアントID取得失敗")
        }
        var userId: String? = null
        // Only client authorization sends a user ID, read from the UUIDDATA preferences; under
        // oneIdAuth it stays null, and a missing stored UUID aborts before any API request.
        if (authType == AuthStatus.clientAuth) {
            val sharedPreferences =
                context.getSharedPreferences(AuthStatus.FILE_NAME, Context.MODE_PRIVATE)
            userId = sharedPreferences.getString(AuthStatus.UUID_NAME, null)
            if (userId == null) {
                throw Exception("ユーザーID取得失敗")
            }
        }

        // API_CENTER uses TcsnsServerAuthHeader with no token, but the token request above still
        // has to succeed first.
        var authHeader: IApiHeader = when (apiType) {
            ApiType.API_SERVER -> AuthHeader(
                token = result.accessToken,
                authorizationCode = authType,
                clientId = result.clientId,
                userId = userId
            )
            ApiType.API_CENTER -> TcsnsServerAuthHeader()
        }
        var retryCount = 0
        // retryCount counts attempts already failed, so the job runs up to maxRetryCount + 1
        // times; e.g. with 3 it may run 4 times, and the fourth error is thrown without further
        // retry.
        while (retryCount <= maxRetryCount) {
            LogUtil.d(TAG, "APIリクエストコールバック実行: [retryCount: $retryCount, maxRetry: $maxRetryCount]")
            when (val response = requestJob(authHeader, result.vehicleDiv)) {
                is ApiSuccessResponse -> {
                    LogUtil.d(TAG, "APIリクエストコールバック成功: [response: $response]")
                    return response.body
                }
                is ApiErrorResponse -> {
                    LogUtil.d(TAG, "APIリクエストコールバック失敗: [response: $response]")
                    // The attempt-limit check comes before the status check, so even a 401 on the
                    // last attempt is thrown rather than refreshed.
                    if (retryCount >= maxRetryCount) {
                        throw ServerErrorException(response.statusCode, response.body)
                    }
                    // One attempt is spent whichever branch follows. A 401 refreshes and retries
                    // at once, a 2xx error whose body responseCode reports isInternalError or any
                    // status of 500 or above sleeps retryIntervalMillisec and retries, and every
                    // other status throws ServerErrorException immediately.
                    retryCount++
                    val responseCode = response.body?.responseCode
                    if (response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // アクセストークン期限切れ → アクセストークン再発行リクエスト
                        val resultRefresh =
                            authRepository.refreshAccessToken(authType, scope)
                        // The refresh uses the same authType and scope as the first token request;
                        // a failed refresh ends the whole call with a plain Exception.
                        if (resultRefresh == null || resultRefresh.type != RefreshTokenResponse.Result.Success
                            || resultRefresh.accessToken == null
                        ) {
                            throw Exception("トークンリフレッシュ失敗")
                        }
                        if (resultRefresh.clientId == null) {
                            throw Exception("クライアントID取得失敗")
                        }
                        // 再発行したトークンでヘッダーを作り直す
                        authHeader = when (apiType) {
                            // The userId from the initial lookup is reused; only the token and
                            // client ID come from the refresh.
                            ApiType.API_SERVER -> AuthHeader(
                                token = resultRefresh.accessToken,
                                authorizationCode = authType,
                                clientId = resultRefresh.clientId,
                                userId = userId
                            )
                            ApiType.API_CENTER -> TcsnsServerAuthHeader()
                        }
                    } else if (((response.statusCode in HttpURLConnection.HTTP_OK..299)
                                && responseCode != null
                                && responseCode.isInternalError)
                        || (response.statusCode >= 500)
                    ) {
                        // 内部エラー、サーバエラー → リトライ
                        Thread.sleep(retryIntervalMillisec.toLong())
                    } else {
                        // その他のエラー
                        throw ServerErrorException(response.statusCode, response.body)
                    }
                }
            }
        }
        // Reached only when maxRetryCount is negative, since otherwise every path through the loop
        // returns or throws by the last attempt.
        throw Exception("その他エラー")
    }

    /**
     * String values compared with what getAuthorizationStatus returns, plus the preference file
     * and key holding the client-mode user ID.
     */
    object AuthStatus {
        const val noToken = "no_token"
        const val clientAuth = "client_auth"
        const val oneIdAuth = "oneid_auth"
        const val FILE_NAME = "UUIDDATA"
        const val UUID_NAME = "UUID"
    }
}
