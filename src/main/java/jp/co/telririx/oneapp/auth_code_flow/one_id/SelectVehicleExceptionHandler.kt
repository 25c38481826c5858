/*
 * Turns uncaught failures from coroutines into error dialogs on the manager's fragment. It
 * registers under CoroutineExceptionHandler.Key, so placing it in a coroutine context makes it the
 * handler for uncaught exceptions there. Each branch picks a message, logs its first entry under a
 * numbered tag, and then shows the dialog.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import android.util.Log
import java.net.ConnectException
import java.net.UnknownHostException
import jp.co.telririx.oneapp.DialogStrings
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.SpuiException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

internal class SelectVehicleExceptionHandler(
    val manager: AuthManager
) : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
    CoroutineExceptionHandler {
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable
    ) {
        // This is assigned exactly once in every branch, which lets it stay a val.
        val dialogText: Array<String>
        when (exception) {
            is UnknownHostException -> {
                dialogText = DialogStrings.TLBS_WAR_MSG_0001.value
                // 無効なホストの（ネットワーク）エラー
                Log.e(manager.TAG, "SPUIエラー1：${dialogText[0]}")
                manager.fragment.showErrorDialog(exception, dialogText)
            }

            is ConnectException -> {
                dialogText = DialogStrings.TLBS_WAR_MSG_0001.value
                Log.e(manager.TAG, "SPUIエラー2：${dialogText[0]}")
                manager.fragment.showErrorDialog(exception, dialogText)
            }

            is SpuiException -> {
                val errorCodeList = ArrayList<String>()
                errorCodeList.add("100000")
                errorCodeList.add("100001")
                errorCodeList.add("100002")
                errorCodeList.add("100010")
                errorCodeList.add("100020")
                errorCodeList.add("100030")
                // When responseSpui is null the safe call yields null, contains(null) is false,
                // and the 1005 dialog is shown. A listed code such as 100001 shows 1006 instead.
                if (errorCodeList.contains(exception.responseSpui?.error)) {
                    dialogText = DialogStrings.TLBS_ERR_MSG_1006.value
                    Log.e(manager.TAG, "SPUIエラー3：${dialogText[0]}")
                    manager.fragment.showErrorDialog(exception, dialogText)
                } else {
                    // 上記以外 -> エラーダイアログ表示
                    dialogText = DialogStrings.TLBS_ERR_MSG_1005.value
                    Log.e(manager.TAG, "SPUIエラー4：${dialogText[0]}")
                    manager.fragment.showErrorDialog(exception, dialogText)
                }
            }

            else -> {
                // エラーダイアログ表示
                dialogText = DialogStrings.TLBS_ERR_MSG_1005.value
                // Only this fallback branch also writes the exception itself to the log.
                Log.e(manager.TAG, "SPUIエラー5：${dialogText[0]}：$exception")
                manager.fragment.showErrorDialog(exception, dialogText)
            }
        }
    }
}
