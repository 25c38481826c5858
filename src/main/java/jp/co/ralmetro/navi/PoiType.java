/*
 * Kinds of point of interest: HOME, FAVORITE, PARKING, DEST_HISTORY or UNKNOWN.
 */
package jp.co.ralmetro.navi;

public enum PoiType {
    UNKNOWN,
    HOME,
    FAVORITE,
    PARKING,
    DEST_HISTORY;
}
