/*
 * Base class for the app's states: it implements both the application-event and SDK-event
 * interfaces and gives every method a default. Most defaults only log "NOP" and return a sentinel:
 * -1, 0, null or false. A smaller set does real work, in two patterns. Request methods fetch the
 * shared MapInfo or ApplicationInfo from EventManager and pass it, with the caller's arguments, to
 * the singleton MapController, RouteController, GuidanceController or ApplicationController,
 * logging instead when a piece is missing. Notification methods cast each entry of EventManager's
 * data list to AbsFragment and forward the event to it. Subclasses supply getTag,
 * handleIntersection and handleSearchList and override the defaults they need.
 */
package jp.co.ralmetro.hmi.state;

import android.content.Context;
import android.location.Location;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.dalletra.car.CarConnectionManager;
import jp.co.dalletra.car.DestinationSender;
import jp.co.dalletra.car.PositionMarkChanger;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.Availability;
import jp.co.ralmetro.hmi.common.BluetoothConnectResult;
import jp.co.ralmetro.hmi.common.CarConnectListener;
import jp.co.ralmetro.hmi.common.ConnectionState;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.common.OperationResult;
import jp.co.ralmetro.hmi.common.ResultCode;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.TravelableDistance;
import jp.co.ralmetro.hmi.event.CustomEventListener;
import jp.co.ralmetro.hmi.event.DispModeChangeRequest;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IApplicationEvent;
import jp.co.ralmetro.hmi.event.ISDKEvent;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.MapViewProfileRequest;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CreateMapOptions;
import jp.co.ralmetro.navi.CurrentPositionInfo;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.DrivingRoadType;
import jp.co.ralmetro.navi.FacilityAlongTheRouteSearchCondition;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.IntersectionInfo;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapFontScale;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapInfoData;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MessageType;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.ReSearchRouteCondition;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RouteController;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.SearchCategoryInfos;
import jp.co.ralmetro.navi.SearchModeForResult;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchResult;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.ServerConnectInfo;
import jp.co.ralmetro.navi.ShowMapOptions;
import jp.co.ralmetro.navi.SpotType;
import jp.co.ralmetro.navi.StationFloor;
import jp.co.ralmetro.navi.StreetInfo;
import jp.co.ralmetro.navi.SuggestLevel;
import jp.co.ralmetro.navi.TransportationMeansDetail;
import jp.co.ralmetro.navi.VolumeLevel;

public abstract class AbsState
    implements IApplicationEvent, ISDKEvent {

    /**
     * Written only by onRoutePlanSelectedByExternalService and read through
     * getExternalRoutePlanId. It stays null until the first such callback, and each later callback
     * overwrites it. It is protected, so subclasses may read or reset it directly.
     */
    protected String externalRoutePlanId;

    /**
     * Replaced by a fresh CarConnectListener on every connectToCar call. cancelToCar leaves it
     * set, so after a cancel it still refers to the last listener handed to CarConnectionManager.
     */
    private CarConnectListener carConnectListener;

    /**
     * Holds at most one callback. setAndroidAutoPreparingCallback overwrites it, and
     * releaseCallback and clearAndroidAutoPreparingCallback both set it back to null.
     */
    protected SessionManager.AndroidAutoPreparingCallback androidAutoPreparingCallback = null;

    /**
     * The default returns null rather than an empty list, so callers that iterate the result must
     * check for null unless the current state overrides this.
     */
    @Override
    public ArrayList addMarkerList(ArrayList arrayList) {
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * Returns null instead of a placed marker; callers cannot tell a failed placement from an
     * unsupported state.
     */
    @Override
    public Marker addMarkerWithDirectScale(Marker marker, boolean visible, DirectScale directScale) {
        HmiLog.logInfo("NOP");
        return null;
    }


    /**
     * Returns false by default; a subclass that consumes list results for a request code has to
     * override this and return its own value.
     */
    public boolean handleListResult(int reqCode, ArrayList list) {
        HmiLog.logInfo("NOP");
        return false;
    }

    public void notifyListUpdated(int reqKey, ArrayList reqPlanId) {
        HmiLog.logInfo("NOP");
    }


    /**
     * 車両接続のキャンセル
     */
    @Override
    public void cancelToCar() {
        // This works the same in every state that does not override it, unlike the NOP defaults
        // around it.
        HmiLog.logInfo();
        // Cancels through the CarConnectionManager singleton; the stored carConnectListener is not
        // cleared or detached here.
        CarConnectionManager.getInstance().cancel();
    }


    /**
     * 経路プランリストを閉じる
     */
    @Override
    public IntegerValueHolder closeRoutePlanList(int reqType, ArrayList points) {
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * 車両への接続開始
     *
     * @param context      コンテキスト
     * @param btMacAddress 接続先
     */
    @Override
    public boolean connectToCar(Context context, String btMacAddress) {
        // Each call starts a new connection attempt, and the boolean from
        // CarConnectionManager.connect is returned unchanged.
        HmiLog.logInfo();

        // Listener生成
        carConnectListener = new CarConnectListener();

        // The singleton is fetched on each call and is not cached in a field.
        CarConnectionManager manager = CarConnectionManager.getInstance();
        // The same listener object is also held in carConnectListener, so the state keeps a
        // reference to it for as long as the attempt lasts.
        return manager.connect(context, btMacAddress, carConnectListener);
    }

    /**
     * No-op context hook; any Context passed in is neither stored nor used.
     */
    public void attachContext(Context context) {
        HmiLog.logInfo("NOP");
    }

	/**
	 * Drops the Android Auto preparing callback. Its effect on the field is the same as
	 * clearAndroidAutoPreparingCallback.
	 */
	public void releaseCallback() {
        HmiLog.logInfo();
        androidAutoPreparingCallback = null;
    }

    /**
     * Displays GeoJSON through MapController against the MapInfo currently held by EventManager.
     */
    @Override
    public ArrayList displayGeoJsonList(ArrayList geoJsonInfoList) {
        HmiLog.logInfo();
        // The MapInfo is passed on without a null check here; only the controller's presence is
        // tested.
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        // The result starts as an empty list, so a missing MapController yields an empty list
        // rather than null. Whatever the controller returns, including null, replaces it.
        ArrayList resultList = new ArrayList<>();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            resultList = mapController.displayGeoJsonList(mapInfo, geoJsonInfoList);
        } else {
            HmiLog.logDebug(getTag(), "mapController is null at displayGeoJsonList");
        }
        return resultList;
    }

    /**
     * Registers GeoJSON using the ApplicationInfo rather than the MapInfo, unlike
     * displayGeoJsonList and hideGeoJsonList.
     */
    @Override
    public ArrayList addGeoJsonList(ArrayList geoJsonInfoList) {
        HmiLog.logInfo();
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        // Same fallback as displayGeoJsonList: an empty list when no MapController exists.
        ArrayList resultList = new ArrayList<>();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            resultList = mapController.addGeoJsonList(applicationInfo, geoJsonInfoList);
        } else {
            HmiLog.logDebug(getTag(), "mapController is null at addGeoJsonList");
        }
        return resultList;
    }

    /**
     * 案内中経路の表示
     *
     * @param routeInfo 表示させる経路情報
     */
    @Override
    public int displayGuidingRoute(RouteInfo routeInfo) {
        // -1 is the default failure value for int-returning requests in this class; some other
        // stubs use 0 instead.
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * Lifecycle hook paired with onRelease; both are empty here, so a subclass decides what
     * preparing and releasing mean.
     */
    public void onPrepare(){
        HmiLog.logInfo("NOP");
    }

    /**
     * ポイント編集
     */
    @Override
    public int editPoints(ArrayList arrayList) {
        // Default does not touch any stored points and reports -1.
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 経路プラン編集
     *
     * @param routePlanInfo 経路プラン情報
     */
    @Override
    public IntegerValueHolder editRoutePlan(RoutePlanInfo routePlanInfo) {
        // Returns a null holder, so callers waiting for a request id get nothing back in states
        // that do not override this.
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * Counterpart of onPrepare; it does not clear androidAutoPreparingCallback or
     * externalRoutePlanId.
     */
    public void onRelease(){
        HmiLog.logInfo("NOP");
    }

    /**
     * 地図バージョン取得
     *
     * @return MapInfoData 地図情報データ
     */
    public MapInfoData fetchMapVersion() {
        // Unlike the NOP getters, this reads the map version directly from ApplicationController
        // in every state.
        HmiLog.logInfo();
        // The singleton may be null, for example before the navigation core exists; that case is
        // logged and null is returned.
        ApplicationController controller = ApplicationController.getInstance();
        if (controller != null) {
            return controller.getMapVersion();
        } else {
            HmiLog.logDebug(getTag(), "requestGetMapVersion : applicationController is null");
            return null;
        }
    }

    /**
     * 現在地情報の取得
     *
     * @return CurrentPositionInfo 現在地情報
     */
    @Override
    public CurrentPositionInfo getCurrentPosition() {
        // Null here means the state has no position to offer, not that the position is unknown.
        HmiLog.logInfo("NOP");
        return null;
    }


    /**
     * 到着地から設定可能な道路種別の取得
     *
     * @param destinationInfo 候補地情報
     */
    @Override
    public int getAvailableArrivalRoadKind(PointOfInterest destinationInfo) {
        // The stub returns -1 without a request, so no completion callback can follow from this
        // default.
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 施設詳細情報の取得
     *
     * @param targetPOI     検索結果
     * @param daynightState 昼夜モード
     */
    @Override
    public int getDetailInfo(SearchResult targetPOI, DayNightMode daynightState) {
        // Default returns -1 and starts no detail lookup.
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 付加情報の取得
     *
     * @param searchResult 検索結果
     */
    @Override
    public int getExtraInfo(SearchResult searchResult) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 施設情報の取得
     *
     * @param targetPOI 地点情報
     */
    @Override
    public int getFacilityInfo(PointOfInterest targetPOI) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 自宅情報の取得
     */
    @Override
    public int getHomeInfo() {
        // Default returns -1; onGetHomeInfoFinished is also a no-op here, so both ends must be
        // overridden together.
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 経路プラン詳細情報取得
     */
    @Override
    public int getRoutePlanDetails(RoutePlanInfo routePlanInfo) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 経路検索条件取得
     *
     * @param applicationInfo アプリケーション情報
     */
    @Override
    public IntegerValueHolder getSearchRoutesCondition(ApplicationInfo applicationInfo, String reqPointId) {
        // The ApplicationInfo and point id are ignored and null is returned.
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * サービス情報の取得
     */
    @Override
    public int getServiceInfo(byte[] navigationData) {
        // The navigation byte array is not read by this default.
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 駅フロア選択状態取得
     *
     * @return StationFloor 駅フロア
     */
    @Override
    public StationFloor getStationFloor() {
        // Null rather than a default floor; callers must check before using it.
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * 音量設定可能値取得
     *
     * @return 音量設定可能値リスト
     */
    @Override
    public ArrayList getSupportedVolumeLevel() {
        // Null means no list at all, not an empty list of levels.
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * Void here, so any availability answer has to come through a callback;
     * onGetTrafficDataAvailabilityFinished is likewise a no-op here.
     */
    @Override
    public void getTrafficDataAvailability() {
        HmiLog.logInfo("NOP");
    }

    /**
     * 地図中心点の位置情報を取得
     */
    @Override
    public int getTargetPoint() {
        // Both the MapInfo and the MapController must exist before the request is made; each
        // missing piece is logged at error level, not debug.
        HmiLog.logInfo();
        // The MapInfo is taken from EventManager, not passed in by the caller.
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                // The int from MapController.getTargetPoint is returned unchanged. The coordinates
                // reach fragments through onGetTargetPointFinished, which this class forwards.
                return mapController.getTargetPoint(mapInfo);
            } else {
                HmiLog.logError(getTag(), "mapController is null at getTargetPoint");
            }
        } else {
            HmiLog.logError(getTag(), "mapInfo is null at getTargetPoint");
        }
        // The failure value here is 0, not the -1 used by hideGeoJsonList and removeGeoJsonList.
        return 0;
    }


    /**
     * GeoJson非表示
     */
    @Override
    public int hideGeoJsonList(ArrayList geoJsonInfoList) {
        // Hides GeoJSON on the MapInfo held by EventManager; like displayGeoJsonList, only the
        // controller is checked for null.
        HmiLog.logInfo();
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        MapController mapController = MapController.getInstance();
        // Stays -1 when MapController is missing, so callers can tell that nothing was hidden.
        int returnCode = -1;
        if (mapController != null) {
            // The controller's own return code replaces the -1 default.
            returnCode = mapController.hideGeoJsonList(mapInfo, geoJsonInfoList);
        } else {
            HmiLog.logDebug(getTag(), "mapController is null at hideGeoJsonList");
        }
        return returnCode;
    }

    /**
     * Guidance情報通知
     */
    @Override
    public void notifyGuidanceInfo() {
        // Empty notification hooks: this one and those that follow only log, so states react to
        // them by overriding.
        HmiLog.logInfo("NOP");
    }

    /**
     * ホームメニューオープン通知
     */
    @Override
    public void notifyHomeMenuOpened() {
        HmiLog.logInfo("NOP");
    }

    /**
     * 地図画面タッチ処理通知
     *
     * @param event MotionEvent
     */
    @Override
    public boolean notifyMapTouchEvent(MotionEvent event) {
        // Returns false, so by default a touch is reported as not consumed by the state.
        HmiLog.logInfo("NOP");
        return false;
    }

    /**
     * 操作無し通知
     */
    @Override
    public void notifyNoOperation() {
        HmiLog.logInfo("NOP");
    }

    /**
     * 画面変更通知
     */
    @Override
    public void notifyScreenChanged(String screenID) {
        // The screen id is not recorded, so this class keeps no notion of the current screen.
        HmiLog.logInfo("NOP");
    }

    /**
     * 画面ロック解除通知
     */
    @Override
    public void notifyScreenUnlocked() {
        HmiLog.logInfo("NOP");
    }

    /**
     * 検索失敗通知
     *
     * @param searchKey 検索キー
     */
    @Override
    public void notifySearchFailed(int searchKey) {
        // Search outcome hooks are empty here; no fragment is told about a search result unless a
        // subclass forwards it.
        HmiLog.logInfo("NOP");
    }

    /**
     * 検索成功通知
     *
     * @param key1 検索キー1
     * @param key2 検索キー2
     */
    @Override
    public void notifySearchSuccess(int key1, String key2) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 音声誘導開始通知
     */
    @Override
    public void notifyStartVoiceGuidance(ArrayList messageList) {
        // The message list is not inspected or passed on.
        HmiLog.logInfo("NOP");
    }

    /**
     * 音声誘導終了通知
     */
    @Override
    public void notifyStopVoiceGuidance() {
        HmiLog.logInfo("NOP");
    }

    /**
     * 現在地スポット情報変更通知
     *
     * @param spotType スポット種別
     */
    @Override
    public void onCurrentSpotInfoChanged(SpotType spotType) {
    }

    /**
     * ガイダンス対象経路変更通知
     */
    @Override
    public void onActiveRouteChanged(int reqCode, RouteInfo preRouteInfo, RouteInfo newRouteInfo) {
        // The previous and new routes are ignored; no fragment is notified of an active-route
        // change by default.
        HmiLog.logInfo("NOP");
    }

    /**
     * ガイダンス対象経路の無効化予告
     */
    @Override
    public void onActiveRouteWillChange() {
        HmiLog.logInfo("NOP");
    }

    /**
     * 代替経路情報変更通知
     */
    @Override
    public void onAlternateRouteInfoChanged(int alternateRouteId, AlternateRouteAllSectionInfo alternateRouteSection) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 認証の有効期限切れ通知
     */
    @Override
    public void onAuthorizationExpired() {
        // Although it logs "NOP", this forwards the expiry to every registered fragment.
        HmiLog.logInfo("NOP");
        // The list is iterated without a null check, so EventManager must always return a list
        // here; onNaviWarmUp guards getPointList but not this one.
        List dataList = EventManager.getInstance().getDataList();
        // Each entry is cast to AbsFragment, so anything else placed in the data list throws
        // ClassCastException and stops delivery to the remaining entries.
        for (Object obj : dataList) {
            ((AbsFragment) obj).onAuthorizationExpired();
        }
    }

    /**
     * 境界アイコン表示変更通知
     *
     * @param showFlag   表示有無
     * @param borderRoad 境界情報
     */
    @Override
    public void onBorderIconChanged(boolean showFlag, String borderRoad) {
        HmiLog.logInfo("NOP");
    }

    /**
     * カメラ方位変更通知
     *
     * @param headingMode MapInfo
     * @param headingType ヘディングタイプ
     * @param angle       角度
     */
    @Override
    public void
    onCameraHeadingChanged(MapInfo headingMode, HeadingType headingType, int angle) {
        HmiLog.logInfo("NOP");
    }

    /**
     * カメラチルト角変更通知
     *
     * @param angle 角度
     */
    @Override
    public void onCameraTiltAngleChanged(MapInfo mapInfo, int angle) {
        HmiLog.logInfo("NOP");
    }


    /**
     * 経路案内情報取得中断完了通知
     *
     * @param reqCode リクエストID
     */
    @Override
    public void onCancelGetRouteProcessFinished(int reqCode, int code, RouteInfo routeInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * ポイント検索キャンセル完了通知
     */
    @Override
    public void onCancelSearchPointsFinished(int requestId, int result) {
        HmiLog.logInfo("NOP");
    }

    /**
     * リモートカーへの自車マーク変更完了通知
     *
     * @param isSuccess 成功かどうか
     */
    @Override
    public void onChangePositionMarkToRemoteCarFinished(boolean isSuccess) {
        // Forwards the result to each fragment in list order, with no state change here.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onChangePositionMarkToRemoteCarFinished(isSuccess);
        }
    }

    /**
     * リモートカー接続状態変更
     *
     * @param connectState 接続状態
     */
    @Override
    public void onChangeRemoteCarConnectState(ConnectionState connectState) {
        // Only forwards the new state; this class does not store it, so a fragment registered
        // later is not told the current state by this class.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onChangeRemoteCarConnectState(connectState);
        }
    }

    /**
     * リモートカー操作状態変更
     *
     * @param remoteOperationType 操作状態
     */
    @Override
    public void onChangeRemoteCarOperationState(Availability remoteOperationType) {
        // Same fan-out as the connection state: each fragment gets the availability value as
        // received.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onChangeRemoteCarOperationState(remoteOperationType);
        }
    }

    /**
     * 経路プランリストクローズ結果通知
     *
     * @param requestId  リクエストID
     * @param resultCode 結果コード
     */
    @Override
    public void onCloseRoutePlanListFinished(int requestId, int resultCode) { HmiLog.logInfo("NOP"); }

    /**
     * ポイント検索クローズ完了通知
     */
    @Override
    public void onCloseSearchPointsFinished(int requestId, int result) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 車両への接続処理完了通知
     *
     * @param bluetoothConnectResult 接続結果
     */
    @Override
    public void onConnectToCarFinished(BluetoothConnectResult bluetoothConnectResult) {
        // Delivers the Bluetooth connect result that follows connectToCar to every fragment; this
        // class keeps no result of its own.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onConnectToCarFinished(bluetoothConnectResult);
        }
    }

    /**
     * コストモデルリスト取得結果通知
     */
    @Override
    public void onCostModelListResult(int requestId, int errorCode, ArrayList resultCostModelList) {
        // Cost model results are dropped in the default state.
        HmiLog.logInfo("NOP");
    }

    /**
     * 地図作成完了通知
     */
    @Override
    public void onCreateMapSafeFinished(int reqGuidanceId, int stationInfo, MapInfo guidanceInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 現在道路変更通知
     *
     * @param streetInfo StreetInfo
     */
    @Override
    public void onCurrentStreetChanged(StreetInfo streetInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 昼/夜モード変更通知
     */
    @Override
    public void onDayNightModeChanged(DayNightMode dayNightMode) {
        HmiLog.logInfo("NOP");
    }


    /**
     * 地図削除完了通知
     */
    @Override
    public void onDeleteMapFinished(int reqGuidanceId, int returnCode, MapInfo deleteMapInfo) {
        HmiLog.logInfo("NOP");
    }
    /**
     * 経路表示完了通知
     *
     * @param reqGuidanceId リクエストID
     * @param returnCode    結果コード
     * @param guidanceInfo  MapInfo
     */
    @Override
    public void onDisplayRoutesFinished(int reqGuidanceId, int returnCode, MapInfo guidanceInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 走行道路種別変更通知
     *
     * @param guidingRoadType 走行道路種別
     */
    @Override
    public void onDrivingRoadChanged(DrivingRoadType guidingRoadType) {
        HmiLog.logInfo("NOP");
    }

    /**
     * Edit results and the edited list are not forwarded by default.
     */
    @Override
    public void onEditPointsFinished(int requestId, MemoryPointControllerResultCode memoryPointControllerResultCode, ArrayList list) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 経路プラン編集完了
     *
     * @param requestId  リクエストID
     * @param resultCode 結果コード
     */
    @Override
    public void onEditRoutePlanFinished(int requestId, int resultCode) { HmiLog.logInfo("NOP"); }

    /**
     * ナビ終了完了通知
     */
    @Override
    public void onEndNaviFinished(int reqGuidanceId, int resultCode) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 到着予想時刻変更通知
     */
    @Override
    public void onEtaChanged(ArrayList estimateGuidanceInfos) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 自車位置追従モード変更
     *
     * @param mapInfo       MapInfo
     * @param isFollowCarOn 自車位置追従モードの設定状態
     */
    @Override
    public void onFollowCarModeChanged(MapInfo mapInfo, boolean isFollowCarOn) {
        // Passes the MapInfo through unchanged, so fragments can tell which map the follow mode
        // applies to.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onFollowCarModeChanged(mapInfo, isFollowCarOn);
        }
    }

    /**
     * The road kind result is discarded here.
     */
    @Override
    public void onGetAvailableArrivalRoadKindFinished(int requestId, int resultCode, RoadKind roadTypeDetail) {
        HmiLog.logInfo("NOP");
    }

    /* ガイダンス対象経路の無効化予告 */
    @Override
    public void onActiveRouteWillChange(RouteInfo routeInfo) {
        // Overload of the parameterless onActiveRouteWillChange; both are no-ops by default.
        HmiLog.logInfo("NOP");
    }

    /**
     * 施設詳細情報取得終了
     */
    @Override
    public void onGetDetailInfoFinished(int requestId, int resultCode, FacilityInfo guidanceInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 付加情報の取得終了
     *
     * @param reqGuidanceId リクエストID
     * @param returnCode    結果コード
     * @param resultInfo    DataSet
     */
    @Override
    public void onGetExtraInfoFinished(int reqGuidanceId, int returnCode, DataSet resultInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 施設情報の取得終了
     *
     * @param reqGuidanceId リクエストID
     * @param returnCode    結果コード
     * @param resultInfo    PointOfInterest
     */
    @Override
    public void onGetFacilityInfoFinished(int reqGuidanceId, int returnCode, PointOfInterest resultInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 自宅情報の要求結果通知
     *
     * @param requestId  リクエストID
     * @param errorCode  結果コード
     * @param resultInfo 取得結果
     */
    @Override
    public void onGetHomeInfoFinished(int requestId, MemoryPointControllerResultCode errorCode, MemoryPoint resultInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 経路プラン詳細取得結果
     *
     * @param requestId             リクエストID
     * @param errorCode             結果コード
     * @param searchRoutesCondition 検索条件
     */
    @Override
    public void onGetRoutePlanDetailsFinished(int requestId, int errorCode, SearchRoutesCondition searchRoutesCondition) {
        // Fragments receive the request id and error code as given; this class does not check the
        // error code before forwarding.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onGetRoutePlanDetailsFinished(requestId, errorCode, searchRoutesCondition);
        }
    }

    /**
     * 経路案内情報要求結果通知
     *
     * @param reqGuidanceId リクエストID
     * @param returnCode    結果コード
     * @param guidanceInfo  経路情報
     */
    @Override
    public void onGetRouteProcessFinished(int reqGuidanceId, int returnCode, RouteInfo guidanceInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 経路検索条件取得結果
     *
     * @param reqId      リクエストID
     * @param errorCode  結果コード
     * @param resultInfo 検索条件
     */
    @Override
    public void onGetSearchRoutesConditionFinished(int reqId, int errorCode, SearchRoutesCondition resultInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * サービス情報取得終了
     */
    @Override
    public void onGetServiceInfoFinished(int requestId, int resultCode, FacilityInfo guidanceInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 地図中心点の位置情報通知
     *
     * @param requestId   リクエストID
     * @param errorCode   結果コード
     * @param mapInfo     MapInfo
     * @param geoCodeInfo 地図中心点の座標
     */
    @Override
    public void onGetTargetPointFinished(int requestId, int errorCode, MapInfo mapInfo, GeoCoordinates geoCodeInfo) {
        // Completion side of getTargetPoint: the request id from that call is echoed here with the
        // coordinates.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onGetTargetPointFinished(requestId, errorCode, mapInfo, geoCodeInfo);
        }
    }

    /**
     * 交通情報利用可否取得結果
     */
    @Override
    public void onGetTrafficDataAvailabilityFinished(int requestId, boolean resultCode, boolean value, long resultCode2) {
        // The availability flags are ignored by default.
        HmiLog.logInfo("NOP");
    }

    /**
     * 経路案内中断通知
     */
    @Override
    public void onGuidanceInterrupted(int requestId) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 案内ビュー利用可否通知
     *
     * @param isAcceptGudance 利用可否
     * @param guidanceInfo    GuidanceViewInfo
     */
    @Override
    public void onGuidanceViewAvailable(boolean isAcceptGudance, GuidanceViewInfo guidanceInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 案内中の交通手段の変更通知
     */
    @Override
    public void onGuidingTransportationMeansChanged(TransportationMeansDetail currentTransportationMeansDetail,
                                                    TransportationMeansDetail beforeTransportationMeansDetail) {
        HmiLog.logInfo("NOP");
    }


    /**
     * ナビ初期化完了通知
     */
    @Override
    public void onInitNaviFinished(int reqId, int errorCode, ApplicationInfo applicationInfo) {
        // Despite its "NOP" log, the init result is forwarded to every fragment, errors included.
        HmiLog.logInfo("NOP");
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onInitNaviFinished(reqId, errorCode, applicationInfo);
        }
    }

    /**
     * 直前の経路の目的地の結果通知
     *
     * @param requestId  リクエストID
     * @param errorCode  結果コード
     * @param resultInfo 直前の経路の目的地
     */
    @Override
    public void onLastCarRouteDestinationResult(int requestId, int errorCode, String resultInfo, GeoCoordinates geoCodeInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * マニューバ変更通知
     *
     * @param currentManeuver Maneuver
     * @param maneuverStatus  ManeuverStatus
     */
    @Override
    public void onManeuverChanged(Maneuver currentManeuver, ManeuverStatus maneuverStatus) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 地図縮尺変更通知
     */
    @Override
    public void onMapViewDirectScaleChanged(MapInfo viewportId, DirectScale mapViewportScale, ScaleChangedCause scaleChangeReason) {
        // Each fragment gets the viewport, the new scale and the cause of the change.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onMapViewDirectScaleChanged(viewportId, mapViewportScale, scaleChangeReason);
        }
    }

    /**
     * メッセージ受信通知
     */
    @Override
    public void onMessageReceived(MessageType messageType) {
        // Logs "NOP" but does forward the message type to each fragment.
        HmiLog.logInfo("NOP");
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onMessageReceived(messageType);
        }
    }

    /**
     * NaviConPointの送信の停止通知
     */
    @Override
    public void onNaviConPointSendingStopped(ResultCode resultCode) {
        // Forwards the stop result to fragments only.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onNaviConPointSendingStopped(resultCode);
        }
    }

    /**
     * ナビウォームアップ通知
     */
    @Override
    public void onNaviWarmUp(int requestId, int resultCode) {
        // Delivers in two passes: first every fragment in the data list, then every
        // CustomEventListener in the point list.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onNaviWarmUp(requestId, resultCode);
        }
        // CustomEventListenerへのイベント転送
        List pointList = EventManager.getInstance().getPointList();
        // The point list may be null and is then skipped; the data list above gets no such guard.
        if (pointList != null) {
            // Entries are cast to CustomEventListener, so the point list must hold only such
            // listeners.
            for (Object obj : pointList) {
                ((CustomEventListener) obj).onNaviWarmUp(requestId, resultCode);
            }
        }
    }

    /**
     * オンラインテキスト検索の状態通知
     */
    @Override
    public void onOnlineTextSearchEnabled(boolean isOnlineSearchEnabled) {
        // Updates the shared enabled flag and then notifies fragments.
        HmiLog.logInfo();
        // The instance is used only for getDataList; setEnabled is static and is called on the
        // class.
        EventManager eventManager = EventManager.getInstance();

        // Called before the fan-out, so the shared flag already holds the new value when each
        // fragment's callback runs.
        EventManager.setEnabled(isOnlineSearchEnabled);
        List dataList = eventManager.getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onOnlineTextSearchEnabled(isOnlineSearchEnabled);
        }
    }

    /**
     * 自車マークアイテムショップクローズ通知
     */
    @Override
    public void onPositionMarkItemShopClosed() {
        // Plain fan-out with no arguments.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onPositionMarkItemShopClosed();
        }
    }

    /**
     * 再探索完了通知
     */
    @Override
    public void onReSearchRouteFinished(int requestId, int errorCode, RouteInfo routeInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 残距離変更通知
     *
     * @param guidanceInfo      GuidanceViewInfo
     * @param remainingDistance Distance
     */
    @Override
    public void onRemainingDistanceChanged(GuidanceViewInfo guidanceInfo, Distance remainingDistance) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 直前の経路の目的地削除通知
     *
     * @param requestId リクエストID
     * @param errorCode 結果コード
     */
    @Override
    public void onRemoveLastCarRouteDestinationFinished(int requestId, int errorCode) {
        HmiLog.logInfo("NOP");
    }

    /**
     * ポイント削除通知
     *
     * @param requestId リクエストID
     * @param errorCode 結果コード
     */
    @Override
    public void onRemovePointsFinished(int requestId, MemoryPointControllerResultCode errorCode) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 経路プランリスト削除結果通知
     *
     * @param requestId  リクエストID
     * @param resultCode 結果コード
     */
    @Override
    public void onRemoveRoutePlanListFinished(int requestId, int resultCode) { HmiLog.logInfo("NOP"); }

    /**
     * BEV情報要求完了通知
     *
     * @param requestEventResult 要求結果
     * @param myBEVInfo          BEV情報
     */
    @Override
    public void onRequestBEVInfoCompleted(OperationResult requestEventResult, TravelableDistance myBEVInfo) {
        // The trace entry records both arguments through their string forms; null values appear as
        // "null" in the log.
        HmiLog.traceIn(new Object[]{getTag(), "onRequestBEVInfoCompleted" + " responseType = " + requestEventResult + " myBEVInfo = " + myBEVInfo});
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onRequestBEVInfoCompleted(requestEventResult, myBEVInfo);
        }
        // Only reached when no fragment throws, so a missing trace-out marks a failure inside the
        // loop.
        HmiLog.traceOut(new Object[]{getTag(), "onRequestBEVInfoCompleted"});
    }

    /**
     * Paged point results, including the total and the more-pages flag, are discarded by default.
     */
    @Override
    public void onResultPointsList(int requestId, MemoryPointControllerResultCode memoryPointControllerResultCode, int totalCount, boolean hasMore, ArrayList list) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void onResultRoutePlanList(int requestId, int resultCode, ArrayList routeList) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 経路案内開始通知
     *
     * @param requestId  リクエストID
     * @param resultCode 結果コード
     */
    @Override
    public void onRouteGuidanceStarted(int requestId, int resultCode) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 経路案内終了通知
     *
     * @param requestId  リクエストID
     * @param resultCode 結果コード
     */
    @Override
    public boolean onRouteGuidanceStopped(int requestId, int resultCode) {
        // Returns false by default.
        HmiLog.logInfo("NOP");
	    return false;
    }

    /**
     * 経路プラン選択
     *
     * @param externalRoutePlanId 経路プランID
     */
    @Override
    public void onRoutePlanSelectedByExternalService(String externalRoutePlanId) {
        // One of the few callbacks that keeps state: the id is stored for later reading, not
        // forwarded to fragments.
        HmiLog.logInfo();
        // Overwrites any earlier id; a null argument clears it.
        this.externalRoutePlanId = externalRoutePlanId;
    }

    /**
     * 経路ポイント到達通知
     *
     * @param pointType 経路ポイントタイプ
     */
    @Override
    public void onRoutePointReached(RoutePointType pointType) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 経路案内情報更新通知
     *
     * @param requestId  リクエストID
     * @param resultCode 結果コード
     */
    @Override
    public void onRouteProcessUpdated(int requestId, int resultCode, RouteInfo routeInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * フォーカスポイント座標の保存
     */
    @Override
    public void onSaveForcusPointCoordinate() {
        // Fragments are asked to save the focus point; this class stores no coordinate itself.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onSaveForcusPointCoordinate();
        }
    }


    /**
     * ポイント保存通知
     *
     * @param requestId リクエストID
     * @param errorCode 結果コード
     */
    @Override
    public void onSavePointFinished(int requestId, MemoryPointControllerResultCode errorCode, MemoryPoint errorCode2) {
        // Neither the result code nor the saved point is passed on.
        HmiLog.logInfo("NOP");

    }

    /**
     * 経路プラン保存通知
     *
     * @param requestId  リクエストID
     * @param resultCode 結果コード
     */
    @Override
    public void onSaveRoutePlanFinished(int requestId, int resultCode) {
        HmiLog.logInfo("NOP");
    }

    /**
     * スクロール処理完了通知
     *
     * @param mapInfo        MapInfo
     * @param geoCoordinates GeoCoordinates
     */
    @Override
    public void onScrollFinished(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        HmiLog.logInfo("NOP");
    }

    /**
     * スクロール処理通知
     *
     * @param mapInfo      MapInfo
     * @param motionEvent1 MotionEvent
     * @param motionEvent2 MotionEvent
     * @param scrollInfoX  X Offset
     * @param scrollInfoY  Y Offset
     */
    @Override
    public void onScroll(MapInfo mapInfo, MotionEvent motionEvent1, MotionEvent motionEvent2, float scrollInfoX,
                         float scrollInfoY) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 代替経路探索結果通知
     *
     * @param routeInfo RouteInfo
     */
    @Override
    public void onSearchAlternateRouteResult(RouteInfo routeInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 経路沿い施設検索完了通知
     */
    @Override
    public void onSearchFacilitiesByCategoryListAlongTheRouteFinished(int requestCode, int resultCode,
                                                                      int searchedSectionLength, ArrayList facilityResultList, SearchModeForResult searchModeForResult) {
        // Only logs the parameters; no fragment receives the along-route results from this
        // default.
        HmiLog.logDebug(getTag(), "onSearchFacilitiesByCategoryListAlongTheRouteFinished AbsState" + " requestCode: " + requestCode +
            " resultCode: " + resultCode + "searchedSectionLength: " + searchedSectionLength + " facilityResultList: " + facilityResultList +
            " searchModeForResult: " + searchModeForResult);

    }

    @Override
    public void onSearchFacilitiesByCategoryListAlongTheRouteResult(int requestCode, int resultCode,
                                                                    int searchedSectionLength, ArrayList facilityResultList, SearchModeForResult searchModeForResult) {
        // Logs the parameters at debug level and forwards nothing.
        HmiLog.logDebug(getTag(), "onSearchFacilitiesByCategoryListResult AbsState" + " requestCode: " + requestCode +
            " resultCode: " + resultCode + "searchedSectionLength: " + searchedSectionLength + " facilityResultList: " + facilityResultList +
            " searchModeForResult: " + searchModeForResult);


    }

    @Override
    public void onSearchFacilitiesByCategoryListFinished(int requestId, int resultCode, ArrayList arrayList, SearchModeForResult searchModeForResult) {
        HmiLog.logInfo("NOP");
    }

    /**
     * カテゴリ検索結果通知
     */
    @Override
    public void onSearchFacilitiesByCategoryListResult(int requestId, int errorCode, ArrayList searchList, SearchModeForResult searchModeForResult) {
        HmiLog.logInfo("NOP");

    }

    /**
     * 地点検索結果通知
     *
     * @param requestId リクエストID
     * @param errorCode 結果コード
     */
    @Override
    public void onSearchPointFinished(int requestId, int errorCode, int nodeId, PointOfInterest resultNodeId) {
        // The node id and the resulting point are ignored.
        HmiLog.logInfo("NOP");
    }

    /**
     * ポイント検索結果通知
     */
    @Override
    public void onSearchPointsFinished(int resultCode, SearchPointsError requestId, String keyWord, ArrayList pointList,
                                       boolean isRemote) {
        HmiLog.logInfo("NOP");
    }


    /**
     * 検索結果通知
     */
    @Override
    public void onSearchResult(int searchKey, ArrayList searchResult) {
        HmiLog.logInfo("NOP");
    }

    /**
     * サジェスト取得結果通知
     */
    @Override
    public void onSearchSuggestionResult(int suggestKey, ArrayList pointList) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 地図上の選択要素リスト通知
     */
    @Override
    public void onSelectElementListOnMap(MapInfo plotInfo, ArrayList geoCoordinates) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 地図上の選択要素通知
     *
     * @param mapInfo                    MapInfo
     * @param selectedMapElementInfoList SelectedMapElement
     */
    @Override
    public void onSelectElementsOnMap(MapInfo mapInfo, SelectedMapElement selectedMapElementInfoList) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 選択駅フロア変更通知
     */
    @Override
    public void onSelectedStationFloorChanged(MapInfo mapInfo, StationFloor stationFloor) {
        // Forwards the selected floor to fragments; getStationFloor still returns null here, so
        // this class does not remember it.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onSelectedStationFloorChanged(mapInfo, stationFloor);
        }
    }

    /**
     * リモートカーへの地点送信完了通知
     *
     * @param isSuccess 成功かどうか
     */
    @Override
    public void onSendPointToRemoteCarFinished(boolean isSuccess) {
        // Same pattern as the position-mark result: a success flag forwarded to every fragment.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onSendPointToRemoteCarFinished(isSuccess);
        }
    }


    /**
     * カメラ方位モード変更完了通知
     */
    @Override
    public void onSetCameraHeadingModeFinished(int requestId, int errorCode, MapInfo mapInfo, CameraHeadingModeType headingMode) {
        // Fragments receive the heading mode the SDK reports.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onSetCameraHeadingModeFinished(requestId, errorCode, mapInfo, headingMode);
        }
    }

    @Override
    public void onSetMapDataFinished(int reqGuidanceId, int returnCode, MapInfo resultInfo) {
        HmiLog.logInfo("NOP");

    }

    /**
     * 中心点指定での表示範囲設定完了通知
     *
     * @param reqGuidanceId リクエストID
     * @param returnCode    結果コード
     * @param mapInfo       MapInfo
     */
    @Override
    public void onSetMapViewBoundingBoxByCenterPointFinished(int reqGuidanceId, int returnCode, MapInfo mapInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 表示範囲設定完了通知
     *
     * @param reqGuidanceId リクエストID
     * @param returnCode    結果コード
     * @param mapInfo       MapInfo
     */
    @Override
    public void onSetMapViewBoundingBoxFinished(int reqGuidanceId, int returnCode, MapInfo mapInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 案内ビュー表示完了通知
     */
    @Override
    public void onShowGuidanceViewFinished(int overviewId, int clientMetaInfoPrograminfo, GuidanceViewInfo guidanceView) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 地図表示完了通知
     *
     * @param requestId  リクエストID
     * @param returnCode 結果コード
     * @param resultInfo MapInfo
     */
    @Override
    public void onShowMapFinished(int requestId, int returnCode, MapInfo resultInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 駅フロア切り替え有無変更通知
     */
    @Override
    public void onStationFloorAvailabilityChanged(MapInfo mapInfo, boolean isAvailable, ArrayList stationFloorList) {
        // The available floors list is passed on unchanged.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onStationFloorAvailabilityChanged(mapInfo, isAvailable, stationFloorList);
        }
    }

    /**
     * The suggestion level is ignored.
     */
    @Override
    public void onSuggestRecommendedRoute(SuggestLevel suggestLevel) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 並行道路への切り替え可否変更通知
     *
     * @param isAvailable 切り替え可否
     * @param roadType    並行道路種別
     */
    @Override
    public void onSwitchToAlternativeRoadAvailablityChanged(boolean isAvailable, ParallelRoadType roadType) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 並行道路への切り替え完了通知
     *
     * @param requestId  リクエストID
     * @param resultCode 結果コード
     */
    @Override
    public void onSwitchToAlternativeRoadFinished(int requestId, int resultCode, RouteInfo routeInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 推奨経路への変更完了通知
     *
     * @param requestId  リクエストID
     * @param resultCode 結果コード
     */
    @Override
    public void onSwitchToRecommendedRouteFinished(int requestId, int resultCode, RouteInfo routeInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 交通情報利用可否変更通知
     */
    @Override
    public void onTrafficDataAvailabilityChanged(int requestId, boolean errorCode, boolean isAvailable, long touchRect) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 外部サービスによる目的地選択
     */
    @Override
    public void onTargetPointSelectedByExternalService() {
        // Carries no data; fragments must fetch whatever they need themselves.
        HmiLog.logInfo();
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onTargetPointSelectedByExternalService();
        }
    }

    /**
     * 地図画面タッチ処理通知
     *
     * @param event MotionEvent
     */
    @Override
    public void onTouchMapEvent(MotionEvent event) {
        HmiLog.logInfo("NOP");
    }

    /**
     * タップ点選択通知
     *
     * @param mapInfo        MapInfo
     * @param geoCoordinates GeoCoordinates
     */
    @Override
    public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 音声誘導有無変更通知
     *
     * @param isVoiceGuidanceActivated 音声誘導有無
     */
    @Override
    public void onVoiceGuidanceChanged(boolean isVoiceGuidanceActivated) {
        HmiLog.logInfo("NOP");
    }

    /**
     * GeoJson群 破棄
     */
    @Override
    public int removeGeoJsonList(ArrayList geoJsonInfoList) {
        // Removal uses the ApplicationInfo, matching addGeoJsonList rather than the MapInfo-based
        // display and hide calls.
        HmiLog.logInfo();
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        // -1 remains the result when no MapController exists.
        int resultInt = -1;
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            resultInt = mapController.removeGeoJsonList(applicationInfo, geoJsonInfoList);
        } else {
            HmiLog.logDebug(getTag(), "mapController is null at removeGeoJsonList");
        }
        return resultInt;
    }

    /**
     * 直前の経路の目的地を削除
     */
    @Override
    public IntegerValueHolder removeLastCarRouteDestination() {
        // Null holder; no removal request is issued.
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * Marker群 削除
     */
    @Override
    public int removeMarkerList(ArrayList arrayList) {
        // Returns 0, not -1, even though nothing is removed.
        HmiLog.logInfo("NOP");
        return 0;
    }

    /**
     * ポイント削除
     *
     * @param editList 削除対象リスト
     */
    @Override
    public int removePoints(ArrayList editList) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 経路プランリスト削除
     */
    @Override
    public IntegerValueHolder removeRoutePlanList(ArrayList routeIdList) {
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * テキスト検索キャンセル
     */
    @Override
    public void requestCancelFreeTextSearch(int searchKey) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 経路案内情報取得中断
     */
    @Override
    public void requestCancelGetRouteProcess(RouteInfo routeInfo) {
        // Cancels only when an ApplicationInfo exists, routeInfo is non-null and a RouteController
        // is available. Each of the first two missing is logged at error level.
        HmiLog.logInfo();
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            // The check is nested inside the ApplicationInfo check, so a null route is only
            // reported once an ApplicationInfo exists.
            if (routeInfo != null) {
                RouteController routeController = RouteController.getInstance();
                if (routeController != null) {
                    // When the RouteController is missing, nothing is logged and the cancel is
                    // silently skipped.
                    routeController.cancelGetRouteProcess(applicationInfo, routeInfo);
                }
            } else {
                HmiLog.logError(getTag(), "routeInfo is null at requestCancelGetRouteProcess");
            }
        } else {
            HmiLog.logError(getTag(), "mapInfo is null at requestCancelGetRouteProcess");
        }
    }

    /**
     * カテゴリ検索
     */
    @Override
    public int requestCategorySearch(SearchCategoryInfos categoryInfo, GeoCoordinates otherParameterInfo) {
        // The category and the coordinates are ignored.
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * テキスト検索を閉じる
     */
    @Override
    public void requestCloseFreeTextSearch(int searchKey) {
        HmiLog.logInfo("NOP");
    }

    /**
     * コストモデルリスト取得
     */
    @Override
    public IntegerValueHolder requestCostModelList() {
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * 地図作成
     */
    @Override
    public int requestCreateMapWithOptions(ApplicationInfo applicationInfo, Surface applicationInfo1, int applicationConfig, int mapId, double mapController, CreateMapOptions approveProgram) {
        // Returns 0 and creates no map; the Surface argument is not used.
        HmiLog.logInfo("NOP");
        return 0;
    }

    /**
     * 案内ビュー削除
     *
     * @param resultInfo GuidanceViewInfo
     */
    @Override
    public int requestDeleteGuidanceView(GuidanceViewInfo resultInfo) {
        HmiLog.logInfo("NOP");
        // Returns 0 rather than -1.
        return 0;
    }

    /**
     * 地図削除
     */
    @Override
    public void requestDeleteMap(MapInfo requestId) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 追加経路情報表示
     */
    @Override
    public void requestDisplayAdditionalRouteInfo(MapInfo mapInfo, RouteInfo routeInfo, String additionRouteInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 複数経路表示
     */
    @Override
    public void requestDisplayRoutes(ArrayList arrayList, ArrayList arrayList2) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 複数経路表示(オプション付き)
     */
    @Override
    public void requestDisplayRoutesWithOption(ArrayList arrayList, ArrayList arrayList2) {
        HmiLog.logInfo("NOP");
    }

    /**
     * ナビ終了
     *
     * @param applicationInfo アプリケーション情報
     */
    @Override
    public void requestEndNavi(ApplicationInfo applicationInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 複数経路終了
     */
    @Override
    public void requestEndRoutes(ArrayList guidanceInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * フリーテキスト検索
     *
     * @param freeTextInfo 検索文字列
     */
    @Override
    public int requestFreeTextSearch(String freeTextInfo, boolean isKana) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 利用可能なPOIカテゴリ一覧の要求
     */
    @Override
    public List requestGetAvailablePoiCategories() {
        HmiLog.logInfo("NOP");
        // Null instead of an empty category list.
        return null;
    }

    @Override
    public ArrayList requestGetCoreImageResource(DayNightMode isDayMode, String iconPairList) {
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * 昼夜状態の要求
     */
    @Override
    public DayNightMode requestGetDayOrNightState() {
        HmiLog.logInfo("NOP");
        // Null mode; callers must fall back on their own day or night choice.
        return null;
    }

    /**
     * MapData取得
     */
    @Override
    public MapData requestGetMapData() {
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * 1ピクセルあたりのメートル数取得
     */
    @Override
    public float requestGetMetersPerPixel() {
        HmiLog.logInfo("NOP");
        // Returns 0, so anything that divides by this value must guard against zero.
        return 0;
    }

    /**
     * 経路案内情報取得
     */
    @Override
    public void requestGetRouteProcess(RouteInfo routeInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 複数経路非表示
     */
    @Override
    public void requestHideRoutes(ArrayList guidanceInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * ナビ初期化
     *
     * @param fragmentManager フラグメントマネージャー
     */
    @Override
    public void requestInitNavi(FragmentManager fragmentManager, Language applicationInfo, NamedItemGroup emptyItemName) {
        // Initialisation does nothing here, so onInitNaviFinished only fires if something else
        // starts the navigation core.
        HmiLog.logInfo("NOP");
    }

    /**
     * 直前の経路の目的地情報要求
     */
    @Override
    public IntegerValueHolder requestLastCarRouteDestination() {
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * プログレスダイアログによる画面ロック要求
     */
    @Override
    public void requestLockScreenByProgressDialog() {
        HmiLog.logInfo("NOP");
    }

    /**
     * 地図スクロール
     */
    @Override
    public void requestMapScrollTo(GeoCoordinates requestId) {
        HmiLog.logInfo("NOP");
    }

    /**
     * ポイントリスト要求
     *
     * @param orderType         ソートタイプ
     * @param serviceCategories 要求ポイント種別
     */
    @Override
    public IntegerValueHolder requestPoints(PointsSortType orderType, RequestPointsType serviceCategories,
                                            int requesCategories) {
        HmiLog.logInfo("NOP");
        return null;
    }

    @Override
    public void requestReRoutes(ArrayList arrayList) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public int requestReSearchRoute(RouteInfo requestInfo, ReSearchRouteCondition routeInfo) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 遅延イベント削除
     */
    @Override
    public void requestRemoveDelayEvent(EventManager.DelayedEvent delayedEvent) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 選択アイコン削除要求
     */
    @Override
    public void requestRemoveSelectedPointIcon(Marker markerId) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public RoutingManager.RouteRequest requestResumeRoute(byte[] encodedDataList, long currentTimeInfo) {
        HmiLog.logInfo("NOP");
        // The encoded data and time are not read; the null request means no route resumes.
        return null;
    }

    /**
     * 経路プランリスト取得
     */
    @Override
    public IntegerValueHolder requestRoutePlanList() {
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * 画面遷移要求
     *
     * @param fragmentManager フラグメントマネージャー
     */
    @Override
    public void requestScreenChange(FragmentManager fragmentManager, String fromScreen,
                                    String targetScreen, SparseArray extras) {
        // Screen changes are ignored in the default state; the extras are not read.
        HmiLog.logInfo("NOP");
    }

    /**
     * カテゴリ施設検索
     *
     * @param facilitySearchInfo 検索条件
     */
    @Override
    public int requestSearchFacilitiesByCategory(ArrayList categoryInfo, FacilitySearchCondition facilitySearchInfo) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 経路沿い施設検索
     */
    @Override
    public int requestSearchFacilitiesByCategoryListAlongTheRoute(ArrayList routeInfo, FacilityAlongTheRouteSearchCondition
        facilitySearchInfo, RouteInfo routeFacilityCategory) {
        // Logged at debug rather than through the "NOP" info log; still returns -1 without
        // searching.
        HmiLog.logDebug(getTag(), "requestSearchFacilitiesByCategoryListAlongTheRoute AbsState");
        return -1;
    }

    @Override
    public IntegerValueHolder requestSearchPoi(GeoCoordinates geoCoordinates) {
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * 経路探索要求
     */
    @Override
    public RoutingManager.RouteRequest requestSearchRoutes(RouteSearchSettings2 routeInfo, ArrayList map) {
        HmiLog.logInfo("NOP");
        return null;
    }

    /**
     * 目的地自動到着判定設定
     *
     * @param isAutoArriveJudge 自動到着判定可否
     */
    @Override
    public int requestSetAutoArriveJudge(boolean isAutoArriveJudge) {
        // Sets automatic arrival judging through GuidanceController when both it and the
        // ApplicationInfo exist.
        HmiLog.logInfo();
        // Stays -1 when either dependency is missing, otherwise the controller's request id
        // replaces it.
        int requestId = -1;
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();
        // Both checks are combined, so a missing controller is logged with the same message as a
        // missing ApplicationInfo.
        if (applicationInfo != null && guidanceController != null) {
            requestId = guidanceController.setAutoArriveJudge(applicationInfo, isAutoArriveJudge);
        } else {
            HmiLog.logDebug(getTag(), "requestSetAutoArriveJudge applicationInfo is null");
        }
        return requestId;
    }

    /**
     * 自動再探索設定
     */
    @Override
    public void requestSetAutoRerouteEnable(boolean reRoutFlag) {
        // Enables or disables automatic rerouting; unlike requestSetAutoArriveJudge, nothing is
        // logged when a dependency is missing.
        HmiLog.logInfo();
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (applicationInfo != null && guidanceController != null) {
            // The ApplicationInfo is fetched again from EventManager here rather than reusing the
            // checked local.
            guidanceController.setAutoRerouteEnable(EventManager.getInstance().getApplicationInfo(), reRoutFlag);
        }
    }

    /**
     * カメラ方位角設定
     *
     * @param mapInfoNew 地図情報
     * @param angleNew   角度
     */
    @Override
    public int requestSetCameraHeadingAngle(MapInfo mapInfoNew, int angleNew) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * カメラモード変更要求
     *
     * @param changeRequest 表示切替要求情報
     */
    @Override
    public boolean requestSetCameraHeadingMode(DispModeChangeRequest changeRequest) {
        HmiLog.logInfo("NOP");
        return false;
    }

    @Override
    public int requestSetCameraTiltAngle(MapInfo mapInfo, int resultInfo) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    @Override
    public void requestSetCenterOffsetByPixel(PixelCoordinates offsetIds) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestSetFollowCarMode(MapInfo mapInfo, boolean offsetIds) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 地図データ設定要求
     *
     * @param reqViewProfile MapViewProfileRequest
     */
    @Override
    public boolean requestSetMapData(MapViewProfileRequest reqViewProfile) {
        HmiLog.logInfo("NOP");
        return false;
    }

    /**
     * 地図テーマ設定要求
     */
    @Override
    public int requestSetMapTheme(MapTheme requireState) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    /**
     * 地図平行移動
     *
     * @param mapViewportId MapInfo
     * @param scrollOffsetX X方向移動量
     * @param scrollOffsetY Y方向移動量
     */
    @Override
    public void requestSetMapViewPan(MapInfo mapViewportId, int requestId, float scrollOffsetX, float scrollOffsetY) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 地図表示セーフエリア設定
     */
    @Override
    public void requestSetMapViewSaveArea(MapArea mapViewRegion) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 現在地アイコン用セーフエリア設定
     */
    @Override
    public void requestSetMapViewSaveAreaForCurrentPositionIcon(MapArea mapViewportArea) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 検索バー表示設定
     */
    @Override
    public void requestSetSearchBarVisibilityIfNeeded() {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestSetServerConnectInfo(ServerConnectInfo connectInfo) {
        // Logs the connection info object itself, so its string form appears in the log.
        HmiLog.logInfo(connectInfo);
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        RouteController routeController = RouteController.getInstance();

        // The server info is set only when both the application info and the route controller
        // exist.
        if (applicationInfo != null && routeController != null) {
            // The controller receives the same ApplicationInfo instance that was checked above.
            routeController.setServerConnectInfo(applicationInfo, connectInfo);
        } else {
            HmiLog.logDebug(getTag(), "param error at setServerConnectInfo routeController:" + routeController +
                " applicationInfo:" + applicationInfo);
        }
    }

    /**
     * 地図中心点の座標設定
     */
    @Override
    public void requestSetTargetPoint(MapInfo mapInfo, GeoCoordinates targetPointInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 3D建物表示設定
     */
    @Override
    public void requestSetVisibility3DBuildingsMap(boolean brightness) {
        HmiLog.logInfo("NOP");
    }

    @Override
    public void requestSetVoiceGuidance(boolean requiresContext) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 案内ビュー表示要求
     *
     * @param guidanceViewInfo GuidanceViewInfo
     */
    @Override
    public int requestShowGuidanceView(GuidanceViewInfo guidanceViewInfo, Object mapViewportId, int maxZoomLevel, int minZoomLevel) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    @Override
    public void requestShowMapWithOptions(MapInfo viewportId, ShowMapOptions mapViewPurpose) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 通知メッセージ表示
     */
    @Override
    public void requestShowNotifyMessage(OnsToastFragment infoRegistId) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 結果のダイアログ表示
     */
    @Override
    public void requestShowResultDialog(BaseDialogFragment targetMenuPointsById, String weatherCategories, Fragment fragmentManager) {
        HmiLog.logInfo("NOP");
    }

    /**
     * デモガイダンス開始要求
     */
    @Override
    public void requestStartDemoGuidance(RouteInfo targetMenuPointsById) {
        HmiLog.logInfo("NOP");
    }

    /**
     * ガイダンス開始要求
     */
    @Override
    public void requestStartGuidance(RouteInfo targetMenuPointsById) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 代替経路探索の開始要求
     *
     * @param applicationInfo ApplicationInfo
     */
    @Override
    public void requestStartSearchAlternateRoutes(ApplicationInfo applicationInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * デモガイダンス終了要求
     */
    @Override
    public void requestStopDemoGuidance(RouteInfo applicationInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * ガイダンス終了要求
     *
     * @param applicationInfo ApplicationInfo
     */
    @Override
    public void requestStopGuidance(ApplicationInfo applicationInfo, RouteInfo requestInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 代替経路探索の終了要求
     *
     * @param applicationInfo ApplicationInfo
     */
    @Override
    public void requestStopSearchAlternateRoutes(ApplicationInfo applicationInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 代替経路切替要求
     *
     * @param applicationInfo ApplicationInfo
     */
    @Override
    public void requestSwitchToAlternateRoute(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 案内する交通手段切替要求
     */
    @Override
    public void requestSwitchToNextTransportationMeans() {
        HmiLog.logInfo("NOP");
    }

    /**
     * 推奨経路変更要求
     */
    @Override
    public int requestSwitchToRecommendedRoute(boolean reqRecommView) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    /**
     * 認証情報更新
     */
    @Override
    public void requestUpdateAuthInfo(ArrayList applicationInfo) {
        // Both list-based auth updates act in every state that does not override them.
        HmiLog.logInfo();
        // A null list is ignored silently; only a missing ApplicationController is logged.
        if (applicationInfo != null) {
            ApplicationController applicationController = ApplicationController.getInstance();
            if (applicationController != null) {
                applicationController.updateAuthInfo(applicationInfo);
            } else {
                HmiLog.logDebug(getTag(), "requestUpdateAuthInfo : applicationController is null");
            }
        }
    }

    /**
     * 有効期限付き認証情報更新
     */
    @Override
    public void requestUpdateAuthInfoWithExpiration(ArrayList applicationInfo) {
        HmiLog.logInfo();
        // The controller is fetched before the null check of the list; the outcome matches
        // requestUpdateAuthInfo.
        ApplicationController applicationController = ApplicationController.getInstance();

        if (applicationInfo != null) {
            if (applicationController != null) {
                applicationController.updateAuthInfoWithExpiration(applicationInfo);
            } else {
                HmiLog.logDebug(getTag(), "updateAuthInfoWithExpiration : applicationController is null");
            }
        }
    }

    /**
     * POIカテゴリ更新
     */
    @Override
    public int requestUpdatePOICategories(ArrayList strRList) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * ポイント保存
     */
    @Override
    public int savePoint(MemoryPoint target) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 経路プラン保存
     */
    @Override
    public int saveRoutePlan(RouteInfo category, RoutePlanInfo cost) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    /**
     * 自動ズームの可否変更
     *
     * @param onOff 自動ズームの可否
     */
    @Override
    public void setAutoZoomEnable(boolean onOff) {
        HmiLog.logInfo();
        // Auto zoom is applied to the MapInfo held by EventManager; both it and the controller
        // must exist.
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        if (mapInfo != null) {
            MapController mapController = MapController.getInstance();
            if (mapController != null) {
                // The flag is passed through unchanged; no result is returned to the caller.
                mapController.setAutoZoomEnable(mapInfo, onOff);
            } else {
                HmiLog.logDebug(getTag(), "mapController is null at setAutoZoomEnable");
            }
        } else {
            HmiLog.logDebug(getTag(), "setAutoZoomEnable : mapInfo is null");
        }
    }

    /**
     * 走行注意表示設定
     */
    @Override
    public void setAvailableDrivingCaution(DrivingCautionSettings drivingCautionSettings) {
        HmiLog.logInfo("NOP");
    }

    /**
     * デモガイダンス速度設定
     *
     * @param speedMetersPerSecond デモガイダンス速度
     */
    @Override
    public int setDemoGuidanceSpeed(int speedMetersPerSecond) {
        HmiLog.logInfo("NOP");
        // The speed is not range-checked or stored by the default.
        return -1;
    }

    /**
     * 地図方向モード設定
     *
     * @param modeType 方向モード
     */
    @Override
    public int setDirectionMode(DirectionMode modeType) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 地図フォントスケール設定
     *
     * @param viewportId    MapInfo
     * @param viewportScale フォントスケール
     */
    @Override
    public void setMapFontScale(MapInfo viewportId, MapFontScale viewportScale) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 案内ビューの地図テーマ設定
     *
     * @param guidanceInfo GuidanceViewInfo
     * @param mapTheme     MapTheme
     */
    @Override
    public int setMapThemeOnGuidanceView(GuidanceViewInfo guidanceInfo, MapTheme mapTheme) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    /**
     * 表示範囲設定
     *
     * @param viewportBounds GeoRectangle
     */
    @Override
    public void setMapViewBoundingBox(GeoRectangle viewportBounds) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 中心点指定での表示範囲設定
     *
     * @param geoCoordinates GeoCoordinates
     */
    @Override
    public int setMapViewBoundingBoxByCenterPoint(MapInfo mapView, GeoRectangle displayPeriod, GeoCoordinates geoCoordinates) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    @Override
    public void setOnlineTrafficJamEnabled(ApplicationInfo enable, boolean applicationInfo) {
        HmiLog.logInfo("NOP");
    }

    /**
     * 駅フロア設定
     */
    @Override
    public int setStationFloor(StationFloor params) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    @Override
    public int setTargetAndDirectScale(GeoCoordinates geoCoordinates, DirectScale directScale) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * バイブレーション設定
     */
    @Override
    public int setVibrationEnable(boolean onOff) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 運転アドバイス表示設定
     */
    @Override
    public int setVisibilityDrivingAdvices(boolean onOff) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 駅フロア表示ON/OFF切り替え
     */
    @Override
    public int setVisibilityStationFloor(boolean onOff) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 渋滞情報表示ON/OFF切り替え
     */
    @Override
    public void setVisibilityTrafficJam(boolean onOff) {
        HmiLog.logInfo("NOP");
    }

    /**
     * ナビ案内音量変更
     *
     * @param volumeLevel 音量
     */
    @Override
    public int setVolumeLevel(VolumeLevel volumeLevel) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    /**
     * 並行道路への切り替え要求
     */
    @Override
    public int switchToAlternativeRoad(ApplicationInfo applicationInfo) {
        HmiLog.logInfo("NOP");
        return -1;
    }

    @Override
    public void switchToNextTransportationMeans() {
        // Asks GuidanceController to move to the next guidance target. This is separate from
        // requestSwitchToNextTransportationMeans, which is a no-op here and does not call this.
        HmiLog.logInfo();
        ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
        if (applicationInfo != null) {
            GuidanceController guidanceController = GuidanceController.getInstance();
            if (guidanceController != null) {
                // Nothing is logged when the ApplicationInfo is null; only a missing controller is
                // reported.
                guidanceController.switchToNextGuidanceTarget(applicationInfo);
            } else {
                HmiLog.logDebug(getTag(), "guidanceController is null at switchToNextTransportationMeans");
            }
        }
    }

    /**
     * Returns the last id stored by onRoutePlanSelectedByExternalService, or null if none has
     * arrived.
     */
    public String getExternalRoutePlanId() {
        HmiLog.logInfo();
        return externalRoutePlanId;
    }

    /**
     * Not an override; returns false until a subclass handles route results.
     */
    public boolean handleRouteResult(RoutingManager.RouteRequest reqCode) {
        HmiLog.logInfo("NOP");
        return false;
    }

    /**
     * Sends the destination through the caller's sender; this class holds no sender of its own.
     */
    public boolean sendCarRequest(DestinationSender.Destination destinationList, String connectionState,
                                  DestinationSender mDestinationSender) {

        HmiLog.logInfo();
        // The sender is used without a null check, so a null mDestinationSender throws
        // NullPointerException; the boolean it returns is passed back unchanged.
        return mDestinationSender.sendDestination(destinationList, connectionState);
    }

    /**
     * The caller's PositionMarkChanger does the work; the byte array and both flags are passed
     * through unchanged.
     */
    public boolean sendCarData(byte[] mRequestData, boolean onRoute, boolean guide, PositionMarkChanger mChanger) {
        HmiLog.logInfo();
        return mChanger.sendMarkData(mRequestData, onRoute, guide);
    }

    /**
     * Reads the mark type from the caller's changer; a null changer throws NullPointerException.
     */
    public PositionMarkChanger.MarkType getCarInfo(PositionMarkChanger mChanger) {
        HmiLog.logInfo();
        return mChanger.getMarkType();
    }

    /**
     * Replaces any callback already held; passing null has the same effect on the field as
     * clearAndroidAutoPreparingCallback.
     */
    public                   void setAndroidAutoPreparingCallback(SessionManager.AndroidAutoPreparingCallback callback) {
        HmiLog.logInfo();
        this.androidAutoPreparingCallback = callback;
    }

    /**
     * May return null after releaseCallback, clearAndroidAutoPreparingCallback or before any set.
     */
    public SessionManager.AndroidAutoPreparingCallback getAndroidAutoPreparingCallback() {
        HmiLog.logInfo();
        return androidAutoPreparingCallback;
    }

    /**
     * Leaves the field null; releaseCallback has the same effect.
     */
    public void clearAndroidAutoPreparingCallback() {
        HmiLog.logInfo();
        this.androidAutoPreparingCallback = null;
    }

    /**
     * Forwards a received destination to each fragment without logging; the coordinates are passed
     * as given, null included.
     */
    public void forwardSearchEvent(String name, String address, String phoneNumber, GeoCoordinates coordinates) {
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onDestinationReceived(name, address, phoneNumber, coordinates);
        }

    }

    /**
     * Broadcasts the flag to each fragment through onBackGuidanceChanged; nothing is stored here.
     */
    public void forwardFlagToFragments(boolean enabled) {
        List dataList = EventManager.getInstance().getDataList();
        for (Object obj : dataList) {
            ((AbsFragment) obj).onBackGuidanceChanged(enabled);
        }

    }

    /**
     * Every concrete state must decide how to react to intersection information.
     */
    public abstract void handleIntersection(IntersectionInfo intersectionInfo);

    /**
     * Concrete states process a search list and return an int of their choosing.
     */
    public abstract int handleSearchList(ArrayList arrayList);

    /**
     * Used as the log tag by most of the logging calls in this class, so it should not depend on
     * state that is set up only later.
     */
    public abstract String getTag();

    /**
     * Empty overrides that do not even log, unlike the "NOP" defaults.
     */
    @Override
    public void onCurrentRoadInfoChanged(CurrentRoadInfo currentRoadInfo) {
    }

    /**
     * Location updates are ignored silently by default.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Silent no-op; the guidance route is not paused.
     */
    @Override
    public void requestTemporaryStopWhileGuiding(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
    }

    /**
     * Silent no-op; the context is not used.
     */
    @Override
    public void requestTurnOnChargingStationSetting(Context context) {
    }

    /**
     * A ConcurrentLinkedQueue whose add also takes an external lock; poll, offer and the other
     * inherited methods keep the queue's own lock-free behaviour.
     */
    public static class LockedRunnableQueue extends ConcurrentLinkedQueue<Runnable> {

        /**
         * Supplied by the creator and shared with any code that synchronizes on the same object.
         */
        private final Object lock;

        /**
         * The lock is stored as given; the class does not check it for null.
         */
        public LockedRunnableQueue(final Object lock) {
            this.lock = lock;
        }

        /**
         * Overrides ConcurrentLinkedQueue.add. While another thread holds the lock, for example
         * while draining the queue, producers using add block until it is released.
         */
        public boolean add(final Runnable runnable) {
            // A null lock throws NullPointerException on entering this block.
            synchronized (lock) {
                // ConcurrentLinkedQueue rejects null elements with NullPointerException, and the
                // lock is released as the exception leaves the block.
                return super.add(runnable);
            }
        }
    }

}
