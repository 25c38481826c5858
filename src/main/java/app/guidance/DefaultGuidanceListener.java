/*
 * Tracks one guidance or demo request at a time and relays guidance events to the fragments that
 * NaviEventManager returns from getGuidanceListeners. prepareGuidance, prepareDemo or
 * setGuidanceRequest record the requested mode and route. onRouteGuidanceStarted then consumes
 * them: it builds a RouteGuidanceHandler from them, the current spot type and any stored
 * RouteSummary, and clears mode and route whatever the result. The spot type is read and written
 * under the inherited stateLock, while mode, route and callback are plain fields. Most other
 * callbacks only log and return a fixed value; the forwarding ones pass their arguments unchanged
 * to each registered fragment.
 */
package app.guidance;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import app.audio.NaviEventListener;
import app.audio.NaviEventManager;
import app.audio.RoutingManager2;
import app.log.Logger;
import app.map.RouteSummary;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import app.map.SettingsStore;
import app.navi.fragment.AbsNaviFragment;
import app.service.LocationLinkServiceManager;
import app.session.SessionManager2;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.IntersectionInfo;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.ReSearchRouteCondition;
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.ShowMapOptions;
import jp.co.ralmetro.navi.SpotType;
import jp.co.ralmetro.navi.StreetInfo;
import jp.co.ralmetro.navi.SuggestLevel;
import jp.co.ralmetro.navi.TransportationMeansDetail;

/**
 * Guidance listener that keeps the route being requested and forwards guidance events to the
 * registered navi listeners.
 */
public class DefaultGuidanceListener extends BaseGuidanceListener {
    /**
     * TAG for Debugging
     */
    public static final String TAG = "c";

    /**
     * Null until a request is recorded, and null again after onRouteGuidanceStarted has run;
     * updateDemo acts only while this holds DEMO.
     */
    private GuidanceMode mode = null;
    /**
     * Set only by the constructors; isRunning reports it and nothing in this class changes it
     * later.
     */
    private boolean ready = false;
    /**
     * Summary given to setState; onRouteGuidanceStarted passes it to the new handler on success.
     * getState does not read it.
     */
    private RouteSummary callback;

    /**
     * Route of the guidance or demo currently being requested
     */
    private RouteInfo route;

    @Override
    public GuidanceMode getMode() {
        // Returns null when no request is pending, for example right after onRouteGuidanceStarted.
        return this.mode;
    }

    @Override
    public boolean isRunning() {
        return ready;
    }

    @Override
    public void setState(final RouteSummary summary) {
        this.callback = summary;
    }

    @Override
    public void onModeChanged(int i) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onStatusChanged(int i) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onRangeChanged(int i, int i1) {
        Logger.logInfo("NOP");
    }


    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public int countItems(ArrayList items) {
        Logger.logInfo("NOP");
        return 0;
    }

    /**
     * Stores the route of a guidance request and registers it as the guidance route.
     *
     * @param info
     */
    @Override
    public void prepareGuidance(final RouteInfo info) {
        Logger.logInfo();
        // The display flag mirrors the saved navi setting for each new request, so a flag left
        // false by a failed start or a demo update does not carry over.
        if(SettingsStore.loadNaviSetting(NaviEventManager.getInstance().getContext()).displayEnabled) {
            NaviEventManager.getInstance().setDisplayFlag(true);
        } else {
            NaviEventManager.getInstance().setDisplayFlag(false);
        }
        // Mode and route must be set before the guidance start result arrives, because
        // onRouteGuidanceStarted reads both to build its handler and send the route notice.
        mode = GuidanceMode.ACTUAL;
        this.route = info;
        NaviEventManager.getInstance().setGuidanceRoute(info);
    }

    /**
     * Updates the demo route while a demo is being requested
     *
     * @param info
     */
    @Override
    public void updateDemo(final RouteInfo info) {
        Logger.logInfo();
        // Does nothing unless a demo request is pending, so a call after guidance has started, or
        // after prepareGuidance, is ignored.
        if (mode == GuidanceMode.DEMO) {
        	// A demo update always turns the display flag off, whatever the saved setting says.
        	NaviEventManager.getInstance().setDisplayFlag(false);

        	NaviEventManager.getInstance().updateDemoRoute(info);
        }
    }

    @Override
    public void onItemsLoaded(ArrayList items) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onItemsRefreshed(ArrayList items) {
        Logger.logInfo("NOP");
    }

    @Override
    public int findListIndex(ArrayList items) {
        Logger.logInfo("NOP");
        return -1;
    }

    @Override
    public void updateAuthInfo(ArrayList authenticationInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onRefresh() {
        Logger.logInfo("NOP");
    }

    @Override
    public void onNaviWarmUp(int status, int errorCode) {
        Logger.logInfo("NOP");
    }


    @Override
    public void onShowMapFinished(int taskId, int resultCode, MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }


    @Override
    public RoutingManager2.RouteRequest requestResumeRoute(byte[] encodedResumeRoute, final long serverResultCode) {
        Logger.logInfo();

        // The list may be null, hence the check. The values returned by the state listeners are
        // ignored.
        List<NaviEventListener> parents = NaviEventManager.getInstance().getStateListeners();
        if (parents != null) {
            for (NaviEventListener listener : parents) {
                listener.requestResumeRoute(encodedResumeRoute, serverResultCode);
            }
        }
        // The returned request is built from the encoded bytes alone; serverResultCode only
        // reaches the state listeners.
        return NaviEventManager.getInstance().getRoutingManager().createResumeRequest(encodedResumeRoute);
    }

    @Override
    public void showRouteScreen (FragmentManager fragmentManager, Language lang, NamedItemGroup route_list) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onMapAreaChanged (MapArea mapArea) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onMapCoordinateChanged (MapInfo mapInfo, GeoCoordinates info) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onEntriesReceived (ArrayList loader1) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onEntriesUpdated (ArrayList loader2) {
        Logger.logInfo("NOP");
    }

    /**
    * Stores the route of a demo request and starts the demo route.
    *
    * @param route_info
    */
    @Override
    public void prepareDemo(RouteInfo route_info) {
        Logger.logInfo();

        // Same setting check as prepareGuidance. Unlike that method, this one starts the demo
        // route at once instead of only registering it.
        if(SettingsStore.loadNaviSetting(NaviEventManager.getInstance().getContext()).displayEnabled) {
        	NaviEventManager.getInstance().setDisplayFlag(true);
        } else {
        	NaviEventManager.getInstance().setDisplayFlag(false);
        }
        mode = GuidanceMode.DEMO;
        route = route_info;
        NaviEventManager.getInstance().startDemoRoute(route_info);
    }

    /**
      * Restores the requesting route when the multi-modal or search fragment is shown.
      *
      * @param fragmentManager
      * @param tag             request id
      * @param fragment_id     name of the fragment to show
      * @param args            arguments of the fragment
      */
     @Override
     public void showFragment (FragmentManager fragmentManager, String tag, String fragment_id,
                               SparseArray args) {
         Logger.logInfo();

         // Nothing is restored when no request is pending, so after onRouteGuidanceStarted has
         // cleared the route this method only logs.
         if (route != null) {
        	 // The test asks whether fragment_id is a suffix of either literal name, so
        	 // "SearchFragment", "Fragment" or "Search" all pass, while "SearchFragment2" does
        	 // not.
        	 if("MultiModalFragment".endsWith(fragment_id)||"SearchFragment".endsWith(fragment_id)) {
        		 NaviEventManager.getInstance().restoreRoute(route);
        	 }
         }

     }

    @Override
    public void onListsUpdated(ArrayList listensz, ArrayList loaders2LO) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onIndexedListChanged(int index, ArrayList listElws) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onDisplayToggled(final boolean on) {
        Logger.logInfo();
        // The display toggle reaches each fragment as onFlagChanged with the same value.
        List<AbsNaviFragment> parents = NaviEventManager.getInstance().getGuidanceListeners();
        for (AbsNaviFragment listener : parents) {
            listener.onFlagChanged(on);
        }
    }

    @Override
    public void onMapVisibilityChanged(MapInfo mapInfo, boolean maxenable) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onCodeChanged(int i, int i1) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onMapTransition(int i, int i1, MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }

    /**
     * Forwards the route index change to the guidance listeners.
     *
     * @param index
     * @param routeStatus
     * @param routeInfo
     */
    @Override
    public void onRouteIndexed(int index, int routeStatus, RouteInfo routeInfo) {
        Logger.logInfo();

        // Each registered fragment receives the same index, status and route, in list order.
        List<AbsNaviFragment> parents = NaviEventManager.getInstance().getGuidanceListeners();
        for (AbsNaviFragment listener : parents) {
            listener.onRouteIndexed(index, routeStatus, routeInfo);
        }
    }

    @Override
    public IntegerValueHolder getFacilityAt(GeoCoordinates geoCoordinates) {
        Logger.logInfo("NOP");
        return null;
    }

    @Override
    public void onMapTapped(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onRequestedListChanged(int index, ArrayList listens) {
        Logger.logInfo("NOP");
    }

    @Override
    public int getAppStatus(ApplicationInfo appInfo) {
        Logger.logInfo("NOP");
        return 0;
    }

    @Override
    public boolean isPairAllowed(int status, int code) {
        Logger.logInfo("NOP");
        // Every pairing request is allowed, whatever status and code are passed.
        return true;
    }

    @Override
    public void onRouteReady(RouteInfo routes_list) {
        Logger.logInfo("NOP");
    }

    @Override
    public void setGuidanceMode(final boolean on) {
        Logger.logInfo();
      	// Voice guidance is switched for the current application. When no application info is
      	// available the call is skipped without logging.
      	ApplicationInfo appInfo = NaviEventManager.getInstance().getApplicationInfo();

        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            if (appInfo != null) {
                guidanceController.setVoiceGuidance(appInfo, on);
            }
        } else {
            Logger.error(TAG, "guidanceController is null at requestSetVoiceGuidance");
        }
    }

    @Override
    public void onNameReceived (String app_dests_names) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onAppReady (ApplicationInfo appInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onRouteCleared (RouteInfo routeInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onMapInfoChanged (MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }

    /**
    * Stops the alternate route search, then hides and ends the alternate routes found so far.
    *
    * @param appInfo application whose alternate route search is stopped
    */
    @Override
    public void onAppClosed (final ApplicationInfo appInfo) {
        Logger.logInfo();

        RouteController routeController = RouteController.getInstance();
        MapController mapController = MapController.getInstance();

        // Both missing controllers are only logged. The steps below each check their own
        // controller, so a missing map controller does not stop the route search from ending.
        if (mapController == null || routeController == null) {
            Logger.error(TAG, "requestStopSearchAlternateRoutes mapController is " + mapController);
            Logger.error(TAG, "requestStopSearchAlternateRoutes routeController is " + routeController);
        }
        if (routeController != null) {
            routeController.endSearchAlternateRoutes(appInfo);
        }
        // The alternate routes kept by the routing manager are turned into their RouteInfo
        // objects. With two stored routes, both are hidden from the map, their search is ended,
        // and then the store is cleared.
        ArrayList<RoutingManager2.AlternateRouteInfo> routelist = NaviEventManager.getInstance().getRoutingManager().getAlternateRoutes();
        if(routelist != null && routelist.size() > 0) {
            ArrayList<RouteInfo> routes = new ArrayList<>();
            for (RoutingManager2.AlternateRouteInfo alternateRoute : routelist) {
                routes.add(alternateRoute.getRouteInfo());
            }
            if(routes.size() > 0) {
                MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
                // Hiding needs both the map controller and the current map; without either, the
                // routes stay drawn but their search is still ended below.
                if (mapController != null && mapInfo != null) {
                    mapController.hideRoutes(mapInfo, routes);
                } else {
                    Logger.error(TAG, "requestStopSearchAlternateRoutes mapInfo is " + mapInfo);
                }
                if(routeController != null) {
                    routeController.endSearchRoutes(appInfo, routes);
                }
            }
            // Runs only when the list was non-empty; an empty or null list leaves the routing
            // manager untouched.
            NaviEventManager.getInstance().getRoutingManager().clearAlternateRoutes();
        }
    }

 
    @Override
    public void showMap(MapInfo mapInfo, ShowMapOptions showMapOptions) {
        Logger.logInfo("NOP");
    }


    public DefaultGuidanceListener() {
        // This instance reports isRunning false and keeps the inherited guiding value.
        this.ready = false;
    }

    public DefaultGuidanceListener(final boolean ready, final boolean guiding) {
        // Sets the inherited guiding flag directly; stopGuiding is the only shown way to clear it
        // later.
        this.ready = ready;
        this.guiding = guiding;
    }

    @Override
    public int getStringStatus(String regionRequestId, boolean isStarted) {
        Logger.logInfo("NOP");
        return 0;
    }

    @Override
    public void onMapAreaSet(MapArea mapArea) {
        Logger.logInfo("NOP");
    }

    @Override
    public int onReSearchRoute (RouteInfo route, ReSearchRouteCondition condition) {
        Logger.logInfo();

        // Fragments only learn that a re-search started; the route and condition are not passed
        // on.
        List<AbsNaviFragment> parents = NaviEventManager.getInstance().getGuidanceListeners();
        for (AbsNaviFragment listener : parents) {
            listener.onReSearchStarted();
        }

        // Returns -1 on every call, after notifying all fragments.
        return -1;
    }

    /**
     * Notifies the guidance listeners while a native guiding route exists.
     */
    @Override
    public void clearPendingRequest() {
        Logger.logInfo();
        // Fragments are notified only while the native HMI reports a guiding route; their noOp
        // method is called.
        if (NativeHmiEventManager.getInstance().getGuidingRouteInfo() != null) {
            final List<AbsNaviFragment> parents = NaviEventManager.getInstance().getGuidanceListeners();
            for (AbsNaviFragment listener: parents) {
                listener.noOp();
            }
        }
    }

    /**
     * Handles the result of a guidance start. On success the guidance handler, device type, route
     * display and route notice are set up; the guidance listeners are notified in any case and the
     * requested mode and route are cleared.
     *
     * @param requestId  id passed on to the guidance listeners
     * @param resultCode 0 on success
     */
    @Override
    public void onRouteGuidanceStarted (int requestId, int resultCode) {

        Logger.logInfo();
        if (resultCode == 0) {
            // The handler captures the pending mode, route and spot type now, before they are
            // reset below; a null mode or route is passed on as is.
            final RouteGuidanceHandler guidanceHandler = new RouteGuidanceHandler(this.mode, this.route, this.spotType);
            if (callback != null) {
                guidanceHandler.setState(callback);
            }
            final Context context = NaviEventManager.getInstance().getContext();
            if (context != null) {
                // Device type precedence: a connected session saves ANDROID_AUTO, otherwise a
                // ready destination transfer saves SDL, otherwise SMART_PHONE. With no context
                // nothing is saved, but the handler is still registered.
                if (SessionManager2.getInstance().isConnected()) {
                    SettingsStore.saveDataGuidanceDeviceType(context,
                            SettingsStore.GuidanceDeviceType.ANDROID_AUTO);
                } else if (NaviEventManager.getInstance().isDestinationTransferReady()) {
                    SettingsStore.saveDataGuidanceDeviceType(context,
                            SettingsStore.GuidanceDeviceType.SDL);
                } else {
                    SettingsStore.saveDataGuidanceDeviceType(context,
                            SettingsStore.GuidanceDeviceType.SMART_PHONE);
                }
            } else {
                Logger.debug(TAG, "context is null at onRouteGuidanceStarted");
            }
            NaviEventManager.getInstance().setGuidanceHandler(guidanceHandler);

            // show route
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                NaviEventManager.getInstance().setMapVisible(mapInfo, true);
            } else {
                Logger.debug(TAG, "onRouteGuidanceStarted : mapInfo is null");
            }
            NaviEventManager.getInstance().onRouteChanged(route);

            final RouteInfo requestingRoute = this.route;
            if (requestingRoute != null) {
                // The notice carries the pending mode, which is still set here because the reset
                // happens only at the end of the method.
                final String routePlanNumber = requestingRoute.getRoutePlanNumber();
                LocationLinkServiceManager.getInstance()
                        .sendRouteInfo("initial", routePlanNumber, this.mode);
            } else {
                Logger.error(TAG,
                        "LocationLinkServiceManager.getInstance().requestNoticeRouteInfo not call because "
                                + "mRequestingRoute is null");
            }

        } else {
                // On a failed start only the display flag is cleared; no handler is registered,
                // and no route is shown or sent.
                NaviEventManager.getInstance().setDisplayFlag(false);
        }

        // Fragments are told the result on both success and failure, and before the pending
        // request is cleared.
        final List<AbsNaviFragment> parents = NaviEventManager.getInstance().getGuidanceListeners();
        for (AbsNaviFragment listener : parents) {
            listener.onRouteGuidanceStarted(requestId, resultCode);
        }
        // Reset session references
        this.mode = null;
        this.route = null;
    }

    @Override
    public void onResultListsReceived(ArrayList listenersList_1, ArrayList listenersList_2) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onAppInfoChanged (ApplicationInfo appInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onCoordinatesChanged (GeoCoordinates coord) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onRegionChanged (GeoRectangle region) {
        Logger.logInfo("NOP");
    }

    @Override
    public ArrayList getFilteredList (ArrayList list) {
        Logger.logInfo("NOP");
        return null;
    }

    @Override
    public ArrayList getItemsForMode(DayNightMode mode, String lang) {
        Logger.logInfo("NOP");
        return null;
    }

    /**
     * Deletes the given guidance view
     * @param viewsInfo
     * @return result of the deletion, 0 when no guidance controller exists
     */
    @Override
    public int onGuidanceViewInfo (GuidanceViewInfo viewsInfo) {
        Logger.logInfo();

        final GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            // The controller's result is returned unchanged; 0 is returned only when no controller
            // exists.
            return guidanceController.deleteGuidanceView(viewsInfo);
        } else {
            Logger.error(TAG, "guidanceController is null at requestDeleteGuidanceView");
            return 0;
        }
    }

    @Override
    public void onMapResult(int i, int i1, MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onAppEvent(int app_id, int event_type, ApplicationInfo appInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public boolean onTouch(MotionEvent loadInto) {
        Logger.logInfo("NOP");
        // Always reports the touch as not handled.
        return false;
    }

    @Override
    public void onPoiResult (int request_id, int toOtherNavis, int max_length, PointOfInterest pois) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onMapElementSelected(MapInfo mapInfo, SelectedMapElement meta) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onHeadingChanged(MapInfo mapInfo, HeadingType headingType, int scaleType) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onPairEvent(int response_code, int index) {
        Logger.logInfo("NOP");

    }

    @Override
    public void onSearchPointsError(int errorFormat, SearchPointsError response_time, String query,
                                    ArrayList results, boolean b) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onFacilityReceived (int integer, int i, FacilityInfo point) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onDayNightChanged (DayNightMode mode) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onStreetInfo (StreetInfo streetInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onBoolStringEvent(boolean isNativeRouteready, String app_id) {
        Logger.logInfo();

        List<AbsNaviFragment> parents = NaviEventManager.getInstance().getGuidanceListeners();
        for (AbsNaviFragment listener : parents) {
            // Forwarded with the same two arguments to each registered fragment.
            listener.onBoolStringEvent(isNativeRouteready, app_id);
        }
    }

    @Override
    public void onParallelRoadChanged (boolean indicator, ParallelRoadType type) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onScaleChanged (MapInfo mapInfo, DirectScale scale, ScaleChangedCause cause) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onRoutePointType (RoutePointType loadInto) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onIntEvent (int diskCache) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onSuggestLevel (SuggestLevel suggestLevel) {
        Logger.logInfo("NOP");
    }

    /**
     * Forwards the transportation change to the guidance listeners
     * @param oldType
     * @param newType
     */
    @Override
    public void onTransportationChanged (TransportationMeansDetail oldType, TransportationMeansDetail newType) {
        Logger.logInfo();

        List<AbsNaviFragment> parents = NaviEventManager.getInstance().getGuidanceListeners();
        for (AbsNaviFragment listener : parents) {
            // Both the old and new transportation types are passed unchanged to each fragment.
            listener.onTransportationChanged(oldType, newType);
        }
    }

    @Override
    public void setGuidanceRequest(GuidanceMode mode, RouteInfo route) {
        Logger.logInfo();
        // A null mode defaults to ACTUAL. Unlike prepareGuidance and prepareDemo, this neither
        // touches the display flag nor registers or starts the route with NaviEventManager.
        this.mode = mode != null ? mode : GuidanceMode.ACTUAL;
        this.route = route;
    }

    @Override
    public void onAlternateRoutes (int hashCode, AlternateRouteAllSectionInfo route) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onRouteNamed(MapInfo mapInfo, RouteInfo route, String callback) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onGuidanceRouteSet(ApplicationInfo appInfo, RouteInfo mAlternateRoute) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onRoutesChanged(final int counts, final RouteInfo routeInfo,
                                final RouteInfo otherRoute) {
        Logger.logInfo("NOP");
    }

    /**
     * Keeps UNKNOWN as the current spot type; any other type clears a stored UNKNOWN to NONE.
     * @param type
     */
    @Override
    public void onSpotType (SpotType type) {
        Logger.logInfo();
        // Uses the same lock as getSpotType and resetSpotType, so readers never see a half-applied
        // change.
        synchronized (stateLock) {
            if (SpotType.UNKNOWN == type) {
                this.spotType = type;
                return;
            }
            // A non-UNKNOWN type itself is never stored. For example, a stored NONE stays NONE,
            // and a stored UNKNOWN becomes NONE.
            if (SpotType.UNKNOWN == this.spotType) {
                this.spotType = SpotType.NONE;
            }
        }
    }

    @Override
    public void onIntersection(IntersectionInfo intersectionInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public RouteSummary getState() {
        // Always returns null; the summary stored by setState is not returned here.
        return null;
    }

    @Override
    public boolean isDemo() {
        // Constant false; the mode field is not consulted.
        return false;
    }
}
