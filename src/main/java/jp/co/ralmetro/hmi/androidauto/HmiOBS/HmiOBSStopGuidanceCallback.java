package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * 停止引导回调
 */
public abstract class HmiOBSStopGuidanceCallback {
    /**
     * 停止引导完成时调用。
     */
    public abstract void onStopGuidanceFinished(HmiOBSResult errorCode);
}
