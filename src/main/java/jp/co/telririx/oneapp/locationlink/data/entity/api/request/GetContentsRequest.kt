/*
 * Request body for fetching contents; Moshi maps each field to its snake_case JSON key, and
 * storyId and uuid may be null.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.request

import com.squareup.moshi.Json

data class GetContentsRequest(
    @Json(name = "story_id")
    val storyId: String?,
    @Json(name = "content_ids")
    val contentIds: Array<String>,
    @Json(name = "received_content_ids")
    val receivedContentIds: Array<String>,
    @Json(name = "uuid")
    val uuid: String?,
) {
}
