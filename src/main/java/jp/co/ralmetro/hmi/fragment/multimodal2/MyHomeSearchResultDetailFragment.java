/*
 * Detail card for registering home from a search result. The card shows the center register button
 * and hides the extra-info, phone and separator areas; saves use PoiType.HOME, and on success
 * MyHomeSearchResultDetailCallback moves to the route guide screen. Touching the map issues a POI
 * search, and its result replaces the shown point and sets detailShown. The next back press then
 * restores the point and type captured in setData, resets jobSwitchPoint and consumes the key.
 * Facility-info replies are applied only when their id matches the outstanding request.
 */
package jp.co.ralmetro.hmi.fragment.multimodal2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;

/**
 * 施設情報(自宅登録)結果画面
 */
public class MyHomeSearchResultDetailFragment extends SearchResultDetailFragment implements OnsDialog.Callback {

    /**
     * Handle of the POI search started by a map touch, matched against the requestId in
     * onSearchPointFinished. A handle whose value is -1 is never stored here.
     */
    private IntegerValueHolder pendingSearchRequest;
    private boolean ignoreResult = false;
    /**
     * True once a touch search has replaced the point. It keeps the search header hidden when the
     * view is recreated and makes handleBackPressed restore the saved point and return true.
     */
    private boolean detailShown = false;

    /**
     * Snapshot taken in setData. handleBackPressed restores it.
     */
    private PointOfInterestProxy savedPoint;

    /**
     * Holds the pointType captured in setData. It is restored into pointType on back.
     */
    private Integer savedZoom;

    @Override
    public String getFragmentName() {
        return "MyHomeSearchResultDetailFragment";
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        HmiLog.enter();
        final View fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        if (fragmentView == null) {
            HmiLog.warn("MyHomeSearchResultDetailFragment", "fragmentView is null at onCreateView");
            return null;
        }

        // The register button frame is made visible and wired to registerClickListener, while the
        // detail, phone and separator areas start hidden.
        View centerPuccArea = fragmentView.findViewById(R.id.center_btn_frame);
        centerPuccArea.setVisibility(View.VISIBLE);

        ((TextView)fragmentView.findViewById(R.id.one_btn_txt)).setText(getOneBtnTextRes());
        centerPuccArea.setOnClickListener(this.registerClickListener);

        fragmentView.findViewById(R.id.button_base_frame).setVisibility(
                View.GONE);

        fragmentView.findViewById(R.id.spot_type_name_img).setVisibility(View.VISIBLE);

        ((ImageView)fragmentView.findViewById(R.id.spot_type_name_img_icon)).setImageResource(getSpotIconResId());
        fragmentView.findViewById(R.id.detail_info_area).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
        fragmentView.findViewById(R.id.spot_dtl_separator_1).setVisibility(View.GONE);

        // When the view is rebuilt while a touch result is shown, the search header stays hidden,
        // as onSearchPointFinished left it.
        if (detailShown) {
            fragmentView.findViewById(R.id.search_result_header_frame).setVisibility(View.INVISIBLE);
        }

        updateDetailViews(fragmentView);

        expandableDetailView.applySpotDetailLayout(fragmentView, false, expandableStatus);

        HmiLog.exit();
        return fragmentView;
    }

    @Override
    public void onGetExtraInfoFinished(int requestId, int result, DataSet dataset) {
        super.onGetExtraInfoFinished(requestId, result, dataset);

        // Re-hides the detail info area after the base handling, so it stays hidden on this screen
        // whatever the base did with the extra info.
        View fragmentView = this.getView();
        if (fragmentView != null) {
            fragmentView.findViewById(R.id.detail_info_area).setVisibility(View.GONE);
        }
    }



    @Override
    public void onGetFacilityInfoFinished(final int requestId, final int result,
                                          final PointOfInterest poi) {
        if (facilityRequestId != requestId) { // 問い合わせしたAPI以外の応答は無視
            return;
        }
        // Resetting to -1 makes any further reply carrying the old id fall into the early return
        // above.
        facilityRequestId = -1;

        // The point is updated only for result 0. The queued action still runs once and is cleared
        // whatever the result.
        if (result == 0) {
            updatePointOfInterest(poi);
        }

        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }

        // runImmediately becomes TRUE after every matching reply, whether or not the update
        // succeeded.
        runImmediately = Boolean.TRUE;
    }


    /**
     * Writes the title, address and distance into the card. It returns early with a warning when
     * the view or context is missing, leaving the card unchanged.
     */
    private void updateDetailViews(View fragmentView) {
        HmiLog.enter();
        if (fragmentView == null) {
            HmiLog.warn("MyHomeSearchResultDetailFragment", "fragmentView is null at updateLongPressedViewIfNeed");
            HmiLog.exit();
            return;
        }
        Context context = getContext();
        if (context == null) {
            HmiLog.warn("MyHomeSearchResultDetailFragment", "context is null at updateLongPressedViewIfNeed");
            HmiLog.exit();
            return;
        }

        if (getTitleResId() != -1) {
            final TextView txtSpotName = fragmentView.findViewById(R.id.spot_name_txt);
            txtSpotName.setVisibility(View.VISIBLE);
            txtSpotName.setText(getTitleResId());
        }

        TextView txtAddress = fragmentView.findViewById(R.id.address_text);
        txtAddress.setText(pointProxy.get().getAddress());
        txtAddress.setVisibility(View.VISIBLE);
        TextView txtDistance = fragmentView.findViewById(R.id.distance_text);
        txtDistance.setText(context.getString(R.string.nav_hmi_distance, getDistanceText(pointProxy)));
        txtDistance.setVisibility(View.VISIBLE);

        HmiLog.exit();
    }

    @Override
    public void onTouchedPointSelected(final MapInfo mapinfo,
                                       final GeoCoordinates touchedPoint) {
        // Clears point, then starts a POI search at the touched coordinates. When the search
        // cannot be issued (value -1), any earlier pending handle is kept.
        point = null;
        IntegerValueHolder holder = EventManager.getInstance().requestSearchPoi(touchedPoint);
        if(-1 != holder.getValue()) {
            pendingSearchRequest = holder;
        }
    }

    @Override
    public void onSearchPointFinished(final int requestId, final int numOfResults, final int totalNumOfResults, final PointOfInterest result) {
        if (pendingSearchRequest != null && pendingSearchRequest.getValue() == requestId) {
            pendingSearchRequest = null;
            PointOfInterest poi;
            // Exactly one result is shown as it is. For zero or several results, a bare point is
            // built at the result's coordinates instead.
            if (1 == numOfResults) {
                poi = result;
            } else {
                poi = MapGeometry.createPoiAtCoordinates(result.getCoordinates(), null);
            }
            detailShown = true;

            setPoint(poi);
            View fragmentView = getView();
            if (fragmentView != null) {
                fragmentView.findViewById(R.id.search_result_header_frame).setVisibility(View.INVISIBLE);
                updateViews(fragmentView);
                updateDetailViews(fragmentView);
            } else {
                HmiLog.error("MyHomeSearchResultDetailFragment", "fragmentView is null at onSearchPointFinished#run");
            }
        }
    }

    /**
     * バックキー押下を通知する。
     */
    @Override
    public boolean handleBackPressed() {
        // The base back handling always runs, but its return value is ignored; only this method's
        // result decides whether the key is consumed.
        super.handleBackPressed();
        if (detailShown) {
            // Restores the snapshot taken in setData and clears the touched point from
            // jobSwitchPoint, removing it before initializing again.
            pointProxy = savedPoint;
            pointType = savedZoom;

            jobSwitchPoint.removePoint();
            jobSwitchPoint.initializePoint();

            final View fragmentView = this.getView();
            if (fragmentView != null) {
                // The search header is shown again, with its search view set up, only when a
                // non-empty query exists; otherwise it stays hidden.
                View centerPuccArea = fragmentView.findViewById(R.id.search_result_header_frame);
                centerPuccArea.setVisibility(View.INVISIBLE);
                if (searchQuery != null && !"".equals(searchQuery)) {
                    centerPuccArea.setVisibility(View.VISIBLE);
                    setupSearchView(fragmentView);
                }
                updateViews(fragmentView);
                updateDetailViews(fragmentView);
                View detailInfoArea = fragmentView.findViewById(R.id.detail_info_area);
                if (detailInfoArea != null) {
                    detailInfoArea.setVisibility(View.GONE);
                } else {
                    HmiLog.error("MyHomeSearchResultDetailFragment", "detailInfoArea is null at notifyBackPressed");
                }
                // detailShown is only reset when the view exists, so without a view the next back
                // press restores the snapshot again.
                detailShown = false;
            } else {
                HmiLog.error("MyHomeSearchResultDetailFragment", "fragmentView is null at notifyBackPressed");
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nav_hmi_fragment_my_home_search_result_detail, container, false);
    }


    @Override
    protected AbsFragment.SavePointCallback createSavePointCallback() {
        return new MyHomeSearchResultDetailCallback(this);
    }

    @Override
    protected PoiType getPoiType2() {
        return PoiType.HOME;
    }

    @Override
    protected int getSpotIconResId() {
        return R.mipmap.nav_hmi_search_result_list_index_icon_home_default;
    }

    @Override
    protected int getTitleResId() {
        return R.string.nav_hmi_irr016_mim_00_1;
    }

    @Override
    protected int getPointMode() {
        return 2;
    }

    @Override
    public void setData(Object saveobject, Integer pointType) {
        super.setData(saveobject, pointType);

        // Taken after the base call, so it captures the point and type that setData just stored.
        savedPoint = pointProxy;
        savedZoom = this.pointType;
    }

    @Override
    int getDialogTitleResId() {
        return R.string.nav_hmi_my_hone_delete_dialog_message;
    }

    protected int getOneBtnTextRes() {
        return R.string.nav_hmi_irr016_mim_00_b;
    }

    @Override
    protected boolean canCallPhone() {
        return false;
    }

    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem("\u81ea\u5b85\u767b\u9332", "register_home", true, false);
    }

    @Override
    public boolean isFullscreenOnly() {
        return false;
    }

    @Override
    protected String getLookupUri(Integer index) {
        // Chooses the marker icon by pointType: 0 gives the selected-point type icon path, -1
        // gives the selected-point icon, and any other type gives a per-index URL. For example,
        // pointType 3 with index 2 and an attached context gives getPointIconUrl(context, 2). A
        // null index or context returns null after a warning.
        String markerUri = null;
        if (getPointType().intValue() == 0) {
            markerUri = PointIconCache.getPointTypeIconPath(getContext(), PointIconCache.PointType.SELECTED_POINT);
        } else if (getPointType().intValue() == -1) {
            markerUri = PointIconCache.getSelectedPointIcon(getContext());
        } else {
            Context context = getContext();
            if ((index == null) || (context == null)) {
                HmiLog.warn("MyHomeSearchResultDetailFragment", "position or context is null at getIconUri");
            } else {
                markerUri = PointIconCache.getPointIconUrl(context, index);
            }
        }
        return markerUri;
    }

}
