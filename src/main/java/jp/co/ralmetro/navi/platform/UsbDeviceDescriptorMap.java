/*
 * Raw map from integer index to USB device descriptor constants, with entries 0 and 1 filled in at
 * construction.
 */
package jp.co.ralmetro.navi.platform;

import java.util.HashMap;

public final class UsbDeviceDescriptorMap extends HashMap {

    public UsbDeviceDescriptorMap() {
        this.put(0, PeripheralConstants._usb_device_descriptor_ublox0);
        this.put(1, PeripheralConstants._usb_device_descriptor_can0);
    }
}
