/*
 * Enumerates voice media settings: INTERNAL at ordinal zero, then EXTERNAL.
 */
package jp.co.ralmetro.navi;

public enum VoiceMediaSetting {
    INTERNAL,
    EXTERNAL;
}
