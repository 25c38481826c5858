/*
 * Implements AsyncCreateTimeScheduleTask's overlap-notification callback with an empty body, so
 * every notification it receives is discarded.
 */
package scheduler.service.ui.calendarWeekly

import java.util.Calendar

import scheduler.service.ui.calendarDaily.TimeScheduleData

/**
 * 重なりのあるスケジュールデータ通知リスナ
 */
class TimeScheduleProgressUpdateListener : AsyncCreateTimeScheduleTask.OnProgressUpdateListener {
    override fun onSuccess(moveDate: TimeScheduleData, calendar: Calendar) {

    }
}
