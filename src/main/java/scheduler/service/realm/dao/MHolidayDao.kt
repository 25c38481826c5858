/*
 * Wraps a Realm supplied by the caller to upsert, read and clear MHoliday rows. When the update or
 * the select fails, the error is logged and rethrown, so callers must handle it. The read flattens
 * the holidays into a JSON object keyed by calendar date.
 */
package scheduler.service.realm.dao

import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

import org.json.JSONArray
import org.json.JSONObject

import scheduler.service.realm.model.MHoliday
import scheduler.service.utils.LogUtils

class MHolidayDao(private val realm: Realm) {
    /**
     * Null input does nothing. On failure the transaction is cancelled before the error is
     * rethrown, so the Realm leaves write mode.
     */
    fun updateHoliday(holidayData: JSONArray?){
        LogUtils.d("【計測】 num holiday:${holidayData?.length() ?: 0}")

        if (holidayData != null) {
            realm.beginTransaction()
            try {
                realm.createOrUpdateAllFromJson(MHoliday::class.java, holidayData)
                realm.commitTransaction()
            } catch (e: Exception) {
                LogUtils.e(e)
                realm.cancelTransaction()
                throw e
            }
        }

    }

    fun selHolidayDataAll():JSONObject{
        try {
            val navi = JSONObject()

            val results = realm.where(MHoliday::class.java)
                    .sort(
                            arrayOf("calendar_date", "holiday_name_jp"),
                            arrayOf(Sort.ASCENDING, Sort.ASCENDING)
                    ).findAll()

            // Rows are sorted by date, then by name. If one date has two holidays, put overwrites
            // the earlier entry, so the name that sorts last is kept. Rows without a calendar_date
            // are left out.
            results.forEach { holiday ->
                val key = holiday.calendar_date
                if (key != null) {
                    navi.put(key, holiday.holiday_name_jp)
                }
            }

            return navi
        } catch (e: Exception) {
            LogUtils.e(e)
            throw(e)
        }
    }

    /**
     * Returns false after rolling back if the delete fails.
     */
    fun resetHoliday(): Boolean {
        try {
            realm.beginTransaction()
            realm.where(MHoliday::class.java).findAll().deleteAllFromRealm()
            realm.commitTransaction()
        } catch (e: Exception) {
            LogUtils.e(e)
            if (realm.isInTransaction) {
                realm.cancelTransaction()
            }
            return false
        }
        return true
    }

    fun findAll(): RealmResults<MHoliday> {
        return realm.where(MHoliday::class.java).findAll()
    }

    fun deleteAll() {
        realm.executeTransaction {
            val result = findAll()
            result?.deleteAllFromRealm()
        }
    }

}
