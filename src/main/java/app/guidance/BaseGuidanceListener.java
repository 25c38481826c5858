package app.guidance;

import app.audio.NaviEventManager;
import app.log.Logger;
import app.map.RouteSummary;
import app.navi.fragment.AbsNaviFragment;
import app.session.SessionManager2;
import navi.base.BaseNaviListener;

import java.util.List;

import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.SpotType;
import jp.co.ralmetro.navi.TransportationMeansDetail;

/**
 * Base guidance listener holding the guiding flag and the current spot type.
 */
public abstract class BaseGuidanceListener extends BaseNaviListener {
    protected SpotType spotType = SpotType.NONE;
    /**
     * Unlike spotType, this flag is read and written without stateLock.
     */
    protected boolean guiding = false;
    /**
     * Guards spotType in this class and in subclasses that update it.
     */
    protected Object stateLock = new Object();

    /**
     * Method used to obtain selected transportation type e.g. mode
     */
    public TransportationMeansDetail getTransportationMeansDetail() {
        // Always UNKNOWN here; subclasses that track a transportation mode override it.
        return TransportationMeansDetail.UNKNOWN;
    }

    public TransportationMeansDetail getDefaultTransportationMeansDetail() {
        return TransportationMeansDetail.UNKNOWN;
    }

    /**
     * Provides state of session flag
     */
    public boolean isGuiding() {
        return guiding;
    }

    public void noOp() {
        Logger.logInfo("NOP");
    }

    @Override
    public void onManeuverUpdate(Maneuver maneuver, ManeuverStatus maneuverStatus){
        Logger.logInfo();
        // The listener list is fetched on every update, so listeners registered since the last
        // call also receive it.
        List<AbsNaviFragment> parents = NaviEventManager.getInstance().getGuidanceListeners();
        for (AbsNaviFragment listener : parents) {
            listener.onManeuverUpdate(maneuver, maneuverStatus);
        }
    }

    public void onRouteSelected(ApplicationInfo appInfo, MapInfo mapInfo, RouteInfo routeInfo) {
        Logger.logInfo("NOP");
    }

    public int getCurrentIndex() {
        Logger.logInfo();
        // Always -1 in this class.
        return -1;
    }

    /**
     * Method used to obtain the current spot type
     */
    public SpotType getSpotType() {
        synchronized (stateLock) {
            return this.spotType;
        }
    }

    public void resetSpotType() {
        Logger.logInfo();
        synchronized (stateLock) {
            this.spotType = SpotType.NONE;
        }
    }

    public void stopGuiding() {
        Logger.logInfo();
        this.guiding = false;
    }

    @Override
    public void setPendingRequest(final SessionManager2.CancelableRunnable request) {
        Logger.logInfo("NOP");
    }

    /**
     * Subclasses set ACTUAL when a real guidance is prepared and DEMO when a demo route is
     * prepared.
     */
    public enum GuidanceMode {
        ACTUAL,
        DEMO
    }

    /**
     * Provides session state variable guidance mode
     */
    public abstract GuidanceMode getMode();

    public abstract boolean isRunning();

    public abstract void setGuidanceRequest(final GuidanceMode mode, final RouteInfo info);

    /**
     * Sets the state of the session to RouteSummary, as provided
     */
    public abstract void setState(final RouteSummary summary);

    /**
     * Returns the state of the session
     */
    public abstract RouteSummary getState();

    public abstract boolean isDemo();
}
