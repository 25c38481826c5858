package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lanes of the next guide point during guidance: on the route from Tokyo Station through
 * Shinjuku Station to Tokyo Tower the route guide draws Shinjuku's lanes (the route turns sharp
 * left there, so the left lane is the one to drive in); once the position reaches Shinjuku it
 * draws Tokyo Tower's (the driver arrives straight on: the middle lane).
 */
@RunWith(RobolectricTestRunner.class)
public class NaviLaneListTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void theGuideDrawsTheLanesOfTheNextGuidePoint() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        MultiModalFragment routes = NaviRoutes.routesViaShinjukuToTokyoTower(root);
        assertTrue("route found", HostApp.runUntil(
                routes.requireView().findViewById(R.id.multi_modal_btn_frame).findViewById(R.id.go_btn)::isShown, 15));
        NaviRoutes.startGuidance(root, routes);

        View window = activity.getWindow().getDecorView();
        assertTrue("Shinjuku's lanes", HostApp.runUntil(() -> "+--".equals(lanes(window)), 15));
        NaviMap.locate(35.690921, 139.700258);
        assertTrue("Tokyo Tower's lanes", HostApp.runUntil(() -> "-+-".equals(lanes(window)), 10));
    }

    /** The guide's lanes from left to right: + the lane to drive in (its white arrow), - another; null while none shows. */
    private static String lanes(View window) {
        View icons = NaviRoutes.shown(window, R.id.lane_info);
        if (icons == null) {
            return null;
        }
        StringBuilder lanes = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) icons).getChildCount(); i++) {
            View lane = ((ViewGroup) icons).getChildAt(i);
            if (lane instanceof FrameLayout) {
                ImageView arrow = (ImageView) ((FrameLayout) lane).getChildAt(0);
                lanes.append(shadowOf(arrow.getDrawable()).getCreatedFromResId() == R.drawable.nav_hmi_lane_arrow_white ? '+' : '-');
            }
        }
        return lanes.toString();
    }
}
