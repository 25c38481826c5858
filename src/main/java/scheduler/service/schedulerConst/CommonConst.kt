/*
 * Collects constants shared across the app: activity request codes, -1 markers, fragment-result
 * and bundle keys, server result codes, request and response field names, and full endpoint URLs.
 * The codes and field names are const and are inlined at each use. The URLs are ordinary vals,
 * built once when the object is first initialized, each by prefixing a path string resource with a
 * host string; both are read through CommonUtils.getString. The host sits in a private val, so
 * callers only ever see the finished URLs.
 */
package scheduler.service.schedulerConst

import scheduler.service.R
import scheduler.service.utils.CommonUtils

object CommonConst {

    // Request Code
    const val REQUEST_CODE_LINK_EXTERNAL_CALENDAR = 2
    /**
     * Request codes 2, 3, 1000, 1006, 1019 and 1020 are all distinct, which a result handler needs
     * in order to tell which launch a returning result belongs to; a new code must not reuse any
     * of them.
     */
    const val REQUEST_CODE_ADD_EXTERNAL_CALENDAR = 3
    internal const val REQUEST_CODE_LOCATION = 1000
    internal const val REQUEST_CODE_SCHEDULE = 1006
    internal const val REQUEST_CODE_AGREEMENT = 1019
    internal const val REQUEST_CODE_AUTHENTICATION = 1020

    /**
     * INVALID_VALUE_INT and INVALID_VALUE_LONG hold the same -1 marker in Int and Long form, so a
     * field of either type can be compared against it without a conversion.
     */
    const val INVALID_VALUE_INT = -1
    const val INVALID_VALUE_LONG = -1L
    const val LOCATION_GET_TIME_LIMIT = 30000L

    // FragmentResult
    internal const val REQUEST_KEY_RECOMMEND_CONDITION = "recommendCondition"
    /**
     * Request keys route a fragment result to its listener, and bundle keys name values inside
     * that result's Bundle; sender and listener must use the same strings, so each value here is
     * the shared contract between the two sides.
     */
    internal const val BUNDLE_KEY_RECOMMEND_CONDITION_SETTING = "setting"
    internal const val REQUEST_KEY_RECOMMEND_CONTENT = "recommendContentReq"
    /**
     * INTENT_KEY_PLAN and API_PARAM_PLAN both hold "plan" without clashing, because intent extras
     * and API fields are separate key spaces.
     */
    internal const val INTENT_KEY_PLAN = "plan"
    internal const val BUNDLE_KEY_SCHEDULER_PARAM = "param"
    internal const val REQUEST_KEY_REGISTER_LOCATION = "request_key_register_location"
    internal const val BUNDLE_KEY_CANCELED_LIST = "cancelList"


    /**
     * API_HOST_URL must stay declared above every path val: object properties are initialized in
     * declaration order, and a path built before it is set would concatenate a null host and yield
     * a URL starting with the text null.
     */
    private val API_HOST_URL =
        CommonUtils.getString(R.string.sch_da_api_host)

    /**
     * Result codes are four-character strings rather than Ints so leading zeros survive; "0000"
     * through "0004" would collapse to 0 through 4 as numbers, and the first-character test
     * against API_RESULT_CODE_FIRST_CHECK could not be applied.
     */
    const val API_CODE_SUCCESS = "0000"    // インサート/アップデート/デリート成功
    // 取得リクエスト成功、取得対象のデータなし
    internal const val API_CODE_ERROR_NO_TARGET_DATA = "1002"
    const val API_CODE_ERROR_REQUEST = "1001"    // リクエスト異常エラー, ex.入力必須項目が不足
    const val API_CODE_ERROR_SERVER = "2001"    // サーバーエラー, exエラー
    // カレンダーの管理権限なし, ex. 権限のないもの/オーナーがカレンダーを更新しようとした
    internal const val API_CODE_ERROR_NOT_CALENDAR_ADMIN = "0001"
    // カレンダーの登録時間範囲外の予定, ex.Planの開始時間がカレンダーの登録時間範囲外
    internal const val API_CODE_ERROR_NOT_CALENDAR_AVAILABLE_TIME = "0002"
    // 予定の重複, ex. plan,repeatと重複
    const val API_CODE_ERROR_PLAN_OVERLAP = "0003"
    // 友人カレンダーの場合、移動のある予定のみ更新可能
    const val API_CODE_ERROR_ONLY_SHARED_CALENDAR = "0004"


    /**
     * Request field names are matched as exact strings, so editing a value renames that field for
     * every caller that builds a request with it.
     */
    const val API_PARAM_ACCESS_KEY = "access_key"   // アクセストークン
    const val API_PARAM_DATE = "date"    // 日付
    internal const val API_PARAM_STARTDATE = "start_date" // 開始日
    const val API_PARAM_ENDDATE = "end_date"   // 終了日
    /**
     * Same strings as API_PARAM_STARTDATE and API_PARAM_ENDDATE, so holiday requests and other
     * requests send identical key names.
     */
    internal const val API_PARAM_HOLIDAY_STARTDATE = "start_date" // 開始日(祝日検索用)
    internal const val API_PARAM_HOLIDAY_ENDDATE = "end_date"   // 終了日（祝日検索用）

    internal const val API_PARAM_STARTDATETIME = "startdatetime" // 開始日時（提案用）
    internal const val API_PARAM_ENDDATETIME = "enddatetime"   // 終了日時（提案用）
    const val API_PARAM_STARTTIME = "start_time" // 開始時間
    internal const val API_PARAM_TIME = "time"    // 時間
    internal const val API_PARAM_PLAN = "plan"    // 予定
    internal const val API_PARAM_REPEATS = "repeats" // 繰り返し予定
    internal const val API_PARAM_PLANS = "plans"   // 予定一覧
    internal const val API_PARAM_ID = "id"    // id
    const val API_PARAM_IMAGE = "image"   //画像
    internal const val API_PARAM_MESSAGE = "message" //メッセージ
    const val API_PARAM_CATEGORY = "category" // カテゴリー
    internal const val API_PARAM_ADDUSERID = "add_user_id" // 共有登録ユーザID
    internal const val API_PARAM_DELETEUSERID = "delete_user_id" // 共有削除ユーザID
    internal const val API_PARAM_ADMINADDUSERID = "admin_add_user_id" // カレンダー作成時の管理ユーザID(追加)
    internal const val API_PARAM_ADMINDELETEUSERID = "admin_delete_user_id" // カレンダー作成時の管理ユーザID(削除)
    const val API_PARAM_CALENDAR_DATE = "calendar_date" // カレンダーを作成した日付
    const val API_PARAM_CALENDARS = "calendars" // カレンダー情報
    const val API_PARAM_CALENDARS_GOOGLE = "google"
    const val API_PARAM_CALENDARS_OUTLOOK = "outlook"
    internal const val API_PARAM_CALENDARID = "calendar_id" // カレンダーID
    internal const val API_PARAM_SETTINGS = "settings" // 設定情報
    internal const val API_PARAM_MOVES = "moves" // 移動シーケンス
    internal const val API_PARAM_MOVE = "move" // 移動情報
    const val API_PARAM_MOVEID = "move_id" // 移動ID
    internal const val API_PARAM_DESTINATIONS = "destinations" // 目的地
    internal const val API_PARAM_DEPARTURE_NAME = "departure_name" // 出発地名称
    internal const val API_PARAM_DEPARTURE_ADDRESS = "departure_address" // 出発地住所
    internal const val API_PARAM_DEPARTURE_LAT = "departure_lat" // 出発地緯度
    internal const val API_PARAM_DEPARTURE_LNG = "departure_lng" // 出発地経度
    internal const val API_PARAM_DEPARTURE_CALC_LATLNG_FLG = "departure_calc_latlng_flg" // 出発地緯度経度算出フラグ
    const val API_PARAM_DESTINATION_NAME = "destination_name" // 目的地名称
    internal const val API_PARAM_DESTINATION_ADDRESS = "destination_address" // 目的地住所
    const val API_PARAM_DESTINATION_TIME = "destination_time" // 目的地滞在時間
    internal const val API_PARAM_DESTINATION_LAT = "destination_lat" // 目的地緯度
    internal const val API_PARAM_DESTINATION_LNG = "destination_lng" // 目的地経度
    internal const val API_PARAM_DESTINATION_CALC_LATLNG_FLG = "destination_calc_latlng_flg" // 目的地緯度経度算出フラグ
    const val API_PARAM_TRANSPORTATION = "transportation" //交通手段
    internal const val API_PARAM_STEPS = "steps" // ステップ
    const val API_PARAM_PUSHBACK_FLG = "push_back_flag" // 押し出し設定フラグ
    internal const val API_PARAM_MOVESUGGESTIONID = "move_suggestion_id" // 代替移動シーケンス指定パラメータ
    internal const val API_PARAM_LANGUAGE = "language" // 言語設定
    internal const val API_PARAM_PLAN_ID = "plan_id" // コンテンツ予定ID
    internal const val API_PARAM_URL_LOGIN = "url_login" // ログイン（外部カレンダー)用url
    internal const val API_PARAM_URL_AUTHENTICATED = "url_authenticated" // 認証完了用url
    internal const val API_PARAM_AUTHCODE = "auth_code" // 認証コード
    const val API_PARAM_AUTH_FLG = "auth_flg" // 認証完了フラグ

    internal const val API_PARAM_LAT = "lat" // 緯度
    internal const val API_PARAM_LNG = "lng" // 経度
    internal const val API_PARAM_SEARCH_LATITUDE = "search_latitude" // 検索緯度
    internal const val API_PARAM_SEARCH_LONGITUDE = "search_longitude" // 検索経度
    internal const val API_PARAM_SERACH_WORD = "search_word" // 検索ワード
    internal const val API_PARAM_SEARCH_TYPE = "search_type" // 検索タイプ
    internal const val API_PARAM_AGREEMENT_CONTENT = "agreement_content" // 規約内容
    internal const val API_PARAM_LAYOUT_TYPE = "layout_type" // 見た目

    /**
     * Response keys mix snake_case, camelCase (userList, deletePlans) and a capitalized Weathers;
     * key lookup is case-sensitive, so each value must be copied exactly, not normalized to one
     * style.
     */
    const val API_RESULT_COUNT = "count"
    const val API_RESULT_PLAN = "plan"
    const val API_RESULT_PLANS = "plans"
    const val API_RESULT_CODE = "code"
    const val API_RESULT_CALENDARS = "calendars"
    /**
     * Several result keys, such as settings, move, moves, steps and repeats, hold the same strings
     * as matching API_PARAM_* constants, so one wire name is used both for sending and for reading
     * that field.
     */
    internal const val API_RESULT_SETTING = "settings"
    internal const val API_RESULT_MOVE = "move"
    internal const val API_RESULT_MOVES = "moves"
    internal const val API_RESULT_STEPS = "steps"
    internal const val API_RESULT_FACILITY = "facilities"
    internal const val API_RESULT_FACILITY_NAME = "facility_name"
    internal const val API_RESULT_FACILITY_ADDRESS = "facility_address"
    internal const val API_RESULT_FACILITY_LATITUDE = "facility_latitude"
    internal const val API_RESULT_FACILITY_LONGITUDE = "facility_longitude"
    internal const val API_RESULT_USERLIST = "userList"
    const val API_RESULT_DELETEPLANS = "deletePlans"
    const val API_RESULT_REPEAT = "repeat"
    internal const val API_RESULT_REPEATS = "repeats"
    const val API_RESULT_DELETEREPEATS = "deleteRepeats"
    const val API_RESULT_DELETEMOVES = "deleteMoves"
    internal const val API_RESULT_WEATHERS = "Weathers"

    /**
     * ISO 639-1 code for Japanese.
     */
    const val LANGUAGE_JA = "ja"
    internal const val LOCATION_INFORMATION = 90

    /**
     * A Char, not a String, so it compares with a single character of a code: "0000" through
     * "0004" start with it, while "1001", "1002" and "2001" start with other digits.
     */
    const val API_RESULT_CODE_FIRST_CHECK = '0' // レスポンスコードの最初のチェックに使う

    // -----------scheduler-da----------------
    val API_UPDATESETTING_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_update_setting_path)

    /**
     * Each URL is the host plus a resource path joined with no separator, so any slash between
     * them has to come from one of the two resource strings; these are plain vals because a value
     * from a runtime call cannot be const.
     */
    val API_READPLAN_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_read_plan_path)

    /**
     * The first read of any of these vals initializes CommonConst and so runs every
     * CommonUtils.getString lookup in this object at once; reading a const member does not, since
     * it is inlined, so whatever getString relies on must be ready before the first URL is read.
     */
    val API_ADDPLAN_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_add_plan_path)

    val API_INSERTPLAN_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_insert_plan_path)

    val API_DELETEPLAN_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_delete_plan_path)

    val API_UPDATEPLAN_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_update_plan_path)

    val API_GETPLANFROMPICTURE_PATH:String =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_estimate_plan_path)

    val API_AUTHGOOGLE_PATH:String =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_auth_google_path)

    val API_AUTHOUTLOOK_PAHT:String =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_auth_outlook_path)

    val API_SYNCCALENDER_PATH:String =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_sync_calendar_path)

    val API_READCALENDAR_PATH:String =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_read_calendar_path)

    val API_REGISTERCALENDAR_PATH:String =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_register_calendar_path)

    val API_DELETECALENDAR_PATH:String =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_delete_calendar_path)

    val API_SETCOMPANYUSER_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_set_company_user_path)

    val API_SETADMINFLG_PATH:String =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_set_admin_flg_path)

    val API_SEARCH_FACILITY_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_search_facility_path)

    val API_GET_AGREEMENT_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_get_agreement_path)

    val API_GET_HAMO_URL_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_get_hamo_url_path)

    val API_RESET_AGREEMENT_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_reset_agreement_path)

    val API_READSETTING_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_read_setting_path)

    val API_GET_RECOMMEND_SPOT_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_get_recommend_spot_path)

    val API_ADDSTEP_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_add_step_path)

    val API_READSTEP_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_read_step_path)

    val API_WEATHER =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_weather)
    // -----------scheduler-pa----------------
    val API_SYNCDEPARTURE_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_sync_departure_path)

    /**
     * The second group is built the same way from the same API_HOST_URL, so both groups always
     * share one host.
     */
    val API_CREATE_TRAVELING_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_create_traveling_path)

    val API_UPDATEMOVE_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_update_move_path)

    val API_ADDMOVESUGGESTIONS_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_add_move_suggestions_path)

    val API_SELECTMOVE_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_select_move_path)

    val API_DELETEMOVESUGGESTIONS_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_delete_move_suggestions_path)

    val API_APPADDLOG_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_app_add_log_path)

    val API_SEARCHHOLIDAY_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_search_holiday_path)

    val API_READEXTROUTE_PATH =
        API_HOST_URL + CommonUtils.getString(R.string.sch_api_read_extroute_path)
}
