/*
 * Checks that geo: view intents select their coordinates on the NAVI page in two ways. The first
 * intent starts the activity through LinkedNavi.open; the second is delivered to the already
 * running activity through LinkedNavi.reopen. Each time the test waits for LinkedNavi.pointShown
 * to report the expected coordinates.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** geo: links, at the app's start and to the running app, open NAVI with their point selected. */
@RunWith(RobolectricTestRunner.class)
public class NaviGeoLinkTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void geoLinksSelectTheirPointOnTheNaviPage() throws Exception {
        ActivityController<MainActivity> app = LinkedNavi.open(
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=35.6812,139.7671")));
        FragmentManager root = app.get().getSupportFragmentManager();
        assertTrue("point selected", HostApp.runUntil(
                () -> LinkedNavi.pointShown(root, 35.6812, 139.7671), 30));

        LinkedNavi.reopen(app, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:34.7025,135.4959?q=34.7025,135.4959")));
        assertTrue("running app's point selected", HostApp.runUntil(
                () -> LinkedNavi.pointShown(root, 34.7025, 135.4959), 30));
    }
}
