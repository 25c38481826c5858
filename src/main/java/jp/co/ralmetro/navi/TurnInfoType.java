/*
 * Enumerates seven turn point kinds that a TurnInfo type list can hold.
 */
package jp.co.ralmetro.navi;

public enum TurnInfoType {
    TURN,
    TURN_MOTORWAY_EXIT,
    MOTORWAY_ENTRANCE_EXIT,
    MOTORWAY_JUNCTION,
    TOLL_GATE,
    REST_AREA,
    FULL_SERVICE_REST_AREA;
}
