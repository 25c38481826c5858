package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote.model

import com.squareup.moshi.Json

/**
 * Response Access Token.
 *
 * @property accessToken Access token
 * @property tokenType Type of [accessToken]
 * @property expiresIn Time to expire [accessToken]
 */
data class ResponseAccessToken(
    @Json(name = "access_token")
    val accessToken: String,
    @Json(name = "token_type")
    val tokenType: String,
    @Json(name = "expires_in")
    val expiresIn: Int
)
