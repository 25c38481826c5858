package jp.co.ralmetro.navi;

import java.util.ArrayList;

/**
 * ApplicationController event listener.
 *
 */
public abstract class ApplicationEventListener {
    /**
     * ウォームアップ時に通知されます。
     *
     * @param result 結果
     * @param error エラー情報
     */
    public void onNaviWarmUp(int result, int error) {}

    /**
     * 初期化完了時に通知されます。
     *
     * @param result 結果
     * @param err エラー情報
     * @param info ApplicationInfoオブジェクト
     */
    public void onInitNaviFinished(int result, int err, ApplicationInfo info) {}

    /**
     * endNavi完了時に通知されます。
     *
     * @param endresult 結果
     * @param errcode エラー情報
     */
    public void onEndNaviFinished(int endresult, int errcode) {}

    /**
     * 認証情報期限切れ時に通知されます。
     *
     */
    public void onAuthorizationExpired() {}

    /**
     * メッセージ受信時に通知されます。
     *
     * @param messageType MessageType enum
     */
    public void onMessageReceived(MessageType messageType) {}

    /**
     * 音声ステータスに変化が発生した時に通知されます。
     *
     * @param voiceStatus VoiceStatus
     */
    public void onVoiceStatusChanged(VoiceStatus voiceStatus) {}

    /**
     * ガイド音声のID一覧が確定した時に通知されます。
     *
     * @param idList 発話結果IDのリスト
     */
    public void onVoiceIdListConfirmed(ArrayList<Integer> idList) {}

    /**
     * メディアデータの更新が発生した時に通知されます。<br>
     * @param mediaList 更新が発生したメディアの情報リスト
     */
    public void onMediaDataUpdated(ArrayList<MediaData> mediaList) {}

    /**
     * プローブデータのアップロード時に通知されます。
     *
     * @param status 状態
     * @param uploadNum アップロード数
     */
    public void onProbeDataUploaded(int status, int uploadNum) {}

    /**
     * setUploadProbeDataの結果を通知する。
     *
     * @param result setUploadProbeDataの結果
     */
    public void onSetUploadProbeDataFinished(int result) {}

    /**
     * 交通情報データの利用可否取得結果を通知する。
     *
     * @param errCode エラー情報
     * @param downloaded ダウンロード済みかどうか
     * @param isNewest 最新かどうか
     * @param remainingDays 有効期限残り日数
     */
    public void onGetTrafficDataAvailabilityFinished(int errCode, boolean downloaded, boolean isNewest, long remainingDays)  {}

    /**
     * 交通情報データの利用可否の変化を通知する。
     *
     * @param errCode エラー情報
     * @param downloaded ダウンロード済みかどうか
     * @param isNewest 最新かどうか
     * @param remainingDays 有効期限残り日数
     */
    public void onTrafficDataAvailabilityChanged(int errCode, boolean downloaded, boolean isNewest, long remainingDays) {}

    /**
     * プローブデータ送信状況変更
     *
     * @param status プローブデータ送信状況
     * @param fileName ファイル相対パス
     */
    public void onUploadProbeDataStatusChanged(UploadProbeDataStatus status, String fileName) {}
}
