package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/*! 路由搜索回调 */
public abstract class HmiOBSRouteSearchCallback {
    /**
     * 找到路线时调用。
     */
    public abstract void onRouteFound();

    /**
     * 路线搜索完成时调用。
     *
     * @param result result value.
     */
    public abstract void onRouteSearchFinished(HmiOBSResult result);
}
