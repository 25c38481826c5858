/*
 * Exception carrying a token error response; its message is that response's error, else "unknown
 * error".
 */
package jp.co.telririx.oneapp.auth_code_flow.credentials.util.exceptions

import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote.model.ResponseTokenError

internal class TokenException(val responseToken: ResponseTokenError?) :
    Exception(responseToken?.error ?: "unknown error")
