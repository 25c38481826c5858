/*
 * Shared constants for peripheral handling. The lookup tables link each service type to its
 * connection kind and to the USB vendor and product ids it accepts, and integer codes cover
 * signal, module and service states and error causes. PeripheralManager implements this interface
 * to use the constants directly. The tables are wrapped unmodifiable, so they cannot be changed
 * through these fields.
 */
package jp.co.ralmetro.navi.platform;

import java.util.Collections;
import java.util.List;
import java.util.Map;

interface PeripheralConstants {
    /**
     * PeripheralManager starts every key of this map as DISCONNECTED, and it matches attached USB
     * devices only against the services whose value equals _usb_connection.
     */
    static final Map<ServiceType, String> _management_service_list = Collections.unmodifiableMap(new UsbServiceNameMap());
    static final List<Integer> _usb_device_descriptor_ublox0 = Collections.unmodifiableList(new ProductCodeList());
    static final List<Integer> _usb_device_descriptor_can0 = Collections.unmodifiableList(new ExtraCodeList());
    static final Map<Integer, List<Integer>> _usb_device_descriptors_ifbox = Collections.unmodifiableMap(new UsbDeviceDescriptorMap());
    /**
     * For each service, a map of descriptor entries. One entry's list must hold both a device's
     * vendor id and its product id, and the number of entries must equal the number of devices
     * passed to connect.
     */
    static final Map<ServiceType, Map<Integer, List<Integer>>> _usb_device_descriptors = Collections.unmodifiableMap(new ServiceDescriptorMap());
    static final String _usb_connection = "USB_CONNECTION";
    /**
     * -1 marks a signal that has not been reported yet, distinct from off (0) and on (1).
     */
    static final int _peripheral_signal_status_initial = -1;
    static final int _peripheral_signal_status_off = 0;
    static final int _peripheral_signal_status_on = 1;
    static final int _peripheral_module_type_gnss = 0;
    static final int _peripheral_module_type_can = 1;
    static final int _peripheral_service_type_ifbox = 0;
    static final int _peripheral_service_state_off = 0;
    static final int _peripheral_service_state_on = 1;
    /**
     * Error causes are negative, from -100 to -110, with 0 meaning no error.
     * PeripheralManager.onError sends -110 to the status callback and every other cause to native
     * anomaly reporting.
     */
    static final int _error_cause_no_error = 0;
    static final int _error_cause_not_found = -100;
    static final int _error_cause_permission_denied = -101;
    static final int _error_cause_not_supported = -102;
    static final int _error_cause_open_failed = -103;
    static final int _error_cause_no_interface = -104;
    static final int _error_cause_no_endpoint = -105;
    static final int _error_cause_no_bulkin_endpoint = -106;
    static final int _error_cause_no_bulkout_endpoint = -107;
    static final int _error_cause_transmit_failed = -108;
    static final int _error_cause_receive_failed = -109;
    static final int _error_cause_initial_setting_failed = -110;
}
