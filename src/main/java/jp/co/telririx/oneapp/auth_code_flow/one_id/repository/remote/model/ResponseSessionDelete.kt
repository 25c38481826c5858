/*
 * Carries the timestamp, numeric status and error text of a session delete reply, all non-null.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model

import com.squareup.moshi.Json

data class ResponseSessionDelete(
    @Json(name = "timestamp") val timestamp: Long,
    @Json(name = "status") val status: Int,
    @Json(name = "error") val error: String
) : TokenError
