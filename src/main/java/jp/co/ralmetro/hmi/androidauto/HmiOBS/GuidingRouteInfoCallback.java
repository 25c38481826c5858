package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * 引导开始回调。
 */
public abstract class GuidingRouteInfoCallback {
    /**
     * Called when guidance has started.
     *
     * @param state Start status.
     */
    public abstract void onGuidanceStarted(GuidanceStartState state);
}
