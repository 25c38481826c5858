package jp.co.ralmetro.hmi.common;

import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.MapInfo;

/**
 * Callbacks for the navigation lifecycle. Every method reports the end of a request, identified by
 * requestId and result. onEndNaviFinished carries no MapInfo, and onInitNaviFinished returns
 * ApplicationInfo instead.
 */
public abstract class NativeHmiEventListener {
    /*---------------------------------------------------------------------------------------------------
     * public Method
     *--------------------------------------------------------------------------------------------------*/
    /**
     * 地図生成の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     */
    abstract public void onCreateMapFinished(int requestId, int result, MapInfo info);

    /**
     * 地図生成（セーフ版）の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     */
    abstract public void onCreateMapSafeFinished(int requestId, int result, MapInfo info);

    /**
     * 地図削除の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     */
    abstract public void onDeleteMapFinished(int requestId, int result, MapInfo info);

    /**
     * ナビ終了の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     */
    abstract public void onEndNaviFinished(int requestId, int result);

    /**
     * ナビ初期化の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param appInfo   アプリ情報
     */
    abstract public void onInitNaviFinished(int requestId, int result, ApplicationInfo appInfo);

    /**
     * 地図画面表示の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     */
    abstract public void onShowMapFinished(int requestId, int result, MapInfo info);
}
