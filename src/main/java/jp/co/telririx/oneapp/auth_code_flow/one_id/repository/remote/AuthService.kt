/*
 * Retrofit declarations for the OneID token, introspection, revocation and userinfo endpoints.
 * Each method returns a Call that the caller executes or enqueues. The form posts send every
 * argument as a URL-encoded field.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseAccessToken
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTokenIntrospection
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTokenRefresh
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseUserInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * OneID OAuth 2.0 / OpenID Connect endpoints, relative to AuthServiceProvider.baseUri.
 */
interface AuthService {
    /**
     * Authorization code exchange: grant_type plus the code, the redirect URI, the client
     * credentials and the PKCE code verifier.
     */
    @FormUrlEncoded
    @POST("token")
    fun token(
        @Field("grant_type") grantType: String,
        @Field("code") code: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("code_verifier") codeVerifier: String
    ): Call<ResponseAccessToken>

    @FormUrlEncoded
    @POST("introspect")
    fun tokenIntrospection(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("token") token: String
    ): Call<ResponseTokenIntrospection>

    /**
     * Shares the token path with token. Only the form fields differ: refresh_token takes the place
     * of code, redirect_uri and code_verifier.
     */
    @FormUrlEncoded
    @POST("token")
    fun tokenRefresh(
        @Field("grant_type") grantType: String,
        @Field("refresh_token") refreshToken: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String
    ): Call<ResponseTokenRefresh>

    @FormUrlEncoded
    @POST("revoke")
    fun tokenRevoke(
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("token") token: String
    ): Call<Unit>

    /**
     * Retrofit sends the string unchanged as the Authorization header, so any scheme prefix such
     * as "Bearer " must already be part of it.
     */
    @GET("userinfo")
    fun userInfo(@Header("Authorization") accessToken: String): Call<ResponseUserInfo>
}
