package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * 历史目的地列表获取回调
 */
public abstract class HmiOBSRecentDestinationListCallback {
    /**
     * 获取历史目的地列表后调用。
     */
    public abstract void onRecentDestinationListPulled(
            HmiOBSResult result);
}
