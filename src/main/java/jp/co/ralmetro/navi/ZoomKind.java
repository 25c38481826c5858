/*
 * Enumerates the two zoom directions, ZOOM_IN at ordinal zero and ZOOM_OUT.
 */
package jp.co.ralmetro.navi;

public enum ZoomKind {
    ZOOM_IN,
    ZOOM_OUT;
}
