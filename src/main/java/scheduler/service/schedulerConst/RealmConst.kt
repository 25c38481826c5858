/*
 * Names the Realm field strings used when querying plans, settings, repeats, calendars, shared
 * users, steps, moves, holidays and route types, and defines two enums. SourceType gives each plan
 * source a fixed numeric id. UpdatePlanPattern labels the six ways an update can change automatic
 * move creation. Many constants share a string such as "id", "calendar_id" or "start_date",
 * because different classes have fields of the same name. The part after COL_ shows which class a
 * constant is meant for.
 */
package scheduler.service.schedulerConst

/**
 * Realm定数.
 */
object RealmConst {

    /**
     * "id" is also the value of COL_PLAN_ID, COL_REPEAT_ID, COL_SHAREDUSER_ID, COL_CALENDAR_ID,
     * COL_MOVE_ID, COL_STEP_ID and COL_EXTROUTE_ID; they differ only in which class is queried.
     */
    const val COL_SETTING_ID = "id"

    const val COL_PLAN_ID = "id"

    const val COL_SETTING_CALENDAR_ID = "calendar_id"

    const val COL_PLAN_CALENDAR_ID = "calendar_id"

    const val COL_SHAREDUSER_CALENDAR_NAME = "calendar_name"

    const val COL_SETTING_START_WEEK = "start_week"

    const val COL_SETTING_PUBLIC_HOLIDAY = "public_holiday"

    const val COL_SETTING_FONT_SIZE = "font_size"

    const val COL_REPEAT_ID = "id"

    const val COL_PLAN_REPEAT_ID = "repeat_id"

    const val COL_REPEAT_REPEAT_TYPE = "repeat_type"

    const val COL_REPEAT_START_DATE = "start_date"

    /**
     * The repeat end field is "repeat_end_date" while the repeat start field is plain
     * "start_date", so neither name can be derived from the other.
     */
    const val COL_REPEAT_END_DATE = "repeat_end_date"

    const val COL_PLAN_SUBJECT = "subject"

    const val COL_PLAN_START_DATE = "start_date"

    const val COL_PLAN_START_TIME = "start_time"

    const val COL_PLAN_END_DATE = "end_date"

    const val COL_PLAN_END_TIME = "end_time"

    const val COL_PLAN_ALL_DAY = "all_day_flg"

    const val COL_PLAN_DEPARTURE_NAME = "departure_name"

    const val COL_PLAN_DEPARTURE_LAT = "departure_lat"

    const val COL_PLAN_DEPARTURE_LNG = "departure_lng"

    const val COL_PLAN_DEPARTURE_CALC_LATLNG_FLG = "departure_calc_latlng_flg"

    const val COL_PLAN_DESTINATION_NAME = "destination_name"

    const val COL_PLAN_DESTINATION_LAT = "destination_lat"

    const val COL_PLAN_DESTINATION_LNG = "destination_lng"

    const val COL_PLAN_DESTINATION_CALC_LATLNG_FLG = "destination_calc_latlng_flg"

    const val COL_PLAN_DESTINATION_ADDRESS = "destination_address"

    const val COL_PLAN_MEMO = "memo"

    const val COL_PLAN_PATTERN = "pattern"

    //スケジュール登録者
    const val COL_PLAN_REGISTRANT = "registrant"

    const val COL_STEP_STEP_COUNT = "step_count"

    /**
     * Step data has two time fields: "timestamp" here and the start/end date and time fields
     * further down.
     */
    const val COL_STEP_TIMESTAMP_TIMESTAMP = "timestamp"

    const val COL_SHAREDUSER_ID = "id"

    const val COL_CALENDAR_ID = "id"

    const val COL_CALENDAR_CALENDAR_NAME = "calendar_name"

    const val COL_CALENDAR_START_TIME = "start_time"

    const val COL_CALENDAR_END_TIME = "end_time"

    const val COL_CALENDAR_CALENDAR_KBN = "calendar_kbn"

    const val COL_PLAN_TRANSPORTATION = "transportation"

    const val COL_PLAN_SEARCH_TYPE = "search_type"

    const val COL_CALENDAR_MAIN_FLG = "main_flg"

   // SQLの変数COL_PLAN_FLG_ALARM_TYPEのカラム名
    const val COL_PLAN_ALARM_TYPE = "alarm_type"

    /**
     * These calendar flags and COL_CALENDAR_MAIN_FLG all end in "_flg", like the other flag
     * columns here.
     */
    const val COL_CALENDAR_OVERLAP_REGISTRABLE_FLG = "overlap_registrable_flg"

    const val COL_CALENDAR_NOTICE_FLG = "notice_flg"

    const val COL_CALENDAR_SHOW_PLAN_CREATOR_FLG = "show_plan_creator_flg"

    const val COL_SHAREDUSER_MEMBER_ID = "member_id"

    const val COL_SHAREDUSER_CALENDAR_ID = "calendar_id"

    const val COL_SHAREDUSER_ADMIN_FLG = "admin_flg"

    const val COL_CALENDAR_MEMBER_ID = "member_id"

    /**
     * Same string as PreferenceConst.JSON_KEY_ALERT_MOVE.
     */
    const val COL_PLAN_ALERT_MOVE = "alert_move"

    const val COL_PLAN_DEPARTURE_ADDRESS = "departure_address"

    const val COL_PLAN_ARRIVAL_TIME = "arrival_time"

    const val COL_PLAN_DEPARTURE_AT_START_TIME = "departure_at_start_time"

    const val COL_PLAN_SOURCE_TYPE = "source_type"

    const val COL_CALENDAR_MEMO = "memo"

    const val COL_PLAN_STAMP_TYPE = "stamp_type"

    const val COL_PLAN_COLOR_TYPE = "color_type"

    const val COL_PLAN_CALC_FORWARD_TRAVEL = "calc_forward_travel"

    const val COL_PLAN_FAILED_MOVE = "failed_move_flg"

    // SQLのカラム名COL_PLAN_CHANGE_PLAN_END_TIMEのカラム名
    const val COL_PLAN_CHANGE_PLAN_END_TIME = "change_plan_end_time"

    // SQLの変数REROUTE_MOVE_FLGのカラム名
    const val COL_PLAN_REROUTE_FLG = "reroute_move_flg"

    /**
     * Move fields reuse the COL_PLAN_* strings for subject, dates, times, departure, destination,
     * search type, transportation, memo and registrant, so a query written for one class matches
     * the same-named field in the other.
     */
    const val COL_MOVE_ID = "id"

    const val COL_MOVE_CALENDAR_ID = "calendar_id"

    const val COL_MOVE_PLAN_ID = "plan_id"

    const val COL_MOVE_SUBJECT = "subject"

    const val COL_MOVE_START_DATE = "start_date"

    const val COL_MOVE_START_TIME = "start_time"

    const val COL_MOVE_END_DATE = "end_date"

    const val COL_MOVE_END_TIME = "end_time"

    const val COL_MOVE_DEPARTURE_NAME = "departure_name"

    const val COL_MOVE_DEPARTURE_ADDRESS = "departure_address"

    const val COL_MOVE_DEPARTURE_LAT = "departure_lat"

    const val COL_MOVE_DEPARTURE_LNG = "departure_lng"

    const val COL_MOVE_DEPARTURE_CALC_LATLNG_FLG = "departure_calc_latlng_flg"

    const val COL_MOVE_DESTINATION_NAME = "destination_name"

    const val COL_MOVE_DESTINATION_LAT = "destination_lat"

    const val COL_MOVE_DESTINATION_LNG = "destination_lng"

    const val COL_MOVE_DESTINATION_CALC_LATLNG_FLG = "destination_calc_latlng_flg"

    const val COL_MOVE_DESTINATION_ADDRESS = "destination_address"

    const val COL_MOVE_SEARCH_TYPE = "search_type"

    const val COL_MOVE_TRANSPORTATION = "transportation"

    const val COL_MOVE_TOTAL_CHARGE = "total_charge"

    const val COL_MOVE_MOVEMENT_PLAN = "movement_plan"

    const val COL_MOVE_CALC_FLG = "calc_flg"

    const val COL_MOVE_STOP_POINT_FLG_ID = "stop_point_flg"

    const val COL_MOVE_MEMO = "memo"

    const val COL_MOVE_REGISTRANT = "registrant"

    /**
     * "move_id" is also COL_STEP_MOVE_ID's value.
     */
    const val COL_TMOVE_ID = "move_id"

    const val COL_STEP_ID = "id"

    const val COL_STEP_PLAN_ID = "plan_id"

    const val COL_STEP_MOVE_ID = "move_id"

    const val COL_STEP_START_DATE = "start_date"

    const val COL_STEP_START_TIME = "start_time"

    const val COL_STEP_END_DATE = "end_date"

    const val COL_STEP_END_TIME = "end_time"

    //SQLのカラム名REROUTE_MOVE_FLGのカラム名
    const val COL_REROUTE_MOVE_FLG = "reroute_move_flg"

    /**
     * The holiday date field is "calendar_date", not "date" or "start_date".
     */
    const val COL_HOLIDAY_DATE = "calendar_date"
    const val COL_HOLIDAY_NAME_JP = "holiday_name_jp"

    /**
     * COL_ROUTE_TYPE and COL_EXTROUTE_TYPE are both "search_type", the same as
     * COL_PLAN_SEARCH_TYPE and COL_MOVE_SEARCH_TYPE.
     */
    const val COL_ROUTE_TYPE = "search_type"
    const val COL_ROUTE_NAME = "search_type_name"
    const val COL_ROUTE_INDEX = "index"
    const val COL_EXTROUTE_TYPE = "search_type"
    const val COL_EXTROUTE_STR = "search_type_str"
    const val COL_EXTROUTE_NAME = "search_type_name"
    const val COL_EXTROUTE_ID = "id"
    /**
     * COL_PLAN_REMIND_FLG has the same string as PreferenceConst.JSON_KEY_PUSH_TRAVEL.
     */
    const val COL_PLAN_REMIND_TIME = "push_travel_time"
    const val COL_PLAN_REMIND_FLG = "push_travel_flg"

    /**
     * Ids are given explicitly and do not follow ordinal order, and no entry has id 8. Scheduler
     * has ordinal 0 and id 1, and TimeTree has ordinal 7 and id 9. Mapping a stored id back to an
     * entry must therefore match on id, not on ordinal.
     */
    enum class SourceType private constructor(val id: Int) {
        Scheduler(1), Outlook(2), Google(3), IOS(4),
        SlotControl(5), Hamo(6), Recommend(7),
        TimeTree(9)
    }

    /**
     * Each name reads FROM_TO for automatic move creation before and after an update (NO is off,
     * ON is on), with THIS or ALL for the scope. Only patterns starting from ON are split by
     * scope. The id equals the ordinal plus one; for example, turning creation off for this plan
     * and later ones gives ON_TO_NO_ALL, id 4.
     */
    enum class UpdatePlanPattern private constructor(val string: String, val id: Int) {
        NO_TO_NO("無しから無し", 1), // 通常更新
        NO_TO_ON("無しから有り", 2), // 移動予定の自動生成がONになった場合
        ON_TO_NO_THIS("有りから無し（この予定のみ）", 3), // 前移動を削除
        ON_TO_NO_ALL("有りから無し（これ以降の予定）", 4), // 前移動を削除(これ以降の予定にも適用させる)
        ON_TO_ON_THIS("有りから有り（この予定のみ）", 5), // 前移動の値更新
        ON_TO_ON_ALL("有りから有り（これ以降の予定）", 6) // 前移動の値更新(これ以降の予定にも適用させる)
    }
}
