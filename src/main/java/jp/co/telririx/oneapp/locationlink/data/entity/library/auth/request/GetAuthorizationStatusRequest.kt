/*
 * Builds the Bundle for an authorization status query to the library. Both entries are fixed, so
 * every instance produces the same two keys and values.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.library.auth.request

import android.os.Bundle

/**
 * ライブラリにリクエストする認可状態取得のパラメーター
 */
class GetAuthorizationStatusRequest {
    private val type = "get_authorization_status"
    private val authorizationCode = "common_auth"   // 認可code（固定値）

    fun toBundle(): Bundle {
        return Bundle().apply {
            putString("type", this@GetAuthorizationStatusRequest.type)
            putString("x-authorization-code", this@GetAuthorizationStatusRequest.authorizationCode)
        }
    }
}
