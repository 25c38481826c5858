package jp.co.telririx.oneapp.auth_code_flow.one_id.vo

/**
 * Authentication Information
 *
 * @property client Client - ID/Secret information
 * @property scope Access Token Scope information
 * @property accessToken Access Token
 * @property refreshToken Refresh Token
 */
data class AuthInfo(
    val client: Client,
    val scope: String,
    val accessToken: String,
    val refreshToken: String
) {
    /**
     * As a data class, two Client values are equal only when both id and secret match.
     */
    data class Client(val id: String, val secret: String)
}
