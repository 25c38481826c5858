/*
 * Option types; UNKNOWN is the only value shown.
 */
package jp.co.ralmetro.navi;

public enum OptionType {
    UNKNOWN;
}
