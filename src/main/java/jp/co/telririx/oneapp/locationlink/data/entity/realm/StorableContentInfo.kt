/*
 * Realm object linking stored content to its optional location details.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject

/**
 * 永続化するContent Info情報
 */
open class StorableContentInfo : RealmObject() {
    public var location: StorableLocation? = null
}
