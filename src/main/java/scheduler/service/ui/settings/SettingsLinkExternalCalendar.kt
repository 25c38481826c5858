/*
 * Shows and edits the Google and Outlook external calendar links, reading each link's status,
 * account name and capture calendar from the settings table through TSettingsDao. Toggling a
 * switch, or confirming a recycle-bin dialog, goes through sendAuthCode, which calls SDKManager on
 * a channel chosen by service. On success the new status is written back to the settings table,
 * the view is redrawn by setViewSyncSetting, and a departure sync request follows whose callback
 * hides the progress indicator. Listeners are attached in onFragmentResume, after onViewCreated
 * has built the sign-in helper and drawn the first state. Leaving the screen first requests plans
 * through PlanService and only navigates back from that request's callback or its error dialog.
 */
package scheduler.service.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import okhttp3.Response
import org.json.JSONObject
import scheduler.service.R
import scheduler.service.SDKManager
import scheduler.service.authentication.OAuthGoogleBySignIn
import scheduler.service.databinding.SchFragmentLinkExternalCalendarBinding
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.httpService.HttpServiceManager
import scheduler.service.httpService.PlanService
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.schedulerConst.AlertDialogConst
import scheduler.service.schedulerConst.CommonConst
import scheduler.service.ui.base.BaseFragment
import scheduler.service.ui.setSafeClickListener
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import java.util.Calendar
import java.util.LinkedHashMap

/**
 * The status values 0, 1 and 2 are shared by the auth_flg sent to the SDK, the stored sync status
 * and authFlg, so one number drives the request, the saved state and the error message.
 */
class SettingsLinkExternalCalendar : BaseFragment() {

    /**
     * Gate used by singleTapCheck; it stays false for CLICK_DELAY_TIME after an accepted tap.
     */
    private var isClickable = true
    /**
     * Read from the arguments in onCreateView; it decides how goToPrevFragment leaves the screen.
     */
    private var isDialogFragment = false
    /**
     * Stored sync status: 0 hides the account row, 1 shows the ON label, and any other value shows
     * the OFF label.
     */
    private var googleCalendarStatus = 0
    private var outlookCalendarStatus = 0
    /**
     * Passed to both the plan read and the departure sync requests; it is set when the fragment is
     * created and never changed in this class.
     */
    var mRequestParamDate: Calendar = Calendar.getInstance()
    /**
     * Capture calendar ids are loaded by setCapturedCalendars and setViewSyncSetting, and written
     * back unchanged with each status update.
     */
    var googleCalendarId = 0L
    var outlookCalendarId = 0L
    private var googleUserId = ""
    private var outlookUserId = ""

    private var oAuthGoogleBySignIn: OAuthGoogleBySignIn? = null

    /**
     * Range from getDateRange, refreshed on each sendAuthCode call and sent only with AUTH_SYNC
     * requests.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    /**
     * Last auth_flg sent, kept so syncDepartureCallback can pick an error message that matches the
     * action that led to the sync.
     */
    private var mAuthFlg: Int = 0

    companion object{
        private const val BUNDLE_KEY_IS_DIALOG = "isDialog"
        /**
         * Dialog ids: NO_ACTION gives error dialogs no follow-up, and NO_SAVE_GOTO makes the OK
         * button of the end-process error leave the screen.
         */
        private const val NO_ACTION = -1
        private const val NO_SAVE_GOTO = -2
        /**
         * auth_flg values for the SDK: delete the account link, start sync, stop sync. They equal
         * the ids of authFlg.
         */
        private const val AUTH_ASYNC = 0
        private const val AUTH_SYNC = 1
        private const val AUTH_CLOSE = 2
        /**
         * Passed together with mRequestParamDate to the plan read in selfDestroy.
         */
        private const val SYNC_ADD_DATE = 6
        /**
         * Milliseconds during which singleTapCheck blocks further taps.
         */
        private const val CLICK_DELAY_TIME = 300L
        /**
         * Set in every saved state, so a recreated instance closes itself in onViewCreated.
         */
        private const val BUNDLE_KEY_DESTROY = "destroy"

        /**
         * Creates the screen with a target fragment and request code; isDialogFragment travels in
         * the arguments and is read back in onCreateView.
         */
        fun newInstance(target: BaseFragment, requestCode: Int, isDialogFragment: Boolean = false):
                SettingsLinkExternalCalendar {
            return SettingsLinkExternalCalendar().apply {
                setTargetFragment(target, requestCode)
                arguments = Bundle().apply {
                    putBoolean(BUNDLE_KEY_IS_DIALOG, isDialogFragment)
                }
            }
        }

        /**
         * Ids matched by getErrorDialogMessage; their values line up with AUTH_ASYNC, AUTH_SYNC
         * and AUTH_CLOSE.
         */
        enum class authFlg(val id: Int){
           NO_SYNC(0),
            SYNC(1),
            INVISIBLE(2)
        }
    }

    /**
     * バインド情報
     */
    internal lateinit var binding: SchFragmentLinkExternalCalendarBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        LogUtils.d("start")
        LogUtils.sendLogInfo("screen_view", Pair("外部カレンダー連携", "CalendarExternal"))
        // Without arguments, isDialogFragment stays false, so goToPrevFragment falls back to
        // close().
        arguments?.let {
            isDialogFragment = it.getBoolean(BUNDLE_KEY_IS_DIALOG)
        }
        binding = SchFragmentLinkExternalCalendarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.d("start")
        try {
            // onSaveInstanceState always stores BUNDLE_KEY_DESTROY, so any restore with saved
            // state closes the screen instead of rebuilding it.
            savedInstanceState?.also{
                //この画面が再度生成されてしまったときは消す
                if (it.getBoolean(BUNDLE_KEY_DESTROY)){
                    close()
                    return
                }
            }
            // Oauth2のサインインを行うOAuthGoogleBySignInの入れ物を生成
            oAuthGoogleBySignIn = OAuthGoogleBySignIn(requireActivity() as Activity)
            // 各カレンダーに対応する、取り込み先カレンダーを取得
            setCapturedCalendars()
            // ヘッダーの設定
            settingHeader()
            // 外部カレンダー連携設定の設置
            val isSuccess =  setViewSyncSetting()
            // A false result from setViewSyncSetting is turned into an exception, so it reaches
            // the shutdown dialog below the same way as any other setup failure.
            isSuccess.apply {if(!this) throw Exception()}
        } catch (e: Exception) {
            // エラー処理
            LogUtils.e(e)
            showShutdownDialogue()
        }
    }

    override fun onFragmentResume() {
        super.onFragmentResume()
        LogUtils.d("start")
        try {
            // ログイン済みの場合のみ処理を行う
            if (TextUtils.isEmpty(CommonUtils.userId)) {
                // Without a logged-in user, neither the view refresh nor the listeners are set up,
                // so the switches and buttons stay inert.
                return
            }
            // 外部カレンダー連携設定の設置
            setViewSyncSetting()
            // タップ処理を追加
            setEventListener()
        } catch (e: Exception) {
            // エラー処理
            LogUtils.e(e)
        }
    }

    override fun onPause() {
        super.onPause()
        LogUtils.d("onPause")
    }

    /**
     * 別のフラグメントに飛んで戻ってくるときにdestroyされるとonViewCreatedが再度呼ばれてしまうので、
     * 戻ってくる場合にこの画面が再度生成されていないかを見分けるためのbundle
     * @param outState: Bundle
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Always set, so onViewCreated can tell a recreated instance from a fresh one.
        outState.putBoolean(BUNDLE_KEY_DESTROY, true)
    }

    /**
     * 外部カレンダー連携トグルを押下した時の処理
     * @param isChecked: トグルの状態(trueの場合「ON」になっている)
     */
    val onCheckedChange = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        LogUtils.d("start")
        try {
            // A tap inside the block window is undone by singleTapCheck, and it neither changes
            // the link nor sends a log.
            if (singleTapCheck(buttonView, isChecked)) return@OnCheckedChangeListener
            var feature = ""
            // feature stays empty when buttonView is neither switch, and the log is still sent.
            when (buttonView) {
                binding.switchLinkGoogle -> {
                    checkedChangeGoogle(isChecked)
                    feature = "Google"
                }
                binding.switchLinkOutlook -> {
                    checkedChangeOutlook(isChecked)
                    feature = "Outlook"
                }
            }
            // The log records the value the user chose, not the state after the request, which may
            // still fail.
            val linkedHashMap = linkedMapOf("setting_type" to "外部カレンダー連携",
                "setting_item" to feature, "setting_value" to if (isChecked) "ON" else "OFF",
                "feature" to "スケジューラ")
            LogUtils.sendLogInfo("calendar_external_setting", null, linkedHashMap)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Viewがクリックされた時の処理
     */
    private val onClickView = View.OnClickListener { view ->
        try {
            // setEventListener gives this listener only to settingsAddExternalCalendar; the
            // recycle bins get their own listeners.
            if (singleTapCheck()) return@OnClickListener
            LogUtils.d("View = $view")
            when (view) {
                binding.settingsAddExternalCalendar -> {
                    goToAddExternalCalendar()
                }
                binding.recyclebinGoogle -> {
                    showAlertDialog(
                        R.id.switch_link_google,
                        AlertDialogFragment.DialogMode.OK_CANCEL,
                        CommonUtils.getString(R.string.sch_dialog_title_check),
                        CommonUtils.getString(
                            R.string.sch_external_calendar_alignment_account_delete_confirmation
                        )
                    )
                }
                binding.recyclebinOutlook -> {
                    showAlertDialog(
                        R.id.switch_link_outlook,
                        AlertDialogFragment.DialogMode.OK_CANCEL,
                        CommonUtils.getString(R.string.sch_dialog_title_check),
                        CommonUtils.getString(
                            R.string.sch_external_calendar_alignment_account_delete_confirmation
                        )
                    )
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }


    /**
     * ゴミ箱をクリック
     */
    private val onClickGoogleRecycleBin = View.OnClickListener { view ->
        val linkedHashMap = linkedMapOf("content_type" to "外部カレンダー連携",
            "setting_item" to "Google", "setting_value" to "削除",
            "feature" to "スケジューラ")
        LogUtils.sendLogInfo("calendar_external_setting", null, linkedHashMap)
        showAlertDialog(
            R.id.recyclebin_google,
            AlertDialogFragment.DialogMode.OK_CANCEL,
            CommonUtils.getString(R.string.sch_dialog_title_check),
            CommonUtils.getString(
                R.string.sch_external_calendar_alignment_account_delete_confirmation
            )
        )
    }

    /**
     * ゴミ箱をクリック
     */
    private val onClickOutlookRecycleBin = View.OnClickListener { view ->
        val linkedHashMap = linkedMapOf("content_type" to "外部カレンダー連携",
            "setting_item" to "Outlook", "setting_value" to "削除",
            "feature" to "スケジューラ")
        LogUtils.sendLogInfo("calendar_external_setting", null, linkedHashMap)
        showAlertDialog(
            R.id.recyclebin_outlook,
            AlertDialogFragment.DialogMode.OK_CANCEL,
            CommonUtils.getString(R.string.sch_dialog_title_check),
            CommonUtils.getString(
                R.string.sch_external_calendar_alignment_account_delete_confirmation
            )
        )
    }

    /**
     * 左矢印ボタンクリック
     */
    private val onClickHeaderListener = View.OnClickListener { view ->
        try {
            LogUtils.d("onClickHeaderListener ヘッダー戻るボタン")
            // The back arrow leaves through selfDestroy, which reads plans before navigating.
            selfDestroy()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 出発地同期のcallback
     */
    private val syncDepartureCallback = object : HttpServiceManager.AsyncCallback {
        override fun onFailure(
            response: Response?,
            resultCode: String?,
            throwable: Throwable?
        ) {
            LogUtils.d("出発地同期失敗")
            LogUtils.d("出発地同期失敗 response $response")
            // A 500 code gets the server error text; otherwise the text depends on mAuthFlg. For
            // example, mAuthFlg 2 after turning sync off gives the unsync error.
            var message = when (resultCode) {
                "500" -> {
                    CommonUtils.getString(
                        R.string.sch_error_status_500
                    )
                }
                else -> {
                    when (mAuthFlg) {
                        AUTH_ASYNC -> {
                            CommonUtils.getString(
                                R.string.sch_dialog_error_auth_info_delete_failed)
                        }
                        AUTH_SYNC -> {
                            CommonUtils.getString(
                                R.string.sch_dialog_error_sync_external_calendar)
                        }
                        else -> {
                            CommonUtils.getString(
                                R.string.sch_dialog_error_unsync_external_calendar
                            )
                        }
                    }

                }

            }
            // NO_ACTION means the dialog has no follow-up; the link change itself was already
            // stored before this sync ran.
            showApiFailedDialog(NO_ACTION, resultCode, message)
            // 「ローディング画像を非表示」
            closeProgress()
        }

        override fun onSuccess(response: Response, content: String) {
            LogUtils.d("出発地同期成功")
            try {
                // 「ローディング画像を非表示」
                closeProgress()
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }
    /**
     * 予定取得のcallback
     */
    private val readPlanCallback = object : HttpServiceManager.AsyncCallback {
        override fun onFailure(
            response: Response?,
            resultCode: String?,
            throwable: Throwable?
        ) {
            LogUtils.d("予定取得失敗")
            LogUtils.d("予定取得失敗 response ${response?.code}")
            // 「ローディング画像を非表示」
            closeProgress()
            // Only a 500 response shows a dialog before leaving; other failures leave without one.
            if (response != null && response.code == 500) {
               showApiFailedDialog(NO_ACTION, resultCode, CommonUtils.getString(R.string.sch_error_status_500))
            }
            goToPrevFragment()
        }

        override fun onSuccess(response: Response, content: String) {
            LogUtils.d("予定取得成功")
            // ローディング画像を非表示
            closeProgress()
            goToPrevFragment()
        }
    }
    
    /**
     * Googleでの同期連携ON/OFFの制御
     */
    private fun checkedChangeGoogle(isChecked: Boolean) {
        // Called with the new switch value. The switch is put back to its previous state at once
        // and only moves to the new state in onCallSDKSuccess, so a failed request leaves it
        // unchanged.
        LogUtils.d("start")
        try {
            // 現在の状態から反転させる
            setSwitchChecked(binding.switchLinkGoogle, if (!isChecked) 1 else 0, onCheckedChange)
            // Example: turning Google on gives isChecked true, so flg 0 shows the switch off until
            // the SDK success sets it to 1.
            if (isChecked) {
                // アカウント登録
                sendAuthCode(PlanService.MODE_GOOGLE, "", AUTH_SYNC)
            } else {
                // アカウント削除(Googleサインインクライアントのクリア)
                oAuthGoogleBySignIn!!.clearSignInClient()
                // Turning off sends AUTH_CLOSE, which is later stored as status 2 and keeps the
                // account row visible with the OFF label.
                sendAuthCode(PlanService.MODE_GOOGLE, "", AUTH_CLOSE)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Outlookでの同期連携ON/OFFの制御
     */
    private fun checkedChangeOutlook(isChecked: Boolean) {
        LogUtils.d("start")
        try {
            // 現在の状態から反転させる
            setSwitchChecked(binding.switchLinkOutlook, if (!isChecked) 1 else 0, onCheckedChange)
            // Outlook follows the same path as Google, but has no sign-in client to clear.
            if (isChecked) {
                // アカウント登録
                sendAuthCode(PlanService.MODE_OUTLOOK, "", AUTH_SYNC)
            } else {
                sendAuthCode(PlanService.MODE_OUTLOOK, "", AUTH_CLOSE)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * ダイアログの「OK」ボタンをクリックした時の処理
     * @param buttonId: ダイアログID
     */
    override fun onDialogButtonClick(buttonId: Int) {
        LogUtils.d("start")
        try {
            // Ids here come from the dialogs opened in this screen; any other id goes to the base
            // class.
            when (buttonId) {
                R.id.recyclebin_google -> {
                    oAuthGoogleBySignIn!!.clearSignInClient()
                    sendAuthCode(PlanService.MODE_GOOGLE, "", AUTH_ASYNC)
                }
                R.id.recyclebin_outlook -> {
                    sendAuthCode(PlanService.MODE_OUTLOOK, "", AUTH_ASYNC)
                }
                // NO_SAVE_GOTO comes from the end-process error in selfDestroy; OK leaves the
                // screen without a successful plan read.
                NO_SAVE_GOTO -> {
                    goToPrevFragment()
                }
                else -> {
                    super.onDialogButtonClick(buttonId)
                }
            }
            // Redraws from the stored settings right away; the SDK result of a delete arrives
            // later and redraws again.
            setViewSyncSetting()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * ダイアログの「Cancel」ボタンをクリックした時の処理
     * @param buttonId: ダイアログID
     */
    override fun onDialogCancelClick(buttonId: Int) {
        // Cancel does nothing, so cancelling the end-process error keeps the screen open.
        LogUtils.d("start")
    }

    /**
     * 端末の戻るボタンが押されたときの処理
     */
    override fun onBackKeyClick() {
        try {
            LogUtils.d("onBackKeyClick アンドロイド戻るボタン")
            // The hardware back key takes the same path as the header arrow.
            selfDestroy()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * SDKを呼び出し
     * @param mode: 連携先(0：Google、1：Outlook)
     * @param code: 認可コード
     */
    private fun sendAuthCode (mode: Int, code: String, authFlg: Int) {
        // Shows progress, builds the request and calls the SDK channel for mode; the result
        // callbacks update the switch, the database and the view. Every failing path ends with
        // closeProgress, while success leaves that to syncDepartureCallback.
        LogUtils.d("start")
        try {
            // 「ローディング画像を表示」
            showProgress(
                when (authFlg) {
                    AUTH_ASYNC -> {
                        CommonUtils.getString(R.string.sch_dialog_account_deleting)
                    }
                    AUTH_SYNC -> {
                        CommonUtils.getString(R.string.sch_dialog_syncing)
                    }
                    else -> {
                        CommonUtils.getString(R.string.sch_dialog_unsyncing)
                    }
                }
            )
            // The range is computed on every call but sent only for AUTH_SYNC.
            val pair = getDateRange()
            startDate = pair.first
            endDate = pair.second
            // Kept for syncDepartureCallback, which runs after this call has returned.
            mAuthFlg = authFlg
            val data = LinkedHashMap<String, Any?>()
            // Request shape: data holds sdk_request with member_id and auth_flg, plus
            // startdatetime and enddatetime for AUTH_SYNC.
            val sdkRequest: LinkedHashMap<String, Any?> = linkedMapOf(
                "member_id" to CommonUtils.userId,
                "auth_flg" to authFlg
            )
            if (authFlg == AUTH_SYNC) {
                sdkRequest["startdatetime"] = startDate!!
                sdkRequest["enddatetime"] = endDate!!
            }
            data["sdk_request"] = sdkRequest
            var flutterChannelName: String? = null
            // Unknown modes throw, which lands in the catch below and hides the progress.
            flutterChannelName = when (mode) {
                PlanService.MODE_GOOGLE -> {
                    "google_calendar_authenticate"
                }
                PlanService.MODE_OUTLOOK -> {
                    "outlook_calendar_authenticate"
                }
                else -> {
                throw Exception()
                }
            }
            LogUtils.d("flutter_channel_name：$flutterChannelName")
            LogUtils.d("param：$data")
            SDKManager.callSdk(flutterChannelName, data, object : SDKManager.SdkResult {
                override fun onCallSDKSuccess(result: HashMap<*, *>) {
                    // authFlg becomes the stored status: 0 after a deletion hides the account row,
                    // 1 shows ON, and 2 shows OFF.
                    val authInterimFlg: Int = authFlg
                    val setSyncSetting = JSONObject()
                    // Expects result to hold a map under result that in turn holds a map under
                    // sdk_response; the casts throw if it does not.
                    val sdkResponse = (result["result"] as HashMap<*, *>)["sdk_response"] as HashMap<*, *>
                    val code = sdkResponse["code"].toString()
                    val httpStatus = sdkResponse["http_status"]
                    val webifResponse = result["webif_response"]
                    if (mode == PlanService.MODE_GOOGLE) {
                        LogUtils.d("GOOGLE：SUCCESS")
                        // flg 1 checks the switch and 0 or 2 unchecks it; the listener is detached
                        // meanwhile, so no new request starts.
                        setSwitchChecked(binding.switchLinkGoogle, authInterimFlg, onCheckedChange)
                        setSyncSetting.put("sync_google_status", authInterimFlg)
                        // The capture calendar id is written back with the status, using the value
                        // loaded earlier.
                        setSyncSetting.put("sync_google_capture_calendar", googleCalendarId)
                    } else if (mode == PlanService.MODE_OUTLOOK) {
                        LogUtils.d("OUTLOOK：SUCCESS")
                        setSwitchChecked(binding.switchLinkOutlook, authInterimFlg, onCheckedChange)
                        setSyncSetting.put("sync_outlook_status", authInterimFlg)
                        setSyncSetting.put("sync_outlook_capture_calendar", outlookCalendarId)
                    }
                    // If the write fails, the inline return leaves onCallSDKSuccess, so neither
                    // the redraw nor the departure sync runs, and progress is closed here.
                    RealmFactory.getRealm().use { realm ->
                        val tSettingsDao = TSettingsDao(realm)
                        if (!tSettingsDao.updateSettingData(setSyncSetting)) {
                            // DB更新に失敗
                            showAlertDialog(
                                AlertDialogConst.NO_EVENT,
                                AlertDialogFragment.DialogMode.OK_ONLY,
                                CommonUtils.getString(R.string.sch_dialog_title_error),
                                getErrorDialogMessage(authInterimFlg)
                            )
                            closeProgress()
                            return
                        }
                    }
                    // Redraws from the updated settings, then starts the departure sync, whose
                    // callback hides the progress.
                    setViewSyncSetting()
                    syncDeparture()
                    LogUtils.d("成功")
                }

                override fun onCallSDKFailure(responseCode: String?) {
                    LogUtils.d("同期認証失敗")
                    LogUtils.d("同期認証失敗 responseCode $responseCode")
                    try {
                        // 「ローディング画像を非表示」
                        closeProgress()
                        // A 500 code gets the server error; otherwise the message follows authFlg.
                        // For example, AUTH_SYNC gives the sync error.
                        val message = if (responseCode == "500") {
                            CommonUtils.getString(R.string.sch_error_status_500)
                        } else {
                            getErrorDialogMessage(authFlg)
                        }
                        showApiFailedDialog(NO_ACTION, CommonConst.API_CODE_ERROR_SERVER, message)
                        // 画面状態元に戻す。そのため、もう一回表示状態再設定し、情報を再描画するイメージ。
                        setViewSyncSetting()
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                }
            })
        } catch (e: Exception) {
            // Reached when building the request fails, such as with an unknown mode; the SDK is
            // not called.
            LogUtils.e(e)
            // 「ローディング画像を非表示」
            closeProgress()
            return
        }
    }
    /**
     * Maps an auth_flg value to its failure text; unknown values are logged and give an empty
     * message.
     */
    internal fun getErrorDialogMessage(i: Int): String{
        return  when(i){
            authFlg.NO_SYNC.id -> {
                CommonUtils.getString(R.string.sch_dialog_error_auth_info_delete_failed)
            }
            authFlg.SYNC.id -> {
                CommonUtils.getString(R.string.sch_dialog_error_sync_external_calendar)
            }
            authFlg.INVISIBLE.id -> {
                CommonUtils.getString(R.string.sch_dialog_error_unsync_external_calendar)
            }
            else -> {
                LogUtils.e("authFlgが不正：$i")
                ""
            }
        }
    }

    /**
     * スイッチ状態(トグルのオンオフ)を設定
     * @param switchObj: 対象のスイッチ
     * @param flg: スイッチの状態(1：ON、その以外：OFF)
     */
    internal fun setSwitchChecked(switchObj: Switch, flg: Int, listener: CompoundButton.OnCheckedChangeListener) {
        // Detaching the listener while isChecked is set keeps programmatic changes from reaching
        // onCheckedChange and sending another request.
        LogUtils.d("start")
        try {
            // カスタムリスナーを一時リリース
            switchObj.setOnCheckedChangeListener(null)
            // スイッチ状態を設定
            switchObj.isChecked = flg == 1
            // カスタムリスナーを再設定
            switchObj.setOnCheckedChangeListener(listener)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 外部カレンダー連携設定の設置
     */
    internal fun setViewSyncSetting(): Boolean {
        // Loads each service's status, capture calendar id and user id from the settings table,
        // then updates visibility and switch state. It returns false on any exception, so
        // onViewCreated can show the shutdown dialog.
        LogUtils.d("start")
        try {
            RealmFactory.getRealm().use { realm ->
                // データの取得
                val settingsDao = TSettingsDao(realm)
                googleCalendarStatus = settingsDao.getSettingsGoogleSyncStatus()
                googleCalendarId = settingsDao.selSettingDataAll().getLong("sync_google_capture_calendar")
                googleUserId = settingsDao.getSettingsGoogleUserId()
                outlookCalendarStatus = settingsDao.getSettingsOutlookSyncStatus()
                outlookCalendarId = settingsDao.selSettingDataAll().getLong("sync_outlook_capture_calendar")
                outlookUserId = settingsDao.getSettingsOutlookUserId()
                // 確認用ログ
                LogUtils.d("表示状況を更新" + settingsDao.selSettingDataAll())
            }

            // Googleカレンダー連携設定
            if (googleCalendarStatus == 0){
                // Status 0 means there is no linked account, so the whole Google row is hidden and
                // its switch is left as it is.
                binding.settingGoogleCalendarInfo.visibility = View.GONE
            }else{
                binding.settingGoogleCalendarInfo.visibility = View.VISIBLE
                setSwitchChecked(binding.switchLinkGoogle,googleCalendarStatus,onCheckedChange)
                // Status 1 shows the ON label; any other non-zero value, such as 2 after turning
                // sync off, shows the OFF label.
                if(googleCalendarStatus == 1){
                    binding.googleCalendarLabelOn.visibility = View.VISIBLE
                    binding.googleCalendarLabelOff.visibility = View.GONE
                }else{
                    binding.googleCalendarLabelOn.visibility = View.GONE
                    binding.googleCalendarLabelOff.visibility = View.VISIBLE
                }
                binding.googleCalendarLabelUsername.text = googleUserId.toString()
            }

            // Outlookカレンダー連携設定
            if (outlookCalendarStatus == 0){
                // Outlook uses the same status rules as Google.
                binding.settingOutlookCalendarInfo.visibility = View.GONE
            }else{
                binding.settingOutlookCalendarInfo.visibility = View.VISIBLE
                setSwitchChecked(binding.switchLinkOutlook,outlookCalendarStatus,onCheckedChange)
                if(outlookCalendarStatus == 1){
                    binding.outlookCalendarLabelOn.visibility = View.VISIBLE
                    binding.outlookCalendarLabelOff.visibility = View.GONE
                }else{
                    binding.outlookCalendarLabelOff.visibility = View.VISIBLE
                    binding.outlookCalendarLabelOn.visibility = View.GONE
                }
                binding.outlookCalendarLabelUsername.text = outlookUserId.toString()
            }
            return true
        } catch (e: Exception) {
            LogUtils.e(e)
            return false
        }
    }
    
    /**
     * OnClickListenerをbindViewに登録する
     */
    private fun setEventListener() {
        // Called on every resume; setting the same listeners again replaces the earlier ones.
        println("setEventListener")
        binding.header.headerLeftArrowBtn.setSafeClickListener(onClickHeaderListener)
        binding.recyclebinOutlook.setSafeClickListener(onClickOutlookRecycleBin)
        binding.recyclebinGoogle.setSafeClickListener(onClickGoogleRecycleBin)
        // The add button takes onClickView directly, and that listener applies singleTapCheck
        // itself.
        binding.settingsAddExternalCalendar.setOnClickListener(onClickView)
        binding.switchLinkGoogle.setOnCheckedChangeListener(onCheckedChange)
        binding.switchLinkOutlook.setOnCheckedChangeListener(onCheckedChange)
    }
    
    /**
     * ヘッダーの設定
     */
    private fun settingHeader() {
        try {
            // Of the header buttons, only the left arrow stays visible; it is wired in
            // setEventListener.
            binding.header.headerTitle.text = CommonUtils.getString(R.string.sch_link_external_calendar_title)
            binding.header.headerRightBtn.visibility = View.GONE
            binding.header.headerLeftCancelBtn.visibility = View.GONE
        } catch (e: Exception) {
            // エラー処理
            LogUtils.e(e)
        }
    }

    /**
     * 取り込み先カレンダーを取得
     */
    private fun setCapturedCalendars() {
        LogUtils.d("start")
        try {
            // The ids are loaded before any request can run, so sendAuthCode writes back the
            // stored capture calendars.
            RealmFactory.getRealm().use { realm ->
                // データの取得
                val tSettingsDao = TSettingsDao(realm)
                val rs = tSettingsDao.selSettingDataAll()
                googleCalendarId = rs.getLong("sync_google_capture_calendar")
                outlookCalendarId = rs.getLong("sync_outlook_capture_calendar")
            }
        } catch (e: Exception) {
            // エラー処理
            LogUtils.e(e)
        }
    }
    
    /**
     * 同期する期間（過去3ヶ月から先4ヶ月まで）を取得する
     * @return Pair<String, String> yyyyMM010000
     */
    private fun getDateRange(): Pair<String, String> {
        // Adding months to a Calendar rolls the year, so three months back from a January lands in
        // an October of the previous year.
        LogUtils.d("start")
        // 現在より3ヶ月前の予定
        val startDate = (Calendar.getInstance().clone() as Calendar).apply {
            add(Calendar.MONTH, -3)
        }
        // 現在より4ヶ月後の予定
        val endDate = (Calendar.getInstance().clone() as Calendar).apply {
            add(Calendar.MONTH, 4)
        }
        val startDateYMD000000 = DateUtils.convertCalendarToStr(startDate, "yyyyMM010000")
        val endDateYMD000000 = DateUtils.convertCalendarToStr(endDate, "yyyyMM010000")
        return Pair(startDateYMD000000, endDateYMD000000)
    }
    
    /**
     * 2度押し防止
     * @param buttonView: Switch スイッチボタンオブジェクト
     * @param isChecked: Boolean スイッチ状態
     * @return Boolean true: 既にクリックされた
     */
    private fun singleTapCheck(buttonView: CompoundButton? = null, isChecked: Boolean? = null): Boolean {
        // While blocked, a switch tap is reverted by setting the opposite value, and the call
        // reports a repeated tap.
        if (!isClickable) {
            if (buttonView != null && isChecked != null) {
                buttonView.isChecked = !isChecked
            }
            return true
        }
        // The first tap is accepted and blocks further taps until the main-thread handler
        // re-enables them after CLICK_DELAY_TIME.
        isClickable = false
        Handler(Looper.getMainLooper()).postDelayed({
            isClickable = true
        }, CLICK_DELAY_TIME)
        return false
    }
    
    /*
     * 一つ前画面に遷移する
     */
    private fun goToPrevFragment() {
        // As a child screen it pops the parent's child back stack; otherwise it uses close().
        if (isDialogFragment) {
            this@SettingsLinkExternalCalendar.parentFragment?.childFragmentManager?.popBackStack()
        } else {
            close()
        }
    }

    /**
     * Leaves the screen only after a plan read. readPlanCallback navigates back on success or
     * failure, while the trailing lambda, which logs a plan DB update failure, offers a
     * NO_SAVE_GOTO dialog whose OK leaves the screen.
     */
    private fun selfDestroy() {
        // 「ローディング画像を表示」
        showProgress(CommonUtils.getString(R.string.sch_dialog_end_processing))
        val planService = PlanService()
        planService.asyncCallApiReadPlan(
            CommonUtils.userId,
            mRequestParamDate,
            SYNC_ADD_DATE,
            readPlanCallback
        ) {
            LogUtils.d("予定DB更新失敗")
            closeProgress()
            showAlertDialog(
                NO_SAVE_GOTO,
                AlertDialogFragment.DialogMode.OK_CANCEL,
                CommonUtils.getString(R.string.sch_dialog_title_error),
                CommonUtils.getString(
                    R.string.sch_dialog_error_end_process_failed_external_calendar
                )
            )
        }
    }

    /**
     * メンバー出発地同期
     */
    internal fun syncDeparture(){
        // Runs after each successful SDK result; syncDepartureCallback closes the progress that
        // sendAuthCode left open.
        val planService = PlanService()
        planService.asyncCallApiSyncDeparture(
            CommonUtils.userId,
            mRequestParamDate,
            syncDepartureCallback
        )
    }

    override fun onActivityResultFromServiceManager(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {
        var result = false
        // Googleサインインの結果
        if (requestCode == OAuthGoogleBySignIn.REQUEST_AUTHORIZATION_GOOGLE) {
            try {
                oAuthGoogleBySignIn!!.viewOAuthSignInForResult(resultCode, data)
                val code = oAuthGoogleBySignIn!!.authCode
                sendAuthCode(PlanService.MODE_GOOGLE, code?:"", AUTH_SYNC)
                result = true
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
        return result
    }
}
