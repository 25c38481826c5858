/*
 * Wraps an optional error response and uses its error field as the message, falling back to
 * "unknown error" when either is null.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions

import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.SpuiError

class SpuiException(
    val responseSpui: SpuiError?,
) : Exception(responseSpui?.error  ?: "unknown error")
