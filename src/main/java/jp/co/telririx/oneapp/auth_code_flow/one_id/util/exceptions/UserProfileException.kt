/*
 * Wraps an optional user-profile error response and a nullable status code. The message is the
 * response's error code, falling back to "unknown error" when any link in the chain is null.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions

import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseUserProfileError

class UserProfileException(
    val responseUserProfile: ResponseUserProfileError?,
    val statuscode: Int?
) : Exception(responseUserProfile?.errors?.code ?: "unknown error")
