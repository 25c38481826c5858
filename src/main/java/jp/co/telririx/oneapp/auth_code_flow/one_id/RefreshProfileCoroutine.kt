/*
 * Refreshes the auth token under the scope held in the shared reference, then starts the user
 * profile step with the new access token. invokeSuspend runs its steps in a fixed order: store the
 * scope, request the refresh, read the current auth info, then call startUserProfile. Any
 * throwable from these steps is caught, and an error dialog is shown on the manager's fragment
 * with a message chosen by the exception type.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import android.util.Log

import java.net.ConnectException
import java.net.UnknownHostException

import jp.co.telririx.oneapp.DialogStrings
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.LicenseException
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.TokenException

import kotlin.jvm.internal.Ref
import java.net.HttpURLConnection

internal class RefreshProfileCoroutine(
    private val manager: AuthManager,
    private val scope: Ref.ObjectRef<String>,
) {
    fun invokeSuspend() {
        try {
            Log.d(manager.TAG, "refresh token start")
            // The element is read when this runs, so a scope assigned to the reference after
            // construction is the one stored.
            manager.dataRepository.storeScope(scope.element)
            manager.dataRepository.requestAuthTokenRefresh()
            // If there is no auth info after the refresh, requireNotNull throws
            // IllegalArgumentException, which reaches the final else branch and shows
            // TLBS_ERR_MSG_1005.
            val token = requireNotNull(manager.dataRepository.getCurrentAuthInfo()).accessToken
            manager.startUserProfile(token, "011")
        } catch (throwable: Throwable) {
            // An unreachable host or refused connection shows the warning TLBS_WAR_MSG_0001; an
            // invalid_grant token error or a 401 license error shows TLBS_ERR_MSG_1006; every
            // other case shows TLBS_ERR_MSG_1005.
            when (throwable) {
                is UnknownHostException,
                is ConnectException -> {
                    manager.fragment.showErrorDialog(
                        throwable,
                        DialogStrings.TLBS_WAR_MSG_0001.value
                    )
                }
                is TokenException -> {
                    when (throwable.message) {
                        "invalid_grant" -> {
                            manager.fragment.showErrorDialog(
                                throwable,
                                DialogStrings.TLBS_ERR_MSG_1006.value
                            )
                        }
                        "invalid_request",
                        "invalid_client",
                        "unauthorized_client",
                        "internal_server_error" -> {
                            manager.fragment.showErrorDialog(
                                throwable,
                                DialogStrings.TLBS_ERR_MSG_1005.value
                            )
                        }
                        else -> {
                            manager.fragment.showErrorDialog(
                                throwable,
                                DialogStrings.TLBS_ERR_MSG_1005.value
                            )
                        }
                    }
                }
                is LicenseException -> {
                    // HTTP_UNAUTHORIZED is 401; a LicenseException with status 403, for example,
                    // takes the else branch and shows TLBS_ERR_MSG_1005.
                    if (throwable.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        manager.fragment.showErrorDialog(
                            throwable,
                            DialogStrings.TLBS_ERR_MSG_1006.value
                        )
                    } else {
                        manager.fragment.showErrorDialog(
                            throwable,
                            DialogStrings.TLBS_ERR_MSG_1005.value
                        )
                    }
                }
                else -> {
                    manager.fragment.showErrorDialog(
                        throwable,
                        DialogStrings.TLBS_ERR_MSG_1005.value
                    )
                }
            }
        }
    }
}
