/*
 * Stores an OperationEvent in Realm as a retry queue row and converts between that row and the
 * domain model. create flattens each enum to its num, and the model getter reverses this by
 * searching each enum's values for the matching num. Datum is written with the request-side
 * coordinate datum numbers, so both directions translate through LogDisplayOperationEventRequest.
 * Optional enums whose number matches nothing read back as null, but event_type must match.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.util.Date
import jp.co.telririx.oneapp.locationlink.data.datasource.realm.Storable
import jp.co.telririx.oneapp.locationlink.data.entity.api.request.LogDisplayOperationEventRequest
import jp.co.telririx.oneapp.locationlink.domain.model.OperationEvent
import jp.co.telririx.oneapp.locationlink.domain.util.LocalDate

@RealmClass
open class StorableOperationRetryQueue : RealmObject(), Storable<OperationEvent> {
    /**
     * Realm allows only one row per id, so a plain insert of an id that is already stored fails.
     */
    @PrimaryKey
    var id: String = ""

    var uuid_or_sub: String = ""

    /**
     * Holds the EventType num, and the default is InternalError's number.
     */
    var event_type: Int = OperationEvent.EventType.InternalError.num

    var event_datetime: Date = LocalDate.currentDate

    var story_id: String? = null

    var transportation_plan_no: String? = null

    var content_id: String? = null

    var action_type: Int? = null

    var action_param: Int? = null

    /**
     * Holds a request-layer datum number, not an OperationEvent.Datum num, and null or an unknown
     * number reads back as no datum.
     */
    var datum: Int? = null

    var lat: Double? = null

    var lon: Double? = null

    var setting_type: Int? = null

    var setting_value: Int? = null

    var internal_error_type: Int? = null

    var internal_error_os: Int? = null

    override val model: OperationEvent
        get() {

            // A fresh OperationEvent is built on every read, and if event_type matches no
            // EventType num, the !! makes the read throw rather than return null.
            return OperationEvent(
                id = this.id,
                uuidOrSub = this.uuid_or_sub,
                eventType = OperationEvent.EventType.values().firstOrNull { it.num == this.event_type }!!,
                eventDatetime = this.event_datetime,
                storyId = this.story_id,
                transportationPlanNo = this.transportation_plan_no,
                contentId = this.content_id,
                actionType = this.action_type,
                actionParam = this.action_param,
                datum = when (this.datum) {
                    LogDisplayOperationEventRequest.Event.Coordinate.Datum.Tokyo.num -> OperationEvent.Datum.Tokyo
                    LogDisplayOperationEventRequest.Event.Coordinate.Datum.WGS84.num -> OperationEvent.Datum.WGS84
                    else -> null
                },
                lat = this.lat,
                lon = this.lon,
                settingType = OperationEvent.SettingType.values()
                    .firstOrNull { it.num == this.setting_type },
                settingValue = OperationEvent.SettingValue.values()
                    .firstOrNull { it.num == this.setting_value },
                internalErrorType = OperationEvent.InternalErrorType.values()
                    .firstOrNull { it.num == this.internal_error_type },
                internalErrorOS = OperationEvent.InternalErrorOs.values()
                    .firstOrNull { it.num == this.internal_error_os }
            )
        }

    companion object {
        /**
         * The result is unmanaged and reaches Realm only when the caller copies it in during a
         * write transaction.
         */
        fun create(model: OperationEvent): StorableOperationRetryQueue {
            return StorableOperationRetryQueue().apply {
                id = model.id
                uuid_or_sub = model.uuidOrSub
                event_type = model.eventType.num
                event_datetime = model.eventDatetime
                story_id = model.storyId
                transportation_plan_no = model.transportationPlanNo
                content_id = model.contentId
                action_type = model.actionType
                action_param = model.actionParam
                // The else branch covers a null datum, which is stored as null.
                datum = when (model.datum) {
                    OperationEvent.Datum.Tokyo -> LogDisplayOperationEventRequest.Event.Coordinate.Datum.Tokyo.num
                    OperationEvent.Datum.WGS84 -> LogDisplayOperationEventRequest.Event.Coordinate.Datum.WGS84.num
                    else -> null
                }
                lat = model.lat
                lon = model.lon
                // Each optional enum is stored as its num, or as null when absent, which matches
                // the getter's firstOrNull lookups.
                setting_type = model.settingType?.num
                setting_value = model.settingValue?.num
                internal_error_type = model.internalErrorType?.num
                internal_error_os = model.internalErrorOS?.num
            }
        }
    }
}
