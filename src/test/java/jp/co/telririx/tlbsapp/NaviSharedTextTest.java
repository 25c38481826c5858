/*
 * Launches the app with a plain-text share holding a place name and a map link, then waits until
 * that link's coordinates show as the selected point.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text shared from a map app (a place and its map link) opens NAVI with that place selected. */
@RunWith(RobolectricTestRunner.class)
public class NaviSharedTextTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void sharedMapLinkSelectsItsPointOnTheNaviPage() throws Exception {
        // The coordinates in the link's path are the ones checked below, so changing one means
        // changing the other.
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Shinjuku Gyoen\nhttps://www.google.com/maps/place/35.6852,139.7101");
        FragmentManager root = LinkedNavi.open(shared).get().getSupportFragmentManager();
        assertTrue("point selected", HostApp.runUntil(
                () -> LinkedNavi.pointShown(root, 35.6852, 139.7101), 30));
    }
}
