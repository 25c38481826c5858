/*
 * Display type enumeration holding only the single constant UNKNOWN.
 */
package jp.co.ralmetro.navi;

public enum DisplayType {
    UNKNOWN;
}
