/*
 * Drives the host app's bridge jobs through ServiceBridge once MainActivity has been launched and
 * its Top fragment is showing. Each test builds a Bundle whose "type" names the job, adds that
 * job's fields, and calls putValue, getValue, start or request under a category. It then checks
 * what came back: the return value, a RecordingListener's stops or completions, started intents,
 * dialogs, fragments or shared preferences. Jobs that answer later are awaited with
 * HostApp.runUntil, which runs the main looper for a bounded stretch of real time.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.browser.customtabs.CustomTabsService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonObject;

import java.util.ArrayList;


import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.tlbsapp.activity.MainActivity;
import jp.co.telririx.tlbsapp.fragment.ExternalLinkFragment;
import jp.co.telririx.tlbsapp.fragment.ShowPreLoginDialogFragment;
import jp.co.telririx.tlbsapp.fragment.TopFragment;
import jp.co.telririx.tlbsapp.viewmodel.MainViewModel;
import localserver.AuthStubServer;
import localserver.HostServer;
import localserver.SignInPage;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import jp.co.telririx.oneapp.lib.service.RecordingListener;

/** The host's bridge jobs, called through ServiceBridge with category LAUNC as the other parts call them. */
@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
    /**
     * Koin's context and the uncaught-exception handler are global to the JVM, so they are reset
     * after every test; the next test's launch can then start its own.
     */
    @After
    public void stopApp() {
        HostApp.stop();
    }

    /**
     * The controller is kept so tests can pause and resume the activity and hand it a new intent,
     * as Android does when a link returns to the running app.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        controller = HostApp.launch(HostApp.launcherIntent());
        activity = controller.get();
        // Waits up to 30 seconds for TopFragment to be added. If it never appears, the assertion
        // fails the setup, so every test begins with Top shown.
        assertTrue(HostApp.runUntil(() -> HostApp.fragment(activity, TopFragment.class) != null, 30));
    }

    /**
     * Every bridge job is selected by the "type" string in its Bundle; callers add the job's own
     * fields afterwards.
     */
    private static Bundle type(String type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        return bundle;
    }

    @Test
    public void sharedValuesAreKeptAndReadBack() {
        // Home info is put as strings and read back through the matching get job.
        Bundle home = type("put_home_info");
        home.putString("latitude", "35.6812");
        home.putString("longitude", "139.7671");
        home.putString("name", "Home");
        ServiceBridge.INSTANCE.putValue("LAUNC", home);
        Bundle readHome = (Bundle) ServiceBridge.INSTANCE.getValue("LAUNC", type("get_home_info"));
        assertEquals("35.6812", readHome.getString("latitude"));
        assertEquals("Home", readHome.getString("name"));
        // The address was never put, yet it reads back as "" rather than null.
        assertEquals("", readHome.getString("address"));

        Bundle ev = type("set_ev_mode");
        ev.putString("ev_mode", "1");
        // Mode "1" is accepted (true) and "2" is refused (false). The read-back then shows the
        // refused put left "1" in place.
        assertEquals(true, ServiceBridge.INSTANCE.putValue("LAUNC", ev));
        ev.putString("ev_mode", "2");
        assertEquals("only 0 and 1 are EV modes", false, ServiceBridge.INSTANCE.putValue("LAUNC", ev));
        assertEquals("1", ((Bundle) ServiceBridge.INSTANCE.getValue("LAUNC", type("get_ev_mode"))).getString("ev_mode"));

        // No car has been connected in this test, so the reported status is "disconnected".
        Bundle car = (Bundle) ServiceBridge.INSTANCE.getValue("LAUNC", type("get_car_connect_status"));
        assertEquals("disconnected", car.getString("status"));
    }

    @Test
    public void oneIdLoginRegistersTheDeviceBeforeVehicleSelection() throws Exception {
        // The stub AUTH server answers the login's token requests.
        AuthStubServer.start();
        // no browser app provides Custom Tabs here: the login page opens as a plain VIEW intent
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        // Clears dialogs recorded by earlier tests, so only this test's dialogs are seen.
        ShadowAlertDialog.reset();
        Bundle login = type("oneid_login");
        login.putString("x-authorization-code", "oneid_auth");
        login.putString("scope", "openid ul_session license");
        MainViewModel viewModel = new ViewModelProvider(activity).get(MainViewModel.class);
        RecordingListener host = new RecordingListener();
        // Starts the AUTH login. The listener wraps the activity's MainViewModel together with a
        // recording listener, and the test reads the outcome from the recording listener.
        ServiceBridge.INSTANCE.start("AUTH", login, new MainViewModel.AuthServiceListener(viewModel, host));
        // A one-element array lets the lambda hand the matching intent out. The wait ends only on
        // a started activity whose data path is /oneid/authz, skipping any other starts.
        Intent[] tab = new Intent[1];
        assertTrue(HostApp.runUntil(() -> (tab[0] = shadowOf(activity).getNextStartedActivity()) != null
                && tab[0].getData() != null && "/oneid/authz".equals(tab[0].getData().getPath()), 60));

        // The user signs in as user-0001 on the OneID page; its redirect comes back to the app.
        String redirect = SignInPage.signIn(tab[0].getData().toString(), "user-0001", "pass-0001");
        // Pause, newIntent, then resume delivers the sign-in redirect the way Android returns a
        // link to a running activity.
        controller.pause();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(redirect)));
        controller.resume();
        assertTrue(HostApp.runUntil(() -> !host.completed.isEmpty(), 60));

        // Looks up the device record for user-0001 on the host server; orElseThrow fails the test
        // if the login registered none.
        JsonObject device = HostServer.start().devices.values().stream()
                .filter(d -> d.get("UserId").getAsString().equals("user-0001")).findFirst().orElseThrow();
        assertEquals("1", device.get("UserType").getAsString());
        // then the vehicle step: the licence server lists no relation id, so the login has no vehicle (no passport)
        assertEquals("fail", host.completed.get(0));
    }

    @Test
    public void deviceOfUnknownUserTypeIsRefused() {
        // A device registration whose userType is "3" is refused, so putValue returns false.
        Bundle device = type("regist_device");
        device.putString("userId", "oneid-user");
        device.putString("userType", "3");
        assertEquals(false, ServiceBridge.INSTANCE.putValue("LAUNC", device));
    }

    @Test
    public void loginDialogIsSkippedOnceDontShowAgainIsChosen() throws Exception {
        // The first login dialog request shows the dialog. Ticking the don't-show-again box and
        // pressing login stops the listener with "login" and removes the dialog fragment.
        RecordingListener first = new RecordingListener();
        Bundle login = type("login_dialog");
        login.putString("callType", "1");
        ServiceBridge.INSTANCE.start("LAUNC", login, first);
        assertTrue(HostApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.checkBox_login)).setChecked(true);
        // The box is ticked before the click, so the choice is already set when login is pressed.
        dialog.findViewById(R.id.login_button).performClick();
        assertTrue(HostApp.runUntil(() -> !first.stopped.isEmpty(), 5));
        assertEquals("login", first.lastStopType());
        assertTrue(HostApp.runUntil(() -> HostApp.fragment(activity, ShowPreLoginDialogFragment.class) == null, 5));

        // Repeats the same request with a fresh listener. No dialog is awaited this time: the
        // listener must stop with "login" within 5 seconds.
        RecordingListener second = new RecordingListener();
        ServiceBridge.INSTANCE.start("LAUNC", login, second);
        assertTrue(HostApp.runUntil(() -> !second.stopped.isEmpty(), 5));
        assertEquals("hidden dialog answers login at once", "login", second.lastStopType());
    }

    @Test
    public void loginDialogRestoredWithoutItsCallerRemovesItself() throws Exception {
        // as the framework restores it when the activity is recreated: by class name, without arguments
        FragmentManager manager = activity.getSupportFragmentManager();
        // Built through the fragment factory by class name with no arguments, as a restored
        // fragment would be. commitNow adds it at once, and the test then expects it to remove
        // itself.
        Fragment restored = manager.getFragmentFactory().instantiate(activity.getClassLoader(), ShowPreLoginDialogFragment.class.getName());
        manager.beginTransaction().add(R.id.container, restored).commitNow();
        assertTrue(HostApp.runUntil(() -> HostApp.fragment(activity, ShowPreLoginDialogFragment.class) == null, 5));
    }

    @Test
    public void externalLinksScreenOpens() throws Exception {
        // The request carries no fields beyond its type. Success is the ExternalLinkFragment being
        // added with a view that contains center_layout.
        ServiceBridge.INSTANCE.request("LAUNC", type("show_external_link"), new RecordingListener());
        assertTrue(HostApp.runUntil(() -> HostApp.fragment(activity, ExternalLinkFragment.class) != null, 5));
        assertNotNull(HostApp.fragment(activity, ExternalLinkFragment.class).requireView().findViewById(R.id.center_layout));
    }

    @Test
    public void naviConGetsThePointsAndItsResultLinkEndsTheLinkage() throws Exception {
        // One point, named "Station", is sent under target "1". The started link must carry it as
        // coordinates1 in the form "35.6812,139.7671".
        Bundle point = new Bundle();
        point.putString("name", "Station");
        point.putDouble("latitude", 35.6812);
        point.putDouble("longitude", 139.7671);
        ArrayList<Bundle> points = new ArrayList<>();
        points.add(point);
        Bundle transfer = type("coordinate_transfer");
        transfer.putString("target", "1");
        transfer.putSerializable("coordinatesList", points);
        RecordingListener listener = new RecordingListener();
        ServiceBridge.INSTANCE.start("LAUNC", transfer, listener);

        Intent[] naviCon = new Intent[1];
        // Started intents without data are skipped, and the first intent that has data is kept.
        assertTrue(HostApp.runUntil(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getData() != null) {
                naviCon[0] = started;
            }
            return naviCon[0] != null;
        }, 10));
        Uri link = naviCon[0].getData();
        assertEquals("navicon", link.getScheme());
        assertEquals("35.6812,139.7671", link.getQueryParameter("coordinates1"));

        // An appLinkage link with errno=4 ends the transfer. The stop type "network_fail" is
        // checked right after newIntent, with no looper run in between.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tlbsapp://appLinkage?errno=4")));
        assertEquals("network_fail", listener.lastStopType());
    }

    @Test
    public void vehicleInfoComesFromTheServer() throws Exception {
        // Asks the server for the vehicle info of that passport, then waits up to 10 seconds for a
        // completed result.
        Bundle request = type("get_vehicle_info");
        request.putString("passport", "passport-ev-1");
        RecordingListener listener = new RecordingListener();
        ServiceBridge.INSTANCE.request("LAUNC", request, listener);
        assertTrue(HostApp.runUntil(() -> !listener.completed.isEmpty(), 10));
        // The Bundle answer reports success, a plug status of 1 and 182.5 of travelable distance.
        Bundle info = (Bundle) listener.completed.get(0);
        assertEquals("success", info.getString("type"));
        assertEquals(1, info.getInt("plug_status"));
        assertEquals(182.5f, info.getFloat("travelable_distance"), 0.001f);
    }

    /**
     * Reads a review counter from the reviewCounter preferences; an absent key reads as 0.
     */
    private int reviewCount(String key) {
        return activity.getSharedPreferences("reviewCounter", android.content.Context.MODE_PRIVATE).getInt(key, 0);
    }

    private static Bundle review(boolean countUp) {
        Bundle trigger = type("trigger_review");
        trigger.putBoolean("countup", countUp);
        return trigger;
    }

    @Test
    public void reviewIsAskedForAfterThreeLaunchesAndThreeNaviUses() {
        // counted from here (the app's own start may have counted one launch)
        activity.getSharedPreferences("reviewCounter", android.content.Context.MODE_PRIVATE).edit().clear().commit();
        // With countup false the use is not counted, and the NAVI count stays 0.
        ServiceBridge.INSTANCE.putValue("NAVI", review(false));
        assertEquals("a use without countup is not counted", 0, reviewCount("Tcsns_NaviReviewCount"));
        // Three counted NAVI uses bring the NAVI count to 3. Two counted launches then bring the
        // launcher count to 2.
        for (int i = 0; i < 3; i++) {
            ServiceBridge.INSTANCE.putValue("NAVI", review(true));
        }
        ServiceBridge.INSTANCE.putValue("LAUNCH", review(true));
        ServiceBridge.INSTANCE.putValue("LAUNCH", review(true));
        assertEquals(3, reviewCount("Tcsns_NaviReviewCount"));
        assertEquals(2, reviewCount("Tcsns_LauncherReviewCount"));

        // The third launch reaches three of each, so the review is asked for and both counts
        // return to 0.
        ServiceBridge.INSTANCE.putValue("LAUNCH", review(true));
        assertEquals("asked for: the counts start again", 0, reviewCount("Tcsns_NaviReviewCount"));
        assertEquals(0, reviewCount("Tcsns_LauncherReviewCount"));
    }
}
