package jp.co.telririx.tlbsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.io.IOException;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import jp.co.dalletra.car.CarConnectionManager;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.fragment.fsm.settings.SettingTopFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.subview.SelectConnectTargetCarView;
import jp.co.ralmetro.hmi.fragment.restriction.SelectedPointFragment;
import jp.co.telririx.tlbsapp.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.InCarUnit;

/** Test helper: the in-car unit stand-in, bonded with the phone, at the other end of its Bluetooth socket. */
final class InCarLink {
    private InCarLink() {
    }

    static final String NAME = "Car unit";
    private static final String ADDRESS = "00:11:22:33:44:55";
    private static BluetoothSocket socket;

    /** Bonds the unit with the phone and puts it at the other end of the phone's RFCOMM socket. */
    static InCarUnit bond() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // Robolectric hands every RFCOMM socket out as this one; it knows no remote device of its own
        socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ReflectionHelpers.setField(socket, "mDevice", device);
        InCarUnit unit = new InCarUnit(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        unit.start();
        return unit;
    }

    /** The unit switched off: the phone's connect to it fails. */
    static void switchOff() throws IOException {
        shadowOf(socket).setConnectException(new IOException("the unit does not answer"));
        socket.close();
    }

    /** Pairs NAVI with the unit from the settings' car link switch, and waits until they are connected. */
    static void pair(FragmentManager root, SettingTopFragment settings) throws Exception {
        choose(root, settings);
        assertTrue("connected", await(() -> CarConnectionManager.getInstance().isConnected(), 20));
    }

    /** From the settings' car link switch: picks the unit from the paired devices that NAVI lists. */
    static void choose(FragmentManager root, SettingTopFragment settings) throws Exception {
        NaviMap.row(settings, "Auto connection to car").findViewById(R.id.right_switch).performClick();
        OnsDialog select = NaviMap.awaitDialog(root, OnsDialog.class, 10);
        assertNotNull("paired devices listed", select);
        assertTrue(NaviMap.find(root, SelectConnectTargetCarView.class) != null);
        ListView devices = select.requireDialog().findViewById(R.id.ons_dialog_menu_list);
        HostApp.runUntil(() -> devices.getChildCount() > 0, 5);
        View device = devices.getChildAt(0);
        assertEquals(NAME, ((TextView) device.findViewById(R.id.sharing_list_txt)).getText().toString());
        device.findViewById(R.id.sharing_list_view).performClick();
        View connect = select.requireDialog().findViewById(R.id.ons_dialog_secondary_btn);
        // the connect button is enabled once the list is drawn again with the unit chosen
        assertTrue("unit chosen", HostApp.runUntil(connect::isEnabled, 5));
        connect.performClick();
    }

    /** Hands NAVI a point, as a link or another service does, and taps its card's transfer button. */
    static void sendFromCard(MainActivity activity, String name, double latitude, double longitude) throws Exception {
        FragmentManager root = activity.getSupportFragmentManager();
        NaviRoutes.showPoint(root, name, latitude, longitude);
        assertTrue("card shown", HostApp.runUntil(() -> {
            SelectedPointFragment card = NaviMap.find(root, SelectedPointFragment.class);
            return card != null && card.getView() != null && NaviMap.hasText(card.getView(), name);
        }, 15));
        View card = NaviMap.find(root, SelectedPointFragment.class).requireView();
        // the transfer button takes the second or the third place of the card's buttons
        int button = card.findViewById(R.id.service_btn_2).isShown() ? R.id.service_btn_2 : R.id.service_btn_3;
        int label = button == R.id.service_btn_2 ? R.id.service_btn_txt_2 : R.id.service_btn_txt_3;
        assertEquals(activity.getString(R.string.nav_hmi_service_btn_03), ((TextView) card.findViewById(label)).getText().toString());
        card.findViewById(button).performClick();

    }

    /**
     * Runs the main looper without moving the clock until done, for at most seconds of real time: the
     * phone's requests to the unit time out by the clock, and the unit answers in real time.
     */
    static boolean await(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
