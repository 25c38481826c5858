/*
 * Performs the user-info API call through AuthService and turns every outcome into an ApiResponse.
 * A successful HTTP status yields an empty, error or success result, depending on the body. A
 * failed status yields an error parsed from the error body, with the parser chosen by the error
 * interfaces ResponseUserInfo implements. Exceptions thrown anywhere in the call are logged and
 * converted by ApiResponse.create.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import android.util.Log
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.LicenseError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseUserInfo
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.SpuiError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.TokenError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.UserProfileError
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.SpuiException
import kotlin.reflect.full.superclasses
import kotlin.reflect.jvm.jvmName
import java.net.HttpURLConnection

internal class UserRepository {
    private val TAG = UserRepository::class.jvmName
    private var authService: AuthService = AuthServiceProvider.provideAuthService()

    fun requestUserInfo(accessToken: String): ApiResponse<ResponseUserInfo> {
        Log.d(TAG, "request user info api")
        try {
            // execute() runs the request synchronously on the calling thread, and any exception it
            // throws falls through to the catch below.
            val response = authService.userInfo(accessToken).execute()
            return if (response.isSuccessful) {
                val body = response.body()
                // A 204 status or a missing body yields an empty response before the body is
                // inspected.
                if (body == null || response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                    ApiEmptyResponse()
                } else if (body is SpuiError && body.isError) {
                    ApiErrorResponse(
                        body.error ?: "unknown_error",
                        body.errorDescription ?: "unknown error",
                        SpuiException(body),
                    )
                } else {
                    ApiSuccessResponse(body)
                }
            } else {
                val errorBody = response.errorBody()?.source()
                if (errorBody == null) {
                    ApiErrorResponse(
                        "unknown_error",
                        response.message() ?: "unknown error",
                        NullPointerException("Response error body is null or empty")
                    )
                } else { // other errors, chosen by the error types the response model implements
                    // superclasses reflects the declared supertypes of ResponseUserInfo,
                    // interfaces included, not the received payload, so every failure takes the
                    // same branch. The first matching check wins, and the token parser is the
                    // fallback.
                    val superclasses = ResponseUserInfo::class.superclasses
                    when {
                        superclasses.contains(LicenseError::class) ->
                            ApiResponse.createLicenseError(errorBody, response.code())

                        superclasses.contains(TokenError::class) ->
                            ApiResponse.createTokenError(errorBody)

                        superclasses.contains(SpuiError::class) ->
                            ApiResponse.createSpuiError(errorBody)

                        superclasses.contains(UserProfileError::class) ->
                            ApiResponse.createUserProfileError(errorBody, response.code())

                        else -> ApiResponse.createTokenError(errorBody)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "request user info api: error=${e.message}")
            return ApiResponse.create(e)
        }
    }
}
