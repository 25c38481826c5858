/*
 * Wraps the library's reply to a token refresh. The Bundle constructor reads one key per field,
 * and every field except type is nullable.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.library.auth.response

import android.os.Bundle
import jp.co.telririx.oneapp.locationlink.domain.util.StringEnum

/**
 * ライブラリにリクエストするトークン再取得の結果
 */
data class RefreshTokenResponse(
    val type: Result,       // 動作結果（成功 / 失敗）
    val message: String?,   // エラーメッセージ
    val accessToken: String?,     // アクセストークン
    val clientId: String?,        // クライアントID
    val userId: String?,          // ユーザーID
) {
    /**
     * The Bundle constructor picks the entry whose value exactly equals the Bundle's "type"
     * string. A missing or unmatched string, such as "Success" with a capital S, makes firstOrNull
     * return null, and the !! then throws.
     */
    enum class Result(override val value: String) : StringEnum {
        Success("success"),     // 動作成功
        Fail("fail"),           // 動作失敗
    }

    // Bundleから各パラメーターを取り出す場合のInitializer
    constructor(bundle: Bundle) : this(
        type = Result.values().firstOrNull { it.value == bundle.getString("type") }!!,
        message = bundle.getString("message"),
        accessToken = bundle.getString("access_token"),
        clientId = bundle.getString("client_id"),
        userId = bundle.getString("user_id"),
    )
}
