/*
 * Delivers one peripheral status to a callback when run. A nonzero error code is turned into the
 * matching PeripheralErrorCause and reported through onError. Otherwise, the connection state
 * selects onConnecting, onConnected with the peripheral's code, or onDisconnected. A null callback
 * makes run do nothing.
 */
package jp.co.ralmetro.navi.platform;

public final class PeripheralStatusNotifier implements Runnable {
    public final ServiceType peripheral;
    public final int errorCode;
    public final ConnectionState state;
    public final Peripherals.PeripheralStatusCallback callback;

    public PeripheralStatusNotifier(ServiceType peripheral, int errorCode, ConnectionState state, Peripherals.PeripheralStatusCallback callback) {
        this.peripheral = peripheral;
        this.errorCode = errorCode;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (this.callback != null) {
            try {
                if (this.errorCode != 0) {
                    Peripherals.PeripheralErrorCause cause = null;
                    // A linear search over the enum values; if no cause has this number, onError
                    // receives null.
                    for (Peripherals.PeripheralErrorCause next : Peripherals.PeripheralErrorCause.values()) {
                        if (next.getInt() == this.errorCode) {
                            cause = next;
                            break;
                        }
                    }
                    this.callback.onError(cause);
                    return;
                }
                // Any state other than CONNECTING or CONNECTED, including null, is reported as a
                // disconnect.
                if (this.state == ConnectionState.CONNECTING) {
                    this.callback.onConnecting();
                } else if (this.state == ConnectionState.CONNECTED) {
                    this.callback.onConnected(this.peripheral.code);
                } else {
                    this.callback.onDisconnected();
                }
            } catch (NullPointerException e) {
                e.getLocalizedMessage();
            }
        }
    }
}
