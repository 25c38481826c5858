/*
 * Holds one stored schedule plan as a Realm object keyed by id, with dates kept as yyyymmdd
 * integers and times as hh24miss integers. The helper methods pass these integer fields through
 * DateUtils to and from strings and Calendar values, so callers can set or read times as text
 * without touching the stored format.
 */
package scheduler.service.realm.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import scheduler.service.utils.DateUtils

/**
 * Planデータ
 */
open class TPlan : RealmObject() {

    // 識別ID
    @PrimaryKey
    var id: Long = 0

    // カレンダーデータID
    var calendar_id: Long = 0

    // 登録者
    var registrant: String = ""

    // 件名
    var subject: String = ""

    // 開始日付(yyyymmdd)
    var start_date: Int = 0

    // 開始時刻(hh24miss)
    var start_time: Int = 0

    // 終了日付(yyyymmdd)
    var end_date: Int = 0

    // 終了時刻(hh24miss)
    var end_time: Int = 0

    // 終日フラグ
    var all_day_flg: Boolean = false

    // 出発地マッチング名
    var departure_name: String? = ""

    // 出発地緯度
    var departure_lat: String? = ""

    // 出発地経度
    var departure_lng: String? = ""

    // 出発地住所
    var departure_address: String? = ""

    // 出発地経緯度計算フラグ
    var departure_calc_latlng_flg: Boolean? = false

    // 目的地マッチング名
    var destination_name: String? = ""

    // 目的地緯度
    var destination_lat: String? = ""

    // 目的地経度
    var destination_lng: String? = ""

    // 目的地住所
    var destination_address: String? = ""

    // 目的地経緯度計算フラグ
    var destination_calc_latlng_flg: Boolean? = false

    // 繰り返しデータID
    var repeat_id: Long? = null

    // スタンプ種別
    var stamp_type: Int = 0

    // プラン色分け
    var color_type: Int = 1

    // アラーム
    var alarm_type: Int? = 0

    // 出発想定時間/到着指定時間
    var arrival_time: Int = 0

    // スケジュール情報の取得元区分
    var source_type: Int = 1

    // 通知ID
    var push_plan_no: String? = null

    // 備考
    var memo: String? = null

    // 出発地を予定開始時刻基準で探すフラグ
    var departure_at_start_time: Boolean? = false

    // 経路探索方法
    var search_type: Int = 1

    // 最短経路(未来側)
    var calc_forward_travel: Boolean? = true

    // 経路探索失敗移動
    var failed_move_flg: Boolean = false

    // 経路再探索移動
    var reroute_move_flg: Boolean? = true

    // 通知移動
    var alert_move: Int? = 0

    // 交通手段
    var transportation: Int = 1

    /**
     * パターン
     */
    var pattern: Int = 0

    /**
     * The JvmName lets this String overload sit beside the generated Int setter of the same name,
     * and the different parameter type keeps both apart on the JVM.
     */
    @JvmName("setStart_time")
    fun setStart_time(start_time: String) {
        // The text is converted once when written, so start_time keeps the integer form that
        // getStartTimeCalendar reads later.
        this.start_time = DateUtils.convertTimeStrToInt(start_time)
    }

    @JvmName("getStart_timeOfStr")
    fun getStart_timeOfStr(): String {
        return DateUtils.convertTimeIntToStr(start_time)
    }

    /**
     * Mirrors setStart_time for end_time, so keep the two conversions in step to store start and
     * end in one format.
     */
    @JvmName("setEnd_time")
    fun setEnd_time(end_time: String) {
        this.end_time = DateUtils.convertTimeStrToInt(end_time)
    }

    @JvmName("getEnd_timeOfStr")
    fun getEnd_timeOfStr(): String {
        return DateUtils.convertTimeIntToStr(end_time)
    }

    /**
     * Reads start_date and start_time at call time, so set both fields before calling for a
     * complete start moment.
     */
    @JvmName("getStartTimeCalendar")
    fun getStartTimeCalendar(): Calendar {
        return DateUtils.convertIntToCalendar(start_date, start_time)
    }

    /**
     * End-side match of getStartTimeCalendar, pairing end_date with end_time.
     */
    @JvmName("getEndTimeCalendar")
    fun getEndTimeCalendar(): Calendar {
        return DateUtils.convertIntToCalendar(end_date, end_time)
    }
}
