/*
 * Runs Google Sign-In from an Activity and captures a server auth code. The constructor builds a
 * client that asks for read-only calendar access and email, and requests a server auth code with a
 * refresh token forced. viewOAuthSignIn signs out, then starts the sign-in screen. The host
 * Activity must pass the matching result to viewOAuthSignInForResult. That call sets authCode or
 * isCanceled, which callers read afterwards.
 */
package scheduler.service.authentication

import android.app.Activity
import android.content.Intent

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope

import scheduler.service.utils.LogUtils

class OAuthGoogleBySignIn(private val activity: Activity) {

    /**
     * Only viewOAuthSignInForResult sets this, and it stays null after any failure or cancel.
     */
    var authCode: String? = null        // 認証コード

    private val googleSignInClient: GoogleSignInClient

    // ユーザーキャンセル
    public var isCanceled: Boolean = false

    companion object {
        /**
         * The host should check for this request code in onActivityResult before it forwards the
         * result.
         */
        const val REQUEST_AUTHORIZATION_GOOGLE = 20

        // Google
        private const val CLIENT_ID_GOOGLE = "YOUR_CLIENT_ID.apps.googleusercontent.com"
    }

    init {
        val gso =
            GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN
            )
                .requestScopes(Scope("https://www.googleapis.com/auth/calendar.readonly"))
                .requestServerAuthCode(CLIENT_ID_GOOGLE, true)
                .requestEmail()
                .build()

        // GoogleSignInClient オブジェクトを作る
        googleSignInClient = GoogleSignIn.getClient(activity, gso)
    }

    fun viewOAuthSignIn() {

        // Signing out clears the cached account, so the user sees the account chooser again.
        clearSignInClient()

        // Google Sign In を呼び出す
        val signInIntent = googleSignInClient.signInIntent
        activity.startActivityForResult(signInIntent, REQUEST_AUTHORIZATION_GOOGLE)

    }

    fun viewOAuthSignInForResult(resultCode: Int, data: Intent?) {

        // クライアントID
        LogUtils.d("client_id: $CLIENT_ID_GOOGLE")

        val completedTask = GoogleSignIn.getSignedInAccountFromIntent(data)

        // Task<GoogleSignInAccount> を受け取る
        authCode = null
        // Both fields are reset before parsing, so values from an earlier attempt never survive
        // into this one.
        isCanceled = false
        try {
            // getResult throws ApiException when sign-in failed.
            val account = completedTask.getResult(ApiException::class.java)!!

            // 認証コードを保存するなど、後の作業をする
            authCode = account.serverAuthCode
            LogUtils.d("Google認証コード：　" + if (authCode != null) "***" else "null")

        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            if (e.statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                // ユーザーキャンセル
                isCanceled = true
            }
            LogUtils.e(e)
        }
    }

    fun clearSignInClient() {
        googleSignInClient.signOut()
    }

}
