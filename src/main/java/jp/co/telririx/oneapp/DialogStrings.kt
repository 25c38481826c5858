/*
 * Dialog texts; each entry's array holds a message key, a title and a body text, at indexes 0 to
 * 2.
 */
package jp.co.telririx.oneapp

/**
 * ダイアログ表示のためのEnum文字列
 */
enum class DialogStrings(val value: Array<String>) {
    /**
     * Entries 1002 and 1005 have the same title and body, and differ only in the key string.
     */
    TLBS_ERR_MSG_1002(arrayOf("tlbs_err_msg_1002", "エラー", "通信に失敗しました。\nしばらくたってからアプリを再起動してください。")),
    TLBS_WAR_MSG_0001(arrayOf("tlbs_war_msg_1001", "エラー", "通信に失敗しました。\n電波の良いところでもう一度お試しください。")),
    TLBS_ERR_MSG_1005(arrayOf("tlbs_err_msg_1005", "エラー", "通信に失敗しました。\nしばらくたってからアプリを再起動してください。")),
    TLBS_ERR_MSG_1006(arrayOf("tlbs_err_msg_1006", "エラー", "しばらくアクセスされなかったため、再度ログインしてください。")),

    // ユーザ情報の退会
    TLBS_ERR_MSG_1007(arrayOf("tlbs_err_msg_1007", "正常", "サービス退会に成功しました。")),
    TLBS_ERR_MSG_1008(arrayOf("tlbs_err_msg_1008", "エラー", "サービス退会に失敗しました。")),

}
