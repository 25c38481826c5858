/*
 * Declares only UNKNOWN, so any non-null value equals it.
 */
package jp.co.ralmetro.navi;

public enum MapObjectType {
    UNKNOWN;
}
