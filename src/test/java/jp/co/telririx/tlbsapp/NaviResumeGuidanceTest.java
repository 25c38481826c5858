package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.ralmetro.hmi.state.guidance.NaviGuidanceState;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A guidance that NAVI's end interrupts (NAVI moves to the SDL head unit and back, each move ends
 * NAVI while it guides and starts it anew): the next start resumes it, to the same destination,
 * on the route the engine rebuilds from the current position (2.0 km left half way). The search bar
 * that read "resuming" while it resumed is back when the guidance ends.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviResumeGuidanceTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void guidanceInterruptedByNavisEndResumesAtTheNextStart() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        MultiModalFragment routes = NaviRoutes.routesToTokyoTower(root);
        NaviRoutes.startGuidance(root, routes);
        NaviMap.locate(35.670, 139.756);

        NaviMap.plugInHeadUnit(root).unplug();
        NaviMap.backOnPhone(activity, root);
        assertTrue("guidance resumed", HostApp.runUntil(
                () -> EventManager.getInstance().getGuidanceState() instanceof GuidanceStartedState, 20));
        View window = activity.getWindow().getDecorView();
        assertTrue("remaining distance shown", HostApp.runUntil(
                () -> "2.0 km".equals(NaviRoutes.text(window, R.id.route_guide_remaining_distance_txt)), 10));
        assertEquals("Tokyo Tower", NaviRoutes.text(window, R.id.route_guide_turn_name_txt));
        // the route guide takes the resumed route as a started one: its points listed, the voice button shown
        RecyclerView points = (RecyclerView) NaviRoutes.shown(window, R.id.route_guide_point_list);
        assertTrue("destination listed", HostApp.runUntil(() -> points.getChildCount() == 2
                && "Tokyo Tower".equals(((TextView) points.getChildAt(1)).getText().toString()), 10));
        assertNotNull("voice button", NaviRoutes.shown(window, R.id.stop_voice_guide_btn));
        NaviMap.locate(35.658581, 139.745433);
        assertTrue("guidance ended at the destination", HostApp.runUntil(
                () -> EventManager.getInstance().getGuidanceState() instanceof NaviGuidanceState, 10));
        assertTrue("search bar back", HostApp.runUntil(() -> activity.getString(R.string.nav_hmi_nkb001_fsm_00_3)
                .equals(NaviRoutes.text(window, R.id.text_search_btn)), 5));
    }
}
