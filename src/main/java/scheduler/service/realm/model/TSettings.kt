package scheduler.service.realm.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * 設定データ
 *
 * A single row (id 1), filled from the settings JSON of the API by
 * TSettingsDao.updateSettingData. Missing optional values stay null, so
 * TSettingsDao.selSettingDataAll leaves their keys out and its getters use their defaults.
 */
open class TSettings : RealmObject() {

    // 識別ID
    @PrimaryKey
    var id: Long = 0

    // カレンダー種別
    var calendar_type: Int? = null

    // 週の開始曜日
    var start_day_of_week: Int? = null

    // 祝日表示
    var public_holiday: Boolean? = null

    // 同期アイコン表示
    var sync_display_icon: Boolean? = null

    // 予定通知（終日）
    var alert_plan_all_day: Int? = null

    // 予定通知（終日以外）
    var alert_plan_except_all_day: Int? = null

    // 移動通知
    var alert_move: Int? = null

    // 移動時間計算
    var calc_travel_time: Boolean? = null

    // 到着時間
    var arrival_time: Int? = null

    // 出発地経緯度計算フラグ
    var departure_calc_latlng_flg: Boolean? = null

    // 移動プッシュ通知
    var push_travel_flg: Boolean? = null

    // 開始時刻に出発
    var departure_at_start_time: Boolean? = null

    // 外部カレンダー同期状態
    var sync_google_status: Int? = null
    var sync_outlook_status: Int? = null
    var sync_ios_status: Int? = null

    // 外部カレンダー取込先カレンダー
    var sync_google_capture_calendar: Long? = null
    var sync_outlook_capture_calendar: Long? = null
    var sync_ios_capture_calendar: Long? = null

    // 外部カレンダーユーザーID
    var sync_google_user_id: String? = null
    var sync_outlook_user_id: String? = null

    // 認可コード
    var auth_code: String? = null

    // 出発地
    var departure_name: String? = null
    var departure_lat: String? = null
    var departure_lng: String? = null
    var departure_address: String? = null
    var departure_type: Int? = null

    // 移動手段
    var transportation: Int? = null

    // 言語
    var language: String? = null

    // 経路探索種別
    var search_type: Int? = null

    // 表示カレンダーID (the first-run default is "", read as 0 by getCalendarIdSettingLong)
    var calendar_id: String? = null

    // 文字サイズ
    var font_size: Int? = null

    // 予定の色
    var color_type: Int? = null

    // スタンプ
    var stamp_type: Int? = null
}
