/*
 * Result codes that MemoryPointEventListener callbacks report for memory-point operations.
 */
package jp.co.ralmetro.navi;

public enum MemoryPointControllerResultCode {
    SUCCESS,
    NAME_TOO_LONG_ERROR,
    NO_EXIST_MEMORY_POINT,
    PHONE_PARAM_ERROR,
    SYNC_ERROR,
    COM_DISCONNECTED_ERROR,
    MAXREG_OVER_ERROR;
}
