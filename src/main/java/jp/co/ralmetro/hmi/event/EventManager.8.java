package jp.co.ralmetro.hmi.event;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.Hex;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.dalletra.car.DestinationSender;
import jp.co.dalletra.car.PositionMarkChanger;
import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.HmiMapEventListener;
import jp.co.ralmetro.hmi.common.MapDesignConstants;
import jp.co.ralmetro.hmi.common.NativeHmiEventListener;
import jp.co.ralmetro.hmi.common.PoiCategoryManager;
import jp.co.ralmetro.hmi.common.RemoteCarConnectionState;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.MapDesignUtil;
import jp.co.ralmetro.hmi.util.TimeUtils;
import jp.co.ralmetro.navi.ApplicationEventListener;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoJsonInfo;
import jp.co.ralmetro.navi.GuidanceEventListener;
import jp.co.ralmetro.navi.IntersectionInfo;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapInfoData;
import jp.co.ralmetro.navi.MapMatchedPositionEventListener;
import jp.co.ralmetro.navi.MemoryPointEventListener;
import jp.co.ralmetro.navi.PositionEventListener;
import jp.co.ralmetro.navi.RouteEventListener;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.SearchPointEventListener;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.StationFloor;
import jp.co.ralmetro.navi.VolumeLevel;
import jp.co.ralmetro.navi.platform.NaviComponents;
import jp.co.ralmetro.navi.platform.TouchControllerForAndroid;

public class EventManager implements IApplicationEvent, ISDKEvent {
    public enum DisplayRequest { NONE, DISPLAY_ROUTES };
    public enum IconFormat { UNKNOWN, PNG_72, PNG_APNG_128 };
    public enum GuidanceMode { NON_GUIDANCE, GUIDANCE, DEMO_GUIDANCE };
    public enum FragmentActionType { NONE, ADD_ACTION, UPDATE_ACTION,
        LOAD_ACTION, LOAD_UPDATE_ACTION, NOT_ACTION };

    public static final String TAG;
    private static boolean enabled2;

    private List dataList;
    private boolean active = false;

    /**
     * Queue whose add calls are serialized on a lock handed in by the owner, so additions can be
     * kept ordered against other code that holds the same lock.
     */
    private static class PendingTaskQueue extends ConcurrentLinkedQueue {
        private final Object lock;
        public PendingTaskQueue(Object lock) {
            this.lock = lock;
        }
        public boolean add(Runnable runnable) {
            synchronized (this.lock) {
                return super.add(runnable);
            }
        }
        /**
         * The cast sends every add through the locked Runnable overload. Adding a non-Runnable
         * fails with ClassCastException.
         */
        @Override
        public boolean add(Object object) {
            return this.add((Runnable)object);
        }
    }

    public enum RoutePointType2 { UNKNOWN, VIA, DESTINATION, DEPARTURE, OUTING_PLAN, CHARGING_STATION };

    private final RoutingManager routingManager = new RoutingManager();

    public abstract static class FragmentCommitTask implements Runnable {
        public abstract void commitFragment();

        @Override
        public void run() {
            commitFragment();
        }
    }

    private ApplicationInfo applicationInfo;
    private WeakReference mapInfoRef;
    private Context context;
    private HmiMapEventListener mapEventListener;
    private ArrayList eventListeners = new ArrayList<>();
    private ArrayList geoJsonInfos = new ArrayList<>();
    private ApplicationEventListener applicationListener;
    private RouteEventListener routeListener;
    private GuidanceEventListener guidanceListener;
    private SearchPointEventListener searchPointListener;
    private MapMatchedPositionEventListener mapMatchedListener;
    private MemoryPointEventListener memoryPointListener;
    private PositionEventListener positionListener;
    private NaviFragment.OnAuthorizationExpiredListener authExpiredListener = null;
    private boolean enabled = true;
    private Boolean cachedFlag;
    private Boolean cachedFlagCopy = cachedFlag = Boolean.FALSE;
    private DispModeChangeController dispModeHandler;
    private RemoteCarConnectionState carConnectionState = RemoteCarConnectionState.UNKNOWN;
    private DestinationSender carConnection = null;
    private PositionMarkChanger carKeyData = null;
    private StationFloor stationFloor;
    private CurrentRoadInfo currentRoadInfo = null;
    private boolean routeActive = false;
    private int currentIndex = -1;
    private RequestState requestState = RequestState.NONE;
    private TouchControllerForAndroid.MapTouchEventListener touchListener;
    private HashMap cache = null;
    private AbsState functionState;
    private GuidanceState guidanceState;
    private GuidanceStateChangeListener guidanceStateListener;
    private final Object lock = new Object();
    private final Object stateLock = new Object();
    private boolean pending = false;
    private Handler handler;
    private EventManager.ContextReceiver receiver = new ContextReceiver();
    private boolean busy = false;
    private MapInfoData mapInfo = null;
    private RoutePointType2 pointType = RoutePointType2.UNKNOWN;
    private boolean dirty = false;

    private NativeHmiEventListener nativeListener;
    private final AbsState.LockedRunnableQueue deferredTasks = new AbsState.LockedRunnableQueue(taskLock);
    private ArrayList pendingList;
    private List callbacks;
    private LockedRunnableQueue mainQueue;

    // Refreshes the hour format when the system time is changed.
    private static class ContextReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TimeUtils.refreshHourFormat(context);
        }
    }

    @Override
    public int setVolumeLevel(VolumeLevel level) {
        HmiLog.traceIn(level);
        int result;
        synchronized(this.lock) {
            result = this.functionState.setVolumeLevel(level);
        }

        HmiLog.traceOut(Integer.valueOf(result));
        return result;
    }

    @Override
    public int switchToAlternativeRoad(ApplicationInfo info) {
        HmiLog.traceIn(info);
        int result;
        synchronized(this.lock) {
            result = this.guidanceState.switchToAlternativeRoad(info);
        }

        HmiLog.traceOut(Integer.valueOf(result));
        return result;
    }

    /**
     * Nothing happens while restricted. The check and the call share the lock so they see the same
     * state.
     */
    @Override
    public void switchToNextTransportationMeans() {
        HmiLog.traceIn();
        synchronized(this.lock) {
            if (!isRestricted()) {
                this.functionState.switchToNextTransportationMeans();
            }
        }

        HmiLog.traceOut();
    }

    @Override
    public void onActiveRouteWillChange(RouteInfo info) {
        HmiLog.traceIn();
        synchronized(this.lock) {
            if (info == null) {
                this.guidanceState.onActiveRouteWillChange();
            } else {
                this.guidanceState.onActiveRouteWillChange(info);
            }
        }

        HmiLog.traceOut();
    }

    public boolean isRouteActive() {
        return this.routeActive;
    }

    public boolean isBusy() {
        return this.busy;
    }

    public DispModeChangeController getMapDisplayModeManager() {
        HmiLog.logDebug(TAG, "getMapDisplayModeManager:" + this.dispModeHandler);
        return this.dispModeHandler;
    }

    /**
     * Returns null when no map info has been set or the weakly referenced object has been
     * collected.
     */
    public MapInfo getMapInfo() {
        Reference ref = this.mapInfoRef;
        MapInfo info;
        if (ref != null) {
            info = (MapInfo) ref.get();
        } else {
            HmiLog.logWarn(TAG, "mWeakRefMapInfo is null at getMapInfo");
            info = null;
        }
        return info;
    }

    /**
     * Despite the name, this sets the busy flag that isBusy reports.
     */
    public void setForceDemo(boolean value) {
        synchronized(this.lock) {
            this.busy = value;
        }

    }

    public void setApplicationInfo(ApplicationInfo info) {
        this.applicationInfo = info;
    }

    /**
     * Only a weak reference is kept. Passing null also discards the pending list under the lock.
     */
    public void setMapInfo(MapInfo info) {
        this.mapInfoRef = new WeakReference(info);
        if (info == null) {
            synchronized(this.lock) {
                this.pendingList = null;
            }
        }

    }

    public void setPointType(RoutePointType2 type) {
        this.pointType = type;
    }

    /**
     * A fragment that is already registered is not added a second time.
     */
    public void addFragment(AbsFragment fragment) {
        if (!this.dataList.contains(fragment)) {
            this.dataList.add(fragment);
        }
    }

    /**
     * Listeners added after release are dropped, because callbacks is null by then.
     */
    public void addCustomListener(CustomEventListener listener) {
        List list = this.callbacks;
        if (list != null) {
            list.add(listener);
        }

    }

    /**
     * Listeners are notified after the new state is assigned, so this.functionState already holds
     * newState when they run.
     */
    public void changeFunctionState(AbsState newState) {
        HmiLog.logInfo(TAG, "FUNCTION STATE CHANGE FROM:" + this.functionState.getTag() + " TO:" + newState.getTag());
        AbsState oldState = this.functionState;
        this.functionState = newState;
        List listeners = this.getPointList();
        if (listeners != null) {
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                CustomEventListener listener = (CustomEventListener)iterator.next();
                listener.onStateChanged(oldState, this.functionState);
            }
        }

        // Carry over a pending Android Auto callback or external route plan to the new state.
        if (oldState != null) {
            SessionManager.AndroidAutoPreparingCallback callback = oldState.getAndroidAutoPreparingCallback();
            if (callback != null) {
                this.functionState.setAndroidAutoPreparingCallback(callback);
            } else {
                String routePlanId = oldState.getExternalRoutePlanId();
                if (routePlanId != null) {
                    this.functionState.onRoutePlanSelectedByExternalService(routePlanId);
                }
            }
        }

    }

    public void setGuidanceState(GuidanceState newState) {
        // The old state may be null on the first call, so its tag is logged as null. The new state
        // must not be null.
        HmiLog.logInfo(TAG, "GUIDANCE STATE CHANGE FROM:" + (this.guidanceState != null ? this.guidanceState.getTag() : null) + " TO:" + newState.getTag());
        this.guidanceState = newState;
        if (this.guidanceStateListener != null) {
            this.guidanceStateListener.onStateChanged(newState);
        }

    }

    public NaviFragment.OnAuthorizationExpiredListener getAuthExpiredListener() {
        return this.authExpiredListener;
    }

    public void setGuidanceStateListener(GuidanceStateChangeListener listener) {
        this.guidanceStateListener = listener;
    }

    /**
     * When the guidance state defers the request until the current guidance stops, the function
     * state is not asked to start guidance.
     */
    public void startRouteGuidance(int index, ArrayList routes) {
        HmiLog.traceIn(index, routes);
        synchronized(this.lock) {
            if (!this.guidanceState.deferRouteGuidance(index, routes)) {
                this.functionState.startRouteGuidance(index, routes);
            } else {
                HmiLog.logDebug(TAG, "Wait for stopping current guidance");
            }
        }

        HmiLog.traceOut();
    }

    public boolean isEnabled2() {
        return enabled2;
    }

    public void removeFragment(AbsFragment fragment) {
        this.dataList.remove(fragment);
    }

    /**
     * The queue already locks on its own lock object. This.lock additionally orders the add
     * against other code that holds the manager lock.
     */
    public void queueTask(Runnable runnable) {
        synchronized(this.lock) {
            this.deferredTasks.add(runnable);
        }

    }

    /**
     * The request is built outside the lock and returned in both cases. While guidance is running
     * it is handed to the guidance state to start later instead of starting now.
     */
    public RoutingManager.RouteRequest searchRoutes(SearchRoutesCondition condition) {
        HmiLog.traceIn(condition);
        RoutingManager.RouteRequest request = EventManager.getInstance().getRoutingManager().createConditionRequest(condition);
        synchronized(this.lock) {
            if (this.guidanceState instanceof GuidanceStartedState) {
                HmiLog.logDebug(TAG, "Wait for stopping current guidance");
                this.guidanceState.deferRouteSearch(request);
            } else {
                request.startRequest();
            }
        }

        HmiLog.traceOut(request);
        return request;
    }

    public RequestState getRequestState() {
        return this.requestState;
    }


    /**
     * Callers must hold this.lock. Tasks run in insertion order on the caller's thread while the
     * lock is held. The queue is emptied only after the loop has run every task.
     */
    private void runPendingTasks() {
        synchronized(this.lock) {
            if (!this.mainQueue.isEmpty()) {
                Iterator iterator = this.mainQueue.iterator();

                while(iterator.hasNext()) {
                    Runnable task = (Runnable)iterator.next();
                    task.run();
                }

                this.mainQueue.clear();
            }

        }
    }


    public void onContextChanged(Context newContext) {
        HmiLog.traceIn(newContext);
        synchronized(this.lock) {
            this.functionState.attachContext(newContext);
        }

        HmiLog.traceOut();
    }

    public void setEventListeners(ArrayList list) {
        this.eventListeners = list;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    public static void setEnabled(boolean value) {
        enabled2 = value;
    }

    /**
     * The handler's callbacks are removed first, so no posted runnable runs against fields that
     * are about to be nulled.
     */
    public void release() {
        HmiLog.traceIn();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages((Object)null);
        }

        // The receiver is unregistered while the context is still held, before both are nulled.
        if (this.context != null && this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
        }

        this.receiver = null;
        FavoritePointManager.unregisterListener();
        CoreImagesManager.getInstance().stopObserving();
        this.context = null;
        this.clearLists();
        this.dataList = null;
        this.callbacks = null;
        this.applicationListener = null;
        this.mapEventListener = null;
        this.memoryPointListener = null;
        this.routeListener = null;
        this.guidanceListener = null;
        this.touchListener = null;
        this.searchPointListener = null;
        this.mapMatchedListener = null;
        this.positionListener = null;
        this.handler = null;
        this.applicationInfo = null;
        this.guidanceStateListener = null;
        // Pending display mode requests are cleared before the controller is dropped. This needs
        // dispModeHandler to be non-null when release runs.
        this.dispModeHandler.clearRequests();
        this.dispModeHandler = null;
        this.stationFloor = null;
        this.mapInfo = null;
        this.functionState = null;
        this.guidanceState = null;
        this.authExpiredListener = null;
        if (this.pendingList != null) {
            this.pendingList.clear();
            this.pendingList = null;
        }

        if (this.eventListeners != null) {
            this.eventListeners.clear();
            this.eventListeners = null;
        }

        if (this.geoJsonInfos != null) {
            this.geoJsonInfos.clear();
            this.geoJsonInfos = null;
        }

        this.carConnectionState = null;
        this.currentRoadInfo = null;
        this.routeActive = false;
        this.currentIndex = -1;
        AbstractCollection queue = this.mainQueue;
        if (queue != null && !queue.isEmpty()) {
            this.mainQueue.clear();
        }

        RetryableRequest.getInstance().cancelAll();
        NaviComponents.getInstance().setLocationCallback(null);
        EventManager.release2();
        HmiLog.traceOut();
    }

    public void setPendingEnabled(boolean value) {
        this.enabled = value;
    }

    public void setRequestState(RequestState state) {
        this.requestState = state;
    }

    /**
     * Status codes: 2 when the guidance state is GuidanceStartedState, 1 when only the routing
     * manager reports active guidance, 0 otherwise. The guidance state is checked first.
     */
    public int getRoutingStatus(FragmentManager manager) {
        HmiLog.traceIn();
        int status;
        if (this.guidanceState instanceof GuidanceStartedState) {
            status = 2;
        } else if (this.routingManager.isGuidanceActive()) {
            status = 1;
        } else {
            status = 0;
        }

        HmiLog.traceOut();
        return status;
    }


    /**
     * Unlike getRoutingStatus, the routing manager is checked before the guidance state. A started
     * state whose mode is anything other than ACTUAL is reported as DEMO_GUIDANCE.
     */
    public GuidanceMode getGuidanceMode() {
        HmiLog.traceIn();
        GuidanceState state = EventManager.getInstance().getGuidanceState();
        GuidanceMode mode;
        if (EventManager.getInstance().getRoutingManager().isGuidanceActive()) {
            mode = GuidanceMode.GUIDANCE;
            HmiLog.traceOut(mode);
            return mode;
        } else if (state instanceof GuidanceStartedState) {
            if (GuidanceState.GuidanceMode.ACTUAL == state.getGuidanceMode()) {
                mode = GuidanceMode.GUIDANCE;
            } else {
                mode = GuidanceMode.DEMO_GUIDANCE;
            }

            HmiLog.traceOut(mode);
            return mode;
        } else {
            mode = GuidanceMode.NON_GUIDANCE;
            HmiLog.traceOut(mode);
            return mode;
        }
    }

    // Once ready, tasks queued by runWhenReady are run.
    public void setReady(boolean ready) {
        // Setting ready to false only makes later runWhenReady calls queue again. It does not drop
        // tasks that are already queued.
        synchronized(this.lock) {
            this.pending = ready;
            if (this.pending) {
                this.runPendingTasks();
            }

        }
    }

    /**
     * Link status "1" is sent for a link and "2" for an unlink. On unlink the previously linked
     * service is reported before it is cleared, and the link session is reset.
     */
    public void onServiceLinkChanged(boolean linked, LinkedService service, String message) {
        HmiLog.traceIn(Boolean.valueOf(linked), service);
        synchronized(this.lock) {
            if (linked) {
                LocationLinkServiceManager.getInstance().setLinkedService(service);
                this.notifyLinkStatus(service, "1", message);
            } else {
                this.notifyLinkStatus(LocationLinkServiceManager.getInstance().getLinkedService(), "2", message);
                LocationLinkServiceManager.getInstance().setLinkedService((LinkedService) null);
                LinkSessionManager.getInstance().reset();
            }
            // Fragments are notified on the main thread in a later message, after this lock has
            // been released.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (AbsFragment fragment : (List<AbsFragment>) getDataList()) {
                    fragment.onServiceLinkChanged(linked, service, message);
                }
            });
        }

        HmiLog.traceOut();
    }

    /**
     * Fragments are read from getDataList when the posted runnable runs, not when it is posted.
     */
    public void notifyFragments(final int status) {
        HmiLog.traceIn();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Iterator iterator = EventManager.this.getDataList().iterator();

                while(iterator.hasNext()) {
                    AbsFragment fragment = (AbsFragment)iterator.next();
                    fragment.onNaviStatusChanged(status);
                }

            }
        });
        HmiLog.traceOut();
    }

    public void setDirty(Boolean value) {
        this.dirty = value;
    }

    /**
     * Removal matches by JSON URI and removes only the first match. Nothing happens if no entry
     * matches. Adding does not check for duplicates.
     */
    public void updateGeoJsonInfo(GeoJsonInfo info, boolean add) {
        if (!add) {
            for (int index = 0; index < this.geoJsonInfos.size(); index++) {
                if (((GeoJsonInfo) this.geoJsonInfos.get(index)).getJsonUri().equals(info.getJsonUri())) {
                    this.geoJsonInfos.remove(index);
                    return;
                }
            }
            return;
        }
        this.geoJsonInfos.add(info);
    }

    public void setAuthExpiredListener(NaviFragment.OnAuthorizationExpiredListener listener) {
        this.authExpiredListener = listener;
    }

    public void setCurrentRoadInfo(CurrentRoadInfo info) {
        this.currentRoadInfo = info;
    }

    /**
     * Returns false without reaching the state when no car connection is held.
     */
    public boolean sendDestination(DestinationSender.DestinationType type, String value) {
        HmiLog.traceIn(type, value);
        boolean result;
        if (this.carConnection != null) {
            synchronized(this.lock) {
                result = this.functionState.sendDestination(type, value, this.carConnection);
            }
        } else {
            result = false;
        }
        HmiLog.traceOut(Boolean.valueOf(result));
        return result;
    }

    /**
     * The byte data is logged as lowercase hex. Returns false when no PositionMarkChanger is held.
     */
    public boolean changePositionMark(byte[] data, boolean z1, boolean z2) {
        HmiLog.traceIn(Hex.bytesToStringLowercase(data), Boolean.valueOf(z1), Boolean.valueOf(z2));
        boolean result;
        if (this.carKeyData != null) {
            synchronized(this.lock) {
                result = this.functionState.changePositionMark(data, z1, z2, this.carKeyData);
            }
        } else {
            result = false;
        }
        HmiLog.traceOut(Boolean.valueOf(result));
        return result;
    }

    /**
     * Does nothing when there is no MapController instance or the map info is unset or no longer
     * reachable.
     */
    public void setMapStyle(String style) {
        HmiLog.traceIn(style);
        MapController controller = MapController.getInstance();
        MapInfo info = this.getMapInfo();
        if (controller != null && info != null) {
            controller.setStyle(info, style);
        }
        HmiLog.traceOut();
    }

    public void setMapDesignChange(boolean guidance, boolean variant) {
        HmiLog.traceIn(Boolean.valueOf(guidance), Boolean.valueOf(variant));
        Context appContext = this.context;
        if (appContext != null) {
            // Index 1 of the style list is used on tablets and index 0 otherwise. The second
            // element of that pair is the style that is applied now.
            this.setMapStyle((String) ((Pair) MapDesignUtil.getStyleList(appContext, guidance, variant).get(isTablet() ? 1 : 0)).second);
            // The design-type style name chosen here is applied 500 ms later by the posted
            // runnable.
            String style = guidance ? MapDesignUtil.getStyleName(this.context, MapDesignConstants.DesignType.GUIDANCE)
                    : MapDesignUtil.getStyleName(this.context, MapDesignConstants.DesignType.NO_GUIDANCE);
            // Apply the final style again after a short delay.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventManager.this.setMapStyle(style);
                }
            }, 500L);
        } else {
            HmiLog.logWarn(TAG, "mApplicationContext is null at setMapDesignChange");
        }
        HmiLog.traceOut();
    }

    /**
     * Only acts while not active. Orientation 1 locks a phone in portrait. -1 leaves the
     * orientation to the system on tablets or when portrait is false.
     */
    public void updateOrientation(Activity activity, boolean portrait) {
        HmiLog.traceIn(activity, Boolean.valueOf(portrait));
        if (!this.active) {
            if (portrait && !getInstance().isTablet()) {
                activity.setRequestedOrientation(1);
            } else {
                activity.setRequestedOrientation(-1);
            }
        }
        HmiLog.traceOut();
    }

    /**
     * The same callback is given to both the guidance state and the function state.
     */
    public void setAndroidAutoPreparingCallback(SessionManager.AndroidAutoPreparingCallback callback) {
        HmiLog.traceIn(callback);
        this.guidanceState.setAndroidAutoPreparingCallback(callback);
        this.functionState.setAndroidAutoPreparingCallback(callback);
        HmiLog.traceOut();
    }

    public void setCache(HashMap cache) {
        this.cache = cache;
    }

    /**
     * The setting is applied before the POI categories are refreshed. The refresh is skipped when
     * no category manager is available.
     */
    public void onSettingChanged(boolean value, Context context) {
        applySetting(value);
        PoiCategoryManager manager = PoiCategoryManager.getInstance(context);
        if (manager != null) {
            manager.refresh();
        }
    }

    public void onExternalPointReceived(String s1, String s2, String s3, GeoCoordinates coordinates) {
        HmiLog.traceIn();
        synchronized(this.lock) {
            this.functionState.onExternalPointReceived(s1, s2, s3, coordinates);
        }
        HmiLog.traceOut();
    }

    public void onForegroundChanged(boolean value) {
        HmiLog.traceIn();
        synchronized(this.lock) {
            this.functionState.onForegroundChanged(value);
        }
    }

    public void onIntersectionInfo(IntersectionInfo info) {
        HmiLog.traceIn(info);
        synchronized(this.lock) {
            this.guidanceState.onIntersectionInfo(info);
        }
        HmiLog.traceOut();
    }

    public int updateGuidanceRoutes(ArrayList routes) {
        HmiLog.traceIn(routes);
        int result;
        synchronized(this.lock) {
            result = this.guidanceState.updateRoutes(routes);
        }
        HmiLog.traceOut(Integer.valueOf(result));
        return result;
    }

    public void startGuidance(GuidanceState.GuidanceMode mode) {
        HmiLog.traceIn();
        synchronized(this.lock) {
            this.guidanceState.startGuidance(mode);
        }
        HmiLog.traceOut();
    }

    /**
     * A null service is ignored, so an unlink with no linked service sends nothing.
     */
    public void notifyLinkStatus(LinkedService service, String status, String message) {
        if (service == null) {
            return;
        }
        String serviceId = service.getInfo().serviceId;
        LocationLinkServiceManager.getInstance().sendLinkStatus(serviceId, status, message, true);
    }

    /**
     * Only DAYNIGHTMODE_NIGHT maps to NIGHT. Every other mode falls back to DAY.
     */
    private LauncherServiceManager.ThemeMode toThemeMode(DayNightMode mode) {
        LauncherServiceManager.ThemeMode themeMode;
        switch (mode) {
            case DAYNIGHTMODE_NIGHT:
                themeMode = LauncherServiceManager.ThemeMode.NIGHT;
                break;
            default:
                themeMode = LauncherServiceManager.ThemeMode.DAY;
                break;
        }
        return themeMode;
    }

    // Runs the task at once when ready, otherwise keeps it until setReady(true).
    public void runWhenReady(Runnable runnable) {
        // Checking pending and adding to the queue under the same lock as setReady means a task
        // cannot be queued after the queue has been drained.
        synchronized(this.lock) {
            if (this.pending) {
                runnable.run();
            } else {
                this.mainQueue.add(runnable);
            }
        }
    }

    /**
     * Listeners receive the context first. The hour format is then refreshed once, and the
     * receiver keeps it current on later TIME_SET broadcasts.
     */
    public void attachContext(Context appContext) {
        this.context = appContext;
        List listeners = this.getPointList();
        if (listeners != null) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                CustomEventListener listener = (CustomEventListener) iterator.next();
                listener.onInitApplicationContext(appContext);
            }
        }

        TimeUtils.refreshHourFormat(appContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TIME_SET");
        appContext.registerReceiver(this.receiver, filter);
    }

    public enum RequestState {
        NONE,
        REQUEST,
        CONTINUOUS
    }

    /**
     * Same locking rule as the private queue: each add holds the shared lock. Reads and clear take
     * no lock of their own, so callers take it themselves.
     */
    public static class LockedRunnableQueue extends ConcurrentLinkedQueue {
        private final Object lock;

        public LockedRunnableQueue(Object lock) {
            this.lock = lock;
        }

        /**
         * The cast picks the add(Runnable) overload, which holds the lock, so this does not call
         * itself.
         */
        @Override
        public boolean add(Object object) {
            return add((Runnable) object);
        }

        public boolean add(Runnable runnable) {
            synchronized (this.lock) {
                return super.add(runnable);
            }
        }
    }

    public interface GuidanceStateChangeListener {
        void onStateChanged(GuidanceState state);
    }

    public interface DayNightModeListener {
        void onDayNightModeChanged(DayNightMode mode);
    }

}
