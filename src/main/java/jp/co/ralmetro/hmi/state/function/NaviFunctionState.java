/*
 * Routes HMI requests to the navigation library and relays the library's callbacks back to the
 * screens. Each request method gets a controller singleton (search point, map, route, position,
 * guidance, memory point, image or application). It checks that controller and the ApplicationInfo
 * or MapInfo held by EventManager for null, then forwards the call. It returns the controller's
 * value, or a fallback such as -1, 0, null or an empty list. Result callbacks go to every
 * AbsFragment in EventManager's data list, in list order. Some requests replace the installed
 * function state with NaviStateController, DeferredNaviFunction or InitNaviFunction, and guidance
 * events such as maneuver, ETA and street changes are only logged.
 */
package jp.co.ralmetro.hmi.state.function;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import jp.co.ralmetro.navi.IntersectionInfo;
import java.util.Iterator;
import java.util.List;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.event.AddMarkerListParam;
import jp.co.ralmetro.hmi.event.CustomEventListener;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.MapViewProfileRequest;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.hmi.fragment.hmp.SerialTaskQueue;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.guidance.NaviGuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.DisplayRouteOptions;
import jp.co.ralmetro.navi.DrivingAdviceController;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.FacilityAlongTheRouteSearchCondition;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.ImageController;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapFontScale;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointController;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.PositionController;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.SearchCategoryInfos;
import jp.co.ralmetro.navi.SearchModeForResult;
import jp.co.ralmetro.navi.SearchPointController;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchResult;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.ShowMapOptions;
import jp.co.ralmetro.navi.StationFloor;
import jp.co.ralmetro.navi.StreetInfo;
import jp.co.ralmetro.navi.TrafficFlowVisibilitySettings;
import jp.co.ralmetro.navi.VolumeLevel;
import jp.co.ralmetro.navi.platform.TouchControllerForAndroid;

/**
 * ナビゲーション機能の状態クラス
 */
public class NaviFunctionState extends AbsState {
    /**
     * Returned by getTag() and used as the log tag by most methods below; being public, code
     * outside this class can read it as well.
     */
    public static final String TAG = "c";

    /**
     * Only rebuilds the favorite-point markers for the supplied context; the context is not stored
     * by this method.
     */
    @Override
    public void attachContext(Context context) {
        HmiLog.traceIn();
        FavoritePointManager.refreshMarkers(context);
    }

    /**
     * Clears the inherited androidAutoPreparingCallback field before notifying the fragments, so
     * every fragment's onStateCleared runs with the field already null.
     */
    @Override
    public void clearAndroidAutoPreparingCallback() {
        HmiLog.traceIn();
        androidAutoPreparingCallback = null;
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onStateCleared();
        }
    }

    /**
     * Screen change notifications have no effect in this state beyond the trace log;
     * currentFragment is ignored.
     */
    @Override
    public void notifyScreenChanged(String currentFragment) {
        HmiLog.traceIn();
        return;
    }

    /**
     * Requests for the three debug fragment tags are dropped entirely, with no state change and no
     * forwarding. Any other tag first installs a new NaviStateController and then forwards the
     * request, so EventManager already holds the new state when it receives the screen change. The
     * args SparseArray is passed through unchanged.
     */
    @Override
    public void requestScreenChange(FragmentManager fragmentManager, String fromFragmentTag,
                                    String fragmentTag, SparseArray args) {
        HmiLog.traceIn();
        if (!"DebugScreenFragment".equals(fragmentTag) &&
                !"DebugMapCustomizeFragment".equals(fragmentTag) &&
                !"DebugIconDisplaySwitchingFragment".equals(fragmentTag)) {
            EventManager.getInstance().changeFunctionState(new NaviStateController());
            EventManager.getInstance().requestScreenChange(fragmentManager, fromFragmentTag, fragmentTag,
                    args);
        }
    }

    /**
     * Asks the search point controller to close the search identified by requestValue; when the
     * singleton is unavailable the request is only logged at debug level.
     */
    @Override
    public void requestCloseFreeTextSearch(int requestValue) {
        HmiLog.traceIn();
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            searchPointController.closeSearchPoints(requestValue);
        } else {
            HmiLog.logDebug(TAG, "searchPointController is null at requestCloseFreeTextSearch");
        }
    }

    /**
     * Replaces this state with a DeferredNaviFunction built around this same instance; no dialog
     * or lock work is done here directly.
     */
    @Override
    public void requestLockScreenByProgressDialog() {
        HmiLog.traceIn();
        EventManager.getInstance().changeFunctionState(new DeferredNaviFunction(this));
    }

    /**
     * Cancel counterpart of requestCloseFreeTextSearch: the requestId goes to cancelSearchPoints,
     * and a missing controller is only logged.
     */
    @Override
    public void requestCancelFreeTextSearch(int requestId) {
        HmiLog.traceIn();
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            searchPointController.cancelSearchPoints(requestId);
        } else {
            HmiLog.logDebug(TAG, "searchPointController is null at requestCancelFreeTextSearch");
        }
    }

    /**
     * Each fragment decides for itself whether its search bar changes; this method only asks every
     * fragment in list order.
     */
    @Override
    public void requestSetSearchBarVisibilityIfNeeded() {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.requestSetSearchBarVisibilityIfNeeded();
        }
    }

    /**
     * isMapSearch and text are passed straight to searchPoints, and the fifth argument is always
     * null from this state.
     */
    @Override
    public int requestFreeTextSearch(String text, boolean isMapSearch) {
        int ret = 0;
        HmiLog.traceIn();
        ApplicationInfo appInfo = EventManager.getInstance().getApplicationInfo();
        if (appInfo != null) {
            // The search is centred on the centre stored in the current map settings, and
            // getViewState() is dereferenced without a null check. 0 is returned when the search
            // cannot be started.
            GeoCoordinates centerCoordinate = EventManager.getInstance().getViewState().getCurrentCoordinates();
            SearchPointController searchPointController = SearchPointController.getInstance();
            if (searchPointController != null) {
                ret = searchPointController.searchPoints(appInfo, text, isMapSearch, centerCoordinate, null);
            } else {
                HmiLog.logDebug(TAG, "searchPointController is null at requestFreeTextSearch");
            }
        } else {
            HmiLog.logDebug(TAG, "applicationInfo is null at requestFreeTextSearch");
        }
        return ret;
    }

    /**
     * Guidance info notifications are ignored here; only a NOP info log is written.
     */
    @Override
    public void notifyGuidanceInfo() {
        HmiLog.logInfo("NOP");
    }

    /**
     * Road changes reach every fragment in list order; with an empty data list the change is
     * dropped.
     */
    @Override
    public void onCurrentRoadInfoChanged(CurrentRoadInfo currentRoadInfo) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onCurrentRoadInfoChanged(currentRoadInfo);
        }
    }

    /**
     * Returns the same TAG constant the log calls in this class use.
     */
    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Intersection updates are ignored in this state; intersectionInfo is not read.
     */
    @Override
    public void handleIntersection(IntersectionInfo intersectionInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * The list is never read, and -1 is returned on every call regardless of its contents.
     */
    @Override
    public int handleSearchList(ArrayList arrayList) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * Returns the search controller's value for the detail request in the given day/night mode, or
     * -1 when the controller singleton is missing.
     */
    @Override
    public int getDetailInfo(SearchResult searchResult, DayNightMode dayNightMode) {
        HmiLog.traceIn();
        SearchPointController searchPointController = SearchPointController.getInstance();
        int ret = -1;
        if (searchPointController != null) {
            ret = searchPointController.getDetailInfo(searchResult, dayNightMode);
        } else {
            HmiLog.logDebug(TAG, "searchPointController is null at getDetailInfo");
        }
        return ret;
    }

    /**
     * No filtering by sessionId happens here, so every fragment receives the detail result of
     * every session and must pick out its own.
     */
    @Override
    public void onGetDetailInfoFinished(int sessionId, int resultCode, FacilityInfo facilityInfo) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onGetDetailInfoFinished(sessionId, resultCode, facilityInfo);
        }
    }

    /**
     * Returns the controller's value for the extra-info request, or -1 when the search point
     * controller is missing.
     */
    @Override
    public int getExtraInfo(SearchResult searchResult) {
        HmiLog.traceIn();
        SearchPointController searchPointController = SearchPointController.getInstance();
        int ret = -1;
        if (searchPointController != null) {
            ret = searchPointController.getExtraInfo(searchResult);
        } else {
            HmiLog.logDebug(TAG, "searchPointController is null at getExtraInfo");
        }
        return ret;
    }

    /**
     * Relays the extra-info result to all fragments unchanged, whatever session produced it.
     */
    @Override
    public void onGetExtraInfoFinished(int sessionId, int resultCode, DataSet dataSet) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onGetExtraInfoFinished(sessionId, resultCode, dataSet);
        }
    }

    /**
     * The raw serviceData bytes go to the controller without inspection; -1 is returned when the
     * controller is missing.
     */
    @Override
    public int getServiceInfo(byte[] serviceData) {
        HmiLog.traceIn();
        SearchPointController searchPointController = SearchPointController.getInstance();
        int ret = -1;
        if (searchPointController != null) {
            ret = searchPointController.getServiceInfo(serviceData);
        } else {
            HmiLog.logDebug(TAG, "searchPointController is null at getServiceInfo");
        }
        return ret;
    }

    /**
     * Service-info results reach every fragment with sessionId, resultCode and facilityInfo
     * unchanged.
     */
    @Override
    public void onGetServiceInfoFinished(int sessionId, int resultCode, FacilityInfo facilityInfo) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onGetServiceInfoFinished(sessionId, resultCode, facilityInfo);
        }
    }

    /**
     * Arrival time updates are ignored in this state; the list is not read.
     */
    @Override
    public void onEtaChanged(ArrayList arrivalTimeList) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Each fragment receives the full search outcome, including the error, its message and the
     * existMore flag, regardless of which session it belongs to.
     */
    @Override
    public void onSearchPointsFinished(int sessionId, SearchPointsError error, String errorMessage, ArrayList searchResults, boolean existMore) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSearchPointsFinished(sessionId, error, errorMessage, searchResults, existMore);
        }

    }

    /**
     * Returns the controller's value for the facility request, or -1 when the search point
     * controller is missing.
     */
    @Override
    public int getFacilityInfo(PointOfInterest pointOfInterest) {
        HmiLog.traceIn();
        SearchPointController searchPointController = SearchPointController.getInstance();
        int ret = -1;
        if (searchPointController != null) {
            ret = searchPointController.getFacilityInfo(pointOfInterest);
        } else {
            HmiLog.logDebug(TAG, "searchPointController is null at getFacilityInfo");
        }
        return ret;
    }

    /**
     * Facility results fan out to every fragment in list order.
     */
    @Override
    public void onGetFacilityInfoFinished(int sessionId, int resultCode, PointOfInterest facilityInfo) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onGetFacilityInfoFinished(sessionId, resultCode, facilityInfo);
        }
    }

    /**
     * Both the search controller and ApplicationInfo must exist for the query to run; either gap
     * is logged at error level and -1 is returned. ApplicationInfo is fetched before the
     * controller check, so it is read even when the controller is missing.
     */
    @Override
    public int getAvailableArrivalRoadKind(PointOfInterest pointOfInterest) {
        HmiLog.traceIn();
        SearchPointController searchPointController = SearchPointController.getInstance();
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        if (searchPointController != null) {
            if (applicationInfo != null) {
                return searchPointController.getAvailableArrivalRoadKind(applicationInfo, pointOfInterest);
            }
            HmiLog.logError(TAG, "applicationInfo is null at getAvailableArrivalRoadKind");
        } else {
            HmiLog.logError(TAG, "positionController is null at getAvailableArrivalRoadKind");
        }
        return -1;
    }

    @Override
    public void onGetAvailableArrivalRoadKindFinished(int sessionId, int resultCode, RoadKind roadKind) {
        // With an empty fragment list the result is dropped. Unlike the other result callbacks
        // here, fragments below the last one never see this result.
        HmiLog.traceIn();
        // Only the top-most fragment receives this result
        List<AbsFragment> dest = EventManager.getInstance().getDataList();
        // Needed because dest.get(dest.size() - 1) on an empty list would ask for index -1 and
        // throw IndexOutOfBoundsException.
        if (dest.isEmpty()) {
            HmiLog.logDebug(TAG, "dataList is empty at onGetAvailableArrivalRoadKindFinished");
            return;
        }
        (dest.get(dest.size() - 1)).onGetAvailableArrivalRoadKindFinished(sessionId, resultCode, roadKind);
    }

    /**
     * Cost model results go to every fragment unchanged; no fragment is singled out as with the
     * arrival road kind result.
     */
    @Override
    public void onCostModelListResult(int sessionId, int resultCode, ArrayList costModelList) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onCostModelListResult(sessionId, resultCode, costModelList);
        }
    }

    /**
     * Street changes are ignored here; streetInfo is not read.
     */
    @Override
    public void onCurrentStreetChanged(StreetInfo streetInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Day/night changes are passed to every fragment so each can restyle itself.
     */
    @Override
    public void onDayNightModeChanged(DayNightMode dayNightMode) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onDayNightModeChanged(dayNightMode);
        }
    }

    /**
     * Maneuver changes and their status are ignored in this state.
     */
    @Override
    public void onManeuverChanged(Maneuver maneuver, ManeuverStatus maneuverStatus) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Relays the no-operation notification to every fragment in list order.
     */
    @Override
    public void notifyNoOperation() {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.notifyNoOperation();
        }
    }

    /**
     * Relays the home-menu-opened notification to every fragment in list order.
     */
    @Override
    public void notifyHomeMenuOpened() {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.notifyHomeMenuOpened();
        }
    }

    /**
     * Touched map points are passed to every fragment with the map and coordinates unchanged.
     */
    @Override
    public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onTouchedPointSelected(mapInfo, geoCoordinates);
        }
    }

    /**
     * Navigation initialisation is a no-op in this state; all three arguments are ignored and
     * nothing is logged.
     */
    @Override
    public void requestInitNavi(FragmentManager fragmentManager, Language newLanguage, NamedItemGroup deviceIdGroup) {
        return;
    }

    /**
     * With a null ApplicationInfo nothing changes and an error is logged. Otherwise
     * InitNaviFunction and a fresh NaviGuidanceState are installed before endNavi is called. Both
     * states are therefore switched even when the application controller is missing and endNavi
     * never runs.
     */
    @Override
    public void requestEndNavi(ApplicationInfo applicationInfo) {
        HmiLog.traceIn();
        if (applicationInfo != null) {
            EventManager.getInstance().changeFunctionState(new InitNaviFunction());
            EventManager.getInstance().setGuidanceState(new NaviGuidanceState());
            ApplicationController applicationController = ApplicationController.getInstance();
            if (applicationController != null) {
                applicationController.endNavi(applicationInfo);
            } else {
                HmiLog.logError(TAG, "applicationController is null at requestEndNavi");
            }
        } else {
            HmiLog.logError(TAG, "applicationInfo is null at requestEndNavi");
        }
    }

    /**
     * Always returns a new holder; its value is set from searchPoint only when the search
     * controller and ApplicationInfo both exist. Otherwise the holder keeps its initial value.
     */
    @Override
    public IntegerValueHolder requestSearchPoi(GeoCoordinates geoCoordinates) {
        HmiLog.traceIn();
        IntegerValueHolder integerValueHolder = new IntegerValueHolder();
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            ApplicationInfo appliInfo = EventManager.getInstance().getApplicationInfo();
            if (appliInfo != null) {
                integerValueHolder.setValue(searchPointController.searchPoint(appliInfo, geoCoordinates));
            } else {
                HmiLog.logDebug(TAG, "applicationInfo is null at requestSearchPoi");
            }
        } else {
            HmiLog.logDebug(TAG, "searchPointController is null at requestSearchPoi");
        }
        return integerValueHolder;
    }

    /**
     * Returns null when the position controller singleton is missing, so callers must handle a
     * null position.
     */
    @Override
    public CurrentPositionInfo getCurrentPosition() {
        HmiLog.traceIn();
        PositionController positionController = PositionController.getInstance();
        CurrentPositionInfo currentPositionInfo = null;
        if (positionController != null) {
            currentPositionInfo = positionController.getCurrentPosition();
        } else {
            HmiLog.logDebug(TAG, "positionController is null at getCurrentPosition");
        }
        return currentPositionInfo;
    }

    /**
     * Falls back to DAYNIGHTMODE_DAY when the position controller is missing; otherwise the
     * controller's own value is returned as is.
     */
    @Override
    public DayNightMode requestGetDayOrNightState() {
        HmiLog.traceIn();
        DayNightMode state = DayNightMode.DAYNIGHTMODE_DAY;
        PositionController positionController = PositionController.getInstance();
        if (positionController != null) {
            state = positionController.getDayOrNightState();
        } else {
            HmiLog.logDebug(TAG, "positionController is null at requestGetDayOrNightState");
        }
        return state;
    }


    /**
     * Uses the map held by EventManager, not a parameter; a missing controller and a missing map
     * are both logged at error level, and nothing is changed.
     */
    @Override
    public void requestSetVisibility3DBuildingsMap(boolean isVisibility) {
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        if (mapController != null) {
            if (mapInfo != null) {
                mapController.setVisibility3DBuildingsMap(mapInfo, isVisibility);
            } else {
                HmiLog.logError(TAG, "mapInfo is null at requestSetVisibility3DBuildingsMap");
            }
        } else {
            HmiLog.logError(TAG, "mapController is null at requestSetVisibility3DBuildingsMap");
        }
    }

    /**
     * Forwards the values to MapController.onTouch, with y and z cast to int, which truncates
     * toward zero: y = 12.9F becomes 12, z = -3.7F becomes -3. x is already an int, and a null
     * mapInfo is logged and ignored.
     */
    @Override
    public void requestSetMapViewPan(MapInfo mapInfo, int x, float y, float z) {
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            if (mapInfo != null) {
                mapController.onTouch(mapInfo, x, (int) y, (int) z);
            } else {
                HmiLog.logError(TAG, "mapInfo is null at requestSetMapViewPan");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestSetMapViewPan");
        }
    }

    /**
     * The route controller, the ApplicationInfo and routeInfo are checked in that order. The first
     * one found missing is logged and the request is not made.
     */
    @Override
    public void requestGetRouteProcess(RouteInfo routeInfo) {
        HmiLog.traceIn();
        RouteController routeController = RouteController.getInstance();
        if (routeController != null) {
            ApplicationInfo appInfo = EventManager.getInstance().getApplicationInfo();
            if (appInfo != null) {
                if (routeInfo != null) {
                    routeController.getRouteProcess(appInfo, routeInfo);
                } else {
                    HmiLog.logError(TAG, "routeInfo is null at requestGetRouteProcess");
                }
            } else {
                HmiLog.logError(TAG, "mapInfo is null at requestGetRouteProcess");
            }
        } else {
            HmiLog.logDebug(TAG, "routeController is null at requestGetRouteProcess");
        }
    }

    /**
     * routeInfoList is not null-checked here; it goes straight to endSearchRoutes once the
     * controller and ApplicationInfo exist.
     */
    @Override
    public void requestEndRoutes(ArrayList routeInfoList) {
        HmiLog.traceIn();
        RouteController routeController = RouteController.getInstance();
        if (routeController != null) {
            ApplicationInfo appInfo = EventManager.getInstance().getApplicationInfo();
            if (appInfo != null) {
                routeController.endSearchRoutes(appInfo, routeInfoList);
            } else {
                HmiLog.logDebug(TAG, "applicationInfo is null at requestEndRoutes");
            }
        } else {
            HmiLog.logDebug(TAG, "routeController is null at requestEndRoutes");
        }
    }

    /**
     * Progress updates reach every fragment in list order, with the route info unchanged.
     */
    @Override
    public void onRouteProcessUpdated(int sessionId, int resultCode, RouteInfo routeInfo) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onRouteProcessUpdated(sessionId, resultCode, routeInfo);
        }
    }

    /**
     * Finished route-process results are relayed to every fragment, whatever session they belong
     * to.
     */
    @Override
    public void onGetRouteProcessFinished(int sessionId, int resultCode, RouteInfo routeInfo) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onGetRouteProcessFinished(sessionId, resultCode, routeInfo);
        }
    }

    /**
     * Cancellation results are relayed to every fragment unchanged.
     */
    @Override
    public void onCancelGetRouteProcessFinished(int sessionId, int resultCode, RouteInfo routeInfo) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onCancelGetRouteProcessFinished(sessionId, resultCode, routeInfo);
        }
    }

    /**
     * The caller's mapInfo is passed through without a null check, unlike
     * requestSetCameraTiltAngle; -1 is returned only when MapController is missing.
     */
    @Override
    public int requestSetCameraHeadingAngle(MapInfo mapInfo, int angle) {
        HmiLog.traceIn();
        int ret = -1;
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            ret = mapController.setCameraHeadingAngle(mapInfo, angle);
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestSetCameraHeadingAngle");
        }
        return ret;
    }

    /**
     * Returns -1 when either the supplied mapInfo or MapController is missing, without logging;
     * otherwise it returns the controller's value.
     */
    @Override
    public int requestSetCameraTiltAngle(MapInfo mapInfo, int angle) {
        HmiLog.traceIn();
        int returnValue = -1;
        MapController mapController = MapController.getInstance();
        if (mapInfo != null && mapController != null) {
            returnValue = mapController.setCameraTiltAngle(mapInfo, angle);
        }
        return returnValue;
    }

    /**
     * Heading changes, with their heading type and angle, are passed to every fragment.
     */
    @Override
    public void onCameraHeadingChanged(MapInfo mapInfo, HeadingType headingType, int angle) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onCameraHeadingChanged(mapInfo, headingType, angle);
        }
    }

    /**
     * Tilt angle changes are passed to every fragment unchanged.
     */
    @Override
    public void onCameraTiltAngleChanged(MapInfo mapInfo, int angle) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onCameraTiltAngleChanged(mapInfo, angle);
        }
    }

    /**
     * Returns true only when the touch controller and EventManager's map both exist and
     * TouchControllerForAndroid reports the event handled. In every other case it returns false,
     * so the caller sees the event as unconsumed.
     */
    @Override
    public boolean notifyMapTouchEvent(MotionEvent event) {
        boolean handled = false;
        HmiLog.traceIn();
        TouchControllerForAndroid touchController = TouchControllerForAndroid.getInstance();
        if (touchController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                handled = touchController.notifyMapTouchEvent(mapInfo, event);
            }
        }
        return handled;
    }

    /**
     * Both MotionEvents and the scroll distances go to each fragment unchanged.
     */
    @Override
    public void onScroll(MapInfo mapInfo, MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onScroll(mapInfo, motionEvent, motionEvent1, distanceX, distanceY);
        }
    }

    /**
     * Every fragment receives the same dialog, message and listener; which of them shows it is
     * left to the fragments.
     */
    @Override
    public void requestShowResultDialog(BaseDialogFragment contentDialog, String message, Fragment parentListener) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.requestShowResultDialog(contentDialog, message, parentListener);
        }
    }

    /**
     * The same toast fragment instance is offered to every fragment in list order.
     */
    @Override
    public void requestShowNotifyMessage(OnsToastFragment onsToastFragment) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.requestShowNotifyMessage(onsToastFragment);
        }
    }

    /**
     * When the driving advice controller is missing the settings are silently not applied; nothing
     * is logged.
     */
    @Override
    public void setAvailableDrivingCaution(DrivingCautionSettings drivingCautionSettings) {
        HmiLog.traceIn();
        DrivingAdviceController drivingAdviceController = DrivingAdviceController.getInstance();
        if (drivingAdviceController != null) {
            drivingAdviceController.setAvailableDrivingCaution(drivingCautionSettings);
        }
    }

    /**
     * Returns 0 when MapController or EventManager's map is missing, and otherwise the
     * controller's value.
     */
    @Override
    public int setVisibilityDrivingAdvices(boolean isVisibility) {
        int ret = 0;
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                HmiLog.logDebug(TAG, "setVisibilityDrivingAdvices : call lib");
                ret = mapController.setVisibilityDrivingAdvices(mapInfo, isVisibility);
            } else {
                HmiLog.logDebug(TAG, "setVisibilityDrivingAdvices : MapInfo is null");
            }
        } else {
            HmiLog.logDebug(TAG, "setVisibilityDrivingAdvices : mapController is null");
        }
        return ret;
    }

    /**
     * Search results are relayed to every fragment with requestId unchanged.
     */
    @Override
    public void onSearchResult(int requestId, ArrayList arrayList) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSearchResult(requestId, arrayList);
        }
    }

    /**
     * Suggestion results are relayed to every fragment with requestId unchanged.
     */
    @Override
    public void onSearchSuggestionResult(int requestId, ArrayList arrayList) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSearchSuggestionResult(requestId, arrayList);
        }
    }

    /**
     * Route display results reach every fragment together with the map they were drawn on.
     */
    @Override
    public void onDisplayRoutesFinished(int sessionId, int resultCode, MapInfo mapInfo) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onDisplayRoutesFinished(sessionId, resultCode, mapInfo);
        }
    }

    /**
     * The externally selected route plan string is passed to every fragment as given.
     */
    @Override
    public void onRoutePlanSelectedByExternalService(String str) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onRoutePlanSelectedByExternalService(str);
        }
    }

    /**
     * Availability results, including the timestamp, go to every fragment unchanged.
     */
    @Override
    public void onGetTrafficDataAvailabilityFinished(int resultCode, boolean isTrafficAvailable, boolean isAutoUpdateEnabled, long timestamp) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onGetTrafficDataAvailabilityFinished(resultCode, isTrafficAvailable, isAutoUpdateEnabled, timestamp);
        }
    }

    /**
     * Only asks the application controller to query traffic data availability; nothing is
     * returned, and a missing controller is logged.
     */
    @Override
    public void getTrafficDataAvailability() {
        HmiLog.traceIn();
        ApplicationController applicationController = ApplicationController.getInstance();
        if (applicationController != null) {
            applicationController.getTrafficDataAvailability();
        } else {
            HmiLog.logDebug(TAG, "applicationController is null at getTrafficDataAvailability");
        }
    }

    /**
     * Availability changes are relayed to every fragment with all four values unchanged.
     */
    @Override
    public void onTrafficDataAvailabilityChanged(int resultCode, boolean isTrafficAvailable, boolean isAutoUpdateEnabled, long timestamp) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onTrafficDataAvailabilityChanged(resultCode, isTrafficAvailable, isAutoUpdateEnabled, timestamp);
        }
    }

    /**
     * Uses the ApplicationInfo passed in rather than EventManager's; a null one is logged and the
     * setting is not applied.
     */
    @Override
    public void setOnlineTrafficJamEnabled(ApplicationInfo applicationInfo, boolean isEnable) {
        HmiLog.traceIn();
        ApplicationController applicationController = ApplicationController.getInstance();
        if (applicationController != null) {
            if (applicationInfo != null) {
                applicationController.setOnlineTrafficJamEnabled(applicationInfo, isEnable);
            } else {
                HmiLog.logDebug(TAG, "mapInfo is null at setOnlineTrafficJamEnabled");
            }
        } else {
            HmiLog.logDebug(TAG, "applicationController is null at setOnlineTrafficJamEnabled");
        }
    }

    /**
     * Starts from an empty list, so callers get an empty list rather than null when the
     * application controller is missing; otherwise the controller's list replaces it.
     */
    @Override
    public ArrayList getSupportedVolumeLevel() {
        HmiLog.traceIn();
        ArrayList volumeLevels = new ArrayList();
        ApplicationController applicationController = ApplicationController.getInstance();
        if (applicationController != null) {
            volumeLevels = applicationController.getSupportedVolumeLevel();
        } else {
            HmiLog.logDebug(TAG, "applicationController is null at getSupportedVolumeLevel");
        }
        return volumeLevels;
    }

    /**
     * Returns the controller's value, or -1 when the application controller is missing.
     */
    @Override
    public int setVolumeLevel(VolumeLevel volumeLevel) {
        HmiLog.traceIn();
        int ret = -1;
        ApplicationController applicationController = ApplicationController.getInstance();
        if (applicationController != null) {
            ret = applicationController.setVolumeLevel(volumeLevel);
        } else {
            HmiLog.logDebug(TAG, "applicationController is null at setVolumeLevel");
        }
        return ret;
    }

    /**
     * Hides the given routes on EventManager's map; the route list itself is not null-checked.
     */
    @Override
    public void requestHideRoutes(ArrayList routeInfo) {
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                mapController.hideRoutes(mapInfo, routeInfo);
            } else {
                HmiLog.logDebug(TAG, "mapInfo is null at requestHideRoutes");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestHideRoutes");
        }
    }

    /**
     * Works on the caller's mapInfo, not EventManager's; a missing map or controller means the
     * follow mode is left unchanged.
     */
    @Override
    public void requestSetFollowCarMode(MapInfo mapInfo, boolean isFollowCar) {
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            if (mapInfo != null) {
                mapController.setFollowCarMode(mapInfo, isFollowCar);
            } else {
                HmiLog.logDebug(TAG, "mapInfo is null at requestHideRoutes");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestHideRoutes");
        }
    }

    /**
     * Voice guidance changes are ignored in this state.
     */
    @Override
    public void onVoiceGuidanceChanged(boolean isEnable) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Voice guidance cannot be switched from this state; the request only logs NOP.
     */
    @Override
    public void requestSetVoiceGuidance(boolean isEnable) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Auto reroute cannot be switched from this state; the request only logs NOP.
     */
    @Override
    public void requestSetAutoRerouteEnable(boolean isEnable) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Scroll completion reaches every fragment with the map and final coordinates.
     */
    @Override
    public void onScrollFinished(MapInfo mi, GeoCoordinates gc) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onScrollFinished(mi, gc);
        }
    }

    /**
     * Bounding box results reach every fragment unchanged.
     */
    @Override
    public void onSetMapViewBoundingBoxByCenterPointFinished(int sessionId, int resultCode, MapInfo mapInfo) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSetMapViewBoundingBoxByCenterPointFinished(sessionId, resultCode, mapInfo);
        }
    }

    /**
     * Map creation results reach every fragment unchanged.
     */
    @Override
    public void onCreateMapSafeFinished(int sessionId, int resultCode, MapInfo mapInfo) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onCreateMapSafeFinished(sessionId, resultCode, mapInfo);
        }
    }


    /**
     * Reroute requests are ignored in this state; the list is not read.
     */
    @Override
    public void requestReRoutes(ArrayList arrayList) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Goes through EventManager's map display mode manager rather than MapController. Returns
     * false when the request or the current map is missing, and otherwise the manager's result.
     */
    @Override
    public boolean requestSetMapData(MapViewProfileRequest mapViewProfileRequest) {
        HmiLog.traceIn();
        boolean result = false;
        if (mapViewProfileRequest != null) {
            if (EventManager.getInstance().getMapInfo() != null) {
                result = EventManager.getInstance().getMapDisplayModeManager().requestSetMapData(EventManager.getInstance().getMapInfo(), mapViewProfileRequest);
            } else {
                HmiLog.logError(TAG, "mapInfo is null at requestGetMapData");
            }
        } else {
            HmiLog.logError(TAG, "mapData is null at requestSetMapData");
        }
        return result;
    }

    /**
     * Removal results for the last destination go to every fragment.
     */
    @Override
    public void onRemoveLastCarRouteDestinationFinished(int sessionId, int resultCode) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onRemoveLastCarRouteDestinationFinished(sessionId, resultCode);
        }
    }

    /**
     * The selected element reaches every fragment together with its map.
     */
    @Override
    public void onSelectElementsOnMap(MapInfo mapInfo, SelectedMapElement smi) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSelectElementsOnMap(mapInfo, smi);
        }

    }


    /**
     * The list of selected elements reaches every fragment unchanged.
     */
    @Override
    public void onSelectElementListOnMap(MapInfo mapInfo, ArrayList selectedMapElements) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSelectElementListOnMap(mapInfo, selectedMapElements);
        }
    }

    /**
     * Always returns a new holder whose value is set only when ApplicationInfo and the route
     * controller both exist. ApplicationInfo is checked first here, the reverse of most route
     * methods in this class.
     */
    @Override
    public IntegerValueHolder closeRoutePlanList(int sessionId, ArrayList routePlanList) {
        HmiLog.traceIn();
        IntegerValueHolder integerValueHolder = new IntegerValueHolder();
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        RouteController instance = RouteController.getInstance();
        if (applicationInfo != null) {
            if (instance != null) {
                integerValueHolder.setValue(instance.closeRoutePlanList(applicationInfo, sessionId, routePlanList));
            } else {
                HmiLog.logDebug(TAG, "routeController is null at closeRoutePlanList");
            }
        } else {
            HmiLog.logError(TAG, "closeRoutePlanList : AppInfo is null");
        }
        return integerValueHolder;
    }

    /**
     * Close results for the route plan list go to every fragment.
     */
    @Override
    public void onCloseRoutePlanListFinished(int sessionId, int resultCode) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onCloseRoutePlanListFinished(sessionId, resultCode);
        }
    }

    /**
     * Category search results, with their search mode, go to every fragment.
     */
    @Override
    public void onSearchFacilitiesByCategoryListFinished(int sessionId, int resultCode, ArrayList pointList, SearchModeForResult searchMode) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSearchFacilitiesByCategoryListFinished(sessionId, resultCode, pointList, searchMode);
        }
    }

    /**
     * Traces entry with the session id and exit explicitly, around relaying the along-the-route
     * result and remaining count to every fragment.
     */
    @Override
    public void onSearchFacilitiesByCategoryListAlongTheRouteFinished(int sessionId, int resultCode, int remaining, ArrayList pointList, SearchModeForResult searchMode) {
        HmiLog.traceIn(TAG, "onSearchFacilitiesByCategoryListAlongTheRouteFinished requestCode:" + sessionId);
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSearchFacilitiesByCategoryListAlongTheRouteFinished(sessionId, resultCode, remaining, pointList, searchMode);
        }
        HmiLog.traceOut(TAG, "onSearchFacilitiesByCategoryListAlongTheRouteFinished");
    }

    /**
     * Intermediate category results reach every fragment in list order.
     */
    @Override
    public void onSearchFacilitiesByCategoryListResult(int sessionId, int resultCode, ArrayList pointList, SearchModeForResult searchMode) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSearchFacilitiesByCategoryListResult(sessionId, resultCode, pointList, searchMode);
        }
    }

    /**
     * Same tracing and relay as the Finished variant, for intermediate along-the-route results.
     */
    @Override
    public void onSearchFacilitiesByCategoryListAlongTheRouteResult(int sessionId, int resultCode, int remaining, ArrayList pointList, SearchModeForResult searchMode) {
        HmiLog.traceIn(TAG, "onSearchFacilitiesByCategoryListAlongTheRouteResult requestCode:" + sessionId);
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSearchFacilitiesByCategoryListAlongTheRouteResult(sessionId, resultCode, remaining, pointList, searchMode);
        }
        HmiLog.traceOut(TAG, "onSearchFacilitiesByCategoryListAlongTheRouteResult");
    }

    /**
     * SerialTaskQueue is refreshed first, then each fragment is told, then each
     * CustomEventListener from getPointList(). Fragments and listeners therefore run after the
     * queue has seen the result. A null listener list is skipped.
     */
    @Override
    public void onShowMapFinished(int sessionId, int resultCode, MapInfo mapInfo) {
        HmiLog.traceIn();
        SerialTaskQueue.getInstance().refreshMapData(sessionId, resultCode, mapInfo);
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onShowMapFinished(sessionId, resultCode, mapInfo);
        }
        List<CustomEventListener> addList = EventManager.getInstance().getPointList();
        if (addList != null) {
            for (CustomEventListener listener : addList) {
                listener.onShowMapFinished(sessionId, resultCode, mapInfo);
            }
        }

    }

    /**
     * The caller's mapInfo and options go straight to showMapWithOptions without null checks.
     */
    @Override
    public void requestShowMapWithOptions(MapInfo mapInfo, ShowMapOptions showMapOptions) {
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            mapController.showMapWithOptions(mapInfo, showMapOptions);
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestShowMapWithOptions");
        }
    }


    /**
     * Bounding box results reach every fragment in list order.
     */
    @Override
    public void onSetMapViewBoundingBoxFinished(int sessionId, int resultCode, MapInfo mapInfo) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSetMapViewBoundingBoxFinished(sessionId, resultCode, mapInfo);
        }
    }

    /**
     * Map data results reach every fragment in list order.
     */
    @Override
    public void onSetMapDataFinished(int sessionId, int resultCode, MapInfo mapInfo) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSetMapDataFinished(sessionId, resultCode, mapInfo);
        }
    }

    /**
     * Map deletion results reach every fragment in list order.
     */
    @Override
    public void onDeleteMapFinished(int sessionId, int resultCode, MapInfo mapInfo) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onDeleteMapFinished(sessionId, resultCode, mapInfo);
        }
    }

    /**
     * Deletion goes through NativeHmiEventManager rather than MapController; a null mapInfo is
     * ignored without logging.
     */
    @Override
    public void requestDeleteMap(MapInfo mapInfo) {
        HmiLog.traceIn();
        if (mapInfo != null) {
            NativeHmiEventManager.getInstance().deleteMap(mapInfo);
        }
    }

    /**
     * Raw map touch events are passed to every fragment.
     */
    @Override
    public void onTouchMapEvent(MotionEvent ev) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onTouchMapEvent(ev);
        }
    }


    /**
     * Map controller, EventManager's map and the category list are checked in turn; 0 is returned
     * when any is missing, otherwise the controller's value.
     */
    @Override
    public int requestUpdatePOICategories(ArrayList poiCategoryList) {
        int ret = 0;
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                if (poiCategoryList != null) {
                    ret = mapController.updatePOICategories(mapInfo, poiCategoryList);
                } else {
                    HmiLog.logError(TAG, "poiCategories is null at requestUpdatePOICategories");
                }
            } else {
                HmiLog.logError(TAG, "mapInfo is null at requestUpdatePOICategories");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestUpdatePOICategories");
        }
        return ret;
    }

    /**
     * Differs from requestDisplayRoutes only by passing a DisplayRouteOptions from create() with
     * no settings changed. If create() returns null, nothing is displayed.
     */
    @Override
    public void requestDisplayRoutesWithOption(ArrayList routeInfoList, ArrayList mapInfoList) {
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                DisplayRouteOptions displayRouteOptions = DisplayRouteOptions.create();
                if (displayRouteOptions != null) {
                    mapController.displayRoutes(mapInfo, routeInfoList, mapInfoList, displayRouteOptions);
                } else {
                    HmiLog.logDebug(TAG, "displayRouteOptions is null at requestDisplayRoutes");
                }
            } else {
                HmiLog.logDebug(TAG, "mapInfo is null at requestDisplayRoutes");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestDisplayRoutes");
        }
    }

    /**
     * Displays the routes on EventManager's map without an options object; the lists themselves
     * are not checked.
     */
    @Override
    public void requestDisplayRoutes(ArrayList routeInfoList, ArrayList mapInfoList) {
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                mapController.displayRoutes(mapInfo, routeInfoList, mapInfoList);
            } else {
                HmiLog.logDebug(TAG, "mapInfo is null at requestDisplayRoutes");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestDisplayRoutes");
        }
    }

    /**
     * Returns an empty list when MapController is missing, otherwise the controller's list.
     */
    @Override
    public List requestGetAvailablePoiCategories() {
        HmiLog.traceIn();
        List poiCategorys = new ArrayList();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            poiCategorys = mapController.getAvailablePoiCategories();
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestGetAvailablePoiCategories");
        }
        return poiCategorys;
    }

    /**
     * Builds a fresh settings object, applies it and the icon flag to EventManager's map, then
     * saves both into the view state. If create() returns null, nothing is applied or saved, and
     * nothing is logged.
     */
    @Override
    public void setVisibilityTrafficJam(boolean isVisibility) {
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                TrafficFlowVisibilitySettings trafficFlowVisibilitySettings = TrafficFlowVisibilitySettings.create();
                if (trafficFlowVisibilitySettings != null) {
                    if (isVisibility) {
                        // Each bit of the stored filter flag enables one traffic category
                        int filterFlag = AppPreferences.loadTrafficInfoFilterFlag(EventManager.getInstance().getContext());
                        // Example: a stored flag of 5 (binary 0101) shows traffic jams (bit 1) and
                        // light traffic (bit 4) and hides heavy traffic (bit 2) and regulations
                        // (bit 8); bits above 8 have no effect here.
                        trafficFlowVisibilitySettings.setTrafficJamVisibility((filterFlag & 1) != 0);
                        trafficFlowVisibilitySettings.setHeavyTrafficVisibility((filterFlag & 2) != 0);
                        trafficFlowVisibilitySettings.setLightTrafficVisibility((filterFlag & 4) != 0);
                        trafficFlowVisibilitySettings.setTrafficRegulationVisibility((filterFlag & 8) != 0);
                    } else {
                        // When hiding, all four categories are forced off and the stored flag is
                        // neither read nor changed.
                        trafficFlowVisibilitySettings.setTrafficJamVisibility(false);
                        trafficFlowVisibilitySettings.setHeavyTrafficVisibility(false);
                        trafficFlowVisibilitySettings.setLightTrafficVisibility(false);
                        trafficFlowVisibilitySettings.setTrafficRegulationVisibility(false);
                    }
                    mapController.setVisibilityTrafficFlows(mapInfo, trafficFlowVisibilitySettings);
                    // Icon visibility follows isVisibility directly, not the flag, so with a
                    // stored flag of 0 the icons still show while every flow category stays off.
                    mapController.setVisibilityTrafficIcon(mapInfo, isVisibility);
                    //Save settings.
                    EventManager.getInstance().getViewState().setTrafficFlowVisibility(trafficFlowVisibilitySettings);
                    EventManager.getInstance().getViewState().setTrafficIconVisible(isVisibility);
                }
            } else {
                HmiLog.logError(TAG, "mapInfo is null at setVisibilityTrafficJam");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at setVisibilityTrafficJam");
        }
    }

    /**
     * Returns 0 when the controller or map is missing, otherwise the controller's value for the
     * floor change.
     */
    @Override
    public int setStationFloor(StationFloor stationFloor) {
        int ret = 0;
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                ret = mapController.setStationFloor(mapInfo, stationFloor);
            } else {
                HmiLog.logError(TAG, "mapInfo is null at setStationFloor");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at setStationFloor");
        }
        return ret;
    }

    /**
     * Returns 0 when the controller or map is missing, otherwise the controller's value.
     */
    @Override
    public int setVisibilityStationFloor(boolean isVisibility) {
        int ret = 0;
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                ret = mapController.setVisibilityStationFloor(mapInfo, isVisibility);
            } else {
                HmiLog.logError(TAG, "mapInfo is null at setVisibilityStationFloor");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at setVisibilityStationFloor");
        }
        return ret;
    }

    /**
     * Returns null when the controller or map is missing, so callers must handle a null floor.
     */
    @Override
    public StationFloor getStationFloor() {
        HmiLog.traceIn();
        StationFloor ret = null;
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                ret = mapController.getStationFloor(mapInfo);
            } else {
                HmiLog.logError(TAG, "mapInfo is null at getStationFloor");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at getStationFloor");
        }
        return ret;
    }

    /**
     * Always returns a new holder; its value comes from editRoutePlan only when ApplicationInfo
     * and the route controller exist.
     */
    @Override
    public IntegerValueHolder editRoutePlan(RoutePlanInfo routePlanInfo) {
        HmiLog.traceIn();
        IntegerValueHolder integerValueHolder = new IntegerValueHolder();
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        RouteController instance = RouteController.getInstance();
        if (applicationInfo != null) {
            if (instance != null) {
                integerValueHolder.setValue(instance.editRoutePlan(applicationInfo, routePlanInfo));
            } else {
                HmiLog.logDebug(TAG, "routeController is null at editRoutePlan");
            }
        } else {
            HmiLog.logError(TAG, "editRoutePlan : AppInfo is null");
        }
        return integerValueHolder;
    }

    /**
     * Edit results go to every fragment in list order.
     */
    @Override
    public void onEditRoutePlanFinished(int sessionId, int resultCode) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onEditRoutePlanFinished(sessionId, resultCode);
        }
    }

    /**
     * Returns 0 when the route controller or ApplicationInfo is missing; routePlanInfo is passed
     * through unchecked.
     */
    @Override
    public int getRoutePlanDetails(RoutePlanInfo routePlanInfo) {
        int ret = 0;
        HmiLog.traceIn();
        RouteController instance = RouteController.getInstance();
        if (instance != null) {
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                ret = instance.getRoutePlanDetails(applicationInfo, routePlanInfo);
            } else {
                HmiLog.logError(TAG, "getRoutePlanDetails : AppInfo is null");
            }
        } else {
            HmiLog.logDebug(TAG, "getRoutePlanDetails : routeController is null");
        }
        return ret;
    }

    /**
     * Unlike the other holder-returning methods, this returns null when the route controller is
     * missing, so callers must test for null. The supplied applicationInfo is used as given,
     * without a null check.
     */
    @Override
    public IntegerValueHolder getSearchRoutesCondition(ApplicationInfo applicationInfo, String conditionKey) {
        HmiLog.traceIn();
        IntegerValueHolder integerValueHolder = null;
        RouteController instance = RouteController.getInstance();
        if (instance != null) {
            int sessionId = instance.getSearchRoutesCondition(applicationInfo, conditionKey);
            integerValueHolder = new IntegerValueHolder();
            integerValueHolder.setValue(sessionId);
        } else {
            HmiLog.logDebug(TAG, "routeController is null at getSearchRoutesCondition");
        }
        return integerValueHolder;
    }

    /**
     * Always returns a new holder, filled from requestRoutePlanList only when the route controller
     * and ApplicationInfo exist.
     */
    @Override
    public IntegerValueHolder requestRoutePlanList() {
        HmiLog.traceIn();
        IntegerValueHolder integerValueHolder = new IntegerValueHolder();
        RouteController instance = RouteController.getInstance();
        if (instance != null) {
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                integerValueHolder.setValue(instance.requestRoutePlanList(applicationInfo));
            } else {
                HmiLog.logError(TAG, "requestRoutePlanList : AppInfo is null");
            }
        } else {
            HmiLog.logDebug(TAG, "requestRoutePlanList : routeController is null");
        }
        return integerValueHolder;
    }

    /**
     * Route plan list results go to every fragment unchanged.
     */
    @Override
    public void onResultRoutePlanList(int sessionId, int resultCode, ArrayList selectedRoutePlanList) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onResultRoutePlanList(sessionId, resultCode, selectedRoutePlanList);
        }
    }

    /**
     * Returns 0 when the route controller or ApplicationInfo is missing; otherwise it returns
     * saveRoutePlan's value, held in a local named sessionId.
     */
    @Override
    public int saveRoutePlan(RouteInfo routeInfo, RoutePlanInfo routePlanInfo) {
        int sessionId = 0;
        HmiLog.traceIn();
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        RouteController instance = RouteController.getInstance();
        if (instance != null) {
            if (applicationInfo != null) {
                sessionId = instance.saveRoutePlan(applicationInfo, routeInfo, routePlanInfo);
            } else {
                HmiLog.logError(TAG, "saveRoutePlan : AppInfo is null");
            }
        } else {
            HmiLog.logDebug(TAG, "saveRoutePlan : routeController is null");
        }
        return sessionId;
    }

    /**
     * Save results go to every fragment in list order.
     */
    @Override
    public void onSaveRoutePlanFinished(int sessionId, int resultCode) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSaveRoutePlanFinished(sessionId, resultCode);
        }
    }

    /**
     * Always returns a new holder, filled from removeRoutePlanList only when the route controller
     * and ApplicationInfo exist.
     */
    @Override
    public IntegerValueHolder removeRoutePlanList(ArrayList selectedRoutePlanList) {
        HmiLog.traceIn();
        IntegerValueHolder integerValueHolder = new IntegerValueHolder();
        RouteController instance = RouteController.getInstance();
        if (instance != null) {
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                integerValueHolder.setValue(instance.removeRoutePlanList(applicationInfo, selectedRoutePlanList));
            } else {
                HmiLog.logError(TAG, "removeRoutePlanList : AppInfo is null");
            }
        } else {
            HmiLog.logDebug(TAG, "removeRoutePlanList : routeController is null");
        }
        return integerValueHolder;
    }

    /**
     * Removal results go to every fragment in list order.
     */
    @Override
    public void onRemoveRoutePlanListFinished(int sessionId, int resultCode) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onRemoveRoutePlanListFinished(sessionId, resultCode);
        }
    }

    /**
     * Always returns a new holder, filled from the route controller only when ApplicationInfo is
     * also available.
     */
    @Override
    public IntegerValueHolder requestLastCarRouteDestination() {
        HmiLog.traceIn();
        IntegerValueHolder integerValueHolder = new IntegerValueHolder();
        RouteController instance = RouteController.getInstance();
        if (instance != null) {
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                int requestLastCarRouteDestination = instance.requestLastCarRouteDestination(applicationInfo);
                integerValueHolder.setValue(requestLastCarRouteDestination);
            } else {
                HmiLog.logError(TAG, "requestLastCarRouteDestination : AppInfo is null");
            }
        } else {
            HmiLog.logDebug(TAG, "requestLastCarRouteDestination : routeController is null");
        }
        return integerValueHolder;
    }

    /**
     * The last destination's name and coordinates reach every fragment unchanged.
     */
    @Override
    public void onLastCarRouteDestinationResult(int sessionId, int resultCode, String destinationName, GeoCoordinates geoCoordinates) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onLastCarRouteDestinationResult(sessionId, resultCode, destinationName, geoCoordinates);
        }
    }

    /**
     * Always returns a new holder, filled from removeLastCarRouteDestination only when the route
     * controller and ApplicationInfo exist.
     */
    @Override
    public IntegerValueHolder removeLastCarRouteDestination() {
        HmiLog.traceIn();
        IntegerValueHolder integerValueHolder = new IntegerValueHolder();
        RouteController instance = RouteController.getInstance();
        if (instance != null) {
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                int removeLastCarRouteDestination = instance.removeLastCarRouteDestination(applicationInfo);
                integerValueHolder.setValue(removeLastCarRouteDestination);
            } else {
                HmiLog.logError(TAG, "removeLastCarRouteDestination : AppInfo is null");
            }
        } else {
            HmiLog.logDebug(TAG, "removeLastCarRouteDestination : routeController is null");
        }
        return integerValueHolder;
    }

    /**
     * Always returns a new holder, filled from requestCostModelList only when the route controller
     * and ApplicationInfo exist.
     */
    @Override
    public IntegerValueHolder requestCostModelList() {
        HmiLog.traceIn();
        IntegerValueHolder integerValueHolder = new IntegerValueHolder();
        RouteController instance = RouteController.getInstance();
        if (instance != null) {
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                integerValueHolder.setValue(instance.requestCostModelList(applicationInfo));
            } else {
                HmiLog.logError(TAG, "requestCostModelList : AppInfo is null");
            }
        } else {
            HmiLog.logDebug(TAG, "requestCostModelList : routeController is null");
        }
        return integerValueHolder;
    }

    /**
     * ApplicationInfo is checked before the memory point controller here; 0 is returned when
     * either is missing.
     */
    @Override
    public int editPoints(ArrayList pointsList) {
        HmiLog.traceIn();
        int ret = 0;
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            MemoryPointController memoryPointController = MemoryPointController.getInstance();
            if (memoryPointController != null) {
                ret = memoryPointController.editPoints(applicationInfo, pointsList);
            } else {
                HmiLog.logDebug(TAG, "memoryPointController is null at editPoints");
            }
        } else {
            HmiLog.logDebug(TAG, "memoryPointController is null at editPoints");
        }
        return ret;
    }

    /**
     * Edited point results reach every fragment unchanged.
     */
    @Override
    public void onEditPointsFinished(int sessionId, MemoryPointControllerResultCode resultCode, ArrayList pointList) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onEditPointsFinished(sessionId, resultCode, pointList);
        }
    }

    /**
     * Returns 0 when the memory point controller or ApplicationInfo is missing, otherwise
     * savePoint's value.
     */
    @Override
    public int savePoint(MemoryPoint memoryPoint) {
        HmiLog.traceIn();
        int ret = 0;
        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if (memoryPointController != null) {
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                ret = memoryPointController.savePoint(applicationInfo, memoryPoint);
            } else {
                HmiLog.logDebug(TAG, "applicationInfo is null at savePoint");
            }
        } else {
            HmiLog.logDebug(TAG, "memoryPointController is null at savePoint");
        }
        return ret;
    }

    /**
     * Saved point results reach every fragment unchanged.
     */
    @Override
    public void onSavePointFinished(int sessionId, MemoryPointControllerResultCode resultCode, MemoryPoint savePoint) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSavePointFinished(sessionId, resultCode, savePoint);
        }
    }

    /**
     * A registered points listener gets the list before the controller call and the returned value
     * after it. The second step must follow the call because the value only exists once
     * removePoints returns. Without a listener the points are still removed. 0 is returned when a
     * prerequisite is missing.
     */
    @Override
    public int removePoints(ArrayList pointList) {
        HmiLog.traceIn();
        int resultValue = 0;
        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if (memoryPointController != null) {
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                FavoritePointManager.PointsEventListener pointsListener = FavoritePointManager.getPointsListener();
                if (pointsListener != null) {
                    pointsListener.setPendingRemoveList(pointList);
                }
                resultValue = memoryPointController.removePoints(applicationInfo, pointList);
                if (pointsListener != null) {
                    pointsListener.setPendingRemoveId(resultValue);
                }
            } else {
                HmiLog.logDebug(TAG, "applicationController is null at removePoints");
            }
        } else {
            HmiLog.logDebug(TAG, "memoryPointController is null at removePoints");
        }
        return resultValue;
    }

    /**
     * Removal results reach every fragment unchanged.
     */
    @Override
    public void onRemovePointsFinished(int sessionId, MemoryPointControllerResultCode resultCode) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onRemovePointsFinished(sessionId, resultCode);
        }
    }

    /**
     * Returns 0 when ApplicationInfo or the memory point controller is missing, otherwise
     * getHomeInfo's value.
     */
    @Override
    public int getHomeInfo() {
        HmiLog.traceIn();
        int ret = 0;
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            MemoryPointController memoryPointController = MemoryPointController.getInstance();
            if (memoryPointController != null) {
                ret = memoryPointController.getHomeInfo(applicationInfo);
            } else {
                HmiLog.logDebug(TAG, "memoryPointController is null at getHomeInfo");
            }
        } else {
            HmiLog.logDebug(TAG, "applicationInfo is null at getHomeInfo");
        }
        return ret;
    }

    /**
     * Home point results reach every fragment unchanged.
     */
    @Override
    public void onGetHomeInfoFinished(int sessionId, MemoryPointControllerResultCode resultCode, MemoryPoint memoryPoint) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onGetHomeInfoFinished(sessionId, resultCode, memoryPoint);
        }
    }

    /**
     * The listener is told a request of this type started before the query runs and is given the
     * returned value afterwards. The holder and the listener receive the same value. Without a
     * listener only the holder is filled.
     */
    @Override
    public IntegerValueHolder requestPoints(PointsSortType pointsSortType, RequestPointsType requestPointsType, int infoType) {
        HmiLog.traceIn();
        IntegerValueHolder integerValueHolder = new IntegerValueHolder();
        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if (memoryPointController != null) {
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                FavoritePointManager.PointsEventListener pointsListener = FavoritePointManager.getPointsListener();
                if (pointsListener != null) {
                    pointsListener.onRequestStarted(requestPointsType);
                }
                int resultValue = memoryPointController.requestPoints(applicationInfo, pointsSortType, requestPointsType, infoType);
                integerValueHolder.setValue(resultValue);
                if (pointsListener != null) {
                    pointsListener.setPendingResultId(resultValue);
                }
            } else {
                HmiLog.logDebug(TAG, "applicationController is null at requestPoints");
            }
        } else {
            HmiLog.logDebug(TAG, "memoryPointController is null at requestPoints");
        }
        return integerValueHolder;
    }

    /**
     * Each page of points, with its count and isLast flag, reaches every fragment unchanged.
     */
    @Override
    public void onResultPointsList(int sessionId, MemoryPointControllerResultCode resultCode, int obtainPointsNum, boolean isLast, ArrayList pointList) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onResultPointsList(sessionId, resultCode, obtainPointsNum, isLast, pointList);
        }
    }

    /**
     * Returns an empty list when the image controller is missing, otherwise the controller's list
     * for the icon name and mode.
     */
    @Override
    public ArrayList requestGetCoreImageResource(DayNightMode dayNightMode, String iconName) {
        HmiLog.traceIn();
        ArrayList imgPictInfos = new ArrayList();
        ImageController imageController = ImageController.getInstance();
        if (imageController != null) {
            imgPictInfos = imageController.getCoreImage(dayNightMode, iconName);
        } else {
            HmiLog.logDebug(TAG, "imageController is null at requestGetCoreImageResource");
        }
        return imgPictInfos;
    }

    /**
     * Single-point search results, with the remaining count, reach every fragment.
     */
    @Override
    public void onSearchPointFinished(int sessionId, int resultCode, int remaining, PointOfInterest pointOfInterest) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onSearchPointFinished(sessionId, resultCode, remaining, pointOfInterest);
        }
    }

    /**
     * Sets the pixel offset on EventManager's map; a missing map is logged at error level and
     * nothing changes.
     */
    @Override
    public void requestSetCenterOffsetByPixel(PixelCoordinates pixelCoordinates) {
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo == null) {
                HmiLog.logError(TAG, "mapInfo is null at requestSetCenterOffsetByPixel");
            } else {
                mapController.setCenterOffsetByPixel(mapInfo, pixelCoordinates);
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestSetCenterOffsetByPixel");
        }
    }

    /**
     * Returns 0 when the search controller or ApplicationInfo is missing, otherwise
     * searchPointsByCategory's value.
     */
    @Override
    public int requestCategorySearch(SearchCategoryInfos searchCategoryInfos, GeoCoordinates geoCoordinates) {
        HmiLog.traceIn();
        int resultValue = 0;
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                resultValue = searchPointController.searchPointsByCategory(applicationInfo, searchCategoryInfos, geoCoordinates);
            } else {
                HmiLog.logDebug(TAG, "applicationController is null at requestCategorySearch");
            }
        } else {
            HmiLog.logDebug(TAG, "searchPointController is null at requestCategorySearch");
        }
        return resultValue;
    }

    /**
     * Cancel results reach every fragment unchanged.
     */
    @Override
    public void onCancelSearchPointsFinished(int sessionId, int resultCode) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onCancelSearchPointsFinished(sessionId, resultCode);
        }
    }

    /**
     * Close results reach every fragment unchanged.
     */
    @Override
    public void onCloseSearchPointsFinished(int sessionId, int resultCode) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onCloseSearchPointsFinished(sessionId, resultCode);
        }
    }

    /**
     * Returns 0 when the controller or map is missing; otherwise the controller's value for moving
     * to the target at the given scale.
     */
    @Override
    public int setTargetAndDirectScale(GeoCoordinates geoCoordinates, DirectScale directScale) {
        HmiLog.traceIn();
        int ret = 0;
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo == null) {
                HmiLog.logError(TAG, "mapInfo is null at setTargetAndDirectScale");
            } else {
                ret = mapController.setTargetAndDirectScale(mapInfo, geoCoordinates, directScale);
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at setTargetAndDirectScale");
        }
        return ret;
    }

    /**
     * Works on the caller's mapInfo; a missing map or controller leaves the target unchanged.
     */
    @Override
    public void requestSetTargetPoint(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            if (mapInfo != null) {
                mapController.setTargetPoint(mapInfo, geoCoordinates);
            } else {
                HmiLog.logDebug(TAG, "mapInfo is null at requestSetTargetPoint");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestSetTargetPoint");
        }
    }

    /**
     * Returns null when the controller or EventManager's map is missing, so callers must handle a
     * null MapData.
     */
    @Override
    public MapData requestGetMapData() {
        HmiLog.traceIn();
        MapData mapData = null;
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            if (mapInfo != null) {
                mapData = mapController.getMapData(mapInfo);
            } else {
                HmiLog.logError(TAG, "mapInfo is null at requestGetMapData");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestGetMapData");
        }
        return mapData;
    }

    /**
     * Returns 0 when the controller or map is missing, otherwise setMapTheme's value.
     */
    @Override
    public int requestSetMapTheme(MapTheme mapTheme) {
        int ret = 0;
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                ret = mapController.setMapTheme(mapInfo, mapTheme);
            } else {
                HmiLog.logDebug(TAG, "mapInfo is null at requestSetMapTheme");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestSetMapTheme");
        }
        return ret;
    }

    /**
     * Returns -1 for either missing prerequisite, logging through getTag() at error level;
     * otherwise it returns the controller's value.
     */
    @Override
    public int requestSearchFacilitiesByCategory(ArrayList categoryIDList, FacilitySearchCondition condition) {
        HmiLog.traceIn();
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                return searchPointController.searchFacilitiesByCategoryList(applicationInfo, categoryIDList, condition);
            }
            HmiLog.logError(getTag(), "applicationInfo is null at requestSearchFacilitiesByCategory");
            return -1;
        }
        HmiLog.logError(getTag(), "searchPointController is null at requestSearchFacilitiesByCategory");
        return -1;
    }

    /**
     * categoryIDList and condition must be non-null, since the entry trace calls size(),
     * getStartingPoint() and getSectionLength() on them before any check. routeInfo is passed
     * through unchecked. Missing prerequisites give -1, and the final value is written to the exit
     * trace.
     */
    @Override
    public int requestSearchFacilitiesByCategoryListAlongTheRoute(ArrayList categoryIDList, FacilityAlongTheRouteSearchCondition condition, RouteInfo routeInfo) {
        HmiLog.traceIn(this.getTag(), "requestSearchFacilitiesByCategoryListAlongTheRoute categoryIDList:" + categoryIDList.size() + " StartPoint:" + condition.getStartingPoint()
                + " SectionLength:" + condition.getSectionLength());
        SearchPointController searchPointController = SearchPointController.getInstance();
        int result = 0;
        if (searchPointController != null) {
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                result = searchPointController.searchFacilitiesByCategoryListAlongTheRoute(applicationInfo, categoryIDList, condition, routeInfo);
            } else {
                HmiLog.logError(this.getTag(), "applicationInfo is null at requestSearchFacilitiesByCategoryListAlongTheRoute");
                result = -1;
            }
        } else {
            HmiLog.logError(this.getTag(), "searchPointController is null at requestSearchFacilitiesByCategoryListAlongTheRoute");
            result = -1;
        }
        HmiLog.traceOut(this.getTag(), "requestSearchFacilitiesByCategoryListAlongTheRoute:" + result);
        return result;
    }

    /**
     * Search condition results reach every fragment unchanged.
     */
    @Override
    public void onGetSearchRoutesConditionFinished(int sessionID, int statusCode, SearchRoutesCondition c) {
        HmiLog.traceIn();
        for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
            fragment.onGetSearchRoutesConditionFinished(sessionID, statusCode, c);
        }
    }

    /**
     * Sets the save area on EventManager's map; a missing map is logged at error level and nothing
     * changes.
     */
    @Override
    public void requestSetMapViewSaveArea(MapArea mapArea) {
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo == null) {
                HmiLog.logError(TAG, "mapInfo is null at requestSetMapViewPan");
            } else {
                mapController.setMapViewSaveArea(mapInfo, mapArea);
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestSetMapViewPan");
        }
    }

    /**
     * The map is checked before the controller, and both gaps are skipped silently without any
     * log.
     */
    @Override
    public void requestSetMapViewSaveAreaForCurrentPositionIcon(MapArea mapArea) {
        HmiLog.traceIn();
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                mapController.setMapViewSaveAreaForCurrentPositionIcon(mapInfo, mapArea);
            }
        }
    }

    /**
     * The marker is wrapped in a one-element list so removeMarkerList can be used. A null marker
     * or map is ignored without logging, and the controller's return value is discarded.
     */
    @Override
    public void requestRemoveSelectedPointIcon(Marker m) {
        HmiLog.traceIn();
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        if (mapInfo != null) {
            if (m != null) {
                ArrayList markers = new ArrayList();
                markers.add(m);
                MapController mapController = MapController.getInstance();
                if (mapController != null) {
                    mapController.removeMarkerList(mapInfo, markers);
                } else {
                    HmiLog.logDebug(TAG, "mapController is null at requestRemoveSelectedPointIcon");
                }
            }

        }
    }

    /**
     * Scrolls EventManager's map to the coordinates; nothing happens when the controller or map is
     * missing.
     */
    @Override
    public void requestMapScrollTo(GeoCoordinates geoCoordinates) {
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                mapController.scrollTo(mapInfo, geoCoordinates);
            } else {
                HmiLog.logDebug(TAG, "mapInfo is null at requestRemoveSelectedPointIcon");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestRemoveSelectedPointIcon");
        }
    }

    /**
     * Returns 0.0F when the map or controller is missing, so a zero result means no scale was
     * available rather than a real scale.
     */
    @Override
    public float requestGetMetersPerPixel() {
        HmiLog.traceIn();
        float metersPerPixel = 0.0F;
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                metersPerPixel = mapController.getMetersPerPixel(mapInfo);
            }
        }
        return metersPerPixel;
    }

    /**
     * Only writes the charging-station preference through AppPreferences; the map is not updated
     * here.
     */
    @Override
    public void requestTurnOnChargingStationSetting(Context context) {
        HmiLog.traceIn();
        AppPreferences.enableChargingStationCategory(context);
    }

    /**
     * Returns -1 when the guidance controller or ApplicationInfo is missing, otherwise the
     * controller's value for the demo speed.
     */
    @Override
    public int setDemoGuidanceSpeed(int speed) {
        HmiLog.traceIn();
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            ApplicationInfo appInfo = EventManager.getInstance().getApplicationInfo();
            if (appInfo != null) {
                return guidanceController.setDemoGuidanceSpeed(appInfo, speed);
            }
            HmiLog.logDebug(TAG, "applicationInfo is null at setDemoGuidanceSpeed");
            return -1;
        }
        HmiLog.logDebug(TAG, "guidanceController is null at setDemoGuidanceSpeed");
        return -1;
    }

    /**
     * Returns -1 when the guidance controller or ApplicationInfo is missing; both values are
     * fetched before either is checked.
     */
    @Override
    public int setVibrationEnable(boolean isEnable) {
        HmiLog.traceIn();
        GuidanceController guidanceController = GuidanceController.getInstance();
        ApplicationInfo appInfo = EventManager.getInstance().getApplicationInfo();
        if (guidanceController != null) {
            if (appInfo != null) {
                return guidanceController.setVibrationEnable(appInfo, isEnable);
            }
            HmiLog.logError(TAG, "applicationInfo is null at setVibrationEnable");
        } else {
            HmiLog.logError(TAG, "guidanceController is null at setVibrationEnable");
        }
        return -1;
    }

    /**
     * Returns -1 when the position controller or ApplicationInfo is missing, otherwise
     * setDirectionMode's value.
     */
    @Override
    public int setDirectionMode(DirectionMode directionMode) {
        HmiLog.traceIn();
        PositionController positionController = PositionController.getInstance();
        ApplicationInfo appInfo = EventManager.getInstance().getApplicationInfo();
        if (positionController != null) {
            if (appInfo != null) {
                return positionController.setDirectionMode(appInfo, directionMode);
            }
            HmiLog.logError(TAG, "applicationInfo is null at setDirectionMode");
        } else {
            HmiLog.logError(TAG, "positionController is null at setDirectionMode");
        }
        return -1;
    }

    /**
     * callback must not be null, since isCanceled() is called first. A canceled callback is logged
     * and dropped. Otherwise the data list is scanned in order until a RouteGuideFragment is
     * found. If there is none, the callback is dropped silently and is not kept in the inherited
     * field.
     */
    @Override
    public void setAndroidAutoPreparingCallback(SessionManager.AndroidAutoPreparingCallback callback) {
        HmiLog.traceIn();
        if (!callback.isCanceled()) {
            // Hand the callback to the first route guide fragment only
            Iterator it = EventManager.getInstance().getDataList().iterator();
            while (it.hasNext()) {
                AbsFragment fragment = (AbsFragment) it.next();
                if (fragment instanceof RouteGuideFragment) {
                    RouteGuideFragment routeGuideFragment = (RouteGuideFragment) fragment;
                    // The callback is set before startPreparing so the fragment already holds it
                    // when preparation begins.
                    routeGuideFragment.setPreparingCallback(callback);
                    routeGuideFragment.startPreparing();
                    return;
                }
            }
            return;
        }
        HmiLog.logDebug(getTag(), "completeCallback is canceled at requestPrepareAndroidAuto");
    }

    /**
     * Applies the rectangle to EventManager's map; a missing controller or map is logged and
     * nothing changes.
     */
    @Override
    public void setMapViewBoundingBox(GeoRectangle geoRectangle) {
        HmiLog.traceIn();
        MapController instance = MapController.getInstance();
        if (instance != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                instance.setMapViewBoundingBox(mapInfo, geoRectangle);
            } else {
                HmiLog.logDebug(TAG, "mapInfo is null at setMapViewBoundingBox");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at setMapViewBoundingBox");
        }
    }

    /**
     * Works on the caller's mapInfo; a missing map or controller is skipped without logging.
     */
    @Override
    public void setMapFontScale(MapInfo mapInfo, MapFontScale mapFontScale) {
        HmiLog.traceIn();
        if (mapInfo != null) {
            MapController instance = MapController.getInstance();
            if (instance != null) {
                instance.setMapFontScale(mapInfo, mapFontScale);
            }
        }
    }

    /**
     * Returns 0 when the controller or the caller's mapInfo is missing, otherwise the controller's
     * value.
     */
    @Override
    public int setMapViewBoundingBoxByCenterPoint(MapInfo mapInfo, GeoRectangle geoRectangle, GeoCoordinates geoCoordinates) {
        HmiLog.traceIn();
        MapController instance = MapController.getInstance();
        int ret=0;
        if (instance != null) {
            if (mapInfo != null) {
                ret = instance.setMapViewBoundingBoxByCenterPoint(mapInfo, geoRectangle, geoCoordinates);
            } else {
                HmiLog.logError(TAG, "mapInfo is null at setMapViewBoundingBoxByCenterPoint");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at setMapViewBoundingBoxByCenterPoint");
        }
        return ret;
    }

    /**
     * Returns a new empty list when the map or controller is missing. When the argument is an
     * AddMarkerListParam, its notifyComplete receives the controller's result. That happens only
     * on the success path, so a caller waiting on it is never notified when a prerequisite is
     * missing.
     */
    @Override
    public ArrayList addMarkerList(ArrayList markers) {
        HmiLog.traceIn();
        ArrayList arrayList = new ArrayList();
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                arrayList = mapController.addMarkerList(mapInfo, markers);

                if (markers instanceof AddMarkerListParam) {
                    AddMarkerListParam addListParam = (AddMarkerListParam) markers;
                    addListParam.notifyComplete(arrayList);
                }
            } else {
                HmiLog.logDebug(TAG, "mapController is null at addMarkerList");
            }
        } else {
            HmiLog.logDebug(TAG, "mapInfo is null at addMarkerList");
        }
        return arrayList;
    }

    /**
     * Returns -1 when the controller or map is missing, otherwise the controller's value.
     */
    @Override
    public int removeMarkerList(ArrayList markers) {
        HmiLog.traceIn();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                return mapController.removeMarkerList(mapInfo, markers);
            }
            HmiLog.logError(TAG, "mapInfo is null at removeMarkerList");
        } else {
            HmiLog.logDebug(TAG, "mapController is null at removeMarkerList");
        }
        return -1;
    }

    /**
     * Returns null when the controller or map is missing, otherwise the marker returned by the
     * controller.
     */
    @Override
    public Marker addMarkerWithDirectScale(Marker marker, boolean flag, DirectScale directScale) {
        HmiLog.traceIn();
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            if (mapInfo != null) {
                return mapController.addMarkerWithDirectScale(mapInfo, marker, flag, directScale);
            } else {
                HmiLog.logDebug(TAG, "mapInfo is null at addMarkerWithDirectScale");
            }
        } else {
            HmiLog.logDebug(TAG, "mapController is null at addMarkerWithDirectScale");
        }
        return null;
    }
}
