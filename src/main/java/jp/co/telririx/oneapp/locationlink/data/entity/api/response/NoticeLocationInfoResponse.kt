/*
 * Moshi model adding an optional "content_ids" string list to the result code and message it
 * overrides from ResultInfo.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.response

import com.squareup.moshi.Json

data class NoticeLocationInfoResponse(
    @Json(name = "res_code") override val responseCode: ResultInfo.ResponseCode,
    @Json(name = "message") override val message: String?,
    @Json(name = "content_ids") val contentIds: List<String>?
) : ResultInfo(responseCode, message)
