/*
 * Realm object storing a content provider's company name, empty by default.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject

/**
 * 永続化するContent Provider情報
 */
open class StorableContentProvider : RealmObject() {
    public var company: String = ""
}
