package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.fsm.settings.SettingTopFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.subview.SendToCarView;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.InCarUnit;

/**
 * NAVI's car link setting pairs with the in-car unit (the stand-in on the Bluetooth socket's other
 * end); two points handed to NAVI are sent from their cards, one as the destination and one as a
 * waypoint, and the unit reads both from the KML it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class NaviCarLinkTest {
    @After
    public void stopApp() {
        HostApp.stop();
    }

    @Test
    public void pointsSentFromTheirCardsReachTheUnit() throws Exception {
        MainActivity activity = NaviMap.start();
        FragmentManager root = activity.getSupportFragmentManager();
        NaviMap.locate(35.681236, 139.767125);
        InCarUnit unit = InCarLink.bond();
        SettingTopFragment settings = NaviMap.openSettings(root);
        InCarLink.pair(root, settings);
        // connected, the row tells that the unit takes both points and position marks
        TextView detail = NaviMap.row(settings, "Auto connection to car").findViewById(R.id.detail_text);
        assertEquals(activity.getString(R.string.nav_hmi_connected_description_both_enable), detail.getText().toString());
        settings.requireView().findViewById(R.id.back_btn).performClick();
        assertTrue("settings closed", HostApp.runUntil(() -> NaviMap.find(root, SettingTopFragment.class) == null, 10));

        send(activity, "Tokyo Tower", 35.658581, 139.745433, 0);
        send(activity, "Kaminarimon", 35.711065, 139.796348, 1);
        // the unit reads what the phone wrote when its stream wakes it
        assertTrue("both read", InCarLink.await(() -> unit.places.size() == 2, 5));
        InCarUnit.Place destination = unit.places.get(0);
        assertEquals("Tokyo Tower", destination.name);
        assertEquals(35.658581, destination.latitude, 1e-6);
        assertEquals(139.745433, destination.longitude, 1e-6);
        assertEquals("0", destination.replace);
        InCarUnit.Place waypoint = unit.places.get(1);
        assertEquals("Kaminarimon", waypoint.name);
        assertEquals(35.711065, waypoint.latitude, 1e-6);
        assertEquals(139.796348, waypoint.longitude, 1e-6);
        assertEquals("1", waypoint.replace);
    }

    /** Hands NAVI a point, sends it from its card as the destination (0) or a waypoint (1), and waits for the sent toast. */
    private static void send(MainActivity activity, String name, double latitude, double longitude, int use) throws Exception {
        FragmentManager root = activity.getSupportFragmentManager();
        InCarLink.sendFromCard(activity, name, latitude, longitude);
        OnsDialog dialog = NaviMap.awaitDialog(root, OnsDialog.class, 10);
        assertNotNull("send dialog", dialog);
        ListView uses = dialog.requireDialog().findViewById(R.id.ons_dialog_menu_list);
        assertTrue(HostApp.runUntil(() -> uses.getChildCount() == 2, 5));
        uses.getChildAt(use).performClick();
        View sendButton = dialog.requireDialog().findViewById(R.id.ons_dialog_secondary_btn);
        assertTrue(HostApp.runUntil(sendButton::isEnabled, 5));
        sendButton.performClick();
        String sent = activity.getString(use == 0 ? R.string.nav_hmi_transfer_destination_information_completed
                : R.string.nav_hmi_transfer_transit_point_information_completed);
        assertTrue("sent", InCarLink.await(() -> NaviMap.hasText(activity.getWindow().getDecorView(), sent), 20));
        assertTrue("send closed", HostApp.runUntil(() -> NaviMap.find(root, SendToCarView.class) == null, 10));
    }
}
