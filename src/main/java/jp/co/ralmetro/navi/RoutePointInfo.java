/*
 * Immutable route point made of a point of interest and its role, plus an optional arrival road
 * kind and arrival road info; the two-argument constructor leaves both optional fields null.
 */
package jp.co.ralmetro.navi;

public final class RoutePointInfo {

    final PointOfInterest mPoi;
    final RoutePointType mRoutePointType;
    final RoadKind mAvailableArrivalRoad;
    final ArrivalRoadInfo mArrivalRoadInfo;

    /**
     * Both arrival fields are set to null here, so getAvailableArrivalRoad and getArrivalRoadInfo
     * return null for points built this way.
     */
    public RoutePointInfo(PointOfInterest poi, RoutePointType routePointType) {
        this.mPoi = poi;
        this.mRoutePointType = routePointType;
        this.mAvailableArrivalRoad = null;
        this.mArrivalRoadInfo = null;
    }

    public RoutePointInfo(PointOfInterest poi, RoutePointType routePointType, RoadKind availableArrivalRoad, ArrivalRoadInfo arrivalRoadInfo) {
        this.mPoi = poi;
        this.mRoutePointType = routePointType;
        this.mAvailableArrivalRoad = availableArrivalRoad;
        this.mArrivalRoadInfo = arrivalRoadInfo;
    }

    public PointOfInterest getPoi() {
        return mPoi;
    }

    public RoutePointType getRoutePointType() {
        return mRoutePointType;
    }

    public RoadKind getAvailableArrivalRoad() {
        return mAvailableArrivalRoad;
    }

    public ArrivalRoadInfo getArrivalRoadInfo() {
        return mArrivalRoadInfo;
    }

    @Override
    public String toString() {
        // Prints all four fields, and unset arrival fields appear as null, for example ending in
        // mAvailableArrivalRoad=null, mArrivalRoadInfo=null}.
        return "RoutePointInfo{" +
                "mPoi=" + mPoi +
                ", " +
                "mRoutePointType=" + mRoutePointType +
                ", " +
                "mAvailableArrivalRoad=" + mAvailableArrivalRoad +
                ", " +
                "mArrivalRoadInfo=" + mArrivalRoadInfo +
                "}";
    }
}
