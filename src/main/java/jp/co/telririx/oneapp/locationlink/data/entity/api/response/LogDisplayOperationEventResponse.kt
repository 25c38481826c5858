/*
 * Moshi model for a result code, an optional message and an optional integer "index" list. The
 * code and message override ResultInfo's.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.response

import com.squareup.moshi.Json

data class LogDisplayOperationEventResponse(
    @Json(name = "res_code") override val responseCode: ResultInfo.ResponseCode,
    @Json(name = "message") override val message: String?,
    @Json(name = "index") val index: List<Int>?
) : ResultInfo(responseCode, message)
