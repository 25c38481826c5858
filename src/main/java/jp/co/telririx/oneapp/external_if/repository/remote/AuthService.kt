/*
 * Declares a Retrofit call that POSTs a form-encoded client-credentials request to the relative
 * path "token" and yields a Call of ResponseAccessToken; a null scope leaves that field out of the
 * form.
 */
package jp.co.telririx.oneapp.external_if.repository.remote

import jp.co.telririx.oneapp.external_if.repository.remote.model.ResponseAccessToken
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Client-credentials token endpoint, relative to Const.EXTERNAL_IF_SERVER_URL.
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
