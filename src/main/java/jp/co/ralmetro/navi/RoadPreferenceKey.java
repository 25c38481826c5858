/*
 * Road preference keys; FERRY is the only constant declared.
 */
package jp.co.ralmetro.navi;

public enum RoadPreferenceKey {
    FERRY;
}
