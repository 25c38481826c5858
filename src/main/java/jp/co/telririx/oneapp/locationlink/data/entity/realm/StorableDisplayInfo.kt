/*
 * Realm-stored display content for a location: optional text fields, an icon, an external link and
 * a list of image entries.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmList
import io.realm.RealmObject

open class StorableDisplayInfo : RealmObject() {
    var icon: String? = null
    var image = RealmList<StorableImageList>()
    var title: String? = null
    var subtitle: String? = null
    var caption: String? = null
    var advertisement: String? = null
    var external_link: String? = null
}
