/*
 * Shows the details of one selected traffic regulation over the map and reacts to further map
 * selections while it is open. The regulation is taken from selectedMapElement: onCreateView calls
 * initializeUI, which fills the restriction, cause and time labels, and onFragmentStart scrolls
 * the map to the element's position. When a new element is picked on the map, a regulation
 * refreshes this same view in place, while a named POI or a marker that matches a saved memory
 * point opens "SelectedPointFragment". A POI without a name, or a touched map point, starts an
 * asynchronous POI search whose handle is kept in pendingSearch, and the result is accepted in
 * onSearchPointFinished only when its handle matches. Times arrive as seconds after midnight UTC
 * and are shown with a fixed nine-hour shift, and dates are counted in seconds from 2000-01-01
 * UTC.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.MapGeometry;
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

/**
 * 選択された交通規制情報を表示する
 */
public class SelectedRestrictionInformationFragment extends ParkingPointBaseFragment {

    /**
     * Element whose regulation is displayed. It is written only by setSelectedMapElement, either
     * called directly or through updateRestrictionPoint, and it should be set before the view is
     * created. If it is still null, onFragmentStart and initializeUI only log an error, and
     * onClickSetFollowCarMode skips setting the target point.
     */
    SelectedMapElement selectedMapElement;

    /**
     * Handle of the POI search this fragment is waiting for, or null when none is outstanding.
     * onTouchedPointSelected stores a handle only when its value is not -1, while the POI branch
     * of onSelectElementListOnMap stores whatever requestSearchPoi returns. Each new request
     * overwrites the previous handle, so only the latest search can reach the screen change.
     */
    IntegerValueHolder pendingSearch;

    /**
     * Converts seconds after midnight UTC into the clock text by adding nine hours and wrapping
     * past midnight. Example: 3600 (01:00 UTC) becomes 36000, which gives 10 hours and 0 minutes.
     * Example: 54000 (15:00 UTC) plus 32400 reaches 86400, so the offset becomes -54000 and the
     * result is 0 hours and 0 minutes. The callers pass only non-negative values; initializeUI
     * checks this before each call.
     */
    private String formatTime(int secondsSinceMidnightUTC) {
        // 9時間を加算し、24時間以上になる場合は日付を跨ぐため24時間引く
        int jstHoursOffset = 9 * 3600;
        // Inputs of 54000 or more (15:00 UTC and later) would pass 24 hours after the shift.
        // Subtracting a day from the offset keeps the hour in the range 0–23, so the caller gets
        // no value such as 25 o'clock.
        if (24 * 3600 <= secondsSinceMidnightUTC + jstHoursOffset) {
            jstHoursOffset -= 24 * 3600;
        }

        // Integer division drops any leftover seconds. Example: 3659 plus 32400 is 36059, which
        // gives 10 hours, and the remainder of 59 seconds gives 0 minutes.
        int hours = (secondsSinceMidnightUTC + jstHoursOffset) / 3600;
        int minutes = ((secondsSinceMidnightUTC + jstHoursOffset) % 3600) / 60;

        // The clock pattern is a resource string that receives the hour first and the minute
        // second. Any padding or separator comes from that resource, not from this method.
        String time = getResources().getText(R.string.nav_hmi_cmn_clock).toString();
        return String.format(time, hours, minutes);
    }

    /**
     * Calls the superclass start first and then moves the map to the regulation. The same scroll
     * and follow-car step is repeated in updateRestrictionPoint when another regulation is picked
     * while the view exists.
     */
    @Override
    protected void onFragmentStart(Bundle savedInstanceState) {
        super.onFragmentStart(savedInstanceState);
        if (selectedMapElement == null) {
            HmiLog.logError("SelectedRestrictionInformationFragment", "mDrivingAdvice is null at onFragmentStart");

        } else {
            // 規制箇所へ地図をスクロール
            EventManager.getInstance().requestMapScrollTo(selectedMapElement.getMPosition());
            // Passes false to setFollowCarModeVisibility once the map has been scrolled away from
            // the car. onClickSetFollowCarMode below is the handler that leads back to the
            // follow-car state.
            setFollowCarModeVisibility(false);
        }
    }

    @Override
    public String getFragmentName() {
        // This literal is the same text used as the log tag throughout this class.
        return "SelectedRestrictionInformationFragment";
    }

    /**
     * Ignores the click when another fragment is on top or when EventManager reports it is busy.
     * Otherwise it reads the current follow-car flag from the map data and hands it to
     * requestCameraHeadingForClickCompass, so the heading request depends on whether the camera
     * follows the car.
     */
    @Override
    public void onClickCompass() {
        // 最前面のFragmentでない場合は処理しない
        if (!isTopVisibleFragment()) {
            return;
        }

        if (EventManager.getInstance().isBusy()) {
            return;
        }

        boolean followCarMode = EventManager.getInstance().getMapController().getMapData().getFollowCarMode();
        requestCameraHeadingForClickCompass(followCarMode);
    }

    /**
     * Sets the regulation's position as the target point before letting the superclass switch to
     * follow-car mode. The superclass call runs in both branches, so a missing element is only
     * logged and never blocks the mode change.
     */
    @Override
    public void onClickSetFollowCarMode() {

        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        if (selectedMapElement != null) {
            EventManager.getInstance().requestSetTargetPoint(mapInfo, selectedMapElement.getMPosition());

        } else {
            HmiLog.logError("SelectedRestrictionInformationFragment", "fail to call requestSetTargetPoint, so mapInfo is null ");
        }

        super.onClickSetFollowCarMode();
    }

    /**
     * Builds this screen from its own layout and fills it at once. The value returned by
     * super.onCreateView is discarded, so the call is made only for what it does in the base
     * class. Because initializeUI reads selectedMapElement here, the element must already be set
     * when the view is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflateView(inflater, R.layout.nav_hmi_fragment_selected_regulation_information, container, false);
        initializeUI(view);

        HmiLog.traceOut();

        return view;
    }

    /**
     * Receives the result of a POI search started by onSelectElementListOnMap or
     * onTouchedPointSelected. It opens "SelectedPointFragment" for the found point, or for a point
     * built from the coordinates if the search failed.
     */
    @Override
    public void onSearchPointFinished(int handle, int result, int detail, PointOfInterest poi) {

        // 検索要求を発行したFragmentでなければ処理を行わない
        if (pendingSearch == null ||
                pendingSearch.getValue() != handle) {
            return;
        }
        // The handle is cleared before the hidden check. A result that arrives while the fragment
        // is hidden is therefore used up and dropped, and a second callback with the same handle
        // is ignored.
        pendingSearch = null;

        // 検索結果が正常でない場合は座標から地点を生成する
        if (1 != result) {
            // Any result code other than 1 is handled as a failed search. The code still reads the
            // coordinates from the returned poi, so a failed result must still carry a
            // PointOfInterest object, and a new point is built at those coordinates with null as
            // its second argument.
            poi = MapGeometry.createPoiAtCoordinates(poi.getCoordinates(), null);
        }

        if (isHidden()) {
            return;
        }

        // Arguments for the next screen use keys 1 to 3. Here the proxy flag is false, while the
        // named-POI branch of onSelectElementListOnMap passes true for a POI taken straight from
        // the map.
        SparseArray<Object> arguments = new SparseArray<>();
        arguments.put(1, new AbsFragment.MapElementProxy(poi, false));
        arguments.put(2, false);
        arguments.put(3, "");

        // The deferred screen change needs getParentFragmentManager. It is requested only while
        // the fragment is attached, so a result that arrives after detaching is dropped quietly.
        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), "SelectedPointFragment", arguments);
        }
    }

    /**
     * Handles a new selection on the map by looking only at the first element of the list. A null
     * or empty list sends the user back. The local variable shadows the field, so the field
     * changes only in the REGULATION branch, through updateRestrictionPoint.
     */
    @Override
    public void onSelectElementListOnMap(MapInfo mapInfo, ArrayList selectedMapElements) {
        SelectedMapElement selectedMapElement = null;

        if (selectedMapElements != null && 0 < selectedMapElements.size()) {
            selectedMapElement = (SelectedMapElement) selectedMapElements.get(0);
        }

        if (selectedMapElement == null) {
            goBack();
            return;
        }

        // Each element type leads somewhere different. A POI either opens the point screen or
        // starts a search, a marker opens a saved memory point, a regulation refreshes this
        // screen, and any other type is only logged.
        switch (selectedMapElement.getMType()) {
            case POI:
                // POI名称が空の場合は、位置から地点を検索する
                if (selectedMapElement.getMPoi().getName().isEmpty()) {
                    pendingSearch = EventManager.getInstance().requestSearchPoi(selectedMapElement.getMPosition());
                    break;
                }

                PointOfInterest point = selectedMapElement.getMPoi();

                SparseArray<Object> arguments = new SparseArray<>();
                // True is passed for a POI taken directly from the map, which differs from the
                // false passed for points that come from a search result.
                arguments.put(1, new AbsFragment.MapElementProxy(point, true));
                arguments.put(2, false);
                arguments.put(3, "");
                if (isAdded()) {
                    requestScreenChangeDeferred(getParentFragmentManager(), "SelectedPointFragment", arguments);
                }
                break;
            // Finds the saved memory point that belongs to the tapped marker. If no saved point
            // matches, the loop ends, the switch breaks, and the current screen stays as it is.
            case MARKER:
                Marker marker = selectedMapElement.getMMarker();
                List<MemoryPoint> memoryPointList = FavoritePointManager.getMemoryPoints();
                for (MemoryPoint memoryPoint : memoryPointList) {
                    // The marker tag is compared with the place number as text. For example, the
                    // tag "12" matches the memory point whose getPlaceNo() is 12. The first match
                    // wins, and the return skips the remaining points.
                    if (marker.getTag().equals(String.valueOf(memoryPoint.getPlaceNo()))) {
                        MemoryPointHolder holder = new MemoryPointHolder();
                        holder.setMemoryPoint(memoryPoint);

                        SparseArray<Object> params = new SparseArray<>();
                        params.put(1, new AbsFragment.CommonPointProxy(holder));
                        params.put(2, false);
                        params.put(3, "");
                        if (isAdded()) {
                            requestScreenChangeDeferred(getParentFragmentManager(), "SelectedPointFragment", params);
                        }
                        return;
                    }
                }
                break;
            // Picking another regulation does not open a new screen. The fragment stores the
            // element and fills the same view again.
            case REGULATION:
                updateRestrictionPoint(selectedMapElement);
                break;
            default:
                HmiLog.logDebug(getScreenName(), "onSelectElementListOnMap : default");
                break;
        }
    }

    /**
     * Only the topmost visible fragment updates the shared icon menu. The follow-car flag is read
     * fresh from the map controller instead of being cached, so the heading icon matches the
     * current camera state.
     */
    @Override
    public void onSetCameraHeadingModeFinished(int handle, int result, MapInfo mapInfo, CameraHeadingModeType cameraHeadingMode) {
        if (!isTopVisibleFragment()) return;

        IconMenuFragment iconMenuFragment = findIconMenuFragment();
        boolean followCarMode = EventManager.getInstance().getMapController().getMapData().getFollowCarMode();
        updateHeadingModeIcon(iconMenuFragment, followCarMode, cameraHeadingMode);
    }

    /**
     * Refreshes the heading icon from the latest map data after a map-data request finishes. As
     * with the handler above, it runs only when this fragment is on top.
     */
    @Override
    public void onSetMapDataFinished(int requestHandle, int result, MapInfo mapInfo) {
        if (!isTopVisibleFragment()) return;

        MapData mapData = EventManager.getInstance().getMapController().getMapData();
        IconMenuFragment iconMenuFragment = findIconMenuFragment();
        updateHeadingModeByMapData(iconMenuFragment, mapData);
    }

    /**
     * Reports this screen's name to EventManager after the superclass start has run, so listeners
     * learn that this screen is now the current one.
     */
    @Override
    public void onStart() {
        HmiLog.traceIn();

        super.onStart();
        EventManager.getInstance().notifyScreenChanged(getScreenName());

        HmiLog.traceOut();
    }

    /**
     * Starts a POI search for the touched position. A handle value of -1 means no request was
     * made, and in that case any earlier pending handle is kept as it was.
     */
    @Override
    public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates point) {

        // 指定された位置の地点情報を検索
        IntegerValueHolder handle = EventManager.getInstance().requestSearchPoi(point);
        if (-1 != handle.getValue()) {
            pendingSearch = handle;
        }
    }

    /**
     * Sets up the shared icon menu and then fills every label from the regulation. It is called
     * once from onCreateView and again from updateRestrictionPoint for each newly picked
     * regulation. A missing element or regulation causes an early return that leaves the earlier
     * label texts in place and skips setting the close-button listener at the end.
     */
    private void initializeUI(View view) {

        IconMenuFragment iconMenuFragment = findIconMenuFragment();
        if (iconMenuFragment != null) {
            // Registers this fragment as the icon menu's click listener, which routes compass and
            // follow-car clicks to onClickCompass and onClickSetFollowCarMode.
            iconMenuFragment.setClickIconMenuListener(this);

            //カメラの向きに応じてコンパスの表示を変更する
            MapData mapData = EventManager.getInstance().getMapController().getMapData();
            if (mapData != null) {
                // Turns the compass to the current camera heading so it is correct before any
                // heading-change callback arrives.
                iconMenuFragment.setCompassDirection(mapData.getCameraHeadingAngle());
            }
        } else {
            HmiLog.logError("SelectedRestrictionInformationFragment", "iconMenuFragment is null at initializeUI");
        }

        // This runs before the element checks, so the search bar's visibility is updated even when
        // nothing can be shown.
        updateSearchBarVisibility();

        if (selectedMapElement == null) {
            HmiLog.logError("SelectedRestrictionInformationFragment", "mSelectedMapElement is null at initializeUI");
            return;
        }

        Regulation regulation = selectedMapElement.getMRegulation();
        if (regulation == null) {
            HmiLog.logError("SelectedRestrictionInformationFragment", "mSelectedMapElement.getMRegulation is null at initializeUI");
            return;
        }

        //「時間」欄用のTextViewを取得
        TextView timeTextView = view.findViewById(R.id.regulation_date_content);
        //「毎日」欄用のタイトル・内容のTextViewを取得
        TextView withoutHolidayTitle = view.findViewById(R.id.regulation_daily_title);
        TextView withoutHolidayContent = view.findViewById(R.id.regulation_daily_content);

        //「規制」欄用のTextViewを取得
        TextView regulationTextView = view.findViewById(R.id.restriction_content);
        //「理由」欄用のTextViewを取得
        TextView causeTextView = view.findViewById(R.id.cause_content);

        // 規制内容の文字列設定
        int regulationCodeTextId = getRegulationTextId(regulation.getRegulationCode(), regulation.getRegulationDetailCode());
        regulationTextView.setText(regulationCodeTextId);

        // 規制理由の文字列設定
        int causeCodeTextId = getCauseTextId(regulation.getCauseCode(), regulation.getCauseDetailCode());
        causeTextView.setText(causeCodeTextId);

        // Dates are counted in seconds from the 2000 base used by formatDate, and a negative value
        // means the date is not set. Both dates are used in either branch below.
        long startDate = regulation.getStartDate();
        long endDate = regulation.getEndDate();
        // A negative daily start or end time means the regulation is one continuous period, not a
        // daily time window. Only when both daily times are zero or more is the daily layout used.
        if (regulation.getDailyStartTime() < 0 || regulation.getDailyEndTime() < 0) {
            // 毎日の規制時間が設定されていない
            int startTime = regulation.getStartTime();
            int endTime = regulation.getEndTime();

            String startTimeStr = "";
            String endTimeStr = "";
            String startDateStr = "";
            String endDateStr = "";

            // The start side is shown only when both its time and its date are set. Otherwise both
            // strings stay empty and are passed to the template that way.
            if (0 <= startTime && 0L <= startDate) {
                startTimeStr = formatTime(startTime);
                startDateStr = formatDate(startDate, startTime);
            }

            // The end side follows the same rule as the start side, independently of it. A
            // regulation can therefore show only an end, or only a start.
            if (0 <= endTime && 0L <= endDate) {
                endTimeStr = formatTime(endTime);
                endDateStr = formatDate(endDate, endTime);
            }

            // Because && binds tighter than ||, the full text is shown when at least one side has
            // both a date and a time. The "unknown" text is used only when neither side is
            // complete.
            if (!startDateStr.isEmpty() && !startTimeStr.isEmpty()
                    || !endDateStr.isEmpty() && !endTimeStr.isEmpty()) {
                String message = getResources().
                        getString(R.string.nav_hmi_traffic_info_date_full_content, startDateStr, startTimeStr, endDateStr, endTimeStr);
                // When one side is empty, trimming removes any whitespace the template leaves at
                // the ends of the text. It does not affect gaps in the middle.
                message = message.trim();
                timeTextView.setText(message);

            } else {
                // 日時が不明
                timeTextView.setText(R.string.nav_hmi_traffic_info_regulation_date_unknown);
            }

            // Both daily rows are hidden in this branch. The daily branch below makes them visible
            // again, which matters when initializeUI refills a view that showed a daily regulation
            // before.
            withoutHolidayTitle.setVisibility(View.GONE);
            withoutHolidayContent.setVisibility(View.GONE);

        } else {
            // 毎日の時間単位の規制が設定されている
            int startDaily = regulation.getDailyStartTime();
            int endDaily = regulation.getDailyEndTime();

            String startDailyStr = formatTime(startDaily);
            String endDailyStr = formatTime(endDaily);

            withoutHolidayTitle.setVisibility(View.VISIBLE);
            withoutHolidayContent.setVisibility(View.VISIBLE);
            withoutHolidayContent.setText(getResources().
                    getString(R.string.nav_hmi_traffic_info_daily_content, startDailyStr, endDailyStr));

            // Unlike the one-off branch, this branch needs both dates before it shows any period.
            // If either date is missing, only the daily times and the "unknown" date text appear.
            if (0 <= startDate && 0 <= endDate) {
                // 有効期間が設定されている
                String startDateStr = formatDate(startDate, startDaily);
                String endDateStr = formatDate(endDate, endDaily);

                timeTextView.setText(getResources().
                        getString(R.string.nav_hmi_traffic_info_date_without_time, startDateStr, endDateStr));
            } else {
                // いつから、いつまでというのが入っていない
                timeTextView.setText(R.string.nav_hmi_traffic_info_regulation_date_unknown);
            }
        }

        // ×ボタンタップ時の処理
        ImageView card_close_btn = view.findViewById(R.id.card_close_btn);
        // Each call to initializeUI sets a new listener that replaces the old one, so refilling
        // the view does not stack extra handlers. Tapping the button calls goBack.
        card_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Only stores the reference. It must be called before the view is created for the labels to be
     * filled; after that, updateRestrictionPoint is the call that both stores the element and
     * refills the view.
     */
    public void setSelectedMapElement(SelectedMapElement selectedMapElement){
        this.selectedMapElement = selectedMapElement;
    }

    /**
     * Formats a date as month and day in UTC, moving to the next day when the daily time, shifted
     * by nine hours, reaches midnight. Example: date 0 with daily 54000 gives 86400, one day is
     * added, and the result is "01/02". Date 0 with daily 3600 stays "01/01".
     */
    private String formatDate(long date, long daily) {
        // 時刻が日付を跨ぐ場合は翌日とする
        long adjustedDate = date;
        // This uses the same condition as the wrap-around in formatTime, so a time shown as early
        // morning is paired with the following day's date.
        if (24 * 3600 <= daily + 9 * 3600) {
            adjustedDate += 24 * 3600;
        }

        // 2000年1月1日を基準とする秒数をミリ秒に変換
        Date d = new Date((adjustedDate + 946684800L) * 1000);

        // 月/日の形式で出力する
        DateFormat simpleDateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());
        // The month and day are read in UTC, so the day boundary of the date is kept and only the
        // adjustment above applies the fixed 9-hour offset used for times.
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        simpleDateFormat.setTimeZone(timeZone);

        // The formatter is created on each call, so no formatter instance is shared between calls.
        return simpleDateFormat.format(d);
    }

    /**
     * Stores the newly picked regulation and, if the view exists, refills it, scrolls the map to
     * the element and hides the follow-car control, in the same way as onFragmentStart. Without a
     * view, only the field changes, and the next onCreateView uses it.
     */
    private void updateRestrictionPoint(SelectedMapElement selectedMapElement) {
        setSelectedMapElement(selectedMapElement);

        View view = getView();

        if (view != null) {
            initializeUI(view);
            EventManager.getInstance().requestMapScrollTo(selectedMapElement.getMPosition());
            setFollowCarModeVisibility(false);
        } else {
            HmiLog.logDebug("SelectedRestrictionInformationFragment", "updateRestrictionPoint#run : fragmentView is null");
        }
    }

    /**
     * Maps the regulation category and detail code to a string resource id. The outer switch picks
     * the category and the inner switch picks the detail. An unmatched detail falls back to the
     * category title, and an unmatched category falls back to the "unknown" text. A null category
     * throws NullPointerException at the switch, and so does a null detail code in any category
     * that switches on it.
     */
    private int getRegulationTextId(RegulationCode regulation, RegulationDetailCode detailCode) {
        int id;
        switch (regulation) {
            case LANE_CONTROL:
                // 車線運用の詳細コードは序数で判定する
                switch (detailCode.ordinal()) {
                    case 23:
                        id = R.string.nav_hmi_regulation_detail_9_1;
                        break;
                    case 24:
                        id = R.string.nav_hmi_regulation_detail_9_2;
                        break;
                    case 25:
                        id = R.string.nav_hmi_regulation_detail_9_3;
                        break;
                    case 26:
                        id = R.string.nav_hmi_regulation_detail_9_4;
                        break;
                    case 27:
                        id = R.string.nav_hmi_regulation_detail_9_5;
                        break;
                    case 28:
                        id = R.string.nav_hmi_regulation_detail_9_6;
                        break;
                    case 29:
                        id = R.string.nav_hmi_regulation_detail_9_7;
                        break;
                    case 30:
                        id = R.string.nav_hmi_regulation_detail_9_8;
                        break;
                    case 54:
                        id = R.string.nav_hmi_regulation_detail_9_9;
                        break;
                    case 55:
                        id = R.string.nav_hmi_regulation_detail_9_10;
                        break;
                    // Any other ordinal, including every value outside 23–30 and 54–55, shows the
                    // general lane-control title.
                    default:
                        id = R.string.nav_hmi_title_regulation_9;
                }
                break;
            case SPEED_LIMIT:
                // Speed limits are matched by constant name, so the order of the enum does not
                // affect them. YIELD is mapped to 3_14, which lies between the 130 km and 140 km
                // entries.
                switch (detailCode) {
                    case LIMITED_10KM_BELOW:
                        id = R.string.nav_hmi_regulation_detail_3_1;
                        break;
                    case LIMITED_20KM_BELOW:
                        id = R.string.nav_hmi_regulation_detail_3_2;
                        break;
                    case LIMITED_30KM_BELOW:
                        id = R.string.nav_hmi_regulation_detail_3_3;
                        break;
                    case LIMITED_40KM_BELOW:
                        id = R.string.nav_hmi_regulation_detail_3_4;
                        break;
                    case LIMITED_50KM_BELOW:
                        id = R.string.nav_hmi_regulation_detail_3_5;
                        break;
                    case LIMITED_60KM_BELOW:
                        id = R.string.nav_hmi_regulation_detail_3_6;
                        break;
                    case LIMITED_70KM_BELOW:
                        id = R.string.nav_hmi_regulation_detail_3_7;
                        break;
                    case LIMITED_80KM_BELOW:
                        id = R.string.nav_hmi_regulation_detail_3_8;
                        break;
                    case LIMITED_90KM_BELOW:
                        id = R.string.nav_hmi_regulation_detail_3_9;
                        break;
                    case LIMITED_100KM_BELOW:
                        id = R.string.nav_hmi_regulation_detail_3_10;
                        break;
                    case LIMITED_110KM_BELOW:
                        id = R.string.nav_hmi_regulation_detail_3_11;
                        break;
                    case LIMITED_120KM_BELOW:
                        id = R.string.nav_hmi_regulation_detail_3_12;
                        break;
                    case LIMITED_130KM_BELOW:
                        id = R.string.nav_hmi_regulation_detail_3_13;
                        break;
                    case YIELD:
                        id = R.string.nav_hmi_regulation_detail_3_14;
                        break;
                    case LIMITED_140KM_BELOW:
                        id = R.string.nav_hmi_regulation_detail_3_15;
                        break;
                    default:
                        id = R.string.nav_hmi_title_regulation_3;
                }
                break;
            case CLOSED_ROAD:
                // A detail code that does not belong to the road-closure group, for example a
                // speed-limit constant, falls to the default and shows the closed-road title.
                switch (detailCode) {
                    case NO_ENTRY:
                        id = R.string.nav_hmi_regulation_detail_1_1;
                        break;
                    case CLOSED_IN_WINTER:
                        id = R.string.nav_hmi_regulation_detail_1_2;
                        break;
                    default:
                        id = R.string.nav_hmi_title_regulation_1;
                }
                break;
            case NO_LARGE_VEHICLES:
                switch (detailCode) {
                    case NO_LARGE:
                        id = R.string.nav_hmi_regulation_detail_8_1;
                        break;
                    case NO_LARGE_SPECIAL:
                        id = R.string.nav_hmi_regulation_detail_8_2;
                        break;
                    case NO_LARGE_TRUCKS:
                        id = R.string.nav_hmi_regulation_detail_8_3;
                        break;
                    default:
                        id = R.string.nav_hmi_title_regulation_8;
                }
                break;
            // NO_RESTRICTION, EXIT_RAMP_RESTRICTION and JAM_TAIL ignore the detail code and always
            // show one fixed title each.
            case NO_RESTRICTION:
                id = R.string.nav_hmi_title_regulation_0;
                break;
            case EXIT_RAMP_RESTRICTION:
                id = R.string.nav_hmi_title_regulation_10;
                break;
            case TRAFFIC_LANE_PASS_RESTRICTION:
                // The seventeen lane-pass details each have their own text, numbered 4_1 to 4_17,
                // and every other detail shows the lane-pass title.
                switch (detailCode) {
                    case LANE_1_RESTRICTED:
                        id = R.string.nav_hmi_regulation_detail_4_1;
                        break;
                    case LANE_2_RESTRICTED:
                        id = R.string.nav_hmi_regulation_detail_4_2;
                        break;
                    case LANE_3_RESTRICTED:
                        id = R.string.nav_hmi_regulation_detail_4_3;
                        break;
                    case LANE_4_RESTRICTED:
                        id = R.string.nav_hmi_regulation_detail_4_4;
                        break;
                    case LANE_5_RESTRICTED:
                        id = R.string.nav_hmi_regulation_detail_4_5;
                        break;
                    case LANE_6_RESTRICTED:
                        id = R.string.nav_hmi_regulation_detail_4_6;
                        break;
                    case LANE_7_RESTRICTED:
                        id = R.string.nav_hmi_regulation_detail_4_7;
                        break;
                    case LANE_8_RESTRICTED:
                        id = R.string.nav_hmi_regulation_detail_4_8;
                        break;
                    case OVERTAKING_LANE_RESTRICTED:
                        id = R.string.nav_hmi_regulation_detail_4_9;
                        break;
                    case ALL_LANE_RESTRICTED:
                        id = R.string.nav_hmi_regulation_detail_4_10;
                        break;
                    case CLIMBING_LANE_RESTRICTED:
                        id = R.string.nav_hmi_regulation_detail_4_11;
                        break;
                    case SHOULDER_RESTRICTED:
                        id = R.string.nav_hmi_regulation_detail_4_12;
                        break;
                    case DRIVING_LANE_1:
                        id = R.string.nav_hmi_regulation_detail_4_13;
                        break;
                    case DRIVING_LANE_2:
                        id = R.string.nav_hmi_regulation_detail_4_14;
                        break;
                    case DRIVING_LANE_1_AND_DRIVING_LANE_2:
                        id = R.string.nav_hmi_regulation_detail_4_15;
                        break;
                    case DRIVING_LANE_2_AND_OVERTAKING_LANE:
                        id = R.string.nav_hmi_regulation_detail_4_16;
                        break;
                    case CLIMBING_LANE_AND_DRIVING_LANE_1:
                        id = R.string.nav_hmi_regulation_detail_4_17;
                        break;
                    default:
                        id = R.string.nav_hmi_title_regulation_4;
                }
                break;
            case ONE_SIDE_PASS_RESTRICTION_FOR_TWO_WAY_ROAD:
                // One-side-pass regulations have three possible detail texts. Every other detail
                // shows category title 5.
                switch (detailCode) {
                    case ALTERNATE_ONE_SIDE_PASS:
                        id = R.string.nav_hmi_regulation_detail_5_1;
                        break;
                    case ONE_SIDE_PASS:
                        id = R.string.nav_hmi_regulation_detail_5_2;
                        break;
                    case TWO_WAY_PASS:
                        id = R.string.nav_hmi_regulation_detail_5_3;
                        break;
                    default:
                        id = R.string.nav_hmi_title_regulation_5;
                }
                break;
            case TURN_RESTRICTION:
                // The turn-restriction details numbered 2_1 to 2_4 are matched here, and every
                // other detail shows category title 2.
                switch (detailCode) {
                    case NO_RIGHT_TURN:
                        id = R.string.nav_hmi_regulation_detail_2_1;
                        break;
                    case NO_LEFT_TURN:
                        id = R.string.nav_hmi_regulation_detail_2_2;
                        break;
                    case NO_STRAIGHT_DRIVING:
                        id = R.string.nav_hmi_regulation_detail_2_3;
                        break;
                    case NO_LEFT_RIGHT_TURN:
                        id = R.string.nav_hmi_regulation_detail_2_4;
                        break;
                    default:
                        id = R.string.nav_hmi_title_regulation_2;
                }
                break;
            case CHAIN_RESTRICTION:
                // Chain and winter-tire details are mapped in order to 6_1 through 6_6.
                switch (detailCode) {
                    case MUST_CARRY_CHAINS:
                        id = R.string.nav_hmi_regulation_detail_6_1;
                        break;
                    case CHAINS_REQUIRED:
                        id = R.string.nav_hmi_regulation_detail_6_2;
                        break;
                    case MUST_USE_CHAINS:
                        id = R.string.nav_hmi_regulation_detail_6_3;
                        break;
                    case MUST_CARRY_WINTER_TIRES:
                        id = R.string.nav_hmi_regulation_detail_6_4;
                        break;
                    case WINTER_TIRES_REQUIRED:
                        id = R.string.nav_hmi_regulation_detail_6_5;
                        break;
                    case MUST_USE_WINTER_TIRES:
                        id = R.string.nav_hmi_regulation_detail_6_6;
                        break;
                    default:
                        id = R.string.nav_hmi_title_regulation_6;
                }
                break;
            case ENTRANCE_RAMP_RESTRICTION:
                switch (detailCode) {
                    // Inside this switch, which is on a RegulationDetailCode, the label
                    // ENTRANCE_RAMP_RESTRICTION means the detail constant, not the outer
                    // RegulationCode constant with the same name. Java resolves each case label
                    // against the type being switched on.
                    case ENTRANCE_RAMP_CLOSED:
                        id = R.string.nav_hmi_regulation_detail_7_1;
                        break;
                    case ENTRANCE_RAMP_RESTRICTION:
                        id = R.string.nav_hmi_regulation_detail_7_2;
                        break;
                    default:
                        id = R.string.nav_hmi_title_regulation_7;
                }
                break;
            // A jam tail has a single title and never reads the detail code.
            case JAM_TAIL:
                id = R.string.nav_hmi_title_regulation_11;
                break;
            // Any category not listed here, including constants added to RegulationCode later,
            // shows the "restriction unknown" text.
            default:
                id = R.string.nav_hmi_traffic_info_restriction_unknown;
                break;
        }
        return id;
    }

    /**
     * Maps the cause and its detail code to a string resource id, using the same two-level
     * fallback as getRegulationTextId. An unmatched detail shows the cause title, and an unmatched
     * cause shows the "cause unknown" text. A null cause throws NullPointerException at the
     * switch, and so does a null detail code in any cause that switches on it.
     */
    private int getCauseTextId(CauseCode cause, CauseDetailCode detailCode) {
        int id;
        switch (cause) {
            case WITHOUT_REASON:
                // Even a cause with no stated reason can still carry a jam type, such as a natural
                // jam or an audience jam, which shows its own text here.
                switch (detailCode) {
                    case NATURAL_JAM:
                        id = R.string.nav_hmi_cause_detail_0_1;
                        break;
                    case CENTRALIZED_TRAFFIC_JAM:
                        id = R.string.nav_hmi_cause_detail_0_2;
                        break;
                    case AUDIENCE_JAM:
                        id = R.string.nav_hmi_cause_detail_0_3;
                        break;
                    case OTHERS:
                        id = R.string.nav_hmi_cause_detail_0_4;
                        break;
                    default:
                        id = R.string.nav_hmi_title_cause_0;
                }
                break;
            case ACCIDENTS:
                // Accident details are matched by name and mapped to 1_1 through 1_12, and any
                // other detail shows the accidents title.
                switch (detailCode) {
                    case VEHICLE_ACCIDENT:
                        id = R.string.nav_hmi_cause_detail_1_1;
                        break;
                    case PERSONAL_ACCIDENT:
                        id = R.string.nav_hmi_cause_detail_1_2;
                        break;
                    case PROPERTY_ACCIDENT:
                        id = R.string.nav_hmi_cause_detail_1_3;
                        break;
                    case ROLLOVER_ACCIDENT:
                        id = R.string.nav_hmi_cause_detail_1_4;
                        break;
                    case CRASH_ACCIDENT:
                        id = R.string.nav_hmi_cause_detail_1_5;
                        break;
                    case REAR_END_COLLISION_ACCIDENT:
                        id = R.string.nav_hmi_cause_detail_1_6;
                        break;
                    case MINOR_ACCIDENT:
                        id = R.string.nav_hmi_cause_detail_1_7;
                        break;
                    case STRAND_ACCIDENT:
                        id = R.string.nav_hmi_cause_detail_1_8;
                        break;
                    case BREACH_ACCIDENT:
                        id = R.string.nav_hmi_cause_detail_1_9;
                        break;
                    case ROLLOVER_AND_OVERTURN_ACCIDENT:
                        id = R.string.nav_hmi_cause_detail_1_10;
                        break;
                    case FALL_ACCIDENT:
                        id = R.string.nav_hmi_cause_detail_1_11;
                        break;
                    case FACILITY_CONTACT_AND_CRASH_ACCIDENT:
                        id = R.string.nav_hmi_cause_detail_1_12;
                        break;
                    default:
                        id = R.string.nav_hmi_title_cause_1;
                }
                break;
            case FIRE:
                // Fire locations are mapped to 2_1 through 2_9.
                switch (detailCode) {
                    case VEHICLE_FIRE:
                        id = R.string.nav_hmi_cause_detail_2_1;
                        break;
                    case ROAD_SURFACE_FIRE:
                        id = R.string.nav_hmi_cause_detail_2_2;
                        break;
                    case MEDIAN_STRIP_FIRE:
                        id = R.string.nav_hmi_cause_detail_2_3;
                        break;
                    case TUNNEL_FIRE:
                        id = R.string.nav_hmi_cause_detail_2_4;
                        break;
                    case SHOULDER_FIRE:
                        id = R.string.nav_hmi_cause_detail_2_5;
                        break;
                    case ROADSIDE_FIRE:
                        id = R.string.nav_hmi_cause_detail_2_6;
                        break;
                    case SLOPE_FIRE:
                        id = R.string.nav_hmi_cause_detail_2_7;
                        break;
                    case SLOPE_LAND_FIRE:
                        id = R.string.nav_hmi_cause_detail_2_8;
                        break;
                    case ROAD_FACILITY_FIRE:
                        id = R.string.nav_hmi_cause_detail_2_9;
                        break;
                    default:
                        id = R.string.nav_hmi_title_cause_2;
                }
                break;
            case BROKEN_DOWN_CAR:
                // Only FLAT_TIRE has its own text for a broken-down car. Every other detail shows
                // the general title.
                switch (detailCode) {
                    case FLAT_TIRE:
                        id = R.string.nav_hmi_cause_detail_3_1;
                        break;
                    default:
                        id = R.string.nav_hmi_title_cause_3;
                }
                break;
            case ROAD_OBSTACLE:
                switch (detailCode) {
                    case FALLING_OBJECT:
                        id = R.string.nav_hmi_cause_detail_4_1;
                        break;
                    case LOAD_SHIFT:
                        id = R.string.nav_hmi_cause_detail_4_2;
                        break;
                    case MESSY_OBJECT:
                        id = R.string.nav_hmi_cause_detail_4_3;
                        break;
                    case LIQUID:
                        id = R.string.nav_hmi_cause_detail_4_4;
                        break;
                    case OIL_LEAK:
                        id = R.string.nav_hmi_cause_detail_4_5;
                        break;
                    // This ROAD_OBSTACLE label is the CauseDetailCode constant, resolved against
                    // the inner switch's type, even though CauseCode has a constant with the same
                    // name.
                    case ROAD_OBSTACLE:
                        id = R.string.nav_hmi_cause_detail_4_6;
                        break;
                    case PEOPLE:
                        id = R.string.nav_hmi_cause_detail_4_7;
                        break;
                    case ANIMAL:
                        id = R.string.nav_hmi_cause_detail_4_8;
                        break;
                    default:
                        id = R.string.nav_hmi_title_cause_4;
                }
                break;
            case ROAD_CONSTRUCTION:
                switch (detailCode) {
                    case ELECTRICAL_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_1;
                        break;
                    case NATURAL_GAS_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_2;
                        break;
                    case WATER_PIPE_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_3;
                        break;
                    case ROAD_SURFACE_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_4;
                        break;
                    case SIDEWALK_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_5;
                        break;
                    case TELECOMMUNICATION_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_6;
                        break;
                    case SUBWAY_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_7;
                        break;
                    case SEWER_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_8;
                        break;
                    case SLOPE_LAND_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_9;
                        break;
                    case BRIDGE_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_10;
                        break;
                    // As with ROAD_OBSTACLE above, this ROAD_CONSTRUCTION label refers to the
                    // detail constant, not the outer cause with the same name.
                    case ROAD_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_11;
                        break;
                    case LANDSCAPING_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_14;
                        break;
                    case SIGN_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_15;
                        break;
                    case GUARDRAIL_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_16;
                        break;
                    case TRAFFIC_SAFETY_FACILITY_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_17;
                        break;
                    case TRAFFIC_MANAGEMENT_FACILITY_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_18;
                        break;
                    case NOISE_BARRIER_WALL_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_19;
                        break;
                    case ACCIDENT_RECOVERY_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_20;
                        break;
                    case DISASTER_RECOVERY_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_21;
                        break;
                    case TUNNEL_FACILITY_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_22;
                        break;
                    case CAVE_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_23;
                        break;
                    case ROAD_LIGHTING_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_24;
                        break;
                    case ROAD_SURFACE_MARKER_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_25;
                        break;
                    case ROAD_FACILITY_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_26;
                        break;
                    case INTENSIVE_CONSTRUCTION:
                        id = R.string.nav_hmi_cause_detail_5_27;
                        break;
                    default:
                        id = R.string.nav_hmi_title_cause_5;
                }
                break;
            case ROAD_OPERATION:
                // Maintenance-work details are mapped to 6_1 through 6_14, and the constant names
                // are used as they stand.
                switch (detailCode) {
                    case ROAD_FACILITY_CLEARING:
                        id = R.string.nav_hmi_cause_detail_6_1;
                        break;
                    case LOGGING:
                        id = R.string.nav_hmi_cause_detail_6_2;
                        break;
                    case PLANTING:
                        id = R.string.nav_hmi_cause_detail_6_3;
                        break;
                    case WEEDING:
                        id = R.string.nav_hmi_cause_detail_6_4;
                        break;
                    case SNOW_CLEARNING:
                        id = R.string.nav_hmi_cause_detail_6_5;
                        break;
                    case ANTIFREEZE_SPRAYING:
                        id = R.string.nav_hmi_cause_detail_6_6;
                        break;
                    case SLOPE_LAND_WORK:
                        id = R.string.nav_hmi_cause_detail_6_7;
                        break;
                    case DRAINAGE_OPERATION:
                        id = R.string.nav_hmi_cause_detail_6_8;
                        break;
                    case BRIDGE_REPERATION_WORK:
                        id = R.string.nav_hmi_cause_detail_6_9;
                        break;
                    case TUNNEL_CLEARNING_AND_INSPECTION:
                        id = R.string.nav_hmi_cause_detail_6_10;
                        break;
                    case LIGHTING_EQUIPMENT_CLEARING_AND_INSPECTION:
                        id = R.string.nav_hmi_cause_detail_6_11;
                        break;
                    case ROAD_MARKING_WORK:
                        id = R.string.nav_hmi_cause_detail_6_12;
                        break;
                    case SLOW_MOVING_VEHICLE:
                        id = R.string.nav_hmi_cause_detail_6_13;
                        break;
                    case INSPECTION_WORK:
                        id = R.string.nav_hmi_cause_detail_6_14;
                        break;
                    default:
                        id = R.string.nav_hmi_title_cause_6;
                }
                break;
            case EVENT:
                // Event details are mapped to 7_1 through 7_10, and every other detail shows the
                // event title.
                switch (detailCode) {
                    case ESCORT:
                        id = R.string.nav_hmi_cause_detail_7_1;
                        break;
                    case ENTERTAINMENT:
                        id = R.string.nav_hmi_cause_detail_7_2;
                        break;
                    case PARADE:
                        id = R.string.nav_hmi_cause_detail_7_3;
                        break;
                    case FESTIVAL:
                        id = R.string.nav_hmi_cause_detail_7_4;
                        break;
                    case DEMONSTRATION:
                        id = R.string.nav_hmi_cause_detail_7_5;
                        break;
                    case PEDESTRIAN_PRECINCT:
                        id = R.string.nav_hmi_cause_detail_7_6;
                        break;
                    case MARATHON:
                        id = R.string.nav_hmi_cause_detail_7_7;
                        break;
                    case EXPO:
                        id = R.string.nav_hmi_cause_detail_7_8;
                        break;
                    case GUARD:
                        id = R.string.nav_hmi_cause_detail_7_9;
                        break;
                    case GUARD_FOR_STATE_GUESTS_OUTGOING:
                        id = R.string.nav_hmi_cause_detail_7_10;
                        break;
                    default:
                        id = R.string.nav_hmi_title_cause_7;
                }
                break;
            case WEATHER:
                // Weather details are mapped to 8_1 through 8_30. The detail EARTHQUAKE is listed
                // here under WEATHER, while the EARTHQUAKE_ALERT cause below never reads its
                // detail.
                switch (detailCode) {
                    case SNOWFALL:
                        id = R.string.nav_hmi_cause_detail_8_1;
                        break;
                    case WIND_AND_SNOWFALL:
                        id = R.string.nav_hmi_cause_detail_8_2;
                        break;
                    case HEAVY_SNOWFALL:
                        id = R.string.nav_hmi_cause_detail_8_3;
                        break;
                    case SNOWSTORM:
                        id = R.string.nav_hmi_cause_detail_8_4;
                        break;
                    case AVALANCHE:
                        id = R.string.nav_hmi_cause_detail_8_5;
                        break;
                    case SNOW_COVER:
                        id = R.string.nav_hmi_cause_detail_8_6;
                        break;
                    case ICY_ROAD:
                        id = R.string.nav_hmi_cause_detail_8_7;
                        break;
                    case HEAVY_WINDS:
                        id = R.string.nav_hmi_cause_detail_8_8;
                        break;
                    case CROSSWIND:
                        id = R.string.nav_hmi_cause_detail_8_9;
                        break;
                    case FOG:
                        id = R.string.nav_hmi_cause_detail_8_10;
                        break;
                    case THUNDER:
                        id = R.string.nav_hmi_cause_detail_8_11;
                        break;
                    case SNOW_SLUSH:
                        id = R.string.nav_hmi_cause_detail_8_12;
                        break;
                    case COMPACTED_SNOW:
                        id = R.string.nav_hmi_cause_detail_8_13;
                        break;
                    case THUNDERSTORM:
                        id = R.string.nav_hmi_cause_detail_8_14;
                        break;
                    case RAIN:
                        id = R.string.nav_hmi_cause_detail_8_15;
                        break;
                    case WIND_AND_RAIN:
                        id = R.string.nav_hmi_cause_detail_8_16;
                        break;
                    case HEAVY_RAIN:
                        id = R.string.nav_hmi_cause_detail_8_17;
                        break;
                    case TYPHOON:
                        id = R.string.nav_hmi_cause_detail_8_18;
                        break;
                    case FLOOD:
                        id = R.string.nav_hmi_cause_detail_8_19;
                        break;
                    case RIVER_FLOODING:
                        id = R.string.nav_hmi_cause_detail_8_20;
                        break;
                    case OCEAN_WAVES:
                        id = R.string.nav_hmi_cause_detail_8_21;
                        break;
                    case STORM_SURGE:
                        id = R.string.nav_hmi_cause_detail_8_22;
                        break;
                    case HIGH_WAVES:
                        id = R.string.nav_hmi_cause_detail_8_23;
                        break;
                    case OVERTOPPING_WAVES:
                        id = R.string.nav_hmi_cause_detail_8_24;
                        break;
                    case TSUNAMI:
                        id = R.string.nav_hmi_cause_detail_8_25;
                        break;
                    case ERUPTION:
                        id = R.string.nav_hmi_cause_detail_8_26;
                        break;
                    case DEBRIS_FLOW:
                        id = R.string.nav_hmi_cause_detail_8_27;
                        break;
                    case LEVEE_BREAKS:
                        id = R.string.nav_hmi_cause_detail_8_28;
                        break;
                    case EARTHQUAKE:
                        id = R.string.nav_hmi_cause_detail_8_29;
                        break;
                    case BLIZZARD:
                        id = R.string.nav_hmi_cause_detail_8_30;
                        break;
                    default:
                        id = R.string.nav_hmi_title_cause_8;
                }
                break;
            case DISASTER:
                // Disaster details are mapped to 9_1 through 9_11.
                switch (detailCode) {
                    case LANDSLIDE:
                        id = R.string.nav_hmi_cause_detail_9_1;
                        break;
                    case FALLING_ROCKS:
                        id = R.string.nav_hmi_cause_detail_9_2;
                        break;
                    case ROAD_FLOODING:
                        id = R.string.nav_hmi_cause_detail_9_3;
                        break;
                    case FLOODING:
                        id = R.string.nav_hmi_cause_detail_9_4;
                        break;
                    case ROAD_SURFACE_SINK:
                        id = R.string.nav_hmi_cause_detail_9_5;
                        break;
                    case ROAD_SURFACE_DAMAGE:
                        id = R.string.nav_hmi_cause_detail_9_6;
                        break;
                    case FALLEN_TREE:
                        id = R.string.nav_hmi_cause_detail_9_7;
                        break;
                    case GAS_EXPLOSION:
                        id = R.string.nav_hmi_cause_detail_9_8;
                        break;
                    case GAS_LEAK:
                        id = R.string.nav_hmi_cause_detail_9_9;
                        break;
                    case BLACKOUT:
                        id = R.string.nav_hmi_cause_detail_9_10;
                        break;
                    case THUNDERBOLT:
                        id = R.string.nav_hmi_cause_detail_9_11;
                        break;
                    default:
                        id = R.string.nav_hmi_title_cause_9;
                }
                break;
            // An earthquake alert shows one fixed title whatever its detail code.
            case EARTHQUAKE_ALERT:
                id = R.string.nav_hmi_title_cause_10;
                break;
            case BREAKING_WEATHER_ALERT:
                // Warnings and advisories are mapped to 11_1 through 11_24, and every other detail
                // shows the title of category 11.
                switch (detailCode) {
                    case HEAVY_RAIN_WARNING:
                        id = R.string.nav_hmi_cause_detail_11_1;
                        break;
                    case FLOOD_WARNING:
                        id = R.string.nav_hmi_cause_detail_11_2;
                        break;
                    case HEAVY_SNOWFALL_WARNING:
                        id = R.string.nav_hmi_cause_detail_11_3;
                        break;
                    case STORM_WARNING:
                        id = R.string.nav_hmi_cause_detail_11_4;
                        break;
                    case BLIZZARD_WARNING:
                        id = R.string.nav_hmi_cause_detail_11_5;
                        break;
                    case WAVE_WARNING:
                        id = R.string.nav_hmi_cause_detail_11_6;
                        break;
                    case STORM_SURGE_WARNING:
                        id = R.string.nav_hmi_cause_detail_11_7;
                        break;
                    case HEAVY_RAIN_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_8;
                        break;
                    case FLOOD_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_9;
                        break;
                    case HEAVY_SNOWFALL_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_10;
                        break;
                    case HEAVY_WINDS_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_11;
                        break;
                    case WIND_AND_SNOWFALL_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_12;
                        break;
                    case WAVE_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_13;
                        break;
                    case STORM_SURGE_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_14;
                        break;
                    case DENSE_FOG_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_15;
                        break;
                    case THUNDER_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_16;
                        break;
                    case DRY_AIR_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_17;
                        break;
                    case AVALANCHE_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_18;
                        break;
                    case ICE_ACCRETION_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_19;
                        break;
                    case SNOW_ACCRETION_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_20;
                        break;
                    case MELTING_SNOW_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_21;
                        break;
                    case FOG_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_22;
                        break;
                    case LOW_TEMPERATURE_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_23;
                        break;
                    case OTHER_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_11_24;
                        break;
                    default:
                        id = R.string.nav_hmi_title_cause_11;
                }
                break;
            case DISASTER_EARLY_WARNING:
                // Early-warning details are mapped to 12_1 through 12_9.
                switch (detailCode) {
                    case EARTHQUAKE_EARLY_WARNING:
                        id = R.string.nav_hmi_cause_detail_12_1;
                        break;
                    case MAJOR_TSUNAMI_WARNING:
                        id = R.string.nav_hmi_cause_detail_12_2;
                        break;
                    case TSUNAMI_WARNING:
                        id = R.string.nav_hmi_cause_detail_12_3;
                        break;
                    case TSUNAMI_ADVISORY:
                        id = R.string.nav_hmi_cause_detail_12_4;
                        break;
                    case RECORD_SHORT_TIME_HEAVY_RAIN_INFORMATION:
                        id = R.string.nav_hmi_cause_detail_12_5;
                        break;
                    case LANDSLIDE_DISASTER_WARNING_INFORMATION:
                        id = R.string.nav_hmi_cause_detail_12_6;
                        break;
                    case TORNADO_ADVISORY_INFORMATION:
                        id = R.string.nav_hmi_cause_detail_12_7;
                        break;
                    case ERUPTION_INFORMATION:
                        id = R.string.nav_hmi_cause_detail_12_8;
                        break;
                    case FLOOD_INFORMATION:
                        id = R.string.nav_hmi_cause_detail_12_9;
                        break;
                    default:
                        id = R.string.nav_hmi_title_cause_12;
                }
                break;
            // Any cause not listed above, including constants added to CauseCode later, shows the
            // "cause unknown" text.
            default:
                id = R.string.nav_hmi_traffic_info_cause_unknown;
                break;
        }
        return id;
    }

    /**
     * Always returns true, so this screen reports itself as full-screen only to any caller that
     * checks isFullscreenOnly.
     */
    @Override
    public boolean isFullscreenOnly() {
        return true;
    }
}
