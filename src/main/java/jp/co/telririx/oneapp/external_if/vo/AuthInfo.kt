package jp.co.telririx.oneapp.external_if.vo

/**
 * 認証情報
 *
 * @property client クライアント情報
 * @property scope トークンスコープ
 */
data class AuthInfo(
    val client: Client,
    val scope: String,
    val accessToken: String
) {
    /**
     * クライアントID・クライアントシークレットを保持するクラス
     *
     * @property id クライアントID
     * @property secret クライアントシークレット
     */
    data class Client(val id: String, val secret: String)
}
