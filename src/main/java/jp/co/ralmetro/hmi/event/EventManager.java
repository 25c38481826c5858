/*
 * Acts as the hub between the navigation SDK and the HMI screens. SDK controllers report to
 * listener objects built in registerListeners, and most of them post to a main-looper Handler that
 * calls the matching method here; those methods take lock and hand the event to the current
 * functionState, guidanceState or both. Requests from screens take the same lock on the way to
 * those two state objects, which changeFunctionState and setGuidanceState replace as navigation
 * moves on. getInstance builds the singleton, attachContext or init supplies the context and the
 * time-change receiver, requestInitNavi starts navigation, and onEndNaviFinished ends in release,
 * which tears everything down and clears the singleton so the next getInstance builds a fresh one.
 * Work is deferred in three queues: runnableQueue while the camera task from requestSetMapData
 * runs, mainQueue until setReady(true), and deferredTasks until runDeferredTasks.
 */
package jp.co.ralmetro.hmi.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.dalletra.car.DestinationSender;
import jp.co.dalletra.car.DrivingRegulationManager;
import jp.co.dalletra.car.PositionMarkChanger;
import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.Availability;
import jp.co.ralmetro.hmi.common.HmiMapEventListener;
import jp.co.ralmetro.hmi.common.NativeHmiEventListener;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.util.TimeUtils;
import jp.co.ralmetro.navi.ApplicationEventListener;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.GuidanceEventListener;
import jp.co.ralmetro.navi.MapInfoData;
import jp.co.ralmetro.navi.MapMatchedPositionEventListener;
import jp.co.ralmetro.navi.MemoryPointEventListener;
import jp.co.ralmetro.navi.PositionEventListener;
import jp.co.ralmetro.navi.RouteEventListener;
import jp.co.ralmetro.navi.SearchPointEventListener;
import jp.co.ralmetro.navi.StationFloor;
import jp.co.ralmetro.navi.platform.TouchControllerForAndroid;
import android.location.Location;
import android.view.MotionEvent;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.event.prepare.MyLinkedActionPreparedNotification;
import jp.co.ralmetro.hmi.event.prepare.SearchRoutesPreparedNotification;
import jp.co.ralmetro.hmi.state.function.InitNaviFunction;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.state.guidance.NaviGuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DisplayType;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.DrivingRoadType;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.IntersectionInfo;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapMatchedPositionController;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointController;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MessageType;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PositionController;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.SearchModeForResult;
import jp.co.ralmetro.navi.SearchPointController;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SpotType;
import jp.co.ralmetro.navi.StreetInfo;
import jp.co.ralmetro.navi.SuggestLevel;
import jp.co.ralmetro.navi.TransportationMeansDetail;
import jp.co.ralmetro.navi.VoiceStatus;
import jp.co.ralmetro.navi.platform.NaviComponents;
import com.google.android.gms.common.util.Hex;
import java.util.Date;
import jp.co.dalletra.car.CarConnectionManager;
import jp.co.dalletra.car.CarSession;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.hmi.common.RemoteCarConnectionState;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.SearchResult;
import jp.co.ralmetro.hmi.common.BluetoothConnectResult;
import jp.co.ralmetro.hmi.common.ConnectionState;
import jp.co.ralmetro.hmi.fragment.hmp.SerialTaskQueue;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import java.util.Iterator;
import jp.co.ralmetro.hmi.common.OperationResult;
import jp.co.ralmetro.hmi.common.ResultCode;
import jp.co.ralmetro.hmi.common.TravelableDistance;
import jp.co.ralmetro.navi.SelectedMapElement;
import android.util.SparseArray;
import android.view.Surface;
import androidx.fragment.app.FragmentManager;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.ralmetro.navi.CreateMapOptions;
import jp.co.ralmetro.navi.FacilityAlongTheRouteSearchCondition;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.ReSearchRouteCondition;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.SearchCategoryInfos;
import androidx.fragment.app.Fragment;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapFontScale;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.ServerConnectInfo;
import jp.co.ralmetro.navi.ShowMapOptions;
import android.app.Activity;
import android.content.IntentFilter;
import android.util.Pair;
import java.lang.ref.Reference;
import java.util.AbstractCollection;
import jp.co.ralmetro.hmi.common.PoiCategoryManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.util.MapDesignUtil;
import jp.co.ralmetro.navi.GeoJsonInfo;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.VolumeLevel;

/**
 * Implements both the screen-facing and the SDK-facing interfaces, so one object receives requests
 * and notifications alike. Almost every overriding method has the same shape: trace in,
 * synchronize on lock, forward to functionState and/or guidanceState, trace out. Because the
 * states can be swapped at any time, callers must reach them through this class rather than keep
 * their own reference.
 */
public class EventManager implements IApplicationEvent, ISDKEvent {

    /**
     * Drives requestSearchPoi. NONE lets a request through and moves to REQUEST; a second call
     * while REQUEST moves to CONTINUOUS and is refused; onSearchPointFinished returns it to NONE.
     */
    public enum RequestState {
        NONE, REQUEST, CONTINUOUS
    }

    /**
     * Queue whose additions are synchronized on a shared lock.
     */
    private static class PendingTaskQueue extends ConcurrentLinkedQueue<Runnable> {
        private final Object lock;

        public PendingTaskQueue(Object lock) {
            this.lock = lock;
        }

        @Override
        public boolean add(Runnable runnable) {
            // Only add is guarded; the inherited iteration and clear rely on callers taking the
            // same lock, as runQueuedTasks does with queueLock.
            synchronized (lock) {
                return super.add(runnable);
            }
        }
    }

    // Refreshes the hour format when the system time is changed.
    private static class ContextReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            TimeUtils.refreshHourFormat(context);
        }
    }

    /**
     * Held in pointType through setPointType and getPointType; it starts as UNKNOWN and nothing in
     * this class changes it on its own.
     */
    public enum RoutePointType2 {
        UNKNOWN, VIA, DESTINATION, DEPARTURE, OUTING_PLAN, CHARGING_STATION
    }

    /**
     * Queue whose additions are synchronized on a shared lock.
     */
    public static class LockedTaskQueue extends ConcurrentLinkedQueue<Runnable> {
        private final Object lock;

        public LockedTaskQueue(Object lock) {
            this.lock = lock;
        }

        @Override
        public boolean add(Runnable runnable) {
            synchronized (lock) {
                return super.add(runnable);
            }
        }
    }

    /**
     * Only one listener is kept, in guidanceStateListener; setGuidanceState calls it with the new
     * state after the field has been replaced, and release drops it.
     */
    public interface GuidanceStateChangeListener {
        void onStateChanged(GuidanceState state);
    }

    /**
     * Log tag passed to HmiLog; the fully qualified class name keeps entries from this class apart
     * from others.
     */
    public static final String TAG = "jp.co.ralmetro.hmi.event.EventManager";
    /**
     * Read and written only inside INSTANCE_LOCK, through getInstance and clearInstance.
     */
    private static EventManager instance;

    /**
     * Guards both creation in getInstance and clearing in clearInstance, so a release racing a
     * first call cannot leave two live instances.
     */
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Static, so it outlives release and the next instance; changed by setEnabled and
     * onSettingChanged and read by isEnabled2.
     */
    private static boolean enabled2 = true;
    /**
     * Static so the same callback object can be unregistered after release. It reaches the manager
     * through getInstance() instead of a captured reference, so the result goes to whatever
     * instance is current when the car answers.
     */
    private static final DestinationSender.DestinationCallback destinationTransferListener =
            new DestinationSender.DestinationCallback() {
                @Override
                public void onSuccess() {
                    // true means the destination transfer succeeded; functionState decides what
                    // the screens show.
                    EventManager.getInstance().onSendPointToRemoteCarFinished(true);
                }

                @Override
                public void onFailure() {
                    EventManager.getInstance().onSendPointToRemoteCarFinished(false);
                }
            };
    /**
     * Paired with carKeyData: registered in onChangeRemoteCarConnectState when the position-mark
     * capability is linked and unregistered on any other connection state.
     */
    private static final PositionMarkChanger.MarkChangeCallback positionMarkCallback =
            new PositionMarkChanger.MarkChangeCallback() {
                @Override
                public void onSuccess() {
                    EventManager.getInstance().onChangePositionMarkToRemoteCarFinished(true);
                }

                @Override
                public void onFailure() {
                    EventManager.getInstance().onChangePositionMarkToRemoteCarFinished(false);
                }
            };
    /**
     * The unit's operation regulation decides whether the car may be operated: regulated (1) is
     * UNAVAILABLE, free (0) AVAILABLE.
     */
    private static final DrivingRegulationManager.RegulationCallback drivingRegulationCallback =
            new DrivingRegulationManager.RegulationCallback() {
                @Override
                public void onRegulationChanged(int displayState, int operationState) {
                    // Only operationState is read; displayState is ignored.
                    // onChangeRemoteCarOperationState then drops repeats, so a regulation callback
                    // with an unchanged operation value does not reach functionState.
                    EventManager.getInstance().onChangeRemoteCarOperationState(
                            operationState == 1 ? Availability.UNAVAILABLE : Availability.AVAILABLE);
                }
            };
    /**
     * Replaced as a whole by setEventListeners and cleared and nulled in release.
     */
    private ArrayList eventListeners = new ArrayList<>();
    /**
     * The floor currently selected on the map, written by onSelectedStationFloorChanged and
     * cleared when floors become unavailable; getCurrentStationFloor reads it under lock.
     */
    private StationFloor stationFloor;
    /**
     * Built in registerListeners and used only by requestSetCameraHeadingMode and
     * getMapDisplayModeManager; it stays null on the debug path until requestInitNavi registers
     * the listeners.
     */
    private DispModeChangeController dispModeHandler;
    /**
     * Held so the same object can be passed to NativeHmiEventManager; its create-safe and delete
     * callbacks are the ones that reach this class.
     */
    private NativeHmiEventListener nativeListener;
    /**
     * Set by attachContext and nulled by release. Runnables posted by applicationListener read it
     * when they run, so they may see null after release.
     */
    private Context context;
    private ApplicationEventListener applicationListener;
    private HmiMapEventListener mapEventListener;
    private MemoryPointEventListener memoryPointListener;
    private RouteEventListener routeListener;
    private GuidanceEventListener guidanceListener;
    private TouchControllerForAndroid.MapTouchEventListener touchListener;
    private SearchPointEventListener searchPointListener;
    private MapMatchedPositionEventListener mapMatchedListener;
    private PositionEventListener positionListener;
    /**
     * Set by setApplicationInfo and passed by setVisibilityTrafficJam to
     * setOnlineTrafficJamEnabled; release nulls it.
     */
    private ApplicationInfo applicationInfo;
    /**
     * A weak reference, so getMapInfo returns null both before setMapInfo and after the map object
     * has been collected; setAutoZoomEnable treats that null as an uninitialised map.
     */
    private WeakReference mapInfoRef;
    /**
     * The single listener setGuidanceState notifies; setGuidanceStateListener overwrites any
     * earlier one.
     */
    private GuidanceStateChangeListener guidanceStateListener;
    /**
     * When true, updateOrientation leaves the activity orientation untouched.
     */
    private boolean active = false;
    /**
     * Created with the instance and never replaced, so getRoutingManager always returns the same
     * object for the life of this instance.
     */
    private final RoutingManager routingManager = new RoutingManager();
    /**
     * Warm-up flag: FALSE until onNaviWarmUp sets it. isNaviWarmUpDone unboxes it directly.
     */
    private Boolean cachedFlag;
    /**
     * The chained assignment starts both flags at FALSE. This one records init completion (set by
     * onInitNaviFinished) and cachedFlag records warm-up, so the two can be checked apart.
     */
    private Boolean cachedFlagCopy = cachedFlag = Boolean.FALSE;

    /**
     * Starts as UNKNOWN; only setPointType changes it.
     */
    private RoutePointType2 pointType = RoutePointType2.UNKNOWN;
    /**
     * On the non-debug path registerListeners builds mainQueue on this lock, so runWhenReady
     * additions are serialized on it.
     */
    private final Object callbackLock = new Object();
    /**
     * Written by setBusy without lock and by setForceDemo under lock; read by isBusy.
     */
    private boolean busy = false;
    /**
     * Cache for getMapInfoDataCached; release nulls it so the next read fetches again.
     */
    private MapInfoData mapInfo = null;
    /**
     * Starts at -1. getMapInfoDataCached compares it with the cached data's version to choose
     * between returning the cache and fetching again.
     */
    public int mapVersion = -1;
    /**
     * Set only through setDirty; the Boolean argument is unboxed on assignment.
     */
    private boolean dirty = false;
    /**
     * Holds the reversed station floor list from onStationFloorAvailabilityChanged and is returned
     * by getCachedList. It becomes null when floors are unavailable, when setMapInfo(null) is
     * called, and in release.
     */
    private ArrayList pendingList = new ArrayList<>();
    private ArrayList completedItems = new ArrayList<>();
    /**
     * Starts at 75 and changes only when functionState accepts a new speed in
     * setDemoGuidanceSpeed.
     */
    private int demoGuidanceSpeed = 75;
    private NaviFragment.OnAuthorizationExpiredListener authExpiredListener = null;
    /**
     * Set through setPendingEnabled and read through isEnabled.
     */
    private boolean enabled = true;
    /**
     * Starts UNKNOWN, so the first AVAILABLE or UNAVAILABLE report always differs and is
     * forwarded. isRestricted treats only UNAVAILABLE as restricted.
     */
    private Availability mapState = Availability.UNKNOWN;
    /**
     * Non-null only while the car is connected and destination transfer is linked; sendDestination
     * returns false when it is null.
     */
    private DestinationSender carConnection = null;
    /**
     * Non-null only while the position-mark capability is linked; getImageFormat and
     * changePositionMark depend on it.
     */
    private PositionMarkChanger carKeyData = null;
    /**
     * Non-null only while common control is linked; its callback feeds
     * onChangeRemoteCarOperationState.
     */
    private DrivingRegulationManager carRegulation = null;
    /**
     * Changed only through setCurrentRoadInfo; onCurrentRoadInfoChanged forwards to functionState
     * without touching it.
     */
    private CurrentRoadInfo currentRoadInfo = null;
    /**
     * Holds only DAY or NIGHT once set, because the position listener filters other values;
     * requestGetDayOrNightState falls back to it when the state object reports neither.
     */
    private DayNightMode dayNightMode = DayNightMode.DAYNIGHTMODE_UNKNOWN;
    /**
     * Cleared in onDeleteMapFinished under lock.
     */
    private boolean mapDeleteInProgress = false;
    /**
     * Holds the inverse of the last setSdlInputChecked argument.
     */
    private boolean pendingFlag = false;
    /**
     * Request id returned by the last requestCreateMapWithOptions, or -1 when none is waiting.
     * onCreateMapSafeFinished acts only on a completion whose id matches and then resets it.
     */
    private int currentIndex = -1;
    /**
     * See RequestState; written through setRequestState without lock.
     */
    private RequestState requestState = RequestState.NONE;
    /**
     * Lock used by mainQueue only on the debug path, where the constructor builds the queue.
     */
    private final Object mainQueueLock = new Object();
    /**
     * Readiness flag for runWhenReady: false queues tasks, true runs them at once. setReady writes
     * it and isReady returns it.
     */
    private boolean pending = false;
    private final Object queueLock = new Object();
    /**
     * Filled by requestMapScrollTo and requestSetTargetPoint while cameraHandler is running and
     * drained by runQueuedTasks when the delayed task fires.
     */
    private final PendingTaskQueue runnableQueue = new PendingTaskQueue(queueLock);
    /**
     * Set to null in release, so a later attachContext on the same object would pass null to
     * registerReceiver.
     */
    private ContextReceiver receiver = new ContextReceiver();
    /**
     * True only between a debug-path construction and the next requestInitNavi. While it is true,
     * registerListeners keeps the existing lists, queue and handler instead of making new ones.
     */
    private boolean guidanceReady = false;
    /**
     * Holds settings that could not be applied yet. setAutoZoomEnable stores the auto-zoom flag
     * here while there is no map, and onCreateMapSafeFinished applies and clears it.
     */
    private HashMap cache = null;
    private final Object stateMapLock = new Object();
    /**
     * Filled by queueTask; runDeferredTasks runs only the first entry and then empties it.
     */
    private final AbsState.LockedRunnableQueue deferredTasks = new AbsState.LockedRunnableQueue(stateMapLock);
    /**
     * The current function state; most requests and notifications end here. changeFunctionState
     * swaps it and release nulls it, after which forwarding methods would throw.
     */
    private AbsState functionState;
    /**
     * The current guidance state, swapped by setGuidanceState and nulled by release.
     */
    private GuidanceState guidanceState;
    /**
     * The registered fragments. A CopyOnWriteArrayList lets notifyFragments and
     * onServiceLinkChanged iterate while fragments add or remove themselves.
     */
    private List dataList;
    /**
     * The CustomEventListener entries notified by changeFunctionState and attachContext.
     * getPointList returns this list, and addCustomListener adds to it only when it is non-null.
     */
    private List callbacks;
    /**
     * Bound to the main looper. Nulled in release, after which notifyFragments and
     * setMapDesignChange would throw.
     */
    private Handler handler;
    /**
     * Holds runWhenReady tasks until setReady(true); runPendingTasks runs them in order and then
     * clears it.
     */
    private LockedRunnableQueue mainQueue;

    /**
     * Private, so getInstance() makes the only instance.
     */
    private EventManager() {
        // Paired with HmiLog.traceOut() below around the full initialization.
        HmiLog.traceIn();
        // Set by requestEndNavi: this path returns before registerListeners() and the trace-out,
        // and requestInitNavi registers the listeners later since guidanceReady is set.
        if (AppPreferences.getDebugEnabled()) {
            // Minimal setup without the full initialization
            guidanceReady = true;
            // The debug path still builds both states and every container, so callers reaching
            // this object before requestInitNavi find non-null states and lists; the SDK
            // listeners, dispModeHandler and the preparation notifications are left for
            // requestInitNavi.
            functionState = new InitNaviFunction();
            guidanceState = new NaviGuidanceState();
            dataList = new CopyOnWriteArrayList<>();
            callbacks = new ArrayList<>();
            pendingList = new ArrayList<>();
            completedItems = new ArrayList<>();
            handler = new Handler(Looper.getMainLooper());
            // The debug-path queue locks on mainQueueLock. registerListeners keeps it when
            // guidanceReady is set, so this lock stays in force after requestInitNavi.
            mainQueue = new LockedRunnableQueue(mainQueueLock);
            return;
        }
        // On the normal path every controller listener is attached during construction, and
        // getInstance holds INSTANCE_LOCK meanwhile, so no caller sees a half-registered instance.
        registerListeners();
        HmiLog.traceOut();
    }

    /**
     * A raw queue whose add(Object) casts to Runnable, so adding anything else fails with
     * ClassCastException before the lock is taken.
     */
    public static class LockedRunnableQueue extends ConcurrentLinkedQueue {
        private final Object lock;

        public LockedRunnableQueue(Object lock) {
            this.lock = lock;
        }

        @Override
        public boolean add(Object object) {
            // Routes the generic add to the Runnable overload so both paths take the same lock.
            return add((Runnable) object);
        }

        /**
         * runPendingTasks iterates and clears under the outer lock, not this one, so this lock
         * orders only concurrent additions against each other.
         */
        public boolean add(Runnable runnable) {
            synchronized (this.lock) {
                return super.add(runnable);
            }
        }
    }

    /**
     * Lets a fragment transaction be queued or posted like any Runnable; run() only calls
     * commitFragment.
     */
    public abstract static class FragmentCommitTask implements Runnable {

        public abstract void commitFragment();

        @Override
        public void run() {
            commitFragment();
        }
    }

    /**
     * Wires every SDK controller and the native HMI manager to this instance. Each listener
     * re-posts its callback onto handler, so the EventManager handlers run on the main
     * thread rather than on the SDK callback threads. Callbacks with an empty body are ignored.
     */
    private void registerListeners() {
        // On the debug path the constructor has made the lists, queue and handler already; they
        // are kept, so fragments and listeners added before requestInitNavi stay registered.
        // Otherwise they are made here, before any controller holds a listener below.
        if (!guidanceReady) {
            // pendingList and completedItems are reassigned even though they were initialized at
            // declaration.
            // A screen change made while an event is handed to the fragments adds and removes
            // fragments, so the event goes on to the fragments as they were when it came.
            dataList = new CopyOnWriteArrayList();
            // Made fresh on the normal path, so the preparation notifications added further down
            // are the first entries.
            callbacks = new ArrayList();
            pendingList = new ArrayList();
            completedItems = new ArrayList();
            // The normal-path queue locks on callbackLock, which is not the mainQueueLock used on
            // the debug path.
            mainQueue = new LockedRunnableQueue(callbackLock);
            // The handler is bound to the main looper. Every runnable posted by the listeners
            // below runs on the main thread, one at a time, in the order posted.
            handler = new Handler(Looper.getMainLooper());
        }
        // Runs before any SDK listener is attached, so the routing manager is listening before the
        // first controller callback can come in.
        this.routingManager.registerListeners();
        FavoritePointManager.registerListener();
        CoreImagesManager.getInstance().startObserving();

        // Only create-safe and delete completions are forwarded from here; the other callbacks
        // have empty bodies and are left to other listeners.
        this.nativeListener = new NativeHmiEventListener() {
            @Override
            public void onCreateMapFinished(int requestId, int result, MapInfo mapInfo) {

            }

            @Override
            public void onCreateMapSafeFinished(final int requestId, final int result, final MapInfo mapInfo) {
                // Posted, so onCreateMapSafeFinished and the SerialTaskQueue step it triggers run
                // on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onCreateMapSafeFinished(requestId, result, mapInfo);
                    }
                });
            }

            @Override
            public void onDeleteMapFinished(int requestId, int result, MapInfo mapInfo) {
                // Unlike the other forwarding callbacks this one is not posted:
                // onDeleteMapFinished runs directly on the thread NativeHmiEventManager calls
                // from, and takes lock itself.
                EventManager.this.onDeleteMapFinished(requestId, result, mapInfo);
            }

            @Override
            public void onEndNaviFinished(int requestId, int result) {

            }

            @Override
            public void onInitNaviFinished(int requestId, int result, ApplicationInfo applicationInfo) {

            }

            @Override
            public void onShowMapFinished(int requestId, int result, MapInfo mapInfo) {

            }
        };
        // Registered before the SDK controllers, so create and delete completions can be received
        // even when a controller below is missing.
        NativeHmiEventManager.getInstance().addListener(this.nativeListener);

        // Built here rather than at declaration, so on the debug path requestSetCameraHeadingMode
        // must not be used before requestInitNavi.
        dispModeHandler = new DispModeChangeController();

        // Application-level events. End and init completions go to this instance; traffic
        // availability callbacks go through getInstance() instead.
        this.applicationListener = new ApplicationEventListener() {
            @Override
            public void onEndNaviFinished(int requestId, int result) {
                EventManager.this.handler.post(() ->EventManager.this.onEndNaviFinished(requestId, result));
            }

            @Override
            public void onGetTrafficDataAvailabilityFinished(int i, boolean b, boolean b1, long l) {
                // Reaches the current singleton through getInstance() when the runnable runs, not
                // the instance that registered this listener.
                EventManager.this.handler.post(() -> EventManager.getInstance().onGetTrafficDataAvailabilityFinished(i, b, b1, l));
            }

            @Override
            public void onInitNaviFinished(int i, int i1, ApplicationInfo applicationInfo) {
                EventManager.this.handler.post(() -> EventManager.this.onInitNaviFinished(i, i1, applicationInfo));
            }

            @Override
            public void onMediaDataUpdated(ArrayList arrayList) {
                EventManager.this.handler.post(() -> {
                    HmiLog.traceIn(arrayList);
                    // context is read when the runnable runs on the main thread, not when the
                    // callback arrives, so a later change to context is what VoiceGuidancePlayer
                    // receives.
                    VoiceGuidancePlayer.getInstance().saveMediaData(context, arrayList);
                    HmiLog.traceOut();
                });
            }

            @Override
            public void onMessageReceived(MessageType messageType) {
                EventManager.this.handler.post(() -> EventManager.this.onMessageReceived(messageType));
            }

            @Override
            public void onNaviWarmUp(int i, int i1) {
                EventManager.this.handler.post(() -> EventManager.this.onNaviWarmUp(i, i1));
            }

            @Override
            public void onTrafficDataAvailabilityChanged(int i, boolean b, boolean b1, long l) {
                EventManager.this.handler.post(() -> EventManager.getInstance().onTrafficDataAvailabilityChanged(i, b, b1, l));
            }

            @Override
            public void onVoiceIdListConfirmed(ArrayList arrayList) {
                EventManager.this.handler.post(() -> {
                    HmiLog.traceIn(arrayList);
                    // Like the media-data callback above, context is read on the main thread when
                    // the runnable runs.
                    VoiceGuidancePlayer.getInstance().playVoiceGuidance(context, arrayList);
                    HmiLog.traceOut();
                });
            }

            @Override
            public void onAuthorizationExpired() {

            }

            @Override
            public void onVoiceStatusChanged(VoiceStatus voiceStatus) {

            }
        };

        // This listener forwards onShowMapFinished, while its create, create-safe and delete
        // callbacks are empty. Those are covered by nativeListener, so each map callback is
        // forwarded from exactly one of the two listeners.
        this.mapEventListener = new HmiMapEventListener() {
            @Override
            public void onCameraHeadingChanged(final MapInfo mapInfo, final HeadingType headingType, final int i) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onCameraHeadingChanged(mapInfo, headingType, i);
                    }
                });
            }

            @Override
            public void onCameraTiltAngleChanged(final MapInfo mapInfo, final int i) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onCameraTiltAngleChanged(mapInfo, i);
                    }
                });
            }

            @Override
            public void onDisplayRoutesFinished(int requestId, int result, MapInfo mapInfo) {
                // Route display completion is posted like the rest; hide-routes completion is not
                // forwarded from this listener.
                handler.post(()-> EventManager.this.onDisplayRoutesFinished(requestId, result, mapInfo));
            }

            @Override
            public void onFollowCarModeChanged(final MapInfo mapInfo, final boolean b) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onFollowCarModeChanged(mapInfo, b);
                    }
                });
            }

            @Override
            public void onGetTargetPointFinished(
                    final int i, final int i1, final MapInfo mapInfo,
                    final GeoCoordinates geoCoordinates) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onGetTargetPointFinished(i, i1, mapInfo, geoCoordinates);
                    }
                });
            }

            @Override
            public void onHideRoutesFinished(int i, int i1, MapInfo mapInfo) {
            }

            @Override
            public void onMapObjectVisibilityChanged(MapInfo mapInfo, HashMap hashMap) {
            }

            @Override
            public void onMapViewDirectScaleChanged(
                    final MapInfo mapInfo, final DirectScale directScale,
                    final ScaleChangedCause scaleChangedCause) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onMapViewDirectScaleChanged(mapInfo, directScale, scaleChangedCause);
                    }
                });
            }

            @Override
            public void onScrollFinished(final MapInfo mapInfo, final GeoCoordinates geoCoordinates) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onScrollFinished(mapInfo, geoCoordinates);
                    }
                });
            }

            @Override
            public void onSelectedStationFloorChanged(final MapInfo mapInfo, final StationFloor stationFloor) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onSelectedStationFloorChanged(mapInfo, stationFloor);
                    }
                });
            }

            @Override
            public void onSetALLInfoFinished(int i, int i1, MapInfo mapInfo) {

            }

            @Override
            public void onSetCameraHeadingModeFinished(
                    final int i, final int i1, final MapInfo mapInfo,
                    final CameraHeadingModeType cameraHeadingModeType) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onSetCameraHeadingModeFinished(
                                i, i1, mapInfo, cameraHeadingModeType);
                    }
                });
            }

            @Override
            public void onSetDispModeFinished(int i, int i1,
                                              MapInfo mapInfo,
                                              DisplayType displayType) {
            }

            @Override
            public void onSetFollowCarModeFinished(int i, int i1, MapInfo mapInfo) {
            }

            @Override
            public void onSetMapDataFinished(final int i, final int i1, final MapInfo mapInfo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onSetMapDataFinished(i, i1, mapInfo);
                    }
                });
            }

            @Override
            public void onSetMapViewBoundingBoxByCenterPointFinished(int requestId, int result, MapInfo mapInfo) {
                handler.post(() -> EventManager.this.onSetMapViewBoundingBoxByCenterPointFinished(requestId, result, mapInfo));
            }

            @Override
            public void onSetMapViewBoundingBoxFinished(int requestId, int result, MapInfo mapInfo) {
                handler.post(() -> EventManager.this.onSetMapViewBoundingBoxFinished(requestId, result, mapInfo));
            }

            @Override
            public void onSetMapViewSaveAreaFinished(int i, int i1, MapInfo mapInfo) {

            }

            @Override
            public void onSetMapViewSaveAreaForCurrentPositionIconFinished(int i, int i1, MapInfo mapInfo) {

            }

            @Override
            public void onShowMapFinished(int requestId, int result, MapInfo mapInfo) {
                handler.post(() -> EventManager.this.onShowMapFinished(requestId, result, mapInfo));
            }

            @Override
            public void onStationFloorAvailabilityChanged(
                    final MapInfo mapInfo, final boolean b,
                    final ArrayList arrayList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onStationFloorAvailabilityChanged(mapInfo, b, arrayList);
                    }
                });
            }

            @Override
            public void onCreateMapFinished(int i, int i1, MapInfo mapInfo) {

            }

            @Override
            public void onCreateMapSafeFinished(int i, int i1, MapInfo mapInfo) {

            }

            @Override
            public void onDeleteMapFinished(int i, int i1, MapInfo mapInfo) {

            }
        };

        // Every memory-point completion is posted to the main thread with its request id, so
        // functionState can match results to its own requests.
        this.memoryPointListener = new MemoryPointEventListener() {
            @Override
            public void onEditPointsFinished(int requestId,
                                             MemoryPointControllerResultCode memoryPointControllerResultCode,
                                             ArrayList arrayList) {
                handler.post(() -> EventManager.this.onEditPointsFinished(requestId, memoryPointControllerResultCode, arrayList));
            }

            @Override
            public void onGetHomeInfoFinished(int requestId,
                                              MemoryPointControllerResultCode memoryPointControllerResultCode,
                                              MemoryPoint memoryPoint) {
                handler.post(() -> EventManager.this.onGetHomeInfoFinished(requestId, memoryPointControllerResultCode, memoryPoint));
            }

            @Override
            public void onRemovePointsFinished(int requestId,
                                               MemoryPointControllerResultCode memoryPointControllerResultCode) {
                handler.post(() -> EventManager.this.onRemovePointsFinished(requestId, memoryPointControllerResultCode));
            }

            @Override
            public void onResultPointsList(int requestId,
                                           MemoryPointControllerResultCode resultCode,
                                           int i2,
                                           boolean finishList,
                                           ArrayList pointList) {
                handler.post(() -> {
                    // A missing memory point is reported upward as SUCCESS, so an empty point list
                    // is treated as a normal result. Example: NO_EXIST_MEMORY_POINT with an empty
                    // list reaches onResultPointsList as SUCCESS with that empty list; any other
                    // code passes through unchanged.
                    MemoryPointControllerResultCode realResultCode =
                            (resultCode == MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT) ?
                                    MemoryPointControllerResultCode.SUCCESS : resultCode;
                    EventManager.this.onResultPointsList(
                            requestId, realResultCode, i2, finishList, pointList);
                });
            }

            @Override
            public void onSavePointFinished(int requestId,
                                            MemoryPointControllerResultCode memoryPointControllerResultCode,
                                            MemoryPoint memoryPoint) {
                handler.post(() -> EventManager.this.onSavePointFinished(requestId, memoryPointControllerResultCode, memoryPoint));
            }
        };


        // Several route callbacks are empty here, so save, edit, remove and plan-list results from
        // this controller never reach the matching methods of this class.
        this.routeListener = new RouteEventListener() {
            @Override
            public void onCancelGetRouteProcessFinished(
                    int requestId, int result, RouteInfo routeInfo) {
                handler.post(() -> EventManager.this.onCancelGetRouteProcessFinished(requestId, result, routeInfo));
            }

            @Override
            public void onCancelSearchRoutesFinisihed(int requestId, int result) {

            }

            @Override
            public void onCloseRoutePlanListFinished(int requestId, int result) {
                handler.post(() -> EventManager.this.onCloseRoutePlanListFinished(requestId, result));
            }

            @Override
            public void onCostModelListResult(int requestId,
                                              int result,
                                              ArrayList costModelKindInfo) {
                handler.post(() -> EventManager.this.onCostModelListResult(requestId, result, costModelKindInfo));
            }

            @Override
            public void onEditRoutePlanFinished(int requestId, int result) {
            }

            @Override
            public void onEndSearchRoutesFinished(int requestId, int result) {
            }

            @Override
            public void onGetRouteProcessFinished(final int requestId, final int result, final RouteInfo routeInfo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onGetRouteProcessFinished(requestId, result, routeInfo);
                    }
                });
            }

            @Override
            public void onGetRoutePlanDetailsFinished(int requestId, int result, SearchRoutesCondition searchRoutesCondition) {
            }

            @Override
            public void onGetSearchRoutesConditionFinished(int requestId, int result, SearchRoutesCondition searchRoutesCondition) {
                handler.post(() -> EventManager.this.onGetSearchRoutesConditionFinished(requestId, result, searchRoutesCondition));
            }

            @Override
            public void onLastCarRouteDestinationResult(int requestId, int resultCode,
                                                        String title, GeoCoordinates geoCoordinates) {
                handler.post(() -> EventManager.this.onLastCarRouteDestinationResult(
                        requestId, resultCode, title, geoCoordinates)
                );
            }

            @Override
            public void onReSearchRouteFinished(int requestId, int result, RouteInfo routeInfo) {
                handler.post(() -> EventManager.this.onReSearchRouteFinished(requestId, result, routeInfo));
            }

            @Override
            public void onRemoveLastCarRouteDestinationFinished(int requestId, int resultCode) {
                handler.post(() -> EventManager.this.onRemoveLastCarRouteDestinationFinished(requestId, resultCode));
            }

            @Override
            public void onRemoveRoutePlanListFinished(int requestId, int result) {
            }

            @Override
            public void onResultRoutePlanList(int requestId, int result, ArrayList routePlanListInfo) {
            }

            @Override
            public void onRouteProcessUpdated(int requestId, int result, RouteInfo routeInfo) {
                handler.post(() -> EventManager.this.onRouteProcessUpdated(requestId, result, routeInfo));
            }

            @Override
            public void onSaveRoutePlanFinished(int requestId, int result) {

            }

            @Override
            public void onSearchAlternateRouteResult(RouteInfo routeInfo) {
                handler.post(() -> EventManager.this.onSearchAlternateRouteResult(routeInfo));
            }

            @Override
            public void onSearchRouteFinished(int requestId, int resultCode, RouteInfo routeInfo) {
            }

            @Override
            public void onSearchRoutesFinished(int requestId,
                                               int result, ArrayList arrayList, boolean inProgress) {

            }
        };

        this.guidanceListener = new GuidanceEventListener() {
            @Override
            public void onActiveRouteChanged(
                    final int requestId, final RouteInfo mainRoute, final RouteInfo subRoute) {
                // Guidance callbacks are posted like the others; the two checks below drop some of
                // them while Android Auto is connecting.
                handler.post(() -> EventManager.this.onActiveRouteChanged(requestId, mainRoute, subRoute));
            }

            @Override
            public void onActiveRouteWillChange(final RouteInfo subRoute) {
                // Checked on the SDK thread before posting, so while Android Auto is connecting
                // the route-change notice is dropped, not delayed.
                if (SessionManager.getInstance().isConnectingToAndroidAuto()) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onActiveRouteWillChange(subRoute);
                    }
                });
            }

            @Override
            public void onAlternateRouteInfoChanged(int requestId, AlternateRouteAllSectionInfo alternateRouteAllSectionInfo) {
                handler.post(() -> EventManager.this.onAlternateRouteInfoChanged(requestId, alternateRouteAllSectionInfo));
            }

            @Override
            public void onAutoRerouteEnableChanged(int requestId, int result, boolean enable) {
            }

            @Override
            public void onDeleteGuidanceViewFinished(int requestId, int result) {

            }

            @Override
            public void onEtaAndDrivingDistanceChanged(ArrayList array, Distance distance) {
                // Only the ETA list is forwarded; the driving distance argument is discarded here.
                handler.post(() -> EventManager.this.onEtaChanged(array));
            }

            @Override
            public void onGuidanceInterrupted(final int requestId) {
                // Interruptions are dropped outright while Android Auto is connecting, just like
                // onActiveRouteWillChange above.
                if (SessionManager.getInstance().isConnectingToAndroidAuto()) {
                    return;
                }
                handler.post(() -> EventManager.this.onGuidanceInterrupted(requestId));
            }

            @Override
            public void onGuidanceViewAvailable(boolean available, GuidanceViewInfo guidanceViewInfo) {
                handler.post(() -> EventManager.this.onGuidanceViewAvailable(available, guidanceViewInfo));
            }

            @Override
            public void onGuidingTransportationMeansChanged(
                    final TransportationMeansDetail preTransportationMeansDetail,
                    final TransportationMeansDetail currentTransportationMeansDetail) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onGuidingTransportationMeansChanged(
                                preTransportationMeansDetail,
                                currentTransportationMeansDetail);
                    }
                });
            }

            @Override
            public void onIntersectionInfoChanged(IntersectionInfo intersection) {
                // Intersection updates are routed to onIntersectionInfo, not to an
                // onIntersectionInfoChanged handler.
                handler.post(() -> EventManager.this.onIntersectionInfo(intersection));
            }

            @Override
            public void onManeuverChanged(Maneuver maneuver, ManeuverStatus status) {
                handler.post(() -> EventManager.this.onManeuverChanged(maneuver, status));
            }

            @Override
            public void onRemainingDistanceChanged(GuidanceViewInfo guidanceViewInfo, Distance distance) {
                handler.post(() -> EventManager.this.onRemainingDistanceChanged(guidanceViewInfo, distance));
            }

            @Override
            public void onRoutePointReached(RoutePointType type) {
                // Reaching a route point goes only to guidanceState, through onRoutePointReached.
                handler.post(() -> EventManager.this.onRoutePointReached(type));
            }

            @Override
            public void onRouteGuidanceStarted(int requestId, int result) {
            }

            @Override
            public void onRouteGuidanceStopped(int requestId, int result) {

            }

            @Override
            public void onSwitchToAlternativeRoadFinished(int requestId, int result, RouteInfo mainRouteInfo) {
                handler.post(
                        () -> EventManager.this.onSwitchToAlternativeRoadFinished(
                                requestId, result, mainRouteInfo));
            }

            @Override
            public void onSwitchToAlternativeRoadAvailablityChanged(boolean available, ParallelRoadType type) {
                handler.post(
                        () -> EventManager.this.onSwitchToAlternativeRoadAvailablityChanged(available, type));
            }

            @Override
            public void onSwitchToRecommendedRouteFinished(int requestId, int result, RouteInfo routeInfo) {
                handler.post(() -> EventManager.this.onSwitchToRecommendedRouteFinished(requestId, result, routeInfo));
            }

            @Override
            public void onVoiceGuidanceChanged(int requestId, int result, boolean b) {
                // Only the boolean is forwarded; the request id and result code are discarded.
                handler.post(() -> EventManager.this.onVoiceGuidanceChanged(b));
            }

            @Override
            public void onShowGuidanceViewFinished(int requestId, int result, GuidanceViewInfo guidanceViewInfo) {
                handler.post(() -> EventManager.this.onShowGuidanceViewFinished(requestId, result, guidanceViewInfo));
            }

            @Override
            public void onSuggestRecommendedRoute(SuggestLevel level) {
                handler.post(() -> EventManager.this.onSuggestRecommendedRoute(level));
            }
        };

        // Search results are posted unchanged; the along-the-route callbacks also trace both the
        // posting and the later run.
        this.searchPointListener =
                new SearchPointEventListener() {
                    @Override
                    public void onCancelSearchPointsFinished(
                            int requestId, int result) {
                        handler.post(() -> EventManager.this.onCancelSearchPointsFinished(requestId, result));
                    }

                    @Override
                    public void onCloseSearchPointsFinished(
                            int requestId, int result) {
                        handler.post(() -> EventManager.this.onCloseSearchPointsFinished(requestId, result));
                    }

                    @Override
                    public void onGetAvailableArrivalRoadKindFinished(
                            int requestId, int result, RoadKind roadKind) {
                        handler.post(() -> EventManager.this.onGetAvailableArrivalRoadKindFinished(requestId, result, roadKind));
                    }

                    @Override
                    public void onGetDetailInfoFinished(int requestId, int result, FacilityInfo facilityInfo) {
                        handler.post(() -> EventManager.this.onGetDetailInfoFinished(requestId, result, facilityInfo));
                    }

                    @Override
                    public void onGetExtraInfoFinished(
                            final int requestId, final int result, final DataSet dataSet) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.this.onGetExtraInfoFinished(requestId, result, dataSet);
                            }
                        });
                    }

                    @Override
                    public void onGetFacilityInfoFinished(int requestId, int result, PointOfInterest pointOfInterest) {
                        handler.post(() -> EventManager.this.onGetFacilityInfoFinished(requestId, result, pointOfInterest));
                    }

                    @Override
                    public void onGetServiceInfoFinished(int requestId, int result, FacilityInfo facilityInfo) {
                        handler.post(() -> EventManager.this.onGetServiceInfoFinished(requestId, result, facilityInfo));
                    }

                    @Override
                    public void onOnlineTextSearchEnabled(final boolean enabled) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.this.onOnlineTextSearchEnabled(enabled);
                            }
                        });
                    }

                    @Override
                    public void onSearchFacilitiesByCategoryListAlongTheRouteFinished(
                            final int requestId, final int result, final int routeId,
                            final ArrayList facilityList,
                            final SearchModeForResult searchModeForResult) {
                        final String funcName =
                                "mSearchPointEventListener#onSearchFacilitiesByCategoryListAlongTheRouteFinished";
                        // The outer trace pair brackets only the post on the SDK thread; the inner
                        // pair in run brackets the real handling on the main thread, so the log
                        // shows both moments.
                        HmiLog.traceIn(TAG, funcName);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String funcName = "mSearchPointEventListener#onSearchFacilitiesByCategoryListAlongTheRouteFinished#run";
                                HmiLog.traceIn(TAG, funcName);
                                EventManager.this.onSearchFacilitiesByCategoryListAlongTheRouteFinished(
                                        requestId, result, routeId, facilityList, searchModeForResult);
                                HmiLog.traceOut(TAG, funcName);
                            }
                        });
                        HmiLog.traceOut(TAG, funcName);
                    }

                    @Override
                    public void onSearchFacilitiesByCategoryListAlongTheRouteResult(
                            final int requestId, final int result, final int routeId,
                            final ArrayList facilityList,
                            final SearchModeForResult searchModeForResult) {
                        final String methodName =
                                "mSearchPointEventListener#onSearchFacilitiesByCategoryListAlongTheRouteResult";
                        HmiLog.traceIn(TAG, methodName);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                final String methodName = "mSearchPointEventListener" +
                                        "#onSearchFacilitiesByCategoryListAlongTheRouteResult#run";
                                HmiLog.traceIn(TAG, methodName);
                                EventManager.this.onSearchFacilitiesByCategoryListAlongTheRouteResult(
                                        requestId, result, routeId, facilityList, searchModeForResult);
                                HmiLog.traceOut(TAG, methodName);
                            }
                        });
                        HmiLog.traceOut(TAG, methodName);
                    }

                    @Override
                    public void onSearchFacilitiesByCategoryListFinished(
                            final int requestId, final int result,
                            final ArrayList facilityList,
                            final SearchModeForResult searchModeForResult) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.this.onSearchFacilitiesByCategoryListFinished(
                                        requestId, result, facilityList, searchModeForResult);
                            }
                        });
                    }

                    @Override
                    public void onSearchFacilitiesByCategoryListResult(
                            final int requestId, final int result,
                            final ArrayList pointOfInterest,
                            final SearchModeForResult searchModeForResult) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.this.onSearchFacilitiesByCategoryListResult(
                                        requestId, result, pointOfInterest, searchModeForResult);
                            }
                        });
                    }

                    @Override
                    public void onSearchPointFinished(final int requestId, final int result, final int i2, final PointOfInterest pointOfInterest) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.this.onSearchPointFinished(requestId, result, i2, pointOfInterest);
                            }
                        });
                    }

                    @Override
                    public void onSearchPointsFinished(final int requestId, final SearchPointsError searchPointsError, final String s, final ArrayList arrayList, final boolean b) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.this.onSearchPointsFinished(requestId, searchPointsError, s, arrayList, b);
                            }
                        });
                    }

                    @Override
                    public void onSearchResult(final int requestId, final ArrayList arrayList) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.this.onSearchResult(requestId, arrayList);
                            }
                        });
                    }

                    @Override
                    public void onSearchSuggestionResult(final int requestId, final ArrayList arrayList) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.this.onSearchSuggestionResult(requestId, arrayList);
                            }
                        });
                    }
                };

        // Touch gestures from the map surface are posted so they are handled in order with the
        // other map events.
        this.touchListener = new TouchControllerForAndroid.MapTouchEventListener() {
            @Override
            public void onScroll(MapInfo mapInfo, MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
                handler.post(() -> EventManager.this.onScroll(mapInfo, motionEvent, motionEvent1, distanceX, distanceY));
            }

            @Override
            public void onSelectElementListOnMap(MapInfo mapInfo, ArrayList arrayList) {
                handler.post(() -> EventManager.this.onSelectElementListOnMap(mapInfo, arrayList));
            }

            @Override
            public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
                handler.post(() -> EventManager.this.onTouchedPointSelected(mapInfo, geoCoordinates));
            }
        };

        // Only the street-change callback exists on this listener.
        this.mapMatchedListener = new MapMatchedPositionEventListener() {

            @Override
            public void onCurrentStreetChanged(StreetInfo streetInfo) {
                handler.post(() -> EventManager.this.onCurrentStreetChanged(streetInfo));
            }
        };

        // Position events. Day/night changes are filtered before they are stored or forwarded.
        this.positionListener = new PositionEventListener() {
            @Override
            public void onBorderIconChanged(boolean visible, String iconName) {
                handler.post(() -> EventManager.this.onBorderIconChanged(visible, iconName));
            }

            @Override
            public void onCurrentRoadInfoChanged(CurrentRoadInfo currentRoadInfo) {
                handler.post(() -> EventManager.this.onCurrentRoadInfoChanged(currentRoadInfo));
            }

            @Override
            public void onCurrentSpotInfoChanged(SpotType spotType) {
                handler.post(() -> EventManager.this.onCurrentSpotInfoChanged(spotType));

            }

            @Override
            public void onDayNightModeChanged(DayNightMode mode) {
                handler.post(() -> {
                    // Only DAY and NIGHT are stored and forwarded, so dayNightMode never moves
                    // back to UNKNOWN once set, and other modes never reach functionState.
                    if (mode == DayNightMode.DAYNIGHTMODE_DAY || mode == DayNightMode.DAYNIGHTMODE_NIGHT) {
                        // Written on the main thread before forwarding, so
                        // requestGetDayOrNightState sees the new value by the time functionState
                        // is told.
                        dayNightMode = mode;
                        EventManager.this.onDayNightModeChanged(mode);
                    }
                });
            }

            @Override
            public void onDrivingRoadChanged(DrivingRoadType drivingRoadType) {
                handler.post(() -> EventManager.this.onDrivingRoadChanged(drivingRoadType));
            }
        };

        // Each controller may be missing; it is then logged and skipped, and that controller's
        // events never reach this class.
        ApplicationController applicationController = ApplicationController.getInstance();
        if (applicationController != null) {
            applicationController.addListener(applicationListener);
        } else {
            HmiLog.logError(TAG, "applicationController is null at EventManager");
        }
        // The map listener goes to NativeHmiEventManager, not to a controller, so it needs no null
        // check.
        NativeHmiEventManager.getInstance().addHmiMapEventListener(mapEventListener);
        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if (memoryPointController != null) {
            memoryPointController.addListener(memoryPointListener);
        } else {
            HmiLog.logError(TAG, "memoryPointController is null at EventManager");
        }
        RouteController routeController = RouteController.getInstance();
        if (routeController != null) {
            routeController.addListener(routeListener);
        } else {
            HmiLog.logError(TAG, "routeController is null at EventManager");
        }
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            guidanceController.addListener(guidanceListener);
        } else {
            HmiLog.logError(TAG, "guidanceController is null at EventManager");
        }
        TouchControllerForAndroid touchControllerForAndroid = TouchControllerForAndroid.getInstance();
        if (touchControllerForAndroid != null) {
            touchControllerForAndroid.addListener(touchListener);
        } else {
            HmiLog.logError(TAG, "touchControllerForAndroid is null at EventManager");
        }
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            searchPointController.addListener(searchPointListener);
        } else {
            HmiLog.logError(TAG, "searchPointController is null at EventManager");
        }
        MapMatchedPositionController mapMatchedPositionController =
                MapMatchedPositionController.getInstance();
        if (mapMatchedPositionController != null) {
            mapMatchedPositionController.addListener(mapMatchedListener);
        } else {
            HmiLog.logError(TAG, "searchPointController is null at EventManager");
        }
        PositionController positionController = PositionController.getInstance();
        if (positionController != null) {
            positionController.addListener(positionListener);
        } else {
            HmiLog.logError(TAG, "positionController is null at EventManager");
        }

        // Replaces any states built on the debug path, so requestInitNavi always runs on fresh
        // InitNaviFunction and NaviGuidanceState objects.
        functionState = new InitNaviFunction();
        guidanceState = new NaviGuidanceState();

        // Preparation notification initialization
        SearchRoutesPreparedNotification.createInstance();
        // The notifications are created before they are added, because addCustomListener takes the
        // instance returned by getInstance.
        MyLinkedActionPreparedNotification.createInstance();
        // As CustomEventListener entries they get onStateChanged from changeFunctionState and
        // onInitApplicationContext from attachContext.
        addCustomListener(SearchRoutesPreparedNotification.getInstance());
        addCustomListener(MyLinkedActionPreparedNotification.getInstance());

        NaviComponents naviComponents = NaviComponents.getInstance();
        if (naviComponents != null) {
            // No null check is logged here; when NaviComponents is missing, location updates
            // simply never arrive.
            naviComponents.setLocationCallback(new NaviComponents.LocationCallback() {
                @Override
                public void onLocationChanged(Location location) {
                    // Posted like the other callbacks, so onLocationChanged always runs on the
                    // main thread.
                    handler.post(() -> EventManager.this.onLocationChanged(location));
                }
            });
        }

        HmiLog.traceOut();
    }
    /**
     * Static; set by clearInstance when the singleton is dropped.
     */
    private static boolean released;
    private ArrayList itemList;

    /**
     * The delayed task built by requestSetMapData. While it runs, scroll and target-point requests
     * wait in runnableQueue. It is nulled by its own action or by the next requestSetMapData.
     */
    private DelayedTask cameraHandler;
    /**
     * The main lock: every forward to functionState or guidanceState, and the station-floor and
     * queue fields, are guarded by it.
     */
    private final Object lock = new Object();
    /**
     * Returned as the live list by getFirstItems; no copy is made.
     */
    private ArrayList firstItems = new ArrayList<>();
    private ArrayList secondItems = new ArrayList<>();
    /**
     * Checked by hasCarSession.
     */
    private CarSession carSession = null;
    /**
     * Read by isStarted.
     */
    private boolean started = false;
    private final Object routeLock = new Object();

    /**
     * Result of getImageFormat; UNKNOWN covers no position-mark changer and any car value other
     * than the two PNG formats.
     */
    public enum IconFormat {
        UNKNOWN,
        PNG_72,
        PNG_APNG_128
    }

    /**
     * Always returns false, so getStationFloor never asks functionState, and setStationFloor,
     * setVisibilityDrivingAdvices and setVisibilityStationFloor return 0 without forwarding.
     */
    public static boolean isPremiumGrade() {
        HmiLog.logDebug(TAG, "isPremiumGrade:" +  false);
        return false;
    }

    /**
     * Nulls the instance under INSTANCE_LOCK. It is the last step of release, so any getInstance()
     * afterwards builds a new EventManager.
     */
    private static void clearInstance() {
        synchronized (INSTANCE_LOCK) {
            released = true;
            instance = null;
        }
    }

    /**
     * Runs queued scroll and target-point requests in the order queued. Each runnable takes lock
     * itself, so lock is acquired while queueLock is held.
     */
    private void runQueuedTasks() {
        synchronized (queueLock) {
            for (Object task : runnableQueue) {
                ((Runnable) task).run();
            }
            // Clearing after the loop, still under queueLock, ensures a runnable added during the
            // loop is never lost between run and clear.
            runnableQueue.clear();
        }
    }

    /**
     * Creation happens under INSTANCE_LOCK, so two threads making the first call at the same time
     * get the same object.
     */
    public static EventManager getInstance() {
        // Only the first call, or the first after clearInstance, constructs an instance, and the
        // constructor runs while INSTANCE_LOCK is held.
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new EventManager();
            }
            return instance;
        }
    }

    /**
     * Maps the car-reported format onto IconFormat. The result is UNKNOWN when there is no
     * position mark changer or when the car reports any value other than the two PNG formats.
     */
    public IconFormat getImageFormat() {
        // Returns UNKNOWN at once when no position-mark changer is bound, without asking
        // functionState.
        HmiLog.traceIn();
        IconFormat result = IconFormat.UNKNOWN;
        if (carKeyData != null) {
            synchronized (lock) {
                // functionState reads the format from the car through carKeyData; only PNG_72 and
                // PNG_APNG_128 are mapped across.
                switch (functionState.getCarInfo(carKeyData)) {
                    case PNG_72:
                        result = IconFormat.PNG_72;
                        break;
                    case PNG_APNG_128:
                        result = IconFormat.PNG_APNG_128;
                        break;
                    default:
                        break;
                }
            }
        }
        HmiLog.traceOut(result);
        return result;
    }

    public CurrentRoadInfo getCurrentRoadInfo() {
        return currentRoadInfo;
    }

    /**
     * The saved preference decides whether the car is expected at all; the live connection then
     * picks connected or connecting. Example: preference set and not connected gives
     * REMOTE_CAR_AUTO_CONNECTION_CONNECTING; preference cleared gives REMOTE_CAR_DISCONNECTED
     * whatever the live link is.
     */
    public RemoteCarConnectionState getRemoteCarState() {
        RemoteCarConnectionState result;

        if (AppPreferences.getNaviSettings(this.getContext()).connectedToCar) {
            if(CarConnectionManager.getInstance().isConnected()){
                result =RemoteCarConnectionState.REMOTE_CAR_AUTO_CONNECTION_CONNECTED;
            } else {
                result =RemoteCarConnectionState.REMOTE_CAR_AUTO_CONNECTION_CONNECTING;
            }
        }else{
            result=RemoteCarConnectionState.REMOTE_CAR_DISCONNECTED;
        }
        return result;
    }

    public RoutePointType2 getPointType() {
        return pointType;
    }

    public RoutingManager getRoutingManager() {
        HmiLog.logDebug(TAG, "getRoutingManager:" + routingManager);
        return this.routingManager;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Unlike getRemoteCarState this ignores the preference and is true while connected or still
     * connecting.
     */
    public boolean isCarConnected() {
        return CarConnectionManager.getInstance().isConnected()||CarConnectionManager.getInstance().isConnecting();
    }

    public boolean hasCarConnection() {
        return carConnection != null;
    }

    public boolean hasCarSession() {
        return carSession != null;
    }

    /**
     * True only when guidance is running, the transport is ON_FOOT and the map view reports the
     * user operating; any one false makes it false.
     */
    public boolean isWalkingGuidance() {
        return getGuidanceState().isNavigating() && TransportationMeansDetail.ON_FOOT == getGuidanceState().getTransportationMeansDetail() && getViewState().userOperating;
    }

    /**
     * Reads cachedFlagCopy, which only onInitNaviFinished sets, so it is false until the first
     * init completion.
     */
    public boolean isInitNaviFinished() {
        HmiLog.logDebug(TAG, "isInitNaviFinished:" + cachedFlagCopy);
        return cachedFlagCopy;
    }

    /**
     * True between requestCreateMapWithOptions and its matching onCreateMapSafeFinished, and never
     * after release.
     */
    public boolean hasTargetIndex() {
        return currentIndex != -1;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Unboxes cachedFlag, which is why the field must never be null.
     */
    public boolean isNaviWarmUpDone() {
        HmiLog.logDebug(TAG, "isNaviWarmUpDone:" + cachedFlag);
        return cachedFlag;
    }

    /**
     * The day/night mode is queried and pushed to the launcher only when a context exists and
     * dayNightMode is 0. The guidance state and the Android Auto preparing callback are cleared
     * in every case, even when context is null.
     */
    public void refreshDayNightState() {
        HmiLog.traceIn();

        if (context != null) {
            // The launcher is updated only when the saved setting holds 0; any other value leaves
            // the launcher theme untouched.
            if (AppPreferences.getNaviSettings(context).dayNightMode == 0) {
                DayNightMode mode = requestGetDayOrNightState();
                // toThemeMode maps NIGHT to NIGHT and every other mode to DAY.
                LauncherServiceManager.getInstance().setDayNightMode(toThemeMode(mode));
            }
        }
        // Both states drop any pending Android Auto preparing callback, whether or not the
        // launcher was updated.
        guidanceState.clearAndroidAutoPreparingCallback();
        functionState.clearAndroidAutoPreparingCallback();
        HmiLog.traceOut();
    }

    /**
     * Returns early while Android Auto is connecting, while guidance runs, or while ContextHolder
     * is enabled; otherwise it sends the karte view event, and only when running as the navi
     * service.
     */
    public void stopServiceIfIdle() {
        HmiLog.traceIn();
        if (SessionManager.getInstance().isConnectingToAndroidAuto()) {
            HmiLog.traceOut("isConnectingToAndroidAuto=true");
            return;
        }
        if (getInstance().getGuidanceState().isNavigating()) {
            HmiLog.traceOut("isGuiding=true");
            return;
        }

        // SDL接続時は終了しない
        if (ContextHolder.getInstance().isEnabled()) {
            HmiLog.traceOut("SDL is connected");
            return;
        }
        // Nothing is sent when the app is not running as the navi service, even though all three
        // checks above passed.
        if (NaviFragment.isRunningAsNaviService()) {
            LauncherServiceManager.getInstance().sendKarteViewEvent();
        }
        HmiLog.traceOut();
    }

    /**
     * Pairs with resume: functionState.onPrepare plus an inactive location link here, onRelease
     * plus an active link there. Neither takes lock.
     */
    public void suspend() {
        HmiLog.traceIn();
        functionState.onPrepare();
        LocationLinkServiceManager.getInstance().setInactive();
        HmiLog.traceOut();
    }

    public void resume() {
        HmiLog.traceIn();
        functionState.onRelease();
        LocationLinkServiceManager.getInstance().setActive();
        HmiLog.traceOut();
    }

    /**
     * dataList must be non-null or this throws. callbacks may be null and is then skipped.
     */
    public void clearLists() {
        dataList.clear();
        List points = callbacks;
        if (points != null) {
            points.clear();
        }
    }

    /**
     * Read under lock so the index comes from a consistent guidance state.
     */
    public int getGuidanceIndex() {
        HmiLog.traceIn();
        int tempPosition;

        synchronized (lock) {
            tempPosition = guidanceState.getGuidanceIndex();
        }
        HmiLog.traceOut(tempPosition);
        return tempPosition;
    }

    // Runs only the first deferred task, then drops all of them.
    public void runDeferredTasks() {
        synchronized (lock) {
            if (deferredTasks.size() > 0) {
                // size() > 0 was checked under the same lock, so next() has an element. Only the
                // head entry runs.
                deferredTasks.iterator().next().run();
                // The entries behind the head are discarded without running.
                deferredTasks.clear();
            }

        }
    }

    /**
     * Returns the cache when it exists and its version differs from mapVersion; otherwise fetches
     * again. Example: with mapVersion at -1, cached data of version 3 is returned as is, while
     * cached data whose version equals mapVersion triggers a fetch.
     */
    public MapInfoData getMapInfoDataCached() {
        HmiLog.traceIn();
        // The cache is read without lock; only the fetch and store are synchronized.
        if (mapInfo != null && mapVersion != mapInfo.getMapVersion()) {
            HmiLog.traceOut(mapInfo);
            return mapInfo;
        }
        MapInfoData fetched;
        synchronized (lock) {
            // The fetched data replaces the cache in the same statement, so the next call compares
            // against it.
            fetched = mapInfo = functionState.fetchMapVersion();
        }
        HmiLog.traceOut(fetched);
        return mapInfo;
    }

    /**
     * Read without lock, unlike most guidance state queries.
     */
    public SpotType getSpotType() {
        HmiLog.traceIn();
        SpotType result = guidanceState.getSpotType();
        HmiLog.traceOut();
        return result;
    }

    /**
     * Only the spot type is reset; the rest of the guidance state is left alone.
     */
    public void resetGuidance() {
        HmiLog.traceIn();
        guidanceState.resetSpotType();
        HmiLog.traceOut();
    }

    /**
     * As with the other forwarding methods, the lock keeps this call from interleaving with an SDK
     * callback being handled on the main thread.
     */
    @Override
    public ArrayList addGeoJsonList(ArrayList geoJsons) {
        HmiLog.traceIn(geoJsons);
        ArrayList ret;
        synchronized (lock) {
            ret = functionState.addGeoJsonList(geoJsons);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public ArrayList addMarkerList(ArrayList markers) {
        HmiLog.traceIn(markers);
        ArrayList ret;
        synchronized (lock) {
            ret = functionState.addMarkerList(markers);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public Marker addMarkerWithDirectScale(Marker point, boolean selectedPosition, DirectScale scale) {
        HmiLog.traceIn(point, selectedPosition, scale);
        Marker ret;
        synchronized (lock) {
            ret = functionState.addMarkerWithDirectScale(point, selectedPosition, scale);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    /**
     * Both timestamps are stamped under lock with separate Date objects, so they can differ by the
     * time between the two calls.
     */
    public void startGuidanceTimers() {
        HmiLog.traceIn();
        synchronized (lock) {
            routingManager.saveTimestamp(new Date(), "TIMER_GUIDANCE_TRANSIT_PASS");
            routingManager.saveTimestamp(new Date(), "TIMER_GUIDANCE_STARTED");
        }
        HmiLog.traceOut();
    }

    public void startGuidanceTimersIfIdle() {
        HmiLog.traceIn();
        synchronized (lock) {
            // Returns without stamping when tracking already runs, so a second start does not
            // reset the guidance timers.
            if (routingManager.isGuidanceTimeTracking()) {
                HmiLog.traceOut();
                return;
            }
            routingManager.saveTimestamp(new Date(), "TIMER_GUIDANCE_TRANSIT_PASS");
            routingManager.saveTimestamp(new Date(), "TIMER_GUIDANCE_STARTED");
        }
        HmiLog.traceOut();
    }

    /**
     * Under lock like every other call into functionState, so a cancel cannot overlap a connection
     * callback being handled.
     */
    @Override
    public void cancelToCar() {
        HmiLog.traceIn();
        synchronized (lock) {
            functionState.cancelToCar();
        }
        HmiLog.traceOut();
    }

    @Override
    public IntegerValueHolder closeRoutePlanList(int checkPoint, ArrayList routeKind) {
        HmiLog.traceIn(checkPoint, routeKind);
        IntegerValueHolder ret;
        synchronized (lock) {
            ret = functionState.closeRoutePlanList(checkPoint, routeKind);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    /**
     * The result of functionState is returned unchanged; this class keeps no record of the
     * attempt.
     */
    @Override
    public boolean connectToCar(Context context, String subscriptionKey) {
        HmiLog.traceIn(context, subscriptionKey);
        boolean connection;
        synchronized (lock) {
            connection = functionState.connectToCar(context, subscriptionKey);
        }
        HmiLog.traceOut(connection);
        return connection;
    }

    /**
     * Unlike setForceDemo, which writes the same field under lock, this setter takes no lock.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public ArrayList displayGeoJsonList(ArrayList GeoJsons) {
        HmiLog.traceIn(GeoJsons);
        ArrayList ret;
        synchronized (lock) {
            ret = functionState.displayGeoJsonList(GeoJsons);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    /**
     * Goes to guidanceState only; functionState is not told.
     */
    @Override
    public int displayGuidingRoute(RouteInfo routeInfo) {
        HmiLog.traceIn(routeInfo);
        int retInt;
        synchronized (lock) {
            retInt = guidanceState.displayGuidingRoute(routeInfo);
        }
        HmiLog.traceOut(retInt);
        return retInt;
    }

    @Override
    public int editPoints(ArrayList editMode) {
        HmiLog.traceIn(editMode);
        int ret;
        synchronized (lock) {
            ret = functionState.editPoints(editMode);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public IntegerValueHolder editRoutePlan(RoutePlanInfo routePlanInfo) {
        HmiLog.traceIn(routePlanInfo);
        IntegerValueHolder ret;
        synchronized (lock) {
            ret = functionState.editRoutePlan(routePlanInfo);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    public Context getContext() {
        return context;
    }

    public ApplicationInfo getApplicationInfo() {
        return this.applicationInfo;
    }

    @Override
    public int getAvailableArrivalRoadKind(PointOfInterest point) {
        HmiLog.traceIn(point);
        int retInt;
        synchronized (lock) {
            retInt = functionState.getAvailableArrivalRoadKind(point);
        }
        HmiLog.traceOut(retInt);
        return retInt;
    }

    @Override
    public CurrentPositionInfo getCurrentPosition() {
        HmiLog.traceIn();
        CurrentPositionInfo ret;
        synchronized (lock) {
            ret = functionState.getCurrentPosition();
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int getDetailInfo(SearchResult searchResult, DayNightMode dayNightMode) {
        HmiLog.traceIn(searchResult, dayNightMode);
        int detailInfo;
        synchronized (lock) {
            detailInfo = functionState.getDetailInfo(searchResult, dayNightMode);
        }
        HmiLog.traceOut(detailInfo);
        return detailInfo;
    }

    @Override
    public int getExtraInfo(SearchResult searchResult) {
        HmiLog.traceIn(searchResult);
        int retInt;
        synchronized (lock) {
            retInt = functionState.getExtraInfo(searchResult);
        }
        HmiLog.traceOut(retInt);
        return retInt;
    }

    @Override
    public int getFacilityInfo(PointOfInterest point) {
        HmiLog.traceIn(point);
        int retInt;
        synchronized (lock) {
            retInt = functionState.getFacilityInfo(point);
        }
        HmiLog.traceOut();
        return retInt;
    }

    @Override
    public int getHomeInfo() {
        HmiLog.traceIn();
        int retInt;
        synchronized (lock) {
            retInt = functionState.getHomeInfo();
        }
        HmiLog.traceOut(retInt);
        return retInt;
    }

    @Override
    public int getRoutePlanDetails(RoutePlanInfo routePlanInfo) {
        HmiLog.traceIn(routePlanInfo);
        int retInt;
        synchronized (lock) {
            retInt = functionState.getRoutePlanDetails(routePlanInfo);
        }
        HmiLog.traceOut(retInt);
        return retInt;
    }

    @Override
    public IntegerValueHolder getSearchRoutesCondition(ApplicationInfo applicationInfo, String engineName) {
        HmiLog.traceIn(applicationInfo, engineName);
        IntegerValueHolder ret;
        synchronized (lock) {
            ret = functionState.getSearchRoutesCondition(applicationInfo, engineName);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int getServiceInfo(byte[] uniqueID) {
        // The id is logged as lowercase hex through Hex.bytesToStringLowercase before being
        // forwarded.
        HmiLog.traceIn(Hex.bytesToStringLowercase(uniqueID));
        int ret;
        synchronized (lock) {
            ret = functionState.getServiceInfo(uniqueID);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    /**
     * Built under lock whether or not the premium branch is taken.
     */
    @Override
    public StationFloor getStationFloor() {
        HmiLog.traceIn();
        StationFloor station;
        synchronized (lock) {
            // isPremiumGrade is false, so this branch is never taken.
            if (isPremiumGrade()) {
                station = functionState.getStationFloor();
            } else {
                // A new StationFloor is built from fixed arguments on every call, and
                // functionState is not asked.
                station = new StationFloor(0, "", "", 0);
            }
        }
        HmiLog.traceOut(station);
        return station;
    }

    @Override
    public ArrayList getSupportedVolumeLevel() {
        HmiLog.traceIn();
        ArrayList volumeLevels;
        synchronized (lock) {
            volumeLevels = functionState.getSupportedVolumeLevel();
        }
        HmiLog.traceOut(volumeLevels);
        return volumeLevels;
    }

    @Override
    public int getTargetPoint() {
        HmiLog.traceIn();
        int targetPointType;
        synchronized (lock) {
            targetPointType = functionState.getTargetPoint();
        }
        HmiLog.traceOut(targetPointType);
        return targetPointType;
    }

    @Override
    public void getTrafficDataAvailability() {
        HmiLog.traceIn();
        synchronized (lock) {
            functionState.getTrafficDataAvailability();
        }
        HmiLog.traceOut();
    }

    /**
     * Returns the readiness flag that setReady sets and runWhenReady checks.
     */
    public Boolean isReady() {
        return pending;
    }

    @Override
    public int hideGeoJsonList(ArrayList geoJsonIds) {
        HmiLog.traceIn(geoJsonIds);
        int ret;
        synchronized (lock) {
            ret = functionState.hideGeoJsonList(geoJsonIds);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    /**
     * Read under lock so a value written by another thread holding the same lock is seen.
     */
    public StationFloor getCurrentStationFloor() {
        synchronized (lock) {
            return stationFloor;
        }
    }

    /**
     * Returns the live list of custom listeners; it is null after release.
     */
    public List getPointList() {
        return callbacks;
    }

    /**
     * Returns the live list; callers that change it change this object's state.
     */
    public ArrayList getFirstItems() {
        return firstItems;
    }

    public ArrayList getSecondItems() {
        return secondItems;
    }

    /**
     * True only when ContextHolder is enabled, paused, and has both a context and a view group;
     * any one missing gives false. onLocationChanged, setMapDesignChange and updateOrientation all
     * branch on it.
     */
    public boolean isDeviceReady() {
        if (ContextHolder.getInstance().isEnabled() && ContextHolder.getInstance().isPaused()&&
                ContextHolder.getInstance().getContext() != null && ContextHolder.getInstance().getViewGroup() != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * The live fragment list, null after release. Callers may iterate it while fragments are added
     * or removed, because it is copy-on-write.
     */
    public List<AbsFragment> getDataList () {
        return dataList;
    }

    /**
     * guidanceState is told before functionState, under one hold of lock, so neither sees a state
     * change between the two calls.
     */
    @Override
    public void notifyGuidanceInfo() {
        HmiLog.traceIn();
        synchronized (lock) {
            guidanceState.notifyGuidanceInfo();
            functionState.notifyGuidanceInfo();
        }
        HmiLog.traceOut();
    }

    @Override
    public void notifyHomeMenuOpened() {
        HmiLog.traceIn();
        synchronized (lock) {
            functionState.notifyHomeMenuOpened();
        }
        HmiLog.traceOut();
    }

    /**
     * Returns whether functionState consumed the touch; guidanceState only observes it.
     */
    @Override
    public boolean notifyMapTouchEvent(MotionEvent motionEvent) {
        HmiLog.traceIn(motionEvent);
        boolean isConsumed;
        synchronized (lock) {
            // guidanceState sees the event first, but its outcome is not part of the result.
            guidanceState.notifyMapTouchEvent(motionEvent);
            isConsumed = functionState.notifyMapTouchEvent(motionEvent);
            // onTouchMapEvent forwards the same event to functionState again through its other
            // method, still under lock because monitors are reentrant.
            onTouchMapEvent(motionEvent);
        }
        HmiLog.traceOut(isConsumed);
        return isConsumed;
    }

    @Override
    public void notifyNoOperation() {
        HmiLog.traceIn();
        synchronized (lock) {
            functionState.notifyNoOperation();
        }
        HmiLog.traceOut();
    }

    @Override
    public void notifyScreenChanged(String identifier) {
        HmiLog.traceIn(identifier);
        synchronized (lock) {
            guidanceState.notifyScreenChanged(identifier);
            functionState.notifyScreenChanged(identifier);
        }
        HmiLog.traceOut();
    }

    @Override
    public void notifyScreenUnlocked() {
        HmiLog.traceIn();
        synchronized (lock) {
            functionState.notifyScreenUnlocked();
        }
        HmiLog.traceOut();
    }

    @Override
    public void notifySearchFailed(int errorCode) {
        HmiLog.traceIn(errorCode);
        synchronized (lock) {
            guidanceState.notifySearchFailed(errorCode);
            functionState.notifySearchFailed(errorCode);
        }
        HmiLog.traceOut();
    }

    @Override
    public void notifySearchSuccess(int callbackIndex, String contextName) {
        HmiLog.traceIn(callbackIndex, contextName);
        synchronized (lock) {
            guidanceState.notifySearchSuccess(callbackIndex, contextName);
            functionState.notifySearchSuccess(callbackIndex, contextName);
        }
        HmiLog.traceOut();
    }

    /**
     * Camera and view state shared by the map screens. getViewState and its aliases return it, and
     * follow-car, scale, lock and map-data updates are written to it outside lock.
     */
    private MapCameraState dispatcher = new MapCameraState();

    /**
     * 音声ガイド資源（音声合成版）準備が整った場合のイベント
     */
    @Override
    public void notifyStartVoiceGuidance(ArrayList arraylist) {
        HmiLog.traceIn(arraylist);
        synchronized (lock) {
            guidanceState.notifyStartVoiceGuidance(arraylist);
        }
        HmiLog.traceOut();
    }

    /**
     * 音声ガイド資源（音声合成版）準備が解除された場合のイベント
     */
    @Override
    public void notifyStopVoiceGuidance() {
        HmiLog.traceIn();
        synchronized (lock) {
            guidanceState.notifyStopVoiceGuidance();
        }
        HmiLog.traceOut();
    }

    /**
     * キャッシュリストを取得
     */
    public ArrayList getCachedList() {
        // Returns the live reversed floor list, or null when floors are unavailable or the map was
        // cleared.
        synchronized (lock) {
            return pendingList;
        }
    }

    /**
     * 現在の経路が変更されました
     */
    @Override
    public void onActiveRouteChanged(int reason, RouteInfo routeinfo, RouteInfo routeinfo1) {
        HmiLog.traceIn(reason, routeinfo, routeinfo1);
        synchronized (lock) {
            guidanceState.onActiveRouteChanged(reason, routeinfo, routeinfo1);
        }
        HmiLog.traceOut();
    }

    /**
     * 現在の経路を変更します
     */
    @Override
    public void onActiveRouteWillChange() {
        HmiLog.traceIn();
        synchronized (lock) {
            guidanceState.onActiveRouteWillChange();
        }
        HmiLog.traceOut();
    }

    /**
     * 代替ルート情報が変化した場合のイベント
     */
    @Override
    public void onAlternateRouteInfoChanged(int status, AlternateRouteAllSectionInfo alternaterouteallsectioninfo) {
        HmiLog.traceIn(
                new Object[]{
                        Integer.valueOf(status), alternaterouteallsectioninfo
                }
        );
        synchronized (lock) {
            guidanceState.onAlternateRouteInfoChanged(status, alternaterouteallsectioninfo);
        }
        HmiLog.traceOut();
    }

    /**
     * 認証切れ通知
     */
    @Override
    public void onAuthorizationExpired() {
        HmiLog.traceIn();
        synchronized (lock) {
            guidanceState.onAuthorizationExpired();
            functionState.onAuthorizationExpired();
        }
        HmiLog.traceOut();
    }

    /**
     * 境界アイコンが変化した場合のイベント
     */
    @Override
    public void onBorderIconChanged(boolean visible, String s) {
        HmiLog.traceIn(Boolean.valueOf(visible), s);
        synchronized (lock) {
            guidanceState.onBorderIconChanged(visible, s);
        }
        HmiLog.traceOut();
    }

    /**
     * 表示中の地図の回転角が変化した場合のイベント
     */
    @Override
    public void onCameraHeadingChanged(MapInfo mapinfo, HeadingType headingtype, int i) {
        HmiLog.traceIn(
                new Object[]{
                        mapinfo, headingtype, Integer.valueOf(i)
                }
        );
        // The field is read once into a local, so it cannot become null between the check and the
        // call when the delayed task clears it.
        DelayedTask handler = cameraHandler;
        // Only a running task is asked to reschedule; the queued scroll and target-point runnables
        // run when its action finally fires.
        if (handler != null)
            handler.rescheduleIfRunning();
        synchronized (lock) {
            guidanceState.onCameraHeadingChanged(mapinfo, headingtype, i);
            functionState.onCameraHeadingChanged(mapinfo, headingtype, i);
        }
        HmiLog.traceOut();
    }

    /**
     * カメラのチルト角が変化した場合のイベント
     */
    @Override
    public void onCameraTiltAngleChanged(MapInfo mapinfo, int tiltAngle) {
        HmiLog.traceIn(mapinfo, Integer.valueOf(tiltAngle));
        DelayedTask handler = cameraHandler;
        if (handler != null)
            handler.rescheduleIfRunning();
        synchronized (lock) {
            functionState.onCameraTiltAngleChanged(mapinfo, tiltAngle);
        }
        HmiLog.traceOut();
    }

    /**
     * ルート取得処理の中断が完了した場合のイベント
     */
    @Override
    public void onCancelGetRouteProcessFinished(int requestCode, int resultCode, RouteInfo routeinfo) {
        HmiLog.traceIn(Integer.valueOf(requestCode), Integer.valueOf(resultCode), routeinfo);
        synchronized (lock) {
            functionState.onCancelGetRouteProcessFinished(requestCode, resultCode, routeinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCancelSearchPointsFinished(int requestId, int result) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result));
        synchronized (lock) {
            guidanceState.onCancelSearchPointsFinished(requestId, result);
            functionState.onCancelSearchPointsFinished(requestId, result);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onChangePositionMarkToRemoteCarFinished(boolean success) {
        HmiLog.traceIn(Boolean.valueOf(success));
        synchronized (lock) {
            functionState.onChangePositionMarkToRemoteCarFinished(success);
        }
        HmiLog.traceOut();
    }

    /**
     * Binds car features on CONNECTED and unbinds all of them on any other state; functionState is
     * told in both cases, after the binding has changed.
     */
    @Override
    public void onChangeRemoteCarConnectState(ConnectionState connectionstate) {
        HmiLog.traceIn(connectionstate);
        // 接続時は利用可能な車両機能へコールバックを登録し、切断時は解除する
        if (connectionstate == ConnectionState.CONNECTED) {
            // The null check stops a repeated CONNECTED from registering the same callback twice.
            // A capability that is not linked leaves its field null, and the matching send methods
            // then return false.
            if (CarConnectionManager.getInstance().isServiceLinked(
                    CarConnectionManager.CarCapability.DESTINATION_TRANSFER
            ) && this.carConnection == null) {
                this.carConnection = (DestinationSender) CarConnectionManager.getInstance()
                        .getCarManager(CarConnectionManager.CarCapability.DESTINATION_TRANSFER);
                this.carConnection.registerCallback(destinationTransferListener);
            }

            if (CarConnectionManager.getInstance().isServiceLinked(
                    CarConnectionManager.CarCapability.POSITION_MARK_CHANGE
            ) && this.carKeyData == null) {
                this.carKeyData = (PositionMarkChanger) CarConnectionManager.getInstance()
                        .getCarManager(CarConnectionManager.CarCapability.POSITION_MARK_CHANGE);
                this.carKeyData.registerCallback(positionMarkCallback);
            }

            if (CarConnectionManager.getInstance().isServiceLinked(
                    CarConnectionManager.CarCapability.COMMON_CONTROL
            ) && this.carRegulation == null) {
                this.carRegulation = (DrivingRegulationManager) CarConnectionManager.getInstance()
                        .getCarManager(CarConnectionManager.CarCapability.COMMON_CONTROL);
                this.carRegulation.registerCallback(drivingRegulationCallback);
            }

        } else {
            // Each manager is unregistered before its field is nulled, so a late car callback does
            // not reach a manager this object no longer tracks.
            if (this.carConnection != null) {
                this.carConnection.unregisterCallback(destinationTransferListener);
                this.carConnection = null;
            }
            if (this.carKeyData != null) {
                this.carKeyData.unregisterCallback(positionMarkCallback);
                this.carKeyData = null;
            }
            if (this.carRegulation != null) {
                this.carRegulation.unregisterCallback(drivingRegulationCallback);
                this.carRegulation = null;
            }
        }
        // Forwarded only after the managers are bound or unbound, so functionState sees the final
        // set.
        synchronized (lock) {
            functionState.onChangeRemoteCarConnectState(connectionstate);
        }

        HmiLog.traceOut();
    }

    @Override
    public void onChangeRemoteCarOperationState(Availability availability) {
        HmiLog.traceIn(availability);
        // Repeats are dropped. Example: AVAILABLE, AVAILABLE, UNAVAILABLE forwards only the first
        // and the third report.
        if (this.mapState != availability) {
            this.mapState = availability;
            synchronized (lock) {
                functionState.onChangeRemoteCarOperationState(availability);
            }
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCloseRoutePlanListFinished(int requestId, int result) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result));
        synchronized (lock) {
            functionState.onCloseRoutePlanListFinished(requestId, result);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCloseSearchPointsFinished(int requestId, int result) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result));
        synchronized (lock) {
            guidanceState.onCloseSearchPointsFinished(requestId, result);
            functionState.onCloseSearchPointsFinished(requestId, result);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onConnectToCarFinished(BluetoothConnectResult result) {
        HmiLog.traceIn(result);
        synchronized (lock) {
            functionState.onConnectToCarFinished(result);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCostModelListResult(int requestId, int result, ArrayList arraylist) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result), arraylist);
        synchronized (lock) {
            functionState.onCostModelListResult(requestId, result, arraylist);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCreateMapSafeFinished(int requestId, int result, MapInfo mapinfo) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result), mapinfo);
        synchronized (lock) {
            // 待機中の地図作成要求の完了時のみ処理し、保留中の自動ズーム設定を反映する
            if (currentIndex == requestId) {
                currentIndex = -1;
                // currentIndex is already reset, so hasTargetIndex is false while the states
                // handle the completion.
                functionState.onCreateMapSafeFinished(requestId, result, mapinfo);
                guidanceState.onCreateMapSafeFinished(requestId, result, mapinfo);
                // A stored auto-zoom flag is applied once a map exists; the cache is cleared only
                // when that key was present.
                if (cache != null) {
                    Boolean mb = (Boolean) cache.get("auto_zoom_setting_param_key");
                    if (mb != null) {
                        // Monitors are reentrant, so setAutoZoomEnable can take lock again on this
                        // thread.
                        setAutoZoomEnable(mb);
                        cache = null;
                    }
                }
            }
        }
        // Runs outside lock and on every create-safe completion, matched or not, so the serial
        // task queue moves on even for a stale id.
        SerialTaskQueue.getInstance().processNext();
        HmiLog.traceOut();
    }

    @Override
    public void onCurrentRoadInfoChanged(CurrentRoadInfo currentroadinfo) {
        HmiLog.traceIn(currentroadinfo);
        synchronized (lock) {
            functionState.onCurrentRoadInfoChanged(currentroadinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCurrentSpotInfoChanged(SpotType spottype) {
        HmiLog.traceIn(spottype);
        synchronized (lock) {
            guidanceState.onCurrentSpotInfoChanged(spottype);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCurrentStreetChanged(StreetInfo streetinfo) {
        HmiLog.traceIn(streetinfo);
        synchronized (lock) {
            guidanceState.onCurrentStreetChanged(streetinfo);
            functionState.onCurrentStreetChanged(streetinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDayNightModeChanged(DayNightMode daynightmode) {
        HmiLog.traceIn(daynightmode);
        synchronized (lock) {
            functionState.onDayNightModeChanged(daynightmode);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDeleteMapFinished(int requestId, int result, MapInfo mapinfo) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result), mapinfo);
        synchronized (lock) {
            // 削除中フラグをfalseにする
            this.mapDeleteInProgress = false;
            guidanceState.onDeleteMapFinished(requestId, result, mapinfo);
            functionState.onDeleteMapFinished(requestId, result, mapinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDisplayRoutesFinished(int requestId, int result, MapInfo mapinfo) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result), mapinfo);
        synchronized (lock) {
            functionState.onDisplayRoutesFinished(requestId, result, mapinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDrivingRoadChanged(DrivingRoadType drivingroadtype) {
        HmiLog.traceIn(drivingroadtype);
        synchronized (lock) {
            guidanceState.onDrivingRoadChanged(drivingroadtype);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onEditPointsFinished(int requestId, MemoryPointControllerResultCode resultcode, ArrayList arraylist) {
        HmiLog.traceIn(Integer.valueOf(requestId), resultcode, arraylist);
        synchronized (lock) {
            functionState.onEditPointsFinished(requestId, resultcode, arraylist);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onEditRoutePlanFinished(int requestId, int result) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result));
        synchronized (lock) {
            functionState.onEditRoutePlanFinished(requestId, result);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onEndNaviFinished(int requestId, int result) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result));
        synchronized (lock) {
            guidanceState.onEndNaviFinished(requestId, result);
            functionState.onEndNaviFinished(requestId, result);
            // Both states are notified before release nulls them; release also clears the
            // singleton, so the next getInstance builds a new EventManager.
            release();
        }
        HmiLog.traceOut();
    }

    @Override
    public void onEtaChanged(ArrayList arraylist) {
        HmiLog.traceIn(arraylist);
        synchronized (lock) {
            guidanceState.onEtaChanged(arraylist);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onFollowCarModeChanged(MapInfo mapinfo, boolean followCar) {
        HmiLog.traceIn(mapinfo, Boolean.valueOf(followCar));
        // The view state is updated before the lock is taken, so screens reading it see the new
        // follow mode before functionState handles it.
        this.dispatcher.setFollowCarMode(followCar);
        synchronized (lock) {
            functionState.onFollowCarModeChanged(mapinfo, followCar);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetAvailableArrivalRoadKindFinished(int requestId, int result, RoadKind roadkind) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result), roadkind);
        synchronized (lock) {
            functionState.onGetAvailableArrivalRoadKindFinished(requestId, result, roadkind);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetDetailInfoFinished(int requestId, int result, FacilityInfo facilityinfo) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result), facilityinfo);
        synchronized (lock) {
            guidanceState.onGetDetailInfoFinished(requestId, result, facilityinfo);
            functionState.onGetDetailInfoFinished(requestId, result, facilityinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetExtraInfoFinished(int requestId, int result, DataSet dataset) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result), dataset);
        synchronized (lock) {
            guidanceState.onGetExtraInfoFinished(requestId, result, dataset);
            functionState.onGetExtraInfoFinished(requestId, result, dataset);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetFacilityInfoFinished(int requestId, int result, PointOfInterest pointofinterest) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result), pointofinterest);
        synchronized (lock) {
            functionState.onGetFacilityInfoFinished(requestId, result, pointofinterest);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetHomeInfoFinished(int requestId, MemoryPointControllerResultCode resultcode, MemoryPoint memorypoint) {
        HmiLog.traceIn(Integer.valueOf(requestId), resultcode, memorypoint);
        synchronized (lock) {
            functionState.onGetHomeInfoFinished(requestId, resultcode, memorypoint);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetRoutePlanDetailsFinished(int requestId, int result, SearchRoutesCondition condition) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result), condition);
        synchronized (lock) {
            functionState.onGetRoutePlanDetailsFinished(requestId, result, condition);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetRouteProcessFinished(int i, int j, RouteInfo routeinfo) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), routeinfo);
        synchronized (lock) {
            functionState.onGetRouteProcessFinished(i, j, routeinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetSearchRoutesConditionFinished(int requestId, int result, SearchRoutesCondition condition) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result), condition);
        synchronized (lock) {
            functionState.onGetSearchRoutesConditionFinished(requestId, result, condition);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetServiceInfoFinished(int requestId, int result, FacilityInfo facilityinfo) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result), facilityinfo);
        synchronized (lock) {
            functionState.onGetServiceInfoFinished(requestId, result, facilityinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetTargetPointFinished(int requestId, int result, MapInfo mapinfo, GeoCoordinates coordinates) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result), mapinfo, coordinates);
        synchronized (lock) {
            functionState.onGetTargetPointFinished(requestId, result, mapinfo, coordinates);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetTrafficDataAvailabilityFinished(int i, boolean flag, boolean flag1, long l) {
        HmiLog.traceIn(Integer.valueOf(i), Boolean.valueOf(flag), Boolean.valueOf(flag1), Boolean.valueOf(flag1), Long.valueOf(l));
        synchronized (lock) {
            functionState.onGetTrafficDataAvailabilityFinished(i, flag, flag1, l);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGuidanceInterrupted(int reason) {
        HmiLog.traceIn(Integer.valueOf(reason));
        synchronized (lock) {
            guidanceState.onGuidanceInterrupted(reason);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGuidanceViewAvailable(boolean available, GuidanceViewInfo guidanceviewinfo) {
        HmiLog.traceIn(Boolean.valueOf(available), guidanceviewinfo);
        synchronized (lock) {
            guidanceState.onGuidanceViewAvailable(available, guidanceviewinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGuidingTransportationMeansChanged(TransportationMeansDetail detail, TransportationMeansDetail detail1) {
        HmiLog.traceIn(detail, detail1);
        synchronized (lock) {
            guidanceState.onGuidingTransportationMeansChanged(detail, detail1);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onInitNaviFinished(int i, int j, ApplicationInfo applicationinfo) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), applicationinfo);
        // チェックフラグを変更
        this.cachedFlagCopy = Boolean.TRUE;
        synchronized (lock) {
            guidanceState.onInitNaviFinished(i, j, applicationinfo);
            functionState.onInitNaviFinished(i, j, applicationinfo);
            PositionController controller = PositionController.getInstance();
            if (controller != null) {
                // The tunnel night state is enabled right after init completes, using the
                // application info from the same callback.
                controller.setTunnelNightState(applicationinfo, true);
            }
            // Server connection data is pushed once init has finished; requestSetServerConnectInfo
            // takes lock again, which is allowed on this thread.
            requestSetServerConnectInfo(AuthServiceManager.getInstance().createServerConnectInfo());
        }

        HmiLog.traceOut();
    }

    @Override
    public void onLastCarRouteDestinationResult(int requestId, int result, String s, GeoCoordinates coordinates) {
        HmiLog.traceIn(Integer.valueOf(requestId), Integer.valueOf(result), s, coordinates);
        synchronized (lock) {
            functionState.onLastCarRouteDestinationResult(requestId, result, s, coordinates);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onLocationChanged(Location location) {
        HmiLog.traceIn(location);
        LocationLinkServiceManager locationlinkservicemanager = LocationLinkServiceManager.getInstance();
        // Speed is pushed for every fix, before the lock and regardless of device or Android Auto
        // state.
        locationlinkservicemanager.setSpeed(location.getSpeed());

        synchronized (lock) {
            // guidanceState receives the location only when the device is not ready and Android
            // Auto is not connecting; in either of those cases only the speed above is used.
            if (!isDeviceReady() && !SessionManager.getInstance().isConnectingToAndroidAuto()) {
                guidanceState.onLocationChanged(location);
            }
        }
        HmiLog.traceOut();
    }

    @Override
    public void onManeuverChanged(Maneuver maneuver, ManeuverStatus status) {
        HmiLog.traceIn(maneuver, status);
        synchronized (lock) {
            guidanceState.onManeuverChanged(maneuver, status);
            functionState.onManeuverChanged(maneuver, status);
        }
        HmiLog.traceOut();
    }

    /** 地図表示完了フラグ */
    private boolean mapShown = false;

    @Override
    public void onSetCameraHeadingModeFinished(int callId, int notifyCode, MapInfo mapInfo, CameraHeadingModeType type) {
        HmiLog.traceIn(callId, notifyCode, mapInfo, type);
        synchronized (lock) {
            guidanceState.onSetCameraHeadingModeFinished(callId, notifyCode, mapInfo, type);
            functionState.onSetCameraHeadingModeFinished(callId, notifyCode, mapInfo, type);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSearchResult(int callId, ArrayList pointResult) {
        HmiLog.traceIn(callId, pointResult);
        synchronized (lock) {
            guidanceState.onSearchResult(callId, pointResult);
            functionState.onSearchResult(callId, pointResult);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onStationFloorAvailabilityChanged(MapInfo mapInfo, boolean isAvailable, ArrayList stationFloorList) {
        HmiLog.traceIn(mapInfo, isAvailable, stationFloorList);
        // 階層リストを逆順に並べ替える
        ArrayList newStationFloorList = new ArrayList();
        // The list from the SDK is read but not changed; the reversed copy is what pendingList
        // holds.
        Iterator itr = stationFloorList.iterator();
        while (itr.hasNext()) {
            StationFloor tempStationFloor = (StationFloor) itr.next();
            // Inserting each floor at index 0 reverses the order. Example: [A, B, C] becomes [C,
            // B, A].
            newStationFloorList.add(0, tempStationFloor);
        }
        synchronized (lock) {
            // Unavailable or empty floors clear both the list and the selected floor; otherwise
            // only the list is replaced and the selected floor stays.
            if ((!isAvailable) || (newStationFloorList.size() == 0)) {
                this.pendingList = null;
                this.stationFloor = null;
            } else {
                this.pendingList = newStationFloorList;
            }
            // functionState gets the list in its original order, not the reversed copy.
            functionState.onStationFloorAvailabilityChanged(mapInfo, isAvailable, stationFloorList);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSelectedStationFloorChanged(MapInfo mapInfo, StationFloor targetStationFloor) {
        HmiLog.traceIn(mapInfo, targetStationFloor);
        synchronized (lock) {
            // The selected floor is stored before functionState is told, so getCurrentStationFloor
            // already returns it during that call.
            this.stationFloor = targetStationFloor;
            functionState.onSelectedStationFloorChanged(mapInfo, targetStationFloor);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onMapViewDirectScaleChanged(MapInfo mapInfo, DirectScale mapDisplayScale,
            ScaleChangedCause scaleChangeCause) {
        HmiLog.traceIn(mapInfo, mapDisplayScale, scaleChangeCause);
        // The scale is applied to the view state outside lock, before either state is notified.
        dispatcher.applyDirectScale(mapDisplayScale, scaleChangeCause);
        synchronized (lock) {
            guidanceState.onMapViewDirectScaleChanged(mapInfo, mapDisplayScale, scaleChangeCause);
            functionState.onMapViewDirectScaleChanged(mapInfo, mapDisplayScale, scaleChangeCause);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onRouteProcessUpdated(int callId, int processRate, RouteInfo routeInfo) {
        HmiLog.traceIn(callId, processRate, routeInfo);
        synchronized (lock) {
            functionState.onRouteProcessUpdated(callId, processRate, routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSearchSuggestionResult(int urlType, ArrayList potentialDestinations) {
        HmiLog.traceIn(urlType, potentialDestinations);
        synchronized (lock) {
            guidanceState.onSearchSuggestionResult(urlType, potentialDestinations);
            functionState.onSearchSuggestionResult(urlType, potentialDestinations);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onScroll(MapInfo mapInfo, MotionEvent e, MotionEvent e2, float distanceX, float distanceY) {
        HmiLog.traceIn(mapInfo, e, e2, distanceX, distanceY);
        synchronized (lock) {
            functionState.onScroll(mapInfo, e, e2, distanceX, distanceY);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSearchPointsFinished(int callId, SearchPointsError resultCode, String errorMessage,
            ArrayList pointResult, boolean isUpdated) {
        HmiLog.traceIn(callId, resultCode, errorMessage, pointResult, isUpdated);
        synchronized (lock) {
            guidanceState.onSearchPointsFinished(callId, resultCode, errorMessage, pointResult, isUpdated);
            functionState.onSearchPointsFinished(callId, resultCode, errorMessage, pointResult, isUpdated);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onScrollFinished(MapInfo mapInfo, GeoCoordinates gc) {
        HmiLog.traceIn(mapInfo, gc);
        synchronized (lock) {
            functionState.onScrollFinished(mapInfo, gc);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSetMapViewBoundingBoxFinished(int callId, int notifyCode, MapInfo mapInfo) {
        HmiLog.traceIn(callId, notifyCode, mapInfo);
        synchronized (lock) {
            functionState.onSetMapViewBoundingBoxFinished(callId, notifyCode, mapInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSetMapViewBoundingBoxByCenterPointFinished(int callId, int notifyCode, MapInfo mapInfo) {
        HmiLog.traceIn(callId, notifyCode, mapInfo);
        synchronized (lock) {
            functionState.onSetMapViewBoundingBoxByCenterPointFinished(callId, notifyCode, mapInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSaveForcusPointCoordinate() {
        synchronized (lock) {
            functionState.onSaveForcusPointCoordinate();
        }
    }

    @Override
    public void onSendPointToRemoteCarFinished(boolean result) {
        HmiLog.traceIn(result);
        synchronized (lock) {
            functionState.onSendPointToRemoteCarFinished(result);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onShowGuidanceViewFinished(int callId, int requestCube, GuidanceViewInfo guidanceViewInfo) {
        HmiLog.traceIn(callId, requestCube, guidanceViewInfo);
        synchronized (lock) {
            guidanceState.onShowGuidanceViewFinished(callId, requestCube, guidanceViewInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onReSearchRouteFinished(int callId, int result, RouteInfo routeInfo) {
        HmiLog.traceIn(callId, result, routeInfo);
        synchronized (lock) {
            guidanceState.onReSearchRouteFinished(callId, result, routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onRouteGuidanceStarted(int callId, int result) {
        HmiLog.traceIn(callId, result);
        synchronized (lock) {
            guidanceState.onRouteGuidanceStarted(callId, result);
        }
        HmiLog.traceOut();
    }

    @Override
    public boolean onRouteGuidanceStopped(int callId, int result) {
        HmiLog.traceIn(callId, result);
        boolean ret = false;
        synchronized (lock) {
            ret = guidanceState.onRouteGuidanceStopped(callId, result);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void onMessageReceived(MessageType messageType) {
        HmiLog.traceIn(messageType);
        synchronized (lock) {
            functionState.onMessageReceived(messageType);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onNaviConPointSendingStopped(ResultCode resultCode) {
        HmiLog.traceIn();
        synchronized (lock) {
            functionState.onNaviConPointSendingStopped(resultCode);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onNaviWarmUp(int callId, int result) {
        HmiLog.traceIn(callId, result);
        // ウォームアップ完了のフラグを立てる
        cachedFlag = Boolean.TRUE;
        getMapInfo();
        synchronized (lock) {
            guidanceState.onNaviWarmUp(callId, result);
            functionState.onNaviWarmUp(callId, result);
            // Warm-up moves the routing manager's queue to state 2 after requestInitNavi set it to
            // 1.
            routingManager.setQueueState(2, false);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSetMapDataFinished(int callId, int result, MapInfo mapInfo) {
        HmiLog.traceIn(callId, result, mapInfo);
        synchronized (lock) {
            functionState.onSetMapDataFinished(callId, result, mapInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onOnlineTextSearchEnabled(boolean cloudSearch) {
        HmiLog.traceIn(cloudSearch);
        synchronized (lock) {
            functionState.onOnlineTextSearchEnabled(cloudSearch);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSuggestRecommendedRoute(SuggestLevel suggestLevel) {
        HmiLog.traceIn(suggestLevel);
        synchronized (lock) {
            guidanceState.onSuggestRecommendedRoute(suggestLevel);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onRoutePointReached(RoutePointType routePointType) {
        HmiLog.traceIn(routePointType);
        synchronized (lock) {
            guidanceState.onRoutePointReached(routePointType);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onTargetPointSelectedByExternalService() {
        HmiLog.traceIn();
        // Neither external-service call takes lock, unlike the other functionState forwards.
        functionState.onTargetPointSelectedByExternalService();
        HmiLog.traceOut();
    }

    @Override
    public void onRoutePlanSelectedByExternalService(String uuid) {
        HmiLog.traceIn(uuid);
        functionState.onRoutePlanSelectedByExternalService(uuid);
        HmiLog.traceOut();
    }

    @Override
    public void onSearchFacilitiesByCategoryListResult(int callId, int remainingSearchNumber, ArrayList poiList,
            SearchModeForResult searchMode) {
        HmiLog.traceIn(callId, remainingSearchNumber, poiList, searchMode);
        synchronized (lock) {
            guidanceState.onSearchFacilitiesByCategoryListResult(callId, remainingSearchNumber, poiList, searchMode);
            functionState.onSearchFacilitiesByCategoryListResult(callId, remainingSearchNumber, poiList, searchMode);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSearchFacilitiesByCategoryListFinished(int callId, int remainingSearchNumber, ArrayList poiList,
            SearchModeForResult searchMode) {
        HmiLog.traceIn(callId, remainingSearchNumber, poiList, searchMode);
        synchronized (lock) {
            guidanceState.onSearchFacilitiesByCategoryListFinished(callId, remainingSearchNumber, poiList, searchMode);
            functionState.onSearchFacilitiesByCategoryListFinished(callId, remainingSearchNumber, poiList, searchMode);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSearchFacilitiesByCategoryListAlongTheRouteResult(int routePlanId, int callId,
            int remainingSearchNumber, ArrayList pointResults, SearchModeForResult searchMode) {
        String method = "onSearchFacilitiesByCategoryListAlongTheRouteResult";
        HmiLog.traceIn(TAG, method);
        synchronized (lock) {
            HmiLog.traceIn(TAG, method + " lock");
            guidanceState.onSearchFacilitiesByCategoryListAlongTheRouteResult(routePlanId, callId,
                    remainingSearchNumber, pointResults, searchMode);
            functionState.onSearchFacilitiesByCategoryListAlongTheRouteResult(routePlanId, callId,
                    remainingSearchNumber, pointResults, searchMode);
            HmiLog.traceOut(TAG, method + " lock");
        }
        HmiLog.traceOut(TAG, method);
    }

    @Override
    public void onSearchFacilitiesByCategoryListAlongTheRouteFinished(int routePlanId, int callId,
            int remainingSearchNumber, ArrayList pointResults, SearchModeForResult searchMode) {
        String method = "onSearchFacilitiesByCategoryListAlongTheRouteFinished";
        HmiLog.traceIn(TAG, method);
        synchronized (lock) {
            HmiLog.traceIn(TAG, method + " lock");
            guidanceState.onSearchFacilitiesByCategoryListAlongTheRouteFinished(routePlanId, callId,
                    remainingSearchNumber, pointResults, searchMode);
            functionState.onSearchFacilitiesByCategoryListAlongTheRouteFinished(routePlanId, callId,
                    remainingSearchNumber, pointResults, searchMode);
            HmiLog.traceOut(TAG, method + " lock");
        }
        HmiLog.traceOut(TAG, method);
    }

    @Override
    public void onRequestBEVInfoCompleted(OperationResult result, TravelableDistance myBevInfo) {
        String method = "onRequestBEVInfoCompleted";
        HmiLog.traceIn(TAG, method + " responseType = " + result + " myBEVInfo = " + myBevInfo);
        synchronized (lock) {
            HmiLog.traceIn(TAG, method + " lock");
            functionState.onRequestBEVInfoCompleted(result, myBevInfo);
            HmiLog.traceOut(TAG, method + " lock");
        }
        HmiLog.traceOut(TAG, method);
    }

    @Override
    public void onPositionMarkItemShopClosed() {
        HmiLog.traceIn();
        synchronized (lock) {
            functionState.onPositionMarkItemShopClosed();
        }
        HmiLog.traceOut();
    }

    @Override
    public void onRemainingDistanceChanged(GuidanceViewInfo guidanceViewInfo, Distance distance) {
        HmiLog.traceIn(guidanceViewInfo, distance);
        synchronized (lock) {
            guidanceState.onRemainingDistanceChanged(guidanceViewInfo, distance);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onRemoveLastCarRouteDestinationFinished(int callId, int result) {
        HmiLog.traceIn(callId, result);
        synchronized (lock) {
            functionState.onRemoveLastCarRouteDestinationFinished(callId, result);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onRemovePointsFinished(int callId, MemoryPointControllerResultCode resultCode) {
        HmiLog.traceIn(callId, resultCode);
        synchronized (lock) {
            functionState.onRemovePointsFinished(callId, resultCode);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onRemoveRoutePlanListFinished(int callId, int result) {
        HmiLog.traceIn(callId, result);
        synchronized (lock) {
            functionState.onRemoveRoutePlanListFinished(callId, result);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onResultPointsList(int callId, MemoryPointControllerResultCode resultCode, int totalCount,
            boolean isUpdated, ArrayList pointList) {
        HmiLog.traceIn(callId, resultCode, totalCount, isUpdated, pointList);
        synchronized (lock) {
            functionState.onResultPointsList(callId, resultCode, totalCount, isUpdated, pointList);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onResultRoutePlanList(int callId, int result, ArrayList routePlanList) {
        HmiLog.traceIn(callId, result, routePlanList);
        synchronized (lock) {
            functionState.onResultRoutePlanList(callId, result, routePlanList);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSavePointFinished(int callId, MemoryPointControllerResultCode resultCode, MemoryPoint memoryPoint) {
        HmiLog.traceIn(callId, resultCode, memoryPoint);
        synchronized (lock) {
            functionState.onSavePointFinished(callId, resultCode, memoryPoint);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSaveRoutePlanFinished(int callId, int result) {
        HmiLog.traceIn(callId, result);
        synchronized (lock) {
            functionState.onSaveRoutePlanFinished(callId, result);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSearchAlternateRouteResult(RouteInfo routeInfo) {
        HmiLog.traceIn(routeInfo);
        synchronized (lock) {
            guidanceState.onSearchAlternateRouteResult(routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSearchPointFinished(int callId, int result, int searchType, PointOfInterest pointOfInterest) {
        HmiLog.traceIn(callId, result, searchType, pointOfInterest);
        synchronized (lock) {
            functionState.onSearchPointFinished(callId, result, searchType, pointOfInterest);
        }
        // Reset outside lock and whatever the result, so the next requestSearchPoi is sent again.
        setRequestState(RequestState.NONE);
        HmiLog.traceOut();
    }

    @Override
    public void onSelectElementListOnMap(MapInfo mapInfo, ArrayList elementList) {
        HmiLog.traceIn(mapInfo, elementList);
        synchronized (lock) {
            // 先頭の要素を選択要素として通知する
            SelectedMapElement element;
            // Only the first element is passed on as the selected element; a null list gives a
            // null element.
            if (elementList != null) {
                element = (SelectedMapElement) elementList.get(0);
            } else {
                element = null;
            }
            guidanceState.onSelectElementsOnMap(mapInfo, element);
            functionState.onSelectElementsOnMap(mapInfo, element);
            // functionState receives both the single element and the whole list.
            functionState.onSelectElementListOnMap(mapInfo, elementList);
        }
        HmiLog.traceOut();
    }

    /**
     * Only traces; selections reach the states through onSelectElementListOnMap.
     */
    @Override
    public void onSelectElementsOnMap(MapInfo mapInfo, SelectedMapElement element) {
        HmiLog.traceIn(mapInfo, element);
        HmiLog.traceOut();
    }

    @Override
    public void onShowMapFinished(int callId, int result, MapInfo mapInfo) {
        HmiLog.traceIn(callId, result, mapInfo);
        synchronized (lock) {
            // Set before the states are notified, so they see the map as shown while handling the
            // completion.
            mapShown = true;
            guidanceState.onShowMapFinished(callId, result, mapInfo);
            functionState.onShowMapFinished(callId, result, mapInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSwitchToAlternativeRoadAvailablityChanged(boolean isAvailable, ParallelRoadType parallelRoadType) {
        HmiLog.traceIn(isAvailable, parallelRoadType);
        synchronized (lock) {
            guidanceState.onSwitchToAlternativeRoadAvailablityChanged(isAvailable, parallelRoadType);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSwitchToAlternativeRoadFinished(int callId, int result, RouteInfo routeInfo) {
        HmiLog.traceIn(callId, result, routeInfo);
        synchronized (lock) {
            guidanceState.onSwitchToAlternativeRoadFinished(callId, result, routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSwitchToRecommendedRouteFinished(int callId, int result, RouteInfo routeInfo) {
        HmiLog.traceIn(callId, result, routeInfo);
        synchronized (lock) {
            guidanceState.onSwitchToRecommendedRouteFinished(callId, result, routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onTouchMapEvent(MotionEvent event) {
        HmiLog.traceIn(event);
        functionState.onTouchMapEvent(event);
        HmiLog.traceOut();
    }

    @Override
    public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        HmiLog.traceIn(mapInfo, geoCoordinates);
        synchronized (this.lock) {
            this.guidanceState.onTouchedPointSelected(mapInfo, geoCoordinates);
            this.functionState.onTouchedPointSelected(mapInfo, geoCoordinates);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onTrafficDataAvailabilityChanged(int i, boolean flag, boolean flag1, long l) {
        HmiLog.traceIn(i, flag, flag1, l);
        synchronized (this.lock) {
            this.functionState.onTrafficDataAvailabilityChanged(i, flag, flag1, l);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onVoiceGuidanceChanged(boolean isNotVoice) {
        HmiLog.traceIn(isNotVoice);
        // While the voice guidance player is started, changes are logged and dropped, and neither
        // state is told.
        if (!VoiceGuidancePlayer.getInstance().isStarted()) {
            synchronized (this.lock) {
                this.guidanceState.onVoiceGuidanceChanged(isNotVoice);
                this.functionState.onVoiceGuidanceChanged(isNotVoice);
            }
        } else {
            HmiLog.logDebug(TAG, "isStreamAudioOn is on at onVoiceGuidanceChanged");
        }
        HmiLog.traceOut();
    }

    public AbsState getFunctionState() {
        return functionState;
    }

    public GuidanceState getGuidanceState() {
        return guidanceState;
    }

    public MapCameraState getViewState() {
        return dispatcher;
    }

    /**
     * Same as getFunctionState(); kept for the callers that use this name.
     */
    public AbsState getNaviState() {
        return getFunctionState();
    }

    // The names below are the ones other screens call; each hands on to the member above it.
    public Context getApplicationContext() { return getContext(); }
    public MapCameraState getMapEvent() { return getViewState(); }
    public MapCameraState getMapCameraState() { return getViewState(); }
    public MapCameraState getMapController() { return getViewState(); }
    public ArrayList getStationFloorList() { return getCachedList(); }
    /**
     * Alias that passes straight to onServiceLinkChanged.
     */
    public void onServiceChanged(boolean linked, AdvertisementData data, String message) { onServiceLinkChanged(linked, data, message); }
    /**
     * Alias for attachContext, which also registers the time-change receiver.
     */
    public void init(Context context) { attachContext(context); }

    /**
     * Operation on the remote car is restricted while it reports its operation as unavailable.
     */
    public boolean isRestricted() {
        return mapState == Availability.UNAVAILABLE;
    }

    /**
     * A text input asked for on the head unit that no search screen has taken up yet. It stays
     * pending from setSdlInputChecked(false) until setSdlInputChecked(true).
     */
    public boolean isSdlInputRequested() {
        return pendingFlag;
    }

    /**
     * Inverted: a checked input means nothing is pending. Example: setSdlInputChecked(false) makes
     * isSdlInputRequested() true.
     */
    public void setSdlInputChecked(boolean checked) {
        pendingFlag = !checked;
    }

    @Override
    public void requestInitNavi(FragmentManager fragmentManager, Language language, NamedItemGroup namedItemGroup) {
        HmiLog.traceIn(fragmentManager, language, namedItemGroup);
        synchronized (this.lock) {
            // The debug flag is read before it is cleared, so the routing manager learns whether
            // this start follows a debug-path construction.
            boolean debuggable = AppPreferences.getDebugEnabled();
            this.routingManager.setQueueState(1, debuggable);
            // Cleared here so that only requestEndNavi sets it again; a construction without an
            // end-navi in between takes the full path.
            AppPreferences.setDebugEnabled(Boolean.FALSE);

            // Registers the deferred listeners exactly once: guidanceReady is cleared right after,
            // and registerListeners keeps the debug-path lists and queue because the flag is still
            // set while it runs.
            if (guidanceReady) {
                registerListeners();
                guidanceReady = false;
            }

            // Runs after registerListeners, so the fresh states from that call are the ones that
            // start navigation.
            this.guidanceState.requestInitNavi(fragmentManager, language, namedItemGroup);
            this.functionState.requestInitNavi(fragmentManager, language, namedItemGroup);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestEndNavi(ApplicationInfo appInfo) {
        HmiLog.traceIn(appInfo);
        synchronized (this.lock) {
            this.guidanceState.requestEndNavi(appInfo);
            this.functionState.requestEndNavi(appInfo);
            // Set after both states have been told, so the next construction, after release, takes
            // the debug path.
            AppPreferences.setDebugEnabled(Boolean.TRUE);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestGetRouteProcess(RouteInfo routeInfo) {
        HmiLog.traceIn(routeInfo);
        synchronized (this.lock) {
            this.functionState.requestGetRouteProcess(routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public int requestCreateMapWithOptions(ApplicationInfo notifyAtEvent, Surface created, int width, int height, double aspectCimmonDenominator, CreateMapOptions createMapOptions) {
        HmiLog.traceIn(notifyAtEvent, created, width, height, aspectCimmonDenominator, createMapOptions);
        // The view state is locked before the map is created.
        dispatcher.setLocked(true);

        synchronized (this.lock) {
            this.guidanceState.requestCreateMapWithOptions(notifyAtEvent, created, width, height, aspectCimmonDenominator, createMapOptions);
            // The returned request id is kept, so onCreateMapSafeFinished can match this map's
            // completion.
            currentIndex = this.functionState.requestCreateMapWithOptions(notifyAtEvent, created, width, height, aspectCimmonDenominator, createMapOptions);
        }
        HmiLog.traceOut();
        // Read outside lock, so a completion on the main thread may already have reset it to -1.
        return currentIndex;
    }

    @Override
    public void requestDeleteMap(MapInfo mapInfo) {
        HmiLog.traceIn(mapInfo);
        synchronized (this.lock) {
            // The delayed camera task is cancelled before deletion but the field keeps the
            // cancelled task; runnables already queued stay in runnableQueue.
            if (cameraHandler != null) {
                cameraHandler.cancel();
            }
            this.guidanceState.requestDeleteMap(mapInfo);
            this.functionState.requestDeleteMap(mapInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestRemoveSelectedPointIcon(Marker marker) {
        HmiLog.traceIn(marker);
        synchronized (this.lock) {
            this.functionState.requestRemoveSelectedPointIcon(marker);
        }
        HmiLog.traceOut();
    }

    @Override
    public int requestReSearchRoute(RouteInfo routeInfo, ReSearchRouteCondition reSearchRouteCondition) {
        HmiLog.traceIn(routeInfo, reSearchRouteCondition);
        int returnValue;
        synchronized (this.lock) {
            // Goes to guidanceState only; its return value is the request result.
            returnValue = this.guidanceState.requestReSearchRoute(routeInfo, reSearchRouteCondition);
        }
        HmiLog.traceOut(returnValue);
        return returnValue;
    }

    @Override
    public void requestRemoveDelayEvent(DelayedEvent delayEvent) {
        HmiLog.traceIn(delayEvent);
        synchronized (this.lock) {
            this.guidanceState.requestRemoveDelayEvent(delayEvent);
            this.functionState.requestRemoveDelayEvent(delayEvent);
        }
        HmiLog.traceOut();
    }

    @Override
    public int requestDeleteGuidanceView(GuidanceViewInfo guidanceViewInfo) {
        HmiLog.traceIn(guidanceViewInfo);
        int returnValue;
        synchronized (this.lock) {
            returnValue = this.guidanceState.requestDeleteGuidanceView(guidanceViewInfo);
        }
        HmiLog.traceOut(returnValue);
        return returnValue;
    }

    @Override
    public void requestScreenChange(FragmentManager fragmentManager, String fromScreen, String targetScreen, SparseArray extras) {
        HmiLog.traceIn(fragmentManager, fromScreen, targetScreen, extras);
        synchronized (this.lock) {
            this.guidanceState.requestScreenChange(fragmentManager, fromScreen, targetScreen, extras);
            this.functionState.requestScreenChange(fragmentManager, fromScreen, targetScreen, extras);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestLockScreenByProgressDialog() {
        HmiLog.traceIn();
        synchronized (this.lock) {
            this.functionState.requestLockScreenByProgressDialog();
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestMapScrollTo(final GeoCoordinates geoCoordinates) {
        HmiLog.traceIn(geoCoordinates);
        // Takes lock only when it runs, so a queued scroll does not hold lock while waiting.
        Runnable runnable = () -> {
            synchronized (EventManager.this.lock) {
                functionState.requestMapScrollTo(geoCoordinates);
            }
        };
        // While the delayed task is running, the scroll is queued instead of run at once.
        if (cameraHandler != null && cameraHandler.isRunning()) {
            runnableQueue.add(runnable);
        } else {
            runnable.run();
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestCancelGetRouteProcess(RouteInfo routeInfo) {
        HmiLog.traceIn(routeInfo);
        synchronized (this.lock) {
            this.functionState.requestCancelGetRouteProcess(routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestEndRoutes(ArrayList routeInfoList) {
        HmiLog.traceIn(routeInfoList);
        synchronized (this.lock) {
            this.guidanceState.requestEndRoutes(routeInfoList);
            this.functionState.requestEndRoutes(routeInfoList);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestReRoutes(ArrayList routeInfoList) {
        HmiLog.traceIn(routeInfoList);
        synchronized (this.lock) {
            this.guidanceState.requestReRoutes(routeInfoList);
            this.functionState.requestReRoutes(routeInfoList);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestDisplayRoutes(ArrayList mapInfoList, ArrayList strList) {
        HmiLog.traceIn(mapInfoList, strList);
        synchronized (this.lock) {
            this.guidanceState.requestDisplayRoutes(mapInfoList, strList);
            this.functionState.requestDisplayRoutes(mapInfoList, strList);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestDisplayRoutesWithOption(ArrayList mapInfoList, ArrayList strList) {
        HmiLog.traceIn(mapInfoList, strList);
        synchronized (this.lock) {
            this.guidanceState.requestDisplayRoutesWithOption(mapInfoList, strList);
            this.functionState.requestDisplayRoutesWithOption(mapInfoList, strList);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestDisplayAdditionalRouteInfo(MapInfo mapInfo, RouteInfo routeInfo, String msg) {
        HmiLog.traceIn(mapInfo, routeInfo, msg);
        // A null map is logged and dropped without reaching guidanceState.
        if (mapInfo != null) {
            synchronized (this.lock) {
                this.guidanceState.requestDisplayAdditionalRouteInfo(mapInfo, routeInfo, msg);
            }
        } else {
            HmiLog.logError(TAG, "requestDisplayAdditionalRouteInfo mapInfo is null");
        }
        HmiLog.traceOut();
    }

    @Override
    public MapData requestGetMapData() {
        HmiLog.traceIn();
        MapData mapData;
        synchronized (this.lock) {
            mapData = this.functionState.requestGetMapData();
        }
        HmiLog.traceOut(mapData);
        return mapData;
    }

    @Override
    public void requestHideRoutes(ArrayList routeInfoList) {
        HmiLog.traceIn(routeInfoList);
        synchronized (this.lock) {
            this.guidanceState.requestHideRoutes(routeInfoList);
            this.functionState.requestHideRoutes(routeInfoList);
        }
        HmiLog.traceOut();
    }

    @Override
    public DayNightMode requestGetDayOrNightState() {
        HmiLog.traceIn();
        DayNightMode mode;
        synchronized (this.lock) {
            mode = this.functionState.requestGetDayOrNightState();
            // Neither day nor night reported: fall back to the stored mode.
            if (mode != DayNightMode.DAYNIGHTMODE_DAY && mode != DayNightMode.DAYNIGHTMODE_NIGHT) {
                mode = dayNightMode;
            }
        }
        HmiLog.traceOut(mode);
        return mode;
    }

    @Override
    public void requestCancelFreeTextSearch(int messageId) {
        HmiLog.traceIn(messageId);
        synchronized (this.lock) {
            this.guidanceState.requestCancelFreeTextSearch(messageId);
            this.functionState.requestCancelFreeTextSearch(messageId);
        }
        HmiLog.traceOut();
    }

    @Override
    public ArrayList requestGetCoreImageResource(DayNightMode mainGetTTSCode, String cmdCode) {
        HmiLog.traceIn(mainGetTTSCode, cmdCode);
        ArrayList mArrayListResource;
        synchronized (this.lock) {
            // guidanceState is told too, but only functionState's list is returned.
            this.guidanceState.requestGetCoreImageResource(mainGetTTSCode, cmdCode);
            mArrayListResource = this.functionState.requestGetCoreImageResource(mainGetTTSCode, cmdCode);
        }
        HmiLog.traceOut(mArrayListResource);
        return mArrayListResource;
    }

    @Override
    public List requestGetAvailablePoiCategories() {
        HmiLog.traceIn();
        List values;
        synchronized (this.lock) {
            this.guidanceState.requestGetAvailablePoiCategories();
            values = this.functionState.requestGetAvailablePoiCategories();
        }
        HmiLog.traceOut(values);
        return values;
    }

    @Override
    public int requestFreeTextSearch(String mTitle, boolean mType) {
        HmiLog.traceIn(mTitle, mType);
        int returnValue;
        synchronized (this.lock) {
            // guidanceState's result is discarded; the returned id comes from functionState.
            this.guidanceState.requestFreeTextSearch(mTitle, mType);
            returnValue = this.functionState.requestFreeTextSearch(mTitle, mType);
        }
        HmiLog.traceOut(returnValue);
        return returnValue;
    }

    @Override
    public void requestCloseFreeTextSearch(int mTitle) {
        HmiLog.traceIn(mTitle);
        synchronized (this.lock) {
            this.guidanceState.requestCloseFreeTextSearch(mTitle);
            this.functionState.requestCloseFreeTextSearch(mTitle);
        }
        HmiLog.traceOut();
    }

    @Override
    public int requestCategorySearch(SearchCategoryInfos searchCategoryInfos, GeoCoordinates geoCoordinates) {
        HmiLog.traceIn(searchCategoryInfos, geoCoordinates);
        int searchId;
        synchronized (this.lock) {
            this.guidanceState.requestCategorySearch(searchCategoryInfos, geoCoordinates);
            searchId = this.functionState.requestCategorySearch(searchCategoryInfos, geoCoordinates);
        }
        HmiLog.traceOut(searchId);
        return searchId;
    }

    @Override
    public RoutingManager.RouteRequest requestSearchRoutes(RouteSearchSettings2 routeSearchSettings, ArrayList routePlaces) {
        HmiLog.traceIn(routeSearchSettings, routePlaces);
        // The request is built before the lock is taken; the state check and the hand-off then
        // happen together under lock.
        RoutingManager.RouteRequest request = EventManager.getInstance().getRoutingManager().createRouteRequest(routeSearchSettings, routePlaces);
        synchronized (this.lock) {
            // While guidance runs, the request goes to guidanceState, which holds it until the
            // current guidance stops, instead of the routing queue.
            if (guidanceState instanceof GuidanceStartedState) {
                HmiLog.logDebug(TAG, "Wait for stopping current guidance");
                guidanceState.handleRouteResult(request);
            } else {
                // Otherwise it joins the routing manager's queue; unlike searchRoutes, it is not
                // started here.
                routingManager.enqueueRequest(request);
            }
        }
        HmiLog.traceOut(request);
        return request;
    }

    @Override
    public int requestSearchFacilitiesByCategory(ArrayList groupActions, FacilitySearchCondition pId) {
        HmiLog.traceIn(groupActions, pId);
        int searchId;
        synchronized (this.lock) {
            searchId = this.functionState.requestSearchFacilitiesByCategory(groupActions, pId);
        }
        HmiLog.traceOut(searchId);
        return searchId;
    }

    @Override
    public int requestSearchFacilitiesByCategoryListAlongTheRoute(ArrayList groupActions, FacilityAlongTheRouteSearchCondition pId, RouteInfo indexTemp) {
        HmiLog.traceIn(new Object[]{TAG, "requestSearchFacilitiesByCategoryListAlongTheRoute"});
        int searchId;
        synchronized (this.lock) {
            HmiLog.traceIn(new Object[]{TAG, "requestSearchFacilitiesByCategoryListAlongTheRoute lock"});
            searchId = this.functionState.requestSearchFacilitiesByCategoryListAlongTheRoute(groupActions, pId, indexTemp);
            HmiLog.traceOut(new Object[]{TAG, "requestSearchFacilitiesByCategoryListAlongTheRoute lock"});
        }
        HmiLog.traceOut(new Object[]{TAG, "requestSearchFacilitiesByCategoryListAlongTheRoute:" + searchId});
        return searchId;
    }

    @Override
    public RoutingManager.RouteRequest requestResumeRoute(byte[] data, long checksum) {
        HmiLog.traceIn(Hex.bytesToStringLowercase(data), checksum);
        RoutingManager.RouteRequest request;
        synchronized (this.lock) {
            // A resumed route is always enqueued, with no check for running guidance.
            request = this.guidanceState.requestResumeRoute(data, checksum);
            routingManager.enqueueRequest(request);
        }
        HmiLog.traceOut();
        return request;
    }

    @Override
    public IntegerValueHolder requestSearchPoi(GeoCoordinates geoCoordinates) {
        HmiLog.traceIn(geoCoordinates);
        IntegerValueHolder returnValue = new IntegerValueHolder();
        // Limits POI search to one request in flight. Example: first call NONE sends and moves to
        // REQUEST; the second returns -1 and moves to CONTINUOUS; further calls return -1 until
        // onSearchPointFinished resets to NONE.
        switch (this.requestState) {
            case NONE:
                // The state changes before the lock is taken.
                setRequestState(RequestState.REQUEST);
                synchronized (lock) {
                    returnValue = functionState.requestSearchPoi(geoCoordinates);
                }
                break;
            case REQUEST:
                // The refused call records that another was attempted but sends nothing.
                setRequestState(RequestState.CONTINUOUS);
                returnValue.setValue(-1);
                break;
            // CONTINUOUS and any unknown state are refused alike.
            case CONTINUOUS:
            default:
                returnValue.setValue(-1);
                break;
        }
        HmiLog.traceOut(returnValue);
        return returnValue;
    }

    @Override
    public IntegerValueHolder requestRoutePlanList() {
        HmiLog.traceIn();
        IntegerValueHolder returnValue;
        synchronized (this.lock) {
            returnValue = functionState.requestRoutePlanList();
        }
        HmiLog.traceOut(returnValue);
        return returnValue;
    }

    @Override
    public IntegerValueHolder removeRoutePlanList(ArrayList routePlaceIds) {
        HmiLog.traceIn(routePlaceIds);
        IntegerValueHolder returnValue;
        synchronized (this.lock) {
            returnValue = functionState.removeRoutePlanList(routePlaceIds);
        }
        HmiLog.traceOut(returnValue);
        return returnValue;
    }

    @Override
    public IntegerValueHolder requestLastCarRouteDestination(){
        HmiLog.traceIn();
        IntegerValueHolder returnValue;
        synchronized (this.lock) {
            returnValue = functionState.requestLastCarRouteDestination();
        }
        HmiLog.traceOut(returnValue);
        return returnValue;
    }

    @Override
    public IntegerValueHolder removeLastCarRouteDestination(){
        HmiLog.traceIn();
        IntegerValueHolder returnValue;
        synchronized (this.lock) {
            returnValue = functionState.removeLastCarRouteDestination();
        }
        HmiLog.traceOut(returnValue);
        return returnValue;
    }
    @Override
    public IntegerValueHolder requestPoints(PointsSortType pointsSortType, RequestPointsType requestPointsType, int offset){
        HmiLog.traceIn(pointsSortType, requestPointsType, offset);
        IntegerValueHolder returnValue;
        synchronized (this.lock) {
            returnValue = functionState.requestPoints(pointsSortType, requestPointsType, offset);
        }
        HmiLog.traceOut(returnValue);
        return returnValue;
    }
    @Override
    public int removePoints(ArrayList pointIds){
        HmiLog.traceIn(pointIds);
        int requestValue;
        synchronized (this.lock) {
            requestValue = functionState.removePoints(pointIds);
        }
        HmiLog.traceOut(requestValue);
        return requestValue;
    }
    @Override
    public IntegerValueHolder requestCostModelList(){
        HmiLog.traceIn();
        IntegerValueHolder returnValue;
        synchronized (this.lock) {
            returnValue = functionState.requestCostModelList();
        }
        HmiLog.traceOut(returnValue);
        return returnValue;
    }

    @Override
    public float requestGetMetersPerPixel(){
        HmiLog.traceIn();
        float returnValue;
        synchronized (this.lock) {
            returnValue = functionState.requestGetMetersPerPixel();
        }
        HmiLog.traceOut(returnValue);
        return returnValue;
    }

    @Override
    public int removeMarkerList(ArrayList markerIdList) {
        HmiLog.traceIn(markerIdList);
        int ret;
        synchronized (this.lock) {
            ret = functionState.removeMarkerList(markerIdList);
        }
        HmiLog.traceIn(ret);
        return ret;
    }

    @Override
    public int removeGeoJsonList(ArrayList geoJsonIdList) {
        HmiLog.traceIn(geoJsonIdList);
        int ret;
        synchronized (this.lock) {
            ret = functionState.removeGeoJsonList(geoJsonIdList);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    /**
     * Argument type for requestRemoveDelayEvent, which both states receive.
     */
    public enum DelayedEvent {
        NONE,
        DISPLAY_ROUTES
    }

    @Override
    public int requestSetAutoArriveJudge(boolean onOff) {
        HmiLog.traceIn(onOff);
        int ret;
        synchronized(lock) {
            ret = functionState.requestSetAutoArriveJudge(onOff);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void requestSetAutoRerouteEnable(boolean enable) {
        HmiLog.traceIn(enable);
        synchronized(lock) {
            guidanceState.requestSetAutoRerouteEnable(enable);
            functionState.requestSetAutoRerouteEnable(enable);
        }
        HmiLog.traceOut();
    }

    @Override
    public int requestSetCameraHeadingAngle(MapInfo mapInfo, int identifier) {
        HmiLog.traceIn(mapInfo, identifier);
        int ret;
        synchronized(lock) {
            ret = functionState.requestSetCameraHeadingAngle(mapInfo, identifier);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public boolean requestSetCameraHeadingMode(DispModeChangeRequest request) {
        HmiLog.traceIn(request);
        boolean ret;
        synchronized(lock) {
            // Handled by the display mode controller, not by the states; it is null on the debug
            // path until requestInitNavi.
            ret = dispModeHandler.requestCameraHeadingMode(request);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int requestSetCameraTiltAngle(MapInfo mapInfo, int identifier) {
        HmiLog.traceIn(mapInfo, identifier);
        int ret;
        synchronized(lock) {
            ret = functionState.requestSetCameraTiltAngle(mapInfo, identifier);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void requestSetCenterOffsetByPixel(PixelCoordinates centerCoordinates) {
        HmiLog.traceIn(centerCoordinates);
        synchronized(lock) {
            functionState.requestSetCenterOffsetByPixel(centerCoordinates);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSetFollowCarMode(MapInfo mapInfo, boolean isFollowCar) {
        HmiLog.traceIn(mapInfo, isFollowCar);
        synchronized(lock) {
            guidanceState.requestSetFollowCarMode(mapInfo, isFollowCar);
            functionState.requestSetFollowCarMode(mapInfo, isFollowCar);
        }
        HmiLog.traceOut();
    }

    @Override
    public boolean requestSetMapData(MapViewProfileRequest request) {
        HmiLog.traceIn(request);

        // 上一次放大/缩小动画还在进行，取消，然后排队执行后面的画面内位置移动操作
        if (cameraHandler != null) {
            cameraHandler.cancel();
            cameraHandler = null;
        }

        // Runs once after 1000 ms: runs every queued scroll and target-point request, then cancels
        // and clears itself, so later requests run at once again.
        cameraHandler = new DelayedTask(() -> {
            // 动画结束，执行一次排队中的所有画面内位置移动操作
            runQueuedTasks();

            // 停止动画管理线程
            if (cameraHandler != null) {
                cameraHandler.cancel();
                cameraHandler = null;
            }
        }, 1000);
        // Started before functionState applies the data, so scroll and target requests arriving
        // meanwhile are queued behind the change.
        cameraHandler.start();
        // The view state gets the new map data together with whether guidance is running.
        dispatcher.updateMapData(request.mapData, getGuidanceState().isNavigating());
        boolean ret;
        synchronized(lock) {
            // The return value is functionState's verdict; the delayed task and view update happen
            // whatever it is.
            ret = functionState.requestSetMapData(request);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int requestSetMapTheme(MapTheme theme) {
        HmiLog.traceIn(theme);
        int ret;
        synchronized(lock) {
            ret = functionState.requestSetMapTheme(theme);
        }
        HmiLog.traceOut();
        return ret;
    }

    @Override
    public void requestSetMapViewPan(MapInfo mapInfo, int direction, float dx, float dy) {
        HmiLog.traceIn(mapInfo, direction, dx, dy);
        synchronized(lock) {
            guidanceState.requestSetMapViewPan(mapInfo, direction, dx, dy);
            functionState.requestSetMapViewPan(mapInfo, direction, dx, dy);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSetMapViewSaveArea(MapArea mapArea) {
        HmiLog.traceIn(mapArea);
        synchronized(lock) {
            functionState.requestSetMapViewSaveArea(mapArea);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSetMapViewSaveAreaForCurrentPositionIcon(MapArea mapArea) {
        HmiLog.traceIn(mapArea);
        synchronized(lock) {
            functionState.requestSetMapViewSaveAreaForCurrentPositionIcon(mapArea);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSetSearchBarVisibilityIfNeeded() {
        HmiLog.traceIn();
        synchronized(lock) {
            functionState.requestSetSearchBarVisibilityIfNeeded();
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSetServerConnectInfo(ServerConnectInfo serverConnectInfo) {
        HmiLog.traceIn(serverConnectInfo);
        synchronized(lock) {
            functionState.requestSetServerConnectInfo(serverConnectInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSetTargetPoint(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        HmiLog.traceIn(mapInfo, geoCoordinates);
        Runnable runnable = () -> {
            synchronized (lock) {
                guidanceState.requestSetTargetPoint(mapInfo, geoCoordinates);
                functionState.requestSetTargetPoint(mapInfo, geoCoordinates);
            }
        };

        if (cameraHandler != null && cameraHandler.isRunning()) {
            // 缩放时使用异步回调结束故不能保证执行顺序，若缩放动画执行中则排队等待执行
            runnableQueue.add(runnable);
        } else {
            runnable.run();
        }

        HmiLog.traceOut();
    }

    @Override
    public void requestSetVisibility3DBuildingsMap(boolean visible) {
        HmiLog.traceIn(visible);
        synchronized(lock) {
            functionState.requestSetVisibility3DBuildingsMap(visible);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSetVoiceGuidance(boolean isVoiceGuidance) {
        HmiLog.traceIn(isVoiceGuidance);
        synchronized (lock) {
            guidanceState.requestSetVoiceGuidance(isVoiceGuidance);
            functionState.requestSetVoiceGuidance(isVoiceGuidance);
        }
        HmiLog.traceOut();
    }

    @Override
    public int requestShowGuidanceView(GuidanceViewInfo showInfo, Object obj, int displayMode, int metric) {
        HmiLog.traceIn(showInfo, obj, displayMode, metric);
        int ret;
        synchronized (lock) {
            ret = guidanceState.requestShowGuidanceView(showInfo, obj, displayMode, metric);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void requestShowMapWithOptions(MapInfo mapInfo, ShowMapOptions showMapOptions) {
        HmiLog.traceIn(mapInfo, showMapOptions);
        synchronized(lock) {
            guidanceState.requestShowMapWithOptions(mapInfo, showMapOptions);
            functionState.requestShowMapWithOptions(mapInfo, showMapOptions);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestShowNotifyMessage(OnsToastFragment toastFragment) {
        HmiLog.traceIn(toastFragment);
        synchronized(lock) {
            functionState.requestShowNotifyMessage(toastFragment);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestShowResultDialog(BaseDialogFragment fragment, String errorId, Fragment parentFragment) {
        HmiLog.traceIn(fragment, errorId, parentFragment);
        synchronized(lock) {
            functionState.requestShowResultDialog(fragment, errorId, parentFragment);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestStartDemoGuidance(RouteInfo routeInfo) {
        HmiLog.traceIn(routeInfo);
        synchronized(lock) {
            guidanceState.requestStartDemoGuidance(routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestStartGuidance(RouteInfo routeInfo) {
        HmiLog.traceIn(routeInfo);
        synchronized(lock) {
            guidanceState.requestStartGuidance(routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestStartSearchAlternateRoutes(ApplicationInfo applicationInfo) {
        HmiLog.traceIn(applicationInfo);
        synchronized(lock) {
            guidanceState.requestStartSearchAlternateRoutes(applicationInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestStopDemoGuidance(RouteInfo routeInfo) {
        HmiLog.traceIn(routeInfo);
        synchronized(lock) {
            guidanceState.requestStopDemoGuidance(routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestStopGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
        HmiLog.traceIn(applicationInfo, routeInfo);
        synchronized(lock) {
            guidanceState.requestStopGuidance(applicationInfo, routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestStopSearchAlternateRoutes(ApplicationInfo applicationInfo) {
        HmiLog.traceIn(applicationInfo);
        synchronized(lock) {
            guidanceState.requestStopSearchAlternateRoutes(applicationInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSwitchToAlternateRoute(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
        HmiLog.traceIn(applicationInfo, routeInfo);
        synchronized(lock) {
            guidanceState.requestSwitchToAlternateRoute(applicationInfo, routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSwitchToNextTransportationMeans() {
        HmiLog.traceIn();
        synchronized(lock) {
            guidanceState.requestSwitchToNextTransportationMeans();
        }
        HmiLog.traceOut();
    }

    @Override
    public int requestSwitchToRecommendedRoute(boolean visionSettings) {
        HmiLog.traceIn(visionSettings);
        int ret;
        synchronized(lock) {
            ret = guidanceState.requestSwitchToRecommendedRoute(visionSettings);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void requestTemporaryStopWhileGuiding(ApplicationInfo applicationInfo,
            RouteInfo routeInfo) {
        HmiLog.traceIn(applicationInfo, routeInfo);
        synchronized(lock) {
            guidanceState.requestTemporaryStopWhileGuiding(applicationInfo, routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestTurnOnChargingStationSetting(Context context) {
        HmiLog.traceIn(context);
        synchronized(lock) {
            functionState.requestTurnOnChargingStationSetting(context);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestUpdateAuthInfo(ArrayList arrayList) {
        HmiLog.traceIn(arrayList);
        synchronized(lock) {
            functionState.requestUpdateAuthInfo(arrayList);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestUpdateAuthInfoWithExpiration(ArrayList arrayList) {
        HmiLog.traceIn(arrayList);
        synchronized(lock) {
            functionState.requestUpdateAuthInfoWithExpiration(arrayList);
        }
        HmiLog.traceOut();
    }

    @Override
    public int requestUpdatePOICategories(ArrayList arrayList) {
        HmiLog.traceIn(arrayList);
        int ret;
        synchronized(lock) {
            ret = functionState.requestUpdatePOICategories(arrayList);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int savePoint(MemoryPoint memoryPoint) {
        HmiLog.traceIn(memoryPoint);
        int ret;
        synchronized(lock) {
            ret = functionState.savePoint(memoryPoint);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int saveRoutePlan(RouteInfo routeInfo, RoutePlanInfo routePlanInfo) {
        HmiLog.traceIn(routeInfo, routePlanInfo);
        int ret;
        synchronized(lock) {
            ret = functionState.saveRoutePlan(routeInfo, routePlanInfo);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void setAutoZoomEnable(boolean enable) {
        HmiLog.traceIn(enable);
        synchronized(lock) {
            // A null getMapInfo() marks the map as not yet initialised. In that case
            // guidanceState is not called. The flag is instead written under
            // "auto_zoom_setting_param_key" into a new single-entry map handed to setCache.
            if (getMapInfo() != null) {
                guidanceState.setAutoZoomEnable(enable);
            } else {
                // 未初始化的情况
                HashMap<String, Object> map = new HashMap<>();

                // 添加当前的自动缩放
                map.put("auto_zoom_setting_param_key", enable);

                // 写入Extra.map中
                getInstance().setCache(map);
            }

        }
        HmiLog.traceOut();
    }

    @Override
    public void setAvailableDrivingCaution(DrivingCautionSettings drivingCautionSettings) {
        HmiLog.traceIn(drivingCautionSettings);
        synchronized(lock) {
            functionState.setAvailableDrivingCaution(drivingCautionSettings);
        }
        HmiLog.traceOut();
    }

    @Override
    public int setDemoGuidanceSpeed(int value) {
        HmiLog.traceIn(value);
        int ret;
        synchronized(lock) {
            ret = functionState.setDemoGuidanceSpeed(value);
            // The stored speed changes only on a 0 result; any other result leaves the previous
            // value, 75 at first.
            if (ret == 0) {
                demoGuidanceSpeed = value;
            }
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int setDirectionMode(DirectionMode mode) {
        HmiLog.traceIn(mode);
        int i;
        synchronized(lock) {
            i = functionState.setDirectionMode(mode);
        }
        HmiLog.traceOut(i);
        return i;
    }

    @Override
    public void setMapFontScale(MapInfo mapInfo, MapFontScale mapFontScale) {
        HmiLog.traceIn(mapInfo, mapFontScale);
        synchronized(lock) {
            functionState.setMapFontScale(mapInfo, mapFontScale);
        }
        HmiLog.traceOut();
    }

    @Override
    public int setMapThemeOnGuidanceView(GuidanceViewInfo guidanceViewInfo, MapTheme mapTheme) {
        HmiLog.traceIn(guidanceViewInfo, mapTheme);
        int ret;
        synchronized(lock) {
            ret = guidanceState.setMapThemeOnGuidanceView(guidanceViewInfo, mapTheme);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void setMapViewBoundingBox(GeoRectangle geoRectangle) {
        HmiLog.traceIn(geoRectangle);
        synchronized(lock) {
            functionState.setMapViewBoundingBox(geoRectangle);
        }
        HmiLog.traceOut();
    }

    @Override
    public int setMapViewBoundingBoxByCenterPoint(MapInfo mapInfo, GeoRectangle geoRectangle, GeoCoordinates geoCoordinates) {
        HmiLog.traceIn(mapInfo, geoRectangle, geoCoordinates);
        int ret;
        synchronized(lock) {
            ret = functionState.setMapViewBoundingBoxByCenterPoint(mapInfo, geoRectangle, geoCoordinates);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void setOnlineTrafficJamEnabled(ApplicationInfo applicationInfo, boolean isEnabled) {
        HmiLog.traceIn(applicationInfo, isEnabled);
        synchronized(lock) {
            functionState.setOnlineTrafficJamEnabled(applicationInfo, isEnabled);
        }
        HmiLog.traceOut();
    }

    @Override
    public int setStationFloor(StationFloor stationFloor) {
        HmiLog.traceIn(stationFloor);
        int ret = 0;
        synchronized(lock) {
            // isPremiumGrade is false, so 0 is returned and the floor is never set.
            if (isPremiumGrade()) {
                ret = functionState.setStationFloor(stationFloor);
            }
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int setTargetAndDirectScale(GeoCoordinates geoCoordinates, DirectScale directScale) {
        HmiLog.traceIn(geoCoordinates, directScale);
        int ret;
        synchronized(lock) {
            ret = functionState.setTargetAndDirectScale(geoCoordinates, directScale);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int setVibrationEnable(boolean vibrationEnable) {
        HmiLog.traceIn(vibrationEnable);
        int ret;
        synchronized(lock) {
            ret = functionState.setVibrationEnable(vibrationEnable);
        }
        HmiLog.traceOut();
        return ret;
    }

    @Override
    public int setVisibilityDrivingAdvices(boolean isVisibility) {
        HmiLog.traceIn(isVisibility);
        int ret = 0;
        synchronized(lock) {
            if (isPremiumGrade()) {
                ret = functionState.setVisibilityDrivingAdvices(isVisibility);
            }
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int setVisibilityStationFloor(boolean isVisibility) {
        HmiLog.traceIn(isVisibility);
        int ret = 0;
        synchronized(lock) {
            if (isPremiumGrade()) {
                ret = functionState.setVisibilityStationFloor(isVisibility);
            }
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void setVisibilityTrafficJam(boolean isVisible) {
        HmiLog.traceIn(isVisible);
        // Goes through setOnlineTrafficJamEnabled, which takes lock, using the stored
        // applicationInfo, which may be null before setApplicationInfo.
        this.setOnlineTrafficJamEnabled(this.applicationInfo, isVisible);
        // This second call runs outside lock.
        functionState.setVisibilityTrafficJam(isVisible);
        HmiLog.traceOut();
    }
    /**
     * Request kinds for delayed display work.
     */
    public enum DisplayRequest { NONE, DISPLAY_ROUTES }
    /**
     * Result of getGuidanceMode.
     */
    public enum GuidanceMode { NON_GUIDANCE, GUIDANCE, DEMO_GUIDANCE }
    /**
     * Kinds of fragment actions.
     */
    public enum FragmentActionType { NONE, ADD_ACTION, UPDATE_ACTION,
        LOAD_ACTION, LOAD_UPDATE_ACTION, NOT_ACTION }
    /**
     * GeoJSON entries kept by updateGeoJsonInfo and returned by getMarkerList; cleared and nulled
     * in release.
     */
    private ArrayList geoJsonInfos = new ArrayList<>();
    /**
     * Returned by getGeoJsonList and replaced by setRouteList.
     */
    private ArrayList addedGeoJsonInfos = new ArrayList<>();
    /**
     * Starts DISCONNECTED and is nulled by release.
     */
    private RemoteCarConnectionState carConnectionState = RemoteCarConnectionState.REMOTE_CAR_DISCONNECTED;
    /**
     * Read by isRouteActive and reset to false in release.
     */
    private boolean routeActive = false;
    /**
     * A separate monitor from lock.
     */
    private final Object stateLock = new Object();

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

    @Override
    public void switchToNextTransportationMeans() {
        HmiLog.traceIn();
        synchronized(this.lock) {
            // Skipped while the remote car reports its operation as unavailable.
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
            // A null route goes to the no-argument variant, so guidanceState receives the same
            // call as from the screen-side overload.
            if (info == null) {
                this.guidanceState.onActiveRouteWillChange();
            } else {
                this.guidanceState.onActiveRouteWillChange(info);
            }
        }

        HmiLog.traceOut();
    }

    /**
     * Reads the flag without lock.
     */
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

    public MapInfo getMapInfo() {
        // Read once into a local, so the reference cannot change between the null check and get().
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

    public void setForceDemo(boolean value) {
        synchronized(this.lock) {
            this.busy = value;
        }

    }

    public void setApplicationInfo(ApplicationInfo info) {
        this.applicationInfo = info;
    }

    public void setMapInfo(MapInfo info) {
        // Always wrapped, even for null, so getMapInfo then returns null without the warning log.
        this.mapInfoRef = new WeakReference(info);
        // Clearing the map also drops the station floor list.
        if (info == null) {
            synchronized(this.lock) {
                this.pendingList = null;
            }
        }

    }

    public void setPointType(RoutePointType2 type) {
        this.pointType = type;
    }

    public void addFragment(AbsFragment fragment) {
        // Skips duplicates, so a fragment added twice is notified once.
        if (!this.dataList.contains(fragment)) {
            this.dataList.add(fragment);
        }
    }

    public void addCustomListener(CustomEventListener listener) {
        List list = this.callbacks;
        // After release callbacks is null and the listener is silently dropped.
        if (list != null) {
            list.add(listener);
        }

    }

    public void changeFunctionState(AbsState newState) {
        // Logs the old and new tags before switching.
        HmiLog.logInfo(TAG, "FUNCTION STATE CHANGE FROM:" + this.functionState.getTag() + " TO:" + newState.getTag());
        AbsState oldState = this.functionState;
        this.functionState = newState;
        // Listeners see the old and new state after the field has changed, so getFunctionState
        // already returns the new one during the callback.
        List listeners = this.getPointList();
        if (listeners != null) {
            Iterator iterator = listeners.iterator();

            while(iterator.hasNext()) {
                CustomEventListener listener = (CustomEventListener)iterator.next();
                // Each listener must be a CustomEventListener; the cast would fail for anything
                // else.
                listener.onStateChanged(oldState, this.functionState);
            }
        }

        // Carry over a pending Android Auto callback or external route plan to the new state.
        if (oldState != null) {
            // A pending Android Auto callback takes precedence; the external route plan id is
            // carried only when there is no callback.
            SessionManager.AndroidAutoPreparingCallback callback = oldState.getAndroidAutoPreparingCallback();
            if (callback != null) {
                this.functionState.setAndroidAutoPreparingCallback(callback);
            } else {
                // The pending plan is replayed on the new state as if the external service had
                // just chosen it.
                String routePlanId = oldState.getExternalRoutePlanId();
                if (routePlanId != null) {
                    this.functionState.onRoutePlanSelectedByExternalService(routePlanId);
                }
            }
        }

    }

    public void setGuidanceState(GuidanceState newState) {
        // The old tag is null-checked, so the first call works while guidanceState is null.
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

    public void startRouteGuidance(int index, ArrayList routes) {
        HmiLog.traceIn(index, routes);
        synchronized(this.lock) {
            // handleListResult returning false means guidance did not take the list, so
            // functionState is told the list changed; true means it waits for the current guidance
            // to stop.
            if (!this.guidanceState.handleListResult(index, routes)) {
                this.functionState.notifyListUpdated(index, routes);
            } else {
                HmiLog.logDebug(TAG, "Wait for stopping current guidance");
            }
        }

        HmiLog.traceOut();
    }

    public boolean isEnabled2() {
        return enabled2;
    }

    /**
     * No check is needed; removing an absent fragment leaves the list unchanged.
     */
    public void removeFragment(AbsFragment fragment) {
        this.dataList.remove(fragment);
    }

    public void queueTask(Runnable runnable) {
        synchronized(this.lock) {
            // Held under lock, while deferredTasks also locks its own add on stateMapLock.
            this.deferredTasks.add(runnable);
        }

    }

    public RoutingManager.RouteRequest searchRoutes(SearchRoutesCondition condition) {
        HmiLog.traceIn(condition);
        // Uses the singleton's routing manager, which is this object's own while it is the current
        // instance.
        RoutingManager.RouteRequest request = EventManager.getInstance().getRoutingManager().createConditionRequest(condition);
        synchronized(this.lock) {
            if (this.guidanceState instanceof GuidanceStartedState) {
                HmiLog.logDebug(TAG, "Wait for stopping current guidance");
                this.guidanceState.handleRouteResult(request);
            } else {
                // Unlike requestSearchRoutes this starts the request at once instead of enqueuing
                // it.
                request.startRequest();
            }
        }

        HmiLog.traceOut(request);
        return request;
    }

    public RequestState getRequestState() {
        return this.requestState;
    }


    private void runPendingTasks() {
        synchronized(this.lock) {
            // Called from setReady with lock held; each task runs in order on the caller's thread.
            if (!this.mainQueue.isEmpty()) {
                Iterator iterator = this.mainQueue.iterator();

                while(iterator.hasNext()) {
                    Runnable task = (Runnable)iterator.next();
                    task.run();
                }

                // Cleared after the loop, still under lock, so runWhenReady cannot add between run
                // and clear.
                this.mainQueue.clear();
            }

        }
    }


    public void onContextChanged(Context newContext) {
        HmiLog.traceIn(newContext);
        synchronized(this.lock) {
            // Only functionState gets the new context; the context field and the receiver are
            // untouched.
            this.functionState.attachContext(newContext);
        }

        HmiLog.traceOut();
    }

    /**
     * Replaces the list; the old one is not cleared.
     */
    public void setEventListeners(ArrayList list) {
        this.eventListeners = list;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    /**
     * Static, so the value outlives release.
     */
    public static void setEnabled(boolean value) {
        enabled2 = value;
    }

    public void release() {
        HmiLog.traceIn();
        if (this.handler != null) {
            // Drops every runnable still posted, so no SDK callback reaches this object after
            // teardown starts.
            this.handler.removeCallbacksAndMessages((Object)null);
        }

        // Unregistered only when a context was attached and the receiver is still held.
        if (this.context != null && this.receiver != null) {
            this.context.unregisterReceiver(this.receiver);
        }

        this.receiver = null;
        FavoritePointManager.unregisterListener();
        CoreImagesManager.getInstance().stopObserving();
        this.context = null;
        // Must run before dataList is nulled, because clearLists dereferences it.
        this.clearLists();
        // After this, getDataList returns null, and addFragment, removeFragment and
        // notifyFragments would throw.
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
        // Pending display mode requests are cleared before the controller is dropped. On the debug
        // path it is null until requestInitNavi registers the listeners.
        if (this.dispModeHandler != null) {
            this.dispModeHandler.clearRequests();
        }
        this.dispModeHandler = null;
        this.stationFloor = null;
        this.mapInfo = null;
        this.functionState = null;
        this.guidanceState = null;
        this.authExpiredListener = null;
        // The list is cleared before the reference is dropped, so a caller still holding it from
        // getCachedList sees it empty.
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
        if (this.addedGeoJsonInfos != null) {
            this.addedGeoJsonInfos.clear();
            this.addedGeoJsonInfos = null;
        }

        this.carConnectionState = null;
        this.currentRoadInfo = null;
        this.routeActive = false;
        this.currentIndex = -1;
        // A queue already empty is left as is.
        AbstractCollection queue = this.mainQueue;
        if (queue != null && !queue.isEmpty()) {
            this.mainQueue.clear();
        }

        // Pending retries are cancelled before the singleton is cleared.
        RetryableRequest.getInstance().cancelAll();
        // Location updates stop reaching this object.
        NaviComponents.getInstance().setLocationCallback(null);
        // Must stay last: everything above runs on this instance, and only then does getInstance
        // start building a new one.
        EventManager.clearInstance();
        HmiLog.traceOut();
    }

    public void setPendingEnabled(boolean value) {
        this.enabled = value;
    }

    public void setRequestState(RequestState state) {
        this.requestState = state;
    }

    /**
     * 2 while guidance has started, 1 while only the routing manager reports guidance active,
     * otherwise 0.
     */
    public int getRoutingStatus(FragmentManager manager) {
        HmiLog.traceIn();
        int status;
        // The started-state check comes first, so a started guidance gives 2 even when routing is
        // also active.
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


    public GuidanceMode getGuidanceMode() {
        HmiLog.traceIn();
        GuidanceState state = EventManager.getInstance().getGuidanceState();
        GuidanceMode mode;
        // An active routing manager wins; the guidance state is consulted only when it is idle.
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
        synchronized(this.lock) {
            this.pending = ready;
            if (this.pending) {
                // Tasks run under lock, so runWhenReady cannot add one while the queue is drained.
                this.runPendingTasks();
            }

        }
    }

    public void onServiceLinkChanged(boolean linked, AdvertisementData service, String message) {
        HmiLog.traceIn(Boolean.valueOf(linked), service);
        synchronized(this.lock) {
            // Linked: the service becomes the current event, and its status goes out as "1".
            if (linked) {
                LocationLinkServiceManager.getInstance().setCurrentEvent(service);
                this.notifyLinkStatus(service, "1", message);
            } else {
                // Unlinked: the previous event is reported with "2" before it is cleared and the
                // manager reset; a null previous event is skipped by notifyLinkStatus.
                this.notifyLinkStatus(LocationLinkServiceManager.getInstance().getCurrentEvent(), "2", message);
                LocationLinkServiceManager.getInstance().setCurrentEvent((AdvertisementData) null);
                LocationLinkServiceManager.getInstance().reset();
            }
            // Fragments are told on the main thread through a new Handler, so this works even
            // after release nulled handler.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (AbsFragment fragment : getDataList()) {
                    fragment.onConstructionBannerEvent(linked, service, message);
                }
            });
        }

        HmiLog.traceOut();
    }

    public void notifyFragments(final int status) {
        HmiLog.traceIn();
        // Uses handler, which is null after release.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // The fragment list is read when the runnable runs, so fragments added after the
                // post are included.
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

    public void updateGeoJsonInfo(GeoJsonInfo info, boolean add) {
        if (!add) {
            // Removes only the first entry with the same URI, then returns; nothing happens when
            // none match.
            for (int index = 0; index < this.geoJsonInfos.size(); index++) {
                if (((GeoJsonInfo) this.geoJsonInfos.get(index)).getJsonUri().equals(info.getJsonUri())) {
                    this.geoJsonInfos.remove(index);
                    return;
                }
            }
            return;
        }
        // Adds without checking for duplicates, so the same URI can appear twice.
        this.geoJsonInfos.add(info);
    }

    /**
     * The GeoJSON entries shown on the map, kept by updateGeoJsonInfo; a newly created map shows
     * them again.
     */
    public ArrayList getMarkerList() {
        return this.geoJsonInfos;
    }

    /**
     * The GeoJSON files added to the map engine so far, shown or not.
     */
    public ArrayList getGeoJsonList() {
        return this.addedGeoJsonInfos;
    }

    /**
     * Replaces the list that getGeoJsonList returns.
     */
    public void setRouteList(ArrayList addedGeoJsonInfos) {
        this.addedGeoJsonInfos = addedGeoJsonInfos;
    }

    public void setAuthExpiredListener(NaviFragment.OnAuthorizationExpiredListener listener) {
        this.authExpiredListener = listener;
    }

    public void setCurrentRoadInfo(CurrentRoadInfo info) {
        this.currentRoadInfo = info;
    }

    public boolean sendDestination(DestinationSender.Destination type, String value) {
        HmiLog.traceIn(type, value);
        boolean result;
        // Without a bound destination sender this returns false without asking functionState.
        if (this.carConnection != null) {
            synchronized(this.lock) {
                result = this.functionState.sendCarRequest(type, value, this.carConnection);
            }
        } else {
            result = false;
        }
        HmiLog.traceOut(Boolean.valueOf(result));
        return result;
    }

    public boolean changePositionMark(byte[] data, boolean onRoute, boolean guide) {
        HmiLog.traceIn(Hex.bytesToStringLowercase(data), Boolean.valueOf(onRoute), Boolean.valueOf(guide));
        boolean result;
        // Without a bound position-mark changer this returns false at once.
        if (this.carKeyData != null) {
            synchronized(this.lock) {
                result = this.functionState.sendCarData(data, onRoute, guide, this.carKeyData);
            }
        } else {
            result = false;
        }
        HmiLog.traceOut(Boolean.valueOf(result));
        return result;
    }

    public void setMapStyle(String style) {
        HmiLog.traceIn(style);
        MapController controller = MapController.getInstance();
        MapInfo info = this.getMapInfo();
        // Nothing is styled when the controller or the map is missing, and no log is written.
        if (controller != null && info != null) {
            controller.setStyle(info, style);
        }
        HmiLog.traceOut();
    }

    public void setMapDesignChange(boolean guidance, boolean variant) {
        HmiLog.traceIn(Boolean.valueOf(guidance), Boolean.valueOf(variant));
        Context appContext = this.context;
        if (appContext != null) {
            // Index 1 of the theme list is used when the device is ready, index 0 otherwise; the
            // second element of that pair is the style.
            this.setMapStyle((String) ((Pair) MapDesignUtil.getCustomizeThemes(appContext, guidance, variant).get(isDeviceReady() ? 1 : 0)).second);
            // The icon JSON for guidance or no guidance is built now and applied by the delayed
            // post below.
            String style = guidance ? MapDesignUtil.createCurrentIconJson(this.context, AppPreferences.IconType.GUIDANCE)
                    : MapDesignUtil.createCurrentIconJson(this.context, AppPreferences.IconType.NO_GUIDANCE);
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

    public void updateOrientation(Activity activity, boolean portrait) {
        HmiLog.traceIn(activity, Boolean.valueOf(portrait));
        // While active is set the activity orientation is not touched.
        if (!this.active) {
            if (portrait && !getInstance().isDeviceReady()) {
                // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; it is requested only when
                // portrait is asked and the device is not ready.
                activity.setRequestedOrientation(1);
            } else {
                // -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, letting the system decide.
                activity.setRequestedOrientation(-1);
            }
        }
        HmiLog.traceOut();
    }

    public void setAndroidAutoPreparingCallback(SessionManager.AndroidAutoPreparingCallback callback) {
        HmiLog.traceIn(callback);
        // Both states receive the same callback, without lock; refreshDayNightState clears it from
        // both.
        this.guidanceState.setAndroidAutoPreparingCallback(callback);
        this.functionState.setAndroidAutoPreparingCallback(callback);
        HmiLog.traceOut();
    }

    /**
     * Replaces the whole map; onCreateMapSafeFinished reads the auto-zoom key from it.
     */
    public void setCache(HashMap cache) {
        this.cache = cache;
    }

    public void onSettingChanged(boolean value, Context context) {
        setEnabled(value);
        // A new category manager is made on each call and asked for an update when it exists.
        PoiCategoryManager manager = PoiCategoryManager.create(context);
        if (manager != null) {
            manager.requestUpdate();
        }
    }

    public void onExternalPointReceived(String s1, String s2, String s3, GeoCoordinates coordinates) {
        HmiLog.traceIn();
        synchronized(this.lock) {
            // External points are forwarded to functionState under lock.
            this.functionState.forwardSearchEvent(s1, s2, s3, coordinates);
        }
        HmiLog.traceOut();
    }

    public void onForegroundChanged(boolean value) {
        HmiLog.traceIn();
        synchronized(this.lock) {
            this.functionState.forwardFlagToFragments(value);
        }
    }

    public void onIntersectionInfo(IntersectionInfo info) {
        HmiLog.traceIn(info);
        synchronized(this.lock) {
            // Called from the intersection callback after posting; only guidanceState handles it.
            this.guidanceState.handleIntersection(info);
        }
        HmiLog.traceOut();
    }

    public int updateGuidanceRoutes(ArrayList routes) {
        HmiLog.traceIn(routes);
        int result;
        synchronized(this.lock) {
            // Returns guidanceState's result for the new route list.
            result = this.guidanceState.handleSearchList(routes);
        }
        HmiLog.traceOut(Integer.valueOf(result));
        return result;
    }

    public void startGuidance(GuidanceState.GuidanceMode mode) {
        HmiLog.traceIn();
        synchronized(this.lock) {
            // Only the mode is stored; guidance is not started by this call.
            this.guidanceState.setGuidanceMode(mode);
        }
        HmiLog.traceOut();
    }

    public void notifyLinkStatus(AdvertisementData service, String status, String message) {
        // A null service is ignored, so unlinking with no current event sends nothing.
        if (service == null) {
            return;
        }
        // The key of the service data identifies it in the display operation.
        String serviceId = service.getData().key;
        LocationLinkServiceManager.getInstance().sendDisplayOperation(serviceId, status, message, true);
    }

    private LauncherServiceManager.ThemeMode toThemeMode(DayNightMode mode) {
        LauncherServiceManager.ThemeMode themeMode;
        // Only NIGHT maps to the night theme; DAY, UNKNOWN and any other mode map to DAY.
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
        synchronized(this.lock) {
            if (this.pending) {
                runnable.run();
            } else {
                // Not ready: the task waits in mainQueue until setReady(true) runs it.
                this.mainQueue.add(runnable);
            }
        }
    }

    public void attachContext(Context appContext) {
        this.context = appContext;
        // Each custom listener is given the new context before the receiver is registered.
        List listeners = this.getPointList();
        if (listeners != null) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                CustomEventListener listener = (CustomEventListener) iterator.next();
                listener.onInitApplicationContext(appContext);
            }
        }

        // Refreshed once at attach time, since the receiver reacts only to later TIME_SET
        // broadcasts.
        TimeUtils.refreshHourFormat(appContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.TIME_SET");
        // Registered for TIME_SET only; release unregisters it and sets the field to null.
        appContext.registerReceiver(this.receiver, filter);
    }

    /**
     * Callback type for day/night changes.
     */
    public interface DayNightModeListener {
        void onDayNightModeChanged(DayNightMode mode);
    }
}
