/*
 * A display record for one plan or move on one day of the timeline, built from a TPlan, a TMove or
 * another TimeScheduleData. Each source constructor first cuts referenceDate to the date alone and
 * copies the source's fields. The plan constructor collects the moves of that plan that overlap it
 * in time, and the move constructor measures how long it overlaps its linked plan. startMinute,
 * endMinute and rowHeight are worked out from the dates each time they are read, so they follow
 * addHaveDateDay and updateFromMoveSuggestion.
 */
package scheduler.service.ui.calendarDaily

import java.io.Serializable
import java.util.Calendar
import org.json.JSONObject
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TMoveDao
import scheduler.service.realm.model.TMove
import scheduler.service.realm.model.TPlan
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.common.ScheduleData
import scheduler.service.utils.DateUtils

/**
 * 時間指定スケジュール（予定・移動）の1日分の表示データ
 *
 * startMinute and endMinute are minutes from 0:00 of referenceDate, clipped to that day, so a
 * plan that starts the day before begins at 0 and one that ends the day after ends at 1440. The
 * timeline draws 1 dp per minute.
 */
class TimeScheduleData : Serializable {

    /** 表示対象日 */
    var referenceDate: Calendar
    var dataKind: ScheduleData.DataKind
    /**
     * The plan's id or the move's id, depending on dataKind.
     */
    var id: Long = 0
    /** 予定ID（移動の場合は紐づく予定のID、なければnull） */
    var planId: Long? = null
    /**
     * Only the plan constructor sets it; moves keep null.
     */
    var repeatId: Long? = null
    var subject: String = ""
    var destinationName: String? = null
    var departureName: String? = null
    var departureAddress: String? = null
    var departureLat: String? = null
    var departureLng: String? = null
    var departureCalcLatLngFlg: Boolean? = null
    var startDate: Calendar
    var endDate: Calendar
    var sourceType: Int = -1
    var stampType: Int? = null
    var failedMoveFlg: Boolean = false
    /**
     * Only the move constructor, updateFromMoveSuggestion and the copy constructor change it, so a
     * record built from a plan keeps CAR.
     */
    var transportation: Int = SettingsConst.Transportation.CAR.id
    /**
     * A null calc_flg on the move becomes 0.
     */
    var calcFlag: Int = 0
    /** 表示色のリソースID */
    var colorId: Int = 0
    /** 予定と時間が重なる、その予定の移動のID */
    var overlapMoveIds: ArrayList<Long> = ArrayList()
    /** 移動と、その予定との重なり（分） */
    var overlapLength: Int = 0
    /** 移動提案の状態（SettingsConst.AddSuggestionState） */
    var addSuggestionState: Int = SettingsConst.AddSuggestionState.Calculated.int
    /** 応答待ちの移動提案リクエスト数 */
    var addSuggestionRequestCount: Int = 0

    /** 表示開始（対象日0時からの分） */
    val startMinute: Int
        get() = if (DateUtils.differenceDays(startDate, referenceDate, false) < 0) 0
        else DateUtils.convertCalendarToSumMinute(startDate)

    /** 表示終了（対象日0時からの分） */
    val endMinute: Int
        get() = if (DateUtils.differenceDays(endDate, referenceDate, false) > 0) DAY_MAX_MINUTE
        else DateUtils.convertCalendarToSumMinute(endDate)

    /** 表示の高さ（dp、最小30分） */
    val rowHeight: Int
        get() = maxOf(endMinute - startMinute, MIN_ROW_MINUTE)

    constructor(referenceDate: Calendar, plan: TPlan) {
        this.referenceDate = DateUtils.getYmdOnlyCalendar(referenceDate)
        // For a plan, planId is always its own id; dataKind depends on all_day_flg.
        dataKind = if (plan.all_day_flg) ScheduleData.DataKind.AllDayPlan else ScheduleData.DataKind.Plan
        id = plan.id
        planId = plan.id
        repeatId = plan.repeat_id
        subject = plan.subject
        destinationName = plan.destination_name
        departureName = plan.departure_name
        departureAddress = plan.departure_address
        departureLat = plan.departure_lat
        departureLng = plan.departure_lng
        departureCalcLatLngFlg = plan.departure_calc_latlng_flg
        startDate = plan.getStartTimeCalendar()
        endDate = plan.getEndTimeCalendar()
        sourceType = plan.source_type
        stampType = plan.stamp_type
        failedMoveFlg = plan.failed_move_flg
        colorId = ScheduleData(plan).getColorId()
        // Opens a realm of its own to read the plan's moves. A move is kept only if the overlap is
        // at least one whole minute, since minutesOverlap rounds down.
        RealmFactory.getRealm().use { realm ->
            TMoveDao(realm).selectByPlanIdAll(plan.id)?.forEach { move ->
                if (overlap(move) > 0) overlapMoveIds.add(move.id)
            }
        }
    }

    constructor(referenceDate: Calendar, move: TMove) {
        this.referenceDate = DateUtils.getYmdOnlyCalendar(referenceDate)
        dataKind = ScheduleData.DataKind.Move
        id = move.id
        // A plan_id equal to NO_PLAN_ID_OF_MOVE becomes null, so planId null means no linked plan,
        // and no overlap is measured then.
        planId = move.plan_id?.takeIf { it != ScheduleData.NO_PLAN_ID_OF_MOVE }
        subject = move.subject
        destinationName = move.destination_name
        departureName = move.departure_name
        departureAddress = move.departure_address
        departureLat = move.departure_lat
        departureLng = move.departure_lng
        departureCalcLatLngFlg = move.departure_calc_latlng_flg
        startDate = DateUtils.convertIntToCalendar(move.start_date, move.start_time)
        endDate = DateUtils.convertIntToCalendar(move.end_date, move.end_time)
        transportation = move.transportation
        // Null becomes 0.
        calcFlag = move.calc_flg ?: 0
        val scheduleData = ScheduleData(move)
        sourceType = scheduleData.sourceType
        colorId = scheduleData.getColorId()
        // overlapLength stays 0 when the move has no plan or the plan is not found.
        planId?.let { linkedPlanId ->
            RealmFactory.getRealm().use { realm ->
                scheduler.service.realm.dao.TPlanDao(realm).selPlanDataById(linkedPlanId)?.let { plan ->
                    overlapLength = minutesOverlap(startDate, endDate, plan.getStartTimeCalendar(), plan.getEndTimeCalendar())
                }
            }
        }
    }

    /** コピー */
    constructor(other: TimeScheduleData) {
        // Dates and the id list are copied, so changing the copy's dates or list leaves the
        // original as it was.
        referenceDate = other.referenceDate.clone() as Calendar
        dataKind = other.dataKind
        id = other.id
        planId = other.planId
        repeatId = other.repeatId
        subject = other.subject
        destinationName = other.destinationName
        departureName = other.departureName
        departureAddress = other.departureAddress
        departureLat = other.departureLat
        departureLng = other.departureLng
        departureCalcLatLngFlg = other.departureCalcLatLngFlg
        startDate = other.startDate.clone() as Calendar
        endDate = other.endDate.clone() as Calendar
        sourceType = other.sourceType
        stampType = other.stampType
        failedMoveFlg = other.failedMoveFlg
        transportation = other.transportation
        calcFlag = other.calcFlag
        colorId = other.colorId
        overlapMoveIds = ArrayList(other.overlapMoveIds)
        overlapLength = other.overlapLength
        addSuggestionState = other.addSuggestionState
        addSuggestionRequestCount = other.addSuggestionRequestCount
    }

    /**
     * 出発地を設定する
     */
    fun setDeparture(name: String?, address: String?, lat: String?, lng: String?, calcLatLngFlg: Boolean?) {
        departureName = name
        departureAddress = address
        departureLat = lat
        departureLng = lng
        departureCalcLatLngFlg = calcLatLngFlg
    }

    /**
     * 保持している日付（対象日・開始・終了）を指定日数ずらす
     */
    fun addHaveDateDay(addDay: Int) {
        // All three dates move together in place, so startMinute and endMinute stay the same;
        // addDay -7 moves the item back one week.
        referenceDate.add(Calendar.DATE, addDay)
        startDate.add(Calendar.DATE, addDay)
        endDate.add(Calendar.DATE, addDay)
    }

    /**
     * 移動提案（APIのmovesの1件）で移動の時刻と出発地を更新する
     */
    fun updateFromMoveSuggestion(suggestion: JSONObject) {
        // Start and end are each updated only if both their date and time keys are present;
        // otherwise the old value stays. getInt throws if the value is not a number.
        if (suggestion.has("start_date") && suggestion.has("start_time")) {
            startDate = DateUtils.convertIntToCalendar(suggestion.getInt("start_date"), suggestion.getInt("start_time"))
        }
        if (suggestion.has("end_date") && suggestion.has("end_time")) {
            endDate = DateUtils.convertIntToCalendar(suggestion.getInt("end_date"), suggestion.getInt("end_time"))
        }
        if (suggestion.has("transportation")) transportation = suggestion.getInt("transportation")
        // The departure fields change as a group, and only when departure_name is present; any
        // other departure key that is missing or JSON null becomes null, and a missing
        // departure_calc_latlng_flg becomes false.
        if (suggestion.has("departure_name")) {
            setDeparture(
                optStringOrNull(suggestion, "departure_name"), optStringOrNull(suggestion, "departure_address"),
                optStringOrNull(suggestion, "departure_lat"), optStringOrNull(suggestion, "departure_lng"),
                suggestion.optBoolean("departure_calc_latlng_flg")
            )
        }
    }

    private fun optStringOrNull(json: JSONObject, key: String): String? =
        if (json.isNull(key)) null else json.optString(key)

    /**
     * Measures the plan held here against one move's time span.
     */
    private fun overlap(move: TMove): Int = minutesOverlap(
        startDate, endDate,
        DateUtils.convertIntToCalendar(move.start_date, move.start_time),
        DateUtils.convertIntToCalendar(move.end_date, move.end_time)
    )

    companion object {
        /** 1日の分数 */
        const val DAY_MAX_MINUTE = 24 * 60
        /** 表示の最小の長さ（分） */
        const val MIN_ROW_MINUTE = 30

        /**
         * 2つの期間が重なる分数（重ならなければ0）
         */
        fun minutesOverlap(start1: Calendar, end1: Calendar, start2: Calendar, end2: Calendar): Int {
            // The later start and the earlier end give the shared span: 10:00–11:00 and
            // 10:30–12:00 give 30. Spans that only touch, 10:00–11:00 and 11:00–12:00, give 0.
            val start = maxOf(start1.timeInMillis, start2.timeInMillis)
            val end = minOf(end1.timeInMillis, end2.timeInMillis)
            return if (end > start) ((end - start) / 60000).toInt() else 0
        }
    }
}
