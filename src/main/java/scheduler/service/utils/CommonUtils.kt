/*
 * Gathers stateless helpers for an Android scheduling app: resource, color and permission lookups,
 * display size, integer rounding, JSON reshaping, schedule icons and schedule list ordering. Every
 * resource helper goes through appContext, which reads back the Application stored by
 * setApplication, so that call must come before any of them. The three public sort methods copy
 * fields from their own item type into SortData and hand each pair to the private sort comparator,
 * so all three lists share one ordering rule. Many methods catch any exception, log it through
 * LogUtils and carry on with a fallback result rather than throwing.
 */
package scheduler.service.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.view.Display
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import scheduler.service.R
import scheduler.service.SchedulerServiceManager
import scheduler.service.schedulerConst.RealmConst.SourceType
import scheduler.service.schedulerConst.SettingsConst.Stamp
import scheduler.service.ui.calendarDaily.TimeScheduleData
import scheduler.service.ui.common.ScheduleData
import scheduler.service.ui.common.ScheduleListItem
import scheduler.service.ui.common.SortData
import scheduler.service.ui.registerLocation.RegisterLocationItem

/**
 * 色々な便利メソッドの集まり
 */
object CommonUtils {

    /**
     * アプリケーションコンテキストの取得
     *
     * @return アプリケーションコンテキスト
     */
    val appContext: Context
        get() = SchedulerServiceManager.application.applicationContext

    /**
     * SchedulerServiceManager.applicationをセットする
     *
     * @param application セットするApplication
     */
    fun setApplication(application: Application) {
        // Stores the Application globally; appContext reads it back, so this must run before any
        // helper that needs a context.
        SchedulerServiceManager.application = application
    }

    /**
     * ユーザーIDを取得
     *
     * @return ユーザーID
     */
    val userId: String
        get() {
            // Reads the stored string under the "user_id" key on each access; nothing is cached
            // here.
            return PreferenceUtils.getStringObject("user_id")
        }

    /**
     * viewIdNameに対応するビューIDの取得(アプリケーションコンテキストのresourcesに対しgetIdentifierを呼ぶ)
     *
     * @param viewIdName ビューIDのリソース名
     * @return viewId
     */
    fun getResourceViewId(viewIdName: String): Int {
        val context = appContext
        // getIdentifier returns 0 when no id resource with that name exists in the app package, so
        // callers should treat 0 as not found.
        return context.resources.getIdentifier(viewIdName, "id", context.packageName)
    }

    /**
     * resIdに対応するStringの取得
     * @param resId Stringリソースid
     * @return String
     */
    fun getString(resId: Int): String {
        return appContext.getString(resId)
    }

    /**
     * resIdに対応するDrawableの取得
     * @param resId Drawableリソースid
     * @return Drawable
     */
    fun getDrawable(resId: Int): Drawable {
        // Logs the id on every call, so each drawable lookup adds a debug line.
        LogUtils.d("redId = $resId")
        // Passing null as the theme resolves the drawable without any theme attributes applied.
        return appContext.resources.getDrawable(resId, null)
    }

    /**
     * resIdに対応するColorの取得
     * @param resId カラーリソースid
     * @return Color
     */
    fun getColor(resId: Int): Int {
        // The color is resolved against the application context's configuration, not that of any
        // particular activity.
        return ContextCompat.getColor(appContext, resId)
    }

    /**
     * 　スケジュールカード用Drawableの生成
     *
     * @param colorId 背景色
     * @return 生成したスケジュール用Drawable
     */
    fun createScheduleViewDrawable(colorId: Int): GradientDrawable {
        val shape = GradientDrawable()
        shape.setColor(getColor(colorId))
        // setStroke takes the converted width as a whole pixel count, while the 3dp radius below
        // is turned into a float for cornerRadius.
        val stroke = UnitUtils.convertDpToPixel(1f)
        // The stroke color has alpha 0, so the 1dp border draws nothing visible and only the
        // filled shape with rounded corners shows.
        shape.setStroke(stroke, Color.argb(0, 0, 0, 0))
        val cornerRadius = UnitUtils.convertDpToPixel(3.0f)
        shape.cornerRadius = cornerRadius.toFloat()
        return shape
    }

    /**
     * ドローアブルの色変更
     *
     * @param view ドローブルをセットするview
     * @param argb 変更する色(ARGB形式のInt)
     */
    fun setDrawableColor(view: View, argb: Int) {
        try {
            // Assumes the background is a LayerDrawable whose first layer is a GradientDrawable; a
            // null background, another drawable type or an empty layer list throws, which the
            // catch below logs, leaving the view unchanged.
            val drawable = (view.background as LayerDrawable).getDrawable(0) as GradientDrawable
            // The first layer is recolored in place, so no new background needs to be set on the
            // view.
            drawable.setColor(argb)
        } catch (ex: Exception) {
            LogUtils.e(ex)
        }
    }

    /**
     * checkPermissionラッパーメソッド<br></br>
     * 対象のパーミッションをチェックしパーミッションがある場合はtrueを無い場合はfalseを返す
     *
     * @param permission チェックするパーミッション名
     * @return パーミッションがある場合はtrue,ない場合はfalse
     */
    fun checkPermission(permission: String): Boolean {
        // Any result other than PERMISSION_GRANTED yields false.
        return ActivityCompat.checkSelfPermission(
            appContext,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 数の丸め込み(引数はint)
     *
     * 絶対値をroundValue単位で四捨五入し、元の符号を付けて返す
     *
     * @param value      丸め込みを行う数値
     * @param roundValue 丸め込まれる数値
     * @return 丸め込み値
     */
    fun round(value: Int, roundValue: Int): Int {
        val minus = value < 0
        // Adding half of roundValue before integer division rounds halves away from zero: value 15
        // with roundValue 10 gives (15+5)/10*10 = 20, and value -17 with roundValue 5 gives
        // (17+2)/5*5 = 15, then -15 after the sign step. A roundValue of 0 throws
        // ArithmeticException here.
        var result = (Math.abs(value) + roundValue / 2) / roundValue * roundValue
        // Rounding works on the absolute value, so the sign is restored only at the end to keep
        // the result symmetric around zero.
        if (minus) {
            result *= -1
        }
        return result
    }

    /**
     * ディスプレイサイズの取得
     * @param activity　サイズを取得するActivity
     * @return ディスプレイサイズ
     */
    fun getDisplaySize(activity: Activity): Point {
        val display: Display
        val size: Point
        // From API 30 the current window bounds are used, while the older Display.getSize path may
        // exclude some system decoration, so the two branches can report different sizes on the
        // same device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = activity.windowManager.currentWindowMetrics
            val bounds = metrics.bounds
            size = Point(bounds.width(), bounds.height())
        } else {
            display = activity.windowManager.defaultDisplay
            size = Point()
            display.getSize(size)
        }

        return size
    }

    /**
     * 配列の先頭にデータを追加したい場合に使用
     * @param baseJsonArray 基準となるJSONArray
     * @param addData　JSONArrayの先頭に追加するJSONObject
     * @return addDataを先頭に追加したJSONArray
     */
    fun addValueToFirst(baseJsonArray: JSONArray, addData: JSONObject): JSONArray {
        try {
            // Builds a fresh array rather than shifting the input, so baseJsonArray itself is not
            // modified here.
            val newJsonArray = JSONArray()
            newJsonArray.put(0, addData)
            val length = baseJsonArray.length()
            for (i in 0 until length) {
                // Each original element moves up one index; for example base [a, b] with addData x
                // becomes [x, a, b].
                newJsonArray.put(i + 1, baseJsonArray[i])
            }
            return newJsonArray
        } catch (ex: Exception) {
            LogUtils.e(ex)
        }

        // Reached only after an exception, in which case the original array comes back without
        // addData.
        return baseJsonArray
    }

    /**
     * スケジュールデータのソート
     * @param list ソートを行うスケジュールデータリスト
     */
    fun sortScheduleData(list: ArrayList<ScheduleData>) {
        try {
            // Each ScheduleData becomes a SortData holding the holiday flag, the all-day flag,
            // copies of the start and end calendars, the kind and the id; the pair is then ordered
            // by sort.
            list.sortWith { o1, o2 ->
                try {
                    // 祝日がある場合は最優先
                    val o1Sort = SortData(
                        o1.dataKind == ScheduleData.DataKind.PublicHoliday,
                        o1.isAllDay,
                        o1.startDate.clone() as Calendar,
                        o1.endDate.clone() as Calendar,
                        o1.dataKind,
                        o1.id
                    )
                    val o2Sort = SortData(
                        o2.dataKind == ScheduleData.DataKind.PublicHoliday,
                        o2.isAllDay,
                        o2.startDate.clone() as Calendar,
                        o2.endDate.clone() as Calendar,
                        o2.dataKind,
                        o2.id
                    )
                    sort(o1Sort, o2Sort)
                } catch (ex: Exception) {
                    LogUtils.e(ex)
                    // A failed comparison is logged and treated as equal, so the sort continues
                    // instead of aborting.
                    0
                }
            }
        } catch (ex: Exception) {
            // Any exception escaping sortWith is logged and not rethrown; the list is sorted in
            // place, so the caller gets no signal either way.
            LogUtils.e(ex)
        }

    }

    /**
     * スケジュールListのソート(scheduleListItem用)
     * @param list ソートを行うスケジュールリスト
     */
    fun sortScheduleListItems(list: ArrayList<ScheduleListItem>) {
        try {
            // Differs from sortScheduleData only in its sources: allDayFlag supplies the all-day
            // flag and planOrMoveId the id.
            list.sortWith { o1, o2 ->
                try {
                    // 祝日がある場合は最優先
                    val o1Sort = SortData(
                        o1.dataKind == ScheduleData.DataKind.PublicHoliday,
                        o1.allDayFlag,
                        o1.startCalendar.clone() as Calendar,
                        o1.endCalendar.clone() as Calendar,
                        o1.dataKind!!,
                        o1.planOrMoveId
                    )
                    val o2Sort = SortData(
                        o2.dataKind == ScheduleData.DataKind.PublicHoliday,
                        o2.allDayFlag,
                        o2.startCalendar.clone() as Calendar,
                        o2.endCalendar.clone() as Calendar,
                        o2.dataKind!!,
                        o2.planOrMoveId
                    )
                    sort(o1Sort, o2Sort)
                } catch (ex: Exception) {
                    LogUtils.e(ex)
                    // Also reached when an item has a null dataKind, because the !! above throws;
                    // that pair then compares as equal.
                    0
                }
            }
        } catch (ex: Exception) {
            LogUtils.e(ex)
        }

    }

    /**
     * スケジュールデータ（時間表示スケジュール）のソート
     *
     * @param list ソートを行うスケジュールデータリスト
     */
    fun sortTimeScheduleData(list: ArrayList<TimeScheduleData>?) {
        // A null list is ignored without logging.
        if (list == null) return
        try {
            // Here the all-day flag comes from the kind: only items of kind AllDayPlan count as
            // all-day, just as only PublicHoliday sets the holiday flag.
            list.sortWith { o1, o2 ->
                try {
                    // 祝日がある場合は最優先
                    val o1Sort = SortData(
                        o1.dataKind == ScheduleData.DataKind.PublicHoliday,
                        o1.dataKind == ScheduleData.DataKind.AllDayPlan,
                        o1.startDate.clone() as Calendar,
                        o1.endDate.clone() as Calendar,
                        o1.dataKind,
                        o1.id
                    )
                    val o2Sort = SortData(
                        o2.dataKind == ScheduleData.DataKind.PublicHoliday,
                        o2.dataKind == ScheduleData.DataKind.AllDayPlan,
                        o2.startDate.clone() as Calendar,
                        o2.endDate.clone() as Calendar,
                        o2.dataKind,
                        o2.id
                    )
                    sort(o1Sort, o2Sort)
                } catch (ex: Exception) {
                    LogUtils.e(ex)
                    0
                }
            }
        } catch (ex: Exception) {
            LogUtils.e(ex)
        }

    }

    /**
     * 共有ユーザリスト用JSONArrayを生成する
     * @param calendarData カレンダーデータ(json)
     * @return 共有ユーザリスト用JSONArray
     */
    fun getSharedUserArray(calendarData: JSONArray?): JSONArray? {
        // A null input returns null at once, the same result as a parse failure below.
        if (calendarData == null) return null
        try {
            val sharedUserListArray = JSONArray()
            val calendarDataArrayLength = calendarData.length()
            // Flattens the userList of every calendar into one array; calendars without userList
            // are skipped, and a user appearing in several calendars is added once per calendar.
            for (index in 0 until calendarDataArrayLength) {
                val calendarJson = calendarData.getJSONObject(index)
                if (!calendarJson.has("userList")) continue
                val userListArray = calendarJson.getJSONArray("userList")
                val userListArrayLength = userListArray.length()
                for (userIndex in 0 until userListArrayLength) {
                    val userCalendar = userListArray.getJSONObject(userIndex)
                    val user = JSONObject()
                    // Each entry keeps only id, calendar_id, member_id and admin_flg; a missing
                    // key or a wrong type throws JSONException.
                    user.put("id", userCalendar.getLong("id"))
                    user.put("calendar_id", userCalendar.getLong("calendar_id"))
                    user.put("member_id", userCalendar.getString("member_id"))
                    user.put("admin_flg", userCalendar.getBoolean("admin_flg"))

                    // 共有ユーザリストに追加
                    sharedUserListArray.put(user)
                }
            }
            return sharedUserListArray
        } catch (ex: Exception) {
            LogUtils.e(ex)
        }

        // Reached after any exception, so one malformed entry discards the users already collected
        // and yields null rather than a partial list.
        return null
    }

    /**
     * スケジュールアイコン取得
     * @param isFailedMove 移動中止スケジュール
     * @param stampType スタンプ番号
     * @return スケジュールアイコン
     */
    fun getScheduleIcon(isFailedMove: Boolean, stampType: Int?): Int? {
        try {
            // A failed move shows the warning icon whatever the stamp is.
            if (isFailedMove) return R.drawable.sc_ic_warning
            // No stamp and the NONE stamp both mean no icon.
            if (stampType == null || stampType == Stamp.NONE.id) return null
            val icon = Stamp.getEnumById(stampType).drawable
            // A drawable value of 0 or below in the stamp entry is treated as no icon.
            return if (icon > 0) icon else null
        } catch (ex: Exception) {
            LogUtils.e(ex)
        }

        return null
    }

    /**
     * スケジュールアイコン取得
     *
     * @param isFailedMove 移動中止スケジュール
     * @param stampType    スタンプ番号
     * @return スケジュールアイコン（白色ver.）
     */
    fun getScheduleIconWhite(isFailedMove: Boolean, stampType: Int?): Int? {
        try {
            if (isFailedMove) {
                return R.drawable.sc_ic_warning
            }
            // Unlike getScheduleIcon, a null stampType is not returned early; it leads to a null
            // stamp, falls to the else branch and still gives null.
            if (stampType != null && stampType == Stamp.NONE.id) {
                return null
            }
            val stamp: Stamp? = if (stampType != null) Stamp.getEnumById(stampType) else null
            var icon: Int? = null
            // Only the ten listed stamps have white icons; any other stamp leaves icon null.
            when (stamp) {
                Stamp.WORK -> icon = R.drawable.sc_ic_plan_work_w
                Stamp.SHOPPING -> icon = R.drawable.sc_ic_plan_shopping_w
                Stamp.TRAVEL -> icon = R.drawable.sc_ic_plan_travel_w
                Stamp.SPORTS -> icon = R.drawable.sc_ic_plan_sports_w
                Stamp.EAT -> icon = R.drawable.sc_ic_plan_eat_w
                Stamp.HOLIDAY -> icon = R.drawable.sc_ic_plan_holiday_w
                Stamp.FAMILY -> icon = R.drawable.sc_ic_plan_family_w
                Stamp.LEISURE -> icon = R.drawable.sc_ic_plan_leisure_w
                Stamp.SIGNIFICANT -> icon = R.drawable.sc_ic_plan_significant_w
                Stamp.EVENT -> icon = R.drawable.sc_ic_plan_event_w
                else -> {}
            }
            return icon
        } catch (ex: Exception) {
            LogUtils.e(ex)
        }
        return null
    }


    /**
     * 登録される場所項目の初期値を取得する。
     * @return 場所リスト
     */
    val commonLocations: ArrayList<RegisterLocationItem>
        get() {
            try {
                // Builds a new list on each access, so callers may change it without affecting
                // later reads.
                val locations = ArrayList<RegisterLocationItem>()
                // 場所項目の初期値登録
                locations.add(RegisterLocationItem("自宅", "自宅住所", "12,34", true))
                return locations
            } catch (ex: Exception) {
                LogUtils.e(ex)
            }
            return ArrayList()
        }

    /**
     * 現在の言語環境に応じたLocaleの取得
     *
     * @return 現在の言語環境に応じたLocale
     */
    val locale: Locale
        get() {
            // Only a default language of "ja" yields Locale.JAPAN; every other language falls back
            // to Locale.US.
            return if (Locale.getDefault().getLanguage() == "ja") {
                Locale.JAPAN
            } else Locale.US
        }

    // region Private Method

    /**
     * スケジュールデータのソートロジック([isPublicHoliday, isAllDay, startTime, endTime, dataKind, id]の順でソートする)
     * @param scheduleData1 ソートを行う前のデータ１
     * @param scheduleData2 ソートを行う前のデータ２
     * @return 負: scheduleData1 が先、0: データの並び順が同じ、正: scheduleData2 が先
     */
    private fun sort(scheduleData1: SortData, scheduleData2: SortData): Int {
        // 祝日がある場合は最優先
        if (scheduleData1.isPublicHoliday && !scheduleData2.isPublicHoliday) return -1
        // Keys are checked in fixed priority: holiday, then all-day, then start, then end, then
        // Move kind, then id, and each step returns as soon as it tells the two apart. For example
        // a timed holiday sorts before an all-day plan because the holiday check comes first.
        if (scheduleData2.isPublicHoliday && !scheduleData1.isPublicHoliday) return 1

        // 終日スケジュールがある場合は次に優先
        if (!scheduleData1.isAllDay && scheduleData2.isAllDay) return 1
        // Two all-day items, or two timed items, pass through to the time comparison.
        if (!scheduleData2.isAllDay && scheduleData1.isAllDay) return -1

        // 開始時刻、終了時刻を比較
        val compareStartTime = scheduleData1.startDateTime.compareTo(scheduleData2.startDateTime)
        // Calendar.compareTo compares instants in milliseconds, so an item starting at 9:00 gets a
        // negative result against one starting at 10:00 and goes first.
        if (compareStartTime != 0) return compareStartTime

        // Reached only with equal starts; the item that ends earlier comes first, so 9:00-9:30
        // precedes 9:00-10:00.
        val compareEndTime = scheduleData1.endDateTime.compareTo(scheduleData2.endDateTime)
        if (compareEndTime != 0) return compareEndTime

        // 移動スケジュールを先にする
        if (scheduleData2.dataKind === ScheduleData.DataKind.Move && scheduleData1.dataKind != scheduleData2.dataKind) {
            // A Move item goes first only when the other item has a different kind; two items of
            // other differing kinds fall through to the id comparison.
            return 1
        }
        if (scheduleData1.dataKind === ScheduleData.DataKind.Move && scheduleData1.dataKind != scheduleData2.dataKind) {
            return -1
        }

        // The smaller id comes first, keeping the order deterministic for items that match on
        // every earlier key.
        if (scheduleData2.id < scheduleData1.id) return 1
        if (scheduleData1.id < scheduleData2.id) return -1

        // id まで一致するケースは想定外のためエラーログを出力
        LogUtils.e("ありえないケース:$scheduleData1, $scheduleData2")
        // Equal ids at this point are logged as an error and reported as equal.
        return 0
    }

    // endregion

    /**
     * カレンダーsourceTypeからカレンダー用アイコンの取得
     */
    private fun getCalendarIconResource(sourceType: Int): Int? {
        // Maps each of four known source type ids to its calendar icon drawable; any other id
        // returns null.
        try {
            if (sourceType == SourceType.Outlook.id) return R.drawable.sch_ic_calendar_outlook
            if (sourceType == SourceType.TimeTree.id) return R.drawable.sch_ic_calendar_timetree
            if (sourceType == SourceType.Google.id) return R.drawable.sch_ic_calendar_google
            if (sourceType == SourceType.IOS.id) return R.drawable.sch_ic_calendar_ios
        } catch (ex: Exception) {
            LogUtils.e(ex)
        }

        // Also reached if reading the SourceType ids throws, after the exception is logged.
        return null
    }
}
