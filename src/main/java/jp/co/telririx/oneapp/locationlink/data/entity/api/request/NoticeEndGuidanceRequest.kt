/*
 * Moshi-mapped JSON body carrying a story id and a guidance end type string.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.request

import com.squareup.moshi.Json

data class NoticeEndGuidanceRequest(
        @Json(name = "story_id")
        val storyId: String,
        @Json(name = "guide_end_type")
        val guideEndType: String
)
