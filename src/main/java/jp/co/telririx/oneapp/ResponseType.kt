/*
 * Three outcomes, success, fail and cancel, each with a lowercase value.
 */
package jp.co.telririx.oneapp

/**
 * レスポンスタイプのEnum
 */
enum class ResponseType(val value: String) {
    SUCCESS("success"),
    FAIL("fail"),
    CANCEL("cancel")
}
