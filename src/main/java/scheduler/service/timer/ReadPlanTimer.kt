/*
 * Polls the server in a main-thread loop until moves marked as calculating in the local Realm are
 * no longer calculating. It then refreshes the given fragment and runs the success callback, or
 * runs the failure callback when a limit is hit. Each entry point stamps singleStartTime and posts
 * a runnable after READ_PLAN_INTERVAL. The runnable checks the local moves, increments its count
 * and requests plans for a date range. The response callback then either finishes or reposts the
 * same runnable. Starting any new timer makes older runnables give up at their next run.
 */
package scheduler.service.timer

import android.os.Handler
import android.os.Looper

import io.realm.Realm

import java.util.ArrayList
import java.util.Calendar

import okhttp3.Response

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import scheduler.service.R
import scheduler.service.httpService.HttpServiceManager
import scheduler.service.httpService.PlanService
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TMoveDao
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.schedulerConst.SettingsConst.CalcFlag
import scheduler.service.ui.SchedulerFragment
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.ToastUtils

object ReadPlanTimer {
    /**
     * Delay in milliseconds before the first check and between later checks.
     */
    private const val READ_PLAN_INTERVAL = 2000L
    /**
     * Elapsed time from the timer's start after which a response no longer schedules another
     * check. It is tested only in the callbacks, so a request already sent still completes.
     */
    private const val READ_PLAN_MAX_TIME = 30000L
    /**
     * Upper bound on plan requests per timer. count is incremented before each request and
     * compared with this value in the callbacks.
     */
    private const val READ_PLAN_CNT = 5
    /**
     * Sentinel meaning "no date chosen", used in checkNeedReadPlan's result and as the starting
     * value of its min/max search.
     */
    private const val NO_SELECT_DATE = -1
    /**
     * Start time of the newest timer, shared by both runnable types. A runnable whose own
     * startTime differs has been replaced by a later timer.
     */
    private var singleStartTime: Long = 0

    /**
     * JSONからプランIDを取得してタイマー処理を開始する
     */
    fun startReadPlanTimer(
        content: String,
        fragment: SchedulerFragment?,
        successEndEvent: Runnable? = null,
        failedEndEvent: Runnable? = null) {
        LogUtils.d("start")

        // Expects an object holding a non-empty "moves" array and a non-empty "plans" array whose
        // objects carry a numeric "id". If either array is missing or empty, failedEndEvent runs
        // and no timer is posted.
        try {
            // 取得した更新中のプランIDを取得する
            val resultJson = JSONObject(content)
            // Missing keys are swallowed by the inner catches, which leaves these null so they
            // fall into the empty-array branches below.
            var moveData: JSONArray? = null
            var planData: JSONArray? = null
            try {
                moveData = resultJson.getJSONArray("moves")
            } catch (e: JSONException) {
            }
            if (moveData != null && moveData.length() != 0) {
                try {
                    planData = resultJson.getJSONArray("plans")
                } catch (e1: JSONException) {
                }
                if (planData == null || planData.length() == 0) {
                    LogUtils.e("planDataのサイズが0")
                    if (failedEndEvent != null) {
                        failedEndEvent.run()
                    }

                    return
                }

                // 取得したJSONArrayをリスト形式に変換
                val planIds: MutableList<Long> = ArrayList()
                var i = 0
                val cnt = planData.length()
                while (i < cnt) {
                    val obj = planData.getJSONObject(i)
                    planIds.add(obj.getLong("id"))

                    i++
                }

                // プランを取得する
                startReadPlanTimer(planIds, fragment, successEndEvent, failedEndEvent)
            } else {
                LogUtils.d("moveDataのサイズが0")
                if (failedEndEvent != null) {
                    failedEndEvent.run()
                }
            }
        } catch (e: Exception) {
            // Errors reaching here, such as a plan object without a numeric "id", are only logged:
            // neither callback runs and no timer is posted.
            LogUtils.e(e)
        }
    }

    /**
     * 移動の計算完了を待つタイマー処理
     */
    fun startReadMoveTimer(
        moveId: Long,
        fragment: SchedulerFragment?,
        successEndEvent: Runnable? = null,
        failedEndEvent: Runnable? = null) {
        LogUtils.d("start")

        try {
            // Stamping singleStartTime before posting makes any earlier timer of either kind stop
            // at its next run and run its failedEndEvent.
            singleStartTime = System.currentTimeMillis()
            // The runnable runs on the main thread, so its Realm reads and the fragment refresh
            // happen there.
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(
                ReadMoveTimerRunnable(moveId, handler, singleStartTime, fragment, successEndEvent, failedEndEvent),
                READ_PLAN_INTERVAL
            )
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 予定に紐づく移動の計算完了を待つタイマー処理
     */
    fun startReadPlanTimer(
        planIds: List<Long>,
        fragment: SchedulerFragment?,
        successEndEvent: Runnable? = null,
        failedEndEvent: Runnable? = null) {
        LogUtils.d("start")

        try {
            // Same replacement rule as startReadMoveTimer, so this also supersedes a pending move
            // timer.
            singleStartTime = System.currentTimeMillis()
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(
                ReadPlanTimerRunnable(planIds, handler, singleStartTime, fragment, successEndEvent, failedEndEvent),
                READ_PLAN_INTERVAL
            )
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Watches one move by id. The plan request only triggers the next check; its content is not
     * read. Completion is judged by the move's calc_flg in Realm.
     */
    private class ReadMoveTimerRunnable(
        val moveId: Long,
        val handler: Handler,
        val startTime: Long,
        val fragment: SchedulerFragment?,
        val successEndEvent: Runnable?,
        val failedEndEvent: Runnable?) : Runnable {
        /**
         * Number of plan requests sent so far. It is incremented in run and read in both
         * callbacks.
         */
        private var count = 0
        private val readPlanCallBack = object : HttpServiceManager.AsyncCallback {
            override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                LogUtils.d("タイマー 予定取得失敗")

                try {
                    // run has already incremented count, so with READ_PLAN_CNT at 5 the fifth
                    // response ends polling. At most five requests go out, or fewer if 30 seconds
                    // pass first.
                    if (count < READ_PLAN_CNT && System.currentTimeMillis() - startTime < READ_PLAN_MAX_TIME) {
                        LogUtils.d("タイマー処理継続")
                        handler.postDelayed(this@ReadMoveTimerRunnable, READ_PLAN_INTERVAL)
                    }
                    else {
                        failedEndEvent?.run()
                        LogUtils.d("タイマー処理終了")
                    }
                } catch (e: Exception) {
                    LogUtils.e(e)

                    failedEndEvent?.run()
                }
            }

            override fun onSuccess(response: Response, content: String) {
                LogUtils.d("タイマー 予定取得成功")

                try {
                    RealmFactory.getRealm().use { realm ->
                        val daoTrnMove = TMoveDao(realm)
                        val move = daoTrnMove.selMoveDataById(moveId)
                        // A move that has disappeared is treated here like a finished one and
                        // falls through to the success path, whereas run treats a missing move as
                        // failure.
                        if (move != null) {
                            val calcFlg = move.calc_flg
                            // A null calc_flg counts as finished.
                            if (calcFlg != null && calcFlg == CalcFlag.Calculating.int) {
                                if (count < READ_PLAN_CNT && System.currentTimeMillis() - startTime < READ_PLAN_MAX_TIME) {
                                    LogUtils.d("タイマー処理継続")
                                    handler.postDelayed(this@ReadMoveTimerRunnable, READ_PLAN_INTERVAL)
                                }
                                else {
                                    LogUtils.d("タイマー処理終了")
                                    failedEndEvent?.run()
                                }
                                // Returning inside the inline use block leaves onSuccess and
                                // closes the Realm, so the success lines below do not also run.
                                return
                            }
                        }

                        LogUtils.d("移動計算結果取得成功")
                        fragment?.refreshView()
                        successEndEvent?.run()
                    }
                } catch (e: Exception) {
                    LogUtils.e(e)
                    failedEndEvent?.run()
                }
            }
        }

        override fun run() {
            try {
                LogUtils.d("count: $count")

                // 他タイマーの処理が開始されている場合終了
                if (startTime != singleStartTime) {
                    // Reached when a later start call replaced singleStartTime after this runnable
                    // was created. The superseded timer reports failure instead of stopping
                    // silently.
                    LogUtils.d("他タイマー処理が実行されたため中止")

                    failedEndEvent?.run()
                    return
                }

                RealmFactory.getRealm().use { realm ->
                    val daoTrnMove = TMoveDao(realm)
                    val move = daoTrnMove.selMoveDataById(moveId)

                    if (move == null) {
                        LogUtils.d("対象の移動がないため終了")
                        failedEndEvent?.run()
                        return@use
                    }
                    var calcFlg = move.calc_flg
                    // A null flag, or any value other than Calculating, means the calculation is
                    // done, so the view is refreshed without sending a request.
                    if (calcFlg == null || calcFlg != CalcFlag.Calculating.int) {
                        LogUtils.d("計算中でないため、画面を更新して終了")
                        fragment?.refreshView()
                        successEndEvent?.run()
                        return@use
                    }
                    // Counted before the request is sent, so the callbacks see how many requests
                    // have already been made.
                    count++

                    // 予定情報を取得
                    val startCal = DateUtils.convertIntToCalendar(move.start_date)
                    // The range starts one day before the move, then eight days are added. For a
                    // move starting on day D, the request covers D-1 through D+7, both formatted
                    // at midnight.
                    startCal.add(Calendar.DATE, -1)
                    val startDate = DateUtils.convertCalendarToStr(startCal, "yyyyMMdd0000")
                    startCal.add(Calendar.DATE, 8)
                    val endDate = DateUtils.convertCalendarToStr(startCal, "yyyyMMdd0000")
                    // Only the callback decides whether another run is posted. If anything above
                    // throws, the catch below only logs, and polling stops with no callback.
                    PlanService().callApiReadPlan(CommonUtils.userId, startDate, endDate, readPlanCallBack)
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * Watches every move attached to a set of plans until none within range is calculating.
     * checkNeedReadPlan performs that check before each request and after each response. Whenever
     * it returns false, it runs the end callbacks itself.
     */
    private class ReadPlanTimerRunnable(
        val planIds: List<Long>,
        val handler: Handler,
        val startTime: Long,
        val fragment: SchedulerFragment?,
        val successEndEvent: Runnable?,
        val failedEndEvent: Runnable?) : Runnable {
        private var count = 0
        private val readPlanCallBack = object : HttpServiceManager.AsyncCallback {
            override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                try {
                    LogUtils.d("タイマー 予定取得失敗 response " + response?.code)

                    // ステータスコードが500の場合、サーバ側エラーのためエラーメッセージ表示
                    if (response != null && response.code == 500) {
                        ToastUtils.viewToastMessage(CommonUtils.getString(R.string.sch_error_status_500))
                    }

                    if (count < READ_PLAN_CNT && System.currentTimeMillis() - startTime < READ_PLAN_MAX_TIME) {
                        LogUtils.d("タイマー処理継続")
                        handler.postDelayed(this@ReadPlanTimerRunnable, READ_PLAN_INTERVAL)
                    }
                    else {
                        failedEndEvent?.run()
                        LogUtils.d("タイマー処理終了")
                    }
                } catch (e: Exception) {
                    LogUtils.e(e)

                    failedEndEvent?.run()
                }
            }

            override fun onSuccess(response: Response, content: String) {
                LogUtils.d("タイマー 予定取得成功")
                try {
                    RealmFactory.getRealm().use { realm ->
                        if (!checkNeedReadPlan(realm).first) {
                            return
                        }
                        // Moves are still calculating, so the runnable is reposted; the next run
                        // recomputes the date range and sends another request.
                        if (count < READ_PLAN_CNT && System.currentTimeMillis() - startTime < READ_PLAN_MAX_TIME) {
                            LogUtils.d("タイマー処理継続")
                            handler.postDelayed(this@ReadPlanTimerRunnable, READ_PLAN_INTERVAL)
                        }
                        else {
                            LogUtils.d("タイマー処理終了")
                            failedEndEvent?.run()
                            return
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.e(e)

                    failedEndEvent?.run()
                }
            }
        }

        override fun run() {
            try {
                LogUtils.d("count: $count")

                // 他タイマーの処理が開始されている場合終了
                if (startTime != singleStartTime) {
                    LogUtils.d("他タイマー処理が実行されたため中止")

                    failedEndEvent?.run()
                    return
                }

                RealmFactory.getRealm().use { realm ->
                    val readFlgTriple = checkNeedReadPlan(realm)

                    // False means checkNeedReadPlan has already fired a callback, so nothing more
                    // is done.
                    if (!readFlgTriple.first) {
                        return@use
                    }

                    val startDate = readFlgTriple.second
                    val endDate = readFlgTriple.third
                    count++

                    // 予定情報を取得
                    val startCal = DateUtils.convertIntToCalendar(startDate)
                    val startStr = DateUtils.convertCalendarToStr(startCal, "yyyyMMdd0000")
                    val endCal = DateUtils.convertIntToCalendar(endDate)
                    // One day is added to the latest end date so the request covers the whole end
                    // day. For example, calculating moves with starts 3 and 5 and ends 4 and 7
                    // give a range from day 3 at midnight to day 8 at midnight.
                    endCal.add(Calendar.DATE, 1)
                    val endStr = DateUtils.convertCalendarToStr(endCal, "yyyyMMdd0000")
                    PlanService().callApiReadPlan(CommonUtils.userId, startStr, endStr, readPlanCallBack)

                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

        /**
         * 予定取得必要チェック
         *
         * @param realm Realmインスタンス
         * @return チェック結果(予定取得必要か、計算中の移動の開始日、終了日)
         */
        private fun checkNeedReadPlan(realm: Realm): Triple<Boolean, Int, Int> {
            // Moves and plans are both looked up by the same planIds. An empty result from either
            // lookup ends polling as a failure.
            val daoTrnMove = TMoveDao(realm)
            val moves = daoTrnMove.selectByPlanIds(planIds.toTypedArray())
            if (moves == null || moves.isEmpty()) {
                LogUtils.d("対象の移動がないため終了")
                failedEndEvent?.run()
                return Triple(false, NO_SELECT_DATE, NO_SELECT_DATE)
            }

            val daoTrnPlan = TPlanDao(realm)
            val plans = daoTrnPlan.selPlanDataByIds(planIds.toTypedArray())
            if (plans == null || plans.isEmpty()) {
                LogUtils.d("対象の予定がないため終了")
                failedEndEvent?.run()
                return Triple(false, NO_SELECT_DATE, NO_SELECT_DATE)
            }

            // The first plan in the returned order sets the cutoff: its start date plus six
            // months. The loop stops at the first move past the cutoff, so moves after it in the
            // returned order are not examined.
            val firstPlanStartDateCal = DateUtils.convertIntToCalendar(plans[0]!!.start_date)
            firstPlanStartDateCal.add(Calendar.MONTH, 6)

            var readFlg = false
            var startDate = NO_SELECT_DATE
            var endDate = NO_SELECT_DATE

            for (move in moves) {
                val moveStartCal = DateUtils.convertIntToCalendar(move.start_date)
                // 対象移動のstart_dateが最初の予定の開始日の6ヶ月後より後の場合ループを抜ける
                if (moveStartCal.after(firstPlanStartDateCal)) {
                    break
                }
                // 対象が計算中の場合
                if (move.calc_flg == CalcFlag.Calculating.int) {
                    // Keeps the earliest start and the latest end among calculating moves, and
                    // NO_SELECT_DATE lets the first calculating move set both. For example, moves
                    // (start 5, end 7) and (start 3, end 4) yield startDate 3 and endDate 7.
                    if (startDate > move.start_date || startDate == NO_SELECT_DATE) {
                        startDate = move.start_date
                    }
                    if (endDate < move.end_date || endDate == NO_SELECT_DATE) {
                        endDate = move.end_date
                    }
                    readFlg = true
                }
            }

            // With no calculating move before the cutoff, polling ends successfully from here,
            // whether called from run or from onSuccess.
            if (!readFlg) {
                // 更新対象がなくなった場合
                LogUtils.d("計算中でないため、画面を更新して終了")
                fragment?.refreshView()
                successEndEvent?.run()
                return Triple(false, NO_SELECT_DATE, NO_SELECT_DATE)
            }
            // true tells the caller to request plans covering startDate to endDate.
            return Triple(true, startDate, endDate)
        }
    }
}
