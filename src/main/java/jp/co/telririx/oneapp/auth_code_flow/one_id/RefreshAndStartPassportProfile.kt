/*
 * Refreshes the auth token, then starts the user profile with the refreshed access token and a
 * fixed external app id. Failures are mapped to error dialogs shown on the fragment. Network
 * failures show warning 0001, while an invalid_grant token error or an HTTP 401 license error
 * shows 1006. Any other error shows 1005.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import android.os.Bundle
import android.util.Log

import java.net.ConnectException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import jp.co.telririx.oneapp.DialogStrings
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.LicenseException
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.TokenException
import java.net.HttpURLConnection

private suspend fun AuthManager.refreshAndStartPassportProfile(
    scope: String,
    params: Bundle) {
    try {
        Log.d(TAG, "refresh token start")

        dataRepository.storeScope(scope)
        dataRepository.requestAuthTokenRefresh()

        val auth = dataRepository.getCurrentAuthInfo()

        // A null auth info throws IllegalArgumentException, which falls through to the generic
        // 1005 dialog.
        requireNotNull(auth)

        params.getString("passport")

        val externalAppId = "013"

        // Only the access token and app id are passed; no bundle values reach this call.
        startUserProfile(auth.accessToken, externalAppId)
    } catch (error: Throwable) {
        // Rethrowing cancellation first lets coroutine cancellation propagate instead of showing
        // an error dialog.
        if (error is CancellationException) throw error
        if (error is UnknownHostException) {
            fragment.showErrorDialog(error, DialogStrings.TLBS_WAR_MSG_0001.value)
        } else if (error is ConnectException) {
            fragment.showErrorDialog(error, DialogStrings.TLBS_WAR_MSG_0001.value)
        } else if (error is TokenException){
            // The branch is chosen by the exception message; only "invalid_grant" gives 1006, and
            // every other value, including null, gives 1005.
            when (error.message) {
                "internal_server_error" -> {
                    fragment.showErrorDialog(error, DialogStrings.TLBS_ERR_MSG_1005.value)
                }
                "invalid_grant" -> {
                    fragment.showErrorDialog(error, DialogStrings.TLBS_ERR_MSG_1006.value)
                }
                "invalid_client" -> {
                    fragment.showErrorDialog(error, DialogStrings.TLBS_ERR_MSG_1005.value)
                }
                "unauthorized_client" -> {
                    fragment.showErrorDialog(error, DialogStrings.TLBS_ERR_MSG_1005.value)
                }
                "invalid_request" -> {
                    fragment.showErrorDialog(error, DialogStrings.TLBS_ERR_MSG_1005.value)
                }
                else -> {
                    fragment.showErrorDialog(error, DialogStrings.TLBS_ERR_MSG_1005.value)
                }
            }
        } else if (error is LicenseException) {
            // A 401 status from the license check shows 1006; any other status code shows 1005.
            if (error.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                fragment.showErrorDialog(error, DialogStrings.TLBS_ERR_MSG_1006.value)
            } else {
                fragment.showErrorDialog(error, DialogStrings.TLBS_ERR_MSG_1005.value)
            }
        } else {
            fragment.showErrorDialog(error, DialogStrings.TLBS_ERR_MSG_1005.value)
        }
    }

}
