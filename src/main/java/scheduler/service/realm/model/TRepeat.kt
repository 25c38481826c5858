package scheduler.service.realm.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Repeatデータ
 */
open class TRepeat : RealmObject() {

    // 識別ID
    @PrimaryKey
    var id: Long = 0

    // 繰り返し開始日付(yyyymmdd)
    var start_date: Int = 0

    // 繰り返し終了日付(yyyymmdd)
    var end_date: Int = 0

    // 繰り返し種別
    var repeat_type: Int = 0
}
