/*
 * Immutable holder of one visibility flag for distributed content, read back through getVisible
 * and printed by toString.
 */
package jp.co.ralmetro.navi;

public final class DistributedContentVisibilitySettings {

    final boolean mVisible;

    public DistributedContentVisibilitySettings(boolean visible) {
        this.mVisible = visible;
    }

    public boolean getVisible() {
        return mVisible;
    }

    @Override
    public String toString() {
        return "DistributedContentVisibilitySettings{" +
                "mVisible=" + mVisible +
                "}";
    }
}
