/*
 * Enumerates suggestion levels; UNKNOWN is the only constant.
 */
package jp.co.ralmetro.navi;

public enum SuggestLevel {
    UNKNOWN;
}
