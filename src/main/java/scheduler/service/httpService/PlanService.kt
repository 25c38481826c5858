/*
 * Wraps the schedule server APIs (reading, adding, updating and deleting plans, updating a move,
 * calendar and holiday sync, departure sync). Each wrapper builds a JSON body and posts it with
 * HttpServiceManager.asyncPost, then passes the outcome to the caller's AsyncCallback. Every read
 * path ends in callApiReadPlan. It writes plans, repeats and moves into Realm through the DAOs and
 * applies the server's delete lists, and only then reports success; the date-window overloads just
 * compute its start and end strings. Add and update requests serialize a TPlan with its TRepeat
 * through jsonObjectFormatInsUpd, and the add response is written back into Realm before the
 * caller hears of it. In every public method, an exception while building a request is only
 * logged, and the callback is not called.
 */
package scheduler.service.httpService

import java.util.Calendar

import okhttp3.Response

import org.json.JSONArray
import org.json.JSONObject

import scheduler.service.R
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.httpService.HttpServiceManager.AsyncCallback
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TMoveDao
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.realm.dao.TRepeatDao
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.realm.model.TMove
import scheduler.service.realm.model.TPlan
import scheduler.service.realm.model.TRepeat
import scheduler.service.schedulerConst.AlertDialogConst
import scheduler.service.schedulerConst.CommonConst
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.SchedulerFragment
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils

/**
 * Holds no fields, so instances share no state; all persistence goes through a fresh Realm from
 * RealmFactory, opened and closed within each step that needs it.
 */
class PlanService {
    /**
     * AUTH_ON is the value compared against the Google and Outlook flags, whether passed in or
     * read from TSettingsDao. Any other value leaves that provider's name out of the calendars
     * array.
     */
    companion object {
        /** Googleモード */
        const val MODE_GOOGLE = 0
        /** Outlookモード */
        const val MODE_OUTLOOK = 1
        /** アカウント連携なし */
        private const val AUTH_OFF = 0
        /** アカウント連携あり */
        private const val AUTH_ON = 1
    }

    /**
     * 予定取得用APIを呼び出す
     *
     * @param memberId メンバーID
     * @param startDatetime　取得開始年月
     * @param endDatetime　取得終了年月
     * @param callback 非同期コールバック
     */
    fun callApiReadPlan(memberId: String,
                        startDatetime: String,
                        endDatetime: String,
                        callback: AsyncCallback?,
                        dbErrorCallback: (() -> Unit)? = null) {
        // This catch covers only building the request and handing it to asyncPost; the response
        // callback below has its own try, because it runs later on the callback's path rather than
        // inside this call.
        try {
            LogUtils.d("【計測】予定取得start")

            val uri = CommonConst.API_READPLAN_PATH

            /** リクエストjsonをセットする */
            val requestJson = JSONObject()
            // The window strings are sent exactly as given: the month overloads pass
            // first-of-month values built with the 010000 suffix, while the refresh path passes
            // day-precise yyyyMMdd0000 values.
            requestJson.put("member_id", memberId) // メンバーID
            requestJson.put("startdatetime", startDatetime) // 取得開始年月
            requestJson.put("enddatetime", endDatetime) // 取得終了年月

            /** 非同期処理を開始する */
            HttpServiceManager.asyncPost(uri, requestJson, object : AsyncCallback {
                // No local data is touched on failure; the original response, result code and
                // throwable go to the caller unchanged.
                override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                    LogUtils.d("予定検索失敗")
                    callback?.onFailure(response, resultCode, throwable)
                }
                override fun onSuccess(response: Response, content: String) {
                    try {
                        LogUtils.d("予定検索成功")

                        /** レスポンスjsonを取得する */
                        val responseJson = JSONObject(content)

                        /** 予定情報を取得する */
                        var pArray: JSONArray? = null
                        // isNull is true both for a missing key and for an explicit JSON null, so
                        // either case leaves the array null and passes null into the DAO update
                        // for that section.
                        if (!responseJson.isNull("plans")) {
                            pArray = responseJson.getJSONArray("plans")
                        }

                        /** 定型スケジュール情報を取得する */
                        var rArray: JSONArray? = null
                        if (!responseJson.isNull("repeats")) {
                            rArray = responseJson.getJSONArray("repeats")
                        }

                        /** 予定の移動情報を取得する */
                        var mArray: JSONArray? = null
                        if (!responseJson.isNull("moves")) {
                            mArray = responseJson.getJSONArray("moves")
                        }

                        // realm取得
                        RealmFactory.getRealm().use { realm ->
                            // 予定情報、定型スケジュール情報の更新
                            val planDao = TPlanDao(realm)
                            // The DAO reports failure with false. In that case the delete lists
                            // below are skipped, onSuccess is never sent, and exactly one failure
                            // signal goes out: dbErrorCallback if the caller supplied one,
                            // otherwise callback.onFailure with a null result code and throwable.
                            if (!planDao.updPlanDataByApiReadPlanFlag(pArray, rArray, mArray)) {
                                // データ反映失敗時処理
                                LogUtils.e("予定データ反映失敗")
                                if (dbErrorCallback != null) {
                                    dbErrorCallback()
                                } else {
                                    callback?.onFailure(response, null, null)
                                }
                                // Because use is inline, this return leaves onSuccess itself, not
                                // just the lambda. The Realm is still closed by use, and the
                                // finally block still logs the end marker.
                                return
                            }
                            // 予定情報の削除
                            if (!responseJson.isNull("deletePlans")) {
                                planDao.delPlanByJsonArray(responseJson.getJSONArray("deletePlans"))
                            }
                            // 定型スケジュール情報の削除
                            val repeatDao = TRepeatDao(realm)
                            if (!responseJson.isNull("deleteRepeats")) {
                                repeatDao.delRepeatDataByJsonArray(responseJson.getJSONArray("deleteRepeats"))
                            }
                            // 予定の移動情報の削除
                            val moveDao = TMoveDao(realm)
                            if (!responseJson.isNull("deleteMoves")) {
                                moveDao.delMoveDataByJsonArray(responseJson.getJSONArray("deleteMoves"))
                            }
                        }

                        // Reached only when the upsert succeeded and every delete call returned
                        // normally; the Realm is already closed here, and the caller receives the
                        // raw response text.
                        LogUtils.d("予定データ検索処理終了")
                        /** 呼び出し元へ成功を通知する */
                        callback?.onSuccess(response, content)
                    } catch (e: Exception) {
                        // Any exception here (unparsable JSON, a DAO throwing, or the caller's own
                        // onSuccess throwing) shows an error dialog if SchedulerFragment.mInstance
                        // is set, then reports onFailure with the exception. A throw from the
                        // caller's onSuccess therefore produces onFailure after onSuccess.
                        LogUtils.e(e)
                        val fragment = SchedulerFragment.mInstance
                        fragment?.showAlertDialog(AlertDialogConst.NO_EVENT,
                                AlertDialogFragment.DialogMode.OK_ONLY,
                                CommonUtils.getString(R.string.sch_dialog_title_error),
                                CommonUtils.getString(R.string.sch_dialog_error_update_plan))
                        callback?.onFailure(response, null, e)
                    } finally {
                        // Runs on every exit from onSuccess, so the start and end timing markers
                        // always pair up.
                        LogUtils.d("【計測】予定取得end")
                    }
                }
            })
        } catch (e: Exception) {
            // Reached only for errors before the request is queued; the callback is not called, so
            // the caller gets no signal.
            LogUtils.e(e)
        }
    }

    /**
     * カレンダーで表示されない時の予定動作用
     *
     * @param memberId メンバーID
     * @param baseDate 基準日時（現在選択日時を取得しておく）
     * @param callback 非同期コールバック
     */
    fun syncCallApiReadPlan(memberId: String,
                            baseDate: Calendar,
                            callback: AsyncCallback?,
                            dbErrorCallback: (() -> Unit)? = null) {
        try {
            // Cloned so the caller's baseDate is never shifted by the month arithmetic below.
            val holdDate = baseDate.clone() as Calendar
            /** 【取得開始年月】を算出 */
            holdDate.add(Calendar.MONTH, -5)
            // The window starts five months before baseDate. For a baseDate in July, this gives
            // February with the 010000 suffix.
            val startDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMM010000")

            /** 【取得開始年月】＋11='取得終了年月'を算出 */
            holdDate.add(Calendar.MONTH, 11)
            // Adding eleven to the already-shifted date ends the window six months after baseDate:
            // for July, January of the following year. The range covers eleven month starts.
            val endDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMM010000")

            /** 予定取得用APIを呼び出す */
            callApiReadPlan(memberId, startDatetime, endDatetime, callback, dbErrorCallback)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * カレンダーで表示されない時の予定動作用（非同期）
     *
     * @param memberId メンバーID
     * @param baseDate 基準日時
     * @param isFuture 基準日時の3〜6か月後or5〜2か月前までの予定を取得
     * @param callback 非同期コールバック
     */
    fun asyncCallApiReadPlan(memberId: String,
                             baseDate: Calendar,
                             isFuture: Boolean,
                             callback: AsyncCallback?) {
        // The future window is baseDate+3 to baseDate+6 months; the past window is baseDate-5 to
        // baseDate-2. Together they sit just outside the months a syncCallApiReadPlan window
        // around the same baseDate would hold at its edges.
        var direction = if (isFuture) 3 else -2
        try {
            /** 取得時間を動かす */
            val holdDate = baseDate.clone() as Calendar
            // The first shift moves holdDate to +3 months (future) or -2 months (past). That
            // shifted month is the start for the future case and the end for the past case.
            holdDate.add(Calendar.MONTH, direction)
            val startDatetime: String
            val endDatetime: String
            if (isFuture) {
                startDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMM010000")
                // Applies +3 a second time, so for a July baseDate the future window runs from
                // October to January.
                holdDate.add(Calendar.MONTH, direction)
                endDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMM010000")
            } else {
                // Turns -2 into -3, so the second shift lands at baseDate-5 months. For July, the
                // past window runs from February to May.
                direction--
                endDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMM010000")
                holdDate.add(Calendar.MONTH, direction)
                startDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMM010000")
            }

            /** 予定取得用APIを呼び出す */
            callApiReadPlan(memberId, startDatetime, endDatetime, callback)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * カレンダーで表示されない時の予定動作用（非同期）
     *
     * @param memberId メンバーID
     * @param baseDate 基準日時（現在選択日時を取得しておく）
     * @param isFuture 基準日時のXか月後or前までの予定を表示
     * @param callback 非同期コールバック
     */
    fun asyncCallApiReadPlan(memberId: String,
                             baseDate: Calendar,
                             isFuture: Boolean,
                             monthCount: Int,
                             callback: AsyncCallback?,
                             dbErrorCallback: (() -> Unit)? = null) {
        // The future window begins the month after baseDate and spans monthCount months from
        // there; the past window ends at baseDate's own month and reaches monthCount months back.
        // With monthCount 2 and a July baseDate: future is August to October, past is May to July.
        try {
            val holdDate = baseDate.clone() as Calendar

            val startDatetime: String
            val endDatetime: String
            if (isFuture) {
                // Skipping one month keeps baseDate's month out of the future window. The past
                // branch starts from the unshifted month, so that month falls on its end boundary.
                holdDate.add(Calendar.MONTH, 1)
                startDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMM010000")
                holdDate.add(Calendar.MONTH, monthCount)
                endDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMM010000")
            } else {
                endDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMM010000")
                // A monthCount of 0 makes start equal to end in either branch.
                holdDate.add(Calendar.MONTH, -monthCount)
                startDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMM010000")
            }

            /** 予定取得用APIを呼び出す */
            callApiReadPlan(memberId, startDatetime, endDatetime, callback, dbErrorCallback)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * カレンダーで表示されない時の予定動作用（非同期）
     *
     * @param memberId メンバーID
     * @param baseDate 基準日時（現在選択日時を取得しておく）
     * @param dateCount 基準日時からXか月分の予定を表示
     * @param callback 非同期コールバック
     */
    fun asyncCallApiReadPlan(
        memberId: String,
        baseDate: Calendar,
        dateCount: Int,
        callback: AsyncCallback?,
        dbErrorCallback: (() -> Unit)? = null
    ) {
        // The window starts at baseDate's month and ends dateCount months later, because dateCount
        // is added to Calendar.MONTH, not to days. For example, dateCount 3 with a July baseDate
        // gives July to October.
        try {
            val holdDate = baseDate.clone() as Calendar

            val startDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMM010000")
            holdDate.add(Calendar.MONTH, dateCount)
            val endDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMM010000")

            /** 予定取得用APIを呼び出す */
            callApiReadPlan(memberId, startDatetime, endDatetime, callback, dbErrorCallback)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 予定追加用APIを呼び出す
     *
     * @param memberId メンバーID
     * @param addPlan 予定情報
     * @param addRepeat 定型スケジュール情報
     * @param callback 非同期コールバック
     */
    fun callApiAddPlan(memberId: String,
                       addPlan: TPlan,
                       addRepeat: TRepeat,
                       callback: AsyncCallback?) {
        // Posts a single new plan. The calendar id comes from the plan itself, and the response is
        // written back into Realm by callApiAddInsertCallback before the caller is notified.
        try {
            val uri = CommonConst.API_ADDPLAN_PATH

            /** リクエストjsonをセットする */
            val requestJson = JSONObject()
            requestJson.put("member_id", memberId)
            requestJson.put("calendar_id", addPlan.calendar_id)

            // plans
            val plansArray = JSONArray()
            // plans用json
            val plansJson = jsonObjectFormatInsUpd(addPlan, addRepeat)

            // A single plan is still wrapped in an array, so the request has the same shape as the
            // batch form in callApiAddPlans.
            plansArray.put(plansJson)
            requestJson.put("plans", plansArray)

            LogUtils.d("add plan request = $requestJson")

            /** 予定データを登録する */
            HttpServiceManager.asyncPost(uri, requestJson, callApiAddInsertCallback(callback))
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 予定追加用APIを呼び出す
     *
     * @param memberId メンバーID
     * @param calendarId カレンダーID
     * @param addRequest 追加要求（予定情報、定型スケジュール情報）
     * @param callback 非同期コールバック
     */
    fun callApiAddPlans(memberId: String,
                        calendarId: Long,
                        addRequest: ArrayList<Pair<TPlan, TRepeat>>,
                        callback: AsyncCallback?) {
        // Posts several plans in one request. Every pair is serialized in list order, and all of
        // them share the one calendarId given here rather than each plan's own calendar_id.
        try {
            val uri = CommonConst.API_ADDPLAN_PATH

            /** リクエストjsonをセットする */
            val requestJson = JSONObject()
            requestJson.put("member_id", memberId)
            requestJson.put("calendar_id", calendarId)

            // plans
            val plansArray = JSONArray()
            // plans用json
            val requestSize = addRequest.size
            for (i in 0 until requestSize) {
                // Each element pairs a TPlan with its TRepeat; an empty list still sends an empty
                // plans array.
                plansArray.put(jsonObjectFormatInsUpd(addRequest[i].first, addRequest[i].second))
            }
            requestJson.put("plans", plansArray)

            /** 予定データを登録する */
            HttpServiceManager.asyncPost(uri, requestJson, callApiAddInsertCallback(callback))
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 予定追加API受信後のコールバック
     *
     * @param callback 非同期コールバック
     */
    private fun callApiAddInsertCallback(callback: AsyncCallback?): AsyncCallback {
        // Shared by both add methods, so single and batch adds update Realm from the response the
        // same way.
        return object : AsyncCallback {
            override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                callback?.onFailure(response, resultCode, throwable)
            }
            override fun onSuccess(response: Response, content: String) {
                // Local plans are rewritten from the response before the caller is notified. If
                // that update throws, the exception is logged and callback receives onFailure
                // with it.
                try {
                    // realm取得
                    RealmFactory.getRealm().use { realm ->
                        // 予定情報をレスポンスで更新する
                        TPlanDao(realm).updatePlans(content)
                        // Called while the Realm instance is still open. An exception thrown from
                        // the caller's own onSuccess is caught below as well, so onFailure can
                        // follow onSuccess.
                        callback?.onSuccess(response, content)
                    }
                } catch (e: Exception) {
                    LogUtils.e(e)
                    callback?.onFailure(response, null, e)
                }
            }
        }
    }

    /**
     * 予定削除用APIを呼び出す
     *
     * @param memberId メンバーID
     * @param planIds 予定ID
     * @param repeatIds　定型スケジュールID
     * @param moveIds 予定の移動ID
     * @param callback 非同期コールバック
     */
    fun callApiDeletePlan(memberId: String,
                          planIds: ArrayList<Long>,
                          repeatIds: ArrayList<Long>,
                          moveIds: ArrayList<Long>,
                          callback: AsyncCallback?) {
        // The calendar id is looked up in local Realm before anything is sent. It comes from the
        // first plan id, otherwise from the first move id, otherwise 0. With planIds [10, 11] and
        // moveIds [5], only plan 10 decides it.
        try {
            val uri = CommonConst.API_DELETEPLAN_PATH

            /** リクエストjsonをセットする */
            val requestJson: JSONObject
            val plansArr: JSONArray
            val repeatsArr: JSONArray
            val movesArr: JSONArray

            plansArr = JSONArray()
            repeatsArr = JSONArray()
            movesArr = JSONArray()

            // カレンダーID取得
            val calendarId = RealmFactory.getRealm().use { realm ->
                if (planIds.size > 0) {
                    val planDao = TPlanDao(realm)
                    // If the plan or move is not in Realm, the !! throws; the outer catch logs it,
                    // and the request is never posted or reported.
                    planDao.selPlanDataById(planIds[0])!!.calendar_id
                } else if (moveIds.size > 0) {
                    val moveDao = TMoveDao(realm)
                    moveDao.selMoveDataById(moveIds[0])!!.calendar_id
                } else {
                    0L
                }
            }

            // planIds
            for (planId in planIds) {
                // Each id is wrapped as an object with a single "id" key. Empty id lists still
                // produce empty arrays, so plans, repeats and moves are always present in the
                // body.
                val jsonObject = JSONObject()
                jsonObject.put("id", planId)
                plansArr.put(jsonObject)
            }

            // repeatIds
            for (repeatId in repeatIds) {
                val jsonObject = JSONObject()
                jsonObject.put("id", repeatId)
                repeatsArr.put(jsonObject)
            }

            // moveIds
            for (moveId in moveIds) {
                val jsonObject = JSONObject()
                jsonObject.put("id", moveId)
                movesArr.put(jsonObject)
            }

            requestJson = JSONObject()
            requestJson.put("member_id", memberId)
            requestJson.put("calendar_id", calendarId)
            requestJson.put("plans", plansArr)
            requestJson.put("repeats", repeatsArr)
            requestJson.put("moves", movesArr)

            // Success is only passed through; this method makes no local Realm change for the
            // deleted ids.
            HttpServiceManager.asyncPost(uri, requestJson, object : AsyncCallback {
                override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                    callback?.onFailure(response, resultCode, throwable)
                }
                override fun onSuccess(response: Response, content: String) {
                    callback?.onSuccess(response, content)
                }
            })
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 予定変更用APIを呼び出す
     *
     * @param memberId メンバーID
     * @param addPlan 予定情報
     * @param addRepeat 定型スケジュール情報
     * @param callback 非同期コールバック
     */
    fun callApiUpdatePlan(memberId: String,
                          addPlan: TPlan,
                          addRepeat: TRepeat,
                          callback: AsyncCallback?) {
        // Sends one changed plan in the same JSON shape as an add. Unlike the add path, success
        // here writes nothing back into Realm.
        try {
            val uri = CommonConst.API_UPDATEPLAN_PATH

            /** リクエストjsonをセットする */
            val requestJson = JSONObject()
            requestJson.put("member_id", memberId)
            requestJson.put("calendar_id", addPlan.calendar_id)

            // plans
            val plansArray = JSONArray()
            // plans用json
            val plansJson = jsonObjectFormatInsUpd(addPlan, addRepeat)

            plansArray.put(plansJson)
            requestJson.put("plans", plansArray)

            LogUtils.d("update plan request = $requestJson")

            /** 予定データを変更する */
            HttpServiceManager.asyncPost(uri, requestJson, object : AsyncCallback {
                override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                    callback?.onFailure(response, resultCode, throwable)
                }
                override fun onSuccess(response: Response, content: String) {
                    callback?.onSuccess(response, content)
                }
            })
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 外部連携同期用API呼び出し
     *
     * @param memberId
     * @param startCalendar 連携更新期間開始カレンダー
     * @param endCalendar 連携更新期間終了カレンダー
     * @param callback 非同期コールバック
     */
    fun callApiSyncCalender(memberId: String,
                            startCalendar: Calendar,
                            endCalendar: Calendar,
                            googleFlg: Int,
                            outlookFlg: Int,
                            callback: AsyncCallback?) {
        // The providers to sync come from the googleFlg and outlookFlg arguments, not from stored
        // settings. With both off, an empty calendars array is still sent.
        try {
            val uri = CommonConst.API_SYNCCALENDER_PATH

            /** パラメーターを設定する */
            val startDate = DateUtils.convertCalendarToStr(startCalendar, "yyyyMM010000")
            val endDate = DateUtils.convertCalendarToStr(endCalendar, "yyyyMM010000")
            val jsonArray = JSONArray()
            if (googleFlg == AUTH_ON) {
                jsonArray.put("google")
            }
            if (outlookFlg == AUTH_ON) {
                jsonArray.put("outlook")
            }

            /** リクエストjsonをセットする */
            val requestJson = JSONObject()
            requestJson.put("member_id", memberId)
            requestJson.put("startdatetime", startDate)
            requestJson.put("enddatetime", endDate)
            requestJson.put("calendars", jsonArray)

            LogUtils.d("Calender同期$requestJson")
            /** カレンダー同期用APIを呼び出す */
            HttpServiceManager.asyncPost(uri, requestJson, callback)

        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 祝日更新API呼び出し
     *
     * @param memberId　メンバーID
     * @param startCalendar 連携更新期間開始カレンダー
     * @param endCalendar　連携更新期間終了カレンダー
     * @param callback 非同期コールバック
     */
    fun callApiSyncHoliday(memberId: String,
                           startCalendar: Calendar,
                           endCalendar: Calendar,
                           callback: AsyncCallback?) {
        try {
            val uri = CommonConst.API_SEARCHHOLIDAY_PATH

            /** パラメーターを設定する */
            val startDate = DateUtils.convertCalendarToStr(startCalendar, "yyyyMMdd")
            val endDate = DateUtils.convertCalendarToStr(endCalendar, "yyyyMMdd")

            /** リクエストjsonをセットする */
            val requestJson = JSONObject()
            requestJson.put("member_id", memberId)
            requestJson.put("start_date", startDate)
            requestJson.put("end_date", endDate)

            /** APIを呼び出す */
            HttpServiceManager.asyncPost(uri, requestJson, callback)

        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 出発地更新用APIを呼び出す
     *
     * @param memberId メンバーID
     * @param baseDate 基準日時（現在選択日時を取得しておく）
     * @param callback 非同期コールバック
     */
    fun asyncCallApiSyncDeparture(memberId: String,
                                  baseDate: Calendar,
                                  callback: AsyncCallback?) {
        // Builds a seven-day departure window: the end is always baseDate plus six days. The start
        // is baseDate, or today's date when DateUtils.differenceDays(baseDate) is negative.
        try {
            val holdDate = baseDate.clone() as Calendar
            var startDate: String
            var endDate: String
            // The end is computed on a clone before the start is chosen, so it stays tied to
            // baseDate even when the start is replaced by today.
            holdDate.add(Calendar.DAY_OF_MONTH, 6)
            endDate = DateUtils.convertCalendarToStr(holdDate, "yyyyMMdd")
            startDate = if (DateUtils.differenceDays(baseDate) < 0) {
                DateUtils.convertCalendarToStr(Calendar.getInstance(), "yyyyMMdd")
            } else {
                DateUtils.convertCalendarToStr(baseDate, "yyyyMMdd")
            }

            callApiSyncDeparture(memberId, startDate, endDate, callback)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 移動変更用APIを呼び出す
     *
     * @param memberId メンバーID
     * @param updMove 予定の移動情報
     * @param callback 非同期コールバック
     */
    fun callApiUpdateMove(memberId: String,
                          updMove: TMove,
                          callback: AsyncCallback?) {
        // The move's id goes at the top level as move_id. The editable fields are nested under
        // "move", and the plan the move belongs to is sent inside that object as plan_id.
        try {
            val uri = CommonConst.API_UPDATEMOVE_PATH

            /** リクエストjsonをセットする */
            val requestJson = JSONObject()
            requestJson.put("member_id", memberId)
            requestJson.put("calendar_id", updMove.calendar_id)
            requestJson.put("move_id", updMove.id)

            // move
            val moveJson = JSONObject()
            moveJson.put("plan_id", updMove.plan_id)
            // Dates and times are stored as integers on TMove and turned into strings by DateUtils
            // before sending.
            moveJson.put("start_date", DateUtils.convertDateIntToStr(updMove.start_date))
            moveJson.put("start_time", DateUtils.convertClockIntToStr(updMove.start_time))
            moveJson.put("end_date", DateUtils.convertDateIntToStr(updMove.end_date))
            moveJson.put("end_time", DateUtils.convertClockIntToStr(updMove.end_time))
            moveJson.put("departure_name", updMove.departure_name)
            moveJson.put("departure_address", updMove.departure_address)
            moveJson.put("departure_lat", updMove.departure_lat)
            moveJson.put("departure_lng", updMove.departure_lng)
            moveJson.put("departure_calc_latlng_flg", updMove.departure_calc_latlng_flg)

            moveJson.put("destination_name", updMove.destination_name)
            moveJson.put("destination_address", updMove.destination_address)
            moveJson.put("destination_lat", updMove.destination_lat)
            moveJson.put("destination_lng", updMove.destination_lng)
            moveJson.put("destination_calc_latlng_flg", updMove.destination_calc_latlng_flg)
            moveJson.put("transportation", updMove.transportation)
            moveJson.put("search_type", updMove.search_type)
            requestJson.put("move", moveJson)

            LogUtils.d("updateMoveJson = $requestJson")

            // Pure pass-through: nothing is written to Realm on either outcome.
            HttpServiceManager.asyncPost(uri, requestJson, object : AsyncCallback {
                override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                    callback?.onFailure(response, resultCode, throwable)
                }
                override fun onSuccess(response: Response, content: String) {
                    callback?.onSuccess(response, content)
                }
            })
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 出発地更新用APIを呼び出す
     *
     * @param memberId メンバーID
     * @param startDate 開始日
     * @param endDate 終了日
     * @param callback 非同期コールバック
     */
    private fun callApiSyncDeparture(memberId: String,
                                     startDate: String,
                                     endDate: String,
                                     callback: AsyncCallback?) {
        // Shared by both departure entry points, which work out the yyyyMMdd start and end before
        // calling it.
        try {
            LogUtils.d("【計測】出発地同期start")

            val uri = CommonConst.API_SYNCDEPARTURE_PATH

            /** リクエストjsonをセットする */
            val requestJson = JSONObject()
            requestJson.put("member_id", memberId)
            requestJson.put("start_date", startDate)
            requestJson.put("end_date", endDate)

            /** 出発地更新用の非同期処理を開始する */
            HttpServiceManager.asyncPost(uri, requestJson, object : AsyncCallback {
                override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                    // The failed range is logged before forwarding, so the log shows which window
                    // failed.
                    LogUtils.e("error:$startDate--$endDate")
                    callback?.onFailure(response, resultCode, throwable)
                }
                override fun onSuccess(response: Response, content: String) {
                    callback?.onSuccess(response, content)
                }
            })
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 予定新規登録時、更新時のロジックをまとめる
     *
     * @param plan 予定情報
     * @param repeat 定型スケジュール情報
     */
    private fun jsonObjectFormatInsUpd(plan: TPlan,
                                       repeat: TRepeat): JSONObject? {
        // Builds one plan entry for the add and update requests. On any exception it logs the
        // error and returns null instead of a partial object.
        try {
            //plans需要項目
            val jsonParam = JSONObject()

            // A plan id of 0 marks a plan not yet on the server, so it sends source_type. A saved
            // plan sends its id and pattern instead.
            if (plan.id != 0L) {
                jsonParam.put("pattern", plan.pattern)
                jsonParam.put("id", plan.id)
            } else {
                jsonParam.put("source_type", plan.source_type)
            }
            jsonParam.put("subject", plan.subject)
            jsonParam.put("start_date", plan.start_date)
            // Times are zero-padded to four digits: 930 becomes "0930" and 0 becomes "0000". Dates
            // are sent without padding, as stored.
            val startTime = "%04d".format(plan.start_time)
            jsonParam.put("start_time", startTime)
            jsonParam.put("end_date", plan.end_date)

            val endTime = "%04d".format(plan.end_time)
            jsonParam.put("end_time", endTime)
            jsonParam.put("all_day_flg", plan.all_day_flg)
            jsonParam.put("memo", plan.memo)
            // Always sent as true, whatever the plan's own fields hold.
            jsonParam.put("reroute_move_flg", true)

            jsonParam.put("color_type", plan.color_type)

            jsonParam.put("repeat_type", repeat.repeat_type)
            // A repeat_type of 0 sends no repeat_end_date key; any other type includes the
            // TRepeat's end date.
            if (repeat.repeat_type != 0) {
                jsonParam.put("repeat_end_date", repeat.end_date)
            }

            /** 通知設定 */
            jsonParam.put("alarm_type", plan.alarm_type)
            jsonParam.put("alert_move", plan.alert_move)
            /** スタンプ  */
            jsonParam.put("stamp_type", plan.stamp_type)
            /** 移動時全部 */
            if (plan.departure_name != null) {
                jsonParam.put("departure_name", plan.departure_name)
            }
            if (plan.departure_lat != null) {
                jsonParam.put("departure_lat", plan.departure_lat)
            }
            if (plan.departure_lng != null) {
                jsonParam.put("departure_lng", plan.departure_lng)
            }
            if (plan.departure_address != null) {
                jsonParam.put("departure_address", plan.departure_address)
            }
            jsonParam.put("departure_calc_latlng_flg", plan.departure_calc_latlng_flg)

            val departureAtStartTime = plan.departure_at_start_time
            if (departureAtStartTime != null) {
                jsonParam.put("departure_at_start_time", departureAtStartTime)
            }
            // API送信時の修正はARRIVAL_TIMEで処理する
            if (departureAtStartTime != null) {
                if (departureAtStartTime) {
                    // 開始時刻に出発する場合は0で固定
                    jsonParam.put("arrival_time", 0)
                } else {
                    jsonParam.put("arrival_time", plan.arrival_time)
                }
            } else {
                jsonParam.put("arrival_time", plan.arrival_time)
            }
            jsonParam.put("transportation", plan.transportation)
            jsonParam.put("search_type", plan.search_type)
            jsonParam.put("calc_forward_travel", plan.calc_forward_travel)
            if (plan.destination_name != null) {
                jsonParam.put("destination_name", plan.destination_name)
            }
            if (plan.destination_lat != null) {
                jsonParam.put("destination_lat", plan.destination_lat)
            }
            if (plan.destination_lng != null) {
                jsonParam.put("destination_lng", plan.destination_lng)
            }
            if (plan.destination_address != null) {
                jsonParam.put("destination_address", plan.destination_address)
            }
            jsonParam.put("destination_calc_latlng_flg", plan.destination_calc_latlng_flg)

            return jsonParam
        } catch (e: Exception) {
            LogUtils.e(e)
        }

        // Reached only after the catch above; callers put this null into their plans array without
        // checking it.
        return null
    }

    /**
     * カレンダーで表示されない時の予定動作用
     * (リフレッシュ時用)
     *
     * @param memberId メンバーID
     * @param baseDate 基準日時（現在選択日時を取得しておく）
     * @param calendarType スケジュールの表示
     * @param callback 非同期コールバック
     */
    fun syncCallApiReadPlanForRefresh(memberId: String,
                                      baseDate: Calendar,
                                      calendarType: Int,
                                      callback: AsyncCallback?) {
        // Refreshes the visible range by syncing external calendars and then reading plans for the
        // same range. The week and list types cover baseDate to baseDate+7 days; any other type
        // covers one day. For a baseDate on the 10th in week view, the range is 10th 0000 to 17th
        // 0000.
        try {
            val holdDate: Calendar
            // 取得開始日
            var startDatetime: String
            // 取得終了日
            var endDatetime: String

            // calendarType is compared with AlertDialogConst's constants, and any unmatched value
            // takes the one-day branch rather than failing.
            when (calendarType) {
                AlertDialogConst.CALENDAER_TYPE_WEEK -> {
                    holdDate = baseDate.clone() as Calendar
                    startDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMMdd0000")
                    holdDate.add(Calendar.DAY_OF_MONTH, 7)
                    endDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMMdd0000")
                    callApiSyncCalendarForRefresh(memberId, startDatetime, endDatetime, callback)
                }
                AlertDialogConst.CALENDAER_TYPE_LIST -> {
                    holdDate = baseDate.clone() as Calendar
                    startDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMMdd0000")
                    holdDate.add(Calendar.DAY_OF_MONTH, 7)
                    endDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMMdd0000")
                    callApiSyncCalendarForRefresh(memberId, startDatetime, endDatetime, callback)
                }
                else -> {
                    holdDate = baseDate.clone() as Calendar
                    startDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMMdd0000")
                    holdDate.add(Calendar.DAY_OF_MONTH, 1)
                    endDatetime = DateUtils.convertCalendarToStr(holdDate, "yyyyMMdd0000")
                    callApiSyncCalendarForRefresh(memberId, startDatetime, endDatetime, callback)
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 外部連携同期用API呼び出し
     * (現在の表示画面分取得する目的用)
     *
     * @param memberId 　メンバーID
     * @param startDate 連携更新期間開始カレンダー
     * @param endDate 連携更新期間終了カレンダー
     * @param callback 非同期コールバック
     */
    private fun callApiSyncCalendarForRefresh(memberId: String,
                                              startDate: String,
                                              endDate: String,
                                              callback: AsyncCallback?) {

        // Has no try of its own. An exception from Realm or JSON reaches the catch in
        // syncCallApiReadPlanForRefresh, and the callback is not called.
        val uri = CommonConst.API_SYNCCALENDER_PATH

        val jsonArray = JSONArray()

        // Unlike callApiSyncCalender, the providers are read from the stored sync settings at call
        // time. The Realm is closed before the request is sent.
        RealmFactory.getRealm().use { realm ->
            /** Setting設定情報 */
            val settingsDao = TSettingsDao(realm)
            if (settingsDao.getSettingsGoogleSyncStatus() == AUTH_ON) {
                jsonArray.put("google")
            }
            if (settingsDao.getSettingsOutlookSyncStatus() == AUTH_ON) {
                jsonArray.put("outlook")
            }
        }

        /** リクエストjsonをセットする */
        val requestJson = JSONObject()
        requestJson.put("member_id", memberId)
        requestJson.put("startdatetime", startDate)
        requestJson.put("enddatetime", endDate)
        requestJson.put("calendars", jsonArray)

        // The caller sees onSuccess only after both the sync and the following read succeed. The
        // sync response body is discarded, and a sync failure skips the read entirely.
        HttpServiceManager.asyncPost(uri, requestJson, object : AsyncCallback {
            override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                LogUtils.d("カレンダー同期失敗")
                callback?.onFailure(response, resultCode, throwable)
            }
            override fun onSuccess(response: Response, content: String) {
                LogUtils.d("カレンダー同期成功")
                // The same day-precise strings go to the plan read, with no dbErrorCallback, so a
                // Realm update failure reaches callback.onFailure.
                callApiReadPlan(memberId, startDate, endDate, callback)
            }
        })
    }

    /**
     * 出発地更新用APIを呼び出す
     * (リフレッシュ時用)
     *
     * @param memberId メンバーID
     * @param baseDate 基準日
     * @param calendarType スケジュールの表示
     * @param callback 非同期コールバック
     */
    fun callApiSyncDepartureForRefresh(memberId: String,
                                       baseDate: Calendar,
                                       calendarType: SettingsConst.CalendarType,
                                       callback: AsyncCallback?) {
        // Chooses a departure window by view type: the whole week for WEEKLY, baseDate alone for
        // DAILY, and baseDate plus six days for LIST. Only the start is then moved up to the
        // current moment; endDate keeps its computed value.
        try {
            /** 現在の日付 */
            val now = Calendar.getInstance()
            /** 取得開始日と取得終了日 */
            var startDate: Calendar?
            var endDate: Calendar?

            /** 週表示の場合は週の始まりから終わりまで */
            when (calendarType) {
                SettingsConst.CalendarType.WEEKLY -> {
                    // The start is cloned before six days are added, so it stays on the week's
                    // first day while the end moves forward.
                    val clone = DateUtils.getWeekStartDate(baseDate.clone() as Calendar)
                    startDate = clone.clone() as Calendar
                    clone.add(Calendar.DATE, 6)
                    endDate = clone.clone() as Calendar
                }
                SettingsConst.CalendarType.DAILY -> {
                    startDate = baseDate.clone() as Calendar
                    endDate = baseDate.clone() as Calendar
                }
                SettingsConst.CalendarType.LIST -> {
                    startDate = baseDate.clone() as Calendar
                    endDate = (baseDate.clone() as Calendar).apply { add(Calendar.DATE, 6) }
                }
                else -> {
                    LogUtils.e("calendarType不正：$calendarType")
                    // Any other view type is logged and ends the call without a request or a
                    // callback.
                    return
                }
            }

            /** 取得開始日が現在の日付より前の場合は現在の日付を開始日とする */
            if (startDate!!.before(now)) {
                // now includes the time of day, so a startDate on today at an earlier hour also
                // counts as before now. It is replaced by now, which formats to the same yyyyMMdd
                // string.
                startDate = now.clone() as Calendar
            }

            callApiSyncDeparture(memberId,
                    DateUtils.convertCalendarToStr(startDate, "yyyyMMdd"),
                    DateUtils.convertCalendarToStr(endDate!!, "yyyyMMdd"),
                    callback)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

}
