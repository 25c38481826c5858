/*
 * Shows the detail screen for a search result point and fills it in from asynchronous replies.
 * onStart asks EventManager for facility info when no point is loaded yet and keeps the returned
 * ID in facilityRequestId. onGetExtraInfoFinished and onGetFacilityInfoFinished act only on a
 * reply whose ID matches it; they then write the point back through the proxy and rebuild the
 * facility item list. onCreateView lays out the footer, the phone row, the detail-info link, an
 * optional read-only search bar and the parking search button. The detail-info and map-search
 * replies open other screens through requestScreenChangeDeferred, and the back and close actions
 * work on the search fragments found by tag.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;
import jp.co.ralmetro.hmi.fragment.multimodal.MyHomeSearchFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.hmi.fragment.multimodal.ViaPointSearchFragment;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.EVChargingStationInfo;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.FacilityResultByCategory;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SearchResult;

/**
 * 検索結果詳細画面
 */
public class SearchResultDetailFragment extends MimDetailFragment {
    public static final Integer DEFAULT_REQUEST_ID = 10;

    /** 施設情報取得リクエストID */
    protected int facilityRequestId = -1;
    /** 詳細情報の有無 */
    private boolean hasDetailInfo = false;
    /** サーチバー */
    protected SearchView searchView = null;
    /** 検索名 */
    protected String searchQuery = "";
    protected boolean searchRequested = false;
    /**
     * Set through setClearSearchRequired. When true, the one-button label becomes the
     * add-via-point text and the parking search button is withheld. onCreate reads it, so it has
     * to be set before the fragment is created.
     */
    protected boolean clearSearchRequired = false;
    /**
     * Key 13 of the screen change: set when the result list had its markers attached; map touches
     * then select no new point on this screen.
     */
    protected boolean touchSelectDisabled = false;
    /** 何もしないクリックリスナ */
    final NoOpClickListener clickListener = new NoOpClickListener();

    /** SearchResult・FacilityResultByCategory以外からの遷移 */
    private boolean unknownOrigin;

    /**
     * Delegates straight away when autoScrollEnabled is false. Otherwise, while the fragment is
     * attached, it finds the search fragments by tag and sets category delete mode on the first
     * match, checked in the order via-point, my-home, plain search. The superclass result is
     * returned in both cases.
     */
    @Override
    public boolean handleBackPressed() {
        if (!this.autoScrollEnabled) {
            return super.handleBackPressed();
        }
        if (isAdded()) {
            FragmentManager fm = getParentFragmentManager();
            Fragment viaFragment = fm.findFragmentByTag("ViaPointSearchFragment");
            Fragment fragment = fm.findFragmentByTag("SearchFragment");
            Fragment myHomeFragment = fm.findFragmentByTag("MyHomeSearchFragment");
            if (viaFragment instanceof ViaPointSearchFragment) {
                ((ViaPointSearchFragment) viaFragment).setCategoryDeleteMode(true);
            } else if (myHomeFragment instanceof MyHomeSearchFragment) {
                ((MyHomeSearchFragment) myHomeFragment).setCategoryDeleteMode(true);
            } else if (fragment instanceof SearchFragment) {
                ((SearchFragment) fragment).setCategoryDeleteMode(true);
            }
            // The SDL fragment is checked apart from the chain above, so with SDL both a plain
            // search fragment and the SDL one can get delete mode.
            if (shouldUseSdl()) {
                Fragment sdlFragment = fm.findFragmentByTag("SearchFragment_sdl");
                if (sdlFragment instanceof SearchFragment) {
                    HmiLog.logDebug(getLogTag(), "mIsClearSearchRequired true");
                    ((SearchFragment) sdlFragment).setCategoryDeleteMode(true);
                }
            }
        }
        return super.handleBackPressed();
    }


    @Override
    public boolean isFullscreenOnly() {
        return true;
    }

    /**
     * ScreenInfoを設定
     *
     * @return ScreenInfo
     */
    @Override
    protected LogItem createScreenInfoProvider() {
        // The LogBuilder bundle carries the proxy's current point, passed with 3 to putPointInfo;
        // the two boolean flags go to LogItem as written.
        Bundle arguments = new LogBuilder()
                .putPointInfo(3, getPointProxy().get())
                .getBundle();
        return new LogItem("検索結果詳細", "search_detail", true, false, arguments);
    }

    @Override
    protected int getTitleResId() {
        return R.string.nav_hmi_irr019_mim_00_1;
    }

    @Override
    protected int getSpotIconResId() {
        // Only point type 0 gets the on-map top icon; every other type returns -1.
        if (getPointType().intValue() == 0) {
            return R.mipmap.nav_hmi_base_icon_on_map_top;
        }
        return -1;
    }

    /**
     * 電話番号欄または施設情報項目が表示されているか
     */
    protected boolean hasVisibleInfo(View view) {
        // True when the phone row is visible or addDetailItem has added at least one facility row.
        // A view with the phone row GONE and an empty list gives false.
        if (view.findViewById(R.id.phone_number_area).getVisibility() == View.VISIBLE) {
            return true;
        }
        return ((LinearLayout) view.findViewById(R.id.facility_items)).getChildCount() > 0;
    }

    @Override
    protected boolean shouldSetTarget() {
        return true;
    }

    @Override
    protected int getPointMode() {
        return 2;
    }

    @Override
    int getDialogTitleResId() {
        return 0;
    }

    @Override
    protected int getOneButtonTextResId() {
        // Uses the add-via-point label when an edit-destination or outing-plan fragment is found
        // by tag, or when clearSearchRequired is set. When the fragment is detached,
        // clearSearchRequired is not consulted and the default label is returned.
        if (isAdded()) {
            FragmentManager fm = getParentFragmentManager();
            if (fm.findFragmentByTag("MultiModalEditDestinationFragment") != null
                    || fm.findFragmentByTag("CreateOutingPlanFragment") != null || clearSearchRequired) {
                return R.string.nav_hmi_add_via_point;
            }
        }
        return R.string.nav_hmi_irr019_mim_00_c;
    }

    public void setClearSearchRequired(boolean clearSearchRequired) {
        this.clearSearchRequired = clearSearchRequired;
    }

    /**
     * A null argument leaves touch selection enabled, because Boolean.TRUE.equals(null) is false.
     */
    public void setShowFooter(Boolean showFooter) {
        this.touchSelectDisabled = Boolean.TRUE.equals(showFooter);
    }

    @Override
    public String getFragmentName() {
        return "SearchResultDetailFragment";
    }

    /**
     * The ID is kept in spotIconIndex, where -1 means none. Any other value makes the parking
     * button close that free-text search first, and onSearchPointFinished passes it to the
     * selected-point screen under key 9.
     */
    public void setFreeTextSearchId(int freeTextSearchId) {
        this.spotIconIndex = freeTextSearchId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        // Computed before super.onCreate from the field values at that moment, so editable,
        // clearSearchRequired and fromGuidance have to be set before creation. Instances of
        // MyHomeSearchResultDetailFragment never get the parking button.
        parkingSearchEnabled = editable && !clearSearchRequired && !fromGuidance
                && !(this instanceof MyHomeSearchResultDetailFragment)
        ;
        super.onCreate(savedInstanceState);
        // Clearing point after the superclass has run makes onStart see point == null, so it
        // requests facility info again.
        this.point = null;
        HmiLog.traceOut();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, R.layout.nav_hmi_fragment_search_result_detail, container, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        // A null view from the superclass is logged and returned as null, and none of the setup
        // below runs.
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        View view = fragmentView;

        if (view == null) {
            HmiLog.logError("SearchResultDetailFragment", "fragmentView is null at onCreateView");
            return null;
        }
        view.findViewById(R.id.footer_btn_frame).setVisibility(View.VISIBLE);
        setupServiceButtons(view);
        view.findViewById(R.id.spot_type_name_img).setVisibility(View.GONE);
        // The button base frame is hidden while an outing-plan fragment is in the parent manager.
        if (isAdded() && getParentFragmentManager().findFragmentByTag("CreateOutingPlanFragment") != null) {
            view.findViewById(R.id.button_base_frame).setVisibility(View.GONE);
        }
        // A home point shows a fixed title string in place of the point's own name.
        if(pointProxy.get().getPoiType() == PoiType.HOME) {
            TextView title = view.findViewById(R.id.spot_name_txt);
            title.setText(getResources().getText(R.string.nav_hmi_irr016_mim_00_2));
        }

        boolean phoneNumberEnabled = true;
        // An empty phone number hides the phone row and makes applySpotDetailLayout lay out
        // without it.
        if (getPointProxy().get().getTelNumber().equals("")) {
            view.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
            phoneNumberEnabled = false;
        }

        expandableDetailView.applySpotDetailLayout(view, phoneNumberEnabled, expandableStatus);

        View detailInfoArea = view.findViewById(R.id.detail_info_area);
        if (detailInfoArea != null) {
            // hasDetailInfo starts false and is set in this class only by onGetExtraInfoFinished.
            // On a first build the link therefore stays hidden until that reply arrives.
            if (this.hasDetailInfo) {
                detailInfoArea.setVisibility(View.VISIBLE);
            } else {
                detailInfoArea.setVisibility(View.GONE);
            }
        }

        // updateViews runs only for point type 0, the same case that uses the on-map top icon.
        if (getPointType().intValue() == 0) {
            this.updateViews(view);
        }

        if (detailInfoArea != null) {
            // Only a SearchResult origin can request detail info, and other origins ignore the
            // tap. Day mode is always requested, a progress dialog is shown, and the reply comes
            // back through onGetDetailInfoFinished.
            detailInfoArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DayNightMode dayNightMode = DayNightMode.DAYNIGHTMODE_DAY;
                    Object object = getPointProxy().origin();
                    if (object instanceof SearchResult) {
                        showProgressDialog(SearchResultDetailFragment.this.getString(R.string.nav_hmi_gpu002_ons_08_3), null, null, null);
                        EventManager.getInstance().getDetailInfo((SearchResult) object, dayNightMode);
                    }
                }
            });
        } else {
            HmiLog.logError("SearchResultDetailFragment", "detailInfoArea is null at onCreateView");
        }
        // サーチエリアを非表示に設定
        view.findViewById(R.id.search_result_header_frame).setVisibility(View.INVISIBLE);
        // The header frame was set INVISIBLE above, so it keeps its layout space. It is shown and
        // the bar is set up only for a non-null, non-empty query.
        if (searchQuery != null && !searchQuery.equals("")) {
            view.findViewById(R.id.search_result_header_frame).setVisibility(View.VISIBLE);
            setupSearchView(view);
        }

        // Fills the facility rows if detailFacilityInfo is already loaded; otherwise it only logs,
        // and onGetFacilityInfoFinished calls it again later.
        initializeUIFacilityInfo(view);

        if (parkingSearchEnabled) {
            setupParkingSearchButton(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns at once if there is no parking search manager. A registered
                    // free-text search is closed first, and the progress dialog is shown only when
                    // startSearch returns true.
                    clickDetector.detect(new SingleClickDetector.OnSingleClickListener() {
                        @Override
                        public void onSingleClicked() {
                            if (parkingSearchManager == null) {
                                return;
                            }
                            if (-1 != spotIconIndex) {
                                EventManager.getInstance().requestCloseFreeTextSearch(spotIconIndex);
                            }
                            if (parkingSearchManager.startSearch()) {
                                showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_1), null, null, null);
                            }
                        }
                    });
                }
            });
        }
        HmiLog.traceOut();
        return view;
    }

    /**
     * Its onClick is empty; an instance is kept in clickListener so a view can be given a listener
     * that does nothing.
     */
    static class NoOpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Rebuilds the facility list from detailFacilityInfo. It empties the list first so repeated
     * calls do not duplicate rows. Without SDL it adds one row for each non-empty text field
     * (info, service, hours, closed days, parking, reservation URL); in both modes it then adds
     * the charger note and the CP info.
     */
    private void initializeUIFacilityInfo(View view) {
        boolean phoneNumberEnabled = false;

        if (detailFacilityInfo != null) {
            LinearLayout facilityItem = (LinearLayout) view.findViewById(R.id.facility_items);
            facilityItem.removeAllViews();

            if (!shouldUseSdl()) {
                String info = detailFacilityInfo.getMInfo();
                if (info.length() > 0) {
                    addDetailItem(facilityItem, R.string.nav_hmi_irr019_mim_00_2_2, info);
                }
                String service = detailFacilityInfo.getMService();
                if (service.length() > 0) {
                    addDetailItem(facilityItem, R.string.nav_hmi_irr019_mim_00_2_3, service);
                }
                String businessHours = detailFacilityInfo.getMBusinessHours();
                if (businessHours.length() > 0) {
                    addDetailItem(facilityItem, R.string.nav_hmi_irr019_mim_00_2_6, businessHours);
                }
                String closed = detailFacilityInfo.getMClosed();
                if (closed.length() > 0) {
                    addDetailItem(facilityItem, R.string.nav_hmi_irr019_mim_00_2_7, closed);
                }
                String poiParkingText = detailFacilityInfo.getMPoiParkingText();
                if (poiParkingText.length() > 0) {
                    addDetailItem(facilityItem, R.string.nav_hmi_irr019_mim_00_2_8, poiParkingText);
                }
                String webUrl = detailFacilityInfo.getMReservationUrl();
                if (webUrl.length() > 0) {
                    addDetailItem(facilityItem, R.string.nav_hmi_irr019_mim_00_2_9, webUrl);
                }
            }

            // Only the first charging station's note is shown; an empty station list or an empty
            // note adds no row.
            ArrayList<EVChargingStationInfo> mEVChargingStationInfo = detailFacilityInfo.getMEVChargingStationInfo();
            if (mEVChargingStationInfo.size() > 0) {
                EVChargingStationInfo chgInfo = mEVChargingStationInfo.get(0);
                String powerInfo = chgInfo.getNote();
                if (powerInfo.length() > 0) {
                    addDetailItem(facilityItem, R.string.nav_hmi_bev_about_use_info,
                            powerInfo);
                }
            }

            // CP entries are joined with the platform line separator and none follows the last, so
            // entries A, B, C give one row reading A, B and C on three lines. A non-empty list
            // also sets phoneNumberEnabled to true for the layout call below.
            int footInfoSize = detailFacilityInfo.getMCpInfo().size();
            if (footInfoSize > 0) {
                StringBuilder footInfo = new StringBuilder();
                for (int i = 0; i < detailFacilityInfo.getMCpInfo().size(); i++) {
                    footInfo.append(detailFacilityInfo.getMCpInfo().get(i));
                    if (i < (detailFacilityInfo.getMCpInfo().size() - 1)) {
                        footInfo.append(System.lineSeparator());
                    }
                }
                addDetailItem(facilityItem, R.string.nav_hmi_irr019_mim_00_2_a, footInfo.toString());
                phoneNumberEnabled = true;
            }
            // updateChargingSpotInfo runs on the passed view and, when the layout helper exists,
            // again on getView(). A visible phone row also sets the flag before the layout is
            // applied again with the new content.
            updateChargingSpotInfo(view);
            if (null != this.expandableDetailView) {
                View fragmentView = getView();
                updateChargingSpotInfo(fragmentView);
                int childView = view.findViewById(R.id.phone_number_area).getVisibility();
                if (childView == View.VISIBLE) {
                    phoneNumberEnabled = true;
                }
                this.expandableDetailView.applySpotDetailLayout(view, phoneNumberEnabled, expandableStatus);
            }
        } else {
            HmiLog.logError("SearchResultDetailFragment", "initializeUIFacilityInfo mFacilityInfo is null.");
        }

    }

    /**
     * Clears the progress state first. On error code 0 it opens the detail info screen with the
     * current point under key 1 and the FacilityInfo under key 2, but only while attached. Any
     * other code shows an error toast.
     */
    @Override
    public void onGetDetailInfoFinished(int requestId, int errorCode, FacilityInfo fInfo) {
        markProgressReady();

        if (errorCode == 0) {
            SparseArray extras = new SparseArray();

            Object origin = getPointProxy().get();

            extras.put(1, origin);
            extras.put(2, fInfo);
            if (isAdded()) {
                FragmentManager fm = getParentFragmentManager();
                requestScreenChangeDeferred(fm, "SearchResultDetailInfoFragment", extras);
            }
        } else {
            showToast(getString(R.string.nav_hmi_gpu002_ons_06_1));
        }

    }

    /**
     * Ignores replies for other request IDs. On a match it starts a facility info request and
     * stores its ID, so the following facility reply is accepted. It then sets hasDetailInfo from
     * the DataSet (false when it is null) and shows or hides the link if a view exists.
     */
    @Override
    public void onGetExtraInfoFinished(int requestId, int errorCode, DataSet dInfo) {
        if (facilityRequestId != requestId) {
            return;
        }
        facilityRequestId = EventManager.getInstance().getFacilityInfo(getPointProxy().get());

        View view = getView();
        if (view != null) {
            View detailInfoArea = view.findViewById(R.id.detail_info_area);
            if (dInfo != null) {
                this.hasDetailInfo = dInfo.getHasDetailInfo();
            } else {
                this.hasDetailInfo = false;
            }
            if (detailInfoArea != null) {
                if (this.hasDetailInfo) {
                    detailInfoArea.setVisibility(View.VISIBLE);
                } else {
                    detailInfoArea.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only the reply for the stored ID is handled. Resetting the ID to -1 drops any later reply
     * and lets onStart request again.
     */
    @Override
    public void onGetFacilityInfoFinished(int requestId, int errorCode, PointOfInterest point) {
        if (facilityRequestId != requestId) {
            return;
        }
        facilityRequestId = -1;


        View view = getView();
        if (errorCode == 0) {
            // The point field is replaced only on error code 0. The proxy update and
            // detailFacilityInfo below use the reply's point whatever the code.
            this.point = point;
        }
        updatePointOfInterest(point);

        detailFacilityInfo = point.getFacilityInfo();
        if (view != null) {
            initializeUIFacilityInfo(view);
        }

        // A deferred action is run once and cleared. runImmediately, set to FALSE when onStart
        // started the request, is set back to TRUE here.
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
        runImmediately = Boolean.TRUE;
    }

    /**
     * Inflates one title and body row with no parent and appends it to the list. The title comes
     * from a string resource and the body is the text as given.
     */
    void addDetailItem(LinearLayout facilityItem, int itemTitleId, String itemBody) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View item = inflater.inflate(R.layout.nav_hmi_spot_detail_information_frame_item, null);
        /* 項目名を追加 */
        final TextView title = item.findViewById(R.id.item_title);
        title.setText(itemTitleId);
        /* 値を追加 */
        final TextView body = item.findViewById(R.id.item_body_txt);
        body.setText(itemBody);
        facilityItem.addView(item);
    }

    /**
     * Writes the loaded point back into what the proxy wraps: the SearchResult origin for a search
     * result proxy, the proxy itself for a facility proxy. Any other proxy is left unchanged.
     */
    protected void updatePointOfInterest(PointOfInterest value) {
        final PointOfInterestProxy proxy = getPointProxy();
        if (proxy instanceof AbsFragment.SearchResultProxy) {
            ((SearchResult) proxy.origin()).setPointOfInterest(value);
        } else if (proxy instanceof AbsFragment.FacilityProxy) {
            ((AbsFragment.FacilityProxy) proxy).setPointOfInterest(value);
        }
    }

    /**
     * Point type 0 uses the selected-point icon path and ignores position. Otherwise position and
     * context must both be non-null: without SDL it returns the icon URL for the position, with
     * SDL the search result icon path. Missing inputs are logged and null is returned.
     */
    @Override
    protected String getLookupUri(Integer position) {
        String url = null;
        if (getPointType().intValue() == 0) {
            url = PointIconCache.getPointIconPath(getContext(), PointIconCache.PointType.SELECTED_POINT);
        } else {
            Context context = getContext();
            if (position != null && context != null) {
                if (!shouldUseSdl()) {
                    url = PointIconCache.getPointIconUrl(context, position);
                } else {
                    url = PointIconCache.getSearchResultIconPath(context, position, true, true);
                }
            } else {
                HmiLog.logError("SearchResultDetailFragment", "position or context is null at getIconUri");
            }
        }
        return url;
    }

    /**
     * The query text is copied into searchQuery after the superclass saves. This method writes
     * nothing to the Bundle, and the field is restored by onStart and setupSearchView.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onSaveInstanceState(savedInstanceState);

        // 検索文字列をフィールドとして保存
        if (searchView != null) {
            searchQuery = searchView.getQuery().toString();
        }
        HmiLog.traceOut();
    }

    /**
     * Handles only the task whose ID is held in pendingSearch, and clears it so a second reply is
     * ignored. A result code other than 1 replaces the point with a bare one built from its
     * coordinates.
     */
    @Override
    public void onSearchPointFinished(int taskId, int resultCode, int errorCode, PointOfInterest point) {
        IntegerValueHolder holder = pendingSearch;
        if (holder == null || holder.getValue() != taskId) {
            return;
        }
        pendingSearch = null;
        if ((1 != resultCode)) {
            point = MapGeometry.createPoiAtCoordinates(point.getCoordinates(), null);
        }

        // SDL使用時は地点詳細画面へ遷移しない
        if (shouldUseSdl()) {
            return;
        }

        final AbsFragment.MapElementProxy markerProxy = new AbsFragment.MapElementProxy(point, false);

        final SparseArray args = new SparseArray();
        args.put(MimSinglePointFragment.STATE_NONE, new MemoryPointHolder().setMemoryPoint(new MemoryPoint(-1, markerProxy.get(), 1)));
        args.put(MimSinglePointFragment.STATE_FROM_SEARCH, 0);
        args.put(MimSinglePointFragment.STATE_FAVORITE, shouldSetTarget());
        args.put(MimSinglePointFragment.STATE_MAP, this.targetCoordinates2);
        if (-1 != spotIconIndex) {
            args.put(9, spotIconIndex);
        }
        if (pointHolder != null) {
            args.put(DEFAULT_LIMIT, pointHolder);
        }
        args.put(104, editable);
        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), "SelectedPointDetailFragment", args);
        } else {
            HmiLog.logError("SearchResultDetailFragment", "fragmentManager is null at onSearchPointFinished#run");
        }

    }

    /**
     * Makes the bar display-only: input type none, not focusable, no submit button, and the query
     * restored from searchQuery. The plate and the toolbar are painted with the hidden-parts
     * color, and the close button gets the app's own icon.
     */
    protected void setupSearchView(final View view) {
        if (view == null) {
            return;
        }
        this.searchView = view.findViewById(R.id.search_view);

        if (searchView != null) {
            searchView.setQueryHint(getText(R.string.nav_hmi_irr017_mim_00_2));
            searchView.setVisibility(View.VISIBLE);
            searchView.setInputType(InputType.TYPE_NULL);
            searchView.setFocusable(false);
            searchView.setIconifiedByDefault(true);
            searchView.setSubmitButtonEnabled(false);   // 決定ボタンが表示されないようにする
            searchView.setIconifiedByDefault(false);
            searchView.setQuery(searchQuery, false);
            Context context = getContext();
            if (context != null) {
                // 不要な部分を塗りつぶす
                View searchPlateView = searchView.findViewById(context.getResources().getIdentifier("android:id/search_plate", null, null));
                if (searchPlateView != null) {
                    searchPlateView.setBackgroundColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_develop_not_visible_parts_color));
                }

                // 閉じるボタンの表示を変更
                View closeButtonView = view.findViewById(context.getResources().getIdentifier("android:id/search_close_btn", null, null));
                if (closeButtonView != null) {
                    ((ImageView) closeButtonView).setImageResource(R.mipmap.nav_hmi_search_close_btn);
                    // Clears the query and resets the state on the fragment tagged SearchFragment.
                    // Then, while attached, it goes back two screens for the plain variants and
                    // one for the direct variants.
                    closeButtonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isAdded()) {
                                FragmentManager fm = getParentFragmentManager();
                                Fragment fragment = fm.findFragmentByTag("SearchFragment");
                                if (fragment instanceof SearchFragment) {
                                    SearchFragment searchFragment = (SearchFragment) fragment;
                                    searchFragment.clearSearchQuery();
                                    searchFragment.resetSearchState();
                                }
                                if (!isAltFragment() && !isMimFragment()) {
                                    goBack();
                                }
                            }
                            goBack();
                        }
                    });
                }
                int offColor = getResources().getColor(R.color.nav_hmi_develop_not_visible_parts_color, context.getTheme());
                View baseFrameView = view.findViewById(R.id.tool_bar_base_frame);
                baseFrameView.setBackgroundColor(offColor);

                searchView.setElevation(getResources().getDimensionPixelSize(R.dimen.nav_hmi_button_elevation));
            } else {
                HmiLog.logError("SearchResultDetailFragment", "context is null.");
            }
        }
        View coverView = view.findViewById(R.id.search_view_cover_view);
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
            // Tapping the bar enables pending mode on EventManager and clears autoScrollEnabled,
            // so a later handleBackPressed delegates without setting delete mode. It then goes
            // back two screens, or one for the direct variants.
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventManager.getInstance().setPendingEnabled(true);
                    autoScrollEnabled = false;
                    if (!isAltFragment() && !isMimFragment()) {
                        goBack();
                    }
                    goBack();
                }
            });
        }
        view.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdded()) {
                    // Keeps autoScrollEnabled true only for the direct variants, so
                    // handleBackPressed sets delete mode only there. When the fragment is detached
                    // the flag is left as it was.
                    autoScrollEnabled = isAltFragment() || isMimFragment();
                }
                goBack();
            }
        });
    }

    /**
     * Puts the saved query back into the bar and moves the cursor to its start.
     */
    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();
        if (searchView != null) {
            searchView.setQuery(searchQuery, false);
            SearchFragment.moveCursorToStart(searchView);
        }

        // Starts a request only when none is pending and no point is loaded. A SearchResult or
        // FacilityResultByCategory origin supplies the point and sets runImmediately to FALSE
        // until the reply. Any other origin only marks unknownOrigin.
        if (facilityRequestId == -1 && point == null) {
            Object origin = getPointProxy().origin();
            if (origin instanceof SearchResult) {
                runImmediately = Boolean.FALSE;
                facilityRequestId = EventManager.getInstance().getFacilityInfo(((SearchResult) origin).getPointOfInterest());
            } else if (origin instanceof FacilityResultByCategory) {
                runImmediately = Boolean.FALSE;
                facilityRequestId = EventManager.getInstance().getFacilityInfo(((FacilityResultByCategory) origin).getPointOfInterest());
            } else {
                unknownOrigin = true;
            }
        }
        HmiLog.traceOut();
    }

    /**
     * True only for MyHomeSearchResultDetailDirectFragment instances; with isAltFragment it picks
     * the one-step back path.
     */
    private boolean isMimFragment() {
        return this instanceof MyHomeSearchResultDetailDirectFragment;
    }

    /**
     * True only for SearchResultDetailDirectFragment instances.
     */
    private boolean isAltFragment() {
        return this instanceof SearchResultDetailDirectFragment;
    }

    /**
     * A null or empty name keeps the search bar hidden in onCreateView.
     */
    public void setSearchQuery(final String name) {
        this.searchQuery = name;
    }
}
