/*
 * Groups three enums: screen identifiers carrying no values, dialog types each tied to an Int id,
 * and a life-log type with a single entry.
 */
package scheduler.service.schedulerConst

object DialogConst {

    enum class ClassName {
        FRAGMENT_SCHEDULE,
        ACTIVITY_CALENDAR_DAILY,
        ACTIVITY_CALENDAR_WEEKLY,
        ACTIVITY_CALENDAR_MONTHLY,
        ACTIVITY_CALENDAR_LIST,
        ACTIVITY_SETTINGS,
        ACTIVITY_SETTINGS_SERVICE,
        ACTIVITY_SCHEDULE_LISTS,
        ACTIVITY_SCHEDULE_CONFIRM,
        ACTIVITY_REGISTER_LOCATION,
        ACTIVITY_SHEARED_USER,
        ACTIVITY_MENU,
        ACTIVITY_REGISTER_CONTENT,
        ACTIVITY_RECOMMEND_SPOT,
        ACTIVITY_RECOMMEND_CONTENT,
        ACTIVITY_OCR
    }

    /**
     * NO_ACTION uses -1, which cannot equal either nine-digit id, so it stays apart from every
     * real dialog type.
     */
    internal enum class DialogType(val id: Int) {
        NO_ACTION(-1),
        MULTIPLE_CALENDAR_ERROR_SEARCH_CALENDAR(100016001), //カレンダー情報の取得エラー
        WEATHER_ALERT_CHANGE_LOCATION_SETTING(100106001), //「天気」のエリア登録設定（登録地点を複数→１箇所のみに変更を促す）
    }

    internal enum class LifeLogType {
        STEP
    }
}
