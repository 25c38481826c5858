package jp.co.ralmetro.hmi.fragment.multimodal2;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.LinearSmoothScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.OperationResult;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.common.TravelableDistance;
import jp.co.ralmetro.hmi.common.parts.AbsEtaExpandableView;
import jp.co.ralmetro.hmi.common.parts.MultiModalFooterButtonView;
import jp.co.ralmetro.hmi.event.DelayedTask;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmDialog;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialogGuidanceSwitchMode;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditDialog;
import jp.co.ralmetro.hmi.fragment.parts.WarningDialog;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.util.FragmentUtils;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ArrivalRoadInfo;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.ElementsType;
import jp.co.ralmetro.navi.FacilityResultByCategory;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RouteHighwayInfo;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.SearchModeForResult;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.Unit;

public class MultiModalFragment extends RouteDisplayFragment
        implements WarningDialog.Callback, OnsDialog.Callback, OnsEditDialog.Callback, ConfirmDialog.Callback,
                   OnsDialogGuidanceSwitchMode.Callback, MultiModalDetailListFragment.OnEtaEventListener,
                   MultiModalFooterButtonView.onMultiModalButtonEventListener {

    private boolean isLoading = false;
    DialogAction pendingDialog = null;
    RouteSearchSettings2 dragState = null;
    private ArrayList<RouteSummary> costModels = new ArrayList<>();
    private SearchRoutesCondition searchCondition = null;

    /* Route plan info */
    private RoutePlanInfo routePlanInfo;
    private PopupMenu popupMenu = null;

    protected RouteSummary selectedResult = null;
    BannerState editState = BannerState.IDLE;
    boolean isDataReady = false;

    private float bevRangeLevel;
    private String editDialogText;
    private String dialogLabel;
    private int removeRetryCount;
    private Runnable onRemoveFinished;

    private ArrayList markerList2;

    private final AbsEtaExpandableView.OnEtaExpandableViewListener etaExpandableViewListener;

    private final int costModelGroupSize;

    private IntegerValueHolder pendingPointSearch;
    private int pendingSearchRequestCode;
    private PointOfInterest currentPoi;

    private ConstructionBanner routeListAdapter;

    private boolean isSearchReady;
    private boolean isEditMode;
    private boolean mapFollowReset;
    private boolean etaShown;
    private boolean hasBevCharge;
    private BevInfoState bevBannerState;

    private Runnable pendingMapReadyAction;
    private CloseState closeState;
    private EventManager.FragmentActionType lastAction;
    private DelayedTask eventListener;
    private final EtaListener etaListener;

    @Override
    public void onGetRouteProcessFinished(int requestId, int errorCode, RouteInfo route) {
        // Results that arrive while closing or after closing are dropped, so no UI or list work
        // runs on a fragment that is going away.
        if (CloseState.CLOSING == closeState || CloseState.CLOSED == closeState) {
            return;
        }

        if (errorCode != 0) {
            HmiLog.logError("MultiModalFragment", "Get route process is failed: requestCode: " + requestId + " - resultCode: " + errorCode);
            return;
        }

        // Summaries are matched by route ID, and only the first match is updated. The list is
        // refreshed only when a context is available to rebuild the summary.
        for(int i = 0; i < costModels.size(); i++) {
            if(costModels.get(i).getRouteInfo().getID() == route.getID()) {
                RouteSummary summary = selectedResult;
                // Progress is marked ready only when the updated summary is the selected one,
                // compared by reference rather than by ID.
                if (summary != null && summary == costModels.get(i)) {
                    markProgressReady();
                }
                Context context = getContext();
                if (context != null) {
                    costModels.get(i).setRouteInfo(context, route);
                    // リストの更新
                    routeListAdapter.refresh();
                    routeListAdapter.changeUi();
                } else {
                    HmiLog.logError("MultiModalFragment", "context is null at onGetRouteProcessFinished");
                }
                break;
            }
        }

        View fragmentView = getView();
        if (fragmentView != null) {
            requestDisplayBevBannerIfNeeded(fragmentView);
        }

        // This runs even when no summary matched the route ID.
        attachRouteInfoFragment();
    }

    @Override
    public void onGoButtonClicked() {
        // Clicks pass through SingleClickDetector, so repeated taps are collapsed and aborted
        // clicks do nothing.
        UiDispatcher.post(new SingleClickDetector.OnSingleClickWithAbortListener() {
            @Override
            public void onSingleClicked() {
                // While an edit is available or being saved, Go first asks whether to switch
                // guidance instead of starting right away.
                if (BannerState.AVAILABLE == editState || BannerState.SAVING == editState) {
                    showGuidanceSwitchDialog();
                } else {
                    clickButtonGo();
                }
            }

            @Override
            public void onClickAborted() {
                //do nothing
            }
        });
    }

    @Override
    public void onMapViewDirectScaleChanged(MapInfo mapInfo, DirectScale directScale,
                                            ScaleChangedCause scaleChangedCause) {
        super.onMapViewDirectScaleChanged(mapInfo, directScale, scaleChangedCause);
        if (null != eventListener) {
            eventListener.start();
        }
        // While isDataReady is false, highway markers are redrawn on scale changes unless they are
        // already on the route. A map touch resets the flag.
        if (!isDataReady) {
            if (selectedResult != null && selectedResult.getRouteInfo() != null) {
                RouteHighwayInfo highwayInfo = selectedResult.getRouteInfo().getRouteHighwayInfo();
                if (!isMarkerOnRoute(highwayInfo)) {
                    showHighwayMarkers(highwayInfo, true);
                }
            }
        }
    }

    @Override
    public void onRegisterButtonClicked() {
        UiDispatcher.post(new SingleClickDetector.OnSingleClickWithAbortListener() {
            @Override
            public void onSingleClicked() {
                Context context = getContext();
                if (context != null) {
                    AppPreferences.WalkRegistryDialogState walkRegistryDialogState = AppPreferences.getWalkRegistryDialogState(context);
                    // Car searches of type 2 or 5 go to the edit dialog directly only when the
                    // e-mail address is authenticated or the user chose not to see the outing
                    // dialog again. This branch reads dragState without a null check.
                    if (isCarInfoSelected()
                            && (dragState.searchType == 2
                            || dragState.searchType == 5)) {
                        if (AuthServiceManager.getInstance().getAccountInfo().isEmailAuthenticated()) {
                            showEditDialog();
                        } else if(!walkRegistryDialogState.neverOns) {
                            // isSearchReady is set before the outing dialog opens.
                            isSearchReady = true;
                            showRegistryOutingDialog();
                        } else {
                            showEditDialog();
                        }
                    } else {
                        showEditDialog();
                    }
                } else {
                    HmiLog.logError("MultiModalFragment",
                            "context is null at register outing plan");
                }
            }

            @Override
            public void onClickAborted() {
                //do nothing
            }
        });
    }

    @Override
    public void onRemoveRoutePlanListFinished(int responseId, int statusCode) {
        // A failed removal is retried once, because removeRetryCount is only ever incremented
        // here. After that retry, a failure falls through and still runs onRemoveFinished, so
        // finishing the edit does not depend on the removal succeeding.
        if (statusCode != 0 && removeRetryCount < 1) {
            ++removeRetryCount;
            ArrayList<RoutePlanInfo> removeList = new ArrayList<>();
            removeList.add(routePlanInfo);
            removeRoutePlanList(removeList);
            return;
        }
        if (onRemoveFinished != null) {
            onRemoveFinished.run();
        }
    }

    @Override
    public void onRequestBEVInfoCompleted(OperationResult result, TravelableDistance travelables) {
        super.onRequestBEVInfoCompleted(result, travelables);
        HmiLog.traceIn(new Object[]{"MultiModalFragment", "onRequestBEVInfoCompleted"});
        // The results are applied on the UI thread because they touch views and fragment fields.
        runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                bevRangeLevel = travelables.getTravelableDistance();
                bevBannerState = BevInfoState.DONE;
                View fragmentView = getView();
                // The range is stored even when it is zero. The banner is requested only for a
                // positive range with a selected route and a live view.
                if (null != fragmentView && null != selectedResult && 0f < bevRangeLevel) {
                    requestDisplayBevBannerIfNeeded(fragmentView);
                }
            }
        });
        HmiLog.traceOut(new Object[]{"MultiModalFragment", "onRequestBEVInfoCompleted"});
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();
        super.onResume();
        // 詳細画面の生成
        if (childFragmentCommitReserved) {
            addDetailFragment();
        }
        // An edit dialog deferred while the fragment was paused is reopened once here, and then
        // the flag is cleared.
        if (etaShown) {
            showEditDialog();
            etaShown = false;
        }
        View fragmentView = getView();
        if (fragmentView != null) {
            View banner = fragmentView.findViewById(R.id.nav_hmi_multi_modal_construction_banner);
            if (null != banner && null != LocationLinkServiceManager.getInstance().getCurrentEvent()) {
                bindBannerContent(banner);
                banner.setVisibility(View.VISIBLE);
            }
        }
        if (isTopVisibleFragment2()) {
            // MULTI_MODAL mode is not set while the seasonal regulation dialog is pending.
            if (pendingDialog != DialogAction.ONS_DIALOG_SEASONAL_REGULATION) {
                LocationLinkServiceManager.getInstance().setMode(LocationLinkServiceManager.Mode.MULTI_MODAL);
            }
        }
        HmiLog.traceOut();
    }

    @Override
    public void onRouteGuidanceStarted(int requestCode, int errorCode) {
        if (errorCode == 0) {
            // After guidance starts, costModels is null. onSelectElementsOnMap checks for this
            // before iterating.
            costModels = null;
            EventManager.getInstance().requestSetAutoRerouteEnable(true);
            SparseArray<Object> args = new SparseArray<>();
            if (selectedResult != null) {
                // Short-time guidance is turned on only when the selected plan's searchType is 2.
                EventManager.getInstance().getViewState().setShortTimeGuidance(2 == selectedResult.getRegistry().searchType);
                args.put(1, selectedResult);
            } else {
                HmiLog.logError("MultiModalFragment",
                        "mSelectedResult is null at onRouteGuidanceStarted");
            }
            args.put(100, 2);
            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "RouteGuideFragment", args);
            }
            // The QR log is sent only when a dialog label was set.
            if (null != dialogLabel) {
                LauncherServiceManager.getInstance().sendQrCodeLog("QRからの案内開始", dialogLabel);
            }
        } else if (errorCode == -2) {
            // デモ案内できない場合
            showToast(getString(R.string.nav_hmi_disable_demo_guidance_error));
        }
    }

    @Override
    public void onRouteOptionsSettingButtonClicked() {
        // The view is looked up when the post runs, because it may be gone by then.
        UiDispatcher.post(() -> {
            final View fragmentView = getView();
            if (fragmentView == null) {
                HmiLog.logDebug("MultiModalFragment",
                            "fragmentView is null at onRootSettingButtonClicked");
                return;
            }
            setRouteOptionsSettingVisibility(fragmentView, true, true);
        });
    }

    @Override
    public void onSaveRoutePlanFinished(int requestId, int errorCode) {
        if (errorCode == 0) {
            if ((EventManager.FragmentActionType.UPDATE_ACTION == lastAction
                    || EventManager.FragmentActionType.LOAD_UPDATE_ACTION == lastAction)
                    && routePlanInfo != null) {
                // 編集済みのお出かけプランをリストから削除
                onRemoveFinished = new Runnable() {
                    @Override
                    public void run() {
                        // The callback clears itself first, so a later removal result cannot run
                        // markProgressReady and finishEditing a second time.
                        onRemoveFinished = null;
                        markProgressReady();
                        finishEditing();
                    }
                };

                // On an update, the old plan is removed after the new one is saved. The early
                // return leaves hiding the progress to onRemoveFinished, which runs from
                // onRemoveRoutePlanListFinished.
                ArrayList<RoutePlanInfo> removeList = new ArrayList<>();
                removeList.add(routePlanInfo);
                removeRoutePlanList(removeList);
                return;
            }
            // ローディング表示終了
            markProgressReady();
            finishEditing();
            // The QR log for a saved plan is sent only on the path without a removal step.
            if (null != dialogLabel) {
                LauncherServiceManager.getInstance()
                        .sendQrCodeLog("QRからのおでかけプラン保存", dialogLabel);
            }
        } else if (errorCode == -3) {
            markProgressReady();
            showToast(getString(R.string.nav_hmi_gpu002_ons_010_txt_route_save_failed));
        } else {
            markProgressReady();
            showToast(getString(R.string.nav_hmi_gpu002_ons_009_txt_route_save_failed));
        }
    }

    @Override
    public void onSearchFacilitiesByCategoryListAlongTheRouteFinished(int requestCode, int resultCode,
                                                                      int sectionLength, ArrayList poiList, SearchModeForResult searchModeForResult) {
        HmiLog.traceIn(new Object[]{"MultiModalFragment",
                "onSearchFacilitiesByCategoryListAlongTheRouteFinished"
                        + " requestCode:" + requestCode
                        + " resultCode:" + resultCode
                        + " searchedSectionLength:" + sectionLength
                        + " size:" + poiList.size()
                        + " mode:" + searchModeForResult});

        // Only the response to the outstanding request is handled. Resetting the code to -1 makes
        // duplicate or late responses with the same code fall through.
        if (requestCode == pendingSearchRequestCode) {
            isLoading = true;
            pendingSearchRequestCode = -1;

            // 取得したPOIを登録
            onSearchChargingStationFinished(resultCode, poiList, true);
        }

        HmiLog.traceOut(new Object[]{"MultiModalFragment", "onSearchFacilitiesByCategoryListAlongTheRouteFinished"});
    }

    @Override
    public void onSearchFacilitiesByCategoryListFinished(int requestCode, int errorCode,
                                                         ArrayList categoryList,
                                                         SearchModeForResult searchModeForResult) {
        HmiLog.traceIn(new Object[]{"MultiModalFragment", "onSearchFacilitiesByCategoryListFinished"
                        + " requestCode:" + requestCode
                        + " resultCode:" + errorCode
                        + " size:" + categoryList.size()
                        + " mode:" + searchModeForResult});

        if (requestCode == pendingSearchRequestCode) {
            pendingSearchRequestCode = -1;
            // 32km以内のPOIを登録
            ArrayList<FacilityResultByCategory> resultList = new ArrayList<>();
            for (FacilityResultByCategory facility : (ArrayList<FacilityResultByCategory>) categoryList) {
                Distance distance = facility.getPointOfInterest().getDistance();
                float distanceMValue = distance.getMValue();
                if (Unit.METER == distance.getMUnit()) {
                    // Only metre values are converted to kilometres before the 32 km check. Any
                    // other unit is compared as it stands. Example: 25000 m becomes 25.0 and is
                    // kept, 40000 m becomes 40.0 and is dropped, and exactly 32.0 is dropped
                    // because the test is strictly less than.
                    distanceMValue = distance.getMValue() / 1000.0f;
                }
                if (32.0f > distanceMValue) {
                    resultList.add(facility);
                }
            }
            onSearchChargingStationFinished(errorCode, resultList, false);

        }

        HmiLog.traceOut(new Object[]{"MultiModalFragment", "onSearchFacilitiesByCategoryListFinished"});
    }

    @Override
    public void onSearchPointFinished(int requestId, int resultCode, int numOfResults, PointOfInterest poi) {
        //===========================================================================================
        // Point 検索結果を受信し、経由地を追加後、経路再探索に移行
        //===========================================================================================
        if (null != pendingPointSearch
                && pendingPointSearch.getValue().intValue() == requestId) {
            pendingPointSearch = null;
            String address;
            // A resultCode of 1 uses the returned address. Any other code falls back to the
            // coordinates with five decimals, formatted in the default locale, e.g.
            // "35.12345°,136.12345°".
            if (1 == resultCode) {
                address = poi.getAddress();
            } else {
                address = String.format(Locale.getDefault(), "%.5f°,%.5f°",
                        poi.getCoordinates().getLatitude(),
                        poi.getCoordinates().getLongitude());
            }
            // Until a departure exists, the coordinates are written as 0,0 and the third flag is
            // false. The distance value is copied as is and tagged as Unit.KM.
            currentPoi = new PointOfInterest(
                    PoiType.UNKNOWN,
                    new GeoCoordinates(dragState.departure != null ? poi.getCoordinates().getLatitude() : 0,
                            dragState.departure != null ? poi.getCoordinates().getLongitude() : 0,
                            dragState.departure != null),
                    "", address, new Distance(poi.getDistance().getMValue(), Unit.KM),
                    "", "", false, new byte[0], -1);

            // The found point fills the first empty slot in order: departure, then destination,
            // then via points. If all of these are already set, dragState is left unchanged but
            // the search still restarts.
            if (dragState.departure == null) {
                // 出発地取得
                dragState.departure = new RoutePointInfo(currentPoi, RoutePointType.START);
            } else if (dragState.destination == null) {
                // 目的地取得
                dragState.destination = new RoutePointInfo(currentPoi, RoutePointType.DESTINATION);
                View fragmentView = getView();
                if (fragmentView != null) {
                    setDestinationInfo(fragmentView);
                } else {
                    HmiLog.logError("MultiModalFragment", "view is null at onSearchPointFinished");
                }

            } else if (dragState.viaPoints.size() > 0) {
                // 経由地取得
                ArrayList<RoutePointInfo> newViaPointList = new ArrayList<>();
                // Every null via entry is replaced with the same new point. Non-null entries keep
                // their order and position.
                for (RoutePointInfo point : (List<RoutePointInfo>) dragState.viaPoints) {
                    if (null == point) {
                        RoutePointInfo newPoint = new RoutePointInfo(currentPoi, RoutePointType.VIA);
                        newViaPointList.add(newPoint);
                    } else {
                        newViaPointList.add(point);
                    }
                }
                dragState.viaPoints.clear();
                dragState.viaPoints.addAll(newViaPointList);
            }

            applySearchSettings(dragState);

            // Mim探索開始
            startSearchRoutes();
        } else {
            // A result for another request only hides the progress indicator.
            markProgressReady();
            return;
        }
    }

    @Override
    public void onSearchPointsFinishedSuccess(ArrayList poiList) {
        // The progress indicator is hidden before any outcome. A null list and an empty list show
        // the same toast.
        markProgressReady();
        if (null == poiList) {
            showToast(getString(R.string.nav_hmi_parking_categorySearchResult_01));
            return;
        }
        if (1 > poiList.size()) {
            showToast(getString(R.string.nav_hmi_parking_categorySearchResult_01));
            return;
        }

        if (null != parkingSearchManager
                && null != parkingSearchManager.getDestination()) {
            //向け先取得
            RoutePointInfo destination = new RoutePointInfo(parkingSearchManager.getDestination(), RoutePointType.DESTINATION,
                    RoadKind.NONE, new ArrivalRoadInfo(RoadKind.NONE, false, false));
            SparseArray<Object> tempArgs = new SparseArray<>();
            tempArgs.put(10, destination);
            tempArgs.put(MimMultiPointsFragment.ARG_POINT_LIST, poiList);
            tempArgs.put(11, false);
            tempArgs.put(15, dragState);
            tempArgs.put(RouteDisplayFragment.ARG_SELECTED_ROUTE, selectedResult);
            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "ParkingCategorySearchResultFragment", tempArgs);
            }
            // The manager is released and cleared once a destination exists, even if the screen
            // change was skipped because the fragment is detached.
            parkingSearchManager.release();
            parkingSearchManager = null;
        }
    }

    @Override
    public void onSelectElementsOnMap(MapInfo mapInfo, SelectedMapElement selectedMapElement) {
        super.onSelectElementsOnMap(mapInfo, selectedMapElement);
        // Only route elements are handled, and only the first summary with a matching ID is
        // selected.
        if (selectedMapElement != null && ElementsType.ROUTE == selectedMapElement.getMType() && costModels != null) {
            for(int i = 0; i < costModels.size(); i++) {
                if(costModels.get(i).getId() == selectedMapElement.getMId()) {
                    routeListAdapter.onRoutePlanSelected(costModels.get(i));
                    refreshViewState();
                    displayRoutes();
                    break;
                }
            }
        } else {
            return;
        }
    }

    @Override
    public void onSetCameraHeadingModeFinished(int resultCode, int requestId, MapInfo mapInfo, CameraHeadingModeType cameraHeadingModeType) {
        if (!isTopVisibleFragment2()) {
            return;
        }

        IconMenuFragment iconMenuFragment = findIconMenuFragment();
        if (iconMenuFragment == null) {
            return;
        }

        // Whatever heading mode was set, the icon menu is shown as NORTH_UP.
        applyHeadingMode(iconMenuFragment, false, CameraHeadingModeType.NORTH_UP);
    }

    @Override
    public void onSetMapDataFinished(int resultCode, int requestId, MapInfo mapInfo) {
        if (!isTopVisibleFragment2()) {
            return;
        }
        // This is a one-shot reframe that fits the current position and the destination into view.
        // It needs dragState.destination to be set.
        if (mapFollowReset) {
            CurrentPositionInfo curPosInfo = EventManager.getInstance().getCurrentPosition();
            GeoRectangle rectBox = new GeoRectangle(curPosInfo.getGeoCoordinates(), dragState.destination.getPoi().getCoordinates());
            EventManager.getInstance().setMapViewBoundingBox(rectBox);
            mapFollowReset = false;
        }

        // This method does not clear pendingMapReadyAction, so it runs on every map data update
        // while this fragment is on top.
        if (pendingMapReadyAction != null) {
            pendingMapReadyAction.run();
        }
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();
        HmiLog.traceOut();
    }

    @Override
    public void onStop() {
        HmiLog.traceIn();
        super.onStop();
        // The route options panel is hidden only when this fragment is not the previous fragment
        // in the parent manager.
        if (FragmentUtils.getPreviousFragment(getParentFragmentManager()) != this) {
            View fragmentView = getView();
            if (fragmentView != null) {
                setRouteOptionsSettingVisibility(fragmentView, false, false);
            } else {
                HmiLog.logError("MultiModalFragment", "fragmentView is null at onStop");
            }
        }
        hideRoutes();
        clearMarkerList();
        EventManager.getInstance().getViewState().setMultiModalShown(false);
        HmiLog.traceOut();
    }

    @Override
    public void onTouchMapEvent(MotionEvent motionEvent) {
        setFollowCarModeVisibility(true);
        // Clearing isDataReady re-enables the marker redraw in onMapViewDirectScaleChanged.
        isDataReady = false;
    }

    private static class SlowSmoothScroller extends LinearSmoothScroller {
        public SlowSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // Horizontal scrolls align the target item with the start edge.
            return LinearSmoothScroller.SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // The speed is 50 ms per inch, twice the LinearSmoothScroller default of 25. At 160
            // dpi this gives 0.3125 ms per pixel, so a 1000 px scroll takes about 312 ms.
            return 50f / displayMetrics.densityDpi;
        }
    }

    enum BevInfoState {
        NONE,
        SKIP,
        PROCESSING,
        FIX,
        DONE
    }

    enum DialogAction {
        ONS_DIALOG_CHANGE_TRANSPORTATION,
        ONS_DIALOG_START_GUIDANCE,
        ONS_DIALOG_SEARCH_WALKING,
        ONS_DIALOG_SEASONAL_REGULATION
    }

    enum RoutePointType2 {
        START, ADD_VIA, UPDATE_VIA, DESTINATION, PARKING, PARKING_LAST_ONE_MILE, ADD_BEV,
    }

    enum BannerState {
        IDLE,
        AVAILABLE,
        SAVING,
        DELETING,
        SEARCHING,
    }

    /**
     * CLOSING and CLOSED both make onGetRouteProcessFinished ignore results.
     */
    private enum CloseState {
        NONE, CLOSING, CLOSED
    }

    private boolean childFragmentCommitReserved;

}
