/*
 * Callbacks that report the result and error code of showing the map and of navigation warm-up.
 */
package app.audio;

import jp.co.ralmetro.navi.MapInfo;

public interface MapEventListener2 {
    void onShowMapFinished(int result, int errorCode, MapInfo mapInfo);

    void onNaviWarmUp(int result, int errorCode);

}
