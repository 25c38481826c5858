/*
 * Names three font scales, ordered from MAPFONTSCALE_SMALL at ordinal zero to MAPFONTSCALE_LARGE
 * at two.
 */
package jp.co.ralmetro.navi;

public enum MapFontScale {
    MAPFONTSCALE_SMALL,
    MAPFONTSCALE_MEDIUM,
    MAPFONTSCALE_LARGE;
}
