package app.map;

/**
 * Result of an operation. Only the two connection failures are told apart; everything else is
 * FAIL.
 */
public enum ResultCode {
    SUCCESS,        /** 成功 */
    NETWORK_FAIL,   /**NW事業者との接続エラー*/
    NAVI_CONNECTION_FAIL,  /**Navi独自の接続エラー*/
    FAIL /** その他の理由での失敗 */;
}
