/*
 * Gives fixed start and end bounds for holiday lookups; each read returns a new Calendar that
 * keeps the current time of day.
 */
package scheduler.service.schedulerConst

import java.util.Calendar

object HolidayConst {

    /**
     * 祝日取得開始日
     */
    val START_DATE: Calendar
        get() {
            val startHoliday = Calendar.getInstance()
            // Calendar month constants are zero-based, so Calendar.JANUARY must be used here
            // rather than 1.
            startHoliday[1900, Calendar.JANUARY] = 1

            return startHoliday
        }

    /**
     * 祝日取得終了日
     */
    val END_DATE: Calendar
        get() {
            val endHoliday = Calendar.getInstance()
            endHoliday[2100, Calendar.DECEMBER] = 31

            return endHoliday
        }
}
