/*
 * Device registration request; @Json maps camelCase properties to PascalCase JSON keys.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

import com.squareup.moshi.Json

data class RequestRegisterDevice(
    @Json(name = "EndpointId")
    val endpointId: String,
    @Json(name = "UserId")
    val userId: String,
    @Json(name = "UserType")
    val userType: String
)
