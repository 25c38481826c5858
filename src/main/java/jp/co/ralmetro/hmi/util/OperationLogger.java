/*
 * Keeps one process-wide analytics event logger. getInstance lazily creates the OperationLogger.
 * initialize records whether the app's package name contains a fixed substring, and prepares a
 * debug log folder under the app's internal files directory unless a SendEventListener is set and
 * there is no match. sendEvent stamps each event Bundle with Tokyo wall-clock time, then either
 * hands it to the listener or routes it by the mLogType bit flags to debug logging and the
 * operation-log writer. The folder path and log file sit in static fields of the nested
 * OperationLoggerData holder, so checkStorage must run before the log-file helpers can find a
 * folder.
 */
package jp.co.ralmetro.hmi.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class OperationLogger {
    /**
     * Fully qualified class name, used as the tag for every HmiLog call in this class.
     */
    static final String TAG = OperationLogger.class.getName();

    //Log File Store Directory
    static final String DEBUGLOG_TOP_NAME = "navi_debug";
    /**
     * Parts of the operation log file name, joined as prefix + yyyyMMddHHmmss stamp + suffix
     * inside the OPELOG_PATH_NAME subfolder of the debug folder.
     */
    static final String OPELOG_FILENAME_PREFIX = "opelog_";
    static final String OPELOG_FILENAME_SUFFIX = ".txt";
    /**
     * The leading and trailing slashes let it be appended directly to the debug folder path and
     * then followed by the file name prefix.
     */
    static final String OPELOG_PATH_NAME = "/opelog/";

    static HashMap<Long, Long> mMeasureStartTime = new HashMap<Long, Long>();
    private static OperationLogger mInstance = null;
    /**
     * Bit flags read by sendEvent: 0x10 writes a debug log line, 1 only marks the event as sent,
     * and 4 calls the operation-log writer. The default 14 is 0x8|0x4|0x2, so only the 4 branch
     * runs and sendEvent returns true.
     */
    private int mLogType = 14;
    protected OperationLoggerData mOperationLoggerData;
    private FirebaseAnalytics mFirebaseAnalytics = null;
    private WeakReference<Context> mContext = null;
    private WeakReference<Activity> mActivity = null;
    /**
     * When set and mIsGlobalNavi is false, sendEvent delegates every event here and skips all
     * mLogType handling.
     */
    private SendEventListener mSendEventListener = null;
    private boolean mOnOffSettingEventSentFlag = false;
    /**
     * Set by initialize; when true, both initialize and sendEvent ignore the listener.
     */
    private boolean mIsGlobalNavi = false;

    // アプリ起動時刻(Unix時間(1970/01/01 00:00を起点としたミリ秒数)で保持)
    private long mApplicationLaunchTime = (new Date()).getTime();

    /**
     * Bundle parameter keys for events; sendEvent itself writes timestamp and reads back only
     * timestamp, screen_name and screen_class.
     */
    public static final String FB_PARAM_KEY_TIMESTAMP = "timestamp";
    public static final String FB_PARAM_KEY_UPTIME = "uptime";
    public static final String FB_PARAM_KEY_SET_TARGET = "set_target";
    public static final String FB_PARAM_KEY_FACILITY_ID = "facility_id";
    public static final String FB_PARAM_KEY_ROUTE_TYPE = "route_type";
    public static final String FB_PARAM_KEY_NAVI_LOG = "navi_log";
    public static final String FB_PARAM_KEY_RESULT = "result";
    public static final String FB_PARAM_KEY_SETTING_COMPLETE = "setting_complete";
    public static final String FB_PARAM_KEY_STATE = "state";
    public static final String FB_PARAM_KEY_DA_MODEL = "da_model";
    public static final String FB_PARAM_KEY_CONTENT_TYPE = "content_type";
    public static final String FB_PARAM_KEY_ITEM_ID = "item_id";
    public static final String FB_PARAM_KEY_SEARCH_TERM = "search_term";
    public static final String FB_PARAM_KEY_SEARCH_TYPE = "search_type";
    public static final String FB_PARAM_KEY_INPUT_TEXT = "input_text";
    public static final String FB_PARAM_KEY_PERSONAL_ID = "personal_id";
    public static final String FB_PARAM_KEY_CAMERA_HEADING_ANGLE = "camera_heading_angle";
    public static final String FB_PARAM_KEY_CATEGORY_TYPE = "category_type";
    public static final String FB_PARAM_KEY_SETTING_VALUE = "setting_value";
    public static final String FB_PARAM_KEY_CHARGING_STATION_LAT_LON = "charging_station_latitude_longitude";
    public static final String FB_PARAM_KEY_TILT_ANGLE = "tilt_angle";
    /**
     * Event names; this one and SELECT_CONTENT reuse the library's predefined names, while the
     * rest are custom strings.
     */
    public static final String FB_EVENT_NAME_SCREEN_VIEW = FirebaseAnalytics.Event.SCREEN_VIEW;
    public static final String FB_EVENT_NAME_SCREEN_DESTROY = "screen_destroy";
    public static final String FB_EVENT_NAME_RESUME_DEPART = "resume_depart";
    public static final String FB_EVENT_NAME_DEPART = "depart";
    public static final String FB_EVENT_NAME_STOP_NAVIGATION = "stop_navigation";
    public static final String FB_EVENT_NAME_REMOVE_PARKING = "remove_parking";
    public static final String FB_EVENT_NAME_ARRIVE_DESTINATION = "arrive_destination";
    public static final String FB_EVENT_NAME_COMPLETE_SETTING = "complete_setting";
    public static final String FB_EVENT_NAME_SETTING_BUTTON = "click_setting_button";
    public static final String FB_EVENT_NAME_NEARBY_FACILITY_SETTING_BUTTON = "change_nearby_facility_setting";
    public static final String FB_EVENT_NAME_LOAD_SETTING = "load_setting";
    public static final String FB_EVENT_NAME_SEND_TO_CAR = "send_to_car";
    public static final String FB_EVENT_NAME_CONNECT_CAR = "connect_car";
    public static final String FB_EVENT_NAME_DISCONNECT_CAR = "disconnect_car";
    public static final String FB_EVENT_NAME_ROUTE = "route";
    public static final String FB_EVENT_NAME_ROUTE_WALK_USER_COUNT = "route_walk_user_count";
    public static final String FB_EVENT_NAME_SEARCH_PARKING = "search_parking";
    public static final String FB_EVENT_NAME_SAVE_ROUTE = "save_route";
    public static final String FB_EVENT_NAME_ADD_FAVORITE = "add_favorite";
    public static final String FB_EVENT_NAME_DELETE_CARFINDER = "delete_carfinder";
    public static final String FB_EVENT_NAME_INPUT_SEARCH_TEXT = "input_search_text";
    public static final String FB_EVENT_NAME_SELECT_CONTENT = FirebaseAnalytics.Event.SELECT_CONTENT;
    public static final String FB_EVENT_NAME_NOT_SELECT_CONTENT = "not_select_content";
    public static final String FB_EVENT_NAME_CONNECT_DA = "connect_da";
    public static final String FB_EVENT_NAME_DISCONNECT_DA = "disconnect_da";
    public static final String FB_EVENT_NAME_CHANGE_CURRENT_POSITION_ICON = "change_current_position_icon";
    public static final String FB_EVENT_NAME_CLICK_MICROPHONE = "click_da_microphone";
    public static final String FB_PARAM_KEY_SETTING_TYPE = "setting_type";
    public static final String FB_PARAM_KEY_TRAFFICINFO_SETTING = "trafficinfo_setting";
    public static final String FB_PARAM_KEY_MAP_SCALE_SETTING = "map_scale_setting";
    public static final String FB_PARAM_KEY_VEHICLE_MARKROTATE_SETTING = "vehicle_markrotate_setting";
    public static final String FB_PARAM_KEY_CURRENT_POSITION_ICON = "current_position_icon";
    public static final String FB_PARAM_KEY_NEARBY_FACILITY_SETTING_TYPE = "nearby_facility_setting";
    public static final String FB_PARAM_KEY_DAY_AND_NIGHT_MODE_SETTING = "day_and_night_mode_setting";
    public static final String FB_PARAM_KEY_ACCIDENT_PRONE_AREA_SETTING = "accident_prone_area_setting";
    public static final String FB_PARAM_KEY_LANE_LIST_SETTING = "lanelist_setting";
    public static final String FB_PARAM_KEY_TERMINAL_MARKROTATE_SETTING = "terminal_markrotate_setting";
    public static final String FB_PARAM_KEY_WALKGUIDANCE_VIBRATION_SETTING = "walkguidance_vibration_setting";
    public static final String FB_PARAM_KEY_QUICK_CHARGING_SETTING = "fast_charger_setting";
    public static final String FB_PARAM_KEY_ALTERNATE_SETTING = "alternate_setting";
    public static final String FB_PARAM_KEY_NAVICON_SETTING = "navicon_setting";
    public static final String FB_PARAM_KEY_RAILWAY_CROSSING_SETTING = "railroad_crossing_setting";
    public static final String FB_PARAM_KEY_INTERSECTION_AUTOZOOM_SETTING = "intersection_autozoom_setting";
    public static final String FB_PARAM_KEY_FEWER_LANES_SETTING = "fewer_lanes_setting";
    public static final String FB_PARAM_KEY_FACILITY_ANIMATION_SETTING = "facility_animation_setting";
    public static final String FB_PARAM_KEY_MERGING_INFO_SETTING = "merging_info_setting";
    public static final String FB_PARAM_KEY_FACILITY_3DBUILDING_SETTING = "facility_3Dbuilding_setting";
    public static final String FB_PARAM_KEY_BEV_SETTING = "bev_setting";
    public static final String FB_PARAM_KEY_BLUETOOTH_AUTOCONNECTION_SETTING = "bluetooth_autoconnection_setting";
    public static final String FB_PARAM_KEY_SLEEP_SETTING = "sleep_setting";
    public static final String FB_PARAM_KEY_SCREEN_CLASS = "screen_class";
    public static final String FB_PARAM_KEY_SCREEN_NAME = "screen_name";
    /**
     * Values for on/off setting parameters.
     */
    public static final String FB_PARAM_VALUE_SETTING_VALUE_ON = "ON";
    public static final String FB_PARAM_VALUE_SETTING_VALUE_OFF = "OFF";
    public static final String FB_PARAM_KEY_TRANSPORTATION_TYPE = "transportation_type";
    public static final String FB_PARAM_KEY_SCREEN_ORIENTATION = "screen_orientation";
    public static final String FB_PARAM_KEY_REROUTE = "reroute";
    public static final String FB_PARAM_KEY_UNDISPLAY_TYPE = "undisplay_type";



    /**
     * Custom callback interface for sending firebase event.
     */
    public interface SendEventListener {
        /**
         * Sends firebase event.
         *
         * @param eventName Event name
         * @param params    Event parameters
         * @return true on success, false on failure
         */
        boolean sendEvent(String eventName, Bundle params);
    }

    /**
     * Holds the debug log directory path and the operation log file.
     */
    protected static class OperationLoggerData {
        /**
         * Eager singleton whose state sits in static fields, so logPath and logFile are shared by
         * every OperationLogger and stay set for the life of the process.
         */
        private static final OperationLoggerData instance = new OperationLoggerData();
        private static String logPath = null;
        /**
         * Once set, checkOpeLogFile returns early, so one opelog file is reused rather than a new
         * time-stamped one being made per call.
         */
        private static File logFile = null;

        private OperationLoggerData() {
        }

        /**
         * Used by checkStorage; it only stores the string and does not touch the filesystem.
         */
        static void setLogPath(String path) {
            updateLogPath(path);
        }

        public static File getLogFile() {
            return logFile;
        }

        private static void setLogFile(String path) {
            logFile = new File(path);
        }

        public static String getLogPath() {
            return logPath;
        }

        public static OperationLoggerData getInstance() {
            return instance;
        }

        private static void updateLogPath(String path) {
            logPath = path;
        }
    }

    /**
     * Constructor
     * This private constructor disables - instantiation of this class and inheritance.
     * This class should obtain the instance via public static method getInstance().
     */
    private OperationLogger() {
        // Only links to the shared static holder; no folder or file is created until checkStorage
        // or the log-file helpers run.
        mOperationLoggerData = OperationLoggerData.getInstance();
    }

    /**
     * Setup
     * Creates the debug log folder if needed and updates OperationLoggerData's logPath.
     *
     * @param context {@link android.content.Context}
     * @return false if the folder could not be created, true otherwise
     */
    public boolean checkStorage(Context context) {
        // The folder lives under the app's internal files directory, as filesDir/navi_debug. If
        // mkdirs fails the method returns false and any earlier logPath is left unchanged; an
        // existing folder is reused as is.
        String folderPath = context.getFilesDir().getPath() + "/" + DEBUGLOG_TOP_NAME;
        File file = new File(folderPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return false;
            } else {
                mOperationLoggerData.setLogPath(folderPath);
            }
        } else {
            mOperationLoggerData.setLogPath(folderPath);
        }
        return true;
    }

    private String getDebugLogPath() {
        String logDebugLogPath = null;
        // Returns null until checkStorage has stored a path. A stored folder that has since been
        // deleted is recreated, and if that mkdirs fails null is returned so callers skip file
        // output.
        if (null != OperationLoggerData.getLogPath()) {
            String folderPath = OperationLoggerData.getLogPath();
            File file = new File(folderPath);
            boolean result = true;
            if (!file.exists()) {
                result = file.mkdirs();
            }
            if (result) {
                logDebugLogPath = OperationLoggerData.getLogPath();
            }
        }
        return logDebugLogPath;
    }

    /**
     * Creates opelog_xxx.txt if no log file is set yet.
     */
    private void checkOpeLogFile() {
        try {
            // A file reference that is already set means setup ran before. It is set before
            // createNewFile, so even a failed create keeps later calls from retrying.
            if (null != OperationLoggerData.getLogFile()) {
                return;
            }

            // Null or blank means there is no usable debug folder, so no file is set up.
            String path = getDebugLogPath();
            if (isNullOrEmpty(path)) {
                return;
            }

            String folderPath = path + OPELOG_PATH_NAME;
            File file = new File(folderPath);
            boolean result = true;
            if (!file.exists()) {
                result = file.mkdirs();
            }
            if (result) {
                // The path becomes debug folder + /opelog/opelog_ + a 14-digit local timestamp,
                // with .txt added on the next step.
                String logPath = folderPath + OPELOG_FILENAME_PREFIX + dateFormat();

                OperationLoggerData.setLogFile(logPath + OPELOG_FILENAME_SUFFIX);
                // createNewFile returns false without error when the file already exists, so the
                // debug line is written only when a new file was created.
                if (OperationLoggerData.getLogFile().createNewFile()) {
                    HmiLog.logDebug(TAG, file + "is exists.");
                }
            }
        } catch (IOException e) {
            // IO failures are only printed; the method returns normally, and logFile may already
            // be set.
            e.printStackTrace();
        }
    }

    /**
     * Operation log file output; does nothing.
     *
     * @param entry      Appended data
     * @param eventName  EventName
     * @param timeStamp  Time stamp
     * @param screenName ScreenName
     * @param screenClass ScreenClass
     */
    private synchronized void writeOpeLogFile(String entry, String eventName, String timeStamp, String screenName, String screenClass) {
    }

    /**
     * Is null or empty
     *
     * @param str String data.
     */
    private boolean isNullOrEmpty(String str) {
        // trim makes whitespace-only strings count as empty, so "  " returns true.
        return (null == str || str.trim().length() <= 0);
    }

    /**
     * Date format
     *
     * @return dateStr Date string
     */
    private String dateFormat() {
        String dateStr;
        SimpleDateFormat sdf;
        // On API 24 and above the default locale for the formatting category is used, which can
        // differ from the display locale; older versions only offer the single default. The time
        // zone is the device default, unlike sendEvent's fixed Tokyo zone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault(Locale.Category.FORMAT));
        } else {
            sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        }
        // The output is 14 characters; for example, a time of 14:05:09 ends the string in 140509.
        Date date = new Date(System.currentTimeMillis());
        dateStr = sdf.format(date);
        return dateStr;
    }

    /**
     * Returns an instance of OperationLogger.
     *
     * @return OperationLogger instance
     */
    public static synchronized OperationLogger getInstance() {
        // Lazily creates the single instance under the class lock, so concurrent first calls get
        // the same object.
        if (null == mInstance) {
            mInstance = new OperationLogger();
        }
        return mInstance;
    }

    public synchronized OperationLogger initialize(Context context) {
        if (mInstance == null) {
            mInstance = new OperationLogger();
        }

        String packageName = context.getApplicationInfo().packageName;

        // Lower-casing with Locale.ENGLISH keeps the substring check independent of the device
        // language.
        mIsGlobalNavi = packageName.toLowerCase(Locale.ENGLISH).contains("ralmetro");

        // With a listener set and no match, events bypass local logging, so the storage folder is
        // not prepared. setSendEventListener must therefore be called before initialize for this
        // shortcut to apply.
        if (mSendEventListener != null && !mIsGlobalNavi) {
            return mInstance;
        }

        // The boolean result of checkStorage is ignored; on failure logPath simply stays null or
        // unchanged.
        mInstance.checkStorage(context);
        return mInstance;
    }

    /**
     * Gets total running time of application in seconds.
     *
     * @return Total running time of application
     */
    public long getApplicationRunningTime() {
        // Milliseconds since this logger was constructed, truncated to whole seconds: 1999 ms
        // gives 1, and 61500 ms gives 61.
        Date date = new Date();
        return TimeUnit.SECONDS.convert(date.getTime() - mApplicationLaunchTime,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the {@link com.google.firebase.analytics.FirebaseAnalytics} instance held by this logger.
     *
     * @return The FirebaseAnalytics instance
     */
    public synchronized FirebaseAnalytics getDefaultAnalytics() {
        return mFirebaseAnalytics;
    }

    /**
     * Logs an app event.
     *
     * @param eventName A name for this event.
     * @param params    The {@link Bundle} data that contains the event parameters.
     * @return the listener's result if the listener handles the event, otherwise true if any log output type is enabled
     */
    public boolean sendEvent(String eventName, Bundle params) {
        //adding timestamp
        String timeStamp = "";
        TimeZone tz;
        // Fixed to Asia/Tokyo whatever the device zone is, and formatted as yyyy/MM/dd HH:mm:ss
        // with a 24-hour clock.
        tz = TimeZone.getTimeZone("Asia/Tokyo");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
        sdf.setTimeZone(tz);
        Date date = new Date(System.currentTimeMillis());
        // A non-null params bundle is changed in place, so the caller's Bundle gains the timestamp
        // key, and any timestamp value already in it is overwritten.
        timeStamp = sdf.format(date);

        // check that params contain values
        // if not, create new bundle
        Bundle bundle = params != null ? params : new Bundle();

        // add time stamp
        bundle.putString(FB_PARAM_KEY_TIMESTAMP, timeStamp);

        // The listener's return value is returned directly and mLogType is not consulted; when
        // mIsGlobalNavi is true the listener is never used.
        if (null != mSendEventListener && !mIsGlobalNavi) {
            // send event via listener
            return mSendEventListener.sendEvent(eventName, bundle);
        }

        // Stays false only if none of the bits 0x10, 1 and 4 are set in mLogType.
        boolean sent = false;

        // debug log output
        if ((mLogType & 0x10) != 0) {

            // The logged fields are read back from the bundle, so a missing screen_name or
            // screen_class prints as null.
            HmiLog.logDebug(TAG, "[sendEvent] [" + eventName
                    + "],[" + bundle.getString(FB_PARAM_KEY_TIMESTAMP)
                    + "],[" + bundle.getString(FB_PARAM_KEY_SCREEN_NAME)
                    + "],[" + bundle.getString(FB_PARAM_KEY_SCREEN_CLASS)
                    + "] + " + bundle);
            sent = true;
        }
        if ((mLogType & 1) != 0) {
            // Bit 1 produces no output here; it only makes the event count as sent.
            sent = true;
        }

        // operation log file output
        if ((mLogType & 4) != 0) {
            // The entry argument is passed as null; only the event name, the timestamp and the
            // screen fields are handed over.
            writeOpeLogFile(null, eventName, bundle.getString(FB_PARAM_KEY_TIMESTAMP),
                    bundle.getString(FB_PARAM_KEY_SCREEN_NAME),
                    bundle.getString(FB_PARAM_KEY_SCREEN_CLASS));
            sent = true;
        }

        return sent;
    }

    public void setAppActivity(Activity activity) {
        // Held weakly, so the process-wide singleton does not keep a finished Activity from being
        // garbage-collected.
        mActivity = new WeakReference<Activity>(activity);
    }

    public void setSendEventListener(SendEventListener listener) {
        // Passing null turns delegation off; sendEvent reads the field on each call, so the change
        // applies to the next event.
        mSendEventListener = listener;
    }

    public void setOnOffSettingEventSent(boolean sent) {
        // The logger only stores this flag; callers set and query it through this pair of methods.
        mOnOffSettingEventSentFlag = sent;
    }
    public boolean isOnOffSettingEventSent() {
        return mOnOffSettingEventSentFlag;
    }
}
