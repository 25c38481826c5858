/*
 * Realm record for one location: datum, latitude, longitude, and optional linked facility, display
 * and sound details.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject

open class StorableLocation : RealmObject() {
    var datum: String = ""
    var lat: Double = 0.0
    var lon: Double = 0.0
    var facilityInfo: StorableFacilityInfo? = null
    var displayInfo: StorableDisplayInfo? = null
    var soundInfo: StorableSoundInfo? = null
}
