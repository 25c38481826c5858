/*
 * Describes the calls a peripheral driver offers: lifecycle, queries and GPIO callback
 * registration. It also holds the enums and callback types those calls exchange. GPIO changes
 * reach registered callbacks as a signal type plus a status.
 */
package jp.co.ralmetro.navi.platform;

import java.util.List;

/**
 * Peripheral (interface box) services: connection, version, status and GPIO signal callbacks.
 * Every operation has a default that does nothing, so implementers override what they drive.
 */
public interface Peripherals {

    enum GpioSignalType {
        OPTION1,
        OPTION2,
        REV
    }

    /**
     * Each status wraps an integer from PeripheralConstants, read back through getInt, for code
     * that needs the numeric form.
     */
    enum GpioSignalStatus {
        INITIAL(PeripheralConstants._peripheral_signal_status_initial),
        OFF(PeripheralConstants._peripheral_signal_status_off),
        ON(PeripheralConstants._peripheral_signal_status_on);

        private final int value;

        GpioSignalStatus(int value) {
            this.value = value;
        }

        public int getInt() {
            return value;
        }
    }

    /**
     * Only one error cause is defined; its integer also comes from PeripheralConstants.
     */
    enum PeripheralErrorCause {
        INITIAL_SETTING_FAILED(PeripheralConstants._error_cause_initial_setting_failed);

        private final int value;

        PeripheralErrorCause(int value) {
            this.value = value;
        }

        public int getInt() {
            return value;
        }
    }

    interface GpioSignalStatusCallback {
        void onStatusChanged(GpioSignalType type, GpioSignalStatus status);
    }

    /**
     * onConnected passes an integer service type; failures come through onError with a
     * PeripheralErrorCause.
     */
    interface PeripheralStatusCallback {
        void onConnecting();

        void onConnected(int serviceType);

        void onDisconnected();

        void onError(PeripheralErrorCause cause);
    }

    default void setListener(IPeripheralListener listener) {
    }

    default void connect() {
    }

    /**
     * The default returns false, so this connect reports failure unless an implementation
     * overrides it.
     */
    default boolean connect(List list) {
        return false;
    }

    default void disconnect() {
    }

    default void release() {
    }

    /**
     * With no override, both version and status read as 0.
     */
    default int getVersion() {
        return 0;
    }

    default int getStatus() {
        return 0;
    }

    /**
     * The default reports no features as supported.
     */
    default boolean supportsFeatures(List<Integer> features) {
        return false;
    }

    default void registerGpioSignalCallback(GpioSignalStatusCallback callback) {
    }

    default void unregisterGpioSignalCallback(GpioSignalStatusCallback callback) {
    }
}
