/*
 * Error body with nullable message and return code; Serializable, keys mapped via @Json.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

import com.squareup.moshi.Json

import java.io.Serializable

data class ResponseEConnectError(
    @Json(name = "Message")
    val message: String?,
    @Json(name = "ReturnCode")
    val returnCode: String?
) : Serializable
