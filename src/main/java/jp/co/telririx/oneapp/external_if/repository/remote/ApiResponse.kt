/*
 * Turns a Retrofit reply or a thrown exception into one of three sealed outcomes: success with a
 * body, error reply, or network error. Callers branch on the subclass instead of reading HTTP
 * codes.
 */
package jp.co.telririx.oneapp.external_if.repository.remote

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import jp.co.telririx.oneapp.external_if.repository.remote.model.ResponseTokenError
import jp.co.telririx.oneapp.external_if.util.exceptions.TokenException
import retrofit2.Response
import java.net.HttpURLConnection

sealed class ApiResponse<T> {
    companion object {

        fun <T> create(error: Exception): ApiResponse<T> {
            return ApiNetworkErrorResponse(error.message ?: "unknown error", error)
        }

        fun <T> create(response: Response<T>): ApiResponse<T> {
            return if (response.isSuccessful) {
                val body = response.body()
                // A 2xx reply still counts as an error when it has no body. For example, HTTP 204
                // always gives an ApiErrorResponse that wraps a NullPointerException.
                if (body == null || response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                    ApiErrorResponse(response.message() ?: "unknown error", NullPointerException("Response body is null or empty"))
                } else {
                    ApiSuccessResponse(body)
                }
            } else {
                val errorBody = response.errorBody()?.source()
                if (errorBody != null) {
                    // for custom error class
                    var exception: Exception
                    // A new Moshi is built for each error reply. If the body is not valid JSON for
                    // ResponseTokenError, fromJson throws. The exception then leaves create, and
                    // TokenRepository's catch reports it as a network error.
                    val errorJson = Moshi
                            .Builder()
                            .add(KotlinJsonAdapterFactory())
                            .build()
                            .adapter(ResponseTokenError::class.java).fromJson(errorBody)
                    // A JSON null body decodes to null and takes the NullPointerException path.
                    exception = if (errorJson != null) {
                        TokenException(errorJson)
                    } else {
                        NullPointerException("Response body is null or empty")
                    }
                    ApiErrorResponse(exception.message ?: "unknown error", exception)
                } else {
                    // for unexpected error
                    ApiErrorResponse(response.message() ?: "unknown error", NullPointerException("Response error body is null or empty"))
                }
            }
        }
    }
}
