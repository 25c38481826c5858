package jp.co.ralmetro.hmi.common;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DisplayType;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapObjectType;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.StationFloor;

/**
 * Callback set for map events. A subclass must implement every method. The "...Finished" methods
 * report the end of a request and carry the requestId and result, so a caller can match them to
 * the request it issued. The "...Changed" methods and onScrollFinished carry no request ID. They
 * report state changes, which may not come from any request made by the caller. Every method
 * receives the MapInfo of the map concerned.
 */
public abstract class HmiMapEventListener {
    /*---------------------------------------------------------------------------------------------------
     * public Method
     *--------------------------------------------------------------------------------------------------*/
    /**
     * 地図情報の変更を通知します。
     *
     * @param info  地図情報
     * @param mode  HEAD UP／NORTH UP。
     * @param angle 角度(-180～180)
     */
    abstract public void onCameraHeadingChanged(MapInfo info, HeadingType mode, int angle);

    /**
     * 地図情報の変更を通知します。
     *
     * @param info     地図情報
     * @param tiltAngle 角度(0～70)
     */
    abstract public void onCameraTiltAngleChanged(MapInfo info, int tiltAngle);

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
     * ルートを表示する処理の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     */
    abstract public void onDisplayRoutesFinished(int requestId, int result, MapInfo info);

    /**
     * カーモードの変更を通知します。
     *
     * @param info       地図情報
     * @param followCar カーモードか
     */
    abstract public void onFollowCarModeChanged(MapInfo info, boolean followCar);

    /**
     * ターゲットポイントの取得が完了した事を通知します。
     *
     * @param requestId        要求ID
     * @param result           設定結果
     * @param info             地図情報
     * @param geoTargetPointOut ターゲットポイント(地理座標)
     */
    abstract public void onGetTargetPointFinished(int requestId, int result, MapInfo info, GeoCoordinates geoTargetPointOut);

    /**
     * ルートを非表示にする処理の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     */
    abstract public void onHideRoutesFinished(int requestId, int result, MapInfo info);

    /**
     * 地図ユーザ設定情報の変更を通知します。
     *
     * @param info                  地図情報
     * @param mapObjectVisibilityMap 各表示オブジェクトの表示フラグ
     */
    abstract public void onMapObjectVisibilityChanged(MapInfo info, HashMap<MapObjectType, Boolean> mapObjectVisibilityMap);

    /**
     * 地図情報の変更を通知します。
     *
     * @param info       地図情報
     * @param dispMode   縮尺レベルのオプション
     * @param startCause 縮尺レベル変更を開始した原因
     */
    abstract public void onMapViewDirectScaleChanged(MapInfo info, DirectScale dispMode, ScaleChangedCause startCause);

    /**
     * スクロール完了を通知します。
     *
     * @param info                地図情報
     * @param geoCenterScrolledOut センタースクロール位置
     */
    abstract public void onScrollFinished(MapInfo info, GeoCoordinates geoCenterScrolledOut);

    /**
     * 駅の選択状態の変更を通知します。
     *
     * @param info         地図情報
     * @param selectedFloor 階情報
     */
    abstract public void onSelectedStationFloorChanged(MapInfo info, StationFloor selectedFloor);

    /**
     * 設定の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     */
    abstract public void onSetALLInfoFinished(int requestId, int result, MapInfo info);

    /**
     * 地図の回転状態を変更するリクエストの終了を通知します。
     *
     * @param requestId   要求ID
     * @param result      設定結果
     * @param info        地図情報
     * @param directionType 方向タイプ
     */
    abstract public void onSetCameraHeadingModeFinished(int requestId, int result, MapInfo info, CameraHeadingModeType directionType);

    /**
     * リクエストの終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     * @param dispType  表示タイプ
     */
    abstract public void onSetDispModeFinished(int requestId, int result, MapInfo info, DisplayType dispType);

    /**
     * カーモード設定の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     */
    abstract public void onSetFollowCarModeFinished(int requestId, int result, MapInfo info);

    /**
     * 地図データ変更の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     */
    abstract public void onSetMapDataFinished(int requestId, int result, MapInfo info);

    /**
     * 地図の表示範囲を設定する処理の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     */
    abstract public void onSetMapViewBoundingBoxFinished(int requestId, int result, MapInfo info);

    /**
     * 地図の中心座標と周辺距離を指定する表示範囲を設定する処理の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     */
    abstract public void onSetMapViewBoundingBoxByCenterPointFinished(int requestId, int result, MapInfo info);

    /**
     * 地図保存エリアを設定する処理の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     */
    abstract public void onSetMapViewSaveAreaFinished(int requestId, int result, MapInfo info);

    /**
     * 現在位置アイコン用の地図保存エリアを設定する処理の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     */
    abstract public void onSetMapViewSaveAreaForCurrentPositionIconFinished(int requestId, int result, MapInfo info);

    /**
     * 地図画面表示の終了を通知します。
     *
     * @param requestId 要求ID
     * @param result    設定結果
     * @param info      地図情報
     */
    abstract public void onShowMapFinished(int requestId, int result, MapInfo info);

    /**
     * 駅の選択状態の変更を通知します。
     *
     * @param info               地図情報
     * @param bStationFloorEnable 選択状態
     * @param vStationFloorList   階情報リスト
     */
    abstract public void onStationFloorAvailabilityChanged(MapInfo info, boolean bStationFloorEnable, ArrayList<StationFloor> vStationFloorList);
}
