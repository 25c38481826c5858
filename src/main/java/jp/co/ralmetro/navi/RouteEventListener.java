/*
 * Base listener for the results of route searches, re-searches, route processes, cost model lists,
 * route plans and the last car route destination. Every callback has an empty body, so a subclass
 * overrides only the ones it handles. All callbacks except the last carry a requestCode and a
 * resultCode, which lets one listener tell apart replies to different requests.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public abstract class RouteEventListener
{
	public RouteEventListener() {}
	public void onSearchRoutesFinished(int requestCode, int resultCode, ArrayList<RouteInfo> routeList, boolean finished) {}
	public void onSearchRouteFinished(int requestCode, int resultCode, RouteInfo routeInfo) {}
	public void onCancelSearchRoutesFinisihed(int requestCode, int resultCode) {}
	public void onEndSearchRoutesFinished(int requestCode, int resultCode) {}
	public void onReSearchRouteFinished(int requestCode, int resultCode, RouteInfo routeInfo) {}
	public void onGetRouteProcessFinished(int requestCode, int resultCode, RouteInfo routeInfo) {}
	public void onCancelGetRouteProcessFinished(int requestCode, int resultCode, RouteInfo routeInfo) {}
	public void onRouteProcessUpdated(int requestCode, int resultCode, RouteInfo routeInfo) {}
	public void onCostModelListResult(int requestCode, int resultCode, ArrayList<ExCostModel> costModelList) {}
	/**
	 * Receives the same SearchRoutesCondition type as onGetRoutePlanDetailsFinished but through a
	 * separate callback, so a subclass that handles both must override both.
	 */
	public void onGetSearchRoutesConditionFinished(int requestCode, int resultCode, SearchRoutesCondition condition) {}
	public void onGetRoutePlanDetailsFinished(int requestCode, int resultCode, SearchRoutesCondition condition) {}
	public void onResultRoutePlanList(int requestCode, int resultCode, ArrayList<RoutePlanInfo> routePlanList) {}
	public void onSaveRoutePlanFinished(int requestCode, int resultCode) {}
	public void onEditRoutePlanFinished(int requestCode, int resultCode) {}
	public void onRemoveRoutePlanListFinished(int requestCode, int resultCode) {}
	public void onCloseRoutePlanListFinished(int requestCode, int resultCode) {}
	public void onLastCarRouteDestinationResult(int requestCode, int resultCode, String title, GeoCoordinates destination) {}
	public void onRemoveLastCarRouteDestinationFinished(int requestCode, int resultCode) {}
	/**
	 * This is the only callback without a requestCode or resultCode, so its RouteInfo cannot be
	 * matched to a particular request by code.
	 */
	public void onSearchAlternateRouteResult(RouteInfo routeInfo) {}
}
