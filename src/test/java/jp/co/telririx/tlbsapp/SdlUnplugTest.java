package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentManager;

import jp.co.telririx.oneapp.car_connection.lockscreen.SDLLockScreenFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import standin.SdlHeadUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unplugged from the SDL head unit, NAVI restarts on the phone: its idle map is back on the phone's screen. */
@RunWith(RobolectricTestRunner.class)
public class SdlUnplugTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void unpluggingReturnsNaviToThePhone() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        // The unit is attached through the same root fragment manager that backOnPhone later
        // receives.
        SdlHeadUnit unit = NaviMap.plugInHeadUnit(root);

        unit.unplug();
        NaviMap.backOnPhone(activity, root);
        // This is checked only after backOnPhone returns, so the remote display is read once the
        // phone shows NAVI again.
        assertNull("nothing streamed", unit.getRemoteDisplay());
        assertNull("lock screen gone", HostApp.fragment(activity, SDLLockScreenFragment.class));
    }
}
