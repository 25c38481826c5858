/*
 * Realm-stored holiday name keyed by calendar date, so each date holds one row.
 */
package scheduler.service.realm.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MHoliday : RealmObject() {

    @PrimaryKey
    public var calendar_date: String? = null
    public var holiday_name_jp: String? = null
}
