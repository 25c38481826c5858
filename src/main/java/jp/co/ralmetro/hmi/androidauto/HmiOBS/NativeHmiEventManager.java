/*
 * Connects the navigation engine's application, guidance and map controllers to the HMI layer. It
 * registers one forwarder with each controller, tracks the navigation init lifecycle, and
 * re-broadcasts engine callbacks to registered NativeHmiEventListener and HmiMapEventListener
 * objects. Map creation and deletion run under one map lock and use three map slots, slot 0 being
 * the main map; each slot holds its pending create request code and the MapInfo that request
 * produced. A request superseded before its asynchronous create callback arrives goes into a trash
 * list, so its late result is discarded and any map it produced is deleted. onEndNaviFinished
 * resets the init state and drops the shared instance, so the next getInstance builds a fresh
 * manager.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import jp.co.ralmetro.hmi.common.HmiMapEventListener;
import jp.co.ralmetro.hmi.common.NativeHmiEventListener;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.ApplicationEventListener;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CreateMapOptions;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DisplayType;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.GuidanceEventListener;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.InitNaviOptions;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapEventListener;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PositionController;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.StationFloor;
import jp.co.ralmetro.navi.VoiceMediaSetting;

public class NativeHmiEventManager {
    private static final String TAG = "NativeHmiEventManager";
    /**
     * Created lazily by getInstance and reset to null by onEndNaviFinished, so the instance used
     * after navigation ends is a new object with fresh state and freshly registered forwarders.
     */
    private static NativeHmiEventManager mInstance = null;
    private final ApplicationInfoContainer mApplicationInfoContainer = new ApplicationInfoContainer();
    private final GuidingRouteContainer mGuidingRouteInfoContainer = new GuidingRouteContainer();
    /**
     * Guards mListeners. Every reader copies the list under this lock and iterates the copy, so a
     * listener can add or remove listeners during a callback without a
     * ConcurrentModificationException.
     */
    private final Object mListenersLockObject = new Object();
    /**
     * Guards mMapList and mTrashList. Java monitors are reentrant, so createMapWithOptionsSync can
     * call deleteMapSync, and the public map methods can call the Sync helpers, while already
     * holding it.
     */
    private final Object mMapLockObject = new Object();
    /**
     * HMI-side map listeners, kept under their own lock. They receive only the map events that
     * isCurrentMap accepts.
     */
    private final HmiMapListenerHolder mHmiMapEventListeners;
    /**
     * Indexed by map type. Slot 0 is the main map used by createMapWithOptions and deleteMap;
     * slots 1 and 2 are reachable only through the ByObs methods. Each slot pairs the latest
     * create request code with the MapInfo it produced.
     */
    private final MapList[] mMapList;
    // Request codes of superseded map creations whose results must be discarded
    private final ArrayList<Integer> mTrashList;
    /**
     * Native listeners get init, end, create, delete, create-safe and show-map events; the
     * create-safe and show-map events include those for Obs maps.
     */
    private final ArrayList<NativeHmiEventListener> mListeners;
    private ApplicationEventForwarder mApplicationEventListener;
    private GuidanceEventForwarder mGuidanceEventListener;
    private MapEventForwarder mMapEventListener;
    /**
     * A single slot, not a list: each setGuidanceStatusListener call replaces the previous
     * listener, and null turns forwarding off. GuidanceEventForwarder reads it without any lock.
     */
    private GuidanceEventListener mGuidanceStatusListener;
    /**
     * Holds at most one pending warm-up callback. setWarmUpCallback sets it before warm-up, and
     * onNaviWarmUp consumes it.
     */
    private NativeHmiEventManager.WarmUpCallbackHolder mWarmUpCallback;

    /**
     * Each forwarder is registered only if its controller singleton exists at this moment. This
     * class does not try the registration again later, so a controller that is null here delivers
     * nothing to this instance.
     */
    public NativeHmiEventManager() {
        this.mListeners = new ArrayList();
        this.mHmiMapEventListeners = new NativeHmiEventManager.HmiMapListenerHolder();
        this.mMapList = new MapList[3];

        // Fills every slot up front, so later code can read mMapList[type].mRequestCode and
        // mMapInfo without null checks.
        for(int i = 0; i < 3; ++i) {
            this.mMapList[i] = new MapList();
        }

        this.mTrashList = new ArrayList();
        HmiLog.traceIn();
        this.mApplicationEventListener = new NativeHmiEventManager.ApplicationEventForwarder(this);
        ApplicationController applicationController = ApplicationController.getInstance();
        if (applicationController != null) {
            applicationController.addListener(this.mApplicationEventListener);
        }

        this.mGuidanceEventListener = new NativeHmiEventManager.GuidanceEventForwarder(this);
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            guidanceController.addListener(this.mGuidanceEventListener);
        }

        this.mMapEventListener = new NativeHmiEventManager.MapEventForwarder(this);
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            mapController.addListener(this.mMapEventListener);
        }

        HmiLog.traceOut();
    }

    /**
     * Replaces whatever map a slot holds. Any existing MapInfo is deleted first, then the new
     * create request is issued, and its request code becomes the slot's pending code. mapType must
     * be 0 to 2, or the array access throws ArrayIndexOutOfBoundsException. Without a
     * MapController instance the slot is left unchanged, and the result holds only what a new
     * MapEventResult starts with.
     */
    private MapEventResult createMapWithOptionsSync(ApplicationInfo applicationInfo, Object mapHandle, int surfaceWidth, int surfaceHeight, double surfaceDensity, CreateMapOptions createMapOptions, int mapType) {
        HmiLog.traceIn();
        // -1 means "no request", the same value the trash-list check below tests the slot's old
        // code against.
        int requestCode = -1;
        synchronized(this.mMapLockObject) {
            // A slot that already has a created map is emptied before reuse, so it never points at
            // two maps at once.
            if (this.mMapList[mapType].mMapInfo != null) {
                Log.d("NativeHmiEventManager", "old map delete! type:" + mapType + " mMapList[type].mMapInfo:" + this.mMapList[mapType].mMapInfo);
                this.deleteMapSync(this.mMapList[mapType].mMapInfo, mapType);
            }

            MapEventResult result = new MapEventResult();
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                // result is attached to the controller only while the create call runs and is
                // removed straight after, so it sees no later events.
                mapController.addListener(result);
                Log.d("NativeHmiEventManager", "mapController.createMapWithOptions width:" + surfaceWidth + " height:" + surfaceHeight + " scaleFactor:" + surfaceDensity + " options:" + createMapOptions);
                requestCode = mapController.createMapWithOptions(applicationInfo, mapHandle, surfaceWidth, surfaceHeight, surfaceDensity, createMapOptions);
                mapController.removeListener(result);
                result.mRequestCode = requestCode;
                // Example: slot 0 has pending code 5, whose callback has not arrived, and this
                // call returns 6. Code 5 goes into mTrashList and the slot now waits for 6, so
                // onCreateMapSafeFinished later drops 5's result and deletes the map it made.
                if (-1 != this.mMapList[mapType].mRequestCode) {
                    this.mTrashList.add(this.mMapList[mapType].mRequestCode);
                }

                this.mMapList[mapType].mRequestCode = requestCode;
            }

            HmiLog.traceOut();
            return result;
        }
    }

    /**
     * Deletes one map and, for a type of 0 to 2, empties that slot. The -1 passed for trashed maps
     * falls outside that range, so no slot is touched.
     */
    private MapEventResult deleteMapSync(MapInfo mapinfo, int type) {
        HmiLog.traceIn();
        synchronized(this.mMapLockObject) {
            MapEventResult result = new MapEventResult();

            MapController mapController = MapController.getInstance();
            // When mapinfo is null or the controller is missing, nothing is deleted and the slot
            // keeps its contents.
            if (mapController != null && mapinfo != null) {
                mapController.addListener(result);
                Log.d("NativeHmiEventManager", "mapController.deleteMap mapInfo:" + mapinfo);
                mapController.deleteMap(mapinfo);
                mapController.removeListener(result);
                // Only slot indexes 0 to 2 are cleared.
                if (0 <= type && type < 3) {
                    this.mMapList[type].clear();
                }
            }

            HmiLog.traceOut();
            return result;
        }
    }

    /**
     * Synchronized on the class, so two threads calling at once still get one instance. After
     * onEndNaviFinished sets mInstance to null, the next call builds a new manager.
     */
    public static synchronized NativeHmiEventManager getInstance() {
        if (mInstance == null) {
            mInstance = new NativeHmiEventManager();
        }
        return mInstance;
    }

    /**
     * Read without the init lock. It is null until onInitNaviFinished stores the engine's
     * ApplicationInfo, and null again after onEndNaviFinished.
     */
    public ApplicationInfo getApplicationInfo() {
        return this.mApplicationInfoContainer.applicationInfo;
    }

    /**
     * Set by startGuidance and cleared by onRouteGuidanceStopped, so it is null while no guidance
     * has been started through this manager.
     */
    public GuidanceStartState getGuidingRouteInfo() {
        return this.mGuidingRouteInfoContainer.guidingRouteInfo;
    }

    /**
     * Null is ignored. ArrayList allows duplicates, so adding the same listener twice makes it
     * receive each event twice.
     */
    public void addHmiMapEventListener(HmiMapEventListener listener) {
        HmiLog.traceIn("listener:" + listener);
        synchronized(this.mHmiMapEventListeners.listLock) {
            if (listener != null) {
                this.mHmiMapEventListeners.listeners.add(listener);
            }
        }

        HmiLog.traceOut();
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry, so a listener added twice needs
     * two removals.
     */
    public void removeHmiMapEventListener(HmiMapEventListener listener) {
        HmiLog.traceIn("listener:" + listener);
        synchronized(this.mHmiMapEventListeners.listLock) {
            if (listener != null) {
                this.mHmiMapEventListeners.listeners.remove(listener);
            }
        }

        HmiLog.traceOut();
    }

    /**
     * Follows the same rules as the HMI map listeners: nulls are skipped, and duplicates are kept
     * and each copy is notified.
     */
    public void addListener(NativeHmiEventListener listener) {
        HmiLog.traceIn("listener:" + listener);
        synchronized(this.mListenersLockObject) {
            if (listener != null) {
                this.mListeners.add(listener);
            }
        }

        HmiLog.traceOut();
    }

    /**
     * Removes one occurrence per call; removing a listener that was never added does nothing.
     */
    public void removeListener(NativeHmiEventListener listener) {
        HmiLog.traceIn("listener:" + listener);
        synchronized(this.mListenersLockObject) {
            if (listener != null) {
                this.mListeners.remove(listener);
            }
        }

        HmiLog.traceOut();
    }

    /**
     * Runs the init lifecycle as a small state machine under the init lock. In NOT_INITIALIZED it
     * calls the engine, moves to ON_INITIALIZING and stores the request code. In ON_INITIALIZING a
     * second caller gets the stored code instead of starting a second engine init. In INITIALIZED
     * or WARM_UP_DONE the stored outcome is replayed to all native listeners with resultCode 0,
     * and -1 is returned. If the controller or initNaviOptions is null, the status stays
     * NOT_INITIALIZED and -1 is returned.
     */
    public int initNavi(String mapPackagePath, InitNaviOptions initNaviOptions, VoiceMediaSetting voiceMediaSetting) {
        HmiLog.traceIn();
        synchronized(this.mApplicationInfoContainer.lock) {
            // onEndNaviFinished sets this field to null; it is rebuilt here so the replay branch
            // below always has a handler to call.
            if (this.mApplicationEventListener == null) {
                this.mApplicationEventListener = new NativeHmiEventManager.ApplicationEventForwarder(this);
            }

            int requestCode = -1;
            if (this.mApplicationInfoContainer.status == NativeHmiEventManager.InitStatus.NOT_INITIALIZED) {
                Log.d("NativeHmiEventManager", "mInitNaviStatus == NOT_INITIALIZED");
                ApplicationController applicationController = ApplicationController.getInstance();
                if (applicationController != null && initNaviOptions != null) {
                    // Set before the engine call. If the engine reports completion on this thread
                    // inside initNavi, the reentrant lock lets the handler set INITIALIZED, and
                    // nothing here overwrites it afterwards.
                    this.mApplicationInfoContainer.status = NativeHmiEventManager.InitStatus.ON_INITIALIZING;
                    requestCode = applicationController.initNavi(mapPackagePath, initNaviOptions, voiceMediaSetting);
                    Log.d("NativeHmiEventManager", "applicationController.initNavi:" + applicationController);
                    this.mApplicationInfoContainer.initNaviResult = requestCode;
                }
            } else if (this.mApplicationInfoContainer.status == NativeHmiEventManager.InitStatus.ON_INITIALIZING) {
                Log.d("NativeHmiEventManager", "mInitNaviStatus == ON_INITIALIZING");
                requestCode = this.mApplicationInfoContainer.initNaviResult;
            } else {
                // The replay runs on its own thread and takes the init lock in the handler, so it
                // proceeds only after this method releases the lock. Because it goes through the
                // forwarder, listeners are notified again and setTunnelNightState is called again.
                Executors.newSingleThreadExecutor().execute(() -> {
                    this.mApplicationEventListener.onInitNaviFinished(this.mApplicationInfoContainer.initNaviResult, 0, this.mApplicationInfoContainer.applicationInfo);
                });
            }

            HmiLog.traceOut("requestCode:" + requestCode);
            return requestCode;
        }
    }

    /**
     * The route state is stored before the engine call, so it exists when onRouteGuidanceStarted
     * arrives and calls start() on it. isSimulation selects demo guidance. If the controller,
     * applicationInfo or routeInfo is null, no guidance starts, yet the route state is still
     * replaced and the previously stored request code (0 before the first start) is returned. No
     * lock guards the container.
     */
    public int startGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo, boolean isSimulation) {
        HmiLog.traceIn("applicationInfo:" + applicationInfo + " routeInfo:" + routeInfo + " isDemo:" + isSimulation);
        this.mGuidingRouteInfoContainer.guidingRouteInfo = new GuidanceStartState(routeInfo, isSimulation);
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null && applicationInfo != null && routeInfo != null) {
            if (isSimulation) {
                this.mGuidingRouteInfoContainer.requestCode = guidanceController.startDemoGuidance(applicationInfo, routeInfo);
            } else {
                this.mGuidingRouteInfoContainer.requestCode = guidanceController.startGuidance(applicationInfo, routeInfo);
            }
        }

        HmiLog.traceOut("requestCode:" + this.mGuidingRouteInfoContainer.requestCode);
        return this.mGuidingRouteInfoContainer.requestCode;
    }

    /**
     * The listener receives guidance start and stop events for every request code, not only the
     * one returned by startGuidance.
     */
    public void setGuidanceStatusListener(GuidanceEventListener listener) {
        HmiLog.traceIn("listener:" + listener);
        this.mGuidanceStatusListener = listener;
        HmiLog.traceOut();
    }

    /**
     * If warm-up is already done, the callback runs at once on a new thread. Otherwise it is kept
     * and later run by onNaviWarmUp on the thread that delivers that event. A second call before
     * warm-up replaces the first pending callback, which then never runs.
     */
    public void setWarmUpCallback(Runnable warmUpCallback) {
        HmiLog.traceIn();
        synchronized(this.mApplicationInfoContainer.lock) {
            if (this.mApplicationInfoContainer.status == NativeHmiEventManager.InitStatus.WARM_UP_DONE) {
                Log.d("NativeHmiEventManager", "mInitNaviStatus == WARM_UP_DONE");
                Executors.newSingleThreadExecutor().execute(warmUpCallback);
            } else {
                this.mWarmUpCallback = new NativeHmiEventManager.WarmUpCallbackHolder(warmUpCallback);
            }
        }

        HmiLog.traceOut();
    }

    /**
     * Entry point for the main map: it always uses slot 0, then passes each native listener
     * onCreateMapFinished with the request code, result code and MapInfo held in the result.
     * Listeners run on this thread with the map lock held, so a listener on another thread calling
     * a map method waits until they all return. The slot's MapInfo is filled later, when
     * onCreateMapSafeFinished reports the same request code.
     */
    public int createMapWithOptions(ApplicationInfo applicationInfo, Object mapHandle, int surfaceWidth, int surfaceHeight, double surfaceDensity, CreateMapOptions createMapOptions) {
        HmiLog.traceIn();
        synchronized(this.mMapLockObject) {
            MapEventResult result = this.createMapWithOptionsSync(applicationInfo, mapHandle, surfaceWidth, surfaceHeight, surfaceDensity, createMapOptions, 0);
            List<NativeHmiEventListener> listeners;
            synchronized(this.mListenersLockObject) {
                listeners = new ArrayList(this.mListeners);
            }

            Log.d("NativeHmiEventManager", "listeners.size:" + listeners.size());
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                NativeHmiEventListener listener = (NativeHmiEventListener)iterator.next();
                listener.onCreateMapFinished(result.mRequestCode, result.mResultCode, result.mMapInfo);
            }

            HmiLog.traceOut("requestCode:" + result.mRequestCode);
            return result.mRequestCode;
        }
    }

    /**
     * The Obs variant: type picks slot 0 to 2, and no listener is notified, so the caller reads
     * the request code from the returned result. The outer lock is not taken here, but
     * createMapWithOptionsSync takes it itself.
     */
    public MapEventResult createMapWithOptionsByObs(ApplicationInfo applicationInfo, Object mapHandle, int surfaceWidth, int surfaceHeight, double surfaceDensity, int type, CreateMapOptions createMapOptions) {
        HmiLog.traceIn();
        MapEventResult result = this.createMapWithOptionsSync(applicationInfo, mapHandle, surfaceWidth, surfaceHeight, surfaceDensity, createMapOptions, type);
        HmiLog.traceOut();
        return result;
    }

    /**
     * Clears slot 0 whichever map is passed, provided mapinfo and the controller are non-null. It
     * then reports onDeleteMapFinished to all native listeners, even when nothing was deleted.
     */
    public int deleteMap(MapInfo mapinfo) {
        HmiLog.traceIn();
        synchronized(this.mMapLockObject) {
            MapEventResult result = this.deleteMapSync(mapinfo, 0);
            List<NativeHmiEventListener> listeners;
            synchronized(this.mListenersLockObject) {
                listeners = new ArrayList(this.mListeners);
            }

            Log.d("NativeHmiEventManager", "listeners.size:" + listeners.size());
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                NativeHmiEventListener listener = (NativeHmiEventListener)iterator.next();
                listener.onDeleteMapFinished(result.mRequestCode, result.mResultCode, result.mMapInfo);
            }

            HmiLog.traceOut("requestCode:" + result.mRequestCode);
            return result.mRequestCode;
        }
    }

    /**
     * type chooses the slot to empty. A type outside 0 to 2 deletes the map without touching any
     * slot. No listener is notified.
     */
    public MapEventResult deleteMapByObs(MapInfo mapinfo, int type) {
        HmiLog.traceIn();
        MapEventResult result = this.deleteMapSync(mapinfo, type);
        HmiLog.traceOut();
        return result;
    }

    /**
     * Receives every map event from MapController and fans it out. Only onCreateMapSafeFinished
     * changes slot state. All other handlers filter with isCurrentMap and pass their arguments
     * unchanged to each HMI map listener, in registration order.
     */
    private static class MapEventForwarder extends MapEventListener {
        private final NativeHmiEventManager owner;

        public MapEventForwarder(NativeHmiEventManager owner) {
            this.owner = owner;
        }

        // True when the event belongs to the main map (or carries no map info), false for Obs maps
        private boolean isCurrentMap(MapInfo mapInfo) {
            HmiLog.traceIn("mapInfo:" + mapInfo);
            // Reads slot 0 without the map lock. Until slot 0 holds a MapInfo, only events with a
            // null mapInfo pass.
            boolean result = mapInfo == null || this.owner.mMapList[0].mMapInfo != null && this.owner.mMapList[0].mMapInfo.equals(mapInfo);
            HmiLog.traceOut("ret:" + result);
            return result;
        }

        @Override
        public void onCreateMapSafeFinished(int requestCode, int resultCode, MapInfo mapInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
            boolean findTrashList = false;
            boolean found = false;
            synchronized(this.owner.mMapLockObject) {
                Log.d("NativeHmiEventManager", "mTrashList.size:" + this.owner.mTrashList.size());
                Iterator iterator = this.owner.mTrashList.iterator();

                while(iterator.hasNext()) {
                    Integer trashedRequestCode = (Integer)iterator.next();
                    // Comparing an Integer with an int unboxes it, so values are compared rather
                    // than references.
                    if (trashedRequestCode == requestCode) {
                        findTrashList = true;
                        // Passing the Integer object calls ArrayList.remove(Object), which removes
                        // by value instead of by index. Breaking right after the removal means the
                        // modified list is not iterated further.
                        this.owner.mTrashList.remove(trashedRequestCode);
                        break;
                    }
                }

                if (!findTrashList) {
                    // Scans all three slots; the first slot whose pending code matches takes the
                    // result.
                    for(int i = 0; i < 3; ++i) {
                        MapList list = this.owner.mMapList[i];
                        if (list.mRequestCode == requestCode) {
                            found = true;
                            // resultCode 1 counts as success here and in the cleanup branch below.
                            if (1 == resultCode) {
                                list.mMapInfo = mapInfo;
                            } else {
                                list.clear();
                            }
                            break;
                        }
                    }
                }
            }

            // Logged after the lock is released. Failures are still forwarded below when the
            // request matched a slot.
            if (1 != resultCode) {
                Log.e("NativeHmiEventManager", "requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
            }

            if (!findTrashList && found) {
                // For a successful slot-0 create the slot was just updated, so isCurrentMap
                // passes. Results for Obs slots reach only the native listeners.
                if (this.isCurrentMap(mapInfo)) {
                    List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                    Iterator iterator = listeners.iterator();

                    while(iterator.hasNext()) {
                        HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                        listener.onCreateMapSafeFinished(requestCode, resultCode, mapInfo);
                    }
                } else {
                    Log.d("NativeHmiEventManager", "this call back is for Obs map");
                }

                ArrayList nativeListeners;
                synchronized(this.owner.mListenersLockObject) {
                    nativeListeners = new ArrayList(this.owner.mListeners);
                }

                Log.d("NativeHmiEventManager", "listeners.size" + nativeListeners.size());
                Iterator nativeIterator = nativeListeners.iterator();

                while(nativeIterator.hasNext()) {
                    NativeHmiEventListener listener = (NativeHmiEventListener)nativeIterator.next();
                    listener.onCreateMapSafeFinished(requestCode, resultCode, mapInfo);
                }
            } else if (1 == resultCode && mapInfo != null) {
                Log.d("NativeHmiEventManager", "mTrashList map delete! requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
                // Runs after the synchronized block above has been left; deleteMapSync takes the
                // map lock again on its own.
                this.owner.deleteMapSync(mapInfo, -1);
            }

            HmiLog.traceOut();
        }

        @Override
        public void onGetTargetPointFinished(int requestCode, int resultCode, MapInfo mapInfo, GeoCoordinates coordinates) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo + " coordinate:" + coordinates);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onGetTargetPointFinished(requestCode, resultCode, mapInfo, coordinates);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onSetCameraHeadingModeFinished(int requestCode, int resultCode, MapInfo mapInfo, CameraHeadingModeType cameraHeadingModeType) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo + " cameraHeadingModeType:" + cameraHeadingModeType);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onSetCameraHeadingModeFinished(requestCode, resultCode, mapInfo, cameraHeadingModeType);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onCameraTiltAngleChanged(MapInfo mapInfo, int tiltAngle) {
            HmiLog.traceIn("mapInfo:" + mapInfo + " tiltAngle:" + tiltAngle);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onCameraTiltAngleChanged(mapInfo, tiltAngle);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onCameraHeadingChanged(MapInfo mapInfo, HeadingType headingType, int headingAngle) {
            HmiLog.traceIn("mapInfo:" + mapInfo + " headingType:" + headingType + " headingAngle:" + headingAngle);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onCameraHeadingChanged(mapInfo, headingType, headingAngle);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onScrollFinished(MapInfo mapInfo, GeoCoordinates coordinates) {
            HmiLog.traceIn("mapInfo:" + mapInfo + " coordinates:" + coordinates);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onScrollFinished(mapInfo, coordinates);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onSetMapViewBoundingBoxByCenterPointFinished(int requestCode, int resultCode, MapInfo mapInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onSetMapViewBoundingBoxByCenterPointFinished(requestCode, resultCode, mapInfo);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onSetMapViewBoundingBoxFinished(int requestCode, int resultCode, MapInfo mapInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onSetMapViewBoundingBoxFinished(requestCode, resultCode, mapInfo);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onSetMapViewSaveAreaFinished(int requestCode, int resultCode, MapInfo mapInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onSetMapViewSaveAreaFinished(requestCode, resultCode, mapInfo);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onSetMapViewSaveAreaForCurrentPositionIconFinished(int requestCode, int resultCode, MapInfo mapInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onSetMapViewSaveAreaForCurrentPositionIconFinished(requestCode, resultCode, mapInfo);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onMapViewDirectScaleChanged(MapInfo mapInfo, DirectScale directScale, ScaleChangedCause changeCause) {
            HmiLog.traceIn("mapInfo:" + mapInfo + " directScale:" + directScale + " changeCause:" + changeCause);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onMapViewDirectScaleChanged(mapInfo, directScale, changeCause);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onSetMapDataFinished(int requestCode, int resultCode, MapInfo mapInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onSetMapDataFinished(requestCode, resultCode, mapInfo);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onDisplayRoutesFinished(int requestCode, int resultCode, MapInfo mapInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onDisplayRoutesFinished(requestCode, resultCode, mapInfo);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onSetDispModeFinished(int requestCode, int resultCode, MapInfo mapInfo, DisplayType displayType) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo + " displayMode:" + displayType);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onSetDispModeFinished(requestCode, resultCode, mapInfo, displayType);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onHideRoutesFinished(int requestCode, int resultCode, MapInfo mapInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onHideRoutesFinished(requestCode, resultCode, mapInfo);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onSetFollowCarModeFinished(int requestCode, int resultCode, MapInfo mapInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onSetFollowCarModeFinished(requestCode, resultCode, mapInfo);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onFollowCarModeChanged(MapInfo mapInfo, boolean onoff) {
            HmiLog.traceIn("mapInfo:" + mapInfo + " onoff:" + onoff);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onFollowCarModeChanged(mapInfo, onoff);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onShowMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onShowMapFinished(requestCode, resultCode, mapInfo);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            ArrayList nativeListeners;
            synchronized(this.owner.mListenersLockObject) {
                nativeListeners = new ArrayList(this.owner.mListeners);
            }

            Log.d("NativeHmiEventManager", "listeners.size" + nativeListeners.size());
            Iterator nativeIterator = nativeListeners.iterator();

            while(nativeIterator.hasNext()) {
                NativeHmiEventListener listener = (NativeHmiEventListener)nativeIterator.next();
                listener.onShowMapFinished(requestCode, resultCode, mapInfo);
            }

            HmiLog.traceOut();
        }

        @Override
        public void onStationFloorAvailabilityChanged(MapInfo mapInfo, boolean isAvailable, ArrayList stationFloorList) {
            HmiLog.traceIn("mapInfo:" + mapInfo + " stationFloorAvailability:" + isAvailable + " stationFloorList:" + stationFloorList);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onStationFloorAvailabilityChanged(mapInfo, isAvailable, stationFloorList);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onSelectedStationFloorChanged(MapInfo mapInfo, StationFloor stationFloor) {
            HmiLog.traceIn("mapInfo:" + mapInfo + " selectedStationFloor:" + stationFloor);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onSelectedStationFloorChanged(mapInfo, stationFloor);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onMapObjectVisibilityChanged(MapInfo mapInfo, HashMap visibilityList) {
            HmiLog.traceIn("mapInfo:" + mapInfo + " visibilityList:" + visibilityList);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onMapObjectVisibilityChanged(mapInfo, visibilityList);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }

        @Override
        public void onSetALLInfoFinished(int requestCode, int resultCode, MapInfo mapInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " mapInfo:" + mapInfo);
            if (mapInfo == null) {
                Log.e("NativeHmiEventManager", "mapInfo is null");
            }

            if (this.isCurrentMap(mapInfo)) {
                List<HmiMapEventListener> listeners = this.owner.mHmiMapEventListeners.copyListeners();
                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    HmiMapEventListener listener = (HmiMapEventListener)iterator.next();
                    listener.onSetALLInfoFinished(requestCode, resultCode, mapInfo);
                }
            } else {
                Log.d("NativeHmiEventManager", "this call back is for Obs map");
            }

            HmiLog.traceOut();
        }
    }

    /**
     * Bundles the HMI map listener list with its own lock, separate from mListenersLockObject, so
     * updates to native and HMI listeners do not block each other. copyListeners returns a
     * snapshot that the forwarders iterate outside the lock.
     */
    private static class HmiMapListenerHolder {
        public final Object listLock = new Object();
        public final ArrayList<HmiMapEventListener> listeners = new ArrayList();

        public ArrayList<HmiMapEventListener> copyListeners() {
            synchronized(this.listLock) {
                ArrayList<HmiMapEventListener> listenerList = new ArrayList(this.listeners);
                Log.d("NativeHmiEventManager", "listenerList.size:" + listenerList.size());
                return listenerList;
            }
        }
    }

    /**
     * Wraps the pending Runnable; a non-null holder in mWarmUpCallback means a callback is waiting
     * for onNaviWarmUp.
     */
    private static class WarmUpCallbackHolder {
        public final Runnable runnable;

        public WarmUpCallbackHolder(Runnable r) {
            this.runnable = r;
        }
    }

    /**
     * Passes guidance start and stop events to the single status listener and keeps
     * mGuidingRouteInfoContainer in step with the latest startGuidance request.
     */
    private static class GuidanceEventForwarder extends GuidanceEventListener {
        private final NativeHmiEventManager owner;

        public GuidanceEventForwarder(NativeHmiEventManager owner) {
            this.owner = owner;
        }

        @Override
        public void onRouteGuidanceStarted(int requestCode, int resultCode) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode);
            // Only the request recorded by the most recent startGuidance updates the container;
            // other request codes are still passed to the status listener.
            if (requestCode == this.owner.mGuidingRouteInfoContainer.requestCode) {
                Log.d("NativeHmiEventManager", "requestCode == mParent.mGuidingRouteInfoContainer.mRequestCode");
                this.owner.mGuidingRouteInfoContainer.resultCode = resultCode;
            }

            if (this.owner.mGuidanceStatusListener != null) {
                Log.d("NativeHmiEventManager", "do onRouteGuidanceStarted callback");
                this.owner.mGuidanceStatusListener.onRouteGuidanceStarted(requestCode, resultCode);
            }

            // start() is called after the status listener returns, whatever the resultCode.
            if (requestCode == this.owner.mGuidingRouteInfoContainer.requestCode) {
                Log.d("NativeHmiEventManager", "requestCode == mParent.mGuidingRouteInfoContainer.mRequestCode");
                if (this.owner.mGuidingRouteInfoContainer.guidingRouteInfo != null) {
                    this.owner.mGuidingRouteInfoContainer.guidingRouteInfo.start();
                } else {
                    Log.e("NativeHmiEventManager", "mGuidingRouteInfoContainer.mGuidingRouteInfo is null");
                }
            }

            HmiLog.traceOut();
        }

        @Override
        public void onRouteGuidanceStopped(int requestCode, int resultCode) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode);
            // Cleared for any request code, so getGuidingRouteInfo returns null after any stop
            // event.
            this.owner.mGuidingRouteInfoContainer.guidingRouteInfo = null;
            if (this.owner.mGuidanceStatusListener != null) {
                Log.d("NativeHmiEventManager", "do onRouteGuidanceStopped callback");
                this.owner.mGuidanceStatusListener.onRouteGuidanceStopped(requestCode, resultCode);
            }

            HmiLog.traceOut();
        }
    }

    /**
     * Keeps the init lifecycle status in mApplicationInfoContainer and relays init, warm-up and
     * end events; each handler changes the status under the container's lock.
     */
    private static class ApplicationEventForwarder extends ApplicationEventListener {
        private final NativeHmiEventManager owner;

        public ApplicationEventForwarder(NativeHmiEventManager owner) {
            this.owner = owner;
        }

        @Override
        public void onInitNaviFinished(int requestCode, int resultCode, ApplicationInfo applicationInfo) {
            HmiLog.traceIn("requestCode:" + requestCode + " resultCode:" + resultCode + " applicationInfo:" + applicationInfo);
            synchronized(this.owner.mApplicationInfoContainer.lock) {
                this.owner.mApplicationInfoContainer.status = NativeHmiEventManager.InitStatus.INITIALIZED;
                this.owner.mApplicationInfoContainer.applicationInfo = applicationInfo;
                ArrayList listeners;
                synchronized(this.owner.mListenersLockObject) {
                    listeners = new ArrayList(this.owner.mListeners);
                }

                // Listeners run on a new thread from a snapshot taken under the lock, so this
                // handler does not call them while it holds the init lock. The lambda reads
                // applicationInfo from the container when it runs, not from the parameter.
                Executors.newSingleThreadExecutor().execute(() -> {
                    Iterator iterator = listeners.iterator();

                    while(iterator.hasNext()) {
                        NativeHmiEventListener listener = (NativeHmiEventListener)iterator.next();
                        listener.onInitNaviFinished(requestCode, resultCode, this.owner.mApplicationInfoContainer.applicationInfo);
                    }

                });
                // Runs on the event thread while the init lock is still held, after the listener
                // thread was started, so it may happen before or after the listeners run.
                PositionController positionController = PositionController.getInstance();
                if (positionController != null && applicationInfo != null) {
                    positionController.setTunnelNightState(applicationInfo, true);
                }
            }

            HmiLog.traceOut();
        }

        @Override
        public void onNaviWarmUp(int requestCode, int resultCode) {
            HmiLog.traceIn();
            synchronized(this.owner.mApplicationInfoContainer.lock) {
                // The status changes before the callback runs, so a setWarmUpCallback call made
                // from inside it sees WARM_UP_DONE and runs at once.
                this.owner.mApplicationInfoContainer.status = NativeHmiEventManager.InitStatus.WARM_UP_DONE;
                if (this.owner.mWarmUpCallback != null) {
                    Log.d("NativeHmiEventManager", "do onNaviWarmUp callback");
                    // The callback runs synchronously on this thread with the lock held, and it is
                    // dropped afterwards, so it runs once.
                    this.owner.mWarmUpCallback.runnable.run();
                    this.owner.mWarmUpCallback = null;
                }
            }

            HmiLog.traceOut();
        }

        @Override
        public void onEndNaviFinished(int requestCode, int resultCode) {
            HmiLog.traceIn();
            synchronized(this.owner.mApplicationInfoContainer.lock) {
                this.owner.mApplicationInfoContainer.status = NativeHmiEventManager.InitStatus.NOT_INITIALIZED;
                this.owner.mApplicationInfoContainer.applicationInfo = null;
                this.owner.mApplicationEventListener = null;
                this.owner.mGuidanceEventListener = null;
                this.owner.mMapEventListener = null;
                ArrayList listeners;
                synchronized(this.owner.mListenersLockObject) {
                    listeners = new ArrayList(this.owner.mListeners);
                }

                Iterator iterator = listeners.iterator();

                while(iterator.hasNext()) {
                    NativeHmiEventListener listener = (NativeHmiEventListener)iterator.next();
                    listener.onEndNaviFinished(requestCode, resultCode);
                }
            }

            // Done after the lock is released. The next getInstance call builds a new manager
            // whose constructor registers new forwarders, and nothing from this object's map
            // slots, listeners or guidance state carries over.
            NativeHmiEventManager.mInstance = null;
            HmiLog.traceOut();
        }
    }

    /**
     * Init state guarded by lock. status moves from NOT_INITIALIZED to ON_INITIALIZING, then
     * INITIALIZED, then WARM_UP_DONE, and back to NOT_INITIALIZED on end. initNaviResult holds the
     * request code returned by the engine's initNavi, not a result code, and is reused by
     * duplicate and replayed calls.
     */
    private static class ApplicationInfoContainer {
        public final Object lock = new Object();
        public NativeHmiEventManager.InitStatus status;
        public ApplicationInfo applicationInfo;
        public int initNaviResult;

        public ApplicationInfoContainer() {
            this.status = NativeHmiEventManager.InitStatus.NOT_INITIALIZED;
        }
    }

    /**
     * The latest guidance request: requestCode comes from startGuidance, resultCode is filled when
     * the matching start event arrives, and guidingRouteInfo lives from startGuidance until a stop
     * event. No lock guards these fields, which caller and engine threads read and write directly.
     */
    private static class GuidingRouteContainer {
        public int requestCode;
        public int resultCode;
        public GuidanceStartState guidingRouteInfo;

        private GuidingRouteContainer() {
        }
    }

    /**
     * Navigation lifecycle as seen by this manager. ON_INITIALIZING stops duplicate engine init
     * calls, and both INITIALIZED and WARM_UP_DONE make initNavi replay the stored outcome. Only
     * WARM_UP_DONE lets setWarmUpCallback run a callback at once.
     */
    private static enum InitStatus {
        NOT_INITIALIZED,
        ON_INITIALIZING,
        INITIALIZED,
        WARM_UP_DONE;

        private InitStatus() {
        }
    }
}
