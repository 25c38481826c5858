/*
 * Asks the license server for a relation id for an access token and returns every outcome as an
 * ApiResponse instead of throwing. The service comes from LicenseServiceProvider when the
 * repository is built. fetchRelationId runs the call synchronously and sorts the reply into an
 * empty, success or error response, and any exception becomes ApiResponse.create.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import android.util.Log
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.LicenseError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.RequestRelationId
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseRelationId
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.SpuiError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.TokenError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.UserProfileError
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.SpuiException
import kotlin.reflect.full.superclasses
import kotlin.reflect.jvm.jvmName
import java.net.HttpURLConnection

class LicenseRepository {
    private val TAG = LicenseRepository::class.jvmName

    private val licenseService = LicenseServiceProvider.provideLicenseService()

    /**
     * Blocks the calling thread until a reply arrives or a 120-second timeout expires, so it must
     * run off the Android main thread.
     */
    fun fetchRelationId(accessToken: String): ApiResponse<ResponseRelationId> {
        Log.d(TAG, "request relation id api")

        val requestData = RequestRelationId(accessToken, RequestRelationId.GrantFlag.owner)
        return try {
            val response = licenseService.requestRelationId(requestData).execute()
            val apiResponse: ApiResponse<ResponseRelationId> = if (response.isSuccessful) {
                val data = response.body()
                // Retrofit skips conversion for a 204 and yields a null body, so a 204 lands here
                // just like a body that parses to null.
                if (data == null || response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                    ApiEmptyResponse()
                } else if (data is SpuiError && data.isError) {
                    // The API may answer with a success status but an error body
                    val errorCode = data.error ?: "unknown_error"
                    val errorMessage = data.errorDescription ?: "unknown error"
                    // For a 200 reply whose body is an SpuiError with isError set but null error
                    // and errorDescription, this yields code unknown_error and message unknown
                    // error.
                    ApiErrorResponse(errorCode, errorMessage, SpuiException(data))
                } else {
                    ApiSuccessResponse(data)
                }
            } else {
                // The return inside this block leaves fetchRelationId at once. A non-2xx reply
                // with no error body, such as a 500 with nothing attached, gives an
                // ApiErrorResponse holding a NullPointerException that is built but never thrown.
                val errorSource = response.errorBody()?.source() ?: let {
                    val errorCode = "unknown_error"
                    val errorMessage = response.message() ?: "unknown error"
                    val error = NullPointerException("Response error body is null or empty")
                    return ApiErrorResponse(errorCode, errorMessage, error)
                }

                // superclasses lists only the direct supertypes of ResponseRelationId, and the
                // first match in this order picks the parser for the error body; only the license
                // and user profile parsers also get the status code.
                ResponseRelationId::class.superclasses.let {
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
            Log.e(TAG, "request relation id api: error=${e.message}")
            // Reached for I/O failures such as a timeout, and for exceptions raised while
            // converting the body.
            ApiResponse.create(e)
        }
    }

}
