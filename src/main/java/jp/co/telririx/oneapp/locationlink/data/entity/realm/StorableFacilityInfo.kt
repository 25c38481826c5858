/*
 * Realm-stored facility name, address and telephone; every field is nullable.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject

open class StorableFacilityInfo : RealmObject() {
    var name: String? = null
    var address: String? = null
    var tel: String? = null
}
