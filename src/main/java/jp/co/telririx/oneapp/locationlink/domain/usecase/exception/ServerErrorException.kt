/*
 * Wraps an HTTP status code and an optional parsed result body, and derives flags that classify
 * the failure for callers.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.exception

import jp.co.telririx.oneapp.locationlink.data.entity.api.response.ResultInfo

class ServerErrorException(val statusCode: Int, val response: ResultInfo?) : Exception() {
    val responseCode
        get() = response?.responseCode?.value
    val responseMessage
        get() = response?.message

    /**
     * True for any 5xx, or for 2xx when the body's code is an internal error; a 404 is never
     * retryable.
     */
    val isRetryable: Boolean
        get() = statusCode >= 500 || (statusCode in 200..299 && response?.responseCode?.isInternalError == true)
    val isApplicationError: Boolean
        get() = response?.responseCode?.isApplicationError == true
    val isDeleteRetry: Boolean
        get() = response?.responseCode == ResultInfo.ResponseCode.InvalidParameter
}
