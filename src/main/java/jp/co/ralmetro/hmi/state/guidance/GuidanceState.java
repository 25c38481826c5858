/*
 * Base for guidance states: it holds a guiding flag plus a road type and a spot type, and gives
 * defaults for many state callbacks, most of which only log. Subclasses supply the callback,
 * running, navigating, mode and road-type answers. Spot type reads and resets go through one lock
 * object, which subclasses also take when they write the spot type. Maneuver changes are passed to
 * each fragment in the event manager's list.
 */
package jp.co.ralmetro.hmi.state.guidance;

import java.util.List;

import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.DrivingRoadType;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.SpotType;
import jp.co.ralmetro.navi.TransportationMeansDetail;

public abstract class GuidanceState extends AbsState {
    /**
     * Guards spotType in getSpotType and resetSpotType, and in subclass writers that take the same
     * monitor.
     */
    protected Object lock = new Object();

    public enum GuidanceMode {
        ACTUAL,
        DEMO
    }

    protected boolean guiding = false;
    protected DrivingRoadType roadType = DrivingRoadType.UNKNOWN;
    protected SpotType spotType = SpotType.NONE;

    public abstract void setCallback(RouteSummary call);
    public abstract RouteSummary getCallback();
    public abstract boolean isRunning();
    public abstract void setGuidanceModeAndRoute(GuidanceMode mode, RouteInfo routeInfo);
    public abstract boolean isNavigating();
    // The name that the settings screens call.
    public boolean getDataList() { return isNavigating(); }
    public abstract DrivingRoadType getDrivingRoadType();
    public abstract GuidanceMode getGuidanceMode();

    @Override
    public void setAndroidAutoPreparingCallback(SessionManager.AndroidAutoPreparingCallback call ) {
        HmiLog.logInfo("NOP");
    }

    public boolean isGuiding() {
        return this.guiding ;
    }

    public void cancelGuidance() {
        HmiLog.logInfo("NOP");
    }

    /**
     * Clears the flag that isGuiding reports and leaves the spot and road types as they are.
     */
    public void endGuiding(){
        HmiLog.logInfo();
        this.guiding = false ;
    }

    public TransportationMeansDetail getTransportationMeans() {
        return TransportationMeansDetail.UNKNOWN ;
    }

    public TransportationMeansDetail getTransportationMeansDetail() {
        return TransportationMeansDetail.UNKNOWN ;
    }

    /**
     * Returns -1 as the no-index default at this level.
     */
    public int getGuidanceIndex() {
        HmiLog.logInfo();
        return -1 ;
    }

    @Override
    public void requestTemporaryStopWhileGuiding(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Sends the maneuver and its status to every fragment in the event manager's list, in list
     * order, with no filtering.
     */
    @Override
    public void onManeuverChanged ( Maneuver maneuver, ManeuverStatus maneuverStatus  ){
        HmiLog.logInfo();

        /* Notify to AbsFragment */
        List<AbsFragment> fragments = EventManager.getInstance().getDataList();
        for (AbsFragment fragment: fragments) {
            fragment.onManeuverChanged(maneuver, maneuverStatus);
        }
    }

    public SpotType getSpotType() {
        synchronized (lock) {
            return spotType;
        }
    }

    /**
     * Stores NONE rather than UNKNOWN, under the lock, so a later getSpotType sees the reset
     * value.
     */
    public void resetSpotType () {
        HmiLog.logInfo();
        synchronized (lock) {
            this.spotType = SpotType.NONE ;
        }
    }

    public void setGuidanceMode (GuidanceMode mode) {
        HmiLog.logInfo("NOP");
    }

}
