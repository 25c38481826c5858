/*
 * Holds a route and reroute flag for a guidance session. It hands the current guiding route info
 * to one callback once guidance has started, whichever of start() and setListener() runs first. A
 * shared lock guards the started flag and the pending listener. A listener registered before
 * start() is called once from start(), and one registered after is called at once. The info passed
 * is fetched from NativeHmiEventManager at callback time, not taken from the stored routeInfo.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.RouteInfo;

public class GuidanceStartState {
    private final RouteInfo routeInfo;
    private final boolean isReroute;
    private boolean isStarted = false;
    private GuidingRouteInfoCallback listener;

    private final Object lock = new Object();

    public GuidanceStartState(RouteInfo routeInfo, boolean isReroute) {
        this.routeInfo = routeInfo;
        this.isReroute = isReroute;
    }

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    public boolean isRerouteEnabled() {
        return isReroute;
    }

    // Marks guidance as started and notifies a pending listener once.
    public void start() {
        HmiLog.traceIn("mIsStarted:" + isStarted);
        synchronized (lock) {
            isStarted = true;
            GuidingRouteInfoCallback listener = this.listener;
            if (listener != null) {
                listener.onGuidanceStarted(NativeHmiEventManager.getInstance().getGuidingRouteInfo());
                // Cleared after the call so a second start() does not notify the same listener
                // again; the callback itself runs while the lock is held.
                this.listener = null;
            } else {
                HmiLog.logError("GuidingRouteInfo", "listener is null");
            }
        }
        HmiLog.traceOut();
    }

    // Notifies the listener at once if guidance has started, else keeps it until start().
    public void setListener(GuidingRouteInfoCallback listener) {
        HmiLog.traceIn("mIsStarted:" + isStarted + " listener:" + listener);
        synchronized (lock) {
            if (isStarted) {
                if (listener != null) {
                    listener.onGuidanceStarted(NativeHmiEventManager.getInstance().getGuidingRouteInfo());
                } else {
                    HmiLog.logError("GuidingRouteInfo", "listener is null");
                }
            } else {
                // Replaces any pending listener; passing null clears it.
                this.listener = listener;
            }
        }
        HmiLog.traceOut();
    }
}
