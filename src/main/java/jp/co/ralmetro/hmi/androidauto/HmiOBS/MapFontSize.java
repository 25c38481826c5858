package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * UNKNOWN is not a size; only SMALL through LARGE are real choices.
 */
public enum MapFontSize  {
    UNKNOWN,     // unknown
    SMALL,      // small
    MEDIUM,     // Medium
    LARGE       // Large
}
