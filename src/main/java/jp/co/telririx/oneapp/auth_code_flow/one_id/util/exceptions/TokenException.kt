/*
 * Wraps an optional token error response. The message is its error field, or "unknown error" when
 * the response or the field is null.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions

import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTokenError

class TokenException(
    val responseToken: ResponseTokenError?,
) : Exception(responseToken?.error ?: "unknown error")
