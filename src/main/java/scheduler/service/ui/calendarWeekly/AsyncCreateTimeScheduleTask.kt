/*
 * Turns one day's timed plans and moves into drawing-panel groups for the weekly grid.
 * onPreExecute picks the day as the week start plus dayIndex and loads plans, then moves, from
 * Realm. Items that overlap others are pushed through publishProgress to the progress listener as
 * they are found. doInBackground sorts the loaded list by time and groups it into
 * SchedulePanelSetting objects, which onPostExecute returns with dayIndex. Any failure calls
 * cancel(true), which stops both listener callbacks.
 */
package scheduler.service.ui.calendarWeekly

import android.os.AsyncTask

import java.util.Calendar

import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TMoveDao
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.calendarDaily.SchedulePanelSetting
import scheduler.service.ui.calendarDaily.TimeScheduleData
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils

class AsyncCreateTimeScheduleTask(
        calendar: Calendar,
        index: Int
) : AsyncTask<Any, TimeScheduleData, ArrayList<SchedulePanelSetting>>() {
    /**
     * Filled in onPreExecute and consumed in doInBackground; it is null when loading was cancelled
     * partway.
     */
    private var timeScheduleData: ArrayList<TimeScheduleData>? = null

    private val startWeekDate = calendar.clone() as Calendar
    private val dayIndex = index

    private var progressUpdateListener: OnProgressUpdateListener? = null
    private var postExecuteListener: OnPostExecuteListener? = null

    fun setOnPostExecuteListener(onPostExecuteListener: OnPostExecuteListener) {
        this.postExecuteListener = onPostExecuteListener
    }

    fun setOnProgressUpdateListener(onProgressUpdateListener: OnProgressUpdateListener) {
        this.progressUpdateListener = onProgressUpdateListener
    }

    override fun onPreExecute() {
        LogUtils.d("start")

        try {
            val getDate = startWeekDate.clone() as Calendar
            // dayIndex is an offset from the week start: index 3 on a week starting the 1st loads
            // the 4th.
            getDate.add(Calendar.DATE, dayIndex)

            timeScheduleData = getDateTimeScheduleData(getDate)
        } catch (e: Exception) {
            LogUtils.e(e)
            cancel(true)
        }
    }

    override fun doInBackground(vararg params: Any?): ArrayList<SchedulePanelSetting>? {
        LogUtils.d("start")

        try {
            //時間順でソート
            CommonUtils.sortTimeScheduleData(timeScheduleData)

            //当日の時間帯を考慮して、描画パネル設定を作成
            val schedulePanelSettingList: ArrayList<SchedulePanelSetting> = ArrayList()
            var timePanelSetTmp: SchedulePanelSetting? = null

            // The !! throws when loading returned null, which lands in the catch below and cancels
            // the task.
            timeScheduleData!!.map {

                // Because the list is sorted by time, each item is offered only to the most recent
                // panel. If it fits, it joins that panel; otherwise that panel is closed and a new
                // one starts with the item. For A, B, C where B fits A's panel and C does not, the
                // result is [A, B] and [C].
                if (timePanelSetTmp?.isIncludeTime(it) == true) {
                    timePanelSetTmp?.addTimeScheduleData(it)
                } else {
                    if (timePanelSetTmp != null) {
                        schedulePanelSettingList.add(timePanelSetTmp!!)
                    }
                    timePanelSetTmp = SchedulePanelSetting(it)
                }
            }

            // Flushes the last open panel, which the loop never adds itself; an empty day yields
            // an empty list.
            if (timePanelSetTmp != null) {
                schedulePanelSettingList.add(timePanelSetTmp!!)
            }
            return schedulePanelSettingList
        } catch (e: Exception) {
            LogUtils.e(e)
            cancel(true)
            return null
        }
    }

    override fun onProgressUpdate(vararg progress: TimeScheduleData) {

        if (this.progressUpdateListener != null && !isCancelled) {
            // Passes the week start, not the day being built, alongside the overlapping item.
            progressUpdateListener?.onSuccess(progress[0], this.startWeekDate)
        }
    }

    override fun onPostExecute(result: ArrayList<SchedulePanelSetting>) {
        if (this.postExecuteListener != null && !isCancelled) {
            // dayIndex tells the listener which day column these panels belong to.
            postExecuteListener?.onSuccess(result, dayIndex)
        }
    }

    private fun getDateTimeScheduleData(getDate: Calendar): ArrayList<TimeScheduleData>? {
        LogUtils.d("start")

        try {
            //スケジュールデータをすべて取得
            val timeScheduleData: ArrayList<TimeScheduleData> = ArrayList()

            timeScheduleData.addAll(this.getPlanData(getDate))
            // Returning null once cancelled makes doInBackground throw and skip building panels.
            if (isCancelled) return null

            timeScheduleData.addAll(this.getMoveData(getDate))
            if (isCancelled) return null

            return timeScheduleData
        } catch (e: Exception) {
            LogUtils.e(e)
            cancel(true)
            throw e
        }
    }

    private fun getPlanData(getDate: Calendar): ArrayList<TimeScheduleData> {
        try {
            LogUtils.d("start")

            //スケジュールデータをすべて取得
            val timeScheduleData: ArrayList<TimeScheduleData> = ArrayList()

            //DBから予定一覧データを取得
            RealmFactory.getRealm().use { realm ->
                val tPlanDao = TPlanDao(realm)
                tPlanDao.selPlanDataByStartDateInDisplayCalendar(DateUtils.convertCalendarToInt(getDate), false)?.map {

                    // This is a non-local return out of map and use: use still closes the Realm,
                    // and the items gathered so far are returned.
                    if (isCancelled) return timeScheduleData

                    val timeScheduleDataTmp = TimeScheduleData(getDate, it)
                    when {
                        //終了日・開始日ともに当日の0:00は追加する
                        DateUtils.convertCalendarToInt(getDate) == it.end_date && it.getEnd_timeOfStr() == "00:00"
                                && DateUtils.convertCalendarToInt(getDate) == it.start_date
                                && it.getStart_timeOfStr() == "00:00" -> {
                            // For example, loading the 4th keeps a plan running from 00:00 to
                            // 00:00 on the 4th as a zero-length entry.
                            timeScheduleData.add(timeScheduleDataTmp)
                        }
                        //終了日が当日の0:00は省く
                        DateUtils.convertCalendarToInt(getDate) == it.end_date && it.getEnd_timeOfStr() == "00:00" -> {
                            // A plan ending at 00:00 on this day that did not also start then has
                            // no time on this day, so 22:00 on the 3rd to 00:00 on the 4th is
                            // dropped from the 4th and sends no overlap notice.
                            return@map
                        }
                        //それ以外は追加
                        else -> timeScheduleData.add(timeScheduleDataTmp)
                    }

                    // Plans that overlap at least one move are sent to the progress listener as
                    // soon as they are built.
                    if (timeScheduleDataTmp.overlapMoveIds.size > 0) {
                        this.publishProgress(timeScheduleDataTmp)
                    }
                }
            }
            return timeScheduleData
        } catch (e: Exception) {
            LogUtils.e(e)
            cancel(true)
            throw e
        }
    }

    private fun getMoveData(getDate: Calendar): ArrayList<TimeScheduleData> {
        try {
            LogUtils.d("start")

            //スケジュールデータをすべて取得
            val timeScheduleData: ArrayList<TimeScheduleData> = ArrayList()

            val getDateInt = DateUtils.convertCalendarToInt(getDate)
            //DBから移動一覧データを取得
            RealmFactory.getRealm().use { realm ->
                val tMoveDao = TMoveDao(realm)
                tMoveDao.selMoveDataByDateInDisplayCalendar(getDateInt)?.map {

                    if (isCancelled) return timeScheduleData

                    //算出処理中・終了日当日の0:00の予定は省く
                    if (it.calc_flg!!.toInt() == SettingsConst.CalcFlag.Calculating.int) return@map
                    // A null calc_flg makes the !! above throw, which becomes a cancellation and a
                    // rethrow. Unlike plans, a move ending at 00:00 on this day is dropped even if
                    // it also started then.
                    if (DateUtils.convertCalendarToInt(getDate) == it.end_date && it.end_time == 0) return@map

                    val timeScheduleDataTmp = TimeScheduleData(getDate, it)
                    timeScheduleData.add(timeScheduleDataTmp)

                    if (timeScheduleDataTmp.overlapLength > 0) {
                        this.publishProgress(timeScheduleDataTmp)
                    }
                }
            }
            return timeScheduleData
        } catch (e: Exception) {
            LogUtils.e(e)
            cancel(true)
            throw e
        }
    }

    /**
     * 描画パネル設定作成終了リスナ
     */
    interface OnPostExecuteListener {
        // コールバックメソッド
        fun onSuccess(schedulePanelList: ArrayList<SchedulePanelSetting>, dayIndex: Int)
    }

    /**
     * 重なりのあるスケジュールデータ通知リスナ
     */
    interface OnProgressUpdateListener {
        // コールバックメソッド
        fun onSuccess(moveDate: TimeScheduleData, calendar: Calendar)
    }
}
