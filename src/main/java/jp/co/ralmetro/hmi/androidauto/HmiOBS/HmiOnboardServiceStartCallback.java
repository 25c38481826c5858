/*
 * Reports start completion. ERROR means init finished with a non-zero result code.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public interface HmiOnboardServiceStartCallback {
    void onOBSStartCompleted(HmiOBSResult result);
}
