/*
 * Parallel road types: highway, city highway, toll, narrow or regular road, plus UNKNOWN.
 */
package jp.co.ralmetro.navi;

public enum ParallelRoadType {
    UNKNOWN,
    ON_HIGHWAY,
    ON_CITYHIGHWAY,
    ON_TOLL_ROAD,
    ON_NARROW_ROAD,
    ON_REGULAR_ROAD;
}
