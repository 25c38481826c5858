/*
 * Three dialog states whose values are the digit strings "0" to "2".
 */
package jp.co.telririx.oneapp

/**
 * ダイアログ表示状態のEnum
 */
enum class DialogStatus(val value: String) {
    NO_SHOW("0"),
    SHOW_SELECT_VEHICLE_DIALOG("1"),
    SHOW_LOGIN_DIALOG("2")
}
