/*
 * Persists the scheduler's user data as strings in one private SharedPreferences file: a settings
 * JSON object, favorite and history place maps, a single departure/destination place, and JSON
 * arrays of recent subjects, search terms and displayed calendar ids. The recent-item lists share
 * one path: read the stored JSON, move the new item to the front with addFirst while capping the
 * length, rebuild, then write back with apply(). Most methods catch and log their own exceptions
 * and fall back to an empty object or list, false or 0; getStringObject rethrows instead. Every
 * access goes through getSharedPreferences, so CommonUtils.appContext must be ready first.
 */
package scheduler.service.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.LinkedList
import org.json.JSONArray
import org.json.JSONObject
import scheduler.service.R
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.SchedulerFragment

object PreferenceUtils {
    /**
     * Upper bound on stored favorites; once this many exist, adding a new name makes addFirst drop
     * the last one.
     */
    private const val FAVORITE_LIST_NUM: Int = 5
    private const val HISTORY_LIST_NUM: Int = 20
    private const val SUBJECT_LIST_NUM: Int = 20
    private const val SEARCH_HISTORY_LIST_NUM: Int = 20


    /**
     * Ids handed to showAlertDialog by the failure paths of setHistory and setDeptDestPlaceLatLng
     * respectively.
     */
    private const val SEARCH_HISTORY_DIALOG: Int = 11
    private const val SETTING_DEPT_DEST_PLACE_LAT_LNG: Int = 12

    /**
     * Wipes every key in the "scheduler" file, including settings, which getSettingsInfoObject
     * rebuilds with defaults on its next call.
     */
    fun clearAllData() {
        try {
            getSharedPreferences().edit().clear().apply()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun setSettingsInfo(jsonObject: JSONObject) {
        try {
            getSharedPreferences().edit().putString("settings", jsonObject.toString()).apply()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Builds and stores the default settings; values come from SettingsConst, using the id field
     * for most keys but index for alert_move and margin_time, so readers must use the same field
     * per key.
     */
    private fun setInitializeSettingsInfo() {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("calendar_type", SettingsConst.CalendarType.MONTHLY.id)
            jsonObject.put("start_day_of_week", SettingsConst.StartWeek.SUNDAY.id)
            jsonObject.put("public_holiday", true)
            jsonObject.put("sync_display_icon", true)
            jsonObject.put("alert_plan_except_all_day", SettingsConst.AlertPlan.FIFTEEN_MINUTES.id)
            jsonObject.put("calc_travel_time", false)
            jsonObject.put("alert_move", SettingsConst.AlertMove.NONE.index)
            jsonObject.put("margin_time", SettingsConst.ArrivalTime.NONE.index)
            //================================================
            //カレンダー同期追加
            //================================================
            // Google
            jsonObject.put("sync_google_capture_calendar", 0)
            jsonObject.put("sync_outlook_capture_calendar", 0)
            jsonObject.put("sync_google_status", false)
            jsonObject.put("auth_code", "")
            // Outlook
            jsonObject.put("sync_outlook_status", false)
            jsonObject.put("auth_code", "")
            // iOS
            jsonObject.put("sync_ios_status", false)
            jsonObject.put("sync_ios_capture_calendar", 0)
            // はもcalenda
            jsonObject.put("sync_hamo_status", false)
            jsonObject.put("sync_hamo_capture_calendar", 0)
            // 出発地設定
            jsonObject.put("departure_name", "")
            jsonObject.put("departure_lat", "")
            jsonObject.put("departure_lng", "")
            jsonObject.put("departure_address", "")
            jsonObject.put("departure_calc_latlng_flg", false)
            jsonObject.put("transportation", SettingsConst.Transportation.CAR.id)
            jsonObject.put("search_type", SettingsConst.Transportation.CAR.id)
            setSettingsInfo(jsonObject)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Lazily seeds defaults: if "settings" is absent the default object is written first, and
     * because apply() updates the in-memory preferences at once, the read below already sees it.
     * Unlike most getters here this one does not catch, so malformed stored JSON throws to the
     * caller.
     */
    private fun getSettingsInfoObject(): JSONObject {
        val pref: SharedPreferences = getSharedPreferences()
        if (!pref.contains("settings")) {
            setInitializeSettingsInfo()
        }
        val str = pref.getString("settings", "") ?: ""
        return JSONObject(str)
    }


    /**
     * Stores a favorite keyed by place name, mapping to latLng, address and calc_latlng_flg. An
     * existing name moves to the front and its entry is replaced; a new name goes first, and when
     * five are stored the last is dropped. Example: A,B,C,D,E plus F gives F,A,B,C,D with E gone.
     */
    fun addFavorite(addPlace: String, address: String, latLng: String, calcLatLngFlg: Boolean) {
        try {
            val jsonObject: JSONObject = getFavorite()
            val linkedList: LinkedList<String> = getKeys(jsonObject)
            addFirst(linkedList, addPlace, FAVORITE_LIST_NUM)
            val latLngJson = JSONObject()
            latLngJson.put("latLng", latLng)
            latLngJson.put("address", address)
            latLngJson.put("calc_latlng_flg", calcLatLngFlg)

            setFavorite(recreateJson(jsonObject, linkedList, addPlace, latLngJson))
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    fun deleteFavorite(deleteValue: String) {
        try {
            val jsonObject: JSONObject = getFavorite()
            // Writes only when the key exists, so deleting an unknown name leaves storage
            // untouched.
            if (jsonObject.has(deleteValue)) {
                jsonObject.remove(deleteValue)
                setFavorite(jsonObject)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * A missing or empty "favorite" value gives an empty object; unparsable JSON is logged and
     * also gives an empty object.
     */
    private fun getFavorite(): JSONObject {
        try {
            val str = getSharedPreferences().getString("favorite", "")
            return if (str.isNullOrEmpty()) JSONObject() else JSONObject(str)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return JSONObject()
    }

    fun checkFavorite(checkValue: String): Boolean {
        try {
            return getFavorite().has(checkValue)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return false
    }

    /**
     * Same move-to-front and rebuild path as addFavorite, but capped at twenty and written
     * directly under the "history" key.
     */
    fun setHistory(history: String, address: String, latLng: String, calcLatLngFlg: Boolean) {
        try {
            val jsonObject: JSONObject = getHistory()
            val linkedList: LinkedList<String> = getKeys(jsonObject)
            addFirst(linkedList, history, HISTORY_LIST_NUM)
            val latLngJson = JSONObject()
            latLngJson.put("latLng", latLng)
            latLngJson.put("address", address)
            latLngJson.put("calc_latlng_flg", calcLatLngFlg)

            val resultJson = recreateJson(jsonObject, linkedList, history, latLngJson)
            getSharedPreferences().edit().putString("history", resultJson.toString()).apply()
            LogUtils.d("$resultJson")
        } catch (e: Exception) {
            // Any exception reaching here shows an OK-only error dialog on the current
            // SchedulerFragment instance, if one exists, before logging.
            SchedulerFragment.mInstance?.run {
                showAlertDialog(
                        SEARCH_HISTORY_DIALOG,
                        AlertDialogFragment.DialogMode.OK_ONLY,
                        CommonUtils.getString(R.string.sch_dialog_title_error),
                        CommonUtils.getString(R.string.sch_dialog_error_access_history_failed)
                )
            }
            LogUtils.e(e)
        }
    }

    fun getHistory(): JSONObject {
        try {
            val str = getSharedPreferences().getString("history", "")
            return if (str.isNullOrEmpty()) JSONObject() else JSONObject(str)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return JSONObject()
    }

    /**
     * Collects keys in iteration order; the front is read as the newest entry because recreateJson
     * inserts the newest key first and Android's JSONObject iterates in insertion order.
     */
    fun getKeys(jsonObject: JSONObject): LinkedList<String> {
        try {
            val keys = LinkedList<String>()
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                keys.addLast(iterator.next())
            }
            return keys
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return LinkedList()
    }

    /**
     * Overwrites the single saved place with a fresh object; there is no list or cap here.
     */
    fun setDeptDestPlaceLatLng(place: String, address: String, latLng: String, calcLatLngFlg: Boolean) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put("place", place)
            jsonObject.put("latLng", latLng)
            jsonObject.put("address", address)
            jsonObject.put("calc_latlng_flg", calcLatLngFlg)

            getSharedPreferences().edit().putString("setting_dept_dest_place_lat_lng", jsonObject.toString()).apply()
            LogUtils.d("$jsonObject")
        } catch (e: Exception) {
            SchedulerFragment.mInstance?.run {
                showAlertDialog(
                        SETTING_DEPT_DEST_PLACE_LAT_LNG,
                        AlertDialogFragment.DialogMode.OK_ONLY,
                        CommonUtils.getString(R.string.sch_dialog_title_error),
                        CommonUtils.getString(R.string.sch_dialog_error_save_setting_dept_dest_place_lat_lng_failed)
                )
            }
            LogUtils.e(e)
        }
    }

    /**
     * An absent key gives an empty object. After clearDeptDestPlaceLatLng the stored value is an
     * empty string, which JSONObject cannot parse, so the exception is caught and an empty object
     * comes back as well.
     */
    fun getDeptDestPlaceLatLng(): JSONObject {
        try {
            val sharedPreferences = getSharedPreferences()
            return if (sharedPreferences.contains("setting_dept_dest_place_lat_lng")) JSONObject(sharedPreferences.getString("setting_dept_dest_place_lat_lng", "") ?: "") else JSONObject()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return JSONObject()
    }

    /**
     * Clears by storing an empty string rather than removing the key, so contains() stays true
     * afterwards.
     */
    fun clearDeptDestPlaceLatLng() {
        try {
            getSharedPreferences().edit().putString("setting_dept_dest_place_lat_lng", "").apply()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Moves the subject to the front of the stored list, keeping at most twenty, then writes the
     * whole list back.
     */
    fun setSubjectList(subject: String) {
        try {
            val inputSupport = getInputSupport("subject_list")
            addFirst(inputSupport, subject, SUBJECT_LIST_NUM)
            setInputSupport("subject_list", inputSupport)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    fun getSubjectList(): LinkedList<String> {
        return getInputSupport("subject_list")
    }

    /**
     * Mutates the caller's list in place (front insert, cap twenty) and saves exactly that list,
     * so passing the current getSearchHistory result keeps earlier terms.
     */
    fun setSearchHistory(list: LinkedList<String>, data: String) {
        try {
            addFirst(list, data, SEARCH_HISTORY_LIST_NUM)
            val array = JSONArray()
            for (item in list) {
                array.put(item)
            }
            getSharedPreferences().edit().putString("search_history", array.toString()).apply()
            LogUtils.d("$array")
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * An absent key, null or empty string gives an empty list; otherwise the stored array is
     * returned in order, newest first.
     */
    fun getSearchHistory(): LinkedList<String> {
        try {
            val resultList = LinkedList<String>()
            val sharedPreferences = getSharedPreferences()
            if (!sharedPreferences.contains("search_history")) return LinkedList()
            val jsonStr = sharedPreferences.getString("search_history", null)
            if (!jsonStr.isNullOrEmpty()) {
                val array = JSONArray(jsonStr)
                for (i in 0 until array.length()) {
                    resultList.addLast(array.getString(i))
                }
            } else {
                return LinkedList()
            }
            return resultList
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return LinkedList()
    }

    /**
     * Adds a calendar id only if absent, so this path never creates duplicates.
     */
    private fun addDisplaySetting(calendarId: Long) {
        try {
            val displaySettingList = getDisplaySettingLongList()
            if (displaySettingList.contains(calendarId)) return
            displaySettingList.add(calendarId)
            setDisplaySetting(displaySettingList)
            return
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Removes the first matching id by value, since the argument is a Long rather than an index;
     * saves even when nothing matched.
     */
    private fun deleteDisplaySetting(calendarId: Long) {
        try {
            val displaySettingList = getDisplaySettingLongList()
            displaySettingList.remove(calendarId)
            setDisplaySetting(displaySettingList)
            return
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun setDisplaySetting(setting: ArrayList<Long>) {
        try {
            val array = JSONArray(setting)

            getSharedPreferences().edit().putString("display_setting", array.toString()).apply()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Converts the stored array to Longs; a single non-numeric element makes the whole result fall
     * back to empty.
     */
    private fun getDisplaySettingLongList(): ArrayList<Long> {
        try {
            val setting = getDisplaySetting()
            val result = ArrayList<Long>()
            for (i in 0 until setting.length()) {
                result.add(setting.getLong(i))
            }
            return result
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return ArrayList()
    }

    private fun getDisplaySetting(): JSONArray {
        try {
            val str = getSharedPreferences().getString("display_setting", null)
            return if (str.isNullOrEmpty()) JSONArray() else JSONArray(str)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return JSONArray()
    }

    fun setOneId(userId: String) {
        try {
            getSharedPreferences().edit().putString("user_id", userId).apply()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Returns 0 when no version has been recorded or the read fails.
     */
    fun getTutorialVersionHaveRead(): Float {
        try {
            return getSharedPreferences().getFloat("have_read_tutorial_version", 0f)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return 0F
    }

    fun setTutorialVersionHaveRead(version: Float) {
        try {
            getSharedPreferences().edit().putFloat("have_read_tutorial_version", version).apply()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Reads any string key, empty when absent; unlike the other accessors it logs and rethrows,
     * for example a ClassCastException when the key holds a non-string, so callers must handle it.
     */
    fun getStringObject(key: String): String {
        try {
            return getSharedPreferences().getString(key, "") ?: ""
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * Fetches the private "scheduler" preferences file on each call; every key in this object
     * lives in that one file.
     */
    private fun getSharedPreferences(): SharedPreferences {
        return CommonUtils.appContext.getSharedPreferences("scheduler", Context.MODE_PRIVATE)
    }

    private fun setFavorite(jsonObject: JSONObject) {
        try {
            getSharedPreferences().edit().putString("favorite", jsonObject.toString()).apply()
            LogUtils.d("$jsonObject")
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Reorders list in place. An existing entry moves to the front without trimming; a new entry
     * evicts only the last element once size has reached listNum. Example with cap 5: [A,B,C] plus
     * B gives [B,A,C]; [A,B,C,D,E] plus F gives [F,A,B,C,D].
     */
    private fun addFirst(list: LinkedList<String>, str: String, listNum: Int) {
        if (list.contains(str)) {
            list.removeAt(list.indexOf(str))
            list.addFirst(str)
        } else if (list.size >= listNum) {
            list.removeLast()
            list.addFirst(str)
        } else {
            list.addFirst(str)
        }
    }

    /**
     * Puts firstStatePlaceName first, then copies the remaining keys of listKeys in order from the
     * old object; names evicted by addFirst are absent from listKeys and so are dropped. listKeys
     * is modified, and on failure an empty object is returned, which callers store as is.
     */
    private fun recreateJson(jsonObject: JSONObject, listKeys: LinkedList<String>, firstStatePlaceName: String, latLngJson: JSONObject): JSONObject {
        try {
            val resultJson = JSONObject()
            resultJson.put(firstStatePlaceName, latLngJson)
            listKeys.remove(firstStatePlaceName)
            for (placeName in listKeys) {
                if (jsonObject.has(placeName)) {
                    resultJson.put(placeName, jsonObject.getJSONObject(placeName))
                }
            }
            return resultJson
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return JSONObject()
    }

    /**
     * Saves the list as a JSON array string under prefKey.
     */
    private fun setInputSupport(prefKey: String, list: LinkedList<String>) {
        try {
            val array = JSONArray(list)
            LogUtils.d("$array")
            getSharedPreferences().edit().putString(prefKey, array.toString()).apply()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Reads a JSON array of strings under prefKey; an absent key gives an empty list, and
     * unparsable JSON, an empty string included, is logged and also gives an empty list.
     */
    private fun getInputSupport(prefKey: String): LinkedList<String> {
        try {
            val resultList = LinkedList<String>()
            val sharedPreferences = getSharedPreferences()
            if (!sharedPreferences.contains(prefKey)) return resultList
            val jsonStr = sharedPreferences.getString(prefKey, null)
            if (jsonStr != null) {
                val array = JSONArray(jsonStr)
                for (i in 0 until array.length()) {
                    resultList.addLast(array.getString(i))
                }
            } else {
                return resultList
            }
            return resultList
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return LinkedList()
    }
}
