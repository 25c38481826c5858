/*
 * Offers one horizontal icon anchor, ICONPOS_CENTER, as its only constant.
 */
package jp.co.ralmetro.navi;

public enum IconPositionX {
    ICONPOS_CENTER;
}
