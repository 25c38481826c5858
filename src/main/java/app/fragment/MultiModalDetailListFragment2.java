/*
 * Shows the detail screen for one multimodal route: a header with the route's overall summary, and
 * a list with one row per route segment. Each row shows departure and arrival times, a title that
 * depends on the transport mode, optional expandable sub-segment rows, and time, distance and cost
 * labels. When the view is created, the fragment asks NaviEventManager for the route's process
 * data, and it redraws the list when a matching result comes back. The same fragment also saves
 * the route as a plan with an analytics event, and it opens the guidance fragment once guidance is
 * confirmed. selectedResult, showCost and routeInfoMode have to be set before the view is created,
 * because the header setup, layout choice and list adapter all read them.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import app.log.AnalyticsBundleBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import app.log.Logger;
import app.map.RouteSummary;
import app.map.SettingsStore;
import app.navi.fragment.LifecycleDispatcher;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi_for_sdl.common.parts.SelectedRoadItem;
import jp.co.ralmetro.hmi_for_sdl.common.parts.SelectedRoadItemWithBreakdown;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RouteProcess;
import jp.co.ralmetro.navi.TransportationMeansDetail;

/**
 * Acts as the callback target for both the plain and the edit dialog. It also receives route,
 * details and guidance events that are routed through NaviEventManager, and it keeps all list
 * rendering inside the inner SegmentAdapter.
 */
public class MultiModalDetailListFragment2 extends CompassMapFragmentBase
        implements OnsDialog.Callback2,
        OnsEditDialog.Callback2 {
    /**
     * The route being shown. Header setup, the adapter, analytics and every route callback
     * dereference it, so setSelectedResult must run before the view is built.
     */
    protected RouteSummary selectedResult;
    private final UiInitializer uiInitializer = new UiInitializer();

    /**
     * Assigned in setupHeader and reused by showRouteInfo, which fills it again with fresh data
     * after the route process arrives.
     */
    private SelectedRoadItemWithBreakdown breakdownItem;
    /**
     * Stays null if no Context is available while the header is set up. It is created once per
     * view and then redrawn in place through notifyDataSetChanged.
     */
    private SegmentAdapter segmentAdapter = null;
    /**
     * Holds the last save-success dialog so that it can be dismissed before a new one is shown.
     */
    private OnsDialog saveDialog;

    // 経路案内取得の応答待ち中
    protected boolean awaitingRouteProcess = false;
    /**
     * Set to true in two places: by setSelectedResult when the route already carries sub-route
     * processes, or by requestRouteProcess after it sends a request. While true, initViews draws
     * the route at once and requestRouteProcess sends nothing more.
     */
    private boolean routeRequestDone = false;

    /**
     * When true, the first row gets a different start label, analytics receive the opposite flag
     * in putRouteInfo, and setSelectedResult never marks the request as done.
     */
    private boolean showCost = false;
    /**
     * Picks the route-information layout, which has its header hidden, and makes onResume drop the
     * NaviEventManager registration.
     */
    private boolean routeInfoMode = false;

    /**
     * Holds the one-time wiring of the header, the breakdown summary and the segment list for a
     * newly inflated view.
     */
    private class UiInitializer {
        /**
         * Needs selectedResult to be non-null. It fills the title, the back button, the breakdown
         * item and the list adapter, and it installs the scroll listener that closes the fragment.
         */
        private void setupHeader(View view) {
            final RouteSummary summary = selectedResult;

            final TextView titleTxt = view.findViewById(R.id.title_txt);
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(R.string.nav_hmi_mmdl008_fsm_00_43_for_sdl);
            (view.findViewById(R.id.option_btn)).setVisibility(View.GONE);
            (view.findViewById(R.id.back_btn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateBack();
                }
            });

            // 全体の案内情報
            breakdownItem = view.findViewById(R.id.selected_road_item);
            // With no segments, the breakdown is made INVISIBLE rather than GONE, so it still
            // takes up its space in the layout.
            if (!selectedResult.getSegments().isEmpty()) {
                breakdownItem.setBreakdownData(summary,
                        new SelectedRoadItem.TextResources(
                                R.string.nav_hmi_mmdl008_fsm_00_14_for_sdl,
                                R.string.nav_hmi_mmdl008_fsm_00_14_1_for_sdl,
                                R.string.nav_hmi_mmdl008_fsm_00_14_2_for_sdl,
                                R.string.nav_hmi_mmdl008_fsm_00_16_for_sdl
                        ),
                        new SelectedRoadItemWithBreakdown.BreakdownTextResources(
                                R.string.nav_hmi_mmdl008_fsm_01_2_for_sdl,
                                R.string.nav_hmi_mmdl008_fsm_01_3_for_sdl,
                                R.string.nav_hmi_mmdl008_fsm_01_4_for_sdl
                        ));
                // Called after setBreakdownData, so it works on the text that was just set.
                breakdownItem.adjustRouteInfoText();
            } else {
                breakdownItem.setVisibility(View.INVISIBLE);
            }

            // 内訳を表示しない
            view.findViewById(R.id.breakdown_frame).setVisibility(View.GONE);

            // 区間詳細 リスト
            final ListView list = view.findViewById(R.id.selected_road_detail_list);
            // getContext() is null while the fragment is detached. In that case no adapter is
            // created and null is handed to the list.
            final Context context = getContext();
            if (context != null) {
                segmentAdapter = new SegmentAdapter(context);
            } else {
                Logger.debug("MultiModalDetailListFragment", "context is null at UIBase.initUI");
            }
            list.setAdapter(segmentAdapter);
            // Turns a further downward drag on a list that is already at its top into a close
            // gesture. It also needs the scrollStartY/scrollEndY pair to be set and in the right
            // order.
            list.setOnScrollListener(
                    new ListView.OnScrollListener() {

                        // True only while the drag that is in progress began with the first child
                        // flush at the top and no scroll has happened since.
                        boolean draggedAtTop = false;

                        // Any real scroll movement cancels the close gesture. Only a drag that
                        // leaves the list where it is can still close the fragment.
                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                            // スクロールが発生したらフラグを戻す
                            draggedAtTop = false;
                        }

                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {
                            if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                // Despite its name, this holds the pixel offset of the first
                                // visible child's top edge. A value of 0 means the list sits
                                // exactly at its top.
                                final int index = list.getChildAt(0).getTop();
                                if (draggedAtTop && index == 0) {
                                    // While either coordinate is null, the gesture does nothing.
                                    // It closes only when the start value is greater than the end
                                    // value, for example start 300 and end 120.
                                    if (scrollStartY != null && scrollEndY != null) {
                                        if (scrollStartY > scrollEndY) {
                                            // リストの一番上でさらに下にフリックされた場合
                                            closeFragment();
                                        }
                                    }
                                }
                                // Cleared on every idle state, so a later drag has to set the flag
                                // again.
                                draggedAtTop = false;
                            } else if (scrollState == ListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                // Arms the flag only if the touch scroll begins with the first
                                // child already at offset 0.
                                if (list.getChildAt(0).getTop() == 0) {
                                    // リストの一番上までスクロールした場合のみフラグを立てる
                                    draggedAtTop = true;
                                }
                            }
                        }
                    }
            );
        }
    }
    /**
     * Read by the scroll listener to decide the close gesture. While null, the fragment never
     * closes through a flick.
     */
    Float scrollStartY = null;
    Float scrollEndY = null;

    /**
     * Called from onDestroy, from onResume in route-info mode and from onFragmentEvent. It stops
     * this fragment from receiving NaviEventManager route callbacks.
     */
    private void unregisterRouteListener() {
        NaviEventManager.getInstance().unregisterListener(this);
    }

    /**
     * No setup is needed when the plain dialog attaches.
     */
    @Override
    public void onAttached(final OnsDialog dialog) {
    }

    @Override
    public void onAttached(final OnsEditDialog dialog) {

    }

    /**
     * 保存完了ダイアログ.
     */
    private void showSaveSuccessDialog() {
        // The old dialog is dismissed only when it is added and resumed, and the reference is
        // cleared either way. This keeps two success dialogs from stacking up.
        if (saveDialog != null) {
            if (saveDialog.isAdded() && saveDialog.isResumed()) {
                saveDialog.dismiss();
            }
            saveDialog = null;
        }

        // Builds a message dialog with two buttons and this fragment as callback target.
        // onPrimaryClicked is empty, so pressing a button triggers no action here.
        saveDialog = new OnsDialog.Builder(this)
                .setMessageId(R.string.nav_hmi_gpu002_ons_009_txt_route_save_success_for_sdl)
                .addButtonIds(
                        R.string.nav_hmi_gpu002_txt_23_g_for_sdl,
                        R.string.nav_hmi_gpu002_txt_23_h_for_sdl
                )
                .create();
        // Shown through NaviEventManager under the dialog class name as its tag, and not through
        // this fragment's own manager.
        NaviEventManager.getInstance().showDialog(saveDialog, OnsDialog.class.getName(), this);

    }

    @Override
    public void onPrimaryClicked(final OnsDialog dialog) {
    }

    /**
     * Runs when the edit dialog confirms a name. It shows a progress dialog, which stays open
     * until onDetailsFetched dismisses it. It then saves the route plan and sends a "save_route"
     * analytics event. If selectedResult is null, nothing happens.
     */
    @Override
    public void onSave(final OnsEditDialog dialog) {
        if (selectedResult != null) {
            // The null arguments are cast so that the compiler can choose the overload with four
            // parameters.
            showProgressDialog((String) null, (String) null, (ProgressDialogFragment.ProgressDialogListener) null, (ProgressDialogFragment.ProgressDialogTimeoutListener) null);
            final RoutePlanInfo routePlanInfo = RoutePlanInfo.create();
            // The typed name is applied only when RoutePlanInfo.create() returns an instance.
            // saveRoutePlan is called in both cases.
            if (routePlanInfo != null) {
                routePlanInfo.setRoutePlanName(dialog.getEditText());
            }
            saveRoutePlan(selectedResult.getRouteInfo(), routePlanInfo);

            Context context = getContext();
            // Without a Context, the car-size setting is passed as null to the analytics builder.
            SettingsStore.CarSizeSetting carSizeSetting = context != null ? SettingsStore.loadCarSizeSetting(context) : null;

            sendEvent("save_route",
                    new AnalyticsBundleBuilder()
                            .putRouteInfo(selectedResult.getRouteInfo(), true)
                            .putRouteSetting(selectedResult, carSizeSetting, true)
                            .getBundle());
        }
    }

    @Override
    public void onChangeCar(final OnsEditDialog dialog) {
        // NOP
    }

    @Override
    public void onCancel(final OnsEditDialog dialog) {
        // NOP
    }

    /**
     * Caches the lookups a row needs so that a recycled view skips findViewById. It is stored on
     * the row through setTag.
     */
    class SegmentViewHolder {
        View topArea;
        View bottomArea;
        LinearLayout segmentFrame;
        LinearLayout segmentList;
        RelativeLayout vehicleFrame;
        View frameSeparator;
    }

    /**
     * Keeps no items of its own in ArrayAdapter. getCount and getItem read selectedResult
     * directly, so clear() and notifyDataSetChanged() only prompt a redraw against the current
     * route.
     */
    protected class SegmentAdapter extends ArrayAdapter<RouteSummary.RouteSegment> {
        SegmentAdapter(final Context context) {
            super(context, R.layout.nav_hmi_selected_road_list_parts_step_for_sdl);
        }

        /**
         * A routeInfo cost-model value of 2 folds the whole route into a single row. For example,
         * 3 segments give 1 row, and 0 segments give 0 rows.
         */
        @Override
        public int getCount() {
            // 経路全体を1項目で表示する場合
            if (selectedResult.getCostModels().routeInfo == 2) {
                return selectedResult.getSegments().size() > 0 ? 1 : 0;
            }
            return selectedResult.getSegments().size();
        }

        @Override
        public RouteSummary.RouteSegment getItem(final int position) {
            // The position indexes the segment list directly. In single-row mode, position 0
            // returns the first segment.
            final RouteSummary.RouteSegment item = selectedResult.getSegments().get(position);
            return item;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            SegmentViewHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new SegmentViewHolder();
                // Inflated with a null parent, so the layout parameters of the root come only from
                // the item layout itself.
                view = getLayoutInflater().inflate(R.layout.nav_hmi_selected_road_detail_list_segment_item_for_sdl, null);
                holder.topArea = view.findViewById(R.id.selected_road_detail_list_segment_item_parts_top);
                holder.bottomArea = view.findViewById(R.id.selected_road_detail_list_segment_item_parts_bottom);
                holder.segmentFrame = view.findViewById(R.id.segment_detail_frame);
                holder.segmentList = view.findViewById(R.id.segment_detail_list);
                holder.vehicleFrame = view.findViewById(R.id.segment_detail_vehicle_frame);
                holder.frameSeparator = view.findViewById(R.id.segment_detail_frame_separator);
                view.setTag(holder);
            } else {
                holder = (SegmentViewHolder) view.getTag();
                // The bind methods inflate or add child views into these containers. Without
                // clearing them, a recycled row would pile up the children of every segment it
                // showed before.
                holder.segmentFrame.removeAllViews();
                holder.segmentList.removeAllViews();
            }

            final RouteSummary.RouteSegment segment = getItem(position);
            if (segment == null) {
                Logger.error("MultiModalDetailListFragment", "getView()  " + "segment is null");
                return view;
            }
            // A row is drawn when it has at least one sub-segment or a transport mode whose name
            // is not "UNKNOWN". Only an UNKNOWN segment with no sub-segments gets hidden.
            if (1 <= segment.getSubSegments().size() || !segment.getTransportationMeans().name().equals("UNKNOWN")) {
                holder.topArea.setVisibility(View.VISIBLE);
                holder.bottomArea.setVisibility(View.VISIBLE);
                bindTimeArea(holder, position, segment);
                bindSegmentItem(holder, position, segment);
                bindVehicleInfo(view, position, segment);
            } else {
                Logger.error("MultiModalDetailListFragment", "segment size < 1 && TypeDevice = UNKNOWN");
                // The row is still returned but collapses to nothing, so no error row appears in
                // the list.
                hideSegmentViews(holder);
            }


            return view;
        }

        protected void hideSegmentViews(final SegmentViewHolder holder) {
            holder.topArea.setVisibility(View.GONE);
            holder.bottomArea.setVisibility(View.GONE);
            holder.vehicleFrame.setVisibility(View.GONE);
            holder.frameSeparator.setVisibility(View.GONE);
        }

        /**
         * Inflates the title for the segment's mode into segmentFrame, then sets the expanded
         * state of the sub-segment panel and wires its open/close toggle.
         */
        protected void bindSegmentItem(final SegmentViewHolder holder, final int position, final RouteSummary.RouteSegment segment) {
            View segmentView;
            // ON_FOOT and BY_TRAIN have their own titles. Every other mode, BY_CAR included, uses
            // the car layout, which also builds the sub-segment rows.
            switch (segment.getTransportationMeans()) {
                case ON_FOOT:
                    segmentView = inflateWalkDetails(holder);
                    break;
                case BY_TRAIN:
                    segmentView = inflateTrainDetails(holder, segment);
                    break;
                default:
                    segmentView = inflateCarDetails(holder, segment);
                    break;
            }

            final ArrayList<RouteSummary.RouteSegmentDetail> subSegment = segment.getSubSegments();

            // When the list has at most one row and there are sub-segments, the panel is forced
            // open. Single-row mode with 4 sub-segments, for example, always starts expanded.
            if (getCount() <= 1 && 1 <= subSegment.size()) {
                segment.expanded = true;
            }
            // expanded is stored on the segment object, so the open state survives view recycling
            // and redraws.
            holder.vehicleFrame.setVisibility(segment.expanded ? View.VISIBLE : View.GONE);
            holder.frameSeparator.setVisibility(segment.expanded ? View.VISIBLE : View.GONE);
            // segmentView is holder.segmentFrame, because inflating into an attached root returns
            // that root. The lookup finds the toggle in whatever title was inflated and returns
            // null if that title has none.
            final ImageView vehicleOpenClose = segmentView.findViewById(R.id.segment_detail_vehicle_open_close);
            if (vehicleOpenClose != null) {
                vehicleOpenClose.setImageResource(segment.expanded ? R.mipmap.nav_hmi_multi_modal_path_list_close_icon_for_sdl : R.mipmap.nav_hmi_multi_modal_path_list_open_icon_for_sdl);
                // On opening, the flag and icon always switch to "open". The panel itself only
                // appears if there is at least one sub-segment.
                vehicleOpenClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (!segment.expanded) {
                            if (1 <= segment.getSubSegments().size()) {
                                holder.vehicleFrame.setVisibility(View.VISIBLE);
                                holder.frameSeparator.setVisibility(View.VISIBLE);
                            } else {
                                holder.vehicleFrame.setVisibility(View.GONE);
                                holder.frameSeparator.setVisibility(View.GONE);
                            }
                            vehicleOpenClose.setImageResource(R.mipmap.nav_hmi_multi_modal_path_list_close_icon_for_sdl);
                            segment.expanded = true;
                        } else {
                            holder.vehicleFrame.setVisibility(View.GONE);
                            holder.frameSeparator.setVisibility(View.GONE);
                            vehicleOpenClose.setImageResource(R.mipmap.nav_hmi_multi_modal_path_list_open_icon_for_sdl);
                            segment.expanded = false;
                        }
                    }
                });
            }
        }

        /**
         * A row's top and bottom time areas use the full variant only at the route's ends. With 3
         * rows, row 0 has a full top, row 2 has a full bottom, and row 1 has half variants on
         * both. A single row is full at both ends.
         */
        protected void bindTimeArea(final SegmentViewHolder holder, final int position, final RouteSummary.RouteSegment segment) {
            final boolean topIsFullSized = position == 0;
            final boolean bottomIsFullSized = position + 1 == getCount();

            TextView topTime;
            TextView topName;
            TextView topOption;
            if (topIsFullSized) {
                holder.topArea.findViewById(R.id.time_area_full).setVisibility(View.VISIBLE);
                holder.topArea.findViewById(R.id.time_area_half).setVisibility(View.GONE);
                topTime = holder.topArea.findViewById(R.id.time_area_full_time);
                topName = holder.topArea.findViewById(R.id.time_area_full_name);
                topOption = holder.topArea.findViewById(R.id.time_area_full_option);
            } else {
                holder.topArea.findViewById(R.id.time_area_full).setVisibility(View.GONE);
                holder.topArea.findViewById(R.id.time_area_half).setVisibility(View.VISIBLE);
                View time_area_half = holder.topArea.findViewById(R.id.time_area_half);
                // The half-height top area gets extra bottom padding, so the departure text is set
                // apart from the segment body below it.
                time_area_half.setPaddingRelative(
                        time_area_half.getPaddingStart(),
                        time_area_half.getPaddingTop(),
                        time_area_half.getPaddingEnd(),
                        (int) getResources().getDimension(R.dimen.nav_hmi_selected_road_list_item_bottom_car_mode_path_road_name_marginVertical_for_sdl)
                );
                topTime = holder.topArea.findViewById(R.id.time_area_half_time);
                topName = holder.topArea.findViewById(R.id.time_area_half_name);
                topOption = holder.topArea.findViewById(R.id.time_area_half_option);
            }

            // The departure hour and minute fill the format string as two arguments, in that
            // order.
            final RouteSummary.HourAndMinute departureHM = segment.getDepartureHourAndMinute();
            topTime.setText(String.format(getResources().getText(R.string.nav_hmi_mmdl008_fsm_00_19_for_sdl).toString(),
                    departureHM.hour,
                    departureHM.minute));

            // Only the first row shows a fixed start label instead of a place name, and showCost
            // replaces that label with another one.
            if (topIsFullSized) {
                // 出発地
                topName.setText(getResources().getString(R.string.nav_hmi_mmdl008_fsm_00_20_for_sdl));

                if (showCost) {
                    topName.setText(getResources().getString(R.string.nav_hmi_mmdl001_mim_00_4_for_sdl));
                }
            } else { // 出発(地点名)
                topName.setText(segment.getDepartureName());
            }
            // A null parking charge hides the option with INVISIBLE, which keeps the row height
            // steady.
            if (segment.getParkingChargeText() == null) {
                topOption.setVisibility(View.INVISIBLE);
            } else {
                topOption.setVisibility(View.VISIBLE);
                topOption.setText(String.format(getResources().getText(R.string.nav_hmi_mmdl008_fsm_00_31_for_sdl).toString(), segment.getParkingChargeText()));
            }

            TextView bottomTime;
            TextView bottomName;
            if (bottomIsFullSized) {
                holder.bottomArea.findViewById(R.id.time_area_full).setVisibility(View.VISIBLE);
                holder.bottomArea.findViewById(R.id.time_area_half).setVisibility(View.GONE);
                // The bottom option is always hidden, since parking charge applies only to the
                // departure side.
                holder.bottomArea.findViewById(R.id.time_area_full_option).setVisibility(View.INVISIBLE);
                bottomTime = holder.bottomArea.findViewById(R.id.time_area_full_time);
                bottomName = holder.bottomArea.findViewById(R.id.time_area_full_name);
            } else {
                holder.bottomArea.findViewById(R.id.time_area_full).setVisibility(View.GONE);
                holder.bottomArea.findViewById(R.id.time_area_half).setVisibility(View.VISIBLE);
                holder.bottomArea.findViewById(R.id.time_area_half_option).setVisibility(View.INVISIBLE);
                View time_area_half = holder.bottomArea.findViewById(R.id.time_area_half);
                // Mirrors the top area: the half-height bottom area gets extra top padding
                // instead.
                time_area_half.setPaddingRelative(
                        time_area_half.getPaddingStart(),
                        (int) getResources().getDimension(R.dimen.nav_hmi_selected_road_list_item_bottom_car_mode_path_road_name_marginVertical_for_sdl),
                        time_area_half.getPaddingEnd(),
                        time_area_half.getPaddingBottom()
                );
                bottomTime = holder.bottomArea.findViewById(R.id.time_area_half_time);
                bottomName = holder.bottomArea.findViewById(R.id.time_area_half_name);
            }

            final RouteSummary.HourAndMinute arrivalHM;
            final String arrivalName;

            // In single-row mode, the arrival comes from the whole route and the last segment. The
            // size is at least 1 here, because getCount returns 0 rows when there are no segments,
            // so no row gets bound.
            if (selectedResult.getCostModels().routeInfo == 2) {
                // 経路全体の到着時刻と最終区間の到着名を表示する
                final int size = selectedResult.getSegments().size();
                arrivalHM = selectedResult.getArrivalHourAndMinute();
                arrivalName = selectedResult.getSegments().get(size - 1).getArrivalName();
            } else {
                arrivalHM = segment.getArrivalHourAndMinute();
                arrivalName = segment.getArrivalName();
            }

            bottomTime.setText(String.format(getResources().getText(R.string.nav_hmi_mmdl008_fsm_00_18_for_sdl).toString(),
                    arrivalHM.hour, arrivalHM.minute));

            bottomName.setText(arrivalName);

        }

        /**
         * Chooses between whole-route and per-segment time and distance texts. The cost always
         * comes from the row's own segment, and the labels are shown or hidden depending on what
         * is empty.
         */
        protected void bindVehicleInfo(final View view, final int position, final RouteSummary.RouteSegment segment) {

            final String timeHourAndMinute;
            final String distance;

            if (selectedResult.getCostModels().routeInfo == 2) {
                timeHourAndMinute = selectedResult.getTimeRequiredText(
                        getResources(),
                        R.string.nav_hmi_mmdl008_fsm_00_25_for_sdl,
                        R.string.nav_hmi_mmdl008_fsm_00_25_1_for_sdl,
                        R.string.nav_hmi_mmdl008_fsm_00_25_2_for_sdl);
                final Context context = getContext();
                if (context != null) {
                    selectedResult.getCostText(context);
                }
                distance = selectedResult.getDistanceText(
                        getResources(),
                        R.string.nav_hmi_cmn_distance_km2_for_sdl,
                        R.string.nav_hmi_cmn_distance_km_for_sdl,
                        R.string.nav_hmi_cmn_distance_m_for_sdl
                );
            } else {
                timeHourAndMinute = segment.getTimeRequiredText(
                        getResources(),
                        R.string.nav_hmi_mmdl008_fsm_00_25_for_sdl,
                        R.string.nav_hmi_mmdl008_fsm_00_25_1_for_sdl,
                        R.string.nav_hmi_mmdl008_fsm_00_25_2_for_sdl);
                segment.getCostText();
                distance = segment.getDistanceText(
                        getResources(),
                        R.string.nav_hmi_cmn_distance_km2_for_sdl,
                        R.string.nav_hmi_cmn_distance_km_for_sdl,
                        R.string.nav_hmi_cmn_distance_m_for_sdl
                );
            }


            // The time label is hidden when the text is empty or the segment's own required time
            // is below 60. The segment's value is checked even in whole-route mode.
            if (timeHourAndMinute.isEmpty() || 60 > segment.getTimeRequired()) {
                // 所要時間が60未満の場合は、所要時間をリスト項目に表示させない
                view.findViewById(R.id.segment_detail_vehicle_minute).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(R.id.segment_detail_vehicle_minute).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.segment_detail_vehicle_minute)).setText(timeHourAndMinute);
            }
            // These are the defaults for walking and other modes. INVISIBLE keeps the label spaces
            // in place, and value stays -1, which keeps the cost hidden.
            int cost_res = R.string.nav_hmi_mmdl008_fsm_00_35_for_sdl;
            int hiddenVisibility = View.INVISIBLE;
            String cost;
            cost = segment.getCostText();
            int value = -1;

            if (cost != null) {
                if (segment.getTransportationMeans() == TransportationMeansDetail.BY_CAR) {
                    // Commas and periods are removed before parsing, so "1,200" becomes 1200. Any
                    // other non-digit character except a leading sign makes parseInt throw.
                    value = Integer.parseInt(cost.replaceAll("[,.]", ""));
                    // The string resource is picked from the signed value, before the sign is
                    // dropped. This lets a negative fee use its own wording.
                    cost_res = RouteSummary.getCostStringResId(value, segment.getCostAttribute());
                    // For example, "-300" parses to -300, picks the resource for negative values,
                    // and then shows as "300". Because value becomes positive, the check below
                    // still shows it.
                    if (value < 0) { // 逆料金の場合、符号は消す
                        value = value * -1;
                        cost = String.valueOf(value);
                    }
                } else if (segment.getTransportationMeans() == TransportationMeansDetail.BY_TRAIN) {
                    // Train rows use their own cost string and collapse any empty label with GONE.
                    // Since value stays -1, the train cost label is always GONE.
                    cost_res = R.string.nav_hmi_mmdl008_fsm_00_27_for_sdl;
                    hiddenVisibility = View.GONE;
                }
            }

            if (distance.isEmpty()) {
                view.findViewById(R.id.segment_detail_vehicle_distance).setVisibility(hiddenVisibility);
            } else {
                view.findViewById(R.id.segment_detail_vehicle_distance).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.segment_detail_vehicle_distance)).setText(distance);
            }

            // The cost is shown only when it is non-empty and value is positive. value is only set
            // on the car path, so a car cost of 0 hides the label, and all other modes take
            // hiddenVisibility.
            if (cost != null && cost.length() != 0 && value > 0) {

                view.findViewById(R.id.segment_detail_vehicle_cost).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.segment_detail_vehicle_cost)).setText(
                        getResources().getString(cost_res, cost));
            } else {
                view.findViewById(R.id.segment_detail_vehicle_cost).setVisibility(hiddenVisibility);
            }
        }

        /**
         * Attaches the walk title into segmentFrame and returns that frame, not the inflated
         * child.
         */
        private View inflateWalkDetails(final SegmentViewHolder holder) {
            return getLayoutInflater().inflate(R.layout.nav_hmi_selected_road_detail_list_segment_item_title_walk_for_sdl, holder.segmentFrame);
        }

        /**
         * The train title is attached into segmentFrame. The toggle is hidden but still wired by
         * bindSegmentItem. The road and direction names are then looked up through the frame.
         */
        private View inflateTrainDetails(final SegmentViewHolder holder, final RouteSummary.RouteSegment segment) {
            final View view = getLayoutInflater().inflate(R.layout.nav_hmi_selected_road_detail_list_segment_item_title_train_for_sdl, holder.segmentFrame);
            // 公共交通機関の場合はアイコンを隠す
            ((ImageView) view.findViewById(R.id.segment_detail_vehicle_open_close)).setVisibility(View.INVISIBLE);

            ((TextView) holder.segmentFrame.findViewById(R.id.segment_detail_road_name)).setText(segment.getRoadName());
            ((TextView) holder.segmentFrame.findViewById(R.id.segment_detail_direction_name)).setText(segment.getDirectionName());
            return view;
        }

        /**
         * Adds rows to segmentList for each sub-segment: a road-name row when the name is
         * non-empty, and a connection row for every detail except the last when it has an arrival
         * name.
         */
        private View inflateCarDetails(final SegmentViewHolder holder, final RouteSummary.RouteSegment segment) {
            final ArrayList<RouteSummary.RouteSegmentDetail> subSegmentList = segment.getSubSegments();

            final View view = getLayoutInflater().inflate(R.layout.nav_hmi_selected_road_detail_list_segment_item_title_for_sdl, holder.segmentFrame);
            for (int j = 0; j < subSegmentList.size(); j++) {
                RouteSummary.RouteSegmentDetail detail = subSegmentList.get(j);

                // Reset on every pass, so the separator check below only sees a row added for this
                // detail.
                View detailView = null;
                final boolean roadNameValid = !detail.getRoadName().isEmpty();
                final boolean arrivalNameValid = !detail.getArrivalName().isEmpty();
                final boolean isLastDetail = (subSegmentList.size() - 1) == j;

                if (roadNameValid) {
                    // 道名
                    detailView = getLayoutInflater().inflate(R.layout.nav_hmi_selected_road_detail_list_segment_item_detail_name_for_sdl, holder.segmentList, false);
                    holder.segmentList.addView(detailView);
                    ((TextView) detailView.findViewById(R.id.left)).setText(detail.getRoadName());

                    // 距離
                    ((TextView) detailView.findViewById(R.id.right_distance)).setText(
                            detail.getDistanceText(
                                    getResources(),
                                    R.string.nav_hmi_cmn_distance_km2_for_sdl,
                                    R.string.nav_hmi_cmn_distance_km_for_sdl,
                                    R.string.nav_hmi_cmn_distance_m_for_sdl
                            )
                    );

                    // 料金
                    final int cost = detail.getCostValue();
                    // A zero cost leaves right_cost with whatever the layout gives it. A value of
                    // -150, for example, picks the resource for negative values and shows 150.
                    if (cost != 0) {
                        final TextView right_cost = detailView.findViewById(R.id.right_cost);
                        final int cost_res = RouteSummary.getCostStringResId(cost, detail.getCostAttribute());
                        right_cost.setText(
                                String.format(getResources().getText(cost_res).toString(),
                                        Math.abs(cost)) // 負数の場合も考慮
                        );
                    }
                }
                // 区間詳細
                if (!isLastDetail && arrivalNameValid) {
                    // 接続ポイント
                    detailView = getLayoutInflater().inflate(R.layout.nav_hmi_selected_road_detail_list_segment_item_detail_connection_for_sdl, holder.segmentList, false);
                    holder.segmentList.addView(detailView);

                    // 時間
                    final RouteSummary.HourAndMinute hourAndMinute = detail.getArrivalHourAndMinute();
                    ((TextView) detailView.findViewById(R.id.segment_detail_vehicle_time)).setText(
                            String.format(getResources().getText(R.string.nav_hmi_cmn_clock_for_sdl).toString(), hourAndMinute.hour, hourAndMinute.minute));

                    ((TextView) detailView.findViewById(R.id.left)).setText(detail.getArrivalName());
                    // The connection cost is shown only when it is positive. Zero or negative
                    // values collapse the label with GONE.
                    if (0 < detail.getCostValue()) {
                        detailView.findViewById(R.id.right).setVisibility(View.VISIBLE);
                        ((TextView) detailView.findViewById(R.id.right)).setText(
                                getResources().getString(R.string.nav_hmi_mmdl008_fsm_00_35_for_sdl, String.valueOf(detail.getCostValue())));
                    } else {
                        detailView.findViewById(R.id.right).setVisibility(View.GONE);
                    }
                }

                // On the last detail, detailView can only be its road-name row. If that detail has
                // no road name, no separator gets hidden.
                if (isLastDetail && detailView != null) {
                    // 最後のdetailのみ、境界線を非表示にする
                    detailView.findViewById(R.id.separator).setVisibility(View.GONE);
                }

                // Logs when the last detail has an arrival name, which the loop never shows in a
                // connection row.
                if (isLastDetail && arrivalNameValid) {
                    Logger.error("MultiModalDetailListFragment", "createLayoutCar : Last segment is invalid at createLayoutCar");
                }
            }
            return view;
        }
    }

    /**
     * Builds the analytics item for this screen. It includes the route settings with the car size,
     * which is null when detached, and passes the opposite of showCost to putRouteInfo.
     */
    @Override
    protected LogItem createTitleInfo() {
        final Context context = getContext();
        final SettingsStore.CarSizeSetting carSizeSetting = context != null ? SettingsStore.loadCarSizeSetting(context) : null;
        final Bundle bundle = new AnalyticsBundleBuilder()
                .putRouteSetting(selectedResult,
                        carSizeSetting,
                        true)
                .putRouteInfo(selectedResult.getRouteInfo(), !showCost)
                .getBundle();
        return new LogItem("\u7d4c\u8def\u60c5\u5831", "route_info", true, false, bundle);
    }

    @Override
    protected void onRemoveFragmentEvent() {
        // 何もしない
        Logger.debug("MultiModalDetailListFragment", "onRemoveFragmentEventListener is NOP");
    }

    /**
     * Redraws from selectedResult's current route info. It needs the view and adapter to exist
     * already, because showRouteInfo uses both.
     */
    public void requestUpdateLayout() {
        if (selectedResult != null) {
            showRouteInfo(selectedResult.getRouteInfo());
        } else {
            Logger.debug("MultiModalDetailListFragment", "mSelectedResult is null at requestUpdateLayout");
        }
    }

    /**
     * Read when rows are bound, for analytics and in setSelectedResult, so it must be set before
     * setSelectedResult and before the view is created.
     */
    public void setShowCost(final boolean showCost) {
        this.showCost = showCost;
    }

    /**
     * Read in onCreateView and onResume, so it takes effect only if set before the view is
     * created.
     */
    public void setRouteInfoMode(final boolean routeInfoMode) {
        this.routeInfoMode = routeInfoMode;
    }

    @Override
    protected LifecycleDispatcher createEventHandler() {
        return new PoiVisibilityResetHelper(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger.traceIn();
        super.onCreate(savedInstanceState);
        Logger.traceOut();
    }

    /**
     * In route-info mode, the other layout is inflated and its header hidden. Both layouts then go
     * through the same initViews path.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Logger.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);
        View view;
        if (routeInfoMode) {
            view = inflater.inflate(R.layout.nav_hmi_fragment_multi_modal_detail_route_information_for_sdl, container, false);
            View header = view.findViewById(R.id.header_frame);
            if (header != null) {
                header.setVisibility(View.GONE);
            } else {
                Logger.error("MultiModalDetailListFragment", "header is null at onCreateView");
            }
        } else {
            view = inflater.inflate(R.layout.nav_hmi_fragment_multi_modal_detail_list_for_sdl, container, false);
        }
        initViews(view);
        Logger.traceOut();

        return view;
    }

    @Override
    public void onDestroy() {
        Logger.traceIn();
        super.onDestroy();
        unregisterRouteListener();
        Logger.traceOut();
    }

    @Override
    public void onResume() {
        Logger.traceIn();
        super.onResume();

        // In route-info mode, the fragment leaves NaviEventManager on every resume, so it no
        // longer receives route callbacks from then on.
        if (routeInfoMode) {
            unregisterRouteListener();
        }
        Logger.traceOut();
    }

    @Override
    public void onStart() {
        Logger.traceIn();
        super.onStart();
        Logger.traceOut();
    }

    /**
     * Pushes the route info into selectedResult and refreshes the header and list. When neither
     * the fragment nor NaviEventManager has a Context, it returns after clear() without applying
     * the route.
     */
    private void showRouteInfo(final RouteInfo routeInfo) {
        segmentAdapter.clear();
        Context context = this.getContext();
        if (context == null) {
            context = NaviEventManager.getInstance().getContext();
        }
        if (context != null) {
            // setRouteInfo rebuilds the summary that the adapter reads, so it has to run before
            // notifyDataSetChanged.
            selectedResult.setRouteInfo(context, routeInfo);
        } else {
            return;
        }

        // Made visible again because setupHeader hides the breakdown when the route started out
        // with no segments.
        breakdownItem.setVisibility(View.VISIBLE);
        breakdownItem.setBreakdownData(selectedResult,
                new SelectedRoadItem.TextResources(
                        R.string.nav_hmi_mmdl008_fsm_00_14_for_sdl,
                        R.string.nav_hmi_mmdl008_fsm_00_14_1_for_sdl,
                        R.string.nav_hmi_mmdl008_fsm_00_14_2_for_sdl,
                        R.string.nav_hmi_mmdl008_fsm_00_16_for_sdl
                ),
                new SelectedRoadItemWithBreakdown.BreakdownTextResources(
                        R.string.nav_hmi_mmdl008_fsm_01_2_for_sdl,
                        R.string.nav_hmi_mmdl008_fsm_01_3_for_sdl,
                        R.string.nav_hmi_mmdl008_fsm_01_4_for_sdl
                ));
        breakdownItem.adjustRouteInfoText();

        segmentAdapter.notifyDataSetChanged();

    }

    /**
     * Besides storing the route, it marks the process request as already done when the cost view
     * is off, a route process exists, segments are present and there is at least one sub-route
     * process. initViews then draws at once and no request is sent.
     */
    public void setSelectedResult(final RouteSummary result) {
        // 経路の区間情報が既に揃っている場合はinitViewsでshowRouteInfo()を実行する
        this.selectedResult = result;
        final RouteProcess routeProcess = result.getRouteInfo().getRouteProcess();
        if (selectedResult != null && selectedResult.getRouteInfo() != null) {
            if (!showCost && routeProcess != null
                    && !selectedResult.getSegments().isEmpty()) {
                if (routeProcess.getSubRouteProcesses().size() > 0) {
                    this.routeRequestDone = true;
                }
            }
        }
    }

    @Override
    public String getLogTag() {
        return "MultiModalDetailListFragment";
    }

    @Override
    protected void onFragmentEvent(final String message) {
        unregisterRouteListener();
    }

    /**
     * Runs on the UI thread so that the routeRequestDone check and its update happen on one
     * thread. Only the first call sends a request and starts waiting for its answer.
     */
    private void requestRouteProcess() {
        final Activity parent = getActivity();
        if (parent != null) {
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!routeRequestDone) {
                        NaviEventManager.getInstance().requestRouteProcess(selectedResult.getRouteInfo());
                        routeRequestDone = true;
                        awaitingRouteProcess = true;
                    } else {
                        Logger.debug("MultiModalDetailListFragment", "GetRouteProcess request already done at startGetRouteProcess#run, then no more request");
                    }
                }
            });
        } else {
            Logger.error("MultiModalDetailListFragment", "activity is null at startGetRouteProcess");
        }
    }

    @Override
    public void onRouteUpdated(final int requestCode, final int resultCode, final RouteInfo routeInfo) {

    }

    @Override
    public void onRouteAvailable(final int requestCode, final int resultCode, final RouteInfo routeInfo) {

    }

    @Override
    public void onRouteProcessFinished(final int requestCode, final int resultCode, final RouteInfo routeInfo) {
        // Results for other routes are ignored by comparing IDs, and the waiting flag is left
        // untouched for them.
        if (selectedResult.getRouteInfo().getID() != routeInfo.getID()) {
            return;
        }
        // For a matching ID, the waiting flag is cleared after this block whether or not the
        // result is used. A second result for the same route is then dropped.
        if (awaitingRouteProcess) {
            final Activity parent = getActivity();
            if (parent != null) {
                parent.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final RouteProcess routeProcess = routeInfo.getRouteProcess();
                        // The route is applied only for result code 0 with at least one sub-route
                        // process. Anything else is just logged.
                        if ((resultCode == 0) && routeProcess != null && routeProcess.getSubRouteProcesses().size() > 0) {
                            showRouteInfo(routeInfo);
                        } else {
                            Logger.error("MultiModalDetailListFragment", "Request failed at onGetRouteProcessFinished#run requestCode:"
                                    + requestCode
                                    + " resultCode:" + resultCode
                                    + " getRouteProcess:" + routeProcess
                                    + " getSubRouteProcesses:" + (routeProcess == null ? "NULL" : routeProcess.getSubRouteProcesses()));
                        }
                    }
                });
            } else {
                Logger.error("MultiModalDetailListFragment", "activity is null at onGetRouteProcessFinished");
            }
        }
        awaitingRouteProcess = false;
    }

    /**
     * Result code 0 turns on guidance and opens the guidance fragment with selectedResult under
     * key 1 and the value 2 under key 100. -2 shows an error message, and every other code does
     * nothing.
     */
    @Override
    public void onRouteGuideConfirmed(int requestCode, int resultCode) {
        if (resultCode == 0) {
            NaviEventManager.getInstance().setGuidanceActive(true);
            SparseArray<Object> param = new SparseArray<>();
            param.put(1, selectedResult);
            param.put(100, 2);
            // getParentFragmentManager throws when the fragment is not added, so the guidance
            // fragment is opened only while added.
            if (isAdded()) {
                showFragment(getParentFragmentManager(), "RouteGuideFragment", param);
            }
        } else if (resultCode == -2) { // デモ案内が不可の時
            showMessage(getString(R.string.nav_hmi_disable_demo_guidance_error_for_sdl));
        }
    }

    /**
     * The route process is requested only after the view exists, so a reply can be drawn into the
     * list.
     */
    @Override
    protected void onViewCreated2(View view) {
        super.onViewCreated2(view);
        requestRouteProcess();
    }

    /**
     * Runs setupHeader first, then hides the back button it wired and makes the flick-down button
     * and the header close the fragment.
     */
    protected void initViews(final View view) {
        uiInitializer.setupHeader(view);

        // ヘッダーとフリックダウンボタンのタップで画面を閉じる
        final View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFragment();
            }
        };

        final ImageView closeBtn = view.findViewById(R.id.back_btn);
        if (closeBtn != null) {
            closeBtn.setVisibility(View.GONE);
        }

        final ImageView flickDownBtn = view.findViewById(R.id.flick_down_btn);
        if (flickDownBtn != null) {
            flickDownBtn.setVisibility(View.VISIBLE);
            flickDownBtn.setOnClickListener(closeClickListener);
        }

        View header = view.findViewById(R.id.header_frame);
        if (header != null) {
            header.setOnClickListener(closeClickListener);
        }

        // When the route already had its process data, it is drawn straight away instead of
        // waiting for onRouteProcessFinished.
        if (routeRequestDone) {
            showRouteInfo(selectedResult.getRouteInfo());
        }
    }

    /**
     * Ends the save begun in onSave. On the UI thread it dismisses the progress dialog, then shows
     * the success dialog for code 0 or a failure message for any other code.
     */
    @Override
    public void onDetailsFetched(final int requestCode, final int resultCode) {
        final Activity parent = getActivity();
        if (parent != null) {
            parent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    if (resultCode == 0) {
                        showSaveSuccessDialog();
                    } else {
                        showMessage(getString(R.string.nav_hmi_gpu002_ons_009_txt_route_save_failed_for_sdl));
                    }
                }
            });
        } else {
            Logger.error("MultiModalDetailListFragment", "activity is null at onGetDetails");
        }
    }
}
