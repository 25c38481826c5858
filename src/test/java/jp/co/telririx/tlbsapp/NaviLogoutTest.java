/*
 * Logs a member in, then checks that the member's token is active at the token server. It then
 * logs out from the drawer and confirms the host's dialog. It waits for the menu to change and for
 * the same token to read as inactive. Only then does it move on to the next page, whose SCHEDULE
 * dialog must say that nobody is logged in. The steps depend on this order: the token is read
 * while logged in and checked again after logout.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import jp.co.ralmetro.hmi.HomeMenu;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import scheduler.service.dialog.AlertDialogFragment;

/**
 * Logout from the NAVI drawer: after the host's logout dialog, AUTH revokes the member's token at
 * the sign-in stand-in, the drawer shows the login item again, and the SCHEDULE page then says that
 * nobody is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviLogoutTest {
    /**
     * Stops the app so that the next test starts from nothing.
     */
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void logoutRevokesTheTokenAndScheduleAsksForALogin() throws Exception {
        ActivityController<MainActivity> controller = NaviScreen.start();
        MainActivity activity = controller.get();
        NaviScreen.logInAsMember(controller, "user-0001", "pass-0001");
        // The token is kept here because after logout the account no longer gives it, yet it must
        // still be checked.
        String token = AuthServiceManager.getInstance().getAccountInfo().accessToken;
        // An active token's introspect answer starts with the active flag and may carry further
        // fields, hence startsWith.
        assertTrue(NaviScreen.tokenServer("introspect", token).startsWith("{\"active\":true"));

        NaviScreen.tapMenu(activity, HomeMenu.DEFAULT_MENU_ID_LOGOUT);
        NaviScreen.confirmHostDialog();
        // Both conditions must hold together: the login item is back and the logout item is gone,
        // within 30 s.
        assertTrue("logged-out menu", HostApp.runUntil(() -> NaviScreen.menu(activity).contains(HomeMenu.DEFAULT_MENU_ID_LOGIN)
                && !NaviScreen.menu(activity).contains(HomeMenu.DEFAULT_MENU_ID_LOGOUT), 30));
        // An inactive token's answer must be exactly the bare flag, with no other fields.
        assertEquals("{\"active\":false}", NaviScreen.tokenServer("introspect", token));

        NaviScreen.nextPage(activity);
        // awaitDialog returns null unless the dialog is showing within 40 s.
        AlertDialogFragment dialog = NaviMap.awaitDialog(activity.getSupportFragmentManager(), AlertDialogFragment.class, 40);
        assertNotNull("SCHEDULE's dialog", dialog);
        // requireDialog is safe here because awaitDialog returned the fragment only with its
        // dialog showing.
        assertTrue(NaviMap.hasText(dialog.requireDialog().getWindow().getDecorView(),
                activity.getString(scheduler.service.R.string.sch_dialog_error_not_login)));
    }
}
