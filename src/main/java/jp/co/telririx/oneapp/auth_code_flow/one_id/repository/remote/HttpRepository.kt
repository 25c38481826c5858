/*
 * Fetches the vehicle division list asynchronously and exposes the outcome as an ApiResponse
 * through a LiveData. getVehicleDivList_2 enqueues the request. The callback posts a success or an
 * error into the same MutableLiveData that getVehicleDivList returns.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import jp.co.telririx.oneapp.auth_code_flow.one_id.repository.remote.model.VehicleList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import unnamed.Const

/**
 * Fetches the vehicle division list (model type to division) that vehicle selection stores.
 */
class HttpRepository {
    private val TAG = HttpRepository::class.java.name
    private val vehicleDivList = MutableLiveData<ApiResponse<VehicleList>>()

    fun getVehicleDivList(): LiveData<ApiResponse<VehicleList>> = vehicleDivList

    /**
     * Starts the fetch; the result is posted to getVehicleDivList().
     */
    fun getVehicleDivList_2() {
        HttpServiceProvider.provideHttpServiceForJSON().getVehicleDivList(Const.VEHICLE_DIV_LIST_URL.value)
            .enqueue(object : Callback<VehicleList> {
                override fun onResponse(call: Call<VehicleList>, response: Response<VehicleList>) {
                    // Success needs both a 2xx code and a non-null body. A 204 with no body
                    // becomes an error whose exception message is "HTTP 204".
                    val body = response.body()
                    vehicleDivList.postValue(
                        if (response.isSuccessful && body != null) ApiSuccessResponse(body)
                        else ApiErrorResponse("unknown_error", response.message(), IllegalStateException("HTTP ${response.code()}"))
                    )
                }

                override fun onFailure(call: Call<VehicleList>, t: Throwable) {
                    Log.d(TAG, "getVehicleDivList failed: $t")
                    // Transport failures carry the throwable's message through ApiResponse.create.
                    vehicleDivList.postValue(ApiResponse.create(t))
                }
            })
    }
}
