/*
 * Opens the app on a link intent while nobody is logged in, then checks two screens in turn. The
 * first is NAVI's own login fragment, found through the activity's fragment manager. The second is
 * the host's pre-login dialog. Each wait is bounded, and the app is stopped after each test.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.fragment.external.LoginFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import jp.co.telririx.tlbsapp.fragment.ShowPreLoginDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A My LINK link (OneLink, deep_link_value=myl) opened while logged out: NAVI asks for the login first. */
@RunWith(RobolectricTestRunner.class)
public class NaviLoginLinkTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void myLinkLinkWhileLoggedOutShowsTheLoginDialog() throws Exception {
        // get() yields the activity that the link intent started.
        MainActivity activity = LinkedNavi.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app.onelink.example/?deep_link_value=myl"))).get();
        FragmentManager root = activity.getSupportFragmentManager();
        // NaviMap.await returns null if the login fragment's view is not shown within 20 s, so the
        // assertion fails then.
        assertNotNull("NAVI's login screen", NaviMap.await(root, LoginFragment.class, 20));
        // The host's dialog is polled after NAVI's login screen, for up to 20 s.
        assertTrue("the host's login dialog", HostApp.runUntil(
                () -> HostApp.fragment(activity, ShowPreLoginDialogFragment.class) != null, 20));
    }
}
