/*
 * Starts NAVI, logs in as a member and taps the account-info item in the drawer. It then polls the
 * activities started by MainActivity until one opens the session path, and checks that its
 * screen_path query parameter names the user-info page.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import jp.co.ralmetro.hmi.HomeMenu;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A member's account item in the NAVI drawer opens the user-info page, through AUTH's session server. */
@RunWith(RobolectricTestRunner.class)
public class NaviAccountTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void accountItemOpensTheUserInfoPage() throws Exception {
        ActivityController<MainActivity> controller = NaviScreen.start();
        MainActivity activity = controller.get();
        NaviScreen.logInAsMember(controller, "user-0001", "pass-0001");

        NaviScreen.tapMenu(activity, HomeMenu.DEFAULT_MENU_ID_ACCOUNT_INFO);
        Intent[] page = new Intent[1];
        // A one-element array holds the last started intent, because the lambda can only capture
        // effectively final locals. Starts that do not match are consumed and skipped.
        assertTrue("session page", HostApp.runUntil(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null
                && page[0].getData() != null && "/web/session".equals(page[0].getData().getPath()), 20));
        assertEquals("http://127.0.0.1:18090/web/userinfo", page[0].getData().getQueryParameter("screen_path"));
    }
}
