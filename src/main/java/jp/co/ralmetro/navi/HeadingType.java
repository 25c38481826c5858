/*
 * Names three heading modes; TRACK_UP comes first, so its ordinal is zero.
 */
package jp.co.ralmetro.navi;

public enum HeadingType {
    TRACK_UP,
    CONSTANT_ANGLE,
    TOWARDS_TARGET;
}
