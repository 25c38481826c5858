/*
 * Outcome of adding GeoJSON: SUCCESS, or a URI, ApplicationInfo or other error.
 */
package jp.co.ralmetro.navi;

public enum GeoJsonInfoStatus {
    SUCCESS,
    ADD_URI_ERROR,
    ADD_APPLICATIONINFO_ERROR,
    ADD_OTHER_ERROR;
}
