/*
 * Immutable arrival estimate combining the distance along the route, the straight-line distance
 * and an arrival time held as a long.
 */
package jp.co.ralmetro.navi;

public final class EtaInfo {

    final Distance mRouteDistance;
    final Distance mStraightDistance;
    /**
     * Stored raw as a long; this class applies no unit or time-zone conversion, and toString
     * prints the number as is.
     */
    final long mArrivalTime;

    public EtaInfo(Distance routeDistance, Distance straightDistance, long arrivalTime) {
        this.mRouteDistance = routeDistance;
        this.mStraightDistance = straightDistance;
        this.mArrivalTime = arrivalTime;
    }

    public Distance getRouteDistance() {
        return mRouteDistance;
    }

    public Distance getStraightDistance() {
        return mStraightDistance;
    }

    public long getArrivalTime() {
        return mArrivalTime;
    }

    @Override
    public String toString() {
        return "EtaInfo{" +
                "mRouteDistance=" + mRouteDistance +
                ", " +
                "mStraightDistance=" + mStraightDistance +
                ", " +
                "mArrivalTime=" + mArrivalTime +
                "}";
    }
}
