/*
 * Plain Realm object holding optional guidance and notification sound strings.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject

open class StorableSoundInfo : RealmObject() {
    var guidance: String? = null

    var notification_sound: String? = null
}
