/*
 * Names two toll calculation modes, with ETC at ordinal zero and CASH at one.
 */
package jp.co.ralmetro.navi;

public enum HighwayTollsCalculationMode {
    ETC,
    CASH;
}
