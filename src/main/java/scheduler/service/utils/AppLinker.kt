/*
 * Holds the string keys used to pass schedule data as extras, copies those extras from an Intent
 * into a Bundle, and hands control to the NAVI service. intentToBundle and openNaviApp do not
 * depend on each other. openNaviApp takes any Bundle, such as one built by intentToBundle, and
 * stops the SCHEDULE service before starting NAVI.
 */
package scheduler.service.utils

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener
import jp.co.telririx.oneapp.lib.service.ServiceListener

/**
 * Utility for app link.
 *
 */
object AppLinker {

    const val TYPE = "type"
    const val MOVILINK_TYPE = "set_value"
    const val PLANID = "planId"
    const val SCHEDULE_CALENDAR = "schedule_calendar"
    const val SCHEDULE_CONFIRM = "schedule_confirm"

    const val KEY_SCHEDULE_ID : String = "scheduleId"
    const val KEY_SCREEN_TRANSITION : String = "screenTransition"
    const val KEY_SUBJECT : String = "subject"
    const val KEY_START_DATETIME : String = "startDateTime"
    const val KEY_END_DATETIME : String = "endDateTime"
    const val KEY_START_DATE : String = "startDate"
    const val KEY_GENRE : String = "genre"
    const val KEY_LOCATION_NAME : String = "locationName"
    const val KEY_LOCATION_LAT : String = "locationLat"
    const val KEY_LOCATION_LNG : String = "locationLng"
    const val KEY_MEMO : String = "memo"
    const val KEY_MOVE_ID : String = "id"
    const val KEY_TRAVEL_TIME : String = "push_travel_time"
    const val KEY_TRAVEL_FLG : String = "push_travel_flg"

    /**
     * ScreenTransitionsの値
     */
    enum class ScreenTransitions(val id : String) {
        /**
         * The ids reuse SCHEDULE_CALENDAR and SCHEDULE_CONFIRM, so changing those constants
         * changes these ids too.
         */
        ScheduleCalendar(SCHEDULE_CALENDAR),
        ScheduleConfirm(SCHEDULE_CONFIRM),
    }

    /**
     * Helper for Bundle.
     */
    fun intentToBundle(intent: Intent): Bundle {
        // Copies each known extra under the same key. A missing int becomes 0 and a missing string
        // or serializable is stored as null, so every key is present in the result. For example,
        // an intent with only subject set yields genre 0 and a null memo.
        val bundle =  Bundle()
        // The screen transition is read as an Int, unlike the string ids of ScreenTransitions; 0
        // when absent matches neither Transitions id (1 or 2).
        bundle.putInt(KEY_SCREEN_TRANSITION, intent.getIntExtra(KEY_SCREEN_TRANSITION, 0))
        bundle.putString(KEY_SUBJECT, intent.getStringExtra(KEY_SUBJECT))
        bundle.putSerializable(KEY_START_DATETIME, intent.getSerializableExtra(KEY_START_DATETIME))
        bundle.putSerializable(KEY_END_DATETIME, intent.getSerializableExtra(KEY_END_DATETIME))
        bundle.putInt(KEY_GENRE, intent.getIntExtra(KEY_GENRE, 0))
        bundle.putString(KEY_LOCATION_NAME, intent.getStringExtra(KEY_LOCATION_NAME))
        bundle.putString(KEY_LOCATION_LAT, intent.getStringExtra(KEY_LOCATION_LAT))
        bundle.putString(KEY_LOCATION_LNG, intent.getStringExtra(KEY_LOCATION_LNG))
        bundle.putString(KEY_MEMO, intent.getStringExtra(KEY_MEMO))
        bundle.putString(KEY_TRAVEL_TIME, intent.getStringExtra(KEY_TRAVEL_TIME))
        bundle.putString(KEY_TRAVEL_FLG, intent.getStringExtra(KEY_TRAVEL_FLG))
        return bundle
    }

    /**
     * 遷移先の種類.
     */
    enum class Transitions(val id : Int) {
        ScheduleDetail(1),  // 予定詳細
        ScheduleConfirm(2), // 未確定予定一覧
    }

    /**
     * ナビアプリを開く.
     */
    fun openNaviApp(param : Bundle) {
        LogUtils.d("open navi param:$param")
        // The SCHEDULE service is stopped first, then NAVI is started with the caller's bundle as
        // given.
        ServiceBridge.stop("SCHEDULE")
        // The listener only logs lifecycle events and ignores completion and received data, so no
        // navigation result comes back to the caller.
        ServiceBridge.start("NAVI", param, object: ServiceListener {
            override fun onStart(fragment: Fragment?, eventListener: ScreenEventListener?) {
                LogUtils.d("start")
            }

            override fun onReplace(
                fragment: Fragment?,
                category: String,
                param: Bundle
            ) {
                LogUtils.d("replace")
            }

            override fun onStop(fragment: Fragment?, results: Any) {
                LogUtils.d("stop")
            }

            override fun onCompleted(results: Any) {
            }

            override fun onReceived(data: Any) {
            }
        })
    }
}
