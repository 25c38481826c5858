/*
 * Realm-stored movement entry tied to a calendar by calendar_id and optionally to a plan, with Int
 * start and end dates and times, departure and destination places, and transport settings. clone
 * builds a fresh unmanaged TMove field by field, giving a detached copy that can be edited outside
 * a Realm transaction.
 */
package scheduler.service.realm.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class TMove : RealmObject() {

    @PrimaryKey
    public var id: Long = 0

    public var calendar_id: Long = 0
    public var registrant: String = ""
    /**
     * Nullable, unlike calendar_id, so a move can exist without a plan id.
     */
    public var plan_id: Long? = null
    public var subject: String = ""
    public var calc_flg: Int? = null
    public var start_date: Int = 0
    public var start_time: Int = 0
    public var end_date: Int = 0
    public var end_time: Int = 0
    public var departure_name: String? = null
    /**
     * Coordinates are held as strings rather than numbers, so callers must parse them; null means
     * no value.
     */
    public var departure_lat: String? = null
    public var departure_lng: String? = null
    public var departure_address: String? = null
    public var departure_calc_latlng_flg: Boolean? = null
    public var destination_name: String? = null
    public var destination_lat: String? = null
    public var destination_lng: String? = null
    public var destination_address: String? = null
    public var destination_calc_latlng_flg: Boolean? = null
    public var movement_plan: String? = null
    public var memo: String? = null
    public var transportation: Int = 4
    public var search_type: Int = 1
    /**
     * Charge is stored as text and defaults to "0", so it is never null.
     */
    public var total_charge: String = "0"
    public var stop_point_flg: Boolean = false

    public var alert_move: Int = 0

    public var push_move_no: String? = null

    public var push_travel_flg: Boolean? = null
    public var push_travel_time: String? = null

    public var reroute_move_flg: Boolean? = null;

    // Copies the fields into a new unmanaged instance; alert_move, push_move_no and reroute_move_flg are not copied
    public fun clone(): TMove {
        // Built with the constructor, so the copy is unmanaged even when this instance is managed,
        // and edits to it do not reach the database until it is written back.
        val tMove = TMove()
        tMove.id = id
        tMove.calendar_id = calendar_id
        tMove.registrant = registrant
        tMove.plan_id = plan_id
        tMove.subject = subject
        tMove.calc_flg = calc_flg
        tMove.start_date = start_date
        tMove.start_time = start_time
        tMove.end_date = end_date
        tMove.end_time = end_time
        tMove.departure_name = departure_name
        tMove.departure_lat = departure_lat
        tMove.departure_lng = departure_lng
        tMove.departure_address = departure_address
        tMove.departure_calc_latlng_flg = departure_calc_latlng_flg
        tMove.destination_name = destination_name
        tMove.destination_lat = destination_lat
        tMove.destination_lng = destination_lng
        tMove.destination_address = destination_address
        tMove.destination_calc_latlng_flg = destination_calc_latlng_flg
        tMove.movement_plan = movement_plan
        tMove.memo = memo
        tMove.transportation = transportation
        tMove.search_type = search_type
        tMove.total_charge = total_charge
        tMove.stop_point_flg = stop_point_flg
        // The skipped fields keep their defaults in the copy, so alert_move is 0 and push_move_no
        // and reroute_move_flg are null.
        tMove.push_travel_flg = push_travel_flg
        tMove.push_travel_time = push_travel_time

        return tMove
    }
}
