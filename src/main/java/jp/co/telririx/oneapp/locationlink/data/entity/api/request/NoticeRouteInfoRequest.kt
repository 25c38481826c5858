/*
 * Describes the JSON body of a route-information notice request, serialized with Moshi, where each
 * @Json name sets the key written on the wire. The nested types carry the user's device, a set of
 * content flags and a vehicle type. Both enums keep their wire string twice, as the @Json name and
 * as the StringEnum value, so the two must stay equal.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.request

import com.squareup.moshi.Json
import jp.co.telririx.oneapp.locationlink.domain.util.StringEnum

/**
 * Only storyId and vehicleDiv may be null; the other four properties must always be supplied.
 */
data class NoticeRouteInfoRequest(
        @Json(name = "story_id")
        val storyId: String?,
        @Json(name = "vehicle_type")
        val vehicleDiv: VehicleType?,
        @Json(name = "user_info")
        val userInfo: UserInfo,
        @Json(name = "contents_condition")
        val contentsCondition: ContentsCondition,
        @Json(name = "route_search_event")
        val routeSearchEvent: String,
        @Json(name = "transportation_plan_no")
        val transportationPlanNo: String) {

    data class UserInfo(
            @Json(name = "terminal_device")
            val userDevice: UserDevice?) {

        enum class UserDevice(override val value: String) : StringEnum {

            @Json(name = "smartphone")
            Smartphone("smartphone"),
            @Json(name = "vehicle")
            Vehicle("vehicle")
        }
    }

    /**
     * Every flag is a nullable Boolean, so each one can be true, false or unset.
     */
    data class ContentsCondition(
            @Json(name = "charging_spot")
            val chargingSpot: Boolean?,
            @Json(name = "sapa_recomendation")
            val sapaRecommendation: Boolean?,
            @Json(name = "destination_cogestion")
            val destinationCogestion: Boolean?,
            @Json(name = "destination_event")
            val destinationEvent: Boolean?,
            @Json(name = "leisure_related")
            val leisureRelated: Boolean?,
            @Json(name = "construction_banner_routeview")
            val constructionBannerRouteview: Boolean?,
            @Json(name = "construction_banner_parking")
            val constructionBannerParking: Boolean?
    )

    enum class VehicleType(override val value: String) : StringEnum {

        /**
         * Vehicle type is sent as the string "0" or "1", not as a JSON number.
         */
        @Json(name = "0")
        Other("0"),
        @Json(name = "1")
        BEV("1")
    }

}
