/*
 * Offers one vertical icon anchor, ICONPOS_BOTTOM, as its only constant.
 */
package jp.co.ralmetro.navi;

public enum IconPositionY {
    ICONPOS_BOTTOM;
}
