// Stand-in for the native navigation engine (libpresenter): shadows of its native factories.
package naviengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.ralmetro.navi.*;

/**
 * Stand-in for the native engine (libpresenter): Robolectric shadows of the static native factories
 * of the engine API (CppProxy.getInstance and CppProxy.create), which hand out the Java stand-ins.
 * Registered in src/test/resources/robolectric.properties for the start and the tests.
 */
public final class EngineShadows {
    private EngineShadows() {
    }

    @Implements(className = "jp.co.ralmetro.navi.ApplicationController$CppProxy", isInAndroidSdk = false)
    public static class ShadowApplicationController {
        @Implementation
        protected static ApplicationController getInstance() {
            return NaviEngine.get().applicationController;
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.CarRouteSectionCondition$CppProxy", isInAndroidSdk = false)
    public static class ShadowCarRouteSectionCondition {
        @Implementation
        protected static CarRouteSectionCondition create() {
            return new Beans.CarRouteSectionConditionBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.CarRouteViaPoint$CppProxy", isInAndroidSdk = false)
    public static class ShadowCarRouteViaPoint {
        @Implementation
        protected static CarRouteViaPoint create(PointOfInterest point, CarRouteSectionCondition condition) {
            Beans.CarRouteViaPointBean bean = new Beans.CarRouteViaPointBean();
            bean.setPoint(point);
            bean.setCarRoutsSectionCondition(condition);
            return bean;
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.CostConditions$CppProxy", isInAndroidSdk = false)
    public static class ShadowCostConditions {
        @Implementation
        protected static CostConditions create() {
            return new Beans.CostConditionsBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.CreateMapOptions$CppProxy", isInAndroidSdk = false)
    public static class ShadowCreateMapOptions {
        @Implementation
        protected static CreateMapOptions create() {
            return new Beans.CreateMapOptionsBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.DirectScale$CppProxy", isInAndroidSdk = false)
    public static class ShadowDirectScale {
        @Implementation
        protected static DirectScale create() {
            return new Beans.DirectScaleBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.DisplayRouteOptions$CppProxy", isInAndroidSdk = false)
    public static class ShadowDisplayRouteOptions {
        @Implementation
        protected static DisplayRouteOptions create() {
            return new Beans.DisplayRouteOptionsBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.DrivingAdviceController$CppProxy", isInAndroidSdk = false)
    public static class ShadowDrivingAdviceController {
        @Implementation
        protected static DrivingAdviceController getInstance() {
            return NaviEngine.get().drivingAdviceController;
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.DrivingCautionSettings$CppProxy", isInAndroidSdk = false)
    public static class ShadowDrivingCautionSettings {
        @Implementation
        protected static DrivingCautionSettings create() {
            return new Beans.DrivingCautionSettingsBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.FacilityAlongTheRouteSearchCondition$CppProxy", isInAndroidSdk = false)
    public static class ShadowFacilityAlongTheRouteSearchCondition {
        @Implementation
        protected static FacilityAlongTheRouteSearchCondition create() {
            return new Beans.FacilityAlongTheRouteSearchConditionBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.FacilitySearchCondition$CppProxy", isInAndroidSdk = false)
    public static class ShadowFacilitySearchCondition {
        @Implementation
        protected static FacilitySearchCondition create() {
            return new Beans.FacilitySearchConditionBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.GuidanceController$CppProxy", isInAndroidSdk = false)
    public static class ShadowGuidanceController {
        @Implementation
        protected static GuidanceController getInstance() {
            return NaviEngine.get().guidanceController;
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.ImageController$CppProxy", isInAndroidSdk = false)
    public static class ShadowImageController {
        @Implementation
        protected static ImageController getInstance() {
            return NaviEngine.get().imageController;
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.InitNaviOptions$CppProxy", isInAndroidSdk = false)
    public static class ShadowInitNaviOptions {
        @Implementation
        protected static InitNaviOptions create() {
            return new Beans.InitNaviOptionsBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.IntersectionIconInfo$CppProxy", isInAndroidSdk = false)
    public static class ShadowIntersectionIconInfo {
        @Implementation
        protected static IntersectionIconInfo create() {
            return new Beans.IntersectionIconInfoBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.MapController$CppProxy", isInAndroidSdk = false)
    public static class ShadowMapController {
        @Implementation
        protected static MapController getInstance() {
            return NaviEngine.get().mapController;
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.MapData$CppProxy", isInAndroidSdk = false)
    public static class ShadowMapData {
        @Implementation
        protected static MapData create() {
            return NaviEngine.defaultMapData();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.MapMatchedPositionController$CppProxy", isInAndroidSdk = false)
    public static class ShadowMapMatchedPositionController {
        @Implementation
        protected static MapMatchedPositionController getInstance() {
            return NaviEngine.get().mapMatchedPositionController;
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.MapTouchSettings$CppProxy", isInAndroidSdk = false)
    public static class ShadowMapTouchSettings {
        @Implementation
        protected static MapTouchSettings create() {
            return new Beans.MapTouchSettingsBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.Marker$CppProxy", isInAndroidSdk = false)
    public static class ShadowMarker {
        @Implementation
        protected static Marker create() {
            return new Beans.MarkerBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.MemoryPointController$CppProxy", isInAndroidSdk = false)
    public static class ShadowMemoryPointController {
        @Implementation
        protected static MemoryPointController getInstance() {
            return NaviEngine.get().memoryPointController;
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.MultiRouteSectionCondition$CppProxy", isInAndroidSdk = false)
    public static class ShadowMultiRouteSectionCondition {
        @Implementation
        protected static MultiRouteSectionCondition create() {
            return new Beans.MultiRouteSectionConditionBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.MultiRouteViaPoint$CppProxy", isInAndroidSdk = false)
    public static class ShadowMultiRouteViaPoint {
        @Implementation
        protected static MultiRouteViaPoint create(PointOfInterest point, MultiRouteSectionCondition condition) {
            Beans.MultiRouteViaPointBean bean = new Beans.MultiRouteViaPointBean();
            bean.setPoint(point);
            bean.setMultiRoutsSectionCondition(condition);
            return bean;
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.NameViewCustomize$CppProxy", isInAndroidSdk = false)
    public static class ShadowNameViewCustomize {
        @Implementation
        protected static NameViewCustomize create() {
            return new Beans.NameViewCustomizeBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.PositionController$CppProxy", isInAndroidSdk = false)
    public static class ShadowPositionController {
        @Implementation
        protected static PositionController getInstance() {
            return NaviEngine.get().positionController;
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.RouteController$CppProxy", isInAndroidSdk = false)
    public static class ShadowRouteController {
        @Implementation
        protected static RouteController getInstance() {
            return NaviEngine.get().routeController;
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.RoutePlanInfo$CppProxy", isInAndroidSdk = false)
    public static class ShadowRoutePlanInfo {
        @Implementation
        protected static RoutePlanInfo create() {
            return new Beans.RoutePlanInfoBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.SearchCarRoutesCondition$CppProxy", isInAndroidSdk = false)
    public static class ShadowSearchCarRoutesCondition {
        @Implementation
        protected static SearchCarRoutesCondition create() {
            return new Beans.SearchCarRoutesConditionBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.SearchCarRoutesConditionForMultiSection$CppProxy", isInAndroidSdk = false)
    public static class ShadowSearchCarRoutesConditionForMultiSection {
        @Implementation
        protected static SearchCarRoutesConditionForMultiSection create() {
            return new Beans.SearchCarRoutesConditionForMultiSectionBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.SearchCategoryParkingInfos$CppProxy", isInAndroidSdk = false)
    public static class ShadowSearchCategoryParkingInfos {
        @Implementation
        protected static SearchCategoryParkingInfos create() {
            return new Beans.SearchCategoryParkingInfosBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.SearchMultiRoutesCondition$CppProxy", isInAndroidSdk = false)
    public static class ShadowSearchMultiRoutesCondition {
        private final Map<String, Object> values = new HashMap<>();

        @Implementation
        protected static SearchMultiRoutesCondition create() {
            return (SearchMultiRoutesCondition) NaviEngine.newProxy(SearchMultiRoutesCondition.CppProxy.class);
        }

        @Implementation
        protected PointOfInterest native_getDeparturePoint999(long ref) {
            Object v = values.get("DeparturePoint");
            return v == null ? null : (PointOfInterest) v;
        }

        @Implementation
        protected void native_setDeparturePoint999(long ref, PointOfInterest departurePoint) {
            values.put("DeparturePoint", departurePoint);
        }

        @Implementation
        protected PointOfInterest native_getDestinationPoint999(long ref) {
            Object v = values.get("DestinationPoint");
            return v == null ? null : (PointOfInterest) v;
        }

        @Implementation
        protected void native_setDestinationPoint999(long ref, PointOfInterest destinationPoint) {
            values.put("DestinationPoint", destinationPoint);
        }

        @Implementation
        protected VehicleSpecification native_getVehicleSpecification(long ref) {
            Object v = values.get("VehicleSpecification");
            return v == null ? null : (VehicleSpecification) v;
        }

        @Implementation
        protected void native_setVehicleSpecification(long ref, VehicleSpecification vehicleSpecification) {
            values.put("VehicleSpecification", vehicleSpecification);
        }

        @Implementation
        protected EnableVehicleSpecification native_getEnableVehicleSpecification(long ref) {
            Object v = values.get("EnableVehicleSpecification");
            return v == null ? null : (EnableVehicleSpecification) v;
        }

        @Implementation
        protected TimeData native_getDepartureTime999(long ref) {
            Object v = values.get("DepartureTime");
            return v == null ? null : (TimeData) v;
        }

        @Implementation
        protected void native_setDepartureTime999(long ref, TimeData departureTime) {
            values.put("DepartureTime", departureTime);
        }

        @Implementation
        protected TimeData native_getArrivalTime999(long ref) {
            Object v = values.get("ArrivalTime");
            return v == null ? null : (TimeData) v;
        }

        @Implementation
        protected void native_setArrivalTime999(long ref, TimeData arrivalTime) {
            values.put("ArrivalTime", arrivalTime);
        }

        @Implementation
        protected void native_setRecycleRouteList999(long ref, ArrayList<RouteInfo> recycleRouteList) {
            values.put("RecycleRouteList", recycleRouteList);
        }

        @Implementation
        protected boolean native_getUseHighway(long ref) {
            Object v = values.get("UseHighway");
            return v == null ? false : (Boolean) v;
        }

        @Implementation
        protected void native_setUseHighway(long ref, boolean useHighway) {
            values.put("UseHighway", useHighway);
        }

        @Implementation
        protected boolean native_getUseTollRoads(long ref) {
            Object v = values.get("UseTollRoads");
            return v == null ? false : (Boolean) v;
        }

        @Implementation
        protected void native_setUseTollRoads(long ref, boolean useTollRoads) {
            values.put("UseTollRoads", useTollRoads);
        }

        @Implementation
        protected boolean native_getUseSmartIC(long ref) {
            Object v = values.get("UseSmartIC");
            return v == null ? false : (Boolean) v;
        }

        @Implementation
        protected void native_setUseSmartIC(long ref, boolean useSmartIC) {
            values.put("UseSmartIC", useSmartIC);
        }

        @Implementation
        protected boolean native_getUseFerry(long ref) {
            Object v = values.get("UseFerry");
            return v == null ? false : (Boolean) v;
        }

        @Implementation
        protected void native_setUseFerry(long ref, boolean useFerry) {
            values.put("UseFerry", useFerry);
        }

        @Implementation
        protected boolean native_getAvoidSeasonalRegulation(long ref) {
            Object v = values.get("AvoidSeasonalRegulation");
            return v == null ? false : (Boolean) v;
        }

        @Implementation
        protected void native_setAvoidSeasonalRegulation(long ref, boolean avoidSeasonalRegulation) {
            values.put("AvoidSeasonalRegulation", avoidSeasonalRegulation);
        }

        @Implementation
        protected int native_getAlleyFactor(long ref) {
            Object v = values.get("AlleyFactor");
            return v == null ? 0 : (Integer) v;
        }

        @Implementation
        protected void native_setAlleyFactor(long ref, int alleyFactor) {
            values.put("AlleyFactor", alleyFactor);
        }

        @Implementation
        protected boolean native_getWalkingRouteAvailable(long ref) {
            Object v = values.get("WalkingRouteAvailable");
            return v == null ? false : (Boolean) v;
        }

        @Implementation
        protected void native_setWalkingRouteAvailable(long ref, boolean walkingRouteAvailable) {
            values.put("WalkingRouteAvailable", walkingRouteAvailable);
        }

        @Implementation
        protected boolean native_getCarRouteAvailable(long ref) {
            Object v = values.get("CarRouteAvailable");
            return v == null ? false : (Boolean) v;
        }

        @Implementation
        protected void native_setCarRouteAvailable(long ref, boolean carRouteAvailable) {
            values.put("CarRouteAvailable", carRouteAvailable);
        }

        @Implementation
        protected PointOfInterest native_getParkingPoint(long ref) {
            Object v = values.get("ParkingPoint");
            return v == null ? null : (PointOfInterest) v;
        }

        @Implementation
        protected void native_setParkingPoint(long ref, PointOfInterest parkingPoint) {
            values.put("ParkingPoint", parkingPoint);
        }

        @Implementation
        protected ArrayList<MultiCostModel> native_getCostModelList(long ref) {
            Object v = values.get("CostModelList");
            return v == null ? null : (ArrayList<MultiCostModel>) v;
        }

        @Implementation
        protected void native_setCostModelList(long ref, ArrayList<MultiCostModel> costModelList) {
            values.put("CostModelList", costModelList);
        }

        @Implementation
        protected ArrayList<GeoRectangle> native_getDetourArea(long ref) {
            Object v = values.get("DetourArea");
            return v == null ? null : (ArrayList<GeoRectangle>) v;
        }

        @Implementation
        protected void native_setDetourArea(long ref, ArrayList<GeoRectangle> detourArea) {
            values.put("DetourArea", detourArea);
        }

        @Implementation
        protected HighwayTollsCalculationMode native_getHighwayTollsCalculationMode(long ref) {
            Object v = values.get("HighwayTollsCalculationMode");
            return v == null ? null : (HighwayTollsCalculationMode) v;
        }

        @Implementation
        protected void native_setHighwayTollsCalculationMode(long ref, HighwayTollsCalculationMode calculationMode) {
            values.put("HighwayTollsCalculationMode", calculationMode);
        }

        @Implementation
        protected boolean native_getIgnoreRegulationAroundPoints(long ref) {
            Object v = values.get("IgnoreRegulationAroundPoints");
            return v == null ? false : (Boolean) v;
        }

        @Implementation
        protected void native_setIgnoreRegulationAroundPoints(long ref, boolean ignoreRegulationAroundPoints) {
            values.put("IgnoreRegulationAroundPoints", ignoreRegulationAroundPoints);
        }

        @Implementation
        protected boolean native_getAllowsArrivingOnOppositeSide(long ref) {
            Object v = values.get("AllowsArrivingOnOppositeSide");
            return v == null ? false : (Boolean) v;
        }

        @Implementation
        protected void native_setAllowsArrivingOnOppositeSide(long ref, boolean allowsArrivingOnOppositeSide) {
            values.put("AllowsArrivingOnOppositeSide", allowsArrivingOnOppositeSide);
        }

        @Implementation
        protected RoadKind native_getArrivingRoadKind(long ref) {
            Object v = values.get("ArrivingRoadKind");
            return v == null ? null : (RoadKind) v;
        }

        @Implementation
        protected void native_setArrivingRoadKind(long ref, RoadKind arrivingRoadKind) {
            values.put("ArrivingRoadKind", arrivingRoadKind);
        }

        @Implementation
        protected boolean native_getAllowsTurnJustAfterDeparturePoint(long ref) {
            Object v = values.get("AllowsTurnJustAfterDeparturePoint");
            return v == null ? false : (Boolean) v;
        }

        @Implementation
        protected void native_setAllowsTurnJustAfterDeparturePoint(long ref, boolean allowsTurnJustAfterDeparturePoint) {
            values.put("AllowsTurnJustAfterDeparturePoint", allowsTurnJustAfterDeparturePoint);
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.SearchMultiRoutesConditionForMultiSection$CppProxy", isInAndroidSdk = false)
    public static class ShadowSearchMultiRoutesConditionForMultiSection {
        private final Map<String, Object> values = new HashMap<>();

        @Implementation
        protected static SearchMultiRoutesConditionForMultiSection create() {
            return (SearchMultiRoutesConditionForMultiSection) NaviEngine.newProxy(SearchMultiRoutesConditionForMultiSection.CppProxy.class);
        }

        @Implementation
        protected PointOfInterest native_getCarPosition(long ref) {
            Object v = values.get("CarPosition");
            return v == null ? null : (PointOfInterest) v;
        }

        @Implementation
        protected void native_setCarPosition(long ref, PointOfInterest carPosition) {
            values.put("CarPosition", carPosition);
        }

        @Implementation
        protected ArrayList<MultiRouteViaPoint> native_getViaPoints(long ref) {
            Object v = values.get("ViaPoints");
            return v == null ? null : (ArrayList<MultiRouteViaPoint>) v;
        }

        @Implementation
        protected void native_setViaPoints(long ref, ArrayList<MultiRouteViaPoint> viaPoints) {
            values.put("ViaPoints", viaPoints);
        }

        @Implementation
        protected VehicleSpecification native_getVehicleSpecification(long ref) {
            Object v = values.get("VehicleSpecification");
            return v == null ? null : (VehicleSpecification) v;
        }

        @Implementation
        protected void native_setVehicleSpecification(long ref, VehicleSpecification vehicleSpecification) {
            values.put("VehicleSpecification", vehicleSpecification);
        }

        @Implementation
        protected MultiRouteSectionCondition native_getDestinationPointCondition(long ref) {
            Object v = values.get("DestinationPointCondition");
            return v == null ? null : (MultiRouteSectionCondition) v;
        }

        @Implementation
        protected void native_setDestinationPoint(long ref, PointOfInterest destinationPoint, MultiRouteSectionCondition destinationPointCondition) {
            values.put("DestinationPoint", destinationPoint);
        }

        @Implementation
        protected EnableVehicleSpecification native_getEnableVehicleSpecification(long ref) {
            Object v = values.get("EnableVehicleSpecification");
            return v == null ? null : (EnableVehicleSpecification) v;
        }

        @Implementation
        protected TimeData native_getDepartureTime999(long ref) {
            Object v = values.get("DepartureTime");
            return v == null ? null : (TimeData) v;
        }

        @Implementation
        protected void native_setDepartureTime999(long ref, TimeData departureTime) {
            values.put("DepartureTime", departureTime);
        }

        @Implementation
        protected TimeData native_getArrivalTime999(long ref) {
            Object v = values.get("ArrivalTime");
            return v == null ? null : (TimeData) v;
        }

        @Implementation
        protected void native_setArrivalTime999(long ref, TimeData arrivalTime) {
            values.put("ArrivalTime", arrivalTime);
        }

        @Implementation
        protected PointOfInterest native_getDeparturePoint999(long ref) {
            Object v = values.get("DeparturePoint");
            return v == null ? null : (PointOfInterest) v;
        }

        @Implementation
        protected void native_setDeparturePoint999(long ref, PointOfInterest departurePoint) {
            values.put("DeparturePoint", departurePoint);
        }

        @Implementation
        protected PointOfInterest native_getDestinationPoint999(long ref) {
            Object v = values.get("DestinationPoint");
            return v == null ? null : (PointOfInterest) v;
        }

        @Implementation
        protected void native_setDestinationPoint999(long ref, PointOfInterest destinationPoint) {
            values.put("DestinationPoint", destinationPoint);
        }

        @Implementation
        protected void native_setRecycleRouteList999(long ref, ArrayList<RouteInfo> recycleRouteList) {
            values.put("RecycleRouteList", recycleRouteList);
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.SearchPointController$CppProxy", isInAndroidSdk = false)
    public static class ShadowSearchPointController {
        @Implementation
        protected static SearchPointController getInstance() {
            return NaviEngine.get().searchPointController;
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.SearchWalkRoutesCondition$CppProxy", isInAndroidSdk = false)
    public static class ShadowSearchWalkRoutesCondition {
        @Implementation
        protected static SearchWalkRoutesCondition create() {
            return new Beans.SearchWalkRoutesConditionBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.ServerConnectInfo$CppProxy", isInAndroidSdk = false)
    public static class ShadowServerConnectInfo {
        @Implementation
        protected static ServerConnectInfo create() {
            return new Beans.ServerConnectInfoBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.ShowMapOptions$CppProxy", isInAndroidSdk = false)
    public static class ShadowShowMapOptions {
        @Implementation
        protected static ShowMapOptions create() {
            return new Beans.ShowMapOptionsBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.TimeData$CppProxy", isInAndroidSdk = false)
    public static class ShadowTimeData {
        @Implementation
        protected static TimeData create() {
            return new Beans.TimeDataBean();
        }
    }

    @Implements(className = "jp.co.ralmetro.navi.TrafficFlowVisibilitySettings$CppProxy", isInAndroidSdk = false)
    public static class ShadowTrafficFlowVisibilitySettings {
        @Implementation
        protected static TrafficFlowVisibilitySettings create() {
            return new Beans.TrafficFlowVisibilitySettingsBean();
        }
    }
}
