/*
 * Qualifiers stored with a Money amount: NON, OVER or UNKNOWN.
 */
package jp.co.ralmetro.navi;

public enum MoneyAttribute {
    NON,
    OVER,
    UNKNOWN;
}
