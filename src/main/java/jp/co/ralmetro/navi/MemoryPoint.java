/*
 * Value object pairing a PointOfInterest with a place number, place type and group id;
 * MemoryPointController takes it to save, edit or remove points, and MemoryPointEventListener
 * callbacks hand it back.
 */
package jp.co.ralmetro.navi;

public final class MemoryPoint {

    final int mPlaceNo;
    final PointOfInterest mPoi;
    final int mPlaceType;
    final int mGroupId;

    /**
     * Leaves mGroupId at 0; use the four-argument constructor to set a group.
     */
    public MemoryPoint(int placeNo, PointOfInterest poi, int placeType) {
        this.mPlaceNo = placeNo;
        this.mPoi = poi;
        this.mPlaceType = placeType;
        this.mGroupId = 0;
    }

    public MemoryPoint(int placeNo, PointOfInterest poi, int placeType, int groupId) {
        this.mPlaceNo = placeNo;
        this.mPoi = poi;
        this.mPlaceType = placeType;
        this.mGroupId = groupId;
    }

    public int getPlaceNo() {
        return mPlaceNo;
    }

    public PointOfInterest getPoi() {
        return mPoi;
    }

    public int getPlaceType() {
        return mPlaceType;
    }

    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public String toString() {
        // mPoi is printed through PointOfInterest.toString, so its nested fields appear inline.
        return "MemoryPoint{" +
                "mPlaceNo=" + mPlaceNo +
                ", " +
                "mPoi=" + mPoi +
                ", " +
                "mPlaceType=" + mPlaceType +
                ", " +
                "mGroupId=" + mGroupId +
                "}";
    }
}
