/*
 * Decides a pending single tap when run later: it acts only if the touch controller is still in
 * WAITING_SINGLE_TAP_JUDGEMENT, and otherwise does nothing. It hit-tests the map at the recorded
 * down point, reports the first hit and the full hit list to every listener, and then returns the
 * gesture state to IDLE. Everything runs under the controller's mLock, so it cannot interleave
 * with the state changes made by the other touch runnables.
 */
package jp.co.ralmetro.navi.platform;

import android.view.MotionEvent;

import java.util.ArrayList;

import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.SelectedMapElement;

/**
 * ElementSelectを非同期で実行　Threadと同様に利用可能
 */
public final class MapElementSelectRunnable implements Runnable {
    public final TouchControllerForAndroid touchController;

    public final MotionEvent event;
    public final MapController mapController;
    public final MapInfo mapInfo;

    public MapElementSelectRunnable(TouchControllerForAndroid touchController, MotionEvent event, MapController mapController, MapInfo mapInfo) {
        this.touchController = touchController;
        this.event = event;
        this.mapController = mapController;
        this.mapInfo = mapInfo;
    }

    @Override
    public final void run() {
        synchronized (touchController.mLock) {
            if (touchController.mTouchState == GestureState.WAITING_SINGLE_TAP_JUDGEMENT) {

                // mDownPointList is indexed by pointer id, so it must hold an entry at that index.
                // The recorded down position is hit-tested, not the event's current coordinates.
                int pointerId = this.event.getPointerId(this.event.getActionIndex());
                ArrayList<SelectedMapElement> selectedElements = this.mapController.selectElementsOnMap(this.mapInfo,
                       new PixelCoordinates(touchController.mDownPointList.get(pointerId).getX(), touchController.mDownPointList.get(pointerId).getY()));

                // Listeners are called from a copy, so a callback can add or remove listeners
                // without disturbing this loop.
                ArrayList<TouchControllerForAndroid.MapTouchEventListener> listeners = new ArrayList<>(touchController.mListeners);
                // With no hit, both callbacks receive null instead of an empty list.
                if (selectedElements.isEmpty()) {
                    for (TouchControllerForAndroid.MapTouchEventListener listener : listeners) {
                        listener.onSelectElementsOnMap(mapInfo, null);
                        listener.onSelectElementListOnMap(mapInfo, null);
                    }
                } else {
                    for (TouchControllerForAndroid.MapTouchEventListener listener : listeners) {
                        // With three hits, for example, the first callback gets element 0 and the
                        // second gets all three, in the order selectElementsOnMap returned them.
                        listener.onSelectElementsOnMap(mapInfo,  selectedElements.get(0));
                        listener.onSelectElementListOnMap(mapInfo,  selectedElements);
                    }
                }
                // Leaving IDLE here makes a repeated run of this task fail the state check.
                touchController.mTouchState = GestureState.IDLE;

            }
        }   // synchronized (mLock)
    }
}
