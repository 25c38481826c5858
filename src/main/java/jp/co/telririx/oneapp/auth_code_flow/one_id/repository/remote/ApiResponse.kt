/*
 * Wraps the outcome of a remote call as a success with a body, as empty, or as an error with a
 * code, a message and an exception. The companion's builders parse an error body with one shared
 * Moshi instance, or with the telematics XML parser. They fall back to "unknown_error" and
 * "unknown error" for any field the body lacks.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.ByteArrayInputStream
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseLicenseError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTokenError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseUserProfileError
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.LicenseException
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.SpuiException
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.TokenException
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.UserProfileException
import okio.BufferedSource

/**
 * Result of one OneID, session, licence or telematics call. The error builders read the error
 * body in the format of the server that answered.
 */
sealed class ApiResponse<T> {
    companion object {
        private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

        /**
         * For failures with no body, the code is always "unknown_error" and the message is the
         * throwable's message, or "unknown error" when it has none.
         */
        fun <T> create(error: Throwable): ApiErrorResponse<T> =
            ApiErrorResponse("unknown_error", error.message ?: "unknown error", error)

        fun <T> createTokenError(source: BufferedSource): ApiErrorResponse<T> {
            // fromJson returns null for a JSON null body, which the elvis fallbacks cover. A body
            // that is not valid JSON throws out of this method.
            val body = moshi.adapter(ResponseTokenError::class.java).fromJson(source)
            return ApiErrorResponse(body?.error ?: "unknown_error", body?.errorDescription ?: "unknown error", TokenException(body))
        }

        fun <T> createLicenseError(source: BufferedSource, statusCode: Int): ApiErrorResponse<T> {
            val body = moshi.adapter(ResponseLicenseError::class.java).fromJson(source)
            return ApiErrorResponse(body?.errors?.code ?: "unknown_error", body?.errors?.description ?: "unknown error",
                LicenseException(body, statusCode))
        }

        fun <T> createSpuiError(source: BufferedSource): ApiErrorResponse<T> {
            // The whole body is read into memory first, because the XML parser takes an
            // InputStream rather than an Okio source.
            val body = TelemaAuthResponseXmlParser().convertToResponseSpuiError(ByteArrayInputStream(source.readByteArray()))
            return ApiErrorResponse(body?.error ?: "unknown_error", body?.errorDescription ?: "unknown error", SpuiException(body))
        }

        fun <T> createUserProfileError(source: BufferedSource, statusCode: Int): ApiErrorResponse<T> {
            val body = moshi.adapter(ResponseUserProfileError::class.java).fromJson(source)
            return ApiErrorResponse(body?.errors?.code ?: "unknown_error", body?.errors?.description ?: "unknown error",
                UserProfileException(body, statusCode))
        }

        /**
         * A plain response body that failed: read as a user profile error when it parses as one.
         */
        fun <T> createResponseBodyError(source: BufferedSource, statusCode: Int): ApiErrorResponse<T> {
            // The body is read as text before parsing, so it is still there to use as the message.
            // Parse failures are swallowed: a body "Service Unavailable" gives code
            // "unknown_error", message "Service Unavailable" and a UserProfileException with a
            // null body.
            val text = source.readUtf8()
            val body = runCatching { moshi.adapter(ResponseUserProfileError::class.java).fromJson(text) }.getOrNull()
            return ApiErrorResponse(body?.errors?.code ?: "unknown_error", body?.errors?.description ?: text,
                UserProfileException(body, statusCode))
        }
    }
}

data class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()

data class ApiErrorResponse<T>(val error: String, val errorMessage: String, val exception: Throwable) : ApiResponse<T>()

class ApiEmptyResponse<T> : ApiResponse<T>()
