package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import localserver.LocationLinkServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Re-route: guidance from Tokyo Station to Tokyo Tower; the car leaves the route and drives on to
 * Hamamatsucho (1 km east of it, where the old route would have 0.5 km left): the engine finds a
 * new route from there, the route guide shows its remaining distance, 1.4 km, and the app tells
 * LOCLINK's server of the re-route.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviRerouteTest {
    private LocationLinkServer server;

    @After
    public void stop() {
        HostApp.stop();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void leavingTheRouteGuidesAlongANewRoute() throws Exception {
        server = LocationLinkServer.start(LocationLinkServer.PORT);
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        MultiModalFragment routes = NaviRoutes.routesToTokyoTower(root);
        NaviRoutes.startGuidance(root, routes);
        View window = activity.getWindow().getDecorView();
        assertTrue("guiding", HostApp.runUntil(() -> "4.0 km".equals(NaviRoutes.text(window, R.id.route_guide_remaining_distance_txt)), 15));

        NaviMap.locate(35.6555, 139.7572);
        assertTrue("new route's remaining distance", HostApp.runUntil(
                () -> "1.4 km".equals(NaviRoutes.text(window, R.id.route_guide_remaining_distance_txt)), 10));
        assertTrue(EventManager.getInstance().getGuidanceState() instanceof GuidanceStartedState);
        // the app tells LOCLINK of the new route
        assertTrue("re-route notice", HostApp.runUntil(() -> {
            synchronized (server.routes) {
                return server.routes.stream().anyMatch(r -> "reroute".equals(r.get("route_search_event").getAsString()));
            }
        }, 15));
    }
}
