/*
 * Enumerates upload probe data statuses; UNKNOWN is the only constant.
 */
package jp.co.ralmetro.navi;

public enum UploadProbeDataStatus {
    UNKNOWN;
}
