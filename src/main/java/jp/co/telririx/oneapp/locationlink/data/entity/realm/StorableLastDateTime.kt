/*
 * Stores four nullable timestamps in Realm and converts them to and from the LastDateTime domain
 * model. create copies each model field into a new, not-yet-managed object, and model rebuilds a
 * LastDateTime from the stored fields. A round trip through both therefore keeps all four values,
 * including nulls.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject
import io.realm.annotations.RealmClass
import java.util.Date
import jp.co.telririx.oneapp.locationlink.data.datasource.realm.Storable
import jp.co.telririx.oneapp.locationlink.domain.model.LastDateTime

@RealmClass
open class StorableLastDateTime : RealmObject(), Storable<LastDateTime> {
    var UpdateLoclinkSettingLastDateTime: Date? = null
    var NoticeLocationInfoLastDateTime: Date? = null
    var DeleteContentsLastDateTime: Date? = null
    var OperationRetryLastDateTime: Date? = null

    /**
     * Fields are passed by position, so their order must match the LastDateTime constructor. All
     * four are Date?, so swapping two would still compile and would silently mix up the
     * timestamps.
     */
    override val model: LastDateTime get() {
        return LastDateTime(
            UpdateLoclinkSettingLastDateTime,
            NoticeLocationInfoLastDateTime,
            DeleteContentsLastDateTime,
            OperationRetryLastDateTime
        )
    }

    companion object {
        fun create(model: LastDateTime): StorableLastDateTime {
            return StorableLastDateTime().also { time ->
                time.UpdateLoclinkSettingLastDateTime = model.updateLoclinkSettingLastDateTime
                time.NoticeLocationInfoLastDateTime = model.noticeLocationInfoLastDateTime
                time.DeleteContentsLastDateTime = model.deleteContentsLastDateTime
                time.OperationRetryLastDateTime = model.operationRetryLastDateTime
            }
        }
    }
}
