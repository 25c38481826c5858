/*
 * Retrofit endpoint declarations in which every call takes its full address through @Url, so the
 * base URL set in HttpServiceProvider is replaced per request. Methods return unexecuted Retrofit
 * Calls, so the caller chooses synchronous or queued execution. The converter picked when the
 * service is built decides how typed bodies are parsed.
 */
package jp.co.telririx.tlbsapp.repository.remote

import jp.co.telririx.tlbsapp.repository.local.model.GoingOutPlanEntity
import jp.co.telririx.tlbsapp.repository.local.model.ReceiptGetInputQRInfo
import jp.co.telririx.tlbsapp.repository.remote.model.NaviConResponse
import jp.co.telririx.tlbsapp.repository.remote.model.ReceiptVerificationRequest
import jp.co.telririx.tlbsapp.repository.remote.model.ReceiptVerificationResult
import jp.co.telririx.tlbsapp.repository.remote.model.ResponseEConnectVehicleInfo
import jp.co.telririx.tlbsapp.repository.remote.model.VersionInfo
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface HttpService {
    @GET
    fun category(
        @Url url: String?,
        @Header("x-api-key") xApiKey: String?
    ): Call<ResponseBody>

    @GET
    fun item(
        @Url url: String?,
        @Header("x-api-key") xApiKey: String?
    ): Call<ResponseBody>

    @GET
    fun free(
        @Url url: String?,
        @Header("x-api-key") xApiKey: String?
    ): Call<ResponseBody>

    /**
     * Unlike category, item and free, this result goes through the service's converter into
     * VersionInfo.
     */
    @GET
    fun version(
        @Url url: String?,
        @Header("x-api-key") xApiKey: String?
    ): Call<VersionInfo>

    /**
     * Only the address is posted, with no body and no API key header.
     */
    @POST
    fun naviConURL(
        @Url url: String?
    ): Call<NaviConResponse>

    @POST
    fun verification(
        @Url url: String?,
        @Body request: ReceiptVerificationRequest?
    ): Call<ReceiptVerificationResult>

    /**
     * Retrofit leaves out any header or query parameter passed as null, so either status flag can
     * be omitted.
     */
    @GET
    fun getEConnectVehicleInfo(
        @Url url: String?,
        @Header("OCP-APIM-SUBSCRIPTION-KEY") xApiKey: String?,
        @Header("X-Passport") xPassport: String?,
        @Query("remote-control") statusAll: String?,
        @Query("realtime-status") realTimeStatus: String?
    ): Call<ResponseEConnectVehicleInfo?>

    @POST
    fun getInputQRInfo(
        @Url url: String?,
        @Header("x-api-key") xApiKey: String?,
        @Body request: ReceiptGetInputQRInfo?
    ): Call<GoingOutPlanEntity>
}
