/*
 * Shows one charging-spot marker on the map for a banner request. Once the map confirms the
 * marker, it starts routing to the spot and plays the request's advertisement audio. A shared
 * instance holds the request that is waiting for confirmation and the markers now shown. showSpots
 * sets that request, and stopSpots and cancelPending clear it, so a late confirmation removes its
 * markers instead of routing.
 */
package app.map;



import jp.co.ralmetro.hmi.common.MarkerFactory;
import jp.co.ralmetro.hmi.common.PointIconCache;
import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import app.audio.AudioGuidancePlayer;
import app.audio.BannerInfoHolder;
import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.event.AddMarkerListParam;
import app.guidance.BaseGuidanceListener;
import app.log.Logger;
import app.session.SessionManager2;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.Marker;

public class ChargingSpotManager {
    private static Object INSTANCE_LOCK = new Object();
    /**
     * Guards pendingRequest, which showSpots, stopSpots, cancelPending and the marker-added
     * callback all touch.
     */
    private static Object STATE_LOCK = new Object();
    private static ChargingSpotManager INSTANCE = new ChargingSpotManager();
    /**
     * The request whose marker was submitted but not yet confirmed; null means nothing is awaited
     * or the wait was cancelled.
     */
    private BannerInfoHolder.BannerInfo pendingRequest = null;
    /**
     * Markers now on the map; each completion callback replaces them with the list the map reports
     * back.
     */
    private ArrayList markers = new ArrayList();

    private static void clearInstance() {
        synchronized (INSTANCE_LOCK) {
            INSTANCE = null;
        }
    }

    public static ChargingSpotManager getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new ChargingSpotManager();
            }
            return INSTANCE;
        }
    }

    /**
     * True only when no destination transfer is ready, no session is connected, and the guidance
     * state reports demo while its mode is not DEMO. For example, a connected session alone yields
     * false.
     */
    private boolean canShowSpots() {
        boolean ret = false;
        if(NaviEventManager.getInstance().isDestinationTransferReady() ||
                SessionManager2.getInstance().isConnected()) {
            ret = false;
        } else {
            if (NaviEventManager.getInstance().getGuidanceState().isDemo()) {
                ret = NaviEventManager.getInstance().getGuidanceState().getMode() !=
                        BaseGuidanceListener.GuidanceMode.DEMO;
            }
        }
        return ret;
    }

    public boolean hasMarkers() {
        Logger.traceIn();
        boolean ret = false;
        if(1 <= markers.size()) {
            ret = true;
        }
        Logger.traceOut(ret);
        return ret;
    }

    /**
     * Re-adds the current markers: it removes them from the map, resubmits the same objects, and
     * on completion swaps markers for whatever the map returned.
     */
    public void refreshMarkers() {
        Logger.traceIn();
        if(1 > markers.size()) {
            Logger.traceOut();
            return;
        }
        final AddMarkerListParam list = new AddMarkerListParam(new AddMarkerListParam.CompletionListener2() {
            public void onComplete(ArrayList result) {
                if (1 <= markers.size()) {
                    markers.clear();
                }
                if (result != null && 1 <= result.size()) {
                    markers.addAll(result);
                }
            }
        });
        NaviEventManager.getInstance().removeMarkers(markers);
        list.addAll(markers);
        NaviEventManager.getInstance().addMarkers(list);
        Logger.traceOut();
    }

    /**
     * Later getInstance calls build a fresh manager with no request or markers; references already
     * held keep the old state.
     */
    public void reset() {
        Logger.traceIn();
        ChargingSpotManager.clearInstance();
        Logger.traceOut();
    }

    /**
     * Expects request.attributes to hold Double values under lat and lon and a String under icon,
     * since a missing coordinate fails on unboxing. Returns early when spots can't be shown, no
     * icon URL resolves, or no marker is created.
     */
    public void showSpots(final Context context, final BannerInfoHolder.BannerInfo request) {
        Logger.traceIn(request);
        if (!canShowSpots()) {
            Logger.traceOut();
            return;
        }
        // Set before the marker is submitted, so the callback can tell whether stopSpots or
        // cancelPending ran in the meantime.
        synchronized(STATE_LOCK) {
            pendingRequest = request;
        }
        final GeoCoordinates coordinates = new GeoCoordinates(((Double)request.attributes.get("lat")).doubleValue(),
                ((Double)request.attributes.get("lon")).doubleValue(), true);
        String uri = PointIconCache.getAdvertisementIconUrl(context, (String)request.attributes.get("icon"), true);
        if (uri == null) {
            Logger.traceOut();
            return;
        }
        final AddMarkerListParam list = new AddMarkerListParam(new AddMarkerListParam.CompletionListener2() {
            public void onComplete(ArrayList result) {
                if (1 <= markers.size()) {
                    markers.clear();
                }
                if (result != null && 1 <= result.size()) {
                    synchronized (STATE_LOCK) {
                        // A cleared request means the spot was stopped while the add was in
                        // flight, so the new markers are taken back off the map.
                        if (pendingRequest == null) {
                            NaviEventManager.getInstance().removeMarkers(result);
                            return;
                        }
                        markers.addAll(result);
                        // Once the marker is confirmed, routing to the spot starts, then the
                        // locale context is set and the advertisement plays with the request's
                        // notification_sound and guidance options.
                        NaviEventManager.getInstance().routeToSpot(ChargingSpotManager.this.pendingRequest.label,
                                "1", "0", coordinates);
                        NaviEventManager.getInstance().setLocaleContext(true, context);
                        Map options = ChargingSpotManager.this.pendingRequest.options;
                        if (options == null) {
                            return;
                        }
                        AudioGuidancePlayer.getInstance().playAdvertisement(context,
                                (String) options.get("notification_sound"), (String) options.get("guidance"));
                        pendingRequest = null;
                    }
                } else {
                    pendingRequest = null;
                }
            }
        });
        Marker marker = MarkerFactory.createMarker("", coordinates, uri,
                new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM),
                10, 200000, 10, 10, "charging_spot", (short) 10, null);
        if (marker == null) {
            Logger.traceOut();
            return;
        }
        list.add(marker);
        // Any earlier spot is removed first, so only one charging spot stays on the map.
        if (1 <= markers.size()) {
            NaviEventManager.getInstance().removeMarkers(markers);
        }
        NaviEventManager.getInstance().addMarkers(list);
        Logger.traceOut();
    }

    /**
     * Clears the request first, so an in-flight callback discards its markers. With no markers on
     * the map it returns before touching the locale context or routing.
     */
    public void stopSpots(Context context, String id, String name) {
        Logger.traceIn();
        synchronized(STATE_LOCK) {
            pendingRequest = null;
        }
        if(1 > markers.size()) {
            Logger.traceOut();
            return;
        }
        NaviEventManager.getInstance().removeMarkers(markers);
        markers.clear();
        NaviEventManager.getInstance().setLocaleContext(false, context);
        NaviEventManager.getInstance().routeToSpot(id, "2", name, null);
        Logger.traceOut();
    }

    public void cancelPending(Context context) {
        synchronized(STATE_LOCK) {
            if(pendingRequest != null) {
                pendingRequest = null;
            }
        }
    }
}
