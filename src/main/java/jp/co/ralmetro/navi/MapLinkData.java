/*
 * Records one link reference as an enable flag, a LinkDirection and four ints named level, region
 * code, ID and diff, all final and exposed through getters.
 */
package jp.co.ralmetro.navi;

public final class MapLinkData {

    /**
     * Read through getIsEnable, unlike the is-prefixed boolean getters of IntersectionInfo and
     * LaneData.
     */
    final boolean mIsEnable;
    /**
     * LinkDirection declares only FORWARD, so this is FORWARD or null.
     */
    final LinkDirection mLinkDirection;
    final int mLinkLevel;
    final int mRegionCode;
    final int mLinkID;
    final int mLinkDiff;

    /**
     * Four int arguments come in a row, linkLevel, regionCode, linkID, linkDiff, so a swap
     * compiles without error.
     */
    public MapLinkData(boolean isEnable, LinkDirection linkDirection, int linkLevel, int regionCode, int linkID, int linkDiff) {
        this.mIsEnable = isEnable;
        this.mLinkDirection = linkDirection;
        this.mLinkLevel = linkLevel;
        this.mRegionCode = regionCode;
        this.mLinkID = linkID;
        this.mLinkDiff = linkDiff;
    }

    public boolean getIsEnable() {
        return mIsEnable;
    }

    public LinkDirection getLinkDirection() {
        return mLinkDirection;
    }

    public int getLinkLevel() {
        return mLinkLevel;
    }

    public int getRegionCode() {
        return mRegionCode;
    }

    public int getLinkID() {
        return mLinkID;
    }

    public int getLinkDiff() {
        return mLinkDiff;
    }

    @Override
    public String toString() {
        return "MapLinkData{" +
                "mIsEnable=" + mIsEnable +
                ", " +
                "mLinkDirection=" + mLinkDirection +
                ", " +
                "mLinkLevel=" + mLinkLevel +
                ", " +
                "mRegionCode=" + mRegionCode +
                ", " +
                "mLinkID=" + mLinkID +
                ", " +
                "mLinkDiff=" + mLinkDiff +
                "}";
    }
}
