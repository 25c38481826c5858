package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal2.EtaDetailListFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ETA detail list: during guidance a tap on the route guide's ETA lists the guided route's
 * legs, each with its arrival point and distance as the engine stand-in computed them (Tokyo
 * Station to Tokyo Tower, 4.0 km).
 */
@RunWith(RobolectricTestRunner.class)
public class NaviEtaListTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void theGuidesEtaOpensTheRoutesLegs() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        NaviRoutes.startGuidance(root, NaviRoutes.routesToTokyoTower(root));
        View window = activity.getWindow().getDecorView();
        assertTrue("ETA shown", HostApp.runUntil(() -> NaviRoutes.text(window, R.id.route_guide_remaining_distance_txt) != null, 10));

        NaviRoutes.shown(window, R.id.route_guide_eta_frame).performClick();
        EtaDetailListFragment list = NaviMap.await(root, EtaDetailListFragment.class, 10);
        assertNotNull("ETA detail list shown", list);
        assertTrue("the leg to Tokyo Tower", HostApp.runUntil(() -> NaviMap.hasText(list.requireView(), "Tokyo Tower")
                && NaviMap.hasText(list.requireView(), "4.0 km"), 10));
    }
}
