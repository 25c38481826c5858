/*
 * Read by getMapTheme(). NIGHT gives the night theme, and the others give the day theme.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public enum MapTintType {
    DAY,
    NIGHT,
    AUTO
}
