package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.fragment.restriction.SelectedPointFragment;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.service.RecordingListener;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Route search from a point's card: the route screen shows the route from the current position
 * (Tokyo Station) to the point (Tokyo Tower, 3.2 km in a straight line) with the distance and time
 * the engine stand-in computed: the balanced cost model's 1.25 detour at 40 km/h, 4.0 km in 6 min.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviRouteSearchTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void theRouteButtonOfAPointCardShowsTheRouteToIt() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        NaviMap.locate(35.681236, 139.767125);
        SelectedPointFragment card = NaviRoutes.showPoint(root, "Tokyo Tower", 35.658581, 139.745433);
        card.requireView().findViewById(R.id.center_btn_frame).performClick();
        MultiModalFragment routes = NaviMap.await(root, MultiModalFragment.class, 15);
        assertNotNull("route screen shown", routes);
        View window = activity.getWindow().getDecorView();
        assertTrue("route found", HostApp.runUntil(() -> NaviRoutes.shown(window, R.id.car_mode_driving_distance) != null, 15));
        assertEquals("Tokyo Tower", NaviRoutes.text(window, R.id.eta_destination_txt));
        assertEquals("4.0 km", NaviRoutes.text(window, R.id.car_mode_driving_distance));
        assertEquals("6 min", NaviRoutes.text(window, R.id.car_mode_driving_time));
    }
}
