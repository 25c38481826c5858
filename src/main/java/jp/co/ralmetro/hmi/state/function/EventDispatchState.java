/*
 * Stands in as the navigation function state while the map is not yet created. Most requests and
 * engine callbacks become runnables on a locked queue, and callers get an immediate placeholder:
 * 0, false, an empty list, an unfilled holder, or their own input echoed back. A few calls skip
 * the queue: map creation, image lookup, driving-caution settings, marker-list removal, external
 * route-plan selection and map deletion. onCreateMapSafeFinished is the pivot: on success it
 * restores heading, tilt and scale from the constructor's map data or from preferences, queues the
 * pending offset, save-area and show-map requests ahead of the earlier actions, and installs
 * functionState. The queue is then either replayed against eventManager at once or kept until
 * clearAndroidAutoPreparingCallback replays it after switching to a new NaviFunctionState.
 */
package jp.co.ralmetro.hmi.state.function;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.MapCameraState;
import jp.co.ralmetro.hmi.event.MapViewProfileRequest;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CreateMapOptions;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.DrivingAdviceController;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.ImageController;
import jp.co.ralmetro.navi.ImgPictInfo;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.SearchModeForResult;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.ShowMapOptions;
import jp.co.ralmetro.navi.StreetInfo;

// 地図生成が完了するまで各リクエストをペンディングしておくFunctionState
public class EventDispatchState extends NaviFunctionState {

    /**
     * Log tag for this class and its nested runnables; getTag also returns it as this state's
     * identifier.
     */
    public static final String TAG = "e";

    /**
     * Target of most replayed actions, captured at construction. Some runnables and all nested
     * static classes go through EventManager.getInstance() instead.
     */
    private final EventManager eventManager;
    /**
     * One monitor shared by the queue, by the temporary queue built in onCreateMapSafeFinished and
     * by every explicit synchronized block here. Moving, replaying and pruning actions are
     * therefore serialized against each other.
     */
    private final Object lock = new Object();
    /**
     * Holds the deferred calls. They run only in the two replay loops, each of which iterates the
     * queue under lock and then clears it.
     */
    private final AbsState.LockedRunnableQueue pendingActions = new AbsState.LockedRunnableQueue(lock);
    /**
     * Function state to install once the map is created. Whether it is a MapNaviFunction or
     * FragmentNaviFunction decides whether queued actions are replayed immediately or kept.
     */
    private AbsState functionState;
    /**
     * Map view settings to reuse when the map is created. A null here makes
     * onCreateMapSafeFinished fall back to values saved in preferences.
     */
    private MapData mapData;
    /**
     * Only the latest center-offset request is kept, not queued. It enters the queue only when map
     * creation succeeds, ahead of the actions gathered earlier.
     */
    private Runnable pendingCenterOffset;
    /**
     * Shared by both save-area setters. Whichever of requestSetMapViewSaveArea or
     * requestSetMapViewSaveAreaForCurrentPositionIcon ran last is the one queued after a
     * successful map creation.
     */
    private Runnable pendingMapViewSaveArea;

    /**
     * Only stores the collaborators; nothing is queued until the first deferred call arrives, and
     * mapData may be null.
     */
    public EventDispatchState(EventManager eventManager, AbsState functionState, MapData mapData) {
        this.eventManager = eventManager;
        this.functionState = functionState;
        this.mapData = mapData;
    }

    /**
     * Returns a new empty list at once because the markers are added only on replay, so callers
     * get no per-marker results from this call.
     */
    @NonNull
    @Override
    public ArrayList addMarkerList(final @NonNull ArrayList markerList) {
        HmiLog.logInfo();
        ArrayList arrayList = new ArrayList();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.addMarkerList(markerList);
            }
        });
        return arrayList;
    }

    /**
     * Echoes the given marker back immediately; the highlight flag and scale take effect only when
     * the queued action runs.
     */
    @NonNull
    @Override
    public Marker addMarkerWithDirectScale(final @NonNull Marker marker, final boolean isHighlight, final @NonNull DirectScale directScale) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.addMarkerWithDirectScale(marker, isHighlight, directScale);
            }
        });
        return marker;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Drops the preparing callback, leaves this pending state for a fresh NaviFunctionState, then
     * runs and clears every queued action under the lock. Finally it tells each fragment that the
     * flush is done. Replay happens after the state switch, so the eventManager calls it makes run
     * with the new state installed. The fragment notification comes only once the queue is empty.
     */
    @Override
    public void clearAndroidAutoPreparingCallback() {
        HmiLog.logInfo();
        androidAutoPreparingCallback = null;
        EventManager.getInstance().changeFunctionState(new NaviFunctionState());
        synchronized (lock) {
            for (Runnable action : pendingActions) {
                action.run();
            }
            pendingActions.clear();
        }
        final List<AbsFragment> dataList = EventManager.getInstance().getDataList();
        for (AbsFragment fragment : dataList) {
            fragment.onPendingActionsFlushed();
        }
    }

    /**
     * Returns 0 as a placeholder; the edit itself happens on replay, and its real result is not
     * reported through this return value.
     */
    @Override
    public int editPoints(final @NonNull ArrayList list) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.editPoints(list);
            }
        });
        return 0;
    }

    /**
     * Same placeholder pattern: 0 now, and the home info request is issued only on replay.
     */
    @Override
    public int getHomeInfo() {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.getHomeInfo();
            }
        });
        return 0;
    }

    /**
     * Hands back an empty holder now and fills it on replay by copying the value from the real
     * call. A caller reading it before replay sees whatever a new IntegerValueHolder holds.
     */
    @NonNull
    @Override
    public IntegerValueHolder getSearchRoutesCondition(final @NonNull ApplicationInfo applicationInfo, final @NonNull String str) {
        HmiLog.logInfo();
        IntegerValueHolder resultHolder = new IntegerValueHolder();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                IntegerValueHolder searchRoutesCondition = eventManager.getSearchRoutesCondition(applicationInfo, str);
                resultHolder.setValue(searchRoutesCondition.getValue());
            }
        });
        return resultHolder;
    }

    /**
     * Guidance info is not pushed while pending; the notification is queued and replayed in order
     * with the other actions.
     */
    @Override
    public void notifyGuidanceInfo() {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.notifyGuidanceInfo();
            }
        });
    }

    /**
     * Touch events are queued like other calls and replayed with the same MotionEvent object;
     * false is returned immediately regardless of what the replayed call returns.
     */
    @Override
    public boolean notifyMapTouchEvent(final @NonNull MotionEvent motionEvent) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.notifyMapTouchEvent(motionEvent);
            }
        });
        return false;
    }

    @Override
    public void notifyScreenChanged(final @NonNull String screenName) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.notifyScreenChanged(screenName);
            }
        });
    }

    @Override
    public void notifyScreenUnlocked() {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.notifyScreenUnlocked();
            }
        });
    }

    /**
     * The request id is captured now and replayed unchanged, so the failure is matched to its
     * request only once the queue is drained.
     */
    @Override
    public void notifySearchFailed(final int requestId) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.notifySearchFailed(requestId);
            }
        });
    }

    @Override
    public void notifySearchSuccess(final int requestId, final @NonNull String str) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.notifySearchSuccess(requestId, str);
            }
        });
    }

    @Override
    public void onCloseRoutePlanListFinished(final int requestId, final int resultCode) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onCloseRoutePlanListFinished(requestId, resultCode);
            }
        });
    }

    /**
     * Ends the pending phase when the native map has been created. It publishes mapInfo, moves the
     * queued actions aside and notifies fragments. Only when resultCode is 1 does it restore
     * camera heading, tilt and scale, queue the offset, save-area and show-map requests ahead of
     * the moved actions, and hand control to functionState.
     */
    @Override
    public void onCreateMapSafeFinished(int requestId, int resultCode, MapInfo mapInfo) {
        HmiLog.logInfo();

        // 生成されたマップのmapInfoをEventManagerにセット
        EventManager.getInstance().setMapInfo(mapInfo);

        // Preparing中に溜まったActionを一時的に退避する
        AbsState.LockedRunnableQueue mapActionList = new AbsState.LockedRunnableQueue(lock);
        // Moving the earlier actions out lets the map-setup requests queued below run first. They
        // are appended back only after requestShowMapWithOptions has queued its own action.
        synchronized (lock) {
            mapActionList.addAll(pendingActions);
            pendingActions.clear();
        }
        // Fragments hear about the creation before any queued action runs, whether or not creation
        // succeeded.
        final List<AbsFragment> dataList = EventManager.getInstance().getDataList();
        for (AbsFragment fragment : dataList) {
            fragment.onCreateMapSafeFinished(requestId, resultCode, mapInfo);
        }

        // マップ生成が成功した場合
        if (resultCode == 1) {
            // Center offset goes in before the save area, and both before the show-map request, so
            // on replay they are applied in that order.
            synchronized (lock) {
                // 地図描画場所の設定
                if (null != pendingCenterOffset) {
                    pendingActions.add(pendingCenterOffset);
                }

                // 各種Viewの表示エリア
                if (null != pendingMapViewSaveArea) {
                    pendingActions.add(pendingMapViewSaveArea);
                }
            }

            // カメラ方向（ヘッディングモード）
            CameraHeadingModeType cameraHeadingModeType = CameraHeadingModeType.NORTH_UP;
            // Starts unassigned. Every branch below sets it, and 90 is used whenever mapData is
            // null and no saved map data supplies a tilt.
            int tiltAngle;
            // 地図表示縮尺
            float directScaleValue = 100.f;
            // Local alias of the field; the branch below reads both names, which refer to the same
            // object.
            MapData mapData = this.mapData;
            // With map data present, its heading, tilt and scale are reused. Any heading type
            // other than CONSTANT_ANGLE becomes HEADING_UP; for example, TRACK_UP with tilt 45 and
            // scale 200 gives HEADING_UP, 45 and 200.
            if (null != mapData) {
                MapViewProfileRequest mapViewProfileRequest = new MapViewProfileRequest(this.mapData);
                // While EventManager reports busy, the reused map data is forced into follow-car
                // mode and forced demo is switched off before the data is sent.
                if (EventManager.getInstance().isBusy()) {
                    mapData.setFollowCarMode(true);
                    EventManager.getInstance().setForceDemo(false);
                }
                // The profile request goes straight to the display mode manager with the freshly
                // set mapInfo rather than into the queue.
                EventManager.getInstance().getMapDisplayModeManager().requestSetMapData(mapInfo, mapViewProfileRequest);

                // MapDataの状態を再利用
                if (this.mapData.getHeadingType() != HeadingType.CONSTANT_ANGLE) {
                    cameraHeadingModeType = CameraHeadingModeType.HEADING_UP;
                }
                tiltAngle = this.mapData.getTiltAngle();
                final DirectScale mapDirectScale = mapData.getDirectScale();
                if (null != mapDirectScale) {
                    directScaleValue = mapDirectScale.getDirectScale();
                }
            } else {
                // Without map data, settings come from preferences. Tilt stays 90 and scale 100
                // unless saved map data overrides them, and a null context also leaves heading at
                // NORTH_UP.
                final Context context = EventManager.getInstance().getContext();
                tiltAngle = 90;
                if (context != null) {
                    EventManager.getInstance().getGuidanceState();

                    // Preferenceからヘッディングモードを取得
                    CameraHeadingModeType loadGuidanceCameraHeadingMode = AppPreferences.loadCameraHeadingMode(context, true);
                    // The boolean selects the guidance (true) or normal (false) heading mode. Both
                    // are stored in the view state, but only the normal mode drives the camera
                    // chosen here.
                    CameraHeadingModeType loadNormalCameraHeadingMode = AppPreferences.loadCameraHeadingMode(context, false);

                    EventManager.getInstance().getViewState().setGuidanceHeadingMode(loadGuidanceCameraHeadingMode);
                    EventManager.getInstance().getViewState().setNormalHeadingMode(loadNormalCameraHeadingMode);

                    MapData loadMapData = AppPreferences.loadMapData(context);
                    if (null != loadMapData) {
                        // The saved data's heading type is rewritten to match the normal mode:
                        // HEADING_UP maps to TRACK_UP, and anything else maps to CONSTANT_ANGLE.
                        HeadingType rheadingType = (loadNormalCameraHeadingMode == CameraHeadingModeType.HEADING_UP) ? HeadingType.TRACK_UP : HeadingType.CONSTANT_ANGLE;
                        loadMapData.setHeadingType(rheadingType);

                        EventManager.getInstance().getViewState().updateMapData(loadMapData, false);

                        // 表示モードを設定
                        if (loadNormalCameraHeadingMode == CameraHeadingModeType.NORTH_UP) {
                            // Both the normal and guidance HMI modes follow the normal heading
                            // mode, so a NORTH_UP preference sets NORTH_UP_HMI for both; any other
                            // value is treated as HEADING_UP.
                            EventManager.getInstance().getViewState().setHmiMode(MapCameraState.HmiMode.NORTH_UP_HMI);
                            EventManager.getInstance().getViewState().setGuidanceHmiMode(MapCameraState.HmiMode.NORTH_UP_HMI);
                            cameraHeadingModeType = loadNormalCameraHeadingMode;
                        } else {
                            EventManager.getInstance().getViewState().setHmiMode(MapCameraState.HmiMode.HEADING_UP_HMI);
                            EventManager.getInstance().getViewState().setGuidanceHmiMode(MapCameraState.HmiMode.HEADING_UP_HMI);
                            cameraHeadingModeType = CameraHeadingModeType.HEADING_UP;
                        }

                        // Example: a saved tilt of 60 and scale of 500 with a HEADING_UP
                        // preference yield show options of TRACK_UP, tilt 60 and scale 500.
                        tiltAngle = loadMapData.getTiltAngle();
                        final DirectScale directScale = loadMapData.getDirectScale();
                        if (null != directScale) {
                            directScaleValue = directScale.getDirectScale();
                        }
                        EventManager.getInstance().getViewState().updateMapData(loadMapData, false);
                    } else {
                        HmiLog.logDebug(TAG, "savedMapData is null at onCreateMapSafeFinished");
                        // No saved map data: heading follows the normal preference, while tilt 90
                        // and scale 100 stay as the defaults.
                        cameraHeadingModeType = loadNormalCameraHeadingMode;
                    }
                } else {
                    HmiLog.logError(TAG, "context is null at onCreateMapSafeFinished");
                }
            }

            EventManager.getInstance().setVisibilityStationFloor(true);

            // A fresh DirectScale carries the chosen value. If create returns null, fragments
            // receive null and the show options carry no scale.
            final DirectScale directScale = DirectScale.create();
            if (null != directScale) {
                directScale.setDirectScale(directScaleValue);
            }
            // 地図スケールをFragmentに反映
            for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
                // The last argument is true when the values came from the constructor's map data,
                // and false when they came from preferences or defaults.
                fragment.restoreMapState(directScale, cameraHeadingModeType, null != mapData);
            }

            final ShowMapOptions showMapOptions = ShowMapOptions.create();
            if (null != showMapOptions) {
                if (null != directScale) {
                    showMapOptions.setDirectScale(directScale);
                    HmiLog.logDebug(TAG, "requestShowMapWithOptions at onCreateMapSafeFinished directScale:" + directScale.getDirectScale());
                }
                showMapOptions.setTiltAngle(tiltAngle);
                // Converts the camera choice back into a heading type: HEADING_UP becomes
                // TRACK_UP, and NORTH_UP becomes CONSTANT_ANGLE.
                showMapOptions.setHeadingType((cameraHeadingModeType == CameraHeadingModeType.HEADING_UP) ? HeadingType.TRACK_UP : HeadingType.CONSTANT_ANGLE);
                HmiLog.logDebug(TAG, "requestShowMapWithOptions at onCreateMapSafeFinished cameraHeadingModeType:" + cameraHeadingModeType + " tiltAngle: " + tiltAngle);
                // Calls this class's own override, which only queues the show request. That
                // request runs on replay with whatever mapInfo EventManager holds at that time.
                requestShowMapWithOptions(mapInfo, showMapOptions);
            } else {
                HmiLog.logError(TAG, "options is null at onCreateMapSafeFinished");
            }

            // 退避したActionをpendingActionsの末尾に戻す
            synchronized (lock) {
                // The earlier actions go after the setup actions, so the offset, save area and
                // show-map requests are replayed before them.
                pendingActions.addAll(mapActionList);
            }
            // Fragments restore their view from the same scale and heading right after the queue
            // is rebuilt, before the handover below.
            for (AbsFragment fragment : EventManager.getInstance().getDataList()) {
                fragment.restoreMapView(directScale, cameraHeadingModeType);
            }

            // The callback is taken and cleared before the handover, so it runs at most once from
            // here.
            Runnable callback = this.androidAutoPreparingCallback;
            this.androidAutoPreparingCallback = null;
            // functionState is installed first; the test below then decides whether the queue is
            // replayed now or kept.
            EventManager.getInstance().changeFunctionState(this.functionState);
            // Replays now only when functionState is neither MapNaviFunction nor
            // FragmentNaviFunction and no callback was pending. Otherwise the queue is kept, and
            // this state is recorded in SessionManager as the previous state.
            if (!((this.functionState instanceof MapNaviFunction) || (this.functionState instanceof FragmentNaviFunction) || (null != callback))) {
                synchronized (lock) {
                    for (Runnable action : pendingActions) {
                        action.run();
                    }
                    pendingActions.clear();
                }
            } else {
                SessionManager.getInstance().setPrevFunctionState(this);
                // With a callback, this state is reinstalled as the current function state and the
                // callback runs. The queue stays intact; clearAndroidAutoPreparingCallback is the
                // method here that drains it.
                if (null != callback) {
                    EventManager.getInstance().changeFunctionState(this);
                    callback.run();
                }
            }
        }
    }

    @Override
    public void onCurrentRoadInfoChanged(final @NonNull CurrentRoadInfo currentRoadInfo) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onCurrentRoadInfoChanged(currentRoadInfo);
            }
        });
    }

    /**
     * The extra log inside the runnable marks the replay separately from the original arrival.
     */
    @Override
    public void onCurrentStreetChanged(final @NonNull StreetInfo streetInfo) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                HmiLog.logInfo();
                eventManager.onCurrentStreetChanged(streetInfo);
            }
        });
    }

    /**
     * Not queued: fragments are notified at once. When functionState is a MapNaviFunction or
     * FragmentNaviFunction, this state is recorded as previous and functionState is installed.
     */
    @Override
    public void onDeleteMapFinished(final int requestId, final int resultCode, final @NonNull MapInfo mapInfo) {
        HmiLog.logInfo();
        final List<AbsFragment> dataList = EventManager.getInstance().getDataList();
        for (AbsFragment fragment : dataList) {
            fragment.onDeleteMapFinished(requestId, resultCode, mapInfo);
        }

        if (this.functionState instanceof MapNaviFunction || this.functionState instanceof FragmentNaviFunction) {
            SessionManager.getInstance().setPrevFunctionState(this);
            EventManager.getInstance().changeFunctionState(this.functionState);
        }
    }

    @Override
    public void onEditPointsFinished(final int requestId, final @NonNull MemoryPointControllerResultCode memoryPointControllerResultCode, final @NonNull ArrayList list) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onEditPointsFinished(requestId, memoryPointControllerResultCode, list);
            }
        });
    }

    @Override
    public void onEditRoutePlanFinished(final int requestId, final int resultCode) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onEditRoutePlanFinished(requestId, resultCode);
            }
        });
    }

    @Override
    public void onEndNaviFinished(final int requestId, final int resultCode) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onEndNaviFinished(requestId, resultCode);
            }
        });
    }

    @Override
    public void onEtaChanged(final @NonNull ArrayList etaList) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onEtaChanged(etaList);
            }
        });
    }

    @Override
    public void onFollowCarModeChanged(final @NonNull MapInfo mapInfo, final boolean isFollowCarMode) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onFollowCarModeChanged(mapInfo, isFollowCarMode);
            }
        });
    }

    @Override
    public void onGetAvailableArrivalRoadKindFinished(final int requestId, final int resultCode, final @NonNull RoadKind arrivalSearchRoadKind) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onGetAvailableArrivalRoadKindFinished(requestId, resultCode, arrivalSearchRoadKind);
            }
        });
    }

    @Override
    public void onGetDetailInfoFinished(final int requestId, final int resultCode, final @NonNull FacilityInfo facilityInfo) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onGetDetailInfoFinished(requestId, resultCode, facilityInfo);
            }
        });
    }

    @Override
    public void onGetExtraInfoFinished(final int requestId, final int resultCode, final @NonNull DataSet extraData) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onGetExtraInfoFinished(requestId, resultCode, extraData);
            }
        });
    }

    @Override
    public void onGetFacilityInfoFinished(final int requestId, final int resultCode, final @NonNull PointOfInterest poi) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onGetFacilityInfoFinished(requestId, resultCode, poi);
            }
        });
    }

    /**
     * routeInfo may be null and is captured and replayed as is, without a null check here.
     */
    @Override
    public void onGetRouteProcessFinished(final int requestId, final int resultCode, final @Nullable RouteInfo routeInfo) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onGetRouteProcessFinished(requestId, resultCode, routeInfo);
            }
        });
    }

    @Override
    public void onGetSearchRoutesConditionFinished(final int requestId, final int resultCode, final @NonNull SearchRoutesCondition searchRoutesCondition) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onGetSearchRoutesConditionFinished(requestId, resultCode, searchRoutesCondition);
            }
        });
    }

    @Override
    public void onGetTrafficDataAvailabilityFinished(final int requestId, final boolean enabled, final boolean available, final long lastUpdateTime) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onGetTrafficDataAvailabilityFinished(requestId, enabled, available, lastUpdateTime);
            }
        });
    }

    /**
     * The init result is held until replay, so anything waiting on navigation initialization sees
     * it only after the map exists.
     */
    @Override
    public void onInitNaviFinished(final int requestId, final int resultCode, final @NonNull ApplicationInfo applicationInfo) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onInitNaviFinished(requestId, resultCode, applicationInfo);
            }
        });
    }

    @Override
    public void onManeuverChanged(final @NonNull Maneuver maneuver, final @NonNull ManeuverStatus maneuverStatus) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onManeuverChanged(maneuver, maneuverStatus);
            }
        });
    }

    @Override
    public void onRemovePointsFinished(final int requestId, final @NonNull MemoryPointControllerResultCode memoryPointControllerResultCode) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onRemovePointsFinished(requestId, memoryPointControllerResultCode);
            }
        });
    }

    @Override
    public void onRemoveRoutePlanListFinished(final int requestId, final int resultCode) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onRemoveRoutePlanListFinished(requestId, resultCode);
            }
        });
    }

    @Override
    public void onResultPointsList(final int requestId, final @NonNull MemoryPointControllerResultCode memoryPointControllerResultCode, final int totalCount, final boolean hasMore, final @NonNull ArrayList list) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onResultPointsList(requestId, memoryPointControllerResultCode, totalCount, hasMore, list);
            }
        });
    }

    @Override
    public void onResultRoutePlanList(final int requestId, final int resultCode, final @NonNull ArrayList list) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onResultRoutePlanList(requestId, resultCode, list);
            }
        });
    }

    @Override
    public void onRouteGuidanceStarted(final int requestId, final int resultCode) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onRouteGuidanceStarted(requestId, resultCode);
            }
        });
    }

    /**
     * Only stores the id in the inherited field; no action is queued for it.
     */
    @Override
    public void onRoutePlanSelectedByExternalService(@NonNull String routePlanId) {
        HmiLog.logInfo();
        externalRoutePlanId = routePlanId;
    }

    @Override
    public void onSavePointFinished(final int requestId, final @NonNull MemoryPointControllerResultCode memoryPointControllerResultCode, final @NonNull MemoryPoint memoryPoint) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onSavePointFinished(requestId, memoryPointControllerResultCode, memoryPoint);
            }
        });
    }

    @Override
    public void onSaveRoutePlanFinished(final int requestId, final int resultCode) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onSaveRoutePlanFinished(requestId, resultCode);
            }
        });
    }

    @Override
    public void onSearchFacilitiesByCategoryListAlongTheRouteFinished(final int requestId, final int resultCode, final int totalCount, final @NonNull ArrayList list, final @NonNull SearchModeForResult searchModeForResult) {
        // The [RESEND] trace pair marks the replayed call, telling it apart in logs from the
        // original arrival traced around this method.
        HmiLog.traceIn(new Object[]{TAG, "onSearchFacilitiesByCategoryListAlongTheRouteFinished"});
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                HmiLog.traceIn(new Object[]{TAG, "[RESEND]onSearchFacilitiesByCategoryListAlongTheRouteFinished"});
                eventManager.onSearchFacilitiesByCategoryListAlongTheRouteFinished(requestId, resultCode, totalCount, list, searchModeForResult);
                HmiLog.traceOut(new Object[]{TAG, "[RESEND]onSearchFacilitiesByCategoryListAlongTheRouteFinished"});
            }
        });
        HmiLog.traceOut(new Object[]{TAG, "onSearchFacilitiesByCategoryListAlongTheRouteFinished"});
    }

    @Override
    public void onSearchFacilitiesByCategoryListFinished(final int requestId, final int resultCode, final @NonNull ArrayList list, final @NonNull SearchModeForResult searchModeForResult) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onSearchFacilitiesByCategoryListFinished(requestId, resultCode, list, searchModeForResult);
            }
        });
    }

    @Override
    public void onSearchPointFinished(final int requestId, final int resultCode, final int count, final @NonNull PointOfInterest point) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onSearchPointFinished(requestId, resultCode, count, point);
            }
        });
    }

    @Override
    public void onSearchPointsFinished(final int requestId, final @NonNull SearchPointsError searchPointsError, final @NonNull String title, final @NonNull ArrayList list, final boolean hasMore) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onSearchPointsFinished(requestId, searchPointsError, title, list, hasMore);
            }
        });
    }

    @Override
    public void onSearchSuggestionResult(final int requestId, final @NonNull ArrayList list) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onSearchSuggestionResult(requestId, list);
            }
        });
    }

    @Override
    public void onSelectElementListOnMap(final @NonNull MapInfo mapInfo, final @NonNull ArrayList selectedMapElementList) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onSelectElementListOnMap(mapInfo, selectedMapElementList);
            }
        });
    }

    @Override
    public void onSelectElementsOnMap(final @NonNull MapInfo mapInfo, final @NonNull SelectedMapElement selectedMapElement) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onSelectElementsOnMap(mapInfo, selectedMapElement);
            }
        });
    }

    @Override
    public void onShowMapFinished(final int requestId, final int resultCode, final @NonNull MapInfo mapInfo) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onShowMapFinished(requestId, resultCode, mapInfo);
            }
        });
    }

    @Override
    public void onTouchedPointSelected(final @NonNull MapInfo mapInfo, final @NonNull GeoCoordinates geoCoordinates) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onTouchedPointSelected(mapInfo, geoCoordinates);
            }
        });
    }

    @Override
    public void onTrafficDataAvailabilityChanged(final int requestId, final boolean enabled, final boolean available, final long lastUpdateTime) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onTrafficDataAvailabilityChanged(requestId, enabled, available, lastUpdateTime);
            }
        });
    }

    @Override
    public void onVoiceGuidanceChanged(final boolean voiceGuidanceEnabled) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.onVoiceGuidanceChanged(voiceGuidanceEnabled);
            }
        });
    }

    /**
     * Marker removal is dropped rather than queued; the log records NOP and 0 is returned.
     */
    @Override
    public int removeMarkerList(final @NonNull ArrayList list) {
        HmiLog.logInfo("NOP");
        return 0;
    }

    @Override
    public int removePoints(final @NonNull ArrayList list) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.removePoints(list);
            }
        });
        return 0;
    }

    /**
     * Forwarded immediately rather than queued, returning the native manager's result unchanged.
     */
    @Override
    public int requestCreateMapWithOptions(final @NonNull ApplicationInfo applicationInfo, final @NonNull Surface surface, final int width, final int height, final double density, final @NonNull CreateMapOptions createMapOptions) {
        HmiLog.logInfo();
        return NativeHmiEventManager.getInstance().createMapWithOptions(applicationInfo, surface, width, height, density, createMapOptions);
    }

    /**
     * Uses the named DisplayRoutesRunnable so requestRemoveDelayEvent can find and drop it before
     * replay.
     */
    @Override
    public void requestDisplayRoutes(final @NonNull ArrayList routeInfoList, final @NonNull ArrayList isHighlights) {
        HmiLog.logInfo();
        pendingActions.add(new DisplayRoutesRunnable(routeInfoList, isHighlights));
    }

    /**
     * The with-option variant uses its own class, which requestRemoveDelayEvent does not match, so
     * these requests stay queued.
     */
    @Override
    public void requestDisplayRoutesWithOption(final @NonNull ArrayList routeInfoList, final @NonNull ArrayList isHighlights) {
        HmiLog.logInfo();
        pendingActions.add(new DisplayRoutesWithOptionRunnable(routeInfoList, isHighlights));
    }

    /**
     * The argument is ignored; at replay time the current application info from EventManager is
     * used, and nothing is sent if it is null.
     */
    @Override
    public void requestEndNavi(final @NonNull ApplicationInfo applicationInfo) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                ApplicationInfo applicationInfo = EventManager.getInstance().getApplicationInfo();
                if (null != applicationInfo) {
                    eventManager.requestEndNavi(applicationInfo);
                }
            }
        });
    }

    /**
     * Runs at once rather than queued; returns an empty list when no ImageController instance is
     * available.
     */
    @NonNull
    @Override
    public ArrayList requestGetCoreImageResource(final @NonNull DayNightMode dayNightMode, final @NonNull String str) {
        HmiLog.logInfo();
        ArrayList<ImgPictInfo> arrayList = new ArrayList<>();
        ImageController instance = ImageController.getInstance();
        if (null != instance) {
            arrayList = instance.getCoreImage(dayNightMode, str);
        } else {
            HmiLog.logDebug(TAG, "imageController is null at requestGetCoreImageResource");
        }
        return arrayList;
    }

    @Override
    public void requestHideRoutes(final @NonNull ArrayList routeInfoList) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestHideRoutes(routeInfoList);
            }
        });
    }

    /**
     * The fragment manager, language and item group are held by the runnable until replay, so
     * initialization uses these exact objects even if they change in the meantime.
     */
    @Override
    public void requestInitNavi(final @NonNull FragmentManager fragmentManager, final @NonNull Language p_language, final @NonNull NamedItemGroup p_namedItemGroup) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestInitNavi(fragmentManager, p_language, p_namedItemGroup);
            }
        });
    }

    @Override
    public void requestLockScreenByProgressDialog() {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestLockScreenByProgressDialog();
            }
        });
    }

    /**
     * mapCenter carries no annotation and is passed on as given at replay time, null included.
     */
    @Override
    public void requestMapScrollTo(final GeoCoordinates mapCenter) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestMapScrollTo(mapCenter);
            }
        });
    }

    /**
     * Same holder pattern as getSearchRoutesCondition: the returned holder is filled on replay
     * from the real request's value.
     */
    @NonNull
    @Override
    public IntegerValueHolder requestPoints(final @NonNull PointsSortType pointsSortType, final @NonNull RequestPointsType requestPointsType, final int count) {
        HmiLog.logInfo();
        IntegerValueHolder resultHolder = new IntegerValueHolder();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                IntegerValueHolder requestPoints = eventManager.requestPoints(pointsSortType, requestPointsType, count);
                resultHolder.setValue(requestPoints.getValue());
            }
        });
        return resultHolder;
    }

    @Override
    public void requestReRoutes(final @NonNull ArrayList routeInfoList) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestReRoutes(routeInfoList);
            }
        });
    }

    /**
     * Prunes queued work for a delayed event under the lock. For DISPLAY_ROUTES, every queued
     * DisplayRoutesRunnable is collected and then removed; other event types remove nothing.
     * Collecting first leaves the queue unmodified while it is being iterated.
     */
    @Override
    public void requestRemoveDelayEvent(final EventManager.DelayedEvent delayedEvent) {
        HmiLog.logInfo();
        synchronized (lock) {
            ArrayList arrayList = new ArrayList();
            switch (delayedEvent) { // DISPLAY_ROUTES の場合、ペンディング中の経路表示要求を取り除く
                // This case falls through into default, which only breaks, so no other handling
                // follows.
                case DISPLAY_ROUTES:
                    for (Runnable runnable : pendingActions) {
                        if (runnable instanceof DisplayRoutesRunnable) {
                            arrayList.add(runnable);
                        }
                    }
                default:
                    break;
            }
            if (arrayList.size() > 0) {
                pendingActions.removeAll(arrayList);
            }
        }
    }

    @Override
    public void requestRemoveSelectedPointIcon(final @NonNull Marker marker) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestRemoveSelectedPointIcon(marker);
            }
        });
    }

    /**
     * All four arguments, including the parameter array, are captured now and passed unchanged
     * when the screen change is replayed.
     */
    @Override
    public void requestScreenChange(final @NonNull FragmentManager p_fragmentManager, final @NonNull String p_fromScreen, final @NonNull String p_targetScreen, final @NonNull SparseArray p_parameters) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestScreenChange(p_fragmentManager, p_fromScreen, p_targetScreen, p_parameters);
            }
        });
    }

    @NonNull
    @Override
    public IntegerValueHolder requestSearchPoi(final @NonNull GeoCoordinates geoCoordinates) {
        // Request state is reset to NONE right before the replayed search, not at queuing time.
        HmiLog.logInfo();
        IntegerValueHolder resultHolder = new IntegerValueHolder();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.setRequestState(EventManager.RequestState.NONE);
                IntegerValueHolder poi = eventManager.requestSearchPoi(geoCoordinates);
                resultHolder.setValue(poi.getValue());
            }
        });
        return resultHolder;
    }

    /**
     * The flag is applied on replay; 0 is returned immediately as a placeholder.
     */
    @Override
    public int requestSetAutoArriveJudge(final boolean p_isAutoArriveJudge) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestSetAutoArriveJudge(p_isAutoArriveJudge);
            }
        });
        return 0;
    }

    @Override
    public void requestSetAutoRerouteEnable(final boolean p_isEnable) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestSetAutoRerouteEnable(p_isEnable);
            }
        });
    }

    /**
     * Replaces any earlier offset instead of queuing, so only the newest pixel offset survives to
     * map creation.
     */
    @Override
    public void requestSetCenterOffsetByPixel(final @NonNull PixelCoordinates pixelCoordinates) {
        HmiLog.logInfo();
        pendingCenterOffset = new Runnable() {
            @Override
            public void run() {
                eventManager.requestSetCenterOffsetByPixel(pixelCoordinates);
            }
        };
    }

    /**
     * The pseudo map info is ignored. The real map info is looked up when the action runs, and the
     * call is skipped while none is set; the pan, target-point, show-map and bounding-box requests
     * below follow the same rule.
     */
    @Override
    public void requestSetFollowCarMode(final @NonNull MapInfo p_pseudoMapInfo, final boolean isFollowCarMode) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                MapInfo mapInfo = EventManager.getInstance().getMapInfo();
                if (null != mapInfo) {
                    eventManager.requestSetFollowCarMode(mapInfo, isFollowCarMode);
                }
            }
        });
    }

    /**
     * Returns true immediately; the request is applied on replay through SetMapDataRunnable,
     * against the map info current at that time.
     */
    @Override
    public boolean requestSetMapData(final @NonNull MapViewProfileRequest mapViewProfileRequest) {
        HmiLog.logInfo();
        pendingActions.add(new SetMapDataRunnable(mapViewProfileRequest));
        return true;
    }

    @Override
    public int requestSetMapTheme(final @NonNull MapTheme mapTheme) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestSetMapTheme(mapTheme);
            }
        });
        return 0;
    }

    @Override
    public void requestSetMapViewPan(final @NonNull MapInfo p_pseudoMapInfo, final int measurementType, final float distanceOrDegree, final float angleDegree) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                MapInfo mapInfo = EventManager.getInstance().getMapInfo();
                if (null != mapInfo) {
                    eventManager.requestSetMapViewPan(mapInfo, measurementType, distanceOrDegree, angleDegree);
                }
            }
        });
    }

    /**
     * Held in the single save-area slot rather than queued, and queued only once a map is created
     * successfully.
     */
    @Override
    public void requestSetMapViewSaveArea(final @NonNull MapArea mapArea) {
        HmiLog.logInfo();
        pendingMapViewSaveArea = new Runnable() {
            @Override
            public void run() {
                eventManager.requestSetMapViewSaveArea(mapArea);
            }
        };
    }

    /**
     * Writes the same slot as requestSetMapViewSaveArea, replacing whichever of the two was set
     * before.
     */
    @Override
    public void requestSetMapViewSaveAreaForCurrentPositionIcon(final @NonNull MapArea mapArea) {
        HmiLog.logInfo();
        pendingMapViewSaveArea = new Runnable() {
            public void run() {
                eventManager.requestSetMapViewSaveAreaForCurrentPositionIcon(mapArea);
            }
        };
    }

    @Override
    public void requestSetTargetPoint(final @NonNull MapInfo p_pseudoMapInfo, final @NonNull GeoCoordinates targetPointLocation) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                MapInfo mapInfo = EventManager.getInstance().getMapInfo();
                if (mapInfo != null) {
                    eventManager.requestSetTargetPoint(mapInfo, targetPointLocation);
                }
            }
        });
    }

    @Override
    public void requestSetVoiceGuidance(final boolean enabled) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestSetVoiceGuidance(enabled);
            }
        });
    }

    /**
     * Also called by onCreateMapSafeFinished with the real mapInfo, which is ignored here just
     * like a pseudo one.
     */
    @Override
    public void requestShowMapWithOptions(final @NonNull MapInfo p_pseudoMapInfo, final @NonNull ShowMapOptions showMapOptions) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                MapInfo mapInfo = EventManager.getInstance().getMapInfo();
                if (null != mapInfo) {
                    eventManager.requestShowMapWithOptions(mapInfo, showMapOptions);
                }
            }
        });
    }

    @Override
    public void requestShowNotifyMessage(final @NonNull OnsToastFragment p_toastFragment) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestShowNotifyMessage(p_toastFragment);
            }
        });
    }

    @Override
    public void requestShowResultDialog(final @NonNull BaseDialogFragment p_resultDialog, final @NonNull String p_tag, final @Nullable Fragment targetFragment) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestShowResultDialog(p_resultDialog, p_tag, targetFragment);
            }
        });
    }

    @Override
    public void requestTurnOnChargingStationSetting(final @NonNull Context context) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestTurnOnChargingStationSetting(context);
            }
        });
    }

    @Override
    public void requestUpdateAuthInfo(final @NonNull ArrayList provisioningInfoList) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestUpdateAuthInfo(provisioningInfoList);
            }
        });
    }

    @Override
    public void requestUpdateAuthInfoWithExpiration(final @NonNull ArrayList provisioningInfoList) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestUpdateAuthInfoWithExpiration(provisioningInfoList);
            }
        });
    }

    @Override
    public int requestUpdatePOICategories(final @NonNull ArrayList poiCategories) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestUpdatePOICategories(poiCategories);
            }
        });
        return 0;
    }

    /**
     * The point is saved only on replay; 0 is returned now, before the save happens.
     */
    @Override
    public int savePoint(final @NonNull MemoryPoint memoryPoint) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            public void run() {
                eventManager.savePoint(memoryPoint);
            }
        });
        return 0;
    }

    @Override
    public void setAutoZoomEnable(final boolean p_isEnable) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.setAutoZoomEnable(p_isEnable);
            }
        });
    }

    /**
     * Applied immediately to the DrivingAdviceController singleton rather than queued; nothing
     * happens if no instance exists.
     */
    @Override
    public void setAvailableDrivingCaution(final @NonNull DrivingCautionSettings drivingCautionSettings) {
        HmiLog.logInfo();
        DrivingAdviceController instance = DrivingAdviceController.getInstance();
        if (null != instance) {
            instance.setAvailableDrivingCaution(drivingCautionSettings);
        }
    }

    @Override
    public int setDirectionMode(final @NonNull DirectionMode directionMode) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.setDirectionMode(directionMode);
            }
        });
        return 0;
    }

    @Override
    public void setMapViewBoundingBox(final @NonNull GeoRectangle geoRectangle) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.setMapViewBoundingBox(geoRectangle);
            }
        });
    }

    @Override
    public int setMapViewBoundingBoxByCenterPoint(final @NonNull MapInfo p_pseudoMapInfo, final @NonNull GeoRectangle mapViewArea, final @NonNull GeoCoordinates targetPoint) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                MapInfo mapInfo = EventManager.getInstance().getMapInfo();
                if (null != mapInfo) {
                    eventManager.setMapViewBoundingBoxByCenterPoint(mapInfo, mapViewArea, targetPoint);
                }
            }
        });
        return 0;
    }

    @Override
    public int setTargetAndDirectScale(final @NonNull GeoCoordinates geoCoordinates, final @NonNull DirectScale directScale) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.setTargetAndDirectScale(geoCoordinates, directScale);
            }
        });
        return 0;
    }

    @Override
    public int setVibrationEnable(final boolean p_isEnable) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.setVibrationEnable(p_isEnable);
            }
        });
        return 0;
    }

    /**
     * mapInfo is only checked for presence. The call is skipped while no map info is set, but the
     * map info is not passed on.
     */
    @Override
    public int setVisibilityDrivingAdvices(final boolean p_isVisibility) {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                MapInfo mapInfo = EventManager.getInstance().getMapInfo();
                if (null != mapInfo) {
                    eventManager.setVisibilityDrivingAdvices(p_isVisibility);
                }
            }
        });
        return 0;
    }

    /**
     * Runs the inherited handling immediately and also queues the same call for replay.
     */
    @Override
    public void setVisibilityTrafficJam(final boolean p_isVisible) {
        HmiLog.logInfo();
        super.setVisibilityTrafficJam(p_isVisible);
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.setVisibilityTrafficJam(p_isVisible);
            }
        });
    }

    @Override
    public void switchToNextTransportationMeans() {
        HmiLog.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                eventManager.switchToNextTransportationMeans();
            }
        });
    }

    /**
     * Queues a refresh of favorite markers that uses the given context at replay time.
     */
    @Override
    public void attachContext(Context context) {
        HmiLog.logInfo();
        pendingActions.add(new ShowMemoryPointsRunnable(context));
    }

    /**
     * Named rather than anonymous so requestRemoveDelayEvent can pick it out with instanceof; if
     * either list is null, it logs an error and sends nothing.
     */
    private static class DisplayRoutesRunnable implements Runnable {
        private ArrayList routeInfoList;
        private ArrayList isHighlights;

        public DisplayRoutesRunnable(ArrayList routeInfoList, ArrayList isHighlights) {
            this.routeInfoList = routeInfoList;
            this.isHighlights = isHighlights;
        }

        @Override
        public void run() {
            HmiLog.logInfo("requestDisplayRoutes");
            if (this.routeInfoList != null && this.isHighlights != null) {
                EventManager.getInstance().requestDisplayRoutes(this.routeInfoList, this.isHighlights);
            } else {
                HmiLog.logError(TAG, "mRouteInfos or mIsHighlights is null at requestDisplayRoutes");
            }
        }
    }

    /**
     * Like DisplayRoutesRunnable but issues the with-option request. It returns early on success
     * and logs an error when either list is null.
     */
    private static class DisplayRoutesWithOptionRunnable implements Runnable {
        private ArrayList routeInfoList;
        private ArrayList isHighlights;

        public DisplayRoutesWithOptionRunnable(ArrayList routeInfoList, ArrayList isHighlights) {
            this.routeInfoList = routeInfoList;
            this.isHighlights = isHighlights;
        }

        @Override
        public void run() {
            HmiLog.logInfo("requestDisplayRoutesWithOption");
            if (this.routeInfoList != null && this.isHighlights != null) {
                EventManager.getInstance().requestDisplayRoutesWithOption(this.routeInfoList, this.isHighlights);
                return;
            }
            HmiLog.logError(TAG, "mRouteInfos or mIsHighlights is null at requestDisplayRoutesWithOption");
        }
    }

    /**
     * Keeps the context until replay and then refreshes favorite point markers with it; a null
     * context is only logged.
     */
    private static class ShowMemoryPointsRunnable implements Runnable {
        private Context context;

        private ShowMemoryPointsRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            HmiLog.logInfo("showMemoryPoints");
            if (this.context != null) {
                FavoritePointManager.refreshMarkers(this.context);
            } else {
                HmiLog.logError(TAG, "mContext is null");
            }
        }
    }

    /**
     * Defers a map-data request until a map exists. At run time it uses EventManager's current map
     * info, and logs an error instead when either the request or the map info is null.
     */
    private static class SetMapDataRunnable implements Runnable {
        private MapViewProfileRequest request;

        private SetMapDataRunnable(MapViewProfileRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            HmiLog.logInfo("requestGetMapData");
            if (this.request != null) {
                MapInfo mapInfo = EventManager.getInstance().getMapInfo();
                if (mapInfo != null) {
                    EventManager.getInstance().getMapDisplayModeManager().requestSetMapData(mapInfo, this.request);
                } else {
                    HmiLog.logError(TAG, "mapInfo is null at requestGetMapData");
                }
            } else {
                HmiLog.logError(TAG, "mapData is null at requestSetMapData");
            }
        }
    }
}
