/*
 * Robolectric test of CarConnectionManager over a shadow Bluetooth RFCOMM socket whose two streams
 * are wired to an InCarUnit, which records what the phone sends. The test connects, sends a
 * destination through DestinationSender and a position mark through PositionMarkChanger, then
 * writes a corrupt header straight into the phone's input. It checks that a later message still
 * gets through before cancelling. Every callback appends a string to results, and await polls that
 * list while running the main looper.
 */
package jp.co.dalletra.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.InCarUnit;

/** Job 10: the Bluetooth link to the in-car unit (the stand-in on the socket's other end). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarConnectionManagerTest {

    /**
     * One fixed address serves both the bonded device and the connect call, so both name the same
     * device.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";
    private final Application app = ApplicationProvider.getApplicationContext();
    private final List<String> results = new ArrayList<>();

    /**
     * Checks the condition up to 200 times, 20 ms apart, about four seconds, idling the main
     * looper each round so posted callbacks run; the final assert fails the test if the condition
     * never holds.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void destinationAndPositionMarkReachTheUnit() throws Exception {
        // Granted up front so calls that require BLUETOOTH_CONNECT are permitted.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Robolectric's socket knows no remote device; the phone's code logs its address.
        ReflectionHelpers.setField(socket, "mDevice", device);
        // The unit reads what the phone writes from the output sink, and writes its own messages
        // into the input feeder the phone reads.
        ShadowBluetoothSocket link = shadowOf(socket);
        InCarUnit unit = new InCarUnit(link.getOutputStreamSink(), link.getInputStreamFeeder());
        unit.start();

        CarConnectionManager manager = CarConnectionManager.getInstance();
        manager.connect(app, ADDRESS, new CarConnectionManager.ConnectionCallback() {
            @Override
            public void onConnecting() {
                results.add("connecting");
            }

            @Override
            public void onConnected() {
                results.add("connected");
            }

            @Override
            public void onDisconnected() {
                results.add("disconnected");
            }

            @Override
            public void onError(CarConnectionManager.ConnectionError error) {
                results.add("error " + error);
            }
        });
        // connect() completes later, so the test waits for the connected callback instead of
        // asserting right away.
        await(() -> results.contains("connected"));
        assertTrue(manager.isServiceLinked(CarConnectionManager.CarCapability.DESTINATION_TRANSFER));

        DestinationSender sender = (DestinationSender) manager.getCarManager(CarConnectionManager.CarCapability.DESTINATION_TRANSFER);
        sender.registerCallback(new DestinationSender.DestinationCallback() {
            @Override
            public void onSuccess() {
                results.add("sent");
            }

            @Override
            public void onFailure() {
                results.add("not sent");
            }
        });
        DestinationSender.Destination destination = new DestinationSender.Destination();
        destination.setLatitude(35.1);
        destination.setLongitude(137.05);
        destination.setName("Nagoya");
        assertTrue(sender.sendDestination(destination, "0"));
        // Waits for both the success callback and the unit holding exactly one KML.
        await(() -> results.contains("sent") && unit.kml.size() == 1);
        // Worked example: latitude 35.1 and longitude 137.05 appear longitude first, each with six
        // decimals, followed by an altitude of 0.
        assertTrue(unit.kml.get(0).contains("<coordinates>137.050000,35.100000,0</coordinates>"));
        assertTrue(unit.kml.get(0).contains("<name>Nagoya</name>"));

        PositionMarkChanger changer = (PositionMarkChanger) manager.getCarManager(CarConnectionManager.CarCapability.POSITION_MARK_CHANGE);
        changer.registerCallback(new PositionMarkChanger.MarkChangeCallback() {
            @Override
            public void onSuccess() {
                results.add("mark changed");
            }

            @Override
            public void onFailure() {
                results.add("mark failed");
            }
        });
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The mark is sent only after the changer's mark type reads PNG_72.
        await(() -> changer.getMarkType() == PositionMarkChanger.MarkType.PNG_72);
        assertTrue(changer.sendMarkData(png, false, false));
        await(() -> results.contains("mark changed"));
        assertEquals(1, unit.marks.size());
        // The unit must receive the bytes unchanged, as a single mark.
        assertTrue(java.util.Arrays.equals(png, unit.marks.get(0)));

        // a header whose size field was corrupted to a huge value is dropped, and the next message still gets through
        byte[] corrupt = new byte[28];
        corrupt[1] = 1;
        corrupt[18] = 0x10;
        // Written straight into the phone's input, bypassing the unit.
        link.getInputStreamFeeder().write(corrupt);
        // Waits, up to about four seconds and without failing, until the phone has read every fed
        // byte.
        for (int i = 0; i < 200 && socket.getInputStream().available() > 0; i++) {
            Thread.sleep(20);
        }
        // A normal message follows the corrupt one; 51 appearing in the unit's commands is what
        // the test takes as the link still working.
        unit.sendStartupConfirmation();
        await(() -> unit.commands.contains(51));
        manager.cancel();
        // cancel() must both fire the disconnected callback and make the unit record 49.
        await(() -> results.contains("disconnected") && unit.commands.contains(49));
    }
}
