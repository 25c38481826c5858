/*
 * Success branch of ApiResponse, carrying the response body as body.
 */
package jp.co.telririx.tlbsapp.repository.remote

data class ApiSuccessResponse<T>(
    val body: T
) : ApiResponse<T>()
