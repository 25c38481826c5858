/*
 * Reports a failed service withdrawal by showing the 1008 error dialog with a new
 * WithdrawalException.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import jp.co.telririx.oneapp.DialogStrings
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.WithdrawalException

// サービス退会エラーダイアログ処理
internal fun AuthManager.showWithdrawalError() {
    fragment.showErrorDialog(
        WithdrawalException("サービス退会処理に失敗しました"),
        DialogStrings.TLBS_ERR_MSG_1008.value
    )
}
