/*
 * Enumerates voice statuses; UNKNOWN is the only constant.
 */
package jp.co.ralmetro.navi;

public enum VoiceStatus {
    UNKNOWN;
}
