/*
 * Acts as the function state while a requested screen change is still pending. requestScreenChange
 * builds or reuses the target fragment, loads it with values from the SparseArray, records the
 * target name in currentScreen and commits a transaction into the third-layer container. Requests
 * that draw on the screen (markers, dialogs, toasts, map display, screen lock and unlock) are
 * queued in pendingTasks instead of being executed. When notifyScreenChanged reports the recorded
 * name, EventManager gets a new NaviFunctionState, the notification is forwarded and the queued
 * tasks run. Screen-independent queries go straight to controller singletons after null checks,
 * and most other callbacks only log.
 */
package jp.co.ralmetro.hmi.state.function;

import android.net.Uri;
import android.os.Bundle;
import android.transition.Slide;
import android.util.SparseArray;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import jp.co.ralmetro.navi.IntersectionInfo;
import java.util.Iterator;
import java.util.List;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.HmiEventBase;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.restriction.ChangeParkingPointFragment;
import jp.co.ralmetro.hmi.fragment.restriction.CurrentParkingPointFragment;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.hmi.fragment.restriction.SelectedPointFragment;
import jp.co.ralmetro.hmi.fragment.restriction.SelectedRestrictionInformationFragment;
import jp.co.ralmetro.hmi.fragment.restriction.ViewParkingPointImageFragment;
import jp.co.ralmetro.hmi.fragment.dbg.DebugIconDisplaySwitchingFragment;
import jp.co.ralmetro.hmi.fragment.dbg.DebugMapCustomizeFragment;
import jp.co.ralmetro.hmi.fragment.dbg.DebugScreenFragment;
import jp.co.ralmetro.hmi.fragment.external.AccountInfoFragment;
import jp.co.ralmetro.hmi.fragment.external.LoginFragment;
import jp.co.ralmetro.hmi.fragment.external.LogoutFragment;
import jp.co.ralmetro.hmi.fragment.external.RoutePlanServerSettingFragment;
import jp.co.ralmetro.hmi.fragment.external.SchedulerFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.CreateOutingPlanFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.DebugSettingFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.GeoJsonSettingFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.MultiModalTimeSettingFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.MyHomeSearchFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.POICategoryListFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.ParkingReservationSiteListFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.SavedRouteDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.SavedRouteListFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchResultDetailInfoFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.ViaPointSearchFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.CurrentPositionIconSettingFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.ElectricCarModeFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.SettingAdvertisementFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.SettingBackUpCreationFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.SettingCarSizeFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.SettingConstructionDeliveryFragment;
import jp.co.ralmetro.hmi.fragment.fsm.settings.SettingTopFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.CategorySearchResultDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.CategorySearchResultListFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.CategorySearchSingleResultFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.CustomIconSettingFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.EtaDetailListFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.FavoriteDeleteFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.FavoriteDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MimMultiPointsFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MimSinglePointFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalDetailListFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalEditDestinationFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MyHomeCategorySearchResultDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MyHomeCategorySearchResultFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MyHomeCategorySearchSingleResultFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MyHomeFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MyHomeSearchByPinFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MyHomeSearchResultDetailDirectFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MyHomeSearchResultDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MyHomeSearchResultFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.ParkingCategorySearchResultFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.ParkingPointDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.RecentVisitDeleteFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.RouteConditionSettingFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.RouteDisplayFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.RoutePlanDetailListFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultDetailDirectFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SelectedIconPointDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SelectedPointDetailFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.TrafficJamFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.ViaPointSearchByPinFragment;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.ImageController;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPointController;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.PositionController;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.SearchCategoryInfos;
import jp.co.ralmetro.navi.SearchPointController;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchResult;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.ShowMapOptions;
import jp.co.ralmetro.navi.StationFloor;
import jp.co.ralmetro.navi.StreetInfo;
import jp.co.ralmetro.navi.TrafficFlowVisibilitySettings;

/**
 * Keeps no navigation data of its own apart from the pending screen name and the task queue; map
 * info, application info and controllers are fetched on each call, so every call sees whatever
 * EventManager and the singletons hold at that moment.
 */
public class NaviStateController extends AbsState {
    /**
     * Returned by getTag and used as the log tag for the logDebug and logError calls in this
     * class.
     */
    public static final String TAG = "j";

    /**
     * Name of the screen most recently requested through requestScreenChange. notifyScreenChanged
     * calls equals on it, so requestScreenChange has to run before the first notification reaches
     * this state. It is set before the target fragment is chosen, so it also holds names for which
     * nothing is committed, such as MapDesignChangeFragment or an unknown name.
     */
    private String currentScreen = null;

    /**
     * Monitor handed to the pendingTasks queue when the queue is constructed; no code in this
     * class synchronizes on it directly.
     */
    private final Object lock = new Object();
    // Tasks deferred until the requested screen has been shown
    private final AbsState.LockedRunnableQueue pendingTasks = new AbsState.LockedRunnableQueue(this.lock);

    /**
     * Defers a marker-list addition until the screen change completes. addMarkerList hands the
     * caller this task's markers list at once, while it is still empty. run later appends whatever
     * EventManager.addMarkerList returns into that same list object, so a caller keeping the
     * reference sees the markers only after notifyScreenChanged has run the queue.
     */
    static class MarkerListTask implements Runnable {
        /**
         * Output list, created empty with the task. getMarkers returns this exact object, which is
         * why run fills it with addAll instead of assigning a new list.
         */
        private final ArrayList markers = new ArrayList();
        /**
         * Input markers exactly as given to addMarkerList, kept until run forwards them.
         */
        private final ArrayList list;

        @Override
        public void run() {
            HmiLog.logInfo();
            // Runs from notifyScreenChanged after EventManager has already been switched to a
            // NaviFunctionState, so this EventManager call is made after the state change.
            ArrayList result = EventManager.getInstance().addMarkerList(this.list);
            // A null reply leaves markers empty; any non-null reply, even an empty list, is
            // appended as it is.
            if (result != null) {
                this.markers.addAll(result);
            }
        }

        private MarkerListTask(ArrayList list) {
            this.list = list;
        }

        private ArrayList getMarkers() {
            return this.markers;
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Intersection updates only produce a log line while a screen change is pending; nothing is
     * queued or forwarded for them.
     */
    @Override
    public void handleIntersection(IntersectionInfo intersectionInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public int handleSearchList(ArrayList arrayList) {
        HmiLog.logInfo("NOP");
        // Returns -1 with the list untouched, the same value getExtraInfo and getFacilityInfo
        // report when they cannot reach their controller.
        return -1;
    }

    /**
     * Queued instead of executed: the markers are added only when notifyScreenChanged runs
     * pendingTasks, and the list returned here is the task's output list.
     */
    @Override
    public ArrayList addMarkerList(ArrayList arrayList) {
        HmiLog.logInfo();
        MarkerListTask runnable = new MarkerListTask(arrayList);
        this.pendingTasks.add(runnable);
        // Example: a caller that adds three markers gets back an empty list now; after the
        // matching notifyScreenChanged the same list holds whatever Marker objects EventManager
        // returned for those three.
        return runnable.getMarkers();
    }

    /**
     * Unlike addMarkerList this variant is not queued: it adds nothing and returns null while the
     * screen change is pending.
     */
    @Override
    public Marker addMarkerWithDirectScale(Marker marker, boolean isAnimation, DirectScale directScale) {
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * Closes route plans through RouteController using the current application info. The returned
     * holder stays unset when either the info or the controller is missing; otherwise it carries
     * the controller's own return code.
     */
    @Override
    public IntegerValueHolder closeRoutePlanList(int limit, ArrayList arrayList) {
        HmiLog.logInfo();
        IntegerValueHolder ivh = new IntegerValueHolder();
        ApplicationInfo appInfo = EventManager.getInstance().getApplicationInfo();
        RouteController routeController = RouteController.getInstance();
        // Application info is checked before the controller, so a missing info is logged as an
        // error even when the controller is missing too, while a missing controller alone is only
        // logged at debug level.
        if (appInfo != null) {
            if (routeController != null) {
                ivh.setValue(Integer.valueOf(routeController.closeRoutePlanList(appInfo, limit, arrayList)));
            } else {
                HmiLog.logDebug(TAG, "routeController is null at closeRoutePlanList");
            }
        } else {
            HmiLog.logError(TAG, "closeRoutePlanList : AppInfo is null");
        }
        return ivh;
    }

    /**
     * Served here as in NaviFunctionState: the saved route list asks for its plans while its own
     * screen change is in progress. A holder is returned in every case; its value is set only when
     * both RouteController and the application info are present.
     */
    @Override
    public IntegerValueHolder requestRoutePlanList() {
        HmiLog.logInfo();
        IntegerValueHolder ivh = new IntegerValueHolder();
        ApplicationInfo appInfo = EventManager.getInstance().getApplicationInfo();
        RouteController routeController = RouteController.getInstance();
        if (appInfo != null) {
            if (routeController != null) {
                ivh.setValue(Integer.valueOf(routeController.requestRoutePlanList(appInfo)));
            } else {
                HmiLog.logDebug(TAG, "routeController is null at requestRoutePlanList");
            }
        } else {
            HmiLog.logError(TAG, "requestRoutePlanList : AppInfo is null");
        }
        return ivh;
    }

    /**
     * Answered directly rather than queued; returns null when PositionController has no instance.
     */
    @Override
    public CurrentPositionInfo getCurrentPosition() {
        HmiLog.logInfo();
        PositionController positionController = PositionController.getInstance();
        if (positionController != null) {
            return positionController.getCurrentPosition();
        }
        return null;
    }

    /**
     * Detail lookups are not forwarded in this state; 0 is returned and no request is issued.
     */
    @Override
    public int getDetailInfo(SearchResult searchResult, DayNightMode dayNightMode) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    /**
     * Passes the search result straight to SearchPointController and returns its code, or -1 when
     * there is no controller; the search result itself is not checked here.
     */
    @Override
    public int getExtraInfo(SearchResult searchResult) {
        HmiLog.logInfo();
        int handled = -1;
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            handled = searchPointController.getExtraInfo(searchResult);
        } else {
            HmiLog.logDebug(TAG, "searchPointController is null at getExtraInfo");
        }
        return handled;
    }

    /**
     * Starts a facility lookup through SearchPointController, -1 meaning no controller.
     * onGetFacilityInfoFinished below is the one completion callback in this class that is passed
     * on to fragments; the other completion callbacks only log.
     */
    @Override
    public int getFacilityInfo(PointOfInterest pointOfInterest) {
        HmiLog.logInfo();
        int result = -1;
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {
            result = searchPointController.getFacilityInfo(pointOfInterest);
        } else {
            HmiLog.logDebug(TAG, "searchPointController is null at getFacilityInfo");
        }
        return result;
    }

    @Override
    public StationFloor getStationFloor() {
        HmiLog.logInfo();
        // The map info is read before the controller is checked, but the controller is tested
        // first: with no controller the result is null and only a debug line is written; with a
        // controller but no map info an error is logged and null returned.
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            if (mapInfo != null) {
                return mapController.getStationFloor(mapInfo);
            }
            HmiLog.logError(TAG, "mapInfo is null at getStationFloor");
            return null;
        }
        HmiLog.logDebug(TAG, "mapController is null at getStationFloor");
        return null;
    }

    /**
     * The touch event is not examined or forwarded; false is returned while the change is pending.
     */
    @Override
    public boolean notifyMapTouchEvent(MotionEvent motionEvent) {
        HmiLog.logInfo("NOP");
        return false;
    }

    /**
     * Completes the pending change. Only a notification whose name equals currentScreen counts:
     * EventManager then gets a fresh NaviFunctionState, the same notification is forwarded through
     * EventManager, and the queued tasks run. Any other name is logged and ignored, leaving this
     * state installed and its tasks still queued.
     */
    @Override
    public void notifyScreenChanged(String screenName) {
        HmiLog.logInfo();
        if (this.currentScreen.equals(screenName)) {
            // The state switch comes before both the forwarded notification and the queued tasks,
            // so every EventManager call those tasks make happens after the new state is
            // installed.
            EventManager.getInstance().changeFunctionState(new NaviFunctionState());
            EventManager.getInstance().notifyScreenChanged(screenName);
        }
        else {
            HmiLog.logDebug(TAG, "not target fragment");
            return;
        }

        // Each queued task runs synchronously on the calling thread, in the order the queue's
        // iterator yields them, for example a screen lock, a marker addition and an unlock queued
        // during the change are replayed here one after another.
        if (this.pendingTasks != null && this.pendingTasks.size() != 0) {
            Iterator it = this.pendingTasks.iterator();
            while (it.hasNext()) {
                ((Runnable) it.next()).run();
            }
        }
        HmiLog.logDebug(TAG, "change idle to " + screenName);
    }

    /**
     * Queued, so the unlock reaches EventManager only when notifyScreenChanged runs the queue,
     * after the tasks the queue yields before it.
     */
    @Override
    public void notifyScreenUnlocked() {
        HmiLog.logInfo();
        this.pendingTasks.add(() -> EventManager.getInstance().notifyScreenUnlocked());
    }

    @Override
    public void onCameraHeadingChanged(MapInfo mapInfo, HeadingType headingType, int heading) {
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

    /**
     * Map creation results are not acted on in this state; only a log line is written.
     */
    @Override
    public void onCreateMapSafeFinished(int requestId, int result, MapInfo mapInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onCurrentStreetChanged(StreetInfo streetInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onDeleteMapFinished(int requestId, int result, MapInfo mapInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * End-of-navigation completions are only logged here and reach no fragment.
     */
    @Override
    public void onEndNaviFinished(int requestId, int result) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onEtaChanged(ArrayList arrayList) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onGetDetailInfoFinished(int requestId, int result, FacilityInfo facilityInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Forwards the facility result to each entry of EventManager.getDataList in list order, with
     * request id and result code unchanged; the cast requires every entry of that list to be an
     * AbsFragment.
     */
    @Override
    public void onGetFacilityInfoFinished(int requestId, int result, PointOfInterest pointOfInterest) {
        HmiLog.logInfo();
        Iterator it = EventManager.getInstance().getDataList().iterator();
        while (it.hasNext()) {
            ((AbsFragment) it.next()).onGetFacilityInfoFinished(requestId, result, pointOfInterest);
        }
    }

    @Override
    public void onGuidanceViewAvailable(boolean availability, GuidanceViewInfo guidanceViewInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onManeuverChanged(Maneuver maneuver, ManeuverStatus status) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onRouteGuidanceStarted(int requestId, int result) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSearchPointFinished(int requestId, int result, int totalCount, PointOfInterest pointOfInterest) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Point search results arriving in this state are discarded: neither fragments nor the queue
     * receive them.
     */
    @Override
    public void onSearchPointsFinished(int requestId, SearchPointsError searchPointsError, String metaData, ArrayList pointOfInterests, boolean isMore) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSearchResult(int requestId, ArrayList arrayList) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSearchSuggestionResult(int requestId, ArrayList arrayList) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onSelectElementsOnMap(MapInfo mapInfo, SelectedMapElement selectedMapElement) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onShowMapFinished(int requestId, int result, MapInfo mapInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates geocoordinates) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onVoiceGuidanceChanged(boolean enable) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Removal runs immediately although addMarkerList is deferred, so markers whose addition is
     * still queued have not yet been passed to the controller when this runs. Returns -1 when the
     * controller or map info is missing, with the controller checked first.
     */
    @Override
    public int removeMarkerList(ArrayList arrayList) {
        HmiLog.logInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                return mapController.removeMarkerList(mapInfo, arrayList);
            }
            HmiLog.logError(TAG, "mapInfo is null at removeMarker");
        } else {
            HmiLog.logDebug(TAG, "mapController is null at removeMarker");
        }
        return -1;
    }

    @Override
    public void requestCancelFreeTextSearch(int requestId) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Category searches are not started in this state; 0 is returned with no request issued.
     */
    @Override
    public int requestCategorySearch(SearchCategoryInfos searchCategoryInfos, GeoCoordinates geocoordinates) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    @Override
    public void requestCloseFreeTextSearch(int requestId) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestDeleteMap(MapInfo mapInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestDisplayRoutes(ArrayList arrayList, ArrayList arrayList2) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestDisplayRoutesWithOption(ArrayList arrayList, ArrayList arrayList2) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestEndNavi(ApplicationInfo applicationInfo) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestEndRoutes(ArrayList arrayList) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public int requestFreeTextSearch(String text, boolean isBuffered) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    /**
     * Returns the controller's category list directly; the freshly built empty list is returned
     * only when there is no MapController, so callers get an empty list instead of null in that
     * case.
     */
    @Override
    public List requestGetAvailablePoiCategories() {
        HmiLog.logInfo();
        List categories = new ArrayList();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            return mapController.getAvailablePoiCategories();
        }
        HmiLog.logDebug(TAG, "mapController is null at requestGetAvailablePoiCategories");
        return categories;
    }

    /**
     * The empty list is the fallback when ImageController has no instance; otherwise the
     * controller's list for the given day/night mode and icon type is returned as it is.
     */
    @Override
    public ArrayList requestGetCoreImageResource(DayNightMode dayNightMode, String iconType) {
        HmiLog.logInfo();
        ArrayList resources = new ArrayList();
        ImageController imageController = ImageController.getInstance();
        if (imageController != null) {
            return imageController.getCoreImage(dayNightMode, iconType);
        }
        HmiLog.logDebug(TAG, "arrayCoreImage is null at requestGetCoreImageResource");
        return resources;
    }

    /**
     * Yields null when either the controller or the current map info is missing, with the
     * controller checked first.
     */
    @Override
    public MapData requestGetMapData() {
        HmiLog.logInfo();
        MapData mapData = null;
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                return mapController.getMapData(mapInfo);
            }
            HmiLog.logError(TAG, "mapInfo is null at requestGetMapData");
        } else {
            HmiLog.logDebug(TAG, "mapController is null at requestGetMapData");
        }
        return mapData;
    }

    /**
     * Hides the given routes on the current map; a missing map info or controller makes the call a
     * no-op with nothing logged.
     */
    @Override
    public void requestHideRoutes(ArrayList arrayList) {
        HmiLog.logInfo();
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                mapController.hideRoutes(mapInfo, arrayList);
            }
        }
    }

    @Override
    public void requestInitNavi(FragmentManager fragmentManager, Language language, NamedItemGroup namedItemGroup) {
        // Initialization requests are ignored while a screen change is pending.
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestLockScreenByProgressDialog() {
        HmiLog.logInfo();
        // Queued: the progress-dialog lock is requested through EventManager only once the target
        // screen has been reported shown.
        this.pendingTasks.add(() -> EventManager.getInstance().requestLockScreenByProgressDialog());
    }

    @Override
    public void requestMapScrollTo(GeoCoordinates geocoordinates) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Listener sequence: onRequestStarted receives the request type before the controller call,
     * then setPendingResultId receives the controller's return value, the same value stored in the
     * holder. Without MemoryPointController or application info the listener is not called and the
     * holder stays unset.
     */
    @Override
    public IntegerValueHolder requestPoints(PointsSortType pointsSortType, RequestPointsType requestPointsType, int count) {
        HmiLog.logInfo();
        IntegerValueHolder requestPointsReturnStatus = new IntegerValueHolder();
        MemoryPointController memoryPointController = MemoryPointController.getInstance();
        if (memoryPointController != null) {
            ApplicationInfo appInfo = EventManager.getInstance().getApplicationInfo();
            if (appInfo != null) {
                // The listener is fetched once and may be null; the controller request is still
                // made without it.
                FavoritePointManager.PointsEventListener listener = FavoritePointManager.getPointsListener();
                if (listener != null) {
                    listener.onRequestStarted(requestPointsType);
                }
                int handled = memoryPointController.requestPoints(appInfo, pointsSortType, requestPointsType, count);
                requestPointsReturnStatus.setValue(Integer.valueOf(handled));
                if (listener != null) {
                    listener.setPendingResultId(handled);
                }
            } else {
                HmiLog.logDebug(TAG, "applicationController is null at requestPoints");
            }
        } else {
            HmiLog.logDebug(TAG, "memoryPointController is null at requestPoints");
        }
        return requestPointsReturnStatus;
    }

    @Override
    public void requestReRoutes(ArrayList arrayList) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestRemoveSelectedPointIcon(Marker marker) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Switches the third-layer container to targetScreen. RouteGuideFragment is handled first: the
     * existing instance is reused and updated according to a mode. Every other name selects a case
     * that creates, or for a few screens reuses, a fragment and loads it from sparseArray; the
     * shared tail then replaces the container content, adds a back stack entry named targetScreen
     * and commits. Screens brought back through popBackStackImmediate return early with only new
     * arguments.
     */
    @Override
    public void requestScreenChange(FragmentManager fragmentManager, String fromScreen, String targetScreen, SparseArray sparseArray) {
        HmiLog.logInfo();
        Fragment targetFragment;
        Fragment sdl_fragment = null;
        // Every fragment placed by this method, including the extra SearchFragment, goes into this
        // container.
        int containerId = R.id.container_third_layer_for_hmi;
        // A single transaction collects the removals, hides, replace and add of the whole change;
        // it is committed only in the RouteGuideFragment branch or in the final block when a
        // target fragment was chosen.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        // START_TRIGGER 1 is the value for a newly created screen; branches that bring back an
        // existing fragment overwrite it with 3 before setting arguments. START_FROM carries the
        // name of the screen being left.
        bundle.putInt("START_TRIGGER", 1);
        bundle.putString("START_FROM", fromScreen);
        // Recorded before any branch runs, so the name is stored even when the branch later
        // commits nothing.
        this.currentScreen = targetScreen;
        // When LocationLinkServiceManager has a current event, EventManager is told the service
        // link changed, with false, null and a fixed code, before the new screen is set up.
        if (LocationLinkServiceManager.getInstance().getCurrentEvent() != null) {
            EventManager.getInstance().onServiceLinkChanged(false, null, "2");
        }

        // RouteGuideFragment is never created here: the instance already tagged RouteGuideFragment
        // is reused, and the mode stored under key 100 picks how it is updated. Without such an
        // instance an error is logged and nothing is committed.
        if ("RouteGuideFragment".equals(targetScreen)) {
            Integer mode = (Integer) sparseArray.get(100);
            Fragment srcFragment = fragmentManager.findFragmentByTag(fromScreen);
            Fragment targetScreenFragment = fragmentManager.findFragmentByTag("RouteGuideFragment");
            if (targetScreenFragment instanceof RouteGuideFragment) {
                // Modes: 2 starts guidance with the RouteSummary at key 1 and shows the fragment;
                // 1 only sets the display name from key 101, with no show call; 3 passes a null
                // event to handleEvent and shows; 4 sets the RoutePointInfo from key 3 when
                // present and shows. Any other value logs an error but still commits with trigger
                // 3.
                switch (mode) {
                    case 2:
                        // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE asks to pop
                        // every back stack entry; the pop is enqueued rather than run at once,
                        // ahead of the commit of this method's transaction.
                        fragmentManager.popBackStack((String) null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        // The screen being left is removed in the same transaction; a missing
                        // source fragment is only logged.
                        if (srcFragment != null) {
                            fragmentTransaction.remove(srcFragment);
                        } else {
                            HmiLog.logDebug(TAG, "srcFragment is null at requestScreenChange");
                        }
                        RouteSummary routeSummary = (RouteSummary) sparseArray.get(1);
                        RouteGuideFragment routeGuideFragment = (RouteGuideFragment) targetScreenFragment;
                        routeGuideFragment.notifyStartGuidance(routeSummary);
                        fragmentTransaction.show(routeGuideFragment);
                        break;
                    case 1:
                        fragmentManager.popBackStack((String) null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        if (srcFragment != null) {
                            fragmentTransaction.remove(srcFragment);
                        } else {
                            HmiLog.logDebug(TAG, "srcFragment is null at requestScreenChange");
                        }
                        String displayName = (String) sparseArray.get(101);
                        RouteGuideFragment routeGuideFragment2 = (RouteGuideFragment) targetScreenFragment;
                        // Mode 1 updates the name only; the fragment keeps whatever visibility it
                        // already has.
                        routeGuideFragment2.setDisplayName(displayName);
                        break;
                    case 3:
                        fragmentManager.popBackStack((String) null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        if (srcFragment != null) {
                            fragmentTransaction.remove(srcFragment);
                        } else {
                            HmiLog.logDebug(TAG, "srcFragment is null at requestScreenChange");
                        }
                        RouteGuideFragment routeGuideFragment3 = (RouteGuideFragment) targetScreenFragment;

                        Object arguments = sparseArray.get(2);
                        NullAssert.assertNull(arguments);

                        // handleEvent is called with a null event; the value read from key 2 is
                        // not handed to the fragment.
                        routeGuideFragment3.handleEvent((HmiEventBase) null);
                        fragmentTransaction.show(routeGuideFragment3);
                        break;
                    case 4:
                        fragmentManager.popBackStack((String) null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        if (srcFragment != null) {
                            fragmentTransaction.remove(srcFragment);
                        } else {
                            HmiLog.logDebug(TAG, "srcFragment is null at requestScreenChange");
                        }
                        routeGuideFragment3 = (RouteGuideFragment) targetScreenFragment;
                        Object obj = sparseArray.get(3);
                        // Only a RoutePointInfo at key 3 is applied; anything else, including no
                        // value, is logged and the fragment is shown unchanged.
                        if (obj instanceof RoutePointInfo) {
                            routeGuideFragment3.setRoutePointInfo((RoutePointInfo) obj);
                        } else {
                            HmiLog.logError(TAG, "routePointInfo is not exist at requestScreenChangingState");
                        }
                        fragmentTransaction.show(targetScreenFragment);
                        break;
                    default:
                        HmiLog.logError(TAG, "mode is undefined at requestScreenChange");
                        break;
                }
                // Trigger 3 replaces the 1 set above, the same value the back-stack reuse cases
                // below use, and the bundle becomes the reused fragment's arguments.
                bundle.putInt("START_TRIGGER", 3);
                targetScreenFragment.setArguments(bundle);
                fragmentTransaction.commit();
            } else {
                HmiLog.logError(TAG, "routeGuideFragment is null at requestScreenChange");
            }
            // Returns in every mode, so the generic replace at the end never touches
            // RouteGuideFragment.
            return;
        }

        // Each case leaves targetFragment null, meaning nothing is committed, or a configured
        // fragment for the shared tail. Values come from fixed sparseArray keys: plain integers,
        // or constants of fragment classes such as MimSinglePointFragment.STATE_NONE used purely
        // as keys, so callers have to store values under those same constants.
        switch (targetScreen) {
            case "MyHomeCategorySearchResultDetailFragment":
            case "MyHomeSearchResultDetailFragment": {
                MyHomeSearchResultDetailFragment myHomeSearchResultDetailFragment;
                // Both names share one configuration path; the category variant first receives the
                // Long category id stored under its KEY_CATEGORY_ID, then both get point data,
                // page type and search query.
                if ("MyHomeCategorySearchResultDetailFragment".equals(targetScreen)) {
                    MyHomeCategorySearchResultDetailFragment categoryDetailFragment = new MyHomeCategorySearchResultDetailFragment();
                    myHomeSearchResultDetailFragment = categoryDetailFragment;
                    categoryDetailFragment.setCategoryId((Long) sparseArray.get(MyHomeCategorySearchResultDetailFragment.KEY_CATEGORY_ID));
                } else {
                    myHomeSearchResultDetailFragment = new MyHomeSearchResultDetailFragment();
                }
                // Point data and page type come from the STATE_NONE and STATE_FROM_SEARCH keys;
                // the same pair of keys feeds setData in several cases below.
                myHomeSearchResultDetailFragment.setData(sparseArray.get(MimSinglePointFragment.STATE_NONE), (Integer) sparseArray.get(MimSinglePointFragment.STATE_FROM_SEARCH));
                myHomeSearchResultDetailFragment.setSearchQuery((String) sparseArray.get(SearchResultDetailFragment.DEFAULT_REQUEST_ID));
                targetFragment = myHomeSearchResultDetailFragment;
                break;
            }
            case "MyHomeSearchResultFragment":
            case "MyHomeCategorySearchResultFragment": {
                SearchResultFragment searchResultFragment;
                if ("MyHomeCategorySearchResultFragment".equals(targetScreen)) {
                    MyHomeCategorySearchResultFragment categoryResultFragment = new MyHomeCategorySearchResultFragment();
                    searchResultFragment = categoryResultFragment;
                    categoryResultFragment.setCategoryId((Long) sparseArray.get(MyHomeCategorySearchResultFragment.KEY_CATEGORY_ID));
                } else {
                    searchResultFragment = new MyHomeSearchResultFragment();
                }
                // The point list arrives as an ArrayList under DEFAULT_MODE and is passed on as an
                // Object array; a missing list is logged, and the fragment is still committed
                // without data.
                Object data = sparseArray.get(MimMultiPointsFragment.DEFAULT_MODE);
                String searchText = (String) sparseArray.get(SearchResultFragment.KEY_SEARCH_TEXT);
                if (data != null) {
                    searchResultFragment.setData3(((ArrayList) data).toArray());
                } else {
                    HmiLog.logError(TAG, "data is null at requestScreenChange#MyHomeSearchResultFragment");
                }
                searchResultFragment.setSearchText(searchText);
                targetFragment = searchResultFragment;
                break;
            }
            case "MyHomeFragment": {
                MyHomeFragment myHomeFragment = new MyHomeFragment();
                myHomeFragment.setData(sparseArray.get(MimSinglePointFragment.STATE_NONE), (Integer) sparseArray.get(MimSinglePointFragment.STATE_FROM_SEARCH));
                // The memory-point result code stored under STATE_DEFAULT is passed along with the
                // data.
                myHomeFragment.setResultCode((MemoryPointControllerResultCode) sparseArray.get(MimSinglePointFragment.STATE_DEFAULT));
                targetFragment = myHomeFragment;
                break;
            }
            case "MyHomeSearchFragment": {
                MyHomeSearchFragment myHomeSearchFragment = new MyHomeSearchFragment();
                targetFragment = myHomeSearchFragment;
                break;
            }
            case "MyHomeCategorySearchSingleResultFragment":
            // This key and the fragment class name differ; the string key, not the class name,
            // becomes the fragment tag and the back stack entry name.
            case "MyHomeSearchResultDetailDirectScreenChangedFragment": {
                MyHomeSearchResultDetailDirectFragment myHomeSearchResultDetailDirectFragment;
                if ("MyHomeCategorySearchSingleResultFragment".equals(targetScreen)) {
                    MyHomeCategorySearchSingleResultFragment singleResultFragment = new MyHomeCategorySearchSingleResultFragment();
                    myHomeSearchResultDetailDirectFragment = singleResultFragment;
                    singleResultFragment.setCategoryId((Long) sparseArray.get(MyHomeCategorySearchSingleResultFragment.KEY_CATEGORY_ID));
                } else {
                    myHomeSearchResultDetailDirectFragment = new MyHomeSearchResultDetailDirectFragment();
                }
                myHomeSearchResultDetailDirectFragment.setData(sparseArray.get(MimSinglePointFragment.STATE_NONE), (Integer) sparseArray.get(MimSinglePointFragment.STATE_FROM_SEARCH));
                myHomeSearchResultDetailDirectFragment.setSearchQuery((String) sparseArray.get(SearchResultDetailFragment.DEFAULT_REQUEST_ID));
                targetFragment = myHomeSearchResultDetailDirectFragment;
                break;
            }
            // Keys: 1 the search result, 2 a Boolean that has to be present because it is unboxed
            // into a primitive, 3 the search name.
            case "SelectedPointFragment": {
                Object selectedSearchResultObj = sparseArray.get(1);
                SelectedPointFragment selectedPointFragment = new SelectedPointFragment();
                selectedPointFragment.setSearchResult(selectedSearchResultObj);
                boolean isSearched = (Boolean) sparseArray.get(2);
                selectedPointFragment.setSearchEnabled(isSearched);
                String searchName = (String) sparseArray.get(3);
                selectedPointFragment.setSearchName(searchName);
                // When leaving the restriction-information screen, that fragment is removed in its
                // own transaction committed first, its back stack entry is popped immediately, and
                // a visible RouteGuideFragment is hidden in the main transaction. The
                // SelectedRestrictionInformationFragment case does the same in the opposite
                // direction.
                if ("SelectedRestrictionInformationFragment".equals(fromScreen)) {
                    FragmentTransaction backFragmentTransaction = fragmentManager.beginTransaction();
                    Fragment backFragment = fragmentManager.findFragmentByTag(fromScreen);
                    if (backFragment != null) {
                        backFragmentTransaction.remove(backFragment);
                        backFragmentTransaction.commit();
                    } else {
                        HmiLog.logDebug(TAG, "backFragment is null at requestScreenChange");
                    }
                    // popBackStackImmediate with POP_BACK_STACK_INCLUSIVE pops the entry named
                    // fromScreen and everything above it before this method continues.
                    fragmentManager.popBackStackImmediate(fromScreen, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Fragment routeGuideFragment = fragmentManager.findFragmentByTag("RouteGuideFragment");
                    if (routeGuideFragment instanceof RouteGuideFragment) {
                        if (!routeGuideFragment.isHidden()) {
                            fragmentTransaction.hide(routeGuideFragment);
                        }
                    } else {
                        HmiLog.logDebug(TAG, "routeGuideFragment is null at requestScreenChange");
                    }
                }
                // When coming from the main map screen, any RouteGuideFragment is hidden without
                // first checking whether it is already hidden.
                if (NaviFragment.TAG.equals(fromScreen)) {
                    Fragment routeGuideFragment = fragmentManager.findFragmentByTag("RouteGuideFragment");
                    if (routeGuideFragment != null) {
                        fragmentTransaction.hide(routeGuideFragment);
                    }
                }
                targetFragment = selectedPointFragment;
                break;
            }
            case "SearchFragment": {
                SearchFragment searchFragment = new SearchFragment();
                // Key 2, when present, is the pending voice-input flag; no value means false.
                if (sparseArray.get(2) != null) {
                    searchFragment.setPendingVoiceInput(((Boolean) sparseArray.get(2)).booleanValue());
                } else {
                    searchFragment.setPendingVoiceInput(false);
                }
                // Only the first AbsFragment in the manager's list decides: if it reports a
                // third-layer view, a second SearchFragment with setSdlDisabled(true) is prepared
                // and later added beside the main one. With no AbsFragment in the list the flag
                // stays false and only one fragment is committed.
                List<Fragment> listFragment = fragmentManager.getFragments();
                int size = listFragment.size();
                boolean isExistThirdLayer = false;
                int i = 0;
                while (i < size) {
                    Fragment fragment = listFragment.get(i);
                    if (fragment instanceof AbsFragment) {
                        isExistThirdLayer = ((AbsFragment) fragment).hasThirdLayerView();
                        break;
                    }
                    i++;
                }
                if (isExistThirdLayer) {
                    SearchFragment sdlSearchFragment = new SearchFragment();
                    sdlSearchFragment.setSdlDisabled(true);
                    sdl_fragment = sdlSearchFragment;
                }
                targetFragment = searchFragment;
                break;
            }
            case "CurrentParkingPointFragment": {
                CurrentParkingPointFragment currentParkingPointFragment = new CurrentParkingPointFragment();
                targetFragment = currentParkingPointFragment;
                break;
            }
            case "FavoriteDetailFragment": {
                FavoriteDetailFragment favoriteDetailFragment = new FavoriteDetailFragment();
                // Besides the data pair, STATE_MAP coordinates, the key 104 editable flag and the
                // DEFAULT_LIMIT route summary are each applied only when present.
                favoriteDetailFragment.setData(sparseArray.get(MimSinglePointFragment.STATE_NONE), (Integer) sparseArray.get(MimSinglePointFragment.STATE_FROM_SEARCH));
                if (sparseArray.get(MimSinglePointFragment.STATE_MAP) != null) {
                    favoriteDetailFragment.setTargetCoordinates((GeoCoordinates) sparseArray.get(MimSinglePointFragment.STATE_MAP));
                }
                if (sparseArray.get(104) != null) {
                    favoriteDetailFragment.setEditable(((Boolean) sparseArray.get(104)).booleanValue());
                }
                if (sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT) != null) {
                    favoriteDetailFragment.setRouteSummary((RouteSummary) sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT));
                }
                targetFragment = favoriteDetailFragment;
                break;
            }
            case "FavoriteDeleteFragment": {
                FavoriteDeleteFragment favoriteDeleteFragment = new FavoriteDeleteFragment();
                // Both delete screens read the same DEFAULT_MODE list as the search result
                // screens; without it the screen is still committed, only without data.
                Object data = sparseArray.get(MimMultiPointsFragment.DEFAULT_MODE);
                if (data != null) {
                    favoriteDeleteFragment.setData3(((ArrayList) data).toArray());
                } else {
                    HmiLog.logError(TAG, "data is null at requestScreenChange#FavoriteDeleteFragment");
                }
                targetFragment = favoriteDeleteFragment;
                break;
            }
            case "RecentVisitDeleteFragment": {
                RecentVisitDeleteFragment recentVisitDeleteFragment = new RecentVisitDeleteFragment();
                Object data = sparseArray.get(MimMultiPointsFragment.DEFAULT_MODE);
                if (data != null) {
                    recentVisitDeleteFragment.setData3(((ArrayList) data).toArray());
                } else {
                    HmiLog.logError(TAG, "data is null at requestScreenChange#RecentVisitDeleteFragment");
                }
                targetFragment = recentVisitDeleteFragment;
                break;
            }
            case "SearchResultDetailFragment":
            case "CategorySearchResultDetailFragment": {
                SearchResultDetailFragment searchResultDetailFragment;
                // Optional keys: STATE_MAP target coordinates, 11 clear-search flag, 13
                // show-footer flag applied only when it is a Boolean, 14 free-text search id, 104
                // editable, DEFAULT_LIMIT route summary; for the category variant the summary also
                // goes through its own setter.
                if ("CategorySearchResultDetailFragment".equals(targetScreen)) {
                    searchResultDetailFragment = new CategorySearchResultDetailFragment();
                } else {
                    searchResultDetailFragment = new SearchResultDetailFragment();
                }
                Object car_data = sparseArray.get(MimSinglePointFragment.STATE_NONE);
                Integer resId = (Integer) sparseArray.get(MimSinglePointFragment.STATE_FROM_SEARCH);
                String queryText = (String) sparseArray.get(SearchResultDetailFragment.DEFAULT_REQUEST_ID);
                if (sparseArray.get(MimSinglePointFragment.STATE_MAP) != null) {
                    searchResultDetailFragment.setTargetCoordinates((GeoCoordinates) sparseArray.get(MimSinglePointFragment.STATE_MAP));
                }
                searchResultDetailFragment.setSearchQuery(queryText);
                searchResultDetailFragment.setData(car_data, resId);
                if (sparseArray.get(11) != null) {
                    searchResultDetailFragment.setClearSearchRequired(((Boolean) sparseArray.get(11)).booleanValue());
                }
                Object showFooterAgain = sparseArray.get(13);
                if (showFooterAgain instanceof Boolean) {
                    searchResultDetailFragment.setShowFooter((Boolean) showFooterAgain);
                }
                if ("CategorySearchResultDetailFragment".equals(targetScreen) && sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT) != null) {
                    RouteSummary routeSummary = (RouteSummary) sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT);
                    ((CategorySearchResultDetailFragment) searchResultDetailFragment).setRouteSummary(routeSummary);
                }
                if (sparseArray.get(14) != null) {
                    searchResultDetailFragment.setFreeTextSearchId(((Integer) sparseArray.get(14)).intValue());
                }
                if (sparseArray.get(104) != null) {
                    searchResultDetailFragment.setEditable(((Boolean) sparseArray.get(104)).booleanValue());
                }
                if (sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT) != null) {
                    searchResultDetailFragment.setRouteSummary((RouteSummary) sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT));
                }
                targetFragment = searchResultDetailFragment;
                break;
            }
            case "SearchResultFragment":
            case "CategorySearchResultListFragment": {
                SearchResultFragment searchResultFragment;
                // The category variant takes its Long category id from KEY_CATEGORY_ID; both
                // variants take an optional route summary from DEFAULT_LIMIT.
                if ("CategorySearchResultListFragment".equals(targetScreen)) {
                    CategorySearchResultListFragment categorySearchResultListFragment = new CategorySearchResultListFragment();
                    searchResultFragment = categorySearchResultListFragment;
                    categorySearchResultListFragment.setCategoryId((Long) sparseArray.get(CategorySearchResultListFragment.KEY_CATEGORY_ID));
                    if (sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT) != null) {
                        categorySearchResultListFragment.setRouteSummary((RouteSummary) sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT));
                    }
                } else {
                    searchResultFragment = new SearchResultFragment();
                    if (sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT) != null) {
                        searchResultFragment.setRouteSummary((RouteSummary) sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT));
                    }
                }
                Object data = sparseArray.get(MimMultiPointsFragment.DEFAULT_MODE);
                String searchText = (String) sparseArray.get(SearchResultFragment.KEY_SEARCH_TEXT);
                String subText = (String) sparseArray.get(SearchResultFragment.KEY_SUB_TEXT);
                // KEY_SEARCH_MODE is unboxed and so has to be present; the other keys are
                // optional. Footer and free-text id come from keys 18 and 19 here, unlike 13 and
                // 14 in the detail case above.
                boolean searchMode = (Boolean) sparseArray.get(SearchResultFragment.KEY_SEARCH_MODE);
                if (sparseArray.get(SearchResultFragment.KEY_ORIGIN_COORDINATES) != null) {
                    searchResultFragment.setOriginCoordinates((GeoCoordinates) sparseArray.get(SearchResultFragment.KEY_ORIGIN_COORDINATES));
                }
                if (data != null) {
                    searchResultFragment.setData3(((ArrayList) data).toArray());
                } else {
                    HmiLog.logError(TAG, "data is null at requestScreenChange#SearchResultFragment");
                }
                searchResultFragment.setSearchText(searchText);
                searchResultFragment.setSearchMode(searchMode);
                searchResultFragment.setSubText(subText);
                if (sparseArray.get(SearchResultFragment.KEY_FROM_SEARCH) != null) {
                    searchResultFragment.setFromSearch(((Boolean) sparseArray.get(SearchResultFragment.KEY_FROM_SEARCH)).booleanValue());
                }
                if (sparseArray.get(SearchResultFragment.KEY_SHOW_MORE) != null) {
                    searchResultFragment.setShowMore(((Boolean) sparseArray.get(SearchResultFragment.KEY_SHOW_MORE)).booleanValue());
                }
                Object showFooter = sparseArray.get(18);
                if (showFooter instanceof Boolean) {
                    searchResultFragment.setShowFooter((Boolean) showFooter);
                }
                if (sparseArray.get(19) != null) {
                    searchResultFragment.setFreeTextSearchId(((Integer) sparseArray.get(19)).intValue());
                }
                if (sparseArray.get(104) != null) {
                    searchResultFragment.setEditable(((Boolean) sparseArray.get(104)).booleanValue());
                }
                targetFragment = searchResultFragment;
                break;
            }
            case "SelectedPointDetailFragment": {
                SelectedPointDetailFragment selectedPointDetailFragment = new SelectedPointDetailFragment();
                Object pointData = sparseArray.get(MimSinglePointFragment.STATE_NONE);
                Integer pageType = (Integer) sparseArray.get(MimSinglePointFragment.STATE_FROM_SEARCH);
                Object extraData = sparseArray.get(MimSinglePointFragment.STATE_EXTRA);
                Object searchedObj = sparseArray.get(5);
                // Key 5 counts as the searched flag only when it holds a Boolean, otherwise false;
                // STATE_CLEAR_SEARCH also defaults to false. STATE_ROUTE gives the origin and
                // STATE_MAP the target coordinates; the query comes from key 6 and the free-text
                // id from key 9.
                boolean isSearched = searchedObj instanceof Boolean ? ((Boolean) searchedObj).booleanValue() : false;
                boolean clearSearchRequired = sparseArray.get(MimSinglePointFragment.STATE_CLEAR_SEARCH) != null
                        ? ((Boolean) sparseArray.get(MimSinglePointFragment.STATE_CLEAR_SEARCH)).booleanValue() : false;
                if (sparseArray.get(MimSinglePointFragment.STATE_ROUTE) != null) {
                    selectedPointDetailFragment.setOriginCoordinates((GeoCoordinates) sparseArray.get(MimSinglePointFragment.STATE_ROUTE));
                }
                if (sparseArray.get(MimSinglePointFragment.STATE_MAP) != null) {
                    selectedPointDetailFragment.setTargetCoordinates((GeoCoordinates) sparseArray.get(MimSinglePointFragment.STATE_MAP));
                }
                if (sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT) != null) {
                    selectedPointDetailFragment.setRouteSummary((RouteSummary) sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT));
                }
                String searchQuery = (String) sparseArray.get(6);
                // setDataWithFacility takes the STATE_EXTRA value as a third argument, unlike the
                // two-argument setData of the other detail screens.
                selectedPointDetailFragment.setDataWithFacility(pointData, pageType, extraData);
                selectedPointDetailFragment.setSearchEnabled(isSearched);
                selectedPointDetailFragment.setSearchQuery(searchQuery);
                selectedPointDetailFragment.setClearSearchRequired(clearSearchRequired);
                if (sparseArray.get(9) != null) {
                    selectedPointDetailFragment.setFreeTextSearchId(((Integer) sparseArray.get(9)).intValue());
                }
                if (sparseArray.get(104) != null) {
                    selectedPointDetailFragment.setEditable(((Boolean) sparseArray.get(104)).booleanValue());
                }
                targetFragment = selectedPointDetailFragment;
                break;
            }
            case "SettingTopFragment": {
                SettingTopFragment settingTopFragment = new SettingTopFragment();
                // This case and SavedRouteListFragment are the ones that accept a null
                // sparseArray. Any non-null value at key 1 enables guidance; the value is never
                // read, so Boolean.FALSE enables it as well.
                if (!(sparseArray == null || sparseArray.get(1) == null)) {
                    settingTopFragment.enableGuidance();
                }
                targetFragment = settingTopFragment;
                break;
            }
            case "SettingAdvertisementFragment": {
                SettingAdvertisementFragment settingAdvertisementFragment = new SettingAdvertisementFragment();
                targetFragment = settingAdvertisementFragment;
                break;
            }
            case "SettingCarSizeFragment": {
                SettingCarSizeFragment settingCarSizeFragment = new SettingCarSizeFragment();
                targetFragment = settingCarSizeFragment;
                break;
            }
            case "SettingConstructionDeliveryFragment": {
                SettingConstructionDeliveryFragment settingConstructionDeliveryFragment = new SettingConstructionDeliveryFragment();
                targetFragment = settingConstructionDeliveryFragment;
                break;
            }
            case "SettingElectricCarModeFragment": {
                ElectricCarModeFragment electricCarModeFragment = new ElectricCarModeFragment();
                targetFragment = electricCarModeFragment;
                break;
            }
            case "SettingCurrentPositionIconFragment": {
                CurrentPositionIconSettingFragment currentPositionIconSettingFragment = new CurrentPositionIconSettingFragment();
                // Key 1 has to hold an Integer; it is unboxed and handed to setMapModeByCode.
                currentPositionIconSettingFragment.setMapModeByCode(((Integer) sparseArray.get(1)).intValue());
                targetFragment = currentPositionIconSettingFragment;
                break;
            }
            case "RouteConditionSettingFragment": {
                RouteConditionSettingFragment routeConditionSettingFragment = new RouteConditionSettingFragment();
                // The settings under key 5 are passed as they are, null included.
                routeConditionSettingFragment.setConditions((RouteSearchSettings2) sparseArray.get(5));
                targetFragment = routeConditionSettingFragment;
                break;
            }
            case "MapDesignChangeFragment":
                // No fragment is built for this name, so nothing is committed, though
                // currentScreen already holds it.
                targetFragment = null;
                break;
            case "TrafficJamFragment": {
                TrafficJamFragment trafficJamFragment = new TrafficJamFragment();
                targetFragment = trafficJamFragment;
                break;
            }
            case "MapDesignQuestionnaireFragment":
                targetFragment = null;
                break;
            case "LoginFragment": {
                LoginFragment loginFragment = new LoginFragment();
                // The entry point under key 1 is cast to LoginFragment.LoginEntryPoint and may be
                // null.
                loginFragment.setEntryPoint((LoginFragment.LoginEntryPoint) sparseArray.get(1));
                targetFragment = loginFragment;
                break;
            }
            case "LogoutFragment": {
                LogoutFragment logoutFragment = new LogoutFragment();
                targetFragment = logoutFragment;
                break;
            }
            case "AccountInfoFragment": {
                AccountInfoFragment accountInfoFragment = new AccountInfoFragment();
                targetFragment = accountInfoFragment;
                break;
            }
            case "HMIDebugSettingFragment": {
                DebugSettingFragment debugSettingFragment = new DebugSettingFragment();
                targetFragment = debugSettingFragment;
                break;
            }
            case "HMIDebugGeoJsonSettingFragment":
                targetFragment = new GeoJsonSettingFragment();
                break;
            case "SchedulerFragment": {
                SchedulerFragment schedulerFragment = new SchedulerFragment();
                targetFragment = schedulerFragment;
                break;
            }
            case "CreateOutingPlanFragment":
                // Reuses a CreateOutingPlanFragment already known to the manager when there is
                // one, and gives it the RoutePointInfo from key 1 when present.
                targetFragment = fragmentManager.findFragmentByTag("CreateOutingPlanFragment");
                if (targetFragment == null) {
                    targetFragment = new CreateOutingPlanFragment();
                }
                if (!(sparseArray.get(1) == null || !(targetFragment instanceof CreateOutingPlanFragment))) {
                    RoutePointInfo routePointInfo = (RoutePointInfo) sparseArray.get(1);
                    ((CreateOutingPlanFragment) targetFragment).setPoint(routePointInfo);
                }
                // Unless arriving from itself, popBackStackImmediate(targetScreen, 0) pops the
                // entries above the one named CreateOutingPlanFragment, leaving that entry on top;
                // when the call reports a pop, only the arguments are replaced with trigger 3 and
                // nothing is committed. Otherwise the fragment goes through the shared replace and
                // back stack path.
                if (fromScreen.equals("CreateOutingPlanFragment") || !fragmentManager.popBackStackImmediate(targetScreen, 0)) {
                    break;
                }
                bundle.putInt("START_TRIGGER", 3);
                targetFragment.setArguments(bundle);
                return;
            case "DebugIconDisplaySwitchingFragment": {
                DebugIconDisplaySwitchingFragment debugIconDisplaySwitchingFragment = new DebugIconDisplaySwitchingFragment();
                targetFragment = debugIconDisplaySwitchingFragment;
                break;
            }
            case "POICategoryListFragment": {
                POICategoryListFragment poiCategoryListFragment = new POICategoryListFragment();
                targetFragment = poiCategoryListFragment;
                break;
            }
            case "MultiModalFragment": {
                // Reuses any existing MultiModalFragment. Key 3 is the auto-naming flag (default
                // true) and key 11 the from-route-search flag (default false), both read through
                // the default-taking get.
                targetFragment = fragmentManager.findFragmentByTag("MultiModalFragment");
                if (targetFragment == null) {
                    targetFragment = new MultiModalFragment();
                }
                boolean autoNaming = ((Boolean) sparseArray.get(3, Boolean.valueOf(true))).booleanValue();
                boolean fromSearchRoutes = ((Boolean) sparseArray.get(11, Boolean.valueOf(false))).booleanValue();
                if (targetFragment instanceof MultiModalFragment) {
                    ((MultiModalFragment) targetFragment).setAutoNaming(autoNaming);
                    ((MultiModalFragment) targetFragment).setFromSearchRoutes(fromSearchRoutes);
                }
                // Key 1 is tested by type: RouteSearchSettings2 sets the route settings, after the
                // search state from key 23 when present; SearchRoutesCondition sets the condition;
                // anything else, null included, is cast to RoutePointInfo and set as the point.
                if (sparseArray.get(1) instanceof RouteSearchSettings2) {
                    RouteSearchSettings2 conditions = (RouteSearchSettings2) sparseArray.get(1);
                    if (sparseArray.get(23) != null) {
                        ((MultiModalFragment) targetFragment).setSearchState(((Integer) sparseArray.get(23)).intValue());
                    }
                    ((MultiModalFragment) targetFragment).setRouteSearchSettings(conditions);
                } else if (sparseArray.get(1) instanceof SearchRoutesCondition) {
                    ((MultiModalFragment) targetFragment).setSearchCondition((SearchRoutesCondition) sparseArray.get(1));
                } else {
                    RoutePointInfo routePointInfo = (RoutePointInfo) sparseArray.get(1);
                    ((MultiModalFragment) targetFragment).setPoint(routePointInfo);
                }
                // Optional extras: 12 drivable distance as an Integer, 22 plan name, 26 QR code
                // id, 7 a FragmentActionType handed to onWarmUpComplete, 10 a RoutePlanInfo.
                if (sparseArray.get(12) != null) {
                    int drivingPossDistance = ((Integer) sparseArray.get(12)).intValue();
                    ((MultiModalFragment) targetFragment).setDrivingPossibleDistance(drivingPossDistance);
                }
                if (sparseArray.get(22) != null && (targetFragment instanceof MultiModalFragment)) {
                    String routePlanName = (String) sparseArray.get(22);
                    ((MultiModalFragment) targetFragment).setRoutePlanName(routePlanName);
                }
                if (sparseArray.get(26) != null && (targetFragment instanceof MultiModalFragment)) {
                    ((MultiModalFragment) targetFragment).setQrCodeId((String) sparseArray.get(26));
                }
                if (sparseArray.get(7) != null && (targetFragment instanceof MultiModalFragment)) {
                    ((MultiModalFragment) targetFragment).onWarmUpComplete((EventManager.FragmentActionType) sparseArray.get(7));
                }
                RoutePlanInfo routePlanInfo = (RoutePlanInfo) sparseArray.get(10);
                if (routePlanInfo != null && (targetFragment instanceof MultiModalFragment)) {
                    ((MultiModalFragment) targetFragment).setRoutePlanInfo(routePlanInfo);
                }
                // Unlike the other reuse cases there is no fromScreen check: when the pop to the
                // entry named MultiModalFragment succeeds, key 4 (default true) sets the default
                // cost-model selection, arguments get trigger 3, and the method returns without
                // committing. Key 4 is applied only on this path.
                if (fragmentManager.popBackStackImmediate(targetScreen, 0)) {
                    boolean result = ((Boolean) sparseArray.get(4, Boolean.valueOf(true))).booleanValue();
                    ((MultiModalFragment) targetFragment).setDefaultCostModelSelection(result);
                    bundle.putInt("START_TRIGGER", 3);
                    targetFragment.setArguments(bundle);
                    return;
                }
                break;
            }
            case "ParkingReservationSiteListFragment": {
                ParkingReservationSiteListFragment parkingReservationSiteListFragment = new ParkingReservationSiteListFragment();
                targetFragment = parkingReservationSiteListFragment;
                break;
            }
            case "ParkingCategorySearchDetailFragment": {
                Fragment parkingCateDetailFragment = new ParkingPointDetailFragment();
                // Key 1 SearchResult takes priority over key 12 MemoryPointHolder, and whichever
                // is used is paired with the Integer from key 2. The remaining keys are optional:
                // 3 facility info, STATE_ROUTE origin, 5 parking point, DEFAULT_LIMIT summary, 10
                // destination, 11 dialog-pending flag, 15 route settings.
                Integer number = (Integer) sparseArray.get(2);
                if (sparseArray.get(1) != null) {
                    ((ParkingPointDetailFragment) parkingCateDetailFragment).setSearchResult((SearchResult) sparseArray.get(1), number);
                } else if (sparseArray.get(12) != null) {
                    ((ParkingPointDetailFragment) parkingCateDetailFragment).setMemoryPointHolder((MemoryPointHolder) sparseArray.get(12), number);
                }
                if (sparseArray.get(3) != null) {
                    ((ParkingPointDetailFragment) parkingCateDetailFragment).setFacilityInfo((FacilityInfo) sparseArray.get(3));
                }
                if (sparseArray.get(MimSinglePointFragment.STATE_ROUTE) != null) {
                    ((ParkingPointDetailFragment) parkingCateDetailFragment).setOriginCoordinates((GeoCoordinates) sparseArray.get(MimSinglePointFragment.STATE_ROUTE));
                }
                if (sparseArray.get(5) != null) {
                    ((ParkingPointDetailFragment) parkingCateDetailFragment).setParkingPoint((PointOfInterest) sparseArray.get(5));
                }
                if (sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT) != null) {
                    ((ParkingPointDetailFragment) parkingCateDetailFragment).setRouteSummary((RouteSummary) sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT));
                }
                if (sparseArray.get(10) != null) {
                    ((ParkingPointDetailFragment) parkingCateDetailFragment).setDestination((PointOfInterest) sparseArray.get(10));
                }
                if (sparseArray.get(11) != null) {
                    ((ParkingPointDetailFragment) parkingCateDetailFragment).setDialogPending(((Boolean) sparseArray.get(11)).booleanValue());
                }
                if (sparseArray.get(15) != null) {
                    ((ParkingPointDetailFragment) parkingCateDetailFragment).setRouteSearchSettings((RouteSearchSettings2) sparseArray.get(15));
                }
                targetFragment = parkingCateDetailFragment;
                break;
            }
            case "ParkingCategorySearchResultFragment": {
                Fragment parkingCateSearchResultFragment = new ParkingCategorySearchResultFragment();
                if (sparseArray.get(11) != null) {
                    ((ParkingCategorySearchResultFragment) parkingCateSearchResultFragment).setFromSearch(((Boolean) sparseArray.get(11)).booleanValue());
                }
                if (sparseArray.get(10) != null) {
                    // The RoutePointInfo under key 10 supplies both the POI and, through that POI,
                    // the coordinates, so its POI has to be non-null.
                    RoutePointInfo routePointInfo = (RoutePointInfo) sparseArray.get(10);
                    ((ParkingCategorySearchResultFragment) parkingCateSearchResultFragment).setInterest(routePointInfo.getPoi());
                    ((ParkingCategorySearchResultFragment) parkingCateSearchResultFragment).setCoordinates(routePointInfo.getPoi().getCoordinates());
                }
                if (sparseArray.get(MimMultiPointsFragment.DEFAULT_MODE) != null) {
                    ((ParkingCategorySearchResultFragment) parkingCateSearchResultFragment).setData3(((ArrayList) sparseArray.get(MimMultiPointsFragment.DEFAULT_MODE)).toArray());
                }
                if (sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT) != null) {
                    ((ParkingCategorySearchResultFragment) parkingCateSearchResultFragment).setRouteSummary((RouteSummary) sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT));
                }
                if (sparseArray.get(15) != null) {
                    ((ParkingCategorySearchResultFragment) parkingCateSearchResultFragment).setRouteSearchSettings((RouteSearchSettings2) sparseArray.get(15));
                }
                targetFragment = parkingCateSearchResultFragment;
                break;
            }
            case "SearchResultDetailInfoFragment": {
                SearchResultDetailInfoFragment searchResultDetailInfoFragment = new SearchResultDetailInfoFragment();
                // The key 1 point and key 2 facility info are passed without checks.
                searchResultDetailInfoFragment.setPointAndFacility((PointOfInterest) sparseArray.get(1), (FacilityInfo) sparseArray.get(2));
                targetFragment = searchResultDetailInfoFragment;
                break;
            }
            case "MultiModalDetailListFragment": {
                MultiModalDetailListFragment multiModalDetailListFragment = new MultiModalDetailListFragment();
                targetFragment = multiModalDetailListFragment;
                multiModalDetailListFragment.setSelectedResult((RouteSummary) sparseArray.get(1));
                // Set up after assignment to targetFragment; the Slide enter transition uses the
                // edge value 80 and takes effect when the shared tail adds the fragment.
                Slide slide1 = new Slide();
                slide1.setSlideEdge(80);
                targetFragment.setEnterTransition(slide1);
                break;
            }
            case "MultiModalTimeSettingFragment":
                // newInstance receives the same bundle that the tail later sets as arguments, plus
                // the time setting from key 1. setOptions then gets keys 4, 5 and 2 as Booleans
                // and key 3 as an Integer, in that order, each defaulting to false or 0 when
                // absent.
                targetFragment = MultiModalTimeSettingFragment.newInstance((RouteSearchSettings2.TimeSetting) sparseArray.get(1), bundle);
                if (targetFragment instanceof MultiModalTimeSettingFragment) {
                    ((MultiModalTimeSettingFragment) targetFragment).setOptions(sparseArray.get(4) != null ? ((Boolean) sparseArray.get(4)).booleanValue() : false, sparseArray.get(5) != null ? ((Boolean) sparseArray.get(5)).booleanValue() : false, sparseArray.get(2) != null ? ((Boolean) sparseArray.get(2)).booleanValue() : false, sparseArray.get(3) != null ? ((Integer) sparseArray.get(3)).intValue() : 0);
                }
                break;
            case "ViewParkingPointImageFragment": {
                ViewParkingPointImageFragment viewParkingPointImageFragment = new ViewParkingPointImageFragment();
                // The Uri under key 1 is passed as it is.
                viewParkingPointImageFragment.setImageUri((Uri) sparseArray.get(1));
                targetFragment = viewParkingPointImageFragment;
                break;
            }
            case "SelectedIconPointDetailFragment": {
                SelectedIconPointDetailFragment selectedIconPointDetailFragment = new SelectedIconPointDetailFragment();
                selectedIconPointDetailFragment.setData(sparseArray.get(MimSinglePointFragment.STATE_NONE), (Integer) sparseArray.get(MimSinglePointFragment.STATE_FROM_SEARCH));
                targetFragment = selectedIconPointDetailFragment;
                break;
            }
            case "SelectedRestrictionInformationFragment": {
                SelectedRestrictionInformationFragment selectedRestrictionInformationFragment = new SelectedRestrictionInformationFragment();
                selectedRestrictionInformationFragment.setSelectedMapElement((SelectedMapElement) sparseArray.get(1));
                Fragment fragment2 = selectedRestrictionInformationFragment;
                // Mirror of the SelectedPointFragment case: when coming from
                // SelectedPointFragment, that fragment is removed and committed in its own
                // transaction, its entry popped immediately, and a visible RouteGuideFragment
                // hidden. Each branch ends with the new restriction fragment as target.
                if ("SelectedPointFragment".equals(fromScreen)) {
                    FragmentTransaction backFragmentTransaction = fragmentManager.beginTransaction();
                    Fragment backFragment = fragmentManager.findFragmentByTag(fromScreen);
                    if (backFragment != null) {
                        backFragmentTransaction.remove(backFragment);
                        backFragmentTransaction.commit();
                    } else {
                        HmiLog.logDebug(TAG, "backFragment is null at requestScreenChange");
                    }
                    fragmentManager.popBackStackImmediate(fromScreen, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Fragment fragment = fragmentManager.findFragmentByTag("RouteGuideFragment");
                    if (!(fragment instanceof RouteGuideFragment)) {
                        HmiLog.logDebug(TAG, "routeGuideFragment is null at requestScreenChange");
                        targetFragment = fragment2;
                        break;
                    } else if (!fragment.isHidden()) {
                        fragmentTransaction.hide(fragment);
                        targetFragment = fragment2;
                        break;
                    }
                }
                targetFragment = fragment2;
                break;
            }
            case "RoutePlanServerSettingFragment": {
                RoutePlanServerSettingFragment routePlanServerSettingFragment = new RoutePlanServerSettingFragment();
                // The callback object comes from key 1 and is handed over without a check.
                routePlanServerSettingFragment.setCallback((RoutePlanServerSettingFragment.RoutePlanServerSettingCallback) sparseArray.get(1));
                targetFragment = routePlanServerSettingFragment;
                break;
            }
            case "MultiModalEditDestinationFragment":
                // Reuses an existing MultiModalEditDestinationFragment. Key 5 settings together
                // with the key 6 summary set the route plan. Key 1 is either a RoutePointInfo that
                // replaces the selected point, or a RouteSearchSettings2 that, when its searchType
                // is 5 and it has both a destination and parking, replaces the point with the
                // destination and inserts the parking.
                targetFragment = fragmentManager.findFragmentByTag("MultiModalEditDestinationFragment");
                if (targetFragment == null) {
                    targetFragment = new MultiModalEditDestinationFragment();
                }
                if (!(sparseArray.get(5) == null || !(targetFragment instanceof MultiModalEditDestinationFragment))) {
                    RouteSearchSettings2 routeSearchSettings = (RouteSearchSettings2) sparseArray.get(5);
                    RouteSummary routeSummary = (RouteSummary) sparseArray.get(6);
                    ((MultiModalEditDestinationFragment) targetFragment).setRoutePlan(routeSummary, routeSearchSettings);
                }
                if (!(sparseArray.get(1) == null || !(targetFragment instanceof MultiModalEditDestinationFragment))) {
                    if (sparseArray.get(1) instanceof RoutePointInfo) {
                        RoutePointInfo routePointInfo = (RoutePointInfo) sparseArray.get(1);
                        ((MultiModalEditDestinationFragment) targetFragment).replaceSelectedPoint(routePointInfo);
                    } else if (sparseArray.get(1) instanceof RouteSearchSettings2) {
                        RouteSearchSettings2 routeSearchSettings = (RouteSearchSettings2) sparseArray.get(1);
                        if (5 == routeSearchSettings.searchType) {
                            RoutePointInfo destination = routeSearchSettings.destination;
                            if (destination != null && routeSearchSettings.parking != null) {
                                MultiModalEditDestinationFragment editDestinationFragment = (MultiModalEditDestinationFragment) targetFragment;
                                editDestinationFragment.replaceSelectedPoint(destination);
                                editDestinationFragment.insertParkingPoint(routeSearchSettings.parking);
                            }
                        }
                    }
                }
                // Same reuse rule as CreateOutingPlanFragment, except that the pop is skipped when
                // coming from MultiModalFragment.
                if (fromScreen.equals("MultiModalFragment") || !fragmentManager.popBackStackImmediate(targetScreen, 0)) {
                    break;
                }
                bundle.putInt("START_TRIGGER", 3);
                targetFragment.setArguments(bundle);
                return;
            case "ChangeParkingPointFragment": {
                ChangeParkingPointFragment changeParkingPointFragment = new ChangeParkingPointFragment();
                targetFragment = changeParkingPointFragment;
                break;
            }
            case "SavedRouteListFragment": {
                boolean result;
                SavedRouteListFragment savedRouteListTarget = null;
                // Key 100 selects how the list is created. Modes 4 and 5 need key 101, an index
                // into SaveResult.values(); for example 0 picks the first declared constant. Mode
                // 7 always clears the back stack, carries over the refresh flag and may take a
                // departure tag from key 102 and a selected index from key 103. Other or missing
                // modes fall back to a plain new list.
                if (sparseArray == null || sparseArray.get(100) == null) {
                    result = false;
                } else {
                    switch ((Integer) sparseArray.get(100)) {
                        case 4:
                        case 5:
                            if (sparseArray.get(101) != null) {
                                SavedRouteListFragment.SaveResult saveResult = SavedRouteListFragment.SaveResult.values()[((Integer) sparseArray.get(101)).intValue()];
                                String departureTag = null;
                                if (sparseArray.get(102) != null) {
                                    departureTag = (String) sparseArray.get(102);
                                }
                                boolean refreshRequested = false;
                                // Only when coming from MultiModalFragment in modes 4 and 5 is the
                                // refresh flag copied from the existing list and the back stack
                                // cleared.
                                if (fromScreen.equals("MultiModalFragment")) {
                                    Fragment savedRouteListFragment = fragmentManager.findFragmentByTag("SavedRouteListFragment");
                                    if (savedRouteListFragment instanceof SavedRouteListFragment) {
                                        refreshRequested = ((SavedRouteListFragment) savedRouteListFragment).isRefreshRequested();
                                    }
                                    // The entry count is read once and popBackStack is called that
                                    // many times; each call is enqueued, so with three entries
                                    // three pops are queued ahead of this method's commit.
                                    int count = fragmentManager.getBackStackEntryCount();
                                    for (int i = 0; i < count; i++) {
                                        fragmentManager.popBackStack();
                                    }
                                }
                                SavedRouteListFragment newSavedRouteListFragment = new SavedRouteListFragment();
                                if (refreshRequested) {
                                    newSavedRouteListFragment.setRefreshRequested(true);
                                }
                                newSavedRouteListFragment.setSaveState(((Integer) sparseArray.get(100)).intValue(), saveResult);
                                if (departureTag != null) {
                                    newSavedRouteListFragment.setDepartureTag(departureTag);
                                }
                                savedRouteListTarget = newSavedRouteListFragment;
                                result = true;
                                break;
                            }
                            result = false;
                            break;
                        case 7: {
                            boolean refreshRequested = false;
                            Fragment savedRouteListFragment = fragmentManager.findFragmentByTag("SavedRouteListFragment");
                            if (savedRouteListFragment instanceof SavedRouteListFragment) {
                                refreshRequested = ((SavedRouteListFragment) savedRouteListFragment).isRefreshRequested();
                            }
                            int count = fragmentManager.getBackStackEntryCount();
                            for (int i = 0; i < count; i++) {
                                fragmentManager.popBackStack();
                            }
                            SavedRouteListFragment newSavedRouteListFragment = new SavedRouteListFragment();
                            if (refreshRequested) {
                                newSavedRouteListFragment.setRefreshRequested(true);
                            }
                            if (sparseArray.get(102) != null) {
                                newSavedRouteListFragment.setDepartureTag((String) sparseArray.get(102));
                            }
                            if (sparseArray.get(103) != null) {
                                newSavedRouteListFragment.setSelectedIndex(((Integer) sparseArray.get(103)).intValue());
                            }
                            savedRouteListTarget = newSavedRouteListFragment;
                            result = true;
                            break;
                        }
                        default:
                            result = false;
                            break;
                    }
                }
                // Also covers modes 4 and 5 when key 101 holds no value.
                if (!result) {
                    savedRouteListTarget = new SavedRouteListFragment();
                }
                // A Boolean at key 1 overrides the refresh flag on whichever list was chosen
                // above.
                if (!(sparseArray == null || sparseArray.get(1) == null)) {
                    savedRouteListTarget.setRefreshRequested(((Boolean) sparseArray.get(1)).booleanValue());
                }
                Fragment routeGuideFragment = fragmentManager.findFragmentByTag("RouteGuideFragment");
                // RouteGuideFragment is hidden when coming from MultiModalFragment,
                // MultiModalDetailListFragment or SavedRouteDetailFragment; from other screens its
                // visibility is left to the shared tail.
                if (routeGuideFragment != null && (fromScreen.equals("MultiModalFragment") || fromScreen.equals("MultiModalDetailListFragment"))) {
                    fragmentTransaction.hide(routeGuideFragment);
                }
                if (routeGuideFragment != null && fromScreen.equals("SavedRouteDetailFragment")) {
                    fragmentTransaction.hide(routeGuideFragment);
                }
                targetFragment = savedRouteListTarget;
                break;
            }
            case "SavedRouteDetailFragment": {
                SavedRouteDetailFragment savedRouteDetailFragment = new SavedRouteDetailFragment();
                // The whole sparseArray is handed over, so this screen reads its own keys.
                savedRouteDetailFragment.restoreArguments(sparseArray);
                targetFragment = savedRouteDetailFragment;
                break;
            }
            // The two FromRoutePlan and FromEta names both take a RouteSummary at key 1 but map it
            // onto different detail list classes.
            case "MultiModalDetailListFragmentFromRoutePlan": {
                RoutePlanDetailListFragment routePlanDetailListFragment = new RoutePlanDetailListFragment();
                routePlanDetailListFragment.setSelectedResult((RouteSummary) sparseArray.get(1));
                targetFragment = routePlanDetailListFragment;
                break;
            }
            case "MultiModalDetailListFragmentFromEta": {
                EtaDetailListFragment etaDetailListFragment = new EtaDetailListFragment();
                RouteSummary routeSummay = (RouteSummary) sparseArray.get(1);
                // The key 3 value is passed as a Boolean object without a null check.
                etaDetailListFragment.setHideDemoButton((Boolean) sparseArray.get(3));
                etaDetailListFragment.setSelectedResult(routeSummay);
                targetFragment = etaDetailListFragment;
                break;
            }
            case "DebugScreenFragment": {
                DebugScreenFragment debugScreenFragment = new DebugScreenFragment();
                targetFragment = debugScreenFragment;
                break;
            }
            case "DebugMapCustomizeFragment": {
                DebugMapCustomizeFragment debugMapCustomizeFragment = new DebugMapCustomizeFragment();
                targetFragment = debugMapCustomizeFragment;
                break;
            }
            case "SearchResultDetailDirectScreenChangedFragment":
            case "CategorySearchSingleResultFragment": {
                SearchResultDetailDirectFragment searchResultDetailDirectFragment;
                // The category variant also reads a Long memory point id stored under
                // CategorySearchSingleResultFragment.REQUEST_CODE; the remaining keys match the
                // detail case, including 14 and 104.
                if ("CategorySearchSingleResultFragment".equals(targetScreen)) {
                    searchResultDetailDirectFragment = new CategorySearchSingleResultFragment();
                    ((CategorySearchSingleResultFragment) searchResultDetailDirectFragment).setMemoryPointId((Long) sparseArray.get(CategorySearchSingleResultFragment.REQUEST_CODE));
                } else {
                    searchResultDetailDirectFragment = new SearchResultDetailDirectFragment();
                }
                Object data = sparseArray.get(MimSinglePointFragment.STATE_NONE);
                Integer page_type = (Integer) sparseArray.get(MimSinglePointFragment.STATE_FROM_SEARCH);
                String search_query = (String) sparseArray.get(SearchResultDetailFragment.DEFAULT_REQUEST_ID);
                if (sparseArray.get(MimSinglePointFragment.STATE_MAP) != null) {
                    searchResultDetailDirectFragment.setTargetCoordinates((GeoCoordinates) sparseArray.get(MimSinglePointFragment.STATE_MAP));
                }
                if (sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT) != null) {
                    searchResultDetailDirectFragment.setRouteSummary((RouteSummary) sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT));
                }
                searchResultDetailDirectFragment.setSearchQuery(search_query);
                searchResultDetailDirectFragment.setData(data, page_type);
                if (sparseArray.get(14) != null) {
                    searchResultDetailDirectFragment.setFreeTextSearchId(((Integer) sparseArray.get(14)).intValue());
                }
                if (sparseArray.get(104) != null) {
                    searchResultDetailDirectFragment.setEditable(((Boolean) sparseArray.get(104)).booleanValue());
                }
                targetFragment = searchResultDetailDirectFragment;
                break;
            }
            // The name is spelled with a lowercase b and has to match exactly, since that spelling
            // is also the fragment tag. History suggestions under STATE_NONE are set with page
            // type -1, and only when present.
            case "ViaPointSearchbyPinFragment": {
                Fragment returnFragment = new ViaPointSearchByPinFragment();
                Object HistorySuggestList = sparseArray.get(MimSinglePointFragment.STATE_NONE);
                if (sparseArray.get(MimSinglePointFragment.STATE_MAP) != null) {
                    ((ViaPointSearchByPinFragment) returnFragment).setTargetCoordinates((GeoCoordinates) sparseArray.get(MimSinglePointFragment.STATE_MAP));
                }
                if (sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT) != null) {
                    ((ViaPointSearchByPinFragment) returnFragment).setRouteSummary((RouteSummary) sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT));
                }
                if (sparseArray.get(104) != null) {
                    ((ViaPointSearchByPinFragment) returnFragment).setEditable(((Boolean) sparseArray.get(104)).booleanValue());
                }
                if (HistorySuggestList != null) {
                    ((ViaPointSearchByPinFragment) returnFragment).setData(HistorySuggestList, Integer.valueOf(-1));
                }
                targetFragment = returnFragment;
                break;
            }
            case "ViaPointSearchFragment":
                targetFragment = new ViaPointSearchFragment();
                // Key 3 supplies the search coordinates; DEFAULT_LIMIT and 104 are optional as in
                // the other search screens.
                if (sparseArray.get(3) != null) {
                    ((ViaPointSearchFragment) targetFragment).setCoordinates((GeoCoordinates) sparseArray.get(3));
                }
                if (sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT) != null) {
                    ((ViaPointSearchFragment) targetFragment).setRouteSummary((RouteSummary) sparseArray.get(RouteDisplayFragment.DEFAULT_LIMIT));
                }
                if (sparseArray.get(104) != null) {
                    ((ViaPointSearchFragment) targetFragment).setEditable(((Boolean) sparseArray.get(104)).booleanValue());
                }
                break;
            case "CustomIconSettingFragment": {
                CustomIconSettingFragment customIconSettingFragment = new CustomIconSettingFragment();
                customIconSettingFragment.setData(sparseArray.get(MimSinglePointFragment.STATE_NONE), (Integer) sparseArray.get(MimSinglePointFragment.STATE_FROM_SEARCH));
                targetFragment = customIconSettingFragment;
                break;
            }
            case "MyHomeSearchByPinFragment": {
                MyHomeSearchByPinFragment myHomeSearchByPinFragment = new MyHomeSearchByPinFragment();
                Object data = sparseArray.get(MimSinglePointFragment.STATE_NONE);
                if (data != null) {
                    myHomeSearchByPinFragment.setData(data, Integer.valueOf(-1));
                }
                targetFragment = myHomeSearchByPinFragment;
                break;
            }
            case "SettingBackUpCreationFragment": {
                SettingBackUpCreationFragment settingBackUpCreationFragment = new SettingBackUpCreationFragment();
                targetFragment = settingBackUpCreationFragment;
                break;
            }
            default:
                // An unknown name commits nothing, but currentScreen still holds it, so a later
                // notifyScreenChanged with that same name still completes the change.
                HmiLog.logError(TAG, "tag is undefined at requestScreenChange");
                targetFragment = null;
                break;
        }
        // Shared tail for every case that produced a fragment without returning early.
        if (targetFragment != null) {
            Fragment currentFragment = fragmentManager.findFragmentByTag(fromScreen);
            // The outgoing fragment first detaches its own third-layer view, when it has one.
            if ((currentFragment instanceof AbsFragment) && ((AbsFragment) currentFragment).hasThirdLayerView()) {
                ((AbsFragment) currentFragment).removeSelfViewFromThirdLayer();
            }
            // replace removes what is in the container and adds the target under the tag
            // targetScreen, the name later findFragmentByTag calls look for.
            fragmentTransaction.replace(containerId, targetFragment, targetScreen);
            if (sdl_fragment != null) {
                // For example, targetScreen SearchFragment gives the tag SearchFragment_sdl; the
                // extra fragment is added on top of the replaced one and receives the same bundle.
                String sdl_fragment_tag = targetScreen + "_sdl";
                fragmentTransaction.add(containerId, sdl_fragment, sdl_fragment_tag);
                sdl_fragment.setArguments(bundle);
                fragmentTransaction.addToBackStack(sdl_fragment_tag);
            }
            // Hides a visible RouteGuideFragment when it is the screen being left.
            hideRouteGuideFragmentIfNeeded(fromScreen, fragmentManager, fragmentTransaction);
            targetFragment.setArguments(bundle);
            // The entry is named targetScreen, the name the popBackStackImmediate(targetScreen, 0)
            // calls in the reuse cases search for.
            fragmentTransaction.addToBackStack(targetScreen);
            fragmentTransaction.commit();
        }
    }

    @Override
    public IntegerValueHolder requestSearchPoi(GeoCoordinates geocoordinates) {
        HmiLog.logInfo("NOP");
        // Returns null rather than an empty holder, unlike requestPoints and the route plan
        // methods.
        return null;
    }

    @Override
    public void requestSetCenterOffsetByPixel(PixelCoordinates pc) {
        // Applied directly rather than queued; a missing controller or map info is only logged.
        HmiLog.logInfo();
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            if (mapInfo != null) {
                mapController.setCenterOffsetByPixel(mapInfo, pc);
            } else {
                HmiLog.logError(TAG, "mapInfo is null at requestSetCenterOffsetByPixel");
            }
        } else {
            HmiLog.logError(TAG, "mapController is null at requestSetCenterOffsetByPixel");
        }
    }

    @Override
    public void requestSetFollowCarMode(MapInfo mapInfo, boolean isFollow) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestSetMapViewPan(MapInfo mapInfo, int preset, float degree, float incline) {
        HmiLog.logInfo("NOP");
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
    public void requestSetSearchBarVisibilityIfNeeded() {
        HmiLog.logInfo();
        // Each entry of EventManager.getDataList is asked in turn to update its search bar; every
        // entry has to be an AbsFragment.
        Iterator it = EventManager.getInstance().getDataList().iterator();
        while (it.hasNext()) {
            ((AbsFragment) it.next()).requestSetSearchBarVisibilityIfNeeded();
        }
    }

    @Override
    public void requestSetTargetPoint(MapInfo mapInfo, GeoCoordinates geocoordinates) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestSetVoiceGuidance(boolean enable) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestShowMapWithOptions(MapInfo mapInfo, ShowMapOptions showMapOptions) {
        HmiLog.logInfo();
        // Queued; the map info and options passed now are the ones used when the task runs,
        // whatever EventManager's map info is at that point.
        this.pendingTasks.add(() -> EventManager.getInstance().requestShowMapWithOptions(mapInfo, showMapOptions));
    }

    @Override
    public void requestShowNotifyMessage(OnsToastFragment ons) {
        HmiLog.logInfo();
        // The toast fragment is held by the task until notifyScreenChanged runs it.
        this.pendingTasks.add(() -> {
            EventManager.getInstance().requestShowNotifyMessage(ons);
        });
    }

    @Override
    public void requestShowResultDialog(BaseDialogFragment baseDialogFragment, String fragmentTag, Fragment fragment) {
        HmiLog.logInfo();
        // Dialog, tag and host fragment are captured together and forwarded unchanged when the
        // queue runs.
        this.pendingTasks.add(() -> {
            EventManager.getInstance().requestShowResultDialog(baseDialogFragment, fragmentTag, fragment);
        });
    }

    @Override
    public int requestUpdatePOICategories(ArrayList poiCategories) {
        // Returns 0 in every case, whether or not the categories reached the controller; a missing
        // controller, map info or list shows only in the log.
        HmiLog.logInfo();
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            if (mapInfo != null) {
                if (poiCategories != null) {
                    mapController.updatePOICategories(mapInfo, poiCategories);
                } else {
                    HmiLog.logError(TAG, "poiCategories is null at requestUpdatePOICategories");
                }
            } else {
                HmiLog.logError(TAG, "mapInfo is null at requestUpdatePOICategories");
            }
        } else {
            HmiLog.logError(TAG, "mapController is null at requestUpdatePOICategories");
        }
        return 0;
    }

    @Override
    public int setDemoGuidanceSpeed(int speed) {
        HmiLog.logInfo();
        ApplicationInfo appInfo = EventManager.getInstance().getApplicationInfo();
        // Without application info -1 is returned before GuidanceController is looked up and
        // nothing is logged; a missing controller also gives -1 but is logged.
        if (appInfo == null) {
            return -1;
        }

        int handled = -1;
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            handled = guidanceController.setDemoGuidanceSpeed(appInfo, speed);
        } else {
            HmiLog.logError(TAG, "guidanceController is null at setDemoGuidanceSpeed");
        }
        return handled;
    }

    @Override
    public int setDirectionMode(DirectionMode directionMode) {
        // Returns the controller's result directly; -1 with an error log when the controller or
        // application info is missing.
        HmiLog.logInfo();
        PositionController positionController = PositionController.getInstance();
        if (positionController != null) {
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                return positionController.setDirectionMode(applicationInfo, directionMode);
            }
            HmiLog.logError(TAG, "applicationInfo is null at setDirectionMode");
            return -1;
        }
        HmiLog.logError(TAG, "positionController is null at setDirectionMode");
        return -1;
    }

    @Override
    public int setMapThemeOnGuidanceView(GuidanceViewInfo info, MapTheme mapTheme) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    @Override
    public void setMapViewBoundingBox(GeoRectangle geoRectangle) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public int setStationFloor(StationFloor floor) {
        // Defaults to 0 when it cannot reach the controller or map info, unlike setDirectionMode,
        // which reports -1.
        HmiLog.logInfo();
        int result = 0;
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            if (mapInfo != null) {
                result = mapController.setStationFloor(mapInfo, floor);
            } else {
                HmiLog.logError(TAG, "mapInfo is null at setStationFloor");
            }
        } else {
            HmiLog.logError(TAG, "mapController is null at setStationFloor");
        }
        return result;
    }

    @Override
    public int setVibrationEnable(boolean enable) {
        // -1 unless both GuidanceController and application info are present, each absence logged
        // separately.
        HmiLog.logInfo();
        int handled = -1;
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
            if (applicationInfo != null) {
                handled = guidanceController.setVibrationEnable(applicationInfo, enable);
            } else {
                HmiLog.logError(TAG, "applicationInfo is null at setVibrationEnable");
            }
        } else {
            HmiLog.logError(TAG, "guidanceController is null at setVibrationEnable");
        }
        return handled;
    }

    @Override
    public int setVisibilityDrivingAdvices(boolean enable) {
        // A missing map info returns 0 with nothing logged; only a missing controller is logged.
        HmiLog.logInfo();
        int result = 0;
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            if (mapInfo != null) {
                result = mapController.setVisibilityDrivingAdvices(mapInfo, enable);
            }
        } else {
            HmiLog.logError(TAG, "mapController is null at setVisibilityDrivingAdvices");
        }
        return result;
    }

    @Override
    public int setVisibilityStationFloor(boolean enable) {
        HmiLog.logInfo();
        int result = 0;
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            if (mapInfo != null) {
                result = mapController.setVisibilityStationFloor(mapInfo, enable);
            } else {
                HmiLog.logError(TAG, "mapInfo is null at setVisibilityStationFloor");
            }
        } else {
            HmiLog.logError(TAG, "mapController is null at setVisibilityStationFloor");
        }
        return result;
    }

    @Override
    public void setVisibilityTrafficJam(boolean visibility) {
        // Builds visibility settings for the four traffic layers, applies them and the icon flag
        // to the map, then records both in EventManager's view state.
        HmiLog.logInfo();
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        final MapController mapController = MapController.getInstance();
        if (mapController != null) {
            if (mapInfo != null) {
                TrafficFlowVisibilitySettings settings = TrafficFlowVisibilitySettings.create();

                // If create returns null nothing is applied, logged or recorded, and the traffic
                // icon visibility is left unchanged as well.
                if (settings != null) {
                    if (visibility) {
                        // Turning on consults the stored filter bits: 1 jam, 2 heavy, 4 light, 8
                        // regulation. For example a stored flag of 5 shows jams and light traffic
                        // and hides heavy traffic and regulations; turning off clears all four
                        // regardless of the stored flag.
                        int trafficInfoFilterFlag = AppPreferences.loadTrafficInfoFilterFlag(EventManager.getInstance().getContext());
                        settings.setTrafficJamVisibility((trafficInfoFilterFlag & 1) != 0);
                        settings.setHeavyTrafficVisibility((trafficInfoFilterFlag & 2) != 0);
                        settings.setLightTrafficVisibility((trafficInfoFilterFlag & 4) != 0);
                        settings.setTrafficRegulationVisibility((trafficInfoFilterFlag & 8) != 0);
                    } else {
                        settings.setTrafficJamVisibility(false);
                        settings.setHeavyTrafficVisibility(false);
                        settings.setLightTrafficVisibility(false);
                        settings.setTrafficRegulationVisibility(false);
                    }

                    mapController.setVisibilityTrafficFlows(mapInfo, settings);
                    mapController.setVisibilityTrafficIcon(mapInfo, visibility);
                    EventManager.getInstance().getViewState().setTrafficFlowVisibility(settings);
                    EventManager.getInstance().getViewState().setTrafficIconVisible(visibility);
                }
            } else {
                HmiLog.logError(TAG, "mapInfo is null at setVisibilityTrafficJam");
            }
        } else {
            HmiLog.logError(TAG, "mapController is null at setVisibilityTrafficJam");
        }
    }

    /**
     * Acts only when the screen being left is RouteGuideFragment: the fragment is hidden in the
     * caller's transaction if visible, and a missing or differently typed fragment under that tag
     * is logged as an error.
     */
    private void hideRouteGuideFragmentIfNeeded(String fromScreen, FragmentManager fragmentManager, FragmentTransaction ft) {
        HmiLog.logInfo();
        if (fromScreen.equals("RouteGuideFragment")) {
            Fragment routeGuideFragment = fragmentManager.findFragmentByTag("RouteGuideFragment");
            if (routeGuideFragment instanceof RouteGuideFragment) {
                HmiLog.logDebug(TAG, "hideRouteGuideFragmentIfNeeded isHidden:" + routeGuideFragment.isHidden());
                if (!routeGuideFragment.isHidden()) {
                    ft.hide(routeGuideFragment);
                }
            } else {
                HmiLog.logError(TAG, "routeGuideFragment is null at hideRouteGuideFragmentIfNeeded");
            }
        }
    }
}
