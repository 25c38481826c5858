/*
 * Wraps a TimeScheduleData so the daily calendar can drag and resize a timed entry. Edits change
 * the wrapped data's startDate and endDate directly, through add/set or by assigning a new
 * Calendar. Positions are minutes from the start of referenceDate's day (0 to 1440), and the pixel
 * getters pass that minute count to convertDpToPixel as dp. moveUpPlan and moveDownPlan shift both
 * ends by the same amount, while movePlanStart and movePlanEnd change one end, rounded to
 * MOVE_HEIGHT units, and keep 30 minutes between the ends. For non-Plan entries with a planId,
 * init reads the linked plan's start time from Realm once, and moveDownPlan uses it as a cap on
 * the end.
 */
package scheduler.service.ui.calendarDaily

import java.util.Calendar
import scheduler.service.R
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.ui.common.ScheduleData
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.UnitUtils

/**
 * 日別カレンダーの時間表示する予定をデータクラスに編集用メソッド追加して作成
 */
class DailyEditTimeScheduleData(val scheduleData: TimeScheduleData) {

    companion object {
        /** 1時間の分数 */
        const val MINUTES_OF_ONE_HOUR = 60
        /** 1日の分数 */
        const val ONE_DAY_MINUTES = 1440

        /** 移動の単位(分) */
        const val MOVE_HEIGHT = 15
        /** 予定球体の上下のマージン */
        const val EDIT_BALL_MARGIN = 10
        /** 予定時間のテキストのマージン */
        const val EDIT_SCHEDULE_TIME_TEXT_MARGIN = 28

    }

    /** 移動予定の最大作成開始日時 */
    var maxEditEndDate: Calendar? = null

    /**
     * Plan entries keep no cap. Other kinds without a planId, or whose plan is not found, also
     * leave maxEditEndDate null, and the Realm instance is closed by use.
     */
    init {
        if (scheduleData.dataKind == ScheduleData.DataKind.Plan) {
            maxEditEndDate = null
        } else if (scheduleData.planId != null) {
            // 紐づく予定の開始日時を編集可能な終了日時の上限とする
            RealmFactory.getRealm().use { realm ->
                val plan = TPlanDao(realm).selPlanDataById(scheduleData.planId!!)
                if (plan != null) {
                    maxEditEndDate = plan.getStartTimeCalendar()
                }
            }
        }
    }

    /**
     * 予定編集時に使用する、TPlanの開始時間
     */
    var editPlanStartDate: Calendar
        get() = this.scheduleData.startDate
        /**
         * The setter stays private; movePlanStart and movePlanEnd assign a fresh Calendar here
         * when the edited end leaves referenceDate's day, and every other edit mutates the shared
         * instance in place.
         */
        private set(date) {
            this.scheduleData.startDate = date
        }

    /**
     * 予定編集時に使用する、TPlanの終了時間
     */
    var editPlanEndDate: Calendar
        get() = this.scheduleData.endDate
        private set(date) {
            this.scheduleData.endDate = date
        }

    /** 1時間の高さ */
    private val mViewPlanHeight: Int
        get() = this.scheduleData.rowHeight

    /** 編集日時が予定映像日時と等しいかどうか */
    fun isEditReferenceStartDate(): Boolean {
        // getEditStrStartTime uses this to choose the short time-only format.
        return DateUtils.equalDay(this.editPlanStartDate, this.scheduleData.referenceDate)
    }

    /**
     * 編集中の終了日時が予定表示日と同日かどうか
     */
    private fun isEditReferenceEndDate(): Boolean {
        return DateUtils.equalDay(this.editPlanEndDate, this.scheduleData.referenceDate)
    }

    /**
     * 編集中の予定の始まり時間が開始線に対して始まりの分数
     */
    val editViewPlanStartMinute: Int
        get() {
            // A start on any other day reads as 0, the top of the column. For Move entries the
            // start is pulled back so 30 minutes remain before the end: end 600 and start 590 give
            // 570. The result is clamped to 0..1410 so a 30-minute block always fits.
            return if (DateUtils.equalDay(editPlanStartDate, this.scheduleData.referenceDate)) {
                val minutes = DateUtils.convertCalendarToSumMinute(editPlanStartDate)
                val tmpMinutes = if (this.scheduleData.dataKind == ScheduleData.DataKind.Move && editViewPlanEndMinute - minutes < 30) {
                    editViewPlanEndMinute - 30
                } else minutes
                tmpMinutes.coerceIn(0, ONE_DAY_MINUTES - 30)
            } else {
                0
            }
        }

    /**
     * 編集中の予定の終了時間が開始線に対して終わりの分数を返却
     * 適切な値を設定するようにしている
     */
    val editViewPlanEndMinute: Int
        get() = if (DateUtils.equalDay(editPlanEndDate, this.scheduleData.referenceDate)) {
            // An end on any other day reads as 1440, the bottom of the column.
            DateUtils.convertCalendarToSumMinute(editPlanEndDate)
        } else ONE_DAY_MINUTES

    /**
     * 編集中の予定の開始時刻テキストを返却
     */
    fun getEditStrStartTime(): String {
        // Same-day starts use sch_format_h_mm; starts on another day use sch_format_mm_dd_n_h_mm
        // so the date is shown.
        return if (isEditReferenceStartDate()) DateUtils.convertCalendarToStr(editPlanStartDate, CommonUtils.getString(R.string.sch_format_h_mm))
        else DateUtils.convertCalendarToStr(editPlanStartDate, CommonUtils.getString(R.string.sch_format_mm_dd_n_h_mm))
    }

    /**
     * 編集中の予定の終了時間テキストを返却
     */
    fun getEditStrEndTime(): String {
        return if (isEditReferenceEndDate()) DateUtils.convertCalendarToStr(editPlanEndDate, CommonUtils.getString(R.string.sch_format_h_mm))
        else DateUtils.convertCalendarToStr(editPlanEndDate, CommonUtils.getString(R.string.sch_format_mm_dd_n_h_mm))
    }

    /**
     * 編集中の予定の始まり時間が開始線に対して始まりのpx数
     */
    val editViewPlanStartMinuteByPixel: Int
        get() = UnitUtils.convertDpToPixel(this.editViewPlanStartMinute.toFloat())

    /**
     * 編集中の予定の終了時間が開始線に対して終わりのpx数
     */
    val editViewPlanEndMinuteByPixel: Int
        get() = UnitUtils.convertDpToPixel(this.editViewPlanEndMinute.toFloat())

    /** 編集予定のView高さをピクセル単位で取得 */
    val viewPlanHeightByPixel: Int
        get() = UnitUtils.convertDpToPixel(this.mViewPlanHeight.toFloat())

    /** 予定球体の上下のマージン */
    val editBallMarginByPixel: Int
        get() = UnitUtils.convertDpToPixel(EDIT_BALL_MARGIN.toFloat())

    /** 時間予定のテキスト表示マージン */
    val editScheduleTimeTextMarginByPixel: Int
        get() = UnitUtils.convertDpToPixel(EDIT_SCHEDULE_TIME_TEXT_MARGIN.toFloat())

    /**
     * 予定を上に移動した時の挙動を実装
     * @return 常に0
     */
    fun moveUpPlan(moveTime: Int): Int {
        var checkMoveTime = moveTime

        try {
            // The 30-minute floor on the end applies only when the end lies on the reference day.
            if (DateUtils.equalDay(this.scheduleData.referenceDate, editPlanEndDate)) {

                val endMinuteSum = DateUtils.convertCalendarToSumMinute(editPlanEndDate)
                // Example: end at 00:50 (50) and moveTime -40 give 10, which is below 30. The move
                // becomes 30 - 50 = -20, so the end stops at 00:30.
                val minDiff = 30 - endMinuteSum

                if (endMinuteSum + checkMoveTime < 30) {
                    // 終了時刻が30分未満にならないように調整
                    checkMoveTime = minDiff
                }
            }

            // 上移動のためプラス値は0にする
            val time: Int? = checkMoveTime
            // If the end already sits below 00:30, minDiff is positive and is zeroed here, so the
            // entry does not move.
            if (time != null && time > 0) {
                checkMoveTime = 0
            }

            //開始時刻を移動
            editPlanStartDate.add(Calendar.MINUTE, checkMoveTime)
            //終了時刻も同様。
            editPlanEndDate.add(Calendar.MINUTE, checkMoveTime)
            // The return value carries no information about the applied shift.
            return 0

        } catch (e: Exception) {
            // The exception is logged and then rethrown to the caller.
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 予定を下に移動した時の挙動を実装
     * @return 常に0
     */
    fun moveDownPlan(moveTime: Int): Int {
        var checkMoveTime = moveTime
        try {
            // The cap on the start applies only when the start lies on the reference day.
            if (DateUtils.equalDay(this.scheduleData.referenceDate, editPlanStartDate)) {
                // 作成時のような移動の為、開始線と同日の場合のみ。
                val startMinuteSum = DateUtils.convertCalendarToSumMinute(editPlanStartDate)
                // Example: start at 23:00 (1380) and moveTime 60 give 1440, which is above 1410.
                // The move becomes 30, so the start lands at 23:30.
                val diff = ONE_DAY_MINUTES - 30
                // 開始時刻が1日の最後の30分を超えないように調整
                val tmpMinutes = startMinuteSum + checkMoveTime
                if (tmpMinutes > diff) {
                    checkMoveTime = diff - startMinuteSum
                }
            }

            // 下に移動の場合はマイナス値は0にする。
            val time: Int? = checkMoveTime
            if (time != null && time < 0) {
                checkMoveTime = 0
            }

            // Both ends move by the same amount, so the duration does not change.
            editPlanStartDate.add(Calendar.MINUTE, checkMoveTime)
            //終了時刻も同様。
            editPlanEndDate.add(Calendar.MINUTE, checkMoveTime)
            val tmpEndcal = maxEditEndDate
            if (tmpEndcal != null) {
                // If the end passes maxEditEndDate, both ends shift by the minute difference
                // DateUtils.differenceMinutes reports between the cap and the end. This keeps the
                // duration unchanged.
                if (editPlanEndDate.compareTo(tmpEndcal) > 0) {
                    // 編集中の予定終了日時が指定された移動期間終了日時を超える場合は差分を
                    // 引いたUI表示を行う。
                    val correctedTime = DateUtils.differenceMinutes(tmpEndcal, editPlanEndDate)
                    editPlanStartDate.add(Calendar.MINUTE, correctedTime)
                    editPlanEndDate.add(Calendar.MINUTE, correctedTime)
                }
            }
            return 0

        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 予定編集において、上下コントール時の予定開始時間の変更を実施(高さ・開始時刻)
     */
    fun movePlanStart(moveMinute: Int) {
        try {

            // If the end lies on a later day, the start may go up to 1440 - 30 = 1410.
            if (DateUtils.equalDay(this.scheduleData.referenceDate, editPlanStartDate)) {
                var endMinuteSum: Int = ONE_DAY_MINUTES
                if (DateUtils.equalDay(this.scheduleData.referenceDate, editPlanEndDate))
                    endMinuteSum = DateUtils.convertCalendarToSumMinute(editPlanEndDate)

                // Example: start 600 and end 645 with moveMinute 30 give 630, which is above
                // maxTime 615, so the start is set to 10:15.
                var startMinuteSum = DateUtils.convertCalendarToSumMinute(editPlanStartDate)
                // 移動分
                startMinuteSum += moveMinute

                // 四捨五入処理
                startMinuteSum = CommonUtils.round(startMinuteSum, MOVE_HEIGHT)

                // 30分を引いた数字を最大値とする
                val maxTime = endMinuteSum - 30
                // The clamp runs after rounding, so the start can land off the 15-minute grid when
                // the end is off it.
                if (startMinuteSum > maxTime) startMinuteSum = maxTime
                // 1日の間の時間経過を言う時間、分に変換
                if (startMinuteSum < 0) startMinuteSum = 0

                // Only the hour and minute change, so the start stays on referenceDate's date.
                editPlanStartDate.set(Calendar.HOUR_OF_DAY, startMinuteSum / MINUTES_OF_ONE_HOUR)
                editPlanStartDate.set(Calendar.MINUTE, startMinuteSum % MINUTES_OF_ONE_HOUR)

            } else {
                // 開始線より前に戻ろうとしたときは、開始線上の0にする。
                editPlanStartDate = this.scheduleData.referenceDate.clone() as Calendar
                // This branch ignores moveMinute: a start on another day snaps to 00:00 of the
                // reference day.
                editPlanStartDate.set(Calendar.HOUR_OF_DAY, 0)
                editPlanStartDate.set(Calendar.MINUTE, 0)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 予定編集において、上下コントール時の予定終了時間の変更を実施(高さ・終了時刻)
     */
    fun movePlanEnd(moveMinute: Int) {

        try {

            // A start on another day counts as 0, so the end can go no earlier than 00:30.
            var startMinuteSum = 0
            if (DateUtils.equalDay(this.scheduleData.referenceDate, editPlanStartDate))
                startMinuteSum = DateUtils.convertCalendarToSumMinute(editPlanStartDate)

            // 当日の予定の時
            if (DateUtils.equalDay(this.scheduleData.referenceDate, editPlanEndDate)) {

                // Example: end 660 and start 600 with moveMinute -45 give 615, which is below 630,
                // so the end is set to 10:30.
                var endMinuteSum = DateUtils.convertCalendarToSumMinute(editPlanEndDate)
                // 移動分
                endMinuteSum += moveMinute
                // 15分単位
                endMinuteSum = CommonUtils.round(endMinuteSum, MOVE_HEIGHT)
                // 最小実行単位
                var minTime = startMinuteSum + 30
                if (endMinuteSum < minTime) endMinuteSum = minTime

                // 1日の間の時間経過を言う時間、分に変換
                editPlanEndDate.set(Calendar.HOUR_OF_DAY, endMinuteSum / MINUTES_OF_ONE_HOUR)
                // No upper clamp is applied. An end of 1440 sets hour 24, which a lenient Calendar
                // carries to 00:00 the next day, the same point the else branch uses.
                editPlanEndDate.set(Calendar.MINUTE, endMinuteSum % MINUTES_OF_ONE_HOUR)

            } else {
                // 翌日などの場合

                // 日付を開始時刻に
                editPlanEndDate = this.scheduleData.referenceDate.clone() as Calendar
                editPlanEndDate.set(Calendar.HOUR_OF_DAY, 0)
                editPlanEndDate.set(Calendar.MINUTE, 0)
                // An end on any other day is reset to midnight after the reference day, which is
                // position 1440.
                editPlanEndDate.add(Calendar.DAY_OF_MONTH, 1)

                // マイナス方向に移動しようとあしているときのみ
                if (moveMinute < 0) {
                    // 最大1440分(現在から見た全部の分)
                    var endMinuteSum = ONE_DAY_MINUTES
                    // 移動分
                    endMinuteSum += moveMinute
                    // 15分単位
                    endMinuteSum = CommonUtils.round(endMinuteSum, MOVE_HEIGHT)
                    // 最小実行単位
                    val minTime = startMinuteSum + 30
                    // Only a drag upward enters this block. A positive or zero moveMinute leaves
                    // the end at the next midnight.
                    if (endMinuteSum < minTime) endMinuteSum = minTime

                    // 開始線を超えないレベルであれば下記を実行
                    if (endMinuteSum < ONE_DAY_MINUTES) {
                        // If the rounded end lands inside the day, the end steps back to the
                        // reference day and takes that time.
                        editPlanEndDate.add(Calendar.DAY_OF_MONTH, -1)
                        // 1日の間の時間経過を言う時間、分に変換
                        editPlanEndDate.set(Calendar.HOUR_OF_DAY, endMinuteSum / MINUTES_OF_ONE_HOUR)
                        editPlanEndDate.set(Calendar.MINUTE, endMinuteSum % MINUTES_OF_ONE_HOUR)
                    }
                }
            }

        } catch (e: Exception) {
            // The exception is logged and then rethrown to the caller.
            LogUtils.e(e)
            throw e
        }
    }

}
