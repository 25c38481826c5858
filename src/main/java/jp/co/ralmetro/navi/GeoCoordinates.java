/*
 * Immutable latitude and longitude pair in doubles, with a separate isEnable flag carried
 * alongside the position.
 */
package jp.co.ralmetro.navi;

public final class GeoCoordinates {

    final double mLatitude;
    final double mLongitude;
    final boolean mIsEnable;

    /**
     * No range checks: any double, including NaN or values outside ±90 and ±180, is stored as
     * given.
     */
    public GeoCoordinates(double latitude, double longitude, boolean isEnable) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mIsEnable = isEnable;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public boolean getIsEnable() {
        return mIsEnable;
    }

    @Override
    public String toString() {
        return "GeoCoordinates{" +
                "mLatitude=" + mLatitude +
                ", " +
                "mLongitude=" + mLongitude +
                ", " +
                "mIsEnable=" + mIsEnable +
                "}";
    }
}
