/*
 * Keeps a parking point marker on the owning fragment's map in step with the lifecycle and display
 * events from LifecycleDispatcher. A marker is added on start, when suppression is lifted and on
 * layout change, provided a parking point is registered and its icon path exists. Markers are
 * removed on stop, on suppression and on size change. Markers confirmed by each add are collected
 * in addedMarkers, and a removal hands the whole collected set to the fragment in one call.
 */
package jp.co.ralmetro.hmi.fragment.parts;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.event.AddMarkerListParam;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.LifecycleDispatcher;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.Marker;

public class ParkingPointMarkerFragment extends LifecycleDispatcher {

    /**
     * Last value given by dispatchVisibility; while it is true, start and layout change add no
     * marker.
     */
    private boolean markerSuppressed = false;
    /**
     * Markers confirmed by the add callback; each successful add appends one, so repeated adds
     * without a removal build up entries that are all removed together.
     */
    private final ArrayList addedMarkers = new ArrayList();

    public ParkingPointMarkerFragment(AbsFragment fragment) {
        super(fragment);
    }

    private void addParkingPointMarker() {
        AppPreferences.ParkingPoint parkingPoint = AppPreferences.loadParkingPoint(fragment.getContext());
        if (parkingPoint.isRegistered()) {
            String imgPath = PointIconCache.getParkingPointIcon(fragment.getContext());
            if (imgPath != null) {
                AddMarkerListParam param = new AddMarkerListParam(new AddMarkerListParam.CompleteListener() {
                    @Override
                    public void onComplete(ArrayList markerIdList) {
                        // Only the first returned entry is kept, because one marker is sent in
                        // each list.
                        if (markerIdList != null && markerIdList.size() > 0) {
                            addedMarkers.add((Marker)markerIdList.get(0));
                        }
                    }
                });

                Marker marker = MarkerFactory.createMarker("", parkingPoint.getCoordinates(), imgPath, new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM), 10, 200000, -1, -1,"parking_point", (short)1, null);
                if (marker != null) {
                    param.add(marker);
                    getFragment().addMarkerList(param);
                } else {
                    HmiLog.logDebug(getFragment().getLogTag(), "marker is null at addMarker");
                }
            }
        }
    }

    /**
     * Copying and clearing at once means markers confirmed before the posted removal runs are kept
     * for the next removal; the removal itself runs later on the main thread.
     */
    private void removeAddedMarkers() {
        final ArrayList markers = new ArrayList();
        markers.addAll(addedMarkers);
        addedMarkers.clear();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                getFragment().removeMarkerList(markers);
            }
        });

    }

    @Override
    protected void dispatchStop() {
        removeAddedMarkers();
    }

    @Override
    protected void dispatchStart() {
        // Adds the marker when the dispatcher reports start, unless markers are suppressed,
        // display is disabled or guidance is active.
        if (!markerSuppressed
                && !getFragment().isMarkerDisplayDisabled()
                && !EventManager.getInstance().getGuidanceState().isGuiding()) {
            addParkingPointMarker();
        }
    }

    @Override
    protected void dispatchVisibility(boolean markerSuppressed) {
        this.markerSuppressed = markerSuppressed;
        if(markerSuppressed) {
            removeAddedMarkers();
        } else if (!getFragment().isMarkerDisplayDisabled() && !EventManager.getInstance().getGuidanceState().isGuiding()) {
            addParkingPointMarker();
        }
    }

    @Override
    protected void dispatchLayoutChanged(int layoutType, int orientation) {
        // Unlike start and visibility, this path does not check the guidance state.
        if (!markerSuppressed && !getFragment().isMarkerDisplayDisabled()) {
            addParkingPointMarker();
        }
    }

    @Override
    protected void dispatchSizeChanged(int areaBottom, int footerHeight) {
        // A size change only removes markers; a later start, visibility or layout event adds one
        // again.
        removeAddedMarkers();
    }
}
