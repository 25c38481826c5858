/*
 * Enumerates two spot types, NONE at ordinal zero and UNKNOWN.
 */
package jp.co.ralmetro.navi;

public enum SpotType {
    NONE,
    UNKNOWN;
}
