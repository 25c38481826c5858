/*
 * Enumerates three service data kinds, with UNKNOWN at ordinal zero.
 */
package jp.co.ralmetro.navi;

public enum ServiceDataType {
    UNKNOWN,
    SERVICE,
    SHOP;
}
