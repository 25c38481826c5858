package jp.co.ralmetro.hmi.common;

/**
 * 可否状態
 */
public enum Availability {
    /** 可能 */
    AVAILABLE,                      // = 0,
    /** 不可能 */
    UNAVAILABLE,                    // = 1
    /** 不明 */
    UNKNOWN,                        // = 2
}
