package jp.co.ralmetro.hmi.common;

/**
 * 接続状態
 */
public enum ConnectionState {
    /** Connected */
    CONNECTED,                      // = 0,
    /** Disconnected */
    DISCONNECTED,                   // = 1,
}
