package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentManager;

import com.smartdevicelink.proxy.rpc.enums.TouchType;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.hmp.MapFragment;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapController;
import jp.co.telririx.oneapp.car_connection.lockscreen.SDLLockScreenFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import standin.SdlHeadUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plugged into the SDL head unit, NAVI restarts on it: the head unit's stream shows NAVI's map
 * while the phone shows the lock screen, and a drag on the head unit's screen moves the map.
 */
@RunWith(RobolectricTestRunner.class)
public class SdlHeadUnitTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void naviMapIsOnTheHeadUnitAndFollowsItsTouches() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        SdlHeadUnit unit = NaviMap.plugInHeadUnit(root);
        assertTrue("lock screen on the phone", HostApp.runUntil(
                () -> HostApp.fragment(activity, SDLLockScreenFragment.class) != null, 10));
        assertEquals("map fills the head unit's screen", unit.width, NaviMap.find(root, MapFragment.class).requireView().getWidth());

        GeoCoordinates before = centre();
        unit.touch(TouchType.BEGIN, 400, 240);
        unit.touch(TouchType.MOVE, 300, 240);
        unit.touch(TouchType.MOVE, 200, 240);
        unit.touch(TouchType.END, 200, 240);
        assertTrue("map scrolled east", HostApp.runUntil(() -> centre().getLongitude() > before.getLongitude(), 10));
        assertEquals(before.getLatitude(), centre().getLatitude(), 1e-9);
        assertNotEquals(before.getLongitude(), centre().getLongitude(), 1e-9);
    }

    private static GeoCoordinates centre() {
        return MapController.getInstance().getMapData(EventManager.getInstance().getMapInfo()).getCoordinates();
    }
}
