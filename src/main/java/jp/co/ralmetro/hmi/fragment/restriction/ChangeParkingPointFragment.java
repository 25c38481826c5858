/*
 * Shows a map screen where the user moves the stored parking point by panning the map and pressing
 * the center button. Once the map exists, flick gestures are turned off through MapController, and
 * they are turned back on when the view is destroyed outside SDL. A center-button tap writes the
 * map center into the loaded parking point and starts a POI search. onSearchPointFinished matches
 * the reply by request key, stores the address, shows a toast and goes back. The
 * pendingSearchRequest field links these two steps and blocks a second search until the first
 * reply arrives.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.common.parts.ExpandableView;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTouchSettings;
import jp.co.ralmetro.navi.PointOfInterest;

/**
 * Lets the user move the saved parking point to the current map center.
 */
public class ChangeParkingPointFragment extends ParkingPointBaseFragment {

    // Pending POI search for the new parking point, null while no search is running
    private IntegerValueHolder pendingSearchRequest;

    /**
     * Returns true for every event, so each touch on the view it is set on is consumed there and
     * never reaches the views beneath it.
     */
    private static class TouchBlocker implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

    /**
     * Does nothing unless the stored parking point's coordinates are enabled. Otherwise it asks
     * EventManager to scroll the map to them and hides the follow-car mode control, so the map
     * stays on the parking point instead of following the car.
     */
    private void scrollToParkingPoint() {
        if (AppPreferences.loadParkingPoint(getContext()).getCoordinates().getIsEnable()) {
            EventManager.getInstance().requestMapScrollTo(AppPreferences.loadParkingPoint(getContext()).getCoordinates());
            setFollowCarModeVisibility(false);
        }
    }

    @Override
    protected LogItem createScreenInfoProvider() {
        // Screen descriptor used for logging. The first two arguments are the screen's display
        // name and key.
        return new LogItem("駐車位置調整", "carfinder_point_adjust", true, false);
    }

    /**
     * Flick gestures are switched off here as well as in onCreateView, because the map may be
     * created after the view. Each of the controller, map info and settings must be non-null, or
     * nothing is applied.
     */
    @Override
    public void onCreateMapSafeFinished(int reqKey, int result, MapInfo mapInfo) {
        super.onCreateMapSafeFinished(reqKey, result, mapInfo);

        final MapController mapController = MapController.getInstance();
        final MapTouchSettings mapTouchSettings = MapTouchSettings.create();
        if (mapController != null && mapInfo != null && mapTouchSettings != null) {
            mapTouchSettings.setFlickGesturesEnabled(false);
            mapController.setTouchSettings(mapInfo, mapTouchSettings);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);
        final View rootView = inflateView(inflater, R.layout.nav_hmi_fragment_change_parking_point, container, false);

        // INVISIBLE keeps the header's space in the layout, and the TouchBlocker attached below
        // still stops taps on that area.
        rootView.findViewById(R.id.selected_point_detail_header_frame).setVisibility(View.INVISIBLE);

        ((TextView) rootView.findViewById(R.id.spot_name_txt)).setText(getString(R.string.nav_hmi_service_btn_01_text_parking_point));
        final TextView appearedButton = (TextView) rootView.findViewById(R.id.one_btn_txt);
        appearedButton.setVisibility(View.VISIBLE);
        appearedButton.setText(getString(R.string.nav_hmi_nts001_fsm_00_1));

        rootView.findViewById(R.id.spot_type_name_img).setVisibility(View.GONE);
        rootView.findViewById(R.id.detail_info_frame).setVisibility(View.GONE);
        rootView.findViewById(R.id.address_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.spot_detail_info).setVisibility(View.GONE);
        rootView.findViewById(R.id.button_base_frame).setVisibility(View.GONE);

        // Closing the card goes back without saving any change.
        final View cardCloseBtn = (ImageView) rootView.findViewById(R.id.card_close_btn);
        if (cardCloseBtn != null) {
            cardCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        }
        final ExpandableView binder = rootView.findViewById(R.id.nav_hmi_spot_summary_parent_frame_layout);
        if (binder != null) {
            // Uses the expandableStatus inherited from ParkingPointBaseFragment, which defaults to
            // DEFAULT.
            binder.applySpotDetailLayout(rootView, false, expandableStatus);
        }
        // Center button: store the map center as the new parking point and look up its address
        final View centerBtn = rootView.findViewById(R.id.center_btn);
        if (centerBtn != null) {
            // View.findViewById also matches the view's own id, so this looks up centerBtn itself
            // and sets its listener.
            centerBtn.findViewById(R.id.center_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared clickDetector filters repeated taps so that only one
                    // onSingleClicked call reaches the logic below.
                    clickDetector.handleClick(new SingleClickDetector.OnSingleClickListener() {
                        @Override
                        public void onSingleClicked() {
                            // While a search is pending, more taps are ignored. The coordinates
                            // are written at once, but the address arrives only in
                            // onSearchPointFinished.
                            if (pendingSearchRequest == null) {
                                final GeoCoordinates geoCoordinates = EventManager.getInstance().getMapEvent().getCenterCoordinates();
                                AppPreferences.loadParkingPoint(getContext()).setCoordinates(geoCoordinates);
                                pendingSearchRequest = EventManager.getInstance().requestSearchPoi(geoCoordinates);
                            }
                        }
                    });
                }
            });
        }
        rootView.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButtonClicked();
            }
        });
        // Keep touches on the header from reaching the map below
        rootView.findViewById(R.id.selected_point_detail_header_frame).setOnTouchListener(new TouchBlocker());

        // Registering this fragment as the listener is what routes compass and follow-car presses
        // to onClickCompass and onClickSetFollowCarMode. The compass starts at the current camera
        // heading when map data is available.
        final IconMenuFragment iconMenuFragment = findIconMenuFragment();
        if (iconMenuFragment != null) {
            iconMenuFragment.hideBasicButtons();

            iconMenuFragment.setClickIconMenuListener(this);
            MapData mapData = EventManager.getInstance().getMapEvent().getMapData();
            if (mapData != null) {
                iconMenuFragment.setCompassDirection(mapData.getCameraHeadingAngle());
            }
        }

        // Covers the case where the map already exists before this view is built, so
        // onCreateMapSafeFinished may not be called again.
        final MapController mapController = MapController.getInstance();
        final MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        final MapTouchSettings mapTouchSettings = MapTouchSettings.create();
        if (mapController != null && mapInfo != null && mapTouchSettings != null) {
            mapTouchSettings.setFlickGesturesEnabled(false);
            mapController.setTouchSettings(mapInfo, mapTouchSettings);
        }

        HmiLog.traceOut();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Flick gestures are enabled again here, before super.onDestroyView, so that the map does
        // not stay without flicks after this screen closes.
        HmiLog.traceIn();

        // Flick gestures are restored only outside SDL, where MapFragment keeps them off.
        if (!shouldUseSdl()) {
            final MapController mapController = MapController.getInstance();
            final MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            final MapTouchSettings mapTouchSettings = MapTouchSettings.create();
            if (mapController != null && mapInfo != null && mapTouchSettings != null) {
                mapTouchSettings.setFlickGesturesEnabled(true);
                mapController.setTouchSettings(mapInfo, mapTouchSettings);
            }
        }

        super.onDestroyView();
        HmiLog.traceOut();
    }

    @Override
    public void onSearchPointFinished(int reqKey, int result, int id, PointOfInterest p) {
        // Replies whose reqKey differs from the pending request, or that arrive when no search is
        // pending, are ignored.
        if (pendingSearchRequest != null && pendingSearchRequest.getValue() == reqKey) {
            final int EXACT_SEARCH = 1;
            final PointOfInterest accurateInfo;
            // With result equal to EXACT_SEARCH, p is used as is. Any other result, for example 0,
            // builds a new POI from p's coordinates alone with a null second argument, and its
            // address is the one saved.
            if (EXACT_SEARCH != result) {
                accurateInfo = MapGeometry.createPoiAtCoordinates(p.getCoordinates(), null);
            } else {
                accurateInfo = p;
            }
            // The address is skipped when the fragment is detached, but the toast, reset and back
            // navigation still run.
            if (getContext() != null) {
                AppPreferences.loadParkingPoint(getContext()).setAddress(accurateInfo.getAddress());
            }
            showToast(getString(R.string.nav_hmi_ons_edited_parking_point));
            // Cleared before goBack so that the center button works again if this instance is
            // shown once more.
            pendingSearchRequest = null;
            goBack();
        }
    }

    @Override
    public void onSetCameraHeadingModeFinished(int reqKey, int result, MapInfo mapInfo, CameraHeadingModeType mode) {
        // Only the topmost visible fragment updates the shared icon menu. Hidden instances leave
        // it alone.
        if (!this.isTopVisibleFragment()) {
            return;
        }
        final IconMenuFragment iconMenuFragment = this.findIconMenuFragment();
        if (iconMenuFragment == null) {
            return;
        }
        // The heading icon is chosen from the current follow-car mode together with the heading
        // mode the map just reported.
        updateHeadingModeIcon(iconMenuFragment, EventManager.getInstance().getMapEvent().getMapData().getFollowCarMode(), mode);
    }

    @Override
    public void onSetMapDataFinished(int reqKey, int result, MapInfo mapInfo) {

        if (!this.isTopVisibleFragment()) {
            return;
        }
        final MapData mapData = EventManager.getInstance().getMapEvent().getMapData();

        final IconMenuFragment iconMenuFragment = this.findIconMenuFragment();
        // Unlike the heading callback, a null icon menu is passed on to updateHeadingModeByMapData
        // without a check.
        updateHeadingModeByMapData(iconMenuFragment, mapData);
    }

    @Override
    public boolean isFullscreenOnly() {
        return true;
    }

    @Override
    protected void onFragmentStart(Bundle bundle) {
        // The base class requests the default display mode first. The map is then scrolled to the
        // saved parking point each time the screen starts.
        super.onFragmentStart(bundle);
        scrollToParkingPoint();
    }

    @Override
    public void onClickCompass() {
        // Compass taps are dropped while EventManager reports busy, so no camera request overlaps
        // one already running.
        if (EventManager.getInstance().isBusy()) {
            return;
        }
        requestCameraHeadingForClickCompass(EventManager.getInstance().getMapEvent().getMapData().getFollowCarMode());
    }

    @Override
    public void onClickSetFollowCarMode() {
        // Scrolls to the parking point and hides the follow-car control before the base class
        // handles the follow-car request.
        scrollToParkingPoint();
        super.onClickSetFollowCarMode();
    }

    @Override
    public String getFragmentName() {
        return "ChangeParkingPointFragment";
    }

}
