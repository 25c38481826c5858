package jp.co.ralmetro.hmi.event;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;

import com.google.android.gms.common.util.Hex;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.dalletra.car.CarConnectionManager;
import jp.co.dalletra.car.CarSession;
import jp.co.dalletra.car.DestinationSender;
import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.CarConnectionState;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.hmi.common.HmiMapEventListener;
import jp.co.ralmetro.hmi.common.RemoteCarConnectionState;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationEventListener;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.GuidanceEventListener;
import jp.co.ralmetro.navi.MapInfoData;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPointEventListener;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PositionEventListener;
import jp.co.ralmetro.navi.RouteEventListener;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.SearchResult;
import jp.co.ralmetro.navi.SpotType;
import jp.co.ralmetro.navi.StationFloor;
import jp.co.ralmetro.navi.TransportationMeansDetail;
import jp.co.ralmetro.navi.platform.TouchControllerForAndroid;

/**
 * Facade for the SDK and app interfaces. Almost every call is forwarded to functionState or
 * guidanceState while holding stateLock, so calls arriving from different threads reach those
 * state objects one at a time.
 */
public class EventManager implements IApplicationEvent, ISDKEvent {
    public static final String TAG;
    private static EventManager instance;
    private static final Object instanceLock;
    private static boolean released;
    private EventRegistry eventRegistry;
    private ArrayList itemList;
    private StationFloor stationFloor;
    private CameraStateHandler cameraHandler;
    private Context context;
    private ApplicationEventListener applicationListener;
    private HmiMapEventListener mapEventListener;
    private MemoryPointEventListener memoryPointListener;
    private RouteEventListener routeEventListener;
    private GuidanceEventListener guidanceEventListener;
    private TouchControllerForAndroid.MapTouchEventListener mapTouchEventListener;
    private PositionEventListener positionEventListener;
    private ApplicationInfo applicationInfo;
    private boolean active = false;
    private final RoutingManager routingManager = new RoutingManager();
    private Boolean naviWarmUpDone;
    /**
     * The chained assignment sets both flags to FALSE. Without it naviWarmUpDone would stay null,
     * and unboxing it in isNaviWarmUpDone would throw a NullPointerException.
     */
    private Boolean initNaviFinished = naviWarmUpDone = Boolean.FALSE;
    private RoutePointType pointType = RoutePointType.UNKNOWN;
    private final Object stateLock = new Object();
    private MapInfoData mapInfo = null;
    /**
     * -1 is the starting value that getMapInfo compares against the cached MapInfoData's version.
     */
    public int mapVersion = -1;
    private boolean ready = false;
    private ArrayList firstItems = new ArrayList<>();
    private ArrayList secondItems = new ArrayList<>();
    private int demoGuidanceSpeed = 75;
    private NaviFragment.OnAuthorizationExpiredListener authorizationExpiredListener = null;
    private boolean enabled = true;
    private CarConnectionState lastCarConnectionState = CarConnectionState.UNKNOWN;
    private CarSession carSession = null;
    private DestinationSender carConnection = null;
    private CurrentRoadInfo currentRoadInfo = null;
    private boolean busy = false;
    private boolean started = false;
    /**
     * -1 means no target index; hasTargetIndex relies on this value.
     */
    private int currentIndex = -1;
    private RequestState requestState = RequestState.NONE;
    private final Object routeLock = new Object();
    private boolean pending = false;
    private final Object queueLock = new Object();
    private final PendingTaskQueue runnableQueue = new PendingTaskQueue(queueLock);
    private ContextReceiver contextReceiver = new ContextReceiver();
    private boolean guidanceReady = false;
    private final AbsState.LockedRunnableQueue deferredTasks = new AbsState.LockedRunnableQueue(deferredTaskLock);
    private AbsState functionState;
    private GuidanceState guidanceState;
    private List dataList;
    private List pointList;
    private Handler handler;
    private TaskQueue taskQueue;

    public enum RoutePointType {
        UNKNOWN,
        VIA,
        DESTINATION,
        DEPARTURE,
        OUTING_PLAN,
        CHARGING_STATION
    }

    public enum IconFormat {
        UNKNOWN,
        PNG_72,
        PNG_APNG_128
    }

    /**
     * Always returns false, so getStationFloor never asks functionState and always hands back the
     * placeholder floor.
     */
    public static boolean isPremiumGrade() {
        HmiLog.logDebug(TAG, "isPremiumGrade:" +  false);
        return false;
    }

    /**
     * Clears the singleton, so the next getInstance call builds a fresh EventManager and none of
     * the old instance's state carries over.
     */
    private static void release() {
        released = true;
        instance = null;
    }

    /**
     * Runs the queued tasks in queue order while holding queueLock. If a task throws, the
     * exception propagates, the remaining tasks do not run and the queue is not cleared.
     */
    private void runQueuedTasks() {
        synchronized (queueLock) {
            for (Object task : runnableQueue) {
                ((Runnable) task).run();
            }
        }
        runnableQueue.clear();
    }

    /**
     * Creation happens under instanceLock, so two threads making the first call at the same time
     * get the same object.
     */
    public static EventManager getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new EventManager();
            }
        }
        return instance;
    }

    /**
     * Maps the car-reported format onto IconFormat. The result is UNKNOWN when there is no
     * carConnection or when the car reports any value other than the two PNG formats.
     */
    public IconFormat getImageFormat() {
        HmiLog.traceIn();
        IconFormat result = IconFormat.UNKNOWN;
        if (carConnection != null) {
            synchronized (stateLock) {
                switch (functionState.getCarInfo(carConnection)) {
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
     * The auto-connection preference decides the result first. With it off, the state is
     * REMOTE_CAR_DISCONNECTED even if CarConnectionManager reports a live connection.
     */
    public RemoteCarConnectionState getRemoteCarState() {
        RemoteCarConnectionState result;

        if (AppPreferences.getNaviSettings(this.getContext()).remoteCarAutoConnection) {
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

    public RoutePointType getPointType() {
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
     * A connection that is still being set up already counts as connected here.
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
     * All three must hold: guidance is running, the transport is ON_FOOT, and the view state has
     * userOperating set.
     */
    public boolean isWalkingGuidance() {
        return getGuidanceState().isNavigating() && TransportationMeansDetail.ON_FOOT == getGuidanceState().getTransportationMeansDetail() && getViewState().userOperating;
    }

    public boolean isInitNaviFinished() {
        HmiLog.logDebug(TAG, "isInitNaviFinished:" + initNaviFinished);
        return initNaviFinished;
    }

    public boolean hasTargetIndex() {
        return currentIndex != -1;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Unboxes naviWarmUpDone, which is why the field must never be null.
     */
    public boolean isNaviWarmUpDone() {
        HmiLog.logDebug(TAG, "isNaviWarmUpDone:" + naviWarmUpDone);
        return naviWarmUpDone;
    }

    /**
     * The day/night mode is queried and pushed to the launcher only when a context exists and
     * dayNightSetting is 0. The guidance state and the Android Auto preparing callback are cleared
     * in every case, even when context is null.
     */
    public void refreshDayNightState() {
        HmiLog.traceIn();

        if (context != null) {
            if (AppPreferences.getNaviSettings(context).dayNightSetting == 0) {
                DayNightMode mode = requestGetDayOrNightState();
                LauncherServiceManager.getInstance().setDayNightMode(toDisplayType(mode));
            }
        }
        guidanceState.clearState();
        functionState.clearAndroidAutoPreparingCallback();
        HmiLog.traceOut();
    }

    /**
     * Each check returns early in order: Android Auto connecting, guidance running, SDL connected.
     * sendKarteViewEvent is reached only when none of them applies and the app runs as the navi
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
        if (NaviFragment.isRunningAsNaviService()) {
            LauncherServiceManager.getInstance().sendKarteViewEvent();
        }
        HmiLog.traceOut();
    }

    /**
     * functionState.onPrepare runs before the location link is set inactive. resume undoes the two
     * steps in the same order.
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
     * dataList must be non-null or this throws. pointList may be null and is then skipped.
     */
    public void clearLists() {
        dataList.clear();
        List points = pointList;
        if (points != null) {
            points.clear();
        }
    }

    /**
     * Read under stateLock so the index comes from a consistent guidance state.
     */
    public int getGuidanceIndex() {
        HmiLog.traceIn();
        int tempPosition;

        synchronized (stateLock) {
            tempPosition = guidanceState.getGuidanceIndex();
        }
        HmiLog.traceOut(tempPosition);
        return tempPosition;
    }

    // Runs only the first deferred task, then drops all of them.
    public void runDeferredTasks() {
        synchronized (stateLock) {
            if (deferredTasks.size() > 0) {
                Runnable mod = (Runnable) deferredTasks.iterator().next();
                mod.run();
                deferredTasks.clear();
            }

        }
    }

    public MapInfoData getMapInfo() {
        HmiLog.traceIn();
        if (mapInfo != null && mapVersion != mapInfo.getMapVersion()) {
            HmiLog.traceOut(mapInfo);
            return mapInfo;
        }
        MapInfoData fetched;
        // The fetched value replaces the cache even when it is null, in which case the next call
        // fetches again.
        synchronized (stateLock) {
            fetched = mapInfo = functionState.fetchMapVersion();
        }
        HmiLog.traceOut(fetched);
        return mapInfo;
    }

    public SpotType getSpotType() {
        HmiLog.traceIn();
        SpotType result = guidanceState.getSpotType();
        HmiLog.traceOut();
        return result;
    }

    public void resetGuidance() {
        HmiLog.traceIn();
        guidanceState.resetSpotType();
        HmiLog.traceOut();
    }

    @Override
    public ArrayList addGeoJsonList(ArrayList geoJsons) {
        HmiLog.traceIn(geoJsons);
        ArrayList ret;
        synchronized (stateLock) {
            ret = functionState.addGeoJsonList(geoJsons);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public ArrayList addMarkerList(ArrayList markers) {
        HmiLog.traceIn(markers);
        ArrayList ret;
        synchronized (stateLock) {
            ret = functionState.addMarkerList(markers);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public Marker addMarkerWithDirectScale(Marker point, boolean selectedPosition, DirectScale scale) {
        HmiLog.traceIn(point, selectedPosition, scale);
        Marker ret;
        synchronized (stateLock) {
            ret = functionState.addMarkerWithDirectScale(point, selectedPosition, scale);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    public void startGuidanceTimers() {
        HmiLog.traceIn();
        synchronized (stateLock) {
            // Each timer gets its own Date, so the two stamps can differ by a few milliseconds.
            routingManager.saveTimestamp(new Date(), "TIMER_GUIDANCE_TRANSIT_PASS");
            routingManager.saveTimestamp(new Date(), "TIMER_GUIDANCE_STARTED");
        }
        HmiLog.traceOut();
    }

    /**
     * Returns without touching the timers when tracking is already running, so earlier start times
     * are kept. The check and the save share one lock hold, so two callers cannot both start the
     * timers.
     */
    public void startGuidanceTimersIfIdle() {
        HmiLog.traceIn();
        synchronized (stateLock) {
            if (routingManager.isGuidanceTimeTracking()) {
                HmiLog.traceOut();
                return;
            }
            routingManager.saveTimestamp(new Date(), "TIMER_GUIDANCE_TRANSIT_PASS");
            routingManager.saveTimestamp(new Date(), "TIMER_GUIDANCE_STARTED");
        }
        HmiLog.traceOut();
    }

    @Override
    public void cancelToCar() {
        HmiLog.traceIn();
        synchronized (stateLock) {
            functionState.cancelToCar();
        }
        HmiLog.traceOut();
    }

    @Override
    public MapDataRequest closeRoutePlanList(int checkPoint, ArrayList routeKind) {
        HmiLog.traceIn(checkPoint, routeKind);
        MapDataRequest ret;
        synchronized (stateLock) {
            ret = functionState.closeRoutePlanList(checkPoint, routeKind);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public boolean connectToCar(Context context, String subscriptionKey) {
        HmiLog.traceIn(context, subscriptionKey);
        boolean connection;
        synchronized (stateLock) {
            connection = functionState.connectToCar(context, subscriptionKey);
        }
        HmiLog.traceOut(connection);
        return connection;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public ArrayList displayGeoJsonList(ArrayList GeoJsons) {
        HmiLog.traceIn(GeoJsons);
        ArrayList ret;
        synchronized (stateLock) {
            ret = functionState.displayGeoJsonList(GeoJsons);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int displayGuidingRoute(RouteInfo routeInfo) {
        HmiLog.traceIn(routeInfo);
        int retInt;
        synchronized (stateLock) {
            retInt = guidanceState.displayGuidingRoute(routeInfo);
        }
        HmiLog.traceOut(retInt);
        return retInt;
    }

    @Override
    public int editPoints(ArrayList editMode) {
        HmiLog.traceIn(editMode);
        int ret;
        synchronized (stateLock) {
            ret = functionState.editPoints(editMode);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public MapDataRequest editRoutePlan(RoutePlanInfo routePlanInfo) {
        HmiLog.traceIn(routePlanInfo);
        MapDataRequest ret;
        synchronized (stateLock) {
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
        synchronized (stateLock) {
            retInt = functionState.getAvailableArrivalRoadKind(point);
        }
        HmiLog.traceOut(retInt);
        return retInt;
    }

    @Override
    public CurrentPositionInfo getCurrentPosition() {
        HmiLog.traceIn();
        CurrentPositionInfo ret;
        synchronized (stateLock) {
            ret = functionState.getCurrentPosition();
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int getDetailInfo(SearchResult searchResult, DayNightMode dayNightMode) {
        HmiLog.traceIn(searchResult, dayNightMode);
        int detailInfo;
        synchronized (stateLock) {
            detailInfo = functionState.getDetailInfo(searchResult, dayNightMode);
        }
        HmiLog.traceOut(detailInfo);
        return detailInfo;
    }

    @Override
    public int getExtraInfo(SearchResult searchResult) {
        HmiLog.traceIn(searchResult);
        int retInt;
        synchronized (stateLock) {
            retInt = functionState.getExtraInfo(searchResult);
        }
        HmiLog.traceOut(retInt);
        return retInt;
    }

    @Override
    public int getFacilityInfo(PointOfInterest point) {
        HmiLog.traceIn(point);
        int retInt;
        synchronized (stateLock) {
            retInt = functionState.getFacilityInfo(point);
        }
        HmiLog.traceOut();
        return retInt;
    }

    @Override
    public int getHomeInfo() {
        HmiLog.traceIn();
        int retInt;
        synchronized (stateLock) {
            retInt = functionState.getHomeInfo();
        }
        HmiLog.traceOut(retInt);
        return retInt;
    }

    @Override
    public int getRoutePlanDetails(RoutePlanInfo routePlanInfo) {
        HmiLog.traceIn(routePlanInfo);
        int retInt;
        synchronized (stateLock) {
            retInt = functionState.getRoutePlanDetails(routePlanInfo);
        }
        HmiLog.traceOut(retInt);
        return retInt;
    }

    @Override
    public MapDataRequest getSearchRoutesCondition(ApplicationInfo applicationInfo, String engineName) {
        HmiLog.traceIn(applicationInfo, engineName);
        MapDataRequest ret;
        synchronized (stateLock) {
            ret = functionState.getSearchRoutesCondition(applicationInfo, engineName);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int getServiceInfo(byte[] uniqueID) {
        // The raw ID bytes are logged as lowercase hex.
        HmiLog.traceIn(Hex.bytesToStringLowercase(uniqueID));
        int ret;
        synchronized (stateLock) {
            ret = functionState.getServiceInfo(uniqueID);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public StationFloor getStationFloor() {
        HmiLog.traceIn();
        StationFloor station;
        synchronized (stateLock) {
            if (isPremiumGrade()) {
                station = functionState.getStationFloor();
            } else {
                // A placeholder object is returned instead of null, so callers never need a null
                // check.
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
        synchronized (stateLock) {
            volumeLevels = functionState.getSupportedVolumeLevel();
        }
        HmiLog.traceOut(volumeLevels);
        return volumeLevels;
    }

    @Override
    public int getTargetPoint() {
        HmiLog.traceIn();
        int targetPointType;
        synchronized (stateLock) {
            targetPointType = functionState.getTargetPoint();
        }
        HmiLog.traceOut(targetPointType);
        return targetPointType;
    }

    @Override
    public void getTrafficDataAvailability() {
        HmiLog.traceIn();
        synchronized (stateLock) {
            functionState.getTrafficDataAvailability();
        }
        HmiLog.traceOut();
    }

    public Boolean isReady() {
        return ready;
    }

    @Override
    public int hideGeoJsonList(ArrayList geoJsonIds) {
        HmiLog.traceIn(geoJsonIds);
        int ret;
        synchronized (stateLock) {
            ret = functionState.hideGeoJsonList(geoJsonIds);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    /**
     * Read under stateLock so a value written by another thread holding the same lock is seen.
     */
    public StationFloor getCurrentStationFloor() {
        synchronized (stateLock) {
            return stationFloor;
        }
    }

    public List getPointList() {
        return pointList;
    }

    public ArrayList getFirstItems() {
        return firstItems;
    }

    public ArrayList getSecondItems() {
        return secondItems;
    }

    /**
     * True only when ContextHolder is enabled and paused and also has both a context and a view
     * group. If any of the four is missing, the result is false.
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

    public List getDataList () {
        return dataList;
    }

    @Override
    public void notifyGuidanceInfo() {
        HmiLog.traceIn();
        synchronized (stateLock) {
            // guidanceState is notified before functionState. The same order is used in the other
            // notify methods that inform both.
            guidanceState.notifyGuidanceInfo();
            functionState.notifyGuidanceInfo();
        }
        HmiLog.traceOut();
    }

    @Override
    public void notifyHomeMenuOpened() {
        HmiLog.traceIn();
        synchronized (stateLock) {
            functionState.notifyHomeMenuOpened();
        }
        HmiLog.traceOut();
    }

    @Override
    public boolean notifyMapTouchEvent(MotionEvent motionEvent) {
        HmiLog.traceIn(motionEvent);
        boolean isConsumed;
        synchronized (stateLock) {
            // guidanceState sees the touch first. Only functionState's answer decides the return
            // value, and onTouchMapEvent runs whether or not the touch was consumed.
            guidanceState.notifyMapTouchEvent(motionEvent);
            isConsumed = functionState.notifyMapTouchEvent(motionEvent);
            onTouchMapEvent(motionEvent);
        }
        HmiLog.traceOut(isConsumed);
        return isConsumed;
    }

    @Override
    public void notifyNoOperation() {
        HmiLog.traceIn();
        synchronized (stateLock) {
            functionState.notifyNoOperation();
        }
        HmiLog.traceOut();
    }

    @Override
    public void notifyScreenChanged(String identifier) {
        HmiLog.traceIn(identifier);
        synchronized (stateLock) {
            guidanceState.notifyScreenChanged(identifier);
            functionState.notifyScreenChanged(identifier);
        }
        HmiLog.traceOut();
    }

    @Override
    public void notifyScreenUnlocked() {
        HmiLog.traceIn();
        synchronized (stateLock) {
            functionState.notifyScreenUnlocked();
        }
        HmiLog.traceOut();
    }

    @Override
    public void notifySearchFailed(int errorCode) {
        HmiLog.traceIn(errorCode);
        synchronized (stateLock) {
            guidanceState.notifySearchFailed(errorCode);
            functionState.notifySearchFailed(errorCode);
        }
        HmiLog.traceOut();
    }

    @Override
    public void notifySearchSuccess(int callbackIndex, String contextName) {
        HmiLog.traceIn(callbackIndex, contextName);
        synchronized (stateLock) {
            guidanceState.notifySearchSuccess(callbackIndex, contextName);
            functionState.notifySearchSuccess(callbackIndex, contextName);
        }
        HmiLog.traceOut();
    }

}
