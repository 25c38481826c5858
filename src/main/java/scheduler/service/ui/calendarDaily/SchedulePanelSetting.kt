/*
 * Collects overlapping schedules into one panel and arranges them in columns. The panel starts
 * with one schedule's span. isIncludeTime tests whether another schedule overlaps it, treating the
 * panel as at least 30 minutes long, and addTimeScheduleData widens the span and appends the
 * schedule. arrangeScheduleData then places the collected schedules, in insertion order, into
 * columns whose entries do not overlap.
 */
package scheduler.service.ui.calendarDaily

import scheduler.service.ui.common.ScheduleData
import scheduler.service.utils.LogUtils

/**
 * スケジュールパネルのコンストラクタ
 *
 * @param timeScheduleData スケジュールデータ
 */
class SchedulePanelSetting(timeScheduleData : TimeScheduleData) {
    /**
     * 開始時刻
     */
    private var mStart = timeScheduleData.startMinute
    /**
     * 終了時刻
     */
    private var mEnd = timeScheduleData.endMinute
    /**
     * 含まれるスケジュール
     */
    private val mTimeScheduleData = arrayListOf(timeScheduleData)

    /**
     * @param timeScheduleData チェック対象の[TimeScheduleData]オブジェクト
     * @return 対象のスケジュールIDがパネルに含められる場合はtrue
     */
    fun isIncludeTime(timeScheduleData: TimeScheduleData) : Boolean {
        try {
            val startTime = timeScheduleData.startMinute
            val endTime = timeScheduleData.endMinute
            // ズレ時間（パネルの期間は最小30分として判定）
            val diff = 30 - (mEnd - mStart)
            // Matches when the schedule's start falls in [start, end) or its end falls in (start,
            // end] of the panel span, which may be stretched.
            return if (0 < diff) {
                (mStart <= startTime && startTime < mEnd + diff
                        || mStart < endTime && endTime <= mEnd + diff)
            } else {
                (mStart <= startTime && startTime < mEnd
                        || mStart < endTime && endTime <= mEnd)
            }
        }
        catch (e : Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * @param timeScheduleData 追加対象の[TimeScheduleData]オブジェクト
     */
    fun addTimeScheduleData(timeScheduleData: TimeScheduleData) {
        try {
            val startTime = timeScheduleData.startMinute
            if (mStart > startTime) {
                mStart = startTime
            }

            val endTime = timeScheduleData.endMinute
            if (mEnd < endTime) {
                mEnd = endTime
            }
            // The order of adds is kept, and it decides column placement in arrangeScheduleData.
            mTimeScheduleData.add(timeScheduleData)
        }
        catch (e : Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * 時間が重ならないように列ごとに配置したスケジュールデータを返します。
     *
     * @return スケジュールデータリスト
     */
    fun arrangeScheduleData() : ArrayList<ArrayList<TimeScheduleData>> {
        try {
            val listTimeSchedulePanel = ArrayList<ArrayList<TimeScheduleData>>()
            for (timeScheduleData in mTimeScheduleData) {
                var isAdd = false
                for (arrayTimeScheduleData in listTimeSchedulePanel) {
                    // Only each column's last schedule is compared, and the first column that fits
                    // wins.
                    val lastTimeSchedule = arrayTimeScheduleData[arrayTimeScheduleData.size - 1]
                    // 相手の終了時刻（最小30分）が、自分の開始時刻以下の場合、マージします。
                    var lastEnd = lastTimeSchedule.startMinute + 30
                    if (lastTimeSchedule.dataKind == ScheduleData.DataKind.Move) {
                        lastEnd = lastTimeSchedule.startMinute + 30
                    }
                    // Takes the larger of the last schedule's start plus 30 and its end: a last
                    // schedule from 600 to 610 ends its column at 630, so a schedule starting at
                    // 620 goes elsewhere and one starting at 630 joins.
                    if (lastEnd < lastTimeSchedule.endMinute) {
                        lastEnd = lastTimeSchedule.endMinute
                    }
                    if (lastEnd <= timeScheduleData.startMinute) {
                        arrayTimeScheduleData.add(timeScheduleData)
                        isAdd = true
                        break
                    }
                }
                // No column could take this schedule, so it opens a new column.
                if (!isAdd) {
                    val arrayTimeScheduleData = ArrayList<TimeScheduleData>()
                    arrayTimeScheduleData.add(timeScheduleData)
                    listTimeSchedulePanel.add(arrayTimeScheduleData)
                }
            }
            return listTimeSchedulePanel
        }
        catch (e : Exception) {
            LogUtils.e(e)
            throw e
        }
    }
}
