/*
 * Pairs an int lane count with a LaneData list in immutable fields, with getters and toString.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

public final class LaneInfo {

    /**
     * Kept separately from mLaneData; the constructor does not check that it equals the list's
     * size.
     */
    final int mLaneCount;
    final ArrayList<LaneData> mLaneData;

    public LaneInfo(int laneCount, ArrayList<LaneData> laneData) {
        this.mLaneCount = laneCount;
        this.mLaneData = laneData;
    }

    public int getLaneCount() {
        return mLaneCount;
    }

    public ArrayList<LaneData> getLaneData() {
        return mLaneData;
    }

    @Override
    public String toString() {
        return "LaneInfo{" +
                "mLaneCount=" + mLaneCount +
                ", " +
                "mLaneData=" + mLaneData +
                "}";
    }
}
