/*
 * Status enumeration that declares exactly one constant, UNKNOWN, and nothing else.
 */
package jp.co.ralmetro.navi;

public enum SatelliteRecieveStatus {
    UNKNOWN;
}
