/*
 * Builds the header map for authenticated API calls, with defaults for encoding, connection and a
 * random session id drawn once per instance.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.request

import java.util.UUID

data class AuthHeader(
    val contentEncoding: String = "gzip",
    val acceptEncoding: String = "gzip",
    val apiKey: String = "YOUR_API_KEY",
    val token: String,
    val sessionId: String = UUID.randomUUID().toString(),
    val authorizationCode: String,
    val clientId: String,
    val userId: String?,
    val connection: String = "close",
) : IApiHeader {
    /**
     * The token gets a Bearer prefix, so "abc" becomes "Bearer abc"; user_id is added only when
     * userId is non-null.
     */
    override fun toMap(): Map<String, String> {
        return mutableMapOf(
            "accept-encoding" to acceptEncoding,
            "x-api-key" to apiKey,
            "token" to "Bearer $token",
            "x-session-id" to sessionId,
            "x-authorization-code" to authorizationCode,
            "clientid" to clientId,
            "Connection" to connection,
        ).apply {
            userId?.let { put("user_id", it) }
        }
    }
}
