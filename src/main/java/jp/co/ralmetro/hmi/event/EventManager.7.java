package jp.co.ralmetro.hmi.event;
import android.content.Context;

import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.HashMap;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoRectangle;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapFontScale;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.PositionEventListener;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.ServerConnectInfo;
import jp.co.ralmetro.navi.ShowMapOptions;
import jp.co.ralmetro.navi.StationFloor;

/**
 * Entry point for application and SDK requests. Almost every request is forwarded to
 * functionState, guidanceState or both while holding the single lock, so calls from different
 * threads run one at a time. When both handlers receive a request, guidanceState always gets it
 * first.
 */
public class EventManager implements IApplicationEvent, ISDKEvent {

    // mutex lock for event management
    private final Object lock = new Object();
    // init session manager
    private NaviSession dispatcher = new NaviSession();
    // demoGuidance speed
    private int demoGuidanceSpeed = 75;
    /**
     * Read by setVisibilityTrafficJam when it forwards the online traffic-jam setting.
     */
    private ApplicationInfo applicationInfo;

    // current road info
    private CurrentRoadInfo currentRoadInfo = null;
    private PositionEventListener positionListener;

    private RoutePointType2 pointType = RoutePointType2.UNKNOWN;

    // Tasks queued while the camera animation is running
    private final PendingTaskQueue runnableQueue = new PendingTaskQueue(queueLock);
    /**
     * The handler is replaced and cleared outside lock: here, and from its own completion
     * callback. Check it for null before every use.
     */
    private CameraStateHandler cameraHandler;
    // DispModeChange control class
    private DispModeChangeController dispModeHandler;

    // functional state handler
    private AbsState functionState;
    // guidance state handler
    private GuidanceState guidanceState;

    @Override
    public int requestSetAutoArriveJudge(boolean onOff) {
        HmiLog.traceIn(onOff);
        int ret;
        synchronized(lock) {
            ret = functionState.requestSetAutoArriveJudge(onOff);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    /**
     * Both handlers receive the same flag, guidanceState first, inside one lock hold. Neither can
     * observe a state where only the other has been updated.
     */
    @Override
    public void requestSetAutoRerouteEnable(boolean enable) {
        HmiLog.traceIn(enable);
        synchronized(lock) {
            guidanceState.requestSetAutoRerouteEnable(enable);
            functionState.requestSetAutoRerouteEnable(enable);
        }
        HmiLog.traceOut();
    }

    @Override
    public int requestSetCameraHeadingAngle(MapInfo mapInfo, int identifier) {
        HmiLog.traceIn(mapInfo, identifier);
        int ret;
        synchronized(lock) {
            ret = functionState.requestSetCameraHeadingAngle(mapInfo, identifier);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    /**
     * Heading mode is the one camera request routed to dispModeHandler rather than functionState.
     */
    @Override
    public boolean requestSetCameraHeadingMode(DispModeChangeRequest request) {
        HmiLog.traceIn(request);
        boolean ret;
        synchronized(lock) {
            ret = dispModeHandler.requestCameraHeadingMode(request);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int requestSetCameraTiltAngle(MapInfo mapInfo, int identifier) {
        HmiLog.traceIn(mapInfo, identifier);
        int ret;
        synchronized(lock) {
            ret = functionState.requestSetCameraTiltAngle(mapInfo, identifier);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void requestSetCenterOffsetByPixel(PixelCoordinates centerCoordinates) {
        HmiLog.traceIn(centerCoordinates);
        synchronized(lock) {
            functionState.requestSetCenterOffsetByPixel(centerCoordinates);
        }
        HmiLog.traceOut();
    }

    /**
     * Follow-car mode goes to both handlers, guidanceState first.
     */
    @Override
    public void requestSetFollowCarMode(MapInfo mapInfo, boolean isFollowCar) {
        HmiLog.traceIn(mapInfo, isFollowCar);
        synchronized(lock) {
            guidanceState.requestSetFollowCarMode(mapInfo, isFollowCar);
            functionState.requestSetFollowCarMode(mapInfo, isFollowCar);
        }
        HmiLog.traceOut();
    }

    @Override
    public boolean requestSetMapData(MapViewProfileRequest request) {
        HmiLog.traceIn(request);

        // 上一次放大/缩小动画还在进行，取消，然后排队执行后面的画面内位置移动操作
        if (cameraHandler != null) {
            // Only one handler is tracked at a time. Cancelling it does not empty runnableQueue,
            // so tasks queued under the old handler are left for the new handler's callback to
            // run.
            cameraHandler.cancel();
            cameraHandler = null;
        }

        // Each map-data request installs a fresh handler. Its callback first runs everything
        // queued by requestSetTargetPoint, then cancels and clears the field. Once the field is
        // null, later target-point requests run immediately instead of being queued.
        cameraHandler = new CameraStateHandler(() -> {
            // 动画结束，执行一次排队中的所有画面内位置移动操作
            runQueuedTasks();

            // 停止动画管理线程
            if (cameraHandler != null) {
                cameraHandler.cancel();
                cameraHandler = null;
            }
        }, 1000);
        // The handler is started before the map data is passed on. A requestSetTargetPoint
        // arriving while the new data is being applied therefore sees a running handler and is
        // queued rather than run ahead of it.
        cameraHandler.start();
        // This runs outside lock and before functionState sees the request. The navigating flag is
        // whatever getGuidanceState() reports at this moment.
        dispatcher.updateMapData(request.mapData, getGuidanceState().isNavigating());
        boolean ret;
        synchronized(lock) {
            ret = functionState.requestSetMapData(request);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int requestSetMapTheme(MapTheme theme) {
        HmiLog.traceIn(theme);
        int ret;
        synchronized(lock) {
            ret = functionState.requestSetMapTheme(theme);
        }
        HmiLog.traceOut();
        return ret;
    }

    /**
     * Panning goes to both handlers, guidanceState first, with the same direction and offsets.
     */
    @Override
    public void requestSetMapViewPan(MapInfo mapInfo, int direction, float dx, float dy) {
        HmiLog.traceIn(mapInfo, direction, dx, dy);
        synchronized(lock) {
            guidanceState.requestSetMapViewPan(mapInfo, direction, dx, dy);
            functionState.requestSetMapViewPan(mapInfo, direction, dx, dy);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSetMapViewSaveArea(MapArea mapArea) {
        HmiLog.traceIn(mapArea);
        synchronized(lock) {
            functionState.requestSetMapViewSaveArea(mapArea);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSetMapViewSaveAreaForCurrentPositionIcon(MapArea mapArea) {
        HmiLog.traceIn(mapArea);
        synchronized(lock) {
            functionState.requestSetMapViewSaveAreaForCurrentPositionIcon(mapArea);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSetSearchBarVisibilityIfNeeded() {
        HmiLog.traceIn();
        synchronized(lock) {
            functionState.requestSetSearchBarVisibilityIfNeeded();
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSetServerConnectInfo(ServerConnectInfo serverConnectInfo) {
        HmiLog.traceIn(serverConnectInfo);
        synchronized(lock) {
            functionState.requestSetServerConnectInfo(serverConnectInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSetTargetPoint(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        HmiLog.traceIn(mapInfo, geoCoordinates);
        // Wrapping both updates in one Runnable lets the same pair run later unchanged. When it
        // does run, both handlers are updated in a single hold of lock, guidanceState first.
        Runnable runnable = () -> {
            synchronized (lock) {
                guidanceState.requestSetTargetPoint(mapInfo, geoCoordinates);
                functionState.requestSetTargetPoint(mapInfo, geoCoordinates);
            }
        };

        // The running check and the add are done without lock. The queue was built with its own
        // queueLock rather than lock. When nothing is running, the update happens synchronously on
        // the caller's thread before this method returns.
        if (cameraHandler != null && cameraHandler.isRunning()) {
            // 缩放时使用异步回调结束故不能保证执行顺序，若缩放动画执行中则排队等待执行
            runnableQueue.add(runnable);
        } else {
            runnable.run();
        }

        HmiLog.traceOut();
    }

    @Override
    public void requestSetVisibility3DBuildingsMap(boolean visible) {
        HmiLog.traceIn(visible);
        synchronized(lock) {
            functionState.requestSetVisibility3DBuildingsMap(visible);
        }
        HmiLog.traceOut();
    }

    /**
     * Voice guidance goes to both handlers, guidanceState first.
     */
    @Override
    public void requestSetVoiceGuidance(boolean isVoiceGuidance) {
        HmiLog.traceIn(isVoiceGuidance);
        synchronized (lock) {
            guidanceState.requestSetVoiceGuidance(isVoiceGuidance);
            functionState.requestSetVoiceGuidance(isVoiceGuidance);
        }
        HmiLog.traceOut();
    }

    @Override
    public int requestShowGuidanceView(GuidanceViewInfo showInfo, Object obj, int displayMode, int metric) {
        HmiLog.traceIn(showInfo, obj, displayMode, metric);
        int ret;
        synchronized (lock) {
            ret = guidanceState.requestShowGuidanceView(showInfo, obj, displayMode, metric);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    /**
     * Show-map options go to both handlers, guidanceState first.
     */
    @Override
    public void requestShowMapWithOptions(MapInfo mapInfo, ShowMapOptions showMapOptions) {
        HmiLog.traceIn(mapInfo, showMapOptions);
        synchronized(lock) {
            guidanceState.requestShowMapWithOptions(mapInfo, showMapOptions);
            functionState.requestShowMapWithOptions(mapInfo, showMapOptions);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestShowNotifyMessage(OnsToastFragment toastFragment) {
        HmiLog.traceIn(toastFragment);
        synchronized(lock) {
            functionState.requestShowNotifyMessage(toastFragment);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestShowResultDialog(BaseDialogFragment fragment, String errorId, Fragment parentFragment) {
        HmiLog.traceIn(fragment, errorId, parentFragment);
        synchronized(lock) {
            functionState.requestShowResultDialog(fragment, errorId, parentFragment);
        }
        HmiLog.traceOut();
    }

    /**
     * Guidance start, stop and route-switch requests are handled by guidanceState alone.
     */
    @Override
    public void requestStartDemoGuidance(RouteInfo routeInfo) {
        HmiLog.traceIn(routeInfo);
        synchronized(lock) {
            guidanceState.requestStartDemoGuidance(routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestStartGuidance(RouteInfo routeInfo) {
        HmiLog.traceIn(routeInfo);
        synchronized(lock) {
            guidanceState.requestStartGuidance(routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestStartSearchAlternateRoutes(ApplicationInfo applicationInfo) {
        HmiLog.traceIn(applicationInfo);
        synchronized(lock) {
            guidanceState.requestStartSearchAlternateRoutes(applicationInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestStopDemoGuidance(RouteInfo routeInfo) {
        HmiLog.traceIn(routeInfo);
        synchronized(lock) {
            guidanceState.requestStopDemoGuidance(routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestStopGuidance(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
        HmiLog.traceIn(applicationInfo, routeInfo);
        synchronized(lock) {
            guidanceState.requestStopGuidance(applicationInfo, routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestStopSearchAlternateRoutes(ApplicationInfo applicationInfo) {
        HmiLog.traceIn(applicationInfo);
        synchronized(lock) {
            guidanceState.requestStopSearchAlternateRoutes(applicationInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSwitchToAlternateRoute(ApplicationInfo applicationInfo, RouteInfo routeInfo) {
        HmiLog.traceIn(applicationInfo, routeInfo);
        synchronized(lock) {
            guidanceState.requestSwitchToAlternateRoute(applicationInfo, routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestSwitchToNextTransportationMeans() {
        HmiLog.traceIn();
        synchronized(lock) {
            guidanceState.requestSwitchToNextTransportationMeans();
        }
        HmiLog.traceOut();
    }

    @Override
    public int requestSwitchToRecommendedRoute(boolean visionSettings) {
        HmiLog.traceIn(visionSettings);
        int ret;
        synchronized(lock) {
            ret = guidanceState.requestSwitchToRecommendedRoute(visionSettings);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void requestTemporaryStopWhileGuiding(ApplicationInfo applicationInfo,
            RouteInfo routeInfo) {
        HmiLog.traceIn(applicationInfo, routeInfo);
        synchronized(lock) {
            guidanceState.requestTemporaryStopWhileGuiding(applicationInfo, routeInfo);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestTurnOnChargingStationSetting(Context context) {
        HmiLog.traceIn(context);
        synchronized(lock) {
            functionState.requestTurnOnChargingStationSetting(context);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestUpdateAuthInfo(ArrayList arrayList) {
        HmiLog.traceIn(arrayList);
        synchronized(lock) {
            functionState.requestUpdateAuthInfo(arrayList);
        }
        HmiLog.traceOut();
    }

    @Override
    public void requestUpdateAuthInfoWithExpiration(ArrayList arrayList) {
        HmiLog.traceIn(arrayList);
        synchronized(lock) {
            functionState.requestUpdateAuthInfoWithExpiration(arrayList);
        }
        HmiLog.traceOut();
    }

    @Override
    public int requestUpdatePOICategories(ArrayList arrayList) {
        HmiLog.traceIn(arrayList);
        int ret;
        synchronized(lock) {
            ret = functionState.requestUpdatePOICategories(arrayList);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int savePoint(MemoryPoint memoryPoint) {
        HmiLog.traceIn(memoryPoint);
        int ret;
        synchronized(lock) {
            ret = functionState.savePoint(memoryPoint);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int saveRoutePlan(RouteInfo routeInfo, RoutePlanInfo routePlanInfo) {
        HmiLog.traceIn(routeInfo, routePlanInfo);
        int ret;
        synchronized(lock) {
            ret = functionState.saveRoutePlan(routeInfo, routePlanInfo);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void setAutoZoomEnable(boolean enable) {
        HmiLog.traceIn(enable);
        synchronized(lock) {
            // A null getMapInfo2() marks the map as not yet initialised. In that case
            // guidanceState is not called. The flag is instead written under
            // "auto_zoom_setting_param_key" into a new single-entry map handed to setExtraMap.
            if (getMapInfo2() != null) {
                guidanceState.setAutoZoomEnable(enable);
            } else {
                // 未初始化的情况
                HashMap<String, Object> map = new HashMap<>();

                // 添加当前的自动缩放
                map.put("auto_zoom_setting_param_key", enable);

                // 写入Extra.map中
                getInstance().setExtraMap(map);
            }

        }
        HmiLog.traceOut();
    }

    @Override
    public void setAvailableDrivingCaution(DrivingCautionSettings drivingCautionSettings) {
        HmiLog.traceIn(drivingCautionSettings);
        synchronized(lock) {
            functionState.setAvailableDrivingCaution(drivingCautionSettings);
        }
        HmiLog.traceOut();
    }

    @Override
    public int setDemoGuidanceSpeed(int value) {
        HmiLog.traceIn(value);
        int ret;
        synchronized(lock) {
            ret = functionState.setDemoGuidanceSpeed(value);
            // The cached speed changes only when functionState returns 0. A rejected value keeps
            // the previous speed, which starts at 75.
            if (ret == 0) {
                demoGuidanceSpeed = value;
            }
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int setDirectionMode(DirectionMode mode) {
        HmiLog.traceIn(mode);
        int i;
        synchronized(lock) {
            i = functionState.setDirectionMode(mode);
        }
        HmiLog.traceOut(i);
        return i;
    }

    @Override
    public void setMapFontScale(MapInfo mapInfo, MapFontScale mapFontScale) {
        HmiLog.traceIn(mapInfo, mapFontScale);
        synchronized(lock) {
            functionState.setMapFontScale(mapInfo, mapFontScale);
        }
        HmiLog.traceOut();
    }

    @Override
    public int setMapThemeOnGuidanceView(GuidanceViewInfo guidanceViewInfo, MapTheme mapTheme) {
        HmiLog.traceIn(guidanceViewInfo, mapTheme);
        int ret;
        synchronized(lock) {
            ret = guidanceState.setMapThemeOnGuidanceView(guidanceViewInfo, mapTheme);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void setMapViewBoundingBox(GeoRectangle geoRectangle) {
        HmiLog.traceIn(geoRectangle);
        synchronized(lock) {
            functionState.setMapViewBoundingBox(geoRectangle);
        }
        HmiLog.traceOut();
    }

    @Override
    public int setMapViewBoundingBoxByCenterPoint(MapInfo mapInfo, GeoRectangle geoRectangle, GeoCoordinates geoCoordinates) {
        HmiLog.traceIn(mapInfo, geoRectangle, geoCoordinates);
        int ret;
        synchronized(lock) {
            ret = functionState.setMapViewBoundingBoxByCenterPoint(mapInfo, geoRectangle, geoCoordinates);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void setOnlineTrafficJamEnabled(ApplicationInfo applicationInfo, boolean isEnabled) {
        HmiLog.traceIn(applicationInfo, isEnabled);
        synchronized(lock) {
            functionState.setOnlineTrafficJamEnabled(applicationInfo, isEnabled);
        }
        HmiLog.traceOut();
    }

    @Override
    public int setStationFloor(StationFloor stationFloor) {
        HmiLog.traceIn(stationFloor);
        // Without premium grade, functionState is never called and 0 is returned. That is the same
        // value setDemoGuidanceSpeed treats as accepted, so callers cannot tell the two cases
        // apart by the result.
        int ret = 0;
        synchronized(lock) {
            if (isPremiumGrade()) {
                ret = functionState.setStationFloor(stationFloor);
            }
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int setTargetAndDirectScale(GeoCoordinates geoCoordinates, DirectScale directScale) {
        HmiLog.traceIn(geoCoordinates, directScale);
        int ret;
        synchronized(lock) {
            ret = functionState.setTargetAndDirectScale(geoCoordinates, directScale);
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int setVibrationEnable(boolean vibrationEnable) {
        HmiLog.traceIn(vibrationEnable);
        int ret;
        synchronized(lock) {
            ret = functionState.setVibrationEnable(vibrationEnable);
        }
        HmiLog.traceOut();
        return ret;
    }

    @Override
    public int setVisibilityDrivingAdvices(boolean isVisibility) {
        HmiLog.traceIn(isVisibility);
        // As in setStationFloor, a non-premium grade skips functionState and returns 0.
        int ret = 0;
        synchronized(lock) {
            if (isPremiumGrade()) {
                ret = functionState.setVisibilityDrivingAdvices(isVisibility);
            }
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public int setVisibilityStationFloor(boolean isVisibility) {
        HmiLog.traceIn(isVisibility);
        // As in setStationFloor, a non-premium grade skips functionState and returns 0.
        int ret = 0;
        synchronized(lock) {
            if (isPremiumGrade()) {
                ret = functionState.setVisibilityStationFloor(isVisibility);
            }
        }
        HmiLog.traceOut(ret);
        return ret;
    }

    @Override
    public void setVisibilityTrafficJam(boolean isVisible) {
        HmiLog.traceIn(isVisible);
        // This goes through the public method, so the online setting is applied under lock using
        // the stored applicationInfo field.
        this.setOnlineTrafficJamEnabled(this.applicationInfo, isVisible);
        // This call happens after setOnlineTrafficJamEnabled has released lock, so it runs without
        // holding it.
        functionState.setVisibilityTrafficJam(isVisible);
        HmiLog.traceOut();
    }
}
