/*
 * Holds every bindable value of the schedule confirmation screen as ObservableFields, each paired
 * with a thin setter that a caller fills in from the schedule being shown. Most sections pair a
 * visibility flag with either plain text or a ScheduleConfirmDetailModel row. The init block
 * resets many fields to "" or false when the model is built, and leaves the rest null until they
 * are set. The favorite methods read placeName, placeAddress and the private landmark coordinates,
 * so those must be set before initFavorite or registerFavorite is called. registerFavorite keeps
 * favoriteFlag in step with PreferenceUtils by toggling the flag after each store call.
 */
package scheduler.service.ui.scheduleConfirm

import android.app.Application
import android.graphics.drawable.Drawable
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import scheduler.service.R
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.PreferenceUtils
import scheduler.service.utils.ToastUtils

class ScheduleConfirmModel(
    application: Application
) : AndroidViewModel(application) {
    val scheduleName: ObservableField<String> = ObservableField()

    val whetherAreaVisible: ObservableField<Boolean> = ObservableField()
    val whetherDrawable: ObservableField<Drawable> = ObservableField()
    val whetherText: ObservableField<String> = ObservableField()

    // 日時エリア
    val isAllDay: ObservableField<Boolean> = ObservableField()
    val startDay: ObservableField<String> = ObservableField()
    val startTime: ObservableField<String> = ObservableField()
    val endDay: ObservableField<String> = ObservableField()
    val endTime: ObservableField<String> = ObservableField()

    // 繰り返し
    val repeatDetailString: ObservableField<String> = ObservableField()
    val repeatDetailVisible: ObservableField<Boolean> = ObservableField()
    /**
     * Of the detail-row models, init creates only colorDetail. repeatDetail, stampDetail,
     * calendarDetail, registrantDetail, arrivalTimeDetail and departurePointDetail stay null until
     * their setters run.
     */
    val repeatDetail: ObservableField<ScheduleConfirmDetailModel> = ObservableField()

    // 色
    val colorDetailVisible: ObservableField<Boolean> = ObservableField()
    val colorDetail: ObservableField<ScheduleConfirmDetailModel> = ObservableField()

    // スタンプ
    val stampDetailVisible: ObservableField<Boolean> = ObservableField()
    val stampDetail: ObservableField<ScheduleConfirmDetailModel> = ObservableField()

    // カレンダー
    val calendarDetailVisible: ObservableField<Boolean> = ObservableField()
    val calendarDetail: ObservableField<ScheduleConfirmDetailModel> = ObservableField()

    // 登録者
    val registrantDetailVisible: ObservableField<Boolean> = ObservableField()
    val registrantDetail: ObservableField<ScheduleConfirmDetailModel> = ObservableField()

    // 到着予定時刻
    val arrivalTimeDetailVisible: ObservableField<Boolean> = ObservableField()
    val arrivalTimeDetail: ObservableField<ScheduleConfirmDetailModel> = ObservableField()

    // 出発地
    val departurePointDetailVisible: ObservableField<Boolean> = ObservableField()
    val departurePointDetail: ObservableField<ScheduleConfirmDetailModel> = ObservableField()
    val departureAddress: ObservableField<String> = ObservableField()

    // メモ
    val memoAreaVisible: ObservableField<Boolean> = ObservableField()
    val memoText: ObservableField<String> = ObservableField()

    // 場所
    val placeAreaVisible: ObservableField<Boolean> = ObservableField()
    val placeName: ObservableField<String> = ObservableField()

    val placeAddressVisible: ObservableField<Boolean> = ObservableField()
    val placeAddress: ObservableField<String> = ObservableField()

    // 通知
    val notificationAreaVisible: ObservableField<Boolean> = ObservableField()
    val notificationText: ObservableField<String> = ObservableField()

    // お気に入りへの登録
    val favoriteFlag: ObservableField<Boolean> = ObservableField()

    // 移動計画
    // 場所
    val validPlaceVisible: ObservableField<Boolean> = ObservableField()
    val validDepartureVisible: ObservableField<Boolean> = ObservableField()
    // 移動時間
    val moveStartTime: ObservableField<String> = ObservableField()
    val moveEndTime: ObservableField<String> = ObservableField()
    // 移動時間計算
    val departureMoveTimeFlag: ObservableField<Boolean> = ObservableField()
    // 移動手段
    val destinationRouteVisible: ObservableField<Boolean> = ObservableField()
    val destinationRouteMemo: ObservableField<String> = ObservableField()

    val failedMoveVisible: ObservableField<Boolean> = ObservableField()
    val alarmTypeConfirm: ObservableField<String> = ObservableField()
    val alertMoveConfirm: ObservableField<String> = ObservableField()

    /**
     * placeTextColor and departTextColor hold color resource ids, not resolved ARGB values; init
     * stores R.color.sch_color_text_black in both.
     */
    val placeTextColor: ObservableField<Int> = ObservableField()
    val departTextColor: ObservableField<Int> = ObservableField()
    val allDayDestination: ObservableField<String> = ObservableField()
    val placeNoLatlngVisible: ObservableField<Boolean> = ObservableField()
    val movePlanVisible: ObservableField<Boolean> = ObservableField()
    val outCalendar: ObservableField<Boolean> = ObservableField()
    /**
     * searchType is a plain property, not observable, so changing it does not notify bindings, and
     * init leaves it as "".
     */
    var searchType: String = ""
    val transportationText: ObservableField<String> = ObservableField()

    // お気に入り登録用のランドマークの位置情報
    private var placeLat: String? = null
    private var placeLng: String? = null
    /**
     * placeCalcLatLngFlg is passed unchanged to PreferenceUtils.addFavorite together with the
     * position text.
     */
    private var placeCalcLatLngFlg: Boolean = false

    fun setScheduleName(inScheduleName: String) {
        scheduleName.set(inScheduleName)
    }

    fun setIsAllDay(inIsAllDay: Boolean) {
        isAllDay.set(inIsAllDay)
    }

    fun setStartDay(inStartDay: String) {
        startDay.set(inStartDay)
    }

    fun setStartTime(inStartTime: String) {
        startTime.set(inStartTime)
    }

    fun setEndDay(inEndDay: String) {
        endDay.set(inEndDay)
    }

    fun setEndTime(inEndTime: String) {
        endTime.set(inEndTime)
    }

    fun setRepeatDetailVisible(inRepeatDetailVisible: Boolean) {
        repeatDetailVisible.set(inRepeatDetailVisible)
    }

    fun setRepeatDetail(inRepeatDetail: ScheduleConfirmDetailModel) {
        repeatDetail.set(inRepeatDetail)
    }

    fun setRepeatDetailString(inRepeatDetailString: String) {
        repeatDetailString.set(inRepeatDetailString)
    }

    fun setColorDetailVisible(inColorDetailVisible: Boolean) {
        colorDetailVisible.set(inColorDetailVisible)
    }

    fun setColorDetail(inColorDetail: ScheduleConfirmDetailModel) {
        colorDetail.set(inColorDetail)
    }

    fun setStampDetailVisible(inStampDetailVisible: Boolean) {
        stampDetailVisible.set(inStampDetailVisible)
    }

    fun setStampDetail(inStampDetail: ScheduleConfirmDetailModel) {
        stampDetail.set(inStampDetail)
    }

    fun setCalendarDetailVisible(inCalendarDetailVisible: Boolean) {
        calendarDetailVisible.set(inCalendarDetailVisible)
    }

    fun setCalendarDetail(inCalendarDetail: ScheduleConfirmDetailModel) {
        calendarDetail.set(inCalendarDetail)
    }

    fun setRegistrantDetailVisible(inRegistrantDetailVisible: Boolean) {
        registrantDetailVisible.set(inRegistrantDetailVisible)
    }

    fun setRegistrantDetail(inRegistrantDetail: ScheduleConfirmDetailModel) {
        registrantDetail.set(inRegistrantDetail)
    }

    fun setArrivalTimeDetailVisible(inArrivalTimeDetailFlag: Boolean) {
        arrivalTimeDetailVisible.set(inArrivalTimeDetailFlag)
    }

    fun setArrivalTimeDetail(inArrivalTimeDetail: ScheduleConfirmDetailModel) {
        arrivalTimeDetail.set(inArrivalTimeDetail)
    }

    fun setDeparturePointDetailVisible(inDeparturePointDetailFlag: Boolean) {
        departurePointDetailVisible.set(inDeparturePointDetailFlag)
    }

    fun setDeparturePointDetail(inDeparturePointDetail: ScheduleConfirmDetailModel) {
        departurePointDetail.set(inDeparturePointDetail)
    }

    fun setDepartureAddress(inDepartureAddress: String) {
        departureAddress.set(inDepartureAddress)
    }

    fun setMemoAreaVisible(inMemoAreaVisible: Boolean) {
        memoAreaVisible.set(inMemoAreaVisible)
    }

    fun setMemoText(inMemoText: String) {
        memoText.set(inMemoText)
    }

    fun setPlaceAreaVisible(inPlaceAreaVisible: Boolean) {
        placeAreaVisible.set(inPlaceAreaVisible)
    }

    fun setPlaceName(inPlaceName: String) {
        placeName.set(inPlaceName)
    }

    fun setPlaceAddressVisible(inPlaceAddressVisible: Boolean) {
        placeAddressVisible.set(inPlaceAddressVisible)
    }

    fun setPlaceAddress(inPlaceAddress: String) {
        placeAddress.set(inPlaceAddress)
    }

    fun setNotificationAreaVisible(inNotificationAreaVisible: Boolean) {
        notificationAreaVisible.set(inNotificationAreaVisible)
    }

    fun setNotificationText(inNotificationText: String) {
        notificationText.set(inNotificationText)
    }

    fun setFavoriteFlag(inFlag: Boolean) {
        favoriteFlag.set(inFlag)
    }

    fun setValidPlaceVisible(inValidPlaceVisible: Boolean) {
        validPlaceVisible.set(inValidPlaceVisible)
    }

    fun setDestinationRouteVisible(inDestinationRouteVisible: Boolean) {
        destinationRouteVisible.set(inDestinationRouteVisible)
    }

    fun setValidDepartureVisible(inValidDepartureVisible: Boolean) {
        validDepartureVisible.set(inValidDepartureVisible)
    }

    fun setMoveStartTime(inMoveStartTime: String) {
        moveStartTime.set(inMoveStartTime)
    }

    fun setMoveEndTime(inMoveEndTime: String) {
        moveEndTime.set(inMoveEndTime)
    }

    fun setDepartureMoveTimeFlag(inDepartureMoveTimeFlag: Boolean) {
        departureMoveTimeFlag.set(inDepartureMoveTimeFlag)
    }

    fun setDestinationRouteMemo(inDestinationRouteMemo: String) {
        destinationRouteMemo.set(inDestinationRouteMemo)
    }

    fun setPlaceLat(placeLat: String?) {
        this.placeLat = placeLat
    }

    fun setPlaceLng(placeLng: String?) {
        this.placeLng = placeLng
    }

    fun setPlaceCalcLatLngFlg(calcLatLngFlg: Boolean) {
        this.placeCalcLatLngFlg = calcLatLngFlg
    }

    fun setPlaceTextcolor(placeTextcolor: Int) {
        this.placeTextColor.set(placeTextcolor)
    }

    fun setDepartTextcolor(departTextcolor: Int) {
        this.departTextColor.set(departTextcolor)
    }

    fun setFailedMoveVisible(inFailedMoveVisible: Boolean) {
        failedMoveVisible.set(inFailedMoveVisible)
    }

    fun setAlarmTypeConfirm(inAlarmTypeConfirm: String) {
        alarmTypeConfirm.set(inAlarmTypeConfirm)
    }

    fun setAlarmMoveConfirm(inAlarmMoveConfirm: String) {
        alertMoveConfirm.set(inAlarmMoveConfirm)
    }

    fun setPlaceNoLatlngVisible(value: Boolean) {
        placeNoLatlngVisible.set(value)
    }

    fun setMovePlanVisible(value: Boolean) {
        movePlanVisible.set(value)
    }

    fun setOutCalendar(value: Boolean) {
        outCalendar.set(value)
    }

    fun setTransportationText(text: String) {
        transportationText.set(text)
    }


    /**
     * Runs at construction so that the fields bound to the layout start with a value. The whether
     * fields, repeatDetailString, memo fields, departureAddress, placeAddressVisible and
     * failedMoveVisible are not reset here and stay null until set.
     */
    init {
        init()
    }

    private fun init() {
        setScheduleName("")

        setIsAllDay(false)
        setStartDay("")
        setStartTime("")
        setEndDay("")
        setEndTime("")

        setPlaceName("")
        setPlaceAddress("")

        setNotificationText("")

        setRepeatDetailVisible(false)
        setColorDetailVisible(false)
        setStampDetailVisible(false)
        setCalendarDetailVisible(false)
        setRegistrantDetailVisible(false)

        setArrivalTimeDetailVisible(false)
        setDeparturePointDetailVisible(false)

        setPlaceAreaVisible(false)
        setNotificationAreaVisible(false)

        setFavoriteFlag(false)

        setValidPlaceVisible(false)
        setValidDepartureVisible(false)

        setMoveStartTime("")
        setMoveEndTime("")
        setDepartureMoveTimeFlag(false)
        setDestinationRouteVisible(false)

        setPlaceLat(null)
        setPlaceLng(null)
        setPlaceCalcLatLngFlg(false)

        setAlarmTypeConfirm("")
        setAlarmMoveConfirm("")

        setTransportationText("")

        allDayDestination.set("")

        setPlaceNoLatlngVisible(false)
        setMovePlanVisible(false)
        setOutCalendar(false)

        // The color row is built with CommonUtils.appContext. Its own init resolves the ball
        // drawable at that moment, so the row starts with a hidden LIGHTBLUE ball.
        setColorDetail(ScheduleConfirmDetailModel(CommonUtils.appContext))

        setPlaceTextcolor(R.color.sch_color_text_black)
        setDepartTextcolor(R.color.sch_color_text_black)
    }

    /**
     * Call this after setPlaceName, because it looks up whatever placeName holds. After init
     * alone, that is "". If placeName is null, the !! throws. The exception is logged, and
     * favoriteFlag keeps its previous value.
     */
    fun initFavorite() {
        try {
            setFavoriteFlag(PreferenceUtils.checkFavorite(placeName.get()!!))
        } catch (e: java.lang.Exception) {
            LogUtils.e(e)
        }
    }

    fun registerFavorite() {

        try {
            // A position is built only when both coordinates are present. For example, placeLat
            // "35.6" and placeLng "139.7" give "35.6,139.7". If either is null, empty or "null",
            // the result is "".
            var posText: String = ""
            if (placeLat.isNullOrEmpty() || placeLng.isNullOrEmpty() || (placeLat == "null") || (placeLng == "null")) {
                posText = ""
            } else {
                posText = "$placeLat,$placeLng"
            }

            // A true favoriteFlag means the place is already stored, so this call removes it.
            // Otherwise the place is added, using "" as the address when placeAddress is null.
            // posText is only used on the add path.
            if (favoriteFlag.get()!!) {
                PreferenceUtils.deleteFavorite(placeName.get()!!)
                ToastUtils.viewToastMessage(CommonUtils.getString(R.string.sch_confirm_favorite_delete_success_message))
            } else {
                var addr: String = ""
                addr = placeAddress.get() ?: ""
                PreferenceUtils.addFavorite(placeName.get()!!, addr, posText, placeCalcLatLngFlg)
                ToastUtils.viewToastMessage(CommonUtils.getString(R.string.sch_confirm_favorite_register_success_message))
            }

            // The flag flips only after the store call and the toast have returned without an
            // exception. If either throws, favoriteFlag stays as it was and the error is just
            // logged.
            favoriteFlag.set(!favoriteFlag.get()!!)
        } catch (e: java.lang.Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Flips route visibility. This relies on destinationRouteVisible being non-null, which init
     * guarantees by setting it to false.
     */
    fun changeDestinationRoute() {
        destinationRouteVisible.set(!destinationRouteVisible.get()!!)
    }

    /**
     * Returns false only for null or "". Any other text is accepted as a destination, including "
     * ", so " " gives true.
     */
    fun checkAllDestination(destination: String?): Boolean {
        var resFlag: Boolean = true
        if (destination.isNullOrEmpty()) {
            resFlag = false
        }
        return resFlag
    }

}
