/*
 * Packages a boolean flag, the current list of IntersectionDetailInfo entries and a jsonUri string
 * as immutable fields with getters.
 */
package jp.co.ralmetro.navi;

import java.util.ArrayList;

public final class IntersectionInfo {

    final boolean mIsEnable;
    /**
     * Stored by reference without a copy or check, so the list may be empty or null, and later
     * edits show through getCurrentIntersectionList.
     */
    final ArrayList<IntersectionDetailInfo> mCurrentIntersectionList;
    final String mJsonUri;

    public IntersectionInfo(boolean isEnable, ArrayList<IntersectionDetailInfo> currentIntersectionList, String jsonUri) {
        this.mIsEnable = isEnable;
        this.mCurrentIntersectionList = currentIntersectionList;
        this.mJsonUri = jsonUri;
    }

    /**
     * Returns the flag as given; the list and string are kept whatever its value.
     */
    public boolean isEnable() {
        return mIsEnable;
    }

    public ArrayList<IntersectionDetailInfo> getCurrentIntersectionList() {
        return mCurrentIntersectionList;
    }

    public String getJsonUri() {
        return mJsonUri;
    }

    @Override
    public String toString() {
        return "IntersectionInfo{" +
                "mIsEnable=" + mIsEnable +
                ", " +
                "mCurrentIntersectionList=" + mCurrentIntersectionList +
                ", " +
                "mJsonUri=" + mJsonUri +
                "}";
    }
}
