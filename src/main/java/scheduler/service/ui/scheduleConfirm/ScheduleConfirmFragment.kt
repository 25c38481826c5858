/*
 * Shows one stored plan read-only and lets the user delete it, open it for editing, or send its
 * places to a navigation app. initView reads the plan, its repeat rule, move and route rows from
 * Realm and pushes display values into ScheduleConfirmModel, which the data binding renders; it
 * runs when the view is created and again on every resume. Deletion runs from
 * createDeleteCheckDialog through a dialog callback (onClickOk or onDialogButtonClick) to
 * deletePlan, which calls the server API first and removes local rows only in the success
 * callback. The "param" ScheduleParam argument is the shared state: handlers re-read it, and
 * initView may write a filled-in date back into it.
 */
package scheduler.service.ui.scheduleConfirm

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import io.realm.RealmResults
import okhttp3.Response
import scheduler.service.R
import scheduler.service.databinding.SchFragmentScheduleConfirmBinding
import scheduler.service.dialog.AlertDialogFragment
import scheduler.service.dialog.CheckBoxDialogFragment
import scheduler.service.dialog.SelectDialogFragment
import scheduler.service.httpService.HttpServiceManager
import scheduler.service.httpService.PlanService
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TMoveDao
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.realm.dao.TRepeatDao
import scheduler.service.realm.dao.TRouteDao
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.realm.model.TMove
import scheduler.service.schedulerConst.AlertDialogConst
import scheduler.service.schedulerConst.CalendarConst.SelectDialogId
import scheduler.service.schedulerConst.DialogConst.ClassName
import scheduler.service.schedulerConst.RealmConst.SourceType
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.schedulerConst.SettingsConst.AlertMove
import scheduler.service.schedulerConst.SettingsConst.AlertPlan
import scheduler.service.schedulerConst.SettingsConst.ArrivalTime
import scheduler.service.schedulerConst.SettingsConst.CalcFlag
import scheduler.service.schedulerConst.SettingsConst.CalendarType
import scheduler.service.schedulerConst.SettingsConst.ScheduleColor
import scheduler.service.schedulerConst.SettingsConst.ScheduleRepeat
import scheduler.service.schedulerConst.SettingsConst.Stamp
import scheduler.service.schedulerConst.SettingsConst.Transportation
import scheduler.service.ui.getSafeClickListener
import scheduler.service.ui.setSafeClickListener
import scheduler.service.ui.base.BaseFragment
import scheduler.service.ui.base.CalendarBaseFragment
import scheduler.service.ui.calendarDaily.CalendarDailyFragment
import scheduler.service.ui.calendarList.CalendarListFragment
import scheduler.service.ui.calendarMonthly.CalendarMonthlyFragment
import scheduler.service.ui.calendarWeekly.CalendarWeeklyFragment
import scheduler.service.ui.dialog.help.HelpDialog
import scheduler.service.ui.scheduleDetails.ScheduleFragment
import scheduler.service.ui.scheduleDetails.ScheduleParam
import scheduler.service.utils.AppLinker
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.ToastUtils
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.LinkedHashMap
import java.util.UUID

/**
 * Implements the select, alert and checkbox dialog callbacks so the dialogs it opens report back
 * here; ids not handled locally are passed on to BaseFragment.
 */
class ScheduleConfirmFragment : BaseFragment(), SelectDialogFragment.SelectDialogInterface,
		AlertDialogFragment.AlertDialogInterface, CheckBoxDialogFragment.CheckBoxDialogInterface {

	//bind用のクラス
	private lateinit var binding: SchFragmentScheduleConfirmBinding

	//観察変数庫
	private lateinit var viewModel: ScheduleConfirmModel

	//プランID
	private var planId: Long = 0

	//選択年月日
	private var selectDate: Calendar? = null

	/**
	 * Read from the arguments on every access, not cached, so it reflects the param that initView
	 * writes back; a missing "param" argument makes requireArguments or the cast throw.
	 */
	private val bundleScheduleParam: ScheduleParam
		get() = requireArguments().getSerializable("param") as ScheduleParam

	/**
	 * If inflating or initView throws, the error is logged and null is returned as the view.
	 * initView has to run before the model is bound, since it is what assigns viewModel.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		var view: View? = null
		try {
			LogUtils.sendLogInfo("screen_view", Pair("予定確認", "ScheduleConfirm"))
			this.binding = SchFragmentScheduleConfirmBinding.inflate(inflater)
			initView(this.arguments)
			this.binding.scheduleConfirmModel = this.viewModel
			// initView assigns the plain onClickView last, so this line must come after it to
			// replace that listener with the wrapped one from getSafeClickListener.
			this.binding.onClick = getSafeClickListener(this.onClickView)
			view = this.binding.root
		} catch (e: Exception) {
			LogUtils.e(e)
		}
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		try {
			LogUtils.d("start")
			setHeader()
		}catch (e: Exception) {
			LogUtils.e(e)
		}
	}

	/**
	 * Shown again (the plan form closed over it, for one): the plan is read again, so an edit shows.
	 */
	override fun onFragmentResume() {
		super.onFragmentResume()
		initView(this.arguments)
		// Re-wraps the listener for the same reason as in onCreateView, because initView has just
		// set the plain one again.
		this.binding.onClick = getSafeClickListener(this.onClickView)
	}

	override fun onClickOk(alertDialogId: Int, dialog: Dialog?, ItemName: String, inputId: Int, bCheck: Calendar?) {
		try {
			// The repeat-delete select dialog reports the chosen option in inputId; only the
			// ALL_DATA index deletes the whole series, and any other choice deletes just this
			// plan.
			if (alertDialogId == SelectDialogId.DeleteRepeatPlan.id) {
				//繰り返し予定を削除する
				deletePlan(inputId == SettingsConst.UpdateRepeat.ALL_DATA.index)
			} else {
				super.onClickOk(alertDialogId, dialog, ItemName, inputId, bCheck)
			}
		} catch (e : Exception){
			LogUtils.e(e)
		}
	}

	override fun onDialogButtonClick(dialogId: Int) {
		try {
			// DELETE_CHECK is the OK button of the single-plan confirmation, a failure dialog
			// needs no follow-up, and the success id closes the screen.
			when (dialogId) {
				DELETE_CHECK_DIALOG_VIEW_ID -> deletePlan(false)
				DELETE_FAILURE_DIALOG_VIEW_ID -> Unit
				DELETE_SUCCESS_DIALOG_VIEW_ID -> close()
				else -> super.onDialogButtonClick(dialogId)
			}
		} catch (e: Exception) {
			LogUtils.e(e)
		}
	}

	//メッセージの送信
	override fun onCheckBoxDialogOkClick(id: Int, dialog: Dialog?, check: BooleanArray?) {
		// Only the checkbox dialog opened from the message icon is acted on; other ids are
		// ignored.
		if (id == R.id.icon_message) {
			sendMessage(check!!)
		}
	}

	/**
	 * 予定画面情報の初期化
	 *
	 * @param extras 拡張データ
	 */
	private fun initView(extras: Bundle?) {
		//画面のデータ紐づけを行う
		val param = extras!!.getSerializable("param") as ScheduleParam
		// A missing plan (the throw below) or any read error ends in the catch, which logs it and
		// shows the shutdown dialog.
		try {
			viewModel = ViewModelProvider(this).get(ScheduleConfirmModel::class.java)

			// use closes the Realm when the block ends; only values copied out of the rows are
			// handed to the view model and the detail models.
			RealmFactory.getRealm().use { realm ->
				val tPlanDao = TPlanDao(realm)
				val tMoveDao = TMoveDao(realm)

				planId = param.planId
				val tPlan = tPlanDao.selPlanDataById(planId) ?: throw Exception()
				// Plans from these four source types count as outside-calendar plans; the same
				// four-way test blocks deletion in createDeleteCheckDialog and changes the edit
				// path in onEditButtonClick.
				val isOutPlan = (tPlan.source_type == SourceType.Google.id
						|| tPlan.source_type == SourceType.Outlook.id
						|| tPlan.source_type == SourceType.IOS.id
						|| tPlan.source_type == SourceType.TimeTree.id)
				viewModel.setOutCalendar(isOutPlan)

				//paramの年月日データが初期値の場合、DBから取得する
				if (param.year == 1970
						&& param.month == 1
						&& param.day == 1) {
					// Year 1970 with month 1 and day 1 is treated as an unset date and replaced by
					// the plan's start date. start_date is read as eight digits: four for the
					// year, two for the one-based month, two for the day. The month is lowered by
					// one because GregorianCalendar counts months from zero, so month digits 03
					// become 2.
					val dateString = tPlan.start_date.toString()

					param.year = dateString.substring(0, 4).toInt()
					param.month = dateString.substring(4, 6).toInt() - 1
					param.day = dateString.substring(6, 8).toInt()

					//変更したparamを元に戻す
					requireArguments().putSerializable("param", param)
				}

				selectDate = GregorianCalendar(param.year, param.month, param.day)

				// Start and end are built from the integer date and time fields, and each is
				// formatted twice, once as a day string and once as a time string.
				val now = DateUtils.convertIntToCalendar(tPlan.start_date, tPlan.start_time)
				val end = DateUtils.convertIntToCalendar(tPlan.end_date, tPlan.end_time)
				//予定名の設定
				viewModel.setScheduleName(tPlan.subject)
				//開始日
				viewModel.setStartDay(DateUtils.convertCalendarToStr(now, CommonUtils.getString(R.string.sch_format_m_d_e)))
				//開始時間
				viewModel.setStartTime(DateUtils.convertCalendarToStr(now, CommonUtils.getString(R.string.sch_format_hh_mm_jp)))
				//終了日
				viewModel.setEndDay(DateUtils.convertCalendarToStr(end, CommonUtils.getString(R.string.sch_format_m_d_e)))
				//終了時間
				viewModel.setEndTime(DateUtils.convertCalendarToStr(end, CommonUtils.getString(R.string.sch_format_hh_mm_jp)))
				//終日かどうか
				viewModel.setIsAllDay(tPlan.all_day_flg)

				//繰り返し設定
				val repeatMessage: String
				// Stays empty unless a repeat row is found, so single plans get no end date in the
				// repeat detail.
				var endDateString = ""
				val repeatId = tPlan.repeat_id
				if (repeatId != null) {
					//繰り返し予定です。
					val tRepeat = tPlanDao.selRepeatPlanDataById(repeatId)
					// A repeat_id with no matching repeat row is shown as no repetition, and the
					// repeat detail area is not made visible.
					if (tRepeat != null) {
						viewModel.setRepeatDetailVisible(true)
						//終了日
						val endDate = DateUtils.convertIntToCalendar(tRepeat.end_date)
						val endDateRepeat = CommonUtils.getString(R.string.sch_format_m_d_e_repeat)
						endDateString = DateUtils.convertCalendarToStr(endDate, endDateRepeat)
						// The summary line joins the repeat text and the formatted end date with a
						// Japanese comma.
						viewModel.setRepeatDetailString(getRepeatMessage(ScheduleRepeat.getEnumById(tRepeat.repeat_type))
								+ "、" + endDateString)
						repeatMessage = getRepeatMessage(ScheduleRepeat.getEnumById(tRepeat.repeat_type))
					} else {
						//繰り返しデータが無い場合、繰り返し予定無しとする
						viewModel.setRepeatDetailString(getRepeatMessage(ScheduleRepeat.NONE))
						repeatMessage = getRepeatMessage(ScheduleRepeat.NONE)
					}
				} else {
					viewModel.setRepeatDetailString(getRepeatMessage(ScheduleRepeat.NONE))
					repeatMessage = getRepeatMessage(ScheduleRepeat.NONE)
				}

				// The detail model gets the repeat text and end date separately, while the summary
				// string above has them combined.
				val scheduleRepeat = ScheduleConfirmDetailModel(CommonUtils.appContext)
				scheduleRepeat.setTitle(getString(R.string.sch_repeat_title))
				scheduleRepeat.setDetail(repeatMessage)
				scheduleRepeat.setDate(endDateString)
				viewModel.setRepeatDetail(scheduleRepeat)

				//予定色設定
				viewModel.setColorDetailVisible(true)
				val color = ScheduleConfirmDetailModel(CommonUtils.appContext)
				color.setTitle(getString(R.string.sch_label_color_title))
				color.setColor(ScheduleColor.getEnumById(tPlan.color_type))
				viewModel.setColorDetail(color)

				//スタンプ
				viewModel.setStampDetailVisible(true)
				val stamp = ScheduleConfirmDetailModel(CommonUtils.appContext)
				stamp.setTitle(getString(R.string.sch_stamp))
				val enum = Stamp.getEnumById(tPlan.stamp_type)
				val text = enum.getText()
				val drawableId = enum.drawable
				// A stamp whose drawable id is 0 gets no image, only its text.
				val drawable = if (drawableId == 0) null else CommonUtils.getDrawable(drawableId)
				stamp.setStamp(drawable, text)
				viewModel.setStampDetail(stamp)

				//地点情報表示エリア
				val isValidPlace = !TextUtils.isEmpty(tPlan.destination_name)
				viewModel.setPlaceAreaVisible(isValidPlace)
				viewModel.setArrivalTimeDetailVisible(isValidPlace)
				viewModel.setDeparturePointDetailVisible(isValidPlace)
				viewModel.setPlaceAddressVisible(isValidPlace)
				viewModel.setValidPlaceVisible(isValidPlace&& !tPlan.all_day_flg)
				// Both text colors are reset to black first, so a rerun from onFragmentResume does
				// not keep the main color from an earlier read.
				viewModel.setDepartTextcolor(R.color.sch_color_text_black)
				viewModel.setPlaceTextcolor(R.color.sch_color_text_black)
				if (isValidPlace) {
					//地点名
					viewModel.setPlaceName(tPlan.destination_name!!)
					LogUtils.d("placeName = (" + tPlan.destination_name + ")")

					//住所
					if (tPlan.destination_address != null) {
						viewModel.setPlaceAddress(tPlan.destination_address!!)
					} else {
						viewModel.setPlaceAddressVisible(false)
					}

					//位置情報
					LogUtils.d("placeLatLng = (" + tPlan.destination_lat
							+ ", " + tPlan.destination_lng + ")")

					when {
						// Coordinates count only when both latitude and longitude are non-empty.
						// This matches onClickView, which starts navigation only when both are
						// present. Only then does the place text take the main color and the
						// no-coordinates notice get hidden.
						!tPlan.destination_lat.isNullOrEmpty() && !tPlan.destination_lng.isNullOrEmpty() && tPlan.destination_lat != "" && tPlan.destination_lng != "" -> {
							//位置情報が取得できている場合
							viewModel.setPlaceLat(tPlan.destination_lat)
							viewModel.setPlaceLng(tPlan.destination_lng)
							viewModel.setPlaceTextcolor(R.color.sch_color_SettingMaincolor)
							viewModel.setPlaceNoLatlngVisible(false)
						}
						else -> {
							viewModel.setPlaceTextcolor(R.color.sch_color_text_black)
							viewModel.setPlaceNoLatlngVisible(true)
						}
					}

					//緯度経度算出フラグ
					viewModel.setPlaceCalcLatLngFlg(tPlan.destination_calc_latlng_flg ?: false)

					//お気に入り
					viewModel.initFavorite()

					//移動情報
					val tMove = tMoveDao.selectByPlanId(tPlan.id)
					LogUtils.d(" is all_day_flg =" + tPlan.all_day_flg)
					// Departure, arrival time and failure details apply only to timed plans;
					// all-day plans hide them and show only the destination name.
					if (!tPlan.all_day_flg) {
						//最新出発地点
						val departureMessagePlan = tPlan.departure_name
						val departureMessageMove = tMove?.departure_name
						LogUtils.d("departureMessageMove isnull?" + !(departureMessageMove.isNullOrEmpty() || departureMessageMove == ""))
						LogUtils.d("departureMessagePlan isnull?" + (departureMessagePlan != null && (departureMessagePlan != "")))
						//moveデータがあり且つ出発地点名も正常な場合にはmoveに登録された情報を表示する。
						if (!(departureMessageMove.isNullOrEmpty() || departureMessageMove == "")) {
							// The move row's departure name is preferred over the plan's own; the
							// plan's name is used only when the move row has none.
							viewModel.setValidDepartureVisible(true)
							//moveデータが存在し、且つ移動ルート算定処理が完了している場合には移動時間をセットする。
							val calcFlg = tMove!!.calc_flg
							// Times are shown for the Calculated or Pending flags, and Calculating
							// clears the time flag. Any other flag value leaves the time flag as
							// it was.
							if (calcFlg == CalcFlag.Calculated.int || calcFlg == CalcFlag.Pending.int) {
								val startTime = DateUtils.convertTimeIntToStr(tMove.start_time)
								val endTime = DateUtils.convertTimeIntToStr(tMove.end_time)
								viewModel.setMoveStartTime(startTime)
								viewModel.setMoveEndTime(endTime)
								viewModel.setDepartureMoveTimeFlag(true)
							} else if (calcFlg == CalcFlag.Calculating.int) {
								//算定中の場合
								viewModel.setDepartureMoveTimeFlag(false)
							}
							//設定された到着時間
							viewModel.setArrivalTimeDetailVisible(true)
							val arrivalTime = ScheduleConfirmDetailModel(CommonUtils.appContext)
							arrivalTime.setTitle(getString(R.string.sch_arrival_time_title))
							arrivalTime.setDetail(getArrivalTimeMessage(ArrivalTime.getEnumByIndex(tPlan.arrival_time)))
							viewModel.setArrivalTimeDetail(arrivalTime)
							//出発地点
							viewModel.setDeparturePointDetailVisible(true)
							LogUtils.d("moveEmptyDeparturePoint = " + viewModel.departurePointDetailVisible.get().toString())
							val departurePoint = ScheduleConfirmDetailModel(CommonUtils.appContext)
							departurePoint.setTitle(getString(R.string.sch_departure_point_title))
							departurePoint.setDetail(departureMessageMove)
							viewModel.setDeparturePointDetail(departurePoint)
							//出発地点住所
							viewModel.setDepartureAddress(tMove.departure_address ?: "")
							//ルートメモ
							viewModel.setDestinationRouteVisible(false)
							// A null memo becomes an empty string; the route memo area is hidden
							// first and is toggled later by the moveArea tap.
							viewModel.setDestinationRouteMemo(tMove.memo ?: "")
						}
						//moveの出発地点名が無く、予定の出発地点名がある場合
						else if (!(departureMessagePlan == null || departureMessagePlan == "")) {
							viewModel.setArrivalTimeDetailVisible(true)
							val arrivalTime = ScheduleConfirmDetailModel(CommonUtils.appContext)
							arrivalTime.setTitle(getString(R.string.sch_arrival_time_title))
							arrivalTime.setDetail(getArrivalTimeMessage(ArrivalTime.getEnumByIndex(tPlan.arrival_time)))
							viewModel.setArrivalTimeDetail(arrivalTime)
							viewModel.setValidDepartureVisible(true)
							viewModel.setDeparturePointDetailVisible(true)
							LogUtils.d("planEmptyDeparturePoint = " + viewModel.departurePointDetailVisible.get().toString())
							val departurePoint = ScheduleConfirmDetailModel(CommonUtils.appContext)
							departurePoint.setTitle(getString(R.string.sch_departure_point_title))
							departurePoint.setDetail(departureMessagePlan)
							viewModel.setDeparturePointDetail(departurePoint)
							//出発地点住所
							viewModel.setDepartureAddress(tPlan.departure_address ?: "")
						} else {
							// With no departure name in either the move or the plan, the departure
							// section stays visible but its point detail is hidden.
							viewModel.setValidDepartureVisible(true)
							viewModel.setDeparturePointDetailVisible(false)
						}

						//移動情報の算定に失敗している場合、該当するメッセージ表示
						viewModel.setFailedMoveVisible(false)
						// Cleared first and then set only when the plan records a failed move
						// calculation, so the notice never lingers after a rerun.
						if (tPlan.failed_move_flg) {
							viewModel.setFailedMoveVisible(true)
						}
					} else {
						//終日の場合、表示するエリアはない
						viewModel.setValidDepartureVisible(false)
						viewModel.setArrivalTimeDetailVisible(false)
						viewModel.setDeparturePointDetailVisible(false)
						viewModel.allDayDestination.set(tPlan.destination_name)
					}
				}

				//予定メモ
				val isMemoVisible = !tPlan.memo.isNullOrEmpty()
				// The memo area shows only for a non-empty memo, but the text is set anyway, as an
				// empty string when memo is null.
				viewModel.setMemoAreaVisible(isMemoVisible)

				viewModel.setMemoText(tPlan.memo ?: "")

				val alertString: String
				val plan_alert = tPlan.alarm_type
				// All-day plans take their alarm text from the all-day enum and timed plans from
				// AlertPlan; a null alarm_type falls back to AlertPlan's NONE text.
				alertString = if (tPlan.all_day_flg) {
					if (plan_alert != null) {
						"" + SettingsConst.AlertPlanAllDays.getEnumById(plan_alert).getText()
					} else {
						getAlertMessage(AlertPlan.NONE)
					}
				} else {
					if (plan_alert != null) {
						getAlertMessage(AlertPlan.getEnumById(plan_alert))
					} else {
						getAlertMessage(AlertPlan.NONE)
					}
				}
				val tRouteDao = TRouteDao(realm)
				// The plan's search_type is looked up in the route table. When no row matches, the
				// row with id 1 supplies the name, and that row must exist or the !! throws into
				// the catch.
				viewModel.searchType = if (tRouteDao.getRouteDataById(tPlan.search_type) == null) tRouteDao.getRouteDataById(1)!!.search_type_name else tRouteDao.getRouteDataById(tPlan.search_type)!!.search_type_name

				//通知
				viewModel.setNotificationAreaVisible(true)
				viewModel.setNotificationText(alertString)
				//表示用の通知文言を生成
				val alarmType: String
				// Same choice as alertString except in the all-day case with a null alarm type,
				// which uses the all-day enum's NONE text instead of AlertPlan's.
				alarmType = if (tPlan.all_day_flg) {
					if (plan_alert != null) {
						"" + SettingsConst.AlertPlanAllDays.getEnumById(plan_alert).getText()
					} else {
						"" + SettingsConst.AlertPlanAllDays.NONE.getText()
					}
				} else {
					if (plan_alert != null) {
						getAlertMessage(AlertPlan.getEnumById(plan_alert))
					} else {
						getAlertMessage(AlertPlan.NONE)
					}
				}

				viewModel.setAlarmTypeConfirm(alarmType)

				//移動通知
				val planMove: String
				// A null alert_move is shown as AlertMove.NONE.
				planMove = if (tPlan.alert_move == null) {
					"" + AlertMove.NONE.getText()
				} else {
					"" + AlertMove.getEnumById(tPlan.alert_move!!).getText()
				}
				viewModel.setAlarmMoveConfirm(planMove)

				//交通手段
				viewModel.setTransportationText(Transportation.getEnumById(tPlan.transportation).getText())

				//移動情報を表示するかを決定
				val enable = when {
					// The branches are checked in order. All-day, repeating, or OTHER
					// transportation always give false. An outside plan without coordinates hides
					// the departure layout, restyles the destination frame and gives true.
					// Otherwise the result is true only when both the departure point and the
					// place area are visible. For example, a repeating outside plan without
					// coordinates gets false because the first branch wins.
					viewModel.isAllDay.get() == true //終日
					|| viewModel.repeatDetailVisible.get() == true //繰り返し予定の場合
					|| viewModel.transportationText.get() == Transportation.OTHER.getText() //その他交通手段の場合
					-> false
					viewModel.outCalendar.get() == true && viewModel.placeNoLatlngVisible.get() == true -> {binding.detailsDepartureLayout.visibility = View.GONE

						//枠線を移動情報があるものと同じにする
						binding.detailsDestLayout.background = ContextCompat.getDrawable(requireContext(), R.drawable.sch_shape_option_background)

						true
					}
					viewModel.departurePointDetailVisible.get() == true -> viewModel.placeAreaVisible.get() == true
					else -> false
				}
				viewModel.setMovePlanVisible(enable)
			}
		} catch (e: Exception) {
			LogUtils.e(e)
			// Reached for a missing plan as well as any read failure, so the screen never shows a
			// half-filled plan silently.
			showShutdownDialogue()
		}
		// Runs even after a failure, so the layout binds to whatever the model holds.
		binding.scheduleConfirmModel = viewModel
		binding.onClick = onClickView
	}

	/**
	 * ヘッダを設定する
	 */
	private fun setHeader() {
		binding.header.headerTitle.text = CommonUtils.getString(R.string.sch_confirm_main_title)
		binding.header.headerLeftArrowBtn.visibility = View.VISIBLE
		// The back arrow makes the same push-or-close choice as onBackKeyClick.
		binding.header.headerLeftArrowBtn.setSafeClickListener(onClickHeaderListener)
		binding.header.headerLeftCancelBtn.visibility = View.GONE
		binding.header.headerRightBtn.visibility = View.GONE
	}

	/**
	 * ローカル_繰り返しテキストを整形
	 *
	 * @param inEnum 繰り返しタイプ
	 * @return String 繰り返しテキスト
	 */
	private fun getRepeatMessage(inEnum: ScheduleRepeat): String {
		return try {
			// The repeat type's text is put into the shared format string; NONE skips the format
			// and shows its text alone, as does any formatting failure.
			if (inEnum != ScheduleRepeat.NONE) {
				//固定部分の繰り返し文言を取得する。
				getString(R.string.sch_repeat_term_message).format(inEnum.getText())
			} else {
				inEnum.getText()
			}
		} catch (e: Exception) {
			LogUtils.e(e)
			inEnum.getText()
		}
	}

	/**
	 * ローカル_アラートテキスト
	 *
	 * @param alertPlan 　アラートタイプ
	 * @return String アラートテキスト
	 */
	private fun getAlertMessage(alertPlan: AlertPlan): String {
		// If getText throws, the error is logged and an empty string is returned.
		val message = StringBuilder()
		try {
			message.append(alertPlan.getText())
		} catch (e: Exception) {
			LogUtils.e(e)
		}
		return message.toString()
	}

	/**
	 * ArrivalTimeテキスト
	 *
	 * @param arrivalTime 　着時間
	 * @return String 　着時間テキスト
	 */
	private fun getArrivalTimeMessage(arrivalTime: ArrivalTime): String {
		// Same pattern as getAlertMessage: an empty string comes back when getText throws.
		val message = StringBuilder()
		try {
			message.append(arrivalTime.getText())
		} catch (e: Exception) {
			LogUtils.e(e)
		}

		return message.toString()
	}

	/**
	 * 削除ボタンをタップ時処理
	 */
	private fun createDeleteCheckDialog() {
		//ログ
		val map: MutableMap<String, String> = LinkedHashMap()
		// LinkedHashMap keeps the content_type, item_id and feature entries in insertion order in
		// the logged event.
		map["content_type"] = "予定確認"
		map["item_id"] = "削除"
		map["feature"] = "スケジューラ"
		LogUtils.sendLogInfo("select_content", null, map)
		// Read before the try, so a missing argument throws to the click handler instead of being
		// logged here.
		val scheduleParam = bundleScheduleParam
		try {
			RealmFactory.getRealm().use { realm ->
				val tPlanDao = TPlanDao(realm)
				val tPlan = tPlanDao.selPlanDataById(scheduleParam.planId) ?: throw NullPointerException()
				val isOutPlan = (tPlan.source_type == SourceType.Google.id
						|| tPlan.source_type == SourceType.Outlook.id
						|| tPlan.source_type == SourceType.IOS.id
						|| tPlan.source_type == SourceType.TimeTree.id)
				// 他からのインポートの場合、削除不可
				if (isOutPlan) {
					// Outside plans cannot be deleted from here. The error dialog's id is not one
					// this class handles, and return leaves the use block, which still closes the
					// Realm.
					showAlertDialog(AlertDialogConst.NO_EVENT, AlertDialogFragment.DialogMode.OK_ONLY,
							CommonUtils.getString(R.string.sch_dialog_title_error),
							CommonUtils.getString(R.string.sch_schedule_confirm_uneditable))
					return
				}
				// A repeating plan asks whether to delete one occurrence or all, and the answer
				// arrives in onClickOk. The dialog cannot be cancelled, so the user must pick an
				// option.
				if (tPlan.repeat_id != null) {
					//繰り返し予定
					val newFragment = SelectDialogFragment.newFragment(
							this,
							SelectDialogId.DeleteRepeatPlan.id,
							0,
							ClassName.ACTIVITY_CALENDAR_DAILY,
							null)
					newFragment.isCancelable = false
					newFragment.show(requireFragmentManager(), "selectDialog")
				} else {
					//ダイアログ（確認）を閉じたら削除処理を行う。
					showAlertDialog(DELETE_CHECK_DIALOG_VIEW_ID,
							AlertDialogFragment.DialogMode.OK_CANCEL,
							CommonUtils.getString(R.string.sch_dialog_title_check),
							CommonUtils.getString(R.string.sch_dialog_message_delete_check))
				}
			}
		} catch (e: Exception) {
			LogUtils.e(e)
		}
	}

	/**
	 * 削除処理実施
	 *
	 * @param allData 繰り返し予定の場合:全てが選択時はtrue
	 */
	private fun deletePlan(allData: Boolean) {
		LogUtils.d("【計測】予定削除start")
		val scheduleParam = bundleScheduleParam
		try {
			RealmFactory.getRealm().use { realm ->
				val tPlanDao = TPlanDao(realm)
				val tMoveDao = TMoveDao(realm)
				// The progress dialog opens before the lookups and is closed by either API
				// callback.
				showProgress(getString(R.string.sch_delete_progress_message))

				//削除対象のプランを取得する。
				val data = tPlanDao.selPlanDataById(scheduleParam.planId) ?: throw NullPointerException()
				val planIds: ArrayList<Long>
				val repeatIds: ArrayList<Long> = ArrayList()
				val moveIds: ArrayList<Long> = ArrayList()
				// With allData the DAO supplies the set of plan ids to delete for this plan;
				// otherwise only this plan's id is sent.
				planIds = if (allData) {
					tPlanDao.searchDeleteId(scheduleParam.planId)
				} else {
					val ids = ArrayList<Long>()
					ids.add(scheduleParam.planId)
					ids
				}
				if (data.repeat_id != null) {
					val repeatResults = tPlanDao.selPlanDataByRepeatId(data.repeat_id)
					// The repeat rule is deleted only when the number of plans sharing it equals
					// the number being deleted. With five occurrences, deleting one sends no
					// repeat id, while deleting all five sends it.
					if (repeatResults!!.size == planIds.size) {
						repeatIds.add(data.repeat_id!!)
					}
				}
				// Every move row of every plan being deleted is collected, so the server and the
				// local delete get the same move ids.
				for (planId in planIds) {
					val moveResults: RealmResults<TMove>? = tMoveDao.selectByPlanIdAll(planId)
					if (moveResults != null) {
						for (move in moveResults) {
							moveIds.add(move.id)
						}
					}
				}
				// The server is told first, and local rows are removed only after it succeeds, so
				// a failed call leaves the local plan in place and shows the failure dialog.
				val successCallBack = object : HttpServiceManager.AsyncCallback {
					override fun onFailure(response: Response?, resultCode: String?, throwable: Throwable?) {
						closeProgress()
						showApiFailedDialog(DELETE_FAILURE_DIALOG_VIEW_ID, resultCode, CommonUtils.getString(R.string.sch_dialog_error_delete_plan))
					}

					override fun onSuccess(response: Response, content: String) {
						// The callback opens its own Realm instead of using the outer one, which
						// the enclosing use block closes when it ends.
						RealmFactory.getRealm().use { callbackRealm ->
							val deleteIds = planIds
							val deleteMoveIds = moveIds
							val deleteRepeatIds = repeatIds
							val callbackPlanDao = TPlanDao(callbackRealm)
							val callbackMoveDao = TMoveDao(callbackRealm)
							val callbackRepeatDao = TRepeatDao(callbackRealm)
							try {
								// Local delete failures are only logged; the finally still closes
								// progress, shows the success toast and goes back.
								try {
									//予定テーブルから予定削除
									callbackPlanDao.deletePlanDataByApiReadPlan(deleteIds)
									//移動テーブルから移動予定削除
									callbackMoveDao.delMoveData(deleteMoveIds)
									//繰返し予定テーブルから繰返し予定削除
									callbackRepeatDao.delRepeatData(deleteRepeatIds)
								} catch (e: Exception) {
									LogUtils.e(e)
								}
							} finally {
								closeProgress()
								//前の画面に戻る。
								ToastUtils.viewToastMessage(CommonUtils.getString(R.string.sch_dialog_message_delete_ok))
								// Going back follows the same push-or-close choice as the hardware
								// back key.
								onBackKeyClick()
								LogUtils.d("【計測】予定削除end")
							}
						}
					}
				}
				val planService = PlanService()
				// The user id and all three id lists go in one request; repeatIds may be empty
				// when the rule is kept.
				planService.callApiDeletePlan(CommonUtils.userId, planIds, repeatIds, moveIds, successCallBack)
			}
		} catch (e: Exception) {
			LogUtils.e(e)
			// Rethrown after logging; both callers, onClickOk and onDialogButtonClick, catch it.
			throw e
		}
	}

	private val onClickHeaderListener = View.OnClickListener {
		// Screens opened from a push notification go to the calendar; all others just close.
		if (bundleScheduleParam.isFromPush) {
			goToCalendar()
		} else {
			//元画面に戻る
			close()
		}
	}

	/**
	 * カレンダー画面に遷移する
	 * 	Pushからの遷移の場合に選択されていたカレンダーの画面に遷移する
	 * 	キャンセルボタン・戻るボタン押下時に呼び出される。
	 */
	private fun goToCalendar() {
		try {
			RealmFactory.getRealm().use { realm ->
				val tSettingsDao = TSettingsDao(realm)
				// The calendar view stored in settings decides which of the four calendar screens
				// replaces this one.
				val calendarType = tSettingsDao.getCalendarType()
				val calendarFragment: CalendarBaseFragment = when (calendarType) {
					CalendarType.MONTHLY -> CalendarMonthlyFragment.newInstance()
					CalendarType.WEEKLY -> CalendarWeeklyFragment.newInstance()
					CalendarType.DAILY -> CalendarDailyFragment.newInstance()
					CalendarType.LIST -> CalendarListFragment.newInstance()
				}
				LogUtils.d("calendarFragment = $calendarFragment calendarType = $calendarType")

				// planId is read from this fragment's own arguments under "planId", defaulting to
				// 0. It is copied only when the new calendar fragment already has an arguments
				// bundle, because of the ?. call.
				val planId = arguments?.getLong("planId", 0L) ?: 0L

				calendarFragment.arguments?.putLong("planId", planId)

				//カレンダー画面に遷移
				replaceFragment(calendarFragment)
			}
		} catch (e: Exception) {
			LogUtils.e(e)
		}
	}

	private fun openFaq() {
		// The FAQ address comes from a string resource and is opened by whatever app handles
		// ACTION_VIEW.
		val uri = Uri.parse(getString(R.string.sch_faq))
		startActivity(Intent(Intent.ACTION_VIEW, uri))
	}

	override fun onBackKeyClick() {
		// Matches the header arrow, so both back paths behave the same.
		if (bundleScheduleParam.isFromPush) {
			goToCalendar()
		} else {
			close()
		}
	}

	/**
	 * Each navigation tap logs an event and re-reads the plan by the planId field. It then sends
	 * the navigation app a bundle with type set_value, a fresh random UUID as device_id, and the
	 * point or route.
	 */
	private val onClickView = View.OnClickListener { view ->
		when (view.id) {
			R.id.placeName,
			R.id.placeAddress -> {
				//カーナビ設定
				LogUtils.d("ナビ起動（地点情報画面）")
				//ログ
				val map: MutableMap<String, String> = LinkedHashMap()
				map["content_type"] = "予定確認"
				map["item_id"] = "目的地押下(ナビ遷移)"
				map["feature"] = "スケジューラ"
				LogUtils.sendLogInfo("select_content", null, map)
				RealmFactory.getRealm().use { realm ->
					val tCarNavData = UUID.randomUUID().toString()
					val tPlan = TPlanDao(realm).selPlanDataById(planId)
					LogUtils.d("lat = " + tPlan?.destination_lat)
					LogUtils.d("lng = " + tPlan?.destination_lng)
					// Nothing is launched unless the plan still exists and both destination
					// coordinates are non-empty.
					if (tPlan == null ||
							tPlan.destination_lat.isNullOrEmpty() ||
							tPlan.destination_lng.isNullOrEmpty()) {
						return@OnClickListener
					}

					//探索データ
					val bundle = Bundle()
					bundle.putString("type", "set_value")

					//デバイスIDを渡す
					bundle.putString("device_id", tCarNavData)

					//探索実行時にポイント情報を設定
					val pointBundle = Bundle()
					// Coordinates are stored as strings and parsed to doubles for the point
					// bundle.
					pointBundle.putDouble("latitude", tPlan.destination_lat!!.toDouble())
					pointBundle.putDouble("longitude", tPlan.destination_lng!!.toDouble())
					pointBundle.putString("name", tPlan.destination_name)
					bundle.putBundle("point_info", pointBundle)

					AppLinker.openNaviApp(bundle)
				}
			}
			R.id.departureName,
			R.id.departureAddress -> {
				//カーナビ設定
				LogUtils.d("ナビ起動（地点情報画面）")
				//ログ
				val map: MutableMap<String, String> = LinkedHashMap()
				map["content_type"] = "予定確認"
				map["item_id"] = "出発地押下(ナビ遷移)"
				map["feature"] = "スケジューラ"
				LogUtils.sendLogInfo("select_content", null, map)
				RealmFactory.getRealm().use { realm ->
					val tCarNavData = UUID.randomUUID().toString()
					val tPlan = TPlanDao(realm).selPlanDataById(planId)
					LogUtils.d("lat = " + tPlan?.departure_lat)
					LogUtils.d("lng = " + tPlan?.departure_lng)
					// Same guard as for the destination, applied to the departure coordinates.
					if (tPlan == null ||
							tPlan.departure_lat.isNullOrEmpty() ||
							tPlan.departure_lng.isNullOrEmpty()) {
						return@OnClickListener
					}

					//探索データ
					val bundle = Bundle()
					bundle.putString("type", "set_value")

					//デバイスIDを渡す
					bundle.putString("device_id", tCarNavData)

					//探索実行時にポイント情報を設定
					val pointBundle = Bundle()
					pointBundle.putDouble("latitude", tPlan.departure_lat!!.toDouble())
					pointBundle.putDouble("longitude", tPlan.departure_lng!!.toDouble())
					pointBundle.putString("name", tPlan.departure_name)
					bundle.putBundle("point_info", pointBundle)

					AppLinker.openNaviApp(bundle)
				}
			}
			R.id.destinationRouteTitleMainText -> {
				//ログ
				val map: MutableMap<String, String> = LinkedHashMap()
				map["content_type"] = "予定確認"
				map["item_id"] = "ルート押下(ナビ遷移)"
				map["feature"] = "スケジューラ"
				LogUtils.sendLogInfo("select_content", null, map)
				//カーナビ設定
				LogUtils.d("ナビ起動(全ルート画面)")
				RealmFactory.getRealm().use { realm ->
					val tCarNavData = UUID.randomUUID().toString()
					// The route tap sends only the move's movement_plan, which is null when the
					// plan has no move row; no coordinate check is made.
					val tMove = TMoveDao(realm).selectByPlanId(planId)

					//探索データ
					val bundle = Bundle()
					bundle.putString("type", "set_value")

					//デバイスIDを渡す
					bundle.putString("device_id", tCarNavData)

					//経路番号
					bundle.putString("route_plan_number", tMove?.movement_plan)

					AppLinker.openNaviApp(bundle)
				}
			}
			R.id.deleteTab -> createDeleteCheckDialog()
			R.id.editTab -> onEditButtonClick()
			// Toggles the route memo area that initView hid.
			R.id.moveArea -> viewModel.changeDestinationRoute()
			R.id.moveFAQ -> openFaq()
			R.id.details_icon_plan_help -> {
				//ログ
				val map: MutableMap<String, String> = LinkedHashMap()
				map["content_type"] = "予定確認"
				map["item_id"] = "ヘルプボタン(おでかけプラン)"
				map["feature"] = "スケジューラ"
				LogUtils.sendLogInfo("select_content", null, map)
				//ヘルプ表示
				HelpDialog.showDialog(requireContext())
			}
		}
	}

	/**
	 * Outside plans open the plan form with out_calendar_plan set to true, and others open it with
	 * the param alone. A missing plan throws NullPointerException, which this method does not
	 * catch.
	 */
	private fun onEditButtonClick() {
		//ログ
		val map: MutableMap<String, String> = LinkedHashMap()
		map["content_type"] = "予定確認"
		map["item_id"] = "編集"
		map["feature"] = "スケジューラ"
		LogUtils.sendLogInfo("select_content", null, map)
		val scheduleParam = bundleScheduleParam
		RealmFactory.getRealm().use { realm ->
			val tPlan = TPlanDao(realm).selPlanDataById(scheduleParam.planId) ?: throw NullPointerException()
			if (tPlan.source_type == SourceType.Google.id
					|| tPlan.source_type == SourceType.Outlook.id
					|| tPlan.source_type == SourceType.IOS.id
					|| tPlan.source_type == SourceType.TimeTree.id) {
				val mBundle = Bundle()
				mBundle.putBoolean("out_calendar_plan", true)
				addFragment(ScheduleFragment.newInstance(scheduleParam, mBundle))
			} else {
				addFragment(ScheduleFragment.newInstance(scheduleParam))
			}
		}
	}

	companion object {
		/**
		 * インスタンスのリターン。引数にBundleを付与する。
		 *
		 * @param registerParam Bundle
		 * @param param 利用時Item用パラメータ
		 * @return ScheduleConfirmFragment
		 */
		fun newInstance(param: ScheduleParam?, registerParam: Bundle? = null): ScheduleConfirmFragment {
			// registerParam entries are copied first and "param" is put afterwards, so a "param"
			// key inside registerParam is always replaced by the given param.
			val fragment = ScheduleConfirmFragment()
			val args = Bundle()
			//追加パラメータを引き継ぐ。
			if (registerParam != null) {
				args.putAll(registerParam)
			}
			args.putSerializable("param", param)
			fragment.arguments = args
			return fragment
		}

		//削除確認ダイアログのViewID
		const val DELETE_CHECK_DIALOG_VIEW_ID = 1
		//削除失敗時のID
		const val DELETE_FAILURE_DIALOG_VIEW_ID = 2
		//削除成功時のID
		const val DELETE_SUCCESS_DIALOG_VIEW_ID = 3
	}

}
