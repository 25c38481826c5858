package jp.co.ralmetro.hmi.fragment.multimodal2;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppSettings;
import jp.co.ralmetro.hmi.common.RouteResult;
import jp.co.ralmetro.hmi.common.RouteSearchSetting;
import jp.co.ralmetro.hmi.common.parts.MultiModalFooterButtonView;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.event.prepare.PrepareRequest;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialogGuidanceSwitchMode;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditDialog;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.WarningDialog;
import jp.co.ralmetro.hmi.util.EventParamBuilder;
import jp.co.ralmetro.hmi.util.LogUtil;
import jp.co.ralmetro.navi.ArrivalRoadInfo;
import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;

// Multi-modal route screen: cost-model list setup, footer and ETA view visibility,
// route search settings, route points and saving of route plans.
public class MultiModalFragment extends RouteDisplayFragment
        implements WarningDialog.Callback, OnsDialog.Callback, OnsEditDialog.Callback, ConfirmDialog.Callback, OnsDialogGuidanceSwitchMode.Callback, MultiModalDetailListFragment.OnEtaEventListener, MultiModalFooterButtonView.onMultiModalButtonEventListener {
    private RecyclerView routeListView;
    private RouteSelectionBase routeSelection;
    private RecyclerView costModelListView;
    private LinearLayoutManager costModelLayoutManager;
    private RoutingManager.SearchRequest searchRequest;
    private SlowSmoothScroller costModelScroller;
    private WarningDialog warningDialog;
    private CostModelAdapter2 costModelAdapter;
    private RoutePointInfo startPoint;
    private int searchType;
    private RoutePointInfo destinationPoint;
    private int timeType;
    private RoutePointInfo parkingPoint;
    private RoutePlanInfo routePlan;
    private boolean currentPlanSelected;
    private RouteSearchSetting.BevCondition bevCondition;
    private Calendar timeValue;
    RouteSearchSetting routeSearchSetting = null;
    private ArrayList searchResults = new ArrayList<>();
    protected RouteResult selectedResult = null;
    private final ViaPointList viaPoints = new ViaPointList();
    private RoutePointType2 searchMode = RoutePointType2.DESTINATION;
    private String settingTitle = "";
    BannerState bannerState = BannerState.IDLE;
    private final ArrayList etaErrors = new ArrayList<>();
    boolean needsReload = true;
    private boolean isStarted;
    boolean isViewCreated;
    private float drivingPossibleDistance;
    private String routePlanName;
    private String qrCodeId;
    private boolean isSaveRequested;
    private Boolean isUpdateConfirmed;
    private EventManager.RouteAction routeAction;
    private final int displayMode;
    private final EtaListener etaListener;
    final CostModelList costModelList;

    enum BannerState {
        IDLE,
        AVAILABLE,
        SAVING,
        DELETING,
        SEARCHING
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

    // Scrolls slowly and snaps the target item to the start of the list.
    private static class SlowSmoothScroller extends LinearSmoothScroller {
        public SlowSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics metrics) {
            // calculateSpeedPerPixel returns milliseconds per pixel, so this spends 50 ms per inch
            // of travel. At 160 dpi that is 50 / 160 = 0.3125 ms per pixel, so a 480 px scroll
            // takes 150 ms. The library default of 25 ms per inch would take half that.
            return 50.0F / metrics.densityDpi;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // Aligns the target cost model's left edge with the start of the horizontal list,
            // rather than scrolling only until it is visible.
            return LinearSmoothScroller.SNAP_TO_START;
        }
    }

    private void initCostModelList(View view) {
        // Default cost models are loaded only when a current setting exists and has no cost
        // models. With no current setting, the list is left untouched.
        if (RouteSearchSetting.getCurrent() != null && RouteSearchSetting.getCurrent().getCostModels().isEmpty()) {
            costModelList.clear();
            costModelList.add(CarCostModel.BALANCED, getString(R.string.nav_hmi_cost_model_balance));
            costModelList.add(CarCostModel.FASTEST, getString(R.string.nav_hmi_cost_model_fastest));
            costModelList.add(CarCostModel.CHEAPEST, getString(R.string.nav_hmi_cost_model_economy));
            costModelList.add(CarCostModel.SHORTEST, getString(R.string.nav_hmi_cost_model_shortest));
            costModelList.add(CarCostModel.EXPENSIVE, getString(R.string.nav_hmi_cost_model_expensive));
        }
        costModelListView = (RecyclerView) view.findViewById(R.id.multi_modal_cost_model_recycler_view);
        // The adapter is attached before the context check, so the list has an adapter even if the
        // layout manager cannot be made.
        CostModelAdapter2 adapter = costModelAdapter = new CostModelAdapter2();
        costModelListView.setAdapter(adapter);
        Context context = getContext();
        // Returning here leaves costModelLayoutManager and costModelScroller with their previous
        // values.
        if (context == null) {
            LogUtil.error("MultiModalFragment", "context is null at initCostModelList");
            return;
        }
        LinearLayoutManager manager = costModelLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        costModelListView.setLayoutManager(manager);
        costModelListView.addItemDecoration(new VerticalDividerDecoration(context));
        costModelScroller = new SlowSmoothScroller(context);
    }

    public void setQRCodeID(String id) {
        LogUtil.enter(new Object[]{"MultiModalFragment", "setQRCodeID"});
        // An empty id is stored as null, so "no QR code" has a single representation. id itself
        // must not be null.
        if (!id.isEmpty()) {
            qrCodeId = id;
        } else {
            qrCodeId = null;
        }
        LogUtil.exit(new Object[]{"MultiModalFragment", "setQRCodeID"});
    }

    public void setRoutePlanName(String name) {
        LogUtil.enter(new Object[]{"MultiModalFragment", "setRoutePlanName"});
        // An empty name is stored as null, as with the QR code id; name must not be null.
        if (!name.isEmpty()) {
            routePlanName = name;
        } else {
            routePlanName = null;
        }
        LogUtil.exit(new Object[]{"MultiModalFragment", "setRoutePlanName"});
    }

    @Override
    protected View getConstructionBannerView() {
        View view = getView();
        return view != null ? view.findViewById(R.id.nav_hmi_multi_modal_construction_banner) : null;
    }

    @Override
    public void onChangeInstance(WarningDialog warningDialog) {
        this.warningDialog = warningDialog;
    }

    private void setFunctionButtonsVisibility(View view, boolean visible) {
        LogUtil.enter();
        if (view == null) {
            LogUtil.error("MultiModalFragment", "fragmentView is null at setFunctionButtonsVisibility");
            LogUtil.exit();
            return;
        }
        MultiModalFooterButtonView footerView = (MultiModalFooterButtonView) view.findViewById(R.id.multi_modal_btn_frame);
        if (footerView == null) {
            LogUtil.error("MultiModalFragment",
                    "MultiModalFooterButtonView is null at setFunctionButtonsVisibility");
            LogUtil.exit();
            return;
        }
        if (!visible) {
            footerView.setVisibility(View.GONE);
            LogUtil.exit();
            return;
        }
        footerView.setVisibility(View.VISIBLE);
        footerView.setButtonVisibility(routeAction);
        LogUtil.exit();
    }

    public void setRoutePlan(RoutePlanInfo routePlan) {
        this.routePlan = routePlan;
        // The result is cached because requestSaveRoutePlan uses it to decide whether the plan
        // name comes from the destination.
        currentPlanSelected = isCurrentRoutePlan(routePlan);
    }

    @Override
    protected void onFirstShow(Bundle bundle) {
        super.onFirstShow(bundle);
        // BEV info is set up for every route action except ADD_ACTION.
        if (EventManager.RouteAction.ADD_ACTION != routeAction) {
            initBevInfo();
        }
        initRoutePointList();
        // With a known start the search runs at once; otherwise the current position is fetched
        // first.
        if (routeSearchSetting.start != null) {
            startSearchRoutes();
        } else {
            requestCurrentPositionPoi();
        }
    }

    public void setData(RouteSearchSetting setting) {
        // Parking is cleared up front, so a setting without parking leaves none from an earlier
        // call. The banner also drops to IDLE in that case.
        parkingPoint = null;
        RoutePointInfo start = setting.start;
        // The start is replaced even when the new value is null. The destination, by contrast,
        // keeps its old value on null.
        if (start != null) {
            startPoint = start;
        } else {
            startPoint = null;
        }
        // The car position is only overwritten when the setting has one; otherwise the previous
        // value stays.
        if (setting.carPositionPoi != null) {
            viaPoints.carPosition = new RoutePointInfo(setting.carPositionPoi, RoutePointType.CAR_POSITION);
        }
        viaPoints.vias.clear();
        for (RoutePointInfo info : (List<RoutePointInfo>) setting.vias) {
            if (info != null) {
                viaPoints.vias.add(info);
            }
        }
        RoutePointInfo destination = setting.destination;
        if (destination != null) {
            destinationPoint = destination;
        }
        RoutePointInfo parking = setting.parking;
        if (parking != null) {
            parkingPoint = parking;
        } else {
            bannerState = BannerState.IDLE;
        }
        int type = setting.searchType;
        // A searchType of 0 keeps the current search type.
        if (type != 0) {
            searchType = type;
        }
        RouteSearchSetting.TimeCondition timeCondition = setting.timeCondition;
        int conditionType = timeCondition.type;
        // The time condition is taken only when its type is not -1 and it carries a time.
        // timeCondition itself must not be null.
        if (conditionType != -1) {
            Calendar time = timeCondition.time;
            if (time != null) {
                timeType = conditionType;
                timeValue = time;
            }
        }
        if (setting.bevCondition != null) {
            // The fields are copied into a new object, so later edits to bevCondition do not
            // change the setting's own object.
            RouteSearchSetting.BevCondition condition = new RouteSearchSetting.BevCondition();
            bevCondition = condition;
            RouteSearchSetting.BevCondition source = setting.bevCondition;
            condition.enabled = source.enabled;
            condition.arrivalCharge = source.arrivalCharge;
            condition.remainingCharge = source.remainingCharge;
            condition.chargeMargin = source.chargeMargin;
            condition.chargerType = source.chargerType;
            condition.vehicleModel = source.vehicleModel;
            condition.batteryCapacity = source.batteryCapacity;
        } else {
            bevCondition = null;
        }
        settingTitle = setting.getTitle();
        Context context = getContext();
        if (context != null) {
            routeSearchSetting.update(context);
        } else {
            LogUtil.error("MultiModalFragment", "context is null at setData(RouteSearchSetting)");
        }
    }

    @Override
    public void onClickOk(WarningDialog dialog) {
        ArrayList results = this.searchResults;
        // OK falls back to the first search result. With no results, the selection is left
        // unchanged.
        if (results != null && !results.isEmpty()) {
            routeSelection.select((RouteResult) this.searchResults.get(0));
            routeSelection.refresh();
        }
    }

    private void setRoutesSearchFailedEtaVisibility(View view, boolean visible) {
        LogUtil.enter();
        if (view == null) {
            LogUtil.error("MultiModalFragment",
                    "fragmentView is null at setRoutesSearchFailedEtaVisibility");
            LogUtil.exit();
            return;
        }
        View errorMessageView = view.findViewById(R.id.routes_search_failed_frame);
        if (errorMessageView == null) {
            LogUtil.error("MultiModalFragment",
                    "errorMessageView is null at setRoutesSearchFailedEtaVisibility");
            LogUtil.exit();
            return;
        }
        if (visible) {
            // If no message can be built, the method returns early and the frame keeps its current
            // visibility.
            String errorText = buildEtaErrorMessage(etaErrors);
            if (errorText == null) {
                LogUtil.error("MultiModalFragment",
                        "errorText is null at setRoutesSearchFailedEtaVisibility");
                LogUtil.exit();
                return;
            }
            ((TextView) view.findViewById(R.id.routes_search_failed_message)).setText(errorText);
        }
        errorMessageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        LogUtil.exit();
    }

    @Override
    public void onCheckCheckBox(WarningDialog dialog, boolean checked) {
        Context context = getContext();
        if (context != null) {
            AppSettings.WarningSetting warningSetting = AppSettings.getWarningSetting(context);
            warningSetting.doNotShowAgain = checked;
            AppSettings.saveWarningSetting(context, warningSetting);
        }
    }

    private void setEtaCoverVisibility(View view, boolean visible) {
        LogUtil.enter();
        View etaCoverView = view.findViewById(R.id.multi_modal_eta_cover_view);
        if (etaCoverView == null) {
            LogUtil.error("MultiModalFragment", "etaCoverView is null at initUI");
            return;
        }
        View transportationGroupCoverView = view.findViewById(R.id.multi_modal_transportation_group_cover_view);
        if (transportationGroupCoverView == null) {
            LogUtil.error("MultiModalFragment", "transportationGroupCoverView is null at initUI");
            LogUtil.exit();
            return;
        }
        View bevBannerCoverView = view.findViewById(R.id.multi_modal_banner_cover_view);
        if (bevBannerCoverView == null) {
            LogUtil.error("MultiModalFragment", "bevBannerCoverView is null at initUI");
            LogUtil.exit();
            return;
        }
        // Covers are never shown while navigating, even when visible is true.
        if (visible && !isNavigating()) {
            etaCoverView.setVisibility(View.VISIBLE);
            transportationGroupCoverView.setVisibility(View.VISIBLE);
            bevBannerCoverView.setVisibility(View.VISIBLE);
        } else {
            etaCoverView.setVisibility(View.GONE);
            transportationGroupCoverView.setVisibility(View.GONE);
            bevBannerCoverView.setVisibility(View.GONE);
        }
        LogUtil.exit();
    }

    public void setPoint(RoutePointInfo info) {
        BannerState state = this.bannerState;
        BannerState searching = BannerState.SEARCHING;
        // While the banner is SEARCHING, any earlier parking point is dropped before the new point
        // is placed. This holds even when the pick is not a parking point.
        if (state == searching) {
            this.parkingPoint = null;
        }
        switch (searchMode) {
            case START:
                {
                    // The arrival road kind is kept, and the toll flag is derived from it: true
                    // only for RoadKind.TOLLROAD.
                    RoutePointInfo point = this.startPoint = new RoutePointInfo(info.getPoi(), RoutePointType.START,
                            RoadKind.UNKNOWN,
                            new ArrivalRoadInfo(info.getArrivalRoadInfo().getArrivalRoadKind(),
                            info.getArrivalRoadInfo().getArrivalRoadKind() == RoadKind.TOLLROAD, false));
                    // ETA row 0 is the start; the row is updated only when the list has any rows.
                    if (this.etaListener.getCount() > 0) {
                        this.etaListener.updatePoint(0, point, RoutePointType2.START);
                    }
                    break;
                }
            case ADD_VIA:
                viaPoints.vias.add(0, new RoutePointInfo(this.startPoint.getPoi(), RoutePointType.VIA));
                break;
            case UPDATE_VIA:
                {
                    RoutePointInfo point = new RoutePointInfo(info.getPoi(), RoutePointType.VIA, RoadKind.UNKNOWN,
                            new ArrivalRoadInfo(info.getArrivalRoadInfo().getArrivalRoadKind(),
                            info.getArrivalRoadInfo().getArrivalRoadKind() == RoadKind.TOLLROAD, false));
                    viaPoints.vias.set(-1, point);
                    this.etaListener.updatePoint(0, point, RoutePointType2.UPDATE_VIA);
                    break;
                }
            case DESTINATION:
                {
                    RoutePointInfo point = destinationPoint = new RoutePointInfo(info.getPoi(), RoutePointType.DESTINATION,
                            RoadKind.UNKNOWN,
                            new ArrivalRoadInfo(info.getArrivalRoadInfo().getArrivalRoadKind(),
                            info.getArrivalRoadInfo().getArrivalRoadKind() == RoadKind.TOLLROAD, false));
                    int index = this.etaListener.getDestinationIndex();
                    // The destination row is updated only when its index exists in the ETA list.
                    if (this.etaListener.getCount() > index) {
                        this.etaListener.updatePoint(index, point, RoutePointType2.DESTINATION);
                    }
                    break;
                }
            case PARKING:
                this.parkingPoint = new RoutePointInfo(info.getPoi(), RoutePointType.PARKING, RoadKind.UNKNOWN,
                        new ArrivalRoadInfo(info.getArrivalRoadInfo().getArrivalRoadKind(),
                        info.getArrivalRoadInfo().getArrivalRoadKind() == RoadKind.TOLLROAD, false));
                // Picking a parking spot while SEARCHING ends the search: the banner becomes
                // AVAILABLE and the parking point fills the last ETA row.
                if (this.bannerState == searching) {
                    this.bannerState = BannerState.AVAILABLE;
                    EtaListener listener = this.etaListener;
                    listener.updatePoint(listener.getCount() - 1, this.parkingPoint, RoutePointType2.PARKING);
                }
                break;
            case ADD_BEV:
                {
                    RoutePointInfo point = new RoutePointInfo(info.getPoi(), RoutePointType.VIA, RoadKind.UNKNOWN,
                            new ArrivalRoadInfo(info.getArrivalRoadInfo().getArrivalRoadKind(),
                            info.getArrivalRoadInfo().getArrivalRoadKind() == RoadKind.TOLLROAD, false));
                    // A charging stop goes to the front of the vias, making it the first stop
                    // after the start.
                    viaPoints.vias.add(0, point);
                    this.etaListener.addPoint(point, RoutePointType2.ADD_BEV);
                    break;
                }
            default:
                LogUtil.error("MultiModalFragment", "mSearchMode is unknown at setPoint");
                break;
        }
        // The mode always falls back to DESTINATION after a pick, so the next setPoint without a
        // new mode replaces the destination.
        searchMode = RoutePointType2.DESTINATION;
        RouteSearchSetting setting = this.routeSearchSetting;
        if (setting != null) {
            RoutePointInfo start = this.startPoint;
            // A null start or parking point leaves the setting's previous value in place. The
            // destination, however, is copied even when null.
            if (start != null) {
                setting.start = start;
            }
            // The setting's via list is rebuilt from viaPoints on every call, so order and
            // removals carry over and null entries are skipped.
            setting.vias.clear();
            for (RoutePointInfo via : (List<RoutePointInfo>) viaPoints.vias) {
                if (via != null) {
                    this.routeSearchSetting.vias.add(via);
                }
            }
            RoutePointInfo parking = this.parkingPoint;
            if (parking != null) {
                this.routeSearchSetting.parking = parking;
            }
            this.routeSearchSetting.destination = destinationPoint;
            Context context = getContext();
            if (context != null) {
                // The setting is saved before searchType is adjusted below, so the saved copy
                // keeps the earlier search type.
                RouteSearchSetting.save(context, this.routeSearchSetting);
            }
            // While navigating, the search type is forced to 2. Otherwise type 5 is lowered to 1
            // when isNotAvailableOrSaving() returns true.
            if (isNavigating()) {
                this.routeSearchSetting.searchType = 2;
            } else if (this.routeSearchSetting.searchType == 5 && isNotAvailableOrSaving()) {
                this.routeSearchSetting.searchType = 1;
            }
        }
    }

    public void setBannerState(int state) {
        // Mapping: 0 is IDLE, 1 is AVAILABLE, 2 is SAVING, 3 is DELETING and 4 is SEARCHING. Any
        // other value also gives IDLE.
        if (state != 0) {
            if (state != 1) {
                if (state != 2) {
                    if (state != 3) {
                        if (state != 4) {
                            bannerState = BannerState.IDLE;
                        } else {
                            bannerState = BannerState.SEARCHING;
                        }
                    } else {
                        bannerState = BannerState.DELETING;
                    }
                } else {
                    bannerState = BannerState.SAVING;
                }
            } else {
                bannerState = BannerState.AVAILABLE;
            }
        } else {
            bannerState = BannerState.IDLE;
        }
    }

    private void executePrepare(PrepareRequest request) {
        request.execute();
    }

    public void setDrivingPossibleDistance(int distance) {
        LogUtil.enter(new Object[]{"MultiModalFragment", "setDrivingPossibleDistance"});
        // The int distance is widened to float when stored.
        drivingPossibleDistance = distance;
        LogUtil.exit(new Object[]{"MultiModalFragment", "setDrivingPossibleDistance"});
    }

    @Override
    protected void onReshow(Bundle bundle) {
        super.onFirstShow(bundle);
        // Nothing is redone on reshow unless needsReload is set.
        if (!needsReload) {
            return;
        }
        showProgressDialog();
        RoutingManager.SearchRequest request = this.searchRequest;
        // Any pending search is cancelled and dropped before a new one starts, so at most one
        // stays tracked in searchRequest.
        if (request != null) {
            request.cancel();
            this.searchRequest = null;
        }
        if (isRoutePlanComplete()) {
            requestCurrentPositionPoi();
        } else {
            startSearchRoutes();
        }
    }

    @Override
    protected void onClose(String reason) {
        super.onClose(reason);
        unregisterEventListener();
    }

    private void requestSaveRoutePlan(RoutePlanInfo info) {
        // An update needs explicit confirmation; a null isUpdateConfirmed counts as not confirmed.
        // In that case only the dialog is shown and nothing is saved.
        if (EventManager.RouteAction.UPDATE_ACTION == routeAction) {
            Boolean confirmed = isUpdateConfirmed;
            if (confirmed == null || !confirmed) {
                showUpdateConfirmDialog();
                return;
            }
        }
        // A null plan does nothing beyond the update confirmation check above.
        if (info != null) {
            String routePlanName = info.getRoutePlanName();
            Context context = getContext();
            if (context != null) {
                // For the currently selected plan, the name is rebuilt from the ETA list's
                // destination row instead of the plan's own name.
                if (currentPlanSelected) {
                    EtaListener listener = this.etaListener;
                    routePlanName = setOutingPlanName(listener.getItem(listener.getDestinationIndex()).getName());
                }
                RoutePlanInfo newPlan = RoutePlanInfo.create();
                if (newPlan != null) {
                    if (selectedResult != null) {
                        AppSettings.DisplaySetting displaySetting = AppSettings.getDisplaySetting(context);
                        // The save is logged before the progress dialog opens and the save starts.
                        logEvent("save_route", new EventParamBuilder().addRoute(selectedResult.getRoute(), true).addResult(selectedResult, displaySetting, true).build());
                        // The progress dialog has no cancel or dismiss listener, so it stays until
                        // closed elsewhere.
                        openProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), (String) null,
                                (ProgressDialogFragment.OnCancelListener) null,
                                (ProgressDialogFragment.OnDismissListener) null);
                        newPlan.setRoutePlanName(routePlanName);
                        saveRoutePlan(selectedResult.getRoute(), newPlan);
                    } else {
                        LogUtil.error("MultiModalFragment",
                                "mSelectedResult is null at requestSaveRoutePlan");
                    }
                } else {
                    LogUtil.error("MultiModalFragment", "RoutePlanInfo is null at requestSaveRoutePlan");
                }
            } else {
                LogUtil.error("MultiModalFragment", "context is null at requestSaveRoutePlan");
            }
        }
    }
}
