/*
 * Names two maneuver states, NORMAL at ordinal zero and UNKNOWN at one.
 */
package jp.co.ralmetro.navi;

public enum ManeuverStatus {
    NORMAL,
    UNKNOWN;
}
