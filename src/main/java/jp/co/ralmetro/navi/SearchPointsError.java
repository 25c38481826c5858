/*
 * Error enumeration declaring only the OK constant, no failure values.
 */
package jp.co.ralmetro.navi;

public enum SearchPointsError {
    OK;
}
