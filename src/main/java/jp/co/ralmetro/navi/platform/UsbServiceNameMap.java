/*
 * Raw map seeded with one name for the IFBOX USB service type.
 */
package jp.co.ralmetro.navi.platform;

import java.util.HashMap;

public final class UsbServiceNameMap extends HashMap {
    public UsbServiceNameMap() {
        put(ServiceType.IFBOX_USB_SERVICE, "USB_CONNECTION");
    }
}
