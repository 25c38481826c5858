package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * 停止演示引导回调
 */
public abstract class HmiOBSStopDemoGuidanceCallback {
    /**
     * 停止演示引导完成时调用。
     */
    public abstract void onStopDemoGuidanceFinished(HmiOBSResult errorCode);
}
