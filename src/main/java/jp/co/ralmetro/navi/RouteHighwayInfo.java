/*
 * Immutable pair of HighwayInfo values, the first entrance and the last exit, each returned
 * exactly as stored.
 */
package jp.co.ralmetro.navi;

public final class RouteHighwayInfo {

    /**
     * The constructor does no null check, so either end may be null, and toString then prints null
     * for it.
     */
    final HighwayInfo mFirstEntrance;
    final HighwayInfo mLastExit;

    public RouteHighwayInfo(HighwayInfo firstEntrance, HighwayInfo lastExit) {
        this.mFirstEntrance = firstEntrance;
        this.mLastExit = lastExit;
    }

    public HighwayInfo getFirstEntrance() {
        return mFirstEntrance;
    }

    public HighwayInfo getLastExit() {
        return mLastExit;
    }

    @Override
    public String toString() {
        return "RouteHighwayInfo{" +
                "mFirstEntrance=" + mFirstEntrance +
                ", " +
                "mLastExit=" + mLastExit +
                "}";
    }
}
