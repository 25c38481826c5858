/*
 * Builds the Bundle for an identification query to the library. It writes the same keys and fixed
 * code as the status query, and only the type value differs.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.library.auth.request

import android.os.Bundle

/**
 * ライブラリにリクエストする識別情報取得のパラメーター
 */
class GetIdentificationRequest {
    private val type = "get_identification"
    private val authorizationCode = "common_auth"   // 認可code（固定値）

    fun toBundle(): Bundle {
        return Bundle().apply {
            putString("type", this@GetIdentificationRequest.type)
            putString("x-authorization-code", this@GetIdentificationRequest.authorizationCode)
        }
    }
}
