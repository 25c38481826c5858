package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote

import android.util.Log
import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote.model.ResponseAccessToken
import kotlin.reflect.jvm.jvmName

/**
 * Token Repository.
 *
 * @property authService Auth service
 */
class TokenRepository {
    private val TAG = TokenRepository::class.jvmName

    private var authService: AuthService = AuthServiceProvider.provideAuthService()

    /**
     * Request Auth Token.
     *
     * @param clientId client id
     * @param clientSecret client secret
     * @param scope scope
     * @return auth token
     */
    fun requestAuthToken(clientId: String, clientSecret: String, scope: String?): ApiResponse<ResponseAccessToken> {
        Log.d(TAG, "request token api")
        // execute() blocks the calling thread, so this must run off the main thread. Any
        // exception, including one thrown while parsing the error body, is returned as an
        // ApiErrorResponse.
        return try {
        authService.token(
                grantType = "client_credentials",
                clientId = clientId,
                clientSecret = clientSecret,
                scope = scope
        ).execute().let {
            ApiResponse.create(it)
        }
    } catch (e: Exception) {
            Log.e(TAG, "request token api: error=${e.message}")
        ApiResponse.create(e)
    }
    }
}
