/*
 * Immutable carrier for one GeoCoordinates value; the constructor accepts null without checking,
 * and toString embeds the coordinates' own string form or null.
 */
package jp.co.ralmetro.navi;

public final class RecommendedFacilitySearchCondition {

    final GeoCoordinates mGeoCoordinates;

    public RecommendedFacilitySearchCondition(GeoCoordinates geoCoordinates) {
        this.mGeoCoordinates = geoCoordinates;
    }

    public GeoCoordinates getGeoCoordinates() {
        return mGeoCoordinates;
    }

    @Override
    public String toString() {
        return "RecommendedFacilitySearchCondition{" +
                "mGeoCoordinates=" + mGeoCoordinates +
                "}";
    }
}
