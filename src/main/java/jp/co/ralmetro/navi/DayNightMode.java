package jp.co.ralmetro.navi;

/**
 * The HMI stores its day/night setting as these ordinals (0 follows the day, 1 day, 2 night) and
 * compares the stored value with DAYNIGHTMODE_DAY.ordinal() and DAYNIGHTMODE_NIGHT.ordinal().
 */
public enum DayNightMode {
    DAYNIGHTMODE_DAYNIGHT,
    DAYNIGHTMODE_DAY,
    DAYNIGHTMODE_NIGHT,
    DAYNIGHTMODE_UNKNOWN;
}
