/*
 * Sends the token request synchronously and returns an ApiResponse in every case. Any thrown
 * Exception becomes a network-error outcome.
 */
package jp.co.telririx.oneapp.external_if.repository.remote

import android.util.Log
import jp.co.telririx.oneapp.external_if.repository.remote.model.ResponseAccessToken
import kotlin.reflect.jvm.jvmName

class TokenRepository {

    private val TAG: String = TokenRepository::class.jvmName

    private var authService : AuthService = AuthServiceProvider.provideAuthService()

    fun requestAuthToken(clientId: String, clientSecret: String, scope: String?): ApiResponse<ResponseAccessToken> {

        Log.d(TAG, "request token api")

        return try {
            // execute blocks the calling thread. The first argument selects the client-credentials
            // grant.
            val response = authService.token("client_credentials",
                    clientId,
                    clientSecret,
                    scope).execute()

            ApiResponse.create(response)
        } catch (e: Exception) {
            Log.e(TAG, "request token api: error=${e.message}")
            ApiResponse.create(e)
        }
    }
}
