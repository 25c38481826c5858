/*
 * Two-state enabled or disabled flag for the auto zoom setting.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public enum AutoZoomSetting {
    ENABLED,
    DISABLED
}
