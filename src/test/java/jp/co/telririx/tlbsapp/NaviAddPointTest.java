package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmAddPositionDialog;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A point picked during guidance: guiding from Tokyo Station to Tokyo Tower (4.0 km), Shinjuku
 * Station's card asks whether it becomes a via point or the destination; as a via point the route
 * is searched again from the car position and the guidance goes on through it: the route guide
 * lists it before Tokyo Tower, and the remaining distance is the stand-in's two legs (6.1 km and
 * 5.4 km in a straight line) with the balanced model's 1.25 detour (14 km, in whole km).
 */
@RunWith(RobolectricTestRunner.class)
public class NaviAddPointTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    /** The screens' buttons take one tap in 500 ms (UiDispatcher). */
    private static void pause() throws InterruptedException {
        long start = SystemClock.uptimeMillis();
        HostApp.runUntil(() -> SystemClock.uptimeMillis() - start > 500, 10);
    }

    @Test
    public void aPointPickedDuringGuidanceBecomesAViaPoint() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        RouteGuideFragment guide = NaviRoutes.startGuidance(root, NaviRoutes.routesToTokyoTower(root));
        View window = activity.getWindow().getDecorView();
        assertTrue("guiding", HostApp.runUntil(() -> "4.0 km".equals(NaviRoutes.text(window, R.id.route_guide_remaining_distance_txt)), 15));

        View route = NaviRoutes.showPoint(root, "Shinjuku Station", 35.690921, 139.700258).requireView().findViewById(R.id.center_btn_frame);
        pause();
        route.performClick();
        ConfirmAddPositionDialog ask = NaviMap.awaitDialog(root, ConfirmAddPositionDialog.class, 10);
        assertNotNull("via point or destination asked", ask);
        pause();
        ask.requireDialog().findViewById(R.id.bev_confirm_dialog_left_btn).performClick();

        View list = guide.requireView().findViewById(R.id.route_guide_point_list);
        assertTrue("via point listed", HostApp.runUntil(() -> NaviMap.hasText(list, "Shinjuku Station") && NaviMap.hasText(list, "Tokyo Tower"), 15));
        assertTrue("remaining distance through it", HostApp.runUntil(
                () -> "14 km".equals(NaviRoutes.text(window, R.id.route_guide_remaining_distance_txt)), 15));
        assertTrue(EventManager.getInstance().getGuidanceState() instanceof GuidanceStartedState);
    }
}
