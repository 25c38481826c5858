/*
 * Shows a charging advertisement spot as a map marker and removes it again, through a process-wide
 * instance. showChargingSpot builds the marker with MarkerFactory and asks EventManager to add it.
 * Its completion listener then stores the returned markers, requests the spot's destination info,
 * redraws the map and plays the advertisement sound. The pending event, shared under pendingLock,
 * links the request to its completion: hideChargingSpot and clearPendingSpot null it, and a
 * completion that finds it null removes the markers it just received. reAddMarkers puts the held
 * markers back on the map, and reset drops the instance so getInstance builds a new one.
 */
package jp.co.ralmetro.hmi.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.event.AddMarkerListParam;
import jp.co.ralmetro.hmi.event.AdvertisementData;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.VoiceGuidancePlayer;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.IconPosition;
import jp.co.ralmetro.navi.IconPositionX;
import jp.co.ralmetro.navi.IconPositionY;
import jp.co.ralmetro.navi.Marker;

/**
 * <div>ブロック要約
 * <ul>
 * <li>充電アドバタイズ用スポットのイベント情報管理</li>
 * <li>map上への充電アドバタイズ用スポット表示/非表示管理</li>
 * </ul>
 *
 * 充電アドバタイズ用表示/非表示制御を行う。
 *
 * </div>
 */
public class MarkerController {
    /** シングルトン生成排他制御用オブジェクト */
    private static Object instanceLock = new Object();
    /** pendingEvent排他制御用オブジェクト */
    private static Object pendingLock = new Object();

    /** シングルトンインスタンス */
    private static MarkerController instance = new MarkerController();
    /** マーカー情報一覧 */
    private ArrayList markers = new ArrayList();
    /** 未処理マーカー情報 マーカー表示要求イベントを受け取り処理待ちの場合にイベント内容が保存される */
    private AdvertisementData.AdvertisementMap pendingEvent = null;

    /**
     * マーカーを表示できるか.
     * デモ以外のナビ実行中のみ表示する。
     */
    private boolean canShowMarkers() {
        // Markers are withheld while EventManager reports the device ready or SessionManager
        // reports an Android Auto connection in progress, before the guidance checks are made.
        if (EventManager.getInstance().isDeviceReady() ||
                SessionManager.getInstance().isConnectingToAndroidAuto()) {
            return false;
        }
        // デモ以外のナビ実行中以外はマーカー表示しない
        GuidanceState guidance = EventManager.getInstance().getGuidanceState();
        // Only active guidance qualifies, and demo mode is rejected next, so a demo route never
        // shows the spot.
        if(guidance.isNavigating() == false){
            return false;
        }

        GuidanceState.GuidanceMode mode = EventManager.getInstance().getGuidanceState().getGuidanceMode();
        if(mode == GuidanceState.GuidanceMode.DEMO){
            return false;
        }

        return true;
    }

    /** シングルトンインスタンス破棄 */
    private static void clearInstance(){
        // Only the static reference is dropped and no remove call is made here; the next
        // getInstance call builds a fresh instance with an empty marker list and no pending event.
        synchronized (instanceLock) {
            instance = null;
        }
    }

    /** シングルトンインスタンス生成 */
    public static MarkerController getInstance() {
        // Rebuilds the instance lazily after reset; the lock keeps two callers from each creating
        // one.
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new MarkerController();
            }
            return instance;
        }
    }

    /** マーカーが表示されているか */
    public boolean hasMarkers(){
        HmiLog.traceIn();
        boolean hasMarkers = false;
        if( 1 <= markers.size() ){
            hasMarkers = true;
        }
        HmiLog.traceOut( hasMarkers );
        return hasMarkers;
    }

    /** 保持しているマーカーを再表示する */
    public void reAddMarkers(){
        HmiLog.traceIn();
        // With no held markers there is nothing to restore, so no request is sent.
        if( 1 > markers.size() ){
            HmiLog.traceOut();
            return;
        }
        // The listener replaces the held list with what the add returned, not what was sent; a
        // null or empty result leaves the list empty.
        AddMarkerListParam params = new AddMarkerListParam(
                new AddMarkerListParam.CompleteListener() {
            @Override
            public void onComplete(ArrayList<Marker> result) {
                // 既存のマーカーをクリア
                if( 1 <= markers.size() ){
                    markers.clear();
                }
                // 新しく追加されたマーカーを保持
                if( null != result ){
                    if( 1 <= result.size() ){
                        markers.addAll( result );
                    }
                }
            }
        });

        // Removal is requested before the add; params takes the held markers here, before its
        // listener later clears and refills the list.
        EventManager.getInstance().removeMarkerList(markers);
        params.addAll( markers );
        EventManager.getInstance().addMarkerList( params );

        HmiLog.traceOut();
    }

    /** シングルトンインスタンスを破棄する */
    public void reset(){
        HmiLog.traceIn();
        // Only the static reference is cleared; this object's fields are untouched and no marker
        // is removed from the map.
        clearInstance();
        HmiLog.traceOut();
    }

    /** 未処理のマーカー表示要求を破棄する */
    public void clearPendingSpot(Context context){
        // Nulling the pending event makes a later showChargingSpot completion remove the markers
        // it added instead of keeping them. The context argument is not used.
        synchronized (pendingLock){
            if(pendingEvent != null){
                pendingEvent = null;
            }
        }
    }

    /**
     * 充電スタンド情報のマーカー表示.
     *
     * @param context コンテキスト
     * @param event イベント情報
     */
    public void showChargingSpot(final Context context, AdvertisementData.AdvertisementMap event) {
        HmiLog.traceIn( event );
        // A rejected request leaves any pending event and held markers as they are.
        if( !canShowMarkers() ){
            HmiLog.traceOut();
            return;
        }

        // The event is stored before the add is sent, so a hide or clear that arrives before
        // completion can cancel it by nulling this field.
        synchronized (pendingLock){
            // 一旦保持する。
            pendingEvent = event;
        }

        // 座標を生成
        final GeoCoordinates coordinates = new GeoCoordinates( (double)event.properties.get("lat"), (double)event.properties.get("lon"), true);

        // アイコンURI取得 取得できなければ表示しない
        final String iconUrl = PointIconCache.getAdvertisementPinPath(context, (String) event.properties.get("icon"), true);
        // Without an icon path no marker is sent, and the event stored above stays pending.
        if(iconUrl == null){
            HmiLog.traceOut();
            return;
        }

        // パラメータ生成
        final AddMarkerListParam param = new AddMarkerListParam(new AddMarkerListParam.CompleteListener() {
            @Override
            public void onComplete(ArrayList<Marker> result) {
                // 既存のマーカーをクリア
                if( 1 <= markers.size() ){
                    markers.clear();
                }
                // A null or empty result only clears the pending event; a non-empty one is kept
                // only if the event is still pending.
                if(result != null && 1 <= result.size()){
                    synchronized (pendingLock){
                        if (pendingEvent == null){
                            // 既にリセットされてたらmarkerを削除する
                            EventManager.getInstance().removeMarkerList(result);
                            return;
                        }

                        markers.addAll(result);

                        // 充電スタンド情報取得要求 目的地情報リクエスト
                        EventManager.getInstance().onExternalPointReceived(pendingEvent.key, "1", "0", coordinates);

                        // マップの再描画
                        EventManager.getInstance().onSettingChanged(true, context);

                        // 音声出力
                        Map extraProperties = pendingEvent.extraProperties;
                        if(extraProperties == null){
                            // 音声出力パラメータが無ければ再生しない
                            return;
                        }
                        // The pending event is cleared only after the sound is started; with no
                        // extra properties the method returns above and the event stays pending.
                        VoiceGuidancePlayer.getInstance().playAdvertisement(context,
                                (String) extraProperties.get("notification_sound"),
                                (String) extraProperties.get("guidance"),
                                null);

                        pendingEvent = null;
                    }
                }else{
                    pendingEvent = null;
                }
            }
        });

        // マーカー生成
        Marker marker = MarkerFactory.createMarker("",
                coordinates,
                iconUrl,
                new IconPosition(IconPositionX.ICONPOS_CENTER, IconPositionY.ICONPOS_BOTTOM), 10,
                200000, 10, 10, "charging_spot", (short)10, null);

        // createMarker returns null when Marker.create gave null, and then nothing is sent.
        if(null == marker){
            HmiLog.traceOut();
            return;
        }
        param.add(marker);

        // すでにマーカーが追加されていたら、そのマーカーを既存マーカーと差し替える。
        if( 1 <= markers.size() ){
            EventManager.getInstance().removeMarkerList(markers);
        }

        // マーカー追加(既存マーカ更新)
        EventManager.getInstance().addMarkerList(param);

        HmiLog.traceOut();
    }

    /** 充電スタンド情報のマーカー非表示 */
    public void hideChargingSpot( Context context, String event, String status ){
        HmiLog.traceIn();
        // The pending event is cleared first, so an add still in flight removes its markers on
        // completion, even when nothing is held yet and the method returns below.
        synchronized (pendingLock){
            // pendingも破棄
            pendingEvent = null;
        }

        // マーカーが未登録の場合は処理しない
        if( 1 > markers.size() ){
            HmiLog.traceOut();
            return;
        }

        // The map removal gets this same list, so it runs before the clear. The show path sends
        // "1" and "0" with the spot coordinates; the request below sends "2", the caller's status
        // and no coordinates.
        EventManager.getInstance().removeMarkerList(markers);
        markers.clear();

        // マップの再描画
        EventManager.getInstance().onSettingChanged(false, context);

        //充電スタンド情報取得要求 目的地情報リクエスト
        EventManager.getInstance().onExternalPointReceived(event, "2", status, null);

        HmiLog.traceOut();
    }
}
