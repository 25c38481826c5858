package jp.co.ralmetro.navi;

/**
 * Cause code. The constants after UNKNOWN follow the numbering of the cause titles (nav_hmi_title_cause_0 to _12).
 */
public enum CauseCode {
    UNKNOWN,
    WITHOUT_REASON,
    ACCIDENTS,
    FIRE,
    BROKEN_DOWN_CAR,
    ROAD_OBSTACLE,
    ROAD_CONSTRUCTION,
    ROAD_OPERATION,
    EVENT,
    WEATHER,
    DISASTER,
    EARTHQUAKE_ALERT,
    BREAKING_WEATHER_ALERT,
    DISASTER_EARLY_WARNING;
}
