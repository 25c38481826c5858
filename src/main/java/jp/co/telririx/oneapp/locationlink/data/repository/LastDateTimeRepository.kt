/*
 * Keeps the last run time of several periodic tasks in a Realm record and uses it to gate each
 * task by an interval. Reads take the first stored record. Writes delete the old record and insert
 * a new storable. update removes all records, while the other writers remove only the first one. A
 * TypeKeys value names the storable field that is changed by reflection. getAndUpdateOlderDate
 * checks the interval and stamps the time, and updateOlderDate returns only its flag.
 */
package jp.co.telririx.oneapp.locationlink.data.repository

import java.util.Date

import jp.co.telririx.oneapp.locationlink.data.datasource.realm.RealmDataSource
import jp.co.telririx.oneapp.locationlink.data.entity.realm.StorableLastDateTime
import jp.co.telririx.oneapp.locationlink.domain.model.LastDateTime
import jp.co.telririx.oneapp.locationlink.domain.util.LocalDate
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class LastDateTimeRepository {

    private val dataSource = RealmDataSource<StorableLastDateTime>()
    val TAG: String
        get() = "LastDateTimeRepository"

    /**
     * Returns null when no record has been stored yet.
     */
    fun getLastDateTime(): LastDateTime? = dataSource.realmInstance.use {
        val time = it.where(StorableLastDateTime::class.java).findFirst()
        LogUtil.d(TAG, "前回日取得:${time?.model}")
        time?.model
    }

    fun update(item: LastDateTime) {
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction {
                val results = it.where(StorableLastDateTime::class.java).findAll()
                LogUtil.d(TAG, "前回日 更新前:$results")
                // All existing records go before the insert, so the new one is the only record
                // afterwards.
                results.deleteAllFromRealm()
                it.insertOrUpdate(StorableLastDateTime.create(item))
                LogUtil.d(TAG, "前回日 更新後:$results")
            }
        }
    }

    fun updateNullDate(key: TypeKeys) {
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction {
                val time = it.where(StorableLastDateTime::class.java).findFirst()
                LogUtil.d(TAG, "前回日 更新前(" + key.fieldName + "):" + time)
                // The copy is built from the stored model, or from an empty LastDateTime when no
                // record exists. Only the key's field is then cleared on it.
                val model = time?.let { value ->
                    StorableLastDateTime.create(value.model)
                } ?: StorableLastDateTime.create(LastDateTime())

                // fieldName と同名のフィールドをリフレクションで null にする
                val field = model.javaClass.getDeclaredField(key.fieldName)
                field.isAccessible = true
                field.set(model, null)
                // Only the first record is deleted before the new one is inserted.
                time?.deleteFromRealm()
                it.insertOrUpdate(model)
                LogUtil.d(TAG, "前回日 更新後(" + key.fieldName + "):" + time)
            }
        }
    }

    /**
     * Returns a pair of whether the key's time was stamped now and the time stored before the
     * call. Example: with intervalSec 3600, if compareTime gives 1800, nothing is written and the
     * result is (false, stored time). If it gives 4000, or no time is stored, the field is set to
     * the current date and the result is (true, previous time or null).
     */
    fun getAndUpdateOlderDate(key: TypeKeys, intervalSec: Int): Pair<Boolean, Date?> {
        var isUpdate = false
        var preDate: Date? = null
        dataSource.realmInstance.use { realm ->
            realm.executeTransaction {
                val time = it.where(StorableLastDateTime::class.java).findFirst()
                val currentDate = LocalDate.getCurrentDate()

                LogUtil.d(TAG, "前回日 更新前(" + key.fieldName + "):" + time)
                // The when is exhaustive over TypeKeys, so any new constant needs a branch here.
                preDate = when (key) {
                    TypeKeys.updateLoclinkSetting -> time?.UpdateLoclinkSettingLastDateTime
                    TypeKeys.noticeLocationInfo -> time?.NoticeLocationInfoLastDateTime
                    TypeKeys.deleteContents -> time?.DeleteContentsLastDateTime
                    TypeKeys.operationRetry -> time?.OperationRetryLastDateTime
                }
                var timeDiffSec: Long? = null
                preDate?.let { value ->
                    timeDiffSec = LocalDate.compareTime(currentDate, value)
                }

                // The labelled run lets return@stop_process skip the write while the transaction
                // still completes without changes.
                run stop_process@{
                    LogUtil.d(TAG, "前回日名:" + key.fieldName)
                    LogUtil.d(TAG, "前回実行時間からの経過時間:$timeDiffSec")
                    LogUtil.d(TAG, "実行間隔:$intervalSec")
                    timeDiffSec?.let {
                        // Any difference below intervalSec skips the write, and that includes a
                        // negative one.
                        if (it < intervalSec) {
                            return@stop_process
                        }
                    }

                    val model = time?.let { value ->
                        StorableLastDateTime.create(value.model)
                    } ?: StorableLastDateTime.create(LastDateTime())

                    // fieldName と同名のフィールドをリフレクションで現在日時にする
                    val field = model.javaClass.getDeclaredField(key.fieldName)
                    field.isAccessible = true
                    field.set(model, currentDate)
                    time?.deleteFromRealm()
                    it.insertOrUpdate(model)
                    isUpdate = true
                }
            }
        }

        // isUpdate and preDate are assigned inside the transaction lambda and read only after use
        // has returned.
        LogUtil.d(TAG, "isUpdate:$isUpdate")
        return Pair(isUpdate, preDate)
    }

    // 前回日を更新する
    // @return true 更新した, false 更新していない
    fun updateOlderDate(key: TypeKeys, intervalSec: Int): Boolean {
        return this.getAndUpdateOlderDate(key, intervalSec).first
    }

    /**
     * Each fieldName must equal a declared field of StorableLastDateTime, because getDeclaredField
     * looks it up at runtime and throws NoSuchFieldException otherwise.
     */
    enum class TypeKeys(
        val fieldName: String
    ) {
        updateLoclinkSetting("UpdateLoclinkSettingLastDateTime"),
        noticeLocationInfo("NoticeLocationInfoLastDateTime"),
        deleteContents("DeleteContentsLastDateTime"),
        operationRetry("OperationRetryLastDateTime"),
    }
}
