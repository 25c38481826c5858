/*
 * Three-digit string codes; value fits AuthServiceException's errorCode parameter.
 */
package jp.co.telririx.oneapp.external_if.util.exceptions

enum class ErrorCode(val value: String) {
    PARAMETER("001"),
    NETWORK("002"),
    SERVER("003"),
    OTHER("999")

}
