/*
 * Route result screen: it searches routes from the start point, an optional car-position origin,
 * the via points and an optional parking point to the destination, and keeps one RouteSummary per
 * returned route in costModels. From the results the user can pick a route, reorder the cost
 * models, save or update an outing plan, or start guidance. startSearchRoutes builds the waypoint
 * list and sends one request through EventManager, whose results come back in
 * requestFinishedCallback and are completed by onGetRouteProcessFinished. The searchLock flag,
 * currentRequest and closeState together allow one search in flight and drop results that arrive
 * after a close. The UIBase handler that createViewState picks builds and redraws the view, while
 * EtaListener holds the ordered point rows and two adapters show and reorder costModelList in
 * groups of three.
 */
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
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import jp.co.ralmetro.hmi.common.ProgressDialogConfig;
import jp.co.ralmetro.hmi.event.CarPositionFinder;
import jp.co.ralmetro.hmi.event.MapViewProfileRequest;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.RoutePointType;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;
import androidx.lifecycle.Lifecycle;
import jp.co.ralmetro.hmi.common.RequestSearchFacilitiesByCategory;
import jp.co.ralmetro.hmi.common.RequestSearchFactory;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.event.DispModeChangeRequest;
import jp.co.ralmetro.hmi.event.MapCameraState;
import jp.co.ralmetro.hmi.fragment.external.RoutePlanServerSettingFragment;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapInfo;
import java.util.Locale;
import jp.co.ralmetro.hmi.common.OperationResult;
import jp.co.ralmetro.hmi.common.TravelableDistance;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.util.FragmentUtils;
import jp.co.ralmetro.navi.ArrivalRoadInfo;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.ElementsType;
import jp.co.ralmetro.navi.FacilityResultByCategory;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RouteHighwayInfo;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.SearchModeForResult;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.Unit;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;
import jp.co.ralmetro.hmi.fragment.LifecycleDispatcher;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.navi.RouteProcess;
import android.graphics.Rect;
import androidx.fragment.app.FragmentManager;
import java.util.Collections;
import jp.co.ralmetro.hmi.common.MarkerController;
import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.event.AddMarkerListParam;
import jp.co.ralmetro.hmi.event.prepare.PreparedToken;
import jp.co.ralmetro.navi.HighwayInfo;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.Marker;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import androidx.appcompat.content.res.AppCompatResources;
import android.widget.RadioGroup;
import jp.co.ralmetro.hmi.common.ParkingSearchManager;
import jp.co.ralmetro.hmi.event.AdvertisementData;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;


public class MultiModalFragment extends RouteDisplayFragment implements WarningDialog.Callback, OnsDialog.Callback, OnsEditDialog.Callback,
                                                                              ConfirmDialog.Callback, OnsDialogGuidanceSwitchMode.Callback,
                                                                              MultiModalDetailListFragment.OnEtaEventListener,
                                                                              MultiModalFooterButtonView.onMultiModalButtonEventListener {

    private static final String TAG = "MultiModalFragment";
    /**
     * Tag of the screen that showSaveResult moves to; right after asking for the change,
     * showSaveResult looks the tag up again so that a RouteGuideFragment already in place can be
     * told the save completed.
     */
    private static final String RENDER_FRAGMENT_TAG = "RouteGuideFragment";
    /**
     * Progress of the BEV range check. requestDrivingDistanceInfo sets SKIP, PROCESSING or FIX,
     * onRequestBEVInfoCompleted sets DONE, and initBevInfo resets it to NONE.
     * requestDisplayBevBannerIfNeeded considers showing the banner only in FIX or DONE.
     */
    enum BevInfoState
    {
        NONE,
        SKIP,
        PROCESSING,
        FIX,
        DONE
    }

    /**
     * Meaning of the OnsDialog that is open. It is stored in pendingDialog so that
     * onClickPrimaryBtn and onClickSecondaryBtn know what each button does. dismissOnsDialog
     * clears it, and each show method sets it again after requesting its dialog.
     */
    enum DialogAction
    {
        ONS_DIALOG_CHANGE_TRANSPORTATION,
        ONS_DIALOG_START_GUIDANCE,
        ONS_DIALOG_SEARCH_WALKING,
        ONS_DIALOG_SEASONAL_REGULATION,
        ONS_DIALOG_UPDATE_ROUTE_PLAN,
    }
    /**
     * Dismissed and dropped in onDestroyView, so it never outlives the view.
     */
    private PopupMenu popupMenu = null;
    /**
     * Plan being updated or loaded. requestSaveRoutePlan takes it as the source of the plan name,
     * and after a successful update it is removed from the plan list; a failed removal is retried
     * once.
     */
    private RoutePlanInfo routePlanInfo;
    /**
     * When set, onResume reopens the plan-name edit dialog once and then clears the flag.
     */
    private boolean etaShown;

    /**
     * Kept so that showWarningDialog can dismiss a shown instance before it opens a new one;
     * onChangeInstance replaces it when the dialog hands over a new instance.
     */
    private WarningDialog warningDialog;
    private boolean isLoading = false;
    private LinearLayoutManager layoutManager;
    private RecyclerView costModelOrderRecyclerView;
    DialogAction pendingDialog = null;
    /**
     * Search settings of the screen. onCreate creates them, and setRouteSearchSettings or
     * setSearchCondition replace them. Several methods read them without a null check, so they
     * must be set before the view is built.
     */
    RouteSearchSettings2 routeSearchSettings = null;
    /**
     * Loaded condition that, when set, is sent as it is instead of one built from
     * routeSearchSettings. The route callback clears it after every route result, so later results
     * and later searches read each route's own condition.
     */
    private SearchRoutesCondition searchCondition = null;
    private MultiModalEtaExpandableView etaExpandableView;
    private MultiModalFooterButtonView footerButtonView;
    private RecyclerView costModelRecyclerView;
    /**
     * One RouteSummary per route returned by the current search, in arrival order.
     * startSearchRoutes clears it, and onRouteGuidanceStarted sets it to null, which is why most
     * readers check for null first.
     */
    private ArrayList<RouteSummary> costModels = new ArrayList<>();
    private CostModelAdapter costModelAdapter;
    private CostModelSelectionAdapter costModelSelectionAdapter;
    /**
     * Handler chosen by createViewState. It is replaced each time the view state is rebuilt, so
     * never hold on to an older instance.
     */
    private UIBase routeListAdapter;
    protected RouteSummary selectedResult = null;
    /**
     * Set when the detail list could not be added before STARTED; onResume then adds it and
     * addDetailFragment clears the flag.
     */
    private boolean childFragmentCommitReserved;
    private boolean isDragging;
    /**
     * Adapter position where the current cost model drag began. clearView compares it with
     * selectedIndex so that the selection can follow the moved row.
     */
    private int draggedPosition;
    private ItemTouchHelper itemTouchHelper;
    private SlowSmoothScroller smoothScroller;
    /**
     * Three states. It stays null until setAutoNaming sets it once. While it is null or true,
     * startSearchRoutes may look up the car position when no origin is stored.
     */
    private Boolean isRouteChanged;
    // The car options of the search whose routes are shown
    private RouteSearchSettings2.CarRouteOptions regulationSettings;
    /**
     * Used in onCreate, together with departureTime, only when it is not -1 and a time is set;
     * both then replace the default time of the new settings.
     */
    private int departureType;
    /**
     * Number of retries made after a failed plan removal. onRemoveRoutePlanListFinished retries
     * only while it is below 1, so at most one retry happens.
     */
    private int removeRetryCount;
    private Calendar departureTime;
    private PointOfInterest currentPoi;
    private final ViaPointList pointList = new ViaPointList();
    private RoutePointInfo startPoint;
    private RoutePointInfo destinationPoint;
    private RoutePointInfo parkingPoint;

    /**
     * Slot that the next setPoint call fills. setPoint resets it to DESTINATION afterwards, so any
     * other slot must be chosen again before each pick; executeBEVSearch sets ADD_BEV.
     */
    private EtaPointType currentMode = EtaPointType.DESTINATION;

    enum EtaPointType {
        START,
        ADD_VIA,
        UPDATE_VIA,
        DESTINATION,
        PARKING,
        PARKING_LAST_ONE_MILE,
        ADD_BEV
    }

    /**
     * Parking edit state, held in editState and bannerState. AVAILABLE and SAVING mean a parking
     * point is part of the route, and many checks test for exactly those two.
     */
    enum BannerState {
        IDLE,
        AVAILABLE,
        SAVING,
        DELETING,
        SEARCHING
    }

    /**
     * Horizontal scroller for the cost model row. It is slower than the default and lands the
     * target item at the start of the row, so a group is shown from its first item.
     */
    private static class SlowSmoothScroller extends LinearSmoothScroller {

        public SlowSmoothScroller(Context context) {
            super(context);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // LinearSmoothScroller takes 25 ms per inch by default; 50 doubles that. For example,
            // at 160 dpi each pixel takes 50 / 160 = 0.3125 ms.
            return 50f / displayMetrics.densityDpi;
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // Aligns the target's leading edge with the start of the list, whichever side it
            // scrolls in from.
            return SNAP_TO_START;
        }
    }
    /**
     * count() counts only the via points, while getPoint() also counts the origin when one is set. With
     * an origin and 2 via points, count() is 2, getPoint(0) to getPoint(2) return points and getPoint(3) returns
     * null.
     */
    private static class ViaPointList {
        /**
         * Car-position origin. It is set from a found car position, from settings that carry a
         * point, or from a CAR_POSITION route point, and rebuildRoutePoints clears it.
         */
        private RoutePointInfo origin;
        /**
         * Raw list of RoutePointInfo that other methods read and change directly; entries are cast
         * back on every read.
         */
        private final List viaPoints = new ArrayList();

        private int count() {
            return viaPoints.size();
        }

        private boolean hasOrigin() {
            return origin != null;
        }

        // With an origin set, index 0 is the origin and the via points follow it
        private RoutePointInfo getPoint(int i) {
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
            return null;
        }
    }
    /**
     * Runs once a plan removal has finished, after its one retry if needed. Only
     * onSaveRoutePlanFinished sets it, for updates, and it clears itself when it runs.
     */
    private Runnable onRemoveFinished = null;
    /**
     * When not empty, onCreate sets it as the label of the new settings; the completed search
     * callback clears that label again.
     */
    private String pendingRouteName = "";
    BannerState editState = BannerState.IDLE;
    /**
     * Result codes of routes that failed in the current search; startSearchRoutes clears it.
     */
    private final ArrayList errorMessages = new ArrayList<>();
    boolean isFirstSearch = true;
    private ArrayList savedRoutes = new ArrayList<>();
    boolean isRouteDisplayed = false;
    private int scrollPosition = 0;

    /**
     * Reports a finished save by moving to the route guide screen with key 100 set to 1 and, for
     * the four listed actions, key 101 set to the update or save success text. The screen change
     * is asked for only while the fragment is attached, because getParentFragmentManager throws
     * otherwise. If the target is already a RouteGuideFragment, it is also told directly that the
     * save completed.
     */
    private void showSaveResult() {
        SparseArray paramArray = new SparseArray<>();
        paramArray.put(100, 1);
        String description = null;
        // LOAD_UPDATE_ACTION and UPDATE_ACTION give the update text, and ADD_ACTION and NONE give
        // the save text. Any other action, LOAD_ACTION for example, leaves description null, so
        // key 101 is not set.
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
        if (this.isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), RENDER_FRAGMENT_TAG, paramArray);
            Fragment targetFragment = getParentFragmentManager().findFragmentByTag(RENDER_FRAGMENT_TAG);
            if (targetFragment instanceof RouteGuideFragment) {
                ((RouteGuideFragment) targetFragment).showSaveComplete(true);
            }
        }
    }

    /**
     * Ordered cost models with their labels and a selected flag. It backs both the horizontal
     * selection row and the vertical order list. moveCostModel swaps items directly, and the order
     * is then sent to RouteSearchSettings2.
     */
    static class CostModelList {
        static class CostModelItem {
            private final String name;
            final CarCostModel model;
            private boolean selected = false;

            public CostModelItem(CarCostModel costModel, String label) {
                model = costModel;
                name = label;
            }

            public boolean isSelected() {
                return selected;
            }

            public String getLabel() {
                return name;
            }

            public void setSelected(boolean isSelected) {
                selected = isSelected;
            }
        }

        private final ArrayList<CostModelItem> items = new ArrayList<>();

        private CostModelList() {}

        private int size() {
            return items.size();
        }

        /**
         * Throws for an index outside 0..size()-1, as ArrayList.get does.
         */
        CostModelItem getItem(int index) {
            return items.get(index);
        }

        private void clear() {
            items.clear();
        }

        private void addItem(CarCostModel costModel, String label) {
            addItem(new CostModelItem(costModel, label));
        }

        private void addItem(CostModelItem item) {
            items.add(item);
        }
    }
    /**
     * Shared by both cost model adapters and the drag callback, so a change here must be followed
     * by a rebind of both lists.
     */
    final CostModelList costModelList = new CostModelList();

    /**
     * How many searches an update or load screen has made. setSearchState maps 0, 1, and 2 or more
     * onto it, and startSearchRoutes advances it. The change-order close handler skips its check
     * while it is ONCE.
     */
    public enum RequestCount {
        NONE,
        ONCE,
        MORE_THAN_TWICE
    }

    private final float dragRatio = 0.75f;
    /**
     * Raw X where the current swipe on the BEV banner began, or -1 when no touch is active.
     */
    private float touchStartX = -1;
    /**
     * Action the screen was opened for, set by onWarmUpComplete. On a load screen the second
     * search turns it into LOAD_UPDATE_ACTION. It drives the save messages, the plan replacement
     * and the footer buttons.
     */
    private EventManager.FragmentActionType lastAction = EventManager.FragmentActionType.NONE;

    private final int costModelGroupSize = 30;

    final private int requestCodeRoute = 32;

    /**
     * Delayed task that onDisplayRoutesFinished creates once and that each scale change starts;
     * cancelDelayedTask cancels it and clears the field.
     */
    private DelayedTask eventListener = null;

    /**
     * Rows of the route point list, rebuilt by refreshPointList; etaListener refers to this same
     * instance.
     */
    private final EtaListener dragCallback = new EtaListener();

    /**
     * Callback of the request sent by startSearchRoutes. Each single route result is matched
     * against currentRequest and added to costModels, and the first one also rebuilds the route
     * points. The final batch notice removes the cover, locks the search state again and may show
     * the warning dialog. Results that arrive while closing or closed are dropped.
     */
    final RoutingManager.OnRequestFinishedCallback requestFinishedCallback = new RoutingManager.OnRequestFinishedCallback() {
        // Index of the cost model matching the last searched route, -1 when none
        private int costModelIndex = -1;

        @Override
        public void onCostModelListResult(int requestCode, int resultCode, ArrayList results) {
        }

        @Override
        public void onSearchRouteFinished(int requestCode, int resultCode, RouteInfo route) {
            // While closing or closed, the result is ignored; only the loaded condition is
            // dropped.
            if (CloseState.CLOSING != closeState && CloseState.CLOSED != closeState) {
                // Releases the in-flight flag that startSearchRoutes set.
                synchronized (searchLock) {
                    searchLock[0] = false;
                }
                // Records that a search has answered; initializeUI keeps the view invisible until
                // this is set.
                isSearchRequested = true;
                // Only results for the current request count. Results for a closed or replaced
                // request are logged and dropped.
                if (currentRequest != null && currentRequest.getValue().intValue() == requestCode) {
                    if (resultCode == 0 && costModels != null) {
                        Context context = getContext();
                        if (context != null) {
                            Enum carCostModel = null;
                            // Without a loaded condition, the route's own condition is read to
                            // find the cost model it was searched with.
                            if (searchCondition == null) {
                                searchCondition = route.getSearchRoutesCondition();
                            }
                            if (searchCondition != null) {
                                // Each condition type stores the cost model in its own place. A
                                // car condition holds a list, and its first entry is used. A car
                                // multi-section condition holds it in the first via point's
                                // section condition. A multi-route condition holds it in the same
                                // place, and toCarCostModel converts it.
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
                                        carCostModel = RouteSearchSettings2.toCarCostModel(condition.getCostModel());
                                    }
                                }
                                // Finds the model's position in the shared cost model order by
                                // ordinal. For example, with the order [FASTEST, BALANCED] and a
                                // BALANCED route, the index becomes 1.
                                for (int c = 0; c < RouteSearchSettings2.getCostModels().size(); c++) {
                                    CarCostModel costModel = (CarCostModel) RouteSearchSettings2.getCostModels().getModels().get(c);
                                    if (carCostModel != null && carCostModel.ordinal() == costModel.ordinal()) {
                                        this.costModelIndex = c;
                                        break;
                                    }
                                }
                            }
                            costModels.add(new RouteSummary(context, route, routeSearchSettings, currentRequest, this.costModelIndex));
                        } else {
                            HmiLog.logError(TAG, "context is null");
                        }
                        // Only the first route of a batch rebuilds the points and sets auto
                        // naming. The screen view is logged once per fragment, guarded by
                        // screenViewLogged.
                        if (1 == costModels.size()) {
                            isEditMode = false;
                            // rebuildRoutePoints ends by reading costModels.get(0), the summary
                            // added just above.
                            rebuildRoutePoints(route);
                            setAutoNaming(true);
                            if (context != null) {
                                if (!screenViewLogged) {
                                    screenViewLogged = true;
                                    AppPreferences.CarSizeSetting carSize = AppPreferences.getCarSize(context);
                                    Bundle bundle = new LogBuilder().putRouteSettingInfo(routeSearchSettings, carSize).getBundle();
                                    sendOperationLog("screen_view", bundle);
                                }
                            } else {
                                HmiLog.logError(TAG, "context is null when loadCarSize at onSearchRouteFinished");
                            }
                        }
                        // Refreshes the list, then asks for the route process;
                        // onGetRouteProcessFinished completes the summary and attaches the
                        // details.
                        routeListAdapter.refresh();
                        EventManager.getInstance().requestGetRouteProcess(route);
                    } else {
                        // A failed route only records its code; it adds no summary.
                        errorMessages.add(resultCode);
                        HmiLog.logError(TAG, "search route failed at onSearchRouteFinished resultCode:" + resultCode);
                    }
                    // The loaded condition serves only the result in hand; later results read
                    // their route's own condition.
                    if (searchCondition != null) {
                        searchCondition = null;
                    }
                } else {
                    HmiLog.logError(TAG, "INVALID RequestCode at onSearchRouteFinished "
                            + "CurrentRequest:" + (currentRequest == null ? "NULL" : currentRequest.getValue())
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
            // Only the final notice of a batch is handled; partial notices are ignored.
            if (completed) {
                if (CloseState.CLOSING != closeState && CloseState.CLOSED != closeState) {
                    if (currentRequest != null && currentRequest.getValue().intValue() == requestCode) {
                        // -1 means every route failed. The routes are hidden, edit mode is entered
                        // and the selection is dropped, so displayRoutes then resets the map
                        // instead of drawing routes. The BEV banner is also hidden.
                        if (resultCode == -1) {
                            HmiLog.logDebug(TAG, "All routes failed");
                            hideRoutes();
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
                            // On success, the warning dialog appears when any summary reports
                            // isIpdRoute, unless the user chose never to be asked again.
                            boolean isShowDialog = false;
                            Context context = getContext();
                            if (context != null && !AppPreferences.getNeverAskDialogState(context).neverAsk) {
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
                                + "CurrentRequest:" + (currentRequest == null ? "NULL" : currentRequest.getValue())
                                + " requestCode:" + requestCode);
                    }
                    // The cover is removed whether or not the request matched, so the panel
                    // becomes usable again after any completed batch.
                    View rootView = getView();
                    if (rootView != null) {
                        setEtaCoverVisibility(rootView, false);
                    } else {
                        HmiLog.logError(TAG, "view is null at mOnRequestFinishedCallback#onSearchRoutesFinished");
                    }
                    this.costModelIndex = -1;
                    // Locks the state again: initializeUI shows the route view only while locked
                    // and covers the panel while unlocked.
                    isSearchLocked = true;
                    // A label set for the search applies to that search only and is cleared once
                    // the batch completes.
                    if (routeSearchSettings != null) {
                        if (!routeSearchSettings.getLabel().isEmpty()) {
                            routeSearchSettings.clearLabel();
                        }
                    }

                }
            }
        }

        @Override
        public void onCloseRequestAccepted() {
            // Finishes only a close that this screen began, as the progress timeout does by
            // setting CLOSING. The pending delayed display is removed, the results are dropped,
            // the flag is released, the failure toast is shown, and the list and cover are
            // cleared.
            if (closeState == CloseState.CLOSING) {
                closeState = CloseState.CLOSED;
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
                    setEtaCoverVisibility(view, false);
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
    /**
     * False from the start of a search until its batch completes. initializeUI covers the panel
     * and skips showView while it is false.
     */
    private boolean isSearchLocked = true;
    // Guards the "search in progress" flag shared with the routing callbacks
    private final Boolean[] searchLock = new Boolean[]{false};
    /**
     * Request id of the lookup started by requestCurrentPositionPoi; onSearchPointFinished acts
     * only on a result with this id.
     */
    private IntegerValueHolder pendingPointSearch;
    private boolean isSearchRequested = false;
    /**
     * True after every route of a search failed. The function buttons hide, the failure message
     * shows, and displayRoutes resets the map instead of drawing.
     */
    private boolean isEditMode = false;
    /**
     * Cleared by a search, by zooming and by map touches. While it is false, each scale change
     * redraws the highway markers with names if the current markers do not match the route's
     * highway ends.
     */
    private boolean isDataReady = false;
    // Whether the route points allow a search (createViewState): too many via points do not
    private boolean searchAllowed = true;
    /**
     * Set just before the registration ConfirmDialog opens. onClickOk and onCheckCheckBox use it
     * to tell that dialog's answers from the search-route dialog's, and onClickOk clears it.
     */
    private boolean isSearchReady = false;
    /**
     * Set by displayRoutes when it resets the map. onSetMapDataFinished then fits the current
     * position and the destination into view once and clears it.
     */
    boolean mapFollowReset = false;
    /**
     * Action held until the map reports its data set, or run at once by onBeforeRestore when
     * EventManager has already started; it clears itself after running.
     */
    private Runnable pendingMapReadyAction = null;
    private RoutingManager.RouteRequest currentRequest;
    /**
     * NONE during a normal search, CLOSING after the progress timeout asked the request to close,
     * and CLOSED once that close was accepted. While it is CLOSING or CLOSED, route results are
     * ignored.
     */
    private CloseState closeState = CloseState.NONE;
    private enum CloseState {
        NONE,
        CLOSING,
        CLOSED
    }
    /**
     * Name prefilled in the edit dialog when it is not empty; otherwise showEditDialog builds a
     * name from the destination row.
     */
    private String editDialogText = null;
    private String editDialogTitle = null;
    /**
     * Request code of the pending charging facility search, or -1 when none is pending; results
     * with any other code are ignored.
     */
    private int pendingSearchRequestCode = -1;
    private boolean hasBevCharge = false;
    private boolean isBevInfoLoaded = false;
    /**
     * Set to true when the user confirms overwriting the plan. For an update, requestSaveRoutePlan
     * saves only after that and otherwise shows the confirmation dialog.
     */
    private Boolean overwriteConfirmed = null;
    private boolean screenViewLogged = false;
    /**
     * When true and no default route type is given, onCreate picks search type 2.
     */
    private Boolean fromSearchRoutes = false;
    private RequestCount searchCount = RequestCount.NONE;

    /** True while a route search started by startSearchRoutes has not reported back yet. */
    private boolean hasPendingRouteSearch() {
        synchronized (searchLock) {
            return searchLock[0];
        }
    }

    /**
     * Decides the BEV banner state before a search. It skips outside electric car mode, on update
     * screens, on add screens that already have a range, and while a search is in flight. A range
     * already known and positive is used as it is (FIX). Otherwise, when login is not required and
     * an access token exists, vehicle info is requested and the state waits in PROCESSING; without
     * them it skips.
     */
    private void requestDrivingDistanceInfo() {
        HmiLog.traceIn(new Object[]{TAG, "requestGetDrivingDistanceInfo"});

        Context context = getContext();
        if (null != context) {
            if (AppPreferences.getNaviSettings(context).electricCarMode) {
                if (EventManager.FragmentActionType.UPDATE_ACTION != lastAction &&
                        (EventManager.FragmentActionType.ADD_ACTION != lastAction || -1 == bevRangeLevel) && !hasPendingRouteSearch()) {
                    // For example, a range of 120 gives FIX without a request, while -1 (unknown)
                    // or 0 goes down the request path.
                    if (0 < bevRangeLevel) {
                        isBevInfoLoaded = true;
                        hasBevCharge = true;
                        bevBannerState = BevInfoState.FIX;
                    } else {
                        bevBannerState = BevInfoState.PROCESSING;
                        isBevInfoLoaded = !AuthServiceManager.getInstance().getAccountInfo().isLoginRequired();
                        hasBevCharge = AuthServiceManager.getInstance().getAccountInfo().accessToken != null;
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
            HmiLog.logError(TAG, "context is null at requestGetDrivingDistanceInfo");
        }

        HmiLog.traceOut(new Object[]{TAG, "requestGetDrivingDistanceInfo"});
    }

    private boolean bevBannerShown = false;
    private boolean constructionBannerShown = false;

    private BevInfoState bevBannerState = BevInfoState.NONE;
    /**
     * Travelable distance from the vehicle info, or -1 while unknown. The banner check compares it
     * with a distance in kilometres and requires it to be positive.
     */
    private float bevRangeLevel = -1;
    private void cancelDelayedTask() {
        if (eventListener != null) {
            eventListener.cancel();
            eventListener = null;
        }
    }

    /**
     * Brings the order list in the given view up to the current cost model order and back to its
     * first row before the panel is shown.
     */
    private void prepareCostModelOrderSetting(View view) {
        RecyclerView orderList = view.findViewById(R.id.cost_model_order_setting_recycler_view);
        // notifyDataSetChanged must not run during a layout pass, where RecyclerView throws, so
        // the refresh waits for a later call then.
        if (orderList != null && !orderList.isComputingLayout()) {
            costModelAdapter.notifyDataSetChanged();
            orderList.scrollToPosition(0);
        }
    }

    /**
     * Called when a drag ends. It rebinds the whole order list, so every row shows its moved
     * label, then persists the settings with the new selectedIndex.
     */
    private void requestStopDrag() {
        if (!costModelOrderRecyclerView.isComputingLayout()) {
            costModelAdapter.notifyDataSetChanged();
        }
        Context context = getContext();
        if (context != null) {
            // Persists the dragged order; routeSearchSettings must be set before this is called.
            routeSearchSettings.persist(context);
        } else {
            HmiLog.logError(TAG, "Context is null at requestStopDrag");
        }
    }

    /**
     * Reacts to the ETA panel opening or closing. In landscape it tells the detail list how much
     * padding the height change needs. An animated opening is logged as a user selection, with the
     * route settings and car size.
     */
    private final AbsEtaExpandableView.OnEtaExpandableViewListener etaExpandableViewListener = new AbsEtaExpandableView.OnEtaExpandableViewListener() {
        @Override
        public void onTouch(MotionEvent motionEvent) {
        }

        @Override
        public void onExpandingStateChanged(boolean visible, boolean animated) {
            // The padding applies only in landscape, where the detail list sits beside the panel
            // and must make room for the height difference.
            if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation && etaExpandableView != null) {
                int differenceHeight = etaExpandableView.getDifferenceHeightBetweenMinimumAndMaximum();
                Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_detail);
                if (fragment instanceof MultiModalDetailListFragment) {
                    ((MultiModalDetailListFragment) fragment).updatePadding(visible, differenceHeight);
                }
            }
            // Only an animated opening is logged; an opening without animation sends no log.
            if (visible && animated) {
                Context context = getContext();
                if (context != null) {
                    AppPreferences.CarSizeSetting carSize = AppPreferences.getCarSize(context);
                    Bundle bundle = new LogBuilder().putRouteSettingInfo(routeSearchSettings, carSize).putString("content_type", "探索").putString("item_id", "経路情報").getBundle();
                    sendOperationLog("select_content", bundle);
                } else {
                    HmiLog.logDebug(TAG, "context is null at onExpandingStateChanged!!");
                }
            }
        }
    };
    private DelayedTask eventObserver;
    /**
     * Markers for the first highway entrance and the last exit of the selected route.
     * addMarkerList's completion listener fills it later, and every redraw removes the old ones
     * first.
     */
    private final ArrayList<Marker> highwayMarkers = new ArrayList<>();
    boolean routesDisplayed;
    private String dialogLabel;
    /**
     * Null before the first search, false after it, and true from the second search on.
     */
    private Boolean bevWarningCanceled;
    /**
     * Set when the banner is swiped away. Each new search clears it so that the banner can show
     * again.
     */
    boolean bevBannerDismissed;

    /**
     * Handler for the normal state. On clear (onRefreshEta) and on refresh (refreshRoutes), it
     * redraws the routes when there are results and a selection, and calls displayRoutes in some
     * other cases so that edit mode can reset the map.
     */
    private class EtaSearchResultHandler extends RouteSelectionHandler {
        private EtaSearchResultHandler() {
            super();
        }

        @Override
        protected void onRefreshEta() {
            super.onRefreshEta();
            if (MultiModalFragment.this.costModels != null) {
                // With results and a selection, the routes are redrawn. Without them,
                // displayRoutes is called only when the follow-car icon is hidden and this screen
                // is on top.
                if (MultiModalFragment.this.costModels.size() > 0 && MultiModalFragment.this.selectedResult != null) {
                    MultiModalFragment.this.displayRoutes();
                } else if (!MultiModalFragment.this.isFollowCarIconVisible() && MultiModalFragment.this.isTopVisibleFragment()) {
                    MultiModalFragment.this.displayRoutes();
                }
            }
        }

    @Override
    protected void refreshRoutes() {
      super.refreshRoutes();
      if (MultiModalFragment.this.costModels != null) {
        if (MultiModalFragment.this.costModels.size() > 0
                && MultiModalFragment.this.selectedResult != null) {
          MultiModalFragment.this.displayRoutes();
        } else {
          // Without a selection, displayRoutes is called only when editState is AVAILABLE or
          // SAVING and the login status is 1.
          if (!MultiModalFragment.this.isNotAvailableOrSaving()) {
            if (MultiModalFragment.this.isCarInfoSelected()) {
              MultiModalFragment.this.displayRoutes();
            }
          }
        }
      }
    }
    }

    /**
     * Handler chosen when type 2 has more than 98 via points. Both at setup and on each change, it
     * hides the ETA frame and shows the message that the search cannot be made.
     */
    private class UnableViaSearchView extends EtaSearchResultHandler {
        private UnableViaSearchView() {
            super();
        }

        @Override
        protected void changeUiView(View view) {
            super.changeUiView(view);
            View etaFrame = view.findViewById(R.id.multi_modal_expandable_eta_frame);
            etaFrame.setVisibility(View.GONE);
            View unableViaSearch = view.findViewById(R.id.unable_via_search);
            unableViaSearch.setVisibility(View.VISIBLE);
            TextView unableViaSearchText = view.findViewById(R.id.unable_via_search_text);
            unableViaSearchText.setText(R.string.nav_hmi_mmdl004_fsm_01_txt_unabled_via_search);
        }

    @Override
    protected void setUpViews(View view) {
      super.setUpViews(view);
      view.findViewById(R.id.multi_modal_expandable_eta_frame).setVisibility(View.GONE);
      view.findViewById(R.id.unable_via_search).setVisibility(View.VISIBLE);
      ((TextView)view.findViewById(R.id.unable_via_search_text)).setText(R.string.nav_hmi_mmdl004_fsm_01_txt_unabled_via_search);
    }
    }

    /**
     * Rebuilds costModelList from the shared order and labels, marks the item whose model matches
     * the selected route, and rebinds the selection row. For example, with the order [BALANCED,
     * FASTEST, CHEAPEST] and a FASTEST route selected, item 1 is marked and, with results present,
     * selectedIndex becomes 1.
     */
    private void refreshCostModelList() {
        HmiLog.traceIn();
        if (costModelSelectionAdapter == null) {
            HmiLog.logError("MultiModalFragment", "mCostModelRecyclerAdapter is null at setCostModelList");
        } else {
            costModelList.clear();

            // Models and labels are parallel lists: index i of one belongs to index i of the
            // other.
            for (int i = 0; i < RouteSearchSettings2.getCostModels().getModels().size(); ++i) {
                costModelList.addItem((CarCostModel) RouteSearchSettings2.getCostModels().getModels().get(i), (String) RouteSearchSettings2.getCostModels().getLabels().get(i));
            }

            // With no selection, every item keeps the false flag of a freshly built item.
            if (selectedResult != null) {
                for (int i = 0; i < costModelList.size(); ++i) {
                    CostModelList.CostModelItem item = costModelList.getItem(i);
                    if (selectedResult.getCostModel() == item.model) {
                        item.setSelected(true);
                        // The selected index is written only while results exist, and routeSearchSettings
                        // must then be non-null.
                        if (!costModels.isEmpty()) {
                            routeSearchSettings.selectedIndex = i;
                        }
                    } else {
                        item.setSelected(false);
                    }
                }
            }
            costModelSelectionAdapter.notifyDataSetChanged();
            HmiLog.traceOut();
        }
    }

    /**
     * Rebuilds the point rows in display order: the start (or a default label when no start is
     * set), the via points, the parking point, then the destination. Each add re-runs updateTypes,
     * so the final types follow position. The car-position origin in pointList is not listed.
     */
    private void refreshPointList() {
        dragCallback.clear();
        if (startPoint != null) {
            HmiLog.logDebug("MultiModalFragment", "setPointList start:" + startPoint.getPoi().getName());
            dragCallback.addPoint(startPoint, EtaPointType.START);
        } else {
            HmiLog.logDebug("MultiModalFragment", "setPointList start: default name");
            dragCallback.addNamedPoint(getResources().getText(R.string.nav_hmi_mmdl001_mim_00_4).toString(), EtaPointType.START);
        }

        if (pointList != null) {
            HmiLog.logDebug("MultiModalFragment", "setPointList via num:" + pointList.count());
            for (int i = 0; i < pointList.count(); ++i) {
                dragCallback.addPoint((RoutePointInfo) pointList.viaPoints.get(i), EtaPointType.UPDATE_VIA);
            }
        }

        if (parkingPoint != null) {
            HmiLog.logDebug("MultiModalFragment", "setPointList mParkingPoint:" + parkingPoint.getPoi().getName());
            dragCallback.addPoint(parkingPoint, EtaPointType.PARKING);
        }

        if (destinationPoint != null) {
            HmiLog.logDebug("MultiModalFragment", "setPointList destination:" + destinationPoint.getPoi().getName());
            dragCallback.addPoint(destinationPoint, EtaPointType.DESTINATION);
        }
    }

    /**
     * Asks whether to change the means of transport. The secondary button switches to type 2 and
     * searches again; the primary button checks the car radio button again.
     */
    final void showChangeTransportationDialog() {
        this.dismissOnsDialog();
        OnsDialog dialog = (new OnsDialog.OnsDialogBuilder(this)).setMessage(R.string.nav_hmi_mmdl_dialog_ask_changed_transportation).setButtons(Integer.valueOf(R.string.nav_hmi_cpm002_ons_01_d), Integer.valueOf(R.string.nav_hmi_cpm002_ons_01_c)).build();
        EventManager.getInstance().requestShowResultDialog(dialog, OnsDialog.class.getName(), this);
        this.pendingDialog = DialogAction.ONS_DIALOG_CHANGE_TRANSPORTATION;
    }

    /**
     * Shown by the go button while a parking edit is active; closing the dialog starts guidance
     * through clickButtonGo.
     */
    private void showGuidanceSwitchDialog() {
        OnsDialogGuidanceSwitchMode.GuidanceSwitchModeBuilder builder = new OnsDialogGuidanceSwitchMode.GuidanceSwitchModeBuilder(this);
        builder.setMessageId1(R.string.nav_hmi_mmdl_dialog_switch_ms_1).setMessageId2(R.string.nav_hmi_mmdl_dialog_switch_ms_2).setMessageId3(R.string.nav_hmi_mmdl_dialog_switch_ms_3).show(OnsDialogGuidanceSwitchMode.class.getName());
    }

    /**
     * Notice with one button; its primary button checks the car radio button again, as the
     * transport dialog's does.
     */
    final void showSearchWalkingDialog() {
        this.dismissOnsDialog();
        OnsDialog dialog = (new OnsDialog.OnsDialogBuilder(this)).setMessage(R.string.nav_hmi_mmdl_dialog_ask_search_walking).setButtons(Integer.valueOf(jp.co.ralmetro.navi.R.string.diag_log_button_ok), null).setTitleAlignment(OnsDialog.TitleAlignment.CENTER_TITLE_GONE).build();
        EventManager.getInstance().requestShowResultDialog(dialog, OnsDialog.class.getName(), this);
        this.pendingDialog = DialogAction.ONS_DIALOG_SEARCH_WALKING;
    }

    /**
     * Asks before an update overwrites the loaded outing plan. The secondary button confirms, and
     * the plan is then saved through requestSaveRoutePlan.
     */
    private void showUpdateConfirmDialog() {
        this.dismissOnsDialog();
        OnsDialog dialog = (new OnsDialog.OnsDialogBuilder(this)).setMessage(R.string.nav_hmi_mmdl_dialog_ask_update_outing_plan).setButtons(Integer.valueOf(R.string.nav_hmi_cpm002_ons_01_d), Integer.valueOf(R.string.nav_hmi_cpm002_ons_01_c)).build();
        EventManager.getInstance().requestShowResultDialog(dialog, OnsDialog.class.getName(), this);
        this.pendingDialog = DialogAction.ONS_DIALOG_UPDATE_ROUTE_PLAN;
    }

    /**
     * Opens the outing plan registration confirmation. Callers set isSearchReady first, so
     * onClickOk saves or opens the name editor, and onCheckCheckBox stores the checkbox as the
     * never-show flag of this dialog.
     */
    private void showRegistryOutingDialog() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        // useOkButton selects the outing-plan registration layout. The builder has no setter for
        // CHECK_BOX_CHECKED, so the checkbox starts unchecked.
        builder.setMessageId(R.string.nav_hmi_mmdl_dialog_ask_registry_outing_plan_content).setCheckBoxId(R.string.nav_hmi_mmdl_dialog_ask_registry_outing_plan_checkbox).setUseOkButton(true).show("MultiModalFragment");
    }

    /**
     * Shown when a selected route includes a seasonal regulation that the settings ask to avoid.
     * While it is pending, the BEV banner stays hidden and onResume leaves the location-link mode
     * alone. Its OK button restores the mode and shows the route warning.
     */
    private void showSeasonalRegulationDialog() {
        this.dismissOnsDialog();
        OnsDialog dialog = (new OnsDialog.OnsDialogBuilder(this)).setTitle(this.getString(R.string.nav_hmi_mmdl_dialog_notify_seasonal_regulation_title)).setMessage(R.string.nav_hmi_mmdl_dialog_notify_seasonal_regulation_msg).setButtons(Integer.valueOf(jp.co.ralmetro.navi.R.string.diag_log_button_ok), null).setTitleAlignment(OnsDialog.TitleAlignment.CENTER_TITLE_GONE).build();
        EventManager.getInstance().requestShowResultDialog(dialog, OnsDialog.class.getName(), this);
        this.pendingDialog = DialogAction.ONS_DIALOG_SEASONAL_REGULATION;
    }

    /**
     * Opens the plan-name edit dialog, first dismissing a copy that is shown and resumed, so that
     * only one is ever open.
     */
    private void showEditDialog() {
        Fragment dialog = getChildFragmentManager().findFragmentByTag(OnsEditDialog.TAG);
        if (dialog instanceof OnsEditDialog && dialog.isAdded() && dialog.isResumed()) {
            ((OnsEditDialog) dialog).dismiss();
        }
        Context context = getContext();
        if (context != null) {
            // The plan name is limited to 32 characters.
            String planName = this.editDialogText;
            if (planName != null && planName.length() > 0) {
                planName = this.editDialogText;
                // For example, a 40-character text keeps its first 32 characters; a text of 32
                // characters or fewer is used whole.
                if (32 < planName.length()) {
                    planName = planName.substring(0, 32);
                }
            } else {
                // indexOfDestination returns size() when no row is DESTINATION, so a destination
                // row must exist here, or getPoint throws.
                EtaListener points = this.dragCallback;
                int destinationIndex = points.indexOfDestination();
                planName = this.setOutingPlanName(points.getPoint(destinationIndex).getName2());
            }

            boolean optionEnabled = false;
            // The change-car button shows only with login status 1.
            int optionVisibility = AppPreferences.loadLoginStatus(context) == 1 ? View.VISIBLE : View.GONE;
            boolean carLinked;
            // With a contract vehicle and login status 1, saving is enabled only for search types
            // other than 2 and 5; in every other case it is enabled.
            if (AuthServiceManager.getInstance().getAccountInfo().hasContractVehicle && this.isCarInfoSelected()) {
                carLinked = true;
            } else {
                carLinked = false;
            }

            if (carLinked) {
                int searchType = this.routeSearchSettings.searchType;
                if (searchType != 2 && searchType != 5) {
                    optionEnabled = true;
                }
            } else {
                optionEnabled = true;
            }

            String carName = this.getLinkedCarNameLabel();
            OnsEditDialog.Builder builder = new OnsEditDialog.Builder(this);
            // The option row is the change-car button; optionEnabled enables the save (right) button.
            // The dialog reads its hint as a string resource, as the saved route's edit dialog gives it.
            builder.setLengthLimit(32).setChangeCarButtonVisibility(optionVisibility).setSaveButtonEnabled(optionEnabled).setTitle(this.getString(R.string.nav_hmi_gpu002_ons_23_c)).setHintRes(Integer.valueOf(R.string.nav_hmi_gpu002_ons_23_c)).setEditText(planName).setButtons(Integer.valueOf(R.string.nav_hmi_gpu002_ons_23_a), Integer.valueOf(R.string.nav_hmi_gpu002_ons_23_b)).setLinkedCarName(carName).show(OnsEditDialog.class.getName());
        } else {
            HmiLog.logError("MultiModalFragment", "Context is null at showEditDialog");
        }
    }

    /**
     * Shows the search progress dialog. A dismissal by timeout logs the search settings and, if a
     * request is open, asks it to close.
     */
    private void showProgressDialog() {
        // 90000 ms is 90 seconds. On timeout the search settings are logged and the open request
        // is closed.
        // ProgressDialogConfig.Builder has no timeout setter, so the 90 s timeout is not set here.
        ProgressDialogConfig config = new ProgressDialogConfig.Builder().setMessage(this.getString(R.string.nav_hmi_mmdl001_fsm_00_xx_1)).setDismissListener(new ProgressDialogFragment.OnDismissListener() {
            @Override
            public void onProgressDialogDismissByTimeout() {
                if (MultiModalFragment.this.routeSearchSettings != null) {
                    Bundle bundle = (new LogBuilder()).putNaviErrorInfo(MultiModalFragment.this.routeSearchSettings).build();
                    MultiModalFragment.this.sendOperationLog("not_select_content", bundle);
                }

                if (MultiModalFragment.this.currentRequest != null) {
                    // CLOSING is set before requestClose so that onCloseRequestAccepted recognises
                    // this close and finishes it with the failure toast.
                    MultiModalFragment.this.closeState = MultiModalFragment.CloseState.CLOSING;
                    MultiModalFragment.this.currentRequest.requestClose();
                }
            }

            @Override
            public void onProgressDialogDismissFinished() {
            }
        }).build();
        this.showProgressDialogWithConfig(config);
    }

    /**
     * Replaces any shown warning dialog. Its OK button selects the first route, and its checkbox
     * saves the never-ask flag that the completed-search callback checks.
     */
    private void showWarningDialog() {
        DialogFragment dialog = this.warningDialog;
        if (dialog != null && dialog.isAdded() && this.warningDialog.isResumed()) {
            this.warningDialog.dismiss();
            this.warningDialog = null;
        }

        // WarningDialog shows a message only; the title string nav_hmi_rrf001_ons_00_1 has no place
        // in it.
        WarningDialog.Builder builder = new WarningDialog.Builder(this);
        this.warningDialog = builder.setMessageId(R.string.nav_hmi_rrf001_ons_00_2).show(WarningDialog.class.getName());
    }

    /**
     * Starts a search for the current points. It counts repeated searches on update and load
     * screens, returns early while another search is in flight, hides the banner, covers the panel
     * and shows progress. It then builds the waypoints in the order start, car-position origin,
     * via points, parking and destination, and sends either the loaded condition or the settings
     * through EventManager. Paths that send nothing call markProgressReady.
     */
    final void startSearchRoutes() {
        // When createViewState has cleared searchAllowed (too many via points), the view is
        // refreshed and no search is sent.
        if (!searchAllowed) {
            refreshViewState();
            markProgressReady();
        } else {
            EventManager.FragmentActionType expectedAction = EventManager.FragmentActionType.UPDATE_ACTION;
            EventManager.FragmentActionType currentAction = lastAction;
            // On update and load screens, the first search moves the count to ONCE and the second
            // to MORE_THAN_TWICE. The second search of a load screen also becomes
            // LOAD_UPDATE_ACTION, which changes the save message and makes a save replace the
            // plan.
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

            // A new search lets a banner that was swiped away show again.
            bevBannerDismissed = false;
            View fragmentView = getView();
            if (fragmentView == null) {
                markProgressReady();
                HmiLog.logError("MultiModalFragment", "fragmentView is null at startSearchRoutes");
            } else {
                synchronized (searchLock) {
                    // Another search still holds the flag, so this call does nothing more.
                    if (searchLock[0]) {
                        return;
                    }
                    // Hides the BEV banner and covers the panel on the UI thread while the search
                    // starts.
                    runOnUiThreadSafe(new Runnable() {
                        @Override
                        public void run() {
                            MultiModalFragment.this.requestDisplayBevBanner(fragmentView, false);
                            MultiModalFragment.this.setEtaCoverVisibility(fragmentView, true);
                        }
                    });
                    showProgressDialog();
                    isDataReady = false;
                    // Marks the search as running until its batch completes.
                    isSearchLocked = false;
                    errorMessages.clear();
                    if (bevWarningCanceled == null) {
                        bevWarningCanceled = false;
                    } else if (!bevWarningCanceled) {
                        bevWarningCanceled = true;
                    }

                    // A new search resets the close state so that its results are accepted.
                    closeState = CloseState.NONE;
                    if (costModels != null) {
                        costModels.clear();
                    }
                    // The map surface is found through the root view. Without it or the save area,
                    // no search is sent and the progress ends.
                    View mapView = fragmentView.getRootView().findViewById(R.id.map_surface_view);
                    View saveArea = fragmentView.findViewById(R.id.save_area);
                    if (mapView != null && saveArea != null) {
                        // The flag is set only on the path that actually sends a request.
                        searchLock[0] = true;
                        ArrayList waypoints = new ArrayList<RoutePointInfo>();
                        if (startPoint != null) {
                            waypoints.add(startPoint);
                        }

                        // A fixed origin wins. Otherwise the car position is looked up only while
                        // the route is marked changed or unknown. A found position is stored in
                        // pointList.origin and routeSearchSettings.point, so later searches reuse it without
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
                                        routeSearchSettings.point = position;
                                        waypoints.add(pointList.origin);
                                    }
                                }
                            }
                        }

                        // Empty via slots are skipped; onSearchPointFinished fills them when the
                        // current position is resolved.
                        for (RoutePointInfo routePointInfo : (List<RoutePointInfo>) pointList.viaPoints) {
                            if (routePointInfo != null) {
                                waypoints.add(routePointInfo);
                            }
                        }

                        if (parkingPoint != null) {
                            waypoints.add(parkingPoint);
                        }

                        waypoints.add(destinationPoint);
                        // Old highway markers belong to the previous routes and are removed before
                        // the new routes arrive.
                        if (!highwayMarkers.isEmpty()) {
                            removeMarkerList(highwayMarkers);
                            highwayMarkers.clear();
                        }

                        // A loaded condition is sent as it is; otherwise a request is built from
                        // the settings and the waypoints.
                        if (searchCondition != null) {
                            currentRequest = EventManager.getInstance().searchRoutes(searchCondition);
                        } else {
                            currentRequest = EventManager.getInstance().requestSearchRoutes(routeSearchSettings, waypoints);
                        }

                        // the car options the routes were searched with (a loaded condition gives its own)
                        regulationSettings = routeSearchSettings.carOptions;
                        // Results are matched against currentRequest, which holds this new request
                        // from here on.
                        currentRequest.setCallback(requestFinishedCallback);
                    } else {
                        markProgressReady();
                        HmiLog.logError("MultiModalFragment", "mapView or iconView is null at startSearchRoutes mapView:" + mapView + " saveArea:" + saveArea);
                    }
                }
            }
        }
    }

    /**
     * Draws the searched routes with the selected one highlighted, for search types 1, 2 and 5,
     * and adds its highway markers without names. With results, the heading icon is set to north
     * up for any type. With nothing selected in edit mode, it turns off car following and sets the
     * map to a fixed heading of 0 with tilt 90.
     */
    private void displayRoutes() {
        if (costModels != null && !costModels.isEmpty() && selectedResult != null) {
            int searchType = routeSearchSettings.searchType;
            if (searchType == 1 || searchType == 2 || searchType == 5) {
                ArrayList selectedRouteInfoList = new ArrayList();
                ArrayList selectedRouteList = new ArrayList();
                for (RouteSummary costModel : costModels) {
                    selectedRouteInfoList.add(costModel.getRouteInfo());
                    // Parallel lists: entry i of the flags is true only for the summary that is
                    // the selected one, compared by identity.
                    selectedRouteList.add(Boolean.valueOf(costModel == selectedResult));
                }

                EventManager.getInstance().requestDisplayRoutes(selectedRouteInfoList, selectedRouteList);
                this.showHighwayMarkers(selectedResult.getRouteInfo().getRouteHighwayInfo(), Boolean.FALSE);
                this.routesDisplayed = true;
                this.setFollowCarModeVisibility(false);
            }
            this.updateHeadingModeIcon(this.findIconMenuFragment(), false, CameraHeadingModeType.NORTH_UP);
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

    /**
     * Removes the highway markers and, for types 1, 2 and 5 with results, asks to hide every
     * searched route, not only the selected one.
     */
    private void hideRoutes() {
        if (!this.highwayMarkers.isEmpty()) {
            this.removeMarkerList(this.highwayMarkers);
            this.highwayMarkers.clear();
        }

        int searchType = this.routeSearchSettings.searchType;
        if (searchType == 1 || searchType == 2 || searchType == 5) {
            if (this.costModels != null && !this.costModels.isEmpty()) {
                ArrayList selectedRouteInfoList = new ArrayList();
                for (RouteSummary costModel : this.costModels) {
                    selectedRouteInfoList.add(costModel.getRouteInfo());
                }

                EventManager.getInstance().requestHideRoutes(selectedRouteInfoList);
            } else {
                HmiLog.logDebug("MultiModalFragment", "no routes at hideRoute:" + this.costModels);
            }
        }
    }

    /**
     * Puts a new detail list for the selected route in the detail container and clears the
     * reservation. Guidance is flagged active on add and update screens. The listener is set after
     * commit, which only schedules the transaction.
     */
    private void addDetailFragment() {
        if (this.selectedResult != null) {
            MultiModalDetailListFragment fragment = new MultiModalDetailListFragment();
            fragment.setSelectedResult(this.selectedResult);
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            fragment.setRouteInfoMode(true);
            EventManager.FragmentActionType actionType = EventManager.FragmentActionType.ADD_ACTION;
            EventManager.FragmentActionType last = this.lastAction;
            if (actionType == last || EventManager.FragmentActionType.UPDATE_ACTION == last) {
                fragment.setGuidanceActive(true);
            }

            transaction.replace(R.id.fragment_detail, fragment);
            transaction.commit();
            this.childFragmentCommitReserved = false;
            fragment.setEtaEventListener(this);
        } else {
            HmiLog.logError("MultiModalFragment", "mSelectedResult is null at addChildFragment");
        }
    }

    /**
     * Chooses the handler again and redraws it; the new handler gets changeUi but not setUpView.
     */
    private void refreshViewState() {
        createViewState();
        routeListAdapter.changeUi();
    }

    /**
     * Picks the handler. Type 2 with more than 98 via points gets the view that blocks the search;
     * for example, 99 via points block it and 98 still search. Every other case searches normally.
     */
    final void createViewState() {
        int searchType = routeSearchSettings.searchType;
        if (searchType != 2) {
            routeListAdapter = new EtaSearchResultHandler();
            searchAllowed = true;
        } else if (pointList.viaPoints.size() > 98) {
            // Too many via points: show the "unable to search" view instead of searching.
            routeListAdapter = new UnableViaSearchView();
            searchAllowed = false;
        } else {
            routeListAdapter = new EtaSearchResultHandler();
            searchAllowed = true;
        }
    }

    /**
     * Starts guidance on the selected route. It first hides the routes and logs the departure with
     * the route points, the re-search info, the transport type and the alternative-route setting.
     */
    private void clickButtonGo() {
        if (currentRequest == null) {
            HmiLog.logError("MultiModalFragment", "mCurrentRequest is null at clickButtonGo");
        } else {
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

                // Without a context the alternative-route setting is logged as ON.
                boolean alternative = naviSettings != null ? naviSettings.alternativeRoute : true;

                LogBuilder logBuilder = (new LogBuilder()).putRoutePoints(selectedResult.getRouteInfo(), true);
                Bundle bundle = logBuilder.putReSearchInfo(selectedResult, carSize, true).putTransportationType(selectedResult.getRouteInfo()).put("alternate_setting", alternative ? "ON" : "OFF").build();
                sendOperationLog("depart", bundle);
                // The second argument is true only in onDemoGuidanceButtonClicked.
                currentRequest.startGuidance(selectedResult.getRouteInfo(), false);
            }
        }
    }

    /**
     * Shown when the user taps one of the covers that block the panel during a search.
     */
    private void showTouchWarningToast() {
        UiDispatcher.post(() -> MultiModalFragment.this.showToast(MultiModalFragment.this.getString(R.string.nav_hmi_message_touch_when_search_route)));
    }

    /**
     * Forgets the pending action before dismissing, so a late button callback finds null and is
     * ignored.
     */
    private void dismissOnsDialog() {
        this.pendingDialog = null;
        Fragment dialog = this.getChildFragmentManager().findFragmentByTag(OnsDialog.TAG);
        if (dialog instanceof OnsDialog && dialog.isAdded() && dialog.isResumed()) {
            ((OnsDialog) dialog).dismiss();
        }
    }
    /**
     * When nonzero, onCreate uses it as the search type unless shouldUseSdl holds.
     */
    private int defaultRouteType;
    /**
     * Copied into the new settings in onCreate; tolls and highway avoidance are then forced off
     * whatever it holds.
     */
    private RouteSearchSettings2.CarRouteOptions carRouteOptions;

    private boolean departureHandled;

    private RecyclerView carTypeCostModelRecyclerView;

    /**
     * True unless a parking edit is active, that is unless editState is AVAILABLE or SAVING.
     */
    private boolean isNotAvailableOrSaving() {
        return editState != BannerState.AVAILABLE && editState != BannerState.SAVING;
    }
    /**
     * True when the shown routes may no longer match the chosen cost model group and a new search
     * is due. While it is set, initializeUI keeps the panel covered.
     */
    boolean costOrderChanged = true;

    /**
     * Shows the selected route in the detail list. An existing list is updated in place; otherwise
     * a new one is added once STARTED, or reserved for onResume.
     */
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

    /**
     * Clears the loaded flag, the charge flag and the range, and sets the banner state to NONE;
     * onDestroy and onFragmentStart call it, except on add screens.
     */
    private void initBevInfo() {
        HmiLog.traceIn("MultiModalFragment", "initBevInfo");
        isBevInfoLoaded = false;
        hasBevCharge = false;
        bevRangeLevel = -1.0F;
        bevBannerState = BevInfoState.NONE;
        HmiLog.traceOut("MultiModalFragment", "initBevInfo");
    }

    // 出発地がない,目的地がない,経由地に未確定のものがある場合ボタン非活性
    private boolean isRoutePlanComplete() {
        HmiLog.traceIn();
        if (routeSearchSettings.departure == null) {
            HmiLog.traceOut();
            return true;
        }
        if (routeSearchSettings.destination == null) {
            HmiLog.traceOut();
            return true;
        }
        for (RoutePointInfo via : (List<RoutePointInfo>) routeSearchSettings.viaPoints) {
            if (via != null) {
                continue;
            }
            HmiLog.traceOut();
            return true;
        }
        HmiLog.traceOut();
        return false;
    }

    /**
     * True only with a context and login status 1.
     */
    private boolean isCarInfoSelected() {
        Context context = getContext();
        return context != null && AppPreferences.loadLoginStatus(context) == 1;
    }

    /**
     * Records that a search was requested and, when the account reports isVehicleDivOne, turns on
     * electric car mode.
     */
    public void onChangeCarInfoFinished() {
        isSearchRequested = true;
        Context context = getContext();
        if (context != null) {
            if (AuthServiceManager.getInstance().getAccountInfo().isVehicleDivOne()) {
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

    /**
     * isSearchReady tells which dialog is answering: the registration dialog stores its never-show
     * flag, and any other ConfirmDialog stores the search-route dialog's flag.
     */
    @Override
    public void onCheckCheckBox(ConfirmDialog dialog, boolean isChecked) {
        Context context = getContext();
        if (context != null) {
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

    /**
     * Cancelling resets the search-route dialog's never-show flag, so it will be asked again.
     */
    @Override
    public void onClickCancel(ConfirmDialog dialog) {
        Context context = getContext();
        if (context != null) {
            AppPreferences.SearchRouteDialogState searchRouteState = AppPreferences.getSearchRouteDialogState(context);
            searchRouteState.neverOns = false;
            AppPreferences.saveSearchRouteDialogState(context, searchRouteState);
        } else {
            HmiLog.logError("MultiModalFragment", "context in null at onClickCancel");
        }
    }

    /**
     * Opens the server setting screen with a callback under key 1. When that screen finishes,
     * electric mode may be turned on and the search restarts with the BEV data reset.
     */
    @Override
    public void onClickCarChangeBtn(OnsEditDialog dialog) {
        RoutePlanServerSettingFragment.RoutePlanServerSettingCallback callback = new RoutePlanServerSettingFragment.RoutePlanServerSettingCallback() {
            @Override
            public void onFinished() {
                onChangeCarInfoFinished();
                // Same reset as initBevInfo except bevBannerState, done before startSearchRoutes so
                // the reload starts with no charge or range data.
                isBevInfoLoaded = false;
                hasBevCharge = false;
                bevRangeLevel = -1f;
                startSearchRoutes();
            }
        };
        SparseArray hashMap = new SparseArray();
        hashMap.put(1, callback);
        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), "RoutePlanServerSettingFragment", hashMap);
        }
    }

    /**
     * Closing the guidance switch dialog starts guidance on the selected route.
     */
    @Override
    public void onClickCloseBtn(OnsDialogGuidanceSwitchMode dialog) {
        clickButtonGo();
    }

    /**
     * The compass works only while this screen is on top.
     */
    @Override
    public void onClickCompass() {
        if (!isTopVisibleFragment()) {
            return;
        }
        super.onClickCompass();
    }

    /**
     * Acts only for the registration dialog, since isSearchReady is set by the register and update
     * buttons. On update screens it saves through requestSaveRoutePlan; otherwise it opens the
     * name editor. The flag is cleared either way.
     */
    @Override
    public void onClickOk(ConfirmDialog dialog) {
        if (isSearchReady) {
            if (EventManager.FragmentActionType.UPDATE_ACTION == lastAction) {
                requestSaveRoutePlan(routePlanInfo);
            } else {
                showEditDialog();
            }
            isSearchReady = false;
        }
    }

    /**
     * The meaning of the primary button depends on pendingDialog. The transport and walking
     * dialogs check the car radio button again. The seasonal notice restores the multi-modal mode,
     * shows the route warning and checks the banner again. The start-guidance action starts
     * guidance. pendingDialog is cleared after each.
     */
    @Override
    public void onClickPrimaryBtn(OnsDialog dialog) {
        if (null == pendingDialog) {
            HmiLog.logError("MultiModalFragment", "OnsDialog is null at onClickPrimaryBtn");
            return;
        }
        switch (pendingDialog) {
            case ONS_DIALOG_CHANGE_TRANSPORTATION:
            case ONS_DIALOG_SEARCH_WALKING: {
                RadioButton radioButton;
                View view = getView();
                if (view != null && (radioButton = view.findViewById(R.id.car_radio_btn)) != null) {
                    // setChecked fires the radio group's change listener, so checking the car
                    // button runs the usual transport selection.
                    radioButton.setChecked(true);
                }
                break;
            }
            case ONS_DIALOG_SEASONAL_REGULATION: {
                // Cleared before requestDisplayBevBannerIfNeeded below, which keeps the banner
                // hidden while this notice is pending.
                pendingDialog = null;
                LocationLinkServiceManager.getInstance().setMode(LocationLinkServiceManager.Mode.MULTI_MODAL);
                if (selectedResult != null) {
                    this.showRouteWarningOns(selectedResult.getRouteInfo());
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

    /**
     * The transport dialog switches to type 2, drops an active parking edit, persists the settings
     * and searches again. The update dialog confirms the overwrite and saves.
     */
    @Override
    public void onClickSecondaryBtn(OnsDialog dialog) {
        if (null == pendingDialog) {
            HmiLog.logError("MultiModalFragment", "OnsDialog is null at onClickSecondaryBtn");
            return;
        }
        switch (pendingDialog) {
            case ONS_DIALOG_CHANGE_TRANSPORTATION: {
                // Type 2 routes do not keep a parking point, so an active parking edit is ended
                // and its point removed first.
                if (BannerState.AVAILABLE == editState || BannerState.SAVING == editState) {
                    editState = BannerState.IDLE;
                    parkingPoint = null;
                    routeSearchSettings.parking = null;
                }
                routeSearchSettings.searchType = 2;
                Context context = getContext();
                if (context != null) {
                    routeSearchSettings.persist(context);
                }
                costOrderChanged = true;
                // createViewState runs after the type change so that the via limit of type 2 is
                // applied before the search starts.
                createViewState();
                startSearchRoutes();
                break;
            }
            case ONS_DIALOG_UPDATE_ROUTE_PLAN: {
                pendingDialog = null;
                overwriteConfirmed = true;
                requestSaveRoutePlan(routePlanInfo);
                break;
            }
        }
        pendingDialog = null;

    }

    /**
     * Saves the selected route as a new plan named with the dialog text, after logging and showing
     * save progress; onSaveRoutePlanFinished reports the outcome.
     */
    @Override
    public void onClickSecondaryBtnEdit(OnsEditDialog dialog) {
        if (selectedResult != null) {
            Context context = getContext();
            AppPreferences.CarSizeSetting carSizeSetting = context != null ? AppPreferences.getCarSize(context) : null;
            sendOperationLog("save_route", new LogBuilder()
                    .putRoutePoints(selectedResult.getRouteInfo(), true)
                    .putReSearchInfo(selectedResult, carSizeSetting, true)
                    .getBundle());
            showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), (String) null,
                    (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
            final RoutePlanInfo routePlanInfo = RoutePlanInfo.create();
            if (routePlanInfo != null) {
                routePlanInfo.setRoutePlanName(dialog.getEditText());
            }
            saveRoutePlan(selectedResult.getRouteInfo(), routePlanInfo);
        }
    }

    /**
     * After the base class turns on car following, the routes are drawn again. On top in free-up
     * mode, the camera is switched to north up.
     */
    @Override
    public void onClickSetFollowCarMode() {
        super.onClickSetFollowCarMode();
        hideRoutes();
        displayRoutes();
        if (isTopVisibleFragment()) {
            if (EventManager.getInstance().getViewState().getHmiMode() == MapCameraState.HmiMode.FREE_UP_HMI) {
                DispModeChangeRequest request = new DispModeChangeRequest(CameraHeadingModeType.NORTH_UP, DispModeChangeRequest.ChangeSource.SCREEN_CHANGE, null);
                EventManager.getInstance().requestSetCameraHeadingMode(request);
            }
        }
    }

    /**
     * Zooming marks the data as stale, so the next scale change checks the highway markers again.
     */
    @Override
    public void onClickZoomInBtn() {
        isDataReady = false;
        super.onClickZoomInBtn();
    }

    @Override
    public void onClickZoomOutBtn() {
        isDataReady = false;
        super.onClickZoomOutBtn();
    }

    /**
     * The detail list is told not to reset before the base class handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragment_detail);
        if (fragment instanceof MultiModalDetailListFragment) {
            MultiModalDetailListFragment detailFragment = (MultiModalDetailListFragment) fragment;
            detailFragment.setNeedsReset(false);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds fresh settings from defaults and overlays what the setters stored before creation:
     * the time, parking, destination, via points, departure, search type, preset departure time,
     * car options and label. It then persists them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);

        RouteSearchSettings2 searchSettings = RouteSearchSettings2.create(getContext());
        routeSearchSettings = searchSettings;

        // Time type 1 with no date is the default; a preset departure type and time replace both
        // below.
        searchSettings.time.timeType = 1;
        searchSettings.time.utcDateTime = null;

        if (parkingPoint != null) {
            searchSettings.parking = parkingPoint;
        }
        if (destinationPoint != null) {
            searchSettings.destination = destinationPoint;
        }
        for (RoutePointInfo viaPoint : (List<RoutePointInfo>) pointList.viaPoints) {
            if (viaPoint != null) {
                routeSearchSettings.viaPoints.add(viaPoint);
            }
        }
        if (startPoint != null) {
            routeSearchSettings.departure = startPoint;
        }
        // Search type precedence: shouldUseSdl forces 1, then a nonzero default type, then 2 for
        // screens opened from a route search, and otherwise 1.
        if (shouldUseSdl()) {
            routeSearchSettings.searchType = 1;
        } else {
            if (defaultRouteType != 0) {
                routeSearchSettings.searchType = defaultRouteType;
            } else if (fromSearchRoutes) {
                routeSearchSettings.searchType = 2;
            } else {
                routeSearchSettings.searchType = 1;
            }
        }

        if (departureType != -1 && departureTime != null) {
            routeSearchSettings.time.timeType = departureType;
            routeSearchSettings.time.utcDateTime = departureTime;
        }

        if (carRouteOptions != null) {
            routeSearchSettings.carOptions.avoidSmartIc = carRouteOptions.avoidSmartIc;
            routeSearchSettings.carOptions.avoidFerry = carRouteOptions.avoidFerry;
            // Tolls and highway avoidance are always off here, whatever the given options say.
            routeSearchSettings.carOptions.avoidTolls = false;
            routeSearchSettings.carOptions.avoidHighway = false;
            routeSearchSettings.carOptions.alleyFactorThree = carRouteOptions.alleyFactorThree;
            routeSearchSettings.carOptions.tollsCalculationMode = carRouteOptions.tollsCalculationMode;
            routeSearchSettings.carOptions.avoidSeasonalRegulation = carRouteOptions.avoidSeasonalRegulation;
        }

        if (!pendingRouteName.isEmpty()) {
            routeSearchSettings.setLabel(pendingRouteName);
        }

        routeSearchSettings.persist(getContext());
        HmiLog.traceOut();
    }

    /**
     * Saves the settings and turns on demo mode in the view state before inflating; onStop turns
     * demo mode off again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        RouteSearchSettings2.saveTo(getContext(), routeSearchSettings);
        EventManager.getInstance().getViewState().setDemoMode(true);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflateView(inflater, R.layout.nav_hmi_fragment_multi_modal, container, false);
        initializeUI(view);
        HmiLog.traceOut();
        return view;
    }

    /**
     * Opens the time setting screen with the settings' time object under key 1 and TRUE under key
     * 4, once per single click.
     */
    @Override
    public void onDateTimeSettingButtonClicked() {
        UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickWithAbortListener() {
            @Override
            public void onSingleClicked() {
                // Not being attached is only logged; the screen change below checks isAdded again.
                if (!isAdded()) {
                    HmiLog.logDebug("MultiModalFragment", "not attached to Activity at onClickSettingTime");
                }
                if (routeSearchSettings != null) {
                    SparseArray hashMap = new SparseArray();
                    hashMap.put(1, routeSearchSettings.time);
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

    /**
     * Markers are added again after map data is deleted.
     */
    @Override
    public void onDeleteMapFinished(int requestCode, int result, MapInfo mapInfo) {
        super.onDeleteMapFinished(requestCode, result, mapInfo);

        MarkerController.getInstance().reAddMarkers();
    }

    /**
     * Starts a demo run of the selected route, once per single click, after hiding the routes.
     */
    @Override
    public void onDemoGuidanceButtonClicked() {
        UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickWithAbortListener() {
            @Override
            public void onSingleClicked() {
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

    /**
     * Closes any open request, removes this screen from EventManager, clears the demo map data and
     * resets the BEV state.
     */
    @Override
    public void onDestroy() {
        HmiLog.traceIn();
        if (currentRequest != null) {
            currentRequest.requestClose();
        }
        unregisterEventListener();
        EventManager.getInstance().getViewState().clearDemoMapData();
        initBevInfo();
        super.onDestroy();
        HmiLog.traceOut();
    }

    /**
     * Highway markers and the popup belong to the view and are released with it.
     */
    @Override
    public void onDestroyView() {
        HmiLog.traceIn();
        super.onDestroyView();
        if (!highwayMarkers.isEmpty()) {
            removeMarkerList(highwayMarkers);
            highwayMarkers.clear();
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
            popupMenu = null;
        }
        HmiLog.traceOut();
    }

    /**
     * After routes are drawn, a task delayed by 100 ms is created once; it reads the map data back
     * and adds the markers again, and onMapViewDirectScaleChanged starts it. A tilt of 90 is
     * reported to EventManager again.
     */
    @Override
    public void onDisplayRoutesFinished(int requestCode, int result, MapInfo mapInfo) {
        if (eventListener == null) {
            eventListener = new DelayedTask(() -> {
                MapData mapData = EventManager.getInstance().requestGetMapData();
                if (mapData != null) {
                    EventManager.getInstance().getViewState().updateMapData(mapData, Boolean.FALSE);
                }
                MarkerController.getInstance().reAddMarkers();
            }, 100);
        }

        if (EventManager.getInstance().getViewState().getMapData().getTiltAngle() == 90) {
            EventManager.getInstance().onCameraTiltAngleChanged(mapInfo, 90);
        }
    }

    /**
     * Searches charging facilities for the range from the start point along the selected route.
     * Progress shows when the search reports that it began, and a negative request code means it
     * could not start. With currentMode set to ADD_BEV, the facility picked later becomes the
     * first via point.
     */
    final void executeBEVSearch() {
        HmiLog.traceIn("MultiModalFragment", "executeBEVSearch");
        currentMode = EtaPointType.ADD_BEV;
        RequestSearchFactory searchFactory = new RequestSearchFactory();
        RequestSearchFacilitiesByCategory searchFacility = searchFactory.create(bevRangeLevel, startPoint, selectedResult);
        searchFacility.setSearchFacilitiesByCategoryListener(() -> {
            String title = getString(R.string.nav_hmi_gpu002_ons_08_1);
            showProgressDialog(title, (String) null, (ProgressDialogFragment.OnCancelListener) null,
                    (ProgressDialogFragment.OnDismissListener) null);
        });

        // The stored code lets only the matching facility result continue.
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

    /**
     * Looks up the point at the current position. onSearchPointFinished fills the first empty
     * point with it and searches. An id of -1 means the lookup was not sent.
     */
    private void requestCurrentPositionPoi() {
        GeoCoordinates coord = EventManager.getInstance().getCurrentPosition().getGeoCoordinates();
        pendingPointSearch = EventManager.getInstance().requestSearchPoi(coord);
        if (-1 == pendingPointSearch.getValue().intValue()) {
            markProgressReady();
            HmiLog.logError("MultiModalFragment", "pendingPointSearch is invalid at getCurPosPoiForSearchRoutes");
        }
    }
    /**
     * Same instance as dragCallback, under a second name.
     */
    private final EtaListener etaListener = dragCallback;

    /**
     * Adds the route process data to the summary with the same route ID and refreshes the list. It
     * ends progress when that summary is the selected one, then checks the banner and the detail
     * list again.
     */
    @Override
    public void onGetRouteProcessFinished(int requestId, int errorCode, RouteInfo route) {
        if (CloseState.CLOSING == closeState || CloseState.CLOSED == closeState) {
            return;
        }

        if (errorCode != 0) {
            HmiLog.logError("MultiModalFragment", "Get route process is failed: requestCode: " + requestId + " - resultCode: " + errorCode);
            return;
        }

        for(int i = 0; i < costModels.size(); i++) {
            if(costModels.get(i).getRouteInfo().getID() == route.getID()) {
                RouteSummary summary = selectedResult;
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

        // The banner and details are checked again after every route process result, even one with
        // no matching summary.
        View fragmentView = getView();
        if (fragmentView != null) {
            requestDisplayBevBannerIfNeeded(fragmentView);
        }

        attachFragmentRouteInfo();
    }

    /**
     * While a parking edit is active the user is asked first; otherwise guidance starts at once.
     */
    @Override
    public void onGoButtonClicked() {
        UiDispatcher.post(new SingleClickDetector.OnSingleClickWithAbortListener() {
            @Override
            public void onSingleClicked() {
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
        // While the data is stale, markers are redrawn with names when the current ones do not all
        // match the route's highway ends; with no markers, isMarkerOnRoute is false and they are
        // drawn.
        if (!isDataReady) {
            if (selectedResult != null && selectedResult.getRouteInfo() != null) {
                RouteHighwayInfo highwayInfo = selectedResult.getRouteInfo().getRouteHighwayInfo();
                if (!isMarkerOnRoute(highwayInfo)) {
                    showHighwayMarkers(highwayInfo, true);
                }
            }
        }
    }

    /**
     * Saves the plan. Normally it opens the name editor. For a search of type 2 or 5 with login
     * status 1, an account where isServer17 holds sees the registration dialog first, unless that
     * dialog is set never to show.
     */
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
                    // dialog again. This branch reads routeSearchSettings without a null check.
                    if (isCarInfoSelected()
                            && (routeSearchSettings.searchType == 2
                            || routeSearchSettings.searchType == 5)) {
                        if (!AuthServiceManager.getInstance().getAccountInfo().isServer17()) {
                            showEditDialog();
                        } else if(!walkRegistryDialogState.neverOns) {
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

    /**
     * A failed removal is retried once with the same plan; after a success, or once the retry has
     * run, onRemoveFinished runs. For example, a failure followed by a failed retry leaves the
     * count at 1, so the callback still runs.
     */
    @Override
    public void onRemoveRoutePlanListFinished(int responseId, int statusCode) {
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

    /**
     * Stores the travelable distance on the UI thread and marks the state DONE. The banner is
     * checked again only with a view, a selected route and a positive range.
     */
    @Override
    public void onRequestBEVInfoCompleted(OperationResult result, TravelableDistance travelables) {
        super.onRequestBEVInfoCompleted(result, travelables);
        HmiLog.traceIn(new Object[]{"MultiModalFragment", "onRequestBEVInfoCompleted"});
        runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                bevRangeLevel = travelables.getTravelableDistance();
                bevBannerState = BevInfoState.DONE;
                View fragmentView = getView();
                if (null != fragmentView && null != selectedResult && 0f < bevRangeLevel) {
                    requestDisplayBevBannerIfNeeded(fragmentView);
                }
            }
        });
        HmiLog.traceOut(new Object[]{"MultiModalFragment", "onRequestBEVInfoCompleted"});
    }

    /**
     * Commits a reserved detail list, reopens a pending edit dialog, and shows the construction
     * banner when a location-link event is current.
     */
    @Override
    public void onResume() {
        HmiLog.traceIn();
        super.onResume();
        // 詳細画面の生成
        if (childFragmentCommitReserved) {
            addDetailFragment();
        }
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
        // On top, the multi-modal mode is set unless the seasonal notice is pending, since that
        // notice switched the mode to OTHER.
        if (isTopVisibleFragment()) {
            if (pendingDialog != DialogAction.ONS_DIALOG_SEASONAL_REGULATION) {
                LocationLinkServiceManager.getInstance().setMode(LocationLinkServiceManager.Mode.MULTI_MODAL);
            }
        }
        HmiLog.traceOut();
    }

    /**
     * On success the results are dropped, auto reroute is enabled, and the guide screen opens with
     * the selected summary under key 1 and 2 under key 100. An error of -2 shows a toast instead.
     */
    @Override
    public void onRouteGuidanceStarted(int requestCode, int errorCode) {
        if (errorCode == 0) {
            costModels = null;
            EventManager.getInstance().requestSetAutoRerouteEnable(true);
            SparseArray<Object> args = new SparseArray<>();
            if (selectedResult != null) {
                // User operating is set only when the route was searched with type 2.
                EventManager.getInstance().getViewState().setUserOperating(2 == selectedResult.getRegistry().searchType);
                args.put(1, selectedResult);
            } else {
                HmiLog.logError("MultiModalFragment",
                        "mSelectedResult is null at onRouteGuidanceStarted");
            }
            args.put(100, 2);
            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "RouteGuideFragment", args);
            }
            if (null != dialogLabel) {
                LauncherServiceManager.getInstance().sendQrCodeLog("QRからの案内開始", dialogLabel);
            }
        } else if (errorCode == -2) {
            // デモ案内できない場合
            showToast(getString(R.string.nav_hmi_disable_demo_guidance_error));
        }
    }

    /**
     * Opens the route options panel with its slide-in animation.
     */
    @Override
    public void onRouteOptionsSettingButtonClicked() {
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

    /**
     * On update and load-update screens with a plan, the old plan is removed first and the result
     * is shown once the removal finishes. Other saves show it at once. -3 and other errors show
     * different toasts.
     */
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
                        onRemoveFinished = null;
                        markProgressReady();
                        showSaveResult();
                    }
                };

                ArrayList<RoutePlanInfo> removeList = new ArrayList<>();
                removeList.add(routePlanInfo);
                removeRoutePlanList(removeList);
                return;
            }
            // ローディング表示終了
            markProgressReady();
            showSaveResult();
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

    /**
     * Along-route facilities are forwarded with aroundRoute true, which picks the along-route
     * empty-result toast.
     */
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
                // Metre values are converted to kilometres before the 32 km test; for example,
                // 2500 m gives 2.5 and is kept, and 40 km is dropped.
                if (Unit.METER == distance.getMUnit()) {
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
            // Result 1 gives an address. Otherwise the coordinates are formatted with five
            // decimals, such as 12.34567°,98.76543°.
            if (1 == resultCode) {
                address = poi.getAddress();
            } else {
                address = String.format(Locale.getDefault(), "%.5f°,%.5f°",
                        poi.getCoordinates().getLatitude(),
                        poi.getCoordinates().getLongitude());
            }
            // The coordinates are kept only when a departure exists; with none, the point is built
            // at 0,0 and the third argument is false.
            currentPoi = new PointOfInterest(
                    PoiType.UNKNOWN,
                    new GeoCoordinates(routeSearchSettings.departure != null ? poi.getCoordinates().getLatitude() : 0,
                            routeSearchSettings.departure != null ? poi.getCoordinates().getLongitude() : 0,
                            routeSearchSettings.departure != null),
                    "", address, new Distance(poi.getDistance().getMValue(), Unit.KM),
                    "", "", false, new byte[0], -1);

            // The found point fills the first empty slot in order: departure, then destination,
            // then via points. If all of these are already set, routeSearchSettings is left unchanged but
            // the search still restarts.
            if (routeSearchSettings.departure == null) {
                // 出発地取得
                routeSearchSettings.departure = new RoutePointInfo(currentPoi, RoutePointType.START);
            } else if (routeSearchSettings.destination == null) {
                // 目的地取得
                routeSearchSettings.destination = new RoutePointInfo(currentPoi, RoutePointType.DESTINATION);
                View fragmentView = getView();
                if (fragmentView != null) {
                    setDestinationInfo(fragmentView);
                } else {
                    HmiLog.logError("MultiModalFragment", "view is null at onSearchPointFinished");
                }

            } else if (routeSearchSettings.viaPoints.size() > 0) {
                // 経由地取得
                ArrayList<RoutePointInfo> newViaPointList = new ArrayList<>();
                for (RoutePointInfo point : (List<RoutePointInfo>) routeSearchSettings.viaPoints) {
                    if (null == point) {
                        RoutePointInfo newPoint = new RoutePointInfo(currentPoi, RoutePointType.VIA);
                        newViaPointList.add(newPoint);
                    } else {
                        newViaPointList.add(point);
                    }
                }
                routeSearchSettings.viaPoints.clear();
                routeSearchSettings.viaPoints.addAll(newViaPointList);
            }

            // Applies the settings again so that the point fields of the fragment match them
            // before the search.
            setRouteSearchSettings(routeSearchSettings);

            // Mim探索開始
            startSearchRoutes();
        } else {
            // Results for another request only end the progress.
            markProgressReady();
            return;
        }
    }

    /**
     * Handles the parking search results. A null or empty list shows the no-result toast.
     * Otherwise the parking result screen opens with the destination, the list, the settings and
     * the selected route, and the manager is released.
     */
    @Override
    public void onSearchPointsFinishedSuccess(ArrayList poiList) {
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
            tempArgs.put(MimMultiPointsFragment.DEFAULT_MODE, poiList);
            tempArgs.put(11, false);
            tempArgs.put(15, routeSearchSettings);
            tempArgs.put(RouteDisplayFragment.DEFAULT_LIMIT, selectedResult);
            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "ParkingCategorySearchResultFragment", tempArgs);
            }
            parkingSearchManager.release();
            parkingSearchManager = null;
        }
    }

    /**
     * Tapping a drawn route selects the summary with the same id, rebuilds the view state and
     * draws the routes again.
     */
    @Override
    public void onSelectElementsOnMap(MapInfo mapInfo, SelectedMapElement selectedMapElement) {
        super.onSelectElementsOnMap(mapInfo, selectedMapElement);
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
        if (!isTopVisibleFragment()) {
            return;
        }

        IconMenuFragment iconMenuFragment = findIconMenuFragment();
        if (iconMenuFragment == null) {
            return;
        }

        updateHeadingModeIcon(iconMenuFragment, false, CameraHeadingModeType.NORTH_UP);
    }

    /**
     * Runs only while this screen is on top, so the reframe and the deferred action wait for that.
     */
    @Override
    public void onSetMapDataFinished(int resultCode, int requestId, MapInfo mapInfo) {
        if (!isTopVisibleFragment()) {
            return;
        }
        // This is a one-shot reframe that fits the current position and the destination into view.
        // It needs routeSearchSettings.destination to be set.
        if (mapFollowReset) {
            CurrentPositionInfo curPosInfo = EventManager.getInstance().getCurrentPosition();
            GeoRectangle rectBox = new GeoRectangle(curPosInfo.getGeoCoordinates(), routeSearchSettings.destination.getPoi().getCoordinates());
            EventManager.getInstance().setMapViewBoundingBox(rectBox);
            mapFollowReset = false;
        }

        // Deferred action from onBeforeRestore; it clears itself when it runs.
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

    /**
     * Closes the options panel without animation unless FragmentUtils reports this screen as the
     * previous one. It then hides the routes and markers and turns off the demo mode that
     * onCreateView turned on.
     */
    @Override
    public void onStop() {
        HmiLog.traceIn();
        super.onStop();
        if (FragmentUtils.getPreviousFragment(getParentFragmentManager()) != this) {
            View fragmentView = getView();
            if (fragmentView != null) {
                setRouteOptionsSettingVisibility(fragmentView, false, false);
            } else {
                HmiLog.logError("MultiModalFragment", "fragmentView is null at onStop");
            }
        }
        hideRoutes();
        clearRouteMarkers();
        EventManager.getInstance().getViewState().setDemoMode(false);
        HmiLog.traceOut();
    }

    /**
     * A map touch shows the follow-car button and marks the data as stale.
     */
    @Override
    public void onTouchMapEvent(MotionEvent motionEvent) {
        setFollowCarModeVisibility(true);
        isDataReady = false;
    }
    private Boolean externalRequest;

    /**
     * Holder of the trailing change button in the selection row.
     */
    private static class ChangeCostModelViewHolder extends RecyclerView.ViewHolder {
        ImageView changeButton;

        public ChangeCostModelViewHolder(View itemView) {
            super(itemView);
            changeButton = itemView.findViewById(R.id.change_cost_model_btn);
        }
    }


    private void unregisterEventListener() {
        EventManager manager = EventManager.getInstance();
        manager.removeFragment(this);
    }

    /**
     * Fills a default list of five models when the shared order is empty, then attaches the order
     * adapter, the dividers and the drag helper. Without a context the adapter is set, but there
     * are no dividers and no drag.
     */
    private void initCostModelConditionSetting(View frameView) {
        if (
                (RouteSearchSettings2.getCostModels() != null) &&
                        RouteSearchSettings2.getCostModels().getModels().isEmpty()) {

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
        costModelOrderRecyclerView.setAdapter(costModelAdapter);
        Context context = getContext();
        if (context == null) {
            HmiLog.logError("MultiModalFragment", "context is null at initCostModelConditionSetting");
            return;
        }
        costModelOrderRecyclerView.addItemDecoration(new CostModelDividerDecoration(context));
        itemTouchHelper = new ItemTouchHelper(new CostModelDragCallback());
        itemTouchHelper.attachToRecyclerView(costModelOrderRecyclerView);
    }

    /**
     * Builds the view: both cost model lists, the cover, the ETA panel, the handler from
     * createViewState, the destination, the panels, the BEV banner swipe and button, and the
     * construction banner. The view stays invisible until a search has answered.
     */
    private void initializeUI(View view) {

        if (view == null) {
            HmiLog.logError("MultiModalFragment", "fragmentView is null at initializeUI");
            return;
        }
        initCostModelList(view);
        initCostModelConditionSetting(view);

        // The panel is covered while an order change is pending or a search is running.
        setEtaCoverVisibility(view, (costOrderChanged || (!isSearchLocked)));


        MultiModalEtaExpandableView frame = view.findViewById(R.id.multi_modal_expandable_eta_frame);
        etaExpandableView = frame;
        if (frame != null) {
            frame.setListener(etaExpandableViewListener);
            etaExpandableView.setForceDisabled(shouldUseSdl());
            // Posted so that it runs after the panel is attached, when getLayoutParams returns its
            // params.
            etaExpandableView.post(() -> {
                etaExpandableView.setRouteInfoHidden(shouldUseSdl());

                if (shouldUseSdl()) {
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

        setRouteOptionsSettingVisibility(view, bevBannerShown, false);
        setCostModelOrderSettingViewVisibility(view, constructionBannerShown, false);

        // isSearchRequested is set when a search answers; the view is hidden until then.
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
                                touchStartX = event.getRawX();
                                break;
                            }
                            case MotionEvent.ACTION_MOVE: {
                                float x = event.getRawX();
                                v.setTranslationX(x - touchStartX);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                // Released a quarter of its width or more to the left, the banner
                                // slides out by two parent widths over 1 s and is then hidden; for
                                // example, a 400 px banner goes at -100 px or less. Otherwise it
                                // springs back in 300 ms.
                                if (v.getTranslationX() <= -v.getMeasuredWidth() / 4.0) {
                                    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -2.0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
                                    animation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {

                                            Activity activity = getActivity();
                                            if (activity == null) {
                                                return;
                                            }

                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    View fragmentView = getView();
                                                    if (fragmentView == null) {
                                                        return;
                                                    }

                                                    requestDisplayBevBanner(fragmentView, false);
                                                    // Marked dismissed after hiding, so the banner stays
                                                    // hidden until the next search clears the flag.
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
                                touchStartX = -1;
                                break;
                            }
                            default: {
                                touchStartX = -1;
                            }
                        }

                        // Returning true consumes the gesture, so the move and release events keep
                        // arriving here.
                        return true;
                    }
                });

            }
            Button acceptBevBannerBtn = acceptBevBanner.findViewById(R.id.banner_search_btn);
            if (acceptBevBannerBtn != null) {
                // The search button goes through UiDispatcher with a BannerClickListener for this
                // screen.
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


    /**
     * Updates the plan. For a search of type 2 or 5 with login status 1, a required login shows a
     * toast, a registration dialog set never to show saves at once, and otherwise the dialog asks
     * first. In all other cases it saves directly.
     */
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
                if (isCarInfoSelected() && (routeSearchSettings.searchType == 2 || routeSearchSettings.searchType == 5)) {

                    if (AuthServiceManager.getInstance().getAccountInfo().isLoginRequired()) {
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

    /**
     * Shows the BEV banner when the range is known (FIX or DONE), the type is 1 or 5, and the car
     * leg of the selected route is longer than 75% of the range. For example, with a range of 200
     * and a car leg of 160 km, 150 < 160, so it shows; with 9 or more via points, a toast says the
     * limit is reached instead.
     */
    private void requestDisplayBevBannerIfNeeded(View view) {
        HmiLog.traceIn("MultiModalFragment", "requestDisplayBevBannerIfNeeded");

        if (pendingDialog == DialogAction.ONS_DIALOG_SEASONAL_REGULATION) {
            requestDisplayBevBanner(view, false);
            HmiLog.traceOut("MultiModalFragment", "requestDisplayBevBannerIfNeeded");
            return;
        }

        if (BevInfoState.DONE == bevBannerState || BevInfoState.FIX == bevBannerState) {
            if (1 == routeSearchSettings.searchType || 5 == routeSearchSettings.searchType) {
                if (null != selectedResult) {
                    RouteProcess routeProcess = selectedResult.getRouteInfo().getRouteProcess();
                    // Without a route process the distance stays 0, so the banner stays hidden.
                    float distanceKm = 0;
                    if (routeProcess != null) {
                        // The first sub-route is taken as the car leg; without sub-routes, the
                        // whole route is used.
                        ArrayList<RouteProcess> subRouteProcessList = routeProcess.getSubRouteProcesses();
                        RouteProcess carSubRouteProcess;
                        if (0 < subRouteProcessList.size()) {
                            carSubRouteProcess = subRouteProcessList.get(0);
                        } else {
                            carSubRouteProcess = routeProcess;
                        }

                        Distance carSubRouteDistance = carSubRouteProcess.getDistance();
                        if (Unit.KM == carSubRouteDistance.getMUnit()) {
                            distanceKm = carSubRouteDistance.getMValue();
                        } else {
                            distanceKm = carSubRouteDistance.getMValue() / 1000.0f;
                        }
                    } else {
                        HmiLog.logDebug("MultiModalFragment", "RouteProcess is not exist");
                    }

                    // A pending seasonal notice returns earlier with the banner hidden, so this
                    // test runs only without one.
                    if (0 < bevRangeLevel && (bevRangeLevel * 0.75f < distanceKm)) {
                        if (9 <= routeSearchSettings.viaPoints.size()) {
                            showToast(getString(R.string.nav_hmi_bev_banner_max_via_point_reached));
                        } else {
                            requestDisplayBevBanner(view, true);
                        }
                    } else {
                        requestDisplayBevBanner(view, false);
                    }
                } else {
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

        RoutePointInfo destination = routeSearchSettings.destination;
        if (destination == null) {
            HmiLog.logError("MultiModalFragment", "destination is null at setDestinationInfo");
            HmiLog.traceOut();
            return;
        }

        // The address stands in for an empty name.
        if (!destination.getPoi().getName().isEmpty()) {
            destinationName.setText(destination.getPoi().getName());
        } else {
            destinationName.setText(destination.getPoi().getAddress());
        }

        HmiLog.traceOut();
    }

    /**
     * Type 2 shows the walk icon and hides the cost model row; every other type shows the car icon
     * and refreshes the list.
     */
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

        if (routeSearchSettings.searchType != 2) {
            transportImage.setImageResource(R.mipmap.nav_hmi_eta_multi_modal_car_icon);
            costModelRecyclerView.setVisibility(View.VISIBLE);
            refreshCostModelList();
        } else {
            transportImage.setImageResource(R.mipmap.nav_hmi_eta_multi_modal_walk_icon);
            costModelRecyclerView.setVisibility(View.GONE);
        }
        // getView() is still null while onCreateView builds the UI, so the argument is true only
        // for that first build.
        etaExpandableView.updateEtaOriginHeight(getView() == null);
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

        // Parking search is enabled only for type 1; otherwise it is dimmed to 30% alpha and
        // disabled.
        if (1 == routeSearchSettings.searchType) {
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

    /**
     * Back first closes an open order panel, then an open options panel. Otherwise the routes are
     * hidden, EventManager is notified with false when a location-link event is current, and the
     * base class navigates.
     */
    @Override
    public boolean handleBackPressed() {
        HmiLog.logDebug("MultiModalFragment", "notifyBackPressed");

        View view = getView();
        if (view != null) {
            if (this.costModelOrderSettingShown) {
                setCostModelOrderSettingViewVisibility(view, false, true);

                return true;
            }

            if (this.routeOptionsSettingShown) {
                setRouteOptionsSettingVisibility(view, false, true);

                return true;
            }
        } else {
            HmiLog.logError("MultiModalFragment", "view is null at notifyBackPressed");
        }
        // BACKキーはリストビューの非表示
        hideRoutes();
        // A current location-link event is ended before leaving the screen.
        if (LocationLinkServiceManager.getInstance().getCurrentEvent() != null) {
            EventManager.getInstance().onServiceLinkChanged(false, null, "2");
        }

        // 画面遷移
        return super.handleBackPressed();
    }

    /**
     * Screen info for the operation logs: fixed name and class, with an empty bundle.
     */
    @Override
    protected LogItem createScreenInfoProvider() {
        LogBuilder builder = new LogBuilder();
        final Bundle bundle = builder.getBundle();
        return new LogItem("全ルート", "route", false, false, bundle);
    }

    /**
     * Left empty so that stopping does not unregister the screen; onScreenChange and onDestroy do
     * that instead.
     */
    @Override
    protected void unregisterOnStop() {
        // NOP
        HmiLog.logDebug("MultiModalFragment", "onRemoveFragmentEventListener is NOP");
    }

    /**
     * Draws the routes once the map is ready: at once if EventManager has started, otherwise from
     * onSetMapDataFinished.
     */
    @Override
    public void onBeforeRestore() {
        pendingMapReadyAction = () -> {
            displayRoutes();
            pendingMapReadyAction = null;
        };
        if (EventManager.getInstance().isStarted()) {
            pendingMapReadyAction.run();
        }
    }


    /** NaviStateController: the screen was opened from a route search (key 11). */
    public void setFromSearchRoutes(boolean fromSearch) {
        fromSearchRoutes = fromSearch;
    }

    /** NaviStateController: how many searches were already made (key 23), 0 none, 1 once, 2 more. */
    public void setSearchState(int state) {
        // Clamps to 0..2; for example, 5 becomes MORE_THAN_TWICE and -1 becomes NONE.
        searchCount = RequestCount.values()[Math.max(0, Math.min(state, RequestCount.values().length - 1))];
    }

    /**
     * Only the first call sets the value and later calls are ignored; for example, true then false
     * keeps true.
     */
    public void setAutoNaming(boolean isRouteChanged) {
        if (this.isRouteChanged == null) {
            this.isRouteChanged = isRouteChanged;
        }
    }

    public void setDefaultCostModelSelection(boolean costOrderChanged) {
        this.costOrderChanged = costOrderChanged;

        // When the flag is true, the settings differ from freshly created defaults, and
        // isNotAvailableOrSaving() holds, the parking point is cleared both here and in routeSearchSettings.
        if (costOrderChanged) {
            // Fresh defaults are built only to compare against.
            RouteSearchSettings2 initialSettings = RouteSearchSettings2.create(getContext());
            if (!routeSearchSettings.isSearchEqual(initialSettings)) {
                if (isNotAvailableOrSaving()) {
                    parkingPoint = null;
                    routeSearchSettings.parking = null;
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

    /**
     * Supplies HideFavoriteOverlays as this screen's lifecycle dispatcher.
     */
    @Override
    protected LifecycleDispatcher createLifecycleDispatcher() {
        return new HideFavoriteOverlays(this);
    }


    /**
     * Builds a default plan name. Names shorter than 30 characters go through the outing-plan
     * format string, and longer ones are used as they are, cut to 32. For example, a 35-character
     * name keeps 32 characters and a 31-character one is unchanged. Returns null without a
     * context.
     */
    private String setOutingPlanName(String outingPlanName) {
        final int PLANNAME_LENGTH = 30;
        final int PLANNAME_ADDITIONAL_NAME_LENGTH = 32;
        if (outingPlanName.length() < PLANNAME_LENGTH) {
            Context context = getContext();
            if (context == null) {
                HmiLog.logError("MultiModalFragment", "Context is null at setOutingPlanName");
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

    /**
     * For types 1 and 5, scrolls the cost model row so that the group holding the selected model
     * starts at the left edge; smooth or immediate as asked.
     */
    void scrollToSelectedCostModelGroup(boolean isScrollSmooth) {
        HmiLog.traceIn();
        if (null == selectedResult) {
            HmiLog.logError("MultiModalFragment", "mSelectedResult is null at scrollToSelectedCostModelGroup");
            HmiLog.traceOut();
            return;
        }

        if (routeSearchSettings != null) {
            if (routeSearchSettings.searchType == 1 || routeSearchSettings.searchType == 5) {
                for (int i = 0; i < costModelList.size(); i++) {
                    CarCostModel costModel = costModelList.getItem(i).model;
                    if (selectedResult.getCostModel() == costModel) {
                        // The target is the item index minus routeSearchSettings.mod3(i); if that falls
                        // outside the list, no scroll happens.
                        int itemCount = i - routeSearchSettings.mod3(i);
                        if (itemCount < 0 || itemCount >= costModelList.size()) {
                            break;
                        }

                        // Posted so that the scroll runs after the list has laid out its items.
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
    private RecyclerView routeListView;
    /**
     * Copies of the last settings' type, time and BEV condition; only setRouteSearchSettings
     * writes them.
     */
    private int searchType;
    private int timeType;
    private boolean currentPlanSelected;
    private RouteSearchSettings2.BevCondition bevCondition;
    private Calendar timeValue;
    private String settingTitle = "";
    /**
     * Parking banner state from setBannerState. SEARCHING makes setPoint drop the old parking
     * point and, for a PARKING pick, move to AVAILABLE.
     */
    BannerState bannerState = BannerState.IDLE;
    private final ArrayList etaErrors = new ArrayList<>();
    /**
     * When true, onFragmentResume closes any request and searches again.
     */
    boolean needsReload = true;
    private boolean isStarted;
    boolean isViewCreated;
    private float drivingPossibleDistance;
    private String routePlanName;
    private String qrCodeId;
    private boolean isSaveRequested;

    /**
     * Attaches the selection adapter, after filling the five default models when the shared order
     * is empty. The row scrolls horizontally with group dividers and the slow scroller.
     */
    private void initCostModelList(View view) {
        if (RouteSearchSettings2.getCostModels().size() == 0) {
            costModelList.clear();
            costModelList.addItem(CarCostModel.BALANCED, getString(R.string.nav_hmi_cost_model_balance));
            costModelList.addItem(CarCostModel.FASTEST, getString(R.string.nav_hmi_cost_model_fastest));
            costModelList.addItem(CarCostModel.CHEAPEST, getString(R.string.nav_hmi_cost_model_economy));
            costModelList.addItem(CarCostModel.SHORTEST, getString(R.string.nav_hmi_cost_model_shortest));
            costModelList.addItem(CarCostModel.EXPENSIVE, getString(R.string.nav_hmi_cost_model_expensive));
        }
        costModelRecyclerView = (RecyclerView) view.findViewById(R.id.multi_modal_cost_model_recycler_view);
        CostModelSelectionAdapter adapter = costModelSelectionAdapter = new CostModelSelectionAdapter();
        costModelRecyclerView.setAdapter(adapter);
        Context context = getContext();
        // Returning here leaves layoutManager and smoothScroller with their previous
        // values.
        if (context == null) {
            HmiLog.error("MultiModalFragment", "context is null at initCostModelList");
            return;
        }
        LinearLayoutManager manager = layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        costModelRecyclerView.setLayoutManager(manager);
        costModelRecyclerView.addItemDecoration(new VerticalDividerDecoration(context));
        smoothScroller = new SlowSmoothScroller(context);
    }

    /**
     * An empty id is stored as null.
     */
    public void setQrCodeId(String id) {
        HmiLog.enter(new Object[]{"MultiModalFragment", "setQRCodeID"});
        if (!id.isEmpty()) {
            qrCodeId = id;
        } else {
            qrCodeId = null;
        }
        HmiLog.exit(new Object[]{"MultiModalFragment", "setQRCodeID"});
    }

    /**
     * An empty name is stored as null.
     */
    public void setRoutePlanName(String name) {
        HmiLog.enter(new Object[]{"MultiModalFragment", "setRoutePlanName"});
        if (!name.isEmpty()) {
            routePlanName = name;
        } else {
            routePlanName = null;
        }
        HmiLog.exit(new Object[]{"MultiModalFragment", "setRoutePlanName"});
    }

    @Override
    protected View getBannerView() {
        View view = getView();
        return view != null ? view.findViewById(R.id.nav_hmi_multi_modal_construction_banner) : null;
    }

    @Override
    public void onChangeInstance(WarningDialog warningDialog) {
        this.warningDialog = warningDialog;
    }

    /**
     * Shows the footer with the buttons that lastAction selects, or hides it.
     */
    private void setFunctionButtonsVisibility(View view, boolean visible) {
        HmiLog.enter();
        if (view == null) {
            HmiLog.error("MultiModalFragment", "fragmentView is null at setFunctionButtonsVisibility");
            HmiLog.exit();
            return;
        }
        MultiModalFooterButtonView footerView = (MultiModalFooterButtonView) view.findViewById(R.id.multi_modal_btn_frame);
        if (footerView == null) {
            HmiLog.error("MultiModalFragment",
                    "MultiModalFooterButtonView is null at setFunctionButtonsVisibility");
            HmiLog.exit();
            return;
        }
        if (!visible) {
            footerView.setVisibility(View.GONE);
            HmiLog.exit();
            return;
        }
        footerView.setVisibility(View.VISIBLE);
        footerView.setButtonVisibility(lastAction);
        HmiLog.exit();
    }

    /**
     * currentPlanSelected is worked out against the current destination, so routeSearchSettings
     * must have a destination unless the plan is null.
     */
    public void setRoutePlanInfo(RoutePlanInfo routePlan) {
        this.routePlanInfo = routePlan;
        currentPlanSelected = isCurrentRoutePlan(routePlan);
    }

    @Override
    protected void onFragmentStart(Bundle bundle) {
        super.onFragmentStart(bundle);
        // A screen that NaviStateController reuses (a second route handed over) gets no onStart
        // and keeps its view: it reports the screen change here, as a started screen does, before
        // it searches, and names its new destination.
        EventManager.getInstance().notifyScreenChanged(getFragmentName());
        setDestinationInfo(getView());
        // An add screen keeps a range that is already known.
        if (EventManager.FragmentActionType.ADD_ACTION != lastAction) {
            initBevInfo();
        }
        refreshPointList();
        // With a departure the search starts at once; otherwise the current position is resolved
        // first.
        if (routeSearchSettings.departure != null) {
            startSearchRoutes();
        } else {
            requestCurrentPositionPoi();
        }
    }

    /**
     * Takes over the settings and copies their points into the fragment: start, car-position
     * origin, non-null via points, destination (kept when absent), parking (reset first), type,
     * time and a copy of the BEV condition. It then persists them.
     */
    public void setRouteSearchSettings(RouteSearchSettings2 setting) {
        // The setting is the screen's search settings from now on, as setSearchCondition's is: a
        // reused screen (a second route handed over) rebuilds its points from this one's.
        routeSearchSettings = setting;
        parkingPoint = null;
        RoutePointInfo start = setting.departure;
        if (start != null) {
            startPoint = start;
        } else {
            startPoint = null;
        }
        // An origin is only added here, never cleared.
        if (setting.point != null) {
            pointList.origin = new RoutePointInfo(setting.point, RoutePointType.CAR_POSITION);
        }
        pointList.viaPoints.clear();
        for (RoutePointInfo info : (List<RoutePointInfo>) setting.viaPoints) {
            if (info != null) {
                pointList.viaPoints.add(info);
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
            // Without a parking point the banner goes back to IDLE.
            bannerState = BannerState.IDLE;
        }
        int type = setting.searchType;
        if (type != 0) {
            searchType = type;
        }
        RouteSearchSettings2.TimeSetting timeCondition = setting.time;
        int conditionType = timeCondition.timeType;
        // The time is copied only when its type is not -1 and a date is set.
        if (conditionType != -1) {
            Calendar time = timeCondition.utcDateTime;
            if (time != null) {
                timeType = conditionType;
                timeValue = time;
            }
        }
        if (setting.bevCondition != null) {
            // A copy field by field, so later changes to the settings' condition do not reach this
            // one.
            RouteSearchSettings2.BevCondition condition = new RouteSearchSettings2.BevCondition();
            bevCondition = condition;
            RouteSearchSettings2.BevCondition source = setting.bevCondition;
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
        settingTitle = setting.getLabel();
        Context context = getContext();
        if (context != null) {
            setting.persist(context);
        } else {
            HmiLog.error("MultiModalFragment", "context is null at setData(RouteSearchSettings2)");
        }
    }

    /**
     * The warning's OK button selects the first route and refreshes the list.
     */
    @Override
    public void onClickOk(WarningDialog dialog) {
        ArrayList results = this.costModels;
        if (results != null && !results.isEmpty()) {
            routeListAdapter.onRouteSelected(this.costModels.get(0));
            routeListAdapter.refresh();
        }
    }

    /**
     * Shows or hides the search-failed frame. When showing, it first sets the error text, and it
     * leaves the frame unchanged if no text is available.
     */
    private void setRoutesSearchFailedEtaVisibility(View view, boolean visible) {
        HmiLog.enter();
        if (view == null) {
            HmiLog.error("MultiModalFragment",
                    "fragmentView is null at setRoutesSearchFailedEtaVisibility");
            HmiLog.exit();
            return;
        }
        View errorMessageView = view.findViewById(R.id.routes_search_failed_frame);
        if (errorMessageView == null) {
            HmiLog.error("MultiModalFragment",
                    "errorMessageView is null at setRoutesSearchFailedEtaVisibility");
            HmiLog.exit();
            return;
        }
        if (visible) {
            String errorText = getEtaErrorMessage(etaErrors);
            if (errorText == null) {
                HmiLog.error("MultiModalFragment",
                        "errorText is null at setRoutesSearchFailedEtaVisibility");
                HmiLog.exit();
                return;
            }
            ((TextView) view.findViewById(R.id.routes_search_failed_message)).setText(errorText);
        }
        errorMessageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        HmiLog.exit();
    }

    @Override
    public void onCheckCheckBox(WarningDialog dialog, boolean checked) {
        Context context = getContext();
        if (context != null) {
            AppPreferences.NeverAskDialogState warningSetting = AppPreferences.getNeverAskDialogState(context);
            warningSetting.neverAsk = checked;
            AppPreferences.saveNeverAskDialogState(context, warningSetting);
        }
    }

    /**
     * The three covers show together, and never while navigating. They catch taps during a search,
     * and the listeners set in UIBase answer with a toast.
     */
    private void setEtaCoverVisibility(View view, boolean visible) {
        HmiLog.enter();
        View etaCoverView = view.findViewById(R.id.multi_modal_eta_cover_view);
        if (etaCoverView == null) {
            HmiLog.error("MultiModalFragment", "etaCoverView is null at initUI");
            return;
        }
        View transportationGroupCoverView = view.findViewById(R.id.multi_modal_transportation_group_cover_view);
        if (transportationGroupCoverView == null) {
            HmiLog.error("MultiModalFragment", "transportationGroupCoverView is null at initUI");
            HmiLog.exit();
            return;
        }
        View bevBannerCoverView = view.findViewById(R.id.multi_modal_banner_cover_view);
        if (bevBannerCoverView == null) {
            HmiLog.error("MultiModalFragment", "bevBannerCoverView is null at initUI");
            HmiLog.exit();
            return;
        }
        if (visible && !EventManager.getInstance().getGuidanceState().isNavigating()) {
            etaCoverView.setVisibility(View.VISIBLE);
            transportationGroupCoverView.setVisibility(View.VISIBLE);
            bevBannerCoverView.setVisibility(View.VISIBLE);
        } else {
            etaCoverView.setVisibility(View.GONE);
            transportationGroupCoverView.setVisibility(View.GONE);
            bevBannerCoverView.setVisibility(View.GONE);
        }
        HmiLog.exit();
    }

    /**
     * Stores a picked point in the slot that currentMode names and mirrors it into the rows. It
     * then copies start, via points, parking and destination into the settings, persists them and
     * adjusts the search type.
     */
    public void setPoint(RoutePointInfo info) {
        BannerState state = this.bannerState;
        BannerState searching = BannerState.SEARCHING;
        // A parking search in progress drops the current parking point before the new point is
        // placed.
        if (state == searching) {
            this.parkingPoint = null;
        }
        switch (currentMode) {
            case START:
                {
                    // The start is rebuilt as START with the picked arrival road kind; the toll
                    // flag is true only for TOLLROAD.
                    RoutePointInfo point = this.startPoint = new RoutePointInfo(info.getPoi(), RoutePointType.START,
                            RoadKind.UNKNOWN,
                            new ArrivalRoadInfo(info.getArrivalRoadInfo().getArrivalRoadKind(),
                            info.getArrivalRoadInfo().getArrivalRoadKind() == RoadKind.TOLLROAD, false));
                    if (this.etaListener.size() > 0) {
                        this.etaListener.setPoint(0, point, EtaPointType.START);
                    }
                    break;
                }
            case ADD_VIA:
                // New via points go to the front of the list.
                pointList.viaPoints.add(0, new RoutePointInfo(info.getPoi(), RoutePointType.VIA));
                break;
            case UPDATE_VIA:
                {
                    RoutePointInfo point = new RoutePointInfo(info.getPoi(), RoutePointType.VIA, RoadKind.UNKNOWN,
                            new ArrivalRoadInfo(info.getArrivalRoadInfo().getArrivalRoadKind(),
                            info.getArrivalRoadInfo().getArrivalRoadKind() == RoadKind.TOLLROAD, false));
                    pointList.viaPoints.set(-1, point);
                    this.etaListener.setPoint(0, point, EtaPointType.UPDATE_VIA);
                    break;
                }
            case DESTINATION:
                {
                    RoutePointInfo point = destinationPoint = new RoutePointInfo(info.getPoi(), RoutePointType.DESTINATION,
                            RoadKind.UNKNOWN,
                            new ArrivalRoadInfo(info.getArrivalRoadInfo().getArrivalRoadKind(),
                            info.getArrivalRoadInfo().getArrivalRoadKind() == RoadKind.TOLLROAD, false));
                    // indexOfDestination gives size() when no row is DESTINATION, so a row is
                    // replaced only when one exists.
                    int index = this.etaListener.indexOfDestination();
                    if (this.etaListener.size() > index) {
                        this.etaListener.setPoint(index, point, EtaPointType.DESTINATION);
                    }
                    break;
                }
            case PARKING:
                this.parkingPoint = new RoutePointInfo(info.getPoi(), RoutePointType.PARKING, RoadKind.UNKNOWN,
                        new ArrivalRoadInfo(info.getArrivalRoadInfo().getArrivalRoadKind(),
                        info.getArrivalRoadInfo().getArrivalRoadKind() == RoadKind.TOLLROAD, false));
                // Only an active parking search moves the banner to AVAILABLE and replaces the
                // last row with the parking point.
                if (this.bannerState == searching) {
                    this.bannerState = BannerState.AVAILABLE;
                    EtaListener listener = this.etaListener;
                    listener.setPoint(listener.size() - 1, this.parkingPoint, EtaPointType.PARKING);
                }
                break;
            case ADD_BEV:
                {
                    RoutePointInfo point = new RoutePointInfo(info.getPoi(), RoutePointType.VIA, RoadKind.UNKNOWN,
                            new ArrivalRoadInfo(info.getArrivalRoadInfo().getArrivalRoadKind(),
                            info.getArrivalRoadInfo().getArrivalRoadKind() == RoadKind.TOLLROAD, false));
                    // The charging facility becomes the first via point and is added as a row.
                    pointList.viaPoints.add(0, point);
                    this.etaListener.addPoint(point, EtaPointType.ADD_BEV);
                    break;
                }
            default:
                HmiLog.error("MultiModalFragment", "mSearchMode is unknown at setPoint");
                break;
        }
        // The mode goes back to DESTINATION, so the next pick replaces the destination unless a
        // caller sets another mode.
        currentMode = EtaPointType.DESTINATION;
        RouteSearchSettings2 setting = this.routeSearchSettings;
        if (setting != null) {
            RoutePointInfo start = this.startPoint;
            if (start != null) {
                setting.departure = start;
            }
            setting.viaPoints.clear();
            for (RoutePointInfo via : (List<RoutePointInfo>) pointList.viaPoints) {
                if (via != null) {
                    this.routeSearchSettings.viaPoints.add(via);
                }
            }
            RoutePointInfo parking = this.parkingPoint;
            if (parking != null) {
                this.routeSearchSettings.parking = parking;
            }
            // The destination is always copied, even when it is null.
            this.routeSearchSettings.destination = destinationPoint;
            Context context = getContext();
            if (context != null) {
                this.routeSearchSettings.persist(context);
            }
            // While navigating the type becomes 2. Type 5 falls back to 1 once no parking edit is
            // active.
            if (EventManager.getInstance().getGuidanceState().isNavigating()) {
                this.routeSearchSettings.searchType = 2;
            } else if (this.routeSearchSettings.searchType == 5 && isNotAvailableOrSaving()) {
                this.routeSearchSettings.searchType = 1;
            }
        }
    }

    /**
     * Maps 0 to IDLE, 1 to AVAILABLE, 2 to SAVING, 3 to DELETING and 4 to SEARCHING; any other
     * value gives IDLE.
     */
    public void setBannerState(int state) {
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

    /**
     * Completes the prepared token at once.
     */
    private void executePrepare(PreparedToken request) {
        request.complete();
    }

    /**
     * Stored as a float and read nowhere in this class.
     */
    public void setDrivingPossibleDistance(int distance) {
        HmiLog.enter(new Object[]{"MultiModalFragment", "setDrivingPossibleDistance"});
        drivingPossibleDistance = distance;
        HmiLog.exit(new Object[]{"MultiModalFragment", "setDrivingPossibleDistance"});
    }

    /**
     * Restarts the search on return when needsReload is set. It first shows progress and closes
     * any open request.
     */
    @Override
    protected void onFragmentResume(Bundle bundle) {
        super.onFragmentResume(bundle);
        if (!needsReload) {
            return;
        }
        showProgressDialog();
        RoutingManager.RouteRequest request = this.currentRequest;
        // Any pending search is cancelled and dropped before a new one starts, so at most one
        // stays tracked in currentRequest.
        if (request != null) {
            request.requestClose();
            this.currentRequest = null;
        }
        // isRoutePlanComplete is true when a point is missing, so the current position is resolved
        // first.
        if (isRoutePlanComplete()) {
            requestCurrentPositionPoi();
        } else {
            startSearchRoutes();
        }
    }

    /**
     * Leaving by a screen change unregisters this screen from EventManager.
     */
    @Override
    protected void onScreenChange(String reason) {
        super.onScreenChange(reason);
        unregisterEventListener();
    }

    /**
     * Saves the selected route as a new plan named from info, or from the destination row when the
     * plan matches the current destination. A null info does nothing.
     */
    private void requestSaveRoutePlan(RoutePlanInfo info) {
        // An update needs explicit confirmation; a null overwriteConfirmed counts as not confirmed.
        // In that case only the dialog is shown and nothing is saved.
        if (EventManager.FragmentActionType.UPDATE_ACTION == lastAction) {
            Boolean confirmed = overwriteConfirmed;
            if (confirmed == null || !confirmed) {
                showUpdateConfirmDialog();
                return;
            }
        }
        if (info != null) {
            String routePlanName = info.getRoutePlanName();
            Context context = getContext();
            if (context != null) {
                // A plan matching the current destination gets a fresh default name from the
                // destination row.
                if (currentPlanSelected) {
                    EtaListener listener = this.etaListener;
                    routePlanName = setOutingPlanName(listener.getPoint(listener.indexOfDestination()).getName2());
                }
                RoutePlanInfo newPlan = RoutePlanInfo.create();
                if (newPlan != null) {
                    if (selectedResult != null) {
                        AppPreferences.CarSizeSetting displaySetting = AppPreferences.getCarSize(context);
                        sendOperationLog("save_route", new LogBuilder().putRoutePoints(selectedResult.getRouteInfo(), true).putReSearchInfo(selectedResult, displaySetting, true).build());
                        showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), (String) null,
                                (ProgressDialogFragment.OnCancelListener) null,
                                (ProgressDialogFragment.OnDismissListener) null);
                        newPlan.setRoutePlanName(routePlanName);
                        saveRoutePlan(selectedResult.getRouteInfo(), newPlan);
                    } else {
                        HmiLog.error("MultiModalFragment",
                                "mSelectedResult is null at requestSaveRoutePlan");
                    }
                } else {
                    HmiLog.error("MultiModalFragment", "RoutePlanInfo is null at requestSaveRoutePlan");
                }
            } else {
                HmiLog.error("MultiModalFragment", "context is null at requestSaveRoutePlan");
            }
        }
    }
    //オプションエリアの表示フラグ
    private boolean routeOptionsSettingShown;
    /**
     * Both panel flags are written inside the posted visibility blocks, so they change only when
     * that block runs; under shouldUseSdl they stay false.
     */
    private boolean costModelOrderSettingShown;

    /**
     * Row of the order list: the label and the drag handle.
     */
    static class CostModelViewHolder extends RecyclerView.ViewHolder {

        public TextView costModelText;
        public View dragFrame;

        public CostModelViewHolder(View itemView) {
            super(itemView);
            costModelText = itemView.findViewById(R.id.cost_model_txt);
            dragFrame = itemView.findViewById(R.id.cost_model_drag_frame);
        }
    }

    /**
     * Rebuilds the route points from a searched route, keeping the arrival road data held in
     * routeSearchSettings. The route must contain at least two points, since the VIA check reads the
     * second-to-last entry. costModels must not be empty, because its first summary is shown at
     * the end.
     */
    private void rebuildRoutePoints(RouteInfo routeInfo) {
        // Points are rebuilt from scratch. The origin is cleared and set again only if the route
        // has a CAR_POSITION point.
        pointList.viaPoints.clear();
        pointList.origin = null;
        routeSearchSettings.point = null;
        ArrayList<RoutePointInfo> vias = routeInfo.getRoutePointInfo();
        // 到着道路の情報も戻す
        int index = 0;
        // index walks routeSearchSettings.viaPoints in step with the VIA points kept as via
        // points, so arrival road data is matched by position; for example, the second such VIA
        // takes viaPoints.get(1).
        for (RoutePointInfo point : vias) {
            switch (point.getRoutePointType()) {
                case START:
                    startPoint = point;
                    routeSearchSettings.departure = point;
                    break;
                case CAR_POSITION:
                    pointList.origin = point;
                    routeSearchSettings.point = point.getPoi();
                    break;
                // While a parking edit is active, the VIA just before the destination becomes the
                // parking point with the stored parking arrival road, so
                // routeSearchSettings.parking must be set then.
                case VIA:
                    // Dest直前をParkingにする
                    if (point == vias.get(vias.size() - 2) &&
                            (BannerState.AVAILABLE == editState || BannerState.SAVING == editState)) {
                        parkingPoint = new RoutePointInfo(point.getPoi(), RoutePointType.PARKING,
                                routeSearchSettings.parking.getAvailableArrivalRoad(), routeSearchSettings.parking.getArrivalRoadInfo());
                        routeSearchSettings.parking = parkingPoint;
                    } else {
                        pointList.viaPoints.add(new RoutePointInfo(point.getPoi(), point.getRoutePointType(),
                                ((RoutePointInfo) routeSearchSettings.viaPoints.get(index)).getAvailableArrivalRoad(), ((RoutePointInfo) routeSearchSettings.viaPoints.get(index)).getArrivalRoadInfo()));
                        index++;
                    }
                    break;
                // The destination keeps the old destination's arrival road data, so
                // routeSearchSettings.destination must be set.
                case DESTINATION:
                    final PointOfInterest destPoi = point.getPoi();
                    // The destination POI is rebuilt with PoiType.UNKNOWN, and the arrival road
                    // comes from the previous routeSearchSettings.destination rather than from the searched
                    // point.
                    final PointOfInterest poi = new PointOfInterest(PoiType.UNKNOWN,
                            destPoi.getCoordinates(), destPoi.getName(),
                            destPoi.getAddress(), destPoi.getDistance(), destPoi.getTelNumber(),
                            destPoi.getIconUri(), destPoi.getHasDetailInfo(), destPoi.getGuideMetaData(),
                            destPoi.getLocationHandle());
                    destinationPoint = new RoutePointInfo(poi, RoutePointType.DESTINATION,
                            routeSearchSettings.destination.getAvailableArrivalRoad(), routeSearchSettings.destination.getArrivalRoadInfo());

                    routeSearchSettings.destination = destinationPoint;
                    break;
                // A PARKING point stays a parking point while choosing parking or editing;
                // otherwise it is turned back into an ordinary via point with type UNKNOWN.
                case PARKING:
                    // 駐車場変更中または編集中なら、ParkingPointへ復元しておく
                    if (currentMode == EtaPointType.PARKING ||
                            BannerState.AVAILABLE == editState) {
                        parkingPoint = point;
                        routeSearchSettings.parking = point;
                    } else {
                        final PointOfInterest parkPoi = point.getPoi();
                        final PointOfInterest viaPoi = new PointOfInterest(PoiType.UNKNOWN,
                                parkPoi.getCoordinates(), parkPoi.getName(),
                                parkPoi.getAddress(), parkPoi.getDistance(), parkPoi.getTelNumber(),
                                parkPoi.getIconUri(), parkPoi.getHasDetailInfo(), parkPoi.getGuideMetaData(),
                                parkPoi.getLocationHandle());
                        final RoutePointInfo viaPoint = new RoutePointInfo(viaPoi, RoutePointType.VIA,
                                point.getAvailableArrivalRoad(), point.getArrivalRoadInfo());
                        pointList.viaPoints.add(viaPoint);
                        routeSearchSettings.viaPoints.add(viaPoint);
                    }
                    break;
                default:
                    break;
            }
        }

        // Any vias appended during the loop are dropped here, so routeSearchSettings ends up with exactly
        // the via list built in pointList.
        routeSearchSettings.viaPoints.clear();
        routeSearchSettings.viaPoints.addAll(pointList.viaPoints);
        RouteSearchSettings2.saveTo(getContext(), routeSearchSettings);

        // Shows the first summary, which also sets selectedResult.
        routeListAdapter.setRouteSummary(costModels.get(0));
        routeListAdapter.refresh();
    }

    /**
     * Fragmentに与えるデータを設定する。
     *
     * @param condition 経路探索条件
     */
    public void setSearchCondition(final SearchRoutesCondition condition) {
        parkingPoint = null;
        // An update screen stores the result of copyCondition; other screens store the given
        // condition.
        if (EventManager.FragmentActionType.UPDATE_ACTION == lastAction) {
            this.searchCondition = RouteSearchSettings2.copyCondition(condition);
        } else {
            this.searchCondition = condition;
        }
        final RouteSearchSettings2 searchParam =
                RouteSearchSettings2.fromCondition(null, searchCondition);
        routeSearchSettings = searchParam;
        // A multi-route condition with parking starts a parking edit: SAVING on load, load-update
        // and update screens, AVAILABLE otherwise.
        if ((searchCondition instanceof SearchMultiRoutesConditionForMultiSection)) {
            if (null != routeSearchSettings.parking) {
                if (EventManager.FragmentActionType.LOAD_ACTION == lastAction || EventManager.FragmentActionType.LOAD_UPDATE_ACTION == lastAction ||
                        EventManager.FragmentActionType.UPDATE_ACTION == lastAction) {
                    editState = BannerState.SAVING;
                } else {
                    editState = BannerState.AVAILABLE;
                }
            }
        }
        // setRouteSearchSettings resets parkingPoint again and copies the parking from the new
        // settings.
        setRouteSearchSettings(searchParam);
    }

    /**
     * Sets lastAction, which many save and display paths read.
     */
    public void onWarmUpComplete(EventManager.FragmentActionType type) {
        lastAction = type;
    }

    /**
     * True when the plan name, trimmed, equals the default name for the current destination.
     * Without a context the destination name plus a fixed suffix is compared instead.
     */
    private boolean isCurrentRoutePlan(RoutePlanInfo rpi) {
        final String newName;
        if (rpi != null) {
            final String outingPlanName = setOutingPlanName(routeSearchSettings.destination.getPoi().getName());
            if (outingPlanName != null) {
                newName = outingPlanName;
            } else {
                newName = routeSearchSettings.destination.getPoi().getName() + " 行き";
            }
            final String currentRoutePlanName = newName.trim();
            return currentRoutePlanName.equals(rpi.getRoutePlanName().trim());
        }
        return false;
    }

    /**
     * Type 2 checks the second button; every other type checks the first.
     */
    void checkSelectedOption(RadioButton firstButton, RadioButton secondButton) {
        HmiLog.traceIn();
        if (routeSearchSettings.searchType != 2) {
            firstButton.setChecked(true);
        } else {
            secondButton.setChecked(true);
        }
        HmiLog.traceOut();
    }

    /**
     * Slides the panel body up from the bottom edge of the visible window in 200 ms, or down by
     * its own height before hiding it; without animation it only toggles the visibility. For
     * example, with an 800 px window and a 300 px body, shownY is 500, and hiding starts there and
     * moves down 300 px.
     */
    private void setCostModelOrderSettingViewVisibility(View view, boolean visible, boolean animate) {
        HmiLog.traceIn();
        if (view == null) {
            HmiLog.logError(TAG, "view is null at setCostModelOrderSettingViewVisibility");
            HmiLog.traceOut();
            return;
        }
        final View settingFrame = view.findViewById(R.id.cost_model_order_setting_frame);
        if (settingFrame == null) {
            HmiLog.logError(TAG, "costModelSettingFrame is null at setCostModelOrderSettingViewVisibility");
            HmiLog.traceOut();
            return;
        }
        final View bodyFrame = view.findViewById(R.id.cost_model_order_setting_body_frame);
        if (bodyFrame == null) {
            HmiLog.logError(TAG, "costModelSettingBodyFrame is null at setCostModelOrderSettingViewVisibility");
            HmiLog.traceOut();
            return;
        }
        // 表示時は画面下からスライドイン、非表示時は画面下へスライドアウトする
        bodyFrame.post(() -> {
            Rect rect = new Rect();
            Activity activity = getActivity();
            if (activity != null) {
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.height();
                int bodyHeight = bodyFrame.getHeight();
                // A body taller than the window is placed at 0.
                int shownY = displayHeight > bodyHeight ? displayHeight - bodyHeight : 0;
                if (visible) {
                    if (animate) {
                        settingFrame.setVisibility(View.VISIBLE);
                        bodyFrame.setY(displayHeight);
                        bodyFrame.animate().translationY(0.0F).setDuration(200L).start();
                    } else {
                        settingFrame.setVisibility(View.VISIBLE);
                    }
                } else if (animate) {
                    bodyFrame.setY(shownY);
                    bodyFrame.animate().translationY(bodyHeight).setDuration(200L)
                            .withEndAction(() -> settingFrame.setVisibility(View.INVISIBLE)).start();
                } else {
                    settingFrame.setVisibility(View.INVISIBLE);
                }
            }
            // Written even without an activity, so the flag can say shown while nothing moved.
            costModelOrderSettingShown = visible && !shouldUseSdl();
        });
        HmiLog.traceOut();
    }

    /**
     * Same slide logic as setCostModelOrderSettingViewVisibility, for the route options panel and
     * its flag.
     */
    private void setRouteOptionsSettingVisibility(View view, boolean visible, boolean animate) {
        HmiLog.traceIn();
        if (view == null) {
            HmiLog.logError(TAG, "fragmentView is null at setRouteOptionsSettingVisibility");
            HmiLog.traceOut();
            return;
        }
        final View settingFrame = view.findViewById(R.id.multi_modal_setting_list_frame);
        if (settingFrame == null) {
            HmiLog.logError(TAG, "routeOptionsSetting is null at setRouteOptionsSettingVisibility");
            HmiLog.traceOut();
            return;
        }
        final View bodyFrame = view.findViewById(R.id.multi_modal_setting_body_frame);
        if (bodyFrame == null) {
            HmiLog.logError(TAG, "routeOptionsSetting is null at setRouteOptionsSettingVisibility");
            HmiLog.traceOut();
            return;
        }
        // 表示時は画面下からスライドイン、非表示時は画面下へスライドアウトする
        bodyFrame.post(() -> {
            Rect rect = new Rect();
            Activity activity = getActivity();
            if (activity != null) {
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.height();
                int bodyHeight = bodyFrame.getHeight();
                int shownY = displayHeight > bodyHeight ? displayHeight - bodyHeight : 0;
                if (visible) {
                    if (animate) {
                        settingFrame.setVisibility(View.VISIBLE);
                        bodyFrame.setY(displayHeight);
                        bodyFrame.animate().translationY(0.0F).setDuration(200L).start();
                    } else {
                        settingFrame.setVisibility(View.VISIBLE);
                    }
                } else if (animate) {
                    bodyFrame.setY(shownY);
                    bodyFrame.animate().translationY(bodyHeight).setDuration(200L)
                            .withEndAction(() -> settingFrame.setVisibility(View.INVISIBLE)).start();
                } else {
                    settingFrame.setVisibility(View.INVISIBLE);
                }
            }
            routeOptionsSettingShown = visible && !shouldUseSdl();
        });
        HmiLog.traceOut();
    }

    /**
     * Demo mode is turned on before the base class restores the map.
     */
    @Override
    protected void onRestoreMapState(DirectScale scale, CameraHeadingModeType mode, boolean practice) {
        EventManager.getInstance().getViewState().setDemoMode(true);
        super.onRestoreMapState(scale, mode, practice);
    }

    /**
     * Returning to this screen searches again, or resolves the current position first when no
     * departure exists.
     */
    @Override
    protected void onFragmentBack(Bundle result) {
        super.onFragmentBack(result);
        if (routeSearchSettings.departure != null) {
            startSearchRoutes();
        } else {
            requestCurrentPositionPoi();
        }
    }

    /**
     * Leaving from the top screen switches the location-link mode to OTHER before the change.
     */
    @Override
    public void requestScreenChangeDeferred(FragmentManager manager, String tag, SparseArray args) {
        if (isTopVisibleFragment()) {
            LocationLinkServiceManager.getInstance().setMode(LocationLinkServiceManager.Mode.OTHER);
        }
        super.requestScreenChangeDeferred(manager, tag, args);
    }

    private void startDrag(CostModelViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    /**
     * Moves one item by adjacent swaps; for example, 0 to 2 swaps (0,1) then (1,2), turning
     * [A,B,C] into [B,C,A]. The new order is then published by trimmed label.
     */
    private void moveCostModel(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(costModelList.items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(costModelList.items, i, i - 1);
            }
        }
        // Only the moved row is animated; requestStopDrag rebinds all rows when the drag ends.
        costModelAdapter.notifyItemMoved(fromPosition, toPosition);
        final String[] costModels = new String[costModelList.items.size()];
        for (int i = 0; i < costModelList.items.size(); i++) {
            costModels[i] = costModelList.items.get(i).getLabel().trim();
        }
        RouteSearchSettings2.reorderCostModels(costModels);
    }

    /**
     * コストモデルに対応するインデックスを返します
     *
     * @param model コストモデル
     * @return コストモデルに対応するインデックス
     */
    int indexOfCostModel(CarCostModel model) {
        // Searches the results, not costModelList; -1 when no result has the model or the results
        // are null.
        if (costModels != null) {
            for (int i = 0; i < costModels.size(); i++) {
                if (model == costModels.get(i).getCostModel()) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void showHighwayMarkers(RouteHighwayInfo highWayInfo, Boolean isEachCrossingRoadEnabled) {
        // Earlier highway markers are removed first, so repeated calls do not stack markers.
        if (!highwayMarkers.isEmpty()) {
            removeMarkerList(highwayMarkers);
            highwayMarkers.clear();
        }
        // Entrance and exit share the highway icon (its SDL variant under shouldUseSdl) and are
        // anchored at the bottom centre.
        if (highWayInfo != null) {
            // 高速情報あり
            final String pathname;
            if (!shouldUseSdl()) {
                pathname = PointIconCache.getPointIconPath(getContext(), PointIconCache.PointType.ROUTE_POINT_HIGHWAY);
            } else {
                pathname = PointIconCache.getPointIconPath(getContext(), PointIconCache.PointType.ROUTE_POINT_HIGHWAY_SDL);
            }

            Marker markerStartHighway = null;
            Marker markerEndHighway = null;

            HighwayInfo firstEntrance = highWayInfo.getFirstEntrance();
            if (firstEntrance != null) {
                //高速入口
                markerStartHighway = MarkerFactory.createMarker(highwayNameOrEmpty(firstEntrance, isEachCrossingRoadEnabled),
                        firstEntrance.getCoordinate(),
                        pathname,
                        new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                        10,
                        200000, -1, -1, "", (short) 0, null);
            }

            HighwayInfo lastExit = highWayInfo.getLastExit();
            if (lastExit != null) {
                //高速出口
                markerEndHighway = MarkerFactory.createMarker(highwayNameOrEmpty(lastExit, isEachCrossingRoadEnabled),
                        lastExit.getCoordinate(),
                        pathname,
                        new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                        10,
                        200000, -1, -1, "", (short) 0, null);
            }

            //マーカーリスト追加処理
            final AddMarkerListParam param = new AddMarkerListParam(new AddMarkerListParam.CompleteListener() {
                @Override
                public void onComplete(ArrayList markerList) {
                    if (markerList != null && markerList.size() > 0) {
                        highwayMarkers.addAll(markerList);
                    }
                }
            });
            if (markerStartHighway != null) {
                param.add(markerStartHighway);
            }
            if (markerEndHighway != null) {
                param.add(markerEndHighway);
            }
            // Markers are added asynchronously and the list fills in onComplete, so a call right
            // after this may still see it empty.
            addMarkerList(param);
        }
    }

    /**
     * 選択したコストモデルに対応するルートヘッダを表示します
     *
     * @param position 選択したコストモデルの位置
     */
    void selectCostModel(int position) {
        // An out-of-range position is ignored.
        if (routeListAdapter != null && costModels != null && costModels.size() > position) {
            routeListAdapter.setRouteSummary(costModels.get(position));
            routeListAdapter.refresh();
            displayRoutes();
            // the route details show the selected route
            attachFragmentRouteInfo();
        }
    }

    /**
     * Before removal, markers are cleared. An open request gets a callback that completes the
     * token once its close is accepted, unless a timeout close is already running; the request is
     * then closed and dropped. With no request, the token completes at once.
     */
    @Override
    public void prepareRemove(PreparedToken token) {
        clearRouteMarkers();
        if (currentRequest != null) {
            currentRequest.setCallback(new RoutingManager.OnRequestFinishedCallback() {
                @Override
                public void onRouteSearchFailed(ArrayList warnings) {

                }

                @Override
                public void onCloseRequestAccepted() {
                    HmiLog.logDebug(TAG, "onPrepareAndroidAutoInBackGround#onCloseRequestAccepted");
                    // A close already started by the timeout leaves the token uncompleted here.
                    if (CloseState.CLOSING == closeState || CloseState.CLOSED == closeState) {
                        return;
                    }
                    completePrepared(token);
                }

                @Override
                public void onSearchRoutesFinished(int i, int i1, ArrayList list, boolean frf) {

                }

                @Override
                public void onSearchRouteFinished(int i, int i1, RouteInfo route) {

                }

                @Override
                public void onStartGuidanceFinished(int i, int i1, RouteInfo route) {

                }

                @Override
                public void onResumeGuidanceFinished(int i, int i1, RouteInfo route) {

                }

                @Override
                public void onCostModelListResult(int i, int i1, ArrayList list) {

                }
            });
            HmiLog.logDebug(TAG, "close current request at onPrepareAndroidAutoInBackGround");
            currentRequest.requestClose();
            currentRequest = null;
        } else {
            completePrepared(token);
        }
    }

    /**
     * Shows the banner only when requested, the ETA frame is visible, the banner was not dismissed
     * and no location-link event is current; otherwise it hides it. The translation left by a
     * swipe is reset.
     */
    private void requestDisplayBevBanner(View view, boolean requested) {
        HmiLog.traceIn(TAG, "requestDisplayBevBanner");
        if (view != null) {
            View button = view.findViewById(R.id.nav_hmi_multi_modal_bev_banner);
            if (button != null) {
                final int backupVisibility = button.getVisibility();

                final View etaFrame = view.findViewById(R.id.multi_modal_expandable_eta_frame);
                button.setTranslationX(0);
                button.setVisibility(requested && etaFrame.getVisibility() == View.VISIBLE && !bevBannerDismissed &&
                        LocationLinkServiceManager.getInstance().getCurrentEvent() == null ?
                        View.VISIBLE : View.GONE);
                // An empty click listener makes the banner clickable, so taps on it do not reach
                // the views below.
                button.setOnClickListener(v -> {
                });
                // Only a change from hidden to shown is logged.
                if (backupVisibility != View.VISIBLE && button.getVisibility() == View.VISIBLE) {
                    final Bundle bundle = new LogBuilder()
                            .putString("content_type", "BEV機能")
                            .putString("item_id", "充電施設提案")
                            .putString("screen_name", "全ルート")
                            .putString("screen_class", "route")
                            .getBundle();
                    OperationLogger.getInstance().sendEvent("select_content", bundle);
                }
            } else {
                HmiLog.logError(TAG, "banner is null at requestDisplayBevBanner");
            }
        } else {
            HmiLog.logError(TAG, "fragmentView is null at requestDisplayBevBanner");
        }
        HmiLog.traceOut(TAG, "requestDisplayBevBanner");
    }

    @Override
    protected void onRestoreMapView(DirectScale scale, CameraHeadingModeType mode) {
        displayRoutes();
    }

  // ETA & WP

  private boolean isRouteListGuide;
  private DelayedTask eventReceiver;

  /**
   * Horizontal row of cost models with one trailing change button; view type 24 marks the last
   * position, and every other position is a model.
   */
  class CostModelSelectionAdapter extends RecyclerView.Adapter {
    final MultiModalFragment owner = MultiModalFragment.this;

    private CostModelSelectionAdapter() {
    }

    public int getItemViewType(int position) {
      // The last position, size(), is the change button.
      return position == this.getItemCount() - 1 ? 24 : 25;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
      if (MultiModalFragment.this.costModelList.size() == 0) {
        return;
      }

      if (viewholder instanceof MultiModalFragment.CostModelSelectionViewHolder) {
        MultiModalFragment.CostModelSelectionViewHolder costModelHolder = (MultiModalFragment.CostModelSelectionViewHolder)viewholder;
        String label = MultiModalFragment.this.costModelList.getItem(position).getLabel();
        CarCostModel carcostmodel = MultiModalFragment.this.costModelList.getItem(position).model;
        String title;
        if (CarCostModel.CHEAPEST == carcostmodel) {
          // The CHEAPEST model shows a fixed title instead of its label.
          title = "\u4E00\u822c\u512A\u5148";
        } else {
          title = label;
        }
        costModelHolder.titleText.setText(title);
        costModelHolder.frame.setSelected(MultiModalFragment.this.costModelList.getItem(position).isSelected());
        // A selection fires on touch release through CostModelClickListener; returning true
        // consumes the whole gesture.
        costModelHolder.frame.setOnTouchListener((view, motionevent) -> {
          if (motionevent.getAction() == MotionEvent.ACTION_UP) {
            UiDispatcher.dispatch(new CostModelClickListener(this, viewholder));
          }

            return true;
            }
        );
      } else if (viewholder instanceof MultiModalFragment.ChangeCostModelViewHolder) {
        MultiModalFragment.ChangeCostModelViewHolder changecostmodelviewholder = (MultiModalFragment.ChangeCostModelViewHolder)viewholder;
        changecostmodelviewholder.changeButton.setOnClickListener(view -> {
          View viewx = MultiModalFragment.this.getView();
          if (viewx == null) {
            return;
          }

          // Refreshes the order list before sliding it in.
          MultiModalFragment.this.prepareCostModelOrderSetting(viewx);
          setCostModelOrderSettingViewVisibility(viewx, true, true);
        });
      }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
          if (viewType != 24) {
            View frameView = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.nav_hmi_cost_model_frame, viewgroup, false);
            return new MultiModalFragment.CostModelSelectionViewHolder(frameView);
          } else {
            View changeView = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.nav_hmi_cost_model_change_frame, viewgroup, false);
            return new MultiModalFragment.ChangeCostModelViewHolder(changeView);
          }
      }

    /**
     * One extra item for the change button; for example, 5 models give 6 items.
     */
    public int getItemCount() {
      return MultiModalFragment.this.costModelList.size() + 1;
    }
  }

  /**
   * The order-setting list has one row per cost model and no trailing row, unlike
   * CostModelSelectionAdapter.
   */
  private class CostModelAdapter extends RecyclerView.Adapter<MultiModalFragment.CostModelViewHolder> {

    /**
     * Binds a label and makes the handle start the drag at once, since long-press drag is off in
     * CostModelDragCallback. The start position is kept for clearView.
     */
    public void onBindViewHolder(CostModelViewHolder holder, int position) {
      if (costModelList.size() == 0) {
        return;
      }

      String label = costModelList.getItem(position).getLabel();
      CarCostModel model = costModelList.getItem(position).model;
      String cheapestLabel = "\u4E00\u822c\u512A\u5148";
      if(CarCostModel.CHEAPEST == model) {
        label = cheapestLabel;
      }

      holder.costModelText.setText(label);
          holder.dragFrame.setOnTouchListener((v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                  draggedPosition = holder.getAdapterPosition();
                  startDrag(holder);
                  return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                }

                return false;
              });
        }

    public CostModelViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(viewgroup.getContext());
      View itemView = inflater.inflate(R.layout.nav_hmi_multi_modal_cost_model_order_setting_item, viewgroup, false);
      return new MultiModalFragment.CostModelViewHolder(itemView);
    }

    public int getItemCount() {
      return costModelList.size();
    }
  }

  /**
   * Draws a line under each row, bold after every third row and under the last visible row, plus a
   * bold line above row 0. For example, with rows 0 to 4 all visible, rows 2 and 4 get bold lines.
   */
  private static class CostModelDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable boldDivider;
    private final Drawable lightDivider;

    public CostModelDividerDecoration(Context context) {
      boldDivider = AppCompatResources.getDrawable(context, R.drawable.nav_hmi_cost_model_recycler_view_bold_divider);
      lightDivider = AppCompatResources.getDrawable(context, R.drawable.nav_hmi_cost_model_recycler_view_light_divider);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
      int left = parent.getPaddingLeft();
      int right = parent.getWidth() - parent.getPaddingRight();
      int childCount = parent.getChildCount();
      for (int i = 0; i < childCount; i++) {
        View child = parent.getChildAt(i);
        if (parent.getChildViewHolder(child) instanceof MultiModalFragment.CostModelViewHolder) {
          int pos = parent.getChildAdapterPosition(child);
          Drawable divider = lightDivider;
          // 3件ごと、または最後の項目の下は太線
          if ((pos + 1) % 3 == 0 || i == childCount - 1) {
            divider = boldDivider;
          }
          RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
          int top = child.getBottom() + params.bottomMargin;
          divider.setBounds(left, top, right, divider.getIntrinsicHeight() + top);
          divider.draw(canvas);
          if (pos == 0) {
            // 先頭項目の上にも太線
            int firstTop = child.getTop() + params.topMargin;
            int firstBottom = boldDivider.getIntrinsicHeight() + firstTop;
            boldDivider.setBounds(left, firstTop, right, firstBottom);
            boldDivider.draw(canvas);
          }
        }
      }
    }
  }

  /**
   * Allows vertical drags among cost model rows only, with no swipe and no long-press start.
   */
  private class CostModelDragCallback extends ItemTouchHelper.Callback {
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      int dragFlags;
      if (viewHolder instanceof CostModelViewHolder) {
        dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
      } else {
        dragFlags = 0;
      }

      return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
      return (current instanceof CostModelViewHolder && target instanceof CostModelViewHolder);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      if (viewHolder instanceof CostModelViewHolder && target instanceof CostModelViewHolder) {
        CostModelViewHolder costModelViewHolder = (CostModelViewHolder) viewHolder;
        moveCostModel(costModelViewHolder.getAdapterPosition(), target.getAdapterPosition());
      }

      // Returning true tells ItemTouchHelper the move was applied.
      return true;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      // If the dragged row was the selected one, selectedIndex follows it to its drop position.
      // routeSearchSettings must be non-null by the time a drag ends.
      if (draggedPosition == routeSearchSettings.selectedIndex) {
        // If the dragged row was the selected one, selectedIndex follows it to its drop position.
        routeSearchSettings.selectedIndex = viewHolder.getAdapterPosition();
      }

      requestStopDrag();
    }

    @Override
    public void onChildDraw(Canvas canvas,
                            RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX,
                            float dY,
                            int actionState,
                            boolean isCurrentlyActive) {
      // 1つ上のViewHolderを取得
      RecyclerView.ViewHolder previous = recyclerView.findViewHolderForAdapterPosition(viewHolder.getAdapterPosition() - 1);
      // 1つ下のViewHolderを取得
      RecyclerView.ViewHolder next = recyclerView.findViewHolderForAdapterPosition(viewHolder.getAdapterPosition() + 1);

      // 下移動判定、上移動判定
      boolean isDown = (dY > 0);
      boolean isUp = (dY < 0);

      // Viewの移動可否判定
      boolean canMove;
      if ((!isUp ||
           previous == null ||
           canDropOver(recyclerView, viewHolder, previous)) &&
          (!isDown ||
           next == null ||
           canDropOver(recyclerView, viewHolder, next))) {
        // 上にも下にも隣接するViewがないか、隣接するViewに移動可能なら
        canMove = true;
      } else {
        // 移動させない
        canMove = false;
      }

      // 移動位置を決定
      final float translationY;
      if (canMove) {
        // そのまま
        translationY = dY;
      } else {
        // 移動させない
        translationY = 0;
      }

      // For example, dragging down onto a neighbour that is not a cost model row passes dY 0, so
      // the row stays put.
      super.onChildDraw(canvas, recyclerView, viewHolder, dX, translationY, actionState, isCurrentlyActive);
    }

    @Override
    public boolean isLongPressDragEnabled() {
      // ロングタッチでドラッグ開始しない
      return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
      // スワイプなし
      return false;
    }
  }

  /**
   * Row of the selection list: its frame, which carries the selected state, and its title.
   */
  private static class CostModelSelectionViewHolder extends RecyclerView.ViewHolder {
    View frame;
    TextView titleText;

    public CostModelSelectionViewHolder(View view) {
      super(view);
      frame = view.findViewById(R.id.cost_model_frame);
      titleText = (TextView) view.findViewById(R.id.cost_model_title);
    }
  }

  /**
   * Ordered rows of the route point list. Each insert works out the row types again from position:
   * the first is START, the last DESTINATION, the next-to-last PARKING during a parking edit, and
   * the others UPDATE_VIA. ADD_VIA rows are skipped when counting and typing.
   */
  private class EtaListener {

    /**
     * For example, four rows during a parking edit become START, UPDATE_VIA, PARKING, DESTINATION,
     * and four rows outside it START, UPDATE_VIA, UPDATE_VIA, DESTINATION. A single row becomes
     * START.
     */
    private void updateTypes() {
      int visibleCount = this.countVisible();
      int index = 0;

      for (MultiModalFragment.EtaListener.ViaPoint point : (ArrayList<MultiModalFragment.EtaListener.ViaPoint>) this.points) {
        if (point.type != MultiModalFragment.EtaPointType.ADD_VIA) {
          if (index == 0) {
            point.type = MultiModalFragment.EtaPointType.START;
          } else if (index == visibleCount - 1) {
            point.type = MultiModalFragment.EtaPointType.DESTINATION;
          } else if ((MultiModalFragment.BannerState.AVAILABLE == MultiModalFragment.this.editState
                      || MultiModalFragment.BannerState.SAVING == MultiModalFragment.this.editState)
                     && index == visibleCount - 2) {
            point.type = MultiModalFragment.EtaPointType.PARKING;
          } else {
            point.type = MultiModalFragment.EtaPointType.UPDATE_VIA;
          }
          index++;
        }
      }
    }

    /**
     * Counts the rows that are not ADD_VIA.
     */
    private int countVisible() {
      MultiModalFragment.EtaListener.ViaPoint point;
      int count = 0;
      Iterator iterator = this.points.iterator();

      while(iterator.hasNext()) {
        point = (MultiModalFragment.EtaListener.ViaPoint)iterator.next();
        if (point.type != MultiModalFragment.EtaPointType.ADD_VIA) {
          ++count;
        }
      }

      return count;
    }

    /**
     * Wraps the point and inserts it, which sets the types again.
     */
    private void addPoint(RoutePointInfo pointInfo, MultiModalFragment.EtaPointType type) {
      this.insertPoint(new MultiModalFragment.EtaListener.ViaPoint(pointInfo, type));
    }

    /**
     * Returns the index of the first DESTINATION point. If there is none, it returns size(), and
     * an empty list gives 0.
     */
    private int indexOfDestination() {
      int index = 0;
      Iterator iterator = this.points.iterator();

      while (iterator.hasNext()
             && ((MultiModalFragment.EtaListener.ViaPoint)iterator.next()).type != MultiModalFragment.EtaPointType.DESTINATION) {
        ++index;
      }

      return index;
    }

    /**
     * Throws for an index outside 0..size()-1.
     */
    private MultiModalFragment.EtaListener.ViaPoint getPoint(int index) {
      return (MultiModalFragment.EtaListener.ViaPoint)this.points.get(index);
    }

    private void clear() {
      this.points.clear();
    }

    private void addNamedPoint(String name, MultiModalFragment.EtaPointType type) {
      this.insertPoint(new MultiModalFragment.EtaListener.ViaPoint(name, type));
    }

    private int size() {
      return this.points.size();
    }

    /**
     * During a parking edit with a parking point, ADD_VIA rows go before the last two rows
     * (parking and destination); every other row goes at the end.
     */
    private void insertPoint(MultiModalFragment.EtaListener.ViaPoint point) {
      if (point.type == MultiModalFragment.EtaPointType.ADD_VIA
          && MultiModalFragment.this.parkingPoint != null
          && (MultiModalFragment.BannerState.AVAILABLE == MultiModalFragment.this.editState
              || MultiModalFragment.BannerState.SAVING == MultiModalFragment.this.editState)) {
        this.points.add(this.points.size() - 2, point);
      } else {
        this.points.add(point);
      }

      this.updateTypes();
    }

    /**
     * Unlike insertPoint, it does not work out the types again.
     */
    private void insertAfterStart(RoutePointInfo pointInfo, MultiModalFragment.EtaPointType type) {
      this.points.add(1, new MultiModalFragment.EtaListener.ViaPoint(pointInfo, type));
    }

    private void setPoint(int index, RoutePointInfo pointInfo, MultiModalFragment.EtaPointType type) {
      this.replacePoint(index, new MultiModalFragment.EtaListener.ViaPoint(pointInfo, type));
    }

    /**
     * Does not work out the types again either; the caller's type stands.
     */
    private void replacePoint(int index, MultiModalFragment.EtaListener.ViaPoint point) {
      this.points.set(index, point);
    }

    /**
     * A row holds either a route point or a plain name.
     */
    private class ViaPoint {
      private final RoutePointInfo pointInfo;
      private String name;

      MultiModalFragment.EtaPointType type;

      /**
       * The name of the point's POI, its address when the name is empty, or the plain name of a
       * named row.
       */
      public String getName2() {
        String result = this.name;
        if (this.pointInfo != null) {
          result = this.pointInfo.getPoi().getName();
          if (result.isEmpty()) {
            result = this.pointInfo.getPoi().getAddress();
          }
        }

        return result;
      }

      public ViaPoint(RoutePointInfo pointInfo, MultiModalFragment.EtaPointType type) {
        this.name = null;
        this.pointInfo = pointInfo;
        this.type = type;
      }

      public ViaPoint(String name, MultiModalFragment.EtaPointType type) {
        this.pointInfo = null;
        this.name = name;
        this.type = type;
      }
    }

    private final ArrayList points = new ArrayList();
  }

  /**
   * Spaces the items: a wider group gap after every third item, a normal gap otherwise, and none
   * after the last. For example, with 6 items, item 2 gets the group gap, items 0, 1, 3 and 4 the
   * normal one, and item 5 none.
   */
  private class VerticalDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    @Override
    public void getItemOffsets(Rect outRect,
                               View view,
                               RecyclerView parent,
                               RecyclerView.State state) {
      // Positions are made 1-based before the modulo, so the third item (position 2) ends a group.
      int pos = parent.getChildAdapterPosition(view);
      if (pos < state.getItemCount() - 1) {
        // 一番後ろは区切りなし
        pos += 1;
        outRect.right = (int) (pos % 3 == 0 ? getResources().getDimension(R.dimen.nav_hmi_multi_modal_cost_model_group_separator)
                                            : getResources().getDimension(R.dimen.nav_hmi_multi_modal_cost_model_separator));
      }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
      final int childCount = parent.getChildCount();
      for (int i = 0; i < childCount; i++) {
        final View view = parent.getChildAt(i);
        final int pos = parent.getChildAdapterPosition(view);
        // Draws after every third item unless it is the final adapter item, and also after
        // position costModelList.size() - 1.
        if ((pos + 1) % 3 == 0 && pos + 1 < state.getItemCount()
            || pos == costModelList.size() - 1) {
          final int left = view.getRight() + (int) getResources().getDimension(R.dimen.nav_hmi_multi_modal_cost_model_separator);
          final int right = left + divider.getIntrinsicWidth();
          final int top = view.getTop();
          final int bottom = view.getBottom();
          divider.setBounds(left, top, right, bottom);
          divider.draw(canvas);
        }
      }
    }

    public VerticalDividerDecoration(Context context) {
      divider = AppCompatResources.getDrawable(context, R.drawable.nav_hmi_multi_modal_recycler_view_divider_vertical);
    }
  }

  /**
   * Base of the handlers in use. Selecting a route also shows its route warning unless the
   * seasonal notice is pending, and setup fills the parking, points, details, ETA and buttons.
   */
  private abstract class RouteSelectionHandler extends MultiModalFragment.UIBase {

    @Override
    public void onRouteSelected(jp.co.ralmetro.hmi.common.RouteSummary summary) {
      super.onRouteSelected(summary);
      // onRoutePlanSelected has just set selectedResult, so this check sees the new route.
      if (MultiModalFragment.this.selectedResult != null) {
        if (MultiModalFragment.this.pendingDialog != MultiModalFragment.DialogAction.ONS_DIALOG_SEASONAL_REGULATION) {
          MultiModalFragment.this.showRouteWarningOns(MultiModalFragment.this.selectedResult.getRouteInfo());
        }
      } else {
        HmiLog.logError("MultiModalFragment", "mSelectedResult is null at selectRoute");
      }
    }

    @Override
    protected void setUpViews(View view) {
      super.setUpViews(view);
      MultiModalFragment.this.setUpSearchParkingView(view);
      MultiModalFragment.this.refreshPointList();
      MultiModalFragment.this.attachFragmentRouteInfo();
      MultiModalFragment.this.setUpEtaView(view);
      // The function buttons (go, save the plan) are visible outside edit mode, and the
      // search-failed ETA view only in it (edit mode is where a search that found no route leaves it).
      MultiModalFragment.this.setFunctionButtonsVisibility(view, !MultiModalFragment.this.isEditMode);
      MultiModalFragment.this.setRoutesSearchFailedEtaVisibility(view, MultiModalFragment.this.isEditMode);
    }

    private RouteSelectionHandler() {
    }
  }
    /**
     * Passed under key 104 when the charging facility results open.
     */
    private boolean isEditModePostStartGuidance = false;
    private boolean assignmentBevBannerVisibility;

    /**
     * Markers get the highway name only when asked; otherwise their name is empty.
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
            if (this.highwayMarkers.size() > 0) {
                for (int i = 0; i < this.highwayMarkers.size(); i++) {
                    Marker marker = this.highwayMarkers.get(i);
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
     * Markers are matched to highway ends by name only.
     */
    private boolean isSameHighway(Marker marker, HighwayInfo highwayInfo) {
        return marker != null && highwayInfo != null && marker.getName().equals(highwayInfo.getName());
    }

    /**
     * Opens the category result list with the facilities and the selected route. Errors and empty
     * results each get their own toast, with the empty along-route case apart.
     */
    private void onSearchChargingStationFinished(int resultCode, ArrayList pois, boolean aroundRoute) {
        HmiLog.trace(new Object[]{"MultiModalFragment", "didOnSearchChargingStationFinished resultCode:" + resultCode});
        markProgressReady();
        // Progress ends before any outcome is shown.
        if (resultCode == 0 && !pois.isEmpty()) {
            SparseArray<Object> args = new SparseArray<>();
            args.put(SearchResultFragment.KEY_SEARCH_TEXT, getText(R.string.navi_hmi_category_ev));
            args.put(MimMultiPointsFragment.DEFAULT_MODE, pois);
            args.put(SearchResultFragment.KEY_SEARCH_MODE, Boolean.FALSE);
            args.put(SearchResultFragment.KEY_SUB_TEXT, "");
            args.put(CategorySearchResultListFragment.REQUEST_CODE, SearchFragment.getEvCategoryId());
            args.put(104, this.isEditModePostStartGuidance);
            args.put(SearchResultFragment.KEY_SHOW_MORE, Boolean.TRUE);
            args.put(RouteDisplayFragment.DEFAULT_LIMIT, this.selectedResult);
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

    /**
     * Shows the construction banner and hides the BEV banner when it appears; hides the
     * construction banner on false.
     */
    @Override
    public void onConstructionBannerEvent(boolean show, AdvertisementData advertisementData, String dispImage) {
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
            if (showBannerView(advertisementView)) {
                requestDisplayBevBanner(rootView, false);
            }
        } else {
            hideView(advertisementView);
        }
    }

    /**
     * Back is always allowed; handleBackPressed decides what back does.
     */
    @Override
    public boolean isBackAllowed() {
        return true;
    }

    @Override
    public void onChangeInstance(ConfirmDialog dialog) {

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

    /**
     * Screen handler template: setUpView wires the listeners (initUi) and then runs setUpViews,
     * and subclasses override refreshRoutes, onRefreshEta and changeUiView. A selection always
     * ends in onRoutePlanSelected.
     */
    protected abstract class UIBase {

        /**
         * Wires the icon menu, the rows, the transport radios, the panel buttons, parking search,
         * the close button and the covers; it also resolves a SEARCHING parking state.
         */
        private void initUi(View view) {
            IconMenuFragment iconMenu = MultiModalFragment.this.findIconMenuFragment();
            if (iconMenu != null) {
                iconMenu.setClickIconMenuListener(MultiModalFragment.this);
                iconMenu.hideCompassButtons();
            } else {
                HmiLog.debug("MultiModalFragment", "iconMenuFragment is null at onCreateView");
            }
            MultiModalFragment.this.refreshPointList();
            // Only a SEARCHING state is resolved when the UI is built. With a saved route, a load
            // or update action gives SAVING and any other action gives AVAILABLE; with no saved
            // route the state falls back to IDLE. routeSearchSettings must be non-null whenever the state is
            // SEARCHING.
            if (MultiModalFragment.this.editState == BannerState.SEARCHING) {
                if (MultiModalFragment.this.routeSearchSettings.parking != null) {
                    MultiModalFragment.this.editState = (EventManager.FragmentActionType.LOAD_ACTION == MultiModalFragment.this.lastAction || EventManager.FragmentActionType.LOAD_UPDATE_ACTION == MultiModalFragment.this.lastAction || EventManager.FragmentActionType.UPDATE_ACTION == MultiModalFragment.this.lastAction) ? BannerState.SAVING : BannerState.AVAILABLE;
                } else {
                    MultiModalFragment.this.editState = BannerState.IDLE;
                }
                Context context = MultiModalFragment.this.getContext();
                if (context != null) {
                    MultiModalFragment.this.routeSearchSettings.persist(context);
                } else {
                    HmiLog.debug("MultiModalFragment", "Context is null at UIBase#initUI");
                }
            }
            // Under shouldUseSdl, the transport choice is hidden and gets no listener.
            RadioGroup transportation = (RadioGroup) view.findViewById(R.id.transportation_radio_group);
            if (transportation != null) {
                if (MultiModalFragment.this.shouldUseSdl()) {
                    transportation.setVisibility(View.GONE);
                } else {
                    RadioButton carButton = (RadioButton) view.findViewById(R.id.car_radio_btn);
                    RadioButton walkButton = (RadioButton) view.findViewById(R.id.walking_radio_btn);
                    if (walkButton == null || carButton == null) {
                        HmiLog.debug("MultiModalFragment", "transportationCarButton or transportationWalkButton is null at UIBase#initUI");
                    } else {
                        MultiModalFragment.this.checkSelectedOption(carButton, walkButton);
                        transportation.setOnCheckedChangeListener((group, checkedId) -> MultiModalFragment.this.clickDetector.execute(new TransportSelectListener(this, carButton, walkButton, group, checkedId)));
                    }
                }
            } else {
                HmiLog.debug("MultiModalFragment", "transportation is null at UIBase#initUI");
            }
            // The frame is hidden under shouldUseSdl or when the transportation switch setting is
            // off.
            View transportationFrame = view.findViewById(R.id.transportation_frame);
            if (transportationFrame == null) {
                HmiLog.debug("MultiModalFragment", "transportation frame is null at UIBase#initUI");
            } else {
                Context context = MultiModalFragment.this.getContext();
                if (context != null) {
                    AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(context);
                    if (MultiModalFragment.this.shouldUseSdl()) {
                        transportationFrame.setVisibility(View.GONE);
                    } else if (!naviSettings.multiModalTransportationSwitch) {
                        transportationFrame.setVisibility(View.GONE);
                    }
                } else {
                    HmiLog.debug("MultiModalFragment", "Context is null at UIBase#initUI#transportationFrame");
                }
            }
            if (MultiModalFragment.this.shouldUseSdl()) {
                // Swallow taps on the ETA frame.
                view.findViewById(R.id.multi_modal_expandable_eta_frame).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            // The footer buttons report to this fragment.
            MultiModalFragment.this.footerButtonView = (MultiModalFooterButtonView) view.findViewById(R.id.multi_modal_btn_frame);
            if (MultiModalFragment.this.footerButtonView != null) {
                MultiModalFragment.this.footerButtonView.setOnClickButtonsListener(MultiModalFragment.this);
            }
            ImageView settingBtn = (ImageView) view.findViewById(R.id.eta_setting_img);
            if (settingBtn != null) {
                settingBtn.setOnClickListener((v) -> MultiModalFragment.this.clickDetector.execute(new Runnable() {
                    public void run() {
                        MultiModalFragment.this.setRouteOptionsSettingVisibility(view, true, true);
                    }
                }));
            } else {
                HmiLog.debug("MultiModalFragment", "settingBtn is null at initUI");
            }
            ImageView routeOptionsSettingCloseImg = (ImageView) view.findViewById(R.id.close_setting_img);
            if (routeOptionsSettingCloseImg != null) {
                routeOptionsSettingCloseImg.setOnClickListener((v) -> MultiModalFragment.this.clickDetector.execute(new Runnable() {
                    public void run() {
                        MultiModalFragment.this.setRouteOptionsSettingVisibility(view, false, true);
                    }
                }));
            } else {
                HmiLog.debug("MultiModalFragment", "routeOptionsSettingCloseImg is null at initUI");
            }
            ImageView costModelOrderSettingCloseImg = (ImageView) view.findViewById(R.id.route_order_setting_close_img);
            if (costModelOrderSettingCloseImg != null) {
                costModelOrderSettingCloseImg.setOnClickListener((v) -> MultiModalFragment.this.clickDetector.execute(new Runnable() {
                    public void run() {
                        MultiModalFragment.this.setCostModelOrderSettingViewVisibility(view, false, true);
                        MultiModalFragment.this.refreshCostModelList();
                        // After the order panel closes, a search that has results, type 1 and no
                        // via points checks whether the shown routes still match the group of
                        // three holding selectedIndex; a count of ONCE skips the check. A search
                        // runs only if costOrderChanged ends true.
                        if (!MultiModalFragment.this.isEditMode && RequestCount.ONCE != MultiModalFragment.this.searchCount && 1 == MultiModalFragment.this.routeSearchSettings.searchType && MultiModalFragment.this.routeSearchSettings.viaPoints.size() == 0) {
                            ArrayList<CarCostModel> shownCostModels = new ArrayList<>();
                            ArrayList<CarCostModel> groupCostModels = new ArrayList<>();
                            for (int i = 0; i < MultiModalFragment.this.costModels.size(); i++) {
                                shownCostModels.add(MultiModalFragment.this.costModels.get(i).getCostModel());
                            }
                            // Cost models of the group of three that holds the current one.
                            int groupStart = MultiModalFragment.this.routeSearchSettings.selectedIndex - MultiModalFragment.this.routeSearchSettings.mod3(MultiModalFragment.this.routeSearchSettings.selectedIndex);
                            int groupIndex = groupStart;
                            // The group stops at three models or at the end of the order, so the
                            // last group can be smaller.
                            while (groupIndex < groupStart + 3 && groupIndex < RouteSearchSettings2.getCostModels().size()) {
                                groupCostModels.add(MultiModalFragment.this.costModelList.items.get(groupIndex).model);
                                groupIndex++;
                            }
                            // A group of one: if a shown route has that model, only that route is
                            // kept and redrawn, with no new search.
                            if (groupCostModels.size() != shownCostModels.size() && groupCostModels.size() == 1) {
                                MultiModalFragment.this.costOrderChanged = false;
                                RouteSummary tempRoute = null;
                                for (int routeIndex = 0; routeIndex < MultiModalFragment.this.costModels.size(); routeIndex++) {
                                    if (MultiModalFragment.this.costModels.get(routeIndex).getCostModel().name().equals(groupCostModels.get(0).toString())) {
                                        tempRoute = MultiModalFragment.this.costModels.get(routeIndex);
                                    }
                                }
                                if (tempRoute != null) {
                                    MultiModalFragment.this.costModels.clear();
                                    MultiModalFragment.this.costModels.add(tempRoute);
                                }
                                MultiModalFragment.this.hideRoutes();
                                MultiModalFragment.this.displayRoutes();
                            } else if (groupCostModels.size() != shownCostModels.size() && groupCostModels.size() == 3) {
                                MultiModalFragment.this.costOrderChanged = true;
                            } else {
                                // Same size: a search is needed when any group model is missing
                                // from the shown ones. For example, shown [A,B,C] and group
                                // [A,B,D] keep [A,B], and 2 ≠ 3, so it searches.
                                groupCostModels.retainAll(shownCostModels);
                                MultiModalFragment.this.costOrderChanged = shownCostModels.size() != groupCostModels.size();
                            }
                            if (MultiModalFragment.this.costOrderChanged) {
                                MultiModalFragment.this.startSearchRoutes();
                            }
                        }
                    }
                }));
            } else {
                HmiLog.debug("MultiModalFragment", "CostModelOrderSettingCloseImg is null at initUI");
            }
            // Opens the condition setting screen with the settings under key 5.
            View routeDisplaySetting = view.findViewById(R.id.route_display_setting);
            if (routeDisplaySetting != null) {
                routeDisplaySetting.setOnClickListener((v) -> MultiModalFragment.this.clickDetector.execute(new Runnable() {
                    public void run() {
                        if (MultiModalFragment.this.isAdded()) {
                            SparseArray<Object> args = new SparseArray<>();
                            args.put(5, MultiModalFragment.this.routeSearchSettings);
                            MultiModalFragment.this.requestScreenChangeDeferred(MultiModalFragment.this.getParentFragmentManager(), "RouteConditionSettingFragment", args);
                        }
                    }
                }));
            } else {
                HmiLog.debug("MultiModalFragment", "routeConditionSetting is null at initUI");
            }
            // Opens the destination editor with the settings under key 5 and the selected route
            // under key 6.
            View editViaPoint = view.findViewById(R.id.edit_route_frame);
            if (editViaPoint != null) {
                editViaPoint.setOnClickListener((v) -> MultiModalFragment.this.clickDetector.execute(new Runnable() {
                    public void run() {
                        SparseArray<Object> args = new SparseArray<>();
                        args.put(5, MultiModalFragment.this.routeSearchSettings);
                        args.put(6, MultiModalFragment.this.selectedResult);
                        if (MultiModalFragment.this.isAdded()) {
                            MultiModalFragment.this.requestScreenChangeDeferred(MultiModalFragment.this.getParentFragmentManager(), "MultiModalEditDestinationFragment", args);
                        }
                    }
                }));
            } else {
                HmiLog.debug("MultiModalFragment", "editViaPoint is null at initUI");
            }
            View searchParkingFrame = view.findViewById(R.id.search_parking_frame);
            if (searchParkingFrame != null) {
                searchParkingFrame.setOnClickListener((v) -> MultiModalFragment.this.clickDetector.execute(new Runnable() {
                    public void run() {
                        // Parking search starts only outside a parking edit; a missing destination
                        // makes the constructor throw, which leaves the manager null.
                        if (MultiModalFragment.this.editState == BannerState.IDLE) {
                            try {
                                MultiModalFragment.this.parkingSearchManager = new ParkingSearchManager(MultiModalFragment.this, MultiModalFragment.this.routeSearchSettings.destination.getPoi());
                            } catch (NullPointerException e) {
                                MultiModalFragment.this.parkingSearchManager = null;
                            }
                            // Progress shows only when the search actually started.
                            if (MultiModalFragment.this.parkingSearchManager != null && MultiModalFragment.this.parkingSearchManager.startSearch()) {
                                MultiModalFragment.this.showProgressDialog(MultiModalFragment.this.getString(R.string.nav_hmi_gpu002_ons_08_1), (String) null, (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
                            }
                        }
                    }
                }));
            } else {
                HmiLog.debug("MultiModalFragment", "searchParkingFrame is null at initUI");
            }
            View closeImg = view.findViewById(R.id.multi_modal_close_img);
            if (closeImg != null) {
                // The close button runs a RefreshClickListener for this handler.
                closeImg.setOnClickListener((v) -> MultiModalFragment.this.clickDetector.execute(new RefreshClickListener(this)));
            } else {
                HmiLog.debug("MultiModalFragment", "multiModalCloseImg is null at UIBase#initUI");
            }
            // Taps on the covers during a search only show the warning toast.
            View etaCoverView = view.findViewById(R.id.multi_modal_eta_cover_view);
            if (etaCoverView != null) {
                etaCoverView.setOnClickListener((v) -> MultiModalFragment.this.showTouchWarningToast());
            } else {
                HmiLog.debug("MultiModalFragment", "etaCoverView is null at UIBase#initUI");
            }
            View bevBannerCoverView = view.findViewById(R.id.multi_modal_banner_cover_view);
            if (bevBannerCoverView != null) {
                bevBannerCoverView.setOnClickListener((v) -> MultiModalFragment.this.showTouchWarningToast());
            } else {
                HmiLog.debug("MultiModalFragment", "bevBannerCoverView is null at UIBase#initUI");
            }
            View transportationGroupCoverView = view.findViewById(R.id.multi_modal_transportation_group_cover_view);
            if (transportationGroupCoverView != null) {
                transportationGroupCoverView.setOnClickListener((v) -> MultiModalFragment.this.showTouchWarningToast());
            } else {
                HmiLog.debug("MultiModalFragment", "transportationGroupCoverView is null at UIBase#initUI");
            }
        }

        final MultiModalFragment owner = MultiModalFragment.this;

        /**
         * initUi runs first so that the listeners exist before setUpViews fills the view.
         */
        void setUpView(View view) {
            initUi(view);
            setUpViews(view);
        }

        protected void setUpViews(View view) {
        }

        void showView(View view) {
            changeUiView(view);
        }

        /**
         * Goes through onRouteSelected, so the subclass's route warning runs as well.
         */
        void setRouteSummary(RouteSummary summary) {
            onRouteSelected(summary);
        }

        public void onRouteSelected(RouteSummary summary) {
            onRoutePlanSelected(summary);
        }

        /**
         * refresh and clear are the entry points; subclasses fill refreshRoutes and onRefreshEta.
         */
        void refresh() {
            refreshRoutes();
        }

        protected void refreshRoutes() {
        }

        void clear() {
            onRefreshEta();
        }

        protected void onRefreshEta() {
        }

        protected void onEnter() {
        }

        protected void onExit() {
        }

        /**
         * Logs and does nothing when the view is gone.
         */
        void changeUi() {
            View view = MultiModalFragment.this.getView();
            if (view == null) {
                HmiLog.error("MultiModalFragment", "UIBase::changeUI !!! getView() is null !!!");
            } else {
                changeUiView(view);
            }
        }

        /**
         * Subclasses call this first and then adjust, as UnableViaSearchView shows again the
         * message hidden here.
         */
        protected void changeUiView(View view) {
            view.setVisibility(View.VISIBLE);
            view.findViewById(R.id.unable_via_search).setVisibility(View.GONE);
            MultiModalFragment.this.requestDisplayBevBannerIfNeeded(view);
            HmiLog.trace(new Object[]{"MultiModalFragment", "UIBase::changeUI"});
        }

        /**
         * selectedResult is replaced before any check, so the later calls use the new route.
         */
        public void onRoutePlanSelected(RouteSummary routeSummary) {
            MultiModalFragment.this.selectedResult = routeSummary;
            // regulationSettings is set by startSearchRoutes, so a route can be selected only
            // after a search.
            if (MultiModalFragment.this.regulationSettings.avoidSeasonalRegulation && MultiModalFragment.this.selectedResult.getRouteInfo().isIncludingSeasonalRegulation()) {
                MultiModalFragment.this.showSeasonalRegulationDialog();
                LocationLinkServiceManager.getInstance().setMode(LocationLinkServiceManager.Mode.OTHER);
            }
            if (LocationLinkServiceManager.getInstance().getCurrentEvent() != null) {
                EventManager.getInstance().onServiceChanged(false, null, "2");
            }
            // The plan number of the new route is sent to the location-link service as a route
            // view.
            String planNum = MultiModalFragment.this.selectedResult.getRouteInfo().getRoutePlanNumber();
            LocationLinkServiceManager.getInstance().sendRouteInfo("routeview", planNum, (jp.co.ralmetro.hmi.state.guidance.GuidanceState.GuidanceMode) null);
        }
    }
}
