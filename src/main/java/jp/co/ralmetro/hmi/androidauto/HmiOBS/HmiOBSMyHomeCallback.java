package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * 自家地点获取回调
 */
public abstract class HmiOBSMyHomeCallback {
    /**
     * 获取自家地点后调用。
     */
    public abstract void onMyHomePulled(HmiOBSResult result);
}
