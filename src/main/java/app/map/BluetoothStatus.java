/*
 * Names success, each Bluetooth connection failure, and UNKNOWN.
 */
package app.map;

public enum BluetoothStatus {
    SUCCESS,
    BLUETOOTH_NOT_SUPPORT,
    BLUETOOTH_INVALID,
    BLUETOOTH_NO_PAIRED,
    BLUETOOTH_NOT_FOUND,
    SYNC_FAILED,
    ERROR_BLUETOOTH_ADDRESS_INVALID,
    UNKNOWN,
}
