// Stand-in for the native navigation engine (libpresenter): do-nothing bases of the engine API classes.
package naviengine;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ralmetro.navi.*;

/**
 * Stand-in for the native engine (libpresenter): do-nothing implementations of the engine API
 * classes. The engine stand-ins extend these and answer the calls that the jobs make.
 */
public final class Defaults {
    private Defaults() {
    }

    public static abstract class DefaultApplicationController extends ApplicationController {
        @Override
        public int initNavi(String path, InitNaviOptions options) {
            return 0;
        }

        @Override
        public int initNavi(String path, InitNaviOptions options, VoiceMediaSetting voiceMediaSetting) {
            return 0;
        }

        @Override
        public String getVersion() {
            return null;
        }

        @Override
        public int endNavi(ApplicationInfo info) {
            return 0;
        }

        @Override
        public MapInfoData getMapVersion() {
            return null;
        }

        @Override
        public int updateAuthInfo(ArrayList<String> authInfo) {
            return 0;
        }

        @Override
        public int updateAuthInfoWithExpiration(ArrayList<String> authInfo) {
            return 0;
        }

        @Override
        public ArrayList<Language> getSupportedLanguage() {
            return null;
        }

        @Override
        public ArrayList<VolumeLevel> getSupportedVolumeLevel() {
            return null;
        }

        @Override
        public int setVolumeLevel(VolumeLevel volume) {
            return 0;
        }

        @Override
        public boolean getOptionalFeaturesEnable(ApplicationInfo info, OptionType type) {
            return false;
        }

        @Override
        public void getTrafficDataAvailability() {
        }

        @Override
        public void setOnlineTrafficJamEnabled(ApplicationInfo info, boolean provide) {
        }

        @Override
        public int setUploadProbeData(ApplicationInfo info, boolean accuracy, String info_version, String score_version) {
            return 0;
        }

        @Override
        public int setUploadProbeData(ApplicationInfo info, boolean accuracy, UploadProbeDataTagSettings settings) {
            return 0;
        }

        @Override
        public void addListener(ApplicationEventListener listener) {
        }

        @Override
        public void removeListener(ApplicationEventListener listener) {
        }
    }

    public static abstract class DefaultDrivingAdviceController extends DrivingAdviceController {
        @Override
        public int setAvailableDrivingCaution(DrivingCautionSettings settings) {
            return 0;
        }
    }

    public static abstract class DefaultGuidanceController extends GuidanceController {
        @Override
        public void addListener(GuidanceEventListener listener) {
        }

        @Override
        public void removeListener(GuidanceEventListener listener) {
        }

        @Override
        public int startGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
            return 0;
        }

        @Override
        public int stopRouteGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
            return 0;
        }

        @Override
        public int startDemoGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
            return 0;
        }

        @Override
        public int stopDemoGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
            return 0;
        }

        @Override
        public int setDemoGuidanceSpeed(ApplicationInfo applicationInfo, int speed) {
            return 0;
        }

        @Override
        public int setVoiceGuidance(ApplicationInfo applicationInfo, boolean enable) {
            return 0;
        }

        @Override
        public int setVibrationEnable(ApplicationInfo applicationInfo, boolean enable) {
            return 0;
        }

        @Override
        public int setAutoRerouteEnable(ApplicationInfo applicationInfo, boolean enable) {
            return 0;
        }

        @Override
        public int setAutoArriveJudge(ApplicationInfo applicationInfo, boolean enable) {
            return 0;
        }

        @Override
        public int showGuidanceView(ApplicationInfo applicationInfo, GuidanceViewInfo guidanceViewInfo, Object view, int width, int height, double density) {
            return 0;
        }

        @Override
        public int deleteGuidanceView(GuidanceViewInfo guidanceViewInfo) {
            return 0;
        }

        @Override
        public int setMapThemeOnGuidanceView(GuidanceViewInfo guidanceViewInfo, MapTheme mapTheme) {
            return 0;
        }

        @Override
        public int switchToAlternateRoute(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
            return 0;
        }

        @Override
        public int switchToAlternativeRoad(ApplicationInfo applicationInfo) {
            return 0;
        }

        @Override
        public int switchToRecommendedRoute(ApplicationInfo applicationInfo, boolean accept) {
            return 0;
        }

        @Override
        public int switchToNextGuidanceTarget(ApplicationInfo applicationInfo) {
            return 0;
        }
    }

    public static abstract class DefaultImageController extends ImageController {
        @Override
        public void addListener(ImageEventListener listener) {
        }

        @Override
        public void removeListener(ImageEventListener listener) {
        }

        @Override
        public ArrayList<ImgPictInfo> getCoreImage(DayNightMode dayNightMode, String uri) {
            return null;
        }

        @Override
        public int getCoreImagesAsync(ArrayList<String> uriList, boolean enabled) {
            return 0;
        }
    }

    public static abstract class DefaultMapController extends MapController {
        @Override
        public int setStationFloor(MapInfo mapInfo, StationFloor stationFloor) {
            return 0;
        }

        @Override
        public StationFloor getStationFloor(MapInfo mapInfo) {
            return null;
        }

        @Override
        public int setVisibilityStationFloor(MapInfo mapInfo, boolean display) {
            return 0;
        }

        @Override
        public int setMapViewSaveArea(MapInfo mapInfo, MapArea mapArea) {
            return 0;
        }

        @Override
        public int setMapViewSaveAreaForCurrentPositionIcon(MapInfo mapInfo, MapArea mapArea) {
            return 0;
        }

        @Override
        public int setTargetAndDirectScale(MapInfo mapInfo, GeoCoordinates positionCoordinate, DirectScale scale) {
            return 0;
        }

        @Override
        public int setTargetAndScale(MapInfo mapInfo, GeoCoordinates positionCoordinate, int scale) {
            return 0;
        }

        @Override
        public int setTargetPoint(MapInfo mapInfo, GeoCoordinates positionCoordinate) {
            return 0;
        }

        @Override
        public int getTargetPoint(MapInfo mapInfo) {
            return 0;
        }

        @Override
        public int setVisibilityCurrentPositionIcon(MapInfo mapInfo, boolean isDisp) {
            return 0;
        }

        @Override
        public void zoomMap(MapInfo mapInfo, ZoomKind kind) {
        }

        @Override
        public void onTouch(MapInfo mapInfo, int x, int y, int event) {
        }

        @Override
        public void setVisibilityTrafficFlow(MapInfo mapInfo, boolean display) {
        }

        @Override
        public DistributedContentVisibilitySettings getVisibilityDistributedContents(MapInfo mapInfo) {
            return null;
        }

        @Override
        public void setVisibilityDistributedContents(MapInfo mapInfo, DistributedContentVisibilitySettings distributedContentVisibilitySettings) {
        }

        @Override
        public void setVisibilityTrafficFlows(MapInfo mapInfo, TrafficFlowVisibilitySettings trafficFlowVisibilitySettings) {
        }

        @Override
        public void setVisibilityTrafficIcon(MapInfo mapInfo, boolean isDisp) {
        }

        @Override
        public int setDispMode(MapInfo mapInfo, DisplayType displayTypeInternal) {
            return 0;
        }

        @Override
        public int createMap(ApplicationInfo appInfo, Object mapDrawFrame, int drawWidh, int drawHeight, double aspect) {
            return 0;
        }

        @Override
        public int createMapWithOptions(ApplicationInfo appInfo, Object mapDrawFrame, int drawWidh, int drawHeight, double aspect, CreateMapOptions options) {
            return 0;
        }

        @Override
        public int deleteMap(MapInfo mapInfo) {
            return 0;
        }

        @Override
        public int showMap(MapInfo mapInfo, short scale, DisplayType displayTypeInternal) {
            return 0;
        }

        @Override
        public int showMapByTiltAngle(MapInfo mapInfo, short scale, int angle, CameraHeadingModeType modeVar) {
            return 0;
        }

        @Override
        public int showMapWithOptions(MapInfo mapInfo, ShowMapOptions options) {
            return 0;
        }

        @Override
        public void setCenterOffsetByPercentage(MapInfo mapInfo, PixelPercentage offset) {
        }

        @Override
        public void setCenterOffsetByPixel(MapInfo mapInfo, PixelCoordinates offset) {
        }

        @Override
        public PixelCoordinates getCenterPixelCoords(MapInfo mapInfo) {
            return null;
        }

        @Override
        public GeoCoordinates convertPixelCoordsToGeoCoords(MapInfo mapInfo, PixelCoordinates coordinate) {
            return null;
        }

        @Override
        public float getMetersPerPixel(MapInfo mapInfo) {
            return 0;
        }

        @Override
        public int scrollTo(MapInfo mapInfo, GeoCoordinates positionCoordinate) {
            return 0;
        }

        @Override
        public int displayRoutes(MapInfo mapInfo, ArrayList<RouteInfo> routes, ArrayList<Boolean> flagVariList, DisplayRouteOptions displayRouteOptions) {
            return 0;
        }

        @Override
        public int displayRoutes(MapInfo mapInfo, ArrayList<RouteInfo> routes, ArrayList<Boolean> flagVariList) {
            return 0;
        }

        @Override
        public int displayGuidingRoute(MapInfo mapInfo, RouteInfo guidingRoute) {
            return 0;
        }

        @Override
        public int displayAdditionalRouteInfo(MapInfo mapInfo, RouteInfo gripRoute, String replayAgentName) {
            return 0;
        }

        @Override
        public int hideRoutes(MapInfo mapInfo, ArrayList<RouteInfo> routes) {
            return 0;
        }

        @Override
        public int setCameraHeadingAngle(MapInfo mapInfo, int angle) {
            return 0;
        }

        @Override
        public int setCameraTiltAngle(MapInfo mapInfo, int angle) {
            return 0;
        }

        @Override
        public int setCameraHeadingMode(MapInfo mapInfo, CameraHeadingModeType mode) {
            return 0;
        }

        @Override
        public int setVisibilityLineFromCurrentPosition(MapInfo mapInfo, boolean isVisible, GeoCoordinates markerPositionCoordinate, int horizontalLaneCount, int horizontalPosition) {
            return 0;
        }

        @Override
        public ArrayList<SelectedMapElement> selectElementsOnMap(MapInfo mapInfo, PixelCoordinates pixelCoordinate) {
            return null;
        }

        @Override
        public int setAutoZoomEnable(MapInfo mapInfo, boolean isEnable) {
            return 0;
        }

        @Override
        public Marker addMarkerWithDirectScale(MapInfo mapInfo, Marker markerVar, boolean flag, DirectScale scaleVar) {
            return null;
        }

        @Override
        public Marker addMarkerWithScale(MapInfo mapInfo, Marker markerVar, boolean flag, int scale) {
            return null;
        }

        @Override
        public ArrayList<Marker> addMarkerList(MapInfo mapInfo, ArrayList<Marker> markerList) {
            return null;
        }

        @Override
        public int removeMarkerList(MapInfo mapInfo, ArrayList<Marker> markerList) {
            return 0;
        }

        @Override
        public int updatePOICategories(MapInfo mapInfo, ArrayList<PoiCategoryAndName> categories) {
            return 0;
        }

        @Override
        public int setVisibilityPOIIcon(MapInfo mapInfo, boolean visible, ArrayList<Long> categories) {
            return 0;
        }

        @Override
        public ArrayList<PoiCategoryAndName> getAvailablePoiCategories() {
            return null;
        }

        @Override
        public ArrayList<String> getCustomizeIdListInternal(MapInfo mapInfo, PixelCoordinates point) {
            return null;
        }

        @Override
        public int setMapViewBoundingBox(MapInfo mapInfo, GeoRectangle geoRectangle) {
            return 0;
        }

        @Override
        public int setMapViewBoundingBoxByCenterPoint(MapInfo mapInfo, GeoRectangle geoRectangle, GeoCoordinates centerPoint) {
            return 0;
        }

        @Override
        public MapData getMapData(MapInfo mapInfo) {
            return null;
        }

        @Override
        public int setMapData(MapInfo mapInfo, MapData mapDataVar) {
            return 0;
        }

        @Override
        public int setMapFontScale(MapInfo mapInfo, MapFontScale mapFontScale) {
            return 0;
        }

        @Override
        public MapFontScale getMapFontScale(MapInfo mapInfo) {
            return null;
        }

        @Override
        public int rotateAndZoom(MapInfo mapInfo, ArrayList<PixelCoordinates> pixelCoordList, RotateAndZoomOperationType type) {
            return 0;
        }

        @Override
        public void setTouchSettings(MapInfo mapInfo, MapTouchSettings mapTouchSettings) {
        }

        @Override
        public void setStyle(MapInfo mapInfo, String style) {
        }

        @Override
        public ArrayList<GeoJsonInfo> addGeoJsonList(ApplicationInfo appInfo, ArrayList<String> geoJsonStringList) {
            return null;
        }

        @Override
        public int removeGeoJsonList(ApplicationInfo appInfo, ArrayList<GeoJsonInfo> geoJsonList) {
            return 0;
        }

        @Override
        public ArrayList<GeoJsonInfo> displayGeoJsonList(MapInfo mapInfo, ArrayList<GeoJsonInfo> geoJsonList) {
            return null;
        }

        @Override
        public int hideGeoJsonList(MapInfo mapInfo, ArrayList<GeoJsonInfo> geoJsonList) {
            return 0;
        }

        @Override
        public void setVisibility3DBuildingsMap(MapInfo mapInfo, boolean isVisible) {
        }

        @Override
        public void addListener(MapEventListener listener) {
        }

        @Override
        public void removeListener(MapEventListener listener) {
        }

        @Override
        public int setMapTheme(MapInfo mapInfo, MapTheme mapTheme) {
            return 0;
        }

        @Override
        public int setIntersectionIconList(MapInfo mapInfo, ArrayList<IntersectionIconInfo> intersectionIconList) {
            return 0;
        }

        @Override
        public int clearIntersectionIconList(MapInfo mapInfo) {
            return 0;
        }

        @Override
        public MapCarData getALLInfo(MapInfo mapInfo) {
            return null;
        }

        @Override
        public int setALLInfo(MapInfo mapInfo, MapCarData mapCarData) {
            return 0;
        }

        @Override
        public int setFollowCarMode(MapInfo mapInfo, boolean isFollow) {
            return 0;
        }

        @Override
        public int setVisibilityDrivingAdvices(MapInfo mapInfo, boolean isVisible) {
            return 0;
        }
    }

    public static abstract class DefaultMapMatchedPositionController extends MapMatchedPositionController {
        @Override
        public void addListener(MapMatchedPositionEventListener listener) {
        }

        @Override
        public void removeListener(MapMatchedPositionEventListener listener) {
        }
    }

    public static abstract class DefaultMemoryPointController extends MemoryPointController {
        @Override
        public void addListener(MemoryPointEventListener listener) {
        }

        @Override
        public void removeListener(MemoryPointEventListener listener) {
        }

        @Override
        public int savePoint(ApplicationInfo applicationInfo, MemoryPoint memoryPoint) {
            return 0;
        }

        @Override
        public int editPoints(ApplicationInfo applicationInfo, ArrayList<MemoryPoint> memoryPoints) {
            return 0;
        }

        @Override
        public int removePoints(ApplicationInfo applicationInfo, ArrayList<MemoryPoint> memoryPoints) {
            return 0;
        }

        @Override
        public int requestPoints(ApplicationInfo applicationInfo, PointsSortType sortType, RequestPointsType requestType, int pointsPerCallback) {
            return 0;
        }

        @Override
        public int getHomeInfo(ApplicationInfo applicationInfo) {
            return 0;
        }
    }

    public static abstract class DefaultPositionController extends PositionController {
        @Override
        public void addListener(PositionEventListener listener) {
        }

        @Override
        public void removeListener(PositionEventListener listener) {
        }

        @Override
        public CurrentPositionInfo getCurrentPosition() {
            return null;
        }

        @Override
        public DayNightMode getDayOrNightState() {
            return null;
        }

        @Override
        public int setDirectionMode(ApplicationInfo applicationInfo, DirectionMode directionMode) {
            return 0;
        }

        @Override
        public int setTunnelNightState(ApplicationInfo applicationInfo, boolean enable) {
            return 0;
        }
    }

    public static abstract class DefaultRouteController extends RouteController {
        @Override
        public void addListener(RouteEventListener listener) {
        }

        @Override
        public void removeListener(RouteEventListener listener) {
        }

        @Override
        public int setServerConnectInfo(ApplicationInfo applicationInfo, ServerConnectInfo param) {
            return 0;
        }

        @Override
        public int searchRoutes(ApplicationInfo applicationInfo, SearchRoutesCondition param) {
            return 0;
        }

        @Override
        public void cancelSearchRoutes(int reqNo) {
        }

        @Override
        public int endSearchRoutes(ApplicationInfo applicationInfo, ArrayList<RouteInfo> routeList) {
            return 0;
        }

        @Override
        public int startSearchAlternateRoutes(ApplicationInfo applicationInfo) {
            return 0;
        }

        @Override
        public int startSearchAlternateRoutes(ApplicationInfo applicationInfo, RouteInfo routeInfo, ArrayList<SearchAlternateRouteCondition> conditionList) {
            return 0;
        }

        @Override
        public void endSearchAlternateRoutes(ApplicationInfo applicationInfo) {
        }

        @Override
        public int requestRoutePlanList(ApplicationInfo applicationInfo) {
            return 0;
        }

        @Override
        public int removeRoutePlanList(ApplicationInfo applicationInfo, ArrayList<RoutePlanInfo> deleteList) {
            return 0;
        }

        @Override
        public int getRoutePlanDetails(ApplicationInfo applicationInfo, RoutePlanInfo planInfo) {
            return 0;
        }

        @Override
        public int closeRoutePlanList(ApplicationInfo applicationInfo, int listNo, ArrayList<RoutePlanInfo> newRoutePlanInfoList) {
            return 0;
        }

        @Override
        public int editRoutePlan(ApplicationInfo applicationInfo, RoutePlanInfo planInfo) {
            return 0;
        }

        @Override
        public int requestCostModelList(ApplicationInfo applicationInfo) {
            return 0;
        }

        @Override
        public int getRouteProcess(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
            return 0;
        }

        @Override
        public int cancelGetRouteProcess(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
            return 0;
        }

        @Override
        public int getSearchRoutesCondition(ApplicationInfo applicationInfo, String routeId) {
            return 0;
        }

        @Override
        public int requestLastCarRouteDestination(ApplicationInfo applicationInfo) {
            return 0;
        }

        @Override
        public int removeLastCarRouteDestination(ApplicationInfo applicationInfo) {
            return 0;
        }

        @Override
        public int searchRoutesWithRoutePlanNumber(ApplicationInfo applicationInfo, String planInfo, VehicleSpecification vehicleSpecification) {
            return 0;
        }

        @Override
        public int saveRoutePlan(ApplicationInfo applicationInfo, RouteInfo routeInfo, RoutePlanInfo routePlanInfo) {
            return 0;
        }

        @Override
        public int deleteRoute(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
            return 0;
        }

        @Override
        public int reSearchRoute(ApplicationInfo applicationInfo, RouteInfo routeInfo, ReSearchRouteCondition reSearchCondition) {
            return 0;
        }

        @Override
        public int resumeRoute(ApplicationInfo applicationInfo, byte[] serializeData) {
            return 0;
        }
    }

    public static abstract class DefaultSearchPointController extends SearchPointController {
        @Override
        public void addListener(SearchPointEventListener listener) {
        }

        @Override
        public void removeListener(SearchPointEventListener listener) {
        }

        @Override
        public int searchPoints(ApplicationInfo applicationInfo, String location, boolean hasReceipt, GeoCoordinates searchCenter, RouteInfo route) {
            return 0;
        }

        @Override
        public int cancelSearchPoints(int sequenceNumber) {
            return 0;
        }

        @Override
        public int closeSearchPoints(int sequenceNumber) {
            return 0;
        }

        @Override
        public int getDetailInfo(SearchResult searchResult, DayNightMode dayNightMode) {
            return 0;
        }

        @Override
        public int getExtraInfo(SearchResult searchResult) {
            return 0;
        }

        @Override
        public int searchPoint(ApplicationInfo applicationInfo, GeoCoordinates searchCenter) {
            return 0;
        }

        @Override
        public int searchFacilitiesByCategoryList(ApplicationInfo applicationInfo, ArrayList<Long> categoryCode, FacilitySearchCondition condition) {
            return 0;
        }

        @Override
        public ArrayList<CategoryInfo> getCategoryInfo() {
            return null;
        }

        @Override
        public int searchFacilitiesByCategoryListAlongTheRoute(ApplicationInfo applicationInfo, ArrayList<Long> categoryCode, FacilityAlongTheRouteSearchCondition condition, RouteInfo route) {
            return 0;
        }

        @Override
        public int getServiceInfo(byte[] facilityInfo) {
            return 0;
        }

        @Override
        public int searchPointsByCategory(ApplicationInfo applicationInfo, SearchCategoryInfos searchCategoryInfo, GeoCoordinates searchCenter) {
            return 0;
        }

        @Override
        public int getFacilityInfo(PointOfInterest pointOfInterest) {
            return 0;
        }

        @Override
        public int judgeFacilityOpenStatus(PointOfInterest pointOfInterest, TimeData openingHourCriteriaTime) {
            return 0;
        }

        @Override
        public int getSettingInfoForSearchRecommendedFacilities(ApplicationInfo applicationInfo) {
            return 0;
        }

        @Override
        public int searchRecommendedFacilities(ApplicationInfo applicationInfo, ArrayList<CategoryInfoForSearchRecommendedFacilities> categoryTrees, ArrayList<RatingCriteriaForSearchRecommendedFacilities> ratingCriteriaArray, RecommendedFacilitySearchCondition condition, RouteInfo baseRoute) {
            return 0;
        }

        @Override
        public int getAvailableArrivalRoadKind(ApplicationInfo info, PointOfInterest point) {
            return 0;
        }
    }

    public static abstract class DefaultRouteInfo extends RouteInfo {
        @Override
        public int getID() {
            return 0;
        }

        @Override
        public RouteProcess getRouteProcess() {
            return null;
        }

        @Override
        public ArrayList<RoutePointInfo> getRoutePointInfo() {
            return null;
        }

        @Override
        public SearchRoutesCondition getSearchRoutesCondition() {
            return null;
        }

        @Override
        public ReSearchRouteCondition getReSearchRouteCondition() {
            return null;
        }

        @Override
        public byte[] getDataForResumeRoute() {
            return null;
        }

        @Override
        public void updateRouteInfo(AlternateRouteAllSectionInfo info) {
        }

        @Override
        public boolean isIpd() {
            return false;
        }

        @Override
        public boolean isUnmatchedStartPosition() {
            return false;
        }

        @Override
        public boolean isUnreachbleDestination() {
            return false;
        }

        @Override
        public boolean isIncludingTrafficRestriction() {
            return false;
        }

        @Override
        public boolean isIncludingSeasonalRegulation() {
            return false;
        }

        @Override
        public ArrayList<RoadPreferenceKey> getRoadPreferenceKeyList() {
            return null;
        }

        @Override
        public String getRoutePlanNumber() {
            return null;
        }

        @Override
        public RouteHighwayInfo getRouteHighwayInfo() {
            return null;
        }
    }

    public static abstract class DefaultRouteProcess extends RouteProcess {
        @Override
        public Distance getDistance() {
            return null;
        }

        @Override
        public int getTimeRequired() {
            return 0;
        }

        @Override
        public TimeData getDepartureTime() {
            return null;
        }

        @Override
        public TimeData getArrivalTime() {
            return null;
        }

        @Override
        public Money getCost(CostConditions conditions) {
            return null;
        }

        @Override
        public Money getHighwayTolls(CostConditions conditions) {
            return null;
        }

        @Override
        public Money getFuelExpenses() {
            return null;
        }

        @Override
        public Money getTrainFare() {
            return null;
        }

        @Override
        public Money getBusFare() {
            return null;
        }

        @Override
        public Money getAirFare() {
            return null;
        }

        @Override
        public Money getFerryFare() {
            return null;
        }

        @Override
        public Money getParkingCharge() {
            return null;
        }

        @Override
        public TransportationMeansDetail getTransportationMeansDetail() {
            return null;
        }

        @Override
        public ArrayList<TransportationMeansDetail> getAllTransportationMeansDetail() {
            return null;
        }

        @Override
        public ArrayList<RouteProcess> getSubRouteProcesses() {
            return null;
        }

        @Override
        public String getDepartureName() {
            return null;
        }

        @Override
        public String getArrivalName() {
            return null;
        }

        @Override
        public String getRoadName() {
            return null;
        }

        @Override
        public String getDirectionName() {
            return null;
        }

        @Override
        public GeoCoordinates getDepartureCoordinate() {
            return null;
        }

        @Override
        public GeoCoordinates getTransitCoordinate() {
            return null;
        }

        @Override
        public GeoCoordinates getPassingCoordinate() {
            return null;
        }

        @Override
        public RouteSegmentsPointType getRouteSegmentsPointType() {
            return null;
        }

        @Override
        public RoadType getRoadType() {
            return null;
        }
    }

    public static abstract class DefaultMapInfo extends MapInfo {
        @Override
        public boolean equals(MapInfo other) {
            return false;
        }

        @Override
        public int hashCode() {
            return 0;
        }
    }
}
