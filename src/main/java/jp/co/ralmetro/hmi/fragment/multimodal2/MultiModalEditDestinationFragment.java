/*
 * Lets the user edit an ordered route of departure, via points, an optional parking point and
 * destination in a RecyclerView, with drag reordering and add, remove and edit controls on each
 * row. setRoutePlan must run first: it fills the static destinationItems list and sets routePlan,
 * whose searchType the adapter, the drag callback and the commit all read. Editing a row opens a
 * search screen, with selectedIndex marking the row, and the chosen point returns through
 * replaceSelectedPoint or addParkingPoint. Steps that drop the parking point wait in pendingAction
 * and pendingPosition for the ConfirmDialog answer unless the saved neverOns flag is set.
 * commitRoute writes the list back into the plan and requests the next screen.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.ParkingSearchManager;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.LifecycleDispatcher;
import jp.co.ralmetro.hmi.fragment.multimodal.BaseSettingFragment;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmDialog;
import jp.co.ralmetro.hmi.fragment.parts.NormalOnsToastObject;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ArrivalRoadInfo;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;

public class MultiModalEditDestinationFragment extends BaseSettingFragment implements ConfirmDialog.Callback {
    /**
     * Main-thread handler for work that must wait for the current main-thread work to finish: the
     * first scroll after the list is built, and hiding row parts when a drag starts.
     * onMapDisplayChanged removes everything still queued on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Row index saved before the parking dialog is shown and read by onClickOk once the user
     * confirms; -1 until a parking-related action sets it.
     */
    private int pendingPosition = -1;

    /**
     * Step that onClickOk carries out once the user confirms the parking dialog; each of the three
     * sets routePlan.searchType back to 1.
     */
    public enum PendingParkingAction {
        DELETE_PARKING,
        DELETE_PARKING_AND_ADD_DESTINATION,
        DELETE_PARKING_AND_CHANGE_DESTINATION,
    }

    /**
     * Null while no parking dialog is open. Callers set it just after showParkingChangeDialog, and
     * both dialog buttons reset it to null.
     */
    private PendingParkingAction pendingAction = null;


    /**
     * Asks whether to give up the parking point. The checkbox state reaches onCheckCheckBox, and
     * the answer reaches onClickOk or onClickCancel, which act on the pendingAction the caller
     * stored.
     */
    private void showParkingChangeDialog() {
        new ConfirmDialog.Builder(this)
                .setMessageId(R.string.nav_hmi_mmdl_dialog_ask_search_change_parking)
                .setCheckBoxId(R.string.nav_hmi_mmdl_dialog_ask_search_change_parking_checkbox)
                .setStyle(ConfirmDialog.TextStyle.CENTER_TEXT)
                .show("MultiModalEditDestinationFragment");
    }

    /**
     * The same string serves as the dialog tag and as the log tag throughout this class.
     */
    @Override
    public String getFragmentName() {
        return "MultiModalEditDestinationFragment";
    }

    @Override
    public void onCheckCheckBox(ConfirmDialog dialog, boolean checked) {
        // Saves the checkbox state as neverOns at once; while it stays true, later parking edits
        // skip the dialog and act immediately. Without a context nothing is saved and only a log
        // entry is written.
        Context ctx = getContext();
        if (ctx != null) {
            AppPreferences.SearchRouteDialogState state = AppPreferences.getSearchRouteDialogState(ctx);
            state.neverOns = checked;
            AppPreferences.saveSearchRouteDialogState(ctx, state);
        } else {
            HmiLog.e("MultiModalEditDestinationFragment", "context in null at onCheckCheckBox");
        }
    }

    @Override
    public void onChangeInstance(ConfirmDialog dialog) {
    }

    @Override
    public void onClickCancel(ConfirmDialog dialog) {
        // Cancelling clears neverOns even when the box was checked, so the dialog keeps appearing
        // next time; pendingAction is dropped and the list is left unchanged.
        Context ctx = getContext();
        if (ctx != null) {
            AppPreferences.SearchRouteDialogState state = AppPreferences.getSearchRouteDialogState(ctx);
            state.neverOns = false;
            AppPreferences.saveSearchRouteDialogState(ctx, state);
        } else {
            HmiLog.e("MultiModalEditDestinationFragment", "context in null at onClickCancel");
        }
        pendingAction = null;
    }

    @Override
    public void onClickOk(ConfirmDialog dialog) {
        // Runs the step saved with the dialog, using pendingPosition as it was when the dialog
        // opened.
        switch (pendingAction) {
            case DELETE_PARKING_AND_ADD_DESTINATION:
                // Adding past the parking row: insertViaPointAt removes the row just before
                // pendingPosition, leaves parking mode and opens a search that inserts at
                // pendingPosition.
                insertViaPointAt(pendingPosition);
                break;
            case DELETE_PARKING_AND_CHANGE_DESTINATION:
                // pendingPosition is the destination row, so the row before it is removed.
                // Example: [departure, parking, destination] with pendingPosition 2 removes row 1,
                // giving [departure, destination], and the destination now sits at 1.
                destinationItems.remove(pendingPosition - 1);
                destinationAdapter.refresh();
                routePlan.searchType = 1;
                // Moves the index to where the destination ended up, so the search edits the
                // destination at its new row.
                pendingPosition = pendingPosition - 1;
                openViaPointSearch(pendingPosition, false);
                EventManager.getInstance().setPointType(EventManager.RoutePointType2.DESTINATION);
                break;
            case DELETE_PARKING:
                // Removes the row at pendingPosition and makes whatever is now last the
                // destination. Example: [departure, via, parking, destination] with
                // pendingPosition 3 leaves [departure, via, parking], and the parking point
                // becomes the destination; with pendingPosition 2 the existing destination stays
                // last.
                destinationItems.remove(pendingPosition);
                destinationItems.get(destinationItems.size() - 1).type = DestinationItemType.DESTINATION;
                routePlan.searchType = 1;
                destinationAdapter.notifyItemRemoved(pendingPosition);
                // A full rebind follows the removal notice because each row's icon, connector and
                // button visibility depend on its position and the list size.
                destinationAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
        pendingAction = null;
    }

    /**
     * Role of a row. EMPTY_ITEM is a placeholder added before a new via point is picked;
     * commitRoute drops any that remain, and stopDrag reassigns DEPARTURE by position.
     */
    public enum DestinationItemType {
        DEPARTURE, DESTINATION, EMPTY_ITEM, PARKING
    }

    /**
     * Row that the next search result is written into, or -1. openViaPointSearch and
     * requestParkingSearch set it; replaceSelectedPoint, addParkingPoint and addViaPoint read it;
     * the post-layout scroll in initRecyclerView and failed or empty parking searches reset it to
     * -1.
     */
    private int selectedIndex = -1;
    /**
     * True once a search was opened to insert a new row rather than replace one;
     * replaceSelectedPoint then first adds a placeholder at selectedIndex. Reset to false each
     * time the view is created.
     */
    private boolean viaPointPending = false;
    /**
     * Static, so every instance of this fragment shares one list that outlives any single
     * instance. setRoutePlan rebuilds it, onMapDisplayChanged clears it, and the adapter reads it
     * directly by position, so any change needs an adapter notification before rows are shown
     * again.
     */
    private static final List<DestinationItem> destinationItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private DestinationRecyclerAdapter destinationAdapter;
    private ItemTouchHelper itemTouchHelper;


    /**
     * One row: a route point plus a role. The point may be null for an unset departure or
     * destination, or for a placeholder. The point is final, so a new point means a new item,
     * while the role changes in place during drag relabelling and parking removal.
     */
    private static class DestinationItem {
        private DestinationItemType type;
        private final RoutePointInfo routePoint;

        public DestinationItem(RoutePointInfo routePoint, DestinationItemType type) {
            this.routePoint = routePoint;
            this.type = type;
        }

        public DestinationItemType getType() {
            return type;
        }

        public RoutePointInfo getRoutePoint() {
            return routePoint;
        }

        public void setType(DestinationItemType type) {
            this.type = type;
        }
    }

    /**
     * Plan being edited, set by setRoutePlan and nulled by onMapDisplayChanged. Its searchType
     * picks row counts and controls. 5 is the mode with a parking row, set by addParkingPoint, and
     * the parking-removal paths set it back to 1. commitRoute overwrites its departure, via
     * points, parking and destination.
     */
    private RouteSearchSettings2 routePlan = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);
        // Clears the point role kept in EventManager; each search opened later sets the role it
        // needs.
        EventManager.getInstance().setPointType(EventManager.RoutePointType2.UNKNOWN);
        try {
            // The parking search is built around the plan's destination; replaceSelectedPoint
            // updates it when the last row changes.
            parkingSearchManager = new ParkingSearchManager(this, routePlan.destination.getPoi());
        } catch (NullPointerException e) {
            // the route plan or its destination is not set yet
            parkingSearchManager = null;
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDestroy() {
        HmiLog.traceIn();
        super.onDestroy();
        // Releases the parking search manager and nulls it, so requestParkingSearch returns at
        // once afterwards.
        if(parkingSearchManager!=null){
            parkingSearchManager.release();
            parkingSearchManager = null;
        }
        HmiLog.traceOut();
    }

    @Override
    protected void dispatchCreate(Bundle savedInstanceState) {
        super.dispatchCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        HmiLog.traceIn();

        // Builds the header controls first and then the list; a new view always starts with no
        // insert pending.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflateView(
                inflater, R.layout.nav_hmi_fragment_multi_modal_edit_destination, container, false);
        initViews(view);
        initRecyclerView(view);
        viaPointPending = false;
        HmiLog.traceOut();
        return view;
    }

    /**
     * A missing view is logged and skipped rather than thrown. Back and route taps are wrapped in
     * clickDetector.click before they reach onBackButtonClicked and commitRoute.
     */
    private void initViews(View view) {
        TextView titleTxt = (TextView) view.findViewById(R.id.title_txt);
        if (titleTxt != null) {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(getResources().getText(R.string.nav_hmi_edit_destination_title));
        } else {
            HmiLog.e("MultiModalEditDestinationFragment", "titleTxt is null at initView");
        }
        View backBtn = (ImageView) view.findViewById(R.id.back_btn);
        if (backBtn != null) {
            backBtn.setOnClickListener(v -> clickDetector.click(() -> onBackButtonClicked()));
        } else {
            HmiLog.e("MultiModalEditDestinationFragment", "backBtn is null at initView");
        }
        View routeBtn = view.findViewById(R.id.destination_setting_route_btn);
        if (routeBtn != null) {
            routeBtn.setOnClickListener(v -> clickDetector.click(this::commitRoute));
        } else {
            HmiLog.e("MultiModalEditDestinationFragment", "routeBtn is null at initView");
        }
    }

    /**
     * The touch helper is attached before the adapter is set. Drags start only from the drag
     * handle's touch listener, because long-press drag is turned off in ItemTouchCallback.
     */
    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.destination_recycler_view);
        destinationAdapter = new DestinationRecyclerAdapter();
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(destinationAdapter);
        // Posted so it runs after the current main-thread work, when the layout manager can report
        // visible rows. It scrolls to the row last edited and then sets selectedIndex to -1, after
        // which replaceSelectedPoint and addParkingPoint ignore results until a new search sets it
        // again.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (selectedIndex != -1) {
                    scrollToPosition(selectedIndex);
                    selectedIndex = -1;
                }
            }
        });
    }

    @Override
    protected void dispatchViewCreated(@NonNull Bundle savedInstanceState) {
        super.dispatchViewCreated(savedInstanceState);
    }

    @Override
    protected void dispatchRestoreState(@NonNull Bundle savedInstanceState) {
        super.dispatchRestoreState(savedInstanceState);
        // A restored instance also clears the point role in EventManager, as onCreate does.
        EventManager.getInstance().setPointType(EventManager.RoutePointType2.UNKNOWN);
    }

    /**
     * Holds one row's views; the drag handle, remove and add images, connector and point icon are
     * looked up once here and reused on every bind.
     */
    private static class DestinationViewHolder extends RecyclerView.ViewHolder {
        final TextView titleText;
        final ImageView dragImage;
        final ImageView removeImage;
        final ImageView addImage;

        final View connectorLine;
        final ImageView pointTypeIcon;


        public DestinationViewHolder(@NonNull View itemView) {
            super(itemView);
            dragImage = itemView.findViewById(R.id.destination_content_drag_image);
            removeImage = itemView.findViewById(R.id.destination_content_remove_image);
            addImage = itemView.findViewById(R.id.add_via_point_image);
            titleText = itemView.findViewById(R.id.destination_content_text_view);
            connectorLine = itemView.findViewById(R.id.connector_line);
            pointTypeIcon = itemView.findViewById(R.id.point_type_icon);
        }

        /**
         * INVISIBLE rather than GONE keeps the space, so rows with and without a connector or add
         * button stay aligned.
         */
        public void setControlsVisible(boolean conVisible, boolean addVisible) {
            int contVisibility = (conVisible) ? View.VISIBLE : View.INVISIBLE;
            connectorLine.setVisibility(contVisibility);
            addImage.setVisibility((addVisible) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Renders destinationItems by position. The row count depends on routePlan.searchType, so
     * routePlan must be set before the adapter is asked for a count.
     */
    private class DestinationRecyclerAdapter extends RecyclerView.Adapter {

        /**
         * Rows shown per search type. Types 1 and 2 show the whole list up to 11 items and one
         * fewer beyond that: 11 items show 11, 12 show 11. Types 3 and 4 always hide the last
         * item. Type 5 shows up to 12 and one fewer beyond that. Any other type shows nothing. 11
         * is the departure plus DESTINATION_AND_VIA_POINT_NUMBER, and 12 adds the parking row.
         */
        @Override
        public int getItemCount() {
            switch (routePlan.searchType) {
                case 1:
                case 2:
                    return (destinationItems.size()<=11)?destinationItems.size():destinationItems.size()-1;
                case 3:
                case 4:
                    return destinationItems.size() - 1;
                case 5:
                    return (destinationItems.size()<=12)?destinationItems.size():destinationItems.size()-1;
                default:
                    return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.nav_hmi_fragment_multi_modal_edit_destination_item, parent, false);
            return new DestinationViewHolder(itemView);
        }

        /**
         * Checks the whole list, including a hidden last item; any placeholder hides the add
         * button on every row.
         */
        private boolean hasEmptyItem() {
            for (int i = 0; i < destinationItems.size(); i++) {
                if (DestinationItemType.EMPTY_ITEM == destinationItems.get(i).getType()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Sets the row's controls in layers: first by row type, then the search-type-5 overrides,
         * then the shared route button, connector, icon and line style, and finally fresh
         * listeners. The listeners read holder.getAdapterPosition at tap time, so they act on the
         * row's current index after moves and removals.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DestinationViewHolder) {
                DestinationViewHolder destinationHolder = (DestinationViewHolder) holder;
                // The type is read from the shared list at this position, so the list and the
                // adapter count must agree before any bind.
                DestinationItemType type = destinationItems.get(position).getType();
                switch (type) {
                    case PARKING:
                        // A parking row can always be removed or dragged here; the type 5 rules
                        // below may turn its drag handle off again.
                        destinationHolder.removeImage.setVisibility(View.VISIBLE);
                        destinationHolder.titleText.setText(getPointName(destinationItems.get(position).getRoutePoint().getPoi()));
                        destinationHolder.dragImage.setVisibility(View.VISIBLE);


                        break;
                    case DEPARTURE:
                        // An unset departure shows placeholder text instead of a point name.
                        if (destinationItems.get(position).getRoutePoint() == null) {
                            destinationHolder.titleText.setText(getResources().getText(R.string.nav_hmi_mmdl001_mim_00_4));
                        } else {
                            destinationHolder.titleText.setText(getPointName(destinationItems.get(position).getRoutePoint().getPoi()));
                        }

                        // Keeps at least two real rows. With two or fewer rows, not counting a
                        // placeholder, the remove button is hidden. Example: [departure,
                        // placeholder, destination] in type 1 counts 3 rows but 2 visible, so
                        // remove is hidden.
                        if (2 >= getVisibleItemCount()) {
                            destinationHolder.removeImage.setVisibility(View.INVISIBLE);
                        } else {
                            destinationHolder.removeImage.setVisibility(View.VISIBLE);

                        }
                        // With a single row there is nothing to reorder, so the handle is taken
                        // out of the layout.
                        if (2 > getItemCount()) {
                            destinationHolder.dragImage.setVisibility(View.GONE);
                        } else {
                            destinationHolder.dragImage.setVisibility(View.VISIBLE);
                        }
                        break;
                    case DESTINATION:
                        if (destinationItems.get(position).getRoutePoint() == null) {
                            destinationHolder.titleText.setText(getResources().getText(R.string.nav_hmi_mmdl001_mim_00_4));
                        } else {
                            destinationHolder.titleText.setText(getPointName(destinationItems.get(position).getRoutePoint().getPoi()));
                        }
                        switch (routePlan.searchType) {
                            case 1:
                            case 2:
                            case 5:
                                if (2 >= getVisibleItemCount()) {
                                    destinationHolder.removeImage.setVisibility(View.INVISIBLE);
                                } else {
                                    destinationHolder.removeImage.setVisibility(View.VISIBLE);

                                }
                                break;
                            default:
                                break;
                        }
                        // The same two-row rule as for the departure row. This check runs for
                        // every search type and settles the remove state before the type 5
                        // overrides.
                        if (2 >= getVisibleItemCount()) {
                            destinationHolder.removeImage.setVisibility(View.INVISIBLE);
                        } else {
                            destinationHolder.removeImage.setVisibility(View.VISIBLE);

                        }
                        if (2 > getItemCount()) {
                            destinationHolder.dragImage.setVisibility(View.GONE);
                        } else {
                            destinationHolder.dragImage.setVisibility(View.VISIBLE);
                        }
                        break;
                    case EMPTY_ITEM:
                        // A placeholder can always be dragged. Its remove rule counts shown rows
                        // including placeholders, unlike the other types; removeDestinationAt
                        // leaves placeholders in place anyway.
                        destinationHolder.dragImage.setVisibility(View.VISIBLE);
                        if (2 >= getItemCount()) {
                            destinationHolder.removeImage.setVisibility(View.INVISIBLE);
                        } else {
                            destinationHolder.removeImage.setVisibility(View.VISIBLE);

                        }

                        destinationHolder.titleText.setText(getResources().getText(R.string.nav_hmi_mmdl002_aic_00_b));

                        break;
                    default:
                        HmiLog.e("MultiModalEditDestinationFragment", "TYPE OF POI UNKNOWN at DestinationRecyclerAdapter");

                }
                // In parking mode the last two list items, normally the parking point and the
                // destination, keep the remove button but lose the drag handle, matching onMove,
                // which refuses them as targets. Example: with 4 items, rows 2 and 3.
                if (routePlan.searchType == 5) {
                    if (position >= destinationItems.size() - 2) {
                        destinationHolder.dragImage.setVisibility(View.INVISIBLE);
                        destinationHolder.removeImage.setVisibility(View.VISIBLE);
                    }
                    // Exactly three items in type 5, normally departure, parking and destination,
                    // leave the departure neither movable nor removable.
                    if (3 == destinationItems.size() && position == 0) {
                        destinationHolder.dragImage.setVisibility(View.INVISIBLE);
                        destinationHolder.removeImage.setVisibility(View.INVISIBLE);
                    }
                }
                // Each bind disables the route button and then enables it again if any row is a
                // DESTINATION, even a row without a point.
                View view = getView();
                if (view != null) {
                    View routeBtn = view.findViewById(R.id.destination_setting_route_btn);
                    if (routeBtn != null) {
                        routeBtn.setEnabled(false);
                        for (DestinationItem item : destinationItems) {
                            if (item.getType() == DestinationItemType.DESTINATION
                                    && !view.findViewById(R.id.destination_setting_route_btn).isEnabled()) {
                                view.findViewById(R.id.destination_setting_route_btn).setEnabled(true);
                            }
                        }
                    } else {
                        HmiLog.e("MultiModalEditDestinationFragment", "routeBtn is null at onBindViewHolder");
                    }
                }


                boolean showConnector;
                boolean showAddButton;

                // "Last" means the last shown row, which in types 3 and 4, or above the size caps,
                // is not the last list item; the connector stops there.
                boolean isLastItem = (getItemCount() - 1) == position;
                boolean hasEmpty = hasEmptyItem();

                showConnector = !isLastItem;
                // Parking rows never offer an add button, and no row does while a placeholder is
                // waiting for its point.
                showAddButton = (!hasEmpty) && (DestinationItemType.PARKING != type);

                destinationHolder.setControlsVisible(showConnector, showAddButton);
                // The departure gets its own icon and the last shown row a fixed mipmap icon. Rows
                // in between take a via icon that PointIconCache picks by position, with the
                // empty-via image as the default.
                switch (type) {
                    case DEPARTURE:
                        destinationHolder.pointTypeIcon.setImageResource(R.mipmap.nav_hmi_target_icon);
                        break;
                    default:
                        if ((getItemCount() - 1) == position) {
                            destinationHolder.pointTypeIcon.setImageResource(R.mipmap.nav_hmi_base_icon_on_map_top);
                        } else {
                            Context context = MultiModalEditDestinationFragment.this.getContext();
                            if (context != null) {
                                Uri viaIconUri = Uri.parse(PointIconCache.getViaIconPath(
                                        context,
                                        position,
                                        R.mipmap.nav_hmi_base_icon_via_empty));
                                if (viaIconUri == null) {
                                    destinationHolder.pointTypeIcon.setImageResource(R.mipmap.nav_hmi_base_icon_more_via);
                                } else {
                                    destinationHolder.pointTypeIcon.setImageURI(viaIconUri);
                                }
                            } else {
                                HmiLog.d("MultiModalEditDestinationFragment", "context is null at onBindViewHolder");
                            }
                        }
                        break;

                }
                // Brings back the icon that hideDragHiddenParts removed during a drag; the full
                // rebind in stopDrag passes every row through here.
                destinationHolder.pointTypeIcon.setVisibility(View.VISIBLE);

                // Walking connector style for search type 2 and for any parking row, car style
                // otherwise; the parking check runs last and wins.
                if (routePlan.searchType != 2) {
                    destinationHolder.connectorLine.setBackgroundResource(R.drawable.nav_hmi_via_line_vertical_dashed_car);
                } else {
                    destinationHolder.connectorLine.setBackgroundResource(R.drawable.nav_hmi_via_line_vertical_dashed_walking);
                }
                if (type == DestinationItemType.PARKING){
                    destinationHolder.connectorLine.setBackgroundResource(R.drawable.nav_hmi_via_line_vertical_dashed_walking);
                }


                // The drag starts the moment the handle is pressed, because long-press drag is
                // off; returning true consumes the press.
                destinationHolder.dragImage.setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            requestStartDrag(destinationHolder);
                            return true;
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                        }
                        // ACTION_DOWN以外のイベントは処理しない
                        return false;
                    }
                });
                destinationHolder.removeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // NO_POSITION means the row is not currently placed in the adapter, for
                        // example while it is being removed, so the tap is ignored.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // removeDestinationAt may only open a dialog; the full rebind after it
                        // refreshes every row either way.
                        removeDestinationAt(position);
                        refresh();
                    }
                });

                destinationHolder.addImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        // In parking mode, a tap on the last or second-to-last item would add a
                        // point beyond the parking row, so the parking row must go first. Any
                        // other tap inserts a via point directly after the tapped row.
                        if (((destinationItems.size() - 1) == position && routePlan.searchType == 5)
                                || (((destinationItems.size() - 2) == position && routePlan.searchType == 5))) {
                            pendingPosition = position;
                            Context context = getContext();
                            if (context != null) {

                                // Limit check shared by every add path. The departure and any
                                // parking row are left out of the count, and adding is refused
                                // when exactly DESTINATION_AND_VIA_POINT_NUMBER rows remain.
                                // Example: departure, 9 vias and destination make 11 items, 10
                                // counted, so the limit notice is shown instead.
                                if ((!hasParkingItem() && DESTINATION_AND_VIA_POINT_NUMBER != destinationItems.size() - 1) || (hasParkingItem() && DESTINATION_AND_VIA_POINT_NUMBER != destinationItems.size() - 2)) {
                                    AppPreferences.SearchRouteDialogState state = AppPreferences.getSearchRouteDialogState(context);
                                    if (!state.neverOns) {
                                        // The dialog appears unless neverOns is set; otherwise
                                        // insertViaPointAt runs at once, with the same effect as
                                        // confirming.
                                        showParkingChangeDialog();
                                        pendingAction = PendingParkingAction.DELETE_PARKING_AND_ADD_DESTINATION;

                                    } else {
                                        insertViaPointAt(position);

                                    }
                                }
                                else { runOnUiThreadSafe(new Runnable() {
                                    @Override
                                    public void run() {
                                        // isAdded is checked inside the posted runnable because
                                        // the fragment may no longer be attached when it runs, and
                                        // getParentFragmentManager needs it attached.
                                        if (!isAdded()) {
                                            HmiLog.e("MultiModalEditDestinationFragment", "fragmentManager is null at add button click!!");
                                            return;
                                        }
                                        // Without a toast host fragment the notice is skipped
                                        // silently.
                                        OnsToastFragment fragment = OnsToastFragment.find(getParentFragmentManager());
                                        if (fragment == null) {
                                            return;
                                        }
                                        String message = getResources().getString(R.string.nav_hmi_max_via_point_notify_message);
                                        fragment.setToast(new NormalOnsToastObject(message));
                                        EventManager.getInstance().requestShowNotifyMessage(fragment);
                                    }
                                });
                                }
                            } else {
                                HmiLog.e("MultiModalEditDestinationFragment", "context is null at onMenuItemClick");
                            }


                        } else {
                            if ((!hasParkingItem() && DESTINATION_AND_VIA_POINT_NUMBER != destinationItems.size() - 1) || (hasParkingItem() && DESTINATION_AND_VIA_POINT_NUMBER != destinationItems.size() - 2)) {
                                // Inserting after the tapped row: the search targets index
                                // position + 1, and with viaPointPending set the result first gets
                                // a new placeholder there.
                                openViaPointSearch((position + 1), true);
                                viaPointPending = true;
                                // Role for the search: DESTINATION when the tapped row is the last
                                // list item, since the new point then follows it, otherwise VIA.
                                if (position == destinationItems.size() - 1) {
                                    EventManager.getInstance().setPointType(EventManager.RoutePointType2.DESTINATION);

                                } else {
                                    EventManager.getInstance().setPointType(EventManager.RoutePointType2.VIA);

                                }
                            } else {
                                runOnUiThreadSafe(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isAdded()) {
                                            HmiLog.e("MultiModalEditDestinationFragment", "fragmentManager is null at viaPointAdd button click!!");
                                            return;
                                        }
                                        OnsToastFragment fragment = OnsToastFragment.find(getParentFragmentManager());
                                        if (fragment != null) {
                                            String message = getResources().getString(R.string.nav_hmi_max_via_point_notify_message);
                                            fragment.setToast(new NormalOnsToastObject(message));
                                            EventManager.getInstance().requestShowNotifyMessage(fragment);
                                        }
                                    }
                                });
                            }


                        }


                    }

                });
                // Tapping a row's title edits that row. A parking row starts a parking search, row
                // 0 the departure search, the last list item the destination search, and any other
                // row a via search.
                destinationHolder.titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickDetector.click(new SingleClickDetector.OnSingleClickListener() {
                            @Override
                            public void onSingleClicked() {
                                int position = holder.getAdapterPosition();

                                if (DestinationItemType.PARKING == destinationItems.get(position).type) {
                                    requestParkingSearch(position);
                                } else if (position == 0) {
                                    openViaPointSearch(position, false);
                                    EventManager.getInstance().setPointType(EventManager.RoutePointType2.DEPARTURE);
                                } else {
                                    if ((destinationItems.size() - 1) == position) {
                                        // In parking mode, changing the destination drops the
                                        // parking row just before it, through the dialog or at
                                        // once when neverOns is set.
                                        if (5 == routePlan.searchType) {

                                            pendingPosition = position;
                                            Context ctx = getContext();
                                            if (ctx != null) {
                                                AppPreferences.SearchRouteDialogState state = AppPreferences.getSearchRouteDialogState(ctx);
                                                if (!state.neverOns) {
                                                    showParkingChangeDialog();
                                                    pendingAction = PendingParkingAction.DELETE_PARKING_AND_CHANGE_DESTINATION;
                                                    // Returns so that the search is opened only by
                                                    // onClickOk after the user confirms.
                                                    return;
                                                } else {
                                                    // The parking row is the one before the destination,
                                                    // and removing it moves the destination down by one.
                                                    // Example: [departure, parking, destination] at
                                                    // position 2 removes row 1 and opens the search for
                                                    // row 1.
                                                    position = position - 1;
                                                    destinationItems.remove(position);
                                                    destinationAdapter.refresh();
                                                    routePlan.searchType = 1;
                                                }
                                            } else {
                                                // Without a context the parking row stays, and the
                                                // search opens for the last row as it is.
                                                HmiLog.e("MultiModalEditDestinationFragment", "context is null at onBindViewHolder");
                                            }


                                        }
                                        openViaPointSearch(position, false);
                                        EventManager.getInstance().setPointType(EventManager.RoutePointType2.DESTINATION);
                                    } else {
                                        openViaPointSearch(position, false);
                                        EventManager.getInstance().setPointType(EventManager.RoutePointType2.VIA);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }

        /**
         * Subtracts one when the list holds at least one placeholder, however many there are; two
         * placeholders among 6 shown rows still give 5.
         */
        private int getVisibleItemCount() {
            int count = getItemCount();
            for (DestinationItem destinationItem : destinationItems) {
                if (DestinationItemType.EMPTY_ITEM == destinationItem.getType()) {
                    return --count;
                }
            }
            return count;
        }

        /**
         * Falls back to the address when the name is empty; a null point gives an empty string and
         * a log entry.
         */
        private String getPointName(PointOfInterest pointInterest) {
            if (pointInterest != null) {
                String name = pointInterest.getName();
                if (name.isEmpty()) {
                    return pointInterest.getAddress();
                } else {
                    return name;
                }
            }
            HmiLog.e("MultiModalEditDestinationFragment", "pointOfInterest null at: getNameOfPointInterest");
            return "";
        }

        /**
         * Full rebind used after removals, since each row's buttons, icon and connector depend on
         * its position and the list size.
         */
        private void refresh() {
            if (destinationAdapter != null) {
                destinationAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Cleared by stopDrag, which also re-enables the route button.
     */
    private boolean dragging = false;
    /**
     * stopDrag leaves this listener attached; it is removed only when the next drag starts.
     */
    private RecyclerView.OnScrollListener dragScrollListener;


    /**
     * Writes a search result into the row at selectedIndex. It needs selectedIndex set and a
     * non-null point; otherwise only a log entry is written. When an insert is pending,
     * addViaPoint first puts a placeholder at selectedIndex, pushing later rows down, and the
     * point then fills that placeholder.
     */
    public void replaceSelectedPoint(RoutePointInfo point) {
        if (-1 != selectedIndex && point != null) {
            if (viaPointPending) {
                addViaPoint();
            }
            // Read after any insert, so a pending insert yields EMPTY_ITEM, which is stored below
            // as a DESTINATION row.
            DestinationItemType type = destinationItems.get(selectedIndex).getType();
            // The point of interest is rebuilt from the result's fields with a fixed last
            // argument, and only this rebuilt object goes into the list.
            PointOfInterest pointOfInterest = new PointOfInterest(point.getPoi().getPoiType(),
                    point.getPoi().getCoordinates(),
                    point.getPoi().getName(),
                    point.getPoi().getAddress(),
                    point.getPoi().getDistance(),
                    point.getPoi().getTelNumber(),
                    point.getPoi().getIconUri(),
                    point.getPoi().getHasDetailInfo(),
                    point.getPoi().getGuideMetaData(),
                    -999);

            switch (type) {

                case DEPARTURE:
                    // Every role keeps the result's arrival road kind and marks it as a toll road
                    // exactly when that kind is TOLLROAD; the available arrival road is set to
                    // UNKNOWN.
                    destinationItems.set(selectedIndex, new DestinationItem(
                            new RoutePointInfo(pointOfInterest,
                                    RoutePointType.START, RoadKind.UNKNOWN,
                                    new ArrivalRoadInfo(point.getArrivalRoadInfo().getArrivalRoadKind(),
                                            point.getArrivalRoadInfo().getArrivalRoadKind()==RoadKind.TOLLROAD?true:false,false)),
                            DestinationItemType.DEPARTURE));

                    break;

                case PARKING:
                    destinationItems.set(selectedIndex, new DestinationItem(
                            new RoutePointInfo(pointOfInterest,
                                    RoutePointType.PARKING, RoadKind.UNKNOWN,
                                    new ArrivalRoadInfo(point.getArrivalRoadInfo().getArrivalRoadKind(),
                                            point.getArrivalRoadInfo().getArrivalRoadKind()==RoadKind.TOLLROAD?true:false,false)),
                            DestinationItemType.PARKING));
                    break;
                case EMPTY_ITEM:
                case DESTINATION:
                    destinationItems.set(selectedIndex, new DestinationItem(
                            new RoutePointInfo(pointOfInterest,
                                    RoutePointType.DESTINATION, RoadKind.UNKNOWN,
                                    new ArrivalRoadInfo(point.getArrivalRoadInfo().getArrivalRoadKind(),
                                            point.getArrivalRoadInfo().getArrivalRoadKind()==RoadKind.TOLLROAD?true:false,false)),
                            DestinationItemType.DESTINATION));
                    // A new last row is the destination, so the parking search is pointed at it;
                    // without a manager the method ends here.
                    if (destinationItems.size() - 1 == selectedIndex) {
                        if (parkingSearchManager == null) {
                            return;
                        }
                        parkingSearchManager.setDestination(pointOfInterest);
                    }

                    break;

                default:
                    HmiLog.e("MultiModalEditDestinationFragment", "TYPE POI UNKNOWN at initDestinationList");
            }
        } else {
            HmiLog.e("MultiModalEditDestinationFragment", "PointOfInterest null at setData ");
        }
    }

    /**
     * Inserts the parking point at the row remembered by requestParkingSearch, replacing a parking
     * item already at that row, and switches to search type 5. It needs at least a departure and a
     * destination. The adapter is not notified here.
     */
    /** NaviStateController's name for addParkingPoint. */
    public void insertParkingPoint(RoutePointInfo point) {
        addParkingPoint(point);
    }

    public void addParkingPoint(RoutePointInfo point) {
        if (selectedIndex >= 0 && point != null) {
            if (2 <= destinationItems.size()) {
                // The bounds check runs first, so when selectedIndex equals the list size the
                // point is appended instead of reading past the end. An index larger than the size
                // makes List.add throw IndexOutOfBoundsException.
                if (selectedIndex < destinationItems.size()
                        && DestinationItemType.PARKING == destinationItems.get(selectedIndex).getType()) {
                    // The point is stored as given, without the rebuilt copy that
                    // replaceSelectedPoint makes.
                    destinationItems.set(selectedIndex, new DestinationItem(point, DestinationItemType.PARKING));
                } else {
                    destinationItems.add(selectedIndex, new DestinationItem(point, DestinationItemType.PARKING));
                }
                routePlan.searchType = 5;
            }
        }
    }

    /**
     * Looks at every row, so a parking row anywhere in the list counts.
     */
    private boolean hasParkingItem() {
        for (DestinationItem item : destinationItems) {
            if (DestinationItemType.PARKING == item.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inserts a placeholder at selectedIndex under the same limit rule as the add buttons. At the
     * limit it posts the max-via notice and leaves the list unchanged.
     */
    private void addViaPoint() {
        if (((!hasParkingItem() && DESTINATION_AND_VIA_POINT_NUMBER != destinationItems.size() - 1)) || (hasParkingItem() && DESTINATION_AND_VIA_POINT_NUMBER != destinationItems.size() - 2)) {
            destinationItems.add(selectedIndex, new DestinationItem(null, DestinationItemType.EMPTY_ITEM));
            // The adapter reference can be null after onMapDisplayChanged, hence the check.
            if (destinationAdapter != null) destinationAdapter.notifyDataSetChanged();
        } else {
            runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        HmiLog.e("MultiModalEditDestinationFragment", "fragmentManager is null at viaPointAdd button click!!");
                        return;
                    }
                    OnsToastFragment fragment = OnsToastFragment.find(getParentFragmentManager());
                    if (fragment != null) {
                        String message = getResources().getString(R.string.nav_hmi_max_via_point_notify_message);
                        fragment.setToast(new NormalOnsToastObject(message));
                        EventManager.getInstance().requestShowNotifyMessage(fragment);
                    }
                }
            });
        }
    }

    /**
     * Moves by adjacent swaps, so the rows in between shift by one instead of trading places.
     * Example: [a, b, c, d] moved from 1 to 3 swaps 1-2 and then 2-3, giving [a, c, d, b]. Roles
     * travel with the items until stopDrag relabels them.
     */
    private void moveItem(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(destinationItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(destinationItems, i, i - 1);
            }
        }
        // A move notice rather than a full rebind, so ItemTouchHelper can keep dragging the same
        // view.
        destinationAdapter.notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Drag-only ItemTouchHelper setup. Drags are started by requestStartDrag, and clearView ends
     * them through stopDrag.
     */
    private class ItemTouchCallback extends ItemTouchHelper.Callback {

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // 長押しでのDrag&Dropを無効に
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // Swipe操作を無効に
            return false;
        }

        /**
         * Destination rows may move up and down and have no swipe directions; any other holder
         * cannot move.
         */
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (viewHolder instanceof DestinationViewHolder) {
                // Drag&Dropのみ動作可能に
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return makeMovementFlags(dragFlags, 0);
            }
            return makeMovementFlags(0, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
            // ItemTouchHelper calls this as the dragged row passes over target rows; the list is
            // changed here so it matches what the user sees.
            if (source instanceof DestinationViewHolder) {
                int itemCount = destinationItems.size();
                if (routePlan.searchType == 5) {
                    {
                        // In parking mode nothing may land on row 0 or on the last two items,
                        // normally the parking point and the destination; the empty statement
                        // leaves the list as it is. Example: with 5 items, targets 0, 3 and 4 are
                        // refused.
                        if (((itemCount - 1) == target.getAdapterPosition()) || (((itemCount - 2) == target.getAdapterPosition()) || (target.getAdapterPosition() == 0))) ;
                        else {
                            DestinationViewHolder destinationHolder = (DestinationViewHolder) source;
                            moveItem(destinationHolder.getAdapterPosition(), target.getAdapterPosition());

                        }
                    }

                } else {
                    // Other modes allow any target, the departure included; stopDrag fixes the
                    // roles afterwards.
                    DestinationViewHolder destinationHolder = (DestinationViewHolder) source;
                    moveItem(destinationHolder.getAdapterPosition(), target.getAdapterPosition());
                }

            }
            return true;
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        }

        /**
         * ItemTouchHelper calls clearView when the drag is over, so roles and controls are
         * restored from here.
         */
        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof DestinationViewHolder) {
                stopDrag();
            }
        }
    }

    /**
     * Ends a drag: re-enables the route button, relabels roles by position and rebinds, which
     * restores the controls hidden during the drag. Roles are relabelled only while the view
     * exists.
     */
    private void stopDrag() {
        View view = getView();
        if (view != null) {
            View routeBtn = view.findViewById(R.id.destination_setting_route_btn);
            if (routeBtn != null) {
                routeBtn.setEnabled(true);
            } else {
                HmiLog.e("MultiModalEditDestinationFragment", "routeBtn is null at requestStartDrag");
            }
            dragging = false;
            // Every DEPARTURE becomes DESTINATION, and then row 0 becomes DEPARTURE, so whatever
            // row ends at the top is the new departure, whatever its old role. Example: dragging
            // the departure from 0 to 2 makes it a destination row and the old row 1 the
            // departure.
            for (int i = 0; i < destinationItems.size(); i++) {
                if (destinationItems.get(i).getType() == DestinationItemType.DEPARTURE) {
                    destinationItems.get(i).setType(DestinationItemType.DESTINATION);
                }

            }
            destinationItems.get(0).setType(DestinationItemType.DEPARTURE);

        } else {
            HmiLog.e("MultiModalEditDestinationFragment", "view is null at requestStopDrag");
        }
        // RecyclerView throws if notifyDataSetChanged is called while it computes a layout, so the
        // rebind is skipped in that case.
        if (!recyclerView.isComputingLayout()) {
            destinationAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Disables the route button until stopDrag. Each drag replaces the scroll listener, which acts
     * only while dragging is true.
     */
    private void requestStartDrag(DestinationViewHolder destinationHolder) {
        itemTouchHelper.startDrag(destinationHolder);
        dragging = true;
        View view = getView();
        if (view != null) {
            View routeBtn = view.findViewById(R.id.destination_setting_route_btn);
            if (routeBtn != null) {
                routeBtn.setEnabled(false);
            } else {
                HmiLog.e("MultiModalEditDestinationFragment", "routeBtn is null at requestStartDrag");
            }
            // Posted so the rows are laid out when it runs. It hides the add, icon, connector and
            // remove parts on every row, and rows not laid out give null and are skipped with a
            // log entry.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < destinationItems.size(); i++) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager != null) {
                            View cellView = layoutManager.findViewByPosition(i);
                            hideDragHiddenParts(cellView);
                        } else {
                            HmiLog.d("MultiModalEditDestinationFragment", "layoutManager is null at requestStartDrag");
                        }
                    }

                }
            });
            if (dragScrollListener != null) {
                recyclerView.removeOnScrollListener(dragScrollListener);
            }
            dragScrollListener =
                    new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(
                                @NonNull RecyclerView recyclerView,
                                int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(
                                @NonNull RecyclerView recyclerView,
                                int dx,
                                int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // Rows that scroll in during a drag are hidden too. Scrolling down
                            // takes the row after the last fully visible one, and scrolling up the
                            // row before the first. Example: with row 5 last fully visible, row 6
                            // is hidden.
                            if (dragging) {
                                LinearLayoutManager layoutManager
                                        = (LinearLayoutManager) MultiModalEditDestinationFragment.this.recyclerView.getLayoutManager();

                                if (layoutManager != null) {
                                    if (dy > 0) {
                                        int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition() + 1;
                                        View cellView = layoutManager.findViewByPosition(lastVisibleItemPosition);
                                        hideDragHiddenParts(cellView);
                                    } else if (dy < 0){
                                        int firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition() - 1;
                                        View cellView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                                        hideDragHiddenParts(cellView);
                                    }
                                }
                            }
                        }
                    };
            recyclerView.addOnScrollListener(dragScrollListener);
        } else {
            HmiLog.e("MultiModalEditDestinationFragment", "view is null at requestStartDrag");
        }
    }

    /**
     * GONE, unlike the INVISIBLE used in setControlsVisible, frees the space these parts take.
     * onBindViewHolder sets the icon, connector, add and remove parts again on the next bind.
     */
    private void hideDragHiddenParts(View cellView){
        HmiLog.traceIn();
        if (cellView == null) {
            HmiLog.e("MultiModalEditDestinationFragment", "cellView is null at setVisibilityPartsWhenDragging");
            HmiLog.traceOut();
            return;
        }
        cellView.findViewById(R.id.add_via_point_image).setVisibility(View.GONE);
        cellView.findViewById(R.id.point_type_icon).setVisibility(View.GONE);
        cellView.findViewById(R.id.connector_line).setVisibility(View.GONE);
        cellView.findViewById(R.id.connection_icon_walking).setVisibility(View.GONE);
        cellView.findViewById(R.id.destination_content_remove_image).setVisibility(View.GONE);
        HmiLog.traceOut();
    }

    /**
     * Scrolls only when the row lies before the first visible row or at or after the last visible
     * one, so a half-shown last row is also brought in. Example: with rows 0 to 5 visible, 5
     * scrolls and 3 does not.
     */
    private void scrollToPosition(int position) {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if(position < firstVisible || position >= lastVisible) {
                    layoutManager.scrollToPosition(position);
                }
            }
        }
    }

    /**
     * Turns the list back into the plan and moves on; placeholders are removed from the shared
     * list itself, not just left out of the result.
     */
    private void commitRoute() {

        // Walks backwards so that a removal does not shift rows not yet checked. Example:
        // placeholders at 1 and 3 in five items are removed as 3 first, then 1.
        int i = destinationItems.size() - 1;

        while (i >= 0) {
            if (DestinationItemType.EMPTY_ITEM == destinationItems.get(i).getType()) {
                destinationItems.remove(i);
            }
            i--;
        }
        // Every slot is cleared first, so a role missing from the list leaves its slot null or
        // empty.
        routePlan.departure = null;
        routePlan.viaPoints.clear();
        routePlan.parking = null;
        routePlan.destination = null;

        for (DestinationItem destinationItem : destinationItems) {
            switch (destinationItem.type) {
                case DEPARTURE:
                    if (destinationItem.routePoint != null) {
                        // The departure is copied as a START point, keeping its arrival road data.
                        routePlan.departure = new RoutePointInfo(destinationItem.getRoutePoint().getPoi(),
                                RoutePointType.START,
                                destinationItem.getRoutePoint().getAvailableArrivalRoad(),
                                destinationItem.getRoutePoint().getArrivalRoadInfo());
                    }
                    break;

                case DESTINATION:
                    // The destination is told apart from via points by count, not by position: it
                    // is the DESTINATION row met when the list size equals the via points so far
                    // plus the departure, destination and, in parking mode, parking rows. Example
                    // in mode 5: [departure, v1, v2, parking, destination] adds v1 and v2 as vias,
                    // and then 5 equals 2 + 3 at the destination.
                    if (5 == routePlan.searchType) {
                        if (destinationItems.size() == routePlan.viaPoints.size() + 3) {
                            if (destinationItem.routePoint != null) {
                                routePlan.destination = new RoutePointInfo(destinationItem.getRoutePoint().getPoi(),
                                        RoutePointType.DESTINATION,
                                        destinationItem.getRoutePoint().getAvailableArrivalRoad(),
                                        destinationItem.getRoutePoint().getArrivalRoadInfo());
                            }

                        } else {
                            if (destinationItem.routePoint != null) {
                                routePlan.viaPoints.add(new RoutePointInfo(destinationItem.getRoutePoint().getPoi(),
                                        RoutePointType.VIA,
                                        destinationItem.getRoutePoint().getAvailableArrivalRoad(),
                                        destinationItem.getRoutePoint().getArrivalRoadInfo()));
                            } else {
                                // A via row without a point still takes its slot as null, so via
                                // positions match the list.
                                routePlan.viaPoints.add(null);
                            }
                        }
                    } else {
                        // Without parking the sum is via points plus 2. Example: [departure, v1,
                        // destination] adds v1 as a via, and then 3 equals 1 + 2 at the
                        // destination.
                        if (destinationItems.size() == routePlan.viaPoints.size() + 2) {
                            if (destinationItem.routePoint != null) {
                                routePlan.destination = new RoutePointInfo(destinationItem.getRoutePoint().getPoi(),
                                        RoutePointType.DESTINATION,
                                        destinationItem.getRoutePoint().getAvailableArrivalRoad(),
                                        destinationItem.getRoutePoint().getArrivalRoadInfo());
                            }

                        } else {
                            if (destinationItem.routePoint != null) {
                                routePlan.viaPoints.add(new RoutePointInfo(destinationItem.getRoutePoint().getPoi(),
                                        RoutePointType.VIA,
                                        destinationItem.getRoutePoint().getAvailableArrivalRoad(),
                                        destinationItem.getRoutePoint().getArrivalRoadInfo()));
                            } else {
                                routePlan.viaPoints.add(null);
                            }
                        }
                    }
                    break;
                case PARKING:
                    if (destinationItem.routePoint != null) {
                        // The parking point goes in as the same object, not as a copy.
                        routePlan.parking = destinationItem.getRoutePoint();
                    }
                    break;
                default:
                    break;
            }
        }

        // Screen-change arguments are keyed by integers, and key 1 carries the plan. Types 1, 2
        // and 5 add key 4 and key 23, with 0 for types 1 and 2 and 4 for type 5. Any other type
        // sends only the plan.
        SparseArray args = new SparseArray();
        args.put(1, routePlan);

        switch (routePlan.searchType) {
            case 1:
            case 2:
                args.put(4, Boolean.TRUE);
                args.put(23, 0);
                break;
            case 5:

                args.put(4, Boolean.TRUE);
                args.put(23, 4);
                break;
        }
        // getParentFragmentManager throws when the fragment is not added, so the change is
        // requested only while it is.
        if (isAdded()) {
            requestScreenChangeForMultiModal(getParentFragmentManager(), args);
        }
    }

    /**
     * Must run before the list is shown. It clears the shared list, stores the plan and summary,
     * and rebuilds rows in the order departure, via points, parking, destination. Via points all
     * get the DESTINATION role, and the last DESTINATION row is the destination. Example: two vias
     * and a parking point give [departure, v1, v2, parking, destination]. The adapter is not
     * notified here.
     */
    public void setRoutePlan(RouteSummary summary, RouteSearchSettings2 routeSearchSettings) {

        destinationItems.clear();
        routePlan = routeSearchSettings;
        searchCondition = summary;

        // An invalid departure becomes a row with no point, shown with placeholder text.
        if (routePlan.isDepartureInvalid()) {
            destinationItems.add(new DestinationItem(null, DestinationItemType.DEPARTURE));
        } else {
            destinationItems.add(new DestinationItem(routePlan.departure, DestinationItemType.DEPARTURE));
        }

        if (routePlan.viaPoints.size() > 0) {
            for (RoutePointInfo pointOfInterest : (java.util.List<RoutePointInfo>) routePlan.viaPoints) {
                destinationItems.add(new DestinationItem(pointOfInterest, DestinationItemType.DESTINATION));
            }
        }

        if (routePlan.parking != null) {
            destinationItems.add(new DestinationItem(routePlan.parking, DestinationItemType.PARKING));
        }

        // The destination row is always added, even when the plan's destination is null.
        destinationItems.add(new DestinationItem(routePlan.destination, DestinationItemType.DESTINATION));
    }

    /**
     * The most rows the add checks allow; the count leaves out the departure and any parking row.
     */
    private static final int DESTINATION_AND_VIA_POINT_NUMBER = 10;

    /**
     * Parking search result. The progress shown by requestParkingSearch is closed first, and a
     * null or empty result shows the no-result message and clears selectedIndex. Otherwise
     * selectedIndex stays set so addParkingPoint can place the chosen parking point.
     */
    @Override
    public void onSearchPointsFinishedSuccess(ArrayList points) {
        markProgressReady();
        if (points == null) {
            selectedIndex = -1;
            showToast(getString(R.string.nav_hmi_parking_categorySearchResult_01));
        } else {
            if (1 > points.size()) {
                selectedIndex = -1;
                showToast(getString(R.string.nav_hmi_parking_categorySearchResult_01));
            } else {
                // Without a manager or its destination nothing more happens; the progress is
                // already closed.
                if (parkingSearchManager != null) {
                    if (parkingSearchManager.getDestination() == null) {
                        return;
                    }

                    SparseArray item = new SparseArray();
                    // The destination goes under key 10 with RoadKind.NONE, the results under
                    // MimMultiPointsFragment.DEFAULT_MODE and TRUE under key 11; the summary is
                    // added under RouteDisplayFragment.DEFAULT_LIMIT only when present.
                    item.put(10, new RoutePointInfo(parkingSearchManager.getDestination(),
                            RoutePointType.DESTINATION, RoadKind.NONE, new ArrivalRoadInfo(RoadKind.NONE, false, false)));
                    item.put(MimMultiPointsFragment.DEFAULT_MODE, points);
                    item.put(11, Boolean.TRUE);
                    if (searchCondition != null) {
                        item.put(RouteDisplayFragment.DEFAULT_LIMIT,searchCondition);
                    }
                    if (isAdded()) {
                        // The point role is set to VIA before the parking result screen opens.
                        EventManager.getInstance().setPointType(EventManager.RoutePointType2.VIA);
                        requestScreenChangeDeferred(getParentFragmentManager(), "ParkingCategorySearchResultFragment", item);
                    }
                }
            }
        }
    }

    @Override
    protected LifecycleDispatcher createLifecycleDispatcher() {
        return new HideFavoriteOverlays(this);
    }


    @Override
    public void onSearchPointsFinishedFailed() {
        // A failed search ends like an empty one: selectedIndex is cleared, the progress closed
        // and the no-result message shown.
        selectedIndex = -1;
        markProgressReady();
        showToast(getString(R.string.nav_hmi_parking_categorySearchResult_01));
    }

    @Override
    public void onMapDisplayChanged(boolean isVisibleToUser) {
        // Leaving the map display discards this screen's state: the shared list, the adapter
        // reference, the summary and the plan are dropped. Queued main-thread work is cancelled so
        // that a posted scroll or drag step does not run against the cleared list. setRoutePlan
        // must run again before the list can be shown.
        if (destinationItems != null) {
            destinationItems.clear();
        }
        if (destinationAdapter != null) destinationAdapter = null;
        if (searchCondition != null) searchCondition = null;
        if (routePlan != null) routePlan = null;
        mainHandler.removeCallbacksAndMessages(null);
        super.onMapDisplayChanged(isVisibleToUser);
    }

    /**
     * Route summary from setRoutePlan, passed to the search screens under
     * RouteDisplayFragment.DEFAULT_LIMIT when not null.
     */
    private RouteSummary searchCondition;

    private void openViaPointSearch(int pos, boolean isInsert) {
        // Remembers pos as selectedIndex for the result, and opens ViaPointSearchFragment with a
        // deferred screen change only while the fragment is added.
        selectedIndex = pos;
        SparseArray args = new SparseArray();
        // In parking mode with a parking point set, its coordinates go under key 3.
        if (5 == routePlan.searchType) {
            if (routePlan.parking != null){
                args.put(3,
                        routePlan.parking.getPoi().getCoordinates());
            }
        }
        if (searchCondition != null) {
            args.put(RouteDisplayFragment.DEFAULT_LIMIT,searchCondition);
        }

        // Key 104 is true only when the search targets the destination slot outside search type 2,
        // meaning an insert at the list size or a replace at the last index. Example with 4 items
        // in type 1: an insert at 4 or a replace at 3 gives true, and an insert at 2 gives false.
        boolean pointTypeSetFlag = false;
        if (isInsert && destinationItems.size() != pos) {
            pointTypeSetFlag = false;
        } else if (!isInsert && destinationItems.size() - 1 != pos) {
            pointTypeSetFlag = false;
        } else {
            if (2 == routePlan.searchType) {
                pointTypeSetFlag = false;
            } else {
                pointTypeSetFlag = true;
            }
        }
        args.put(104, pointTypeSetFlag);


        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), "ViaPointSearchFragment", args);
        }
    }

    /**
     * Leaves parking mode by removing the row before pos. Then, if the limit allows, it opens an
     * insert search at pos with viaPointPending set. Example: [departure, parking, destination]
     * with pos 2 becomes [departure, destination], and the new point is appended after the
     * destination.
     */
    private void insertViaPointAt(int pos) {
        destinationItems.remove(pos - 1);
        routePlan.searchType = 1;
        destinationAdapter.refresh();
        // The limit is checked on the shortened list.
        if (((!hasParkingItem() && DESTINATION_AND_VIA_POINT_NUMBER != destinationItems.size() - 1)) || (hasParkingItem() && DESTINATION_AND_VIA_POINT_NUMBER != destinationItems.size() - 2)) {

            openViaPointSearch(pos, true);
            EventManager.getInstance().setPointType(EventManager.RoutePointType2.DESTINATION);
            viaPointPending = true;
        } else {
            runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    OnsToastFragment fragment = OnsToastFragment.find(getParentFragmentManager());
                    if (fragment == null) {
                        return;
                    }
                    String message = getResources().getString(R.string.nav_hmi_max_via_point_notify_message);
                    fragment.setToast(new NormalOnsToastObject(message));
                    EventManager.getInstance().requestShowNotifyMessage(fragment);
                }
            });
        }
    }


    /**
     * Starts a parking search for the tapped row. If startSearch returns false, nothing is shown
     * and selectedIndex stays as it was; on success the row index is kept for addParkingPoint.
     */
    private void requestParkingSearch(int position) {
        if (parkingSearchManager == null) {
            return;
        }
        if (parkingSearchManager.startSearch()) {
            showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_1), (String) null,
                    (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
            selectedIndex = position;
        }
    }


    /**
     * Removes a row by its role. Parking-related removals may only open the dialog, leaving the
     * list unchanged until onClickOk.
     */
    private void removeDestinationAt(int position) {
        DestinationItemType type = destinationItems.get(position).getType();
        switch (type) {
            case DESTINATION:
                // In parking mode the destination sits after the parking row, so removing it first
                // gives its role to the item at size - 2. Example: [departure, parking,
                // destination] with 2 removed leaves [departure, parking point as destination] and
                // type 1.
                if (5 == routePlan.searchType && position >= (destinationItems.size() - 2)) {

                    pendingPosition = position;
                    Context ctx = getContext();
                    // Without a context the row is still removed below, with no relabel, and
                    // searchType stays 5.
                    if (ctx != null) {
                        AppPreferences.SearchRouteDialogState state = AppPreferences.getSearchRouteDialogState(ctx);
                        if (!state.neverOns) {
                            showParkingChangeDialog();
                            pendingAction = PendingParkingAction.DELETE_PARKING;
                            return;
                        } else {
                            destinationItems.get(destinationItems.size() - 2).type = DestinationItemType.DESTINATION;
                            routePlan.searchType = 1;
                        }

                    } else {
                        HmiLog.e("MultiModalEditDestinationFragment", "context is null at requestRemoveDestination");
                    }


                }
                destinationItems.remove(position);
                destinationAdapter.notifyItemRemoved(position);
                break;
            case DEPARTURE:
                // The next row takes over as departure: [departure, v1, destination] becomes [v1
                // as departure, destination].
                destinationItems.remove(position);
                destinationItems.get(0).setType(DestinationItemType.DEPARTURE);
                destinationAdapter.notifyItemRemoved(position);
                break;
            case PARKING:
                Context context = getContext();
                if (context != null) {
                    AppPreferences.SearchRouteDialogState state = AppPreferences.getSearchRouteDialogState(context);
                    if (!state.neverOns) {
                        pendingPosition = position;
                        showParkingChangeDialog();
                        pendingAction = PendingParkingAction.DELETE_PARKING;
                    } else {
                        // With neverOns set, the parking row goes at once and parking mode ends.
                        destinationItems.remove(position);
                        routePlan.searchType = 1;
                        destinationAdapter.notifyItemRemoved(position);
                    }


                } else {
                    HmiLog.e("MultiModalEditDestinationFragment", "context is null at onMenuItemClick");
                }
                break;
            // Placeholders have no remove action; the tap only leads to the rebind that follows.
            case EMPTY_ITEM:
                break;
            default:
                destinationItems.remove(position);
                destinationAdapter.notifyItemRemoved(position);

                HmiLog.e("MultiModalEditDestinationFragment", "requestRemoveDestination OUT OF TYPE TO REMOVE");
                break;
        }
    }


    @Override
    public void onShowMapFinished(int screenWidth, int screenHeight, MapInfo mapInfo) {

    }
}
