package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.SearchResultDetailDirectFragment;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.fragment.parts.StopGuidanceConfirmDialog;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.ralmetro.hmi.state.guidance.NaviGuidanceState;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Stop guidance with its confirm dialog: during guidance the route guide's search finds another
 * place, and its route button asks first whether to stop the guidance; keeping it leaves the
 * guidance running, stopping it ends the guidance and searches the routes to the new place. A
 * route handed to NAVI during guidance asks the same on the route guide.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviStopGuidanceTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void aNewPlaceDuringGuidanceAsksToStopItFirst() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        RouteGuideFragment guide = NaviRoutes.startGuidance(root, NaviRoutes.routesToTokyoTower(root));
        NaviMap.find(guide.getChildFragmentManager(), IconMenuFragment.class).requireView().findViewById(R.id.search_btn).performClick();
        NaviMap.search(root, "Skytree");
        View route = NaviMap.await(root, SearchResultDetailDirectFragment.class, 10).requireView().findViewById(R.id.center_btn_frame);

        // keep guiding: the dialog closes, the guidance goes on
        route.performClick();
        StopGuidanceConfirmDialog confirm = NaviMap.awaitDialog(root, StopGuidanceConfirmDialog.class, 10);
        assertNotNull("stop asked", confirm);
        confirm.requireDialog().findViewById(R.id.ons_dialog_primary_btn).performClick();
        assertTrue("dialog closed", HostApp.runUntil(() -> NaviMap.find(root, StopGuidanceConfirmDialog.class) == null, 10));
        assertTrue(EventManager.getInstance().getGuidanceState() instanceof GuidanceStartedState);

        // stop: the guidance ends, and the routes to the new place are searched (the button takes
        // one tap in 500 ms)
        long kept = SystemClock.uptimeMillis();
        HostApp.runUntil(() -> SystemClock.uptimeMillis() - kept > 500, 10);
        route.performClick();
        confirm = NaviMap.awaitDialog(root, StopGuidanceConfirmDialog.class, 10);
        assertNotNull("stop asked again", confirm);
        confirm.requireDialog().findViewById(R.id.ons_dialog_secondary_btn).performClick();
        assertTrue("guidance stopped", HostApp.runUntil(
                () -> EventManager.getInstance().getGuidanceState() instanceof NaviGuidanceState, 10));
        assertNotNull("route screen", NaviMap.await(root, MultiModalFragment.class, 15));
        View window = activity.getWindow().getDecorView();
        assertTrue("route found", HostApp.runUntil(() -> NaviRoutes.shown(window, R.id.car_mode_driving_distance) != null, 15));
        assertEquals("Tokyo Skytree", NaviRoutes.text(window, R.id.eta_destination_txt));

        // guiding there, a route that another service hands NAVI asks the same on the route guide;
        // stop opens its route screen, whose search ends the guidance
        NaviRoutes.startGuidance(root, NaviMap.find(root, MultiModalFragment.class));
        NaviRoutes.handRoute(NaviRoutes.point("Shinjuku Station", 35.690921, 139.700258));
        confirm = NaviMap.awaitDialog(root, StopGuidanceConfirmDialog.class, 15);
        assertNotNull("stop asked for the handed route", confirm);
        confirm.requireDialog().findViewById(R.id.ons_dialog_secondary_btn).performClick();
        assertTrue("guidance stopped again", HostApp.runUntil(
                () -> EventManager.getInstance().getGuidanceState() instanceof NaviGuidanceState, 10));
        assertTrue("handed route found", HostApp.runUntil(
                () -> "Shinjuku Station".equals(NaviRoutes.text(window, R.id.eta_destination_txt)), 15));
    }
}
