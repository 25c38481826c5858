package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote

/**
 * Error Response.
 *
 * @property errorMessage Error message
 * @property exception Exception
 */
data class ApiErrorResponse<T>(
    val errorMessage: String,
    val exception: Throwable
) : ApiResponse<T>()
