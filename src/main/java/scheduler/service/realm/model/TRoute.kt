package scheduler.service.realm.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Routeデータ
 */
open class TRoute : RealmObject() {

    // 識別ID
    @PrimaryKey
    var index: Long = 0

    // 経路探索種別
    var search_type: Long = 0

    // 経路探索種別名
    var search_type_name: String = ""
}
