/*
 * Realm-stored calendar settings keyed by a numeric id and tied to a member by a string id; most
 * settings are nullable and stay null until set.
 */
package scheduler.service.realm.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class TCalendar : RealmObject() {
    @PrimaryKey
    public var id: Long = 0

    public var member_id: String = ""

    public var calendar_name: String = ""

    public var calendar_kbn: Int = 1

    public var memo: String? = null

    /**
     * These Boolean? flags have three states: null means never set, which is distinct from false.
     */
    public var main_flg: Boolean? = null

    public var start_time: String? = null

    public var end_time: String? = null

    public var notice_flg: Boolean? = null

    public var show_plan_creator_flg: Boolean? = null
    public var overlap_registrable_flg: Boolean? = null
}
