/*
 * Heading kinds reported, together with a value, through HmiOBSCameraHeadingListener.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public enum HmiOBSHeadingType {
    CONSTANT_ANGLE,
    TRACK_UP,
    TOWARDS_TARGET
}
