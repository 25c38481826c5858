package app.map;

/**
 * <p>
 *     コネクション状態を示す
 * </p>
 */
public enum ConnectionState {

    /**
     * Only two states exist. There is no intermediate connecting state.
     */
    CONNECTED, /** 接続中 */
    DISCONNECTED, /** 切断状態 */
}
