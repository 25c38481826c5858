package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.common.parts.AbsEtaExpandableView;
import jp.co.ralmetro.hmi.common.parts.MultiModalEtaExpandableView;
import jp.co.ralmetro.hmi.common.parts.MultiModalFooterButtonView;
import jp.co.ralmetro.hmi.event.DelayedTask;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.LifecycleDispatcher;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialogGuidanceSwitchMode;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditDialog;
import jp.co.ralmetro.hmi.fragment.parts.WarningDialog;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RouteProcess;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.Unit;

public class MultiModalFragment extends RouteDisplayFragment
        implements WarningDialog.Callback, OnsDialog.Callback, OnsEditDialog.Callback, ConfirmDialog.Callback, OnsDialogGuidanceSwitchMode.Callback, MultiModalDetailListFragment.OnEtaEventListener, MultiModalFooterButtonView.onMultiModalButtonEventListener {
    /**
     * 終了状態
     * NONE:終了していない
     * CLOSING:終了中
     * CLOSED:終了済み
     */
    private enum CloseState {
        /** 終了していない */
        NONE,
        /** 終了中 */
        CLOSING,
        /** 終了済み */
        CLOSED
    }

    enum BevInfoState {
        NONE,
        SKIP,
        PROCESSING,
        FIX,
        DONE
    }

    private DelayedTask eventListener;

    private MultiModalEtaExpandableView etaExpandableView;

    private RouteSelectionBase routeListAdapter;
    private IntegerValueHolder pendingPointSearch;

    enum RoutePointType2 {
        /** 出発地 */
        START,
        /** 経由地追加 */
        ADD_VIA,
        /** 経由地更新 */
        UPDATE_VIA,
        /** 目的地 */
        DESTINATION,
        /** 駐車場 */
        PARKING,
        /** 駐車後移動先 */
        PARKING_LAST_ONE_MILE,
        /** BEV 経由地 */
        ADD_BEV
    }

    enum DialogAction {
        ONS_DIALOG_CHANGE_TRANSPORTATION,
        ONS_DIALOG_START_GUIDANCE,
        ONS_DIALOG_SEARCH_WALKING,
        ONS_DIALOG_SEASONAL_REGULATION
    }

    DialogAction pendingDialog = null;

    RouteSearchSettings2 dragState = null;
    private SearchRoutesCondition searchCondition = null;

    final CostModelList costModelList;

    protected RouteSummary selectedResult = null;

    BannerState editState = BannerState.IDLE;

    boolean costOrderChanged = true;
    private boolean isSearchLocked = true;
    private boolean isSearchRequested;

    private boolean isSearchReady;
    private Runnable pendingMapReadyAction;
    private CloseState closeState;
    /**
     * Compared with the car leg distance in km; a value of 0 or less never shows the BEV banner.
     */
    private float bevRangeLevel;
    /**
     * The BEV banner is considered only when this is DONE or FIX.
     */
    private BevInfoState bevBannerState;
    /**
     * Raw X at ACTION_DOWN, or -1 when no swipe is in progress.
     */
    private float touchStartX2;
    boolean bevBannerDismissed;
    private final int initialValue;
    private boolean bevBannerShown;
    private boolean constructionBannerShown;
    private Boolean externalRequest;
    private final StateHandler stateHandler;
    private RecyclerView costModelOrderRecyclerView;
    private RecyclerView costModelRecyclerView;
    private LinearLayoutManager layoutManager;
    private SlowSmoothScroller smoothScroller;

    /**
     * null until setAutoNaming is first called; afterwards it is never replaced.
     */
    private Boolean isRouteChanged;

    private RoutePointInfo parkingPoint;

    private RoutePlanInfo routePlanInfo;
    private final AbsEtaExpandableView.OnEtaExpandableViewListener etaExpandableViewListener;

    private static class ChangeCostModelViewHolder extends RecyclerView.ViewHolder {
        ImageView changeButton;

        public ChangeCostModelViewHolder(View itemView) {
            super(itemView);
            changeButton = itemView.findViewById(R.id.change_cost_model_btn);
        }
    }


    /**
     * Removes this fragment from the EventManager's registrations.
     */
    private void unregisterEventListener() {
        EventManager manager = EventManager.getInstance();
        manager.removeFragment(this);
    }

    static class CostModelList {
        static class CostModelItem {
            final CarCostModel model;
            private final String name;
            /**
             * Items start unselected.
             */
            private boolean selected = false;

            public CostModelItem(CarCostModel model, String name) {
                this.model = model;
                this.name = name;
            }

            public boolean isSelected() {
                return selected;
            }

            public String getLabel() {
                return name;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        private final ArrayList<CostModelItem> items = new ArrayList<>();

        /**
         * Instances are created only by the enclosing fragment; list order is display order.
         */
        private CostModelList() {
        }

        private int size3() {
            return items.size();
        }
        private CostModelItem getItem(int position) {
            return items.get(position);
        }
        private void clear() {
            items.clear();
        }
        private void addItem(CarCostModel model, String name) {
            addItem(new CostModelItem(model, name));
        }
        private void addItem(CostModelItem item) {
            items.add(item);
        }
    }

    private void initCostModelConditionSetting(View frameView) {
        // The five default cost models are loaded only when the settings list exists and is empty;
        // a null list leaves costModelList as it was.
        if (
                (RouteSearchSettings2.getCostModels() != null) &&
                        RouteSearchSettings2.getCostModels().getItems().isEmpty()) {

            costModelList.clear();

            // ** 条件別
            costModelList.addItem(CarCostModel.BALANCED, getString(R.string.nav_hmi_cost_model_balance));
            costModelList.addItem(CarCostModel.FASTEST, getString(R.string.nav_hmi_cost_model_fastest));
            costModelList.addItem(CarCostModel.CHEAPEST, getString(R.string.nav_hmi_cost_model_economy));
            costModelList.addItem(CarCostModel.SHORTEST, getString(R.string.nav_hmi_cost_model_shortest));
            costModelList.addItem(CarCostModel.EXPENSIVE, getString(R.string.nav_hmi_cost_model_expensive));
        }
        costModelOrderRecyclerView = frameView.findViewById(R.id.cost_model_order_setting_recycler_view);
        costModelAdapter = new CostModelAdapter();
        // The adapter is attached before the context check, so an early return leaves it attached
        // without the divider or drag support.
        costModelOrderRecyclerView.setAdapter(costModelAdapter);
        Context context = getContext();
        if (context == null) {
            HmiLog.logError("MultiModalFragment", "context is null at initCostModelConditionSetting");
            return;
        }
        costModelOrderRecyclerView.addItemDecoration(new CostModelDividerDecoration(context));
        // Drag-and-drop reordering of the cost model order list is wired through this helper.
        itemTouchHelper = new ItemTouchHelper(new CostModelDragCallback());
        itemTouchHelper.attachToRecyclerView(costModelOrderRecyclerView);
    }

    private void initializeUI(View view) {

        if (view == null) {
            HmiLog.logError("MultiModalFragment", "fragmentView is null at initializeUI");
            return;
        }
        initCostModelList(view);
        initCostModelConditionSetting(view);

        // Cover views are shown when the cost order has changed or the search is not locked.
        setCoverViewsVisibility(view, (costOrderChanged || (!isSearchLocked)));


        MultiModalEtaExpandableView frame = view.findViewById(R.id.multi_modal_expandable_eta_frame);
        etaExpandableView = frame;
        if (frame != null) {
            frame.setListener(etaExpandableViewListener);
            etaExpandableView.setForceDisabled(isEtaCompact());
            // Posted so the compact mode and WRAP_CONTENT height are applied once the view has
            // layout params after layout.
            etaExpandableView.post(() -> {
                etaExpandableView.setCompactMode(isEtaCompact());

                if (isEtaCompact()) {
                    ViewGroup.LayoutParams lp = etaExpandableView.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    etaExpandableView.requestLayout();
                }
            });
        }
        createViewState();
        routeListAdapter.setUpView(view);
        if (isSearchLocked) {
            routeListAdapter.showView(view);
        }
        setDestinationInfo(view);

        // Panels are restored from the saved shown flags, with false as the third argument.
        setRouteOptionsSettingVisibility(view, bevBannerShown, false);
        setCostModelOrderSettingVisibility(view, constructionBannerShown, false);

        // Until a search has been requested, the whole screen stays invisible.
        if (!isSearchRequested) {
            view.setVisibility(View.INVISIBLE);
        }

        scrollToSelectedCostModelGroup(false);

        View acceptBevBanner = view.findViewById(R.id
                .nav_hmi_multi_modal_bev_banner);
        if (acceptBevBanner != null) {
            ImageView icon = acceptBevBanner.findViewById(R.id.banner_icon_image);
            TextView text = acceptBevBanner.findViewById(R.id.banner_main_text);
            TextView subText = acceptBevBanner.findViewById(R.id.banner_sub_text);
            if (icon != null && text != null && subText != null) {
                icon.setImageResource(R.mipmap.nav_hmi_facility_img_ev);
                text.setText(R.string.nav_hmi_bev_banner_recommendation_text);
                subText.setText(R.string.nav_hmi_bev_banner_warning_text);
                // スワイプで左に払うとバナーを閉じる
                acceptBevBanner.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {
                                touchStartX2 = event.getRawX();
                                break;
                            }
                            case MotionEvent.ACTION_MOVE: {
                                float x = event.getRawX();
                                v.setTranslationX(x - touchStartX2);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                // The banner is dismissed only when dragged left by at least a
                                // quarter of its measured width; for an 800 px banner that means a
                                // translation of -200 px or less. A shorter or rightward drag
                                // springs back to 0 over 300 ms.
                                if (v.getTranslationX() <= -v.getMeasuredWidth() / 4.0) {
                                    // Slides the banner two parent widths to the left over 1000 ms
                                    // so it leaves the screen before it is hidden.
                                    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -2.0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {

                                            // The animation can end after the fragment has left
                                            // its activity or lost its view, so both are checked
                                            // before the banner is hidden.
                                            Activity activity = getActivity();
                                            if (activity == null) {
                                                return;
                                            }

                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    View view1 = getView();
                                                    if (view1 == null) {
                                                        return;
                                                    }

                                                    requestDisplayBevBanner(view1, false);
                                                    // Set after hiding so the dismissal is remembered by
                                                    // the flag.
                                                    bevBannerDismissed = true;
                                                }
                                            });

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                    animation.setDuration(1000);
                                    v.startAnimation(animation);

                                } else {
                                    ObjectAnimator.ofFloat(v, "translationX", v.getTranslationX(), 0).setDuration(300).start();

                                }
                                // -1 marks that no gesture is in progress; the default branch
                                // resets it the same way.
                                touchStartX2 = -1;
                                break;
                            }
                            default: {
                                touchStartX2 = -1;
                            }
                        }

                        // Every event is consumed so the banner keeps receiving MOVE and UP events
                        // for the whole drag.
                        return true;
                    }
                });

            }
            Button acceptBevBannerBtn = acceptBevBanner.findViewById(R.id.banner_search_btn);
            if (acceptBevBannerBtn != null) {
                // The click is routed through UiDispatcher rather than handled directly here.
                acceptBevBannerBtn.setOnClickListener(v -> UiDispatcher.dispatch(new BannerClickListener(MultiModalFragment.this)));
            } else {
                HmiLog.logError("MultiModalFragment", "bannerBtn is null at initializeUI");
            }
        }

        View costModelBanner = view.findViewById(R.id
                .nav_hmi_multi_modal_construction_banner);

        if (costModelBanner != null) {
            setupBannerView(costModelBanner);
        }
    }


    @Override
    public void onUpdateButtonClicked() {
        UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickWithAbortListener() {
            @Override
            public void onSingleClicked() {
                Context context = getContext();
                if (context == null) {
                    HmiLog.logError("MultiModalFragment", "context is null at update outing plan");
                    return;
                }
                AppPreferences.WalkRegistryDialogState state = AppPreferences.getWalkRegistryDialogState(context);
                // For a selected car info with search type 2 or 5, limited accounts get a toast
                // and nothing is saved. When the dialog has been set to never show, the plan is
                // saved directly; otherwise the dialog is shown and isSearchReady is set. All
                // other cases save directly.
                if (isCarInfoSelected() && (dragState.searchType == 2 || dragState.searchType == 5)) {

                    if (AuthServiceManager.getInstance().getAccountInfo().isLimited()) {
                        showToast(getString(R.string.nav_hmi_mmdl012_fsm_00_6));
                        return;
                    }

                    if (state.neverOns) {
                        requestSaveRoutePlan(routePlanInfo);
                        return;
                    }
                    isSearchReady = true;
                    showRegistryOutingDialog();
                    return;
                }
                requestSaveRoutePlan(routePlanInfo);
            }

            @Override
            public void onClickAborted() {

            }
        });
    }

    private void requestDisplayBevBannerIfNeeded(View view) {
        HmiLog.traceIn("MultiModalFragment", "requestDisplayBevBannerIfNeeded");

        // While the seasonal regulation dialog is pending, the BEV banner is always hidden.
        if (pendingDialog == DialogAction.ONS_DIALOG_SEASONAL_REGULATION) {
            requestDisplayBevBanner(view, false);
            HmiLog.traceOut("MultiModalFragment", "requestDisplayBevBannerIfNeeded");
            return;
        }

        // The banner is considered only in the DONE or FIX states and only for search types 1 and
        // 5; every other combination hides it.
        if (BevInfoState.DONE == bevBannerState || BevInfoState.FIX == bevBannerState) {
            if (1 == dragState.searchType || 5 == dragState.searchType) {
                if (null != selectedResult) {
                    RouteProcess routeProcess = selectedResult.getRouteInfo().getRouteProcess();
                    float distanceKm = 0;
                    if (routeProcess != null) {
                        ArrayList<RouteProcess> subRouteProcessList = routeProcess.getSubRouteProcesses();
                        RouteProcess carSubRouteProcess;
                        // The first sub-route is taken as the car leg; a route without sub-routes
                        // is measured as a whole.
                        if (0 < subRouteProcessList.size()) {
                            carSubRouteProcess = subRouteProcessList.get(0);
                        } else {
                            carSubRouteProcess = routeProcess;
                        }

                        Distance carSubRouteDistance = carSubRouteProcess.getDistance();
                        // KM values are used as they are; any other unit is divided by 1000, so
                        // 12000 becomes 12 km.
                        if (Unit.KM == carSubRouteDistance.getMUnit()) {
                            distanceKm = carSubRouteDistance.getMValue();
                        } else {
                            distanceKm = carSubRouteDistance.getMValue() / 1000.0f;
                        }
                    } else {
                        // With no route process, distanceKm stays 0 and the banner is hidden
                        // below.
                        HmiLog.logDebug("MultiModalFragment", "RouteProcess is not exist");
                    }

                    // The banner shows when the car leg exceeds 75% of bevRangeLevel; with a range
                    // of 200 km, a 160 km leg shows it and a 140 km leg does not. A range of 0 or
                    // less always hides it.
                    if (0 < bevRangeLevel && (bevRangeLevel * 0.75f < distanceKm)) {
                        // At 9 or more via points a toast is shown instead and the banner's
                        // current visibility is left unchanged.
                        if (9 <= dragState.viaPoints.size()) {
                            showToast(getString(R.string.nav_hmi_bev_banner_max_via_point_reached));
                        } else {
                            requestDisplayBevBanner(view, true);
                        }
                    } else {
                        requestDisplayBevBanner(view, false);
                    }
                } else {
                    // With no selected result the banner is neither shown nor hidden.
                    HmiLog.logDebug("MultiModalFragment", "mSelectedResult is null at requestDisplayBevBannerIfNeeded");
                }
            } else {
                requestDisplayBevBanner(view, false);
            }
        } else {
            requestDisplayBevBanner(view, false);
        }

        HmiLog.traceOut("MultiModalFragment", "requestDisplayBevBannerIfNeeded");
    }

    private void setDestinationInfo(View view) {
        HmiLog.traceIn();

        if (view == null) {
            HmiLog.logError("MultiModalFragment", "fragmentView is null at setDestinationInfo");
            HmiLog.traceOut();
            return;
        }

        TextView destinationName = view.findViewById(R.id.eta_destination_txt);
        if (destinationName == null) {
            HmiLog.logError("MultiModalFragment", "destinationName is null at setDestinationInfo");
            HmiLog.traceOut();
            return;
        }

        RoutePointInfo destination = dragState.destination;
        if (destination == null) {
            HmiLog.logError("MultiModalFragment", "destination is null at setDestinationInfo");
            HmiLog.traceOut();
            return;
        }

        // The POI name is preferred; the address is shown only when the name is empty.
        if (!destination.getPoi().getName().isEmpty()) {
            destinationName.setText(destination.getPoi().getName());
        } else {
            destinationName.setText(destination.getPoi().getAddress());
        }

        HmiLog.traceOut();
    }

    private void setUpEtaView(View frameView) {
        HmiLog.traceIn();
        if (etaExpandableView == null) {
            HmiLog.logError("MultiModalFragment", "mEtaView is null at setUpEtaView");
            HmiLog.traceOut();
            return;
        }

        if (costModelRecyclerView == null) {
            HmiLog.logError("MultiModalFragment", "mCostModelRecyclerView is null at setUpEtaView");
            HmiLog.traceOut();
            return;
        }

        ImageView transportImage = frameView.findViewById(R.id.eta_multi_modal_transportation_img);
        if (transportImage == null) {
            HmiLog.logError("MultiModalFragment", "transportationImg is null at setUpEtaView");
            HmiLog.traceOut();
            return;
        }

        // Search type 2 shows the walking icon and hides the cost model list; every other type is
        // treated as car and refreshes the list.
        if (dragState.searchType != 2) {
            transportImage.setImageResource(R.mipmap.nav_hmi_eta_multi_modal_car_icon);
            costModelRecyclerView.setVisibility(View.VISIBLE);
            refreshCostModelList();
        } else {
            transportImage.setImageResource(R.mipmap.nav_hmi_eta_multi_modal_walk_icon);
            costModelRecyclerView.setVisibility(View.GONE);
        }
        // Passes true when the fragment currently has no view.
        etaExpandableView.refresh(getView() == null);
        HmiLog.traceOut();
    }

    private void setUpSearchParkingView(View frameView) {
        HmiLog.traceIn();

        View searchParkingFrame = frameView.findViewById(R.id.search_parking_frame);
        if (searchParkingFrame == null) {
            HmiLog.logError("MultiModalFragment", "searchParkingFrame is null at setUpSearchParkingView");
            return;
        }

        View searchParkingImg = frameView.findViewById(R.id.multi_modal_search_parking_img);
        if (searchParkingImg == null) {
            HmiLog.logError("MultiModalFragment", "searchParkingImg is null at setUpSearchParkingView");
            HmiLog.traceOut();
            return;
        }

        TextView searchParkingTxt = frameView.findViewById(R.id.multi_modal_search_parking_txt);
        if (searchParkingTxt == null) {
            HmiLog.logError("MultiModalFragment", "searchParkingTxt is null at setUpSearchParkingView");
            HmiLog.traceOut();
            return;
        }

        Context context = getContext();
        if (context == null) {
            HmiLog.logError("MultiModalFragment", "context is null at setUpSearchParkingView");
            HmiLog.traceOut();
            return;
        }

        // The parking search entry is enabled only for search type 1; otherwise it is disabled,
        // with placeholder text colour and the image at 0.3 alpha.
        if (1 == dragState.searchType) {
            searchParkingFrame.setEnabled(true);
            searchParkingTxt.setTextColor(ContextCompat.getColor(context, R.color.nav_hmi_text_dark));
            searchParkingImg.setAlpha(1.0f);
        } else {
            searchParkingFrame.setEnabled(false);
            searchParkingTxt.setTextColor(ContextCompat.getColor(context, R.color.nav_hmi_text_placeholder));
            searchParkingImg.setAlpha(0.3f);
        }

        HmiLog.traceOut();
    }

    @Override
    public boolean handleBackPressed() {
        HmiLog.logDebug("MultiModalFragment", "notifyBackPressed");

        View view = getView();
        if (view != null) {
            // Back first closes the cost model order setting, then the route options setting; each
            // close consumes the back press without leaving the screen.
            if (this.constructionBannerShown) {
                setCostModelOrderSettingVisibility(view, false, true);

                return true;
            }

            if (this.bevBannerShown) {
                setRouteOptionsSettingVisibility(view, false, true);

                return true;
            }
        } else {
            HmiLog.logError("MultiModalFragment", "view is null at notifyBackPressed");
        }
        // BACKキーはリストビューの非表示
        hideRoutes();
        // A pending location link event is answered with a false result before the screen is left.
        if (LocationLinkServiceManager.getInstance().getCurrentEvent() != null) {
            EventManager.getInstance().notifyLocationLinkResult(false, null, "2");
        }

        // 画面遷移
        return super.handleBackPressed();
    }

    @Override
    protected LogItem createScreenInfoProvider() {
        LogBuilder builder = new LogBuilder();
        final Bundle bundle = builder.getBundle();
        return new LogItem("全ルート", "route", false, false, bundle);
    }

    /**
     * Overridden to do nothing, so this fragment runs none of the base class's stop-time
     * unregistration.
     */
    @Override
    protected void unregisterOnStop() {
        // NOP
        HmiLog.logDebug("MultiModalFragment", "onRemoveFragmentEventListener is NOP");
    }

    @Override
    public void onBeforeRestore() {
        // The action clears its own field after running, so it runs at most once. If the
        // EventManager has not started yet, the action stays stored in pendingMapReadyAction.
        pendingMapReadyAction = () -> {
            displayRoutes();
            pendingMapReadyAction = null;
        };
        if (EventManager.getInstance().isStarted()) {
            pendingMapReadyAction.run();
        }
    }


    public void setAutoNaming(boolean isRouteChanged) {
        // Only the first call takes effect; null means the value has not been set yet, and later
        // calls are ignored.
        if (this.isRouteChanged == null) {
            this.isRouteChanged = isRouteChanged;
        }
    }

    public void setDefaultCostModelSelection(boolean costOrderChanged) {
        this.costOrderChanged = costOrderChanged;

        // When the flag is true, the settings differ from freshly created defaults, and
        // isNotAvailableOrSaving() holds, the parking point is cleared both here and in dragState.
        if (costOrderChanged) {
            RouteSearchSettings2 initialSettings = RouteSearchSettings2.create(getContext());
            if (!dragState.isSearchEqual(initialSettings)) {
                if (isNotAvailableOrSaving()) {
                    parkingPoint = null;
                    dragState.parking = null;
                }
            }
        }
    }

    public void setExternalRequest(boolean externalRequest) {
        this.externalRequest = externalRequest;
    }


    @Override
    public String getFragmentName() {
        return "MultiModalFragment";
    }

    @Override
    protected LifecycleDispatcher createScreenInfo() {
        return new HideFavoriteOverlays(this);
    }


    private String setOutingPlanName(String outingPlanName) {
        final int PLANNAME_LENGTH = 30;
        final int PLANNAME_ADDITIONAL_NAME_LENGTH = 32;
        // Names shorter than 30 characters are wrapped in the plan name format resource. Names of
        // 30 to 32 characters are returned as they are, and longer ones are cut to their first 32
        // characters, so a 40-character name keeps 32.
        if (outingPlanName.length() < PLANNAME_LENGTH) {
            Context context = getContext();
            if (context == null) {
                HmiLog.logError("MultiModalFragment", "Context is null at setOutingPlanName");
                // Returns null when the fragment has no context, so callers receive null instead
                // of a name.
                return null;
            }
            return context.getString(R.string.nav_hmi_outing_plan_name, outingPlanName);

        } else {
            if (outingPlanName.length() > PLANNAME_ADDITIONAL_NAME_LENGTH) {
                return outingPlanName.substring(0, PLANNAME_ADDITIONAL_NAME_LENGTH);

            }
        }
        return outingPlanName;
    }

    private void scrollToSelectedCostModelGroup(boolean isScrollSmooth) {
        HmiLog.traceIn();
        if (null == selectedResult) {
            HmiLog.logError("MultiModalFragment", "mSelectedResult is null at scrollToSelectedCostModelGroup");
            HmiLog.traceOut();
            return;
        }

        if (dragState != null) {
            // Only search types 1 and 5 scroll the cost model list.
            if (dragState.searchType == 1 || dragState.searchType == 5) {
                for (int i = 0; i < costModelList.size3(); i++) {
                    CarCostModel costModel = costModelList.getItem(i).model;
                    if (selectedResult.getCostModel2() == costModel) {
                        // The target is the item index minus dragState.mod3(i); if that falls
                        // outside the list, no scroll happens.
                        int itemCount = i - dragState.mod3(i);
                        if (itemCount < 0 || itemCount >= costModelList.size3()) {
                            break;
                        }

                        // Posted so the scroll runs after the RecyclerView has laid out its items.
                        costModelRecyclerView.post(() -> {
                            if (isScrollSmooth) {
                                smoothScroller.setTargetPosition(itemCount);
                                layoutManager.startSmoothScroll(smoothScroller);
                            } else {
                                layoutManager.scrollToPositionWithOffset(itemCount, 0);
                            }
                        });
                        break;
                    }
                }
            }
        }
        HmiLog.traceOut();
    }

    // DnD
    private ItemTouchHelper itemTouchHelper;

    private CostModelAdapter costModelAdapter;
}
