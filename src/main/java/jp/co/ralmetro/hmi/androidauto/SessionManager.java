/*
 * Connects an Android Auto Session to the app's navigation core. onCreateScreen saves the session
 * and the current function state, marks the connection CONNECTED, stops any alternate-route
 * search, initialises EventManager, registers a navigation callback and this object as lifecycle
 * observer, turns car mode on and returns a new MapScreen. onSessionDisconnected undoes those
 * steps and may restore the saved function state. The inner UtilsForAndroid supplies the onboard
 * navigation service with time, settings read from app preferences, authentication parameters and
 * captured guidance-view bitmaps, using fixed defaults when EventManager has no application
 * context. All of this state lives on one lazily created instance returned by getInstance.
 */
package jp.co.ralmetro.hmi.androidauto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;
import androidx.car.app.Session;
import androidx.car.app.navigation.NavigationManager;
import androidx.car.app.navigation.NavigationManagerCallback;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import jp.co.ralmetro.hmi.MapActivity;
import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.AutoZoomSetting;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.DrivingCautionNaviSettings;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.GuidanceViewSurface;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSCarSize;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSResult;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOBSUtilsDependOnOS;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOnboardService;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.HmiOnboardServiceStopCallback;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.InitNaviParam;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapFontSize;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapStyleJsonType;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.MapTintType;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.RouteSearchMode;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.RouteSearchSettings;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.YearDateTime;
import jp.co.ralmetro.hmi.androidauto.screen.AndroidAutoScreen;
import jp.co.ralmetro.hmi.androidauto.screen.map.MapScreen;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.common.PoiCategoryManager;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.VoiceGuidancePlayer;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.function.FragmentNaviFunction;
import jp.co.ralmetro.hmi.state.function.MapNaviFunction;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.MapDesignUtil;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CarSize;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.HighwayTollsCalculationMode;
import jp.co.ralmetro.navi.platform.NaviComponents;

/**
 * セッション管理
 *
 * <p>Android Auto の Session に対応する処理を行います。</p>
 */
public class SessionManager implements DefaultLifecycleObserver {

    /** ログ・トレース用タグ */
    public static final String TAG = "SessionManager";

    /** シングルトンインスタンス */
    private static volatile SessionManager sInstance;

    /** Android Autoへの接続状態 */
    private enum  ConnectionStatus {
        /** 待機中 */
        WAIT_FOR_CONNECT,
        /** 有効 */
        CONNECTED,
        /** 切断中 */
        DISCONNECTED
    }

    /**
     * Android向けユーティリティクラス
     */
    public class UtilsForAndroid extends HmiOBSUtilsDependOnOS {

        /**
         * Holds the bitmap from the latest captureGuidanceView call. A failed capture or
         * clearGuidanceView sets it to null, and getGuidanceViewBitmap and getJunctionImage return
         * it as it is, so callers must handle null.
         */
        private Bitmap guidanceViewBitmap = null;

        /**
         * 処理しません.
         */
        public void reset() {}

        /**
         * UIスレッドで処理を実行します。
         * @param callback 実行するコールバック
         */
        @Override
        public void callOnUIThread(final HmiOBSCallback callback){
            HmiLog.traceIn();

            // A null callback is only logged. Nothing is posted and the caller gets no sign that
            // the work was skipped.
            if(callback != null){
                // Each call creates a Handler on the main looper and posts to it. The callback
                // always runs later from the message queue, even when callOnUIThread is itself
                // called on the main thread, so it never runs inside this method.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.run();
                    }
                });
            }else{
                HmiLog.logError(TAG, "callback is null at callOnUIThread");
            }

            HmiLog.traceOut();
        }

        /**
         * 再開用データをクリアします.
         */
        @Override
        public void clearDataForResumeRoute() {
            HmiLog.traceIn();

            // Without an application context the stored resume data is left untouched and no error
            // is reported.
            Context applicationContext = EventManager.getInstance().getApplicationContext();
            if (applicationContext != null) {
                AppPreferences.clearResumeRouteData(applicationContext);
            }

            HmiLog.traceOut();
        }

        /**
         * オンボード用のナビ機能が使用する初期パラメータを作成します.
         * @return InitNaviParam 初期パラメータ
         */
        @Override
        public InitNaviParam createInitNaviParam() {
            HmiLog.traceIn();
            // The voice mode starts as INTERNAL. It becomes EXTERNAL only when a context exists
            // and the streamAudio setting is on, and in that case VoiceGuidancePlayer is also
            // started, so building the parameter has this side effect.
            String voiceVolumeMode = "INTERNAL";
            Context applicationContext = EventManager.getInstance().getApplicationContext();
            if (applicationContext != null &&
                    AppPreferences.getNaviSettings(applicationContext).streamAudio) {
                voiceVolumeMode = "EXTERNAL";
                VoiceGuidancePlayer.getInstance().start();
            }

            InitNaviParam initNaviParam;
            // Running as navi service, the auth data comes from AuthServiceManager's current
            // account and mAuthInfo is ignored. Otherwise it comes from mAuthInfo set by
            // setAuthInfo. In both paths, missing auth data gives an empty language, an empty
            // label and two new empty lists instead of JAPANESE and the account items.
            if (NaviFragment.isRunningAsNaviService()) {
                NamedItemGroup authInfo = AuthServiceManager.getInstance().getAccountInfo().authRequest;
                if (authInfo != null) {
                    initNaviParam = new InitNaviParam("jp.co.ralmetro.hmi", "JAPANESE",
                            authInfo.getLabel(), authInfo.getItems(),
                            authInfo.getExtraItems(),voiceVolumeMode);
                } else {
                    initNaviParam = new InitNaviParam("jp.co.ralmetro.hmi", "",
                            "", new ArrayList<>(), new ArrayList<>(), voiceVolumeMode);
                }
                HmiLog.traceOut(initNaviParam);
                return initNaviParam;
            }

            // Here mAuthInfo, stored by setAuthInfo, supplies the label, items and extra items. If
            // setAuthInfo was never called, or was passed null, the empty fallback below is used.
            if (mAuthInfo != null) {
                initNaviParam = new InitNaviParam("jp.co.ralmetro.hmi", "JAPANESE",
                        mAuthInfo.getLabel(), mAuthInfo.getItems(),
                        mAuthInfo.getExtraItems(),voiceVolumeMode);
            } else {
                initNaviParam = new InitNaviParam("jp.co.ralmetro.hmi", "",
                        "", new ArrayList<>(), new ArrayList<>(), voiceVolumeMode);
            }

            HmiLog.traceOut(initNaviParam);
            return initNaviParam;
        }

        /**
         * Delegates to EventManager.startGuidanceTimersIfIdle, while startBackground below calls
         * startGuidanceTimers without that condition.
         */
        public void stopBackground() {
            EventManager.getInstance().startGuidanceTimersIfIdle();
        }

        public void startBackground() {
            EventManager.getInstance().startGuidanceTimers();
        }

        /**
         * 有効なPOIカテゴリIDを返します.
         *
         * @return 有効なカテゴリIDのリスト
         */
        @Override
        public ArrayList getActivePoiCategoryIds() {
            HmiLog.traceIn();
            // Starts as an empty list, which is what callers get when there is no context or
            // PoiCategoryManager.create returns null.
            ArrayList result = new ArrayList();
            Context applicationContext = EventManager.getInstance().getApplicationContext();
            if(applicationContext != null){
                PoiCategoryManager poiCategoryManager = PoiCategoryManager.create(applicationContext);
                if(poiCategoryManager != null){
                    result = poiCategoryManager.getVisibleIds();
                }
            }

            HmiLog.traceOut(result);
            return result;
        }

        /**
         * 現在時刻から指定分後の到着時刻を返します.
         * @param minutes 到着までの時間(分)
         * @return YearDateTime 年月日・時刻
         */
        @Override
        public YearDateTime getArrivalTime(final int minutes){
            int year, month, day, hour, min, sec, dayOfWeek;
            // The Calendar is in UTC, so every returned field is UTC time, not device-local time.
            // Adding minutes carries into hour, day, month and year: 23:50 on a Saturday plus 15
            // gives 00:05 on Sunday, with dayOfWeek going from 7 to 1. Negative minutes move
            // backwards. Month gets +1 because Calendar.MONTH counts from 0, and seconds are
            // always reported as 0.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            cal.add(Calendar.MINUTE, minutes);
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH) + 1;
            day = cal.get(Calendar.DAY_OF_MONTH);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            min = cal.get(Calendar.MINUTE);
            sec = 0;
            dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            return new YearDateTime(true, year, month, day, hour, min, sec, dayOfWeek);
        }

        /**
         * アプリ側で設定された「自動縮尺の機能」の設定を返します.
         * @return 自動縮尺の設定
         */
        @Override
        public AutoZoomSetting getAutoZoomSetting() {
            HmiLog.traceIn();

            AutoZoomSetting retValue = AutoZoomSetting.DISABLED;

            Context applicationContext = EventManager.getInstance().getApplicationContext();
            if (applicationContext != null &&
                    AppPreferences.getNaviSettings(applicationContext).autoZoom) {
                retValue = AutoZoomSetting.ENABLED;
            }

            HmiLog.traceOut(retValue);
            return retValue;
        }

        /**
         * 現在時刻を返します.
         * @return YearDateTime 年月日・時刻
         */
        @Override
        public YearDateTime getCurrentTime(){
            // Builds the same fields as getArrivalTime with no offset, again in UTC, with
            // Calendar's 1 (Sunday) to 7 (Saturday) day of week and seconds forced to 0.
            int year, month, day, hour, min, sec, dayOfWeek;
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH) + 1;
            day = cal.get(Calendar.DAY_OF_MONTH);
            hour = cal.get(Calendar.HOUR_OF_DAY);
            min = cal.get(Calendar.MINUTE);
            sec = 0;
            dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            return new YearDateTime(true, year, month, day, hour, min, sec, dayOfWeek);
        }

        /**
         * ガイダンスビューの描画領域を返します.
         * @return 画面密度に応じたサイズの描画領域(Surfaceはnull)
         */
        @Override
        public GuidanceViewSurface getGuidanceViewSurface(){
            HmiLog.traceIn();
            GuidanceViewSurface retValue = new GuidanceViewSurface() {

                // The density is cast to int, which drops the fraction: 1.5 becomes 1 and 2.75
                // becomes 2. With no session it is 1. It is computed once, when this surface
                // object is created, so a later session change does not affect an existing
                // instance.
                public int density = mSession == null ? 1
                        : (int) mSession.getCarContext().getResources().getDisplayMetrics().density;

                @Override
                public Object getSurface(){
                    // No Surface is supplied. The onboard service gets only the size and scale
                    // from this object.
                    return null;
                }
                @Override
                public double getScaleFactor(){
                    HmiLog.logDebug(TAG, "density:" + density + " at getGuidanceViewSurface#getScaleFactor");
                    return density;
                }
                @Override
                public int getHeight(){
                    // Width and height are the same, 500 pixels times the integer density, giving
                    // a square area. For example, density 2 gives 1000 x 1000 and no session gives
                    // 500 x 500.
                    int height = density * 500;
                    HmiLog.logDebug(TAG, "height:" + height + " at getGuidanceViewSurface#getHeight");
                    return height;
                }
                @Override
                public int getWidth(){
                    int width = density * 500;
                    HmiLog.logDebug(TAG, "width:" + width + " at getGuidanceViewSurface#getWidth");
                    return width;
                }
            };
            HmiLog.traceOut(retValue);
            return retValue;
        }

        /**
         * ガイドルートを設定します.
         * @param routeType ガイドルート種別
         */
        public void setGuidanceRoute(GuidanceState.GuidanceMode routeType) {
            // Starts guidance through EventManager with the given mode. setGuidanceMode forwards
            // here, and getGuidanceMode and getGuidanceRoute both read EventManager's guidance
            // state, so the two pairs are the same operation.
            EventManager.getInstance().startGuidance(routeType);
        }
        
        public GuidanceState.GuidanceMode getGuidanceRoute() {
            return EventManager.getInstance().getGuidanceState().getGuidanceMode();
        }

        public void setGuidanceMode(GuidanceState.GuidanceMode mode) {
            setGuidanceRoute(mode);
        }

        public GuidanceState.GuidanceMode getGuidanceMode() {
            return getGuidanceRoute();
        }

        /** The car started, resumed or stopped guidance: location link follows the mode. */
        public void notifyGuidanceStarted() {
            // Each notify method reads the mode EventManager holds at call time. What
            // LocationLinkServiceManager gets therefore depends on whether EventManager has
            // already changed state before the notification.
            LocationLinkServiceManager.getInstance().setGuidanceMode(getGuidanceMode());
        }

        public void notifyGuidanceResumed() {
            LocationLinkServiceManager.getInstance().setGuidanceMode(getGuidanceMode());
        }

        public void notifyGuidanceStopped() {
            LocationLinkServiceManager.getInstance().setGuidanceMode(getGuidanceMode());
        }

        /** Demo guidance has ended: the session is no longer in demo mode. */
        public void clearDemoGuidance() {
            // Demo mode is set only by the navigation callback's onAutoDriveEnabled and cleared
            // here and in onDestroy.
            mIsDemoMode = false;
        }

        /** The junction view is the captured guidance view. */
        public Bitmap getJunctionImage() {
            return getGuidanceViewBitmap();
        }

        @Override
        public HmiOBSResult captureGuidanceView() {
            HmiLog.traceIn();
            HmiOBSResult retValue = HmiOBSResult.ERROR;

            // Capture mode is enabled and the latest capture data is read straight away. Capture
            // mode stays enabled after this call, even when it fails, until clearGuidanceView
            // turns it off. A null read replaces any earlier bitmap with null and leaves the
            // result as ERROR.
            NaviComponents.getInstance().setMapCaptureModeEnable(null,true);
            guidanceViewBitmap = NaviComponents.getInstance().getLatestMapCaptureData(null);
            if (guidanceViewBitmap != null) {
                retValue = HmiOBSResult.SUCCESS;
            }

            HmiLog.traceOut(retValue);
            return retValue;
        }

        @Override
        public void clearGuidanceView() {
            HmiLog.traceIn();

            // Turns capture mode off and drops the held bitmap, so getGuidanceViewBitmap returns
            // null until the next successful capture.
            NaviComponents.getInstance().setMapCaptureModeEnable(null, false);
            guidanceViewBitmap = null;

            HmiLog.traceOut();
        }

        @Override
        public RouteSearchMode getRouteSearchMode() {
            HmiLog.traceIn();
            // The stored searchType maps as follows: 2 gives WALKING, 5 gives LAST_MILE, and any
            // other value, or no context, gives CAR.
            RouteSearchMode retValue = RouteSearchMode.CAR;

            Context applicationContext = EventManager.getInstance().getApplicationContext();
            if (applicationContext != null) {
                int searchMode = RouteSearchSettings2.create(applicationContext).searchType;
                if (searchMode == 2) {
                    retValue = RouteSearchMode.WALKING;
                } else if (searchMode == 5) {
                    retValue = RouteSearchMode.LAST_MILE;
                }
            }

            HmiLog.traceOut(retValue);
            return retValue;
        }

        @Override
        public RouteSearchSettings getRouteSearchSetting() {
            HmiLog.traceIn();
            // Defaults used without a context: ferry, highway, smart IC and tolls allowed, alley
            // factor 3, ETC toll calculation, and the seasonal-regulation flag false.
            RouteSearchSettings retValue = new RouteSearchSettings(true, true, true, true, 3, HighwayTollsCalculationMode.ETC, false);

            Context applicationContext = EventManager.getInstance().getApplicationContext();
            if (applicationContext != null) {
                RouteSearchSettings2.CarRouteOptions carOptions = RouteSearchSettings2.create(applicationContext).carOptions;
                // The preferences store avoid flags, while RouteSearchSettings takes allow flags,
                // so each one is negated. For example, avoidFerry true is sent as ferry false.
                boolean retOperationFerry = !carOptions.avoidFerry;
                boolean retOperationHighway = !carOptions.avoidHighway;
                boolean retOperationSmartIc = !carOptions.avoidSmartIc;
                boolean retOperationToll = !carOptions.avoidTolls;
                // With a context the alley factor is 4 unless alleyFactorThree is set, which gives
                // 3. The no-context default above uses 3.
                int retOperationAlleyfactor = 4;
                if (carOptions.alleyFactorThree) {
                    retOperationAlleyfactor = 3;
                }
                // The toll calculation mode is passed through from the preferences unchanged.
                HighwayTollsCalculationMode highwayTollsCalculationMode = carOptions.tollsCalculationMode;
                boolean retOperationSeasonRegulation = !carOptions.avoidSeasonalRegulation;
                retValue = new RouteSearchSettings(retOperationFerry, retOperationHighway, retOperationSmartIc, retOperationToll, retOperationAlleyfactor, highwayTollsCalculationMode, retOperationSeasonRegulation);
            }

            HmiLog.traceOut(retValue);
            return retValue;
        }

        @Override
        public MapTintType getMapTintType() {
            HmiLog.traceIn();
            // The car's dark mode is used only when the stored setting is neither the day nor the
            // night ordinal. Without a session that fallback is DAY. Without a context the result
            // stays AUTO.
            DayNightMode mode = DayNightMode.DAYNIGHTMODE_DAY;
            if (mSession != null) {
                mode = mSession.getCarContext().isDarkMode() ? DayNightMode.DAYNIGHTMODE_NIGHT : DayNightMode.DAYNIGHTMODE_DAY;
            }
            MapTintType mapTintType = MapTintType.AUTO;
            
            Context applicationContext = EventManager.getInstance().getApplicationContext();
            if (applicationContext != null) {
                int rawMode = AppPreferences.getNaviSettings(applicationContext).dayNightMode;
                // The stored int is compared with enum ordinals, so stored values depend on the
                // declaration order of DayNightMode.
                if (rawMode == DayNightMode.DAYNIGHTMODE_DAY.ordinal()) {
                    mapTintType = MapTintType.DAY;
                }else if(rawMode ==  DayNightMode.DAYNIGHTMODE_NIGHT.ordinal()) {
                    mapTintType = MapTintType.NIGHT;
                } else {
                    mapTintType = mode == DayNightMode.DAYNIGHTMODE_NIGHT ? MapTintType.NIGHT : MapTintType.DAY;
                }
            }

            HmiLog.traceOut(mapTintType);

            return mapTintType;
        }

        @Override
        public MapFontSize getMapFontSize() {
            HmiLog.traceIn();
            MapFontSize size = MapFontSize.MEDIUM;

            Context applicationContext = EventManager.getInstance().getApplicationContext();
            if (applicationContext != null) {
                int mapFontSize = AppPreferences.getNaviSettings(applicationContext).mapFontScale;
                // A stored 0 gives SMALL, 1 gives MEDIUM, and any other value, negative ones
                // included, gives LARGE. Without a context the result stays MEDIUM.
                if (mapFontSize == 0) {
                    size = MapFontSize.SMALL;
                }else if(mapFontSize == 1) {
                    size = MapFontSize.MEDIUM;
                }else {
                    size = MapFontSize.LARGE;
                }
            }

            HmiLog.traceOut(size);
            return size;
        }

        @Override
        public String getMapStyleJson(final MapStyleJsonType jsonType, final boolean isNaviMode) {
            HmiLog.traceIn(jsonType, isNaviMode);
            String result = "";

            Context applicationContext = EventManager.getInstance().getApplicationContext();
            if (applicationContext != null) {
                switch(jsonType){
                    // MAP_THEME takes element 2 of the list returned by getMapThemeStyles and
                    // casts its second value to String. A shorter list or an element of another
                    // type throws out of this method.
                    case MAP_THEME:{
                        // 地図テーマのJSONを取得する
                        result = (String) ((Pair) MapDesignUtil.getMapThemeStyles(applicationContext, isNaviMode, false).get(2)).second;
                        break;
                    }
                    // The current-position icon uses the GUIDANCE icon type in navi mode and
                    // NO_GUIDANCE otherwise.
                    case CURRENT_POSITION_ICON: {
                        // 現在地アイコンのJSONを取得する
                        AppPreferences.IconType positionIcon = isNaviMode ? AppPreferences.IconType.GUIDANCE
                                : AppPreferences.IconType.NO_GUIDANCE;
                        result = MapDesignUtil.createCurrentIconJson(applicationContext, positionIcon);
                        break;
                    }
                    // Other JSON types, and a missing context, return the empty string.
                    default:
                        break;
                }
            }

            HmiLog.traceOut(result);
            return result;
        }

        @Override
        public HmiOBSCarSize loadCarSizeFromNaviSetting() {
            // STANDARD is returned when there is no context or when the stored size matches none
            // of the cases below.
            HmiOBSCarSize result = HmiOBSCarSize.ANCARSIZESTANDARD;
            Context applicationContext = EventManager.getInstance().getApplicationContext();
            if (applicationContext == null) {
                HmiLog.logDebug(TAG, "Context is null at loadCarSizeFromNaviSetting");
                return result;
            }

            CarSize carSize = AppPreferences.getCarSize(applicationContext).carSize;
            switch (carSize) {
                case SMALL: {
                    result = HmiOBSCarSize.ANCARSIZESMALL;
                    break;
                }
                case COMPACT: {
                    result = HmiOBSCarSize.ANCARSIZECOMPACT;
                    break;
                }
                case MEDIUM: {
                    result = HmiOBSCarSize.ANCARSIZEMEDIUM;
                    break;
                }
                case LARGE: {
                    result = HmiOBSCarSize.ANCARSIZELARGE;
                    break;
                }
                case OVERSIZED: {
                    result = HmiOBSCarSize.ANCARSIZEOVERSIZED;
                    break;
                }
                case LARGE_SPECIAL: {
                    result = HmiOBSCarSize.ANCARSIZELARGESPECIAL;
                    break;
                }
                default: {
                    break;
                }
            }

            return result;
        }

        @Override
        public DrivingCautionNaviSettings loadDrivingCautionSettingsFromNaviSetting() {
            // All four cautions default to false, and those defaults are returned when there is no
            // context or no stored settings.
            DrivingCautionNaviSettings result = new DrivingCautionNaviSettings(false, false, false, false);
            Context applicationContext = EventManager.getInstance().getApplicationContext();
            if (applicationContext == null) {
                HmiLog.logDebug(TAG, "Context is null at loadDrivingCautionSettingsFromNaviSetting");
                return result;
            }

            DrivingCautionSettings drivingCautionSettings = AppPreferences.loadDrivingCautionSettingsFromNaviSetting(applicationContext);
            if (drivingCautionSettings == null) {
                HmiLog.logDebug(TAG, "drivingCautionSettings is null at loadDrivingCautionSettingsFromNaviSetting");
                return result;
            }

            // The arguments go in this order: lanes, merging traffic ahead, railway crossing and
            // accident black spot. That order must match DrivingCautionNaviSettings' constructor,
            // because every argument is a boolean and a swap would still compile.
            result = new DrivingCautionNaviSettings(drivingCautionSettings.getLanesCautionEnabled(), drivingCautionSettings.getMergingTrafficAheadCautionEnabled(), drivingCautionSettings.getRailwayCrossingCautionEnabled(), drivingCautionSettings.getAccidentBlackSpotCautionEnabled());
            return result;
        }

        @Override
        public void saveDataForResumeRoute(byte[] param) {
            HmiLog.traceIn(new Object[]{param});
            Context applicationContext = EventManager.getInstance().getApplicationContext();
            // Without a context the resume data is not saved and the caller is not told.
            if (applicationContext != null) {
                AppPreferences.saveResumeRouteData(applicationContext, param);
            }

            HmiLog.traceOut();
        }

        public void clearRouteSearch(){
            // Clears EventManager's routing manager directly. Nothing else in this class is reset.
            EventManager.getInstance().getRoutingManager().clear();
        }

        /**
         * ガイダンスビューの最新の地図画像を取得する.
         * @return 画像キャプチャが失敗した場合はnull
         */
        public Bitmap getGuidanceViewBitmap() {
            HmiLog.logDebug(TAG, "mGuidanceViewBitmap is" + guidanceViewBitmap + " at getGuidanceViewBitmap");
            return guidanceViewBitmap;
        }

    }
    /** Android Autoの処理を準備中に使用するコールバック */
    public interface AndroidAutoPreparingCallback extends Runnable{
        /**
         * cancel and isCanceled let a preparing task be stopped. Since the interface extends
         * Runnable, whoever runs it is expected to check isCanceled.
         */
        void cancel();//キャンセルを実行
        boolean isCanceled();//キャンセルされたかを確認
    }

    /** AAセッション */
    private Session mSession;

    /** ホームスクリーン */
    private MapScreen mMapScreen;

    /** Android Autoへの接続状態 */
    private ConnectionStatus mConnectToAndroidAutoStatus = ConnectionStatus.DISCONNECTED;
    /** デモモードの状態 */
    private boolean mIsDemoMode;
    /** Android向けユーティリティクラス */
    private final UtilsForAndroid mUtilsForAndroid = new UtilsForAndroid();
    /**
     * Auth data read by createInitNaviParam when the app is not running as navi service. Null
     * there gives empty auth parameters.
     */
    private NamedItemGroup mAuthInfo;
    /**
     * Function state saved when onCreateScreen runs, or set through setPrevFunctionState.
     * onSessionDisconnected restores it only in the cases it checks, and always clears it.
     */
    private AbsState mPrevState = null;

    /** シングルトンのインスタンスを取得 */
    public static SessionManager getInstance() {
        // Creates the instance on the first call. Later calls return that same object.
        if (sInstance == null) {
            sInstance = new SessionManager();
        }
        return sInstance;
    }

    /**
     * androidx.car.app.action.NAVIGATE のIntentを処理します.
     * @param intent Intent
     */
    private void onGetActionNavigate(final Intent intent) {
        HmiLog.traceIn(intent);

        // A NAVIGATE intent without data is ignored.
        final String dataString = intent.getDataString();
        HmiLog.logDebug(TAG, "dataString:" + dataString);

        if (dataString != null) {
            String queryString = "http://" + intent.getDataString();
            Uri uri = Uri.parse(queryString);
            String query = uri.getQueryParameter("q");
            // A missing or empty q value is ignored without logging.
            if (query != null && !"".equals(query)) {
                if (mSession != null) {
                    ScreenManager screenManager = mSession.getCarContext().getCarService(ScreenManager.class);
                    try {
                        Screen screen = screenManager.getTop();

                        // The query reaches only a top screen that is an AndroidAutoScreen. With
                        // any other top screen it is dropped.
                        if (screen instanceof AndroidAutoScreen) {
                            String[] queryText = query.split("\\+");
                            ArrayList<String> queryList = new ArrayList<>(Arrays.asList(queryText));
                            AndroidAutoScreen androidAutoScreen = (AndroidAutoScreen) screen;
                            androidAutoScreen.onLocationQuery(queryList);
                        }
                    } catch (final NullPointerException e) {
                        HmiLog.logError(TAG, "NullPointerException at onGetActionNavigate", e);
                    } catch (final IllegalStateException e) {
                        HmiLog.logError(TAG, "IllegalStateException at onGetActionNavigate", e);
                    }
                } else {
                    HmiLog.logError(TAG, "mSession is null at onGetActionNavigate");
                }

            }
        }

        HmiLog.traceOut();
    }

    /** Android向けユーティリティクラスを取得 */
    public UtilsForAndroid getUtilsForAndroid(){
        return mUtilsForAndroid;
    }

    /**
     * 初期化の処理を行います.
     * オンボード用のサービスを取得します。
     */
    public void init(){
        HmiLog.traceIn();

        // The returned service is not kept. The call is made only to obtain the onboard service
        // instance ahead of use.
        HmiOnboardService.get();

        HmiLog.traceOut();
    }

    /**
     * Android Auto に接続中かを取得.
     * @return true:接続中
     */
    public boolean isConnectingToAndroidAuto(){
        HmiLog.traceIn();
        boolean ret;
        // WAIT_FOR_CONNECT counts as connecting, so after reserveConnectingToAndroidAuto intents
        // are already handled before onCreateScreen sets CONNECTED. Only DISCONNECTED returns
        // false.
        switch(mConnectToAndroidAutoStatus){
            case WAIT_FOR_CONNECT:
            case CONNECTED:
                ret = true;
                break;
            case DISCONNECTED:
                ret = false;
                break;
            default:
                ret = false;
                break;
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    /** デモモードの状態を取得 */
    public boolean isDemoMode(){
        HmiLog.logDebug(TAG, "isDemoMode:" + mIsDemoMode);
        return mIsDemoMode;
    }

    /**
     * 設定変更時にオンボード用のサービスへ昼夜モードの変更を通知します.
     * @param bundle Bundle
     */
    public void onConfigurationChanged(Bundle bundle) {
        HmiLog.traceIn(bundle);

        // Every configuration change is forwarded as a day/night change, whatever the bundle
        // contains.
        HmiOnboardService.get().notifyDayNightModeChanged();

        HmiLog.traceOut();
    }

    /** Androidのライフサイクル(Session) */
    @Override
    public void onCreate(LifecycleOwner owner) {
        HmiLog.traceIn();
        HmiLog.traceOut();
    }

    /**
     * Session に表示する Screen を作成します.
     *
     * @param session 接続した Session
     * @param screenFlag MapScreen に渡すフラグ
     * @return 作成した MapScreen
     * */
    public Screen onCreateScreen(Session session, boolean screenFlag){
        HmiLog.traceIn(session, screenFlag);

        // The current function state is saved before EventManager is initialised below. A second
        // onCreateScreen without a disconnect in between overwrites it.
        mPrevState = EventManager.getInstance().getFunctionState();

        mConnectToAndroidAutoStatus = ConnectionStatus.CONNECTED;

        //セッションを保持
        mSession = session;

        //代替ルート探索中であれば停止を要求する
        if (EventManager.getInstance().getRoutingManager().isSearching()) {
            // The stop request is sent only when EventManager has application info. Otherwise the
            // search keeps running.
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                HmiLog.logInfo(TAG, "onCreateScreen requestStopSearchAlternateRoutes call");
                EventManager.getInstance().requestStopSearchAlternateRoutes(applicationInfo);
            }
        }

        GuidanceState.GuidanceMode guidanceMode = EventManager.getInstance().getGuidanceState().getGuidanceMode();
        // Location link guidance is ended with the current mode before EventManager is
        // reinitialised with the car's application context.
        LocationLinkServiceManager.getInstance().endGuidance(guidanceMode);

        CarContext carContext = session.getCarContext();

        //EventManagerの初期化
        EventManager.getInstance().init(carContext.getApplicationContext());

        // onStopNavigation pauses the map screen if one exists, and onAutoDriveEnabled turns demo
        // mode on. onSessionDisconnected clears this callback.
        NavigationManager navigationManager = carContext.getCarService(NavigationManager.class);
        navigationManager.setNavigationManagerCallback(new NavigationManagerCallback() {
            /** ガイダンス停止 */
            @Override
            public void onStopNavigation() {
                if (mMapScreen != null) {
                    mMapScreen.pause();
                }
            }

            @Override
            public void onAutoDriveEnabled() {
                // デモモードが開始されたら true を mIsDemoMode に設定する
                mIsDemoMode = true;
            }
        });

        // Registered so the session lifecycle reaches this object. Most of the lifecycle methods
        // only trace, and onDestroy clears demo mode.
        session.getLifecycle().addObserver(this);

        //車モードをONに変更
        NaviComponents.getInstance().setCarOperationMode(true);

        // MapActivity shows its lock screen while the car is connected
        notifyLockScreen(carContext, MapActivity.START_ANDROID_AUTO_LOCK_SCREEN);

        // A new MapScreen replaces any earlier one. The overload without a flag passes true.
        mMapScreen = new MapScreen(session.getCarContext(), screenFlag);//Screenを作成
        HmiLog.traceOut(mMapScreen);

        return mMapScreen;//生成したScreenを返す
    }

    /** Androidのライフサイクル(Session) */
    @Override
    public void onDestroy(LifecycleOwner owner) {
        HmiLog.traceIn();

        mIsDemoMode = false;

        HmiLog.traceOut();
    }
    /**
     * Session#onNewIntent() に対応する処理を行います.
     * @param intent 受け取ったIntent
     * */
    public void onNewIntent(Intent intent){
        HmiLog.traceIn(intent);
        // While the status is DISCONNECTED, intents are only logged.
        if (isConnectingToAndroidAuto()) {
            String action = intent.getAction();

            HmiLog.logDebug(TAG, "action:" + action);

            // Only the car library's NAVIGATE action is handled. Other actions are read and
            // logged, then ignored.
            if (CarContext.ACTION_NAVIGATE.equals(action)) {
                onGetActionNavigate(intent);
            }
        } else {
            HmiLog.logDebug(TAG, "isConnectingToAndroidAuto() == false at onNewIntent");
        }
        HmiLog.traceOut();
    }

    /** Androidのライフサイクル(Session) */
    @Override
    public void onPause(LifecycleOwner owner) {
        HmiLog.traceIn();
        HmiLog.traceOut();
    }

    /** Androidのライフサイクル(Session) */
    @Override
    public void onResume(LifecycleOwner owner) {
        HmiLog.traceIn();
        HmiLog.traceOut();
    }


    /**
     * onCreateScreen(session, true) をラップしたメソッド.
     *
     * @return Screen
     */
    public Screen onCreateScreen(Session session){
        HmiLog.traceIn(session);
        HmiLog.traceOut();
        // Traces out before delegating, so the trace does not include the screen that is returned.
        return onCreateScreen(session, true);
    }

    /**
     * セッションが切断された時の処理を行います.
     */
    public void onSessionDisconnected(){
        HmiLog.traceIn();

        // The screen is dropped first, so a start runnable still queued finds null and does
        // nothing.
        mMapScreen = null;

        // The callback is cleared and the stop broadcast sent only while a session is held. A
        // second disconnect skips both but still resets the state below.
        if (mSession != null) {
            mSession.getCarContext().getCarService(NavigationManager.class).clearNavigationManagerCallback();
            notifyLockScreen(mSession.getCarContext(), MapActivity.STOP_ANDROID_AUTO_LOCK_SCREEN);
        }
        mSession = null;

        mConnectToAndroidAutoStatus = ConnectionStatus.DISCONNECTED;

        //車モードをOFFに変更
        NaviComponents.getInstance().setCarOperationMode(false);

        // 切断時にmPrevStateがnullでない場合、状態の復元を行う
        if (mPrevState != null) {
            // The saved state is restored only when the current state is FragmentNaviFunction or
            // MapNaviFunction. Otherwise it is discarded unused.
            HmiLog.logDebug(TAG, "mPrevState:" + mPrevState.getTag());

            AbsState currentState = EventManager.getInstance().getFunctionState();
            if (currentState instanceof FragmentNaviFunction || currentState instanceof MapNaviFunction) {
                EventManager.getInstance().changeFunctionState(mPrevState);
            }
            mPrevState = null;
        }

        // reset has an empty body in UtilsForAndroid, so this call changes nothing there,
        // including the held guidance bitmap.
        mUtilsForAndroid.reset();

        // Refreshes day/night state now that the car's dark mode no longer applies.
        EventManager.getInstance().refreshDayNightState();

        // サービスを停止する
        HmiOnboardService.get().stop(new ServiceStopCallback());

        HmiLog.traceOut();
    }

    /** Tells MapActivity's receiver, which takes this app's broadcasts only, to show or remove its lock screen. */
    private static void notifyLockScreen(Context context, String action) {
        // setPackage limits delivery to receivers in this app's package.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    /** Androidのライフサイクル(Session) */
    @Override
    public void onStart(LifecycleOwner owner) {
        HmiLog.traceIn();
        HmiLog.traceOut();
    }

    /** Androidのライフサイクル(Session) */
    @Override
    public void onStop(LifecycleOwner owner) {
        HmiLog.traceIn();
        HmiLog.traceOut();
    }

    /**
     * Marks the connection as pending. isConnectingToAndroidAuto then returns true before
     * onCreateScreen runs.
     */
    public void reserveConnectingToAndroidAuto(){
        mConnectToAndroidAutoStatus = ConnectionStatus.WAIT_FOR_CONNECT;
    }

    /**
     * 認証情報を設定
     * @param authInfo 認証情報
     */
    public void setAuthInfo(NamedItemGroup authInfo){
        mAuthInfo = authInfo;
    }

    /**
     * Replaces the state onSessionDisconnected may restore. Passing null means nothing is
     * restored.
     */
    public void setPrevFunctionState(AbsState state) {
        HmiLog.logDebug(TAG, "setPrevFunctionState:" + (state == null ? "null" : state.getTag()));
        mPrevState = state;
    }

    /**
     * UIスレッドで地図画面を再開します.
     */
    public void start(){
        HmiLog.traceIn();

        // restart runs later on the main thread. If the screen has been removed by then, nothing
        // happens.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mMapScreen != null) {
                    mMapScreen.restart();
                }
            }
        });

        HmiLog.traceOut();
    }

    /**
     * オンボード用のサービス停止のコールバック
     */
    private static class ServiceStopCallback extends HmiOnboardServiceStopCallback {
        @Override
        public void onOBSStopCompleted(HmiOBSResult result){
            // The stop result is only logged. Disconnect handling has already finished and does
            // not wait for it.
            HmiLog.logDebug(TAG, "ServiceStopCallback#onOBSStopCompleted:" + result);
        }
    }
}
