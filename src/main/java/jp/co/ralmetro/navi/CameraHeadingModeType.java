/*
 * Two map camera orientation modes: heading-up and north-up.
 */
package jp.co.ralmetro.navi;

public enum CameraHeadingModeType {
    HEADING_UP,
    NORTH_UP;
}
