/*
 * Holds a start and end Date as a Realm object, with both defaulting to LocalDate.currentDate.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject
import java.util.Date
import jp.co.telririx.oneapp.locationlink.domain.util.LocalDate

open class StorablePublicationPeriod : RealmObject() {
    var start: Date = LocalDate.currentDate

    var end: Date = LocalDate.currentDate
}
