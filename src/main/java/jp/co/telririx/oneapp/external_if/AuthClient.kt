/*
 * Validates the client credentials and scope, then gets an access token from the shared data
 * repository while blocking the caller. refreshToken always asks the repository for a new token.
 * requestAccessToken first looks up a stored auth record and asks for a new token only when none
 * is found or its token is empty. Errors reach callers as AuthServiceException: empty arguments
 * carry the PARAMETER code and other exceptions carry OTHER.
 */
package jp.co.telririx.oneapp.external_if

import android.content.Context

import jp.co.telririx.oneapp.external_if.repository.DataRepository
import jp.co.telririx.oneapp.external_if.util.exceptions.AuthServiceException
import jp.co.telririx.oneapp.external_if.util.exceptions.ErrorCode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Auth Client
 *
 */
class AuthClient(context: Context) {

    internal val dataRepository = DataRepository.getInstance(context)

    companion object {
        private var instance: AuthClient? = null
        /**
         * get AuthClient Instance
         *
         * @param context Context
         */
        fun getInstance(context: Context) =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a client; a context passed after the first call is ignored.
                instance ?: AuthClient(context).also { instance = it }
            }
    }

    /**
     * リフレッシュトークン要求
     *
     * @param clientId ID連携 Client ID
     * @param clientSecret ID連携 Client Secret
     * @param scope ID連携 Scope
     * @return アクセストークン
     */
    @Throws(InterruptedException::class, AuthServiceException::class)
    fun refreshToken(clientId: String, clientSecret: String, scope: String): String {
        // 引数チェック
        try {
            check(clientId.isNotEmpty()) { "Invalid request parameter: clientId=$clientId" }
            check(clientSecret.isNotEmpty()) { "Invalid request parameter: clientSecret=$clientSecret" }
            check(scope.isNotEmpty()) { "Invalid request parameter: scope=$scope" }
        } catch (ex: Exception) {
            // check throws IllegalStateException naming the empty field; it is rewrapped so
            // callers get the PARAMETER code.
            throw AuthServiceException(ex, ErrorCode.PARAMETER.value)
        }

        // runBlocking holds the calling thread until the repository call on the Default dispatcher
        // finishes.
        return runBlocking {
            try {
                withContext(Dispatchers.Default) {
                    dataRepository.requestAccessToken(clientId, clientSecret, scope)
                }
            } catch (e: AuthServiceException) {
                // Rethrown unchanged so the repository's own error code is kept rather than
                // replaced by OTHER.
                throw e
            } catch (e: Exception) {
                throw AuthServiceException(e, ErrorCode.OTHER.value)
            }
        }
    }

    /**
     * アクセストークン要求
     *
     * @param clientId ID連携 Client ID
     * @param clientSecret ID連携 Client Secret
     * @param scope ID連携 Scope
     * @return アクセストークン
     */
    @Throws(InterruptedException::class, AuthServiceException::class)
    fun requestAccessToken(clientId: String, clientSecret: String, scope: String): String {
        // 引数チェック
        try {
            check(clientId.isNotEmpty()) { "Invalid request parameter: clientId=$clientId" }
            check(clientSecret.isNotEmpty()) { "Invalid request parameter: clientSecret=$clientSecret" }
            check(scope.isNotEmpty()) { "Invalid request parameter: scope=$scope" }
        } catch (ex: Exception) {
            throw AuthServiceException(ex, ErrorCode.PARAMETER.value)
        }

        return runBlocking {
            // アクセストークンを取得済みか確認
            try {
                val result = withContext(Dispatchers.Default) {
                    dataRepository.getAuthInfo(clientId, clientSecret, scope)
                }
                // 取得済みのアクセストークンが空でなければそのまま返却
                result?.let {
                    // A stored record with an empty token, like a null result, falls through to a
                    // fresh request below.
                    if (it.accessToken.isNotEmpty()) {
                        // The labeled return leaves runBlocking with the stored token and skips
                        // the repository request.
                        return@runBlocking it.accessToken
                    }
                }
            } catch (e: Exception) {
                // This catch has no separate AuthServiceException branch, so lookup errors of any
                // kind get the OTHER code.
                throw AuthServiceException(e, ErrorCode.OTHER.value)
            }

            // アクセストークン要求
            try {
                withContext(Dispatchers.Default) {
                    dataRepository.requestAccessToken(clientId, clientSecret, scope)
                }
            } catch (e: AuthServiceException) {
                throw e
            } catch (e: Exception) {
                throw AuthServiceException(e, ErrorCode.OTHER.value)
            }
        }
    }
}
