/*
 * Opens NAVI through a plan link on the QR link host. It then waits until the multimodal route
 * screen is shown with the plan's destination, Harbor Park, among its texts.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A QR plan link: the host server's plan (stubs/localserver/host/qr_plans.json) opens NAVI's route
 * screen for the plan, to its last destination by index.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviQrPlanTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void qrPlanLinkOpensThePlansRoute() throws Exception {
        // get() waits for the activity that the link launched; only its fragment manager is kept
        // for the polling below.
        FragmentManager root = LinkedNavi.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://qrlink.tlbsapp.localhost/plan/plan-harbor-day"))).get().getSupportFragmentManager();
        assertTrue("route screen to the plan's destination", HostApp.runUntil(() -> {
            MultiModalFragment route = NaviMap.find(root, MultiModalFragment.class);
            // The route screen and its view can each be null while the screen is still being
            // added, so both are checked before isShown.
            View screen = route == null ? null : route.getView();
            return screen != null && screen.isShown() && NaviMap.hasText(screen, "Harbor Park");
        }, 30));
    }
}
