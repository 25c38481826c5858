/*
 * Refreshes the access token only when needed and optionally renews the telema passport. It
 * validates the client credentials and has the repository introspect the cached token. It
 * refreshes only when introspection reports the token inactive. It then branches on the passport
 * in the execution bundle: null or empty ends in success directly, while a non-empty one is
 * exchanged for a new passport that is saved to TELEMA preferences. Every throwable, including
 * failed checks, is caught at the end and mapped to a dialog message through errorDialogShowOrNot.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id

import android.content.Context
import android.os.Bundle
import android.util.Log

import jp.co.telririx.oneapp.DialogStrings
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.LicenseException
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.SpuiException
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.TokenException

import unnamed.Const
import java.net.HttpURLConnection

internal suspend fun AuthManager.executeRequestRefreshToken(scope: String, clientId: String?, clientSecret: String?, execParamBundle: Bundle) {
    try {
        Log.d(TAG, "refresh token start")
        // The scope is stored before validation, so it is kept even when a check below throws.
        dataRepository.storeScope(scope)

        // check throws IllegalStateException, which lands in the catch-all branch and shows
        // TLBS_ERR_MSG_1005. After it passes, clientId is known non-null for the introspection
        // call.
        check(!clientId.isNullOrEmpty()) { "Invalid request parameter: clientId=$clientId" }

        check(!clientSecret.isNullOrEmpty()) { "Invalid request parameter: clientSecret=$clientSecret" }

        val cachedAuthEntity = dataRepository.getCurrentAuthInfo() ?: throw IllegalArgumentException("Required value was null.")

        val introspectionResponse = dataRepository.requestTokenIntrospection(
            cachedAuthEntity.accessToken,
            clientId,
            clientSecret,
        )

        val postAuthEntity = if (introspectionResponse.active) {
            // アクセストークンが有効な場合はトークンリフレッシュしない
            Log.d(TAG, "access token is active!")
            cachedAuthEntity
        } else {
            // トークンリフレッシュ実行
            dataRepository.requestAuthTokenRefresh()
            // The refresh call's return value is not used; the new token is taken by reading the
            // current auth info again, and a missing entry throws into the catch.
            val refreshedAuthEntity = dataRepository.getCurrentAuthInfo() ?: throw IllegalArgumentException("Required value was null.")
            Log.d(TAG, "access token is refresh!")
            refreshedAuthEntity
        }

        // Passportの取得
        val passport = execParamBundle.getString("passport")
        // Three cases: null and empty both report success without a telema call (passing null or
        // "" on), and only a non-empty passport is sent to fetchTelemaAuth.
        if (passport != null) {
            if (passport.isEmpty()) {
                this.stopServiceSuccess(postAuthEntity.accessToken, "トークンリフレッシュに成功", passport)
            } else {
                val telemaAuthResult = dataRepository.fetchTelemaAuth(
                    postAuthEntity.accessToken,
                    passport
                )

                // Both auth and its passport must be present; otherwise no success is reported and
                // the 1005 dialog path runs instead.
                if(telemaAuthResult.auth!=null && telemaAuthResult.auth.passport!=null) {

                    val sharedPref = app.applicationContext.getSharedPreferences("TELEMA", Context.MODE_PRIVATE)
                    val editor = sharedPref.edit()
                    editor.putString(Const.PASSPORT.value, telemaAuthResult.auth.passport)
                    // apply writes asynchronously, so the success call below does not wait for the
                    // preference to reach disk.
                    editor.apply()

                    this.stopServiceSuccess(
                        postAuthEntity.accessToken,
                        "トークンリフレッシュに成功",
                        telemaAuthResult.auth.passport
                    )
                } else {
                    // The exception is created, not thrown, so it skips the catch block and goes
                    // straight to the dialog with 1005.
                    Exception("パスポート取得に失敗しました").let {
                            this.errorDialogShowOrNot(it, DialogStrings.TLBS_ERR_MSG_1005.value)
                        }
                }
            }
        }else{
            this.stopServiceSuccess(
                postAuthEntity.accessToken,
                "トークンリフレッシュに成功",
                passport
            )
        }
    } catch (error: Throwable) {
        Log.d(TAG, "LINK_AUTH_002:TryCatch")
        // Connection-level failures (unknown host, refused connection) get the warning message
        // 0001; every other type gets 1005 or 1006.
        when (error) {
            is java.net.UnknownHostException ->{
                this.errorDialogShowOrNot(error,DialogStrings.TLBS_WAR_MSG_0001.value)
            }
            is java.net.ConnectException ->{
                this.errorDialogShowOrNot(error,DialogStrings.TLBS_WAR_MSG_0001.value)
            }
            is TokenException -> {
                // Matched on the exact message text. Only "user_deleted" and "invalid_grant" give
                // 1006; every other message, including null, gives 1005.
                when (error.message) {
                    "internal_server_error" ->{
                        this.errorDialogShowOrNot(error,DialogStrings.TLBS_ERR_MSG_1005.value)
                    }

                    "user_deleted" -> {
                        this.errorDialogShowOrNot(error,DialogStrings.TLBS_ERR_MSG_1006.value)
                    }

                    "invalid_grant" -> {
                        this.errorDialogShowOrNot(error,DialogStrings.TLBS_ERR_MSG_1006.value)
                    }

                    "invalid_client" -> {
                        this.errorDialogShowOrNot(error,DialogStrings.TLBS_ERR_MSG_1005.value)
                    }

                    "unauthorized_client" -> {
                        this.errorDialogShowOrNot(error,DialogStrings.TLBS_ERR_MSG_1005.value)
                    }

                    "invalid_request" -> {
                        this.errorDialogShowOrNot(error,DialogStrings.TLBS_ERR_MSG_1005.value)
                    }

                    else -> {
                        this.errorDialogShowOrNot(error,DialogStrings.TLBS_ERR_MSG_1005.value)
                    }
                }
            }

            is LicenseException -> {
                // HTTP 401 maps to 1006, and any other status code maps to 1005.
                if (error.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    this.errorDialogShowOrNot(error,DialogStrings.TLBS_ERR_MSG_1006.value)
                } else {
                    this.errorDialogShowOrNot(error,DialogStrings.TLBS_ERR_MSG_1005.value)
                }
            }

            is SpuiException -> {
                // These SPUI error codes map to 1006; any other code gives 1005.
                val errorStringList = listOf(
                    "100000",
                    "100001",
                    "100002",
                    "100010",
                    "100020",
                    "100030"
                )

                // A null error code is not in the list, so it takes the 1005 branch.
                if (errorStringList.contains(error.responseSpui?.error)) {
                    Log.d(TAG, "LINK_AUTH_002:エラー")
                    this.errorDialogShowOrNot(error,DialogStrings.TLBS_ERR_MSG_1006.value)
                } else {
                    Log.d(TAG, "LINK_AUTH_002:エラー")
                    this.errorDialogShowOrNot(error,DialogStrings.TLBS_ERR_MSG_1005.value)
                }
            }

            else -> {
                // This branch also handles the IllegalStateException from the credential checks
                // and the IllegalArgumentException from missing auth info.
                Log.d(TAG, "LINK_AUTH_002:エラー")
                this.errorDialogShowOrNot(error,DialogStrings.TLBS_ERR_MSG_1005.value)
            }
        }
    }
}
