/*
 * Edits the scheduler settings record: it loads the record from Realm into one JSONObject, fills
 * defaults for absent keys, shows each value as a row label, and writes every user change straight
 * back into that object. Selection rows open a SelectDialogFragment whose result returns through
 * onClickOk, routed by the clicked view's id. Switches and the departure rows write to the same
 * object, with the departure data arriving from the register-location screen through
 * PreferenceUtils. Only the back action uploads the object through SettingService; a successful
 * reply then stores it in Realm and closes the screen. The lateinit selection fields are set in
 * setSettingsText, which must run before any listener fires.
 */
package scheduler.service.ui.settings

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.setFragmentResultListener
import java.util.Calendar
import okhttp3.Response
import org.json.JSONObject
import scheduler.service.R
import scheduler.service.databinding.SchFragmentSettingsCalendarBinding
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.dialog.AlertDialogFragment.DialogMode
import scheduler.service.dialog.SelectDialogFragment
import scheduler.service.httpService.HttpServiceManager.AsyncCallback
import scheduler.service.httpService.SettingService
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TRouteDao
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.schedulerConst.CommonConst
import scheduler.service.schedulerConst.DialogConst.ClassName
import scheduler.service.schedulerConst.SettingsConst.AlertMove
import scheduler.service.schedulerConst.SettingsConst.AlertPlan
import scheduler.service.schedulerConst.SettingsConst.ArrivalTime
import scheduler.service.schedulerConst.SettingsConst.CalendarType
import scheduler.service.schedulerConst.SettingsConst.FontSize
import scheduler.service.schedulerConst.SettingsConst.ScheduleColor
import scheduler.service.schedulerConst.SettingsConst.SearchType
import scheduler.service.schedulerConst.SettingsConst.Stamp
import scheduler.service.schedulerConst.SettingsConst.StartWeek
import scheduler.service.ui.base.BaseFragment
import scheduler.service.ui.setSafeClickListener
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LocationServiceUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.PreferenceUtils
import scheduler.service.utils.SearchTypeData

/**
 * Implements both dialog callback interfaces so that selection results arrive in onClickOk and
 * onClickCancel, and alert button presses arrive in onDialogButtonClick. The fragment passes
 * itself as the target when it creates the selection dialog.
 */
class SettingsCalendarFragment : BaseFragment(),
    SelectDialogFragment.SelectDialogInterface,
    AlertDialogFragment.AlertDialogInterface {

    /**
     * Working copy of the whole settings record. Every change on screen is written here at once.
     * It reaches the server only in onClickBackButton and reaches Realm only after that upload
     * succeeds, in selfDestroy.
     */
    private var settingsData: JSONObject = JSONObject()
    private lateinit var binding: SchFragmentSettingsCalendarBinding
    /**
     * These selection fields are assigned in setSettingsText and reassigned in onClickOk.
     * onClickView reads their index to preselect the dialog, so a tap before they are set throws,
     * and the exception is caught and only logged.
     */
    private lateinit var calendarTypeEnum: CalendarType
    private lateinit var startWeekEnum: StartWeek
    private lateinit var fontSizeEnum: FontSize
    private lateinit var arrivalTimeEnum: ArrivalTime
    private lateinit var searchTypeEnum: SearchType
    private lateinit var alertPlanEnum: AlertPlan
    private lateinit var alertMoveEnum: AlertMove
    private lateinit var scheduleColor: ScheduleColor
    private lateinit var scheduleStamp: Stamp
    /**
     * Unlike the enum fields, the search type is built from a TRoute row read from Realm. Its
     * index is the dialog position, and its search_type is the value stored under search_type.
     */
    private lateinit var searchTypeData: SearchTypeData
    private var isPermission = false
    /**
     * Debounce flag shared by every button and switch. singleTapCheck clears it and restores it on
     * the main looper after CLICK_DELAY_TIME.
     */
    private var isClickable = true
    /**
     * True while a selection dialog opened from this screen is up. It is reset on OK, on Cancel
     * and in onPause, so taps cannot stack a second dialog on the first.
     */
    private var isShowing: Boolean = false
    /**
     * Mirrors the depart-at-start-time switch. It is written only by the switch listener.
     */
    private var isCheckedForDepartStartTime: Boolean = true

    /**
     * The header back arrow and the hardware back key both end in onClickBackButton, which saves
     * through the server before closing.
     */
    private val onClickHeaderListener = OnClickListener {
        LogUtils.d("start")
        try {
            onClickBackButton()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Runs two separate dispatches on the same view. The first handles the departure rows. The
     * second maps a selection row to a dialog and returns early for any other view.
     */
    private val onClickView = OnClickListener { view: View ->
        LogUtils.d("start")
        try {
            // Drops a tap that comes within CLICK_DELAY_TIME of the last accepted one.
            if (singleTapCheck()) {
                return@OnClickListener
            }

            // Three of the departure rows always open the register-location screen. The argument 3
            // is passed unchanged to goToRegisterLocation.
            when (view) {
                binding.defaultDepartureTitle -> goToRegisterLocation(settingsData, 3)
                binding.selectDefaultDeparture -> goToRegisterLocation(settingsData, 3)
                binding.defaultDeparture -> goToRegisterLocation(settingsData, 3)
                // The arrow works as a toggle. With no departure name stored it opens the location
                // screen. Otherwise it blanks name, lat, lng and address, clears the calc flag,
                // and redraws, which also swaps the arrow icon back.
                binding.selectDefaultDepartureArrowLayout -> {
                    if (settingsData.getString("departure_name") == null || settingsData.getString("departure_name").isEmpty()) {
                        goToRegisterLocation(settingsData, 3)
                    } else {
                        settingsData.put("departure_name", "")
                        settingsData.put("departure_lat", "")
                        settingsData.put("departure_lng", "")
                        settingsData.put("departure_address", "")
                        settingsData.put("departure_calc_latlng_flg", false)
                        setDepartureName(settingsData)
                    }
                }
            }

            // Picks the current selection of the tapped row as the dialog's starting index. For
            // example, tapping the font size row passes fontSizeEnum.index. Departure rows fall
            // into the else branch and leave here, so they never open a selection dialog.
            val dialogIndex: Int = when (view.id) {
                binding.settingsCalendarType.id -> calendarTypeEnum.index
                binding.settingsStartWeek.id -> startWeekEnum.index
                binding.settingsFontSize.id -> fontSizeEnum.index
                binding.arrivalTime.id -> arrivalTimeEnum.index
                binding.searchType.id -> searchTypeData.index.toInt()
                binding.ScheduleStartNotification.id -> alertPlanEnum.index
                binding.MoveStartTime.id -> alertMoveEnum.index
                binding.settingsScheduleColor.id -> scheduleColor.index
                binding.settingsScheduleStamp.id -> scheduleStamp.index
                else -> return@OnClickListener
            }

            // 選択ダイアログの二重表示を防ぐ
            if (!isShowing) {
                // view.id is passed as the dialog id and comes back as the id argument of
                // onClickOk, where it is compared against the same binding ids.
                SelectDialogFragment.newFragment(
                    this, view.id, dialogIndex, ClassName.ACTIVITY_SETTINGS, null
                ).apply {
                    // With the dialog not cancelable it can only end through its buttons, whose
                    // callbacks reset isShowing.
                    isCancelable = false
                    isShowing = true
                    show(this@SettingsCalendarFragment.parentFragmentManager, "selectDialog")
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }


    // スイッチ切替処理
    private val getOnCheckedChange =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            LogUtils.d("start")
            try {
                // When the debounce window is still open, singleTapCheck sets the switch back to
                // its previous state, and the change is not saved.
                if (singleTapCheck(buttonView, isChecked)) return@OnCheckedChangeListener

                when (buttonView.id) {
                    binding.switchPublicHoliday.id -> {
                        // Assigning the value the switch already holds does not call this listener
                        // again, because CompoundButton notifies only on an actual change.
                        binding.switchPublicHoliday.isChecked = isChecked
                        settingsData.put("public_holiday", isChecked)
                    }
                    // Turning this on makes the arrival-time row unclickable and greys its title,
                    // value and arrow; turning it off restores them. The same two branches appear
                    // in onViewCreated, so keep both copies in step.
                    binding.switchDepartStartTimeScheduler.id -> {
                        binding.switchDepartStartTimeScheduler.isChecked = isChecked
                        isCheckedForDepartStartTime = isChecked
                        settingsData.put("departure_at_start_time", isChecked)
                        if (isChecked) {
                            binding.arrivalTime.isClickable = false
                            binding.arrivalTimeTitle.setTextColor(CommonUtils.getColor(R.color.sch_color_externalLink))
                            binding.SelectArrivalTime.setTextColor(CommonUtils.getColor(R.color.sch_color_externalLink))
                            binding.iconArrowPlanNotice.setColorFilter(CommonUtils.getColor(R.color.sch_color_externalLink))
                        } else {
                            binding.arrivalTime.isClickable = true
                            binding.arrivalTimeTitle.setTextColor(CommonUtils.getColor(R.color.sch_color_Register_Schedule_Font_Color))
                            binding.SelectArrivalTime.setTextColor(CommonUtils.getColor(R.color.sch_color_Register_Schedule_Font_Color))
                            binding.iconArrowPlanNotice.setColorFilter(CommonUtils.getColor(R.color.sch_color_Register_Schedule_Font_Color))
                        }
                    }
                    else -> LogUtils.e("default case")
                }

            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }


    /**
     * Handles the reply to the settings upload started in onClickBackButton. On failure it shows
     * an error alert with UPDATE_ERROR_DIALOG_ID and hides the progress shown before the upload.
     * On success selfDestroy writes to Realm, closes the progress and closes the screen.
     */
    private val sendSettingServiceCallback = object : AsyncCallback {
        override fun onFailure(
            response: Response?,
            resultCode: String?,
            throwable: Throwable?
        ) {
            // Because this dialog uses UPDATE_ERROR_DIALOG_ID, its button press reaches
            // onDialogButtonClick, which closes the screen without saving.
            showApiFailedDialog(
                UPDATE_ERROR_DIALOG_ID,
                resultCode,
                CommonUtils.getString(R.string.sch_dialog_error_setting),
                DialogMode.OK_CANCEL
            )
            closeProgress()
        }

        override fun onSuccess(response: Response, content: String) {
            try {
                selfDestroy()
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }

    }

    /**
     * Sends the screen-view log and inflates the binding that every other method uses.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // ログ出力
        LogUtils.sendLogInfo(
            "screen_view",
            Pair("設定", "scheduler_Settings")
        )
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = SchFragmentSettingsCalendarBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Order matters here. First settingsData is loaded, then the arrival row is styled, then
     * setSettingsText fills defaults and the lateinit fields. Only after that are listeners
     * attached, so the switch values set in setSettingsText do not trigger the save listener. Then
     * the header is set up and the location result is awaited.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 例外処理(失敗時設定値が取れず)
        try {
            // use closes the Realm after the block. settingsData is a JSONObject, so it stays
            // valid after the close.
            RealmFactory.getRealm().use { realm ->
                // 設定データ取得
                settingsData = TSettingsDao(realm).selSettingDataAll()
                LogUtils.d("SettingDB = $settingsData")

                // 例外エラー
                if (settingsData.isNull("calendar_id")) {
                    showShutdownDialogue()
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            showShutdownDialogue()
            // Skips all view setup, because settingsData could not be loaded.
            return
        }

        try {
            // 予定開始時刻に出発の設定に応じた到着時刻項目の表示切替
            if (settingsData.optBoolean("departure_at_start_time", true)) {
                binding.arrivalTime.isClickable = false
                binding.arrivalTimeTitle.setTextColor(CommonUtils.getColor(R.color.sch_color_externalLink))
                binding.SelectArrivalTime.setTextColor(CommonUtils.getColor(R.color.sch_color_externalLink))
                binding.iconArrowPlanNotice.setColorFilter(CommonUtils.getColor(R.color.sch_color_externalLink))
            } else {
                binding.arrivalTime.isClickable = true
                binding.arrivalTimeTitle.setTextColor(CommonUtils.getColor(R.color.sch_color_Register_Schedule_Font_Color))
                binding.SelectArrivalTime.setTextColor(CommonUtils.getColor(R.color.sch_color_Register_Schedule_Font_Color))
                binding.iconArrowPlanNotice.setColorFilter(CommonUtils.getColor(R.color.sch_color_Register_Schedule_Font_Color))
            }

            // 項目初期設定
            setSettingsText()
            setEventListener()
            settingHeader()

            // 登録地画面からの結果受け取り
            setFragmentResultListener("request_key_register_location") { _, _ ->
                onRegisterLocationActivityResult()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            showShutdownDialogue()
        }
    }

    /**
     * Only the location request code is handled. It reads grantResult[0], so an empty result array
     * throws and the exception is only logged.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResult: IntArray
    ) {
        LogUtils.d("permissions : " + permissions.contentToString())
        LogUtils.d("grantResult : " + grantResult.contentToString())
        if (requestCode == CommonConst.REQUEST_CODE_LOCATION) {
            try {
                isPermission = true
                // If permission is denied, nothing happens beyond the log. If
                // LocationServiceUtils.isLocationInformationNotGPS() returns false, an alert with
                // LOCATION_INFORMATION appears, and its button opens the system location settings
                // in onDialogButtonClick. Otherwise a progress message is shown.
                if (grantResult[0] != PackageManager.PERMISSION_GRANTED) {
                    LogUtils.d("天気予報取得しない")

                } else if (!LocationServiceUtils.isLocationInformationNotGPS()) {
                    // GPS 機能 OFF
                    showAlertDialog(
                        CommonConst.LOCATION_INFORMATION,
                        DialogMode.OK_CANCEL,
                        CommonUtils.getString(R.string.sch_dialog_title_check),
                        CommonUtils.getString(R.string.sch_permission_use_location)
                    )
                } else {
                    showProgress(CommonUtils.getString(R.string.sch_weather_setting))
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /** 戻るボタン処理 */
    override fun onBackKeyClick() {
        LogUtils.d("start")
        try {
            onClickBackButton()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Builds the analytics payload for one setting. An empty value is replaced with a fixed
     * placeholder, so setting_value is never empty; for example, an empty departure_name is logged
     * as the placeholder.
     */
    private fun sendSchedulerSettingLog(item: String, value: String) {
        val info = mutableMapOf<String, String>()
        info["setting_type"] = "スケジューラ"
        info["setting_item"] = item
        info["setting_value"] = value.takeIf { it.isNotEmpty() } ?: "(値なし)"
        info["feature"] = "スケジューラ"
        LogUtils.sendLogInfo("scheduler_setting", null, info)
    }

    /**
     * Logs booleans as the strings ON or OFF.
     */
    private fun sendSchedulerSettingLog(item: String, value: Boolean) {
        sendSchedulerSettingLog(item, if (value) "ON" else "OFF")
    }

    /**
     * 戻るボタンクリック処理
     */
    private fun onClickBackButton() {
        // The progress shown here is closed by the upload callback, either in onFailure or in
        // selfDestroy. getInt, getBoolean and getString throw when a key is missing or has the
        // wrong type. Any exception stops the method before the upload, and the error is only
        // logged.
        LogUtils.d("start")
        try {
            // プログレス表示
            showProgress(CommonUtils.getString(R.string.sch_save_setting))
            val info = mutableMapOf<String, String>()
            info["content_type"] = "スケジューラ設定"
            info["item_id"] = "戻る"
            info["feature"] = "スケジューラ"
            LogUtils.sendLogInfo("select_content", null, info)

            sendSchedulerSettingLog(
                "起動時のカレンダー",
                CalendarType.getEnumById(settingsData.getInt("calendar_type")).getText()
            )
            sendSchedulerSettingLog(
                "開始曜日",
                StartWeek.getEnumById(settingsData.getInt("start_day_of_week")).getText()
            )
            sendSchedulerSettingLog("祝日表示",
                settingsData.getBoolean("public_holiday")
            )
            sendSchedulerSettingLog(
                "フォントサイズ",
                FontSize.getEnumById(settingsData.getInt("font_size")).getText()
            )
            val departureName = settingsData.getString("departure_name")
            sendSchedulerSettingLog("既定の出発地", departureName)
            val boolFlg = settingsData.getBoolean("departure_at_start_time")
            sendSchedulerSettingLog("予定開始時刻に出発", boolFlg)
            // Arrival time is logged only when depart-at-start-time is off, because only then can
            // the row be edited. arrival_time holds the enum index, not its id, so it is looked up
            // with getEnumByIndex.
            if (!boolFlg) {
                sendSchedulerSettingLog(
                    "到着時刻",
                    ArrivalTime.getEnumByIndex(settingsData.getInt("arrival_time")).getText()
                )
            }
            // The search type name comes from searchTypeData, which was read from TRoute, and not
            // from settingsData.
            sendSchedulerSettingLog(
                "探索種別",
                searchTypeData.search_type_name
            )
            sendSchedulerSettingLog(
                "予定開始通知",
                AlertPlan.getEnumById(settingsData.getInt("alert_plan_except_all_day")).getText()
            )
            sendSchedulerSettingLog(
                "移動開始通知",
                AlertMove.getEnumById(settingsData.getInt("alert_move")).getText()
            )
            sendSchedulerSettingLog(
                "予定の色",
                ScheduleColor.getEnumById(settingsData.getInt("color_type")).getText(),
            )
            sendSchedulerSettingLog(
                "カテゴリ",
                Stamp.getEnumById(settingsData.getInt("stamp_type")).getText(),
            )

            // 送信対象外の項目を削除
            settingsData.remove("sync_google_capture_calendar")
            settingsData.remove("sync_outlook_capture_calendar")
            settingsData.remove("sync_ios_capture_calendar")
            settingsData.remove("sync_google_status")
            settingsData.remove("sync_outlook_status")
            settingsData.remove("sync_ios_status")
            settingsData.remove("sync_google_user_id")
            settingsData.remove("sync_outlook_user_id")
            settingsData.remove("departure_type")

            // 設定サービス呼び出し
            SettingService().sendSettingInfo(
                settingsData,
                sendSettingServiceCallback
            )

        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    override fun onPause() {
        super.onPause()
        // Clears the guard in case the dialog was torn down with the screen, so a new dialog can
        // open after the screen comes back.
        isShowing = false
    }

    /**
     * Cancel leaves settingsData and the labels unchanged.
     */
    override fun onClickCancel(id: Int, dialog: Dialog?, ItemName: String, which: Int, time: Calendar?) {
        isShowing = false
    }

    /**
     * id is the view id passed when the dialog was created, and which is the chosen position. Each
     * branch turns the position into an enum with getEnumByIndex and stores that enum's id. For
     * example, position 2 in the start-week dialog stores StartWeek.getEnumByIndex(2).id under
     * start_day_of_week.
     */
    override fun onClickOk(id: Int, dialog: Dialog?, ItemName: String, which: Int, time: Calendar?) {
        LogUtils.d("start")
        try {
            isShowing = false
            when (id) {
                binding.settingsCalendarType.id -> {
                    calendarTypeEnum = CalendarType.getEnumByIndex(which)
                    singleDialogSelectOk(
                        binding.selectCalendarType,
                        calendarTypeEnum.getText(),
                        "calendar_type",
                        calendarTypeEnum.id
                    )
                }
                binding.settingsStartWeek.id -> {
                    startWeekEnum = StartWeek.getEnumByIndex(which)
                    singleDialogSelectOk(
                        binding.selectStartWeek,
                        startWeekEnum.getText(),
                        "start_day_of_week",
                        startWeekEnum.id
                    )
                }
                binding.settingsFontSize.id -> {
                    fontSizeEnum = FontSize.getEnumByIndex(which)
                    singleDialogSelectOk(
                        binding.SelectFontSize,
                        fontSizeEnum.getText(),
                        "font_size",
                        fontSizeEnum.id
                    )
                }
                // Arrival time is the one item stored by index instead of id. setSettingsText and
                // onClickBackButton read it back the same way.
                binding.arrivalTime.id -> {
                    arrivalTimeEnum = ArrivalTime.getEnumByIndex(which)
                    singleDialogSelectOk(
                        binding.SelectArrivalTime,
                        arrivalTimeEnum.getText(),
                        "arrival_time",
                        arrivalTimeEnum.index
                    )
                }
                binding.searchType.id -> {

                    // Here which is a TRoute index. The !! throws when no row has that index, the
                    // catch below logs the exception, and the selection is then not applied.
                    RealmFactory.getRealm().use { realm ->
                        // DB検索
                        val search_type = TRouteDao(realm).getRouteDataByIndex(which)!!

                        searchTypeData = SearchTypeData(  // TRouteをSearchTypeDataに変換
                            search_type.index,
                            search_type.search_type,
                            search_type.search_type_name
                        )
                    }

                    singleDialogSelectOk(
                        binding.selectSearchType,
                        searchTypeData.search_type_name,
                        "search_type",
                        searchTypeData.search_type.toInt()
                    )
                }
                binding.ScheduleStartNotification.id -> {
                    alertPlanEnum = AlertPlan.getEnumByIndex(which)
                    singleDialogSelectOk(
                        binding.SelectScheduleStartNotification,
                        alertPlanEnum.getText(),
                        "alert_plan_except_all_day",
                        alertPlanEnum.id
                    )
                }
                binding.MoveStartTime.id -> {
                    alertMoveEnum = AlertMove.getEnumByIndex(which)
                    singleDialogSelectOk(
                        binding.SelectMoveStartTime,
                        alertMoveEnum.getText(),
                        "alert_move",
                        alertMoveEnum.id
                    )
                }
                // Besides the label, the colour item repaints the preview ball.
                binding.settingsScheduleColor.id -> {
                    scheduleColor = ScheduleColor.getEnumByIndex(which)
                    singleDialogSelectOk(
                        binding.scheduleSettingColorText,
                        scheduleColor.getText(),
                        "color_type",
                        scheduleColor.id
                    )
                    setColorBall(
                        binding.scheduleSettingColorBall,
                        scheduleColor.code
                    )
                }
                // Besides the label, the stamp item replaces the preview image.
                binding.settingsScheduleStamp.id -> {
                    scheduleStamp = Stamp.getEnumByIndex(which)
                    singleDialogSelectOk(
                        binding.selectStampText,
                        scheduleStamp.getText(),
                        "stamp_type",
                        scheduleStamp.id
                    )
                    binding.selectStampImage.setImageResource(scheduleStamp.drawable)
                }
                else -> super.onClickOk(id, dialog, ItemName, which, time)
            }

        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Updates only the row label and the in-memory object. Nothing is persisted until the back
     * flow uploads.
     */
    private fun singleDialogSelectOk(
        view: TextView,
        viewText: String,
        jsonName: String,
        jsonValue: Int,
    ) {
            view.text = viewText
            settingsData.put(jsonName, jsonValue)

            LogUtils.d("preferenceObject (626) = $settingsData")
    }

    /**  アラートダイアログ押下処理 */
    override fun onDialogButtonClick(userData: Int) {
        LogUtils.d("start")
        try {
            when (userData) {
                UPDATE_ERROR_DIALOG_ID -> close()
                CommonConst.LOCATION_INFORMATION -> {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                else -> super.onDialogButtonClick(userData)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 項目の設定文言
     */
    private fun setSettingsText() {
        // For each item: if the key is missing or JSON null, the default is written into
        // settingsData and shown. Otherwise the stored value is mapped to its enum and shown.
        // Every item sits in one try, so a stored value with no matching enum stops all later
        // items and leaves their lateinit fields unset.
        try {
            when {
                // 起動後最初に表示するカレンダー項目
                settingsData.isNull("calendar_type") -> {
                    val defaultCalendarType = CalendarType.MONTHLY
                    settingsData.put("calendar_type", defaultCalendarType.id)
                    calendarTypeEnum = CalendarType.getEnumById(defaultCalendarType.id)
                    binding.selectCalendarType.text = calendarTypeEnum.getText()
                }
                else -> {
                    calendarTypeEnum = CalendarType.getEnumById(settingsData.getInt("calendar_type"))
                    binding.selectCalendarType.text = calendarTypeEnum.getText()
                }
            }

            when {
                // 開始曜日項目
                settingsData.isNull("start_day_of_week") -> {
                    val defaultStartWeek = StartWeek.MONDAY
                    settingsData.put("start_day_of_week", defaultStartWeek.id)
                    startWeekEnum = StartWeek.getEnumById(defaultStartWeek.id)
                    binding.selectStartWeek.text = startWeekEnum.getText()
                }
                else -> {
                    startWeekEnum = StartWeek.getEnumById(settingsData.getInt("start_day_of_week"))
                    binding.selectStartWeek.text = startWeekEnum.getText()
                }
            }

            when {
                // フォントサイズ選択
                settingsData.isNull("font_size") -> {
                    val defaultFontSize = FontSize.MEDIUM
                    settingsData.put("font_size", defaultFontSize.id)
                    fontSizeEnum = FontSize.getEnumById(defaultFontSize.id)
                    binding.SelectFontSize.text = fontSizeEnum.getText()
                }
                else -> {
                    fontSizeEnum = FontSize.getEnumById(settingsData.getInt("font_size"))
                    binding.SelectFontSize.text = fontSizeEnum.getText()
                }
            }

            when {
                // 探索種別項目
                settingsData.isNull("search_type") -> {
                    // The RECOMMEND id is written first. The !! then requires a TRoute row with
                    // that id.
                    settingsData.put("search_type", SearchType.RECOMMEND.id)

                    RealmFactory.getRealm().use { realm ->
                        // デフォルト種別「レコメンド」
                    val defaultSearch_type = SearchType.RECOMMEND
                    val search_type = TRouteDao(realm).getRouteDataById(defaultSearch_type.id)!!

                        searchTypeData = SearchTypeData(  // TRouteをSearchTypeDataに変換
                            search_type.index,
                            search_type.search_type,
                            search_type.search_type_name
                        )
                        binding.selectSearchType.text = searchTypeData.search_type_name
                    }
                }
                else -> {

                    // A stored id with no matching TRoute row falls back to RECOMMEND and also
                    // overwrites search_type in settingsData, so the upload carries the fallback
                    // value.
                    val search_type_id = settingsData.getInt("search_type")
                    RealmFactory.getRealm().use { realm ->
                    // DB検索
                    val dao = TRouteDao(realm)
                    val select_search_type_data = dao.getRouteDataById(search_type_id)

                    // 検索結果TROUTデータが存在しない場合
                    // デフォルト種別「レコメンド」
                    if (select_search_type_data == null) {
                        val defaultSearch_type = SearchType.RECOMMEND
                        val search_type = dao.getRouteDataById(defaultSearch_type.id)!!

                        searchTypeData = SearchTypeData(  // TRouteをSearchTypeDataに変換
                            search_type.index,
                            search_type.search_type,
                            search_type.search_type_name
                        )
                        binding.selectSearchType.text = searchTypeData.search_type_name
                        settingsData.put("search_type", defaultSearch_type.id)
                    } else {
                        searchTypeData = SearchTypeData(  // TRouteをSearchTypeDataに変換
                            select_search_type_data.index,
                            select_search_type_data.search_type,
                            select_search_type_data.search_type_name
                        )
                        binding.selectSearchType.text = searchTypeData.search_type_name
                    }
                    }
                }
            }

            // 到着時刻項目
            when {
                // The default is written as ArrivalTime.NONE's index, in keeping with the
                // index-based storage of this item.
                settingsData.isNull("arrival_time") -> {
                    val defaultArrivalTime = ArrivalTime.NONE
                    settingsData.put("arrival_time", defaultArrivalTime.index)
                    arrivalTimeEnum = ArrivalTime.getEnumByIndex(defaultArrivalTime.index)
                    binding.SelectArrivalTime.text = arrivalTimeEnum.getText()
                }
                // 到着時刻項目
                else -> {
                    arrivalTimeEnum = ArrivalTime.getEnumByIndex(settingsData.getInt("arrival_time"))
                    binding.SelectArrivalTime.text = arrivalTimeEnum.getText()
                }
            }

            // 予定開始通知項目
            when {
                settingsData.isNull("alert_plan_except_all_day") -> {
                    val defaultAlertPlan = AlertPlan.NONE
                    settingsData.put("alert_plan_except_all_day", defaultAlertPlan.id)
                    alertPlanEnum = AlertPlan.getEnumById(defaultAlertPlan.id)
                    binding.SelectScheduleStartNotification.text = alertPlanEnum.getText()
                }
                else -> {
                    val alertPlanExceptNone = settingsData.getInt("alert_plan_except_all_day")
                    alertPlanEnum = AlertPlan.getEnumById(alertPlanExceptNone)
                    binding.SelectScheduleStartNotification.text = alertPlanEnum.getText()
                    println("id (807) = $alertPlanExceptNone")
                    println("preferenceObject (811) = $settingsData")
                }
            }

            // 移動開始時項目
            when {
                settingsData.isNull("alert_move") -> {
                    val defaultAlertMove = AlertMove.NONE
                    settingsData.put("alert_move", defaultAlertMove.id)
                    alertMoveEnum = AlertMove.getEnumById(defaultAlertMove.id)
                    binding.SelectMoveStartTime.text = alertMoveEnum.getText()
                }
                else -> {
                    val alertMove = settingsData.getInt("alert_move")
                    alertMoveEnum = AlertMove.getEnumById(alertMove)
                    binding.SelectMoveStartTime.text = alertMoveEnum.getText()
                }
            }

            // 予定の色項目
            when {
                settingsData.isNull("color_type") -> {
                    val defaultColorType = ScheduleColor.LIGHTBLUE
                    settingsData.put("color_type", defaultColorType.id)
                    scheduleColor = ScheduleColor.getEnumById(defaultColorType.id)
                    binding.scheduleSettingColorText.text = scheduleColor.getText()
                    setColorBall(
                        binding.scheduleSettingColorBall,
                        scheduleColor.code
                    )
                }
                else -> {
                    val colorType = settingsData.getInt("color_type")
                    scheduleColor = ScheduleColor.getEnumById(colorType)
                    binding.scheduleSettingColorText.text = scheduleColor.getText()
                    setColorBall(
                        binding.scheduleSettingColorBall,
                        scheduleColor.code
                    )
                }
            }

            // その他項目
            when {
                settingsData.isNull("stamp_type") -> {
                    val default = Stamp.NONE
                    settingsData.put("stamp_type", default.id)
                    scheduleStamp = Stamp.getEnumById(default.id)
                    binding.selectStampText.text = scheduleStamp.getText()
                    binding.selectStampImage.setImageResource(scheduleStamp.drawable)
                }
                else -> {
                    val stampType = settingsData.getInt("stamp_type")
                    scheduleStamp = Stamp.getEnumById(stampType)
                    binding.selectStampText.text = scheduleStamp.getText()
                    binding.selectStampImage.setImageResource(scheduleStamp.drawable)
                }
            }

            when {
                settingsData.isNull("public_holiday") -> {
                    settingsData.put("public_holiday", true)
                    binding.switchPublicHoliday.isChecked = true
                }
                else -> {
                    binding.switchPublicHoliday.isChecked = settingsData.getBoolean("public_holiday")
                }
            }


            // calc_travel_time is forced to true on every load, whatever value was stored.
            settingsData.put(
                "calc_travel_time",
                true
            )

            // 予定開始時刻に出発スイッチのチェック状態
            when {
                // The default true matches the optBoolean fallback in onViewCreated, so the row
                // styling and the switch agree.
                settingsData.isNull("departure_at_start_time") -> {
                    settingsData.put("departure_at_start_time",
                        true
                    )
                    binding.switchDepartStartTimeScheduler.isChecked = true
                }
                else -> {
                    binding.switchDepartStartTimeScheduler.isChecked =
                        settingsData.getBoolean("departure_at_start_time")
                }
            }

            // 出発地点探索
            settingsData.put("push_travel_flg", true)
            // 表示処理
            setDepartureName(settingsData)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 予定の色のボールの色変更
     * @param view 色表示用のView
     * @param code 色のコード
     */
    private fun setColorBall(view: View, code: Int) {

        // code is used as a colour resource id and resolved against the fragment's context. This
        // requires the fragment to be attached.
        val resources = requireContext().resources

        // mutate() gives this view its own drawable state, so recolouring it does not change other
        // views that use the same shape resource. The cast requires the resource to be a
        // GradientDrawable.
        val shape = resources.getDrawable(
            R.drawable.sch_shape_ball_color,
            null
        ).mutate() as GradientDrawable
        shape.setColor(resources.getColor(code, null))
        view.background = shape
    }

    /**
     * Every selection row shares onClickView, and both switches share getOnCheckedChange. Each
     * listener tells rows apart by view or id.
     */
    private fun setEventListener() {
        LogUtils.d("start")
        binding.settingsCalendarType.setOnClickListener(onClickView)
        binding.settingsFontSize.setOnClickListener(onClickView)
        binding.settingsStartWeek.setOnClickListener(onClickView)
        binding.arrivalTime.setOnClickListener(onClickView)
        // This must come after setOnClickListener, because setting a click listener makes a View
        // clickable again. It keeps the arrival row disabled while depart-at-start-time is on.
        binding.arrivalTime.isClickable = !binding.switchDepartStartTimeScheduler.isChecked
        binding.searchType.setOnClickListener(onClickView)
        binding.ScheduleStartNotification.setOnClickListener(onClickView)
        binding.MoveStartTime.setOnClickListener(onClickView)
        binding.selectDefaultDepartureArrowLayout.setOnClickListener(onClickView)
        binding.defaultDepartureTitle.setOnClickListener(onClickView)
        binding.selectDefaultDeparture.setOnClickListener(onClickView)
        binding.defaultDeparture.setOnClickListener(onClickView)
        binding.switchPublicHoliday.setOnCheckedChangeListener(getOnCheckedChange)
        binding.switchDepartStartTimeScheduler.setOnCheckedChangeListener(getOnCheckedChange)
        binding.settingsScheduleColor.setOnClickListener(onClickView)
        binding.settingsScheduleStamp.setOnClickListener(onClickView)
    }

    // ヘッダ設定
    private fun settingHeader() {
        LogUtils.d("start")

        try {
            // Only the left arrow is shown. It is wired to the same back flow as the hardware key.
            binding.header.headerTitle.text = CommonUtils.getString(R.string.sch_menu_settings)
            binding.header.headerLeftArrowBtn.visibility = View.VISIBLE
            binding.header.headerLeftArrowBtn.setSafeClickListener(onClickHeaderListener)
            binding.header.headerLeftCancelBtn.visibility = View.GONE
            binding.header.headerRightBtn.visibility = View.GONE
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /** 設定データを更新して画面を閉じる */
    private fun selfDestroy() {
        // Stores the uploaded object in Realm. If updateSettingData returns false, an error alert
        // is shown, and its button closes the screen through onDialogButtonClick. Otherwise the
        // screen closes at once. The progress is closed in both cases after the Realm block.
        try {
            RealmFactory.getRealm().use { realm ->

                val result = TSettingsDao(realm).updateSettingData(settingsData)

                if (!result) {
                    showAlertDialog(
                        UPDATE_ERROR_DIALOG_ID,
                        DialogMode.OK_CANCEL,
                        CommonUtils.getString(R.string.sch_dialog_title_error),
                        CommonUtils.getString(R.string.sch_dialog_error_setting)
                    )
                } else {
                    close()
                }
            }
            closeProgress()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Returns true to reject an action when another one was accepted within CLICK_DELAY_TIME. With
     * a 300 ms window, taps at 0 ms and 350 ms are both accepted, while one at 200 ms is rejected.
     * For a rejected switch it also sets the switch back to its previous state.
     */
    private fun singleTapCheck(
        buttonView: CompoundButton? = null,
        isChecked: Boolean? = null
    ): Boolean {
        if (!isClickable) {
            if (buttonView != null && isChecked != null) {
                buttonView.isChecked = !isChecked
            }
            return true
        }
        isClickable = false
        // The reset is posted to the main looper and is never cancelled. It runs even if the view
        // has already been destroyed.
        Handler(Looper.getMainLooper()).postDelayed(
            { isClickable = true },
            CLICK_DELAY_TIME
        )
        return false
    }

    // 表示処理
    private fun setDepartureName(departureObject: JSONObject) {
        // An empty name shows a blank label with the detail icon. Any other name is shown with the
        // close icon, which matches the clear action that onClickView performs on the arrow.
        LogUtils.d("start")
        try {
            // getString throws when departure_name is absent. The exception is caught and logged,
            // and the label keeps its previous value.
            if (departureObject.getString("departure_name") == null
                || departureObject.getString("departure_name")
                    .isEmpty()
            ) {
                binding.selectDefaultDeparture.text = ""
                binding.selectDefaultDepartureArrow.setImageDrawable(
                    CommonUtils.getDrawable(R.drawable.nav_hmi_listmenu_detail_information)
                )
            } else {
                binding.selectDefaultDeparture.text =
                    departureObject.getString("departure_name")
                binding.selectDefaultDepartureArrow.setImageDrawable(
                    CommonUtils.getDrawable(R.drawable.nav_hmi_search_close_btn)
                )
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    // 登録地変更画面からのResult
    private fun onRegisterLocationActivityResult() {
        // Reads the place chosen on the register-location screen from PreferenceUtils. It caps the
        // text fields, splits the coordinates and copies everything into settingsData before
        // redrawing.
        try {
            // 出発地点の登録地変更
            val bundle = PreferenceUtils.getDeptDestPlaceLatLng()

            // Caps the name at 10,000 characters. A 12,000-character place keeps only its first
            // 10,000.
            val place = bundle.getString("place").let {
                if (it.length > 10_000) it.substring(0, 10_000) else it
            }
            // Splits latLng on commas and drops trailing empty parts. "35.6,139.7" gives two
            // parts, and so does "35.6,139.7,". An empty string gives none, which takes the
            // empty-coordinate branch below.
            val latLngArrays = bundle.getString("latLng")
                .split(",".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            val address = bundle.getString("address").let {
                if (it.length > 10_000) it.substring(0, 10_000) else it
            }
            val calcLatLngFlg = bundle.getBoolean("calc_latlng_flg")
            // Clears the stored place once it has been read, so a later result cannot pick up the
            // same value again.
            PreferenceUtils.clearDeptDestPlaceLatLng()

            settingsData.put("departure_name", place)
            // 緯度経度が取得されている場合のみセット
            if (latLngArrays.size > 1) {
                settingsData.put("departure_lat", latLngArrays[0])
                settingsData.put("departure_lng", latLngArrays[1])
            } else {
                settingsData.put("departure_lat", "")
                settingsData.put("departure_lng", "")
            }
            settingsData.put("departure_address", address)
            settingsData.put("departure_calc_latlng_flg", calcLatLngFlg)

            setDepartureName(settingsData)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    // イベントリスナー解除して値を設定する
    private fun setSwitchChecked(
        targetSwitch: Switch,
        checked: Boolean,
        listener: CompoundButton.OnCheckedChangeListener
    ) {
        LogUtils.d("start")
        try {
            // スイッチのイベントリスナー解除
            targetSwitch.setOnCheckedChangeListener(null)
            // スイッチの値変更
            targetSwitch.isChecked = checked
            // スイッチのイベントリスナーを再度設定
            targetSwitch.setOnCheckedChangeListener(listener)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    companion object {

        /** 更新に失敗しました表示用のダイアログID */
        private const val UPDATE_ERROR_DIALOG_ID = 0

        private const val FIRST_INDEX = 0
        /**
         * Debounce window for singleTapCheck, in milliseconds.
         */
        private const val CLICK_DELAY_TIME = 300L

        /**
         * インスタンス生成
         * @return SettingsCalendarFragment
         */
        fun newInstance(): SettingsCalendarFragment {
            return SettingsCalendarFragment()
        }
    }
}
