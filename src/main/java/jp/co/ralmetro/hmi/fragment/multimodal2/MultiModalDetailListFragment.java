/*
 * Shows a route's segments as a scrolling list and lets the user fold car segments, open the
 * date-time, route-option and demo-guidance actions, and save the route. The caller must call
 * setSelectedResult, and normally setRouteInfoMode, setHideDemoButton and setGuidanceActive,
 * before onCreateView, because view creation reads those fields. RouteSegmentAdapter builds each
 * list row from selectedResult. Walking segments get one title row. Other segments get road-name
 * and connection rows plus an open/close button, whose state is kept both in each segment's
 * highlighted flag and in the expandedSegments index list. After the first global layout a
 * route-process request is sent once, and its answer refreshes the adapter. ETA button clicks go
 * to a weakly held OnEtaEventListener, and dialog callbacks save the route or switch screens.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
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

import androidx.fragment.app.FragmentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.RouteSummary.HourAndMinute;
import jp.co.ralmetro.hmi.common.RouteSummary.RouteSegment;
import jp.co.ralmetro.hmi.common.RouteSummary.RouteSegmentDetail;
import jp.co.ralmetro.hmi.common.TimeDistanceFormatter;
import jp.co.ralmetro.hmi.common.parts.RouteSummaryLayout;
import jp.co.ralmetro.hmi.common.parts.SelectedRoadItemWithBreakdown;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.LifecycleDispatcher;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsEditDialog;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.navi.RoadType;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RouteProcess;

public class MultiModalDetailListFragment extends RouteDisplayFragment
        implements OnsDialog.Callback, OnsEditDialog.Callback {
    /**
     * Sets up the header, the ETA buttons, the adapter and the pull-down-to-close gesture of the
     * segment list. It is called from initViews, so it sees whatever mode flags were set before
     * onCreateView.
     */
    private class UiInitializer {
        private void initUi(View root) {
            TextView titleText = (TextView) root.findViewById(R.id.title_txt);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.nav_hmi_mmdl008_fsm_00_43);
            root.findViewById(R.id.option_btn).setVisibility(View.GONE);
            root.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackButtonClicked();
                }
            });
            // Passes the fragment's selectedResult as an argument. bindEtaButtons also reads the
            // mode and guidance fields directly, so those must already hold their final values.
            bindEtaButtons(root, selectedResult);
            final ListView listView = (ListView) root.findViewById(R.id.selected_road_detail_list);
            Context context = getContext();
            if (null != context) {
                segmentAdapter = new RouteSegmentAdapter(context);
            } else {
                HmiLog.logDebug(getTagName(), "context is null at UIBase.initUI");
            }
            listView.setAdapter(segmentAdapter);
            // Treats a drag that starts with the list already at its top, and does not move it, as
            // a request to close the screen. atTop is set when touch scrolling starts with the
            // first child's top at 0. Any onScroll callback clears it. When scrolling goes idle,
            // goBack runs only if atTop survived, the top is still 0 and dragStartOffset exceeds
            // dragThreshold. While either Float is null, the gesture never closes the screen.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                boolean atTop = false;
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {
                    if (i == SCROLL_STATE_IDLE) {
                        int offset = listView.getChildAt(0).getTop();
                        if (atTop && offset == 0) {
                            if (dragStartOffset != null && dragThreshold != null && dragStartOffset > dragThreshold) {
                                goBack();
                            }
                        }
                        // Clears the flag after every idle state, so each drag gesture is judged
                        // on its own.
                        atTop = false;
                        return;
                    }
                    if (i == SCROLL_STATE_TOUCH_SCROLL) {
                        int offset = listView.getChildAt(0).getTop();
                        if (offset == 0) {
                            atTop = true;
                        }
                    }
                }
                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    atTop = false;
                }
            });
        }
    }
    /**
     * Receives the three ETA actions. It is held through a WeakReference and looked up again on
     * every click.
     */
    public interface OnEtaEventListener {
        void onRouteOptionsSettingButtonClicked();
        void onDateTimeSettingButtonClicked();
        void onDemoGuidanceButtonClicked();
    }
    /**
     * Holds the listener given to setEtaEventListener. The reference does not keep the listener
     * alive, so each click listener checks both this field and the result of get(), logs an error
     * and does nothing if either is null.
     */
    private WeakReference etaEventListener;
    private final UiInitializer uiInitializer = new UiInitializer();
    private RouteSegmentAdapter segmentAdapter = null;

    private RelativeLayout detailListContainer;
    protected RouteSummary selectedResult;
    /**
     * Is true from the moment a route-process request is sent until onGetRouteProcessFinished runs
     * for the same route ID. Only while it is true does a successful answer refresh the list.
     */
    protected boolean awaitingRouteProcess = false;
    /**
     * Is set once a request has been sent, or once setSelectedResult finds sub-route processes
     * already present. In either case startGetRouteProcess sends no new request. In the second
     * case initViews refreshes the list at once.
     */
    private boolean routeProcessRequested = false;
    private boolean hideDemoButton = false;
    private boolean isRouteInfoMode = false;
    /**
     * Starting offset and threshold for the pull-down gesture in the scroll listener. Both are
     * package-visible and start as null, which turns the gesture off.
     */
    Float dragStartOffset = null;
    Float dragThreshold = null;
    private OnsDialog resultDialog;
    private SelectedRoadItemWithBreakdown selectedRoadItem;

    /**
     * Forwards clicks on the route option image to onRouteOptionsSettingButtonClicked. The same
     * instance is attached in initViews and in bindEtaFrame, and the id check lets it ignore any
     * other view.
     */
    private final View.OnClickListener routeOptionsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (etaEventListener == null) {
                HmiLog.logError(getTagName(), "mOnClickListener is null at mRootSettingOnclickListener");
                return;
            }
            final OnEtaEventListener listener = (OnEtaEventListener) etaEventListener.get();
            if (listener == null) {
                HmiLog.logError(getTagName(), "listener is null at mRootSettingOnclickListener");
                return;
            }

            final int id = view.getId();
            if (id == R.id.eta_setting_img) {
                String tagName = getTagName();
                HmiLog.logInfo(tagName, "route options setting click");
                listener.onRouteOptionsSettingButtonClicked();
            }
        }
    };
    private boolean isGuidanceActive = false;

    /**
     * Builds list rows from selectedResult. getItem and getCount are overridden, so the row count
     * follows selectedResult's segment list and not the ArrayAdapter's own storage. viewHolders
     * records the holder last bound to each index, so a fold click on one row can restyle the
     * connector line of the row below it.
     */
    protected class RouteSegmentAdapter extends ArrayAdapter {
        ArrayList viewHolders = new ArrayList<>();

        RouteSegmentAdapter(Context context) {
            super(context, R.layout.nav_hmi_selected_road_list_parts_step);
        }

        @Override
        public View getView(int segIndex, View convertView, ViewGroup parent) {
            SegmentViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new SegmentViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.nav_hmi_selected_road_detail_list_segment_item, null);
                viewHolder.topPart = convertView.findViewById(R.id.selected_road_detail_list_segment_item_parts_top);
                viewHolder.bottomPart = convertView.findViewById(R.id.selected_road_detail_list_segment_item_parts_bottom);
                viewHolder.segmentList = (LinearLayout) convertView.findViewById(R.id.segment_detail_list);
                viewHolder.vehicleFrame = (RelativeLayout) convertView.findViewById(R.id.segment_detail_vehicle_frame);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (SegmentViewHolder) convertView.getTag();
                viewHolder.segmentList.removeAllViews();
            }
            // Records which segment this holder now shows. The fold click handler compares this
            // value before it touches a neighbouring row, because ListView can hand the same view
            // to another position.
            viewHolder.boundIndex = segIndex;
            RouteSegment segment = getItem(segIndex);
            if (null == segment) {
                HmiLog.logError(getTagName(), "segment is null");
                return convertView;
            }
            // Binds the row only if the segment has sub-segments or a transport means whose enum
            // name is not "UNKNOWN". Otherwise it hides the header, footer and vehicle frame and
            // returns the row as an empty placeholder.
            if (0 < segment.getSubSegments().size() || !segment.getTransportationMeansDetail().name().equals("UNKNOWN")) {
                bindSegmentVisibility(viewHolder, segIndex, segment);
                bindSegment(viewHolder, segIndex, segment);
                bindEtaFrame(convertView, segIndex);
                // Replaces the stored holder when the list already has an entry at segIndex, and
                // otherwise appends it. So the entry lands at segIndex only when rows are first
                // bound in order 0, 1, 2 and so on.
                if (viewHolders.size() > segIndex) {
                    viewHolders.set(segIndex, viewHolder);
                } else {
                    viewHolders.add(viewHolder);
                }
                return convertView;
            } else {
                HmiLog.logError(getTagName(), "segment size < 1 & TypeDevice = UNKNOWN");
                hideSegment(viewHolder);
                return convertView;
            }
        }
        protected void hideSegment(SegmentViewHolder viewHolder) {
            viewHolder.topPart.setVisibility(View.GONE);
            viewHolder.bottomPart.setVisibility(View.GONE);
            viewHolder.vehicleFrame.setVisibility(View.GONE);
        }

        /**
         * Walking segments (ON_FOOT) get one title row from bindWalkSegment. Every other transport
         * means gets its sub-segment rows first, and then the fold button and connector styling
         * from bindCarSegment.
         */
        protected void bindSegment(SegmentViewHolder viewHolder, int segIndex, RouteSegment segment) {
            switch (segment.getTransportationMeansDetail()) {
                case ON_FOOT:
                    bindWalkSegment(viewHolder, segIndex, segment);
                    break;
                default:
                    bindDetailRows(viewHolder, segment);
                    bindCarSegment(viewHolder, segIndex, segment);
                    break;
            }
        }
        /**
         * Chooses header and footer visibility from the registry's searchType. For 2, both are
         * hidden. For 1, both are shown and bound. For any other value the position decides: with
         * 5 segments, index 3 gets only a header, index 4 gets neither, and indices 0 to 2 get
         * both.
         */
        protected void bindSegmentVisibility(SegmentViewHolder viewHolder, int segIndex, RouteSegment segment) {
            if (2 == selectedResult.getRegistry().searchType) {
                viewHolder.topPart.setVisibility(View.GONE);
                viewHolder.bottomPart.setVisibility(View.GONE);
            } else if (1 == selectedResult.getRegistry().searchType) {
                viewHolder.topPart.setVisibility(View.VISIBLE);
                viewHolder.bottomPart.setVisibility(View.VISIBLE);
                bindSegmentHeader(viewHolder, segIndex, segment);
                bindSegmentFooter(viewHolder, segIndex, segment);
            } else {
                if (segIndex == (getCount() - 2)) {
                    viewHolder.topPart.setVisibility(View.VISIBLE);
                    viewHolder.bottomPart.setVisibility(View.GONE);
                    bindSegmentHeader(viewHolder, segIndex, segment);
                } else if (segIndex == (getCount() - 1)) {
                    viewHolder.topPart.setVisibility(View.GONE);
                    viewHolder.bottomPart.setVisibility(View.GONE);
                } else {
                    viewHolder.topPart.setVisibility(View.VISIBLE);
                    viewHolder.bottomPart.setVisibility(View.VISIBLE);
                    bindSegmentHeader(viewHolder, segIndex, segment);
                    bindSegmentFooter(viewHolder, segIndex, segment);
                }
            }
        }

        @Override
        public RouteSegment getItem(int i) {
            return (RouteSegment) selectedResult.getRouteSegments().get(i);
        }

        @Override
        public int getCount() {
            return selectedResult.getRouteSegments().size();
        }

        /**
         * Fills the header with the departure time, formatted through the nav_hmi_cmn_clock
         * pattern with hour and minute. It sets the departure name, hides the upper half of the
         * connector line, and switches the lower half to the toll style when the first sub-segment
         * is HIGHWAY, CITY_HIGHWAY or TOLL_ROAD.
         */
        protected void bindSegmentHeader(SegmentViewHolder viewHolder, int segIndex, RouteSegment segment) {
            boolean mIsFirstList = segIndex == 0;
            ArrayList subSegments = segment.getSubSegments();

            TextView mTxtVTime = (TextView) viewHolder.topPart.findViewById(R.id.segment_detail_vehicle_time);
            mTxtVTime.setTypeface(Typeface.DEFAULT_BOLD);
            HourAndMinute hourAndMinute = segment.getDepartureHourAndMinute();
            String shortString = (getResources().getText(R.string.nav_hmi_cmn_clock)).toString();
            mTxtVTime.setText(String.format(shortString, hourAndMinute.hour, hourAndMinute.minute));

            TextView mTxtVLeft = (TextView) viewHolder.topPart.findViewById(R.id.left);
            setDepartureName(mTxtVLeft, mIsFirstList, segIndex);
            //Top Path
            View mGoTopInvisible = viewHolder.topPart.findViewById(R.id.first_half_line_for_regular_road);
            mGoTopInvisible.setVisibility(View.INVISIBLE);
            //Bottom Path
            if (1 > subSegments.size()) {
                return;
            }
            RoadType mLastRoadType = ((RouteSegmentDetail) subSegments.get(0)).getRoadType();
            if (RoadType.HIGHWAY == mLastRoadType
                    || RoadType.CITY_HIGHWAY == mLastRoadType
                    || RoadType.TOLL_ROAD == mLastRoadType) {
                mGoTopInvisible = viewHolder.topPart.findViewById(R.id.second_half_line_for_regular_road);
                mGoTopInvisible.setVisibility(View.INVISIBLE);
                mGoTopInvisible = viewHolder.topPart.findViewById(R.id.second_half_line);
                mGoTopInvisible.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Fills the footer with the arrival time, the arrival name and the segment distance. The
         * upper connector half is styled from the last sub-segment's road type, mirroring how the
         * header uses the first one.
         */
        protected void bindSegmentFooter(SegmentViewHolder viewHolder, int segIndex, RouteSegment segment) {
            boolean mIsLastList = (segIndex + 1) == getCount();
            ArrayList subSegments = segment.getSubSegments();

            TextView mTxtVTime = (TextView) viewHolder.bottomPart.findViewById(R.id.segment_detail_vehicle_time);
            TextView mTxtVLeft = (TextView) viewHolder.bottomPart.findViewById(R.id.left);
            //Time
            mTxtVTime.setTypeface(Typeface.DEFAULT_BOLD);
            RouteSummary.HourAndMinute hourAndMinute = segment.getArrivalHourAndMinute();
            String shortString = getResources().getText(R.string.nav_hmi_cmn_clock).toString();
            mTxtVTime.setText(String.format(shortString, hourAndMinute.hour, hourAndMinute.minute));
            //Ward Name
            mTxtVLeft.setText(segment.getArrivalName());
            //Distance
            TextView mTxtVInformation = (TextView) viewHolder.bottomPart.findViewById(R.id.segment_detail_vehicle_distance);
            String mDistance = segment.getDistanceText(getResources());
            // An empty distance string clears the text but leaves the view's visibility as the
            // layout or an earlier bind set it.
            if (!mDistance.isEmpty()) {
                mTxtVInformation.setText(mDistance);
                mTxtVInformation.setVisibility(View.VISIBLE);
            } else {
                mTxtVInformation.setText("");
            }

            //Path
            View mGoTopInvisible = viewHolder.bottomPart.findViewById(R.id.second_half_line_for_regular_road);
            mGoTopInvisible.setVisibility(View.INVISIBLE);

            if (1 > subSegments.size()) {
                return;
            }
            RoadType mLastRoadType = ((RouteSegmentDetail) subSegments.get(subSegments.size() - 1)).getRoadType();
            if (RoadType.HIGHWAY == mLastRoadType
                    || RoadType.CITY_HIGHWAY == mLastRoadType
                    || RoadType.TOLL_ROAD == mLastRoadType) {
                mGoTopInvisible = viewHolder.bottomPart.findViewById(R.id.first_half_line_for_regular_road);
                mGoTopInvisible.setVisibility(View.INVISIBLE);
                mGoTopInvisible = viewHolder.bottomPart.findViewById(R.id.first_half_line);
                mGoTopInvisible.setVisibility(View.VISIBLE);
            }
            // The spacer below the footer is shown on every row except the last, where segIndex +
            // 1 equals getCount().
            View start = viewHolder.bottomPart.findViewById(R.id.space_view);
            start.setVisibility(View.VISIBLE);
            if (mIsLastList) {
                start.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the expandable ETA frame only on row 0, in route-info mode, outside portrait
         * orientation. Every other case leaves it GONE, which also resets recycled rows. When
         * shown, the demo button gets the landscape height and is visible only if guidance is not
         * active and the demo button is not hidden. The date-time and option buttons are wired to
         * the fragment's shared listeners.
         */
        protected void bindEtaFrame(View convertView, int segIndex) {
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.multi_modal_expandable_eta_frame);
            layout.setVisibility(View.GONE);
            Resources resources = getResources();
            int orientation = resources.getConfiguration().orientation;
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                return;
            }
            if (!isRouteInfoMode) {
                return;
            }
            if (0 != segIndex) {
                return;
            }
            layout.setVisibility(View.VISIBLE);
            View demo_btn = convertView.findViewById(R.id.demo_guidance_btn);
            float demoBtnH = getResources().getDimension(R.dimen.nav_hmi_demo_btn_height_for_land);
            demo_btn.getLayoutParams().height = (int) demoBtnH;
            demo_btn.setVisibility(View.GONE);
            if (!isGuidanceActive && !hideDemoButton) {
                demo_btn.setVisibility(View.VISIBLE);
                demo_btn.setOnClickListener(demoGuidanceClickListener);
            }
            convertView.findViewById(R.id.edit_time_setting_from_eta).setOnClickListener(dateTimeClickListener);
            final ImageView optionButton = (ImageView) convertView.findViewById(R.id.eta_setting_img);
            if (null != optionButton) {
                optionButton.setVisibility(View.VISIBLE);
                optionButton.setOnClickListener(routeOptionsClickListener);
            }
            initSelectedRoadItem(convertView);
        }
        /**
         * Returns false as soon as one sub-segment has an empty arrival name and a road type of
         * UNKNOWN, FERRY_ROUTE or REGULAR_ROAD. Otherwise it returns true, so a segment with no
         * sub-segments counts as a toll route.
         */
        private boolean isTollRoute(RouteSegment segment) {
            boolean mTollTime = false;
            ArrayList subSegments = segment.getSubSegments();
            for (int i = 0; i < subSegments.size(); i++) {
                RouteSegmentDetail subSegment = (RouteSegmentDetail) subSegments.get(i);
                if (subSegment.getArrivalName().isEmpty()
                        && (RoadType.UNKNOWN == subSegment.getRoadType()
                        || RoadType.FERRY_ROUTE == subSegment.getRoadType()
                        || RoadType.REGULAR_ROAD == subSegment.getRoadType())) {
                    return mTollTime;
                }
            }
            mTollTime = true;
            return mTollTime;
        }

        /**
         * Row 0 shows a fixed label, which is replaced by a different string when hideDemoButton
         * is set. Any other row shows the previous segment's arrival name, so segIndex is at least
         * 1 whenever first is false.
         */
        private void setDepartureName(TextView textView, boolean first, int segIndex) {
            if (first) {
                textView.setText(getResources().getString(R.string.nav_hmi_mmdl008_fsm_00_20));
                if (hideDemoButton) {
                    textView.setText(getResources().getString(R.string.nav_hmi_mmdl001_mim_00_4));
                }
            } else {
                textView.setText(((RouteSegment) selectedResult.getRouteSegments().get(segIndex - 1)).getArrivalName());
            }
        }

        /**
         * Styles the incoming connector of a walking row. For any searchType other than 5 it hides
         * the regular half-line and stops. For type 5 and a row after the first, it shows the toll
         * half-line instead of the regular one when the previous segment leads in by toll. If the
         * previous segment is not highlighted, isTollRoute decides. If it is highlighted, the last
         * sub-segment's road type decides.
         */
        private void updateRegularLine(View stepContentViewBottom, int segIndex) {
            if (5 != selectedResult.getRegistry().searchType) {
                View goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_regular_road);
                goLeftPart.setVisibility(View.GONE);
                return;
            }
            if (0 == segIndex) {
                return;
            }
            RouteSegment previousSegment = getItem(segIndex - 1);
            if (null == previousSegment) {
                return;
            }
            // The regular half-line is made visible first and the toll one invisible, so each
            // branch starts from the regular style and only swaps when the toll condition holds.
            if (false == previousSegment.highlighted) {
                View goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_regular_road);
                goLeftPart.setVisibility(View.VISIBLE);
                goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_toll_road);
                goLeftPart.setVisibility(View.INVISIBLE);
                if (isTollRoute(previousSegment)) {
                    goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_toll_road);
                    goLeftPart.setVisibility(View.VISIBLE);
                    goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_regular_road);
                    goLeftPart.setVisibility(View.INVISIBLE);
                }
            } else {
                View goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_regular_road);
                goLeftPart.setVisibility(View.VISIBLE);

                goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_toll_road);
                goLeftPart.setVisibility(View.INVISIBLE);
                ArrayList subSegments = previousSegment.getSubSegments();
                if (1 > subSegments.size()) {
                    return;
                }
                RoadType lastSubSegmentRoadType = ((RouteSegmentDetail) subSegments.get(subSegments.size() - 1)).getRoadType();
                if (RoadType.HIGHWAY == lastSubSegmentRoadType
                        || RoadType.CITY_HIGHWAY == lastSubSegmentRoadType
                        || RoadType.TOLL_ROAD == lastSubSegmentRoadType
                ) {
                    goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_toll_road);
                    goLeftPart.setVisibility(View.VISIBLE);
                    goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_regular_road);
                    goLeftPart.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Does the same styling as updateRegularLine, but takes the highlighted state as an
         * argument and skips the searchType check. The fold click handler calls it on the next row
         * with the state it has just switched to. It returns without change if the row is the
         * first, the view is null, the previous segment is missing, or either half-line view
         * cannot be found.
         */
        private void updateTollLine(View stepContentViewBottom, int segIndex, boolean highlighted) {
            if (0 == segIndex) {
                return;
            }
            if (stepContentViewBottom == null) {
                return;
            }
            RouteSegment previousSegment = getItem(segIndex - 1);
            if (null == previousSegment) {
                return;
            }
            if (stepContentViewBottom.findViewById(R.id.first_half_line_for_regular_road) == null) {
                return;
            }
            if (stepContentViewBottom.findViewById(R.id.first_half_line_for_toll_road) == null) {
                return;
            }
            View goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_regular_road);
            goLeftPart.setVisibility(View.VISIBLE);
            goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_toll_road);
            goLeftPart.setVisibility(View.INVISIBLE);
            if (highlighted) {
                ArrayList subSegments = previousSegment.getSubSegments();
                if (1 > subSegments.size()) {
                    return;
                }
                RoadType lastSubSegmentRoadType = ((RouteSegmentDetail) subSegments.get(subSegments.size() - 1)).getRoadType();
                if (RoadType.HIGHWAY == lastSubSegmentRoadType
                        || RoadType.CITY_HIGHWAY == lastSubSegmentRoadType
                        || RoadType.TOLL_ROAD == lastSubSegmentRoadType
                ) {
                    goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_toll_road);
                    goLeftPart.setVisibility(View.VISIBLE);
                    goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_regular_road);
                    goLeftPart.setVisibility(View.INVISIBLE);
                }
            } else {
                if (isTollRoute(previousSegment)) {
                    goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_toll_road);
                    goLeftPart.setVisibility(View.VISIBLE);
                    goLeftPart = stepContentViewBottom.findViewById(R.id.first_half_line_for_regular_road);
                    goLeftPart.setVisibility(View.INVISIBLE);
                }
            }
        }

        /**
         * Adds sub-rows for one non-walking segment. Each sub-segment with a road name gets a name
         * row, with the vehicle icon on the first one. Each sub-segment except the last, if it has
         * an arrival name, gets a connection row showing its arrival time and name.
         */
        private void bindDetailRows(SegmentViewHolder viewHolder, RouteSegment segment) {

            ArrayList subSegments = segment.getSubSegments();
            for (int mListView = 0; mListView < subSegments.size(); mListView = mListView + 1) {
                RouteSegmentDetail subSegment = (RouteSegmentDetail) subSegments.get(mListView);
                RoadType mLastRoadType = subSegment.getRoadType();
                boolean mIsLastList;
                boolean mIsEmptySubRoadName = subSegment.getRoadName().isEmpty();
                boolean mIsEmptySubArrivalName = subSegment.getArrivalName().isEmpty();
                boolean mIsFirstList = mListView == 0;

                // With 3 sub-segments, index 2 is the last one. It never gets a connection row, so
                // reading index mListView + 1 below always stays in range.
                if ((subSegments.size() - 1) == mListView) {
                    mIsLastList = true;
                } else {
                    mIsLastList = false;
                }
                //Road name row
                if (!mIsEmptySubRoadName) {
                    View mSVContentStep = getLayoutInflater().inflate(R.layout.nav_hmi_selected_road_detail_list_segment_item_detail_name, viewHolder.segmentList, false);
                    //Added to View
                    viewHolder.segmentList.addView(mSVContentStep);

                    TextView mTxtVLeft = (TextView) mSVContentStep.findViewById(R.id.left);
                    mTxtVLeft.setText(subSegment.getRoadName());
                    //Path
                    View mGoTopInvisible;
                    //Top Path
                    if (RoadType.HIGHWAY == mLastRoadType
                            || RoadType.CITY_HIGHWAY == mLastRoadType
                            || RoadType.TOLL_ROAD == mLastRoadType) {
                        mGoTopInvisible = mSVContentStep.findViewById(R.id.first_half_line_for_regular_road);
                        mGoTopInvisible.setVisibility(View.GONE);
                        mGoTopInvisible = mSVContentStep.findViewById(R.id.first_half_line);
                        mGoTopInvisible.setVisibility(View.VISIBLE);

                    }
                    //Set Icon
                    if (0 == mListView) {
                        View mCarTopFramePart = mSVContentStep.findViewById(R.id.segment_detail_vehicle_icon);
                        mCarTopFramePart.setVisibility(View.VISIBLE);
                    }
                }
                //Connection row
                if (!mIsLastList && !mIsEmptySubArrivalName) {
                    View mSVContentStep = getLayoutInflater().inflate(R.layout.nav_hmi_selected_road_detail_list_segment_item_detail_connection, viewHolder.segmentList, false);
                    //Added to View
                    viewHolder.segmentList.addView(mSVContentStep);
                    //Time
                    TextView mTxtVTime = (TextView) mSVContentStep.findViewById(R.id.segment_detail_vehicle_time);
                    HourAndMinute hourAndMinute = subSegment.getArrivalHourAndMinute();
                    String shortString = getResources().getText(R.string.nav_hmi_cmn_clock).toString();
                    mTxtVTime.setText(String.format(shortString, hourAndMinute.hour, hourAndMinute.minute));
                    //Ward Name
                    TextView mTxtVWard = (TextView) mSVContentStep.findViewById(R.id.left);
                    mTxtVWard.setText(subSegment.getArrivalName());
                    //Path
                    View mGoTopInvisible;
                    //Top Path
                    if (!mIsFirstList) {
                        RoadType beforeLastRoadType = ((RouteSegmentDetail) subSegments.get(mListView - 1)).getRoadType();
                        RoadType laterLastRoadType = ((RouteSegmentDetail) subSegments.get(mListView + 1)).getRoadType();
                        if (RoadType.HIGHWAY == beforeLastRoadType
                                || RoadType.CITY_HIGHWAY == beforeLastRoadType
                                || RoadType.TOLL_ROAD == beforeLastRoadType) {
                            mGoTopInvisible = mSVContentStep.findViewById(R.id.first_half_line_for_regular_road);
                            mGoTopInvisible.setVisibility(View.INVISIBLE);
                            mGoTopInvisible = mSVContentStep.findViewById(R.id.first_half_line);
                            mGoTopInvisible.setVisibility(View.VISIBLE);
                        }
                        //Bottom Path
                        if (RoadType.HIGHWAY == laterLastRoadType
                                || RoadType.CITY_HIGHWAY == laterLastRoadType
                                || RoadType.TOLL_ROAD == laterLastRoadType) {
                            mGoTopInvisible = mSVContentStep.findViewById(R.id.second_half_line_for_regular_road);
                            mGoTopInvisible.setVisibility(View.INVISIBLE);
                            mGoTopInvisible = mSVContentStep.findViewById(R.id.second_half_line);
                            mGoTopInvisible.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Logs when the last sub-segment has an arrival name, because that name is not
                // drawn by this method.
                if (mIsLastList && !mIsEmptySubArrivalName) {
                    HmiLog.logError(getTagName(), "createLayoutCar : Last segment is invalid at createLayoutCar");
                }
            }
        }

        /**
         * Fills the distance text under a walking row's arrival time. For searchType 2 it uses the
         * walking distance passed in. When the route has at most 2 segments it uses the whole
         * route's distance. Otherwise row 0 is left untouched, and a later row shows its own
         * meters plus the previous segment's, for example 1200 + 300 formatted as 1500 m.
         */
        private void setDistanceText(RouteSegment segment, View stepContentViewBottom, String distance, int segIndex) {
            TextView mDistanceText = (TextView) stepContentViewBottom.findViewById(R.id.distance_txt_for_walk_under_arrival_time_txt);
            if (2 == selectedResult.getRegistry().searchType) {
                mDistanceText.setText(distance);
                return;
            } else {
                if (2 >= getCount()) {
                    mDistanceText.setText(selectedResult.getDistanceText(getResources()));
                    return;
                }
            }
            float mDistance = segment.getDistanceMeters();
            if (0 == segIndex) {
                return;
            }
            mDistance += getItem(segIndex - 1).getDistanceMeters();
            mDistanceText.setText(TimeDistanceFormatter.formatDistance(getResources(), mDistance));
        }

        /**
         * Holds the fixed views of one segment row. boundIndex stays -1 until getView first binds
         * the holder.
         */
        class SegmentViewHolder {
            int boundIndex = -1;
            View topPart;
            View bottomPart;
            LinearLayout segmentList;
            RelativeLayout vehicleFrame;
        }

        /**
         * Draws the state used when highlighted is false: vehicle icon shown, vehicle frame
         * hidden, open icon set. The header's lower line, the folded-state line and the footer's
         * upper line all take the toll style when tollAvailable is true, and the regular style
         * otherwise.
         */
        private void showExpandedLayout(SegmentViewHolder vh, ImageView openCloseButton, boolean tollAvailable) {
            vh.topPart.findViewById(R.id.segment_detail_vehicle_icon).setVisibility(View.VISIBLE);
            vh.vehicleFrame.setVisibility(View.GONE);
            openCloseButton.setImageResource(R.mipmap.nav_hmi_route_info_list_open_btn_icon);
            // Update top view
            if (tollAvailable) {
                vh.topPart.findViewById(R.id.second_half_line).setVisibility(View.VISIBLE);
                vh.topPart.findViewById(R.id.second_half_line_for_regular_road).setVisibility(View.INVISIBLE);
                vh.topPart.findViewById(R.id.line_for_list_closed).setVisibility(View.VISIBLE);
                vh.topPart.findViewById(R.id.list_close_line_for_regular_road).setVisibility(View.INVISIBLE);
                // Update bottom view
                vh.bottomPart.findViewById(R.id.first_half_line).setVisibility(View.VISIBLE);
                vh.bottomPart.findViewById(R.id.first_half_line_for_regular_road).setVisibility(View.INVISIBLE);
            } else {
                // Update top view
                vh.topPart.findViewById(R.id.second_half_line_for_regular_road).setVisibility(View.VISIBLE);
                vh.topPart.findViewById(R.id.second_half_line).setVisibility(View.INVISIBLE);
                vh.topPart.findViewById(R.id.list_close_line_for_regular_road).setVisibility(View.VISIBLE);
                vh.topPart.findViewById(R.id.line_for_list_closed).setVisibility(View.INVISIBLE);
                // Update bottom view
                vh.bottomPart.findViewById(R.id.first_half_line_for_regular_road).setVisibility(View.VISIBLE);
                vh.bottomPart.findViewById(R.id.first_half_line).setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Draws the state used when highlighted is true: icon and folded-state lines hidden, close
         * icon set. The vehicle frame is shown only if sub-segments exist. The header line is then
         * styled from the first sub-segment's road type and the footer line from the last one.
         */
        private void showCollapsedLayout(ArrayList subSegments, SegmentViewHolder vh, ImageView openCloseButton) {
            // Update top view
            vh.topPart.findViewById(R.id.segment_detail_vehicle_icon).setVisibility(View.GONE);
            vh.topPart.findViewById(R.id.list_close_line_for_regular_road).setVisibility(View.GONE);
            vh.topPart.findViewById(R.id.line_for_list_closed).setVisibility(View.GONE);
            openCloseButton.setImageResource(R.mipmap.nav_hmi_route_info_list_close_btn_icon);
            // Update bottom view
            if (1 > subSegments.size()) {
                vh.vehicleFrame.setVisibility(View.GONE);
                return;
            } else {
                vh.vehicleFrame.setVisibility(View.VISIBLE);
            }
            RoadType rdType = ((RouteSegmentDetail) subSegments.get(0)).getRoadType();
            vh.topPart.findViewById(R.id.second_half_line_for_regular_road).setVisibility(View.VISIBLE);
            vh.topPart.findViewById(R.id.second_half_line).setVisibility(View.INVISIBLE);
            if (RoadType.HIGHWAY == rdType
                    || RoadType.CITY_HIGHWAY == rdType
                    || RoadType.TOLL_ROAD == rdType) {
                vh.topPart.findViewById(R.id.second_half_line_for_regular_road).setVisibility(View.INVISIBLE);
                vh.topPart.findViewById(R.id.second_half_line).setVisibility(View.VISIBLE);
            }
            rdType = ((RouteSegmentDetail) subSegments.get(subSegments.size() - 1)).getRoadType();
            vh.bottomPart.findViewById(R.id.first_half_line_for_regular_road).setVisibility(View.VISIBLE);
            vh.bottomPart.findViewById(R.id.first_half_line).setVisibility(View.INVISIBLE);
            if (RoadType.HIGHWAY == rdType
                    || RoadType.CITY_HIGHWAY == rdType
                    || RoadType.TOLL_ROAD == rdType) {
                vh.bottomPart.findViewById(R.id.first_half_line_for_regular_road).setVisibility(View.INVISIBLE);
                vh.bottomPart.findViewById(R.id.first_half_line).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Builds the single title row of a walking segment: bold 16 sp departure and arrival
         * times, names, the distance label and the spacer. It hides the fold button and clears its
         * click listener, because a recycled holder may still carry the listener of a car segment.
         */
        private void bindWalkSegment(SegmentViewHolder viewHolder, int segIndex, RouteSegment segment) {
            boolean mIsFirstList = segIndex == 0;
            boolean mIsLastList = (segIndex + 1) == getCount();

            viewHolder.vehicleFrame.setVisibility(View.VISIBLE);
            ImageView openCloseButton = (ImageView) viewHolder.topPart.findViewById(R.id.segment_detail_vehicle_open_close);
            openCloseButton.setVisibility(View.GONE);
            openCloseButton.setOnClickListener(null);
            View stepContentViewTop = getLayoutInflater().inflate(R.layout.nav_hmi_selected_road_detail_list_segment_item_title_walk, viewHolder.segmentList, false);
            viewHolder.segmentList.addView(stepContentViewTop);

            //Time
            TextView mTxtVLeftTime = (TextView) stepContentViewTop.findViewById(R.id.departure_time_txt_for_walk);
            TextView mTxtVRightTime = (TextView) stepContentViewTop.findViewById(R.id.arrival_time_txt_for_walk);
            mTxtVLeftTime.setTextSize(16);
            mTxtVRightTime.setTextSize(16);
            mTxtVLeftTime.setTypeface(Typeface.DEFAULT_BOLD);
            mTxtVRightTime.setTypeface(Typeface.DEFAULT_BOLD);

            HourAndMinute hourAndMinute = segment.getDepartureHourAndMinute();
            String shortString = getResources().getText(R.string.nav_hmi_cmn_clock).toString();
            mTxtVLeftTime.setText(String.format(shortString, hourAndMinute.hour, hourAndMinute.minute));

            hourAndMinute = segment.getArrivalHourAndMinute();
            shortString = getResources().getText(R.string.nav_hmi_cmn_clock).toString();
            mTxtVRightTime.setText(String.format(shortString, hourAndMinute.hour, hourAndMinute.minute));
            //Ward Name
            TextView mTxtLeftName = (TextView) stepContentViewTop.findViewById(R.id.departure_name_txt_for_walk);
            TextView mTxtRightName = (TextView) stepContentViewTop.findViewById(R.id.arrival_name_txt_for_walk);
            setDepartureName(mTxtLeftName, mIsFirstList, segIndex);
            mTxtRightName.setText(segment.getArrivalName());
            //Distance
            TextView mDistanceText = (TextView) stepContentViewTop.findViewById(R.id.distance_txt_for_walk);
            String mDistance = segment.getDistanceText(getResources());
            // The formatted walking distance is shown only when the segment supplies a distance.
            // setDistanceText then writes the second distance text whatever this branch did.
            if (!mDistance.isEmpty()) {
                mDistanceText.setText(String.format((getResources().getText(R.string.nav_hmi_multi_modal_detail_list_walk_distance)).toString(), mDistance));
                mDistanceText.setVisibility(View.VISIBLE);
            }
            setDistanceText(segment, stepContentViewTop, mDistance, segIndex);
            View mGoTopInvisible = stepContentViewTop.findViewById(R.id.space_view);
            mGoTopInvisible.setVisibility(View.VISIBLE);
            if (mIsLastList) {
                mGoTopInvisible.setVisibility(View.GONE);
            }
            updateRegularLine(stepContentViewTop, segIndex);
        }

        /**
         * Decides the fold state and wires the fold button. A segment whose index is in
         * expandedSegments is forced to highlighted = true, as is any segment with at most one
         * sub-segment, whose button is then made invisible and so cannot be toggled. The loop only
         * ever sets the flag to true, so a flag already on the segment object stays true.
         */
        private void bindCarSegment(SegmentViewHolder viewHolder, int segIndex, RouteSegment segment) {
            boolean tollAvailable = isTollRoute(segment);

            ArrayList subSegments = segment.getSubSegments();
            ImageView openCloseButton = (ImageView) viewHolder.topPart.findViewById(R.id.segment_detail_vehicle_open_close);
            openCloseButton.setVisibility(View.VISIBLE);
            for (int i = 0; i < expandedSegments.size(); i++) {
                if ((int) (expandedSegments.get(i)) == segIndex)
                    segment.highlighted = true;
            }
            if (1 >= subSegments.size()) {
                segment.highlighted = true;
                openCloseButton.setVisibility(View.INVISIBLE);
            }

            // The icon is set here from the flag and set again inside the show methods. Both
            // places agree: highlighted uses the close icon, and not highlighted uses the open
            // icon.
            openCloseButton.setImageResource(segment.highlighted
                    ? R.mipmap.nav_hmi_route_info_list_close_btn_icon
                    : R.mipmap.nav_hmi_route_info_list_open_btn_icon);
            if (!segment.highlighted) {
                showExpandedLayout(viewHolder, openCloseButton, tollAvailable);
            } else {
                showCollapsedLayout(subSegments, viewHolder, openCloseButton);
            }
            // Toggles the segment's highlighted flag, redraws the row to match, and keeps
            // expandedSegments in step so that a later rebind restores the same state.
            openCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the second-to-last segment under searchType 5 affects the next row's
                    // connector. For example, with 4 segments only segIndex 2 qualifies.
                    boolean updateList = ((getCount() - 2) == segIndex) && (5 == selectedResult.getRegistry().searchType);
                    if (!segment.highlighted) {
                        showCollapsedLayout(subSegments, viewHolder, openCloseButton);
                        segment.highlighted = true;
                        addExpandedSegment(segIndex);
                    } else {
                        showExpandedLayout(viewHolder, openCloseButton, tollAvailable);
                        segment.highlighted = false;
                        removeExpandedSegment(segIndex);
                    }
                    if (!updateList) {
                        return;
                    }
                    // Needs a stored holder at segIndex + 1, so with segIndex 2 the list must hold
                    // at least 4 entries. That holder's boundIndex must still be 3, because a
                    // recycled view may now show another segment.
                    int size = viewHolders.size();
                    if (size < segIndex + 2) {
                        return;
                    }
                    SegmentViewHolder nextHolder = (SegmentViewHolder) viewHolders.get(segIndex + 1);
                    if (nextHolder.boundIndex != segIndex + 1) {
                        return;
                    }
                    updateTollLine(nextHolder.segmentList, segIndex + 1, segment.highlighted);
                }
            });
        }

    }

    /**
     * Runs the shared UI setup and then adjusts it. The back button that initUi wired is hidden.
     * The flick-down button and the header frame both close the screen. The route option image is
     * shown only in route-info mode.
     */
    protected void initViews(View rootView) {
        uiInitializer.initUi(rootView);
        ImageView mBtnTopBackCornerF = (ImageView) rootView.findViewById(R.id.back_btn);
        if (null != mBtnTopBackCornerF) {
            mBtnTopBackCornerF.setVisibility(View.GONE);
        }
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        };
        ImageView optionButton = (ImageView) rootView.findViewById(R.id.eta_setting_img);
        if (null != optionButton) {
            optionButton.setVisibility(View.GONE);
            if (true == isRouteInfoMode) {
                optionButton.setVisibility(View.VISIBLE);
                optionButton.setOnClickListener(routeOptionsClickListener);
            }
        }
        ImageView mDownCornerBack = (ImageView) rootView.findViewById(R.id.flick_down_btn);
        if (null != mDownCornerBack) {
            mDownCornerBack.setVisibility(View.VISIBLE);
            mDownCornerBack.setOnClickListener(mOnClickListener);
        }
        View mSVListFrame = rootView.findViewById(R.id.header_frame);
        if (null != mSVListFrame) {
            mSVListFrame.setOnClickListener(mOnClickListener);
        }
        // When the route already carried its sub-route processes, setSelectedResult marked the
        // request as done, so the list is refreshed here instead of waiting for an answer.
        if (routeProcessRequested) {
            refreshRouteInfo(selectedResult.getRouteInfo());
        }
    }

    /**
     * Resets the expanded set when there was no previous result or the route ID differs, so fold
     * state survives only when the same route is set again. It also flags the route process as
     * already available when the route has segments and at least one sub-route process and the
     * demo button is not hidden.
     */
    public void setSelectedResult(RouteSummary selectedResult) {
        if (null != this.selectedResult &&
                this.selectedResult.getRouteInfo().getID() == selectedResult.getRouteInfo().getID()) {
            // Nothing to do
        } else {
            resetExpandedSegments();
        }
        this.selectedResult = selectedResult;
        // Reads the new argument's route before the null checks below, so the argument and its
        // route info must not be null.
        RouteProcess routeProcess = selectedResult.getRouteInfo().getRouteProcess();
        if (null != this.selectedResult
                && null != this.selectedResult.getRouteInfo()
                && false == hideDemoButton
                && null != routeProcess
                && false == this.selectedResult.getRouteSegments().isEmpty()
                && 0 < routeProcess.getSubRouteProcesses().size()) {
            routeProcessRequested = true;
        }
    }

    /**
     * Sets the container's bottom padding. It starts from the car padding, or from the walking
     * padding for searchType 2, minus the shared difference dimension. The extra amount is added
     * only when isLastList is false. With car 100, difference 20 and extra 30, that gives 110 when
     * not last and 80 when last.
     */
    public void updatePadding(boolean isLastList, int mPaddingBottom) {
        if (detailListContainer == null) return;
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_detail_list_car_padding_bottom);
        paddingBottom -= getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_detail_list_padding_bottom_difference);
        if (2 == selectedResult.getRegistry().searchType) {
            paddingBottom = (getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_detail_list_walking_padding_bottom) - getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_detail_list_padding_bottom_difference));
        }
        if (false == isLastList) {
            paddingBottom += mPaddingBottom;
        }
        detailListContainer.setPadding(0, 0, 0, paddingBottom);
    }

    @Override
    public String getFragmentName() {
        return "MultiModalDetailListFragment";
    }

    @Override
    protected LifecycleDispatcher createLifecycleDispatcher() {
        return new HideFavoriteOverlays(this);
    }

    /**
     * Builds the screen log entry from the selected route's re-search info and route points. Route
     * points are flagged with !hideDemoButton. The third LogItem argument is the inverse of
     * route-info mode.
     */
    @Override
    protected LogItem createScreenInfoProvider() {
        Context context = getContext();
        AppPreferences.CarSizeSetting carSize = context != null ? AppPreferences.getCarSize(context) : null;
        Bundle extra = new LogBuilder()
                .putReSearchInfo(selectedResult, carSize, true)
                .putRoutePoints(selectedResult.getRouteInfo(), !hideDemoButton).getBundle();
        return new LogItem("経路情報", "route_info", !isRouteInfoMode, false, extra);
    }

    @Override
    protected void onScreenChange(String toScreenName) {
        unregisterEventListener();
    }

    /**
     * Leaves listener removal to onScreenChange, onResume in route-info mode and onDestroy, so the
     * fragment stays registered across onStop.
     */
    @Override
    protected void unregisterOnStop(){
        HmiLog.logDebug(getTagName(), "onRemoveFragmentEventListener is NOP");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);
        HmiLog.traceOut();
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();
        HmiLog.traceOut();
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();
        super.onResume();
        // In route-info mode the fragment is removed from EventManager as soon as it resumes.
        if (isRouteInfoMode) {
            unregisterEventListener();
        }

        HmiLog.traceOut();
    }

    @Override
    public void onDestroy() {
        HmiLog.traceIn();
        super.onDestroy();
        unregisterEventListener();

        HmiLog.traceOut();
    }

    private void unregisterEventListener() {
        EventManager.getInstance().removeFragment(this);
    }

    /**
     * Is true unless onConfigurationChanged has just run. onCreateView clears the fold state only
     * when this is true, and then sets it back to true, so only the view rebuilt right after a
     * configuration change keeps its fold state.
     */
    private boolean needsReset = true;

    /**
     * Holds the indices of segments whose highlighted flag is true, so bindCarSegment can restore
     * them on a rebind. resetExpandedSegments leaves only index 0.
     */
    private final ArrayList expandedSegments = new ArrayList();

    private void resetExpandedSegments() {
        expandedSegments.clear();
        expandedSegments.add(0);
    }

    private void addExpandedSegment(Integer index) {
        if (expandedSegments.contains(index) == false) {
            expandedSegments.add(index);
        }
    }

    /**
     * Takes an Integer so that ArrayList.remove(Object) removes the matching value, not the entry
     * at that position.
     */
    private void removeExpandedSegment(Integer index) {
        if (expandedSegments.isEmpty()) return;
        expandedSegments.remove(index);
    }

    public void setNeedsReset(boolean needs) {
        needsReset = needs;
    }

    /**
     * Keeps the fold state across the view rebuild that a rotation causes. The flag must be
     * cleared before the superclass handles the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setNeedsReset(false);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);
        View view;
        if (needsReset) {
            resetExpandedSegments();
        }
        needsReset = true;
        // Route-info mode uses its own layout, applies orientation-based list padding and hides
        // the header frame. Other modes use the plain detail list layout.
        if (isRouteInfoMode) {
            view = inflater.inflate(R.layout.nav_hmi_fragment_multi_modal_detail_route_information, container, false);
            Resources res = getResources();
            int orientation = res.getConfiguration().orientation;
            detailListContainer = (RelativeLayout) view.findViewById(R.id.detail_list_container);
            applyListPadding(orientation);

            View head = view.findViewById(R.id.header_frame);
            if (head != null) {
                head.setVisibility(View.GONE);
            } else {
                HmiLog.logError(getTagName(), "header is null at onCreateView");
            }
        } else {
            view = inflater.inflate(R.layout.nav_hmi_fragment_multi_modal_detail_list, container, false);
        }

        initViews(view);

        HmiLog.traceOut();
        return view;
    }

    public void setEtaEventListener(MultiModalFragment mOnEissEventListener) {
        etaEventListener = new WeakReference(mOnEissEventListener);
    }

    /**
     * Hides both ETA buttons and then re-enables them only in route-info mode outside landscape,
     * where the value 2 is Configuration.ORIENTATION_LANDSCAPE. There, date-time is always shown,
     * and demo is shown unless guidance is active or the demo button is hidden. A listener is
     * attached only to a button left visible. If either view is missing, the method returns before
     * touching either one.
     */
    private void bindEtaButtons(View rootView, RouteSummary selectedResult) {
        View dateTimeSetting = rootView.findViewById(R.id.edit_time_setting_from_eta);
        View demoGuidance = rootView.findViewById(R.id.demo_guidance_btn);
        if (dateTimeSetting == null) return;
        if (demoGuidance == null) return;
        dateTimeSetting.setVisibility(View.GONE);
        int dateTimeSettingVisible = dateTimeSetting.getVisibility();
        demoGuidance.setVisibility(View.GONE);
        int demoGuidanceVisible = demoGuidance.getVisibility();
        Resources res = getResources();
        int orientation = res.getConfiguration().orientation;
        if (isRouteInfoMode) {
            if (2 == orientation) {
                return;
            }
            if (isGuidanceActive || hideDemoButton) {
                dateTimeSettingVisible = View.VISIBLE;
            } else {
                dateTimeSettingVisible = View.VISIBLE;
                demoGuidanceVisible = View.VISIBLE;
            }
        }
        dateTimeSetting.setVisibility(dateTimeSettingVisible);
        if (dateTimeSettingVisible == View.VISIBLE) {
            dateTimeSetting.setOnClickListener(dateTimeClickListener);
        }
        demoGuidance.setVisibility(demoGuidanceVisible);
        if (demoGuidanceVisible == View.VISIBLE) {
            demoGuidance.setOnClickListener(demoGuidanceClickListener);
        }
        initSelectedRoadItem(rootView);
    }

    /**
     * Forwards clicks on the date-time button to onDateTimeSettingButtonClicked, after the same
     * weak-reference checks as the other two ETA listeners.
     */
    private final View.OnClickListener dateTimeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (etaEventListener == null) {
                HmiLog.logError(getTagName(), "mOnClickListener is null at mSettingTimeOnClickListener#onClick");
                return;
            }
            final OnEtaEventListener listener = (OnEtaEventListener) etaEventListener.get();
            if (listener == null) {
                HmiLog.logError(getTagName(), "listener is null at mSettingTimeOnClickListener#onClick");
                return;
            }

            final int id = view.getId();
            if (id == R.id.edit_time_setting_from_eta) {
                String tagName = getTagName();
                HmiLog.logInfo(tagName, "DATE TIME SETTING BTN CLICKED");
                listener.onDateTimeSettingButtonClicked();
            }
        }
    };

    //デモ案内ボタンリスナー
    private final View.OnClickListener demoGuidanceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (etaEventListener == null) {
                HmiLog.logError(getTagName(), "mOnClickListener is null at mDemoGuidanceOnClickListener#onClick");
                return;
            }
            final OnEtaEventListener listener = (OnEtaEventListener) etaEventListener.get();
            if (listener == null) {
                HmiLog.logError(getTagName(), "listener is null at mDemoGuidanceOnClickListener#onClick");
                return;
            }

            final int id = view.getId();
            if (id == R.id.demo_guidance_btn) {
                String tagName = getTagName();
                HmiLog.logInfo(tagName, "DEMO GUIDANCE BTN CLICKED");
                listener.onDemoGuidanceButtonClicked();
            }
        }
    };

    /**
     * Uses the car padding, or the walking padding for searchType 2, and subtracts the difference
     * dimension only in landscape. It returns early before the view exists, because
     * detailListContainer is assigned in onCreateView.
     */
    private void applyListPadding(int orientation) {
        if (detailListContainer == null) return;
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_detail_list_car_padding_bottom);
        if (2 == selectedResult.getRegistry().searchType) {
            paddingBottom = getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_detail_list_walking_padding_bottom);
        }
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            paddingBottom -= getResources().getDimensionPixelSize(R.dimen.nav_hmi_multi_modal_detail_list_padding_bottom_difference);
        }
        detailListContainer.setPadding(0, 0, 0, paddingBottom);
    }

    /**
     * Ignores answers for any other route ID. For the current route, it refreshes only while a
     * request is pending, the result code is 0 and at least one sub-route process arrived, and it
     * logs the failure otherwise. It clears the pending flag in every case, so a later answer for
     * this route does nothing.
     */
    @Override
    public void onGetRouteProcessFinished(int requestCode, int resultCode, RouteInfo route) {
        if (selectedResult.getRouteInfo().getID() != route.getID()) {
            return;
        }
        if (awaitingRouteProcess) {
            RouteProcess routeProcess = route.getRouteProcess();
            if (0 == resultCode && null != routeProcess && 0 < routeProcess.getSubRouteProcesses().size()) {
                refreshRouteInfo(route);
            } else {
                HmiLog.logError(getTagName(), new StringBuilder("Request failed at onGetRouteProcessFinished#run requestCode:").append(requestCode).append(" resultCode:").append(resultCode).append(" getRouteProcess:").append(routeProcess).append(" getSubRouteProcesses:").append(null == routeProcess ? "NULL" : (Object) routeProcess.getSubRouteProcesses()).toString());
            }
        }
        awaitingRouteProcess = false;
    }

    /**
     * Stores the route into selectedResult and redraws. When the fragment is detached it falls
     * back to EventManager's context, and it does nothing after clearing the adapter if no context
     * exists. The summary item is rebound outside route-info mode, or in portrait. Padding needs
     * isAdded() because it reads the fragment's resources. notifyDataSetChanged makes every
     * visible row bind again from the updated segments.
     */
    private void refreshRouteInfo(RouteInfo route) {
        segmentAdapter.clear();
        Context context = getContext();
        if (context == null) {
            context = EventManager.getInstance().getContext();
        }
        if (null != context) {
            selectedResult.setRouteInfo(context, route);
            Resources res = context.getResources();
            int orientation = res.getConfiguration().orientation;
            if (false == isRouteInfoMode) {
                bindSelectedRoadItem();
            } else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                bindSelectedRoadItem();
            }
            if (isAdded()) {
                applyListPadding(orientation);
            }
            segmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches the summary view found in this root, and keeps it invisible while the route has no
     * segments. bindEtaButtons and bindEtaFrame both call it, so the cached view is the one from
     * whichever root was bound last.
     */
    private void initSelectedRoadItem(View rootView) {
        selectedRoadItem = (SelectedRoadItemWithBreakdown) rootView.findViewById(R.id.selected_road_item);
        if (null == selectedRoadItem) {
            return;
        }
        if (selectedResult.getRouteSegments().isEmpty()) {
            selectedRoadItem.setVisibility(View.INVISIBLE);
        } else {
            bindSelectedRoadItem();
        }
    }

    private void bindSelectedRoadItem() {
        if (null == selectedRoadItem) {
            return;
        }
        selectedRoadItem.setVisibility(View.VISIBLE);
        // Passes fixed string resources for the summary text and for the breakdown labels, in the
        // order the two constructors take them.
        this.selectedRoadItem.bindRouteWithBreakdown(
                selectedResult,
                new RouteSummaryLayout.SummaryStyle(
                        R.string.nav_hmi_mmdl008_fsm_00_14,
                        R.string.nav_hmi_mmdl008_fsm_00_14_1,
                        R.string.nav_hmi_mmdl008_fsm_00_14_2,
                        R.string.nav_hmi_mmdl008_fsm_00_16
                ),
                new SelectedRoadItemWithBreakdown.ItemDimensions(
                        R.string.nav_hmi_mmdl008_fsm_01_2,
                        R.string.nav_hmi_mmdl008_fsm_01_3,
                        R.string.nav_hmi_mmdl008_fsm_01_4
                )
        );

    }

    public void setRouteInfoMode(boolean routeInfoMode) {
        isRouteInfoMode = routeInfoMode;
    }

    @Override
    public void onRouteProcessUpdated(int requestCode, int resultCode, RouteInfo route) {
    }

    public void setHideDemoButton(boolean isHideDemo) {
        hideDemoButton = isHideDemo;
    }

    /**
     * Redraws from the route already held, for callers outside the fragment. It only logs when no
     * route has been set.
     */
    public void requestUpdateLayout() {
        if (selectedResult != null) {
            refreshRouteInfo(selectedResult.getRouteInfo());
        } else {
            HmiLog.logDebug(getTagName(), "mSelectedResult is null at requestUpdateLayout");
        }
    }

    public void setGuidanceActive(boolean isActive) {
        isGuidanceActive = isActive;
    }

    @Override
    protected void onGlobalLayoutCompleted(View rootView) {
        super.onGlobalLayoutCompleted(rootView);
        startGetRouteProcess();
    }

    /**
     * Sends the route-process request at most once per route marking. It sets both flags, so the
     * matching answer is accepted and any further layout pass sends nothing.
     */
    private void startGetRouteProcess() {
        if (!routeProcessRequested) {
            EventManager.getInstance().requestGetRouteProcess(selectedResult.getRouteInfo());
            routeProcessRequested = true;
            awaitingRouteProcess = true;
        } else {
            HmiLog.logDebug(getTagName(), "GetRouteProcess request already done at startGetRouteProcess#run, then no more request");
        }
    }

    @Override
    public void onCancelGetRouteProcessFinished(int i, int i1, RouteInfo route) {
    }

    @Override
    public void onClickPrimaryBtn(OnsDialog onsDialog) {
    }

    /**
     * When a route is held and the fragment is attached, it queues a screen change to the saved
     * route list.
     */
    @Override
    public void onClickSecondaryBtn(OnsDialog dialog) {
        //return to save routes list Fragment
        if ((null != selectedResult) && isAdded()) {
            FragmentManager transaction = getParentFragmentManager();
            requestScreenChangeDeferred(transaction, "SavedRouteListFragment", null);
        }
    }

    @Override
    public void onClickPrimaryBtnEdit(OnsEditDialog onsEditDialog) {
    }

    @Override
    public void onChangeInstance(OnsDialog onsDialog) {
    }

    @Override
    public void onChangeInstanceEdit(OnsEditDialog onsEditDialog) {

    }

    @Override
    public void onClickCarChangeBtn(OnsEditDialog onsEditDialog) {

    }

    /**
     * Shows a progress dialog and saves the route under the name typed into the dialog, skipping
     * the name only if RoutePlanInfo.create returns null. It then logs a save_route operation with
     * the route points and re-search info. onSaveRoutePlanFinished later closes the progress and
     * reports the outcome.
     */
    @Override
    public void onClickSecondaryBtnEdit(OnsEditDialog editDialog) {
        if (selectedResult != null) {
            showProgressDialog((String) null, (String) null, (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
            RoutePlanInfo routePlanInfo = RoutePlanInfo.create();
            if (routePlanInfo != null) {
                //保存名称
                routePlanInfo.setRoutePlanName(editDialog.getEditText());
            }
            saveRoutePlan(selectedResult.getRouteInfo(), routePlanInfo);
            Context context = getContext();
            AppPreferences.CarSizeSetting carSize = context != null ? AppPreferences.getCarSize(context) : null;
            String operatetype = "save_route";
            Bundle extra = new LogBuilder()
                    .putRoutePoints(selectedResult.getRouteInfo(), true)
                    .putReSearchInfo(selectedResult, carSize, true)
                    .getBundle();
            sendOperationLog(operatetype, extra);
        }
    }

    @Override
    public void onRouteGuidanceStarted(int requestCode, int resultCode) {
        // Result code 0 turns on automatic rerouting and queues the guidance screen with the
        // selected route under key 1 and the value 2 under key 100, but only while the fragment is
        // attached. Result code -2 shows the demo-guidance-disabled toast. Any other code does
        // nothing.
        if (resultCode == 0) {
            EventManager.getInstance().requestSetAutoRerouteEnable(true);
            SparseArray<Object> parameters = new SparseArray();
            parameters.put(1, selectedResult);
            parameters.put(100, 2);
            if (isAdded()) {
                FragmentManager transaction = getParentFragmentManager();
                requestScreenChangeDeferred(transaction, "RouteGuideFragment", parameters);
            }
        } else if (resultCode == -2) {
            showToast(getString(R.string.nav_hmi_disable_demo_guidance_error));
        }
    }

    @Override
    public void onSaveRoutePlanFinished(int requestCode, int resultCode) {
        // Marks progress as ready before reporting, so the progress dialog from
        // onClickSecondaryBtnEdit ends on success and on failure alike.
        markProgressReady();
        if (resultCode == 0) {
            showSaveSuccessDialog();
        } else {
            showToast(getString(R.string.nav_hmi_gpu002_ons_009_txt_route_save_failed));
        }
    }

    /**
     * Dismisses a previous result dialog only when it is added and resumed, then builds a new one
     * and hands it to EventManager to show, with this fragment as the target.
     */
    private void showSaveSuccessDialog() {
        if (resultDialog != null && resultDialog.isAdded() && resultDialog.isResumed()) {
            resultDialog.dismiss();
            resultDialog = null;
        }
        resultDialog = new OnsDialog.OnsDialogBuilder(this)
                .setMessage(R.string.nav_hmi_gpu002_ons_009_txt_route_save_success)
                .setButtons(R.string.nav_hmi_gpu002_txt_23_g,
                        R.string.nav_hmi_gpu002_txt_23_h)
                .create();
        EventManager.getInstance().requestShowResultDialog(resultDialog, OnsDialog.class.getName(), this);
    }

}
