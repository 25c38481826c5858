package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;

import com.google.gson.JsonObject;

import jp.co.ralmetro.hmi.HomeMenu;
import jp.co.ralmetro.hmi.fragment.external.LoginFragment;
import jp.co.telririx.oneapp.DialogStrings;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import localserver.HostServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Login from the NAVI drawer: the host's login dialog, then AUTH's OneID sign-in page, which checks
 * the password. The tokens are kept and the device registered; the vehicle step behind it stays
 * closed (the licence relation-ID server refuses), so NAVI's menu stays the logged-out one.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviLoginTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void loginFromTheDrawerSignsInAndStopsAtTheLicenceGate() throws Exception {
        ActivityController<MainActivity> controller = NaviScreen.start();
        MainActivity activity = controller.get();
        NaviScreen.tapMenu(activity, HomeMenu.DEFAULT_MENU_ID_LOGIN);

        AlertDialog answer = NaviScreen.logIn(controller, "user-0002", "pass-0002");
        Bundle status = new Bundle();
        status.putString("type", "get_authorization_status");
        status.putString("x-authorization-code", "common_auth");
        assertEquals("oneid_auth", ServiceBridge.INSTANCE.getValue("AUTH", status));
        JsonObject device = HostServer.start().devices.values().stream()
                .filter(d -> d.get("UserId").getAsString().equals("user-0002")).findFirst().orElseThrow();
        assertEquals("1", device.get("UserType").getAsString());
        assertEquals(DialogStrings.TLBS_ERR_MSG_1005.getValue()[2], shadowOf(answer).getMessage().toString());

        answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue("login screen closed", HostApp.runUntil(() ->
                NaviMap.find(activity.getSupportFragmentManager(), LoginFragment.class) == null, 10));
        assertTrue(NaviScreen.menu(activity).contains(HomeMenu.DEFAULT_MENU_ID_LOGIN));
        assertFalse(NaviScreen.menu(activity).contains(HomeMenu.DEFAULT_MENU_ID_LOGOUT));
    }
}
