/*
 * Stores and restores the HMI's settings and state in one private SharedPreferences file, each
 * value under a fixed string key, mostly through static save/get pairs that copy the fields of
 * small holder objects. Three groups keep a process-wide copy in memory, each under its own lock:
 * navigation settings, the parking point and the login status. Their loaders read the file only
 * while that copy is empty, and their save paths update both the copy and the file. Migration
 * methods convert values stored in older layouts into the current keys. Some saves also notify
 * EventManager or LauncherServiceManager.
 */
package jp.co.ralmetro.hmi.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Base64;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapDisplayMode;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.MapCameraState;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;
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
 * HMI 設定の保存・読み出しを行うクラス
 */
public abstract class AppPreferences {
    /**
     * Tag passed to every HmiLog call in this class, so messages from all of these accessors can
     * be filtered together.
     */
    public static final String LOG_TAG = "jp.co.ralmetro.hmi.common.G";
    /**
     * Held only in process memory: setDebugEnabled and getDebugEnabled read and write it directly
     * and it is never written to the preferences file, so it starts as false in each new process.
     */
    private static boolean debugEnabled;

    ///////////////////////////////////////////////////////
    //
    //    共通フィールド
    //
    ///////////////////////////////////////////////////////
    private static SharedPreferences getPreferences(final Context context) {
        // Every accessor in this class goes through here, so all keys below share one private
        // file, and renaming it would leave every stored value behind. Android caches the
        // SharedPreferences object per file name within the process, so calling this on each
        // access does not reread the file.
        return context.getSharedPreferences("nav_hmi_settings.pref", Context.MODE_PRIVATE);
    }

    /**
     * Preference 保存用の格納ファイル名を新ファイルに移行させる
     */
    public static void migratePreferenceFile(final Context ctx) {
        // The copy runs only while the marker key is absent. The marker is written in the same
        // editor batch as the copied entries, so after the apply both are present and later calls
        // skip the whole block. The old file is only read and is never cleared.
        SharedPreferences preferences = getPreferences(ctx);

        // 新ファイルに移行済みかを確認する為のキー
        //該当Preferenceが保持されていない場合は旧ファイルからコピー
        if (!preferences.contains("PreferenceFileNameReplaced")) {

            SharedPreferences.Editor editor = preferences.edit();

            // Reads every entry of the previous file. If the old file is empty, the marker is
            // still written, so the copy is not attempted again.
            SharedPreferences oldPreferences = ctx.getSharedPreferences("hmi_settings.pref", Context.MODE_PRIVATE);
            Map<String, ?> allEntries = oldPreferences.getAll();
            for (Map.Entry<String, ?> fileData : allEntries.entrySet()) {
                // Each value is turned into text and parsed back with the parser for its runtime
                // type, so an Integer 3 is written again as putInt(key, 3). A value of any other
                // type, such as a string set, matches no branch and is not copied.
                String dataTxt = fileData.getValue().toString();

                if (fileData.getValue() instanceof Integer) {
                    editor.putInt(fileData.getKey(), Integer.parseInt(dataTxt));
                } else if (fileData.getValue() instanceof Float) {
                    editor.putFloat(fileData.getKey(), Float.parseFloat(dataTxt));
                } else if (fileData.getValue() instanceof Long) {
                    editor.putLong(fileData.getKey(), Long.parseLong(dataTxt));
                } else if (fileData.getValue() instanceof Boolean) {
                    editor.putBoolean(fileData.getKey(), Boolean.parseBoolean(dataTxt));
                } else if (fileData.getValue() instanceof String) {
                    editor.putString(fileData.getKey(), dataTxt);
                }
            }

            // 新ファイルへの移行済み判別フラグをtrueに設定して保存する
            editor.putBoolean("PreferenceFileNameReplaced", true);
            // apply changes the in-memory preferences at once and writes the file asynchronously,
            // so getters called right after migration already see the copied values and the
            // marker.
            editor.apply();
        }
    }

    ///////////////////////////////////////////////////////
    //
    //    設定Preferences
    //
    ///////////////////////////////////////////////////////
    public static class AppVersion {
        public String version;
    }

    private final static String APP_VERSION_KEY = "APP_VERSION_KEY";
    /**
     * The version text is stored exactly as the holder carries it, with no format check.
     */
    public static void saveAppVersion(final Context ctx, final AppVersion appVersion) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putString(APP_VERSION_KEY, appVersion.version);
        editor.apply();
    }
    /**
     * Always returns a new holder, never null. The version field falls back to the getString
     * default when no version has been saved.
     */
    public static AppVersion getAppVersion(final Context ctx) {
        AppPreferences.AppVersion appVersion;
        SharedPreferences preferences = getPreferences(ctx);
        appVersion=new AppPreferences.AppVersion();
        appVersion.version=preferences.getString(APP_VERSION_KEY, "");
        return appVersion;
    }

    public static class BackUpTimeSetting {
        public int backUpTime;
    }

    private final static String BACK_UP_TIME_KEY = "BACK_UP_TIME_KEY";
    public static void saveBackUpTime(final Context ctx, final BackUpTimeSetting backUpTimeSetting) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt(BACK_UP_TIME_KEY,  backUpTimeSetting.backUpTime);
        editor.apply();
    }
    /**
     * Returns a new holder whose backUpTime is -1 when the key was never written, so -1 marks "not
     * saved" for readers of this value.
     */
    public static BackUpTimeSetting getBackUpTime(final Context ctx) {
        AppPreferences.BackUpTimeSetting backUpTimeSetting;
        SharedPreferences preferences = getPreferences(ctx);
        backUpTimeSetting=new AppPreferences.BackUpTimeSetting();
        backUpTimeSetting.backUpTime = preferences.getInt(BACK_UP_TIME_KEY, -1);
        return backUpTimeSetting;
    }

    public static class FavoriteSortState {
        public boolean isDateSort;
    }

    private final static String FAVORITE_SORT_STATE = "FavoriteSortState$isDateSort";
    public static void saveFavoriteSortState(final Context ctx, FavoriteSortState favoriteSortSt) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean(FAVORITE_SORT_STATE,  favoriteSortSt.isDateSort);
        editor.apply();
    }
    /**
     * Defaults to true, so sorting by date is in effect until a false is saved.
     */
    public static FavoriteSortState getFavoriteSortState(final Context ctx) {
        AppPreferences.FavoriteSortState favoriteSortState;
        SharedPreferences preferences = getPreferences(ctx);
        favoriteSortState=new AppPreferences.FavoriteSortState();
        favoriteSortState.isDateSort = preferences.getBoolean(FAVORITE_SORT_STATE, true);
        return favoriteSortState;
    }

    /* お気に入りフィルター選択値 */
    public static class FavoriteFilterSetting {
        public int filter;
    }

    private final static String FILTER_FAVORITE_KEY = "FILTER_FAVORITE_KEY";
    public static void saveFavoriteFilter(final Context ctx, final FavoriteFilterSetting favoriteFilterSetting) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putInt(FILTER_FAVORITE_KEY,  favoriteFilterSetting.filter);
        editor.apply();
    }
    /**
     * Filter 0 when never saved. The meaning of each integer comes from the callers that save it.
     */
    public static FavoriteFilterSetting getFavoriteFilter(final Context ctx) {
        AppPreferences.FavoriteFilterSetting favoriteFilterSetting;
        SharedPreferences preferences = getPreferences(ctx);
        favoriteFilterSetting=new AppPreferences.FavoriteFilterSetting();
        favoriteFilterSetting.filter = preferences.getInt(FILTER_FAVORITE_KEY, 0);
        return favoriteFilterSetting;
    }

    // 初回起動かどうかを保持するフラグ
    private final static String FIRST_LAUNCH_APP_KEY = "FIRST_LAUNCH_APP_KEY";
    public static class FirstLaunchState {
        public boolean enabled;
    }

    public static void saveFirstLaunchState(final Context ctx, FirstLaunchState firstLaunchState) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean(FIRST_LAUNCH_APP_KEY,  firstLaunchState.enabled);
        editor.apply();
    }

    public static FirstLaunchState getFirstLaunchState(final Context ctx) {
        AppPreferences.FirstLaunchState firstLaunchState;
        SharedPreferences preferences = getPreferences(ctx);
        firstLaunchState=new AppPreferences.FirstLaunchState();
        // Defaults to true, so a fresh install reports a first launch until a caller saves false.
        firstLaunchState.enabled = preferences.getBoolean(FIRST_LAUNCH_APP_KEY, true);
        return firstLaunchState;
    }

    /* 車サイズ設定 */
    public static class CarSizeSetting {
        /**
         * The field initializer gives STANDARD, the same value getCarSize falls back to when no
         * size is stored.
         */
        public CarSize carSize = CarSize.STANDARD;
    }
    public static final String SETTINGS_CAR_SIZE_KEY = "SETTINGS_CAR_SIZE_KEY";

    public static void saveCarSize(final Context ctx, final CarSizeSetting carSizeSetting) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // Stored as the enum constant's name, not its ordinal, so reordering the CarSize constants
        // keeps stored values valid, but renaming a constant does not.
        editor.putString(SETTINGS_CAR_SIZE_KEY, carSizeSetting.carSize.name());
        editor.apply();
    }

    public static CarSizeSetting getCarSize(final Context ctx) {
        AppPreferences.CarSizeSetting carSizeSetting;
        SharedPreferences preferences = getPreferences(ctx);
        carSizeSetting = new AppPreferences.CarSizeSetting();
        // valueOf throws IllegalArgumentException when the stored text matches no CarSize constant
        // name, for example after a constant has been renamed.
        carSizeSetting.carSize = CarSize.valueOf(preferences.getString(SETTINGS_CAR_SIZE_KEY, CarSize.STANDARD.name()));
        return carSizeSetting;
    }

    ///////////////////////////////////////////////////////
    //
    //    マップデータ
    //
    ///////////////////////////////////////////////////////
    /**
     * マップデータを保存する。<br>
     *
     * @param ctx アプリケーションコンテキスト
     * @param mapData SDKマップデータ
     */
    public static void saveMapData(Context ctx, MapData mapData) {
        HmiLog.logDebug(LOG_TAG, "saveMapData TAG:RouteGuideFragment");
        // A null MapData only logs an error. Nothing is written, and any map data from an earlier
        // save stays in the file.
        if (mapData != null) {
            GeoCoordinates coordinates = mapData.getCoordinates();
            // SharedPreferences has no double type, so each coordinate is stored as its 64-bit
            // IEEE pattern in a long. loadMapData reverses this with longBitsToDouble, keeping
            // full double precision, which a float would lose.
            long latitude = Double.doubleToRawLongBits(coordinates.getLatitude());
            long longitude = Double.doubleToRawLongBits(coordinates.getLongitude());
            boolean enable = coordinates.getIsEnable();

            SharedPreferences.Editor editor = getPreferences(ctx).edit();

            // Marker that loadMapData checks before reading any other map key. Every non-null save
            // sets it.
            editor.putBoolean("RouteGuideFragment#MapViewProfile$Exist", true);

            DirectScale directScale = mapData.getDirectScale();
            // When the scale is null the key is not written, so the scale from an earlier save
            // stays in the file and will be restored.
            if (directScale != null) {
                editor.putFloat("RouteGuideFragment#MapViewProfile$DirectScale", directScale.getDirectScale());
            }

            // The stored heading comes from the current HMI view state, not from mapData.
            // HEADING_UP_HMI gives TRACK_UP, stored as 1, and every other mode gives
            // CONSTANT_ANGLE, stored as 0. loadMapData maps 1 back to TRACK_UP and any other
            // number to CONSTANT_ANGLE.
            HeadingType headingType = EventManager.getInstance().getViewState().getHmiMode() == MapCameraState.HmiMode.HEADING_UP_HMI ? HeadingType.TRACK_UP : HeadingType.CONSTANT_ANGLE;
            editor.putInt("RouteGuideFragment#MapData$HeadingTypeNumber", headingType == HeadingType.CONSTANT_ANGLE ? 0 : 1);
            editor.putInt("RouteGuideFragment#MapViewProfile$tileAngle", mapData.getTiltAngle());
            // loadMapData does not read this key back; it sets follow-car mode to true on every
            // restore.
            editor.putBoolean("RouteGuideFragment#MapViewProfile$FollowCarMode", mapData.getFollowCarMode());

            editor.putLong("RouteGuideFragment#MapViewProfile$GeoCoordinates$Latitude", latitude);
            editor.putLong("RouteGuideFragment#MapViewProfile$GeoCoordinates$Longitude", longitude);
            editor.putBoolean("RouteGuideFragment#MapViewProfile$GeoCoordinates$Enable", enable);

            editor.apply();
        } else {
            HmiLog.logError(LOG_TAG, "mapData is null at saveMapData");
        }
    }

    /**
     * マップデータを読み出す。<br>
     *
     * @param ctx アプリケーションコンテキスト

     * @return SDKマップデータ
     */
    public static MapData loadMapData(Context ctx) {
        HmiLog.logDebug(LOG_TAG, "loadMapData TAG:RouteGuideFragment");
        // MapData.create may return null. In that case the null is returned as is and no
        // preference is read.
        MapData mapData = MapData.create();
        if (mapData != null) {
            SharedPreferences preferences = getPreferences(ctx);

            // Without the marker, the freshly created MapData is returned with none of the setters
            // below called, so it keeps whatever create() gave it.
            boolean isDataExist = preferences.getBoolean("RouteGuideFragment#MapViewProfile$Exist", false);
            if (isDataExist) {
                DirectScale directScale = DirectScale.create();
                if (directScale != null) {
                    // These defaults apply only when the marker exists but a single key is absent:
                    // scale 25.0, tilt 90 and heading number 0, which means CONSTANT_ANGLE.
                    directScale.setDirectScale(preferences.getFloat("RouteGuideFragment#MapViewProfile$DirectScale", 25.0f));
                    mapData.setDirectScale(directScale);
                }
                mapData.setTiltAngle(preferences.getInt("RouteGuideFragment#MapViewProfile$tileAngle", 90));
                int headingTypeNumber = preferences.getInt("RouteGuideFragment#MapData$HeadingTypeNumber", 0);
                final HeadingType headingType = headingTypeNumber == 1 ? HeadingType.TRACK_UP : HeadingType.CONSTANT_ANGLE;
                mapData.setHeadingType(headingType);
                // The camera heading angle is not persisted, so every restore starts it at 0.
                mapData.setCameraHeadingAngle(0);
                // FollowCarModeは常にtrue

                boolean followCarMode = true;
                mapData.setFollowCarMode(followCarMode);

                // A missing coordinate key gives 0 bits, which longBitsToDouble turns into 0.0.
                // The enable flag then defaults to false, marking the position as unusable.
                long latitudeBits = preferences.getLong("RouteGuideFragment#MapViewProfile$GeoCoordinates$Latitude", 0);
                long longitudeBits = preferences.getLong("RouteGuideFragment#MapViewProfile$GeoCoordinates$Longitude", 0);
                boolean isEnable = preferences.getBoolean("RouteGuideFragment#MapViewProfile$GeoCoordinates$Enable", false);
                double latitude = Double.longBitsToDouble(latitudeBits);
                double longitude = Double.longBitsToDouble(longitudeBits);
                GeoCoordinates coordinates = new GeoCoordinates(latitude, longitude, isEnable);
                mapData.setCoordinates(coordinates);
            } else {
                HmiLog.logDebug(LOG_TAG, "isDataExist == false at loadMapData");
            }
        }

        return mapData;
    }

    ///////////////////////////////////////////////////////
    //
    //    POI設定
    //
    ///////////////////////////////////////////////////////
    /**
     * Categoryの表示versionを保存する<br>
     */
    public static void savePoiCategoryDispVersion(Context ctx, long ver) {
        HmiLog.logDebug(LOG_TAG, "savePoiCategoryDispSettingVersion");
        // Only positive versions are written. Zero or a negative value is logged and ignored, so
        // any version stored through this method is greater than 0.
        if (0 < ver) {
            SharedPreferences.Editor editor = getPreferences(ctx).edit();
            editor.putLong("PoiCategoryDispSetting$Version", ver);
            editor.apply();
        } else {
            HmiLog.logError(LOG_TAG, "version is invalid");
        }
    }

    /**
     * Categoryの表示versionを取得する<br>
     */
    public static long getPoiCategoryDispVersion(Context ctx) {

        SharedPreferences preferences = getPreferences(ctx);
        // Returns 0 when no version is stored. savePoiCategoryDispVersion never writes 0, so a 0
        // result means no version has been saved.
        long ver = 0;

        if (preferences.contains("PoiCategoryDispSetting$Version")) {
            ver = preferences.getLong("PoiCategoryDispSetting$Version", 0);
            HmiLog.logDebug(LOG_TAG, "PoiCategoryDispSetting$Version:" + String.valueOf(ver));
        } else {
            HmiLog.logDebug(LOG_TAG, "version not found");
        }

        return ver;
    }

    /**
     * Category設定を保存する<br>
     */
    public static void savePoiCategoryDispSetting(Context ctx, long categoryTypeKey, boolean flg) {
        HmiLog.logDebug(LOG_TAG, "savePoiCategoryDispSetting " + categoryTypeKey + ":" + Boolean.toString(flg));
        // The key is the prefix plus the decimal id; for example, id 42 becomes
        // PoiCategoryDispSetting$42. Ids of 0 or less are rejected with an error log. The version
        // key shares the prefix but its suffix is not a number, so the two cannot collide.
        if (0 < categoryTypeKey) {
            SharedPreferences.Editor editor = getPreferences(ctx).edit();
            editor.putBoolean("PoiCategoryDispSetting$" + String.valueOf(categoryTypeKey), flg);
            editor.apply();
        } else {
            HmiLog.logError(LOG_TAG, "categoryTypeKey is invalid");
        }
    }

    /**
     * Category設定を取得する<br>
     */
    public static Boolean loadPoiCategoryDispSetting(Context ctx, long categoryTypeKey) {

        String key = "PoiCategoryDispSetting$" + String.valueOf(categoryTypeKey);
        SharedPreferences preferences = getPreferences(ctx);
        // Boxed Boolean so the result has three values: null when the key was never saved,
        // otherwise the stored flag. Callers must check for null before unboxing.
        Boolean flg = null;
        if (preferences.contains(key)) {
            flg = preferences.getBoolean(key, false);
            HmiLog.logDebug(LOG_TAG, "loadPoiCategoryDispSetting key:" + String.valueOf(categoryTypeKey) + " setting:"
                    + Boolean.toString(flg));
        } else {
            HmiLog.logDebug(LOG_TAG, "data not found:" + key);
        }

        return flg;
    }

    /**
     * Category設定を削除する<br>
     */
    public static void deletePoiCategoryDispSettings(Context ctx) {
        HmiLog.logDebug(LOG_TAG, "deletePoiCategoryDispSetting");
        SharedPreferences preferences = getPreferences(ctx);
        SharedPreferences.Editor editor = preferences.edit();
        // Removals are collected in the editor and take effect only at apply, after the loop over
        // the entries has finished.
        Map<String, ?> allEntries = preferences.getAll();

        for (Map.Entry<String, ?> fileData : allEntries.entrySet()) {
            // Matching is by substring, not by prefix: every key that contains
            // PoiCategoryDispSetting anywhere is removed. That includes
            // PoiCategoryDispSetting$Version, so getPoiCategoryDispVersion returns 0 afterwards.
            if (fileData.getKey().contains("PoiCategoryDispSetting")) {
                editor.remove(fileData.getKey());
            }
        }

        editor.apply();
    }

    /**
     * ジャンルセット内の充電施設カテゴリを表示状態にする<br>
     */
    public static void enableChargingStationCategory(final Context context) {
        // Scans the category list for the item with the given group name and, inside it, the
        // sub-category with the charging-facility name, comparing names exactly. If either is
        // missing, nothing is saved or requested.
        for (final PoiCategoryManager.CategoryItem categoryItem : PoiCategoryManager.create(context).getCategoryItems()) {
            if (categoryItem.getName().equals("ジャンルセット")) {
                final List<PoiCategoryAndName> subList = categoryItem.getSubPoiCategories();
                for (final PoiCategoryAndName part : subList) {
                    if (part.getName().equals("充電施設")) {
                        // The visible flag is persisted first, then the in-memory category is
                        // updated, then a one-element list is sent to EventManager. The break ends
                        // only the inner loop, so the outer loop still checks the remaining items.
                        savePoiCategoryDispSetting(context, part.getID(), true);
                        part.setVisibility(Visibility.VISIBLE);
                        EventManager.getInstance().requestUpdatePOICategories(new ArrayList<>(Collections.singletonList(part)));
                        break;
                    }
                }
            }
        }
    }

    ///////////////////////////////////////////////////////
    //
    //    ナビ設定
    //
    ///////////////////////////////////////////////////////
    /**
     * ナビ設定の各項目の値を保持する構造体<br>
     */
    public static class NaviSettings {
        /**
         * One lock guards the cached instance across getNaviSettings, saveNaviSettings and
         * resetNaviSettings. It does not cover field writes that callers make on the object they
         * received.
         */
        public static final Object SETTINGS_LOCK = new Object();
        /**
         * Process-wide cache, filled lazily by getNaviSettings. It is package-private, so only
         * this package can reach it directly.
         */
        static NaviSettings instance;

        /**
         * Shallow copy of every setting field. A new field must be added here, in getNaviSettings
         * and in saveNaviSettings, or saveNaviSettings will drop it when it refreshes the cache.
         * Passing the cached instance itself as origin leaves every value unchanged.
         */
        public void copyFrom(final NaviSettings origin) {
            autoZoom = origin.autoZoom;
            alternativeRoute = origin.alternativeRoute;
            sleep = origin.sleep;
            buildings3dVisible = origin.buildings3dVisible;
            zoomInZoomOut = origin.zoomInZoomOut;
            trafficJam = origin.trafficJam;
            guidanceDisplayMode = origin.guidanceDisplayMode;
            volume = origin.volume;
            dayNightMode = origin.dayNightMode;
            streamAudio = origin.streamAudio;
            mapFontScale = origin.mapFontScale;
            mapScrollAnimation = origin.mapScrollAnimation;
            connectedToCar = origin.connectedToCar;
            naviConLinkage = origin.naviConLinkage;
            connectedDeviceName = origin.connectedDeviceName;
            connectedDeviceAddress = origin.connectedDeviceAddress;
            vibration = origin.vibration;
            electricCarMode = origin.electricCarMode;
            quickCharging = origin.quickCharging;
            laneList = origin.laneList;
            multiModalZoomInZoomOut = origin.multiModalZoomInZoomOut;
            multiModalTransportationSwitch = origin.multiModalTransportationSwitch;
            lanesCaution = origin.lanesCaution;
            mergingCaution = origin.mergingCaution;
            railwayCrossingCaution = origin.railwayCrossingCaution;
            accidentBlackSpotCaution = origin.accidentBlackSpotCaution;
        }

        public boolean autoZoom;
        public boolean alternativeRoute;
        public boolean sleep;
        public boolean buildings3dVisible;
        public boolean zoomInZoomOut;
        public boolean trafficJam;
        /**
         * These initializers matter only for holders that are not loaded. getNaviSettings assigns
         * every field from the file or from its own defaults.
         */
        public int guidanceDisplayMode = 0;
        public int volume = 2;
        public int dayNightMode = 0;
        public boolean streamAudio;
        public int mapFontScale = 1;
        public boolean mapScrollAnimation;
        public boolean connectedToCar;
        public boolean naviConLinkage;
        public String connectedDeviceName;
        public String connectedDeviceAddress;
        public boolean vibration;
        public boolean electricCarMode;
        public boolean quickCharging;
        public boolean laneList;
        public boolean multiModalZoomInZoomOut;
        public boolean multiModalTransportationSwitch;
        public boolean lanesCaution;
        public boolean mergingCaution;
        public boolean railwayCrossingCaution;
        public boolean accidentBlackSpotCaution;
    }

    public static NaviSettings getNaviSettings(final Context context) {

        synchronized (NaviSettings.SETTINGS_LOCK) {

            final SharedPreferences preferences = getPreferences(context);

            // The file is read only on the first call after process start or after
            // resetNaviSettings; later calls return the same object. Callers receive the cached
            // instance itself, not a copy, so changing a field changes what every other caller
            // sees, even before saveNaviSettings runs.
            if (NaviSettings.instance == null) {
                NaviSettings.instance = new NaviSettings();

                NaviSettings.instance.autoZoom = preferences.getBoolean("NaviSetting$enableAutoZoom", true); // 自動ズーム
                NaviSettings.instance.alternativeRoute = preferences.getBoolean("NaviSetting$enableAlternativeRoute", true); // 代替ルート
                NaviSettings.instance.sleep = preferences.getBoolean("NaviSetting$enableSleep", true); // スリープ
                NaviSettings.instance.buildings3dVisible = preferences.getBoolean("NaviSetting$enable3DBuildingsMapVisibility", true); // 3D建物表示設定
                NaviSettings.instance.zoomInZoomOut = preferences.getBoolean("NaviSetting$enableZoomInZoomOut", false); // 連続ズーム
                NaviSettings.instance.trafficJam = preferences.getBoolean("NaviSetting$enableTrafiicJam", true); // 渋滞情報
                NaviSettings.instance.guidanceDisplayMode = preferences.getInt("NaviSetting$guidanceDisplayMode", 0); // 案内表示モード
                NaviSettings.instance.volume = preferences.getInt("NaviSetting$volume", 2); // 音量
                NaviSettings.instance.dayNightMode = preferences.getInt("NaviSetting$dayNightMode", 0); // 昼夜モード
                NaviSettings.instance.mapFontScale = preferences.getInt("NaviSetting$mapFontScale", 1); // 地図文字サイズ
                NaviSettings.instance.mapScrollAnimation = preferences.getBoolean("NaviSetting$enableMapScrollAnimation", true); // 地図スクロール滑らかさ
                NaviSettings.instance.connectedToCar = preferences.getBoolean("NaviSetting$isConnectedToCar", false); // 車接続
                NaviSettings.instance.naviConLinkage = preferences.getBoolean("NaviSetting$enableNaviConLinkage", false); // NaviCon連携
                NaviSettings.instance.connectedDeviceName = preferences.getString("NaviSetting$connectedDeviceName", null); // 連携装置名
                NaviSettings.instance.connectedDeviceAddress = preferences.getString("NaviSetting$connectedDeviceAddress", null); // 連携アドレス
                NaviSettings.instance.vibration = preferences.getBoolean("NaviSetting$enableVibration", true); // バイブレーション
                NaviSettings.instance.electricCarMode = preferences.getBoolean("NaviSetting$enableElectricCarMode", false); // EV車設定
                // This key has no NaviSetting$ prefix. saveNaviSettings writes the same bare key,
                // so both places must change together.
                NaviSettings.instance.quickCharging = preferences.getBoolean("enableQuickCharging", false);
                // laneList is not read from the file. It is false after every load, even though
                // saveNaviSettings writes it under NaviSetting$enableLaneList.
                NaviSettings.instance.laneList = false; // 車線リスト
                NaviSettings.instance.multiModalZoomInZoomOut = preferences.getBoolean("NaviSetting$enableMultiModalZoomInZoomOut", false);
                NaviSettings.instance.multiModalTransportationSwitch = preferences.getBoolean("NaviSetting$enableMultiModalTransportationSwitch", true);
                NaviSettings.instance.lanesCaution = preferences.getBoolean("NaviSetting$enableLanesCaution", true);
                NaviSettings.instance.mergingCaution = preferences.getBoolean("NaviSetting$enableMergingCaution", true);
                NaviSettings.instance.railwayCrossingCaution = preferences.getBoolean("NaviSetting$enableRailwayCrossingCaution", true);
                NaviSettings.instance.accidentBlackSpotCaution = preferences.getBoolean("NaviSetting$enableAccidentBlackSpotCaution", true);
                NaviSettings.instance.streamAudio = preferences.getBoolean("NaviSetting$enableStreamAudio", true);
            }

            return NaviSettings.instance;
        }
    }

    /**
     * ナビ設定の各項目の値を保持する構造体を参照をクリアします。
     */
    public static void resetNaviSettings() {
        // Only drops the cache. The stored values remain, and the next getNaviSettings call builds
        // a new object from the file. References that callers already hold still point to the old
        // object.
        synchronized (NaviSettings.SETTINGS_LOCK) {
            NaviSettings.instance = null;
        }
    }

    /**
     * ナビの設定の各項目の値を保存する
     *
     * @param ctx アプリケーションコンテキスト
     * @param settings ナビ設定の各項目の値
     */
    public static void saveNaviSettings(Context ctx, NaviSettings settings) {

        // Writes every field in one batch, then updates the cache under the same lock. Because
        // apply changes the in-memory preferences immediately, a reset followed by a get after
        // this call rebuilds the cache with the new values.
        synchronized (NaviSettings.SETTINGS_LOCK) {
            SharedPreferences.Editor editor = getPreferences(ctx).edit();

            editor.putBoolean("NaviSetting$enableAutoZoom", settings.autoZoom); // 自動ズーム
            editor.putBoolean("NaviSetting$enableAlternativeRoute", settings.alternativeRoute); // 代替ルート
            editor.putBoolean("NaviSetting$enableSleep", settings.sleep); // スリープ
            editor.putBoolean("NaviSetting$enable3DBuildingsMapVisibility", settings.buildings3dVisible); // 3D建物表示設定
            editor.putBoolean("NaviSetting$enableZoomInZoomOut", settings.zoomInZoomOut); // 連続ズーム
            editor.putBoolean("NaviSetting$enableTrafiicJam", settings.trafficJam); // 渋滞情報
            editor.putInt("NaviSetting$guidanceDisplayMode", settings.guidanceDisplayMode); // 案内表示モード
            editor.putInt("NaviSetting$volume", settings.volume); // 音量
            editor.putInt("NaviSetting$dayNightMode", settings.dayNightMode); // 昼夜モード
            editor.putBoolean("NaviSetting$enableStreamAudio", settings.streamAudio);
            editor.putInt("NaviSetting$mapFontScale", settings.mapFontScale); // 地図文字サイズ
            editor.putBoolean("NaviSetting$enableMapScrollAnimation", settings.mapScrollAnimation); // 地図スクロール滑らかさ
            editor.putBoolean("NaviSetting$isConnectedToCar", settings.connectedToCar); // 車接続
            editor.putBoolean("NaviSetting$enableNaviConLinkage", settings.naviConLinkage); // NaviCon連携
            editor.putString("NaviSetting$connectedDeviceName", settings.connectedDeviceName); // 連携装置名
            editor.putString("NaviSetting$connectedDeviceAddress", settings.connectedDeviceAddress); // 連携アドレス
            editor.putBoolean("NaviSetting$enableVibration", settings.vibration); // バイブレーション
            editor.putBoolean("NaviSetting$enableElectricCarMode", settings.electricCarMode); // EV車設定
            editor.putBoolean("enableQuickCharging", settings.quickCharging);
            editor.putBoolean("NaviSetting$enableLaneList", settings.laneList);
            editor.putBoolean("NaviSetting$enableMultiModalZoomInZoomOut", settings.multiModalZoomInZoomOut);
            editor.putBoolean("NaviSetting$enableMultiModalTransportationSwitch", settings.multiModalTransportationSwitch);
            editor.putBoolean("NaviSetting$enableLanesCaution", settings.lanesCaution);
            editor.putBoolean("NaviSetting$enableMergingCaution", settings.mergingCaution);
            editor.putBoolean("NaviSetting$enableRailwayCrossingCaution", settings.railwayCrossingCaution);
            editor.putBoolean("NaviSetting$enableAccidentBlackSpotCaution", settings.accidentBlackSpotCaution);

            editor.apply();

            // If the cache was reset or never loaded, a new holder is created and filled from
            // settings, so the cache and the file agree after the call.
            if (NaviSettings.instance == null) {
                NaviSettings.instance = new NaviSettings();
            }
            NaviSettings.instance.copyFrom(settings);
        }
    }

    public static boolean hasElectricCarModeSetting(final Context context) {
        final SharedPreferences preferences = getPreferences(context);
        // True only if the EV key has been written at least once. This separates a saved false
        // from the load default, which is also false.
        return preferences.contains("NaviSetting$enableElectricCarMode");
    }

    public static void saveElectricCarMode(final Context ctx, final boolean electricCarMode) {

        if (ctx != null) {
            // Turning EV mode on first asks EventManager to enable the charging-station setting.
            // Turning it off leaves that setting as it is.
            if (electricCarMode) {
                EventManager.getInstance().requestTurnOnChargingStationSetting(ctx);
            }
            // Read-modify-write on the shared cached object: the field is changed on it, the whole
            // settings set is saved, and only then is the launcher service told the new mode.
            NaviSettings naviSetting = AppPreferences.getNaviSettings(ctx);
            naviSetting.electricCarMode = electricCarMode;
            AppPreferences.saveNaviSettings(ctx, naviSetting);
            LauncherServiceManager.getInstance().setEvMode(electricCarMode);
        } else {
            HmiLog.logError(LOG_TAG, "context is null at saveElectricCarMode");
        }
    }

    /**
     * ナビ設定の注意喚起項目から DrivingCautionSettings を生成する
     */
    public static DrivingCautionSettings loadDrivingCautionSettingsFromNaviSetting(final Context context) {
        NaviSettings naviSettings = getNaviSettings(context);
        DrivingCautionSettings drivingCautionSettings = DrivingCautionSettings.create();
        // Returns null when the SDK cannot create the object, so callers must check the result
        // before using it.
        if (drivingCautionSettings == null) {
            HmiLog.logDebug(LOG_TAG, "drivingCautionSettings is null at loadDrivingCautionSettingsFromNaviSetting");
            return null;
        }
        // Only the four caution flags are copied. Any other DrivingCautionSettings state keeps
        // what create() gave it.
        drivingCautionSettings.setLanesCautionEnabled(naviSettings.lanesCaution);
        drivingCautionSettings.setMergingTrafficAheadCautionEnabled(naviSettings.mergingCaution);
        drivingCautionSettings.setRailwayCrossingCautionEnabled(naviSettings.railwayCrossingCaution);
        drivingCautionSettings.setAccidentBlackSpotCautionEnabled(naviSettings.accidentBlackSpotCaution);
        return drivingCautionSettings;
    }

    ///////////////////////////////////////////////////////
    //
    //    Position
    //
    ///////////////////////////////////////////////////////
    private final static String CURRENT_PARKIN_POINT_REGISTERED_KEY = "CurrentParkingPoint$isRegistered";

    private final static String CURRENT_PARKIN_POINT_COORDINATES_LATITUDE_KEY = "CurrentParkingPoint$coordinates$latitude";
    private final static String CURRENT_PARKIN_POINT_COORDINATES_LONGITUDE_KEY = "CurrentParkingPoint$coordinates$longitude";
    private final static String CURRENT_PARKIN_POINT_COORDINATES_ENABLE_KEY = "CurrentParkingPoint$coordinates$enable";

    private final static String CURRENT_PARKIN_POINT_ADDRESS_KEY = "CurrentParkingPoint$address";
    private final static String CURRENT_PARKIN_POINT_MEMO_KEY = "CurrentParkingPoint$memo";
    private final static String CURRENT_PARKIN_POINT_IMAGES_KEY = "CurrentParkingPoint$images";
    private final static String CURRENT_PARKIN_POINT_IMAGES_NUM_KEY = "CurrentParkingPoint$imagesNum";

    private final static String CURRENT_PARKIN_POINT_REGISTERED_TIME_KEY = "CurrentParkingPoint$registeredTime";

    /**
     * 駐車ポイント
     */
    public static class ParkingPoint {
        /**
         * One shared parking point per process, created by loadParkingPoint. INSTANCE_LOCK guards
         * its creation and POINT_LOCK guards its fields.
         */
        private static AppPreferences.ParkingPoint instance;
        private static final Object POINT_LOCK = new Object();
        /**
         * When both locks are held, the order is INSTANCE_LOCK then POINT_LOCK, as in
         * loadParkingPoint. Getters and setters take only POINT_LOCK.
         */
        private static final Object INSTANCE_LOCK = new Object();

        // 位置登録
        private boolean registered;

        // 位置
        private GeoCoordinates coordinates;

        // 住所
        private String address;

        // メモ
        private String memo;

        // 画像リスト。先頭が最新
        private final ArrayList images = new ArrayList();

        // 登録時刻。
        private long registeredTime;

        /**
         * Private and called only by loadParkingPoint, so the object that setters change is the
         * same one saveParkingPoint writes out as ParkingPoint.instance.
         */
        private ParkingPoint() {

        }

        public boolean isRegistered() {
            synchronized (POINT_LOCK) {
                return this.registered;
            }
        }

        /**
         * Never returns null. When no position is set, a new placeholder (0.0, 0.0, disabled) is
         * returned on each call, and it is not stored.
         */
        public GeoCoordinates getCoordinates() {
            synchronized (POINT_LOCK) {
                GeoCoordinates pos = this.coordinates;
                if (pos == null) {
                    pos = new GeoCoordinates(0.0, 0.0, false);
                }
                return pos;
            }
        }

        public String getAddress() {
            synchronized (POINT_LOCK) {
                return this.address;
            }
        }

        public String getMemo() {
            synchronized (POINT_LOCK) {
                return this.memo;
            }
        }

        /**
         * Returns a new list holding the same path strings, newest first, so callers can change
         * the list without affecting the stored images.
         */
        public ArrayList getImages() {
            ArrayList output = new ArrayList();
            synchronized (POINT_LOCK) {
                for (int i = 0; i < this.images.size(); ++i) {
                    output.add((String) this.images.get(i));
                }
            }
            return output;
        }

        /**
         * Clears the position, address, memo and images, then saves at once. registeredTime is
         * left as it was, so getPassedTimeText still measures from the previous registration.
         */
        public void clearParkingPoint() {
            synchronized (POINT_LOCK) {
                this.registered = false;
                this.coordinates = null;
                this.memo = null;
                this.address = null;
                this.images.clear();
                // saveParkingPoint takes POINT_LOCK again. Java monitors are reentrant, so this
                // nested lock on the same thread does not block.
                saveParkingPoint(EventManager.getInstance().getContext());
            }
        }

        /**
         * A new registration: the clock restarts, the address is dropped because it described the
         * old position, and the point is saved.
         */
        public void setCoordinates(GeoCoordinates coordinates) {
            synchronized (POINT_LOCK) {
                this.registeredTime = System.currentTimeMillis();
                this.coordinates = coordinates;
                this.registered = true;
                this.address = null;
                saveParkingPoint(EventManager.getInstance().getContext());
            }
        }

        /**
         * Moves an existing registration without restarting its clock. The current time is
         * recorded only when nothing was registered yet, as setCoordinates does.
         */
        public void updateCoordinates(GeoCoordinates coordinates) {
            synchronized (POINT_LOCK) {
                if (!this.registered) {
                    this.registeredTime = System.currentTimeMillis();
                }
                this.coordinates = coordinates;
                this.registered = true;
                this.address = null;
                saveParkingPoint(EventManager.getInstance().getContext());
            }
        }

        public void setAddress(String address) {
            synchronized (POINT_LOCK) {
                this.address = address;
                saveParkingPoint(EventManager.getInstance().getContext());
            }
        }

        public void setMemo(String memo) {
            synchronized (POINT_LOCK) {
                this.memo = memo;
                saveParkingPoint(EventManager.getInstance().getContext());
            }
        }

        /**
         * Inserts at index 0 so the newest path comes first. Duplicates are not checked, so adding
         * the same path twice stores it twice.
         */
        public void addImage (String path) {
            synchronized (POINT_LOCK) {
                this.images.add(0, path);
                saveParkingPoint(EventManager.getInstance().getContext());
            }
        }

        public void removeImage(String path) {
            synchronized (POINT_LOCK) {
                // Removes only the first equal path. An unknown path leaves the list unchanged,
                // but the point is still saved.
                this.images.remove(path);
                saveParkingPoint(EventManager.getInstance().getContext());
            }
        }

        /**
         * Returns the empty text when res is null. Otherwise the elapsed time selects one of three
         * strings: a day count capped at 10, hours plus the remaining minutes, or minutes with a
         * minimum of 1.
         */
        public String getPassedTimeText(Resources res) {
            String text = "";
            if (res != null) {
                synchronized (POINT_LOCK) {
                    long elapsed = System.currentTimeMillis() - this.registeredTime;

                    // These products stay within int range (one day is 86,400,000) before being
                    // widened to long.
                    final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
                    final long ONE_HOUR_MILLIS = 60 * 60 * 1000;
                    final long ONE_MINUTE_MILLIS = 60 * 1000;

                    // Example: 15 days elapsed gives days 15, which is capped to 10. When
                    // registeredTime is 0 because nothing was ever saved, elapsed equals the whole
                    // current epoch value in milliseconds, so this branch also shows 10.
                    if (elapsed >= ONE_DAY_MILLIS) {
                        long days = elapsed / ONE_DAY_MILLIS;
                        if (days > 10) {
                            days = 10;
                        }
                        text = res.getString(R.string.nav_hmi_nav_hmi_save_parking_point_passed_over_day, days);
                    } else if (elapsed >= ONE_HOUR_MILLIS) {
                        // Example: 3 h 25 min 40 s is 12,340,000 ms. That gives hours 3, and the
                        // 1,540,000 ms remainder gives minutes 25; the seconds are dropped.
                        long hours = elapsed / ONE_HOUR_MILLIS;
                        long minutes = elapsed % ONE_HOUR_MILLIS / ONE_MINUTE_MILLIS;
                        text = res.getString(R.string.nav_hmi_nav_hmi_save_parking_point_passed_over_hour, hours, minutes);
                    } else {
                        long minutes = elapsed / ONE_MINUTE_MILLIS;
                        // Anything under a minute is shown as 1 minute. This includes a negative
                        // elapsed value from a clock set backwards.
                        if (minutes <= 0) {
                            minutes = 1;
                        }
                        text = res.getString(R.string.nav_hmi_nav_hmi_save_parking_point_passed_less_hour, minutes);
                    }
                }
            }
            return text;
        }
    }

    /**
     * Creates and loads the shared point only on the first call; later calls return it without
     * rereading the file. If that first call passes a null context, the point stays empty, and
     * later calls with a context still do not load it.
     */
    public static ParkingPoint loadParkingPoint(final Context ctx) {
        synchronized (ParkingPoint.INSTANCE_LOCK) {

            if (ParkingPoint.instance == null) {
                ParkingPoint.instance = new ParkingPoint();

                if (ctx != null) {
                    SharedPreferences preferences = getPreferences(ctx);

                    synchronized (ParkingPoint.POINT_LOCK) {
                        // Fields are filled while holding POINT_LOCK, the same lock that every
                        // getter and setter takes.
                        ParkingPoint.instance.registered = preferences.getBoolean(CURRENT_PARKIN_POINT_REGISTERED_KEY, false);
                        double latitude = Double.longBitsToDouble(preferences.getLong(CURRENT_PARKIN_POINT_COORDINATES_LATITUDE_KEY, 0L));
                        double longitude = Double.longBitsToDouble(preferences.getLong(CURRENT_PARKIN_POINT_COORDINATES_LONGITUDE_KEY, 0L));
                        boolean enable = preferences.getBoolean(CURRENT_PARKIN_POINT_COORDINATES_ENABLE_KEY, false);
                        // Coordinates are non-null after loading, even for a point that was never
                        // registered. The registered and enable flags tell whether they mean
                        // anything.
                        ParkingPoint.instance.coordinates = new GeoCoordinates(latitude, longitude, enable);

                        ParkingPoint.instance.address = preferences.getString(CURRENT_PARKIN_POINT_ADDRESS_KEY, null);
                        ParkingPoint.instance.memo = preferences.getString(CURRENT_PARKIN_POINT_MEMO_KEY, null);

                        int num = 0;
                        ParkingPoint.instance.images.clear();
                        // Images are read from the indexed keys CurrentParkingPoint$images$0 up to
                        // count minus 1. A missing entry is skipped, so the list can be shorter
                        // than the stored count.
                        num = preferences.getInt(CURRENT_PARKIN_POINT_IMAGES_NUM_KEY, 0);
                        for (int i = 0; i < num; ++i) {
                            String path = preferences.getString(CURRENT_PARKIN_POINT_IMAGES_KEY + "$" + i, null);
                            if (path != null) {
                                ParkingPoint.instance.images.add(path);
                            }
                        }

                        // Defaults to 0 when never saved. getPassedTimeText then reports the
                        // capped day count.
                        ParkingPoint.instance.registeredTime = preferences.getLong(CURRENT_PARKIN_POINT_REGISTERED_TIME_KEY, 0L);
                    }
                }
            }
        }

        return ParkingPoint.instance;
    }

    private static void saveParkingPoint(Context ctx) {
        // Does nothing without a context or before loadParkingPoint has created the point. When it
        // runs, it writes the whole point, not only the changed field.
        if (ctx != null && ParkingPoint.instance != null) {
            synchronized (ParkingPoint.POINT_LOCK) {
                SharedPreferences.Editor editor = getPreferences(ctx).edit();
                editor.putBoolean(CURRENT_PARKIN_POINT_REGISTERED_KEY, ParkingPoint.instance.registered);
                // A null position is stored as 0.0, 0.0 and disabled, which matches what
                // getCoordinates returns in that case.
                double latitude = ParkingPoint.instance.coordinates != null ? ParkingPoint.instance.coordinates.getLatitude() : 0.0;
                double longitude = ParkingPoint.instance.coordinates != null ? ParkingPoint.instance.coordinates.getLongitude() : 0.0;
                boolean enable = ParkingPoint.instance.coordinates != null ? ParkingPoint.instance.coordinates.getIsEnable() : false;
                editor.putLong(CURRENT_PARKIN_POINT_COORDINATES_LATITUDE_KEY, Double.doubleToRawLongBits(latitude));
                editor.putLong(CURRENT_PARKIN_POINT_COORDINATES_LONGITUDE_KEY, Double.doubleToRawLongBits(longitude));
                editor.putBoolean(CURRENT_PARKIN_POINT_COORDINATES_ENABLE_KEY, enable);
                editor.putString(CURRENT_PARKIN_POINT_ADDRESS_KEY, ParkingPoint.instance.address);
                editor.putString(CURRENT_PARKIN_POINT_MEMO_KEY, ParkingPoint.instance.memo);

                // The count key limits what loadParkingPoint reads. When the list shrinks from 3
                // to 2, the $2 entry stays in the file but is no longer read, and a later third
                // image overwrites it.
                int num = ParkingPoint.instance.images.size();
                editor.putInt(CURRENT_PARKIN_POINT_IMAGES_NUM_KEY, num);
                for (int i = 0; i < num; ++i) {
                    editor.putString(CURRENT_PARKIN_POINT_IMAGES_KEY + "$" + i, (String) ParkingPoint.instance.images.get(i));
                }

                editor.putLong(CURRENT_PARKIN_POINT_REGISTERED_TIME_KEY, ParkingPoint.instance.registeredTime);

                editor.apply();
            }
        }
    }

    ///////////////////////////////////////////////////////
    //
    //    HMI DEBUG設定
    //
    ///////////////////////////////////////////////////////
    private final static String HMI_DEBUG_SETTING = "HMIDebugSetting$";

    /**
     * The key is HMIDebugSetting$ plus the given key. putBoolean unboxes debug, so a null value
     * throws NullPointerException.
     */
    public static void saveDebugSetting(Context ctx, String key, Boolean debug) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean(HMI_DEBUG_SETTING + key, debug);
        editor.apply();
    }

    /**
     * False for any key that has never been saved.
     */
    public static boolean loadDebugSetting(Context ctx, String key) {
        boolean setting = false;
        String keyName = HMI_DEBUG_SETTING + key;
        SharedPreferences preferences = getPreferences(ctx);
        if (preferences.contains(keyName)) {
            setting = preferences.getBoolean(keyName, false);
        }
        return setting;
    }

    public static boolean getDebugEnabled() {
        return debugEnabled;
    }

    /* Debug Mode */
    public static void setDebugEnabled(final Boolean enabled) {
        // The Boolean is unboxed on assignment, so passing null throws NullPointerException.
        debugEnabled = enabled;
    }

    ///////////////////////////////////////////////////////
    //
    //    NEVER ASK 17  Dialog
    //
    ///////////////////////////////////////////////////////
    private static final String DIALOG_NEVER_ASK_17_KEY_NEVER_ASK_IPD = "$isNeverAskIpd";

    /**
     * NeverAsk17 ダイアログを表示しないかのフラグを保存する
     */
    public static void saveDialogNeverAsk17Flag(Context context, Boolean nad) {
        // The flag is unboxed by putBoolean, so it must not be null.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("DialogNeverAsk17ServerCannotWihtWalk" + DIALOG_NEVER_ASK_17_KEY_NEVER_ASK_IPD, nad);
        editor.apply();
    }

    // NeverAsk17 ダイアログを表示しないかのフラグを返す
    public static Boolean getDialogNeverAsk17Flag(final Context context) {
        // Unlike the dialog flags below, this one defaults to true when nothing has been saved.
        return getPreferences(context).getBoolean("DialogNeverAsk17ServerCannotWihtWalk" + DIALOG_NEVER_ASK_17_KEY_NEVER_ASK_IPD, true);
    }

    ///////////////////////////////////////////////////////
    //
    //    Never On S Dialog
    //
    ///////////////////////////////////////////////////////
    private final static String NEVER_ONS_NEVER_ONS_IPD = "$isNeverOnsIpd";


    public static class NeverOnsDialogState {
        public boolean neverOns;
    }

    public static void saveNeverOnsDialogState(final Context ctx, NeverOnsDialogState elayouState) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // The key is the prefix plus the suffix constant. Several suffix constants in this class
        // have the same text, so only their different prefixes keep the stored flags apart, and
        // neither part may change without losing saved values.
        editor.putBoolean("DialogNeverOns" + NEVER_ONS_NEVER_ONS_IPD,  elayouState.neverOns);
        editor.apply();
    }

    public static NeverOnsDialogState getNeverOnsDialogState(final Context ctx) {
        NeverOnsDialogState eLayouState;
        SharedPreferences preferences = getPreferences(ctx);
        eLayouState = new AppPreferences.NeverOnsDialogState();
        // false when never saved, so the dialog state starts unset.
        eLayouState.neverOns = preferences.getBoolean("DialogNeverOns" + NEVER_ONS_NEVER_ONS_IPD, false);
        return eLayouState;
    }

    ///////////////////////////////////////////////////////
    //
    //    Never Ask Dialog
    //
    ///////////////////////////////////////////////////////
    private final static String NEVER_ASK_NEVER_ASK_IPD = "$isNeverAskIpd";
    public static class NeverAskDialogState {
        public boolean neverAsk;
    }

    public static void saveNeverAskDialogState(final Context ctx, NeverAskDialogState elayouState) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // The key is DialogNeverAsk plus $isNeverAskIpd. The NeverAsk17 key begins with a longer
        // prefix, so the two keys stay distinct even though they share a suffix.
        editor.putBoolean("DialogNeverAsk" + NEVER_ASK_NEVER_ASK_IPD,  elayouState.neverAsk);
        editor.apply();
    }

    public static NeverAskDialogState getNeverAskDialogState(final Context ctx) {
        NeverAskDialogState eLayouState;
        SharedPreferences preferences = getPreferences(ctx);
        eLayouState = new AppPreferences.NeverAskDialogState();
        // false when never saved.
        eLayouState.neverAsk = preferences.getBoolean("DialogNeverAsk" + NEVER_ASK_NEVER_ASK_IPD, false);
        return eLayouState;
    }

    ///////////////////////////////////////////////////////
    //
    //    NaviCon  GuidanceAlertDialogState
    //
    ///////////////////////////////////////////////////////
    private final static String NEVER_ASK_GUIDANCE_ALERT_NEVER_ASK_IPD = "$isNotDisplayNextTime";
    public static class GuidanceAlertDialogState {
        public boolean notDisplayNextTime;
    }

    public static void saveGuidanceAlertDialogState(final Context ctx, GuidanceAlertDialogState eLayouState) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // The full key is the DialogNeverAskGuidanceAlert prefix followed by its own suffix.
        editor.putBoolean("DialogNeverAskGuidanceAlert" + NEVER_ASK_GUIDANCE_ALERT_NEVER_ASK_IPD,  eLayouState.notDisplayNextTime);
        editor.apply();
    }

    public static GuidanceAlertDialogState getGuidanceAlertDialogState(final Context ctx) {
        GuidanceAlertDialogState eLayouState;
        SharedPreferences preferences = getPreferences(ctx);
        eLayouState = new AppPreferences.GuidanceAlertDialogState();
        // false until a caller saves true, so the alert is shown by default.
        eLayouState.notDisplayNextTime = preferences.getBoolean("DialogNeverAskGuidanceAlert" + NEVER_ASK_GUIDANCE_ALERT_NEVER_ASK_IPD, false);
        return eLayouState;
    }

    ///////////////////////////////////////////////////////
    //
    //    Walk Registry Outing Plan Dialog
    //
    ///////////////////////////////////////////////////////
    private final static String WALK_REGISTRY_NEVER_ONS_IPD = "$isNeverOnsIpd";
    public static class WalkRegistryDialogState {
        public boolean neverOns;
    }

    public static void saveWalkRegistryDialogState(final Context ctx, WalkRegistryDialogState elayouState) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // Shares the $isNeverOnsIpd suffix text with the other dialog states; the
        // DialogAskWalkRegistryOutingPlan prefix keeps this key separate.
        editor.putBoolean("DialogAskWalkRegistryOutingPlan" + WALK_REGISTRY_NEVER_ONS_IPD,  elayouState.neverOns);
        editor.apply();
    }

    public static WalkRegistryDialogState getWalkRegistryDialogState(final Context ctx) {
        WalkRegistryDialogState eLayouState;
        SharedPreferences preferences = getPreferences(ctx);
        eLayouState = new AppPreferences.WalkRegistryDialogState();
        eLayouState.neverOns = preferences.getBoolean("DialogAskWalkRegistryOutingPlan" + WALK_REGISTRY_NEVER_ONS_IPD, false);
        return eLayouState;
    }

    ///////////////////////////////////////////////////////
    //
    //    Search Route Dialog
    //
    ///////////////////////////////////////////////////////
    private final static String SEARCH_ROUTE_NEVER_ONS_IPD = "$isNeverOnsIpd";

    public static class SearchRouteDialogState {
        public boolean neverOns;
    }

    public static void saveSearchRouteDialogState(final Context ctx, SearchRouteDialogState elayouState) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // Same suffix text again, kept apart by the DialogAskSearchRoute prefix.
        editor.putBoolean("DialogAskSearchRoute" + SEARCH_ROUTE_NEVER_ONS_IPD,  elayouState.neverOns);
        editor.apply();
    }

    public static SearchRouteDialogState getSearchRouteDialogState(final Context ctx) {
        SearchRouteDialogState eLayouState;
        SharedPreferences preferences = getPreferences(ctx);
        eLayouState = new AppPreferences.SearchRouteDialogState();
        eLayouState.neverOns = preferences.getBoolean("DialogAskSearchRoute" + SEARCH_ROUTE_NEVER_ONS_IPD, false);
        return eLayouState;
    }

    ///////////////////////////////////////////////////////
    //
    //    MEMORY RESTORE EXECUTION STATE
    //
    ///////////////////////////////////////////////////////

    // 復帰確認の表示有無を保持するキー
    private final static String MEMORY_RESTORE_EXECUTION_STATE_KEY = "MEMORY_RESTORE_EXECUTION_STATE_KEY";
    public static class MemoryRestoreState {
        public boolean enabled;
    }

    public static void saveMemoryRestoreState(final Context ctx, MemoryRestoreState memoryRestoreState) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean(MEMORY_RESTORE_EXECUTION_STATE_KEY,  memoryRestoreState.enabled);
        editor.apply();
    }

    public static MemoryRestoreState getMemoryRestoreState(final Context ctx) {
        MemoryRestoreState memoryRestoreState;
        SharedPreferences preferences = getPreferences(ctx);
        memoryRestoreState = new AppPreferences.MemoryRestoreState();
        // false when never saved.
        memoryRestoreState.enabled = preferences.getBoolean(MEMORY_RESTORE_EXECUTION_STATE_KEY, false);
        return memoryRestoreState;
    }

    ///////////////////////////////////////////////////////
    //
    //    LAST MILE GUIDANCE STATE
    //
    ///////////////////////////////////////////////////////

    // ラストマイルガイダンス表示有無を保持するキー
    private final static String LAST_MILE_GUIDANCE_STATE_KEY = "KEY_LAST_MILE_GUIDANCE_STATE";
    public static class LastMileGuidanceState {
        public boolean enabled;
    }

    public static void saveLastMileGuidanceState(final Context ctx, LastMileGuidanceState lastMileGuidanceState) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean(LAST_MILE_GUIDANCE_STATE_KEY,  lastMileGuidanceState.enabled);
        editor.apply();
    }

    public static LastMileGuidanceState getLastMileGuidanceState(final Context ctx) {
        LastMileGuidanceState lastMileGuidanceState;
        SharedPreferences preferences = getPreferences(ctx);
        lastMileGuidanceState = new AppPreferences.LastMileGuidanceState();
        // false when never saved.
        lastMileGuidanceState.enabled = preferences.getBoolean(LAST_MILE_GUIDANCE_STATE_KEY, false);
        return lastMileGuidanceState;
    }

    ///////////////////////////////////////////////////////
    //
    //    VOICE_GUIDANCE
    //
    ///////////////////////////////////////////////////////
    private final static String VOICE_GIDANCE_ENABLE = "VoiceGidance$isEnable";

    public static class VoiceGuidanceState {
        public boolean enabled;
    }
    public static void saveVoiceGuidanceState(final Context ctx, final VoiceGuidanceState voiceGuidanceState) {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean(VOICE_GIDANCE_ENABLE,  voiceGuidanceState.enabled);
        editor.apply();
    }
    public static VoiceGuidanceState getVoiceGuidanceState(final Context ctx) {
        VoiceGuidanceState voiceGuidanceSt;
        SharedPreferences preferences = getPreferences(ctx);
        voiceGuidanceSt = new AppPreferences.VoiceGuidanceState();
        // Defaults to true, so voice guidance is on until false is saved.
        voiceGuidanceSt.enabled = preferences.getBoolean(VOICE_GIDANCE_ENABLE, true);
        return voiceGuidanceSt;
    }

    ///////////////////////////////////////////////////////
    //
    //    ANDROID_AUTO_VOICE_GUIDANCE
    //
    ///////////////////////////////////////////////////////
    private final static String ANDROID_AUTO_VOICE_GIDANCE_ENABLE = "AndroidAutoVoiceGuidanceState$isEnable";
    public static void saveAndroidAutoVoiceGuidanceState(
            final Context ctx,
            final VoiceGuidanceState androidAutoVoiceGuidanceState)
    {
        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // Has its own key, separate from the phone-side voice guidance, although it reuses
        // VoiceGuidanceState as its holder, so the two settings change independently.
        editor.putBoolean(ANDROID_AUTO_VOICE_GIDANCE_ENABLE,  androidAutoVoiceGuidanceState.enabled);
        editor.apply();
    }
    public static VoiceGuidanceState getAndroidAutoVoiceGuidanceState(final Context ctx) {
        VoiceGuidanceState androidAutoVoiceGuidanceState;
        SharedPreferences preferences = getPreferences(ctx);
        androidAutoVoiceGuidanceState = new AppPreferences.VoiceGuidanceState();
        // Also defaults to true when never saved.
        androidAutoVoiceGuidanceState.enabled = preferences.getBoolean(ANDROID_AUTO_VOICE_GIDANCE_ENABLE, true);
        return androidAutoVoiceGuidanceState;
    }

    ///////////////////////////////////////////////////////
    //
    //    RESUME ROUTE
    //
    ///////////////////////////////////////////////////////
    // 経路保持用のキー値
    private final static String GUIDING_RESUME_ROUTE_DATA_KEY = "GuidingResumeRouteData";

    /**
     * 経路をPreferenceに保存する
     *
     * @param ctx コンテキスト
     * @param dataForResumeRoute 経路(シリアライズしたもの)
     */
    public static void saveResumeRouteData(Context ctx, byte[] dataForResumeRoute) {
        // A null context, or data that is null or empty, is rejected with an error log, so invalid
        // input never overwrites a route that is already saved.
        if ((ctx == null) || (dataForResumeRoute == null) || (dataForResumeRoute.length <= 0)) {
            HmiLog.logError(LOG_TAG, "invalid params at saveDataForResumeRoute" + " ctx:" + ctx + " dataForResumeRoute:"
                    + ((dataForResumeRoute == null) ? "null" : dataForResumeRoute.length));
            return;
        }

        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // Base64 turns the serialized route bytes into text because SharedPreferences cannot store
        // byte arrays. DEFAULT may insert line breaks, which decoding with DEFAULT accepts.
        editor.putString(GUIDING_RESUME_ROUTE_DATA_KEY, Base64.encodeToString(dataForResumeRoute, Base64.DEFAULT));
        editor.apply();
    }

    /**
     * 経路をPreferenceから読み出す
     *
     * @param ctx コンテキスト
     */
    public static byte[] loadResumeRouteData(Context ctx) {
        byte[] dataForResumeRoute = null;

        if (ctx != null) {
            SharedPreferences preferences = getPreferences(ctx);
            String wk = preferences.getString(GUIDING_RESUME_ROUTE_DATA_KEY, "");
            // Decodes whatever text is stored. A malformed string makes Base64.decode throw
            // IllegalArgumentException. The result is null only when ctx is null.
            dataForResumeRoute = Base64.decode(wk, Base64.DEFAULT);
            HmiLog.logDebug(LOG_TAG, "decoded size:" + dataForResumeRoute.length + " at loadDataForResumeRoute");
        } else {
            HmiLog.logError(LOG_TAG, "ctx is null at loadDataForResumeRoute");
        }

        return dataForResumeRoute;
    }

    /**
     * 経路をPreferenceに初回の値にする
     */
    public static void resetResumeRouteData(Context ctx) {
        if (ctx != null) {
            // Delegates to clearResumeRouteData, which removes the key.
            clearResumeRouteData(ctx);
        }
    }

    /**
     * 経路をPreferenceから削除する
     *
     * @param ctx コンテキスト
     */
    public static void clearResumeRouteData(Context ctx) {
        if (ctx != null) {
            SharedPreferences preferences = getPreferences(ctx);

            // Removes the key instead of storing a blank value, so contains() reports false
            // afterwards.
            if (preferences.contains(GUIDING_RESUME_ROUTE_DATA_KEY)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove(GUIDING_RESUME_ROUTE_DATA_KEY);
                editor.apply();
            } else {
                HmiLog.logDebug(LOG_TAG, "GUIDING_RESUME_ROUTE_DATA is not saved");
            }
        } else {
            HmiLog.logError(LOG_TAG, "ctx is null at clearDataForResumeRoute");
        }
    }

    ///////////////////////////////////////////////////////
    //
    //    GUIDANCE DEVICE TYPE
    //
    ///////////////////////////////////////////////////////
    // 経路探索端末を区別しているキー
    private final static String GUIDANCE_STARTED_DEVICE_TYPE = "GuidanceStartedDeviceType";

    /**
     * 経路探索開始の表示元を保存する
     *
     * @param ctx コンテキスト
     * @param deviceType 経路探索開始の表示元別のType
     */
    public static void saveGuidanceDeviceType(Context ctx, GuidanceDeviceType deviceType) {
        if (ctx != null) {
            SharedPreferences.Editor editor = getPreferences(ctx).edit();
            // Stored as the enum ordinal: NONE is 0, SMART_PHONE 1, SDL 2 and ANDROID_AUTO 3.
            // Reordering or inserting GuidanceDeviceType constants changes what stored numbers
            // mean. A null deviceType throws NullPointerException.
            editor.putInt(GUIDANCE_STARTED_DEVICE_TYPE, deviceType.ordinal());
            editor.apply();
        } else {
            HmiLog.logError(LOG_TAG, "ctx is null at saveDataGuidanceDeviceType");
        }
    }

    /**
     * 経路探索開始の表示元をNONEに戻す
     *
     * @param ctx コンテキスト
     */
    public static void clearGuidanceDeviceType(Context ctx) {
        if (ctx != null) {
            SharedPreferences preferences = getPreferences(ctx);

            // Only overwrites an existing entry with NONE's ordinal. When the key was never
            // written it stays absent and is not created.
            if (preferences.contains(GUIDANCE_STARTED_DEVICE_TYPE)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(GUIDANCE_STARTED_DEVICE_TYPE, GuidanceDeviceType.NONE.ordinal());
                editor.apply();
            } else {
                HmiLog.logDebug(LOG_TAG, "GUIDANCE_STARTED_DEVICE_TYPE is not saved");
            }
        } else {
            HmiLog.logError(LOG_TAG, "ctx is null at clearDataGuidanceDeviceType");
        }
    }

    ///////////////////////////////////////////////////////
    //
    //    CAMERA HEADING MODE
    //
    ///////////////////////////////////////////////////////
    // カメラ方向モード保持用のキー値
    private final static String KEY_GUIDANCE_CAMERA_HEADING_MODE_TYPE = "KEY_GUIDANCE_CAMERA_HEADING_MODE_TYPE";
    private final static String KEY_NON_GUIDANCE_CAMERA_HEADING_MODE_TYPE = "KEY_NON_GUIDANCE_CAMERA_HEADING_MODE_TYPE";

    /**
     * CameraHeadingModeType保存
     */
    public static void saveCameraHeadingMode(Context context, CameraHeadingModeType modeType, boolean isRouteGuidance) {
        // Guidance and non-guidance modes are kept under separate keys, so changing guidance state
        // brings back the mode last saved for that state.
        String keyCameraHeadingModeType = isRouteGuidance ? KEY_GUIDANCE_CAMERA_HEADING_MODE_TYPE : KEY_NON_GUIDANCE_CAMERA_HEADING_MODE_TYPE;
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(keyCameraHeadingModeType, modeType.name());
        editor.apply();
    }

    /**
     * CameraHeadingModeType読み出し
     */
    public static CameraHeadingModeType loadCameraHeadingMode(final Context context, final boolean isRouteGuidance) {
        String keyCameraHeadingModeType = isRouteGuidance ? KEY_GUIDANCE_CAMERA_HEADING_MODE_TYPE : KEY_NON_GUIDANCE_CAMERA_HEADING_MODE_TYPE;
        CameraHeadingModeType modeType = CameraHeadingModeType.NORTH_UP;
        // Defaults to NORTH_UP when nothing is saved. valueOf throws IllegalArgumentException for
        // a stored name that matches no constant.
        return CameraHeadingModeType.valueOf(getPreferences(context).getString(keyCameraHeadingModeType,  modeType.name()));
    }

    ///////////////////////////////////////////////////////
    //
    //    ICON DIRECTORY
    //
    ///////////////////////////////////////////////////////
    /**
     * アイコン種別
     */
    public enum IconType {
        NO_GUIDANCE("CurrentIconNoGuidance"),
        GUIDANCE("CurrentIconGuidance"),
        CAR("CurrentIconCar");

        /**
         * Key prefix: a directory key is the label plus #IconDirectory, for example
         * CurrentIconCar#IconDirectory. CAR's label also begins the car rotation key.
         */
        private final String label;

        IconType(String label) {
            this.label = label;
        }
    }

    private final static String CURRENT_ICON_TYPE = "#IconDirectory";
    public static void saveIconDirectory(final Context context, final IconType iconType, final String directory) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(iconType.label + CURRENT_ICON_TYPE, directory);
        editor.apply();
    }
    public static String getIconDirectory(final Context context, final IconType iconType) {
        // null when no directory has been saved for this icon type.
        return getPreferences(context).getString(iconType.label + CURRENT_ICON_TYPE, null);
    }
    public static void clearIconDirectory(final Context context, final IconType iconType) {
        // Removes the key, so getIconDirectory returns null again.
        getPreferences(context).edit().remove(iconType.label + CURRENT_ICON_TYPE).apply();
    }

    ///////////////////////////////////////////////////////
    //
    //    ICON ROTATION
    //
    ///////////////////////////////////////////////////////
    private final static String CURRENT_APP_ICON = "CurrentAppIcon";
    private final static String CURRENT_APP_ICON_ROTATION = "#IconRotation";  // true : アイコン回転有効  , false : アイコン回転無効
    // アプリケーションで使われているアイコンの回転設定を保存する
    public static void saveCurrentAppIconRotation(final Context ctx, final boolean rotation) {

        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // Key CurrentAppIcon#IconRotation. Reading it gives true when nothing has been saved.
        editor.putBoolean(CURRENT_APP_ICON + CURRENT_APP_ICON_ROTATION, rotation);
        editor.apply();
    }

    // アプリケーションで使われているアイコンの回転設定を返す
    public static boolean getCurrentAppIconRotation(final Context ctx) {
        return getPreferences(ctx).getBoolean(CURRENT_APP_ICON + CURRENT_APP_ICON_ROTATION, true);
    }

    // 車アイコン用
    public static void saveCarIconRotation(final Context ctx, final boolean rotation) {

        SharedPreferences.Editor editor = getPreferences(ctx).edit();
        // Reuses CAR's label with the rotation suffix, giving CurrentIconCar#IconRotation. This
        // differs from the car directory key, CurrentIconCar#IconDirectory.
        editor.putBoolean(IconType.CAR.label + CURRENT_APP_ICON_ROTATION, rotation);
        editor.apply();
    }

    public static boolean getCarIconRotation(final Context ctx) {
        return getPreferences(ctx).getBoolean(IconType.CAR.label + CURRENT_APP_ICON_ROTATION, true);
    }

    ///////////////////////////////////////////////////////
    //
    //    GUIDANCE TYPE
    //
    ///////////////////////////////////////////////////////
    /**
     * 経路探索開始の操作元端末の種別
     */
    public enum GuidanceDeviceType {

        // 経路探索なし
        NONE,

        // スマートフォンによる操作
        SMART_PHONE,

        // SDLによる操作
        SDL,

        // AndroidAutoによる操作
        ANDROID_AUTO
    }

    ///////////////////////////////////////////////////////
    //
    //    USE POI ID
    //
    ///////////////////////////////////////////////////////
    private final static String USE_POI_ID_KEY = "USE_POI_ID_KEY";
    public static boolean getUsePoiIdFlag(final Context context) {
        // true unless false has been stored under this key.
        return getPreferences(context).getBoolean(USE_POI_ID_KEY, true);
    }

    ///////////////////////////////////////////////////////
    //
    //    TRAFFIC INFO FILTER
    //
    ///////////////////////////////////////////////////////
    // 交通情報フィルタ設定
    private final static String KEY_FOR_TRAFFIC_INFO_FILTER_SETTING = "KEY_FOR_TRAFFIC_INFO_FILTER_SETTING";

    /**
     * Three outcomes: a null context gives 15, with all four bits set; traffic display turned off
     * in NaviSettings gives 0, whatever is stored; otherwise the result is the stored flag, or 15
     * when none is stored.
     */
    public static int loadTrafficInfoFilterFlag(final Context context) {
        int flag;
        if (context != null) {
            AppPreferences.NaviSettings naviSetting = getNaviSettings(context);
            if (naviSetting.trafficJam) {
                flag = getPreferences(context).getInt(KEY_FOR_TRAFFIC_INFO_FILTER_SETTING, 15);
            } else {
                HmiLog.logDebug(LOG_TAG, "enableTrafiicJam is false at loadTrafficInfoFilterFlag");
                flag = 0;
            }
        } else {
            flag = 15;
            HmiLog.logError(LOG_TAG, "context is null at loadTrafficInfoFilterFlag");
        }

        return flag;
    }

    /**
     * Maps the choice onto the four-bit flag. ALL_ON is 15 (binary 1111), EMPTY_ROAD_ONLY_OFF is
     * 11 (binary 1011, with only 0x004 cleared), and ALL_OFF is 0. A null filterSetting throws
     * NullPointerException at the switch.
     */
    private static int toFilterValue(final TrafficInfoFilterSetting filterSetting) {
        switch (filterSetting) {
            case ALL_ON:
                return 15;
            case EMPTY_ROAD_ONLY_OFF:
                return 11;
            case ALL_OFF:
            default:
                return 0;
        }
    }

    public static void saveTrafficInfoFilterSetting(final Context context, final TrafficInfoFilterSetting filterSetting) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // The flag is written first. Then trafficJam in the cached NaviSettings is set to false
        // only for ALL_OFF, and the settings are saved, so both stores agree after the call.
        editor.putInt(KEY_FOR_TRAFFIC_INFO_FILTER_SETTING, toFilterValue(filterSetting));
        editor.apply();
        NaviSettings naviSettings = getNaviSettings(context);
        naviSettings.trafficJam = filterSetting != TrafficInfoFilterSetting.ALL_OFF;
        saveNaviSettings(context, naviSettings);
    }

    public enum TrafficInfoFilterSetting {
        ALL_ON,
        ALL_OFF,
        EMPTY_ROAD_ONLY_OFF
    }

    public static TrafficInfoFilterSetting loadTrafficInfoFilterSetting(final Context context) {
        TrafficInfoFilterSetting filterSetting = TrafficInfoFilterSetting.ALL_OFF;
        NaviSettings naviSettings = getNaviSettings(context);
        // When traffic display is off, the result is ALL_OFF and the flag is not read.
        if (naviSettings.trafficJam) {
            int flag = loadTrafficInfoFilterFlag(context);
            // Only the low four bits count, so both 15 and 31 give ALL_ON. Example: 11 = 0x001 +
            // 0x002 + 0x008 passes the second test and gives EMPTY_ROAD_ONLY_OFF. Any other
            // combination, such as 7, falls through to ALL_OFF.
            if ((flag & 0x00f) == 0x00f) {
                // 全てONの場合
                filterSetting = TrafficInfoFilterSetting.ALL_ON;
                HmiLog.logDebug(LOG_TAG, "ALL_ON at loadTrafficInfoFilterSetting");
            } else if ((flag & 0x001) == 0x001 && (flag & 0x002) == 0x002 && (flag & 0x004) != 0x004 && (flag & 0x008) == 0x008) {
                // 0x004 のみOFFの場合
                filterSetting = TrafficInfoFilterSetting.EMPTY_ROAD_ONLY_OFF;
                HmiLog.logDebug(LOG_TAG, "EMPTY_ROAD_ONLY_OFF at loadTrafficInfoFilterSetting");
            } else {
                HmiLog.logDebug(LOG_TAG, "ALL_OFF at loadTrafficInfoFilterSetting");
            }
        } else {
            HmiLog.logDebug(LOG_TAG, "enableTrafficJam is false at loadTrafficInfoFilterSetting");
        }
        return filterSetting;
    }

    ///////////////////////////////////////////////////////
    //
    //    ANDROID AUTO TRAFFIC INFO FILTER
    //
    ///////////////////////////////////////////////////////
    private final static String ANDROID_AUTO_TRAFFIC_INFO_FILTER_SETTING = "ANDROID_AUTO_TRAFFIC_INFO_FILTER_SETTING";

    // 変換なしで保存されたデータを読み込む
    public static int loadAndroidAutoTrafficInfoFilterFlag(final Context context) {
        SharedPreferences preferences = getPreferences(context);
        int filterFlag;
        // Returned as stored, without mapping to the enum. Without the key, the older boolean
        // ANDROID_AUTO_ENABLE_TRAFFIC_JAM (default true) becomes 15 or 0. Unlike the phone-side
        // flag, NaviSettings.trafficJam is not consulted here.
        if (preferences.contains(ANDROID_AUTO_TRAFFIC_INFO_FILTER_SETTING)) {
            filterFlag = preferences.getInt(ANDROID_AUTO_TRAFFIC_INFO_FILTER_SETTING, 15);
        } else {
            boolean enable = preferences.getBoolean("ANDROID_AUTO_ENABLE_TRAFFIC_JAM", true);
            if (enable) {
                filterFlag = 15;
                HmiLog.logDebug(LOG_TAG, "ALL_ON at loadAndroidAutoTrafficInfoFilterFlag");
            } else {
                filterFlag = 0;
                HmiLog.logDebug(LOG_TAG, "ALL_OFF at loadAndroidAutoTrafficInfoFilterFlag");
            }
        }

        return filterFlag;
    }

    public static void saveAndroidAutoTrafficInfoFilterSetting(final Context context, final TrafficInfoFilterSetting filterSetting) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Writes only the flag and leaves the older boolean key as it is. Once the flag exists,
        // both Android Auto loaders use it instead of the boolean.
        editor.putInt(ANDROID_AUTO_TRAFFIC_INFO_FILTER_SETTING, toFilterValue(filterSetting));
        editor.apply();
    }

    public static TrafficInfoFilterSetting loadAndroidAutoTrafficInfoFilterSetting(final Context context) {
        TrafficInfoFilterSetting filterSetting = TrafficInfoFilterSetting.ALL_OFF;
        SharedPreferences preferences = getPreferences(context);
        // Decodes the flag with the same bit tests as loadTrafficInfoFilterSetting. When no flag
        // is stored, the older boolean maps true to ALL_ON and false to ALL_OFF, so
        // EMPTY_ROAD_ONLY_OFF can come only from a stored flag.
        if (preferences.contains(ANDROID_AUTO_TRAFFIC_INFO_FILTER_SETTING)) {
            int flag = preferences.getInt(ANDROID_AUTO_TRAFFIC_INFO_FILTER_SETTING, 15);
            if ((flag & 0x00f) == 0x00f) {
                // 全てONの場合
                filterSetting = TrafficInfoFilterSetting.ALL_ON;
                HmiLog.logDebug(LOG_TAG, "ALL_ON at loadAndroidAutoTrafficInfoFilterSetting");
            } else if ((flag & 0x001) == 0x001 && (flag & 0x002) == 0x002 && (flag & 0x004) != 0x004 && (flag & 0x008) == 0x008) {
                // 0x004 のみOFFの場合
                filterSetting = TrafficInfoFilterSetting.EMPTY_ROAD_ONLY_OFF;
                HmiLog.logDebug(LOG_TAG, "EMPTY_ROAD_ONLY_OFF at loadAndroidAutoTrafficInfoFilterSetting");
            } else {
                HmiLog.logDebug(LOG_TAG, "ALL_OFF at loadAndroidAutoTrafficInfoFilterSetting");
            }
        } else {
            boolean enable = preferences.getBoolean("ANDROID_AUTO_ENABLE_TRAFFIC_JAM", true);
            if (enable) {
                filterSetting = TrafficInfoFilterSetting.ALL_ON;
                HmiLog.logDebug(LOG_TAG, "ALL_ON at loadAndroidAutoTrafficInfoFilterSetting");
            } else {
                HmiLog.logDebug(LOG_TAG, "ALL_OFF at loadAndroidAutoTrafficInfoFilterSetting");
            }
        }

        return filterSetting;
    }

    ///////////////////////////////////////////////////////
    //
    //    LOGIN STATUS
    //
    ///////////////////////////////////////////////////////
    public abstract static class LoginStatus {
        /**
         * In-memory copy of the status. It is null until the first load or save in this process.
         */
        private static Integer loginStatus;
        /**
         * Guards loginStatus in both saveLoginStatus and loadLoginStatus.
         */
        public static final Object LOCK = new Object();
    }

    public static void saveLoginStatus(Context ctx, int status) {
        synchronized (LoginStatus.LOCK) {
            // The cache is updated even when ctx is null; only the file write is skipped in that
            // case.
            LoginStatus.loginStatus = status;
            if (ctx != null) {
                SharedPreferences.Editor editor = getPreferences(ctx).edit();
                editor.putInt("LoginStatus", status);
                editor.apply();
            }
        }
    }

    public static int loadLoginStatus(Context ctx) {
        synchronized (AppPreferences.LoginStatus.LOCK) {
            // The file is read only while the cache is null. With a null context the cache becomes
            // 0 and stays 0 on later calls until saveLoginStatus sets it. An absent key also gives
            // 0.
            if (LoginStatus.loginStatus == null) {
                LoginStatus.loginStatus = 0;
                if (ctx != null) {
                    SharedPreferences preferences = getPreferences(ctx);
                    if (preferences.contains("LoginStatus")) {
                        LoginStatus.loginStatus = preferences.getInt("LoginStatus", 0);
                    }
                }

            }
        }

        return LoginStatus.loginStatus;
    }

    ///////////////////////////////////////////////////////
    //
    //    ANDROID AUTO DISPLAY MODE
    //
    ///////////////////////////////////////////////////////

    private final static String ANDROID_AUTO_GUIDANCE_DISPLAY_MODE_KEY = "ANDROID_AUTO_GUIDANCE_DISPLAY_MODE_KEY";
    private final static String ANDROID_AUTO_NON_GUIDANCE_DISPLAY_MODE_KEY = "ANDROID_AUTO_NON_GUIDANCE_DISPLAY_MODE_KEY";

    /**
     * MapDisplayMode保存
     *
     * @param context
     * @param mapdisplayMode
     */
    public static void saveAndroidAutoDisplayMode(final Context context, final MapDisplayMode mapdisplayMode, final boolean isRouteGuidance) {
        // Stored by constant name, under a key chosen by guidance state.
        String key = isRouteGuidance ? ANDROID_AUTO_GUIDANCE_DISPLAY_MODE_KEY : ANDROID_AUTO_NON_GUIDANCE_DISPLAY_MODE_KEY;
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, mapdisplayMode.name());
        editor.apply();
    }

    /**
     * MapDisplayMode読み出し
     * @param context
     * @param  isRouteGuidance
     */
    public static MapDisplayMode loadAndroidAutoDisplayMode(final Context context, final boolean isRouteGuidance) {
        SharedPreferences preferences = getPreferences(context);
        String key = isRouteGuidance ? ANDROID_AUTO_GUIDANCE_DISPLAY_MODE_KEY : ANDROID_AUTO_NON_GUIDANCE_DISPLAY_MODE_KEY;
        MapDisplayMode mapDisplayMode = MapDisplayMode.TYPE_2DNU;
        String mapDisplayModeName = preferences.getString(key, mapDisplayMode.name());
        // Names are compared one by one instead of going through valueOf, so an unknown or missing
        // name yields TYPE_2DNU rather than an exception.
        if (MapDisplayMode.TYPE_2DHU.name().equals(mapDisplayModeName)) {
            mapDisplayMode = MapDisplayMode.TYPE_2DHU;
        } else if (MapDisplayMode.TYPE_3DNU.name().equals(mapDisplayModeName)) {
            mapDisplayMode = MapDisplayMode.TYPE_3DNU;
        } else if (MapDisplayMode.TYPE_3DHU.name().equals(mapDisplayModeName)) {
            mapDisplayMode = MapDisplayMode.TYPE_3DHU;
        }
        return mapDisplayMode;
    }

    ///////////////////////////////////////////////////////
    //
    //    ANDROID AUTO MAP SETTINGS
    //
    ///////////////////////////////////////////////////////

    /**
     * [AA]3D建物表示設定の保存
     *
     * @param context
     * @param visible true:ON,false:OFF
     * @param isRouteGuidance true:経路案内中,false:非案内中
     */
    public static void saveAndroidAutoBuildingVisibility(final Context context, final boolean visible, final boolean isRouteGuidance) {
        SharedPreferences preferences = getPreferences(context);
        // Guidance and non-guidance states use separate keys, so each remembers its own building
        // visibility.
        String key = isRouteGuidance ? "ANDROID_AUTO_GUIDANCE_ENABLE_3D_BUILDINGS_MAP_VISIBILITY_SETTING" :
                "ANDROID_AUTO_NON_GUIDANCE_ENABLE_3D_BUILDINGS_MAP_VISIBILITY_SETTING";
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, visible);
        editor.apply();
    }

    /**
     * [AA]3D建物表示設定の読み込み
     *
     * @param context
     * @return true:ON,false:OFF
     */
    public static boolean getAndroidAutoBuildingVisibility(final Context context, final boolean isRouteGuidance) {
        SharedPreferences preferences = getPreferences(context);
        String key = isRouteGuidance ? "ANDROID_AUTO_GUIDANCE_ENABLE_3D_BUILDINGS_MAP_VISIBILITY_SETTING" :
                "ANDROID_AUTO_NON_GUIDANCE_ENABLE_3D_BUILDINGS_MAP_VISIBILITY_SETTING";
        // false, meaning buildings hidden, when nothing has been saved for this guidance state.
        return preferences.getBoolean(key, false);
    }

    ///////////////////////////////////////////////////////
    //
    //    ROUTE SEARCH SETTING
    //
    ///////////////////////////////////////////////////////

    // == 探索モード・時刻関連 ==============================================
    private static final String ROUTE_SEARCH_SETTING_SEARCH_MODE = "RouteSearchSetting$searchMode";
    private static final String ROUTE_SEARCH_SETTING_TIME_SETTING_KIND = "RouteSearchSetting$timeSetting$timeKind";
    private static final String ROUTE_SEARCH_SETTING_TIME_SETTING_DATE_TIME = "RouteSearchSetting$timeSetting$dateTimeInUTC";

    // == カーオプション関連 ==============================================
    private static final String ROUTE_SEARCH_SETTING_AVOID_HIGHWAY = "RouteSearchSetting$carOption$avoidHighway";
    private static final String ROUTE_SEARCH_SETTING_AVOID_TOLL_ROAD = "RouteSearchSetting$carOption$avoidTollRoad";
    private static final String ROUTE_SEARCH_SETTING_AVOID_SMART_IC = "RouteSearchSetting$carOption$avoidSmartIC";
    private static final String ROUTE_SEARCH_SETTING_USE_SEASONAL_REGULATION = "RouteSearchSetting$carOption$useSeasonalRegulation";
    private static final String ROUTE_SEARCH_SETTING_AVOID_FERRY = "RouteSearchSetting$carOption$avoidFerry";
    private static final String ROUTE_SEARCH_SETTING_AVOID_ALLEY_FACTOR = "RouteSearchSetting$carOption$avoidAlleyFactor";
    private static final String ROUTE_SEARCH_SETTING_HIGHWAY_TOLL_CALCLATION_MODE = "RouteSearchSetting$carOption$highwayTollsCalculationMode";

    // == 交通手段関連 ==============================================
    private static final String ROUTE_SEARCH_SETTING_CAR = "RouteSearchSetting$transportMeans$car";
    private static final String ROUTE_SEARCH_SETTING_WALKING = "RouteSearchSetting$transportMeans$walking";
    private static final String ROUTE_SEARCH_SETTING_TRAIN = "RouteSearchSetting$transportMeans$train";
    private static final String ROUTE_SEARCH_SETTING_BICYCLE = "RouteSearchSetting$transportMeans$bicycle";
    private static final String ROUTE_SEARCH_SETTING_BUS = "RouteSearchSetting$transportMeans$bus";
    private static final String ROUTE_SEARCH_SETTING_AIRPLANE = "RouteSearchSetting$transportMeans$airplane";
    private static final String ROUTE_SEARCH_SETTING_FERRY = "RouteSearchSetting$transportMeans$ferry";

    // == コストモデル順序 ==============================================
    private static final String KEY_COST_MODEL_ORDER = "CostModelOrder";

    public static void saveRouteSearchSetting(final Context ctx,
                                              final RouteSearchSettings2 rsSettings,
                                              String[] costModelOrder)
    {
        // Two independent batches. The settings are written only when both ctx and rsSettings are
        // non-null. The cost model order is written whenever ctx is non-null and the array has
        // entries, even if rsSettings was null.
        if (ctx != null && rsSettings != null) {
            SharedPreferences.Editor editor = getPreferences(ctx).edit();

            editor.putInt(ROUTE_SEARCH_SETTING_SEARCH_MODE, rsSettings.searchType);
            editor.putInt(ROUTE_SEARCH_SETTING_TIME_SETTING_KIND, rsSettings.time.timeType);

            String timeStr = "";
            // The time is formatted to the minute in the device's default time zone, so 09:30:45
            // is stored as 09:30. A null time stores a text that loadRouteSearchSetting skips,
            // which leaves the caller's time unchanged on load.
            if (rsSettings.time.utcDateTime != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm");
                timeStr = format.format(rsSettings.time.utcDateTime.getTime());
                HmiLog.logDebug(LOG_TAG, "saveRouteSearchSetting timeStr:" + timeStr);
            }
            editor.putString(ROUTE_SEARCH_SETTING_TIME_SETTING_DATE_TIME, timeStr);

            editor.putBoolean(ROUTE_SEARCH_SETTING_AVOID_HIGHWAY, rsSettings.carOptions.avoidHighway);
            editor.putBoolean(ROUTE_SEARCH_SETTING_AVOID_TOLL_ROAD, rsSettings.carOptions.avoidTolls);
            editor.putBoolean(ROUTE_SEARCH_SETTING_AVOID_SMART_IC, rsSettings.carOptions.avoidSmartIc);
            editor.putBoolean(ROUTE_SEARCH_SETTING_USE_SEASONAL_REGULATION, rsSettings.carOptions.avoidSeasonalRegulation);
            editor.putBoolean(ROUTE_SEARCH_SETTING_AVOID_FERRY, rsSettings.carOptions.avoidFerry);
            editor.putBoolean(ROUTE_SEARCH_SETTING_AVOID_ALLEY_FACTOR, rsSettings.carOptions.alleyFactorThree);
            // Stored by enum name; loadRouteSearchSetting accepts only ETC or CASH and otherwise
            // keeps the caller's value.
            editor.putString(ROUTE_SEARCH_SETTING_HIGHWAY_TOLL_CALCLATION_MODE, rsSettings.carOptions.tollsCalculationMode.name());

            // sectionFlags fields are written under the transportMeans keys.
            // loadRouteSearchSetting reads them back with the same pairing, so any change must be
            // made on both sides.
            editor.putBoolean(ROUTE_SEARCH_SETTING_CAR, rsSettings.sectionFlags.useTollRoads);
            editor.putBoolean(ROUTE_SEARCH_SETTING_WALKING, rsSettings.sectionFlags.useHighway);
            editor.putBoolean(ROUTE_SEARCH_SETTING_TRAIN, rsSettings.sectionFlags.useSmartIC);
            editor.putBoolean(ROUTE_SEARCH_SETTING_BICYCLE, rsSettings.sectionFlags.avoidSeasonalRegulation);
            editor.putBoolean(ROUTE_SEARCH_SETTING_BUS, rsSettings.sectionFlags.useFerry);
            editor.putBoolean(ROUTE_SEARCH_SETTING_AIRPLANE, rsSettings.sectionFlags.alleyFactorThree);
            editor.putBoolean(ROUTE_SEARCH_SETTING_FERRY, rsSettings.sectionFlags.avoidHighwayTolls);

            editor.apply();
        } else {
            HmiLog.logError(LOG_TAG, "param is invalid at saveRouteSearchSetting");
        }
        if (ctx != null && costModelOrder != null && costModelOrder.length > 0) {
            SharedPreferences.Editor editor = getPreferences(ctx).edit();
            // Stored as a size key plus one key per index; three entries give CostModelOrder_size
            // 3 and CostModelOrder_0 to CostModelOrder_2. Entries beyond a later, smaller size
            // stay in the file but are not read.
            editor.putInt(KEY_COST_MODEL_ORDER + "_size", costModelOrder.length);
            for (int i = 0; i < costModelOrder.length; i++) {
                editor.putString(KEY_COST_MODEL_ORDER + "_" + i, costModelOrder[i]);
            }
            editor.apply();
        }

    }

    public static void loadRouteSearchSetting(final Context ctx, final RouteSearchSettings2 rsSettings) {
        if (ctx != null && rsSettings != null) {
            SharedPreferences preferences = getPreferences(ctx);
            // Every read uses the caller's current field as its default, so missing keys leave
            // rsSettings as it was. The object is filled in place, not returned.
            rsSettings.searchType = preferences.getInt(ROUTE_SEARCH_SETTING_SEARCH_MODE, rsSettings.searchType);
            rsSettings.time.timeType = preferences.getInt(ROUTE_SEARCH_SETTING_TIME_SETTING_KIND, rsSettings.time.timeType);
            String timeStr = preferences.getString(ROUTE_SEARCH_SETTING_TIME_SETTING_DATE_TIME, "");
            if (!timeStr.isEmpty()) {
                String pattern = "yyyyMMdd HH:mm";
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                try {
                    // Parsed in the same default time zone that saving used, so the instant comes
                    // back intact while that zone is unchanged, and it is then wrapped in a UTC
                    // Calendar. A parse failure prints the stack trace and keeps the caller's
                    // previous time.
                    Date date = format.parse(timeStr);
                    Calendar utcDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    utcDate.setTime(date);
                    rsSettings.time.utcDateTime = utcDate;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            rsSettings.carOptions.avoidHighway = preferences.getBoolean(ROUTE_SEARCH_SETTING_AVOID_HIGHWAY, rsSettings.carOptions.avoidHighway);
            rsSettings.carOptions.avoidTolls = preferences.getBoolean(ROUTE_SEARCH_SETTING_AVOID_TOLL_ROAD, rsSettings.carOptions.avoidTolls);
            rsSettings.carOptions.avoidSmartIc = preferences.getBoolean(ROUTE_SEARCH_SETTING_AVOID_SMART_IC, rsSettings.carOptions.avoidSmartIc);
            rsSettings.carOptions.avoidSeasonalRegulation = preferences.getBoolean(ROUTE_SEARCH_SETTING_USE_SEASONAL_REGULATION, rsSettings.carOptions.avoidSeasonalRegulation);
            rsSettings.carOptions.avoidFerry = preferences.getBoolean(ROUTE_SEARCH_SETTING_AVOID_FERRY, rsSettings.carOptions.avoidFerry);
            rsSettings.carOptions.alleyFactorThree = preferences.getBoolean(ROUTE_SEARCH_SETTING_AVOID_ALLEY_FACTOR, rsSettings.carOptions.alleyFactorThree);
            //migration
            if (!preferences.contains(ROUTE_SEARCH_SETTING_HIGHWAY_TOLL_CALCLATION_MODE)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(ROUTE_SEARCH_SETTING_HIGHWAY_TOLL_CALCLATION_MODE,
                                 (rsSettings.carOptions.avoidSmartIc
                                          ? HighwayTollsCalculationMode.CASH
                                          : HighwayTollsCalculationMode.ETC).name());
                editor.apply();
            }
            // apply has already updated the in-memory preferences, so this read sees the value
            // migrated just above. A stored name that is neither ETC nor CASH leaves
            // tollsCalculationMode unchanged.
            String highwayTollCalulationMode = preferences.getString(ROUTE_SEARCH_SETTING_HIGHWAY_TOLL_CALCLATION_MODE,
                                                                     rsSettings.carOptions.tollsCalculationMode.name());
            if (HighwayTollsCalculationMode.ETC.name().equals(highwayTollCalulationMode)) {
                rsSettings.carOptions.tollsCalculationMode = HighwayTollsCalculationMode.ETC;
            } else if (HighwayTollsCalculationMode.CASH.name().equals(highwayTollCalulationMode)) {
                rsSettings.carOptions.tollsCalculationMode = HighwayTollsCalculationMode.CASH;
            }

            rsSettings.sectionFlags.useTollRoads = preferences.getBoolean(ROUTE_SEARCH_SETTING_CAR, rsSettings.sectionFlags.useTollRoads);
            rsSettings.sectionFlags.useHighway = preferences.getBoolean(ROUTE_SEARCH_SETTING_WALKING, rsSettings.sectionFlags.useHighway);
            rsSettings.sectionFlags.useSmartIC = preferences.getBoolean(ROUTE_SEARCH_SETTING_TRAIN, rsSettings.sectionFlags.useSmartIC);
            rsSettings.sectionFlags.avoidSeasonalRegulation = preferences.getBoolean(ROUTE_SEARCH_SETTING_BICYCLE, rsSettings.sectionFlags.avoidSeasonalRegulation);
            rsSettings.sectionFlags.useFerry = preferences.getBoolean(ROUTE_SEARCH_SETTING_BUS, rsSettings.sectionFlags.useFerry);
            rsSettings.sectionFlags.alleyFactorThree = preferences.getBoolean(ROUTE_SEARCH_SETTING_AIRPLANE, rsSettings.sectionFlags.alleyFactorThree);
            rsSettings.sectionFlags.avoidHighwayTolls = preferences.getBoolean(ROUTE_SEARCH_SETTING_FERRY, rsSettings.sectionFlags.avoidHighwayTolls);

            // The order goes to the static RouteSearchSettings2.setSortOrder, not into rsSettings.
            // A missing entry becomes null in the array, and a size of 0 leaves the current order
            // in place.
            int size = preferences.getInt(KEY_COST_MODEL_ORDER + "_size", 0);
            if (size > 0) {
                String[] order = new String[size];
                for (int i = 0; i < size; i++) {
                    order[i] = preferences.getString(KEY_COST_MODEL_ORDER + "_" + i, null);
                }
                RouteSearchSettings2.setSortOrder(order);
            }
        }
        else {
            HmiLog.logError(LOG_TAG, "param is invalid at loadRouteSearchSetting");
        }
    }

    /**
     * Maps a scale id to a distance by ranges: for example, 0 to 4 gives 25, 9 to 12 gives 100 and
     * 53 gives 200000. The ranges differ in width (13 to 17 has five ids, 34 to 36 has three). Any
     * id below 0 or above 53 gives 0.
     */
    public static int scaleIdToDistance(int scaleId) {
        int distance = 0;
        if ((scaleId >= 0) && (scaleId <= 4)) {
            distance = 25;
        } else if ((5 <= scaleId) && (scaleId <= 8)) {
            distance = 50;
        } else if ((9 <= scaleId) && (scaleId <= 12)) {
            distance = 100;
        } else if ((13 <= scaleId) && (scaleId <= 17)) {
            distance = 200;
        } else if ((18 <= scaleId) && (scaleId <= 21)) {
            distance = 500;
        } else if ((22 <= scaleId) && (scaleId <= 25)) {
            distance = 1000;
        } else if ((26 <= scaleId) && (scaleId <= 29)) {
            distance = 2000;
        } else if ((30 <= scaleId) && (scaleId <= 33)) {
            distance = 4000;
        } else if ((34 <= scaleId) && (scaleId <= 36)) {
            distance = 8000;
        } else if ((37 <= scaleId) && (scaleId <= 40)) {
            distance = 12000;
        } else if ((41 <= scaleId) && (scaleId <= 44)) {
            distance = 25000;
        } else if ((45 <= scaleId) && (scaleId <= 48)) {
            distance = 50000;
        } else if ((49 <= scaleId) && (scaleId <= 52)) {
            distance = 100000;
        } else if (53 == scaleId) {
            distance = 200000;
        }
        return distance;
    }

    /**
     * 地図縮尺のマイグレーションを行う
     */
    public static void migrateMapScale(final Context ctx) {
        SharedPreferences preferences = getPreferences(ctx);
        // Converts an old integer scale id into the DirectScale float that loadMapData reads, then
        // removes the old key in the same batch, so running this again does nothing. Example: id
        // 10 becomes 100.0. The default 9 never applies, because contains was checked first.
        if (preferences.contains("RouteGuideFragment#MapViewProfile$ScaleId")) {
            int wkScaleId = preferences.getInt("RouteGuideFragment#MapViewProfile$ScaleId", 9);
            // The cast to short wraps values outside the short range; for example, 65545 becomes
            // 9, which then maps to 100.
            short scaleId = (short) wkScaleId;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat("RouteGuideFragment#MapViewProfile$DirectScale", scaleIdToDistance(scaleId));
            editor.remove("RouteGuideFragment#MapViewProfile$ScaleId");
            editor.apply();
        }
    }

    ///////////////////////////////////////////////////////
    //
    //    Listener
    //
    ///////////////////////////////////////////////////////
    public static void registerPreferenceListener(final Context context, final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences holds registered listeners only through weak references, so the caller
        // must keep its own strong reference for callbacks to continue, and must pass the same
        // object to unregister.
        getPreferences(context).registerOnSharedPreferenceChangeListener(listener);
    }
    public static void unregisterPreferenceListener(final Context context, final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    ///////////////////////////////////////////////////////
    //
    //    The settings above under the names other parts call
    //
    ///////////////////////////////////////////////////////
    public static MapDisplayMode getMapDisplayMode(final Context ctx, final boolean isRouteGuidance) {
        // Reads the same keys as loadAndroidAutoDisplayMode, so both names return the same mode
        // for a given guidance state.
        return loadAndroidAutoDisplayMode(ctx, isRouteGuidance);
    }

    /** How many times the authentication may still be retried at start. */
    public static int getAuthRetryCount(final Context ctx) {
        // 1 when never set; otherwise whatever setAuthRetryCount last stored.
        return getPreferences(ctx).getInt("AuthRetryCount", 1);
    }

    public static void setAuthRetryCount(final Context ctx, final int count) {
        // Stores count exactly as given, with no range check, so zero and negative values are kept
        // too.
        getPreferences(ctx).edit().putInt("AuthRetryCount", count).apply();
    }
}
