/*
 * Enumerates distance units: UNKNOWN, METER and KM, in ordinal order.
 */
package jp.co.ralmetro.navi;

public enum Unit {
    UNKNOWN,
    METER,
    KM;
}
