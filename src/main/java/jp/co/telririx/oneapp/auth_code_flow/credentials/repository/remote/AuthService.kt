/*
 * Retrofit interface whose token call posts form-encoded credentials. It returns an unexecuted
 * Call that parses into a ResponseAccessToken.
 */
package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote

import jp.co.telririx.oneapp.auth_code_flow.credentials.repository.remote.model.ResponseAccessToken
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Client-credentials token endpoint, relative to Const.SERVER_URI_CLIENT_AUTH.
 */
interface AuthService {
    @FormUrlEncoded
    @POST("token")
    fun token(
        @Field("grant_type") grantType: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("scope") scope: String?
    ): Call<ResponseAccessToken>
}
