/*
 * Maps an error reply in which only error is required, while description, timestamp and status may
 * be null, and keeps it Serializable.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model

import com.squareup.moshi.Json
import java.io.Serializable

data class ResponseTokenError(
    @Json(name = "error") val error: String,
    @Json(name = "error_description") val errorDescription: String?,
    @Json(name = "timestamp") val timestamp: String?,
    @Json(name = "status") val status: String?
) : Serializable
