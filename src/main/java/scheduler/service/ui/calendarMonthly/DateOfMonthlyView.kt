/*
 * One day cell of the monthly grid. It is a TextView showing the day number, coloured by weekday
 * and public holiday. Its background is tinted for today or for days outside the shown month, and
 * a click hands ownDate to onClickBlock. Exceptions in setup or in the click are logged and
 * swallowed, so a failing cell can be left partly styled.
 */
package scheduler.service.ui.calendarMonthly

import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.util.Calendar
import scheduler.service.R
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils

class DateOfMonthlyView(private val ownDate: Calendar, private val showingMonth: Calendar, private val onClickBlock: (Calendar) -> Unit = {}) :  TextView(CommonUtils.appContext) {

    companion object {
        private const val SCHEDULE_DATE_FONT_SIZE = 16f
    }

    init {
        try {
            // Zero width with weight 1 makes cells share the row width equally.
            val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
            layoutParams.weight = 1f
            setLayoutParams(layoutParams)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, SCHEDULE_DATE_FONT_SIZE)

            val formatCalendar = DateUtils.convertCalendarToStr(ownDate, "yyyyMMdd")
            // Reads the holiday map shared on CalendarMonthlyFragment; a null map counts as no
            // holiday.
            val isPublicHoliday = CalendarMonthlyFragment.mPublicHolidays?.has(formatCalendar) ?: false
            setTextColor(DateUtils.getDayTextColor(ownDate.get(Calendar.DAY_OF_WEEK), isPublicHoliday))

            text = ownDate.get(Calendar.DAY_OF_MONTH).toString()
            textAlignment = View.TEXT_ALIGNMENT_CENTER

            // Today wins over the out-of-month tint, so today shown from an adjacent month still
            // gets the today colour.
            if (DateUtils.equalNowDate(ownDate)) {
                setBackgroundColor(ContextCompat.getColor(context, R.color.sch_color_today))
            } else if (!DateUtils.equalMonth(showingMonth, ownDate)) {
                setBackgroundColor(ContextCompat.getColor(context, R.color.sch_color_SettingBackground))
            }

            setOnClickListener {
                try {
                    LogUtils.d("start")
                    // The same Calendar instance is passed, so changes made by the callee also
                    // change this cell's ownDate.
                    onClickBlock(ownDate)
                }
                catch (ex: Exception) {
                    LogUtils.e(ex)
                }
            }
        }
        catch (ex: Exception) {
            LogUtils.e(ex)
        }
    }
}
