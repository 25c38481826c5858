package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.InCarUnit;

/**
 * The in-car unit's driving regulation reaches NAVI once paired: while the unit regulates
 * operation, NAVI sends its guidance notices to the location link no more, and sends them again
 * once the unit lifts it.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviCarRegulationTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void theUnitsOperationRegulationStopsTheNoticesWhileItLasts() throws Exception {
        FragmentManager root = NaviMap.start().getSupportFragmentManager();
        InCarUnit unit = InCarLink.bond();
        InCarLink.pair(root, NaviMap.openSettings(root));
        LocationLinkServiceManager notices = LocationLinkServiceManager.getInstance();
        assertTrue(notices.canSendEvent(GuidanceState.GuidanceMode.ACTUAL, null));

        unit.sendDrivingRegulation(0, 1);
        assertTrue("regulated", InCarLink.await(() -> !notices.canSendEvent(GuidanceState.GuidanceMode.ACTUAL, null), 10));
        unit.sendDrivingRegulation(0, 0);
        assertTrue("lifted", InCarLink.await(() -> notices.canSendEvent(GuidanceState.GuidanceMode.ACTUAL, null), 10));
    }
}
