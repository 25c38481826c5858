/*
 * Keeps one connection state per peripheral service and moves each service through connect,
 * attach, detach and error handling. connect works out a service type from the devices it is given
 * and records the caller's callback. It then either connects the registered driver at once or
 * hands the work to a one-off background thread. Every state change goes through updateStatus,
 * which accepts only allowed transitions and posts a PeripheralStatusNotifier so callbacks run on
 * the main thread. Detach and most errors are also reported to native code with an
 * elapsed-realtime timestamp in nanoseconds.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

final class PeripheralManager implements Peripherals, IPeripheralListener, PeripheralConstants {
    /**
     * Single shared instance, built when the class loads, which also creates the main-looper
     * Handler.
     */
    public static final PeripheralManager INSTANCE = new PeripheralManager();
    /**
     * Keyed by ServiceType: callbacks holds the last callback given to connect, drivers holds the
     * AbstractPeripherals for the type, and statuses holds its ConnectionState.
     */
    public final HashMap callbacks;
    public final HashMap connections;
    public final HashMap drivers;
    public final Handler handler;
    public final HashMap statuses;
    public final HashMap moduleVersions = new HashMap();

    public native void nativeNotifyAnomalyDevice(long timestamp, int errorPoint, int reportId);

    public native void nativeNotifyServiceState(long timestamp, int serviceType, int state);

    public PeripheralManager() {
        Handler handler;
        // Bound to the main looper, so status callbacks run on the main thread whichever thread
        // triggered them.
        handler = new Handler(Looper.getMainLooper());
        this.handler = handler;
        this.drivers = new HashMap();
        this.callbacks = new HashMap();
        this.statuses = new HashMap();
        this.connections = new HashMap();
        // A type outside _management_service_list gets no entry here, so statuses.get returns null
        // for it.
        for (Map.Entry<ServiceType, String> entry : _management_service_list.entrySet()) {
            this.statuses.put(entry.getKey(), ConnectionState.DISCONNECTED);
        }
    }

    /**
     * Returns false for a null callback, a null or empty list, or a service already CONNECTING.
     * Otherwise it returns true, even while the connection is still running on a background
     * thread, so true means the connection has started rather than finished.
     */
    public final synchronized boolean connect(Context context, List list, Peripherals.PeripheralStatusCallback callback) {
        if (callback == null) {
            return false;
        }
        if (list == null) {
            return false;
        }
        if (list.isEmpty()) {
            return false;
        }
        list.size();
        // Stays GENERIC_SERVICE unless the first element is a UsbDevice and some USB service
        // matches every device in the list.
        ServiceType type = ServiceType.GENERIC_SERVICE;
        if (list.get(0) instanceof UsbDevice) {
            list.size();
            // Pick the USB service whose descriptors match the attached devices.
            for (Map.Entry<ServiceType, String> entry : _management_service_list.entrySet()) {
                if (!entry.getValue().equals(_usb_connection)) {
                    continue;
                }
                Map<Integer, List<Integer>> descriptors = _usb_device_descriptors.get(entry.getKey());
                boolean matched = false;
                // The device count must equal the number of descriptor entries. Every device must
                // match for the service to be chosen. One id list must
                // contain both its vendor and product ids.
                if (descriptors != null && list.size() == descriptors.size()) {
                    matched = true;
                    // Example: a service with two descriptor entries needs exactly two devices,
                    // and a device with vendor A and product B matches an entry whose list holds
                    // both A and B. Matches are not counted per entry, so two devices may match
                    // the same entry.
                    for (UsbDevice device : (List<UsbDevice>) list) {
                        boolean deviceMatched = false;
                        for (Map.Entry<Integer, List<Integer>> descriptor : descriptors.entrySet()) {
                            List<Integer> ids = descriptor.getValue();
                            // Both ids must appear in the same list; their order and any other
                            // numbers in the list do not matter.
                            if (ids.contains(device.getVendorId()) && ids.contains(device.getProductId())) {
                                deviceMatched = true;
                            }
                        }
                        if (!deviceMatched) {
                            matched = false;
                            break;
                        }
                    }
                }
                if (matched) {
                    type = entry.getKey();
                    break;
                }
            }
            Objects.toString(type);
            list.size();
        }
        Objects.toString(type);
        list.size();
        Object currentState = this.statuses.get(type);
        ConnectionState connecting = ConnectionState.CONNECTING;
        if (currentState == connecting) {
            return false;
        }
        // The callback is stored before the state change, so the notifier posted for CONNECTING
        // already carries it.
        this.callbacks.put(type, callback);
        updateStatus(type, 0, connecting);
        AbstractPeripherals peripherals = (AbstractPeripherals) this.drivers.get(type);
        // A driver that connects at once moves the service straight to CONNECTED. Otherwise
        // DeviceConnectRunnable takes over while the status stays CONNECTING.
        if (peripherals != null && peripherals.connect(list)) {
            updateStatus(type, 0, ConnectionState.CONNECTED);
            return true;
        }
        // A new single-thread executor is made for each call. Calling shutdown right after execute
        // lets the queued task finish and then lets the thread end.
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        try {
            newSingleThreadExecutor.execute(new DeviceConnectRunnable(this, context, type, list));
            newSingleThreadExecutor.shutdown();
        } catch (RejectedExecutionException | NullPointerException e) {
            e.getLocalizedMessage();
        }
        Objects.toString(type);
        list.size();
        return true;
    }

    @Override // jp.co.ralmetro.navi.platform.Peripherals
    public final void attachDevice(Object device) {
    }

    @Override // jp.co.ralmetro.navi.platform.Peripherals
    public final void detachDevice(Object device) {
    }

    @Override // jp.co.ralmetro.navi.platform.Peripherals
    public final synchronized void attachDevice(ServiceType type) {
        Objects.toString(type);
        ConnectionState connectionState = (ConnectionState) this.statuses.get(type);
        if (connectionState != ConnectionState.CONNECTING && connectionState != ConnectionState.CONNECTED) {
            AbstractPeripherals peripherals = (AbstractPeripherals) this.drivers.get(type);
            if (peripherals == null) {
                return;
            }
            ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
            try {
                newSingleThreadExecutor.execute(new ServiceConnectRunnable(this, peripherals, type));
                newSingleThreadExecutor.shutdown();
            } catch (RejectedExecutionException | NullPointerException e) {
                e.getLocalizedMessage();
            }
            Objects.toString(type);
            return;
        }
        Objects.toString(connectionState);
    }

    @Override // jp.co.ralmetro.navi.platform.Peripherals
    public final synchronized void detachDevice(ServiceType service) {
        Objects.toString(service);
        ConnectionState connectionState = (ConnectionState) this.statuses.get(service);
        if (connectionState == ConnectionState.DISCONNECTED) {
            return;
        }
        // The timestamp is taken before the disconnect, so the native report carries the time the
        // detach began.
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        AbstractPeripherals peripherals = (AbstractPeripherals) this.drivers.get(service);
        if (peripherals != null) {
            peripherals.disconnect();
            Objects.toString(service);
            if (service == ServiceType.IFBOX_USB_SERVICE) {
                // The two zero arguments are _peripheral_service_type_ifbox and
                // _peripheral_service_state_off.
                nativeNotifyServiceState(elapsedRealtimeNanos, 0, 0);
            }
            Objects.toString(service);
            updateStatus(service, 0, ConnectionState.DISCONNECTED);
        }
        Objects.toString(service);
    }

    @Override // jp.co.ralmetro.navi.platform.IPeripheralListener
    public final synchronized void onError(ServiceType service, int error_point, int report_id) {
        Objects.toString(service);
        if (report_id == _error_cause_initial_setting_failed) {
            updateStatus(service, report_id, (ConnectionState) this.statuses.get(service));
        } else {
            nativeNotifyAnomalyDevice(SystemClock.elapsedRealtimeNanos(), error_point, report_id);
        }
        Objects.toString(service);
    }

    // Applies only valid transitions (DISCONNECTED -> CONNECTING -> CONNECTED, any -> DISCONNECTED);
    // errors are reported unless the service is already disconnected.
    public final void updateStatus(ServiceType type, int error, ConnectionState status) {
        Objects.toString(status);
        // Not synchronized itself; every caller in this class already holds the instance lock.
        ConnectionState connectionState = (ConnectionState) this.statuses.get(type);
        // Example: CONNECTED while the stored state is DISCONNECTED is ignored and nothing is
        // posted, while CONNECTING from DISCONNECTED posts a notifier and stores CONNECTING.
        if (error == 0) {
            ConnectionState connecting = ConnectionState.CONNECTING;
            if ((status == connecting && connectionState == ConnectionState.DISCONNECTED) || ((status == ConnectionState.CONNECTED && connectionState == connecting) || (status == ConnectionState.DISCONNECTED && connectionState != ConnectionState.DISCONNECTED))) {
                // The notifier captures the callback now, so a later connect that replaces the
                // callback does not change notifications already queued. The callback is null if
                // connect was never called for this type.
                this.handler.post(new PeripheralStatusNotifier(type, error, status, (Peripherals.PeripheralStatusCallback) this.callbacks.get(type)));
                this.statuses.put(type, status);
                Objects.toString(connectionState);
                Objects.toString(status);
                return;
            }
        } else if (connectionState != ConnectionState.DISCONNECTED) {
            this.handler.post(new PeripheralStatusNotifier(type, error, status, (Peripherals.PeripheralStatusCallback) this.callbacks.get(type)));
            this.statuses.put(type, status);
            Objects.toString(connectionState);
            Objects.toString(status);
            return;
        }
        Objects.toString(connectionState);
        Objects.toString(status);
    }
}
