/*
 * Moshi binds the snake_case JSON keys to these camelCase properties, and none of the three may be
 * null.
 */
package jp.co.telririx.oneapp.external_if.repository.remote.model

import com.squareup.moshi.Json

data class ResponseAccessToken(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "token_type") val tokenType: String,
    @Json(name = "expires_in") val expiresIn: Int
)
