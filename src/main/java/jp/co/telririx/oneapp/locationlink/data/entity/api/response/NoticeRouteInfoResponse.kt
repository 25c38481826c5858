/*
 * Moshi model adding an optional "story_id" and an optional "content_ids" string array to the
 * overridden result code and message.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.response

import com.squareup.moshi.Json

data class NoticeRouteInfoResponse(
    @Json(name = "res_code") override val responseCode: ResponseCode,
    @Json(name = "message") override val message: String?,
    @Json(name = "story_id") val storyId: String?,
    @Json(name = "content_ids") val contentIds: Array<String>?
) : ResultInfo(responseCode, message)
