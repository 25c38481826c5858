package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import jp.co.dalletra.car.CarConnectionManager;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.fsm.settings.SettingTopFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.subview.SendToCarView;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With the in-car unit switched off, pairing from the car link setting leaves NAVI trying to
 * connect, and a point's transfer shows that it waits for the unit.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviCarOffTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void aUnitSwitchedOffIsWaitedFor() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        NaviMap.locate(35.681236, 139.767125);
        InCarLink.bond();
        InCarLink.switchOff();
        SettingTopFragment settings = NaviMap.openSettings(root);
        InCarLink.choose(root, settings);
        // NAVI keeps the unit as its car and tries it again every three seconds, showing it as connecting
        HostApp.runUntil(() -> false, 4);
        assertFalse(CarConnectionManager.getInstance().isConnected());
        assertTrue(CarConnectionManager.getInstance().isConnecting());
        TextView detail = NaviMap.row(settings, "Auto connection to car").findViewById(R.id.detail_text);
        assertEquals(activity.getString(R.string.nav_hmi_connecting_description), detail.getText().toString());
        settings.requireView().findViewById(R.id.back_btn).performClick();
        assertTrue("settings closed", HostApp.runUntil(() -> NaviMap.find(root, SettingTopFragment.class) == null, 10));

        // a point's transfer waits for the unit instead of sending
        InCarLink.sendFromCard(activity, "Tokyo Tower", 35.658581, 139.745433);
        OnsDialog waiting = NaviMap.awaitDialog(root, OnsDialog.class, 10);
        assertNotNull("waiting for the unit", waiting);
        assertEquals(activity.getString(R.string.nav_hmi_transfer_connecting_title, InCarLink.NAME),
                ((TextView) waiting.requireDialog().findViewById(R.id.ons_dialog_title)).getText().toString());
        assertEquals(activity.getString(R.string.nav_hmi_transfer_connecting_message),
                ((TextView) waiting.requireDialog().findViewById(R.id.ons_dialog_txt)).getText().toString());
        // "send later"
        waiting.requireDialog().findViewById(R.id.ons_dialog_primary_btn).performClick();
        assertTrue("closed", HostApp.runUntil(() -> NaviMap.find(root, SendToCarView.class) == null, 10));
    }
}
