/*
 * Enum of two constants, GPS (ordinal 0) and COMPASS (ordinal 1), with no fields.
 */
package jp.co.ralmetro.navi;

public enum DirectionMode {
    GPS,
    COMPASS;
}
