/*
 * Hosts the navigation map in a SurfaceView and keeps the engine-side map in step with the
 * fragment lifecycle and the user settings. onCreateView inflates the layout, paints the
 * background for the day/night setting, shows a cover over the surface once, and registers a
 * MapSurfaceCallback that queues create, resize and destroy tasks. Engine callbacks drive the
 * rest. onCreateMapSafeFinished stores the MapInfo and applies logging, points, design and 3D
 * settings. onShowMapFinished hides the cover, and onDeleteMapFinished clears the MapInfo that the
 * surface tasks check.
 */
package jp.co.ralmetro.hmi.fragment.hmp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.MapActivity;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.PoiCategoryManager;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.NoOperationTimer;
import jp.co.ralmetro.hmi.event.prepare.PreparedToken;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.LifecycleDispatcher;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapFontScale;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.MapTouchSettings;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MessageType;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.TransportationMeansDetail;

public class MapFragment extends AbsFragment {
    /**
     * Used as the log tag and also as the fragment tag that prepareNaviServiceRestart looks up.
     */
    public static final String TAG = "jp.co.ralmetro.hmi.fragment.hmp.b";

    /**
     * Cleared by the first onCreateView or by hideSurfaceCover, so the cover is made visible at
     * most once per instance.
     */
    private boolean showCover = true;
    /**
     * Ensures the memory-points request is sent only on the first successful map creation of this
     * instance.
     */
    private boolean pointsRequested = false;
    private boolean reloadPointsPending = false;
    private boolean recreatePending = false;
    private int recreateAttempts = 0;
    /**
     * Posts dialog work to the main thread.
     */
    private Handler mainLooperHandler = new Handler(Looper.getMainLooper());
    /**
     * Restart token held while this fragment's removal is pending; onDestroy completes and clears
     * it.
     */
    private PreparedToken pendingRestartPrepare;
    /**
     * Holds the request code of the points request; onResultPointsList ignores results whose code
     * does not match.
     */
    private IntegerValueHolder pendingPointsRequest;

    /**
     * Set when the message arrives and cleared when the upgrade dialog is confirmed; until then
     * every later onCreateView of this instance shows the dialog again.
     */
    private Boolean newMapVersionAvailable = false;
    /**
     * The last dialog shown, checked so that a second post does not stack another dialog while one
     * is still showing.
     */
    private AlertDialog mapVersionUpgradeDialog;
    private Boolean drawPending = false;

    /**
     * Set when a touch event carries more than one pointer, and cleared by the single-pointer up
     * that ends that gesture; used only when shouldUseSdl() is true.
     */
    private Boolean multiTouchActive = false;
    /**
     * Map handle from the last onCreateMapSafeFinished, read by the surface tasks. It is null
     * after onDeleteMapFinished, which makes DestroyMapTask skip saving and deletion.
     */
    MapInfo mapInfo;

    public MapFragment() {
    }

    @Override
    protected LifecycleDispatcher createLifecycleDispatcher() {
        return null;
    }

    @Override
    protected LogItem createScreenInfoProvider() {
        return new LogItem("地図", "map", true, false);
    }

    @Override
    public void onMapDisplayChanged(boolean active) {
        super.onMapDisplayChanged(active);
        drawPending = Boolean.TRUE;
    }

    @Override
    public String getFragmentName() {
        return TAG;
    }

    @Override
    public void onAttach(Context context) {
        HmiLog.traceIn();
        super.onAttach(context);
        HmiLog.traceOut();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreate(savedInstanceState);
        HmiLog.traceOut();
    }

    /**
     * Sets the map theme from the stored day/night setting: the day value gives the day theme, the
     * night value gives the night theme, and any other value asks the engine for the current
     * state. It then applies the font scale. When isFollow is true it restores POI updating;
     * otherwise it turns follow-car mode on and reapplies the traffic settings.
     */
    @Override
    protected void onRestoreMapState(DirectScale mapScale, CameraHeadingModeType headingDirection, boolean isFollow) {
        Context context = this.getContext();
        // Without a context the setting stays 0 and goes through the same comparisons as a stored
        // value.
        int appliedDayNight = 0;
        DayNightMode currentMode = DayNightMode.DAYNIGHTMODE_DAY;

        if (context != null) {
            AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(context);
            appliedDayNight = naviSettings.dayNightMode;
        }

        if (appliedDayNight != DayNightMode.DAYNIGHTMODE_DAY.ordinal()) {
            if(appliedDayNight == DayNightMode.DAYNIGHTMODE_NIGHT.ordinal()) {
                currentMode = DayNightMode.DAYNIGHTMODE_NIGHT;
            }
            else {
                // 設定が自動モード → 現在値を取得して反映する
                currentMode = EventManager.getInstance().requestGetDayOrNightState();
            }
        }

        MapTheme theme = toMapTheme(currentMode);
        EventManager.getInstance().requestSetMapTheme(theme);
        applyMapFontScale();

        if (isFollow) {
            PoiCategoryManager.restorePreviousUpdating();
        } else {
            EventManager.getInstance().requestSetFollowCarMode(mapInfo, true);
            this.applyTrafficSettings();
        }
    }

    /**
     * Reads the font-size setting, which is 0 when there is no context, and sets the matching
     * scale on the map that EventManager currently holds.
     */
    private void applyMapFontScale() {
        MapFontScale mapFontScale;
        Context context = this.getContext();
        int appliedMapFontSize = 0;

        // アプリの設定を元に地図フォントサイズを設定する
        if (context != null) {
            AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(context);
            appliedMapFontSize = naviSettings.mapFontScale;
        }

        mapFontScale = toMapFontScale(appliedMapFontSize);
        MapInfo currentMapInfo = EventManager.getInstance().getMapInfo();
        EventManager.getInstance().setMapFontScale(currentMapInfo, mapFontScale);
    }

    /**
     * Maps the stored font-size index: 0 gives small, 1 gives medium, and any other value, such as
     * 2 or a negative number, gives large.
     */
    public MapFontScale toMapFontScale(int appliedMapFontSize) {
        MapFontScale mapFontScale;

        if (0 == appliedMapFontSize) {
            mapFontScale = MapFontScale.MAPFONTSCALE_SMALL;
        } else if (1 == appliedMapFontSize) {
            mapFontScale = MapFontScale.MAPFONTSCALE_MEDIUM;
        } else {
            mapFontScale = MapFontScale.MAPFONTSCALE_LARGE;
        }

        return mapFontScale;
    }

    /**
     * Reads the settings through EventManager's context, not the fragment's. It sets traffic-jam
     * visibility, asks the POI category manager to refresh when one can be created, and turns
     * driving advices on.
     */
    private void applyTrafficSettings() {
        // 交通情報関連の設定を行う
        AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(EventManager.getInstance().getContext());
        EventManager.getInstance().setVisibilityTrafficJam(naviSettings.trafficJam);
        PoiCategoryManager pcm = PoiCategoryManager.create(this.getContext());
        if (null != pcm) {
            pcm.requestUpdate();
        }
        this.setVisibilityDrivingAdvices(true);
    }

    @Override
    protected void onRestoreMapView(DirectScale mapScale, CameraHeadingModeType headingDirection) {
    }

    @Override
    protected boolean setMapCenterOffset(View mapView) {
        return true;
    }

    @Override
    protected void setMapSaveArea(View view) {
    }

    @Override
    public void refreshScreen() {
    }

    /**
     * Handles the engine's create-map result. For every result the MapInfo is stored here and in
     * EventManager, and the activity's restart-sequence flag is cleared. Result 1 runs the
     * post-creation setup, -1 retries once by toggling the surface view, and -2 is only logged.
     * When shouldUseSdl() is true, flick gestures are then turned off on any map handle that came
     * back.
     */
    @Override
    public void onCreateMapSafeFinished(int transactionId, int result, MapInfo mapinfo) {
        boolean guidanceState;
        boolean autoFollowState;

        mapInfo = mapinfo;
        EventManager.getInstance().setMapInfo(mapinfo);
        FragmentActivity activity = this.getActivity();
        if (activity instanceof MapActivity) {
            ((MapActivity) activity).setRestartSeqState(false);
        }
        if (result == 1) {
            // A success resets the retry counter, so a later -1 result can toggle the surface
            // again.
            recreateAttempts = 0;
            // The settings snapshot is logged once, tracked by a flag on the OperationLogger
            // singleton rather than on this fragment, so a recreated fragment does not log it
            // again.
            if (!OperationLogger.getInstance().isOnOffSettingEventSent()) {
                Context context = getContext();
                if (context != null) {
                    AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(context);
                    AppPreferences.TrafficInfoFilterSetting trafficFilter = AppPreferences.loadTrafficInfoFilterSetting(context);
                    // ALL_ON and EMPTY_ROAD_ONLY_OFF each get their own label; every other filter
                    // value is logged as OFF.
                    String trafficInfoState = "OFF";
                    switch (trafficFilter) {
                        case ALL_ON:
                            trafficInfoState = "空き道有";
                            break;
                        case EMPTY_ROAD_ONLY_OFF:
                            trafficInfoState = "空き道無";
                            break;
                        default:
                            break;
                    }
                    // Each setting below is logged as ON or OFF under a fixed key, except the
                    // traffic-info and day/night entries, which carry labels.
                    String naviModeState = LogBuilder.getNaviModeLabel(this.getResources(), naviSettings.dayNightMode);
                    String eventName = "load_setting";
                    LogBuilder builder = new LogBuilder();
                    String autoZoomLabel = "intersection_autozoom_setting";
                    builder.putString(autoZoomLabel,naviSettings.autoZoom ? "ON" : "OFF");
                    String zoomInOutLabel = "map_scale_setting";
                    builder.putString(zoomInOutLabel, naviSettings.zoomInZoomOut ? "ON" : "OFF");
                    String facilityAnimationLabel = "facility_animation_setting";
                    builder.putString(facilityAnimationLabel, naviSettings.mapScrollAnimation ? "ON" : "OFF");
                    String terminalMarkRotateLabel = "terminal_markrotate_setting";
                    builder.putString(terminalMarkRotateLabel, AppPreferences.getCurrentAppIconRotation(context) ? "ON" : "OFF");
                    String vehicleMarkRotateLabel = "vehicle_markrotate_setting";
                    builder.putString(vehicleMarkRotateLabel, AppPreferences.getCarIconRotation(context) ? "ON" : "OFF");
                    String vibrationLabel = "walkguidance_vibration_setting";
                    builder.putString(vibrationLabel, naviSettings.vibration ? "ON" : "OFF");
                    String threeDBuildingLabel = "facility_3Dbuilding_setting";
                    builder.putString(threeDBuildingLabel, naviSettings.buildings3dVisible ? "ON" : "OFF");
                    String sleepLabel = "sleep_setting";
                    builder.putString(sleepLabel, naviSettings.sleep ? "ON" : "OFF");
                    String bluetoothLabel = "bluetooth_autoconnection_setting";
                    builder.putString(bluetoothLabel, naviSettings.connectedToCar ? "ON" : "OFF");
                    String trafficInfoStateLabel = "trafficinfo_setting";
                    builder.putString(trafficInfoStateLabel, trafficInfoState);
                    String alternativeRouteLabel = "alternate_setting";
                    builder.putString(alternativeRouteLabel, naviSettings.alternativeRoute ? "ON" : "OFF");
                    String dayAndNightModeLabel = "day_and_night_mode_setting";
                    builder.putString(dayAndNightModeLabel, naviModeState);
                    String naviConLabel = "navicon_setting";
                    builder.putString(naviConLabel, naviSettings.naviConLinkage ? "ON" : "OFF");
                    String bevLabel = "bev_setting";
                    builder.putString(bevLabel, naviSettings.electricCarMode ? "ON" : "OFF");
                    String fastChargerLabel = "fast_charger_setting";
                    builder.putString(fastChargerLabel, naviSettings.quickCharging ? "ON" : "OFF");

                    String lanesLabel = "fewer_lanes_setting";
                    builder.putString( lanesLabel, naviSettings.lanesCaution ? "ON" : "OFF");
                    String mergingLabel = "merging_info_setting";
                    builder.putString(mergingLabel, naviSettings.mergingCaution ? "ON" : "OFF");
                    String railwayLabel = "railroad_crossing_setting";
                    builder.putString(railwayLabel, naviSettings.railwayCrossingCaution ? "ON" : "OFF");
                    String accidentProneAreaLabel = "accident_prone_area_setting";
                    builder.putString(accidentProneAreaLabel, naviSettings.accidentBlackSpotCaution ? "ON" : "OFF");
                    this.sendOperationLog(eventName, builder.getBundle());
                    OperationLogger.getInstance().setOnOffSettingEventSent(true);
                }
            }
            // On the first success both flags become true, the favorites refresh below is skipped
            // because reloadPointsPending is set, and then that flag is cleared. On each later
            // success only the refresh check runs.
            if (!pointsRequested) {
                pendingPointsRequest = EventManager.getInstance().requestPoints(PointsSortType.NAME, RequestPointsType.MEMORY, 300);
                pointsRequested = true;
                reloadPointsPending = true;
            }
            if (!reloadPointsPending) {
                boolean isFavoriteEnable = FavoritePointManager.isMarkersVisible();
                if (isFavoriteEnable) {
                    EventManager.getInstance().onContextChanged(getContext());
                }
            }
            reloadPointsPending = false;
            // The walking design is chosen during started guidance when the route search type is
            // 2, or otherwise when the guidance transport detail is on foot. Outside guidance both
            // values passed are false.
            guidanceState = EventManager.getInstance().getGuidanceState() instanceof GuidanceStartedState;
            autoFollowState = false;
            if (guidanceState) {
                Context context = getContext();
                if (context != null) {
                    // 経路種別が「徒歩」
                    RouteSearchSettings2 searchSettings = RouteSearchSettings2.create(context);
                    if (2 == searchSettings.searchType) {
                        autoFollowState = true;
                    } else {
                        // ガイダンス詳細種別が「徒歩」
                        TransportationMeansDetail transportationMeansDetail;
                        transportationMeansDetail = EventManager.getInstance().getGuidanceState().getTransportationMeansDetail();
                        if (TransportationMeansDetail.ON_FOOT == transportationMeansDetail) {
                            autoFollowState = true;
                        }
                    }
                } else {
                    HmiLog.logError(TAG, "context is null at onCreateMapSafeFinished");
                }
            }
            EventManager.getInstance().setMapDesignChange(guidanceState, autoFollowState);
            // Markers kept in EventManager are drawn again on the new map; an empty list sends
            // nothing.
            ArrayList markerList = EventManager.getInstance().getMarkerList();
            if (markerList.size() > 0) {
                EventManager.getInstance().displayGeoJsonList(markerList);
            }
            Context context = this.getContext();
            if (context != null) {
                AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(context);
                // The variable is reused here for the 3D building setting; its walking value has
                // already been passed to setMapDesignChange.
                autoFollowState = naviSettings.buildings3dVisible;
                EventManager.getInstance().requestSetVisibility3DBuildingsMap(autoFollowState);
            }
         }
        else if (result == -1) {
            // Only the first failure since the last reset hides and reshows the surface view. The
            // counter is reset by a success or by onCreateView, so a second -1 in a row does
            // nothing.
            if (recreateAttempts == 0) {
                ++recreateAttempts;
                View view = this.getView();
                if (null != view) {
                    SurfaceView sv = (SurfaceView) view.findViewById(R.id.map_surface_view);
                    sv.setVisibility(View.GONE);
                    sv.setVisibility(View.VISIBLE);
                } else {
                    HmiLog.logError(TAG, "view is null at onCreateMapSafeFinished");
                }
            }
        }
        else if (result == -2) {
            HmiLog.logInfo(TAG, "onCreateMapSafeFinished resultCode = -2");
        }
        // Flick gestures are disabled on the returned map whatever the result code, as long as a
        // map handle was supplied.
        if (this.shouldUseSdl()) {
            if (null != mapinfo) {
                MapTouchSettings mapTouchSettings = MapTouchSettings.create();
                if (null != mapTouchSettings) {
                    mapTouchSettings.setFlickGesturesEnabled(false);
                    MapController mapController = MapController.getInstance();
                    if (null != mapController) {
                        mapController.setTouchSettings(mapinfo, mapTouchSettings);
                    } else {
                        HmiLog.logDebug(TAG, "mapController is null at onCreateMapSafeFinished");
                    }
                } else {
                    HmiLog.logDebug(TAG, "mapTouchSettings is null at onCreateMapSafeFinished");
                }
            }
        }
    }

    /**
     * Builds the view and wires up touch handling and the surface callback. The background comes
     * from the stored day/night setting, which is 0 when there is no context. Each view creation
     * registers a new MapSurfaceCallback and resets the retry counter. A map-version notice that
     * is still pending is shown again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);
        View view = this.inflateView(inflater, R.layout.nav_hmi_fragment_map, container, false);
        view.setOnTouchListener(this.mapTouchListener);
        Context context = this.getContext();
        int currentDayNight = 0;
        if (null != context) {
            AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(context);
            currentDayNight = naviSettings.dayNightMode;
        }
        this.applyBackgroundColor(view, currentDayNight);
        // Only the first view of this instance shows the cover; onShowMapFinished or
        // hideSurfaceCover hides it later.
        if (this.showCover) {
            this.showCover = false;
            View coverView = view.findViewById(R.id.map_surface_cover_view);
            if (null != coverView) {
                coverView.setVisibility(View.VISIBLE);
            }
        }
        SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.map_surface_view);
        if (null != surfaceView) {
            this.recreateAttempts = 0;
            surfaceView.getHolder().addCallback(new MapSurfaceCallback(this, surfaceView));
        } else {
            HmiLog.logError(TAG, "surfaceView is null at onCreateView");
        }
        if (this.newMapVersionAvailable) {
            this.showMapVersionUpgradeDialog();
        }
        HmiLog.traceOut();
        return view;
    }

    /**
     * Posts the dialog to the main thread using the activity captured at call time, and returns
     * without posting when there is no activity. The dialog cannot be cancelled, so only the OK
     * button clears newMapVersionAvailable.
     */
    private void showMapVersionUpgradeDialog() {
        final Activity activity = this.getActivity();
        if (null == activity) {
            HmiLog.logError(TAG, "MapFragment getActivity() is null !!! at showPopupMapVersionUpgrade");
            return;
        }

        mainLooperHandler.post(new Runnable() {
            @Override
            public void run() {
                // A dialog that is still showing is left as is, so repeated messages or view
                // re-creations do not stack dialogs.
                if (mapVersionUpgradeDialog != null && mapVersionUpgradeDialog.isShowing()) {
                    return;
                }
                mapVersionUpgradeDialog = new AlertDialog.Builder(activity).setCancelable(false).setMessage(MapFragment.this.getString(R.string.nav_hmi_received_map_version_upgrade_notification))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                newMapVersionAvailable = false;
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
    }

    /**
     * Uses the same theme choice as onRestoreMapState: the day value gives day, the night value
     * gives night, and any other value asks the engine. Without a context the setting is taken as
     * 0.
     */
    @Override
    public void updateMapTheme() {
        Context context = this.getContext();
        int dayNightOff = 0;
        DayNightMode currentMode = DayNightMode.DAYNIGHTMODE_DAY;

        if (context != null) {
            AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(context);
            dayNightOff = naviSettings.dayNightMode;
        }

        if (dayNightOff != DayNightMode.DAYNIGHTMODE_DAY.ordinal()) {
            if(dayNightOff == DayNightMode.DAYNIGHTMODE_NIGHT.ordinal()) {
                currentMode = DayNightMode.DAYNIGHTMODE_NIGHT;
            }
            else {
                // 設定が自動モード → 現在値を取得して反映する
                currentMode = EventManager.getInstance().requestGetDayOrNightState();
            }
        }

        MapTheme theme = toMapTheme(currentMode);
        EventManager.getInstance().requestSetMapTheme(theme);
    }

    /**
     * Chooses the theme from the stored setting first and uses the mode passed in as the fallback.
     * The day setting forces day, the night setting forces night, and any other setting uses the
     * given mode. For example, a setting that is neither day nor night, with mode NIGHT, gives the
     * night theme.
     */
    @Override
    public void onDayNightModeChanged(DayNightMode mode) {
        Context context = this.getContext();
        int dayNightSetting = 0;
        DayNightMode currentMode = mode;
        if(context != null) {
            AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(context);
            dayNightSetting = naviSettings.dayNightMode;
        }

        if(dayNightSetting != (DayNightMode.DAYNIGHTMODE_DAY.ordinal())) {
            if(dayNightSetting == DayNightMode.DAYNIGHTMODE_NIGHT.ordinal()) {
                currentMode = DayNightMode.DAYNIGHTMODE_NIGHT;
            }
            // 設定が自動モード → mode の値を反映してやる
        } else {
            currentMode = DayNightMode.DAYNIGHTMODE_DAY;
        }
        MapTheme theme = toMapTheme(currentMode);
        EventManager.getInstance().requestSetMapTheme(theme);

        // The launcher is told the resulting mode only when the stored setting is 0, which also
        // covers a missing context, and no scheduler fragment is showing.
        if ((dayNightSetting == 0) && (!this.isSchedulerFragmentShown())) {
            // ランチャーへ通達
            LauncherServiceManager.getInstance().setDayNightMode(this.toThemeMode(currentMode));
        }
    }


    /**
     * Clears the map handle both in EventManager and here, whatever the result, so later destroy
     * tasks find no map and skip deletion.
     */
    @Override
    public void onDeleteMapFinished(int transactionId, int result, MapInfo mapInfo) {
        super.onDeleteMapFinished(transactionId, result, mapInfo);
        EventManager.getInstance().setMapInfo((MapInfo) null);
        this.mapInfo = null;
    }

    /**
     * Completes any restart token left by prepareNaviServiceRestart once the fragment is really
     * destroyed, then drops it so it is completed only once.
     */
    @Override
    public void onDestroy() {
        HmiLog.traceIn();
        super.onDestroy();
        if (pendingRestartPrepare != null) {
            pendingRestartPrepare.complete();
            pendingRestartPrepare = null;
        }
        HmiLog.traceOut();
    }

    @Override
    public void onDetach() {
        HmiLog.traceIn();
        super.onDetach();
        HmiLog.traceOut();
    }

    /**
     * The flag is set before the dialog is shown, so any view created before OK is pressed shows
     * the dialog again.
     */
    @Override
    public void onMessageReceived(MessageType message) {
        if(message == MessageType.AVAILABLE_NEW_VERSION_MAP) {
            newMapVersionAvailable = true;
            this.showMapVersionUpgradeDialog();
        }
    }

    @Override
    public void onPause() {
        HmiLog.traceIn();
        super.onPause();
        HmiLog.traceOut();
    }

    /**
     * Acts only on results for the request sent from onCreateMapSafeFinished. Success shows
     * nothing, and a disconnect shows the disconnect toast. Any other code marks progress ready
     * and shows the general error toast.
     */
    @Override
    public void onResultPointsList(int requestCode, MemoryPointControllerResultCode resultCode, int pointsNum, boolean finished, ArrayList memoryPoints) {
        if (pendingPointsRequest != null && pendingPointsRequest.getValue() == requestCode) {
            if (resultCode != MemoryPointControllerResultCode.SUCCESS && resultCode != MemoryPointControllerResultCode.COM_DISCONNECTED_ERROR) {
                markProgressReady();
                showToast(getString(R.string.nav_hmi_other_error));
            } else if (resultCode == MemoryPointControllerResultCode.COM_DISCONNECTED_ERROR) {
                showToast(getString(R.string.nav_hmi_com_disconnected_error));
            }
        } else {
            HmiLog.logError(TAG, "invalid requestCode at onResultPointsList");
        }
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();
        super.onResume();
        // Favorite names are shown again each time the fragment resumes.
        FavoritePointManager.setHideNames(false);
        HmiLog.traceOut();
    }

    /**
     * On result 0, a search type of 2 sets vibration as the user chose and uses compass direction.
     * Any other type turns vibration off and uses GPS direction. Nothing changes when there is no
     * context.
     */
    @Override
    public void onRouteGuidanceStarted(int requestCode, int resultCode) {
        super.onRouteGuidanceStarted(requestCode, resultCode);
        if (0 == resultCode) {

            Context context = this.getContext();
            if (null != context) {
                // 経路種別が「徒歩」
                RouteSearchSettings2 searchSettings = RouteSearchSettings2.create(context);
                if (2 == searchSettings.searchType) {
                    AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(context);
                    EventManager.getInstance().setVibrationEnable(naviSettings.vibration);
                    EventManager.getInstance().setDirectionMode(DirectionMode.COMPASS);
                } else {
                    {
                        EventManager.getInstance().setVibrationEnable(false);
                        EventManager.getInstance().setDirectionMode(DirectionMode.GPS);
                    }
                }
            } else {
                HmiLog.logError(TAG, "getContext() is null at onRouteGuidanceStarted");
            }
        }
    }

    /**
     * After a stop with result 0, the walking design and vibration are turned off and direction
     * goes back to GPS. The superclass result is returned unchanged.
     */
    @Override
    public boolean onRouteGuidanceStopped(int requestCode, int result) {
        boolean resultCode = super.onRouteGuidanceStopped(requestCode, result);
        if (result == 0) {
            EventManager.getInstance().setMapDesignChange(false, false);
            EventManager.getInstance().setVibrationEnable(false);
            EventManager.getInstance().setDirectionMode(DirectionMode.GPS);
        }
        return resultCode;
    }

    /**
     * Hides the cover as soon as the engine reports the map shown, whatever the result.
     */
    @Override
    public void onShowMapFinished(int transactionId, int result, MapInfo mapinfo) {
        View rootView = this.getView();
        if (null != rootView) {
            View coverView = rootView.findViewById(R.id.map_surface_cover_view);
            if (null != coverView) {
                coverView.setVisibility(View.GONE);
            }
        } else {
            HmiLog.logError(TAG, "view is null at onShowMapFinished");
        }
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();
        HmiLog.traceOut();
    }

    @Override
    public void onStop() {
        HmiLog.traceIn();
        super.onStop();
        HmiLog.traceOut();
    }

    @Override
    public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates coordinates) {
    }

    /**
     * Only NIGHT maps to the night theme; DAY and every other mode give the day theme.
     */
    private MapTheme toMapTheme(DayNightMode mode) {
        MapTheme theme;

        switch (mode) {
            case DAYNIGHTMODE_DAY:
                theme = MapTheme.MAP_THEME_DAY;
                break;
            case DAYNIGHTMODE_NIGHT:
                theme = MapTheme.MAP_THEME_NIGHT;
                break;
            default:
                theme = MapTheme.MAP_THEME_DAY;
                break;
        }

        return theme;
    }

    /**
     * Clears showCover as well as hiding the cover, so a view created afterwards does not show the
     * cover again.
     */
    @Override
    public void hideSurfaceCover() {
        super.hideSurfaceCover();
        showCover = false;
        View view = this.getView();
        if (null != view) {
            View coverView = view.findViewById(R.id.map_surface_cover_view);
            if (null != coverView) {
                coverView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes this fragment when it is the one registered under TAG, and keeps the token until
     * onDestroy completes it. If the fragment is not registered under TAG, or the manager throws
     * IllegalStateException (for example, when it is detached or its state is already saved), the
     * token is completed at the end unless an earlier token is still held.
     */
    public void prepareNaviServiceRestart(PreparedToken token) {
        try {
            FragmentManager fm = getParentFragmentManager();
            Fragment found = fm.findFragmentByTag(TAG);
            if (found == this) {
                fm.beginTransaction().remove(this).commit();
                pendingRestartPrepare = token;  // onDestroyで解放
            } else {
                HmiLog.logError(TAG, "MapFragment not found at onPrepareNaviServiceRestart:" + found);
            }
        } catch (IllegalStateException e) {
            HmiLog.logInfo(TAG, "IllegalStateException generated at onPrepareNaviServiceRestart");
        }

        if (pendingRestartPrepare == null) {
            token.complete();
        }
    }

    /**
     * Repaints the background with the given status, compared with the day ordinal in the same way
     * as the stored day/night setting.
     */
    @Override
    public void onNaviStatusChanged(int naviStatus) {
        View view = this.getView();
        if (view != null) {
            this.applyBackgroundColor(view, naviStatus);
        }
    }

    /**
     * The day value gives white and anything else gives black. The cover gets the same color, so
     * it matches the background until the map is shown. Does nothing when there is no context.
     */
    private void applyBackgroundColor(View view, int naviStatus) {
        Context context = this.getContext();
        if (null == context) {
            return;
        }
        int daytimeOffBackgroundId = R.color.nav_hmi_background_black;
        if (naviStatus == DayNightMode.DAYNIGHTMODE_DAY.ordinal()) {
            daytimeOffBackgroundId = R.color.nav_hmi_background_white;
        }
        int backgroundColor = ContextCompat.getColor(context, daytimeOffBackgroundId);
        view.setBackgroundColor(backgroundColor);

        View coverView = view.findViewById(R.id.map_surface_cover_view);
        if (null != coverView) {
            coverView.setBackgroundColor(backgroundColor);
        }
    }

    /**
     * Passes every touch to the no-operation timer. When shouldUseSdl() is false, every event is
     * sent to the map. Otherwise, events with two or more pointers are consumed and not sent.
     * After that, single-pointer events are still sent until the first ACTION_UP (action 1), which
     * is swallowed and clears the flag. For example, in a pinch followed by lifting one finger, a
     * move and a final lift, the move is sent and the final up is not.
     */
    private View.OnTouchListener mapTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean result = true;
            if (!MapFragment.this.shouldUseSdl()) {
                result = EventManager.getInstance().notifyMapTouchEvent(motionEvent);
            } else {
                // マルチタッチ中とその終了時のイベントは地図へ通知しない
                if (1 < motionEvent.getPointerCount()) {
                    if (!MapFragment.this.multiTouchActive) {
                        MapFragment.this.multiTouchActive = true;
                    }
                } else if (!MapFragment.this.multiTouchActive || (1 != motionEvent.getActionMasked())) {
                    result = EventManager.getInstance().notifyMapTouchEvent(motionEvent);
                } else {
                    MapFragment.this.multiTouchActive = false;
                }
            }
            NoOperationTimer.getInstance().onTouchEvent(motionEvent);
            return result;
        }
    };
}
