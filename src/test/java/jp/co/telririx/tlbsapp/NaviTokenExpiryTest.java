package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.HomeMenu;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.navi.ApplicationEventListener;
import jp.co.telririx.oneapp.DialogStrings;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import localserver.AuthStubServer;
import naviengine.NaviEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * NAVI's authorization-expired path: with the sign-in stand-in's short token lifetime, NAVI's
 * refresh gets a new token once the member's has expired; when the stand-in no longer knows the
 * refresh token (invalid_grant), AUTH asks for a new login and NAVI logs the member out.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviTokenExpiryTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void expiredTokenIsRefreshedAndARefusedRefreshAsksForANewLogin() throws Exception {
        AuthStubServer.tokenLifetimeSeconds = 2;
        ActivityController<MainActivity> controller = NaviScreen.start();
        MainActivity activity = controller.get();
        NaviScreen.logInAsMember(controller, "user-0001", "pass-0001");
        String expired = account().accessToken;
        AuthStubServer.tokenLifetimeSeconds = 60;
        assertTrue("token expired", HostApp.runUntil(() -> !isActive(expired), 10));

        tokenRefusedByEngineServer();
        assertTrue("refreshed", HostApp.runUntil(() -> !expired.equals(account().accessToken), 20));
        String refreshed = account().accessToken;
        assertTrue(isActive(refreshed));

        // the stand-in forgets the token pair: its refresh token gets invalid_grant
        NaviScreen.tokenServer("revoke", refreshed);
        ShadowAlertDialog.reset();
        tokenRefusedByEngineServer();
        assertTrue("AUTH's answer", HostApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(DialogStrings.TLBS_ERR_MSG_1006.getValue()[2], shadowOf(again).getMessage().toString());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("logged out", HostApp.runUntil(() -> NaviScreen.menu(activity).contains(HomeMenu.DEFAULT_MENU_ID_LOGIN), 30));
    }

    private static AuthServiceManager.UserAccountInfo account() {
        return AuthServiceManager.getInstance().getAccountInfo();
    }

    private static boolean isActive(String token) {
        try {
            return NaviScreen.tokenServer("introspect", token).startsWith("{\"active\":true");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The engine's server refuses NAVI's token, and the engine tells its listeners so (the engine
     * stand-in has no servers of its own that could refuse it).
     */
    @SuppressWarnings("unchecked")
    private static void tokenRefusedByEngineServer() throws Exception {
        Field listeners = NaviEngine.class.getDeclaredField("appListeners");
        listeners.setAccessible(true);
        for (ApplicationEventListener l : new ArrayList<>((List<ApplicationEventListener>) listeners.get(NaviEngine.get()))) {
            l.onAuthorizationExpired();
        }
    }
}
