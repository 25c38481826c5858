/*
 * Builds and drives a detail card for one traffic regulation picked on the map: a restriction text
 * and a cause text chosen from enum codes, plus a date and time range shifted by a fixed +9 hours,
 * or a recurring daily window with its date span. The caller stores the element with
 * setSelectedElement before the view is created; onCreateView inflates the layout and initializeUI
 * fills it, and onFragmentStart then centres the map on the element and turns follow-car mode off.
 * Later map taps arrive in onSelectElementList. A tapped regulation refreshes this card in place
 * through updateRestrictionPoint, a named point of interest or a matching favourite marker opens
 * "SelectedPointFragment", and an empty tap closes the card. An unnamed point of interest starts a
 * lookup whose handle is kept in pendingRequest until onPointOfInterestFound receives the reply
 * with the same id. Map callbacks such as map updates, compass clicks and heading changes do
 * nothing while isMapActive() is false.
 */
package app.guide;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CauseCode;
import jp.co.ralmetro.navi.CauseDetailCode;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.Regulation;
import jp.co.ralmetro.navi.RegulationCode;
import jp.co.ralmetro.navi.RegulationDetailCode;
import jp.co.ralmetro.navi.SelectedMapElement;

import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;

import app.dialog.IconMenuFragment2;

import app.log.Logger;
import jp.co.ralmetro.hmi.util.MapGeometry;

import app.map.FavoritePointManager2;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;

import app.navi.fragment.AbsNaviFragment;

/**
 * Map-screen fragment whose helpers (isMapActive, closeFragment, showFragment, updateIconMenu,
 * updateCompass, updateFollowCarMode and the like) are not defined in this class and come from its
 * supertypes. Its state is just the selected element and the pending lookup handle.
 */
public class SelectedRegulationFragment extends MapScreenFragment {

    /**
     * The element whose regulation is displayed. setSelectedElement and updateRestrictionPoint
     * write it; initializeUI, onFragmentStart and onClickSetFollowCarMode read it, and each of
     * them checks it for null first. It must be set before onCreateView runs, or the card keeps
     * its layout defaults.
     */
    SelectedMapElement selectedElement;
    /**
     * Handle of the outstanding point-of-interest lookup started by onCoordinatesSelected.
     * onPointOfInterestFound accepts only the reply whose request id equals its value, then sets
     * it to null. A newer request therefore replaces an older one, and late replies to the older
     * request are ignored.
     */
    IntegerValueHolder pendingRequest;

    /**
     * Turns a seconds-of-day value into a clock string after adding the fixed nine-hour shift,
     * then formats whole hours and minutes through a string resource. The result is used for
     * one-off start and end times and for both ends of a daily window.
     */
    private String formatClockTime(int secondsOfDay) {
        // shift by UTC + 9 hours
        int jstSec = secondsOfDay + 9 * 3600;
        // wrap into the next day once
        if (24 * 3600 <= jstSec) {
            // This equals secondsOfDay + 9h - 24h, so input in 0..86399 comes back in the same
            // range. Example: 54000 becomes 86400, wraps to 0 and shows as hour 0, minute 0. Input
            // 3600 becomes 36000 with no wrap, which is 10:00. Only one wrap is done, and negative
            // input is not checked here, so callers test for >= 0 before calling.
            jstSec = secondsOfDay - 15 * 3600;
        }
        // Integer division drops the seconds. Example: 37830 gives 10 hours, and 37830 % 3600 =
        // 1830, which divided by 60 gives 30 minutes.
        int hours = jstSec / 3600;
        int minutes = (jstSec % 3600) / 60;
        // The format template receives hours first and minutes second, both as ints; any zero
        // padding comes from the template resource.
        return String.format(
            getResources().getText(R.string.nav_hmi_cmn_clock_for_sdl).toString(),
            hours, minutes
        );
    }

    /**
     * Fills the card from the selected regulation. It wires the icon menu, updates the search bar,
     * sets the restriction and cause texts, chooses between the one-off period layout and the
     * daily-window layout, and attaches the close button. It runs from onCreateView and again from
     * updateRestrictionPoint on the existing view, so each step overwrites what an earlier run
     * left and must not assume fresh layout state.
     */
    private void initializeUI(View view) {
        IconMenuFragment2 iconMenuFragment = getIconMenuFragment();

        if (iconMenuFragment != null) {
            iconMenuFragment.setIconMenuListener(this);
            // The compass is set from the camera's current heading, so the icon matches the map as
            // soon as the card opens or is refreshed.
            int heading = NaviEventManager.getInstance().getMapManager().getMapData().getCameraHeadingAngle();
            iconMenuFragment.setCompassDirection(heading);
        } else {
            Logger.error(LOG_TAG, "iconMenuFragment is null at initializeUI");
        }

        // This runs before the element checks, so the search bar is updated even when there is
        // nothing to show.
        updateSearchBarVisibility();

        // The early returns here and below leave the text views at whatever the layout or a
        // previous run put there. They also skip attaching the close-button listener at the end of
        // this method.
        if (selectedElement == null) {
            Logger.error(LOG_TAG, "mSelectedMapElement is null at initializeUI");
            return;
        }

        Regulation regulation = selectedElement.getMRegulation();

        if (regulation == null) {
            Logger.error(LOG_TAG, "mSelectedMapElement.getMRegulation is null at initializeUI");
            return;
        }

        TextView tvRegulationDate = (TextView) view.findViewById(R.id.regulation_date_content);
        TextView tvTimeTableTitle = (TextView) view.findViewById(R.id.regulation_daily_title);
        TextView tvTimeTable = (TextView) view.findViewById(R.id.regulation_daily_content);
        TextView tvRestriction = (TextView) view.findViewById(R.id.restriction_content);
        TextView tvCause = (TextView) view.findViewById(R.id.cause_content);

        // 1. Restriction
        RegulationCode code = regulation.getRegulationCode();
        RegulationDetailCode detailCode = regulation.getRegulationDetailCode();
        // getRegulationTextId always returns a string resource id: the detail text, the category
        // title, or an "unknown" text. It is passed straight to setText(int).
        int textId = getRegulationTextId(code, detailCode);
        tvRestriction.setText(textId);

        // 2. Cause
        CauseCode causeCode = regulation.getCauseCode();
        CauseDetailCode causeDetailCode = regulation.getCauseDetailCode();
        // Same lookup pattern as the restriction text: the detail text when matched, otherwise the
        // cause category title or an unknown-cause text.
        textId = getCauseTextId(causeCode, causeDetailCode);
        tvCause.setText(textId);


        // Declared outside both branches, but each branch assigns and uses its own values. Nothing
        // reads them after the if/else.
        String startDate = null;
        String endDate = null;

        // 3. date and time
        long regulationBeginDate = regulation.getStartDate();
        long regulationEndDate = regulation.getEndDate();

        // A negative daily start or end means there is no recurring window, so the regulation is
        // shown as one continuous period with times. The daily branch runs only when both daily
        // times are >= 0, which also keeps negative input away from formatClockTime.
        if ((regulation.getDailyStartTime()<0) || (regulation.getDailyEndTime()<0)) {
            int regulationBeginTime = regulation.getStartTime();
            int regulationEndTime = regulation.getEndTime();

            startDate = "";
            String startTime = "";
            endDate = "";
            String endTime = "";

            // A side is filled only when both its time and its date are non-negative. Otherwise
            // its date and time stay empty strings, so the template below gets blanks instead of
            // text built from negative values.
            if ((regulationBeginTime >= 0) && (0 <= regulationBeginDate)) {
                startTime = formatClockTime(regulationBeginTime);
                // formatDate gets the same seconds-of-day, so the date moves forward one day
                // exactly when the +9 hour shift crosses midnight. Example: time 54000 shows as
                // 0:00, and the date shows the following day.
                startDate = formatDate(regulationBeginDate, regulationBeginTime);
            }

            if ((regulationEndTime >= 0) && (0 <= regulationEndDate)) {
                endTime = formatClockTime(regulationEndTime);
                endDate = formatDate(regulationEndDate, regulationEndTime);
            }

            // The full template is used when at least one side has both a date and a time. If
            // neither side qualifies, the fixed "date unknown" text is shown.
            if((!startDate.isEmpty()&&!startTime.isEmpty())||(!endDate.isEmpty()&&!endTime.isEmpty())){
                String restrictionTimeDisplay = getResources().getString(
                    R.string.nav_hmi_traffic_info_date_full_content_for_sdl,
                    startDate, startTime,
                    endDate, endTime);
                // trim() removes leading and trailing whitespace, which the template can leave
                // around its empty fields when only one side is known.
                tvRegulationDate.setText(restrictionTimeDisplay.trim());
            }else{
                tvRegulationDate.setText(R.string.nav_hmi_traffic_info_regulation_date_unknown_for_sdl);
            }
            // hide Time Table
            tvTimeTableTitle.setVisibility(View.GONE);
            tvTimeTable.setVisibility(View.GONE);

        } else {
            // Visibility is set explicitly because initializeUI can run again on the same view
            // after an earlier regulation of the other kind had hidden these rows.
            tvTimeTableTitle.setVisibility(View.VISIBLE);
            tvTimeTable.setVisibility(View.VISIBLE);

            // set Time Table
            int dailyStartTime = regulation.getDailyStartTime();
            int dailyEndTime = regulation.getDailyEndTime();
            // Both ends of the daily window use the same shift and single wrap as the one-off
            // times. Example: a start of 82800 becomes 115200, wraps to 28800 and shows as 8:00.
            String restrictionDailyStart = formatClockTime(dailyStartTime);
            String restrictionDailyEnd = formatClockTime(dailyEndTime);

            String timeTableDisplay = getResources().getString(
                    R.string.nav_hmi_traffic_info_daily_content_for_sdl,
                    restrictionDailyStart, restrictionDailyEnd
            );
            tvTimeTable.setText(timeTableDisplay);

            // set date
            if((0<=regulationBeginDate) && (0<=regulationEndDate)) {
                // The day roll uses the daily start and end times, so a window that crosses
                // midnight after the shift moves the shown start or end date forward by one day.
                startDate = formatDate(regulationBeginDate, dailyStartTime);
                endDate = formatDate(regulationEndDate, dailyEndTime);
                tvRegulationDate.setText(getResources().getString(R.string.nav_hmi_traffic_info_date_without_time_for_sdl, startDate, endDate));
            }else{
                tvRegulationDate.setText(R.string.nav_hmi_traffic_info_regulation_date_unknown_for_sdl);
            }
        }

        // A new listener replaces the old one each time initializeUI runs. This line is reached
        // only when an element with a regulation was present.
        ImageView imCloseInfoButton = (ImageView) view.findViewById(R.id.card_close_btn);
        imCloseInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });

    }

    /**
     * Runs after the base class start handling. It moves the map to the selected element and turns
     * follow-car mode off, so the map stays on the regulation instead of jumping back to the
     * vehicle.
     */
    @Override
    protected void onFragmentStart(Bundle savedInstanceState) {
        super.onFragmentStart(savedInstanceState);
        if (selectedElement != null) {
            NaviEventManager.getInstance().moveMapTo(selectedElement.getMPosition());
            updateFollowCarMode(false);
        } else {
            Logger.error(LOG_TAG, "mDrivingAdvice is null at onFragmentStart");
        }

    }

    /**
     * Map update callback. While the map is active, it refreshes the icon menu from the current
     * map data; otherwise it returns without doing anything.
     */
    @Override
    public void onMapUpdated(int mapId, int zoomLevel, MapInfo userData) {
        if (!isMapActive()) {
            return;
        }

        // Map data is read again on every call, not cached, so the icon menu always reflects the
        // latest map state.
        MapData mapData = NaviEventManager.getInstance().getMapManager().getMapData();
        updateIconMenu(getIconMenuFragment(), mapData);
    }


    /**
     * Returns the class constant. onStart also registers it as the current fragment tag.
     */
    @Override
    public String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Compass click handler. It does nothing while the map is inactive or locked; otherwise it
     * changes the heading mode according to whether follow-car mode is currently on.
     */
    @Override
    public void onClickCompass() {
        if (!isMapActive()) {
            return;
        }

        if (NaviEventManager.getInstance().isMapLocked()) {
            return;
        }
        Boolean followCarMode = NaviEventManager.getInstance().getMapManager().getMapData().getFollowCarMode();
        changeHeadingMode(followCarMode);
    }

    /**
     * Before the base class handling, sends the selected element's position as the target point
     * together with the current map info. Without an element it only logs, and the base class
     * handling still runs.
     */
    @Override
    public void onClickSetFollowCarMode() {
        MapInfo mapInfo = NaviEventManager.getInstance()
            .getMapInfo();
        if (selectedElement != null) {
            GeoCoordinates mapCoordinates = selectedElement.getMPosition();
            NaviEventManager.getInstance()
                .requestSetTargetPoint(mapInfo, mapCoordinates);
        } else {
            Logger.error(LOG_TAG, "fail to call requestSetTargetPoint, so mapInfo is null ");
        }
        super.onClickSetFollowCarMode();
    }

    /**
     * The base class call comes first, then the layout is inflated and filled. Because
     * initializeUI reads selectedElement, setSelectedElement has to be called before the
     * fragment's view is created.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Logger.traceIn();
        super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        View view = inflateView(layoutInflater, R.layout.nav_hmi_fragment_selected_regulation_information_for_sdl, viewGroup, false);
        initializeUI(view);
        Logger.traceOut();

        return view;
    }

    /**
     * After the base class start, records this fragment's tag with NaviEventManager as the current
     * fragment.
     */
    @Override
    public void onStart() {
        Logger.traceIn();
        super.onStart();
        NaviEventManager.getInstance().setCurrentFragmentTag(getLogTag());
        Logger.traceOut();
    }

    /**
     * Only stores the element. It does not redraw an existing view; updateRestrictionPoint does
     * both for later selections.
     */
    public void setSelectedElement(SelectedMapElement element) {
        this.selectedElement = element;
    }

    /**
     * Starts an asynchronous point-of-interest lookup at the tapped coordinates and keeps its
     * handle. Any earlier pending handle is overwritten, so only the newest lookup's reply is
     * acted on.
     */
    @Override
    public void onCoordinatesSelected(MapInfo userData, GeoCoordinates coordinates) {
        pendingRequest = NaviEventManager.getInstance().requestPointOfInterest(coordinates);
    }

    /**
     * Always true for this fragment.
     */
    @Override
    public boolean isSdlEnabled() {
        return true;
    }

    /**
     * endDate is a count of seconds from the epoch2000 base, and endTime is seconds of day. This
     * is used for start values as well as end values. It returns "MM/dd" in the device locale,
     * formatted in UTC.
     */
    private String formatDate(long endDate, long endTime) {
        // 946684800 is the number of seconds from 1970-01-01 to 2000-01-01 UTC. Adding it turns
        // the 2000-based count into the Unix-based seconds that Date expects, after scaling to
        // milliseconds.
        long epoch2000 = 946684800L;
        long JST_OFFSET = 9 * 3600;
        // Example: endDate 0 and endTime 54000 give 54000 + 32400 = 86400, so one day is added.
        // The result is 86400 + 946684800 seconds, which formats as "01/02". With endTime 3600
        // there is no roll, and the result is "01/01".
        if (86400 <= endTime + JST_OFFSET) {
            endDate += 86400;
        }
        // milliseconds
        Date date = new Date((endDate + epoch2000) * 1000L);
        // A new formatter is built on each call, so no SimpleDateFormat instance, which is not
        // thread-safe, is shared. The pattern fixes month-before-day order in every locale.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        // Formatting uses UTC so the day boundary of endDate is kept, and only the day roll above
        // applies the fixed +9 hour offset.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }


    /**
     * Replaces the shown regulation without opening a new fragment. The field is set at once,
     * while redrawing and moving the map are posted to the UI thread. If there is no activity,
     * only the field changes and the card is not redrawn.
     */
    private void updateRestrictionPoint(SelectedMapElement selectedElement) {
        setSelectedElement(selectedElement);
        Activity activity = getActivity();
        if (activity != null) {
            // View changes have to happen on the UI thread. runOnUiThread runs the task at once
            // when already on it, and otherwise posts it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getView() returns null before the view exists or after it has been
                    // destroyed. In that case only the stored element changes, and the next
                    // onCreateView shows it.
                    View fragmentView = getView();
                    if (fragmentView != null) {
                        initializeUI(fragmentView);
                        // This uses the method parameter, the same object just stored in the
                        // field. The map is re-centred and follow-car mode turned off, as in
                        // onFragmentStart.
                        NaviEventManager.getInstance().moveMapTo(selectedElement.getMPosition());
                        updateFollowCarMode(false);
                    } else {
                        Logger.debug(LOG_TAG, "updateRestrictionPoint#run : fragmentView is null");
                    }
                }
            });
        }
    }

    /**
     * Two-level mapping from a regulation category and detail to a string resource. Inside a
     * category, an unmatched detail leaves the inner switch and returns that category's title.
     * Categories with no detail list return their title directly, and any other category gets the
     * unknown-restriction text.
     */
    private int getRegulationTextId(RegulationCode code, RegulationDetailCode regulationDetailCode) {
        switch (code) {
            case NO_RESTRICTION:
                return R.string.nav_hmi_title_regulation_0_for_sdl;
            case CLOSED_ROAD:
                // The inner switches have no default branch, so any detail constant not listed
                // here falls through to the category title on the line after the switch.
                switch (regulationDetailCode) {
                    case NO_ENTRY:
                        return R.string.nav_hmi_regulation_detail_1_1_for_sdl;
                    case CLOSED_IN_WINTER:
                        return R.string.nav_hmi_regulation_detail_1_2_for_sdl;
                }
                return R.string.nav_hmi_title_regulation_1_for_sdl;
            case TURN_RESTRICTION:
                switch (regulationDetailCode) {
                    case NO_RIGHT_TURN:
                        return R.string.nav_hmi_regulation_detail_2_1_for_sdl;
                    case NO_LEFT_TURN:
                        return R.string.nav_hmi_regulation_detail_2_2_for_sdl;
                    case NO_STRAIGHT_DRIVING:
                        return R.string.nav_hmi_regulation_detail_2_3_for_sdl;
                    case NO_LEFT_RIGHT_TURN:
                        return R.string.nav_hmi_regulation_detail_2_4_for_sdl;
                }
                return R.string.nav_hmi_title_regulation_2_for_sdl;
            case SPEED_LIMIT:
                switch (regulationDetailCode) {
                    case LIMITED_10KM_BELOW:
                        return R.string.nav_hmi_regulation_detail_3_1_for_sdl;
                    case LIMITED_20KM_BELOW:
                        return R.string.nav_hmi_regulation_detail_3_2_for_sdl;
                    case LIMITED_30KM_BELOW:
                        return R.string.nav_hmi_regulation_detail_3_3_for_sdl;
                    case LIMITED_40KM_BELOW:
                        return R.string.nav_hmi_regulation_detail_3_4_for_sdl;
                    case LIMITED_50KM_BELOW:
                        return R.string.nav_hmi_regulation_detail_3_5_for_sdl;
                    case LIMITED_60KM_BELOW:
                        return R.string.nav_hmi_regulation_detail_3_6_for_sdl;
                    case LIMITED_70KM_BELOW:
                        return R.string.nav_hmi_regulation_detail_3_7_for_sdl;
                    case LIMITED_80KM_BELOW:
                        return R.string.nav_hmi_regulation_detail_3_8_for_sdl;
                    case LIMITED_90KM_BELOW:
                        return R.string.nav_hmi_regulation_detail_3_9_for_sdl;
                    case LIMITED_100KM_BELOW:
                        return R.string.nav_hmi_regulation_detail_3_10_for_sdl;
                    case LIMITED_110KM_BELOW:
                        return R.string.nav_hmi_regulation_detail_3_11_for_sdl;
                    case LIMITED_120KM_BELOW:
                        return R.string.nav_hmi_regulation_detail_3_12_for_sdl;
                    case LIMITED_130KM_BELOW:
                        return R.string.nav_hmi_regulation_detail_3_13_for_sdl;
                    case YIELD:
                        return R.string.nav_hmi_regulation_detail_3_14_for_sdl;
                    case LIMITED_140KM_BELOW:
                        return R.string.nav_hmi_regulation_detail_3_15_for_sdl;
                }
                return R.string.nav_hmi_title_regulation_3_for_sdl;
            case TRAFFIC_LANE_PASS_RESTRICTION:
                switch (regulationDetailCode) {
                    case LANE_1_RESTRICTED:
                        return R.string.nav_hmi_regulation_detail_4_1_for_sdl;
                    case LANE_2_RESTRICTED:
                        return R.string.nav_hmi_regulation_detail_4_2_for_sdl;
                    case LANE_3_RESTRICTED:
                        return R.string.nav_hmi_regulation_detail_4_3_for_sdl;
                    case LANE_4_RESTRICTED:
                        return R.string.nav_hmi_regulation_detail_4_4_for_sdl;
                    case LANE_5_RESTRICTED:
                        return R.string.nav_hmi_regulation_detail_4_5_for_sdl;
                    case LANE_6_RESTRICTED:
                        return R.string.nav_hmi_regulation_detail_4_6_for_sdl;
                    case LANE_7_RESTRICTED:
                        return R.string.nav_hmi_regulation_detail_4_7_for_sdl;
                    case LANE_8_RESTRICTED:
                        return R.string.nav_hmi_regulation_detail_4_8_for_sdl;
                    case OVERTAKING_LANE_RESTRICTED:
                        return R.string.nav_hmi_regulation_detail_4_9_for_sdl;
                    case ALL_LANE_RESTRICTED:
                        return R.string.nav_hmi_regulation_detail_4_10_for_sdl;
                    case CLIMBING_LANE_RESTRICTED:
                        return R.string.nav_hmi_regulation_detail_4_11_for_sdl;
                    case SHOULDER_RESTRICTED:
                        return R.string.nav_hmi_regulation_detail_4_12_for_sdl;
                    case DRIVING_LANE_1:
                        return R.string.nav_hmi_regulation_detail_4_13_for_sdl;
                    case DRIVING_LANE_2:
                        return R.string.nav_hmi_regulation_detail_4_14_for_sdl;
                    case DRIVING_LANE_1_AND_DRIVING_LANE_2:
                        return R.string.nav_hmi_regulation_detail_4_15_for_sdl;
                    case DRIVING_LANE_2_AND_OVERTAKING_LANE:
                        return R.string.nav_hmi_regulation_detail_4_16_for_sdl;
                    case CLIMBING_LANE_AND_DRIVING_LANE_1:
                        return R.string.nav_hmi_regulation_detail_4_17_for_sdl;
                }
                return R.string.nav_hmi_title_regulation_4_for_sdl;
            case ONE_SIDE_PASS_RESTRICTION_FOR_TWO_WAY_ROAD:
                switch (regulationDetailCode) {
                    case ALTERNATE_ONE_SIDE_PASS:
                        return R.string.nav_hmi_regulation_detail_5_1_for_sdl;
                    case ONE_SIDE_PASS:
                        return R.string.nav_hmi_regulation_detail_5_2_for_sdl;
                    case TWO_WAY_PASS:
                        return R.string.nav_hmi_regulation_detail_5_3_for_sdl;
                }
                return R.string.nav_hmi_title_regulation_5_for_sdl;
            case CHAIN_RESTRICTION:
                switch (regulationDetailCode) {
                    case MUST_CARRY_CHAINS:
                        return R.string.nav_hmi_regulation_detail_6_1_for_sdl;
                    case CHAINS_REQUIRED:
                        return R.string.nav_hmi_regulation_detail_6_2_for_sdl;
                    case MUST_USE_CHAINS:
                        return R.string.nav_hmi_regulation_detail_6_3_for_sdl;
                    case MUST_CARRY_WINTER_TIRES:
                        return R.string.nav_hmi_regulation_detail_6_4_for_sdl;
                    case WINTER_TIRES_REQUIRED:
                        return R.string.nav_hmi_regulation_detail_6_5_for_sdl;
                    case MUST_USE_WINTER_TIRES:
                        return R.string.nav_hmi_regulation_detail_6_6_for_sdl;
                }
                return R.string.nav_hmi_title_regulation_6_for_sdl;
            case ENTRANCE_RAMP_RESTRICTION:
                switch (regulationDetailCode) {
                    case ENTRANCE_RAMP_CLOSED:
                        return R.string.nav_hmi_regulation_detail_7_1_for_sdl;
                    case ENTRANCE_RAMP_RESTRICTION:
                        return R.string.nav_hmi_regulation_detail_7_2_for_sdl;
                }
                return R.string.nav_hmi_title_regulation_7_for_sdl;
            case NO_LARGE_VEHICLES:
                switch (regulationDetailCode) {
                    case NO_LARGE:
                        return R.string.nav_hmi_regulation_detail_8_1_for_sdl;
                    case NO_LARGE_SPECIAL:
                        return R.string.nav_hmi_regulation_detail_8_2_for_sdl;
                    case NO_LARGE_TRUCKS:
                        return R.string.nav_hmi_regulation_detail_8_3_for_sdl;
                }
                return R.string.nav_hmi_title_regulation_8_for_sdl;
            case LANE_CONTROL:
                // lane control details are matched by their ordinal
                switch (regulationDetailCode.ordinal()) {
                    case 23:
                        return R.string.nav_hmi_regulation_detail_9_1_for_sdl;
                    case 24:
                        return R.string.nav_hmi_regulation_detail_9_2_for_sdl;
                    case 25:
                        return R.string.nav_hmi_regulation_detail_9_3_for_sdl;
                    case 26:
                        return R.string.nav_hmi_regulation_detail_9_4_for_sdl;
                    case 27:
                        return R.string.nav_hmi_regulation_detail_9_5_for_sdl;
                    case 28:
                        return R.string.nav_hmi_regulation_detail_9_6_for_sdl;
                    case 29:
                        return R.string.nav_hmi_regulation_detail_9_7_for_sdl;
                    case 30:
                        return R.string.nav_hmi_regulation_detail_9_8_for_sdl;
                    case 54:
                        return R.string.nav_hmi_regulation_detail_9_9_for_sdl;
                    case 55:
                        return R.string.nav_hmi_regulation_detail_9_10_for_sdl;

                }
                // An ordinal outside the listed values gets the generic lane-control title.
                return R.string.nav_hmi_title_regulation_9_for_sdl;
            case EXIT_RAMP_RESTRICTION:
                // Exit-ramp restrictions and the entries below have no detail texts, so the detail
                // code is ignored for them.
                return R.string.nav_hmi_title_regulation_10_for_sdl;
            case JAM_TAIL:
                return R.string.nav_hmi_title_regulation_11_for_sdl;
            // Any category not listed above, including constants added to RegulationCode later,
            // gets the unknown-restriction text.
            default:
                return R.string.nav_hmi_traffic_info_restriction_unknown_for_sdl;
        }
    }

    /**
     * Cause counterpart of getRegulationTextId, with the same rules. A matched detail gives the
     * detail text, an unmatched detail gives the category title, and an unlisted category gives
     * the unknown-cause text.
     */
    private int getCauseTextId(CauseCode code, CauseDetailCode detailCode) {
        switch (code) {
            case WITHOUT_REASON:
                switch (detailCode) {
                    case NATURAL_JAM:
                        return R.string.nav_hmi_cause_detail_0_1_for_sdl;
                    case CENTRALIZED_TRAFFIC_JAM:
                        return R.string.nav_hmi_cause_detail_0_2_for_sdl;
                    case AUDIENCE_JAM:
                        return R.string.nav_hmi_cause_detail_0_3_for_sdl;
                    case OTHERS:
                        return R.string.nav_hmi_cause_detail_0_4_for_sdl;
                }
                return R.string.nav_hmi_title_cause_0_for_sdl;
            case ACCIDENTS:
                switch (detailCode) {
                    case VEHICLE_ACCIDENT:
                        return R.string.nav_hmi_cause_detail_1_1_for_sdl;
                    case PERSONAL_ACCIDENT:
                        return R.string.nav_hmi_cause_detail_1_2_for_sdl;
                    case PROPERTY_ACCIDENT:
                        return R.string.nav_hmi_cause_detail_1_3_for_sdl;
                    case ROLLOVER_ACCIDENT:
                        return R.string.nav_hmi_cause_detail_1_4_for_sdl;
                    case CRASH_ACCIDENT:
                        return R.string.nav_hmi_cause_detail_1_5_for_sdl;
                    case REAR_END_COLLISION_ACCIDENT:
                        return R.string.nav_hmi_cause_detail_1_6_for_sdl;
                    case MINOR_ACCIDENT:
                        return R.string.nav_hmi_cause_detail_1_7_for_sdl;
                    case STRAND_ACCIDENT:
                        return R.string.nav_hmi_cause_detail_1_8_for_sdl;
                    case BREACH_ACCIDENT:
                        return R.string.nav_hmi_cause_detail_1_9_for_sdl;
                    case ROLLOVER_AND_OVERTURN_ACCIDENT:
                        return R.string.nav_hmi_cause_detail_1_10_for_sdl;
                    case FALL_ACCIDENT:
                        return R.string.nav_hmi_cause_detail_1_11_for_sdl;
                    case FACILITY_CONTACT_AND_CRASH_ACCIDENT:
                        return R.string.nav_hmi_cause_detail_1_12_for_sdl;
                }
                return R.string.nav_hmi_title_cause_1_for_sdl;
            case FIRE:
                switch (detailCode) {
                    case VEHICLE_FIRE:
                        return R.string.nav_hmi_cause_detail_2_1_for_sdl;
                    case ROAD_SURFACE_FIRE:
                        return R.string.nav_hmi_cause_detail_2_2_for_sdl;
                    case MEDIAN_STRIP_FIRE:
                        return R.string.nav_hmi_cause_detail_2_3_for_sdl;
                    case TUNNEL_FIRE:
                        return R.string.nav_hmi_cause_detail_2_4_for_sdl;
                    case SHOULDER_FIRE:
                        return R.string.nav_hmi_cause_detail_2_5_for_sdl;
                    case ROADSIDE_FIRE:
                        return R.string.nav_hmi_cause_detail_2_6_for_sdl;
                    case SLOPE_FIRE:
                        return R.string.nav_hmi_cause_detail_2_7_for_sdl;
                    case SLOPE_LAND_FIRE:
                        return R.string.nav_hmi_cause_detail_2_8_for_sdl;
                    case ROAD_FACILITY_FIRE:
                        return R.string.nav_hmi_cause_detail_2_9_for_sdl;
                }
                return R.string.nav_hmi_title_cause_2_for_sdl;
            case BROKEN_DOWN_CAR:
                switch (detailCode) {
                    case FLAT_TIRE:
                        return R.string.nav_hmi_cause_detail_3_1_for_sdl;
                }
                // Only one detail has its own text in this category; every other breakdown detail
                // shows the category title.
                return R.string.nav_hmi_title_cause_3_for_sdl;
            case ROAD_OBSTACLE:
                switch (detailCode) {
                    case FALLING_OBJECT:
                        return R.string.nav_hmi_cause_detail_4_1_for_sdl;
                    case LOAD_SHIFT:
                        return R.string.nav_hmi_cause_detail_4_2_for_sdl;
                    case MESSY_OBJECT:
                        return R.string.nav_hmi_cause_detail_4_3_for_sdl;
                    case LIQUID:
                        return R.string.nav_hmi_cause_detail_4_4_for_sdl;
                    case OIL_LEAK:
                        return R.string.nav_hmi_cause_detail_4_5_for_sdl;
                    case ROAD_OBSTACLE:
                        return R.string.nav_hmi_cause_detail_4_6_for_sdl;
                    case PEOPLE:
                        return R.string.nav_hmi_cause_detail_4_7_for_sdl;
                    case ANIMAL:
                        return R.string.nav_hmi_cause_detail_4_8_for_sdl;
                }
                return R.string.nav_hmi_title_cause_4_for_sdl;
            case ROAD_CONSTRUCTION:
                switch (detailCode) {
                    case ELECTRICAL_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_1_for_sdl;
                    case NATURAL_GAS_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_2_for_sdl;
                    case WATER_PIPE_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_3_for_sdl;
                    case ROAD_SURFACE_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_4_for_sdl;
                    case SIDEWALK_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_5_for_sdl;
                    case TELECOMMUNICATION_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_6_for_sdl;
                    case SUBWAY_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_7_for_sdl;
                    case SEWER_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_8_for_sdl;
                    case SLOPE_LAND_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_9_for_sdl;
                    case BRIDGE_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_10_for_sdl;
                    case ROAD_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_11_for_sdl;
                    // The resource suffixes skip from 5_11 to 5_14, so the suffix number does not
                    // match a detail's position in this list.
                    case LANDSCAPING_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_14_for_sdl;
                    case SIGN_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_15_for_sdl;
                    case GUARDRAIL_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_16_for_sdl;
                    case TRAFFIC_SAFETY_FACILITY_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_17_for_sdl;
                    case TRAFFIC_MANAGEMENT_FACILITY_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_18_for_sdl;
                    case NOISE_BARRIER_WALL_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_19_for_sdl;
                    case ACCIDENT_RECOVERY_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_20_for_sdl;
                    case DISASTER_RECOVERY_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_21_for_sdl;
                    case TUNNEL_FACILITY_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_22_for_sdl;
                    case CAVE_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_23_for_sdl;
                    case ROAD_LIGHTING_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_24_for_sdl;
                    case ROAD_SURFACE_MARKER_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_25_for_sdl;
                    case ROAD_FACILITY_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_26_for_sdl;
                    case INTENSIVE_CONSTRUCTION:
                        return R.string.nav_hmi_cause_detail_5_27_for_sdl;
                }
                return R.string.nav_hmi_title_cause_5_for_sdl;
            case ROAD_OPERATION:
                switch (detailCode) {
                    case ROAD_FACILITY_CLEARING:
                        return R.string.nav_hmi_cause_detail_6_1_for_sdl;
                    case LOGGING:
                        return R.string.nav_hmi_cause_detail_6_2_for_sdl;
                    case PLANTING:
                        return R.string.nav_hmi_cause_detail_6_3_for_sdl;
                    case WEEDING:
                        return R.string.nav_hmi_cause_detail_6_4_for_sdl;
                    case SNOW_CLEARNING:
                        return R.string.nav_hmi_cause_detail_6_5_for_sdl;
                    case ANTIFREEZE_SPRAYING:
                        return R.string.nav_hmi_cause_detail_6_6_for_sdl;
                    case SLOPE_LAND_WORK:
                        return R.string.nav_hmi_cause_detail_6_7_for_sdl;
                    case DRAINAGE_OPERATION:
                        return R.string.nav_hmi_cause_detail_6_8_for_sdl;
                    case BRIDGE_REPERATION_WORK:
                        return R.string.nav_hmi_cause_detail_6_9_for_sdl;
                    case TUNNEL_CLEARNING_AND_INSPECTION:
                        return R.string.nav_hmi_cause_detail_6_10_for_sdl;
                    case LIGHTING_EQUIPMENT_CLEARING_AND_INSPECTION:
                        return R.string.nav_hmi_cause_detail_6_11_for_sdl;
                    case ROAD_MARKING_WORK:
                        return R.string.nav_hmi_cause_detail_6_12_for_sdl;
                    case SLOW_MOVING_VEHICLE:
                        return R.string.nav_hmi_cause_detail_6_13_for_sdl;
                    case INSPECTION_WORK:
                        return R.string.nav_hmi_cause_detail_6_14_for_sdl;
                }
                return R.string.nav_hmi_title_cause_6_for_sdl;
            case EVENT:
                switch (detailCode) {
                    case ESCORT:
                        return R.string.nav_hmi_cause_detail_7_1_for_sdl;
                    case ENTERTAINMENT:
                        return R.string.nav_hmi_cause_detail_7_2_for_sdl;
                    case PARADE:
                        return R.string.nav_hmi_cause_detail_7_3_for_sdl;
                    case FESTIVAL:
                        return R.string.nav_hmi_cause_detail_7_4_for_sdl;
                    case DEMONSTRATION:
                        return R.string.nav_hmi_cause_detail_7_5_for_sdl;
                    case PEDESTRIAN_PRECINCT:
                        return R.string.nav_hmi_cause_detail_7_6_for_sdl;
                    case MARATHON:
                        return R.string.nav_hmi_cause_detail_7_7_for_sdl;
                    case EXPO:
                        return R.string.nav_hmi_cause_detail_7_8_for_sdl;
                    case GUARD:
                        return R.string.nav_hmi_cause_detail_7_9_for_sdl;
                    case GUARD_FOR_STATE_GUESTS_OUTGOING:
                        return R.string.nav_hmi_cause_detail_7_10_for_sdl;
                }
                return R.string.nav_hmi_title_cause_7_for_sdl;
            case WEATHER:
                switch (detailCode) {
                    case SNOWFALL:
                        return R.string.nav_hmi_cause_detail_8_1_for_sdl;
                    case WIND_AND_SNOWFALL:
                        return R.string.nav_hmi_cause_detail_8_2_for_sdl;
                    case HEAVY_SNOWFALL:
                        return R.string.nav_hmi_cause_detail_8_3_for_sdl;
                    case SNOWSTORM:
                        return R.string.nav_hmi_cause_detail_8_4_for_sdl;
                    case AVALANCHE:
                        return R.string.nav_hmi_cause_detail_8_5_for_sdl;
                    case SNOW_COVER:
                        return R.string.nav_hmi_cause_detail_8_6_for_sdl;
                    case ICY_ROAD:
                        return R.string.nav_hmi_cause_detail_8_7_for_sdl;
                    case HEAVY_WINDS:
                        return R.string.nav_hmi_cause_detail_8_8_for_sdl;
                    case CROSSWIND:
                        return R.string.nav_hmi_cause_detail_8_9_for_sdl;
                    case FOG:
                        return R.string.nav_hmi_cause_detail_8_10_for_sdl;
                    case THUNDER:
                        return R.string.nav_hmi_cause_detail_8_11_for_sdl;
                    case SNOW_SLUSH:
                        return R.string.nav_hmi_cause_detail_8_12_for_sdl;
                    case COMPACTED_SNOW:
                        return R.string.nav_hmi_cause_detail_8_13_for_sdl;
                    case THUNDERSTORM:
                        return R.string.nav_hmi_cause_detail_8_14_for_sdl;
                    case RAIN:
                        return R.string.nav_hmi_cause_detail_8_15_for_sdl;
                    case WIND_AND_RAIN:
                        return R.string.nav_hmi_cause_detail_8_16_for_sdl;
                    case HEAVY_RAIN:
                        return R.string.nav_hmi_cause_detail_8_17_for_sdl;
                    case TYPHOON:
                        return R.string.nav_hmi_cause_detail_8_18_for_sdl;
                    case FLOOD:
                        return R.string.nav_hmi_cause_detail_8_19_for_sdl;
                    case RIVER_FLOODING:
                        return R.string.nav_hmi_cause_detail_8_20_for_sdl;
                    case OCEAN_WAVES:
                        return R.string.nav_hmi_cause_detail_8_21_for_sdl;
                    case STORM_SURGE:
                        return R.string.nav_hmi_cause_detail_8_22_for_sdl;
                    case HIGH_WAVES:
                        return R.string.nav_hmi_cause_detail_8_23_for_sdl;
                    case OVERTOPPING_WAVES:
                        return R.string.nav_hmi_cause_detail_8_24_for_sdl;
                    case TSUNAMI:
                        return R.string.nav_hmi_cause_detail_8_25_for_sdl;
                    case ERUPTION:
                        return R.string.nav_hmi_cause_detail_8_26_for_sdl;
                    case DEBRIS_FLOW:
                        return R.string.nav_hmi_cause_detail_8_27_for_sdl;
                    case LEVEE_BREAKS:
                        return R.string.nav_hmi_cause_detail_8_28_for_sdl;
                    case EARTHQUAKE:
                        return R.string.nav_hmi_cause_detail_8_29_for_sdl;
                    case BLIZZARD:
                        return R.string.nav_hmi_cause_detail_8_30_for_sdl;
                }
                return R.string.nav_hmi_title_cause_8_for_sdl;
            case DISASTER:
                switch (detailCode) {
                    case LANDSLIDE:
                        return R.string.nav_hmi_cause_detail_9_1_for_sdl;
                    case FALLING_ROCKS:
                        return R.string.nav_hmi_cause_detail_9_2_for_sdl;
                    case ROAD_FLOODING:
                        return R.string.nav_hmi_cause_detail_9_3_for_sdl;
                    case FLOODING:
                        return R.string.nav_hmi_cause_detail_9_4_for_sdl;
                    case ROAD_SURFACE_SINK:
                        return R.string.nav_hmi_cause_detail_9_5_for_sdl;
                    case ROAD_SURFACE_DAMAGE:
                        return R.string.nav_hmi_cause_detail_9_6_for_sdl;
                    case FALLEN_TREE:
                        return R.string.nav_hmi_cause_detail_9_7_for_sdl;
                    case GAS_EXPLOSION:
                        return R.string.nav_hmi_cause_detail_9_8_for_sdl;
                    case GAS_LEAK:
                        return R.string.nav_hmi_cause_detail_9_9_for_sdl;
                    case BLACKOUT:
                        return R.string.nav_hmi_cause_detail_9_10_for_sdl;
                    case THUNDERBOLT:
                        return R.string.nav_hmi_cause_detail_9_11_for_sdl;
                }
                return R.string.nav_hmi_title_cause_9_for_sdl;
            // This alert category has no detail texts, so its detail code is never examined.
            case EARTHQUAKE_ALERT:
                return R.string.nav_hmi_title_cause_10_for_sdl;
            case BREAKING_WEATHER_ALERT:
                switch (detailCode) {
                    case HEAVY_RAIN_WARNING:
                        return R.string.nav_hmi_cause_detail_11_1_for_sdl;
                    case FLOOD_WARNING:
                        return R.string.nav_hmi_cause_detail_11_2_for_sdl;
                    case HEAVY_SNOWFALL_WARNING:
                        return R.string.nav_hmi_cause_detail_11_3_for_sdl;
                    case STORM_WARNING:
                        return R.string.nav_hmi_cause_detail_11_4_for_sdl;
                    case BLIZZARD_WARNING:
                        return R.string.nav_hmi_cause_detail_11_5_for_sdl;
                    case WAVE_WARNING:
                        return R.string.nav_hmi_cause_detail_11_6_for_sdl;
                    case STORM_SURGE_WARNING:
                        return R.string.nav_hmi_cause_detail_11_7_for_sdl;
                    case HEAVY_RAIN_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_8_for_sdl;
                    case FLOOD_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_9_for_sdl;
                    case HEAVY_SNOWFALL_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_10_for_sdl;
                    case HEAVY_WINDS_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_11_for_sdl;
                    case WIND_AND_SNOWFALL_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_12_for_sdl;
                    case WAVE_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_13_for_sdl;
                    case STORM_SURGE_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_14_for_sdl;
                    case DENSE_FOG_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_15_for_sdl;
                    case THUNDER_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_16_for_sdl;
                    case DRY_AIR_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_17_for_sdl;
                    case AVALANCHE_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_18_for_sdl;
                    case ICE_ACCRETION_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_19_for_sdl;
                    case SNOW_ACCRETION_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_20_for_sdl;
                    case MELTING_SNOW_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_21_for_sdl;
                    case FOG_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_22_for_sdl;
                    case LOW_TEMPERATURE_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_23_for_sdl;
                    case OTHER_ADVISORY:
                        return R.string.nav_hmi_cause_detail_11_24_for_sdl;
                }
                return R.string.nav_hmi_title_cause_11_for_sdl;
            case DISASTER_EARLY_WARNING:
                switch (detailCode) {
                    case EARTHQUAKE_EARLY_WARNING:
                        return R.string.nav_hmi_cause_detail_12_1_for_sdl;
                    case MAJOR_TSUNAMI_WARNING:
                        return R.string.nav_hmi_cause_detail_12_2_for_sdl;
                    case TSUNAMI_WARNING:
                        return R.string.nav_hmi_cause_detail_12_3_for_sdl;
                    case TSUNAMI_ADVISORY:
                        return R.string.nav_hmi_cause_detail_12_4_for_sdl;
                    case RECORD_SHORT_TIME_HEAVY_RAIN_INFORMATION:
                        return R.string.nav_hmi_cause_detail_12_5_for_sdl;
                    case LANDSLIDE_DISASTER_WARNING_INFORMATION:
                        return R.string.nav_hmi_cause_detail_12_6_for_sdl;
                    case TORNADO_ADVISORY_INFORMATION:
                        return R.string.nav_hmi_cause_detail_12_7_for_sdl;
                    case ERUPTION_INFORMATION:
                        return R.string.nav_hmi_cause_detail_12_8_for_sdl;
                    case FLOOD_INFORMATION:
                        return R.string.nav_hmi_cause_detail_12_9_for_sdl;
                }
                return R.string.nav_hmi_title_cause_12_for_sdl;
            // Any unlisted cause category gets the unknown-cause text.
            default:
                return R.string.nav_hmi_traffic_info_cause_unknown_for_sdl;
        }
    }

    /**
     * Heading changes update only the compass icon, using the current follow-car mode and the new
     * heading type, and only while the map is active.
     */
    @Override
    public void onCameraHeadingChanged(int mapId, int zoomLevel, MapInfo userData,
                                       CameraHeadingModeType type) {
        if (!isMapActive()) {
            return;
        }

        MapData mapData = NaviEventManager.getInstance().getMapManager().getMapData();
        updateCompass(getIconMenuFragment(), mapData.getFollowCarMode(), type);
    }

    /**
     * Handles a finished point-of-interest lookup. Only the reply matching the pending handle is
     * used. It may rebuild the point from its coordinates, then opens the selected-point fragment
     * unless this fragment is hidden.
     */
    @Override
    public void onPointOfInterestFound(int requestId, int requestReason, int errorCode, PointOfInterest poi) {
        // Replies to other or older requests fail this test and are ignored. pendingRequest is
        // cleared before anything else, so a duplicate reply with the same id is ignored too.
        if ((pendingRequest != null) && (pendingRequest.getValue() == requestId)) {
            pendingRequest = null;

            // For any reason other than 1, the returned point is replaced by one built only from
            // its coordinates, and the other fields of the result are dropped. For reason 1 the
            // result is used as returned.
            if (1 != requestReason) {
                GeoCoordinates coordinates = poi.getCoordinates();
                poi = MapGeometry.toPointOfInterest(coordinates, null);
            }

            // ignore user tap points while we're not displaying this fragment
            if (!isHidden()) {
                // Same argument layout as in onSelectElementList: key 1 holds the data, key 2
                // holds Boolean.FALSE and key 3 holds an empty string. The point data here is
                // built with false, whereas named points tapped directly use true.
                SparseArray args = new SparseArray<>();
                AbsNaviFragment.PoiData data = new AbsNaviFragment.PoiData(poi, false);
                args.put(1, data);
                args.put(2, Boolean.FALSE);
                args.put(3, "");
                // getParentFragmentManager() throws IllegalStateException when the fragment is not
                // attached, so the fragment is shown only while this fragment is added.
                if(isAdded()) {
                    FragmentManager fragmentManager = getParentFragmentManager();
                    showFragment(fragmentManager, "SelectedPointFragment", args);
                }
            }
        }
    }

    /**
     * Routes a map tap by the type of the first selected element. A regulation refreshes this
     * card, a point of interest or a matching favourite marker opens the selected-point fragment,
     * and an empty selection closes the card.
     */
    @Override
    public void onSelectElementList(MapInfo userData, ArrayList selectedElementList) {
        SelectedMapElement selectedElement = null;

        // Only the first selected element is used.
        if (selectedElementList!=null && selectedElementList.size()>0) {
            // The unchecked cast assumes the list holds SelectedMapElement items; any other item
            // type would throw ClassCastException here.
            selectedElement = (SelectedMapElement) selectedElementList.get(0);
        }

        if (selectedElement==null) {
            // re-instate the previous view on empty map tap.
            closeFragment();
            return;
        }

        switch (selectedElement.getMType()) {
            case POI:
                PointOfInterest poi = selectedElement.getMPoi();

                // An unnamed point of interest is looked up by its position instead. The reply
                // comes back asynchronously through onPointOfInterestFound, which opens the
                // selected-point fragment then.
                if (poi.getName().isEmpty()) {
                    onCoordinatesSelected(userData, selectedElement.getMPosition());
                } else {
                    SparseArray args = new SparseArray<>();
                    AbsNaviFragment.PoiData data = new AbsNaviFragment.PoiData(poi, true);
                    args.put(1, data);
                    args.put(2, Boolean.FALSE);
                    args.put(3, "");
                    if(isAdded()) {
                        FragmentManager fragmentManager = getParentFragmentManager();
                        showFragment(fragmentManager, "SelectedPointFragment", args);
                    }
                }
                break;
            case MARKER:
                Marker marker = selectedElement.getMMarker();
                // Favourites are matched by comparing the marker's tag with the decimal string of
                // each point's place number. Example: place number 12 matches tag "12" only.
                List<MemoryPoint> favoritePoints = FavoritePointManager2
                    .getFavoritePoints();

                for (MemoryPoint memoryPoint : favoritePoints) {
                    if (marker.getTag()
                        .equals(String.valueOf(memoryPoint.getPlaceNo()))) {
                        MemoryPointHolder memoryPointHolder = new MemoryPointHolder();
                        memoryPointHolder.setMemoryPoint(memoryPoint);

                        SparseArray args = new SparseArray<>();
                        AbsNaviFragment.MarkerArgs markerArgs =
                            new AbsNaviFragment.MarkerArgs(memoryPointHolder);

                        args.put(1, markerArgs);
                        args.put(2, Boolean.FALSE);
                        args.put(3, "");
                        if(isAdded()) {
                            showFragment(getParentFragmentManager(),
                                "SelectedPointFragment", args);
                        }
                        // This break leaves the for loop only, so the first matching favourite
                        // wins. If no favourite matches, nothing is opened and this card stays as
                        // it is.
                        break;
                    }
                }
                break;
            case REGULATION:
                // Another regulation reuses this fragment instance instead of opening a new one.
                updateRestrictionPoint(selectedElement);
                break;
            // Other element types are only logged, and the card stays open.
            default:
                Logger.debug(getLogTag(), "onSelectElementListOnMap : default");
                break;
        }
    }

    /**
     * Used for logging and, through getLogTag, as the tag registered with NaviEventManager in
     * onStart.
     */
    private static final String LOG_TAG = "SelectedRestrictionInformationFragment";
}
