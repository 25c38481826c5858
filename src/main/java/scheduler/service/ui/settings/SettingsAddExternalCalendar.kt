/*
 * Drives a screen where the user links a Google or Outlook calendar account, then pushes that link
 * to the server and the SDK. A tap on a provider icon first checks the locally stored sync status.
 * If the provider is not linked yet, it starts Google sign-in, which reports back through
 * onActivityResultFromServiceManager, or opens the Outlook sign-in page, whose code arrives
 * through getValue. Both paths end in sendAuthCode, which runs a strict chain: save the capture
 * calendar setting, call the SDK, re-read the settings, sync departures, then leave the screen.
 * One progress dialog stays open across that whole chain, and every failure branch closes it. The
 * capture calendar IDs must already be loaded from Realm, which onViewCreated does, before any tap
 * can reach sendAuthCode.
 */
package scheduler.service.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent

import okhttp3.Response

import org.json.JSONObject

import java.util.Calendar

import scheduler.service.R
import scheduler.service.SDKManager
import scheduler.service.authentication.OAuthGoogleBySignIn
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.dialog.SelectDialogFragment
import scheduler.service.httpService.HttpServiceManager
import scheduler.service.httpService.PlanService
import scheduler.service.httpService.SettingService
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.schedulerConst.CommonConst
import scheduler.service.schedulerConst.DialogConst
import scheduler.service.ui.setSafeClickListener
import scheduler.service.ui.base.BaseFragment
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils

/**
 * Receives the Outlook sign-in callback through getValue, which the SelectDialogInterface contract
 * supplies.
 */
class SettingsAddExternalCalendar : BaseFragment(),
    SelectDialogFragment.SelectDialogInterface {

    companion object {
        private const val NO_ACTION = -1
        private const val BUNDLE_KEY_IS_DIALOG = "isDialog"
        private const val BUNDLE_KEY_DESTROY = "destroy"
        /**
         * Held in the companion, so one value is shared by every instance; in this class it is
         * only read, by sendAuthCode2, as the capture calendar ID for both providers.
         */
        private var selectedCalendarId = 0L
        /**
         * These two flags are sent as auth_flg to the SDK, and they also choose the progress
         * message and the SDK failure message.
         */
        private const val AUTH_ASYNC = 0
        private const val AUTH_SYNC = 1
        /**
         * Length in milliseconds of the window after an accepted tap during which singleTapCheck
         * rejects further taps.
         */
        private const val CLICK_DELAY_TIME = 300L
        /**
         * Name of the query parameter that getValue reads from the Outlook callback URI to obtain
         * the authorization code.
         */
        private const val QUERY_CODE = "code"

        /**
         * The isDialogFragment flag travels in the arguments bundle and is read back in
         * onCreateView; it decides whether goToPrevFragment pops the parent's child back stack or
         * calls close().
         */
        fun newInstance(
                target: BaseFragment,
                requestCode: Int,
                isDialogFragment: Boolean = false
        ): SettingsAddExternalCalendar {
            val fragment = SettingsAddExternalCalendar()
            fragment.setTargetFragment(target, requestCode)

            val bundle = Bundle()
            bundle.putBoolean(BUNDLE_KEY_IS_DIALOG, isDialogFragment)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Both dates are overwritten on every sendAuthCode call from getDateRange and keep the
     * yyyyMM010000 form.
     */
    private var endDate: String? = null
    private var startDate: String? = null
    private var isDialogFragment: Boolean = false
    private var oAuthGoogleBySignIn: OAuthGoogleBySignIn? = null
    private var mUri: Uri? = null
    private var backOutlookFlg = false
    /**
     * Set to false by singleTapCheck and set back to true by a main-thread callback
     * CLICK_DELAY_TIME later.
     */
    private var isClickable: Boolean = true
    /**
     * Loaded by setCapturedCalendars and posted unchanged to the server in sendAuthCode; each
     * stays 0 if its Realm read fails.
     */
    private var googleCalendarId = 0L
    private var outlookCalendarId = 0L
    /**
     * Fixed when the fragment is constructed, so the departure sync uses the fragment's creation
     * time, not the time of the sync.
     */
    var mRequestParamDate: Calendar = Calendar.getInstance()

    /**
     * オンクリックリスナー。
     * サインインボタンが押下された時の処理。
     */
    private val onClickView = View.OnClickListener {
        try {
            // Both icons share one debounce window, so a Google tap followed within 300 ms by an
            // Outlook tap is ignored.
            if (singleTapCheck()) return@OnClickListener

            // If the tapped view is neither icon, itemId stays empty but the analytics event below
            // is still sent.
            var itemId = ""
            when (it.id) {
                R.id.icon_add_google_calendar -> {
                    itemId = "Google"
                    // すでにGoogle APIと連携している場合はエラーとする。
                    RealmFactory.getRealm().use { realm ->
                        if (TSettingsDao(realm).getSettingsGoogleSyncStatus() != 0) {
                            // A nonzero status means Google is already linked, so a second
                            // registration is refused with an OK-only dialog.
                            showAlertDialog(
                                NO_ACTION,
                                AlertDialogFragment.DialogMode.OK_ONLY,
                                CommonUtils.getString(R.string.sch_dialog_title_error),
                                CommonUtils.getString(R.string.sch_dialog_error_double_registration_new_account)
                            )
                        } else {
                            // The sign-in result comes back through
                            // onActivityResultFromServiceManager; the !! throws if onViewCreated
                            // failed to create the helper, and the catch below logs that case.
                            oAuthGoogleBySignIn!!.viewOAuthSignIn()
                        }
                    }
                }
                R.id.icon_add_outlook_calendar -> {
                    itemId = "Outlook"
                    // すでにOutlookと連携している場合はエラーとする。
                    RealmFactory.getRealm().use { realm ->
                        if (TSettingsDao(realm).getSettingsOutlookSyncStatus() != 0) {
                            showAlertDialog(
                                NO_ACTION,
                                AlertDialogFragment.DialogMode.OK_ONLY,
                                CommonUtils.getString(R.string.sch_dialog_title_error),
                                CommonUtils.getString(R.string.sch_dialog_error_double_registration_new_account)
                            )
                        } else {
                            // The authorization code from this page is not returned here; it
                            // reaches getValue under the category tcscheduler.
                            CustomTabsIntent.Builder()
                                .build()
                                .apply {
                                    // Assigning the flags replaces any flags the builder set;
                                    // FLAG_ACTIVITY_NO_HISTORY keeps the login page off the back
                                    // stack once the user leaves it.
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                                }
                                .launchUrl(
                                    requireContext(),
                                    Uri.parse(
                                        "https://login.microsoftonline.com/common/oauth2/v2.0/authorize?client_id=YOUR_CLIENT_ID&token_uri=https://login.microsoftonline.com/common/oauth2/v2.0/token&response_mode=query&client_secret=YOUR_CLIENT_SECRET&redirect_uri=tcscheduler://oauth2/callback&response_type=code&scope=https://graph.microsoft.com/Calendars.Read%20offline_access%20User.Read&option_param=&prompt=login"
                                    )
                                )
                        }
                    }
                }
            }
            // Logged after either branch, including when the duplicate-link dialog was shown, so
            // an event records a tap, not a completed link.
            LogUtils.sendLogInfo(
                "add_account",
                null,
                mapOf(
                    "content_type" to "カレンダー",
                    "item_id" to itemId,
                    "feature" to "スケジューラ"
                )
            )
        } catch (e: Exception) {
            // Any exception, including the !! failure above, is logged and swallowed; the debounce
            // still expires on its own.
            LogUtils.e(e)
        }
    }

    /**
     * オンクリックリスナー。
     * ヘッダーの戻る押下された時の処理。
     */
    private val onClickHeaderListener = View.OnClickListener {
        try {
            LogUtils.d("start")
            // The header back arrow and the device back key both route through goToPrevFragment,
            // so they behave the same in dialog and full-screen use.
            goToPrevFragment()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 出発地同期コールバック。
     */
    private val syncDepartureCallback = object : HttpServiceManager.AsyncCallback {

        /** 失敗コールバック。 */
        override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
            LogUtils.d("出発地同期失敗")
            // Closes the progress dialog that sendAuthCode opened and that stayed open through the
            // whole chain.
            closeProgress()
            LogUtils.d("出発地同期失敗 resultCode $resultCode")
            val status = response?.code
            // A null response, for example a network failure, gives a null status and falls to the
            // last branch; a status of 500 gets the server-error text, while 401 and every other
            // status get the auth-failure text.
            if (status == 500) {
                // エラーダイアログ
                showApiFailedDialog(
                        DialogConst.DialogType.NO_ACTION.id,
                        resultCode,
                        CommonUtils.getString(R.string.sch_error_status_500)
                )
            } else if (status != null && status == 401) {
                showApiFailedDialog(
                    DialogConst.DialogType.NO_ACTION.id,
                    resultCode,
                    CommonUtils.getString(R.string.sch_dialog_error_auth_new_account))
            } else {
                showApiFailedDialog(
                    DialogConst.DialogType.NO_ACTION.id,
                    resultCode,
                    CommonUtils.getString(R.string.sch_dialog_error_auth_new_account))
            }
        }

        /** 成功コールバック。 */
        override fun onSuccess(response: Response, content: String) {
            LogUtils.d("出発地同期成功")
            try {
                // Success is the last step of the chain: the progress dialog closes and the screen
                // is left.
                closeProgress()
                goToPrevFragment()
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * 画面生成メソッド。
     * @param savedInstanceState 画面に保持するクラスを格納するインスタンス
     * @return view　　返す画面の中身。
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        LogUtils.d("start")

        LogUtils.sendLogInfo(
            "screen_view",
            Pair("新規アカウント追加", "scheduler_AccountRegister")
        )

        // Without arguments, isDialogFragment keeps its default of false and the screen closes
        // with close().
        arguments?.let {
            isDialogFragment = it.getBoolean(BUNDLE_KEY_IS_DIALOG)
        }
        return inflater?.inflate(R.layout.sch_fragment_add_external_calendar, container, false)
    }

    /**
     * 画面生成メソッド。
     * <br>画面構築が完了された時に呼ばれるメソッド。
     * <br>ViewのIDを用いてオブジェクトを取得してインスタンス変数に格納する。
     * <br> インスタンス変数を用いて描画
     * @param view ↑のメソッドで作られた画面
     * @param savedInstanceState 保持するプロパティ
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        LogUtils.d("start")

        try {
            // The helper needs the hosting activity and must exist before a tap or an activity
            // result uses it; if this line throws, initView is skipped as well.
            oAuthGoogleBySignIn = OAuthGoogleBySignIn(requireActivity())
            initView()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    override fun onFragmentResume() {

        super.onFragmentResume()

        LogUtils.d("start")
    }

    /**
     * [BaseFragment.onActivityResultFromServiceManager]
     */
    override fun onActivityResultFromServiceManager(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ): Boolean {

        // Only request code 20 is handled; returning false for any other code leaves that result
        // to other handlers.
        if (requestCode != 20) {
            return false
        }

        try {

            LogUtils.d("Activity結果コード$resultCode")

            // サインイン画面で戻るを押されたときの判定
            oAuthGoogleBySignIn!!.viewOAuthSignInForResult(resultCode, data)
            // viewOAuthSignInForResult must run first, because it fills in isCanceled and
            // authCode. A cancel is treated as handled, with no dialog.
            if (oAuthGoogleBySignIn!!.isCanceled) {
                //googleサインインの場合
                return true
            }
            // 認可コードが空の場合エラー
            if (oAuthGoogleBySignIn!!.authCode == null) {
                // No progress dialog is open yet at this point, so only the error dialog is shown.
                showApiFailedDialog(
                    NO_ACTION,
                    CommonConst.API_CODE_ERROR_SERVER,
                    CommonUtils.getString(R.string.sch_dialog_error_auth_new_account)
                )
                return true
            }

            // Google links always run in the synchronous mode here, so the syncing progress text
            // is shown.
            sendAuthCode(PlanService.MODE_GOOGLE, oAuthGoogleBySignIn!!.authCode, AUTH_SYNC)
        } catch (e: Exception) {
            LogUtils.e(e)
            // After an exception, the result is reported as unhandled.
            return false
        }

        return true
    }

    /**
     * [onPause]
     */
    override fun onPause() {
        super.onPause()
        LogUtils.d("start")
    }

    /**
     * [onSaveInstanceState]
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(BUNDLE_KEY_DESTROY, true)
    }

    /**
     * 値受信処理。Outlookからのコールバックの認証コードを送信する
     * @param category [String]
     * @param param [Bundle] キーとバリュ―を持つ
     */
    override fun getValue(category: String, param: Bundle) {
        Log.d("TEST", "SettingsAddExternalCalendar getValue()")

        // Categories other than tcscheduler are ignored.
        when(category) {
            "tcscheduler" -> {
                if (param.getString("tcscheduler") != null) {
                    // getQueryParameter returns null when the callback has no code parameter;
                    // sendAuthCode then shows the auth error.
                    sendAuthCode(PlanService.MODE_OUTLOOK, Uri.parse(param.getString("tcscheduler")).getQueryParameter(QUERY_CODE), AUTH_SYNC)
                } else {
                    showAlertDialog(
                        NO_ACTION,
                        AlertDialogFragment.DialogMode.OK_ONLY,
                        CommonUtils.getString(R.string.sch_dialog_title_error),
                        CommonUtils.getString(R.string.sch_dialog_error_auth_new_account)
                    )
                }
            }
        }
    }

    /**
     * [BaseFragment.onNewIntentFromServiceManager]
     */
    override fun onNewIntentFromServiceManager(intent: Intent?): Boolean {
        LogUtils.d("start")
        // Every new intent is reported as consumed, with no other action.
        return true
    }

    /**
     * オーバーライドメソッド。
     * <br>バックキーが押されたときの処理。
     */
    override fun onBackKeyClick() {
        try {
            goToPrevFragment()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 画面初期化。
     */
    private fun initView() {
        LogUtils.d("start")
        try {
            // Loads the calendar IDs before the listeners are attached, so no tap can reach
            // sendAuthCode before the IDs are read.
            setCapturedCalendars()
            setEventListener()
            //ヘッダー設定
            settingHeader()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Realmから取り込みカレンダーIDを読み出す
     */
    private fun setCapturedCalendars() {
        LogUtils.d("start")
        try {
            // The use block closes the Realm instance even if a read throws.
            RealmFactory.getRealm().use { realm ->
                // googleカレンダーIDの取得
                val json = TSettingsDao(realm).selSettingDataAll()
                // getLong throws if the key is missing. Because the two reads share one try, a
                // missing Google key also leaves outlookCalendarId unread and still 0.
                googleCalendarId = json.getLong("sync_google_capture_calendar")
                // outlookカレンダーIDの取得
                outlookCalendarId = json.getLong("sync_outlook_capture_calendar")
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * リスナーセット処理。
     */
    private fun setEventListener() {
        // If the view is already gone, no listeners are attached and the icons do nothing.
        getView()?.apply {
            // ヘッダー
            val headerLeftArrowBtn = findViewById<View>(R.id.header_left_arrow_btn)
            // The header uses setSafeClickListener, while the two icons use plain listeners and
            // rely on singleTapCheck inside onClickView for debouncing.
            headerLeftArrowBtn.setSafeClickListener(onClickHeaderListener)

            val addGoogleIcon = findViewById<ImageView>(R.id.icon_add_google_calendar)
            addGoogleIcon.setOnClickListener(onClickView)
            val addOutlookIcon = findViewById<ImageView>(R.id.icon_add_outlook_calendar)
            addOutlookIcon.setOnClickListener(onClickView)
        }
    }

    /**
     * ヘッダーを設定する。
     */
    private fun settingHeader() {
        getView()?.apply {
            try {
                // タイトル設定
                findViewById<TextView>(R.id.header_title)
                    .text = CommonUtils.getString(R.string.sch_add_external_calendar_title)

                // 右ボタンとキャンセルボタンを非表示にする
                findViewById<Button>(R.id.header_right_btn)
                    .visibility = View.GONE

                findViewById<Button>(R.id.header_left_cancel_btn)
                    .visibility = View.GONE
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

    }

    /**
     * 認証コードをSDKへ送信する
     * mode:0=Google、1=Outlook、code:認証コード
     */
    private fun sendAuthCode(mode: Int, code: String?, authFlg: Int) {
        LogUtils.d("start")
        try {

            // Any authFlg other than the two constants shows no progress dialog, though later
            // steps still call closeProgress.
            when(authFlg) {
                // 同期実行の場合
                AUTH_SYNC -> showProgress(CommonUtils.getString(R.string.sch_dialog_syncing))
                // 非同期実行の場合
                AUTH_ASYNC -> showProgress(CommonUtils.getString(R.string.sch_del_authenticate_progress_message))
            }
            // The progress dialog was opened just above, so it must be closed before the error
            // dialog appears.
            if (code == null) {
                closeProgress()
                showApiFailedDialog(
                    NO_ACTION,
                    CommonConst.API_CODE_ERROR_SERVER,
                    CommonUtils.getString(R.string.sch_dialog_error_auth_new_account)
                )
                return
            }

            // The range runs from the first day of three months ago to the first day of four
            // months ahead; see getDateRange.
            val (first, second) = getDateRange()
            startDate = first
            endDate = second

            // linkedMapOf keeps the insertion order of the keys. The !! operators cannot fail,
            // because both dates were just assigned from a non-null Pair.
            val sdkRequest = linkedMapOf<String, Any?>(
                "member_id" to CommonUtils.userId,
                "auth_code" to code,
                "startdatetime" to startDate!!,
                "enddatetime" to endDate!!,
                "auth_flg" to authFlg,
            )

            // The SDK expects the request nested under the single key sdk_request.
            val sdkParam = linkedMapOf<String, Any?>(
                "sdk_request" to sdkRequest
            )

            var settingJson = JSONObject()
            // For any mode other than the two constants, no request is sent and no callback ever
            // closes the progress dialog.
            when (mode) {
                // googleだった場合
                PlanService.MODE_GOOGLE -> {
                    // 取り込みカレンダーIDを設定する
                    settingJson.put("sync_google_capture_calendar", googleCalendarId)

                    // The capture calendar setting must be saved before the SDK authentication
                    // starts; on failure, the chain stops here with an auth error.
                    SettingService().sendSettingInfo(settingJson, object: HttpServiceManager.AsyncCallback {
                        override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                            closeProgress()
                            showApiFailedDialog(
                                DialogConst.DialogType.NO_ACTION.id,
                                resultCode,
                                CommonUtils.getString(R.string.sch_dialog_error_auth_new_account)
                            )
                        }

                        override fun onSuccess(response: Response, content: String) {
                            callSDKSyncCalender("google_calendar_authenticate", sdkParam, authFlg)
                        }
                    })

                }
                // outlookだった場合
                PlanService.MODE_OUTLOOK -> {
                    // 取り込みカレンダーIDを設定する
                    settingJson.put("sync_outlook_capture_calendar", outlookCalendarId)
                    SettingService().sendSettingInfo(settingJson, object: HttpServiceManager.AsyncCallback {
                        override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                            closeProgress()
                            showApiFailedDialog(
                                DialogConst.DialogType.NO_ACTION.id,
                                resultCode,
                                CommonUtils.getString(R.string.sch_dialog_error_auth_new_account)
                            )
                        }
                        override fun onSuccess(response: Response, content: String) {
                            callSDKSyncCalender("outlook_calendar_authenticate", sdkParam, authFlg)
                        }
                    })
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            // Closes the progress dialog opened above if anything in the synchronous part throws,
            // for example a failure while building the date range.
            closeProgress()
        }
    }

    /**
     * Follows the same chain as sendAuthCode, except that the SDK request also carries version_flg
     * = 1, and both providers store the shared selectedCalendarId instead of their own loaded IDs.
     */
    private fun sendAuthCode2(mode: Int, code: String?, authFlg: Int) {
        LogUtils.d("start")

        try {

            when(authFlg) {
                // 同期実行の場合
                AUTH_SYNC -> showProgress(CommonUtils.getString(R.string.sch_dialog_syncing))
                // 非同期実行の場合
                AUTH_ASYNC -> showProgress(CommonUtils.getString(R.string.sch_del_authenticate_progress_message))
            }
            if (code == null) {
                closeProgress()
                showApiFailedDialog(
                    NO_ACTION,
                    CommonConst.API_CODE_ERROR_SERVER,
                    CommonUtils.getString(R.string.sch_dialog_error_auth_new_account)
                )
                return
            }

            val (first, second) = getDateRange()
            startDate = first
            endDate = second

            // sdk_requestのJSON
            val sdkRequest = linkedMapOf<String, Any?>(
                "member_id" to CommonUtils.userId,
                "auth_code" to code,
                "startdatetime" to startDate!!,
                "enddatetime" to endDate!!,
                "auth_flg" to authFlg,
                "version_flg" to 1
            )
            // sdk_requestをmapにラッピングする
            val sdkParam = linkedMapOf<String, Any?>("sdk_request" to sdkRequest)

            var settingJson = JSONObject()
            when (mode) {
                // googleだった場合
                PlanService.MODE_GOOGLE -> {
                    // 取り込みカレンダーIDを設定する
                    settingJson.put("sync_google_capture_calendar", selectedCalendarId)

                    SettingService().sendSettingInfo(settingJson, object: HttpServiceManager.AsyncCallback {
                        override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                            closeProgress()
                            showApiFailedDialog(
                                DialogConst.DialogType.NO_ACTION.id,
                                resultCode,
                                CommonUtils.getString(R.string.sch_dialog_error_auth_new_account)
                            )
                        }

                        override fun onSuccess(response: Response, content: String) {
                            callSDKSyncCalender("google_calendar_authenticate", sdkParam, authFlg)
                        }
                    })

                }
                // outlookだった場合
                PlanService.MODE_OUTLOOK -> {
                    // 取り込みカレンダーIDを設定する
                    settingJson.put("sync_outlook_capture_calendar", selectedCalendarId)
                    SettingService().sendSettingInfo(settingJson, object: HttpServiceManager.AsyncCallback {
                        override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                            closeProgress()
                            showApiFailedDialog(
                                DialogConst.DialogType.NO_ACTION.id,
                                resultCode,
                                CommonUtils.getString(R.string.sch_dialog_error_auth_new_account)
                            )
                        }
                        override fun onSuccess(response: Response, content: String) {
                            callSDKSyncCalender("outlook_calendar_authenticate", sdkParam, authFlg)
                        }
                    })
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            closeProgress()
        }
    }

    /**
     * SDK同期処理後の共通処理
     */
    private fun callSDKSyncCalender(flutterChannelName: String?, param: Map<String, Any?>, authFlg: Int) {

        // On SDK success, the settings are fetched again and, only if that fetch succeeds,
        // departures are synced; the progress dialog stays open until syncDepartureCallback or a
        // failure branch closes it.
        SDKManager.callSdk(flutterChannelName, param, object : SDKManager.SdkResult {
            override fun onCallSDKSuccess(result: HashMap<*, *>) {
                // The SDK result map is not read; success alone moves the chain on to this
                // request.
                SettingService().getSettingInfo(object: HttpServiceManager.AsyncCallback {
                    override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
                        LogUtils.d("設定取得失敗")
                        closeProgress()
                        showApiFailedDialog(
                            DialogConst.DialogType.NO_ACTION.id,
                            resultCode,
                            CommonUtils.getString(R.string.sch_dialog_error_auth_new_account)
                        )
                    }
                    override fun onSuccess(response: Response, content: String) {
                        LogUtils.d("設定取得成功")
                        // 出発地同期
                        syncDeparture()
                    }
                })
            }
            override fun onCallSDKFailure(responseCode: String?) {
                LogUtils.d("同期認証失敗")
                try {
                    closeProgress()
                    var dialogMsg = ""
                    // The response code is compared as the text "500"; any other code gets a
                    // message chosen by authFlg. With an unknown authFlg the message stays empty.
                    if (responseCode == "500") {
                        LogUtils.d("responseCode $responseCode")
                        dialogMsg = CommonUtils.getString(R.string.sch_error_status_500)
                    } else {
                        when (authFlg) {
                            AUTH_SYNC -> {
                                dialogMsg = CommonUtils.getString(R.string.sch_dialog_error_auth_new_account)
                            }
                            AUTH_ASYNC -> {
                                dialogMsg = CommonUtils.getString(R.string.sch_dialog_error_unsync_external_calendar)
                            }
                        }

                    }
                    showApiFailedDialog(NO_ACTION, CommonConst.API_CODE_ERROR_SERVER, dialogMsg)
                } catch (e: Exception) {
                    LogUtils.e(e)
                }
            }
        })
    }

    /**
     * 出発地を同期する
     */
    internal fun syncDeparture() {
        // The outcome of this call arrives in syncDepartureCallback, which closes the progress
        // dialog and then either leaves the screen or shows an error.
        PlanService().asyncCallApiSyncDeparture(CommonUtils.userId, mRequestParamDate, syncDepartureCallback)
    }

    /** 開始日、終了日を月初で丸める。 */
    private fun getDateRange(): Pair<String, String> {
        LogUtils.d("start")
        // 開始日(現在から3ヶ月前の月初)の生成
        val startCalendar = Calendar.getInstance().clone() as Calendar
        // Calendar.add rolls over into the year: from January, minus 3 gives October of the
        // previous year. From May, the range is February to September.
        startCalendar.add(Calendar.MONTH, -3)
        // The pattern fixes the day as 01 and the time as 0000, so only the year and month come
        // from the calendar; for May, the start becomes the year followed by 02010000.
        val startDate = DateUtils.convertCalendarToStr(startCalendar, "yyyyMM010000")

        // 終了日(現在から4ヶ月後の月初)の生成
        val endCalendar = Calendar.getInstance().clone() as Calendar
        endCalendar.add(Calendar.MONTH, 4)
        val endDate = DateUtils.convertCalendarToStr(endCalendar, "yyyyMM010000")

        return Pair(startDate, endDate)
    }

    /**
     * 前画面に戻る。
     */
    private fun goToPrevFragment() {
        if (isDialogFragment) {
            // In dialog use, the parent's child back stack is popped; if there is no parent,
            // nothing happens.
            parentFragment?.childFragmentManager?.popBackStack()
        } else {
            close()
        }
    }

    /**
     * シングルタップのチェックをする.
     *
     * @param buttonView トグルボタンのインスタンス.
     * @param isChecked トグルボタンの状態.
     *
     * @return true: シングルタップエラー, false: シングルタップOK.
     */
    private fun singleTapCheck(buttonView: CompoundButton? = null, isChecked: Boolean? = null): Boolean {
        // While the window is closed, a toggle passed in is switched back to its state before the
        // tap, so a rejected tap leaves no visible change.
        if (!isClickable) {
            if (buttonView != null && isChecked != null) {
                buttonView.isChecked = !isChecked
            }
            return true
        }

        // Blocks every tap immediately; the main-thread callback below reopens taps after 300 ms,
        // whatever happens with the accepted tap.
        isClickable = false
        Handler(Looper.getMainLooper()).postDelayed({
            isClickable = true
        }, CLICK_DELAY_TIME)
        return false
    }
}
