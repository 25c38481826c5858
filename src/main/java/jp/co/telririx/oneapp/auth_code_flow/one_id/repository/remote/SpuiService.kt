/*
 * Declares the Retrofit endpoints of the SPUI API: two POSTs to the authentication path and GET,
 * PUT and DELETE on the user-profile path. Each returns a Call that SpuiRepository runs with
 * execute(), and each sends the same fixed subscription header. SpuiServiceProvider turns this
 * interface into two proxies with different converters, so how a response is parsed depends on
 * which proxy the call goes through.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.RequestPutUserProfile
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.RequestTelemaAuth
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseGetUserProfile
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.ResponseTelemaAuth
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface SpuiService {
    @Headers("OCP-APIM-SUBSCRIPTION-KEY: YOUR_SUBSCRIPTION_KEY")
    @POST("telemaapi/spui/auth/authentication")
    fun authentication(@Body request: RequestTelemaAuth): Call<ResponseTelemaAuth>

    /**
     * Same path as authentication, adding an X-Passport header taken from the passport argument.
     */
    @Headers("OCP-APIM-SUBSCRIPTION-KEY: YOUR_SUBSCRIPTION_KEY")
    @POST("telemaapi/spui/auth/authentication")
    fun authenticationWithPassport(
        @Header("X-Passport") passport: String,
        @Body request: RequestTelemaAuth
    ): Call<ResponseTelemaAuth>

    /**
     * A null generation is omitted from the query string by Retrofit.
     */
    @Headers("OCP-APIM-SUBSCRIPTION-KEY: YOUR_SUBSCRIPTION_KEY")
    @GET("telemaapi/spui/userprofile/opeuserprofiles")
    fun getUserProfile(
        @Header("X-Passport") passport: String,
        @Query("generation") generation: Number?,
        @Query("filter") filter: String
    ): Call<ResponseGetUserProfile>

    @Headers("OCP-APIM-SUBSCRIPTION-KEY: YOUR_SUBSCRIPTION_KEY")
    @PUT("telemaapi/spui/userprofile/opeuserprofiles")
    fun putUserProfile(
        @Header("X-Passport") passport: String,
        @Body request: RequestPutUserProfile
    ): Call<ResponseBody>

    @Headers("OCP-APIM-SUBSCRIPTION-KEY: YOUR_SUBSCRIPTION_KEY")
    @DELETE("telemaapi/spui/userprofile/opeuserprofiles")
    fun deleteUserProfile(
        @Header("X-Passport") passport: String
    ): Call<ResponseBody>
}
