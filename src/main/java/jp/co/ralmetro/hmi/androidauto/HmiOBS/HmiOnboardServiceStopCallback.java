/*
 * Receives the outcome of stop(), which passes SUCCESS on a worker thread.
 */
package jp.co.ralmetro.hmi.androidauto.HmiOBS;

public abstract class HmiOnboardServiceStopCallback {
    public abstract void onOBSStopCompleted(HmiOBSResult result);
}
