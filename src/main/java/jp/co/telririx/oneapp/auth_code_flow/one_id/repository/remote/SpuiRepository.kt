/*
 * Wraps five SPUI calls, two telema authentication variants plus get, put and delete of the user
 * profile, as blocking methods that report outcomes through an ApiResponse. Each builds its
 * request, runs the Retrofit call with execute() on the caller's thread, and maps the result to
 * one of several outcomes: ApiSuccessResponse for a usable body, ApiEmptyResponse for a 204 or
 * absent body, or ApiErrorResponse for an error flagged in a 2xx body or a missing error body. A
 * non-2xx error body or a thrown exception instead gets an ApiResponse factory result.
 * Authentication uses spuiService with its custom converter, and profile calls use
 * userProfileService, which decodes with Moshi.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import android.util.Log
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.LicenseError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.RelationIdKind
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.RequestAttributesAuth
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.RequestPutUserProfile
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.RequestTelemaAuth
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseGetUserProfile
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.SpuiError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.TokenError
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.UserProfileError
import jp.co.telririx.oneapp.auth_code_flow.one_id.util.exceptions.SpuiException
import kotlin.reflect.jvm.jvmName
import kotlin.reflect.full.superclasses
import okhttp3.ResponseBody
import java.net.HttpURLConnection

/**
 * Keeps no state besides the two service proxies, so one instance can serve repeated calls. Every
 * public method blocks until the HTTP exchange ends. On the Android main thread the network access
 * throws, and the catch blocks return that exception as an error response rather than letting it
 * propagate.
 */
class SpuiRepository {

    /**
     * Retrofit proxy whose converter is TelemaAuthConverterFactory; only the two fetchTelemaAuth
     * overloads use it, and it is created once per repository instance.
     */
    private var spuiService = SpuiServiceProvider.provideSpuiService()

    /**
     * Proxy of the same SpuiService interface but decoding with Moshi; used by the get, put and
     * delete profile methods.
     */
    private var userProfileService = SpuiServiceProvider.provideUserProfileService()

    /**
     * jvmName gives the fully qualified class name, used as the tag of every log call here.
     */
    private val TAG: String = SpuiRepository::class.jvmName

    /* テレマアクセス */
    fun fetchTelemaAuth(
        accessToken: String,
        passport: String
    ): ApiResponse<ResponseTelemaAuth> {
        Log.d(TAG, "request telema auth api")

        val apiResponse: ApiResponse<ResponseTelemaAuth>
        // Only the access token is set and the four relation-ID slots stay null; this overload
        // identifies the caller through the X-Passport header built from passport.
        val attributes = RequestAttributesAuth(accessToken, null, null, null, null)
        val request = RequestTelemaAuth(attributes, true, true, true)
        try {
            // execute() is synchronous, so an I/O error, a timeout or a converter failure throws
            // here and is turned into the return value by the catch block.
            val response =
                spuiService.authenticationWithPassport(passport, request).execute()
            // isSuccessful means a status from 200 to 299; every other status, including an
            // unfollowed redirect, takes the error-body branch.
            val bodyResponse: ApiResponse<ResponseTelemaAuth> = if (response.isSuccessful) {
                // 204 の場合は空レスポンスとして扱う
                val responseBody = response.body()?.takeIf { response.code() != HttpURLConnection.HTTP_NO_CONTENT }
                // Trace: a 204 makes takeIf yield null, so it reaches the null branch and becomes
                // ApiEmptyResponse even if a body was converted. A 200 whose body is a SpuiError
                // with isError true becomes ApiErrorResponse. A SpuiError with isError false is
                // passed on as success, the same as any other body.
                when (responseBody) {
                    is SpuiError -> {
                        // Missing error or errorDescription fields fall back to fixed texts, so
                        // the error response always carries non-null strings, with the SpuiError
                        // itself wrapped as the cause.
                        if (responseBody.isError) {
                            // エラーが発生、対象の DTO で返却
                            ApiErrorResponse(
                                responseBody.error ?: "unknown_error",
                                responseBody.errorDescription ?: "unknown error",
                                SpuiException(responseBody)
                            )
                        } else {
                            ApiSuccessResponse(responseBody)
                        }
                    }
                    null -> {
                        ApiEmptyResponse()
                    }
                    else -> {
                        // Success
                        ApiSuccessResponse(responseBody)
                    }
                }
            } else {
                // The error body is passed on as a source for the factory chosen below to parse; a
                // null errorBody skips that and builds the error right here.
                val errorResponseBodySource = response.errorBody()?.source()
                if (errorResponseBodySource == null) {
                    // The NullPointerException is only created as the recorded cause; nothing is
                    // thrown.
                    ApiErrorResponse(
                        "unknown_error",
                        response.message() ?: "unknown error",
                        java.lang.NullPointerException("Response error body is null or empty")
                    )
                } else {
                    // The first matching branch wins. superclasses lists only the direct
                    // superclass and interfaces of ResponseTelemaAuth, so a type reaching
                    // LicenseError through an intermediate class is not matched here and falls
                    // through to the later checks or the else branch.
                    when {
                        ResponseTelemaAuth::class.superclasses.contains(LicenseError::class) -> {
                            // License and user-profile errors also receive the HTTP status code;
                            // the token and SPUI factories get only the body source.
                            ApiResponse.createLicenseError(
                                errorResponseBodySource,
                                response.code()
                            )
                        }
                        ResponseTelemaAuth::class.superclasses.contains(TokenError::class) -> {
                            ApiResponse.createTokenError(errorResponseBodySource)
                        }
                        ResponseTelemaAuth::class.superclasses.contains(SpuiError::class) -> {
                            ApiResponse.createSpuiError(errorResponseBodySource)
                        }
                        ResponseTelemaAuth::class.superclasses.contains(UserProfileError::class) -> {
                            ApiResponse.createUserProfileError(
                                errorResponseBodySource,
                                response.code()
                            )
                        }
                        else -> {
                            // With no matching supertype the body is still parsed as a token
                            // error, the same outcome as the TokenError branch.
                            ApiResponse.createTokenError(errorResponseBodySource)
                        }
                    }
                }
            }
            // Assigned only on the path without an exception, which satisfies the
            // definite-assignment rule for the val; the catch path returns early instead.
            apiResponse = bodyResponse
        } catch (e: Exception) {
            val errorMsg = e.message
            Log.e(TAG, "request telema auth api: error=$errorMsg")
            // Every Exception ends here, including conversion failures and main-thread network
            // errors; Errors such as OutOfMemoryError are not caught and still propagate.
            return ApiResponse.create(e)
        }

        return apiResponse
    }

    /*  ユーザープロファイル取得 */
    fun fetchGetUserProfile(
        accessToken: String,
        passport: String
    ): ApiResponse<ResponseGetUserProfile> {
        Log.d(TAG, "request get user profile api")
        val apiResponse: ApiResponse<ResponseGetUserProfile>

        try {
            // generation is null, and Retrofit drops query parameters with null values, so only
            // the fixed filter value is sent. The passport travels in the X-Passport header.
            val response = userProfileService.getUserProfile(
                passport = passport,
                generation = null,
                filter = "0301"
            ).execute()
            val bodyResponse: ApiResponse<ResponseGetUserProfile> = if (response.isSuccessful) {
                // 204 の場合は空レスポンスとして扱う
                val responseBody = response.body()?.takeIf { response.code() != HttpURLConnection.HTTP_NO_CONTENT }
                // The SpuiError branch matches only when the Moshi-decoded ResponseGetUserProfile
                // object is itself a SpuiError; otherwise any non-null body is success.
                when (responseBody) {
                    is SpuiError -> {
                        if (responseBody.isError) {
                            // エラーが発生、対象の DTO で返却
                            ApiErrorResponse(
                                responseBody.error ?: "unknown_error",
                                responseBody.errorDescription ?: "unknown error",
                                SpuiException(responseBody)
                            )
                        } else {
                            ApiSuccessResponse(responseBody)
                        }
                    }
                    null -> {
                        ApiEmptyResponse()
                    }
                    else -> {
                        // Success
                        ApiSuccessResponse(responseBody)
                    }
                }
            } else {
                val errorResponse = response.errorBody()?.source()
                if (errorResponse == null) {
                    ApiErrorResponse(
                        "unknown_error",
                        response.message() ?: "unknown error",
                        java.lang.NullPointerException("Response error body is null or empty")
                    )
                } else {
                    // Same first-match order as the authentication call, checked here against the
                    // direct supertypes of ResponseGetUserProfile.
                    when {
                        ResponseGetUserProfile::class.superclasses.contains(LicenseError::class) -> {
                            ApiResponse.createLicenseError(
                                errorResponse,
                                response.code()
                            )
                        }
                        ResponseGetUserProfile::class.superclasses.contains(TokenError::class) -> {
                            ApiResponse.createTokenError(errorResponse)
                        }
                        ResponseGetUserProfile::class.superclasses.contains(SpuiError::class) -> {
                            ApiResponse.createSpuiError(errorResponse)
                        }
                        ResponseGetUserProfile::class.superclasses.contains(
                            UserProfileError::class
                        ) -> {
                            ApiResponse.createUserProfileError(errorResponse, response.code())
                        }
                        else -> {
                            // A profile-fetch error body with no matching supertype is also handed
                            // to the token-error factory.
                            ApiResponse.createTokenError(errorResponse)
                        }
                    }
                }
            }
            apiResponse = bodyResponse
        } catch (e: Exception) {
            val errorMsg = e.message
            Log.e(TAG, "request get user profile api: error=$errorMsg")
            // ApiResponse.Companion.create is the same call as ApiResponse.create, with the
            // companion named explicitly.
            return ApiResponse.Companion.create(e)
        }

        return apiResponse
    }

    /*  設定データ書き込み */
    fun fetchPutUserProfile(
        accessToken: String,
        passport: String,
        memoryPosJp: String?,
        historyMemoryPosJp: String?,
        searchWordHistory: List<String>?
    ): ApiResponse<ResponseBody> {
        Log.d(TAG, "request put user profile api")
        val apiResponse: ApiResponse<ResponseBody>

        // Nests the three settings as vehicle profile, common settings, then navigation settings;
        // a null searchWordHistory still produces a SearchWordHistory wrapper that holds null. The
        // Moshi converter is built without null serialization, so null values are left out of the
        // JSON body rather than written as null.
        val body =
            RequestPutUserProfile(
                RequestPutUserProfile.VehicleUserProfile(
                    RequestPutUserProfile.VehicleUserProfile.CommonVehicleSettings(
                        RequestPutUserProfile.VehicleUserProfile.CommonVehicleSettings.NavigationSettings(
                            memoryPosJp,
                            historyMemoryPosJp,
                            RequestPutUserProfile.VehicleUserProfile.CommonVehicleSettings.NavigationSettings.SearchWordHistory(
                                searchWordHistory
                            )
                        )
                    )
                ),
                null,
                false,
                false
            )

        try {
            // Goes through the Moshi proxy, which serializes the body; the reply is kept as a raw
            // ResponseBody rather than decoded into a model.
            val response = userProfileService.putUserProfile(passport, body).execute()
            val bodyResponse: ApiResponse<ResponseBody> = if (response.isSuccessful) {
                // 204 の場合は空レスポンスとして扱う
                val responseBody = response.body()?.takeIf { response.code() != HttpURLConnection.HTTP_NO_CONTENT }
                // For a 200 with content the raw ResponseBody is wrapped as success, and the
                // caller reads its content.
                when (responseBody) {
                    is SpuiError -> {
                        if (responseBody.isError) {
                            // エラーが発生、対象の DTO で返却
                            ApiErrorResponse(
                                responseBody.error ?: "unknown_error",
                                responseBody.errorDescription ?: "unknown error",
                                SpuiException(responseBody)
                            )
                        } else {
                            ApiSuccessResponse(responseBody)
                        }
                    }
                    null -> {
                        ApiEmptyResponse()
                    }
                    else -> {
                        // Success
                        ApiSuccessResponse(responseBody)
                    }
                }
            } else {
                val errorResponse = response.errorBody()?.source()
                if (errorResponse == null) {
                    ApiErrorResponse(
                        "unknown_error",
                        response.message() ?: "unknown error",
                        java.lang.NullPointerException("Response error body is null or empty")
                    )
                } else {
                    when {
                        ResponseBody::class.superclasses.contains(LicenseError::class) -> {
                            ApiResponse.createLicenseError(
                                errorResponse,
                                response.code()
                            )
                        }
                        ResponseBody::class.superclasses.contains(TokenError::class) -> {
                            ApiResponse.createTokenError(errorResponse)
                        }
                        ResponseBody::class.superclasses.contains(SpuiError::class) -> {
                            ApiResponse.createSpuiError(errorResponse)
                        }
                        ResponseBody::class.superclasses.contains(
                            UserProfileError::class
                        ) -> {
                            ApiResponse.createUserProfileError(errorResponse, response.code())
                        }
                        else -> {
                            // Unlike the authentication calls, the fallback builds a response-body
                            // error and also passes the HTTP status code.
                            ApiResponse.createResponseBodyError(errorResponse, response.code())
                        }
                    }
                }
            }
            apiResponse = bodyResponse
        } catch (e: Exception) {
            val errorMsg = e.message
            Log.e(TAG, "request put user profile api: error=$errorMsg")
            return ApiResponse.Companion.create(e)
        }

        return apiResponse
    }

    /* お客様ユーザープロファイル削除*/
    fun fetchDeleteUserProfile(
        accessToken: String,
        passport: String
    ): ApiResponse<ResponseBody> {
        Log.d(TAG, "request delete user profile api")
        val apiResponse: ApiResponse<ResponseBody>

        try {
            // The DELETE sends no body, only the X-Passport header, and its reply is kept raw like
            // the put call's.
            val response = userProfileService.deleteUserProfile(
                passport = passport
            ).execute()

            // A 204 reply comes back as ApiEmptyResponse, and a 2xx reply with content as
            // ApiSuccessResponse wrapping the raw body.
            val bodyResponse: ApiResponse<ResponseBody> = if (response.isSuccessful) {
                // 204 の場合は空レスポンスとして扱う
                val responseBody = response.body()?.takeIf { response.code() != HttpURLConnection.HTTP_NO_CONTENT }
                when (responseBody) {
                    is SpuiError -> {
                        if (responseBody.isError) {
                            // エラーが発生、対象の DTO で返却
                            ApiErrorResponse(
                                responseBody.error ?: "unknown_error",
                                responseBody.errorDescription ?: "unknown error",
                                SpuiException(responseBody)
                            )
                        } else {
                            ApiSuccessResponse(responseBody)
                        }
                    }
                    null -> {
                        ApiEmptyResponse()
                    }
                    else -> {
                        // Success
                        ApiSuccessResponse(responseBody)
                    }
                }
            } else {
                val errorResponse = response.errorBody()?.source()
                if (errorResponse == null) {
                    ApiErrorResponse(
                        "unknown_error",
                        response.message() ?: "unknown error",
                        java.lang.NullPointerException("Response error body is null or empty")
                    )
                } else {
                    when {
                        ResponseBody::class.superclasses.contains(LicenseError::class) -> {
                            ApiResponse.createLicenseError(
                                errorResponse,
                                response.code()
                            )
                        }
                        ResponseBody::class.superclasses.contains(TokenError::class) -> {
                            ApiResponse.createTokenError(errorResponse)
                        }
                        ResponseBody::class.superclasses.contains(SpuiError::class) -> {
                            ApiResponse.createSpuiError(errorResponse)
                        }
                        ResponseBody::class.superclasses.contains(
                            UserProfileError::class
                        ) -> {
                            ApiResponse.createUserProfileError(errorResponse, response.code())
                        }
                        else -> {
                            // Same response-body error fallback with status code as
                            // fetchPutUserProfile.
                            ApiResponse.createResponseBodyError(errorResponse, response.code())
                        }
                    }
                }
            }
            apiResponse = bodyResponse
        } catch (e: Exception) {
            val errorMsg = e.message
            Log.e(TAG, "request delete user profile api: error=$errorMsg")

            return ApiResponse.create(e)
        }

        return apiResponse
    }

    /* テレマアクセス */
    fun fetchTelemaAuth(
        accessToken: String,
        relationIdKind: RelationIdKind
    ): ApiResponse<ResponseTelemaAuth> {
        // Unlike the passport overload, this one sends no X-Passport header and identifies the
        // caller by one relation ID placed in the request body.
        Log.d(TAG, "request telema auth api")
        val apiResponse: ApiResponse<ResponseTelemaAuth>

        // RelationId の種別に応じて パラメータを生成する
        var cardId: String? = null
        var userId: String? = null
        var gbookId: String? = null
        var subaruId: String? = null
        // The branch matching the subtype of relationIdKind copies its relationId into one
        // variable while the others stay null. Example: a userId kind with relationId "u1" yields
        // attributes (accessToken, "u1", null, null, null).
        when (relationIdKind) {
            is RelationIdKind.cardId -> {
                cardId = relationIdKind.relationId
            }
            is RelationIdKind.userId -> {
                userId = relationIdKind.relationId
            }
            is RelationIdKind.gbookId -> {
                gbookId = relationIdKind.relationId
            }
            is RelationIdKind.subaruId -> {
                subaruId = relationIdKind.relationId
            }
        }

        // The constructor order is token, userId, gbookId, cardId, subaruId, not the order of the
        // branches above; keep arguments aligned with RequestAttributesAuth when editing.
        val attributes = RequestAttributesAuth(accessToken, userId, gbookId, cardId, subaruId)
        // Passes four flags, where the passport overload passes three.
        val request = RequestTelemaAuth(attributes, true, true, true, true)
        try {
            Log.e(TAG, "テレマアクセス開始")
            val response =
                spuiService.authentication(request).execute()
            val bodyResponse: ApiResponse<ResponseTelemaAuth> = if (response.isSuccessful) {
                // 204 の場合は空レスポンスとして扱う
                val responseBody = response.body()?.takeIf { response.code() != HttpURLConnection.HTTP_NO_CONTENT }
                when (responseBody) {
                    is SpuiError -> {
                        if (responseBody.isError) {
                            // エラーが発生、対象の DTO で返却
                            ApiErrorResponse(
                                responseBody.error ?: "unknown_error",
                                responseBody.errorDescription ?: "unknown error",
                                SpuiException(responseBody)
                            )
                        } else {
                            ApiSuccessResponse(responseBody)
                        }
                    }
                    null -> {
                        ApiEmptyResponse()
                    }
                    else -> {
                        // Success
                        ApiSuccessResponse(responseBody)
                    }
                }
            } else {
                val errorResponse = response.errorBody()?.source()
                if (errorResponse == null) {
                    ApiErrorResponse(
                        "unknown_error",
                        response.message() ?: "unknown error",
                        java.lang.NullPointerException("Response error body is null or empty")
                    )
                } else {
                    // Error bodies are dispatched exactly as in the passport overload, so a change
                    // to one dispatch should be mirrored in the other.
                    when {
                        ResponseTelemaAuth::class.superclasses.contains(LicenseError::class) -> {
                            ApiResponse.createLicenseError(
                                errorResponse,
                                response.code()
                            )
                        }
                        ResponseTelemaAuth::class.superclasses.contains(TokenError::class) -> {
                            ApiResponse.createTokenError(errorResponse)
                        }
                        ResponseTelemaAuth::class.superclasses.contains(SpuiError::class) -> {
                            ApiResponse.createSpuiError(errorResponse)
                        }
                        ResponseTelemaAuth::class.superclasses.contains(UserProfileError::class) -> {
                            ApiResponse.createUserProfileError(errorResponse, response.code())
                        }
                        else -> {
                            ApiResponse.createTokenError(errorResponse)
                        }
                    }
                }
            }
            apiResponse = bodyResponse
        } catch (e: Exception) {
            val errorMsg = e.message
            Log.e(TAG, "request telema auth api: error=$errorMsg")
            return ApiResponse.Companion.create(e)
        }

        return apiResponse
    }
}
