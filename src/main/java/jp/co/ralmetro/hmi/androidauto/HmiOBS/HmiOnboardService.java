/*
 * Manages the onboard navigation layer as a lazily created singleton that owns the main and
 * dashboard maps, POI search, routing and POI category data. start() registers a one-shot listener
 * and then takes one of two paths: it asks the native event manager to initialise navigation, or,
 * when application info already exists, it replays the init-finished event on a worker thread.
 * That listener applies the driving caution settings, marks the service started, notifies the
 * start callback and unregisters itself. stop() tears the components down under the same lock. A
 * separate end-navi listener clears the singleton so that the next get() builds a fresh instance.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.NativeHmiEventListener;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DrivingAdviceController;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.InitNaviOptions;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.VoiceMediaSetting;

public class HmiOnboardService {
    private static final String TAG = "HmiOnboardService";
    /**
     * Serialises start(), stop() and the init-finished handling, so the start callback, flags and
     * POI data change together. The map getters and getAllMap() do not take this lock.
     */
    private final Object mLockObject =  new Object();

    /**
     * Holds the pending start request. It is cleared once it has been notified, or by stop().
     */
    private HmiOnboardServiceStartCallback mStartCallback;
    private static HmiOnboardService mInstance = null;
    private HmiOBSMap mMap = null;
    private HmiOBSMap mMapDashboard = null;
    private PoiCategoriesData mPoiCategoriesData = null;
    /**
     * Becomes true as soon as start() runs, before init completes, and false in stop().
     * mIsStartedOBS becomes true only when the init-finished listener runs.
     */
    private boolean mIsConnectedToOnboard = false;
    /**
     * stop() does not reset this flag, so only a new instance starts with false.
     */
    private boolean mIsStartedOBS = false;

    /**
     * Creates the shared instance on first use. After EndNaviListener clears mInstance, the next
     * call builds a new one, whose constructor registers another end-navi listener.
     */
    public static HmiOnboardService get() {
        if (mInstance == null) {
            mInstance = new HmiOnboardService();
        }
        return mInstance;
    }

    /**
     * Creates search and routing eagerly and registers the end-navi listener. The start listener
     * is created here but is registered only by start().
     */
    public HmiOnboardService() {
        HmiLog.traceIn();
        mPoiSearch = new HmiOBSPoiSearch();
        mRouting = new HmiOBSRouting();
        mEventManagerListener = new OnboardStartListener(this);
        NativeHmiEventManager eventManager = NativeHmiEventManager.getInstance();
        eventManager.addListener(new HmiOnboardService.EndNaviListener()); //started to listen end navi event
        HmiLog.traceOut();
    }

    /**
     * Builds the main map on first use with map type 1. The dashboard uses type 2. deleteMapMain()
     * nulls this field, so the next call creates a fresh map.
     */
    public HmiOBSMap map() {
        if (mMap == null) {
            mMap = new HmiOBSMap();
            mMap.setMapType(1);
        }
        return mMap;
    }

    public HmiOBSMap mapDashboard(){
        HmiLog.traceIn();
        if (mMapDashboard == null) {
            mMapDashboard = new HmiOBSMap();
            mMapDashboard.setMapType(2);
        }
        HmiLog.traceOut();
        return mMapDashboard;
    }

    /**
     * Null until init finishes, and null again after stop().
     */
    public PoiCategoriesData poiCategoriesData() {
        return mPoiCategoriesData;
    }

    private final HmiOBSPoiSearch mPoiSearch;
    public HmiOBSPoiSearch poiSearch() {
        return mPoiSearch;
    }

    private final HmiOBSRouting mRouting;
    public HmiOBSRouting routing() {
        return mRouting;
    }

    public boolean isStartedOBS() {
        return mIsStartedOBS;
    }

    public boolean isConnectedToOnboard() {
        return mIsConnectedToOnboard;
    }

    public void start(HmiOnboardServiceStartCallback callback) {
        HmiLog.traceIn();
        synchronized (mLockObject) {
            NativeHmiEventManager eventManager = NativeHmiEventManager.getInstance();
            // Registers the listener before initNavi is requested, so it is already in place when
            // the native layer reports completion.
            eventManager.addListener(mEventManagerListener);
            mStartCallback = callback;
            mIsConnectedToOnboard = true;
            ApplicationInfo info = eventManager.getApplicationInfo();
            // Null application info means navigation has not been initialised yet, so a full
            // initNavi request is sent. Otherwise the completed init is replayed locally.
            if(info == null) {
                HmiOBSUtilsDependOnOS utils = SessionManager.getInstance().getUtilsForAndroid();
                InitNaviParam param = utils.createInitNaviParam();
                HmiLog.logDebug(TAG, "authorizationType:" + param.getAuthorizationType());
                for(String paraw : param.getAuthPara()) {
                    HmiLog.logDebug(TAG, "authPara:"+paraw);
                }
                for(String paraw : param.getAuthParaWithExpiration()) {
                    HmiLog.logDebug(TAG, "authParaWithExpiration:"+paraw);
                }
                InitNaviOptions options = InitNaviOptions.create();
                if (options != null) {
                    options.setAuthorizationType(param.getAuthorizationType());
                    options.setAuthPara(param.getAuthPara());
                    options.setAuthParaWithExpiration(param.getAuthParaWithExpiration());
                    // The language is fixed to Japanese here. param.getLanguage() is not read.
                    Language language = Language.JAPANESE;
                    options.setLanguage(language);
                    VoiceMediaSetting voiceMediaSetting = VoiceMediaSetting.INTERNAL;
                    // Any value other than exactly "EXTERNAL" keeps INTERNAL. For example,
                    // "external" stays INTERNAL because equals is case-sensitive.
                    if (param.getVoiceMediaSetting().equals("EXTERNAL")) {
                        voiceMediaSetting = VoiceMediaSetting.EXTERNAL;
                    }
                    HmiLog.logDebug(TAG, "initNavi language:" + language);
                    eventManager.initNavi(param.getAppName(), options, voiceMediaSetting);
                } else {
                    HmiLog.logError(TAG, "options == null");
                }
            } else {
                // Replays the event with request and result code 0, which maps to SUCCESS. The
                // listener synchronises on mLockObject, so it waits until this start() call
                // releases the lock.
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.execute(() -> {
                    HmiLog.logDebug(TAG, "do onInitNaviFinished callback");
                    mEventManagerListener.onInitNaviFinished(0, 0, info);
                });
                // shutdown() lets the single queued task finish and then lets the worker thread
                // end.
                executorService.shutdown();
            }
            // Routing learns that init has started only after the request or replay has been
            // issued. Warm-up completion is forwarded to routing.
            mRouting.notifyInitNaviStarted();
            eventManager.setWarmUpCallback(mRouting::notifyWarmUpDone);
        }
        HmiLog.traceOut();
    }

    private final NativeHmiEventListener mEventManagerListener;
    /**
     * Active only between start() and the first init-finished event. It ignores every other event
     * and removes itself after handling that event.
     */
    private static class OnboardStartListener extends NativeHmiEventListener {
        private final HmiOnboardService service;

        public OnboardStartListener(HmiOnboardService service) {
            this.service = service;
        }

        @Override
        public void onInitNaviFinished(int requestCode, int resultCode, ApplicationInfo applicationInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " applicationInfo:" + applicationInfo);
            synchronized (service.mLockObject) {
                HmiOBSUtilsDependOnOS utils = SessionManager.getInstance().getUtilsForAndroid();
                DrivingCautionNaviSettings cautionNaviSettings = utils.loadDrivingCautionSettingsFromNaviSetting();
                DrivingCautionSettings drivingCautionSettings = DrivingCautionSettings.create();
                if (drivingCautionSettings != null) {
                    drivingCautionSettings.setLanesCautionEnabled(cautionNaviSettings.getEnableLanesCaution());
                    drivingCautionSettings.setMergingTrafficAheadCautionEnabled(cautionNaviSettings.getEnableMergingCaution());
                    drivingCautionSettings.setRailwayCrossingCautionEnabled(cautionNaviSettings.getEnableRailwayCrossingCaution());
                    drivingCautionSettings.setAccidentBlackSpotCautionEnabled(cautionNaviSettings.getEnableAccidentBlackSpotCaution());
                    DrivingAdviceController drivingAdviceController = DrivingAdviceController.getInstance();
                    if (drivingAdviceController != null) {
                        drivingAdviceController.setAvailableDrivingCaution(drivingCautionSettings);
                    } else {
                        HmiLog.logError(TAG, "drivingAdviceController == null");
                    }
                } else {
                    HmiLog.logError(TAG, "drivingCautionSettings == null");
                }
                service.mPoiCategoriesData = new PoiCategoriesData();
                service.mPoiCategoriesData.initPoiCategoriesData();
                service.mIsStartedOBS = true;
                // A null callback happens when stop() ran before init completed, or when the
                // callback was already used. In that case search and maps are not notified.
                if (service.mStartCallback != null) {
                    service.mPoiSearch.notifyOBSStarted();
                    // Only maps currently in the foreground are told that the service has started.
                    for (HmiOBSMap map : HmiOnboardService.get().getAllForegroundMap()) {
                        map.notifyOBSStarted();
                    }
                    // Result code 0 gives SUCCESS, and any other value, such as 3, gives ERROR.
                    // mIsStartedOBS has already been set to true in both cases.
                    HmiOBSResult result = (resultCode == 0) ? HmiOBSResult.SUCCESS : HmiOBSResult.ERROR;
                    service.mStartCallback.onOBSStartCompleted(result);
                    service.mStartCallback = null;
                }
                NativeHmiEventManager eventManager = NativeHmiEventManager.getInstance();
                // Removing the listener here makes it one-shot. A later start() registers it
                // again.
                eventManager.removeListener(service.mEventManagerListener);
            }
            HmiLog.traceOut();
        }

        @Override
        public void onCreateMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
        }

        @Override
        public void onCreateMapSafeFinished(int requestCode, int resultCode, MapInfo mapInfo) {
        }

        @Override
        public void onShowMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
        }

        @Override
        public void onDeleteMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
        }

        @Override
        public void onEndNaviFinished(int requestCode, int resultCode) {
        }
    }

    /**
     * Stays registered for the life of an instance and reacts only to end-navi completion.
     */
    private static class EndNaviListener extends NativeHmiEventListener {
        @Override
        public void onEndNaviFinished(int requestCode, int resultCode) {
            HmiLog.traceIn();
            // Drop the singleton so that the next get() creates a new instance
            mInstance = null;
            // Unregisters itself so that each instance has just the one end-navi listener added by
            // its own constructor.
            NativeHmiEventManager.getInstance().removeListener(this);
            HmiLog.traceOut();
        }

        @Override
        public void onCreateMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
        }

        @Override
        public void onCreateMapSafeFinished(int requestCode, int resultCode, MapInfo mapInfo) {
        }

        @Override
        public void onShowMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
        }

        @Override
        public void onDeleteMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
        }

        @Override
        public void onInitNaviFinished(int requestCode, int resultCode, ApplicationInfo applicationInfo) {
        }
    }

    /**
     * Stops search, routing and both maps under the lock, and drops the POI data and any pending
     * start callback. It then reports SUCCESS on a worker thread, so the callback runs outside
     * this lock. If init has not finished yet, the start listener stays registered but will find
     * no callback.
     */
    public void stop(HmiOnboardServiceStopCallback callback) {
        HmiLog.traceIn();
        synchronized (mLockObject) {
            mIsConnectedToOnboard = false;
            mPoiSearch.onServiceStop();
            mRouting.onServiceStop();
            deleteMapMain();
            deleteMapDashboard();
            mPoiCategoriesData = null;
            mStartCallback = null;
            if (callback != null) {
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.execute(() -> callback.onOBSStopCompleted(HmiOBSResult.SUCCESS));
                executorService.shutdown();
            }
        }
        HmiLog.traceOut();
    }

    /**
     * Only foreground maps receive the theme change. Routing is notified in every case.
     */
    public void notifyDayNightModeChanged() {
        HmiLog.traceIn();
        for (HmiOBSMap map : HmiOnboardService.get().getAllForegroundMap()) {
            map.notifyMapThemeChanged();
        }
        mRouting.notifyMapThemeChanged();
        HmiLog.traceOut();
    }

    /**
     * Returns a new list filtered by isForeground(), so callers can modify it without affecting
     * the service.
     */
    public ArrayList<HmiOBSMap> getAllForegroundMap() {
        HmiLog.traceIn();
        ArrayList<HmiOBSMap> foregroundMapList = new ArrayList<>();
        ArrayList<HmiOBSMap> mapList = getAllMap();
        for (HmiOBSMap map : mapList) {
            if (map.isForeground()) {
                foregroundMapList.add(map);
            }
        }
        HmiLog.traceOut();
        return foregroundMapList;
    }

    /**
     * Lists the main map first and then the dashboard, skipping whichever is null, so the size is
     * between 0 and 2.
     */
    public ArrayList<HmiOBSMap> getAllMap() {
        HmiLog.traceIn();
        ArrayList<HmiOBSMap> mapList = new ArrayList<>();

        if (mMap != null) {
            mapList.add(mMap);
        }

        if (mMapDashboard != null) {
            mapList.add(mMapDashboard);
        }

        HmiLog.traceOut();
        return mapList;
    }

    /**
     * Compares by reference, so a distinct map object returns null, as does a map already removed
     * by deleteMapMain() or deleteMapDashboard().
     */
    public HmiOBSMap existMap(HmiOBSMap map) {
        for (HmiOBSMap mapInList : getAllMap()) {
            if(map == mapInList) {
                return mapInList;
            }
        }
        return null;
    }

    /**
     * Only NIGHT selects the night theme. DAY and AUTO both give MAP_THEME_DAY.
     */
    public MapTheme getMapTheme() {
        HmiLog.traceIn();
        MapTheme mapTheme = MapTheme.MAP_THEME_DAY;
        HmiOBSUtilsDependOnOS utils = SessionManager.getInstance().getUtilsForAndroid();
        if (utils.getMapTintType() == MapTintType.NIGHT) {
            mapTheme = MapTheme.MAP_THEME_NIGHT;
        }
        HmiLog.traceOut("mapTheme:" + mapTheme);
        return mapTheme;
    }

    /**
     * Calls onServiceStop() before dropping the reference, so the old map is stopped before map()
     * can create a replacement.
     */
    public void deleteMapMain() {
        HmiLog.traceIn();
        if(mMap != null) {
            mMap.onServiceStop();
            mMap = null;
        }
        HmiLog.traceOut();
    }

    public void deleteMapDashboard() {
        HmiLog.traceIn();
        if (mMapDashboard != null) {
            mMapDashboard.onServiceStop();
            mMapDashboard = null;
        }
        HmiLog.traceOut();
    }

    /**
     * Copies view state only when both maps exist. In route list mode it carries over the
     * pre-route-list data and switches the dashboard into route list mode. Otherwise the main
     * map's current data becomes the dashboard's before-deleted data.
     */
    public void copyMainToDashboard() {
        HmiLog.traceIn();
        if(mMap != null && mMapDashboard != null){
            if(mMap.isInRouteListMode()){
                MapData mapDataBeforeRouteListMode = mMap.getMapDataBeforeRouteListMode();
                // When no pre-route-list data was saved, nothing is copied and the dashboard's
                // route list flag keeps its previous value.
                if(mapDataBeforeRouteListMode != null) {
                    DirectScale scale = mapDataBeforeRouteListMode.getDirectScale();
                    if(scale != null) {
                        HmiLog.logDebug(TAG, "getMapDataBeforeRouteListMode(), directScale:" + scale.getDirectScale());
                    }
                    HmiLog.logDebug(TAG, "getMapDataBeforeRouteListMode(), tiltAngle:" + mapDataBeforeRouteListMode.getTiltAngle());
                    mMapDashboard.setMapDataBeforeRouteListMode(mapDataBeforeRouteListMode);
                    mMapDashboard.setIsInRouteListMode(true);
                }
            } else{
                MapData mapData = mMap.getMapData();
                // Falls back to the data saved when the main map was deleted. If both are null,
                // the dashboard keeps what it had.
                if(mapData == null){
                    mapData = mMap.getMapDataBeforeDeleted();
                }

                if(mapData != null){
                    mMapDashboard.setMapDataBeforeDeleted(mapData);
                }
            }
        }
        HmiLog.traceOut();
    }
}
