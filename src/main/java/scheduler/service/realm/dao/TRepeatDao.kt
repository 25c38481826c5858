/*
 * Deletes, finds and copies fields of TRepeat rows in a Realm supplied by the caller. Deletes take
 * their ids from either a JSON array or a list. The list form runs every lookup and delete in one
 * transaction, so either all rows found are removed or none are.
 */
package scheduler.service.realm.dao

import io.realm.Realm
import io.realm.RealmResults

import org.json.JSONArray

import scheduler.service.realm.model.TRepeat
import scheduler.service.utils.LogUtils

class TRepeatDao(private val realm: Realm) {

    /**
     * 指定されたJsonArrayのidをもつTRepeatを削除する。
     */
    fun delRepeatDataByJsonArray(delIds: JSONArray?){
        // A null array does nothing. Errors are logged, not rethrown.
        if (delIds == null) {
            return
        }

        try {
            val ls: Array<Long> = Array(delIds.length()) { i -> delIds.getLong(i) }
            val results = realm.where(TRepeat::class.java)
                    .`in`("id", ls).findAll()

            if (results.any()) {
                realm.beginTransaction()
                results.deleteAllFromRealm()
                realm.commitTransaction()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }

        return
    }

    /**
     * 指定されたid(Long)の値を持つTRepeatを削除する
     * @param ids RepeatIdの値(Long)を持つArrayList
     */
    fun delRepeatData(ids: ArrayList<Long>): Boolean {
        // Ids with no row are skipped. For example, with ids 1, 2 and 3 and only row 2 stored,
        // only row 2 is deleted and the result is true.
        return try {
            if (ids.size != 0) {
                realm.beginTransaction()
                for (id in ids) {
                    val repeat = realm.where(TRepeat::class.java).equalTo("id", id).findFirst()
                    if (repeat != null) {
                        repeat.deleteFromRealm()
                    }
                }
                realm.commitTransaction()
            }
            true
        } catch (e: Exception) {
            LogUtils.e(e)
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            false
        }
    }

    fun selRepeatDataById(repeatId: Long): TRepeat? {
        return try {
            realm.where(TRepeat::class.java).equalTo("id", repeatId).findFirst()
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * Copies start_date, end_date and repeat_type from standalone onto managed. Because managed is
     * a Realm object, the caller must already have a write transaction open. Any failure is
     * rethrown.
     */
    fun setRepeatObj(managed: TRepeat, standalone: TRepeat) {
        try {
            managed.start_date = standalone.start_date
            managed.end_date = standalone.end_date
            managed.repeat_type = standalone.repeat_type
        } catch (e: Exception) {
            LogUtils.e(e)
            throw(e)
        }
    }

    fun findAll(): RealmResults<TRepeat> {
        return realm.where(TRepeat::class.java).findAll()
    }

    /**
     * executeTransaction commits the block, or cancels it if the block throws.
     */
    fun deleteAll() {
        realm.executeTransaction {
            val result = findAll()
            result?.deleteAllFromRealm()
        }
    }

}
