/*
 * Enumeration holding one constant, UNKNOWN, as its only value.
 */
package jp.co.ralmetro.navi;

public enum SearchModeForResult {
    UNKNOWN;
}
