/*
 * Manages one navigation map drawn on a surface that the host supplies. setMapSurface or
 * notifyOBSStarted asks the native event manager to create the map. The create completion arrives
 * on a listener, which hands it to a worker thread. That thread configures the new map, replays
 * any calls that were queued while no map existed, and later the show completion reapplies the
 * camera state saved when the previous map was deleted. Route list mode, traffic filter bits, VICS
 * status and camera heading listeners are held in instance state that persists across map
 * re-creation. Four lock objects guard the surface, the map handle, the VICS and traffic state,
 * and the heading listeners.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.NativeHmiEventListener;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.ApplicationEventListener;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CreateMapOptions;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapEventListener;
import jp.co.ralmetro.navi.MapFontScale;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.ShowMapOptions;
import jp.co.ralmetro.navi.TrafficFlowVisibilitySettings;
import jp.co.ralmetro.navi.ZoomKind;

public class HmiOBSMap {
    private static final String TAG = "HmiOBSMap";
    /**
     * Direct scale used by initMap when there is no saved map data from a deleted map to take the
     * scale from.
     */
    private static final int DEFAULT_SCALE = 100;
    /**
     * Tilt passed for the 3D display modes; the 2D modes use TILT_ANGLE_2D. setMapDisplayMode,
     * initMap, onShowMapFinished, leaveRouteListMode and clearMapSurface all pick between the two
     * by MapDisplayMode.
     */
    private static final int TILT_ANGLE_3D = 0;
    private static final int TILT_ANGLE_2D = 90;

    // TrafficInfoFilterSetting flags
    private static final byte TRAFFIC_INFO_FILTER_MASK_JAM = 1 << 0;
    /**
     * Each mask is one bit of mTrafficInfoFilterSetting; createTrafficFlowVisibilitySettings turns
     * each bit into one visibility flag of the map's traffic flow settings.
     */
    private static final byte TRAFFIC_INFO_FILTER_MASK_HEAVY = 1 << 1;
    private static final byte TRAFFIC_INFO_FILTER_MASK_LIGHT = 1 << 2;
    private static final byte TRAFFIC_INFO_FILTER_MASK_REGULATION = 1 << 3;
    /**
     * 1|2|4|8 = 15, every traffic category on. This is the value the constructor and onServiceStop
     * reset to.
     */
    private static final byte TRAFFIC_INFO_FILTER_MASK_ALL_ON =
            TRAFFIC_INFO_FILTER_MASK_JAM |
                    TRAFFIC_INFO_FILTER_MASK_HEAVY |
                    TRAFFIC_INFO_FILTER_MASK_LIGHT |
                    TRAFFIC_INFO_FILTER_MASK_REGULATION;
    /**
     * A setting of 0 hides every category and makes isTrafficJamInfoShown return false.
     */
    private static final byte TRAFFIC_INFO_FILTER_MASK_ALL_OFF = 0;

    // VICS status
    private final Object mVicsInfoLockObject = new Object();
    /**
     * Registered with ApplicationController only while some traffic category is shown; removed
     * again when the filter drops to zero and in onServiceStop.
     */
    private VicsEventListener mVicsEventListener;
    /**
     * Told the result code of every accepted create completion, whether it succeeded or failed;
     * replaced on each setMapSurface call.
     */
    private HmiOBSCreateMapCallback mCreateMapCallback;
    private HmiOBSVicsStatusCallback mVicsStatusCallback;

    // CameraHeading
    private final Object mCameraHeadingLockObject = new Object();
    /**
     * Null until the first camera heading listener is added, and null again once the last one is
     * removed, so the MapController only carries a listener while someone wants heading events.
     */
    private CameraHeadingDispatcher mCameraHeadingListeners;

    /**
     * Guards mMapInfo. Holders of this lock may also take DelayedFuncList's lock (runAll inside
     * onCreateMapSafeFinished), so code that holds the list lock must not wait on this one.
     */
    private final Object mMapInfoLockObject = new Object();
    /**
     * Handle of the live map, passed to every MapController call. It is set only by a successful
     * create completion and cleared by createMap or clearMapSurface when they delete the map.
     */
    private MapInfo mMapInfo;

    private final SurfaceState mSurfaceHolder;

    /**
     * Surface parameters for the next create request, plus two flags. isMapShown is set by the
     * show completion and tells clearMapSurface whether there is a displayed map state worth
     * saving before deletion.
     */
    private static class SurfaceState {
        public final Object lock = new Object();
        public Object surface;
        public int width;
        public int height;
        public double scaleFactor;
        // Set once map creation has been requested for the current surface
        public boolean isMapCreated;
        public boolean isMapShown;
    }

    /**
     * Area of the surface in pixels that the map should keep clear of overlays. setMapSurface
     * resets it to the whole surface and getSaveArea turns it into fractions of the surface size.
     */
    private static class SaveArea {
        public double top;
        public double bottom;
        public double left;
        public double right;
    };

    private final SaveArea mSaveArea;
    /**
     * Pixel offset from the surface centre to the save area centre, computed by setCenterOffset
     * and added to scroll positions in notifyMapScrollEvent.
     */
    private PixelCoordinates mCenterOffset;
    /**
     * Holds functions submitted through executeInMapInfoContext while no map handle exists; they
     * run once the next map is created.
     */
    private final DelayedFuncList mDelayedFuncList;

    /**
     * Remembered across map re-creation; turned off by notifyMapScrollEvent and reapplied by
     * initMap, onShowMapFinished and leaveRouteListMode.
     */
    private boolean mIsFollowCarModeOn;
    private MapDisplayMode mMapDisplayMode;
    private int mTrafficInfoFilterSetting;
    /**
     * Camera and display state saved when a shown map is deleted. initMap takes tilt and scale
     * from it, and onShowMapFinished applies the rest and then clears it.
     */
    private MapData mMapDataBeforeDeleted;
    /**
     * Map state captured when route list mode is entered, restored by leaveRouteListMode, and used
     * by clearMapSurface instead of the live route list view.
     */
    private MapData mMapDataBeforeRouteListMode;
    private boolean mIsInRouteListMode;
    /**
     * View type passed to the create and delete requests; -1 until setMapType is called.
     */
    private int mNativeHmiMapViewType;
    private boolean mIsForeground;
    private boolean mIs3DBuildingsMapOn;

    /**
     * Registered in the constructor and removed in onServiceStop. Nothing re-registers it, so
     * after a stop this instance no longer receives create or show completions.
     */
    private MapNativeEventListener mNativeHmiEventListenerMap;

    /**
     * Sets the same defaults that onServiceStop restores and registers the native listener at
     * once, so completions can reach this instance as soon as a map is requested.
     */
    public HmiOBSMap() {
        HmiLog.traceIn();
        mSurfaceHolder = new SurfaceState();
        mSaveArea = new SaveArea();
        mCenterOffset = new PixelCoordinates(0, 0);
        mDelayedFuncList = new DelayedFuncList();
        mIsFollowCarModeOn = true;
        mMapDisplayMode = MapDisplayMode.TYPE_2DNU;
        mTrafficInfoFilterSetting = TRAFFIC_INFO_FILTER_MASK_ALL_ON;
        mNativeHmiEventListenerMap = new MapNativeEventListener(this);
        NativeHmiEventManager.getInstance().addListener(mNativeHmiEventListenerMap);
        // -1 marks that no create request is outstanding; createMap replaces it with the request
        // code returned by the native event manager.
        mCreateMapRequestCode = -1;
        mIsForeground = true;
        mNativeHmiMapViewType = -1;
        HmiLog.traceOut();
    }

    /**
     * Relays two native completions to the owning map: the create result and the show result. The
     * other completion callbacks are left empty. Both relays first check that the service still
     * holds this map, so completions arriving after the map was dropped do nothing.
     */
    private static class MapNativeEventListener extends NativeHmiEventListener {
        private final HmiOBSMap map;
        public MapNativeEventListener(HmiOBSMap parent) {
            map = parent;
        }

        @Override
        public void onCreateMapSafeFinished(int requestCode, int resultCode, MapInfo mapInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
            // A null result from existMap is treated as the service no longer holding this map,
            // and the completion is dropped.
            if (HmiOnboardService.get().existMap(map) == null) {
                return;
            }
            synchronized (map.mSurfaceHolder.lock) {
                // The request code is compared under the surface lock that createMap uses to store
                // it, so a completion from an older create request that a newer one replaced is
                // logged and ignored.
                if (requestCode == map.mCreateMapRequestCode) {
                    map.onCreateMapSafeFinished(requestCode, resultCode, mapInfo);
                } else {
                    Log.e(TAG, "requestCode != mParent.mCreateMapRequestCode");
                }
            }
            HmiLog.traceOut();
        }
        @Override
        public void onShowMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
            if (HmiOnboardService.get().existMap(map) == null) {
                return;
            }
            // A show completion is accepted only when its MapInfo equals the current handle; a
            // null MapInfo is ignored without logging, and a completion for an already deleted map
            // fails the equality test.
            synchronized (map.mMapInfoLockObject) {
                if (mapInfo != null) {
                    if (map.mMapInfo != null && map.mMapInfo.equals(mapInfo)) {
                        map.onShowMapFinished(requestCode, resultCode, mapInfo);
                    } else {
                        Log.e(TAG, "mapInfo != mParent.mMapInfo");
                    }
                }
            }
            HmiLog.traceOut();
        }
        @Override
        public void onInitNaviFinished(int requestCode, int resultCode, ApplicationInfo applicationInfo) {

        }
        @Override
        public void onCreateMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {

        }
        @Override
        public void onDeleteMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {

        }
        @Override
        public void onEndNaviFinished(int requestCode, int resultCode) {

        }
    }

    //region Map Info Function.
    public interface MapInfoFunction {
        /**
         * Receives the current map handle; used to apply settings either at once or after the next
         * map creation.
         */
        void run(MapInfo mapInfo);
    }

    /**
     * Queue of deferred map functions, run in insertion order exactly once and then cleared; a
     * function added while no map exists never runs if the service stops first, because
     * onServiceStop clears the list.
     */
    private static class DelayedFuncList {
        private final Object lock = new Object();
        private final ArrayList functions = new ArrayList();

        public void add(MapInfoFunction func) {
            synchronized (lock) {
                functions.add(func);
            }
        }

        public void clear() {
            synchronized (lock) {
                functions.clear();
            }
        }

        /**
         * Runs and clears under the list lock, so an add from another thread waits until the whole
         * batch has run and lands in the next batch.
         */
        public void runAll(MapInfo info) {
            HmiLog.traceIn("mFuncList.size:" + functions.size());
            synchronized (lock) {
                for (Object o : functions) {
                    MapInfoFunction func = (MapInfoFunction) o;
                    func.run(info);
                }
                functions.clear();
            }
            HmiLog.traceOut();
        }
    }
    //endregion

    private static class VicsTimeInfo {
        public boolean isAvailable;
        public long prevTimeStamp;
        public boolean trafficDataAvailability;
    }

    private static class VicsEventListener extends ApplicationEventListener {
        private final HmiOBSMap map;
        public VicsTimeInfo vicsTimeInfo;

        VicsEventListener(HmiOBSMap parent) {
            map = parent;
        }

        /**
         * Only result code 0 is used; any other code leaves the previous snapshot and callback
         * untouched. A new snapshot replaces the old one, e.g. (0, true, false, 12345) gives
         * isAvailable false, prevTimeStamp -1, trafficDataAvailability true.
         */
        @Override
        public void onGetTrafficDataAvailabilityFinished(int resultCode, boolean trafficDataAvailability, boolean timeStampEnable, long timeStamp){
            HmiLog.traceIn("resultCode:" + resultCode
                    + " trafficDataAvailability:" + trafficDataAvailability
                    + " timeStampEnable:" +timeStampEnable
                    + " timeStamp:" + timeStamp);
            synchronized (map.mVicsInfoLockObject){
                if (resultCode == 0) {
                    vicsTimeInfo = new VicsTimeInfo();
                    vicsTimeInfo.trafficDataAvailability = trafficDataAvailability;
                    vicsTimeInfo.isAvailable = timeStampEnable;
                    if (timeStampEnable) {
                        vicsTimeInfo.prevTimeStamp = timeStamp;
                    } else {
                        vicsTimeInfo.prevTimeStamp = -1;
                    }
                    if (map.mVicsStatusCallback != null) {
                        Log.d(TAG, "do onVicsTimeUpdated callback");
                        map.mVicsStatusCallback.onVicsTimeUpdated(
                                        vicsTimeInfo.isAvailable,
                                        vicsTimeInfo.prevTimeStamp,
                                        vicsTimeInfo.trafficDataAvailability);
                    }
                }
            }
            HmiLog.traceOut();
        }

        /**
         * Updates only a snapshot created earlier by onGetTrafficDataAvailabilityFinished. A
         * change without a timestamp keeps the previous timestamp instead of writing -1, e.g.
         * stamp 100 then (0, true, false, 200) still reports 100 with isAvailable false.
         */
        @Override
        public void onTrafficDataAvailabilityChanged(int resultCode, boolean trafficDataAvailability, boolean timeStampEnable, long timeStamp) {
            HmiLog.traceIn("resultCode:" + resultCode
                    + " trafficDataAvailability:" + trafficDataAvailability
                    + " timeStampEnable:" + timeStampEnable
                    + " timeStamp:" + timeStamp);
            synchronized (map.mVicsInfoLockObject) {
                if (vicsTimeInfo == null) {
                    Log.d(TAG, "mVicsTimeInfo == null");
                } else if (resultCode == 0) {
                    vicsTimeInfo.trafficDataAvailability = trafficDataAvailability;
                    vicsTimeInfo.isAvailable = timeStampEnable;
                    if (timeStampEnable) {
                        vicsTimeInfo.prevTimeStamp = timeStamp;
                    }
                    if (map.mVicsStatusCallback != null) {
                        Log.d(TAG, "do onVicsTimeUpdated callback");
                        map.mVicsStatusCallback.onVicsTimeUpdated(
                                        vicsTimeInfo.isAvailable,
                                        vicsTimeInfo.prevTimeStamp,
                                        vicsTimeInfo.trafficDataAvailability);
                    }
                }
            }
            HmiLog.traceOut();
        }
    }

    /**
     * Bridges MapController heading events to the HmiOBS listener type. Its list is changed only
     * under mCameraHeadingLockObject by the add and remove methods of HmiOBSMap.
     */
    private static class CameraHeadingDispatcher extends MapEventListener {
        private final ArrayList listeners;
        private final HmiOBSMap map;

        public CameraHeadingDispatcher(HmiOBSMap parent) {
            listeners = new ArrayList();
            map = parent;
        }

        public void addHeadingListener(HmiOBSCameraHeadingListener listener) {
            listeners.add(listener);
        }

        public void removeHeadingListener(HmiOBSCameraHeadingListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void onCameraHeadingChanged(MapInfo mapInfo, HeadingType headingType, int headingAngle) {
            HmiLog.traceIn("mapInfo:" + mapInfo
                    + " headingType:" + headingType
                    + " headingAngle:" + headingAngle);
            // The list is copied under the lock and the callbacks run outside it, so a listener
            // that adds or removes listeners from inside its callback neither blocks nor disturbs
            // this iteration.
            ArrayList listeners = null;
            synchronized (map.mCameraHeadingLockObject) {
                listeners = new ArrayList(this.listeners);
            }
            // TOWARDS_TARGET and TRACK_UP map to the same-named values; every other heading type
            // is reported as CONSTANT_ANGLE.
            HmiOBSHeadingType heading = HmiOBSHeadingType.CONSTANT_ANGLE;
            if (headingType == HeadingType.TOWARDS_TARGET) {
                heading = HmiOBSHeadingType.TOWARDS_TARGET;
            } else if (headingType == HeadingType.TRACK_UP) {
                heading = HmiOBSHeadingType.TRACK_UP;
            }
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                HmiOBSCameraHeadingListener listener = (HmiOBSCameraHeadingListener) iterator.next();
                Log.d(TAG, "do onCameraHeadingChangedObs callback heading:" + heading + " headingAngle:" + headingAngle);
                listener.onCameraHeadingChangedObs(heading, headingAngle);
            }
            HmiLog.traceOut();
        }

        public int getListenerCount() {
            return listeners.size();
        }
    }

    /**
     * Moves the create completion off the listener's thread onto a fresh single-thread executor;
     * shutdown right after execute lets that thread end once the task finishes. The task re-checks
     * the request code because another createMap may have run between the listener and the task.
     */
    private void onCreateMapSafeFinished(int requestCode, int resultCode, MapInfo mapInfo) {
        HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
        ExecutorService createMapExecutor = Executors.newSingleThreadExecutor();
        createMapExecutor.execute( () -> {
            if (HmiOnboardService.get().existMap(this) == null) {
                return;
            }

            // Once the code is cleared, a later completion for the same request no longer matches
            // in the listener. A completion that a newer request replaced meanwhile is dropped.
            synchronized (mSurfaceHolder.lock) {
                if (requestCode != mCreateMapRequestCode) {
                    Log.e(TAG, "requestCode != mCreateMapRequestCode");
                    return;
                }
                // Clearing the code before handling the result means a repeated completion for
                // this request no longer matches in the listener.
                mCreateMapRequestCode = -1;
            }
            // Only a result code of 1 is handled as a created map. Any other code clears
            // isMapCreated so a later createMap call can request a map again.
            if (1 == resultCode) {
                synchronized (mMapInfoLockObject) {
                    mMapInfo = mapInfo;
                    HmiOnboardService hmiOnboardService = HmiOnboardService.get();
                    boolean isConnected = hmiOnboardService.isConnectedToOnboard();
                    // If the connection dropped or clearMapSurface removed the surface while the
                    // request was in flight, the new map is deleted straight away instead of
                    // configured.
                    if (isConnected && mSurfaceHolder.surface != null) {
                        // initMap runs before the deferred functions so they act on a configured
                        // map. Both run while mMapInfoLockObject is held; deferred functions that
                        // call executeInMapInfoContext re-enter that lock on the same thread.
                        initMap();
                        mDelayedFuncList.runAll(mMapInfo);
                        HmiOBSRouting routing = hmiOnboardService.routing();
                        if (routing != null) {
                            routing.notifyMapCreated();
                        } else {
                            Log.e(TAG, "routing == null");
                        }
                    } else {
                        clearMapSurface();
                    }
                }
            } else {
                Log.e(TAG, "resultCode:" + resultCode);
                mSurfaceHolder.isMapCreated = false;
            }
            // The callback is read once into a local so a concurrent onServiceStop that nulls the
            // field cannot cause a null dereference between the check and the call.
            HmiOBSCreateMapCallback callback = mCreateMapCallback;
            if (callback != null) {
                callback.onCreateMapSafeFinished(resultCode);
            }
        });
        createMapExecutor.shutdown();
        HmiLog.traceOut();
    }

    /**
     * True when any of the four category bits is set, e.g. 4 (light traffic only) gives true and 0
     * gives false; bits outside the four masks are ignored.
     */
    private static boolean isTrafficJamInfoShown(int trafficInfoFilterSetting) {
        HmiLog.traceIn("trafficInfoFilterFlag:" + trafficInfoFilterSetting);
        boolean isTrafficJamInfoShown = (trafficInfoFilterSetting & TRAFFIC_INFO_FILTER_MASK_ALL_ON) != 0;
        HmiLog.traceOut("isTrafficJamInfoShown:" + isTrafficJamInfoShown);
        return isTrafficJamInfoShown;
    }

    /**
     * Configures a newly created map in a fixed order: POI categories, styles, font, buildings,
     * auto zoom, then traffic and follow-car state, then showMapWithOptions, then the theme. Save
     * area and centre offset are pushed just before the show call. Does nothing without a handle
     * or controller.
     */
    private void initMap() {
        HmiLog.traceIn();
        MapInfo mapInfo;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                // Hide POI categories first, then apply the actual visibility after 100ms
                setPoiCategories(false);
                ScheduledExecutorService poiExecutor = Executors.newSingleThreadScheduledExecutor();
                // The delayed task reads mIsInRouteListMode when it runs, so entering route list
                // mode within those 100 ms keeps the POIs hidden.
                poiExecutor.schedule(() -> {
                    if (HmiOnboardService.get().existMap(this) == null) {
                        return;
                    }
                    setPoiCategories(!mIsInRouteListMode);
                }, 100, TimeUnit.MILLISECONDS);
                poiExecutor.shutdown();

                setMapStyles();

                Log.d(TAG, "mapController.setMapFontScale MapFontScale.MAPFONTSCALE_SMALL");
                mapController.setMapFontScale(mapInfo, MapFontScale.MAPFONTSCALE_SMALL);

                // Route list mode always hides buildings; the user setting is reapplied by
                // leaveRouteListMode.
                if (mIsInRouteListMode) {
                    mapController.setVisibility3DBuildingsMap(mapInfo, false);
                } else {
                    // 建物表示設定を適用
                    mapController.setVisibility3DBuildingsMap(mapInfo, mIs3DBuildingsMapOn);
                }

                setAutoZoom();

                // Without saved data the map starts at tilt 90 and scale 100 and gets the current
                // traffic and follow-car settings here. With saved data these two calls are
                // skipped because onShowMapFinished writes the same settings into the saved data
                // and applies it.
                int tiltAngle = TILT_ANGLE_2D;
                float directScaleNum = DEFAULT_SCALE;
                if (mMapDataBeforeDeleted != null) {
                    tiltAngle = mMapDataBeforeDeleted.getTiltAngle();
                    DirectScale directScale = mMapDataBeforeDeleted.getDirectScale();
                    if (directScale != null) {
                        directScaleNum = directScale.getDirectScale();
                    }
                } else {
                    showTrafficJamInfoOnMap();
                    setFollowCarMode(mIsFollowCarModeOn);
                }

                ShowMapOptions options = ShowMapOptions.create();
                if (options != null) {
                    DirectScale directScale = DirectScale.create();
                    if (directScale != null) {
                        directScale.setDirectScale(directScaleNum);
                        options.setDirectScale(directScale);
                        Log.d(TAG, "mapController.showMapWithOptions directScale:" + directScaleNum);
                    }
                    options.setTiltAngle(tiltAngle);
                    // Heading modes ending in HU use TRACK_UP; every other mode starts at a
                    // constant angle.
                    HeadingType headingType = HeadingType.CONSTANT_ANGLE;
                    if (MapDisplayMode.TYPE_2DHU == mMapDisplayMode ||
                            MapDisplayMode.TYPE_3DHU == mMapDisplayMode) {
                        headingType = HeadingType.TRACK_UP;
                    }
                    options.setHeadingType(headingType);
                    // Pushed before the show call so the save area and centre offset are in place
                    // when the map first draws.
                    setMapSaveArea();
                    Log.d(TAG, "mapController.showMapWithOptions tiltAngle:" + tiltAngle
                            + " headingType:" + headingType);
                    mapController.showMapWithOptions(mapInfo, options);
                    setMapTheme();
                } else {
                    Log.e(TAG, "options == null");
                }
            } else {
                Log.e(TAG, "mapController == null");
            }
        } else {
            Log.e(TAG, "mapInfo == null");
        }
        HmiLog.traceOut();
    }

    /**
     * Runs on the listener's thread for an accepted show completion. It marks the map shown, then
     * rewrites the traffic, follow-car, tilt and heading fields of the saved data from the current
     * settings so changes made while no map existed are kept, and applies it with setMapData. The
     * saved data is kept if the controller or handle is missing.
     */
    private void onShowMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
        HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
        mSurfaceHolder.isMapShown = true;
        // 地図を削除した後、お作り直されたら前の地図状態に復旧
        if (mMapDataBeforeDeleted != null) {
            // ルートリストモードの場合、削除前mapDataを破棄
            if (mIsInRouteListMode) {
                // The live map shows route list state here, so restoring the pre-deletion camera
                // would be overridden; the data is discarded instead.
                mMapDataBeforeDeleted = null;
            } else {
                synchronized (mMapInfoLockObject) {
                    MapController mapController = MapController.getInstance();
                    if (mapController != null && mMapInfo != null) {
                        if (mIsFollowCarModeOn) {
                            // 中心位置：ダミーへ設定
                            mMapDataBeforeDeleted.setCoordinates(new GeoCoordinates(0, 0, false));
                        }
                        TrafficFlowVisibilitySettings trafficFlowVisibilitySettings = createTrafficFlowVisibilitySettings(mTrafficInfoFilterSetting);
                        Log.d(TAG, "mMapDataBeforeDeleted.setVisibilityTrafficFlows mTrafficInfoFilterSetting:" + mTrafficInfoFilterSetting);
                        mMapDataBeforeDeleted.setVisibilityTrafficFlows(trafficFlowVisibilitySettings);
                        Log.d(TAG, "mMapDataBeforeDeleted.setVisibilityTrafficIcon mTrafficInfoFilterSetting:" + mTrafficInfoFilterSetting);
                        mMapDataBeforeDeleted.setVisibilityTrafficIcon(isTrafficJamInfoShown(mTrafficInfoFilterSetting));
                        Log.d(TAG, "mMapDataBeforeDeleted.setFollowCarMode mIsFollowCarModeOn:" + mIsFollowCarModeOn);
                        mMapDataBeforeDeleted.setFollowCarMode(mIsFollowCarModeOn);
                        // 傾き角度
                        int tiltAngle = TILT_ANGLE_3D;
                        if (MapDisplayMode.TYPE_2DNU == mMapDisplayMode ||
                                MapDisplayMode.TYPE_2DHU == mMapDisplayMode) {
                            tiltAngle = TILT_ANGLE_2D;
                        }
                        Log.d(TAG, "mMapDataBeforeDeleted.setTiltAngle tiltAngle:" + tiltAngle);
                        mMapDataBeforeDeleted.setTiltAngle(tiltAngle);
                        // 画面の方向
                        HeadingType headingType = HeadingType.CONSTANT_ANGLE;
                        if (MapDisplayMode.TYPE_2DHU == mMapDisplayMode ||
                                MapDisplayMode.TYPE_3DHU == mMapDisplayMode) {
                            headingType = HeadingType.TRACK_UP;
                        } else {
                            mMapDataBeforeDeleted.setCameraHeadingAngle(0);
                        }
                        Log.d(TAG, "mMapDataBeforeDeleted.setHeadingType headingType:" + (headingType == HeadingType.CONSTANT_ANGLE ? "CONSTANT_ANGLE(NORTH_UP)" : "TRACK_UP(HEADING_UP)"));
                        mMapDataBeforeDeleted.setHeadingType(headingType);

                        DirectScale directScale = mMapDataBeforeDeleted.getDirectScale();
                        if (directScale != null) {
                            Log.d(TAG, "mapController.setMapData DirectScale:" + directScale.getDirectScale());
                        }
                        Log.d(TAG, "mapController.setMapData"
                                        + " TiltAngle:" + mMapDataBeforeDeleted.getTiltAngle()
                                        + " OffsetX:" + mMapDataBeforeDeleted.getCenterOffsetPixel().getX()
                                        + " OffsetY:" + mMapDataBeforeDeleted.getCenterOffsetPixel().getY()
                                );
                        Log.d(TAG, "getVisibilityTrafficFlow():" + mMapDataBeforeDeleted.getVisibilityTrafficFlow() + " getVisibilityTrafficIcon():" + mMapDataBeforeDeleted.getVisibilityTrafficIcon());
                        mapController.setMapData(mMapInfo, mMapDataBeforeDeleted);
                        mMapDataBeforeDeleted = null;
                    }
                }
            }
        } else {
            Log.e(TAG, "mMapDataBeforeDeleted is null");
        }
        HmiLog.traceOut();
    }

    /**
     * Auto zoom is enabled only when guidance is STARTED and the user setting is ENABLED;
     * REQUESTING and every other status disable it. When routing is null nothing is sent to the
     * controller at all.
     */
    private void setAutoZoom() {
        HmiLog.traceIn();
        MapInfo mapInfo;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        if (mapInfo != null) {
            HmiOnboardService hmiOnboardService = HmiOnboardService.get();
            HmiOBSRouting routing = hmiOnboardService.routing();
            if (routing != null) {
                HmiOBSGuidingStatus guidingStatus = routing.getGuidingStatus();
                Log.d(TAG, "guidingStatus:" + guidingStatus);
                boolean isAutoZoomEnabled = false;
                if (HmiOBSGuidingStatus.STARTED == guidingStatus) {
                    SessionManager manager = SessionManager.getInstance();
                    SessionManager.UtilsForAndroid utilsForAndroid = manager.getUtilsForAndroid();
                    if (AutoZoomSetting.ENABLED == utilsForAndroid.getAutoZoomSetting()) {
                        isAutoZoomEnabled = true;
                    }
                }

                MapController mapController = MapController.getInstance();
                if (mapController != null) {
                    Log.d(TAG, "mapController.setAutoZoomEnable isAutoZoomEnabled:" + isAutoZoomEnabled);
                    mapController.setAutoZoomEnable(mapInfo, isAutoZoomEnabled);
                }
            }
        } else {
            Log.e(TAG, "mapInfo == null");
        }
        HmiLog.traceOut();
    }

    /**
     * Offsets the map centre to the middle of the save area, e.g. an 800x480 surface with save
     * area left 200, right 800, top 0, bottom 480 gives centre (400, 240), save area centre (500,
     * 240) and offset (100, 0).
     */
    private void setCenterOffset() {
        HmiLog.traceIn();
        MapInfo mapInfo;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        MapController mapController = MapController.getInstance();
        if (mapController != null && mapInfo != null) {
            float centerX = mSurfaceHolder.width / 2.0F;
            float centerY = mSurfaceHolder.height / 2.0F;
            float saveAreaX = (float) ((mSaveArea.left + mSaveArea.right) / 2.0);
            float saveAreaY = (float) ((mSaveArea.top + mSaveArea.bottom) / 2.0);
            mCenterOffset = new PixelCoordinates(saveAreaX-centerX, saveAreaY-centerY);
            Log.d(TAG, "mapController.setCenterOffsetByPixel"
                            + " x:" + mCenterOffset.getX() + " y:" + mCenterOffset.getY()
                            + " CenterX:" + centerX + " CenterY:" + centerY
                            + " SaveAreaX:" + saveAreaX + " SaveAreaY:" + saveAreaY
            );
            mapController.setCenterOffsetByPixel(mapInfo, mCenterOffset);
        } else {
            Log.e(TAG, "mapInfo:" + mapInfo);
        }
        HmiLog.traceOut();
    }

    /**
     * Picks the guiding or non-guiding style: REQUESTING and STARTED count as guiding. Nothing is
     * applied if the controller or the guidance status is missing. The map theme style is set now;
     * the current position icon style follows 500 ms later.
     */
    private void setMapStyles() {
        HmiLog.traceIn();
        MapInfo mapInfo;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            SessionManager sessionManager = SessionManager.getInstance();
            SessionManager.UtilsForAndroid utilsForAndroid = sessionManager.getUtilsForAndroid();
            HmiOnboardService hmiOnboardService = HmiOnboardService.get();
            HmiOBSRouting routing = hmiOnboardService.routing();
            HmiOBSGuidingStatus guidingStatus = null;
            if (routing != null) {
                guidingStatus = routing.getGuidingStatus();
            }
            if (mapController != null && guidingStatus != null) {
                Log.d(TAG, "guidingStatus:" + guidingStatus);
                boolean on;
                if (HmiOBSGuidingStatus.REQUESTING == guidingStatus ||
                        HmiOBSGuidingStatus.STARTED == guidingStatus) {
                    // NaviGuiding Started.
                    on = true;
                } else {
                    // NaviGuiding Finished.
                    on = false;
                }
                String mapStyleJson = utilsForAndroid.getMapStyleJson(MapStyleJsonType.MAP_THEME, on);
                // An empty style string leaves the map's current style in place.
                if (!mapStyleJson.isEmpty()) {
                    Log.d(TAG, "mapController.setStyle mapThemeJson:" + mapStyleJson);
                    mapController.setStyle(mapInfo, mapStyleJson);
                }

                // 地図を少し，遅らせて調整
                ScheduledExecutorService styleExecutor = Executors.newSingleThreadScheduledExecutor();
                // The delayed task uses the handle and guidance flag captured at call time, not
                // whatever map exists 500 ms later; it only checks that the service still holds
                // this instance.
                styleExecutor.schedule(() -> {
                    if (HmiOnboardService.get().existMap(this) == null) {
                        return;
                    }

                    String mapIconJson = utilsForAndroid.getMapStyleJson(MapStyleJsonType.CURRENT_POSITION_ICON, on);
                    if (!mapIconJson.isEmpty()) {
                        Log.d(TAG, "mapController.setStyle mapIconJson:" + mapIconJson);
                        mapController.setStyle(mapInfo, mapIconJson);
                    } else {
                        Log.e(TAG, "mapIconJson.isEmpty() == true");
                    }
                }, 500, TimeUnit.MILLISECONDS);
                styleExecutor.shutdown();
            } else {
                Log.e(TAG, "mapController:" + mapController + " guidingStatus:" + guidingStatus);
            }
        } else {
            Log.e(TAG, "mapInfo == null");
        }
        HmiLog.traceOut();
    }

    private void setMapTheme() {
        HmiLog.traceIn();
        MapInfo mapInfo;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            HmiOnboardService hmiOnboardService = HmiOnboardService.get();
            MapTheme mapTheme = hmiOnboardService.getMapTheme();
            if (mapController != null) {
                Log.d(TAG, "mapController.setMapTheme mapTheme:" + mapTheme);
                mapController.setMapTheme(mapInfo, mapTheme);
            }
        } else {
            Log.e(TAG, "mapInfo == null");
        }
        HmiLog.traceOut();
    }

    /**
     * Switches between the visible and invisible POI category sets held by the service; does
     * nothing without a handle or category data.
     */
    private void setPoiCategories(boolean on) {
        HmiLog.traceIn("on:" + on + " mMapInfo:" + mMapInfo);
        MapInfo mapInfo;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        if (mapInfo != null) {
            HmiOnboardService hmiOnboardService = HmiOnboardService.get();
            PoiCategoriesData poiCategoriesData = hmiOnboardService.poiCategoriesData();
            if (poiCategoriesData != null) {
                MapController mapController = MapController.getInstance();
                if (mapController != null) {
                    if (on) {
                        mapController.updatePOICategories(mapInfo, poiCategoriesData.getPoiCategoriesForVisible());
                    } else {
                        mapController.updatePOICategories(mapInfo, poiCategoriesData.getPoiCategoriesForInvisible());
                    }
                    Log.d(TAG, "mapController.updatePOICategories");
                }
            } else {
                Log.e(TAG, "poiCategoriesData is null");
            }
        }
        else {
            Log.e(TAG, "mapInfo == null");
        }
        HmiLog.traceOut();
    }

    //region NativeHmi APIs
    public boolean getVisibility3DBuildingsMap() {
        return mIs3DBuildingsMapOn;
    }

    /**
     * Stores the mode first so a later map creation uses it, then applies tilt and heading now or
     * queues them until a map exists.
     */
    public void setMapDisplayMode(MapDisplayMode mode) {
        HmiLog.traceIn("mode:" + mode);
        mMapDisplayMode = mode;
        setMapDisplayMode();
        HmiLog.traceOut();
    }

    public MapDisplayMode getMapDisplayMode() {
        return mMapDisplayMode;
    }

    public void zoomIn() {
        HmiLog.traceIn();
        MapInfo mapInfo;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                mapController.zoomMap(mapInfo, ZoomKind.ZOOM_IN);
            }
        } else {
            Log.e(TAG, "mapInfo == null");
        }
        HmiLog.traceOut();
    }

    public void zoomOut() {
        HmiLog.traceIn();
        MapInfo mapInfo;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                mapController.zoomMap(mapInfo, ZoomKind.ZOOM_OUT);
            }
        } else {
            Log.e(TAG, "mapInfo == null");
        }
        HmiLog.traceOut();
    }

    /**
     * Reads the handle without taking mMapInfoLockObject.
     */
    public MapInfo getMapInfo() {
        Log.d(TAG, "mMapInfo:" + mMapInfo);
        return mMapInfo;
    }

    /**
     * Runs func on the caller's thread with a handle read under the lock; the lock is not held
     * during func. Without a handle it queues func and returns false, and the queued func later
     * runs on the create executor thread with the new handle.
     */
    public boolean executeInMapInfoContext(MapInfoFunction func) {
        HmiLog.traceIn();
        MapInfo mapInfo;
        boolean didExecute;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        if (mapInfo == null) {
            Log.d(TAG, "func set delayed");
            mDelayedFuncList.add(func);
            didExecute = false;
        } else {
            func.run(mapInfo);
            didExecute = true;
        }
        HmiLog.traceOut("didExecute:" + didExecute);
        return didExecute;
    }

    /**
     * Returns null when there is no map or controller.
     */
    public MapData getMapData() {
        HmiLog.traceIn();
        MapInfo mapInfo;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        MapData mapData = null;
        MapController mapController = MapController.getInstance();
        if (mapController != null && mapInfo != null) {
            mapData = mapController.getMapData(mapInfo);
            Log.d(TAG, "mapData:" + mapData);
        }
        HmiLog.traceOut();
        return mapData;
    }

    /**
     * Converts the pixel save area to fractions of the surface, e.g. left 200 and right 800 on
     * width 800 give 0.25 and 1.0. With width or height 0, as before any surface is set, the
     * double divisions give NaN or infinity.
     */
    public MapArea getSaveArea() {
        HmiLog.traceIn();
        double left = mSaveArea.left / mSurfaceHolder.width;
        double right = mSaveArea.right / mSurfaceHolder.width;
        double top = mSaveArea.top / mSurfaceHolder.height;
        double bottom = mSaveArea.bottom / mSurfaceHolder.height;
        HmiLog.traceOut("left:" + left + " right:" + right + " top:" + top + " bottom:" + bottom);
        return new MapArea(left, right, top, bottom);
    }

    public boolean isTrafficJamInfoShown() {
        HmiLog.traceIn();
        boolean isShown = isTrafficJamInfoShown(mTrafficInfoFilterSetting);
        HmiLog.traceOut("isShown:" + isShown);
        return isShown;
    }

    public boolean isInRouteListMode() {
        return mIsInRouteListMode;
    }

    /**
     * The flag is set before the controller check, so route list mode starts even without a map.
     * The captured state is taken straight from getMapData, not through deepCopyMapData.
     */
    public void enterRouteListMode() {
        HmiLog.traceIn();
        MapInfo mapInfo;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        mIsInRouteListMode = true;
        MapController mapController = MapController.getInstance();
        if (mapController != null && mapInfo != null) {
            mMapDataBeforeRouteListMode = mapController.getMapData(mapInfo);
            Log.d(TAG, "mapController.getMapData mapInfo:" + mapInfo + " mMapDataBeforeRouteListMode:" + mMapDataBeforeRouteListMode);
            mapController.setVisibility3DBuildingsMap(mapInfo,false);
        } else {
            Log.e(TAG, "mapInfo:" + mapInfo);
        }
        // POIs are hidden last so this happens even when no map exists, although setPoiCategories
        // itself does nothing without a handle.
        setPoiCategories(false);
        HmiLog.traceOut();
    }

    /**
     * With isSkipMapData false the whole captured state is reapplied. With true only its scale is
     * reused, and tilt and heading are rebuilt from the display mode. Either way follow-car and
     * building settings are reapplied, and the captured state is cleared only when that restore
     * ran.
     */
    public void leaveRouteListMode(boolean isSkipMapData) {
        HmiLog.traceIn();
        MapInfo mapInfo;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        mIsInRouteListMode = false;
        MapController mapController = MapController.getInstance();
        if (mapController != null && mapInfo != null && mMapDataBeforeRouteListMode != null) {
            if (!isSkipMapData) {
                Log.d(TAG, "mapController.setMapData mMapDataBeforeRouteListMode:" + mMapDataBeforeRouteListMode);
                mapController.setMapData(mapInfo, mMapDataBeforeRouteListMode);

                Log.d(TAG, "mapController.setFollowCarMode mIsFollowCarModeOn:" + mIsFollowCarModeOn);
                mapController.setFollowCarMode(mapInfo, mIsFollowCarModeOn);

                Log.d(TAG, "mapController.setVisibility3DBuildingsMap mIs3DBuildingsMapOn:" + mIs3DBuildingsMapOn);
                mapController.setVisibility3DBuildingsMap(mapInfo, mIs3DBuildingsMapOn);
            } else {
                ShowMapOptions options = ShowMapOptions.create();
                if (options != null) {
                    DirectScale directScale = mMapDataBeforeRouteListMode.getDirectScale();
                    if (directScale != null) {
                        options.setDirectScale(directScale);
                        Log.d(TAG, "mapController.showMapWithOptions directScale:" + directScale.getDirectScale());
                    }
                    int tiltAngle = TILT_ANGLE_3D;
                    if (MapDisplayMode.TYPE_2DNU == mMapDisplayMode ||
                            MapDisplayMode.TYPE_2DHU == mMapDisplayMode) {
                        tiltAngle = TILT_ANGLE_2D;
                    }
                    options.setTiltAngle(tiltAngle);
                    HeadingType headingType = HeadingType.CONSTANT_ANGLE;
                    if (MapDisplayMode.TYPE_2DHU == mMapDisplayMode ||
                            MapDisplayMode.TYPE_3DHU == mMapDisplayMode) {
                        headingType = HeadingType.TRACK_UP;
                    }
                    options.setHeadingType(headingType);
                    Log.d(TAG, "mapController.showMapWithOptions tiltAngle:" + tiltAngle
                            + " headingType:" + headingType);
                    mapController.showMapWithOptions(mapInfo, options);
                } else {
                    Log.e(TAG, "options == null");
                }
                Log.d(TAG, "mapController.setFollowCarMode mIsFollowCarModeOn:" + mIsFollowCarModeOn);
                mapController.setFollowCarMode(mapInfo, mIsFollowCarModeOn);
                Log.d(TAG, "mapController.setVisibility3DBuildingsMap mIs3DBuildingsMapOn:" + mIs3DBuildingsMapOn);
                mapController.setVisibility3DBuildingsMap(mapInfo, mIs3DBuildingsMapOn);
            }
            mMapDataBeforeRouteListMode = null;
        }else {
            Log.e(TAG, "mapInfo:" + mapInfo);
        }
        setPoiCategories(true);
        HmiLog.traceOut();
    }

    /**
     * Sets only the flag, without touching POIs, buildings or captured map state the way enter and
     * leave do.
     */
    public void setIsInRouteListMode(boolean on) {
        HmiLog.traceIn("on:" + on);
        mIsInRouteListMode = on;
        HmiLog.traceOut();
    }

    public void setIsForeground(boolean isForeground) {
        HmiLog.traceIn("on:" + isForeground);
        mIsForeground = isForeground;
        HmiLog.traceOut();
    }
    public boolean isForeground() {
        return mIsForeground;
    }

    public void notifyGuidanceFinished() {
        HmiLog.traceIn();
        setMapStyles();
        setAutoZoom();
        HmiLog.traceOut();
    }

    /**
     * Unlike notifyGuidanceFinished this also recomputes the centre offset, which also runs in
     * route list mode because it is called directly here.
     */
    public void notifyGuidanceStarted() {
        HmiLog.traceIn();
        setMapStyles();
        setAutoZoom();
        setCenterOffset();
        HmiLog.traceOut();
    }

    /**
     * x and y are pixel offsets from the save area centre. E.g. an 800x480 surface, offset (100,
     * 0), x 10, y -20 converts pixel (510, 220). Scrolling also turns follow-car mode off and
     * remembers that, so later map re-creation keeps it off.
     */
    public void notifyMapScrollEvent(float x, float y, boolean scroll) {
        MapInfo mapInfo;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        MapController mapController = MapController.getInstance();
        if (mapController != null && mapInfo != null) {
            float centerX = mSurfaceHolder.width / 2.0F;
            float centerY = mSurfaceHolder.height / 2.0F;
            GeoCoordinates coordinates = mapController.convertPixelCoordsToGeoCoords(mapInfo,
                    new PixelCoordinates(centerX + x + mCenterOffset.getX(), centerY + y + mCenterOffset.getY()));
            mapController.setFollowCarMode(mapInfo, false);
            // scroll true moves the view to the point; false sets it as the target point instead.
            if (scroll) {
                mapController.scrollTo(mapInfo, coordinates);
            } else {
                mapController.setTargetPoint(mapInfo, coordinates);
            }
            mIsFollowCarModeOn = false;
        } else {
            Log.e(TAG, "mapInfo:" + mapInfo);
        }
    }

    public void notifyMapThemeChanged() {
        HmiLog.traceIn();
        setMapTheme();
        HmiLog.traceOut();
    }

    /**
     * Creates a map only if a surface is set and no create request is pending; otherwise createMap
     * only logs.
     */
    public void notifyOBSStarted() {
        HmiLog.traceIn();
        createMap();
        HmiLog.traceOut();
    }

    /**
     * Deferred functions are dropped before the map is deleted so none runs against a later map.
     * The map is deleted, callbacks and listeners are detached, and the settings return to
     * constructor defaults. The VICS listener is kept registered when no ApplicationController is
     * available.
     */
    public void onServiceStop() {
        HmiLog.traceIn();
        mDelayedFuncList.clear();
        clearMapSurface();
        mVicsStatusCallback = null;
        mCreateMapCallback = null;
        synchronized (mVicsInfoLockObject) {
            if (mVicsEventListener != null) {
                ApplicationController applicationController = ApplicationController.getInstance();
                if (applicationController != null) {
                    Log.d(TAG, "applicationController.removeListener mVicsEventListener:" + mVicsEventListener);
                    applicationController.removeListener(mVicsEventListener);
                    mVicsEventListener = null;
                }
            }
            if (mNativeHmiEventListenerMap != null) {
                Log.d(TAG, "NativeHmiEventManager.removeListener mNativeHmiEventListenerMap:" + mNativeHmiEventListenerMap);
                NativeHmiEventManager.getInstance().removeListener(mNativeHmiEventListenerMap);
                mNativeHmiEventListenerMap = null;
            }
            mSaveArea.top = 0;
            mSaveArea.bottom = 0;
            mSaveArea.right = 0;
            mSaveArea.left = 0;
            mCenterOffset = new PixelCoordinates(0, 0);
            mIsFollowCarModeOn = true;
            mIsInRouteListMode = false;
            mMapDisplayMode = MapDisplayMode.TYPE_2DNU;
            mTrafficInfoFilterSetting = TRAFFIC_INFO_FILTER_MASK_ALL_ON;
            mMapDataBeforeDeleted = null;
            mMapDataBeforeRouteListMode = null;
            synchronized (mCameraHeadingLockObject) {
                if (mCameraHeadingListeners != null) {
                    MapController mapController = MapController.getInstance();
                    if (mapController != null) {
                        mapController.removeListener(mCameraHeadingListeners);
                    }
                }
                mCameraHeadingListeners = null;
            }
        }
        HmiLog.traceOut();
    }

    /**
     * Maps each filter bit to one traffic category flag, e.g. 5 (jam plus light) shows jams and
     * light traffic and hides heavy traffic and regulations. Returns null when the settings object
     * cannot be created.
     */
    private static TrafficFlowVisibilitySettings createTrafficFlowVisibilitySettings(int trafficInfoFilterSetting) {
        HmiLog.traceIn("trafficInfoFilterFlag:" + trafficInfoFilterSetting);
        TrafficFlowVisibilitySettings trafficFlowVisibilitySettings = TrafficFlowVisibilitySettings.create();
        if (trafficFlowVisibilitySettings != null) {
            trafficFlowVisibilitySettings.setTrafficJamVisibility((trafficInfoFilterSetting & TRAFFIC_INFO_FILTER_MASK_JAM) != 0);
            trafficFlowVisibilitySettings.setHeavyTrafficVisibility((trafficInfoFilterSetting & TRAFFIC_INFO_FILTER_MASK_HEAVY) != 0);
            trafficFlowVisibilitySettings.setLightTrafficVisibility((trafficInfoFilterSetting & TRAFFIC_INFO_FILTER_MASK_LIGHT) != 0);
            trafficFlowVisibilitySettings.setTrafficRegulationVisibility((trafficInfoFilterSetting & TRAFFIC_INFO_FILTER_MASK_REGULATION) != 0);
        }
        HmiLog.traceOut();
        return trafficFlowVisibilitySettings;
    }

    /**
     * Mode to camera table: 2DNU tilt 90 north up, 2DHU tilt 90 heading up, 3DHU tilt 0 heading
     * up, any other mode tilt 0 north up. The values are copied into effectively-final locals so
     * the lambda can capture them.
     */
    private void setMapDisplayMode(){
        HmiLog.traceIn();
        // 2D: tilt 90, 3D: tilt 0 / HU modes: heading up, otherwise north up
        int tiltAngle;
        CameraHeadingModeType cameraHeadingModeType;
        if (MapDisplayMode.TYPE_2DNU == mMapDisplayMode ||
                MapDisplayMode.TYPE_2DHU== mMapDisplayMode) {
            tiltAngle = TILT_ANGLE_2D;
        } else {
            tiltAngle = TILT_ANGLE_3D;
        }
        if (MapDisplayMode.TYPE_2DHU == mMapDisplayMode ||
                MapDisplayMode.TYPE_3DHU== mMapDisplayMode) {
            cameraHeadingModeType = CameraHeadingModeType.HEADING_UP;
        } else {
            cameraHeadingModeType = CameraHeadingModeType.NORTH_UP;
        }
        int finalTiltAngle = tiltAngle;
        CameraHeadingModeType finalCameraHeadingModeType = cameraHeadingModeType;
        executeInMapInfoContext((MapInfo info) -> {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                Log.d(TAG, "mapController.setCameraTiltAngle tiltAngle:" + finalTiltAngle);
                mapController.setCameraTiltAngle(info, finalTiltAngle);
                Log.d(TAG, "mapController.setCameraHeadingMode cameraHeadingModeType:" + finalCameraHeadingModeType);
                mapController.setCameraHeadingMode(info, finalCameraHeadingModeType);
            }
        });
        HmiLog.traceOut();
    }

    /**
     * Copies the four category flags into a new object; with null input the new object keeps
     * whatever defaults create gives it.
     */
    private static TrafficFlowVisibilitySettings createTrafficFlowVisibilitySettings(TrafficFlowVisibilitySettings trafficFlowVisibilitySettings) {
        HmiLog.traceIn();
        TrafficFlowVisibilitySettings copy = TrafficFlowVisibilitySettings.create();
        if (trafficFlowVisibilitySettings != null && copy != null) {
            Log.d(TAG, "Jam:" + trafficFlowVisibilitySettings.getTrafficJamVisibility()
                    + " Heavy:" + trafficFlowVisibilitySettings.getHeavyTrafficVisibility()
                    + " Light:" + trafficFlowVisibilitySettings.getLightTrafficVisibility()
                    + " TrafficRegulation:" + trafficFlowVisibilitySettings.getTrafficRegulationVisibility()
            );
            copy.setTrafficJamVisibility(trafficFlowVisibilitySettings.getTrafficJamVisibility());
            copy.setHeavyTrafficVisibility(trafficFlowVisibilitySettings.getHeavyTrafficVisibility());
            copy.setLightTrafficVisibility(trafficFlowVisibilitySettings.getLightTrafficVisibility());
            copy.setTrafficRegulationVisibility(trafficFlowVisibilitySettings.getTrafficRegulationVisibility());
        }
        HmiLog.traceOut();
        return copy;
    }

    /**
     * Builds a new MapData field by field through the setters, rebuilding the traffic flow
     * settings with the copy helper. Returns null when the input is null or MapData.create fails.
     */
    private MapData deepCopyMapData(MapData data){
        HmiLog.traceIn("mapData:" + data);
        MapData copy = MapData.create();
        if (data != null && copy != null) {
            copy.setCoordinates(data.getCoordinates());
            DirectScale directScale = data.getDirectScale();
            if (directScale != null) {
                copy.setDirectScale(directScale);
            } else {
                Log.e(TAG, "mapData.getDirectScale() is null");
            }
            copy.setFollowCarMode(data.getFollowCarMode());
            copy.setTiltAngle(data.getTiltAngle());
            copy.setHeadingType(data.getHeadingType());
            copy.setCameraHeadingAngle(data.getCameraHeadingAngle());
            copy.setVisibilityDrivingAdvices(data.getVisibilityDrivingAdvices());
            copy.setVisibilityTrafficFlow(data.getVisibilityTrafficFlow());
            copy.setVisibilityTrafficFlows(createTrafficFlowVisibilitySettings(data.getVisibilityTrafficFlows()));
            copy.setVisibilityTrafficIcon(data.getVisibilityTrafficIcon());
            copy.setBoundingBox(data.getBoundingBox());
            copy.setMapAreaProp(data.getMapAreaProp());
            copy.setCenterOffsetPixel(data.getCenterOffsetPixel());
            copy.setCenterOffsetPercentage(data.getCenterOffsetPercentage());
            copy.setHeight(data.getHeight());
            copy.setWidth(data.getWidth());
            HmiLog.traceOut();
            return copy;
        }
        HmiLog.traceOut();
        return null;
    }
    //endregion

    //region NativeHmiOBS Callback APIs
    public void setVicsStatusCallback(HmiOBSVicsStatusCallback callback) {
        HmiLog.traceIn();
        synchronized (mVicsInfoLockObject) {
            mVicsStatusCallback = callback;
            if (mVicsEventListener != null) {
                VicsTimeInfo vicsTimeInfo = mVicsEventListener.vicsTimeInfo;
                if (vicsTimeInfo != null) {
                    Executors.newSingleThreadExecutor().execute(() -> {
                        if (HmiOnboardService.get().existMap(this) == null) {
                            return;
                        }

                        synchronized (mVicsInfoLockObject) {
                            if (mVicsStatusCallback != null) {
                                Log.d(TAG, "do onVicsTimeUpdated callback"
                                                + " isAvailable:" + vicsTimeInfo.isAvailable
                                                + " prevTimeStamp:" + vicsTimeInfo.prevTimeStamp
                                                + " trafficDataAvailability:" + vicsTimeInfo.trafficDataAvailability
                                );
                                mVicsStatusCallback.onVicsTimeUpdated(vicsTimeInfo.isAvailable,
                                        vicsTimeInfo.prevTimeStamp, vicsTimeInfo.trafficDataAvailability);
                            }
                        }
                    });
                } else {
                    Log.d(TAG, "mVicsEventListener.mVicsTimeInfo == null");
                }
            } else {
                Log.d(TAG, "mVicsEventListener == null");
            }
        }
        HmiLog.traceOut();
    }

    /**
     * The dispatcher is created and registered with the MapController on the first add. If no
     * controller exists, the listener is dropped. Null listeners are ignored, and the same
     * listener added twice is called twice per event.
     */
    public void addCameraHeadingListener(HmiOBSCameraHeadingListener listener) {
        HmiLog.traceIn("listener:" + listener);
        synchronized (mCameraHeadingLockObject) {
            if (listener != null) {
                if (mCameraHeadingListeners == null) {
                    Log.d(TAG, "mCameraHeadingListeners == null");
                    MapController mapController = MapController.getInstance();
                    if (mapController == null) {
                        Log.e(TAG, "mapController == null");
                        return;
                    }
                    mCameraHeadingListeners = new CameraHeadingDispatcher(this);
                    mapController.addListener(mCameraHeadingListeners);
                }
                mCameraHeadingListeners.addHeadingListener(listener);
            }
        }
        HmiLog.traceOut();
    }

    /**
     * Removes one occurrence; when the list becomes empty the dispatcher is unregistered and
     * dropped, so the next add registers a fresh one.
     */
    public void removeCameraHeadingListener(HmiOBSCameraHeadingListener listener) {
        HmiLog.traceIn("listener:" + listener);
        synchronized (mCameraHeadingLockObject){
            if (listener != null) {
                if (mCameraHeadingListeners != null) {
                    mCameraHeadingListeners.removeHeadingListener(listener);
                    if (mCameraHeadingListeners.getListenerCount() == 0) {
                        MapController mapController = MapController.getInstance();
                        if (mapController != null) {
                            mapController.removeListener(mCameraHeadingListeners);
                        } else {
                            Log.e(TAG, "mapController == null");
                        }
                        mCameraHeadingListeners = null;
                    }
                } else {
                    Log.e(TAG, "mCameraHeadingListeners == null");
                }
            }
        }
        HmiLog.traceOut();
    }
    //endregion

    //region NativeHmiEventListeners
    private int mCreateMapRequestCode;

    /**
     * Takes effect on the next create or delete request; the current map keeps the type it was
     * created with.
     */
    public void setMapType(int mapType) {
        HmiLog.traceIn("type:" + mapType);
        mNativeHmiMapViewType = mapType;
        HmiLog.traceOut();
    }

    /**
     * Resets the save area to the whole surface, e.g. 1280x720 gives top 0, bottom 720, left 0,
     * right 1280, and clears the created and shown flags. A map is requested only when connected,
     * the application info exists and OBS has started; otherwise notifyOBSStarted requests it
     * later.
     */
    public void setMapSurface(Object surface, int width, int height, double scaleFactor, HmiOBSCreateMapCallback callback) {
        HmiLog.traceIn("surface:" + surface + " width:" + width + " height:" + height + " scaleFactor:" + scaleFactor);
        mSaveArea.top = 0;
        mSaveArea.bottom = height;
        mSaveArea.left = 0;
        mSaveArea.right = width;
        mSurfaceHolder.surface = surface;
        mSurfaceHolder.width = width;
        mSurfaceHolder.height = height;
        mSurfaceHolder.scaleFactor = scaleFactor;
        mSurfaceHolder.isMapCreated = false;
        mSurfaceHolder.isMapShown = false;
        mCreateMapCallback = callback;
        mCenterOffset = new PixelCoordinates(0,0);
        HmiOnboardService hmiOnboardService = HmiOnboardService.get();
        boolean isConnected = hmiOnboardService.isConnectedToOnboard();
        if (isConnected) {
            ApplicationInfo info = NativeHmiEventManager.getInstance().getApplicationInfo();
            boolean isStartedOBS = hmiOnboardService.isStartedOBS();
            if (info != null && isStartedOBS) {
                createMap();
            } else {
                Log.d(TAG, "applicationInfo:" + info + " isStartedOBS:" + isStartedOBS);
            }
        } else {
            Log.d(TAG, "isConnectedToOnboard() == false");
        }
        HmiLog.traceOut();
    }

    /**
     * Requests at most one map per surface: the isMapCreated flag is set before the request and
     * cleared only by a failed completion, setMapSurface or clearMapSurface. Any existing map is
     * deleted first, without saving its state.
     */
    private void createMap() {
        HmiLog.traceIn();
        synchronized (mSurfaceHolder.lock) {
            NativeHmiEventManager nativeHmiEventManager = NativeHmiEventManager.getInstance();
            ApplicationInfo info = nativeHmiEventManager.getApplicationInfo();
            if (info != null) {
                if (mSurfaceHolder.surface != null && !mSurfaceHolder.isMapCreated) {
                    mSurfaceHolder.isMapCreated = true;
                    synchronized (mMapInfoLockObject) {
                        if (mMapInfo != null) {
                            // 新しい地図を生成する場合、古き地図は必ず削除
                            Log.d(TAG, "mapController.deleteMap deleteMapSync:" + mMapInfo);
                            NativeHmiEventManager.getInstance().deleteMapByObs(mMapInfo, this.mNativeHmiMapViewType);
                            mMapInfo = null;
                        }
                    }
                    CreateMapOptions createMapOptions = CreateMapOptions.create();
                    if (createMapOptions != null) {
                        mCreateMapRequestCode = NativeHmiEventManager.getInstance().createMapWithOptionsByObs(info,
                                mSurfaceHolder.surface,
                                mSurfaceHolder.width,
                                mSurfaceHolder.height,
                                mSurfaceHolder.scaleFactor,
                                this.mNativeHmiMapViewType, createMapOptions).mRequestCode;
                    } else {
                        Log.e(TAG, "options == null");
                    }
                } else {
                    Log.d(TAG, "mSurfaceHolder.mSurface:" + mSurfaceHolder.surface + " mSurfaceHolder.mIsMapCreated:" + mSurfaceHolder.isMapCreated);
                }
            }else {
                Log.e(TAG, "applicationInfo == null");
            }
        }
        HmiLog.traceOut();
    }

    public void setMapSaveArea(int top, int bottom, int left, int right){
        HmiLog.traceIn("top:" + top + " bottom:" + bottom + " left:" + left + " right:" + right);
        // The stored values are doubles, so they are cast to int for the comparison; an identical
        // area skips the controller and routing updates.
        if ((int)mSaveArea.top == top && (int)mSaveArea.bottom == bottom
                && (int)mSaveArea.left == left && (int)mSaveArea.right == right) {
            Log.d(TAG, "set the same save area");
        } else {
            mSaveArea.top = top;
            mSaveArea.bottom = bottom;
            mSaveArea.left = left;
            mSaveArea.right = right;
            setMapSaveArea();
        }
        HmiLog.traceOut();
    }

    /**
     * Fractions are computed from the surface size at call time, e.g. left 100 on width 800 gives
     * 0.125; when no map exists the area is applied on the next creation.
     */
    public void setMapViewSaveAreaForCurrentPositionIcon(int top, int bottom, int left, int right){
        HmiLog.traceIn("top:" + top + " bottom:" + bottom + " left:" + left + " right:" + right);
        double left_ = left / (double)mSurfaceHolder.width;
        double right_ = right / (double)mSurfaceHolder.width;
        double top_ = top / (double)mSurfaceHolder.height;
        double bottom_ = bottom / (double)mSurfaceHolder.height;
        executeInMapInfoContext((MapInfo info) -> {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                Log.d(TAG, "mapController.setMapViewSaveAreaForCurrentPositionIcon left_:" + left_
                                + " right_:" + right_ + " top_:" + top_ + " bottom_:" + bottom_
                );
                MapArea area = new MapArea(left_, right_, top_, bottom_);
                mapController.setMapViewSaveAreaForCurrentPositionIcon(info,area);
            }

        });
        HmiLog.traceOut();
    }
    //endregion

    private void setMapSaveArea() {
        HmiLog.traceIn();
        MapInfo mapInfo;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        MapController mapController = MapController.getInstance();
        if (mapController != null && mapInfo != null) {
            Log.d(TAG, "mapController.setMapViewSaveArea");
            mapController.setMapViewSaveArea(mapInfo,getSaveArea());
            HmiOnboardService hmiOnboardService = HmiOnboardService.get();
            HmiOBSRouting routing = hmiOnboardService.routing();
            if (routing != null) {
                routing.notifySaveAreaChanged();
            }
            if (!mIsInRouteListMode) {
                setCenterOffset();
            }
        } else {
            Log.e(TAG, "mapInfo:" + mapInfo);
        }
        HmiLog.traceOut();
    }

    /**
     * The flag is stored even without a map, so the next creation applies it through initMap or
     * onShowMapFinished.
     */
    public void setFollowCarMode(boolean on) {
        HmiLog.traceIn("on:" + on);
        MapInfo mapInfo;
        synchronized (mMapInfoLockObject) {
            mapInfo = mMapInfo;
        }
        mIsFollowCarModeOn = on;
        MapController mapController = MapController.getInstance();
        if (mapController != null && mapInfo != null) {
            Log.d(TAG, "mapController.setFollowCarMode on:" + on);
            mapController.setFollowCarMode(mapInfo, on);
        } else {
            Log.e(TAG, "mapInfo:" + mapInfo);
        }
        HmiLog.traceOut();
    }

    /**
     * The lambda captures the argument, so a deferred run applies the value from this call even if
     * the field changes before the map exists.
     */
    public void setVisibility3DBuildingsMap(boolean on) {
        HmiLog.traceIn();
        mIs3DBuildingsMapOn = on;
        this.executeInMapInfoContext((MapInfo info) -> {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                Log.d(TAG, "mapController.setVisibility3DBuildingsMap is3DBuildingsMapOn" + on);
                mapController.setVisibility3DBuildingsMap(info, on);
            }
        });
        HmiLog.traceOut();
    }

    public void setMapDataBeforeDeleted(MapData mapDataBeforeDeleted) {
        if (mapDataBeforeDeleted != null) {
            DirectScale directScale = mapDataBeforeDeleted.getDirectScale();
            if (directScale != null) {
                Log.d(TAG, "mapData DirectScale:" + directScale.getDirectScale());
            }

            Log.d(TAG, "mapData"
                            + " TiltAngle:" + mapDataBeforeDeleted.getTiltAngle()
                            + " OffsetX:" + mapDataBeforeDeleted.getCenterOffsetPixel().getX()
                            + " OffsetY:" + mapDataBeforeDeleted.getCenterOffsetPixel().getY()
            );
        } else {
            Log.d(TAG, "mapData == null");
        }
        // Stores a copy rather than the caller's object; a null argument clears the saved state.
        mMapDataBeforeDeleted = deepCopyMapData(mapDataBeforeDeleted);
    }

    public MapData getMapDataBeforeDeleted() {
        Log.d(TAG, "mMapDataBeforeDeleted:" + mMapDataBeforeDeleted);
        return mMapDataBeforeDeleted;
    }

    public void setMapDataBeforeRouteListMode(MapData mapDataBeforeRouteListMode) {
        Log.d(TAG, "mapData:" + mapDataBeforeRouteListMode);
        mMapDataBeforeRouteListMode = deepCopyMapData(mapDataBeforeRouteListMode);
    }

    public MapData getMapDataBeforeRouteListMode() {
        Log.d(TAG, "mMapDataBeforeRouteListMode:" + mMapDataBeforeRouteListMode);
        return mMapDataBeforeRouteListMode;
    }

    /**
     * Saves the displayed state only when a map was shown. In route list mode a copy of the state
     * from before route list mode is saved instead of the route list view. The tilt is then set
     * from the display mode, and the map is deleted. The surface and both flags are cleared even
     * when no controller or map exists.
     */
    public void clearMapSurface(){
        HmiLog.traceIn();
        synchronized (mMapInfoLockObject) {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                MapInfo mapInfo = mMapInfo;
                if (mapInfo != null) {
                    if (mSurfaceHolder.isMapShown) {
                        if (mIsInRouteListMode) {
                            mMapDataBeforeDeleted = deepCopyMapData(mMapDataBeforeRouteListMode);
                        } else {
                            mMapDataBeforeDeleted = mapController.getMapData(mapInfo);
                        }
                        if (mMapDataBeforeDeleted != null) {
                            // 傾き角度
                            if (MapDisplayMode.TYPE_2DNU == mMapDisplayMode ||
                                    MapDisplayMode.TYPE_2DHU == mMapDisplayMode) {
                                mMapDataBeforeDeleted.setTiltAngle(TILT_ANGLE_2D);
                            } else {
                                mMapDataBeforeDeleted.setTiltAngle(TILT_ANGLE_3D);
                            }
                            DirectScale directScale = mMapDataBeforeDeleted.getDirectScale();
                            if (directScale != null) {
                                Log.d(TAG, "mapController.getMapData DirectScale:" + directScale.getDirectScale());
                            }
                            Log.d(TAG, "mapController.getMapData"
                                            + " TiltAngle:" + mMapDataBeforeDeleted.getTiltAngle()
                                            + " offsetX:" + mMapDataBeforeDeleted.getCenterOffsetPixel().getX()
                                            + " offsetY:" + mMapDataBeforeDeleted.getCenterOffsetPixel().getY()
                            );
                        }
                    }
                    Log.d(TAG, "deleteMapSync mMapInfo:" + mMapInfo);
                    NativeHmiEventManager.getInstance().deleteMapByObs(mMapInfo, this.mNativeHmiMapViewType);
                    mMapInfo = null;
                }
            }
            mSurfaceHolder.surface = null;
            mSurfaceHolder.isMapCreated = false;
            mSurfaceHolder.isMapShown = false;
        }
        HmiLog.traceOut();
    }

    /**
     * Stores the filter and keeps the VICS listener registered only while some category is shown.
     * It switches online jam data on or off, asks for traffic data availability when shown, and
     * then updates the map. The controller steps are skipped without application info or a
     * controller, but the map update still runs.
     */
    public void showTrafficJamInfoOnMap(int trafficInfoFilterSetting) {
        HmiLog.traceIn("trafficInfoFilterSetting:" + trafficInfoFilterSetting);
        synchronized (mVicsInfoLockObject) {
            mTrafficInfoFilterSetting = trafficInfoFilterSetting;
            boolean isShown = isTrafficJamInfoShown(trafficInfoFilterSetting);

            NativeHmiEventManager nativeHmiEventManager = NativeHmiEventManager.getInstance();
            ApplicationInfo info = nativeHmiEventManager.getApplicationInfo();
            if (info != null) {
                ApplicationController applicationController = ApplicationController.getInstance();
                if (applicationController != null) {
                    if (isShown) {
                        if (mVicsEventListener == null) {
                            mVicsEventListener = new VicsEventListener(this);
                            Log.d(TAG, "applicationController.addListener mVicsEventListener:" + mVicsEventListener);
                            applicationController.addListener(mVicsEventListener);
                        }
                    } else {
                        if (mVicsEventListener != null) {
                            Log.d(TAG, "applicationController.removeListener mVicsEventListener:" + mVicsEventListener);
                            applicationController.removeListener(mVicsEventListener);
                            mVicsEventListener = null;
                        }
                    }
                    Log.d(TAG, "applicationController.setOnlineTrafficJamEnabled isShown:" + isShown);
                    applicationController.setOnlineTrafficJamEnabled(info, isShown);
                    if (isShown) {
                        applicationController.getTrafficDataAvailability();
                    }
                }
            }

            showTrafficJamInfoOnMap();
        }
        HmiLog.traceOut();
    }

    /**
     * Takes the filter value at call time, so a deferred run applies that value even if the filter
     * changes before the map exists.
     */
    private void showTrafficJamInfoOnMap() {
        HmiLog.traceIn();
        int trafficInfoFilterSetting = mTrafficInfoFilterSetting;
        boolean isShown = isTrafficJamInfoShown(trafficInfoFilterSetting);
        executeInMapInfoContext((MapInfo info) -> {
            TrafficFlowVisibilitySettings trafficFlowVisibilitySettings = createTrafficFlowVisibilitySettings(trafficInfoFilterSetting);
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                // 地図に渋滞情報の種類別の表示非表示
                Log.d(TAG, "mapController.setVisibilityTrafficFlows trafficFlowVisibilitySettings:" +trafficFlowVisibilitySettings);
                mapController.setVisibilityTrafficFlows(info, trafficFlowVisibilitySettings);
                // 地図に渋滞情報のアイコン表示非表示
                Log.d(TAG, "mapController.setVisibilityTrafficIcon isShown" +isShown);
                mapController.setVisibilityTrafficIcon(info,isShown);
            }
        });
        HmiLog.traceOut();
    }

}
