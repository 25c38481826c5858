package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model

/**
 * Marks a response whose error body is a OneID token error (JSON error / error_description).
 */
sealed interface TokenError

/**
 * Marks a telematics (SPUI) response: it carries a result code even on HTTP success.
 */
interface SpuiError {
    val error: String?
    val errorDescription: String?
    val isError: Boolean
}

/**
 * Marks a response whose error body is a user profile error (JSON errors.code).
 */
sealed interface UserProfileError
