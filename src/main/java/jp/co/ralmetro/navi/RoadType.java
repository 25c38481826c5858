package jp.co.ralmetro.navi;

/**
 * Road types
 * Tells whether it is an expressway, a city highway, a toll road, etc.
 */
public enum RoadType {
    /** Unknown road */
    UNKNOWN,
    /** Nationwide expressway */
    HIGHWAY,
    /** Urban expressway */
    CITY_HIGHWAY,
    /** Ferry route */
    FERRY_ROUTE,
    /** Toll road (narrow-area expressway, tunnel, etc.) */
    TOLL_ROAD,
    /** Other general roads */
    REGULAR_ROAD,
}
