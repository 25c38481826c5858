package jp.co.ralmetro.hmi.event;
import android.content.Context;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import jp.co.ralmetro.hmi.common.NativeHmiEventListener;
import jp.co.ralmetro.hmi.common.OperationResult;
import jp.co.ralmetro.hmi.common.ResultCode;
import jp.co.ralmetro.hmi.common.TravelableDistance;
import jp.co.ralmetro.hmi.state.FunctionState;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MessageType;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.SearchModeForResult;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.StationFloor;
import jp.co.ralmetro.navi.SuggestLevel;

/**
 * Receives application and SDK callbacks and forwards each one to the guidance state, the function
 * state, or both. Most handlers forward while holding lock, so state updates never interleave.
 * When both states receive an event, guidanceState is always called before functionState.
 */
public class EventManager implements IApplicationEvent, ISDKEvent {

    /** TRACE用タグ */
    public static final String TAG;

    private CameraStateHandler cameraHandler;
    /** 各イベントハンドラのロック用オブジェクト */
    private final Object lock = new Object();

    /**
     * Station floors in the reverse of the order the SDK delivered them. Null when floors are
     * unavailable or the delivered list is empty.
     */
    private ArrayList pendingList;

    /**
     * Floor most recently reported as selected. Cleared together with pendingList when floors
     * become unavailable or empty.
     */
    private StationFloor stationFloor;

    private NativeHmiEventListener nativeListener;

    private Context context;

    private MapCameraState dispatcher = new MapCameraState();

    private boolean active = false;

    /** 地図表示完了フラグ */
    private boolean mapShown = false;

    /** ルート演算関連クラスインスタンス */
    private final RoutingManager routingManager = new RoutingManager();

    /**
     * Null until onNaviWarmUp runs, then Boolean.TRUE. No handler shown here sets it back.
     */
    private Boolean cachedFlag;

    private FunctionState functionState;

    private GuidanceState guidanceState;

    /**
     * onSearchPointFinished resets this to NONE after every point search result, whatever the
     * result code.
     */
    public enum RequestState {
        NONE, REQUEST, CONTINUOUS
    };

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
        // Builds a reversed copy by inserting each floor at index 0, so [A, B, C] becomes [C, B,
        // A]. The caller's list is left unchanged. This runs outside the lock because it touches
        // only the local list. A null stationFloorList throws NullPointerException here.
        Iterator itr = stationFloorList.iterator();
        while (itr.hasNext()) {
            StationFloor tempStationFloor = (StationFloor) itr.next();
            newStationFloorList.add(0, tempStationFloor);
        }
        synchronized (lock) {
            // An unavailable flag and an empty list are treated the same way: both the pending
            // list and the selected floor are dropped. On the available path only pendingList is
            // replaced, and the previously selected floor is kept.
            if ((!isAvailable) || (newStationFloorList.size() == 0)) {
                this.pendingList = null;
                this.stationFloor = null;
            } else {
                this.pendingList = newStationFloorList;
            }
            // functionState receives the list in the SDK's original order, not the reversed copy
            // kept in pendingList.
            functionState.onStationFloorAvailabilityChanged(mapInfo, isAvailable, stationFloorList);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onSelectedStationFloorChanged(MapInfo mapInfo, StationFloor targetStationFloor) {
        HmiLog.traceIn(mapInfo, targetStationFloor);
        synchronized (lock) {
            this.stationFloor = targetStationFloor;
            functionState.onSelectedStationFloorChanged(mapInfo, targetStationFloor);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onMapViewDirectScaleChanged(MapInfo mapInfo, DirectScale mapDisplayScale,
            ScaleChangedCause scaleChangeCause) {
        HmiLog.traceIn(mapInfo, mapDisplayScale, scaleChangeCause);
        // The camera state takes the new scale outside the lock and before either state is
        // notified. Handlers therefore already see the updated scale.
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

    /**
     * This handler writes no trace output, unlike the other handlers.
     */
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
            // The boolean from guidanceState is returned to the caller unchanged.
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
            // Runs only after both states have processed the warm-up, still inside the same lock.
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
        // Forwarded without taking lock, unlike most handlers, and only to functionState.
        functionState.onTargetPointSelectedByExternalService();
        HmiLog.traceOut();
    }

    @Override
    public void onRoutePlanSelectedByExternalService(String uuid) {
        HmiLog.traceIn(uuid);
        // Forwarded without taking lock, and only to functionState.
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
            // The inner trace pair brackets only the time spent holding the lock. Comparing it
            // with the outer pair shows how long the call waited to acquire it.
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
        // Runs after the lock is released and after functionState has handled the result. Any
        // later request therefore starts from NONE.
        setRequestState(RequestState.NONE);
        HmiLog.traceOut();
    }

    @Override
    public void onSelectElementListOnMap(MapInfo mapInfo, ArrayList elementList) {
        HmiLog.traceIn(mapInfo, elementList);
        synchronized (lock) {
            // 先頭の要素を選択要素として通知する
            SelectedMapElement element;
            // A null list produces a null selection for both states. A non-null but empty list
            // throws IndexOutOfBoundsException at get(0), so a non-null list must hold at least
            // one element.
            if (elementList != null) {
                element = (SelectedMapElement) elementList.get(0);
            } else {
                element = null;
            }
            // Both states first receive the single selected element, and functionState then
            // receives the full list. Reordering these calls changes what functionState has seen
            // when the list arrives.
            guidanceState.onSelectElementsOnMap(mapInfo, element);
            functionState.onSelectElementsOnMap(mapInfo, element);
            functionState.onSelectElementListOnMap(mapInfo, elementList);
        }
        HmiLog.traceOut();
    }

    /**
     * Only traces. Single-element selection reaches the states through onSelectElementListOnMap
     * instead.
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
            // Set under the lock before either state is notified, so their onShowMapFinished
            // handlers already see the map as shown.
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
        // Touch events go to functionState without taking lock.
        functionState.onTouchMapEvent(event);
        HmiLog.traceOut();
    }
}
