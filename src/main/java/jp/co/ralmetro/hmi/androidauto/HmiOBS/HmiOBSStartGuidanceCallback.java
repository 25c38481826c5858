package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * 开始引导回调
 */
public abstract class HmiOBSStartGuidanceCallback {
    /**
     * Called when starting guidance has finished.
     *
     * @param errorCode Start status.
     */
    public abstract void onStartGuidanceFinished(HmiOBSResult errorCode);
}
