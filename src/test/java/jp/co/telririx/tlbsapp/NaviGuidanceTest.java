package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.state.guidance.NaviGuidanceState;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Guidance on a searched route: Go on the route screen starts guidance (the route guide screen
 * lists the destination); the engine stand-in guides along the route as the position moves (the
 * guide shows the next turn, the remaining distance and the arrival time, or the time required
 * as the guidance display setting says; the distances 4.0 km from Tokyo Station and 2.0 km half
 * way), and when the position reaches the destination the guidance ends.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviGuidanceTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void goStartsGuidanceThatEndsAtTheDestination() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        RouteGuideFragment guide = NaviRoutes.startGuidance(root, NaviRoutes.routesToTokyoTower(root));
        assertEquals(GuidanceState.GuidanceMode.ACTUAL, EventManager.getInstance().getGuidanceState().getGuidanceMode());
        assertTrue("destination listed", NaviMap.hasText(guide.requireView(), "Tokyo Tower"));
        View window = activity.getWindow().getDecorView();
        assertTrue("next turn shown", HostApp.runUntil(() -> "4.0 km".equals(NaviRoutes.text(window, R.id.route_guide_turn_distance_txt)), 10));
        assertEquals("Tokyo Tower", NaviRoutes.text(window, R.id.route_guide_turn_name_txt));
        assertEquals("4.0 km", NaviRoutes.text(window, R.id.route_guide_remaining_distance_txt));
        assertTrue("arrival time", NaviRoutes.text(window, R.id.route_guide_arrival_txt).matches("\\d\\d:\\d\\d"));

        // half way the guidance goes on, the shown distances shrink (and with the guidance display
        // set to the time required, 179 s at 40 km/h shows instead of the arrival time); at the
        // destination it ends
        AppPreferences.NaviSettings display = AppPreferences.getNaviSettings(activity);
        display.guidanceDisplayMode = 1;
        AppPreferences.saveNaviSettings(activity, display);
        NaviMap.locate(35.670, 139.756);
        assertTrue(EventManager.getInstance().getGuidanceState() instanceof GuidanceStartedState);
        assertTrue("distance after the move", HostApp.runUntil(() -> "2.0 km".equals(NaviRoutes.text(window, R.id.route_guide_remaining_distance_txt)), 10));
        assertEquals("2.0 km", NaviRoutes.text(window, R.id.route_guide_turn_distance_txt));
        assertEquals("3 min", NaviRoutes.text(window, R.id.route_guide_arrival_txt));
        NaviMap.locate(35.658581, 139.745433);
        assertTrue("guidance ended at the destination", HostApp.runUntil(
                () -> EventManager.getInstance().getGuidanceState() instanceof NaviGuidanceState, 10));
    }
}
