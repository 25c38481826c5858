/*
 * Bundles a lane list with two per-lane Boolean lists, one for recommended lanes and one for
 * drivable lanes, for one intersection. All three are fixed at construction.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import java.util.ArrayList;

public final class InterSectionLaneListInfo {
    final LaneListInfo mLaneListInfo;
    /**
     * The lists are stored as given. Nothing here checks that either one matches the length of the
     * lane data list.
     */
    final ArrayList<Boolean> mRecommendedLaneList;
    final ArrayList<Boolean> mDrivableLaneList;

    public InterSectionLaneListInfo(LaneListInfo laneListInfo, ArrayList<Boolean> recommendedLaneList, ArrayList<Boolean> drivableLaneList) {
        mLaneListInfo = laneListInfo;
        mRecommendedLaneList = recommendedLaneList;
        mDrivableLaneList = drivableLaneList;
    }

    public ArrayList<Boolean> getDrivableLaneList() {
        return mDrivableLaneList;
    }

    public LaneListInfo getLaneListInfo() {
        return mLaneListInfo;
    }

    public ArrayList<Boolean> getRecommendedLaneList() {
        return mRecommendedLaneList;
    }

    @Override
    public String toString() {
        return "InterSectionLaneListInfo{"+
                "mLaneListInfo=" + mLaneListInfo + "," +
                "mRecommendedLaneList=" + mRecommendedLaneList + "," +
                "mDrivableLaneList=" + mDrivableLaneList +
                "}";
    }
}
