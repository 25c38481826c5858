/*
 * Pairs a request code with map info.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

import jp.co.ralmetro.navi.MapInfo;

public class MapList {
    public int mRequestCode = -1;
    public MapInfo mMapInfo;

    /**
     * Returns to the same state as a new object: -1 and null.
     */
    public void clear() {
        mRequestCode = -1;
        mMapInfo = null;
    }
}
