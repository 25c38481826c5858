/*
 * Enumeration whose only constant is UNKNOWN; no other values exist.
 */
package jp.co.ralmetro.navi;

public enum RouteSegmentsPointType {
    UNKNOWN;
}
