package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalEditDestinationFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A route with a via point handed to NAVI (route points, as another service hands them): the
 * route screen shows the route from the current position (Tokyo Station) through Shinjuku
 * Station to Tokyo Tower, its distance the stand-in's sum of both legs (6.1 km and 5.4 km in a
 * straight line) with the balanced model's 1.25 detour (14.5 km, shown in whole km). An app link
 * with two via points while it shows: the same screen takes that route, through Shibuya and
 * Shinjuku Stations to Tokyo Skytree (6.5, 3.7 and 10.2 km: 25 km).
 */
@RunWith(RobolectricTestRunner.class)
public class NaviViaRouteTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void routePointsWithAViaPointAreSearchedThroughIt() throws Exception {
        ActivityController<MainActivity> app = NaviScreen.start();
        MainActivity activity = app.get();
        FragmentManager root = activity.getSupportFragmentManager();
        MultiModalFragment routes = NaviRoutes.routesViaShinjukuToTokyoTower(root);
        View window = activity.getWindow().getDecorView();
        assertTrue("route found", HostApp.runUntil(() -> NaviRoutes.shown(window, R.id.car_mode_driving_distance) != null, 15));
        assertEquals("Tokyo Tower", NaviRoutes.text(window, R.id.eta_destination_txt));
        assertEquals("14 km", NaviRoutes.text(window, R.id.car_mode_driving_distance));

        // while it shows, an app link with two via points: the same screen takes that route
        String query = "dest[0]lat=35.658034&dest[0]lon=139.701636&dest[0]pn=Shibuya Station"
                + "&dest[1]lat=35.690921&dest[1]lon=139.700258&dest[1]pn=Shinjuku Station"
                + "&dest[2]lat=35.710063&dest[2]lon=139.8107&dest[2]pn=Tokyo Skytree";
        LinkedNavi.reopen(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://applink.tlbsapp.localhost/route?"
                + Base64.getEncoder().encodeToString(query.getBytes(StandardCharsets.UTF_8)))));
        // handed the route, the screen starts with it at its next layout pass (on a device, the next change drawn)
        assertTrue("route handed over", HostApp.runUntil(() -> routes.getArguments() != null, 15));
        window.requestLayout();
        assertTrue("second route found", HostApp.runUntil(() -> "Tokyo Skytree".equals(NaviRoutes.text(window, R.id.eta_destination_txt))
                && "25 km".equals(NaviRoutes.text(window, R.id.car_mode_driving_distance)), 15));
        NaviRoutes.shown(window, R.id.edit_route_frame).performClick();
        View points = NaviMap.await(root, MultiModalEditDestinationFragment.class, 10).requireView();
        assertTrue(NaviMap.hasText(points, "Shibuya Station") && NaviMap.hasText(points, "Shinjuku Station"));
        assertFalse(NaviMap.hasText(points, "Tokyo Tower"));
    }
}
