/*
 * Describes one lane with a list of LaneType values, an AddedLaneType and two booleans, all set
 * once and exposed through getters.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

public final class LaneData {

    /**
     * A list rather than a single value, so one lane can carry several LaneType entries; it is
     * kept by reference, not copied.
     */
    final ArrayList<LaneType> mLaneType;
    final AddedLaneType mAddedLaneType;
    /**
     * The drivable and recommended flags are independent; the constructor accepts any combination,
     * including recommended but not drivable.
     */
    final boolean mIsDrivableLane;
    final boolean mIsRecommendedLane;

    public LaneData(ArrayList<LaneType> laneType, AddedLaneType addedLaneType, boolean isDrivableLane, boolean isRecommendedLane) {
        this.mLaneType = laneType;
        this.mAddedLaneType = addedLaneType;
        this.mIsDrivableLane = isDrivableLane;
        this.mIsRecommendedLane = isRecommendedLane;
    }

    public ArrayList<LaneType> getLaneType() {
        return mLaneType;
    }

    public AddedLaneType getAddedLaneType() {
        return mAddedLaneType;
    }

    public boolean isDrivableLane() {
        return mIsDrivableLane;
    }

    public boolean isRecommendedLane() {
        return mIsRecommendedLane;
    }

    @Override
    public String toString() {
        return "LaneData{" +
                "mLaneType=" + mLaneType +
                ", " +
                "mAddedLaneType=" + mAddedLaneType +
                ", " +
                "mIsDrivableLane=" + mIsDrivableLane +
                ", " +
                "mIsRecommendedLane=" + mIsRecommendedLane +
                "}";
    }
}
