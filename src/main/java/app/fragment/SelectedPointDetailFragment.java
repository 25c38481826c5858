/*
 * Shows the detail card for a point picked on the map, and keeps its text up to date as two kinds
 * of asynchronous NaviEventManager requests complete. A location search is sent on each coordinate
 * change and its reply arrives in onPendingPoiReady. While the returned address is the placeholder
 * "＊＊＊＊", the search is re-sent every 3000 ms through a shared main-thread Handler until
 * retryCount reaches 8; onPause, isMapInteractive and a new coordinate change cancel that
 * schedule. A facility-info request, started in onStart and matched by pendingSearchId, returns
 * through onFacilityInfoLoaded, which stores facilityInfo3 and rebuilds the info rows with
 * showFacilityInfo.
 */
package app.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi_for_sdl.common.EditTextWithRemoveFocus;
import jp.co.ralmetro.navi.EVChargingStationInfo;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PointOfInterest;

import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import app.audio.NaviEventManager;
import app.log.AnalyticsBundleBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import app.log.Logger;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.hmi.common.PointIconCache;

/**
 * Extends SpotDetailFragment and reads and writes its fields NaviState2, pendingPoi,
 * LocationLogSession, facilityInfo, facilityInfo3, expandableView, isResumed and pendingAction.
 */
public class SelectedPointDetailFragment extends SpotDetailFragment {
    private static final String TAG = "SelectedPointDetailFragment";
    /**
     * Holds the id of the outstanding location search. onPendingPoiReady handles only a reply
     * whose id matches it, then sets it to null so that a repeated or stale reply is ignored.
     */
    private IntegerValueHolder pendingRequest3;
    private boolean unusedFlag = false;
    /**
     * When true, onCreateView arms the retry by setting retryCount to 1 if the held point's
     * address is the placeholder.
     */
    private boolean retrySearchEnabled;
    private boolean facilityInfoEnabled;
    /**
     * Static, so every instance shares it and it outlives any one fragment. A retry posted to it
     * keeps running unless removed, which is why onPause, isMapInteractive and
     * onMapCoordinatesChanged call removeCallbacks.
     */
    static private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When non-empty, onPendingPoiReady uses it as the name of each search result. It is cleared
     * once a result ends the retry chain, or when the map turns interactive.
     */
    private String searchName = "";
    /**
     * Id of the outstanding facility-info request, or -1 when none is pending; onStart checks it
     * so that a second request is not sent.
     */
    private int pendingSearchId = -1;
    private final int maxRetryCount = 8;
    private final int retryDelayMs = 3000;
    /**
     * Retry counter, where -1 means idle. Each retry request increments it, and retrying stops at
     * maxRetryCount. Example: from -1, successive placeholder results schedule requests that raise
     * it 0, 1, … 8; the next placeholder result then takes the reset branch.
     */
    private int retryCount = -1;
    /**
     * Set by onMapCoordinatesChanged so that the first reply afterwards builds a fresh
     * retryRunnable bound to that reply's coordinates.
     */
    private boolean isFirstSearch = false;
    private boolean footerVisible;

    /**
     * Sends one more location search unless the limit has been reached. It stores the current
     * point in pendingPoi so that a failed reply can be rebuilt from it.
     */
    private void retrySearchPoint(GeoCoordinates geoCoordinates) {
        if(retryCount >= maxRetryCount)
            return;

        Logger.debug(TAG,"retrySearchPoint count:" + retryCount);
        pendingPoi = NaviState2.get();
        pendingRequest3 = NaviEventManager.getInstance().requestSearch(geoCoordinates);
        retryCount++;
    }

    @Override
    public boolean isMapInteractive() {
        // Switching to map interaction ends any retry chain before the base class gives its
        // answer.
        retryCount = -1;
        mainHandler.removeCallbacks(retryRunnable);
        searchName = "";
        return super.isMapInteractive();
    }

    @Override
    protected LogItem createTabInfo() {
        // Analytics entry for this tab, carrying the point currently held.
        Bundle bundle = new AnalyticsBundleBuilder()
                .putPoint(3, getPointHolder().get())
                .getBundle();
        return new LogItem("地点情報", "point_info", true, false, bundle);
    }

    @Override
    protected int getTitleResId() {
        return R.string.nav_hmi_cpm005_mim_00_1_for_sdl;
    }

    @Override
    public void onMapCoordinatesChanged(MapInfo mapInfo, GeoCoordinates coords) {
        // A new position replaces any scheduled retry. Clearing LocationLogSession lets onStart
        // request facility info again once no request is pending.
        mainHandler.removeCallbacks(retryRunnable);
        isFirstSearch = true;
        LocationLogSession = null;
        pendingRequest3 = NaviEventManager.getInstance().requestSearch(coords);
    }

    @Override
    protected boolean isAutoCenterEnabled() {
        return facilityInfoEnabled;
    }

    public void setSearchName(String name) {
        searchName = name;
    }

    @Override
    protected int getOneBtnTextRes() {
        return R.string.nav_hmi_cpm005_mim_00_c_for_sdl;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    protected int getPlaceIconRes() {
        return R.mipmap.nav_hmi_target_red_icon_for_sdl;
    }

    public void setFacilityInfoEnabled(boolean enable) {
        facilityInfoEnabled = enable;
    }

    public void setRetrySearchEnabled(boolean enable) {
        retrySearchEnabled = enable;
    }

    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.traceIn();
        super.onCreate(savedInstanceState);
        // Starts with no cached facility result, so the first onStart sends a request.
        LocationLogSession = null;
        Logger.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.traceIn();
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (null == fragmentView) {
            Logger.error(TAG, "fragmentView is null at onCreateView");
            return null;
        }
        // Fits the inherited layout to the held point: the footer is shown, and the name, address
        // and phone areas are hidden when their text is empty.
        fragmentView.findViewById(R.id.footer_btn_frame).setVisibility(View.VISIBLE);
        // With no name, the address takes the name slot and its own area is hidden; with neither a
        // name nor an address, the whole name area is hidden.
        if ("".equals(getPointHolder().get().getName())) {
            if(getPointHolder().get().getAddress().equals("")) {
                fragmentView.findViewById(R.id.spot_name_area).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.spot_dtl_separator_1).setVisibility(View.GONE);
            } else {
                ((TextView) fragmentView.findViewById(R.id.spot_name_txt)).setText(getPointHolder().get().getAddress());
                fragmentView.findViewById(R.id.address_area).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.spot_dtl_separator_1).setVisibility(View.GONE);
            }
        }
        if(getPointHolder().get().getAddress().equals("")) {
            fragmentView.findViewById(R.id.address_area).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.spot_dtl_separator_1).setVisibility(View.GONE);
        }
        updateServiceButtons(fragmentView);
        // fm is used only to check that the fragment is attached before the card is resized below.
        FragmentManager fm = isAdded() ? getParentFragmentManager() : null;

        View areaView = ((View)fragmentView.findViewById(R.id.distance_area));
        areaView.setVisibility(View.VISIBLE);
        Context context = getContext();
        if (context == null) {
            Logger.error(TAG, "Context is null at onCreateView");
        } else {
            TextView textView = (TextView) fragmentView.findViewById(R.id.distance_text);
            textView.setVisibility(View.VISIBLE);
            textView.setText(context.getString(R.string.nav_hmi_distance_for_sdl, getDistanceText(NaviState2)));

            // The distance text is filled in, then the distance area is hidden again, so it stays
            // visible only when context is null. Its separator is INVISIBLE, so it still takes up
            // space.
            areaView.setVisibility(View.GONE);
            fragmentView.findViewById(R.id.spot_dtl_separator_distance).setVisibility(View.INVISIBLE);

            View dummyView = fragmentView.findViewById(R.id.nav_hmi_spot_detail_parent_dummy);
            int orientation = getResources().getConfiguration().orientation;
            // In portrait, when the fragment is attached and both views exist, the dummy spacer
            // and the expandable card get the same two-button height.
            if (null != expandableView && null != dummyView && Configuration.ORIENTATION_PORTRAIT == orientation && null != fm) {
                dummyView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.nav_hmi_selected_point_detail_expandable_card_two_btn_height_for_sdl);
                expandableView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.nav_hmi_selected_point_detail_expandable_card_two_btn_height_for_sdl);
                dummyView.requestLayout();
                expandableView.requestLayout();
            }
        }

        if (getPointHolder().get().getTelNumber().equals("")) {
            fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.spot_dtl_separator_2).setVisibility(View.GONE);
        }

        // The editing controls and the type image are never shown on this screen.
        fragmentView.findViewById(R.id.spot_name_edit).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.list_id_edit_name).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.list_id_edit_phone_number).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.spot_type_name_img).setVisibility(View.GONE);

        View detailInfoArea = fragmentView.findViewById(R.id.detail_info_area);
        if (null != detailInfoArea) {
            // detail_info_area is shown only when facilityInfo has non-empty info or service text.
            if (null != facilityInfo && (facilityInfo.getMInfo().length() > 0 || facilityInfo.getMService().length() > 0)) {
                detailInfoArea.setVisibility(View.VISIBLE);
            } else {
                detailInfoArea.setVisibility(View.GONE);
            }
            // 地点名が取得できていない場合はリトライ処理を実施
            if (retrySearchEnabled && retryCount < maxRetryCount && getPointHolder().get().getAddress().equals("＊＊＊＊")) {
                // Starting at 1, onResume sends the first retry at once and raises the count to 2;
                // later retries continue from there up to maxRetryCount.
                retryCount = 1;
            }
        } else {
            Logger.error(TAG, "detailInfoArea is null at onCreateView");
        }

        showFacilityInfo(fragmentView);
        Logger.traceOut();
        return fragmentView;
    }

    @Override
    public void onPause() {
        Logger.traceIn();
        super.onPause();
        // Removes any pending retry so that none fires while paused; onResume may start the retry
        // again.
        mainHandler.removeCallbacks(retryRunnable);
        Logger.traceOut();
    }

    @Override
    public void onResume() {
        Logger.traceIn();
        super.onResume();
        // Retries only while the counter is armed (0 ≤ retryCount < 8) and NaviState2 still holds
        // the placeholder address. This request is sent immediately, without the delay.
        if(retryCount >= maxRetryCount || retryCount < 0 || !NaviState2.get().getAddress().equals("＊＊＊＊")) {
            Logger.traceOut();
            return;
        }
        retryCount++;
        pendingRequest3 = NaviEventManager.getInstance().requestSearch(NaviState2.get().getCoordinates());
        Logger.debug(TAG, "retry search poi count:" + retryCount);
        Logger.traceOut();
    }

    /**
     * Default retry action, which reads NaviState2's coordinates when it runs. removeCallbacks
     * cancels only the instance currently in this field, so onPendingPoiReady removes the old
     * instance before replacing it.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            retrySearchPoint(NaviState2.get().getCoordinates());
        }
    };

    @Override
    public void onStart() {
        Logger.traceIn();
        super.onStart();
        // Skips the request if one is pending or LocationLogSession already holds a loaded result.
        // Otherwise isResumed stays false until onFacilityInfoLoaded finishes.
        if (pendingSearchId != -1 || LocationLogSession != null) {
            Logger.traceOut();
            return;
        }
        isResumed = false;
        pendingSearchId = NaviEventManager.getInstance().requestFacilityInfo(getPointHolder().get());
        Logger.traceOut();
    }

    @Override
    protected boolean isCompact() {
        return footerVisible;
    }

    private void showFacilityInfo(View fragmentView) {
        if (null != facilityInfo3) {
            final LinearLayout facilityItems = fragmentView.findViewById(R.id.facility_items);
            // Existing rows are removed first, so calling this again does not duplicate them.
            facilityItems.removeAllViews();

            String address = facilityInfo3.getMAddress();
            if (0 < address.length()) {
                setSeparatorsVisibility(fragmentView, View.VISIBLE);
                View addressArea = fragmentView.findViewById(R.id.address_area);
                addressArea.setVisibility(View.VISIBLE);
                TextView addressTxtView = (TextView) fragmentView.findViewById(R.id.address_txt);
                addressTxtView.setText(address);
            }
            // 電話番号欄が表示されていない場合のみ電話番号を追加する
            View phoneNumberArea = fragmentView.findViewById(R.id.phone_number_area);
            // Adds the telephone row only when the point's own phone area is not visible, so the
            // number is not shown twice.
            if (null == phoneNumberArea || View.VISIBLE != phoneNumberArea.getVisibility()) {
                String telNum = facilityInfo3.getMTelNumber();
                if(0 < telNum.length())
                    addInfoRow(facilityItems, R.string.nav_hmi_irr019_mim_00_2_1_for_sdl, telNum);
            }

            // Rows are added in a fixed order: info, service, hours, closed days, parking,
            // reservation, EV note, payment. Empty values are skipped.
            String poiInfo = facilityInfo3.getMInfo();
            if (0 < poiInfo.length()) {
                addInfoRow(facilityItems, R.string.nav_hmi_irr019_mim_00_2_2_for_sdl, poiInfo);
            }

            String poiService = facilityInfo3.getMService();
            if(0 < poiService.length()) {
                addInfoRow(facilityItems, R.string.nav_hmi_irr019_mim_00_2_3_for_sdl, poiService);
            }

            String businessHours = facilityInfo3.getMBusinessHours();
            if(0 < businessHours.length()) {
                addInfoRow(facilityItems, R.string.nav_hmi_irr019_mim_00_2_6_for_sdl, businessHours);
            }

            String closeDay = facilityInfo3.getMClosed();
            if(0 < closeDay.length()) {
                addInfoRow(facilityItems, R.string.nav_hmi_irr019_mim_00_2_7_for_sdl, closeDay);
            }

            String parking = facilityInfo3.getMPoiParkingText();
            if(0 < parking.length()) {
                addInfoRow(facilityItems, R.string.nav_hmi_irr019_mim_00_2_8_for_sdl, parking);
            }

            String reservationUrl = facilityInfo3.getMReservationUrl();
            if(0 < reservationUrl.length()) {
                addInfoRow(facilityItems, R.string.nav_hmi_irr019_mim_00_2_9_for_sdl, reservationUrl);
            }

            // EV充電ステーションの場合、先頭の注記を表示する
            ArrayList<EVChargingStationInfo> evChargingStationInfo = facilityInfo3.getMEVChargingStationInfo();
            if (0 < evChargingStationInfo.size()) {
                // Only the note of the first charging station is shown.
                String evChargeInfo = evChargingStationInfo.get(0).getNote();
                if (0 < evChargeInfo.length()) {
                    addInfoRow(facilityItems, R.string.nav_hmi_bev_about_use_info_for_sdl, evChargeInfo);
                }
            }

            ArrayList<String> poiPayment = facilityInfo3.getMCpInfo();
            if(0 < poiPayment.size()) {
                StringBuilder builder = new StringBuilder();
                // Joins the entries with the platform line separator and no trailing one; for
                // example, ["A", "B"] becomes A, a separator, then B.
                for (int i = 0; i < poiPayment.size(); i++) {
                    builder.append(poiPayment.get(i));
                    if (i < poiPayment.size() -1) {
                        // @ja \nを混ぜると文字が改行される。
                        builder.append(System.lineSeparator());
                    }
                }
                addInfoRow(facilityItems, R.string.nav_hmi_irr019_mim_00_2_a_for_sdl, builder.toString());
            }
        } else {
            Logger.error(TAG, "initializeUIFacilityInfo mFacilityInfo is null.");
        }

        // Runs even when facilityInfo3 is null, so the charging info and the expandable view are
        // still refreshed.
        if (null != expandableView) {
            updateChargingInfo(fragmentView);
            expandableView.refresh();
        }
    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.nav_hmi_fragment_selected_point_detail_for_sdl, container, false);
    }

    @Override
    protected String getUri(Integer icon) {
        // The icon argument is ignored; the cached selected-point icon URL is returned whatever
        // its value.
        String uri = PointIconCache.getSelectedPointIconUrl(getContext());
        Logger.debug(TAG,"getIconUri uri:" + uri);
        return uri;
    }

    // 地点検索の結果を受け取り、必要に応じてリトライする
    @Override
    public void onPendingPoiReady(int requestId, int resultCode, int searchListId, PointOfInterest poi) {
        if (null != pendingRequest3 && requestId == pendingRequest3.getValue()) {
            pendingRequest3 = null;
            // Any resultCode other than 1 rebuilds the point from the reply's coordinates and
            // pendingPoi, which is then used up.
            if (1 != resultCode) {
                poi = MapGeometry.toPointOfInterest(poi.getCoordinates(), pendingPoi);
                pendingPoi = null;
            }

            // Before isReady is true, the posted task swaps in the new point and wipes the phone
            // fields, facilityInfo3 and the facility rows, so details of the previous point are
            // not left on screen.
            if (!this.isReady()) {
                final PointOfInterest pt = poi;
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        replacePoint(pt);
                        View fragmentView = getView();
                        if (null != fragmentView) {
                            TextView textView = (TextView) fragmentView.findViewById(R.id.phone_number_txt);
                            EditTextWithRemoveFocus editTextWithRemoveFocus = (EditTextWithRemoveFocus) fragmentView.findViewById(R.id.phone_number_edit);
                            if (null != textView) {
                                textView.setText("");
                            }
                            if (null != editTextWithRemoveFocus) {
                                editTextWithRemoveFocus.setText("");
                            }
                            View phoneNumberArea = fragmentView.findViewById(R.id.phone_number_area);
                            if (null != phoneNumberArea) {
                                phoneNumberArea.setVisibility(View.GONE);
                            }
                            facilityInfo3 = null;
                            LinearLayout linearLayout = (LinearLayout) fragmentView.findViewById(R.id.facility_items);
                            if (null != linearLayout) {
                                linearLayout.removeAllViews();
                            }

                            updateViews(fragmentView);
                        } else {
                            Logger.debug(TAG, "fragmentView is null at onSearchPointFinished#run");
                        }
                    }
                });
            }
            // A name set through setSearchName replaces the name that was found; every other field
            // is copied from the reply.
            if(!searchName.equals("")) {
                poi = new PointOfInterest(poi.getPoiType(), poi.getCoordinates(), searchName,
                poi.getAddress(), poi.getDistance(), poi.getTelNumber(), poi.getIconUri(),
                poi.getHasDetailInfo(), poi.getGuideMetaData(), poi.getLocationHandle());
            }

            // 地点名が取得できていない場合はリトライ処理を実施
            if (retryCount < maxRetryCount && poi.getAddress().equals("＊＊＊＊")) {
                if(isFirstSearch) {
                    mainHandler.removeCallbacks(retryRunnable);
                    final GeoCoordinates coordinates = poi.getCoordinates();
                    retryRunnable = new Runnable() {
                        @Override
                        public void run() {
                            retrySearchPoint(coordinates);
                        }
                    };
                    mainHandler.postDelayed(retryRunnable, retryDelayMs);
                    isFirstSearch = false;
                }
                else
                    mainHandler.postDelayed(retryRunnable, retryDelayMs);
            } else {
                // A real address, or reaching the limit, ends the chain: the counter returns to
                // -1, the pending retry is removed and the name override is cleared. The point is
                // then shown even if its address is still the placeholder.
                retryCount = -1;
                mainHandler.removeCallbacks(retryRunnable);
                searchName = "";
                PointOfInterest pt = poi;
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        replacePoint(pt);
                        View view = getView();
                        updateViews(view);
                    }
                });
            }
        }
    }

    @Override
    public void onFacilityInfoLoaded(int requestId, int resultCode, PointOfInterest point) {
        postRunnable(() -> {
            // Checked inside the posted task, so the id test and the UI update happen together;
            // replies to an older request id are dropped.
            if (pendingSearchId != requestId) {
                return;
            }

            pendingSearchId = -1;
            // Only resultCode 0 stores the point in LocationLogSession, which stops onStart from
            // asking again. facilityInfo3 is taken from the point whatever the result code.
            if(0 == resultCode){
                LocationLogSession = point;
            }

            facilityInfo3 = point.getFacilityInfo();

            showFacilityInfo(getView());

            // A deferred action runs once and is cleared, then isResumed marks loading as
            // finished.
            if(null != pendingAction) {
                pendingAction.run();
                pendingAction = null;
            }

            isResumed = true;
        });
    }

    void addInfoRow(LinearLayout facilityItems, int tittleResId, String text) {
        // Inflated without a parent, so the row root's layout attributes are not applied; addView
        // gives it the LinearLayout's default layout parameters.
        View frameView = LayoutInflater.from(getContext()).inflate(R.layout.nav_hmi_spot_detail_information_frame_item_for_sdl, null);
        TextView textView = frameView.findViewById(R.id.item_title);
        textView.setText(tittleResId);
        TextView textBody = frameView.findViewById(R.id.item_body_txt);
        textBody.setText(text);
        facilityItems.addView(frameView);
    }

    @Override
    protected int getMarkerMode() {
        return 2;
    }

    @Override
    int getDialogMessageRes() {
        // 0 is never a valid Android resource id, so no message resource is supplied.
        return 0;
    }
}
