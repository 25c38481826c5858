/*
 * Holds the editable state of one schedule entry for a data-bound detail screen. One of three init
 * overloads fills it, from a stored plan id, an in-memory PlanModel or a Bundle. User actions then
 * arrive through setCalendar, setSelectedIndex, the place and departure setters and the flag
 * setters, and createPlan, createPlanModel and createRepeatPlan read the state back out for
 * saving. The Calendar fields and the selected settings enums are the working values; most
 * ObservableField values are display text or flags that the private setters rewrite whenever a
 * value changes. Settings defaults, routes, plans, moves and repeats are read from Realm through
 * instances opened with use, and most methods log and swallow their own exceptions, while the
 * create methods log and rethrow.
 */
package scheduler.service.ui.scheduleDetails

import android.app.Application
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import scheduler.service.R
import scheduler.service.common.PlanModel
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TMoveDao
import scheduler.service.realm.dao.TPlanDao
import scheduler.service.realm.dao.TRouteDao
import scheduler.service.realm.dao.TSettingsDao
import scheduler.service.realm.model.TPlan
import scheduler.service.realm.model.TRepeat
import scheduler.service.realm.model.TRoute
import scheduler.service.schedulerConst.RealmConst
import scheduler.service.schedulerConst.SettingsConst
import scheduler.service.utils.CommonUtils
import scheduler.service.utils.DateUtils
import scheduler.service.utils.LogUtils
import scheduler.service.utils.PreferenceUtils
import scheduler.service.utils.SearchTypeData
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.LinkedList

class ScheduleViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        /**
         * Starting value of calendarIndex. Nothing in this class reassigns calendarIndex, so
         * getSelectedIndex reports this value for the calendar picker.
         */
        private const val INDEX_HEAD = 0

        /**
         * Occurrence cap used by getMaxRepeatEndDate. checkError pulls a repeat end date back so
         * that the series spans at most this many occurrences, counting the first one.
         */
        private const val REPEAT_COUNT_MAX = 100

        /**
         * Positions of latitude and longitude in the comma-separated latLng text read by
         * setDptPlaceLatLng and setDstPlaceLatLng. The longitude position also serves as the size
         * test, because a split must have more parts than this index before both values can be
         * read.
         */
        private const val LATITUDE_INDEX_NUMBER = 0
        private const val LONGITUDE_INDEX_NUMBER = 1
    }

    lateinit var calendarNames: Array<String>
        private set
    private var calendarIndex: Int = INDEX_HEAD
    /**
     * Calendar id written into every created plan. It is read from settings during init and read
     * again when the calendar picker reports a choice.
     */
    private var calendarId: Long = 0
    /**
     * A value of zero or less means a new entry. The create methods attach this id only when
     * isUpdate is true.
     */
    var planId: Long = 0
        private set
    /**
     * Id of the repeat series the loaded plan belongs to. initParamOnUpdate sets it, and it stays
     * null for a plan outside any series.
     */
    var repeatId: Long? = null
        private set
    private var memberId: String? = null

    /**
     * Start and end of the entry. getCalendar hands out these same objects, so a caller that
     * mutates one changes this state without refreshing the bound labels.
     */
    lateinit var startCalendar: Calendar
        private set
    lateinit var endCalendar: Calendar
        private set
    /**
     * End date of the repeat series. It must be assigned before setRepeatEnum runs, because that
     * method formats repeatEndDate from it; every init path assigns it first. checkError may
     * replace it with the capped date.
     */
    lateinit var repeatCalendar: Calendar
    /**
     * Copies of start and end taken when all-day is switched on. Switching all-day off restores
     * the hours and minutes from these copies after they were cleared to midnight, so the
     * switch-on call must happen first.
     */
    private lateinit var startSaveCalendar: Calendar
    private lateinit var endSaveCalendar: Calendar

    /**
     * Values bound by the layout. subject, memo, place and departure are read back when a plan is
     * created, while labels such as startDay, repeatText or colorText are output that the matching
     * private setter rewrites.
     */
    val subject = ObservableField<String>()
    val isAllDay = ObservableField<Boolean>(false)
    val startDay = ObservableField<String>()
    val startTime = ObservableField<String>()
    val endDay = ObservableField<String>()
    val endTime = ObservableField<String>()
    val place = ObservableField<String>() //目的地
    val location = ObservableField<String>() //場所
    val placeImage = ObservableField<Drawable>()
    val repeatText = ObservableField<String>()
    val repeatEndDate = ObservableField<String>()
    val colorText = ObservableField<String>()
    val colorDrawable = ObservableField<GradientDrawable>()
    val colorCode = ObservableField<Int>()
    val stampImage = ObservableField<Drawable>()
    val stampText = ObservableField<String>()
    private var calendarKbn: Int = 0
    val calendarText = ObservableField<String>()
    val departure = ObservableField<String>()
    val departureImage = ObservableField<Drawable>()
    val moveStartTime = ObservableField<String>()
    val moveEndTime = ObservableField<String>()
    val arrivalTimeText = ObservableField<String>()
    val transportationText = ObservableField<String>()
    val searchTypeText = ObservableField<String>()
    val remindTime = ObservableField<String>()
    val memo = ObservableField<String>()
    val scheduleText = ObservableField<String>()
    val moveText = ObservableField<String>()
    val attentionText = ObservableField<String>()
    /**
     * Error markers for the inputs. checkError sets them, setCalendar clears the end-date and
     * end-time markers, and setRepeatEnum clears the repeat marker.
     */
    val errorEndDay = ObservableField<Boolean>(false)
    val errorEndTime = ObservableField<Boolean>(false)
    val errorRepeatDay = ObservableField<Boolean>(false)
    /**
     * Each of these is true only when the entry is not all-day and the matching Info flag reports
     * a non-empty name.
     */
    val isValidPlace = ObservableField<Boolean>(false)
    val isValidDeparture = ObservableField<Boolean>(false)
    val departureAtStartTime = ObservableField<Boolean>(false)
    /**
     * createPlanModel saves this flag, while createPlan derives the same value directly from
     * transportationEnum.
     */
    val calcTravel = ObservableField<Boolean>(false) // 移動手段が車の場合 true
    /**
     * Auto-reroute choice that both create methods save. It is written only by setRerouteMove;
     * isAutoUpdate is a display value and is never read back here.
     */
    private var rerouteEnum: Boolean = false
    val isAutoUpdate = ObservableField<Boolean>(true)
    val editable = ObservableField<Boolean>(true)
    val repeatEditable = ObservableField<Boolean>(true)
    val calendarEditable = ObservableField<Boolean>(true)
    /**
     * Becomes true only when init(PlanModel) reaches its end without an exception.
     */
    var isGetPlanData = false
    private lateinit var repeatEnum: SettingsConst.ScheduleRepeat
    /**
     * Repeat type as loaded, before any edit. updatePattern compares it with repeatEnum to choose
     * how an update treats the series.
     */
    private lateinit var beforeRepeatEnum: SettingsConst.ScheduleRepeat
    val isRepeat = ObservableField<Boolean>(true)
    /**
     * Set by checkError: true when the repeat end date was pulled back to the maximum, and false
     * when it was already within range.
     */
    var fixRepeatDate: Boolean = false
    val changeRepeatEndDate = ObservableField<Boolean>(true)
    private lateinit var alertPlanEnum: SettingsConst.AlertPlan
    private lateinit var alertPlanAlldaysEnum: SettingsConst.AlertPlanAllDays
    private lateinit var alertMoveEnum: SettingsConst.AlertMove
    private lateinit var colorEnum: SettingsConst.ScheduleColor
    private lateinit var stampEnum: SettingsConst.Stamp
    private lateinit var transportationEnum: SettingsConst.Transportation
    private lateinit var arrivalTimeEnum: SettingsConst.ArrivalTime
    private var searchTypeEnum: SettingsConst.SearchType? = null
    /**
     * Chosen route condition, built by setSearchType from a TRoute record. If that fails, a fixed
     * fallback entry is used instead.
     */
    private lateinit var searchTypeData: SearchTypeData
    /**
     * Which occurrences a repeat edit applies to, chosen in the update dialog through
     * setSelectedIndex. It must be set before updatePattern runs for an entry whose loaded repeat
     * type is not NONE, or reading this lateinit field throws.
     */
    private lateinit var updateRepeatEnum: SettingsConst.UpdateRepeat
    /**
     * Message built by the most recent checkError call; empty until the first check runs.
     */
    private var errorText = ""
    fun getErrorText():String {
        return errorText
    }
    /**
     * Subject history read from preferences during init. setSubjectList adds the current subject
     * to the stored list.
     */
    var subjectList = LinkedList<String>()
    /**
     * Parallel arrays supplied by setPlaceInfo: one index selects the same candidate in all five,
     * as the label_departure branch of setSelectedIndex does.
     */
    private lateinit var placeNameList: Array<String>
    private lateinit var placeLatList: Array<String>
    private lateinit var placeLngList: Array<String>
    private lateinit var placeAddressList: Array<String>
    private lateinit var placeCalcLatLngFlgList: Array<Boolean>

    /**
     * Destination coordinates, address and calc flag. The init methods take them only when a valid
     * place exists; they are passed unchanged into created plans.
     */
    private var placeLat: String? = null
    private var placeLng: String? = null
    private var placeAddress: String? = null
    private var placeCalcLatLngFlg: Boolean = false

    /**
     * Departure coordinates, address and calc flag. setDeparture, init and initParamOnUpdate set
     * them together with the departure name.
     */
    private var departureLat: String? = null
    private var departureLng: String? = null
    private var departureAddress: String? = null
    private var departureCalcLatLngFlg: Boolean = false

    /**
     * The Info flags record only whether a name is present. setIsAllDay forces them to false while
     * all-day is on and recomputes them from the text when it is switched off.
     */
    val isValidPlaceInfo = ObservableField<Boolean>(false)
    val isValidDepartureInfo = ObservableField<Boolean>(false)
    val isValidLocationInfo = ObservableField<Boolean>(false)
    val isShowScheduleDetails = ObservableField<Boolean>(false)
    val isShowPlanDetails = ObservableField<Boolean>(false)

    /**
     * The !! throws when no destination coordinate is held, for example after deletePlace or when
     * the place was not valid at load time.
     */
    fun getLat(): String {
        return placeLat!!
    }

    fun getLang(): String {
        return placeLng!!
    }

    fun getAddress(): String {
        return placeAddress!!
    }

    fun getLatLng(): Boolean {
        return placeCalcLatLngFlg
    }

    /**
     * Must be called before a departure is chosen by index in setSelectedIndex. All five arrays
     * are read with the same index, and an index outside any of them throws there; that exception
     * is caught and logged.
     */
    fun setPlaceInfo(
        nameList: Array<String>,
        latList: Array<String>,
        lngList: Array<String>,
        addressList: Array<String>,
        flgList: Array<Boolean>
    ) {
        placeNameList = nameList
        placeLatList = latList
        placeLngList = lngList
        placeAddressList = addressList
        placeCalcLatLngFlgList = flgList
    }



    /**
     * Chooses the init path from the plan id: zero or less builds a new entry from the date in the
     * parameter, and a positive id loads that plan from Realm. calendarId is read from settings
     * before the branch, so both paths start with it.
     */
    fun init(param: ScheduleParam) {
        LogUtils.d("start")
        try {
            // Stored before the branch because initParamOnUpdate reads the field rather than
            // taking the id as a parameter.
            planId = param.planId
            RealmFactory.getRealm().use { realm ->
                calendarId = TSettingsDao(realm).getCalendarIdSettingLong()
            }
            if(planId <= 0){
                // 新規登録
                initParamOnRegister(param)
            }else{
                // 更新
                initParamOnUpdate()
            }
            subjectList = PreferenceUtils.getSubjectList()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Fills the screen from a PlanModel that is already in memory instead of reading the plan from
     * Realm. Repeat is always set to NONE, and the repeat and calendar inputs are locked.
     */
    fun init(plan: PlanModel) {
        LogUtils.d("start")
        try {
            // タイトル
            subject.set(plan.subject)
            RealmFactory.getRealm().use { realm ->
                calendarId = TSettingsDao(realm).getCalendarIdSettingLong()
            }
            // 開始予定日時 / 終了予定日時
            startCalendar = DateUtils.convertIntToCalendar(plan.start_date, plan.start_time)
            endCalendar = DateUtils.convertIntToCalendar(plan.end_date, plan.end_time)
            // The repeat end starts as a copy of the start, and it must exist before setRepeatEnum
            // formats it further down.
            repeatCalendar = startCalendar.clone() as Calendar
            // 開始・終了
            setTimeView()
            // 終日フラグ
            isAllDay.set(plan.all_day_flg)
            // 到着時刻
            if (plan.arrival_time == 0) {
                setArrivalTime(SettingsConst.ArrivalTime.NONE)
            } else {
                setArrivalTime(SettingsConst.ArrivalTime.getEnumByIndex(plan.arrival_time))
            }
            // 目的地
            place.set(plan.destination_name)

            // 有効な場所か確認
            isValidPlaceInfo.set(!TextUtils.isEmpty(plan.destination_name))
            // Coordinates are copied only when the entry is not all-day and has a destination
            // name. Otherwise placeLat, placeLng and placeAddress keep their earlier values, which
            // are null on a new view model.
            isValidPlace.set(isAllDay.get() == false && isValidPlaceInfo.get()!!)
            // 場所緯度
            // 場所経度
            // 場所住所
            if(isValidPlace.get() == true){
                placeLat = plan.destination_lat
                placeLng = plan.destination_lng
                placeAddress = plan.destination_address
                placeCalcLatLngFlg = plan.destination_calc_latlng_flg == true
            }
            // 出発地
            if (plan.departure_name !== null) {
                departure.set(plan.departure_name)
                // 出発地緯度
                departureLat = plan.departure_lat
                // 出発地経度
                departureLng = plan.departure_lng
                // 出発地住所
                departureAddress = plan.departure_address
                // 出発地緯度経度計算
                departureCalcLatLngFlg = plan.departure_calc_latlng_flg == true
                departureAtStartTime.set(plan.departure_at_start_time)
                setTransportation(
                    SettingsConst.Transportation.getEnumById(
                        plan.transportation
                    )
                )
                RealmFactory.getRealm().use { realm ->
                    val routeDao = TRouteDao(realm)
                    val route = routeDao.getRouteDataById(plan.search_type)
                    // An unknown search_type falls back to the RECOMMEND route. If that record is
                    // missing too, the !! throws and the outer catch leaves isGetPlanData false.
                    setSearchType(route ?: routeDao.getRouteDataById(SettingsConst.SearchType.RECOMMEND.id)!!)
                }
                departureImage.set(
                    CommonUtils.getDrawable(
                        R.drawable.nav_hmi_search_close_btn
                    )
                )
                isValidDeparture.set(isAllDay.get() == false)
                isAutoUpdate.set(plan.reroute_move_flg == true)
            } else {
                // With no departure, transportation and route condition come from the user
                // settings instead of the plan.
                RealmFactory.getRealm().use { realm ->
                    val settingDao = TSettingsDao(realm)
                    setTransportation(settingDao.getSettingsTransportation())
                    setSearchType(settingDao.getSettingsSearchType())
                }
            }
            // 繰り返し
            setRepeatEnum(SettingsConst.ScheduleRepeat.NONE)
            // Snapshot read later by updatePattern; on this path it is always NONE.
            beforeRepeatEnum = repeatEnum

            // アラーム / アラーム（終日用）
            val alertType = plan.alarm_type
            if (alertType == null) {
                setAlertEnum(SettingsConst.AlertPlan.NONE)
                setAlertAlldaysEnum(SettingsConst.AlertPlanAllDays.NONE)
            } else {
                // The stored alarm goes into the enum that matches the all-day flag, and the other
                // alarm enum is set to NONE.
                if (isAllDay.get() == true) {
                    setAlertAlldaysEnum(
                        SettingsConst.AlertPlanAllDays
                            .getEnumById(alertType)
                    )
                    setAlertEnum(SettingsConst.AlertPlan.NONE)
                } else {
                    setAlertEnum(
                        SettingsConst.AlertPlan.getEnumById(
                            alertType
                        )
                    )
                    setAlertAlldaysEnum(SettingsConst.AlertPlanAllDays.NONE)
                }
            }
            // 経由地出発アラーム
            val alertMove = plan.alert_move
            if (alertMove == null) {
                setAlertMoveEnum(SettingsConst.AlertMove.NONE)
            } else {
                setAlertMoveEnum(SettingsConst.AlertMove.getEnumById(alertMove))
            }
            // カラーリング
            setColorEnum(
                SettingsConst.ScheduleColor
                    .getEnumById(plan.color_type)
            )
            // スタンプ
            setStamp(SettingsConst.Stamp.getEnumById(plan.stamp_type))
            // メモ
            memo.set(plan.memo)
            // スケジュールの入力不可
            editable.set(
                (plan.source_type != RealmConst.SourceType.Outlook.id
                        && plan.source_type != RealmConst.SourceType.Google.id
                        && plan.source_type != RealmConst.SourceType.IOS.id
                        && plan.source_type != RealmConst.SourceType.TimeTree.id)
            )
            repeatEditable.set(false)
            calendarEditable.set(false)

            //データ取得済
            isGetPlanData = true
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Fills a new entry from Bundle extras. Values missing from the Bundle fall back to user
     * settings or fixed defaults.
     */
    fun init(bundle: Bundle) {
        LogUtils.d("start")
        try {
            // タイトル
            subject.set(bundle.getString("subject"))
            // 開始予定日時 / 終了予定日時

            val now = Calendar.getInstance()
            // Default start is the whole hour one hour from now, and the default end is one hour
            // after that. Example: at 10:25, now becomes 11:25 and start is 11:00; then now
            // becomes 12:25 and end is 12:00. Seconds and milliseconds are not set, so they keep
            // the values from when each GregorianCalendar was created.
            now.add(Calendar.HOUR, 1)
            val start = bundle.getSerializable("startDateTime") as Calendar?
            if (start == null) {
                startCalendar = GregorianCalendar().apply {
                    set(
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH),
                        now.get(Calendar.HOUR_OF_DAY),
                        0,
                    )
                }
            } else {
                startCalendar = start
            }
            now.add(Calendar.HOUR, 1)
            val end = bundle.getSerializable("endDateTime") as Calendar?
            if (end == null) {
                endCalendar = GregorianCalendar().apply {
                    set(
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH),
                        now.get(Calendar.HOUR_OF_DAY),
                        0,
                    )
                }
            } else {
                endCalendar = end
            }
            // 開始・終了
            setTimeView()
            // 目的地
            val locationName = bundle.getString("locationName")
            val locationLat = bundle.getString("locationLat")
            val locationLng = bundle.getString("locationLng")
            place.set(locationName)
            // 有効な場所か確認
            isValidPlaceInfo.set(!TextUtils.isEmpty(locationName))
            // Validity here depends on the current isAllDay value and on whether a location name
            // was passed.
            isValidPlace.set(isAllDay.get() == false && isValidPlaceInfo.get()!!)
            // 場所緯度
            // 場所経度
            if(isValidPlace.get() == true){
                placeLat = locationLat
                placeLng = locationLng
            }

            // Repeat end is copied from the start before setRepeatEnum, which formats it.
            repeatCalendar = startCalendar.clone() as Calendar
            //繰り返し
            // アラーム
            // 経由地アラーム
            // カラーリング
            RealmFactory.getRealm().use { realm ->
                val settingsDao = TSettingsDao(realm)
                setRepeatEnum(SettingsConst.ScheduleRepeat.NONE)
                if (isAllDay.get() == true) {
                    setAlertAlldaysEnum(settingsDao.getSettingsAlertPlanAllDays())
                } else {
                    setAlertEnum(settingsDao.getSettingsAlertPlan())
                }
                setAlertMoveEnum(settingsDao.getSettingsAlertMove())
                setColorEnum(SettingsConst.ScheduleColor.LIGHTBLUE)
                setArrivalTime(settingsDao.getSettingsArrivalTime())
                // スタンプ
                val genre = bundle.getInt("genre", 0)
                if (SettingsConst.Stamp.existId(genre)) {
                    setStamp(SettingsConst.Stamp.getEnumById(genre))
                } else {
                    setStamp(SettingsConst.Stamp.NONE)
                }
                setTransportation(settingsDao.getSettingsTransportation())
                setSearchType(settingsDao.getSettingsSearchType())
                memo.set(bundle.getString("memo"))
                isAutoUpdate.set(settingsDao.getSettingsRerouteMove())
            }
            subjectList = PreferenceUtils.getSubjectList()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Returns the current choice for a picker view as an index. Unknown view ids return 0, and so
     * does any exception, such as reading a selection that was never initialised.
     */
    fun getSelectedIndex(viewId: Int): Int {
        LogUtils.d("start")
        try {
            return if(viewId == R.id.repeat){
                repeatEnum.index
            } else if(viewId == R.id.Schedule_Start_Notification_Reg){
                alertPlanEnum.index
            } else if(viewId == R.id.Schedule_Start_Notification_Alldays_Reg){
                alertPlanAlldaysEnum.index
            } else if(viewId == R.id.Move_Start_Time_Reg){
                alertMoveEnum.index
            } else if(viewId == R.id.color){
                colorEnum.index
            } else if(viewId == R.id.arrivalTime){
                arrivalTimeEnum.index
            } else if(viewId == R.id.stamp){
                stampEnum.index
            } else if(viewId == R.id.calendar){
                calendarIndex
            } else if(viewId == R.id.searchType){
                // The route index is a Long, narrowed here to Int for the picker.
                searchTypeData.index.toInt()
            } else if(viewId == R.id.transportation){
                transportationEnum.index
            } else {
                LogUtils.e("default case")
                0
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            return 0
        }
    }

    /**
     * Returns the live start or end calendar, not a copy. Unknown ids get a fresh current-time
     * Calendar, so changes made to it are not kept.
     */
    fun getCalendar(viewId: Int): Calendar {
        try {
            return if(viewId == R.id.startDay
                || viewId == R.id.startTime
                || viewId == R.id.input_start_date
                || viewId == R.id.input_start_time
            ){
                startCalendar
            } else if(viewId == R.id.endDay
                || viewId == R.id.endTime
                || viewId == R.id.input_end_date
                || viewId == R.id.input_end_time
            ){
                endCalendar
            } else {
                LogUtils.e("case default")
                Calendar.getInstance()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            return Calendar.getInstance()
        }
    }

    /**
     * Changes the date only; the month follows Calendar's zero-based numbering because it goes
     * straight into Calendar.set. Only the start branch recomputes the move end time, because that
     * time is derived from the start.
     */
    fun setCalendar(viewId: Int, year: Int, month: Int, day: Int) {
        LogUtils.d("start")
        try {
            if(viewId == R.id.startDay || viewId == R.id.input_start_date){
                startCalendar.set(Calendar.YEAR, year)
                startCalendar.set(Calendar.MONTH, month)
                startCalendar.set(Calendar.DATE, day)

                startDay.set(
                    DateUtils.convertCalendarToStr(
                        startCalendar,
                        CommonUtils.getString(R.string.sch_format_m_d_e)
                    )
                )
                setMoveEndTime()
            } else if(viewId == R.id.endDay || viewId == R.id.input_end_date){
                endCalendar.set(Calendar.YEAR, year)
                endCalendar.set(Calendar.MONTH, month)
                endCalendar.set(Calendar.DATE, day)
                endDay.set(
                    DateUtils.convertCalendarToStr(
                        endCalendar,
                        CommonUtils.getString(R.string.sch_format_m_d_e)
                    )
                )
            }
            // Cleared for every view id, including ids that match neither branch.
            errorEndDay.set(false)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * A null argument leaves that field unchanged, so date pickers and time pickers share this
     * method.
     */
    fun setCalendar(viewId: Int, year: Int?, month: Int?, day: Int?, hour: Int?, minute: Int?) {
        LogUtils.d("start")
        try {
            if(viewId == R.id.startTime
                || viewId == R.id.startDay
                || viewId == R.id.input_start_date
                || viewId == R.id.input_start_time){
                if(year != null) {
                    startCalendar.set(Calendar.YEAR, year)
                }
                if(month != null) {
                    startCalendar.set(Calendar.MONTH, month)
                }
                if(day != null) {
                    startCalendar.set(Calendar.DATE, day)
                }
                startDay.set(
                    DateUtils.convertCalendarToStr(
                        startCalendar,
                        CommonUtils.getString(R.string.sch_format_m_d_e)
                    ))
                // The move end time is recomputed after the date change and again after the time
                // change; the second call gives the final value.
                setMoveEndTime()
                if(hour != null) {
                    startCalendar.set(Calendar.HOUR_OF_DAY, hour)
                }
                if(minute != null) {
                    startCalendar.set(Calendar.MINUTE, minute)
                }
                startTime.set(
                    DateUtils.convertCalendarToStr(
                        startCalendar,
                        CommonUtils.getString(R.string.sch_format_hh_mm_jp)
                ))
                setMoveEndTime()
            } else if(viewId == R.id.endTime
                || viewId == R.id.endDay
                || viewId == R.id.input_end_date
                || viewId == R.id.input_end_time){
                if(year != null) {
                    endCalendar.set(Calendar.YEAR, year)
                }
                if(month != null) {
                    endCalendar.set(Calendar.MONTH, month)
                }
                if(day != null) {
                    endCalendar.set(Calendar.DATE, day)
                }
                endDay.set(
                    DateUtils.convertCalendarToStr(
                        endCalendar,
                        CommonUtils.getString(R.string.sch_format_m_d_e)
                ))
                if(hour != null) {
                    endCalendar.set(Calendar.HOUR_OF_DAY, hour)
                }
                if(minute != null) {
                    endCalendar.set(Calendar.MINUTE, minute)
                }
                // Only a time edit on the end side clears the end-time marker; start edits leave
                // it as checkError set it.
                errorEndTime.set(false)
                endTime.set(
                    DateUtils.convertCalendarToStr(
                        endCalendar,
                        CommonUtils.getString(R.string.sch_format_hh_mm_jp)
                ))
            }
            errorEndDay.set(false)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Applies a picker choice by index. Each branch maps the index back to an enum or record and
     * calls the matching setter, so the bound text changes together with the value.
     */
    fun setSelectedIndex(viewId: Int, index: Int) {
        LogUtils.d("start")
        try {
            if(viewId == R.id.repeat){
                setRepeatEnum(SettingsConst.ScheduleRepeat.getEnumByIndex(index))
            } else if(viewId == R.id.Schedule_Start_Notification_Reg){
                setAlertEnum(SettingsConst.AlertPlan.getEnumByIndex(index))
            } else if(viewId == R.id.Schedule_Start_Notification_Alldays_Reg){
                setAlertAlldaysEnum(SettingsConst.AlertPlanAllDays.getEnumByIndex(index))
            } else if(viewId == R.id.Move_Start_Time_Reg){
                // The move alert cannot be changed while the entry is all-day; the choice is
                // ignored.
                if(isAllDay.get() != true) {
                    setAlertMoveEnum(SettingsConst.AlertMove.getEnumByIndex(index))
                }
            } else if(viewId == R.id.color){
                setColorEnum(SettingsConst.ScheduleColor.getEnumByIndex(index))
            } else if(viewId == R.id.arrivalTime){
                setArrivalTime(SettingsConst.ArrivalTime.getEnumByIndex(index))
            } else if(viewId == R.id.stamp){
                setStamp(SettingsConst.Stamp.getEnumByIndex(index))
            } else if(viewId == R.id.calendar){
                // The index is ignored here; the calendar id is read again from settings.
                RealmFactory.getRealm().use { realm ->
                    setCalendarData(TSettingsDao(realm).getCalendarIdSettingLong())
                }
            } else if(viewId == R.id.searchType){
                // When no route exists at the index, the !! throws, the catch logs it and the
                // previous route stays selected.
                RealmFactory.getRealm().use { realm ->
                    setSearchType(TRouteDao(realm).getRouteDataByIndex(index)!!)
                }
            } else if(viewId == R.id.label_departure){
                // 出発地場所の指定
                setDeparture(
                    placeNameList[index],
                    placeLatList[index],
                    placeLngList[index],
                    placeAddressList[index],
                    placeCalcLatLngFlgList[index]
                )
            } else if(viewId == R.id.header_right_btn){
                // 繰り返しスケジュール更新時のダイアログ内での選択時
                setUpdateRepeatEnum(index)
            } else if(viewId == R.id.transportation){
                setTransportation(SettingsConst.Transportation.getEnumByIndex(index))
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Builds the TPlan to be saved from the current state. On update it attaches planId and an
     * update pattern; on create it marks the plan as made by this app. Exceptions are logged and
     * rethrown to the caller.
     */
    fun createPlan(isUpdate: Boolean): TPlan {
        LogUtils.d("start")
        try {
            val schedule = TPlan()

            /** タイトル *///
            if (!TextUtils.isEmpty(subject.get())) {
                schedule.subject = subject.get()!!
            } else if (!TextUtils.isEmpty(place.get())) {
                schedule.subject = place.get()!!
            } else {
                schedule.subject = CommonUtils.getString(R.string.sch_subject_none)
            }
            // 車で行く場合 true
            schedule.calc_forward_travel = transportationEnum.id == SettingsConst.Transportation.CAR.id
            // ルート自動再探索 true
            schedule.reroute_move_flg = rerouteEnum
            /** 終日フラグ *///
            schedule.all_day_flg = isAllDay.get() == true
            LogUtils.d("all_day_flg =" + schedule.all_day_flg)
            /** 開始予定日時 *///
            schedule.start_date = DateUtils.convertCalendarToInt(startCalendar)
            // The start time is taken from the displayed startTime text, while start_date comes
            // from the calendar. The !! throws if the label was never set.
            schedule.setStart_time(startTime.get()!!)
            /** 終了予定日時 *///
            schedule.end_date = DateUtils.convertCalendarToInt(endCalendar)
            /** 移動手段 *///
            schedule.transportation = transportationEnum.id
            /** 経路詳細条件 *///
            schedule.search_type = searchTypeData.search_type.toInt()
            /** 終了予定日時 *///
            schedule.setEnd_time(endTime.get()!!)
            /** カラーリング *///
            schedule.color_type = colorEnum.id
            /** アラーム *///
            if (isAllDay.get() == true) {
                schedule.alarm_type = (alertPlanAlldaysEnum.id)
            } else {
                schedule.alarm_type = alertPlanEnum.id
            }
            /** 経由地出発アラーム *///
            schedule.alert_move = alertMoveEnum.id
            /** 目的地 *///
            schedule.destination_name = place.get()
            /** 目的地緯度 *///
            schedule.destination_lat = placeLat
            /** 目的地経度 *///
            schedule.destination_lng = placeLng
            /** 目的地住所 *///
            schedule.destination_address = placeAddress
            /** 目的地緯度経度計算 *///
            schedule.destination_calc_latlng_flg = placeCalcLatLngFlg
            /** 出発地など *///
            schedule.departure_name = departure.get()
            schedule.departure_lat = departureLat
            schedule.departure_lng = departureLng
            schedule.departure_address = departureAddress
            schedule.departure_calc_latlng_flg = departureCalcLatLngFlg
            /** 到着時刻 *///
            schedule.arrival_time = arrivalTimeEnum.index
            /** スタンプ *///
            schedule.stamp_type = stampEnum.id
            /** メモ *///
            schedule.memo = memo.get()
            /** 出発時間からアラーム *///
            schedule.departure_at_start_time = departureAtStartTime.get()
            /** カレンダーID *///
            schedule.calendar_id = calendarId
            /** 出発地緯度経度計算 *///
            schedule.departure_calc_latlng_flg = departureCalcLatLngFlg
            schedule.destination_calc_latlng_flg = placeCalcLatLngFlg
            // updatePattern can also reset repeatEnum to NONE as a side effect, so it runs only
            // for updates.
            if (isUpdate) {
                schedule.id = planId
                schedule.pattern = updatePattern()
            }else{
                // The source type is set only for new entries.
                schedule.source_type = RealmConst.SourceType.Scheduler.id
            }

            return schedule
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * Builds a PlanModel with the same fields as createPlan plus the repeat type and repeat end
     * date. Times come from the calendars through convertCalendarToTimeInt rather than from the
     * display text. The literal arguments are passed unchanged. Exceptions are logged and
     * rethrown.
     */
    fun createPlanModel(isUpdate: Boolean): PlanModel {
        LogUtils.d("start")
        try {
            // This local shadows the property and stays 0 for a new entry.
            var planId = 0L
            if (isUpdate) {
                planId = this.planId
            }
            val calendarId = calendarId

            val subjectString: String = if (!TextUtils.isEmpty(subject.get())) {
                subject.get()!!
            } else if (!TextUtils.isEmpty(place.get())) {
                place.get()!!
            } else {
                CommonUtils.getString(R.string.sch_subject_none
                )
            }

            val startDate = DateUtils.convertCalendarToInt(startCalendar)
            val startTimeInt = DateUtils.convertCalendarToTimeInt(startCalendar)
            val endDate = DateUtils.convertCalendarToInt(endCalendar)
            val endTimeInt = DateUtils.convertCalendarToTimeInt(endCalendar)
            val allDayFlg = isAllDay.get() == true
            val departureName = departure.get()
            val destinationName = place.get()
            val stampTypeId = stampEnum.id
            val colorTypeId = colorEnum.id
            val alarmTypeId = if(isAllDay.get() == true){
                alertPlanAlldaysEnum.id
            }else{
                alertPlanEnum.id
            }
            val alertMoveId = alertMoveEnum.id
            // The source type is always this app's own type, also on update.
            val sourceTypeId = RealmConst.SourceType.Scheduler.id
            val arrivalTimeId = arrivalTimeEnum.index
            val memoValue = memo.get()
            var pattern = 0
            // Must run before repeatType is read. For a THIS_DATA edit of an entry that stays
            // repeating, updatePattern resets repeatEnum to NONE, so the saved repeat type is then
            // NONE's id.
            if (isUpdate) {
                pattern = updatePattern()
            }
            val repeatType = repeatEnum.id
            // repeatCalendar may already have been capped by checkError before this runs.
            val repeatEndDate = DateUtils.convertCalendarToInt(repeatCalendar)
            val departureAtStartFlg = departureAtStartTime.get()
            val transportationId = transportationEnum.id
            val searchType = searchTypeData.search_type.toInt()
            // Uses the observable flag, which setTransportation and setCalTravel keep up to date.
            val calcForwardTravel = calcTravel.get()

            val schedule =
                PlanModel(
                    planId,
                    calendarId,
                    "",
                    subjectString,
                    startDate,
                    startTimeInt,
                    endDate,
                    endTimeInt,
                    allDayFlg,
                    departureName,
                    departureLat,
                    departureLng,
                    departureAddress,
                    departureCalcLatLngFlg,
                    destinationName,
                    placeLat,
                    placeLng,
                    placeAddress,
                    placeCalcLatLngFlg,
                    null,
                    stampTypeId,
                    colorTypeId,
                    alarmTypeId,
                    alertMoveId,
                    sourceTypeId,
                    arrivalTimeId,
                    memoValue,
                    false,
                    repeatType,
                    repeatEndDate,
                    transportationId,
                    searchType,
                    calcForwardTravel,
                    rerouteEnum,
                    false,
                    pattern,
                    departureAtStartFlg
                )

            return schedule
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * Builds the repeat record from the current repeat type, the start date and the series end
     * date. Exceptions are logged and rethrown.
     */
    fun createRepeatPlan(): TRepeat {
        try {
            val repeat = TRepeat()
            repeat.repeat_type = repeatEnum.id
            repeat.start_date = DateUtils.convertCalendarToInt(startCalendar)
            repeat.end_date = DateUtils.convertCalendarToInt(repeatCalendar)
            return repeat
        } catch (e: Exception) {
            LogUtils.e(e)
            throw e
        }
    }

    /**
     * Adds the current subject to the stored subject history; a null or empty subject is not
     * stored.
     */
    fun setSubjectList() {
        LogUtils.d("start")
        try {
            if (TextUtils.isEmpty(subject.get())) {
                return
            }
            PreferenceUtils.setSubjectList(subject.get()!!)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Checks the dates and returns true if any error was found, building errorText and raising the
     * matching markers. As a side effect it caps repeatCalendar at the maximum series length and
     * records that in fixRepeatDate. An exception also counts as an error.
     */
    fun checkError(): Boolean {
        LogUtils.d("start")
        try {
            var error = false
            val errorText = StringBuilder()
            val startDate = DateUtils.convertCalendarToInt(startCalendar)
            val endDate = DateUtils.convertCalendarToInt(endCalendar)
            val repeatEndDate = DateUtils.convertCalendarToInt(repeatCalendar)
            // Times become HHmm integers: 09:30 gives 930 and 14:05 gives 1405, so comparing the
            // integers orders times within one day.
            val startTime = DateUtils.convertCalendarToStr(startCalendar, "HHmm").toInt()
            val endTime = DateUtils.convertCalendarToStr(endCalendar, "HHmm").toInt()
            // The converted dates are compared as plain integers.
            if (startDate > endDate) {
                LogUtils.d("終了日エラー")
                errorText.append(CommonUtils.getString(R.string.sch_dialog_error_time_check))
                errorEndDay.set(true)
                error = true
            }
            // Time order is checked only for timed entries that start and end on the same day.
            // Example: 14:00 to 09:30 on one day gives 1400 > 930, which is an error.
            if (isAllDay.get() != true) {
                if (startDate == endDate && startTime > endTime) {
                    LogUtils.d("終了時間エラー")
                    if (error) {
                        errorText.append("\n")
                    }
                    errorText.append(CommonUtils.getString(R.string.sch_dialog_error_time_check))
                    errorEndTime.set(true)
                    error = true
                }
            }
            // Repeat checks run only for a repeating entry; NONE skips both the order check and
            // the cap.
            if (repeatEnum != SettingsConst.ScheduleRepeat.NONE) {
                if (startDate > repeatEndDate) {
                    LogUtils.d("繰り返し終了日エラー")
                    // Every error uses the same message, so the repeat error appends it only when
                    // no earlier error was recorded in this call. An end-date or end-time error
                    // already supplies the text.
                    if (!error) {
                        errorText.append(CommonUtils.getString(R.string.sch_dialog_error_time_check))
                    } else {
                        if (!(errorEndDay.get() == true || errorEndTime.get() == true)) {
                            errorText.append("\n")
                            errorText.append(CommonUtils.getString(R.string.sch_dialog_error_time_check))
                        }
                    }
                    errorRepeatDay.set(true)
                    error = true
                }
                // The cap depends on the repeat type. Example: a weekly series may end at most 693
                // days after the start; a later end date is replaced by that date and
                // fixRepeatDate becomes true. An end date before the start is flagged above but
                // not changed here.
                val maxRepeatEndDate = getMaxRepeatEndDate()
                // compareTo compares full instants, so the time of day also counts.
                if (repeatCalendar.compareTo(maxRepeatEndDate) > 0) {
                    repeatCalendar = maxRepeatEndDate
                    fixRepeatDate = true
                } else {
                    fixRepeatDate = false
                }
            }
            // Stored even when empty, so getErrorText reflects only the latest check.
            this.errorText = errorText.toString()
            return error
        } catch (e: Exception) {
            LogUtils.e(e)
            return true
        }
    }

    /**
     * Returns true only when travel is by car, exactly one of place and departure is filled, the
     * entry is neither all-day nor repeating, and the start day counts as future. Exceptions
     * return false.
     */
    fun checkShouldShowMovePromotion(): Boolean {
        LogUtils.d("start")
        try {
            var isMoving = false
            if (transportationEnum.id == SettingsConst.Transportation.CAR.id) {
                // The inequality acts as exclusive-or: place set and departure empty gives true,
                // and both set or both empty give false.
                isMoving =
                    place.get().isNullOrEmpty() != departure.get().isNullOrEmpty()
            }
            val differenceDays =
                DateUtils.differenceDays(startCalendar, Calendar.getInstance(), false)
            // A difference of zero or more from DateUtils.differenceDays is treated as a future
            // day.
            val isFutureDay = differenceDays >= 0
            val isAllDayRepeatOn = isAllDay.get()!! || isRepeat.get()!!
            val isValid = !isAllDayRepeatOn && isFutureDay
            return isMoving && isValid
        } catch (e: Exception) {
            LogUtils.e(e)
            return false
        }
    }

    /**
     * Applies a departure handed over through preferences. Name and address are cut to 10000
     * characters, and coordinates are used only when both are present. The stored value is cleared
     * after setDeparture returns.
     */
    fun setDptPlaceLatLng() {
        try {
            val deptDestApi =
                PreferenceUtils.getDeptDestPlaceLatLng()

            val departureName = deptDestApi.getString("place").let {
                if (it.length > 10000) {
                    it.substring(0, 10000)
                } else {
                    it
                }
            }

            val latLng = deptDestApi.getString("latLng")

            // Splits on commas and drops trailing empty parts. Example: "a,b" gives two parts;
            // "a," gives one, so both coordinates become empty strings.
            val splitLatLng = latLng.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // 緯度・経度の両方が揃っている場合のみ使用する
            val departureLat = if (splitLatLng.size > LONGITUDE_INDEX_NUMBER) splitLatLng[LATITUDE_INDEX_NUMBER] else ""
            val departureLng = if (splitLatLng.size > LONGITUDE_INDEX_NUMBER) splitLatLng[LONGITUDE_INDEX_NUMBER] else ""
            val departureAddress = deptDestApi.getString("address").let {
                if (it.length > 10000) {
                    it.substring(0, 10000)
                } else {
                    it
                }
            }
            val calcFlag = deptDestApi.getBoolean("calc_latlng_flg")

            setDeparture(departureName, departureLat, departureLng, departureAddress, calcFlag)
            // Cleared only after the departure is applied; an exception earlier leaves the stored
            // value for a later call.
            PreferenceUtils.clearDeptDestPlaceLatLng()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Same steps as setDptPlaceLatLng, but the handed-over place becomes the destination through
     * setPlace.
     */
    fun setDstPlaceLatLng() {
        try {
            val deptDestApi =
                PreferenceUtils.getDeptDestPlaceLatLng()

            val destinationName = deptDestApi.getString("place").let {
                if (it.length > 10000) {
                    it.substring(0, 10000)
                } else {
                    it
                }
            }

            val latLng = deptDestApi.getString("latLng")

            val splitLatLng = latLng.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // 緯度・経度の両方が揃っている場合のみ使用する
            val destinationLat = if (splitLatLng.size > LONGITUDE_INDEX_NUMBER) splitLatLng[LATITUDE_INDEX_NUMBER] else ""
            val destinationLng = if (splitLatLng.size > LONGITUDE_INDEX_NUMBER) splitLatLng[LONGITUDE_INDEX_NUMBER] else ""
            val destinationAddress = deptDestApi.getString("address").let {
                if (it.length > 10000) {
                    it.substring(0, 10000)
                } else {
                    it
                }
            }
            val calcFlag = deptDestApi.getBoolean("calc_latlng_flg")

            setPlace(destinationName, destinationLat, destinationLng, destinationAddress, calcFlag)
            PreferenceUtils.clearDeptDestPlaceLatLng()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Switching on clears both validity flags, saves copies of start and end, moves both to 00:00
     * of their days and resets the all-day alert to NONE. Switching off recomputes validity from
     * the current names, puts saved times back onto the current dates, resets the timed alert to
     * NONE and refreshes the labels.
     */
    fun setIsAllDay(allDay: Boolean) {
        try {
            isAllDay.set(allDay)
            if (allDay) {
                isValidPlaceInfo.set(false)
                isValidDepartureInfo.set(false)
                setAttentionText()
                isValidPlace.set(isValidPlaceInfo.get()!!)
                isValidDeparture.set(isValidDepartureInfo.get()!!)
                LogUtils.d("isValidPlace =" + isValidPlace.get())
                LogUtils.d("isValidDeparture =" + isValidDeparture.get())
                // The copy must be taken before the time is cleared, or the switch back could not
                // restore the original time.
                startSaveCalendar = startCalendar.clone() as Calendar
                startCalendar.set(
                    startCalendar.get(Calendar.YEAR),
                    startCalendar.get(Calendar.MONTH),
                    startCalendar.get(Calendar.DAY_OF_MONTH), 0, 0
                )
                endSaveCalendar = endCalendar.clone() as Calendar
                endCalendar.set(
                    endCalendar.get(Calendar.YEAR),
                    endCalendar.get(Calendar.MONTH),
                    endCalendar.get(Calendar.DAY_OF_MONTH), 0, 0
                )
                setAlertAlldaysEnum(SettingsConst.AlertPlanAllDays.NONE)
                alertPlanAlldaysEnum = SettingsConst.AlertPlanAllDays.NONE
            } else {
                // Validity is rebuilt from whatever names are present now, since they may have
                // changed while all-day was on.
                isValidPlaceInfo.set(!TextUtils.isEmpty(place.get()))
                isValidDepartureInfo.set(!TextUtils.isEmpty(departure.get()))
                isValidPlace.set(isValidPlaceInfo.get()!!)
                isValidDeparture.set(isValidDepartureInfo.get()!!)
                LogUtils.d("checkDifferenceTime() = " + checkDifferenceTime())
                // When the saved start was later than the saved end on the same day, the end
                // becomes one hour after the saved start. Example: saved start 15:20 and saved end
                // 09:00 give 15:20 to 16:20. At 23:xx the hour becomes 24, which a lenient
                // Calendar rolls over to 00:xx on the next day.
                if (checkDifferenceTime()) {
                    startCalendar.set(
                        startCalendar.get(Calendar.YEAR),
                        startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH), startSaveCalendar[Calendar.HOUR_OF_DAY],
                        startSaveCalendar[Calendar.MINUTE]
                    )
                    endCalendar.set(
                        endCalendar.get(Calendar.YEAR),
                        endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH), startSaveCalendar[Calendar.HOUR_OF_DAY] + 1,
                        startSaveCalendar[Calendar.MINUTE]
                    )
                } else {
                    // Otherwise both saved times are put back onto the current start and end
                    // dates.
                    startCalendar.set(
                        startCalendar.get(Calendar.YEAR),
                        startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH), startSaveCalendar[Calendar.HOUR_OF_DAY],
                        startSaveCalendar[Calendar.MINUTE]
                    )
                    endCalendar.set(
                        endCalendar.get(Calendar.YEAR),
                        endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH), endSaveCalendar[Calendar.HOUR_OF_DAY],
                        endSaveCalendar[Calendar.MINUTE]
                    )
                }
                alertPlanEnum = SettingsConst.AlertPlan.NONE
                setAlertEnum(SettingsConst.AlertPlan.NONE)
                // Labels are refreshed only when all-day is switched off.
                setTimeView()
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Sets the travel flag and refreshes the attention text, which depends on it.
     */
    fun setCalTravel(isCalTravel: Boolean) {
        try {
            calcTravel.set(isCalTravel)
            setAttentionText()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    fun setRerouteMove(isRerouteMove: Boolean) {
        try {
            rerouteEnum = isRerouteMove
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    fun setDepartureAtStart(isDepartAtStart: Boolean) {
        try {
            departureAtStartTime.set(isDepartAtStart)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Stores the name, coordinates, address and flag together. The departure counts as valid only
     * for a timed entry with a non-empty name, and the move end time is recomputed afterwards.
     */
    fun setDeparture(departure: String?, lat: String?, lng: String?, address: String?, calcLatLngFlg: Boolean) {
        try {
            this.departure.set(departure)
            departureLat = lat
            departureLng = lng
            departureAddress = address
            departureCalcLatLngFlg = calcLatLngFlg
            isValidDepartureInfo.set(!TextUtils.isEmpty(departure))
            isValidDeparture.set(isAllDay.get() == false && isValidDepartureInfo.get()!!)
            setMoveEndTime()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Clears the destination through setPlace, which also marks it invalid.
     */
    fun deletePlace() {
        try {
            setPlace(null, null, null, null, false)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    fun deleteDeparture() {
        try {
            setDeparture(null, null, null, null, false)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Sets defaults for a new entry. The start is the given day and hour, the end is one hour
     * later, and the other choices come from user settings.
     */
    private fun initParamOnRegister(scheduleParam: ScheduleParam) {
        LogUtils.d("start")
        try {
            RealmFactory.getRealm().use { realm ->
                val settingsDao = TSettingsDao(realm)
                val year = scheduleParam.year
                val month = scheduleParam.month
                val day = scheduleParam.day
                val hour = scheduleParam.hour
                LogUtils.d("year=$year, month=$month, day=$day, hour=$hour")
                val calendar = GregorianCalendar(year, month, day)
                // Kotlin's indexed assignment calls Calendar.set(year, month, day, hour, minute)
                // with minute 0. Example: hour 9 gives 09:00 to 10:00; hour 23 gives 23:00 to
                // 00:00 on the next day.
                calendar[year, month, day, hour] = 0
                startCalendar = calendar.clone() as Calendar
                calendar.add(Calendar.HOUR_OF_DAY, 1)
                endCalendar = calendar.clone() as Calendar
                repeatCalendar = startCalendar.clone() as Calendar
                setTimeView()
                departureAtStartTime.set(settingsDao.getSettingsDepartureAtStart())
                setRepeatEnum(SettingsConst.ScheduleRepeat.NONE)
                if (isAllDay.get() == true) {
                    setAlertAlldaysEnum(settingsDao.getSettingsAlertPlanAllDays())
                } else {
                    setAlertEnum(settingsDao.getSettingsAlertPlan())
                }
                // The travel flag follows whether the transportation setting is car;
                // setTransportation below sets the same flag again.
                setCalTravel(settingsDao.getSettingsTransportation().id == SettingsConst.Transportation.CAR.id)
                setRerouteMove(settingsDao.getSettingsRerouteMove())
                setAlertMoveEnum(settingsDao.getSettingsAlertMove())
                setColorEnum(SettingsConst.ScheduleColor.getEnumById(settingsDao.getSettingsScheduleColor()))
                setStamp(SettingsConst.Stamp.getEnumById(settingsDao.getSettingsScheduleStamp()))
                setArrivalTime(settingsDao.getSettingsArrivalTime())
                setTransportation(settingsDao.getSettingsTransportation())
                setSearchType(settingsDao.getSettingsSearchType())
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Loads the stored plan, its move record and its repeat series for editing. A missing plan
     * makes the !! throw; the catch logs it and the fields set so far stay as they are.
     */
    private fun initParamOnUpdate() {
        try {
            LogUtils.d("start")
            RealmFactory.getRealm().use { realm ->
                val scheduleDao = TPlanDao(realm)
                val moveDao = TMoveDao(realm)

                // スケジュールデータを取得
                val planModel = scheduleDao.selPlanDataById(planId)
                val settingsDao = TSettingsDao(realm)
                subject.set(planModel!!.subject)
                startCalendar = DateUtils.convertIntToCalendar(planModel.start_date,planModel.start_time)
                endCalendar = DateUtils.convertIntToCalendar(planModel.end_date, planModel.end_time)
                // The calendars are set before setIsAllDay, which copies them and may clear their
                // times.
                setTimeView()

                // 終日フラグ
                setIsAllDay(planModel.all_day_flg)
                // 時刻指定移動
                departureAtStartTime.set(planModel.departure_at_start_time)
                setDepartureAtStart(planModel.departure_at_start_time!!)
                // 移動手段 / 経由地変更自動更新
                val calcForwardTravel = planModel.transportation == SettingsConst.Transportation.CAR.id
                calcTravel.set(calcForwardTravel)
                setCalTravel(calcForwardTravel)
                setAttentionText()
                isAutoUpdate.set(planModel.reroute_move_flg)
                setRerouteMove(planModel.reroute_move_flg!!)
                if (planModel.arrival_time == 0) {
                    setArrivalTime(SettingsConst.ArrivalTime.NONE)
                } else {
                    setArrivalTime(SettingsConst.ArrivalTime.getEnumByIndex(planModel.arrival_time))
                }
                place.set(planModel.destination_name)
                isValidDepartureInfo.set(!TextUtils.isEmpty(planModel.departure_name))
                isValidPlaceInfo.set(!TextUtils.isEmpty(planModel.destination_name))
                isValidPlace.set(isAllDay.get() == false && isValidPlaceInfo.get()!!)
                if(isValidPlace.get() == true){
                    placeLat = planModel.destination_lat
                    placeLng = planModel.destination_lng
                    placeAddress = planModel.destination_address
                    placeCalcLatLngFlg = planModel.destination_calc_latlng_flg == true
                }
                // 移動データ取得
                val move = moveDao.selectByPlanId(planModel.id)
                // Departure fields are copied even when the name is null or empty.
                departure.set(planModel.departure_name)
                departureLat = planModel.departure_lat
                departureLng = planModel.departure_lng
                departureAddress = planModel.departure_address
                departureCalcLatLngFlg = planModel.departure_calc_latlng_flg == true
                setTransportation(
                    SettingsConst.Transportation.getEnumById(
                        planModel.transportation
                    )
                )
                // A second Realm instance is opened for the route lookup while the outer one is
                // still open.
                RealmFactory.getRealm().use { realm ->
                    val routeDao = TRouteDao(realm)
                    val route = routeDao
                        .getRouteDataById(planModel.search_type)
                    if (route == null) {
                        // DBに正しい値が登録されていなければレコメンドを設定しておく
                        setSearchType(routeDao.getRouteDataById(SettingsConst.SearchType.RECOMMEND.id)!!)
                    } else {
                        setSearchType(route)
                    }
                }
                departureImage.set(
                    CommonUtils.getDrawable(
                        R.drawable.nav_hmi_search_close_btn
                    )
                )
                // This block runs after setArrivalTime, whose setMoveEndTime call wrote derived
                // move times, so the stored move record replaces those values. Without a move
                // record the derived values stay.
                if (move != null) {
                    isValidDeparture.set(isAllDay.get() == false)
                    isAutoUpdate.set(planModel.reroute_move_flg)
                    // While the route is still being calculated, the start shows a hyphen and the
                    // end shows the plan's start time.
                    if(move.calc_flg == SettingsConst.CalcFlag.Calculating.int){
                        moveStartTime.set(CommonUtils.getString(R.string.sch_hyphen))
                        moveEndTime.set(DateUtils.convertTimeIntToStr(planModel.start_time))
                    }else{
                        moveStartTime.set(DateUtils.convertTimeIntToStr(move.start_time))
                        moveEndTime.set(DateUtils.convertTimeIntToStr(move.end_time))
                    }
                }
                // Without a series, the repeat end starts at the start date. With a series, the
                // end date and type come from the repeat record, and a missing record makes the !!
                // throw.
                repeatId = planModel.repeat_id
                if (repeatId == null) {
                    repeatCalendar = startCalendar.clone() as Calendar
                    setRepeatEnum(SettingsConst.ScheduleRepeat.NONE)
                } else {
                    val repeat = scheduleDao.selRepeatPlanDataById(repeatId!!)
                    repeatCalendar = DateUtils.convertIntToCalendar(repeat!!.end_date)
                    setRepeatEnum(
                        SettingsConst.ScheduleRepeat.getEnumById(
                            repeat.repeat_type
                        )
                    )
                }
                // Snapshot of the loaded repeat type, kept for updatePattern.
                beforeRepeatEnum = repeatEnum

                // アラーム
                val alertType = planModel.alarm_type
                if (alertType == null) {
                    setAlertEnum(SettingsConst.AlertPlan.NONE)
                    setAlertAlldaysEnum(SettingsConst.AlertPlanAllDays.NONE)
                } else {
                    // For an all-day entry only the all-day alarm takes the stored value.
                    if (isAllDay.get() == true) {
                        setAlertAlldaysEnum(
                            SettingsConst.AlertPlanAllDays
                                .getEnumById(alertType)
                        )
                    } else {
                        setAlertAlldaysEnum(SettingsConst.AlertPlanAllDays.NONE)
                        setAlertEnum(
                            SettingsConst.AlertPlan.getEnumById(
                                alertType
                            )
                        )
                    }
                }
                // 経由地出発アラーム
                val alertMove = planModel.alert_move
                if (alertMove == null) {
                    setAlertMoveEnum(SettingsConst.AlertMove.NONE)
                } else {
                    // A move alert is never kept for an all-day entry.
                    if (isAllDay.get() == true) {
                        setAlertMoveEnum(SettingsConst.AlertMove.NONE)
                    } else {
                        setAlertMoveEnum(
                            SettingsConst.AlertMove
                                .getEnumById(alertMove)
                        )
                    }
                }
                // カラーリング
                setColorEnum(
                    SettingsConst.ScheduleColor
                        .getEnumById(planModel.color_type)
                )
                // スタンプ
                setStamp(SettingsConst.Stamp.getEnumById(planModel.stamp_type))
                // メモ
                memo.set(planModel.memo)
                // 経由地変更自動更新
                isAutoUpdate.set(planModel.reroute_move_flg)
                // スケジュールの入力不可
                editable.set(
                    (planModel.source_type != RealmConst.SourceType.Outlook.id
                            && planModel.source_type != RealmConst.SourceType.Google.id
                            && planModel.source_type != RealmConst.SourceType.IOS.id
                            && planModel.source_type != RealmConst.SourceType.TimeTree.id)
                )
                // The repeat input follows the read-only rule; calendarEditable is left as it was.
                repeatEditable.set(editable.get())
            }
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Records the repeat type and rebuilds the repeat text, the repeatEndDate label and isRepeat.
     * The attention text is refreshed only when the type is not NONE. It reads repeatCalendar, so
     * that must be assigned first.
     */
    private fun setRepeatEnum(inEnum: SettingsConst.ScheduleRepeat) {
        try {
            repeatEnum = inEnum
            val text: String
            if (inEnum == SettingsConst.ScheduleRepeat.NONE) {
                text = repeatEnum.getText()
                isRepeat.set(false)
            } else {
                text = String.format(
                    CommonUtils.getString(R.string.sch_repeat_term_message), repeatEnum.getText()
                )
                isRepeat.set(true)
                setAttentionText()
            }
            repeatText.set(text)
            repeatEndDate.set(
                String.format(
                    CommonUtils.getString(R.string.sch_repeat_end_date),
                    DateUtils.convertCalendarToStr(repeatCalendar, CommonUtils.getString(R.string.sch_format_m_d_e)
                    )
                )
            )
            errorRepeatDay.set(false)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * scheduleText is shared with setAlertAlldaysEnum, so whichever of the two runs last decides
     * the shown text.
     */
    private fun setAlertEnum(inEnum: SettingsConst.AlertPlan) {
        try {
            alertPlanEnum = inEnum
            scheduleText.set(inEnum.getText())
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun setAlertAlldaysEnum(inEnum: SettingsConst.AlertPlanAllDays) {
        try {
            alertPlanAlldaysEnum = inEnum
            scheduleText.set(inEnum.getText())
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun setAlertMoveEnum(inEnum: SettingsConst.AlertMove) {
        try {
            alertMoveEnum = inEnum
            moveText.set(inEnum.getText())
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun setColorEnum(inEnum: SettingsConst.ScheduleColor) {
        try {
            colorEnum = inEnum
            colorText.set(colorEnum.getText())
            val resources = this.getApplication<Application>().resources
            // mutate() gives this drawable its own state, so setColor does not tint other
            // drawables loaded from the same resource.
            val drawable = resources.getDrawable(R.drawable.sch_shape_ball_color, null).mutate() as GradientDrawable
            drawable.setColor(resources.getColor(colorEnum.code, null))
            colorDrawable.set(drawable)
            // The resolved colour int is exposed as well as the tinted drawable.
            colorCode.set(resources.getColor(colorEnum.code, null))
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Stores the arrival choice and recomputes the move end time, which depends on it.
     */
    private fun setArrivalTime(inEnum: SettingsConst.ArrivalTime) {
        try {
            arrivalTimeEnum = inEnum
            arrivalTimeText.set(inEnum.getText())
            setMoveEndTime()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * The move end is the start minus the arrival offset in minutes. Example: start 10:00 with an
     * offset of 30 gives 09:30; start 00:10 gives 23:40 of the previous day, shown as a time only.
     * The move start goes back to the hyphen placeholder.
     */
    private fun setMoveEndTime() {
        try {
            val arrivalTime = arrivalTimeEnum.time
            val moveStart = startCalendar.clone() as Calendar
            moveStart.add(Calendar.MINUTE, -arrivalTime)
            moveEndTime.set(DateUtils.convertCalendarToStr(moveStart, CommonUtils.getString(R.string.sch_format_hh_mm)))
            moveStartTime.set(
                CommonUtils.getString(
                    R.string.sch_hyphen
                )
            )
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun setUpdateRepeatEnum(index: Int) {
        try {
            this.updateRepeatEnum = SettingsConst.UpdateRepeat.getEnum(index)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * A drawable id of 0 means no image, so null is set.
     */
    private fun setStamp(inEnum: SettingsConst.Stamp) {
        try {
            stampEnum = inEnum
            stampText.set(stampEnum.getText())
            var image: Drawable? = null
            if (stampEnum.drawable != 0) {
                image = CommonUtils.getDrawable(stampEnum.drawable)
            }
            stampImage.set(image)
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Chooses how an update treats the repeat series. NONE to NONE and NONE to repeating map
     * directly. From a series to NONE, the dialog choice picks THIS or ALL. From a series to
     * repeating, THIS_DATA turns this entry into a single one and resets repeatEnum to NONE, while
     * any other choice updates the whole series.
     */
    private fun updatePattern(): Int {
        var pattern = 0
        if (beforeRepeatEnum == SettingsConst.ScheduleRepeat.NONE) {
            if (repeatEnum == SettingsConst.ScheduleRepeat.NONE) {
                pattern = RealmConst.UpdatePlanPattern.NO_TO_NO.id
            } else {
                pattern = RealmConst.UpdatePlanPattern.NO_TO_ON.id
            }
        } else {
            if (repeatEnum == SettingsConst.ScheduleRepeat.NONE) {
                if (updateRepeatEnum == SettingsConst.UpdateRepeat.THIS_DATA) {
                    pattern = RealmConst.UpdatePlanPattern.ON_TO_NO_THIS.id
                } else {
                    pattern = RealmConst.UpdatePlanPattern.ON_TO_NO_ALL.id
                }
            } else {
                if (updateRepeatEnum == SettingsConst.UpdateRepeat.THIS_DATA) {
                    // This side effect changes repeatEnum and the repeat labels for everything
                    // that reads them after this call.
                    setRepeatEnum(SettingsConst.ScheduleRepeat.NONE)
                    pattern = RealmConst.UpdatePlanPattern.ON_TO_NO_THIS.id
                } else {
                    pattern = RealmConst.UpdatePlanPattern.ON_TO_ON_ALL.id
                }
            }
        }
        return pattern
    }

    /**
     * Stores the destination fields together. The destination counts as valid only for a timed
     * entry with a non-empty name, and the move end time is recomputed afterwards.
     */
    private fun setPlace(
        place: String?,
        lat: String?,
        lng: String?,
        address: String?,
        calcLatLngFlg: Boolean
    ) {
        try {
            this.place.set(place)
            placeLat = lat
            placeLng = lng
            placeAddress = address
            placeCalcLatLngFlg = calcLatLngFlg
            isValidPlaceInfo.set(!TextUtils.isEmpty(place))
            isValidPlace.set(isAllDay.get() == false && isValidPlaceInfo.get()!!)
            setMoveEndTime()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * calcTravel becomes true only for CAR, and the attention text is refreshed because it depends
     * on that flag.
     */
    private fun setTransportation(inEnum: SettingsConst.Transportation) {
        LogUtils.d("start")
        try {
            transportationEnum = inEnum
            transportationText.set(inEnum.getText())
            calcTravel.set(transportationEnum.id == SettingsConst.Transportation.CAR.id)
            setAttentionText()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    private fun setSearchType(inEnum: TRoute) {
        LogUtils.d("start")
        try {
            searchTypeData = SearchTypeData(inEnum.index, inEnum.search_type, inEnum.search_type_name)
            searchTypeText.set(searchTypeData.search_type_name)
        } catch (e: Exception) {
            LogUtils.e(e)
            // Fixed fallback entry used when building the route data fails.
            searchTypeData = SearchTypeData(0L, 1L, "おすすめ")
            searchTypeText.set(searchTypeData.search_type_name)
        }
    }

    /**
     * Returns true whenever the assignment completes.
     */
    private fun setCalendarData(calendarId: Long):Boolean {
        try {
            this.calendarId = calendarId
            return true
        } catch (e: Exception) {
            LogUtils.e(e)
            return false
        }
    }

    /**
     * Computes the latest allowed repeat end, counting the start as the first occurrence. Example
     * with 100 occurrences: daily adds 99 days, weekly 693 days, monthly 99 months and yearly 99
     * years. Any other type returns an unchanged copy of the start.
     */
    private fun getMaxRepeatEndDate(): Calendar {
        val startDate = startCalendar.clone() as Calendar
        when(repeatEnum) {
            SettingsConst.ScheduleRepeat.DAILY -> {
                startDate.add(Calendar.DATE, REPEAT_COUNT_MAX - 1)
            }
            SettingsConst.ScheduleRepeat.WEEKLY -> {
                startDate.add(Calendar.DATE, REPEAT_COUNT_MAX * 7 - 7)
            }
            SettingsConst.ScheduleRepeat.MONTHLY -> {
                startDate.add(Calendar.MONTH, REPEAT_COUNT_MAX - 1)
            }
            SettingsConst.ScheduleRepeat.YEARLY -> {
                startDate.add(Calendar.YEAR, REPEAT_COUNT_MAX - 1)
            }
            else -> {}
        }
        return startDate
    }

    /**
     * Rewrites the four date and time labels from the calendars, with the day format for dates and
     * the hour-minute format for times.
     */
    private fun setTimeView(){
        startDay.set(
            DateUtils.convertCalendarToStr(
                startCalendar,
                CommonUtils.getString(R.string.sch_format_m_d_e)
            ))
        startTime.set(
            DateUtils.convertCalendarToStr(
                startCalendar,
                CommonUtils.getString(R.string.sch_format_hh_mm_jp)
            ))
        endDay.set(
            DateUtils.convertCalendarToStr(
                endCalendar,
                CommonUtils.getString(R.string.sch_format_m_d_e)
            ))
        endTime.set(
            DateUtils.convertCalendarToStr(
                endCalendar,
                CommonUtils.getString(R.string.sch_format_hh_mm_jp)
            ))
    }

    /**
     * Returns true when start and end fall on the same date and the saved start time is later than
     * the saved end time. Example: saved 18:00 and 08:00 give 1800 > 800, so the result is true.
     * It reads the saved copies, so all-day must have been switched on before.
     */
    private fun checkDifferenceTime(): Boolean {
        var valid = false
        val startDate = DateUtils.convertCalendarToInt(startCalendar)
        val endDate = DateUtils.convertCalendarToInt(endCalendar)
        val saveStartTime =
            DateUtils.convertCalendarToStr(startSaveCalendar, "HHmm").toInt()
        val saveEndTime = DateUtils.convertCalendarToStr(endSaveCalendar, "HHmm").toInt()
        if (startDate == endDate && saveStartTime > saveEndTime) {
            valid = true
        }
        return valid
    }

    /**
     * The notice for transport other than car takes priority. For car travel, the all-day or
     * repeat notice is shown only when one of those is on; otherwise the previous text is left
     * unchanged.
     */
    private fun setAttentionText() {
        val calcTravel = calcTravel.get() == true
        val isAllDay = isAllDay.get() == true
        val isRepeat = isRepeat.get() == true
        if(!calcTravel){
            attentionText.set(CommonUtils.getString(R.string.sch_notice_transportation_other))
        } else if(isAllDay || isRepeat) {
            attentionText.set(CommonUtils.getString(R.string.sch_repeat_allday_attention_text))
        }
    }
}
