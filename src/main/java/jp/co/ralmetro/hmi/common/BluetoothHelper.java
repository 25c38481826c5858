/*
 * Static helpers over the platform Bluetooth service. One takes a snapshot of the adapter's bonded
 * devices as address/name pairs, reaching the adapter through the shared EventManager context. The
 * other reports whether the Bluetooth connect permission is granted. Neither keeps state between
 * calls.
 */
package jp.co.ralmetro.hmi.common;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Set;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;

public abstract class BluetoothHelper {
    /**
     * ペアリング済みBluetoothデバイスのアドレスと名前
     */
    public static class BluetoothDeviceInfo {
        String address;
        String name;

        public String getAddress() {
            return address;
        }

        public String getName() {
            return name;
        }

        /**
         * Private, so instances come only from getPairedDeviceList.
         */
        private BluetoothDeviceInfo (String address, String name) {
            this.address = address;
            this.name = name;
        }
    }

    /**
     * Returns an empty list when the system service or adapter is absent. Otherwise the raw list
     * holds one BluetoothDeviceInfo per bonded device, in the set's iteration order.
     */
    public static ArrayList getPairedDeviceList() {
        HmiLog.traceIn();
        Context ctx = EventManager.getInstance().getContext();
        BluetoothManager bluetoothManager = (BluetoothManager)ctx.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = (null != bluetoothManager) ? bluetoothManager.getAdapter() : null;
        ArrayList pairedDeviceList = new ArrayList();

        if (null != bluetoothAdapter) {
            Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice bd : devices) {
                BluetoothDeviceInfo deviceinfo = new BluetoothDeviceInfo(bd.getAddress(), bd.getName());
                pairedDeviceList.add(deviceinfo);
            }
        }

        HmiLog.traceOut(pairedDeviceList);
        return pairedDeviceList;
    }

    public static boolean hasBluetoothConnectPermission(Context ctx) {
        HmiLog.traceIn(ctx);
        boolean hasPermission = false;
        // The BLUETOOTH_CONNECT permission exists only from Android 12 (S). On older versions no
        // check is made and the result stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            int result = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.BLUETOOTH_CONNECT);
            hasPermission = PackageManager.PERMISSION_GRANTED == result;
            HmiLog.traceOut(hasPermission);
        } else {
            HmiLog.traceOut(hasPermission);
        }
        return hasPermission;
    }
}
