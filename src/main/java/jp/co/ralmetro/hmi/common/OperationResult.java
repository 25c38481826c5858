package jp.co.ralmetro.hmi.common;

/**
 * 操作結果を扱います。
 */
public enum OperationResult {
    /**
     * 操作に成功したことを表します。
     */
    SUCCESS,

    /**
     * 操作に失敗したことを表します。
     */
    FAIL,
}
