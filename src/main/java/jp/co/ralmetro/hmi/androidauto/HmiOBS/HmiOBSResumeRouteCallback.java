package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * 路线恢复回调
 */
public abstract class HmiOBSResumeRouteCallback {
    /**
     * Called when resuming the route has finished.
     *
     * @param errorCode Result of the API call.
     */
    public abstract void onResumeRouteFinished(HmiOBSResult errorCode);
}
