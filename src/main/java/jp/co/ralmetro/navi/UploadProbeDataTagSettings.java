/*
 * Holds one tag string for probe data upload, fixed at construction; with no setter, a new
 * instance is needed to change it.
 */
package jp.co.ralmetro.navi;

public final class UploadProbeDataTagSettings {

    final String mTag;

    public UploadProbeDataTagSettings(String tag) {
        this.mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    @Override
    public String toString() {
        return "UploadProbeDataTagSettings{" +
                "mTag=" + mTag +
                "}";
    }
}
