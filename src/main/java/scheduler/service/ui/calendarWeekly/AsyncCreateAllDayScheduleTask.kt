/*
 * Builds the all-day rows for a seven-day week on a background thread, combining plans read from
 * Realm with holidays found in the supplied JSON and sorting them into one list. As holidays are
 * found they are also recorded in outPublicHolidays, which publishProgress hands to the progress
 * listener on the UI thread. onPostExecute then delivers the finished WeeklyScheduleData. A
 * listener not set before execute gets no callback.
 */
package scheduler.service.ui.calendarWeekly

import android.os.AsyncTask
import android.util.SparseArray

import java.util.Calendar

import org.json.JSONObject

import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.ui.common.ScheduleData
import scheduler.service.ui.common.WeeklyScheduleData
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils

class AsyncCreateAllDayScheduleTask(jsonObject: JSONObject, calendar: Calendar, isShowPublicHoliday: Boolean) : AsyncTask<Any, Void, WeeklyScheduleData>() {
    /**
     * Keyed by a date in yyyyMMdd form, and each value is read as that holiday's display name.
     */
    private var publicHolidays = jsonObject
    /**
     * Cloned so that later changes to the caller's Calendar do not shift the week being built.
     */
    private var startWeekDate = calendar.clone() as Calendar
    private var isShowPublicHoliday = isShowPublicHoliday
    private var progressUpdateListener: OnProgressUpdateListener? = null
    private var postExecuteListener: OnPostExecuteListener? = null

    /**
     * Written during doInBackground and read in onProgressUpdate, with keys in the int form of
     * each holiday's date.
     */
    private var outPublicHolidays: SparseArray<String> = SparseArray()

    fun setOnProgressUpdateListener(onProgressUpdateListener: OnProgressUpdateListener) {
        this.progressUpdateListener = onProgressUpdateListener
    }

    fun setOnPostExecuteListener(onPostExecuteListener: OnPostExecuteListener) {
        this.postExecuteListener = onPostExecuteListener
    }

    override fun doInBackground(vararg params: Any): WeeklyScheduleData? {
        LogUtils.d("start")

        try {
            val endWeekDate = startWeekDate.clone() as Calendar
            // The end date is inclusive, so start plus 6 days covers seven dates: a week starting
            // on the 1st ends on the 7th.
            endWeekDate.add(Calendar.DATE, 6)

            val allDayScheduleData = getWeeklyAllDayScheduleData(startWeekDate, endWeekDate)
            // Runs after the holiday map is complete, so onProgressUpdate passes the filled
            // outPublicHolidays to the listener.
            publishProgress()

            return WeeklyScheduleData(startWeekDate, allDayScheduleData, isShowPublicHoliday)

        } catch (e: Exception) {
            LogUtils.e(e)
        }
        // Reached only when building the result throws; the error is logged and null is returned.
        return null
    }

    override fun onProgressUpdate(vararg values: Void?) {
        LogUtils.d("start")
        this.progressUpdateListener?.onSuccess(outPublicHolidays)
    }

    override fun onPostExecute(result: WeeklyScheduleData) {
        LogUtils.d("start")
        this.postExecuteListener?.onSuccess(result)
    }

    //週間の全日スケジュールデータ取得
    private fun getWeeklyAllDayScheduleData(startDate: Calendar, endDate: Calendar): ArrayList<ScheduleData> {
        LogUtils.d("start")
        try {
            val scheduleDataList: ArrayList<ScheduleData> = ArrayList()

            val startDateInt = DateUtils.convertCalendarToInt(startDate)
            val endDateInt = DateUtils.convertCalendarToInt(endDate)

            //DBから予定一覧データを取得
            RealmFactory.getRealm().use { realm ->
                val tPlanDao = TPlanDao(realm)
                tPlanDao.selPlanDataByStartDateToEndDate(startDateInt, endDateInt, true)?.map { scheduleDataList.add(ScheduleData(it)) }

                var listCount = 0
                val loopCal = startDate.clone() as Calendar

                // The post-increment compares 0 through 6 against 7, so the body runs exactly
                // seven times, once per day.
                while (listCount++ < 7) {

                    val dateString = DateUtils.convertCalendarToStr(loopCal, "yyyyMMdd")

                    //祝日一覧に該当日があれば、キーと名称を取得して追加
                    if (this.publicHolidays.has(dateString)) {

                        outPublicHolidays.put(DateUtils.convertCalendarToInt(loopCal), this.publicHolidays.getString(dateString))
                        val publicHoliName = this.publicHolidays.getString(dateString)
                        scheduleDataList.add(ScheduleData(dateString, publicHoliName))

                    }

                    //次へ
                    loopCal.add(Calendar.DATE, 1)
                }

                // Holiday entries were appended after the plans, so this sort merges both into one
                // ordered list.
                CommonUtils.sortScheduleData(scheduleDataList)
            }
            return scheduleDataList
        } catch (e: Exception) {
            LogUtils.e(e)
            // On failure the week is shown with no all-day entries, and the task still completes.
            return ArrayList()
        }
    }

    /**
     * 週間スケジュール作成終了リスナ
     */
    interface OnPostExecuteListener {
        // コールバックメソッド
        fun onSuccess(weeklyScheduleData: WeeklyScheduleData)
    }

    /**
     * 祝日調査終了リスナ
     */
    interface OnProgressUpdateListener {
        // コールバックメソッド
        fun onSuccess(publicHolidayList: SparseArray<String>)
    }
}
