package scheduler.service.utils

import android.annotation.SuppressLint
import android.graphics.Color
import androidx.core.content.ContextCompat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import scheduler.service.R
import scheduler.service.realm.RealmFactory
import scheduler.service.realm.dao.TSettingsDao

/**
 * 日時関連共通処理
 */
object DateUtils {
    /** フォーマット(日付) */
    const val FORMAT_YYYY_MM_DD = "yyyyMMdd"
    /** フォーマット(日付_演算用) */
    const val FORMAT_YYYY_MM_DD_CALC = "yyyy/MM/dd"
    /** フォーマット(時刻) */
    const val FORMAT_HH_MM = "HHmm"
    /** フォーマット(日付・時刻) */
    const val FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy/MM/dd HH:mm:ss"
    /** フォーマット(日付・時刻_ファイル名用) */
    const val FORMAT_YYYY_MM_DD_HH_MM_SS_FILE_NAME = "yyyyMMddHHmmss"

    /**
     * カレンダーを年・月・日のみにする
     *
     * @param calendar Calendar型
     * @return 年・月・日のみカレンダー
     */
    fun getYmdOnlyCalendar(calendar: Calendar): Calendar {
        // The fields constructor builds midnight in the default time zone with millis 0, so two
        // results built this way compare equal when their dates match.
        return GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE))
    }

    /**
     * 開始曜日を考慮した週の開始日を取得する
     *
     * @param calendar 週の初日を求める日(Calendar型)
     * @return 週の初日(Calendar型)
     */
    fun getWeekStartDate(calendar: Calendar): Calendar {
        // The realm is closed by use even though the value is returned from inside the block.
        RealmFactory.getRealm().use { realm ->
            val dao = TSettingsDao(realm)
            val settings = dao.getSettingsStartWeek()

            val startWeek = settings.id
            // Work on a clone so the caller's calendar is not shifted.
            val startCalendar = calendar.clone() as Calendar
            // DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), and startWeek is compared on the same
            // scale. The offset steps back to the most recent start day, or stays if today is that
            // day. With startWeek 2 and a Wednesday (4) it gives 2-4-0 = -2. With a Sunday (1) it
            // gives 2-1-7 = -6, the Monday before. The time of day is kept.
            startCalendar.add(Calendar.DATE, startWeek - startCalendar.get(Calendar.DAY_OF_WEEK) - if (startCalendar.get(Calendar.DAY_OF_WEEK) >= startWeek) 0 else 7)
            return startCalendar
        }
    }

    /**
     * 曜日テキスト取得
     *
     * @param dayOfWeek 曜日(1-7)
     * @return 複数言語対応した曜日テキスト
     */
    fun getDayOfWeekText(dayOfWeek: Int): String {
        val arrayDay = arrayOf(
                CommonUtils.getString(R.string.sch_sunday_short),
                CommonUtils.getString(R.string.sch_monday_short),
                CommonUtils.getString(R.string.sch_tuesday_short),
                CommonUtils.getString(R.string.sch_wednesday_short),
                CommonUtils.getString(R.string.sch_thursday_short),
                CommonUtils.getString(R.string.sch_friday_short),
                CommonUtils.getString(R.string.sch_saturday_short))
        // dayOfWeek must be 1..7 as in Calendar.SUNDAY..SATURDAY; any other value throws
        // ArrayIndexOutOfBoundsException.
        return arrayDay[dayOfWeek - 1]
    }

    /**
     * 時刻(時)を時刻文字列(分は0)に変換する。
     *
     * @param hour 時刻(時)
     * @return 時刻の文字列
     */
    fun convertHourToStrTime(hour: Int): String {
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, hour)
        cal.set(Calendar.MINUTE, 0)
        return SimpleDateFormat(CommonUtils.getString(R.string.sch_format_h_mm),
                CommonUtils.locale).format(cal.time)
    }

    /**
     * 分単位の合計を時刻文字列に変換する。
     *
     * @param sumMinute 時刻(分単位の合計)
     * @return 時刻の文字列
     */
    fun convertFromSumMinuteToStrTime(sumMinute: Int): String {
        val cal = Calendar.getInstance()
        // 615 becomes hour 10, minute 15. The calendar is lenient, so 1440 or more rolls into the
        // next day and prints as an early hour.
        cal.set(Calendar.HOUR_OF_DAY, sumMinute / 60)
        cal.set(Calendar.MINUTE, sumMinute % 60)
        return SimpleDateFormat(CommonUtils.getString(R.string.sch_format_h_mm),
                CommonUtils.locale).format(cal.time)
    }

    /**
     * 任意のCalendar型オブジェクトから時・分のみを取得し、分単位の合計に変換する。
     *
     * @param calender Calendar型オブジェクト
     * @return 時刻の分単位の合計
     */
    fun convertCalendarToSumMinute(calender: Calendar): Int {
        val hour = calender.get(Calendar.HOUR_OF_DAY)
        val minute = calender.get(Calendar.MINUTE)
        // 13:45 gives 13*60+45 = 825; the date and seconds are ignored.
        return hour * 60 + minute
    }

    /**
     * 任意のCalendar型オブジェクトから日(yyyyMMdd)を取得し、int型に変換
     *
     * @param calendar 日時(Calendar型calendar)
     * @return 日(int型)
     */
    fun convertCalendarToInt(calendar: Calendar): Int {
        @SuppressLint("SimpleDateFormat") val ymdFormat = SimpleDateFormat(FORMAT_YYYY_MM_DD, CommonUtils.locale)
        val dateStr = ymdFormat.format(calendar.time)
        // An eight-digit yyyyMMdd value fits in an Int, and its numeric order matches date order.
        return dateStr.toInt()
    }

    /**
     * 任意のCalendar型オブジェクトから時分(HHmm)を取得し、int型に変換
     *
     * @param calendar 日時(Calendar型calendar)
     * @return 時分(int型)
     */
    fun convertCalendarToTimeInt(calendar: Calendar): Int {
        @SuppressLint("SimpleDateFormat") val ymdFormat = SimpleDateFormat(FORMAT_HH_MM, CommonUtils.locale)
        val dateStr = ymdFormat.format(calendar.time)
        // The leading zero is lost, so "0906" becomes 906.
        return dateStr.toInt()
    }

    /**
     * Calendar型オブジェクトを文字列に変換
     *
     * @param calendar Calendar型オブジェクト
     * @param strFormat 文字列のフォーマット
     * @param locale ロケール
     * @return 日時を文字列にしたもの
     */
    fun convertCalendarToStr(calendar: Calendar, strFormat: String, locale: Locale =  Locale.JAPANESE): String {
        @SuppressLint("SimpleDateFormat") val ymdFormat = SimpleDateFormat(strFormat, locale)
        return ymdFormat.format(calendar.time)
    }

    /**
     * int型オブジェクトを文字列に変換
     *
     * @param date int型オブジェクト
     * @return 日時を文字列にしたもの
     */
    fun convertDateIntToStr(date: Int): String {
        val calendar = Calendar.getInstance()
        // Calendar months are 0-based, hence the -1. A day of 5 in month 3 gives (date/10000, 2,
        // 5). The current time of day stays but is not in the output pattern.
        calendar.set(date / 10000, date % 10000 / 100 - 1, date % 100)
        return convertCalendarToStr(calendar, FORMAT_YYYY_MM_DD)
    }

    /**
     * 文字列をint型オブジェクト(yyyyMMdd)に変換
     *
     * @param date 日付文字列
     * @return 日付(int型)
     * @throws ParseException 例外
     */
    @Throws(ParseException::class)
    fun convertDateStrToInt(date: String): Int {
        // An empty string maps to 0 rather than throwing ParseException.
        if (date.isEmpty()) {
            return 0
        }

        val ymdFormat = SimpleDateFormat(CommonUtils.getString(R.string.sch_format_yyyy_mm_dd), CommonUtils.locale)
        val calendar = Calendar.getInstance()
        calendar.time = ymdFormat.parse(date)
        // Rebuilds yyyyMMdd as a number: year*10000 + month*100 + day, with the month shifted back
        // to 1-based.
        return calendar[Calendar.YEAR] * 10000 + (calendar[Calendar.MONTH] + 1) * 100 + calendar[Calendar.DATE]
    }

    /**
     * 文字列時間(HH:mm)をint型オブジェクト(HHmm)に変換
     *
     * @param time 時刻文字列
     * @return 時間(HHmm)
     * @throws ParseException 例外
     */
    fun convertTimeStrToInt(time: String): Int {
        // Turns the 時 and 分 markers into colon form, so "9時30分" becomes "9:30" before parsing with
        // the sch_format_hh_mm pattern. Unparseable input throws ParseException.
        val colonTime = time.replace("時", ":").replace("分", "")
        val ymdFormat = SimpleDateFormat(CommonUtils.getString(R.string.sch_format_hh_mm), CommonUtils.locale)
        val calendar = Calendar.getInstance()
        calendar.time = ymdFormat.parse(colonTime)
        // 9:30 gives 9*100+30 = 930.
        return calendar[Calendar.HOUR_OF_DAY] * 100 + calendar[Calendar.MINUTE]
    }

    /**
     * int型オブジェクト(HHmm)をStr型時間表記に変換
     *
     * @param time 時間(HHmm)
     * @param format フォーマット文字列のリソースID
     * @return 時間文字列
     */
    fun convertTimeIntToStr(time: Int, format: Int = R.string.sch_format_hh_mm): String {
        val calendar = Calendar.getInstance()
        val hour = time / 100
        // 930 splits into hour 9 and minute 30. On the lenient calendar, 2400 rolls to hour 0 of
        // the next day.
        calendar.set(Calendar.MINUTE, time % 100)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        return SimpleDateFormat(CommonUtils.getString(format), CommonUtils.locale).format(calendar.time)
    }

    /**
     * int型オブジェクト(HHmm)をStr型時間(ex.0906)に変換する
     *
     * @param time 時間(HHmm)
     * @return 時間文字列
     */
    fun convertClockIntToStr(time: Int): String {
        val calendar = Calendar.getInstance()
        val hour = time / 100
        calendar.set(Calendar.MINUTE, time % 100)
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        return SimpleDateFormat(FORMAT_HH_MM, CommonUtils.locale).format(calendar.time)
    }

    /**
     * int型オブジェクト(HHmm)をStr型時間表記に変換(リストで24時のみ表示用)
     *
     * @param time 時間(HHmm)
     * @return 時間文字列
     */
    fun convertTimeIntToStrForList(time: Int): String {
        // 2400 is handled separately so the list can show it as the end of the day. Hour 0 is
        // formatted with the sch_format_k_mm pattern; SimpleDateFormat's k counts hours 1-24 and
        // prints midnight as 24.
        if (time == 2400) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, time % 100)
            return SimpleDateFormat(CommonUtils.getString(R.string.sch_format_k_mm), CommonUtils.locale).format(calendar.time)
        }

        // Any value other than 2400 uses the regular hh_mm formatting.
        return convertTimeIntToStr(time)
    }

    /**
     * 文字列をCalendar型オブジェクトに変換
     *
     * @param date 日付文字列
     * @param format 形式指定文字列
     * @return 日時(Calendar型calendar)
     * @throws ParseException 例外
     */
    @Throws(ParseException::class)
    fun convertStrToCalendar(date: String, format: String): Calendar {
        val ymdFormat = SimpleDateFormat(format, CommonUtils.locale)
        val calendar = Calendar.getInstance()
        // The parsed Date replaces the whole time. Fields absent from format take
        // SimpleDateFormat's defaults, not today's values.
        calendar.time = ymdFormat.parse(date)
        return calendar
    }

    /**
     * int型オブジェクトをCalendar型オブジェクトに変換
     *
     * @param yyyyMMdd 日付(yyyyMMdd)
     * @return 日時(Calendar型calendar)
     */
    fun convertIntToCalendar(yyyyMMdd: Int): Calendar {
        // Month is 0-based in GregorianCalendar, hence the -1; the time is midnight.
        return GregorianCalendar(
            yyyyMMdd / 10000, yyyyMMdd % 10000 / 100 - 1, yyyyMMdd % 100
        )
    }

    /**
     * int型オブジェクトをCalendar型オブジェクトに変換
     *
     * @param yyyyMMdd 日付(yyyyMMdd)
     * @param hhMm 時間(hhMm)
     * @return 日時(Calendar型calendar)
     */
    fun convertIntToCalendar(yyyyMMdd: Int, hhMm: Int): Calendar {
        return GregorianCalendar(
            yyyyMMdd / 10000, yyyyMMdd % 10000 / 100 - 1, yyyyMMdd % 100, hhMm / 100, hhMm % 100, 0
        )
    }

    //region 日時比較処理
    /**
     * 日時の比較(日単位)
     *
     * @param calendar1 日時
     * @param calendar2 日時
     * @return 比較結果 TRUE:同一日付 false:日付が異なる
     */
    fun equalDay(calendar1: Calendar, calendar2: Calendar): Boolean {
        val fromCal = getYmdOnlyCalendar(calendar1)
        val toCal = getYmdOnlyCalendar(calendar2)
        // Calendar.equals also compares zone and settings. Both sides come from
        // getYmdOnlyCalendar, so only the date decides.
        return fromCal == toCal

    }

    /**
     * 月単位の日時比較処理
     *
     * @param calendar1 from(Calendar型cal)
     * @param calendar2 to(Calendar型cal)
     * @return 比較結果 TRUE:同一月 false:月が異なる
     */
    fun equalMonth(calendar1: Calendar, calendar2: Calendar): Boolean {
        val fMonth = calendar1[Calendar.MONTH]
        val fYear = calendar1[Calendar.YEAR]
        val tMonth = calendar2[Calendar.MONTH]
        val tYear = calendar2[Calendar.YEAR]

        return (fMonth == tMonth) && (fYear == tYear)
    }

    /**
     * 現在日判定
     *
     * @param calendar Calendar型オブジェクト
     * @return TRUE:現在日 false:現在日以外
     */
    fun equalNowDate(calendar: Calendar): Boolean {
        //現在日を取得
        val nowDate = Calendar.getInstance()

        //処理日時
        val fCal = getYmdOnlyCalendar(calendar)
        val tCal = getYmdOnlyCalendar(nowDate)
        return fCal == tCal
    }

    /**
     * 現在週判定
     *
     * @param calendar Calendar型オブジェクト
     * @return TRUE:現在週 false:現在週以外
     */
    fun equalNowWeek(calendar: Calendar): Boolean {
        val fCal = getWeekStartDate(calendar)
        val tCal = getWeekStartDate(Calendar.getInstance())
        // Both dates move to the start of their own week under the current setting, so same week
        // means the same start day.
        return equalDay(fCal, tCal)
    }

    /**
     * 日付指定範囲内設定
     *
     * @param target 処理日時
     * @param fromDate 日時範囲
     * @param toDate 日時範囲
     * @return TRUE:範囲内 false:範囲外
     */
    fun betweenDay(target: Calendar, fromDate: Calendar, toDate: Calendar): Boolean {
        //処理日時
        val oCal = target

        //範囲日時
        val fCal = getYmdOnlyCalendar(fromDate)
        val tCal = getYmdOnlyCalendar(toDate)
        // The upper bound is midnight after toDate, exclusive, so any time on toDate counts.
        // target keeps its time; any time on fromDate's day is at or after fCal.
        tCal.add(Calendar.DATE, 1) //toの1日後と比較する

        //範囲内判定
        return oCal >= fCal && oCal < tCal
    }
    //endregion

    //region 日時差分計算
    /**
     * 日時差分計算(分単位)
     *
     * @param calendar1 日時
     * @param calendar2 日時
     * @return 分単位差分
     */
    fun differenceMinutes(calendar1: Calendar, calendar2: Calendar): Int {
        // Positive when calendar1 is later. Integer division truncates toward zero, so 90 seconds
        // gives 1 and -90 seconds gives -1.
        return ((calendar1.timeInMillis - calendar2.timeInMillis) / (1000 * 60)).toInt()
    }


    /**
     * 日時差分計算(日単位)
     *
     * @param calendar1 日時
     * @param calendar2 日時
     * @param isConsiderTime 時刻も考慮する場合
     * @return 日単位差分
     */
    fun differenceDays(calendar1: Calendar, calendar2: Calendar, isConsiderTime: Boolean): Int {
        val tFrom: Long
        val tTo: Long
        if (isConsiderTime) {
            tFrom = calendar1.timeInMillis
            tTo = calendar2.timeInMillis
        } else {
            // Without time, both sides are local midnight; adding the zone and DST offsets
            // gives wall-clock millis, so only whole days differ.
            tFrom = getYmdOnlyCalendar(calendar1).let { it.timeInMillis + it[Calendar.ZONE_OFFSET] + it[Calendar.DST_OFFSET] }
            tTo = getYmdOnlyCalendar(calendar2).let { it.timeInMillis + it[Calendar.ZONE_OFFSET] + it[Calendar.DST_OFFSET] }
        }
        //日単位の差分を取得
        return ((tFrom - tTo) / (1000 * 60 * 60 * 24)).toInt()
    }

    /**
     * 日時差分計算(日単位)
     *
     * @param date 日時
     * @return 現在日から指定日までの日単位差分
     * @throws ParseException 例外
     */
    @Throws(ParseException::class)
    fun differenceDays(date: Calendar): Int {
        @SuppressLint("SimpleDateFormat") val sdf = SimpleDateFormat(FORMAT_YYYY_MM_DD_CALC, CommonUtils.locale)
        // Today and date are rebuilt as midnight strings in the same pattern. The result is
        // positive when date is in the future.
        val tFrom = sdf.parse("${Calendar.getInstance()[Calendar.YEAR]}/${Calendar.getInstance()[Calendar.MONTH] + 1}/${Calendar.getInstance()[Calendar.DAY_OF_MONTH]}")
        val tTo = sdf.parse("${date[Calendar.YEAR]}/${date[Calendar.MONTH] + 1}/${date[Calendar.DAY_OF_MONTH]}")
        //日単位の差分を取得
        return Math.round((tTo.time - tFrom.time) / (1000.0 * 60 * 60 * 24)).toInt()
    }


    /**
     * 日時差分計算(週単位)
     *
     * @param calendar1 日時
     * @param calendar2 日時
     * @return 週単位差分 ※週開始曜日を考慮する
     */
    fun differenceWeeks(calendar1: Calendar, calendar2: Calendar): Int {
        val baseCalendar = getWeekStartDate(calendar1)      //差分の基準日時
        val diffCalendar = getWeekStartDate(calendar2)  //差分を算出する対象日
        //週単位の差分を算出
        val days = differenceDays(baseCalendar, diffCalendar, false)
        // Both sides sit on a week start, so days is a multiple of 7 and the division is exact.
        // Positive when calendar1 is in a later week.
        return days / 7
    }

    /**
     * 日時差分計算(月単位)
     *
     * @param calendar1 日時
     * @param calendar2 日時
     * @param isConsiderDay 日も考慮する
     * @return 月単位差分
     */
    fun differenceMonths(calendar1: Calendar, calendar2: Calendar, isConsiderDay: Boolean): Int {      //月単位の差分を算出
        val baseCal = getYmdOnlyCalendar(calendar1)      //差分の基準日時
        val diffCal = getYmdOnlyCalendar(calendar2)  //差分を算出する対象日
        val baseDay = baseCal[Calendar.DAY_OF_MONTH] //基準日の日
        val diffDay = diffCal[Calendar.DAY_OF_MONTH] //差分を算出する日

        var months = 0
        var greater = false
        var lesser = false
        // Moving to day 1 stops month stepping from clamping at month end, where the 31st plus one
        // month would land on the 30th or earlier.
        baseCal[Calendar.DAY_OF_MONTH] = 1 //計算のために月初に合わせる
        diffCal[Calendar.DAY_OF_MONTH] = 1
        val compare = baseCal.compareTo(diffCal)
        // The result is negative when calendar1 is earlier. A 31st against the 15th two months
        // later counts -2 months, then -1 when isConsiderDay.
        if (compare < 0) {
            //基準日の方が小さい場合(未来)
            while (baseCal.before(diffCal)) {
                baseCal.add(Calendar.MONTH, 1)  //月計算用の日付オブジェクトに1か月追加
                months--    //month超過
            }
            lesser = true
        } else if (compare > 0) {
            //基準日の方が大きい場合(過去)
            while (baseCal.after(diffCal)) {
                baseCal.add(Calendar.MONTH, -1)  //月計算用の日付オブジェクトに1か月引き算
                months++    //month超過
            }
            greater = true
        }
        if (isConsiderDay) {
            // An unfinished last month is not counted: the day of month has not yet been reached.
            if (lesser && baseDay > diffDay) {
                //1か月に満たない分を戻す
                months++
            } else if (greater && baseDay < diffDay) {
                //1か月に満たない分を戻す
                months--
            }
        }

        return months
    }

    /**
     * 日付文字色取得
     *
     * @param dayOfWeek 日付の曜日
     * @param isPublicHoliday 祝日設定の有無
     * @return 色（色コード）
     */
    fun getDayTextColor(dayOfWeek: Int, isPublicHoliday: Boolean): Int {
        return when {
            //日曜日または祝日の場合
            dayOfWeek == Calendar.SUNDAY || isPublicHoliday -> {
                // The holiday colour wins over Saturday when both apply.
                ContextCompat.getColor(CommonUtils.appContext, R.color.sch_color_holiday)
            }
            dayOfWeek == Calendar.SATURDAY -> {
                ContextCompat.getColor(CommonUtils.appContext, R.color.sch_color_saturday)
            }
            else -> {
                // A fixed black is used rather than a theme colour.
                Color.BLACK
            }
        }
    }
    //endregion

}
