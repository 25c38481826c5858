/*
 * Single-line labels for the monthly view, built through three constructors. One is a coloured
 * schedule bar whose width weight is dateSize. One is a count label for remaining items, and one
 * is an empty filler of weight 1. All three share initLayout for size, gravity, padding and line
 * count.
 */
package scheduler.service.ui.calendarMonthly

import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.Locale
import scheduler.service.R
import scheduler.service.ui.common.ScheduleData
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.UnitUtils

class ScheduleBarOfMonthlyView : TextView {

    companion object {
        private const val SCHEDULE_FONT_SIZE = 12f
    }

    constructor(scheduleData: ScheduleData, dateSize: Int) : super(CommonUtils.appContext) {
        // dateSize becomes the weight, so a bar with 3 takes three times the width of a weight-1
        // filler in the same LinearLayout.
        initLayout(dateSize.toFloat())
        background = CommonUtils.createScheduleViewDrawable(scheduleData.getColorId())
        text = scheduleData.subject
        setTextColor(ContextCompat.getColor(CommonUtils.appContext, R.color.sch_color_white))
    }

    constructor(remainDataNum: Int) : super(CommonUtils.appContext) {
        initLayout(1f)
        // Locale.US keeps the formatted count independent of the device locale.
        text = String.format(Locale.US, CommonUtils.getString(R.string.sch_allday_open), remainDataNum)
        setTextColor(ContextCompat.getColor(CommonUtils.appContext, R.color.sch_color_text_black))
    }

    constructor() : super(CommonUtils.appContext) {
        // A filler with no text, used only to occupy weight-1 space.
        initLayout(1f)
    }

    private fun initLayout(weight: Float) {
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        layoutParams.weight = weight
        setLayoutParams(layoutParams)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, SCHEDULE_FONT_SIZE)
        gravity = Gravity.CENTER_VERTICAL
        // Left padding of 1dp, converted to pixels.
        setPadding(UnitUtils.convertDpToPixel(1f), 0, 0, 0)
        // A single line keeps every label the same height regardless of subject length.
        setLines(1)
    }
}
