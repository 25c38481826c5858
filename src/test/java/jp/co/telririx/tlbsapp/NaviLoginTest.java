package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.google.gson.JsonObject;

import java.util.List;

import jp.co.ralmetro.hmi.HomeMenu;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import localserver.HostServer;
import localserver.LocationLinkServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Login from the NAVI drawer while NAVI has a position: the host's login dialog, then AUTH's OneID
 * sign-in page, which checks the password. While the page is open the phone gets its first fix,
 * which NAVI posts and LOCLINK sends to its server with a client token from AUTH; the page's
 * redirect still reaches AUTH's OneID part. The device is registered; the licence stand-in lists no
 * relation id, so AUTH notes that there is no contract vehicle, and its OK completes the login.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviLoginTest {
    private LocationLinkServer server;

    @After
    public void stopApp() {
        HostApp.stop();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void loginFromTheDrawerWhileNaviHasAPositionCompletesWithoutVehicle() throws Exception {
        server = LocationLinkServer.start(LocationLinkServer.PORT);
        ActivityController<MainActivity> controller = NaviScreen.start();
        MainActivity activity = controller.get();
        NaviScreen.tapMenu(activity, HomeMenu.DEFAULT_MENU_ID_LOGIN);
        String page = NaviScreen.signInPage(activity);
        // Chiba, with no location-link contents within reach: LOCLINK's settings and this notice are all it asks a token for
        NaviMap.locate(35.613, 140.113);
        assertTrue("LOCLINK sent the position", HostApp.runUntil(() -> !server.locations.isEmpty(), 20));

        AlertDialog answer = NaviScreen.signIn(controller, page, "user-0002", "pass-0002");
        JsonObject device = HostServer.start().devices.values().stream()
                .filter(d -> d.get("UserId").getAsString().equals("user-0002")).findFirst().orElseThrow();
        assertEquals("1", device.get("UserType").getAsString());
        assertTrue("no contract vehicle", NaviMap.hasText(answer.getWindow().getDecorView(),
                activity.getString(jp.co.telririx.oneapp.auth_code_flow.R.string.vehicle_selection_note_dialog_message_not_cars)));

        NaviScreen.confirmNoVehicle(answer);
        AuthServiceManager.UserAccountInfo account = AuthServiceManager.getInstance().getAccountInfo();
        assertTrue("AUTH's OneID token", account.accessToken.startsWith("at-"));
        assertNull(account.passport);
        assertNull(account.vehicleNameList);
        assertFalse(account.hasContractVehicle);
        assertTrue("the member's menu", HostApp.runUntil(() -> NaviScreen.menu(activity).containsAll(
                List.of(HomeMenu.DEFAULT_MENU_ID_LOGOUT, HomeMenu.DEFAULT_MENU_ID_ACCOUNT_INFO)), 10));
        assertFalse(NaviScreen.menu(activity).contains(HomeMenu.DEFAULT_MENU_ID_LOGIN));
    }
}
