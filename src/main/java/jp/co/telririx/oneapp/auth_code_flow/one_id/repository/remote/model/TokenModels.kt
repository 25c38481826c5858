/*
 * Moshi models for the OneID token, introspection, userinfo and session responses, and for the
 * licence and user profile error bodies. @Json maps the snake_case keys to Kotlin names. With
 * KotlinJsonAdapterFactory, parsing fails when a non-null property without a default is missing,
 * and nullable properties with defaults become null.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model

import com.squareup.moshi.Json

/**
 * access_token and refresh_token must both be present. id_token, token_type and expires_in may be
 * absent.
 */
data class ResponseAccessToken(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "refresh_token") val refreshToken: String,
    @Json(name = "id_token") val idToken: String? = null,
    @Json(name = "token_type") val tokenType: String? = null,
    @Json(name = "expires_in") val expiresIn: Long? = null
) : TokenError

data class ResponseTokenRefresh(
    @Json(name = "access_token") val accessToken: String,
    @Json(name = "refresh_token") val refreshToken: String,
    @Json(name = "expires_in") val expiresIn: Long? = null
) : TokenError

data class ResponseTokenIntrospection(
    @Json(name = "active") val active: Boolean,
    @Json(name = "exp") val exp: Long? = null
) : TokenError

/**
 * The OpenID subject claim "sub" is exposed as userId.
 */
data class ResponseUserInfo(
    @Json(name = "sub") val userId: String
) : TokenError

data class ResponseSessionCreate(
    @Json(name = "url") val url: String
) : TokenError

data class ResponseLicenseError(
    @Json(name = "errors") val errors: Errors?
) {
    data class Errors(
        @Json(name = "code") val code: String?,
        @Json(name = "description") val description: String?
    )
}

/**
 * Has the same errors shape as the licence error and reuses its Errors class.
 */
data class ResponseUserProfileError(
    @Json(name = "errors") val errors: ResponseLicenseError.Errors?
)

/**
 * Vehicle division per model type, e.g. {"vehicleDivisionList": {"ABC-1": "2"}}.
 */
data class VehicleList(
    @Json(name = "vehicleDivisionList") val vehicleDivisionList: Map<String, String>
)

data class ResponseGetUserProfile(
    @Json(name = "data") val data: Data
) : UserProfileError {
    data class Data(@Json(name = "vehicleUserProfile") val vehicleUserProfile: VehicleUserProfile)

    data class VehicleUserProfile(
        val userId: String?,
        val vin: String?,
        val revisionId: String?,
        val commonVehicleSettings: RequestPutUserProfile.VehicleUserProfile.CommonVehicleSettings
    )
}
