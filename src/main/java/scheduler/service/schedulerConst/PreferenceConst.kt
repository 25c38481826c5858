/*
 * Holds string keys for the scheduler's preference file (PREF_KEY names the file, PREF_KEY_* the
 * entries in it) and field names for the JSON it reads and writes. The writing side and the
 * reading side of a value must use the same constant, because a different string simply addresses
 * a different entry. Some constants share one string, so they address the same field. Several
 * JSON_KEY_* strings also equal RealmConst column names, which keeps a JSON field and its column
 * aligned by name.
 */
package scheduler.service.schedulerConst

/**
 * プリファレンス定数.
 */
object PreferenceConst {

    //preferenceファイル
    const val PREF_KEY = "scheduler"
    //preference設定値キー
    const val PREF_KEY_USER_ID = "user_id"
    /**
     * Stored entries are found only by these strings, so changing one leaves values already saved
     * under the old string unreachable.
     */
    const val PREF_KEY_DISPLAY_SETTING = "display_setting"
    const val PREF_KEY_HISTORY = "history"
    const val PREF_KEY_FAVORITE = "favorite"
    const val PREF_KEY_SETTINGS = "settings"
    const val PREF_KEY_SEARCH_HISTORY = "search_history"
    const val PREF_KEY_BEFORE_GET_WEATHER_DATE = "before_get_weather_date"
    const val PREF_KEY_SUBJECT_LIST = "subject_list"
    const val PREF_KEY_HAVE_READ_TUTORIAL_VERSION = "have_read_tutorial_version"
    const val PREF_KEY_WEATHER_AREA_ID = "weather_area_id"
    const val PREF_KEY_WEATHER_INFO = "weather_info"
    /**
     * Has the same string as JSON_KEY_PUBLIC_HOLIDAY, but the two are separate constants, so
     * renaming one does not rename the other.
     */
    const val PREF_KEY_PUBLIC_HOLIDAY = "public_holiday"
    const val PREF_KEY_SETTING_DEPT_DEST_PLACE_LAT_LNG = "setting_dept_dest_place_lat_lng"
    const val PREF_KEY_NOTIFICATION_NUMBER = "notification_number"


    //jsonkeyフェーズ名
    const val JSON_KEY_SEARCH_TYPE = "search_type"                                //経路検索について
    const val JSON_KEY_TRANSPORTATION = "transportation"                         //経路検索について(交通手段)
    const val JSON_KEY_ARRIVAL_TIME = "arrival_time"                              //経路検索について(到着時刻優先の有無)
    const val JSON_KEY_MARGIN_TIME = "margin_time"                                //経路検索について(到着確定後の余裕時間)
    /**
     * The stored string does not follow the constant's name, so trace saved settings by searching
     * for "alert_plan" rather than for the constant name.
     */
    const val JSON_KEY_SCHEDULE_START_NOTIFICATION = "alert_plan"                 //予定開始通知
    const val JSON_KEY_SCHEDULE_ALL_DAY = "alert_plan_all_day"                    //予定開始通知の種類「終日」
    const val JSON_KEY_SCHEDULE_EXCEPT_ALL_DAY = "alert_plan_except_all_day"      //予定開始通知の種類「時間あり」
    const val JSON_KEY_ALERT_MOVE = "alert_move"                                  //移動系予定開始通知
    const val JSON_KEY_LANGUAGE = "language"                                      //言語
    const val JSON_KEY_FONT_SIZE = "font_size"                                    //文字サイズ
    const val JSON_KEY_START_WEEK = "start_day_of_week"                           //週開始曜日
    const val JSON_KEY_CALENDER_ICON = "sync_display_icon"                        //カレンダーアイコン表示
    const val JSON_KEY_SYNC_METHOD = "sync_method"                                //連携方法
    /**
     * The four capture-calendar keys, and the four status keys after them, follow the form
     * sync_<source>_capture_calendar and sync_<source>_status; a further source would need both
     * keys in the same form.
     */
    const val JSON_KEY_CAPTURED_IOS_CALENDAR = "sync_ios_capture_calendar"        //キャプチャカレンダー IOS用
    const val JSON_KEY_CAPTURED_GOOGLE_CALENDAR = "sync_google_capture_calendar"  //キャプチャカレンダー Google用
    const val JSON_KEY_CAPTURED_HAMO_CALENDAR = "sync_hamo_capture_calendar"      //キャプチャカレンダー hamo用
    const val JSON_KEY_CAPTURED_OUTLOOK_CALENDAR = "sync_outlook_capture_calendar" //キャプチャカレンダー Outlook用
    const val JSON_KEY_SYNC_IOS_STATUS = "sync_ios_status"                        //「受け取る」のON/OFF状態
    const val JSON_KEY_SYNC_GOOGLE_STATUS = "sync_google_status"                  //「受け取る」のON/OFF状態
    const val JSON_KEY_SYNC_HAMO_STATUS = "sync_hamo_status"                      //「受け取る」のON/OFF状態
    /**
     * Outlook counterpart of the three status keys above.
     */
    const val JSON_KEY_SYNC_OUTLOOK_STATUS = "sync_outlook_status"
    const val JSON_KEY_CALENDAR_TYPE = "calendar_type"                            //カレンダータイプ
    const val JSON_KEY_USERNAME_OUTLOOK = "sync_outlook_user_id"
    /**
     * Has the same string as JSON_KEY_GOOGLE_AUTHCODE, so inside one JSON object both constants
     * read and write a single field.
     */
    const val JSON_KEY_OUTLOOK_AUTHCODE = "auth_code"
    const val JSON_KEY_CALENDAR_ID = "calendar_id"
    const val JSON_KEY_AGGREGATE_STEP = "aggregate_step"                            //歩数連携
    const val JSON_KEY_PUSH_TRAVEL = "push_travel_flg"                            //公共交通機関使用/不使用後のリマインド設定
    const val JSON_KEY_NOTIFICATION_HISTORY = "notification_history"                //Push履歴
    const val JSON_KEY_PUBLIC_HOLIDAY = "public_holiday"                          //祝日設定
    /**
     * Sub-keys in language_COUNTRY form, both with country JP. They select a holiday language
     * variant beside the public_holiday key.
     */
    const val JSON_KEY_PUBLIC_HOLIDAY_JA_JP = "ja_JP"
    const val JSON_KEY_PUBLIC_HOLIDAY_EN_JP = "en_JP"
    const val JSON_KEY_USERNAME_GOOGLE = "sync_google_user_id"                    //Googleユーザ
    const val JSON_KEY_GOOGLE_AUTHCODE = "auth_code"
    const val JSON_KEY_PLACE = "place"

    /**
     * Field names for a feed entry: its kind, its day and its contents.
     */
    const val JSON_KEY_FEED_KIND = "kind"
    const val JSON_KEY_FEED_DAY = "day"
    const val JSON_KEY_FEED_CONTENTS = "contents"
    const val JSON_KEY_WEATHER = "weather"
    /**
     * These two strings equal RealmConst.COL_PLAN_COLOR_TYPE and COL_PLAN_STAMP_TYPE, so a plan's
     * color and stamp keep one name in JSON and in storage.
     */
    const val JSON_KEY_SCHEDULE_COLOR = "color_type"                           // 予定色
    const val JSON_KEY_SCHEDULE_STAMP = "stamp_type"                           // 予定スタンプ
    /**
     * Unlike the other keys this one is camelCase, and JSON key lookup is case-sensitive, so
     * "latlng" would not match it.
     */
    const val JSON_KEY_LATLNG = "latLng"
    const val JSON_KEY_ADDRESS = "address"
    /**
     * The generic coordinate-fixed flag; the departure and destination keys below are the same
     * flag with a prefix.
     */
    const val JSON_KEY_CALC_LATLNG_FLG = "calc_latlng_flg"
    const val JSON_KEY_CALC_TRAVEL_TIME = "calc_travel_time"
    const val JSON_KEY_CALC_FORWARD_TRAVEL = "calc_forward_travel"

    /**
     * Each string in this departure group equals its RealmConst.COL_PLAN_DEPARTURE_* column, from
     * departure_name through departure_at_start_time.
     */
    const val JSON_KEY_DEPARTURE_TYPE = "departure_type"
    const val JSON_KEY_DEPARTURE_NAME = "departure_name"
    const val JSON_KEY_DEPARTURE_ADDRESS = "departure_address"
    const val JSON_KEY_DEPARTURE_LAT = "departure_lat"
    const val JSON_KEY_DEPARTURE_LNG = "departure_lng"
    const val JSON_KEY_DEPARTURE_CALC_LATLNG_FLG = "departure_calc_latlng_flg"
    const val JSON_KEY_DEPARTURE_AT_START_TIME = "departure_at_start_time"

    /**
     * In the plan group the trailing comment sits between the name and "=", and the value is on
     * the next line. JSON_KEY_PLAN_DEPARTURE_NAME and JSON_KEY_PLAN_DEPARTURE_CALC_FLG repeat the
     * strings of the departure keys above.
     */
    const val JSON_KEY_PLAN_SUBJECT                  //  予定件名
            = "subject"
    const val JSON_KEY_PLAN_START_DATE                 ////開始日
            = "start_date"
    const val JSON_KEY_PLAN_START_TIME                 //  開始時刻
            = "start_time"
    const val JSON_KEY_PLAN_END_DATE                   //  終了日
            = "end_date"
    /**
     * "all_day_flg" equals RealmConst.COL_PLAN_ALL_DAY, so the all-day flag keeps one name in JSON
     * and in storage.
     */
    const val JSON_KEY_PLAN_ALL_DATE                    //  終日フラグ
            = "all_day_flg"
    const val JSON_KEY_PLAN_END_TIME                   //  終了時刻
            = "end_time"
    const val JSON_KEY_PLAN_DEPARTURE_NAME             //  出発地点名
            = "departure_name"
    const val JSON_KEY_PLAN_DEPARTURE_CALC_FLG         //  出発地点座標確定フラグ
            = "departure_calc_latlng_flg"
    const val JSON_KEY_PLAN_DESTINATION_NAME           //  目的地名
            = "destination_name"
    const val JSON_KEY_PLAN_DESTINATION_LAT            //  目的地緯度
            = "destination_lat"
    const val JSON_KEY_PLAN_DESTINATION_LNG            //  目的地経度
            = "destination_lng"
    const val JSON_KEY_PLAN_DESTINATION_CALC_LATLNG_FLG//  目的地座標確定フラグ
            = "destination_calc_latlng_flg"
    /**
     * This string differs from RealmConst.COL_PLAN_DESTINATION_ADDRESS, so code moving a
     * destination address between JSON and Realm must use each constant on its own side.
     */
    const val JSON_KEY_PLAN_DESTINATION_ADDRESS        //　目的地住所
            = "destination_addres"

    //jsonkeyプランフェイズ名
    const val JSON_ID = "id"

}
