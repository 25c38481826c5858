/*
 * Turns a still-held single touch into a long press when run later, acting only if the controller
 * remains in SINGLE_DOWN. It converts the event's pixel position to geographic coordinates and
 * passes valid coordinates to every listener. It then moves the state to
 * SINGLE_DOWN_AFTER_LONG_PRESS, all under the controller's mLock.
 */
package jp.co.ralmetro.navi.platform;

import android.view.MotionEvent;

import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PixelCoordinates;

/**
 * シングルダウンを LongPress として処理する
 */
public final class SingleDownRunnable implements Runnable {
    public final TouchControllerForAndroid touchController;

    public final MapInfo mapInfo;
    public final MotionEvent event;

    public SingleDownRunnable(TouchControllerForAndroid touchController, MapInfo mapInfo, MotionEvent event) {
        this.touchController = touchController;
        this.mapInfo = mapInfo;
        this.event = event;
    }

    @Override
    public final void run() {
        synchronized (touchController.mLock) {
            if (touchController.mTouchState == GestureState.SINGLE_DOWN) {

                MapController mapController = MapController.getInstance();

                // If no MapController instance exists, no listener is told, but the state still
                // advances below.
                if (mapController != null) {
                    GeoCoordinates geoCoords = mapController.convertPixelCoordsToGeoCoords(this.mapInfo,
                                                   new PixelCoordinates(event.getX(), event.getY()));
                    // Coordinates that fail getIsEnable are not reported, for example a point
                    // outside the map.
                    if (geoCoords.getIsEnable()) {
                        for (TouchControllerForAndroid.MapTouchEventListener listener : touchController.mListeners) {
                            listener.onTouchedPointSelected(this.mapInfo, geoCoords);
                        }
                    }
                }

                // The state is set even when no callback fired, so the long press is consumed in
                // all cases once SINGLE_DOWN held.
                touchController.mTouchState = GestureState.SINGLE_DOWN_AFTER_LONG_PRESS;
            }
        }   // synchronized (mLock)
    }
}
