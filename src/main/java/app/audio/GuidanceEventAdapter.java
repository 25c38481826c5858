/*
 * Supplies empty implementations of every guidance callback: guidance-view display and deletion,
 * distance and ETA updates, maneuvers, reroute and voice settings, route suggestions, and
 * alternative-road switching. Extending it lets a subclass react to a few guidance events while
 * all others are silently dropped.
 */
package app.audio;

import java.util.ArrayList;

import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.GuidanceEventListener;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.SuggestLevel;
import jp.co.ralmetro.navi.TransportationMeansDetail;

public abstract class GuidanceEventAdapter extends GuidanceEventListener {
    /**
     * Changes in guidance-view availability are ignored by default, as are the show and delete
     * results reported by the next two callbacks.
     */
    @Override
    public void onGuidanceViewAvailable(boolean isAvailable, GuidanceViewInfo guidanceViewInfo) {
    }

    @Override
    public void onShowGuidanceViewFinished(int requestCode, int resultCode, GuidanceViewInfo guidanceViewInfo) {
    }

    @Override
    public void onDeleteGuidanceViewFinished(int requestCode, int resultCode) {
    }

    @Override
    public void onRemainingDistanceChanged(GuidanceViewInfo guidanceViewInfo, Distance remainingDistance) {
    }

    /**
     * The ETA list arrives as a raw ArrayList, so an override has to cast its elements itself.
     */
    @Override
    public void onEtaAndDrivingDistanceChanged(ArrayList etaList, Distance drivingDistance) {
    }

    /**
     * The start and interruption of route guidance report only codes; both are ignored here, so a
     * subclass that tracks guidance state needs to override both.
     */
    @Override
    public void onRouteGuidanceStarted(int requestCode, int resultCode) {
    }

    @Override
    public void onGuidanceInterrupted(int resultCode) {
    }

    @Override
    public void onActiveRouteWillChange(RouteInfo updatedRoute) {
    }

    @Override
    public void onRoutePointReached(RoutePointType routePointType) {
    }

    @Override
    public void onManeuverChanged(Maneuver maneuver, ManeuverStatus maneuverStatus) {
    }

    @Override
    public void onAutoRerouteEnableChanged(int requestCode, int resultCode, boolean autoRerouteEnabled) {
    }

    @Override
    public void onVoiceGuidanceChanged(int requestCode, int resultCode, boolean enabled) {
    }

    /**
     * Route suggestions, alternative-road availability and the results of switching roads have no
     * default reaction either.
     */
    @Override
    public void onSuggestRecommendedRoute(SuggestLevel suggestLevel) {
    }

    @Override
    public void onSwitchToAlternativeRoadAvailablityChanged(boolean availability, ParallelRoadType parallelRoadType) {
    }

    @Override
    public void onSwitchToAlternativeRoadFinished(int requestCode, int resultCode, RouteInfo newlyCalculatedRoute) {
    }

    @Override
    public void onGuidingTransportationMeansChanged(TransportationMeansDetail preDetail, TransportationMeansDetail newDetail) {
    }
}
