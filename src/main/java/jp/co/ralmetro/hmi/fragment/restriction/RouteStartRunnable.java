/*
 * Carries out a queued route start: it sends the fragment's current point to route setting in the
 * listener's role and logs it as a route operation.
 */
package jp.co.ralmetro.hmi.fragment.restriction;

import android.os.Bundle;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.navi.PointOfInterest;

class RouteStartRunnable implements Runnable {
    final RouteStartClickListener listener;

    /**
     * コンストラクタ
     */
    RouteStartRunnable(RouteStartClickListener l) {
        listener = l;
    }

    @Override
    public void run() {
        // notifyArrivalRoadKind reads pointRole to choose VIA or DESTINATION, so the role is set
        // before onPointSelected is called.
        listener.fragment.pointRole = listener.pointRole;
        PointOfInterest poi = null;
        // Prefers the facility-enriched point over the proxy's own.
        if (listener.fragment.selectedPoi != null) {
            poi = listener.fragment.selectedPoi;
        } else {
            poi = listener.fragment.poiProxy.get();
        }
        listener.fragment.onPointSelected(poi);
        Bundle options = new LogBuilder().putPointInfo(3, poi).putRoutePointType(AbsFragment.PointRole.DESTINATION == listener.pointRole ? EventManager.RoutePointType2.DESTINATION : EventManager.RoutePointType2.VIA).getBundle();
        listener.fragment.sendOperationLog("route", options);
    }
}
