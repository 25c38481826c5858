/*
 * Seven road kinds for CurrentRoadInfo, with UNKNOWN first.
 */
package jp.co.ralmetro.navi;

public enum CurrentRoadKind {
    UNKNOWN,
    EXPRESSWAY,
    TOLL_ROAD,
    URBAN_EXPRESSWAY,
    NATIONAL_ROAD,
    PREFECTURAL_ROAD,
    MAIN_LOCAL_ROAD;
}
