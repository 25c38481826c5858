/*
 * Builds an ordered list of route points (a departure, via points and a destination) in a
 * RecyclerView and hands it to the multimodal route search as a RouteSearchSettings2. The static
 * list routePoints holds the rows. Row buttons record selectedIndex and open the point search
 * screen, and setPoint later writes the picked point back at that index. Dragging goes through
 * ItemDragCallback and movePoint, and stopDrag then makes the first row the departure again. The
 * search button turns the list into departure, via points and destination. An optional driving
 * distance is edited in an OnsEditNumDialog, whose callbacks this class implements and forwards to
 * DrivingDistanceEditor.
 */
package jp.co.ralmetro.hmi.fragment.multimodal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.parts.NormalOnsToastObject;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditNumDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.navi.ArrivalRoadInfo;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;

/**
 * CreateOutingPlanFragment Class
 */
public class CreateOutingPlanFragment extends BaseSettingFragment implements OnsEditNumDialog.Callback {

    /**
     * Pairs a route point with the kind of row it occupies; the point is null while the row is
     * unset. The kind can change, so drag and remove can relabel an item without rebuilding it.
     */
    private static class DestinationItem {
        private final RoutePointInfo routePointInfo;
        private PointKind pointType;

        public DestinationItem(RoutePointInfo routePointInfo, PointKind pointType) {
            this.routePointInfo = routePointInfo;
            this.pointType = pointType;
        }

        public RoutePointInfo getRoutePointInfo() {
            return routePointInfo;
        }

        public PointKind getPointType() {
            return pointType;
        }
        public void setPointType(PointKind kind) {
            this.pointType = kind;
        }
    }

    /**
     * EMPTY_ITEM is a placeholder row with no point yet; resetPoints and addViaPointItem create
     * it, and setPoint turns it into DESTINATION once a point is picked.
     */
    public enum PointKind {
        DEPARTURE, DESTINATION, EMPTY_ITEM
    }

    /**
     * Static, so the list outlives a single fragment instance and is shared by every instance. It
     * is raw-typed, so each read casts its entries to DestinationItem. Index 0 is kept as the
     * departure row by resetPoints and stopDrag.
     */
    private static final List routePoints = new ArrayList<DestinationItem>();

    private DestinationRecyclerAdapter destinationAdapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;
    private RouteSearchSettings2 routeSearchSetting = null;
    /**
     * Row position that waits for a result from the point search screen; -1 means none. setPoint
     * writes there, and the posted scroll in setupRecyclerView uses it to bring that row back into
     * view.
     */
    private int selectedIndex = -1;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set when the add button opened the search, so setPoint first inserts a placeholder at
     * selectedIndex instead of overwriting an existing row.
     */
    private boolean addViaPointPending = false;
    /**
     * Read by the drag scroll listener so that it stops hiding row icons once the drag has ended.
     */
    private boolean dragging = false;
    /**
     * Driving distance in the dialog's unit, or -1 when not set. It is shown in the distance text
     * and passed along with the search request.
     */
    private int drivingPossibleDistance = -1;
    private DrivingDistanceEditor editDistanceHelper;
    /**
     * Copy of the time setting taken when the search starts; onFragmentBack restores it when
     * returning from MultiModalFragment.
     */
    private RouteSearchSettings2.TimeSetting returnedTimeSetting;
    private RecyclerView.OnScrollListener dragScrollListener;

    @Override
    public String getFragmentName() {
        return "CreateOutingPlanFragment";
    }

    @Override
    protected @NonNull
    LogItem createScreenInfoProvider() {
        return new LogItem("お出かけプランの新規追加", "create_outing_plan", true, false);
    }

    /**
     * resetPoints Function
     */
    public void resetPoints() {
        // Leaves the list as [unset departure, placeholder]. The search button and the row binding
        // both treat this two-row state as "no points chosen".
        routePoints.clear();
        routePoints.add(new DestinationItem(null, PointKind.DEPARTURE));
        routePoints.add(new DestinationItem(null, PointKind.EMPTY_ITEM));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);

        // The setting starts null in each instance, so this creates it once, resets its time and
        // persists it before the view reads it.
        if (routeSearchSetting == null) {
            routeSearchSetting = RouteSearchSettings2.create(getContext());
            routeSearchSetting.time.reset();
            routeSearchSetting.persist(getContext());
        }

        // The list is static, so points left by an earlier instance are cleared here.
        resetPoints();

        HmiLog.traceOut();
     }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);

        @NonNull
        View rootView = inflateView(inflater, R.layout.nav_hmi_fragment_create_outing_plan, container, false);

        // Saves the current setting each time the view is built.
        RouteSearchSettings2.saveTo(getContext(), routeSearchSetting);

        setupHeader(rootView);
        setupRecyclerView(rootView);
        // Clears the pending-add flag so that a stale flag from before the view was rebuilt cannot
        // make setPoint insert a placeholder.
        addViaPointPending = false;

        HmiLog.traceOut();
        return rootView;
    }

    /***
     * setupRecyclerView Method
     * @param view
     */
    private void setupRecyclerView(@NonNull View view) {
        recyclerView = view.findViewById(R.id.point_list_recycler_view);
        destinationAdapter = new DestinationRecyclerAdapter();

        ItemTouchHelper.Callback callback = new ItemDragCallback();
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(destinationAdapter);
        // Posted so that it runs after the adapter is attached. It scrolls to the row the user was
        // editing and then resets selectedIndex to -1.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (selectedIndex != -1) {
                    scrollToPosition(selectedIndex);
                    selectedIndex = -1;
                }
            }
        });
    }

    /**
     * setupHeader Method
     * @param view
     */
    private void setupHeader(@NonNull View view) {
        TextView titleTxt = view.findViewById(R.id.title_txt);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText(R.string.nav_hmi_create_outing_plan_title);
        View backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(v -> goBack());

        @NonNull TextView dateText = view.findViewById(R.id.route_search_condition_date_txt);
        dateText.setText(formatDateTime(routeSearchSetting));

        @NonNull ImageView timeSettingIcon = view.findViewById(R.id.time_setting_icon);
        // timeType 1 gets the default icon and any other value gets the set icon; formatDateTime
        // also treats 1 as "not set".
        timeSettingIcon.setImageResource(routeSearchSetting.time.timeType != 1
                ? R.drawable.nav_hmi_btn_time_setting
                : R.drawable.nav_hmi_btn_time_setting_default);

        @NonNull View timeSettingBtn = view.findViewById(R.id.time_setting_frame);
        // Passes the current time setting and three boolean flags under numeric keys to the time
        // setting screen. The request is sent only while the fragment is attached.
        timeSettingBtn.setOnClickListener(v -> {
            SparseArray<Object> extras = new SparseArray<>();
            extras.put(1, routeSearchSetting.time);
            extras.put(2, Boolean.TRUE);
            extras.put(4, Boolean.TRUE);
            extras.put(5, Boolean.TRUE);

            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "MultiModalTimeSettingFragment", extras);
            }
        });

        @NonNull View oneBtnIcon = view.findViewById(R.id.one_btn);
        oneBtnIcon.setVisibility(View.VISIBLE);
        // Only the first of the three header buttons is used here; it becomes the search button.
        view.findViewById(R.id.two_btn).setVisibility(View.GONE);
        view.findViewById(R.id.three_btn).setVisibility(View.GONE);

        @NonNull TextView oneBtnText = view.findViewById(R.id.one_btn_txt);
        @NonNull View searchBtn = view.findViewById(R.id.center_btn_frame);
        oneBtnText.setText(R.string.nav_hmi_cpm004_aic_00_a);
        searchBtn.setOnClickListener(v -> clickDetector.handleClick(new SingleClickDetector.OnSingleClickListener() {
            @Override
            public void onSingleClicked() {
                // Detects an unset time by comparing the shown text with the not-set string, so
                // this depends on formatDateTime. A time of type 2 or 3 whose date is null also
                // shows the not-set text and lands in this branch.
                if (dateText.getText().equals(getString(R.string.nav_hmi_routeplan_date_time_not_set))) {
                    // Case: time not set
                    if (routePoints.size() >= 2 && !(routePoints.size() == 2 && ((DestinationItem) routePoints.get(1)).getPointType().equals(PointKind.EMPTY_ITEM))) {
                        // Case: there are userPoints
                        showToast(getString(R.string.nav_hmi_create_outing_plan_time_setting_error));
                    } else {
                        // Case: not enough points set
                        showToast(getString(R.string.nav_hmi_create_outing_plan_time_setting_error_and_point_error));
                    }
                } else {
                    // "Points are set" means at least two rows and not the starting [departure,
                    // placeholder] pair. For example, [departure, placeholder] fails, [departure,
                    // A] passes and [departure, A, placeholder] passes.
                    if (routePoints.size() >= 2 && !(routePoints.size() == 2 && ((DestinationItem) routePoints.get(1)).getPointType().equals(PointKind.EMPTY_ITEM))) {
                        // Clears the departure, via points and destination from any earlier search
                        // so that only the current list is sent.
                        routeSearchSetting.departure = null;
                        routeSearchSetting.viaPoints.clear();
                        routeSearchSetting.destination = null;
                        // The departure row becomes the departure. A DESTINATION row becomes the
                        // destination when it is last and a via point otherwise, and placeholders
                        // are skipped. For example, [dep, A, B] gives departure dep, via A and
                        // destination B, while [dep, A, placeholder] gives a via point A and no
                        // destination.
                        for (DestinationItem p : (List<DestinationItem>) routePoints) {
                            switch (p.pointType) {
                                case DEPARTURE:
                                    routeSearchSetting.departure = p.routePointInfo;
                                    break;
                                case DESTINATION:
                                    // DestinationItem does not override equals, so lastIndexOf
                                    // finds this very item. The check is therefore "is this the
                                    // last row".
                                    if (routePoints.lastIndexOf(p) == routePoints.size() - 1) {
                                        routeSearchSetting.destination = new RoutePointInfo(p.getRoutePointInfo().getPoi(), RoutePointType.DESTINATION, p.getRoutePointInfo().getAvailableArrivalRoad(), p.getRoutePointInfo().getArrivalRoadInfo());
                                    } else {
                                        routeSearchSetting.viaPoints.add(new RoutePointInfo(p.getRoutePointInfo().getPoi(), RoutePointType.VIA, p.getRoutePointInfo().getAvailableArrivalRoad(), p.getRoutePointInfo().getArrivalRoadInfo()));
                                    }
                                    break;
                            }
                        }

                        routeSearchSetting.searchType = 0;
                        SparseArray<Object> extras = new SparseArray<>();
                        extras.put(1, routeSearchSetting);
                        extras.put(7, EventManager.FragmentActionType.ADD_ACTION);
                        extras.put(4, Boolean.TRUE);
                        extras.put(12, drivingPossibleDistance);
                        // The time is copied before the screen change so that onFragmentBack can
                        // put it back if the search screen altered it.
                        returnedTimeSetting = routeSearchSetting.time.copy();
                        if (isAdded()) {
                            requestScreenChangeForMultiModal(getParentFragmentManager(), extras);
                        }
                    } else {
                        // 地点の未設定が原因で検索不可
                        showToast(getString(R.string.nav_hmi_create_outing_plan_point_error));
                    }
                }
            }
        }));

        // Show the driving possible distance setting when available
        setupDrivingDistance(view);

        // Gives the search button's container the pale header colour, and only when a Context is
        // available.
        final Context ctx = getContext();
        if (ctx != null) {
            ((View) searchBtn.getParent()).setBackgroundColor(CompatUtils.getColorCompat(ctx, R.color.nav_hmi_background_header_pale));
        }
    }

    /**
     * Setup drivingDistance when the account and navi settings allow it
     */
    private void setupDrivingDistance(@NonNull View view) {
        // The distance feature needs a non-SDL display, both account contracts and EV/PHV mode. If
        // any of these fails, the value stays -1 and the distance text is not filled in.
        boolean isPremium = AuthServiceManager.getInstance().getAccountInfo().hasContractLep();
        boolean isConnected = AuthServiceManager.getInstance().getAccountInfo().hasContractVehicle;
        Context context = getContext();
        boolean isEvPhvMode = (context != null) && (AppPreferences.getNaviSettings(context).electricCarMode);
        if (shouldUseSdl() || !isPremium || !isConnected || !isEvPhvMode) {
            drivingPossibleDistance = -1;
        } else {
            if (view != null) {
                updateDrivingPossibleDistance(view);
            } else {
                HmiLog.logError("CreateOutingPlanFragment", "fragmentView is null at getBEVLEPInfo");
            }
        }
    }

    /**
     * openViaPointSearch Method
      * @param index
     */
    private void openViaPointSearch(int index) {
        // Records which row the coming search result belongs to. Callers set the point type on
        // EventManager before calling this, and the extras are sent empty.
        selectedIndex = index;
        SparseArray<Object> extras = new SparseArray<>();
        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), "ViaPointSearchFragment", extras);
        }
    }

    /***
     * requestRemoveDestination Method
     * @param selectedIndex
     */
    private void requestRemoveDestination(int selectedIndex) {
        // A departure row is reset to an unset departure rather than removed, so index 0 stays the
        // departure. A DESTINATION row is removed, and a placeholder is left in place. The
        // caller's refreshAll rebinds the rows after the departure reset, which sends no
        // notification of its own.
        PointKind pointKind = ((DestinationItem) routePoints.get(selectedIndex)).getPointType();
        switch (pointKind) {
            case DEPARTURE:
                routePoints.set(selectedIndex, new DestinationItem(null, PointKind.DEPARTURE));
                break;
            case DESTINATION:
                routePoints.remove(selectedIndex);
                destinationAdapter.notifyItemRemoved(selectedIndex);
                break;
            case EMPTY_ITEM:
                break;
            default:
                routePoints.remove(selectedIndex);
                destinationAdapter.notifyItemRemoved(selectedIndex);
                HmiLog.logError("CreateOutingPlanFragment", "requestRemoveDestination OUT OF TYPE TO REMOVE");
        }
    }

    /**
     * stopDrag Method
     */
    private void stopDrag() {
        // After a drop the row at index 0 may not be the old departure, so every departure is
        // relabelled DESTINATION and index 0 becomes DEPARTURE. For example, dragging P from 0 to
        // 2 in [P, A, B] gives [A, B, P], with A as the departure and P as a destination. A
        // placeholder that lands at index 0 becomes an unset departure.
        if (getView() != null) {
            dragging = false;
            // Turn every departure into a destination, then mark the first item as departure
            for (int i = 0; i < routePoints.size(); i++) {
                if (((DestinationItem) routePoints.get(i)).getPointType() != PointKind.DEPARTURE) {
                    continue;
                }

                ((DestinationItem) routePoints.get(i)).setPointType(PointKind.DESTINATION);
            }
            ((DestinationItem) routePoints.get(0)).setPointType(PointKind.DEPARTURE);

            // Posted so that it runs after the pending layout. It shows the icons again on each
            // laid-out row, but leaves the last row's connector line as the drag left it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Show add/remove/point icon/connector again
                    for (int i = 0; i < routePoints.size(); i++) {
                        if (recyclerView == null) {
                            continue;
                        }
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager == null) {
                            continue;
                        }
                        View rowView = layoutManager.findViewByPosition(i);
                        if (rowView == null) {
                            continue;
                        }
                        setRowIconsVisibility(rowView, false, i < routePoints.size() - 1);
                    }
                }
            });
        } else {
            HmiLog.logError("CreateOutingPlanFragment", "getView() is null at requestStopDrag");
        }

        // RecyclerView throws if the adapter is notified while it computes a layout, so the full
        // rebind is skipped in that state.
        if (!recyclerView.isComputingLayout()) {
            destinationAdapter.notifyDataSetChanged();
        }
    }

    /**
     * updateDrivingPossibleDistance Method
     * @param rootView
     */
    private void updateDrivingPossibleDistance(@NonNull View rootView) {
        // Shows either the not-set text or the value followed by the unit. The text before the
        // first line break is coloured and made clickable, and a click opens a fresh editor
        // dialog. The string resource is expected to contain that line break.
        TextView distance = rootView.findViewById(R.id.driving_possible_distance_tv);
        if (distance == null) {
            HmiLog.logError("CreateOutingPlanFragment", "drivingPossibleDistance is null at updateEditDistanceText");
            return;
        }

        String text;
        if (-1 == drivingPossibleDistance) {
            text = getString(R.string.nav_hmi_outing_plan_driving_possible_distance_text, getString(R.string.nav_hmi_outing_plan_driving_possible_distance_not_set));
        } else {
            text = getString(R.string.nav_hmi_outing_plan_driving_possible_distance_text,
                    drivingPossibleDistance + getString(R.string.nav_hmi_driving_possible_distance_unit));
        }

        // The clickable part is the first line of the text
        int endOfVisibleTextPart = text.indexOf('\n');
        SpannableString ss = new SpannableString(text);
        final Context ctx = getContext();
        if (ctx != null) {
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    editDistanceHelper = new DrivingDistanceEditor();
                    editDistanceHelper.showEditDialog();
                }
            }, 0, endOfVisibleTextPart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(requireContext().getColor(R.color.nav_hmi_primary)), 0, endOfVisibleTextPart, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            distance.setText(ss);
            // LinkMovementMethod is what makes the TextView send taps to the ClickableSpan.
            distance.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * DrivingDistanceEditor Class
     */
    private class DrivingDistanceEditor {
        private @Nullable OnsEditNumDialog editDialog;

        DrivingDistanceEditor() {
            HmiLog.traceIn("CreateOutingPlanFragment", "EditDistance");
            HmiLog.traceOut("CreateOutingPlanFragment", "EditDistance");
        }

        void setEditDialog(@Nullable OnsEditNumDialog dialog) {
            HmiLog.traceIn("CreateOutingPlanFragment", "setEditDialog");
            editDialog = dialog;
            HmiLog.traceOut("CreateOutingPlanFragment", "setEditDialog");
        }

        /**
         * Empty or null input is stored as -1, meaning not set; for example, "120" gives 120. The
         * dialog's three-character limit keeps the value to at most three digits.
         */
        void saveDrivingPossibleDistance() {
            if (editDialog != null) {
                String distanceStr = editDialog.getEditText();
                if (distanceStr == null || "".equals(distanceStr)) {
                    distanceStr = "-1";
                }
                drivingPossibleDistance = Integer.parseInt(distanceStr);

            } else {
                HmiLog.logError("CreateOutingPlanFragment", "mDialog is null at saveDrivingPossibleDistance");
            }
        }

        void showEditDialog() {
            HmiLog.traceIn("CreateOutingPlanFragment", "showEditDialog");
            // A dialog that is still shown is dismissed and forgotten before the new one is built,
            // so only one is kept.
            OnsEditNumDialog dialog = editDialog;
            if ((dialog != null) && dialog.isAdded() && dialog.isResumed()) {
                dismissEditDialog();
                // Ensure it is cleared.
                this.setEditDialog(null);
            }

            OnsEditNumDialog.Builder dialogBuilder = new OnsEditNumDialog.Builder(CreateOutingPlanFragment.this)
                    .setTitle(getString(R.string.nav_hmi_driving_possible_distance_dialog_title))
                    .setDescription(getString(R.string.nav_hmi_driving_possible_distance_dialog_description))
                    .setLengthLimit(3)
                    .setHint(R.string.nav_hmi_driving_possible_distance_dialog_hint)
                    .setUnit(getString(R.string.nav_hmi_driving_possible_distance_unit));

            // Any value of 0 or more counts as set: it is prefilled and shown with the edit-mode
            // buttons. A value of -1 opens the dialog in new mode with the set button.
            if (-1 < drivingPossibleDistance) {
                // Edit mode
                dialogBuilder.setEditText(String.valueOf(drivingPossibleDistance));
                dialogBuilder.setEditMode(true);
                dialogBuilder.setButtons(R.string.nav_hmi_gpu002_ons_23_a, R.string.nav_hmi_gpu002_ons_23_i);
            } else {
                // New mode
                dialogBuilder.setEditMode(false);
                dialogBuilder.setButtons(R.string.nav_hmi_gpu002_ons_23_a, R.string.nav_hmi_driving_possible_distance_dialog_set);
            }

            // Stores the dialog returned by show, so saving can later read its text;
            // onChangeInstanceEdit may replace it.
            this.setEditDialog(dialogBuilder.show(OnsEditNumDialog.class.getName()));
            HmiLog.traceOut("CreateOutingPlanFragment", "showEditDialog");
        }

        void dismissEditDialog() {
            HmiLog.traceIn("CreateOutingPlanFragment", "dismissEditDialog");
            if (editDialog != null) {
                editDialog.dismiss();
            }
            HmiLog.traceOut("CreateOutingPlanFragment", "dismissEditDialog");
        }
    }

    /**
     * Callback.onChangeInstanceEdit function
     * @param dialog
     */
    @Override
    public void onChangeInstanceEdit(@NonNull OnsEditNumDialog dialog) {
        // Points the editor at the instance the dialog reports, so that a later save reads the
        // right text field.
        HmiLog.traceIn(getFragmentName(), "onChangeInstanceEdit");
        if (editDistanceHelper != null) {
            editDistanceHelper.setEditDialog(dialog);
        }
        HmiLog.traceOut(getFragmentName(), "onChangeInstanceEdit");
    }

    /**
     * Callback.onClickPrimaryBtnEdit function
     * @param dialog
     */
    @Override
    public void onClickPrimaryBtnEdit(@NonNull OnsEditNumDialog dialog) {
        HmiLog.traceIn(getFragmentName(), "onClickPrimaryBtnEdit");
        // Dismisses the dialog and discards the editor without changing drivingPossibleDistance.
        if (editDistanceHelper != null) {
            editDistanceHelper.dismissEditDialog();
            editDistanceHelper = null;
        }
        HmiLog.traceOut(getFragmentName(), "onClickPrimaryBtnEdit");
    }

    /**
     * Callback.onClickSecondaryBtnEdit function
     * @param dialog
     */
    @Override
    public void onClickSecondaryBtnEdit(@NonNull OnsEditNumDialog dialog) {
        HmiLog.traceIn(getFragmentName(), "onClickSecondaryBtnEdit");
        if (editDistanceHelper != null) {
            // Saves the entered value and redraws the distance text; the editor object is kept.
            editDistanceHelper.saveDrivingPossibleDistance();

            View rootView = getView();
            if (rootView != null) {
                updateDrivingPossibleDistance(rootView);
            } else {
                HmiLog.logError("CreateOutingPlanFragment", "getView is null at onClickSecondaryBtnEdit");
            }
        }
        HmiLog.traceOut(getFragmentName(), "onClickSecondaryBtnEdit");
    }

    /***
     * DestinationRecyclerAdapter Class
     */
    private class DestinationRecyclerAdapter extends RecyclerView.Adapter {
        /**
         * In landscape the start and end margins are replaced with dimension resources, while the
         * top and bottom margins are kept.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.nav_hmi_fragment_multi_modal_edit_destination_item,
                    parent, false);

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.setMargins(
                        getResources().getDimensionPixelSize(R.dimen.nav_hmi_fragment_create_outing_plan_margin_start),
                        layoutParams.topMargin,
                        getResources().getDimensionPixelSize(R.dimen.nav_hmi_setting_frame_land_margin_left_right),
                        layoutParams.bottomMargin);
                view.setLayoutParams(layoutParams);
            }

            return new DestinationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Sets each row's text, remove button and drag handle according to its kind, then sets
            // the shared controls, the icon and the listeners. Listeners read the live position
            // when clicked, because rows move after binding.
            if (holder instanceof DestinationViewHolder) {
                final DestinationViewHolder destinationHolder = (DestinationViewHolder) holder;
                PointKind pointKind = ((DestinationItem) routePoints.get(position)).getPointType();
                // Recycled holders may still carry the placeholder colour from an EMPTY_ITEM row,
                // so the original colours are restored first.
                destinationHolder.nameText.setTextColor(destinationHolder.defaultTextColors);
                switch (pointKind) {
                    case DEPARTURE:
                        // An unset departure can be neither removed nor dragged.
                        if (((DestinationItem) routePoints.get(position)).getRoutePointInfo() == null) {
                            // Case: departure not set
                            destinationHolder.removeButton.setVisibility(View.INVISIBLE);
                            destinationHolder.nameText.setText(getResources().getText(R.string.nav_hmi_mmdl001_mim_00_4));
                            destinationHolder.dragHandle.setVisibility(View.GONE);
                        } else {
                            // Case: departure set
                            destinationHolder.removeButton.setVisibility(View.VISIBLE);
                            destinationHolder.nameText.setText(getPoiDisplayName(((DestinationItem) routePoints.get(position)).getRoutePointInfo().getPoi()));
                            // The same "points are set" test as the search button: the departure
                            // can be dragged only when some other real row exists.
                            if (2 <= getItemCount() && !(2 == getItemCount() && ((DestinationItem) routePoints.get(1)).getPointType().equals(PointKind.EMPTY_ITEM))) {
                                destinationHolder.dragHandle.setVisibility(View.VISIBLE);
                            } else {
                                destinationHolder.dragHandle.setVisibility(View.GONE);
                            }
                        }

                        break;
                    case DESTINATION:
                        destinationHolder.nameText.setText(getPoiDisplayName(((DestinationItem) routePoints.get(position)).getRoutePointInfo().getPoi()));
                        // The placeholder is not counted, but an unset departure is. For example,
                        // [dep, A] gives 2 and shows remove, while [dep, A, placeholder] also
                        // gives 2.
                        if (1 >= getFilledPointCount()) {
                            // Case: when only 1 point set
                            destinationHolder.removeButton.setVisibility(View.INVISIBLE);
                        } else {
                            // Case: when set two points or more
                            destinationHolder.removeButton.setVisibility(View.VISIBLE);
                        }
                        if (2 > getItemCount()) {
                            // Case: fewer than two items
                            destinationHolder.dragHandle.setVisibility(View.GONE);
                        } else {
                            if (2 == getItemCount() && ((DestinationItem) routePoints.get(0)).getRoutePointInfo() == null) {
                                // Case: 当地点只有目的地,且出发地没有设置时,不可拖动
                                destinationHolder.dragHandle.setVisibility(View.GONE);
                            } else {
                                // Case: otherwise the row can be dragged
                                destinationHolder.dragHandle.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case EMPTY_ITEM:
                        // Together with the next check: with exactly two rows the placeholder has
                        // no drag handle and no remove button, and with three or more it has both.
                        if (2 == getItemCount()) {
                            //Case: only departure + EMPTY_ITEM
                            destinationHolder.dragHandle.setVisibility(View.INVISIBLE);
                        } else {
                            destinationHolder.dragHandle.setVisibility(View.VISIBLE);
                        }
                        if (1 < getItemCount() && 2 != getItemCount()) {
                            destinationHolder.removeButton.setVisibility(View.VISIBLE);
                        } else {
                            destinationHolder.removeButton.setVisibility(View.INVISIBLE);
                        }
                        destinationHolder.nameText.setText(getResources().getText(R.string.nav_hmi_mmdl002_aic_00_b));
                        final Context context = getContext();
                        if (context != null) {
                            destinationHolder.nameText.setTextColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_text_placeholder));
                        } else {
                            HmiLog.logError("CreateOutingPlanFragment", "Context is null at onBindViewHolder");
                        }
                        break;
                    default:
                        HmiLog.logError("CreateOutingPlanFragment", "TYPE OF POI UNKNOWN at DestinationRecyclerAdapter");
                        break;
                }

                // The connector line shows unless the row is last or a placeholder. The add button
                // is hidden on every row while any placeholder exists, so only one placeholder is
                // pending at a time.
                boolean containsBlank = hasEmptyItem();
                destinationHolder.setControlsVisible(getItemCount() - 1 != position && !pointKind.equals(PointKind.EMPTY_ITEM), !containsBlank);
                // The departure gets the target icon and the last row gets the top icon. Middle
                // rows get a via icon looked up by position, with a fallback resource.
                switch (pointKind) {
                    case DEPARTURE:
                        destinationHolder.pointTypeIcon.setImageResource(R.mipmap.nav_hmi_target_icon);
                        break;
                    default:
                        if (getItemCount() - 1 == position) {
                            destinationHolder.pointTypeIcon.setImageResource(R.mipmap.nav_hmi_base_icon_on_map_top);
                        } else {
                            Context context = getContext();
                            if (context != null) {
                                String viaIconPath = PointIconCache.getViaIconPath(context, position, R.mipmap.nav_hmi_base_icon_via_empty);
                                Uri viaIconUri = Uri.parse(viaIconPath);
                                if (viaIconUri != null) {
                                    destinationHolder.pointTypeIcon.setImageURI(viaIconUri);
                                } else {
                                    destinationHolder.pointTypeIcon.setImageResource(R.mipmap.nav_hmi_base_icon_more_via);
                                }
                            } else {
                                destinationHolder.pointTypeIcon.setImageResource(R.mipmap.nav_hmi_base_icon_more_via);
                            }
                        }
                }
                // Long-press drag is turned off in ItemDragCallback, so pressing the handle is
                // what starts a drag.
                destinationHolder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Start dragging this row
                            startDrag((DestinationViewHolder) holder);
                            return true;
                        } else {
                            event.getAction();
                            return false;
                        }
                    }
                });

                destinationHolder.removeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the position at click time, because rows may have moved or been
                        // removed since binding.
                        final int adapterPosition = holder.getAdapterPosition();
                        // When only departure and one destination remain, turn the destination back into an empty item
                        if ((adapterPosition == 1 && ((DestinationItem) routePoints.get(1)).getPointType().equals(PointKind.DESTINATION)) && 2 == routePoints.size()) {
                            ((DestinationItem) routePoints.get(1)).setPointType(PointKind.EMPTY_ITEM);
                        } else {
                            // For example, [dep, A] with A removed becomes [dep, placeholder]
                            // instead of a single row. Other rows go through
                            // requestRemoveDestination.
                            requestRemoveDestination(adapterPosition);
                        }
                        // Rebinds every row, because remove buttons, drag handles and icons depend
                        // on the count and on which row is last.
                        DestinationRecyclerAdapter.this.refreshAll();
                    }
                });

                @NonNull EventManager eventManager = EventManager.getInstance();
                destinationHolder.addViaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding is allowed while the list has at most 10 rows; with 11 rows the
                        // limit toast is shown. Adding from the last row starts a new destination
                        // and adding from any other row starts a via point, and the new row goes
                        // just below the tapped one.
                        if (10 > (routePoints.size() - 1)) {
                            final int adapterPosition = holder.getAdapterPosition();
                            if (adapterPosition == routePoints.size() - 1) {
                                // Add destination
                                eventManager.setPointType(EventManager.RoutePointType2.DESTINATION);
                            } else {
                                // Add via point
                                eventManager.setPointType(EventManager.RoutePointType2.VIA);
                            }
                            // The search targets the next index, and the pending flag makes
                            // setPoint insert a placeholder there before filling it.
                            openViaPointSearch(adapterPosition + 1);
                            addViaPointPending = true;
                        } else {
                            // Shows the limit message through the OnsToastFragment found in the
                            // parent manager, and only while the fragment is attached.
                            runOnUiThreadSafe(new Runnable() {
                                @Override
                                public void run() {
                                    if (isAdded()) {
                                        OnsToastFragment fragment = OnsToastFragment.find(getParentFragmentManager());
                                        if (fragment != null) {
                                            String messageId = getResources().getString(R.string.nav_hmi_max_via_point_notify_message);
                                            fragment.setToast(new NormalOnsToastObject(messageId));
                                            EventManager.getInstance().requestShowNotifyMessage(fragment);
                                        }
                                    } else {
                                        HmiLog.logError("CreateOutingPlanFragment", "fragmentManager is null at viaPointAdd button click!!");
                                    }
                                }
                            });
                        }
                    }
                });

                // Tapping the name edits that row in place. Position 0 is the departure, the last
                // row is the destination and any other row is a via point. The pending flag is not
                // set, so setPoint overwrites the row.
                destinationHolder.nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition == 0) {
                            eventManager.setPointType(EventManager.RoutePointType2.DEPARTURE);
                        } else if (adapterPosition == routePoints.size() - 1) {
                            eventManager.setPointType(EventManager.RoutePointType2.DESTINATION);
                        } else {
                            eventManager.setPointType(EventManager.RoutePointType2.VIA);
                        }
                        openViaPointSearch(adapterPosition);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Returns the list size; the conditional gives the same value for any size.
            return routePoints.size() > 0 ? routePoints.size() : 0;
        }

        // Item count without the empty item, if there is one
        private int getFilledPointCount() {
            int total = getItemCount();
            for (DestinationItem item : (List<DestinationItem>) routePoints) {
                if (PointKind.EMPTY_ITEM == item.getPointType()) {
                    total = total - 1;
                    break;
                }
            }
            return total;
        }

        private boolean hasEmptyItem() {
            for (DestinationItem routePoint : (List<DestinationItem>) routePoints) {
                if (PointKind.EMPTY_ITEM == routePoint.getPointType()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Falls back to the address when the name is empty. A null point of interest is logged and
         * shown as an empty string.
         */
        private String getPoiDisplayName(@Nullable PointOfInterest pointOfInterest) {
            if (pointOfInterest != null) {
                String poiName = pointOfInterest.getName();
                return poiName.isEmpty() ? pointOfInterest.getAddress() : poiName;
            } else {
                HmiLog.logError("CreateOutingPlanFragment", "pointOfInterest null at: getNameOfPointInterest");
                return "";
            }
        }

        /**
         * Uses the outer adapter field, which onMapDisplayChanged sets to null, so no refresh
         * happens after that.
         */
        private void refreshAll() {
            if (destinationAdapter != null) {
                destinationAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * DestinationViewHolder Class
     */
    private static class DestinationViewHolder extends RecyclerView.ViewHolder {
        final ImageView dragHandle;
        final ImageView removeButton;
        final ImageView addViaButton;
        final TextView nameText;
        final View connectorLine;
        final ImageView pointTypeIcon;
        /**
         * Captured once at creation so that onBindViewHolder can undo the placeholder colour on a
         * recycled row.
         */
        final ColorStateList defaultTextColors;

        public DestinationViewHolder(@NonNull View itemView) {
            super(itemView);
            dragHandle = itemView.findViewById(R.id.destination_content_drag_image);
            removeButton = itemView.findViewById(R.id.destination_content_remove_image);
            addViaButton = itemView.findViewById(R.id.add_via_point_image);
            nameText = itemView.findViewById(R.id.destination_content_text_view);
            connectorLine = itemView.findViewById(R.id.connector_line);
            pointTypeIcon = itemView.findViewById(R.id.point_type_icon);
            defaultTextColors = nameText.getTextColors();
        }

        /**
         * Only the connector line follows isVisible; INVISIBLE keeps the layout space, so the rows
         * stay aligned.
         */
        public void setControlsVisible(boolean isVisible, boolean isAddButtonVisible) {
            int vis = isVisible ? View.VISIBLE : View.INVISIBLE;
            connectorLine.setVisibility(vis);
            addViaButton.setVisibility(!isAddButtonVisible ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /***
     * setPoint Method: stores the picked point at the selected index
     * @param routePointInfo
     */
    public void setPoint(RoutePointInfo routePointInfo) {
        // Needs a pending row index and a non-null result. For example, in [dep, A, B], adding
        // below A sets selectedIndex to 2. The placeholder is inserted to give [dep, A,
        // placeholder, B], and the placeholder is then replaced by a DESTINATION C to give [dep,
        // A, C, B].
        if (-1 != selectedIndex && routePointInfo != null) {
            if (addViaPointPending) {
                addViaPointItem();
            }
            // Reads the kind after any insertion, so a freshly inserted placeholder goes down the
            // EMPTY_ITEM path.
            PointKind typeToEdit = ((DestinationItem) routePoints.get(selectedIndex)).getPointType();
            // Rebuilds the point of interest from the picked point's fields, with a fixed last
            // argument.
            PointOfInterest pointOfInterest = new PointOfInterest(routePointInfo.getPoi().getPoiType(), routePointInfo.getPoi().getCoordinates(),
                    routePointInfo.getPoi().getName(), routePointInfo.getPoi().getAddress(), routePointInfo.getPoi().getDistance(), routePointInfo.getPoi().getTelNumber(),
                    routePointInfo.getPoi().getIconUri(), routePointInfo.getPoi().getHasDetailInfo(),
                    routePointInfo.getPoi().getGuideMetaData(), -999);
            // A departure keeps the picked point's available arrival road and becomes START. A
            // placeholder or destination becomes a DESTINATION with UNKNOWN road kind. In both
            // cases the toll flag is true only when the arrival road kind is TOLLROAD.
            switch (typeToEdit) {
                case DEPARTURE:
                    routePoints.set(selectedIndex, new DestinationItem(new RoutePointInfo(
                            pointOfInterest, RoutePointType.START, routePointInfo.getAvailableArrivalRoad(),
                            new ArrivalRoadInfo(routePointInfo.getArrivalRoadInfo().getArrivalRoadKind(),
                                    routePointInfo.getArrivalRoadInfo().getArrivalRoadKind() == RoadKind.TOLLROAD,
                                    false)
                    ), PointKind.DEPARTURE));
                    break;

                case EMPTY_ITEM:
                case DESTINATION:
                    routePoints.set(selectedIndex, new DestinationItem(new RoutePointInfo(
                            pointOfInterest, RoutePointType.DESTINATION, RoadKind.UNKNOWN,
                            new ArrivalRoadInfo(routePointInfo.getArrivalRoadInfo().getArrivalRoadKind(),
                                    routePointInfo.getArrivalRoadInfo().getArrivalRoadKind() == RoadKind.TOLLROAD,
                                    false)
                    ), PointKind.DESTINATION));
                    break;

                default:
                    HmiLog.logError("CreateOutingPlanFragment", "TYPE POI UNKNOWN at initDestinationList");
            }
        } else {
            HmiLog.logError("CreateOutingPlanFragment", "RoutePointInfo null at setData ");
        }
    }

    /***
     * addViaPointItem Method
     */
    private void addViaPointItem() {
        // The same 10-row limit as the add button: a list of 11 rows gets the toast instead of a
        // new placeholder.
        if (10 != routePoints.size() - 1) {
            routePoints.add(selectedIndex, new DestinationItem(null, PointKind.EMPTY_ITEM));
            // The list is already changed at this point; without an adapter only the notification
            // is skipped.
            if (destinationAdapter == null) {
                return;
            }
            destinationAdapter.notifyDataSetChanged();
        } else {
            runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        OnsToastFragment fragment = OnsToastFragment.find(getParentFragmentManager());
                        if (fragment != null) {
                            String messageId = getResources().getString(R.string.nav_hmi_max_via_point_notify_message);
                            fragment.setToast(new NormalOnsToastObject(messageId));
                            EventManager.getInstance().requestShowNotifyMessage(fragment);
                        }
                    } else {
                        HmiLog.logError("CreateOutingPlanFragment", "fragmentManager is null at viaPointAdd button click!!");
                    }
                }
            });
        }
    }

    /***
     * movePoint Method
     * @param indexFrom
     * @param indexTo
     */
    private void movePoint(int indexFrom, int indexTo) {
        // Adjacent swaps shift the rows in between by one, which is the same as a remove followed
        // by an insert. For example, moving 1 to 3 in [d, A, B, C] gives [d, B, C, A]. A single
        // notifyItemMoved then matches that change.
        if (indexFrom < indexTo) {
            for (int i = indexFrom; i < indexTo; i++) {
                Collections.swap(routePoints, i, i + 1);
            }
        } else {
            for (int i = indexFrom; i > indexTo; i--) {
                Collections.swap(routePoints, i, i - 1);
            }
        }
        destinationAdapter.notifyItemMoved(indexFrom, indexTo);
    }

    /***
     * startDrag Method
     * @param viewHolder
     */
    private void startDrag(DestinationViewHolder viewHolder) {
        // Hands the holder to ItemTouchHelper and sets the dragging flag. It then hides the add,
        // remove and type icons and the connector line on each laid-out row until stopDrag shows
        // them again.
        itemTouchHelper.startDrag(viewHolder);
        dragging = true;
        if (getView() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < routePoints.size(); i++) {
                        if (recyclerView == null) {
                            continue;
                        }
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager == null) {
                            continue;
                        }
                        View rowView = layoutManager.findViewByPosition(i);
                        if (rowView == null) {
                            continue;
                        }
                        setRowIconsVisibility(rowView, true, true);
                    }
                }
            });

            // Rows scrolled into view during a drag are bound with their controls visible, so this
            // hides them as they appear. The listener of the previous drag is replaced by a new
            // one; it returns early once dragging is false.
            if (dragScrollListener != null) {
                // Removing the old listener before adding a new one keeps a single drag scroll
                // listener attached.
                recyclerView.removeOnScrollListener(dragScrollListener);
            }
            dragScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (!dragging || CreateOutingPlanFragment.this.recyclerView == null) {
                        return;
                    }

                    LinearLayoutManager layoutManager = (LinearLayoutManager) CreateOutingPlanFragment.this.recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // When scrolling down, the row just past the last fully visible one is
                        // hidden. When scrolling up, the row just before the first fully visible
                        // one is hidden. The cast assumes a LinearLayoutManager.
                        if (dy > 0) {
                            int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                            View rowView = layoutManager.findViewByPosition(lastVisiblePosition + 1);
                            if (rowView != null) {
                                setRowIconsVisibility(rowView, true, true);
                            }
                        } else if (dy < 0) {
                            int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                            View rowView = layoutManager.findViewByPosition(firstVisiblePosition - 1);
                            if (rowView != null) {
                                setRowIconsVisibility(rowView, true, true);
                            }
                        }
                    }
                }
            };
            recyclerView.addOnScrollListener(dragScrollListener);

        } else {
            HmiLog.logError("CreateOutingPlanFragment", "getView() is null at requestStartDrag");
        }
    }

    /***
     * setRowIconsVisibility
     * @param rowView
     * @param isDragged
     * @param canShowLine
     */
    private void setRowIconsVisibility(View rowView, boolean isDragged, boolean canShowLine) {
        // A dragged row uses GONE, so the hidden icons also give up their space. The connector
        // line is changed only when canShowLine is true, so stopDrag leaves the last row's line
        // hidden.
        if (rowView == null) {
            return;
        }
        int visibility = isDragged ? View.GONE : View.VISIBLE;

        rowView.findViewById(R.id.add_via_point_image).setVisibility(visibility);
        rowView.findViewById(R.id.destination_content_remove_image).setVisibility(visibility);
        rowView.findViewById(R.id.point_type_icon).setVisibility(visibility);

        if (canShowLine) {
            rowView.findViewById(R.id.connector_line).setVisibility(visibility);
        }
    }

    /**
     * ItemDragCallback Class
     */
    private class ItemDragCallback extends ItemTouchHelper.Callback {

        /**
         * Moves the data as the dragged row passes each neighbour. Returning true tells
         * ItemTouchHelper the move was accepted.
         */
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView,
                              @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            if (viewHolder instanceof DestinationViewHolder) {
                // While the departure is unset, nothing may move onto index 0. The move is
                // skipped, but true is still returned.
                if(target.getAdapterPosition() == 0 && ((DestinationItem) routePoints.get(0)).getRoutePointInfo() == null) {
                    return true;
                }
                DestinationViewHolder sourceViewHolder = (DestinationViewHolder) viewHolder;
                movePoint(sourceViewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }

        /**
         * ItemTouchHelper calls this when the drag ends, so stopDrag relabels the departure and
         * shows the icons again.
         */
        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            if (viewHolder instanceof DestinationViewHolder) {
                stopDrag();
            }
        }

        @Override
        public void onChildDraw(@NonNull Canvas c,
                                @NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder,
                                float dX,
                                float dY,
                                int actionState,
                                boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        /**
         * Allows vertical drag only; swipe directions are 0 and swiping is also disabled below.
         */
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof DestinationViewHolder)
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            else
                return makeMovementFlags(0, 0);
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }
    }

    /**
     * onMapDisplayChanged Method
     * @param active
     */
    @Override
    public void onMapDisplayChanged(boolean active) {
        // Clears the shared list, resets the EventManager point type and drops the adapter
        // reference. It also removes pending posted runnables, such as the scroll restore and the
        // icon updates, before the base class handles the change.
        if (routePoints != null) {
            routePoints.clear();
        }
        EventManager.getInstance().setPointType(EventManager.RoutePointType2.UNKNOWN);
        destinationAdapter = null;
        handler.removeCallbacksAndMessages(null);
        super.onMapDisplayChanged(active);
    }

    /***
     * onFragmentBack Method
     * @param bundle
     */
    @Override
    protected void onFragmentBack(@Nullable Bundle bundle) {
        // Returning from MultiModalFragment restores the time copied at search time and redraws
        // the date, then returns early. Returning from the time setting screen replaces the whole
        // setting with a new RouteSearchSettings2.create result.
        super.onFragmentBack(bundle);
        if (bundle != null) {
            String fromFragment = bundle.getString("START_FROM");

            if (fromFragment != null) {
                if (fromFragment.equals("MultiModalFragment")) {
                    if (returnedTimeSetting != null) {
                        routeSearchSetting.time.timeType = returnedTimeSetting.timeType;
                        routeSearchSetting.time.utcDateTime = returnedTimeSetting.utcDateTime;

                        View rootView = getView();
                        if (rootView != null) {
                            TextView dateText = rootView.findViewById(R.id.route_search_condition_date_txt);
                            dateText.setText(formatDateTime(routeSearchSetting));
                        }
                        return;
                    }
                }

                // This is reached when the back bundle comes from the time setting screen, or from
                // MultiModalFragment when no time copy exists.
                if (fromFragment.equals("MultiModalTimeSettingFragment")) {
                    routeSearchSetting = RouteSearchSettings2.create(getContext());
                }
            }
        }
    }

    /***
     * scrollToPosition Method
     * @param position
     */
    private void scrollToPosition(int position) {
        // Scrolls only when the row is outside the visible range, so a row already on screen does
        // not make the list jump.
        if (destinationAdapter != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (position < firstVisibleItem || position > lastVisibleItem) {
                    layoutManager.scrollToPosition(position);
                }
            }
        }
    }

    /***
     * formatDateTime Method
     * @param routeSearchSettings
     * @return
     */
    private String formatDateTime(@Nullable RouteSearchSettings2 routeSearchSettings) {
        // Starts from the not-set text, which is kept for a null setting, a null time, type 1, an
        // unknown type, or a type 2 or 3 with no date.
        String timeDisplay = getString(R.string.nav_hmi_routeplan_date_time_not_set);
        if (routeSearchSettings != null) {
            RouteSearchSettings2.TimeSetting time = routeSearchSettings.time;
            if (time != null) {
                switch (time.timeType) {
                    case 2:
                    case 3: {
                        Calendar dateTime = time.getLocalDateTime();

                        if (dateTime != null) {
                            // Types 2 and 3 use different patterns. Calendar.MONTH counts from
                            // zero, hence the +1: 5 March at 14:07 gives the arguments 3, 5, 14
                            // and 7.
                            timeDisplay = String.format(
                                    getResources().getText(time.timeType == 3
                                            ? R.string.nav_hmi_mmdl001_mim_00_16_6
                                            : R.string.nav_hmi_mmdl001_mim_00_16_4).toString(),
                                    dateTime.get(Calendar.MONTH) + 1,
                                    dateTime.get(Calendar.DAY_OF_MONTH),
                                    dateTime.get(Calendar.HOUR_OF_DAY),
                                    dateTime.get(Calendar.MINUTE));
                        }
                        break;
                    }
                    case 1:
                        timeDisplay = getResources().getString(R.string.nav_hmi_routeplan_date_time_not_set);
                        break;
                    default:
                        HmiLog.logError("CreateOutingPlanFragment", "mRouteSearchSetting.timeSetting.timeKind is undefined at UIBase::changeUI");
                        break;
                }
            }
        }

        return timeDisplay;
    }
}
