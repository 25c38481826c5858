/*
 * Shows the details of a point picked on the map and keeps them current while the point's data
 * arrives asynchronously. On start it requests facility info, and the matching callback fills the
 * detail rows. A map touch issues a point search, and the matching result replaces the shown
 * point. While that result's address is still the four-asterisk placeholder, a re-search is posted
 * on a shared main-thread handler every 3000 ms until retryCount reaches 8; back, pause and a new
 * touch cancel the pending one. The parking button passes the shown point to the parking search
 * manager and shows a progress dialog while the search runs.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.navi.EVChargingStationInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PointOfInterest;

/**
 * 地点詳細画面 Fragment
 */

public class SelectedPointDetailFragment extends MimDetailFragment {
    private boolean isLoading = false;
    // テキスト検索のキーワード
    private String pendingKeyword = "";
    // 施設情報取得リクエストID
    private int facilityRequestId = -1;
    /**
     * Holds the ID of the outstanding point search. onSearchPointFinished ignores results whose
     * key differs and nulls this once a result matches.
     */
    private IntegerValueHolder pendingSearch2;
    /**
     * Upper bound for retryCount: a placeholder result posts another search only while retryCount
     * is below 8.
     */
    private final int maxRetryCount = 8;
    /**
     * Delay in milliseconds before each posted re-search runs on retryHandler.
     */
    private final int retryDelayMs = 3000;
    /**
     * -1 means no retry cycle, and onResume only re-searches at 0 or above. The other bound checks
     * also accept -1, so a cycle started by a touch counts up from -1.
     */
    private int retryCount = -1;
    /**
     * Set by a map touch so the next placeholder result rebinds retryRunnable to that result's
     * coordinates. It is cleared once used.
     */
    private boolean touchSelected = false;
    /**
     * Returned by shouldSetTarget; set through setFooterEnabled or setClearSearchRequired.
     */
    private boolean footerEnabled = false;
    /** 再検索用Handler */
    private static Handler retryHandler = new Handler(Looper.getMainLooper());
    /**  再検索用Runnable */
    Runnable retryRunnable = new Runnable() {
        // retryHandler is static and shared, so every cancel calls removeCallbacks with the
        // instance held in this field. This default re-searches at the coordinates of whatever
        // point is shown when it fires. A touch-started cycle swaps in a runnable bound to fixed
        // coordinates.
        @Override
        public void run() {
            retrySearchPoint(getPointProxy().get().getCoordinates());
        }
    };
    /**
     * When true and the point's address is the placeholder, onCreateView arms the retry cycle by
     * setting retryCount to 1.
     */
    private boolean retryEnabled;
    // Free-text search to close once the detail is shown (key 9), -1 for none
    private int freeTextSearchId = -1;
    // The point's full details once fetched; null until then
    private PointOfInterest detailPoint;
    // The point a re-search by coordinates started from
    private PointOfInterest searchBasePoint;
    // A point picked on the map may look for parking nearby
    private boolean parkingSearchSupported = true;

    /**
     * Issues one re-search if the count is below 8 and records the shown point in searchBasePoint,
     * so a non-1 result can be rebuilt from it. Trace from onCreateView: the count starts at 1,
     * and onResume makes it 2 and searches. Each placeholder result then posts this method, which
     * searches at counts 2 through 7. At 8 the next result takes the final branch and the count is
     * reset to -1.
     */
    private void retrySearchPoint(GeoCoordinates coordinates) {
        if (retryCount < maxRetryCount) {
            HmiLog.logDebug("SelectedPointDetailFragment", "retrySearchPoint count:" + retryCount);
            searchBasePoint = getPointProxy().get();
            pendingSearch2 = EventManager.getInstance().requestSearchPoi(coordinates);
            retryCount++;
        }
    }

    /**
     * Rebuilds the facility_items rows from detailFacilityInfo, one titled row per non-empty
     * field, then redoes the expandable layout. When the info is null it only logs, then refreshes
     * the charging info and the height.
     */
    private void populateFacilityInfo(View fragmentView) {
        if (detailFacilityInfo != null) {
            LinearLayout layout = fragmentView.findViewById(R.id.facility_items);
            layout.removeAllViews();
            View layoutTel = fragmentView.findViewById(R.id.phone_number_area);
            boolean hasCpInfo = false;
            // 電話番号欄が表示されていない場合は、詳細項目に電話番号を表示する
            if (null == layoutTel || layoutTel.getVisibility() != View.VISIBLE) {
                String telNumber = detailFacilityInfo.getMTelNumber();
                if (telNumber.length() > 0) {
                    addDetailItem(layout, R.string.nav_hmi_irr019_mim_00_2_1, telNumber);
                }
            }
            String infoText = detailFacilityInfo.getMInfo();
            if (0 < infoText.length()) {
                addDetailItem(layout, R.string.nav_hmi_irr019_mim_00_2_2, infoText);
            }
            // サービス説明の場合
            String serviceExplain = detailFacilityInfo.getMService();
            if (0 < serviceExplain.length()) {
                addDetailItem(layout, R.string.nav_hmi_irr019_mim_00_2_3, serviceExplain);
            }

            String businessHours = detailFacilityInfo.getMBusinessHours();
            if (0 < businessHours.length()) {
                addDetailItem(layout, R.string.nav_hmi_irr019_mim_00_2_6, businessHours);
            }
            String closed = detailFacilityInfo.getMClosed();
            if (closed.length() > 0) {
                addDetailItem(layout, R.string.nav_hmi_irr019_mim_00_2_7, closed);
            }
            String parking = detailFacilityInfo.getMPoiParkingText();
            if (parking.length() > 0) {
                addDetailItem(layout, R.string.nav_hmi_irr019_mim_00_2_8, parking);
            }
            String reservation = detailFacilityInfo.getMReservationUrl();
            if (reservation.length() > 0) {
                addDetailItem(layout, R.string.nav_hmi_irr019_mim_00_2_9, reservation);
            }
            // Only the first charging station's note is shown, and only if it is non-empty.
            ArrayList<EVChargingStationInfo> evChargingStationInfo = detailFacilityInfo.getMEVChargingStationInfo();
            if (evChargingStationInfo.size() > 0) {
                String note = evChargingStationInfo.get(0).getNote();
                if (note.length() > 0) {
                    addDetailItem(layout, R.string.nav_hmi_bev_about_use_info, note);
                }
            }
            // Charging-point lines are joined with the platform line separator, with none after
            // the last: ["A","B"] gives "A", separator, "B".
            ArrayList<String> powerUnitLists = detailFacilityInfo.getMCpInfo();
            if (powerUnitLists.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < powerUnitLists.size(); ++i) {
                    sb.append(powerUnitLists.get(i));
                    if (i < powerUnitLists.size() - 1) {
                        sb.append(System.lineSeparator());
                    }
                }
                String cpInfo = sb.toString();
                addDetailItem(layout, R.string.nav_hmi_irr019_mim_00_2_a, cpInfo);
                hasCpInfo = true;
            }
            if (null != expandableDetailView) {
                updateChargingSpotInfo(getView());
                // The expanded spot layout is chosen when the phone row is visible or
                // charging-point rows were added.
                boolean hasPhoneNumber = false;
                if (fragmentView.findViewById(R.id.phone_number_area).getVisibility() == View.VISIBLE) {
                    hasPhoneNumber = true;
                }
                expandableDetailView.applySpotDetailLayout(fragmentView, hasPhoneNumber || hasCpInfo, expandableStatus);
            }
        } else {
            HmiLog.logError("SelectedPointDetailFragment", "initializeUIFacilityInfo mFacilityInfo is null.");
        }
        // Runs even when detailFacilityInfo is null, so the charging info and height still match the
        // current state.
        updateChargingSpotInfo(fragmentView);
        if (null != expandableDetailView) {
            expandableDetailView.updateLayoutHeight();
        }
    }

    @Override
    public boolean handleBackPressed(){
        // Ends any retry cycle before leaving. -1 stops onResume from re-searching, and removing
        // the callback drops a re-search already posted on the shared handler.
        retryCount = -1 ;
        retryHandler.removeCallbacks(retryRunnable);
        pendingKeyword = "";
        return super.handleBackPressed();
    }

    /**
     * ログ出力用の画面情報を生成して返す
     * @return 画面情報
     */
    @Override
    protected LogItem createScreenInfoProvider() {
        // Records the point that is shown at the moment the log entry is built.
        LogBuilder logBuilder = new LogBuilder().putPointInfo(3, getPointProxy().get());
        Bundle logInfo = logBuilder.getBundle();
        return new LogItem("地点情報", "point_info", true, false, logInfo);
    }
    /***
     * 指定の自由文字検索IDを設定
     * @param searchId 自由文字検索ID
     */
    public void setFreeTextSearchId(int searchId) {
        // Read when the parking button is clicked, to close that search first; -1 skips closing.
        freeTextSearchId = searchId;
    }
    /**
     * テキスト検索のキーワード設定
     * @param keyword キーワード文字列
     */
    public void setPendingKeyword(String keyword) {
        // Cleared again on back and when a search result ends the retry cycle.
        pendingKeyword = keyword;
    }
    @Override
    protected int getTitleResId() {
        return R.string.nav_hmi_cpm005_mim_00_1;
    }
    /** NaviStateController's names for the setters around them. */
    public void setSearchQuery(String query) {
        setPendingKeyword(query);
    }

    public void setSearchEnabled(boolean enabled) {
        setRetryEnabled(enabled);
    }

    /**
     * Routes to footerEnabled, which is the value shouldSetTarget returns.
     */
    public void setClearSearchRequired(boolean required) {
        setFooterEnabled(required);
    }

    public void setFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
    }
    /**
     * 再検索有効/無効を設定
     */
    public void setRetryEnabled(boolean enabled) {
        retryEnabled = enabled;
    }
    @Override
    public String getFragmentName() {
        return "SelectedPointDetailFragment";
    }

    @Override
    protected boolean shouldSetTarget() {
        return footerEnabled;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        // Assigned before super.onCreate, so the inherited flag already holds this value while the
        // base creation runs.
        parkingSearchEnabled = parkingSearchSupported;
        super.onCreate(savedInstanceState);
        // A null detailPoint makes onStart request facility info for this instance.
        detailPoint = null;
        HmiLog.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();

        final View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            HmiLog.logError("SelectedPointDetailFragment", "fragmentView is null at onCreateView");
            return null;
        }
        // The toolbar keeps its space but is invisible, and the footer buttons are forced visible.
        fragmentView.findViewById(R.id.tool_bar_base_frame).setVisibility(View.INVISIBLE);
        fragmentView.findViewById(R.id.footer_btn_frame).setVisibility(View.VISIBLE);

       // With no name, the address takes the name slot and the separate address line is hidden.
       // With no address either, both areas are hidden.
       if ("".equals(getPointProxy().get().getName())) {
            if(getPointProxy().get().getAddress().equals("")){
                fragmentView.findViewById(R.id.spot_name_area).setVisibility(View.INVISIBLE);
                fragmentView.findViewById(R.id.address_text).setVisibility(View.INVISIBLE);

            }else {
                String text = getPointProxy().get().getAddress();
                TextView spotName = fragmentView.findViewById(R.id.spot_name_txt);
                spotName.setText(text);
                fragmentView.findViewById(R.id.address_text).setVisibility(View.INVISIBLE);
            }
        }
        setupServiceButtons(fragmentView);

        // getParentFragmentManager throws when the fragment is not attached, hence the isAdded
        // guard. The button frame is hidden while a CreateOutingPlanFragment is present.
        if (isAdded()) {
            FragmentManager fm = getParentFragmentManager();
            if (fm.findFragmentByTag("CreateOutingPlanFragment") != null) {
                fragmentView.findViewById(R.id.button_base_frame).setVisibility(View.GONE);
            }
        }

        // 電話番号が存在しないときは、電話番号表示欄を不可視にする
        boolean isDetailInfoLayoutShow = false;
        // A phone number alone is enough to ask for the expanded layout below.
        if (getPointProxy().get().getTelNumber().equals("")) {
            fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
        } else {
            isDetailInfoLayoutShow = true;
        }

        fragmentView.findViewById(R.id.spot_type_name_img).setVisibility(View.GONE);

        View detailInfoArea = fragmentView.findViewById(R.id.detail_info_area);
        if (null != detailInfoArea) {
            if (null != facilityInfo) {
                String info = facilityInfo.getMInfo();
                String service = facilityInfo.getMService();
                // The area is shown only if the facility info has either general info or a service
                // description.
                if (0 < info.length() || 0 < service.length()) {
                    detailInfoArea.setVisibility(View.VISIBLE);
                } else {
                    detailInfoArea.setVisibility(View.GONE);
                }
                detailInfoArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Key 1 carries the shown point and key 2 the facility info for the next
                        // screen.
                        SparseArray<Object> data = new SparseArray<>();
                        data.put(1, getPointProxy().get());
                        data.put(2, facilityInfo);

                        // Checked again at click time, since the fragment may have been detached
                        // after the listener was set.
                        if (isAdded()) {
                            requestScreenChangeDeferred(getParentFragmentManager(), "SearchResultDetailInfoFragment", data);
                        }
                    }
                });
            } else {
                detailInfoArea.setVisibility(View.GONE);
                // Without facility info the layout stays collapsed, even when a phone number is
                // present.
                isDetailInfoLayoutShow = false;
            }
             if (retryEnabled) {
                 // Arms retries only for a placeholder address; onResume then searches and moves
                 // the count from 1 to 2.
                 if (retryCount < maxRetryCount && getPointProxy().get().getAddress().equals("＊＊＊＊")) {
                     retryCount = 1;
                 }
            }
        } else {
            HmiLog.logError("SelectedPointDetailFragment", "detailInfoArea is null at onCreateView");
        }
        // The first layout pass uses only the phone and info state. populateFacilityInfo applies
        // it again once charging-point rows are known.
        expandableDetailView.applySpotDetailLayout(fragmentView, isDetailInfoLayoutShow, expandableStatus);

        // 詳細情報の表示制御
        populateFacilityInfo(fragmentView);

        if (parkingSearchEnabled) {
            setupParkingSearchButton(fragmentView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickDetector filters repeated taps so one click starts at most one parking
                    // search.
                    clickDetector.detect(new SingleClickDetector.OnSingleClickListener() {
                        @Override
                        public void onSingleClicked() {
                            if (null == parkingSearchManager) {
                                return;
                            }
                            // フリーテキスト検索IDが設定されていれば、その検索を閉じる
                            if (-1 != freeTextSearchId) {
                                EventManager.getInstance().requestCloseFreeTextSearch(freeTextSearchId);
                            }
                            // The progress dialog appears only when startSearch reports that a
                            // search actually began.
                            if (parkingSearchManager.startSearch()) {
                                showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_1), (String) null,
                                        (ProgressDialogFragment.OnCancelListener) null,
                                        (ProgressDialogFragment.OnDismissListener) null);
                            }
                        }
                    });
                }
            });
        }
        HmiLog.traceOut();
        return fragmentView;
    }
    /**
     * 施設情報取得完了コールバック処理
     * @param findKey 要求毎のID
     * @param result 結果
     * @param point 地点情報
     */
    @Override
    public void onGetFacilityInfoFinished(int findKey, int result, PointOfInterest point) {
        // 要求毎の IDがセットしたものと同じであるか
        if (facilityRequestId != findKey) {
            return;
        }
        // Resetting to -1 lets onStart request again, but only while detailPoint is still null,
        // that is, after a non-0 result.
        facilityRequestId = -1;

        if (result == 0) {
            detailPoint = point;
        }
        View fragmentView = getView();
        // The returned point's facility info is applied whatever the result, so the rows follow
        // this callback even when detailPoint stays null.
        detailFacilityInfo = point.getFacilityInfo();
        populateFacilityInfo(fragmentView);
        // An action queued while the request was pending runs once here and is then dropped.
        if (null != pendingAction) {
            pendingAction.run();
            pendingAction = null;
        }
        // Undoes the false that onStart set when the request went out.
        runImmediately = true;
    }
    @Override
    public void onPause() {
        HmiLog.traceIn();
        super.onPause();
        // Drops a posted re-search so none runs while paused. onResume issues one directly if the
        // cycle is still active.
        retryHandler.removeCallbacks(retryRunnable);
        HmiLog.traceOut();
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();
        super.onResume();

        // Continues an active cycle. For example, a count of 1 armed in onCreateView becomes 2 and
        // a search at the shown coordinates goes out.
        if (retryCount >= 0 && retryCount < maxRetryCount && getPointProxy().get().getAddress().equals("＊＊＊＊")) {
            retryCount++;
            pendingSearch2 = EventManager.getInstance().requestSearchPoi(getPointProxy().get().getCoordinates());
            HmiLog.logDebug("SelectedPointDetailFragment", "retry search poi count:" + retryCount);
        }
        HmiLog.traceOut();
    }

    /**
     * 地点検索要求完了コールバック処理
     * @param findKey 要求毎のID
     * @param result 結果
     * @param freeTextSearchId フリーワード検索ID
     * @param point 地点情報
     */
    @Override
    public void onSearchPointFinished(int findKey, int result, int freeTextSearchId, PointOfInterest point) {
        // Results for any other request, or arriving when nothing is pending, are ignored.
        if (pendingSearch2 == null || pendingSearch2.getValue().intValue() != findKey) {
            return;
        }
        pendingSearch2 = null;

        // 検索結果判定
        if (1 != result) {
            // For any result other than 1, a point is built at the returned coordinates from
            // searchBasePoint, and the base is used only once.
            point = MapGeometry.createPoiAtCoordinates(point.getCoordinates(), searchBasePoint);
            searchBasePoint = null;
        }
        // Shows the returned point right away, even if it still has the placeholder address. The
        // old phone number, facility info and rows are cleared so nothing from the previous point
        // remains on screen.
        if (!shouldUseSdl()) {
            setPoint(point);
            View fragmentView = getView();
            if (null != fragmentView) {
                TextView telNumberTxt = fragmentView.findViewById(R.id.phone_number_txt);
                if (null != telNumberTxt) {
                    telNumberTxt.setText("");
                }
                View telLayout = fragmentView.findViewById(R.id.phone_number_area);
                if (null != telLayout) {
                    telLayout.setVisibility(View.GONE);
                }
                detailFacilityInfo = null;
                ViewGroup view = (LinearLayout) fragmentView.findViewById(R.id.facility_items);
                if (null != view) {
                    view.removeAllViews();
                }
                updateViews(fragmentView);
            } else {
                HmiLog.logDebug("SelectedPointDetailFragment", "fragmentView is null at onSearchPointFinished#run");
            }
            if (null != parkingSearchManager) {
                // Parking searches aim at the fetched details when present, else at the shown
                // point, and never at the current location.
                PointOfInterest poi = detailPoint == null ? getPointProxy().get() : detailPoint;
                parkingSearchManager.setDestination(poi);
                parkingSearchManager.setUseCurrentLocation(false);
            }
        }
        // 住所が未確定の場合は、一定時間後に再検索する
        if (retryCount < maxRetryCount && point.getAddress().equals("＊＊＊＊")) {
            // After a touch, the retry runnable is rebuilt around this result's coordinates. It
            // replaces the default, which would read the shown point when it fires.
            if (touchSelected) {
                retryHandler.removeCallbacks(retryRunnable);
                GeoCoordinates coord = point.getCoordinates();
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        retrySearchPoint(coord);
                    }
                };
                retryHandler.postDelayed(retryRunnable, retryDelayMs);
                touchSelected = false;
            } else {
                // The existing runnable is posted again for the next attempt, leaving the retry
                // state unchanged.
                retryHandler.postDelayed(retryRunnable, retryDelayMs);
            }
        } else {
            // A real address, or the count reaching 8, ends the cycle: retries are reset and
            // cancelled, the keyword is cleared, and the final point is shown.
            retryCount = -1;
            retryHandler.removeCallbacks(retryRunnable);
            pendingKeyword = "";
            setPoint(point);
            updateViews(getView());
            if (null == parkingSearchManager) {
                return ;
            }
            PointOfInterest poi = detailPoint == null ? getPointProxy().get() : detailPoint;
            parkingSearchManager.setDestination(poi);
            parkingSearchManager.setUseCurrentLocation(false);
        }
    }
    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();
        // Requests facility info only when no request is outstanding and no details were fetched.
        // So returning to start after a successful fetch does not repeat it.
        if (facilityRequestId == -1 && null == detailPoint) {
            runImmediately = false;
            facilityRequestId = EventManager.getInstance().getFacilityInfo(getPointProxy().get());
        }
        HmiLog.traceOut();
    }

    /**
     * 地点選択、コールバック処理
     */
    @Override
    public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates coordinates) {
        // A new touch cancels the old cycle's pending search and forgets the fetched details, so
        // parking targets the new point.
        retryHandler.removeCallbacks(retryRunnable);
        touchSelected = true;
        detailPoint = null;
        IntegerValueHolder request = EventManager.getInstance().requestSearchPoi(coordinates);

        // A request ID of -1 is not stored, which leaves any earlier pending search still matched
        // by onSearchPointFinished.
        if (-1 != request.getValue().intValue()) {
            pendingSearch2 = request;
        }
    }

    @Override
    protected int getOneButtonTextResId() {
        // While a destination-edit or outing-plan screen is present, the single button adds a via
        // point instead of using the default label.
        if (isAdded()) {
            FragmentManager fm = getParentFragmentManager();
            if (fm.findFragmentByTag("MultiModalEditDestinationFragment") != null || fm.findFragmentByTag("CreateOutingPlanFragment") != null) {
                return R.string.nav_hmi_add_via_point;
            }
        }
        return R.string.nav_hmi_cpm005_mim_00_c;
    }
    // 地点アイコンのリソースID取得
    @Override
    protected int getSpotIconResId() {
        return R.mipmap.nav_hmi_target_red_icon;
    }
    // fragmentViewの生成と返却
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 選択地点詳細画面のコンテンツ画面View生成
        return inflater.inflate(R.layout.nav_hmi_fragment_selected_point_detail,container, false);
    }

    @Override
    protected String getLookupUri(Integer markerIndex) {
        // The marker index is not used; every marker gets the cached selected-point icon.
        String iconUri = PointIconCache.getSelectedPointIcon(getContext());
        HmiLog.logDebug("SelectedPointDetailFragment", "getIconUri uri:" + iconUri);
        return iconUri;
    }

    /**
     * Inflates one title/body row without a parent and appends it at the end of layout, so rows
     * appear in the order they are added.
     */
    void addDetailItem(LinearLayout layout, int titleResourceId, String content) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View detailItem = inflater.inflate(R.layout.nav_hmi_spot_detail_information_frame_item, null);
        TextView title = detailItem.findViewById(R.id.item_title);
        title.setText(titleResourceId);
        TextView body = detailItem.findViewById(R.id.item_body_txt);
        body.setText(content);
        layout.addView(detailItem);
    }

    @Override
    protected int getPointMode() {
        return 2;
    }

    @Override
    int getDialogTitleResId() {
        return 0;
    }
}
