/*
 * Retrofit declaration of the device registration call.
 */
package jp.co.telririx.tlbsapp.repository.remote

import jp.co.telririx.tlbsapp.repository.remote.model.RequestRegisterDevice
import jp.co.telririx.tlbsapp.repository.remote.model.ResponseRegisterDevice
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface SchedulerService {

    @POST
    fun register(@Url url:String, @Header("x-api-key") apiKey:String, @Body request: RequestRegisterDevice): Call<ResponseRegisterDevice>
}
