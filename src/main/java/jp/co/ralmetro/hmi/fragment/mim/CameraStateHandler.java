package jp.co.ralmetro.hmi.fragment.mim;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.ParkingSearchManager;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.parts.AbsEtaExpandableView;
import jp.co.ralmetro.hmi.common.parts.MultiModalEtaExpandableView;
import jp.co.ralmetro.hmi.common.parts.MultiModalFooterButtonView;
import jp.co.ralmetro.hmi.event.AdvertisementData;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmDialog;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialogGuidanceSwitchMode;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditDialog;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.WarningDialog;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.HighwayInfo;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.RouteHighwayInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.SearchRoutesCondition;

public class CameraStateHandler extends RouteDisplayFragment implements WarningDialog.Callback, OnsDialog.Callback, OnsEditDialog.Callback, ConfirmDialog.Callback, OnsDialogGuidanceSwitchMode.Callback, MultiModalDetailListFragment.OnEtaEventListener, MultiModalFooterButtonView.onMultiModalButtonEventListener {
    protected RouteSummary selectedResult = null;
    private SearchRoutesCondition searchCondition = null;
    private RoutingManager.RouteRequest currentRequest;
    private ArrayList costModels = new ArrayList<>();
    private ArrayList markerList2;
    private float bevRangeLevel;
    private boolean hasBevCharge;
    private boolean isEditModePostStartGuidance = false;
    BannerState editState = BannerState.IDLE;
    private EventManager.FragmentActionType lastAction;
    RouteSearchSettings2 dragState = null;
    private RequestCount searchCount;
    boolean costOrderChanged = true;
    private boolean isEditMode;
    boolean bevBannerDismissed;
    private boolean assignmentBevBannerVisibility;
    private final int costModelGroupSize;
    private final int etaListViewLineHeight;
    private RouteSearchSettings2.CarRouteOptions regulationSettings;
    private RoutePlanInfo routePlanInfo;
    private final EventHandler eventHandler;
    private final AbsEtaExpandableView.OnEtaExpandableViewListener etaExpandableViewListener;
    final CostModelList costModelList;
    private MultiModalEtaExpandableView etaExpandableView;
    private MultiModalFooterButtonView footerButtonView;

    private static class SlowSmoothScroller extends LinearSmoothScroller {
        /**
         * -1 equals LinearSmoothScroller.SNAP_TO_START, so the target's left edge is aligned with
         * the start of the list.
         */
        @Override
        protected int getHorizontalSnapPreference() {
            return -1;
        }

        public SlowSmoothScroller(Context context) {
            super(context);
        }

        /**
         * LinearSmoothScroller's default speed is 25 ms per inch, so 50 halves the speed. At 160
         * dpi this is 0.3125 ms per pixel, so scrolling 320 px takes 100 ms.
         */
        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return 50.0f / ((float) displayMetrics.densityDpi);
        }
    }

    /**
     * showHighwayName is unboxed, so passing null throws a NullPointerException.
     */
    private String highwayNameOrEmpty(HighwayInfo highwayInfo, Boolean showHighwayName) {
        if (showHighwayName) {
            return highwayInfo.getName();
        }
        return "";
    }

    /** True only when every marker matches the first entrance or the last exit of the highway route. */
    private boolean isMarkerOnRoute(RouteHighwayInfo routeHighwayInfo) {
        boolean isOmit = false;
        if (routeHighwayInfo != null) {
            HighwayInfo firstEntrance = routeHighwayInfo.getFirstEntrance();
            HighwayInfo lastExit = routeHighwayInfo.getLastExit();
            // An empty marker list returns false, just as a null route does.
            if (this.markerList2.size() > 0) {
                for (int i = 0; i < this.markerList2.size(); i++) {
                    Marker marker = (Marker) this.markerList2.get(i);
                    boolean firstCheck = isSameHighway(marker, firstEntrance);
                    boolean lastCheck = isSameHighway(marker, lastExit);
                    if (!firstCheck && !lastCheck) {
                        return isOmit;
                    }
                }
                return true;
            }
        }
        return isOmit;
    }

    /**
     * A null marker or a null highway never matches; a match compares names only.
     */
    private boolean isSameHighway(Marker marker, HighwayInfo highwayInfo) {
        return marker != null && highwayInfo != null && marker.getName().equals(highwayInfo.getName());
    }

    /**
     * Busy state is cleared before branching, so every outcome below ends the progress. A non-zero
     * resultCode always gives the failure toast; pois is read only when resultCode is 0 and must
     * then be non-null.
     */
    private void onSearchChargingStationFinished(int resultCode, ArrayList pois, boolean aroundRoute) {
        HmiLog.debug(new Object[]{"MultiModalFragment", "didOnSearchChargingStationFinished resultCode:" + resultCode});
        markProgressReady();
        if (resultCode == 0 && !pois.isEmpty()) {
            SparseArray<Object> args = new SparseArray<>();
            args.put(SearchResultFragment.KEY_TITLE, getText(R.string.navi_hmi_category_ev));
            args.put(MimMultiPointsFragment.DEFAULT_MODE, pois);
            args.put(SearchResultFragment.KEY_FILTER_ENABLED, Boolean.FALSE);
            args.put(SearchResultFragment.KEY_KEYWORD, "");
            args.put(CategorySearchResultListFragment.REQUEST_CODE, SearchFragment.getEvCategoryId());
            args.put(SearchResultFragment.KEY_EDIT_MODE, this.isEditModePostStartGuidance);
            args.put(SearchResultFragment.KEY_FROM_ROUTE, Boolean.TRUE);
            args.put(RouteDisplayFragment.KEY_SELECTED_ROUTE, this.selectedResult);
            // The screen change happens only while the fragment is attached, because
            // getParentFragmentManager throws otherwise. When detached, the result is dropped with
            // no toast.
            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "CategorySearchResultListFragment", args);
            }
        } else if (resultCode != 0) {
            showToast(getString(R.string.nav_hmi_bev_toast_failure_search_category));
        } else if (aroundRoute) {
            showToast(getString(R.string.nav_hmi_bev_toast_empty_result_search_category_along_with_route));
        } else {
            showToast(getString(R.string.nav_hmi_bev_toast_empty_result_search_category));
        }
        HmiLog.trace(new Object[]{"MultiModalFragment", "didOnSearchChargingStationFinished"});
    }

    @Override
    public void onConstructionBannerEvent(boolean show, AdvertisementData advertisementData, String dispImage) {
        // Events that arrive before the view exists, or when the layout has no banner, are
        // ignored.
        View advertisementView;
        View rootView = getView();
        if (rootView != null) {
            advertisementView = rootView.findViewById(R.id.nav_hmi_multi_modal_construction_banner);
        } else {
            advertisementView = null;
        }
        if (advertisementView == null) {
            return;
        }
        if (show) {
            // The BEV banner is requested hidden only when showBanner reports that the
            // construction banner was shown.
            if (showBanner(advertisementView)) {
                requestDisplayBevBanner(rootView, false);
            }
        } else {
            hideView(advertisementView);
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public void onChangeInstance(ConfirmDialog dialog) {

    }

    enum DialogAction {
        ONS_DIALOG_CHANGE_TRANSPORTATION,
        ONS_DIALOG_START_GUIDANCE,
        ONS_DIALOG_SEARCH_WALKING,
        ONS_DIALOG_SEASONAL_REGULATION
    }

    @Override
    public void onChangeInstance(OnsDialog dialog) {

    }

    @Override
    public void onChangeInstanceEdit(OnsEditDialog dialog) {

    }

    @Override
    public void onClickPrimaryBtnEdit(OnsEditDialog dialog) {

    }

    static class CostModelList {
        private final ArrayList items;

        private CostModelList() {
            this.items = new ArrayList<>();
        }

        private int size() {
            return this.items.size();
        }

        /**
         * position must lie within 0 to size() - 1, or the list throws IndexOutOfBoundsException.
         */
        private CostModelItem getItem(int position) {
            return (CostModelItem) this.items.get(position);
        }

        private void clear() {
            this.items.clear();
        }

        private void addItem(CarCostModel model, String name) {
            addItem(new CostModelItem(model, name));
        }

        private void addItem(CostModelItem item) {
            this.items.add(item);
        }

        static class CostModelItem {
            final CarCostModel model;
            private final String name;
            /**
             * New items start unselected.
             */
            private boolean selected = false;

            public CostModelItem(CarCostModel model2, String name2) {
                this.model = model2;
                this.name = name2;
            }

            public boolean isSelected() {
                return this.selected;
            }

            public String getLabel() {
                return this.name;
            }

            public void setSelected(boolean selected2) {
                this.selected = selected2;
            }
        }
    }

    static class CostModelViewHolder extends RecyclerView.ViewHolder {
        public View dragFrame;
        public TextView costModelText;

        public CostModelViewHolder(View itemView) {
            super(itemView);
            this.costModelText = (TextView) itemView.findViewById(R.id.cost_model_txt);
            this.dragFrame = itemView.findViewById(R.id.cost_model_drag_frame);
        }
    }

    protected abstract class UIBase {

        private void initUi(View view) {
            IconMenuFragment iconMenu = CameraStateHandler.this.findIconMenuFragment();
            if (iconMenu != null) {
                iconMenu.setClickIconMenuListener(CameraStateHandler.this);
                iconMenu.hideCompassButtons();
            } else {
                HmiLog.debug("MultiModalFragment", "iconMenuFragment is null at onCreateView");
            }
            CameraStateHandler.this.refreshPointList();
            // Only a SEARCHING state is resolved when the UI is built. With a saved route, a load
            // or update action gives SAVING and any other action gives AVAILABLE; with no saved
            // route the state falls back to IDLE. dragState must be non-null whenever the state is
            // SEARCHING.
            if (CameraStateHandler.this.editState == BannerState.SEARCHING) {
                if (CameraStateHandler.this.dragState.savedRoute != null) {
                    CameraStateHandler.this.editState = (EventManager.FragmentActionType.LOAD_ACTION == CameraStateHandler.this.lastAction || EventManager.FragmentActionType.LOAD_UPDATE_ACTION == CameraStateHandler.this.lastAction || EventManager.FragmentActionType.UPDATE_ACTION == CameraStateHandler.this.lastAction) ? BannerState.SAVING : BannerState.AVAILABLE;
                } else {
                    CameraStateHandler.this.editState = BannerState.IDLE;
                }
                // The state change above stays in memory even when there is no context; it is
                // persisted only when a context is available.
                Context context = CameraStateHandler.this.getContext();
                if (context != null) {
                    CameraStateHandler.this.dragState.persist(context);
                } else {
                    HmiLog.debug("MultiModalFragment", "Context is null at UIBase#initUI");
                }
            }
            RadioGroup transportation = (RadioGroup) view.findViewById(R.id.transportation_radio_group);
            if (transportation != null) {
                if (CameraStateHandler.this.shouldUseSdl()) {
                    transportation.setVisibility(8);
                } else {
                    RadioButton carButton = (RadioButton) view.findViewById(R.id.car_radio_btn);
                    RadioButton walkButton = (RadioButton) view.findViewById(R.id.walking_radio_btn);
                    if (walkButton == null || carButton == null) {
                        HmiLog.debug("MultiModalFragment", "transportationCarButton or transportationWalkButton is null at UIBase#initUI");
                    } else {
                        CameraStateHandler.this.updateRadioSelection(carButton, walkButton);
                        // The listener is attached after updateRadioSelection, so setting the
                        // initial selection does not fire a transport change.
                        transportation.setOnCheckedChangeListener((group, checkedId) -> CameraStateHandler.this.clickDetector.execute(new TransportSelectListener(this, carButton, walkButton, group, checkedId)));
                    }
                }
            } else {
                HmiLog.debug("MultiModalFragment", "transportation is null at UIBase#initUI");
            }
            View transportationFrame = view.findViewById(R.id.transportation_frame);
            if (transportationFrame == null) {
                HmiLog.debug("MultiModalFragment", "transportation frame is null at UIBase#initUI");
            } else {
                Context context2 = CameraStateHandler.this.getContext();
                if (context2 != null) {
                    AppPreferences.NaviSettings sett = AppPreferences.getNaviSettings(context2);
                    // The frame is hidden in SDL mode or when the transportation switch setting is
                    // off. Otherwise its visibility is left as the layout defines it.
                    if (CameraStateHandler.this.shouldUseSdl()) {
                        transportationFrame.setVisibility(8);
                    } else if (!sett.multiModalTransportationSwitch) {
                        transportationFrame.setVisibility(8);
                    }
                } else {
                    HmiLog.debug("MultiModalFragment", "Context is null at UIBase#initUI#transportationFrame");
                }
            }
            // In SDL mode this frame must exist in the layout, since the result of findViewById is
            // used without a check.
            if (CameraStateHandler.this.shouldUseSdl()) {
                // Swallow taps on the ETA frame.
                view.findViewById(R.id.multi_modal_expandable_eta_frame).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            CameraStateHandler.this.footerButtonView = (MultiModalFooterButtonView) view.findViewById(R.id.multi_modal_btn_frame);
            if (CameraStateHandler.this.footerButtonView != null) {
                CameraStateHandler.this.footerButtonView.setOnClickButtonsListener(CameraStateHandler.this);
            }
            ImageView settingBtn = (ImageView) view.findViewById(R.id.eta_setting_img);
            if (settingBtn != null) {
                settingBtn.setOnClickListener((v) -> CameraStateHandler.this.clickDetector.execute(new Runnable() {
                    public void run() {
                        CameraStateHandler.this.showRouteOptions(view, true, true);
                    }
                }));
            } else {
                HmiLog.debug("MultiModalFragment", "settingBtn is null at initUI");
            }
            ImageView routeOptionsSettingCloseImg = (ImageView) view.findViewById(R.id.close_setting_img);
            if (routeOptionsSettingCloseImg != null) {
                routeOptionsSettingCloseImg.setOnClickListener((v) -> CameraStateHandler.this.clickDetector.execute(new Runnable() {
                    public void run() {
                        CameraStateHandler.this.showRouteOptions(view, false, true);
                    }
                }));
            } else {
                HmiLog.debug("MultiModalFragment", "routeOptionsSettingCloseImg is null at initUI");
            }
            ImageView CostModelOrderSettingCloseImg = (ImageView) view.findViewById(R.id.route_order_setting_close_img);
            if (CostModelOrderSettingCloseImg != null) {
                CostModelOrderSettingCloseImg.setOnClickListener((v) -> CameraStateHandler.this.clickDetector.execute(new Runnable() {
                    public void run() {
                        CameraStateHandler.this.setRouteOptionsSettingVisibility(view, false, true);
                        CameraStateHandler.this.refreshCostModelList();
                        // The reorder is applied only outside edit mode, when the search count is
                        // not ONCE, searchType is 1 and no points have been added. In every other
                        // case closing the panel only hides it and refreshes the list.
                        if (!CameraStateHandler.this.isEditMode && RequestCount.ONCE != CameraStateHandler.this.searchCount && 1 == CameraStateHandler.this.dragState.searchType && CameraStateHandler.this.dragState.addedPoints.size() == 0) {
                            ArrayList<CarCostModel> id = new ArrayList<>();
                            ArrayList<CarCostModel> orderItemId = new ArrayList<>();
                            for (int i = 0; i < CameraStateHandler.this.costModels.size(); i++) {
                                id.add(((RouteSummary) CameraStateHandler.this.costModels.get(i)).getCostModel2());
                            }
                            // Cost models of the group of three that holds the current one.
                            int i2 = CameraStateHandler.this.dragState.costModelIndex - CameraStateHandler.this.dragState.mod3(CameraStateHandler.this.dragState.costModelIndex);
                            int banceCost = i2;
                            // The group ends after three entries or at the end of the global cost
                            // model list, whichever comes first, so the last group may hold fewer
                            // than three. The bound comes from RouteSearchSettings2, but the
                            // entries are read from costModelList, so costModelList must be at
                            // least as long.
                            while (banceCost < i2 + 3 && banceCost < RouteSearchSettings2.getInstance().getCostModels().size()) {
                                orderItemId.add(((CostModelList.CostModelItem) CameraStateHandler.this.costModelList.items.get(banceCost)).model);
                                banceCost++;
                            }
                            // A group holding one model while a different number of routes is
                            // shown needs no new search. The shown list is cut down to the route
                            // whose cost model name matches that one model, and the map is
                            // redrawn. If several routes match, the last one wins.
                            if (orderItemId.size() != id.size() && orderItemId.size() == 1) {
                                CameraStateHandler.this.costOrderChanged = false;
                                RouteSummary tempRoute = null;
                                for (int i3 = 0; i3 < CameraStateHandler.this.costModels.size(); i3++) {
                                    if (((RouteSummary) CameraStateHandler.this.costModels.get(i3)).getCostModel2().name().equals(orderItemId.get(0).toString())) {
                                        tempRoute = (RouteSummary) CameraStateHandler.this.costModels.get(i3);
                                    }
                                }
                                CameraStateHandler.this.costModels.clear();
                                CameraStateHandler.this.costModels.add(tempRoute);
                                CameraStateHandler.this.hideRoutes();
                                CameraStateHandler.this.displayRoutes();
                            } else if (orderItemId.size() != id.size() && orderItemId.size() == 3) {
                                CameraStateHandler.this.costOrderChanged = true;
                            } else {
                                orderItemId.retainAll(id);
                                CameraStateHandler.this.costOrderChanged = id.size() != orderItemId.size();
                            }
                            if (CameraStateHandler.this.costOrderChanged) {
                                CameraStateHandler.this.startSearchRoutes();
                            }
                        }
                    }
                }));
            } else {
                HmiLog.debug("MultiModalFragment", "CostModelOrderSettingCloseImg is null at initUI");
            }
            View routeDisplaySetting = view.findViewById(R.id.route_display_setting);
            if (routeDisplaySetting != null) {
                routeDisplaySetting.setOnClickListener((v) -> CameraStateHandler.this.clickDetector.execute(new Runnable() {
                    public void run() {
                        if (CameraStateHandler.this.isAdded()) {
                            SparseArray<Object> args = new SparseArray<>();
                            args.put(5, CameraStateHandler.this.dragState);
                            CameraStateHandler.this.requestScreenChangeDeferred(CameraStateHandler.this.getParentFragmentManager(), "RouteConditionSettingFragment", args);
                        }
                    }
                }));
            } else {
                HmiLog.debug("MultiModalFragment", "routeConditionSetting is null at initUI");
            }
            View editViaPoint = view.findViewById(R.id.edit_route_frame);
            if (editViaPoint != null) {
                editViaPoint.setOnClickListener((v) -> CameraStateHandler.this.clickDetector.execute(new Runnable() {
                    public void run() {
                        SparseArray<Object> args = new SparseArray<>();
                        args.put(5, CameraStateHandler.this.dragState);
                        args.put(6, CameraStateHandler.this.selectedResult);
                        if (CameraStateHandler.this.isAdded()) {
                            CameraStateHandler.this.requestScreenChangeDeferred(CameraStateHandler.this.getParentFragmentManager(), "MultiModalEditDestinationFragment", args);
                        }
                    }
                }));
            } else {
                HmiLog.debug("MultiModalFragment", "editViaPoint is null at initUI");
            }
            View searchParkingFrame = view.findViewById(R.id.search_parking_frame);
            if (searchParkingFrame != null) {
                searchParkingFrame.setOnClickListener((v) -> CameraStateHandler.this.clickDetector.execute(new Runnable() {
                    public void run() {
                        // A parking search starts only from the IDLE state. A NullPointerException
                        // while reading the destination POI is treated as no search: no manager is
                        // kept and no progress dialog appears.
                        if (CameraStateHandler.this.editState == BannerState.IDLE) {
                            try {
                                CameraStateHandler.this.parkingSearchManager = new ParkingSearchManager(CameraStateHandler.this, CameraStateHandler.this.dragState.destination.getPoi());
                            } catch (NullPointerException e) {
                                CameraStateHandler.this.parkingSearchManager = null;
                            }
                            // The progress dialog is shown only when startSearch reports that the
                            // search actually began.
                            if (CameraStateHandler.this.parkingSearchManager != null && CameraStateHandler.this.parkingSearchManager.startSearch()) {
                                CameraStateHandler.this.showProgressDialog(CameraStateHandler.this.getString(R.string.nav_hmi_gpu002_ons_08_1), (String) null, (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
                            }
                        }
                    }
                }));
            } else {
                HmiLog.debug("MultiModalFragment", "searchParkingFrame is null at initUI");
            }
            View closeImg = view.findViewById(R.id.multi_modal_close_img);
            if (closeImg != null) {
                closeImg.setOnClickListener((v) -> CameraStateHandler.this.clickDetector.execute(new RefreshClickListener(this)));
            } else {
                HmiLog.debug("MultiModalFragment", "multiModalCloseImg is null at UIBase#initUI");
            }
            // Each cover view shows the touch warning toast instead of letting the tap reach the
            // control beneath it.
            View etaCoverView = view.findViewById(R.id.multi_modal_eta_cover_view);
            if (etaCoverView != null) {
                etaCoverView.setOnClickListener((v) -> CameraStateHandler.this.showTouchWarningToast());
            } else {
                HmiLog.debug("MultiModalFragment", "etaCoverView is null at UIBase#initUI");
            }
            View bevBannerCoverView = view.findViewById(R.id.multi_modal_banner_cover_view);
            if (bevBannerCoverView != null) {
                bevBannerCoverView.setOnClickListener((v) -> CameraStateHandler.this.showTouchWarningToast());
            } else {
                HmiLog.debug("MultiModalFragment", "bevBannerCoverView is null at UIBase#initUI");
            }
            View transportationGroupCoverView = view.findViewById(R.id.multi_modal_transportation_group_cover_view);
            if (transportationGroupCoverView != null) {
                transportationGroupCoverView.setOnClickListener((v) -> CameraStateHandler.this.showTouchWarningToast());
            } else {
                HmiLog.debug("MultiModalFragment", "transportationGroupCoverView is null at UIBase#initUI");
            }
        }

        protected void onEnter() {
        }

        protected void onExit() {
        }

        /**
         * A missing view is only logged, and the UI is left as it was.
         */
        void changeUi() {
            View view = CameraStateHandler.this.getView();
            if (view == null) {
                HmiLog.error("MultiModalFragment", "UIBase::changeUI !!! getView() is null !!!");
            } else {
                changeUiView(view);
            }
        }

        protected void changeUiView(View view) {
            // 0 is View.VISIBLE and 8 is View.GONE. The unable_via_search view must exist in the
            // layout, since it is hidden without a null check on every change.
            view.setVisibility(0);
            view.findViewById(R.id.unable_via_search).setVisibility(8);
            CameraStateHandler.this.requestDisplayBevBannerIfNeeded(view);
            HmiLog.trace(new Object[]{"MultiModalFragment", "UIBase::changeUI"});
        }

        /**
         * selectedResult is replaced before any check, so the later calls use the new route.
         * regulationSettings must be non-null here.
         */
        public void onRoutePlanSelected(RouteSummary routeSummary) {
            CameraStateHandler.this.selectedResult = routeSummary;
            // The seasonal dialog and the OTHER link mode apply only when the check is enabled and
            // the selected route includes a seasonal regulation. The route info is sent afterwards
            // in every case.
            if (CameraStateHandler.this.regulationSettings.checkSeasonalRegulation && CameraStateHandler.this.selectedResult.getRouteInfo().isIncludingSeasonalRegulation()) {
                CameraStateHandler.this.showSeasonalRegulationDialog();
                LocationLinkServiceManager.getInstance().setMode(LocationLinkServiceManager.Mode.OTHER);
            }
            if (LocationLinkServiceManager.getInstance().getCurrentEvent() != null) {
                EventManager.getInstance().onServiceChanged(false, null, "2");
            }
            String planNum = CameraStateHandler.this.selectedResult.getRouteInfo().getRoutePlanNumber();
            LocationLinkServiceManager.getInstance().sendRouteInfo("routeview", planNum, (String) null);
        }
    }

    public enum RequestCount {
        NONE,
        ONCE,
        MORE_THAN_TWICE
    }

    enum BannerState {
        IDLE,
        AVAILABLE,
        SAVING,
        DELETING,
        SEARCHING
    }

    private static class ViaPointList {
        private final List viaPoints;
        private RoutePointInfo origin;

        private ViaPointList() {
            this.viaPoints = new ArrayList();
        }

        /**
         * The count covers via points only and never includes the origin.
         */
        private int count() {
            return this.viaPoints.size();
        }

        private boolean hasOrigin() {
            return this.origin != null;
        }

        /** Index 0 is the origin when one is set; the via points follow. */
        private RoutePointInfo getPoint(int index) {
            // With an origin and two via points, indexes 0 to 2 are valid and index 3 returns
            // null. Without an origin, only indexes 0 and 1 are valid.
            if (hasOrigin()) {
                if (index == 0) {
                    return this.origin;
                }
                int i2 = index - 1;
                if (i2 < this.viaPoints.size()) {
                    return (RoutePointInfo) this.viaPoints.get(i2);
                }
                return null;
            } else if (index < this.viaPoints.size()) {
                return (RoutePointInfo) this.viaPoints.get(index);
            } else {
                return null;
            }
        }

    }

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

    enum BevInfoState {
        NONE,
        SKIP,
        PROCESSING,
        FIX,
        DONE
    }

}
