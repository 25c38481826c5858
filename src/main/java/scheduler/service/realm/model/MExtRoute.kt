/*
 * Realm-stored lookup keyed by numeric search type, holding its string form and display name.
 */
package scheduler.service.realm.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MExtRoute : RealmObject() {
    @PrimaryKey
    public var search_type: Long = 0

    public var search_type_str: String = ""

    public var search_type_name: String = ""
}
