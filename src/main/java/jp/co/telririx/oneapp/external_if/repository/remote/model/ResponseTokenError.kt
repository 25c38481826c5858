/*
 * Moshi-parsed error body whose error string becomes TokenException's message; description,
 * timestamp and status are nullable.
 */
package jp.co.telririx.oneapp.external_if.repository.remote.model

import com.squareup.moshi.Json

data class ResponseTokenError(
    @Json(name = "error") val error: String,
    @Json(name = "error_description") val errorDescription: String?,
    @Json(name = "timestamp") val timestamp: String?,
    @Json(name = "status") val status: String?
)
