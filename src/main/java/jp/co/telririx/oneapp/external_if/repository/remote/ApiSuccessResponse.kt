/*
 * Successful outcome wrapping the decoded, non-null response body.
 */
package jp.co.telririx.oneapp.external_if.repository.remote

data class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()
