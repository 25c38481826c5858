/*
 * Names two map themes, MAP_THEME_DAY at ordinal zero and MAP_THEME_NIGHT at one.
 */
package jp.co.ralmetro.navi;

public enum MapTheme {
    MAP_THEME_DAY,
    MAP_THEME_NIGHT;
}
