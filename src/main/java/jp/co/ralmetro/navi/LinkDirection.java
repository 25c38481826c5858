/*
 * Declares only FORWARD, so a non-null LinkDirection is always that constant.
 */
package jp.co.ralmetro.navi;

public enum LinkDirection {
    FORWARD;
}
