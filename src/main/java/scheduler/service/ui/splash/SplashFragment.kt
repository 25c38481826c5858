/*
 * Splash screen of the scheduler that, on resume, checks the login state and, when authenticated,
 * runs a startup sync chain before opening the calendar or the schedule confirmation screen. The
 * chain runs in an IO coroutine: settings fetch, home-location comparison, an optional settings
 * update, extended-route fetch, then holiday sync. Each suspend step wraps a callback API with
 * suspendCoroutine, and a false result stops the chain. Holiday sync success stores holidays in
 * Realm, then either reads plans and opens ScheduleConfirmFragment, or starts calendar sync and
 * opens the calendar type saved in settings. Calendar sync continues with departure sync and then
 * a plan read, the parent SchedulerFragment is refreshed when that tail ends, and toastFlag limits
 * the status-500 toast to one per view.
 */
package scheduler.service.ui.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Response
import org.json.JSONObject
import scheduler.service.R
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.httpService.ExtRouteService
import scheduler.service.httpService.HttpServiceManager
import scheduler.service.httpService.PlanService
import scheduler.service.httpService.SettingService
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.MHolidayDao
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.schedulerConst.CommonConst
import scheduler.service.schedulerConst.DialogConst
import scheduler.service.schedulerConst.HolidayConst
import scheduler.service.schedulerConst.OptionMenuConst
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.SchedulerFragment
import scheduler.service.ui.base.BaseFragment
import scheduler.service.ui.calendarDaily.CalendarDailyFragment
import scheduler.service.ui.calendarList.CalendarListFragment
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment
import scheduler.service.ui.calendarWeekly.CalendarWeeklyFragment
import scheduler.service.ui.scheduleConfirm.ScheduleConfirmFragment
import scheduler.service.ui.scheduleDetails.ScheduleParam
import scheduler.service.utils.AppLinker
import scheduler.service.utils.AuthenticationUtil
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.ToastUtils
import java.util.Calendar

/**
 * Implements AlertDialogInterface so dialog button presses come back to onDialogButtonClick with
 * the request code used when the dialog was shown.
 */
class SplashFragment : BaseFragment(), AlertDialogFragment.AlertDialogInterface {

    /**
     * Guards onFragmentResume: it is set before the login check and cleared only when
     * authenticated, so once the not-logged-in dialog is up, later resumes return early instead of
     * showing it again.
     */
    var mIsOpenLogin = false

    /**
     * Parent scheduler screen captured by goToCalendar; the calendar, departure and plan sync
     * callbacks call refreshView on it and then null it, so only the first callback that ends the
     * tail refreshes.
     */
    var parentFragment: SchedulerFragment? = null

    /**
     * True once a status-500 toast has been shown in this view; departure sync and plan read check
     * it, so the toast appears at most once per sync tail.
     */
    private var toastFlag = false

    companion object {

        /**
         * Request code of the not-logged-in dialog; onDialogButtonClick maps it to stopping the
         * service.
         */
        private const val REQUEST_CODE_NOTLOGIN = 1001

        /**
         * Width of the calendar sync window in months, counted from the first day of the current
         * month.
         */
        private const val SYNC_ADD_MONTH = 6

        /**
         * The bundle becomes the arguments; syncHolidayIF reads "type" and the navigation methods
         * read "planId" from it.
         */
        fun newInstance(param: Bundle?): SplashFragment {
            return SplashFragment().apply {
                arguments = param
            }
        }
    }

    /**
     * Date sent with the departure sync request; it holds the fragment's creation time unless
     * changed from outside.
     */
    var mRequestParamDate: Calendar = Calendar.getInstance()

    /**
     * Request body for updateHomeLocation, filled in by checkHomeLocation when it returns false.
     */
    var homeLocationJson = JSONObject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtils.d("start")
        LogUtils.sendLogInfo("screen_view",
            Pair("スプラッシュ", "SchedulerSplash"))

        return inflater.inflate(R.layout.sch_fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each new view starts with no 500 toast shown yet.
        toastFlag = false
        LogUtils.d("start")
    }

    override fun onFragmentResume() {
        // ログイン画面から戻ってきた場合は処理をスキップ
        if (mIsOpenLogin) {
            LogUtils.d("ログイン画面から戻ってきたタイミングなのでonFragmentResumeをスキップ")
            return
        }
        super.onFragmentResume()
        LogUtils.d("start")

        // Set before branching so that a resume caused by the login dialog, or by a screen opened
        // from here, skips this method.
        mIsOpenLogin = true

        // ログイン状態
        val loginStatus = AuthenticationUtil.getLoginStatus()

        LogUtils.d("認証状態:$loginStatus")

        // ログイン状態判定
        if (loginStatus == "oneid_auth") {
            LogUtils.d("ログイン判定：認証済み")
            mIsOpenLogin = false
            // ログインしている場合
            CoroutineScope(Dispatchers.Main).launch {
                showProgress(CommonUtils.getString(R.string.sch_getting))
                // 設定API呼び出し
                launch(Dispatchers.IO) {
                    if (!settingInfoIF()) return@launch
                    // 自宅情報変更チェック
                    if (checkHomeLocation()) {
                        // 変更がない場合
                        // 拡張ルートと予定同期API呼び出し
                        if (!setExtRoute()) return@launch
                        // Holiday sync is started last; its callback stores holidays and chooses
                        // the next screen.
                        syncHolidayIF()
                    }
                    // 変更がある場合
                    else {
                        // 帰社地登録API
                        if (!updateHomeLocation()) return@launch
                        if (!setExtRoute()) return@launch
                        // 予定同期処理
                        syncHolidayIF()
                    }
                }
            }
        } else {
            LogUtils.d("ログイン判定：未認証")
            // ログインしていない場合エラーダイアログ表示
            showAlertDialog(
                REQUEST_CODE_NOTLOGIN,
                AlertDialogFragment.DialogMode.OK_ONLY,
                CommonUtils.getString(R.string.sch_dialog_title_error),
                CommonUtils.getString(R.string.sch_dialog_error_not_login)
            )
        }
    }

    override fun onDialogButtonClick(requestCode: Int) {
        try {
            // The not-logged-in code stops the SCHEDULE service through ServiceBridge, the refresh
            // and departure-sync codes go to the base handler, and any other code stops the
            // scheduler fragment's service manager. Exceptions are only logged.
            when (requestCode) {
                REQUEST_CODE_NOTLOGIN -> {
                    ServiceBridge.stop("SCHEDULE")
                }
                OptionMenuConst.REFRESH_ID -> {
                    super.onDialogButtonClick(requestCode)
                }
                OptionMenuConst.SYNC_DEPARTURE_ID -> {
                    super.onDialogButtonClick(requestCode)
                }
                else -> {
                    LogUtils.d("start")
                    this.getSchedulerFragment()?.serviceManager?.stop()
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 設定、帰社地API呼び出し
     */
    suspend fun settingInfoIF(): Boolean = suspendCoroutine {
        // Bridges the callback API into the suspend call: onFailure shows the init-data error
        // dialog and resumes false, onSuccess resumes true. The response body is not read here.
        val callback = object : HttpServiceManager.AsyncCallback {
            override fun onFailure(call: Response?, key: String?, error: Throwable?) {
                LogUtils.d("設定取得失敗")
                closeProgress()
                // エラーダイアログ表示
                showApiFailedDialog(
                    DialogConst.DialogType.NO_ACTION.id,
                    key,
                    CommonUtils.getString(R.string.sch_error_init_data)
                )
                it.resume(false)
            }

            override fun onSuccess(call: Response, body: String) {
                it.resume(true)
            }
        }
        // The trailing lambda closes the progress and shows the shutdown dialog; it does not
        // resume the continuation itself.
        SettingService().getSettingInfo(callback) {
            closeProgress()
            showShutdownDialogue()
        }
    }

    /**
     * 祝日同期IF処理
     */
    private fun syncHolidayIF() {
        try {
            LogUtils.d("syncHoliday　呼ばれる前")
            // Requests holidays for the fixed range in HolidayConst.
            syncHoliday(HolidayConst.START_DATE, HolidayConst.END_DATE, object : HttpServiceManager.AsyncCallback {

                override fun onSuccess(call: Response, body: String) {

                    LogUtils.d("祝日同期成功")
                    try {
                        // A body that is not valid JSON throws here and reaches the outer catch,
                        // which only logs it.
                        val holidayJson = JSONObject(body)
                        // A body without "holidays" shows the error dialog here, so stored
                        // holidays are left as they were and no navigation happens.
                        if (holidayJson.isNull("holidays")) {
                            closeProgress()
                            showApiFailedDialog(
                                DialogConst.DialogType.NO_ACTION.id,
                                CommonConst.API_CODE_ERROR_SERVER,
                                CommonUtils.getString(R.string.sch_error_init_data)
                            )
                            return
                        }
                        // use closes the Realm instance when the block ends, including on the
                        // early returns below, which leave onSuccess.
                        RealmFactory.getRealm().use { realm ->
                            val holidayDao = MHolidayDao(realm)
                            try {
                                // Stored holidays are cleared before the new list is written; a
                                // false from resetHoliday is turned into an exception so it takes
                                // the same error-dialog path as a failed update.
                                if (!holidayDao.resetHoliday()) {
                                    throw Exception()
                                }
                                holidayDao.updateHoliday(holidayJson.getJSONArray("holidays"))
                            } catch (e: Exception) {
                                LogUtils.e(e)
                                closeProgress()
                                showApiFailedDialog(
                                    DialogConst.DialogType.NO_ACTION.id,
                                    CommonConst.API_CODE_ERROR_SERVER,
                                    CommonUtils.getString(R.string.sch_error_init_data)
                                )
                                return
                            }

                            closeProgress()
                            // A missing "type" becomes a placeholder that matches no screen id, so
                            // the calendar branch is taken.
                            val type = arguments?.getString("type") ?: "type is null"
                            LogUtils.d("画面遷移Type：$type")
                            // Confirm navigation reads plans itself and skips calendar sync; any
                            // other type starts calendar sync and then opens the calendar.
                            if (type == AppLinker.ScreenTransitions.ScheduleConfirm.id) {
                                goToConfirm()
                            } else {
                                // syncCalendar only starts requests and returns, so goToCalendar
                                // runs right after it and sets parentFragment, which the sync
                                // callbacks read when they run.
                                syncCalendar()
                                goToCalendar()
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                }

                override fun onFailure(call: Response?, key: String?, error: Throwable?) {
                    LogUtils.d("祝日同期失敗")
                    // The error dialog appears whether or not a response exists.
                    run {
                        closeProgress()
                        // エラーダイアログ表示
                        showApiFailedDialog(
                            DialogConst.DialogType.NO_ACTION.id,
                            key,
                            CommonUtils.getString(R.string.sch_error_init_data)
                        )
                    }
                }
            })
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 祝日同期
     *
     * @param startCalendar Calendar
     * @param endCalendar Calendar
     * @param callback AsyncCallback
     */
    private fun syncHoliday(
        startCalendar: Calendar,
        endCalendar: Calendar,
        callback: HttpServiceManager.AsyncCallback
    ) {
        LogUtils.d("start")
        PlanService().callApiSyncHoliday(
            CommonUtils.userId,
            startCalendar,
            endCalendar,
            callback)
    }

    /**
     * カレンダーの同期
     */
    private fun syncCalendar() {
        try {

            val now = Calendar.getInstance()

            val startDate = Calendar.getInstance()
            // Start is the first day of the current month at 00:00:00; end is SYNC_ADD_MONTH
            // months later. With month index 2 the window runs from month 2 day 1 to month 8 day
            // 1.
            startDate.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1, 0, 0, 0)
            val endDate = startDate.clone() as Calendar
            endDate.add(Calendar.MONTH, SYNC_ADD_MONTH)

            RealmFactory.getRealm().use { realm ->
                val settingsDao = TSettingsDao(realm)
                // The Google and Outlook sync states from settings are logged, then passed with
                // the request.
                LogUtils.d("Googleカレンダー同期状態 ${settingsDao.getSettingsGoogleSyncStatus()}")
                LogUtils.d("Outlookカレンダー同期状態 ${settingsDao.getSettingsOutlookSyncStatus()}")
                PlanService().callApiSyncCalender(CommonUtils.userId,
                    startDate,
                    endDate,
                    settingsDao.getSettingsGoogleSyncStatus(),
                    settingsDao.getSettingsOutlookSyncStatus(),
                    object : HttpServiceManager.AsyncCallback {
                        // Success continues the tail with departure sync; syncDepartureCallback
                        // then reads plans.
                        override fun onSuccess(call: Response, body: String) {
                            LogUtils.d("カレンダー同期成功")
                            // カレンダー同期に成功した場合は出発地同期を行う

                            PlanService().asyncCallApiSyncDeparture(
                                CommonUtils.userId, mRequestParamDate, syncDepartureCallback
                            )
                        }

                        override fun onFailure(call: Response?, key: String?, error: Throwable?) {
                            LogUtils.d("カレンダー同期失敗")
                            LogUtils.d("カレンダー同期失敗 response $call")
                            // A status 500 shows the toast here without checking toastFlag, as
                            // this is the first step of the tail; the later steps then skip their
                            // toast.
                            if (call != null && call.code == 500) {
                                ToastUtils.viewToastMessage(CommonUtils.getString(R.string.sch_error_status_500))
                                toastFlag = true
                            }
                            // A calendar sync failure ends the tail: departure sync and plan read
                            // are not started, and the parent is refreshed and cleared.
                            parentFragment?.refreshView()
                            parentFragment = null
                        }
                    }
                )
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Both outcomes of departure sync go on to readPlan, so a failed departure sync still reads
     * plans.
     */
    private val syncDepartureCallback = object : HttpServiceManager.AsyncCallback {
        override fun onSuccess(call: Response, body: String) {
            LogUtils.d("出発地同期成功")
            // 予定同期
            readPlan()
        }

        override fun onFailure(call: Response?, key: String?, error: Throwable?) {
            LogUtils.d("出発地同期失敗 response ${call?.code}")
            // The toast is shown only for status 500 and only if no earlier step showed it.
            if (call != null && call.code == 500 && !toastFlag) {
                ToastUtils.viewToastMessage(CommonUtils.getString(R.string.sch_error_status_500))
                toastFlag = true
            }
            // 予定同期
            readPlan()
        }
    }

    /**
     * 予定同期
     */
    private fun readPlan() {
        try {
            // Reads plans for the current time; success and failure both refresh the parent once
            // and clear it, ending the tail.
            PlanService().syncCallApiReadPlan(CommonUtils.userId, Calendar.getInstance(), object : HttpServiceManager.AsyncCallback {
                override fun onSuccess(call: Response, body: String) {
                    LogUtils.d("予定取得成功")
                    parentFragment?.refreshView()
                    parentFragment = null
                }

                override fun onFailure(call: Response?, key: String?, error: Throwable?) {
                    LogUtils.d("予定検索失敗  ${call?.code}")
                    if (call != null && call.code == 500 && !toastFlag) {
                        ToastUtils.viewToastMessage(CommonUtils.getString(R.string.sch_error_status_500))
                        toastFlag = true
                    }
                    parentFragment?.refreshView()
                    parentFragment = null
                }
            })
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * カレンダー画面へ遷移
     */
    private fun goToCalendar() {
        try {
            // Opens the calendar layout saved in settings; the when has a branch for each of the
            // four calendar types and no fallback.
            RealmFactory.getRealm().use { realm ->
                val calType = TSettingsDao(realm).getCalendarType()

             val calFragment = when (calType) {
                    SettingsConst.CalendarType.MONTHLY-> CalendarMonthlyFragment.newInstance()
                    SettingsConst.CalendarType.WEEKLY-> CalendarWeeklyFragment.newInstance()
                    SettingsConst.CalendarType.DAILY -> CalendarDailyFragment.newInstance()
                    SettingsConst.CalendarType.LIST -> CalendarListFragment.newInstance()
                }

                LogUtils.d("calendarFragment = $calFragment calendarType = $calType")

                // A missing planId becomes 0. The value is copied only when the new fragment
                // already has an arguments bundle; otherwise the safe call does nothing.
                val planId = arguments?.getLong("planId", 0L) ?: 0L
                calFragment.arguments?.putLong("planId", planId)

                // Captured before replaceFragment so the sync callbacks can refresh the parent
                // after this fragment is replaced.
                parentFragment = super.getParentFragment() as? SchedulerFragment

                replaceFragment(calFragment)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 予定詳細画面へ遷移
     */
    private fun goToConfirm() {
        // 画面遷移
        showProgress("画面遷移中")
        // プランID
        val planId = arguments?.getLong("planId")
        // リクエストになどに使う日時
        val requestParamDate = Calendar.getInstance().clone() as Calendar
        // Operator form of Calendar.set(year, month, date): year 1970, month index 1, day 1,
        // keeping the current time of day.
        requestParamDate[1970, 1] = 1
        // プランニング開始日時
        val planStartCal = Calendar.getInstance()
        val planEndCal = Calendar.getInstance()
        // プランニング開始日時
        planStartCal.add(Calendar.MONTH, -5)
        // プランニング終了日時
        planEndCal.add(Calendar.MONTH, 6)
        // 予定取得
        PlanService().callApiReadPlan(
            CommonUtils.userId,
            DateUtils.convertCalendarToStr(planStartCal, "yyyyMM010000"),
            DateUtils.convertCalendarToStr(planEndCal, "yyyyMM010000"),
            object : HttpServiceManager.AsyncCallback {
                override fun onSuccess(call: Response, body: String) {

                    LogUtils.d("予定検索成功")

                    // Progress is closed before the confirm screen replaces this one, receiving
                    // the plan id and the fixed request date.
                    closeProgress()

                    replaceFragment(
                        ScheduleConfirmFragment.newInstance(
                            ScheduleParam(
                                planId!!,
                                requestParamDate,
                                true
                            )
                        )
                    )
                }

                override fun onFailure(call: Response?, key: String?, error: Throwable?) {
                    LogUtils.d("予定検索失敗 response ${call?.code}")
                    // The dialog text depends on the status: 500 gets its own message, and
                    // anything else, including no response, gets the init-data message.
                    closeProgress()
                    // エラーダイアログ表示
                    showApiFailedDialog(
                        DialogConst.DialogType.NO_ACTION.id,
                        key,
                        CommonUtils.getString(
                            if (call != null && call.code == 500)
                                R.string.sch_error_status_500
                            else
                                R.string.sch_error_init_data
                        )
                    )
                }
            }
        )
    }

    /**
     * 拡張ルート取得API呼び出し
     */
    private suspend fun setExtRoute() : Boolean = suspendCoroutine {

        // Same suspend bridge as settingInfoIF, here for the extended-route fetch: false after the
        // error dialog, true on success.
        val callback = object : HttpServiceManager.AsyncCallback {
            override fun onFailure(call: Response?, key: String?, error: Throwable?) {
                LogUtils.d("拡張ルート取得失敗")
                closeProgress()
                // エラーダイアログ表示
                showApiFailedDialog(
                    DialogConst.DialogType.NO_ACTION.id,
                    key,
                    CommonUtils.getString(R.string.sch_error_init_data)
                )
                it.resume(false)
            }

            override fun onSuccess(call: Response, body: String) {
                it.resume(true)
            }
        }

        // As in settingInfoIF, this lambda shows the shutdown dialog without resuming the
        // continuation.
        ExtRouteService().getExtRoute(callback) {
            closeProgress()
            showShutdownDialogue()
        }
    }

    /*****************************************************************************
     * 自宅設定API
     *****************************************************************************/

    /**
     * 自宅location登録
     */
    private fun checkHomeLocation(): Boolean {
        LogUtils.d("start")

        try {
            // Compares the stored default departure with the home position from ServiceBridge.
            // Returns true when nothing needs sending: no departure name stored, a name other than
            // 自宅, or unchanged coordinates.
            RealmFactory.getRealm().use { realm ->
                val settingsDao = TSettingsDao(realm)
                val defaultDepartureMap = settingsDao.getDefaultDepartureInfo()
                if (!defaultDepartureMap.containsKey("departure_name")) {
                    return true
                }
                val departureName = defaultDepartureMap["departure_name"] as String
                val departureLat = defaultDepartureMap["departure_lat"] as String
                val departureLng = defaultDepartureMap["departure_lng"] as String
                val departureAddress = defaultDepartureMap["departure_address"] as String
                // Each cast throws if its key is missing or holds another type. The catch below
                // then shows the shutdown dialog and stops the sync.
                val departureCalcLatLngFlg = defaultDepartureMap["departure_calc_latlng_flg"] as Boolean

                // 設定情報の名前が"自宅"の場合のみ、ホーム情報を取得し、異なる場合は更新
                if (departureName != "自宅") {
                    return true
                }

                // ホーム情報取得
                val data = Bundle().apply {
                    putString("type", "get_home_info")
                }
                // A null result gives null latitude and longitude, which the empty check below
                // handles; a non-Bundle result fails the cast and goes to the catch.
                val result = ServiceBridge.getValue("LAUNC", data) as Bundle?
                LogUtils.d("result: $result")
                val latitude = result?.getString("latitude")
                val longitude = result?.getString("longitude")

                // 緯度経度が変わっていない場合
                if (latitude == departureLat && longitude == departureLng) {
                    return true
                }
                // nullもしくは空の場合
                if (latitude == "" || latitude == null || longitude == "" || longitude == null) {
                    homeLocationJson.put("departure_name", "")
                    homeLocationJson.put("departure_lat", "")
                    homeLocationJson.put("departure_lng", "")
                    homeLocationJson.put("departure_address", "")
                    homeLocationJson.put("departure_calc_latlng_flg", false)
                    //　realm更新
                    settingsDao.updateDefaultDeparture("", "", "", "", false)
                    return false
                }

                // 緯度経度が変わった場合
                // JSON更新
                homeLocationJson.put("departure_lat", latitude)
                homeLocationJson.put("departure_lng", longitude)
                // realm更新
                settingsDao.updateDefaultDeparture(departureName, latitude, longitude, departureAddress, departureCalcLatLngFlg)
                return false
            }
        } catch (e: Exception) {
            // After an exception, the shutdown dialog is shown on the main thread and the
            // caller's sync coroutine is cancelled.
            LogUtils.e(e)
            CoroutineScope(Dispatchers.Main).launch {
                closeProgress()
                showShutdownDialogue()
            }
            throw CancellationException()
        }
        return true
    }

    /**
     * 自宅location変更登録
     */
    suspend fun updateHomeLocation() : Boolean = suspendCoroutine {
        // Sends homeLocationJson as the settings update; failure shows the error dialog and
        // resumes false, success resumes true. No shutdown lambda is passed here.
        val callback = object : HttpServiceManager.AsyncCallback {
            override fun onFailure(call: Response?, key: String?, error: Throwable?) {
                LogUtils.d("設定更新失敗")
                closeProgress()
                // エラーダイアログ表示
                showApiFailedDialog(
                    DialogConst.DialogType.NO_ACTION.id,
                    key,
                    CommonUtils.getString(R.string.sch_error_init_data)
                )
                it.resume(false)
            }

            override fun onSuccess(call: Response, body: String) {
                it.resume(true)
            }
        }

        SettingService().sendSettingInfo(homeLocationJson, callback)
    }
}
