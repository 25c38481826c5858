/*
 * Completes the authorization-code redirect: it takes the code and state from the callback URI,
 * exchanges the code for a token, saves the returned user ID in private preferences, registers the
 * device through ServiceBridge and then opens vehicle selection. Any throwable along the way is
 * caught and turned into an error dialog on the fragment instead of being propagated.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import java.net.ConnectException
import java.net.UnknownHostException
import jp.co.telririx.oneapp.DialogStrings
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.LicenseException
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.TokenException
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import unnamed.Const
import java.net.HttpURLConnection

internal fun AuthManager.handleAuthUri(uri: Uri) {
    try {
        // A missing code throws IllegalArgumentException carrying the error and error_description
        // parameters; it falls to the generic branch of the catch and shows 1005.
        val authorizationCode =
            requireNotNull(uri.getQueryParameter("code")) {
                "Failure on retrieve auth code" +
                    ":error=${uri.getQueryParameter("error")}" +
                    ", error_description=${uri.getQueryParameter("error_description")}"
            }
        Log.d(TAG, "auth code received")
        // State is checked before the code is exchanged, so an exception from validation stops the
        // flow before any token request is made.
        dataRepository.validateState(uri.getQueryParameter("state"))
        Log.d(TAG, "Valid state")

        // 認証コードを元にアクセストークン取得
        val rpid = dataRepository.requestAuthToken(authorizationCode)
        val sharedPref: SharedPreferences =
            app.applicationContext.getSharedPreferences(
                Const.PREF_FILE_NAME_FA.value,
                Context.MODE_PRIVATE
            )
        // The same rpid is stored under the subject key and sent as userId in the registration
        // bundle below.
        with(sharedPref.edit()) {
            putString(Const.PREF_NAME_SUB.value, rpid)
            apply()
        }

        val authInfo =
            requireNotNull(dataRepository.getCurrentAuthInfo()) {
                "Required value was null."
            }

        val bundle = Bundle()
        bundle.putString("type", "regist_device")
        bundle.putString("userId", rpid)
        bundle.putString("userType", "1")
        val result = ServiceBridge.putValue("AUTH", bundle)
        // A false result shows 1005 without opening vehicle selection; a non-Boolean result throws
        // ClassCastException, which the catch also maps to 1005.
        if (result as Boolean) {
            startShowSelectVehicle(authInfo.accessToken, isVisibleBackButton = false)
        } else {
            fragment.showErrorDialog(Exception(), DialogStrings.TLBS_ERR_MSG_1005.value)
        }
    } catch (t: Throwable) {
        // Unknown host and refused connection get warning 0001; a TokenException with
        // invalid_grant or a LicenseException with HTTP 401 gets 1006; every other case gets 1005.
        when (t) {
            is UnknownHostException -> fragment.showErrorDialog(t, DialogStrings.TLBS_WAR_MSG_0001.value)
            is ConnectException -> fragment.showErrorDialog(t, DialogStrings.TLBS_WAR_MSG_0001.value)
            is TokenException -> {
                // Only invalid_grant differs here; the other named codes and any unknown message
                // all resolve to 1005.
                when (t.message) {
                    "internal_server_error" ->
                        fragment.showErrorDialog(
                            t,
                            DialogStrings.TLBS_ERR_MSG_1005.value
                        )
                    "invalid_grant" ->
                        fragment.showErrorDialog(
                            t,
                            DialogStrings.TLBS_ERR_MSG_1006.value
                        )
                    "invalid_client" ->
                        fragment.showErrorDialog(
                            t,
                            DialogStrings.TLBS_ERR_MSG_1005.value
                        )
                    "unauthorized_client" ->
                        fragment.showErrorDialog(
                            t,
                            DialogStrings.TLBS_ERR_MSG_1005.value
                        )
                    "invalid_request" ->
                        fragment.showErrorDialog(
                            t,
                            DialogStrings.TLBS_ERR_MSG_1005.value
                        )
                    else -> fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                }
            }
            is LicenseException -> {
                if (t.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1006.value)
                } else {
                    fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
                }
            }
            else -> fragment.showErrorDialog(t, DialogStrings.TLBS_ERR_MSG_1005.value)
        }
    }
}
