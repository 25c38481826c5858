/*
 * Keeps the state of one running route-guidance session and answers the navigation engine's
 * callbacks for it. Many callbacks only log "NOP". Others forward to each AbsNaviFragment in
 * NaviEventManager's guidance-listener list, and several of those forward only while the mode is
 * ACTUAL. The session starts in DEMO or ACTUAL mode, and onRouteEventH turns a demo into actual
 * guidance. To run a new search, onIndexedList or handleResponse first store the request and stop
 * the current guidance through stopCurrentGuidance. When isPairAllowed later ends the session, it
 * reports the end, deletes the route, installs a DefaultGuidanceListener and replays the stored
 * request.
 */
package app.guidance;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;

import app.map.RouteSummary;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import app.map.SettingsStore;
import app.map.SettingsStore.Settings;
import app.home.NaviHmiFragment;
import app.navi.fragment.AbsNaviFragment;
import app.log.Logger;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import app.audio.NaviEventManager;
import app.audio.RoutingManager2.AlternateRouteInfo;
import app.audio.RoutingManager2.RouteRequest;
import app.service.LauncherServiceManager;
import app.service.LocationLinkServiceManager;
import app.session.SessionManager2;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.IntersectionInfo;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.ParallelRoadType;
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
import jp.co.ralmetro.navi.platform.NaviComponents;

/**
 * Also listens to shared preferences while a session is active, so that a change to the auto-zoom
 * setting reaches the display flag at once.
 */
public class RouteGuidanceHandler extends BaseGuidanceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Returned by getLogTag and used as the tag for this handler's error and debug log lines.
     */
    public static final String TAG = "b";
    /**
     * Set by startGuidance4, which turns a null mode into ACTUAL, so it is never null after
     * construction. The only change afterwards is DEMO to ACTUAL in onRouteEventH. Callbacks that
     * use equals on it rely on it being non-null.
     */
    private GuidanceMode guidanceMode;
    /**
     * Route of this session. stopCurrentGuidance, onMapResult and isPairAllowed use it. Callbacks
     * that receive a RouteInfo parameter use the parameter instead.
     */
    private RouteInfo routeInfo;
    /**
     * Set by onIndexedList and read once in isPairAllowed after guidance stops. If both pending
     * fields are set, this one is replayed and pendingRouteRequest is left unused.
     */
    private PendingRouteSearch pendingSearch;
    /**
     * Set by handleResponse and replayed through requestSearchRoutes in isPairAllowed, but only
     * when pendingSearch is null.
     */
    private RouteRequest pendingRouteRequest;
    /**
     * Becomes true when onRouteEventH converts a demo into actual guidance. While it is false,
     * isPairAllowed restarts a finished demo instead of ending the session.
     */
    private boolean demoSwitched = false;
    /**
     * Set by noOp and onRouteSetup. In isPairAllowed it chooses "cancel" over "arrival", skips the
     * arrival callbacks and is handed on to DefaultGuidanceListener.
     */
    private boolean cancelled = false;
    private TransportationMeansDetail meansDetail;
    /**
     * The chained assignment starts both fields at UNKNOWN. Until onTransportationChanged runs,
     * both getters therefore return UNKNOWN.
     */
    private TransportationMeansDetail previousMeansDetail = meansDetail = TransportationMeansDetail.UNKNOWN;

    /**
     * Holds the arguments of onIndexedList so that the route search can be issued only after the
     * current guidance has stopped.
     */
    private static class PendingRouteSearch {
        private int routeIndex;
        private ArrayList routeList;

        private PendingRouteSearch(int i, ArrayList arrayList) {
            this.routeIndex = i;
            this.routeList = arrayList;
        }
    }

    /**
     * Stored by setState and returned by getState. Nothing else in this class reads it.
     */
    private RouteSummary callback;

    /**
     * The preference listener registered here is removed in onRouteEventH, onRouteSetup or isPairAllowed.
     * Background location is turned off again by onRouteSetup or isPairAllowed.
     */
    public RouteGuidanceHandler(GuidanceMode mode, RouteInfo routeInfo, SpotType spotType) {
        // Sets the mode, with null mapped to ACTUAL, and the route before the preference listener
        // is registered.
        startGuidance4(mode, routeInfo);
        SettingsStore.registerPrefsListener(NaviEventManager.getInstance().getContext(), this);
        NaviComponents.getInstance().setLocationBackgroundEnable(true);
        // spotType is declared in the base class. onSpotType and isPairAllowed later change it
        // while holding stateLock.
        this.spotType = spotType;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Stops guidance so that a stored search can run once the session ends. A demo is first
     * converted by onRouteEventH, which sets demoSwitched, so isPairAllowed takes its
     * end-of-session path instead of restarting the demo. If the map info or application info is
     * missing, nothing is stopped and the pending request simply stays stored.
     */
    private void stopCurrentGuidance() {
        Logger.logInfo();
        if (routeInfo != null) {
            if (guidanceMode == GuidanceMode.DEMO) {
                onRouteEventH(routeInfo);
            }
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
            if (mapInfo != null && applicationInfo != null) {
                onRouteSetup(applicationInfo, mapInfo, routeInfo);
            }
        } else {
            Logger.error(TAG, "mRouteInfo is null at stopCurrentGuidance");
        }
    }

    @Override
    public GuidanceMode getMode() {
        return guidanceMode;
    }

    @Override
    public TransportationMeansDetail getTransportationMeansDetail() {
        // Returns the second argument of the latest onTransportationChanged, or UNKNOWN before the
        // first one.
        return previousMeansDetail;
    }

    @Override
    public TransportationMeansDetail getDefaultTransportationMeansDetail() {
        // Returns the first argument of the latest onTransportationChanged, or UNKNOWN before the
        // first one.
        return meansDetail;
    }

    @Override
    public RouteSummary getState() {
        return callback;
    }

    @Override
    public boolean isRunning() {
        return cancelled;
    }

    @Override
    public boolean isDemo() {
        return true;
    }

    /**
     * Marks the session as cancelled. The later end report then says "cancel", and
     * onDestinationArrived is not sent.
     */
    @Override
    public void noOp() {
        Logger.logInfo();
        cancelled = true;
    }

    @Override
    public void onListEventD(ArrayList arrayList) {
        Logger.logInfo();
        // Forwards in every mode, unlike the callbacks that filter on ACTUAL. The raw list is cast
        // to a list of AbsNaviFragment.
        for (AbsNaviFragment listener : (List<AbsNaviFragment>) NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onListEventD(arrayList);
        }
    }

    @Override
    public void onRouteEventF(RouteInfo routeInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onRouteEventG(RouteInfo routeInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onRouteEventH(RouteInfo routeInfo) {
        Logger.logInfo();
        // Unregisters in both modes. Only a demo session also turns the display flag off, prepares
        // guidance on the given route and switches to ACTUAL. A second call therefore changes
        // nothing more.
        SettingsStore.unregisterPrefsListener(NaviEventManager.getInstance().getContext(), this);
        if (guidanceMode == GuidanceMode.DEMO) {
            NaviEventManager.getInstance().setDisplayFlag(false);
            NaviEventManager.getInstance().prepareGuidance(routeInfo);
            guidanceMode = GuidanceMode.ACTUAL;
            demoSwitched = true;
        }
    }

    @Override
    public void onItemsLoaded(ArrayList arrayList) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onItemsRefreshed(ArrayList arrayList) {
        Logger.logInfo("NOP");
    }

    /**
     * Does no counting and returns -1 for any list.
     */
    @Override
    public int countListK(ArrayList arrayList) {
        Logger.logInfo();
        return -1;
    }

    @Override
    public void onVoidN() {
        Logger.logInfo();
        // Demo sessions drop this event. Only actual guidance forwards it.
        if (guidanceMode.equals(GuidanceMode.ACTUAL)) {
            Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
            while (iterator.hasNext()) {
                ((AbsNaviFragment) iterator.next()).onVoidN();
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        Logger.logInfo();
        // Matches on the key's suffix, so any key ending in this text counts. The setting is then
        // reloaded and its enableAutoZoom value is copied into the display flag.
        if (str.endsWith("NaviSetting$enableAutoZoom")) {
            if (SettingsStore.loadNaviSetting(NaviEventManager.getInstance().getContext()).enableAutoZoom) {
                NaviEventManager.getInstance().setDisplayFlag(true);
            } else {
                NaviEventManager.getInstance().setDisplayFlag(false);
            }
        }
    }

    @Override
    public void onShowMapFinished(int i, int i2, MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public RouteRequest requestResumeRoute(byte[] bytes, long j) {
        Logger.logInfo("NOP");
        return null;
    }

    @Override
    public void onStopEvent() {
        Logger.logInfo();
        // Leaves the decision to stop to NaviEventManager, which stops only when idle.
        NaviEventManager.getInstance().stopGuidanceIfIdle();
    }

    @Override
    public void setState(RouteSummary routeGuidanceState) {
        callback = routeGuidanceState;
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
    public void onListEventE(ArrayList arrayList) {
        Logger.logInfo();
        NaviEventManager instance = NaviEventManager.getInstance();
        // Replaces the stored route points when there are none yet or when the new list is
        // shorter. For example, stored 5 and new 4 replaces them. Stored 4 and new 5, or stored 4
        // and new 4, keeps the old list. Listeners always get the new list.
        if (instance.getRoutingManager().getRoutePoints() == null || instance.getRoutingManager().getRoutePoints().size() == 0 || instance.getRoutingManager().getRoutePoints().size() > arrayList.size()) {
            // The timestamp is saved only when the list shrinks, not when points are first stored.
            // A shorter list is taken to mean a point has been passed.
            if (instance.getRoutingManager().getRoutePoints() != null && instance.getRoutingManager().getRoutePoints().size() > arrayList.size()) {
                instance.getRoutingManager().saveDate(new Date(), "TIMER_GUIDANCE_TRANSIT_PASS");
            }
            instance.getRoutingManager().setRoutePoints(arrayList);
        }

        Iterator iterator = instance.getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            ((AbsNaviFragment) iterator.next()).onListEventE(arrayList);
        }
    }

    @Override
    public void onRouteEvent(int i, int i2, RouteInfo routeInfo) {
        Logger.logInfo();
        // Reports a reroute to the location-link service only for result code 0 with a non-null
        // route. Other cases are only logged. Listeners are notified in every case.
        if (i2 == 0 && routeInfo != null) {
            String routePlanNumber = routeInfo.getRoutePlanNumber();
            LocationLinkServiceManager.getInstance().sendRouteInfo("reroute", routePlanNumber, guidanceMode);
        } else {
            Logger.error(TAG, "LocationLinkServiceManager.getInstance().requestNoticeRouteInfo not call because resultCode is :" + i2 + " routeInfo is :" + routeInfo);
        }

        Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            ((AbsNaviFragment) iterator.next()).onRouteEvent(i, i2, routeInfo);
        }
    }

    @Override
    public void onPairEventG(int i, int i2) {
        Logger.logInfo("NOP");
    }

    /**
     * Returns the controller's result for switching to the recommended route. Returns -1 when the
     * application info or the guidance controller is unavailable.
     */
    @Override
    public int getIntStatus(boolean z) {
        int i;
        Logger.logInfo();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (applicationInfo == null || guidanceController == null) {
            Logger.debug(getLogTag(), "requestSwitchToRecommendedRoute applicationInfo is null");
            i = -1;
        } else {
            i = guidanceController.switchToRecommendedRoute(applicationInfo, z);
        }
        return i;
    }

    @Override
    public void onMapAreaChanged(MapArea mapArea) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onMapCoordinateChanged(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        Logger.logInfo("NOP");
    }

    @Override
    public void showFragment(FragmentManager fragmentManager, String str, String str2, SparseArray sparseArray) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onListsUpdated(ArrayList arrayList, ArrayList arrayList2) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onIndexedListChanged(int i, ArrayList arrayList) {
        Logger.logInfo("NOP");
    }

    @Override
    public void showRouteScreen(FragmentManager fragmentManager, Language language, NamedItemGroup routeSummary2) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onNameReceived(String str) {
        Logger.logInfo();
        // Comparing the literal with equals also covers a null name. Only the exact name
        // "RouteGuideFragment" copies the saved auto-zoom setting into the display flag. Any other
        // name, including null, forces the flag off.
        if ("RouteGuideFragment".equals(str)) {
            Settings loadNaviSetting = SettingsStore.loadNaviSetting(NaviEventManager.getInstance().getContext());
            NaviEventManager.getInstance().setDisplayFlag(loadNaviSetting.enableAutoZoom);
            Logger.debug(TAG, "setAutoZoomEnable " + loadNaviSetting.enableAutoZoom);
            return;
        }
        NaviEventManager.getInstance().setDisplayFlag(false);
        Logger.debug(TAG, "setAutoZoomEnable false");
    }

    @Override
    public void onMapVisibilityChanged(MapInfo mapInfo, boolean z) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onCodeChanged(int i, int i2) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onMapTransition(int i, int i2, MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onRouteIndexed(int i, int i2, RouteInfo routeInfo) {
        Logger.logInfo();
        // Uses the same reroute reporting as onRouteEvent. Result code 0 and a non-null route are
        // needed before anything is sent.
        if (i2 == 0 && routeInfo != null) {
            String routePlanNumber = routeInfo.getRoutePlanNumber();
            LocationLinkServiceManager.getInstance().sendRouteInfo("reroute", routePlanNumber, guidanceMode);
        } else {
            Logger.error(TAG, "LocationLinkServiceManager.getInstance().requestNoticeRouteInfo not call because resultCode is :" + i2 + " routeInfo is :" + routeInfo);
        }
        Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            ((AbsNaviFragment) iterator.next()).onRouteIndexed(i, i2, routeInfo);
        }
    }

    @Override
    public void onDisplayToggled(boolean z) {
        Logger.logInfo();
        // Forwarded in every mode.
        Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            ((AbsNaviFragment) iterator.next()).onDisplayToggled(z);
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
    public void onRequestedListChanged(int i, ArrayList arrayList) {
        Logger.logInfo("NOP");
    }

    /**
     * Only actual guidance passes the ready route to the listeners.
     */
    @Override
    public void onRouteReady(RouteInfo routeInfo) {
        Logger.logInfo();
        if (guidanceMode.equals(GuidanceMode.ACTUAL)) {
            for (AbsNaviFragment listener : (List<AbsNaviFragment>) NaviEventManager.getInstance().getGuidanceListeners()) {
                listener.onRouteReady(routeInfo);
            }
        }
    }

    @Override
    public void onRangeChanged(int i, int i2) {
        Logger.logInfo("NOP");
    }

    /**
     * Returns the controller's result for switching to the alternative road. A missing controller
     * is logged and gives 0. A null application info also gives 0 but is not logged, so 0 does not
     * show whether the switch was attempted.
     */
    @Override
    public int getAppStatus(ApplicationInfo applicationInfo) {
        int i;
        Logger.logInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            if (applicationInfo != null) {
                i = guidanceController.switchToAlternativeRoad(applicationInfo);
                return i;
            }
        } else {
            Logger.error(TAG, "guidanceController is null at switchToAlternativeRoad");
        }
        i = 0;
        return i;
    }

    @Override
    public void onMapInfoChanged(MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }

    /**
     * Turns voice guidance on or off. A null application info skips the call without logging. Only
     * a missing controller is logged.
     */
    @Override
    public void onFlagChanged(boolean z) {
        Logger.logInfo();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            if (applicationInfo != null) {
                guidanceController.setVoiceGuidance(applicationInfo, z);
            }
        } else {
            Logger.error(TAG, "guidanceController is null at requestSetVoiceGuidance");
        }
    }

    @Override
    public void showMap(MapInfo mapInfo, ShowMapOptions showMapOptions) {
        Logger.logInfo("NOP");
    }

    /**
     * Ignores its arguments and returns 0.
     */
    @Override
    public int getStringStatus(String str, boolean z) {
        Logger.logInfo("NOP");
        return 0;
    }

    @Override
    public void onMapAreaSet(MapArea mapArea) {
        Logger.logInfo("NOP");
    }

    /**
     * Returns the re-search result code. If the controller or the application info is unavailable,
     * the result is 0 and no search happens.
     */
    @Override
    public int onReSearchRoute(RouteInfo routeInfo, ReSearchRouteCondition reSearchRouteCondition) {
        int i = 0;
        Logger.logInfo();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        RouteController routeController = RouteController.getInstance();
        if (routeController != null) {
            if (applicationInfo != null) {
                i = routeController.reSearchRoute(applicationInfo, routeInfo, reSearchRouteCondition);
                Logger.debug(getLogTag(), "requestReSearchRoute");
            }
        } else {
            Logger.error(TAG, "routeController is null at requestReSearchRoute");
        }
        return i;
    }

    /**
     * Only actual guidance starts the alternate-route search. The routing manager is enabled
     * whatever result code comes back, and onRouteCleared depends on that enabled state.
     */
    @Override
    public void onAppReady(ApplicationInfo applicationInfo) {
        Logger.logInfo();
        if (GuidanceMode.ACTUAL == guidanceMode) {
            RouteController instance = RouteController.getInstance();
            if (instance != null) {
                int startSearchAlternateRoutes = instance.startSearchAlternateRoutes(applicationInfo);
                NaviEventManager.getInstance().getRoutingManager().setEnabled(true);
                if (startSearchAlternateRoutes != 0) {
                    Logger.error(TAG, "requestStartSearchAlternateRoutes resultCode : " + startSearchAlternateRoutes);
                    return;
                }
                return;
            }
            Logger.error(TAG, "routeController is null at requestStartSearchAlternateRoutes");
        }
    }

    @Override
    public void onRouteStatusChanged(int i, int i2, RouteInfo routeInfo) {
        Logger.logInfo();
        if (i2 == 0 && routeInfo != null) {
            String routePlanNumber = routeInfo.getRoutePlanNumber();
            LocationLinkServiceManager.getInstance().sendRouteInfo("reroute", routePlanNumber, guidanceMode);
        } else {
            Logger.error(TAG, "LocationLinkServiceManager.getInstance().requestNoticeRouteInfo not call because resultCode is :" + i2 + " routeInfo is :" + routeInfo);
        }
        Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            ((AbsNaviFragment) iterator.next()).onRouteStatusChanged(i, i2, routeInfo);
        }
    }

    @Override
    public void onRouteCleared(RouteInfo routeInfo) {
        Logger.logInfo();
        // Does nothing until onAppReady has enabled the routing manager. After that, the route is
        // shown as a one-element list paired with a single Boolean.FALSE and is also recorded as
        // an alternate route.
        if (NaviEventManager.getInstance().getRoutingManager().isEnabled()) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(routeInfo);
            ArrayList arrayList2 = new ArrayList();
            arrayList2.add(Boolean.FALSE);
            NaviEventManager.getInstance().showRoutes(arrayList, arrayList2);
            NaviEventManager.getInstance().getRoutingManager().addAlternateRoute(routeInfo);
        }
    }

    /**
     * Ends or restarts the session. The spot type is reset and this session's route is cleared
     * from the map first. A demo that was not converted and has no connected session is restarted
     * and returns false. Every other case runs the end-of-guidance steps and returns true.
     */
    @Override
    public boolean isPairAllowed(int i, int i2) {
        Logger.logInfo();
        synchronized (stateLock) {
            spotType = SpotType.NONE;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(routeInfo);
        NaviEventManager.getInstance().clearRoutes(arrayList);
        // A demo run that was not switched to actual guidance restarts itself
        if (guidanceMode == GuidanceMode.DEMO && !demoSwitched && !SessionManager2.getInstance().isConnected()) {
            // The restart runs later on the main thread. It checks the mode and demoSwitched
            // again, because onRouteEventH may convert the demo before the posted task runs.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (guidanceMode == GuidanceMode.DEMO && !demoSwitched) {
                        NaviEventManager.getInstance().prepareGuidance(routeInfo);
                        NaviEventManager.getInstance().startDemoGuidance(routeInfo);
                        NaviEventManager.getInstance().onRouteChanged(routeInfo);
                    }
                }
            });
            return false;
        } else {
            String str;
            // A cancellation reports "cancel". Anything else is treated as arrival at the
            // destination.
            if (cancelled) {
                str = "cancel";
            } else {
                str = "arrival";
            }
            LocationLinkServiceManager.getInstance().sendGuidanceEnd(str, guidanceMode);
            NaviEventManager instance = NaviEventManager.getInstance();
            ApplicationInfo applicationInfo = instance.getApplicationInfo();
            RouteController routeController = RouteController.getInstance();
            if (routeController != null) {
                // The route is deleted only when both the application info and the route are
                // known. A missing controller is logged.
                if (!(applicationInfo == null || routeInfo == null)) {
                    routeController.deleteRoute(applicationInfo, routeInfo);
                }
            } else {
                Logger.error(TAG, "routeController is null at onRouteGuidanceStopped");
            }
            // The listener list is fetched once and used both for the arrival loop and for the
            // stop loop.
            List guidanceListeners = instance.getGuidanceListeners();
            if (!cancelled) {
                for (AbsNaviFragment listener : (List<AbsNaviFragment>) guidanceListeners) {
                    listener.onDestinationArrived();
                }
                // Arrival alone asks the launcher service for a review, and only while
                // NaviHmiFragment reports SDL as active.
                if (NaviHmiFragment.isSdlActive()) {
                    LauncherServiceManager.getInstance().triggerReview();
                }
            }
            // Installs a DefaultGuidanceListener that receives the cancelled flag and the guiding
            // flag, which onRouteSelected sets. The listeners hear onGuidanceStopped only after
            // this replacement.
            instance.setGuidanceListener(new DefaultGuidanceListener(cancelled, guiding));
            for (AbsNaviFragment listener : (List<AbsNaviFragment>) guidanceListeners) {
                listener.onGuidanceStopped(i, i2);
            }
            // At most one stored request is replayed. pendingSearch wins, and each field is
            // cleared after use so a later stop does not repeat it.
            if (pendingSearch != null) {
                Logger.debug(TAG, "requestSearchRoute at GuidanceStartedState");
                NaviEventManager.getInstance().requestSearchRoute(pendingSearch.routeIndex, pendingSearch.routeList);
                pendingSearch = null;
            } else if (pendingRouteRequest != null) {
                Logger.debug(TAG, "requestSearchRoutes at GuidanceStartedState");
                pendingRouteRequest.requestSearchRoutes();
                pendingRouteRequest = null;
            }
            // Stored device-type data is cleared only when a context is available. Without one,
            // only a debug line is logged.
            Context context = NaviEventManager.getInstance().getContext();
            if (context != null) {
                SettingsStore.clearDataGuidanceDeviceType(context);
            } else {
                Logger.debug(TAG, "context is null at onRouteGuidanceStopped");
            }
            SettingsStore.unregisterPrefsListener(NaviEventManager.getInstance().getContext(), this);
            // Undoes the background-location enable made in the constructor.
            NaviComponents.getInstance().setLocationBackgroundEnable(false);
            return true;
        }
    }

    @Override
    public void onRouteSelected(ApplicationInfo applicationInfo, MapInfo mapInfo, RouteInfo routeInfo) {
        // This flag is later handed to DefaultGuidanceListener when the session ends in
        // isPairAllowed.
        guiding = true;
        NaviEventManager.getInstance().startRouteGuidance(applicationInfo, mapInfo, routeInfo);
    }

    @Override
    public void onResultListsReceived(ArrayList arrayList, ArrayList arrayList2) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onAppClosed(ApplicationInfo applicationInfo) {
        Logger.logInfo();
        // Ends the alternate-route search and hides any routes it produced. Both controllers are
        // logged when either one is missing, but each step still runs with whatever is available.
        RouteController instance = RouteController.getInstance();
        MapController instance2 = MapController.getInstance();
        if (!(instance2 != null && instance != null)) {
            Logger.error(TAG, "requestStopSearchAlternateRoutes mapController is " + instance2);
            Logger.error(TAG, "requestStopSearchAlternateRoutes routeController is " + instance);
        }
        if (instance != null) {
            instance.endSearchAlternateRoutes(applicationInfo);
        }
        ArrayList alternateRoutes = NaviEventManager.getInstance().getRoutingManager().getAlternateRoutes();
        // The routes are taken from the routing manager's alternate list. Hiding needs the map
        // controller and map info. The stored list is cleared even when hiding could not be done.
        if (alternateRoutes != null && alternateRoutes.size() > 0) {
            ArrayList arrayList = new ArrayList();
            Iterator it = alternateRoutes.iterator();
            while (it.hasNext()) {
                arrayList.add(((AlternateRouteInfo) it.next()).getRouteInfo());
            }
            if (arrayList.size() > 0) {
                MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
                if (!(instance2 == null || mapInfo == null)) {
                    instance2.hideRoutes(mapInfo, arrayList);
                } else {
                    Logger.error(TAG, "requestStopSearchAlternateRoutes mapInfo is " + mapInfo);
                }
                if (instance != null) {
                    instance.endSearchRoutes(applicationInfo, arrayList);
                }
            }
            NaviEventManager.getInstance().getRoutingManager().clearAlternateRoutes();
        }
    }

    @Override
    public void onAppInfoChanged(ApplicationInfo applicationInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onRouteSetup(ApplicationInfo applicationInfo, MapInfo mapInfo, RouteInfo routeInfo) {
        Logger.logInfo();
        // Marks the session as cancelled before guidance is stopped, so the end report and the
        // arrival callbacks follow the cancel path. Auto zoom and background location are turned
        // off here as well.
        cancelled = true;
        SettingsStore.unregisterPrefsListener(NaviEventManager.getInstance().getContext(), this);
        NaviEventManager.getInstance().setDisplayFlag(false);
        NaviEventManager.getInstance().stopGuidance(routeInfo);
        NaviComponents.getInstance().setLocationBackgroundEnable(false);
    }

    @Override
    public ArrayList getItemsForMode(DayNightMode dayNightMode, String str) {
        Logger.logInfo("NOP");
        return null;
    }

    @Override
    public int getGuidanceCode(GuidanceViewInfo guidanceViewInfo, Object obj, int i, int i2) {
        int i3 = 0;
        Logger.logInfo();
        // The screen density is passed as a double so the guidance view is drawn at screen scale.
        // This needs a non-null context from NaviEventManager.
        float f = NaviEventManager.getInstance().getContext().getResources().getDisplayMetrics().density;
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            if (applicationInfo != null) {
                // Returns the controller's code. Returns 0 when the controller or the application
                // info is unavailable.
                i3 = guidanceController.showGuidanceView(applicationInfo, guidanceViewInfo, obj, i, i2, (double) f);
            }
        } else {
            Logger.error(TAG, "guidanceController is null at requestShowGuidanceView");
        }
        return i3;
    }

    @Override
    public int onGuidanceViewInfo(GuidanceViewInfo guidanceViewInfo) {
        int i;
        Logger.logInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            // Returns the delete result. A missing controller is logged and gives 0.
            i = guidanceController.deleteGuidanceView(guidanceViewInfo);
        } else {
            Logger.error(TAG, "guidanceController is null at requestDeleteGuidanceView");
            i = 0;
        }
        return i;
    }

    @Override
    public void onMapResult(int resultCode, int additionalResultCode, MapInfo mapInfo) {
        Logger.logInfo();
        // Re-announces this session's stored route for any result code, as long as a route is set.
        if (routeInfo != null) {
            NaviEventManager.getInstance().onRouteChanged(routeInfo);
        }
    }

    @Override
    public void onAppEvent(int i, int i2, ApplicationInfo applicationInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onStreetInfo(StreetInfo streetInfo) {
        Logger.logInfo();
        Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            ((AbsNaviFragment) iterator.next()).onStreetInfo(streetInfo);
        }
    }

    @Override
    public void onHeadingChanged(MapInfo mapInfo, HeadingType headingType, int i) {
        Logger.logInfo("NOP");
    }

    @Override
    public boolean onTouch(MotionEvent motionEvent) {
        Logger.logInfo("NOP");
        return false;
    }

    @Override
    public void onMapElementSelected(MapInfo mapInfo, SelectedMapElement selectedMapElement) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onPairEvent(int i, int i2) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onSearchPointsError(int i, SearchPointsError searchPointsError, String str, ArrayList arrayList, boolean z) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onFacilityReceived(int i, int i2, FacilityInfo facilityInfo) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onDayNightChanged(DayNightMode dayNightMode) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onGuidanceVisibility(boolean z, GuidanceViewInfo guidanceViewInfo) {
        Logger.logInfo();
        Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            ((AbsNaviFragment) iterator.next()).onGuidanceVisibility(z, guidanceViewInfo);
        }
    }

    @Override
    public void onGuidanceViewUpdate(int i, int i2, GuidanceViewInfo guidanceViewInfo) {
        Logger.logInfo();
        Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            ((AbsNaviFragment) iterator.next()).onGuidanceViewUpdate(i, i2, guidanceViewInfo);
        }
    }

    @Override
    public int getThemeCode(GuidanceViewInfo guidanceViewInfo, MapTheme mapTheme) {
        int i;
        Logger.logInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            // Returns the theme result. A missing controller gives -1.
            i = guidanceController.setMapThemeOnGuidanceView(guidanceViewInfo, mapTheme);
        } else {
            Logger.error(TAG, "guidanceController is null at setMapThemeOnGuidanceView");
            i = -1;
        }
        return i;
    }

    @Override
    public boolean onIndexedList(int i, ArrayList arrayList) {
        Logger.logInfo();
        // The search is only stored here. It runs in isPairAllowed once the guidance stopped by
        // stopCurrentGuidance has ended, and true is returned at once.
        pendingSearch = new PendingRouteSearch(i, arrayList);
        stopCurrentGuidance();
        return true;
    }

    @Override
    public boolean handleResponse(RouteRequest routeRequest) {
        Logger.logInfo();
        // Works like onIndexedList: the request is stored, guidance is stopped, and the request is
        // replayed in isPairAllowed if no pendingSearch is waiting.
        pendingRouteRequest = routeRequest;
        stopCurrentGuidance();
        return true;
    }

    @Override
    public void onDistanceUpdate(GuidanceViewInfo guidanceViewInfo, Distance distance) {
        Logger.logInfo();
        Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            ((AbsNaviFragment) iterator.next()).onDistanceUpdate(guidanceViewInfo, distance);
        }
    }

    @Override
    public void onTransportationChanged(TransportationMeansDetail transportationMeansDetail, TransportationMeansDetail transportationMeansDetail2) {
        Logger.logInfo();
        // The first argument is stored as the default means and the second as the current one, to
        // match what the two getters return.
        meansDetail = transportationMeansDetail;
        previousMeansDetail = transportationMeansDetail2;
        Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            ((AbsNaviFragment) iterator.next()).onTransportationChanged(transportationMeansDetail, transportationMeansDetail2);
        }
    }

    @Override
    public void onBoolStringEvent(boolean z, String str) {
        Logger.logInfo();
        Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            ((AbsNaviFragment) iterator.next()).onBoolStringEvent(z, str);
        }
    }

    @Override
    public void clearPendingRequest() {
        Logger.logInfo();
        Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            ((AbsNaviFragment) iterator.next()).clearPendingRequest();
        }
    }

    @Override
    public void onParallelRoadChanged(boolean z, ParallelRoadType parallelRoadType) {
        Logger.logInfo();
        Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            ((AbsNaviFragment) iterator.next()).onParallelRoadChanged(z, parallelRoadType);
        }
    }

    @Override
    public void onScaleChanged(MapInfo mapInfo, DirectScale directScale, ScaleChangedCause scaleChangedCause) {
        Logger.logInfo("NOP");
    }

    @Override
    public void onRoutePointType(RoutePointType routePointType) {
        Logger.logInfo();
        // Only actual guidance forwards route point types.
        if (guidanceMode.equals(GuidanceMode.ACTUAL)) {
            for (AbsNaviFragment listener : (List<AbsNaviFragment>) NaviEventManager.getInstance().getGuidanceListeners()) {
                listener.onRoutePointType(routePointType);
            }
        }
    }

    @Override
    public void onIntEvent(int i) {
        Logger.logInfo();
        // Only actual guidance forwards this value.
        if (guidanceMode.equals(GuidanceMode.ACTUAL)) {
            for (AbsNaviFragment listener : (List<AbsNaviFragment>) NaviEventManager.getInstance().getGuidanceListeners()) {
                listener.onIntEvent(i);
            }
        }
    }

    @Override
    public void onSuggestLevel(SuggestLevel suggestLevel) {
        Logger.logInfo();
        // Only actual guidance forwards suggest levels.
        if (guidanceMode.equals(GuidanceMode.ACTUAL)) {
            for (AbsNaviFragment listener : (List<AbsNaviFragment>) NaviEventManager.getInstance().getGuidanceListeners()) {
                listener.onSuggestLevel(suggestLevel);
            }
        }
    }

    @Override
    public int getRouteCode(RouteInfo routeInfo) {
        int i;
        Logger.logInfo();
        MapController instance = MapController.getInstance();
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        // Returns the display result. Returns -1 when the map controller or map info is missing,
        // and the route is not shown.
        if (instance == null || mapInfo == null) {
            Logger.debug(TAG, "displayGuidingRoute : mapController or mapInfo is null");
            i = -1;
        } else {
            i = instance.displayGuidingRoute(mapInfo, routeInfo);
        }
        return i;
    }

    @Override
    public void startGuidance4(GuidanceMode state, RouteInfo routeInfo) {
        Logger.logInfo();
        // A null mode is treated as ACTUAL. For example, startGuidance4(null, r) stores ACTUAL and
        // r.
        GuidanceMode mode = state == null ? GuidanceMode.ACTUAL : state;
        guidanceMode = mode;
        this.routeInfo = routeInfo;
    }

    @Override
    public void onAlternateRoutes(int i, AlternateRouteAllSectionInfo alternateRouteAllSectionInfo) {
        Logger.logInfo();
        // Listeners hear about the alternate route only when the routing manager accepts the
        // update with result 0.
        if (NaviEventManager.getInstance().getRoutingManager().updateAlternateRoute(i, alternateRouteAllSectionInfo) == 0) {
            Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
            while (iterator.hasNext()) {
                ((AbsNaviFragment) iterator.next()).onAlternateRoutes(i, alternateRouteAllSectionInfo);
            }
        }
    }

    @Override
    public void onRouteNamed(MapInfo mapInfo, RouteInfo routeInfo, String str) {
        Logger.logInfo();
        MapController instance = MapController.getInstance();
        if (instance != null) {
            // A non-zero result is only logged. Nothing is retried.
            int displayAdditionalRouteInfo = instance.displayAdditionalRouteInfo(mapInfo, routeInfo, str);
            if (displayAdditionalRouteInfo != 0) {
                Logger.error(TAG, "requestDisplayAdditionalRouteInfo resultCode = " + displayAdditionalRouteInfo);
                return;
            }
            return;
        }
        Logger.error(TAG, "mapController is null at requestDisplayAdditionalRouteInfo");
    }

    @Override
    public void onGuidanceRouteSet(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
        Logger.logInfo();
        // Both arguments must be non-null. Otherwise both are logged and no switch is requested.
        if (applicationInfo == null || routeInfo == null) {
            Logger.error(TAG, "requestSwitchToAlternateRoute Error applicationInfo " + applicationInfo);
            Logger.error(TAG, "requestSwitchToAlternateRoute Error routeInfo " + routeInfo);
            return;
        }
        GuidanceController instance = GuidanceController.getInstance();
        if (instance != null) {
            instance.switchToAlternateRoute(applicationInfo, routeInfo);
        } else {
            Logger.error(TAG, "guidanceController is null at requestSwitchToAlternateRoute");
        }
    }

    @Override
    public void onRoutesChanged(int i, RouteInfo routeInfo, RouteInfo routeInfo2) {
        Logger.logInfo();
        // Here the result code is the first argument, and the new route is the third argument that
        // gets reported. Listeners are notified only in ACTUAL mode.
        if (i == 0 && routeInfo2 != null) {
            String routePlanNumber = routeInfo2.getRoutePlanNumber();
            LocationLinkServiceManager.getInstance().sendRouteInfo("reroute", routePlanNumber, guidanceMode);
        } else {
            Logger.error(TAG, "LocationLinkServiceManager.getInstance().requestNoticeRouteInfo not call because resultCode is :" + i + " routeInfo is : " + routeInfo2);
        }
        if (guidanceMode.equals(GuidanceMode.ACTUAL)) {
            for (AbsNaviFragment listener : (List<AbsNaviFragment>) NaviEventManager.getInstance().getGuidanceListeners()) {
                listener.onRoutesChanged(i, routeInfo, routeInfo2);
            }
        }
    }

    @Override
    public void onSpotType(SpotType spotType) {
        Logger.logInfo();
        synchronized (stateLock) {
            // Filters spot types under stateLock. Take the input sequence UNKNOWN, then X, then X
            // in actual guidance with nothing suppressing it. The first stores UNKNOWN, the second
            // only resets the field to NONE, and the third stores X and is forwarded. A suppressed
            // spot, a connected session or a demo session returns without storing anything.
            if (SpotType.UNKNOWN == spotType) {
                this.spotType = SpotType.UNKNOWN;
                return;
            } else if (SpotType.UNKNOWN == this.spotType) {
                // The spot following an unknown one is only reset, not reported
                this.spotType = SpotType.NONE;
                return;
            } else if (NaviEventManager.getInstance().isSpotSuppressed() || SessionManager2.getInstance().isConnected()) {
                return;
            } else if (GuidanceMode.DEMO == getMode()) {
                return;
            } else {
                this.spotType = spotType;
            }
        }
        // Listeners are called after the synchronized block, so their callbacks run without
        // holding stateLock.
        for (AbsNaviFragment listener : (List<AbsNaviFragment>) NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onSpotType(spotType);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.logInfo();
        // Location updates are not forwarded during a demo.
        if (GuidanceMode.DEMO != getMode()) {
            for (AbsNaviFragment listener : (List<AbsNaviFragment>) NaviEventManager.getInstance().getGuidanceListeners()) {
                listener.onLocationChanged(location);
            }
        }
    }

    @Override
    public void onIntersection(IntersectionInfo intersectionInfo) {
        Logger.logInfo();
        // Intersection info is forwarded in every mode.
        Iterator iterator = NaviEventManager.getInstance().getGuidanceListeners().iterator();
        while (iterator.hasNext()) {
            ((AbsNaviFragment) iterator.next()).onIntersection(intersectionInfo);
        }
    }
}
