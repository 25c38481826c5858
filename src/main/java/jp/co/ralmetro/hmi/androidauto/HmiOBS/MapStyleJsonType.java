/*
 * Selects which style JSON getMapStyleJson returns.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public enum MapStyleJsonType {
    CURRENT_POSITION_ICON,
    MAP_THEME
}
