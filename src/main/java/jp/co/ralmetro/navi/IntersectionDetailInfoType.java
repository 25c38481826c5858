/*
 * Declares the single constant CROSS, so any non-null value equals CROSS.
 */
package jp.co.ralmetro.navi;

public enum IntersectionDetailInfoType {
    CROSS;
}
