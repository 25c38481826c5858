/*
 * Builds every message as code, underscore, message: code "002" with message "timeout" gives
 * "002_timeout"; default code "999" matches ErrorCode.OTHER.
 */
package jp.co.telririx.oneapp.external_if.util.exceptions

/**
 * 例外クラス
 */
class AuthServiceException : Exception {

    /**
     * A null cause message prints as "null", e.g. "999_null".
     */
    constructor(e: Exception, errorCode: String = "999") : super(
        "${errorCode}_${e.message}",
        e
    )

    constructor(t: Throwable, errorCode: String = "999") : super(
        "${errorCode}_${t.message}",
        t
    )

    constructor(message: String, errorCode: String = "999") : super("${errorCode}_${message}")

}
