/*
 * Keeps OperationEvent records queued in Realm for retry and trims that queue. Events are added
 * one at a time. They are read back oldest first in batches of up to 1000 for one key, then
 * deleted by id once handled. The queue is pruned either by removing other keys or by removing
 * events older than 720 hours. Every method works inside use{} on realmInstance and converts rows
 * to models before it closes, and every delete runs in a write transaction.
 */
package jp.co.telririx.oneapp.locationlink.data.repository

import io.realm.Sort

import java.util.Calendar

import jp.co.telririx.oneapp.locationlink.data.datasource.realm.RealmDataSource
import jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableOperationRetryQueue
import jp.co.telririx.oneapp.locationlink.domain.model.OperationEvent
import jp.co.telririx.oneapp.locationlink.domain.util.LocalDate
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class OperationRetryQueueRepository {
    private val dataSource = RealmDataSource<StorableOperationRetryQueue>()
    val TAG: String
        get() = "OperationRetryQueueRepository"
    /**
     * Returns every queued event, whatever its key.
     */
    fun getAll(): List<OperationEvent>? {
        return dataSource.realmInstance.use { realm ->
            val outboxItems = realm.where(StorableOperationRetryQueue::class.java).findAll()
            outboxItems?.map { it.model }
        }
    }

    fun insertOrUpdate(item: OperationEvent) {
        dataSource.insertOrUpdate(StorableOperationRetryQueue.create(item))
        LogUtil.d(TAG, "リトライキュー追加：$item")
    }

    /**
     * Filters by key, sorts ascending by event_datetime and caps the result at 1000. Events beyond
     * the first 1000 are only returned after earlier ones are deleted.
     */
    fun getOlderEventDate(uuidOrSub: String): List<OperationEvent> {
        return dataSource.realmInstance.use { realm ->
            val outboxItems = realm
                .where(StorableOperationRetryQueue::class.java)
                .equalTo("uuid_or_sub", uuidOrSub)
                .sort(
                    "event_datetime",
                    Sort.ASCENDING
                )
                .limit(1000)
                .findAll()
            outboxItems.map {
                LogUtil.d(TAG, "リトライキュー取得：${it.model}")
                it.model
            }
        }
    }

    /**
     * Looks up each event by id inside a single transaction and deletes it. An id with no matching
     * row is skipped.
     */
    fun deleteTargetRetryQueue(retryQueueList: List<OperationEvent>) {
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction {
                for (retryQueue in retryQueueList) {
                    val targetRetryQueue = realm
                        .where(StorableOperationRetryQueue::class.java)
                        .equalTo("id", retryQueue.id)
                        .findFirst()
                    LogUtil.d(TAG, "リトライキュー削除前：$targetRetryQueue")
                    targetRetryQueue?.deleteFromRealm()
                    LogUtil.d(TAG, "リトライキュー削除後：$targetRetryQueue")
                }
            }
        }
    }

    /**
     * Deletes every queued event whose uuid_or_sub differs from the given one, so only events for
     * that key remain.
     */
    fun deleteNotEqualUuidOrSub(uuidOrSub: String) {
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction {
                val targetRetryQueue = realm
                    .where(StorableOperationRetryQueue::class.java)
                    .notEqualTo("uuid_or_sub", uuidOrSub)
                    .findAll()
                LogUtil.d(TAG, "リトライキュー削除前対象UUID：$uuidOrSub")
                LogUtil.d(TAG, "リトライキュー削除前：$targetRetryQueue")
                targetRetryQueue?.deleteAllFromRealm()
                LogUtil.d(TAG, "リトライキュー削除後：$targetRetryQueue")
            }
        }
    }

    /**
     * The cutoff is LocalDate's current date minus 720 hours, which is 30 days. For example, a
     * current time of the 31st at 12:00 gives a cutoff of the 1st at 12:00. Because lessThan is
     * strict, an event stamped exactly at the cutoff is kept.
     */
    fun deleteOlderEventDate() {
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction {
                val calendar = Calendar.getInstance()
                calendar.time = LocalDate.getCurrentDate()
                // Events older than 720 hours are removed
                calendar.add(Calendar.HOUR, -720)
                val deleteDate = calendar.time
                val targetRetryQueue = realm
                    .where(StorableOperationRetryQueue::class.java)
                    .lessThan("event_datetime", deleteDate)
                    .findAll()
                LogUtil.d(TAG, "リトライキュー削除日：$deleteDate")
                LogUtil.d(TAG, "リトライキュー削除前：$targetRetryQueue")
                targetRetryQueue?.deleteAllFromRealm()
                LogUtil.d(TAG, "リトライキュー削除後：$targetRetryQueue")
            }
        }
    }
}
