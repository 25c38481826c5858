/*
 * Guidance state used before a guidance session is confirmed: it keeps a pending guidance mode and
 * route, asks the native layer to start guidance, and when the start event comes back with result
 * 0 it builds a GuidanceStartedState from the pending values and hands it to the event manager.
 * Most request and event methods only log. Others send an event to every fragment in the event
 * manager's list, forward a request to a guidance, route or map controller, the native layer or
 * the event manager, or update the road type and spot type that the started state receives. The
 * pending mode and route are written by the two start requests and setGuidanceModeAndRoute, and
 * are cleared at the end of every start event.
 */
package jp.co.ralmetro.hmi.state.guidance;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.event.CustomEventListener;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DrivingRoadType;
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
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.navi.PointOfInterest;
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

public class NaviGuidanceState extends GuidanceState {

    /**
     * Log tag for this class's debug and error lines, also returned by getTag.
     */
    public static final String TAG = "c";

    /**
     * Handed on to the started state in onRouteGuidanceStarted, and only when it is non-null.
     */
    private RouteSummary callback = null ;
    /**
     * Pending mode: DEMO or ACTUAL after a start request, null before one and after each start
     * event. requestStopDemoGuidance acts only while this is DEMO.
     */
    private GuidanceMode guidanceMode = null ;
    /**
     * Pending route for the next start event, also tested by requestScreenChange; set back to null
     * when a start event is handled.
     */
    private RouteInfo routeInfo;
    /**
     * Reported by isRunning; within this class only the three-argument constructor sets it.
     */
    private boolean active = false;
    /**
     * Latest road type from onDrivingRoadChanged, copied into the started state on a successful
     * start.
     */
    private DrivingRoadType drivingRoadType = DrivingRoadType.UNKNOWN;

    public NaviGuidanceState() {}

    /**
     * Builds the state with a known running flag, guiding flag and road type; the spot type keeps
     * the inherited default NONE and no mode or route is pending.
     */
    public NaviGuidanceState(boolean active, boolean guiding, DrivingRoadType drivingRoadType) {
        this.active = active;
        this.guiding = guiding;
        this.drivingRoadType = drivingRoadType;
    }

    @Override
    public void setCallback(RouteSummary call) {
        this.callback = call;
    }

    @Override
    public RouteSummary getCallback() {
        return this.callback;
    }

    @Override
    public boolean isRunning() {
        return this.active;
    }

    @Override
    public boolean isNavigating() {
        return false;
    }

    @Override
    public ArrayList addMarkerList(ArrayList markerList ) {
        HmiLog.logInfo("NOP");
        return null;
    }

    @Override
    public String getTag(){
        return TAG;
    }

    @Override
    public void clearAndroidAutoPreparingCallback() {
        HmiLog.logInfo();
        // The native manager is queried twice. A null wrapper and a wrapper whose inner route is
        // null both lead to the stopped branch: every fragment then hears onGuidanceStopped. Only
        // a real guiding route makes every fragment hear onGuidanceResumed.
        final RouteInfo routeInfo = NativeHmiEventManager.getInstance().getGuidingRouteInfo() != null ? NativeHmiEventManager.getInstance().getGuidingRouteInfo().getRouteInfo() : null;
        if ( routeInfo != null ) {
            List<AbsFragment> fragments = EventManager.getInstance().getDataList();
            for (AbsFragment fragment : fragments) {
                fragment.onGuidanceResumed();
            }
        } else {
            List<AbsFragment> fragments = EventManager.getInstance().getDataList();
            for (AbsFragment fragment : fragments) {
                fragment.onGuidanceStopped();
            }
        }
    }

    @Override
    public DrivingRoadType getDrivingRoadType() {
        HmiLog.logInfo("");
        return this.drivingRoadType;
    }

    @Override
    public GuidanceMode getGuidanceMode() {
        return this.guidanceMode;
    }

    @Override
    public void notifyGuidanceInfo() {
        HmiLog.logInfo("NOP");
    }

    @Override
    public boolean notifyMapTouchEvent(MotionEvent event) {
        HmiLog.logInfo("NOP");
        return false;
    }

    @Override
    public void notifyScreenChanged(String screenCode) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void notifySearchFailed(int requestId) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void notifySearchSuccess(int requestId, String message) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void notifyStartVoiceGuidance(ArrayList voiceGuidance) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void notifyStopVoiceGuidance() {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onActiveRouteChanged(int errCode,RouteInfo prevRoute,RouteInfo newRoute) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onActiveRouteWillChange() {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onAlternateRouteInfoChanged(int status,AlternateRouteAllSectionInfo alternateRouteInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onBorderIconChanged(boolean isShow, String iconName) {
        HmiLog.logInfo();

        // Passes the show flag and icon name unchanged to each fragment; this state keeps no copy.
        List<AbsFragment> fragments = EventManager.getInstance().getDataList();
        for (AbsFragment fragment : fragments) {
            fragment.onBorderIconChanged(isShow, iconName);
        }
    }

    @Override
    public void onCameraHeadingChanged(MapInfo mapInfo, HeadingType headingType, int angle) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onCancelSearchPointsFinished(int requestId, int result) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onCloseSearchPointsFinished(int requestId, int result) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onCreateMapSafeFinished(int requestId,int result,MapInfo mapInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onCurrentSpotInfoChanged(SpotType spotType) {
        HmiLog.logInfo();
        // Under the shared lock, an UNKNOWN report is stored as is. Any other report does not
        // store the new value, but it replaces a held UNKNOWN with NONE. Example: held UNKNOWN,
        // report of any other type gives NONE; held NONE, report UNKNOWN gives UNKNOWN; held NONE,
        // report of any other type leaves NONE.
        synchronized ( lock) {
            if ( SpotType.UNKNOWN == spotType ){
                this.spotType = spotType ;
            } else if ( SpotType.UNKNOWN == this.spotType ){
                this.spotType = SpotType.NONE ;
            }
        }
    }

    @Override
    public void onCurrentStreetChanged(StreetInfo currentStreetInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onDayNightModeChanged(DayNightMode daynightMode) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onDeleteMapFinished(int requestId,int result,MapInfo mapInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onDrivingRoadChanged(DrivingRoadType drivingRoadInfo) {
        HmiLog.logInfo("");
        // Stored for getDrivingRoadType and for the GuidanceStartedState built on a successful
        // start.
        this.drivingRoadType = drivingRoadInfo;
    }

    @Override
    public void onEndNaviFinished(int requestId,int result) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onEtaChanged(ArrayList etaInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onGetDetailInfoFinished(int requestId,int result,FacilityInfo facilityInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onGuidanceInterrupted(int forceInterval) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onGuidingTransportationMeansChanged(TransportationMeansDetail oldTransportationDetail, TransportationMeansDetail newTransportationDetail) {
        HmiLog.logInfo();

        /* Notify to AbsFragment */
        List<AbsFragment> fragments = EventManager.getInstance().getDataList();
        // Old and new means go to each fragment; this state keeps no copy, so
        // getTransportationMeans still gives the base default UNKNOWN.
        for (AbsFragment fragment: fragments) {
            fragment.onGuidingTransportationMeansChanged(oldTransportationDetail, newTransportationDetail);
        }
    }

    @Override
    public void onInitNaviFinished ( int requestId, int result, ApplicationInfo applicationInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onMapViewDirectScaleChanged(MapInfo mapInfo, DirectScale directScale, ScaleChangedCause scaleChangedCause) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onNaviWarmUp(int requestId, int result) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onReSearchRouteFinished ( int requestId, int result, RouteInfo routeInfo ) {
        HmiLog.logInfo();
        // Forwards request id, result and route to the fragments; the pending route field is not
        // updated from it.
        List<AbsFragment> fragments = EventManager.getInstance().getDataList();
        for (AbsFragment fragment: fragments) {
            fragment.onReSearchRouteFinished( requestId, result, routeInfo );
        }
    }

    /**
     * Result 0 takes the start path: the pending mode and route, plus the current spot type and
     * road type, move into a new GuidanceStartedState. Any other result only switches auto zoom
     * off. Fragments are told in both cases.
     */
    @Override
    public void onRouteGuidanceStarted(int requestId,int result) {
        HmiLog.logInfo();

        if ( result == 0 ) {

            // The new state gets the pending mode and route and the current spot and road types.
            // These are read here, before the pending fields are cleared at the end of this
            // method.
            GuidanceStartedState localState = new GuidanceStartedState( this.guidanceMode, this.routeInfo, this.spotType, this.drivingRoadType ) ;
            if ( this.callback != null ) {
                localState.setCallback(this.callback) ;
            }

            Context context = EventManager.getInstance().getContext();
            if (context != null) {
                // Device type priority: an Android Auto connection comes first, then a ready
                // device, which is stored as SDL, else smart phone. With no context nothing is
                // saved and only a debug line is logged.
                if (SessionManager.getInstance().isConnectingToAndroidAuto() ){
                    AppPreferences.saveGuidanceDeviceType(context, AppPreferences.GuidanceDeviceType.ANDROID_AUTO);
                } else {
                    if (EventManager.getInstance().isDeviceReady()) {
                        AppPreferences.saveGuidanceDeviceType(context, AppPreferences.GuidanceDeviceType.SDL);
                    } else {
                        AppPreferences.saveGuidanceDeviceType(context, AppPreferences.GuidanceDeviceType.SMART_PHONE);
                    }
                }
            } else {
                HmiLog.logDebug(TAG, "context is null at onRouteGuidanceStarted");
            }

            // The event manager receives the new state before the follow-car and route display
            // calls below; this object still runs the rest of the method afterwards.
            EventManager.getInstance().setGuidanceState(localState);

            /* 追従モード固定変更設定 */
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                EventManager.getInstance().requestSetFollowCarMode ( mapInfo, true );
            } else {
                HmiLog.logDebug(TAG, "onRouteGuidanceStarted : mapInfo is null");
            }

            // Called even when routeInfo is null; only the location-link report below checks for
            // null.
            EventManager.getInstance().displayGuidingRoute(this.routeInfo);

            if(routeInfo != null) {
                String routePlanNumber = routeInfo.getRoutePlanNumber();
                // The route plan number is sent with the tag "initial" and the pending mode,
                // before that mode is cleared.
                LocationLinkServiceManager.getInstance().sendRouteInfo("initial", routePlanNumber ,this.guidanceMode );
            } else {
                HmiLog.logError(TAG, "LocationLinkServiceManager.getInstance().requestNoticeRouteInfo not call because mRequestingRoute is null");
            }

        } else {
            // On a failed start, auto zoom set by the start request is turned off. The pending
            // values are still cleared below, so a retry needs a new start request or
            // setGuidanceModeAndRoute.
            EventManager.getInstance().setAutoZoomEnable(false);
        }

        // Fragments get the raw request id and result after the success or failure handling above.
        List<AbsFragment> fragments = EventManager.getInstance().getDataList();
        for (AbsFragment fragment: fragments) {
            fragment.onRouteGuidanceStarted(requestId, result);
        }

        // Pending values are cleared after every start event, whatever the result. A later event
        // therefore never reuses the mode or route of an earlier request.
        this.guidanceMode = null ;
        this.routeInfo = null;
    }

    @Override
    public boolean onRouteGuidanceStopped(int requestId,int result) {
        HmiLog.logInfo("NOP");
        // Returns true with no other effect in this state.
        return true;
    }

    @Override
    public void onRoutePointReached(RoutePointType pointType) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSearchAlternateRouteResult(RouteInfo alternateRoute) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSearchPointFinished(int requestId,int result, int count, PointOfInterest place) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSearchPointsFinished(int requestId, SearchPointsError searchPointsError, String searchText, ArrayList pois, boolean isMore) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSearchResult(int requestId,ArrayList result) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSearchSuggestionResult(int requestId,ArrayList result) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSelectElementsOnMap(MapInfo mapInfo, SelectedMapElement selectedMapElement) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onShowMapFinished(int requestId,int result,MapInfo mapInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSuggestRecommendedRoute(SuggestLevel level) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSwitchToAlternativeRoadAvailablityChanged(boolean alternativeRoadAvailability, ParallelRoadType parallelRoadInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates position) {
        HmiLog.logInfo("NOP");
    }
    @Override
    public void onVoiceGuidanceChanged(boolean voiceGuidance) {
        HmiLog.logInfo();

        /* Notify to AbsFragment */
        List<AbsFragment> fragments = EventManager.getInstance().getDataList();
        for (AbsFragment fragment: fragments) {
            fragment.onVoiceGuidanceChanged(voiceGuidance );
        }
    }

    @Override
    public int removeMarkerList(ArrayList markerList ) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    @Override
    public void requestCancelFreeTextSearch(int searchId) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public int requestCategorySearch(SearchCategoryInfos irnCategory, GeoCoordinates geoCoordinates ) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    @Override
    public void requestCloseFreeTextSearch(int searchId) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public int requestDeleteGuidanceView( GuidanceViewInfo guidanceViewInfo) {
        HmiLog.logInfo();
        // Starts at 0, which is what callers get when no GuidanceController instance exists;
        // otherwise the controller's code is returned as is.
        int errorCode = 0;
        GuidanceController guidanceController = GuidanceController.getInstance() ;
        if ( guidanceController != null ) {
            errorCode = guidanceController.deleteGuidanceView(guidanceViewInfo);
        } else {
            HmiLog.logError( TAG, "guidanceController is null at requestDeleteGuidanceView");
        }
        return errorCode ;
    }

    @Override
    public void requestDeleteMap(MapInfo mapInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestDisplayAdditionalRouteInfo(MapInfo mapInfo, RouteInfo routeInfo, String style) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestDisplayRoutes(ArrayList routeInfo, ArrayList routeDisplayOptions) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestDisplayRoutesWithOption(ArrayList routeInfo, ArrayList routeDisplayOptions) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestEndNavi(ApplicationInfo handle) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestEndRoutes(ArrayList routeInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public int requestFreeTextSearch(String searchInfo , boolean asHintList ) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    @Override
    public List requestGetAvailablePoiCategories() {
        HmiLog.logInfo("NOP");
        return null;
    }

    @Override
    public ArrayList requestGetCoreImageResource( DayNightMode dayNightMode, String baseImageName) {
        HmiLog.logInfo("NOP");
        return null;
    }

    @Override
    public void requestHideRoutes(ArrayList routeInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestInitNavi(FragmentManager fm, Language language, NamedItemGroup namedItemGroup) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestMapScrollTo(GeoCoordinates coordinates) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestReRoutes(ArrayList routeInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public int requestReSearchRoute(RouteInfo routeInfo, ReSearchRouteCondition searchRouteCondition) {
        HmiLog.logInfo();

        // Tells each fragment that a re-search was requested and returns -1 in every case; this
        // method makes no route request of its own.
        List<AbsFragment> fragments = EventManager.getInstance().getDataList();
        for (AbsFragment fragment: fragments) {
            fragment.onReSearchRequested();
        }
        return -1 ;
    }

    @Override
    public void requestRemoveSelectedPointIcon(Marker marker) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public RoutingManager.RouteRequest requestResumeRoute(byte[] serializedRequest, long sessionId ) {
        HmiLog.logInfo();
        // Every registered listener sees the serialized request and session id first, and a null
        // listener list is skipped. The returned request is built by the routing manager from the
        // same bytes, whatever the listeners did.
        List<CustomEventListener> listenerList = EventManager.getInstance().getPointList();
        if (listenerList != null) {
            for (CustomEventListener listener: listenerList) {
                listener.requestResumeRoute(serializedRequest, sessionId);
            }
        }
        RoutingManager routingManager = EventManager.getInstance().getRoutingManager();
        return routingManager.createResumeRequest(serializedRequest);
    }

    @Override
    public void requestScreenChange (FragmentManager fm, String packageName, String name , SparseArray animResId ) {
        HmiLog.logInfo();

        // A demo stop is asked for only while a route is pending and the name test passes. The
        // test calls endsWith on the literal, so it passes when name equals "MultiModalFragment"
        // or "SearchFragment", or is a trailing part of either, such as "Fragment".
        if ( routeInfo != null &&
                ( "MultiModalFragment".endsWith(name) || "SearchFragment".endsWith(name) ) ) {
            EventManager.getInstance().requestStopDemoGuidance(routeInfo);
        }
    }

    @Override
    public IntegerValueHolder requestSearchPoi(GeoCoordinates geoCoordinates) {
        HmiLog.logInfo("NOP");
        return null;
    }

    @Override
    public void requestSetFollowCarMode(MapInfo mapInfo, boolean followCarMode ) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestSetMapViewPan(MapInfo mapInfo, int mapMove, float x, float y) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestSetMapViewSaveArea(MapArea mapArea ) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestSetMapViewSaveAreaForCurrentPositionIcon(MapArea mapArea ) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestSetTargetPoint(MapInfo handle, GeoCoordinates geoCoordinates) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestSetVoiceGuidance(boolean voiceGuidance ) {
        HmiLog.logInfo();
        // Both the application info and the controller are needed. A missing controller is logged
        // as an error, while a missing application info is skipped with no log.
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo() ;
        GuidanceController guidanceController = GuidanceController.getInstance() ;

        if ( guidanceController != null ) {
            if ( applicationInfo != null ) {
                guidanceController.setVoiceGuidance(applicationInfo, voiceGuidance);
            }
        } else {
            HmiLog.logError( TAG, "guidanceController is null at requestSetVoiceGuidance");
        }
    }

    @Override
    public void requestShowMapWithOptions( MapInfo mapInfo, ShowMapOptions options ) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestStartDemoGuidance(RouteInfo routeInfo) {
        HmiLog.logInfo();

        // Auto zoom is set from the saved navi settings each time a start is requested;
        // onRouteGuidanceStarted turns it off again if the start fails.
        if ( AppPreferences.getNaviSettings(EventManager.getInstance().getContext()).autoZoom ) {
            EventManager.getInstance().setAutoZoomEnable( true );
        } else {
            EventManager.getInstance().setAutoZoomEnable ( false );
        }
        // Pending values are stored before the native call so they are already in place when the
        // start event comes back. They stay set even when applicationInfo is null and no start is
        // sent.
        this.guidanceMode = GuidanceMode.DEMO ;
        this.routeInfo = routeInfo ;

        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            // true marks a demo start; requestStartGuidance passes false to the same call.
            NativeHmiEventManager.getInstance().startGuidance(applicationInfo, routeInfo, true);
        } else {
            HmiLog.logDebug(getTag(), "requestStartDemoGuidance : applicationInfo is null");
        }
    }

    @Override
    public void requestStartGuidance(RouteInfo routeInfo) {
        HmiLog.logInfo();

        if ( AppPreferences.getNaviSettings(EventManager.getInstance().getContext()).autoZoom ) {
            EventManager.getInstance().setAutoZoomEnable( true );
        } else {
            EventManager.getInstance().setAutoZoomEnable ( false );
        }
        // Same flow as requestStartDemoGuidance, with mode ACTUAL and the demo flag false.
        this.guidanceMode = GuidanceMode.ACTUAL ;
        this.routeInfo = routeInfo ;

        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            NativeHmiEventManager.getInstance().startGuidance(applicationInfo, routeInfo, false);
        } else {
            HmiLog.logDebug(getTag(), "requestStartGuidance : applicationInfo is null");
        }
    }
    @Override
    public void setGuidanceModeAndRoute(GuidanceMode mode, RouteInfo routeInfo) {
        HmiLog.logInfo();

        // A null mode falls back to ACTUAL. The route is stored as given, null included, and no
        // start is requested here.
        if ( mode == null ) {
            this.guidanceMode = GuidanceMode.ACTUAL ;
        } else {
            this.guidanceMode = mode ;
        }

        this.routeInfo = routeInfo ;
    }

    @Override
    public void onActiveRouteWillChange( RouteInfo oldRouteInfo ) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void handleIntersection ( IntersectionInfo intersection ) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public int handleSearchList(ArrayList arrayList) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    @Override
    public void requestStartSearchAlternateRoutes(ApplicationInfo hNaviApplication) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestStopDemoGuidance(RouteInfo routeInfo) {
        HmiLog.logInfo();

        // Acts only while the pending mode is DEMO, which holds from requestStartDemoGuidance
        // until the next start event clears it; otherwise the call only logs. The route passed to
        // the controller is the argument, not the pending route.
        if ( this.guidanceMode == GuidanceMode.DEMO ) {
            EventManager.getInstance().setAutoZoomEnable(false);

            final ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                GuidanceController guidanceController = GuidanceController.getInstance() ;
                if ( guidanceController != null ) {
                    guidanceController.stopDemoGuidance(applicationInfo, routeInfo);
                } else {
                    HmiLog.logDebug(getTag(), "requestStopDemoGuidance : guidanceController is null");
                }
            } else {
                HmiLog.logDebug(getTag(), "requestStopDemoGuidance : applicationInfo is null");
            }
        }
    }

    @Override
    public void requestStopSearchAlternateRoutes(ApplicationInfo applicationInfo) {
        HmiLog.logInfo();

        RouteController routeController = RouteController.getInstance();
        MapController mapController = MapController.getInstance();

        // Missing controllers are logged together but do not end the method. Each later controller
        // call is skipped by its own null check, and the alternate routes are cleared at the end
        // in every case.
        if ( routeController == null || mapController == null ) {
            HmiLog.logError( TAG, "requestStopSearchAlternateRoutes mapController is " + mapController );
            HmiLog.logError( TAG, "requestStopSearchAlternateRoutes routeController is " + routeController );
        }

        if ( routeController != null ) {
            routeController.endSearchAlternateRoutes( applicationInfo );
        }

        // Each stored alternate entry adds its route to a list. The collected routes are then
        // hidden on the current map and their searches ended, and this happens only for a
        // non-empty entry list.
        ArrayList<RoutingManager.AlternateRouteEntry> entryList = EventManager.getInstance().getRoutingManager().getAlternateRoutes();

        if ( entryList != null && entryList.size() > 0 ) {
            ArrayList<RouteInfo> routeInfoList = new ArrayList<>();

            for ( RoutingManager.AlternateRouteEntry alternateRouteEntry: entryList ) {
                routeInfoList.add(alternateRouteEntry.getRouteInfo() );
            }

            if ( routeInfoList.size() > 0 ) {
                MapInfo mapInfo = EventManager.getInstance().getMapInfo();
                if ( mapController != null && mapInfo != null ) {
                    mapController.hideRoutes( mapInfo, routeInfoList );
                } else {
                    HmiLog.logError( TAG, "requestStopSearchAlternateRoutes mapInfo is " + mapInfo );
                }

                if ( routeController != null ) {
                    routeController.endSearchRoutes( applicationInfo, routeInfoList );
                }
            }
        }

        // Runs even when hiding or ending was skipped for lack of a controller or map, so the
        // routing manager holds no alternate routes afterwards.
        EventManager.getInstance().getRoutingManager().clearAlternateRoutes();
    }

    @Override
    public void requestSwitchToAlternateRoute(ApplicationInfo hNaviApplication, RouteInfo routeInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestUpdateAuthInfo(ArrayList authenticationInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestUpdateAuthInfoWithExpiration(ArrayList authenticationInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void setMapViewBoundingBox(GeoRectangle geoRectangle ) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public int switchToAlternativeRoad(ApplicationInfo hNaviApplication) {
        HmiLog.logInfo("NOP");
        return 0;
    }
}
