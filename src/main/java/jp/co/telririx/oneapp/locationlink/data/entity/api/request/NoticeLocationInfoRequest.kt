/*
 * Describes the JSON body of a location report, with Kotlin property names mapped to snake_case
 * keys through Moshi's @Json annotations; the request nests a location (a coordinate plus optional
 * link data) and a set of optional content flags.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.request

import com.squareup.moshi.Json

/**
 * Only currentLocationInfo and locationLastUpdateTime are required; the story id, content
 * condition and uuid may each be null.
 */
data class NoticeLocationInfoRequest(
    @Json(name = "story_id") val storyId: String?,

    @Json(name = "contents_condition") val contentsCondition: ContentsCondition?,

    @Json(name = "current_location_info") val currentLocationInfo: LocationInfo,

    @Json(name = "location_last_update_time") val locationLastUpdateTime: String,
    @Json(name = "uuid") val uuid: String?
) {
    data class LocationInfo(
        @Json(name = "coordinate") val coordinate: Coordinate,
        @Json(name = "linkid_data") val linkidData: LinkidData?
    ) {
        /**
         * The latitude and longitude properties are written under the short keys "lat" and "lon",
         * together with a datum string.
         */
        data class Coordinate(
            @Json(name = "datum") val datum: String,
            @Json(name = "lat") val latitude: Double,
            @Json(name = "lon") val longitude: Double
        )

        /**
         * Level is the only nullable field in this block; every other field must be supplied.
         */
        data class LinkidData(
            @Json(name = "format") val format: String,
            @Json(name = "version") val version: Int,
            @Json(name = "level") val level: Int?,
            @Json(name = "region_code") val regionCode: Int,
            @Json(name = "linkid") val linkid: Int,
            @Json(name = "link_diff") val linkDiff: Int,
            @Json(name = "direction") val direction: String
        )
    }

    /**
     * Each flag is a nullable Boolean, so it can be true, false or left null.
     */
    data class ContentsCondition(
        @Json(name = "charging_spot") val chargingSpot: Boolean?,
        @Json(name = "sapa_recommendation") val sapaRecommendation: Boolean?,
        @Json(name = "destination_congestion") val destinationCongestion: Boolean?,
        @Json(name = "destination_event") val destinationEvent: Boolean?,
        @Json(name = "leisure_related") val leisureRelated: Boolean?,
        @Json(name = "construction_banner_routeview") val constructionBannerRouteview: Boolean?,
        @Json(name = "construction_banner_parking") val constructionBannerParking: Boolean?
    )
}
