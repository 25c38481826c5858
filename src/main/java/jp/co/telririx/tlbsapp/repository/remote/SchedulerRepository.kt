/*
 * Registers the device with a scheduler API through one blocking Retrofit call and maps the
 * outcome to an ApiResponse. The endpoint URL and API key come from the service key list. The
 * reply is checked for status, content type and body before success is returned, and any thrown
 * exception becomes an error response.
 */
package jp.co.telririx.tlbsapp.repository.remote

import android.util.Log
import jp.co.telririx.tlbsapp.repository.local.getServiceKeyList
import jp.co.telririx.tlbsapp.repository.remote.model.EConnectError
import jp.co.telririx.tlbsapp.repository.remote.model.RequestRegisterDevice
import jp.co.telririx.tlbsapp.repository.remote.model.ResponseRegisterDevice
import jp.co.telririx.tlbsapp.repository.remote.model.SchedulerError
import kotlin.reflect.full.superclasses
import kotlin.reflect.jvm.jvmName
import retrofit2.Response

class SchedulerRepository {

    private val TAG = this::class.jvmName

    private var schedulerService: SchedulerService = SchedulerServiceProvider.provideHttpServiceForJSON()

    /**
     * The call uses execute(), which blocks until the server replies, so this method must be
     * called off the main thread.
     */
    fun registerDevice(endPointId:String, userId:String, userType:String): ApiResponse<ResponseRegisterDevice> {
        Log.d(TAG, "request register device api")
        return try {
            val response: Response<ResponseRegisterDevice> =
                    schedulerService.register(getServiceKeyList().RegisterDeviceURL, getServiceKeyList().TcsnsApiKeyUsEast, RequestRegisterDevice(endPointId, userId, userType)).execute()

            // This looks at direct supertypes only. If ResponseRegisterDevice extends
            // EConnectError, checking is left to createEConnectResponse instead of the checks
            // below.
            val hasErrorField = (ResponseRegisterDevice::class).superclasses.contains(EConnectError::class)
            if (hasErrorField) {
                ApiResponse.createEConnectResponse(response)
            } else {
                if (response.code() != 200) {
                    ApiErrorResponse("tlbs_err_msg0001")
                } else {
                    // The header must equal application/json exactly. A value with a charset
                    // parameter, such as application/json; charset=utf-8, gives tlbs_err_msg0002.
                    val contentType = response.headers()["content-type"]
                    if (contentType != "application/json") {
                        ApiErrorResponse("tlbs_err_msg0002")
                    } else {
                        when (val body = response.body()) {
                            null -> {
                                ApiErrorResponse("tlbs_err_msg0002")
                            }
                            is SchedulerError -> {
                                // A body that parses but reports an error is treated like an
                                // unusable body.
                                if (body.isError()) {
                                    ApiErrorResponse("tlbs_err_msg0002")
                                } else {
                                    ApiSuccessResponse(body)
                                }
                            }
                            else -> {
                                ApiSuccessResponse(body)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Network and conversion failures thrown by execute() land here.
            Log.e(TAG, "request register device api: error=" + e.message)
            ApiResponse.create(e)
        }
    }

}
