/*
 * Holds the result string and numeric expiration of a session check reply, both required fields.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model

import com.squareup.moshi.Json

data class ResponseSessionCheck(
    @Json(name = "check_result") val checkResult: String,

    @Json(name = "expiration") val expiration: Long
) : TokenError
