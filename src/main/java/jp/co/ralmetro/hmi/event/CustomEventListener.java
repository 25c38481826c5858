/*
 * Defines the application's combined event and request listener, and a do-nothing base class for
 * it. CustomEventListener joins IApplicationEvent, ISDKEvent and
 * RoutingManager.OnRequestFinishedCallback into one type, and adds two callbacks of its own: one
 * that receives a Context and one for a change between two AbsState values. The nested
 * CustomEventListenerAdapter implements every member with an empty body or a fixed default of 0,
 * 0.0F, false or null. A listener can extend the adapter and override only the callbacks and
 * requests it handles; anything it leaves alone does nothing and returns the default. No state is
 * held and no call order is imposed.
 */
package jp.co.ralmetro.hmi.event;

import android.content.Context;
import android.location.Location;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.common.Availability;
import jp.co.ralmetro.hmi.common.BluetoothConnectResult;
import jp.co.ralmetro.hmi.common.ConnectionState;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.common.OperationResult;
import jp.co.ralmetro.hmi.common.ResultCode;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.TravelableDistance;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CreateMapOptions;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.DrivingRoadType;
import jp.co.ralmetro.navi.FacilityAlongTheRouteSearchCondition;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapFontScale;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MessageType;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.ReSearchRouteCondition;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.SearchCategoryInfos;
import jp.co.ralmetro.navi.SearchModeForResult;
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
import jp.co.ralmetro.navi.VolumeLevel;

public interface CustomEventListener extends IApplicationEvent, ISDKEvent, RoutingManager.OnRequestFinishedCallback {

	/**
	 * Receives a Context. The adapter's version ignores it, so a subclass that needs the context
	 * must override this and keep its own reference.
	 */
	void onInitApplicationContext(Context context);

	/**
	 * Reports a transition from oldState to newState. The adapter gives it an empty body, so a
	 * subclass sees no transition unless it overrides this.
	 */
	void onStateChanged(AbsState oldState, AbsState newState);

	/**
	 * The suppression silences the IDE inspection that suggests narrowing access. As a class
	 * nested in an interface it is implicitly public and static, so it is created without an outer
	 * instance. Being abstract, it needs a subclass, even an anonymous one with an empty body.
	 * Every inherited method already has a body here, so if an abstract method is added to any
	 * extended interface, concrete subclasses stop compiling unless they implement it or this
	 * class gains a default.
	 */
	@SuppressWarnings("WeakerAccess")
	abstract class CustomEventListenerAdapter implements CustomEventListener {
		/**
		 * Empty handler: the request id, error code, car name and destination are all dropped, so
		 * nothing reacts to this result unless a subclass overrides it.
		 */
		@Override
		public void onLastCarRouteDestinationResult(final int requestId, final int errorCode, final String carName, final GeoCoordinates destination) {

		}

		/**
		 * Returns the int 0 without consulting anything, so a caller cannot tell this default
		 * apart from a real result that happens to be 0.
		 */
		@Override
		public int getTargetPoint() {
			return 0;
		}

		/**
		 * Drops both the MapInfo and the GeoCoordinates delivered with the finish notification.
		 */
		@Override
		public void onGetTargetPointFinished(final int requestId, final int errorCode, final MapInfo mapInfo, final GeoCoordinates geoCoordinates) {

		}

		@Override
		public void onReSearchRouteFinished(final int requestId, final int errorCode, final RouteInfo route) {

		}

		/**
		 * These parameters are not final, while neighbouring overrides mark theirs final. A final
		 * parameter is not part of the signature, so either form overrides the same method.
		 */
		@Override
		public void onStartGuidanceFinished(int requestId, int errorCode, RouteInfo routeInfo) {

		}

		/**
		 * Ignores both arguments and returns 0, so this default applies no theme to the guidance
		 * view.
		 */
		@Override
		public int setMapThemeOnGuidanceView(final GuidanceViewInfo guidanceViewInfo, final MapTheme mapTheme) {
			return 0;
		}

		@Override
		public void requestSetFollowCarMode(final MapInfo mapInfo, final boolean setOn) {
		}

		@Override
		public void onGuidanceViewAvailable(final boolean isAvailable, final GuidanceViewInfo info) {

		}

		@Override
		public void onRemainingDistanceChanged(final GuidanceViewInfo info, final Distance distance) {

		}

		/**
		 * getExtraInfo and getDetailInfo both return 0 without reading the SearchResult;
		 * getDetailInfo also ignores the DayNightMode.
		 */
		@Override
		public int getExtraInfo(final SearchResult result) {
			return 0;
		}

		@Override
		public int getDetailInfo(final SearchResult result, final DayNightMode dayNightMode) {
			return 0;
		}

		/**
		 * Returns 0 and leaves the map untouched. The sibling setMapViewBoundingBox below is void
		 * and takes only a GeoRectangle, so overriding one does not cover the other.
		 */
		@Override
		public int setMapViewBoundingBoxByCenterPoint(final MapInfo mapInfo, final GeoRectangle geoRectangle, final GeoCoordinates centerPoint) {
			return 0;
		}

		@Override
		public void setMapViewBoundingBox(GeoRectangle geoRectangleAlt) {

		}

		@Override
		public void requestSetCenterOffsetByPixel(PixelCoordinates pixelCoordinates) {

		}

		/**
		 * Returns false without using the Context or the address, so a caller that branches on the
		 * result takes its false path every time until a subclass overrides this.
		 */
		@Override
		public boolean connectToCar(Context context, String address) {
			return false;
		}

		/**
		 * No-op. Overriding connectToCar does not change this method, so any undo work needs its
		 * own override.
		 */
		@Override
		public void cancelToCar() {

		}

		@Override
		public void onConnectToCarFinished(final BluetoothConnectResult connectResult) {
		}

		/**
		 * Any angle, negative or above 360, is accepted and ignored, and the default returns 0.
		 */
		@Override
		public int requestSetCameraHeadingAngle(final MapInfo mapInfo, final int angleDegrees) {
			return 0;
		}

		/**
		 * Returns false and ignores the DispModeChangeRequest entirely.
		 */
		@Override
		public boolean requestSetCameraHeadingMode(DispModeChangeRequest dispModeChangeRequest) {
			return false;
		}

		@Override
		public int requestSetCameraTiltAngle(final MapInfo mapInfo, final int degrees) {
			return 0;
		}

		@Override
		public void setVisibilityTrafficJam(final boolean enable) {
		}

		@Override
		public void requestSetMapViewPan(MapInfo mapInfo, int panRequestId, float ratioX, float ratioY) {

		}

		/**
		 * Returns 0 and stores nothing, so a later requestPoints on the default still returns
		 * null.
		 */
		@Override
		public int savePoint(MemoryPoint memoryPoint) {
			return 0;
		}

		/**
		 * The list is a raw ArrayList, so the compiler does not check its element type. The
		 * default never reads the list, never changes its contents and returns 0.
		 */
		@Override
		public int removePoints(ArrayList memoryPointIds) {
			return 0;
		}

		@Override
		public int editPoints(ArrayList<MemoryPoint> memoryPoints) {
			return 0;
		}

		/**
		 * Returns null rather than an IntegerValueHolder, so a caller must check for null before
		 * reading the holder or a NullPointerException follows.
		 */
		@Override
		public IntegerValueHolder requestPoints(PointsSortType sortType, RequestPointsType requestPointsType, int startIndex) {
			return null;
		}

		/**
		 * The only body in the adapter with an explicit no-op comment; it behaves the same as the
		 * other empty bodies.
		 */
		@Override
		public void setOnlineTrafficJamEnabled(ApplicationInfo info, boolean isEnabled) {
			/* no-op */
		}

		/**
		 * Returns null, not an empty list, so iterating the result without a null check throws a
		 * NullPointerException.
		 */
		@Override
		public ArrayList requestGetCoreImageResource(DayNightMode mode, String type) {
			return null;
		}

		/**
		 * Returns null rather than a DayNightMode constant, so a switch on the result throws a
		 * NullPointerException.
		 */
		@Override
		public DayNightMode requestGetDayOrNightState() {
			return null;
		}

		@Override
		public MapData requestGetMapData() {
			return null;
		}

		/**
		 * Returns 0.0F. A caller that divides a float by this value gets infinity or NaN rather
		 * than an exception, and one that multiplies a pixel count by it gets 0.
		 */
		@Override
		public float requestGetMetersPerPixel() {
			return 0.0F;
		}

		/**
		 * Returns false and never reads the MapViewProfileRequest passed as resolver.
		 */
		@Override
		public boolean requestSetMapData(MapViewProfileRequest resolver) {
			return false;
		}

		/**
		 * Both search notifications here are empty: the failure reason is discarded, and so are
		 * the request id and message of a success.
		 */
		@Override
		public void notifySearchFailed(int searchRequestFailedReason) {

		}

		@Override
		public void notifySearchSuccess(int requestId, String message) {

		}

		@Override
		public void onCameraHeadingChanged(final MapInfo mapInfo, final HeadingType headingType, final int angleDegrees) {

		}

		@Override
		public void onCameraTiltAngleChanged(final MapInfo mapInfo, final int degrees) {
		}

		@Override
		public void onCancelSearchPointsFinished(final int requestId, final int errorCode) {
		}

		@Override
		public void onCloseSearchPointsFinished(final int requestId, final int errorCode) {
		}

		@Override
		public void onDeleteMapFinished(final int requestId, final int errorCode, final MapInfo mapInfo) {
		}

		@Override
		public void onMapViewDirectScaleChanged(final MapInfo map, final DirectScale scale, final ScaleChangedCause cause) {
		}

		/**
		 * This result callback and the Finished callback just below carry the same int pair and
		 * SearchModeForResult. They differ only in the list they pass, category ids versus found
		 * POIs, and overriding one does not cover the other.
		 */
		@Override
		public void onSearchFacilitiesByCategoryListResult(final int requestId, final int errorCode, final ArrayList categoryIds, final SearchModeForResult mode) {
		}

		@Override
		public void onSearchFacilitiesByCategoryListFinished(final int requestId, final int errorCode, final ArrayList foundPOIs, final SearchModeForResult mode) {
		}

		@Override
		public int requestSearchFacilitiesByCategory(final ArrayList categoryIds, final FacilitySearchCondition searchCondition) {
			return 0;
		}

		@Override
		public int requestSearchFacilitiesByCategoryListAlongTheRoute(final ArrayList categoryIds, final FacilityAlongTheRouteSearchCondition searchCondition, final RouteInfo routeInfo) {
			return 0;
		}

		/**
		 * The search word is not read, so a null or empty word returns 0 just like any other.
		 */
		@Override
		public int requestFreeTextSearch(final String searchWord, final boolean isFollowCar) {
			return 0;
		}

		/**
		 * The byte array is never read, so a null or empty array reaches the same return of 0.
		 */
		@Override
		public int getServiceInfo(final byte[] packetBinary) {
			return 0;
		}

		@Override
		public void onSearchSuggestionResult(final int requestId, final ArrayList suggestList) {
		}

		@Override
		public void onSearchResult(final int requestId, final ArrayList resultList) {
		}

		@Override
		public void onSearchAlternateRouteResult(final RouteInfo alternateRouteInfo) {
		}

		/**
		 * The along-the-route Result and Finished callbacks share one parameter list, including
		 * totalFoundCount, and each needs its own override.
		 */
		@Override
		public void onSearchFacilitiesByCategoryListAlongTheRouteResult(final int requestId, final int errorCode, final int totalFoundCount, final ArrayList foundPOIs, final SearchModeForResult mode) {
		}

		@Override
		public void onSearchFacilitiesByCategoryListAlongTheRouteFinished(final int requestId, final int errorCode, final int totalFoundCount, final ArrayList foundPOIs, final SearchModeForResult mode) {
		}

		/**
		 * The cancel and close requests for a free-text search both take only the search request
		 * id and do nothing here.
		 */
		@Override
		public void requestCancelFreeTextSearch(final int searchRequestId) {
		}

		@Override
		public void requestCloseFreeTextSearch(final int searchRequestId) {
		}

		@Override
		public void requestEndNavi(final ApplicationInfo applicationInfo) {
		}

		@Override
		public void onSelectElementsOnMap(final MapInfo mapInfo, final SelectedMapElement selectedMapElement) {
		}

		@Override
		public void onEtaChanged(final ArrayList detail) {
		}

		@Override
		public void onBorderIconChanged(final boolean isVisible, final String iconPath) {
		}

		@Override
		public void onGuidingTransportationMeansChanged(final TransportationMeansDetail oldMeans, final TransportationMeansDetail newMeans) {
		}

		@Override
		public void onSwitchToRecommendedRouteFinished(final int requestId, final int errorCode, final RouteInfo traveledRouteInfo) {
		}

		@Override
		public void onSwitchToAlternativeRoadFinished(final int requestId, final int errorCode, final RouteInfo traveledRouteInfo) {
		}

		@Override
		public void onManeuverChanged(final Maneuver maneuver, final ManeuverStatus currentStatus) {
		}

		@Override
		public void onShowGuidanceViewFinished(final int requestId, final int errorCode, final GuidanceViewInfo guidanceViewInfo) {
		}

		@Override
		public void onShowMapFinished(final int requestId, final int errorCode, final MapInfo mapInfo) {
		}

		@Override
		public void onVoiceGuidanceChanged(final boolean enable) {
		}

		@Override
		public void requestSetVoiceGuidance(final boolean enable) {
		}

		/**
		 * The floors list, typed ArrayList<StationFloor>, is ignored along with the availability
		 * flag.
		 */
		@Override
		public void onStationFloorAvailabilityChanged(final MapInfo mapInfo, final boolean availability, final ArrayList<StationFloor> floors) {
		}

		@Override
		public void onSelectedStationFloorChanged(final MapInfo mapInfo, final StationFloor stationFloor) {
		}

		@Override
		public void onSetMapDataFinished(final int requestId, final int errorCode, final MapInfo mapInfo) {
		}

		@Override
		public void onRoutePointReached(final RoutePointType routePointType) {
		}

		/**
		 * The two MotionEvent objects and the floats v and v1 are passed through unread, so the
		 * default takes nothing from the gesture.
		 */
		@Override
		public void onScroll(final MapInfo mapInfo, final MotionEvent motionEvent, final MotionEvent motionEvent1, final float v, final float v1) {
		}

		@Override
		public void onScrollFinished(final MapInfo mapInfo, final GeoCoordinates geoCoordinates) {
		}

		@Override
		public void onCurrentSpotInfoChanged(final SpotType spotType) {
		}

		@Override
		public void onSetMapViewBoundingBoxFinished(final int requestId, final int errorCode, final MapInfo mapInfo) {
		}

		@Override
		public void onSetMapViewBoundingBoxByCenterPointFinished(final int requestId, final int errorCode, final MapInfo mapInfo) {
		}

		@Override
		public void onSetCameraHeadingModeFinished(final int requestId, final int errorCode, final MapInfo mapInfo, final CameraHeadingModeType cameraHeadingMode) {
		}

		/**
		 * Returns 0 whatever list is passed; the add and display GeoJSON methods below return null
		 * lists instead of a number.
		 */
		@Override
		public int removeGeoJsonList(final ArrayList removeGeoJsonRequestList) {
			return 0;
		}

		@Override
		public void onTargetPointSelectedByExternalService() {
		}

		@Override
		public void notifyStartVoiceGuidance(final ArrayList<String> guidePointIdList) {
		}

		@Override
		public void notifyStopVoiceGuidance() {
		}

		@Override
		public void notifyGuidanceInfo() {
		}

		@Override
		public void getTrafficDataAvailability() {
		}

		@Override
		public int setVolumeLevel(final VolumeLevel volumeLevel) {
			return 0;
		}

		/**
		 * Returns a null StationFloor. The setter just below returns 0 and stores nothing, so a
		 * get after a set still yields null in this default.
		 */
		@Override
		public StationFloor getStationFloor() {
			return null;
		}

		@Override
		public int setStationFloor(final StationFloor stationFloor) {
			return 0;
		}

		@Override
		public int setVisibilityStationFloor(final boolean visibility) {
			return 0;
		}

		@Override
		public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates geoCoordinates) {

		}

		/**
		 * Both GeoJSON list requests return null rather than echoing or wrapping their input list.
		 */
		@Override
		public ArrayList displayGeoJsonList(final ArrayList displayGeoJsonRequestList) {
			return null;
		}

		@Override
		public ArrayList addGeoJsonList(final ArrayList addGeoJsonRequestList) {
			return null;
		}

		@Override
		public void requestSetVisibility3DBuildingsMap(final boolean isOn) {
		}

		/**
		 * Returns 0 whatever the enable flag is.
		 */
		@Override
		public int setVibrationEnable(final boolean enable) {
			return 0;
		}

		@Override
		public void onSavePointFinished(final int requestId, MemoryPointControllerResultCode resultCode, MemoryPoint memoryPoint) {

		}

		@Override
		public void onDisplayRoutesFinished(final int requestId, final int errorCode, final MapInfo mapInfo) {
		}

		/**
		 * Returns a null holder, and onCloseRoutePlanListFinished stays empty, so with the default
		 * a caller gets null and the finish callback reacts to nothing.
		 */
		@Override
		public IntegerValueHolder closeRoutePlanList(int requestId, ArrayList routeIdArray) {
			return null;
		}

		@Override
		public void onCloseRoutePlanListFinished(int requestId, int errorCode) {

		}

		@Override
		public IntegerValueHolder removeRoutePlanList(ArrayList routeIdArray) {
			return null;
		}

		@Override
		public int saveRoutePlan(final RouteInfo routeInfo, final RoutePlanInfo routePlanInfo) {
			return 0;
		}

		@Override
		public void onSaveRoutePlanFinished(int requestId, int errorCode) {

		}

		@Override
		public int requestUpdatePOICategories(final ArrayList newCategoryInfoList) {
			return 0;
		}

		@Override
		public List requestGetAvailablePoiCategories() {
			return null;
		}

		@Override
		public void onAlternateRouteInfoChanged(final int requestId, final AlternateRouteAllSectionInfo allSectionInfo) {
		}

		@Override
		public void onRouteSearchFailed(final ArrayList<Integer> errorCodeList) {
		}

		@Override
		public void onSuggestRecommendedRoute(final SuggestLevel suggestLevel) {
		}

		@Override
		public void onNaviWarmUp(int requestId, int errorCode) {
		}

		/**
		 * Returns a null holder; the thumbnailImageName string is never read.
		 */
		@Override
		public IntegerValueHolder getSearchRoutesCondition(final ApplicationInfo applicationInfo, final String thumbnailImageName) {
			return null;
		}

		@Override
		public void requestStartDemoGuidance(final RouteInfo routeInfo) {
		}

		@Override
		public void requestStopDemoGuidance(final RouteInfo routeInfo) {
		}

		@Override
		public void requestStartGuidance(final RouteInfo routeInfo) {
		}

		/**
		 * Any speed value, including zero or a negative one, is ignored and 0 is returned.
		 */
		@Override
		public int setDemoGuidanceSpeed(final int speedValue) {
			return 0;
		}

		@Override
		public void onStateChanged(final AbsState oldState, final AbsState newState) {

		}

		@Override
		public int removeMarkerList(final ArrayList removeMarkerRequestList) {
			return 0;
		}

		@Override
		public ArrayList addMarkerList(final ArrayList addMarkerRequestList) {
			return null;
		}

		@Override
		public int displayGuidingRoute(RouteInfo routeInfo) {
			return 0;
		}

		/**
		 * Returns null instead of the Marker passed in, so code that chains on the returned marker
		 * fails with this default.
		 */
		@Override
		public Marker addMarkerWithDirectScale(final Marker marker, final boolean enable, DirectScale directScale) {
			return null;
		}

		@Override
		public int requestReSearchRoute(final RouteInfo via, final ReSearchRouteCondition condition) {
			return 0;
		}

		@Override
		public void requestDeleteMap(final MapInfo mapInfo) {
		}

		@Override
		public void onDrivingRoadChanged(final DrivingRoadType drivingRoadType) {
		}

		@Override
		public void onGetDetailInfoFinished(final int requestId, final int errorCode, final FacilityInfo facility) {
		}

		@Override
		public IntegerValueHolder requestSearchPoi(GeoCoordinates geoCoordinates) {
			return null;
		}

		@Override
		public int setTargetAndDirectScale(GeoCoordinates geoCoordinates, DirectScale directScale) {
			return 0;
		}

		@Override
		public void requestGetRouteProcess(final RouteInfo routeInfo) {
		}

		@Override
		public void requestCancelGetRouteProcess(final RouteInfo via) {
		}

		@Override
		public void onSaveForcusPointCoordinate() {
		}

		@Override
		public void onCancelGetRouteProcessFinished(final int requestId, final int errorCode, final RouteInfo via) {
		}

		@Override
		public void onGetRouteProcessFinished(final int requestId, final int errorCode, final RouteInfo via) {
		}

		@Override
		public void onGetFacilityInfoFinished(final int requestId, final int errorCode, final PointOfInterest poi) {
		}

		@Override
		public int getFacilityInfo(PointOfInterest poi) {
			return 0;
		}

		@Override
		public void onRouteProcessUpdated(final int requestId, final int procNum, final RouteInfo via) {
		}

		@Override
		public int setDirectionMode(final DirectionMode directionMode) {
			return 0;
		}

		@Override
		public int getAvailableArrivalRoadKind(final PointOfInterest spot) {
			return 0;
		}

		@Override
		public void onGetAvailableArrivalRoadKindFinished(final int requestId, final int errorCode, final RoadKind roadKind) {
		}

		@Override
		public int requestCategorySearch(final SearchCategoryInfos searchCategoryInfos, final GeoCoordinates mapTouchPoint) {
			return 0;
		}

		@Override
		public void onRoutePlanSelectedByExternalService(final String routePlanId) {
		}

		@Override
		public void onGetHomeInfoFinished(final int requestId, final MemoryPointControllerResultCode resultCode, final MemoryPoint memoryPoint) {
		}

		@Override
		public void onGetSearchRoutesConditionFinished(final int requestId, final int errorCode, final SearchRoutesCondition searchRoutesCondition) {
		}

		@Override
		public void onGetServiceInfoFinished(final int requestId, final int errorCode, final FacilityInfo facility) {
		}

		@Override
		public void notifyHomeMenuOpened() {
		}

		/**
		 * Returns false for every MotionEvent, including a null one, since the event is never
		 * read.
		 */
		@Override
		public boolean notifyMapTouchEvent(final MotionEvent motionEvent) {
			return false;
		}

		@Override
		public void requestSetSearchBarVisibilityIfNeeded() {
		}

		@Override
		public void requestTemporaryStopWhileGuiding(final ApplicationInfo applicationInfo, final RouteInfo routeInfo) {
		}

		@Override
		public void requestStopSearchAlternateRoutes(final ApplicationInfo applicationInfo) {
		}

		@Override
		public void requestLockScreenByProgressDialog() {
		}

		/**
		 * Two overloads exist, one without arguments and one taking a RouteInfo. Overriding one
		 * leaves the other empty, so a subclass that needs both must override both.
		 */
		@Override
		public void onActiveRouteWillChange() {
		}

		@Override
		public void onActiveRouteWillChange(final RouteInfo routeInfo) {
		}

		@Override
		public void onLocationChanged(final Location location) {
		}

		@Override
		public void onInitNaviFinished(int requestId, int errorCode, ApplicationInfo info) {

		}

		@Override
		public void onRouteGuidanceStarted(int requestId, int errorCode) {

		}

		/**
		 * Unlike the neighbouring guidance callbacks, this one returns a boolean, and it defaults
		 * to false.
		 */
		@Override
		public boolean onRouteGuidanceStopped(int requestId, int errorCode) {
			return false;
		}

		@Override
		public void onGuidanceInterrupted(int reason) {

		}

		@Override
		public int getHomeInfo() {
			return 0;
		}

		@Override
		public void onSendPointToRemoteCarFinished(final boolean sendResult) {
		}

		@Override
		public void onRemoveRoutePlanListFinished(int requestId, int errorCode) {

		}

		/**
		 * Returns null, not an empty list of levels.
		 */
		@Override
		public ArrayList getSupportedVolumeLevel() {
			return null;
		}

		@Override
		public int hideGeoJsonList(ArrayList hideGeoJsonRequestList) {
			return 0;
		}

		@Override
		public void onNaviConPointSendingStopped(ResultCode resultCode) {

		}

		@Override
		public void requestRemoveSelectedPointIcon(final Marker markerOfRemoveIcon) {

		}

		@Override
		public void requestScreenChange(FragmentManager fragmentManager, String fromScreen, String targetScreen, SparseArray<Object> params) {

		}

		@Override
		public void requestMapScrollTo(GeoCoordinates geoCoordinates) {

		}

		@Override
		public void onAuthorizationExpired() {

		}

		@Override
		public void onCurrentStreetChanged(final StreetInfo streetInfo) {
		}

		@Override
		public void onDayNightModeChanged(final DayNightMode dayNightMode) {
		}

		@Override
		public void notifyScreenUnlocked() {
		}

		@Override
		public void onSelectElementListOnMap(MapInfo mapInfo, ArrayList<SelectedMapElement> selectedMapElements) {

		}

		@Override
		public void onTouchMapEvent(MotionEvent event) {

		}

		@Override
		public int getRoutePlanDetails(RoutePlanInfo routePlanInfo) {
			return 0;
		}

		@Override
		public void onGetRoutePlanDetailsFinished(int requestId, int errorCode, SearchRoutesCondition searchRoutesCondition) {

		}

		@Override
		public void setAvailableDrivingCaution(DrivingCautionSettings drivingCautionSettings) {

		}

		@Override
		public void onChangeRemoteCarConnectState(final ConnectionState connectionState) {
		}

		@Override
		public void onInitApplicationContext(Context context) {

		}

		/**
		 * This callback and onGetTrafficDataAvailabilityFinished below have identical parameter
		 * lists; both ignore the jamStatus boolean and the updateTime long.
		 */
		@Override
		public void onTrafficDataAvailabilityChanged(final int requestId, final boolean isOnlineEnable, boolean jamStatus, long updateTime) {
		}

		@Override
		public void onGetTrafficDataAvailabilityFinished(final int requestId, final boolean isOnlineEnable, boolean jamStatus, long updateTime) {
		}

		@Override
		public void onRequestBEVInfoCompleted(OperationResult result, TravelableDistance travelableDistance) {

		}

		@Override
		public int requestSetAutoArriveJudge(boolean on) {
			return 0;
		}

		@Override
		public void onGetExtraInfoFinished(int requestId, int errorCode, DataSet dataSet) {

		}

		@Override
		public void onResultPointsList(final int requestId, final MemoryPointControllerResultCode errorCode, final int totalCount, final boolean lastResult, final ArrayList<MemoryPoint> memoryPoints) {
		}

		@Override
		public void onResultRoutePlanList(int requestId, int errorCode, ArrayList<RoutePlanInfo> routePlanInfoList) {

		}

		/**
		 * Returns null. onResultRoutePlanList further down, which carries an ArrayList of
		 * RoutePlanInfo, is empty as well.
		 */
		@Override
		public IntegerValueHolder requestRoutePlanList() {
			return null;
		}

		@Override
		public void onEditRoutePlanFinished(final int requestId, final int errorCode) {
		}

		@Override
		public void requestDisplayAdditionalRouteInfo(final MapInfo mapInfo, final RouteInfo routeInfo, final String inforPointIdJsonList) {
		}

		@Override
		public void requestRemoveDelayEvent(final EventManager.DelayedEvent delayedEvent) {
		}

		@Override
		public void onRemovePointsFinished(final int requestId, final MemoryPointControllerResultCode errorCode) {
		}

		@Override
		public void onEditPointsFinished(final int requestId, final MemoryPointControllerResultCode errorCode, final ArrayList<MemoryPoint> memoryPoints) {
		}

		@Override
		public IntegerValueHolder editRoutePlan(RoutePlanInfo routePlanInfo) {
			return null;
		}

		@Override
		public void onChangePositionMarkToRemoteCarFinished(final boolean sentPositionInfo) {
		}

		@Override
		public void onPositionMarkItemShopClosed() {
		}

		@Override
		public void requestDisplayRoutes(final ArrayList routeInfoList, final ArrayList thumbnailList) {
		}

		@Override
		public void requestHideRoutes(final ArrayList routeInfoList) {
		}

		@Override
		public void requestEndRoutes(final ArrayList routeInfoList) {
		}

		@Override
		public IntegerValueHolder requestLastCarRouteDestination() {
			return null;
		}

		@Override
		public void onEndNaviFinished(final int requestId, final int resultCode) {
		}

		@Override
		public void onCloseRequestAccepted() {
		}

		@Override
		public void setAutoZoomEnable(final boolean enable) {
		}

		@Override
		public IntegerValueHolder removeLastCarRouteDestination() {
			return null;
		}

		@Override
		public void onResumeGuidanceFinished(final int requestId, final int errorCode, final RouteInfo routeInfo) {
		}

		@Override
		public void requestSetTargetPoint(MapInfo mapInfo, GeoCoordinates geoCoordinates) {

		}

		@Override
		public void onChangeRemoteCarOperationState(Availability operationState) {

		}

		@Override
		public int requestDeleteGuidanceView(GuidanceViewInfo guidanceViewInfo) {
			return 0;
		}

		/**
		 * Returns 0 without touching the Surface, the initial width and height, the density or the
		 * CreateMapOptions.
		 */
		@Override
		public int requestCreateMapWithOptions(ApplicationInfo info, Surface surface, int initWidth, int initHeight, double density, CreateMapOptions option) {
			return 0;
		}

		@Override
		public void requestShowMapWithOptions(MapInfo info, ShowMapOptions options) {

		}

		@Override
		public void setMapFontScale(MapInfo mapInfo, MapFontScale mapFontScale) {

		}

		@Override
		public void requestInitNavi(FragmentManager fragmentManager, Language language, NamedItemGroup validCategories) {

		}

		@Override
		public void requestSwitchToAlternateRoute(ApplicationInfo info, RouteInfo routeInfo) {

		}

		@Override
		public int setVisibilityDrivingAdvices(boolean on) {
			return 0;
		}

		@Override
		public IntegerValueHolder requestCostModelList() {
			return null;
		}

		@Override
		public void onCostModelListResult(int requestId, int errorCode, ArrayList costModelList) {

		}

		/**
		 * Returns a null RoutingManager.RouteRequest, so a caller that uses the returned request
		 * must test for null first.
		 */
		@Override
		public RoutingManager.RouteRequest requestSearchRoutes(RouteSearchSettings2 thetaStarSearchSettings, ArrayList stopoverPoints) {
			return null;
		}

		/**
		 * onSearchRouteFinished takes a single RouteInfo, while onSearchRoutesFinished below takes
		 * a list and an isLastResult flag. The names differ by one letter, so check which one a
		 * subclass overrides.
		 */
		@Override
		public void onSearchRouteFinished(int requestId, int errorCode, RouteInfo routeInfo) {

		}

		@Override
		public void onSearchRoutesFinished(int requestId, int errorCode, ArrayList routeInfoList, boolean isLastResult) {

		}

		@Override
		public void requestDisplayRoutesWithOption(ArrayList routes, ArrayList displayRouteOptionSets) {
		}

		@Override
		public void requestReRoutes(ArrayList<RouteInfo> routeInfoList) {
		}

		@Override
		public void requestStopGuidance(ApplicationInfo info, RouteInfo routes) {

		}

		/**
		 * switchToNextTransportationMeans and requestSwitchToNextTransportationMeans are both
		 * empty and independent; overriding one leaves the other a no-op.
		 */
		@Override
		public void switchToNextTransportationMeans() {

		}

		@Override
		public void requestSwitchToNextTransportationMeans() {

		}

		/**
		 * The boolean flag is ignored and 0 is returned.
		 */
		@Override
		public int requestSwitchToRecommendedRoute(boolean flag) {
			return 0;
		}

		@Override
		public int switchToAlternativeRoad(ApplicationInfo info) {
			return 0;
		}

		@Override
		public void onSwitchToAlternativeRoadAvailablityChanged(boolean isAvailable, ParallelRoadType type) {

		}

		/**
		 * The surface parameter is typed Object, so any value, including null, is accepted at
		 * compile time, and the default never inspects it.
		 */
		@Override
		public int requestShowGuidanceView(GuidanceViewInfo info, Object surface, int width, int height) {
			return 0;
		}

		@Override
		public void requestTurnOnChargingStationSetting(Context context) {

		}

		@Override
		public void requestShowResultDialog(BaseDialogFragment dialog, String tag, Fragment targetFragment) {

		}

		@Override
		public void requestShowNotifyMessage(OnsToastFragment toastFragment) {

		}

		@Override
		public void onMessageReceived(MessageType messageType) {

		}

		@Override
		public void requestSetServerConnectInfo(ServerConnectInfo serverConnectInfo) {

		}

		@Override
		public void requestUpdateAuthInfo(ArrayList authenticationInfos) {

		}

		@Override
		public void requestUpdateAuthInfoWithExpiration(ArrayList authenticationInfos) {

		}

		@Override
		public void requestSetAutoRerouteEnable(boolean isEnable) {

		}

		@Override
		public void notifyNoOperation() {

		}

		@Override
		public void notifyScreenChanged(String callerClassName) {

		}

		@Override
		public void requestSetMapViewSaveArea(MapArea mapArea) {

		}

		@Override
		public int requestSetMapTheme(MapTheme mapTheme) {
			return 0;
		}

		@Override
		public void onCreateMapSafeFinished(int requestId, int errorCode, MapInfo info) {

		}

		@Override
		public void onCurrentRoadInfoChanged(CurrentRoadInfo currentRoadInfo) {

		}

		@Override
		public void requestStartSearchAlternateRoutes(ApplicationInfo info) {

		}

		/**
		 * Returns a null CurrentPositionInfo, so code that reads the position from the default
		 * must handle null.
		 */
		@Override
		public CurrentPositionInfo getCurrentPosition() {
			return null;
		}

		@Override
		public void onFollowCarModeChanged(MapInfo mapInfo, boolean isFollowcar) {

		}

		@Override
		public void requestSetMapViewSaveAreaForCurrentPositionIcon(MapArea area) {

		}

		/**
		 * Ignores the byte array and the long and returns null, the same default as
		 * requestSearchRoutes.
		 */
		@Override
		public RoutingManager.RouteRequest requestResumeRoute(byte[] thetaStarSearchSettings, long adrServerLastTime) {
			return null;
		}

		/**
		 * onSearchPointFinished delivers one PointOfInterest with a start index.
		 * onSearchPointsFinished below delivers a SearchPointsError, a status string, a list and a
		 * boolean. Both are empty here.
		 */
		@Override
		public void onSearchPointFinished(int requestId, int errocode, int startIndex, PointOfInterest output) {

		}

		@Override
		public void onSearchPointsFinished(int requestId, SearchPointsError errorCode, String status, ArrayList poiList, boolean resultOfRequest) {
		}

		@Override
		public void onOnlineTextSearchEnabled(boolean enable) {

		}

		@Override
		public void onRemoveLastCarRouteDestinationFinished(int requestId, int errorCode) {

		}

		/**
		 * Receives a reason code with the old and new active RouteInfo, and like every other
		 * handler in the adapter it ignores them.
		 */
		@Override
		public void onActiveRouteChanged(int reason, RouteInfo oldActiveRoute, RouteInfo newActiveRoute) {

		}
	}
}
