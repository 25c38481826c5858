/*
 * Runs the map stack end to end after platform startup. initNavi yields an ApplicationInfo,
 * createMap uses it to build an 800 by 600 map, and two quick taps sent through
 * TouchControllerForAndroid must zoom in one scale step. Listener callbacks fill the fields below,
 * and each result is read only after the main looper is idled, so the steps must run in this
 * order.
 */
package jp.co.ralmetro.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import jp.co.ralmetro.navi.platform.TouchControllerForAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TouchGestureTest {
    private ApplicationInfo appInfo;
    private MapInfo map;
    /**
     * The scale last reported through onMapViewScaleChanged.
     */
    private short changedScale;

    @Test
    public void aDoubleTapOnTheMapZoomsInOneStep() {
        NaviStart.startup();
        ApplicationController.getInstance().addListener(new ApplicationEventListener() {
            @Override
            public void onInitNaviFinished(int result, int err, ApplicationInfo info) {
                appInfo = info;
            }
        });
        // Called with an empty string and default options; appInfo is set only once the idle below
        // runs the callback.
        ApplicationController.getInstance().initNavi("", InitNaviOptions.create());
        shadowOf(Looper.getMainLooper()).idle();
        MapController maps = MapController.getInstance();
        maps.addListener(new MapEventListener() {
            @Override
            public void onCreateMapFinished(int taskId, int requestCode, MapInfo created) {
                map = created;
            }

            @Override
            public void onMapViewScaleChanged(MapInfo changed, short scale, ScaleChangedCause cause) {
                changedScale = scale;
            }
        });
        // onCreateMapFinished fills map only when the looper is idled, so assertNotNull checks
        // that the callback really ran.
        maps.createMap(appInfo, null, 800, 600, 1.0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(map);
        short before = maps.getMapData(map).getScaleId();

        TouchControllerForAndroid touch = TouchControllerForAndroid.getInstance();
        // Down at 0 ms and up at 50 ms, then down at 150 ms and up at 200 ms, 2 px right and 1 px
        // below the first point. The short gaps and small offset are what must make this count as
        // one double tap.
        touch.notifyMapTouchEvent(map, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 300, 0));
        touch.notifyMapTouchEvent(map, MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 400, 300, 0));
        touch.notifyMapTouchEvent(map, MotionEvent.obtain(150, 150, MotionEvent.ACTION_DOWN, 402, 301, 0));
        touch.notifyMapTouchEvent(map, MotionEvent.obtain(150, 200, MotionEvent.ACTION_UP, 402, 301, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // Zooming in one step is expected to lower the scale id by one, and the listener must
        // report that same new value.
        assertEquals(before - 1, maps.getMapData(map).getScaleId());
        assertEquals(before - 1, changedScale);
    }
}
