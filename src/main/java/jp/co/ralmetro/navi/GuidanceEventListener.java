/*
 * Provides a base class for guidance event callbacks in which every handler has an empty body, so
 * an event that a subclass does not override is ignored. The class is abstract but declares no
 * abstract method, so it can be used only through a subclass, often an anonymous one. Several
 * handlers pass requestCode and resultCode ints through without any Java-side handling.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

/**
 * Silences unused-declaration inspections, because nothing in this class calls its own handlers.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class GuidanceEventListener
{
	/**
	 * The public no-argument constructor does nothing, which lets subclasses, anonymous ones
	 * included, be created with new.
	 */
	public GuidanceEventListener() {}
	public void onRouteGuidanceStarted(int requestCode, int resultCode) {}
	public void onRouteGuidanceStopped(int requestCode, int resultCode) {}
	public void onGuidanceInterrupted(int requestCode) {}
	public void onActiveRouteWillChange(RouteInfo routeInfo) {}
	public void onActiveRouteChanged(int requestCode, RouteInfo beforeInfo, RouteInfo afterInfo) {}
	public void onAlternateRouteInfoChanged(int requestCode, AlternateRouteAllSectionInfo alternateRouteAllSectionInfo) {}
	public void onAutoRerouteEnableChanged(int requestCode, int resultCode, boolean enable) {}
	public void onVoiceGuidanceChanged(int requestCode, int resultCode, boolean enable) {}
	public void onGuidanceViewAvailable(boolean available, GuidanceViewInfo guidanceViewInfo) {}
	public void onShowGuidanceViewFinished(int requestCode, int resultCode, GuidanceViewInfo guidanceViewInfo) {}
	public void onDeleteGuidanceViewFinished(int requestCode, int resultCode) {}
	public void onRemainingDistanceChanged(GuidanceViewInfo guidanceViewInfo, Distance distance) {}
	/**
	 * The parameter type is ArrayList, not List, so an override must declare exactly
	 * ArrayList<EtaInfo>; a List parameter would only overload this method.
	 */
	public void onEtaAndDrivingDistanceChanged(ArrayList<EtaInfo> etaInfoList, Distance drivingDistance) {}
	public void onManeuverChanged(Maneuver maneuver, ManeuverStatus maneuverStatus) {}
	public void onIntersectionInfoChanged(IntersectionInfo intersectionInfo) {}
	public void onRoutePointReached(RoutePointType routePointType) {}
	public void onGuidingTransportationMeansChanged(TransportationMeansDetail previous, TransportationMeansDetail next) {}
	public void onSuggestRecommendedRoute(SuggestLevel suggestLevel) {}
	public void onSwitchToAlternativeRoadAvailablityChanged(boolean available, ParallelRoadType parallelRoadType) {}
	public void onSwitchToAlternativeRoadFinished(int requestCode, int resultCode, RouteInfo routeInfo) {}
	public void onSwitchToRecommendedRouteFinished(int requestCode, int resultCode, RouteInfo routeInfo) {}
}
