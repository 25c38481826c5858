/*
 * Builds the Bundle for a token refresh request to the library from a caller-supplied
 * authorization code and scope. It adds a fixed type and a no_show_dialog flag that is always
 * true. Both caller values are written as given, without checks.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.library.auth.request

import android.os.Bundle

/**
 * ライブラリにリクエストするトークン再取得のパラメーター
 */
data class RefreshTokenRequest(
    val authorizationCode: String,  // 認可code
    val scope: String,              // スコープ
) {
    private val type = "refresh_token"
    private val noShowDialog = true

    fun toBundle(): Bundle {
        return Bundle().apply {
            putString("type", this@RefreshTokenRequest.type)
            putString("x-authorization-code", this@RefreshTokenRequest.authorizationCode)
            putString("scope", this@RefreshTokenRequest.scope)
            putBoolean("no_show_dialog", this@RefreshTokenRequest.noShowDialog)
        }
    }
}
