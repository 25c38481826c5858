/*
 * Base fragment for the scheduler screens: it routes navigation through the parent
 * SchedulerFragment, keeps one progress dialog per instance, shows alert, select and checkbox
 * dialogs, shares chosen plans as plain text, and drives a calendar refresh flow. That flow starts
 * at refreshCalendar, which either asks the user to confirm a full re-read of plans or offers a
 * choice between that and a departure sync. The user's answer returns through onClickOk or
 * onDialogButtonClick, which start PlanService calls; their callbacks close the progress dialog,
 * refresh the view and may go on to the departure-sync prompt. The flow's state (requested date,
 * calendar type, last synced range, whether a refresh ran) sits in the companion object, so every
 * instance shares it for the life of the process. refreshCalendar must run before those dialog
 * handlers, because they read mRequestParamDate and mType, which it assigns.
 */
package scheduler.service.ui.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ShareCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import java.io.Serializable
import java.util.Calendar

import kotlin.io.use

import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import scheduler.service.R
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.dialog.CheckBoxDialogFragment
import scheduler.service.dialog.SelectDialogFragment
import scheduler.service.httpService.HttpServiceManager
import scheduler.service.httpService.PlanService
import scheduler.service.moviLinkIF.LAUNC.LinkLaunc030
import scheduler.service.moviLinkIF.LAUNC.ThemeType
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TMoveDao
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.realm.model.TPlan
import scheduler.service.schedulerConst.AlertDialogConst
import scheduler.service.schedulerConst.CommonConst
import scheduler.service.schedulerConst.DialogConst
import scheduler.service.schedulerConst.HolidayConst
import scheduler.service.schedulerConst.OptionMenuConst
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.ui.SchedulerFragment
import scheduler.service.ui.dialog.ProgressDialog
import scheduler.service.ui.registerLocation.RegisterLocationFragment
import scheduler.service.ui.scheduleDetails.ScheduleFragment
import scheduler.service.ui.settings.SettingsAddExternalCalendar
import scheduler.service.ui.settings.SettingsLinkExternalCalendar
import scheduler.service.ui.splash.SplashFragment
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils

/**
 * フラグメントの共通処理を実装したクラス<br>
 */
open class BaseFragment : Fragment(), AlertDialogFragment.AlertDialogInterface,
    SelectDialogFragment.SelectDialogInterface {

    /**
     * Hook for subclasses to receive a category and a Bundle of values; the base body does
     * nothing.
     */
    open fun getValue(category: String, param: Bundle) {}

    /**
     * Created on first showProgress and reused while it is showing; closeProgress sets it back to
     * null only after dismissing a dialog that is showing.
     */
    private var mProgressDialog: ProgressDialog? = null

    /**
     * Nullable cast: a null parent gives null, but a parent of any other type throws
     * ClassCastException, which is why every navigation helper below wraps this call in try/catch.
     */
    protected fun getSchedulerFragment(): SchedulerFragment? {
        return parentFragment as SchedulerFragment?
    }

    /**
     * The explicit super<...> runs the default body of the named dialog interface, so selecting an
     * item needs no handling here unless a subclass overrides this.
     */
    override fun onDialogItemClick(dialogId: Int, dialog: Dialog?, itemName: String, itemIndex: Int) {
        super<SelectDialogFragment.SelectDialogInterface>.onDialogItemClick(dialogId, dialog, itemName, itemIndex)
    }

    /**
     * Second step of the refresh flow: refreshCalendar opens the select dialog with
     * OptionMenuConst.REFRESH_ID, and its OK lands here. The other dialog ids are ignored.
     */
    override fun onClickOk(dialogId: Int, dialog: Dialog?, ItemName: String, which: Int, calendar: Calendar?) {
        LogUtils.d("start")
        // カレンダー更新種別選択ダイアログ
        if (dialogId == OptionMenuConst.REFRESH_ID) {
            try {
                // The REFRESH_CALENDAR option asks to confirm a full plan re-read; any other
                // option goes straight to the departure-sync prompt. mType!! throws if
                // refreshCalendar never set it, and the catch below only logs the error.
                if (which == SettingsConst.CalendarRefresh.REFRESH_CALENDAR.index) {
                    showCalendarRefreshDialog(mType!!)
                } else {
                    showSyncDepartureDialog()
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    override fun onDialogCancelClick(buttonId: Int) {
        super<AlertDialogFragment.AlertDialogInterface>.onDialogCancelClick(buttonId)
    }

    override fun onClickCancel(dialogId: Int, dialog: Dialog?, itemName: String, itemIndex: Int, calendar: Calendar?) {
        super<SelectDialogFragment.SelectDialogInterface>.onClickCancel(dialogId, dialog, itemName, itemIndex, calendar)
    }

    /**
     * Only the splash screen reacts to a result that is not OK, by closing itself through the
     * parent SchedulerFragment; other subclasses must override this to handle results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            if (this is SplashFragment) {
                close()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        LogUtils.d("start")

        try {

            // A clickable root consumes taps on its empty area, so they do not reach views drawn
            // beneath it; focusable lets the requestFocus in refreshView take effect.
            view.isFocusable = true
            view.isClickable = true

        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    override fun onResume() {

        LogUtils.d("start")

        super.onResume()

        LogUtils.d("isHidden:" + isHidden)

        // A hidden fragment still gets onResume, so the per-screen resume work in onFragmentResume
        // runs only for the fragment that is visible.
        if (!isHidden) {
            onFragmentResume()
        }
    }

    override fun onDestroy() {

        LogUtils.d("start")

        super.onDestroy()

        // Dismisses a progress dialog left showing so it does not outlive this fragment.
        closeProgress()
    }

    /**
     * Subclasses that override this should call super to keep the theme call below.
     */
    open fun onFragmentResume() {

        LogUtils.d("start")

        LinkLaunc030.run(ThemeType.DAY)
    }

    /**
     * The default back handling pops this fragment from the parent's child stack; screens that
     * need a confirmation step override it.
     */
    open fun onBackKeyClick() {

        LogUtils.d("start")

        try {
            close()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Returning false means the result was not handled; subclasses return true when they consume
     * it.
     */
    open fun onActivityResultFromServiceManager(requestCode: Int, resultCode: Int, data: Intent?): Boolean {

        LogUtils.d("start")

        return false
    }

    /**
     * Same contract as onActivityResultFromServiceManager: false means the intent was not handled
     * here.
     */
    open fun onNewIntentFromServiceManager(intent: Intent?): Boolean {

        LogUtils.d("start")

        return false
    }

    /**
     * Receives button presses from the alerts opened by showCalendarRefreshDialog and
     * showSyncDepartureDialog; each case reads the shared mRequestParamDate, which must already be
     * set by refreshCalendar.
     */
    override fun onDialogButtonClick(buttonId: Int) {

        when (buttonId) {

            // 週同期
            AlertDialogConst.CALENDAER_TYPE_WEEK -> {
                try {
                    // Cloned because getWeekStartDate is given this Calendar and may move it;
                    // moving the shared mRequestParamDate would shift the range that every later
                    // step computes.
                    var tempDate = mRequestParamDate.clone() as Calendar
                    callReadPlanForRefresh(DateUtils.getWeekStartDate(tempDate), AlertDialogConst.CALENDAER_TYPE_WEEK)
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }

            // 日同期
            AlertDialogConst.CALENDAER_TYPE_DAILY -> {
                try {
                    callReadPlanForRefresh(mRequestParamDate, AlertDialogConst.CALENDAER_TYPE_DAILY)
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }

            // リスト同期
            AlertDialogConst.CALENDAER_TYPE_LIST -> {
                try {
                    callReadPlanForRefresh(mRequestParamDate, AlertDialogConst.CALENDAER_TYPE_LIST)
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }

            // 出発地同期
            OptionMenuConst.SYNC_DEPARTURE_ID -> {
                // Starts the departure sync for the requested date and current calendar type;
                // syncDepartureCallback then reads the plans for the synced range.
                try {

                    //出発地同期APIを実行
                    PlanService().callApiSyncDepartureForRefresh(
                        CommonUtils.userId,
                        mRequestParamDate.clone() as Calendar,
                        mType!!,
                        syncDepartureCallback
                    )

                    // The spinner is shown after the request is sent; the callbacks that follow
                    // close it on success and on failure.
                    showProgress(CommonUtils.getString(R.string.sch_getting))

                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
        }
    }

    /**
     * First callback of the departure-sync chain: on success it works out a date range from mType
     * and asks for the plans in that range, handing the result to readPlanCallback.
     */
    private val syncDepartureCallback = object : HttpServiceManager.AsyncCallback {
        override fun onSuccess(response: Response, content: String) {
            LogUtils.d("出発地同期成功")
            try {

                // Working copy of the shared requested date; the branches below advance copies of
                // it, never mRequestParamDate.
                var syncStartDate = mRequestParamDate.clone() as Calendar
                val today = Calendar.getInstance()
                var syncLastDate: Calendar
                var syncKind = mType

                when (syncKind) {

                    // Weekly view: the range runs from the week start returned by
                    // DateUtils.getWeekStartDate to SYNC_ADD_DATE (7) days later; a week start on
                    // day 3 gives an end of day 10.
                    SettingsConst.CalendarType.WEEKLY -> {
                        //週表示
                        var from = DateUtils.getWeekStartDate(syncStartDate.clone() as Calendar)
                        syncStartDate = from.clone() as Calendar
                        // from is advanced after syncStartDate has taken a clone, so the start
                        // keeps its day while the end moves forward.
                        from.add(Calendar.DATE, SYNC_ADD_DATE)
                        syncLastDate = from.clone() as Calendar
                    }
                    // Daily view: the range is the requested day to the next day, so day 12 gives
                    // 12 to 13.
                    SettingsConst.CalendarType.DAILY -> {
                        //日表示
                        var from = syncStartDate
                        syncStartDate = from.clone() as Calendar
                        from.add(Calendar.DATE, 1)
                        syncLastDate = from.clone() as Calendar
                    }
                    // List view: the range is the requested day to 7 days later, the same length
                    // as the weekly range but not aligned to a week start.
                    SettingsConst.CalendarType.LIST -> {
                        //リスト表示
                        var from = syncStartDate
                        syncStartDate = from.clone() as Calendar
                        from.add(Calendar.DATE, SYNC_ADD_DATE)
                        syncLastDate = from.clone() as Calendar
                    }
                    else -> {
                        // Any other type, null included, ends the chain here without a plan
                        // request, and this callback does not close the progress dialog on this
                        // path.
                        LogUtils.e("mTypeが不正：" + mType)
                        return
                    }
                }

                // 過去日は今日からにする
                if (syncStartDate.before(today)) {
                    // A start earlier than the present instant becomes the present, so past days
                    // are not requested. because before() compares full instants, a start at 00:00
                    // today is also replaced by the current time. Both ends are then formatted as
                    // yyyyMMdd0000, which drops the time again before the plan read is sent.
                    syncStartDate = today.clone() as Calendar
                }

                //予定取得APIを実行
                PlanService().callApiReadPlan(
                    CommonUtils.userId,
                    DateUtils.convertCalendarToStr(syncStartDate, "yyyyMMdd0000"),
                    DateUtils.convertCalendarToStr(syncLastDate, "yyyyMMdd0000"), readPlanCallback
                )

            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

        // The departure sync failed, so no plan read follows. The progress dialog is closed after
        // any alert is shown.
        override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
            LogUtils.d("出発地同期失敗")
            LogUtils.d("出発地同期失敗 response " + response?.code)
            when (response?.code) {
                500 -> {
                    //サーバエラー
                    showAlertDialog(
                        AlertDialogConst.NO_EVENT, AlertDialogFragment.DialogMode.OK_ONLY,
                        CommonUtils.getString(R.string.sch_dialog_title_error),
                        CommonUtils.getString(R.string.sch_error_status_500)
                    )
                }
                // A 401 response opens no dialog here; the progress dialog is still closed below.
                401 -> {
                    // 401はダイアログを表示しない
                }
                else -> {
                    //その他エラー
                    showAlertDialog(
                        AlertDialogConst.NO_EVENT, AlertDialogFragment.DialogMode.OK_ONLY,
                        CommonUtils.getString(R.string.sch_dialog_title_error),
                        CommonUtils.getString(R.string.sch_error_sync_process)
                    )
                }
            }
            // Runs on every failure branch, including 401, so the spinner from onDialogButtonClick
            // never stays up.
            closeProgress()
        }
    }

    /**
     * 予定取得APIコールバック
     */
    private val readPlanCallback = object : HttpServiceManager.AsyncCallback {
        // End of the departure-sync chain: closes the spinner and redraws this fragment through
        // refreshView, which subclasses override.
        override fun onSuccess(response: Response, content: String) {
            LogUtils.d("予定取得成功")
            closeProgress()
            refreshView()
        }

        // Same status mapping as the departure-sync failure: 500 gets the server-error message,
        // 401 opens no dialog, any other status gets the sync-process message.
        override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
            LogUtils.d("予定取得失敗")
            LogUtils.d("予定取得失敗 response " + response?.code)
            when (response?.code) {
                500 -> {
                    //サーバエラー
                    showAlertDialog(
                        AlertDialogConst.NO_EVENT, AlertDialogFragment.DialogMode.OK_ONLY,
                        CommonUtils.getString(R.string.sch_dialog_title_error),
                        CommonUtils.getString(R.string.sch_error_status_500)
                    )
                }
                401 -> {
                    // 401はダイアログを表示しない
                }
                else -> {
                    //その他エラー
                    showAlertDialog(
                        AlertDialogConst.NO_EVENT, AlertDialogFragment.DialogMode.OK_ONLY,
                        CommonUtils.getString(R.string.sch_dialog_title_error),
                        CommonUtils.getString(R.string.sch_error_sync_process)
                    )
                }
            }
            closeProgress()
        }
    }

    /**
     * カレンダー同期後の予定取得コールバック
     */
    private val getCallbackOnReadPlan = object : HttpServiceManager.AsyncCallback {
        // On success it redraws, marks a refresh as done, stores a copy of the requested date in
        // mLastRefreshDate, and then offers the departure sync.
        override fun onSuccess(response: Response, content: String) {
            LogUtils.d("start")
            try {
                refreshView()
                closeProgress()
                mExecutedRefresh = true
                mLastRefreshDate = mRequestParamDate.clone() as Calendar
                showSyncDepartureDialog()
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

        // Unlike the other callbacks, a 500 here shows the sync-process message rather than the
        // server-error message.
        override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
            LogUtils.d("カレンダー同期失敗")
            when (response?.code) {
                500 -> {
                    //サーバエラー
                    showAlertDialog(
                        AlertDialogConst.NO_EVENT, AlertDialogFragment.DialogMode.OK_ONLY,
                        CommonUtils.getString(R.string.sch_dialog_title_error),
                        CommonUtils.getString(R.string.sch_error_sync_process)
                    )
                }
                401 -> {
                    // 401はダイアログを表示しない
                }
                else -> {
                    //その他エラー
                    showAlertDialog(
                        AlertDialogConst.NO_EVENT, AlertDialogFragment.DialogMode.OK_ONLY,
                        CommonUtils.getString(R.string.sch_dialog_title_error),
                        CommonUtils.getString(R.string.sch_error_sync_process)
                    )
                }
            }
            closeProgress()
        }
    }

    /**
     * Stores the range just read so that a later refreshCalendar can tell whether its new range
     * lies inside it; mExecutedRefresh lets that later check go past its first gate.
     */
    private fun savePrevDate() {
        val dateScope =  getDateScope(mType!!, mRequestParamDate)
        mLastStartDate = dateScope.first
        mLastEndDate = dateScope.second
        mExecutedRefresh = true
    }

    /**
     * リストビュー更新
     */
    open fun refreshView() {

        LogUtils.d("start")

        // Requesting focus only works because onViewCreated made the root view focusable; with no
        // view, nothing happens.
        view?.let {
            //フラグメントにフォーカスを当てる
            it.requestFocus()
        }
    }

    /**
     * レコメンド&スポット登録用のリストビュー更新
     */
    open fun recommendSpotRegisterRefreshView(registerCalendar: Calendar) {
        LogUtils.d("start")
    }

    /**
     * キーボードを非表示にする
     */
    fun hideKeyBoard() {

        try {
            view?.let {
                // The application context gives the InputMethodManager, and the window token of
                // this fragment's view picks the window whose keyboard is hidden. With no view,
                // nothing happens.
                val inputManager =
                    CommonUtils.appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 通知設定チェック
     */
    fun getAppNotificationSetting(): Boolean {

        // Reads the app-wide notification switch from the system, not a per-channel setting.
        return NotificationManagerCompat.from(CommonUtils.appContext).areNotificationsEnabled()
    }

    /**
     * エラーコードから表示する文言を取得
     */
    fun getFailedMessageFromResultCode(resultCode: String?, defaultErrorMessage: String): String {
        // Only API_CODE_ERROR_ONLY_SHARED_CALENDAR has its own text; the other listed codes,
        // unknown codes and a null code all return defaultErrorMessage.
        return resultCode?.let {
            when (it) {

                CommonConst.API_CODE_ERROR_NO_TARGET_DATA -> {
                    defaultErrorMessage
                }

                CommonConst.API_CODE_ERROR_REQUEST -> {
                    defaultErrorMessage
                }

                CommonConst.API_CODE_ERROR_SERVER -> {
                    defaultErrorMessage
                }

                CommonConst.API_CODE_ERROR_ONLY_SHARED_CALENDAR -> {
                    CommonUtils.getString(R.string.sch_only_shared_calendars)
                }

                else -> {
                    defaultErrorMessage
                }
            }
        } ?: defaultErrorMessage
    }

    /**
     * フラグメント追加
     */
    fun addFragment(fragment: BaseFragment) {

        try {
            // The new fragment is added as a child of the SchedulerFragment, with this fragment
            // passed as the one it is added from; without that parent, nothing is added.
            val schedulerFragment = getSchedulerFragment()
            schedulerFragment?.addChildFragment(fragment, this)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    protected fun addFragment(fragment: BaseFragment, parentFragment: BaseFragment) {

        try {
            // Goes through the given fragment's parent, not this one's, so a caller can add a
            // screen next to another fragment; a null parent adds nothing, and a parent of another
            // type throws and is logged.
            parentFragment.parentFragment?.let {
                val schedulerFragment = it as SchedulerFragment
                schedulerFragment.addChildFragment(fragment, parentFragment)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * フラグメント差し替え
     */
    protected open fun replaceFragment(fragment: BaseFragment) {

        // Delegates to the parent's replaceChildFragment; open so subclasses can change how
        // replacement is done.
        try {
            val schedulerFragment = getSchedulerFragment()
            schedulerFragment?.replaceChildFragment(fragment)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 現在のフラグメントを閉じる
     */
    protected fun close() {

        // Asks the parent to close its current child fragment, which is assumed to be this one.
        try {
            val schedulerFragment = getSchedulerFragment()
            schedulerFragment?.closeChildFragment()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Delegates to replaceToFirstChildFragment on the parent; the new fragment is handed over to
     * it.
     */
    protected fun replaceToFirstFragment(fragment: BaseFragment) {

        try {
            val schedulerFragment = getSchedulerFragment()
            schedulerFragment?.replaceToFirstChildFragment(fragment)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    protected fun showProgress(message: String) {

        try {
            LogUtils.d("show progress:$mProgressDialog")
            // Reuses the existing dialog, so repeated calls while it is showing keep the first
            // message; a new message is applied only when the dialog is not showing.
            var dialog = mProgressDialog ?: ProgressDialog(this)
            mProgressDialog = dialog
            if (!dialog.isShowing) {
                dialog.message = message
                // Not cancelable, so the spinner stays until closeProgress dismisses it from a
                // callback or from onDestroy.
                dialog.setCancelable(false)
                dialog.show()
            }

        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    fun closeProgress() {

        try {
            LogUtils.d("close progress:$mProgressDialog")
            var dialog = mProgressDialog
            // A dialog that exists but is not showing is kept and reused by the next showProgress.
            if (dialog != null) {
                if (dialog.isShowing) {
                    dialog.dismiss()
                    mProgressDialog = null
                }
            }

        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * True only when a dialog exists and is currently showing.
     */
    protected fun isShowingProgress(): Boolean {

        var dialog = mProgressDialog
        if (dialog != null) {
            if (dialog.isShowing) {
                return true
            }
        }

        return false
    }

    protected inline fun <reified S : Serializable> getSerializableArgument(key: String): S {
        // Below API 33 the untyped getSerializable is cast to S; from 33 on the typed overload is
        // used, and !! makes a missing key throw. A missing key also fails the cast on the old
        // path, so callers must always supply the argument.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return requireArguments().getSerializable(key) as S
        }
        return requireArguments().getSerializable(key, S::class.java)!!
    }

    fun showAlertDialog(id: Int, mode: AlertDialogFragment.DialogMode, title: String, message: String) {

        try {
            // Passing this as the target routes the dialog's button events back to this fragment's
            // dialog callbacks; the id lets onDialogButtonClick tell the dialogs apart.
            val dialog = AlertDialogFragment.newFragment(this, id, mode, title, message)
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.SchDialog)
            dialog.setCancelable(false)
            dialog.show(parentFragmentManager, "alertDialog")
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Unlike showAlertDialog, this has no try/catch, so a failure to show propagates to the
     * caller.
     */
    protected fun showShutdownDialogue() {

        val dialog = AlertDialogFragment.newFragment(
            this, AlertDialogConst.NO_EVENT,
            AlertDialogFragment.DialogMode.NO_BUTTON,
            CommonUtils.getString(R.string.sch_dialog_title_error), CommonUtils.getString(R.string.sch_error_init_data_restart)
        )
        // NO_BUTTON mode combined with no cancel lets the restart notice stay up.
        dialog.setCancelable(false)
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.SchAppTheme)
        dialog.show(parentFragmentManager, "alertDialog")
    }

    protected fun showApiFailedDialog(
        viewId: Int,
        resultCode: String?,
        defaultErrorMessage: String,
        mode: AlertDialogFragment.DialogMode = AlertDialogFragment.DialogMode.OK_ONLY
    ) {

        try {
            // A code starting with '0' gets the check title and any other code gets the error
            // title. A null code also gets the error title, while an empty code makes first()
            // throw, which the catch logs, so no dialog appears.
            showAlertDialog(
                viewId,
                mode,
                if (resultCode?.first() == '0') CommonUtils.getString(R.string.sch_dialog_title_check) else CommonUtils.getString(R.string.sch_dialog_title_error),
                getFailedMessageFromResultCode(resultCode, defaultErrorMessage)
            )
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Plan ids behind the checkbox rows of the last showMessageDialog, kept in row order so
     * sendMessage can map checkbox index to plan id; cleared after each send.
     */
    private var mSharePlanIds: LongArray? = null

    protected fun showMessageDialog(
        className: DialogConst.ClassName,
        calendar: Calendar,
        planId: Long = -1
    ) {

        try {
            // The date is turned into the integer key that selPlanDataForShare expects for that
            // day.
            val requestDate = DateUtils.convertCalendarToInt(calendar)
            // use closes the Realm on every exit, including the early return below, which leaves
            // the whole method because use is inline.
            RealmFactory.getRealm().use { realm ->
                val plans = TPlanDao(realm).selPlanDataForShare(requestDate)
                // With no plans for that day, no dialog opens and mSharePlanIds keeps its previous
                // value.
                if (plans == null || plans.size == 0) {
                    LogUtils.d("予定が無いので、ダイアログを表示しない")
                    return
                }
                val checkStatusList = BooleanArray(plans.size)
                // Assigned to mSharePlanIds before the loop fills it, so the stored array is the
                // same one filled with ids below.
                val planIdList = LongArray(plans.size).also { mSharePlanIds = it }
                val subjectList = arrayOfNulls<String>(plans.size)
                plans.forEachIndexed { i, plan ->
                    planIdList[i] = plan.id
                    // Pre-checks the row for the plan the caller came from; with the default of
                    // -1, a row is checked only if a plan has the id -1.
                    if (plan.id == planId) {
                        checkStatusList[i] = true
                    }
                    var subject = plan.subject
                    if (TextUtils.isEmpty(subject)) {
                        subject = CommonUtils.getString(R.string.sch_subject_empty)
                    }
                    subjectList[i] = subject
                }
                // 予定確認ダイアログ表示
                val dialog = CheckBoxDialogFragment.newFragment(
                    this,
                    R.id.icon_message,
                    checkStatusList,
                    subjectList.requireNoNulls(),
                    className
                )
                // The checkbox dialog reports back with the array of checked states that
                // sendMessage expects, index for index with mSharePlanIds.
                dialog.show(parentFragmentManager, "checkBoxDialog")
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * chkSts must line up with mSharePlanIds from the last showMessageDialog; with no stored ids
     * this returns at once, and the finally block still clears the field.
     */
    protected fun sendMessage(chkSts: BooleanArray) {
        try {
            val planIds = mSharePlanIds ?: return
            try {
                // The outer try/finally clears the ids even when the inner catch has logged an
                // error, so each dialog result can be shared only once.
                val message = StringBuilder()
                var hasMessage = false
                RealmFactory.getRealm().use { realm ->
                    val planDao = TPlanDao(realm)
                    val moveDao = TMoveDao(realm)
                    chkSts.forEachIndexed { i, b ->
                        if (b) {
                            // Checked rows whose plan can no longer be found are skipped without a
                            // message; found plans are joined with a dashed separator between
                            // blocks.
                            planDao.selPlanDataById(planIds[i])?.let {
                                if (message.isNotEmpty()) {
                                    message.append("\n\n----\n\n")
                                }
                                message.append(createShareMessage(it, moveDao))
                                hasMessage = true
                            }
                        }
                    }
                }

                // The share chooser opens only when at least one plan produced text; the content
                // is sent as text/plain.
                if (hasMessage) {
                    val builder = ShareCompat.IntentBuilder.from(requireActivity())
                        .setText(message.toString())
                        .setType("text/plain")
                    builder.startChooser()
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        } finally {
            // Clearing here makes a second sendMessage for the same dialog do nothing.
            mSharePlanIds = null
        }
    }

    /**
     * コメント：ユーザー訪問・地点登録画面へ遷移（新規地点登録）
     */
    protected fun goToRegisterLocation() {

        LogUtils.d("start")

        try {
            // Opens the location registration screen with no arguments, as a child of the parent
            // SchedulerFragment.
            addFragment(RegisterLocationFragment.newInstance())

        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * コメント：ユーザー訪問・地点登録画面へ遷移
     * @param locationData 出発地（前の画面でユーザーが選択した登録済地点等）
     * @param whichFragment どこから出発地を登録するのか
     */
    protected fun goToRegisterLocation(
        locationData: JSONObject?,
        whichFragment: Int,
        planData: ArrayList<ScheduleFragment.DestinationData>? = null
    ) {

        // The arguments are passed on to RegisterLocationFragment.newInstance as given, with false
        // in its third argument.
        LogUtils.d("start")

        try {
            addFragment(
                RegisterLocationFragment.newInstance(
                    whichFragment,
                    locationData,
                    false,
                    planData
                )
            )

        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * ユーザー登録カレンダーの既存登録画面を表示
     */
    protected fun goToLinkExternalCalendar() {

        LogUtils.d("start")

        try {
            // This fragment and 2 are handed to SettingsLinkExternalCalendar.newInstance; see that
            // class for what they control.
            addFragment(SettingsLinkExternalCalendar.newInstance(this, 2))

        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * ユーザー登録カレンダーの新規登録画面を表示
     */
    protected fun goToAddExternalCalendar() {

        LogUtils.d("start")

        try {
            // This fragment and 3 are handed to SettingsAddExternalCalendar.newInstance; see that
            // class for what they control.
            addFragment(SettingsAddExternalCalendar.newInstance(this, 3))

        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 予定の共有メッセージ生成
     */
    private fun createShareMessage(
        plan: TPlan?,
        moveDao: TMoveDao
    ): String {

        // Builds one plan's share text: a subject line, start and end lines, optional location and
        // memo lines, and last the route memo from the move record for the same plan id. A null
        // plan gives an empty string.
        return StringBuilder().also { message ->

            plan?.let { plnData ->

                // 件名
                message.append(CommonUtils.getString(R.string.sch_send_message_title))
                // The subject label is always written, even when the subject is empty, so the
                // first line never disappears.
                if (!TextUtils.isEmpty(plnData.subject)) {
                    message.append(plnData.subject)
                }
                message.append("\n")

                // 日時
                var format: String = if (plnData.all_day_flg) {
                    // All-day plans show only the date with weekday; other plans add hours and
                    // minutes. The same format is used for start and end.
                    CommonUtils.getString(R.string.sch_format_yyyy_mm_dd_e)
                } else {
                    CommonUtils.getString(R.string.sch_format_yyyy_mm_dd_e_hh_mm)
                }

                // 開始
                message.append(CommonUtils.getString(R.string.sch_send_message_start))
                // Start and end come from the plan's calendar getters, so they are shown in the
                // device's Calendar time zone.
                message.append(DateUtils.convertCalendarToStr(plnData.getStartTimeCalendar(), format))
                message.append("\n")

                // 終了
                message.append(CommonUtils.getString(R.string.sch_send_message_end))
                message.append(DateUtils.convertCalendarToStr(plnData.getEndTimeCalendar(), format))
                message.append("\n")

                // 場所
                if (!TextUtils.isEmpty(plnData.destination_name)) {
                    message.append(CommonUtils.getString(R.string.sch_send_message_location))
                    message.append(plnData.destination_name)
                    message.append("\n")
                }

                // メモ
                if (!TextUtils.isEmpty(plnData.memo)) {
                    message.append(CommonUtils.getString(R.string.sch_send_message_memo))
                    message.append(plnData.memo)
                    message.append("\n")
                }

                // 交通情報
                val move = moveDao.selectByPlanId(plnData.id)
                // The route line ends without a newline; sendMessage adds the separator between
                // plans.
                if (move != null && !TextUtils.isEmpty(move.memo)) {
                    message.append(CommonUtils.getString(R.string.sch_send_message_root))
                    message.append(move.memo)
                }
            }
        }.toString()
    }

    /**
     * カレンダー種別も更新
     */
    @Throws(JSONException::class)
    fun refreshCalendar(type: SettingsConst.CalendarType) {

        // The shared type is set before the type check, so it changes even when the refresh is
        // refused below.
        mType = type

        // Only CalendarBaseFragment subclasses can refresh; any other screen gets a notice and the
        // flow stops.
        if (this !is CalendarBaseFragment) {
            showAlertDialog(
                AlertDialogConst.NO_EVENT, AlertDialogFragment.DialogMode.OK_ONLY,
                CommonUtils.getString(R.string.sch_dialog_title_check), CommonUtils.getString(R.string.sch_dialog_error_refresh_at_feed)
            )
            return
        }

        // Copies the date from CalendarBaseFragment into the shared field that every later dialog
        // and callback reads.
        mRequestParamDate = requestParamDate
        // New range for the chosen type: weekly is week start to 6 days later, list is the
        // requested day to 6 days later, daily is that day alone.
        val prevAfterRequestParam = getDateScope(mType!!, mRequestParamDate)

        // getBoolean on the settings object throws JSONException when calc_travel_time is missing,
        // which is why this method declares @Throws.
        RealmFactory.getRealm().use { realm ->

            // getData
            val settingInfoObject = TSettingsDao(realm).getSettingsInfoObject()
            println("更新ボタン--済み: $mExecutedRefresh")

            // No range stored yet, so no earlier sync can cover this one and only the full re-read
            // is offered.
            if (mLastStartDate == null || mLastEndDate == null) {
                showCalendarRefreshDialog(type)
                return
            }

            // The checks below decide between a confirm dialog for a full re-read and a choice
            // dialog; the select dialog appears only when the new range reaches today and lies
            // within the last synced range.
            val today = Calendar.getInstance()

            // ①過去データ取得 ②時間計算カスタマイズOFF 条件下の場合、出発地同期APIを呼ばない
            if (!mExecutedRefresh || !settingInfoObject.getBoolean("calc_travel_time")) {
                // A full re-read is offered when no refresh has run yet or travel-time calculation
                // is off, since the departure sync is not offered in either case.
                showCalendarRefreshDialog(type)
                return
            }

            // ③同期済の期間を含んでいる場合
            // 3-1.現在日を含む場合
            if (DateUtils.differenceDays(today, prevAfterRequestParam.second, false) <= 0) { // 現在日を含む
                // 3-1-1.前回同期済開始日より、まえの日付を選択った場合
                if (DateUtils.differenceDays(prevAfterRequestParam.first, mLastStartDate!!, false) < 0) {
                    // The new start is labelled as earlier than the last synced start, so part of
                    // the range was never read and a full re-read is offered.
                    showCalendarRefreshDialog(type)
                } else {
                    // 3-1-2.前回同期済の終了日より、あとの日付を選択った場合
                    if (DateUtils.differenceDays(prevAfterRequestParam.second, mLastEndDate!!, false) > 0) {
                        // The new end is labelled as later than the last synced end, which again
                        // leaves days unread.
                        showCalendarRefreshDialog(type)
                    } else {
                        //更新種別の選択ダイアログを表示
                        showSelectDialog(OptionMenuConst.REFRESH_ID, 0)
                    }
                }
            } else {
                // 3-2.現在日を含まない場合 日付を変更する場合
                showCalendarRefreshDialog(type)
            }
        }
    }

    /**
     * Unlike the other dialog helpers this rethrows after logging, so a failure reaches
     * refreshCalendar's caller.
     */
    private fun showSelectDialog(selectDialogId: Int, defaultSelectIndex: Int) {
        try {
            val dialog = SelectDialogFragment.newFragment(
                this, selectDialogId, defaultSelectIndex, DialogConst.ClassName.ACTIVITY_MENU, null
            )
            // Not cancelable: the flow continues only through the dialog's own buttons, whose OK
            // reaches onClickOk.
            dialog.setCancelable(false)
            dialog.show(parentFragmentManager, "selectDialog")

        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * Chooses the alert id from the type, and onDialogButtonClick maps that id back to the range
     * to re-read. Any type other than WEEKLY or DAILY uses the list id.
     */
    private fun showCalendarRefreshDialog(calendarType: SettingsConst.CalendarType) {
        val message: String
        val dialogId: Int
        when (calendarType) {
            SettingsConst.CalendarType.WEEKLY -> {
                dialogId = AlertDialogConst.CALENDAER_TYPE_WEEK
                // Cloned so that building the message cannot shift the shared requested date.
                var tempDate = mRequestParamDate.clone() as Calendar
                message = String.format(
                    CommonUtils.getString(R.string.sch_check_sync_week),
                    DateUtils.convertCalendarToStr(
                        DateUtils.getWeekStartDate(tempDate),
                        CommonUtils.getString(R.string.sch_format_yyyy_mm_dd)
                    ),
                    SYNC_ADD_DATE
                )
            }
            // SYNC_ADD_DATE is passed as a format argument here as well, although the daily
            // re-read in onDialogButtonClick starts from the single requested day.
            SettingsConst.CalendarType.DAILY -> {
                dialogId = AlertDialogConst.CALENDAER_TYPE_DAILY
                message = String.format(
                    CommonUtils.getString(R.string.sch_day_check_sync),
                    DateUtils.convertCalendarToStr(mRequestParamDate, CommonUtils.getString(R.string.sch_format_yyyy_mm_dd)),
                    SYNC_ADD_DATE
                )
            }
            else -> {
                // Covers LIST, and also any other type.
                dialogId = AlertDialogConst.CALENDAER_TYPE_LIST
                message = String.format(
                    CommonUtils.getString(R.string.sch_check_sync_list),
                    DateUtils.convertCalendarToStr(mRequestParamDate, CommonUtils.getString(R.string.sch_format_yyyy_mm_dd)),
                    SYNC_ADD_DATE
                )
            }
        }
        // OK_CANCEL, so the re-read runs only when OK reaches onDialogButtonClick with this dialog
        // id.
        showAlertDialog(
            dialogId, AlertDialogFragment.DialogMode.OK_CANCEL,
            CommonUtils.getString(R.string.sch_dialog_title_sync), message
        )
    }

    /**
     * Offers the departure sync only when travel-time calculation is on and the current range
     * reaches today, with a start in the past moved to today. Otherwise it returns with no dialog.
     * It reads mType!!, so it needs refreshCalendar to have run first.
     */
    fun showSyncDepartureDialog() {
        val today = Calendar.getInstance()
        // var because the start may be replaced by today below; a new Pair is built, so the
        // Calendars in the original range are not changed.
        var prevAfterRequestParam = getDateScope(mType!!, mRequestParamDate)
        RealmFactory.getRealm().use { realm ->
            if (!TSettingsDao(realm).selSettingDataAll().getBoolean("calc_travel_time")) {
                // selSettingDataAll().getBoolean throws JSONException if the key is missing; this
                // method does not catch it.
                return
            }
            // 3-1.現在日を含む場合
            if (DateUtils.differenceDays(today, prevAfterRequestParam.second, false) <= 0) { // 現在日を含む
                // Start is labelled as a past day, so the prompt counts from today rather than
                // from the requested start.
                if (DateUtils.differenceDays(today, prevAfterRequestParam.first, false) > 0) { // 開始日が過去日
                    prevAfterRequestParam = Pair(today.clone() as Calendar, prevAfterRequestParam.second)
                }
            } else {
                // 3-2.現在日を含まない場合 日付を変更する場合
                return
            }
            // The day count is differenceDays(end, start) + 1, which counts both ends when
            // differenceDays returns the number of days between them.
            val message = String.format(
                CommonUtils.getString(R.string.sch_check_departure_sync),
                DateUtils.convertCalendarToStr(prevAfterRequestParam.first, CommonUtils.getString(R.string.sch_format_yyyy_mm_dd)),
                DateUtils.differenceDays(prevAfterRequestParam.second, prevAfterRequestParam.first, false) + 1
            )
            // OK comes back to onDialogButtonClick as SYNC_DEPARTURE_ID, which starts the
            // departure sync.
            showAlertDialog(
                OptionMenuConst.SYNC_DEPARTURE_ID, AlertDialogFragment.DialogMode.OK_CANCEL,
                CommonUtils.getString(R.string.sch_dialog_title_move_sync), message
            )
        }
    }

    fun syncCalendar(callback: HttpServiceManager.AsyncCallback) {
        LogUtils.d("start")
        val today = Calendar.getInstance()
        // 開始日
        val start = Calendar.getInstance().also {
            // Sets year, month, day 1, hour 0, minute 0 and second 0, so the range starts at the
            // first of the current month: a day in month M gives day 1 of M at 00:00:00.
            it[today[Calendar.YEAR], today[Calendar.MONTH], 1, 0, 0] = 0
        }
        // 終了日
        val end = (start.clone() as Calendar).also {
            // The end is SYNC_ADD_MONTH (6) months after the start, so month M runs to day 1 of
            // M+6.
            it.add(Calendar.MONTH, SYNC_ADD_MONTH)
        }
        // The Google and Outlook sync flags are read while the Realm is open and passed with the
        // range; the callback is the caller's.
        RealmFactory.getRealm().use { realm ->

            val schedulerDao = TSettingsDao(realm)
            PlanService().callApiSyncCalender(
                CommonUtils.userId,
                start,
                end,
                schedulerDao.getSettingsGoogleSyncStatus(),
                schedulerDao.getSettingsOutlookSyncStatus(),
                callback
            )
        }
    }

    /**
     * Holiday sync always uses the fixed range in HolidayConst, whatever date the user is viewing.
     */
    fun syncHoliday(callback: HttpServiceManager.AsyncCallback) {
        LogUtils.d("start")
        PlanService().callApiSyncHoliday(
            CommonUtils.userId,
            HolidayConst.START_DATE,
            HolidayConst.END_DATE,
            callback
        )
    }

    /**
     * 予定を再取得して、リフレッシュ
     */
    private fun callReadPlanForRefresh(startCalendar: Calendar, dialogId: Int) {

        // The spinner shows before the request; both callbacks close it.
        showProgress(CommonUtils.getString(R.string.sch_getting))
        // dialogId tells PlanService which range to read from startCalendar: week, single day or
        // list.
        PlanService().syncCallApiReadPlanForRefresh(
            CommonUtils.userId,
            startCalendar,
            dialogId,
            object : HttpServiceManager.AsyncCallback {
                override fun onSuccess(response: Response, content: String) {
                    LogUtils.d("予定取得成功")
                    closeProgress()

                    // On success the parent SchedulerFragment is redrawn, not only this fragment,
                    // then the range is saved for the next refreshCalendar check.
                    val parentFragment = getSchedulerFragment()
                    parentFragment?.refreshView()
                    //今回の開始日、終了日を保存
                    savePrevDate()

                    // Chains to the departure-sync prompt, which may return at once without a
                    // dialog.
                    showSyncDepartureDialog()

                }

                // -1 is the dialog id given to showApiFailedDialog; a 500 uses the server-error
                // text and other statuses use the sync text.
                override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                    LogUtils.d("予定取得失敗　response " + response?.code)
                    closeProgress()
                    // The title still depends on resultCode through showApiFailedDialog.
                    when (response?.code) {
                        500 -> {
                            //サーバエラー
                            showApiFailedDialog(
                                -1, resultCode,
                                getString(R.string.sch_error_status_500)
                            )
                        }
                        401 -> {
                            // 401はダイアログを表示しない
                        }
                        else -> {
                            //その他エラー
                            showApiFailedDialog(
                                -1, resultCode,
                                getString(R.string.sch_error_sync_process)
                            )
                        }
                    }
                }
            }
        )
    }

    /**
     * These fields are static: all BaseFragment instances share one refresh state, and it outlives
     * each fragment.
     */
    companion object {
        /**
         * lateinit, so reading it before refreshCalendar assigns it throws
         * UninitializedPropertyAccessException; the dialog handlers catch and log that.
         */
        private lateinit var mRequestParamDate: Calendar
        /**
         * Null until refreshCalendar runs; the !! reads in the handlers then throw.
         */
        private var mType: SettingsConst.CalendarType? = null
        /**
         * Number of days added to a weekly or list start in syncDepartureCallback, and a format
         * argument in the refresh messages.
         */
        private const val SYNC_ADD_DATE = 7
        private const val SYNC_ADD_MONTH = 6
        /**
         * Set to true by savePrevDate and by getCallbackOnReadPlan; while false, refreshCalendar
         * only offers the full re-read.
         */
        protected var mExecutedRefresh = false
        /**
         * With mLastEndDate, the last range saved by savePrevDate; refreshCalendar compares new
         * ranges against it.
         */
        private var mLastStartDate: Calendar? = null
        private var mLastEndDate: Calendar? = null
        /**
         * lateinit; written only by getCallbackOnReadPlan, as a copy of the requested date.
         */
        protected lateinit var mLastRefreshDate: Calendar

        /**
         * Gives the displayed range for a type as a pair of Calendars, start first;
         * requestParamDate itself is never changed because every branch works on a clone.
         */
        private fun getDateScope(
            type: SettingsConst.CalendarType,
            requestParamDate: Calendar
        ): Pair<Calendar, Calendar> {
            val (start, end) = when (type) {

                SettingsConst.CalendarType.WEEKLY -> {
                    val baseDate = requestParamDate.clone() as Calendar
                    // The week start is copied for the first element, while the original object
                    // becomes the second element and is moved forward below.
                    DateUtils.getWeekStartDate(baseDate).let {
                        DateUtils.convertCalendarToStr(it, "yyyyMMdd")
                        (it.clone() as Calendar) to it
                    }.also {
                        // Adds 6 days, so a week start on day 3 gives the range 3 to 9, seven days
                        // counting both ends.
                        it.second.add(Calendar.DAY_OF_MONTH, 6)
                    }
                }
                // The list range uses the requested day as its start, not a week start: day 12
                // gives 12 to 18.
                SettingsConst.CalendarType.LIST -> {
                    val baseDate = requestParamDate.clone() as Calendar
                    (baseDate.clone() as Calendar) to (baseDate.clone() as Calendar).also {
                        it.add(Calendar.DAY_OF_MONTH, 6)
                    }
                }
                else -> {
                    // 日付指定
                    val baseDate = requestParamDate.clone() as Calendar
                    // Daily: both elements are the same Calendar object, so changing one would
                    // change the other; showSyncDepartureDialog builds a new Pair instead of
                    // changing it.
                    baseDate to baseDate
                }
            }
            return start to end
        }
    }
}
