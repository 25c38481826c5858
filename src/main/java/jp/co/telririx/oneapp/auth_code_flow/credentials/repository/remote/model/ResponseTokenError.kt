package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote.model

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Response Token Error.
 *
 * @property error name of error
 * @property errorDescription Description of [error]
 * @property timestamp Time stamp
 * @property status Status
 */
data class ResponseTokenError(
    @Json(name = "error")
    val error: String,
    @Json(name = "error_description")
    val errorDescription: String?,
    @Json(name = "timestamp")
    val timestamp: String?,
    @Json(name = "status")
    val status: String?
) : Serializable
