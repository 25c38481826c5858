package jp.co.telririx.tlbsapp;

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
 * Route options (its own class: NAVI starts once in a test JVM): back, while the route screen's
 * options panel is open, closes the panel and stays on the route screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviRouteOptionsBackTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void backClosesTheOpenRouteOptionsPanelAndStaysOnTheRoutes() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        MultiModalFragment routes = NaviRoutes.routesToTokyoTower(root);
        View window = activity.getWindow().getDecorView();
        assertTrue("route found", HostApp.runUntil(() -> NaviRoutes.shown(window, R.id.car_mode_driving_distance) != null, 15));
        // the screen takes one tap in half a second
        HostApp.runUntil(() -> false, 1);
        NaviRoutes.own(routes, R.id.eta_setting_img).performClick();
        assertTrue("options panel open", HostApp.runUntil(() -> panelShown(routes) == Boolean.TRUE, 5));
        activity.getOnBackPressedDispatcher().onBackPressed();

        assertTrue("options panel closed", HostApp.runUntil(() -> panelShown(routes) == Boolean.FALSE, 5));
        assertTrue("still on the routes", routes.isAdded() && routes.requireView().isShown());
    }

    /** Whether the route screen shows its options panel (the first view of its id, as the screen finds it); null once its view is gone. */
    private static Boolean panelShown(MultiModalFragment routes) {
        View view = routes.getView();
        return view == null ? null : view.findViewById(R.id.multi_modal_setting_list_frame).getVisibility() == View.VISIBLE;
    }
}
