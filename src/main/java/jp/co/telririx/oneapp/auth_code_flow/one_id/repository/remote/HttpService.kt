package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.VehicleList
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Plain GETs of a full URL (HttpServiceProvider's base URL is a placeholder).
 */
interface HttpService {
    @GET
    fun getVehicleDivList(@Url url: String): Call<VehicleList>
}
