package jp.co.ralmetro.hmi.event;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.HmiMapEventListener;
import jp.co.ralmetro.hmi.common.NativeHmiEventListener;
import jp.co.ralmetro.hmi.event.prepare.MyLinkedActionPreparedNotification;
import jp.co.ralmetro.hmi.event.prepare.SearchRoutesPreparedNotification;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.function.InitNaviFunction;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.state.guidance.NaviGuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.ApplicationEventListener;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DisplayType;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.DrivingRoadType;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.GuidanceEventListener;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.IntersectionInfo;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapMatchedPositionController;
import jp.co.ralmetro.navi.MapMatchedPositionEventListener;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointController;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MemoryPointEventListener;
import jp.co.ralmetro.navi.MessageType;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PositionController;
import jp.co.ralmetro.navi.PositionEventListener;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RouteEventListener;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.SearchModeForResult;
import jp.co.ralmetro.navi.SearchPointController;
import jp.co.ralmetro.navi.SearchPointEventListener;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SpotType;
import jp.co.ralmetro.navi.StationFloor;
import jp.co.ralmetro.navi.StreetInfo;
import jp.co.ralmetro.navi.SuggestLevel;
import jp.co.ralmetro.navi.TransportationMeansDetail;
import jp.co.ralmetro.navi.VoiceStatus;
import jp.co.ralmetro.navi.platform.NaviComponents;
import jp.co.ralmetro.navi.platform.TouchControllerForAndroid;

/**
 * Central event hub: it receives callbacks from the navigation SDK controllers and the native HMI
 * layer and dispatches them on the main thread to the handlers it implements for IApplicationEvent
 * and ISDKEvent.
 */
public class EventManager implements IApplicationEvent, ISDKEvent {
    public static final String TAG;
    private boolean active = false;
    /**
     * Final and created with the instance. registerListeners asks it to register its own listeners
     * before any other wiring.
     */
    private final RoutingManager routingManager = new RoutingManager();
    private ArrayList frgmtListner = new ArrayList();
    private ArrayList cmpltEvent = new ArrayList();
    private AbsState functionState;
    private GuidanceState guidanceState;

    private List datalist;
    private List frgmtLockList;

    private Handler evtMgrHandler;
    private LockedRunnableQueue mainQueue;

    /**
     * Starts as UNKNOWN and is only ever overwritten with DAY or NIGHT by the position listener.
     */
    private DayNightMode dayNightMode = DayNightMode.DAYNIGHTMODE_UNKNOWN;

    /**
     * Runnable queue whose additions are serialized on a lock supplied by the owner. In this class
     * that lock is the same callbackLock object the EventManager holds, so code that synchronizes
     * on callbackLock cannot interleave with an add.
     */
    public static class LockedRunnableQueue extends ConcurrentLinkedQueue {
        private final Object callbackLock;

        public LockedRunnableQueue(Object callbackLock) {
            super();
            this.callbackLock = callbackLock;
        }

        /**
         * Narrows the raw-typed add to Runnable. The cast makes a non-Runnable element throw
         * ClassCastException before anything is queued. The call resolves to the add(Runnable)
         * overload below, not back to this method.
         */
        @Override
        public boolean add(Object o) {

            return add((Runnable) o);
        }

        /**
         * Only add takes callbackLock. poll, iterator and the other inherited
         * ConcurrentLinkedQueue methods do not. A null element still throws NullPointerException,
         * as ConcurrentLinkedQueue rejects nulls.
         */
        public boolean add(Runnable e) {
            synchronized (callbackLock) {
                return super.add(e);
            }
        }
    }

    private HmiMapEventListener mapEventListener;
    private MemoryPointEventListener memoryPointListener;
    private RouteEventListener routeListener;
    private GuidanceEventListener guidanceListener;
    private TouchControllerForAndroid.MapTouchEventListener touchListener;
    private SearchPointEventListener searchPointListener;
    private MapMatchedPositionEventListener mapMatchedListener;
    private PositionEventListener positionListener;
    private ApplicationEventListener applicationListener;

    private ApplicationInfo applicationInfo;
    /**
     * Single lock object owned by this instance. It is handed to mainQueue so both synchronize on
     * the same monitor.
     */
    private final Object callbackLock = new Object();
    private DispModeChangeController dispModeHandler;
    private Context mContext;
    private NativeHmiEventListener mNativeEventListener;

    /**
     * Runnable whose run simply calls commitFragment. Subclasses can therefore be posted to a
     * Handler or placed in a Runnable queue, with the commit done wherever that runnable is
     * executed.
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
     * re-posts its callback onto evtMgrHandler, so the EventManager handlers run on the main
     * thread rather than on the SDK callback threads. Callbacks with an empty body are ignored.
     */
    private void registerListeners() {
        // The routing manager and favorite points register their own listeners first, independent
        // of the controllers below.
        this.routingManager.registerListeners();
        FavoritePointManager.registerListener();
        CoreImagesManager.getInstance().startObserving();

        // Of the two map listeners, this one forwards only onCreateMapSafeFinished and
        // onDeleteMapFinished. onDeleteMapFinished is called directly on the calling thread
        // instead of being posted, so its handler does not run on the main looper unless the
        // caller is already there.
        this.mNativeEventListener = new NativeHmiEventListener() {
            @Override
            public void onCreateMapFinished(int requestId, int result, MapInfo mapInfo) {

            }

            // Parameters are final so the anonymous Runnable can capture them. The actual handling
            // is deferred to the main thread.
            @Override
            public void onCreateMapSafeFinished(final int requestId, final int result, final MapInfo mapInfo) {
                evtMgrHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onCreateMapSafeFinished(requestId, result, mapInfo);
                    }
                });
            }

            @Override
            public void onDeleteMapFinished(int requestId, int result, MapInfo mapInfo) {
                EventManager.this.onDeleteMapFinished(requestId, 0, mapInfo);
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
        // The native listener is added to NativeHmiEventManager here. The HMI map listener is
        // added to the same manager later, after the other listeners are built.
        NativeHmiEventManager.getInstance().addListener(this.mNativeEventListener);

        dispModeHandler = new DispModeChangeController();

        this.applicationListener = new ApplicationEventListener() {
            @Override
            public void onEndNaviFinished(int requestId, int result) {
                // Lambdas capture the callback arguments as they are, and the objects are handed
                // over as received.
                EventManager.this.evtMgrHandler.post(() ->EventManager.this.onEndNaviFinished(requestId, result));
            }

            @Override
            public void onGetTrafficDataAvailabilityFinished(int i, boolean b, boolean b1, long l) {
                // Goes through EventManager.getInstance() rather than this, so the call reaches
                // whichever instance getInstance returns when the runnable runs.
                EventManager.this.evtMgrHandler.post(() -> EventManager.getInstance().onGetTrafficDataAvailabilityFinished(i, b, b1, l));
            }

            @Override
            public void onInitNaviFinished(int i, int i1, ApplicationInfo applicationInfo) {
                EventManager.this.evtMgrHandler.post(() -> EventManager.this.onInitNaviFinished(i, i1, applicationInfo));
            }

            @Override
            public void onMediaDataUpdated(ArrayList arrayList) {
                EventManager.this.evtMgrHandler.post(() -> {
                    HmiLog.traceIn(arrayList);
                    // mContext is read when the runnable runs on the main thread, not when the
                    // callback arrives, so a later change to mContext is what VoiceGuidancePlayer
                    // receives.
                    VoiceGuidancePlayer.getInstance().saveMediaData(mContext, arrayList);
                    HmiLog.traceOut();
                });
            }

            @Override
            public void onMessageReceived(MessageType messageType) {
                EventManager.this.evtMgrHandler.post(() -> EventManager.this.onMessageReceived(messageType));
            }

            @Override
            public void onNaviWarmUp(int i, int i1) {
                EventManager.this.evtMgrHandler.post(() -> EventManager.this.onNaviWarmUp(i, i1));
            }

            @Override
            public void onTrafficDataAvailabilityChanged(int i, boolean b, boolean b1, long l) {
                // Same as onGetTrafficDataAvailabilityFinished: dispatched through getInstance()
                // instead of this.
                EventManager.this.evtMgrHandler.post(() -> EventManager.getInstance().onTrafficDataAvailabilityChanged(i, b, b1, l));
            }

            @Override
            public void onVoiceIdListConfirmed(ArrayList arrayList) {
                EventManager.this.evtMgrHandler.post(() -> {
                    HmiLog.traceIn(arrayList);
                    VoiceGuidancePlayer.getInstance().playVoiceGuidance(mContext, arrayList);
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
        // callbacks are empty. Those are covered by mNativeEventListener, so each map callback is
        // forwarded from exactly one of the two listeners.
        this.mapEventListener = new HmiMapEventListener() {
            @Override
            public void onCameraHeadingChanged(final MapInfo mapInfo, final HeadingType headingType, final int i) {
                evtMgrHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onCameraHeadingChanged(mapInfo, headingType, i);
                    }
                });
            }

            @Override
            public void onCameraTiltAngleChanged(final MapInfo mapInfo, final int i) {
                evtMgrHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onCameraTiltAngleChanged(mapInfo, i);
                    }
                });
            }

            @Override
            public void onDisplayRoutesFinished(int requestId, int result, MapInfo mapInfo) {
                evtMgrHandler.post(()-> EventManager.this.onDisplayRoutesFinished(requestId, result, mapInfo));
            }

            @Override
            public void onFollowCarModeChanged(final MapInfo mapInfo, final boolean b) {
                evtMgrHandler.post(new Runnable() {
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
                evtMgrHandler.post(new Runnable() {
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
                evtMgrHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onMapViewDirectScaleChanged(mapInfo, directScale, scaleChangedCause);
                    }
                });
            }

            @Override
            public void onScrollFinished(final MapInfo mapInfo, final GeoCoordinates geoCoordinates) {
                evtMgrHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onScrollFinished(mapInfo, geoCoordinates);
                    }
                });
            }

            @Override
            public void onSelectedStationFloorChanged(final MapInfo mapInfo, final StationFloor stationFloor) {
                evtMgrHandler.post(new Runnable() {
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
                evtMgrHandler.post(new Runnable() {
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
                evtMgrHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onSetMapDataFinished(i, i1, mapInfo);
                    }
                });
            }

            @Override
            public void onSetMapViewBoundingBoxByCenterPointFinished(int requestId, int result, MapInfo mapInfo) {
                evtMgrHandler.post(() -> EventManager.this.onSetMapViewBoundingBoxByCenterPointFinished(requestId, result, mapInfo));
            }

            @Override
            public void onSetMapViewBoundingBoxFinished(int requestId, int result, MapInfo mapInfo) {
                evtMgrHandler.post(() -> EventManager.this.onSetMapViewBoundingBoxFinished(requestId, result, mapInfo));
            }

            @Override
            public void onSetMapViewSaveAreaFinished(int i, int i1, MapInfo mapInfo) {

            }

            @Override
            public void onSetMapViewSaveAreaForCurrentPositionIconFinished(int i, int i1, MapInfo mapInfo) {

            }

            @Override
            public void onShowMapFinished(int requestId, int result, MapInfo mapInfo) {
                evtMgrHandler.post(() -> EventManager.this.onShowMapFinished(requestId, result, mapInfo));
            }

            @Override
            public void onStationFloorAvailabilityChanged(
                    final MapInfo mapInfo, final boolean b,
                    final ArrayList arrayList) {
                evtMgrHandler.post(new Runnable() {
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

        this.memoryPointListener = new MemoryPointEventListener() {
            @Override
            public void onEditPointsFinished(int requestId,
                                             MemoryPointControllerResultCode memoryPointControllerResultCode,
                                             ArrayList arrayList) {
                evtMgrHandler.post(() -> EventManager.this.onEditPointsFinished(requestId, memoryPointControllerResultCode, arrayList));
            }

            @Override
            public void onGetHomeInfoFinished(int requestId,
                                              MemoryPointControllerResultCode memoryPointControllerResultCode,
                                              MemoryPoint memoryPoint) {
                evtMgrHandler.post(() -> EventManager.this.onGetHomeInfoFinished(requestId, memoryPointControllerResultCode, memoryPoint));
            }

            @Override
            public void onRemovePointsFinished(int requestId,
                                               MemoryPointControllerResultCode memoryPointControllerResultCode) {
                evtMgrHandler.post(() -> EventManager.this.onRemovePointsFinished(requestId, memoryPointControllerResultCode));
            }

            @Override
            public void onResultPointsList(int requestId,
                                           MemoryPointControllerResultCode resultCode,
                                           int i2,
                                           boolean finishList,
                                           ArrayList pointList) {
                evtMgrHandler.post(() -> {
                    // A memory-point list reply with NO_EXIST_MEMORY_POINT is rewritten to SUCCESS
                    // before it reaches onResultPointsList, so having no saved points is handled
                    // like a normal, possibly empty, list. Every other result code is passed
                    // through unchanged.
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
                evtMgrHandler.post(() -> EventManager.this.onSavePointFinished(requestId, memoryPointControllerResultCode, memoryPoint));
            }
        };


        this.routeListener = new RouteEventListener() {
            @Override
            public void onCancelGetRouteProcessFinished(
                    int requestId, int result, RouteInfo routeInfo) {
                evtMgrHandler.post(() -> EventManager.this.onCancelGetRouteProcessFinished(requestId, result, routeInfo));
            }

            @Override
            public void onCancelSearchRoutesFinisihed(int requestId, int result) {

            }

            @Override
            public void onCloseRoutePlanListFinished(int requestId, int result) {
                evtMgrHandler.post(() -> EventManager.this.onCloseRoutePlanListFinished(requestId, result));
            }

            @Override
            public void onCostModelListResult(int requestId,
                                              int result,
                                              ArrayList costModelKindInfo) {
                evtMgrHandler.post(() -> EventManager.this.onCostModelListResult(requestId, result, costModelKindInfo));
            }

            @Override
            public void onEditRoutePlanFinished(int requestId, int result) {
            }

            @Override
            public void onEndSearchRoutesFinished(int requestId, int result) {
            }

            @Override
            public void onGetRouteProcessFinished(final int requestId, final int result, final RouteInfo routeInfo) {
                evtMgrHandler.post(new Runnable() {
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
                evtMgrHandler.post(() -> EventManager.this.onGetSearchRoutesConditionFinished(requestId, result, searchRoutesCondition));
            }

            @Override
            public void onLastCarRouteDestinationResult(int requestId, int resultCode,
                                                        String title, GeoCoordinates geoCoordinates) {
                evtMgrHandler.post(() -> EventManager.this.onLastCarRouteDestinationResult(
                        requestId, resultCode, title, geoCoordinates)
                );
            }

            @Override
            public void onReSearchRouteFinished(int requestId, int result, RouteInfo routeInfo) {
                evtMgrHandler.post(() -> EventManager.this.onReSearchRouteFinished(requestId, result, routeInfo));
            }

            @Override
            public void onRemoveLastCarRouteDestinationFinished(int requestId, int resultCode) {
                evtMgrHandler.post(() -> EventManager.this.onRemoveLastCarRouteDestinationFinished(requestId, resultCode));
            }

            @Override
            public void onRemoveRoutePlanListFinished(int requestId, int result) {
            }

            @Override
            public void onResultRoutePlanList(int requestId, int result, ArrayList routePlanListInfo) {
            }

            @Override
            public void onRouteProcessUpdated(int requestId, int result, RouteInfo routeInfo) {
                evtMgrHandler.post(() -> EventManager.this.onRouteProcessUpdated(requestId, result, routeInfo));
            }

            @Override
            public void onSaveRoutePlanFinished(int requestId, int result) {

            }

            @Override
            public void onSearchAlternateRouteResult(RouteInfo routeInfo) {
                evtMgrHandler.post(() -> EventManager.this.onSearchAlternateRouteResult(routeInfo));
            }

            @Override
            public void onSearchRouteFinished(int requestId, int routeInfo, RouteInfo routeInfo1) {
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
                evtMgrHandler.post(() -> EventManager.this.onActiveRouteChanged(requestId, mainRoute, subRoute));
            }

            @Override
            public void onActiveRouteWillChange(final RouteInfo subRoute) {
                // The Android Auto check runs on the SDK callback thread when the event arrives,
                // not when a posted runnable would run. While a connection is in progress, the
                // event is dropped and never replayed.
                if (SessionManager.getInstance().isConnectingToAndroidAuto()) {
                    return;
                }
                evtMgrHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        EventManager.this.onActiveRouteWillChange(subRoute);
                    }
                });
            }

            @Override
            public void onAlternateRouteInfoChanged(int requestId, AlternateRouteAllSectionInfo alternateRouteAllSectionInfo) {
                evtMgrHandler.post(() -> EventManager.this.onAlternateRouteInfoChanged(requestId, alternateRouteAllSectionInfo));
            }

            @Override
            public void onAutoRerouteEnableChanged(int requestId, int result, boolean enable) {
            }

            @Override
            public void onDeleteGuidanceViewFinished(int requestId, int result) {

            }

            @Override
            public void onEtaAndDrivingDistanceChanged(ArrayList array, Distance distance) {
                // Only the ETA list is forwarded. The Distance argument is dropped here, so
                // onEtaChanged never sees the driving distance.
                evtMgrHandler.post(() -> EventManager.this.onEtaChanged(array));
            }

            @Override
            public void onGuidanceInterrupted(final int requestId) {
                // As in onActiveRouteWillChange, interruptions that arrive while Android Auto is
                // connecting are discarded on the callback thread and never reach
                // onGuidanceInterrupted.
                if (SessionManager.getInstance().isConnectingToAndroidAuto()) {
                    return;
                }
                evtMgrHandler.post(() -> EventManager.this.onGuidanceInterrupted(requestId));
            }

            @Override
            public void onGuidanceViewAvailable(boolean available, GuidanceViewInfo guidanceViewInfo) {
                evtMgrHandler.post(() -> EventManager.this.onGuidanceViewAvailable(available, guidanceViewInfo));
            }

            @Override
            public void onGuidingTransportationMeansChanged(
                    final TransportationMeansDetail preTransportationMeansDetail,
                    final TransportationMeansDetail currentTransportationMeansDetail) {
                evtMgrHandler.post(new Runnable() {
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
                // Intersection updates are routed to setIntersection, not to an
                // onIntersectionInfoChanged handler.
                evtMgrHandler.post(() -> EventManager.this.setIntersection(intersection));
            }

            @Override
            public void onManeuverChanged(Maneuver maneuver, ManeuverStatus status) {
                evtMgrHandler.post(() -> EventManager.this.onManeuverChanged(maneuver, status));
            }

            @Override
            public void onRemainingDistanceChanged(GuidanceViewInfo guidanceViewInfo, Distance distance) {
                evtMgrHandler.post(() -> EventManager.this.onRemainingDistanceChanged(guidanceViewInfo, distance));
            }

            @Override
            public void onRoutePointReached(RoutePointType type) {
                evtMgrHandler.post(() -> EventManager.this.onRoutePointReached(type));
            }

            @Override
            public void onRouteGuidanceStarted(int requestId, int result) {
            }

            @Override
            public void onRouteGuidanceStopped(int requestId, int result) {

            }

            @Override
            public void onSwitchToAlternativeRoadFinished(int requestId, int result, RouteInfo mainRouteInfo) {
                evtMgrHandler.post(
                        () -> EventManager.this.onSwitchToAlternativeRoadFinished(
                                requestId, result, mainRouteInfo));
            }

            @Override
            public void onSwitchToAlternativeRoadAvailablityChanged(boolean available, ParallelRoadType type) {
                evtMgrHandler.post(
                        () -> EventManager.this.onSwitchToAlternativeRoadAvailablityChanged(available, type));
            }

            @Override
            public void onSwitchToRecommendedRouteFinished(int requestId, int result, RouteInfo routeInfo) {
                evtMgrHandler.post(() -> EventManager.this.onSwitchToRecommendedRouteFinished(requestId, result, routeInfo));
            }

            @Override
            public void onVoiceGuidanceChanged(int requestId, int result, boolean b) {
                // Only the enabled flag is forwarded. requestId and result are discarded, so
                // onVoiceGuidanceChanged cannot tell which request changed the setting or whether
                // it failed.
                evtMgrHandler.post(() -> EventManager.this.onVoiceGuidanceChanged(b));
            }

            @Override
            public void onShowGuidanceViewFinished(int requestId, int result, GuidanceViewInfo guidanceViewInfo) {
                evtMgrHandler.post(() -> EventManager.this.onShowGuidanceViewFinished(requestId, result, guidanceViewInfo));
            }

            @Override
            public void onSuggestRecommendedRoute(SuggestLevel level) {
                evtMgrHandler.post(() -> EventManager.this.onSuggestRecommendedRoute(level));
            }
        };

        this.searchPointListener =
                new SearchPointEventListener() {
                    @Override
                    public void onCancelSearchPointsFinished(
                            int requestId, int result) {
                        evtMgrHandler.post(() -> EventManager.this.onCancelSearchPointsFinished(requestId, result));
                    }

                    @Override
                    public void onCloseSearchPointsFinished(
                            int requestId, int result) {
                        evtMgrHandler.post(() -> EventManager.this.onCloseSearchPointsFinished(requestId, result));
                    }

                    @Override
                    public void onGetAvailableArrivalRoadKindFinished(
                            int requestId, int result, RoadKind roadKind) {
                        evtMgrHandler.post(() -> EventManager.this.onGetAvailableArrivalRoadKindFinished(requestId, result, roadKind));
                    }

                    @Override
                    public void onGetDetailInfoFinished(int requestId, int result, FacilityInfo facilityInfo) {
                        evtMgrHandler.post(() -> EventManager.this.onGetDetailInfoFinished(requestId, result, facilityInfo));
                    }

                    @Override
                    public void onGetExtraInfoFinished(
                            final int requestId, final int result, final DataSet dataSet) {
                        evtMgrHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.this.onGetExtraInfoFinished(requestId, result, dataSet);
                            }
                        });
                    }

                    @Override
                    public void onGetFacilityInfoFinished(int requestId, int result, PointOfInterest pointOfInterest) {
                        evtMgrHandler.post(() -> EventManager.this.onGetFacilityInfoFinished(requestId, result, pointOfInterest));
                    }

                    @Override
                    public void onGetServiceInfoFinished(int requestId, int result, FacilityInfo facilityInfo) {
                        evtMgrHandler.post(() -> EventManager.this.onGetServiceInfoFinished(requestId, result, facilityInfo));
                    }

                    @Override
                    public void onOnlineTextSearchEnabled(final boolean enabled) {
                        evtMgrHandler.post(new Runnable() {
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
                        // The outer trace pair brackets only the post on the callback thread. The
                        // inner pair traces the actual handling later on the main thread, so the
                        // outer traceOut is normally logged before the inner traceIn.
                        HmiLog.traceIn(TAG, funcName);
                        evtMgrHandler.post(new Runnable() {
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
                        // Same split as above: the outer trace covers queuing and the inner trace
                        // covers the main-thread run.
                        HmiLog.traceIn(TAG, methodName);
                        evtMgrHandler.post(new Runnable() {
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
                        evtMgrHandler.post(new Runnable() {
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
                        evtMgrHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.this.onSearchFacilitiesByCategoryListResult(
                                        requestId, result, pointOfInterest, searchModeForResult);
                            }
                        });
                    }

                    @Override
                    public void onSearchPointFinished(final int requestId, final int result, final int i2, final PointOfInterest pointOfInterest) {
                        evtMgrHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.this.onSearchPointFinished(requestId, result, i2, pointOfInterest);
                            }
                        });
                    }

                    @Override
                    public void onSearchPointsFinished(final int requestId, final SearchPointsError searchPointsError, final String s, final ArrayList arrayList, final boolean b) {
                        evtMgrHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.this.onSearchPointsFinished(requestId, searchPointsError, s, arrayList, b);
                            }
                        });
                    }

                    @Override
                    public void onSearchResult(final int requestId, final ArrayList arrayList) {
                        evtMgrHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.this.onSearchResult(requestId, arrayList);
                            }
                        });
                    }

                    @Override
                    public void onSearchSuggestionResult(final int requestId, final ArrayList arrayList) {
                        evtMgrHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.this.onSearchSuggestionResult(requestId, arrayList);
                            }
                        });
                    }
                };

        // Touch callbacks pass the MotionEvent objects through to the main thread unchanged, so
        // the handler reads them after this callback has returned.
        this.touchListener = new TouchControllerForAndroid.MapTouchEventListener() {
            @Override
            public void onScroll(MapInfo mapInfo, MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
                evtMgrHandler.post(() -> EventManager.this.onScroll(mapInfo, motionEvent, motionEvent1, distanceX, distanceY));
            }

            @Override
            public void onSelectElementListOnMap(MapInfo mapInfo, ArrayList arrayList) {
                evtMgrHandler.post(() -> EventManager.this.onSelectElementListOnMap(mapInfo, arrayList));
            }

            @Override
            public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
                evtMgrHandler.post(() -> EventManager.this.onTouchedPointSelected(mapInfo, geoCoordinates));
            }
        };

        // Only the current-street change is forwarded from the map-matched position controller.
        this.mapMatchedListener = new MapMatchedPositionEventListener() {

            @Override
            public void onCurrentStreetChanged(StreetInfo streetInfo) {
                evtMgrHandler.post(() -> EventManager.this.onCurrentStreetChanged(streetInfo));
            }
        };

        // Position callbacks are all posted to the main thread, and only the day/night callback
        // filters its input first.
        this.positionListener = new PositionEventListener() {
            @Override
            public void onBorderIconChanged(boolean visible, String iconName) {
                evtMgrHandler.post(() -> EventManager.this.onBorderIconChanged(visible, iconName));
            }

            @Override
            public void onCurrentRoadInfoChanged(CurrentRoadInfo currentRoadInfo) {
                evtMgrHandler.post(() -> EventManager.this.onCurrentRoadInfoChanged(currentRoadInfo));
            }

            @Override
            public void onCurrentSpotInfoChanged(SpotType spotType) {
                evtMgrHandler.post(() -> EventManager.this.onCurrentSpotInfoChanged(spotType));

            }

            @Override
            public void onDayNightModeChanged(DayNightMode mode) {
                evtMgrHandler.post(() -> {
                    // Only DAY and NIGHT are stored and forwarded. UNKNOWN or any other mode is
                    // dropped, so dayNightMode keeps the last day or night value, and it stays
                    // DAYNIGHTMODE_UNKNOWN until the first real one arrives.
                    if (mode == DayNightMode.DAYNIGHTMODE_DAY || mode == DayNightMode.DAYNIGHTMODE_NIGHT) {
                        dayNightMode = mode;
                        EventManager.this.onDayNightModeChanged(mode);
                    }
                });
            }

            @Override
            public void onDrivingRoadChanged(DrivingRoadType drivingRoadType) {
                evtMgrHandler.post(() -> EventManager.this.onDrivingRoadChanged(drivingRoadType));
            }
        };

        // Each controller is looked up and null-checked independently. A null controller only logs
        // an error, its listener is left unregistered, and registration continues with the next
        // controller, so events from that controller are silently missing.
        ApplicationController applicationController = ApplicationController.getInstance();
        if (applicationController != null) {
            applicationController.addListener(applicationListener);
        } else {
            HmiLog.logError(TAG, "applicationController is null at EventManager");
        }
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

        // Registration resets the function state to InitNaviFunction and the guidance state to
        // NaviGuidanceState.
        functionState = new InitNaviFunction();
        guidanceState = new NaviGuidanceState();

        // Fresh lists are created on every registration. frgmtListner and cmpltEvent are
        // reassigned even though they were initialized at declaration, so anything added to the
        // earlier lists is no longer referenced.
        datalist = new ArrayList();
        frgmtLockList = new ArrayList();
        frgmtListner = new ArrayList();
        cmpltEvent = new ArrayList();
        // The queue shares this instance's callbackLock, so its adds serialize with any block here
        // that synchronizes on the same object.
        mainQueue = new LockedRunnableQueue(callbackLock);
        // The handler is bound to the main looper. Every runnable posted by the listeners above
        // runs on the main thread, one at a time, in the order posted.
        evtMgrHandler = new Handler(Looper.getMainLooper());

        // Preparation notification initialization
        SearchRoutesPreparedNotification.createInstance();
        // Both notifications are created before getInstance is called on them. They are then added
        // as custom listeners in this order, search-routes first.
        MyLinkedActionPreparedNotification.createInstance();
        // getInstance must follow createInstance. Moving these two lines above the createInstance
        // calls would hand addCustomListener whatever getInstance returns before creation.
        addCustomListener(SearchRoutesPreparedNotification.getInstance());
        addCustomListener(MyLinkedActionPreparedNotification.getInstance());

        NaviComponents naviComponents = NaviComponents.getInstance();
        // A null NaviComponents skips the location callback without logging, so onLocationChanged
        // is then never called.
        if (naviComponents != null) {
            naviComponents.setLocationCallback(new NaviComponents.LocationCallback() {
                @Override
                public void onLocationChanged(Location location) {
                    evtMgrHandler.post(() -> EventManager.this.onLocationChanged(location));
                }
            });
        }

        HmiLog.traceOut();
    }

}
