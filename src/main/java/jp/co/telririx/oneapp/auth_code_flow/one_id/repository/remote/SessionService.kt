/*
 * Declares the three session endpoints as Retrofit calls relative to the session server's base
 * URL. check and getUrl are form-encoded POSTs that carry the access token, and getUrl also sends
 * a screen path. delete sends a DELETE with the token as a path segment.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseSessionCheck
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseSessionCreate
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseSessionDelete
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface SessionService {
    @FormUrlEncoded
    @POST("check")
    fun check(@Field("access_token") access_token: String): Call<ResponseSessionCheck>

    @FormUrlEncoded
    @POST("getUrl")
    fun getUrl(@Field("access_token") access_token: String, @Field("screen_path") screen_path: String): Call<ResponseSessionCreate>

    @DELETE("delete/{access_token}")
    fun delete(@Path("access_token") token: String): Call<ResponseSessionDelete>

}
