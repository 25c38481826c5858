package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote

/**
 * Response.
 *
 * @property body Response body
 */
data class ApiSuccessResponse<T>(
    val body: T
) : ApiResponse<T>()
