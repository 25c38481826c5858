/*
 * Connection phases that ServiceConnectRunnable reports through PeripheralManager.updateStatus.
 */
package jp.co.ralmetro.navi.platform;

public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
}
