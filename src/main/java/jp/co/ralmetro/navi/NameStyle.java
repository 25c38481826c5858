/*
 * Enum with a single constant, NAMESTYLE_BORDER, so its only ordinal is 0.
 */
package jp.co.ralmetro.navi;

public enum NameStyle {
    NAMESTYLE_BORDER;
}
