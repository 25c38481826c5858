/*
 * Starts NAVI and searches routes to Tokyo Tower. It waits for the detail list inside the route
 * screen and clicks its demo button. It then polls EventManager until guidance has started and
 * checks that its mode is DEMO.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalDetailListFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Demo guidance: the demo button of the searched route's detail list starts guidance in demo mode. */
@RunWith(RobolectricTestRunner.class)
public class NaviDemoGuidanceTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void theDemoButtonStartsDemoGuidance() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        MultiModalFragment routes = NaviRoutes.routesToTokyoTower(root);
        // The detail list sits in the route fragment's child fragment manager, not the activity's,
        // so the wait looks it up there with a limit of 10.
        MultiModalDetailListFragment details = NaviMap.await(routes.getChildFragmentManager(), MultiModalDetailListFragment.class, 10);
        assertNotNull("route's detail list", details);
        // A null here means the demo button was not found as shown, which fails the next
        // assertion.
        View demo = NaviRoutes.shown(details.requireView(), R.id.demo_guidance_btn);
        assertNotNull("demo button shown", demo);
        demo.performClick();

        assertTrue("guidance started", HostApp.runUntil(
                () -> EventManager.getInstance().getGuidanceState() instanceof GuidanceStartedState, 10));
        // The state's class alone would also match real guidance; the mode tells demo guidance
        // apart.
        assertEquals(GuidanceState.GuidanceMode.DEMO, EventManager.getInstance().getGuidanceState().getGuidanceMode());
    }
}
