/*
 * Device registration response that reports errors through SchedulerError.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

import com.squareup.moshi.Json

import jp.co.telririx.tlbsapp.SchedulerConst

data class ResponseRegisterDevice(
    @Json(name = "ResCode")
    val responseCode: String,
    @Json(name = "Message")
    val message: String?
) : SchedulerError {
    /**
     * Any code not equal to the Success constant's value counts as an error.
     */
    override fun isError(): Boolean {
        return responseCode != SchedulerConst.SchedulerResponseCode.Success.value
    }
}
