/*
 * Seven car size classes, read and set through CostConditions.
 */
package jp.co.ralmetro.navi;

public enum CarSize {
    COMPACT,
    LARGE,
    LARGE_SPECIAL,
    MEDIUM,
    OVERSIZED,
    SMALL,
    STANDARD;
}
