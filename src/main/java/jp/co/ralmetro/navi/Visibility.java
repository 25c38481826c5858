/*
 * Enumerates visibility states, with UNKNOWN first, then VISIBLE and INVISIBLE.
 */
package jp.co.ralmetro.navi;

public enum Visibility {
    UNKNOWN,
    VISIBLE,
    INVISIBLE;
}
