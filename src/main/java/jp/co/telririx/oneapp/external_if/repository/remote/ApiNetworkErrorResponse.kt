/*
 * Outcome for a call that threw, with its message and exception.
 */
package jp.co.telririx.oneapp.external_if.repository.remote

data class ApiNetworkErrorResponse<T>(val errorMessage: String, val exception: Exception) : ApiResponse<T>()
