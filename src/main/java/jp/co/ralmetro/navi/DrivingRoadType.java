/*
 * Road category for driving: UNKNOWN, HIGHWAY, or any OTHER road.
 */
package jp.co.ralmetro.navi;

public enum DrivingRoadType {
    UNKNOWN,
    HIGHWAY,
    OTHER;
}
