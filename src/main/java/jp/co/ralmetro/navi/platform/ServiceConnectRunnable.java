/*
 * Runs one connection attempt for a peripheral service, and only when the checker reports version
 * 0. It reports CONNECTING first, then CONNECTED for status 0 or DISCONNECTED otherwise, passing
 * the checker's status along.
 */
package jp.co.ralmetro.navi.platform;

import android.os.SystemClock;

import java.util.Objects;

public final class ServiceConnectRunnable implements Runnable {

    public final PeripheralManager manager;
    public final AbstractPeripherals checker;
    public final ServiceType serviceType;

    public ServiceConnectRunnable(PeripheralManager manager, AbstractPeripherals host, ServiceType serviceType) {
        this.manager = manager;
        this.checker = host;
        this.serviceType = serviceType;
    }

    @Override
    public final void run() {
        // The timestamp is taken at the start, so the native notice carries the attempt's start
        // time.
        long timestamp = SystemClock.elapsedRealtimeNanos();
        ConnectionState state = ConnectionState.DISCONNECTED;
        int status;

        // A nonzero version returns before any update, leaving the manager's state for this
        // service unchanged.
        if (checker.getVersion() != 0) {
            return;
        }

        manager.updateStatus(serviceType, 0, ConnectionState.CONNECTING);

        status = checker.getStatus();
        if (status == 0) {
            state = ConnectionState.CONNECTED;

            Objects.toString(serviceType);
            if (serviceType == ServiceType.IFBOX_USB_SERVICE) {
                // Only the IFBOX USB service notifies native code on connect.
                manager.nativeNotifyServiceState(timestamp, 0, 1);
            }
            Objects.toString(serviceType);
        }

        manager.updateStatus(serviceType, status, state);

        state.toString();
    }
}
