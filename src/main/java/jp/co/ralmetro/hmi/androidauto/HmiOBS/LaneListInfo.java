/*
 * Holds lane guidance data: a validity flag, a list of integer lane codes and the index of the
 * recommended lane, all fixed at construction.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import java.util.ArrayList;

public final class LaneListInfo {
    final boolean mIsValid;
    final ArrayList<Integer> mLaneDataList;
    /**
     * Stored without a bounds check, so an index outside mLaneDataList is kept exactly as given.
     */
    final int mRecommendedIndex;

    public LaneListInfo(boolean isValid, ArrayList<Integer> laneDataList, int recommendedIndex) {
        mIsValid = isValid;
        mLaneDataList = laneDataList;
        mRecommendedIndex = recommendedIndex;
    }

    public boolean getIsValid() {
        return mIsValid;
    }

    public ArrayList<Integer> getLaneDataList() {
        return mLaneDataList;
    }

    public int getRecommendedIndex() {
        return mRecommendedIndex;
    }

    @Override
    public String toString() {
        return "LaneListInfo{"+
                "mIsValid=" + mIsValid + "," +
                "mLaneDataList=" + mLaneDataList + "," +
                "mRecommendedIndex=" + mRecommendedIndex +
                "}";
    }
}
