package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.state.guidance.NaviGuidanceState;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import localserver.LocationLinkServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Location link from guidance: the route picked on the route list, the route of the guidance started
 * on it and the end of that guidance reach LOCLINK's server stand-in (through NAVI's
 * LocationLinkServiceManager, the host's bridge and the LOCLINK plug-in); the end closes the
 * guidance's story.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviLocationLinkTest {
    private LocationLinkServer server;

    @After
    public void stop() {
        HostApp.stop();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void guidanceRouteAndItsEndReachTheServer() throws Exception {
        server = LocationLinkServer.start(LocationLinkServer.PORT);
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        MultiModalFragment routes = NaviRoutes.routesToTokyoTower(root);
        // the route picked on the list is noticed as a route view, which opens a story of its own
        assertTrue("route view notice", HostApp.runUntil(() -> notice("routeview") != null && server.stories.size() == 1, 15));
        Set<String> viewStories = new HashSet<>(server.stories.keySet());
        NaviRoutes.startGuidance(root, routes);

        // the guided route starts a story of its own
        assertTrue("route notice", HostApp.runUntil(() -> notice("initial") != null && server.stories.size() == 2, 15));
        assertEquals(notice("routeview").get("transportation_plan_no").getAsString(),
                notice("initial").get("transportation_plan_no").getAsString());
        Set<String> stories = new HashSet<>(server.stories.keySet());
        stories.removeAll(viewStories);
        String story = stories.iterator().next();

        NaviMap.locate(35.658581, 139.745433);
        assertTrue("guidance ended at the destination", HostApp.runUntil(
                () -> EventManager.getInstance().getGuidanceState() instanceof NaviGuidanceState, 10));
        assertTrue("end notice", HostApp.runUntil(() -> !server.endGuidances.isEmpty(), 15));
        JsonObject end = server.endGuidances.get(0);
        assertEquals(story, end.get("story_id").getAsString());
        assertEquals("arrival", end.get("guide_end_type").getAsString());
        assertFalse("story ended", server.stories.containsKey(story));
    }

    /** The first route notice of that event that the server got. */
    private JsonObject notice(String event) {
        synchronized (server.routes) {
            for (JsonObject r : server.routes) {
                if (r.get("route_search_event").getAsString().equals(event)) {
                    return r;
                }
            }
        }
        return null;
    }
}
