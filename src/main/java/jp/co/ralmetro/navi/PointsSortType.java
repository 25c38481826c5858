/*
 * Orders for MemoryPointController.requestPoints results: by DATE or by NAME.
 */
package jp.co.ralmetro.navi;

public enum PointsSortType {
    DATE,
    NAME;
}
