/*
 * Outcome codes reported when a car connection attempt ends, from success through specific
 * Bluetooth failures to an unknown error.
 */
package jp.co.ralmetro.hmi.common;

/**
 * 車両との接続結果
 */
public enum BluetoothConnectResult {
    SUCCESS,
    BLUETOOTH_NOT_SUPPORT,
    BLUETOOTH_INVALID,
    BLUETOOTH_NO_PAIRED,
    BLUETOOTH_NOT_FOUND,
    SYNC_FAILED,
    ERROR_BLUETOOTH_ADDRESS_INVALID,
    UNKNOWN;
}
