package jp.co.ralmetro.hmi.common;

/**
 * リモート接続状態
 */
public enum RemoteCarConnectionState {
    /** 自動接続済 */
    REMOTE_CAR_AUTO_CONNECTION_CONNECTED,
    /** 自動接続中 */
    REMOTE_CAR_AUTO_CONNECTION_CONNECTING,
    /** 未接続 */
    REMOTE_CAR_DISCONNECTED,
}
