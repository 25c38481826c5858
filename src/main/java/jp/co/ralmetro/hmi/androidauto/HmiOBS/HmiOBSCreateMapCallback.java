package jp.co.ralmetro.hmi.androidauto.HmiOBS;

/**
 * 地图创建回调
 */
public abstract class HmiOBSCreateMapCallback {
    /**
     * Called when map creation has finished.
     *
     * @param errorCode result code.
     */
    public abstract void onCreateMapSafeFinished(int errorCode);
}
