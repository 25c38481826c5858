/*
 * Hosts the map screen: it inflates a layout with a SurfaceView whose lifecycle is handed to
 * MapSurfaceCallback, and it reacts to navigation engine callbacks through NaviEventManager. Map
 * creation results arrive in onCreateMapSafeFinished, which stores the MapInfo shared with the
 * surface tasks, sends one settings analytics event, requests memory points once and retries a
 * failed creation once. Theme, font scale and POI categories are reapplied from SettingsStore when
 * the camera or day/night mode changes. Touches are filtered around multi-touch before they reach
 * NaviEventManager. prepareNaviServiceRestart removes the fragment and holds the restart token
 * until onDestroy.
 */
package app.map2;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.audio.AutoReturnTimer;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import app.audio.MapViewTask;
import app.audio.NaviEventManager;
import app.guidance.RouteGuidanceHandler;
import jp.co.ralmetro.hmi.util.LogItem;
import app.log.Logger;
import app.map.FavoritePointManager2;
import app.map.PoiCategories;
import app.map.RouteSearchSetting;
import app.map.SettingsStore;
import app.navi.fragment.LifecycleDispatcher;
import app.navi.fragment.AbsNaviFragment;
import jp.co.ralmetro.hmi.event.prepare.PreparedToken;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapFontScale;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.MapTouchSettings;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MessageType;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.TransportationMeansDetail;

import app.log.AnalyticsBundleBuilder;

public class MapFragment extends AbsNaviFragment {

    /**
     * This is also returned by getFragmentTag, and prepareNaviServiceRestart finds the fragment by
     * this tag, so the two must stay equal.
     */
    public static final String LOG_TAG = "p.b";
    /**
     * Set by the first successful map creation, so memory points are requested at most once per
     * fragment instance.
     */
    private boolean memoryPointRequested = false;
    /**
     * True only between making the memory point request and the end of that same success branch,
     * so reattachContext is skipped on the first success and may run on later ones.
     */
    private boolean pendingRefresh = false;
    private boolean mapLoading = false;
    /**
     * Counts retries after a map creation result of -1. Only 0 allows a retry, and the count
     * returns to 0 on success or when a new view is created.
     */
    private int retryCount = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cleared only by the upgrade dialog's OK button.
     */
    private Boolean availableNewVersionMap = false;
    /**
     * Kept so that a second request while the dialog is showing does nothing.
     */
    private AlertDialog mapUpgradeDialog;
    /**
     * Package-private because MapChangeTask and MapDestroyTask read it; set in
     * onCreateMapSafeFinished and cleared in onMapClosed.
     */
    MapInfo mapInfo;
    /**
     * True from the first event with more than one pointer until the next ACTION_UP handled in
     * touchListener.
     */
    private Boolean multiTouchActive = false;
    /**
     * Holds the id of the memory point request; onResultPointsList ignores responses carrying any
     * other id.
     */
    private IntegerValueHolder memoryPointRequest;
    private Boolean pendingRestart = false;
    /**
     * Restart token kept while this fragment's removal is pending; onDestroy notifies it and
     * clears it.
     */
    private PreparedToken restartListener;

    @Override
    protected boolean onViewTouch(View view) {
        return true;
    }

    @Override
    protected void onViewDetached(View view) {}

    /**
     * Reloads settings into the engine: the route flag comes from the traffic jam setting, POI
     * categories are updated when they can be created for this context, and the map view is
     * refreshed with true.
     */
    private void refreshMapState() {
        SettingsStore.NaviSettings settings = SettingsStore.loadNaviSetting(NaviEventManager.getInstance().getContext());
        NaviEventManager.getInstance().setRouteFlag(settings.enableTrafficJam);
        PoiCategories poiCategories = PoiCategories.create(getContext());
        if (poiCategories != null) {
            poiCategories.update();
        }
        refreshMapView(true);
    }

    /**
     * Without a context the scale index is 0, which gives the small font scale through
     * toMapFontScale.
     */
    private void applyMapScale() {
        Context context = getContext();
        int scaleIndex = context != null ? SettingsStore.loadNaviSetting(context).mapFontScale : 0;

        MapFontScale fontScale = toMapFontScale(scaleIndex);
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();

        NaviEventManager.getInstance().applyFontScale(mapInfo, fontScale);
    }

    /**
     * The activity is checked before posting, and the dialog is built on the main looper. The
     * isShowing check inside the runnable keeps repeated posts from stacking dialogs. The dialog
     * can't be cancelled, so only OK clears availableNewVersionMap.
     */
    private void showMapUpgradeDialog() {
        Activity activity = getActivity();
        if (activity == null) {
            Logger.error(LOG_TAG, "MapFragment getActivity() is null !!! at showPopupMapVersionUpgrade");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapUpgradeDialog != null && mapUpgradeDialog.isShowing()) {
                    return;
                }
                mapUpgradeDialog = new AlertDialog.Builder(activity)
                        .setCancelable(false)
                        .setMessage(getString(R.string.nav_hmi_received_map_version_upgrade_notification_for_sdl))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                availableNewVersionMap = false;
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Any mode other than night gives the day theme. mode must not be null, since switching on a
     * null enum throws NullPointerException.
     */
    private MapTheme toMapTheme(DayNightMode mode) {
        switch (mode) {
            case DAYNIGHTMODE_DAY:
                return MapTheme.MAP_THEME_DAY;
            case DAYNIGHTMODE_NIGHT:
                return MapTheme.MAP_THEME_NIGHT;
            default:
                return MapTheme.MAP_THEME_DAY;
        }
    }

    /**
     * The stored day/night setting is compared with the enum ordinals: a value equal to DAY's
     * ordinal gives day, one equal to NIGHT's gives night, and any other value defers to the
     * engine's current mode. Without a context the target is 0, which picks whichever of the two
     * has ordinal 0, or otherwise the engine's mode.
     */
    @Override
    public void applyDayNightTheme() {
        Context context = getContext();
        int target = context != null ? SettingsStore.loadNaviSetting(context).dayNightMode : 0;
        DayNightMode resolvedMode = DayNightMode.DAYNIGHTMODE_DAY.ordinal() == target
                ? DayNightMode.DAYNIGHTMODE_DAY
                : (DayNightMode.DAYNIGHTMODE_NIGHT.ordinal() == target
                ? DayNightMode.DAYNIGHTMODE_NIGHT
                : NaviEventManager.getInstance().getDayNightMode());

        NaviEventManager.getInstance().setMapTheme(toMapTheme(resolvedMode));
    }

    @Override
    protected LogItem createTabInfo() {
        return new LogItem("地図", "map", true, false);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        pendingRestart = true;
    }

    /**
     * Only guidanceMode 0 is handled. With searchType 2, the traffic flag follows the vibration
     * setting and direction comes from the compass; any other search type turns the flag off and
     * uses GPS direction.
     */
    @Override
    public void onRouteGuidanceStarted(int error, int guidanceMode) {
        super.onRouteGuidanceStarted(error, guidanceMode);
        if (guidanceMode == 0) {
            Context context = getContext();
            if (context != null) {
                RouteSearchSetting setting = RouteSearchSetting.loadSetting(context);
                if (2 == setting.searchType) {
                    SettingsStore.NaviSettings settings = SettingsStore.loadNaviSetting(context);
                    NaviEventManager.getInstance().getTrafficFlag(settings.enableVibration);
                    NaviEventManager.getInstance().setDirectionMode(DirectionMode.COMPASS);
                } else {
                    NaviEventManager.getInstance().getTrafficFlag(false);
                    NaviEventManager.getInstance().setDirectionMode(DirectionMode.GPS);
                }
            } else {
                Logger.error(LOG_TAG, "getContext() is null at onRouteGuidanceStarted");
            }
        }
    }
    /// ROUTE ENDED
    @Override
    public boolean onRouteGuidanceEnded(int error, int guidanceMode) {
        // For guidanceMode 0, the guidance flags are cleared and the traffic flag and direction go
        // back to the values onRouteGuidanceStarted sets for a search type other than 2. The base
        // class's result is returned unchanged.
        boolean res = super.onRouteGuidanceEnded(error, guidanceMode);
        if (guidanceMode == 0) {
            NaviEventManager.getInstance().setGuidanceFlags(false, false);
            NaviEventManager.getInstance().getTrafficFlag(false);
            NaviEventManager.getInstance().setDirectionMode(DirectionMode.GPS);
        }
        return res;
    }

    @Override
    protected LifecycleDispatcher createMapPresenter() {
        return null;
    }

    @Override
    protected void onMapReset() {

    }

    @Override
    public String getFragmentTag() {
        return LOG_TAG;
    }

    @Override
    public void onAttach(Context context) {
        Logger.traceIn();
        super.onAttach(context);
        Logger.traceOut();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.traceIn();
        super.onCreate(savedInstanceState);
        Logger.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.traceIn();
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflateLayout(inflater, R.layout.nav_hmi_fragment_map_for_sdl, container, false);

        view.setOnTouchListener(touchListener);
        SurfaceView surfaceView = view.findViewById(R.id.map_surface_view);
        if (surfaceView != null) {
            // Each new view gets a fresh single retry for a failed map creation.
            retryCount = 0;
            // The callback holds this fragment and the view, and its queued tasks read mapInfo and
            // write the callback's map data and surface fields.
            surfaceView.getHolder().addCallback(new MapSurfaceCallback(this, surfaceView));
        } else {
            Logger.error(LOG_TAG, "surfaceView is null at onCreateView");
        }
        // Shows the upgrade notice again on a recreated view if it was never confirmed.
        if (availableNewVersionMap) {
            showMapUpgradeDialog();
        }

        Logger.traceOut();

        return view;
    }

    @Override
    public void onDestroy() {
        Logger.traceIn();
        super.onDestroy();
        // Completes a pending prepareNaviServiceRestart: the token is notified only after the base
        // class has run its destroy step, then dropped so it is notified once.
        if (restartListener != null) {
            restartListener.notifyReady();
            restartListener = null;
        }
        Logger.traceOut();
    }

    @Override
    public void onDetach() {
        Logger.traceIn();
        super.onDetach();
        Logger.traceOut();
    }

    @Override
    public void onPause() {
        Logger.traceIn();
        super.onPause();
        Logger.traceOut();
    }

    @Override
    public void onResume() {
        Logger.traceIn();
        super.onResume();
        FavoritePointManager2.setEditing(false);
        Logger.traceOut();
    }

    @Override
    public void onShowMapFinished(int result, int status, MapInfo mapInfo) {
        // The heading type comes from getHeadingMode(true) when the guidance kind is GUIDANCE and
        // from getHeadingMode(false) otherwise. The map data is posted as a MapViewTask, and the
        // heading lock is released after that.
        MapData mapData = NaviEventManager.getInstance().getGuidanceEventState().getMapData();
        NaviEventManager.GuidanceKind guidanceKind = NaviEventManager.getInstance().getGuidanceKind();
        boolean guidance = NaviEventManager.GuidanceKind.GUIDANCE == guidanceKind;
        mapData.setHeadingType(NaviEventManager.getInstance().getGuidanceEventState().getHeadingMode(guidance));
        NaviEventManager.getInstance().postRunnable(new MapViewTask(mapData));
        NaviEventManager.getInstance().getGuidanceEventState().setHeadingLock(false);
    }

    @Override
    public void onStart() {
        Logger.traceIn();
        super.onStart();
        Logger.traceOut();
    }

    @Override
    public void onStop() {
        Logger.traceIn();
        super.onStop();
        Logger.traceOut();
    }

    @Override
    public void onMapClosed(int result, int status, MapInfo mapInfo) {
        super.onMapClosed(result, status, mapInfo);
        // Both copies are cleared, so a later MapDestroyTask skips its teardown and only advances
        // the queue.
        NaviEventManager.getInstance().setMapInfo((MapInfo) null);
        this.mapInfo = null;
    }

    /**
     * Removes this fragment so the restart can go ahead, and defers listener.notifyReady() to
     * onDestroy. The token is stored only after commit returns, so the field is not set by this
     * call if the tag finds another fragment or an IllegalStateException is thrown. In that case,
     * when the field is null, the listener is notified at once.
     */
    public void prepareNaviServiceRestart(PreparedToken listener) {
        try {
            FragmentManager fragmentManager = getParentFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(LOG_TAG);
            if (fragment == this) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(this).commit();
                restartListener = listener;
            } else {
                Logger.error(LOG_TAG, "MapFragment not found at onPrepareNaviServiceRestart:" + fragment);
            }
        } catch (IllegalStateException e) {
            Logger.info(LOG_TAG, "IllegalStateException generated at onPrepareNaviServiceRestart");
        }
        if (restartListener == null) {
            listener.notifyReady();
        }
    }

    /**
     * The MapInfo is stored on the fragment and in NaviEventManager whatever the result. Result 1
     * runs the setup path, -1 gets one deferred retry, and -2 is only logged. After any result,
     * touch settings with flick gestures off are applied when map touch is allowed and the given
     * mapInfo is not null.
     */
    @Override
    public void onCreateMapSafeFinished(int id, int result, MapInfo mapInfo) {
        this.mapInfo = mapInfo;
        NaviEventManager.getInstance().setMapInfo(mapInfo);
        getActivity();
        boolean shownOptions = false;
        if (result == 1) {
            retryCount = 0;
            // The settings event is guarded by a flag on the OperationLogger singleton rather than
            // on this fragment, so a recreated fragment does not send it again.
            if (!OperationLogger.getInstance().isOnOffSettingEventSent()) {
                Context context = getContext();
                if (context != null) {
                    SettingsStore.NaviSettings settings = SettingsStore.loadNaviSetting(context);
                    SettingsStore.TrafficInfoFilter trafficFilter = SettingsStore.loadTrafficInfoFilterSetting(context);

                    String trafficValue;
                    // ALL_ON and EMPTY_ROAD_ONLY_OFF get their own labels, and any other filter
                    // value is reported as OFF.
                    switch (trafficFilter) {
                        case ALL_ON:
                            trafficValue = "空き道有";
                            break;
                        case EMPTY_ROAD_ONLY_OFF:
                            trafficValue = "空き道無";
                            break;
                        default:
                            trafficValue = "OFF";
                            break;
                    }

                    String autoDayNight = AnalyticsBundleBuilder.getAutoDayNightString(getResources(), settings.dayNightMode);
                    Bundle dataBundle = new AnalyticsBundleBuilder()
                            .putEntry("intersection_autozoom_setting", settings.enableAutoZoom ? "ON" : "OFF")
                            .putEntry("map_scale_setting", settings.enableZoomInZoomOut ? "ON" : "OFF")
                            .putEntry("facility_animation_setting", settings.enableMapScrollAnimation ? "ON" : "OFF")
                            .putEntry("terminal_markrotate_setting", SettingsStore.isCurrentAppIconRotationEnabled(context) ? "ON" : "OFF")
                            .putEntry("vehicle_markrotate_setting", SettingsStore.isCarIconRotationEnabled(context) ? "ON" : "OFF")
                            .putEntry("walkguidance_vibration_setting", settings.enableVibration ? "ON" : "OFF")
                            .putEntry("facility_3Dbuilding_setting", settings.enable3DBuildingsMapVisibility ? "ON" : "OFF")
                            .putEntry("sleep_setting", settings.enableSleep ? "ON" : "OFF")
                            .putEntry("bluetooth_autoconnection_setting", settings.isConnectedToCar ? "ON" : "OFF")
                            .putEntry("trafficinfo_setting", trafficValue)
                            .putEntry("alternate_setting", settings.enableAlternativeRoute ? "ON" : "OFF")
                            .putEntry("day_and_night_mode_setting", autoDayNight)
                            .putEntry("navicon_setting", settings.enableNaviConLinkage ? "ON" : "OFF")
                            .putEntry("bev_setting", settings.enableElectricCarMode ? "ON" : "OFF")
                            .putEntry("fast_charger_setting", settings.enableQuickCharging ? "ON" : "OFF")
                            .getBundle();
                    sendAnalyticsEvent("load_setting", dataBundle);
                    OperationLogger.getInstance().setOnOffSettingEventSent(true);
                }
            }
            // On the first success the request is made and pendingRefresh is set, so the reattach
            // below is skipped that time. On a later success with FavoritePointManager2 ready, the
            // context is reattached instead.
            if (!memoryPointRequested) {
                memoryPointRequest = NaviEventManager.getInstance().requestMemoryPoints(PointsSortType.NAME, RequestPointsType.MEMORY, 300);
                memoryPointRequested = true;
                pendingRefresh = true;
            }
            if (!pendingRefresh && FavoritePointManager2.isReady()) {
                NaviEventManager.getInstance().reattachContext(getContext());
            }

            pendingRefresh = false;
            // shownOptions becomes true only during RouteGuidanceHandler guidance, when searchType
            // is 2 or the default transportation means is ON_FOOT; it stays false without a
            // context.
            boolean isGuidance = NaviEventManager.getInstance().getGuidanceState() instanceof RouteGuidanceHandler;
            if (isGuidance) {
                Context context = getContext();
                if (context != null) {
                    RouteSearchSetting searchSetting = RouteSearchSetting.loadSetting(context);
                    if (2 == searchSetting.searchType || TransportationMeansDetail.ON_FOOT == NaviEventManager.getInstance().getGuidanceState().getDefaultTransportationMeansDetail()) {
                        shownOptions = true;
                    }
                } else {
                    Logger.error(LOG_TAG, "context is null at onCreateMapSafeFinished");
                }
            }

            NaviEventManager.getInstance().setGuidanceFlags(isGuidance, shownOptions);
            ArrayList<?> candidateRoutes = NaviEventManager.getInstance().getCandidateRoutes();
            // Candidate routes are handed back to the engine only when the list is not empty.
            if (candidateRoutes.size() > 0) {
                NaviEventManager.getInstance().setCandidateRoutes((ArrayList) candidateRoutes);
            }

            Context context = getContext();
            if (context != null) {
                boolean visible3DBuildings = SettingsStore.loadNaviSetting(context).enable3DBuildingsMapVisibility;
                NaviEventManager.getInstance().setMap3DVisibility(visible3DBuildings);
            }

        } else if (result == -1) {
            // Only the first -1 since the last reset is retried, by hiding and showing the surface
            // view from a deferred runnable. A later -1 with retryCount at 1 does nothing.
            if (retryCount == 0) {
                retryCount++;

                postDeferred(new Runnable() {
                    @Override
                    public void run() {
                        // The view may be gone by the time the runnable runs; then only an error
                        // is logged.
                        View view = getView();
                        if (view != null) {
                            SurfaceView surfaceView = view.findViewById(R.id.map_surface_view);
                            surfaceView.setVisibility(View.GONE);
                            surfaceView.setVisibility(View.VISIBLE);
                        } else {
                            Logger.error(LOG_TAG, "view is null at onCreateMapSafeFinished");
                        }
                    }
                });
            }

        } else if (result == -2) {
            Logger.info(LOG_TAG, "onCreateMapSafeFinished resultCode = -2");
            // 처리를 하지 않음
        }

        if (isMapTouchAllowed()) {
            // This is the parameter, not the field, though both hold the same value after the
            // assignment at the top.
            if (mapInfo != null) {
                MapTouchSettings mapTouchSettings = MapTouchSettings.create();
                if (mapTouchSettings != null) {
                    mapTouchSettings.setFlickGesturesEnabled(false);
                    MapController mapController = MapController.getInstance();
                    if (mapController != null) {
                        mapController.setTouchSettings(mapInfo, mapTouchSettings);
                    } else {
                        Logger.debug(LOG_TAG, "mapController is null at onCreateMapSafeFinished");
                    }
                } else {
                    Logger.debug(LOG_TAG, "mapTouchSettings is null at onCreateMapSafeFinished");
                }
            }
        }
    }

    /**
     * Index 0 gives small and 1 gives medium; every other value, including 2, negatives and
     * out-of-range numbers, gives large.
     */
    public MapFontScale toMapFontScale(int scaleIndex) {
        return scaleIndex == 0 ? MapFontScale.MAPFONTSCALE_SMALL :
                (scaleIndex == 1 ? MapFontScale.MAPFONTSCALE_MEDIUM : MapFontScale.MAPFONTSCALE_LARGE);
    }

    @Override
    public void onCameraModeChanged(DirectScale scale, CameraHeadingModeType mode, boolean flag) {
        Context context = getContext();
        int target = context != null ? SettingsStore.loadNaviSetting(context).dayNightMode : 0;
        DayNightMode resolvedMode = DayNightMode.DAYNIGHTMODE_DAY.ordinal() == target
                ? DayNightMode.DAYNIGHTMODE_DAY
                : (DayNightMode.DAYNIGHTMODE_NIGHT.ordinal() == target
                ? DayNightMode.DAYNIGHTMODE_NIGHT
                : NaviEventManager.getInstance().getDayNightMode());

        NaviEventManager.getInstance().setMapTheme(toMapTheme(resolvedMode));
        applyMapScale();

        if (flag) {
            PoiCategories.restorePrevious();
        } else {
            NaviEventManager.getInstance().resetMapInfo(mapInfo, true);
            refreshMapState();
        }
    }

    @Override
    public void onCameraChangedSimple(DirectScale scale, CameraHeadingModeType mode) {
    }

    @Override
    public void onMapTapped(MapInfo mapInfo, GeoCoordinates point) {
    }

    @Override
    public void onDayNightModeChanged(DayNightMode mode) {
        Context context = getContext();
        int target = context != null ? SettingsStore.loadNaviSetting(context).dayNightMode : 0;
        DayNightMode resolvedMode = DayNightMode.DAYNIGHTMODE_DAY.ordinal() == target
                ? DayNightMode.DAYNIGHTMODE_DAY
                : (DayNightMode.DAYNIGHTMODE_NIGHT.ordinal() == target ? DayNightMode.DAYNIGHTMODE_NIGHT : mode);

        NaviEventManager.getInstance().setMapTheme(toMapTheme(resolvedMode));
    }

    @Override
    public void onResultPointsList(int requestId, MemoryPointControllerResultCode resultCode, int total, boolean flag, ArrayList pointsList) {
        if (memoryPointRequest != null && memoryPointRequest.getValue().intValue() == requestId) {
            if (resultCode != MemoryPointControllerResultCode.SUCCESS &&
                    resultCode != MemoryPointControllerResultCode.COM_DISCONNECTED_ERROR) {
                cancelMemoryPointRequest();
                showErrorDialog(getString(R.string.nav_hmi_other_error_for_sdl));
            } else if (resultCode == MemoryPointControllerResultCode.COM_DISCONNECTED_ERROR) {
                showErrorDialog(getString(R.string.nav_hmi_com_disconnected_error_for_sdl));
            }
        } else {
            Logger.error(LOG_TAG, "invalid requestCode at onResultPointsList");
        }
    }

    @Override
    public void onMessageReceived(MessageType messageType) {
        if (messageType == MessageType.AVAILABLE_NEW_VERSION_MAP) {
            // The flag stays set until the dialog is confirmed, so onCreateView shows it again on a
            // recreated view.
            availableNewVersionMap = true;
            showMapUpgradeDialog();
        }
    }

    /**
     * While map touch is allowed, events with two or more pointers are consumed. After such a
     * gesture, the next ACTION_UP (value 1) is consumed too and clears the flag. Example: two
     * fingers down and one lifted are consumed (pointer count 2), moves of the remaining finger go
     * to handleTouch, and lifting it is consumed. When touch is not allowed, every event goes to
     * handleTouch.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean handled;
            if (isMapTouchAllowed()) {
                if (event.getPointerCount() > 1) {
                    if (!multiTouchActive) {
                        multiTouchActive = true;
                    }
                    // 多点タッチ中はマップタッチ処理をしない
                    handled = true;
                } else if (multiTouchActive) {
                    if (1 == event.getActionMasked()) {
                        multiTouchActive = false;
                        // 多点タッチ直後の1点離し時はマップタッチ処理をしない
                        handled = true;
                    } else {
                        handled = NaviEventManager.getInstance().handleTouch(event);
                    }
                } else {
                    handled = NaviEventManager.getInstance().handleTouch(event);
                }
            } else {
                handled = NaviEventManager.getInstance().handleTouch(event);
            }

            // The auto-return timer sees every event, consumed or not.
            AutoReturnTimer.getInstance().onTouchEvent(event);
            return handled;
        }
    };
}
