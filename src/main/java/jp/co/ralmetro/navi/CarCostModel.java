/*
 * Five route cost models, read and set through CarRouteSectionCondition.
 */
package jp.co.ralmetro.navi;

public enum CarCostModel {
    BALANCED,
    CHEAPEST,
    EXPENSIVE,
    FASTEST,
    SHORTEST;
}
