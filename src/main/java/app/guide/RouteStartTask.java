/*
 * Runs a deferred route start for SelectedPointRouteAction. It records the target on the fragment
 * and selects overridePoi, or the search result when that is null. It then logs a "route" event
 * with purpose DESTINATION or VIA.
 */
package app.guide;

import android.os.Bundle;

import jp.co.ralmetro.navi.PointOfInterest;

import app.audio.NaviEventManager;
import app.log.AnalyticsBundleBuilder;

import app.navi.fragment.AbsNaviFragment;

class RouteStartTask implements Runnable {
    final SelectedPointRouteAction action;

    RouteStartTask(SelectedPointRouteAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        // Set before onPointSelected: in SDL mode that goes on to onRoadKindSelected, which reads
        // navigationTarget to pick a VIA or DESTINATION route point.
        action.fragment.navigationTarget = action.target;

        PointOfInterest point = (action.fragment.overridePoi != null) ? action.fragment.overridePoi
                : action.fragment.searchResult.get();
        action.fragment.onPointSelected(point);

        Bundle params = new AnalyticsBundleBuilder().putPoint(3, point)
                .putRoutePurpose((AbsNaviFragment.NavigationTarget.DESTINATION == action.target) ?
                        NaviEventManager.RoutePurpose.DESTINATION : NaviEventManager.RoutePurpose.VIA)
                .getBundle();
        action.fragment.logEvent("route", params);
    }
}
