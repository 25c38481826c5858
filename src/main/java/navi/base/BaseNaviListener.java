/*
 * Abstract base for a navigation event listener that implements both RouteNaviBridge and
 * NativeHmiEventListener, so one object receives bridge calls and native HMI callbacks. Most
 * methods are defaults that log "NOP" and do nothing else, or return a placeholder (null, 0, -1 or
 * false), for concrete subclasses to override. A second group forwards a request to a singleton
 * controller (GuidanceController, ApplicationController, MapController, RouteController or
 * NativeHmiEventManager), using the ApplicationInfo or MapInfo held by NaviEventManager. These
 * skip the call when either piece is null, usually logging under getLogTag(). A third group relays
 * an event to every AbsNaviFragment returned by NaviEventManager's guidance listener list.
 * Per-instance state is limited to a name, a pending cancelable request and the Bluetooth callback
 * created by initCarConnection.
 */
package navi.base;

import android.content.Context;
import android.location.Location;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.common.NativeHmiEventListener;
import app.audio.MapViewTask;
import app.audio.NaviEventManager;
import app.audio.RouteNaviBridge;
import app.audio.RoutingManager2;
import app.audio.WarmUpListener;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import app.dialog.OnsToastFragment2;
import app.log.Logger;
import app.map.BluetoothConnectionListener;
import jp.co.ralmetro.hmi.common.BluetoothConnectResult;
import jp.co.ralmetro.hmi.common.ConnectionState;
import jp.co.ralmetro.hmi.common.OperationResult;
import jp.co.ralmetro.hmi.common.ResultCode;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.common.TravelableDistance;
import app.navi.fragment.AbsNaviFragment;
import app.session.SessionManager2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.dalletra.car.CarConnectionManager;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.ApplicationController;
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
import jp.co.ralmetro.navi.FacilityAlongTheRouteSearchCondition;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoJsonInfo;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.IntersectionInfo;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapFontScale;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapInfoData;
import jp.co.ralmetro.navi.MapTheme;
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
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.ScaleChangedCause;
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

public abstract class BaseNaviListener implements RouteNaviBridge, NativeHmiEventListener {

    /**
     * Queue whose additions are synchronized on a shared lock object.
     */
    public static class SynchronizedQueue extends ConcurrentLinkedQueue {

        /**
         * Monitor shared with whoever built the queue; code that synchronizes on the same object
         * is serialized against every insertion made here.
         */
        private final Object lock;

        /**
         * The lock is stored as given and not null-checked, so a null lock only fails later, when
         * synchronized(lock) runs inside add.
         */
        public SynchronizedQueue(Object lock) {
            this.lock = lock;
        }

        @Override
        public boolean add(Object e) {
            // Casting to Runnable makes Java pick the add(Runnable) overload, so generic callers
            // also go through the lock; an element that is not a Runnable throws
            // ClassCastException before anything is queued.
            return add((Runnable) e);
        }

        public boolean add(Runnable r) {
            // Holding the shared lock across super.add lets code that synchronizes on the same
            // object see a queue that no add from this class is changing.
            synchronized (lock) {
                // ConcurrentLinkedQueue.add always returns true for a non-null element and throws
                // NullPointerException for null, so a null Runnable is rejected here while the
                // lock is held.
                return super.add(r);
            }
        }
    }

    /**
     * Bluetooth callback handed to CarConnectionManager; initCarConnection replaces it with a new
     * instance on each call and nothing else in this class reads it.
     */
    private BluetoothConnectionListener callbackHandler;
    /**
     * Free-form label for this listener, null until setName is called; it is only read back
     * through getName.
     */
    protected String name;
    /**
     * Cancelable task kept for a later caller; this class only stores, returns and clears the
     * reference and never runs or cancels it itself.
     */
    protected SessionManager2.CancelableRunnable pendingRequest = null;

    /**
     * Default for the bridge's route screen request: logs and shows nothing, so a subclass that
     * wants a screen must override it.
     */
    @Override
    public void showRouteScreen(FragmentManager fragmentManager, Language planOption, NamedItemGroup routeSummary) {
        Logger.logInfo("NOP");
    }

    /**
     * Callback defaults from here on log "NOP" and drop their arguments; a subclass overrides only
     * the events it reacts to.
     */
    public void onResultReceived(int value) {
        Logger.logInfo("NOP");
    }

    public void onStatusReceived(int value) {
        Logger.logInfo("NOP");
    }

    public void onRequestedListChanged(int index, ArrayList list) {
        Logger.logInfo("NOP");
    }

    public void onRouteSelected(RouteInfo routeInfo) {
        Logger.logInfo("NOP");
    }

    /**
     * Placeholder count of 0, whereas most other int-returning defaults in this class return -1;
     * callers must not read either value as a real result.
     */
    public int countItems(ArrayList list) {
        Logger.logInfo("NOP");
        return 0;
    }

    /**
     * Returns -1 as the "no index" placeholder without looking at the list.
     */
    public int findItemIndex(ArrayList list) {
        Logger.logInfo("NOP");
        return -1;
    }

    public void onFlagChanged(boolean flag) {
        Logger.logInfo("NOP");
    }

    public void onItemListUpdated(ArrayList list) {
        Logger.logInfo("NOP");
    }

    public void onItemsLoaded(ArrayList list) {
        Logger.logInfo("NOP");
    }

    /**
     * Looks up the current ApplicationInfo first, then GuidanceController, and logs which of the
     * two was missing; stopDemoGuidance is only issued when both exist.
     */
    public void stopDemoGuidance(RouteInfo direction) {
        Logger.logInfo();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            GuidanceController guidanceController = GuidanceController.getInstance();
            if (guidanceController != null) {
                guidanceController.stopDemoGuidance(applicationInfo, direction);
            } else {
                Logger.logInfo(getLogTag(), "stopDemoGuidance : guidanceController is null");
            }
        } else {
            Logger.logInfo(getLogTag(), "stopDemoGuidance : applicationInfo is null");
        }
    }

    /**
     * A null list is ignored without a log line, while a missing ApplicationController is logged;
     * the controller is looked up even when the list is null and then not used.
     */
    public void updateAuthInfoWithExpiration(ArrayList authInfoList) {
        Logger.logInfo();
        ApplicationController applicationController = ApplicationController.getInstance();
        if (authInfoList != null) {
            if (applicationController != null) {
                applicationController.updateAuthInfoWithExpiration(authInfoList);
            } else {
                Logger.logInfo(getLogTag(), "updateAuthInfoWithExpiration : applicationController is null");
            }
        }
    }

    /**
     * Placeholder registration result of -1; the list is not read.
     */
    public int registerItems(ArrayList list) {
        Logger.logInfo("NOP");
        return -1;
    }

    public void onModeToggled(boolean enabled) {
        Logger.logInfo("NOP");
    }

    /**
     * Relays to each registered guidance fragment in list order, on the caller's thread.
     */
    public void notifyFirstEvent() {
        Logger.logInfo();
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onFirstEvent();
        }
    }

    /**
     * Fragments in the guidance list are notified first and WarmUpListeners second, each with the
     * same state and detail values. The guidance list is iterated with no null check, so
     * NaviEventManager must return a non-null list, while a null warm-up list is skipped.
     */
    @Override
    public void onNaviWarmUp(int state, int detail) {
        Logger.logInfo();
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onNaviWarmUp(state, detail);
        }
        List<WarmUpListener> warmUpListeners = NaviEventManager.getInstance().getWarmUpListeners();
        if (warmUpListeners != null) {
            for (WarmUpListener warmUpListener : warmUpListeners) {
                warmUpListener.onNaviWarmUp(state, detail);
            }
        }
    }

    /**
     * Default for the native map-shown callback: logs and ignores the request code, result code
     * and map.
     */
    @Override
    public void onShowMapFinished(int requestCode, int resultCode, MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }

    public void notifySecondEvent() {
        Logger.logInfo();
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onSecondEvent();
        }
    }

    /**
     * Returns null instead of a holder, so callers of the default must handle null.
     */
    public IntegerValueHolder requestIntegerHolder() {
        Logger.logInfo("NOP");
        return null;
    }

    /**
     * Null stands for "no mode known" in the default; subclasses supplying a real DayNightMode
     * must override.
     */
    public DayNightMode getDayNightMode() {
        Logger.logInfo("NOP");
        return null;
    }

    public MapData getMapData() {
        Logger.logInfo("NOP");
        return null;
    }

    /**
     * Returns whatever ApplicationController.getMapVersion yields, or null when the controller
     * singleton is unavailable, so a null result can come from either source.
     */
    public MapInfoData requestGetMapVersion() {
        Logger.logInfo();
        ApplicationController applicationController = ApplicationController.getInstance();
        MapInfoData mapVersion;
        if (applicationController != null) {
            mapVersion = applicationController.getMapVersion();
        } else {
            Logger.logInfo(getLogTag(), "requestGetMapVersion : applicationController is null");
            mapVersion = null;
        }
        return mapVersion;
    }

    /**
     * Placeholder scale of 0.0F; no map is queried.
     */
    public float getScaleValue() {
        Logger.logInfo("NOP");
        return 0.0F;
    }

    /**
     * Lifecycle hooks onResumeEvent, onPauseEvent and onStopEvent are all no-ops here.
     */
    public void onResumeEvent() {
        Logger.logInfo("NOP");
    }

    public void onPauseEvent() {
        Logger.logInfo("NOP");
    }

    public void onStopEvent() {
        Logger.logInfo("NOP");
    }

    /**
     * A null ApplicationInfo makes this return with no log line, unlike stopDemoGuidance; only a
     * missing GuidanceController is logged before the call to switchToNextGuidanceTarget.
     */
    public void switchToNextTransportationMeans() {
        Logger.logInfo();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            GuidanceController guidanceController = GuidanceController.getInstance();
            if (guidanceController != null) {
                guidanceController.switchToNextGuidanceTarget(applicationInfo);
            } else {
                Logger.logInfo(getLogTag(), "guidanceController is null at switchToNextTransportationMeans");
            }
        }
    }

    /**
     * The default creates no map and returns 0, ignoring the surface, the size and the density.
     */
    public int createMap(ApplicationInfo applicationInfo, Surface surface, int width, int height, double density, CreateMapOptions options) {
        Logger.logInfo("NOP");
        return 0;
    }

    public void onMapAreaChanged(MapArea mapArea) {
        Logger.logInfo("NOP");
    }

    public void onMapCoordinateChanged(MapInfo mapInfo, GeoCoordinates coordinates) {
        Logger.logInfo("NOP");
    }

    public void onStateToggled(boolean enabled) {
        Logger.logInfo("NOP");
    }

    public void onIndexChanged(int requestCode, int resultCode) {
        Logger.logInfo("NOP");
    }

    /**
     * Both the ApplicationInfo and the GuidanceController must be present; if either is null the
     * setting is dropped without any log line.
     */
    public void setAutoReroute(boolean enable) {
        Logger.logInfo();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (applicationInfo != null && guidanceController != null) {
            guidanceController.setAutoRerouteEnable(NaviEventManager.getInstance().getApplicationInfo(), enable);
        }
    }

    /**
     * No-op map-ready hook; nothing here waits on it.
     */
    public void onMapReady() {
        Logger.logInfo("NOP");
    }

    /**
     * Returns null without starting any facility request.
     */
    public IntegerValueHolder requestFacilities(ArrayList list) {
        Logger.logInfo("NOP");
        return null;
    }

    /**
     * Differs from startGuidance only in the third argument to
     * NativeHmiEventManager.startGuidance, true here and false there; a null ApplicationInfo is
     * logged and nothing is started.
     */
    public void startDemoGuidance(RouteInfo direction) {
        Logger.logInfo();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            NativeHmiEventManager.getInstance().startGuidance(applicationInfo, direction, true);
        } else {
            Logger.logInfo(getLogTag(), "startDemoGuidance : applicationInfo is null");
        }
    }

    /**
     * Keyed on the MapInfo held by NaviEventManager rather than on ApplicationInfo, so auto zoom
     * can only be set once a map exists; each missing piece is logged separately.
     */
    public void setAutoZoom(boolean enable) {
        Logger.logInfo();
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                mapController.setAutoZoomEnable(mapInfo, enable);
            } else {
                Logger.logInfo(getLogTag(), "mapController is null at setAutoZoomEnable");
            }
        } else {
            Logger.logInfo(getLogTag(), "setAutoZoomEnable : mapInfo is null");
        }
    }

    /**
     * Placeholder -1 regardless of the flag.
     */
    public int requestWithMode(boolean enabled) {
        Logger.logInfo("NOP");
        return -1;
    }

    /**
     * No dialog is shown by default; the title, the message and the items are ignored.
     */
    public void showDialog(FragmentManager fragmentManager, String title, String message, SparseArray items) {
        Logger.logInfo("NOP");
    }

    public void onListsUpdated(ArrayList first, ArrayList second) {
        Logger.logInfo("NOP");
    }

    public void onIndexedListChanged(int index, ArrayList list) {
        Logger.logInfo("NOP");
    }

    public void onPositionChanged(int requestCode, int resultCode) {
        Logger.logInfo("NOP");
    }

    public void onMapTransition(int requestCode, int resultCode, MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }

    public void onDisplayToggled(boolean enabled) {
        Logger.logInfo("NOP");
    }

    /**
     * Only drops the reference; the runnable is not cancelled or run here, so any cancellation
     * must happen before this call.
     */
    public void clearPendingRequest() {
        Logger.logInfo();
        pendingRequest = null;
    }

    /**
     * No-op; route start in this class goes through startGuidance and startDemoGuidance instead.
     */
    public void startRoute() {
        Logger.logInfo("NOP");
    }

    public void onNameReceived(String name) {
        Logger.logInfo("NOP");
    }

    public void onMapVisibilityChanged(MapInfo mapInfo, boolean visible) {
        Logger.logInfo("NOP");
    }

    public void onRangeChanged(int requestCode, int resultCode) {
        Logger.logInfo("NOP");
    }

    /**
     * Cancels only when the ApplicationInfo, the routeInfo and the RouteController are all
     * present; the first two are logged through traceIn when missing, and a null controller skips
     * the call without a log line.
     */
    public void requestCancelGetRouteProcess(RouteInfo routeInfo) {
        Logger.logInfo();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            if (routeInfo != null) {
                RouteController routeController = RouteController.getInstance();
                if (routeController != null) {
                    routeController.cancelGetRouteProcess(applicationInfo, routeInfo);
                }
            } else {
                Logger.traceIn(getLogTag(), "routeInfo is null at requestCancelGetRouteProcess");
            }
        } else {
            Logger.traceIn(getLogTag(), "mapInfo is null at requestCancelGetRouteProcess");
        }
    }

    /**
     * Route-calculation result is ignored by default.
     */
    public void onRouteCalculated(int requestCode, int resultCode, RouteInfo routeInfo) {
        Logger.logInfo("NOP");
    }

    public void onMapInfoChanged(MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }

    /**
     * Placeholder -1 without inspecting the map.
     */
    public int getMapStatus(MapInfo mapInfo, int value) {
        Logger.logInfo("NOP");
        return -1;
    }

    public int getStatusCode() {
        Logger.logInfo("NOP");
        return -1;
    }

    /**
     * Relays the flag to every guidance fragment; unlike the sibling relays, it writes no log line
     * first.
     */
    public void propagateDisplayToggle(boolean b) {
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onDisplayToggled(b);
        }
    }

    /**
     * Default does not show the map and ignores the options.
     */
    public void showMap(MapInfo mapInfo, ShowMapOptions options) {
        Logger.logInfo("NOP");
    }

    public void onMapStateChanged(int requestCode, int resultCode, MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }

    /**
     * Placeholder -1; no count is taken.
     */
    public int countFacilities(ArrayList list) {
        Logger.logInfo("NOP");
        return -1;
    }

    /**
     * Placeholder -1 for any string and flag.
     */
    public int getStringStatus(String value, boolean flag) {
        Logger.logInfo("NOP");
        return -1;
    }

    /**
     * Touch events are swallowed with a log line in the default.
     */
    public void onTouchEvent(MotionEvent event) {
        Logger.logInfo("NOP");
    }

    public void onMapMoved(int requestCode, int resultCode, MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }

    public void onLevelChanged(int requestCode, int resultCode) {
        Logger.logInfo("NOP");
    }

    /**
     * No search is started; -1 is the default result.
     */
    public int searchFacilities(ArrayList arrayList, FacilitySearchCondition facilitySearchCondition) {
        Logger.logInfo("NOP");
        return -1;
    }

    /**
     * Returns null, so callers must handle a missing holder.
     */
    public IntegerValueHolder getFacilityAt(GeoCoordinates coordinates) {
        Logger.logInfo("NOP");
        return null;
    }

    /**
     * Hands the boolean unchanged to each fragment's onGuidanceFlagChanged.
     */
    public void propagateGuidanceFlag(boolean b) {
        Logger.logInfo();
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onGuidanceFlagChanged(b);
        }
    }

    public void onMapStarted(int requestCode, int resultCode, MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }

    /**
     * Same null-check and logging pattern as stopDemoGuidance, but calls stopRouteGuidance on the
     * GuidanceController with the given route.
     */
    public void stopRouteGuidance(RouteInfo route) {
        Logger.logInfo();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            GuidanceController guidanceController = GuidanceController.getInstance();
            if (guidanceController != null) {
                guidanceController.stopRouteGuidance(applicationInfo, route);
            } else {
                Logger.logInfo(getLogTag(), "stopGuidance : guidanceController is null");
            }
        } else {
            Logger.logInfo(getLogTag(), "stopGuidance : applicationInfo is null");
        }
    }

    /**
     * Logs under the subclass tag and returns -1 without searching; a subclass must override to
     * search along a route.
     */
    public int searchFacilitiesAlongRoute(ArrayList arrayList, FacilityAlongTheRouteSearchCondition facilityAlongTheRouteSearchCondition, RouteInfo routeInfo) {
        Logger.logInfo(getLogTag(), "requestSearchFacilitiesByCategoryListAlongTheRoute AbsState");
        return -1;
    }

    public void onMapLongPress(MapInfo mapInfo, GeoCoordinates coordinates) {
        Logger.logInfo("NOP");
    }

    /**
     * Null means no floor is known in the default.
     */
    public StationFloor getStationFloor() {
        Logger.logInfo("NOP");
        return null;
    }

    /**
     * Placeholder 0 for any flag.
     */
    public int applyOptionFlag(boolean enabled) {
        Logger.logInfo("NOP");
        return 0;
    }

    public void onMapAreaSelected(MapArea mapArea) {
        Logger.logInfo("NOP");
    }

    /**
     * Context passed in is not kept by the default.
     */
    public void onContextReady(Context context) {
        Logger.logInfo("NOP");
    }

    public void onRouteFinished(int requestCode, int resultCode, RouteInfo routeInfo) {
        Logger.logInfo("NOP");
    }

    /**
     * No-op; nothing is stopped in this class.
     */
    public void stopLocationMatching() {
        Logger.logInfo("NOP");
    }

    public void onListsChanged(ArrayList first, ArrayList second) {
        Logger.logInfo("NOP");
    }

    public void onItemsChanged(int index, ArrayList list) {
        Logger.logInfo("NOP");
    }

    public void onCountChanged(int requestCode, int resultCode) {
        Logger.logInfo("NOP");
    }

    /**
     * The display mode is not stored by the default.
     */
    public void setDisplayMode(NaviEventManager.DisplayMode displayMode) {
        Logger.logInfo("NOP");
    }

    /**
     * Facility search callback ignored by default.
     */
    public void onFacilitySearched(int i, int i1, ArrayList list, SearchModeForResult searchModeForResult) {
        Logger.logInfo("NOP");
    }

    /**
     * Placeholder -1.
     */
    public int requestWithFlag(boolean enabled) {
        Logger.logInfo("NOP");
        return -1;
    }

    public void onAppInfoChanged(ApplicationInfo applicationInfo) {
        Logger.logInfo("NOP");
    }

    /**
     * Only logs the parameters on one line under the subclass tag; the list is printed with its
     * toString, so a null list appears as "null".
     */
    public void onFacilitySearchResult(int i, int i1, int i2, ArrayList arrayList, SearchModeForResult searchModeForResult) {
        Logger.logInfo(getLogTag(), "onSearchFacilitiesByCategoryListResult AbsState"
                + " requestCode: "   + i
                + " resultCode: "   + i1
                + "searchedSectionLength: " + i2
                + " facilityResultList: "  + arrayList
                + " searchModeForResult: " + searchModeForResult);
    }

    /**
     * Non-demo counterpart of startDemoGuidance, passing false as the third argument; a null
     * ApplicationInfo is logged and no guidance starts.
     */
    public void startGuidance(RouteInfo direction) {
        Logger.logInfo();
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            NativeHmiEventManager.getInstance().startGuidance(applicationInfo, direction, false);
        } else {
            Logger.logInfo(getLogTag(), "startGuidance : applicationInfo is null");
        }
    }

    public void onRefresh() {
        Logger.logInfo("NOP");
    }

    /**
     * Route assignment is ignored by default.
     */
    public void onRouteAssigned(ApplicationInfo applicationInfo, MapInfo mapInfo, RouteInfo routeInfo) {
        Logger.logInfo("NOP");
    }

    public void onFacilityReceived(int i, int i1, FacilityInfo facilityInfo) {
        Logger.logInfo("NOP");
    }

    /**
     * Returns null rather than an empty list.
     */
    public ArrayList getItemsForMode(DayNightMode mode, String key) {
        Logger.logInfo("NOP");
        return null;
    }

    /**
     * Placeholder -1.
     */
    public int getPoiCode(PointOfInterest pointOfInterest) {
        Logger.logInfo("NOP");
        return -1;
    }

    /**
     * Writes the "NOP" log line and still relays the event type, detail type and ApplicationInfo
     * to each guidance fragment.
     */
    public void onAppEvent(int eventType, int detailType, ApplicationInfo applicationInfo) {
        Logger.logInfo("NOP");
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onAppEvent(eventType, detailType, applicationInfo);
        }
    }

    /**
     * The static NaviEventManager flag is set before the fragments are notified, so it already
     * holds the new value while their onRefreshFlagChanged callbacks run.
     */
    public void applyRefreshFlag(boolean p0) {
        Logger.logInfo();
        NaviEventManager getInstance = NaviEventManager.getInstance();
        NaviEventManager.setShouldInit(p0);
        for (AbsNaviFragment listener : getInstance.getGuidanceListeners()) {
            listener.onRefreshFlagChanged(p0);
        }
    }

    public void onRouteUpdated(int requestCode, int resultCode, RouteInfo routeInfo) {
        Logger.logInfo("NOP");
    }

    public void onMapDetail(int requestCode, int resultCode, MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }

    /**
     * Returns null until setName has been called.
     */
    public String getName() {
        Logger.logInfo();
        return name;
    }

    public void onReset() {
        Logger.logInfo("NOP");
    }

    public void onCancel() {
        Logger.logInfo("NOP");
    }

    /**
     * Placeholder -1.
     */
    public int requestWithOption(boolean enabled) {
        Logger.logInfo("NOP");
        return -1;
    }

    /**
     * Writes the "NOP" log line, then relays the message type to each guidance fragment.
     */
    public void onMessageTypeReceived(MessageType messageType) {
        Logger.logInfo("NOP");
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onMessageTypeReceived(messageType);
        }
    }

    /**
     * Null means no position is known in the default.
     */
    public CurrentPositionInfo getCurrentPositionInfo() {
        Logger.logInfo("NOP");
        return null;
    }

    /**
     * Memory point status is ignored by default.
     */
    public void onMemoryPointStatus(int i, MemoryPointControllerResultCode memoryPointControllerResultCode, MemoryPoint memoryPoint) {
        Logger.logInfo("NOP");
    }

    public void onRouteResult(int requestCode, int resultCode, RouteInfo routeInfo) {
        Logger.logInfo("NOP");
    }

    public void onSizeChanged(int requestCode, int resultCode) {
        Logger.logInfo("NOP");
    }

    /**
     * Timed event ignored; its time value is not kept.
     */
    public void onTimedEvent(int code, boolean first, boolean second, long time) {
        Logger.logInfo("NOP");
    }

    public void onMapResult(int requestCode, int resultCode, MapInfo mapInfo) {
        Logger.logInfo("NOP");
    }

    /**
     * Starts from an empty list, so a missing MapController yields an empty list, never null. The
     * MapInfo is passed as fetched without a null check, and the result is whatever
     * displayGeoJsonList returns.
     */
    public ArrayList displayGeoJsonList(ArrayList geoJsonList) {
        Logger.logInfo();
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        ArrayList<GeoJsonInfo> displayedList = new ArrayList<>();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            displayedList = mapController.displayGeoJsonList(mapInfo, geoJsonList);
        } else {
            Logger.logInfo(getLogTag(), "mapController is null at displayGeoJsonList");
        }
        return displayedList;
    }

    /**
     * Maneuver updates are ignored by default.
     */
    public void onManeuverChanged(Maneuver maneuver, ManeuverStatus status) {
        Logger.logInfo("NOP");
    }

    public void onStreetInfoChanged(StreetInfo streetInfo) {
        Logger.logInfo("NOP");
    }

    /**
     * Heading updates are ignored by default.
     */
    public void onHeadingChanged(MapInfo mapInfo, HeadingType headingType, int value) {
        Logger.logInfo("NOP");
    }

    /**
     * Relays all four values unchanged to each guidance fragment.
     */
    public void onCameraHeadingModeChanged(int requestCode, int resultCode, MapInfo mapInfo, CameraHeadingModeType headingModeType) {
        Logger.logInfo();
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onCameraHeadingModeChanged(requestCode, resultCode, mapInfo, headingModeType);
        }
    }

    /**
     * Overwrites any earlier name; null is accepted.
     */
    public void setName(String p0) {
        Logger.logInfo();
        name = p0;
    }

    public void onMapIntChanged(MapInfo mapInfo, int value) {
        Logger.logInfo("NOP");
    }

    /**
     * Relays the map and the flag to each fragment's onMapFlagChanged.
     */
    public void onMapFlagChanged(MapInfo p0, boolean p1) {
        Logger.logInfo();
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onMapFlagChanged(p0, p1);
        }
    }

    /**
     * Returns false, so the default does not mark the touch as consumed.
     */
    public boolean onTouch(MotionEvent event) {
        Logger.logInfo("NOP");
        return false;
    }

    /**
     * Returns null without a request.
     */
    public IntegerValueHolder requestForApplication(ApplicationInfo applicationInfo, String key) {
        Logger.logInfo("NOP");
        return null;
    }

    public void onRoutesSearched(int requestCode, int resultCode, SearchRoutesCondition condition) {
        Logger.logInfo("NOP");
    }

    public void onPoiEvent(int requestCode, int resultCode, int value, PointOfInterest pointOfInterest) {
        Logger.logInfo("NOP");
    }

    public void onMapElementSelected(MapInfo mapInfo, SelectedMapElement element) {
        Logger.logInfo("NOP");
    }

    public void onMapListChanged(MapInfo mapInfo, ArrayList list) {
        Logger.logInfo("NOP");
    }

    /**
     * Fling gestures are ignored, including both events and velocities.
     */
    public void onMapFling(MapInfo mapInfo, MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        Logger.logInfo("NOP");
    }

    public void onMapTapped(MapInfo mapInfo, GeoCoordinates coordinates) {
        Logger.logInfo("NOP");
    }

    public void onCoordinatesChanged(GeoCoordinates geoCoordinates) {
        Logger.logInfo("NOP");
    }

    public void onRegionChanged(GeoRectangle geoRectangle) {
        Logger.logInfo("NOP");
    }

    public void onCodeChanged(int requestCode, int resultCode) {
        Logger.logInfo("NOP");
    }

    /**
     * Returns null rather than a filtered copy.
     */
    public ArrayList getFilteredList(ArrayList list) {
        Logger.logInfo("NOP");
        return null;
    }

    public void onFacilityListResult(int i, int i1, ArrayList arrayList, SearchModeForResult searchModeForResult) {
        Logger.logInfo("NOP");
    }

    /**
     * Like onFacilitySearchResult, this only logs all parameters under the subclass tag.
     */
    public void onFacilityListFinished(int i, int i1, int i2, ArrayList arrayList, SearchModeForResult searchModeForResult) {
        Logger.logInfo(getLogTag(), "onSearchFacilitiesByCategoryListAlongTheRouteFinished AbsState"
                + " requestCode: "   + i
                + " resultCode: "   + i1
                + "searchedSectionLength: " + i2
                + " facilityResultList: "  + arrayList
                + " searchModeForResult: " + searchModeForResult);
    }

    /**
     * Search point errors are ignored by default.
     */
    public void onSearchPointsError(int requestCode, SearchPointsError error, String message, ArrayList points, boolean flag) {
        Logger.logInfo("NOP");
    }

    public void onDataSetReceived(int i, int i1, DataSet dataSet) {
        Logger.logInfo("NOP");
    }

    public void onFacilityResult(int i, int i1, FacilityInfo facilityInfo) {
        Logger.logInfo("NOP");
    }

    public void onPoiReceived(int i, int i1, PointOfInterest pointOfInterest) {
        Logger.logInfo("NOP");
    }

    /**
     * Placeholder -1 for any result and mode.
     */
    public int getSearchResultCode(SearchResult searchResult, DayNightMode mode) {
        Logger.logInfo("NOP");
        return -1;
    }

    public void onGuidanceViewEvent(int requestCode, int resultCode, GuidanceViewInfo guidanceViewInfo) {
        Logger.logInfo("NOP");
    }

    public void onGuidanceVisibility(boolean visible, GuidanceViewInfo guidanceViewInfo) {
        Logger.logInfo("NOP");
    }

    /**
     * Placeholder 0; no theme is applied.
     */
    public int applyGuidanceTheme(GuidanceViewInfo guidanceViewInfo, MapTheme theme) {
        Logger.logInfo("NOP");
        return 0;
    }

    public void onDayNightChanged(DayNightMode mode) {
        Logger.logInfo("NOP");
    }

    /**
     * Returns false for any task.
     */
    public boolean handleMapViewTask(MapViewTask task) {
        Logger.logInfo("NOP");
        return false;
    }

    /**
     * Placeholder 0; the target and the size are ignored.
     */
    public int getGuidanceCode(GuidanceViewInfo guidanceViewInfo, Object target, int width, int height) {
        Logger.logInfo("NOP");
        return 0;
    }

    /**
     * Placeholder 0; no theme is applied.
     */
    public int applyMapTheme(MapTheme theme) {
        Logger.logInfo("NOP");
        return 0;
    }

    public void onPixelTouched(PixelCoordinates coordinates) {
        Logger.logInfo("NOP");
    }

    public void onGuidanceDistanceChanged(GuidanceViewInfo guidanceViewInfo, Distance distance) {
        Logger.logInfo("NOP");
    }

    /**
     * Placeholder -1; nothing is registered.
     */
    public int registerMemoryPoint(MemoryPoint memoryPoint) {
        Logger.logInfo("NOP");
        return -1;
    }

    /**
     * Returns null regardless of sort type, request type and count.
     */
    public IntegerValueHolder getPointsRequest(PointsSortType sortType, RequestPointsType requestType, int count) {
        Logger.logInfo("NOP");
        return null;
    }

    public void onMemoryPointResult(int i, MemoryPointControllerResultCode memoryPointControllerResultCode, MemoryPoint memoryPoint) {
        Logger.logInfo("NOP");
    }

    public void onMemoryPointsList(int i, MemoryPointControllerResultCode memoryPointControllerResultCode, ArrayList arrayList) {
        Logger.logInfo("NOP");
    }

    public void onMemoryPointCode(int i, MemoryPointControllerResultCode memoryPointControllerResultCode) {
        Logger.logInfo("NOP");
    }

    /**
     * Batch memory point results are ignored by default.
     */
    public void onMemoryPointBatch(int i, MemoryPointControllerResultCode memoryPointControllerResultCode, int i1, boolean b, ArrayList arrayList) {
        Logger.logInfo("NOP");
    }

    public boolean onIndexedList(int index, ArrayList list) {
        Logger.logInfo("NOP");
        return false;
    }

    /**
     * Returns false for any route response.
     */
    public boolean handleResponse(RoutingManager2.RouteResult response) {
        Logger.logInfo("NOP");
        return false;
    }

    public void onRouteStatusChanged(int requestCode, int resultCode, RouteInfo routeInfo) {
        Logger.logInfo("NOP");
    }

    /**
     * Placeholder 0; no plan is applied.
     */
    public int applyRoutePlan(RouteInfo routeInfo, RoutePlanInfo routePlanInfo) {
        Logger.logInfo("NOP");
        return 0;
    }

    public void onNamedCoordinate(int requestCode, int resultCode, String name, GeoCoordinates coordinates) {
        Logger.logInfo("NOP");
    }

    /**
     * List events are ignored by default.
     */
    public void onListEvent(int eventType, int detailType, ArrayList argument) {
        Logger.logInfo("NOP");
    }

    /**
     * Relays the map, the scale and the cause to each guidance fragment.
     */
    public void onScaleChanged(MapInfo p0, DirectScale p1, ScaleChangedCause p2) {
        Logger.logInfo();
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onScaleChanged(p0, p1, p2);
        }
    }

    public void onFontScaleChanged(MapInfo mapInfo, MapFontScale fontScale) {
        Logger.logInfo("NOP");
    }

    public void onAppFlagChanged(ApplicationInfo applicationInfo, boolean b) {
        Logger.logInfo("NOP");
    }

    /**
     * Relays the map, the flag and the list unchanged to each fragment.
     */
    public void onMapFlagAndList(MapInfo p0, boolean p1, ArrayList p2) {
        Logger.logInfo();
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onMapFlagAndList(p0, p1, p2);
        }
    }

    /**
     * Relays the floor change to each guidance fragment.
     */
    public void onFloorChanged(MapInfo p0, StationFloor p1) {
        Logger.logInfo();
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onFloorChanged(p0, p1);
        }
    }

    /**
     * Placeholder -1; no floor is selected.
     */
    public int selectStationFloor(StationFloor stationFloor) {
        Logger.logInfo("NOP");
        return -1;
    }

    /**
     * Relays both int codes, the map and the coordinates unchanged to each fragment.
     */
    public void onMapCoordinateAt(int p0, int p1, MapInfo p2, GeoCoordinates p3) {
        Logger.logInfo();
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onMapCoordinateAt(p0, p1, p2, p3);
        }
    }

    /**
     * Toasts are not shown by the default.
     */
    public void showToast(OnsToastFragment2 toastFragment) {
        Logger.logInfo("NOP");
    }

    /**
     * Dialog fragments are not shown by the default.
     */
    public void showDialogFragment(BaseDialogFragment dialogFragment, String tag, Fragment fragment) {
        Logger.logInfo("NOP");
    }

    public void onTimedEventUpdated(int code, boolean first, boolean second, long time) {
        Logger.logInfo("NOP");
    }

    /**
     * Placeholder -1.
     */
    public int getRouteCode(RouteInfo routeInfo) {
        Logger.logInfo("NOP");
        return -1;
    }

    /**
     * Each call builds a new BluetoothConnectionListener and overwrites the field before
     * connecting; the earlier handler is not detached here, and the boolean from
     * CarConnectionManager.connect is returned unchanged.
     */
    public boolean initCarConnection(Context context, String target) {
        Logger.logInfo();
        callbackHandler = new BluetoothConnectionListener();
        return CarConnectionManager.getInstance().connect(context, target, callbackHandler);
    }

    /**
     * Relays the connection state to each guidance fragment.
     */
    public void handleConnectionState(ConnectionState status) {
        Logger.logInfo();
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onConnectionStateChanged(status);
        }
    }

    /**
     * Relays the state flag to each guidance fragment.
     */
    public void propagateStateFlag(boolean b) {
        Logger.logInfo();
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onStateFlagChanged(b);
        }
    }

    /**
     * Relays the Bluetooth result to each guidance fragment.
     */
    public void handleBluetoothStatus(BluetoothConnectResult status) {
        Logger.logInfo();
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onBluetoothStatusChanged(status);
        }
    }

    /**
     * Placeholder -1 for any direction mode.
     */
    public int setDirectionMode(DirectionMode mode) {
        Logger.logInfo("NOP");
        return -1;
    }

    /**
     * Relays the result code to each guidance fragment.
     */
    public void handleResultCode(ResultCode code) {
        Logger.logInfo();
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onResultCode(code);
        }
    }

    /**
     * The traceIn and traceOut lines bracket the whole relay, so the trace shows the entry and the
     * exit around all the fragment callbacks.
     */
    public void onBevInfoCompleted(OperationResult p0, TravelableDistance p1) {
        Logger.traceIn(getLogTag(), "onRequestBEVInfoCompleted responseType = "+p0+" myBEVInfo = "+p1);
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onBevInfoCompleted(p0, p1);
        }
        Logger.traceOut(getLogTag(), "onRequestBEVInfoCompleted");
    }

    /**
     * Replaces any earlier pending request without cancelling it; null is accepted and has the
     * same effect as clearPendingRequest.
     */
    public void setPendingRequest(SessionManager2.CancelableRunnable pendingRequest) {
        Logger.logInfo();
        this.pendingRequest = pendingRequest;
    }

    /**
     * May return null, either before any set or after clearPendingRequest.
     */
    public SessionManager2.CancelableRunnable getPendingRequest() {
        Logger.logInfo();
        return pendingRequest;
    }

    /**
     * Placeholder -1.
     */
    public int getPoiStatus(PointOfInterest pointOfInterest) {
        Logger.logInfo("NOP");
        return -1;
    }

    public void onRoadKindChanged(int requestCode, int resultCode, RoadKind roadKind) {
        Logger.logInfo("NOP");
    }

    /**
     * The argument itself is logged on entry; if the call is skipped, both lookups are logged
     * together so the log shows which one was null.
     */
    public void setServerConnectInfo(ServerConnectInfo serverConnectInfo) {
        Logger.logInfo(serverConnectInfo);
        ApplicationInfo applicationInfo = NaviEventManager.getInstance().getApplicationInfo();
        RouteController routeController = RouteController.getInstance();
        // Both the application info and the route controller are checked before the call.
        if (applicationInfo != null && routeController != null) {
            routeController.setServerConnectInfo(applicationInfo, serverConnectInfo);
        } else {
            Logger.logInfo(getLogTag(), "param error at setServerConnectInfo routeController:" + routeController + " applicationInfo:" + applicationInfo);
        }
    }

    /**
     * Relays all three messages and the coordinates to each fragment without logging.
     */
    public void onServerEvent(String hwLevelMessage, String swLevelMessage, String detailMessage, GeoCoordinates geoCoordinates) {
        for (AbsNaviFragment listener : NaviEventManager.getInstance().getGuidanceListeners()) {
            listener.onServerEvent(hwLevelMessage, swLevelMessage, detailMessage, geoCoordinates);
        }
    }

    /**
     * Abstract callbacks from here on must be implemented by each concrete listener; this class
     * gives them no default.
     */
    public abstract int onGuidanceViewInfo(GuidanceViewInfo guidanceViewInfo);

    public abstract int onReSearchRoute(RouteInfo routeInfo, ReSearchRouteCondition condition);

    public abstract void onIntEvent(int value);

    public abstract void onAlternateRoutes(int requestCode, AlternateRouteAllSectionInfo alternateRoutes);

    public abstract void onRoutesChanged(int requestCode, RouteInfo oldRoute, RouteInfo newRoute);

    /**
     * Empty body with no log line, unlike the "NOP" defaults above.
     */
    public void onContextAttached(Context context) {
    }

    /**
     * Location updates are dropped silently unless a subclass overrides this.
     */
    public void onLocationChanged(Location location) {
    }

    public abstract void onGuidanceRouteSet(ApplicationInfo applicationInfo, RouteInfo routeInfo);

    /**
     * Road info updates are dropped silently by default.
     */
    public void onRoadInfoChanged(CurrentRoadInfo currentRoadInfo) {
    }

    public abstract void onIntersection(IntersectionInfo intersectionInfo);

    public abstract void onRouteNamed(MapInfo mapInfo, RouteInfo routeInfo, String name);

    public abstract void onRoutePointType(RoutePointType routePointType);

    public abstract void onSpotType(SpotType spotType);

    public abstract void onSuggestLevel(SuggestLevel suggestLevel);

    public abstract void onTransportationChanged(TransportationMeansDetail previous, TransportationMeansDetail current);

    public abstract void onBoolStringEvent(boolean flag, String value);

    public abstract void onParallelRoadChanged(boolean onParallelRoad, ParallelRoadType parallelRoadType);

    public abstract void onAppReady(ApplicationInfo applicationInfo);

    public abstract void onRouteReady(RouteInfo routeInfo);

    public abstract void onRouteIndexed(int requestCode, int resultCode, RouteInfo routeInfo);

    public abstract void onAppClosed(ApplicationInfo applicationInfo);

    public abstract void onRouteCleared(RouteInfo info);

    public abstract int getAppStatus(ApplicationInfo applicationInfo);

    public abstract void onListReceived(ArrayList list);

    /**
     * Supplies the tag used by every null-check log line and by the facility result logs in this
     * class, so it must already work when those paths run.
     */
    public abstract String getLogTag();

    public abstract void onListChanged(ArrayList list);

    public abstract void onRouteStarted(RouteInfo routeInfo);

    public abstract void onPairEvent(int requestCode, int resultCode);

    public abstract void onRouteStopped(RouteInfo routeInfo);

    public abstract void onRouteCompleted(RouteInfo routeInfo);

    public abstract boolean isPairAllowed(int requestCode, int resultCode);

    public abstract int countList(ArrayList list);

    public abstract void onIdle();

    /**
     * Re-declared abstract so that every concrete subclass must implement the bridge's resume
     * request itself.
     */
    @Override
    public abstract RoutingManager2.RouteResult requestResumeRoute(byte[] routeData, long timestamp);

}
