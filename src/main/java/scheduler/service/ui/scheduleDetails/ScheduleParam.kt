/*
 * Holds a schedule's plan id and date so it can be passed as a Serializable value. A field left at
 * -1 means it was not set. One constructor takes year, month, day and hour from a clone of the
 * calendar. The other takes a plan id and a push flag and fills only year, month and day, so hour
 * stays -1.
 */
package scheduler.service.ui.scheduleDetails

import java.io.Serializable
import java.util.Calendar

import scheduler.service.utils.LogUtils

class ScheduleParam : Serializable{

    var planId: Long = -1
    var year: Int  = -1
    var month: Int = -1
    var day: Int = -1
    var hour: Int = -1

    var isFromPush: Boolean = false

    constructor(calendar: Calendar) {
        val clonedCalendar = calendar.clone() as Calendar
        year = clonedCalendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so January is stored as 0 and December as 11.
        month = clonedCalendar.get(Calendar.MONTH)
        day = clonedCalendar.get(Calendar.DATE)
        hour = clonedCalendar.get(Calendar.HOUR_OF_DAY)
    }

    constructor(planId: Long, calendar: Calendar, isFromPush: Boolean = false) {
        this.planId = planId
        LogUtils.d("planId = $planId")
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DATE)
        this.isFromPush = isFromPush
    }
}
