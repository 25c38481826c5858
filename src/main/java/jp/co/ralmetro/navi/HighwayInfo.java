/*
 * Pairs a name string with a GeoCoordinates value in final fields that are set once and read
 * through getters.
 */
package jp.co.ralmetro.navi;

public final class HighwayInfo {

    final String mName;
    /**
     * Stored as passed, null included, because the constructor checks nothing; toString then
     * prints null.
     */
    final GeoCoordinates mCoordinate;

    public HighwayInfo(String name, GeoCoordinates coordinate) {
        this.mName = name;
        this.mCoordinate = coordinate;
    }

    public String getName() {
        return mName;
    }

    public GeoCoordinates getCoordinate() {
        return mCoordinate;
    }

    @Override
    public String toString() {
        return "HighwayInfo{" +
                "mName=" + mName +
                ", " +
                "mCoordinate=" + mCoordinate +
                "}";
    }
}
