/*
 * Keeps at most one destination marker on the map, built from the destination point of the current
 * route summary, and takes it down once the vehicle has moved far enough away.
 * addDestinationMarker clears any old marker and builds a new one. drawDestinationMarker then
 * hands it to NaviEventManager, rebuilding it when the ContextHolder flag has changed since it was
 * built. setMarkerTracking(false) starts a periodic timer that removes the marker by distance
 * while guidance is not running. The marker, its type and the timer are shared by caller threads
 * and the timer thread; only setMarkerTracking and its task guard them with the instance lock.
 */
package app.map;



import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.common.PointIconCache;
import android.content.Context;
import android.location.Location;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import app.audio.NaviEventManager;
import app.log.Logger;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RoutePointInfo;

public class DestinationMarkerManager {
    /**
     * Created lazily on the first getInstance call.
     */
    private static DestinationMarkerManager INSTANCE = null;
    private Marker marker = null;
    /**
     * Search type taken from the route settings. The timer acts only on types 1, 2 and 5, and the
     * field is set to -1 after a removal.
     */
    private int markerType = 0;
    /**
     * The ContextHolder isEnabled() value recorded when the marker was built;
     * drawDestinationMarker compares against it.
     */
    private boolean markerDayNight = false;
    /**
     * Holds only the current tracking timer; a replaced one is cancelled first.
     */
    private Timer timer;

    public static DestinationMarkerManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DestinationMarkerManager();
        }
        return INSTANCE;
    }

    /**
     * Removes the marker from the map at once on the caller's thread, and does nothing when no
     * marker is held.
     */
    public void removeMarker() {
        Logger.traceIn();
        if (marker != null) {
            ArrayList<Marker> markers = new ArrayList<>();
            markers.add(marker);
            NaviEventManager.getInstance().removeMarkers(markers);
            marker = null;
            markerType = -1;
        }
        Logger.traceOut();
    }

    /**
     * True cancels tracking and removes the marker now. False starts the periodic distance check.
     * Either way any running timer is cancelled first, so at most one timer ever acts.
     */
    public void setMarkerTracking(boolean isTracking) {
        Logger.traceIn(isTracking);
        synchronized (this) {
        if (null != timer){
            timer.cancel();
            timer = null;
        }
        }
        if (isTracking) {
            removeMarker();
        } else {
            // The new timer is published under the lock. The task checks newTimer == timer, so a
            // task from a timer replaced in the meantime does nothing.
            final Timer newTimer = new Timer();
            synchronized (this) {
                timer = newTimer;
            }
            // The first check runs at once (delay 0), then every 10000 ms.
            newTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    RouteController route = RouteController.getInstance();
                    GeoCoordinates nowCoor = NaviEventManager.getInstance().getCurrentLocation().getGeoCoordinates();
                    float[] results = {0, 0, 0};
                    Marker removed = null;
                    // NaviEventManager is called only outside this lock.
                    synchronized (DestinationMarkerManager.this) {
                    if (newTimer == timer && marker != null && route != null && !NaviEventManager.getInstance().getGuidanceState().isGuidanceRunning()) {
                        // distanceBetween writes the distance in meters into results[0].
                        Location.distanceBetween(marker.getCoordinates().getLatitude(), marker.getCoordinates().getLongitude(), nowCoor.getLatitude(), nowCoor.getLongitude(), results);
                        // remove the marker once the current position is far enough from it for its type
                        if (2 == markerType && 50 <= results[0] || 1 == markerType && 500 <= results[0] || 5 == markerType && 50 <= results[0]) {
                            // Once the marker is gone the timer stops, so no further checks run
                            // until tracking is started again.
                            newTimer.cancel();
                            removed = marker;
                            marker = null;
                            markerType = -1;
                        }
                    }
                    }
                    if (removed != null) {
                        ArrayList<Marker> markers = new ArrayList<>();
                        markers.add(removed);
                        NaviEventManager.getInstance().removeMarkers(markers);
                    }
                }
            }, 0, 10000);
        }
        Logger.traceOut();
    }

    /**
     * setMarkerTracking(true) first cancels any timer and removes the old marker. A missing
     * summary, settings, context or destination therefore leaves no marker at all. Tracking is not
     * restarted here.
     */
    public void addDestinationMarker(Context context) {
        Logger.traceIn(context);
        RouteSummary routeSummary = NaviEventManager.getInstance().getGuidanceState().getRouteSummary();
        setMarkerTracking(true);
        if (routeSummary != null) {
            RouteSearchSetting searchSetting = routeSummary.getCostModels();
            if (searchSetting != null && context != null) {
                RoutePointInfo desPoi = searchSetting.destinationPoint;
                // The type is stored even when the destination point turns out to be null.
                markerType = searchSetting.searchType;
                if (desPoi != null) {
                    String markInfoIconUrl = PointIconCache.getIconUrl(context, PointIconCache.MarkerType.SELECTED_POINT);
                    marker = MarkerFactory.createMarker("", desPoi.getPoi().getCoordinates(), markInfoIconUrl, new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                            10, 200000, -1, -1, "",
                            (short) 1, null);
                    // Recorded so that later draws can tell whether the icon has to be rebuilt.
                    markerDayNight = ContextHolder.getInstance().isEnabled();
                    drawDestinationMarker(context);
                } else {
                    Logger.error("DestinationMarkerManager", "desPoi is null at requestAddDestinationMarker");
                }
            }
        }

        Logger.traceOut();

    }

    /**
     * If the flag is unchanged, the same marker is re-added, but only when getMapInfo() is
     * non-null. If it has changed, the marker is rebuilt at the same coordinates with the icon URL
     * fetched now, and is added without that map-info check.
     */
    public void drawDestinationMarker(Context context) {
        Logger.traceIn(context);
        if (marker != null) {
            if (markerDayNight == ContextHolder.getInstance().isEnabled()) {
                ArrayList<Marker> markers = new ArrayList<>();
                markers.add(marker);
                if (null != NaviEventManager.getInstance().getMapInfo()) {
                    NaviEventManager.getInstance().addMarkers(markers);
                }
            } else {
                String markInfoIconUrl = PointIconCache.getIconUrl(context, PointIconCache.MarkerType.SELECTED_POINT);
                marker = MarkerFactory.createMarker("", marker.getCoordinates(), markInfoIconUrl, new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                        10, 200000, -1, -1, "",
                        (short) 1, null);
                markerDayNight = ContextHolder.getInstance().isEnabled();
                if (marker != null) {
                    ArrayList<Marker> markers = new ArrayList<>();
                    markers.add(marker);
                    NaviEventManager.getInstance().addMarkers(markers);
                } else {
                    Logger.debug("DestinationMarkerManager", "mDestinationMarker is null at DestinationMarkerManager#drawDestinationMarker");
                }
            }

        }
        Logger.traceOut();
    }

}
