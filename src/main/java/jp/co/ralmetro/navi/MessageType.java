/*
 * Message types; AVAILABLE_NEW_VERSION_MAP is the only value shown.
 */
package jp.co.ralmetro.navi;

public enum MessageType {
    AVAILABLE_NEW_VERSION_MAP;
}
