/*
 * Connects app-side requests and engine callbacks for the navigation core. Request methods get a
 * controller singleton through its getInstance call. Most then read the current MapInfo or
 * ApplicationInfo from the shared NaviEventManager and forward the call only when both are
 * non-null. Otherwise they log and return a fallback: -1, 0, null, false, an empty list, or an
 * IntegerValueHolder with no value set. Callback methods pass each engine event, in list order, to
 * the fragments in NaviEventManager's guidance listener list. So nearly every request does nothing
 * but log until NaviEventManager holds its map or application info.
 */
package app.guidance.deferred;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import app.audio.MapViewTask;
import app.audio.NaviEventListener;
import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.event.AddMarkerListParam;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import app.dialog.DialogEvent;
import app.guide.RouteGuideFragment2;
import app.guidance.DefaultGuidanceListener;
import app.log.Logger;
import app.map.FavoritePointManager2;
import app.map.PoiPreferences;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import navi.base.BaseNaviListener;
import app.navi.fragment.AbsNaviFragment;
import app.session.SessionManager2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.DisplayRouteOptions;
import jp.co.ralmetro.navi.FacilityAlongTheRouteSearchCondition;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.ImageController;
import jp.co.ralmetro.navi.ImgPictInfo;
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
import jp.co.ralmetro.navi.platform.TouchControllerForAndroid;

/**
 * Declares no instance fields of its own. Every call therefore reads the current map, application
 * info and listener list from the NaviEventManager and controller singletons at call time. The one
 * field it writes, pendingRequest, comes from BaseNaviListener.
 */
public class NaviServiceImpl extends BaseNaviListener {
    /**
     * Log tag used by most Logger calls here and returned by getTag. A few methods log through
     * getTag() instead, which gives the same value unless a subclass overrides it.
     */
    public static final String TAG = "c";

    @Override
    public int setCameraTiltAngle(MapInfo mapInfo, int i) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        // Unlike most map requests here, the target map comes from the argument, not from
        // NaviEventManager. The angle i is passed through unchecked. A null map or a missing
        // controller both yield -1.
        return (mapInfo == null || mapController == null) ? -1 : mapController.setCameraTiltAngle(mapInfo, i);
    }

    @Override
    public void requestCloseFreeTextSearch(int i) {
        Logger.logInfo();
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            // Closing is keyed only by the request id i, so no ApplicationInfo lookup is needed.
            // With no controller the call is dropped after a debug log.
            searchPointController.closeSearchPoints(i);
        } else {
            Logger.debug(TAG, "searchPointController is null at requestCloseFreeTextSearch");
        }
    }

    @Override
    public void ignoreToggle(boolean z) {
        // Takes the flag and only logs. ignoreSwitch and ignoreOption behave the same way.
        Logger.logInfo("NOP");
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public int removeMarkerList(ArrayList arrayList) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            // Uses the shared current map rather than a parameter. Both failure paths return -1,
            // so a caller can tell a missing map from a missing controller only by the log level:
            // error versus debug.
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                return mapController.removeMarkerList(mapInfo, arrayList);
            } else {
                Logger.error(TAG, "mapInfo is null at removeMarkerList");
                return -1;
            }
        } else {
            Logger.debug(TAG, "mapController is null at removeMarkerList");
            return -1;
        }
    }

    @Override
    public int removePoints(ArrayList arrayList) {
        Logger.logInfo();
        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if (memoryPointController == null) {
            Logger.debug(TAG, "memoryPointController is null at removePoints");
            // Here 0 means nothing was sent to the controller. Both missing-dependency checks
            // return it before the favorite point listener is touched.
            return 0;
        }
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        if (applicationInfo == null) {
            Logger.debug(TAG, "applicationController is null at removePoints");
            return 0;
        }
        FavoritePointManager2.FavoritePointListener favoritePointListener = FavoritePointManager2.getListener();
        // startRemoval is given the list before the controller request, and assignRemovalId gets
        // the controller's returned value afterwards. The listener therefore sees the pending
        // removal before it learns its id. Swapping the order would give it an id with no removal
        // recorded. Without a registered listener the removal still goes ahead.
        if (favoritePointListener != null) {
            favoritePointListener.startRemoval(arrayList);
        }
        // This one int is both the method's result and the id handed to the favorite point
        // listener.
        int removePoints = memoryPointController.removePoints(applicationInfo, arrayList);
        if (favoritePointListener != null) {
            favoritePointListener.assignRemovalId(removePoints);
        }
        return removePoints;
    }

    @Override
    public void ignoreSwitch(boolean z) {
        Logger.logInfo("NOP");
    }

    @Override
    public void requestEndRoutes(ArrayList arrayList) {
        Logger.logInfo();
        RouteController routeController = RouteController.getInstance();
        if (routeController != null) {
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                // Returns nothing, so a missing controller or application info shows up only in
                // the debug log. The route list is passed on unchecked.
                routeController.endSearchRoutes(applicationInfo, arrayList);
            } else {
                Logger.debug(TAG, "applicationInfo is null at requestEndRoutes");
            }
        } else {
            Logger.debug(TAG, "routeController is null at requestEndRoutes");
        }
    }

    @Override
    public void requestHideRoutes(ArrayList arrayList) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                // Hides the listed routes on the current shared map. The list itself is not
                // checked here.
                mapController.hideRoutes(mapInfo, arrayList);
            } else {
                Logger.debug(TAG, "mapInfo is null at requestHideRoutes");
            }
        } else {
            Logger.debug(TAG, "mapController is null at requestHideRoutes");
        }
    }

    @Override
    public int setVibrationEnable(boolean z) {
        Logger.logInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        // Both lookups happen before either check. A missing controller is reported and returns -1
        // even when application info is also null.
        if (guidanceController == null) {
            Logger.error(TAG, "guidanceController is null at setVibrationEnable");
            return -1;
        } else if (applicationInfo != null) {
            return guidanceController.setVibrationEnable(applicationInfo, z);
        } else {
            Logger.error(TAG, "applicationInfo is null at setVibrationEnable");
            return -1;
        }
    }

    @Override
    public void broadcastUpdate() {
        Logger.logInfo();
        // Each fragment gets onUpdate in list order. Nothing is caught, so an exception from one
        // fragment stops delivery to the ones after it. The same holds for every fan-out loop
        // here.
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onUpdate();
        }
    }

    @Override
    public int requestUpdatePOICategories(ArrayList arrayList) {
        Logger.logInfo();
        // 0 is the result on every failure path. That includes a null category list, which is
        // rejected here before it reaches the controller.
        int i = 0;
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                if (arrayList != null) {
                    i = mapController.updatePOICategories(mapInfo, arrayList);
                } else {
                    Logger.error(TAG, "poiCategories is null at requestUpdatePOICategories");
                }
            } else {
                Logger.error(TAG, "mapInfo is null at requestUpdatePOICategories");
            }
        } else {
            Logger.debug(TAG, "mapController is null at requestUpdatePOICategories");
        }
        return i;
    }

    @Override
    public void setVisibilityTrafficJam(boolean z) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                // A fresh settings object is built on each call. If create returns null, the
                // method returns without logging and without touching the map or the shared state.
                TrafficFlowVisibilitySettings create = TrafficFlowVisibilitySettings.create();
                if (create != null) {
                    if (z) {
                        // Stored filter bits: 1 jam, 2 heavy traffic, 4 light traffic, 8 regulation
                        int loadTrafficInfoFilterFlag = PoiPreferences.loadTrafficInfoFilterFlag(NaviEventManager.getInstance().getContext());
                        // Each category follows its bit in the saved flag. For a stored value of 5
                        // (binary 0101), jam and light traffic are shown, while heavy traffic and
                        // regulation are hidden.
                        create.setTrafficJamVisibility((loadTrafficInfoFilterFlag & 1) != 0);
                        create.setHeavyTrafficVisibility((loadTrafficInfoFilterFlag & 2) != 0);
                        create.setLightTrafficVisibility((loadTrafficInfoFilterFlag & 4) != 0);
                        create.setTrafficRegulationVisibility((loadTrafficInfoFilterFlag & 8) != 0);
                    } else {
                        // Disabling ignores the saved flag and hides all four categories. The
                        // stored preference is left as it is, so enabling again restores the saved
                        // selection.
                        create.setTrafficJamVisibility(false);
                        create.setHeavyTrafficVisibility(false);
                        create.setLightTrafficVisibility(false);
                        create.setTrafficRegulationVisibility(false);
                    }
                    // The map receives the flow settings and the icon visibility. The same two
                    // values are then copied into the guidance event state, so readers of that
                    // state see what was applied.
                    mapController.setVisibilityTrafficFlows(mapInfo, create);
                    mapController.setVisibilityTrafficIcon(mapInfo, z);
                    NaviEventManager.getInstance().getGuidanceEventState().setTrafficSettings(create);
                    NaviEventManager.getInstance().getGuidanceEventState().setTrafficIconVisible(z);
                    return;
                }
                return;
            }
            Logger.error(TAG, "mapInfo is null at setVisibilityTrafficJam");
            return;
        }
        Logger.debug(TAG, "mapController is null at setVisibilityTrafficJam");
    }

    @Override
    public void onShowMapFinished(int i, int i2, MapInfo mapInfo) {
        Logger.logInfo();
        // Fragments are notified first, then state listeners. The state listener list is checked
        // for null, but the guidance listener list is used directly. That relies on
        // getGuidanceListeners returning a non-null list.
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onShowMapFinished(i, i2, mapInfo);
        }
        List<NaviEventListener> stateListeners = NaviEventManager.getInstance().getStateListeners();
        if (stateListeners != null) {
            Iterator<NaviEventListener> it2 = stateListeners.iterator();
            while (it2.hasNext()) {
                it2.next().onShowMapFinished(i, i2, mapInfo);
            }
        }
    }

    @Override
    public IntegerValueHolder requestCostModelList() {
        Logger.logInfo();
        // The holder is returned as constructed when either dependency is missing. It gets the
        // controller's return value only when both the controller and application info exist.
        IntegerValueHolder integerHolder = new IntegerValueHolder();
        RouteController routeController = RouteController.getInstance();
        if (routeController != null) {
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                integerHolder.setValue(Integer.valueOf(routeController.requestCostModelList(applicationInfo)));
            } else {
                Logger.error(TAG, "requestCostModelList : AppInfo is null");
            }
        } else {
            Logger.debug(TAG, "requestCostModelList : routeController is null");
        }
        return integerHolder;
    }

    @Override
    public DayNightMode requestGetDayOrNightState() {
        Logger.logInfo();
        // DAY is the fallback only when no position controller exists. With a controller, its
        // answer is returned directly.
        DayNightMode dayNightMode = DayNightMode.DAYNIGHTMODE_DAY;
        PositionController positionController = PositionController.getInstance();
        if (positionController != null) {
            return positionController.getDayOrNightState();
        }
        Logger.debug(TAG, "positionController is null at requestGetDayOrNightState");
        return dayNightMode;
    }

    @Override
    public MapData requestGetMapData() {
        Logger.logInfo();
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        MapController mapController = MapController.getInstance();
        // Returns null on both failure paths. Callers must check for null before reading map data.
        if (mapController == null) {
            Logger.debug(TAG, "mapController is null at requestGetMapData");
            return null;
        } else if (mapInfo != null) {
            return mapController.getMapData(mapInfo);
        } else {
            Logger.error(TAG, "mapInfo is null at requestGetMapData");
            return null;
        }
    }

    @Override
    public float getMetersPerPixel() {
        Logger.logInfo();
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                return mapController.getMetersPerPixel(mapInfo);
            }
        }
        // Returns 0.0f without logging when the map or controller is missing. Callers that divide
        // by this value must handle zero.
        return 0.0f;
    }

    @Override
    public void addCoreEventAdapter() {
        Logger.logInfo();
        // A new adapter wrapping this instance is created and registered on every call.
        NaviEventManager.getInstance().addListener(new CoreEventAdapter(this));
    }

    @Override
    public void broadcastReset() {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onReset();
        }
    }


    @Override
    public void requestShowFragment(FragmentManager fragmentManager, String str, String str2, SparseArray sparseArray) {
        Logger.logInfo();
        // The FragmentAttachListener is registered before showFragment, so it is already in place
        // while showFragment runs. A new listener object is added on each call.
        NaviEventManager.getInstance().addListener(new FragmentAttachListener());
        NaviEventManager.getInstance().showFragment(fragmentManager, str, str2, sparseArray);
    }

    @Override
    public void onRouteCode(int i, int i2, RouteInfo routeInfo) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onRouteCode(i, i2, routeInfo);
        }
    }

    @Override
    public void requestGetRouteProcess(RouteInfo routeInfo) {
        Logger.logInfo();
        RouteController routeController = RouteController.getInstance();
        if (routeController != null) {
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                // The request goes out only when the controller, application info and route are
                // all present. Each missing input is logged and nothing more happens.
                if (routeInfo != null) {
                    routeController.getRouteProcess(applicationInfo, routeInfo);
                } else {
                    Logger.error(TAG, "routeInfo is null at requestGetRouteProcess");
                }
            } else {
                Logger.error(TAG, "mapInfo is null at requestGetRouteProcess");
            }
        } else {
            Logger.debug(TAG, "routeController is null at requestGetRouteProcess");
        }
    }

    @Override
    public IntegerValueHolder removeRoutePlanList(ArrayList arrayList) {
        Logger.logInfo();
        // As with requestCostModelList, the holder has no value set unless both the controller and
        // application info exist. The list of plans is passed on unchecked.
        IntegerValueHolder integerHolder = new IntegerValueHolder();
        RouteController routeController = RouteController.getInstance();
        if (routeController != null) {
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                integerHolder.setValue(Integer.valueOf(routeController.removeRoutePlanList(applicationInfo, arrayList)));
            } else {
                Logger.error(TAG, "removeRoutePlanList : AppInfo is null");
            }
        } else {
            Logger.debug(TAG, "removeRoutePlanList : routeController is null");
        }
        return integerHolder;
    }

    @Override
    public void requestCancelFreeTextSearch(int i) {
        Logger.logInfo();
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            // Cancels by request id alone, so no application info is needed. This mirrors
            // requestCloseFreeTextSearch.
            searchPointController.cancelSearchPoints(i);
        } else {
            Logger.debug(TAG, "searchPointController is null at requestCancelFreeTextSearch");
        }
    }

    @Override
    public int setVisibilityDrivingAdvices(boolean z) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                Logger.debug(TAG, "setVisibilityDrivingAdvices : call lib");
                // Returns the controller's own result. Both missing-dependency paths return 0
                // rather than -1.
                return mapController.setVisibilityDrivingAdvices(mapInfo, z);
            }
            Logger.debug(TAG, "setVisibilityDrivingAdvices : MapInfo is null");
            return 0;
        }
        Logger.debug(TAG, "setVisibilityDrivingAdvices : mapController is null");
        return 0;
    }

    @Override
    public void onTextLogged(String str) {
        // The logged text is taken in but not passed to fragments, unlike onTextReceived.
        Logger.logInfo();
    }

    @Override
    public void requestSetTargetPoint(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            if (mapInfo != null) {
                // Uses the map from the argument. The coordinates are passed on without a null
                // check.
                mapController.setTargetPoint(mapInfo, geoCoordinates);
            } else {
                Logger.debug(TAG, "mapInfo is null at requestSetTargetPoint");
            }
        } else {
            Logger.debug(TAG, "mapController is null at requestSetTargetPoint");
        }
    }

    @Override
    public void onMapCode(int i, int i2, MapInfo mapInfo) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onMapCode(i, i2, mapInfo);
        }
    }

    @Override
    public void requestDeleteMap(MapInfo mapInfo) {
        Logger.logInfo();
        if (mapInfo != null) {
            // Deletion goes through NativeHmiEventManager, not MapController. A null map is
            // ignored without logging.
            NativeHmiEventManager.getInstance().deleteMap(mapInfo);
        }
    }

    @Override
    public void requestShowMapWithOptions(MapInfo mapInfo, ShowMapOptions showMapOptions) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            // Only the controller's presence is tested here. The map and options arguments are
            // passed as given.
            mapController.showMapWithOptions(mapInfo, showMapOptions);
        } else {
            Logger.debug(TAG, "mapController is null at requestShowMapWithOptions");
        }
    }

    @Override
    public void setMapViewSaveAreaForCurrentPositionIcon(MapArea mapArea) {
        Logger.logInfo();
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        // Silent when the map or controller is missing: there is no log and no result.
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                mapController.setMapViewSaveAreaForCurrentPositionIcon(mapInfo, mapArea);
            }
        }
    }

    @Override
    public void broadcastRefresh() {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onRefresh();
        }
    }

    @Override
    public void ignoreOption(boolean z) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onLayoutChanged(int i, int i2) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onLayoutChanged(i, i2);
        }
    }

    @Override
    public void broadcastRelease() {
        Logger.logInfo();
        // The inherited pending request is cleared before any fragment receives onRelease. This
        // runs even when the listener list is empty.
        this.pendingRequest = null;
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onRelease();
        }
    }

    @Override
    public int requestFreeTextSearch(String str, boolean z) {
        Logger.logInfo();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        int i = 0;
        if (applicationInfo != null) {
            // The search is centred on the coordinates held in the shared guidance event state.
            // The result is 0 when application info or the controller is missing.
            GeoCoordinates coordinates = NaviEventManager.getInstance().getGuidanceEventState().getCoordinates();
            SearchPointController searchPointController = SearchPointController.getInstance();
            if (searchPointController != null) {
                i = searchPointController.searchPoints(applicationInfo, str, z, coordinates, null);
            } else {
                Logger.debug(TAG, "searchPointController is null at requestFreeTextSearch");
            }
        } else {
            Logger.debug(TAG, "applicationInfo is null at requestFreeTextSearch");
        }
        return i;
    }

    @Override
    public void setupRouteSummary(FragmentManager fragmentManager2, Language language, NamedItemGroup routeSummary2) {
    }

    @Override
    public void onListUpdated(int i, ArrayList arrayList) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onListUpdated(i, arrayList);
        }
    }

    @Override
    public void onSizeChanged(int i, int i2) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onSizeChanged(i, i2);
        }
    }

    @Override
    public void onIndexPair(int i, int i2) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onIndexPair(i, i2);
        }
    }

    @Override
    public int setVisibilityStationFloor(boolean z) {
        Logger.logInfo();
        int i = 0;
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                // The controller's result is returned. 0 is the fallback for a missing map or
                // controller.
                i = mapController.setVisibilityStationFloor(mapInfo, z);
            } else {
                Logger.error(TAG, "mapInfo is null at setVisibilityStationFloor");
            }
        } else {
            Logger.debug(TAG, "mapController is null at setVisibilityStationFloor");
        }
        return i;
    }

    @Override
    public void requestDisplayRoutesWithOptions(ArrayList arrayList, ArrayList arrayList2) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                // Builds default display options for each call. requestDisplayRoutes sends the
                // same two lists with no options argument.
                DisplayRouteOptions create = DisplayRouteOptions.create();
                if (create != null) {
                    mapController.displayRoutes(mapInfo, arrayList, arrayList2, create);
                } else {
                    // When create returns null, nothing is displayed and the method just logs.
                    Logger.debug(TAG, "displayRouteOptions is null at requestDisplayRoutes");
                }
            } else {
                Logger.debug(TAG, "mapInfo is null at requestDisplayRoutes");
            }
        } else {
            Logger.debug(TAG, "mapController is null at requestDisplayRoutes");
        }
    }

    @Override
    public void onMapDetail(int i, int i2, MapInfo mapInfo) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onMapDetail(i, i2, mapInfo);
        }
    }

    @Override
    public void onCodeChanged(int i, int i2) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onCodeChanged(i, i2);
        }
    }

    @Override
    public void onMapStateChanged(int i, int i2, MapInfo mapInfo) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onMapStateChanged(i, i2, mapInfo);
        }
    }

    @Override
    public StationFloor getStationFloor() {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController == null) {
            Logger.debug(TAG, "mapController is null at getStationFloor");
            return null;
        }
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        if (mapInfo != null) {
            // Returns null when the map or controller is missing. Otherwise it returns whatever
            // floor the controller reports for the current map.
            return mapController.getStationFloor(mapInfo);
        }
        Logger.error(TAG, "mapInfo is null at getStationFloor");
        return null;
    }

    @Override
    public void getTrafficDataAvailability() {
        Logger.logInfo();
        ApplicationController applicationController = ApplicationController.getInstance();
        if (applicationController != null) {
            // Nothing is returned here. Any answer from the controller call is not passed back to
            // the caller.
            applicationController.getTrafficDataAvailability();
        } else {
            Logger.debug(TAG, "applicationController is null at getTrafficDataAvailability");
        }
    }

    @Override
    public int getHomeInfo() {
        Logger.logInfo();
        int i = 0;
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            MemoryPointController memoryPointController = MemoryPointController.getInstance();
            if (memoryPointController != null) {
                // 0 is returned when application info or the controller is missing.
                i = memoryPointController.getHomeInfo(applicationInfo);
            } else {
                Logger.debug(TAG, "memoryPointController is null at getHomeInfo");
            }
        } else {
            Logger.debug(TAG, "applicationInfo is null at getHomeInfo");
        }
        return i;
    }

    @Override
    public void requestSetVisibility3DBuildingsMap(boolean z) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        if (mapController == null) {
            Logger.error(TAG, "mapController is null at requestSetVisibility3DBuildingsMap");
        } else if (mapInfo != null) {
            // The map and controller are both read before either is checked. A missing controller
            // is reported first.
            mapController.setVisibility3DBuildingsMap(mapInfo, z);
        } else {
            Logger.error(TAG, "mapInfo is null at requestSetVisibility3DBuildingsMap");
        }
    }

    @Override
    public int requestSearchFacilitiesByCategory(ArrayList arrayList, FacilitySearchCondition facilitySearchCondition) {
        Logger.logInfo();
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController == null) {
            Logger.error(getTag(), "searchPointController is null at requestSearchFacilitiesByCategory");
            return -1;
        }
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            // Both failure paths return -1 and log through getTag(). The category list and
            // condition are passed on unchecked.
            return searchPointController.searchFacilitiesByCategoryList(applicationInfo, arrayList, facilitySearchCondition);
        }
        Logger.error(getTag(), "applicationInfo is null at requestSearchFacilitiesByCategory");
        return -1;
    }

    @Override
    public void requestSetFollowCarMode(MapInfo mapInfo, boolean z) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            if (mapInfo != null) {
                // Uses the map from the argument rather than the shared current map.
                mapController.setFollowCarMode(mapInfo, z);
            } else {
                Logger.debug(TAG, "mapInfo is null at requestHideRoutes");
            }
        } else {
            Logger.debug(TAG, "mapController is null at requestHideRoutes");
        }
    }

    @Override
    public int editPoints(ArrayList arrayList) {
        int i;
        Logger.logInfo();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            MemoryPointController memoryPointController = MemoryPointController.getInstance();
            if (memoryPointController != null) {
                // The result is set on both inner branches. A missing application info skips the
                // controller lookup and returns 0.
                i = memoryPointController.editPoints(applicationInfo, arrayList);
            } else {
                Logger.debug(TAG, "memoryPointController is null at editPoints");
                i = 0;
            }
            return i;
        }
        Logger.debug(TAG, "memoryPointController is null at editPoints");
        return 0;
    }

    @Override
    public CurrentPositionInfo getCurrentPosition() {
        Logger.logInfo();
        PositionController positionController = PositionController.getInstance();
        if (positionController != null) {
            // Returns null without a controller. Otherwise it returns the controller's current
            // position directly.
            return positionController.getCurrentPosition();
        }
        Logger.debug(TAG, "positionController is null at getCurrentPosition");
        return null;
    }

    @Override
    public int requestSearchFacilitiesByCategoryListAlongTheRoute(ArrayList arrayList, FacilityAlongTheRouteSearchCondition facilityAlongTheRouteSearchCondition, RouteInfo routeInfo) {
        int i;
        // The trace entry reads the list size and the condition's start point and section length
        // before any check. Both arguments must therefore be non-null when this method is called.
        Logger.traceIn(new Object[]{getTag(), "requestSearchFacilitiesByCategoryListAlongTheRoute categoryIDList:" + arrayList.size() + " StartPoint:" + facilityAlongTheRouteSearchCondition.getStartingPoint() + " SectionLength:" + facilityAlongTheRouteSearchCondition.getSectionLength()});
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                i = searchPointController.searchFacilitiesByCategoryListAlongTheRoute(applicationInfo, arrayList, facilityAlongTheRouteSearchCondition, routeInfo);
            } else {
                i = -1;
                Logger.error(getTag(), "applicationInfo is null at requestSearchFacilitiesByCategoryListAlongTheRoute");
            }
        } else {
            i = -1;
            Logger.error(getTag(), "searchPointController is null at requestSearchFacilitiesByCategoryListAlongTheRoute");
        }
        // The result is logged on exit through traceOut. It is -1 for either failure, or else the
        // controller's value.
        Logger.traceOut(new Object[]{getTag(), "requestSearchFacilitiesByCategoryListAlongTheRoute:" + i});
        return i;
    }

    @Override
    public void onMapTransition(int i, int i2, MapInfo mapInfo) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onMapTransition(i, i2, mapInfo);
        }
    }

    @Override
    public void onMapUpdated(int i, int i2, MapInfo mapInfo) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onMapUpdated(i, i2, mapInfo);
        }
    }

    @Override
    public IntegerValueHolder requestSearchPoi(GeoCoordinates geoCoordinates) {
        Logger.logInfo();
        IntegerValueHolder integerHolder = new IntegerValueHolder();
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                // The holder gets a value only when the controller and application info both
                // exist. The coordinates are not checked.
                integerHolder.setValue(Integer.valueOf(searchPointController.searchPoint(applicationInfo, geoCoordinates)));
            } else {
                Logger.debug(TAG, "applicationInfo is null at requestSearchPoi");
            }
        } else {
            Logger.debug(TAG, "searchPointController is null at requestSearchPoi");
        }
        return integerHolder;
    }

    @Override
    public void setMapViewSaveArea(MapArea mapArea) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                // Sets the save area on the current shared map. It is dropped when the map or
                // controller is missing.
                mapController.setMapViewSaveArea(mapInfo, mapArea);
            } else {
                Logger.error(TAG, "mapInfo is null at requestSetMapViewPan");
            }
        } else {
            Logger.debug(TAG, "mapController is null at requestSetMapViewPan");
        }
    }

    @Override
    public void onMapTapped(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Passes on the map and tapped coordinates exactly as received. The map may differ
            // from NaviEventManager's current one.
            it.next().onMapTapped(mapInfo, geoCoordinates);
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // The same MotionEvent object is given to every fragment in turn.
            it.next().onTouch(motionEvent);
        }
    }

    @Override
    public void requestDisplayRoutes(ArrayList arrayList, ArrayList arrayList2) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                // Same path as requestDisplayRoutesWithOptions, but without building a display
                // options object.
                mapController.displayRoutes(mapInfo, arrayList, arrayList2);
            } else {
                Logger.debug(TAG, "mapInfo is null at requestDisplayRoutes");
            }
        } else {
            Logger.debug(TAG, "mapController is null at requestDisplayRoutes");
        }
    }

    @Override
    public void redrawMarkers(Context context) {
        Logger.logInfo();
        // Delegates to the static FavoritePointManager2 with the caller's context. No controller
        // or map lookup is made.
        FavoritePointManager2.redrawMarkers(context);
    }

    @Override
    public int getFacilityInfo(PointOfInterest pointOfInterest) {
        Logger.logInfo();
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            // Does not need application info. A missing controller returns -1.
            return searchPointController.getFacilityInfo(pointOfInterest);
        }
        Logger.debug(TAG, "searchPointController is null at getFacilityInfo");
        return -1;
    }

    @Override
    public void requestEndNavi(ApplicationInfo applicationInfo) {
        Logger.logInfo();
        if (applicationInfo != null) {
            // A car session listener and a default guidance listener are registered before endNavi
            // is requested, so both are in place for events that follow. They are added even if
            // the controller then turns out to be missing. A null application info skips all of
            // this.
            NaviEventManager.getInstance().addListener(new CarSessionListener());
            NaviEventManager.getInstance().addListener(new DefaultGuidanceListener());
            ApplicationController applicationController = ApplicationController.getInstance();
            if (applicationController != null) {
                applicationController.endNavi(applicationInfo);
            } else {
                Logger.error(TAG, "applicationController is null at requestEndNavi");
            }
        } else {
            Logger.error(TAG, "applicationInfo is null at requestEndNavi");
        }
    }

    @Override
    public void onListResult(int i, ArrayList arrayList) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Passes the id and list on unchanged to each fragment.
            it.next().onListResult(i, arrayList);
        }
    }

    @Override
    public void onSearchFacilitiesResult(int i, int i2, ArrayList arrayList, SearchModeForResult searchModeForResult) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onSearchFacilitiesResult(i, i2, arrayList, searchModeForResult);
        }
    }

    @Override
    public void onSearchFacilitiesByCategoryListAlongTheRouteResult(int i, int i2, int i3, ArrayList arrayList, SearchModeForResult searchModeForResult) {
        String str = TAG;
        Logger.traceIn(new Object[]{str, "onSearchFacilitiesByCategoryListAlongTheRouteResult requestCode:" + i});
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Each fragment receives this event as onFacilitySearchResult, a method with a
            // different name, with the same five arguments. The trace entry records the request
            // code.
            it.next().onFacilitySearchResult(i, i2, i3, arrayList, searchModeForResult);
        }
        Logger.traceOut(new Object[]{str, "onSearchFacilitiesByCategoryListAlongTheRouteResult"});
    }

    @Override
    public ArrayList requestGetCoreImageResource(DayNightMode dayNightMode, String str) {
        Logger.logInfo();
        // An empty list is the fallback, so callers can iterate without a null check. With a
        // controller, its list is returned directly.
        ArrayList<ImgPictInfo> arrayList = new ArrayList<>();
        ImageController imageController = ImageController.getInstance();
        if (imageController != null) {
            return imageController.getCoreImage(dayNightMode, str);
        }
        Logger.debug(TAG, "imageController is null at requestGetCoreImageResource");
        return arrayList;
    }

    @Override
    public void onFacilityResult(int i, int i2, FacilityInfo facilityInfo) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onFacilityResult(i, i2, facilityInfo);
        }
    }

    @Override
    public void onMapResult(int i, int i2, MapInfo mapInfo) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onMapResult(i, i2, mapInfo);
        }
    }

    @Override
    public void onMemoryPointResult(int i, MemoryPointControllerResultCode memoryPointControllerResultCode, MemoryPoint memoryPoint) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onMemoryPointResult(i, memoryPointControllerResultCode, memoryPoint);
        }
    }

    @Override
    public void onManeuverChanged(Maneuver maneuver, ManeuverStatus maneuverStatus) {
        // Maneuver changes are only logged and are not passed to fragments. The same holds for
        // street info changes below.
        Logger.logInfo("NOP");
    }

    @Override
    public void onStreetInfoChanged(StreetInfo streetInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onHeadingChanged(MapInfo mapInfo, HeadingType headingType, int i) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Passes the map, heading type and value on unchanged.
            it.next().onHeadingChanged(mapInfo, headingType, i);
        }
    }

    @Override
    public void onRouteResult(int i, int i2, RouteInfo routeInfo) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onRouteResult(i, i2, routeInfo);
        }
    }

    @Override
    public void onMapIntChanged(MapInfo mapInfo, int i) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onMapIntChanged(mapInfo, i);
        }
    }

    @Override
    public void onPairResult(int i, int i2) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onPairResult(i, i2);
        }
    }

    @Override
    public IntegerValueHolder getSearchRoutesCondition(ApplicationInfo applicationInfo, String str) {
        Logger.logInfo();
        RouteController routeController = RouteController.getInstance();
        // Unlike the other methods that return a holder, this one returns null when the controller
        // is missing. Its application info comes from the argument and is not checked.
        IntegerValueHolder integerHolder = null;
        if (routeController != null) {
            integerHolder = new IntegerValueHolder();
            integerHolder.setValue(Integer.valueOf(routeController.getSearchRoutesCondition(applicationInfo, str)));
        } else {
            Logger.debug(TAG, "routeController is null at getSearchRoutesCondition");
        }
        return integerHolder;
    }

    @Override
    public void onStateReported(int i, boolean z, boolean z2, long j) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // The state id, both flags and the long value are passed on as received.
            it.next().onStateReported(i, z, z2, j);
        }
    }

    @Override
    public void onTextReceived(String str) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Received text is passed to fragments, unlike text reported through onTextLogged.
            it.next().onTextReceived(str);
        }
    }

    @Override
    public void onSearchRoutesCondition(int i, int i2, SearchRoutesCondition searchRoutesCondition) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onSearchRoutesCondition(i, i2, searchRoutesCondition);
        }
    }

    @Override
    public void onPointOfInterestResult(int i, int i2, int i3, PointOfInterest pointOfInterest) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Each fragment receives all three codes and the point as given.
            it.next().onPointOfInterestResult(i, i2, i3, pointOfInterest);
        }
    }

    @Override
    public void onMapElementSelected(MapInfo mapInfo, SelectedMapElement selectedMapElement) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Passes the selected element along with the map it was selected on.
            it.next().onMapElementSelected(mapInfo, selectedMapElement);
        }
    }

    @Override
    public void onMapItemsChanged(MapInfo mapInfo, ArrayList arrayList) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onMapItemsChanged(mapInfo, arrayList);
        }
    }

    @Override
    public void onMapGesture(MapInfo mapInfo, MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Both motion events and the two float values are passed through unchanged.
            it.next().onMapGesture(mapInfo, motionEvent, motionEvent2, f, f2);
        }
    }

    @Override
    public void onMapPointSelected(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onMapPointSelected(mapInfo, geoCoordinates);
        }
    }

    @Override
    public boolean notifyMapTouchEvent(MotionEvent motionEvent) {
        Logger.logInfo();
        // false is returned both when the touch is not handled and when the touch controller or
        // map is missing.
        boolean z = false;
        TouchControllerForAndroid instance = TouchControllerForAndroid.getInstance();
        if (instance != null) {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                z = instance.notifyMapTouchEvent(mapInfo, motionEvent);
            }
        }
        return z;
    }

    @Override
    public void requestScrollTo(GeoCoordinates geoCoordinates) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                // Scrolls the current shared map. The target coordinates are not checked.
                mapController.scrollTo(mapInfo, geoCoordinates);
            } else {
                Logger.debug(TAG, "mapInfo is null at requestRemoveSelectedPointIcon");
            }
        } else {
            Logger.debug(TAG, "mapController is null at requestRemoveSelectedPointIcon");
        }
    }

    @Override
    public void setMapViewBoundingBox(GeoRectangle geoRectangle) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                // Fits the current shared map to the given rectangle. It is dropped when the map
                // or controller is missing.
                mapController.setMapViewBoundingBox(mapInfo, geoRectangle);
            } else {
                Logger.debug(TAG, "mapInfo is null at setMapViewBoundingBox");
            }
        } else {
            Logger.debug(TAG, "mapController is null at setMapViewBoundingBox");
        }
    }

    @Override
    public ArrayList addMarkerList(ArrayList arrayList) {
        Logger.logInfo();
        // An empty list is the fallback. On success the controller's list replaces it.
        ArrayList<Marker> arrayList2 = new ArrayList<>();
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            if (mapController == null) {
                Logger.debug(TAG, "mapController is null at addMarkerList");
            } else {
                arrayList2 = mapController.addMarkerList(mapInfo, arrayList);
                // If the argument is an AddMarkerListParam, it is told of completion with the
                // controller's markers before this method returns. Plain lists get no
                // notification.
                if (arrayList instanceof AddMarkerListParam) {
                    ((AddMarkerListParam) arrayList).notifyComplete(arrayList2);
                }
            }
        } else {
            Logger.debug(TAG, "mapInfo is null at addMarkerList");
        }
        return arrayList2;
    }

    @Override
    public int getDetailInfo(SearchResult searchResult, DayNightMode dayNightMode) {
        Logger.logInfo();
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            // Does not need application info. A missing controller returns -1.
            return searchPointController.getDetailInfo(searchResult, dayNightMode);
        }
        Logger.debug(TAG, "searchPointController is null at getDetailInfo");
        return -1;
    }

    @Override
    public void onPairFinished(int i, int i2) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onPairFinished(i, i2);
        }
    }

    @Override
    public void onSearchFacilitiesFinished(int i, int i2, ArrayList arrayList, SearchModeForResult searchModeForResult) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onSearchFacilitiesFinished(i, i2, arrayList, searchModeForResult);
        }
    }

    @Override
    public void onSearchFacilitiesByCategoryListAlongTheRouteFinished(int i, int i2, int i3, ArrayList arrayList, SearchModeForResult searchModeForResult) {
        String str = TAG;
        Logger.traceIn(new Object[]{str, "onSearchFacilitiesByCategoryListAlongTheRouteFinished requestCode:" + i});
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Bracketed by trace entries that record the request code. Fragments get the same
            // arguments under the same method name.
            it.next().onSearchFacilitiesByCategoryListAlongTheRouteFinished(i, i2, i3, arrayList, searchModeForResult);
        }
        Logger.traceOut(new Object[]{str, "onSearchFacilitiesByCategoryListAlongTheRouteFinished"});
    }

    @Override
    public void onSearchPointsResult(int i, SearchPointsError searchPointsError, String str, ArrayList arrayList, boolean z) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Passes the request id, error, text, result list and flag on as received.
            it.next().onSearchPointsResult(i, searchPointsError, str, arrayList, z);
        }
    }

    @Override
    public void onFacilityInfo(int i, int i2, FacilityInfo facilityInfo) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onFacilityInfo(i, i2, facilityInfo);
        }
    }

    @Override
    public void onPointOfInterestFinished(int i, int i2, PointOfInterest pointOfInterest) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onPointOfInterestFinished(i, i2, pointOfInterest);
        }
    }

    @Override
    public void onDataSetResult(int i, int i2, DataSet dataSet) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Data set results are passed to each fragment with both codes.
            it.next().onDataSetResult(i, i2, dataSet);
        }
    }

    @Override
    public void onDayNightModeChanged(DayNightMode dayNightMode) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Fragments receive the new mode. requestGetDayOrNightState reads the mode from the
            // position controller instead.
            it.next().onDayNightModeChanged(dayNightMode);
        }
    }

    @Override
    public boolean requestSetMapData(MapViewTask mapViewTask) {
        Logger.logInfo();
        // Returns false for a null task or when there is no current map. Otherwise the result
        // comes from the map display mode manager's applyMapData, not from MapController.
        if (mapViewTask == null) {
            Logger.error(TAG, "mapData is null at requestSetMapData");
            return false;
        } else if (NaviEventManager.getInstance().getMapInfo() != null) {
            return NaviEventManager.getInstance().getMapDisplayModeManager().applyMapData(NaviEventManager.getInstance().getMapInfo(), mapViewTask);
        } else {
            Logger.error(TAG, "mapInfo is null at requestGetMapData");
            return false;
        }
    }

    @Override
    public int requestSetMapTheme(MapTheme mapTheme) {
        Logger.logInfo();
        int i = 0;
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                // 0 is returned when the map or controller is missing. Otherwise the controller's
                // result is returned.
                i = mapController.setMapTheme(mapInfo, mapTheme);
            } else {
                Logger.debug(TAG, "mapInfo is null at requestSetMapTheme");
            }
        } else {
            Logger.debug(TAG, "mapController is null at requestSetMapTheme");
        }
        return i;
    }

    @Override
    public void requestSetCenterOffsetByPixel(PixelCoordinates pixelCoordinates) {
        Logger.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                mapController.setCenterOffsetByPixel(mapInfo, pixelCoordinates);
            } else {
                Logger.error(TAG, "mapInfo is null at requestSetCenterOffsetByPixel");
            }
        } else {
            Logger.debug(TAG, "mapController is null at requestSetCenterOffsetByPixel");
        }
    }

    @Override
    public int savePoint(MemoryPoint memoryPoint) {
        Logger.logInfo();
        int i = 0;
        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if (memoryPointController != null) {
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                // 0 is the fallback. The memory point itself is passed on without a null check.
                i = memoryPointController.savePoint(applicationInfo, memoryPoint);
            } else {
                Logger.debug(TAG, "applicationInfo is null at savePoint");
            }
        } else {
            Logger.debug(TAG, "memoryPointController is null at savePoint");
        }
        return i;
    }

    @Override
    public IntegerValueHolder requestPoints(PointsSortType pointsSortType, RequestPointsType requestPointsType, int i) {
        Logger.logInfo();
        // The holder is returned with no value set when the controller or application info is
        // missing. In that case the favorite point listener is not told anything.
        IntegerValueHolder integerHolder = new IntegerValueHolder();
        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if (memoryPointController == null) {
            Logger.debug(TAG, "memoryPointController is null at requestPoints");
            return integerHolder;
        }
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        if (applicationInfo == null) {
            Logger.debug(TAG, "applicationController is null at requestPoints");
            return integerHolder;
        }
        FavoritePointManager2.FavoritePointListener favoritePointListener = FavoritePointManager2.getListener();
        // Same order as in removePoints. The listener learns the request type first, then gets the
        // returned id through assignRequestId once the controller call returns.
        if (favoritePointListener != null) {
            favoritePointListener.startMemoryRequest(requestPointsType);
        }
        int requestPoints = memoryPointController.requestPoints(applicationInfo, pointsSortType, requestPointsType, i);
        // The returned int fills the holder and also becomes the id given to the listener.
        integerHolder.setValue(Integer.valueOf(requestPoints));
        if (favoritePointListener != null) {
            favoritePointListener.assignRequestId(requestPoints);
        }
        return integerHolder;
    }

    @Override
    public void onMemoryPointFinished(int i, MemoryPointControllerResultCode memoryPointControllerResultCode, MemoryPoint memoryPoint) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onMemoryPointFinished(i, memoryPointControllerResultCode, memoryPoint);
        }
    }

    @Override
    public void onMemoryPointsResult(int i, MemoryPointControllerResultCode memoryPointControllerResultCode, ArrayList arrayList) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onMemoryPointsResult(i, memoryPointControllerResultCode, arrayList);
        }
    }

    @Override
    public void onMemoryPointCompleted(int i, MemoryPointControllerResultCode memoryPointControllerResultCode) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Completion is passed on with only the id and result code.
            it.next().onMemoryPointCompleted(i, memoryPointControllerResultCode);
        }
    }

    @Override
    public void onMemoryPointsReceived(int i, MemoryPointControllerResultCode memoryPointControllerResultCode, int i2, boolean z, ArrayList arrayList) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Received points are passed on with the result code, the int value, the flag and the
            // list.
            it.next().onMemoryPointsReceived(i, memoryPointControllerResultCode, i2, z, arrayList);
        }
    }

    @Override
    public void onRouteFinished(int i, int i2, RouteInfo routeInfo) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onRouteFinished(i, i2, routeInfo);
        }
    }

    @Override
    public int saveRoutePlan(RouteInfo routeInfo, RoutePlanInfo routePlanInfo) {
        Logger.logInfo();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        RouteController routeController = RouteController.getInstance();
        // Returns 0 for a missing controller or application info. The route and plan are passed on
        // unchecked.
        if (routeController == null) {
            Logger.debug(TAG, "saveRoutePlan : routeController is null");
            return 0;
        } else if (applicationInfo != null) {
            return routeController.saveRoutePlan(applicationInfo, routeInfo, routePlanInfo);
        } else {
            Logger.error(TAG, "saveRoutePlan : AppInfo is null");
            return 0;
        }
    }

    @Override
    public void onLocationNameResult(int i, int i2, String str, GeoCoordinates geoCoordinates) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onLocationNameResult(i, i2, str, geoCoordinates);
        }
    }

    @Override
    public void onItemsResult(int i, int i2, ArrayList arrayList) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            it.next().onItemsResult(i, i2, arrayList);
        }
    }

    @Override
    public void setOnlineTrafficJamEnabled(ApplicationInfo applicationInfo, boolean z) {
        Logger.logInfo();
        ApplicationController applicationController = ApplicationController.getInstance();
        if (applicationController != null) {
            if (applicationInfo != null) {
                // Uses the application info from the argument, not the shared one. Nothing is
                // returned.
                applicationController.setOnlineTrafficJamEnabled(applicationInfo, z);
            } else {
                Logger.debug(TAG, "mapInfo is null at setOnlineTrafficJamEnabled");
            }
        } else {
            Logger.debug(TAG, "applicationController is null at setOnlineTrafficJamEnabled");
        }
    }

    @Override
    public int setStationFloor(StationFloor stationFloor) {
        Logger.logInfo();
        int i = 0;
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                // Returns the controller's result, or 0 when the map or controller is missing.
                i = mapController.setStationFloor(mapInfo, stationFloor);
            } else {
                Logger.error(TAG, "mapInfo is null at setStationFloor");
            }
        } else {
            Logger.debug(TAG, "mapController is null at setStationFloor");
        }
        return i;
    }

    @Override
    public void onStateChanged(int i, boolean z, boolean z2, long j) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Same arguments as onStateReported, passed to each fragment's onStateChanged.
            it.next().onStateChanged(i, z, z2, j);
        }
    }

    @Override
    public void setMapFontScale(MapInfo mapInfo, MapFontScale mapFontScale) {
        Logger.logInfo();
        // Uses the map from the argument. It is silent when the map or controller is missing.
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                mapController.setMapFontScale(mapInfo, mapFontScale);
            }
        }
    }

    @Override
    public void onDialogEvent(DialogEvent dialogEvent) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Each fragment receives the dialog event in list order.
            it.next().onDialogEvent(dialogEvent);
        }
    }

    @Override
    public void onShowDialog(BaseDialogFragment baseDialogFragment, String str, Fragment fragment) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Passes the dialog, the string and the fragment argument on to every listener.
            it.next().onShowDialog(baseDialogFragment, str, fragment);
        }
    }

    @Override
    public int setDirectionMode(DirectionMode directionMode) {
        Logger.logInfo();
        PositionController positionController = PositionController.getInstance();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        if (positionController == null) {
            Logger.error(TAG, "positionController is null at setDirectionMode");
            // Both dependencies are read first. The controller is checked first, and either one
            // missing returns -1.
            return -1;
        } else if (applicationInfo != null) {
            return positionController.setDirectionMode(applicationInfo, directionMode);
        } else {
            Logger.error(TAG, "applicationInfo is null at setDirectionMode");
            return -1;
        }
    }

    @Override
    public void requestPrepareAndroidAuto(SessionManager2.CancelableRunnable cancelableRunnable) {
        Logger.logInfo();
        // A canceled callback stops here before any fragment is touched, so neither setCallback
        // nor startGuide runs.
        if (cancelableRunnable.isCanceled()) {
            Logger.debug(getTag(), "completeCallback is canceled at requestPrepareAndroidAuto");
            return;
        }
        // Hands the callback to the first route guide fragment among the listeners
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (true) {
            if (it.hasNext()) {
                AbsNaviFragment naviListener = it.next();
                if (naviListener instanceof RouteGuideFragment2) {
                    RouteGuideFragment2 routeGuideFragment2 = (RouteGuideFragment2) naviListener;
                    // setCallback comes before startGuide, so the fragment already holds the
                    // callback when guidance starts. If no RouteGuideFragment2 is registered, the
                    // method returns without running the callback.
                    routeGuideFragment2.setCallback(cancelableRunnable);
                    routeGuideFragment2.startGuide();
                    return;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public int getAvailableArrivalRoadKind(PointOfInterest pointOfInterest) {
        Logger.logInfo();
        SearchPointController searchPointController = SearchPointController.getInstance();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        if (searchPointController == null) {
            Logger.error(TAG, "positionController is null at getAvailableArrivalRoadKind");
            // Both failure paths return -1. Otherwise the controller's value for the given point
            // is returned.
            return -1;
        } else if (applicationInfo != null) {
            return searchPointController.getAvailableArrivalRoadKind(applicationInfo, pointOfInterest);
        } else {
            Logger.error(TAG, "applicationInfo is null at getAvailableArrivalRoadKind");
            return -1;
        }
    }

    @Override
    public void onArrivalRoadKindResult(int i, int i2, RoadKind roadKind) {
        Logger.logInfo();
        List<AbsNaviFragment> guidanceListeners = NaviEventManager.getInstance().getGuidanceListeners();
        // The empty check is needed because the next step indexes size() - 1, which would be -1 on
        // an empty list.
        if (guidanceListeners.isEmpty()) {
            Logger.debug(TAG, "guidanceListeners is empty at onArrivalRoadKindResult");
            return;
        }
        // Only the last listener in the list receives this result. With three fragments
        // registered, index 2 is called and the other two are skipped.
        guidanceListeners.get(guidanceListeners.size() - 1).onArrivalRoadKindResult(i, i2, roadKind);
    }

    @Override
    public void onCurrentRoadChanged(CurrentRoadInfo currentRoadInfo) {
        Logger.logInfo();
        Iterator<AbsNaviFragment> it = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (it.hasNext()) {
            // Every fragment receives the current road info, unlike the arrival road kind result,
            // which goes to the last listener only.
            it.next().onCurrentRoadChanged(currentRoadInfo);
        }
    }

    @Override
    public void showChargingFacilityPoi(Context context) {
        Logger.logInfo();
        // Delegates to the static PoiPreferences helper with the caller's context. No controller
        // or map lookup is made.
        PoiPreferences.showChargingFacilityPoi(context);
    }

}
