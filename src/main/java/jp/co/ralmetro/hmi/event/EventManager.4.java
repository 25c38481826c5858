package jp.co.ralmetro.hmi.event;
import android.location.Location;
import java.util.ArrayList;
import java.util.HashMap;
import jp.co.dalletra.car.CarConnectionManager;
import jp.co.dalletra.car.DestinationSender;
import jp.co.dalletra.car.PositionMarkChanger;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.Availability;
import jp.co.ralmetro.hmi.common.BluetoothConnectResult;
import jp.co.ralmetro.hmi.common.ConnectionState;
import jp.co.ralmetro.hmi.common.NativeHmiEventListener;
import jp.co.ralmetro.hmi.fragment.hmp.SerialTaskQueue;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DrivingRoadType;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GuidanceEventListener;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PositionController;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.SearchPointEventListener;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SpotType;
import jp.co.ralmetro.navi.StreetInfo;
import jp.co.ralmetro.navi.TransportationMeansDetail;

/**
 * Receives application and SDK events and passes each one to the guidance state and/or the current
 * function state. All delegation to those states happens while holding lock, so events from
 * different threads reach them one at a time.
 */
public class EventManager
        implements IApplicationEvent, ISDKEvent {

    /**
     * チェックフラグ
     */
    private Boolean cachedFlag = cachedFlagCopy = Boolean.FALSE;
    /**
     * Shared by all instances. Registered with the position-mark manager on connect and removed on
     * disconnect.
     */
    private static final PositionMarkChanger.MarkChangeCallback positionMarkCallback;
    /**
     * Shared by all instances. Registered with the destination-transfer manager on connect and
     * removed on disconnect.
     */
    private static final DestinationSender.DestinationCallback destinationTransferListener;

    /**
     * Guards every call into functionState and guidanceState and the map creation bookkeeping.
     */
    private final Object lock = new Object();
    /**
     * アプリ状態
     */
    private AbsState functionState;
    private GuidanceState guidanceState;

    /**
     * ガイドイベントリスナー
     */
    private GuidanceEventListener guidanceListener;

    /**
     * 地点イベントリスナー
     */
    private SearchPointEventListener searchPointListener;

    /**
     * 目的地転送インスタンス
     */
    private DestinationSender carConnection = null;

    /**
     * Tracks follow-car mode for the camera, updated from onFollowCarModeChanged.
     */
    private MapCameraState dispatcher = new MapCameraState();

    /**
     * APライブラリイベントリスナー
     */
    private NativeHmiEventListener nativeListener;

    /**
     * カメライベントハンドラ
     */
    private CameraStateHandler cameraHandler;

    /**
     * リモート車両操作状態
     */
    private Availability mapState = Availability.UNKNOWN;

    /**
     * 自車位置マーク変更インスタンス
     */
    private PositionMarkChanger carKeyData = null;

    /**
     * Cleared when a map delete finishes, under the lock.
     */
    private boolean mapDeleteInProgress = false;

    /**
     * Returned as-is by getCachedList.
     */
    private ArrayList pendingList;

    /**
     * Id of the map creation request being waited for; -1 means none is pending.
     * onCreateMapSafeFinished compares against it and resets it.
     */
    private int currentIndex = -1;

    /**
     * Settings held back until the pending map creation finishes, keyed by name. It is null when
     * nothing is pending and is set back to null once the auto-zoom value has been applied.
     */
    private HashMap cache = null;

    /**
     * 音声ガイド資源（音声合成版）準備が整った場合のイベント
     */
    @Override
    public void notifyStartVoiceGuidance(ArrayList arraylist) {
        HmiLog.traceIn(arraylist);
        synchronized (lock) {
            guidanceState.notifyStartVoiceGuidance(arraylist);
        }
        HmiLog.traceOut();
    }

    /**
     * 音声ガイド資源（音声合成版）準備が解除された場合のイベント
     */
    @Override
    public void notifyStopVoiceGuidance() {
        HmiLog.traceIn();
        synchronized (lock) {
            guidanceState.notifyStopVoiceGuidance();
        }
        HmiLog.traceOut();
    }

    /**
     * キャッシュリストを取得
     */
    public ArrayList getCachedList() {
        synchronized (lock) {
            // Returns the list itself, not a copy; the lock covers only this read, so callers
            // share the same list afterwards.
            return pendingList;
        }
    }

    /**
     * 現在の経路が変更されました
     */
    @Override
    public void onActiveRouteChanged(int i, RouteInfo routeinfo, RouteInfo routeinfo1) {
        HmiLog.traceIn(i, routeinfo, routeinfo1);
        synchronized (lock) {
            guidanceState.onActiveRouteChanged(i, routeinfo, routeinfo1);
        }
        HmiLog.traceOut();
    }

    /**
     * 現在の経路を変更します
     */
    @Override
    public void onActiveRouteWillChange() {
        HmiLog.traceIn();
        synchronized (lock) {
            guidanceState.onActiveRouteWillChange();
        }
        HmiLog.traceOut();
    }

    /**
     * 代替ルート情報が変化した場合のイベント
     */
    @Override
    public void onAlternateRouteInfoChanged(int i, AlternateRouteAllSectionInfo alternaterouteallsectioninfo) {
        HmiLog.traceIn(
                new Object[]{
                        Integer.valueOf(i), alternaterouteallsectioninfo
                }
        );
        synchronized (lock) {
            guidanceState.onAlternateRouteInfoChanged(i, alternaterouteallsectioninfo);
        }
        HmiLog.traceOut();
    }

    /**
     * 認証切れ通知
     */
    @Override
    public void onAuthorizationExpired() {
        // Guidance state is notified before the function state.
        HmiLog.traceIn();
        synchronized (lock) {
            guidanceState.onAuthorizationExpired();
            functionState.onAuthorizationExpired();
        }
        HmiLog.traceOut();
    }

    /**
     * 境界アイコンが変化した場合のイベント
     */
    @Override
    public void onBorderIconChanged(boolean flag, String s) {
        HmiLog.traceIn(Boolean.valueOf(flag), s);
        synchronized (lock) {
            guidanceState.onBorderIconChanged(flag, s);
        }
        HmiLog.traceOut();
    }

    /**
     * 表示中の地図の回転角が変化した場合のイベント
     */
    @Override
    public void onCameraHeadingChanged(MapInfo mapinfo, HeadingType headingtype, int i) {
        HmiLog.traceIn(
                new Object[]{
                        mapinfo, headingtype, Integer.valueOf(i)
                }
        );
        // The field is copied to a local so the null check and the call use the same reference.
        // The reschedule runs before the lock is taken, so it does not wait on other event
        // handlers.
        CameraStateHandler handler = cameraHandler;
        if (handler != null)
            handler.rescheduleIfRunning();
        // Guidance state handles the heading change before the function state.
        synchronized (lock) {
            guidanceState.onCameraHeadingChanged(mapinfo, headingtype, i);
            functionState.onCameraHeadingChanged(mapinfo, headingtype, i);
        }
        HmiLog.traceOut();
    }

    /**
     * カメラのチルト角が変化した場合のイベント
     */
    @Override
    public void onCameraTiltAngleChanged(MapInfo mapinfo, int i) {
        HmiLog.traceIn(mapinfo, Integer.valueOf(i));
        // Same pattern as the heading handler: read the handler once, then reschedule outside the
        // lock.
        CameraStateHandler handler = cameraHandler;
        if (handler != null)
            handler.rescheduleIfRunning();
        synchronized (lock) {
            functionState.onCameraTiltAngleChanged(mapinfo, i);
        }
        HmiLog.traceOut();
    }

    /**
     * ルート取得処理の中断が完了した場合のイベント
     */
    @Override
    public void onCancelGetRouteProcessFinished(int i, int j, RouteInfo routeinfo) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), routeinfo);
        synchronized (lock) {
            functionState.onCancelGetRouteProcessFinished(i, j, routeinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCancelSearchPointsFinished(int i, int j) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j));
        synchronized (lock) {
            guidanceState.onCancelSearchPointsFinished(i, j);
            functionState.onCancelSearchPointsFinished(i, j);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onChangePositionMarkToRemoteCarFinished(boolean flag) {
        HmiLog.traceIn(Boolean.valueOf(flag));
        synchronized (lock) {
            functionState.onChangePositionMarkToRemoteCarFinished(flag);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onChangeRemoteCarConnectState(ConnectionState connectionstate) {
        // Registration and unregistration happen outside the lock, before the state is told about
        // the new connection state.
        HmiLog.traceIn(connectionstate);
        // 接続時は利用可能な車両機能へコールバックを登録し、切断時は解除する
        if (connectionstate == ConnectionState.CONNECTED) {
            // The null check stops a repeated CONNECTED event from registering the callback twice.
            // A manager is taken only if its capability is linked at that moment.
            if (CarConnectionManager.getInstance().isServiceLinked(
                    CarConnectionManager.CarCapability.DESTINATION_TRANSFER
            ) && this.carConnection == null) {
                this.carConnection = (DestinationSender) CarConnectionManager.getInstance()
                        .getCarManager(CarConnectionManager.CarCapability.DESTINATION_TRANSFER);
                this.carConnection.registerCallback(destinationTransferListener);
            }

            if (CarConnectionManager.getInstance().isServiceLinked(
                    CarConnectionManager.CarCapability.POSITION_MARK_CHANGE
            ) && this.carKeyData == null) {
                this.carKeyData = (PositionMarkChanger) CarConnectionManager.getInstance()
                        .getCarManager(CarConnectionManager.CarCapability.POSITION_MARK_CHANGE);
                this.carKeyData.registerCallback(positionMarkCallback);
            }

        } else {
            // Each callback is unregistered from the same manager it was registered on, and the
            // field is then nulled so the next CONNECTED event can register again.
            if (this.carConnection != null) {
                this.carConnection.unregisterCallback(destinationTransferListener);
                this.carConnection = null;
            }
            if (this.carKeyData != null) {
                this.carKeyData.unregisterCallback(positionMarkCallback);
                this.carKeyData = null;
            }
        }
        synchronized (lock) {
            functionState.onChangeRemoteCarConnectState(connectionstate);
        }

        HmiLog.traceOut();
    }

    @Override
    public void onChangeRemoteCarOperationState(Availability availability) {
        HmiLog.traceIn(availability);
        // Only real changes are forwarded; a repeated value is dropped. Because the field starts
        // as UNKNOWN, a first UNKNOWN is never passed on.
        if (this.mapState != availability) {
            this.mapState = availability;
            synchronized (lock) {
                functionState.onChangeRemoteCarOperationState(availability);
            }
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCloseRoutePlanListFinished(int i, int j) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j));
        synchronized (lock) {
            functionState.onCloseRoutePlanListFinished(i, j);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCloseSearchPointsFinished(int i, int j) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j));
        synchronized (lock) {
            guidanceState.onCloseSearchPointsFinished(i, j);
            functionState.onCloseSearchPointsFinished(i, j);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onConnectToCarFinished(BluetoothConnectResult result) {
        HmiLog.traceIn(result);
        synchronized (lock) {
            functionState.onConnectToCarFinished(result);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCostModelListResult(int i, int j, ArrayList arraylist) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), arraylist);
        synchronized (lock) {
            functionState.onCostModelListResult(i, j, arraylist);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCreateMapSafeFinished(int i, int j, MapInfo mapinfo) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), mapinfo);
        synchronized (lock) {
            // 待機中の地図作成要求の完了時のみ処理し、保留中の自動ズーム設定を反映する
            if (currentIndex == i) {
                currentIndex = -1;
                functionState.onCreateMapSafeFinished(i, j, mapinfo);
                guidanceState.onCreateMapSafeFinished(i, j, mapinfo);
                // The auto-zoom value parked in cache is applied only after the pending map has
                // been created. The cache is cleared only when a non-null Boolean was found, so a
                // cache without that key stays in place until a later completion.
                if (cache != null) {
                    Boolean mb = (Boolean) cache.get("auto_zoom_setting_param_key");
                    if (mb != null) {
                        setAutoZoomEnable(mb);
                        cache = null;
                    }
                }
            }
        }
        // This runs outside the lock and on every completion, matched or not, so the serial queue
        // always moves on to its next task and never stalls on a stale id.
        SerialTaskQueue.getInstance().processNext();
        HmiLog.traceOut();
    }

    @Override
    public void onCurrentRoadInfoChanged(CurrentRoadInfo currentroadinfo) {
        HmiLog.traceIn(currentroadinfo);
        synchronized (lock) {
            functionState.onCurrentRoadInfoChanged(currentroadinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCurrentSpotInfoChanged(SpotType spottype) {
        HmiLog.traceIn(spottype);
        synchronized (lock) {
            guidanceState.onCurrentSpotInfoChanged(spottype);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onCurrentStreetChanged(StreetInfo streetinfo) {
        HmiLog.traceIn(streetinfo);
        synchronized (lock) {
            guidanceState.onCurrentStreetChanged(streetinfo);
            functionState.onCurrentStreetChanged(streetinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDayNightModeChanged(DayNightMode daynightmode) {
        HmiLog.traceIn(daynightmode);
        synchronized (lock) {
            functionState.onDayNightModeChanged(daynightmode);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDeleteMapFinished(int i, int j, MapInfo mapinfo) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), mapinfo);
        synchronized (lock) {
            // 削除中フラグをfalseにする
            this.mapDeleteInProgress = false;
            guidanceState.onDeleteMapFinished(i, j, mapinfo);
            functionState.onDeleteMapFinished(i, j, mapinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDisplayRoutesFinished(int i, int j, MapInfo mapinfo) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), mapinfo);
        synchronized (lock) {
            functionState.onDisplayRoutesFinished(i, j, mapinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDrivingRoadChanged(DrivingRoadType drivingroadtype) {
        HmiLog.traceIn(drivingroadtype);
        synchronized (lock) {
            guidanceState.onDrivingRoadChanged(drivingroadtype);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onEditPointsFinished(int i, MemoryPointControllerResultCode resultcode, ArrayList arraylist) {
        HmiLog.traceIn(Integer.valueOf(i), resultcode, arraylist);
        synchronized (lock) {
            functionState.onEditPointsFinished(i, resultcode, arraylist);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onEditRoutePlanFinished(int i, int j) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j));
        synchronized (lock) {
            functionState.onEditRoutePlanFinished(i, j);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onEndNaviFinished(int i, int j) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j));
        synchronized (lock) {
            guidanceState.onEndNaviFinished(i, j);
            functionState.onEndNaviFinished(i, j);
            // Called under the lock, after both states have seen the end of navigation.
            release();
        }
        HmiLog.traceOut();
    }

    @Override
    public void onEtaChanged(ArrayList arraylist) {
        HmiLog.traceIn(arraylist);
        synchronized (lock) {
            guidanceState.onEtaChanged(arraylist);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onFollowCarModeChanged(MapInfo mapinfo, boolean flag) {
        HmiLog.traceIn(mapinfo, Boolean.valueOf(flag));
        // The camera state is updated outside the lock, before the function state is notified.
        this.dispatcher.setFollowCarMode(flag);
        synchronized (lock) {
            functionState.onFollowCarModeChanged(mapinfo, flag);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetAvailableArrivalRoadKindFinished(int i, int j, RoadKind roadkind) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), roadkind);
        synchronized (lock) {
            functionState.onGetAvailableArrivalRoadKindFinished(i, j, roadkind);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetDetailInfoFinished(int i, int j, FacilityInfo facilityinfo) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), facilityinfo);
        synchronized (lock) {
            guidanceState.onGetDetailInfoFinished(i, j, facilityinfo);
            functionState.onGetDetailInfoFinished(i, j, facilityinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetExtraInfoFinished(int i, int j, DataSet dataset) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), dataset);
        synchronized (lock) {
            guidanceState.onGetExtraInfoFinished(i, j, dataset);
            functionState.onGetExtraInfoFinished(i, j, dataset);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetFacilityInfoFinished(int i, int j, PointOfInterest pointofinterest) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), pointofinterest);
        synchronized (lock) {
            functionState.onGetFacilityInfoFinished(i, j, pointofinterest);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetHomeInfoFinished(int i, MemoryPointControllerResultCode resultcode, MemoryPoint memorypoint) {
        HmiLog.traceIn(Integer.valueOf(i), resultcode, memorypoint);
        synchronized (lock) {
            functionState.onGetHomeInfoFinished(i, resultcode, memorypoint);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetRoutePlanDetailsFinished(int i, int j, SearchRoutesCondition condition) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), condition);
        synchronized (lock) {
            functionState.onGetRoutePlanDetailsFinished(i, j, condition);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetRouteProcessFinished(int i, int j, RouteInfo routeinfo) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), routeinfo);
        synchronized (lock) {
            functionState.onGetRouteProcessFinished(i, j, routeinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetSearchRoutesConditionFinished(int i, int j, SearchRoutesCondition condition) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), condition);
        synchronized (lock) {
            functionState.onGetSearchRoutesConditionFinished(i, j, condition);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetServiceInfoFinished(int i, int j, FacilityInfo facilityinfo) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), facilityinfo);
        synchronized (lock) {
            functionState.onGetServiceInfoFinished(i, j, facilityinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetTargetPointFinished(int i, int j, MapInfo mapinfo, GeoCoordinates coordinates) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), mapinfo, coordinates);
        synchronized (lock) {
            functionState.onGetTargetPointFinished(i, j, mapinfo, coordinates);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGetTrafficDataAvailabilityFinished(int i, boolean flag, boolean flag1, long l) {
        HmiLog.traceIn(Integer.valueOf(i), Boolean.valueOf(flag), Boolean.valueOf(flag1), Boolean.valueOf(flag1), Long.valueOf(l));
        synchronized (lock) {
            functionState.onGetTrafficDataAvailabilityFinished(i, flag, flag1, l);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGuidanceInterrupted(int i) {
        HmiLog.traceIn(Integer.valueOf(i));
        synchronized (lock) {
            guidanceState.onGuidanceInterrupted(i);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGuidanceViewAvailable(boolean flag, GuidanceViewInfo guidanceviewinfo) {
        HmiLog.traceIn(Boolean.valueOf(flag), guidanceviewinfo);
        synchronized (lock) {
            guidanceState.onGuidanceViewAvailable(flag, guidanceviewinfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onGuidingTransportationMeansChanged(TransportationMeansDetail detail, TransportationMeansDetail detail1) {
        HmiLog.traceIn(detail, detail1);
        synchronized (lock) {
            guidanceState.onGuidingTransportationMeansChanged(detail, detail1);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onInitNaviFinished(int i, int j, ApplicationInfo applicationinfo) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), applicationinfo);
        // チェックフラグを変更
        this.cachedFlag = Boolean.TRUE;
        synchronized (lock) {
            guidanceState.onInitNaviFinished(i, j, applicationinfo);
            functionState.onInitNaviFinished(i, j, applicationinfo);
            PositionController controller = PositionController.getInstance();
            if (controller != null) {
                // getInstance may return null here, so the tunnel/night setting is skipped in that
                // case.
                controller.setTunnelNightState(applicationinfo, true);
            }
            // Sent only after both states have handled the init result, and still under the lock.
            requestSetServerConnectInfo(AuthServiceManager.getInstance().createServerConnectInfo());
        }

        HmiLog.traceOut();
    }

    @Override
    public void onLastCarRouteDestinationResult(int i, int j, String s, GeoCoordinates coordinates) {
        HmiLog.traceIn(Integer.valueOf(i), Integer.valueOf(j), s, coordinates);
        synchronized (lock) {
            functionState.onLastCarRouteDestinationResult(i, j, s, coordinates);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onLocationChanged(Location location) {
        HmiLog.traceIn(location);
        LocationLinkServiceManager locationlinkservicemanager = LocationLinkServiceManager.getInstance();
        // Speed is pushed on every fix, ready or not and outside the lock. The location must not
        // be null here.
        locationlinkservicemanager.setSpeed(location.getSpeed());

        synchronized (lock) {
            // Guidance receives the location only while the device is not ready and no Android
            // Auto connection is being set up.
            if (!isDeviceReady() && !SessionManager.getInstance().isConnectingToAndroidAuto()) {
                guidanceState.onLocationChanged(location);
            }
        }
        HmiLog.traceOut();
    }

    @Override
    public void onManeuverChanged(Maneuver maneuver, ManeuverStatus status) {
        HmiLog.traceIn(maneuver, status);
        synchronized (lock) {
            guidanceState.onManeuverChanged(maneuver, status);
            functionState.onManeuverChanged(maneuver, status);
        }
        HmiLog.traceOut();
    }
}
