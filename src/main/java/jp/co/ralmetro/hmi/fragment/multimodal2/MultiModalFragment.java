package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.parts.AbsEtaExpandableView;
import jp.co.ralmetro.hmi.common.parts.MultiModalEtaExpandableView;
import jp.co.ralmetro.hmi.common.parts.MultiModalFooterButtonView;
import jp.co.ralmetro.hmi.event.DelayedTask;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialogGuidanceSwitchMode;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditDialog;
import jp.co.ralmetro.hmi.fragment.parts.WarningDialog;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.navi.CarCostModel;
import jp.co.ralmetro.navi.CarRouteSectionCondition;
import jp.co.ralmetro.navi.CarRouteViaPoint;
import jp.co.ralmetro.navi.MultiRouteSectionCondition;
import jp.co.ralmetro.navi.MultiRouteViaPoint;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.SearchCarRoutesCondition;
import jp.co.ralmetro.navi.SearchCarRoutesConditionForMultiSection;
import jp.co.ralmetro.navi.SearchMultiRoutesConditionForMultiSection;
import jp.co.ralmetro.navi.SearchRoutesCondition;

public class MultiModalFragment extends RouteDisplayFragment implements WarningDialog.Callback, OnsDialog.Callback, OnsEditDialog.Callback,
                                                                              ConfirmDialog.Callback, OnsDialogGuidanceSwitchMode.Callback,
                                                                              MultiModalDetailListFragment.OnEtaEventListener,
                                                                              MultiModalFooterButtonView.onMultiModalButtonEventListener {

    private static final String TAG = "MultiModalFragment";
    private static final String RENDER_FRAGMENT_TAG = "RouteGuideFragment";
    enum BevInfoState
    {
        NONE,
        SKIP,
        PROCESSING,
        FIX,
        DONE
    }

    enum DialogAction
    {
        ONS_DIALOG_CHANGE_TRANSPORTATION,
        ONS_DIALOG_START_GUIDANCE,
        ONS_DIALOG_SEARCH_WALKING,
        ONS_DIALOG_SEASONAL_REGULATION,
    }
    private PopupMenu popupMenu = null;
    private RoutePlanInfo routePlanInfo;
    private boolean etaShown;

    private WarningDialog warningDialog;
    private boolean isLoading = false;
    private LinearLayoutManager layoutManager;
    private RecyclerView costModelOrderRecyclerView;
    DialogAction pendingDialog = null;
    RouteSearchSettings2 dragState = null;
    private SearchRoutesCondition searchCondition = null;
    private MultiModalEtaExpandableView etaExpandableView;
    private MultiModalFooterButtonView footerButtonView;
    private RecyclerView costModelRecyclerView;
    /**
     * Holds one RouteSummary for each successful result of the current search.
     */
    private ArrayList costModels = new ArrayList<>();
    private CostModelAdapter costModelAdapter;
    private CostModelAdapter2 costModelAdapter2;
    private RouteListAdapter routeListAdapter;
    protected RouteSummary selectedResult = null;
    private boolean childFragmentCommitReserved;
    private boolean isDragging;
    private int draggedPosition;
    private ItemTouchHelper itemTouchHelper;
    private SlowSmoothScroller smoothScroller;
    private Boolean isRouteChanged;
    private RouteSearchSettings2.CarRouteOptions regulationSettings;
    private int departureType;
    private int removeRetryCount;
    private Calendar departureTime;
    private PointOfInterest currentPoi;
    private final ViaPointList pointList = new ViaPointList();
    private RoutePointInfo startPoint;
    private RoutePointInfo destinationPoint;
    private RoutePointInfo parkingPoint;

    private RoutePointType2 currentMode = RoutePointType2.DESTINATION;

    enum RoutePointType2 {
        START,
        ADD_VIA,
        UPDATE_VIA,
        DESTINATION,
        PARKING,
        PARKING_LAST_ONE_MILE,
        ADD_BEV
    }

    enum BannerState {
        IDLE,
        AVAILABLE,
        SAVING,
        DELETING,
        SEARCHING
    }

    private static class SlowSmoothScroller extends LinearSmoothScroller {

        public SlowSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel, twice the LinearSmoothScroller default of 25f / dpi, so
            // scrolls run at half speed. At 160 dpi this is 0.3125 ms per pixel, so a 1000 px
            // scroll takes about 312 ms.
            return 50f / displayMetrics.densityDpi;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // Aligns the target item with the start edge of the list.
            return SNAP_TO_START;
        }
    }
    /**
     * size() counts only the via points, while get() also counts the origin when one is set. With
     * an origin and 2 via points, size() is 2, get(0) to get(2) return points and get(3) returns
     * null.
     */
    private static class ViaPointList {
        private RoutePointInfo origin;
        private final List viaPoints = new ArrayList();

        private int size() {
            return viaPoints.size();
        }

        private boolean hasOrigin() {
            return origin != null;
        }

        // With an origin set, index 0 is the origin and the via points follow it
        private RoutePointInfo get(int i) {
            if (hasOrigin()) {
                if (i == 0) {
                    return origin;
                } else  if (i - 1 < viaPoints.size()) {
                    return (RoutePointInfo) viaPoints.get(i - 1);
                }
            } else {
                if (i < viaPoints.size()) {
                    return (RoutePointInfo) viaPoints.get(i);
                }
            }
            // Out-of-range indexes yield null rather than throwing.
            return null;
        }
    }
    private Runnable onRemoveFinished = null;
    private String pendingRouteName = "";
    BannerState editState = BannerState.IDLE;
    private final ArrayList errorMessages = new ArrayList<>();
    boolean isFirstSearch = true;
    private ArrayList savedRoutes = new ArrayList<>();
    boolean isRouteDisplayed = false;
    private int scrollPosition = 0;

    private void showSaveResult() {
        SparseArray paramArray = new SparseArray<>();
        paramArray.put(100, 1);
        String description = null;
        // Update actions report an update, ADD_ACTION and NONE report a save; any other action
        // sends no description under key 101.
        switch (lastAction) {
            case LOAD_UPDATE_ACTION:
            case UPDATE_ACTION: {
                description = getString(R.string.nav_hmi_gpu002_ons_009_txt_route_update_success);
                break;
            }
            case ADD_ACTION:
            case NONE: {
                description = getString(R.string.nav_hmi_gpu002_ons_009_txt_route_save_success);
                break;
            }
        }
        if (description != null) {
            paramArray.put(101, description);
        }
        // The screen change is only requested while the fragment is attached.
        if (this.isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), RENDER_FRAGMENT_TAG, paramArray);
        }
        Fragment targetFragment = getParentFragmentManager().findFragmentByTag(RENDER_FRAGMENT_TAG);
        if (targetFragment instanceof RouteGuideFragment) {
            ((RouteGuideFragment) targetFragment).showSaveComplete(true);
        }
    }

    /**
     * Items keep insertion order; get() throws for an index outside 0 to size() - 1.
     */
    static class CostModelList {
        private final ArrayList items = new ArrayList<>();

        private CostModelList() {
        }

        static class CostModelItem {
            final CarCostModel model;
            private final String name;
            private boolean selected = false;

            public CostModelItem(CarCostModel model, String name) {
                this.model = model;
                this.name = name;
            }

            public boolean isSelected() {
                return selected;
            }

            public String getName() {
                return name;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
        private int size() {
            return items.size();
        }

        private CostModelItem get(int i) {
            return (CostModelItem) items.get(i);
        }

        private void clear() {
            items.clear();
        }

        private void add(CarCostModel model, String name) {
            add(new CostModelItem(model, name));
        }

        private void add(CostModelItem item) {
            this.items.add(item);
        }
    }
    final CostModelList costModelList = new CostModelList();

    public enum RequestCount {
        NONE,
        ONCE,
        MORE_THAN_TWICE
    }

    private final float dragRatio = 0.75f;
    private float touchStartX2 = -1;
    private EventManager.FragmentActionType lastAction = EventManager.FragmentActionType.NONE;

    private final int costModelGroupSize = 30;

    final private int requestCodeRoute = 32;

    private DelayedTask eventListener = null;

    private final EtaListener dragCallback = new EtaListener();

    final RoutingManager.OnRequestFinishedCallback requestFinishedCallback = new RoutingManager.OnRequestFinishedCallback() {
        // Index of the cost model matching the last searched route, -1 when none
        private int costModelIndex = -1;

        @Override
        public void onCostModelListResult(int requestCode, int resultCode, ArrayList results) {
        }

        @Override
        public void onSearchRouteFinished(int requestCode, int resultCode, RouteInfo route) {
            // Results arriving while closing or closed are dropped; only the pending search
            // condition is cleared.
            if (CloseState.CLOSING != closeState && CloseState.CLOSED != closeState) {
                // The in-progress flag is released on every result for an open screen, even one
                // for a stale request, so a later search is never blocked by it.
                synchronized (searchLock) {
                    searchLock[0] = false;
                }
                isSearchRequested = true;
                // Only the result for the current request is recorded; others are logged and
                // dropped.
                if (currentRequest != null && currentRequest.getRequestId() == requestCode) {
                    if (resultCode == 0 && costModels != null) {
                        Context context = getContext();
                        if (context != null) {
                            Enum carCostModel = null;
                            // Falls back to the condition carried by the route when none was set
                            // before this result.
                            if (searchCondition == null) {
                                searchCondition = route.getSearchRoutesCondition();
                            }
                            if (searchCondition != null) {
                                // Only the first cost model, or the condition of the first via
                                // point, is consulted; the list must hold at least one entry or
                                // get(0) throws.
                                if (searchCondition instanceof SearchCarRoutesCondition) {
                                    List list = ((SearchCarRoutesCondition)searchCondition).getCostModelList();
                                    carCostModel = (Enum) list.get(0);
                                } else if (searchCondition instanceof SearchCarRoutesConditionForMultiSection) {
                                    List viaPoints = ((SearchCarRoutesConditionForMultiSection)searchCondition).getViaPoints();
                                    CarRouteViaPoint carRouteViaPoint = (CarRouteViaPoint) viaPoints.get(0);
                                    CarRouteSectionCondition condition = carRouteViaPoint.getCarRoutsSectionCondition();
                                    if (condition != null) {
                                        carCostModel = condition.getCostModel();
                                    }

                                } else if(searchCondition instanceof SearchMultiRoutesConditionForMultiSection) {
                                    List viaPoints = ((SearchMultiRoutesConditionForMultiSection)searchCondition).getViaPoints();
                                    MultiRouteViaPoint multiRouteViaPoint = (MultiRouteViaPoint) viaPoints.get(0);
                                    MultiRouteSectionCondition condition = multiRouteViaPoint.getMultiRoutsSectionCondition();
                                    if (condition != null) {
                                        // Multi-route cost models are converted so they can be
                                        // compared with the car cost model list below.
                                        carCostModel = RouteSearchSettings2.toCarCostModel(condition.getCostModel());
                                    }
                                }
                                // Matches by ordinal against the configured cost model list. With
                                // no match, costModelIndex keeps the value from an earlier result
                                // in the same batch; it returns to -1 only when the batch
                                // completes or the close is accepted.
                                for (int c = 0; c < RouteSearchSettings2.getCostModels().size(); c++) {
                                    CarCostModel costModel = (CarCostModel) RouteSearchSettings2.getCostModels().getItems().get(c);
                                    if (carCostModel != null && carCostModel.ordinal() == costModel.ordinal()) {
                                        this.costModelIndex = c;
                                        break;
                                    }
                                }
                            }
                            // Without a context no summary is added, yet the size check below
                            // still runs on the existing list.
                            costModels.add(new RouteSummary(context, route, dragState, currentRequest, this.costModelIndex));
                        } else {
                            HmiLog.logError(TAG, "context is null");
                        }
                        // The first successful result leaves edit mode, rebuilds the route points
                        // and turns on auto naming. The screen_view log is sent at most once for
                        // the fragment's lifetime.
                        if (1 == costModels.size()) {
                            isEditMode = false;
                            rebuildRoutePoints(route);
                            setAutoNaming(true);
                            if (context != null) {
                                if (!screenViewLogged) {
                                    screenViewLogged = true;
                                    AppPreferences.CarSizeSetting carSize = AppPreferences.getCarSize(context);
                                    Bundle bundle = new LogBuilder().putRouteSettingInfo(dragState, carSize).getBundle();
                                    sendOperationLog("screen_view", bundle);
                                }
                            } else {
                                HmiLog.logError(TAG, "context is null when loadCarSize at onSearchRouteFinished");
                            }
                        }
                        routeListAdapter.refresh();
                        EventManager.getInstance().requestGetRouteProcess(route);
                    } else {
                        // Failure codes accumulate across results; nothing in this callback clears
                        // them.
                        errorMessages.add(resultCode);
                        HmiLog.logError(TAG, "search route failed at onSearchRouteFinished resultCode:" + resultCode);
                    }
                    // Cleared after each result for the current request so the next result derives
                    // its condition from its own route again.
                    if (searchCondition != null) {
                        searchCondition = null;
                    }
                } else {
                    HmiLog.logError(TAG, "INVALID RequestCode at onSearchRouteFinished "
                            + "CurrentRequest:" + (currentRequest == null ? "NULL" : currentRequest.getRequestId())
                            + " requestCode:" + requestCode);
                }
            } else {
                if (searchCondition != null) {
                    searchCondition = null;
                }
            }
        }

        @Override
        public void onResumeGuidanceFinished(int requestCode, int resultCode, RouteInfo route) {

        }

        @Override
        public void onStartGuidanceFinished(int requestCode, int resultCode, RouteInfo route) {

        }

        @Override
        public void onSearchRoutesFinished(int requestCode, int resultCode, ArrayList routes, boolean completed) {
            // Intermediate batch callbacks are ignored; everything below runs once, on the final
            // one.
            if (completed) {
                if (CloseState.CLOSING != closeState && CloseState.CLOSED != closeState) {
                    if (currentRequest != null && currentRequest.getRequestId() == requestCode) {
                        // -1 means every route in the batch failed: the screen goes back to edit
                        // mode with an empty list and the BEV banner hidden.
                        if (resultCode == -1) {
                            HmiLog.logDebug(TAG, "All routes failed");
                            resetRoutes();
                            isEditMode = true;
                            selectedResult = null;
                            routeListAdapter.clear();
                            displayRoutes();
                            View view = getView();
                            if (view != null) {
                                requestDisplayBevBanner(view, false);
                            } else {
                                HmiLog.logError(TAG, "view is null at onSearchRoutesFinished#run#requestDisplayBevBanner");
                            }
                        } else {
                            boolean isShowDialog = false;
                            Context context = getContext();
                            // The warning dialog is offered only while the never-ask setting is
                            // off and at least one summary is an IPD route.
                            if (context != null && !AppPreferences.getNeverAskDialogState(context).enabled) {
                                if (costModels != null) {
                                    Iterator iterator = costModels.iterator();
                                    while (iterator.hasNext()) {
                                        RouteSummary summary = (RouteSummary) iterator.next();
                                        if (summary.isIpdRoute()) {
                                            isShowDialog = true;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (isShowDialog) {
                                showWarningDialog();
                            }
                        }
                    } else {
                        HmiLog.logError(TAG, "INVALID RequestCode at onSearchRoutesFinished "
                                + "CurrentRequest:" + (currentRequest == null ? "NULL" : currentRequest.getRequestId())
                                + " requestCode:" + requestCode);
                    }
                    // Cover views are hidden and the batch state reset even when the request id
                    // did not match, as long as the screen is not closing.
                    View rootView = getView();
                    if (rootView != null) {
                        setCoverViewsVisibility(rootView, false);
                    } else {
                        HmiLog.logError(TAG, "view is null at mOnRequestFinishedCallback#onSearchRoutesFinished");
                    }
                    // Reset for the next batch so an index from this batch is not reused.
                    this.costModelIndex = -1;
                    isSearchLocked = true;
                    if (dragState != null) {
                        if (!dragState.getLabel().isEmpty()) {
                            dragState.clearLabel();
                        }
                    }

                }
            }
        }

        @Override
        public void onCloseRequestAccepted() {
            // Acts once: only the CLOSING to CLOSED transition runs this, later calls do nothing.
            if (closeState == CloseState.CLOSING) {
                closeState = CloseState.CLOSED;
                // Removing the pending DISPLAY_ROUTES event keeps routes from being drawn after
                // the close.
                EventManager.getInstance().requestRemoveDelayEvent(EventManager.DelayedEvent.DISPLAY_ROUTES);
                if (costModels != null) {
                    costModels.clear();
                }
                synchronized (searchLock) {
                    searchLock[0] = false;
                }
                showToast(getString(R.string.nav_hmi_gpu002_ons_17_search_route_failed));
                routeListAdapter.clear();

                View view = getView();
                if (view != null) {
                    setCoverViewsVisibility(view, false);
                } else {
                    HmiLog.logError(TAG, "view is null at mOnRequestFinishedCallback#onCloseRequestAccepted");
                }
                this.costModelIndex = -1;
            }
        }

        @Override
        public void onRouteSearchFailed(ArrayList request) {
        }
    };
    private boolean isSearchLocked = true;
    // Guards the "search in progress" flag shared with the routing callbacks
    private final Boolean[] searchLock = new Boolean[]{false};
    private IntegerValueHolder pendingPointSearch;
    private boolean isSearchRequested = false;
    private boolean isEditMode = false;
    private boolean isDataReady = false;
    private boolean isSearchReady = false;
    boolean mapFollowReset = false;
    private Runnable pendingMapReadyAction = null;
    private RoutingManager.RouteRequest currentRequest;
    private CloseState closeState = CloseState.NONE;
    private enum CloseState {
        NONE,
        CLOSING,
        CLOSED
    }
    private String editDialogText = null;
    private String editDialogTitle = null;
    private int pendingSearchRequestCode = -1;
    private boolean hasBevCharge = false;
    private boolean isBevInfoLoaded = false;
    private Boolean overwriteConfirmed = null;
    private boolean screenViewLogged = false;
    private Boolean fromSearchRoutes = false;
    private RequestCount searchCount = RequestCount.NONE;

    private void requestDrivingDistanceInfo() {
        HmiLog.traceIn(new Object[]{TAG, "requestGetDrivingDistanceInfo"});

        Context context = getContext();
        if (null != context) {
            if (AppPreferences.getNaviSettings(context).enabled) {
                // BEV info is skipped for update actions, for add actions that already have a
                // range level, and while a route search is pending.
                if (EventManager.FragmentActionType.UPDATE_ACTION != lastAction &&
                        (EventManager.FragmentActionType.ADD_ACTION != lastAction || -1 == bevRangeLevel) && !hasPendingRouteSearch()) {
                    // A positive range level is already known, so no vehicle info request is sent.
                    // A level of 0 takes the request path like -1.
                    if (0 < bevRangeLevel) {
                        isBevInfoLoaded = true;
                        hasBevCharge = true;
                        bevBannerState = BevInfoState.FIX;
                    } else {
                        bevBannerState = BevInfoState.PROCESSING;
                        // Vehicle info is requested only for a logged-in account that has an
                        // access token; otherwise the banner is skipped.
                        isBevInfoLoaded = AuthServiceManager.getInstance().getAccountInfo().isLoggedIn();
                        hasBevCharge = AuthServiceManager.getInstance().getAccountInfo().hasAccessToken();
                        if (isBevInfoLoaded && hasBevCharge) {
                            LauncherServiceManager.getInstance().requestVehicleInfo();
                        } else {
                            bevBannerState = BevInfoState.SKIP;
                        }
                    }
                } else {
                    bevBannerState = BevInfoState.SKIP;
                }
            } else {
                bevBannerState = BevInfoState.SKIP;
            }
        } else {
            // With no context the banner state is left unchanged.
            HmiLog.logError(TAG, "context is null at requestGetDrivingDistanceInfo");
        }

        HmiLog.traceOut(new Object[]{TAG, "requestGetDrivingDistanceInfo"});
    }

    private boolean bevBannerShown = false;
    private boolean constructionBannerShown = false;

    private BevInfoState bevBannerState = BevInfoState.NONE;
    /**
     * -1 marks that no range level has been received.
     */
    private float bevRangeLevel = -1;
    /**
     * Nulls the task after cancelling so repeated calls are no-ops.
     */
    private void cancelDelayedTask() {
        if (eventListener != null) {
            eventListener.cancel();
            eventListener = null;
        }
    }

    private void requestStopDrag() {
        // RecyclerView throws IllegalStateException when its adapter is notified during layout, so
        // the refresh is skipped in that case.
        if (!costModelOrderRecyclerView.isComputingLayout()) {
            costModelAdapter.notifyDataSetChanged();
        }
        Context context = getContext();
        if (context != null) {
            // Persists the dragged order; dragState must be set before this is called.
            dragState.persist(context);
        } else {
            HmiLog.logError(TAG, "Context is null at requestStopDrag");
        }
    }

    private final AbsEtaExpandableView.OnEtaExpandableViewListener etaExpandableViewListener = new AbsEtaExpandableView.OnEtaExpandableViewListener() {
        @Override
        public void onTouch(MotionEvent motionEvent) {
        }

        @Override
        public void onExpandingStateChanged(boolean visible, boolean b) {
            // In landscape the detail list padding follows the difference between the ETA view's
            // minimum and maximum heights.
            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation && etaExpandableView != null) {
                int differenceHeight = etaExpandableView.getDifferenceHeightBetweenMinimumAndMaximum();
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_detail);
                if (fragment instanceof MultiModalDetailListFragment) {
                    ((MultiModalDetailListFragment) fragment).updatePadding(visible, differenceHeight);
                }
            }
            // The select_content log is sent only when the view becomes visible with the second
            // flag set.
            if (visible && b) {
                Context context = getContext();
                if (context != null) {
                    AppPreferences.CarSizeSetting carSize = AppPreferences.getCarSize(context);
                    Bundle bundle = new LogBuilder().putRouteSettingInfo(dragState, carSize).putString("content_type", "探索").putString("item_id", "経路情報").getBundle();
                    sendOperationLog("select_content", bundle);
                } else {
                    HmiLog.logDebug(TAG, "context is null at onExpandingStateChanged!!");
                }
            }
        }
    };
}
