/*
 * Gives each route callback a no-op body: route searches and their cancellation, re-search, the
 * last car route destination, saved route plans, route-process updates and cost models. A subclass
 * extends it to handle selected route results and lets every other notification go unhandled.
 */
package app.audio;

import java.util.ArrayList;

import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.RouteEventListener;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.SearchRoutesCondition;

public abstract class RouteEventAdapter extends RouteEventListener {
    /**
     * Several route results arrive as raw ArrayLists, so an override must cast their elements
     * itself.
     */
    @Override
    public void onSearchRoutesFinished(int requestCode, int resultCode, ArrayList routeList, boolean jnbEnabled) {
        //do nothing
    }

    @Override
    public void onEndSearchRoutesFinished(int requestCode, int resultCode) {
        //do nothing
    }

    @Override
    public void onSearchRouteFinished(int requestCode, int resultCode, RouteInfo routeInfo) {
        //do nothing
    }

    @Override
    public void onReSearchRouteFinished(int requestCode, int resultCode, RouteInfo routeInfo) {
        //do nothing
    }

    @Override
    public void onLastCarRouteDestinationResult(int requestCode, int resultCode, String string, GeoCoordinates geoCoordinates) {
        //do nothing
    }

    @Override
    public void onRemoveLastCarRouteDestinationFinished(int requestCode, int resultCode) {
        //do nothing
    }

    @Override
    public void onResultRoutePlanList(int requestCode, int resultCode, ArrayList arrayList) {
        //do nothing
    }

    /**
     * Results of saving and removing route plans are dropped here; RouteRequestManager's tasks
     * receive the same events through their own listeners and match each one against the id
     * returned when the request was made.
     */
    @Override
    public void onSaveRoutePlanFinished(int requestCode, int resultCode) {
        //do nothing
    }

    @Override
    public void onRemoveRoutePlanListFinished(int requestCode, int resultCode) {
        //do nothing
    }

    @Override
    public void onGetRoutePlanDetailsFinished(int requestCode, int resultCode, SearchRoutesCondition searchRoutesCondition) {
        //do nothing
    }

    @Override
    public void onEditRoutePlanFinished(int requestCode, int resultCode) {
        //do nothing;
    }

    @Override
    public void onCloseRoutePlanListFinished(int requestCode, int resultCode) {
        //do nothing
    }

    @Override
    public void onCancelSearchRoutesFinisihed(int requestCode, int resultCode) {
        //do nothing
    }

    @Override
    public void onGetSearchRoutesConditionFinished(int requestCode, int resultCode, SearchRoutesCondition searchRoutesCondition) {
        //do nothing
    }

    /**
     * The route-process callbacks report a fetched result, later updates and the outcome of a
     * cancellation, each with the current RouteInfo; none of them does anything by default.
     */
    @Override
    public void onGetRouteProcessFinished(int requestCode, int resultCode, RouteInfo routeInfo) {
        //do nothing
    }

    @Override
    public void onRouteProcessUpdated(int requestCode, int resultCode, RouteInfo routeInfo) {
        //do nothing
    }

    @Override
    public void onCancelGetRouteProcessFinished(int requestCode, int resultCode, RouteInfo routeInfo) {
        //do nothing
    }

    @Override
    public void onCostModelListResult(int requestCode, int resultCode, ArrayList arrayList) {
        //do nothing
    }
}
