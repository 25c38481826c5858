/*
 * Builds the Bundle for an access token request to the library. Its keys and fixed entries match
 * the token refresh request, and only the type value differs. The code and scope are passed
 * through as given.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.library.auth.request

import android.os.Bundle

/**
 * ライブラリにリクエストするアクセストークン取得処理のパラメーター
 */
data class RequestAccessTokenRequest(
    val authorizationCode: String,  // 認可code
    val scope: String,              // スコープ
) {
    private val type = "request_access_token"
    private val noShowDialog = true

    fun toBundle(): Bundle {
        return Bundle().apply {
            putString("type", this@RequestAccessTokenRequest.type)
            putString("x-authorization-code", this@RequestAccessTokenRequest.authorizationCode)
            putString("scope", this@RequestAccessTokenRequest.scope)
            putBoolean("no_show_dialog", this@RequestAccessTokenRequest.noShowDialog)
        }
    }
}
