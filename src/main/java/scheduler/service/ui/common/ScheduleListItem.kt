/*
 * Turns ScheduleData entries for plans, moves and public holidays into list rows and binds them to
 * view holders. A constructor that takes ScheduleData picks a private setter by the entry's kind.
 * That setter copies the shared fields and builds the start and end texts relative to the target
 * date, either with a down arrow or with explicit dates for days the entry spans. The setData
 * overloads and setResultData then push those texts, colors, icon and destination into plan,
 * result or move holders, sizing text and rows through setFontSize, which reads the font-size
 * setting from Realm on each call. Once the items are built, checkMoveTimeOverlap flags moves
 * whose end passes the start of their plan, linking the two by planIdOfMove.
 */
package scheduler.service.ui.common

import android.util.TypedValue
import android.view.View
import java.util.Calendar
import scheduler.service.R
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.common.ScheduleData.DataKind
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.UnitUtils

class ScheduleListItem {

    companion object {
        /**
         * Font size setting values read by setFontSize; only the large value changes a size, while
         * medium and any other value leave it unchanged.
         */
        private const val SCHEDULE_FONT_SIZE_MEDIUM = 2
        private const val SCHEDULE_FONT_SIZE_LARGE = 3
        /**
         * Multiplier for the large setting: 14 dp text becomes 17.5 dp, and the 40 dp background
         * height is scaled by the same 1.25.
         */
        private const val SCHEDULE_FONT_SIZE_SCALE_RATIO = 1.25f
        private const val SCHEDULE_BACKGROUND = 40f
        private const val SCHEDULE_TIME_HEIGHT = 20f
        private const val SCHEDULE_FONT_SIZE_PLAN = 14f

        // Marks each move that ends after the start of the plan it belongs to
        fun checkMoveTimeOverlap(scheduleListItems: ArrayList<ScheduleListItem>) {
            // An exception stops the scan and is logged; items not yet reached keep whatever flag
            // they had.
            try {
                for (item in scheduleListItems) {
                    if (item.dataKind == DataKind.Move) {
                        // Moves still being calculated are skipped, so their flag keeps its
                        // previous value.
                        if (!item.isCalculating) {
                            // The first plan in the list whose id equals the move's planIdOfMove
                            // is used; a move with no matching plan keeps its flag.
                            val plan = scheduleListItems.firstOrNull {
                                it.dataKind == DataKind.Plan && (it.planOrMoveId == item.planIdOfMove)
                            }
                            if (plan != null) {
                                // The comparison is strict: a move ending at 09:00 for a plan
                                // starting at 09:00 is not an overlap, while one ending at 09:05
                                // is.
                                item.isMoveTimeOverlap = item.endCalendar > plan.startCalendar
                            }
                        }
                    }
                }
            } catch(e: Exception){
                LogUtils.e(e)
            }
        }
    }

    /**
     * Id copied from ScheduleData; -1 stays on items built by the kind-only and date constructors,
     * and on holidays.
     */
    var planOrMoveId: Long = -1L
    /**
     * For moves, the id of their plan, matched against planOrMoveId in checkMoveTimeOverlap.
     */
    var planIdOfMove: Long = -1L
    var background: Int = R.color.sch_color_white
    var allDayFlag: Boolean = false
    var startText: String? = null
    var endText: String? = null
    var subject: String? = null
    private var destinationText: String? = null
    /**
     * Set only for plans; while it is null, binding hides the icon and shows the spacer instead.
     */
    private var iconResource: Int? = null
    var dataKind: DataKind? = null
    /**
     * True when the move's calcFlag equals the Calculating value; both texts then hold the
     * calculating label.
     */
    var isCalculating: Boolean = false
    var isCollapse: Boolean = false
    var isMoveTimeOverlap: Boolean = false
    /**
     * Set only by the ScheduleData constructors; the kind-only and date constructors leave these
     * calendars uninitialized, so reading them on such items throws.
     */
    lateinit var targetDate: Calendar
    lateinit var startCalendar: Calendar
    lateinit var endCalendar: Calendar
    var transportation: Int = 0

    /**
     * Creates an item carrying only its kind, with no texts or calendars.
     */
    constructor(dataKind: DataKind) {
        this.dataKind = dataKind
    }

    /**
     * Creates an item whose start text holds the given date string, with no calendars set.
     */
    constructor(dataKind: DataKind, date: String) {
        this.dataKind = dataKind
        startText = date
    }

    /**
     * Builds a row from ScheduleData, always using the arrow form for times on other days; the
     * icon flag is passed to setPlan only.
     */
    constructor(scheduleData: ScheduleData, targetDate: Calendar, showCalendarIcon: Boolean = false) {
        this.targetDate = targetDate
        when (scheduleData.dataKind) {
            DataKind.Plan -> setPlan(scheduleData, targetDate, showCalendarIcon, true)
            DataKind.Move -> setMove(scheduleData, targetDate, true)
            DataKind.PublicHoliday -> setPublicHoliday(scheduleData, targetDate)
            else -> LogUtils.e("default case")
        }
    }

    /**
     * Same as the three-argument constructor, except that showArrow chooses between setDateTime
     * and setDateTimeNoArrow for plans and moves.
     */
    constructor(showArrow: Boolean, scheduleData: ScheduleData, targetDate: Calendar, showCalendarIcon: Boolean = false) {
        this.targetDate = targetDate
        when (scheduleData.dataKind) {
            DataKind.Plan -> setPlan(scheduleData, targetDate, showCalendarIcon, showArrow)
            DataKind.Move -> setMove(scheduleData, targetDate, showArrow)
            DataKind.PublicHoliday -> setPublicHoliday(scheduleData, targetDate)
            else -> LogUtils.e("default case")
        }
    }

    /**
     * Binds a plan or public holiday row; each sized value goes through setFontSize, so every bind
     * reads the font setting several times.
     */
    fun setData(viewHolder: PlanOrPublicHolidayViewHolder) {
        // Heights are converted from dp to pixels, scaled by the font setting, then truncated by
        // toInt for the layout params.
        viewHolder.background.layoutParams.height = setFontSize(UnitUtils.convertDpToPixelFloat(SCHEDULE_BACKGROUND)).toInt()
        viewHolder.end.layoutParams.height = setFontSize(UnitUtils.convertDpToPixelFloat(SCHEDULE_TIME_HEIGHT)).toInt()

        viewHolder.subject.text = subject
        viewHolder.subject.setTextColor(CommonUtils.getColor(R.color.sch_color_text_black))
        // Sizes stay in dp, so the scaled value is applied with the dip unit.
        viewHolder.subject.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_PLAN))
        viewHolder.start.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_PLAN))
        viewHolder.end.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_PLAN))
        viewHolder.destination.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_PLAN))

        viewHolder.start.text = startText
        viewHolder.start.setTextColor(CommonUtils.getColor(R.color.sch_color_text_black))

        // All-day rows show only the start text, which holds the all-day label for plans and the
        // holiday label for holidays.
        if (allDayFlag) {
            viewHolder.end.visibility = View.GONE
        } else {
            viewHolder.end.text = endText
            viewHolder.end.visibility = View.VISIBLE
        }

        // Holidays use the holiday color for start and subject, replacing the black set above.
        if (dataKind == DataKind.PublicHoliday) {
            viewHolder.start.setTextColor(CommonUtils.getColor(R.color.sch_color_holiday))
            viewHolder.subject.setTextColor(CommonUtils.getColor(R.color.sch_color_holiday))
        } else {
            viewHolder.start.setTextColor(CommonUtils.getColor(R.color.sch_color_text_black))
            viewHolder.subject.setTextColor(CommonUtils.getColor(R.color.sch_color_text_black))
        }

        // The destination block appears only for a non-empty destination; holidays never set one.
        if (!destinationText.isNullOrEmpty()) {
            viewHolder.destinationView.visibility = View.VISIBLE
            viewHolder.destination.text = destinationText
        } else {
            viewHolder.destinationView.visibility = View.GONE
        }

        if (iconResource == null) {
            viewHolder.icon.visibility = View.GONE
            viewHolder.space.visibility = View.VISIBLE
        } else {
            viewHolder.icon.visibility = View.VISIBLE
            viewHolder.space.visibility = View.GONE
            viewHolder.icon.setImageDrawable(CommonUtils.getDrawable(iconResource!!))
        }

        viewHolder.background.setBackgroundResource(background)
    }

    /**
     * Binds a row in the result list, like the plan binding but without a destination block.
     */
    fun setResultData(viewHolder: ResultPlanViewHolder) {
        viewHolder.background.layoutParams.height = setFontSize(UnitUtils.convertDpToPixelFloat(SCHEDULE_BACKGROUND)).toInt()
        viewHolder.end.layoutParams.height = setFontSize(UnitUtils.convertDpToPixelFloat(SCHEDULE_TIME_HEIGHT)).toInt()

        viewHolder.subject.text = subject
        viewHolder.subject.setTextColor(CommonUtils.getColor(R.color.sch_color_text_black))
        viewHolder.subject.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_PLAN))
        viewHolder.start.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_PLAN))
        viewHolder.end.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_PLAN))

        viewHolder.start.text = startText
        viewHolder.start.setTextColor(CommonUtils.getColor(R.color.sch_color_text_black))

        if (allDayFlag) {
            viewHolder.end.visibility = View.GONE
        } else {
            viewHolder.end.text = endText
            viewHolder.end.visibility = View.VISIBLE
        }

        if (dataKind == DataKind.PublicHoliday) {
            viewHolder.start.setTextColor(CommonUtils.getColor(R.color.sch_color_holiday))
            viewHolder.subject.setTextColor(CommonUtils.getColor(R.color.sch_color_holiday))
        } else {
            viewHolder.start.setTextColor(CommonUtils.getColor(R.color.sch_color_text_black))
            viewHolder.subject.setTextColor(CommonUtils.getColor(R.color.sch_color_text_black))
        }

        if (iconResource == null) {
            viewHolder.icon.visibility = View.GONE
            viewHolder.space.visibility = View.VISIBLE
        } else {
            viewHolder.icon.visibility = View.VISIBLE
            viewHolder.space.visibility = View.GONE
            viewHolder.icon.setImageDrawable(CommonUtils.getDrawable(iconResource!!))
        }
        // The space stays visible in the result list whether or not the icon is shown
        viewHolder.space.visibility = View.VISIBLE

        viewHolder.background.setBackgroundResource(background)
    }

    /**
     * Binds a move row; text colors and icon are left as they are, and a calculating move shows
     * only its label in the start view.
     */
    fun setData(viewHolder: MoveViewHolder){
        viewHolder.background.layoutParams.height = setFontSize(UnitUtils.convertDpToPixelFloat(SCHEDULE_BACKGROUND)).toInt()
        viewHolder.end.layoutParams.height = setFontSize(UnitUtils.convertDpToPixelFloat(SCHEDULE_TIME_HEIGHT)).toInt()

        viewHolder.subject.text = subject
        viewHolder.subject.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_PLAN))
        viewHolder.start.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_PLAN))
        viewHolder.end.setTextSize(TypedValue.COMPLEX_UNIT_DIP, setFontSize(SCHEDULE_FONT_SIZE_PLAN))

        if(isCalculating){
            viewHolder.start.text = startText
            viewHolder.end.visibility = View.GONE
        } else {
            viewHolder.start.text = startText
            viewHolder.end.text = endText
            viewHolder.end.visibility = View.VISIBLE
        }
        viewHolder.background.setBackgroundResource(background)
    }

    /**
     * setCommonData must run first, because setDateTime and setDateTimeNoArrow read the
     * startCalendar it sets.
     */
    private fun setPlan(data: ScheduleData, targetDate: Calendar, showLeftIcon: Boolean, showArrow: Boolean) {
        setCommonData(data)
        allDayFlag = data.isAllDay
        // The icon depends on the plan's failed-move flag and its stamp type.
        iconResource = CommonUtils.getScheduleIcon(data.failedMoveFlg, data.stampType)

        if (data.isAllDay) {
            // All-day plans put the all-day label in both texts, though binding hides the end
            // view.
            startText = CommonUtils.getString(R.string.sch_all_day)
            endText = startText
        } else {
            if (showArrow) {
                setDateTime(data, targetDate)
            } else {
                setDateTimeNoArrow(data, targetDate)
            }
        }
    }

    /**
     * Like setPlan, it runs setCommonData first so that startCalendar is ready for the time texts.
     */
    private fun setMove(data: ScheduleData, targetDate: Calendar, showArrow: Boolean){
        setCommonData(data)
        planIdOfMove = data.planIdOfMove
        allDayFlag = data.isAllDay

        isCalculating = (data.calcFlag == SettingsConst.CalcFlag.Calculating.int)

        if(isCalculating){
            startText = CommonUtils.getString(R.string.sch_time_calculating)
            endText = startText
        } else {
            if (showArrow) {
                setDateTime(data, targetDate)
            } else {
                setDateTimeNoArrow(data, targetDate)
            }
        }
    }

    /**
     * Holidays get no id, destination or icon; both calendars are clones of the target day, so
     * later changes to them leave the caller's Calendar untouched.
     */
    private fun setPublicHoliday(data: ScheduleData, targetDate: Calendar) {
        dataKind = data.dataKind
        allDayFlag = true
        startText = CommonUtils.getString(R.string.sch_publicHoliday)
        subject = data.subject
        startCalendar = targetDate.clone() as Calendar
        endCalendar = targetDate.clone() as Calendar
    }

    /**
     * Both dates are cloned, so edits to the item's calendars leave the ScheduleData unchanged; if
     * a read throws, the fields after it keep their defaults and the error is logged.
     */
    private fun setCommonData(data: ScheduleData) {
        try {
            planOrMoveId = data.id
            dataKind = data.dataKind
            subject = data.subject
            destinationText = data.destination
            startCalendar = data.startDate.clone() as Calendar
            endCalendar = data.endDate.clone() as Calendar
            transportation = data.transportation
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Builds texts for the arrow layout. On the start day it shows the start time and either the
     * end time or a down arrow; on the end day it shows an arrow and the end time; on a day in
     * between it shows both dates. Example: 22:00 on the 1st to 02:00 on the 2nd shows 22:00 and
     * an arrow on the 1st, and an arrow and 02:00 on the 2nd.
     */
    private fun setDateTime(data: ScheduleData, targetDate: Calendar) {
        try {
            // Cloned so that moving the end back a day leaves data.endDate and endCalendar intact.
            val end = data.endDate.clone() as Calendar
            var endTimeInt = DateUtils.convertCalendarToTimeInt(end)

            // An end at midnight of a later day is shown as 24:00 of the previous day
            if (endTimeInt == 0 && !DateUtils.equalDay(startCalendar, end)) {
                end.add(Calendar.DATE, -1)
                endTimeInt = 2400
            }
            // The start-day case is checked first, so a same-day item always gets its start time
            // and its end time here.
            if (DateUtils.equalDay(targetDate, startCalendar)) {
                startText = DateUtils.convertCalendarToStr(startCalendar, CommonUtils.getString(R.string.sch_format_hh_mm))
                endText = if (DateUtils.equalDay(targetDate, end)) {
                    DateUtils.convertTimeIntToStrForList(endTimeInt)
                } else {
                    CommonUtils.getString(R.string.sch_down_arrow)
                }

            } else if (DateUtils.equalDay(targetDate, end)) {
                endText = DateUtils.convertTimeIntToStrForList(endTimeInt)
                startText = if (DateUtils.equalDay(targetDate, startCalendar)) {
                    DateUtils.convertCalendarToStr(startCalendar, CommonUtils.getString(R.string.sch_format_hh_mm))
                } else {
                    CommonUtils.getString(R.string.sch_down_arrow)
                }

            } else {
                // Target between the start and end days, as with the 2nd for an item from the 1st
                // to the 3rd: both texts show month and day instead of times.
                startText = DateUtils.convertCalendarToStr(startCalendar, CommonUtils.getString(R.string.sch_format_mm_dd))
                endText = DateUtils.convertCalendarToStr(end, CommonUtils.getString(R.string.sch_format_mm_dd))
            }
        } catch(e:Exception){
            LogUtils.e(e)
        }
    }

    /**
     * Uses the same case split as setDateTime, but where an arrow would go it shows the other
     * day's month-day text and time. Example: 22:00 on the 1st to 02:00 on the 2nd shows 22:00 on
     * the 1st, with the 2nd's date followed by 02:00 as the end.
     */
    private fun setDateTimeNoArrow(data: ScheduleData, targetDate: Calendar) {
        try {
            val end = data.endDate.clone() as Calendar
            var endTimeInt = DateUtils.convertCalendarToTimeInt(end)

            // An end at midnight of a later day is shown as 24:00 of the previous day
            if (endTimeInt == 0 && !DateUtils.equalDay(startCalendar, end)) {
                end.add(Calendar.DATE, -1)
                endTimeInt = 2400
            }
            if (DateUtils.equalDay(targetDate, startCalendar)) {
                startText = DateUtils.convertCalendarToStr(startCalendar, CommonUtils.getString(R.string.sch_format_hh_mm))
                endText = if (DateUtils.equalDay(targetDate, end)) {
                    DateUtils.convertTimeIntToStrForList(endTimeInt)
                } else {
                    // Uses the adjusted end, so a midnight end shows the previous day's date with
                    // the 24:00 time.
                    DateUtils.convertCalendarToStr(end, CommonUtils.getString(R.string.sch_format_m_d)) +
                            " " +
                            DateUtils.convertTimeIntToStrForList(endTimeInt)
                }
            } else if (DateUtils.equalDay(targetDate, end)) {
                endText = DateUtils.convertTimeIntToStrForList(endTimeInt)
                startText = if (DateUtils.equalDay(targetDate, startCalendar)) {
                    DateUtils.convertCalendarToStr(startCalendar, CommonUtils.getString(R.string.sch_format_hh_mm))
                } else {
                    DateUtils.convertCalendarToStr(startCalendar, CommonUtils.getString(R.string.sch_format_m_d)) +
                            " " +
                            DateUtils.convertCalendarToStr(startCalendar, CommonUtils.getString(R.string.sch_format_hh_mm))
                }
            } else {
                // Day in between: both sides show only month and day.
                startText = DateUtils.convertCalendarToStr(startCalendar, CommonUtils.getString(R.string.sch_format_m_d))
                endText = DateUtils.convertCalendarToStr(end, CommonUtils.getString(R.string.sch_format_m_d))
            }
        } catch(e:Exception){
            LogUtils.e(e)
        }
    }

    // Scales the given size up when the large font setting is selected
    private fun setFontSize(fontSize: Float): Float {
        // Opens a Realm instance on each call, and use closes it even when the settings read
        // throws.
        RealmFactory.getRealm().use {
            val dao = TSettingsDao(it)
            // Only the large setting changes the value; medium and any other stored value return
            // the size unchanged.
            val fontSize = when (dao.getSettingsFontSize()) {
                SCHEDULE_FONT_SIZE_LARGE -> {
                    fontSize * SCHEDULE_FONT_SIZE_SCALE_RATIO
                }
                SCHEDULE_FONT_SIZE_MEDIUM -> {
                    fontSize
                }
                else -> fontSize
            }
            return fontSize
        }
    }
}
