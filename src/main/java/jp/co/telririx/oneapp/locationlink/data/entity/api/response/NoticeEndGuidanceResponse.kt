/*
 * Moshi model holding only the "res_code" result and the optional "message", both overriding the
 * ResultInfo properties.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.response

import com.squareup.moshi.Json

data class NoticeEndGuidanceResponse(
    @Json(name = "res_code") override val responseCode: ResultInfo.ResponseCode,
    @Json(name = "message") override val message: String?
) : ResultInfo(responseCode, message)
