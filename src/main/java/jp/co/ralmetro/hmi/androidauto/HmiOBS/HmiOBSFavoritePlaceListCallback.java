package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * 收藏地点列表获取回调
 */
public abstract class HmiOBSFavoritePlaceListCallback {
    /**
     * Called when the favorite place list has been pulled.
     *
     * @param result command processing result
     */
    public abstract void onFavoritePlaceListPulled(HmiOBSResult result);
}
