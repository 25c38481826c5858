/*
 * Failed outcome carrying a readable message and the exception behind it.
 */
package jp.co.telririx.oneapp.external_if.repository.remote

data class ApiErrorResponse<T>(val errorMessage: String, val exception: Exception) : ApiResponse<T>()
