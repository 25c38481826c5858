package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A route with a via point handed to NAVI (route points, as another service hands them): the
 * route screen shows the route from the current position (Tokyo Station) through Shinjuku
 * Station to Tokyo Tower, its distance the stand-in's sum of both legs (6.1 km and 5.4 km in a
 * straight line) with the balanced model's 1.25 detour (14.5 km, shown in whole km).
 */
@RunWith(RobolectricTestRunner.class)
public class NaviViaRouteTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void routePointsWithAViaPointAreSearchedThroughIt() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        MultiModalFragment routes = NaviRoutes.routesViaShinjukuToTokyoTower(root);
        View window = activity.getWindow().getDecorView();
        assertTrue("route found", HostApp.runUntil(() -> NaviRoutes.shown(window, R.id.car_mode_driving_distance) != null, 15));
        assertEquals("Tokyo Tower", NaviRoutes.text(window, R.id.eta_destination_txt));
        assertEquals("14 km", NaviRoutes.text(window, R.id.car_mode_driving_distance));
    }
}
