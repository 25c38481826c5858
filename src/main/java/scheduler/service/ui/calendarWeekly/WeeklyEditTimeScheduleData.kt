/*
 * Holds the working state of one timed schedule while it is dragged or resized in a weekly
 * calendar grid, and leaves the original TimeScheduleData as it is. The edited start and end
 * Calendars are the source of truth. editViewScheduleStartMinute and editViewScheduleEndMinute
 * cache their minute-of-day positions, clamped to 0 and DAY_MAX_MINUTE when a date falls outside
 * the shown week, and the move methods update dates and minutes together. The dp and pixel getters
 * turn those minutes into drawing positions with a 30-minute minimum area, and the margin getters
 * turn dates into day-column offsets. moveWeekSchedule shifts the week bounds along with the
 * schedule, so later clamping uses the new week.
 */
package scheduler.service.ui.calendarWeekly

import java.util.Calendar
import scheduler.service.R
import scheduler.service.ui.calendarDaily.TimeScheduleData
import scheduler.service.ui.common.ScheduleData
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.UnitUtils

/**
 * dayColumnLength is the width of one day column, in the same units as the length passed to
 * moveHorizontalSchedule. weekStartDate is copied, not kept.
 */
class WeeklyEditTimeScheduleData(val dayColumnLength: Int, val scheduleData: TimeScheduleData, weekStartDate: Calendar) {

    /**
     * First and last day of the shown week. Both are private copies that only moveWeekSchedule
     * shifts, and every in-week check compares against them.
     */
    private val startWeekDate: Calendar
    private val endWeekDate: Calendar

    var editSchedulePositionX: Int = 0
    var editSchedulePositionY: Int = 0
    /**
     * Working start of the schedule. moveHorizontalSchedule and moveWeekSchedule change it in
     * place, and the other move methods replace it with a new Calendar.
     */
    var editScheduleStartDate: Calendar
    var runScheduleTouchEvent: Boolean = false
    /**
     * Minute-of-day of the start inside the week, or 0 when the start lies outside the week. Only
     * code in this class can set it.
     */
    var editViewScheduleStartMinute: Int
        private set
    /**
     * Minute-of-day of the end. It is 1440 when the end lies outside the week or falls exactly at
     * 00:00, so a block never ends at 0.
     */
    var editViewScheduleEndMinute: Int
        private set
    /**
     * In the dp getters, Move pads short same-day blocks upward from their end, and Plan pads them
     * downward from their start.
     */
    var editScheduleKind: ScheduleData.DataKind?
    var editScheduleEndDate: Calendar
    var nextViewTimer: NextViewTimer? = null

    /**
     * Order matters here. endWeekDate must be shifted and both edit dates copied before the
     * startMinute and endMinute getters run, because those getters read the dates and the week
     * bounds. The clones keep edits away from scheduleData, which the vertical moves later read to
     * restore the original dates.
     */
    init {
        startWeekDate = weekStartDate.clone() as Calendar
        endWeekDate = weekStartDate.clone() as Calendar
        editScheduleStartDate = scheduleData.startDate.clone() as Calendar
        endWeekDate.add(Calendar.DATE, 6)
        this.editScheduleStartDate = scheduleData.startDate.clone() as Calendar
        this.editScheduleKind = scheduleData.dataKind
        this.editScheduleEndDate = scheduleData.endDate.clone() as Calendar
        this.editViewScheduleStartMinute = this.startMinute
        this.editViewScheduleEndMinute = this.endMinute
    }

    /**
     * Returns copies, so callers cannot move the week bounds.
     */
    val startWeekDateClone: Calendar
        get() = startWeekDate.clone() as Calendar

    val endWeekDateClone: Calendar
        get() = endWeekDate.clone() as Calendar

    /**
     * Gives the day column where the edited block starts. This is the day difference from the week
     * start when the start is inside the week, and otherwise column 0.
     */
    val editScheduleStartDateMargin: Int
        get() {
            LogUtils.d("start")
            return if (this.isEditScheduleStartBetweenWeek) {
                DateUtils.differenceDays(this.editScheduleStartDate, startWeekDate, false)
            } else {
                0
            }
        }

    /**
     * Gives the day column where the block ends, or 6 when the end lies past the week. An end at
     * exactly 00:00 gives endMinute 1440, so one is subtracted and the block closes in the column
     * left of its end date's own column.
     */
    val editScheduleEndDateMargin: Int
        get() = if (this.isEditScheduleEndBetweenWeek) {
            val endDateMargin: Int
            endDateMargin = DateUtils.differenceDays(this.editScheduleEndDate.clone() as Calendar, startWeekDate, false)
            if (this.endMinute == DAY_MAX_MINUTE) {
                endDateMargin - 1
            } else {
                endDateMargin
            }
        } else {
            6
        }

    /** 편집된 일정의 시작시간이 이번주에 포함되는지 여부를 가져온다.  */
    val isEditScheduleStartBetweenWeek: Boolean
        get() = DateUtils.betweenDay(editScheduleStartDate, startWeekDate, endWeekDate)

    /** 편집된 일정의 종료시간이 이번주에 포함되는지 여부를 가져온다.  */
    private val isEditScheduleEndBetweenWeek: Boolean
        get() = DateUtils.betweenDay(editScheduleEndDate, startWeekDate, endWeekDate)

    /** 편집된 일정의 시간을 문자열로 반환한다. 단 시작시간이 이번주가 아닌경우 날자 분을 표시한다.  */
    val editStrStartTime: String
        get() {
            val strStartTime: String
            // Inside the week only the clock time is shown, taken from the cached minute. A start
            // in another week also needs its date.
            strStartTime = if (this.isEditScheduleStartBetweenWeek) {
                DateUtils.convertFromSumMinuteToStrTime(this.editViewScheduleStartMinute) // for 분단위 표시
            } else {
                DateUtils.convertCalendarToStr(this.editScheduleStartDate, CommonUtils.getString(R.string.sch_format_mm_dd_n_h_mm))
            }
            return strStartTime
        }

    /** 편집된 일정의 시간을 문자열로 반환한다. 단 종료시간이 자정이나 이번주가 아닌경우 날자 분을 표시한다.  */
    val editStrEndTime: String
        get() {
            val strEndTime: String
            // Both 0 and 1440 mean midnight, which belongs to another day. So those ends, like
            // ends outside the week, are shown with their date.
            if (this.isEditScheduleEndBetweenWeek && editViewScheduleEndMinute > 0 && editViewScheduleEndMinute < DAY_MAX_MINUTE) {
                strEndTime = DateUtils.convertFromSumMinuteToStrTime(this.editViewScheduleEndMinute)
            } else {
                strEndTime = DateUtils.convertCalendarToStr(this.editScheduleEndDate, CommonUtils.getString(R.string.sch_format_mm_dd_n_h_mm))
            }
            return strEndTime
        }

    /** 편집모드인 주간 일정을 표시하기 위한 시작일자의 포지션[int]을 가져온다.(in pixel)  */
    val editViewScheduleStartMinuteByPixel: Int
        get() = UnitUtils.convertDpToPixel(this.editViewScheduleStartMinuteByDp).toInt()

    /** 편집모드인 주간 일정을 표시 위한 시작일자의 포지션을[int]를 가져온다.(in dp)  */
    private val editViewScheduleStartMinuteByDp: Int
        get() {
            // Minutes are used directly as dp, one dp per minute, before conversion to pixels.
            val holdMinute: Int
            var startMinute: Int
            val scheduleLength: Int
            holdMinute = 30
            scheduleLength = this.editViewScheduleEndMinute - this.editViewScheduleStartMinute
            startMinute = this.editViewScheduleStartMinute

            // A same-day Move shorter than 30 minutes is drawn as a 30-minute block ending at its
            // end, so 600 to 610 gives a start of 580. Any other start is capped at 1410, so a
            // 30-minute block still fits before midnight.
            if (DateUtils.equalDay(this.editScheduleStartDate, this.editScheduleEndDate)
                    && this.editScheduleKind == ScheduleData.DataKind.Move && scheduleLength < holdMinute) {
                startMinute = this.editViewScheduleEndMinute - holdMinute
            } else if (startMinute > DAY_MAX_MINUTE - holdMinute) {
                startMinute = DAY_MAX_MINUTE - holdMinute
            }

            return startMinute
        }

    /** 편집모드인 주간 일정을 표시하기 위한 종료일자을 포지션[int]를 가져온다.(in pixel)  */
    val editViewScheduleEndMinuteByPixel: Int
        get() = UnitUtils.convertDpToPixel(this.editViewScheduleEndMinuteByDp).toInt()

    /** 편집모드인 주간 일정을 표시하기 위한 종료일자을 포지션[int]를 가져온다.(in dp)  */
    private val editViewScheduleEndMinuteByDp: Int
        get() {
            val holdMinute: Int
            val startMinute: Int
            val scheduleLength: Int
            var endMinute: Int
            holdMinute = 30
            endMinute = this.editViewScheduleEndMinute

            // An end of 0 is read as midnight at the bottom of the day.
            if (endMinute == 0) {
                endMinute = DAY_MAX_MINUTE
            }
            // Built from the adjusted start, so a same-day Plan from 1420 to 1425 becomes 1410 to
            // 1440.
            startMinute = this.editViewScheduleStartMinuteByDp
            scheduleLength = endMinute - startMinute
            // A same-day Plan shorter than 30 minutes grows downward to 30 minutes. Any other end
            // is kept at 30 or more, so the block always has height.
            if (DateUtils.equalDay(this.editScheduleStartDate, this.editScheduleEndDate)
                    && this.editScheduleKind == ScheduleData.DataKind.Plan && scheduleLength < holdMinute) {
                endMinute = startMinute + holdMinute
            } else if (endMinute < holdMinute) {
                endMinute = holdMinute
            }

            return endMinute
        }

    /** 편집모드인 주간 일정을 표시 시작일자~종료일자을 포지션[int] 쌍을 가져온다.(in pixel)  */
    val editTextViewSchedulePairMinuteByPixel: Pair<Int, Int>
        get() {
            val pairMinuteByDp = this.editTextViewSchedulePairMinuteByDp
            return Pair<Int, Int>(UnitUtils.convertDpToPixel(pairMinuteByDp.first).toInt(),
                    UnitUtils.convertDpToPixel(pairMinuteByDp.second).toInt())
        }

    /** 편집모드인 주간 일정을 표시 시작일자~종료일자을 포지션[int] 쌍을 가져온다. (in dp)  */
    private val editTextViewSchedulePairMinuteByDp: Pair<Int, Int>
        get() {
            var startMinute = this.editViewScheduleStartMinuteByDp
            var endMinute = this.editViewScheduleEndMinuteByDp
            val scheduleLength = Math.abs(startMinute - endMinute)
            val holdAreaMinute: Int

            holdAreaMinute = 30
            // These are the bounds of the time label area. When the raw minutes are equal, the
            // area collapses to a single point.
            if (this.editViewScheduleStartMinute == this.editViewScheduleEndMinute) {
                endMinute = startMinute
            } else if (scheduleLength >= holdAreaMinute) {
                if ((this.editViewScheduleStartMinute > holdAreaMinute / 2
                                || this.editViewScheduleStartMinute <= this.editViewScheduleEndMinute)
                        && (this.editViewScheduleEndMinute < DAY_MAX_MINUTE - holdAreaMinute / 2
                                || this.editViewScheduleStartMinute <= this.editViewScheduleEndMinute)) {
                } else {
                    val tempMinute = startMinute;
                    startMinute = endMinute;
                    endMinute = tempMinute;
                }
            } else if (this.editViewScheduleStartMinute < this.editViewScheduleEndMinute) {
                startMinute -= (holdAreaMinute - scheduleLength) / 2;
                endMinute = startMinute + holdAreaMinute;
            } else if (this.editViewScheduleStartMinute > this.editViewScheduleEndMinute) {
                startMinute = endMinute - (holdAreaMinute - scheduleLength) / 2;
                endMinute = startMinute + holdAreaMinute;

                val tempMinute = startMinute;
                startMinute = endMinute;
                endMinute = tempMinute;
            }

            return Pair<Int, Int>(startMinute, endMinute)
        }

    /**
     * 일정을 위로 이동한다.
     */
    fun moveUpSchedule(moveTimeValue: Int) {
        var moveTimeValue = moveTimeValue
        LogUtils.d("start")
        try {
            // When the end date is on the week's first day, the end may not reach 30 minutes or
            // less. A move that would cross that line is shortened so the end lands on exactly 30,
            // e.g. an end of 60 moved by -45 becomes a move of -30.
            if (DateUtils.differenceDays(startWeekDate, this.editScheduleEndDate, false) == 0) {
                if (this.editViewScheduleEndMinute <= EDIT_SCHEDULE_START_MINUTE_LIMIT) {
                    return
                }
                if (this.editViewScheduleEndMinute + moveTimeValue <= EDIT_SCHEDULE_START_MINUTE_LIMIT) {
                    moveTimeValue = -(this.editViewScheduleEndMinute - EDIT_SCHEDULE_START_MINUTE_LIMIT)
                }
            }
            // Both candidates are computed before any field is set, so an exception leaves the
            // previous state in place. getStartMinute and getEndMinute clamp the minutes against
            // the week again.
            val editStartDate = this.editScheduleStartDate.clone() as Calendar
            editStartDate.add(Calendar.MINUTE, moveTimeValue)
            val startMinute = this.getStartMinute(editStartDate)
            val editEndDate = this.editScheduleEndDate.clone() as Calendar
            editEndDate.add(Calendar.MINUTE, moveTimeValue)
            val endMinute = this.getEndMinute(editEndDate)
            this.editViewScheduleStartMinute = startMinute
            this.editScheduleStartDate = editStartDate
            this.editViewScheduleEndMinute = endMinute
            this.editScheduleEndDate = editEndDate
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 일정을 아래로 이동한다.
     */
    fun moveDownSchedule(moveTimeValue: Int) {
        var moveTimeValue = moveTimeValue
        LogUtils.d("start")
        try {
            // Mirror of moveUpSchedule for the week's last day: the start stops at 1410, e.g. a
            // start of 1380 moved by 45 is cut to a move of 30.
            if (DateUtils.differenceDays(endWeekDate, this.editScheduleStartDate, false) == 0) {
                if (this.editViewScheduleStartMinute >= EDIT_SCHEDULE_END_MINUTE_LIMIT) {
                    return
                }
                if (this.editViewScheduleStartMinute + moveTimeValue >= EDIT_SCHEDULE_END_MINUTE_LIMIT) {
                    moveTimeValue = EDIT_SCHEDULE_END_MINUTE_LIMIT - this.editViewScheduleStartMinute
                }
            }

            val editStartDate = this.editScheduleStartDate.clone() as Calendar
            editStartDate.add(Calendar.MINUTE, moveTimeValue)
            val startMinute = this.getStartMinute(editStartDate)

            val editEndDate = this.editScheduleEndDate.clone() as Calendar
            editEndDate.add(Calendar.MINUTE, moveTimeValue)
            val endMinute = this.getEndMinute(editEndDate)
            this.editViewScheduleStartMinute = startMinute
            this.editScheduleStartDate = editStartDate
            this.editViewScheduleEndMinute = endMinute
            this.editScheduleEndDate = editEndDate
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /** 일정을 좌, 우로 이동한다.  */
    fun moveHorizontalSchedule(moveLength: Int): Int {
        LogUtils.d("start")
        try {
            // moveLength becomes a whole number of day columns through CommonUtils.round. The
            // return value tells the caller how many days were applied, or 0 when the move is
            // blocked.
            val dateMargin = CommonUtils.round(moveLength, dayColumnLength) / dayColumnLength
            val lastWeekStartDate = startWeekDate.clone() as Calendar
            lastWeekStartDate.add(Calendar.DATE, 1)
            if (dateMargin == 0) {
                return dateMargin
            }
            // A leftward move stops once the block's visible end is in the week's first column.
            if (dateMargin < 0 && checkMoveHorizontal()) {
                return 0
            }
            // A rightward move stops once the start is on the week's last day.
            if (dateMargin > 0 && DateUtils.equalDay(this.editScheduleStartDate, endWeekDate)) {
                return 0
            }
            // Dates are shifted in place and the view minutes derived again, since a start or end
            // can enter or leave the week.
            this.editScheduleStartDate.add(Calendar.DATE, dateMargin)
            this.editViewScheduleStartMinute = this.startMinute
            this.editScheduleEndDate.add(Calendar.DATE, dateMargin)
            this.editViewScheduleEndMinute = this.endMinute
            return dateMargin
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 일정을 좌,우로 이동할 여유가 있는지 확인한다.
     *
     * @return 일정 종료일이 이번주 첫날에 걸려 왼쪽으로 이동할 수 없으면 true
     */
    private fun checkMoveHorizontal(): Boolean {
        val lastWeekStartDate = startWeekDate.clone() as Calendar
        lastWeekStartDate.add(Calendar.DATE, 1)
        // An end at 00:00 on the second day has view minute 1440 and is drawn in the first column,
        // so it counts like an end on the first day. Because && binds tighter than ||, the minute
        // test applies only to the second-day case.
        return DateUtils.equalDay(this.editScheduleEndDate, startWeekDate)
                || DateUtils.equalDay(this.editScheduleEndDate, lastWeekStartDate)
                && this.editViewScheduleEndMinute == DAY_MAX_MINUTE
    }

    /**
     * 일정을 다음주 또는 이젼주로 이동
     *
     * @param moveWeek 이동하려는 주단위 값
     */
    fun moveWeekSchedule(moveWeek: Int) {
        LogUtils.d("start")
        try {
            // Schedule and week move by the same number of weeks, and the view minutes are not
            // recomputed here.
            this.editScheduleStartDate.add(Calendar.WEEK_OF_YEAR, moveWeek)
            this.editScheduleEndDate.add(Calendar.WEEK_OF_YEAR, moveWeek)
            startWeekDate.add(Calendar.WEEK_OF_YEAR, moveWeek)
            endWeekDate.add(Calendar.WEEK_OF_YEAR, moveWeek)
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 편집일정 시작시간 수정 이동.
     *
     * @param moveMinute 시작시간 수정할 분
     * @param moveDate   이동후 일자
     */
    fun moveVerticalPlanStart(moveMinute: Int, moveDate: Calendar) {
        LogUtils.d("start")
        try {
            // The new start is snapped to a 15-minute grid.
            val moveLength = CommonUtils.round(this.editViewScheduleStartMinute + moveMinute, 15)

            // On a single-day schedule the start may not land on the end minute.
            if (DateUtils.equalDay(this.editScheduleStartDate, this.editScheduleEndDate) && moveLength == this.editViewScheduleEndMinute && moveLength > 0) {
                return
            }

            var startMinute: Int
            var startDate: Calendar
            var isMoveScheduleDataDate = false

            // A drag above the top pins the start at 0. If that happens on the week's first day
            // and DateUtils.differenceDays from the week start to the original start is positive,
            // the original start date is restored instead of a 00:00 date.
            if (moveLength <= 0) {
                startMinute = 0
                if (moveLength < 0 && DateUtils.equalDay(moveDate, startWeekDate)
                        && DateUtils.differenceDays(startWeekDate, this.scheduleData.startDate, false) > 0) {
                    isMoveScheduleDataDate = true
                }
            } else if (DateUtils.equalDay(moveDate, this.editScheduleEndDate)) {
                startMinute = moveLength
                if (this.editViewScheduleEndMinute - startMinute < 30) {
                    startMinute = this.editViewScheduleEndMinute - 30
                }
            } else if (moveLength > DAY_MAX_MINUTE - 30) {
                startMinute = DAY_MAX_MINUTE - 30
            } else {
                startMinute = moveLength
            }

            this.editViewScheduleStartMinute = startMinute
            if (isMoveScheduleDataDate) {
                this.editScheduleStartDate = this.scheduleData.startDate.clone() as Calendar
            } else {
                // The date comes from moveDate, and only the hour and minute are replaced.
                startDate = moveDate.clone() as Calendar
                startDate.set(Calendar.HOUR_OF_DAY, startMinute / 60)
                startDate.set(Calendar.MINUTE, startMinute % 60)
                this.editScheduleStartDate = startDate;
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 편집일정 종료시간 수정 이동.
     *
     * @param moveMinute 종료시간 수정할 분
     * @param moveDate   이동후 일자
     */
    fun moveVerticalPlanEnd(moveMinute: Int, moveDate: Calendar) {
        LogUtils.d("start")
        try {
            // The new end is snapped to a 15-minute grid. On a single-day schedule, a target equal
            // to the current end below midnight changes nothing.
            val moveLength = CommonUtils.round(this.editViewScheduleEndMinute + moveMinute, 15)
            var endMinute: Int
            var endDate: Calendar
            var isMoveScheduleDataDate = false

            if (DateUtils.equalDay(this.editScheduleStartDate, this.editScheduleEndDate) && moveLength == this.editViewScheduleEndMinute && moveLength < DAY_MAX_MINUTE) {
                return
            }

            // Past the bottom the end becomes 1440. With a lenient Calendar, the hour 24 set below
            // rolls over to 00:00 of the next day, which endMinute and getEndMinute read back as
            // 1440. A drag beyond that on the week's last day restores the original end date when
            // differenceDays from the week end to it is negative.
            if (moveLength >= DAY_MAX_MINUTE) {
                if (moveLength > DAY_MAX_MINUTE && DateUtils.differenceDays(this.endWeekDate, this.scheduleData.endDate, false) < 0
                        && DateUtils.equalDay(moveDate, endWeekDate)) {
                    isMoveScheduleDataDate = true
                }
                endMinute = DAY_MAX_MINUTE
            } else if (DateUtils.equalDay(this.editScheduleStartDate, moveDate)) {
                endMinute = moveLength
                if (endMinute - this.editViewScheduleStartMinute < 30) {
                    endMinute = this.editViewScheduleStartMinute + 30
                }
            } else if (moveLength < 30) {
                endMinute = 30
            } else {
                endMinute = moveLength
            }

            if (isMoveScheduleDataDate) {
                this.editScheduleEndDate = scheduleData.endDate.clone() as Calendar;
            } else {
                endDate = moveDate.clone() as Calendar
                endDate.set(Calendar.HOUR_OF_DAY, endMinute / 60)
                endDate.set(Calendar.MINUTE, endMinute % 60)
                this.editScheduleEndDate = endDate;
            }
            this.editViewScheduleEndMinute = endMinute
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    private val startMinute: Int
        get() {
            LogUtils.d("start")
            try {
                // A start outside the week is drawn from the top of the column.
                return if (this.isEditScheduleStartBetweenWeek) {
                    this.editScheduleStartDate.get(Calendar.HOUR_OF_DAY) * 60 + this.editScheduleStartDate.get(Calendar.MINUTE)
                } else {
                    0
                }
            } catch (e: Exception) {
                LogUtils.e(e)
                throw e
            }
        }

    private fun getStartMinute(startDate: Calendar): Int {
        LogUtils.d("start")
        try {
            // Same rule as startMinute, applied to a candidate date that is not yet stored.
            return if (DateUtils.betweenDay(startDate, startWeekDate, endWeekDate)) {
                startDate.get(Calendar.HOUR_OF_DAY) * 60 + startDate.get(Calendar.MINUTE)
            } else {
                0
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /** 이번주의 일정 종료시분(minute)을 가져온다.  */
    private val endMinute: Int
        get() {
            try {
                // Ends outside the week and ends at exactly 00:00 both map to 1440, the bottom of
                // a column.
                return if (this.isEditScheduleEndBetweenWeek && DateUtils.convertCalendarToSumMinute(this.editScheduleEndDate) > 0) {
                    this.editScheduleEndDate.get(Calendar.HOUR_OF_DAY) * 60 + this.editScheduleEndDate.get(Calendar.MINUTE)
                } else {
                    DAY_MAX_MINUTE
                }
            } catch (e: Exception) {
                LogUtils.e(e)
                throw e
            }
        }

    private fun getEndMinute(endDate: Calendar): Int {
        LogUtils.d("start")
        try {
            // Same rule as endMinute, applied to a candidate date.
            return if (DateUtils.betweenDay(endDate, startWeekDate, endWeekDate)
                    && DateUtils.convertCalendarToSumMinute(endDate) > 0) {
                endDate.get(Calendar.HOUR_OF_DAY) * 60 + endDate.get(Calendar.MINUTE)
            } else {
                DAY_MAX_MINUTE
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    companion object {
        const val MOVE_HEIGHT = 15

        /**
         * Lowest end minute allowed on the week's first day when moving up.
         */
        const val EDIT_SCHEDULE_START_MINUTE_LIMIT = 30
        /**
         * Highest start minute allowed on the week's last day when moving down, 30 minutes before
         * midnight.
         */
        const val EDIT_SCHEDULE_END_MINUTE_LIMIT = 1410
        /**
         * Minutes in a day. It is also the value used for an end at midnight.
         */
        const val DAY_MAX_MINUTE = 1440
    }
}
