/*
 * Turns the string codes "0", "1" and "2" into whether a dialog is shown and which one.
 */
package jp.co.telririx.tlbsapp

/**
 * Auth012のダイアログ出力可否制御
 */
enum class Auth012ResultShowDialog(val value: String) {
    // 出力しない
    NO_SHOW("0"),

    // 車両選択ダイアログを表示
    SHOW_SELECT_VEHICLE_DIALOG("1"),

    // ログインダイアログを表示
    SHOW_LOGIN_DIALOG("2");

    companion object {
        /**
         * 0,1,2以外のパラメータが来た場合nullを返却する
         * @param value 文字列型のパラメータ(0,1,2の想定)
         * @return 表示/非表示判定
         */
        fun generateFromString(value: String?): Auth012ResultShowDialog? {
            // Matching is exact: "1" gives SHOW_SELECT_VEHICLE_DIALOG, but "01" and " 1" both give
            // null.
            return entries.find {
                it.value == value
            }
        }
    }
}
