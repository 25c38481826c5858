/*
 * Facility opening state: open, closed, or UNKNOWN.
 */
package jp.co.ralmetro.navi;

public enum FacilityOpenStatus {
    UNKNOWN,
    OPEN,
    CLOSED;
}
