/*
 * Lets the user register the point under the map camera as their home from a summary card. On
 * start, the map is centered on the current position with follow-car mode off. Each finished
 * scroll that moves the camera center off the current point issues a POI search and disables the
 * register button; the matching result then replaces the point and enables the button again.
 * Tapping the footer saves the point as HOME through MyHomeSearchByPinCallback, which moves on to
 * the route guide screen. Registering and pressing back both switch the map back to follow-car
 * mode.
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
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.MapCameraState;
import jp.co.ralmetro.hmi.event.MapViewProfileRequest;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;

public class MyHomeSearchByPinFragment extends MimDetailFragment {

    @Override
    public String getFragmentName() {
        return "MyHomeSearchByPinFragment";
    }

    /**
     * Set when the follow-car button is tapped and consumed by the next onScrollFinished, which
     * then reports follow-car as requested once. Any other finished scroll reports it as not
     * requested.
     */
    private Boolean followCarPending = false;
    /**
     * Handle of the POI search in flight. Its value is matched against the requestId in
     * onSearchPointFinished, and -1 means the search could not be issued. It is cleared on a reply
     * and in onDestroyView, so late replies are ignored.
     */
    private IntegerValueHolder pendingSearchRequest;

    /**
     * Hiding uses INVISIBLE, so the card keeps its layout space. Nothing happens when the view has
     * not been created or is already gone.
     */
    private void setSummaryFrameVisible(boolean visible) {
        View fragmentView = this.getView();
        if (fragmentView != null) {
        if (visible) {
            fragmentView.findViewById(R.id.nav_hmi_spot_summary_parent_frame_layout).setVisibility(View.VISIBLE);
        } else {
                fragmentView.findViewById(R.id.nav_hmi_spot_summary_parent_frame_layout).setVisibility(View.INVISIBLE);
        }
        }
    }

    /**
     * Shows a progress dialog, starts saving the current point as HOME, and puts the map back into
     * follow-car mode. The follow-car request flag is set even when the camera state has no map
     * data; in that case no map update is sent. Completion is handled by the callback built in
     * createSavePointCallback.
     */
    protected void registerHomePoint() {
        showProgressDialog(getString(R.string.nav_hmi_save_points_doing), (String) null,
                (ProgressDialogFragment.OnCancelListener) null, (ProgressDialogFragment.OnDismissListener) null);
        savePointToMemory(getPointProxy().get(), getPoiType2(), 1);

        MapCameraState state = EventManager.getInstance().getMapCameraState();
        if (state.hasMapData()) {
            state.getMapData().setFollowCarMode(true);
            MapViewProfileRequest mvp = new MapViewProfileRequest(state.getMapData(), null);
            EventManager.getInstance().requestSetMapData(mvp);
        }
        state.setFollowCarRequested(true);
    }

    protected int getOneBtnTextRes() {
        return R.string.nav_hmi_irr016_mim_00_b;
    }

    /**
     * バックキー押下を通知する。
     */
    @Override
    public boolean handleBackPressed() {

        // Restores follow-car mode the same way registerHomePoint does, before the base back
        // handling runs.
        MapCameraState state = EventManager.getInstance().getMapCameraState();
        if (state.hasMapData()) {
            state.getMapData().setFollowCarMode(true);
            MapViewProfileRequest mvp = new MapViewProfileRequest(state.getMapData(), null);
            EventManager.getInstance().requestSetMapData(mvp);
        }
        state.setFollowCarRequested(true);

        return super.handleBackPressed();
    }


    @Override
    protected void onFragmentStart(final Bundle savedInstanceState) {
        // Assigned before the base start, so the value is already in place when the base start
        // logic runs.
        mapScrollEnabled = false;
        super.onFragmentStart(savedInstanceState);

        // Starts with the camera over the current position and follow-car off. registerHomePoint
        // and handleBackPressed turn follow-car back on.
        MapData mapData = EventManager.getInstance().getMapCameraState().getMapData();
        mapData.setCoordinates(EventManager.getInstance().getCurrentPosition().getGeoCoordinates());
        mapData.setFollowCarMode(false);

        MapViewProfileRequest mvp = new MapViewProfileRequest(mapData, null);
        EventManager.getInstance().requestSetMapData(mvp);
    }

    @Override
    public void onDestroyView() {
        HmiLog.enter();
        super.onDestroyView();
        // Dropping the pending handle makes onSearchPointFinished ignore any reply that arrives
        // after the view is gone. The click detector is rebuilt in onCreateView if it is null.
        if (pendingSearchRequest != null) {
            pendingSearchRequest = null;
        }
        if (clickDetector != null) {
            clickDetector = null;
        }
        HmiLog.exit();
    }

    /**
     * インスタンス状態を保存する。
     *
     * @param outState インスタンス状態を保存するオブジェクト
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only logs entry and exit; this class writes nothing to outState.
        HmiLog.enter();
        HmiLog.exit();
    }

    @Override
    public void onClickSetFollowCarMode() {
        // Taps are ignored while another fragment is on top.
        if (!isTopVisibleFragment()) {
            return;
        }

        EventManager em = EventManager.getInstance();
        GeoCoordinates centerPoint = em.getCurrentPosition().getGeoCoordinates();
        // Moves the map back to the vehicle position and hides the follow-car button. Both flags
        // are set, so the scroll finish caused by this move reports follow-car as requested.
        moveMapOrSetTarget(centerPoint);

        setFollowCarModeVisibility(false);

        followCarPending = followCarModeRequested = true;

    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        HmiLog.enter();
        final View fragmentView = createContentView(inflater, container, savedInstanceState);
        if (fragmentView != null) {
            fragmentView.findViewById(R.id.center_btn_frame).setVisibility(View.VISIBLE);
            // The detector is kept across view recreation and is only built again after
            // onDestroyView has cleared it.
            if (clickDetector == null) clickDetector = new SingleClickDetector();


            fragmentView.findViewById(R.id.my_home_search_result_detail_header_frame).setVisibility(View.INVISIBLE);

            // The icon menu sends its clicks to this fragment and shows no basic buttons here.
            // When the menu is not found, only a warning is logged.
            IconMenuFragment iconMenuFragment = findIconMenuFragment();

            if (iconMenuFragment != null) {
                iconMenuFragment.setClickIconMenuListener(this);
                iconMenuFragment.hideBasicButtons();
            } else {
                HmiLog.warn(getFragmentName(), "iconMenuFragment is null at onCreateView");
            }

            fragmentView.findViewById(R.id.button_base_frame).setVisibility(View.GONE);
            fragmentView.findViewById(R.id.condition_panel_collapse_handle_image).setVisibility(View.GONE);

            ImageView backButton = (ImageView) fragmentView.findViewById(R.id.card_close_btn);
            if (backButton != null) {

                backButton.setOnClickListener(view -> {
                    goBack();
                });
            }
            ((ImageView)fragmentView.findViewById(R.id.spot_type_name_img_icon)).setImageResource(getSpotIconResId());
            ((TextView)fragmentView.findViewById(R.id.one_btn_txt)).setText(getOneBtnTextRes());

            fragmentView.findViewById(R.id.footer_btn_frame).
                    setOnClickListener(footerClickListener);
            // Hides the phone row up front for an empty number. updateViews below then sets the
            // row to GONE or VISIBLE from the same number.
            if(getPointProxy().get().getTelNumber().equals("")) {
                fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.INVISIBLE);
            }
            updateViews(fragmentView);

        } else {
            HmiLog.error("MyHomeSearchByPinFragment", "fragmentView is null at onCreateView");
        }
        HmiLog.exit();
        return fragmentView;
    }


    @Override
    public void onScrollFinished(MapInfo mapInfo, GeoCoordinates coordinate) {
        EventManager em = EventManager.getInstance();
        // Reads the camera center rather than the coordinate argument and compares it to the
        // current point with exact equality. A center of (35.0, 139.0) against a point at (35.0,
        // 139.0) issues no search, while a difference on either axis does.
        GeoCoordinates geoCoordinates = em.getMapCameraState().getCenterCoordinates();
        // ピンに選択された座標と取得済みのポイント情報の座標が異なる場合のみ実行
        if (geoCoordinates.getLatitude() != pointProxy.get().getCoordinates().getLatitude()
                || geoCoordinates.getLongitude() != pointProxy.get().getCoordinates().getLongitude()) {
            pendingSearchRequest = EventManager.getInstance().requestSearchPoi(geoCoordinates);
            // A value of -1 means no search was started, so the summary card is hidden. Otherwise
            // the register button is dimmed to 75% and disabled until the matching result arrives.
            if (-1 == pendingSearchRequest.getValue()) {
                setSummaryFrameVisible(false);
            } else {
                View fragmentView = getView();
                if (fragmentView != null) {
                    TextView buttonTextView = fragmentView.findViewById(R.id.one_btn_txt);
                    if (buttonTextView != null) {
                        buttonTextView.setAlpha(0.75f);
                        buttonTextView.setEnabled(false);
                    }
                }
            }
        }

        // Consumes the flag set by onClickSetFollowCarMode, so only the first finished scroll
        // after that tap reports follow-car as requested.
        if (followCarPending) {
            em.getMapCameraState().setFollowCarRequested(true);
            followCarPending = false;

        }else {
            em.getMapCameraState().setFollowCarRequested(false);
        }
    }

    @Override
    public void onSearchPointFinished(final int requestId, final int numOfResults, final int totalNumOfResults, final PointOfInterest result) {
        // Only the reply to the pending search is handled. The handle is cleared first, so a
        // duplicate reply with the same id is ignored.
        if (pendingSearchRequest != null && pendingSearchRequest.getValue() == requestId) {
            pendingSearchRequest = null;
            if (1 == numOfResults) {
                // The card follows the EventManager request state: it is shown for REQUEST, hidden
                // for NONE, and left as it is for any other state.
                if (EventManager.RequestState.REQUEST == EventManager.getInstance().getRequestState()) {
                    setSummaryFrameVisible(true);
                } else if (EventManager.RequestState.NONE == EventManager.getInstance().getRequestState()) {
                    setSummaryFrameVisible(false);
                }
                // The point is replaced, the card refreshed and the register button restored only
                // when the result lies at different coordinates from the current point.
                if (result.getCoordinates().getLatitude() != pointProxy.get().getCoordinates().getLatitude()
                        || result.getCoordinates().getLongitude() != pointProxy.get().getCoordinates().getLongitude()) {
                    setPoint(result);
                    View fragmentView = getView();
                    if (fragmentView != null) {
                        updateViews(fragmentView);
                        TextView buttonTextView = fragmentView.findViewById(R.id.one_btn_txt);
                        if (buttonTextView != null) {
                            buttonTextView.setAlpha(1);
                            buttonTextView.setEnabled(true);
                        }
                    }
                }
            } else  {
                // Zero or several results hide the card and keep the current point.
                setSummaryFrameVisible(false);
            }
        } else if (pendingSearchRequest != null && pendingSearchRequest.getValue() == -1) {
            pendingSearchRequest = null;
            setSummaryFrameVisible(false);
        }
    }

    @Override
    public void onSetMapDataFinished(int requestId, int result, MapInfo mapInfo) {
        super.onSetMapDataFinished(requestId, result, mapInfo);
        // Passes the map data's follow-car flag straight through as the follow-car button
        // visibility once a map-data update completes.
        setFollowCarModeVisibility(EventManager.getInstance().getMapCameraState().getMapData().getFollowCarMode());
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nav_hmi_fragment_my_home_search_by_pin, container, false);
    }


    @Override
    protected int getTitleResId() {
        return R.string.nav_hmi_irr016_mim_00_1;
    }

    @Override
    protected boolean shouldSetTarget() {
        return true;
    }

    @Override
    int getDialogTitleResId() {
        return R.string.nav_hmi_my_hone_delete_dialog_message;
    }

    @Override
    protected AbsFragment.SavePointCallback createSavePointCallback() {
        return new MyHomeSearchByPinCallback(this);
    }


    @Override
    protected int getPointMode() {
        return 0;
    }

    @Override
    protected PoiType getPoiType2() {
        return PoiType.HOME;
    }

    @Override
    protected void setPoint(PointOfInterest point) {
        // Every change of point gets a fresh proxy and resets pointType to 0.
        pointProxy = new AbsFragment.MapElementProxy(point, false);
        pointType = 0;
    }

    @Override
    public int getSpotIconResId() {
        return R.mipmap.nav_hmi_search_result_list_index_icon_home_default;
    }

    @Override
    protected void updateViews(View fragmentView) {
        // Fills the card from pointProxy: the title resource, the address, the distance (only
        // while a context is attached) and the phone row with its separator. The phone row and
        // separator are VISIBLE for a non-empty number and GONE otherwise.
        if (fragmentView != null) {
            final TextView nameLabel = fragmentView.findViewById(R.id.spot_name_txt);
            nameLabel.setText(getTitleResId());

            final TextView spotAddress = fragmentView.findViewById(R.id.address_text);
            spotAddress.setText(pointProxy.get().getAddress(), TextView.BufferType.NORMAL);
            final TextView distanceView = fragmentView.findViewById(R.id.distance_text);
            Context context = getContext();
            if (context != null) {
                distanceView.setText(context.getString(R.string.nav_hmi_distance, getDistanceText(pointProxy)));
            } else {
                HmiLog.warn("MyHomeSearchByPinFragment", "Context is null at onCreateView");
            }
            if (!pointProxy.get().getTelNumber().isEmpty()) {
                final TextView telNumberView = fragmentView.findViewById(R.id.phone_number_txt);
                telNumberView.setText(pointProxy.get().getTelNumber());
                fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.VISIBLE);
                fragmentView.findViewById(R.id.spot_dtl_separator_1).setVisibility(View.VISIBLE);
            } else {
                fragmentView.findViewById(R.id.phone_number_area).setVisibility(View.GONE);
                fragmentView.findViewById(R.id.spot_dtl_separator_1).setVisibility(View.GONE);
            }
        } else {
            HmiLog.warn("MyHomeSearchByPinFragment", "fragmentView is null at updateViews");
        }
    }

    @Override
    public String getLookupUri(final Integer position) {
        // No marker icon URI is supplied for any position on this screen.
        return null;
    }

    private final View.OnClickListener footerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Footer clicks go through clickDetector before registerHomePoint is called.
            clickDetector.onClick(new SingleClickDetector.OnSingleClickListener() {
                @Override
                public void onSingleClicked() {
                    registerHomePoint();
                }
            });
        }
    };

}
