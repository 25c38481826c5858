/*
 * Defines the JSON body, mapped with Moshi, that reports display and operation events: an optional
 * top-level story id plus an array of events. The @Json annotations map each property to a
 * snake_case key.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.api.request

import com.squareup.moshi.Json

/**
 * The property named contentIds is written under the "events" key. Because it is an Array, the
 * generated equals and hashCode compare it by reference, not by its elements.
 */
data class LogDisplayOperationEventRequest (
        @Json(name = "story_id")
        val storyId : String?,

        @Json(name = "events")
        val contentIds : Array<Event>){

        /**
         * Only eventType and eventDatetime are non-null. Every other field is nullable.
         */
        data class Event (
                @Json(name = "event_type")
                val eventType : Int,

                @Json(name = "event_datetime")
                val eventDatetime : String,

                @Json(name = "story_id")
                val storyId : String?,

                @Json(name = "transportation_plan_no")
                val transportationPlanNo : String?,

                @Json(name = "content_id")
                val contentId : String?,

                @Json(name = "action_type")
                val actionType : Int?,

                @Json(name = "action_param")
                val actionParam : Int?,

                @Json(name = "coordinate")
                val coordinate : Coordinate?,

                @Json(name = "setting_type")
                val settingType : Int?,

                @Json(name = "setting_value")
                val settingValue : Int?,

                @Json(name = "internal_error_type")
                val internalErrorType : Int?,

                @Json(name = "internal_error_os")
                val internalErrorOS : Int?) {

                data class Coordinate(
                        @Json(name = "datum")
                        val datum : Int?,
                        @Json(name = "lat")
                        val lat : Double?,
                        @Json(name = "lon")
                        val lon : Double?) {

                        /**
                         * Coordinate.datum is declared as a plain Int rather than this enum, so
                         * the value that fits there is a constant's num.
                         */
                        public enum class Datum(val num : Int) {
                            Tokyo(1),
                            WGS84(2)
                        }
                }
            }
}
