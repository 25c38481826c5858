/*
 * Keeps the parking-point marker on the owner's map in step with the lifecycle and view events
 * that LifecycleDispatcher delivers. addParkingMarker loads the saved parking point and, when it
 * is registered and an icon path is cached, asks the owner to add a marker; the completion
 * callback then records it in markers. flushMarkers hands every recorded marker back to the owner
 * for removal. Pause, hide and scroll remove the marker; resume, unhide and dimension changes add
 * it, gated by the hidden flag and marker suppression, and for resume and unhide also by active
 * guidance.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.event.AddMarkerListParam;
import app.log.Logger;
import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.common.PointIconCache;
import app.map.SettingsStore;
import app.navi.fragment.LifecycleDispatcher;
import app.navi.fragment.AbsNaviFragment;

import java.util.ArrayList;

import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.Marker;

public class ParkingMarkerController extends LifecycleDispatcher {
    /**
     * Filled asynchronously by the AddMarkerListParam completion callback, so it holds only markers whose
     * add has completed.
     */
    private final ArrayList markers = new ArrayList();

    public ParkingMarkerController(AbsNaviFragment listener) {
        super(listener);
    }

    private void addParkingMarker() {
        Context context = this.listener.getContext();
        SettingsStore.ParkingPoint loadedparkingPoint = SettingsStore.loadCurrentParkingPoint(context);
        if (loadedparkingPoint.isRegistered()) {
            String iconPath = PointIconCache.getParkingIconUrl(this.listener.getContext());
            if (iconPath != null) {
                // Keeps only the first result, since exactly one marker is put into this list
                // below.
                final AddMarkerListParam resultList = new AddMarkerListParam(new AddMarkerListParam.CompletionListener2() {
                    public void onComplete(ArrayList resultList) {
                        if (resultList != null && resultList.size() > 0) {
                            ParkingMarkerController.this.markers.add((Marker)resultList.get(0));
                        }
                    }
                });
                // Centered horizontally and anchored at its bottom edge, so the icon's base sits
                // on the parking coordinates; tagged "parking_point".
                Marker marker = MarkerFactory.createMarker("",
                        loadedparkingPoint.getCoordinates(), iconPath,
                        new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                        10, 200000, -1, -1, "parking_point", (short)1, null);
                if (marker != null) {
                    resultList.add(marker);
                    this.getOwner().addMarkers(resultList);
                } else {
                    Logger.debug(this.getOwner().getLogTag(), "marker is null at addMarker");
                }

            }
        }
    }

    private void flushMarkers() {
        // Takes a snapshot and clears the list, so a completion that arrives after this point is
        // kept for the next flush; the removal itself runs later on the main thread.
        final ArrayList pendingMarkers = new ArrayList();
        pendingMarkers.addAll(this.markers);
        this.markers.clear();
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            public void run() {
                ParkingMarkerController.this.getOwner().removeMarkers(pendingMarkers);
            }
        });
    }

    @Override
    protected void onPause() {
        // Markers are removed on pause and added on resume, unless hidden, suppressed, or guidance
        // is active.
        this.flushMarkers();
    }

    @Override
    protected void onResume() {
        // hidden also gates the adds in onResume and onDimensionsChanged.
        if (!this.hidden) {
            if (!this.getOwner().isMarkerSuppressed() && !NaviEventManager.getInstance().getGuidanceState().isActive()) {
                this.addParkingMarker();
            }
        }
    }

    @Override
    protected void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        if (hidden) {
            this.flushMarkers();
        } else if (!this.getOwner().isMarkerSuppressed() && !NaviEventManager.getInstance().getGuidanceState().isActive()) {
            this.addParkingMarker();
        }

    }

    @Override
    protected void onDimensionsChanged(int width, int height) {
        if (!this.hidden) {
            // Only suppression is checked here; guidance state is not consulted on dimension
            // changes.
            if (!this.getOwner().isMarkerSuppressed()) {
                this.addParkingMarker();
            }
        }
    }

    @Override
    protected void onScrolled(int dx, int dy) {
        // Any scroll removes the marker; it comes back only on the next resume, unhide or
        // dimension change.
        this.flushMarkers();
    }

    /**
     * Mirrors the last onHiddenChanged value; starts false, so the first resume can add the
     * marker.
     */
    private boolean hidden = false;
}
