/*
 * Keeps a rolling log of info, warning and error messages in app-private SharedPreferences as a
 * JSON array of timestamped strings, and builds event bundles that are handed to ServiceBridge.
 * The public i, w and e methods prefix the message with a caller tag from getTag, then
 * setPreferenceLog loads the whole stored array, trims it, appends and writes it back. The
 * preferences handle is created lazily from CommonUtils.appContext on first use and shared by the
 * reading, writing and deleting paths.
 */
package scheduler.service.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import org.json.JSONArray
import java.util.Calendar
import java.util.Locale

object LogUtils {
    private const val enable = false

    private const val TAG = "【SCH】"
    private const val DATEFORMAT = "yyyy/MM/dd HH:mm:ss"
    private const val TIMESTAMP = "timestamp" // 時刻
    private const val LOG_EVENT = "log_event"
    private const val MOVILINK_SCHEDULER = "moviLink_scheduler_"
    private const val SMP_MOVILINK_SCHEDULER = "smp_moviLink_scheduler_"
    private const val TYPE = "type"
    private const val EVENT_NAME = "event_name"
    private const val SCREEN_NAME = "screen_name"
    private const val SCREEN_CLASS = "screen_class"
    private const val PREFS_KEY = "sch_log"
    /**
     * Upper bound on stored entries; setPreferenceLog drops the oldest entry before appending once
     * this is reached.
     */
    private const val MAX_LOG_COUNT = 300
    private const val SCHEDULE = "SCHEDULE"

    /**
     * Call Bundle
     */
    const val SCHEDULE_SEARCH = "schedule_search" // 近日スケジュール一覧画面
    const val FEATURE = "feature"
    const val ADD_ACCOUNT = "add_account" // アカウント追加
    const val SCHEDULE_REGISTER = "schedule_register" // スケジュール登録画面
    const val ITEM_ID = "item_id"
    const val SCHEDULE_REGISTER_SETTING = "schedule_register_setting" // 予定登録補助機能の設定画面
    const val SETTING_TYPE = "setting_type" // 設定種別
    const val SETTING_VALUE = "setting_value"
    const val EMPTY_VALUE = "(値なし)"
    const val CALENDAR_EXTERNAL_SETTING = "calendar_external_setting"
    const val SCHEDULER_SETTING = "scheduler_setting"
    const val SETTING_ITEM = "setting_item" // 設定項目
    const val SCREEN_VIEW = "screen_view"
    private var logPreference: SharedPreferences? = null
    const val SELECT_CONTENT = "select_content"
    const val CONTENT_TYPE = "content_type"

    fun d(msg: String) {
    }

    fun d(map: Map<String, Any>) {
    }

    fun d(bundle: Bundle) {
    }

    fun v(msg: String) {
    }

    fun i(msg: String) {
        setPreferenceLog("【INFO】${getTag()} : $msg")
    }

    fun w(msg: String) {
        setPreferenceLog("【WARM】${getTag()} : $msg")
    }

    fun e(msg: String) {
        setPreferenceLog("【ERROR】${getTag()} : $msg")
    }

    fun e(throwable: Throwable) {
        setPreferenceLog("【ERROR】${getTag()} : ${throwable.message} : $throwable")
    }

    private fun getTag(): String {
        val tag: String
        try {
            // Reads a fixed stack depth, so adding or removing a call level between the public log
            // method and getTag changes which frame is named.
            val stackTraceElement = Thread.currentThread().stackTrace[4]
            val tempClassName = stackTraceElement.className
            val className = tempClassName.substring(tempClassName.lastIndexOf(".") + 1)
            tag = (TAG + className + "#" + stackTraceElement.methodName
                    + "(" + stackTraceElement.lineNumber + ")")
        } catch (e: Exception) {
            return ""
        }
        return tag
    }


    private fun getPreferenceLog(): JSONArray {
        if (logPreference == null) {
            logPreference = CommonUtils.appContext.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE)
        }
        // A missing key gives an empty array, so the first log starts a new list.
        val jsonStr = logPreference!!.getString(PREFS_KEY, null) ?: return JSONArray()
        return JSONArray(jsonStr)
    }

    private fun setPreferenceLog(log: String) {
        val array: JSONArray = getPreferenceLog()
        // With 300 entries, one removal and one put keep the count at 300.
        if (array.length() >= MAX_LOG_COUNT) {
            array.remove(0)
        }
        val calendar = Calendar.getInstance(Locale.JAPAN)
        // The Japan-locale timestamp is joined to the message with no separator.
        array.put(DateUtils.convertCalendarToStr(calendar, "yyyy-MM-dd-HH:mm:ss.SSS") + log)
        // Safe to dereference because getPreferenceLog assigned the handle above. The full array
        // is rewritten on every call.
        logPreference!!.edit().putString(PREFS_KEY, array.toString()).apply()
    }

    fun deletePreferenceLog() {
        if (logPreference == null) {
            logPreference = CommonUtils.appContext.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE)
        }
        // Putting null clears the key, so the next read returns an empty array.
        logPreference!!.edit().putString(PREFS_KEY, null).apply()
    }

    /**
     * 実績登録要求メソッド。
     * イベントログを送信する
     */
    fun sendLogInfo(
        eventName: String,
        screenInfo: Pair<String, String>?,
        content: Map<String, String>? = null
    ) {
        val calendar = Calendar.getInstance()
        val time = DateUtils.convertCalendarToStr(calendar, DATEFORMAT)
        val param = Bundle().apply {
            putString(TYPE, LOG_EVENT)
            putString(EVENT_NAME, eventName)
            // When screenInfo is null, content must be non-null or the !! throws. When screenInfo
            // is present, content is ignored.
            if (screenInfo == null) {
                for (map in content!!) {
                    putString(map.key, map.value)
                }
            } else {
                putString(SCREEN_NAME, MOVILINK_SCHEDULER + screenInfo.first)
                putString(SCREEN_CLASS, SMP_MOVILINK_SCHEDULER + screenInfo.second)
            }
            putString(TIMESTAMP, time)
        }
        // The bundle is passed under the SCHEDULE key, with its timestamp taken from the
        // default-locale calendar.
        ServiceBridge.putValue(SCHEDULE, param)
        d("[実績登録要求]: param=$param")
    }
}
