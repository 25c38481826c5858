/*
 * Layer choices for GeoJSON: ROAD_OVER_0 to 2 and NAME_OVER_0 to 2.
 */
package jp.co.ralmetro.navi;

public enum GeoJsonDisplayLayerType {
    ROAD_OVER_0,
    ROAD_OVER_1,
    ROAD_OVER_2,
    NAME_OVER_0,
    NAME_OVER_1,
    NAME_OVER_2;
}
