/*
 * Stores per-content status records in Realm, keyed by content_id. It reads one content's last
 * displayed time, writes a status built from a domain ContentsStatus, and removes a content's
 * records. Each method opens the realm inside use, so it is closed when the block ends, and writes
 * run in executeTransaction.
 */
package jp.co.telririx.oneapp.locationlink.data.repository

import java.util.Date

import jp.co.telririx.oneapp.locationlink.data.datasource.realm.RealmDataSource
import jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableContentsStatus
import jp.co.telririx.oneapp.locationlink.domain.model.ContentsStatus
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class ContentsStatusRepository {

    private val dataSource = RealmDataSource<StorableContentsStatus>()

    val TAG: String
        get() = "ContentsStatusRepository"

    /**
     * Returns null when no record matches contentId, and also when the matched model has no last
     * displayed time.
     */
    fun getLastDisplayedDatetime(contentId: String): Date? = dataSource.realmInstance.use { realm ->
        realm.where(StorableContentsStatus::class.java).equalTo(StorableContentsStatus::content_id.name, contentId).findFirst()?.model?.lastDisplayedDatetime
    }

    fun update(item: ContentsStatus) {
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction {
                it.insertOrUpdate(StorableContentsStatus.create(item))
            }
        }
    }

    fun delete(contentId: String) {
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction {
                // findAll matches every record with this content_id, so duplicates are all
                // removed, and an empty result deletes nothing.
                val results = it.where(StorableContentsStatus::class.java).equalTo(StorableContentsStatus::content_id.name, contentId).findAll()
                results?.deleteAllFromRealm()
                LogUtil.d(TAG, "コンテンツ状態削除")
            }
        }
    }

}
