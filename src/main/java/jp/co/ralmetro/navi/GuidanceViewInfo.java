/*
 * Wraps a single int id in an immutable holder whose toString prints it as
 * GuidanceViewInfo{mId=...}.
 */
package jp.co.ralmetro.navi;

public final class GuidanceViewInfo {

    final int mId;

    public GuidanceViewInfo(int id) {
        this.mId = id;
    }

    public int getId() {
        return mId;
    }

    @Override
    public String toString() {
        return "GuidanceViewInfo{" +
                "mId=" + mId +
                "}";
    }
}
