/*
 * Snapshot of a position: coordinates, map link data and a TimeData timestamp, held in final
 * fields. References are kept as given, with no null checks. toString joins each part's own
 * toString.
 */
package jp.co.ralmetro.navi;

public final class CurrentPositionInfo {

    final GeoCoordinates mGeoCoordinates;
    final MapLinkData mMapLinkData;
    final TimeData mTimeStamp;

    public CurrentPositionInfo(GeoCoordinates geoCoordinates, MapLinkData mapLinkData, TimeData timeStamp) {
        this.mGeoCoordinates = geoCoordinates;
        this.mMapLinkData = mapLinkData;
        this.mTimeStamp = timeStamp;
    }

    public GeoCoordinates getGeoCoordinates() {
        return mGeoCoordinates;
    }

    public MapLinkData getMapLinkData() {
        return mMapLinkData;
    }

    public TimeData getTimeStamp() {
        return mTimeStamp;
    }

    @Override
    public String toString() {
        return "CurrentPositionInfo{" +
                "mGeoCoordinates=" + mGeoCoordinates +
                ", " +
                "mMapLinkData=" + mMapLinkData +
                ", " +
                "mTimeStamp=" + mTimeStamp +
                "}";
    }
}
