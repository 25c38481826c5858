package jp.co.ralmetro.navi;

public enum DayNightMode {
    DAYNIGHTMODE_DAY,
    DAYNIGHTMODE_NIGHT,
    DAYNIGHTMODE_DAYNIGHT,
    DAYNIGHTMODE_UNKNOWN;
}
