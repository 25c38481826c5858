/*
 * Role of a point on a route; UNKNOWN is declared first, which gives it ordinal 0.
 */
package jp.co.ralmetro.navi;

public enum RoutePointType {
    UNKNOWN,
    START,
    VIA,
    DESTINATION,
    CAR_POSITION,
    PARKING;
}
