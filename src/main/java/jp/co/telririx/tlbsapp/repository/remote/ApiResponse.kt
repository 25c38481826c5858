/*
 * Turns Retrofit responses, raw OkHttp responses and thrown errors into an ApiResponse. The result
 * is either ApiSuccessResponse carrying the body, or ApiErrorResponse carrying a message tag and,
 * for vehicle-info errors, the server's return code. The reified create chooses the path by type.
 * A T whose direct superclasses include EConnectError goes through createEConnectResponse, which
 * hands failures to createEConnectError to parse the error body with Moshi. Any other T must
 * arrive as a 200 with a non-null body.
 */
package jp.co.telririx.tlbsapp.repository.remote

import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import jp.co.telririx.tlbsapp.repository.remote.model.EConnectError
import jp.co.telririx.tlbsapp.repository.remote.model.ResponseEConnectError
import jp.co.telririx.tlbsapp.repository.remote.model.SchedulerError

import kotlin.reflect.full.superclasses

import okio.BufferedSource

import retrofit2.Response

import timber.log.Timber

sealed class ApiResponse<T> {
    companion object {
        /**
         * Logs the throwable first. A JSON encoding failure gets the same tag as an unusable body,
         * and any other throwable gets a separate warning tag.
         */
        fun <T> create(t: Throwable): ApiErrorResponse<T> {
            Timber.e(t)
            return if (t is JsonEncodingException) {
                ApiErrorResponse(errorTag = "tlbs_err_msg0002", returnCode = null)
            } else {
                ApiErrorResponse(errorTag = "tlbs_war_msg0001", returnCode = null)
            }
        }

        /**
         * Inline and reified, so T's class is visible at runtime. superclasses lists only direct
         * supertypes, so a grandchild of EConnectError takes the generic path.
         */
        inline fun <reified T> create(response: Response<T>): ApiResponse<T> {
            if (T::class.superclasses.contains(EConnectError::class)) {

                return ApiResponse.createEConnectResponse(response)

            } else {

                return if (response.code() == 200) {
                    // The header must equal application/json exactly, so a value such as
                    // application/json; charset=utf-8 yields an error.
                    if (response.headers()["content-type"] == "application/json") {
                        val body = response.body()
                        if (body == null) {
                            ApiErrorResponse(errorTag = "tlbs_err_msg0002", returnCode = null)
                        } else {
                            // A SchedulerError body carries its own error flag, so an HTTP 200 can
                            // still become an error.
                            if (body is SchedulerError) {
                                if (body.isError()) {
                                    ApiErrorResponse(errorTag = "tlbs_err_msg0002", returnCode = null)
                                } else {
                                    ApiSuccessResponse(body = response.body()!!)

                                }
                            } else {
                                ApiSuccessResponse(body = response.body()!!)
                            }
                        }
                    } else {
                        ApiErrorResponse(errorTag = "tlbs_err_msg0002", returnCode = null)
                    }
                } else {
                    ApiErrorResponse(errorTag = "tlbs_err_msg0001", returnCode = null)
                }
            }
        }

        /**
         * A 200 succeeds only with content type exactly text/html. A 200 with any other type gets
         * one tag, and every other status gets another.
         */
        fun create(response: okhttp3.Response): ApiResponse<okhttp3.Response> {
            return if (response.code == 200) {
                //正常終了

                if (response.headers["content-type"] == "text/html") {
                    ApiSuccessResponse(body = response)
                } else {
                    ApiErrorResponse(errorTag = "tlbs_err_msg0004", returnCode = null)
                }
            } else {
                //ネットワークエラー
                ApiErrorResponse(errorTag = "tlbs_err_msg0003", returnCode = null)
            }
        }

        /**
         * isSuccessful accepts any 2xx status, unlike the exact 200 checks above. An empty success
         * body and a missing error body share one tag.
         */
        fun <T> createEConnectResponse(response: Response<T>): ApiResponse<T> =
            if (response.isSuccessful) {
                if (response.body() == null) {
                    ApiErrorResponse(errorTag = "tlbs_vehicle_info_msg0002", null)
                } else {
                    ApiSuccessResponse(body = response.body()!!)
                }
            } else {
                response.errorBody()?.source()?.let {
                    createEConnectError(it, response.code())
                } ?: ApiErrorResponse(errorTag = "tlbs_vehicle_info_msg0002", null)
            }

        fun <T> createEConnectError(
            errorBody: BufferedSource,
            statusCode: Int
        ): ApiResponse<T> {
            val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()
            val error =
                moshi.adapter(ResponseEConnectError::class.java).fromJson(errorBody)
            // Only these return codes map to the first vehicle-info tag. Any other code, including
            // null, maps to the second, and the code is passed on in both cases.
            val returnCodeList = arrayListOf("100020", "100030", "190000", "190001", "299023")
            return if (returnCodeList.contains(error?.returnCode)) {
                ApiErrorResponse(errorTag = "tlbs_vehicle_info_msg0001", error?.returnCode)
            } else {
                ApiErrorResponse(errorTag = "tlbs_vehicle_info_msg0002", error?.returnCode)
            }
        }
    }
}
