/*
 * Calls the session server to check, create and delete a session for an access token, and returns
 * every outcome as an ApiResponse instead of throwing. All three methods share one SessionService,
 * made when the repository is built, and follow the same steps. Each runs its call synchronously
 * and maps a 2xx reply to an empty, error or success response. A non-2xx error body is read with a
 * parser chosen from the response type's supertypes, and any exception becomes ApiResponse.create.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import android.util.Log
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.LicenseError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseSessionCheck
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseSessionCreate
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseSessionDelete
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.SpuiError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.TokenError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.UserProfileError
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.SpuiException
import kotlin.reflect.full.superclasses
import kotlin.reflect.jvm.jvmName
import java.net.HttpURLConnection

class SessionRepository {
    private val TAG = SessionRepository::class.jvmName

    /**
     * Made once per repository; the methods keep no other state between them, so they can be
     * called in any order.
     */
    private val sessionService = SessionServiceProvider.provideSessionService()

    /**
     * Sends the token as the form field access_token and blocks the calling thread until a reply
     * or timeout, so it must run off the Android main thread.
     */
    fun requestSessionCheck(token: String): ApiResponse<ResponseSessionCheck> {
        Log.d(TAG, "request session check api")

        return try {
            val response = sessionService.check(token).execute()
            val apiResponse: ApiResponse<ResponseSessionCheck> = if (response.isSuccessful) {
                val data = response.body()
                // A 204 gets a null body from Retrofit, so it takes this branch together with any
                // body that parses to null.
                if (data == null || response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                    ApiEmptyResponse()
                } else if (data is SpuiError && data.isError) {
                    // The API may answer with a success status but an error body
                    val errorCode = data.error ?: "unknown_error"
                    // Null fields fall back to fixed texts, and the whole error body is kept
                    // inside the SpuiException for callers that need more detail.
                    val errorMessage = data.errorDescription ?: "unknown error"
                    ApiErrorResponse(errorCode, errorMessage, SpuiException(data))
                } else {
                    ApiSuccessResponse(data)
                }
            } else {
                // With no error body, this return exits requestSessionCheck directly with code
                // unknown_error, the HTTP status message, and a NullPointerException that is only
                // created. A 401 with no body, for example, takes this path.
                val errorSource = response.errorBody()?.source() ?: let {
                    val errorCode = "unknown_error"
                    val errorMessage = response.message() ?: "unknown error"
                    val error = NullPointerException("Response error body is null or empty")
                    return ApiErrorResponse(errorCode, errorMessage, error)
                }

                // Only the direct supertypes of the response class are checked, and the first
                // match in this order picks the parser for the error body; the license and user
                // profile parsers also receive the status code.
                ResponseSessionCheck::class.superclasses.let {
                    if (it.contains(LicenseError::class)) {
                        ApiResponse.createLicenseError(errorSource, response.code())
                    } else if (it.contains(TokenError::class)) {
                        ApiResponse.createTokenError(errorSource)
                    } else if (it.contains(SpuiError::class)) {
                        ApiResponse.createSpuiError(errorSource)
                    } else if (it.contains(UserProfileError::class)) {
                        ApiResponse.createUserProfileError(errorSource, response.code())
                    } else {
                        // Fall back to the token error format
                        ApiResponse.createTokenError(errorSource)
                    }
                }
            }

            apiResponse
        } catch (e: Exception) {
            Log.e(TAG, "request session check api: error=${e.message}")
            // Reached for I/O failures such as a connect or read timeout, and for any exception
            // thrown while converting the body.
            ApiResponse.create(e)
        }
    }

    /**
     * Posts the token and screenPath as the form fields access_token and screen_path. The reply is
     * handled exactly as in requestSessionCheck, step for step; only the response type differs.
     */
    fun requestSessionCreate(token: String, screenPath: String): ApiResponse<ResponseSessionCreate> {
        Log.d(TAG, "request session create api")

        return try {
            val response = sessionService.getUrl(token, screenPath).execute()
            val apiResponse: ApiResponse<ResponseSessionCreate> = if (response.isSuccessful) {
                val data = response.body()
                if (data == null || response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                    ApiEmptyResponse()
                } else if (data is SpuiError && data.isError) {
                    // The API may answer with a success status but an error body
                    val errorCode = data.error ?: "unknown_error"
                    val errorMessage = data.errorDescription ?: "unknown error"
                    ApiErrorResponse(errorCode, errorMessage, SpuiException(data))
                } else {
                    ApiSuccessResponse(data)
                }
            } else {
                // As in the check method, this return leaves requestSessionCreate early with an
                // ApiErrorResponse instead of going on to the parser choice.
                val errorSource = response.errorBody()?.source() ?: let {
                    val errorCode = "unknown_error"
                    val errorMessage = response.message() ?: "unknown error"
                    val error = NullPointerException("Response error body is null or empty")
                    return ApiErrorResponse(errorCode, errorMessage, error)
                }

                // The supertypes of ResponseSessionCreate decide the error parser here, so
                // changing that class's supertypes changes how its failures are read.
                ResponseSessionCreate::class.superclasses.let {
                    if (it.contains(LicenseError::class)) {
                        ApiResponse.createLicenseError(errorSource, response.code())
                    } else if (it.contains(TokenError::class)) {
                        ApiResponse.createTokenError(errorSource)
                    } else if (it.contains(SpuiError::class)) {
                        ApiResponse.createSpuiError(errorSource)
                    } else if (it.contains(UserProfileError::class)) {
                        ApiResponse.createUserProfileError(errorSource, response.code())
                    } else {
                        // Fall back to the token error format
                        ApiResponse.createTokenError(errorSource)
                    }
                }
            }

            apiResponse
        } catch (e: Exception) {
            Log.e(TAG, "request session create api: error=${e.message}")
            ApiResponse.create(e)
        }
    }

    /**
     * Sends a DELETE with the token placed in the URL path, which Retrofit percent-encodes; the
     * reply is handled the same way as in the other two methods.
     */
    fun requestSessionDelete(token: String): ApiResponse<ResponseSessionDelete> {
        Log.d(TAG, "request session delete api")

        return try {
            val response = sessionService.delete(token).execute()
            val apiResponse: ApiResponse<ResponseSessionDelete> = if (response.isSuccessful) {
                val data = response.body()
                if (data == null || response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                    ApiEmptyResponse()
                } else if (data is SpuiError && data.isError) {
                    // The API may answer with a success status but an error body
                    val errorCode = data.error ?: "unknown_error"
                    val errorMessage = data.errorDescription ?: "unknown error"
                    ApiErrorResponse(errorCode, errorMessage, SpuiException(data))
                } else {
                    ApiSuccessResponse(data)
                }
            } else {
                // A non-2xx delete without an error body returns from the method here.
                val errorSource = response.errorBody()?.source() ?: let {
                    val errorCode = "unknown_error"
                    val errorMessage = response.message() ?: "unknown error"
                    val error = NullPointerException("Response error body is null or empty")
                    return ApiErrorResponse(errorCode, errorMessage, error)
                }

                // The parser comes from the supertypes of ResponseSessionDelete, checked in the
                // same order as above.
                ResponseSessionDelete::class.superclasses.let {
                    if (it.contains(LicenseError::class)) {
                        ApiResponse.createLicenseError(errorSource, response.code())
                    } else if (it.contains(TokenError::class)) {
                        ApiResponse.createTokenError(errorSource)
                    } else if (it.contains(SpuiError::class)) {
                        ApiResponse.createSpuiError(errorSource)
                    } else if (it.contains(UserProfileError::class)) {
                        ApiResponse.createUserProfileError(errorSource, response.code())
                    } else {
                        // Fall back to the token error format
                        ApiResponse.createTokenError(errorSource)
                    }
                }
            }

            apiResponse
        } catch (e: Exception) {
            Log.e(TAG, "request session delete api: error=${e.message}")
            // As in the other methods, a failed delete never throws to the caller; the exception
            // is logged and wrapped.
            ApiResponse.create(e)
        }
    }

}
