/*
 * Base class for the navigation map screens. Each fragment-lifecycle callback is forwarded to a
 * LifecycleDispatcher tree. The fragment is registered as a guidance listener on the
 * NaviEventManager singleton from onStart until onStop. A global-layout listener measures the
 * map-centre offset and safe area and consumes one start trigger from the arguments. A single
 * progress dialog is driven through the ProgressState machine, with a 50 ms show delay and a 10 s
 * timeout. Most of the many map, route and guidance callbacks only log, so subclasses override the
 * ones they need.
 */
package app.navi.fragment;


import jp.co.ralmetro.hmi.fragment.PointOfInterestProxy;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.audio.CameraHeadingController;
import app.audio.CameraHeadingController.CameraHeadingListener;
import app.audio.CameraHeadingController.HeadingChangeCause;
import app.audio.MapCameraController.HmiMode;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.BaseMapEventListener;
import jp.co.ralmetro.hmi.common.NativeHmiEventListener;
import app.audio.MapViewTask;
import app.audio.NaviEventManager;
import app.audio.NaviEventManager.GuidanceKind;
import app.audio.NaviEventManager.RoutePurpose;
import app.audio.RouteNaviBridge;
import app.audio.RouteRequestManager;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmAddPositionDialog;
import app.dialog.IconMenuFragment2;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import app.dialog.OnScreenDisplayDialog2.Builder;
import jp.co.ralmetro.hmi.fragment.parts.StopGuidanceConfirmDialog;
import app.dialog.OnScreenDisplayDialog3.Alignment;
import app.dialog.OnScreenDisplayDialog3.ButtonListener;
import app.dialog.OnScreenDisplayDialog3.OnScreenDisplayBuilder;
import app.dialog.OnsToastFragment2;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import app.dialog.SnackBarToast;
import app.fragment.MapStateRestorer;
import app.home.NaviHmiFragment;
import app.log.AnalyticsBundleBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import app.log.ExternalLinkOpener;
import jp.co.ralmetro.hmi.util.FragmentUtils;
import jp.co.ralmetro.hmi.util.KeyboardUtils;
import app.log.Logger;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.hmi.common.BluetoothConnectResult;
import jp.co.ralmetro.hmi.common.ConnectionState;
import app.map.FormatUtil;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.OperationResult;
import jp.co.ralmetro.hmi.common.ResultCode;
import app.map.RouteSummary;
import app.map.SettingsStore;
import app.map.SettingsStore.CarSizeSetting;
import app.map.SettingsStore.IconType;
import app.map.SettingsStore.NaviSettings;
import jp.co.ralmetro.hmi.common.ProgressDialogConfig;
import jp.co.ralmetro.hmi.common.TravelableDistance;
import jp.co.ralmetro.hmi.event.prepare.PreparedToken;
import app.service.AuthServiceManager2;
import app.service.LauncherServiceManager;

import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.CameraHeadingModeType;
import jp.co.ralmetro.navi.CurrentRoadInfo;
import jp.co.ralmetro.navi.DataSet;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.FacilityInfo;
import jp.co.ralmetro.navi.FacilityResultByCategory;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GuidanceViewInfo;
import jp.co.ralmetro.navi.HeadingType;
import jp.co.ralmetro.navi.IntersectionInfo;
import jp.co.ralmetro.navi.Maneuver;
import jp.co.ralmetro.navi.ManeuverStatus;
import jp.co.ralmetro.navi.MapArea;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MessageType;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.ScaleChangedCause;
import jp.co.ralmetro.navi.SearchModeForResult;
import jp.co.ralmetro.navi.SearchPointsError;
import jp.co.ralmetro.navi.SearchResult;
import jp.co.ralmetro.navi.SearchRoutesCondition;
import jp.co.ralmetro.navi.SelectedMapElement;
import jp.co.ralmetro.navi.SpotType;
import jp.co.ralmetro.navi.StationFloor;
import jp.co.ralmetro.navi.StreetInfo;
import jp.co.ralmetro.navi.SuggestLevel;
import jp.co.ralmetro.navi.TrafficFlowVisibilitySettings;
import jp.co.ralmetro.navi.TransportationMeansDetail;
import jp.co.ralmetro.navi.ZoomKind;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Subclasses must supply getScreenName. Its value is the log tag for almost every call and is
 * compared to "RouteGuideFragment" to choose the icon-menu container id. The dialog callbacks
 * implemented here take the dialog instance and compare it to the fields below to tell which
 * dialog fired.
 */
public abstract class AbsNaviFragment extends SdlOverlayFragment
        implements RouteNaviBridge, NativeHmiEventListener, IconMenuFragment2.IconMenuListener, ProgressDialogFragment.ProgressDialogCallback, StopGuidanceConfirmDialog.OwnerCallback, OnsDialog.Callback2, ConfirmAddPositionDialog.ConfirmListener {
    /**
     * Progress dialog state. showProgressDialog moves it from NONE to WAITING_FOR_SHOW, and
     * ShowProgressRunnable moves it to WAITING_FOR_CLOSE. A successful dismiss, the dismiss
     * listener or a cancel notify returns it to NONE. It is atomic because showProgressDialog uses
     * compareAndSet to let only one caller start a dialog.
     */
    final AtomicReference<ProgressState> progressState = new AtomicReference<ProgressState>(ProgressState.NONE);
    /**
     * Set to true on every requestProgressDismiss. It is reset to false when a new dialog is
     * requested and when a cancel notify clears the dismiss timer.
     */
    final AtomicBoolean dismissRequested = new AtomicBoolean(false);
    /**
     * The single progress dialog owned by this fragment. It is set when the dialog is built or
     * re-attached, and it is nulled when a dismiss succeeds, when a retry is needed, or when the
     * dismiss listener fires.
     */
    ProgressDialogFragment progressDialog;
    ProgressDialogFragment.DismissListener progressDismissListener;
    protected ConfirmAddPositionDialog confirmDialog;
    /**
     * Weak reference to the current global-layout listener, so removeLayoutListener can unregister
     * it. onStart attaches a new listener when this is null or the referent has been collected.
     */
    WeakReference layoutListenerRef;
    /**
     * Only read by onDialogCloseByCancelNotify. When it is non-null, that method cancels it and
     * resets the progress state.
     */
    Timer dismissTimer;
    /**
     * Main-looper handler created in onCreate. showProgressDialog and the no-activity branch of
     * runOnUiThreadWithFailSafe post to it, so both need onCreate to have run first.
     */
    Handler handler;
    /**
     * Loaded from the query limit by startStationQuery and reset to 0 by cancelProgressTimeout.
     * The progress dismiss listener only navigates back while this is below 1.
     */
    int retryCount = 0;
    /**
     * Last map-centre offset sent to NaviEventManager. The setter compares against it to skip
     * sending the same value twice, and it is resent when the map info event reports 1.
     */
    private PixelCoordinates mapCenterOffset;
    /**
     * Last safe area sent to NaviEventManager. It plays the same role as mapCenterOffset and is
     * cleared together with it in clearMapAreas.
     */
    private MapArea mapSaveArea;
    /**
     * Posted 10 s after the dialog is shown. It dismisses the dialog and notifies the timeout only
     * if the state is READY_FOR_CLOSE by then; in any other state it does nothing.
     */
    Runnable progressTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (AbsNaviFragment.ProgressState.READY_FOR_CLOSE == AbsNaviFragment.this.progressState.get()) {
                AbsNaviFragment.this.dismissProgressDialog();
                if (null != AbsNaviFragment.this.progressDismissListener) {
                    AbsNaviFragment.this.progressDismissListener.onProgressDialogDismissByTimeout();
                }
            }
        }
    };
    /**
     * Root of the lifecycle dispatcher tree. Every fragment callback below is forwarded to it, and
     * children are added through attachLifecycleChild.
     */
    private final LifecycleDispatcher lifecycleDispatcher;
    /**
     * Set by the follow-car button. onFollowCarChanged uses it once to decide whether to restore
     * heading-up, then resets it to FALSE.
     */
    protected Boolean followCarRequested;
    /**
     * Last memory point sent by createMemoryPoint. DetailState rebuilds the request from its POI
     * after a sync-error list refresh.
     */
    protected MemoryPoint pendingMemoryPoint;
    /**
     * When set, it is notified in onDestroy.
     */
    private PreparedToken readyNotifier;
    private IconMenuFragment2 iconMenu;
    /**
     * Analytics descriptor rebuilt from createEventParams on every onCreateView.
     * sendAnalyticsEvent reads its extras, name and label, so it must be non-null whenever an
     * event is sent.
     */
    private LogItem eventParams;
    /**
     * At most one screen transition deferred while the fragment manager state is saved; a later
     * one replaces an earlier one. onResume runs it and clears it, and both accesses hold
     * runnableLock.
     */
    private Runnable pendingScreenChange;
    /**
     * A POI selection waiting for navigation warm-up. onNaviWarmUp runs it, or onPoiSelected runs
     * it at once when warm-up has already finished.
     */
    private Runnable pendingPoiAction;
    private final Object runnableLock;
    /**
     * Suppresses the screen_view event for one onCreateView after a configuration change or a
     * recreation from saved state; that onCreateView then clears it.
     */
    private boolean skipScreenView;
    /**
     * List passed to NaviEventManager.filterRoutes while holding the list's own monitor.
     */
    protected final ArrayList scaleResults;
    /**
     * Non-null while a stop-guidance confirmation is open, so confirmStopGuidance refuses to open
     * a second one. Both button handlers clear it.
     */
    private StopGuidanceListener stopGuidanceListener;
    private StopGuidanceConfirmDialog stopGuidanceDialog;
    private OnsDialog elevatedRoadDialog;
    private OnsDialog routeErrorDialog;
    private OnsDialog connectResultDialog;
    /**
     * Road kind offered by the elevated-road dialog. The dialog's secondary button forwards this
     * kind, and the primary button forwards REGULARROAD.
     */
    private RoadKind selectedRoadKind;
    /**
     * Guards pendingStartedRunnable between runWhenStarted and onResume.
     */
    private final Object guidanceLock;
    private Runnable pendingStartedRunnable;
    /**
     * Null until the first onCreateView, which sets it to TRUE. Every later onCreateView sets
     * FALSE, so only the first view logs screen_destroy.
     */
    private Boolean firstVisit;
    /**
     * Attached to a progress dialog whose dismiss could not complete yet. When that dialog
     * resumes, it asks for the dismiss again.
     */
    private ProgressDialogFragment.ResumeListener progressResumeListener;
    /**
     * Read by the progress dismiss listener. VIA_POINT never triggers back navigation, DESTINATION
     * does when retryCount is below 1, and it is reset to NONE on that path.
     */
    public NavigationTarget navigationTarget;
    /**
     * Built by createDetailState, which returns null here. Memory-point results are therefore
     * ignored unless a subclass supplies a DetailState.
     */
    private DetailState memoryPointState;

    /**
     * Field setup must come first because attachLifecycleChild uses lifecycleDispatcher.
     * createLifecycleDispatcher and createDetailState are overridable and run here, before a
     * subclass's own field initializers, so overrides must not rely on subclass fields.
     */
    public AbsNaviFragment() {
        followCarRequested = Boolean.FALSE;
        iconMenu = null;
        eventParams = null;
        pendingScreenChange = null;
        pendingPoiAction = null;
        runnableLock = new Object();
        skipScreenView = false;
        scaleResults = new ArrayList();
        lifecycleDispatcher = new LifecycleDispatcher(this);
        stopGuidanceListener = null;
        stopGuidanceDialog = null;
        elevatedRoadDialog = null;
        routeErrorDialog = null;
        connectResultDialog = null;
        selectedRoadKind = RoadKind.NONE;
        guidanceLock = new Object();
        pendingStartedRunnable = null;
        progressResumeListener = new ProgressDialogFragment.ResumeListener() {
            @Override
            public void onResume() {
                Logger.traceIn();
                AbsNaviFragment.this.requestProgressDismiss();
                Logger.traceOut();
            }
        };
        navigationTarget = NavigationTarget.NONE;
        attachLifecycleChild(createLifecycleDispatcher());
        memoryPointState = createDetailState();
    }

    /**
     * Uses the label resource when labelRes is non-zero. Otherwise it falls back to the
     * non-localized label, so an app with labelRes 0 gets nonLocalizedLabel as text.
     */
    protected static String getAppLabel(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        int stringId = ai.labelRes;
        return stringId == 0 ? ai.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Removes this fragment from the guidance listeners. It is called from onDestroy, after onStop
     * has already removed it through unregisterNaviListener.
     */
    private void releaseNaviListener() {
        Logger.logInfo(this.getScreenName());
        NaviEventManager.getInstance().removeGuidanceListener(this);
    }

    /**
     * Needs both a live view and a stored reference. If the listener has already been collected,
     * it returns without touching the view. Otherwise it unregisters the listener and clears the
     * reference so onStart attaches a fresh one.
     */
    private void removeLayoutListener() {
        Logger.traceIn();
        View fragmentView = this.getView();
        if (fragmentView != null && this.layoutListenerRef != null) {
            ViewTreeObserver.OnGlobalLayoutListener listener = (ViewTreeObserver.OnGlobalLayoutListener) this.layoutListenerRef.get();
            if (listener == null) {
                Logger.traceOut();
                return;
            }

            fragmentView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);

            this.layoutListenerRef.clear();
            Logger.traceOut();
        } else {
            Logger.traceOut();
        }
    }

    /**
     * Removes the pending 10 s timeout. It also resets retryCount to 0, which lets the next
     * dismiss-listener call navigate back. Nothing happens before onCreate has created the
     * handler.
     */
    private void cancelProgressTimeout() {
        if (this.handler != null && this.progressTimeoutRunnable != null) {
            this.handler.removeCallbacks(this.progressTimeoutRunnable);
            this.retryCount = 0;
        }

    }

    /**
     * When SDL is available, it detaches this view from the third-layer container. It always
     * returns false.
     */
    public boolean onBackKeyPressed() {
        Logger.logInfo(this.getScreenName());
        if (this.isSdlAvailable()) {
            this.removeSelfFromThirdLayer();
        }

        return false;
    }

    public void onNaviStarted() {
        Logger.logInfo(this.getScreenName());
    }

    public void onNaviStopped() {
        Logger.logInfo(this.getScreenName());
    }

    public void onMapTouched() {
        Logger.logInfo(this.getScreenName());
    }

    public void onMapReleased() {
        Logger.logInfo(this.getScreenName());
    }

    public void onRouteUpdated() {
        Logger.logInfo(this.getScreenName());
    }

    public void onGuidanceUpdated() {
        Logger.logInfo(this.getScreenName());
    }

    public void onCarConnectionChanged() {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Called from onStart. It pairs with unregisterNaviListener in onStop, so callbacks only
     * arrive while the fragment is started.
     */
    protected void registerNaviListener() {
        Logger.logInfo(this.getScreenName());
        NaviEventManager.getInstance().addGuidanceListener(this);
    }

    protected void unregisterNaviListener() {
        Logger.logInfo(this.getScreenName());
        NaviEventManager.getInstance().removeGuidanceListener(this);
    }

    protected void onMapInfoRefreshed() {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Only the top fragment records the current map coordinates into the guidance event state. A
     * missing MapData is logged and nothing is stored.
     */
    public void saveFocusPoint() {
        if (this.isTopVisible()) {
            MapData mapData = NaviEventManager.getInstance().getMapData();
            if (mapData == null) {
                Logger.debug("AbsFragment", "mapData is null at AbsFragment#onSaveForcusPointCoordinate");
            } else {
                GeoCoordinates coordinates = mapData.getCoordinates();
                NaviEventManager.getInstance().getGuidanceEventState().setCoordinates(coordinates);
            }
        }
    }

    public void onDestinationChanged() {
        Logger.logInfo(this.getScreenName());
    }

    protected void onGoBackRequested() {
        Logger.logInfo(this.getScreenName());
        this.goBack();
    }

    /**
     * Walks up the parent chain to the first ViewGroup whose id is container_third_layer_for_hmi
     * and removes this view from it. If no ancestor has that id, the view stays where it is.
     */
    public void removeSelfFromThirdLayer() {
        Logger.logInfo(this.getScreenName());
        View view = this.getView();
        if (view != null) {
            for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof ViewGroup) {
                    ViewGroup parentView = (ViewGroup) parent;
                    if (parentView.getId() == R.id.container_third_layer_for_hmi) {
                        parentView.removeView(view);
                        break;
                    }
                }
            }
        } else {
            Logger.debug(this.getScreenName(), "view is null at removeSelfViewFromThirdLayer");
        }

    }

    public void onViewRefresh() {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * The builder gets this fragment as owner, so the three buttons come back through
     * onLeftClicked, onRightClicked and onBottomClicked. register also stores the dialog again
     * when it re-attaches.
     */
    protected void showConfirmDialog() {
        this.confirmDialog = new ConfirmAddPositionDialog.Builder(this).setTitle(this.getString(R.string.nav_hmi_bev_shortcut_confirm_dialog_title_for_sdl)).setButtons(R.string.nav_hmi_bev_shortcut_confirm_dialog_left_btn_txt_for_sdl, R.string.nav_hmi_bev_shortcut_confirm_dialog_right_btn_txt_for_sdl, R.string.nav_hmi_bev_shortcut_confirm_dialog_bottom_btn_txt_for_sdl).build();
        NaviEventManager.getInstance().showDialog(this.confirmDialog, ConfirmAddPositionDialog.class.getName(), this);
    }

    /**
     * Re-applies the displayed map data without a heading listener, so there is no cancel
     * callback.
     */
    protected void refreshMapData() {
        this.applyCurrentMapData((CameraHeadingListener) null);
    }

    /**
     * Normalises the displayed MapData before saving. A direct scale of -1.0 is replaced with
     * 100.0, and the heading type is CONSTANT_ANGLE unless the secondary mode is HEADING_UP_HMI,
     * which gives TRACK_UP. For example, scale -1 with heading-up is saved as scale 100 with
     * TRACK_UP.
     */
    public void persistMapData() {
        Logger.logInfo(this.getScreenName());
        MapData mapData = NaviEventManager.getInstance().getGuidanceEventState().getDisplayMapData();
        if (mapData != null) {
            DirectScale directScale = mapData.getDirectScale();
            if (directScale != null && directScale.getDirectScale() == -1.0F) {
                directScale.setDirectScale(100.0F);
                mapData.setDirectScale(directScale);
            }

            mapData.setHeadingType(HeadingType.CONSTANT_ANGLE);
            if (NaviEventManager.getInstance().getGuidanceEventState().getSecondaryHmiMode() == HmiMode.HEADING_UP_HMI) {
                mapData.setHeadingType(HeadingType.TRACK_UP);
            }

            SettingsStore.saveMapData(this.getContext(), mapData);
        } else {
            Logger.error(this.getScreenName(), "mapData is null at saveMapData");
        }
    }

    /**
     * Default child dispatcher added by the constructor. Overrides run during construction.
     */
    protected LifecycleDispatcher createLifecycleDispatcher() {
        return new MapStateRestorer(this);
    }

    @Override
    public void onAttach(Context context) {
        Logger.traceIn();
        super.onAttach(context);
        this.lifecycleDispatcher.onAttach(context);
        Logger.traceOut();
    }

    /**
     * Toggles the tilt. When the state reports tilted it sets 90, otherwise 0. The stop-navigation
     * analytics label 90 as "2D".
     */
    @Override
    public void onClickChangeTiltMode() {
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        if (NaviEventManager.getInstance().getGuidanceEventState().isTilted().booleanValue()) {
            NaviEventManager.getInstance().setTiltAngle(mapInfo, 90);
        } else {
            NaviEventManager.getInstance().setTiltAngle(mapInfo, 0);
        }

    }

    @Override
    public void onClickHomeMenu() {
        NaviHmiFragment parentFragment = this.getNaviHmiFragment();
        if (parentFragment != null) {
            parentFragment.openHomeMenu(true);
        }

    }

    /**
     * Opens SearchFragment with argument keys 1 and 2 both FALSE; the voice variant sets key 2 to
     * TRUE. isAdded is checked first because getParentFragmentManager throws when the fragment is
     * detached.
     */
    @Override
    public void onClickSearch() {
        SparseArray argument = new SparseArray();
        argument.put(1, Boolean.FALSE);
        argument.put(2, Boolean.FALSE);
        if (this.isAdded()) {
            this.showScreen(this.getParentFragmentManager(), "SearchFragment", argument);
        }

    }

    /**
     * Hides the follow-car icon and records the request. onFollowCarChanged consumes the flag once
     * the map confirms follow-car mode.
     */
    @Override
    public void onClickSetFollowCarMode() {
        this.setFollowCarModeVisibility(false);
        this.followCarRequested = Boolean.TRUE;
    }

    @Override
    public void onClickVoiceSearch() {
        SparseArray args = new SparseArray();
        args.put(1, Boolean.FALSE);
        args.put(2, Boolean.TRUE);
        if (this.isAdded()) {
            this.showScreen(this.getParentFragmentManager(), "SearchFragment", args);
        }

    }

    /**
     * Zooms the map given by NaviEventManager's current MapInfo. If MapController has no instance,
     * it only logs.
     */
    @Override
    public void onClickZoomInBtn() {
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            mapController.zoomMap(mapInfo, ZoomKind.ZOOM_IN);
        } else {
            Logger.error("AbsFragment", "mapController is null at onClickZoomInBtn");
        }

    }

    @Override
    public void onClickZoomOutBtn() {
        MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
        MapController mapController = MapController.getInstance();
        if (mapController != null) {
            mapController.zoomMap(mapInfo, ZoomKind.ZOOM_OUT);
        } else {
            Logger.error("AbsFragment", "mapController is null at onClickZoomOutBtn");
        }

    }

    /**
     * The layout listener is removed first because the view is about to be replaced. Detaching and
     * re-attaching synchronously rebuilds the view for the new configuration. skipScreenView stops
     * that rebuilt view from logging a second screen_view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        this.removeLayoutListener();
        FragmentManager parentFragmentManager = null;
        if (this.isAdded()) {
            parentFragmentManager = this.getParentFragmentManager();
        }

        if (parentFragmentManager != null) {
            parentFragmentManager.beginTransaction().detach(this).commitNowAllowingStateLoss();
        }

        super.onConfigurationChanged(newConfig);
        if (parentFragmentManager != null) {
            parentFragmentManager.beginTransaction().attach(this).commitNowAllowingStateLoss();
        }

        this.skipScreenView = true;
    }

    /**
     * The handler must exist before any progress dialog is requested. A non-null saved state marks
     * this as a recreation, so the next onCreateView skips screen_view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.traceIn();
        super.onCreate(savedInstanceState);
        this.lifecycleDispatcher.onRestoreInstanceState(savedInstanceState);
        this.handler = new Handler(Looper.getMainLooper());
        if (savedInstanceState != null) {
            this.skipScreenView = true;
        }

        Logger.traceOut();
    }

    /**
     * screen_view is sent only for a fresh creation and only when eventParams is enabled;
     * otherwise the skip flag is consumed. With SDL enabled, a new icon menu replaces the child in
     * the normal container, or in the SDL container for RouteGuideFragment when SDL is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.traceIn();
        if (this.firstVisit == null) {
            this.firstVisit = Boolean.TRUE;
        } else {
            this.firstVisit = Boolean.FALSE;
        }

        this.eventParams = this.createEventParams();
        if (!this.skipScreenView && savedInstanceState == null) {
            if (this.eventParams != null && this.eventParams.isEnabled()) {
                Bundle event = new Bundle();
                if (this.eventParams.getExtras() != null) {
                    event.putAll(this.eventParams.getExtras());
                }

                this.sendAnalyticsEvent("screen_view", event);
            }
        } else {
            this.skipScreenView = false;
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (this.isSdlEnabled()) {
            IconMenuFragment2 menu = new IconMenuFragment2();
            menu.setContainerView(container);
            this.setIconMenu(menu);
            int iconMenuId = R.id.icon_menu_fragment;
            if (this.isSdlAvailable() && this.getScreenName().equals("RouteGuideFragment")) {
                iconMenuId = R.id.icon_menu_fragment_sdl;
            }

            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.replace(iconMenuId, menu);
            transaction.commit();
        }

        Logger.traceOut();
        return view;
    }

    /**
     * Releases the guidance listener a second time and notifies any pending ready notifier, so a
     * waiter is released even when this screen is destroyed.
     */
    @Override
    public void onDestroy() {
        Logger.traceIn();
        super.onDestroy();
        this.lifecycleDispatcher.onDestroy();
        this.releaseNaviListener();
        if (this.readyNotifier != null) {
            Logger.debug(this.getScreenName(), this.getScreenName() + "#notifyPrepared");
            this.readyNotifier.notifyReady();
        }

        Logger.traceOut();
    }

    /**
     * screen_destroy is sent only while firstVisit is null or TRUE and eventParams is visible.
     * Clearing iconMenu makes getIconMenu fall back to a child-fragment lookup.
     */
    @Override
    public void onDestroyView() {
        Logger.traceIn();
        if (this.firstVisit == null || this.firstVisit) {
            if (this.eventParams != null && this.eventParams.isVisible()) {
                this.sendAnalyticsEvent("screen_destroy", new Bundle());
            }
        }

        super.onDestroyView();
        this.setIconMenu(null);
        Logger.traceOut();
    }

    /**
     * Resets the progress state only when a dismiss timer exists. If there is no timer, a cancel
     * leaves the state as it was.
     */
    @Override
    public void onDialogCloseByCancelNotify() {
        Logger.logInfo(this.getScreenName());
        if (this.dismissTimer != null) {
            this.dismissTimer.cancel();
            this.dismissTimer = null;
            this.progressState.set(AbsNaviFragment.ProgressState.NONE);
            this.dismissRequested.set(false);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.lifecycleDispatcher.onHiddenChanged(hidden);
    }

    /**
     * Runs the POI selection that onPoiSelected deferred until warm-up, then clears it so it runs
     * once.
     */
    @Override
    public void onNaviWarmUp(int retry, int limit) {
        Logger.logInfo(this.getScreenName());
        if (this.pendingPoiAction != null) {
            this.runOnUiThreadWithFailSafe(this.pendingPoiAction);
            this.pendingPoiAction = null;
        }

    }

    @Override
    public void onPause() {
        Logger.traceIn();
        super.onPause();
        this.lifecycleDispatcher.onPause();
        Logger.traceOut();
    }

    /**
     * Re-shows a progress dialog whose earlier show must be retried, or one still
     * WAITING_FOR_CLOSE or READY_FOR_CLOSE. It then runs the deferred screen transition and the
     * deferred started-runnable, each under its own lock and each cleared after use.
     */
    @Override
    public void onResume() {
        Logger.traceIn();
        super.onResume();
        this.lifecycleDispatcher.onResume();
        FragmentManager fm;
        if (this.progressDialog != null) {
            if (this.progressDialog.needShowRetry()) {
                Logger.debug(this.getScreenName(), "retry ProgressDialog showing at onStart");
                fm = this.getChildFragmentManager();
                this.progressDialog.show(fm, ProgressDialogFragment.TAG);
            } else if (ProgressState.WAITING_FOR_CLOSE == this.progressState.get() || ProgressState.READY_FOR_CLOSE == this.progressState.get()) {
                fm = this.getChildFragmentManager();
                this.progressDialog.show(fm, ProgressDialogFragment.TAG);
            }
        }

        synchronized (this.runnableLock) {
            if (this.pendingScreenChange != null) {
                this.pendingScreenChange.run();
                this.pendingScreenChange = null;
            }
        }

        synchronized (this.guidanceLock) {
            if (this.pendingStartedRunnable != null) {
                this.runOnUiThreadWithFailSafe(this.pendingStartedRunnable);
                this.pendingStartedRunnable = null;
            }
        }

        Logger.traceOut();
    }

    @Override
    public void onShowMapFinished(int requestId, int result, MapInfo mapInfo) {
        Logger.logInfo(this.getScreenName());
        this.isTopVisible();
    }

    /**
     * Records this screen as current and re-attaches the layout listener that onStop removed. It
     * then registers for guidance events.
     */
    @Override
    public void onStart() {
        Logger.traceIn();
        super.onStart();
        this.lifecycleDispatcher.onStart();
        NaviEventManager.getInstance().setCurrentFragmentName(this.getScreenName());
        if (this.layoutListenerRef == null || this.layoutListenerRef.get() == null) {
            this.attachGlobalLayoutListener(this.getView(), "onStart");
        }

        this.registerNaviListener();
        Logger.traceOut();
    }

    /**
     * Mirrors onStart: the layout listener and the guidance listener are removed, so no callbacks
     * arrive while the fragment is stopped.
     */
    @Override
    public void onStop() {
        Logger.traceIn();
        super.onStop();
        this.lifecycleDispatcher.onStop();
        this.removeLayoutListener();
        this.unregisterNaviListener();
        Logger.traceOut();
    }

    /**
     * First layout-listener attachment. onStart only adds another if this one is gone.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.traceIn();
        super.onViewCreated(view, savedInstanceState);
        this.attachGlobalLayoutListener(view, "onViewCreated");

        Logger.traceOut();
    }

    /**
     * Returns null when the parent is not a NaviHmiFragment, so callers must handle null.
     */
    protected NaviHmiFragment getNaviHmiFragment() {
        Logger.logInfo(this.getScreenName());
        Fragment parentFragment = this.getParentFragment();
        return parentFragment instanceof NaviHmiFragment ? (NaviHmiFragment) parentFragment : null;
    }

    /**
     * Default returns null, which disables memory-point result handling. Subclasses return a
     * DetailState to enable it.
     */
    protected DetailState createDetailState() {
        Logger.logInfo(this.getScreenName());
        return null;
    }

    /**
     * Hides the keyboard, then lets the parent NaviHmiFragment handle back. With no activity, or a
     * parent of another type, it only logs.
     */
    protected void goBack() {
        Logger.logInfo(this.getScreenName());
        FragmentActivity activity = this.getActivity();
        Fragment parentFragment = this.getParentFragment();
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity, this.getView());
            if (parentFragment instanceof NaviHmiFragment) {
                ((NaviHmiFragment) parentFragment).handleBackPressed();
            } else {
                Logger.error("AbsFragment", "NaviFragment does not exist");
            }
        } else {
            Logger.debug(this.getScreenName(), "activity is null at goBack");
        }

    }

    /**
     * Opens the companion app's store page through a view intent. When no activity handles that
     * URL, it retries with the web store URL. Both URLs are built as a base string resource plus
     * the package-name resource.
     */
    protected void openNaviConStore() {
        Logger.logInfo(this.getScreenName());
        if (this.getContext() != null) {
            try {
                this.startActivity((new Intent("android.intent.action.VIEW", Uri.parse(this.getString(R.string.nav_hmi_google_play_app_base_url_for_sdl) + this.getString(R.string.nav_hmi_navi_con_application_package_name_for_sdl)))));
            } catch (ActivityNotFoundException e) {
                Logger.debug("AbsFragment", "GooglePlay app is not installed. Opening installation link by WebPage");
                this.startActivity((new Intent("android.intent.action.VIEW", Uri.parse(this.getString(R.string.nav_hmi_google_play_web_base_url_for_sdl) + this.getString(R.string.nav_hmi_navi_con_application_package_name_for_sdl)))));
            }
        }

    }

    /**
     * Compares against Configuration.ORIENTATION_LANDSCAPE, so an undefined or square orientation
     * also counts as not landscape.
     */
    protected boolean isLandscape() {
        return Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration().orientation;
    }

    /**
     * A null firstVisit, before any view was created, also counts as a first visit.
     */
    protected boolean isFirstVisit() {
        Logger.logInfo(this.getScreenName());
        return this.firstVisit == null ? true : this.firstVisit;
    }

    /**
     * Returns false when no icon menu is available.
     */
    protected boolean isFollowCarIconVisible() {
        IconMenuFragment2 fragment = this.getIconMenu();
        boolean visible = false;
        if (fragment != null) {
            visible = fragment.isFollowCarIconVisible();
        } else {
            Logger.error(this.getScreenName(), "iconMenuFragment is null at isFollowCarIconVisible");
        }

        return visible;
    }

    /**
     * Default false. onActivityStart and onFragmentBack pass this value to connectToCar.
     */
    protected boolean isCarConnectRequested() {
        Logger.logInfo(this.getScreenName());
        return false;
    }

    /**
     * Installation is checked by asking for package info and treating NameNotFoundException as
     * absent. API 33 and later need the PackageInfoFlags overload. A missing context or package
     * manager also yields false.
     */
    protected boolean isNaviConInstalled() {
        Context context = this.getContext();
        if (context != null) {
            PackageManager manager = context.getPackageManager();
            if (manager != null) {
                try {
                    if (Build.VERSION.SDK_INT >= 33) {
                        manager.getPackageInfo(this.getString(R.string.nav_hmi_navi_con_application_package_name_for_sdl), PackageManager.PackageInfoFlags.of(0L));
                    } else {
                        manager.getPackageInfo(this.getString(R.string.nav_hmi_navi_con_application_package_name_for_sdl), 0);
                    }

                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.debug("AbsFragment", "NaviCon package can not be found.");
                }
            } else {
                Logger.debug("AbsFragment", "packageManager is null at isNaviConApplicationInstalled");
            }
        } else {
            Logger.debug("AbsFragment", "context is null at isNaviConApplicationInstalled");
        }

        return false;
    }

    /**
     * True only when the app's package name, lowercased with the English locale, contains a fixed
     * substring and the activity's intent carries a data URI. A null activity yields false.
     */
    public boolean isLaunchedFromExternalIntent() {
        Logger.logInfo(this.getScreenName());
        Activity activity = this.getActivity();
        Intent intent = null;
        if (activity != null) {
            intent = activity.getIntent();
        }

        ApplicationInfo applicationInfo = null;
        if (activity != null) {
            applicationInfo = activity.getApplicationInfo();
        }

        String packageName = null;
        if (applicationInfo != null) {
            packageName = applicationInfo.packageName;
        }

        if (packageName != null && packageName.toLowerCase(Locale.ENGLISH).contains("ralmetro")) {
            return intent != null && intent.getData() != null;
        } else {
            return false;
        }
    }

    /**
     * Compares this fragment with the top fragment of the parent manager. A detached fragment is
     * never top.
     */
    protected boolean isTopVisible() {
        Logger.logInfo(this.getScreenName());
        if (this.isAdded()) {
            FragmentManager fragmentManager = this.getParentFragmentManager();
            Fragment topFragment = FragmentUtils.getTopFragment(fragmentManager);
            return topFragment == this;
        } else {
            Logger.error(this.getScreenName(), "fragmentManager is null at isTopVisibleFragment");
            return false;
        }
    }

    public void onMapLoaded(int someInt, int amount, MapInfo mapInfo) {
        Logger.logInfo(this.getScreenName());
    }

    public void onMapVisibilityChanged(boolean isVisible) {
        Logger.logInfo(this.getScreenName());
    }

    public void onMapSizeChanged(int width, int height) {
        Logger.logInfo(this.getScreenName());
    }

    public void onMapDisplayChanged(boolean isVisible) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Forwards the new size to the dispatcher tree and always returns true.
     */
    public boolean onViewSizeChanged(int width, int height) {
        Logger.logInfo(this.getScreenName());
        this.lifecycleDispatcher.onDimensionsChanged(width, height);
        return true;
    }

    public void onMapScrollEnd(int type, int someInt) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Forwards to the icon menu. It only logs when the menu cannot be found.
     */
    protected void setFollowCarModeVisibility(boolean isVisible) {
        IconMenuFragment2 fragment = this.getIconMenu();
        if (fragment != null) {
            fragment.setFollowCarVisible(isVisible);
        } else {
            Logger.error(this.getScreenName(), "setFollowCarModeVisibility : iconMenuFragment is null");
        }

    }

    /**
     * Forwards the flag to NaviEventManager and always returns 0.
     */
    public int setMapDisplayState(boolean someBoolean) {
        Logger.logInfo(this.getScreenName());
        NaviEventManager.getInstance().getMapDisplayState(someBoolean);
        return 0;
    }

    /**
     * Uses the cached menu, or looks it up in the container chosen the same way as in
     * onCreateView. An IllegalStateException from the child manager yields null. Every call also
     * re-stores the zoom button visibility: 8 (View.GONE) when SDL is unavailable and the zoom
     * setting is off, otherwise 0 (View.VISIBLE).
     */
    protected IconMenuFragment2 getIconMenu() {
        Logger.logInfo(this.getScreenName());
        IconMenuFragment2 iconMenuFragment = this.iconMenu;
        if (iconMenuFragment == null) {
            try {
                int iconMenuId = R.id.icon_menu_fragment;
                if (this.isSdlAvailable() && this.getScreenName().equals("RouteGuideFragment")) {
                    iconMenuId = R.id.icon_menu_fragment_sdl;
                }

                Fragment f = this.getChildFragmentManager().findFragmentById(iconMenuId);
                iconMenuFragment = f instanceof IconMenuFragment2 ? (IconMenuFragment2) f : null;
            } catch (IllegalStateException e) {
                Logger.debug(this.getScreenName(), "Exception generated!!", e);
                iconMenuFragment = null;
            }
        }

        NaviSettings settings = SettingsStore.loadNaviSetting(NaviEventManager.getInstance().getContext());
        if (iconMenuFragment != null) {
            if (!this.isSdlAvailable() && !settings.enableZoomInZoomOut) {
                iconMenuFragment.storeVisibility(R.id.zoom_in_btn, 8);
                iconMenuFragment.storeVisibility(R.id.zoom_out_btn, 8);
            } else {
                iconMenuFragment.storeVisibility(R.id.zoom_in_btn, 0);
                iconMenuFragment.storeVisibility(R.id.zoom_out_btn, 0);
            }
        }

        return iconMenuFragment;
    }

    /**
     * Joins the linked car names with the separator resource and prefixes the label resource. An
     * empty or null result returns null, not just the label.
     */
    protected String getLinkedCarName() {
        Logger.logInfo(this.getScreenName());
        String carName = AuthServiceManager2.getInstance().getUserAccountInfo().getLinkedCarName(this.getString(R.string.nav_hmi_outing_plan_linked_car_name_separator_for_sdl));
        return carName != null && !carName.isEmpty() ? this.getString(R.string.nav_hmi_outing_plan_linked_car_name_label_for_sdl) + carName : null;
    }

    public void onSearchResults(ArrayList searchResultsList) {
        Logger.logInfo(this.getScreenName());
    }

    public void onRouteGuidanceStarted(int someInt, int otherInt) {
        Logger.logInfo(this.getScreenName());
    }

    public void onRouteSelected(int someInt, int otherInt, RouteInfo routeInfo) {
        Logger.logInfo(this.getScreenName());
    }

    public void onGuidanceModeChanged(boolean someBoolean) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Forwards scroll events to the dispatcher tree in addition to logging.
     */
    public void onMapScrolled(int type, int someInt) {
        Logger.logInfo(this.getScreenName());
        this.lifecycleDispatcher.onScrolled(type, someInt);
    }

    /**
     * Always records the request. The dialog is dismissed at once only in READY_FOR_CLOSE or NONE;
     * in WAITING_FOR_SHOW or WAITING_FOR_CLOSE only the flag is set.
     */
    public void requestProgressDismiss() {
        Logger.logInfo(this.getScreenName());
        this.dismissRequested.set(true);
        if (ProgressState.READY_FOR_CLOSE == this.progressState.get() || ProgressState.NONE == this.progressState.get()) {
            this.dismissProgressDialog();
        }

    }

    /**
     * Opens or closes the parent's home menu with false as the argument. It does nothing when the
     * parent is not a NaviHmiFragment.
     */
    protected void setHomeMenuOpen(boolean isOpen) {
        Fragment parentFragment = this.getParentFragment();
        if (parentFragment instanceof NaviHmiFragment) {
            if (isOpen) {
                ((NaviHmiFragment) parentFragment).openHomeMenu(false);
            } else {
                ((NaviHmiFragment) parentFragment).closeHomeMenu(false);
            }
        }

    }

    public void onHomeMenuChanged(boolean isOpen) {
        Logger.logInfo(this.getScreenName());
    }

    public int addRoutes(ArrayList routeList) {
        Logger.logInfo(this.getScreenName());
        return NaviEventManager.getInstance().addRoutes(routeList);
    }

    /**
     * Delegates to RouteRequestManager with the parent NaviHmiFragment, which may be null.
     */
    public IntegerValueHolder removeRoutePlans(ArrayList routePlanList) {
        Logger.logInfo(this.getScreenName());
        return RouteRequestManager.getInstance().removeRoutePlanList(this.getNaviHmiFragment(), routePlanList);
    }

    public void onMapInfoUpdated(int changedDetails, int someInt, MapInfo mapInfo) {
        Logger.logInfo(this.getScreenName());
    }

    public void onDisplayChanged(boolean isVisible) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Runs on the UI thread. It closes the progress dialog, the stop-guidance confirmation and the
     * elevated-road and route-error dialogs, and nulls each field so a later dialog can open. The
     * connect-result and add-position dialogs are left alone.
     */
    public void closeDialogs() {
        this.runOnUiThreadWithFailSafe(new Runnable() {
            @Override
            public void run() {
                AbsNaviFragment.this.requestProgressDismiss();
                if (AbsNaviFragment.this.stopGuidanceDialog != null) {
                    AbsNaviFragment.this.stopGuidanceDialog.dismiss();
                    AbsNaviFragment.this.stopGuidanceDialog = null;
                    AbsNaviFragment.this.stopGuidanceListener = null;
                }

                if (AbsNaviFragment.this.elevatedRoadDialog != null) {
                    AbsNaviFragment.this.elevatedRoadDialog.dismiss();
                    AbsNaviFragment.this.elevatedRoadDialog = null;
                }

                if (AbsNaviFragment.this.routeErrorDialog != null) {
                    AbsNaviFragment.this.routeErrorDialog.dismiss();
                    AbsNaviFragment.this.routeErrorDialog = null;
                }

            }
        });
    }

    public void onMapTilted(int someInt, int tiltAngle) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * The safe area is computed from the root's map surface and this view's save_area. With SDL
     * available, the top edge is replaced with 0 while left, right and bottom are kept.
     */
    protected void updateMapCenterArea(View view) {
        Logger.logInfo(this.getScreenName());
        View surface = view.getRootView().findViewById(R.id.map_surface_view);
        View saveArea = view.findViewById(R.id.save_area);
        MapArea area = MapGeometry.calcMapSaveArea(surface, saveArea);
        if (area != null) {
            if (this.isSdlAvailable()) {
                area = new MapArea(area.getLeft(), area.getRight(), 0.0, area.getBottom());
            }

            this.setMapSaveArea(area);
        }

    }

    public boolean isTouchAllowed() {
        Logger.logInfo(this.getScreenName());
        return true;
    }

    /**
     * Forgets both cached values, so the next setter call is treated as a change and sent to
     * NaviEventManager again.
     */
    protected void clearMapAreas() {
        Logger.logInfo(this.getScreenName());
        this.mapSaveArea = null;
        this.mapCenterOffset = null;
    }

    public void onMapLayerChanged(int someInt, int otherInt, MapInfo mapInfo) {
        Logger.logInfo(this.getScreenName());
    }

    public void onMapModeChanged(int mapModeFlag, int someInt) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * On the UI thread there are three outcomes. A successful dismiss clears the dialog, resets
     * the state, cancels the timeout and unlocks navigation. A pending show retry clears the
     * dialog without unlocking. Otherwise the resume listener is attached so the dismiss is
     * retried when the dialog resumes.
     */
    final void dismissProgressDialog() {
        this.runOnUiThreadWithFailSafe(new Runnable() {
            @Override
            public void run() {
                if (AbsNaviFragment.this.progressDialog != null) {
                    if (AbsNaviFragment.this.progressDialog.dismissDialog()) {
                        Logger.debug("AbsFragment", "dismissDialog succeeded at dismissProgressDialog#run");
                        AbsNaviFragment.this.progressDialog = null;
                        AbsNaviFragment.this.progressState.set(AbsNaviFragment.ProgressState.NONE);
                        AbsNaviFragment.this.cancelProgressTimeout();
                        NaviEventManager.getInstance().unlockNavi();
                    } else if (AbsNaviFragment.this.progressDialog.needShowRetry()) {
                        Logger.debug("AbsFragment", "need to retry showing at dismissProgressDialog#run");
                        AbsNaviFragment.this.progressDialog = null;
                        AbsNaviFragment.this.progressState.set(AbsNaviFragment.ProgressState.NONE);
                        AbsNaviFragment.this.cancelProgressTimeout();
                    } else {
                        Logger.debug("AbsFragment", "set onResume listener at dismissProgressDialog#run");
                        AbsNaviFragment.this.progressDialog.setOnResumeListener(AbsNaviFragment.this.progressResumeListener);
                    }
                }

            }
        });
    }

    /**
     * The elevated-road dialog's primary button chooses REGULARROAD. The connect-result dialog is
     * just forgotten. Any other dialog is treated as the route-error dialog: the parent's route
     * state is read and routeErrorDialog is cleared.
     */
    @Override
    public void onPrimaryClicked(OnsDialog dialog) {
        Logger.logInfo(this.getScreenName());
        if (dialog == this.elevatedRoadDialog) {
            this.onRoadKindSelected(RoadKind.REGULARROAD);
        } else if (dialog == this.connectResultDialog) {
            this.connectResultDialog = null;
        } else {
            Fragment parentFragment = this.getParentFragment();
            if (parentFragment instanceof NaviHmiFragment) {
                NaviHmiFragment fragment = (NaviHmiFragment) parentFragment;
                fragment.getRouteState();
            } else {
                Logger.error("AbsFragment", "parentFragment is not instanceof NaviFragment at onClickPrimaryBtn");
            }

            this.routeErrorDialog = null;
        }

    }

    public void onRouteInfoChanged(int someInt, int otherInt, RouteInfo routeInfo) {
        Logger.logInfo(this.getScreenName());
    }

    public void onMapInfoLoaded(int someInt, int otherInt, MapInfo mapInfo) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Only the top, attached fragment shows a snackbar, through the toast fragment found in the
     * parent manager. If no toast fragment exists, the message is dropped.
     */
    public void showMessageSnackBar(String message) {
        Logger.logInfo(this.getScreenName());
        if (this.isTopVisible() && this.isAdded()) {
            OnsToastFragment2 toastFragment2 = OnsToastFragment2.find(this.getParentFragmentManager());
            if (toastFragment2 != null) {
                toastFragment2.setToast(new SnackBarToast(message));
                NaviEventManager.getInstance().showOnsToast(toastFragment2);
            }
        }

    }

    /**
     * Returns true when the offset was computed, and also when the icon container is missing. It
     * returns false for a zero-width container, a missing surface, a null view or a null offset.
     */
    protected boolean setMapCenterOffset(View view) {
        Logger.logInfo(this.getScreenName());
        if (view != null) {
            View surface = view.getRootView().findViewById(R.id.map_surface_view);
            int iconMenuId = R.id.icon_menu_fragment;
            if (this.isSdlAvailable() && this.getScreenName().equals("RouteGuideFragment")) {
                iconMenuId = R.id.icon_menu_fragment_sdl;
            }

            View container = view.findViewById(iconMenuId);
            if (surface != null) {
                if (container == null) {
                    Logger.error(this.getScreenName(), "iconView is null at setMapCenterOffset");
                    return true;
                }

                // A zero width means the container is not yet laid out. The next global-layout
                // pass calls this again.
                if (container.getWidth() > 0) {
                    PixelCoordinates offset = MapGeometry.calcMapCenterOffset(surface, container);
                    if (offset != null) {
                        this.setMapCenterOffset(offset);
                        return true;
                    }
                } else {
                    Logger.debug(this.getScreenName(), "iconView has no width at setMapCenterOffset");
                }
            } else {
                Logger.error(this.getScreenName(), "mapView is null at setMapCenterOffset");
            }
        } else {
            Logger.error(this.getScreenName(), "fragmentView is null at setMapCenterOffset");
        }

        return false;
    }

    public void onFacilityFound(int someInt, int otherInt, FacilityInfo facilityInfo) {
        Logger.logInfo(this.getScreenName());
    }

    protected void setEventParams(LogItem params) {
        this.eventParams = params;
    }

    /**
     * A map reset invalidates both cached areas, so they are sent again on the next change.
     */
    public void onMapReset(int mapDetail, int someInt, MapInfo mapInfo) {
        Logger.logInfo(this.getScreenName());
        this.clearMapAreas();
    }

    /**
     * A null params becomes an empty Bundle. Extras from eventParams are copied only for keys the
     * caller did not set, while screen_name and screen_class are always overwritten. For example,
     * caller {a:1} with extras {a:2, b:3} gives {a:1, b:3} plus the two screen keys.
     */
    public final void sendAnalyticsEvent(String eventName, Bundle params) {
        if (params == null) {
            params = new Bundle();
        }

        if (this.eventParams.getExtras() != null) {
            for (String key : this.eventParams.getExtras().keySet()) {
                if (!params.containsKey(key)) {
                    params.putString(key, this.eventParams.getExtras().getString(key));
                }
            }
        }

        params.putString("screen_name", this.eventParams.getName());
        params.putString("screen_class", this.eventParams.getLabel());
        OperationLogger.getInstance().sendEvent(eventName, params);
    }

    public void onNaviListResult(ArrayList searchPointLists) {
        Logger.logInfo(this.getScreenName());
    }

    public void onTouchedPoint(MapInfo mapInfo, GeoCoordinates coordinates) {
        Logger.logInfo(this.getScreenName());
    }

    public void onRouteListReceived(int someInt, ArrayList routeInfoList) {
        Logger.logInfo(this.getScreenName());
    }

    public void onSearchResultsReceived(int someInt, int otherInt, ArrayList searchResults, SearchModeForResult searchMode) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Hook run on each global layout, after the offset and safe area have been updated.
     */
    protected void onLayoutReady(View view) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Asks the guidance state for the heading mode for the given follow-car flag and requests it
     * as a screen-change heading change. It only logs when the context is null.
     */
    protected void applyCameraHeading(boolean setFollowCar) {
        Logger.traceIn("requestApplyCameraHeadingMode");
        if (this.getContext() != null) {
            CameraHeadingModeType modeType = NaviEventManager.getInstance().getGuidanceEventState().getHeadingModeFor(setFollowCar);
            CameraHeadingController controller = new CameraHeadingController(modeType, HeadingChangeCause.SCREEN_CHANGE, (CameraHeadingListener) null);
            NaviEventManager.getInstance().requestCameraHeading(controller);
        } else {
            Logger.error("AbsFragment", "context is nul at requestApplyCameraHeadingMode");
        }

        Logger.traceOut("requestApplyCameraHeadingMode");
    }

    /**
     * Handles START_TRIGGER 2: clear the cached areas, save into the dispatcher tree, then run
     * onFragmentBack.
     */
    private void restoreNaviState(Bundle arguments) {
        this.clearMapAreas();
        this.lifecycleDispatcher.onSaveInstanceState(arguments);
        this.onFragmentBack(arguments);
    }

    public void onMapEventChanged(int someInt, int otherInt) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Forwarded to memoryPointState, which is null unless createDetailState was overridden.
     */
    public void onMemoryPointResult(int resultCode, MemoryPointControllerResultCode errorCode, MemoryPoint memoryPoint) {
        Logger.logInfo(this.getScreenName());
        DetailState detailProxy = this.memoryPointState;
        if (detailProxy != null) {
            detailProxy.handleResult(resultCode, errorCode, memoryPoint);
        }

    }

    /**
     * Handles START_TRIGGER 1: connect to the car first, then let the dispatcher tree restore its
     * view state.
     */
    private void restoreViewState(Bundle arguments) {
        this.onActivityStart(arguments);
        this.lifecycleDispatcher.onViewStateRestored(arguments);
    }

    public void onRouteReplaced(int someInt, int otherInt, RouteInfo routeInfo) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Code -3 selects the too-far message and stops the scan. Codes -1, -2 and -4 select the
     * search-failed message, and other codes are skipped. For example, [-2, -3] gives too-far,
     * while [7] finds nothing and falls back to search-failed with an error log.
     */
    public void showRouteErrorMessage(ArrayList errorList) {
        Logger.logInfo(this.getScreenName());
        Integer stringId = null;

        for (Integer error : (ArrayList<Integer>) errorList) {
            int calcError = error;
            if (calcError == -3) {
                stringId = R.string.nav_hmi_gpu002_ons_16_too_far_for_sdl;
                break;
            }

            if (calcError == -2 || calcError == -4 || calcError == -1) {
                stringId = R.string.nav_hmi_gpu002_ons_17_search_route_failed_for_sdl;
            }
        }

        if (stringId == null) {
            Logger.error("AbsFragment", "stringId is null at showRouteErrorOns");
            stringId = R.string.nav_hmi_gpu002_ons_17_search_route_failed_for_sdl;
        }

        this.showMessageSnackBar(this.getString(stringId));
    }

    public void onNaviStateChanged(int someInt, boolean someBoolean, boolean otherBoolean, long someLong) {
        Logger.logInfo(this.getScreenName());
    }

    public void onSdlStateChanged(boolean someBoolean) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Adds a child to the dispatcher tree. The constructor uses it before subclass initialization.
     */
    protected void attachLifecycleChild(LifecycleDispatcher child) {
        this.lifecycleDispatcher.addChild(child);
    }

    /**
     * Filters scaleResults while holding its monitor, so the filter does not interleave with other
     * users of that lock. It then passes scale, heading and flag to the overridable hook.
     */
    public final void onScaleAndHeadingChanged(DirectScale resultDirectScale, CameraHeadingModeType resultCameraHeadingMode, boolean someBoolean) {
        Logger.logInfo(this.getScreenName());
        synchronized (this.scaleResults) {
            NaviEventManager.getInstance().filterRoutes(this.scaleResults);
        }

        this.applyScaleHeadingWithFlag(resultDirectScale, resultCameraHeadingMode, someBoolean);
    }

    /**
     * The listener runs on every layout pass while the fragment is added. Arguments are cleared
     * before dispatch, so the START_TRIGGER switch runs only on the first layout after arguments
     * are set. A missing key reads as 0 and goes to the default branch.
     */
    private void attachGlobalLayoutListener(final View view, final String source) {
        if (view != null) {
            ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Logger.traceIn();
                    synchronized (this) {
                        if (AbsNaviFragment.this.isAdded()) {
                            if (AbsNaviFragment.this.setMapCenterOffset(view)) {
                                Logger.debug(AbsNaviFragment.this.getScreenName(), "setMapCenterOffset returned false at " + source + "#onGlobalLayout");
                            }

                            AbsNaviFragment.this.updateMapCenterArea(view);
                            AbsNaviFragment.this.onLayoutReady(view);
                            Bundle arguments = AbsNaviFragment.this.getArguments();
                            if (arguments != null) {
                                AbsNaviFragment.this.setArguments((Bundle) null);
                                int trigger = arguments.getInt("START_TRIGGER");
                                Logger.debug(AbsNaviFragment.this.getScreenName(), "");
                                switch (trigger) {
                                    case 1:
                                        AbsNaviFragment.this.restoreViewState(arguments);
                                        break;
                                    case 2:
                                        AbsNaviFragment.this.restoreNaviState(arguments);
                                        break;
                                    case 3:
                                        AbsNaviFragment.this.restoreActivityState(arguments);
                                        break;
                                    default:
                                        Logger.error(AbsNaviFragment.this.getScreenName(), "unknown trigger at " + source + "#onGlobalLayout:" + trigger);
                                        break;
                                }
                            }
                        }
                    }

                    Logger.traceOut();
                }
            };
            // Only the weak reference holds the listener here. It is read back for registration,
            // and removeLayoutListener uses the same reference to unregister it.
            this.layoutListenerRef = new WeakReference(listener);
            view.getViewTreeObserver().addOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) this.layoutListenerRef.get());
        } else {
            Logger.error(this.getScreenName(), "fragmentView is null at " + source);
        }

    }

    /**
     * Only runs while SDL is active. An empty POI name falls back to the address. Coordinates must
     * lie within ±90 latitude and ±180 longitude and be enabled. For example, latitude 91.0 is
     * rejected and logged without showing the progress dialog.
     */
    protected void sendPointToNaviCon(PointOfInterest point) {
        Logger.logInfo(this.getScreenName());
        if (NaviHmiFragment.isSdlActive()) {
            String name;
            if (point.getName().length() == 0) {
                name = point.getAddress();
            } else {
                name = point.getName();
            }

            double latitude = point.getCoordinates().getLatitude();
            double longitude = point.getCoordinates().getLongitude();
            boolean isEnable = point.getCoordinates().getIsEnable();
            if (-90.0D <= latitude && 90.0D >= latitude && -180.0D <= longitude && 180.0D >= longitude && isEnable) {
                this.showProgressDialog(this.getString(R.string.nav_hmi_gpu002_ons_08_3_for_sdl), (String) null, (ProgressDialogFragment.CancelListener) null, (ProgressDialogFragment.DismissListener) null);
                LauncherServiceManager.getInstance().transferCoordinates(name, latitude, longitude);
            } else {
                Logger.error("AbsFragment", "Invalid information at sendPointInformationToNaviCon: latitude=" + latitude + " longitude=" + longitude + " isEnable=" + isEnable);
            }
        }

    }

    /**
     * Final entry point that passes straight to the applyScaleHeading hook.
     */
    public final void onScaleAndHeading(DirectScale resultDirectScale, CameraHeadingModeType resultCameraHeadingMode) {
        Logger.logInfo(this.getScreenName());
        this.applyScaleHeading(resultDirectScale, resultCameraHeadingMode);
    }

    @Override
    public void onAttached(OnsDialog dialog) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Builds the connection-failure dialog. Network and navigation-connection failures get a
     * title, and other codes get only the default message. The navigation-connection message
     * appends a tappable link that opens the settings-method URL.
     */
    private void showConnectionError(ResultCode resultCode) {
        SpannableString text;
        Builder dialogBuilder = new Builder(this);
        switch (resultCode) {
            case NETWORK_FAIL:
                dialogBuilder.setTitleText(this.getString(R.string.nav_hmi_navi_con_send_failure_title_for_sdl));
                text = new SpannableString(this.getString(R.string.nav_hmi_navi_con_network_connect_failure_message_for_sdl));
                break;
            case NAVI_CONNECTION_FAIL:
                dialogBuilder.setTitleText(this.getString(R.string.nav_hmi_navi_con_send_failure_title_for_sdl));
                String part1 = this.getString(R.string.nav_hmi_navi_con_navigation_system_connect_failure_message_for_sdl);
                String part2 = this.getString(R.string.nav_hmi_navi_con_setting_method_link_button_title_for_sdl);
                // The link text follows the message after a blank line
                int linkStart = part1.length() + 2;
                // For example, a 20-character first part gives linkStart 22, and a 6-character
                // link gives linkEnd 28. Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
                int linkEnd = part2.length() + linkStart;
                text = new SpannableString(part1 + "\n\n" + part2);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ExternalLinkOpener.openUrl(AbsNaviFragment.this.requireContext(), AbsNaviFragment.this.getString(R.string.nav_hmi_navi_con_setting_method_url_for_sdl));
                    }
                }, linkStart, linkEnd, 18);
                text.setSpan(new ForegroundColorSpan(this.requireContext().getColor(R.color.nav_hmi_brand_moviLink_blue_for_sdl)), linkStart, linkEnd, 18);
                break;
            default:
                text = new SpannableString(this.getString(R.string.nav_hmi_navi_con_default_failure_message_for_sdl));
        }

        // Gravity 17 is Gravity.CENTER. The single button's result comes back through
        // onPrimaryClicked, which recognises this dialog by identity.
        this.connectResultDialog = dialogBuilder.setMessageTextAndGravity(text, 17).addButtonIds(Integer.valueOf(R.string.nav_hmi_nav_hmi_tidf001_fsm_01_b_for_sdl), (Integer) null).create();
        NaviEventManager.getInstance().showDialog(this.connectResultDialog, OnsDialog.class.getName(), this);
    }

    /**
     * Connects to the car with this screen's isCarConnectRequested value. It only logs when the
     * activity is null.
     */
    protected void onActivityStart(Bundle arguments) {
        Logger.logInfo(this.getScreenName());
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            this.connectToCar(activity, this.isCarConnectRequested());
        } else {
            Logger.error("AbsFragment", "activity is null at onFragmentStart");
        }

    }

    /**
     * Handles START_TRIGGER 3: clear the cached areas, run the onBundleRestored hook, then the
     * dispatcher tree's onActivityCreated.
     */
    private void restoreActivityState(Bundle arguments) {
        this.clearMapAreas();
        this.onBundleRestored(arguments);
        this.lifecycleDispatcher.onActivityCreated(arguments);
    }

    /**
     * Clears the cached areas and tells this fragment and the dispatcher tree which screen is
     * about to be shown.
     */
    private void notifyScreenMessage(String screenTag) {
        this.clearMapAreas();
        this.onScreenChanged(screenTag);
        this.lifecycleDispatcher.onMessage(screenTag);
    }

    public void onRouteBuilt(int someInt, int otherInt, RouteInfo routeInfo) {
        Logger.logInfo(this.getScreenName());
    }

    public void onRouteCalculated(int someInt, int otherInt, RouteInfo routeInfo) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Runs the transition at once unless the manager's state is saved. In that case it is kept for
     * onResume, and only the latest deferred transition survives. The runnable passes this
     * screen's name as the source and the target name as the tag.
     */
    protected void showScreen(FragmentManager manager, String screenName, SparseArray arguments) {
        synchronized (this.runnableLock) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    AbsNaviFragment.this.showScreenWithTag(manager, AbsNaviFragment.this.getScreenName(), screenName, arguments);
                }
            };
            if (!manager.isStateSaved()) {
                r.run();
            } else {
                this.pendingScreenChange = r;
            }

        }
    }

    /**
     * The resolved state chooses the action: 0 opens MultiModalFragment, 1 closes progress and
     * shows a snackbar, 2 closes progress and asks to stop guidance. Any other value does nothing.
     */
    protected void requestScreenChange(FragmentManager fragmentManager, SparseArray arguments) {
        if (fragmentManager != null) {
            int targetScreen = NaviEventManager.getInstance().resolveScreenState(fragmentManager);
            if (targetScreen == 0) {
                this.showScreen(fragmentManager, "MultiModalFragment", arguments);
            } else if (targetScreen == 1) {
                this.requestProgressDismiss();
                this.showMessageSnackBar(this.getString(R.string.nav_hmi_gpu002_ons_xx1_for_sdl));
            } else if (targetScreen == 2) {
                this.requestProgressDismiss();
                this.confirmStopGuidance(arguments, (Runnable) null);
            }
        } else {
            Logger.error(this.getScreenName(), "fragmentManager is null at requestScreenChangeForMultiModal");
        }

    }

    protected void onBundleRestored(Bundle arguments) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Only one message is shown, by priority: traffic restriction first, then both unreachable and
     * unmatched, then unreachable alone, then unmatched alone. A route with none of these shows
     * nothing.
     */
    protected void showRouteOnsMessage(RouteInfo routeInfo) {
        Logger.logInfo(this.getScreenName());
        boolean isUnmatchedStartPosition = routeInfo.isUnmatchedStartPosition();
        boolean isUnreachbleDestination = routeInfo.isUnreachbleDestination();
        Integer stringId = null;
        if (routeInfo.isIncludingTrafficRestriction()) {
            stringId = R.string.nav_hmi_gpu002_ons_18_traffic_restriction_for_sdl;
        } else if (isUnmatchedStartPosition && isUnreachbleDestination) {
            stringId = R.string.nav_hmi_gpu002_ons_19_unreachble_unmatch_for_sdl;
        } else if (isUnreachbleDestination) {
            stringId = R.string.nav_hmi_gpu002_ons_20_unreachble_for_sdl;
        } else if (isUnmatchedStartPosition) {
            stringId = R.string.nav_hmi_gpu002_ons_21_unmatch_for_sdl;
        }

        if (stringId != null) {
            this.showMessageSnackBar(this.getString(stringId));
        }

    }

    /**
     * Location.distanceBetween writes the distance in metres to index 0. Indexes 1 and 2 receive
     * bearings, which this method does not use. The metres are formatted with the km2, km and m
     * string resources.
     */
    protected String getDistanceToPoi(PointOfInterestProxy provider) {
        GeoCoordinates selectedCoordinates = NaviEventManager.getInstance().getCurrentPosition().getGeoCoordinates();
        float[] distance = new float[3];
        Location.distanceBetween(selectedCoordinates.getLatitude(), selectedCoordinates.getLongitude(), provider.get().getCoordinates().getLatitude(), provider.get().getCoordinates().getLongitude(), distance);
        return FormatUtil.formatDistanceFixed(this.getResources(), R.string.nav_hmi_cmn_distance_km2_for_sdl, R.string.nav_hmi_cmn_distance_km_for_sdl, R.string.nav_hmi_cmn_distance_m_for_sdl, distance[0]);
    }

    /**
     * Stores the new tilt, then labels the tilt button with the opposite of the current tilted
     * state.
     */
    public void onTiltChanged(MapInfo mapInfo, int tilt) {
        NaviEventManager.getInstance().getGuidanceEventState().setTiltAngle(tilt);
        IconMenuFragment2 iconMenu = this.getIconMenu();
        if (iconMenu != null) {
            iconMenu.setTiltModeLabel(!NaviEventManager.getInstance().getGuidanceEventState().isTilted());
        }

    }

    /**
     * A fling moves the map off the car, so the follow-car button is shown again.
     */
    public void onFling(MapInfo mapInfo, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.setFollowCarModeVisibility(true);
    }

    public void notifyReadyNotifier(PreparedToken readyNotifier) {
        Logger.logInfo(this.getScreenName());
        readyNotifier.notifyReady();
    }

    /**
     * The screen message and the cleared areas happen first, even when there is no activity. The
     * actual transition is posted to the UI thread and is skipped when the activity is null.
     */
    public void showScreenWithTag(FragmentManager fragmentManager, String screenName, String screenTag, SparseArray arguments) {
        Logger.logInfo(this.getScreenName());
        this.notifyScreenMessage(screenTag);
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ShowScreenRunnable(fragmentManager, screenName, screenTag, arguments));
        }

    }

    public void onScreenTag(String screenTag) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * With SDL available, a HOME POI or a DEPARTURE purpose, the road kind is decided directly as
     * REGULARROAD. Otherwise a progress dialog is shown and the POI selection waits for navigation
     * warm-up.
     */
    public void onPoiSelected(PointOfInterest poi) {
        Logger.logInfo(this.getScreenName());
        if (this.isSdlAvailable() || poi.getPoiType() == PoiType.HOME || NaviEventManager.getInstance().getRoutePurpose() == RoutePurpose.DEPARTURE) {
            this.requestProgressDismiss();
            this.onRoadKindSelected(RoadKind.REGULARROAD);
        } else {
            this.showProgressDialog(this.getString(R.string.nav_hmi_gpu002_ons_08_3_for_sdl), (String) null, (ProgressDialogFragment.CancelListener) null, (ProgressDialogFragment.DismissListener) null);
            this.pendingPoiAction = () -> {
                NaviEventManager.getInstance().selectPoi(poi);
            };
            // When warm-up has already finished, the action runs now. Otherwise onNaviWarmUp runs
            // it later.
            if (NaviEventManager.getInstance().isNaviWarmUpDone()) {
                this.runOnUiThreadWithFailSafe(this.pendingPoiAction);
                this.pendingPoiAction = null;
            }
        }

    }

    public void onAppInfoChanged(int kind, int notified, jp.co.ralmetro.navi.ApplicationInfo applicationInfo) {
        Logger.logInfo(this.getScreenName());
    }

    public void onMessageType(MessageType messageType) {
        Logger.logInfo(this.getScreenName());
    }

    public void onSearchPointsError(int offset, SearchPointsError error, String identifier, ArrayList detail, boolean status) {
        Logger.logInfo(this.getScreenName());
    }

    public void onDataSetReceived(int someInt, int otherInt, DataSet dataSet) {
        Logger.logInfo(this.getScreenName());
    }

    public void onFacilityInfo(int someInt, int otherInt, FacilityInfo facilityInfo) {
        Logger.logInfo(this.getScreenName());
    }

    public void onPoiInfo(int someInt, int otherInt, PointOfInterest poi) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * When the second argument is 1, the cached offset and safe area are sent to NaviEventManager
     * again. The tilt label is refreshed on every call.
     */
    public void onMapInfoChangedEvent(int changedDetails, int someInt, MapInfo mapInfo) {
        Logger.logInfo(this.getScreenName());
        if (someInt == 1) {
            if (this.mapCenterOffset != null) {
                NaviEventManager.getInstance().setMapCenterOffset(this.mapCenterOffset);
            }

            if (this.mapSaveArea != null) {
                NaviEventManager.getInstance().setMapSaveArea(this.mapSaveArea);
            }
        }

        IconMenuFragment2 iconMenu = this.getIconMenu();
        if (iconMenu != null) {
            iconMenu.setTiltModeLabel(!NaviEventManager.getInstance().getGuidanceEventState().isTilted());
        }

    }

    /**
     * Runs immediately once the lifecycle is at least STARTED. Otherwise it keeps the runnable for
     * onResume, which posts it to the UI thread; a second deferral replaces the first.
     */
    protected void runWhenStarted(Runnable runnable) {
        synchronized (this.guidanceLock) {
            if (this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                runnable.run();
            } else {
                this.pendingStartedRunnable = runnable;
            }

        }
    }

    public void onManeuver(Maneuver maneuver, ManeuverStatus maneuverStatus) {
        Logger.logInfo(this.getScreenName());
    }

    public void onStreetInfo(StreetInfo streetInfo) {
        Logger.logInfo(this.getScreenName());
    }

    public void onBluetoothStatusChanged(BluetoothConnectResult bluetoothStatus) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * The add-position dialog registers itself when it attaches, so confirmDialog points at the
     * live instance.
     */
    @Override
    public void register(ConfirmAddPositionDialog dialog) {
        this.confirmDialog = dialog;
    }

    /**
     * Only the top fragment reacts. It clears the cached car icons, then shows a snackbar for
     * CONNECTED or DISCONNECTED; other states show nothing.
     */
    public void onCarConnectionStateChanged(ConnectionState state) {
        Logger.logInfo(this.getScreenName());
        if (this.isTopVisible()) {
            Context context = this.getContext();
            if (context != null) {
                SettingsStore.clearIconDirectory(context, IconType.CAR);
            }

            switch (state) {
                case CONNECTED:
                    this.showMessageSnackBar(this.getResources().getString(R.string.nav_hmi_connected_to_car_for_sdl));
                    break;
                case DISCONNECTED:
                    Logger.debug(this.getScreenName(), "onChangeRemoteCarConnectState: saveNaviSetting");
                    this.showMessageSnackBar(this.getResources().getString(R.string.nav_hmi_disconnected_to_car_for_sdl));
            }

        }
    }

    /**
     * Mode changes are applied only when the angle differs from the stored one. A non-zero
     * constant angle means the user rotated the map, so free-up mode and the heading-up icon are
     * set. The angle and compass are then updated even when unchanged.
     */
    public void onHeadingChanged(MapInfo mapInfo, HeadingType headingType, int angle) {
        Logger.logInfo(this.getScreenName());
        if (this.isTopVisible()) {
            IconMenuFragment2 menu = this.getIconMenu();
            if (menu != null) {
                if (NaviEventManager.getInstance().getGuidanceEventState().getDisplayMapData().getCameraHeadingAngle() != angle) {
                    if (headingType == HeadingType.CONSTANT_ANGLE && angle != 0) {
                        NaviEventManager.getInstance().getGuidanceEventState().setPrimaryHmiMode(HmiMode.FREE_UP_HMI);
                        menu.setCameraHeadingMode(CameraHeadingModeType.HEADING_UP);
                        menu.setCompassEnabled(true);
                    }

                    NaviEventManager.getInstance().getGuidanceEventState().applyHeadingType(headingType, Boolean.valueOf(NaviEventManager.getInstance().getGuidanceState().isPedestrianRoute()));
                }

                NaviEventManager.getInstance().getGuidanceEventState().setCameraHeadingAngle(angle);
                menu.setCompassDirection(angle);
            }
        }
    }

    /**
     * Only the top fragment reacts. The follow-car mode comes from the displayed MapData and is
     * combined with the reported mode.
     */
    public void onCameraHeadingChanged(int kind, int showNoSdl, MapInfo mapInfo, CameraHeadingModeType cameraHeadingMode) {
        Logger.logInfo(this.getScreenName());
        if (this.isTopVisible()) {
            boolean followCar = NaviEventManager.getInstance().getGuidanceEventState().getDisplayMapData().getFollowCarMode();
            this.applyCameraHeadingForMode(this.getIconMenu(), followCar, cameraHeadingMode);
        }
    }

    /**
     * Sends the area only when it differs from the last one in any edge, then refreshes map info
     * and the station floors. The field is stored in every case, including null; a null area is
     * never sent.
     */
    public void setMapSaveArea(MapArea mapArea) {
        Logger.logInfo(this.getScreenName());
        if (mapArea != null && (this.mapSaveArea == null || this.mapSaveArea.getTop() != mapArea.getTop() || this.mapSaveArea.getBottom() != mapArea.getBottom() || this.mapSaveArea.getLeft() != mapArea.getLeft() || this.mapSaveArea.getRight() != mapArea.getRight())) {
            NaviEventManager.getInstance().setMapSaveArea(mapArea);
            this.onMapInfoRefreshed();
            IconMenuFragment2 menu = this.getIconMenu();
            if (menu != null) {
                menu.scheduleStationFloorRefresh();
            }
        }

        this.mapSaveArea = mapArea;
    }

    /**
     * Losing follow-car disables the compass only in north-up mode. Gaining it enables the compass
     * and, if the user asked for follow-car while the secondary mode is heading-up, restores
     * heading-up. The request flag is reset either way.
     */
    public void onFollowCarChanged(MapInfo mapInfo, boolean isFollowCar) {
        Logger.logInfo(this.getScreenName());
        if (this.isTopVisible()) {
            IconMenuFragment2 menu = this.getIconMenu();
            if (menu != null) {
                if (!isFollowCar) {
                    if (NaviEventManager.getInstance().getGuidanceEventState().getPrimaryHmiMode() == HmiMode.NORTH_UP_HMI) {
                        menu.setCompassEnabled(false);
                    }
                } else {
                    menu.setCompassEnabled(true);
                    if (this.followCarRequested && NaviEventManager.getInstance().getGuidanceEventState().getSecondaryHmiMode() == HmiMode.HEADING_UP_HMI) {
                        CameraHeadingController controller = new CameraHeadingController(CameraHeadingModeType.HEADING_UP, HeadingChangeCause.BY_USER, (CameraHeadingListener) null);
                        NaviEventManager.getInstance().requestCameraHeading(controller);
                    }

                    this.followCarRequested = Boolean.FALSE;
                }
            }
        }
    }

    public void onTouchEvent(MotionEvent event) {
        Logger.logInfo(this.getScreenName());
    }

    public void onPoiCategory(int someInt, int otherInt, int lastInt, PointOfInterest point) {
        Logger.logInfo(this.getScreenName());
    }

    public void onMapElementSelected(MapInfo mapInfo, SelectedMapElement selectedMapElement) {
        Logger.logInfo(this.getScreenName());
    }

    public void onMapListUpdated(MapInfo mapInfo, ArrayList updatedMapList) {
        Logger.logInfo(this.getScreenName());
    }

    public void onCoordinatesChanged(GeoCoordinates coordinates) {
        Logger.logInfo(this.getScreenName());
    }

    public void onMapEvent(int someInt, int otherInt) {
        Logger.logInfo(this.getScreenName());
    }

    public void onRouteListEvent(int someInt, ArrayList routeInfoList) {
        Logger.logInfo(this.getScreenName());
    }

    public void onSearchEvent(int someInt, int otherInt, ArrayList searchResults, SearchModeForResult searchMode) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Delegates to NaviEventManager and returns its filtered list.
     */
    public ArrayList filterRoutes(ArrayList routeList) {
        Logger.logInfo(this.getScreenName());
        return NaviEventManager.getInstance().filterRoutes(routeList);
    }

    public void onGuidanceView(int viewDetail, int otherInt, GuidanceViewInfo guidanceViewInfo) {
        Logger.logInfo(this.getScreenName());
    }

    public void onGuidanceViewChanged(boolean someBoolean, GuidanceViewInfo guidanceViewInfo) {
        Logger.logInfo(this.getScreenName());
    }

    public void onDayNightChanged(DayNightMode dayNightMode) {
        Logger.logInfo(this.getScreenName());
    }

    public void onGuidanceDistance(GuidanceViewInfo guidanceViewInfo, Distance distance) {
        Logger.logInfo(this.getScreenName());
    }

    public void onTransportationChanged(TransportationMeansDetail transportationMeansDetail, TransportationMeansDetail transportationMeansDetail1) {
        Logger.logInfo(this.getScreenName());
    }

    public void onRoadNameChanged(boolean someBoolean, String streetNames) {
        Logger.logInfo(this.getScreenName());
    }

    public void onParallelRoadChanged(boolean someBoolean, ParallelRoadType parallelRoadType) {
        Logger.logInfo(this.getScreenName());
    }

    public int saveRoute(RouteInfo routeInfo, RoutePlanInfo routePlanInfo) {
        Logger.logInfo(this.getScreenName());
        return RouteRequestManager.getInstance().saveRoutePlan(this.getNaviHmiFragment(), routeInfo, routePlanInfo);
    }

    public void onNamedCoordinates(int someInt, int otherInt, String searchText, GeoCoordinates coordinates) {
        Logger.logInfo(this.getScreenName());
    }

    public void onSpotList(int someInt, int otherInt, ArrayList spotList) {
        Logger.logInfo(this.getScreenName());
    }

    public void onRoutePointType(RoutePointType routePointType) {
        Logger.logInfo(this.getScreenName());
    }

    public void onRouteEvent(RouteInfo routeInfo) {
        Logger.logInfo(this.getScreenName());
    }

    public void onCodeChanged(int someInt) {
        Logger.logInfo(this.getScreenName());
    }

    public void onSuggestLevel(SuggestLevel suggestLevel) {
        Logger.logInfo(this.getScreenName());
    }

    public void onMemoryPointEvent(int someInt, MemoryPointControllerResultCode memoryPointControllerResultCode, MemoryPoint memoryPoint) {
        Logger.logInfo(this.getScreenName());
    }

    public void onMemoryPointList(int someInt, MemoryPointControllerResultCode memoryPointControllerResultCode, ArrayList memoryPointList) {
        Logger.logInfo(this.getScreenName());
    }

    public void onMemoryPointCode(int someInt, MemoryPointControllerResultCode memoryPointControllerResultCode) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Forwarded to memoryPointState, which only acts on the list request it issued itself.
     */
    public void onMemoryPointListResult(int resultCode, MemoryPointControllerResultCode errorCode, int retryCount, boolean retrySinceIndex, ArrayList memoryPointList) {
        Logger.logInfo(this.getScreenName());
        DetailState detailProxy = this.memoryPointState;
        if (detailProxy != null) {
            detailProxy.handleResultPoints(resultCode, errorCode, retryCount, retrySinceIndex, memoryPointList);
        }

    }

    /**
     * Same change detection as setMapSaveArea, comparing x and y. The field is always overwritten,
     * including with null.
     */
    public void setMapCenterOffset(PixelCoordinates coordinates) {
        Logger.logInfo(this.getScreenName());
        if (coordinates != null && (this.mapCenterOffset == null || this.mapCenterOffset.getX() != coordinates.getX() || this.mapCenterOffset.getY() != coordinates.getY())) {
            NaviEventManager.getInstance().setMapCenterOffset(coordinates);
        }

        this.mapCenterOffset = coordinates;
    }

    public void onRouteLoaded(int someInt, int otherInt, RouteInfo loadedRoute) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Forwards the new scale to the icon menu's scale bar.
     */
    public void onScaleChanged(MapInfo mapInfo, DirectScale directScale, ScaleChangedCause cause) {
        Logger.logInfo(this.getScreenName());
        IconMenuFragment2 menu = this.getIconMenu();
        if (menu != null) {
            menu.updateScaleBar3(directScale);
        }

    }

    public void onScaleListChanged(MapInfo mapInfo, boolean mapScaleInfo, ArrayList scaleList) {
        Logger.logInfo(this.getScreenName());
        IconMenuFragment2 menu = this.getIconMenu();
        if (menu != null) {
            menu.setStationFloors(mapScaleInfo, scaleList);
        }

    }

    public void onStationFloorChanged(MapInfo mapInfo, StationFloor stationFloor) {
        Logger.logInfo(this.getScreenName());
        IconMenuFragment2 menu = this.getIconMenu();
        if (menu != null) {
            menu.setSelectedStationFloor(stationFloor);
        }

    }

    public void onNaviEvent(int someInt, boolean someBoolean, boolean otherBoolean, long someLong) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Hook for scale and heading results with a flag. It only logs here.
     */
    protected void applyScaleHeadingWithFlag(DirectScale directScale, CameraHeadingModeType cameraHeadingMode, boolean isNorthUp) {
        Logger.logInfo(this.getScreenName());
    }

    protected void applyScaleHeading(DirectScale directScale, CameraHeadingModeType cameraHeadingMode) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * A recreated confirmation dialog gets the current listener back. The listener is null if the
     * dialog was already answered.
     */
    @Override
    public void onDialogAttached(StopGuidanceConfirmDialog dialog) {
        Logger.logInfo(this.getScreenName());
        dialog.setListener(this.stopGuidanceListener);
    }

    /**
     * Only the elevated-road dialog uses the secondary button. It forwards the highway kind stored
     * when the dialog was built.
     */
    @Override
    public void onSecondaryClicked(OnsDialog dialog) {
        Logger.logInfo(this.getScreenName());
        if (dialog == this.elevatedRoadDialog) {
            this.onRoadKindSelected(this.selectedRoadKind);
        }

    }

    @Override
    public void onListItemSelected(OnsDialog dialog, int which) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Called when a progress dialog instance attaches, for example after recreation. If the
     * previous instance failed to dismiss, the dismiss is retried on the new one, which is kept
     * with a resume listener if that fails again. Otherwise the new instance becomes the tracked
     * dialog with its cancel listener cleared.
     */
    @Override
    public void onDialogAttached(ProgressDialogFragment dialog) {
        Logger.logInfo(this.getScreenName());
        dialog.setOnDismissListener(this.progressDismissListener);
        if (this.progressDialog != null && this.progressDialog.isDismissFailed()) {
            Logger.debug("AbsFragment", "retry dismiss at onChangeInstance");
            if (!dialog.dismissDialog()) {
                this.progressDialog = dialog;
                dialog.setOnResumeListener(this.progressResumeListener);
            } else {
                Logger.traceOut("AbsFragment", "dismissDialog succeeded at onChangeInstance");
                this.progressDialog = null;
            }
        } else {
            this.progressDialog = dialog;
            dialog.setOnCancelListener((ProgressDialogFragment.CancelListener) null);
        }

    }

    /**
     * Ignored unless no dialog is active. The limit becomes retryCount, which stops the dismiss
     * listener from navigating back while it is at least 1. The spot id and name are used as
     * message and sub-message.
     */
    protected void startStationQuery(ProgressDialogConfig query) {
        Logger.logInfo(this.getScreenName());
        if (this.progressState.get() == ProgressState.NONE) {
            this.retryCount = query.getLimit();
            String message = query.getSpotId();
            String subMessage = query.getSpotName();
            query.getSort();
            this.showProgressDialog(message, subMessage, (ProgressDialogFragment.CancelListener) null, query.getFilter());
        }

    }

    /**
     * compareAndSet lets only the first caller move NONE to WAITING_FOR_SHOW; later callers only
     * log. The show is posted 50 ms later through the handler, so onCreate must already have run.
     */
    public void showProgressDialog(String message, String subMessage, ProgressDialogFragment.CancelListener cancelListener, ProgressDialogFragment.DismissListener dismissListener) {
        Logger.logInfo(this.getScreenName());
        if (this.progressState.compareAndSet(ProgressState.NONE, ProgressState.WAITING_FOR_SHOW)) {
            this.dismissRequested.set(false);
            this.handler.postDelayed(new AbsNaviFragment.ShowProgressRunnable(this, cancelListener, dismissListener, message, subMessage), 50L);
        } else {
            Logger.debug("AbsFragment", "ProgressDialog is being shown !!");
        }

    }

    /**
     * Uses the activity's UI thread when attached. Without an activity, it posts to the
     * main-looper handler instead.
     */
    public void runOnUiThreadWithFailSafe(Runnable runnable) {
        Logger.logInfo(this.getScreenName());
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            Logger.debug("AbsFragment", "activity is null at runOnUiThreadWithFailSafe");
            this.handler.post(runnable);
        }

    }

    /**
     * The POI is copied with limits: the name is cut to 30 characters, the address to 69, and the
     * trailing text field is emptied. HOME points get an empty name and usage type 6. For example,
     * a 45-character name keeps its first 30. The point is sent with id -1 and remembered for a
     * retry.
     */
    protected void createMemoryPoint(PointOfInterest poi, PoiType poiType, int usageType) {
        Logger.logInfo(this.getScreenName());
        String maxLeanPoiName;
        if (poiType == PoiType.HOME) {
            maxLeanPoiName = "";
            usageType = 6;
        } else {
            maxLeanPoiName = poi.getName();
            if (maxLeanPoiName.length() > 30) {
                maxLeanPoiName = maxLeanPoiName.substring(0, 30);
            }
        }

        String maxLeanPoiAddress = poi.getAddress();
        if (maxLeanPoiAddress.length() > 69) {
            maxLeanPoiAddress = maxLeanPoiAddress.substring(0, 69);
        }

        PointOfInterest maxLeanPoi = new PointOfInterest(poiType, poi.getCoordinates(), maxLeanPoiName, maxLeanPoiAddress, poi.getDistance(), poi.getTelNumber(), "", poi.getHasDetailInfo(), poi.getGuideMetaData(), poi.getLocationHandle());
        MemoryPoint memoryPoint = new MemoryPoint(-1, maxLeanPoi, usageType);
        NaviEventManager.getInstance().addMemoryPoint(memoryPoint);
        this.pendingMemoryPoint = memoryPoint;
    }

    protected void connectToCar(Activity activity, boolean enableCar) {
        Logger.logInfo(this.getScreenName());
        NaviEventManager.getInstance().connectToCar(activity, enableCar);
    }

    /**
     * Reconnects to the car with this screen's isCarConnectRequested value when returning to the
     * fragment.
     */
    protected void onFragmentBack(Bundle arguments) {
        Logger.logInfo(this.getScreenName());
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            NaviEventManager.getInstance().connectToCar(activity, this.isCarConnectRequested());
        } else {
            Logger.error("AbsFragment", "activity is null at onFragmentBack");
        }

    }

    protected void onScreenChanged(String screen) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Setting null, as onDestroyView does, makes getIconMenu look the menu up in the child manager
     * again.
     */
    protected void setIconMenu(IconMenuFragment2 iconMenuFragment) {
        Logger.logInfo(this.getScreenName());
        this.iconMenu = iconMenuFragment;
    }

    protected void applyMapData(MapData mapData) {
        this.applyMapData(mapData, (CameraHeadingListener) null);
    }

    /**
     * On-foot pedestrian routes hide every traffic layer and the traffic icon. Otherwise the saved
     * flag bits choose the layers: 1 jam, 2 heavy, 4 light, 8 regulation, so 5 shows jam and
     * light. A null context leaves traffic settings untouched. The heading type follows the
     * guidance kind before the map view is requested.
     */
    protected void applyMapData(MapData mapData, CameraHeadingListener listener) {
        Logger.logInfo(this.getScreenName());
        if (NaviEventManager.getInstance().getGuidanceState().isPedestrianRoute() && TransportationMeansDetail.ON_FOOT == NaviEventManager.getInstance().getGuidanceState().getTransportationMeans()) {
            TrafficFlowVisibilitySettings trafficVisibilities = TrafficFlowVisibilitySettings.create();
            if (trafficVisibilities != null) {
                trafficVisibilities.setTrafficJamVisibility(false);
                trafficVisibilities.setHeavyTrafficVisibility(false);
                trafficVisibilities.setLightTrafficVisibility(false);
                trafficVisibilities.setTrafficRegulationVisibility(false);
                mapData.setVisibilityTrafficFlows(trafficVisibilities);
                mapData.setVisibilityTrafficIcon(false);
            }
        } else {
            Context context = this.getContext();
            if (context != null) {
                int visibilityFlag = SettingsStore.loadTrafficInfoFilterFlag(context);
                TrafficFlowVisibilitySettings trafficVisibilities = TrafficFlowVisibilitySettings.create();
                if (trafficVisibilities != null) {
                    trafficVisibilities.setTrafficJamVisibility((visibilityFlag & 1) != 0);
                    trafficVisibilities.setHeavyTrafficVisibility((visibilityFlag & 2) != 0);
                    trafficVisibilities.setLightTrafficVisibility((visibilityFlag & 4) != 0);
                    trafficVisibilities.setTrafficRegulationVisibility((visibilityFlag & 8) != 0);
                    mapData.setVisibilityTrafficFlows(trafficVisibilities);
                    NaviSettings settings = SettingsStore.loadNaviSetting(context);
                    mapData.setVisibilityTrafficIcon(settings.enableTrafficJam);
                }
            }
        }

        GuidanceKind guidanceState = NaviEventManager.getInstance().getGuidanceKind();
        boolean isGuidance = GuidanceKind.GUIDANCE == guidanceState;
        mapData.setHeadingType(NaviEventManager.getInstance().getGuidanceEventState().getHeadingType(isGuidance));
        MapViewTask task = new MapViewTask(mapData, listener);
        NaviEventManager.getInstance().requestMapView(task);
    }

    public void onMapTouchCoordinate(int someInt, int otherInt, MapInfo mapInfo, GeoCoordinates coordinates) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Only the top fragment shows the current toast.
     */
    public void onToastFragment(OnsToastFragment2 toastFragment2) {
        Logger.logInfo(this.getScreenName());
        if (this.isTopVisible()) {
            toastFragment2.showCurrent();
        }

    }

    /**
     * The dialog is shown on the parent fragment's child manager. Nothing happens unless this
     * fragment is top, the parent is added, and the dialog reports itself active.
     */
    public void showDialogFragment(BaseDialogFragment dialogFragment, String tag, Fragment parentFragment) {
        Logger.logInfo(this.getScreenName());
        if (this.isTopVisible()) {
            if (dialogFragment != null && parentFragment != null && parentFragment.isAdded() && dialogFragment.isActive()) {
                dialogFragment.show(parentFragment.getChildFragmentManager(), tag);
            }

        }
    }

    /**
     * On the UI thread, only the top fragment closes progress and reports SUCCESS as a snackbar.
     * Any other code goes to the connection-error dialog.
     */
    public void onConnectResult(final ResultCode code) {
        Logger.logInfo(this.getScreenName());
        this.runOnUiThreadWithFailSafe(new Runnable() {
            @Override
            public void run() {
                if (AbsNaviFragment.this.isTopVisible()) {
                    AbsNaviFragment.this.requestProgressDismiss();
                    if (ResultCode.SUCCESS == code) {
                        AbsNaviFragment.this.showMessageSnackBar(AbsNaviFragment.this.getString(R.string.nav_hmi_navi_con_send_success_message_for_sdl));
                    } else {
                        AbsNaviFragment.this.showConnectionError(code);
                    }

                }
            }
        });
    }

    /**
     * The listener is cancelled when this fragment is not top or there is no displayed MapData, so
     * a waiting caller always gets a result.
     */
    protected void applyCurrentMapData(CameraHeadingListener listener) {
        Logger.logInfo(this.getScreenName());
        if (!this.isTopVisible()) {
            if (listener != null) {
                listener.onCancelled();
            }

            Logger.logInfo("isTopVisibleFragment() = false");
        } else {
            MapData mapData = NaviEventManager.getInstance().getGuidanceEventState().getDisplayMapData();
            if (mapData != null) {
                this.applyMapData(mapData, listener);
            } else if (listener != null) {
                listener.onCancelled();
            }

        }
    }

    /**
     * Sets the interaction lock, which applyCameraHeadingForMapData and applyCameraHeadingForMode
     * clear again. With follow-car off, or in free-up or heading-up mode, it requests north-up; in
     * north-up mode it requests heading-up. The chosen mode is stored for the current guidance
     * kind.
     */
    protected void requestCameraHeadingForClick(Boolean followCar) {
        Logger.logInfo(this.getScreenName());
        HmiMode primaryMode = NaviEventManager.getInstance().getGuidanceEventState().getPrimaryHmiMode();
        NaviEventManager.getInstance().setInteractionLock(Boolean.TRUE);
        if (this.getContext() != null) {
            if (!followCar) {
                GuidanceKind guidanceKind = NaviEventManager.getInstance().getGuidanceKind();
                if (guidanceKind == GuidanceKind.GUIDANCE) {
                    NaviEventManager.getInstance().getGuidanceEventState().setGuidanceHeadingMode(CameraHeadingModeType.NORTH_UP);
                } else if (guidanceKind == GuidanceKind.NON_GUIDANCE) {
                    NaviEventManager.getInstance().getGuidanceEventState().setFreeHeadingMode(CameraHeadingModeType.NORTH_UP);
                }

                CameraHeadingController controller = new CameraHeadingController(CameraHeadingModeType.NORTH_UP, HeadingChangeCause.SCREEN_CHANGE, (CameraHeadingListener) null);
                NaviEventManager.getInstance().requestCameraHeading(controller);
            } else if (primaryMode == HmiMode.FREE_UP_HMI) {
                GuidanceKind guidanceKind = NaviEventManager.getInstance().getGuidanceKind();
                if (guidanceKind == GuidanceKind.GUIDANCE) {
                    NaviEventManager.getInstance().getGuidanceEventState().setGuidanceHeadingMode(CameraHeadingModeType.NORTH_UP);
                } else if (guidanceKind == GuidanceKind.NON_GUIDANCE) {
                    NaviEventManager.getInstance().getGuidanceEventState().setFreeHeadingMode(CameraHeadingModeType.NORTH_UP);
                }

                CameraHeadingController controllerNorthUp = new CameraHeadingController(CameraHeadingModeType.NORTH_UP, HeadingChangeCause.SCREEN_CHANGE, (CameraHeadingListener) null);
                NaviEventManager.getInstance().requestCameraHeading(controllerNorthUp);
            } else if (primaryMode == HmiMode.HEADING_UP_HMI) {
                GuidanceKind guidanceKind = NaviEventManager.getInstance().getGuidanceKind();
                if (guidanceKind == GuidanceKind.GUIDANCE) {
                    NaviEventManager.getInstance().getGuidanceEventState().setGuidanceHeadingMode(CameraHeadingModeType.NORTH_UP);
                } else if (guidanceKind == GuidanceKind.NON_GUIDANCE) {
                    NaviEventManager.getInstance().getGuidanceEventState().setFreeHeadingMode(CameraHeadingModeType.NORTH_UP);
                }

                CameraHeadingController controllerNorthUp = new CameraHeadingController(CameraHeadingModeType.NORTH_UP, HeadingChangeCause.SCREEN_CHANGE, (CameraHeadingListener) null);
                NaviEventManager.getInstance().requestCameraHeading(controllerNorthUp);
            } else if (primaryMode == HmiMode.NORTH_UP_HMI) {
                GuidanceKind guidanceKind = NaviEventManager.getInstance().getGuidanceKind();
                if (guidanceKind == GuidanceKind.GUIDANCE) {
                    NaviEventManager.getInstance().getGuidanceEventState().setGuidanceHeadingMode(CameraHeadingModeType.HEADING_UP);
                } else if (guidanceKind == GuidanceKind.NON_GUIDANCE) {
                    NaviEventManager.getInstance().getGuidanceEventState().setFreeHeadingMode(CameraHeadingModeType.HEADING_UP);
                }

                CameraHeadingController controllerHeadingUp = new CameraHeadingController(CameraHeadingModeType.HEADING_UP, HeadingChangeCause.SCREEN_CHANGE, (CameraHeadingListener) null);
                NaviEventManager.getInstance().requestCameraHeading(controllerHeadingUp);
            }
        } else {
            Logger.error("AbsFragment", "context is null at requestCameraHeadingForClickCompass");
        }

    }

    /**
     * Clears the interaction lock before the null checks. A zero constant angle outside free-up
     * requests north-up. A non-zero constant angle, or no follow-car, switches to free-up with the
     * heading-up icon. Follow-car with any other heading type requests heading-up.
     */
    protected void applyCameraHeadingForMapData(IconMenuFragment2 iconFragment, MapData mapData) {
        Logger.logInfo(this.getScreenName());
        NaviEventManager.getInstance().setInteractionLock(Boolean.FALSE);
        if (mapData == null) {
            return;
        }

        if (iconFragment == null) {
            return;
        }

        if (mapData.getHeadingType() == HeadingType.CONSTANT_ANGLE) {
            if (mapData.getCameraHeadingAngle() == 0) {
                if (NaviEventManager.getInstance().getGuidanceEventState().getPrimaryHmiMode() == HmiMode.FREE_UP_HMI) {
                    iconFragment.setCompassEnabled(true);
                    iconFragment.setCameraHeadingMode(CameraHeadingModeType.HEADING_UP);
                } else {
                    CameraHeadingController controllerNorthUp = new CameraHeadingController(CameraHeadingModeType.NORTH_UP, HeadingChangeCause.MAP_VIEW_PROFILE, (CameraHeadingListener) null);
                    NaviEventManager.getInstance().requestCameraHeading(controllerNorthUp);
                }
            } else {
                iconFragment.setCompassEnabled(true);
                iconFragment.setCameraHeadingMode(CameraHeadingModeType.HEADING_UP);
                NaviEventManager.getInstance().getGuidanceEventState().setPrimaryHmiMode(HmiMode.FREE_UP_HMI);
            }
        } else if (mapData.getFollowCarMode()) {
            CameraHeadingController controllerHeadingUp = new CameraHeadingController(CameraHeadingModeType.HEADING_UP, HeadingChangeCause.MAP_VIEW_PROFILE, (CameraHeadingListener) null);
            NaviEventManager.getInstance().requestCameraHeading(controllerHeadingUp);
        } else {
            iconFragment.setCompassEnabled(true);
            iconFragment.setCameraHeadingMode(CameraHeadingModeType.HEADING_UP);
            NaviEventManager.getInstance().getGuidanceEventState().setPrimaryHmiMode(HmiMode.FREE_UP_HMI);
        }

    }

    /**
     * Clears the interaction lock, then maps follow-car and mode to icons and HMI modes. With
     * follow-car on, both modes are set to match. With follow-car off, heading-up becomes free-up.
     * Off with north-up disables the compass and sets the secondary mode only while guidance is
     * inactive.
     */
    protected void applyCameraHeadingForMode(IconMenuFragment2 iconFragment, boolean followCarMode, CameraHeadingModeType cameraHeadingMode) {
        Logger.logInfo(this.getScreenName());
        NaviEventManager.getInstance().setInteractionLock(Boolean.FALSE);
        if (iconFragment == null) {
            return;
        }

        if (followCarMode) {
            if (cameraHeadingMode == CameraHeadingModeType.HEADING_UP) {
                iconFragment.setCompassEnabled(true);
                iconFragment.setCameraHeadingMode(CameraHeadingModeType.HEADING_UP);
                NaviEventManager.getInstance().getGuidanceEventState().setPrimaryHmiMode(HmiMode.HEADING_UP_HMI);
                NaviEventManager.getInstance().getGuidanceEventState().setSecondaryHmiMode(HmiMode.HEADING_UP_HMI);
            } else if (cameraHeadingMode == CameraHeadingModeType.NORTH_UP) {
                iconFragment.setCompassEnabled(true);
                iconFragment.setCameraHeadingMode(CameraHeadingModeType.NORTH_UP);
                NaviEventManager.getInstance().getGuidanceEventState().setPrimaryHmiMode(HmiMode.NORTH_UP_HMI);
                NaviEventManager.getInstance().getGuidanceEventState().setSecondaryHmiMode(HmiMode.NORTH_UP_HMI);
            }
        } else if (cameraHeadingMode == CameraHeadingModeType.HEADING_UP) {
            iconFragment.setCompassEnabled(true);
            iconFragment.setCameraHeadingMode(CameraHeadingModeType.HEADING_UP);
            NaviEventManager.getInstance().getGuidanceEventState().setPrimaryHmiMode(HmiMode.FREE_UP_HMI);
        } else if (cameraHeadingMode == CameraHeadingModeType.NORTH_UP) {
            iconFragment.setCompassEnabled(false);
            iconFragment.setCameraHeadingMode(CameraHeadingModeType.NORTH_UP);
            NaviEventManager.getInstance().getGuidanceEventState().setPrimaryHmiMode(HmiMode.NORTH_UP_HMI);
            if (!NaviEventManager.getInstance().getGuidanceEventState().isGuidanceActive()) {
                NaviEventManager.getInstance().getGuidanceEventState().setSecondaryHmiMode(HmiMode.NORTH_UP_HMI);
            }
        }

    }

    /**
     * One-shot listener: after the first map-created event runs the callback, it removes itself,
     * so later events are not delivered.
     */
    protected void addMapCreatedCallback(final AbsNaviFragment.MapCreatedCallback callback) {
        Logger.logInfo(this.getScreenName());
        NativeHmiEventManager.getInstance().addHmiMapEventListener(new BaseMapEventListener() {
            @Override
            public void onCreateMapSafeFinished(int requestId, int result, MapInfo mapInfo) {
                callback.run(mapInfo);
                NativeHmiEventManager.getInstance().removeHmiMapEventListener(this);
            }
        });
    }

    /**
     * Opens at most one confirmation; a second call only logs. The listener is attached both here
     * and in onDialogAttached, so a recreated dialog keeps it.
     */
    protected void confirmStopGuidance(SparseArray args, Runnable onDone) {
        Logger.logInfo(this.getScreenName());
        if (this.stopGuidanceListener == null) {
            this.stopGuidanceListener = new StopGuidanceListener(args, onDone);
            this.stopGuidanceDialog = (new OnScreenDisplayBuilder(this)).setMessageId(R.string.nav_hmi_gpu002_ons_xx2_for_sdl).setAlignment(Alignment.CENTER).addButtons(R.string.nav_hmi_gpu002_ons_22_a_for_sdl, R.string.nav_hmi_gpu002_ons_22_b_for_sdl).show(StopGuidanceConfirmDialog.class.getName());
            this.stopGuidanceDialog.setListener(this.stopGuidanceListener);
        } else {
            Logger.debug("AbsFragment", "confirmStopGuidance : already show StopGuidanceConfirmDialog");
        }

    }

    public void onNamedCoordinates2(String someString, String otherString, String searchText, GeoCoordinates coordinates) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Default null, which suppresses screen_view and screen_destroy. Subclasses return a LogItem
     * to enable them.
     */
    protected LogItem createEventParams() {
        return null;
    }

    public void onNaviReset() {
    }

    public void onSearchBatch(int someInt, int otherInt, int batchSize, ArrayList detail, SearchModeForResult searchModeForResult) {
    }

    public void onLocation(Location location) {
    }

    public void onOperationResult(OperationResult result, TravelableDistance range) {
    }

    public void onCoordinatesSelected(MapInfo mapInfo, GeoCoordinates coordinates) {
    }

    public void onSpotType(SpotType spotType) {
    }

    public void onSearchBatchResult(int someInt, int otherInt, int batchSize, ArrayList detail, SearchModeForResult searchModeForResult) {
    }

    @Override
    public void onLeftClicked(ConfirmAddPositionDialog dialog) {
    }

    @Override
    public void onRightClicked(ConfirmAddPositionDialog dialog) {
    }

    public abstract String getScreenName();

    @Override
    public void onClickCloseBtn() {
    }

    @Override
    public void onClickCompass() {
    }

    @Override
    public void onClickMapDesignChange() {
    }

    @Override
    public void onClickStopVoiceGuide() {
    }

    public void onIntersection(IntersectionInfo intersectionInfo) {
        Logger.logInfo(this.getScreenName());
    }

    public void onSearchRoutesCondition(int someInt, int otherInt, SearchRoutesCondition condition) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Stored until onDestroy, which notifies it.
     */
    public void setReadyNotifier(PreparedToken readyNotifier) {
        Logger.logInfo(this.getScreenName());
        this.readyNotifier = readyNotifier;
    }

    public void onCurrentRoad(CurrentRoadInfo currentRoadInfo) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Forwards the choice to the most recently registered guidance listener. The list must be
     * non-empty and its last entry must be an AbsNaviFragment for the cast to succeed.
     */
    public void onRoadKindSelected(RoadKind kind) {
        Logger.logInfo(this.getScreenName());
        List guidanceListeners = NaviEventManager.getInstance().getGuidanceListeners();
        ((AbsNaviFragment) guidanceListeners.get(guidanceListeners.size() - 1)).onRoadKindSelected(kind);
    }

    /**
     * Progress is closed first. City highway, intercity highway and toll road open a two-button
     * dialog that remembers the kind for the secondary button. Any other kind is decided
     * immediately as REGULARROAD.
     */
    public void onRoadKindChanged(int elevatedRoadCalcCode, int calcCompassErrorCode, RoadKind kind) {
        Logger.logInfo(this.getScreenName());
        this.requestProgressDismiss();
        if (kind != RoadKind.CITYHIGHWAY && kind != RoadKind.INTERCITYHIGHWAY && kind != RoadKind.TOLLROAD) {
            this.onRoadKindSelected(RoadKind.REGULARROAD);
        } else {
            String message;
            if (kind == RoadKind.CITYHIGHWAY) {
                this.selectedRoadKind = RoadKind.CITYHIGHWAY;
                message = this.getString(R.string.nav_hmi_elevated_judge_dialog_city_high_way_for_sdl);
            } else if (kind == RoadKind.INTERCITYHIGHWAY) {
                this.selectedRoadKind = RoadKind.INTERCITYHIGHWAY;
                message = this.getString(R.string.nav_hmi_elevated_judge_dialog_inter_city_high_way_for_sdl);
            } else {
                this.selectedRoadKind = RoadKind.TOLLROAD;
                message = this.getString(R.string.nav_hmi_elevated_judge_dialog_toll_road_for_sdl);
            }

            this.elevatedRoadDialog = (new Builder(this)).setMessageText(message).addButtonIds(R.string.nav_hmi_gpu002_ons_22_a_for_sdl, R.string.nav_hmi_gpu002_ons_22_b_for_sdl).create();
            NaviEventManager.getInstance().showDialog(this.elevatedRoadDialog, OnsDialog.class.getName(), this);
        }

    }

    public void onAlternateRoute(int someInt, AlternateRouteAllSectionInfo alternateRouteAllSectionInfo) {
        Logger.logInfo(this.getScreenName());
    }

    public void onRoutePair(int someInt, RouteInfo routeInfo1, RouteInfo routeInfo2) {
        Logger.logInfo(this.getScreenName());
    }

    /**
     * Dismisses the dialog that confirmDialog currently references and forgets it.
     */
    @Override
    public void onBottomClicked(ConfirmAddPositionDialog dialog) {
        this.confirmDialog.dismiss();
        this.confirmDialog = null;
    }

    /**
     * Progress dialog lifecycle states used with compareAndSet and the checks above.
     */
    enum ProgressState {
        NONE,
        WAITING_FOR_SHOW,
        WAITING_FOR_CLOSE,
        READY_FOR_CLOSE
    }

    /**
     * Each PointOfInterestProxy here returns the POI to show from get() and the object it came from from
     * origin().
     */
    public static class FacilityResultData implements PointOfInterestProxy {
        private final FacilityResultByCategory result;
        /**
         * When set, get returns this POI instead of the one from the category result; origin still
         * returns the result.
         */
        private PointOfInterest overridePoi;

        public FacilityResultData(FacilityResultByCategory result) {
            this.result = result;
        }

        public void setOverridePoi(PointOfInterest poi) {
            this.overridePoi = poi;
        }

        @Override
        public PointOfInterest get() {
            return this.overridePoi == null ? this.result.getPointOfInterest() : this.overridePoi;
        }

        @Override
        public Object origin() {
            return this.result;
        }
    }

    /**
     * Proxy over a search result. get reads the result's POI on each call.
     */
    public static class SearchResultData implements PointOfInterestProxy {
        private SearchResult searchResult;

        public SearchResultData(SearchResult searchResult) {
            this.searchResult = searchResult;
        }

        @Override
        public PointOfInterest get() {
            return this.searchResult.getPointOfInterest();
        }

        @Override
        public Object origin() {
            return this.searchResult;
        }
    }

    /**
     * Proxy over a bare POI, which is both the shown value and the origin.
     */
    public static class PoiData implements PointOfInterestProxy {
        private static final String TAG = PointOfInterest.class.getSimpleName();
        private final PointOfInterest poi;
        private final boolean mapElement;

        public PoiData(PointOfInterest poi, boolean mapElement) {
            this.poi = poi;
            this.mapElement = mapElement;
        }

        /**
         * Logs the flag on every read.
         */
        public boolean isMapElement() {
            Logger.debug(TAG, "isMapElement : " + this.mapElement);
            return this.mapElement;
        }

        @Override
        public PointOfInterest get() {
            return this.poi;
        }

        @Override
        public Object origin() {
            return this.poi;
        }
    }

    /**
     * Proxy over a stored memory point. get follows the holder to the point's POI on each call.
     */
    public static class MarkerArgs implements PointOfInterestProxy {
        private MemoryPointHolder memoryPointHolder;

        public MarkerArgs(MemoryPointHolder memoryPointHolder) {
            this.memoryPointHolder = memoryPointHolder;
        }

        @Override
        public PointOfInterest get() {
            return this.memoryPointHolder.getMemoryPoint().getPoi();
        }

        @Override
        public Object origin() {
            return this.memoryPointHolder;
        }
    }

    /**
     * Handles memory-point save results. retried allows a single list refresh after a sync error
     * per instance.
     */
    public class DetailState {
        private boolean retried = false;
        private IntegerValueHolder memoryRequest;

        /**
         * The progress dialog is asked to close before either branch, so an error message never
         * sits under a spinner.
         */
        public void handleResult(int resultCode, MemoryPointControllerResultCode errorCode, MemoryPoint memoryPoint) {
            Logger.logInfo(AbsNaviFragment.this.getScreenName());
            AbsNaviFragment.this.requestProgressDismiss();
            if (errorCode == MemoryPointControllerResultCode.SUCCESS) {
                this.handleSuccess(resultCode, errorCode, memoryPoint);
            } else {
                this.handleError(resultCode, errorCode, memoryPoint);
            }

        }

        /**
         * The first SYNC_ERROR requests the memory point list, sorted by date with 300 as its last
         * argument, and keeps the request handle. A second SYNC_ERROR shows the generic error.
         * Other codes map to specific messages, with the generic one as fallback.
         */
        protected void handleError(int resultCode, MemoryPointControllerResultCode errorCode, MemoryPoint memoryPoint) {
            Logger.logInfo(AbsNaviFragment.this.getScreenName());
            if (errorCode == MemoryPointControllerResultCode.SYNC_ERROR) {
                if (!this.retried) {
                    this.retried = true;
                    this.memoryRequest = NaviEventManager.getInstance().requestPointsList(PointsSortType.DATE, RequestPointsType.MEMORY, 300);
                } else {
                    AbsNaviFragment.this.showMessageSnackBar(AbsNaviFragment.this.getString(R.string.nav_hmi_other_error_for_sdl));
                }
            } else {
                String message;
                switch (errorCode) {
                    case NAME_TOO_LONG_ERROR:
                        message = AbsNaviFragment.this.getString(R.string.nav_hmi_name_too_long_error_for_sdl);
                        break;
                    case PHONE_PARAM_ERROR:
                        message = AbsNaviFragment.this.getString(R.string.nav_hmi_phone_param_error_for_sdl);
                        break;
                    case COM_DISCONNECTED_ERROR:
                        message = AbsNaviFragment.this.getString(R.string.nav_hmi_com_disconnected_error_for_sdl);
                        break;
                    case MAXREG_OVER_ERROR:
                        message = AbsNaviFragment.this.getString(R.string.nav_hmi_maxreg_over_error_for_sdl);
                        break;
                    default:
                        message = AbsNaviFragment.this.getString(R.string.nav_hmi_other_error_for_sdl);
                }

                AbsNaviFragment.this.showMessageSnackBar(message);
            }

        }

        /**
         * A successful save only shows the finished snackbar.
         */
        protected void handleSuccess(int resultCode, MemoryPointControllerResultCode errorCode, MemoryPoint memoryPoint) {
            Logger.logInfo(AbsNaviFragment.this.getScreenName());
            AbsNaviFragment.this.showMessageSnackBar(AbsNaviFragment.this.getString(R.string.nav_hmi_save_points_finish_for_sdl));
        }

        /**
         * Only the result whose code matches the stored request handle is handled; others are
         * logged. On success with the boolean argument true, the pending point is sent again with
         * usage type 1. Failures show the disconnected message or the generic one.
         */
        public void handleResultPoints(int resultCode, MemoryPointControllerResultCode errorCode, int retryCount, boolean error, ArrayList memoryPointList) {
            Logger.logInfo(AbsNaviFragment.this.getScreenName());
            if (this.memoryRequest != null && this.memoryRequest.getValue().intValue() == resultCode) {
                if (errorCode == MemoryPointControllerResultCode.SUCCESS) {
                    if (error) {
                        AbsNaviFragment.this.createMemoryPoint(AbsNaviFragment.this.pendingMemoryPoint.getPoi(), AbsNaviFragment.this.pendingMemoryPoint.getPoi().getPoiType(), 1);
                    }
                } else {
                    String message;
                    switch (errorCode) {
                        default:
                            message = AbsNaviFragment.this.getString(R.string.nav_hmi_other_error_for_sdl);
                            break;
                        case COM_DISCONNECTED_ERROR:
                            message = AbsNaviFragment.this.getString(R.string.nav_hmi_com_disconnected_error_for_sdl);
                    }

                    AbsNaviFragment.this.showMessageSnackBar(message);
                }
            } else {
                Logger.error("AbsFragment:SavePointProxy", "invalid requestCode at onResultPointsList");
            }

        }
    }

    /**
     * Receives the MapInfo of the first map-created event after registration.
     */
    public interface MapCreatedCallback {
        void run(MapInfo mapInfo);
    }

    /**
     * Target recorded for the progress dismiss listener. Only DESTINATION leads to
     * onGoBackRequested.
     */
    public enum NavigationTarget {
        NONE,
        VIA_POINT,
        DESTINATION
    }

    /**
     * Carries the transition arguments onto the UI thread. NaviEventManager performs the actual
     * show.
     */
    private static class ShowScreenRunnable implements Runnable {
        private FragmentManager manager;
        private String screenName;
        private String screenTag;
        private SparseArray screenArgs;

        private ShowScreenRunnable(FragmentManager manager, String screenName, String screenTag, SparseArray arguments) {
            this.manager = manager;
            this.screenName = screenName;
            this.screenTag = screenTag;
            this.screenArgs = arguments;
        }

        @Override
        public void run() {
            NaviEventManager.getInstance().showScreen(this.manager, this.screenName, this.screenTag, this.screenArgs);
        }
    }

    /**
     * Holds the arguments and completion for one stop-guidance confirmation. Either button clears
     * both fragment fields so a new confirmation can open.
     */
    private class StopGuidanceListener implements ButtonListener {
        private final SparseArray screenArgs;
        private final Runnable onDone;

        private StopGuidanceListener(SparseArray args, Runnable onDone) {
            this.screenArgs = args;
            this.onDone = onDone;
        }

        @Override
        public void onPrimaryClicked(StopGuidanceConfirmDialog dialog) {
            AbsNaviFragment.this.stopGuidanceListener = null;
            AbsNaviFragment.this.stopGuidanceDialog = null;
        }

        /**
         * When a route summary exists, logs stop_navigation with route, settings and display
         * details. It then runs onDone if given, or otherwise opens MultiModalFragment while the
         * fragment is added.
         */
        @Override
        public void onSecondaryClicked(StopGuidanceConfirmDialog dialog) {
            NaviEventManager naviEventManager = NaviEventManager.getInstance();
            RouteSummary summary = naviEventManager.getGuidanceState().getRouteSummary();
            if (summary != null) {
                Context context = AbsNaviFragment.this.getContext();
                CarSizeSetting settings = null;
                if (context != null) {
                    settings = SettingsStore.loadCarSizeSetting(context);
                }

                AnalyticsBundleBuilder bundle = new AnalyticsBundleBuilder();
                bundle.putRouteInfo(summary.getRouteInfo(), false);
                bundle.putRouteSetting(summary, settings, true);
                bundle.putRouteInfo(naviEventManager.getRoutingManager().getCurrentRouteInfo(), true);
                MapData mapData = NaviEventManager.getInstance().getGuidanceEventState().getDisplayMapData();
                if (mapData != null) {
                    // Tilt 90 is logged as "2D" and any other tilt as "3D". Heading angle 0 is
                    // logged as "NU" and any other angle as "HU".
                    bundle.putEntry("tilt_angle", mapData.getTiltAngle() == 90 ? "2D" : "3D");
                    bundle.putEntry("camera_heading_angle", mapData.getCameraHeadingAngle() == 0 ? "NU" : "HU");
                }

                Resources resources = AbsNaviFragment.this.getResources();
                // Orientation 1 is Configuration.ORIENTATION_PORTRAIT and picks the first label. A
                // null configuration or any other orientation picks the second.
                bundle.putEntry("screen_orientation", resources.getConfiguration() != null && resources.getConfiguration().orientation == 1 ? "縦" : "横");
                AbsNaviFragment.this.sendAnalyticsEvent("stop_navigation", bundle.getBundle());
            }

            if (this.onDone != null) {
                this.onDone.run();
            } else if (AbsNaviFragment.this.isAdded()) {
                AbsNaviFragment.this.showScreen(AbsNaviFragment.this.getParentFragmentManager(), "MultiModalFragment", this.screenArgs);
            }

            AbsNaviFragment.this.stopGuidanceListener = null;
            AbsNaviFragment.this.stopGuidanceDialog = null;
        }
    }

    /**
     * Deferred show posted by showProgressDialog. The fragment passed in is this fragment and
     * becomes the dialog's callback target.
     */
    private class ShowProgressRunnable implements Runnable {
        private Fragment fragment;
        private ProgressDialogFragment.CancelListener cancelListener;
        private ProgressDialogFragment.DismissListener dismissListener;
        private String message;
        private String subMessage;

        private ShowProgressRunnable(Fragment fragment, ProgressDialogFragment.CancelListener cancelListener, ProgressDialogFragment.DismissListener dismissListener, String message, String subMessage) {
            this.fragment = fragment;
            this.cancelListener = cancelListener;
            this.dismissListener = dismissListener;
            this.message = message;
            this.subMessage = subMessage;
        }

        @Override
        public void run() {
            // The show proceeds only if the state is still WAITING_FOR_SHOW and the fragment is
            // added, resumed and not state-saved. Otherwise it logs and leaves the state
            // unchanged.
            if (AbsNaviFragment.ProgressState.WAITING_FOR_SHOW == AbsNaviFragment.this.progressState.get() && AbsNaviFragment.this.isAdded() && AbsNaviFragment.this.isResumed() && !AbsNaviFragment.this.isStateSaved()) {
                AbsNaviFragment.this.progressState.set(AbsNaviFragment.ProgressState.WAITING_FOR_CLOSE);
                if (AbsNaviFragment.this.progressDialog == null) {
                    // When the dialog closes, the field and state are reset, the dispatcher tree
                    // is told, and navigation unlock is posted. While retryCount is below 1 and
                    // the target is not VIA_POINT, a DESTINATION target navigates back and the
                    // target is reset to NONE. For example, retryCount 2 skips all of this.
                    AbsNaviFragment.this.progressDismissListener = () -> {
                        AbsNaviFragment.this.progressDialog = null;
                        AbsNaviFragment.this.progressState.set(AbsNaviFragment.ProgressState.NONE);
                        Logger.traceOut("progressDismissListener is notified.");
                        AbsNaviFragment.this.lifecycleDispatcher.onProgressDismiss();
                        AbsNaviFragment.this.handler.post(() -> {
                            NaviEventManager.getInstance().unlockNavi();
                        });
                        if (1 > AbsNaviFragment.this.retryCount && AbsNaviFragment.this.navigationTarget != AbsNaviFragment.NavigationTarget.VIA_POINT) {
                            if (AbsNaviFragment.this.navigationTarget != AbsNaviFragment.NavigationTarget.NONE) {
                                AbsNaviFragment.this.onGoBackRequested();
                            }

                            AbsNaviFragment.this.navigationTarget = AbsNaviFragment.NavigationTarget.NONE;
                        }

                    };
                    // The dismissListener argument is passed to setFilter, while the internal
                    // progressDismissListener is the one set as the dismiss listener.
                    AbsNaviFragment.this.progressDialog = (new ProgressDialogFragment.ProgressDialogBuilder2(true)).setMessage(this.message).setSubMessage(this.subMessage).setCancelListener(this.cancelListener).setOnDismissListener(AbsNaviFragment.this.progressDismissListener).setFilter(this.dismissListener).setCallbackFragment(this.fragment).build();
                    AbsNaviFragment.this.progressDialog.show(this.fragment.getParentFragmentManager(), ProgressDialogFragment.TAG);
                    // Starts the 10 s timeout that dismisses the dialog if it has reached
                    // READY_FOR_CLOSE by then.
                    AbsNaviFragment.this.handler.postDelayed(AbsNaviFragment.this.progressTimeoutRunnable, 10000L);
                } else {
                    Logger.debug("AbsFragment", "ProgressDialog already exist");
                    // A dialog already exists, so no new one is built. It is dismissed only if it
                    // is already READY_FOR_CLOSE.
                    if (AbsNaviFragment.ProgressState.READY_FOR_CLOSE == AbsNaviFragment.this.progressState.get()) {
                        AbsNaviFragment.this.dismissProgressDialog();
                    }
                }
            } else {
                Logger.error("AbsFragment", "state is invalid at showProgressDialog");
            }

        }
    }
}
