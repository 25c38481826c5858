/*
 * Packs one week's schedules into display rows. Each row is a chain of schedules placed left to
 * right over the seven days from startDate, and no two schedules in a row overlap. The row builder
 * uses findSchedule for the first day and findStartDateSchedule for each later day. It also calls
 * checkDuplication, which holds back a multi-day schedule until every public holiday starting
 * inside its span has been placed. Only the three-argument constructor builds showScheduleList;
 * with the two-argument one it stays empty and the finders are queried directly. Every method logs
 * any exception through LogUtils and rethrows it.
 */
package scheduler.service.ui.common

import java.util.Calendar
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils

class WeeklyScheduleData {
    /**
     * Holds the caller's list itself, not a copy, so later changes to that list are seen by the
     * finders.
     */
    private var mScheduleList: ArrayList<ScheduleData> = ArrayList()
    lateinit var startDate: Calendar
    /**
     * Rows built by setAllScheduleList, top to bottom; each inner list is in left-to-right day
     * order.
     */
    var showScheduleList: ArrayList<ArrayList<ScheduleData>> = ArrayList()

    constructor(startDate: Calendar, scheduleList: ArrayList<ScheduleData>) {
        try {
            this.startDate = startDate.clone() as Calendar
            mScheduleList = scheduleList
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * Builds the rows during construction. startDate is cloned so that later changes to the
     * caller's Calendar don't affect this object.
     */
    constructor(startDate: Calendar, scheduleList: ArrayList<ScheduleData>,isShowPublicHoliday: Boolean) {
        try {
            this.startDate = startDate.clone() as Calendar
            mScheduleList = scheduleList
            setAllScheduleList(isShowPublicHoliday)
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * Returns, in list order, the schedules whose day range includes date, comparing
     * year-month-day only. Public holidays are dropped unless isIncludePublicHoliday is set.
     * getPlanOnly keeps just the Plan and PublicHoliday kinds, so with isIncludePublicHoliday
     * false and getPlanOnly true only Plan remains.
     */
    fun findSchedule(date: Calendar, isIncludePublicHoliday: Boolean, getPlanOnly: Boolean): ArrayList<ScheduleData> {
        try {
            val findScheduleList = ArrayList<ScheduleData>()
            for (schedule in mScheduleList) {
                if (schedule.dataKind == ScheduleData.DataKind.PublicHoliday && !isIncludePublicHoliday) continue
                if (getPlanOnly && schedule.dataKind != ScheduleData.DataKind.Plan && schedule.dataKind != ScheduleData.DataKind.PublicHoliday) continue
                val startDate = DateUtils.getYmdOnlyCalendar(schedule.startDate)
                val endDate = DateUtils.getYmdOnlyCalendar(schedule.endDate)
                val targetDate = DateUtils.getYmdOnlyCalendar(date)
                if (targetDate < startDate || targetDate > endDate) continue
                // A timed schedule spanning several days is not counted on its last day when
                // DateUtils.convertCalendarToTimeInt of its end gives 0.
                if (!schedule.isAllDay && !DateUtils.equalDay(schedule.startDate, schedule.endDate) && DateUtils.equalDay(date, schedule.endDate) && DateUtils.convertCalendarToTimeInt(schedule.endDate) == 0) continue
                findScheduleList += schedule
            }
            return findScheduleList
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * Returns the schedules, filtered as in findSchedule, whose start day equals startDate.
     */
    fun findStartDateSchedule(startDate: Calendar, isIncludePublicHoliday: Boolean, getPlanOnly: Boolean): ArrayList<ScheduleData> {
        try {
            val findScheduleList = ArrayList<ScheduleData>()
            for (schedule in mScheduleList) {
                if (schedule.dataKind == ScheduleData.DataKind.PublicHoliday && !isIncludePublicHoliday) continue
                if (getPlanOnly && schedule.dataKind != ScheduleData.DataKind.Plan && schedule.dataKind != ScheduleData.DataKind.PublicHoliday) continue
                val scheduleStartDate = DateUtils.getYmdOnlyCalendar(schedule.startDate)
                // compareTo checks the full instant against a year-month-day-only value, so a
                // match requires startDate to carry no time part either. checkDuplication passes
                // such a value, while setAllScheduleList passes a shifted clone of the stored
                // startDate.
                if (startDate.compareTo(scheduleStartDate) != 0) continue
                findScheduleList += schedule
            }
            return findScheduleList
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }

    }

    /**
     * Fills showScheduleList one row per pass. A pass starts a row on the first day with the first
     * unplaced, eligible schedule covering that day. It then jumps targetIndex past that
     * schedule's end and, for each day up to index 6, adds the first eligible schedule starting
     * there. A pass that places nothing ends the loop; every other pass moves at least one
     * schedule into showScheduleIds, so the loop always stops.
     */
    private fun setAllScheduleList(isShowPublicHoliday: Boolean) {
        try {
            val showScheduleIds = ArrayList<ScheduleData>()
            // 列ごとの表示スケジュールリスト
            val showColumnList = ArrayList<ArrayList<ScheduleData>>()
            while (true) {
                // 表示スケジュール（1列）の一時リスト
                val scheduleList = ArrayList<ScheduleData>()
                // 開始日があれば、開始日のスケジュールを取得する
                val findStartSchedule = findSchedule(startDate, isShowPublicHoliday, false)

                // 開始日の最初の表示スケジュール
                var firstSchedule: ScheduleData?
                var targetIndex = 0
                var targetFlag = true

                if (findStartSchedule.size > 0) {
                    // 行の先頭から表示するスケジュールを探す
                    firstSchedule = null
                    for (schedule in findStartSchedule) {
                        if (showScheduleIds.contains(schedule)) continue
                        // 他のスケジュール曜日が祝日の場合、表示しないようにする
                        if (!checkDuplication(isShowPublicHoliday, schedule,showScheduleIds)) continue
                        // 最初の表示スケジュールが見つかった場合、処理を抜ける。
                        firstSchedule = schedule
                        break
                    }

                    // targetIndex stays 0 here; the inner loop's first pass turns the false flag
                    // into a step to day 1.
                    if (firstSchedule == null) {
                        targetFlag = false
                    } else {
                        // 表示スケジュールリストに追加する
                        scheduleList += firstSchedule
                        showScheduleIds += firstSchedule
                        // Example: startDate is Monday and a schedule runs Monday to Wednesday; if
                        // differenceDays gives 2, targetIndex becomes 3, so the next day tried is
                        // Thursday.
                        targetIndex += (DateUtils.differenceDays(firstSchedule.endDate, startDate, false) + 1)
                    }
                } else {
                    // Nothing covers the first day, so the search starts from the second.
                    targetIndex = 1
                }
                // 開始日からtargetIndex日後の日付
                var tempCalendar: Calendar
                while (true) {
                    if (targetFlag) { // 対象の表示スケジュールを表示リストに足す
                        // Indices 0 to 6 are the week's days; once the chain reaches or passes
                        // index 7, the row is complete.
                        if (targetIndex < 7) {
                            tempCalendar = startDate.clone() as Calendar
                            tempCalendar.add(Calendar.DAY_OF_MONTH, targetIndex)

                            val targetFindSchedule = findStartDateSchedule(tempCalendar, isShowPublicHoliday, false)
                            if (targetFindSchedule.size > 0) {
                                firstSchedule = null
                                for (schedule in targetFindSchedule) {
                                    if (showScheduleIds.contains(schedule)) continue
                                    // 他のスケジュール曜日が祝日の場合、表示しないようにする
                                    if (!checkDuplication(isShowPublicHoliday, schedule,showScheduleIds)) continue
                                    // 最初の表示スケジュールが見つかった場合、処理を抜ける。
                                    firstSchedule = schedule
                                    scheduleList += firstSchedule
                                    showScheduleIds += firstSchedule
                                    // Continuing the example, a one-day schedule starting Thursday
                                    // adds 0 + 1, moving targetIndex from 3 to 4, which is Friday.
                                    targetIndex += DateUtils.differenceDays(firstSchedule.endDate, tempCalendar, false) + 1
                                    break
                                }

                                if (firstSchedule == null) {
                                    targetFlag = false
                                }

                            } else {
                                targetFlag = false
                            }

                        } else {
                            break
                        }
                    } else {
                        // Nothing could be placed on this day, so step one day on and try again.
                        targetIndex += 1
                        targetFlag = true
                    }
                }

                // An empty row means every remaining schedule is already placed or held back, so
                // the rows collected so far become the result.
                if (scheduleList.size == 0) {
                    // 表示するスケジュールがないので、全部の表示リストへ
                    showScheduleList = showColumnList
                    break
                } else {
                    showColumnList.add(scheduleList)
                }
            }

        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * Returns false when isShowPublicHoliday is set and some public holiday starting on the second
     * or a later day of scheduleData's span is not yet in showAllScheduleList. That holiday must
     * be placed first, so the multi-day schedule doesn't cover it in that row. A one-day schedule
     * gives an empty loop and passes.
     */
    private fun checkDuplication(isShowPublicHoliday: Boolean, scheduleData: ScheduleData,showAllScheduleList : ArrayList<ScheduleData>): Boolean {

        if (isShowPublicHoliday) {
            val resultFlag = true
            var tempCalendar : Calendar
            // Offsets start at 1, so a holiday starting on the schedule's own first day does not
            // block it.
            for (i in 1 until (DateUtils.differenceDays(scheduleData.endDate,
                    scheduleData.startDate, false) + 1)) {
                tempCalendar = DateUtils.getYmdOnlyCalendar(scheduleData.startDate.clone() as Calendar)
                tempCalendar.add(Calendar.DAY_OF_MONTH, i)
                val findSchedules = findStartDateSchedule(tempCalendar, true, false)
                for (tempSchedule in findSchedules) {
                    if (tempSchedule.dataKind == ScheduleData.DataKind.PublicHoliday) {
                        // すでに表示するスケジュールに選択させれているか確認する
                        if (!showAllScheduleList.contains(tempSchedule)) {
                            // まだ選択されていない場合、処理を抜ける。
                            return false
                        }
                    }
                }
            }
            return resultFlag
        } else {
            return true
        }

    }

}
