/*
 * Carries one intersection entry, made of a type, an int icon ID, a Distance, a name and a lane
 * list, all fixed at construction and read through getters.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

public final class IntersectionDetailInfo {

    final IntersectionDetailInfoType mType;
    /**
     * Kept as a plain int, with no range check.
     */
    final int mIconID;
    final Distance mDistance;
    final String mName;
    /**
     * The lane list is stored and returned by reference, not copied, so edits made through
     * getLaneData change this object's contents.
     */
    final ArrayList<LaneData> mLaneData;

    public IntersectionDetailInfo(IntersectionDetailInfoType type, int iconID, Distance distance, String name, ArrayList<LaneData> laneData) {
        this.mType = type;
        this.mIconID = iconID;
        this.mDistance = distance;
        this.mName = name;
        this.mLaneData = laneData;
    }

    public IntersectionDetailInfoType getType() {
        return mType;
    }

    public int getIconID() {
        return mIconID;
    }

    public Distance getDistance() {
        return mDistance;
    }

    public String getName() {
        return mName;
    }

    public ArrayList<LaneData> getLaneData() {
        return mLaneData;
    }

    @Override
    public String toString() {
        // Nested Distance and LaneData values print through their own toString, and a null field
        // prints as null.
        return "IntersectionDetailInfo{" +
                "mType=" + mType +
                ", " +
                "mIconID=" + mIconID +
                ", " +
                "mDistance=" + mDistance +
                ", " +
                "mName=" + mName +
                ", " +
                "mLaneData=" + mLaneData +
                "}";
    }
}
