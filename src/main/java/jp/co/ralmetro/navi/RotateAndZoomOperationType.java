/*
 * Rotate-and-zoom phases, declared as BEGIN, UPDATE and END in ordinal order.
 */
package jp.co.ralmetro.navi;

public enum RotateAndZoomOperationType {
    BEGIN,
    UPDATE,
    END;
}
