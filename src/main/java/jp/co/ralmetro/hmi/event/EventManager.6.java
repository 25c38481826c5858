package jp.co.ralmetro.hmi.event;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Surface;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.util.Hex;
import java.util.ArrayList;
import java.util.List;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.common.NativeHmiEventListener;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CreateMapOptions;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.FacilityAlongTheRouteSearchCondition;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapMatchedPositionEventListener;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.PositionEventListener;
import jp.co.ralmetro.navi.ReSearchRouteCondition;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.SearchCategoryInfos;
import jp.co.ralmetro.navi.StationFloor;

/**
 * Forwards each request to the guidance state and then to the function state, holding one shared
 * lock. Where both states answer, the function state's result is the one returned.
 */
public class EventManager implements IApplicationEvent, ISDKEvent {
    public static final String TAG;
    private final RoutingManager routingManager = new RoutingManager();
    private final Object lock = new Object();
    private Dispatcher dispatcher = new Dispatcher();
    private NativeHmiEventListener nativeHmiEventListener;
    private MapMatchedPositionEventListener mapMatchedPositionEventListener;
    private PositionEventListener positionEventListener;
    private ApplicationInfo applicationInfo;
    private Context context;
    private AbsState functionState;
    private GuidanceState guidanceState;
    private Handler handler;
    private boolean active = false;
    /**
     * The fallback for requestGetDayOrNightState when the function state reports neither day nor
     * night.
     */
    private DayNightMode dayNightMode = DayNightMode.DAYNIGHTMODE_UNKNOWN;
    /**
     * -1 means no map has been created through this manager yet.
     */
    private int currentIndex = -1;
    /**
     * Gate for requestSearchPoi: NONE allows one search, REQUEST marks that a search was started,
     * and CONTINUOUS marks repeated calls.
     */
    private RequestState requestState = RequestState.NONE;

    private boolean guidanceReady = false;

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
        // While the voice guidance player is started, the change is only logged and neither state
        // sees it.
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

    public Dispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Delayed camera work. Scrolls are queued while it runs, and it is cancelled when a map is
     * deleted.
     */
    private DelayedTask cameraHandler;

    @Override
    public void requestInitNavi(FragmentManager fragmentManager, Language language, NamedItemGroup namedItemGroup) {
        HmiLog.traceIn(fragmentManager, language, namedItemGroup);
        synchronized (this.lock) {
            boolean debuggable = AppPreferences.getDebugEnabled();
            // The debug flag is read before it is cleared, so the queue state gets the value from
            // before this init. requestEndNavi sets it back to true.
            this.routingManager.setQueueState(1, debuggable);
            AppPreferences.setDebugEnabled(Boolean.FALSE);

            // Listeners are registered at most once per ready signal; clearing the flag keeps a
            // later init from registering them again.
            if (guidanceReady) {
                registerListeners();
                guidanceReady = false;
            }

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
        // The dispatcher is locked before the state lock is taken, and this method does not unlock
        // it again.
        dispatcher.setLocked(true);

        synchronized (this.lock) {
            this.guidanceState.requestCreateMapWithOptions(notifyAtEvent, created, width, height, aspectCimmonDenominator, createMapOptions);
            // Only the function state's result is kept and returned; the guidance state's return
            // value is dropped. Until the first map is created the index stays at -1.
            currentIndex = this.functionState.requestCreateMapWithOptions(notifyAtEvent, created, width, height, aspectCimmonDenominator, createMapOptions);
        }
        HmiLog.traceOut();
        return currentIndex;
    }

    @Override
    public void requestDeleteMap(MapInfo mapInfo) {
        HmiLog.traceIn(mapInfo);
        synchronized (this.lock) {
            // A pending camera task is cancelled before either state deletes the map.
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
            // Only the guidance state handles a re-search; the function state is not told.
            returnValue = this.guidanceState.requestReSearchRoute(routeInfo, reSearchRouteCondition);
        }
        HmiLog.traceOut(returnValue);
        return returnValue;
    }

    @Override
    public void requestRemoveDelayEvent(DelayEvent delayEvent) {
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
            // Only the guidance state handles deleting a guidance view.
            returnValue = this.guidanceState.requestDeleteGuidanceView(guidanceViewInfo);
        }
        HmiLog.traceOut(returnValue);
        return returnValue;
    }

    @Override
    public void requestScreenChange(FragmentManager fragmentManager, String str, String msg, SparseArray hashMap) {
        HmiLog.traceIn(fragmentManager, str, msg, hashMap);
        synchronized (this.lock) {
            this.guidanceState.requestScreenChange(fragmentManager, str, msg, hashMap);
            this.functionState.requestScreenChange(fragmentManager, str, msg, hashMap);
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
        // The runnable takes the lock itself, so it holds the lock whether it runs now or later
        // from the queue.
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
        // A null map info is logged and dropped; only the guidance state handles this request.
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
            // The guidance state is called first, but its result is discarded; the list comes from
            // the function state.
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
            // The guidance state's categories are discarded; only the function state's list is
            // returned.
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
            // The guidance state sees the search but its id is discarded; the id comes from the
            // function state.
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
            // As with free text search, only the function state's search id is returned.
            this.guidanceState.requestCategorySearch(searchCategoryInfos, geoCoordinates);
            searchId = this.functionState.requestCategorySearch(searchCategoryInfos, geoCoordinates);
        }
        HmiLog.traceOut(searchId);
        return searchId;
    }

    @Override
    public RoutingManager.RouteRequest requestSearchRoutes(RouteSearchSettings2 routeSearchSettings, ArrayList routePlaces) {
        HmiLog.traceIn(routeSearchSettings, routePlaces);
        // The request is built outside the lock and is returned to the caller whether or not a
        // search starts here.
        RoutingManager.RouteRequest request = EventManager.getInstance().getRoutingManager().createRouteRequest(routeSearchSettings, routePlaces);
        synchronized (this.lock) {
            // While guidance is running, the request goes to the guidance state instead of
            // starting a search. Otherwise the routing manager starts it at once.
            if (guidanceState instanceof GuidanceStartedState) {
                HmiLog.logDebug(TAG, "Wait for stopping current guidance");
                guidanceState.handleRouteResult(request);
            } else {
                routingManager.startRouteSearch(request);
            }
        }
        HmiLog.traceOut(request);
        return request;
    }

    private StationFloor stationFloor;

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
        // These trace calls log the tag and method name rather than the arguments.
        HmiLog.traceIn(new Object[]{TAG, "requestSearchFacilitiesByCategoryListAlongTheRoute"});
        int searchId;
        synchronized (this.lock) {
            // Traced separately inside the lock, so the time spent waiting for it can be told
            // apart from the time spent searching.
            HmiLog.traceIn(new Object[]{TAG, "requestSearchFacilitiesByCategoryListAlongTheRoute lock"});
            searchId = this.functionState.requestSearchFacilitiesByCategoryListAlongTheRoute(groupActions, pId, indexTemp);
            HmiLog.traceOut(new Object[]{TAG, "requestSearchFacilitiesByCategoryListAlongTheRoute lock"});
        }
        HmiLog.traceOut(new Object[]{TAG, "requestSearchFacilitiesByCategoryListAlongTheRoute:" + searchId});
        return searchId;
    }

    @Override
    public RoutingManager.RouteRequest requestResumeRoute(byte[] data, long checksum) {
        // The route data is logged as lowercase hex.
        HmiLog.traceIn(Hex.bytesToStringLowercase(data), checksum);
        RoutingManager.RouteRequest request;
        synchronized (this.lock) {
            request = this.guidanceState.requestResumeRoute(data, checksum);
            // The routing manager is told about the resumed request under the same lock that
            // produced it.
            routingManager.onRouteResumed(request);
        }
        HmiLog.traceOut();
        return request;
    }

    @Override
    public IntegerValueHolder requestSearchPoi(GeoCoordinates geoCoordinates) {
        HmiLog.traceIn(geoCoordinates);
        // This default holder is returned only in the rejecting branches; the NONE branch replaces
        // it with the function state's holder.
        IntegerValueHolder returnValue = new IntegerValueHolder();
        // Only the first call after NONE reaches the function state. A second call while in
        // REQUEST moves to CONTINUOUS and, like every later call, returns -1 without searching.
        // The state is read and changed outside the lock.
        switch (this.requestState) {
            case NONE:
                setRequestState(RequestState.REQUEST);
                synchronized (lock) {
                    returnValue = functionState.requestSearchPoi(geoCoordinates);
                }
                break;
            case REQUEST:
                setRequestState(RequestState.CONTINUOUS);
                returnValue.setValue(-1);
                break;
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
     * Holds map scroll requests that arrive while the camera task is running.
     */
    private final PendingTaskQueue runnableQueue = new PendingTaskQueue(queueLock);

    /**
     * Identifies a delayed event that can be removed from both states.
     */
    public enum DelayEvent {
        NONE,
        DISPLAY_ROUTES
    }
    /**
     * Progress of POI search requests, moved forward only by requestSearchPoi.
     */
    public enum RequestState{
        NONE,
        REQUEST,
        CONTINUOUS
    }
}
