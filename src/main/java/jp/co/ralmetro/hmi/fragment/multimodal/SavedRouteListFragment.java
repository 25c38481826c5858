/*
 * Shows the saved outing plans as a list and sends each user action through one close-the-list
 * round trip before leaving the screen. Loading runs from startLoading to pendingTask and then to
 * requestRoutePlanList. The task runs at once when navigation warm-up is done and otherwise from
 * onNaviWarmUp. onResultRoutePlanList accepts only the reply whose id matches routePlanRequest and
 * wraps each plan in a RoutePlanItem for the adapter. A tap sets clickType and then either fetches
 * plan details through RouteDetailsLoader or calls requestCloseRoutePlanList, and
 * onCloseRoutePlanListFinished reads clickType to pick the next screen or a reload. Because these
 * replies arrive later and read clickType, it must be set before the request that leads to them.
 */
package jp.co.ralmetro.hmi.fragment.multimodal;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.common.TimeDistanceFormatter;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.external.RoutePlanServerSettingFragment;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.TimeUtils;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.TimeData;

public class SavedRouteListFragment extends BaseSettingFragment {
    /**
     * Outcome of a save made on another screen, passed in with setSaveState; only SUCCEEDED with a
     * saveMode other than 6 makes the next accepted list result show a toast, after which it goes
     * back to NONE.
     */
    public enum SaveResult {
        SUCCEEDED,
        FAILED,
        NONE;

    }

    /**
     * The user action in flight, read by onRouteDetailsResult, onCloseRoutePlanListFinished,
     * onStart and onFragmentBack to decide what the pending reply should lead to.
     */
    enum ClickType {
        NON_ITEM_CLICK,
        LIST_ITEM_CLICK,
        ADD_ITEM_CLICK,
        ROUTE_ITEM_CLICK,
        CHANGE_CAR_BTN_CLICK
    }

    /**
     * Wraps one RoutePlanInfo so that dataList and the adapter hold a single item type; origin
     * gives back the instance it was built with.
     */
    static class RoutePlanItem implements DataProxy<RoutePlanInfo> {
        private final RoutePlanInfo routePlan;

        RoutePlanItem(RoutePlanInfo info) {
            routePlan = info;
        }

        @Override
        public RoutePlanInfo origin() {
            return routePlan;
        }
    }

    /**
     * Tracks one plan-details request; while the outer detailsLoader field points at it,
     * openRouteDetails refuses new requests and onGetRoutePlanDetailsFinished forwards the reply
     * here.
     */
    private class RouteDetailsLoader {
        private int detailsStatus;
        private final RoutePlanItem routeItem;

        RouteDetailsLoader(RoutePlanItem item) {
            routeItem = item;
        }

        void requestRouteDetails() {
            RoutePlanInfo origin = routeItem.origin();
            // A status of 0 ends the request at once: progress is marked ready, the loader is
            // dropped so a later tap can start another, and the click is reset, so no reply is
            // handled for this request.
            detailsStatus = getRoutePlanDetails(origin);
            if (detailsStatus == 0) {
                markProgressReady();
                detailsLoader = null;
                clickType = ClickType.NON_ITEM_CLICK;
            }
        }

        void onRouteDetailsResult(int result, SearchRoutesCondition condition) {
            // Only a request whose status was non-zero waits for this reply; the loader is dropped
            // first so the next tap is accepted whatever the outcome.
            if (detailsStatus != 0) {
                markProgressReady();
                detailsLoader = null;
                // On success the condition is turned into guide settings and kept; a list tap
                // opens the detail screen, while a route-button tap closes the plan list so that
                // onCloseRoutePlanListFinished opens the route screen instead.
                if (result == 0) {
                    routeGuideInfo = RouteSearchSettings2.fromCondition(getContext(), condition);
                    searchCondition = condition;
                    if (clickType == ClickType.LIST_ITEM_CLICK) {
                        SparseArray<Object> arr = null;
                        // The plan, settings, condition and list position go under keys 1 to 4; if
                        // fromCondition gives null, arr stays null and the detail screen is still
                        // requested without arguments.
                        if (routeGuideInfo != null) {
                            arr = new SparseArray<Object>();
                            arr.put(1, selectedRoutePlan);
                            arr.put(2, routeGuideInfo);
                            arr.put(3, searchCondition);
                            arr.put(4, selectedIndex);
                        }
                        if (isAdded()) {
                            requestScreenChangeDeferred(getParentFragmentManager(), "SavedRouteDetailFragment", arr);
                            return;
                        }
                        return;
                    }
                    releaseRoutePlanList();
                    return;
                }
                // On failure the click is reset and an error toast shown; only result -2 also
                // closes the plan list.
                clickType = ClickType.NON_ITEM_CLICK;
                showToast(getString(R.string.nav_hmi_srl_ons_xx1));
                if (result == -2) {
                    releaseRoutePlanList();
                }
            }
        }
    }

    /**
     * Binds RoutePlanItem entries to rows; it starts empty, is refilled by onLoadContentFinished
     * and is emptied by clearData.
     */
    protected class RoutePlanAdapter extends ArrayAdapter {
        /**
         * Holds the item of the row it was attached to, so the route button acts on the plan
         * currently shown in that row.
         */
        class RouteButtonClickListener implements View.OnClickListener {

            final private RoutePlanItem item;

            RouteButtonClickListener(RoutePlanItem item){
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                // clickDetector filters repeated taps; only a detected single click sets
                // ROUTE_ITEM_CLICK and starts the route search for this item.
                clickDetector.detect(new RouteItemClickListener(this));
            }

            class RouteItemClickListener implements SingleClickDetector.OnSingleClickListener {

                final RouteButtonClickListener button;
                RouteItemClickListener(RouteButtonClickListener button){
                    this.button = button;
                }

                @Override
                public void onSingleClicked() {
                    clickType = ClickType.ROUTE_ITEM_CLICK;
                    onRouteSearchRequested(button.item);
                }
            }
        }

        RoutePlanAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId, new ArrayList());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoutePlanItem item = (RoutePlanItem) getItem(position);
            TextView topLineText;
            // A null item gets an empty placeholder view instead of a bound row.
            if (item == null) {
                return new View(parent.getContext());
            }
            // A recycled row is reused; its texts and button listener are all overwritten below,
            // so no old values remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_hmi_save_route_list_item, null);
            }
            RoutePlanInfo info = item.origin();
            topLineText = (TextView) convertView.findViewById(R.id.departure_time_txt);
            topLineText.setText(formatDepartureDate(info));
            TextView routeNameTxt = (TextView) convertView.findViewById(R.id.spot_name_txt);
            routeNameTxt.setText(info.getRoutePlanName());
            TextView departureDateTxt = (TextView) convertView.findViewById(R.id.departure_date_content_txt);
            departureDateTxt.setText(formatDepartureDateTime(info));
            TextView timeRequiredTxt = (TextView) convertView.findViewById(R.id.time_required_txt);
            timeRequiredTxt.setText(TimeDistanceFormatter.formatRoutePlanTime(info, getResources(), R.string.nav_hmi_mmdl001_mim_00_13, R.string.nav_hmi_mmdl001_mim_00_12_3, R.string.nav_hmi_mmdl001_mim_00_12_4));
            // A new listener on every bind ties the button to the current item even after the row
            // view is recycled.
            convertView.findViewById(R.id.route_btn).setOnClickListener(new RouteButtonClickListener(item));
            return convertView;
        }
    }

    enum LoadState {
        NONE,
        LOADING,
        LOADED
    }

    /**
     * Defaults to no action and is reset after each handled reply.
     */
    ClickType clickType = ClickType.NON_ITEM_CLICK;
    /**
     * Non-null while a details request is outstanding; it keeps details requests one at a time.
     */
    private RouteDetailsLoader detailsLoader;
    /**
     * Set by setDepartureTag and used once, by the next accepted list result, to choose the row to
     * select; it is cleared before the search so it never applies to a later load.
     */
    private String departureTag;
    /**
     * RoutePlanItem entries from list results; null means no list is held, which makes
     * startLoading callers request a new list and makes requestCloseRoutePlanList send nothing.
     */
    private ArrayList dataList;
    /**
     * When the list holds exactly this many plans and saveMode is 6, a maximum-count toast is
     * shown.
     */
    private final int maxItemCount = 100;
    /**
     * Row to show first; -1 means none, and bindRouteList clamps it into the list range.
     */
    private int selectedIndex = -1;
    /**
     * Serialises assigning routePlanRequest in the pending task with checking it in
     * onResultRoutePlanList.
     */
    final Object lock = new Object();
    private boolean refreshRequested = false;
    private SearchRoutesCondition searchCondition;
    /**
     * 6 is the default and suppresses the save toast; it is restored after each accepted list
     * result.
     */
    private int saveMode = 6;
    private  SaveResult saveResult = SaveResult.NONE;
    private LoadState loadState = LoadState.NONE;
    private RoutePlanAdapter routeAdapter;
    /**
     * Id holder of the current list request; results with any other id are ignored, and closing
     * the list sends this id back.
     */
    private IntegerValueHolder routePlanRequest;
    private RouteSearchSettings2 routeGuideInfo;
    private RoutePlanInfo selectedRoutePlan;
    /**
     * List request waiting for navigation warm-up; whichever of startLoading or onNaviWarmUp runs
     * it also clears it, and requestCloseRoutePlanList discards it.
     */
    private Runnable pendingTask = null;

    private void unregisterEventListener() {
        EventManager.getInstance().removeFragment(this);
    }

    private boolean isLoaded() {
        return loadState == LoadState.LOADED;
    }

    private void releaseRoutePlanList() {
        requestCloseRoutePlanList();
    }

    /**
     * An empty or missing car name hides the label, so no blank line is left above the list.
     */
    private void setLinkedCarNameLabel(View view) {
        if (view != null) {
            TextView carNameView = (TextView) view.findViewById(R.id.linked_car_name_label);
            String carName = getLinkedCarNameLabel();
            if (carName == null || carName.isEmpty()) {
                carNameView.setVisibility(View.GONE);
            } else {
                carNameView.setVisibility(View.VISIBLE);
                carNameView.setText(carName);
            }
        } else {
            HmiLog.logError(getScreenName(), "parentView is null at setLinkedCarNameLabel");
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Only a loaded list is closed and replaced by the route guide screen, with key 100 set to
        // 1; the press is consumed either way, so back has no effect while the list is still
        // loading.
        if (isLoaded()) {
            requestCloseRoutePlanList();
            SparseArray<Object> arr = new SparseArray<>();
            arr.put(100, 1);
            if (isAdded()) {
                requestScreenChange(getParentFragmentManager(), "SavedRouteListFragment", "RouteGuideFragment", arr);
            }
            return true;
        }
        return true;
    }

    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem("\u304a\u3067\u304b\u3051\u30d7\u30e9\u30f3", "goout_plan", true, false);
    }

    @Override
    protected void unregisterOnStop() {
        // Left as a no-op so listeners stay registered across onStop; they are removed in
        // onScreenChange and onDestroy.
        HmiLog.logDebug(getScreenName(), "onRemoveFragmentEventListener is NOP");
    }

    /**
     * Drops the list and empties the adapter; notifyDataSetChanged makes an attached ListView
     * redraw as empty.
     */
    protected void clearData() {
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        if (routeAdapter != null) {
            routeAdapter.clear();
            routeAdapter.notifyDataSetChanged();
        }
    }

    protected int getTitleResId() {
        return R.string.nav_hmi_mmdl012_fsm_00_1;
    }

    public boolean isRefreshRequested() {
        return refreshRequested;
    }

    /**
     * The adapter is refilled from dataList only when showFragment is true and there is data,
     * otherwise it keeps its rows; the list is rebound in either case, which also reapplies the
     * selection.
     */
    protected void onLoadContentFinished(boolean showFragment) {
        View fragmentView = getView();
        if (fragmentView != null) {
            HmiLog.logDebug(getScreenName(), "onLoadContentFinished : mDataList:" + dataList + " isFirst:" + showFragment);
            if (!(dataList == null || !showFragment || dataList == null)) {
                routeAdapter.clear();
                Iterator<RoutePlanItem> it = dataList.iterator();
                while (it.hasNext()) {
                    routeAdapter.add(it.next());
                }
            }
            bindRouteList(fragmentView);
            return;
        }
        HmiLog.logDebug(getScreenName(), "onLoadContentFinished : fragment is null");
    }

    /**
     * Callback from the server setting screen: refreshes the car label, turns on electric-car mode
     * when the account passes isVehicleDivOne, and sets CHANGE_CAR_BTN_CLICK so that onStart
     * closes and then reloads the list.
     */
    public void onChangeCarInfoFinished() {
        setLinkedCarNameLabel(getView());
        Context ctx = getContext();
        if (ctx != null) {
            if (AuthServiceManager.getInstance().getAccountInfo().isVehicleDivOne()) {
                AppPreferences.saveElectricCarMode(ctx, true);
            }
        } else {
            HmiLog.logError("SavedRouteListFragment", "ctx is null at onChangeCarInfoFinished !!");
        }
        clickType = ClickType.CHANGE_CAR_BTN_CLICK;
    }

    public void setRefreshRequested(boolean refreshRequested) {
        this.refreshRequested = refreshRequested;
    }

    /**
     * Sends the underlying plans back with the request id, and nothing if no request was made or
     * the list was already dropped; any deferred list request is discarded because the list is
     * being closed.
     */
    protected void requestCloseRoutePlanList() {
        if (routePlanRequest != null && dataList != null) {
            ArrayList plans = new ArrayList();
            Iterator<RoutePlanItem> it = dataList.iterator();
            while (it.hasNext()) {
                plans.add(it.next().origin());
            }
            pendingTask = null;
            EventManager.getInstance().closeRoutePlanList(routePlanRequest.getValue(), plans);
        }
    }

    @Override
    public String getFragmentName() {
        return "SavedRouteListFragment";
    }

    @Override
    public void onCloseRoutePlanListFinished(int route, int result) {
        // One branch per action that closed the list; NON_ITEM_CLICK does nothing beyond the
        // resets below.
        switch (clickType) {
            case LIST_ITEM_CLICK:
                // Reached after returning from the detail screen: the old list is dropped and a
                // new one requested straight away, without waiting for warm-up.
                dataList.clear();
                dataList = null;
                routePlanRequest = requestRoutePlanList();
                break;
            case ROUTE_ITEM_CLICK:
                // With a loaded condition, the multimodal screen opens with the plan under key 10,
                // the condition under key 1, a load action under key 7 and false under key 3, and
                // selectedIndex returns to -1.
                dataList = null;
                if (searchCondition != null) {
                    sendOperationLog("route", new LogBuilder()
                            .putPointInfo(1, searchCondition.getDeparturePoint())
                            .putPointInfo(2, searchCondition.getDestinationPoint())
                            .putRoutePointType(EventManager.RoutePointType2.OUTING_PLAN).getBundle());
                    SparseArray<Object> arr = new SparseArray<>();
                    arr.put(10, selectedRoutePlan);
                    arr.put(1, searchCondition);
                    arr.put(7, EventManager.FragmentActionType.LOAD_ACTION);
                    arr.put(3, Boolean.FALSE);
                    if (isAdded()) {
                        requestScreenChangeDeferred(getParentFragmentManager(), "MultiModalFragment", arr);
                    }
                    selectedIndex = -1;
                    break;
                }
                break;
            case ADD_ITEM_CLICK:
                // The list is dropped so the creation screen's return leads to a fresh load.
                dataList = null;
                SparseArray<Object> emptyArgs = new SparseArray<>();
                if (isAdded()) {
                    requestScreenChangeDeferred(getParentFragmentManager(), "CreateOutingPlanFragment", emptyArgs);
                    break;
                }
                break;
            case CHANGE_CAR_BTN_CLICK:
                // After a car change the list is requested again under a progress dialog, since
                // dataAvailable is false.
                startLoading(true, false);
                break;
        }
        // Every reply ends with no action in flight and the list marked not loaded.
        clickType = ClickType.NON_ITEM_CLICK;
        loadState = LoadState.NONE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance and keeps its rows across view
        // recreation; onCreateView only reattaches it.
        routeAdapter = new RoutePlanAdapter(getActivity(), R.layout.nav_hmi_spot_list_item);
        HmiLog.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.nav_hmi_fragment_saved_route_list, container, false);
        // A value of -1 would leave the title view as the layout sets it.
        if (getTitleResId() != -1) {
            TextView titleTextView = (TextView) fragmentView.findViewById(R.id.title_txt);
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(getTitleResId());
        }
        View changeCarBase = fragmentView.findViewById(R.id.favorite_list_change_car_base);
        Context ctx = getContext();
        if (ctx != null && changeCarBase != null) {
            // The change-car row is shown only for login status 1; otherwise the row and the
            // divider above the list are hidden, though the click listener is still attached.
            if (AppPreferences.loadLoginStatus(ctx) == 1) {
                TextView changeCarInfoLabelTextView = (TextView) fragmentView.findViewById(R.id.change_car_info_label);
                changeCarInfoLabelTextView.setText(R.string.nav_hmi_outing_plan_change_linked_car);
                changeCarBase.setVisibility(View.VISIBLE);
            } else {
                fragmentView.findViewById(R.id.spot_list_top_divider).setVisibility(View.GONE);
                changeCarBase.setVisibility(View.GONE);
            }
            changeCarBase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Brings the end of the server setting screen back to onChangeCarInfoFinished
                    // through argument key 1.
                    RoutePlanServerSettingFragment.RoutePlanServerSettingCallback callback = new RoutePlanServerSettingFragment.RoutePlanServerSettingCallback() {
                        @Override
                        public void onFinished() {
                            onChangeCarInfoFinished();
                        }
                    };
                    SparseArray<Object> arr = new SparseArray<>();
                    arr.put(1, callback);
                    if (isAdded()) {
                        requestScreenChange(getParentFragmentManager(), "SavedRouteListFragment", "RoutePlanServerSettingFragment", arr);
                    }
                }
            });
        }

        fragmentView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClicked();
            }
        });
        ((TextView)(fragmentView.findViewById(R.id.one_btn_txt))).setText(R.string.nav_hmi_routeplan_new);
        fragmentView.findViewById(R.id.center_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New-plan button: the list is closed first and onCloseRoutePlanListFinished then
                // opens the plan creation screen.
                clickType = ClickType.ADD_ITEM_CLICK;
                requestCloseRoutePlanList();
            }
        });
        setLinkedCarNameLabel(fragmentView);
        bindRouteList(fragmentView);
        // A flagged refresh requests a fresh list with no progress dialog.
        if (isRefreshRequested()) {
            startLoading(false, false);
        }
        HmiLog.traceOut();
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        HmiLog.traceIn();
        super.onDestroy();
        // Closing runs before clearData, since closing needs dataList to collect the plans.
        requestCloseRoutePlanList();
        clearData();
        unregisterEventListener();
        EventManager.getInstance().setPointType(EventManager.RoutePointType2.UNKNOWN);
        HmiLog.traceOut();
    }

    @Override
    public void onGetRoutePlanDetailsFinished(int route, int result, SearchRoutesCondition searchRoutesCondition) {
        if (detailsLoader != null) {
            detailsLoader.onRouteDetailsResult(result, searchRoutesCondition);
        }
    }

    @Override
    public void onNaviWarmUp(int result, int status) {
        // A list request deferred by startLoading runs here once warm-up is reported, before the
        // base class handles the event.
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
        super.onNaviWarmUp(result, status);
    }

    @Override
    public void onResultRoutePlanList(int requestId, int result, ArrayList details) {
        synchronized (lock) {
            // Replies to older or closed requests are ignored by id.
            if (routePlanRequest != null && routePlanRequest.getValue() == requestId) {
                // Plans are appended to dataList, so callers drop or clear it before requesting a
                // new list.
                addRoutePlans(details.toArray());
                loadState = LoadState.LOADED;
                markProgressReady();
                View parentView = getView();
                if (parentView != null) {
                    // The tag is compared with a string built from each plan's departure year,
                    // month minus one and day, so a plan whose TimeData month is 5 is formatted
                    // with 4; the first match becomes the selected row.
                    if (departureTag != null) {
                        String tempDepartureTag = departureTag;
                        departureTag = null;
                        for (int i=0; i< dataList.size(); i++) {
                            if (((RoutePlanItem)(dataList.get(i))).routePlan != null) {
                                TimeData data = TimeUtils.createTimeData(((RoutePlanItem)(dataList.get(i))).routePlan.getDepartureDate(),((RoutePlanItem)(dataList.get(i))).routePlan.getDepartureTime());
                                if (tempDepartureTag.equals(getString(R.string.nav_hmi_outing_plan_departure_tag, data.getYear(), (data.getMonth() - 1), data.getDay()))) {
                                    selectedIndex = i;
                                    break;
                                }
                            }
                        }
                    }
                    parentView.findViewById(R.id.common_tool_bar).setVisibility(View.VISIBLE);
                    // A toast appears only when saveMode is not 6 and the save succeeded; mode 4
                    // picks the save-success text and any other mode the update-success text.
                    if (!(6 == saveMode || SaveResult.SUCCEEDED != saveResult)) {
                        showToast(getString(4 == saveMode ? R.string.nav_hmi_gpu002_ons_009_txt_route_save_success : R.string.nav_hmi_gpu002_ons_009_txt_route_update_success));
                        saveResult = SaveResult.NONE;
                    }
                }
                // Result 0 shows a non-empty list; any other result shows an error toast if the
                // fragment is attached.
                if (result == 0) {
                    View fragmentView = getView();
                    if (fragmentView != null) {
                        HmiLog.logDebug(getScreenName(), "onResultRoutePlanList : fragment --> VISIBLE");
                        fragmentView.requestLayout();
                    } else {
                        HmiLog.logDebug(getScreenName(), "onResultRoutePlanList : fragment is null");
                    }
                    if (dataList.isEmpty()) {
                        HmiLog.logDebug(getScreenName(), "onResultRoutePlanList : mDataList is empty");
                    } else {
                        HmiLog.logDebug(getScreenName(), "onResultRoutePlanList : mDataList:" + dataList.size());
                        onLoadContentFinished(true);
                        // Example: 100 plans with saveMode 6 show the maximum-count toast; after a
                        // save, saveMode is not yet reset here, so that toast is skipped.
                        if (maxItemCount == dataList.size() && 6 == saveMode) {
                            showToast(getString(R.string.nav_hmi_mmdl012_fsm_00_1_maximum_number_of_displays));
                        }
                    }
                } else if (isAdded()) {
                    showToast(getString(R.string.nav_hmi_srl_ons_xx1));
                } else {
                    HmiLog.logError("SavedRouteListFragment", "getFragmentManager is null at onResultRoutePlanList");
                }
                saveMode = 6;
            }
        }
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();
        EventManager.getInstance().notifyScreenChanged(getScreenName());
        // After returning from the car setting screen the list is closed under a progress dialog;
        // the reload follows in onCloseRoutePlanListFinished.
        if (clickType == ClickType.CHANGE_CAR_BTN_CLICK) {
            showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), (String) null,
                    (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
            requestCloseRoutePlanList();
        }
        HmiLog.traceOut();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    protected void dispatchRestoreState(Bundle savedInstanceState) {
        clickType = ClickType.NON_ITEM_CLICK;
        // A kept list is rebound without a new request; otherwise a new list is requested under a
        // progress dialog.
        startLoading(true, dataList != null);
        super.dispatchRestoreState(savedInstanceState);
    }

    @Override
    public void onMapDisplayChanged(boolean isMapDisplay) {
        super.onMapDisplayChanged(isMapDisplay);
        requestCloseRoutePlanList();
    }

    public void setDepartureTag(String tag) {
        departureTag = tag;
    }

    /**
     * The item click listener is attached only when the adapter has rows.
     */
    protected void bindRouteList(View parentView) {
        ListView routeLv = (ListView) parentView.findViewById(R.id.spot_list);
        routeLv.setAdapter(routeAdapter);
        if (routeAdapter.getCount() > 0) {
            routeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    clickDetector.detect(new SingleClickDetector.OnSingleClickListener() {
                        @Override
                        public void onSingleClicked() {
                            clickType = ClickType.LIST_ITEM_CLICK;
                            selectedIndex = position;
                            // Records the tapped position before fetching details so the detail
                            // screen receives it under key 4.
                            openRouteDetails((RoutePlanItem) parent.getAdapter().getItem(position));
                        }
                    });
                }
            });
            int count = routeAdapter.getCount();
            // Example: with 3 rows and selectedIndex 7 the index becomes 2 and row 2 is shown; -1,
            // 0 or 1 less than 1 show row 0.
            if (selectedIndex >= count) {
                selectedIndex = count - 1;
            }
            if (selectedIndex > 0) {
                routeLv.setSelection(selectedIndex);
            } else {
                routeLv.setSelection(0);
            }
        }
    }

    @Override
    protected void onScreenChange(String screenName) {
        super.onScreenChange(screenName);
        // Listeners are removed when leaving for another screen, since unregisterOnStop keeps
        // them.
        unregisterEventListener();
    }

    /**
     * Formats departure year, month and day with the date-only text; unlike the departure tag, the
     * month is passed unchanged.
     */
    protected String formatDepartureDate(RoutePlanInfo item){
        TimeData timeData = TimeUtils.createTimeData(item.getDepartureDate(), item.getDepartureTime());
        String textFormat = getResources().getText(R.string.nav_hmi_departure_date_non_time_format).toString();
        return String.format(textFormat, timeData.getYear(), timeData.getMonth(), timeData.getDay());
    }

    protected void onRouteSearchRequested(RoutePlanItem item) {
        if (isAdded()) {
            FragmentManager fragmentManager = getParentFragmentManager();
            int routingStatus = EventManager.getInstance().getRoutingStatus(fragmentManager);
            // Status 1 refuses with a toast; status 2 asks to stop guidance and passes the task to
            // run on confirmation; any other status opens the details directly.
            if (routingStatus == 1) {
                clickType = ClickType.NON_ITEM_CLICK;
                showToast(getString(R.string.nav_hmi_gpu002_ons_xx1));
                return;
            }
            final RoutePlanItem finalItem = item;
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    openRouteDetails(finalItem);
                }
            };
            if (routingStatus == 2) {
                confirmStopGuidance(null, task);
                return;
            }
            task.run();
            return;
        }
        HmiLog.logError("SavedRouteListFragment", "getFragmentManager is null at onRequestSearchRoute");
    }

    /**
     * Read by the next accepted list result to decide on a save toast.
     */
    public void setSaveState(int mode, SaveResult result) {
        saveMode = mode;
        saveResult = result;
    }

    /**
     * Creates dataList on first use and appends one RoutePlanItem per element; each element must
     * be a RoutePlanInfo or the cast fails.
     */
    protected void addRoutePlans(Object[] planArray) {
        if (dataList == null) {
            dataList = new ArrayList();
        }
        for (Object obj : planArray) {
            dataList.add(new RoutePlanItem((RoutePlanInfo) obj));
        }
    }

    @Override
    protected void onFragmentBack(Bundle data) {
        // Returning from the detail screen closes the list under a progress dialog and reloads it
        // in onCloseRoutePlanListFinished; other returns reuse or reload the list through
        // startLoading.
        if (clickType == ClickType.LIST_ITEM_CLICK) {
            showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), (String) null,
                    (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
            requestCloseRoutePlanList();
            return;
        }
        startLoading(true, dataList != null);
    }

    /**
     * With dataAvailable the held list is rebound and marked loaded, with wait passed on as
     * showFragment; otherwise the list is cleared, a progress dialog is shown when wait is true,
     * and a new list request is run now or deferred until warm-up.
     */
    protected void startLoading(boolean wait, boolean dataAvailable) {
        loadState = dataAvailable ? LoadState.LOADED : LoadState.LOADING;
        if (dataAvailable) {
            onLoadContentFinished(wait);
            return;
        }
        clearData();
        if (wait) {
            markProgressReady();
            showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), (String) null,
                    (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
        }

        pendingTask = new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    routePlanRequest = requestRoutePlanList();
                }
            }
        };
        if (EventManager.getInstance().isNaviWarmUpDone()) {
            pendingTask.run();
            //调用完成后pending参数置为null
            pendingTask = null;
        }
    }

    /**
     * The Runnable runs at once on the calling thread: it shows progress, records the selected
     * plan and starts a RouteDetailsLoader.
     */
    protected void openRouteDetails(RoutePlanItem item) {
        // only one details request at a time
        if (detailsLoader != null) {
            return;
        }
        new Runnable() {
            @Override
            public void run() {
                showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), (String) null,
                        (ProgressDialogFragment.OnCancelListener) null,
                        (ProgressDialogFragment.OnDismissListener) null);
                selectedRoutePlan = item.origin();
                detailsLoader = new RouteDetailsLoader(item);
                detailsLoader.requestRouteDetails();
            }
        }.run();
    }

    /**
     * Formats departure year, month, day, hour and minute with the date-time text, using the month
     * as TimeData gives it.
     */
    protected String formatDepartureDateTime(RoutePlanInfo info) {
        TimeData timeData = TimeUtils.createTimeData(info.getDepartureDate(), info.getDepartureTime());
        String textFormat = getResources().getText(R.string.nav_hmi_mmdl012_fsm_00_2).toString();
        return String.format(textFormat, timeData.getYear(), timeData.getMonth(), timeData.getDay(), timeData.getHour(), timeData.getMinute());
    }

    /**
     * Gives access to the wrapped value; RoutePlanItem uses it to hand back its RoutePlanInfo.
     */
    interface DataProxy<T> {
        T origin();
    }
}
