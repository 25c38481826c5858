/*
 * Plain Realm object holding a service name and an optional UI template.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject

open class StorableServiceInfo : RealmObject() {
    var service_name: String = ""

    var ui_template: String? = null
}
