package jp.co.ralmetro.navi;

/**
 * This is the only constant, so any switch over this enum has one case.
 */
public enum MapFormat {
    /**
     * map format B
     */
    B_FORMAT,
    ;
}
