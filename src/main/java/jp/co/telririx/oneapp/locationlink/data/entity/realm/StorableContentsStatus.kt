/*
 * Stores when a content was last displayed, keyed by content id, and converts to and from the
 * domain ContentsStatus model.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import java.util.Date
import jp.co.telririx.oneapp.locationlink.data.datasource.realm.Storable
import jp.co.telririx.oneapp.locationlink.domain.model.ContentsStatus
import jp.co.telririx.oneapp.locationlink.domain.util.LocalDate

/**
 * コンテンツの状態 Realmオブジェクト
 */
@RealmClass
open class StorableContentsStatus() : RealmObject(), Storable<ContentsStatus> {
    companion object {
        fun create(model: ContentsStatus): StorableContentsStatus {
            return StorableContentsStatus().apply {
                content_id = model.contentId
                last_displayed_datetime = model.lastDisplayedDatetime
            }
        }
    }

    /**
     * Primary key, so there is one status per content id.
     */
    @PrimaryKey
    public var content_id: String = ""

    /**
     * The default comes from LocalDate.currentDate, and create overwrites it with the model's
     * time.
     */
    public var last_displayed_datetime: Date = LocalDate.currentDate

    /**
     * Builds a new ContentsStatus from the two stored fields on each read.
     */
    override val model: ContentsStatus get() {
        return ContentsStatus(
            contentId = content_id,
            lastDisplayedDatetime = last_displayed_datetime
        )
    }
}
