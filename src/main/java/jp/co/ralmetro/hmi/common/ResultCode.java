package jp.co.ralmetro.hmi.common;

/**
 * Result of an operation; FAIL covers errors other than network and navigation connection
 * failures.
 */
public enum ResultCode {
    /** 正常終了 */
    SUCCESS,
    /** ネットワークエラー */
    NETWORK_FAIL,
    /** ナビ接続エラー */
    NAVI_CONNECTION_FAIL,
    /** その他エラー */
    FAIL;
}
