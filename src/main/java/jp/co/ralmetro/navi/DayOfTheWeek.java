/*
 * Days from Sunday to Saturday (ordinals 0 to 6), with UNKNOWN last at ordinal 7.
 */
package jp.co.ralmetro.navi;

public enum DayOfTheWeek {
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    UNKNOWN;
}
