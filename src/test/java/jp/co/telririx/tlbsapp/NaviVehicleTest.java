/*
 * Logs a member in, opens NAVI's vehicle choice and, when AUTH's step finds no relation id, checks
 * the no-contract note, closes it through NaviScreen.confirmNoVehicle and waits for the choice
 * screen to go. It then asserts that the account holds neither a passport nor a vehicle name list,
 * so no vehicle was taken over.
 */
package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import jp.co.ralmetro.hmi.fragment.external.RoutePlanServerSettingFragment;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A member without a licence chooses a vehicle in NAVI: AUTH's vehicle step (the licence stand-in
 * lists no relation id) notes that there is no contract vehicle, and NAVI keeps none.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviVehicleTest {
    /**
     * Runs after each test, so the next test does not find this one's app still running.
     */
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void memberWithoutLicenceGetsTheNoContractNote() throws Exception {
        ActivityController<MainActivity> controller = NaviScreen.start();
        MainActivity activity = controller.get();
        NaviScreen.logInAsMember(controller, "user-0001", "pass-0001");
        // Cleared after the login, so the latest dialog awaited below can only be one shown after
        // this point and not one left over from logging in.
        ShadowAlertDialog.reset();

        NaviScreen.openVehicleChoice(activity);
        // Both conditions are needed: a dialog that exists but is not yet showing does not pass.
        assertTrue("AUTH's note", HostApp.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20));
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        // The note's text is matched against AUTH's own string resource, so the check follows
        // whatever text the resources give.
        assertTrue("no contract vehicle", NaviMap.hasText(note.getWindow().getDecorView(),
                activity.getString(jp.co.telririx.oneapp.auth_code_flow.R.string.vehicle_selection_note_dialog_message_not_cars)));
        NaviScreen.confirmNoVehicle(note);
        // The choice counts as closed once no RoutePlanServerSettingFragment is found.
        assertTrue("choice closed", HostApp.runUntil(() ->
                NaviMap.find(activity.getSupportFragmentManager(), RoutePlanServerSettingFragment.class) == null, 20));
        // Both stay null, not empty, since nothing was chosen.
        assertNull(AuthServiceManager.getInstance().getAccountInfo().passport);
        assertNull(AuthServiceManager.getInstance().getAccountInfo().vehicleNameList);
    }
}
