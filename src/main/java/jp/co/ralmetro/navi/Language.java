/*
 * Declares only JAPANESE, so a non-null Language is always that constant.
 */
package jp.co.ralmetro.navi;

public enum Language {
    JAPANESE;
}
