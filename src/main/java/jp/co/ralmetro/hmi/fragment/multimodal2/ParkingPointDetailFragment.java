/*
 * Shows the detail screen for a parking spot and lets the user route via it or add it as a parking
 * stop for an existing destination. The name, address and facility-information rows come from
 * pointProxy, point and detailFacilityInfo, and the search bar is only a display that returns to
 * the list. The center button either routes at once or, when a destination is set and no dialog is
 * pending, asks through an OnsDialog first. The answer is stored in routeCheckPending, and
 * notifyArrivalRoadKind then either passes to the base class or builds RouteSearchSettings2 with
 * destination and parking and opens the edit-destination screen. A finished point search can
 * replace the shown point, and it snapshots a search-result point into SavedState so that Back
 * restores it. The EventManager point type is set to VIA in onCreate and reset to UNKNOWN in
 * onDestroy.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;
import jp.co.ralmetro.hmi.fragment.multimodal.SearchFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.navi.ArrivalRoadInfo;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SearchResult;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;

/**
 * Implements OnsDialog.Callback so that the confirmation dialog's button clicks and instance
 * replacements come back here.
 */
public class ParkingPointDetailFragment extends MimDetailFragment implements OnsDialog.Callback {

    /* *********************************************************************
    * 変数宣言
    *  ********************************************************************* */
    private OnsDialog confirmDialog = null;
    /**
     * When true, the center button skips the confirmation dialog and requests a route with
     * routeCheckPending false. It is set from outside through setDialogPending.
     */
    private boolean dialogPending = false;

        /**
     * 状態担当クラス.
     * 
     * <p>
     * 駐車場詳細画面の状態を担当します。
     * 自身の状態を保存／復帰する機能を提供します。
     */
    private class SavedState {
        private PointOfInterestProxy poi;
        private Integer position;
        private FacilityInfo facilityInfo;
        /**
         * This initializer reads the outer point when the SavedState is constructed. It therefore
         * captures the parking point that was shown before onSearchPointFinished overwrites the
         * field.
         */
        private PointOfInterest parkingPoint = point;

        SavedState(PointOfInterestProxy poi, Integer position, FacilityInfo facilityInfo) {
            this.poi = poi;
            this.position = position;
            this.facilityInfo = facilityInfo;
        }

        private void restore() {
            // All four snapshotted fields are written back before the point job is rebuilt, so the
            // job sees the restored proxy.
            pointProxy = poi;
            pointType = position;
            detailFacilityInfo = facilityInfo;
            point = parkingPoint;

            // The same removePoint and initializePoint pair as in setPoint, applied to the
            // restored point.
            jobSwitchPoint.removePoint();
            jobSwitchPoint.initializePoint();

            final View fragmentView = ParkingPointDetailFragment.this.getView();
            // The fields stay restored even when the view is already gone; only the refresh is
            // skipped.
            if (fragmentView == null) {
                return;
            }

            updateViews(fragmentView);
        }
    }

    /**
     * This is non-null only after a search result replaced a SearchResultProxy point.
     * handleBackPressed consumes it, and onDestroy clears it.
     */
    private SavedState savedState = null;

    @Override
    public String getFragmentName()
    {
        // The same string is used as the log tag throughout this class.
        return "ParkingCategorySearchDetailFragment";
    }

    @Override
	int getDialogTitleResId()
	{
        return 0;
	}


    @Override
    protected int getSpotIconResId()
    {
        return -1;
    }


    @Override
    protected void setPoint(final PointOfInterest poi)
    {
        // A raw POI is wrapped in a MapElementProxy with false, and pointType is reset to 0. The
        // point job is then rebuilt for the new proxy.
        pointProxy = new AbsFragment.MapElementProxy(poi, false);
        pointType = 0;

        jobSwitchPoint.removePoint();
        jobSwitchPoint.initializePoint();
    }


    /** NaviStateController: the parking picked from a search result (key 1) or a saved point (key 12). */
    public void setSearchResult(SearchResult result, Integer pointType) {
        // This and setMemoryPointHolder both pass their source and pointType unchanged to the
        // inherited setData.
        setData(result, pointType);
    }

    public void setMemoryPointHolder(MemoryPointHolder holder, Integer pointType) {
        setData(holder, pointType);
    }

    public void setDestination(PointOfInterest destination) {
        // A non-null destination makes the center button ask for confirmation, and
        // startEditDestination requires it.
        this.destination = destination;
    }

    // The route's destination the parking belongs to (key 10)
    private PointOfInterest destination;
    // The search settings to go on with once the parking is chosen (key 15)
    private RouteSearchSettings2 routeSearchSettings;

    public void setRouteSearchSettings(RouteSearchSettings2 settings) {
        // When this stays null, startEditDestination creates fresh settings from the context.
        this.routeSearchSettings = settings;
    }


    /**
     * 駐車場設定.
     *
     * @param point 駐車場
     */
    public void setParkingPoint(PointOfInterest point) {
        // Where point is non-null, the center button and startEditDestination use it ahead of
        // pointProxy.get().
        this.point = point;
    }


    /**
     * 施設詳細情報を設定します
     */
    public void setFacilityInfo(FacilityInfo info) {
        this.detailFacilityInfo = info;
    }

    @Override
    protected void updateSpotName(View fragmentView) {
        if (fragmentView == null) {
            HmiLog.logDebug("ParkingCategorySearchDetailFragment", "fragmentView is null at updateSpotName");
            return;
        }

        TextView titleTxt = fragmentView.findViewById(R.id.spot_name_txt);
        TextView addressTxt = fragmentView.findViewById(R.id.address_text);

        // An empty name moves the address into the title and hides the address line. When name and
        // address are both empty, the title stays INVISIBLE.
        if("".equals(pointProxy.get().getName())) {
            //名前ないとき…住所を表示
            titleTxt.setVisibility(View.INVISIBLE);
            if (!"".equals(pointProxy.get().getAddress())){
                titleTxt.setText(pointProxy.get().getAddress());
                titleTxt.setVisibility(View.VISIBLE);
            }
            //アドレスは表示なし
            addressTxt.setVisibility(View.INVISIBLE);
        } else {
            //名前あるとき…名前表示
            titleTxt.setText(pointProxy.get().getName());
            titleTxt.setVisibility(View.VISIBLE);
            // The address line is hidden first and shown again only when the address is non-empty,
            // so a stale address is never left visible.
            addressTxt.setVisibility(View.INVISIBLE);
            if (!"".equals(pointProxy.get().getAddress())) {
                addressTxt.setText(pointProxy.get().getAddress());
                addressTxt.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void updateViews(View fragmentView) {
        if (fragmentView == null) {
            HmiLog.logDebug("ParkingCategorySearchDetailFragment", "fragmentView is null at updateViews");
            return;
        }

        updateSpotIcon(fragmentView);
        updateSpotName(fragmentView);
        updateSpotDistance(fragmentView);

        // The || operators short-circuit. If updateSpotPhoneNumber returns true, neither
        // updateDetailInfo nor updateSpotDetailInfo runs in this pass, so the facility rows are
        // not rebuilt.
        boolean showDetail = updateSpotPhoneNumber(fragmentView)
                || updateDetailInfo(fragmentView)
                || updateSpotDetailInfo(fragmentView);

        scrollMapToSpot();
        updateChargingSpotInfo(fragmentView);

        if (expandableDetailView == null) {
            return;
        }
        // showDetail tells the expandable panel whether any detail section is available.
        expandableDetailView.applySpotDetailLayout(fragmentView, showDetail,
                expandableStatus);
    }



    protected final View.OnClickListener centerButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    // With neither a set point nor a proxied point there is nothing to route to,
                    // so the tap is ignored.
                    if ((null == (point != null ? point : pointProxy.get()))) {
                        return;
                    }

                    // The confirmation dialog is shown only when the parking belongs to a
                    // destination and the dialog is not flagged as pending. Every other case
                    // routes directly with routeCheckPending false.
                    if (destination != null && !dialogPending) {
                            showParkingSearchConfirmDialog();
                    }
                    else {
                        routeCheckPending = false;
                        requestRoute();
                    }
                }
            });
        }
    };

    private void showParkingSearchConfirmDialog() {
        // The flag is cleared before asking so that an earlier answer cannot carry over into this
        // one.
        this.routeCheckPending = false;

        confirmDialog = new OnsDialog.OnsDialogBuilder(this)
                .setTitleId(R.string.navi_hmi_mim_parking_search_confirm_dialog_title)
                .setButtons(R.string.nav_hmi_gpu002_ons_22_a, R.string.nav_hmi_gpu002_ons_22_b)
                .create();
        // The dialog is shown through EventManager with its class name, and this fragment is the
        // callback.
        EventManager.getInstance().requestShowResultDialog(confirmDialog, OnsDialog.class.getName(), this);
    }


    public void setDialogPending(boolean pending) {
        dialogPending = pending;
    }


    @Override
    public void onChangeInstance(OnsDialog fragment) {
        // The replacement instance is adopted only while a question is open. The identity checks
        // in the click handlers then still match a re-created dialog, and instances that arrive
        // after the answer are ignored.
        if (confirmDialog != null) {
            confirmDialog = fragment;
        }
    }

    @Override
    public void onClickPrimaryBtn(OnsDialog dialog) {
        super.onClickPrimaryBtn(dialog);

        // The base handler runs for every dialog, but only this fragment's open confirmation
        // continues to the route request.
        if (confirmDialog == dialog) {
            UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    // The primary answer routes normally, so notifyArrivalRoadKind goes on to the
                    // base class.
                    routeCheckPending = false;
                    requestRoute();
                }
            });
            // The reference is dropped so that later callbacks from this dialog do nothing.
            confirmDialog = null;
        }
    }

    @Override
    public void onClickSecondaryBtn(OnsDialog dialog) {
        super.onClickSecondaryBtn(dialog);

        if (confirmDialog == dialog) {
            UiDispatcher.dispatch(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    // The secondary answer sets routeCheckPending, so the coming
                    // notifyArrivalRoadKind switches to startEditDestination.
                    routeCheckPending = true;
                    requestRoute();
                }
            });
            confirmDialog = null;
        }
    }


    /**
     * 施設詳細情報構築.
     */
    private void populateFacilityInfo(View fragmentView) {
        // With no facility info, the method only logs. The container is not cleared, so rows from
        // an earlier call remain.
        if (this.detailFacilityInfo == null) {
            HmiLog.logError("ParkingCategorySearchDetailFragment", "initializeUIFacilityInfo mFacilityInfo is null.");
        } else {
            LinearLayout facilityItemsContainer = fragmentView.findViewById(R.id.facility_items);
            // The container is emptied before adding rows so that repeated calls do not duplicate
            // them.
            facilityItemsContainer.removeAllViews();
            fragmentView.findViewById(R.id.condition_panel_collapse_handle_image).setVisibility(View.GONE);

            // 電話番号
            String str = this.detailFacilityInfo.getMTelNumber();
            // Each text field adds a row only when it is non-empty. The rows appear in the order
            // phone, description, service, hours, closing days, parking, reservation URL,
            // chargers.
            if (str.length() > 0) {
                addInfoRow(facilityItemsContainer, R.string.nav_hmi_irr019_mim_00_2_1, str);
            }

            // 説明文
            str = this.detailFacilityInfo.getMInfo();
            if (str.length() > 0) {
                addInfoRow(facilityItemsContainer, R.string.nav_hmi_irr019_mim_00_2_2, str);
            }

            // サービス
            str = this.detailFacilityInfo.getMService();
            if (str.length() > 0) {
                addInfoRow(facilityItemsContainer, R.string.nav_hmi_irr019_mim_00_2_3, str);
            }

            // 営業時間
            str = this.detailFacilityInfo.getMBusinessHours();
            if (str.length() > 0) {
                addInfoRow(facilityItemsContainer, R.string.nav_hmi_irr019_mim_00_2_6, str);
            }

            // 定休日
            str = this.detailFacilityInfo.getMClosed();
            if (str.length() > 0) {
                addInfoRow(facilityItemsContainer, R.string.nav_hmi_irr019_mim_00_2_7, str);
            }

            // 駐車場
            str = this.detailFacilityInfo.getMPoiParkingText();
            if (str.length() > 0) {
                addInfoRow(facilityItemsContainer, R.string.nav_hmi_irr019_mim_00_2_8, str);
            }

            // 予約URL
            str = this.detailFacilityInfo.getMReservationUrl();
            if (str.length() > 0) {
                addInfoRow(facilityItemsContainer, R.string.nav_hmi_irr019_mim_00_2_9, str);
            }

            // 充電器情報
            ArrayList<String> strs = this.detailFacilityInfo.getMCpInfo();
            if (strs.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // Charger entries are joined with the system line separator and no trailing
                // separator, so ["A","B"] becomes "A", separator, "B".
                for (int i = 0; i < strs.size(); ++i) {
                    sb.append(strs.get(i));
                    if (i < strs.size() - 1) {
                        sb.append(System.lineSeparator());
                    }
                }
                addInfoRow(facilityItemsContainer, R.string.nav_hmi_irr019_mim_00_2_a, sb.toString());
            }
        }
        // The panel height is recalculated even when no facility info was present.
        if (expandableDetailView != null)
        {
            expandableDetailView.updateLayoutHeight();
        }
    }

    protected boolean updateSpotDetailInfo(View fragmentView) {
        boolean visibleInfo = false;
        if(fragmentView == null) {
            HmiLog.logDebug("ParkingCategorySearchDetailFragment", "fragmentView is null at updateSpotDetailInfo");
            return visibleInfo;
        }

        populateFacilityInfo(fragmentView);

        // 詳細情報の有無をリストッビューの子供数を調べて判定する
        final LinearLayout container = fragmentView.findViewById(R.id.facility_items);
        // The result is true exactly when populateFacilityInfo left at least one row in the
        // container.
        if (container.getChildCount() > 0) {
            visibleInfo = true;
        }

        return visibleInfo;
    }



    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.nav_hmi_fragment_parking_point_detail, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();

        super.onCreate(savedInstanceState);
        // Marks the point being chosen as a via point for the lifetime of this fragment. onDestroy
        // resets it.
        EventManager.getInstance().setPointType(EventManager.RoutePointType2.VIA);

        HmiLog.traceOut();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        HmiLog.traceIn();

        final View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        final Context context = getContext();

        if (fragmentView != null) {

            showFooterButtons(fragmentView);

            // 電話番号非表示
            View phoneFrame = fragmentView.findViewById(R.id.phone_number_area);
            // The phone area is always hidden here, because the phone number is shown as a
            // facility row instead.
            phoneFrame.setVisibility(View.GONE);

            // 詳細情報
            populateFacilityInfo(fragmentView);

            // 設定ボタン
            View centerBtnFrame = fragmentView.findViewById(R.id.center_btn_frame);
            View centerBtn = fragmentView.findViewById(R.id.center_btn);
            centerBtnFrame.setVisibility(View.VISIBLE);
            centerBtn.setVisibility(View.VISIBLE);
            TextView oneBtnTxt = fragmentView.findViewById(R.id.one_btn_txt);
            oneBtnTxt.setText(getOneButtonTextResId());
            // The listener is attached to the whole frame rather than to the inner button.
            centerBtnFrame.setOnClickListener(this.centerButtonListener);

            setupServiceButtons(fragmentView);

            // ブランドコードは非表示
            View brandHeaderImg = fragmentView.findViewById(R.id.spot_type_name_img);
			brandHeaderImg.setVisibility(View.GONE);

            updateChargingSpotInfo(fragmentView);

            setupSearchView(fragmentView, context);

            expandableDetailView.requestStatusChange(expandableStatus);

            // A named point keeps the default layout. Only an unnamed point gets the address
            // fallback below.
            if (getPointProxy().get() == null) {
                return fragmentView;
            }
            if (!"".equals(getPointProxy().get().getName())) {
                return fragmentView;
            }

            // When there is no name and no address, the whole name area is hidden. Otherwise the
            // address takes the title's place.
            if ("".equals(getPointProxy().get().getAddress())) {
                View spotNameAreaFrame = fragmentView.findViewById(R.id.spot_name_area);
                spotNameAreaFrame.setVisibility(View.INVISIBLE);
            } else {
                TextView spotNameTextView = fragmentView.findViewById(R.id.spot_name_txt);
                spotNameTextView.setText(getPointProxy().get().getAddress());
            }

            View addressTextView = fragmentView.findViewById(R.id.address_text);
            addressTextView.setVisibility(View.INVISIBLE);
        }
        else {
            HmiLog.logError("ParkingCategorySearchDetailFragment", "fragmentView is null");
        }

        HmiLog.traceOut();
        return fragmentView;
    }

    private void showFooterButtons(View fragmentView) {
        View footerBtnFrame = fragmentView.findViewById(R.id.footer_btn_frame);
        footerBtnFrame.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPointSelected(PointOfInterest interest) {
        markProgressReady();
        // The value passes through the overridden notifyArrivalRoadKind, so routeCheckPending
        // decides whether the base class or startEditDestination handles it.
        notifyArrivalRoadKind(RoadKind.NONE);
    }


    @Override
    protected String getLookupUri(Integer poiReplaceKeyInput) {
        Context context = getContext();

        String pinImageLookupUri = null;
        // Returns null when the key or the context is missing. Key 0 asks PointIconCache for the
        // selected-point icon, and any other key asks for that key's icon URL.
        if ((poiReplaceKeyInput != null) && (context != null)) {
            if (poiReplaceKeyInput == 0) {
                pinImageLookupUri = PointIconCache.getSelectedPointIcon(context);
            } else {
                pinImageLookupUri = PointIconCache.getPointIconUrl(context, poiReplaceKeyInput);
            }
        }
        return pinImageLookupUri;
    }


    @Override
    public void onDestroy() {
        HmiLog.traceIn();

        super.onDestroy();
        EventManager.getInstance().setPointType(EventManager.RoutePointType2.UNKNOWN);
        // Dropping the snapshot means that a recreated fragment starts without a pending restore.
        savedState = null;

        HmiLog.traceOut();
    }


    @Override
    public void onSearchPointFinished(final int searchId,
                                      final int result,
                                      final int updatedCount,
                                      final PointOfInterest point)
    {
        // Callbacks for searches other than the pending one are ignored, and the pending id is
        // cleared so that duplicates are dropped.
        if (null == pendingSearch || pendingSearch.getValue() != searchId) {
            return;
        }

        pendingSearch = null;

        PointOfInterest pointOfInterest = point;
        // Any result code other than 1 rebuilds the point from its coordinates alone, as in the
        // search-result screen.
        if (1 != result) {
            pointOfInterest = MapGeometry.createPoiAtCoordinates(pointOfInterest.getCoordinates(), null);
        }

        final Class<?> clazz = pointProxy.getClass();
        // The class is compared exactly, so only a SearchResultProxy, not a subclass of it, is
        // snapshotted. The snapshot must be taken before setPoint replaces pointProxy.
        if (AbsFragment.SearchResultProxy.class == clazz) {
            savedState = new SavedState(pointProxy, pointType, detailFacilityInfo);
        }
        setPoint(pointOfInterest);
        // The facility info and point come from the new result, and the point field then takes
        // precedence over the proxy.
        this.detailFacilityInfo = pointOfInterest.getFacilityInfo();
        this.point = pointOfInterest;

        final View fragmentView = getView();
        if (fragmentView == null) {
            return;
        }

        updateViews(fragmentView);
    }

    @Override
    public boolean handleBackPressed() {
        // The base result is ignored. The method returns true, consuming Back, only when a saved
        // point was restored, and false otherwise.
        super.handleBackPressed();

        if (null == savedState) {
            return false;
        }

        if (null != expandableDetailView) {
            // The expandable panel's forced-disabled state is lifted before the previous point
            // comes back.
            expandableDetailView.setForceDisabled(false);
        }

        savedState.restore();
        // The snapshot is used once, so a second Back press falls through to the default handling.
        savedState = null;

        return true;
    }

    @Override
    protected int getOneButtonTextResId() {
        return R.string.nav_hmi_pak002_mim_00_d;
    }


    @Override
    protected int getPointMode() {
        return 2;
    }


    @Override
    protected LogItem createScreenInfoProvider()
    {
        return new LogItem("駐車場詳細", "parking_detail", true, false);
    }

    @Override
    protected boolean shouldSetTarget() {
        return true;
    }


    @Override
    protected int getTitleResId()
    {
        return R.string.nav_hmi_pak002_mim_00_1;
    }


    @Override
    protected void requestScreenChangeForMultiModal(FragmentManager fragmentManager, SparseArray params)
    {
        // Only calls the base implementation; startEditDestination uses it when no edit screen is
        // on the back stack.
        super.requestScreenChangeForMultiModal(fragmentManager, params);
    }


    /**
     * 一行を描く
     * @param container: その他の詳細の親コンテナ
     * @param resTag: 描く項目名（一定リソースで提供）
     */
    void addInfoRow(final LinearLayout container, int resTag, String val)
    {
        Context ctx = getContext();
        View viewItem = LayoutInflater.from(ctx).inflate(R.layout.nav_hmi_spot_detail_information_frame_item, null);
        TextView txtTitle = viewItem.findViewById(R.id.item_title);
        // setText(int) resolves resTag as a string resource, so the label has to be a string id.
        txtTitle.setText(resTag);

        TextView txtBody = viewItem.findViewById(R.id.item_body_txt);
        txtBody.setText(val);
        container.addView(viewItem);
    }


    private void setupSearchView(View fragmentView, Context context)
    {
        // Without both a view and a context the search bar is left as the layout defines it.
        if (fragmentView == null || context == null) {
            return;
        }
        
        final SearchView searchView = (SearchView) fragmentView.findViewById(R.id.search_view);

        searchView.setQueryHint(getText(R.string.nav_hmi_irr017_mim_00_2));
        searchView.setVisibility(View.VISIBLE);
        // Input type 0 and no focus keep the bar from accepting typing, so it only displays the
        // category text.
        searchView.setInputType(0);
        searchView.setFocusable(false);
        searchView.setIconifiedByDefault(true);
        searchView.setSubmitButtonEnabled(false);
        // The later call wins, so the field is shown expanded and not iconified.
        searchView.setIconifiedByDefault(false);
        
        int searchPlateId = context.getResources().getIdentifier("android:id/search_plate", null, null);
        View searchPlate = searchView.findViewById(searchPlateId);
        if (searchPlate != null) {
            // The framework's search_plate is found by name and given the same color as the
            // toolbar background below.
            searchPlate.setBackgroundColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_develop_not_visible_parts_color));
        }

        // false means that setting the category text does not submit a query.
        searchView.setQuery(getText(R.string.navi_hmi_category_parking), false);

        SearchFragment.moveCursorToStart(searchView);

        
        //検索バーのバツボタン（クリアキー）
        int searchCloseBtnId = context.getResources().getIdentifier("android:id/search_close_btn", null, null);
        ImageView ImageViewSearhCloseBtn = (ImageView)fragmentView.findViewById(searchCloseBtnId);
        if (ImageViewSearhCloseBtn != null) {
            ImageViewSearhCloseBtn.setImageResource(R.mipmap.nav_hmi_search_close_btn);
            ImageViewSearhCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The close button goes back without changing EventManager's pending flag,
                    // unlike the cover view and the back button below.
                    goBack();  // 戻る処理
                }
            });
        }
        
        // 背景は透過バー色にしておく
        int color = getResources().getColor(R.color.nav_hmi_develop_not_visible_parts_color, context.getTheme());
        
        View toolBarBaseFrame = fragmentView.findViewById(R.id.tool_bar_base_frame);
        toolBarBaseFrame.setBackgroundColor(color);

        searchView.setElevation(
        getResources().getDimensionPixelSize(R.dimen.nav_hmi_button_elevation));

        // 駐車場リストに戻るカバービュー
        final View searchViewCoverView = fragmentView.findViewById(R.id.search_view_cover_view);
        searchViewCoverView.setVisibility(View.VISIBLE);
        searchViewCoverView.setOnClickListener(view -> {
            // Both the cover view and the back button set EventManager's pending flag before
            // returning to the parking list.
            EventManager.getInstance().setPendingEnabled(true);
            goBack();
        });

        // 駐車場リストに戻る戻るボタン
        final View backBtn = fragmentView.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(view -> {
            EventManager.getInstance().setPendingEnabled(true);
            goBack();
        });
        
    }
    
    @Override
    public void notifyArrivalRoadKind(RoadKind arrivalGuideRoadKind) {
        // routeCheckPending is set only by the secondary dialog answer. In that case the arrival
        // road kind is ignored, and editing of the destination starts instead.
        if (!routeCheckPending) {
            super.notifyArrivalRoadKind(arrivalGuideRoadKind);
        }
        else {
            startEditDestination();
        }
    }

    private void startEditDestination() {
        // This local point shadows the field and falls back to the proxied point when no parking
        // point was set.
        final PointOfInterest point = this.point != null ? this.point : pointProxy.get();
        if (destination == null || point == null) {
            return;
        }

        RouteSearchSettings2 editedRouteSearchSettings
                = routeSearchSettings != null
                ? routeSearchSettings
                : RouteSearchSettings2.create(getContext());

        // The field this.destination, not the local variable being declared, supplies the
        // destination point.
        RoutePointInfo destination = new RoutePointInfo(this.destination,
                RoutePointType.DESTINATION, RoadKind.NONE,
                new ArrivalRoadInfo(
                        RoadKind.NONE, false, false));
        editedRouteSearchSettings.destination = destination;

        RoutePointInfo parking = new RoutePointInfo(point,
                RoutePointType.PARKING, RoadKind.NONE,
                new ArrivalRoadInfo(
                        RoadKind.NONE, false, false));
        editedRouteSearchSettings.parking = parking;

        editedRouteSearchSettings.searchType = 5;

        SparseArray<Object> params = new SparseArray<>();
        // The edited settings travel under key 1 to the next screen.
        params.put(1, editedRouteSearchSettings);

        FragmentManager fragmentManager = getParentFragmentManager();
        // 目的地・経由地編集画面
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; --i) {
            final FragmentManager.BackStackEntry entry
                    = fragmentManager.getBackStackEntryAt(i);
            // スタックに編集画面が含まれているなら,そこまでバックさせる
            if ("MultiModalEditDestinationFragment".equals(entry.getName())) {

                if (isAdded()) {
                    requestScreenChangeDeferred(fragmentManager,
                            "MultiModalEditDestinationFragment",
                            params);
                }
                return;
            }
        }

        // 編集画面が無いなら新規作成
        params.put(23, 4);

        if (isAdded()) {
            requestScreenChangeForMultiModal(fragmentManager, params);
        }
    }


}
