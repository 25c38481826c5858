/*
 * Enumerates volume levels; UNKNOWN is the only constant.
 */
package jp.co.ralmetro.navi;

public enum VolumeLevel {
    UNKNOWN;
}
