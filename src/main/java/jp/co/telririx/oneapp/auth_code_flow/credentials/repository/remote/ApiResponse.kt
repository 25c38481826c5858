/*
 * Turns a Retrofit response, or an exception thrown before one exists, into a sealed result so
 * callers branch on type rather than on HTTP status. Successful responses with a body become a
 * success wrapper. Every other outcome becomes an error wrapper holding a message and a throwable.
 * For failed responses, the error body is parsed as ResponseTokenError JSON and wrapped in a
 * TokenException.
 */
package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote.model.ResponseTokenError
import jp.co.telririx.oneapp.auth_code_flow.credentials.util.exceptions.TokenException
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * Base Response.
 */
sealed class ApiResponse<T> {
    companion object {
        /**
         * A null exception message becomes "unknown error".
         */
        fun <T> create(error: Throwable): ApiErrorResponse<T> =
            ApiErrorResponse(error.message ?: "unknown error", error)

        fun <T> create(response: Response<T>): ApiResponse<T> =
            if (response.isSuccessful) {
                response.body()?.let {
                    // A 204 status gives an error even if a body was supplied, the same as the
                    // null-body case.
                    if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                        ApiErrorResponse(
                            errorMessage = response.message() ?: "unknown error",
                            exception = NullPointerException("Response body is null or empty")
                        )
                    } else {
                        ApiSuccessResponse(it)
                    }
                } ?: ApiErrorResponse(
                    errorMessage = response.message() ?: "unknown error",
                    exception = NullPointerException("Response body is null or empty")
                )
            } else response.errorBody()?.source()
                ?.let { bufferedSource ->
                    val moshi = Moshi.Builder()
                        .add(KotlinJsonAdapterFactory())
                        .build()
                    // A new Moshi instance is built for each error response. If fromJson returns
                    // null, a NullPointerException is used instead, and malformed JSON throws out
                    // of create.
                    val adapter = moshi.adapter(ResponseTokenError::class.java)
                    val error = adapter.fromJson(bufferedSource)
                        ?.let { TokenException(it) }
                        ?: NullPointerException("Response body is null or empty")
                    // The message comes from the TokenException or NullPointerException chosen
                    // above, with "unknown error" as the fallback.
                    ApiErrorResponse(error.message ?: "unknown error", error)
                }
                ?: ApiErrorResponse(
                    errorMessage = response.message() ?: "unknown error",
                    exception = NullPointerException("Response error body is null or empty")
                )
    }
}
