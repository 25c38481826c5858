/*
 * Kinds of map elements: markers, POIs, regulations and routes.
 */
package jp.co.ralmetro.navi;

public enum ElementsType {
    MARKER,
    POI,
    REGULATION,
    ROUTE;
}
