/*
 * Gives empty bodies to the route callbacks below so a subclass can override just one or two.
 * RetryableRequest builds anonymous subclasses of it, each overriding only the events for the
 * route plan call it tracks, such as onResultRoutePlanList or onSaveRoutePlanFinished. Unlike the
 * other base listeners, it declares no TAG constant.
 */
package jp.co.ralmetro.hmi.event;

import java.util.ArrayList;

import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.RouteEventListener;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.SearchRoutesCondition;

/**
 * HMILib用の共通で使用するBaseRouteEventListener
 */
public abstract class BaseRouteEventListener extends RouteEventListener {
    /**
     * Only chains to the RouteEventListener constructor.
     */
    public BaseRouteEventListener() {
        super();
    }

    @Override
    public void onGetSearchRoutesConditionFinished(int requestcode, int responceCode, SearchRoutesCondition condition) {
    }

    /**
     * routeInfos and the other ArrayList parameters below are raw types, so their element types
     * are not checked at compile time and an override must cast.
     */
    @Override
    public void onSearchRoutesFinished(int requestcode, int responceCode, ArrayList routeInfos, boolean coordsChanged) {
    }

    @Override
    public void onEndSearchRoutesFinished(int requestcode, int responceCode) {
    }

    @Override
    public void onCancelSearchRoutesFinisihed(int requestcode, int responceCode) {
    }

    @Override
    public void onGetRouteProcessFinished(int requestcode, int responceCode, RouteInfo routeInfo) {
    }

    @Override
    public void onCancelGetRouteProcessFinished(int requestcode, int responceCode, RouteInfo junctionRoute) {
    }

    @Override
    public void onLastCarRouteDestinationResult(int requestcode, int responceCode, String display, GeoCoordinates destination) {
    }

    @Override
    public void onRemoveLastCarRouteDestinationFinished(int requestcode, int responceCode) {
    }

    @Override
    public void onReSearchRouteFinished(int requestcode, int responceCode, RouteInfo routeInfo) {
    }

    @Override
    public void onSearchRouteFinished(int requestcode, int responceCode, RouteInfo routeInfo) {
    }

    @Override
    public void onRouteProcessUpdated(int requestcode, int responceCode, RouteInfo routeInfo) {
    }

    /**
     * RetryableRequest overrides this method together with onCloseRoutePlanListFinished. A list
     * result with code 1 triggers a close, and the close result then decides whether the list is
     * requested again.
     */
    @Override
    public void onResultRoutePlanList(int requestcode, int responceCode, ArrayList routePlanList) {
    }

    @Override
    public void onCloseRoutePlanListFinished(int requestCode, int responceCode) {
    }

    @Override
    public void onGetRoutePlanDetailsFinished(int requestcode, int responceCode, SearchRoutesCondition searchRoutesCondition) {
    }

    @Override
    public void onCostModelListResult(int requestCode, int responceCode, ArrayList costModelList) {
    }

    @Override
    public void onSaveRoutePlanFinished(int requestCode, int responceCode) {
    }

    @Override
    public void onEditRoutePlanFinished(int requestCode, int responceCode) {
    }

    @Override
    public void onRemoveRoutePlanListFinished(int requestCode, int responceCode) {
    }
}
