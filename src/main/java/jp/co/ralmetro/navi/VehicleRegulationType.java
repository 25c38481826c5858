/*
 * Enumerates vehicle regulation types; UNKNOWN is the only constant.
 */
package jp.co.ralmetro.navi;

public enum VehicleRegulationType {
    UNKNOWN;
}
