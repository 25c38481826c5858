/*
 * Stores two location-notice interval values in Realm and maps them to and from
 * LoclinkServiceSetting through create and model.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject
import io.realm.annotations.RealmClass
import jp.co.telririx.oneapp.locationlink.data.datasource.realm.Storable
import jp.co.telririx.oneapp.locationlink.domain.model.LoclinkServiceSetting

@RealmClass
open class StorableLoclinkServiceSetting :
    RealmObject(), Storable<LoclinkServiceSetting> {

    /**
     * The defaults of 300 and 900 apply only to instances built directly. create always overwrites
     * both with the model's values.
     */
    var NoticeLocationInfoInterval: Int = 300
    var NoticeLocationInfoIntervalBeforeGuidance: Int = 900

    /**
     * Both arguments are Int and are passed by position, so their order must match the
     * LoclinkServiceSetting constructor. A swap would compile and would silently exchange the two
     * intervals.
     */
    override val model: LoclinkServiceSetting get() {
        return LoclinkServiceSetting(
            NoticeLocationInfoInterval,
            NoticeLocationInfoIntervalBeforeGuidance
        )
    }

    companion object {
        fun create(model: LoclinkServiceSetting): StorableLoclinkServiceSetting {
            return StorableLoclinkServiceSetting().also { setting ->
                setting.NoticeLocationInfoInterval = model.noticeLocationInfoInterval
                setting.NoticeLocationInfoIntervalBeforeGuidance =
                    model.noticeLocationInfoIntervalBeforeGuidance
            }
        }
    }
}
