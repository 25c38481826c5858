/*
 * Holds one station floor as an id, prefix and suffix strings, and a floor number, all set once by
 * the constructor. The fields are package-private but final, so code in the package can read them
 * directly but not change them. No equals or hashCode override exists, so two floors compare by
 * identity.
 */
package jp.co.ralmetro.navi;

public final class StationFloor {

    final int mFloorId;
    final String mPrefix;
    final String mSuffix;
    final int mFloorNumber;

    public StationFloor(int floorId, String prefix, String suffix, int floorNumber) {
        this.mFloorId = floorId;
        this.mPrefix = prefix;
        this.mSuffix = suffix;
        this.mFloorNumber = floorNumber;
    }

    public int getFloorId() {
        return mFloorId;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public String getSuffix() {
        return mSuffix;
    }

    public int getFloorNumber() {
        return mFloorNumber;
    }

    @Override
    public String toString() {
        return "StationFloor{" +
                "mFloorId=" + mFloorId +
                ", " +
                "mPrefix=" + mPrefix +
                ", " +
                "mSuffix=" + mSuffix +
                ", " +
                "mFloorNumber=" + mFloorNumber +
                "}";
    }
}
