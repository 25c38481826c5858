/*
 * Turns one TMove record into display strings for a movement-details screen. setMove fills the
 * public fields in three guarded stages: the direct fields, formatted dates and transportation
 * text; then the search-type name read from Realm; then alert, memo and calc flag. An exception in
 * a stage is logged and skips the later stages, so their fields keep the values they held before
 * the call.
 */
package scheduler.service.ui.movementDetails

import androidx.lifecycle.ViewModel

import kotlin.io.use

import scheduler.service.R
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TRouteDao
import scheduler.service.realm.model.TMove
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils

class MovementDetailsViewModel : ViewModel() {

    var visibleRegistrant: Boolean = false

    /**
     * Every text field starts empty, so a screen bound before setMove, or after a failed stage,
     * shows blank text.
     */
    var subject: String = ""
    var startDate: String = ""
    var startTime: String = ""
    var endDate: String = ""
    var endTime: String = ""
    var departure: String = ""
    var destination: String = ""
    var departureAddress: String = ""
    var destinationAddress: String = ""
    var calendar: String = ""
    var registrant: String = ""
    var transportation: String = ""
    var searchType: String = ""
    var alertMove: String = ""
    var memo: String = ""
    var validMemo = false
    var calcFlg: Int = 0

    /**
     * 移動情報をViewにセットします。
     * @param tMove 移動情報
     */
    fun setMove(tMove: TMove) {
        try {
            subject = tMove.subject
            departure = tMove.departure_name ?: ""
            destination = tMove.destination_name ?: ""
            departureAddress = tMove.departure_address ?: ""
            destinationAddress = tMove.destination_address ?: ""
            // start_date and start_time are combined into one Calendar before formatting; the
            // clock time is formatted separately from start_time alone.
            startDate = DateUtils.convertCalendarToStr(DateUtils.convertIntToCalendar(tMove.start_date, tMove.start_time),
                    CommonUtils.getString(R.string.sch_format_m_d_e))
            startTime = DateUtils.convertTimeIntToStr(tMove.start_time, R.string.sch_format_hh_mm_jp)
            endDate = DateUtils.convertCalendarToStr(DateUtils.convertIntToCalendar(tMove.end_date, tMove.end_time),
                    CommonUtils.getString(R.string.sch_format_m_d_e))
            endTime = DateUtils.convertTimeIntToStr(tMove.end_time, R.string.sch_format_hh_mm_jp)
            transportation = SettingsConst.Transportation.getEnumById(tMove.transportation).getText()
        } catch (e: Exception) {
            LogUtils.e(e)
            return
        }

        try {
            // use closes the Realm even when the lookup throws.
            RealmFactory.getRealm().use { realm ->
                val routeDao = TRouteDao(realm)
                // Falls back to route 1 when search_type has no route; if route 1 is also missing,
                // !! throws, the catch logs it, and alertMove, memo and calcFlg are not updated.
                searchType = if (routeDao.getRouteDataById(tMove.search_type) != null) routeDao.getRouteDataById(tMove.search_type)!!.search_type_name else routeDao.getRouteDataById(1)!!.search_type_name
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            return
        }

        try {
            alertMove = SettingsConst.AlertMove.getEnumById(tMove.alert_move).getText()
            memo = tMove.memo ?: ""
            // A null memo becomes "", which gives false here.
            validMemo = memo.isNotEmpty()
            calcFlg = tMove.calc_flg ?: 0
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }
}
