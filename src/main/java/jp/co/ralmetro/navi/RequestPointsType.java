/*
 * Two request point kinds, HISTORY and MEMORY, declared in that order.
 */
package jp.co.ralmetro.navi;

public enum RequestPointsType {
    HISTORY,
    MEMORY;
}
