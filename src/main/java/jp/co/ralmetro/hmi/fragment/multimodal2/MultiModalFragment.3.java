package jp.co.ralmetro.hmi.fragment.multimodal2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.RequestSearchFacilitiesByCategory;
import jp.co.ralmetro.hmi.common.RequestSearchFactory;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.common.parts.MultiModalFooterButtonView;
import jp.co.ralmetro.hmi.event.DelayedTask;
import jp.co.ralmetro.hmi.event.DispModeChangeRequest;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.MapCameraState;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.fragment.external.RoutePlanServerSettingFragment;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialogGuidanceSwitchMode;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditDialog;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.WarningDialog;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.SearchRoutesCondition;

public class MultiModalFragment extends RouteDisplayFragment implements WarningDialog.Callback, OnsDialog.Callback, OnsEditDialog.Callback, ConfirmDialog.Callback, OnsDialogGuidanceSwitchMode.Callback, MultiModalDetailListFragment.OnEtaEventListener, MultiModalFooterButtonView.onMultiModalButtonEventListener {

    private boolean isSearchRequested;
    private RoutePointInfo startPoint;
    private RoutePointInfo destinationPoint;
    private RoutePointInfo parkingPoint;
    private int departureType;
    private Calendar departureTime;
    private int defaultRouteType;
    private RouteSearchSettings2.CarRouteOptions carRouteOptions;
    private Boolean fromSearchRoutes;
    private String pendingRouteName = "";
    private int pendingSearchRequestCode;

    private boolean departureHandled;
    private boolean isSearchReady;
    private WarningDialog warningDialog;
    private PopupMenu popupMenu = null;

    private RecyclerView carTypeCostModelRecyclerView;
    // POI検索経路受信用
    private IntegerValueHolder mRequestCodeSearchPoi;

    private final ViaPointList pointList = new ViaPointList();

    private float bevRangeLevel;
    private boolean hasBevCharge;

    private EventManager.FragmentActionType lastAction;

    enum BevInfoState {
        NONE, // 初期状態
        SKIP, // スキップ
        PROCESSING, // 処理中
        FIX, // 確定
        DONE
    }

    enum RoutePointType2 {
        START,
        ADD_VIA,
        UPDATE_VIA,
        DESTINATION,
        PARKING,
        PARKING_LAST_ONE_MILE,
        ADD_BEV
    }

    enum DialogAction {
        ONS_DIALOG_CHANGE_TRANSPORTATION,
        ONS_DIALOG_START_GUIDANCE,
        ONS_DIALOG_SEARCH_WALKING,
        ONS_DIALOG_SEASONAL_REGULATION,
    }

    enum BannerState {
        IDLE,
        AVAILABLE,
        SAVING,
        DELETING,
        SEARCHING
    }

    private BevInfoState bevBannerState;

    private RoutePlanInfo routePlanInfo;

    DialogAction pendingDialog = null;

    protected RouteSummary selectedResult = null;
    RouteSearchSettings2 dragState = null;

    private ArrayList costModels = new ArrayList<>();

    private RoutePointType2 currentMode = RoutePointType2.DESTINATION;

    boolean isDataReady;
    private String editDialogText;

    private DelayedTask eventListener;
    private ArrayList markerList2;

    private SearchRoutesCondition searchCondition = null;

    private boolean isBevInfoLoaded;
    private boolean childFragmentCommitReserved;

    private PointOfInterest currentPoi;
    private RoutingManager.RouteRequest currentRequest;

    /**
     * True for IDLE, DELETING and SEARCHING, false only for AVAILABLE and SAVING.
     */
    private boolean isNotAvailableOrSaving() {
        return editState != BannerState.AVAILABLE && editState != BannerState.SAVING;
    }

    BannerState editState = BannerState.IDLE;
    /**
     * Starts true so the first search treats the cost order as changed.
     */
    boolean costOrderChanged = true;

    public void attachFragmentRouteInfo() {
        if (selectedResult != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_detail);
            if (fragment instanceof MultiModalDetailListFragment) {
                MultiModalDetailListFragment fragmentDetailList = (MultiModalDetailListFragment) fragment;
                fragmentDetailList.setSelectedResult(selectedResult);
                fragmentDetailList.requestUpdateLayout();
            } else if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                addDetailFragment();
            } else {
                HmiLog.logDebug("MultiModalFragment", "reserve child fragment commit at attachFragmentRouteInfo");
                childFragmentCommitReserved = true;
            }
        } else {
            HmiLog.logError("MultiModalFragment", "mSelectedResult is null at attachFragmentRouteInfo");
        }
    }

    private void initBevInfo() {
        HmiLog.traceIn("MultiModalFragment", "initBevInfo");
        isBevInfoLoaded = false;
        hasBevCharge = false;
        // -1 means no range level is known yet.
        bevRangeLevel = -1.0F;
        bevBannerState = BevInfoState.NONE;
        HmiLog.traceOut("MultiModalFragment", "initBevInfo");
    }

    // 出発地がない,目的地がない,経由地に未確定のものがある場合ボタン非活性
    private boolean isRoutePlanComplete() {
        HmiLog.traceIn();
        if (dragState.departure == null) {
            HmiLog.traceOut();
            return true;
        }
        if (dragState.destination == null) {
            HmiLog.traceOut();
            return true;
        }
        for (RoutePointInfo via : (List<RoutePointInfo>) dragState.viaPoints) {
            if (via != null) {
                continue;
            }
            HmiLog.traceOut();
            return true;
        }
        HmiLog.traceOut();
        return false;
    }

    private boolean isCarInfoSelected() {
        Context context = getContext();
        // Only login status 1 counts as selected; a missing context gives false.
        return context != null && AppPreferences.loadLoginStatus(context) == 1;
    }

    public void onChangeCarInfoFinished() {
        // The request flag is set even when the context is gone.
        isSearchRequested = true;
        Context context = getContext();
        if (context != null) {
            // Electric car mode is only ever switched on here, never off.
            if (AuthServiceManager.getInstance().getAccountInfo().isElectricCar()) {
                AppPreferences.saveElectricCarMode(context, true);
            }
        } else {
            HmiLog.logError("MultiModalFragment", "ctx is null at onChangeCarInfoFinished !!");
        }
    }

    public void clearRouteMarkers() {
        hideRoutes();
        removeMarkerList(markerList);
    }

    @Override
    public void onCheckCheckBox(ConfirmDialog dialog, boolean isChecked) {
        Context context = getContext();
        if (context != null) {
            // isSearchReady decides which "don't show again" state the checkbox writes: the walk
            // registry dialog or the search route dialog.
            if (isSearchReady) {
                AppPreferences.WalkRegistryDialogState state = AppPreferences.getWalkRegistryDialogState(context);
                state.neverOns = isChecked;
                AppPreferences.saveWalkRegistryDialogState(context, state);
            } else {
                AppPreferences.SearchRouteDialogState searchRouteState = AppPreferences.getSearchRouteDialogState(context);
                searchRouteState.neverOns = isChecked;
                AppPreferences.saveSearchRouteDialogState(context, searchRouteState);
            }
        } else {
            HmiLog.logError("MultiModalFragment", "context in null at onCheckCheckBox");
        }
    }

    @Override
    public void onClickCancel(ConfirmDialog dialog) {
        // Cancel always clears the search route "don't show again" flag, whatever isSearchReady
        // is.
        Context context = getContext();
        if (context != null) {
            AppPreferences.SearchRouteDialogState searchRouteState = AppPreferences.getSearchRouteDialogState(context);
            searchRouteState.neverOns = false;
            AppPreferences.saveSearchRouteDialogState(context, searchRouteState);
        } else {
            HmiLog.logError("MultiModalFragment", "context in null at onClickCancel");
        }
    }

    @Override
    public void onClickCarChangeBtn(OnsEditDialog dialog) {
        RoutePlanServerSettingFragment.RoutePlanServerSettingCallback callback = new RoutePlanServerSettingFragment.RoutePlanServerSettingCallback() {
            @Override
            public void onFinished() {
                onChangeCarInfoFinished();
                // Same reset as initBevInfo except bevBannerState, done before reloadRouteData so
                // the reload starts with no charge or range data.
                isBevInfoLoaded = false;
                hasBevCharge = false;
                bevRangeLevel = -1f;
                reloadRouteData();
            }
        };
        // The finish callback is passed to the next screen under key 1.
        SparseArray hashMap = new SparseArray();
        hashMap.put(1, callback);
        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), "RoutePlanServerSettingFragment", hashMap);
        }
    }

    @Override
    public void onClickCloseBtn(OnsDialogGuidanceSwitchMode dialog) {
        clickButtonGo();
    }

    @Override
    public void onClickCompass() {
        if (!isTopVisibleFragment2()) {
            return;
        }
        handleCompassClick();
    }

    @Override
    public void onClickOk(ConfirmDialog dialog) {
        // Acts once per ready state, because isSearchReady is cleared afterwards and a second OK
        // is ignored. An update action saves the existing plan directly; otherwise a name is asked
        // for first.
        if (isSearchReady) {
            if (EventManager.FragmentActionType.UPDATE_ACTION == lastAction) {
                requestSaveRoutePlan(routePlanInfo);
            } else {
                showEditDialog();
            }
            isSearchReady = false;
        }
    }

    @Override
    public void onClickPrimaryBtn(OnsDialog dialog) {
        switch (pendingDialog) {
            case ONS_DIALOG_CHANGE_TRANSPORTATION:
            case ONS_DIALOG_SEARCH_WALKING: {
                RadioButton radioButton;
                View view = getView();
                if (view != null && (radioButton = view.findViewById(R.id.car_radio_btn)) != null) {
                    radioButton.setChecked(true);
                }
                break;
            }
            case ONS_DIALOG_SEASONAL_REGULATION: {
                // Cleared here as well as after the switch, so both paths leave pendingDialog
                // null.
                pendingDialog = null;
                LocationLinkServiceManager.getInstance().setMode(LocationLinkServiceManager.Mode.MULTI_MODAL);
                if (selectedResult != null) {
                    this.showRouteStatusMessage(selectedResult.getRouteInfo());
                }

                View view = getView();
                if (view != null) {
                    this.requestDisplayBevBannerIfNeeded(view);
                }
                break;
            }
            case ONS_DIALOG_START_GUIDANCE: {
                clickButtonGo();
                break;
            }
            default: {
                break;
            }
        }
        pendingDialog = null;
    }

    @Override
    public void onClickSecondaryBtn(OnsDialog dialog) {
        if (null == pendingDialog) {
            HmiLog.logError("MultiModalFragment", "OnsDialog is null at onClickSecondaryBtn");
            return;
        }
        switch (pendingDialog) {
            case ONS_DIALOG_CHANGE_TRANSPORTATION: {
                // Parking is dropped only while the banner is AVAILABLE or SAVING. The new search
                // type is persisted, when a context exists, before the view state is rebuilt and
                // the search starts.
                if (BannerState.AVAILABLE == editState || BannerState.SAVING == editState) {
                    editState = BannerState.IDLE;
                    parkingPoint = null;
                    dragState.parking = null;
                }
                dragState.searchType = 2;
                Context context = getContext();
                if (context != null) {
                    dragState.persist(context);
                }
                costOrderChanged = true;
                createViewState();
                startSearchRoutes();
                break;
            }
        }
        pendingDialog = null;

    }

    @Override
    public void onClickSecondaryBtnEdit(OnsEditDialog dialog) {
        if (selectedResult != null) {
            Context context = getContext();
            AppPreferences.CarSizeSetting carSizeSetting = context != null ? AppPreferences.getCarSize(context) : null;
            sendOperationLog("save_route", new LogBuilder()
                    .putRoutePoints(selectedResult.getRouteInfo(), true)
                    .putReSearchInfo(selectedResult, carSizeSetting, true)
                    .getBundle());
            // The progress dialog is shown before saving starts.
            showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), (String) null,
                    (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
            // create may return null; the route is still saved, just without the entered name.
            final RoutePlanInfo routePlanInfo = RoutePlanInfo.create();
            if (routePlanInfo != null) {
                routePlanInfo.setRoutePlanName(dialog.getEditText());
            }
            saveRoutePlan(selectedResult.getRouteInfo(), routePlanInfo);
        }
    }

    @Override
    public void onClickSetFollowCarMode() {
        super.onClickSetFollowCarMode();
        hideRoutes();
        displayRoutes();
        if (isTopVisibleFragment2()) {
            // The free heading mode is changed to north-up only while this fragment is the top
            // visible one.
            if (EventManager.getInstance().getViewState().getHmiMode() == MapCameraState.HmiMode.FREE_UP_HMI) {
                DispModeChangeRequest request = new DispModeChangeRequest(CameraHeadingModeType.NORTH_UP, DispModeChangeRequest.ChangeSource.SCREEN_CHANGE, null);
                EventManager.getInstance().requestSetCameraHeadingMode(request);
            }
        }
    }

    @Override
    public void onClickZoomInBtn() {
        // Zooming changes the visible area, so loaded data is marked not ready.
        isDataReady = false;
        super.onClickZoomInBtn();
    }

    @Override
    public void onClickZoomOutBtn() {
        // Zooming changes the visible area, so loaded data is marked not ready.
        isDataReady = false;
        super.onClickZoomOutBtn();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_detail);
        if (fragment instanceof MultiModalDetailListFragment) {
            MultiModalDetailListFragment detailFragment = (MultiModalDetailListFragment) fragment;
            // The detail list's reset flag is cleared before the base class handles the
            // configuration change.
            detailFragment.setNeedsReset(false);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);

        RouteSearchSettings2 searchSettings = RouteSearchSettings2.create(getContext());
        dragState = searchSettings;

        searchSettings.time.timeType = 1;
        searchSettings.time.utcDateTime = null;

        // Points stored on the fragment before onCreate override the freshly created settings;
        // null ones leave the settings untouched.
        if (parkingPoint != null) {
            searchSettings.parking = parkingPoint;
        }
        if (destinationPoint != null) {
            searchSettings.destination = destinationPoint;
        }
        // Null via entries are skipped, so the list gets only set points.
        for (RoutePointInfo viaPoint : (List<RoutePointInfo>) pointList.viaPoints) {
            if (viaPoint != null) {
                dragState.viaPoints.add(viaPoint);
            }
        }
        if (startPoint != null) {
            dragState.departure = startPoint;
        }
        // Search type priority: SDL forces 1, then a non-zero defaultRouteType, then 2 when
        // fromSearchRoutes is set, otherwise 1.
        if (shouldUseSdl()) {
            dragState.searchType = 1;
        } else {
            if (defaultRouteType != 0) {
                dragState.searchType = defaultRouteType;
            } else if (fromSearchRoutes) {
                dragState.searchType = 2;
            } else {
                dragState.searchType = 1;
            }
        }

        // The default set at the top of onCreate (time type 1, no time) is replaced only when both
        // a departure type other than -1 and a departure time are present.
        if (departureType != -1 && departureTime != null) {
            dragState.time.timeType = departureType;
            dragState.time.utcDateTime = departureTime;
        }

        if (carRouteOptions != null) {
            dragState.carOptions.avoidSmartIc = carRouteOptions.avoidSmartIc;
            dragState.carOptions.avoidFerry = carRouteOptions.avoidFerry;
            // avoidTolls and avoidHighway are always forced to false rather than copied from
            // carRouteOptions.
            dragState.carOptions.avoidTolls = false;
            dragState.carOptions.avoidHighway = false;
            dragState.carOptions.alleyFactorThree = carRouteOptions.alleyFactorThree;
            dragState.carOptions.tollsCalculationMode = carRouteOptions.tollsCalculationMode;
            dragState.carOptions.avoidSeasonalRegulation = carRouteOptions.avoidSeasonalRegulation;
        }

        // pendingRouteName starts as an empty string, so a label is set only when a name was
        // supplied.
        if (!pendingRouteName.isEmpty()) {
            dragState.setLabel(pendingRouteName);
        }

        dragState.persist(getContext());
        HmiLog.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        // The settings built in onCreate are saved again before the view is inflated.
        RouteSearchSettings2.saveTo(getContext(), dragState);
        EventManager.getInstance().getViewState().setDemoMode(true);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflateView(inflater, R.layout.nav_hmi_fragment_multi_modal, container, false);
        initializeUI(view);
        HmiLog.traceOut();
        return view;
    }

    @Override
    public void onDateTimeSettingButtonClicked() {
        UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickWithAbortListener() {
            @Override
            public void onSingleClicked() {
                // Only logged; the block goes on and the isAdded check below guards the screen
                // change.
                if (!isAdded()) {
                    HmiLog.logDebug("MultiModalFragment", "not attached to Activity at onClickSettingTime");
                }
                if (dragState != null) {
                    SparseArray hashMap = new SparseArray();
                    // The time settings are handed over under key 1 and a true flag under key 4.
                    hashMap.put(1, dragState.time);
                    hashMap.put(4, Boolean.TRUE);

                    if (isAdded()) {
                        requestScreenChangeDeferred(getParentFragmentManager(), "MultiModalTimeSettingFragment", hashMap);
                    }
                }
            }

            @Override
            public void onClickAborted() {
            }
        });
    }

    @Override
    public void onDeleteMapFinished(int requestCode, int result, MapInfo mapInfo) {
        super.onDeleteMapFinished(requestCode, result, mapInfo);

        refreshMarkerList();
    }

    @Override
    public void onDemoGuidanceButtonClicked() {
        UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickWithAbortListener() {
            @Override
            public void onSingleClicked() {
                // Without a route request, guidance cannot start. Routes are hidden before
                // guidance starts on the selected route.
                if (currentRequest == null) {
                    HmiLog.logError("MultiModalFragment", "mCurrentRequest is null at onSingleClicked of onDemoGuidanceButtonClicked");
                    return;
                }
                if (!isAdded()) {
                    HmiLog.logDebug("MultiModalFragment", "not attached to Activity at onDemoGuidanceButtonClicked");
                }
                if (selectedResult != null) {
                    hideRoutes();
                    currentRequest.startGuidance(selectedResult.getRouteInfo(), true);
                }
            }

            @Override
            public void onClickAborted() {
            }
        });
    }

    @Override
    public void onDestroy() {
        HmiLog.traceIn();
        if (currentRequest != null) {
            // The route request is closed before listeners are removed and demo map data is
            // cleared.
            currentRequest.requestClose();
        }
        unregisterEventListener();
        EventManager.getInstance().getViewState().clearDemoMapData();
        initBevInfo();
        super.onDestroy();
        HmiLog.traceOut();
    }

    @Override
    public void onDestroyView() {
        HmiLog.traceIn();
        super.onDestroyView();
        // Markers are removed from the map before the list is emptied.
        if (!markerList2.isEmpty()) {
            removeMarkerList(markerList2);
            markerList2.clear();
        }
        // The popup is dismissed and dropped so it does not outlive the view.
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDisplayRoutesFinished(int requestCode, int result, MapInfo mapInfo) {
        // The delayed task is created only once, with a 100 ms delay, and then reused. When it
        // runs, it refreshes map data and the marker list.
        if (eventListener == null) {
            eventListener = new DelayedTask(() -> {
                MapData mapData = EventManager.getInstance().requestGetMapData();
                if (mapData != null) {
                    EventManager.getInstance().getViewState().updateMapData(mapData, Boolean.FALSE);
                }
                refreshMarkerList();
            }, 100);
        }

        // A 90 degree tilt is reported again after routes are drawn.
        if (EventManager.getInstance().getViewState().getMapData().getTiltAngle() == 90) {
            EventManager.getInstance().onCameraTiltAngleChanged(mapInfo, 90);
        }
    }

    final void executeBEVSearch() {
        HmiLog.traceIn("MultiModalFragment", "executeBEVSearch");
        // The mode is switched to ADD_BEV before the search is issued.
        currentMode = RoutePointType2.ADD_BEV;
        RequestSearchFactory searchFactory = new RequestSearchFactory();
        RequestSearchFacilitiesByCategory searchFacility = searchFactory.create(bevRangeLevel, startPoint, selectedResult);
        searchFacility.setSearchFacilitiesByCategoryListener(() -> {
            String title = getString(R.string.nav_hmi_gpu002_ons_08_1);
            showProgressDialog(title, (String) null, (ProgressDialogFragment.OnCancelListener) null,
                    (ProgressDialogFragment.OnDismissListener) null);
        });

        // A negative request code means the search was not started; the code is still kept in
        // pendingSearchRequestCode.
        pendingSearchRequestCode = searchFacility.search();
        if (pendingSearchRequestCode < 0) {
            showToast(getString(R.string.nav_hmi_bev_toast_failure_search_category));
        }

        Bundle bundle = new LogBuilder()
                .putString("content_type", "BEV機能")
                .putString("item_id", "充電施設検索")
                .putString("screen_name", "全ルート")
                .putString("screen_class", "route")
                .getBundle();
        OperationLogger.getInstance().sendEvent("select_content", bundle);
        HmiLog.traceIn("MultiModalFragment", "executeBEVSearch");
    }


    private static class SlowSmoothScroller extends LinearSmoothScroller {

        public SlowSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Scroll speed is 50 ms per inch, twice the library default of 25, so scrolling is
            // slower. At 160 dpi that is 0.3125 ms per pixel, so 1000 px takes about 312 ms.
            return 50f / displayMetrics.densityDpi;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // SNAP_TO_START, SNAP_TO_END, SNAP_TO_ANY の中から選択
            return SNAP_TO_START;
        }
    }

    private void requestCurrentPositionPoi() {
        GeoCoordinates coord = EventManager.getInstance().getCurrentPosition().getGeoCoordinates();
        mRequestCodeSearchPoi = EventManager.getInstance().requestSearchPoi(coord);
        // -1 means the POI search was not issued, so progress is marked ready rather than left
        // waiting.
        if (-1 == mRequestCodeSearchPoi.getValue().intValue()) {
            markProgressReady();
            HmiLog.logError("MultiModalFragment", "mRequestCodeSearchPoi is invalid at getCurPosPoiForSearchRoutes");
        }
    }

}
