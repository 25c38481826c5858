/*
 * Carries the parsed error body, which may be null; the message then falls back to "unknown
 * error".
 */
package jp.co.telririx.oneapp.external_if.util.exceptions

import jp.co.telririx.oneapp.external_if.repository.remote.model.ResponseTokenError

class TokenException(val responseToken: ResponseTokenError?) :
    Exception(responseToken?.error ?: "unknown error")
