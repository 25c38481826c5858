/*
 * Enumeration with a single constant, AUTOMATIC; no other causes are declared.
 */
package jp.co.ralmetro.navi;

public enum ScaleChangedCause {
    AUTOMATIC;
}
