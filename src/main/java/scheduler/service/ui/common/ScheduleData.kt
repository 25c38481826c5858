/*
 * Turns a public holiday, a TMove or a TPlan into one uniform entry through three constructors,
 * each setting dataKind, subject and both dates. The move constructor opens a Realm to copy the
 * linked plan's source type, so it needs a stored plan whenever plan_id is set. getColorId then
 * picks a color resource from kind, link, calc flag, source type and color type, while compareWith
 * and getScheduleDayLength read the filled fields.
 */
package scheduler.service.ui.common

import java.util.Calendar

import scheduler.service.R
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.realm.model.TMove
import scheduler.service.realm.model.TPlan
import scheduler.service.schedulerConst.RealmConst
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils

class ScheduleData {
    enum class DataKind {
        PublicHoliday,
        Plan,
        Move,
        AddPlan,
        Date,
        AllDayPlan,
    }

    /**
     * Set from the plan for Plan entries and linked moves; otherwise it stays -1.
     */
    var sourceType : Int = -1

    lateinit var dataKind : DataKind
    lateinit var subject: String
    lateinit var startDate: Calendar
    lateinit var endDate: Calendar
    var isAllDay: Boolean = false
    var id: Long = 0
    /**
     * A move whose plan_id is null or 0 counts as unlinked and always gets the pending color.
     */
    var planIdOfMove: Long = NO_PLAN_ID_OF_MOVE
    var calcFlag: Int = 0
    var transportation: Int = 0
    var destination: String? = null
    private var colorType: Int? = null
    var failedMoveFlg: Boolean = false
    var stampType: Int? = null

    companion object {
        const val NO_PLAN_ID_OF_MOVE = 0L
    }

    /**
     * Checks in order: holidays get the holiday color, moves get the pending color unless linked
     * and calculated, and the rest are colored by source type, falling back to the stored color
     * type or the default selection color. Errors are logged and rethrown.
     */
    fun getColorId(): Int {
        try {
            if (dataKind == DataKind.PublicHoliday) {
                return R.color.sch_color_public_holiday
            }
            if (dataKind == DataKind.Move) {
                if (planIdOfMove == NO_PLAN_ID_OF_MOVE) {
                    return R.color.sch_color_move_pending
                }
                // An unknown calcFlag makes find return null, which also lands on the pending
                // color.
                return when (SettingsConst.CalcFlag.values().find { it.int == calcFlag }) {
                    SettingsConst.CalcFlag.Calculated -> R.color.sch_color_move
                    SettingsConst.CalcFlag.Pending -> R.color.sch_color_move_pending
                    else -> R.color.sch_color_move_pending
                }
            }
            return when (RealmConst.SourceType.values().find { it.id == sourceType }) {
                RealmConst.SourceType.Google -> R.color.sch_color_calendar_google
                RealmConst.SourceType.Outlook -> R.color.sch_color_calendar_outlook
                RealmConst.SourceType.IOS -> R.color.sch_color_calendar_ios
                RealmConst.SourceType.TimeTree -> R.color.sch_color_calendar_timetree
                else -> {
                    val colorType = this.colorType
                    if (colorType != null) { SettingsConst.ScheduleColor.getEnumById(colorType).code }else{ R.color.sch_color_selection_00 }
                }
            }
        } catch (e: Exception){
            LogUtils.e(e)
            throw e
        }
    }

    fun getScheduleDayLength(): Int{
        return DateUtils.differenceDays(this.endDate, this.startDate, false)
    }

    // スケジュールオブジェクトの中身を比較するためのメソッド。
    fun compareWith(other: ScheduleData): Boolean {
        // Walks every declared field by reflection, the private color type included; Calendar
        // pairs match when DateUtils reports zero minutes between them, and all other fields must
        // be equal.
        this::class.java.declaredFields.forEach {
            if(it.get(this) is Calendar && it.get(other) is Calendar) {
                if(DateUtils.differenceMinutes(it.get(this) as Calendar, it.get(other) as Calendar) != 0){
                    return false
                }
            } else {
                if (it.get(this) != it.get(other)) {
                    return false
                }
            }
        }
        return true
    }

    // 祝日データ用
    constructor(date: String, publicHolidayName: String){
        this.dataKind = DataKind.PublicHoliday
        this.subject = publicHolidayName
        // The date string must be in yyyyMMdd form.
        this.startDate = DateUtils.convertStrToCalendar(date, "yyyyMMdd")
        // Start and end share one Calendar object, so changing one changes the other.
        this.endDate = startDate
        this.isAllDay = true
    }

    // 移動データ用
    constructor(moveData: TMove){
        this.dataKind = DataKind.Move
        this.id = moveData.id
        this.planIdOfMove = moveData.plan_id ?: NO_PLAN_ID_OF_MOVE
        if (this.planIdOfMove != NO_PLAN_ID_OF_MOVE) {
            // use closes the Realm afterwards; the !! throws if the linked plan is not found.
            RealmFactory.getRealm().use {
                val planDao = TPlanDao(it)
                this.sourceType = planDao.selPlanDataById(this.planIdOfMove)!!.source_type
            }
        }
        this.subject = moveData.subject
        this.startDate = DateUtils.convertIntToCalendar(moveData.start_date, moveData.start_time)
        this.endDate = DateUtils.convertIntToCalendar(moveData.end_date, moveData.end_time)
        // A null calc flag becomes 0.
        this.calcFlag = moveData.calc_flg ?: 0
        this.transportation = moveData.transportation
    }

    // ソースデータ用
    constructor(planData: TPlan){
        this.dataKind = DataKind.Plan
        this.id = planData.id
        this.subject = planData.subject
        // A missing destination becomes an empty string, so Plan entries never hold null here.
        this.destination = planData.destination_name ?: ""
        this.colorType = planData.color_type
        this.sourceType = planData.source_type
        this.startDate = planData.getStartTimeCalendar()
        this.endDate = planData.getEndTimeCalendar()
        this.isAllDay = planData.all_day_flg
        // Plans are always marked calculated; getColorId reads this flag only for moves.
        this.calcFlag = SettingsConst.CalcFlag.Calculated.int
        this.failedMoveFlg = planData.failed_move_flg
        this.stampType = planData.stamp_type
    }
}
