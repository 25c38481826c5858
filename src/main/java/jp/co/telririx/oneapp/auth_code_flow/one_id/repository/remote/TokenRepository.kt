/*
 * Builds the authorization-code login URI and performs the token, introspection, refresh and
 * revoke calls against the auth service, mapping each Retrofit response onto ApiResponse variants.
 * One instance holds the state, nonce and verifier/challenge pair, each generated lazily once and
 * then fixed, plus the redirect URI last passed to getRequestAuthUri. The code exchange in
 * requestAuthToken reads that shared state, so it has to run on the same instance after the auth
 * URI was built; then the verifier matches the challenge and redirect_uri matches the one sent
 * earlier. Every network method calls execute(), so it blocks the calling thread until the server
 * answers.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import android.net.Uri
import android.util.Log

import java.net.HttpURLConnection

import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.LicenseError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseAccessToken
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTokenIntrospection
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTokenRefresh
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.SpuiError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.TokenError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.UserProfileError
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.Crypto
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.SpuiException

import kotlin.reflect.full.superclasses

import unnamed.Const

/**
 * Token Repository.
 */
class TokenRepository {
    /**
     * Obtained once when the repository is created and shared by all four network calls.
     */
    private var authService = AuthServiceProvider.provideAuthService()

    /**
     * The default redirect URI.
     */
    private val redirectURI = "${Const.REDIRECT_URI_SCHEME.value}://${Const.REDIRECT_URI_HOST.value}${Const.REDIRECT_URI_PATH.value}"

    /**
     * The redirect URI used by the last built auth URI, sent again in the token exchange.
     */
    private var authRedirectUri = redirectURI

    /**
     * Generated once per instance: second goes into the auth URI as code_challenge and first is
     * sent as code_verifier in requestAuthToken, so both always come from this same pair.
     */
    private val codeVerifierChallengeSet by lazy {
        Crypto.generateCodeVerifierAndCodeChallenge(60)
    }

    /**
     * The random state.
     */
    val state by lazy { Crypto.generateState(20) }

    /**
     * The random nonce.
     */
    val nonce by lazy { Crypto.generateNonce(20) }

    private val TAG = TokenRepository::class.java.name

    /**
     * Get request auth URL uri with the default redirect uri.
     */
    fun getRequestAuthUri(clientId: String, scope: String): Uri {
        // Relies on the parameter defaults, so both the code challenge and prompt=login are added.
        return getRequestAuthUri(clientId, scope, redirectURI)
    }

    /**
     * Get request auth URL uri.
     */
    fun getRequestAuthUri(
        clientId: String,
        scope: String,
        redirectUri: String,
        doCodeChallenge: Boolean = true,
        doPromptLogin: Boolean = true
    ): Uri {
        // Reading second forces the lazy pair here, so the verifier sent later is fixed from this
        // point on.
        val codeChallenge = codeVerifierChallengeSet.second
        // Stored so that requestAuthToken repeats the exact redirect_uri; if this method is never
        // called, the default redirect URI is sent instead.
        authRedirectUri = redirectUri
        Log.d(TAG, "get request auth uri: state=$state, code_challenge=$codeChallenge")
        // Example result:
        // base/authz?response_type=code&client_id=...&redirect_uri=...&scope=...&nonce=...&state=...,
        // followed by code_challenge_method=S256&code_challenge=... and prompt=login when both
        // flags are true.
        val uriBuilder = AuthServiceProvider.baseUri
            .buildUpon()
            .appendPath("authz")
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("client_id", clientId)
            .appendQueryParameter("redirect_uri", redirectUri)
            .appendQueryParameter("scope", scope)
            .appendQueryParameter("nonce", nonce)
            .appendQueryParameter("state", state)
        // When this is false no challenge is sent, yet requestAuthToken still sends the verifier
        // from the same pair.
        if (doCodeChallenge) {
            uriBuilder.appendQueryParameter("code_challenge_method", "S256")
                .appendQueryParameter("code_challenge", codeChallenge)
        }
        // prompt=login is the standard parameter that asks the server to show the login screen
        // even when a session already exists.
        if (doPromptLogin) {
            uriBuilder.appendQueryParameter("prompt", "login")
        }

        return uriBuilder.build()
    }

    /**
     * Request auth token.
     */
    fun requestAuthToken(code: String, clientId: String, clientSecret: String): ApiResponse<ResponseAccessToken> {
        Log.d(TAG, "request token api")

        return try {
            // An I/O failure during execute() throws and is handled by the catch below rather than
            // producing a response.
            val response = authService.token(
                "authorization_code",
                code,
                authRedirectUri,
                clientId,
                clientSecret,
                codeVerifierChallengeSet.first
            ).execute()
            val errorCode = "unknown_error"
            val errorMessage = "unknown error"

            // isSuccessful is true only for 2xx status codes.
            if (response.isSuccessful) {
                val body = response.body()
                // A 204, or a 2xx with no parsed body, gives ApiEmptyResponse.
                if ((body != null) && (response.code() != HttpURLConnection.HTTP_NO_CONTENT)) {
                    // A 2xx body can still carry an error: when the body is a SpuiError with
                    // isError set, it becomes ApiErrorResponse, and the fixed unknown code and
                    // message fill in a null error or description.
                    if ((body is SpuiError) && body.isError) {
                        ApiErrorResponse(body.error ?: errorCode, body.errorDescription ?: errorMessage, SpuiException(body))
                    } else {
                        ApiSuccessResponse(body)
                    }
                } else {
                    ApiEmptyResponse()
                }
            } else {
                // For non-2xx codes the raw error body is handed to an ApiResponse factory; a null
                // error body falls to the generic error below.
                val errorBody = response.errorBody()?.source()
                if (errorBody != null) {
                    // superclasses lists only the direct supertypes of the response model, so the
                    // first match in the order License, Token, Spui, UserProfile picks the error
                    // parser; a model with none of them falls back to the token-error format.
                    val superclasses = ResponseAccessToken::class.superclasses
                    when {
                        // The license and user-profile factories also get the HTTP status code;
                        // the token and Spui factories parse the body alone.
                        superclasses.contains(LicenseError::class) -> ApiResponse.createLicenseError(
                            errorBody,
                            response.code()
                        )
                        superclasses.contains(TokenError::class) -> ApiResponse.createTokenError(errorBody)
                        superclasses.contains(SpuiError::class) -> ApiResponse.createSpuiError(errorBody)
                        superclasses.contains(UserProfileError::class) -> ApiResponse.createUserProfileError(
                            errorBody,
                            response.code()
                        )
                        else -> ApiResponse.createTokenError(
                            errorBody
                        )
                    }
                } else {
                    // Uses the HTTP status message and a NullPointerException as the cause, since
                    // there was no body to parse.
                    ApiErrorResponse("unknown_error", response.message() ?: errorMessage, NullPointerException("Response error body is null or empty"))
                }
            }
        } catch (e: Exception) {
            // Any exception thrown in the try, including one raised while mapping the response, is
            // logged and turned into an ApiResponse by create.
            Log.e(TAG, "request token api: error=${e.message}")
            ApiResponse.create(e)
        }
    }

    /**
     * Request auth token introspection.
     */
    fun requestAuthTokenIntrospection(token: String, clientId: String, clientSecret: String): ApiResponse<ResponseTokenIntrospection> {
        return try {
            // Same mapping as requestAuthToken; only the service call, the model type and the log
            // text differ, and no shared state is read.
            val response = authService.tokenIntrospection(clientId, clientSecret, token).execute()
            val errorCode = "unknown_error"
            val errorMessage = "unknown error"

            if (response.isSuccessful) {
                val body = response.body()
                if ((body != null) && (response.code() != HttpURLConnection.HTTP_NO_CONTENT)) {
                    // Same rule as in requestAuthToken: an error-flagged SpuiError body on a 2xx
                    // turns into ApiErrorResponse.
                    if ((body is SpuiError) && body.isError) {
                        ApiErrorResponse(body.error ?: errorCode, body.errorDescription ?: errorMessage, SpuiException(body))
                    } else {
                        ApiSuccessResponse(body)
                    }
                } else {
                    ApiEmptyResponse()
                }
            } else {
                val errorBody = response.errorBody()?.source()
                if (errorBody != null) {
                    // Here the error parser is chosen from the direct supertypes of
                    // ResponseTokenIntrospection.
                    val superclasses = ResponseTokenIntrospection::class.superclasses
                    when {
                        superclasses.contains(LicenseError::class) -> ApiResponse.createLicenseError(errorBody, response.code())
                        superclasses.contains(TokenError::class) -> ApiResponse.createTokenError(errorBody)
                        superclasses.contains(SpuiError::class) -> ApiResponse.createSpuiError(errorBody)
                        superclasses.contains(UserProfileError::class) -> ApiResponse.createUserProfileError(errorBody, response.code())
                        else -> ApiResponse.createTokenError(errorBody)
                    }
                } else {
                    ApiErrorResponse("unknown_error", response.message() ?: errorMessage, NullPointerException("Response error body is null or empty"))
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "request token verification api: error=${e.message}")
            ApiResponse.create(e)
        }
    }

    /**
     * Request auth token refresh.
     */
    fun requestAuthTokenRefresh(refreshToken: String, clientId: String, clientSecret: String): ApiResponse<ResponseTokenRefresh> {
        Log.d(TAG, "request token refresh api")
        return try {
            // The grant type is fixed to refresh_token and no redirect URI or verifier is sent, so
            // this call does not depend on getRequestAuthUri having run.
            val response = authService.tokenRefresh(
                "refresh_token",
                refreshToken,
                clientId,
                clientSecret
            ).execute()

            val errorCode = "unknown_error"
            val errorMessage = "unknown error"

            if (response.isSuccessful) {
                val body = response.body()
                // A 204 or null body again yields ApiEmptyResponse, not a success.
                if ((body != null) && (response.code() != HttpURLConnection.HTTP_NO_CONTENT)) {
                    if ((body is SpuiError) && body.isError) {
                        ApiErrorResponse(body.error ?: errorCode, body.errorDescription ?: errorMessage, SpuiException(body))
                    } else {
                        ApiSuccessResponse(body)
                    }
                } else {
                    ApiEmptyResponse()
                }
            } else {
                val errorBody = response.errorBody()?.source()
                if (errorBody != null) {
                    // The error parser is chosen from the direct supertypes of
                    // ResponseTokenRefresh.
                    val superclasses = ResponseTokenRefresh::class.superclasses
                    when {
                        superclasses.contains(LicenseError::class) -> ApiResponse.createLicenseError(errorBody, response.code())
                        superclasses.contains(TokenError::class) -> ApiResponse.createTokenError(errorBody)
                        superclasses.contains(SpuiError::class) -> ApiResponse.createSpuiError(errorBody)
                        superclasses.contains(UserProfileError::class) -> ApiResponse.createUserProfileError(errorBody, response.code())
                        else -> ApiResponse.createTokenError(errorBody)
                    }
                } else {
                    ApiErrorResponse("unknown_error", response.message() ?: errorMessage, NullPointerException("Response error body is null or empty"))
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "request token refresh api: error=${e.message}")
            ApiResponse.create(e)
        }
    }

    /**
     * Request auth token revoke.
     */
    fun requestAuthTokenRevoke(token: String, clientId: String, clientSecret: String): ApiResponse<Unit> {
        Log.d(TAG, "request token revoke api")
        return try {
            // The revoke call sends only the client credentials and the token, with no grant type.
            val response = authService.tokenRevoke(
                clientId,
                clientSecret,
                token
            ).execute()

            val errorCode = "unknown_error"
            val errorMessage = "unknown error"

            if (response.isSuccessful) {
                val body = response.body()
                // For this Unit call a 204 from revoke gives ApiEmptyResponse rather than
                // ApiSuccessResponse.
                if ((body != null) && (response.code() != HttpURLConnection.HTTP_NO_CONTENT)) {
                    if ((body is SpuiError) && body.isError) {
                        ApiErrorResponse(body.error ?: errorCode, body.errorDescription ?: errorMessage, SpuiException(body))
                    } else {
                        ApiSuccessResponse(body)
                    }
                } else {
                    ApiEmptyResponse()
                }
            } else {
                val errorBody = response.errorBody()?.source()
                if (errorBody != null) {
                    // Unit's only direct supertype is Any, so none of the listed error types match
                    // and every revoke error body is parsed by createTokenError.
                    val superclasses = Unit::class.superclasses
                    when {
                        superclasses.contains(LicenseError::class) -> ApiResponse.createLicenseError(errorBody, response.code())
                        superclasses.contains(TokenError::class) -> ApiResponse.createTokenError(errorBody)
                        superclasses.contains(SpuiError::class) -> ApiResponse.createSpuiError(errorBody)
                        superclasses.contains(UserProfileError::class) -> ApiResponse.createUserProfileError(errorBody, response.code())
                        else -> ApiResponse.createTokenError(errorBody)
                    }
                } else {
                    ApiErrorResponse("unknown_error", response.message() ?: errorMessage, NullPointerException("Response error body is null or empty"))
                }
            }
        } catch (e: Exception) {
            // As in the other calls, the exception is logged and mapped by ApiResponse.create
            // instead of being rethrown.
            Log.e(TAG, "request token revoke api: error=${e.message}")
            ApiResponse.create(e)
        }
    }
}
