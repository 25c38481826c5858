/*
 * Supplies do-nothing implementations of the guidance callbacks listed below, so a subclass can
 * react to only the guidance events it needs and let the others fall through to these empty
 * bodies. Examples are maneuver changes, route points reached or guidance view results. The class
 * is abstract, so it takes effect only through a subclass that calls this constructor and then
 * overrides selected methods.
 */
package jp.co.ralmetro.hmi.event;

import java.util.ArrayList;

import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.EtaInfo;
import jp.co.ralmetro.navi.GuidanceEventListener;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.SuggestLevel;
import jp.co.ralmetro.navi.TransportationMeansDetail;

/**
 * HMILib用の共通で使用するBaseGuidanceEventListener
 */
public abstract class BaseGuidanceEventListener extends GuidanceEventListener {
    /**
     * 各クラスでメッセージを表示する場所を絞ります
     */
    static final String TAG = "jp.co.ralmetro.hmi.even.BassEventHandler#BaseGuidanceEventListener";

    /**
     * Only chains to the superclass constructor; this class sets up no state of its own.
     */
    public BaseGuidanceEventListener() {
        super();
    }

    @Override
    public void onManeuverChanged(Maneuver maneuver, ManeuverStatus maneuverStatus) {

    }

    @Override
    public void onRemainingDistanceChanged(GuidanceViewInfo guidanceViewInfo, Distance distance) {

    }

    /**
     * The empty bodies here drop these request-and-response callbacks. A subclass that needs the
     * codes must override them, as RetryableRequest's route listeners do for route events.
     */
    @Override
    public void onRouteGuidanceStarted(int requestCode, int responseCode) {

    }

    @Override
    public void onVoiceGuidanceChanged(int requestCode, int responseCode, boolean response) {

    }

    @Override
    public void onDeleteGuidanceViewFinished(int requestCode, int responseCode) {

    }

    @Override
    public void onGuidingTransportationMeansChanged(
            TransportationMeansDetail previousTransportationMeans,
            TransportationMeansDetail nextTransportationMeans) {

    }

    @Override
    public void onGuidanceInterrupted(int requestCode) {

    }

    @Override
    public void onRoutePointReached(RoutePointType routePointType) {

    }

    /**
     * Neither the ETA list nor the driving distance is read here, so a subclass that needs those
     * values has to override this method.
     */
    @Override
    public void onEtaAndDrivingDistanceChanged(ArrayList<EtaInfo> etaInfoList,
                                               Distance drivingDistance) {

    }

    @Override
    public void onSuggestRecommendedRoute(SuggestLevel suggestLevel) {

    }

    @Override
    public void onAutoRerouteEnableChanged(int requestCode, int responseCode, boolean enable) {

    }

    @Override
    public void onGuidanceViewAvailable(boolean enable, GuidanceViewInfo guidanceViewInfo) {

    }

    @Override
    public void onShowGuidanceViewFinished(int requestCode, int responseCode,
                                           GuidanceViewInfo guidanceViewInfo) {

    }

    @Override
    public void onActiveRouteWillChange(RouteInfo routeInfo) {

    }

    @Override
    public void onSwitchToAlternativeRoadAvailablityChanged(boolean enable,
                                                            ParallelRoadType type) {

    }

    @Override
    public void onSwitchToAlternativeRoadFinished(int requestCode, int responseCode,
                                                  RouteInfo routeInfo) {

    }
}
