/*
 * Delivers one GPIO status change to a callback when run; the constructor translates the raw int
 * level into the matching GpioSignalStatus.
 */
package jp.co.ralmetro.navi.platform;

/**
 * 通知GPIO状态变更
 */
public final class GpioStatusCallbackTask implements Runnable {
    public final Peripherals.GpioSignalStatusCallback callback;
    public final Peripherals.GpioSignalType signalType;
    public final Peripherals.GpioSignalStatus status;

    public GpioStatusCallbackTask(Peripherals.GpioSignalStatusCallback callback, Peripherals.GpioSignalType type, int value) {
        this.callback = callback;
        this.signalType = type;

        Peripherals.GpioSignalStatus status = null;
        for (Peripherals.GpioSignalStatus gpioSignalStatus : Peripherals.GpioSignalStatus.values()) {
            if (gpioSignalStatus.getInt() == value) {
                status = gpioSignalStatus;
                break;
            }
        }
        // Null when no status constant's getInt equals the value, and the callback then receives
        // null.
        this.status = status;
    }

    @Override
    public final void run() {
        // A null callback, or a NullPointerException thrown inside it, is caught and dropped.
        try {
            this.callback.onStatusChanged(signalType, status);
        } catch (NullPointerException error) {
            error.getLocalizedMessage();
        }
    }
}
