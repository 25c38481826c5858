/*
 * Drives one USB device through bulk transfers. open checks permission and gets a connection, then
 * setupEndpoints claims interface 0 and records its bulk IN and OUT endpoints. readBytes and the
 * one-argument readBuffer send through the OUT endpoint, and the three-argument readBuffer
 * receives through the IN endpoint. connect, disconnect and release all close the connection, and
 * release also unregisters the attach/detach receiver that setListener registers. getStatus
 * reports 1 while a connection is held and 0 otherwise.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.nio.ByteBuffer;

/**
 * One USB device of the interface box, reached by bulk transfers. Sends return the byte count or
 * -108 (transmit failed); receives return the byte count or -109 (receive failed).
 */
final class BufferReader extends AbstractPeripherals implements PeripheralConstants {
    public final Context context;
    public final UsbDevice usbDevice;
    public UsbDevice device;
    public UsbDeviceConnection connection;
    public IPeripheralListener deviceListener;
    public int mode;
    public int runState;
    private UsbInterface usbInterface;
    private UsbEndpoint bulkIn;
    private UsbEndpoint bulkOut;
    private UsbDeviceReceiver receiver;

    public BufferReader(Context context, Object obj) {
        this.context = context;
        this.usbDevice = (UsbDevice) obj;
        this.device = usbDevice;
    }

    public int getVendorId() {
        return usbDevice.getVendorId();
    }

    public int getProductId() {
        return usbDevice.getProductId();
    }

    public boolean matchesDevice(UsbDevice other) {
        // Matches by vendor and product ID only, so two devices with equal IDs count as the same
        // one; null never matches.
        return other != null && other.getVendorId() == getVendorId() && other.getProductId() == getProductId();
    }

    /**
     * Opens the device and finds its bulk endpoints. 0 on success, else an error cause.
     */
    public int open() {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) {
            return _error_cause_not_supported;
        }
        // Permission must already be granted; this method does not ask for it.
        if (!manager.hasPermission(usbDevice)) {
            return _error_cause_permission_denied;
        }
        connection = manager.openDevice(usbDevice);
        if (connection == null) {
            return _error_cause_open_failed;
        }
        return setupEndpoints();
    }

    /**
     * Claims the first interface and takes its bulk IN and OUT endpoints. 0 on success.
     */
    public int setupEndpoints() {
        if (connection == null) {
            // open calls back into this method once it has a connection, so the endpoints are
            // already set up and open's result is returned as it is.
            int error = open();
            if (error != 0 || connection != null) {
                return error;
            }
        }
        if (usbDevice.getInterfaceCount() == 0) {
            return _error_cause_no_interface;
        }
        usbInterface = usbDevice.getInterface(0);
        // Claims with force set, which detaches any kernel driver bound to the interface.
        connection.claimInterface(usbInterface, true);
        if (usbInterface.getEndpointCount() == 0) {
            return _error_cause_no_endpoint;
        }
        // If the interface has more than one bulk endpoint in a direction, the last one found
        // wins.
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    bulkIn = endpoint;
                } else {
                    bulkOut = endpoint;
                }
            }
        }
        // IN is checked first, so an interface lacking both endpoints reports the missing IN
        // endpoint.
        if (bulkIn == null) {
            return _error_cause_no_bulkin_endpoint;
        }
        return bulkOut == null ? _error_cause_no_bulkout_endpoint : 0;
    }

    /**
     * Sends length bytes of data.
     */
    public int readBytes(byte[] data, int length, int timeout) {
        if (connection == null || bulkOut == null) {
            return _error_cause_transmit_failed;
        }
        // bulkTransfer returns the byte count, or a negative value on failure; every negative
        // value is mapped to the one transmit-failed code.
        int sent = connection.bulkTransfer(bulkOut, data, length, timeout);
        return sent < 0 ? _error_cause_transmit_failed : sent;
    }

    /**
     * Sends the remaining bytes of buffer.
     */
    public int readBuffer(ByteBuffer buffer) {
        byte[] data = new byte[buffer.remaining()];
        // duplicate() reads the bytes without moving buffer's own position, so the caller's buffer
        // is left as it was.
        buffer.duplicate().get(data);
        // Uses a fixed timeout of 1000 ms.
        return readBytes(data, data.length, 1000);
    }

    /**
     * Receives up to length bytes into buffer at its position.
     */
    public int readBuffer(ByteBuffer buffer, int length, int timeout) {
        if (connection == null || bulkIn == null) {
            return _error_cause_receive_failed;
        }
        // At most min(length, remaining) bytes are requested; for example, length 512 with 100
        // bytes remaining requests 100, so put cannot overflow.
        byte[] data = new byte[Math.min(length, buffer.remaining())];
        int received = connection.bulkTransfer(bulkIn, data, data.length, timeout);
        if (received < 0) {
            return _error_cause_receive_failed;
        }
        // Only the received count is copied, and buffer's position advances by that count.
        buffer.put(data, 0, received);
        return received;
    }

    @Override
    public void setListener(IPeripheralListener listener) {
        deviceListener = listener;
        // The receiver is registered only once; a later call just swaps the listener, and passing
        // null leaves the receiver registered.
        if (listener != null && receiver == null) {
            receiver = new UsbDeviceReceiver(this);
            IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void connect() {
        runState = 0;
        // Releases the interface before closing, then clears both endpoints so a later setup
        // starts from none.
        if (connection != null) {
            if (usbInterface != null) {
                connection.releaseInterface(usbInterface);
            }
            connection.close();
            connection = null;
        }
        bulkIn = null;
        bulkOut = null;
    }

    @Override
    public void disconnect() {
        connect();
    }

    @Override
    public void release() {
        disconnect();
        if (receiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered; that case is caught and ignored.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.getLocalizedMessage();
            }
            receiver = null;
        }
        deviceListener = null;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public int getStatus() {
        return connection != null ? 1 : 0;
    }
}
