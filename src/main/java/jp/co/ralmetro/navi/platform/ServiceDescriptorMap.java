/*
 * Raw map from ServiceType to its USB descriptor constant, holding one entry, for
 * IFBOX_USB_SERVICE.
 */
package jp.co.ralmetro.navi.platform;

import java.util.HashMap;

public final class ServiceDescriptorMap extends HashMap {

    public ServiceDescriptorMap() {
        this.put(ServiceType.IFBOX_USB_SERVICE, PeripheralConstants._usb_device_descriptors_ifbox);
    }
}
