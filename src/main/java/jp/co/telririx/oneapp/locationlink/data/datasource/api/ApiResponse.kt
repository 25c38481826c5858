/*
 * Turns a Retrofit response or a thrown failure into one sealed result, either ApiSuccessResponse
 * or ApiErrorResponse, so callers branch on a single type. A 2xx response becomes a success only
 * when its body is non-null and any responseCode it carries reports success. Every other case
 * becomes an error that keeps the status code and whatever body was parsed.
 */
package jp.co.telririx.oneapp.locationlink.data.datasource.api

import java.net.HttpURLConnection
import jp.co.telririx.oneapp.locationlink.data.entity.api.response.ResultInfo
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil
import retrofit2.Response

/**
 * 通信処理の結果を渡す
 */
sealed class ApiResponse<out T : ResultInfo> {
    companion object {

        /**
         * Inside the companion, javaClass is the companion object's class, so log lines are tagged
         * with that class name.
         */
        private val TAG: String = javaClass.name

        /**
         * 通信失敗処理
         * @param t [Throwable]
         * @return [ApiErrorResponse]
         */
        fun <T : ResultInfo> create(t: Throwable): ApiErrorResponse<T> {
            LogUtil.d(tag = TAG, message = "Apiエラー: [$t]")
            // A thrown failure has no HTTP status, so it is reported as 500 with a null body, the
            // same status a real server 500 would give.
            return ApiErrorResponse(null, HttpURLConnection.HTTP_INTERNAL_ERROR)
        }

        /**
         * @param response [Response]
         * @return [ApiResponse]
         */
        fun <T : ResultInfo> create(response: Response<T>): ApiResponse<T> {
            when (response.code()) {
                // ステータス2xx
                in 200..299 -> {
                    // ResultInfo.responseCode が存在し、かつ、ResultInfo.responseCode が失敗の場合
                    response.body()?.responseCode?.let {
                        // This runs before the null-body check. A body without a responseCode
                        // skips it and counts as success. For example, a 200 whose responseCode
                        // fails yields ApiErrorResponse(body, 200).
                        if (!it.isSuccess) {
                            return ApiErrorResponse(response.body(), response.code())
                        }
                    }
                    // bodyがnullの場合
                    val body = response.body()
                        ?: return ApiErrorResponse(null, response.code())
                    return ApiSuccessResponse(body = body, statusCode = response.code())
                }
                // ステータス2xx以外 失敗
                else -> return ApiErrorResponse(body = response.body(), statusCode = response.code())
            }
        }
    }
}
