/*
 * Wraps one flag telling whether detail information is present, read through getHasDetailInfo and
 * shown by toString.
 */
package jp.co.ralmetro.navi;

public final class DataSet {

    final boolean mHasDetailInfo;

    public DataSet(boolean hasDetailInfo) {
        this.mHasDetailInfo = hasDetailInfo;
    }

    public boolean getHasDetailInfo() {
        return mHasDetailInfo;
    }

    @Override
    public String toString() {
        return "DataSet{" +
                "mHasDetailInfo=" + mHasDetailInfo +
                "}";
    }
}
