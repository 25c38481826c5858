/*
 * Realm object holding a single content id string, with no primary key.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject

/**
 * content id Realmオブジェクト
 */
open class StorableContentId() : RealmObject() {
    public var content_id: String = ""
}
