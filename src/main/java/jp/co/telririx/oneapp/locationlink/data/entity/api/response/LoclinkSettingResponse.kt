/*
 * Moshi model for a response whose "LoclinkSetting" object holds two integer intervals. It passes
 * null for the base result code and message.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.response

import com.squareup.moshi.Json

data class LoclinkSettingResponse(
    @Json(name = "LoclinkSetting") val loclinkSetting: LoclinkSetting
) : ResultInfo(null, null) {
    /**
     * Holds the regular notice interval and the interval used before guidance, under the JSON keys
     * shown.
     */
    data class LoclinkSetting(
        @Json(name = "NoticeLocationInfoInterval") val noticeLocationInfoInterval: Int,
        @Json(name = "NoticeLocationInfoIntervalBeforeGuidance") val noticeLocationInfoIntervalBeforeGuidance: Int
    )
}
