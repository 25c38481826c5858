package app.map;

import java.util.EventListener;

/**
 * バックアップ情報　コールバックリスナ
 */
public interface BackUpListener extends EventListener {

    /**
     * バックアップ情報保存完了通知
     * 
     * @param errorCode エラーコード
     *            0:成功
     *            それ以外の場合は-1
     */
    public void catchStoreBackUpDataFinished(int errorCode);

    /**
     * バックアップ情報復元完了通知
     * 
     * @param errorCode エラーコード
     *                  0:成功
     *                  それ以外の場合は-1
     */
    public void catchRestoreBackUpDataFinished(int errorCode);
}
