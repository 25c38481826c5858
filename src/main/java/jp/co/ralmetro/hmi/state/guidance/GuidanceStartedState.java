/*
 * Drives the app while a route guidance, actual or demo, is running, acting as the state object
 * EventManager holds during guidance. Most engine callbacks are forwarded to every fragment in
 * EventManager's data list. Map, search and setup requests are only logged. Stopping follows one
 * path: handleListResult or handleRouteResult saves a follow-up request, then stopCurrentGuidance
 * asks the engine to stop. When onRouteGuidanceStopped arrives, it deletes the route, notifies the
 * fragments, replaces the state with a NaviGuidanceState and runs the saved request. The fields
 * mode, routeInfo, stopRequested and demoStopped link these steps, and spotType is shared under
 * the inherited lock.
 */
package jp.co.ralmetro.hmi.state.guidance;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.event.RoutingManager.AlternateRouteEntry;
import jp.co.ralmetro.hmi.event.RoutingManager.RouteRequest;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.DrivingRoadType;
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
import jp.co.ralmetro.navi.SearchCategoryInfos;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.ShowMapOptions;
import jp.co.ralmetro.navi.SpotType;
import jp.co.ralmetro.navi.StreetInfo;
import jp.co.ralmetro.navi.SuggestLevel;
import jp.co.ralmetro.navi.TransportationMeansDetail;
import jp.co.ralmetro.navi.platform.NaviComponents;

/**
 * Registers itself as a preference listener when built and unregisters in every stop path
 * (requestStopGuidance, requestStopDemoGuidance, onRouteGuidanceStopped), so a stopped instance
 * stops receiving preference changes even before it is replaced.
 */
public class GuidanceStartedState extends GuidanceState implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Log tag used by this state's log calls and returned by getTag.
     */
    public static final String TAG = "b";
    /**
     * Passed to the engine stop and delete calls and to the demo restart; when null,
     * stopCurrentGuidance only logs an error and requests nothing.
     */
    private RouteInfo routeInfo; // Current Route info
    /**
     * Set only by requestStopDemoGuidance; once true, onRouteGuidanceStopped and its posted
     * Runnable stop restarting the demo loop.
     */
    private boolean demoStopped = false; // For demo guidance, true if demo guidance is stopped. Otherwise, false.
    /**
     * Set by requestStopGuidance and cancelGuidance; onRouteGuidanceStopped reads it to report
     * "cancel" instead of "arrival", to skip the arrival notifications, and passes it to the next
     * NaviGuidanceState.
     */
    private boolean stopRequested = false; // true if stop is requested. Otherwise, false.

    /**
     * Never null after construction because setGuidanceModeAndRoute maps null to ACTUAL;
     * requestStopDemoGuidance switches it from DEMO to ACTUAL.
     */
    private GuidanceMode mode; // Demo guidance or actual guidance
    /**
     * Holds the previous means from the last onGuidingTransportationMeansChanged call; UNKNOWN
     * until the first call.
     */
    private TransportationMeansDetail previousMeans = TransportationMeansDetail.UNKNOWN;
    private TransportationMeansDetail currentMeans = TransportationMeansDetail.UNKNOWN;

    /**
     * Only stored and returned here; this class never invokes it.
     */
    private RouteSummary callback;

    /**
     * At most one of the two pending requests is run in onRouteGuidanceStopped, and pendingSearch
     * is checked first.
     */
    private RouteRequest pendingResume;  // To create state after guidance stopped
    private PendingSearchRequest pendingSearch; // To create a state after guidance stopped

    /**
     * Mode and route are set through setGuidanceModeAndRoute so a null mode becomes ACTUAL.
     * Enabling background location is handed to EventManager.runWhenReady; the stop paths hand
     * over the matching disable.
     */
    public GuidanceStartedState(GuidanceMode mode, RouteInfo routeInfo, SpotType spotType, DrivingRoadType drivingRoadType) {
        setGuidanceModeAndRoute(mode, routeInfo);
        AppPreferences.registerPreferenceListener(EventManager.getInstance().getContext(), this);

        EventManager.getInstance().runWhenReady(
                () -> NaviComponents.getInstance().setLocationBackgroundEnable(true));
        this.spotType = spotType;
        this.roadType = drivingRoadType;
    }

    /**
     * @return true if stop of the guidance is requested. Otherwise, false.
     */
    @Override
    public boolean isRunning() {
        return this.stopRequested;
    }

    /**
     * Stops existing guidance in progress
     */
    private void stopCurrentGuidance() {
        // Stops a running demo first, which also flips mode to ACTUAL and sets demoStopped. The
        // actual guidance stop is then requested too, so a demo stop here is not restarted by
        // onRouteGuidanceStopped.
        HmiLog.logInfo();

        if (null != this.routeInfo) {
            if (GuidanceMode.DEMO == this.mode) {
                requestStopDemoGuidance(this.routeInfo);
            }

            // The map info is only checked, not passed on; without both map info and application
            // info, no engine stop is requested from here.
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (mapInfo != null && applicationInfo != null) {
                requestStopGuidance(applicationInfo, this.routeInfo);
            }
        } else {
            HmiLog.logError(TAG, "mRouteInfo is null at stopCurrentGuidance");
        }
    }

    @Override
    public void setGuidanceMode(GuidanceMode guidanceMode) {
        HmiLog.logInfo();

        // The null default applied in setGuidanceModeAndRoute is not applied here. Several callbacks below
        // call mode.equals, so mode must stay non-null.
        this.mode = guidanceMode;
    }

    @Override
    public void setGuidanceModeAndRoute(GuidanceMode guidanceMode, RouteInfo routeInfo) {
        HmiLog.logInfo();

        // Maps null to ACTUAL so callbacks that call mode.equals always have a value to work with.
        this.mode = null == guidanceMode ? GuidanceMode.ACTUAL : guidanceMode;
        this.routeInfo = routeInfo;
    }

    @Override
    public void clearAndroidAutoPreparingCallback() {
        HmiLog.logInfo();

        // Lets each fragment run its pending resume work; no state field changes here.
        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.pendingOnResume();
        }
    }

    @Override
    public GuidanceState.GuidanceMode getGuidanceMode() {
        return mode;
    }

    @Override
    public boolean isNavigating() {
        // Always true, because an instance of this state exists only while guidance is running.
        return true;
    }

    @Override
    public boolean handleListResult(int searchType, ArrayList wayPointList) {
        HmiLog.logInfo();

        // Saves the search instead of running it now: guidance must stop first, and
        // onRouteGuidanceStopped starts the search once the new state is in place. The waypoint
        // list is kept by reference. Returning true tells the caller the request was taken.
        this.pendingSearch = new PendingSearchRequest(searchType, wayPointList);
        stopCurrentGuidance();

        return true;
    }

    /**
     * Holds the two arguments later handed unchanged to EventManager.startRouteGuidance.
     */
    private static class PendingSearchRequest {
        private int searchType;
        private ArrayList waypoints;

        private PendingSearchRequest(int t, ArrayList w) {
            searchType = t;
            waypoints = w;
        }
    }

    /**
     * Keeps the request to run after the guidance is stopped and stops the current guidance.
     *
     * @param resumeRequest : request to run after the guidance is stopped.
     */
    @Override
    public boolean handleRouteResult(RouteRequest resumeRequest) {
        HmiLog.logInfo();

        // A second call before the stop completes replaces the earlier request, so only the latest
        // one runs.
        this.pendingResume = resumeRequest;
        stopCurrentGuidance();

        return true;
    }

    @Override
    public boolean onRouteGuidanceStopped(int requestId, int resultCode) {
        HmiLog.logInfo();

        // Written under the inherited lock because onCurrentSpotInfoChanged reads and writes
        // spotType under the same lock.
        synchronized (lock) {
            this.spotType = SpotType.NONE;
        }

        // Hides the guided route from the map; the list has exactly one element, which is null if
        // routeInfo is null.
        ArrayList<RouteInfo> routes = new ArrayList<>();
        routes.add(this.routeInfo);
        EventManager.getInstance().requestHideRoutes(routes);

        // Restart demo guidance
        if (GuidanceMode.DEMO == this.mode && !this.demoStopped && !SessionManager.getInstance().isConnectingToAndroidAuto()) {
            // Posting to the main looper runs the restart after this callback returns instead of
            // re-entering the engine from inside its own stop callback.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    // Checks mode and demoStopped again because requestStopDemoGuidance may run
                    // between the post and the run; if it did, the restart is skipped.
                    if (GuidanceMode.DEMO == GuidanceStartedState.this.mode && !GuidanceStartedState.this.demoStopped) {
                        EventManager.getInstance().requestStopDemoGuidance(GuidanceStartedState.this.routeInfo);
                        EventManager.getInstance().requestStartDemoGuidance(GuidanceStartedState.this.routeInfo);
                        EventManager.getInstance().displayGuidingRoute(GuidanceStartedState.this.routeInfo);
                    }
                }
            });
            return false;
        }

        // The end type sent to the location link service. Example: after cancelGuidance sets
        // stopRequested, "cancel" is sent; after a natural end it stays "arrival".
        String strType = "arrival";
        if (stopRequested) {
            strType = "cancel";
        }

        LocationLinkServiceManager.getInstance().endGuidanceByType(strType, this.mode);

        final EventManager manager = EventManager.getInstance();

        ApplicationInfo applicationInfo = manager.getApplicationInfo();
        RouteController routeController = RouteController.getInstance();

        // The route is deleted only when the controller, the application info and the route are
        // all present; a missing controller is logged and the stop continues.
        if (null != routeController) {
            if (null != applicationInfo && null != this.routeInfo) {
                routeController.deleteRoute(applicationInfo, this.routeInfo);
            }
        } else {
            HmiLog.logError(TAG, "routeController is null at onRouteGuidanceStopped");
        }

        // The fragment list is fetched once and used for both the arrival loop and the stop loop
        // below.
        List<AbsFragment> fragments = manager.getDataList();

        // The arrival notices and the review trigger run only when nobody asked to stop, which
        // marks a natural end of the route. The review is triggered only when the app runs as a
        // navi service.
        if (!this.stopRequested) {
            for (AbsFragment f : fragments) {
                f.onDestinationArrived();
            }

            if (NaviFragment.isRunningAsNaviService()) {
                LauncherServiceManager.getInstance().triggerReview();
            }
        }

        // Unregistering again is needed for the arrival path, where no earlier stop call has done
        // it.
        AppPreferences.unregisterPreferenceListener(manager.getContext(), this);

        // Change the state after stop guidance
        manager.setGuidanceState(new NaviGuidanceState(this.stopRequested, this.guiding, this.roadType));

        // Runs after setGuidanceState, so fragments that query the current state here see
        // NaviGuidanceState.
        for (AbsFragment f : fragments) {
            f.onRouteGuidanceStopped(requestId, resultCode);
        }

        // A pending search is started before a pending resume and is the only one run if both were
        // saved; the one that runs is cleared so it is not started twice.
        if (null != this.pendingSearch) {
            HmiLog.logDebug(TAG, "requestSearchRoute at GuidanceStartedState");
            EventManager.getInstance().startRouteGuidance(
                    this.pendingSearch.searchType, this.pendingSearch.waypoints);
            this.pendingSearch = null;
        } else if (null != this.pendingResume) {
            HmiLog.logDebug(TAG, "requestSearchRoutes at GuidanceStartedState");
            this.pendingResume.startRequest();
            this.pendingResume = null;
        }

        // The saved guidance device type is cleared only when a context is available; otherwise
        // only a debug line is logged.
        Context context = EventManager.getInstance().getContext();
        if (null != context) {
            AppPreferences.clearGuidanceDeviceType(context);
        } else {
            HmiLog.logDebug(TAG, "context is null at onRouteGuidanceStopped");
        }

        // Pairs with the enable in the constructor, so background location is turned off at the
        // end of every guidance that reaches this callback.
        EventManager.getInstance().runWhenReady(
                () -> NaviComponents.getInstance().setLocationBackgroundEnable(false));

        // Returning true signals that the stop was handled and the state was changed, unlike the
        // false of the demo restart branch.
        return true;
    }

    @Override
    public void requestScreenChange(FragmentManager mFragmentManager, String previous, String next, SparseArray nextData) {
        // Screen, setup, map and search requests are logged and ignored while guidance runs; the
        // same applies to the other overrides that only log "NOP".
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestInitNavi(FragmentManager mFragmentManager, Language language, NamedItemGroup itemGroup) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onInitNaviFinished(int requestId, int resultCode, ApplicationInfo applicationInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestEndNavi(ApplicationInfo applicationInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onEndNaviFinished(int requestId, int resultCode) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestStartGuidance(RouteInfo routeInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onRouteGuidanceStarted(int requestId, int resultCode) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestStopGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
        // The flag is set before the engine call, so a stop callback that follows reports
        // "cancel". Auto zoom is turned off and the preference listener removed even when the
        // engine call is skipped because the application info or the controller is missing.
        HmiLog.logInfo();

        this.stopRequested = true;

        AppPreferences.unregisterPreferenceListener(EventManager.getInstance().getContext(), this);

        EventManager.getInstance().setAutoZoomEnable(false);

        if (null != applicationInfo) {
            GuidanceController guidanceController = GuidanceController.getInstance();
            if (null != guidanceController) {
                guidanceController.stopRouteGuidance(applicationInfo, routeInfo);
            } else {
                HmiLog.logDebug(getTag(), "requestStopGuidance : guidanceController is null");
            }
        } else {
            HmiLog.logDebug(getTag(), "requestStopGuidance : applicationInfo is null");
        }

        // Background location is disabled on every call, whether or not the engine stop was
        // requested.
        EventManager.getInstance().runWhenReady(
                () -> NaviComponents.getInstance().setLocationBackgroundEnable(false));
    }

    @Override
    public void requestTemporaryStopWhileGuiding(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
        // Marks that guidance was only stopped for the time being; onRouteGuidanceStopped passes
        // this flag into the next NaviGuidanceState. The stop itself goes through EventManager
        // rather than calling requestStopGuidance directly.
        this.guiding = true;
        EventManager.getInstance().requestStopGuidance(applicationInfo, routeInfo);
    }

    @Override
    public void requestStartDemoGuidance(RouteInfo routeInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestStopDemoGuidance(RouteInfo routeInfo) {
        HmiLog.logInfo();

        // Runs in any mode, so calling this in actual guidance still stops preference updates.
        AppPreferences.unregisterPreferenceListener(EventManager.getInstance().getContext(), this);

        // Only a demo is stopped. Mode becomes ACTUAL and demoStopped becomes true even when the
        // engine call is skipped; this blocks the restart in onRouteGuidanceStopped.
        if (GuidanceMode.DEMO == this.mode) {
            EventManager.getInstance().setAutoZoomEnable(false);
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                GuidanceController guidanceController = GuidanceController.getInstance();
                if (guidanceController != null) {
                    guidanceController.stopDemoGuidance(applicationInfo, routeInfo);
                } else {
                    HmiLog.logDebug(getTag(), "requestStopDemoGuidance : guidanceController is null");
                }
            } else {
                HmiLog.logDebug(getTag(), "requestStopDemoGuidance : applicationInfo is null");
            }

            this.mode = GuidanceMode.ACTUAL;
            this.demoStopped = true;
        }
    }

    @Override
    public void cancelGuidance() {
        HmiLog.logInfo();
        // Only sets the flag and asks the engine for nothing; it changes how a later stop callback
        // is reported.
        this.stopRequested = true;
    }

    @Override
    public void onLocationChanged(Location location) {
        HmiLog.logInfo();

        // In demo mode, real location updates are not forwarded, so fragments do not mix real
        // positions with the simulated route.
        if (GuidanceMode.DEMO == getGuidanceMode()) {
            return;
        }

        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onLocationChanged(location);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Preference changes are only logged in this state.
        HmiLog.logInfo();
    }

    @Override
    public void onEtaChanged(ArrayList guidingTimeList) {
        // guidingTimeList must be non-null because its size is read in both branches. The mode is
        // taken from EventManager's current state, not from this.mode.
        HmiLog.logInfo();
        final EventManager manager = EventManager.getInstance();

        // In demo mode, the saved list is replaced when none is saved or when the new list is
        // longer. Example: 2 saved, 3 new, so the list is replaced; 3 saved, 2 new, so the old
        // list is kept.
        if (GuidanceMode.DEMO == manager.getGuidanceState().getGuidanceMode()) {
            if (null == manager.getRoutingManager().getSavedRoutes()
                    || manager.getRoutingManager().getSavedRoutes().size() < guidingTimeList.size()) {
                manager.getRoutingManager().setSavedRoutes(guidingTimeList);
            }
        } else {
            // In actual guidance, the saved list is replaced when none is saved, when it is empty,
            // or when the new list is shorter. Example: 3 saved, 3 new, so the old list is kept; 3
            // saved, 2 new, so a timestamp is stored and the list replaced.
            if (null == manager.getRoutingManager().getSavedRoutes()
                    || manager.getRoutingManager().getSavedRoutes().size() == 0
                    || manager.getRoutingManager().getSavedRoutes().size() > guidingTimeList.size()) {
                // Only the shrinking case stores the "TIMER_GUIDANCE_TRANSIT_PASS" timestamp, not
                // the first fill of an absent or empty list.
                if (null != manager.getRoutingManager().getSavedRoutes()
                        && manager.getRoutingManager().getSavedRoutes().size() > guidingTimeList.size()) {
                    manager.getRoutingManager().saveTimestamp(new Date(), "TIMER_GUIDANCE_TRANSIT_PASS");
                }

                manager.getRoutingManager().setSavedRoutes(guidingTimeList);
            }
        }

        // Fragments get every ETA update, whether or not the saved list changed.
        List<AbsFragment> fragments = manager.getDataList();
        for (AbsFragment f : fragments) {
            f.onEtaChanged(guidingTimeList);
        }
    }

    @Override
    public void onRemainingDistanceChanged(GuidanceViewInfo guidanceViewInfo, Distance distance) {
        HmiLog.logInfo();

        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onRemainingDistanceChanged(guidanceViewInfo, distance);
        }
    }

    @Override
    public void onGuidingTransportationMeansChanged(TransportationMeansDetail previousMeans, TransportationMeansDetail currentMeans) {
        HmiLog.logInfo();

        // Both values are stored before fragments are notified, so fragments that call the getters
        // during the loop see the new values.
        this.previousMeans = previousMeans;
        this.currentMeans = currentMeans;

        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onGuidingTransportationMeansChanged(previousMeans, currentMeans);
        }
    }

    @Override
    public TransportationMeansDetail getTransportationMeansDetail() {
        // Returns the current means from the last change callback.
        return currentMeans;
    }

    @Override
    public TransportationMeansDetail getTransportationMeans() {
        // Returns the stored previous means, not the current one.
        return previousMeans;
    }

    @Override
    public void onGuidanceViewAvailable(boolean available, GuidanceViewInfo guidanceViewInfo) {
        HmiLog.logInfo();

        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onGuidanceViewAvailable(available, guidanceViewInfo);
        }
    }

    @Override
    public void onShowMapFinished(int requestId, int resultCode, MapInfo mapInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestShowMapWithOptions(MapInfo mapInfo, ShowMapOptions option) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestDeleteMap(MapInfo mapInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onDeleteMapFinished(int resultCode, int requestId, MapInfo mapInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onMapViewDirectScaleChanged(MapInfo mapInfo, DirectScale directScale, ScaleChangedCause cause) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onCameraHeadingChanged(MapInfo map, HeadingType headingType, int cameraHeading) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSelectElementsOnMap(MapInfo mapInfo, SelectedMapElement selectedMapElement) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onGetDetailInfoFinished(int resultCode, int requestId, FacilityInfo info) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSearchResult(int resultCode, ArrayList facilityInfos) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestCloseFreeTextSearch(int requestId) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestCancelFreeTextSearch(int requestId) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSearchSuggestionResult(int resultCode, ArrayList freeTextSuggestionInfos) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public List requestGetAvailablePoiCategories() {
        HmiLog.logInfo("NOP");
        return null;
    }

    @Override
    public void onCloseSearchPointsFinished(int requestId, int resultCode) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onCancelSearchPointsFinished(int requestId, int resultCode) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSearchPointsFinished(int requestId, SearchPointsError searchPointsError, String errorMessage, ArrayList instrumentSearchResultInfos, boolean trafficInfoExist) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public IntegerValueHolder requestSearchPoi(GeoCoordinates geoCoordinates) {
        HmiLog.logInfo("NOP");
        return null;
    }

    @Override
    public int requestCategorySearch(SearchCategoryInfos searchCategoryInfos, GeoCoordinates geoCoordinates) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    @Override
    public int requestFreeTextSearch(String searchString, boolean fixFlag) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    @Override
    public void requestDisplayRoutes(ArrayList displayRouteInfoList, ArrayList drivingRoadType) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestDisplayRoutesWithOption(ArrayList displayRouteInfoList, ArrayList displayRouteOptionList) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestEndRoutes(ArrayList routeInfoList) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestReRoutes(ArrayList routeResultInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestHideRoutes(ArrayList hideRouteInfoList) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public int requestShowGuidanceView(GuidanceViewInfo guidanceViewInfo, Object view, int width, int height) {
        int result = 0;
        HmiLog.logInfo();
        // Screen density comes from the context's display metrics and is passed to the engine with
        // the view size. The result stays 0 when the controller or the application info is
        // missing.
        double density = EventManager.getInstance().getContext().getResources().getDisplayMetrics().density;
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (null != guidanceController) {
            if (null != applicationInfo) {
                result = guidanceController.showGuidanceView(applicationInfo, guidanceViewInfo, view, width, height, density);
            }
        } else {
            HmiLog.logError(TAG, "guidanceController is null at requestShowGuidanceView");
        }

        return result;
    }

    @Override
    public void onShowGuidanceViewFinished(int requestId, int resultCode, GuidanceViewInfo guidanceViewInfo) {
        HmiLog.logInfo();

        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onShowGuidanceViewFinished(requestId, resultCode, guidanceViewInfo);
        }

    }

    @Override
    public int requestReSearchRoute(RouteInfo routeInfo, ReSearchRouteCondition condition) {
        HmiLog.logInfo();
        // Stays 0 when the controller or the application info is missing; otherwise it is the
        // engine's return code.
        int resultCode = 0;
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        RouteController routeController = RouteController.getInstance();
        if (null != routeController) {
            if (null != applicationInfo) {
                resultCode = routeController.reSearchRoute(applicationInfo, routeInfo, condition);
                HmiLog.logDebug(this.getTag(), "requestReSearchRoute");
            }
        } else {
            HmiLog.logError(TAG, "routeController is null at requestReSearchRoute");
        }

        return resultCode;
    }

    @Override
    public void onReSearchRouteFinished(int requestId, int resultCode, RouteInfo routeInfo) {
        HmiLog.logInfo();
        // The location link service gets a "reroute" notice with the route plan number only on
        // success with a route; fragments are notified in every case.
        if (resultCode == 0 && null != routeInfo) {
            String inquiry_number = routeInfo.getRoutePlanNumber();
            /* update plat number */
            LocationLinkServiceManager.getInstance().sendRouteInfo("reroute", inquiry_number, this.mode);
        } else {
            HmiLog.logError(TAG, "LocationLinkServiceManager.getInstance().requestNoticeRouteInfo not call because resultCode is :" + resultCode + " routeInfo is :" + routeInfo);
        }

        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onReSearchRouteFinished(requestId, resultCode, routeInfo);
        }
    }

    @Override
    public void requestSetMapViewSaveArea(MapArea mapArea) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestSetMapViewSaveAreaForCurrentPositionIcon(MapArea mapArea) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestSetMapViewPan(MapInfo mapInfo, int screenX, float distanceX, float distanceY) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestSetFollowCarMode(MapInfo mapInfo, boolean followCarMode) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestSetTargetPoint(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestDisplayAdditionalRouteInfo(MapInfo mapInfo, RouteInfo routeInfo, String fromId) {
        HmiLog.logInfo();

        MapController mapController = MapController.getInstance();
        if (null != mapController) {
            int resultCode = mapController.displayAdditionalRouteInfo(mapInfo, routeInfo, fromId);
            // A nonzero engine result is only logged; callers get no result from this method.
            if (resultCode != 0) {
                HmiLog.logError(TAG, "requestDisplayAdditionalRouteInfo resultCode = " + resultCode);
            }
        } else {
            HmiLog.logError(TAG, "mapController is null at requestDisplayAdditionalRouteInfo");
        }
    }

    @Override
    public void requestSetVoiceGuidance(boolean enable) {
        HmiLog.logInfo();

        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();

        if (null != guidanceController) {
            if (null != applicationInfo) {
                // With no application info, nothing is called and nothing is logged.
                guidanceController.setVoiceGuidance(applicationInfo, enable);
            }
        } else {
            HmiLog.logError(TAG, "guidanceController is null at requestSetVoiceGuidance");
        }
    }

    @Override
    public void onVoiceGuidanceChanged(boolean voiceGuided) {
        // Voice guidance changes are forwarded in both demo and actual mode.
        HmiLog.logInfo();

        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onVoiceGuidanceChanged(voiceGuided);
        }
    }

    @Override
    public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSearchAlternateRouteResult(RouteInfo routeInfo) {

        HmiLog.logInfo();

        // Alternate results are shown and recorded only while the flag set by
        // requestStartSearchAlternateRoutes is on, so results arriving after a stop are dropped.
        if (EventManager.getInstance().getRoutingManager().isAlternateRouteFlag()) {
            ArrayList routes = new ArrayList();
            routes.add(routeInfo);

            // One flag per route, in the same order as routes; false is passed for this single
            // alternate.
            ArrayList lightings = new ArrayList();
            lightings.add(false);

            EventManager.getInstance().requestDisplayRoutes(routes, lightings);
            EventManager.getInstance().getRoutingManager().addAlternateRoute(routeInfo);
        }

    }

    @Override
    public void requestStartSearchAlternateRoutes(ApplicationInfo applicationInfo) {
        int result;
        HmiLog.logInfo();
        // Alternates are searched only in actual guidance. The flag is set whenever the controller
        // exists, even when the engine returns a nonzero code, which is only logged.
        if (GuidanceMode.ACTUAL == this.mode) {

            RouteController routeController = RouteController.getInstance();
            if (null != routeController) {
                result = routeController.startSearchAlternateRoutes(applicationInfo);
                EventManager.getInstance().getRoutingManager().setAlternateRouteFlag(true);
                if (result != 0) {
                    HmiLog.logError(TAG, "requestStartSearchAlternateRoutes resultCode : " + result);
                }
            } else {
                HmiLog.logError(TAG, "routeController is null at requestStartSearchAlternateRoutes");
            }
        }
    }

    @Override
    public void requestStopSearchAlternateRoutes(ApplicationInfo applicationInfo) {
        HmiLog.logInfo();

        RouteController routeController = RouteController.getInstance();
        MapController mapController = MapController.getInstance();

        // Both controllers are logged when either is missing. Each later step still runs with
        // whatever is available.
        if ((null == routeController) || (null == mapController)) {
            HmiLog.logError(GuidanceStartedState.TAG, "requestStopSearchAlternateRoutes mapController is " + mapController);
            HmiLog.logError(GuidanceStartedState.TAG, "requestStopSearchAlternateRoutes routeController is " + routeController);
        }

        if (null != routeController) {
            routeController.endSearchAlternateRoutes(applicationInfo);
        }

        ArrayList alternative = EventManager.getInstance().getRoutingManager().getAlternateRoutes();

        // Only the RouteInfo of each recorded entry is passed on; the list is assumed to hold
        // AlternateRouteEntry items.
        if ((null != alternative) && (alternative.size() > 0)) {
            ArrayList<RouteInfo> alternativeRouteInfoList = new ArrayList<>();

            for (AlternateRouteEntry e : (ArrayList<AlternateRouteEntry>) alternative) {
                alternativeRouteInfoList.add(e.getRouteInfo());
            }

            if (alternativeRouteInfoList.size() > 0) {
                MapInfo mapInfo = EventManager.getInstance().getMapInfo();
                if ((null != mapController) && (null != mapInfo)) {
                    // Hiding needs both the map controller and map info; ending the searched
                    // routes needs only the route controller.
                    mapController.hideRoutes(mapInfo, alternativeRouteInfoList);
                } else {
                    HmiLog.logError(GuidanceStartedState.TAG, "requestStopSearchAlternateRoutes mapInfo is " + mapInfo);
                }

                if (null != routeController) {
                    routeController.endSearchRoutes(applicationInfo, alternativeRouteInfoList);
                }
            }
        }

        // The recorded alternates are cleared on every call, even when the engine calls above were
        // skipped.
        EventManager.getInstance().getRoutingManager().clearAlternateRoutes();
    }

    @Override
    public int requestSwitchToRecommendedRoute(boolean valid) {
        // Stays -1 when the application info or the controller is missing; otherwise it is the
        // engine's code.
        int resultCode = -1;
        HmiLog.logInfo();
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();

        if (null != applicationInfo && null != guidanceController) {
            resultCode = guidanceController.switchToRecommendedRoute(applicationInfo, valid);
        } else {
            HmiLog.logDebug(this.getTag(), "requestSwitchToRecommendedRoute applicationInfo is null");
        }

        return resultCode;
    }

    @Override
    public int switchToAlternativeRoad(ApplicationInfo applicationInfo) {
        // Stays 0 when the controller or the application info is missing.
        int result = 0;
        HmiLog.logInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (null != guidanceController) {
            if (null != applicationInfo) {
                result = guidanceController.switchToAlternativeRoad(applicationInfo);
            }
        } else {
            HmiLog.logError(TAG, "guidanceController is null at switchToAlternativeRoad");
        }

        return result;
    }

    @Override
    public void requestSwitchToNextTransportationMeans() {
        HmiLog.logInfo();
        // Delegates to EventManager; this state keeps no means list of its own.
        EventManager.getInstance().switchToNextTransportationMeans();
    }

    @Override
    public void requestSwitchToAlternateRoute(ApplicationInfo applicationInfo, RouteInfo routeinfo) {
        HmiLog.logInfo();

        // Both arguments are logged when either is null, and no switch is attempted.
        if ((null == applicationInfo) || (null == routeinfo)) {
            HmiLog.logError(GuidanceStartedState.TAG, "requestSwitchToAlternateRoute Error applicationInfo " + applicationInfo);
            HmiLog.logError(GuidanceStartedState.TAG, "requestSwitchToAlternateRoute Error routeInfo " + routeinfo);
        } else {
            GuidanceController guidanceController = GuidanceController.getInstance();

            if (null != guidanceController) {
                guidanceController.switchToAlternateRoute(applicationInfo, routeinfo);
            } else {
                HmiLog.logError(GuidanceStartedState.TAG, "guidanceController is null at requestSwitchToAlternateRoute");
            }
        }

    }

    @Override
    public void onSwitchToRecommendedRouteFinished(int requestId, int resultCode, RouteInfo routeInfo) {
        HmiLog.logInfo();
        if (resultCode == 0 && null != routeInfo) {
            String inquiry_number = routeInfo.getRoutePlanNumber();
            /* update plat number */
            LocationLinkServiceManager.getInstance().sendRouteInfo("reroute", inquiry_number, this.mode);
        } else {
            HmiLog.logError(TAG, "LocationLinkServiceManager.getInstance().requestNoticeRouteInfo not call because resultCode is :" + resultCode + " routeInfo is :" + routeInfo);
        }

        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onSwitchToRecommendedRouteFinished(requestId, resultCode, routeInfo);
        }
    }

    @Override
    public void onAlternateRouteInfoChanged(int requestId, AlternateRouteAllSectionInfo alternateRouteAllSectionInfo) {
        HmiLog.logInfo();
        // Fragments are notified only when RoutingManager accepts the update by returning 0.
        int check = EventManager.getInstance().getRoutingManager().updateAlternateRoute(requestId, alternateRouteAllSectionInfo);
        if (check == 0) {
            for (AbsFragment f : EventManager.getInstance().getDataList()) {
                f.onAlternateRouteInfoChanged(requestId, alternateRouteAllSectionInfo);
            }
        }
    }

    @Override
    public void onBorderIconChanged(boolean displayed, String iconPngData) {
        HmiLog.logInfo();

        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onBorderIconChanged(displayed, iconPngData);
        }
    }

    @Override
    public void onSwitchToAlternativeRoadFinished(int requestId, int resultCode, RouteInfo routeInfo) {
        HmiLog.logInfo();
        if (resultCode == 0 && null != routeInfo) {
            String inquiry_number = routeInfo.getRoutePlanNumber();
            /* update plat number */
            LocationLinkServiceManager.getInstance().sendRouteInfo("reroute", inquiry_number, this.mode);
        } else {
            HmiLog.logError(TAG, "LocationLinkServiceManager.getInstance().requestNoticeRouteInfo not call because resultCode is :" + resultCode + " routeInfo is :" + routeInfo);
        }

        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onSwitchToAlternativeRoadFinished(requestId, resultCode, routeInfo);
        }
    }

    @Override
    public void onCurrentSpotInfoChanged(SpotType spotType) {
        HmiLog.logInfo();

        // Updates and notifications follow a fixed order of checks. An incoming UNKNOWN is stored
        // at once. If the stored value is UNKNOWN, the next value sets NONE instead. Updates are
        // then blocked while the device is ready or Android Auto connects, and in demo mode.
        // Example: stored UNKNOWN, then X arrives, so NONE is stored and fragments hear nothing; a
        // second X is stored and forwarded if no check blocks it.
        synchronized (lock) {
            if (SpotType.UNKNOWN == spotType) {
                this.spotType = spotType;
                return;
            }

            // Only the early-return paths inside the lock skip the fragment loop; fragments get
            // the incoming value only when it was stored by the last assignment.
            if (SpotType.UNKNOWN == this.spotType) {
                this.spotType = SpotType.NONE;
                return;
            }

            // isDeviceReady blocks the update as well, not only the Android Auto connection.
            if (EventManager.getInstance().isDeviceReady()
                    || SessionManager.getInstance().isConnectingToAndroidAuto()) {
                // do not change the state while android auto connecting
                return;
            }

            if (GuidanceMode.DEMO == this.getGuidanceMode()) {
                return;
            }

            this.spotType = spotType;
        }

        // Fragments are notified outside the lock so their callbacks do not run while holding it.
        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onCurrentSpotInfoChanged(spotType);
        }
    }

    @Override
    public DrivingRoadType getDrivingRoadType() {
        HmiLog.logInfo("");

        return roadType;
    }

    /**
     * Change driving road type
     *
     * @param drivingRoadType current driving road type
     */
    public void setDrivingRoadType(DrivingRoadType drivingRoadType) {
        HmiLog.logInfo("");

        // Called from onDrivingRoadChanged; the stored value is also carried into
        // NaviGuidanceState when guidance stops.
        this.roadType = drivingRoadType;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    @Override
    public void onDrivingRoadChanged(DrivingRoadType type) {
        HmiLog.logInfo();

        // The road type is stored before the fragment loop, so getDrivingRoadType returns the new
        // type during notification.
        setDrivingRoadType(type);
        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onDrivingRoadChanged(type);
        }
    }

    @Override
    public RouteSummary getCallback() {
        return callback;
    }

    @Override
    public void setCallback(RouteSummary callback) {
        this.callback = callback;
    }

    @Override
    public void notifyStartVoiceGuidance(ArrayList guidanceText) {
        HmiLog.logInfo();
        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.notifyStartVoiceGuidance(guidanceText);
        }
    }

    @Override
    public void notifyStopVoiceGuidance() {
        HmiLog.logInfo();

        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.notifyStopVoiceGuidance();
        }
    }

    @Override
    public void onSuggestRecommendedRoute(SuggestLevel suggestLevel) {
        HmiLog.logInfo();

        // Route suggestions go to fragments only in actual guidance; mode.equals needs mode to be
        // non-null.
        if (this.mode.equals(GuidanceMode.ACTUAL)) {
            for (AbsFragment f : EventManager.getInstance().getDataList()) {
                f.onSuggestRecommendedRoute(suggestLevel);
            }
        }
    }

    @Override
    public void onActiveRouteChanged(int resultCode, RouteInfo oldRoute, RouteInfo newRoute) {
        HmiLog.logInfo();

        // The "reroute" notice is sent in every mode on success; only the fragment notification
        // below depends on the mode.
        if (resultCode == 0 && null != newRoute) {
            String inquiry_number = newRoute.getRoutePlanNumber();
            /* update plat number */
            LocationLinkServiceManager.getInstance().sendRouteInfo("reroute", inquiry_number, this.mode);
        } else {
            HmiLog.logError(TAG, "LocationLinkServiceManager.getInstance().requestNoticeRouteInfo not call because resultCode is :" + resultCode + " routeInfo is : " + newRoute);
        }

        if (this.mode.equals(GuidanceMode.ACTUAL)) {
            for (AbsFragment f : EventManager.getInstance().getDataList()) {
                f.onActiveRouteChanged(resultCode, oldRoute, newRoute);
            }
        }
    }

    @Override
    public void onActiveRouteWillChange(RouteInfo info) {
        HmiLog.logInfo();

        // Route-change, route-point and interruption callbacks reach fragments only in ACTUAL
        // mode, so a demo route produces none of them.
        if (this.mode.equals(GuidanceMode.ACTUAL)) {
            for (AbsFragment f : EventManager.getInstance().getDataList()) {
                f.onActiveRouteWillChange(info);
            }
        }
    }

    @Override
    public void onActiveRouteWillChange() {
        HmiLog.logInfo();

        if (this.mode.equals(GuidanceMode.ACTUAL)) {
            for (AbsFragment f : EventManager.getInstance().getDataList()) {
                f.onActiveRouteWillChange();
            }
        }
    }

    @Override
    public void onRoutePointReached(RoutePointType routePointType) {
        HmiLog.logInfo();

        if (this.mode.equals(GuidanceMode.ACTUAL)) {
            for (AbsFragment f : EventManager.getInstance().getDataList()) {
                f.onRoutePointReached(routePointType);
            }
        }
    }

    @Override
    public void onGuidanceInterrupted(int routeRequestId) {
        HmiLog.logInfo();

        if (this.mode.equals(GuidanceMode.ACTUAL)) {
            for (AbsFragment f : EventManager.getInstance().getDataList()) {
                f.onGuidanceInterrupted(routeRequestId);
            }
        }
    }

    @Override
    public void onCreateMapSafeFinished(int requestId, int resultCode, MapInfo mapInfo) {
        HmiLog.logInfo();
        // After the map is created, the guided route is drawn again on it; with no route nothing
        // is drawn.
        if (null != this.routeInfo) {
            EventManager.getInstance().displayGuidingRoute(this.routeInfo);
        }
    }

    @Override
    public boolean notifyMapTouchEvent(MotionEvent motionEvent) {
        HmiLog.logInfo("NOP");
        // Returning false leaves the touch event unconsumed for other handlers.
        return false;
    }

    @Override
    public void notifyGuidanceInfo() {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void notifySearchFailed(int requestId) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void notifySearchSuccess(int requestId, String title) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void handleIntersection(IntersectionInfo intersectionInfo) {
        HmiLog.logInfo();

        // Engine intersection updates are forwarded under the fragment callback
        // onIntersectionInfoChanged.
        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onIntersectionInfoChanged(intersectionInfo);
        }
    }

    @Override
    public int handleSearchList(ArrayList arrayList) {
        HmiLog.logInfo();

        // Always -1; search lists are not handled while guidance runs.
        return -1;
    }

    @Override
    public int displayGuidingRoute(RouteInfo routeInfo) {
        HmiLog.logInfo();
        MapController mapController = MapController.getInstance();
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        // Stays -1 when the map controller or the map info is missing; otherwise it is the
        // engine's result.
        int result = -1;
        if (null != mapController && null != mapInfo) {
            result = mapController.displayGuidingRoute(mapInfo, routeInfo);
        } else {
            HmiLog.logDebug(TAG, "displayGuidingRoute : mapController or mapInfo is null");
        }

        return result;
    }

    @Override
    public int requestDeleteGuidanceView(GuidanceViewInfo guidanceViewinfo) {
        // Stays 0 when there is no controller, unlike setMapThemeOnGuidanceView, which returns -1.
        int result = 0;
        HmiLog.logInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();

        if (null != guidanceController) {
            result = guidanceController.deleteGuidanceView(guidanceViewinfo);
        } else {
            HmiLog.logError(TAG, "guidanceController is null at requestDeleteGuidanceView");
        }

        return result;
    }

    @Override
    public int setMapThemeOnGuidanceView(GuidanceViewInfo guidanceViewInfo, MapTheme mapTheme) {
        HmiLog.logInfo();
        // Stays -1 when there is no controller.
        int result = -1;
        GuidanceController guidanceController = GuidanceController.getInstance();

        if (null != guidanceController) {
            result = guidanceController.setMapThemeOnGuidanceView(guidanceViewInfo, mapTheme);
        } else {
            HmiLog.logError(TAG, "guidanceController is null at setMapThemeOnGuidanceView");
        }

        return result;
    }

    @Override
    public void onSwitchToAlternativeRoadAvailablityChanged(boolean canSwitch, ParallelRoadType originalRoadType) {
        HmiLog.logInfo();

        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onSwitchToAlternativeRoadAvailablityChanged(canSwitch, originalRoadType);
        }
    }

    @Override
    public RoutingManager.RouteRequest requestResumeRoute(byte[] routeData, long routeId) {
        HmiLog.logInfo("NOP");
        // Always null; resuming a route is not offered in this state.
        return null;
    }

    @Override
    public void onCurrentStreetChanged(StreetInfo info) {
        HmiLog.logInfo();
        for (AbsFragment f : EventManager.getInstance().getDataList()) {
            f.onCurrentStreetChanged(info);
        }
    }

    @Override
    public void onDayNightModeChanged(DayNightMode dayNightMode) {
        // Day/night changes are only logged here.
        HmiLog.logInfo("NOP");
    }

    @Override
    public ArrayList requestGetCoreImageResource(DayNightMode dayNightMode, String text) {
        HmiLog.logInfo("NOP");
        // Always null; callers must handle a null list.
        return null;
    }
}
