/*
 * Realm object holding a single image string, used as an element of StorableDisplayInfo's image
 * list.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject

open class StorableImageList : RealmObject() {
    var value = ""
}
