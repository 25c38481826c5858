/*
 * Connects the navigation engine to the app. It registers one listener on each engine controller
 * and turns their callbacks into calls on two swappable state objects: functionState (a
 * BaseNaviListener) and guidanceState (a BaseGuidanceListener). It also exposes request methods
 * that the UI calls. Nearly every public method takes lock and forwards to one or both states, and
 * many engine callbacks are first reposted to the main looper through handler. One process-wide
 * instance is reached through getInstance; release tears it down and clears the instance, so the
 * next getInstance builds a fresh one that again decides whether listener setup waits for
 * showRouteScreen.
 */
package app.audio;




import jp.co.ralmetro.hmi.common.NativeHmiEventListener;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.DelayedTask;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.Hex;

import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import app.dialog.OnsToastFragment2;
import app.guidance.BaseGuidanceListener;
import app.guidance.DefaultGuidanceListener;
import app.guidance.RouteGuidanceHandler;
import app.guidance.deferred.InitNaviController;
import app.home.NaviHmiFragment;
import app.log.Logger;
import app.log.MapDesignUtil;
import jp.co.ralmetro.hmi.common.BluetoothConnectResult;
import jp.co.ralmetro.hmi.common.ConnectionState;
import app.map.FavoritePointManager2;
import app.map.LocaleController;
import jp.co.ralmetro.hmi.common.OperationResult;
import jp.co.ralmetro.hmi.common.ResultCode;
import app.map.RouteSearchSetting;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import app.map.SettingsStore;
import jp.co.ralmetro.hmi.common.Availability;
import jp.co.ralmetro.hmi.common.TravelableDistance;
import app.navi.fragment.AbsNaviFragment;
import app.navi.ready.MapReadyTracker;
import app.navi.ready.NaviReadyTracker;
import app.pool.MapPool;
import app.service.AuthServiceManager2;
import app.service.LauncherServiceManager;
import app.session.SessionManager2;
import jp.co.dalletra.car.CarConnectionManager;
import jp.co.dalletra.car.DestinationSender;
import jp.co.dalletra.car.PositionMarkChanger;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.hmi.common.HmiMapEventListener;
import jp.co.ralmetro.hmi.common.NativeHmiEventListener;
import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.ApplicationEventListener;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CreateMapOptions;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.DisplayType;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.FacilityAlongTheRouteSearchCondition;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.GuidanceEventListener;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.IntersectionInfo;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapFontScale;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapInfoData;
import jp.co.ralmetro.navi.MapMatchedPositionController;
import jp.co.ralmetro.navi.MapMatchedPositionEventListener;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointController;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MemoryPointEventListener;
import jp.co.ralmetro.navi.MessageType;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.PositionController;
import jp.co.ralmetro.navi.PositionEventListener;
import jp.co.ralmetro.navi.ReSearchRouteCondition;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RouteEventListener;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.SearchModeForResult;
import jp.co.ralmetro.navi.SearchPointController;
import jp.co.ralmetro.navi.SearchPointEventListener;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchResult;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.ServerConnectInfo;
import jp.co.ralmetro.navi.ShowMapOptions;
import jp.co.ralmetro.navi.SpotType;
import jp.co.ralmetro.navi.StationFloor;
import jp.co.ralmetro.navi.StreetInfo;
import jp.co.ralmetro.navi.SuggestLevel;
import jp.co.ralmetro.navi.TransportationMeansDetail;
import jp.co.ralmetro.navi.VoiceStatus;
import jp.co.ralmetro.navi.platform.NaviComponents;
import jp.co.ralmetro.navi.platform.TouchControllerForAndroid;

import navi.base.BaseNaviListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * initListeners registers separate anonymous listeners, including its own NativeHmiEventListener,
 * and these call the public methods of this class. Most of those methods then take lock and
 * delegate to functionState, guidanceState or both, with guidanceState usually told first.
 */
public class NaviEventManager implements RouteNaviBridge, NativeHmiEventListener {
    public static final String TAG = "k.k";
    /**
     * Created eagerly when the class initialises. After clearInstance sets it to null, getInstance
     * builds the replacement on demand.
     */
    private static NaviEventManager instance = new NaviEventManager();
    /**
     * Guards instance in getInstance and clearInstance. shouldInit is also written under it in
     * clearInstance, but not in setShouldInit.
     */
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Starts true and is set back to true by clearInstance. isShouldInit is the only reader, so
     * what it means is decided by the callers of that getter.
     */
    private static boolean shouldInit = true;

    /**
     * Held in a static field so the identical object can be registered on a DestinationSender and
     * later unregistered in onConnectionStateChanged. Each outcome goes through getInstance(), so
     * it reaches whichever manager is current when the callback fires: success sets
     * functionState's navi guidance flag to true, failure sets it to false.
     */
    private static final DestinationSender.DestinationCallback DESTINATION_CALLBACK = new DestinationSender.DestinationCallback()
    {
        @Override
        public void onSuccess()
        {
            getInstance().setNaviGuidanceFlag(true);
        }

        @Override
        public void onFailure()
        {
            getInstance().setNaviGuidanceFlag(false);
        }
    };

    /**
     * Same pattern as DESTINATION_CALLBACK, for the PositionMarkChanger. Success or failure
     * becomes setNaviBooleanFlag(true) or setNaviBooleanFlag(false) on the current manager, under
     * its lock.
     */
    private static final PositionMarkChanger.MarkChangeCallback POSITION_MARK_CALLBACK = new PositionMarkChanger.MarkChangeCallback()
    {
        @Override
        public void onSuccess()
        {
            getInstance().setNaviBooleanFlag(true);
        }

        @Override
        public void onFailure()
        {
            getInstance().setNaviBooleanFlag(false);
        }
    };

    /**
     * Built in initListeners and released in release, so on the deferred path it is null until
     * showRouteScreen has run initListeners. requestCameraHeadingMode dereferences it.
     */
    private CameraHeadingController2 mapDisplayModeManager;
    /**
     * Floor list in the reverse of the engine's order, set by onStationFloorAvailabilityChanged.
     * It is null while floors are unavailable and after setMapInfo(null), and is read and written
     * under lock.
     */
    private ArrayList stationFloorList;
    /**
     * Floor last reported by onFloorChanged. It is cleared together with stationFloorList when
     * floors become unavailable, but setMapInfo(null) leaves it as it is.
     */
    private StationFloor selectedStationFloor;
    /**
     * Timer created by startMapDataRequest. While it reports isRunning, onTouchedPointUi and
     * updateCoordinates park their work in pendingActions; when it fires, it drains that queue and
     * clears this field.
     */
    private DelayedTask delayedRunner;
    private NativeHmiEventListener nativeHmiEventListener;
    /**
     * Set by attachContext and cleared by release. The media data and voice id callbacks pass it
     * to AudioGuidancePlayer, and setMapDesignChange does nothing but log an error while it is
     * null.
     */
    private Context applicationContext;
    private ApplicationEventListener applicationEventListener;
    private HmiMapEventListener hmiMapEventListener;
    private MemoryPointEventListener memoryPointEventListener;
    private RouteEventListener routeEventListener;
    private GuidanceEventListener guidanceEventListener;
    private TouchControllerForAndroid.MapTouchEventListener mapTouchEventListener;
    private SearchPointEventListener searchPointEventListener;
    private MapMatchedPositionEventListener mapMatchedPositionEventListener;
    private PositionEventListener positionEventListener;
    /**
     * Supplied by setApplicationInfo and cleared by release. setRouteFlag passes it to
     * onAppFlagChanged.
     */
    private ApplicationInfo applicationInfo;
    /**
     * Weak, so holding the map info here does not keep it alive. getMapInfo returns null before
     * the first setMapInfo and after the referent has been collected.
     */
    private WeakReference weakRefMapInfo;
    /**
     * Single receiver for day/night changes. onDayNightModeChanged calls it without a null check,
     * so it must be set before that method runs.
     */
    private DayNightListener dayNightListener;
    /**
     * Notified by setGuidanceState with each new guidance state; it may be null, in which case
     * nobody is told.
     */
    private GuidanceStateListener2 guidanceStateListener;
    /**
     * While true, setScreenOrientation leaves the activity's requested orientation alone.
     */
    private boolean orientationLocked = false;
    /**
     * Final, so the same manager serves the whole life of this object. initListeners registers its
     * listeners, and route requests are created, queued or executed through it.
     */
    private final RoutingManager2 routingManager = new RoutingManager2();
    /**
     * Becomes TRUE when onNaviWarmUp runs; isNaviWarmUpDone reports it.
     */
    private Boolean naviWarmUpDone = Boolean.FALSE;
    private RoutePurpose routePurpose = RoutePurpose.UNKNOWN;
    /**
     * Monitor taken around most calls into functionState and guidanceState. Engine callbacks
     * arriving on their own threads and callbacks posted to the main looper therefore reach the
     * states one at a time. Java monitors are reentrant, so a method holding it can call another
     * locking method here without blocking itself.
     */
    private final Object lock = new Object();
    /**
     * Written under lock by setAllowGuidance and read without it by isAllowGuidance.
     */
    private boolean allowGuidance = false;
    /**
     * Cache behind getMapInfoDataCached. It is refilled from functionState and cleared by release.
     */
    private MapInfoData mapInfoData = null;
    /**
     * Public and starting at -1. getMapInfoDataCached compares it with the cached data's version
     * to decide whether to hand back the cache.
     */
    public int mapVersion = -1;
    private boolean premiumFlag = false;
    /**
     * Holds camera facts kept outside the states. createMap locks the camera, onFollowCarChanged
     * and onScaleChanged record follow-car and scale, startMapDataRequest updates the heading
     * mode, and isPedestrianGuidance reads its enabled field.
     */
    private MapCameraController cameraController = new MapCameraController();
    private ArrayList cachedList = new ArrayList<>();
    /**
     * Exposed by getCandidateRoutes. It is rebuilt as an empty list by the constructor or by
     * initListeners, whichever path runs, and release clears and nulls it.
     */
    private ArrayList candidateRoutes = new ArrayList<>();
    private int mapLevel = 75;
    private NaviHmiFragment.AuthExpiredListener authExpiredListener = null;
    private boolean mapTouchEnabled = true;
    private Availability spotAvailability = Availability.UNKNOWN;
    /**
     * Obtained from CarConnectionManager on CONNECTED once the destination transfer service is
     * linked. While it is non-null, DESTINATION_CALLBACK is registered on it.
     */
    private DestinationSender destinationSender = null;
    /**
     * Same lifecycle as destinationSender, for the position mark service and
     * POSITION_MARK_CALLBACK.
     */
    private PositionMarkChanger positionMarkChanger = null;
    /**
     * Set through setCurrentRoad and cleared by release. The position listener's road callback
     * goes to functionState and does not update it.
     */
    private CurrentRoadInfo currentRoadInfo = null;
    /**
     * Last DAY or NIGHT value from the position listener. getDayNightMode falls back to it when
     * functionState reports anything else.
     */
    private DayNightMode dayNightMode = DayNightMode.DAYNIGHTMODE_UNKNOWN;
    /**
     * Read by isRouteFlagSet and written by setRouteFlagState and setLocaleContext. setRouteFlag
     * does not touch it.
     */
    private boolean routeFlag = false;
    /**
     * Request id of the createMap call whose result is awaited, or -1 when none is pending.
     * onMapResult acts only on a result carrying this id.
     */
    private int createMapRequestId = -1;
    /**
     * Gate for requestPosition. NONE lets a request through; REQUEST and CONTINUOUS reject further
     * ones until onPoiResult sets NONE again. It is read and changed without lock.
     */
    private RequestState requestState = RequestState.NONE;
    private final Object pendingLock = new Object();
    /**
     * Actions held back while delayedRunner runs. Adds and the drain in runPendingActions both
     * synchronise on pendingLock, so nothing is added between running the queued actions and
     * clearing the queue.
     */
    private final SynchronizedRunnableQueue pendingActions = new SynchronizedRunnableQueue(pendingLock);
    /**
     * True when the constructor skipped initListeners. showRouteScreen then runs initListeners
     * once and resets this flag.
     */
    private boolean deferredInit = false;
    private final Object queueLock = new Object();
    /**
     * Filled by postRunnable while lock is held; the queue itself is built around queueLock.
     */
    private final BaseNaviListener.SynchronizedQueue functionQueue = new BaseNaviListener.SynchronizedQueue(queueLock);
    /**
     * Current function state. It is replaced through setFunctionState and is null after release.
     */
    private BaseNaviListener functionState;
    /**
     * Current guidance state, replaced through setGuidanceState and null after release. Its class
     * also steers routing: requestRoute, getDisplayMode and getGuidanceKind each test whether it
     * is a RouteGuidanceHandler.
     */
    private BaseGuidanceListener guidanceState;
    /**
     * Fragments registered through addGuidanceListener, kept free of duplicates; null after
     * release.
     */
    private List naviListeners;
    /**
     * NaviEventListener objects told about the application context and about function state
     * changes. initListeners adds the two ready trackers here.
     */
    private List eventListeners;
    /**
     * Main-looper handler. It moves many engine callbacks, and the delayed icon style in
     * setMapDesignChange, onto the main thread.
     */
    private Handler handler;

    /**
     * Takes one of two paths. When SettingsStore reports it is already initialized, it only
     * prepares the starting states, without touching the engine. Otherwise it runs initListeners,
     * which builds the same starting states and registers the listeners in one go. A new instance
     * created after clearInstance repeats this check.
     */
    private NaviEventManager() {
        Logger.traceIn();
        if (SettingsStore.isInitialized()) {
            // listener registration is deferred until showRouteScreen
            deferredInit = true;
            // InitNaviController and DefaultGuidanceListener are the starting states on both
            // paths.
            functionState = new InitNaviController();
            guidanceState = new DefaultGuidanceListener();
            naviListeners = new ArrayList<>();
            eventListeners = new ArrayList<>();
            cachedList = new ArrayList<>();
            candidateRoutes = new ArrayList<>();
            handler = new Handler(Looper.getMainLooper());
            return;
        }
        initListeners();
        Logger.traceOut();
    }

    /**
     * registers one listener per engine controller and routes every callback to a method of this
     * class. Some callbacks are posted to the main looper through handler and the rest run on the
     * thread that delivers them; all of them reach the two states under lock. On the non-deferred
     * path the states, lists and handler are created at the start of this method, before any
     * controller holds the listeners
     */
    private void initListeners() {
        // on the deferred path the states, listener lists and handler the constructor created are
        // kept, so listeners added between construction and showRouteScreen stay registered
        if (!deferredInit) {
            functionState = new InitNaviController();
            guidanceState = new DefaultGuidanceListener();
            naviListeners = new ArrayList<>();
            eventListeners = new ArrayList<>();
            cachedList = new ArrayList<>();
            candidateRoutes = new ArrayList<>();
            handler = new Handler(Looper.getMainLooper());
        }
        // Runs once for each initListeners call; on the deferred path that call comes from
        // showRouteScreen.
        routingManager.registerListeners();
        // Paired with FavoritePointManager2.stopListening in release.
        FavoritePointManager2.startListening();

        // Only two of its callbacks act. A create-map-safe result is posted to the main looper and
        // lands in onMapResult; a delete-map result goes straight to onMapTransition on the
        // delivering thread. The other callbacks are empty.
        nativeHmiEventListener = new NativeHmiEventListener() {
            @Override
            public void onCreateMapSafeFinished(final int requestId, final int resultCode, final MapInfo mapInfo) {
                // Posting runs onMapResult, and with it the createMapRequestId comparison, on the
                // main thread.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        NaviEventManager.this.onMapResult(requestId, resultCode, mapInfo);
                    }
                });
            }

            @Override
            public void onDeleteMapFinished(final int requestId, final int resultCode, final MapInfo mapInfo) {
                NaviEventManager.this.onMapTransition(requestId, resultCode, mapInfo);
            }

            @Override
            public void onCreateMapFinished(final int requestId, final int resultCode, final MapInfo mapInfo) {
            }

            @Override
            public void onEndNaviFinished(final int requestId, final int resultCode) {
            }

            @Override
            public void onInitNaviFinished(final int requestId, final int resultCode, final ApplicationInfo info) {
            }

            @Override
            public void onShowMapFinished(final int requestId, final int resultCode, final MapInfo mapInfo) {
            }
        };

        // Registered on NativeHmiEventManager, which also receives hmiMapEventListener further
        // down.
        NativeHmiEventManager.getInstance().addListener(nativeHmiEventListener);

        mapDisplayModeManager = new CameraHeadingController2();

        // Handles engine application events. End-navi leads to onNaviStateReset, which ends by
        // calling release. Warm-up and init-finished go to the matching methods here, and media
        // data and voice ids go to AudioGuidancePlayer.
        applicationEventListener = new ApplicationEventListener() {
            @Override
            public void onEndNaviFinished(final int requestId, final int resultCode) {
                NaviEventManager.this.onNaviStateReset(requestId, resultCode);
            }

            @Override
            public void onGetTrafficDataAvailabilityFinished(final int i, final boolean z, final boolean z2, final long j) {
                // Goes through getInstance() rather than the outer instance, so after release it
                // reaches the replacement manager that getInstance creates.
                NaviEventManager.getInstance().onTrafficDataAvailabilityFinished(i, z, z2, j);
            }

            @Override
            public void onInitNaviFinished(final int requestId, final int resultCode, final ApplicationInfo info) {
                NaviEventManager.this.onInitNaviFinished(requestId, resultCode, info);
            }

            @Override
            public void onMediaDataUpdated(final ArrayList arrayList) {
                Logger.traceIn(arrayList);
                // Passes applicationContext as it stands, which is null before attachContext and
                // after release.
                AudioGuidancePlayer.getInstance().updateMediaData(NaviEventManager.this.applicationContext, arrayList);
                Logger.traceOut();
            }

            @Override
            public void onMessageReceived(MessageType messageType) {
                NaviEventManager.this.onMessage(messageType);
            }

            @Override
            public void onNaviWarmUp(int i, int i2) {
                NaviEventManager.this.onNaviWarmUp(i, i2);
            }

            @Override
            public void onTrafficDataAvailabilityChanged(final int i, final boolean z, final boolean z2, final long j) {
                NaviEventManager.getInstance().onTrafficDataAvailabilityChanged(i, z, z2, j);
            }

            @Override
            public void onVoiceIdListConfirmed(final ArrayList arrayList) {
                Logger.traceIn(arrayList);
                AudioGuidancePlayer.getInstance().updateVoiceIdList(NaviEventManager.this.applicationContext, arrayList);
                Logger.traceOut();
            }

            @Override
            public void onAuthorizationExpired() {
            }

            @Override
            public void onVoiceStatusChanged(VoiceStatus voiceStatus) {
            }
        };
        // Camera, scale, scroll, floor and map-data callbacks are posted to the main looper. Route
        // display, the two bounding-box results and show-map finish run directly on the delivering
        // thread.
        hmiMapEventListener = new HmiMapEventListener() {
            @Override
            public void onCameraHeadingChanged(final MapInfo mapInfo, final HeadingType headingType, final int i) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onHeadingChanged(mapInfo, headingType, i);
                    }
                });
            }

            @Override
            public void onCameraTiltAngleChanged(final MapInfo mapInfo, final int tiltAngle) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onMapIntChanged(mapInfo, tiltAngle);
                    }
                });
            }

            @Override
            public void onDisplayRoutesFinished(final int requestId, final int resultCode, final MapInfo info) {
                NaviEventManager.this.onMapApplied(requestId, resultCode, info);
            }

            @Override
            public void onFollowCarModeChanged(final MapInfo mapInfo, final boolean bool) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onFollowCarChanged(mapInfo, bool);
                    }
                });
            }

            @Override
            public void onGetTargetPointFinished(final int requestId, final int resultCode, final MapInfo mapInfo, final GeoCoordinates coordinates) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onMapCoordinateAt(requestId, resultCode, mapInfo, coordinates);
                    }
                });
            }

            @Override
            public void onMapViewDirectScaleChanged(final MapInfo mapInfo, final DirectScale scale, final ScaleChangedCause scaleChangedCause) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onScaleChanged(mapInfo, scale, scaleChangedCause);
                    }
                });
            }

            @Override
            public void onScrollFinished(final MapInfo mapInfo, final GeoCoordinates geoCoordinates) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A finished scroll is handled as a tap at the new coordinates, through
                        // onMapTapped.
                        NaviEventManager.this.onMapTapped(mapInfo, geoCoordinates);
                    }
                });
            }

            @Override
            public void onSelectedStationFloorChanged(final MapInfo mapInfo, final StationFloor stationFloor) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onFloorChanged(mapInfo, stationFloor);
                    }
                });
            }

            @Override
            public void onSetCameraHeadingModeFinished(final int requestId, final int resultCode, final MapInfo mapInfo, final CameraHeadingModeType cameraHeadingModeType) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onCameraHeadingChanged(requestId, resultCode, mapInfo, cameraHeadingModeType);
                    }
                });
            }

            @Override
            public void onSetMapDataFinished(final int requestId, final int resultCode, final MapInfo info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onMapSet(requestId, resultCode, info);
                    }
                });
            }

            @Override
            public void onSetMapViewBoundingBoxByCenterPointFinished(final int requestId, final int resultCode, final MapInfo info) {
                // The centre-point variant reaches onMapStateChanged and the plain variant reaches
                // onMapFlagChanged; both forward only to functionState.
                NaviEventManager.this.onMapStateChanged(requestId, resultCode, info);
            }

            @Override
            public void onSetMapViewBoundingBoxFinished(final int requestId, final int resultCode, final MapInfo info) {
                NaviEventManager.this.onMapFlagChanged(requestId, resultCode, info);
            }

            @Override
            public void onShowMapFinished(final int requestId, final int resultCode, final MapInfo info) {
                NaviEventManager.this.onShowMapFinished(requestId, resultCode, info);
            }

            @Override
            public void onStationFloorAvailabilityChanged(final MapInfo mapInfo, final boolean isAvailable, final ArrayList floors) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onStationFloorAvailabilityChanged(mapInfo, isAvailable, floors);
                    }
                });
            }

            @Override
            public void onCreateMapFinished(final int requestId, final int resultCode, final MapInfo info) {
            }

            @Override
            public void onCreateMapSafeFinished(final int requestId, final int resultCode, final MapInfo info) {
            }

            @Override
            public void onDeleteMapFinished(final int requestId, final int resultCode, final MapInfo info) {
            }

            @Override
            public void onHideRoutesFinished(final int requestId, final int resultCode, final MapInfo info) {
            }

            @Override
            public void onMapObjectVisibilityChanged(MapInfo mapInfo, HashMap hashMap) {
            }

            @Override
            public void onSetALLInfoFinished(final int requestId, final int resultCode, final MapInfo info) {
            }

            @Override
            public void onSetDispModeFinished(final int requestId, final int resultCode, final MapInfo info, final DisplayType displayType) {
            }

            @Override
            public void onSetFollowCarModeFinished(final int requestId, final int resultCode, final MapInfo info) {
            }

            @Override
            public void onSetMapViewSaveAreaFinished(final int requestId, final int resultCode, final MapInfo info) {
            }

            @Override
            public void onSetMapViewSaveAreaForCurrentPositionIconFinished(final int requestId, final int resultCode, final MapInfo info) {
            }
        };
        // Memory point results go straight, on the delivering thread, to methods that forward only
        // to functionState.
        memoryPointEventListener = new MemoryPointEventListener() {

            @Override
            public void onEditPointsFinished(final int requestId, final MemoryPointControllerResultCode memoryPointControllerResultCode, final ArrayList editFavoritePointsResultList) {
                NaviEventManager.this.onMemoryPointsList(requestId, memoryPointControllerResultCode, editFavoritePointsResultList);
            }

            @Override
            public void onGetHomeInfoFinished(final int requestId, final MemoryPointControllerResultCode memoryPointControllerResultCode, final MemoryPoint homeInfo) {
                NaviEventManager.this.onMemoryPointStatus(requestId, memoryPointControllerResultCode, homeInfo);
            }

            @Override
            public void onRemovePointsFinished(final int requestId, final MemoryPointControllerResultCode memoryPointControllerResultCode) {
                NaviEventManager.this.onMemoryPointCode(requestId, memoryPointControllerResultCode);
            }

            @Override
            public void onResultPointsList(final int requestId, final MemoryPointControllerResultCode memoryPointControllerResultCode, final int i2, final boolean z, final ArrayList arrayList) {
                // an empty point list is reported as success
                final MemoryPointControllerResultCode code;
                if (memoryPointControllerResultCode == MemoryPointControllerResultCode.NO_EXIST_MEMORY_POINT) {
                    code = MemoryPointControllerResultCode.SUCCESS;
                } else {
                    code = memoryPointControllerResultCode;
                }
                NaviEventManager.this.onMemoryPointBatch(requestId, code, i2, z, arrayList);
            }

            @Override
            public void onSavePointFinished(final int requestId, final MemoryPointControllerResultCode memoryPointControllerResultCode, final MemoryPoint favoritePoint) {
                NaviEventManager.this.onSavePointFinished(requestId, memoryPointControllerResultCode, favoritePoint);
            }
        };
        // Only a finished route process is posted to the main looper. The other handled route
        // callbacks run on the delivering thread, and the remaining ones are empty.
        routeEventListener = new RouteEventListener() {
            @Override
            public void onCancelGetRouteProcessFinished(final int requestId, final int resultCode, final RouteInfo routeInfo) {
                NaviEventManager.this.onRouteChangedAt(requestId, resultCode, routeInfo);
            }

            @Override
            public void onCloseRoutePlanListFinished(final int requestId, final int resultCode) {
                NaviEventManager.this.onPairStatus(requestId, resultCode);
            }

            @Override
            public void onCostModelListResult(final int requestId, final int resultCode, final ArrayList costModels) {
                NaviEventManager.this.onListEvent(requestId, resultCode, costModels);
            }

            @Override
            public void onGetRouteProcessFinished(final int requestId, final int resultCode, final RouteInfo routeInfo) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onRouteResult(requestId, resultCode, routeInfo);
                    }
                });
            }

            @Override
            public void onGetSearchRoutesConditionFinished(final int requestId, final int resultCode, final SearchRoutesCondition condition) {
                NaviEventManager.this.onSearchRoutesConditionReceived(requestId, resultCode, condition);
            }

            @Override
            public void onLastCarRouteDestinationResult(final int requestId, final int resultCode, final String title, final GeoCoordinates coordinates) {
                NaviEventManager.this.onLastCarRouteDestinationResult(requestId, resultCode, title, coordinates);
            }

            @Override
            public void onReSearchRouteFinished(final int requestId, final int resultCode, final RouteInfo routeInfo) {
                NaviEventManager.this.onRouteIndexedChanged(requestId, resultCode, routeInfo);
            }

            @Override
            public void onRemoveLastCarRouteDestinationFinished(final int requestId, final int resultCode) {
                NaviEventManager.this.onNaviModeChanged(requestId, resultCode);
            }

            @Override
            public void onRouteProcessUpdated(final int requestId, final int resultCode, final RouteInfo routeInfo) {
                NaviEventManager.this.onRouteProcessed(requestId, resultCode, routeInfo);
            }

            @Override
            public void onSearchAlternateRouteResult(final RouteInfo info) {
                NaviEventManager.this.onRouteCancelled(info);
            }

            @Override
            public void onCancelSearchRoutesFinisihed(final int requestId, final int resultCode) {
            }

            @Override
            public void onEditRoutePlanFinished(final int requestId, final int resultCode) {
            }

            @Override
            public void onEndSearchRoutesFinished(final int requestId, final int resultCode) {
            }

            @Override
            public void onGetRoutePlanDetailsFinished(final int requestId, final int resultCode, final SearchRoutesCondition condition) {
            }

            @Override
            public void onRemoveRoutePlanListFinished(final int requestId, final int resultCode) {
            }

            @Override
            public void onResultRoutePlanList(final int requestId, final int resultCode, final ArrayList routePlanInfos) {
            }

            @Override
            public void onSaveRoutePlanFinished(final int requestId, final int resultCode) {
            }

            @Override
            public void onSearchRouteFinished(final int requestId, final int resultCode, final RouteInfo routeInfo) {
            }

            @Override
            public void onSearchRoutesFinished(final int requestId, final int resultCode, final ArrayList routeInfos, final boolean isComplete) {
            }
        };

        // Guidance callbacks run on the delivering thread, except the active-route-will-change and
        // transportation-means changes, which are posted.
        guidanceEventListener = new GuidanceEventListener() {
            @Override
            public void onActiveRouteChanged(final int requestId, final RouteInfo beforeInfo, final RouteInfo afterInfo) {
                NaviEventManager.this.onActiveRouteChanged(requestId, beforeInfo, afterInfo);
            }

            @Override
            public void onActiveRouteWillChange(final RouteInfo routeInfo) {
                // While SessionManager2 reports a connected session, the coming route change is
                // dropped here and guidanceState is not told.
                if (SessionManager2.getInstance().isConnected()) {
                    return;
                }
                // Posted so onRouteSelected runs on the main thread. A null route there stops the
                // current guidance.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onRouteSelected(routeInfo);
                    }
                });
            }

            @Override
            public void onAlternateRouteInfoChanged(final int i, final AlternateRouteAllSectionInfo alternateRouteAllSectionInfo) {
                NaviEventManager.this.onAlternateRoutes(i, alternateRouteAllSectionInfo);
            }

            @Override
            public void onEtaAndDrivingDistanceChanged(final ArrayList arrayList, final Distance distance) {
                // The Distance argument is not forwarded; guidanceState receives only the ETA
                // list.
                NaviEventManager.this.onEtaAndDrivingDistanceChanged(arrayList);
            }

            @Override
            public void onGuidanceInterrupted(final int requestId) {
                // Interruptions are likewise ignored while a session is connected.
                if (SessionManager2.getInstance().isConnected()) {
                    return;
                }
                NaviEventManager.this.onGuidanceInterrupted(requestId);
            }

            @Override
            public void onGuidanceViewAvailable(final boolean z, final GuidanceViewInfo guidanceViewInfo) {
                NaviEventManager.this.onGuidanceVisibility(z, guidanceViewInfo);
            }

            @Override
            public void onGuidingTransportationMeansChanged(final TransportationMeansDetail transportationMeansDetail, final TransportationMeansDetail transportationMeansDetail2) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onTransportationChanged(transportationMeansDetail, transportationMeansDetail2);
                    }
                });
            }

            @Override
            public void onIntersectionInfoChanged(final IntersectionInfo intersectionInfo) {
                NaviEventManager.this.onIntersection(intersectionInfo);
            }

            @Override
            public void onManeuverChanged(final Maneuver maneuver, final ManeuverStatus maneuverStatus) {
                NaviEventManager.this.onManeuverUpdate(maneuver, maneuverStatus);
            }

            @Override
            public void onRemainingDistanceChanged(final GuidanceViewInfo guidanceViewInfo, final Distance distance) {
                NaviEventManager.this.onDistanceUpdate(guidanceViewInfo, distance);
            }

            @Override
            public void onRoutePointReached(final RoutePointType routePointType) {
                NaviEventManager.this.onRoutePointType(routePointType);
            }

            @Override
            public void onShowGuidanceViewFinished(final int requestId, final int resultCode, final GuidanceViewInfo guidanceViewInfo) {
                NaviEventManager.this.onGuidanceViewUpdate(requestId, resultCode, guidanceViewInfo);
            }

            @Override
            public void onSuggestRecommendedRoute(final SuggestLevel suggestLevel) {
                NaviEventManager.this.onSuggestLevel(suggestLevel);
            }

            @Override
            public void onSwitchToAlternativeRoadAvailablityChanged(final boolean isAlternateRoute, final ParallelRoadType parallelRoadType) {
                NaviEventManager.this.onParallelRoadChanged(isAlternateRoute, parallelRoadType);
            }

            @Override
            public void onSwitchToAlternativeRoadFinished(final int requestId, final int resultCode, final RouteInfo routeInfo) {
                NaviEventManager.this.onRouteEventResult(requestId, resultCode, routeInfo);
            }

            @Override
            public void onSwitchToRecommendedRouteFinished(final int requestId, final int resultCode, final RouteInfo routeInfo) {
                NaviEventManager.this.onSwitchToRecommendedRouteFinished(requestId, resultCode, routeInfo);
            }

            @Override
            public void onVoiceGuidanceChanged(int requestId, int i2, final boolean bool) {
                // Only the boolean reaches onVoiceGuidanceChanged; the request id and the second
                // int are dropped.
                NaviEventManager.this.onVoiceGuidanceChanged(bool);
            }

            @Override
            public void onAutoRerouteEnableChanged(final int requestId, final int resultCode, final boolean isEnabled) {
            }

            @Override
            public void onDeleteGuidanceViewFinished(final int requestId, final int resultCode) {
            }

            @Override
            public void onRouteGuidanceStarted(final int i, final int i2) {
            }

            @Override
            public void onRouteGuidanceStopped(final int i, final int i2) {
            }
        };

        // Search results carrying lists are posted to the main looper. Single-item and status
        // results run on the delivering thread.
        searchPointEventListener = new SearchPointEventListener() {
            @Override
            public void onCancelSearchPointsFinished(final int requestId, final int resultCode) {
                NaviEventManager.this.onStateChanged(requestId, resultCode);
            }

            @Override
            public void onCloseSearchPointsFinished(final int requestId, final int resultCode) {
                NaviEventManager.this.onStatusChanged(requestId, resultCode);
            }

            @Override
            public void onGetAvailableArrivalRoadKindFinished(final int requestId, final int resultCode, final RoadKind roadKind) {
                NaviEventManager.this.onRoadKindChanged(requestId, resultCode, roadKind);
            }

            @Override
            public void onGetDetailInfoFinished(final int requestId, final int resultCode, final FacilityInfo facilityInfo) {
                NaviEventManager.this.onFacilityReceived(requestId, resultCode, facilityInfo);
            }

            @Override
            public void onGetExtraInfoFinished(final int requestId, final int resultCode, final DataSet dataSet) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onDataSetReceived(requestId, resultCode, dataSet);
                    }
                });
            }

            @Override
            public void onGetFacilityInfoFinished(final int requestId, final int resultCode, final PointOfInterest pointOfInterest) {
                NaviEventManager.this.onFacilityResult(requestId, resultCode, pointOfInterest);
            }

            @Override
            public void onGetServiceInfoFinished(final int requestId, final int resultCode, final FacilityInfo facilityInfo) {
                NaviEventManager.this.onServiceInfoReceived(requestId, resultCode, facilityInfo);
            }

            @Override
            public void onOnlineTextSearchEnabled(final boolean z) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.setOnlineTextSearchEnabled(z);
                    }
                });
            }

            @Override
            public void onSearchFacilitiesByCategoryListAlongTheRouteFinished(final int requestId, final int resultCode, final int numberOfAllFacilities, final ArrayList pointOfInterests, final SearchModeForResult searchModeForResult) {
                final String tag = TAG;
                // Trace entries bracket both the callback thread and the posted run, so logs show
                // the gap between receipt and main-thread handling.
                Logger.traceIn(new Object[]{tag, "mSearchPointEventListener#onSearchFacilitiesByCategoryListAlongTheRouteFinished"});
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final String runTag = TAG;
                        Logger.traceIn(new Object[]{runTag, "mSearchPointEventListener#onSearchFacilitiesByCategoryListAlongTheRouteFinished#run"});
                        NaviEventManager.this.onCategoryListFinished(requestId, resultCode, numberOfAllFacilities, pointOfInterests, searchModeForResult);
                        Logger.traceOut(new Object[]{runTag, "mSearchPointEventListener#onSearchFacilitiesByCategoryListAlongTheRouteFinished#run"});
                    }
                });
                Logger.traceOut(new Object[]{tag, "mSearchPointEventListener#onSearchFacilitiesByCategoryListAlongTheRouteFinished"});
            }

            @Override
            public void onSearchFacilitiesByCategoryListAlongTheRouteResult(final int requestId, final int resultCode, final int numberOfAllFacilities, final ArrayList pointOfInterests, final SearchModeForResult searchModeForResult) {
                final String tag = TAG;
                Logger.traceIn(new Object[]{tag, "mSearchPointEventListener#onSearchFacilitiesByCategoryListAlongTheRouteResult"});
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final String runTag = TAG;
                        Logger.traceIn(new Object[]{runTag, "mSearchPointEventListener#onSearchFacilitiesByCategoryListAlongTheRouteResult#run"});
                        NaviEventManager.this.onFacilityResultAlongRoute(requestId, resultCode, numberOfAllFacilities, pointOfInterests, searchModeForResult);
                        Logger.traceOut(new Object[]{runTag, "mSearchPointEventListener#onSearchFacilitiesByCategoryListAlongTheRouteResult#run"});
                    }
                });
                Logger.traceOut(new Object[]{tag, "mSearchPointEventListener#onSearchFacilitiesByCategoryListAlongTheRouteResult"});
            }

            @Override
            public void onSearchFacilitiesByCategoryListFinished(final int requestId, final int resultCode, final ArrayList pointOfInterests, final SearchModeForResult searchModeForResult) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onFacilitiesByCategoryFinished(requestId, resultCode, pointOfInterests, searchModeForResult);
                    }
                });
            }

            @Override
            public void onSearchFacilitiesByCategoryListResult(final int requestId, final int resultCode, final ArrayList pointOfInterests, final SearchModeForResult searchModeForResult) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onFacilitiesByCategoryResult(requestId, resultCode, pointOfInterests, searchModeForResult);
                    }
                });
            }

            @Override
            public void onSearchPointFinished(final int requestId, final int resultCode, final int searchMode, final PointOfInterest pointOfInterest) {
                NaviEventManager.this.onPoiResult(requestId, resultCode, searchMode, pointOfInterest);
            }

            @Override
            public void onSearchPointsFinished(final int requestId, final SearchPointsError errorCode, final String appInfo, final ArrayList pointOfInterests, final boolean isComplete) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onSearchPointsResult(requestId, errorCode, appInfo, pointOfInterests, isComplete);
                    }
                });
            }

            @Override
            public void onSearchResult(final int requestId, final ArrayList pointOfInterestList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onSearchResult(requestId, pointOfInterestList);
                    }
                });
            }

            @Override
            public void onSearchSuggestionResult(final int requestId, final ArrayList arrayList) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviEventManager.this.onRequestedListChanged(requestId, arrayList);
                    }
                });
            }
        };

        // Touch callbacks run on the delivering thread. They reach functionState, and also
        // guidanceState for element and point selections.
        mapTouchEventListener = new TouchControllerForAndroid.MapTouchEventListener() {
            @Override
            public void onScroll(final MapInfo mapInfo, final MotionEvent motionEvent, final MotionEvent motionEvent2, final float distanceX, final float distanceY) {
                NaviEventManager.this.onMapScroll(mapInfo, motionEvent, motionEvent2, distanceX, distanceY);
            }

            @Override
            public void onSelectElementListOnMap(final MapInfo mapInfo, final ArrayList arrayList) {
                NaviEventManager.this.onSelectElementList(mapInfo, arrayList);
            }

            @Override
            public void onTouchedPointSelected(final MapInfo mapInfo, final GeoCoordinates geoCoordinates) {
                NaviEventManager.this.onTouchedPoint(mapInfo, geoCoordinates);
            }
        };

        mapMatchedPositionEventListener = new MapMatchedPositionEventListener() {
            @Override
            public void onCurrentStreetChanged(StreetInfo info) {
                NaviEventManager.this.onStreetInfo(info);
            }
        };

        positionEventListener = new PositionEventListener() {
            @Override
            public void onBorderIconChanged(final boolean bool, final String str) {
                NaviEventManager.this.onBorderIconChanged(bool, str);
            }

            @Override
            public void onCurrentRoadInfoChanged(final CurrentRoadInfo currentRoadInfo) {
                NaviEventManager.this.onCurrentRoadInfoChanged(currentRoadInfo);
            }

            @Override
            public void onCurrentSpotInfoChanged(final SpotType spotType) {
                NaviEventManager.this.onSpotType(spotType);
            }

            @Override
            public void onDayNightModeChanged(final DayNightMode mode) {
                // Only definite DAY or NIGHT values are stored and forwarded. Other values leave
                // dayNightMode at the last definite one, which getDayNightMode uses as its
                // fallback.
                if (mode == DayNightMode.DAYNIGHTMODE_DAY || mode == DayNightMode.DAYNIGHTMODE_NIGHT) {
                    NaviEventManager.this.dayNightMode = mode;
                    NaviEventManager.this.onDayNightModeChanged(mode);
                }
            }
        };

        ApplicationController applicationController = ApplicationController.getInstance();
        // A controller that is not available yet is logged and skipped. Its listener stays
        // unregistered, because this method does not retry; the same holds for each controller
        // below.
        if (applicationController != null) {
            applicationController.addListener(applicationEventListener);
        } else {
            Logger.error(TAG, "applicationController is null at EventManager");
        }
        NativeHmiEventManager.getInstance().addHmiMapEventListener(hmiMapEventListener);

        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if (memoryPointController != null) {
            memoryPointController.addListener(memoryPointEventListener);
        } else {
            Logger.error(TAG, "memoryPointController is null at EventManager");
        }

        RouteController routeController = RouteController.getInstance();
        if (routeController != null) {
            routeController.addListener(routeEventListener);
        } else {
            Logger.error(TAG, "routeController is null at EventManager");
        }

        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            guidanceController.addListener(guidanceEventListener);
        } else {
            Logger.error(TAG, "guidanceController is null at EventManager");
        }

        TouchControllerForAndroid touchControllerForAndroid = TouchControllerForAndroid.getInstance();
        if (touchControllerForAndroid != null) {
            touchControllerForAndroid.addListener(mapTouchEventListener);
        } else {
            Logger.error(TAG, "touchControllerForAndroid is null at EventManager");
        }

        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            searchPointController.addListener(searchPointEventListener);
        } else {
            Logger.error(TAG, "searchPointController is null at EventManager");
        }

        MapMatchedPositionController mapMatchedPositionController = MapMatchedPositionController.getInstance();
        if (mapMatchedPositionController != null) {
            mapMatchedPositionController.addListener(mapMatchedPositionEventListener);
        } else {
            Logger.error(TAG, "searchPointController is null at EventManager");
        }

        PositionController positionController = PositionController.getInstance();
        if (positionController != null) {
            positionController.addListener(positionEventListener);
        } else {
            Logger.error(TAG, "positionController is null at EventManager");
        }

        // The ready trackers are created and put into eventListeners, so they hear attachContext
        // and each setFunctionState change like any other NaviEventListener.
        NaviReadyTracker.createInstance();
        MapReadyTracker.createInstance();
        addNaviEventListener((NaviEventListener) NaviReadyTracker.getInstance());
        addNaviEventListener((NaviEventListener) MapReadyTracker.getInstance());
        NaviComponents naviComponents = NaviComponents.getInstance();
        if (naviComponents != null) {
            // release clears this callback with setLocationCallback(null).
            naviComponents.setLocationCallback(new NaviComponents.LocationCallback() {
                @Override
                public void onLocationChanged(Location location) {
                    NaviEventManager.this.onLocationChanged(location);
                }
            });
        }

        Logger.traceOut();
    }

    /**
     * Returns false unconditionally, so the premium branches elsewhere take their fallbacks.
     * getCurrentStationFloor builds a placeholder floor; getMapDisplayState, getNaviSetting and
     * requestStationFloor return 0; stopGuidanceIfIdle forwards to functionState.
     */
    public static boolean isPremiumGrade() {
        Logger.debug(TAG, "isPremiumGrade:false");
        return false;
    }

    /**
     * Called at the end of release. Setting instance to null makes the next getInstance construct
     * a new manager, which repeats the SettingsStore check; shouldInit goes back to true at the
     * same time.
     */
    private static void clearInstance() {
        synchronized (INSTANCE_LOCK) {
            shouldInit = true;
            instance = null;
        }
    }

    /**
     * Runs the queued actions in queue order on the calling thread, then empties the queue.
     * pendingLock is held throughout, so concurrent adds wait until the clear. Each action takes
     * lock itself, so here pendingLock is acquired before lock.
     */
    private void runPendingActions() {
        synchronized (pendingLock) {
            Iterator it = pendingActions.iterator();
            while (it.hasNext()) {
                ((Runnable) it.next()).run();
            }
            pendingActions.clear();
        }
    }

    /**
     * The null check and the creation both happen inside INSTANCE_LOCK, so two threads calling
     * after clearInstance get the same new manager.
     */
    public static NaviEventManager getInstance() {
        NaviEventManager current;
        synchronized (INSTANCE_LOCK) {
            current = instance;
            if (current == null) {
                current = new NaviEventManager();
                instance = current;
            }
        }
        return current;
    }

    public RoutePurpose getRoutePurpose() {
        return routePurpose;
    }

    public RoutingManager2 getRoutingManager() {
        Logger.debug(TAG, "getRoutingManager:" + routingManager);
        return routingManager;
    }

    public boolean isMapTouchEnabled() {
        return mapTouchEnabled;
    }

    /**
     * Because isPremiumGrade returns false, this returns a new StationFloor built from zero
     * numbers and empty names instead of asking functionState.
     */
    public StationFloor getCurrentStationFloor() {
        Logger.traceIn();
        StationFloor stationFloor;
        synchronized (lock) {
            if (isPremiumGrade()) {
                stationFloor = functionState.getCurrentStationFloor();
            } else {
                stationFloor = new StationFloor(0, "", "", 0);
            }
        }
        Logger.traceOut(stationFloor);
        return stationFloor;
    }

    public void releaseNaviHandle() {
        Logger.traceIn();
        synchronized (lock) {
            functionState.releaseNaviHandle();
        }
        Logger.traceOut();
    }

    /**
     * True while the car link is connected or still connecting, so a pending connection already
     * counts.
     */
    public boolean isCarLinkConnected() {
        return CarConnectionManager.getInstance().isConnected() || CarConnectionManager.getInstance().isConnecting();
    }

    /**
     * All three must hold: the guidance state reports isDemo, its default transportation means is
     * ON_FOOT, and cameraController's enabled field is set. For example, an ON_FOOT demo with
     * enabled false gives false. The reads happen without lock.
     */
    public boolean isPedestrianGuidance() {
        return getGuidanceState().isDemo()
                &&
                TransportationMeansDetail.ON_FOOT == getGuidanceState().getDefaultTransportationMeansDetail()
                &&
                getGuidanceEventState().enabled;
    }

    /**
     * True from the moment createMap stores an id until onMapResult receives the matching result;
     * release also resets it.
     */
    public boolean isCreatingMap() {
        return createMapRequestId != -1;
    }

    public boolean isNaviWarmUpDone() {
        Logger.debug(TAG, "isNaviWarmUpDone:" + naviWarmUpDone);
        return naviWarmUpDone;
    }

    /**
     * Clears guidanceState's pending request before suspending functionState, both without taking
     * lock.
     */
    public void suspendGuidance() {
        Logger.traceIn();
        guidanceState.clearPendingRequest();
        functionState.suspendGuidance();
        Logger.traceOut();
    }

    /**
     * Stops early when a session is connected, when guidanceState reports isDemo, or when SDL navi
     * is enabled. Only past those checks, and only if NaviHmiFragment reports SDL active, is the
     * launcher log cleared.
     */
    public void startIdleUpdate() {
        Logger.traceIn();
        if (SessionManager2.getInstance().isConnected()) {
            Logger.traceOut("isConnectingToAndroidAuto=true");
            return;
        }

        if (NaviEventManager.getInstance().getGuidanceState().isDemo()) {
            Logger.traceOut("isGuiding=true");
            return;
        }

        if (isSdlEnabledNavi()) {
            Logger.traceOut("SDL is enable");
            return;
        }

        if (NaviHmiFragment.isSdlActive()) {
            LauncherServiceManager.getInstance().clearLog();
        }

        Logger.traceOut();
    }

    public void pauseNavi() {
        Logger.traceIn();
        synchronized (lock) {
            functionState.pauseNavi();
        }
        Logger.traceOut();
    }

    public void stopNaviSession() {
        Logger.traceIn();
        // Unlike most forwarders, stop and resume reach functionState without taking lock.
        functionState.stopNaviSession();
        Logger.traceOut();
    }

    public void resumeNaviSession() {
        Logger.traceIn();
        functionState.resumeNaviSession();
        Logger.traceOut();
    }

    public void resetNaviState() {
        Logger.traceIn();
        synchronized (lock) {
            functionState.resetNaviState();
        }
        Logger.traceOut();
    }

    public void unlockNavi() {
        Logger.traceIn();
        synchronized (lock) {
            functionState.unlockNavi();
        }
        Logger.traceOut();
    }

    public void resetNavi() {
        synchronized (lock) {
            functionState.resetNavi();
        }
    }

    public void clearNaviCache() {
        Logger.traceIn();
        // Also reaches functionState without lock.
        functionState.clearNaviCache();
        Logger.traceOut();
    }

    /**
     * Needs naviListeners to be non-null, as it is before release; release calls this first and
     * nulls both lists afterwards. Only eventListeners gets a null check.
     */
    public void clearGuidanceListeners() {
        naviListeners.clear();
        List list = eventListeners;
        if (list != null) {
            list.clear();
        }
    }

    /**
     * The status comes from guidanceState, not functionState.
     */
    public int getGuidanceStatus() {
        Logger.traceIn();
        int status;
        synchronized (lock) {
            status = guidanceState.getGuidanceStatus();
        }
        Logger.traceOut(Integer.valueOf(status));
        return status;
    }

    public IntegerValueHolder getCurrentRouteState() {
        Logger.traceIn();
        IntegerValueHolder routeState;
        synchronized (lock) {
            // The holder comes straight from functionState; the lock only keeps the read from
            // overlapping with a state change.
            routeState = functionState.getCurrentRouteState();
        }
        Logger.traceOut(routeState);
        return routeState;
    }

    /**
     * Prefers functionState's answer, but replaces anything other than DAY or NIGHT with the
     * cached dayNightMode. If functionState reports DAYNIGHTMODE_UNKNOWN after the position
     * listener last saw NIGHT, this returns NIGHT. If no definite mode has arrived yet, the
     * fallback is DAYNIGHTMODE_UNKNOWN.
     */
    public DayNightMode getDayNightMode() {
        Logger.traceIn();
        DayNightMode mode;
        synchronized (lock) {
            mode = functionState.getDayNightMode();
            if (mode != DayNightMode.DAYNIGHTMODE_DAY && mode != DayNightMode.DAYNIGHTMODE_NIGHT) {
                mode = dayNightMode;
            }
        }
        Logger.traceOut(mode);
        return mode;
    }

    public MapData getMapData() {
        Logger.traceIn();
        MapData mapData;
        synchronized (lock) {
            mapData = functionState.getMapData();
        }
        Logger.traceOut(mapData);
        return mapData;
    }

    /**
     * Returns the cached object without locking when one exists and its version differs from
     * mapVersion. Otherwise it asks functionState under lock and stores the answer. With
     * mapVersion at -1, a cache of version 3 is returned as is, while a cache of version -1 or no
     * cache leads to a reload.
     */
    public MapInfoData getMapInfoDataCached() {
        Logger.traceIn();
        MapInfoData cached = mapInfoData;
        // the cached data is kept while its version differs from mapVersion
        if (cached != null && mapVersion != cached.getMapVersion()) {
            Logger.traceOut(mapInfoData);
            return mapInfoData;
        }
        MapInfoData loaded;
        synchronized (lock) {
            // The reload overwrites the cache even with null, and a null cache means the next call
            // reloads again.
            loaded = mapInfoData = functionState.getMapInfoData();
        }
        Logger.traceOut(loaded);
        return mapInfoData;
    }

    public float getSpeed() {
        Logger.traceIn();
        float speed;
        synchronized (lock) {
            speed = functionState.getSpeed();
        }
        Logger.traceOut(Float.valueOf(speed));
        return speed;
    }

    public SpotType getSpotType() {
        Logger.traceIn();
        // Read from guidanceState without lock; resetSpotType below works the same way.
        SpotType spotType = guidanceState.getSpotType();
        Logger.traceOut();
        return spotType;
    }

    public void resetSpotType() {
        Logger.traceIn();
        guidanceState.resetSpotType();
        Logger.traceOut();
    }

    public Context getContext() {
        return applicationContext;
    }

    public void clearNaviState() {
        Logger.traceIn();
        synchronized (lock) {
            functionState.clearNaviState();
        }
        Logger.traceOut();
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void clearRouteState() {
        Logger.traceIn();
        synchronized (lock) {
            functionState.clearRouteState();
        }
        Logger.traceOut();
    }

    public void requestStartGuidance(RouteInfo routeInfo) {
        Logger.traceIn(routeInfo);
        synchronized (lock) {
            // Only guidanceState decides whether guidance starts for this route.
            guidanceState.requestStartGuidance(routeInfo);
        }
        Logger.traceOut();
    }

    public void resetGuidance() {
        Logger.traceIn();
        synchronized (lock) {
            guidanceState.clearGuidanceState();
        }
        Logger.traceOut();
    }

    public void onRouteRemoved(RouteInfo routeInfo) {
        Logger.traceIn(routeInfo);
        synchronized (lock) {
            // A removed route is reported to guidanceState only.
            guidanceState.onRouteRemoved(routeInfo);
        }
        Logger.traceOut();
    }

    public void stopGuidanceIfIdle() {
        Logger.traceIn();
        synchronized (lock) {
            // With isPremiumGrade false, the forward to functionState happens whenever this is
            // called.
            if (!isPremiumGrade()) {
                functionState.stopGuidanceIfIdle();
            }
        }
        Logger.traceOut();
    }

    /**
     * guidanceState sees the new list before functionState, both within one hold of lock.
     */
    public void onFacilityListChanged(ArrayList list) {
        Logger.traceIn(list);
        synchronized (lock) {
            guidanceState.onFacilityListChanged(list);
            functionState.onFacilityListChanged(list);
        }
        Logger.traceOut();
    }

    public List getStateListeners() {
        return eventListeners;
    }

    public void onRouteChangedNavi(RouteInfo routeInfo) {
        Logger.traceIn(routeInfo);
        synchronized (lock) {
            functionState.onRouteChangedNavi(routeInfo);
        }
        Logger.traceOut();
    }

    public void setAllowGuidance(boolean value) {
        synchronized (lock) {
            allowGuidance = value;
        }
    }

    public List getGuidanceListeners() {
        return naviListeners;
    }

    /**
     * Returns the field's own list, the reversed copy built in onStationFloorAvailabilityChanged,
     * so callers share it with this manager.
     */
    public ArrayList getStationFloorList() {
        synchronized (lock) {
            return stationFloorList;
        }
    }

    /**
     * Returns the state object without lock, so the caller gets whichever state is current at that
     * moment.
     */
    public BaseNaviListener getNaviFunction() {
        return functionState;
    }

    /**
     * Marks warm-up as done, then refreshes the map info cache before taking lock. Under lock it
     * tells guidanceState, then functionState, and in the same hold updates routingManager's timer
     * state.
     */
    @Override
    public void onNaviWarmUp(int requestId, int resultCode) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode));
        naviWarmUpDone = Boolean.TRUE;
        getMapInfoDataCached();
        synchronized (lock) {
            guidanceState.onNaviWarmUp(requestId, resultCode);
            functionState.onNaviWarmUp(requestId, resultCode);
            routingManager.setTimerState(2, false);
        }
        Logger.traceOut();
    }

    /**
     * Reached from hmiMapEventListener directly on the delivering thread; guidanceState is told
     * before functionState.
     */
    @Override
    public void onShowMapFinished(int requestId, int resultCode, MapInfo mapInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), mapInfo);
        synchronized (lock) {
            guidanceState.onShowMapFinished(requestId, resultCode, mapInfo);
            functionState.onShowMapFinished(requestId, resultCode, mapInfo);
        }
        Logger.traceOut();
    }

    public BaseGuidanceListener getGuidanceState() {
        return guidanceState;
    }

    public MapCameraController getGuidanceEventState() {
        return cameraController;
    }

    /**
     * Passes the flag to functionState in two ways: first through onAppFlagChanged with the stored
     * applicationInfo, under lock, then through setRouteFlag without lock. The routeFlag field is
     * set separately, by setRouteFlagState.
     */
    public void setRouteFlag(boolean targetFlag) {
        Logger.traceIn(Boolean.valueOf(targetFlag));
        onAppFlagChanged(applicationInfo, targetFlag);
        functionState.setRouteFlag(targetFlag);
        Logger.traceOut();
    }

    /**
     * guidanceState turns the byte array and the number into a resume request, which is queued on
     * routingManager in the same hold of lock. The bytes are logged as lowercase hex.
     */
    @Override
    public RoutingManager2.RouteRequest requestResumeRoute(byte[] array, long n) {
        Logger.traceIn(Hex.bytesToStringLowercase(array), Long.valueOf(n));
        RoutingManager2.RouteRequest searchResumeRequest;
        synchronized (lock) {
            searchResumeRequest = guidanceState.requestResumeRoute(array, n);
            routingManager.enqueueRequest(searchResumeRequest);
        }
        Logger.traceOut();
        return searchResumeRequest;
    }

    public boolean isRouteFlagSet() {
        return routeFlag;
    }

    public boolean isAllowGuidance() {
        return allowGuidance;
    }

    public CameraHeadingController2 getMapDisplayModeManager() {
        Logger.debug(TAG, "getMapDisplayModeManager:" + mapDisplayModeManager);
        return mapDisplayModeManager;
    }

    /**
     * Logs an error and returns null when setMapInfo has not been called. It also returns null
     * once the referenced MapInfo has been collected.
     */
    public MapInfo getMapInfo() {
        Reference reference = weakRefMapInfo;
        MapInfo mapInfo;
        if (reference != null) {
            mapInfo = (MapInfo) reference.get();
        } else {
            Logger.error(TAG, "mWeakRefMapInfo is null at getMapInfo");
            mapInfo = null;
        }
        return mapInfo;
    }

    public NaviHmiFragment.AuthExpiredListener getAuthExpiredListener() {
        return authExpiredListener;
    }

    public boolean isShouldInit() {
        return shouldInit;
    }

    public CurrentRoadInfo getCurrentRoad() {
        return currentRoadInfo;
    }

    public static void setShouldInit(boolean value) {
        // Static and written without INSTANCE_LOCK, unlike the reset in clearInstance.
        NaviEventManager.shouldInit = value;
    }

    /**
     * A null map info still replaces the reference and also drops the floor list;
     * selectedStationFloor stays as it was.
     */
    public void setMapInfo(MapInfo mapInfo) {
        weakRefMapInfo = new WeakReference<>(mapInfo);
        if (mapInfo == null) {
            synchronized (lock) {
                stationFloorList = null;
            }
        }
    }

    public void onEtaAndDrivingDistanceChanged(ArrayList list) {
        Logger.traceIn(list);
        synchronized (lock) {
            guidanceState.onEtaAndDrivingDistanceChanged(list);
        }
        Logger.traceOut();
    }

    public void onRouteAdded(RouteInfo routeInfo) {
        Logger.traceIn(routeInfo);
        synchronized (lock) {
            // An added route is reported to guidanceState only.
            guidanceState.onRouteAdded(routeInfo);
        }
        Logger.traceOut();
    }

    /**
     * Both states get the new route list, guidanceState first.
     */
    public void updateRouteList(ArrayList list) {
        Logger.traceIn(list);
        synchronized (lock) {
            guidanceState.updateRouteList(list);
            functionState.updateRouteList(list);
        }
        Logger.traceOut();
    }

    public int getTrafficFlag(boolean z) {
        Logger.traceIn(Boolean.valueOf(z));
        int trafficFlag;
        synchronized (lock) {
            trafficFlag = functionState.getTrafficFlag(z);
        }
        Logger.traceOut();
        return trafficFlag;
    }

    /**
     * Returns 0 because isPremiumGrade is false; functionState is not consulted. getNaviSetting
     * below behaves the same way.
     */
    public int getMapDisplayState(boolean z) {
        Logger.traceIn(Boolean.valueOf(z));
        int state;
        synchronized (lock) {
            if (isPremiumGrade()) {
                state = functionState.getMapDisplayState(z);
            } else {
                state = 0;
            }
        }
        Logger.traceOut(Integer.valueOf(state));
        return state;
    }

    public int getNaviSetting(boolean z) {
        Logger.traceIn(Boolean.valueOf(z));
        int setting;
        synchronized (lock) {
            if (isPremiumGrade()) {
                setting = functionState.getNaviSetting(z);
            } else {
                setting = 0;
            }
        }
        Logger.traceOut(Integer.valueOf(setting));
        return setting;
    }

    /**
     * No lock: requestPosition and onPoiResult call this from whatever thread they run on.
     */
    private void setRequestState(RequestState requestState) {
        this.requestState = requestState;
    }

    public void onIndexChanged(int index) {
        Logger.traceIn(Integer.valueOf(index));
        synchronized (lock) {
            // Both states get the new index, guidanceState first.
            guidanceState.onIndexChanged(index);
            functionState.onIndexChanged(index);
        }
        Logger.traceOut();
    }

    public int getListCount(ArrayList arrayList) {
        Logger.traceIn(arrayList);
        int count;
        synchronized (lock) {
            count = functionState.getListCount(arrayList);
        }
        Logger.traceOut(Integer.valueOf(count));
        return count;
    }

    public void setDayNightListener(DayNightListener listener) {
        this.dayNightListener = listener;
    }

    public void updateFacilityList(ArrayList arrayList) {
        Logger.traceIn(arrayList);
        synchronized (lock) {
            functionState.updateFacilityList(arrayList);
        }
        Logger.traceOut();
    }

    public void setMapTouchEnabled(boolean z) {
        mapTouchEnabled = z;
    }

    /**
     * Stores the context before telling each NaviEventListener, so a listener that calls
     * getContext during the callback already sees it. After release, eventListeners is null and
     * nobody is told.
     */
    public void attachContext(Context context) {
        applicationContext = context;
        List list = getStateListeners();
        if (list != null) {
            for (NaviEventListener naviEventListener : (List<NaviEventListener>) list) {
                naviEventListener.onInitApplicationContext(context);
            }
        }
    }

    public void onGuidanceSetting(int requestId, int resultCode) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode));
        synchronized (lock) {
            guidanceState.onGuidanceSetting(requestId, resultCode);
        }
        Logger.traceOut();
    }

    public void setGuidanceMode(boolean z) {
        Logger.traceIn(Boolean.valueOf(z));
        synchronized (lock) {
            guidanceState.setGuidanceMode(z);
            functionState.setGuidanceMode(z);
        }
        Logger.traceOut();
    }

    public ArrayList getCandidateRoutes() {
        return candidateRoutes;
    }

    public int getDayNightModeNow() {
        Logger.traceIn();
        int mode;
        synchronized (lock) {
            mode = functionState.getDayNightModeNow();
        }
        Logger.traceOut(Integer.valueOf(mode));
        return mode;
    }

    /**
     * Tears the manager down. It first drops posted main-looper callbacks, so queued engine
     * callbacks do not run against cleared fields. It then stops favourite tracking, empties and
     * nulls the listener lists, states and caches, and clears NaviCache and the location callback.
     * clearInstance comes last, so the next getInstance builds a fresh manager.
     */
    public void release() {
        Logger.traceIn();
        Handler mainHandler = handler;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        FavoritePointManager2.stopListening();
        applicationContext = null;
        clearGuidanceListeners();
        naviListeners = null;
        eventListeners = null;
        applicationEventListener = null;
        hmiMapEventListener = null;
        memoryPointEventListener = null;
        routeEventListener = null;
        guidanceEventListener = null;
        mapTouchEventListener = null;
        searchPointEventListener = null;
        mapMatchedPositionEventListener = null;
        positionEventListener = null;
        handler = null;
        applicationInfo = null;
        dayNightListener = null;
        guidanceStateListener = null;
        if (mapDisplayModeManager != null) {
            // mapDisplayModeManager is released before its field is cleared. It is null here on
            // the deferred path if showRouteScreen never ran.
            mapDisplayModeManager.release();
        }
        mapDisplayModeManager = null;
        selectedStationFloor = null;
        mapInfoData = null;
        functionState = null;
        guidanceState = null;
        authExpiredListener = null;
        ArrayList floors = stationFloorList;
        if (floors != null) {
            floors.clear();
            stationFloorList = null;
        }
        ArrayList cached = cachedList;
        if (cached != null) {
            cached.clear();
            cachedList = null;
        }
        ArrayList routes = candidateRoutes;
        if (routes != null) {
            routes.clear();
            candidateRoutes = null;
        }
        spotAvailability = null;
        currentRoadInfo = null;
        routeFlag = false;
        // Reset so isCreatingMap reports false.
        createMapRequestId = -1;
        NaviCache.getInstance().clear();
        NaviComponents.getInstance().setLocationCallback(null);
        clearInstance();
        Logger.traceOut();
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public void onSwitchToRecommendedRouteFinished(int requestId, int resultCode, RouteInfo selectedRoute) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), selectedRoute);
        synchronized (lock) {
            // Reached from the guidance listener on the delivering thread; only guidanceState
            // reacts.
            guidanceState.onSwitchToRecommendedRouteFinished(requestId, resultCode, selectedRoute);
        }
        Logger.traceOut();
    }

    public void onRouteStateChanged(RouteInfo routeInfo) {
        Logger.traceIn(routeInfo);
        synchronized (lock) {
            functionState.onRouteStateChanged(routeInfo);
        }
        Logger.traceOut();
    }

    public void setRouteFlagState(boolean z) {
        // Plain setter; setLocaleContext also goes through it.
        routeFlag = z;
    }

    public void updateGuidanceList(ArrayList list) {
        Logger.traceIn(list);
        synchronized (lock) {
            guidanceState.updateGuidanceList(list);
        }
        Logger.traceOut();
    }

    public void setDisplayFlag(boolean z) {
        Logger.traceIn(Boolean.valueOf(z));
        synchronized (lock) {
            guidanceState.setDisplayFlag(z);
        }
        Logger.traceOut();
    }

    public int countGuidanceItems(ArrayList arrayList) {
        Logger.traceIn(arrayList);
        int count;
        synchronized (lock) {
            count = guidanceState.countGuidanceItems(arrayList);
        }
        Logger.traceOut(Integer.valueOf(count));
        return count;
    }

    /**
     * guidanceState gets the first say. If tryStopGuidance returns true, it is stopping the
     * current guidance and the list is not handed on; otherwise functionState handles the list.
     */
    public void handleGuidanceList(int index, ArrayList arrayList) {
        Logger.traceIn(Integer.valueOf(index), arrayList);
        synchronized (lock) {
            if (!guidanceState.tryStopGuidance(index, arrayList)) {
                functionState.handleGuidanceList(index, arrayList);
            } else {
                Logger.debug(TAG, "Wait for stopping current guidance");
            }
        }
        Logger.traceOut();
    }

    public int requestGuidance(ApplicationInfo info) {
        Logger.traceIn(info);
        int result;
        synchronized (lock) {
            // guidanceState alone produces the result code.
            result = guidanceState.requestGuidance(info);
        }
        Logger.traceOut(Integer.valueOf(result));
        return result;
    }

    public void onRouteCleared(RouteInfo routeInfo) {
        Logger.traceIn(routeInfo);
        synchronized (lock) {
            functionState.onRouteCleared(routeInfo);
        }
        Logger.traceOut();
    }

    public void setRoutePurpose(RoutePurpose routePurpose) {
        this.routePurpose = routePurpose;
    }

    public void addGuidanceListener(AbsNaviFragment naviListener) {
        // Ignores a fragment that is already listed, so registering it again does not lead to
        // repeated calls.
        if (!naviListeners.contains(naviListener)) {
            naviListeners.add(naviListener);
        }
    }

    public int getPointCount(ArrayList pointOfInterests) {
        Logger.traceIn(pointOfInterests);
        int count;
        synchronized (lock) {
            count = functionState.getPointCount(pointOfInterests);
        }
        Logger.traceOut(Integer.valueOf(count));
        return count;
    }

    public int countItems(ArrayList arrayList) {
        Logger.traceIn(arrayList);
        int count;
        synchronized (lock) {
            count = functionState.countItems(arrayList);
        }
        Logger.traceOut(Integer.valueOf(count));
        return count;
    }

    public boolean isPairAllowed(int requestId, int resultCode) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode));
        boolean allowed;
        synchronized (lock) {
            // The decision comes from guidanceState, not functionState.
            allowed = guidanceState.isPairAllowed(requestId, resultCode);
        }
        Logger.traceOut(Boolean.valueOf(allowed));
        return allowed;
    }

    public int requestGuidanceOption(boolean z) {
        Logger.traceIn(Boolean.valueOf(z));
        int result;
        synchronized (lock) {
            result = guidanceState.requestGuidanceOption(z);
        }
        Logger.traceOut(Integer.valueOf(result));
        return result;
    }

    /**
     * No duplicate check, unlike addGuidanceListener. After release the list is null and the call
     * does nothing.
     */
    public void addNaviEventListener(NaviEventListener naviEventListener) {
        List list = eventListeners;
        if (list != null) {
            list.add(naviEventListener);
        }
    }

    /**
     * Both states receive the touched point under lock, either right away or later, when a
     * DelayedTask drains pendingActions. In the second case this method returns before either
     * state has seen the point.
     */
    public void onTouchedPointUi(final MapInfo mapInfo, final GeoCoordinates geoCoordinates) {
        Logger.traceIn(mapInfo, geoCoordinates);
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (lock)
                {
                    guidanceState.onTouchedPointUi(mapInfo, geoCoordinates);
                    functionState.onTouchedPointUi(mapInfo, geoCoordinates);
                }
            }
        };

        // held back while a map data request is running
        DelayedTask runner = delayedRunner;
        if (runner != null && runner.isRunning()) {
            // A queued action stays until some DelayedTask run reaches runPendingActions. Queued
            // actions then run in the order they were added, mixed with any queued
            // updateCoordinates calls.
            pendingActions.add(runnable);
        } else {
            // With no running timer, the states are updated synchronously on the caller's thread.
            runnable.run();
        }
        Logger.traceOut();
    }

    public void onRouteDeleted(RouteInfo routeInfo) {
        Logger.traceIn(routeInfo);
        synchronized (lock) {
            functionState.onRouteDeleted(routeInfo);
        }
        Logger.traceOut();
    }

    /**
     * All four ContextHolder checks must pass: it is enabled, it is paused, and a context and a
     * view group are both present.
     */
    public boolean isSdlEnabledNavi() {
        return ContextHolder.getInstance().isEnabled() && ContextHolder.getInstance().isPaused()
            && ContextHolder.getInstance().getContext() != null
            && ContextHolder.getInstance().getViewGroup() != null;
    }

    /**
     * Swaps the function state and tells each NaviEventListener the old and new state, then
     * carries over unfinished work. A pending CancelableRunnable of the old state moves to the new
     * one; only when there is none is the old pending name copied. If the old state holds both
     * runnable R and name N, the new state receives R alone. No lock is taken here.
     */
    public void setFunctionState(BaseNaviListener newState) {
        // The log line reads the current state's name, so a current state must exist; after
        // release it is null.
        Logger.info(TAG, "FUNCTION STATE CHANGE FROM:" + functionState.getStateName() + " TO:" + newState.getStateName());
        BaseNaviListener previousState = functionState;
        functionState = newState;
        List list = getStateListeners();
        if (list != null) {
            for (NaviEventListener naviEventListener : (List<NaviEventListener>) list) {
                naviEventListener.onFunctionStateChanged(previousState, functionState);
            }
        }
        // hand the pending request of the previous state over to the new one
        if (previousState != null) {
            SessionManager2.CancelableRunnable pendingRunnable = previousState.getPendingRunnable();
            if (pendingRunnable != null) {
                functionState.setCancelableRunnable(pendingRunnable);
            } else {
                String pendingName = previousState.getPendingName();
                if (pendingName != null) {
                    functionState.setPendingName(pendingName);
                }
            }
        }
    }

    public void onRouteEventResult(int requestId, int resultCode, RouteInfo routeInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), routeInfo);
        synchronized (lock) {
            // Reached when switching to an alternative road finishes; only guidanceState handles
            // it.
            guidanceState.onRouteEventResult(requestId, resultCode, routeInfo);
        }
        Logger.traceOut();
    }

    public void onStatusChanged(int requestId, int resultCode) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode));
        synchronized (lock) {
            // Reached when closing a point search finishes; both states are told, guidanceState
            // first.
            guidanceState.onStatusChanged(requestId, resultCode);
            functionState.onStatusChanged(requestId, resultCode);
        }
        Logger.traceOut();
    }

    public Boolean getPremiumFlag() {
        return premiumFlag;
    }

    public void setFlagState(boolean z) {
        Logger.traceIn(Boolean.valueOf(z));
        synchronized (lock) {
            guidanceState.setFlagState(z);
            functionState.setFlagState(z);
        }
        Logger.traceOut();
    }

    public void setGuidanceSettingFlag(boolean z) {
        Logger.traceIn(Boolean.valueOf(z));
        synchronized (lock) {
            functionState.setGuidanceSettingFlag(z);
        }
        Logger.traceOut();
    }

    public CurrentPositionInfo getCurrentPosition() {
        Logger.traceIn();
        CurrentPositionInfo positionInfo;
        synchronized (lock) {
            positionInfo = functionState.getCurrentPosition();
        }
        Logger.traceOut(positionInfo);
        return positionInfo;
    }

    public void notifyStateChange(int requestId, int resultCode) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode));
        synchronized (lock) {
            functionState.notifyStateChange(requestId, resultCode);
        }
        Logger.traceOut();
    }

    public void onRouteStarted(RouteInfo routeInfo) {
        Logger.traceIn(routeInfo);
        synchronized (lock) {
            functionState.onRouteStarted(routeInfo);
        }
        Logger.traceOut();
    }

    public void onTouchedPoint(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        Logger.traceIn(mapInfo, geoCoordinates);
        synchronized (lock) {
            // Reached from the touch listener on the delivering thread. Unlike onTouchedPointUi,
            // this is not deferred while a map-data timer runs.
            guidanceState.onTouchedPoint(mapInfo, geoCoordinates);
            functionState.onTouchedPoint(mapInfo, geoCoordinates);
        }
        Logger.traceOut();
    }

    public StationFloor getStationFloor() {
        synchronized (lock) {
            return selectedStationFloor;
        }
    }

    public void updateMapFlag(int requestId, int resultCode) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode));
        synchronized (lock) {
            functionState.updateMapFlag(requestId, resultCode);
        }
        Logger.traceOut();
    }

    public IntegerValueHolder getPointsFromList(ArrayList list) {
        Logger.traceIn(list);
        IntegerValueHolder points;
        synchronized (lock) {
            points = functionState.getPointsFromList(list);
        }
        Logger.traceOut(points);
        return points;
    }

    public void onNaviModeChanged(int requestId, int resultCode) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode));
        synchronized (lock) {
            functionState.onNaviModeChanged(requestId, resultCode);
        }
        Logger.traceOut();
    }

    /**
     * Reached when the engine reports end-navi. Both states are told, then release runs inside the
     * same hold of lock and nulls both state fields.
     */
    public void onNaviStateReset(int requestId, int resultCode) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode));
        synchronized (lock) {
            guidanceState.onNaviStateReset(requestId, resultCode);
            functionState.onNaviStateReset(requestId, resultCode);
            release();
        }
        Logger.traceOut();
    }

    /**
     * Lets one position request through at a time. From NONE it switches to REQUEST and asks
     * functionState. A second call before onPoiResult moves to CONTINUOUS and returns a holder set
     * to -1, and later calls also get -1 until onPoiResult resets the state to NONE. The state
     * itself is read and changed without lock.
     */
    public IntegerValueHolder requestPosition(GeoCoordinates geoCoordinates) {
        Logger.traceIn(geoCoordinates);
        IntegerValueHolder result = new IntegerValueHolder();
        switch (requestState) {
            case NONE:
                setRequestState(RequestState.REQUEST);
                synchronized (lock) {
                    result = functionState.requestPosition(geoCoordinates);
                }
                break;
            case REQUEST:
                setRequestState(RequestState.CONTINUOUS);
                result.setValue(Integer.valueOf(-1));
                break;
            default:
                result.setValue(Integer.valueOf(-1));
                break;
        }
        Logger.traceOut(result);
        return result;
    }

    public void onMapFlagChanged(int requestId, int resultCode, MapInfo mapInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), mapInfo);
        synchronized (lock) {
            // Result of setting the map view bounding box, delivered on the callback thread; only
            // functionState sees it.
            functionState.onMapFlagChanged(requestId, resultCode, mapInfo);
        }
        Logger.traceOut();
    }

    public void onMapStateChanged(int requestId, int resultCode, MapInfo mapInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), mapInfo);
        synchronized (lock) {
            // Result of the centre-point bounding box request, delivered on the callback thread;
            // only functionState sees it.
            functionState.onMapStateChanged(requestId, resultCode, mapInfo);
        }
        Logger.traceOut();
    }

    /**
     * Swaps the guidance state without lock and passes the new state to guidanceStateListener, if
     * one is set. Unlike setFunctionState, the previous state's pending work is not carried over.
     */
    public void setGuidanceState(BaseGuidanceListener newState) {
        Logger.info(TAG, "GUIDANCE STATE CHANGE FROM:" + guidanceState.getStateName() + " TO:" + newState.getStateName());
        guidanceState = newState;
        GuidanceStateListener2 listener = this.guidanceStateListener;
        if (listener != null) {
            listener.onGuidanceStateChanged(newState);
        }
    }

    public void setGuidanceStateListener(GuidanceStateListener2 guidanceStateListener) {
        this.guidanceStateListener = guidanceStateListener;
    }

    public void onVoiceGuidanceChanged(boolean isActive) {
        Logger.traceIn(Boolean.valueOf(isActive));
        // While AudioGuidancePlayer reports stream audio on, the change is only logged and neither
        // state hears of it.
        if (!AudioGuidancePlayer.getInstance().isStreamAudioOn()) {
            synchronized (lock) {
                guidanceState.onVoiceGuidanceChanged(isActive);
                functionState.onVoiceGuidanceChanged(isActive);
            }
        } else {
            Logger.debug(TAG, "isStreamAudioOn is on at onVoiceGuidanceChanged");
        }
        Logger.traceOut();
    }

    public void setNaviEnabledState(boolean enabled) {
        Logger.traceIn();
        synchronized (lock) {
            functionState.setNaviEnabledState(enabled);
        }
        Logger.traceOut();
    }

    /**
     * Records SettingsStore's initialized flag into routingManager's timer state and resets the
     * flag to FALSE. On the deferred path it then registers the engine listeners once, before
     * passing the screen request to guidanceState and functionState. onAppInitialized sets the
     * flag back to TRUE.
     */
    @Override
    public void showRouteScreen(FragmentManager fragmentManager, Language language, NamedItemGroup routeSummary2) {
        Logger.traceIn(fragmentManager, language, routeSummary2);
        synchronized (lock) {
            boolean isInitialized = SettingsStore.isInitialized();
            routingManager.setTimerState(1, isInitialized);
            // Resetting the flag here means a manager built after the next clearInstance registers
            // its listeners at once, unless onAppInitialized has set the flag again.
            SettingsStore.setInitialized(Boolean.FALSE);
            if (deferredInit) {
                // initListeners keeps the states and lists the constructor made, because
                // deferredInit is still true while it runs; the flag is cleared only afterwards.
                initListeners();
                deferredInit = false;
            }
            guidanceState.showRouteScreen(fragmentManager, language, routeSummary2);
            functionState.showRouteScreen(fragmentManager, language, routeSummary2);
        }
        Logger.traceOut();
    }

    public void onRouteUpdated(RouteInfo routeInfo) {
        Logger.traceIn(routeInfo);
        synchronized (lock) {
            functionState.onRouteUpdated(routeInfo);
        }
        Logger.traceOut();
    }

    public void onRouteProcessed(int requestId, int resultCode, RouteInfo routeInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), routeInfo);
        synchronized (lock) {
            // Route progress updates arrive here directly from the route listener; only
            // functionState sees them.
            functionState.onRouteProcessed(requestId, resultCode, routeInfo);
        }
        Logger.traceOut();
    }

    /**
     * Locks the camera before the map exists, lets guidanceState prepare, and keeps the request id
     * that functionState returns. onMapResult later accepts only a result carrying this id.
     */
    public int createMap(ApplicationInfo applicationInfo, Surface surface, int mapWidth, int mapHeight, double heightAdjustment, CreateMapOptions createMapOptions) {
        Logger.traceIn(applicationInfo, surface, Integer.valueOf(mapWidth), Integer.valueOf(mapHeight), Double.valueOf(heightAdjustment), createMapOptions);
        cameraController.setCameraLocked(true);
        synchronized (lock) {
            guidanceState.createMap(applicationInfo, surface, mapWidth, mapHeight, heightAdjustment, createMapOptions);
            createMapRequestId = functionState.createMap(applicationInfo, surface, mapWidth, mapHeight, heightAdjustment, createMapOptions);
        }
        Logger.traceOut();
        return createMapRequestId;
    }

    public void removeGuidanceListener(AbsNaviFragment naviListener) {
        // Removing a fragment that is not in the list has no effect.
        naviListeners.remove(naviListener);
    }

    public void onMapSet(int requestId, int resultCode, MapInfo mapInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), mapInfo);
        synchronized (lock) {
            // Posted from the map listener once map data has been set; only functionState sees it.
            functionState.onMapSet(requestId, resultCode, mapInfo);
        }
        Logger.traceOut();
    }

    public void onModeIdChanged(int modeId) {
        Logger.traceIn(Integer.valueOf(modeId));
        synchronized (lock) {
            guidanceState.onModeIdChanged(modeId);
            functionState.onModeIdChanged(modeId);
        }
        Logger.traceOut();
    }

    public void showFragment(FragmentManager fragmentManager, String str, String str2, SparseArray sparseArray) {
        Logger.traceIn(fragmentManager, str, str2, sparseArray);
        synchronized (lock) {
            guidanceState.showFragment(fragmentManager, str, str2, sparseArray);
            functionState.showFragment(fragmentManager, str, str2, sparseArray);
        }
        Logger.traceOut();
    }

    public void applyMapArea(MapArea mapArea) {
        Logger.traceIn(mapArea);
        synchronized (lock) {
            functionState.applyMapArea(mapArea);
        }
        Logger.traceOut();
    }

    public void onContextUpdated(Context context) {
        Logger.traceIn(context);
        synchronized (lock) {
            functionState.onContextUpdated(context);
        }
        Logger.traceOut();
    }

    public void setNaviName(String name) {
        Logger.traceIn(name);
        synchronized (lock) {
            guidanceState.setNaviName(name);
            functionState.setNaviName(name);
        }
        Logger.traceOut();
    }

    public void updatePointLists(ArrayList list, ArrayList list2) {
        Logger.traceIn(list, list2);
        synchronized (lock) {
            guidanceState.updatePointLists(list, list2);
            functionState.updatePointLists(list, list2);
        }
        Logger.traceOut();
    }

    public int getItemCount(ArrayList arrayList) {
        Logger.traceIn(arrayList);
        int count;
        synchronized (lock) {
            count = functionState.getItemCount(arrayList);
        }
        Logger.traceOut(Integer.valueOf(count));
        return count;
    }

    /**
     * Cancels any running map-data timer before both states see the new map info. The field itself
     * is not cleared here.
     */
    public void onMapInfoChanged(MapInfo mapInfo) {
        Logger.traceIn(mapInfo);
        synchronized (lock) {
            DelayedTask runner = delayedRunner;
            if (runner != null) {
                runner.cancel();
            }
            guidanceState.onMapInfoChanged(mapInfo);
            functionState.onMapInfoChanged(mapInfo);
        }
        Logger.traceOut();
    }

    /**
     * Separate from the request-result overload above: this one carries a flag and reaches both
     * states.
     */
    public void onMapFlagChanged(MapInfo mapInfo, boolean z) {
        Logger.traceIn(mapInfo, Boolean.valueOf(z));
        synchronized (lock) {
            guidanceState.onMapFlagChanged(mapInfo, z);
            functionState.onMapFlagChanged(mapInfo, z);
        }
        Logger.traceOut();
    }

    public void onMapApplied(int requestId, int resultCode, MapInfo mapInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), mapInfo);
        synchronized (lock) {
            // Route display results arrive here on the delivering thread.
            functionState.onMapApplied(requestId, resultCode, mapInfo);
        }
        Logger.traceOut();
    }

    public int getMapStatus(MapInfo mapInfo, int value) {
        Logger.traceIn(mapInfo, Integer.valueOf(value));
        int status;
        synchronized (lock) {
            status = functionState.getMapStatus(mapInfo, value);
        }
        Logger.traceOut(Integer.valueOf(status));
        return status;
    }

    public void onRouteIndexedChanged(int requestId, int resultCode, RouteInfo routeInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), routeInfo);
        synchronized (lock) {
            // Re-search results go to guidanceState only.
            guidanceState.onRouteIndexedChanged(requestId, resultCode, routeInfo);
        }
        Logger.traceOut();
    }

    public void showMap(MapInfo mapInfo, ShowMapOptions options) {
        Logger.traceIn(mapInfo, options);
        synchronized (lock) {
            guidanceState.showMap(mapInfo, options);
            functionState.showMap(mapInfo, options);
        }
        Logger.traceOut();
    }

    public void onRequestedListChanged(int requestId, ArrayList list) {
        Logger.traceIn(Integer.valueOf(requestId), list);
        synchronized (lock) {
            // Search suggestions arrive here after being posted to the main looper; both states
            // are told.
            guidanceState.onRequestedListChanged(requestId, list);
            functionState.onRequestedListChanged(requestId, list);
        }
        Logger.traceOut();
    }

    public void setNaviGuidanceFlag(boolean z) {
        Logger.traceIn(Boolean.valueOf(z));
        synchronized (lock) {
            // Target of DESTINATION_CALLBACK: the outcome of a destination transfer to the car.
            functionState.setNaviGuidanceFlag(z);
        }
        Logger.traceOut();
    }

    /**
     * guidanceState is called too, but its result is dropped; only functionState's status is
     * returned.
     */
    public int getStringStatus(String str, boolean z) {
        Logger.traceIn(str, Boolean.valueOf(z));
        int status;
        synchronized (lock) {
            guidanceState.getStringStatus(str, z);
            status = functionState.getStringStatus(str, z);
        }
        Logger.traceOut(Integer.valueOf(status));
        return status;
    }

    /**
     * Does nothing when no MapController exists or the map info is unset or collected.
     * setMapDesignChange passes both theme styles and icon JSON through here.
     */
    public void applyMapStyle(String style) {
        Logger.traceIn(style);

        MapController mc = MapController.getInstance();
        MapInfo mapInfo = getMapInfo();

        if (mc != null && mapInfo != null) {
            mc.setStyle(mapInfo, style);
        }

        Logger.traceOut();
    }

    public void onFacilitiesByCategoryResult(int requestId, int resultCode, ArrayList arrayList, SearchModeForResult searchModeForResult) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), arrayList, searchModeForResult);
        synchronized (lock) {
            guidanceState.onFacilitiesByCategoryResult(requestId, resultCode, arrayList, searchModeForResult);
            functionState.onFacilitiesByCategoryResult(requestId, resultCode, arrayList, searchModeForResult);
        }
        Logger.traceOut();
    }

    public int searchFacilities(ArrayList list, FacilitySearchCondition condition) {
        Logger.traceIn(list, condition);
        int result;
        synchronized (lock) {
            result = functionState.searchFacilities(list, condition);
        }
        Logger.traceOut(Integer.valueOf(result));
        return result;
    }

    public void onRouteCancelled(RouteInfo routeInfo) {
        Logger.traceIn(routeInfo);
        synchronized (lock) {
            // The alternate route search result from the route listener reaches guidanceState
            // only.
            guidanceState.onRouteCancelled(routeInfo);
        }
        Logger.traceOut();
    }

    /**
     * Posted from the search listener. guidanceState is told first, then functionState, with trace
     * lines marking when lock is obtained and released.
     */
    public void onFacilityResultAlongRoute(int requestId, int resultCode, int numberOfAllFacilities, ArrayList arrayList, SearchModeForResult searchModeForResult) {
        final String tag = TAG;
        Logger.traceIn(new Object[]{tag, "onSearchFacilitiesByCategoryListAlongTheRouteResult"});
        synchronized (lock) {
            Logger.traceIn(new Object[]{tag, "onSearchFacilitiesByCategoryListAlongTheRouteResult lock"});
            guidanceState.onFacilityResultAlongRoute(requestId, resultCode, numberOfAllFacilities, arrayList, searchModeForResult);
            functionState.onFacilityResultAlongRoute(requestId, resultCode, numberOfAllFacilities, arrayList, searchModeForResult);
            Logger.traceOut(new Object[]{tag, "onSearchFacilitiesByCategoryListAlongTheRouteResult lock"});
        }
        Logger.traceOut(new Object[]{tag, "onSearchFacilitiesByCategoryListAlongTheRouteResult"});
    }

    public int searchFacilitiesAlongRoute(ArrayList arrayList, FacilityAlongTheRouteSearchCondition facilityAlongTheRouteSearchCondition, RouteInfo routeInfo) {
        final String tag = TAG;
        Logger.traceIn(new Object[]{tag, "requestSearchFacilitiesByCategoryListAlongTheRoute"});
        int value;
        synchronized (lock) {
            Logger.traceIn(new Object[]{tag, "requestSearchFacilitiesByCategoryListAlongTheRoute lock"});
            // Only functionState starts the search along the route; its return value is passed
            // back as is.
            value = functionState.searchFacilitiesAlongRoute(arrayList, facilityAlongTheRouteSearchCondition, routeInfo);
            Logger.traceOut(new Object[]{tag, "requestSearchFacilitiesByCategoryListAlongTheRoute lock"});
        }
        Logger.traceOut(new Object[]{tag, "requestSearchFacilitiesByCategoryListAlongTheRoute:" + value});
        return value;
    }

    public void onAppClosed(ApplicationInfo applicationInfo) {
        Logger.traceIn(applicationInfo);
        synchronized (lock) {
            guidanceState.onAppClosed(applicationInfo);
        }
        Logger.traceOut();
    }

    public void onServiceInfoReceived(int requestId, int resultCode, FacilityInfo facilityInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), facilityInfo);
        synchronized (lock) {
            functionState.onServiceInfoReceived(requestId, resultCode, facilityInfo);
        }
        Logger.traceOut();
    }

    public void onMapAreaSetNavi(MapArea mapArea) {
        Logger.traceIn(mapArea);
        synchronized (lock) {
            functionState.onMapAreaSetNavi(mapArea);
        }
        Logger.traceOut();
    }

    public void onTrafficDataAvailabilityChanged(int requestId, boolean z, boolean z2, long j) {
        Logger.traceIn(Integer.valueOf(requestId), Boolean.valueOf(z), Boolean.valueOf(z2), Long.valueOf(j));
        synchronized (lock) {
            functionState.onTrafficDataAvailabilityChanged(requestId, z, z2, j);
        }
        Logger.traceOut();
    }

    /**
     * The request is always built, but it is run now only when guidanceState is not a
     * RouteGuidanceHandler. In that case routingManager executes it; otherwise it is parked on
     * guidanceState with setPendingRouteRequest. The same request object is returned either way.
     */
    public RoutingManager2.RouteRequest requestRoute(RouteSearchSetting setting, ArrayList list) {
        Logger.traceIn(setting, list);
        // Goes through getInstance() rather than this; both are the same object while this manager
        // is current.
        RoutingManager2.RouteRequest request = getInstance().getRoutingManager().createRequest(setting, list);
        synchronized (lock) {
            if (guidanceState instanceof RouteGuidanceHandler) {
                Logger.debug(TAG, "Wait for stopping current guidance");
                guidanceState.setPendingRouteRequest(request);
            } else {
                routingManager.executeRequest(request);
            }
        }
        Logger.traceOut(request);
        return request;
    }

    /**
     * Delete-map results from the native listener arrive here on the delivering thread; both
     * states are told.
     */
    public void onMapTransition(int requestId, int resultCode, MapInfo mapInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), mapInfo);
        synchronized (lock) {
            guidanceState.onMapTransition(requestId, resultCode, mapInfo);
            functionState.onMapTransition(requestId, resultCode, mapInfo);
        }
        Logger.traceOut();
    }

    /**
     * Takes no lock of its own. onTouch calls it while holding lock; other callers reach
     * functionState unlocked.
     */
    public void onTouchEvent(MotionEvent motionEvent) {
        Logger.traceIn(motionEvent);
        functionState.onTouchEvent(motionEvent);
        Logger.traceOut();
    }

    /**
     * Also receives finished scrolls, as scrollFinished maps to a tap at the new centre.
     */
    public void onMapTapped(MapInfo mapInfo, GeoCoordinates coordinates) {
        Logger.traceIn(mapInfo, coordinates);
        synchronized (lock) {
            functionState.onMapTapped(mapInfo, coordinates);
        }
        Logger.traceOut();
    }

    /**
     * Same gate as the other overload, but here the request runs itself through execute rather
     * than routingManager.executeRequest.
     */
    public RoutingManager2.RouteRequest requestRoute(SearchRoutesCondition condition) {
        Logger.traceIn(condition);
        RoutingManager2.RouteRequest request = getInstance().getRoutingManager().createRequest(condition);
        synchronized (lock) {
            if (guidanceState instanceof RouteGuidanceHandler) {
                Logger.debug(TAG, "Wait for stopping current guidance");
                guidanceState.setPendingRouteRequest(request);
            } else {
                request.execute();
            }
        }
        Logger.traceOut(request);
        return request;
    }

    /**
     * Same deferral as onTouchedPointUi: while a map-data timer runs, the coordinate update waits
     * in pendingActions; otherwise functionState receives it at once.
     */
    public void updateCoordinates(final GeoCoordinates coordinates) {
        Logger.traceIn(coordinates);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    functionState.updateCoordinates(coordinates);
                }
            }
        };

        DelayedTask runner = delayedRunner;
        if (runner != null && runner.isRunning()) {
            pendingActions.add(runnable);
        } else {
            runnable.run();
        }
        Logger.traceOut();
    }

    public int reSearchRoute(RouteInfo routeInfo, ReSearchRouteCondition condition) {
        Logger.traceIn(routeInfo, condition);
        int result;
        synchronized (lock) {
            // Re-search is asked of guidanceState, not functionState.
            result = guidanceState.reSearchRoute(routeInfo, condition);
        }
        Logger.traceOut(Integer.valueOf(result));
        return result;
    }

    public int getPoiCode(PointOfInterest pointOfInterest) {
        Logger.traceIn(pointOfInterest);
        int code;
        synchronized (lock) {
            code = functionState.getPoiCode(pointOfInterest);
        }
        Logger.traceOut();
        return code;
    }

    public void setPointLists(ArrayList list, ArrayList list2) {
        Logger.traceIn(list, list2);
        synchronized (lock) {
            guidanceState.setPointLists(list, list2);
            functionState.setPointLists(list, list2);
        }
        Logger.traceOut();
    }

    public void setOnlineTextSearchEnabled(boolean z) {
        Logger.traceIn(Boolean.valueOf(z));
        synchronized (lock) {
            // Posted from the search listener when online text search availability changes.
            functionState.setOnlineTextSearchEnabled(z);
        }
        Logger.traceOut();
    }

    public void setDisplayMode(DisplayMode displayMode) {
        Logger.traceIn(displayMode);
        synchronized (lock) {
            guidanceState.setDisplayMode(displayMode);
            functionState.setDisplayMode(displayMode);
        }
        Logger.traceOut();
    }

    public void onRouteResult(int requestId, int resultCode, RouteInfo routeInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), routeInfo);
        synchronized (lock) {
            // Posted to the main looper from the route listener's process-finished callback.
            functionState.onRouteResult(requestId, resultCode, routeInfo);
        }
        Logger.traceOut();
    }

    /**
     * Needs mapDisplayModeManager, which exists only after initListeners and until release.
     */
    public boolean requestCameraHeadingMode(CameraHeadingController controller) {
        Logger.traceIn(controller);
        boolean requested;
        synchronized (lock) {
            requested = mapDisplayModeManager.requestCameraHeadingMode(controller);
        }
        Logger.traceOut(Boolean.valueOf(requested));
        return requested;
    }

    /**
     * A null route stops the current guidance instead of selecting one. Routes arrive here posted
     * from onActiveRouteWillChange.
     */
    public void onRouteSelected(RouteInfo selectedRoute) {
        Logger.traceIn();
        synchronized (lock) {
            if (selectedRoute == null) {
                guidanceState.stopCurrentGuidance();
            } else {
                guidanceState.onRouteSelected(selectedRoute);
            }
        }
        Logger.traceOut();
    }

    /**
     * After both states are told, SettingsStore is marked initialized. showRouteScreen later reads
     * and clears that flag, and it decides whether a new manager defers its listener setup.
     */
    public void onAppInitialized(ApplicationInfo applicationInfo) {
        Logger.traceIn(applicationInfo);
        synchronized (lock) {
            guidanceState.onAppInitialized(applicationInfo);
            functionState.onAppInitialized(applicationInfo);
            SettingsStore.setInitialized(Boolean.TRUE);
        }
        Logger.traceOut();
    }

    public void onPairStatus(int requestId, int resultCode) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode));
        synchronized (lock) {
            // Reached when closing the route plan list finishes.
            functionState.onPairStatus(requestId, resultCode);
        }
        Logger.traceOut();
    }

    public void onStateChanged(int requestId, int resultCode) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode));
        synchronized (lock) {
            // Reached when cancelling a point search finishes; both states are told, guidanceState
            // first.
            guidanceState.onStateChanged(requestId, resultCode);
            functionState.onStateChanged(requestId, resultCode);
        }
        Logger.traceOut();
    }

    public void onSavePointFinished(int requestId, MemoryPointControllerResultCode memoryPointControllerResultCode, MemoryPoint memoryPoint) {
        Logger.traceIn(Integer.valueOf(requestId), memoryPointControllerResultCode, memoryPoint);
        synchronized (lock) {
            functionState.onSavePointFinished(requestId, memoryPointControllerResultCode, memoryPoint);
        }
        Logger.traceOut();
    }

    public void onSearchResult(int requestId, ArrayList list) {
        Logger.traceIn(Integer.valueOf(requestId), list);
        synchronized (lock) {
            // Search results arrive here after being posted to the main looper.
            guidanceState.onSearchResult(requestId, list);
            functionState.onSearchResult(requestId, list);
        }
        Logger.traceOut();
    }

    public ArrayList getPointsList(ArrayList arrayList) {
        Logger.traceIn(arrayList);
        ArrayList points;
        synchronized (lock) {
            points = functionState.getPointsList(arrayList);
        }
        Logger.traceOut(points);
        return points;
    }

    public void onFacilitiesByCategoryFinished(int requestId, int resultCode, ArrayList arrayList, SearchModeForResult searchModeForResult) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), arrayList, searchModeForResult);
        synchronized (lock) {
            guidanceState.onFacilitiesByCategoryFinished(requestId, resultCode, arrayList, searchModeForResult);
            functionState.onFacilitiesByCategoryFinished(requestId, resultCode, arrayList, searchModeForResult);
        }
        Logger.traceOut();
    }

    public void setCurrentRoad(CurrentRoadInfo currentRoadInfo) {
        this.currentRoadInfo = currentRoadInfo;
    }

    /**
     * No lock. On setFunctionState, the name moves to the next state only if the old state has no
     * pending runnable.
     */
    public void setPendingName(String name) {
        Logger.traceIn(name);
        functionState.setPendingName(name);
        Logger.traceOut();
    }

    /**
     * Posted from the along-the-route category search; same order and tracing as
     * onFacilityResultAlongRoute.
     */
    public void onCategoryListFinished(int requestId, int resultCode, int numberOfAllFacilities, ArrayList arrayList, SearchModeForResult searchModeForResult) {
        final String tag = TAG;
        Logger.traceIn(new Object[]{tag, "onSearchFacilitiesByCategoryListAlongTheRouteFinished"});
        synchronized (lock) {
            Logger.traceIn(new Object[]{tag, "onSearchFacilitiesByCategoryListAlongTheRouteFinished lock"});
            guidanceState.onCategoryListFinished(requestId, resultCode, numberOfAllFacilities, arrayList, searchModeForResult);
            functionState.onCategoryListFinished(requestId, resultCode, numberOfAllFacilities, arrayList, searchModeForResult);
            Logger.traceOut(new Object[]{tag, "onSearchFacilitiesByCategoryListAlongTheRouteFinished lock"});
        }
        Logger.traceOut(new Object[]{tag, "onSearchFacilitiesByCategoryListAlongTheRouteFinished"});
    }

    public void onAppReady(ApplicationInfo applicationInfo) {
        Logger.traceIn(applicationInfo);
        synchronized (lock) {
            guidanceState.onAppReady(applicationInfo);
        }
        Logger.traceOut();
    }

    public void releaseRoute(ApplicationInfo applicationInfo, MapInfo mapInfo, RouteInfo routeInfo) {
        Logger.traceIn(applicationInfo, mapInfo, routeInfo);
        synchronized (lock) {
            guidanceState.releaseRoute(applicationInfo, mapInfo, routeInfo);
        }
        Logger.traceOut();
    }

    public void onSearchPointsResult(int requestId, SearchPointsError error, String str, ArrayList arrayList, boolean z) {
        Logger.traceIn(Integer.valueOf(requestId), error, str, arrayList, Boolean.valueOf(z));
        synchronized (lock) {
            // Point search results arrive here after being posted to the main looper.
            guidanceState.onSearchPointsResult(requestId, error, str, arrayList, z);
            functionState.onSearchPointsResult(requestId, error, str, arrayList, z);
        }
        Logger.traceOut();
    }

    public void onContextReady(Context context) {
        Logger.traceIn(context);
        synchronized (lock) {
            functionState.onContextReady(context);
        }
        Logger.traceOut();
    }

    public void onDataSetReceived(int requestId, int resultCode, DataSet dataSet) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), dataSet);
        synchronized (lock) {
            // Extra info results arrive here after being posted to the main looper.
            guidanceState.onDataSetReceived(requestId, resultCode, dataSet);
            functionState.onDataSetReceived(requestId, resultCode, dataSet);
        }
        Logger.traceOut();
    }

    public void onFacilityReceived(int requestId, int resultCode, FacilityInfo facilityInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), facilityInfo);
        synchronized (lock) {
            // Detail info results arrive here on the delivering thread.
            guidanceState.onFacilityReceived(requestId, resultCode, facilityInfo);
            functionState.onFacilityReceived(requestId, resultCode, facilityInfo);
        }
        Logger.traceOut();
    }

    public void onFacilityResult(int requestId, int resultCode, PointOfInterest poi) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), poi);
        synchronized (lock) {
            functionState.onFacilityResult(requestId, resultCode, poi);
        }
        Logger.traceOut();
    }

    public void applyRoute(ApplicationInfo applicationInfo, MapInfo mapInfo, RouteInfo routeInfo) {
        Logger.traceIn(applicationInfo, mapInfo, routeInfo);
        synchronized (lock) {
            guidanceState.applyRoute(applicationInfo, mapInfo, routeInfo);
        }
        Logger.traceOut();
    }

    /**
     * Adds to functionQueue while holding lock, so the add is ordered against the state calls made
     * under the same lock.
     */
    public void postRunnable(Runnable runnable) {
        synchronized (lock) {
            functionQueue.add(runnable);
        }
    }

    public ArrayList getItemsForMode(DayNightMode dayNightMode, String str) {
        Logger.traceIn(dayNightMode, str);
        ArrayList items;
        synchronized (lock) {
            // As in getStringStatus, guidanceState's result is discarded and functionState's list
            // is returned.
            guidanceState.getItemsForMode(dayNightMode, str);
            items = functionState.getItemsForMode(dayNightMode, str);
        }
        Logger.traceOut(items);
        return items;
    }

    /**
     * After both states are told, sets the tunnel night state on PositionController for the given
     * application, then fetches the server connection info and passes it on. setServerConnectInfo
     * takes lock again, which the reentrant monitor allows.
     */
    public void onInitNaviFinished(int requestId, int resultCode, ApplicationInfo info) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), info);
        synchronized (lock) {
            guidanceState.onInitNaviFinished(requestId, resultCode, info);
            functionState.onInitNaviFinished(requestId, resultCode, info);
            PositionController positionController = PositionController.getInstance();
            if (positionController != null) {
                positionController.setTunnelNightState(info, true);
            }
            setServerConnectInfo(AuthServiceManager2.getInstance().getServerConnectInfo());
        }
        Logger.traceOut();
    }

    public void onMessage(MessageType type) {
        Logger.traceIn(type);
        synchronized (lock) {
            // Engine messages from the application listener reach functionState only.
            functionState.onMessage(type);
        }
        Logger.traceOut();
    }

    public void onTrafficDataAvailabilityFinished(int requestId, boolean z, boolean z2, long j) {
        Logger.traceIn(Integer.valueOf(requestId), Boolean.valueOf(z), Boolean.valueOf(z2), Boolean.valueOf(z2), Long.valueOf(j));
        synchronized (lock) {
            functionState.onTrafficDataAvailabilityFinished(requestId, z, z2, j);
        }
        Logger.traceOut();
    }

    /**
     * Only the result for the id stored by createMap counts. For example, if createMap returned 7,
     * a result for 7 resets the id to -1 and reaches functionState and then guidanceState, while a
     * result for 5 is ignored. MapPool.runNext is called in both cases, after lock is released.
     */
    public void onMapResult(int requestId, int resultCode, MapInfo mapInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), mapInfo);
        synchronized (lock) {
            if (createMapRequestId == requestId) {
                createMapRequestId = -1;
                functionState.onMapResult(requestId, resultCode, mapInfo);
                guidanceState.onMapResult(requestId, resultCode, mapInfo);
            }
        }
        MapPool.getInstance().runNext();
        Logger.traceOut();
    }

    public void onManeuverUpdate(Maneuver maneuver, ManeuverStatus maneuverStatus) {
        Logger.traceIn(maneuver, maneuverStatus);
        synchronized (lock) {
            // Maneuver changes reach both states on the delivering thread, guidanceState first.
            guidanceState.onManeuverUpdate(maneuver, maneuverStatus);
            functionState.onManeuverUpdate(maneuver, maneuverStatus);
        }
        Logger.traceOut();
    }

    public void onStreetInfo(StreetInfo streetInfo) {
        Logger.traceIn(streetInfo);
        synchronized (lock) {
            // Map-matched street changes reach both states, guidanceState first.
            guidanceState.onStreetInfo(streetInfo);
            functionState.onStreetInfo(streetInfo);
        }
        Logger.traceOut();
    }

    /**
     * Calls restartIfRunning on the map-data timer, the same timer that decides when
     * pendingActions run, before the states see the heading.
     */
    public void onHeadingChanged(MapInfo mapInfo, HeadingType headingType, int heading) {
        Logger.traceIn(mapInfo, headingType, Integer.valueOf(heading));
        DelayedTask runner = delayedRunner;
        if (runner != null) {
            runner.restartIfRunning();
        }
        synchronized (lock) {
            guidanceState.onHeadingChanged(mapInfo, headingType, heading);
            functionState.onHeadingChanged(mapInfo, headingType, heading);
        }
        Logger.traceOut();
    }

    public void onCameraHeadingChanged(int requestId, int resultCode, MapInfo mapInfo, CameraHeadingModeType cameraHeadingModeType) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), mapInfo, cameraHeadingModeType);
        synchronized (lock) {
            // Result of setting the camera heading mode, posted to the main looper.
            guidanceState.onCameraHeadingChanged(requestId, resultCode, mapInfo, cameraHeadingModeType);
            functionState.onCameraHeadingChanged(requestId, resultCode, mapInfo, cameraHeadingModeType);
        }
        Logger.traceOut();
    }

    /**
     * Tilt changes touch the timer the same way heading changes do, but only functionState is
     * told.
     */
    public void onMapIntChanged(MapInfo mapInfo, int tiltAngle) {
        Logger.traceIn(mapInfo, Integer.valueOf(tiltAngle));
        DelayedTask runner = delayedRunner;
        if (runner != null) {
            runner.restartIfRunning();
        }
        synchronized (lock) {
            functionState.onMapIntChanged(mapInfo, tiltAngle);
        }
        Logger.traceOut();
    }

    public void onFollowCarChanged(MapInfo mapInfo, boolean z) {
        Logger.traceIn(mapInfo, Boolean.valueOf(z));
        // cameraController records the follow-car flag before lock is taken.
        cameraController.setFollowCar(z);
        synchronized (lock) {
            functionState.onFollowCarChanged(mapInfo, z);
        }
        Logger.traceOut();
    }

    /**
     * guidanceState sees the event first and functionState's onTouch decides the return value.
     * onTouchEvent then gives functionState the same event a second time, all within one hold of
     * lock.
     */
    public boolean onTouch(MotionEvent motionEvent) {
        Logger.traceIn(motionEvent);
        boolean handled;
        synchronized (lock) {
            guidanceState.onTouch(motionEvent);
            handled = functionState.onTouch(motionEvent);
            onTouchEvent(motionEvent);
        }
        Logger.traceOut(Boolean.valueOf(handled));
        return handled;
    }

    /**
     * Only traces; element selection reaches the states through onSelectElementList.
     */
    public void onMapElementSelected(MapInfo mapInfo, SelectedMapElement selectedMapElement) {
        Logger.traceIn(mapInfo, selectedMapElement);
        Logger.traceOut();
    }

    /**
     * The first element of the list, or null for a null or empty list, is what both states get as
     * the selected element; functionState also gets the full list afterwards. For a list [a, b],
     * both states see a, and functionState then sees [a, b].
     */
    public void onSelectElementList(MapInfo mapInfo, ArrayList arrayList) {
        Logger.traceIn(mapInfo, arrayList);
        synchronized (lock) {
            SelectedMapElement selectedMapElement;
            if (arrayList != null && !arrayList.isEmpty()) {
                selectedMapElement = (SelectedMapElement) arrayList.get(0);
            } else {
                selectedMapElement = null;
            }
            guidanceState.onMapElementSelected(mapInfo, selectedMapElement);
            functionState.onMapElementSelected(mapInfo, selectedMapElement);
            functionState.onSelectElementList(mapInfo, arrayList);
        }
        Logger.traceOut();
    }

    public void onMapScroll(MapInfo mapInfo, MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        Logger.traceIn(mapInfo, motionEvent, motionEvent2, Float.valueOf(distanceX), Float.valueOf(distanceY));
        synchronized (lock) {
            functionState.onMapScroll(mapInfo, motionEvent, motionEvent2, distanceX, distanceY);
        }
        Logger.traceOut();
    }

    public IntegerValueHolder getStringResult(ApplicationInfo applicationInfo, String str) {
        Logger.traceIn(applicationInfo, str);
        IntegerValueHolder result;
        synchronized (lock) {
            result = functionState.getStringResult(applicationInfo, str);
        }
        Logger.traceOut(result);
        return result;
    }

    public void onSearchRoutesConditionReceived(int requestId, int resultCode, SearchRoutesCondition condition) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), condition);
        synchronized (lock) {
            functionState.onSearchRoutesConditionReceived(requestId, resultCode, condition);
        }
        Logger.traceOut();
    }

    /**
     * Resets requestState after functionState has the result, so requestPosition accepts a new
     * request.
     */
    public void onPoiResult(int requestId, int resultCode, int searchMode, PointOfInterest poi) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), Integer.valueOf(searchMode), poi);
        synchronized (lock) {
            functionState.onPoiResult(requestId, resultCode, searchMode, poi);
        }
        setRequestState(RequestState.NONE);
        Logger.traceOut();
    }

    public void onRegionChanged(GeoRectangle geoRectangle) {
        Logger.traceIn(geoRectangle);
        synchronized (lock) {
            functionState.onRegionChanged(geoRectangle);
        }
        Logger.traceOut();
    }

    public ArrayList getFilteredList(ArrayList arrayList) {
        Logger.traceIn(arrayList);
        ArrayList filtered;
        synchronized (lock) {
            filtered = functionState.getFilteredList(arrayList);
        }
        Logger.traceOut(filtered);
        return filtered;
    }

    public int getSearchResultCode(SearchResult searchResult, DayNightMode dayNightMode) {
        Logger.traceIn(searchResult, dayNightMode);
        int code;
        synchronized (lock) {
            code = functionState.getSearchResultCode(searchResult, dayNightMode);
        }
        Logger.traceOut(Integer.valueOf(code));
        return code;
    }

    public void onGuidanceVisibility(boolean isVisible, GuidanceViewInfo info) {
        Logger.traceIn(Boolean.valueOf(isVisible), info);
        synchronized (lock) {
            guidanceState.onGuidanceVisibility(isVisible, info);
        }
        Logger.traceOut();
    }

    public void onGuidanceViewUpdate(int requestId, int resultCode, GuidanceViewInfo guidanceViewInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), guidanceViewInfo);
        synchronized (lock) {
            guidanceState.onGuidanceViewUpdate(requestId, resultCode, guidanceViewInfo);
        }
        Logger.traceOut();
    }

    /**
     * dayNightListener is called before functionState. It must have been set through
     * setDayNightListener, and it is null after release.
     */
    public void onDayNightModeChanged(DayNightMode dayNightMode) {
        Logger.traceIn(dayNightMode);
        synchronized (lock) {
            dayNightListener.onDayNightModeChanged(dayNightMode);
            functionState.onDayNightModeChanged(dayNightMode);
        }
        Logger.traceOut();
    }

    public int getThemeCode(GuidanceViewInfo guidanceViewInfo, MapTheme mapTheme) {
        Logger.traceIn(guidanceViewInfo, mapTheme);
        int code;
        synchronized (lock) {
            code = guidanceState.getThemeCode(guidanceViewInfo, mapTheme);
        }
        Logger.traceOut(Integer.valueOf(code));
        return code;
    }

    /**
     * Replaces any previous timer and starts a new DelayedTask whose run drains pendingActions. It
     * then updates the camera heading mode for the task's map data and the guidance demo flag, and
     * only after that asks functionState to start the request. Touch and coordinate updates
     * arriving from here on are queued until the task runs.
     */
    public boolean startMapDataRequest(MapViewTask mapViewTask) {
        Logger.traceIn(mapViewTask);
        DelayedTask previous = delayedRunner;
        if (previous != null) {
            previous.cancel();
            delayedRunner = null;
        }
        // queued map actions run once the delay has passed
        (delayedRunner = new DelayedTask(new Runnable() {
            @Override
            public void run() {
                // Drains first, then cancels and clears the field, so later touch and coordinate
                // updates go straight to the states.
                runPendingActions();
                DelayedTask current = delayedRunner;
                if (current != null) {
                    current.cancel();
                    delayedRunner = null;
                }
            }
        })).start();
        cameraController.updateHeadingMode(mapViewTask.mapData, Boolean.valueOf(getGuidanceState().isDemo()));
        boolean started;
        synchronized (lock) {
            started = functionState.startMapDataRequest(mapViewTask);
        }
        Logger.traceOut(Boolean.valueOf(started));
        return started;
    }

    public int getGuidanceCode(GuidanceViewInfo info, Object obj, int width, int height) {
        Logger.traceIn(info, obj, Integer.valueOf(width), Integer.valueOf(height));
        int code;
        synchronized (lock) {
            code = guidanceState.getGuidanceCode(info, obj, width, height);
        }
        Logger.traceOut(Integer.valueOf(code));
        return code;
    }

    public int getGuidanceViewCode(GuidanceViewInfo guidanceViewInfo) {
        Logger.traceIn(guidanceViewInfo);
        int code;
        synchronized (lock) {
            code = guidanceState.getGuidanceViewCode(guidanceViewInfo);
        }
        Logger.traceOut(Integer.valueOf(code));
        return code;
    }

    public int getMapThemeCode(MapTheme mapTheme) {
        Logger.traceIn(mapTheme);
        int code;
        synchronized (lock) {
            code = functionState.getMapThemeCode(mapTheme);
        }
        Logger.traceOut();
        return code;
    }

    public void onPixelTouched(PixelCoordinates pixelCoordinates) {
        Logger.traceIn(pixelCoordinates);
        synchronized (lock) {
            functionState.onPixelTouched(pixelCoordinates);
        }
        Logger.traceOut();
    }

    public void onDistanceUpdate(GuidanceViewInfo info, Distance distance) {
        Logger.traceIn(info, distance);
        synchronized (lock) {
            // Remaining distance updates reach guidanceState only.
            guidanceState.onDistanceUpdate(info, distance);
        }
        Logger.traceOut();
    }

    public void onTransportationChanged(TransportationMeansDetail transportationMeansDetail, TransportationMeansDetail transportationMeansDetail2) {
        Logger.traceIn(transportationMeansDetail, transportationMeansDetail2);
        synchronized (lock) {
            // Posted to the main looper from the guidance listener; guidanceState only.
            guidanceState.onTransportationChanged(transportationMeansDetail, transportationMeansDetail2);
        }
        Logger.traceOut();
    }

    public void onParallelRoadChanged(boolean z, ParallelRoadType parallelRoadType) {
        Logger.traceIn(Boolean.valueOf(z), parallelRoadType);
        synchronized (lock) {
            // Alternative road availability reaches guidanceState only.
            guidanceState.onParallelRoadChanged(z, parallelRoadType);
        }
        Logger.traceOut();
    }

    public void onBorderIconChanged(boolean z, String str) {
        Logger.traceIn(Boolean.valueOf(z), str);
        synchronized (lock) {
            guidanceState.onBorderIconChanged(z, str);
        }
        Logger.traceOut();
    }

    public void onCurrentRoadInfoChanged(CurrentRoadInfo currentRoadInfo) {
        Logger.traceIn(currentRoadInfo);
        synchronized (lock) {
            // Road info from the position listener goes to functionState only; the currentRoadInfo
            // field is not updated here.
            functionState.onCurrentRoadInfoChanged(currentRoadInfo);
        }
        Logger.traceOut();
    }

    public void onSpotType(SpotType spotType) {
        Logger.traceIn(spotType);
        synchronized (lock) {
            // Spot info from the position listener reaches guidanceState only.
            guidanceState.onSpotType(spotType);
        }
        Logger.traceOut();
    }

    public void onRouteChangedAt(int requestId, int resultCode, RouteInfo routeInfo) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), routeInfo);
        synchronized (lock) {
            // Reached when cancelling a route process finishes.
            functionState.onRouteChangedAt(requestId, resultCode, routeInfo);
        }
        Logger.traceOut();
    }

    public void onRoutePointType(RoutePointType type) {
        Logger.traceIn(type);
        synchronized (lock) {
            // Reaching a route point is reported to guidanceState only.
            guidanceState.onRoutePointType(type);
        }
        Logger.traceOut();
    }

    public void onGuidanceInterrupted(int requestId) {
        Logger.traceIn(Integer.valueOf(requestId));
        synchronized (lock) {
            // Reached only outside a connected session, since the guidance listener filters the
            // interruption first.
            guidanceState.onGuidanceInterrupted(requestId);
        }
        Logger.traceOut();
    }

    public void onSuggestLevel(SuggestLevel suggestLevel) {
        Logger.traceIn(suggestLevel);
        synchronized (lock) {
            guidanceState.onSuggestLevel(suggestLevel);
        }
        Logger.traceOut();
    }

    public int getRoutePlanCode(RouteInfo routeInfo, RoutePlanInfo routePlanInfo) {
        Logger.traceIn(routeInfo, routePlanInfo);
        int code;
        synchronized (lock) {
            code = functionState.getRoutePlanCode(routeInfo, routePlanInfo);
        }
        Logger.traceOut(Integer.valueOf(code));
        return code;
    }

    public void onLastCarRouteDestinationResult(int requestId, int resultCode, String title, GeoCoordinates coordinates) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), title, coordinates);
        synchronized (lock) {
            functionState.onLastCarRouteDestinationResult(requestId, resultCode, title, coordinates);
        }
        Logger.traceOut();
    }

    public void onListEvent(int requestId, int resultCode, ArrayList list) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), list);
        synchronized (lock) {
            // Cost model lists from the route listener reach functionState only.
            functionState.onListEvent(requestId, resultCode, list);
        }
        Logger.traceOut();
    }

    public int getMemoryPointCode(MemoryPoint memoryPoint) {
        Logger.traceIn(memoryPoint);
        int code;
        synchronized (lock) {
            code = functionState.getMemoryPointCode(memoryPoint);
        }
        Logger.traceOut(Integer.valueOf(code));
        return code;
    }

    public IntegerValueHolder getPointsRequest(PointsSortType pointsSortType, RequestPointsType requestPointsType, int count) {
        Logger.traceIn(pointsSortType, requestPointsType, Integer.valueOf(count));
        IntegerValueHolder result;
        synchronized (lock) {
            result = functionState.getPointsRequest(pointsSortType, requestPointsType, count);
        }
        Logger.traceOut(result);
        return result;
    }

    public void onMemoryPointStatus(int requestId, MemoryPointControllerResultCode memoryPointControllerResultCode, MemoryPoint memoryPoint) {
        Logger.traceIn(Integer.valueOf(requestId), memoryPointControllerResultCode, memoryPoint);
        synchronized (lock) {
            functionState.onMemoryPointStatus(requestId, memoryPointControllerResultCode, memoryPoint);
        }
        Logger.traceOut();
    }

    public void onMemoryPointsList(int requestId, MemoryPointControllerResultCode memoryPointControllerResultCode, ArrayList arrayList) {
        Logger.traceIn(Integer.valueOf(requestId), memoryPointControllerResultCode, arrayList);
        synchronized (lock) {
            functionState.onMemoryPointsList(requestId, memoryPointControllerResultCode, arrayList);
        }
        Logger.traceOut();
    }

    public void onMemoryPointCode(int requestId, MemoryPointControllerResultCode memoryPointControllerResultCode) {
        Logger.traceIn(Integer.valueOf(requestId), memoryPointControllerResultCode);
        synchronized (lock) {
            functionState.onMemoryPointCode(requestId, memoryPointControllerResultCode);
        }
        Logger.traceOut();
    }

    public void onMemoryPointBatch(int requestId, MemoryPointControllerResultCode memoryPointControllerResultCode, int count, boolean z, ArrayList arrayList) {
        Logger.traceIn(Integer.valueOf(requestId), memoryPointControllerResultCode, Integer.valueOf(count), Boolean.valueOf(z), arrayList);
        synchronized (lock) {
            // Receives the code after conversion in the memory point listener, so an empty list
            // arrives as SUCCESS rather than NO_EXIST_MEMORY_POINT.
            functionState.onMemoryPointBatch(requestId, memoryPointControllerResultCode, count, z, arrayList);
        }
        Logger.traceOut();
    }

    /**
     * cameraController records the new scale and its cause before lock; unlike most handlers, this
     * one writes no trace.
     */
    public void onScaleChanged(MapInfo mapInfo, DirectScale directScale, ScaleChangedCause scaleChangedCause) {
        cameraController.setDirectScale(directScale, scaleChangedCause);
        synchronized (lock) {
            guidanceState.onScaleChanged(mapInfo, directScale, scaleChangedCause);
            functionState.onScaleChanged(mapInfo, directScale, scaleChangedCause);
        }
    }

    public void onFontScaleChanged(MapInfo mapInfo, MapFontScale mapFontScale) {
        Logger.traceIn(mapInfo, mapFontScale);
        synchronized (lock) {
            functionState.onFontScaleChanged(mapInfo, mapFontScale);
        }
        Logger.traceOut();
    }

    /**
     * Returns 2 while guidanceState is a RouteGuidanceHandler; otherwise 1 if routingManager has a
     * pending request and 0 if not. No lock is taken.
     */
    public int getDisplayMode(FragmentManager fragmentManager) {
        Logger.traceIn();
        int displayMode = guidanceState instanceof RouteGuidanceHandler
                ? 2
                : routingManager.hasPendingRequest() ? 1 : 0;
        Logger.traceOut();
        return displayMode;
    }

    public void onAppFlagChanged(ApplicationInfo applicationInfo, boolean z) {
        Logger.traceIn(applicationInfo, Boolean.valueOf(z));
        synchronized (lock) {
            // Also called from setRouteFlag with the stored applicationInfo.
            functionState.onAppFlagChanged(applicationInfo, z);
        }
        Logger.traceOut();
    }

    /**
     * Builds a reversed copy before locking, so engine order [a, b, c] is stored as [c, b, a]. An
     * unavailable flag or an empty list clears both the list and the selected floor. functionState
     * receives the engine's original list, not the reversed one.
     */
    public void onStationFloorAvailabilityChanged(MapInfo mapInfo, boolean isAvailable, ArrayList floors) {
        Logger.traceIn(mapInfo, Boolean.valueOf(isAvailable), floors);
        // floors are kept in reverse order
        ArrayList reversedFloors = new ArrayList<>();
        for (StationFloor floor : (ArrayList<StationFloor>) floors) {
            reversedFloors.add(0, floor);
        }
        synchronized (lock) {
            if (isAvailable && reversedFloors.size() != 0) {
                stationFloorList = reversedFloors;
            } else {
                stationFloorList = null;
                selectedStationFloor = null;
            }
            functionState.onStationFloorAvailabilityChanged(mapInfo, isAvailable, floors);
        }
        Logger.traceOut();
    }

    /**
     * The selected floor is stored before functionState is told, within the same hold of lock.
     */
    public void onFloorChanged(MapInfo mapInfo, StationFloor stationFloor) {
        Logger.traceIn(mapInfo, stationFloor);
        synchronized (lock) {
            selectedStationFloor = stationFloor;
            functionState.onFloorChanged(mapInfo, stationFloor);
        }
        Logger.traceOut();
    }

    public int requestStationFloor(StationFloor stationFloor) {
        Logger.traceIn(stationFloor);
        int result;
        synchronized (lock) {
            // With isPremiumGrade false, this returns 0 without making a request.
            if (isPremiumGrade()) {
                result = functionState.requestStationFloor(stationFloor);
            } else {
                result = 0;
            }
        }
        Logger.traceOut(Integer.valueOf(result));
        return result;
    }

    public void onMapCoordinateAt(int requestId, int resultCode, MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), mapInfo, geoCoordinates);
        synchronized (lock) {
            // Target point results arrive here after being posted to the main looper.
            functionState.onMapCoordinateAt(requestId, resultCode, mapInfo, geoCoordinates);
        }
        Logger.traceOut();
    }

    /**
     * A pending routing request counts as guidance even before guidance starts. Otherwise a
     * RouteGuidanceHandler state gives GUIDANCE for type ACTUAL and DEMO_GUIDANCE for any other
     * type, and any other state gives NON_GUIDANCE. The reads happen without lock.
     */
    public GuidanceKind getGuidanceKind() {
        Logger.traceIn();
        BaseGuidanceListener currentGuidance = getInstance().getGuidanceState();
        if (getInstance().getRoutingManager().hasPendingRequest()) {
            GuidanceKind kind = GuidanceKind.GUIDANCE;
            Logger.traceOut(kind);
            return kind;
        }
        if (currentGuidance instanceof RouteGuidanceHandler) {
            GuidanceKind kind;
            if (BaseGuidanceListener.GuidanceType.ACTUAL == currentGuidance.getGuidanceType()) {
                kind = GuidanceKind.GUIDANCE;
            } else {
                kind = GuidanceKind.DEMO_GUIDANCE;
            }
            Logger.traceOut(kind);
            return kind;
        }
        GuidanceKind kind = GuidanceKind.NON_GUIDANCE;
        Logger.traceOut(kind);
        return kind;
    }

    public void setPremiumFlag(Boolean bool) {
        premiumFlag = bool;
    }

    public int getRouteCode(RouteInfo info) {
        Logger.traceIn(info);
        int code;
        synchronized (lock) {
            code = guidanceState.getRouteCode(info);
        }
        Logger.traceOut(Integer.valueOf(code));
        return code;
    }

    public void setAuthExpiredListener(NaviHmiFragment.AuthExpiredListener authExpiredListener) {
        this.authExpiredListener = authExpiredListener;
    }

    public void showToast(OnsToastFragment2 toastFragment) {
        Logger.traceIn(toastFragment);
        synchronized (lock) {
            functionState.showToast(toastFragment);
        }
        Logger.traceOut();
    }

    public void showDialogFragment(BaseDialogFragment baseDialogFragment, String str, Fragment fragment) {
        Logger.traceIn(baseDialogFragment, str, fragment);
        synchronized (lock) {
            functionState.showDialogFragment(baseDialogFragment, str, fragment);
        }
        Logger.traceOut();
    }

    public boolean isEnabledFor(Context context, String str) {
        Logger.traceIn(context, str);
        boolean enabled;
        synchronized (lock) {
            enabled = functionState.isEnabledFor(context, str);
        }
        Logger.traceOut(Boolean.valueOf(enabled));
        return enabled;
    }

    public void onBluetoothStatusChanged(BluetoothConnectResult bluetoothStatus) {
        Logger.traceIn(bluetoothStatus);
        synchronized (lock) {
            functionState.onBluetoothStatusChanged(bluetoothStatus);
        }
        Logger.traceOut();
    }

    public void setNaviBooleanFlag(boolean z) {
        Logger.traceIn(Boolean.valueOf(z));
        synchronized (lock) {
            // Target of POSITION_MARK_CALLBACK: the outcome of a position mark change in the car.
            functionState.setNaviBooleanFlag(z);
        }
        Logger.traceOut();
    }

    /**
     * On CONNECTED, picks up the destination transfer and position mark managers if their services
     * are linked and none is held yet, and registers the static callbacks on them. Any other state
     * unregisters and drops whichever managers are held. functionState hears of the new state
     * afterwards, under lock. Because of the null checks, a repeated CONNECTED does not register a
     * callback twice.
     */
    public void onConnectionStateChanged(ConnectionState stateType) {
        Logger.traceIn(stateType);
        if (stateType == ConnectionState.CONNECTED) {
            CarConnectionManager connectionManager = CarConnectionManager.getInstance();
            CarConnectionManager.CarCapability destinationTransfer = CarConnectionManager.CarCapability.DESTINATION_TRANSFER;
            if (connectionManager.isServiceLinked(destinationTransfer) && destinationSender == null) {
                destinationSender = (DestinationSender) CarConnectionManager.getInstance().getCarManager(destinationTransfer);
                destinationSender.registerCallback(DESTINATION_CALLBACK);
            }

            CarConnectionManager markConnectionManager = CarConnectionManager.getInstance();
            CarConnectionManager.CarCapability positionMarkChange = CarConnectionManager.CarCapability.POSITION_MARK_CHANGE;
            if (markConnectionManager.isServiceLinked(positionMarkChange) && positionMarkChanger == null) {
                positionMarkChanger = (PositionMarkChanger) CarConnectionManager.getInstance().getCarManager(positionMarkChange);
                positionMarkChanger.registerCallback(POSITION_MARK_CALLBACK);
            }
        } else {
            DestinationSender sender = destinationSender;
            if (sender != null) {
                sender.unregisterCallback(DESTINATION_CALLBACK);
                destinationSender = null;
            }

            PositionMarkChanger markChanger = positionMarkChanger;
            if (markChanger != null) {
                markChanger.unregisterCallback(POSITION_MARK_CALLBACK);
                positionMarkChanger = null;
            }
        }

        synchronized (lock) {
            functionState.onConnectionStateChanged(stateType);
        }

        Logger.traceOut();
    }

    public void onResultCodeChanged(ResultCode resultCode) {
        Logger.traceIn();
        synchronized (lock) {
            functionState.onResultCodeChanged(resultCode);
        }
        Logger.traceOut();
    }

    public void onBevInfoCompleted(OperationResult operationResult, TravelableDistance travelRange) {
        final String tag = TAG;
        Logger.traceIn(new Object[]{tag, "onRequestBEVInfoCompleted responseType = " + operationResult + " myBEVInfo = " + travelRange});
        synchronized (lock) {
            Logger.traceIn(new Object[]{tag, "onRequestBEVInfoCompleted lock"});
            functionState.onBevInfoCompleted(operationResult, travelRange);
            Logger.traceOut(new Object[]{tag, "onRequestBEVInfoCompleted lock"});
        }
        Logger.traceOut(new Object[]{tag, "onRequestBEVInfoCompleted"});
    }

    public int getDirectionCode(DirectionMode directionMode) {
        Logger.traceIn(directionMode);
        int code;
        synchronized (lock) {
            code = functionState.getDirectionCode(directionMode);
        }
        Logger.traceOut(Integer.valueOf(code));
        return code;
    }

    /**
     * Applies the theme style at once and the current-position icon JSON 500 ms later on the main
     * looper, both through applyMapStyle. The theme entry used is index 1 when SDL navi is enabled
     * and index 0 otherwise, and the icon type follows routeSearchDone. Without an application
     * context, only an error is logged.
     */
    public void setMapDesignChange(final boolean routeSearchDone, final boolean tunnelMode) {
        Logger.traceIn(Boolean.valueOf(routeSearchDone), Boolean.valueOf(tunnelMode));
        Context context = applicationContext;
        if (context != null) {
            List<Pair<String, String>> mapStyleList = MapDesignUtil.getThemeEntries(context, routeSearchDone, tunnelMode);

            int mapStyleIndex = isSdlEnabledNavi() ? 1 : 0;
            applyMapStyle(mapStyleList.get(mapStyleIndex).second);

            final String iconJson;
            if (routeSearchDone) {
                iconJson = MapDesignUtil.createCurrentIconJson(applicationContext, SettingsStore.IconType.GUIDANCE);
            } else {
                iconJson = MapDesignUtil.createCurrentIconJson(applicationContext, SettingsStore.IconType.NO_GUIDANCE);
            }
            // Posted with a delay so the icon JSON is applied after the style set just above;
            // handler must still exist, as it does until release.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NaviEventManager.this.applyMapStyle(iconJson);
                }
            }, 500L);
        } else {
            Logger.error(TAG, "mApplicationContext is null at setMapDesignChange");
        }
        Logger.traceOut();
    }

    /**
     * Skipped while orientationLocked. Portrait is requested only when bl is true and SDL navi is
     * off; otherwise the activity goes back to an unspecified orientation.
     */
    public void setScreenOrientation(Activity activity, boolean bl) {
        Logger.traceIn(activity, Boolean.valueOf(bl));
        if (!orientationLocked) {
            if (bl && !NaviEventManager.getInstance().isSdlEnabledNavi()) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        Logger.traceOut();
    }

    /**
     * Hands the runnable to both states without lock. setFunctionState later carries the function
     * state's copy over to its successor.
     */
    public void setCancelableRunnable(SessionManager2.CancelableRunnable runnable) {
        Logger.traceIn(runnable);
        guidanceState.setCancelableRunnable(runnable);
        functionState.setCancelableRunnable(runnable);
        Logger.traceOut();
    }

    public int getPoiStatus(PointOfInterest pointOfInterest) {
        Logger.traceIn(pointOfInterest);
        int status;
        synchronized (lock) {
            status = functionState.getPoiStatus(pointOfInterest);
        }
        Logger.traceOut(Integer.valueOf(status));
        return status;
    }

    public void onRoadKindChanged(int requestId, int resultCode, RoadKind roadKind) {
        Logger.traceIn(Integer.valueOf(requestId), Integer.valueOf(resultCode), roadKind);
        synchronized (lock) {
            functionState.onRoadKindChanged(requestId, resultCode, roadKind);
        }
        Logger.traceOut();
    }

    public void onAlternateRoutes(int requestId, AlternateRouteAllSectionInfo alternateRouteAllSectionInfo) {
        Logger.traceIn(Integer.valueOf(requestId), alternateRouteAllSectionInfo);
        synchronized (lock) {
            // Alternate route section info reaches guidanceState only.
            guidanceState.onAlternateRoutes(requestId, alternateRouteAllSectionInfo);
        }
        Logger.traceOut();
    }

    /**
     * A null map info is logged and guidanceState is not called.
     */
    public void onRouteNamed(MapInfo mapInfo, RouteInfo routeInfo, String str) {
        Logger.traceIn(mapInfo, routeInfo, str);
        if (mapInfo != null) {
            synchronized (lock) {
                guidanceState.onRouteNamed(mapInfo, routeInfo, str);
            }
        } else {
            Logger.error(TAG, "requestDisplayAdditionalRouteInfo mapInfo is null");
        }
        Logger.traceOut();
    }

    public void applyRouteInfo(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
        Logger.traceIn(applicationInfo, routeInfo);
        synchronized (lock) {
            guidanceState.applyRouteInfo(applicationInfo, routeInfo);
        }
        Logger.traceOut();
    }

    public void onActiveRouteChanged(int requestId, RouteInfo info, RouteInfo info2) {
        Logger.traceIn(Integer.valueOf(requestId), info, info2);
        synchronized (lock) {
            // Active route changes reach guidanceState only; the will-change variant goes through
            // onRouteSelected instead.
            guidanceState.onActiveRouteChanged(requestId, info, info2);
        }
        Logger.traceOut();
    }

    /**
     * Also called from onInitNaviFinished while lock is already held there.
     */
    public void setServerConnectInfo(ServerConnectInfo info) {
        Logger.traceIn(info);
        synchronized (lock) {
            functionState.setServerConnectInfo(info);
        }
        Logger.traceOut();
    }

    /**
     * Locations reach guidanceState only while neither SDL navi nor a connected session is active.
     * initListeners registers this callback with NaviComponents.
     */
    public void onLocationChanged(Location location) {
        Logger.traceIn(location);
        if (!isSdlEnabledNavi() && !SessionManager2.getInstance().isConnected()) {
            synchronized (lock) {
                guidanceState.onLocationChanged(location);
            }
        }
        Logger.traceOut();
    }

    /**
     * Sets routeFlag, then refreshes the LocaleController for the given context if one is
     * returned.
     */
    public void setLocaleContext(boolean b, Context context) {
        setRouteFlagState(b);
        LocaleController lc = LocaleController.getInstance(context);

        if (lc != null) {
            lc.update();
        }
    }

    public void onServerEvent(String tag, String key1, String key2, GeoCoordinates geoCoordinates) {
        Logger.traceIn();
        synchronized (lock) {
            functionState.onServerEvent(tag, key1, key2, geoCoordinates);
        }
        Logger.traceOut();
    }

    public void onIntersection(IntersectionInfo info) {
        Logger.traceIn(info);
        synchronized (lock) {
            // Intersection info from the guidance listener reaches guidanceState only.
            guidanceState.onIntersection(info);
        }
        Logger.traceOut();
    }

    /**
     * States of the requestPosition gate; requestPosition and onPoiResult drive the transitions.
     */
    public enum RequestState {
        NONE,
        REQUEST,
        CONTINUOUS
    }

    /**
     * Raw ConcurrentLinkedQueue whose add synchronises on a shared lock object, pendingLock in
     * this class. runPendingActions can therefore hold that lock to keep adds out while it drains
     * and clears.
     */
    private static class SynchronizedRunnableQueue extends ConcurrentLinkedQueue
    {
        private final Object lock;

        public SynchronizedRunnableQueue(Object obj)
        {
            this.lock = obj;
        }

        @Override
        public boolean add(Object obj)
        {
            // Casts and calls the Runnable overload, which Java picks as the more specific one, so
            // this does not recurse; anything other than a Runnable fails with ClassCastException.
            return add((Runnable) obj);
        }

        public boolean add(Runnable runnable)
        {
            synchronized (lock)
            {
                return super.add(runnable);
            }
        }
    }

    /**
     * Implemented by the single dayNightListener; through the position listener it receives only
     * DAY or NIGHT.
     */
    public interface DayNightListener {
        /**
         * 昼夜モード変更通知
         * @param mode        昼夜モード
         */
        void onDayNightModeChanged(final DayNightMode mode);
    }

    /**
     * Stored by setRoutePurpose and returned by getRoutePurpose; this class does not branch on it.
     */
    public enum RoutePurpose {
        UNKNOWN,
        VIA,
        DESTINATION,
        DEPARTURE,
        OUTING_PLAN,
        CHARGING_STATION
    }

    /**
     * Told by setGuidanceState after the new guidance state is in place.
     */
    public interface GuidanceStateListener2 {
        /** ガイド状態変更通知. */
        void onGuidanceStateChanged(final BaseGuidanceListener newState);
    }

    /**
     * Passed unchanged to both states by setDisplayMode.
     */
    public enum DisplayMode {
        NONE,
        DISPLAY_ROUTES
    }

    /**
     * Result type of getGuidanceKind.
     */
    public enum GuidanceKind {
        /** 非ガイド */
        NON_GUIDANCE,
        /** 通常ガイド */
        GUIDANCE,
        /** デモガイド */
        DEMO_GUIDANCE
    }

    /**
     * Lets subclasses put their work in execute; run only delegates to it.
     */
    public static abstract class ActionRunnable implements Runnable {
        @Override
        public void run() {
            execute();
        }

        public abstract void execute();
    }
}
