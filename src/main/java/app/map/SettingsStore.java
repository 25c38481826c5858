/*
 * Stores the navigation app's settings and small pieces of saved state in one private
 * SharedPreferences file, through static save and load pairs that each read or write a few keys,
 * often by way of small holder classes. A few values are also cached in static fields, each
 * guarded by its own lock object: the login status, the whole NaviSettings group, and the single
 * ParkingPoint. Their loaders fill the cache once, and their savers write to both the file and the
 * cache. Traffic filter choices are kept as bit flags and translated to and from the
 * TrafficInfoFilter enum, and the traffic-jam switch in NaviSettings gates what the general flag
 * loaders return. Migration helpers copy an older preference file into the current one and turn
 * old scale IDs into distances, each guarded by a marker or key check so that it runs once.
 */
package app.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.audio.MapCameraController;
import app.audio.NaviEventManager;
import app.log.Logger;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapDisplayMode;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CarSize;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.HighwayTollsCalculationMode;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.PoiCategoryAndName;
import jp.co.ralmetro.navi.Visibility;

/**
 * Every member of this class is static; state lives in the shared preference file and in the
 * static caches of the nested classes.
 */
public abstract class SettingsStore {

    /**
     * Log tag passed to every Logger call in this class.
     */
    public static final String TAG = "j.H";

    /**
     * Cache for the login status. A null loginStatus means the preference has not been read yet,
     * and every read or write of it happens while holding lock.
     */
    public abstract static class LoginStatusHolder {
        public static final Object lock = new Object();
        private static Integer loginStatus;
    }

    private static final String FIRST_LAUNCH_APP_KEY = "FIRST_LAUNCH_APP_KEY";
    /**
     * Key for the Base64 text of the resume-route bytes, written by saveDataForResumeRoute and
     * removed by clearDataForResumeRoute.
     */
    private static final String GUIDING_RESUME_ROUTE_DATA = "GuidingResumeRouteData";
    /**
     * Holds a GuidanceDeviceType ordinal, not a name, so the order of that enum's constants is
     * part of the stored format.
     */
    private static final String GUIDANCE_STARTED_DEVICE_TYPE = "GuidanceStartedDeviceType";
    private static final String APP_VERSION_KEY = "APP_VERSION_KEY";
    /**
     * Holds a CarSize constant name, read back with valueOf in loadCarSizeSetting.
     */
    private static final String SETTINGS_CAR_SIZE_KEY = "SETTINGS_CAR_SIZE_KEY";
    private static final String MEMORY_RESTORE_EXECUTION_STATE_KEY = "MEMORY_RESTORE_EXECUTION_STATE_KEY";
    /**
     * Guidance and non-guidance each get their own key, chosen by the boolean flag passed to the
     * display-mode methods, so each mode keeps its own choice.
     */
    private static final String ANDROID_AUTO_GUIDANCE_DISPLAY_MODE_KEY = "ANDROID_AUTO_GUIDANCE_DISPLAY_MODE_KEY";
    private static final String ANDROID_AUTO_NON_GUIDANCE_DISPLAY_MODE_KEY = "ANDROID_AUTO_NON_GUIDANCE_DISPLAY_MODE_KEY";

    /**
     * Same guidance/non-guidance split as the display-mode keys, used by the 3D-buildings
     * visibility pair.
     */
    private static final String ANDROID_AUTO_GUIDANCE_ENABLE_3D_BUILDINGS_MAP_VISIBILITY_SETTING = "ANDROID_AUTO_GUIDANCE_ENABLE_3D_BUILDINGS_MAP_VISIBILITY_SETTING";
    private static final String ANDROID_AUTO_NON_GUIDANCE_ENABLE_3D_BUILDINGS_MAP_VISIBILITY_SETTING = "ANDROID_AUTO_NON_GUIDANCE_ENABLE_3D_BUILDINGS_MAP_VISIBILITY_SETTING";

    /**
     * Camera heading is also stored per mode, as the CameraHeadingModeType constant name.
     */
    private static final String KEY_GUIDANCE_CAMERA_HEADING_MODE_TYPE = "KEY_GUIDANCE_CAMERA_HEADING_MODE_TYPE";
    private static final String KEY_NON_GUIDANCE_CAMERA_HEADING_MODE_TYPE = "KEY_NON_GUIDANCE_CAMERA_HEADING_MODE_TYPE";


    /**
     * Each constant carries the base of its preference keys. loadIconDirectory, clearIconDirectory
     * and isCarIconRotationEnabled append a suffix to it, so changing a key string leaves values
     * already stored under the old name unreachable.
     */
    public enum IconType {
        NO_GUIDANCE("CurrentIconNoGuidance"),
        GUIDANCE("CurrentIconGuidance"),
        CAR("CurrentIconCar");

        private final String key;

        private IconType(String key) {
            this.key = key;
        }
    }

    /**
     * Updates the in-memory cache first and writes to storage only when a context is given. With a
     * null context the new value lasts only for the life of the process.
     */
    public static void saveLoginStatus(Context context, int loginStatus) {
        synchronized (LoginStatusHolder.lock) {
            LoginStatusHolder.loginStatus = loginStatus;
            if (context != null) {
                Editor editor = getPrefs(context).edit();
                editor.putInt("LoginStatus", loginStatus);
                editor.apply();
            }
        }
    }

    /**
     * Reads storage at most once per process. The first call fills the cache with the stored
     * value, or with 0 when the key is absent or the context is null. Later calls return the cache
     * without touching storage. Because a first call with a null context also caches 0, a stored
     * value is not seen until saveLoginStatus replaces the cache.
     */
    public static int loadLoginStatus(Context context) {
        int loginStatus;

        synchronized (LoginStatusHolder.lock) {
            if (LoginStatusHolder.loginStatus == null) {
                LoginStatusHolder.loginStatus = 0;
                if (context != null) {
                    SharedPreferences prefs = getPrefs(context);
                    if (prefs.contains("LoginStatus")) {
                        LoginStatusHolder.loginStatus = prefs.getInt("LoginStatus", 0);
                    }
                }
            }
            loginStatus = LoginStatusHolder.loginStatus;
        }

        return loginStatus;
    }

    /**
     * Boolean read only as a fallback by the two ANDROID_AUTO filter loaders when no filter flag
     * is stored; it defaults to true.
     */
    private static final String ANDROID_AUTO_ENABLE_TRAFFIC_JAM = "ANDROID_AUTO_ENABLE_TRAFFIC_JAM";
    private static final String ANDROID_AUTO_TRAFFIC_INFO_FILTER_SETTING = "ANDROID_AUTO_TRAFFIC_INFO_FILTER_SETTING";

    /**
     * Process-wide flag with no lock and no storage behind it, so it starts as false in every new
     * process.
     */
    private static boolean initialized;

    /**
     * Grouped navigation preferences. loadNaviSetting keeps one shared instance in instance,
     * guarded by lock, and hands that same object to every caller, so changing its fields changes
     * the cache before anything is saved.
     */
    public static class NaviSettings {
        public static final Object lock = new Object();
        static NaviSettings instance;
        public boolean enableAutoZoom;
        public boolean enableAlternativeRoute;
        public boolean enableSleep;
        public boolean enable3DBuildingsMapVisibility;
        public boolean enableZoomInZoomOut;
        public boolean enableTrafficJam;
        /**
         * These initializers apply only to objects made with new. loadNaviSetting supplies its own
         * defaults, which match these for guidanceDisplayMode, volume, dayNightMode and
         * mapFontScale but default several booleans to true.
         */
        public int guidanceDisplayMode = 0;
        public int volume = 2;
        public int dayNightMode = 0;
        public boolean enableStreamAudio;
        public int mapFontScale = 1;
        public boolean enableMapScrollAnimation;
        public boolean isConnectedToCar;
        public boolean enableNaviConLinkage;
        public String connectedDeviceName;
        public String connectedDeviceAddress;
        public boolean enableVibration;
        public boolean enableElectricCarMode;
        public boolean enableQuickCharging;
        public boolean enableLaneList;
        public boolean enableMultiModalZoomInZoomOut;
        public boolean enableMultiModalTransportationSwitch;
        public boolean enableLanesCaution;
        public boolean enableMergingCaution;
        public boolean enableRailwayCrossingCaution;
        public boolean enableAccidentBlackSpotCaution;

        /**
         * Copies every field from the argument. saveNaviSetting uses it to refresh the cache, so a
         * field added to the class but not copied here would be stored yet missing from the cached
         * instance until resetNaviSettingCache runs.
         */
        public void copyFrom(NaviSettings naviSettings) {
            this.enableAutoZoom = naviSettings.enableAutoZoom;
            this.enableAlternativeRoute = naviSettings.enableAlternativeRoute;
            this.enableSleep = naviSettings.enableSleep;
            this.enable3DBuildingsMapVisibility = naviSettings.enable3DBuildingsMapVisibility;
            this.enableZoomInZoomOut = naviSettings.enableZoomInZoomOut;
            this.enableTrafficJam = naviSettings.enableTrafficJam;
            this.guidanceDisplayMode = naviSettings.guidanceDisplayMode;
            this.volume = naviSettings.volume;
            this.dayNightMode = naviSettings.dayNightMode;
            this.enableStreamAudio = naviSettings.enableStreamAudio;
            this.mapFontScale = naviSettings.mapFontScale;
            this.enableMapScrollAnimation = naviSettings.enableMapScrollAnimation;
            this.isConnectedToCar = naviSettings.isConnectedToCar;
            this.enableNaviConLinkage = naviSettings.enableNaviConLinkage;
            this.connectedDeviceName = naviSettings.connectedDeviceName;
            this.connectedDeviceAddress = naviSettings.connectedDeviceAddress;
            this.enableVibration = naviSettings.enableVibration;
            this.enableElectricCarMode = naviSettings.enableElectricCarMode;
            this.enableQuickCharging = naviSettings.enableQuickCharging;
            this.enableLaneList = naviSettings.enableLaneList;
            this.enableMultiModalZoomInZoomOut = naviSettings.enableMultiModalZoomInZoomOut;
            this.enableMultiModalTransportationSwitch = naviSettings.enableMultiModalTransportationSwitch;
            this.enableLanesCaution = naviSettings.enableLanesCaution;
            this.enableMergingCaution = naviSettings.enableMergingCaution;
            this.enableRailwayCrossingCaution = naviSettings.enableRailwayCrossingCaution;
            this.enableAccidentBlackSpotCaution = naviSettings.enableAccidentBlackSpotCaution;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * The Boolean argument is auto-unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public static void setInitialized(Boolean value) {
        initialized = value;
    }

    /**
     * Stores only isGuidanceState. loadLastMileGuidanceSetting below returns false when nothing
     * has been saved.
     */
    public static void saveLastMileGuidanceSetting(Context context, LastMileGuidanceSetting value) {
        Editor editor = getPrefs(context).edit();
        editor.putBoolean(KEY_LAST_MILE_GUIDANCE_STATE, value.isGuidanceState);
        editor.apply();
    }

    public static LastMileGuidanceSetting loadLastMileGuidanceSetting(Context context) {
        SharedPreferences prefs = getPrefs(context);
        LastMileGuidanceSetting setting = new LastMileGuidanceSetting();
        setting.isGuidanceState = prefs.getBoolean(KEY_LAST_MILE_GUIDANCE_STATE, false);
        return setting;
    }

    // 旧形式のスケールIDを距離スケールへ置き換える
    public static void migrateMapViewScale(Context context) {
        // Converts only while the old scale ID key exists, and removes that key in the same edit,
        // so repeat calls do nothing. Example: a stored ID of 20 maps through toScaleDistance to
        // 500, which is written as 500.0 under DIRECT_SCALE_KEY, where loadMapData later reads it.
        SharedPreferences prefs = getPrefs(context);
        if (prefs.contains(SCALE_ID_KEY)) {
            // The default 9 never applies, because the contains check above proves the key exists.
            short scaleId = (short) prefs.getInt(SCALE_ID_KEY, 9);
            Editor editor = prefs.edit();
            int scaleDistance = toScaleDistance(scaleId);
            editor.putFloat(DIRECT_SCALE_KEY, scaleDistance);
            editor.remove(SCALE_ID_KEY);
            editor.apply();
        }
    }

    /**
     * Uses a fixed base string instead of an IconType key, and reports enabled when nothing is
     * stored.
     */
    public static boolean isCurrentAppIconRotationEnabled(Context context) {
        SharedPreferences prefs = getPrefs(context);
        boolean result = prefs.getBoolean(ICON_ROTATION_KEY_PREFIX + "CurrentAppIcon" + ICON_ROTATION_KEY_SUFFIX, true);
        return result;
    }

    /**
     * Same lookup as above but built from IconType.CAR's key; it also defaults to true.
     */
    public static boolean isCarIconRotationEnabled(Context context) {
        SharedPreferences prefs = getPrefs(context);
        boolean result = prefs.getBoolean(ICON_ROTATION_KEY_PREFIX + IconType.CAR.key + ICON_ROTATION_KEY_SUFFIX, true);
        return result;
    }


    /**
     * Buckets a scale ID into a distance by range. For example, 9 through 12 give 100, 30 through
     * 33 give 4000, and 53 alone gives 200000. The bands cover 0 to 53 with no gaps or overlaps,
     * so each ID in that range matches exactly one branch, and IDs below 0 or above 53 give 0.
     */
    public static int toScaleDistance(int scaleId) {
        int scaleDistance;
        if (0 <= scaleId && scaleId <= 4) {
            scaleDistance = 25;
        } else if (5 <= scaleId && scaleId <= 8) {
            scaleDistance = 50;
        } else if (9 <= scaleId && scaleId <= 12) {
            scaleDistance = 100;
        } else if (13 <= scaleId && scaleId <= 17) {
            scaleDistance = 200;
        } else if (18 <= scaleId && scaleId <= 21) {
            scaleDistance = 500;
        } else if (22 <= scaleId && scaleId <= 25) {
            scaleDistance = 1000;
        } else if (26 <= scaleId && scaleId <= 29) {
            scaleDistance = 2000;
        } else if (30 <= scaleId && scaleId <= 33) {
            scaleDistance = 4000;
        } else if (34 <= scaleId && scaleId <= 36) {
            scaleDistance = 8000;
        } else if (37 <= scaleId && scaleId <= 40) {
            scaleDistance = 12000;
        } else if (41 <= scaleId && scaleId <= 44) {
            scaleDistance = 25000;
        } else if (45 <= scaleId && scaleId <= 48) {
            scaleDistance = 50000;
        } else if (49 <= scaleId && scaleId <= 52) {
            scaleDistance = 100000;
        } else if (53 == scaleId) {
            scaleDistance = 200000;
        } else {
            scaleDistance = 0;
        }
        return scaleDistance;
    }

    /**
     * Delegates to clearDataForResumeRoute, which repeats the null check. With a null context this
     * method returns without logging, whereas calling the other method directly logs an error.
     */
    public static void clearResumeRouteIfNotNull(Context context) {
        if (context != null) {
            clearDataForResumeRoute(context);
        }
    }

    /**
     * Removes the saved route blob only when it is present, and logs at debug level otherwise, so
     * calling it twice is harmless.
     */
    public static void clearDataForResumeRoute(Context context) {
        if (context != null) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs.contains(GUIDING_RESUME_ROUTE_DATA)) {
                Editor editor = prefs.edit();
                editor.remove(GUIDING_RESUME_ROUTE_DATA);
                editor.apply();
            } else {
                Logger.debug(TAG, "GUIDING_RESUME_ROUTE_DATA is not saved");
            }
        } else {
            Logger.error(TAG, "ctx is null at clearDataForResumeRoute");
        }
    }

    /**
     * Stores the route bytes as Base64 text because SharedPreferences has no byte-array type. A
     * null context, null data or zero-length data is rejected with an error log and leaves any
     * earlier blob in place.
     */
    public static void saveDataForResumeRoute(Context context, byte[] dataForResumeRoute) {
        if (context != null && dataForResumeRoute != null && 0 < dataForResumeRoute.length) {
            Editor editor = getPrefs(context).edit();
            String base64encode = Base64.encodeToString(dataForResumeRoute, Base64.DEFAULT);
            editor.putString(GUIDING_RESUME_ROUTE_DATA, base64encode);
            editor.apply();
        } else {
            // The log records the context and the array length, or the word null, but not the
            // bytes themselves.
            StringBuilder stringBuilder = new StringBuilder()
                    .append("invalid params at saveDataForResumeRoute")
                    .append(" ctx:").append(context)
                    .append(" dataForResumeRoute:").append(dataForResumeRoute == null ? "null" : dataForResumeRoute.length)
            ;
            Logger.error(TAG, stringBuilder.toString());
        }
    }

    /**
     * Returns null only for a null context. Otherwise the result comes from decoding the stored
     * string, or the default when the key is absent, so callers should check the length to detect
     * the case where no route was saved.
     */
    public static byte[] loadDataForResumeRoute(Context context) {

        byte[] dataForResumeRoute = null;

        if (context != null) {
            SharedPreferences prefs = getPrefs(context);

            String base64encodedString = prefs.getString(GUIDING_RESUME_ROUTE_DATA, "");
            byte[] decode = Base64.decode(base64encodedString, Base64.DEFAULT);
            dataForResumeRoute = decode;
            Logger.debug(TAG, "decoded size:" + dataForResumeRoute.length + " at loadDataForResumeRoute");
        } else {
            Logger.error(TAG, "ctx is null at loadDataForResumeRoute");
        }

        return dataForResumeRoute;
    }

    /**
     * Resets the value to NONE's ordinal instead of removing the key, and only when the key
     * already exists. A never-saved key therefore stays absent.
     */
    public static void clearDataGuidanceDeviceType(Context context) {
        if (context != null) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs.contains(GUIDANCE_STARTED_DEVICE_TYPE)) {
                Editor editor = prefs.edit();
                editor.putInt(GUIDANCE_STARTED_DEVICE_TYPE, GuidanceDeviceType.NONE.ordinal());
                editor.apply();
            } else {
                Logger.debug(TAG, "GUIDANCE_STARTED_DEVICE_TYPE is not saved");
            }
        } else {
            Logger.error(TAG, "ctx is null at clearDataGuidanceDeviceType");
        }
    }

    /**
     * Only the context is checked; a null guidanceDeviceType fails at the ordinal call.
     */
    public static void saveDataGuidanceDeviceType(Context context, GuidanceDeviceType guidanceDeviceType) {
        if (context != null) {
            Editor editor = getPrefs(context).edit();
            editor.putInt(GUIDANCE_STARTED_DEVICE_TYPE, guidanceDeviceType.ordinal());
            editor.apply();
        } else {
            Logger.error(TAG, "ctx is null at saveDataGuidanceDeviceType");
        }
    }

    /**
     * Only positive versions are stored. Since loadPoiCategoryDispSettingVersion returns 0 when
     * the key is missing, 0 also means that no version is stored.
     */
    public static void savePoiCategoryDispSettingVersion(Context context, long version) {
        Logger.debug(TAG, "savePoiCategoryDispSettingVersion");

        if (0 < version) {
            SharedPreferences prefs = getPrefs(context);
            Editor editor = prefs.edit();
            editor.putLong(CATEGORY_DISP_SETTING_VERSION_KEY, version);
            editor.apply();
        } else {
            Logger.error(TAG, "version is invalid");
        }
    }

    /**
     * Returns 0 when no version has been stored, and otherwise returns the stored value.
     */
    public static long loadPoiCategoryDispSettingVersion(Context context) {
        long result = 0;
        SharedPreferences prefs = getPrefs(context);

        if (prefs.contains(CATEGORY_DISP_SETTING_VERSION_KEY)) {
            result = prefs.getLong(CATEGORY_DISP_SETTING_VERSION_KEY, 0);
            Logger.debug(TAG, CATEGORY_DISP_SETTING_VERSION_KEY + ":" + result);
        } else {
            Logger.debug(TAG, "version not found");
        }

        return result;
    }

    /**
     * Removes every key whose name contains PoiCategoryDispSetting. That covers the per-category
     * flags and the version key, since both start with CATEGORY_DISP_SETTING_KEY.
     */
    public static void deletePoiCategoryDispSettings(Context context) {
        Logger.debug(TAG, "deletePoiCategoryDispSetting");

        SharedPreferences prefs = getPrefs(context);
        Editor editor = prefs.edit();

        // Removals are queued on one editor and applied once after the loop, so the map being
        // iterated is not changed while the loop runs.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().contains("PoiCategoryDispSetting")) {
                editor.remove(entry.getKey());
            }
        }

        editor.apply();
    }


    /**
     * Each holder below wraps one stored value that is passed to, or returned by, the methods
     * named after it. The load methods create a fresh holder on every call, so editing one changes
     * storage only through its save method.
     */
    public static class FirstLaunchSetting {
        public boolean isFirstLaunch;
    }

    public static class FavoriteFilterSetting {
        public int filterFlag;
    }

    public static class FavoriteSortSetting {
        public boolean isDateSort;
    }

    public static class AppVersionSetting {
        public String version;
    }

    /**
     * STANDARD is the default; loadCarSizeSetting replaces it with the stored constant.
     */
    public static class CarSizeSetting {
        public CarSize carSize = CarSize.STANDARD;
    }

    public static class DialogNeverAskSetting {
        public boolean isNeverAsk;
    }

    public static class DialogNeverOnsSetting {
        public boolean isNeverOnsIpd;
    }

    /**
     * Uses the same field name as DialogNeverOnsSetting, but its key has its own prefix, so the
     * two values are independent.
     */
    public static class DialogAskWalkRegistrySetting {
        public boolean isNeverOnsIpd;
    }

    /**
     * Also uses isNeverOnsIpd, under the DIALOG_ASK_SEARCH_ROUTE_NEVER_IPD prefix, so it is kept
     * apart from the other dialog flags.
     */
    public static class DialogAskSearchRouteSetting {
        public boolean isNeverOnsIpd;
    }

    public static class DialogNeverAskGuidanceAlertSetting {
        public boolean isNotDisplayNextTime;
    }

    public static class VoiceGuidanceSetting {
        public boolean enabled;
    }

    public static class MemoryRestoreSetting {
        public boolean isExecutionStateRestored;
    }

    public static class LastMileGuidanceSetting {
        public boolean isGuidanceState;
    }

    /**
     * Stored by ordinal, so adding constants anywhere but the end changes the meaning of values
     * already saved.
     */
    public enum GuidanceDeviceType {
        NONE,
        SMART_PHONE,
        SDL,
        ANDROID_AUTO
    }

    /**
     * The single saved parking spot. The only constructor is private, so the one instance is the
     * one loadCurrentParkingPoint creates. instanceLock guards its creation, and coordinatesLock
     * guards its fields and the writing of them to storage.
     */
    public static class ParkingPoint {
        private static final Object instanceLock = new Object();
        private static final Object coordinatesLock = new Object();
        private static ParkingPoint instance;
        /**
         * Null until it is set or loaded; getCoordinates returns a disabled zero point in that
         * case.
         */
        private GeoCoordinates coordinates;
        private boolean registered;
        private String address;
        private String memo;
        /**
         * Raw list of image strings. saveCurrentParkingPoint casts each entry to String, so only
         * strings may be added.
         */
        private final ArrayList images = new ArrayList<String>();
        /**
         * Milliseconds from System.currentTimeMillis, or 0 when it is loaded without a stored
         * value.
         */
        private long registeredTime;

        private ParkingPoint() {}

        /**
         * Returns a new disabled coordinate at latitude and longitude 0 when none is set, so this
         * getter never returns null.
         */
        public GeoCoordinates getCoordinates() {
            synchronized (coordinatesLock) {
                GeoCoordinates result = this.coordinates;
                if (result == null) {
                    result = new GeoCoordinates(0, 0, false);
                }
                return result;
            }
        }

        public boolean isRegistered() {
            synchronized (coordinatesLock) {
                return registered;
            }
        }

        /**
         * Marks the point registered, stamps a new registration time, clears the address and
         * writes everything to storage. The save reads ParkingPoint.instance rather than this;
         * both are the same object because only loadCurrentParkingPoint constructs one.
         * saveCurrentParkingPoint locks the same monitor again, which Java allows the holding
         * thread to do.
         */
        public void setCoordinates(GeoCoordinates coordinates) {
            synchronized (coordinatesLock) {
                this.registeredTime = System.currentTimeMillis();
                this.coordinates = coordinates;
                this.registered = true;
                this.address = null;

                // If the event manager has no context, saveCurrentParkingPoint skips the write and
                // the change lives only in memory.
                Context context = NaviEventManager.getInstance().getContext();
                SettingsStore.saveCurrentParkingPoint(context);
            }
        }

        /**
         * Differs from setCoordinates only in keeping the registration time when the point is
         * already registered. Example: a point registered at time T and later moved still reports
         * T, while a first registration through this method stamps the current time.
         */
        public void updateCoordinates(GeoCoordinates coordinates) {
            synchronized (coordinatesLock) {
                if (!registered) {
                    this.registeredTime = System.currentTimeMillis();
                }
                this.coordinates = coordinates;
                this.registered = true;
                this.address = null;

                Context context = NaviEventManager.getInstance().getContext();
                SettingsStore.saveCurrentParkingPoint(context);
            }
        }

    }

    /**
     * Writes every ParkingPoint field under CurrentParkingPoint$ keys in one edit. Doubles are
     * stored as raw long bits because SharedPreferences has no double type, and
     * loadCurrentParkingPoint turns them back with longBitsToDouble. A missing coordinate is
     * written as a disabled point at 0, 0.
     */
    private static void saveCurrentParkingPoint(Context context) {
        if (context != null && ParkingPoint.instance != null) {
            synchronized (ParkingPoint.coordinatesLock) {
                ParkingPoint parkingPoint = ParkingPoint.instance;
                Editor editor = getPrefs(context).edit();
                editor.putBoolean("CurrentParkingPoint$isRegistered", parkingPoint.registered);
                double latitude = parkingPoint.coordinates != null ? parkingPoint.coordinates.getLatitude() : 0.0;
                double longitude = parkingPoint.coordinates != null ? parkingPoint.coordinates.getLongitude() : 0.0;
                boolean isEnable = parkingPoint.coordinates != null ? parkingPoint.coordinates.getIsEnable() : false;
                editor.putLong("CurrentParkingPoint$coordinates$latitude", Double.doubleToRawLongBits(latitude));
                editor.putLong("CurrentParkingPoint$coordinates$longitude", Double.doubleToRawLongBits(longitude));
                editor.putBoolean("CurrentParkingPoint$coordinates$enable", isEnable);
                editor.putString("CurrentParkingPoint$address", parkingPoint.address);
                editor.putString("CurrentParkingPoint$memo", parkingPoint.memo);
                // Images are flattened into a count plus one key per index. If an earlier list was
                // longer, its extra keys stay in storage but are ignored on load, because the
                // count bounds the read loop.
                int size = parkingPoint.images.size();
                editor.putInt("CurrentParkingPoint$imagesNum", size);
                for (int i = 0; i < size; i++) {
                    editor.putString("CurrentParkingPoint$images$" + i, (String) parkingPoint.images.get(i));
                }
                editor.putLong("CurrentParkingPoint$registeredTime", parkingPoint.registeredTime);
                editor.apply();
            }
        }
    }

    /**
     * Creates the singleton lazily. On first creation with a non-null context it fills the object
     * from storage, and later calls return the same object without reading storage again. A null
     * context on the first call caches an empty, unregistered point. Locks are taken in the order
     * instanceLock, then coordinatesLock.
     */
    public static ParkingPoint loadCurrentParkingPoint(Context context) {
        synchronized (ParkingPoint.instanceLock) {
            if (ParkingPoint.instance == null) {
                ParkingPoint.instance = new ParkingPoint();
                if (context != null) {
                    SharedPreferences prefs = getPrefs(context);
                    synchronized (ParkingPoint.coordinatesLock) {
                        ParkingPoint parkingPoint = ParkingPoint.instance;
                        parkingPoint.registered = prefs.getBoolean("CurrentParkingPoint$isRegistered", false);
                        double latitude = Double.longBitsToDouble(prefs.getLong("CurrentParkingPoint$coordinates$latitude", 0L));
                        double longitude = Double.longBitsToDouble(prefs.getLong("CurrentParkingPoint$coordinates$longitude", 0L));
                        boolean isEnable = prefs.getBoolean("CurrentParkingPoint$coordinates$enable", false);
                        // Coordinates are always built on load, even for an unregistered point, so
                        // after a load the getter's zero fallback no longer applies.
                        parkingPoint.coordinates = new GeoCoordinates(latitude, longitude, isEnable);
                        parkingPoint.address = prefs.getString("CurrentParkingPoint$address", null);
                        parkingPoint.memo = prefs.getString("CurrentParkingPoint$memo", null);
                        parkingPoint.images.clear();
                        int imagesNum = prefs.getInt("CurrentParkingPoint$imagesNum", 0);
                        // Null entries are skipped, so the loaded list can be shorter than
                        // imagesNum.
                        for (int i = 0; i < imagesNum; i++) {
                            String image = prefs.getString("CurrentParkingPoint$images$" + i, null);
                            if (image != null) {
                                parkingPoint.images.add(image);
                            }
                        }
                        parkingPoint.registeredTime = prefs.getLong("CurrentParkingPoint$registeredTime", 0L);
                    }
                }
            }
        }
        return ParkingPoint.instance;
    }

    //---------------------------------------------

    private static SharedPreferences getPrefs(Context context) {
        // Every read and write in this class goes through this one private file. A null context
        // fails here with NullPointerException, which is why the methods that accept null check it
        // before calling.
        SharedPreferences prefs = context.getSharedPreferences("nav_hmi_settings" + ".pref", Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Copies each entry of the older preference file into the current one under the same key and
     * type, then sets a marker so later calls skip the copy. Copied values overwrite keys of the
     * same name already in the new file, and the old file is left as it is. Entries of types other
     * than the five handled below, such as string sets, are not copied.
     */
    public static void migratePreferenceFile(Context context) {
        SharedPreferences prefs = getPrefs(context);
        if (!prefs.contains(PREFERENCE_FILE_NAME_REPLACED)) {
            // ファイル名変更
            Editor editor = prefs.edit();
            Context activity = context;
            SharedPreferences oldPrefs = activity.getSharedPreferences("hmi_settings" + ".pref", Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> entry : oldPrefs.getAll().entrySet()) {
                // Each value goes through toString and is parsed back to its own type; the
                // instanceof chain picks the matching put method.
                String data = entry.getValue().toString();

                if (entry.getValue() instanceof Integer) {
                    editor.putInt(entry.getKey(), Integer.parseInt(data));
                } else if (entry.getValue() instanceof Float) {
                    editor.putFloat(entry.getKey(), Float.parseFloat(data));
                } else if (entry.getValue() instanceof Long) {
                    editor.putLong(entry.getKey(), Long.parseLong(data));
                } else if (entry.getValue() instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), Boolean.parseBoolean(data));
                } else if (entry.getValue() instanceof String) {
                    editor.putString(entry.getKey(), data);
                }
            }

            // The marker is applied in the same edit as the copied values, so the marker and the
            // copied values are committed in a single apply.
            editor.putBoolean(PREFERENCE_FILE_NAME_REPLACED, true);
            editor.apply();
        }
    }

    /**
     * Stores only the flag; it is read back by loadFirstLaunchSetting below.
     */
    public static void saveFirstLaunchSetting(Context context, FirstLaunchSetting setting) {
        Editor editor = getPrefs(context).edit();
        editor.putBoolean(FIRST_LAUNCH_APP_KEY, setting.isFirstLaunch);
        editor.apply();
    }

    public static FirstLaunchSetting loadFirstLaunchSetting(Context context) {
        SharedPreferences prefs = getPrefs(context);
        FirstLaunchSetting setting = new FirstLaunchSetting();
        // Defaults to true, so the app counts as being on its first launch until false has been
        // saved.
        setting.isFirstLaunch = prefs.getBoolean(FIRST_LAUNCH_APP_KEY, true);
        return setting;
    }

    public static void saveFavoriteFilterSetting(Context context, FavoriteFilterSetting setting) {
        Editor editor = getPrefs(context).edit();
        editor.putInt(FILTER_FAVORITE_KEY, setting.filterFlag);
        editor.apply();
    }

    public static FavoriteFilterSetting loadFavoriteFilterSetting(Context context) {
        SharedPreferences prefs = getPrefs(context);
        FavoriteFilterSetting setting = new FavoriteFilterSetting();
        // Returns 0 when no filter flag has been saved.
        setting.filterFlag = prefs.getInt(FILTER_FAVORITE_KEY, 0);
        return setting;
    }

    private static final String FILTER_FAVORITE_KEY = "FILTER_FAVORITE_KEY";
    private static final String KEY_LAST_MILE_GUIDANCE_STATE = "KEY_LAST_MILE_GUIDANCE_STATE";

    private static final String DIALOG_NEVER_ASK_GUIDANCE_ALERT_NEVER_DISPLAY = "DialogNeverAskGuidanceAlert";
    private static final String DIALOG_ASK_WALK_REGISTRY_NEVER_OUTING_PLAN = "DialogAskWalkRegistryOutingPlan";
    private static final String DIALOG_ASK_SEARCH_ROUTE_NEVER_IPD = "DialogAskSearchRoute";
    private static final String VOICE_GIDANCE_IS_ENABLE = "VoiceGidance$isEnable";
    private static final String PREFERENCE_FILE_NAME_REPLACED = "PreferenceFileNameReplaced";

    public static void saveVoiceGuidanceSetting(Context context, VoiceGuidanceSetting voiceGuidanceSetting) {
        Editor editor = getPrefs(context).edit();
        editor.putBoolean(VOICE_GIDANCE_IS_ENABLE, voiceGuidanceSetting.enabled);
        editor.apply();
    }

    public static VoiceGuidanceSetting loadVoiceGuidanceSetting(Context context) {
        SharedPreferences prefs = getPrefs(context);
        VoiceGuidanceSetting setting = new VoiceGuidanceSetting();
        // Voice guidance defaults to enabled when nothing is stored.
        setting.enabled = prefs.getBoolean(VOICE_GIDANCE_IS_ENABLE, true);
        return setting;
    }


    public static FavoriteSortSetting loadFavoriteSortSetting(Context context) {
        SharedPreferences prefs = getPrefs(context);
        FavoriteSortSetting setting = new FavoriteSortSetting();
        // Date sort is the default when nothing is stored.
        setting.isDateSort = prefs.getBoolean("FavoriteSortState" + "$" + "isDateSort", true);
        return setting;
    }

    public static void saveDialogNeverAskSetting(Context context, DialogNeverAskSetting dialogNeverAskSetting) {
        Editor editor = getPrefs(context).edit();
        // The key string must be built the same way in loadDialogNeverAskSetting, or the two
        // methods would use different entries.
        editor.putBoolean("DialogNeverAsk" + "$" + "isNeverAskIpd", dialogNeverAskSetting.isNeverAsk);
        editor.apply();
    }

    public static DialogNeverAskSetting loadDialogNeverAskSetting(Context context) {
        SharedPreferences prefs = getPrefs(context);
        DialogNeverAskSetting setting = new DialogNeverAskSetting();
        // False when nothing is stored, so the dialog is asked until the user opts out.
        setting.isNeverAsk = prefs.getBoolean("DialogNeverAsk" + "$" + "isNeverAskIpd", false);
        return setting;
    }

    public static DialogNeverOnsSetting loadDialogNeverOnsSetting(Context context) {
        SharedPreferences prefs = getPrefs(context);
        DialogNeverOnsSetting setting = new DialogNeverOnsSetting();
        // Key and default match saveDialogNeverOnsSetting below: false until a value is saved.
        setting.isNeverOnsIpd = prefs.getBoolean("DialogNeverOns" + "$" + "isNeverOnsIpd", false);
        return setting;
    }

    public static void saveDialogNeverOnsSetting(Context context, DialogNeverOnsSetting dialogNeverOnsSetting) {
        Editor editor = getPrefs(context).edit();
        editor.putBoolean("DialogNeverOns" + "$" + "isNeverOnsIpd", dialogNeverOnsSetting.isNeverOnsIpd);
        editor.apply();
    }

    public static void saveDialogAskWalkRegistrySetting(Context context, DialogAskWalkRegistrySetting dialogAskWalkRegistrySetting) {
        Editor editor = getPrefs(context).edit();
        // Key is the prefix constant plus the field name, shared with
        // loadDialogAskWalkRegistrySetting.
        editor.putBoolean(DIALOG_ASK_WALK_REGISTRY_NEVER_OUTING_PLAN + "$" + "isNeverOnsIpd", dialogAskWalkRegistrySetting.isNeverOnsIpd);
        editor.apply();
    }

    public static DialogAskWalkRegistrySetting loadDialogAskWalkRegistrySetting(Context context) {
        SharedPreferences prefs = getPrefs(context);
        DialogAskWalkRegistrySetting setting = new DialogAskWalkRegistrySetting();
        setting.isNeverOnsIpd = prefs.getBoolean(DIALOG_ASK_WALK_REGISTRY_NEVER_OUTING_PLAN + "$" + "isNeverOnsIpd", false);
        return setting;
    }

    public static void saveDialogAskSearchRouteSetting(Context context, DialogAskSearchRouteSetting dialogAskSearchRouteSetting) {
        Editor editor = getPrefs(context).edit();
        editor.putBoolean(DIALOG_ASK_SEARCH_ROUTE_NEVER_IPD + "$" + "isNeverOnsIpd", dialogAskSearchRouteSetting.isNeverOnsIpd);
        editor.apply();
    }

    public static DialogAskSearchRouteSetting loadDialogAskSearchRouteSetting(Context context) {
        SharedPreferences prefs = getPrefs(context);
        DialogAskSearchRouteSetting setting = new DialogAskSearchRouteSetting();
        setting.isNeverOnsIpd = prefs.getBoolean(DIALOG_ASK_SEARCH_ROUTE_NEVER_IPD + "$" + "isNeverOnsIpd", false);
        return setting;
    }

    public static void saveAndroidAutoDisplayMode(Context context, MapDisplayMode mapDisplayMode, boolean isGuidanceMode) {
        Editor editor = getPrefs(context).edit();
        // Stores the constant's name under the key for the requested mode.
        editor.putString(isGuidanceMode ? ANDROID_AUTO_GUIDANCE_DISPLAY_MODE_KEY : ANDROID_AUTO_NON_GUIDANCE_DISPLAY_MODE_KEY, mapDisplayMode.name());
        editor.apply();
    }

    /**
     * Compares the stored name with three of the modes. A missing key or any other name, including
     * TYPE_2DNU itself, ends as TYPE_2DNU. Example: a stored TYPE_3DHU returns TYPE_3DHU, and an
     * unknown name falls back instead of throwing, unlike loadCameraHeadingMode.
     */
    public static MapDisplayMode loadAndroidAutoDisplayMode(Context context, boolean isGuidanceMode) {
        SharedPreferences pref = getPrefs(context);

        String nameValue = MapDisplayMode.TYPE_2DNU.name();
        String key = isGuidanceMode ? ANDROID_AUTO_GUIDANCE_DISPLAY_MODE_KEY : ANDROID_AUTO_NON_GUIDANCE_DISPLAY_MODE_KEY;
        String name = pref.getString(key, nameValue);
        nameValue = name;

        MapDisplayMode modeType = MapDisplayMode.TYPE_2DNU;
        if ((MapDisplayMode.TYPE_2DHU.name()).equals(nameValue)) {
            modeType = MapDisplayMode.TYPE_2DHU;
        } else if ((MapDisplayMode.TYPE_3DNU.name()).equals(nameValue)) {
            modeType = MapDisplayMode.TYPE_3DNU;
        } else if ((MapDisplayMode.TYPE_3DHU.name()).equals(nameValue)) {
            modeType = MapDisplayMode.TYPE_3DHU;
        }

        return modeType;
    }

    public static boolean loadAndroidAuto3DBuildingsMapVisibility(Context context, boolean isGuidance) {
        // Defaults to false for both modes, whereas loadNaviSetting defaults
        // enable3DBuildingsMapVisibility to true.
        return getPrefs(context).getBoolean(isGuidance ? ANDROID_AUTO_GUIDANCE_ENABLE_3D_BUILDINGS_MAP_VISIBILITY_SETTING
                : ANDROID_AUTO_NON_GUIDANCE_ENABLE_3D_BUILDINGS_MAP_VISIBILITY_SETTING, false);
    }

    public static void saveAndroidAuto3DBuildingsMapVisibility(Context context, boolean isVisible, boolean isGuidance) {
        SharedPreferences prefs = getPrefs(context);
        String key = isGuidance ? ANDROID_AUTO_GUIDANCE_ENABLE_3D_BUILDINGS_MAP_VISIBILITY_SETTING
                : ANDROID_AUTO_NON_GUIDANCE_ENABLE_3D_BUILDINGS_MAP_VISIBILITY_SETTING;
        Editor editor = prefs.edit();
        editor.putBoolean(key, isVisible);
        editor.apply();
    }

    /**
     * Writes the filter as bit flags under the ANDROID_AUTO filter key only. Unlike
     * saveTrafficInfoFilterSetting, it leaves NaviSettings untouched.
     */
    public static void saveAndroidAutoTrafficInfoFilterSetting(Context context, TrafficInfoFilter filter) {
        Editor editor = getPrefs(context).edit();

        int flag = toTrafficFilterFlag(filter);

        editor.putInt(ANDROID_AUTO_TRAFFIC_INFO_FILTER_SETTING, flag);

        editor.apply();
    }

    /**
     * Returns the stored flag when there is one. Otherwise it derives 15 or 0 from the separate
     * traffic-jam boolean, which defaults to true, so with neither key stored the result is 15.
     */
    public static int loadAndroidAutoTrafficInfoFilterFlag(Context context) {
        SharedPreferences prefs = getPrefs(context);
        int flag = TFC_FILTER_ALL_ON;
        if (prefs.contains(ANDROID_AUTO_TRAFFIC_INFO_FILTER_SETTING)) {
            flag = prefs.getInt(ANDROID_AUTO_TRAFFIC_INFO_FILTER_SETTING, flag);
        } else {
            boolean isEnableTrafficJam = prefs.getBoolean(ANDROID_AUTO_ENABLE_TRAFFIC_JAM, true);
            if (isEnableTrafficJam) {
                flag = TFC_FILTER_ALL_ON;
                Logger.debug(TAG, "ALL_ON at loadAndroidAutoTrafficInfoFilterFlag");
            } else {
                flag = TFC_FILTER_ALL_OFF;
                Logger.debug(TAG, "ALL_OFF at loadAndroidAutoTrafficInfoFilterFlag");
            }
        }
        return flag;
    }

    /**
     * Same sources as loadAndroidAutoTrafficInfoFilterFlag but returns the enum. Without a stored
     * flag it falls back to the traffic-jam boolean, which defaults to true and so gives ALL_ON.
     */
    public static TrafficInfoFilter loadAndroidAutoTrafficInfoFilterSetting(Context context) {
        TrafficInfoFilter filter = TrafficInfoFilter.ALL_OFF;
        SharedPreferences prefs = getPrefs(context);
        if (prefs.contains(ANDROID_AUTO_TRAFFIC_INFO_FILTER_SETTING)) {
            int flag = prefs.getInt(ANDROID_AUTO_TRAFFIC_INFO_FILTER_SETTING, 15);
            // All four low bits set gives ALL_ON. Bits 1, 2 and 8 set with bit 4 clear gives
            // EMPTY_ROAD_ONLY_OFF. Anything else gives ALL_OFF. Example: 11 is 0b1011 and gives
            // EMPTY_ROAD_ONLY_OFF, while 7 lacks bit 8 and gives ALL_OFF.
            if ((flag & 15) == 15) {
                filter = TrafficInfoFilter.ALL_ON;
                Logger.debug(TAG, "ALL_ON at loadAndroidAutoTrafficInfoFilterSetting");
            } else if ((flag & 1) == 1 && (flag & 2) == 2 && (flag & 4) != 4 && (flag & 8) == 8) {
                filter = TrafficInfoFilter.EMPTY_ROAD_ONLY_OFF;
                Logger.debug(TAG, "EMPTY_ROAD_ONLY_OFF at loadAndroidAutoTrafficInfoFilterSetting");
            } else {
                Logger.debug(TAG, "ALL_OFF at loadAndroidAutoTrafficInfoFilterSetting");
            }
        } else {
            boolean isEnableTrafficJam = prefs.getBoolean(ANDROID_AUTO_ENABLE_TRAFFIC_JAM, true);
            if (isEnableTrafficJam) {
                filter = TrafficInfoFilter.ALL_ON;
                Logger.debug(TAG, "ALL_ON at loadAndroidAutoTrafficInfoFilterSetting");
            } else {
                filter = TrafficInfoFilter.ALL_OFF;
                Logger.debug(TAG, "ALL_OFF at loadAndroidAutoTrafficInfoFilterSetting");
            }
        }

        return filter;
    }

    /**
     * Stores the flag, then keeps NaviSettings.enableTrafficJam in step: any filter other than
     * ALL_OFF turns it on. Both writes are needed because loadTrafficInfoFilterFlag ignores the
     * stored flag whenever enableTrafficJam is false.
     */
    public static void saveTrafficInfoFilterSetting(Context context, TrafficInfoFilter filter) {
        Editor editor = getPrefs(context).edit();

        int flag = toTrafficFilterFlag(filter);

        editor.putInt(KEY_FOR_TRAFFIC_INFO_FILTER_SETTING, flag);

        editor.apply();

        // Changes the shared cached object directly. saveNaviSetting then writes it to storage and
        // copies it onto itself.
        NaviSettings naviSetting = loadNaviSetting(context);
        naviSetting.enableTrafficJam = filter != TrafficInfoFilter.ALL_OFF;
        saveNaviSetting(context, naviSetting);
    }

    public static enum TrafficInfoFilter {
        ALL_ON,
        ALL_OFF,
        EMPTY_ROAD_ONLY_OFF,
    }

    /**
     * Maps ALL_ON to 0b1111 (15), EMPTY_ROAD_ONLY_OFF to 0b1011 (11), and ALL_OFF to 0. A null
     * filter throws at the switch.
     */
    private static int toTrafficFilterFlag(TrafficInfoFilter filter) {
        int flag = 0;
        switch (filter) {
            case ALL_ON:
                flag = TFC_FILTER_ALL_ON;
                break;
            case EMPTY_ROAD_ONLY_OFF:
                flag = TFC_FILTER_EMPTY_ROAD_ONLY_OFF;
                break;
            case ALL_OFF:
            default:
                break;
        }
        return flag;
    }

    /**
     * With traffic jam enabled, returns the stored flag, or 15 when none is stored. With it
     * disabled, returns 0 whatever flag is stored. A null context skips both branches and returns
     * 15.
     */
    public static int loadTrafficInfoFilterFlag(Context context) {

        int flag = TFC_FILTER_ALL_ON;

        if (context != null) {
            NaviSettings naviSetting = loadNaviSetting(context);

            if (naviSetting.enableTrafficJam) {
                SharedPreferences prefs = getPrefs(context);
                flag = prefs.getInt(KEY_FOR_TRAFFIC_INFO_FILTER_SETTING, flag);
            } else {
                flag = TFC_FILTER_ALL_OFF;
                Logger.debug(TAG, "enableTrafiicJam is false at loadTrafficInfoFilterFlag");
            }
        } else {
            Logger.error(TAG, "context is null at loadTrafficInfoFilterFlag");
        }

        return flag;
    }

    /**
     * Returns ALL_OFF whenever enableTrafficJam is false. Otherwise it decodes the flag with the
     * same bit test used by loadAndroidAutoTrafficInfoFilterSetting.
     */
    public static TrafficInfoFilter loadTrafficInfoFilterSetting(Context context) {

        TrafficInfoFilter filter = TrafficInfoFilter.ALL_OFF;

        NaviSettings naviSetting = loadNaviSetting(context);

        if (naviSetting.enableTrafficJam) {
            // loadTrafficInfoFilterFlag checks enableTrafficJam again, which is already known to
            // be true on this branch, so here it returns the stored flag or 15.
            int flag = loadTrafficInfoFilterFlag(context);
            if ((flag & 15) == 15) {
                filter = TrafficInfoFilter.ALL_ON;
                Logger.debug(TAG, "ALL_ON at loadTrafficInfoFilterSetting");
            } else if ((flag & 1) == 1 && (flag & 2) == 2 && (flag & 4) != 4 && (flag & 8) == 8) {
                filter = TrafficInfoFilter.EMPTY_ROAD_ONLY_OFF;
                Logger.debug(TAG, "EMPTY_ROAD_ONLY_OFF at loadTrafficInfoFilterSetting");
            } else {
                Logger.debug(TAG, "ALL_OFF at loadTrafficInfoFilterSetting");
            }
        } else {
            filter = TrafficInfoFilter.ALL_OFF;
            Logger.debug(TAG, "enableTrafficJam is false at loadTrafficInfoFilterSetting");
        }

        return filter;
    }

    /**
     * Drops the cache so the next loadNaviSetting reads every field from storage again. Objects
     * already handed out keep their values but are no longer the shared cache.
     */
    public static void resetNaviSettingCache() {
        synchronized (NaviSettings.lock) {
            NaviSettings.instance = null;
        }
    }

    /**
     * Returns the shared cached instance, building it from storage on first use. A caller that
     * changes its fields changes what every other caller sees, even before saveNaviSetting runs.
     * The preference file is opened on each call, even when the cache is already filled.
     */
    public static NaviSettings loadNaviSetting(Context context) {
        synchronized (NaviSettings.lock) {
            SharedPreferences prefs = getPrefs(context);
            if (NaviSettings.instance == null) {
                NaviSettings.instance = new NaviSettings();
                NaviSettings instance = NaviSettings.instance;
                instance.enableAutoZoom = prefs.getBoolean("NaviSetting$enableAutoZoom", true);
                instance.enableAlternativeRoute = prefs.getBoolean("NaviSetting$enableAlternativeRoute", true);
                instance.enableSleep = prefs.getBoolean("NaviSetting$enableSleep", true);
                instance.enable3DBuildingsMapVisibility = prefs.getBoolean("NaviSetting$enable3DBuildingsMapVisibility", true);
                instance.enableZoomInZoomOut = prefs.getBoolean("NaviSetting$enableZoomInZoomOut", false);
                // Key strings here must match saveNaviSetting character for character, including
                // this concatenated key and the unprefixed enableQuickCharging key below.
                instance.enableTrafficJam = prefs.getBoolean("NaviSetting$" + "enableTrafiicJam", true);
                instance.guidanceDisplayMode = prefs.getInt("NaviSetting$guidanceDisplayMode", 0);
                instance.volume = prefs.getInt("NaviSetting$volume", 2);
                instance.dayNightMode = prefs.getInt("NaviSetting$dayNightMode", 0);
                instance.mapFontScale = prefs.getInt("NaviSetting$mapFontScale", 1);
                instance.enableMapScrollAnimation = prefs.getBoolean("NaviSetting$enableMapScrollAnimation", true);
                instance.isConnectedToCar = prefs.getBoolean("NaviSetting$isConnectedToCar", false);
                instance.enableNaviConLinkage = prefs.getBoolean("NaviSetting$enableNaviConLinkage", false);
                instance.connectedDeviceName = prefs.getString("NaviSetting$connectedDeviceName", null);
                instance.connectedDeviceAddress = prefs.getString("NaviSetting$connectedDeviceAddress", null);
                instance.enableVibration = prefs.getBoolean("NaviSetting$enableVibration", true);
                instance.enableElectricCarMode = prefs.getBoolean("NaviSetting$enableElectricCarMode", false);
                instance.enableQuickCharging = prefs.getBoolean("enableQuickCharging", false);
                instance.enableLaneList = prefs.getBoolean("NaviSetting$enableLaneList", false); // 車線情報表示のデフォルトは false
                instance.enableMultiModalZoomInZoomOut = prefs.getBoolean("NaviSetting$enableMultiModalZoomInZoomOut", false); // マルチモーダルズームのデフォルトは false
                instance.enableMultiModalTransportationSwitch = prefs.getBoolean("NaviSetting$enableMultiModalTransportationSwitch", true); // マルチモーダル交通機関切り替えのデフォルトは true
                instance.enableLanesCaution = prefs.getBoolean("NaviSetting$enableLanesCaution", true);
                instance.enableMergingCaution = prefs.getBoolean("NaviSetting$enableMergingCaution", true);
                instance.enableRailwayCrossingCaution = prefs.getBoolean("NaviSetting$enableRailwayCrossingCaution", true);
                instance.enableAccidentBlackSpotCaution = prefs.getBoolean("NaviSetting$enableAccidentBlackSpotCaution", true);
                instance.enableStreamAudio = prefs.getBoolean("NaviSetting$" + "enableStreamAudio", true);
            }

            return NaviSettings.instance;
        }
    }

    /**
     * Copies the four caution switches from the cached NaviSettings into a new
     * DrivingCautionSettings. Returns null when create returns null.
     */
    public static DrivingCautionSettings loadDrivingCautionSettings(Context context) {
        NaviSettings naviSetting = loadNaviSetting(context);
        DrivingCautionSettings drivingCautionSettings = DrivingCautionSettings.create();
        if (drivingCautionSettings == null) {
            Logger.debug(TAG, "drivingCautionSettings is null at loadDrivingCautionSettingsFromNaviSetting");
            return null;
        }

        drivingCautionSettings.setLanesCautionEnabled(naviSetting.enableLanesCaution);
        drivingCautionSettings.setMergingTrafficAheadCautionEnabled(naviSetting.enableMergingCaution);
        drivingCautionSettings.setRailwayCrossingCautionEnabled(naviSetting.enableRailwayCrossingCaution);
        drivingCautionSettings.setAccidentBlackSpotCautionEnabled(naviSetting.enableAccidentBlackSpotCaution);
        return drivingCautionSettings;
    }

    /**
     * Fires the change event only when enabling, and before the value is stored, so anything that
     * reads loadNaviSetting during that call still sees the previous setting. Disabling skips the
     * event.
     */
    public static void saveElectricCarMode(Context context, boolean enable) {
        if (context != null) {
            if (enable) {
                NaviEventManager.getInstance().onElectricCarModeChanged(context);
            }
            NaviSettings naviSetting = loadNaviSetting(context);
            naviSetting.enableElectricCarMode = enable;
            saveNaviSetting(context, naviSetting);
        } else {
            Logger.error(TAG, "context is null at saveElectricCarMode");
        }
    }

    /**
     * Becomes true after any saveNaviSetting call, since that method always writes this key, even
     * when the electric-car value itself was never changed.
     */
    public static boolean hasElectricCarModeSetting(Context context) {
        SharedPreferences prefs = getPrefs(context);
        if (prefs.contains("NaviSetting$enableElectricCarMode")) {
            return true;
        }
        return false;
    }

    /**
     * Writes every field in one edit, then copies the argument into the cache, creating the cache
     * if it was reset. Later loadNaviSetting calls therefore match what was just saved without
     * reading storage. Passing the cached object itself is allowed; copyFrom then copies each
     * field onto itself.
     */
    public static void saveNaviSetting(Context context, NaviSettings naviSetting) {
        synchronized (NaviSettings.lock) {
            SharedPreferences prefs = getPrefs(context);
            Editor editor = prefs.edit();
            editor.putBoolean("NaviSetting$enableAutoZoom", naviSetting.enableAutoZoom);
            editor.putBoolean("NaviSetting$enableAlternativeRoute", naviSetting.enableAlternativeRoute);
            editor.putBoolean("NaviSetting$enableSleep", naviSetting.enableSleep);
            editor.putBoolean("NaviSetting$enable3DBuildingsMapVisibility", naviSetting.enable3DBuildingsMapVisibility);
            editor.putBoolean("NaviSetting$enableZoomInZoomOut", naviSetting.enableZoomInZoomOut);
            editor.putBoolean("NaviSetting$" + "enableTrafiicJam", naviSetting.enableTrafficJam);
            editor.putInt("NaviSetting$guidanceDisplayMode", naviSetting.guidanceDisplayMode);
            editor.putInt("NaviSetting$volume", naviSetting.volume);
            editor.putInt("NaviSetting$dayNightMode", naviSetting.dayNightMode);
            editor.putBoolean("NaviSetting$" + "enableStreamAudio", naviSetting.enableStreamAudio);
            editor.putInt("NaviSetting$mapFontScale", naviSetting.mapFontScale);
            editor.putBoolean("NaviSetting$enableMapScrollAnimation", naviSetting.enableMapScrollAnimation);
            editor.putBoolean("NaviSetting$isConnectedToCar", naviSetting.isConnectedToCar);
            editor.putBoolean("NaviSetting$enableNaviConLinkage", naviSetting.enableNaviConLinkage);
            editor.putString("NaviSetting$connectedDeviceName", naviSetting.connectedDeviceName);
            editor.putString("NaviSetting$connectedDeviceAddress", naviSetting.connectedDeviceAddress);
            editor.putBoolean("NaviSetting$enableVibration", naviSetting.enableVibration);
            editor.putBoolean("NaviSetting$enableElectricCarMode", naviSetting.enableElectricCarMode);
            editor.putBoolean("enableQuickCharging", naviSetting.enableQuickCharging);
            editor.putBoolean("NaviSetting$enableLaneList", naviSetting.enableLaneList);
            editor.putBoolean("NaviSetting$enableMultiModalZoomInZoomOut", naviSetting.enableMultiModalZoomInZoomOut);
            editor.putBoolean("NaviSetting$enableMultiModalTransportationSwitch", naviSetting.enableMultiModalTransportationSwitch);
            editor.putBoolean("NaviSetting$enableLanesCaution", naviSetting.enableLanesCaution);
            editor.putBoolean("NaviSetting$enableMergingCaution", naviSetting.enableMergingCaution);
            editor.putBoolean("NaviSetting$enableRailwayCrossingCaution", naviSetting.enableRailwayCrossingCaution);
            editor.putBoolean("NaviSetting$enableAccidentBlackSpotCaution", naviSetting.enableAccidentBlackSpotCaution);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the cache refresh below does not wait for the disk.
            editor.apply();

            if (NaviSettings.instance == null) {
                NaviSettings.instance = new NaviSettings();
            }

            NaviSettings.instance.copyFrom(naviSetting);
        }
    }

    public static MemoryRestoreSetting loadMemoryRestoreSetting(Context context) {
        SharedPreferences prefs = getPrefs(context);
        MemoryRestoreSetting setting = new MemoryRestoreSetting();
        // False when nothing is stored.
        setting.isExecutionStateRestored = prefs.getBoolean(MEMORY_RESTORE_EXECUTION_STATE_KEY, false);
        return setting;
    }

    public static void saveMemoryRestoreSetting(Context context, MemoryRestoreSetting memoryRestoreSetting) {
        Editor editor = getPrefs(context).edit();
        editor.putBoolean(MEMORY_RESTORE_EXECUTION_STATE_KEY, memoryRestoreSetting.isExecutionStateRestored);
        editor.apply();
    }

    public static void saveDialogNeverAskGuidanceAlertSetting(Context context, DialogNeverAskGuidanceAlertSetting value) {
        Editor editor = getPrefs(context).edit();
        // The key is the prefix constant plus the field name;
        // loadDialogNeverAskGuidanceAlertSetting builds the same string.
        editor.putBoolean(DIALOG_NEVER_ASK_GUIDANCE_ALERT_NEVER_DISPLAY + "$" + "isNotDisplayNextTime", value.isNotDisplayNextTime);
        editor.apply();
    }

    public static DialogNeverAskGuidanceAlertSetting loadDialogNeverAskGuidanceAlertSetting(Context context) {
        SharedPreferences prefs = getPrefs(context);
        DialogNeverAskGuidanceAlertSetting setting = new DialogNeverAskGuidanceAlertSetting();
        setting.isNotDisplayNextTime = prefs.getBoolean(DIALOG_NEVER_ASK_GUIDANCE_ALERT_NEVER_DISPLAY + "$" + "isNotDisplayNextTime", false);
        return setting;
    }

    public static void saveAppVersionSetting(Context context, AppVersionSetting value) {
        Editor editor = getPrefs(context).edit();
        // Stores the version string as given; loadAppVersionSetting returns its own default when
        // the key is absent.
        editor.putString(APP_VERSION_KEY, value.version);
        editor.apply();
    }

    public static AppVersionSetting loadAppVersionSetting(Context context) {
        SharedPreferences prefs = getPrefs(context);
        AppVersionSetting setting = new AppVersionSetting();
        setting.version = prefs.getString(APP_VERSION_KEY, "");
        return setting;
    }


    /**
     * Stores the constant name, using a separate key for guidance and non-guidance.
     */
    public static void saveCameraHeadingMode(Context context, CameraHeadingModeType cameraHeadingModeType, boolean isGuidance) {
        String key = isGuidance ? KEY_GUIDANCE_CAMERA_HEADING_MODE_TYPE : KEY_NON_GUIDANCE_CAMERA_HEADING_MODE_TYPE;

        Editor editor = getPrefs(context).edit();
        editor.putString(key, cameraHeadingModeType.name());
        editor.apply();
    }

    public static CameraHeadingModeType loadCameraHeadingMode(Context context, boolean isGuidance) {
        String key = isGuidance ? KEY_GUIDANCE_CAMERA_HEADING_MODE_TYPE : KEY_NON_GUIDANCE_CAMERA_HEADING_MODE_TYPE;
        // Defaults to NORTH_UP. valueOf throws IllegalArgumentException if the stored string is
        // not a constant name, so only names written by saveCameraHeadingMode should appear under
        // these keys.
        return CameraHeadingModeType.valueOf(getPrefs(context).getString(key, CameraHeadingModeType.NORTH_UP.name()));
    }

    public static CarSizeSetting loadCarSizeSetting(Context context) {
        SharedPreferences prefs = getPrefs(context);
        CarSizeSetting setting = new CarSizeSetting();
        // Same valueOf pattern: STANDARD when nothing is stored, and an exception for a stored
        // name that is not a CarSize constant.
        setting.carSize = CarSize.valueOf(prefs.getString(SETTINGS_CAR_SIZE_KEY, CarSize.STANDARD.name()));
        return setting;
    }

    /**
     * Only positive IDs are stored. The key is CATEGORY_DISP_SETTING_KEY plus the decimal ID,
     * which is how deletePoiCategoryDispSettings finds these entries by substring.
     */
    public static void savePoiCategoryDispSetting(Context context, long categoryTypeKey, boolean isEnable) {
        Logger.debug(TAG, "savePoiCategoryDispSetting " + categoryTypeKey + ":" + Boolean.toString(isEnable));

        if (0 < categoryTypeKey) {
            Editor editor = getPrefs(context).edit();
            editor.putBoolean(CATEGORY_DISP_SETTING_KEY + String.valueOf(categoryTypeKey), isEnable);
            editor.apply();
        } else {
            Logger.error(TAG, "categoryTypeKey is invalid");
        }
    }

    /**
     * In each category whose name equals the first literal, finds the first subcategory whose name
     * equals the second literal. It stores that subcategory as visible, marks the object visible
     * and notifies with a one-element list. The break leaves only the inner loop, so every
     * matching category is still visited.
     */
    public static void showChargingFacilityPoi(Context context) {
        // Both the item list and the subcategory list are cast without checks, so other runtime
        // types would fail with ClassCastException.
        final List<PoiCategoryRepository.PoiCategory> categories = (List<PoiCategoryRepository.PoiCategory>) PoiCategoryRepository.load(context).getItems();

        for (PoiCategoryRepository.PoiCategory category : categories) {
            if (category.getName().equals("\u30b8\u30e3\u30f3\u30eb\u30bb\u30c3\u30c8")) {
                final ArrayList<PoiCategoryAndName> subCategories = (ArrayList<PoiCategoryAndName>) category.getSubCategories();
                for (PoiCategoryAndName sub : subCategories) {
                    if (sub.getName().equals("\u5145\u96fb\u65bd\u8a2d")) {
                        savePoiCategoryDispSetting(context, sub.getID(), true);
                        sub.setVisibility(Visibility.VISIBLE);

                        // A new ArrayList wraps the singleton list, so the receiver gets a list it
                        // can modify.
                        NaviEventManager.getInstance().notifyPoiChanged(new ArrayList(Collections.singletonList(sub)));
                        break;
                    }
                }
            }
        }
    }


    /**
     * Returns null when nothing is stored for the ID, so callers can tell a category that was
     * never set from one saved as false.
     */
    public static Boolean loadPoiCategoryDispSetting(Context context, long categoryTypeKey) {
        Boolean result = null;

        String key = CATEGORY_DISP_SETTING_KEY + String.valueOf(categoryTypeKey);

        SharedPreferences prefs = getPrefs(context);
        if (prefs.contains(key)) {
            boolean isEnable = prefs.getBoolean(key, false);
            result = Boolean.valueOf(isEnable);
            Logger.debug(TAG, "loadPoiCategoryDispSetting key:" + String.valueOf(categoryTypeKey) + " setting:" + Boolean.toString(isEnable));
        } else {
            Logger.debug(TAG, "data not found:" + key);
        }

        return result;
    }

    /**
     * Restores the map view only if saveMapData has run before, shown by the Exist flag; otherwise
     * the new MapData is returned unchanged. Returns null whenever MapData.create does.
     */
    public static MapData loadMapData(Context context) {
        Logger.debug(TAG, "loadMapData TAG:RouteGuideFragment");
        MapData mapData = MapData.create();
        if (mapData != null) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs.getBoolean("RouteGuideFragment#MapViewProfile$Exist", false)) {
                DirectScale directScale = DirectScale.create();
                if (directScale != null) {
                    // 25.0 equals the smallest distance that toScaleDistance produces.
                    directScale.setDirectScale(prefs.getFloat(DIRECT_SCALE_KEY, 25.0f));
                    mapData.setDirectScale(directScale);
                }
                mapData.setTiltAngle(prefs.getInt("RouteGuideFragment#MapViewProfile$tileAngle", 90));
                int headingTypeNumber = prefs.getInt("RouteGuideFragment#MapData$HeadingTypeNumber", 0);
                // saveMapData writes 1 only for HEADING_UP_HMI, so 1 restores TRACK_UP and any
                // other value restores CONSTANT_ANGLE.
                mapData.setHeadingType(headingTypeNumber == 1 ? HeadingType.TRACK_UP : HeadingType.CONSTANT_ANGLE);
                // Camera angle and follow mode are fixed here rather than read from storage, so
                // the FollowCarMode value written by saveMapData does not change this restore.
                mapData.setCameraHeadingAngle(0);
                mapData.setFollowCarMode(true);
                double latitude = Double.longBitsToDouble(prefs.getLong("RouteGuideFragment#MapViewProfile$GeoCoordinates$Latitude", 0L));
                double longitude = Double.longBitsToDouble(prefs.getLong("RouteGuideFragment#MapViewProfile$GeoCoordinates$Longitude", 0L));
                boolean isEnable = prefs.getBoolean("RouteGuideFragment#MapViewProfile$GeoCoordinates$Enable", false);
                mapData.setCoordinates(new GeoCoordinates(latitude, longitude, isEnable));
            } else {
                Logger.debug(TAG, "isDataExist == false at loadMapData");
            }
        }
        return mapData;
    }

    /**
     * Writes the Exist marker together with the view state in one edit. The direct scale is
     * written only when present, which leaves any earlier value in place otherwise. Coordinates
     * are stored as raw long bits, as for the parking point.
     */
    public static void saveMapData(Context context, MapData mapData) {
        Logger.debug(TAG, "saveMapData TAG:RouteGuideFragment");
        if (mapData != null) {
            GeoCoordinates coordinates = mapData.getCoordinates();
            long latitudeBits = Double.doubleToRawLongBits(coordinates.getLatitude());
            long longitudeBits = Double.doubleToRawLongBits(coordinates.getLongitude());
            boolean isEnable = coordinates.getIsEnable();
            Editor editor = getPrefs(context).edit();
            editor.putBoolean("RouteGuideFragment#MapViewProfile$Exist", true);
            DirectScale directScale = mapData.getDirectScale();
            if (directScale != null) {
                editor.putFloat(DIRECT_SCALE_KEY, directScale.getDirectScale());
            }
            // ヘディングアップなら 1、それ以外は 0
            editor.putInt("RouteGuideFragment#MapData$HeadingTypeNumber",
                    NaviEventManager.getInstance().getMapCameraController().getHeadingMode() != MapCameraController.HeadingMode.HEADING_UP_HMI ? 0 : 1);
            // Tilt goes under the same tileAngle key that loadMapData reads, with 90 as its
            // default there.
            editor.putInt("RouteGuideFragment#MapViewProfile$tileAngle", mapData.getTiltAngle());
            editor.putBoolean("RouteGuideFragment#MapViewProfile$FollowCarMode", mapData.getFollowCarMode());
            editor.putLong("RouteGuideFragment#MapViewProfile$GeoCoordinates$Latitude", latitudeBits);
            editor.putLong("RouteGuideFragment#MapViewProfile$GeoCoordinates$Longitude", longitudeBits);
            editor.putBoolean("RouteGuideFragment#MapViewProfile$GeoCoordinates$Enable", isEnable);
            editor.apply();
        } else {
            Logger.error(TAG, "mapData is null at saveMapData");
        }
    }

    /**
     * Makes two independent edits. The route options need a non-null context and setting, while
     * the cost model order needs only a context and a non-empty array, so either can be saved
     * without the other.
     */
    public static void saveRouteSearchSetting(Context context, RouteSearchSetting routeSearchSetting, String[] costModelOrder) {
        if (context != null && routeSearchSetting != null) {
            Editor editor = getPrefs(context).edit();
            editor.putInt("RouteSearchSetting$searchMode", routeSearchSetting.searchMode);
            editor.putInt("RouteSearchSetting$timeSetting$timeKind", routeSearchSetting.timeSetting.timeKind);
            String timeStr;
            if (routeSearchSetting.timeSetting.dateTime != null) {
                // Formats in the default time zone to the minute. loadRouteSearchSetting parses
                // with the same pattern and zone, so the instant survives a round trip except for
                // seconds and milliseconds.
                timeStr = new SimpleDateFormat("yyyyMMdd HH:mm").format(routeSearchSetting.timeSetting.dateTime.getTime());
                Logger.debug(TAG, "saveRouteSearchSetting timeStr:" + timeStr);
            } else {
                timeStr = "";
            }
            editor.putString("RouteSearchSetting$timeSetting$dateTimeInUTC", timeStr);
            editor.putBoolean("RouteSearchSetting$carOption$avoidHighway", routeSearchSetting.carOption.avoidHighway);
            editor.putBoolean("RouteSearchSetting$carOption$avoidTollRoad", routeSearchSetting.carOption.avoidTollRoad);
            editor.putBoolean("RouteSearchSetting$carOption$avoidSmartIC", routeSearchSetting.carOption.avoidSmartIC);
            editor.putBoolean("RouteSearchSetting$carOption$avoidFerry", routeSearchSetting.carOption.avoidFerry);
            editor.putBoolean("RouteSearchSetting$carOption$avoidAlleyFactor", routeSearchSetting.carOption.avoidAlleyFactor);
            editor.putString("RouteSearchSetting$carOption$highwayTollsCalculationMode", routeSearchSetting.carOption.highwayTollsCalculationMode.name());
            editor.putBoolean("RouteSearchSetting$transportMeans$car", routeSearchSetting.transportMeans.car);
            editor.putBoolean("RouteSearchSetting$transportMeans$walking", routeSearchSetting.transportMeans.walking);
            editor.putBoolean("RouteSearchSetting$transportMeans$train", routeSearchSetting.transportMeans.train);
            editor.putBoolean("RouteSearchSetting$transportMeans$bicycle", routeSearchSetting.transportMeans.bicycle);
            editor.putBoolean("RouteSearchSetting$transportMeans$bus", routeSearchSetting.transportMeans.bus);
            editor.putBoolean("RouteSearchSetting$transportMeans$airplane", routeSearchSetting.transportMeans.airplane);
            editor.putBoolean("RouteSearchSetting$transportMeans$ferry", routeSearchSetting.transportMeans.ferry);
            editor.apply();
        } else {
            Logger.error(TAG, "param is invalid at saveRouteSearchSetting");
        }
        if (context != null && costModelOrder != null && costModelOrder.length > 0) {
            Editor editor = getPrefs(context).edit();
            // Entries past a shorter new length stay in storage but are not read back, because
            // loading is bounded by CostModelOrder_size.
            editor.putInt("CostModelOrder_size", costModelOrder.length);
            for (int i = 0; i < costModelOrder.length; i++) {
                editor.putString("CostModelOrder_" + i, costModelOrder[i]);
            }
            editor.apply();
        }
    }

    /**
     * Fills the given object in place, using its current field values as the defaults for any
     * missing key, so callers should pass an object that already holds the defaults they want.
     */
    public static void loadRouteSearchSetting(Context context, RouteSearchSetting routeSearchSetting) {
        if (context != null && routeSearchSetting != null) {
            SharedPreferences prefs = getPrefs(context);
            routeSearchSetting.searchMode = prefs.getInt("RouteSearchSetting$searchMode", routeSearchSetting.searchMode);
            RouteSearchSetting.TimeSetting timeSetting = routeSearchSetting.timeSetting;
            timeSetting.timeKind = prefs.getInt("RouteSearchSetting$timeSetting$timeKind", timeSetting.timeKind);
            String dateTimeString = prefs.getString("RouteSearchSetting$timeSetting$dateTimeInUTC", "");
            // An unparsable string is printed as a stack trace and leaves dateTime as it was.
            if (!dateTimeString.isEmpty()) {
                DateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm");
                try {
                    Date date = format.parse(dateTimeString);
                    // The calendar holds the parsed instant but reports its fields in UTC, while
                    // the parse itself used the default zone.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    calendar.setTime(date);
                    routeSearchSetting.timeSetting.dateTime = calendar;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            RouteSearchSetting.CarOption carOption = routeSearchSetting.carOption;
            carOption.avoidHighway = prefs.getBoolean("RouteSearchSetting$carOption$avoidHighway", carOption.avoidHighway);
            carOption.avoidTollRoad = prefs.getBoolean("RouteSearchSetting$carOption$avoidTollRoad", carOption.avoidTollRoad);
            carOption.avoidSmartIC = prefs.getBoolean("RouteSearchSetting$carOption$avoidSmartIC", carOption.avoidSmartIC);
            carOption.avoidFerry = prefs.getBoolean("RouteSearchSetting$carOption$avoidFerry", carOption.avoidFerry);
            carOption.avoidAlleyFactor = prefs.getBoolean("RouteSearchSetting$carOption$avoidAlleyFactor", carOption.avoidAlleyFactor);
            // 料金計算モード未保存時はスマートIC回避設定から初期値を決める
            if (!prefs.contains("RouteSearchSetting$carOption$highwayTollsCalculationMode")) {
                // The default is written back before reading. Because apply updates the in-memory
                // map immediately, the getString below sees it. Example: with avoidSmartIC true
                // and no stored mode, CASH is stored and then loaded.
                Editor editor = prefs.edit();
                editor.putString("RouteSearchSetting$carOption$highwayTollsCalculationMode",
                        (routeSearchSetting.carOption.avoidSmartIC ? HighwayTollsCalculationMode.CASH : HighwayTollsCalculationMode.ETC).name());
                editor.apply();
            }
            String modeName = prefs.getString("RouteSearchSetting$carOption$highwayTollsCalculationMode",
                    routeSearchSetting.carOption.highwayTollsCalculationMode.name());
            // A stored name other than ETC or CASH leaves the caller's value unchanged.
            if (HighwayTollsCalculationMode.ETC.name().equals(modeName)) {
                routeSearchSetting.carOption.highwayTollsCalculationMode = HighwayTollsCalculationMode.ETC;
            } else if (HighwayTollsCalculationMode.CASH.name().equals(modeName)) {
                routeSearchSetting.carOption.highwayTollsCalculationMode = HighwayTollsCalculationMode.CASH;
            }
            RouteSearchSetting.TransportMeans transportMeans = routeSearchSetting.transportMeans;
            transportMeans.car = prefs.getBoolean("RouteSearchSetting$transportMeans$car", transportMeans.car);
            transportMeans.walking = prefs.getBoolean("RouteSearchSetting$transportMeans$walking", transportMeans.walking);
            transportMeans.train = prefs.getBoolean("RouteSearchSetting$transportMeans$train", transportMeans.train);
            transportMeans.bicycle = prefs.getBoolean("RouteSearchSetting$transportMeans$bicycle", transportMeans.bicycle);
            transportMeans.bus = prefs.getBoolean("RouteSearchSetting$transportMeans$bus", transportMeans.bus);
            transportMeans.airplane = prefs.getBoolean("RouteSearchSetting$transportMeans$airplane", transportMeans.airplane);
            transportMeans.ferry = prefs.getBoolean("RouteSearchSetting$transportMeans$ferry", transportMeans.ferry);
            int size = prefs.getInt("CostModelOrder_size", 0);
            // With no saved order, the static order in RouteSearchSetting is left as it is;
            // entries missing within the saved size become null.
            if (size > 0) {
                String[] costModelOrder = new String[size];
                for (int i = 0; i < size; i++) {
                    costModelOrder[i] = prefs.getString("CostModelOrder_" + i, null);
                }
                RouteSearchSetting.setCostModelOrder(costModelOrder);
            }
        } else {
            Logger.error(TAG, "param is invalid at loadRouteSearchSetting");
        }
    }

    /**
     * The platform holds registered listeners only weakly, so callers must keep their own
     * reference for the listener to keep firing. A listener hears changes to every key in this
     * file.
     */
    public static void registerPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Must receive the same listener object that was registered.
     */
    public static void unregisterPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Prefix for the per-category POI flags. The version key below shares it, so the
     * substring-based cleanup removes both.
     */
    private static final String CATEGORY_DISP_SETTING_KEY = "PoiCategoryDispSetting" + "$";
    private static final String CATEGORY_DISP_SETTING_VERSION_KEY = CATEGORY_DISP_SETTING_KEY + "Version";

    /**
     * Suffix appended to an IconType key to form its directory key.
     */
    private static final String ICON_DIRECTORY_KEY_SUFFIX = "#IconDirectory";
    private static final String ICON_ROTATION_KEY_PREFIX = "";
    private static final String ICON_ROTATION_KEY_SUFFIX = "#IconRotation";

    /**
     * Integer scale ID key, read and removed only by migrateMapViewScale.
     */
    private static final String SCALE_ID_KEY = "RouteGuideFragment#MapViewProfile" + "$" + "ScaleId";
    /**
     * Distance-based scale used by migrateMapViewScale, loadMapData and saveMapData.
     */
    private static final String DIRECT_SCALE_KEY = "RouteGuideFragment#MapViewProfile" + "$" + "DirectScale";

    /**
     * Key for the phone-side filter flag, read only after the enableTrafficJam check in
     * loadTrafficInfoFilterFlag.
     */
    private static final String KEY_FOR_TRAFFIC_INFO_FILTER_SETTING = "KEY_FOR_TRAFFIC_INFO_FILTER_SETTING";
    /**
     * Only the four low bits are used: ALL_ON sets all four, EMPTY_ROAD_ONLY_OFF clears only the
     * bit of value 4, and ALL_OFF clears all four.
     */
    private static final int TFC_FILTER_EMPTY_ROAD_ONLY_OFF = 0b1011;
    private static final int TFC_FILTER_ALL_OFF = 0b0;
    private static final int TFC_FILTER_ALL_ON = 0b1111;

    /**
     * Returns null when nothing is stored for the icon type; the lookup always replaces the
     * initial value.
     */
    public static String loadIconDirectory(Context context, IconType iconType) {
        String result = "";
        SharedPreferences prefs = getPrefs(context);

        result = prefs.getString(iconType.key + ICON_DIRECTORY_KEY_SUFFIX, null);

        return result;
    }

    /**
     * Removes only the directory key for the icon type; its rotation setting is kept.
     */
    public static void clearIconDirectory(Context context, IconType iconType) {
        getPrefs(context).edit()
                .remove(iconType.key + ICON_DIRECTORY_KEY_SUFFIX)
                .apply();
    }
}
