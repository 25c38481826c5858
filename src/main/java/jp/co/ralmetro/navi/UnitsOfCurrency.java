/*
 * Enumerates currency units, with UNKNOWN first, then YEN and US_DOLLAR.
 */
package jp.co.ralmetro.navi;

public enum UnitsOfCurrency {
    UNKNOWN,
    YEN,
    US_DOLLAR;
}
