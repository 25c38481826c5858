/*
 * Queries and deletes TMove rows in a Realm supplied by the caller. Lookups go by plan id, by row
 * id, or by date ranges stored as Int dates and times. The range queries are sorted by start_date,
 * then start_time. Most failures are logged and returned as null. Deletes run in explicit
 * transactions that are cancelled on error. The calendar range query also opens its own Realm,
 * only to read the selected calendar id through TSettingsDao.
 */
package scheduler.service.realm.dao

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

import scheduler.service.realm.RealmFactory
import scheduler.service.realm.model.TMove
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils

class TMoveDao(private val realm: Realm) {


    /**
     * Returns the first match when several rows share the plan; selectByPlanIdAll returns all of
     * them.
     */
    fun selectByPlanId(planId:Long):TMove?{
        return try {
            realm.where(TMove::class.java).equalTo("plan_id", planId).findFirst()
        }catch (e:Exception){
            LogUtils.e(e)
            null
        }
    }

    /**
     * planIdに該当する予定をすべて取得
     * @param planId 予定id
     * @return TMove list
     */
    fun selectByPlanIdAll(planId:Long): RealmResults<TMove>?{
        return try {
            realm.where(TMove::class.java).equalTo("plan_id", planId).findAll()
        }catch (e:Exception){
            LogUtils.e(e)
            null
        }
    }

    /**
     * planIdを引数として受け取る
     */
    fun selectByPlanIds(planIds:Array<Long>): RealmResults<TMove>?{
        // Matches rows whose plan_id equals any entry of planIds, in start order.
        return try {
            realm.where(TMove::class.java)
                .`in`("plan_id",planIds)
                .sort(arrayOf("start_date","start_time"), arrayOf(Sort.ASCENDING,Sort.ASCENDING))
                .findAll()
        }catch (e:Exception){
            LogUtils.e(e)
            null
        }
    }



    fun selMoveDataById(moveId: Long): TMove? {
        return try {
            realm.where(TMove::class.java).equalTo("id", moveId).findFirst()
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * Returns the moves whose span covers whereDate. For example, start_date 10 with end_date 12
     * matches 11. Unlike its neighbours, this method rethrows errors instead of returning null.
     */
    fun selMoveDataByDateInDisplayCalendar(whereDate: Int): RealmResults<TMove> {
        try {
            val query = realm.where(TMove::class.java)
            query.lessThanOrEqualTo("start_date", whereDate)
            query.and()
            query.greaterThanOrEqualTo("end_date", whereDate)

            return query.sort(
                    arrayOf("start_date", "start_time"),
                    arrayOf(Sort.ASCENDING, Sort.ASCENDING)
            ).findAll()
        } catch (e: Exception) {
            LogUtils.e(e)
            throw(e)
        }
    }

    /**
     * This is an overlap test: a move matches when it starts on or before toDate and ends on or
     * after fromDate. For example, a move spanning 8..12 matches the range 10..20.
     */
    fun selMoveDataByStartDateToEndDate(fromDate: Int, toDate: Int): RealmResults<TMove>? {
        return try {
            val query = realm.where(TMove::class.java)

            query.lessThanOrEqualTo("start_date", toDate)
            query.and()
            query.greaterThanOrEqualTo("end_date", fromDate)

            // 選択中のカレンダーのIDも抽出条件として追加する
            RealmFactory.getRealm().use { realm ->
                val dao = TSettingsDao(realm)
                val calendarID = dao.getCalendarIdSettingLong()
                query.equalTo("calendar_id", calendarID)
            }

            query.sort(
                    arrayOf("start_date", "start_time"),
                    arrayOf(Sort.ASCENDING, Sort.ASCENDING)
            ).findAll()
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * Finds the moves that overlap the span from startDate to endDate. Dates are compared first,
     * and times only when the dates are equal. Moves that merely touch an edge do not match.
     */
    fun selMoveDataByDate(startDate: Calendar, endDate: Calendar, exceptId: Long?): RealmResults<TMove>? {
        return try {
            val startDateI = DateUtils.convertCalendarToInt(startDate)
            val startTime = DateUtils.convertCalendarToTimeInt(startDate)

            val endDateI = DateUtils.convertCalendarToInt(endDate)
            val endTime = DateUtils.convertCalendarToTimeInt(endDate)

            val query = realm.where(TMove::class.java)

            query.beginGroup()

            // First group: the move starts before the span ends. For example, on the same date as
            // the end, a start_time of 900 matches an endTime of 1000.
            query.lessThan("start_date", endDateI)
            query.or()
            query.beginGroup()
            query.equalTo("start_date", endDateI)
            query.and()
            query.lessThan("start_time", endTime)
            query.endGroup()

            query.endGroup()

            query.and()

            // Second group: the move ends after the span starts. If end_date equals startDateI,
            // end_time must be greater than startTime.
            query.beginGroup()
            query.greaterThan("end_date", startDateI)
            query.or()
            query.beginGroup()
            query.equalTo("end_date", startDateI)
            query.and()
            query.greaterThan("end_time", startTime)
            query.endGroup()

            query.endGroup()

            // Excludes the row whose id is exceptId; the id is narrowed to Int for the comparison.
            if (exceptId != null) {
                query.and()
                query.notEqualTo("id", exceptId.toInt())
            }

            query.sort(
                    arrayOf("start_date", "start_time"),
                    arrayOf(Sort.ASCENDING, Sort.ASCENDING)
            ).findAll()
        } catch (e: Exception) {
            LogUtils.e(e)
            null
        }
    }

    /**
     * Reads the deleteMoves array from content. A missing or null key deletes nothing. Parse
     * errors are logged, not thrown.
     */
    fun deleteMoves(content: String) {
        LogUtils.d("start")
        try {
            val json = JSONObject(content)
            val delIds: ArrayList <Long> = ArrayList()

            var deleteMoves: JSONArray?

            if (json.isNull("deleteMoves")){
                //　do nothing
            }else{
                deleteMoves = json.getJSONArray("deleteMoves")

                for (i in 0 until deleteMoves.length()){
                    delIds.add(deleteMoves.getLong(i))
                }
            }

            this.delMoveData(delIds)

        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * An empty list, or no matching rows, still returns true. False comes only when the query or
     * the delete failed, after any open transaction has been cancelled.
     */
    fun delMoveData(delIds: ArrayList<Long>): Boolean {
        return try {
            if (delIds.size != 0) {
                val results = realm.where(TMove::class.java)
                        .`in`("id", delIds.toTypedArray()).findAll()

                if (results.any()) {
                    realm.beginTransaction()
                    results.deleteAllFromRealm()
                    realm.commitTransaction()
                }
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

    /**
     * A null array is ignored. A non-numeric entry makes getLong throw before anything is deleted.
     */
    fun delMoveDataByJsonArray(delIds: JSONArray?) {
        if (delIds == null) {
            return
        }

        try {
            val ls: Array<Long> = Array(delIds.length()) { i -> delIds.getLong(i) }
            val results = realm.where(TMove::class.java)
                    .`in`("id", ls).findAll()

            if (results.any()) {
                realm.beginTransaction()
                results.deleteAllFromRealm()
                realm.commitTransaction()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
        }
    }

    /**
     * 指定された移動データを削除する。
     */
    fun delMoveData(move: TMove){
        // If move is unmanaged or already deleted, deleteFromRealm throws; the error is logged and
        // the transaction is cancelled.
        try {
            realm.beginTransaction()
            move.deleteFromRealm()
            realm.commitTransaction()
        }catch(e:Exception){
            LogUtils.e(e)
            if (realm.isInTransaction){
                realm.cancelTransaction()
            }
        }
    }



    fun findAll(): RealmResults<TMove> {
        return realm.where(TMove::class.java).findAll()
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
