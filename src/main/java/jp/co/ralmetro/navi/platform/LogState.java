package jp.co.ralmetro.navi.platform;

/**
 * Logging state of the SDK file logger. LOGSTATE_ALL and LOGSTATE_BATTERY also log battery info.
 */
public enum LogState {
    LOGSTATE_NONE,
    LOGSTATE_ALL,
    LOGSTATE_BATTERY,
    LOGSTATE_APP
}
