package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.ProgressDialogConfig;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.parts.AbsEtaExpandableView;
import jp.co.ralmetro.hmi.common.parts.MultiModalEtaExpandableView;
import jp.co.ralmetro.hmi.common.parts.MultiModalFooterButtonView;
import jp.co.ralmetro.hmi.event.CarPositionFinder;
import jp.co.ralmetro.hmi.event.DelayedTask;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.EventObserver;
import jp.co.ralmetro.hmi.event.MapViewProfileRequest;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialogGuidanceSwitchMode;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditDialog;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.WarningDialog;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.SearchRoutesCondition;

public class MultiModalFragment extends RouteDisplayFragment implements WarningDialog.Callback, OnsDialog.Callback, OnsEditDialog.Callback, ConfirmDialog.Callback, OnsDialogGuidanceSwitchMode.Callback, MultiModalDetailListFragment.OnEtaEventListener, MultiModalFooterButtonView.onMultiModalButtonEventListener {
    /**
     * Records which OnsDialog this fragment last showed. dismissOnsDialog resets it to null.
     */
    DialogAction pendingDialog = null;
    private final int costModelGroupSize;
    RouteSearchSettings2 dragState = null;
    private SearchRoutesCondition searchCondition = null;
    private ArrayList costModels = new ArrayList<>();
    private final AbsEtaExpandableView.OnEtaExpandableViewListener etaExpandableViewListener;
    private PopupMenu popupMenu = null;
    protected RouteSummary selectedResult = null;
    private ConstructionBanner routeListAdapter;
    private EventObserver eventObserver;
    private final ViaPointList pointList = new ViaPointList();
    BannerState editState = BannerState.IDLE;
    private final ArrayList errorMessages = new ArrayList<>();
    private RoutingManager.RouteRequest currentRequest;
    private WarningDialog warningDialog;
    private boolean isSearchLocked = true;
    private final Boolean[] searchLock;
    private MultiModalEtaExpandableView etaExpandableView;
    private boolean etaShown;
    private boolean childFragmentCommitReserved;
    private boolean isEditMode;
    private RoutePlanInfo routePlanInfo;
    private ArrayList markerList2;
    boolean routesDisplayed;
    private PointOfInterest currentPoi;
    private RoutePointInfo startPoint;
    private RoutePointInfo destinationPoint;
    private RoutePointInfo parkingPoint;
    boolean isDataReady = true;
    private Boolean isRouteChanged;
    private boolean mapFollowReset;
    private Runnable pendingMapReadyAction;
    private CloseState closeState;
    private float bevRangeLevel;
    private String editDialogText;
    private String dialogLabel;
    private int pendingSearchRequestCode;
    private boolean hasBevCharge;
    private Boolean bevWarningCanceled;
    private EventManager.FragmentActionType lastAction;
    private RequestCount searchCount;
    private DelayedTask eventListener;
    private final EtaListener dragCallback;
    final RoutingManager.OnRequestFinishedCallback requestFinishedCallback;
    private CostModelAdapter2 costModelAdapter2;
    final CostModelList costModelList;
    boolean bevBannerDismissed;

    enum DialogAction {
        ONS_DIALOG_CHANGE_TRANSPORTATION,
        ONS_DIALOG_START_GUIDANCE,
        ONS_DIALOG_SEARCH_WALKING,
        ONS_DIALOG_SEASONAL_REGULATION
    }

    static class CostModelList {
        private final ArrayList items;

        private CostModelList() {
            this.items = new ArrayList<CostModelList.CostModelItem>();
        }

        private int size3() {
            return this.items.size();
        }

        private CostModelList.CostModelItem getItem(int index) {
            return (CostModelList.CostModelItem) this.items.get(index);
        }

        private void clear() {
            this.items.clear();
        }

        private void addItem(CarCostModel model, String label) {
            this.addItem(new CostModelList.CostModelItem(model, label));
        }

        private void addItem(CostModelList.CostModelItem item) {
            this.items.add(item);
        }

        static class CostModelItem {
            final CarCostModel model;
            private boolean selected = false;
            private final String name;

            public CostModelItem(CarCostModel model, String name) {
                this.model = model;
                this.name = name;
            }

            public boolean isSelected() {
                return this.selected;
            }

            public String getLabel() {
                return this.name;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }

    /**
     * Counts searches started under an UPDATE or LOAD action. It stops at MORE_THAN_TWICE.
     */
    public enum RequestCount {
        NONE,
        ONCE,
        MORE_THAN_TWICE;
    }

    /**
     * Reset to NONE by every search and set to CLOSING when the progress dialog times out.
     */
    private enum CloseState {
        NONE,
        CLOSING,
        CLOSED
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

    private class EtaSearchResultHandler extends SearchResultBanner {
        private EtaSearchResultHandler() {
            super();
        }

        @Override
        protected void onRefreshEta() {
            super.onRefreshEta();
            // Routes are redrawn when results and a selection exist. Without them, the map is
            // refreshed only when the follow icon is hidden and this fragment is on top.
            if (MultiModalFragment.this.costModels != null) {
                if (MultiModalFragment.this.costModels.size() > 0 && MultiModalFragment.this.selectedResult != null) {
                    MultiModalFragment.this.displayRoutes();
                } else if (!MultiModalFragment.this.isFollowCarIconVisible() && MultiModalFragment.this.isTopVisibleFragment2()) {
                    MultiModalFragment.this.displayRoutes();
                }
            }
        }
    }

    private class UnableViaSearchView extends EtaSearchResultHandler {
        private UnableViaSearchView() {
            super();
        }

        @Override
        protected void changeUiView(View view) {
            // The ETA frame is hidden and the unable message shown in its place.
            super.changeUiView(view);
            View etaFrame = view.findViewById(R.id.multi_modal_expandable_eta_frame);
            etaFrame.setVisibility(View.GONE);
            View unableViaSearch = view.findViewById(R.id.unable_via_search);
            unableViaSearch.setVisibility(View.VISIBLE);
            TextView unableViaSearchText = view.findViewById(R.id.unable_via_search_text);
            unableViaSearchText.setText(R.string.nav_hmi_mmdl004_fsm_01_txt_unabled_via_search);
        }
    }

    private void refreshCostModelList() {
        HmiLog.traceIn();
        if (costModelAdapter2 == null) {
            HmiLog.logError("MultiModalFragment", "mCostModelRecyclerAdapter is null at setCostModelList");
        } else {
            costModelList.clear();

            // Models and labels are read by the same index, so the label list must be at least as
            // long as the model list.
            for (int i = 0; i < RouteSearchSettings2.getCostModels().getModels().size(); ++i) {
                costModelList.addItem((CarCostModel) RouteSearchSettings2.getCostModels().getModels().get(i), (String) RouteSearchSettings2.getCostModels().getLabels().get(i));
            }

            if (selectedResult != null) {
                for (int i = 0; i < costModelList.size3(); ++i) {
                    CostModelList.CostModelItem item = costModelList.getItem(i);
                    // Matching is by reference, not equals, so only the same model instance is
                    // marked selected.
                    if (selectedResult.getCostModel2() == item.model) {
                        item.setSelected(true);
                        // The selected index is written only while results exist, and dragState
                        // must then be non-null.
                        if (!costModels.isEmpty()) {
                            dragState.selectedIndex = i;
                        }
                    } else {
                        item.setSelected(false);
                    }
                }
            }
            costModelAdapter2.notifyDataSetChanged();
            HmiLog.traceOut();
        }
    }

    private void refreshPointList() {
        // The list is rebuilt in display order: start (or a default label when unset), vias as
        // UPDATE_VIA, parking, destination. pointList.origin is not listed here.
        dragCallback.clear();
        if (startPoint != null) {
            HmiLog.logDebug("MultiModalFragment", "setPointList start:" + startPoint.getPoi().getName());
            dragCallback.addPoint(startPoint, RoutePointType2.START);
        } else {
            HmiLog.logDebug("MultiModalFragment", "setPointList start: default name");
            dragCallback.addNamedPoint(getResources().getText(R.string.nav_hmi_mmdl001_mim_00_4).toString(), RoutePointType2.START);
        }

        if (pointList != null) {
            HmiLog.logDebug("MultiModalFragment", "setPointList via num:" + pointList.count());
            for (int i = 0; i < pointList.count(); ++i) {
                dragCallback.addPoint(pointList.getPoint(i), RoutePointType2.UPDATE_VIA);
            }
        }

        if (parkingPoint != null) {
            HmiLog.logDebug("MultiModalFragment", "setPointList mParkingPoint:" + parkingPoint.getPoi().getName());
            dragCallback.addPoint(parkingPoint, RoutePointType2.PARKING);
        }

        if (destinationPoint != null) {
            HmiLog.logDebug("MultiModalFragment", "setPointList destination:" + destinationPoint.getPoi().getName());
            dragCallback.addPoint(destinationPoint, RoutePointType2.DESTINATION);
        }
    }

    final void showChangeTransportationDialog() {
        this.dismissOnsDialog();
        OnsDialog dialog = (new OnsDialog.Builder(this)).setMessage(R.string.nav_hmi_mmdl_dialog_ask_changed_transportation).setButtons(Integer.valueOf(R.string.nav_hmi_cpm002_ons_01_d), Integer.valueOf(R.string.nav_hmi_cpm002_ons_01_c)).build();
        EventManager.getInstance().requestShowResultDialog(dialog, OnsDialog.class.getName(), this);
        this.pendingDialog = DialogAction.ONS_DIALOG_CHANGE_TRANSPORTATION;
    }

    /**
     * This dialog does not dismiss an open OnsDialog or change pendingDialog.
     */
    private void showGuidanceSwitchDialog() {
        OnsDialogGuidanceSwitchMode.GuidanceSwitchModeBuilder builder = new OnsDialogGuidanceSwitchMode.GuidanceSwitchModeBuilder(this);
        builder.setFirstMessage(R.string.nav_hmi_mmdl_dialog_switch_ms_1).setSecondMessage(R.string.nav_hmi_mmdl_dialog_switch_ms_2).setThirdMessage(R.string.nav_hmi_mmdl_dialog_switch_ms_3).show(OnsDialogGuidanceSwitchMode.class.getName());
    }

    final void showSearchWalkingDialog() {
        this.dismissOnsDialog();
        OnsDialog dialog = (new OnsDialog.Builder(this)).setMessage(R.string.nav_hmi_mmdl_dialog_ask_search_walking).setButtons(Integer.valueOf(jp.co.ralmetro.navi.R.string.diag_log_button_ok), null).setOption(OnsDialog.DialogOption.CENTER_TITLE_GONE).build();
        EventManager.getInstance().requestShowResultDialog(dialog, OnsDialog.class.getName(), this);
        this.pendingDialog = DialogAction.ONS_DIALOG_SEARCH_WALKING;
    }

    private void showRegistryOutingDialog() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        // The checkbox starts checked.
        builder.setMessage(R.string.nav_hmi_mmdl_dialog_ask_registry_outing_plan_content).setCheckboxText(R.string.nav_hmi_mmdl_dialog_ask_registry_outing_plan_checkbox).setCheckboxChecked(true).show("MultiModalFragment");
    }

    private void showSeasonalRegulationDialog() {
        this.dismissOnsDialog();
        OnsDialog dialog = (new OnsDialog.Builder(this)).setTitle(this.getString(R.string.nav_hmi_mmdl_dialog_notify_seasonal_regulation_title)).setMessage(R.string.nav_hmi_mmdl_dialog_notify_seasonal_regulation_msg).setButtons(Integer.valueOf(jp.co.ralmetro.navi.R.string.diag_log_button_ok), null).setOption(OnsDialog.DialogOption.CENTER_TITLE_GONE).build();
        EventManager.getInstance().requestShowResultDialog(dialog, OnsDialog.class.getName(), this);
        this.pendingDialog = DialogAction.ONS_DIALOG_SEASONAL_REGULATION;
    }

    private void showEditDialog() {
        Fragment dialog = getChildFragmentManager().findFragmentByTag(OnsEditDialog.TAG);
        // Only a resumed edit dialog is dismissed, so at most one is active when the new one is
        // shown.
        if (dialog instanceof OnsEditDialog && dialog.isAdded() && dialog.isResumed()) {
            ((OnsEditDialog) dialog).dismiss();
        }
        Context context = getContext();
        if (context != null) {
            // The plan name is limited to 32 characters.
            String planName = this.editDialogText;
            if (planName != null && planName.length() > 0) {
                planName = this.editDialogText;
                if (32 < planName.length()) {
                    planName = planName.substring(0, 32);
                }
            } else {
                EtaListener points = this.dragCallback;
                int destinationIndex = points.indexOfDestination();
                planName = this.setOutingPlanName(points.getPoint(destinationIndex).getName2());
            }

            boolean optionEnabled = false;
            // The option row is shown only when the stored login status is 1.
            int optionVisibility = AppPreferences.loadLoginStatus(context) == 1 ? View.VISIBLE : View.GONE;
            boolean carLinked;
            if (AuthServiceManager.getInstance().getAccountInfo().isEnabled() && this.isCarInfoSelected()) {
                carLinked = true;
            } else {
                carLinked = false;
            }

            // The option is disabled only for a linked car with search type 2 or 5. Every other
            // case enables it.
            if (carLinked) {
                int searchType = this.dragState.searchType;
                if (searchType != 2 && searchType != 5) {
                    optionEnabled = true;
                }
            } else {
                optionEnabled = true;
            }

            String carName = this.getLinkedCarName();
            OnsEditDialog.Builder builder = new OnsEditDialog.Builder(this);
            builder.setMaxLength(32).setOptionVisibility(optionVisibility).setOptionEnabled(optionEnabled).setTitle(Integer.valueOf(R.string.nav_hmi_gpu002_ons_23_c)).setText(planName).setButtons(Integer.valueOf(R.string.nav_hmi_gpu002_ons_23_a), Integer.valueOf(R.string.nav_hmi_gpu002_ons_23_b)).setSubText(carName).show(OnsEditDialog.class.getName());
        } else {
            HmiLog.logError("MultiModalFragment", "Context is null at showEditDialog");
        }
    }

    private void showProgressDialog() {
        // 90000 ms is 90 seconds. On timeout the search settings are logged and the open request
        // is closed.
        ProgressDialogConfig config = new ProgressDialogConfig.Builder().setMessage(this.getString(R.string.nav_hmi_mmdl001_fsm_00_xx_1)).setTimeout(90000).setOnDismissListener(new ProgressDialogFragment.OnDismissListener() {
            @Override
            public void onProgressDialogDismissByTimeout() {
                if (MultiModalFragment.this.dragState != null) {
                    Bundle bundle = (new LogBuilder()).putSearchSettings(MultiModalFragment.this.dragState).build();
                    MultiModalFragment.this.sendOperationLog("not_select_content", bundle);
                }

                if (MultiModalFragment.this.currentRequest != null) {
                    // closeState is set to CLOSING before requestClose, so anything reacting to
                    // the close already sees that state.
                    MultiModalFragment.this.closeState = MultiModalFragment.CloseState.CLOSING;
                    MultiModalFragment.this.currentRequest.requestClose();
                }
            }

            @Override
            public void onProgressDialogDismissFinished() {
            }
        }).build();
        this.onWarmUpComplete(config);
    }

    private void showWarningDialog() {
        DialogFragment dialog = this.warningDialog;
        // An existing warning dialog is dismissed and its reference dropped before the new one is
        // stored.
        if (dialog != null && dialog.isAdded() && this.warningDialog.isResumed()) {
            this.warningDialog.dismiss();
            this.warningDialog = null;
        }

        WarningDialog.Builder builder = (new WarningDialog.Builder(this)).setTitle(R.string.nav_hmi_rrf001_ons_00_1);
        this.warningDialog = builder.setMessage(R.string.nav_hmi_rrf001_ons_00_2).show(WarningDialog.class.getName());
    }

    final void startSearchRoutes() {
        // When createViewState has cleared isDataReady (too many via points), the view is
        // refreshed and no search is sent.
        if (!isDataReady) {
            refreshViewState();
            markProgressReady();
        } else {
            EventManager.FragmentActionType expectedAction = EventManager.FragmentActionType.UPDATE_ACTION;
            EventManager.FragmentActionType currentAction = lastAction;
            // The search count is tracked only for UPDATE and LOAD actions, NONE to ONCE to
            // MORE_THAN_TWICE. On the second LOAD search the action becomes LOAD_UPDATE_ACTION, so
            // later calls stop counting.
            if (expectedAction == currentAction || EventManager.FragmentActionType.LOAD_ACTION == currentAction) {
                RequestCount none = RequestCount.NONE;
                RequestCount countState = searchCount;
                if (none == countState) {
                    searchCount = RequestCount.ONCE;
                } else if (RequestCount.ONCE == countState) {
                    searchCount = RequestCount.MORE_THAN_TWICE;
                    if (EventManager.FragmentActionType.LOAD_ACTION == currentAction) {
                        lastAction = EventManager.FragmentActionType.LOAD_UPDATE_ACTION;
                    }
                }
            }

            bevBannerDismissed = false;
            View fragmentView = getView();
            if (fragmentView == null) {
                markProgressReady();
                HmiLog.logError("MultiModalFragment", "fragmentView is null at startSearchRoutes");
            } else {
                // The lock flag is read and set inside one synchronized block, so two overlapping
                // calls cannot both start a search. A call that finds it set returns without
                // showing progress or calling markProgressReady.
                synchronized (searchLock) {
                    if (searchLock[0]) {
                        return;
                    }
                    runOnUiThreadSafe(new Runnable() {
                        @Override
                        public void run() {
                            MultiModalFragment.this.requestDisplayBevBanner(fragmentView, false);
                            MultiModalFragment.this.setCoverViewsVisibility(fragmentView, true);
                        }
                    });
                    showProgressDialog();
                    isDataReady = false;
                    isSearchLocked = false;
                    errorMessages.clear();
                    // The flag has three states. The first search moves null to false, the next
                    // moves false to true, and after that it stays true.
                    if (bevWarningCanceled == null) {
                        bevWarningCanceled = false;
                    } else if (!bevWarningCanceled) {
                        bevWarningCanceled = true;
                    }

                    closeState = CloseState.NONE;
                    if (costModels != null) {
                        costModels.clear();
                    }
                    View mapView = fragmentView.getRootView().findViewById(R.id.map_surface_view);
                    View saveArea = fragmentView.findViewById(R.id.save_area);
                    if (mapView != null && saveArea != null) {
                        // The lock is taken only once both views are found. If either view is
                        // missing, the flag is left as it was and progress is marked ready.
                        searchLock[0] = true;
                        ArrayList waypoints = new ArrayList<RoutePointInfo>();
                        if (startPoint != null) {
                            waypoints.add(startPoint);
                        }

                        // A fixed origin wins. Otherwise the car position is looked up only while
                        // the route is marked changed or unknown. A found position is stored in
                        // pointList.origin and dragState.point, so later searches reuse it without
                        // a new lookup.
                        if (pointList.origin != null) {
                            waypoints.add(pointList.origin);
                        } else if (CarPositionFinder.isEnabled()) {
                            Boolean routeChanged = isRouteChanged;
                            if (routeChanged == null || routeChanged) {
                                Context context = getContext();
                                if (context != null) {
                                    PointOfInterest position = CarPositionFinder.findCarPosition(context);
                                    if (position != null) {
                                        pointList.origin = new RoutePointInfo(position, RoutePointType.CAR_POSITION);
                                        dragState.point = position;
                                        waypoints.add(pointList.origin);
                                    }
                                }
                            }
                        }

                        // Null via entries are skipped, so only real points reach the request.
                        for (RoutePointInfo routePointInfo : (List<RoutePointInfo>) pointList.viaPoints) {
                            if (routePointInfo != null) {
                                waypoints.add(routePointInfo);
                            }
                        }

                        if (parkingPoint != null) {
                            waypoints.add(parkingPoint);
                        }

                        // The waypoint order is start, origin, vias, parking, destination. The
                        // destination is always appended last.
                        waypoints.add(destinationPoint);
                        // Markers from the previous result are removed before the new request so
                        // they do not stay on the map.
                        if (!markerList2.isEmpty()) {
                            removeMarkerList(markerList2);
                            markerList2.clear();
                        }

                        // A prepared search condition takes priority, and the waypoint list built
                        // above is then unused.
                        if (searchCondition != null) {
                            currentRequest = EventManager.getInstance().searchRoutes(searchCondition);
                        } else {
                            currentRequest = EventManager.getInstance().requestSearchRoutes(dragState, waypoints);
                        }

                        // The callback is attached right after the request is created, so the
                        // result comes back through requestFinishedCallback.
                        currentRequest.setCallback(requestFinishedCallback);
                    } else {
                        markProgressReady();
                        HmiLog.logError("MultiModalFragment", "mapView or iconView is null at startSearchRoutes mapView:" + mapView + " saveArea:" + saveArea);
                    }
                }
            }
        }
    }

    private void displayRoutes() {
        if (costModels != null && !costModels.isEmpty() && selectedResult != null) {
            int searchType = dragState.searchType;
            // Route lines are drawn only for search types 1, 2 and 5. hideRoutes uses the same
            // filter.
            if (searchType == 1 || searchType == 2 || searchType == 5) {
                ArrayList selectedRouteInfoList = new ArrayList();
                ArrayList selectedRouteList = new ArrayList();
                for (RouteSummary costModel : (ArrayList<RouteSummary>) costModels) {
                    selectedRouteInfoList.add(costModel.getRouteInfo());
                    // Each flag lines up with the route at the same index and is true only for the
                    // selected result, compared by reference.
                    selectedRouteList.add(Boolean.valueOf(costModel == selectedResult));
                }

                EventManager.getInstance().requestDisplayRoutes(selectedRouteInfoList, selectedRouteList);
                this.highwayNameOrEmpty(selectedResult.getRouteInfo().getRouteHighwayInfo(), Boolean.FALSE);
                this.routesDisplayed = true;
                this.setFollowCarModeVisibility(false);
            }
            // North-up heading is applied whenever results and a selection exist, whatever the
            // search type.
            this.applyHeadingMode(this.findIconMenuFragment(), false, CameraHeadingModeType.NORTH_UP);
        } else if (this.isEditMode) {
            // No routes yet: show the map north up and flat.
            this.mapFollowReset = true;
            MapData mapData = EventManager.getInstance().getViewState().getMapData();
            mapData.setFollowCarMode(false);
            mapData.setHeadingType(HeadingType.CONSTANT_ANGLE);
            mapData.setCameraHeadingAngle(0);
            mapData.setTiltAngle(90);
            MapViewProfileRequest mapDataRequest = new MapViewProfileRequest(mapData);
            EventManager.getInstance().requestSetMapData(mapDataRequest);
            HmiLog.logDebug("MultiModalFragment", "no routes at displayRoute:" + this.costModels);
        }
    }

    private void hideRoutes() {
        // Markers are cleared for every search type. Route lines are hidden only for the types
        // that draw them.
        if (!this.markerList2.isEmpty()) {
            this.removeMarkerList(this.markerList2);
            this.markerList2.clear();
        }

        int searchType = this.dragState.searchType;
        if (searchType == 1 || searchType == 2 || searchType == 5) {
            if (this.costModels != null && !this.costModels.isEmpty()) {
                ArrayList selectedRouteInfoList = new ArrayList();
                for (RouteSummary costModel : (ArrayList<RouteSummary>) this.costModels) {
                    selectedRouteInfoList.add(costModel.getRouteInfo());
                }

                EventManager.getInstance().requestHideRoutes(selectedRouteInfoList);
            } else {
                HmiLog.logDebug("MultiModalFragment", "no routes at hideRoute:" + this.costModels);
            }
        }
    }

    private void addDetailFragment() {
        if (this.selectedResult != null) {
            MultiModalDetailListFragment fragment = new MultiModalDetailListFragment();
            fragment.setSelectedResult(this.selectedResult);
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            fragment.setRouteInfoMode(true);
            EventManager.FragmentActionType actionType = EventManager.FragmentActionType.ADD_ACTION;
            EventManager.FragmentActionType last = this.lastAction;
            // Guidance is marked active on the detail list when the last action was ADD or UPDATE.
            if (actionType == last || EventManager.FragmentActionType.UPDATE_ACTION == last) {
                fragment.setGuidanceActive(true);
            }

            transaction.replace(R.id.fragment_detail, fragment);
            transaction.commit();
            // The reserved-commit flag is cleared as soon as the replace is committed.
            this.childFragmentCommitReserved = false;
            // commit() runs the transaction later, so a listener set on the main thread here is in
            // place before the fragment is attached.
            fragment.setEtaEventListener(this);
        } else {
            HmiLog.logError("MultiModalFragment", "mSelectedResult is null at addChildFragment");
        }
    }

    private void refreshViewState() {
        createViewState();
        routeListAdapter.changeUi();
    }

    final void createViewState() {
        int searchType = dragState.searchType;
        if (searchType != 2) {
            routeListAdapter = new EtaSearchResultHandler();
        } else if (pointList.viaPoints.size() > 98) {
            // Too many via points: show the "unable to search" view instead of searching.
            routeListAdapter = new UnableViaSearchView();
            isDataReady = false;
        } else {
            routeListAdapter = new EtaSearchResultHandler();
        }
    }

    private void clickButtonGo() {
        if (currentRequest == null) {
            HmiLog.logError("MultiModalFragment", "mCurrentRequest is null at clickButtonGo");
        } else {
            // Nothing happens without a selected route. Route lines are hidden before guidance
            // starts.
            if (selectedResult != null) {
                hideRoutes();
                Context context = this.getContext();
                AppPreferences.CarSizeSetting carSize;
                AppPreferences.NaviSettings naviSettings;
                if (context != null) {
                    carSize = AppPreferences.getCarSize(context);
                    naviSettings = AppPreferences.getNaviSettings(context);
                } else {
                    carSize = null;
                    naviSettings = null;
                }

                // Without a context, the alternate-route setting is logged as ON.
                boolean alternative = naviSettings != null ? naviSettings.alternativeRoute : true;

                LogBuilder logBuilder = (new LogBuilder()).putRoute(selectedResult.getRouteInfo(), true);
                Bundle bundle = logBuilder.putRouteSummary(selectedResult, carSize, true).putRouteDetail(selectedResult.getRouteInfo()).put("alternate_setting", alternative ? "ON" : "OFF").build();
                sendOperationLog("depart", bundle);
                currentRequest.startGuidance(selectedResult.getRouteInfo(), false);
            }
        }
    }

    private void showTouchWarningToast() {
        // The toast is posted through UiDispatcher rather than shown directly from the caller's
        // thread.
        UiDispatcher.post(() -> MultiModalFragment.this.showToast(MultiModalFragment.this.getString(R.string.nav_hmi_message_touch_when_search_route)));
    }

    private void dismissOnsDialog() {
        // pendingDialog is cleared first. Callers set it only after showing the new dialog, so
        // that order must stay.
        this.pendingDialog = null;
        Fragment dialog = this.getChildFragmentManager().findFragmentByTag(OnsDialog.TAG);
        if (dialog instanceof OnsDialog && dialog.isAdded() && dialog.isResumed()) {
            ((OnsDialog) dialog).dismiss();
        }
    }
}
