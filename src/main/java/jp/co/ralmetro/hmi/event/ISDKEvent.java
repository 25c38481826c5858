/*
 * Declares one contract with two kinds of members: commands that take model objects and answer at
 * once with an int, a boolean, an IntegerValueHolder, a list or a value object, and a long run of
 * on... callbacks that report results and state changes later. Most of those callbacks carry an
 * int requestId and an int or typed result code ahead of their payload. The interface keeps no
 * state and fixes no call order, so matching a later callback to the command behind it is left to
 * implementers and their callers.
 */
package jp.co.ralmetro.hmi.event;

import android.content.Context;
import android.location.Location;
import android.view.MotionEvent;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.common.Availability;
import jp.co.ralmetro.hmi.common.BluetoothConnectResult;
import jp.co.ralmetro.hmi.common.ConnectionState;
import jp.co.ralmetro.hmi.common.OperationResult;
import jp.co.ralmetro.hmi.common.ResultCode;
import jp.co.ralmetro.hmi.common.TravelableDistance;
import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.DrivingRoadType;
import jp.co.ralmetro.navi.EtaInfo;
import jp.co.ralmetro.navi.ExCostModel;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.FacilityResultByCategory;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoJsonInfo;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapFontScale;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MessageType;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.SearchModeForResult;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchResult;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SearchSuggestion;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.SpotType;
import jp.co.ralmetro.navi.StationFloor;
import jp.co.ralmetro.navi.StreetInfo;
import jp.co.ralmetro.navi.SuggestLevel;
import jp.co.ralmetro.navi.TransportationMeansDetail;
import jp.co.ralmetro.navi.VolumeLevel;

/**
 * Every member is abstract with no default body, so any member added or changed here must be
 * matched in each implementing class before it compiles again; overloads such as the two
 * onActiveRouteWillChange forms are separate methods that each need their own implementation.
 */
public interface ISDKEvent {

    /**
     * The only IntegerValueHolder-returning command that also takes a caller-supplied requestId;
     * the others, such as editRoutePlan and requestRoutePlanList, take none, so the two ways of
     * identifying a request should not be assumed to be the same number.
     */
    IntegerValueHolder closeRoutePlanList(int requestId, ArrayList<RoutePlanInfo> arrayList);

    /**
     * Returns just a boolean at call time; the interface separately declares
     * onConnectToCarFinished, which carries a BluetoothConnectResult, and cancelToCar with no
     * arguments, so the richer outcome arrives through a different type than this return value.
     */
    boolean connectToCar(Context context, String str);

    /**
     * Takes and returns a list of GeoJsonInfo, whereas hideGeoJsonList and removeGeoJsonList take
     * the same list type but return only an int, and addGeoJsonList is the one GeoJson member that
     * starts from plain strings.
     */
    ArrayList<GeoJsonInfo> displayGeoJsonList(ArrayList<GeoJsonInfo> arrayList);

    int displayGuidingRoute(RouteInfo routeInfo);

    int editPoints(ArrayList<MemoryPoint> arrayList);

    IntegerValueHolder editRoutePlan(RoutePlanInfo routePlanInfo);

    CurrentPositionInfo getCurrentPosition();

    int getDetailInfo(SearchResult searchResult, DayNightMode dayNightMode);

    int getExtraInfo(SearchResult searchResult);

    int getFacilityInfo(PointOfInterest pointOfInterest);

    int getHomeInfo();

    int getRoutePlanDetails(RoutePlanInfo routePlanInfo);

    IntegerValueHolder getSearchRoutesCondition(ApplicationInfo applicationInfo, String str);

    /**
     * The only member that takes a raw byte array; its layout is not fixed by this interface, so
     * implementers and callers have to agree on it elsewhere.
     */
    int getServiceInfo(byte[] serviceData);

    StationFloor getStationFloor();

    ArrayList<VolumeLevel> getSupportedVolumeLevel();

    int getTargetPoint();

    int hideGeoJsonList(ArrayList<GeoJsonInfo> arrayList);

    ArrayList<GeoJsonInfo> addGeoJsonList(ArrayList<String> arrayList);

    ArrayList<Marker> addMarkerList(ArrayList<Marker> arrayList);

    /**
     * Adds a single marker together with a visibility flag and a DirectScale, unlike
     * addMarkerList, which takes and returns a whole list of Marker and has no scale parameter.
     */
    Marker addMarkerWithDirectScale(Marker marker, boolean visible, DirectScale directScale);

    int removeGeoJsonList(ArrayList<GeoJsonInfo> arrayList);

    /**
     * Neither this nor requestLastCarRouteDestination takes an argument; the interface declares
     * onRemoveLastCarRouteDestinationFinished and onLastCarRouteDestinationResult for their
     * outcomes, the latter carrying a String and GeoCoordinates beside requestId and result.
     */
    IntegerValueHolder removeLastCarRouteDestination();

    int removeMarkerList(ArrayList<Marker> arrayList);

    int removePoints(ArrayList<MemoryPoint> arrayList);

    IntegerValueHolder removeRoutePlanList(ArrayList<RoutePlanInfo> arrayList);

    IntegerValueHolder requestCostModelList();

    IntegerValueHolder requestLastCarRouteDestination();

    /**
     * No range for count is enforced here; onResultPointsList reports a totalCount and a hasMore
     * flag, so a caller paging through points can compare what arrived against totalCount.
     */
    IntegerValueHolder requestPoints(PointsSortType pointsSortType, RequestPointsType requestPointsType, int count);

    IntegerValueHolder requestRoutePlanList();

    int savePoint(MemoryPoint memoryPoint);

    int saveRoutePlan(RouteInfo routeInfo, RoutePlanInfo routePlanInfo);

    /**
     * Like setAvailableDrivingCaution, setMapFontScale, setMapViewBoundingBox and
     * setOnlineTrafficJamEnabled, this setter returns void, so any failure can only surface
     * through a callback or an exception, never through a result code.
     */
    void setAutoZoomEnable(boolean enable);

    void setAvailableDrivingCaution(DrivingCautionSettings drivingCautionSettings);

    int setDemoGuidanceSpeed(int speed);

    void setMapFontScale(MapInfo mapInfo, MapFontScale mapFontScale);

    int setMapThemeOnGuidanceView(GuidanceViewInfo guidanceViewInfo, MapTheme mapTheme);

    void setMapViewBoundingBox(GeoRectangle geoRectangle);

    int setMapViewBoundingBoxByCenterPoint(MapInfo mapInfo, GeoRectangle geoRectangle, GeoCoordinates geoCoordinates);

    void setOnlineTrafficJamEnabled(ApplicationInfo applicationInfo, boolean enabled);

    int setStationFloor(StationFloor stationFloor);

    int setTargetAndDirectScale(GeoCoordinates geoCoordinates, DirectScale directScale);

    int setVisibilityDrivingAdvices(boolean visible);

    int setVisibilityStationFloor(boolean visible);

    int setVolumeLevel(VolumeLevel volumeLevel);

    int switchToAlternativeRoad(ApplicationInfo applicationInfo);

    void cancelToCar();

    void notifyGuidanceInfo();

    void notifySearchFailed(int requestId);

    void notifySearchSuccess(int requestId, String str);

    void onAuthorizationExpired();

    void onRequestBEVInfoCompleted(OperationResult operationResult, TravelableDistance travelableDistance);

    /**
     * Receives an int reason and two RouteInfo arguments whose roles the signature does not name,
     * so implementations and callers must agree on which argument is which and keep that order.
     */
    void onActiveRouteChanged(int reason, RouteInfo routeInfo, RouteInfo routeInfo2);

    /**
     * A no-argument form and a RouteInfo form coexist; the caller picks one by argument count, so
     * an implementation cannot assume the other overload was also invoked.
     */
    void onActiveRouteWillChange();

    void onActiveRouteWillChange(RouteInfo routeInfo);

    void onAlternateRouteInfoChanged(int status, AlternateRouteAllSectionInfo alternateRouteAllSectionInfo);

    void onBorderIconChanged(boolean visible, String str);

    void onCameraHeadingChanged(MapInfo mapInfo, HeadingType headingType, int heading);

    void onCameraTiltAngleChanged(MapInfo mapInfo, int tiltAngle);

    void onCancelSearchPointsFinished(int requestId, int result);

    void onChangePositionMarkToRemoteCarFinished(boolean success);

    void onChangeRemoteCarConnectState(ConnectionState connectionState);

    void onChangeRemoteCarOperationState(Availability availability);

    void onCloseRoutePlanListFinished(int requestId, int result);

    void onCloseSearchPointsFinished(int requestId, int result);

    void onConnectToCarFinished(BluetoothConnectResult bluetoothConnectResult);

    void onCostModelListResult(int requestId, int result, ArrayList<ExCostModel> arrayList);

    void onCreateMapSafeFinished(int requestId, int result, MapInfo mapInfo);

    void onCurrentRoadInfoChanged(CurrentRoadInfo currentRoadInfo);

    void onCurrentSpotInfoChanged(SpotType spotType);

    void onCurrentStreetChanged(StreetInfo streetInfo);

    void onDayNightModeChanged(DayNightMode dayNightMode);

    void onDeleteMapFinished(int requestId, int result, MapInfo mapInfo);

    void onDisplayRoutesFinished(int requestId, int result, MapInfo mapInfo);

    void onDrivingRoadChanged(DrivingRoadType drivingRoadType);

    /**
     * The memory-point callbacks (this one, onGetHomeInfoFinished, onRemovePointsFinished,
     * onResultPointsList and onSavePointFinished) report a MemoryPointControllerResultCode instead
     * of the plain int result that most other ...Finished callbacks use.
     */
    void onEditPointsFinished(int requestId, MemoryPointControllerResultCode memoryPointControllerResultCode, ArrayList<MemoryPoint> arrayList);

    void onEditRoutePlanFinished(int requestId, int result);

    void onEndNaviFinished(int requestId, int result);

    void onEtaChanged(ArrayList<EtaInfo> arrayList);

    void onFollowCarModeChanged(MapInfo mapInfo, boolean followCar);

    void onGetAvailableArrivalRoadKindFinished(int requestId, int result, RoadKind roadKind);

    void onGetDetailInfoFinished(int requestId, int result, FacilityInfo facilityInfo);

    void onGetExtraInfoFinished(int requestId, int result, DataSet dataSet);

    void onGetFacilityInfoFinished(int requestId, int result, PointOfInterest pointOfInterest);

    void onGetHomeInfoFinished(int requestId, MemoryPointControllerResultCode memoryPointControllerResultCode, MemoryPoint memoryPoint);

    void onGetRoutePlanDetailsFinished(int requestId, int result, SearchRoutesCondition searchRoutesCondition);

    void onGetSearchRoutesConditionFinished(int requestId, int result, SearchRoutesCondition searchRoutesCondition);

    void onGetServiceInfoFinished(int requestId, int result, FacilityInfo facilityInfo);

    void onGetTargetPointFinished(int requestId, int result, MapInfo mapInfo, GeoCoordinates geoCoordinates);

    /**
     * Carries a long timestamp whose unit the signature does not fix;
     * onTrafficDataAvailabilityChanged takes the same available, enabled and timestamp trio but
     * leads with an int status instead of a requestId.
     */
    void onGetTrafficDataAvailabilityFinished(int requestId, boolean available, boolean enabled, long timestamp);

    void onGuidanceInterrupted(int reason);

    void onGuidanceViewAvailable(boolean available, GuidanceViewInfo guidanceViewInfo);

    /**
     * Passes two TransportationMeansDetail values in a fixed order whose meaning is not named
     * here, so argument order is part of the contract.
     */
    void onGuidingTransportationMeansChanged(TransportationMeansDetail transportationMeansDetail, TransportationMeansDetail transportationMeansDetail2);

    void onInitNaviFinished(int requestId, int result, ApplicationInfo applicationInfo);

    void onLastCarRouteDestinationResult(int requestId, int result, String str, GeoCoordinates geoCoordinates);

    void onLocationChanged(Location location);

    void onManeuverChanged(Maneuver maneuver, ManeuverStatus maneuverStatus);

    void onMapViewDirectScaleChanged(MapInfo mapInfo, DirectScale directScale, ScaleChangedCause scaleChangedCause);

    void onMessageReceived(MessageType messageType);

    void onNaviConPointSendingStopped(ResultCode resultCode);

    void onNaviWarmUp(int requestId, int result);

    void onOnlineTextSearchEnabled(boolean enabled);

    void onPositionMarkItemShopClosed();

    void onReSearchRouteFinished(int requestId, int result, RouteInfo routeInfo);

    void onRemainingDistanceChanged(GuidanceViewInfo guidanceViewInfo, Distance distance);

    void onRemoveLastCarRouteDestinationFinished(int requestId, int result);

    void onRemovePointsFinished(int requestId, MemoryPointControllerResultCode memoryPointControllerResultCode);

    void onRemoveRoutePlanListFinished(int requestId, int result);

    void onResultPointsList(int requestId, MemoryPointControllerResultCode memoryPointControllerResultCode, int totalCount, boolean hasMore, ArrayList<MemoryPoint> arrayList);

    void onResultRoutePlanList(int requestId, int result, ArrayList<RoutePlanInfo> arrayList);

    void onRouteGuidanceStarted(int requestId, int result);

    /**
     * The one callback that returns a value, so every implementation must produce a boolean for
     * whoever raised it rather than just handling the event as the void callbacks do.
     */
    boolean onRouteGuidanceStopped(int requestId, int result);

    void onRoutePointReached(RoutePointType routePointType);

    void onSavePointFinished(int requestId, MemoryPointControllerResultCode memoryPointControllerResultCode, MemoryPoint memoryPoint);

    void onSaveRoutePlanFinished(int requestId, int result);

    /**
     * Matches the parameter list of Android's GestureDetector onScroll (two MotionEvent objects
     * plus float distanceX and distanceY) with a MapInfo in front; onScrollFinished instead takes
     * a MapInfo and GeoCoordinates with no touch data.
     */
    void onScroll(MapInfo mapInfo, MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY);

    void onScrollFinished(MapInfo mapInfo, GeoCoordinates geoCoordinates);

    void onSearchAlternateRouteResult(RouteInfo routeInfo);

    /**
     * This and onSearchFacilitiesByCategoryListAlongTheRouteResult have identical parameter lists,
     * including totalCount and SearchModeForResult, so an implementation can tell them apart only
     * by which method was called.
     */
    void onSearchFacilitiesByCategoryListAlongTheRouteFinished(int requestId, int result, int totalCount, ArrayList<FacilityResultByCategory> arrayList, SearchModeForResult searchModeForResult);

    void onSearchFacilitiesByCategoryListAlongTheRouteResult(int requestId, int result, int totalCount, ArrayList<FacilityResultByCategory> arrayList, SearchModeForResult searchModeForResult);

    /**
     * This and onSearchFacilitiesByCategoryListResult mirror the along-the-route pair but carry no
     * totalCount.
     */
    void onSearchFacilitiesByCategoryListFinished(int requestId, int result, ArrayList<FacilityResultByCategory> arrayList, SearchModeForResult searchModeForResult);

    void onSearchFacilitiesByCategoryListResult(int requestId, int result, ArrayList<FacilityResultByCategory> arrayList, SearchModeForResult searchModeForResult);

    void onSearchPointFinished(int requestId, int result, int count, PointOfInterest pointOfInterest);

    /**
     * Reports failure through a SearchPointsError and a String rather than an int result, and adds
     * a hasMore flag after the result list.
     */
    void onSearchPointsFinished(int requestId, SearchPointsError searchPointsError, String str, ArrayList<SearchResult> arrayList, boolean hasMore);

    void onSearchResult(int requestId, ArrayList<SearchResult> arrayList);

    void onSearchSuggestionResult(int requestId, ArrayList<SearchSuggestion> arrayList);

    void onSelectElementListOnMap(MapInfo mapInfo, ArrayList<SelectedMapElement> arrayList);

    void onSelectElementsOnMap(MapInfo mapInfo, SelectedMapElement selectedMapElement);

    void onSelectedStationFloorChanged(MapInfo mapInfo, StationFloor stationFloor);

    void onSendPointToRemoteCarFinished(boolean success);

    void onSetCameraHeadingModeFinished(int requestId, int result, MapInfo mapInfo, CameraHeadingModeType cameraHeadingModeType);

    void onSetMapDataFinished(int requestId, int result, MapInfo mapInfo);

    void onSetMapViewBoundingBoxByCenterPointFinished(int requestId, int result, MapInfo mapInfo);

    void onSetMapViewBoundingBoxFinished(int requestId, int result, MapInfo mapInfo);

    void onShowGuidanceViewFinished(int requestId, int result, GuidanceViewInfo guidanceViewInfo);

    void onShowMapFinished(int requestId, int result, MapInfo mapInfo);

    /**
     * Supplies a whole list of StationFloor values with an availability flag, while
     * onSelectedStationFloorChanged carries just one StationFloor.
     */
    void onStationFloorAvailabilityChanged(MapInfo mapInfo, boolean available, ArrayList<StationFloor> arrayList);

    void onSuggestRecommendedRoute(SuggestLevel suggestLevel);

    void onSwitchToAlternativeRoadAvailablityChanged(boolean available, ParallelRoadType parallelRoadType);

    void onSwitchToAlternativeRoadFinished(int requestId, int result, RouteInfo routeInfo);

    void onSwitchToRecommendedRouteFinished(int requestId, int result, RouteInfo routeInfo);

    void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates geoCoordinates);

    void onTrafficDataAvailabilityChanged(int status, boolean available, boolean enabled, long timestamp);

    void onVoiceGuidanceChanged(boolean enabled);
}
