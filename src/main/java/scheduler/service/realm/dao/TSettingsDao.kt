/*
 * Stores the settings as a single TSettings row forced to id 1, exchanged with callers as a
 * JSONObject whose keys mirror the model's fields. Reads go through selSettingDataAll, which
 * copies the first row into JSON; the typed getters pull one key from that JSON and fall back to a
 * default when the key is null or the read throws. Writers load the whole JSON, put the changed
 * keys and pass it to updateSettingData, which upserts inside a transaction. getSettingsInfoObject
 * seeds defaults via setInitializeSettingsData when the table is empty; until that runs, the other
 * getters see only their fallbacks.
 */
package scheduler.service.realm.dao

import io.realm.Realm
import java.util.HashMap
import org.json.JSONObject
import scheduler.service.realm.model.TRoute
import scheduler.service.realm.model.TSettings
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.utils.LogUtils

class TSettingsDao(private val realm: Realm) {
    /**
     * 【機能】設定テーブルにデータが存在しない時にTrueを返す
     * @return Boolean
     */
    fun isNoneSettingsData(): Boolean {
        // True only when the table holds no rows at all; it does not check that a row with id 1
        // exists.
        return realm.where(TSettings::class.java).findAll().isEmpty()
    }

    /**
     * [機能]設定テーブルのデータ全件取得
     */
    fun selSettingDataAll() : JSONObject {
        // Only the first row is read. When there is none, every dbSettings?.x is null, and
        // org.json's put with a null value removes the key, so an empty object comes back.
        // auth_code is not copied, so a read-modify-write only sends it when the caller puts it.
        var db = JSONObject()
        try{
            val dbSettings = realm.where(TSettings::class.java).findFirst()

            db.put("id", dbSettings?.id)
            db.put("calendar_type", dbSettings?.calendar_type)
            db.put("start_day_of_week", dbSettings?.start_day_of_week)
            db.put("public_holiday", dbSettings?.public_holiday)
            db.put("sync_display_icon", dbSettings?.sync_display_icon)
            db.put("alert_plan_all_day", dbSettings?.alert_plan_all_day)
            db.put("alert_plan_except_all_day", dbSettings?.alert_plan_except_all_day)
            db.put("alert_move", dbSettings?.alert_move)
            db.put("calc_travel_time", dbSettings?.calc_travel_time)
            db.put("arrival_time", dbSettings?.arrival_time)
            db.put("departure_calc_latlng_flg", dbSettings?.departure_calc_latlng_flg)
            db.put("push_travel_flg", dbSettings?.push_travel_flg)
            db.put("departure_at_start_time", dbSettings?.departure_at_start_time)
            db.put("sync_google_status", dbSettings?.sync_google_status)
            db.put("sync_outlook_status", dbSettings?.sync_outlook_status)
            db.put("sync_ios_status", dbSettings?.sync_ios_status)
            db.put("sync_google_capture_calendar", dbSettings?.sync_google_capture_calendar)
            db.put("sync_outlook_capture_calendar", dbSettings?.sync_outlook_capture_calendar)
            db.put("sync_ios_capture_calendar", dbSettings?.sync_ios_capture_calendar)
            db.put("sync_google_user_id", dbSettings?.sync_google_user_id)
            db.put("sync_outlook_user_id", dbSettings?.sync_outlook_user_id)
            db.put("departure_name", dbSettings?.departure_name)
            db.put("departure_lat", dbSettings?.departure_lat)
            db.put("departure_lng", dbSettings?.departure_lng)
            db.put("departure_address", dbSettings?.departure_address)
            db.put("departure_type",dbSettings?.departure_type)
            db.put("transportation",dbSettings?.transportation)
            db.put("language",dbSettings?.language)
            db.put("search_type", dbSettings?.search_type)
            db.put("calendar_id", dbSettings?.calendar_id)
            db.put("font_size", dbSettings?.font_size)
            db.put("color_type", dbSettings?.color_type)
            db.put("stamp_type", dbSettings?.stamp_type)


        }catch(e: Exception) {
            LogUtils.e(e)
        }
        return db
    }


    /**
     * Builds the default settings and writes them through updateSettingData. The same object is
     * returned even if the write fails, because exceptions here are only logged.
     */
    fun setInitializeSettingsData() : JSONObject {
        val db = JSONObject()

        try {
            db.put("id", 1)
            db.put("calendar_type", SettingsConst.CalendarType.MONTHLY.id)
            db.put("start_day_of_week", SettingsConst.StartWeek.SUNDAY.id)
            db.put("public_holiday", true)
            db.put("sync_display_icon", true)
            db.put("alert_plan_all_day", SettingsConst.AlertPlan.NONE.id)
            db.put("alert_plan_except_all_day", SettingsConst.AlertPlan.NONE.id)
            db.put("alert_move", SettingsConst.AlertMove.NONE.id)
            db.put("calc_travel_time", true)
            db.put("arrival_time", SettingsConst.ArrivalTime.NONE.time)
            db.put("departure_calc_latlng_flg", true)
            db.put("push_travel_flg", true)
            db.put("departure_at_start_time", true)
            db.put("sync_google_status", SettingsConst.SyncGoogleStatus.NOSYNC.id)
            db.put("sync_outlook_status", SettingsConst.SyncOutlookStatus.NOSYNC.id)
            db.put("sync_ios_status", SettingsConst.SyncIosStatus.NOSYNC.id)
            db.put("sync_google_capture_calendar", 0)
            db.put("sync_outlook_capture_calendar", 0)
            db.put("sync_ios_capture_calendar", 0)
            db.put("auth_code", "")
            db.put("auth_code", "")
            db.put("sync_google_user_id", "")
            db.put("sync_outlook_user_id", "")
            db.put("departure_name", 0)
            db.put("departure_lat", "")
            db.put("departure_lng", "")
            db.put("departure_address", "")
            db.put("departure_calc_latlng_flg", true)
            db.put("departure_type",0)
            db.put("transportation", 0)
            db.put("language", "")
            // This replaces the earlier transportation value of 0, since a second put on the same
            // key overwrites it.
            db.put("transportation",SettingsConst.Transportation.CAR.id)
            db.put("search_type", SettingsConst.SearchType.RECOMMEND.id)

            db.put("calendar_id", "")

            db.put("font_size", SettingsConst.FontSize.MEDIUM.id)
            updateSettingData(db)
        }catch (e: Exception){
            LogUtils.e(e)
        }
        return db
    }

    /**
     * Forces id to 1 before the upsert, so every write lands on the same row whatever id the
     * caller's JSON held. Fields absent from the JSON keep their stored values under
     * createOrUpdateObjectFromJson. Returns true after the commit, false after rollback.
     */
    fun updateSettingData(settingData: JSONObject?):Boolean {
        try{
            if (settingData != null) {
                realm.beginTransaction()
                settingData.put("id", 1)
                realm.createOrUpdateObjectFromJson(TSettings::class.java, settingData)
            }
            realm.commitTransaction()
            LogUtils.d("設定DB更新成功")
            return true
        }catch (e: Exception){
            LogUtils.e(e)
            LogUtils.d("設定DB更新失敗")
            if (realm.isInTransaction) realm.cancelTransaction()
            return false
        }
    }

    /**
     * Performs the same upsert as updateSettingData but returns 0 on success. It returns null both
     * when settingData is null and when the write fails, so the result does not tell those two
     * cases apart.
     */
    fun updateSettingDataForSettingFragment(settingData: JSONObject?): Int? {
        return try{
            val flg = if (settingData != null) {
                realm.beginTransaction()
                settingData.put("id", 1)
                realm.createOrUpdateObjectFromJson(TSettings::class.java, settingData)
            } else null
            if (flg == null) return null
            realm.commitTransaction()
            LogUtils.d("設定DB更新成功")
            return 0
        }catch (e: Exception){
            LogUtils.e(e)
            LogUtils.d("設定DB更新失敗")
            if (realm.isInTransaction) realm.cancelTransaction()
            return null
        }
    }

    /**
     * [機能]設定テーブルから取得したデータの設定
     * @param key String
     * @param def Boolean
     * @return boolean
     */
    private fun getSettingsBoolean(key: String, def: Boolean): Boolean {
        // Each call rereads the whole row via selSettingDataAll. isNull is true for a missing key
        // as well as for a JSON null, so an absent row yields def. A value of the wrong type makes
        // getBoolean throw, which is logged and also yields def.
        try{
            val settingData = selSettingDataAll()
            return if(settingData.isNull(key)){
                def
            }else{
                settingData.getBoolean(key)
            }
        }catch (e: Exception){
            LogUtils.e(e)
        }
        return def
    }

    /**
     * Unlike getSettingsBoolean, a failure here is logged and rethrown, so a non-boolean stored
     * value reaches the caller as an exception rather than def.
     */
    private fun getBoolIconHoliday(key: String, def: Boolean): Boolean {
        return try {
        val settingData = selSettingDataAll()
        if(settingData.isNull(key)) def
        else settingData.getBoolean(key)

        }catch (e: Exception){
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * getInt also accepts numeric strings; for example, a stored "3" gives 3. Anything it cannot
     * convert throws and falls through to def.
     */
    private fun getSettingsInt(key: String, def: Int) : Int {
        try {
            val settingData = selSettingDataAll()
            return if(settingData.isNull(key))
                def
            else
                settingData.getInt(key)
        }catch (e: Exception){
            LogUtils.e(e)
        }
        return def
    }

    /**
     * getString coerces non-string values, so a stored number comes back as its text form.
     */
    private fun getSettingsStrings(key: String, def: String) : String {
        try {
            val settingData = selSettingDataAll()
            return if(settingData.isNull(key))
                def
            else
                settingData.getString(key)
        }catch (e: Exception){
            LogUtils.e(e)
        }
        return def
    }

    fun getSettingsGoogleSyncStatus(): Int {
        return getSettingsInt("sync_google_status", SettingsConst.SyncStatus.NOSYNC.id)
    }

    fun getSettingsGoogleUserId(): String{
        return getSettingsStrings("sync_google_user_id", "")
    }

    fun getSettingsOutlookSyncStatus(): Int{
        return getSettingsInt("sync_outlook_status", SettingsConst.SyncStatus.NOSYNC.id)
    }

    fun getSettingsOutlookUserId(): String{
        return getSettingsStrings("sync_outlook_user_id", "")
    }

    /**
     * Loads the current values, replaces three keys and upserts the whole row. The boolean result
     * of updateSettingData is ignored, so failures show only in the log.
     */
    fun setSettingsGoogleSyncStatus(status: Int, authCode: String, calendarId: Long){
        try{
            val input = selSettingDataAll()
            input.put("sync_google_status", status)
            input.put("auth_code", authCode)
            input.put("sync_google_capture_calendar", calendarId)
            updateSettingData(input)
        }catch (e: Exception){
            LogUtils.e(e)
        }
    }

    /**
     * Follows the same pattern as the Google variant, touching the outlook status and capture
     * calendar; both variants write the one auth_code key.
     */
    fun setSettingsOutlookSyncStatus(status: Int, authCode: String, calendarId: Long){
        try{
            val input = selSettingDataAll()
            input.put("sync_outlook_status", status)
            input.put("auth_code", authCode)
            input.put("sync_outlook_capture_calendar", calendarId)
            updateSettingData(input)
        }catch (e: Exception){
            LogUtils.e(e)
        }
    }

    /**
     * The stored calendar_type id is mapped through getEnumById, and MONTHLY is returned if that
     * lookup throws.
     */
    fun getCalendarType(): SettingsConst.CalendarType {
        return  try{
            val calendarType = getSettingsInt("calendar_type", SettingsConst.CalendarType.MONTHLY.id)
            SettingsConst.CalendarType.getEnumById(calendarType)
        }catch (e: Exception){
            LogUtils.e(e)
            SettingsConst.CalendarType.MONTHLY
        }
    }

    /**
     * No default applies here. A missing key, or a value getLong cannot convert, throws and makes
     * the method return 0L.
     */
    fun getCalendarIdSettingLong(): Long {
        return try{
            val settingData = selSettingDataAll()
            settingData.getLong("calendar_id")
        }catch (e: Exception){
            LogUtils.e(e)
            0L
        }
    }

    /**
     * 【機能】デフォルトの出発地の設定
     *
     * @return HashMap
     */
    fun getDefaultDepartureInfo(): HashMap<String, Any>{
        // Each key is read with a strict getter, so one missing entry, such as when no settings
        // row exists yet, makes the whole method return an empty map rather than a partial one.
        return try{
            val defaultValues: HashMap<String, Any> = HashMap()
            val settingData = selSettingDataAll()

            //出発地（名称）
            val departureName = settingData.getString("departure_name")
            defaultValues.put("departure_name", departureName)

            //出発地（緯度）
            val departureLat = settingData.getString("departure_lat")
            defaultValues.put("departure_lat", departureLat)

            //出発地（経度）
            val departureLng = settingData.getString("departure_lng")
            defaultValues.put("departure_lng", departureLng)

            //出発地の住所
            val departureAddress =  settingData.getString("departure_address")
            defaultValues.put("departure_address", departureAddress)

            //出発地（緯度・経度取得可否フラグ）
            val departureCalFlg = settingData.getBoolean("departure_calc_latlng_flg")
            defaultValues.put("departure_calc_latlng_flg", departureCalFlg)

            //返却
            defaultValues

        }catch (e: Exception){
            LogUtils.e(e)
            HashMap()
        }
    }

    /**
     * [機能]カレンダー(設定)のアイコン表示フラグ取得
     */
    fun getSettingsCalendarIcon() : Boolean {
        // When sync_display_icon is missing or null, this call returns the default true.
        return getBoolIconHoliday("sync_display_icon", true)
    }

    /**
     * [機能]カレンダー(設定)の祝日表示フラグ取得
     */
    fun getSettingsPublicHoliday() : Boolean {
        // Defaults to true when public_holiday is missing. Errors propagate through
        // getBoolIconHoliday instead of being swallowed.
        return getBoolIconHoliday("public_holiday", true)
    }

    /**
     * 【機能】カレンダー(設定)のフォントサイズを取得
     * @return Int
     */
    fun getSettingsFontSize() : Int {
        return getSettingsInt("font_size", 2)
    }

    fun getSettingsInfoObject(): JSONObject{
        // On an empty table the defaults are written first and then reread, so the returned JSON
        // reflects what was actually stored rather than the defaults object.
        return if(isNoneSettingsData()){
            setInitializeSettingsData()
            selSettingDataAll()
        }else{
            selSettingDataAll()
        }
    }

    /**
     * 【機能】カレンダー(設定)の起動週を取得
     * @return StartWeek
     */
    fun getSettingsStartWeek(): SettingsConst.StartWeek {
        return  try{
            val type = getSettingsInt("start_day_of_week", SettingsConst.StartWeek.SUNDAY.id)
            SettingsConst.StartWeek.getEnumById(type)

        }catch (e: Exception){
            LogUtils.e(e)
            SettingsConst.StartWeek.SUNDAY
        }
    }

    fun getSettingsAlertPlan(): SettingsConst.AlertPlan{
        return try{
            // Reads the non-all-day reminder. The FIFTEEN_MINUTES fallback applies only when no
            // row or key exists, since the seeded value is NONE.
            val type = getSettingsInt("alert_plan_except_all_day", SettingsConst.AlertPlan.FIFTEEN_MINUTES.id)
            SettingsConst.AlertPlan.getEnumById(type)
        }catch(e: Exception){
            LogUtils.e(e)
            SettingsConst.AlertPlan.FIFTEEN_MINUTES
        }
    }

    /**
     * 【機能】カレンダー(設定)の予約リマインダー（終日）を取得
     * @return AlertPlanAllDays
     */
    fun getSettingsAlertPlanAllDays(): SettingsConst.AlertPlanAllDays{
        return try{
            // A missing key falls back to the AlertPlan FIFTEEN_MINUTES id, which is then looked
            // up in AlertPlanAllDays; only an exception yields THE_DAY_7H.
            val type = getSettingsInt("alert_plan_all_day", SettingsConst.AlertPlan.FIFTEEN_MINUTES.id)
            SettingsConst.AlertPlanAllDays.getEnumById(type)
        }catch (e: Exception){
            LogUtils.e(e)
            SettingsConst.AlertPlanAllDays.THE_DAY_7H
        }
    }

    fun getSettingsAlertMove(): SettingsConst.AlertMove{
        return try{
            val type = getSettingsInt("alert_move", SettingsConst.AlertMove.MINUTE_15.id)
            SettingsConst.AlertMove.getEnumById(type)
        }catch (e: Exception){
            LogUtils.e(e)
            SettingsConst.AlertMove.MINUTE_15
        }
    }


    fun getSettingsSearchType(): TRoute{
        return  try{
        // The stored search_type is resolved to its TRoute row through TRouteDao, so the route
        // table must already be filled by setBasicRoute. If the lookup throws or finds nothing,
        // the row with search_type 1 is tried, and a missing row there throws to the caller.
        val type = getSettingsInt("search_type", SettingsConst.SearchType.RECOMMEND.id)
            TRouteDao(realm).getRouteDataById(type)!!
        }catch (e: Exception){
            LogUtils.e(e)

            TRouteDao(realm).getRouteDataById(1)!!
        }
    }

    fun getSettingsTransportation(): SettingsConst.Transportation{
        return try {
            val transportation =
                getSettingsInt("transportation", SettingsConst.Transportation.CAR.id)
            SettingsConst.Transportation.getEnumById(transportation)
        }catch(e: Exception){
            LogUtils.e(e)
            SettingsConst.Transportation.CAR
        }
    }

    fun getSettingsArrivalTime(): SettingsConst.ArrivalTime {
        return try{
            // arrival_time is treated as an enum index, not an id, and is resolved with
            // getEnumByIndex.
            val arrivalTime = getSettingsInt("arrival_time", SettingsConst.ArrivalTime.MINUTE_15.index)
            SettingsConst.ArrivalTime.getEnumByIndex(arrivalTime)
        }catch (e: Exception){
            LogUtils.e(e)
            SettingsConst.ArrivalTime.MINUTE_15
        }
    }

    fun getSettingsScheduleColor(): Int{
        return getSettingsInt("color_type", SettingsConst.ScheduleColor.LIGHTBLUE.id)
    }

    fun getSettingsScheduleStamp(): Int{
        return getSettingsInt("stamp_type", 0)
    }

    fun getSettingsDepartureAtStart(): Boolean{
        // The fallbacks here and in the next two getters (false, false, true) apply only when the
        // key is missing; the seeded data sets all three to true.
        return getSettingsBoolean("departure_at_start_time", false)
    }

    fun getSettingsForwardTravel(): Boolean{
        return getSettingsBoolean("calc_travel_time", false)
    }

    fun getSettingsRerouteMove(): Boolean {
        return getSettingsBoolean("push_travel_flg", true)
    }


    /**
     * Replaces the five departure fields on the full settings row and upserts it. Failures are
     * only logged.
     */
    fun  updateDefaultDeparture(name: String, lat: String, lng: String, address: String, flg: Boolean){
        try{
            val departuredata = selSettingDataAll()
            departuredata.put("departure_name", name)
            departuredata.put("departure_lat", lat)
            departuredata.put("departure_lng", lng)
            departuredata.put("departure_address", address)
            departuredata.put("departure_calc_latlng_flg", flg)

            updateSettingData(departuredata)

        }catch (e: Exception){
            LogUtils.e(e)
        }
    }

    /**
     * Returns a live RealmResults over every TSettings row.
     */
    fun findAll() = realm.where(TSettings::class.java).findAll()


    fun deleteAll(){
        // executeTransaction commits on success, and if the block throws it cancels the
        // transaction and rethrows. Afterwards isNoneSettingsData is true, so
        // getSettingsInfoObject will reseed the defaults.
        realm.executeTransaction{
            findAll()?.deleteAllFromRealm()
        }
    }
}
