/*
 * Listens for USB attach and detach broadcasts for a BufferReader and forwards only devices that
 * the owner's matchesDevice accepts. On attach, it stores the device in the owner before calling
 * attachDevice. On detach, it calls detachDevice and leaves the stored device in place. Nothing
 * happens while the owner has no device listener.
 */
package jp.co.ralmetro.navi.platform;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

public final class UsbDeviceReceiver extends BroadcastReceiver {
    public final BufferReader owner;

    public UsbDeviceReceiver(BufferReader owner) {
        this.owner = owner;
    }

    @Override
    public final synchronized void onReceive(Context context, Intent intent) {
        if (this.owner.deviceListener != null) {
            UsbDevice device;
            String action = intent.getAction();
            if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
                // "device" is the extra key that UsbManager.EXTRA_DEVICE names for the affected
                // device.
                device = (UsbDevice) intent.getParcelableExtra("device");
                // The vendor and product IDs are logged only after the owner accepts the device.
                if (this.owner.matchesDevice(device)) {
                    AppLogger.log("%s: onReceive : start, action = ATTACHED, Device(%d,%d)", "PeripheralUsbManager", device.getVendorId(), device.getProductId());
                    this.owner.device = device;
                    this.owner.deviceListener.attachDevice(device);
                }
            } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                device = (UsbDevice) intent.getParcelableExtra("device");
                if (this.owner.matchesDevice(device)) {
                    AppLogger.log("%s: onReceive : start, action = DETACHED, Device(%d,%d)", "PeripheralUsbManager", device.getVendorId(), device.getProductId());
                    this.owner.deviceListener.detachDevice(device);
                }
            }
        }
    }
}
