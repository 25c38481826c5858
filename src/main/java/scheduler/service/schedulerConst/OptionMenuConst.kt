/*
 * Describes the options menu: two numeric menu item IDs, an Intent extra key, and an enum of menu
 * entries. Each entry holds a string resource, a drawable resource and a service string. The enum
 * turns its resources into display text and a Bitmap only when asked.
 */
package scheduler.service.schedulerConst

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import scheduler.service.R
import scheduler.service.utils.CommonUtils

/**
 * オプションメニュー定数.
 */
object OptionMenuConst {
    //オプションメニューID
    const val REFRESH_ID = 11501
    /**
     * The two IDs are consecutive and must stay distinct, so that a handler comparing a selected
     * item's ID can tell them apart.
     */
    const val SYNC_DEPARTURE_ID = 11502

    //Intent用のkey
    const val PARAM_OPTION_MENU_TYPE = "menu_list"

    //オプションメニュー
    enum class OptionMenu private constructor(private var textId: Int, var drawableId: Int, var service: String) {
        SEARCH_SCHEDULE(R.string.sch_menu_search_plan, R.drawable.sch_ic_search, "search_schedule"),
        PICTURE(R.string.sch_menu_camera, R.drawable.sch_ic_camera_black, "picture"),
        REFRESH_CALENDAR(R.string.sch_menu_refresh_calendar, R.drawable.sch_ic_refresh_black, "refresh_calendar"),
        /**
         * This and the next three entries share the same setting icon, so drawableId cannot tell
         * them apart; the enum constant or its service string does.
         */
        SETTING_CALENDAR(R.string.sch_menu_settings_calendar, R.drawable.sch_ic_setting_black, "setting_calendar"),
        SETTING_SERVICE(R.string.sch_menu_settings_service, R.drawable.sch_ic_setting_black, "setting_service"),
        MULTIPLE_CALENDAR(R.string.sch_menu_multiple_calendar, R.drawable.sch_ic_setting_black, "multiple_calendar"),
        SETTING_LIFE_LOG(R.string.sch_menu_settings_lifelog, R.drawable.sch_ic_setting_black, "setting_life_log");

        /**
         * メニュー名を取得
         * @return
         */
        fun getText(): String {
            // The label is looked up from textId on each call rather than stored, so every caller
            // gets the resource's current string.
            return CommonUtils.getString(textId)
        }

        /**
         * Bitmap画像を取得.
         * @return
         */
        fun getIcon(): Bitmap {
            // Decodes a new Bitmap from the application context's resources on every call, so
            // callers that show the icon repeatedly pay for a decode each time.
            return BitmapFactory.decodeResource(CommonUtils.appContext.resources, drawableId)
        }
    }
}
