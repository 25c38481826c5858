/*
 * Coroutine exception handler that turns a throwable reaching it into an error dialog on the
 * AuthManager's fragment, with the message chosen by exception type. UnknownHostException and
 * ConnectException get warning 0001. An SpuiException gets error 1006 when its response error is
 * one of six listed codes, and 1005 otherwise. Every other throwable gets 1005. The context key is
 * supplied by whoever builds the handler.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import java.net.ConnectException
import java.net.UnknownHostException
import jp.co.telririx.oneapp.DialogStrings
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.SpuiException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class UserProfileExceptionHandler(
    key: CoroutineExceptionHandler.Key,
    private val authManager: AuthManager
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        when (exception) {
            is UnknownHostException -> {
                authManager.fragment.showErrorDialog(exception, DialogStrings.TLBS_WAR_MSG_0001.value)
            }
            is ConnectException -> {
                authManager.fragment.showErrorDialog(exception, DialogStrings.TLBS_WAR_MSG_0001.value)
            }
            is SpuiException -> {
                val spuiErrorCodes = listOf(
                    "100000",
                    "100001",
                    "100002",
                    "100010",
                    "100020",
                    "100030"
                )
                // A null responseSpui or a null error never matches the list, so it falls through
                // to 1005. For example, error "100010" gives 1006.
                if (spuiErrorCodes.contains(exception.responseSpui?.error)) {
                    authManager.fragment.showErrorDialog(exception, DialogStrings.TLBS_ERR_MSG_1006.value)
                } else {
                    authManager.fragment.showErrorDialog(exception, DialogStrings.TLBS_ERR_MSG_1005.value)
                }
            }
            else -> {
                authManager.fragment.showErrorDialog(exception, DialogStrings.TLBS_ERR_MSG_1005.value)
            }
        }
    }
}
