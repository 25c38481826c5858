/*
 * Guidance status values: ready for start, requesting, started, or no route.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public enum HmiOBSGuidingStatus {
    READY_FOR_START,
    REQUESTING,
    STARTED,
    NO_ROUTE
}
