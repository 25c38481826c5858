/*
 * Cost models for a route section: balanced, cheapest, fastest or shortest.
 */
package jp.co.ralmetro.navi;

public enum MultiCostModel {
    BALANCED,
    CHEAPEST,
    FASTEST,
    SHORTEST;
}
