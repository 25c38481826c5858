/*
 * Supplies the shared behaviour of the HMI screen fragments. It implements the fragment and SDK
 * event interfaces with logging defaults that answer null, 0, -1 or false, and keeps real handling
 * for compass, tilt, zoom, dialogs, toasts and the advertisement banner. Each instance registers
 * with EventManager in onStart and unregisters in onStop and onDestroy, and most UI reactions
 * first check isTopVisibleFragment so only the top screen responds. A progress dialog is driven by
 * the atomic progressState and progressDismissPending flags: it is shown 50 ms after a request and
 * closed through markProgressReady and dismissProgressDialog. A global layout listener sends the
 * map center offset and save area, then consumes the fragment arguments once to run the start,
 * back or resume hooks, while lifecycleHelper forwards lifecycle events to the added dispatchers.
 */
package jp.co.ralmetro.hmi.fragment;

import android.animation.ObjectAnimator;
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
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.Availability;
import jp.co.ralmetro.hmi.common.BluetoothConnectResult;
import jp.co.ralmetro.hmi.common.ConnectionState;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.common.OperationResult;
import jp.co.ralmetro.hmi.common.ParkingSearchManager;
import jp.co.ralmetro.hmi.common.ProgressDialogConfig;
import jp.co.ralmetro.hmi.common.ResultCode;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.hmi.common.SingleClickDetector;
import jp.co.ralmetro.hmi.common.TimeDistanceFormatter;
import jp.co.ralmetro.hmi.common.TravelableDistance;
import jp.co.ralmetro.hmi.event.AdvertisementData;
import jp.co.ralmetro.hmi.event.BaseMapEventListener;
import jp.co.ralmetro.hmi.event.DispModeChangeRequest;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IFragmentEvent;
import jp.co.ralmetro.hmi.event.ISDKEvent;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.MapCameraState;
import jp.co.ralmetro.hmi.event.MapViewProfileRequest;
import jp.co.ralmetro.hmi.event.RetryableRequest;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.event.VoiceGuidancePlayer;
import jp.co.ralmetro.hmi.event.prepare.PreparedToken;
import jp.co.ralmetro.hmi.fragment.restriction.SelectedPointFragment;
import jp.co.ralmetro.hmi.fragment.external.SchedulerFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MimMultiPointsFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.ShowFavoriteOverlays;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.ConfirmAddPositionDialog;
import jp.co.ralmetro.hmi.fragment.parts.IconMenuFragment;
import jp.co.ralmetro.hmi.fragment.parts.NormalOnsToastObject;
import jp.co.ralmetro.hmi.fragment.parts.OnsDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.fragment.parts.ProgressDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.StopGuidanceConfirmDialog;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.util.FragmentUtils;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.KeyboardUtils;
import jp.co.ralmetro.hmi.util.LogBuilder;
import jp.co.ralmetro.hmi.util.LogItem;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.ralmetro.hmi.util.UrlLauncher;
import jp.co.ralmetro.navi.AlternateRouteAllSectionInfo;
import jp.co.ralmetro.navi.ArrivalRoadInfo;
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
import jp.co.ralmetro.navi.FacilityResultByCategory;
import jp.co.ralmetro.navi.FacilitySearchCondition;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GeoRectangle;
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
import jp.co.ralmetro.navi.MapTheme;
import jp.co.ralmetro.navi.Marker;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import jp.co.ralmetro.navi.MessageType;
import jp.co.ralmetro.navi.ParallelRoadType;
import jp.co.ralmetro.navi.PixelCoordinates;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.PointsSortType;
import jp.co.ralmetro.navi.ReSearchRouteCondition;
import jp.co.ralmetro.navi.RequestPointsType;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.navi.RoutePlanInfo;
import jp.co.ralmetro.navi.RoutePointInfo;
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
import jp.co.ralmetro.navi.TrafficFlowVisibilitySettings;
import jp.co.ralmetro.navi.TransportationMeansDetail;
import jp.co.ralmetro.navi.VolumeLevel;
import jp.co.ralmetro.navi.ZoomKind;

public abstract class AbsFragment extends SdlAwareFragment implements IFragmentEvent, ISDKEvent,
        IconMenuFragment.OnClickIconMenuListener, ProgressDialogFragment.Callback,
        StopGuidanceConfirmDialog.OnNewDialogInstanceCallback, OnsDialog.Callback, ConfirmAddPositionDialog.Callback,
        ParkingSearchManager.Callback {

    /**
     * Last save area passed to EventManager by requestSetMapViewSaveArea. It is kept so an equal
     * area is not sent twice and is sent again after a map is created in onCreateMapSafeFinished.
     * resetMapArea clears it on every screen change, back trigger and resume trigger.
     */
    private MapArea mapSaveArea;
    /**
     * Weak handle to the global layout listener made by addLayoutListener. The view tree observer
     * holds the listener strongly while it is registered. removeLayoutListener reads it through
     * this handle to unregister it, and onStart adds a new listener when the handle is null or
     * already cleared.
     */
    WeakReference layoutListenerRef;
    /**
     * Token handed in by setPreparedToken or prepareRemove. onDestroy completes it, so whoever
     * waits on it learns when this fragment is destroyed.
     */
    private PreparedToken preparedToken;
    /**
     * Kept to recognise the elevated-road dialog by identity in onClickPrimaryBtn and
     * onClickSecondaryBtn; dismissAllDialogs closes and clears it.
     */
    private OnsDialog elevatedRoadDialog;
    /**
     * The progress dialog instance currently owned, adopted in onChangeInstance. It is null
     * between a show request and the moment a dialog instance is reported, which is why
     * dismissProgressDialog records a pending dismissal when it finds null. It is reset to null
     * once dismissDialog succeeds or a retry show is needed.
     */
    ProgressDialogFragment progressDialog;
    /**
     * Given to each new dialog instance in onChangeInstance, but only on the branch where no
     * dismissal has to be retried.
     */
    ProgressDialogFragment.OnCancelListener progressCancelListener;
    /**
     * Set on every dialog instance in onChangeInstance; progressTimeoutTask calls it after forcing
     * the dialog closed.
     */
    ProgressDialogFragment.OnDismissListener progressDismissListener;
    protected ConfirmAddPositionDialog addPositionDialog;
    /**
     * Cancelled by onDialogCloseByCancelNotify, which resets the progress flags only when this
     * timer is set.
     */
    Timer timeoutTimer;
    /**
     * The point last passed to savePointToMemory. SavePointCallback.onResultPointsList saves its
     * POI again after a successful re-query. The field stays set after the save completes.
     */
    protected MemoryPoint pendingMemoryPoint;
    /**
     * Main-looper handler created in onCreate. showProgressDialog posts to it, and
     * runOnUiThreadWithFailSafe falls back to it without an activity, so both must only be called
     * after onCreate.
     */
    Handler mainHandler;
    /**
     * Null until the first onCreateView, TRUE after the first view creation and FALSE after any
     * later one, for example when a back navigation rebuilds the view. isFirstCreate reads null as
     * true.
     */
    private Boolean firstCreateFlag;
    /**
     * Last pixel center offset given to requestSetCenterOffsetByPixel. Like mapSaveArea, it is
     * used to skip duplicates and is sent again after map creation.
     */
    private PixelCoordinates centerOffset;

    /** Manages parking search. Null if not applicable to this fragment. */
    protected ParkingSearchManager parkingSearchManager = null;

    /**
     * Phase of the progress dialog. It is NONE with no dialog and WAITING_FOR_SHOW from the show
     * request on. It is atomic because showProgressDialog claims NONE with compareAndSet, so two
     * callers cannot both queue a dialog, and callbacks read it from Runnables posted to the UI
     * thread.
     */
    final AtomicReference<ProgressState> progressState = new AtomicReference<>(ProgressState.NONE);
    /**
     * Records that the dialog should close although it could not be dismissed yet, for example
     * when markProgressReady is called during the 50 ms show delay. A new show request clears it.
     */
    final AtomicBoolean progressDismissPending = new AtomicBoolean(false);
    /**
     * Start trigger carried by a ProgressDialogConfig through showProgressDialogWithConfig;
     * cancelProgressTimeout resets it to 0.
     */
    int pendingStartTrigger = 0;

    /**
     * Timeout for the progress dialog, removed from mainHandler again by cancelProgressTimeout. In
     * any state other than READY_FOR_CLOSE it does nothing, so a dialog that is still opening or
     * still waiting is left alone.
     */
    Runnable progressTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (ProgressState.READY_FOR_CLOSE == progressState.get()) {
                // Forced close when no response arrived after the dialog was shown.
                dismissProgressFromFragment(AbsFragment.this);
                // With an attached activity this runs on the main looper, so runOnUiThread
                // performs the dismissal before the listener is called. Without an activity the
                // dismissal is only queued on mainHandler and the listener runs first.
                if (progressDismissListener != null) {
                    progressDismissListener.onProgressDialogDismissByTimeout();
                }
            }
        }
    };

    /**
     * Set when the user taps the follow-car button. The next onFollowCarModeChanged with follow
     * mode on consumes it: heading-up is applied if the guidance HMI mode is heading-up, and the
     * flag is reset whatever that mode is.
     */
    protected Boolean followCarModeRequested = Boolean.FALSE;
    /**
     * Cached icon menu child fragment. It is set in onCreateView when this screen creates one and
     * cleared in onDestroyView; findIconMenuFragment looks the menu up in the child fragment
     * manager while it is null.
     */
    private IconMenuFragment iconMenuFragment = null;
    /**
     * Screen description used by the operation log. onCreateView sets it from
     * createScreenInfoProvider, and sendLogEvent reads it without a null check, so a screen that
     * logs events must supply one.
     */
    private LogItem screenInfoProvider = null;
    /**
     * Screen change queued by requestScreenChangeDeferred after the fragment manager saved its
     * state. It is a single slot, so a later request replaces an earlier one; onResume runs and
     * clears it under screenChangeLock.
     */
    private Runnable pendingScreenChange = null;
    /**
     * Arrival-road-kind query waiting for the navigation warm-up. onPointSelected sets it and
     * onNaviWarmUp runs it once.
     */
    private Runnable pendingWarmUpAction = null;
    private final Object screenChangeLock = new Object();
    /**
     * True after a recreation, either from a saved state in onCreate or from the detach and attach
     * in onConfigurationChanged. The next onCreateView then skips the screen_view log and clears
     * the flag.
     */
    private boolean restoringState = false;
    /**
     * True only during the detach and attach in onConfigurationChanged, so the onPause this causes
     * leaves advertisement audio playing.
     */
    private boolean configurationChanging = false;
    /**
     * Markers of this screen, added back to the map by restoreMapState. Code touching the list
     * locks on the list itself, as restoreMapState does.
     */
    protected final ArrayList markerList = new ArrayList<>();
    /**
     * Passes lifecycle and trigger events on to every dispatcher added with
     * addLifecycleDispatcher; the constructor adds the one from createLifecycleDispatcher.
     */
    private final LifecycleDispatcher lifecycleHelper = new LifecycleDispatcher(this);
    /**
     * Non-null while a stop-guidance confirmation is open. confirmStopGuidance shows no second
     * dialog until a button of the first clears it, and onNewDialogInstance gives it to a
     * recreated dialog.
     */
    private StopGuidanceCallback stopGuidanceCallback = null;
    /**
     * The open confirmation dialog, dismissed and forgotten by dismissAllDialogs.
     */
    private StopGuidanceConfirmDialog stopGuidanceDialog = null;
    private OnsDialog authorizationDialog = null;
    private OnsDialog naviConErrorDialog = null;
    /**
     * Highway kind that opened the elevated-road dialog: city highway, inter-city highway or toll
     * road. The secondary button reports this kind, while the primary button reports a regular
     * road instead.
     */
    private RoadKind selectedRoadKind = RoadKind.NONE;

    /** Guards read/write of pendingOnResume from any thread. */
    private final Object resumeLock = new Object();
    /**
     * A single action deferred by runWhenStarted until the next onResume; a second deferral
     * replaces the first.
     */
    private Runnable pendingOnResume = null;
    /**
     * Map data carrying the coordinates of the point chosen for the multimodal screen, set by
     * requestScreenChangeForMultiModal. restorePendingMapData or applyStoredMapData takes it once
     * and copies its coordinates and scale into the current map data.
     */
    private MapData pendingMapData = null;
    protected boolean displayFlag = true;

    /**
     * Given to a dialog that refused to dismiss. When that dialog reports its resume,
     * markProgressReady tries the dismissal again.
     */
    private ProgressDialogFragment.OnResumeListener onResumeListener = new ProgressDialogFragment.OnResumeListener() {
        @Override
        public void onResume() {
            HmiLog.begin();
            markProgressReady();
            HmiLog.end();
        }
    };

    /**
     * Role a point picked on this screen takes, via point or destination; NONE by default.
     */
    public PointRole pointRole = PointRole.NONE;
    /**
     * Raw X of the finger at ACTION_DOWN on the banner, or -1 when no gesture is running. The
     * banner is moved by the difference between the current raw X and this value.
     */
    private float bannerTouchStartX = -1.0F;
    /**
     * Becomes true once a gesture moves the banner more than 5 px either way. A gesture that never
     * does is treated as a tap when the finger lifts.
     */
    private boolean bannerDragging = false;
    /**
     * Receives point save results forwarded from onSavePointFinished and onResultPointsList. It is
     * null by default, and those results are then dropped.
     */
    private SavePointCallback savePointCallback;

    /**
     * Both factory methods can be overridden and are called from this constructor. An override
     * therefore runs before the subclass's own field initialisers and must not depend on them.
     */
    public AbsFragment() {
        addLifecycleDispatcher(createLifecycleDispatcher());
        savePointCallback = createSavePointCallback();
    }

    /**
     * Opens the advertisement's "external_link" property with an ACTION_VIEW intent. The link
     * status is sent with "7" and "0" before the activity starts, so it is sent even when no app
     * can open the link and the failure is only logged. Nothing happens without a current event or
     * with a null or empty link.
     */
    private void openConstructionUrl() {
        AdvertisementData event = LocationLinkServiceManager.getInstance().getCurrentEvent();
        if (event == null) {
            return;
        }
        String urlString = (String) event.getData().properties.get("external_link");
        if (urlString != null && !urlString.isEmpty()) {
            Uri uri = Uri.parse(urlString);
            if (uri == null) {
                return;
            }
            AdvertisementData eventData = LocationLinkServiceManager.getInstance().getCurrentEvent();
            EventManager.getInstance().notifyLinkStatus(eventData, "7", "0");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                HmiLog.error("AbsFragment", "openConstructionURL : ActivityNotFoundException");
            }
        }
    }

    /**
     * Removes this fragment from EventManager's listeners at destroy; unregisterOnStop does the
     * same removal at every stop.
     */
    private void unregisterOnDestroy() {
        HmiLog.trace(getFragmentName());
        EventManager.getInstance().removeFragment(this);
    }

    /**
     * Unregisters the layout listener from the current view and clears the weak handle so onStart
     * registers a new listener. Without a view, a handle or a live listener, nothing is removed.
     */
    private void removeLayoutListener() {
        HmiLog.begin();
        View view = getView();
        if (view != null) {
            Reference reference = layoutListenerRef;
            if (reference != null) {
                ViewTreeObserver.OnGlobalLayoutListener listener =
                        (ViewTreeObserver.OnGlobalLayoutListener) reference.get();
                if (listener == null) {
                    HmiLog.end();
                    return;
                }
                view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                layoutListenerRef.clear();
                HmiLog.end();
                return;
            }
        }
        HmiLog.end();
    }

    /**
     * Static entry that progressTimeoutTask uses to reach the instance's dismissProgressDialog.
     */
    static void dismissProgressFromFragment(AbsFragment fragment) {
        fragment.dismissProgressDialog();
    }

    /**
     * Stops the shared voice player only when the current advertisement has extra properties, the
     * map from which playAdvertisementAudio takes its sound and guidance entries. Without a
     * context or an event nothing is stopped.
     */
    private void stopAdvertisementSound() {
        if (getContext() == null) {
            return;
        }
        AdvertisementData event = LocationLinkServiceManager.getInstance().getCurrentEvent();
        if (event == null) {
            return;
        }
        if (event.getData().extraProperties == null) {
            return;
        }
        VoiceGuidancePlayer.getInstance().stop();
    }

    /**
     * Removes a pending timeout run from mainHandler and resets pendingStartTrigger to 0. Before
     * onCreate there is no handler and nothing changes.
     */
    protected void cancelProgressTimeout() {
        Handler handler = mainHandler;
        if (handler != null) {
            Runnable task = progressTimeoutTask;
            if (task != null) {
                handler.removeCallbacks(task);
                pendingStartTrigger = 0;
            }
        }
    }

    /**
     * True only during running ON_FOOT guidance, and then only while the top of the parent back
     * stack is a SelectedPointFragment, or while there is no top fragment and this screen is
     * RouteGuideFragment. onFragmentStart and onFragmentBack pass the result to the orientation
     * update.
     */
    protected boolean isWalkingGuidanceScreen() {
        HmiLog.trace(getFragmentName());
        if (!EventManager.getInstance().getGuidanceState().isRunning()) {
            HmiLog.debug("AbsFragment", "Guidance is not started yet");
            return false;
        }
        if (TransportationMeansDetail.ON_FOOT != EventManager.getInstance().getGuidanceState().getTransportationMeans()) {
            HmiLog.debug("AbsFragment", "Current transportation means is not WALKING");
            return false;
        }
        Fragment fragment = FragmentUtils.getTopFragment(getParentFragmentManager());
        if (fragment instanceof SelectedPointFragment) {
            HmiLog.debug("AbsFragment", "Current fragment is SelectedPointFragment");
            return true;
        }
        if (fragment == null && getFragmentName().equals("RouteGuideFragment")) {
            HmiLog.debug("AbsFragment", "Current fragment is RouteGuideFragment");
            return true;
        }
        return false;
    }

    /**
     * Looks the companion package up by the name held in resources. From API 33 the
     * PackageInfoFlags overload is used, and below it the int flags overload. The result is false
     * when there is no context or package manager, or when the package is not found.
     */
    protected boolean isNaviConApplicationInstalled() {
        Context context = getContext();
        boolean installed = false;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        packageManager.getPackageInfo(getString(R.string.nav_hmi_navi_con_application_package_name),
                                PackageManager.PackageInfoFlags.of(0L));
                    } else {
                        packageManager.getPackageInfo(getString(R.string.nav_hmi_navi_con_application_package_name), 0);
                    }
                    installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    HmiLog.debug("AbsFragment", "NaviCon package can not be found.");
                }
            } else {
                HmiLog.debug("AbsFragment", "packageManager is null at isNaviConApplicationInstalled");
            }
        } else {
            HmiLog.debug("AbsFragment", "context is null at isNaviConApplicationInstalled");
        }
        return installed;
    }

    /**
     * getParentFragmentManager throws IllegalStateException when the fragment is not attached;
     * that case counts as the scheduler not being shown.
     */
    protected boolean isSchedulerFragmentShown() {
        boolean shown;
        try {
            shown = FragmentUtils.getTopFragment(getParentFragmentManager()) instanceof SchedulerFragment;
        } catch (IllegalStateException e) {
            HmiLog.logError("AbsFragment", "IllegalStateException occurred at isSchedulerFragmentShown", e);
            shown = false;
        }
        return shown;
    }

    /**
     * True only when the application package name contains "examplenavi", compared in lower case
     * with the English locale, and the activity's intent carries a data URI. Without an activity
     * every value is null and the result is false.
     */
    public boolean isLaunchedByIntent() {
        HmiLog.trace(getFragmentName());

        Activity activity = getActivity();
        Intent intent = (activity != null) ? activity.getIntent() : null;
        ApplicationInfo info = (activity != null) ? activity.getApplicationInfo() : null;
        String packageName = (info != null) ? info.packageName : null;

        if ((packageName != null) && packageName.toLowerCase(Locale.ENGLISH).contains("examplenavi")) {
            if (intent == null || intent.getData() == null) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Compares this fragment with the top fragment that FragmentUtils finds in the parent manager.
     * Many callbacks below return early unless this is true, so only the visible screen reacts to
     * map and guidance events.
     */
    protected boolean isTopVisibleFragment() {
        HmiLog.trace(getFragmentName());
        if (isAdded()) {
            if (FragmentUtils.getTopFragment(getParentFragmentManager()) == this) {
                return true;
            }
        } else {
            HmiLog.error(getFragmentName(), "fragmentManager is null at isTopVisibleFragment");
        }
        return false;
    }

    /**
     * Copies the coordinates, and the direct scale if one is set, from pendingMapData into the
     * view state's map data, then stores it back with FALSE as the second argument. pendingMapData
     * is kept while the view state has no map data, so a later call can still apply it.
     */
    public void restorePendingMapData() {
        MapData mapData = EventManager.getInstance().getViewState().getMapData();
        if (mapData != null) {
            MapData saved = pendingMapData;
            if (saved != null) {
                mapData.setCoordinates(saved.getCoordinates());
                DirectScale directScale = pendingMapData.getDirectScale();
                if (directScale != null) {
                    mapData.setDirectScale(directScale);
                }
                pendingMapData = null;
                EventManager.getInstance().getViewState().setMapData(mapData, Boolean.FALSE);
            }
        }
    }

    /**
     * Returns false so the caller goes on with its own back handling; in SDL mode the view is
     * first taken out of the third layer.
     */
    public boolean handleBackPressed() {
        HmiLog.trace(getFragmentName());
        if (isSdlMode()) {
            removeSelfViewFromThirdLayer();
        }
        return false;
    }

    public void onMenuOpened() {
        HmiLog.trace(getFragmentName());
    }

    public void onMenuClosed() {
        HmiLog.trace(getFragmentName());
    }

    public void onMapShown() {
        HmiLog.trace(getFragmentName());
    }

    public void onMapHidden() {
        HmiLog.trace(getFragmentName());
    }

    public void onOverlayShown() {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Ends the running advertisement service with code "6" if there is a current event, and
     * switches the location link manager to OTHER mode either way;
     * closeAdvertisementIfNeeded(true) does the same.
     */
    public void closeAdvertisement() {
        HmiLog.trace(getFragmentName());
        if (LocationLinkServiceManager.getInstance().getCurrentEvent() != null) {
            EventManager.getInstance().onServiceChanged(false, null, "6");
        }
        LocationLinkServiceManager.getInstance().setMode(LocationLinkServiceManager.Mode.OTHER);
    }

    public void onOverlayHidden() {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Called from onStart. From then on EventManager delivers its events to this fragment until
     * unregisterOnStop removes it.
     */
    protected void registerEventListener() {
        HmiLog.trace(getFragmentName());
        EventManager.getInstance().addFragment(this);
    }

    protected void unregisterOnStop() {
        HmiLog.trace(getFragmentName());
        EventManager.getInstance().removeFragment(this);
    }

    protected void onBeforeRestore() {
        HmiLog.trace(getFragmentName());
    }

    protected void onBackButtonClicked() {
        HmiLog.trace(getFragmentName());
        goBack();
    }

    /**
     * Walks up from this fragment's view and removes it from the first ancestor whose id is
     * container_third_layer_for_hmi. When no such ancestor exists the view stays where it is.
     */
    public void removeSelfViewFromThirdLayer() {
        HmiLog.trace(getFragmentName());
        View view = getView();
        if (view != null) {
            for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) parent;
                    if (group.getId() == R.id.container_third_layer_for_hmi) {
                        group.removeView(view);
                        return;
                    }
                }
            }
        } else {
            HmiLog.debug(getFragmentName(), "view is null at removeSelfViewFromThirdLayer");
        }
    }

    /**
     * Builds the three-button add-position dialog and asks EventManager to show it.
     * requestShowResultDialog shows it only while this screen is on top, but the field keeps the
     * built dialog either way.
     */
    protected void showConfirmAddPositionDialog() {
        addPositionDialog = new ConfirmAddPositionDialog.Builder(this)
                .setTitle(getString(R.string.nav_hmi_bev_shortcut_confirm_dialog_title))
                .setButtons(Integer.valueOf(R.string.nav_hmi_bev_shortcut_confirm_dialog_left_btn_txt),
                        Integer.valueOf(R.string.nav_hmi_bev_shortcut_confirm_dialog_right_btn_txt),
                        Integer.valueOf(R.string.nav_hmi_bev_shortcut_confirm_dialog_bottom_btn_txt)).build();
        EventManager.getInstance().requestShowResultDialog(addPositionDialog, ConfirmAddPositionDialog.class.getName(), this);
    }

    /**
     * Same as applyStoredMapData without a callback, so nothing happens unless this screen is on
     * top.
     */
    protected void refreshMapData() {
        applyStoredMapData((DispModeChangeRequest.Callback) null);
    }

    /**
     * The SDK request methods below that only log answer null, 0, -1 or false and change nothing;
     * a screen that serves such a request overrides it.
     */
    @Override
    public ArrayList addGeoJsonList(ArrayList geoJsonRequests) {
        HmiLog.trace(getFragmentName());
        return null;
    }

    /**
     * Marker add and remove calls go straight to EventManager and return its result unchanged.
     */
    @Override
    public ArrayList addMarkerList(ArrayList markers) {
        HmiLog.trace(getFragmentName());
        return EventManager.getInstance().addMarkerList(markers);
    }

    @Override
    public Marker addMarkerWithDirectScale(Marker marker, boolean edit, DirectScale directScale) {
        HmiLog.trace(getFragmentName());
        return EventManager.getInstance().addMarkerWithDirectScale(marker, edit, directScale);
    }

    /**
     * Writes the view state's map data to preferences, changing the shared object in place. An
     * unset scale is stored as 100.0f, and the heading type becomes TRACK_UP in heading-up
     * guidance mode and CONSTANT_ANGLE in every other mode.
     */
    public void saveMapData() {
        HmiLog.trace(getFragmentName());
        MapData mapData = EventManager.getInstance().getViewState().getMapData();
        if (mapData != null) {
            DirectScale directScale = mapData.getDirectScale();
            if (directScale != null && directScale.getDirectScale() == -1.0f) {
                // An unset scale (-1.0f) is saved as 100.0f.
                directScale.setDirectScale(100.0f);
                mapData.setDirectScale(directScale);
            }
            mapData.setHeadingType(HeadingType.CONSTANT_ANGLE);
            if (EventManager.getInstance().getViewState().getGuidanceHmiMode() == MapCameraState.HmiMode.HEADING_UP_HMI) {
                mapData.setHeadingType(HeadingType.TRACK_UP);
            }
            AppPreferences.saveMapData(getContext(), mapData);
        } else {
            HmiLog.error(getFragmentName(), "mapData is null at saveMapData");
        }
    }

    @Override
    public void cancelToCar() {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public IntegerValueHolder closeRoutePlanList(int multiModalId, ArrayList routePlanList) {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public boolean connectToCar(Context context, String deviceName) {
        HmiLog.trace(getFragmentName());
        return false;
    }

    @Override
    public ArrayList displayGeoJsonList(ArrayList geoJsonList) {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public int displayGuidingRoute(RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
        return -1;
    }

    @Override
    public int editPoints(ArrayList pointsOfInterest) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    /**
     * Route plan calls go through RetryableRequest with the parent NaviFragment, which is null
     * when the parent is another kind of fragment.
     */
    @Override
    public IntegerValueHolder editRoutePlan(RoutePlanInfo routePlanInfo) {
        HmiLog.trace(getFragmentName());
        return RetryableRequest.getInstance().editRoutePlan(getNaviFragment(), routePlanInfo);
    }

    @Override
    public int getAvailableArrivalRoadKind(PointOfInterest pointOfInterest) {
        HmiLog.trace(getFragmentName());
        return -1;
    }

    @Override
    public CurrentPositionInfo getCurrentPosition() {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public int getDetailInfo(SearchResult searchResult, DayNightMode dayNightMode) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public int getExtraInfo(SearchResult searchResult) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public int getFacilityInfo(PointOfInterest pointOfInterest) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public int getHomeInfo() {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public int getRoutePlanDetails(RoutePlanInfo routePlanInfo) {
        HmiLog.trace(getFragmentName());
        return RetryableRequest.getInstance().getRoutePlanDetails(getNaviFragment(), routePlanInfo);
    }

    @Override
    public IntegerValueHolder getSearchRoutesCondition(jp.co.ralmetro.navi.ApplicationInfo naviAppInfo, String id) {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public int getServiceInfo(byte[] destinationInfo) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public StationFloor getStationFloor() {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public ArrayList getSupportedVolumeLevel() {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public int getTargetPoint() {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public void getTrafficDataAvailability() {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public int hideGeoJsonList(ArrayList geoJsonList) {
        HmiLog.trace(getFragmentName());
        return -1;
    }

    @Override
    public void notifyGuidanceInfo() {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public boolean notifyMapTouchEvent(MotionEvent event) {
        HmiLog.trace(getFragmentName());
        return false;
    }

    @Override
    public void notifyNoOperation() {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void notifyScreenChanged(String screenName) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void notifyScreenUnlocked() {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void notifySearchFailed(int requestId) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void notifySearchSuccess(int requestId, String text) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void notifyStartGuidance(RouteSummary summary) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void notifyStartVoiceGuidance(ArrayList strings) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void notifyStopVoiceGuidance() {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onActiveRouteChanged(int multiModalId, RouteInfo oldRoute, RouteInfo newRoute) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onActiveRouteWillChange() {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onAlternateRouteInfoChanged(int multiModalId, AlternateRouteAllSectionInfo alternateRouteAllSectionInfo) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Dispatchers learn of the attach only after the superclass has handled it.
     */
    @Override
    public void onAttach(Context context) {
        HmiLog.begin();
        super.onAttach(context);
        lifecycleHelper.dispatchAttach(context);
        HmiLog.end();
    }

    /**
     * Shows a one-button message dialog. Its button is handled by the last branch of
     * onClickPrimaryBtn, which calls the parent NaviFragment's close listener.
     */
    @Override
    public void onAuthorizationExpired() {
        HmiLog.trace(getFragmentName());
        authorizationDialog = new OnsDialog.OnsDialogBuilder(this).setMessage(R.string.nav_hmi_ons_03_00)
                .setButtons(Integer.valueOf(R.string.nav_hmi_nav_hmi_tidf001_fsm_01_b), null).build();
        EventManager.getInstance().requestShowResultDialog(authorizationDialog, OnsDialog.class.getName(), this);
    }

    @Override
    public void onBorderIconChanged(boolean flag, String path) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Only the top screen with an icon menu reacts. When the angle differs from the stored one, a
     * CONSTANT_ANGLE heading other than 0 switches to free-up mode with a highlighted heading-up
     * icon, and the heading type is updated with the guidance running state. The stored angle and
     * compass are updated in every case: a change from 0 to 45 enters free-up, while a change to 0
     * only updates the type.
     */
    @Override
    public void onCameraHeadingChanged(MapInfo mapInfo, HeadingType headingType, int angle) {
        HmiLog.trace(getFragmentName());
        if (!isTopVisibleFragment()) {
            return;
        }
        IconMenuFragment fragment = findIconMenuFragment();
        if (fragment == null) {
            return;
        }
        if (EventManager.getInstance().getViewState().getMapData().getCameraHeadingAngle() != angle) {
            if (headingType == HeadingType.CONSTANT_ANGLE && angle != 0) {
                EventManager.getInstance().getViewState().setHmiMode(MapCameraState.HmiMode.FREE_UP_HMI);
                fragment.setCameraHeadingMode(CameraHeadingModeType.HEADING_UP);
                fragment.setCompassHighlight(true);
            }
            EventManager.getInstance().getViewState().updateHeadingType(headingType,
                    Boolean.valueOf(EventManager.getInstance().getGuidanceState().isRunning()));
        }
        EventManager.getInstance().getViewState().setCameraHeadingAngle(angle);
        fragment.setCompassDirection(angle);
    }

    /**
     * Stores the tilt angle first, so isTilted already reflects the new value when the icon text
     * flag, its inverse, is set.
     */
    @Override
    public void onCameraTiltAngleChanged(MapInfo mapInfo, int degree) {
        EventManager.getInstance().getViewState().setTiltAngle(degree);
        IconMenuFragment fragment = findIconMenuFragment();
        if (fragment != null) {
            fragment.setTiltModeText(!EventManager.getInstance().getViewState().isTilted().booleanValue());
        }
    }

    /**
     * Acts on the stored addPositionDialog rather than the argument and clears it, so the next
     * showConfirmAddPositionDialog builds a new dialog.
     */
    @Override
    public void onCancelButtonClicked(ConfirmAddPositionDialog dialog) {
        addPositionDialog.dismiss();
        addPositionDialog = null;
    }

    @Override
    public void onCancelGetRouteProcessFinished(int multiModalId, int result, RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onCancelSearchPointsFinished(int result, int parkingRequestId) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onChangeInstance(OnsDialog dialog) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onChangePositionMarkToRemoteCarFinished(boolean properlySent) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Only the top screen reacts: it clears the cached car icon directory and shows a toast for
     * CONNECTED or DISCONNECTED. Other states show nothing.
     */
    @Override
    public void onChangeRemoteCarConnectState(ConnectionState connectionState) {
        HmiLog.trace(getFragmentName());
        if (!isTopVisibleFragment()) {
            return;
        }
        Context context = getContext();
        if (context != null) {
            AppPreferences.clearIconDirectory(context, AppPreferences.IconType.CAR);
        }
        switch (connectionState) {
            case CONNECTED:
                showToast(getResources().getString(R.string.nav_hmi_connected_to_car));
                break;
            case DISCONNECTED:
                HmiLog.debug(getFragmentName(), "onChangeRemoteCarConnectState: saveNaviSetting");
                showToast(getResources().getString(R.string.nav_hmi_disconnected_to_car));
                break;
            default:
                break;
        }
    }

    @Override
    public void onChangeRemoteCarOperationState(Availability availability) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Toggles the tilt. A tilted map is set to 90 degrees, the angle the stop-navigation log
     * records as 2D, and an untilted map to 0.
     */
    @Override
    public void onClickChangeTiltMode() {
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        if (EventManager.getInstance().getViewState().isTilted()) {
            EventManager.getInstance().requestSetCameraTiltAngle(mapInfo, 90);
        } else {
            EventManager.getInstance().requestSetCameraTiltAngle(mapInfo, 0);
        }
    }

    /**
     * Passes true to openHomeMenu, where setHomeMenuOpen passes false; without a NaviFragment
     * parent nothing happens.
     */
    @Override
    public void onClickHomeMenu() {
        NaviFragment fragment = getNaviFragment();
        if (fragment != null) {
            fragment.openHomeMenu(true);
        }
    }

    /**
     * The dialog is identified by instance. The elevated-road dialog reports a regular road, and
     * the NaviCon error dialog is just forgotten. Any other dialog is handled as the authorization
     * dialog: the parent NaviFragment's close listener is called and authorizationDialog is
     * cleared.
     */
    @Override
    public void onClickPrimaryBtn(OnsDialog onsDialog) {
        HmiLog.trace(getFragmentName());
        if (onsDialog == elevatedRoadDialog) {
            notifyArrivalRoadKind(RoadKind.REGULARROAD);
        } else if (onsDialog == naviConErrorDialog) {
            naviConErrorDialog = null;
        } else {
            Fragment parent = getParentFragment();
            if (parent instanceof NaviFragment) {
                NaviFragment.OnCloseButtonClickedListener listener = ((NaviFragment) parent)
                        .getOnCloseButtonClickedListener();
                if (listener != null) {
                    listener.onCloseButtonClicked();
                }
            } else {
                HmiLog.error("AbsFragment", "parentFragment is not instanceof NaviFragment at onClickPrimaryBtn");
            }
            authorizationDialog = null;
        }
    }

    /**
     * Key 2 of the extras carries FALSE here and TRUE in onClickVoiceSearch. The change is skipped
     * when the fragment is not added, because getParentFragmentManager would throw.
     */
    @Override
    public void onClickSearch() {
        SparseArray array = new SparseArray<>();
        array.put(2, Boolean.FALSE);
        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), "SearchFragment", array);
        }
    }

    @Override
    public void onClickSecondaryBtn(OnsDialog onsDialog) {
        HmiLog.trace(getFragmentName());
        if (onsDialog == elevatedRoadDialog) {
            notifyArrivalRoadKind(selectedRoadKind);
        }
    }

    /**
     * Hides the follow-car button right away; onScroll shows it again.
     */
    @Override
    public void onClickSetFollowCarMode() {
        setFollowCarModeVisibility(false);
        // The heading mode is applied in onFollowCarModeChanged.
        followCarModeRequested = Boolean.TRUE;
    }

    @Override
    public void onClickVoiceSearch() {
        SparseArray array = new SparseArray<>();
        array.put(2, Boolean.TRUE);
        if (isAdded()) {
            requestScreenChangeDeferred(getParentFragmentManager(), "SearchFragment", array);
        }
    }

    /**
     * Zoom acts on the map EventManager reports; without a MapController only an error is logged.
     */
    @Override
    public void onClickZoomInBtn() {
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        MapController controller = MapController.getInstance();
        if (controller != null) {
            controller.zoomMap(mapInfo, ZoomKind.ZOOM_IN);
        } else {
            HmiLog.error("AbsFragment", "mapController is null at onClickZoomInBtn");
        }
    }

    @Override
    public void onClickZoomOutBtn() {
        MapInfo mapInfo = EventManager.getInstance().getMapInfo();
        MapController controller = MapController.getInstance();
        if (controller != null) {
            controller.zoomMap(mapInfo, ZoomKind.ZOOM_OUT);
        } else {
            HmiLog.error("AbsFragment", "mapController is null at onClickZoomOutBtn");
        }
    }

    @Override
    public void onCloseRoutePlanListFinished(int multiModelId, int result) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onCloseSearchPointsFinished(int result, int requestId) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Rebuilds the view for the new configuration by detaching and attaching this fragment
     * synchronously. The layout listener is removed first so none stays on the old view, and
     * configurationChanging keeps the resulting onPause from stopping advertisement audio.
     * commitNowAllowingStateLoss lets both transactions run even after state was saved; without a
     * manager only the superclass sees the change.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        configurationChanging = true;
        removeLayoutListener();
        FragmentManager fragmentManager;
        if (isAdded()) {
            fragmentManager = getParentFragmentManager();
        } else {
            fragmentManager = null;
        }
        // Re-create the view for the new configuration by detaching and attaching this fragment.
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().detach(this).commitNowAllowingStateLoss();
        }
        super.onConfigurationChanged(configuration);
        // Set between detach and attach, so the onCreateView run by the attach sees it and skips
        // the screen_view log.
        restoringState = true;
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().attach(this).commitNowAllowingStateLoss();
        }
        configurationChanging = false;
    }

    @Override
    public void onConnectToCarFinished(BluetoothConnectResult bluetoothResult) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onCostModelListResult(int multiModelId, int status, ArrayList costModelInfoList) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Dispatchers receive the create event before mainHandler exists, so nothing they call may
     * show a progress dialog. A saved state marks the view creation that follows as a restore.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        HmiLog.begin();
        super.onCreate(savedInstanceState);
        dispatchCreate(savedInstanceState);
        mainHandler = new Handler(Looper.getMainLooper());
        if (savedInstanceState != null) {
            restoringState = true;
        }
        HmiLog.end();
    }

    /**
     * On status 1 the stored center offset and save area are sent again to the new map; the tilt
     * text is refreshed whatever the status.
     */
    @Override
    public void onCreateMapSafeFinished(int multiModalId, int status, MapInfo mapInfo) {
        HmiLog.trace(getFragmentName());
        if (status == 1) {
            if (centerOffset != null) {
                EventManager.getInstance().requestSetCenterOffsetByPixel(centerOffset);
            }
            if (mapSaveArea != null) {
                EventManager.getInstance().requestSetMapViewSaveArea(mapSaveArea);
            }
        }
        IconMenuFragment fragment = findIconMenuFragment();
        if (fragment != null) {
            fragment.setTiltModeText(!EventManager.getInstance().getViewState().isTilted().booleanValue());
        }
    }

    /**
     * Updates firstCreateFlag, builds the screen info provider and sends screen_view on a fresh
     * creation when the provider is exclusive, with the provider's extras. It then takes the view
     * from the superclass and, for screens with an icon menu that is not hidden, places a new
     * IconMenuFragment in its container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HmiLog.begin();
        if (firstCreateFlag == null) {
            firstCreateFlag = Boolean.TRUE;
        } else {
            firstCreateFlag = Boolean.FALSE;
        }
        LogItem provider = createScreenInfoProvider();
        screenInfoProvider = provider;
        if (!restoringState && savedInstanceState == null) {
            // Log the screen view only on a fresh creation.
            if (provider != null && provider.isExclusive()) {
                Bundle extras = new Bundle();
                if (screenInfoProvider.getExtras() != null) {
                    extras.putAll(screenInfoProvider.getExtras());
                }
                sendLogEvent("screen_view", extras);
            }
        } else {
            // The restore flag is used up by this one view creation, so the next fresh creation
            // logs again.
            restoringState = false;
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // In SDL mode RouteGuideFragment uses the icon_menu_fragment_sdl container, the same
        // choice findIconMenuFragment and setMapCenterOffset make. The commit is asynchronous, so
        // the menu is cached in iconMenuFragment before the child manager holds it.
        if (hasIconMenu() && iconMenuVisible) {
            IconMenuFragment fragment = new IconMenuFragment();
            fragment.setSdlContainer(container);
            setIconMenuFragment(fragment);
            int defaultResId = R.id.icon_menu_fragment;
            int resId = isSdlMode() && getFragmentName().equals("RouteGuideFragment")
                    ? R.id.icon_menu_fragment_sdl : defaultResId;
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(resId, fragment);
            transaction.commit();
        }
        HmiLog.end();
        return view;
    }

    @Override
    public void onCurrentRoadInfoChanged(CurrentRoadInfo roadInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onCurrentStreetChanged(StreetInfo streetInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onDayNightModeChanged(DayNightMode nightMode) {
        HmiLog.trace(getFragmentName());
    }

    /** Applies the stored day/night setting to the map theme; the map screen overrides this. */
    public void updateMapTheme() {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Forgets the offset and save area, so the next requests send them to the following map even
     * if they are unchanged.
     */
    @Override
    public void onDeleteMapFinished(int multiModalId, int result, MapInfo mapInfo) {
        HmiLog.trace(getFragmentName());
        resetMapArea();
    }

    /**
     * Dispatchers get the event after the superclass. The fragment then leaves EventManager and
     * completes any prepared token.
     */
    @Override
    public void onDestroy() {
        HmiLog.begin();
        super.onDestroy();
        lifecycleHelper.dispatchDestroy();
        unregisterOnDestroy();
        if (preparedToken != null) {
            HmiLog.debug(getFragmentName(), getFragmentName() + "#notifyPrepared");
            preparedToken.complete();
        }
        HmiLog.end();
    }

    /**
     * screen_destroy is sent only for the first view, when the flag is null or TRUE, and only when
     * the provider is silent. The icon menu cache is then cleared, so a new view looks the menu up
     * again.
     */
    @Override
    public void onDestroyView() {
        HmiLog.begin();
        Boolean firstCreate = firstCreateFlag;
        if (firstCreate == null || firstCreate) {
            LogItem provider = screenInfoProvider;
            if (provider != null && provider.isSilent()) {
                sendLogEvent("screen_destroy", new Bundle());
            }
        }
        super.onDestroyView();
        setIconMenuFragment((IconMenuFragment) null);
        HmiLog.end();
    }

    /**
     * Cancels the timeout timer and returns both progress flags to idle, but only when a timer is
     * set.
     */
    @Override
    public void onDialogCloseByCancelNotify() {
        HmiLog.trace(getFragmentName());
        Timer timer = timeoutTimer;
        if (timer != null) {
            timer.cancel();
            timeoutTimer = null;
            progressState.set(ProgressState.NONE);
            progressDismissPending.set(false);
        }
    }

    @Override
    public void onDisplayRoutesFinished(int multiModalId, int result, MapInfo mapInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onDrivingRoadChanged(DrivingRoadType roadType) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onEditPointsFinished(int multiModalId, MemoryPointControllerResultCode result, ArrayList dataSet) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onEditRoutePlanFinished(int routeId, int status) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onEndNaviFinished(int error, int multiModalId) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onEtaChanged(ArrayList destinationIds) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Only the top screen with an icon menu reacts. Leaving follow mode removes the compass
     * highlight only in north-up mode. Entering it highlights the compass, applies heading-up when
     * the user asked for follow mode and the guidance HMI mode is heading-up, and clears the
     * request.
     */
    @Override
    public void onFollowCarModeChanged(MapInfo mapInfo, boolean isFollowCarMode) {
        HmiLog.trace(getFragmentName());
        if (!isTopVisibleFragment()) {
            return;
        }
        IconMenuFragment fragment = findIconMenuFragment();
        if (fragment == null) {
            return;
        }
        if (!isFollowCarMode) {
            if (EventManager.getInstance().getViewState().getHmiMode() == MapCameraState.HmiMode.NORTH_UP_HMI) {
                fragment.setCompassHighlight(false);
            }
        } else {
            fragment.setCompassHighlight(true);
            if (followCarModeRequested
                    && EventManager.getInstance().getViewState().getGuidanceHmiMode() == MapCameraState.HmiMode.HEADING_UP_HMI) {
                DispModeChangeRequest modeRequest = new DispModeChangeRequest(CameraHeadingModeType.HEADING_UP,
                        DispModeChangeRequest.ChangeSource.BY_USER, null);
                EventManager.getInstance().requestSetCameraHeadingMode(modeRequest);
            }
            followCarModeRequested = Boolean.FALSE;
        }
    }

    /**
     * Closes the progress dialog and sorts the road kind. A regular road is reported at once, and
     * any other non-highway kind is reported as NONE. City highway, inter-city highway or toll
     * road opens a two-button dialog whose title names that kind, for example TOLLROAD stores
     * TOLLROAD in selectedRoadKind for the secondary button.
     */
    @Override
    public void onGetAvailableArrivalRoadKindFinished(int multiModalId, int status, RoadKind roadKind) {
        HmiLog.trace(getFragmentName());
        markProgressReady();
        RoadKind cityHighway = RoadKind.CITYHIGHWAY;
        if (roadKind != cityHighway && roadKind != RoadKind.INTERCITYHIGHWAY && roadKind != RoadKind.TOLLROAD) {
            RoadKind regularRoad = RoadKind.REGULARROAD;
            if (regularRoad == roadKind) {
                notifyArrivalRoadKind(regularRoad);
            } else {
                notifyArrivalRoadKind(RoadKind.NONE);
            }
        } else {
            String title;
            if (roadKind == cityHighway) {
                selectedRoadKind = cityHighway;
                title = getString(R.string.nav_hmi_elevated_judge_dialog_city_high_way);
            } else {
                RoadKind interCityHighway = RoadKind.INTERCITYHIGHWAY;
                if (roadKind == interCityHighway) {
                    selectedRoadKind = interCityHighway;
                    title = getString(R.string.nav_hmi_elevated_judge_dialog_inter_city_high_way);
                } else {
                    selectedRoadKind = RoadKind.TOLLROAD;
                    title = getString(R.string.nav_hmi_elevated_judge_dialog_toll_road);
                }
            }
            elevatedRoadDialog = new OnsDialog.OnsDialogBuilder(this).setMessage(title)
                    .setButtons(Integer.valueOf(R.string.nav_hmi_gpu002_ons_22_a),
                            Integer.valueOf(R.string.nav_hmi_gpu002_ons_22_b)).build();
            EventManager.getInstance().requestShowResultDialog(elevatedRoadDialog, OnsDialog.class.getName(), this);
        }
    }

    @Override
    public void onGetDetailInfoFinished(int result, int searchId, FacilityInfo facilityInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onGetExtraInfoFinished(int multiModalId, int arrivalTime, DataSet dataSet) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onGetFacilityInfoFinished(int result, int facilityInfoSize, PointOfInterest facilityInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onGetHomeInfoFinished(int multiModalId, MemoryPointControllerResultCode result, MemoryPoint memoryPoint) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onGetRoutePlanDetailsFinished(int multiModalId, int result, SearchRoutesCondition searchRoutesCondition) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onGetRouteProcessFinished(int multiModelId, int result, RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onGetSearchRoutesConditionFinished(int multiModalId, int status, SearchRoutesCondition searchRoutesCondition) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onGetServiceInfoFinished(int multiModalId, int result, FacilityInfo facilityInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onGetTargetPointFinished(int multiModalId, int status, MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onGetTrafficDataAvailabilityFinished(int multiModelId, boolean result, boolean availability, long trafficDataDate) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onGuidanceInterrupted(int result) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onGuidanceViewAvailable(boolean availability, GuidanceViewInfo guidanceViewInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onGuidingTransportationMeansChanged(TransportationMeansDetail before, TransportationMeansDetail after) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        lifecycleHelper.dispatchHiddenChanged(hidden);
    }

    @Override
    public void onInitNaviFinished(int multiModalId, int result, jp.co.ralmetro.navi.ApplicationInfo naviAppInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onLastCarRouteDestinationResult(int multiModalId, int status, String carId, GeoCoordinates destination) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onListItemSelected(OnsDialog dialog, int which) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onManeuverChanged(Maneuver maneuver, ManeuverStatus maneuverStatus) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Passes the new scale to the icon menu when one is present.
     */
    @Override
    public void onMapViewDirectScaleChanged(MapInfo mapInfo, DirectScale directScale, ScaleChangedCause scaleChangedCause) {
        HmiLog.trace(getFragmentName());
        IconMenuFragment fragment = findIconMenuFragment();
        if (fragment != null) {
            fragment.setDirectScale(directScale);
        }
    }

    @Override
    public void onMessageReceived(MessageType messageType) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * The result is handled on the UI thread and only by the top screen. The progress dialog is
     * closed, then success shows a toast and any other code opens the dialog built by
     * showNaviConErrorDialog.
     */
    @Override
    public void onNaviConPointSendingStopped(ResultCode resultCode) {
        HmiLog.trace(getFragmentName());
        runOnUiThreadWithFailSafe(new Runnable() {
            @Override
            public void run() {
                if (isTopVisibleFragment()) {
                    markProgressReady();
                    if (ResultCode.SUCCESS == resultCode) {
                        showToast(getString(R.string.nav_hmi_navi_con_send_success_message));
                    } else {
                        showNaviConErrorDialog(resultCode);
                    }
                }
            }
        });
    }

    /**
     * Runs the action queued by onPointSelected now that the navigation is warmed up, then clears
     * it; with nothing queued the call only logs.
     */
    @Override
    public void onNaviWarmUp(int status, int multiModalId) {
        HmiLog.trace(getFragmentName());
        Runnable action = pendingWarmUpAction;
        if (action != null) {
            action.run();
            pendingWarmUpAction = null;
        }
    }

    /**
     * A recreated confirmation dialog gets the callback of the open confirmation, so its buttons
     * still reach this fragment.
     */
    @Override
    public void onNewDialogInstance(StopGuidanceConfirmDialog dialog) {
        HmiLog.trace(getFragmentName());
        dialog.setButtonClickCallback(stopGuidanceCallback);
    }

    @Override
    public void onOnlineTextSearchEnabled(boolean enable) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Stops advertisement audio when the screen pauses, except during a configuration change, and
     * resets the banner's voice button. Without a view or banner the audio keeps playing.
     */
    @Override
    public void onPause() {
        HmiLog.begin();
        super.onPause();
        lifecycleHelper.dispatchPause();
        if (!configurationChanging && VoiceGuidancePlayer.getInstance().getPlaybackState()
                == VoiceGuidancePlayer.AudioPlaybackState.ADVERTISEMENT_AUDIO_PLAYING) {
            View bannerView;
            if (getView() != null) {
                bannerView = getBannerView();
            } else {
                bannerView = null;
            }
            if (bannerView != null) {
                stopAdvertisementAudio(bannerView.findViewById(R.id.banner_voice_btn_frame));
            }
        }
        HmiLog.end();
    }

    @Override
    public void onPositionMarkItemShopClosed() {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onReSearchRouteFinished(int result, int multiModalId, RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onRemainingDistanceChanged(GuidanceViewInfo guidanceViewInfo, Distance distance) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onRemoveLastCarRouteDestinationFinished(int multiModalId, int result) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onRemovePointsFinished(int result, MemoryPointControllerResultCode resultCode) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onRemoveRoutePlanListFinished(int multiModalId, int result) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Forwards the points list to savePointCallback, whose onResultPointsList drives the retry of
     * a failed save.
     */
    @Override
    public void onResultPointsList(int requestCode, MemoryPointControllerResultCode result, int numberOfRecords,
            boolean isRegistered, ArrayList memoryPointList) {
        HmiLog.trace(getFragmentName());
        SavePointCallback callback = savePointCallback;
        if (callback != null) {
            callback.onResultPointsList(requestCode, result, numberOfRecords, isRegistered, memoryPointList);
        }
    }

    @Override
    public void onResultRoutePlanList(int multiModalId, int result, ArrayList routePlanList) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * After the superclass and dispatchers, it re-shows a progress dialog that still has to be
     * shown or closed and runs a screen change deferred while state was saved. It also runs the
     * action kept by runWhenStarted, and puts the location link manager in OTHER mode when this is
     * the top screen.
     */
    @Override
    public void onResume() {
        HmiLog.begin();
        super.onResume();
        lifecycleHelper.dispatchResume();
        setActiveLayoutButtonsDispPosInLandscape(EventManager.getInstance().getGuidanceState().isRunning());
        ProgressDialogFragment dialog = progressDialog;
        if (dialog != null) {
            // A dialog whose earlier show failed is shown again; one in WAITING_FOR_CLOSE or
            // READY_FOR_CLOSE is shown again as well.
            if (dialog.isRetryShowNeeded()) {
                HmiLog.debug(getFragmentName(), "retry ProgressDialog showing at onStart");
                progressDialog.show(getChildFragmentManager(), ProgressDialogFragment.TAG);
            } else if (ProgressState.WAITING_FOR_CLOSE == progressState.get()
                    || ProgressState.READY_FOR_CLOSE == progressState.get()) {
                progressDialog.show(getChildFragmentManager(), ProgressDialogFragment.TAG);
            }
        }
        synchronized (screenChangeLock) {
            Runnable screenChange = pendingScreenChange;
            if (screenChange != null) {
                screenChange.run();
                pendingScreenChange = null;
            }
        }
        synchronized (resumeLock) {
            Runnable runnable = pendingOnResume;
            if (runnable != null) {
                // With an activity this is the UI thread, so runOnUiThread runs the action at
                // once; only without an activity is it queued on mainHandler.
                runOnUiThreadWithFailSafe(runnable);
                pendingOnResume = null;
            }
        }
        if (isTopVisibleFragment()) {
            LocationLinkServiceManager.getInstance().setMode(LocationLinkServiceManager.Mode.OTHER);
        }
        HmiLog.end();
    }

    /**
     * Moves the landscape layout buttons to their guidance positions before the dispatchers hear
     * of the start.
     */
    @Override
    public void onRouteGuidanceStarted(int multiModalId, int result) {
        HmiLog.trace(getFragmentName());
        setActiveLayoutButtonsDispPosInLandscape(true);
        lifecycleHelper.dispatchRouteGuidanceStarted(multiModalId, result);
    }

    /**
     * Moves the landscape buttons back, notifies the dispatchers and always reports true.
     */
    @Override
    public boolean onRouteGuidanceStopped(int result, int multiModalId) {
        HmiLog.trace(getFragmentName());
        setActiveLayoutButtonsDispPosInLandscape(false);
        lifecycleHelper.dispatchRouteGuidanceStopped(result, multiModalId);
        return true;
    }

    @Override
    public void onRoutePlanSelectedByExternalService(String routePlanId) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onRoutePointReached(RoutePointType arrivedRoutePointType) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onRouteProcessUpdated(int multiModalId, int result, RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Copies the SDK's current map center into the view state. Only the top screen does so, and a
     * null map data only logs.
     */
    @Override
    public void onSaveForcusPointCoordinate() {
        if (!isTopVisibleFragment()) {
            return;
        }
        MapData mapData = EventManager.getInstance().requestGetMapData();
        if (mapData == null) {
            HmiLog.debug("AbsFragment", "mapData is null at AbsFragment#onSaveForcusPointCoordinate");
            return;
        }
        GeoCoordinates coordinates = mapData.getCoordinates();
        EventManager.getInstance().getViewState().setCoordinates(coordinates);
    }

    @Override
    public void onSavePointFinished(int requestCode, MemoryPointControllerResultCode result, MemoryPoint resultPoint) {
        HmiLog.trace(getFragmentName());
        SavePointCallback callback = savePointCallback;
        if (callback != null) {
            callback.onSavePointFinished(requestCode, result, resultPoint);
        }
    }

    @Override
    public void onSaveRoutePlanFinished(int multiModalId, int result) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Any scroll shows the follow-car button again.
     */
    @Override
    public void onScroll(MapInfo mapInfo, MotionEvent event, MotionEvent event2, float distanceX, float distanceY) {
        setFollowCarModeVisibility(true);
    }

    @Override
    public void onSearchAlternateRouteResult(RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onSearchFacilitiesByCategoryListFinished(int searchId, int requestId, ArrayList foundResults,
            SearchModeForResult searchModeForResult) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onSearchFacilitiesByCategoryListResult(int requestId, int result, ArrayList foundResults,
            SearchModeForResult searchModeForResult) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onSearchPointFinished(int requestId, int errorCode, int locateCode, PointOfInterest pointOfInterest) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onSearchPointsFinished(int requestId, SearchPointsError error, String searchResult, ArrayList geoJsonList,
            boolean parking) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Closes the progress dialog first; a failure shows the same toast as an empty result.
     */
    @Override
    public void onSearchPointsFinishedFailed() {
        markProgressReady();
        showToast(getString(R.string.nav_hmi_parking_categorySearchResult_01));
    }

    /**
     * Closes the progress dialog, and a null or empty list shows the no-result toast. A non-empty
     * list opens the parking result screen with the search destination under key 10, the found
     * points under DEFAULT_MODE and FALSE under key 11. Without a manager or a destination nothing
     * further happens.
     */
    @Override
    public void onSearchPointsFinishedSuccess(ArrayList routePoints) {
        markProgressReady();
        if (routePoints == null) {
            showToast(getString(R.string.nav_hmi_parking_categorySearchResult_01));
            return;
        }
        if (1 > routePoints.size()) {
            showToast(getString(R.string.nav_hmi_parking_categorySearchResult_01));
            return;
        }
        ParkingSearchManager manager = this.parkingSearchManager;
        if (manager != null && manager.getDestination() != null) {
            SparseArray array = new SparseArray<>();
            RoadKind roadKind = RoadKind.NONE;
            array.put(10, new RoutePointInfo(this.parkingSearchManager.getDestination(), RoutePointType.DESTINATION,
                    roadKind, new ArrivalRoadInfo(roadKind, false, false)));
            array.put(MimMultiPointsFragment.DEFAULT_MODE, routePoints);
            array.put(11, Boolean.FALSE);
            if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "ParkingCategorySearchResultFragment", array);
            }
        }
    }

    @Override
    public void onSearchResult(int error, ArrayList results) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onSearchSuggestionResult(int requestId, ArrayList suggestions) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onSelectElementListOnMap(MapInfo mapInfo, ArrayList elements) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onSelectElementsOnMap(MapInfo mapInfo, SelectedMapElement element) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onSelectedStationFloorChanged(MapInfo mapInfo, StationFloor stationFloor) {
        HmiLog.trace(getFragmentName());
        IconMenuFragment fragment = findIconMenuFragment();
        if (fragment != null) {
            fragment.setStationFloor(stationFloor);
        }
    }

    @Override
    public void onSendPointToRemoteCarFinished(boolean result) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Only the top screen updates the icon, using the follow-car flag from the view state's map
     * data together with the reported mode.
     */
    @Override
    public void onSetCameraHeadingModeFinished(int result, int multiModalId, MapInfo mapInfo,
            CameraHeadingModeType cameraHeadingModeType) {
        HmiLog.trace(getFragmentName());
        if (!isTopVisibleFragment()) {
            return;
        }
        boolean isFollowCarMode = EventManager.getInstance().getViewState().getMapData().getFollowCarMode();
        updateHeadingModeIcon(findIconMenuFragment(), isFollowCarMode, cameraHeadingModeType);
    }

    @Override
    public void onSetMapDataFinished(int result, int multiModalId, MapInfo mapInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onSetMapViewBoundingBoxByCenterPointFinished(int result, int status, MapInfo mapInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onSetMapViewBoundingBoxFinished(int result, int status, MapInfo mapInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onShowGuidanceViewFinished(int multiModalId, int status, GuidanceViewInfo guidanceViewInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onShowMapFinished(int multiModalId, int status, MapInfo mapInfo) {
        HmiLog.trace(getFragmentName());
        isTopVisibleFragment();
    }

    /**
     * Tells EventManager which screen is shown and adds a layout listener if the earlier one was
     * removed in onStop or collected. It then registers for events; onViewCreated already added a
     * listener on the first start, so the handle check prevents a second one.
     */
    @Override
    public void onStart() {
        HmiLog.begin();
        super.onStart();
        lifecycleHelper.dispatchStart();
        EventManager.getInstance().notifyScreenChanged(getFragmentName());
        Reference reference = layoutListenerRef;
        if (reference == null || reference.get() == null) {
            addLayoutListener(getView(), "onStart");
        }
        registerEventListener();
        HmiLog.end();
    }

    @Override
    public void onStationFloorAvailabilityChanged(MapInfo mapInfo, boolean available, ArrayList stationFloorList) {
        HmiLog.trace(getFragmentName());
        IconMenuFragment fragment = findIconMenuFragment();
        if (fragment != null) {
            fragment.setStationFloorList(available, stationFloorList);
        }
    }

    /**
     * Drops the layout listener and the event registration, so a stopped screen gets no
     * EventManager callbacks until the next onStart.
     */
    @Override
    public void onStop() {
        HmiLog.begin();
        super.onStop();
        lifecycleHelper.dispatchStop();
        removeLayoutListener();
        unregisterOnStop();
        HmiLog.end();
    }

    @Override
    public void onSuggestRecommendedRoute(SuggestLevel level) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onSwitchToAlternativeRoadAvailablityChanged(boolean alternativeRouteAvailable,
            ParallelRoadType parallelRoadType) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onSwitchToAlternativeRoadFinished(int multiModalId, int result, RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onSwitchToRecommendedRouteFinished(int multiModalId, int result, RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onTargetPointSelectedByExternalService() {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onTouchMapEvent(MotionEvent event) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onTouchedPointSelected(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void onTrafficDataAvailabilityChanged(int requestCode, boolean enabled, boolean availability, long trafficDataDate) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Dispatchers get view creation and, only with a saved state, the restore. The layout listener
     * added last does the map setup and argument handling once the view is laid out.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        HmiLog.begin();
        super.onViewCreated(view, savedInstanceState);
        dispatchViewCreated(savedInstanceState);
        if (savedInstanceState != null) {
            dispatchRestoreState(savedInstanceState);
        }
        addLayoutListener(view, "onViewCreated");
        HmiLog.end();
    }

    @Override
    public void onVoiceGuidanceChanged(boolean voiceGuidance) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Null when the parent is not a NaviFragment; the RetryableRequest calls pass this result on
     * unchecked.
     */
    protected NaviFragment getNaviFragment() {
        HmiLog.trace(getFragmentName());
        Fragment parentFragment = getParentFragment();
        return parentFragment instanceof NaviFragment ? (NaviFragment) parentFragment : null;
    }

    @Override
    public int removeGeoJsonList(ArrayList geoJsonList) {
        HmiLog.trace(getFragmentName());
        return -1;
    }

    @Override
    public IntegerValueHolder removeLastCarRouteDestination() {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public int removeMarkerList(ArrayList markers) {
        HmiLog.trace(getFragmentName());
        return EventManager.getInstance().removeMarkerList(markers);
    }

    @Override
    public int removePoints(ArrayList points) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public IntegerValueHolder removeRoutePlanList(ArrayList routePlanList) {
        HmiLog.trace(getFragmentName());
        return RetryableRequest.getInstance().removeRoutePlanList(getNaviFragment(), routePlanList);
    }

    @Override
    public void requestCancelFreeTextSearch(int searchId) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestCancelGetRouteProcess(RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public int requestCategorySearch(SearchCategoryInfos searchCategoryInfoList, GeoCoordinates centerCoordinates) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public void requestCloseFreeTextSearch(int searchId) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public IntegerValueHolder requestCostModelList() {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public int requestCreateMapWithOptions(jp.co.ralmetro.navi.ApplicationInfo naviAppInfo, Surface surface,
            int screenWidth, int screenHeight, double density, CreateMapOptions createMapOptions) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public int requestDeleteGuidanceView(GuidanceViewInfo guidanceViewInfo) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public void requestDeleteMap(MapInfo mapInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestDisplayAdditionalRouteInfo(MapInfo mapInfo, RouteInfo routeInfo, String categoryId) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestDisplayRoutes(ArrayList routes, ArrayList options) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestDisplayRoutesWithOption(ArrayList routes, ArrayList options) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestEndNavi(jp.co.ralmetro.navi.ApplicationInfo naviAppInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestEndRoutes(ArrayList routes) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public int requestFreeTextSearch(String searchWord, boolean filterOption) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public List requestGetAvailablePoiCategories() {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public ArrayList requestGetCoreImageResource(DayNightMode dayNightMode, String imageResourceId) {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public DayNightMode requestGetDayOrNightState() {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public MapData requestGetMapData() {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public float requestGetMetersPerPixel() {
        HmiLog.trace(getFragmentName());
        return 0.0F;
    }

    @Override
    public void requestGetRouteProcess(RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestHideRoutes(ArrayList routes) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestInitNavi(FragmentManager fragmentManager, Language language, NamedItemGroup items) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public IntegerValueHolder requestLastCarRouteDestination() {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public void requestLockScreenByProgressDialog() {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestMapScrollTo(GeoCoordinates geoCoordinates) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public IntegerValueHolder requestPoints(PointsSortType pointsSortType, RequestPointsType requestPointsType, int requestCount) {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public void requestReRoutes(ArrayList routes) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public int requestReSearchRoute(RouteInfo parentRouteInfo, ReSearchRouteCondition searchCondition) {
        HmiLog.trace(getFragmentName());
        return -1;
    }

    @Override
    public void requestRemoveSelectedPointIcon(Marker pointMarker) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public RoutingManager.RouteRequest requestResumeRoute(byte[] destination, long destinationId) {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public IntegerValueHolder requestRoutePlanList() {
        HmiLog.trace(getFragmentName());
        return RetryableRequest.getInstance().requestRoutePlanList(getNaviFragment());
    }

    /**
     * Runs the screen-change hooks at once: resetMapArea, onScreenChange and the dispatchers. It
     * then asks EventManager for the change on the UI thread; without an activity only the hooks
     * run.
     */
    @Override
    public void requestScreenChange(FragmentManager fragmentManager, String myFragmentTag, String destinationFragmentTag,
            SparseArray extra) {
        HmiLog.trace(getFragmentName());
        requestScreenChangeByName(destinationFragmentTag);
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ScreenChangeRunnable(fragmentManager, myFragmentTag, destinationFragmentTag, extra));
        }
    }

    @Override
    public int requestSearchFacilitiesByCategory(ArrayList categories, FacilitySearchCondition searchCondition) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public IntegerValueHolder requestSearchPoi(GeoCoordinates geoCoordinates) {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public RoutingManager.RouteRequest requestSearchRoutes(RouteSearchSettings2 searchSettings, ArrayList categoryIds) {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public int requestSetAutoArriveJudge(boolean enabled) {
        HmiLog.trace(getFragmentName());
        return -1;
    }

    @Override
    public void requestSetAutoRerouteEnable(boolean enabled) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public int requestSetCameraHeadingAngle(MapInfo mapInfo, int angle) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public boolean requestSetCameraHeadingMode(DispModeChangeRequest modeRequest) {
        HmiLog.trace(getFragmentName());
        return true;
    }

    @Override
    public int requestSetCameraTiltAngle(MapInfo mapInfo, int tiltAngle) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    /**
     * Sends the offset only when it differs from the last one, for example (0, 120) after (0, 120)
     * sends nothing while (0, 80) is sent. The field is stored even when the argument is null, so
     * null forgets it and the next non-null offset is always sent.
     */
    @Override
    public void requestSetCenterOffsetByPixel(PixelCoordinates pixCoords) {
        HmiLog.trace(getFragmentName());
        if (pixCoords != null) {
            PixelCoordinates current = this.centerOffset;
            if (current == null || current.getX() != pixCoords.getX() || this.centerOffset.getY() != pixCoords.getY()) {
                EventManager.getInstance().requestSetCenterOffsetByPixel(pixCoords);
            }
        }
        this.centerOffset = pixCoords;
    }

    @Override
    public void requestSetFollowCarMode(MapInfo mapInfo, boolean state) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public boolean requestSetMapData(MapViewProfileRequest profileRequest) {
        HmiLog.trace(getFragmentName());
        return false;
    }

    @Override
    public int requestSetMapTheme(MapTheme theme) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public void requestSetMapViewPan(MapInfo mapInfo, int panningType, float panningX, float panningY) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Sends the area only when top, bottom, left or right changed, then runs onBeforeRestore and
     * asks the icon menu to lay out its station floor list again. The area is stored either way,
     * null included, which makes the next non-null area count as changed.
     */
    @Override
    public void requestSetMapViewSaveArea(MapArea mapArea) {
        HmiLog.trace(getFragmentName());
        if (mapArea != null) {
            MapArea current = mapSaveArea;
            if (current == null || current.getTop() != mapArea.getTop() || mapSaveArea.getBottom() != mapArea.getBottom()
                    || mapSaveArea.getLeft() != mapArea.getLeft() || mapSaveArea.getRight() != mapArea.getRight()) {
                EventManager.getInstance().requestSetMapViewSaveArea(mapArea);
                onBeforeRestore();
                IconMenuFragment fragment = findIconMenuFragment();
                if (fragment != null) {
                    fragment.requestStationFloorLayout();
                }
            }
        }
        mapSaveArea = mapArea;
    }

    @Override
    public void requestSetMapViewSaveAreaForCurrentPositionIcon(MapArea mapArea) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestSetSearchBarVisibilityIfNeeded() {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestSetServerConnectInfo(ServerConnectInfo serverConnectInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestSetTargetPoint(MapInfo mapInfo, GeoCoordinates geoCoordinates) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestSetVisibility3DBuildingsMap(boolean visible) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestSetVoiceGuidance(boolean enable) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public int requestShowGuidanceView(GuidanceViewInfo guidanceViewInfo, Object obj, int width, int height) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    /**
     * Ignores both arguments and applies the view state's map data through applyMapData.
     */
    @Override
    public void requestShowMapWithOptions(MapInfo mapInfo, ShowMapOptions options) {
        applyMapData(EventManager.getInstance().getViewState().getMapData());
    }

    /**
     * The toast fragment shows its message only while this screen is on top; otherwise the message
     * is dropped.
     */
    @Override
    public void requestShowNotifyMessage(OnsToastFragment toastFragment) {
        HmiLog.trace(getFragmentName());
        if (isTopVisibleFragment()) {
            toastFragment.showMessage();
        }
    }

    /**
     * Shows the dialog with the child manager of the given fragment, but only while this screen is
     * on top, that fragment is added and the dialog reports it can be shown. Otherwise the dialog
     * is dropped, not queued.
     */
    @Override
    public void requestShowResultDialog(BaseDialogFragment dialog, String fragmentTag, Fragment fragment) {
        HmiLog.trace(getFragmentName());
        if (!isTopVisibleFragment()) {
            return;
        }
        if (dialog != null && fragment != null && fragment.isAdded() && dialog.canShow()) {
            dialog.show(fragment.getChildFragmentManager(), fragmentTag);
        }
    }

    @Override
    public void requestStartDemoGuidance(RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestStartGuidance(RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestStartSearchAlternateRoutes(jp.co.ralmetro.navi.ApplicationInfo naviAppInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestStopDemoGuidance(RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestStopGuidance(jp.co.ralmetro.navi.ApplicationInfo naviAppInfo, RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestStopSearchAlternateRoutes(jp.co.ralmetro.navi.ApplicationInfo naviAppInfo) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestSwitchToAlternateRoute(jp.co.ralmetro.navi.ApplicationInfo naviAppInfo, RouteInfo alternateRoute) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestSwitchToNextTransportationMeans() {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public int requestSwitchToRecommendedRoute(boolean enabled) {
        HmiLog.trace(getFragmentName());
        return -1;
    }

    @Override
    public void requestUpdateAuthInfo(ArrayList dataSet) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void requestUpdateAuthInfoWithExpiration(ArrayList dataSet) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public int requestUpdatePOICategories(ArrayList dataSet) {
        HmiLog.trace(getFragmentName());
        return -1;
    }

    /**
     * Returns null, so a screen without an override ignores save results; it is called from the
     * constructor.
     */
    protected SavePointCallback createSavePointCallback() {
        HmiLog.trace(getFragmentName());
        return null;
    }

    @Override
    public int savePoint(MemoryPoint memoryPoint) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public int saveRoutePlan(RouteInfo routeInfo, RoutePlanInfo routePlanInfo) {
        HmiLog.trace(getFragmentName());
        return RetryableRequest.getInstance().saveRoutePlan(getNaviFragment(), routeInfo, routePlanInfo);
    }

    @Override
    public void setAutoZoomEnable(boolean enabled) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void setAvailableDrivingCaution(DrivingCautionSettings drivingCautionSettings) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public int setDemoGuidanceSpeed(int speedValue) {
        HmiLog.trace(getFragmentName());
        return -1;
    }

    @Override
    public int setDirectionMode(DirectionMode mode) {
        HmiLog.trace(getFragmentName());
        return -1;
    }

    @Override
    public void setMapFontScale(MapInfo mapInfo, MapFontScale fontScale) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public int setMapThemeOnGuidanceView(GuidanceViewInfo guidanceViewInfo, MapTheme theme) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public void setMapViewBoundingBox(GeoRectangle zoomRegion) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public int setMapViewBoundingBoxByCenterPoint(MapInfo mapInfo, GeoRectangle zoomRegion, GeoCoordinates centerPoint) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public void setOnlineTrafficJamEnabled(jp.co.ralmetro.navi.ApplicationInfo naviAppInfo, boolean enabled) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public int setStationFloor(StationFloor stationFloor) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public int setTargetAndDirectScale(GeoCoordinates coordinates, DirectScale directScale) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public int setVibrationEnable(boolean enabled) {
        HmiLog.trace(getFragmentName());
        return -1;
    }

    @Override
    public int setVisibilityDrivingAdvices(boolean visibility) {
        HmiLog.trace(getFragmentName());
        EventManager.getInstance().setVisibilityDrivingAdvices(visibility);
        return 0;
    }

    @Override
    public int setVisibilityStationFloor(boolean visible) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public void setVisibilityTrafficJam(boolean visible) {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public int setVolumeLevel(VolumeLevel volumeLevel) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public int switchToAlternativeRoad(jp.co.ralmetro.navi.ApplicationInfo naviAppInfo) {
        HmiLog.trace(getFragmentName());
        return 0;
    }

    @Override
    public void switchToNextTransportationMeans() {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Hides the keyboard and lets the parent NaviFragment handle back. Without an activity, or
     * with another kind of parent, nothing moves and only a log line is written.
     */
    public void goBack() {
        HmiLog.trace(getFragmentName());
        FragmentActivity activity = getActivity();
        Fragment parentFragment = getParentFragment();
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity, getView());
            if (parentFragment instanceof NaviFragment) {
                ((NaviFragment) parentFragment).notifyBackPressed();
            } else {
                HmiLog.error("AbsFragment", "NaviFragment does not exist");
            }
        } else {
            HmiLog.debug(getFragmentName(), "activity is null at goBack");
        }
    }

    /**
     * Opens the Play store link for the companion package first; when no app handles it, the web
     * link for the same package is opened.
     */
    protected void openNaviConInstallPage() {
        HmiLog.trace(getFragmentName());
        if (getContext() != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.nav_hmi_google_play_app_base_url)
                                + getString(R.string.nav_hmi_navi_con_application_package_name))));
            } catch (ActivityNotFoundException e) {
                HmiLog.debug("AbsFragment", "GooglePlay app is not installed. Opening installation link by WebPage");
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.nav_hmi_google_play_web_base_url)
                                + getString(R.string.nav_hmi_navi_con_application_package_name))));
            }
        }
    }

    protected boolean isPortrait() {
        return Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation;
    }

    /**
     * A fragment whose view was never created counts as being in its first creation.
     */
    protected boolean isFirstCreate() {
        HmiLog.trace(getFragmentName());
        Boolean firstCreate = firstCreateFlag;
        if (firstCreate == null) {
            return true;
        }
        return firstCreate;
    }

    /**
     * False, with an error log, when the icon menu cannot be found.
     */
    protected boolean isFollowCarIconVisible() {
        IconMenuFragment fragment = findIconMenuFragment();
        boolean visible;
        if (fragment != null) {
            visible = fragment.isFollowCarIconVisible();
        } else {
            HmiLog.error(getFragmentName(), "iconMenuFragment is null at isFollowCarIconVisible");
            visible = false;
        }
        return visible;
    }

    /**
     * Resume trigger: forgets the offset and save area, runs onFragmentResume, then notifies the
     * dispatchers.
     */
    private void handleResumeTrigger(Bundle arguments) {
        resetMapArea();
        onFragmentResume(arguments);
        lifecycleHelper.dispatchFragmentResume(arguments);
    }

    /**
     * Start trigger: runs the hook before the dispatchers and keeps the stored offset and save
     * area.
     */
    private void handleStartTrigger(Bundle arguments) {
        onFragmentStart(arguments);
        lifecycleHelper.dispatchFragmentStart(arguments);
    }

    /**
     * Runs on the UI thread. A successful dismissDialog clears the dialog, state and timeout and
     * tells EventManager the screen is unlocked. A dialog that still has to be shown again is
     * dropped in the same way but without the unlock notice, and any other dialog gets
     * onResumeListener so the dismissal is retried when it resumes.
     */
    protected void dismissProgressDialog() {
        runOnUiThreadWithFailSafe(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    if (progressDialog.dismissDialog()) {
                        HmiLog.debug("AbsFragment", "dismissDialog succeeded at dismissProgressDialog#run");
                        progressDialog = null;
                        progressState.set(ProgressState.NONE);
                        cancelProgressTimeout();
                        EventManager.getInstance().notifyScreenUnlocked();
                    } else if (progressDialog.isRetryShowNeeded()) {
                        HmiLog.debug("AbsFragment", "need to retry showing at dismissProgressDialog#run");
                        progressDialog = null;
                        progressState.set(ProgressState.NONE);
                        cancelProgressTimeout();
                    } else {
                        HmiLog.debug("AbsFragment", "set onResume listener at dismissProgressDialog#run");
                        progressDialog.setOnResumeListener(onResumeListener);
                    }
                } else {
                    // not shown yet (it shows 50 ms after the request): the pending show is called off
                    progressDismissPending.set(true);
                }
            }
        });
    }

    public void onConnectionModeChanged(boolean connected) {
        HmiLog.trace(getFragmentName());
    }

    public boolean isBackAllowed() {
        HmiLog.trace(getFragmentName());
        return true;
    }

    protected void setFollowCarModeVisibility(boolean visible) {
        IconMenuFragment fragment = findIconMenuFragment();
        if (fragment != null) {
            fragment.setFollowCarModeVisibility(visible);
        } else {
            HmiLog.error(getFragmentName(), "setFollowCarModeVisibility : iconMenuFragment is null");
        }
    }

    /**
     * Marks the progress dialog as ready to close. It is dismissed right away unless it is still being shown.
     */
    public void markProgressReady() {
        HmiLog.trace(getFragmentName());
        progressDismissPending.set(true);
        if (ProgressState.READY_FOR_CLOSE != progressState.get() && ProgressState.NONE != progressState.get()) {
            return;
        }
        dismissProgressDialog();
    }

    /**
     * On the UI thread it closes the progress dialog through markProgressReady and dismisses and
     * forgets the stop-guidance, elevated-road and authorization dialogs. The add-position and
     * NaviCon error dialogs are left open.
     */
    public void dismissAllDialogs() {
        runOnUiThreadWithFailSafe(new Runnable() {
            @Override
            public void run() {
                markProgressReady();
                if (stopGuidanceDialog != null) {
                    stopGuidanceDialog.dismiss();
                    stopGuidanceDialog = null;
                    stopGuidanceCallback = null;
                }
                if (elevatedRoadDialog != null) {
                    elevatedRoadDialog.dismiss();
                    elevatedRoadDialog = null;
                }
                if (authorizationDialog != null) {
                    authorizationDialog.dismiss();
                    authorizationDialog = null;
                }
            }
        });
    }

    /**
     * Returns the cached menu, or looks it up in the child manager by the same container id
     * onCreateView uses; a lookup that throws IllegalStateException yields null. Each call also
     * sets the zoom buttons: hidden on the two delete screens and CustomIconSettingFragment,
     * otherwise shown in SDL mode and else controlled by multiModalZoomInZoomOut on
     * MultiModalFragment or zoomInZoomOut elsewhere.
     */
    protected IconMenuFragment findIconMenuFragment() {
        HmiLog.trace(getFragmentName());
        IconMenuFragment iconMenu = iconMenuFragment;
        if (iconMenu == null) {
            try {
                FragmentManager childFragmentManager = getChildFragmentManager();
                int defaultResId = R.id.icon_menu_fragment;
                Fragment fragment = childFragmentManager.findFragmentById(
                        isSdlMode() && getFragmentName().equals("RouteGuideFragment")
                                ? R.id.icon_menu_fragment_sdl : defaultResId);
                if (fragment instanceof IconMenuFragment) {
                    iconMenu = (IconMenuFragment) fragment;
                } else {
                    iconMenu = null;
                }
            } catch (IllegalStateException e) {
                HmiLog.logError(getFragmentName(), "Exception generated!!", e);
                iconMenu = null;
            }
        }
        AppPreferences.NaviSettings settings = AppPreferences.getNaviSettings(EventManager.getInstance().getContext());
        if (iconMenu != null) {
            if (!getFragmentName().equals("FavoriteDeleteFragment") && !getFragmentName().equals("RecentVisitDeleteFragment")
                    && !getFragmentName().equals("CustomIconSettingFragment")) {
                if (getFragmentName().equals("MultiModalFragment")) {
                    if (!isSdlMode() && !settings.multiModalZoomInZoomOut) {
                        iconMenu.setButtonVisibility(R.id.zoom_in_btn, View.GONE);
                        iconMenu.setButtonVisibility(R.id.zoom_out_btn, View.GONE);
                    } else {
                        iconMenu.setButtonVisibility(R.id.zoom_in_btn, View.VISIBLE);
                        iconMenu.setButtonVisibility(R.id.zoom_out_btn, View.VISIBLE);
                    }
                } else if (!isSdlMode() && !settings.zoomInZoomOut) {
                    iconMenu.setButtonVisibility(R.id.zoom_in_btn, View.GONE);
                    iconMenu.setButtonVisibility(R.id.zoom_out_btn, View.GONE);
                } else {
                    iconMenu.setButtonVisibility(R.id.zoom_in_btn, View.VISIBLE);
                    iconMenu.setButtonVisibility(R.id.zoom_out_btn, View.VISIBLE);
                }
            } else {
                iconMenu.setButtonVisibility(R.id.zoom_in_btn, View.GONE);
                iconMenu.setButtonVisibility(R.id.zoom_out_btn, View.GONE);
            }
        }
        return iconMenu;
    }

    @Override
    public void onActiveRouteWillChange(RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * A dialog recreated while the old one still had to be dismissed is dismissed at once; if that
     * fails, it becomes the current dialog with the resume listener. Otherwise it becomes the
     * current dialog with the cancel listener. The dismiss listener is set on every new instance.
     */
    @Override
    public void onChangeInstance(ProgressDialogFragment pdFragment) {
        HmiLog.trace(getFragmentName());
        pdFragment.setOnDismissListener(progressDismissListener);
        ProgressDialogFragment current = progressDialog;
        if (current != null && current.isDismissRetryNeeded()) {
            HmiLog.debug("AbsFragment", "retry dismiss at onChangeInstance");
            if (!pdFragment.dismissDialog()) {
                progressDialog = pdFragment;
                pdFragment.setOnResumeListener(onResumeListener);
            } else {
                HmiLog.info("AbsFragment", "dismissDialog succeeded at onChangeInstance");
                progressDialog = null;
            }
        } else {
            progressDialog = pdFragment;
            pdFragment.setOnCancelListener(progressCancelListener);
        }
    }

    /**
     * Joins the linked car names with the resource separator and puts the label in front; returns
     * null when there are no names.
     */
    protected String getLinkedCarNameLabel() {
        HmiLog.trace(getFragmentName());
        String carNames = AuthServiceManager.getInstance().getAccountInfo()
                .getLinkedCarName(getString(R.string.nav_hmi_outing_plan_linked_car_name_separator));
        return carNames != null && !carNames.isEmpty()
                ? getString(R.string.nav_hmi_outing_plan_linked_car_name_label) + carNames : null;
    }

    /**
     * The default dispatcher the constructor adds; a screen can override this to add a different
     * one.
     */
    protected LifecycleDispatcher createLifecycleDispatcher() {
        return new ShowFavoriteOverlays(this);
    }

    /**
     * Works only while running as the navigation service. The address replaces an empty name, and
     * the coordinates must lie within -90..90 and -180..180 and be enabled. For example latitude
     * 91.0 logs the values and sends nothing. Otherwise a progress dialog is shown and then the
     * point is transferred.
     */
    protected void sendPointInformationToNaviCon(PointOfInterest pointOfInterest) {
        HmiLog.trace(getFragmentName());
        if (NaviFragment.isRunningAsNaviService()) {
            String name = pointOfInterest.getName().length() == 0 ? pointOfInterest.getAddress() : pointOfInterest.getName();
            double latitude = pointOfInterest.getCoordinates().getLatitude();
            double longitude = pointOfInterest.getCoordinates().getLongitude();
            boolean isEnable = pointOfInterest.getCoordinates().getIsEnable();
            if (-90.0 <= latitude && 90.0 >= latitude && -180.0 <= longitude && 180.0 >= longitude && isEnable) {
                showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), null, null, null);
                LauncherServiceManager.getInstance().transferCoordinates(name, latitude, longitude);
            } else {
                HmiLog.error("AbsFragment",
                        "Invalid information at sendPointInformationToNaviCon: latitude=" + latitude + " longitude="
                                + longitude + " isEnable=" + isEnable);
            }
        }
    }

    /**
     * Toasts go through the shared OnsToastFragment of the parent manager. They are dropped when
     * this screen is not on top, not added, or no such fragment exists.
     */
    public void showToast(String toast) {
        HmiLog.trace(getFragmentName());
        if (isTopVisibleFragment() && isAdded()) {
            OnsToastFragment onsToastFragment = OnsToastFragment.find(getParentFragmentManager());
            if (onsToastFragment != null) {
                onsToastFragment.setToast(new NormalOnsToastObject(toast));
                EventManager.getInstance().requestShowNotifyMessage(onsToastFragment);
            }
        }
    }

    /**
     * Makes the banner follow a sideways drag and sets up its buttons. On release a drag past a
     * quarter of the width to the left slides it out, any smaller drag springs back, and a gesture
     * under 5 px opens the link. For a 400 px banner, -120 slides out and -50 springs back.
     */
    protected void setupBannerView(View bannerView) {
        bannerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        if (action != MotionEvent.ACTION_MOVE) {
                            // Any other action, such as a cancel, ends the gesture and leaves the
                            // banner where it was dragged.
                            bannerTouchStartX = -1.0F;
                        } else {
                            // The banner moves by the distance from the start point, for example a
                            // start at 300 and a finger at 220 gives -80.
                            view.setTranslationX(motionEvent.getRawX() - bannerTouchStartX);
                            if ((5.0F < view.getTranslationX() || -5.0F > view.getTranslationX()) && !bannerDragging) {
                                bannerDragging = true;
                            }
                        }
                    } else {
                        // Checks the distance again on release, so a move past 5 px seen only in
                        // the last event still counts as a drag.
                        if ((5.0F < view.getTranslationX() || -5.0F > view.getTranslationX()) && !bannerDragging) {
                            bannerDragging = true;
                        }
                        if (!bannerDragging) {
                            clickDetector.click(() -> openConstructionUrl());
                        } else if (view.getTranslationX() <= -view.getMeasuredWidth() / 4.0) {
                            // Swiped far enough to the left: slide the banner out and close it.
                            Animation animation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_PARENT, 0.0F,
                                    Animation.RELATIVE_TO_PARENT, -2.0F,
                                    Animation.RELATIVE_TO_PARENT, 0.0F,
                                    Animation.RELATIVE_TO_PARENT, 0.0F);
                            // The service is reported ended with code "3" only after the
                            // one-second slide-out animation has finished.
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    EventManager.getInstance().onServiceChanged(false, null, "3");
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                            });
                            animation.setDuration(1000L);
                            view.startAnimation(animation);
                        } else {
                            // A drag that did not reach the threshold is animated back to 0 over
                            // 300 ms.
                            ObjectAnimator.ofFloat(view, "translationX", new float[]{view.getTranslationX(), 0.0F})
                                    .setDuration(300L).start();
                        }
                        bannerTouchStartX = -1.0F;
                    }
                } else {
                    // A new gesture starts at the finger's raw X and is treated as a tap until it
                    // moves past 5 px.
                    bannerTouchStartX = motionEvent.getRawX();
                    bannerDragging = false;
                }
                // Consumes every event so the views under the banner never see the gesture.
                return true;
            }
        });
        // The banner shows the company text and the voice button in place of the search button.
        bannerView.findViewById(R.id.banner_search_btn).setVisibility(View.GONE);
        bannerView.findViewById(R.id.banner_advertisement_company_txt).setVisibility(View.VISIBLE);
        View voiceBtnFrame = bannerView.findViewById(R.id.banner_voice_btn_frame);
        voiceBtnFrame.setVisibility(View.VISIBLE);
        VoiceGuidancePlayer.AudioPlaybackState state = VoiceGuidancePlayer.getInstance().getPlaybackState();
        VoiceGuidancePlayer.AudioPlaybackState playing = VoiceGuidancePlayer.AudioPlaybackState.ADVERTISEMENT_AUDIO_PLAYING;
        // The voice button starts as a stop button when advertisement audio is already playing.
        if (state == playing) {
            setVoiceButtonImage(voiceBtnFrame, playing);
        }
        // The voice button toggles: it stops advertisement audio that is playing and otherwise
        // plays the guidance only.
        voiceBtnFrame.setOnClickListener(view -> {
            SingleClickDetector detector = this.clickDetector;
            if (detector != null) {
                detector.click(() -> {
                    if (VoiceGuidancePlayer.getInstance().getPlaybackState()
                            == VoiceGuidancePlayer.AudioPlaybackState.ADVERTISEMENT_AUDIO_PLAYING) {
                        stopAdvertisementAudio(view);
                    } else {
                        updateVoiceButton(view, true);
                    }
                });
            }
        });
    }

    /**
     * Computes the center offset from the map surface and the icon menu container and sends it. It
     * returns true when sent or when the icon container is missing. It returns false when the view
     * or map is missing, the icon container has no width yet, or the calculation yields null.
     */
    protected boolean setMapCenterOffset(View fragmentView) {
        HmiLog.trace(getFragmentName());
        if (fragmentView != null) {
            View mapView = fragmentView.getRootView().findViewById(R.id.map_surface_view);
            int defaultResId = R.id.icon_menu_fragment;
            View iconView = fragmentView.findViewById(isSdlMode() && getFragmentName().equals("RouteGuideFragment")
                    ? R.id.icon_menu_fragment_sdl : defaultResId);
            if (mapView != null) {
                if (iconView == null) {
                    HmiLog.error(getFragmentName(), "iconView is null at setMapCenterOffset");
                    return true;
                }
                if (iconView.getWidth() > 0) {
                    PixelCoordinates coordinates = MapGeometry.calcMapCenterOffset(mapView, iconView);
                    if (coordinates != null) {
                        requestSetCenterOffsetByPixel(coordinates);
                        return true;
                    }
                } else {
                    HmiLog.debug(getFragmentName(), "iconView has no width at setMapCenterOffset");
                }
            } else {
                HmiLog.error(getFragmentName(), "mapView is null at setMapCenterOffset");
            }
        } else {
            HmiLog.error(getFragmentName(), "fragmentView is null at setMapCenterOffset");
        }
        return false;
    }

    /**
     * Computes the save area from the map surface and this view's save_area. In SDL mode 0.0 takes
     * the position between right and bottom in the constructor; a null area sends nothing.
     */
    protected void setMapSaveArea(View fragmentView) {
        HmiLog.trace(getFragmentName());
        MapArea area = MapGeometry.calcMapSaveArea(fragmentView.getRootView().findViewById(R.id.map_surface_view),
                fragmentView.findViewById(R.id.save_area));
        if (area != null) {
            requestSetMapViewSaveArea(isSdlMode()
                    ? new MapArea(area.getLeft(), area.getRight(), 0.0, area.getBottom()) : area);
        }
    }

    /**
     * Fills the banner from the current event, makes it visible, and starts advertisement audio
     * with the notification sound before updating the voice button image. It returns false only
     * for a null view.
     */
    protected boolean showBannerView(View bannerView) {
        if (bannerView == null) {
            return false;
        }
        bindBannerContent(bannerView);
        bannerView.setVisibility(View.VISIBLE);
        View voiceBtn = bannerView.findViewById(R.id.banner_voice_btn_frame);
        if (voiceBtn != null) {
            updateVoiceButton(voiceBtn, false);
        }
        return true;
    }

    /**
     * Passes false to the NaviFragment calls, where onClickHomeMenu passes true; without a
     * NaviFragment parent nothing happens.
     */
    protected void setHomeMenuOpen(boolean isOpen) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof NaviFragment) {
            if (isOpen) {
                ((NaviFragment) parentFragment).openHomeMenu(false);
            } else {
                ((NaviFragment) parentFragment).closeHomeMenu(false);
            }
        }
    }

    /**
     * Takes the heading mode the view state keeps for the given follow-car state and requests it
     * with source SCREEN_CHANGE; without a context only an error is logged.
     */
    protected void requestApplyCameraHeadingMode(boolean isFollowCarMode) {
        HmiLog.enter("requestApplyCameraHeadingMode");
        if (getContext() != null) {
            CameraHeadingModeType mode = EventManager.getInstance().getViewState().getHeadingMode(Boolean.valueOf(isFollowCarMode));
            DispModeChangeRequest modeRequest = new DispModeChangeRequest(mode,
                    DispModeChangeRequest.ChangeSource.SCREEN_CHANGE, null);
            EventManager.getInstance().requestSetCameraHeadingMode(modeRequest);
        } else {
            HmiLog.error("AbsFragment", "context is nul at requestApplyCameraHeadingMode");
        }
        HmiLog.exit("requestApplyCameraHeadingMode");
    }

    /**
     * Without an icon menu the landscape button positions stay as they are.
     */
    private void setActiveLayoutButtonsDispPosInLandscape(boolean guidanceStarted) {
        IconMenuFragment fragment = findIconMenuFragment();
        if (fragment == null) {
            HmiLog.debug("AbsFragment", "iconMenuFragment is null at setActiveLayoutButtonsDispPosInLandscape!!");
            return;
        }
        fragment.setActiveLayoutButtonsDispPosInLandscape(guidanceStarted);
    }

    /**
     * Also resets the horizontal offset left by a banner swipe; returns false only for a null
     * view.
     */
    protected boolean hideView(View v) {
        if (v == null) {
            return false;
        }
        v.setVisibility(View.GONE);
        v.setTranslationX(0.0F);
        return true;
    }

    protected void onGlobalLayoutCompleted(View fragmentView) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Plays the current advertisement's audio through the shared player, with a completion
     * callback that resets the voice button. The "guidance" entry, and for the full play the
     * "notification_sound" entry, must be strings; requireNonNull throws when one is missing. The
     * guidance-only play passes an empty notification sound and first reports link status "4" with
     * "0".
     */
    protected void playAdvertisementAudio(boolean isGuidanceOnly) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AdvertisementData data = LocationLinkServiceManager.getInstance().getCurrentEvent();
        if (data == null) {
            return;
        }
        Map map = data.getData().extraProperties;
        if (map == null) {
            return;
        }
        // The completion callback goes through the UI thread, since it changes a view.
        Runnable runAfterAudioComplete = () -> runOnUiThreadWithFailSafe(() -> {
            View view = getBannerView();
            if (view != null) {
                View voiceBtn = view.findViewById(R.id.banner_voice_btn_frame);
                if (voiceBtn != null) {
                    setVoiceButtonImage(voiceBtn, VoiceGuidancePlayer.AudioPlaybackState.NONE);
                }
            }
        });
        if (isGuidanceOnly) {
            AdvertisementData eventData = LocationLinkServiceManager.getInstance().getCurrentEvent();
            EventManager.getInstance().notifyLinkStatus(eventData, "4", "0");
            VoiceGuidancePlayer.getInstance().play(context, "", Objects.requireNonNull((String) map.get("guidance")),
                    runAfterAudioComplete);
        } else {
            VoiceGuidancePlayer.getInstance().play(context, Objects.requireNonNull((String) map.get("notification_sound")),
                    Objects.requireNonNull((String) map.get("guidance")), runAfterAudioComplete);
        }
    }

    /**
     * Both values are sent again by the next offset and save-area requests, even when they are
     * unchanged.
     */
    protected void resetMapArea() {
        HmiLog.trace(getFragmentName());
        mapSaveArea = null;
        centerOffset = null;
    }

    /**
     * Adds this screen's markers to the map again while holding the list's lock, then runs the
     * subclass hook.
     */
    public final void restoreMapState(DirectScale directScale, CameraHeadingModeType headingMode, boolean followCarMode) {
        HmiLog.trace(getFragmentName());
        synchronized (markerList) {
            EventManager.getInstance().addMarkerList(markerList);
        }
        onRestoreMapState(directScale, headingMode, followCarMode);
    }

    /**
     * Back trigger: the dispatchers run before onFragmentBack, the reverse of the resume trigger's
     * order.
     */
    private void handleBackTrigger(Bundle arguments) {
        resetMapArea();
        lifecycleHelper.dispatchFragmentBack(arguments);
        onFragmentBack(arguments);
    }

    protected void setScreenInfoProvider(LogItem provider) {
        screenInfoProvider = provider;
    }

    /**
     * The default start hook sets the activity orientation by whether this is a walking guidance
     * screen.
     */
    protected void onFragmentStart(Bundle arguments) {
        HmiLog.trace(getFragmentName());
        FragmentActivity activity = getActivity();
        if (activity != null) {
            applyActivitySetting(activity, isWalkingGuidanceScreen());
        } else {
            HmiLog.error("AbsFragment", "activity is null at onFragmentStart");
        }
    }

    /**
     * Stops the sound first, then sets the button image from the player's state after the stop.
     */
    private void stopAdvertisementAudio(View voiceButton) {
        stopAdvertisementSound();
        setVoiceButtonImage(voiceButton, VoiceGuidancePlayer.getInstance().getPlaybackState());
    }

    /**
     * Adds the provider's extras without overwriting keys the caller set, then always sets
     * screen_name and screen_class. For example, extras {a=1, b=2} and a bundle {a=9} send a=9 and
     * b=2. The extras are copied with getString, so a non-string value is copied as null.
     */
    public final void sendLogEvent(String eventName, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (screenInfoProvider.getExtras() != null) {
            for (String key : screenInfoProvider.getExtras().keySet()) {
                if (!bundle.containsKey(key)) {
                    bundle.putString(key, screenInfoProvider.getExtras().getString(key));
                }
            }
        }
        bundle.putString("screen_name", screenInfoProvider.getScreenName());
        bundle.putString("screen_class", screenInfoProvider.getScreenClass());
        OperationLogger.getInstance().sendEvent(eventName, bundle);
    }

    /**
     * Only stores the flag; this class does not read displayFlag itself.
     */
    public void setDisplayFlag(boolean isDisplayed) {
        displayFlag = isDisplayed;
    }

    /**
     * Reads the current event's properties, so a current event must exist. The icon, title and
     * subtitle are set as given. An empty advertisement text hides the company label but keeps its
     * space, while a null or non-empty text is set and shown.
     */
    protected void bindBannerContent(View bannerView) {
        Map map = LocationLinkServiceManager.getInstance().getCurrentEvent().getData().properties;
        String icon = (String) map.get("icon");
        String title = (String) map.get("title");
        String subtitle = (String) map.get("subtitle");
        String advertisement = (String) map.get("advertisement");
        ((ImageView) bannerView.findViewById(R.id.banner_icon_image)).setImageURI(Uri.parse(icon));
        ((TextView) bannerView.findViewById(R.id.banner_main_text)).setText(title);
        ((TextView) bannerView.findViewById(R.id.banner_sub_text)).setText(subtitle);
        if (advertisement != null && advertisement.isEmpty()) {
            bannerView.findViewById(R.id.banner_advertisement_company_txt).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) bannerView.findViewById(R.id.banner_advertisement_company_txt)).setText(advertisement);
            bannerView.findViewById(R.id.banner_advertisement_company_txt).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Final entry that passes to the subclass hook onRestoreMapView.
     */
    public final void restoreMapView(DirectScale directScale, CameraHeadingModeType headingMode) {
        HmiLog.trace(getFragmentName());
        onRestoreMapView(directScale, headingMode);
    }

    protected void onFragmentResume(Bundle arguments) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * The attached instance is adopted, also when this fragment was recreated and held none.
     */
    @Override
    public void onChangeInstance(ConfirmAddPositionDialog dialog) {
        addPositionDialog = dialog;
    }

    /**
     * Screen-change hooks in order: forget the offset and save area, run onScreenChange, then the
     * dispatchers.
     */
    private void requestScreenChangeByName(String destinationFragmentTag) {
        resetMapArea();
        onScreenChange(destinationFragmentTag);
        lifecycleHelper.dispatchScreenChange(destinationFragmentTag);
    }

    protected void onScreenChange(String destinationFragmentTag) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Error -3 wins at once; -1, -2 and -4 select the generic failure, and other codes are
     * skipped. For example [-5, -2, -3] gives the too-far message, and a list without any of these
     * codes falls back to the generic failure.
     */
    protected void showRouteErrorOns(ArrayList errorCodes) {
        HmiLog.trace(getFragmentName());
        Integer stringId = null;
        for (Integer errorCode : (ArrayList<Integer>) errorCodes) {
            int code = errorCode;
            if (code == -3) {
                stringId = R.string.nav_hmi_gpu002_ons_16_too_far;
                break;
            }
            if (code != -2 && code != -4 && code != -1) {
                continue;
            }
            stringId = R.string.nav_hmi_gpu002_ons_17_search_route_failed;
        }
        if (stringId == null) {
            HmiLog.error("AbsFragment", "stringId is null at showRouteErrorOns");
            stringId = R.string.nav_hmi_gpu002_ons_17_search_route_failed;
        }
        showToast(getString(stringId.intValue()));
    }

    /**
     * With close false nothing happens; with true it is the same as closeAdvertisement.
     */
    public void closeAdvertisementIfNeeded(boolean close) {
        HmiLog.trace(getFragmentName());
        if (close) {
            if (LocationLinkServiceManager.getInstance().getCurrentEvent() != null) {
                EventManager.getInstance().onServiceChanged(false, null, "6");
            }
            LocationLinkServiceManager.getInstance().setMode(LocationLinkServiceManager.Mode.OTHER);
        }
    }

    /**
     * Dispatchers are added to lifecycleHelper in call order, after the one from the constructor.
     */
    protected void addLifecycleDispatcher(LifecycleDispatcher dispatcher) {
        lifecycleHelper.addDispatcher(dispatcher);
    }

    /**
     * The lifecycle events as this screen hands them to its dispatchers. A screen that overrides one
     * must call super, or its dispatchers miss that event. Restore runs only with a saved state.
     */
    protected void dispatchCreate(Bundle savedInstanceState) {
        lifecycleHelper.dispatchCreate(savedInstanceState);
    }

    protected void dispatchViewCreated(Bundle savedInstanceState) {
        lifecycleHelper.dispatchViewCreated(savedInstanceState);
    }

    protected void dispatchRestoreState(Bundle savedInstanceState) {
        lifecycleHelper.dispatchRestoreState(savedInstanceState);
    }

    /**
     * The listener runs on every layout pass while the fragment is added. Each pass sends the
     * center offset and save area and calls onGlobalLayoutCompleted. The first pass with arguments
     * clears them and dispatches by START_TRIGGER: 1 start, 2 back, 3 resume.
     */
    private void addLayoutListener(View fragmentView, String caller) {
        if (fragmentView != null) {
            ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    HmiLog.begin();
                    // The lock is the listener object itself, not the fragment.
                    synchronized (this) {
                        if (isAdded()) {
                            if (setMapCenterOffset(fragmentView)) {
                                HmiLog.debug(getFragmentName(),
                                        "setMapCenterOffset returned false at " + caller + "#onGlobalLayout");
                            }
                            setMapSaveArea(fragmentView);
                            onGlobalLayoutCompleted(fragmentView);
                            Bundle arguments = getArguments();
                            if (arguments != null) {
                                // Arguments are consumed once.
                                setArguments(null);
                                // getInt returns 0 when the key is missing, which lands in the
                                // unknown-trigger branch and is only logged.
                                int trigger = arguments.getInt("START_TRIGGER");
                                HmiLog.debug(getFragmentName(), "");
                                if (trigger != 1) {
                                    if (trigger != 2) {
                                        if (trigger != 3) {
                                            HmiLog.error(getFragmentName(),
                                                    "unknown trigger at " + caller + "#onGlobalLayout:" + trigger);
                                        } else {
                                            handleResumeTrigger(arguments);
                                        }
                                    } else {
                                        handleBackTrigger(arguments);
                                    }
                                } else {
                                    handleStartTrigger(arguments);
                                }
                            }
                        }
                    }
                    HmiLog.end();
                }
            };
            // The listener is registered from the weak handle right after it is made, while the
            // local variable still holds it, so the get cannot be null here.
            layoutListenerRef = new WeakReference<>(layoutListener);
            fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    (ViewTreeObserver.OnGlobalLayoutListener) layoutListenerRef.get());
        } else {
            HmiLog.error(getFragmentName(), "fragmentView is null at " + caller);
        }
    }

    /**
     * Completes the given token at once, unlike prepareRemove, which waits for onDestroy.
     */
    public void completePrepared(PreparedToken token) {
        HmiLog.trace(getFragmentName());
        token.complete();
    }

    /**
     * Outside SDL mode, for a point that is not home and not being set as the departure, it shows
     * a progress dialog and queries the arrival road kind; onGetAvailableArrivalRoadKindFinished
     * closes the dialog. Any other case closes a progress dialog and reports a regular road at
     * once.
     */
    public void onPointSelected(PointOfInterest pointOfInterest) {
        HmiLog.trace(getFragmentName());
        if (!isSdlMode() && pointOfInterest.getPoiType() != PoiType.HOME
                && EventManager.getInstance().getPointType() != EventManager.RoutePointType2.DEPARTURE) {
            showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_3), null, null, null);
            pendingWarmUpAction = () -> EventManager.getInstance().getAvailableArrivalRoadKind(pointOfInterest);
            // Run now if the navigation is already warmed up, otherwise wait for onNaviWarmUp.
            if (EventManager.getInstance().isNaviWarmUpDone()) {
                // Runs through the UI thread; the action is cleared here so onNaviWarmUp does not
                // run it a second time.
                runOnUiThreadWithFailSafe(pendingWarmUpAction);
                pendingWarmUpAction = null;
            }
        } else {
            markProgressReady();
            notifyArrivalRoadKind(RoadKind.REGULARROAD);
        }
    }

    /**
     * Runs the runnable now if the fragment is at least started, otherwise keeps it for the next resume.
     */
    protected void runWhenStarted(Runnable runnable) {
        synchronized (resumeLock) {
            // The check and the store happen under resumeLock, so onResume either sees the stored
            // action or this call has already run it.
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                runnable.run();
            } else {
                pendingOnResume = runnable;
            }
            return;
        }
    }

    /**
     * Under screenChangeLock, it runs the change at once unless the fragment manager has saved its
     * state; then it keeps the change for onResume, replacing any kept one.
     */
    public void requestScreenChangeDeferred(FragmentManager fragmentManager, String toScreen, SparseArray array) {
        synchronized (screenChangeLock) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    requestScreenChange(fragmentManager, getFragmentName(), toScreen, array);
                }
            };
            // After the state is saved the change is kept until onResume.
            if (!fragmentManager.isStateSaved()) {
                runnable.run();
            } else {
                pendingScreenChange = runnable;
            }
            return;
        }
    }

    /**
     * Routing status 0 opens the multimodal screen, after first storing the point's coordinates in
     * pendingMapData when that screen is not yet in the back stack. Status 1 closes the progress
     * dialog and shows a toast, and status 2 closes it and asks whether to stop guidance. Other
     * statuses do nothing.
     */
    protected void requestScreenChangeForMultiModal(FragmentManager fragmentManager, SparseArray data) {
        if (fragmentManager != null) {
            int routingStatus = EventManager.getInstance().getRoutingStatus(fragmentManager);
            if (routingStatus == 0) {
                if (!isInBackStack("MultiModalFragment")) {
                    MapData mapData = EventManager.getInstance().requestGetMapData();
                    if (mapData != null) {
                        // Key 1 of the data holds the point, either a RoutePointInfo or route
                        // search settings with a destination.
                        setCoordinatesFromPoint(mapData, data.get(1));
                        pendingMapData = mapData;
                    }
                }
                requestScreenChangeDeferred(fragmentManager, "MultiModalFragment", data);
            } else if (routingStatus == 1) {
                markProgressReady();
                showToast(getString(R.string.nav_hmi_gpu002_ons_xx1));
            } else if (routingStatus == 2) {
                markProgressReady();
                confirmStopGuidance(data, null);
            }
        } else {
            HmiLog.error(getFragmentName(), "fragmentManager is null at requestScreenChangeForMultiModal");
        }
    }

    /**
     * distanceBetween writes the distance in meters to the first element, which the formatter
     * turns into text. The method needs a current position from EventManager and a POI with
     * coordinates.
     */
    protected String getDistanceText(PointOfInterestProxy poiProxy) {
        GeoCoordinates currentPosition = EventManager.getInstance().getCurrentPosition().getGeoCoordinates();
        float[] distance = new float[3];
        Location.distanceBetween(currentPosition.getLatitude(), currentPosition.getLongitude(),
                poiProxy.get().getCoordinates().getLatitude(), poiProxy.get().getCoordinates().getLongitude(), distance);
        return TimeDistanceFormatter.formatDistance(getResources(), distance[0]);
    }

    protected void onRestoreMapState(DirectScale directScale, CameraHeadingModeType headingMode, boolean followCarMode) {
        HmiLog.trace(getFragmentName());
    }

    protected void onRestoreMapView(DirectScale directScale, CameraHeadingModeType headingMode) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Only in NONE is the config's start trigger stored and a show requested. In other states the
     * call is ignored, so the trigger of the open dialog is kept.
     */
    protected void showProgressDialogWithConfig(ProgressDialogConfig config) {
        HmiLog.trace(getFragmentName());
        if (ProgressState.NONE == progressState.get()) {
            pendingStartTrigger = config.getStartTrigger();
            showProgressDialog(config.getTitle(), config.getMessage(), config.getCancelListener(),
                    config.getDismissListener());
        }
    }

    /**
     * Only the caller that moves NONE to WAITING_FOR_SHOW queues the show; later calls are logged
     * and ignored until the state returns to NONE. The show runs 50 ms later, and a dismissal
     * requested in between is recorded in progressDismissPending, which is cleared here.
     */
    public void showProgressDialog(String dialogTitle, String dialogMessage,
            ProgressDialogFragment.OnCancelListener cancelListener,
            ProgressDialogFragment.OnDismissListener dismissListener) {
        HmiLog.trace(getFragmentName());
        if (progressState.compareAndSet(ProgressState.NONE, ProgressState.WAITING_FOR_SHOW)) {
            progressDismissPending.set(false);
            mainHandler.postDelayed(new PendingShowRunnable(this, cancelListener, dismissListener, dialogTitle,
                    dialogMessage), 50L);
        } else {
            HmiLog.debug("AbsFragment", "ProgressDialog is being shown !!");
        }
    }

    /**
     * With an activity, runOnUiThread runs the runnable at once when already on the UI thread.
     * Without one it is posted to mainHandler, which exists only after onCreate.
     */
    public void runOnUiThreadWithFailSafe(Runnable runnable) {
        HmiLog.trace(getFragmentName());
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            HmiLog.debug("AbsFragment", "activity is null at runOnUiThreadWithFailSafe");
            mainHandler.post(runnable);
        }
    }

    /**
     * Builds the error dialog for a failed NaviCon send. A connection failure adds a blank line
     * and a clickable, coloured link line that opens the setup guide. A network failure gets a
     * title and its own message, and any other code shows the default message without a title.
     */
    private void showNaviConErrorDialog(ResultCode resultCode) {
        OnsDialog.OnsDialogBuilder onsDialogBuilder = new OnsDialog.OnsDialogBuilder(this);
        SpannableString message;
        switch (resultCode) {
            case NAVI_CONNECTION_FAIL: {
                onsDialogBuilder.setTitle(getString(R.string.nav_hmi_navi_con_send_failure_title));
                String primaryText = getString(R.string.nav_hmi_navi_con_navigation_system_connect_failure_message);
                String linkText = getString(R.string.nav_hmi_navi_con_setting_method_link_button_title);
                // The link starts after the message and the two newline characters. For a
                // 20-character message and a 10-character link, the span covers 22 to 32.
                int start = primaryText.length() + 2;
                int end = linkText.length() + start;
                message = new SpannableString(primaryText + "\n\n" + linkText);
                message.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        UrlLauncher.open(requireContext(), getString(R.string.nav_hmi_navi_con_setting_method_url));
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                message.setSpan(new ForegroundColorSpan(requireContext().getColor(R.color.nav_hmi_primary)), start, end,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                break;
            }
            case NETWORK_FAIL: {
                onsDialogBuilder.setTitle(getString(R.string.nav_hmi_navi_con_send_failure_title));
                message = new SpannableString(getString(R.string.nav_hmi_navi_con_network_connect_failure_message));
                break;
            }
            default:
                message = new SpannableString(getString(R.string.nav_hmi_navi_con_default_failure_message));
                break;
        }
        naviConErrorDialog = onsDialogBuilder.setMessage(message, Gravity.CENTER)
                .setButtons(Integer.valueOf(R.string.nav_hmi_nav_hmi_tidf001_fsm_01_b), null).build();
        EventManager.getInstance().requestShowResultDialog(naviConErrorDialog, OnsDialog.class.getName(), this);
    }

    /**
     * Home points are saved with an empty name and mode 6. Other names are cut to 30 characters,
     * and every address to 69, so an 80-character address keeps its first 69. The point is saved
     * with id -1 and kept in pendingMemoryPoint for a retry.
     */
    protected void savePointToMemory(PointOfInterest poi, PoiType poiType, int poiMode) {
        HmiLog.trace(getFragmentName());
        String name;
        if (poiType == PoiType.HOME) {
            name = "";
            poiMode = 6;
        } else {
            String poiName = poi.getName();
            name = poiName.length() > 30 ? poiName.substring(0, 30) : poiName;
        }
        String address = poi.getAddress();
        String shortAddress = address.length() > 69 ? address.substring(0, 69) : address;
        MemoryPoint memoryPoint = new MemoryPoint(-1,
                new PointOfInterest(poiType, poi.getCoordinates(), name, shortAddress, poi.getDistance(),
                        poi.getTelNumber(), "", poi.getHasDetailInfo(), poi.getGuideMetaData(),
                        poi.getLocationHandle()), poiMode);
        EventManager.getInstance().savePoint(memoryPoint);
        pendingMemoryPoint = memoryPoint;
    }

    /**
     * The orientation rule lives in EventManager; this passes the activity and the
     * walking-guidance flag.
     */
    protected void applyActivitySetting(Activity activity, boolean walkingGuidance) {
        HmiLog.trace(getFragmentName());
        EventManager.getInstance().updateOrientation(activity, walkingGuidance);
    }

    /**
     * Back navigation sets the orientation again, as onFragmentStart does; without an activity
     * only an error is logged.
     */
    protected void onFragmentBack(Bundle arguments) {
        HmiLog.trace(getFragmentName());
        FragmentActivity activity = getActivity();
        if (activity != null) {
            EventManager.getInstance().updateOrientation(activity, isWalkingGuidanceScreen());
        } else {
            HmiLog.error("AbsFragment", "activity is null at onFragmentBack");
        }
    }

    /**
     * Error -3 wins at once; otherwise the last code decides, -7 giving the too-short text and any
     * other code the generic text. An empty list returns null.
     */
    protected String getEtaErrorMessage(ArrayList errorCodes) {
        HmiLog.begin();
        String message = null;
        for (Integer errorCode : (ArrayList<Integer>) errorCodes) {
            int code = errorCode;
            if (code == -3) {
                message = getResources().getString(R.string.nav_hmi_multi_modal_eta_error_message_when_route_too_far);
                break;
            }
            message = code == -7
                    ? getResources().getString(R.string.nav_hmi_multi_modal_eta_error_message_when_route_too_short)
                    : getResources().getString(R.string.nav_hmi_multi_modal_eta_error_message_when_other_failed_case);
        }
        HmiLog.end();
        return message;
    }

    /**
     * The messages rank as follows: a traffic restriction first, then unreachable destination
     * together with unmatched start, then either one alone. A route with none of these shows no
     * toast.
     */
    protected void showRouteWarningOns(RouteInfo routeInfo) {
        HmiLog.trace(getFragmentName());
        boolean unmatchedStartPosition = routeInfo.isUnmatchedStartPosition();
        boolean unreachableDestination = routeInfo.isUnreachbleDestination();
        Integer stringId;
        if (routeInfo.isIncludingTrafficRestriction()) {
            stringId = R.string.nav_hmi_gpu002_ons_18_traffic_restriction;
        } else if (unmatchedStartPosition && unreachableDestination) {
            stringId = R.string.nav_hmi_gpu002_ons_19_unreachble_unmatch;
        } else if (unreachableDestination) {
            stringId = R.string.nav_hmi_gpu002_ons_20_unreachble;
        } else if (unmatchedStartPosition) {
            stringId = R.string.nav_hmi_gpu002_ons_21_unmatch;
        } else {
            stringId = null;
        }
        if (stringId != null) {
            showToast(getString(stringId.intValue()));
        }
    }

    /**
     * Only sets the cache; findIconMenuFragment falls back to the child manager while it is null.
     */
    protected void setIconMenuFragment(IconMenuFragment fragment) {
        HmiLog.trace(getFragmentName());
        iconMenuFragment = fragment;
    }

    /**
     * Applies the map data without a completion callback.
     */
    protected void applyMapData(MapData mapData) {
        applyMapDataWithCallback(mapData, null);
    }

    /**
     * During walking guidance all traffic layers and the traffic icon are hidden. Otherwise each
     * layer follows one bit of the stored filter flag and the icon follows the traffic jam
     * setting. The heading type is taken for guidance or non-guidance mode, and the request goes
     * to EventManager with the callback.
     */
    protected void applyMapDataWithCallback(MapData mapData, DispModeChangeRequest.Callback callback) {
        HmiLog.trace(getFragmentName());
        if (EventManager.getInstance().getGuidanceState().isRunning()
                && TransportationMeansDetail.ON_FOOT == EventManager.getInstance().getGuidanceState().getTransportationMeans()) {
            // Traffic information is hidden during walking guidance.
            TrafficFlowVisibilitySettings settings = TrafficFlowVisibilitySettings.create();
            if (settings != null) {
                settings.setTrafficJamVisibility(false);
                settings.setHeavyTrafficVisibility(false);
                settings.setLightTrafficVisibility(false);
                settings.setTrafficRegulationVisibility(false);
                mapData.setVisibilityTrafficFlows(settings);
                mapData.setVisibilityTrafficIcon(false);
            }
        } else {
            Context context = getContext();
            if (context != null) {
                // Bits 1, 2, 4 and 8 select jam, heavy, light and regulation; a flag of 5 shows
                // jam and light traffic only.
                int trafficFlags = AppPreferences.loadTrafficInfoFilterFlag(context);
                TrafficFlowVisibilitySettings settings = TrafficFlowVisibilitySettings.create();
                if (settings != null) {
                    settings.setTrafficJamVisibility((trafficFlags & 1) != 0);
                    settings.setHeavyTrafficVisibility((trafficFlags & 2) != 0);
                    settings.setLightTrafficVisibility((trafficFlags & 4) != 0);
                    settings.setTrafficRegulationVisibility((trafficFlags & 8) != 0);
                    mapData.setVisibilityTrafficFlows(settings);
                    mapData.setVisibilityTrafficIcon(AppPreferences.getNaviSettings(context).trafficJam);
                }
            }
        }
        EventManager.GuidanceMode naviState = EventManager.getInstance().getGuidanceMode();
        boolean isGuidance = EventManager.GuidanceMode.GUIDANCE == naviState;
        mapData.setHeadingType(EventManager.getInstance().getViewState().getHeadingType(isGuidance));
        MapViewProfileRequest request = new MapViewProfileRequest(mapData, callback);
        EventManager.getInstance().requestSetMapData(request);
    }

    /**
     * Away from the top, the callback is cancelled and nothing is applied. On top, the camera
     * state is restored first, pending multimodal coordinates and scale are laid over the map
     * data, and the result is applied. The callback is also cancelled when there is no map data.
     */
    protected void applyStoredMapData(DispModeChangeRequest.Callback callback) {
        HmiLog.trace(getFragmentName());
        if (!isTopVisibleFragment()) {
            if (callback != null) {
                callback.onCancelled();
            }
            HmiLog.trace("isTopVisibleFragment() = false");
            return;
        }
        MapData mapData = EventManager.getInstance().getViewState().getMapData();
        if (mapData != null) {
            EventManager.getInstance().getViewState().restoreCameraState();
            MapData saved = pendingMapData;
            if (saved != null) {
                mapData.setCoordinates(saved.getCoordinates());
                DirectScale directScale = pendingMapData.getDirectScale();
                if (directScale != null) {
                    mapData.setDirectScale(directScale);
                }
                pendingMapData = null;
            }
            applyMapDataWithCallback(mapData, callback);
        } else if (callback != null) {
            callback.onCancelled();
        }
    }

    /**
     * Marks the view state dirty and picks the next heading mode for the current guidance or
     * non-guidance state. Without follow mode it always goes north-up; in follow mode, free-up and
     * heading-up go to north-up, and north-up goes to heading-up. The chosen mode is stored and
     * requested with source SCREEN_CHANGE.
     */
    protected void requestCameraHeadingForClickCompass(Boolean isFollowCarMode) {
        HmiLog.trace(getFragmentName());
        MapCameraState.HmiMode hmiMode = EventManager.getInstance().getViewState().getHmiMode();
        EventManager.getInstance().setDirty(Boolean.TRUE);
        if (getContext() != null) {
            if (!isFollowCarMode) {
                EventManager.GuidanceMode naviState = EventManager.getInstance().getGuidanceMode();
                if (naviState == EventManager.GuidanceMode.GUIDANCE) {
                    EventManager.getInstance().getViewState().setGuidanceHeadingMode(CameraHeadingModeType.NORTH_UP);
                } else if (naviState == EventManager.GuidanceMode.NON_GUIDANCE) {
                    EventManager.getInstance().getViewState().setNonGuidanceHeadingMode(CameraHeadingModeType.NORTH_UP);
                }
                DispModeChangeRequest modeRequest = new DispModeChangeRequest(CameraHeadingModeType.NORTH_UP,
                        DispModeChangeRequest.ChangeSource.SCREEN_CHANGE, null);
                EventManager.getInstance().requestSetCameraHeadingMode(modeRequest);
                return;
            }
            if (hmiMode == MapCameraState.HmiMode.FREE_UP_HMI) {
                EventManager.GuidanceMode naviState = EventManager.getInstance().getGuidanceMode();
                if (naviState == EventManager.GuidanceMode.GUIDANCE) {
                    EventManager.getInstance().getViewState().setGuidanceHeadingMode(CameraHeadingModeType.NORTH_UP);
                } else if (naviState == EventManager.GuidanceMode.NON_GUIDANCE) {
                    EventManager.getInstance().getViewState().setNonGuidanceHeadingMode(CameraHeadingModeType.NORTH_UP);
                }
                DispModeChangeRequest modeRequest = new DispModeChangeRequest(CameraHeadingModeType.NORTH_UP,
                        DispModeChangeRequest.ChangeSource.SCREEN_CHANGE, null);
                EventManager.getInstance().requestSetCameraHeadingMode(modeRequest);
            } else if (hmiMode == MapCameraState.HmiMode.HEADING_UP_HMI) {
                EventManager.GuidanceMode naviState = EventManager.getInstance().getGuidanceMode();
                if (naviState == EventManager.GuidanceMode.GUIDANCE) {
                    EventManager.getInstance().getViewState().setGuidanceHeadingMode(CameraHeadingModeType.NORTH_UP);
                } else if (naviState == EventManager.GuidanceMode.NON_GUIDANCE) {
                    EventManager.getInstance().getViewState().setNonGuidanceHeadingMode(CameraHeadingModeType.NORTH_UP);
                }
                DispModeChangeRequest modeRequest = new DispModeChangeRequest(CameraHeadingModeType.NORTH_UP,
                        DispModeChangeRequest.ChangeSource.SCREEN_CHANGE, null);
                EventManager.getInstance().requestSetCameraHeadingMode(modeRequest);
            } else if (hmiMode == MapCameraState.HmiMode.NORTH_UP_HMI) {
                EventManager.GuidanceMode naviState = EventManager.getInstance().getGuidanceMode();
                if (naviState == EventManager.GuidanceMode.GUIDANCE) {
                    EventManager.getInstance().getViewState().setGuidanceHeadingMode(CameraHeadingModeType.HEADING_UP);
                } else if (naviState == EventManager.GuidanceMode.NON_GUIDANCE) {
                    EventManager.getInstance().getViewState().setNonGuidanceHeadingMode(CameraHeadingModeType.HEADING_UP);
                }
                DispModeChangeRequest modeRequest = new DispModeChangeRequest(CameraHeadingModeType.HEADING_UP,
                        DispModeChangeRequest.ChangeSource.SCREEN_CHANGE, null);
                EventManager.getInstance().requestSetCameraHeadingMode(modeRequest);
            }
        } else {
            HmiLog.error("AbsFragment", "context is null at requestCameraHeadingForClickCompass");
        }
    }

    /**
     * Clears the dirty mark, then reads the map data. A CONSTANT_ANGLE with angle 0 keeps free-up
     * if that is the mode and otherwise requests north-up, while any other angle enters free-up.
     * Outside CONSTANT_ANGLE, follow mode requests heading-up and no follow mode enters free-up.
     */
    protected void updateHeadingModeByMapData(IconMenuFragment fragment, MapData mapData) {
        HmiLog.trace(getFragmentName());
        EventManager.getInstance().setDirty(Boolean.FALSE);
        if (mapData == null) {
            return;
        }
        if (fragment == null) {
            return;
        }
        if (mapData.getHeadingType() == HeadingType.CONSTANT_ANGLE) {
            if (mapData.getCameraHeadingAngle() == 0) {
                if (EventManager.getInstance().getViewState().getHmiMode() == MapCameraState.HmiMode.FREE_UP_HMI) {
                    fragment.setCompassHighlight(true);
                    fragment.setCameraHeadingMode(CameraHeadingModeType.HEADING_UP);
                } else {
                    DispModeChangeRequest modeRequest = new DispModeChangeRequest(CameraHeadingModeType.NORTH_UP,
                            DispModeChangeRequest.ChangeSource.MAP_VIEW_PROFILE, null);
                    EventManager.getInstance().requestSetCameraHeadingMode(modeRequest);
                }
            } else {
                fragment.setCompassHighlight(true);
                fragment.setCameraHeadingMode(CameraHeadingModeType.HEADING_UP);
                EventManager.getInstance().getViewState().setHmiMode(MapCameraState.HmiMode.FREE_UP_HMI);
            }
        } else if (mapData.getFollowCarMode()) {
            DispModeChangeRequest modeRequest = new DispModeChangeRequest(CameraHeadingModeType.HEADING_UP,
                    DispModeChangeRequest.ChangeSource.MAP_VIEW_PROFILE, null);
            EventManager.getInstance().requestSetCameraHeadingMode(modeRequest);
        } else {
            fragment.setCompassHighlight(true);
            fragment.setCameraHeadingMode(CameraHeadingModeType.HEADING_UP);
            EventManager.getInstance().getViewState().setHmiMode(MapCameraState.HmiMode.FREE_UP_HMI);
        }
    }

    /**
     * Clears the dirty mark and sets the icon, HMI mode and guidance HMI mode from the reported
     * heading mode. In follow mode both heading-up and north-up highlight the compass. Without
     * follow mode, heading-up enters free-up and north-up removes the highlight, and demo mode
     * keeps the guidance HMI mode unchanged.
     */
    protected void updateHeadingModeIcon(IconMenuFragment fragment, boolean isFollowCarMode,
            CameraHeadingModeType headingMode) {
        HmiLog.trace(getFragmentName());
        EventManager.getInstance().setDirty(Boolean.FALSE);
        if (fragment == null) {
            return;
        }
        if (isFollowCarMode) {
            CameraHeadingModeType headingUp = CameraHeadingModeType.HEADING_UP;
            if (headingMode == headingUp) {
                fragment.setCompassHighlight(true);
                fragment.setCameraHeadingMode(headingUp);
                MapCameraState viewState = EventManager.getInstance().getViewState();
                MapCameraState.HmiMode hmiMode = MapCameraState.HmiMode.HEADING_UP_HMI;
                viewState.setHmiMode(hmiMode);
                EventManager.getInstance().getViewState().setGuidanceHmiMode(hmiMode);
            } else {
                CameraHeadingModeType northUp = CameraHeadingModeType.NORTH_UP;
                if (headingMode == northUp) {
                    fragment.setCompassHighlight(true);
                    fragment.setCameraHeadingMode(northUp);
                    MapCameraState viewState = EventManager.getInstance().getViewState();
                    MapCameraState.HmiMode hmiMode = MapCameraState.HmiMode.NORTH_UP_HMI;
                    viewState.setHmiMode(hmiMode);
                    EventManager.getInstance().getViewState().setGuidanceHmiMode(hmiMode);
                }
            }
        } else {
            CameraHeadingModeType headingUp = CameraHeadingModeType.HEADING_UP;
            if (headingMode == headingUp) {
                fragment.setCompassHighlight(true);
                fragment.setCameraHeadingMode(headingUp);
                EventManager.getInstance().getViewState().setHmiMode(MapCameraState.HmiMode.FREE_UP_HMI);
            } else {
                CameraHeadingModeType northUp = CameraHeadingModeType.NORTH_UP;
                if (headingMode == northUp) {
                    fragment.setCompassHighlight(false);
                    fragment.setCameraHeadingMode(northUp);
                    MapCameraState viewState = EventManager.getInstance().getViewState();
                    MapCameraState.HmiMode hmiMode = MapCameraState.HmiMode.NORTH_UP_HMI;
                    viewState.setHmiMode(hmiMode);
                    if (!EventManager.getInstance().getViewState().isDemoMode()) {
                        EventManager.getInstance().getViewState().setGuidanceHmiMode(hmiMode);
                    }
                }
            }
        }
    }

    /**
     * A label resource id of 0 means no resource, so the non-localised label is used.
     */
    protected static String getApplicationLabel(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int labelRes = applicationInfo.labelRes;
        return labelRes == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(labelRes);
    }

    /**
     * Calls the callback on the UI thread once the next map has been created.
     */
    protected void runOnMapCreated(CallBackOnMapCreated callback) {
        // Registers a one-shot listener; the callback runs on the UI thread with the created map's
        // info.
        HmiLog.trace(getFragmentName());
        NativeHmiEventManager.getInstance().addHmiMapEventListener(new BaseMapEventListener() {
            @Override
            public void onCreateMapSafeFinished(int multiModalId, int result, MapInfo mapInfo) {
                runOnUiThreadWithFailSafe(() -> callback.run(mapInfo));
                // The listener removes itself after the first map creation, so later maps do not
                // call back.
                NativeHmiEventManager.getInstance().removeHmiMapEventListener(this);
            }
        });
    }

    /**
     * Shows the stop-guidance confirmation with the extras or action for the secondary button,
     * unless one is already open.
     */
    protected void confirmStopGuidance(SparseArray array, Runnable runnable) {
        HmiLog.trace(getFragmentName());
        if (stopGuidanceCallback == null) {
            stopGuidanceCallback = new StopGuidanceCallback(array, runnable);
            (stopGuidanceDialog = new StopGuidanceConfirmDialog.Builder(this).setMessageId(R.string.nav_hmi_gpu002_ons_xx2)
                    .setAlignment(StopGuidanceConfirmDialog.MessageAlignment.CENTER)
                    .setButtonIds(Integer.valueOf(R.string.nav_hmi_gpu002_ons_22_a),
                            Integer.valueOf(R.string.nav_hmi_gpu002_ons_22_b))
                    .show(StopGuidanceConfirmDialog.class.getName()))
                    .setButtonClickCallback(stopGuidanceCallback);
        } else {
            HmiLog.debug("AbsFragment", "confirmStopGuidance : already show StopGuidanceConfirmDialog");
        }
    }

    /**
     * The token is completed in onDestroy.
     */
    public void setPreparedToken(PreparedToken token) {
        HmiLog.trace(getFragmentName());
        preparedToken = token;
    }

    /**
     * Passes the road kind to the last fragment in EventManager's data list, so that list must be
     * non-empty and its last entry must be an AbsFragment.
     */
    public void notifyArrivalRoadKind(RoadKind roadKind) {
        HmiLog.trace(getFragmentName());
        List fragments = EventManager.getInstance().getDataList();
        ((AbsFragment) fragments.get(fragments.size() - 1)).notifyArrivalRoadKind(roadKind);
    }

    public void onDestinationReceived(String name, String address, String phoneNumber, GeoCoordinates coordinates) {
        HmiLog.trace(getFragmentName());
    }

    public void onIntersectionInfoChanged(IntersectionInfo intersectionInfo) {
        HmiLog.trace(getFragmentName());
    }

    /**
     * Does nothing without the parking views or during guidance. The button gets the given
     * listener, or one that starts the parking search and shows a progress dialog when it begins.
     * The button is then shown or hidden by the newest back stack entry that is MultiModalFragment
     * or CreateOutingPlanFragment, and shown when neither is found.
     */
    protected void setupParkingSearchButton(View fragmentView, View.OnClickListener listener) {
        if (fragmentView == null) {
            return;
        }
        View parkingFrame = (LinearLayout) fragmentView.findViewById(R.id.parking_search_frame);
        TextView parkingText = (TextView) fragmentView.findViewById(R.id.parking_search_txt);
        if (parkingFrame != null && parkingText != null) {
            if (EventManager.getInstance().getGuidanceState().isRunning()) {
                return;
            }
            if (listener != null) {
                parkingFrame.setOnClickListener(listener);
            } else {
                parkingFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickDetector.click(new SingleClickDetector.OnSingleClickListener() {
                            @Override
                            public void onSingleClicked() {
                                ParkingSearchManager manager = parkingSearchManager;
                                if (manager == null) {
                                    return;
                                }
                                if (manager.startSearch()) {
                                    showProgressDialog(getString(R.string.nav_hmi_gpu002_ons_08_1), null, null, null);
                                }
                            }
                        });
                    }
                });
            }
            FragmentManager parentFragmentManager = getParentFragmentManager();
            // Scans from the newest entry, so the nearer of the two screens decides.
            for (int index = parentFragmentManager.getBackStackEntryCount() - 1; index >= 0; index--) {
                if ("MultiModalFragment".equals(parentFragmentManager.getBackStackEntryAt(index).getName())) {
                    parkingFrame.setVisibility(View.VISIBLE);
                    return;
                }
                if ("CreateOutingPlanFragment".equals(parentFragmentManager.getBackStackEntryAt(index).getName())) {
                    parkingFrame.setVisibility(View.GONE);
                    return;
                }
            }
            parkingFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches back stack entry names exactly, newest first; getParentFragmentManager requires the
     * fragment to be attached.
     */
    public boolean isInBackStack(String fragmentName) {
        FragmentManager parentFragmentManager = getParentFragmentManager();
        for (int index = parentFragmentManager.getBackStackEntryCount() - 1; index >= 0; index--) {
            if (fragmentName.equals(parentFragmentManager.getBackStackEntryAt(index).getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the coordinates from a RoutePointInfo or from the destination of route search
     * settings. Settings without a destination leave the map data unchanged, and any other type is
     * only logged.
     */
    private void setCoordinatesFromPoint(MapData mapData, Object pointObject) {
        if (pointObject instanceof RoutePointInfo) {
            mapData.setCoordinates(((RoutePointInfo) pointObject).getPoi().getCoordinates());
        } else if (pointObject instanceof RouteSearchSettings2) {
            RoutePointInfo routePoint = ((RouteSearchSettings2) pointObject).destination;
            if (routePoint != null) {
                mapData.setCoordinates(routePoint.getPoi().getCoordinates());
            }
        } else {
            HmiLog.error("AbsFragment", "Unexpected pointObject type: " + pointObject.getClass().getName());
        }
    }

    /**
     * Only night maps to NIGHT; every other mode maps to DAY.
     */
    protected LauncherServiceManager.ThemeMode toThemeMode(DayNightMode dayNightMode) {
        LauncherServiceManager.ThemeMode themeMode;
        switch (dayNightMode) {
            case DAYNIGHTMODE_NIGHT:
                themeMode = LauncherServiceManager.ThemeMode.NIGHT;
                break;
            default:
                themeMode = LauncherServiceManager.ThemeMode.DAY;
                break;
        }
        return themeMode;
    }

    /**
     * Starts the audio, then sets the image from the player's state after the play request.
     */
    private void updateVoiceButton(View voiceButton, boolean isGuidanceOnly) {
        playAdvertisementAudio(isGuidanceOnly);
        setVoiceButtonImage(voiceButton, VoiceGuidancePlayer.getInstance().getPlaybackState());
    }

    /**
     * The button shows stop while advertisement audio plays and the voice image in every other
     * state.
     */
    private void setVoiceButtonImage(View voiceButton, VoiceGuidancePlayer.AudioPlaybackState state) {
        if (state == VoiceGuidancePlayer.AudioPlaybackState.ADVERTISEMENT_AUDIO_PLAYING) {
            ((ImageView) voiceButton).setImageResource(R.mipmap.nav_hmi_banner_voice_stop);
        } else {
            ((ImageView) voiceButton).setImageResource(R.mipmap.nav_hmi_banner_voice);
        }
    }

    /**
     * Screens that log screen events override this to return their provider.
     */
    protected LogItem createScreenInfoProvider() {
        return null;
    }

    public void onTabSelected(int id) {
    }

    public void onServiceChanged(boolean isServiceStarted, AdvertisementData event, String serviceType) {
    }

    public void onBannerDismissed() {
    }

    public void refreshScreen() {
    }

    /**
     * Null by default, so onPause and the audio completion callback leave the banner untouched.
     */
    protected View getBannerView() {
        return null;
    }

    /**
     * The name is also compared with fixed screen names, such as RouteGuideFragment, to choose
     * containers and menu buttons.
     */
    public abstract String getFragmentName();

    /** The fragment's name under the other names its callers use. */
    public String getFragmentTag() {
        return getFragmentName();
    }

    public String getScreenName() {
        return getFragmentName();
    }

    public String getLogTag() {
        return getFragmentName();
    }

    public String getTagName() {
        return getFragmentName();
    }

    /** Other names the callers use for the members above and in SdlAwareFragment. */
    public void runOnUiThreadSafe(Runnable runnable) {
        runOnUiThreadWithFailSafe(runnable);
    }

    public void sendOperationLog(String eventName, Bundle bundle) {
        sendLogEvent(eventName, bundle);
    }

    /**
     * SDL mode is decided by the superclass's shouldUseSdl.
     */
    public boolean isSdlMode() {
        return shouldUseSdl();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /** True while this fragment's view sits in the third layer (see removeSelfViewFromThirdLayer). */
    public boolean hasThirdLayerView() {
        View view = getView();
        for (ViewParent parent = view == null ? null : view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ViewGroup && ((ViewGroup) parent).getId() == R.id.container_third_layer_for_hmi) {
                return true;
            }
        }
        return false;
    }

    /** Screens whose layout holds the icon_menu_fragment container return true. */
    protected boolean hasIconMenu() {
        return false;
    }

    /** Screens that show the map in their own display mode override this; the base applies the stored map data. */
    protected void requestDefaultDispMode() {
        applyStoredMapData((DispModeChangeRequest.Callback) null);
    }

    /**
     * Read in onCreateView, so a screen that sets it false before its view exists gets no icon
     * menu.
     */
    private boolean iconMenuVisible = true;

    /** Hides or shows this screen's icon menu; called before the view exists, it decides whether the menu is made. */
    protected void setIconMenuVisible(boolean visible) {
        iconMenuVisible = visible;
        IconMenuFragment menu = iconMenuFragment;
        if (menu != null && menu.getView() != null) {
            menu.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns false by default.
     */
    public boolean isMarkerDisplayDisabled() {
        return false;
    }

    /** The token completes when this fragment is destroyed (see onDestroy). */
    public void prepareRemove(PreparedToken token) {
        setPreparedToken(token);
    }

    /**
     * Alias of runWhenStarted.
     */
    public void runWhenReady(Runnable runnable) {
        runWhenStarted(runnable);
    }

    /** The map screen overrides this to take its cover off the surface. */
    public void hideSurfaceCover() {
        HmiLog.trace(getFragmentName());
    }

    /** EventManager: a construction banner is to be shown or hidden; the route screens show it. */
    public void onConstructionBannerEvent(boolean show, AdvertisementData advertisementData, String dispImage) {
        HmiLog.trace(getFragmentName());
    }

    public void onNaviStatusChanged(int status) {
        HmiLog.trace(getFragmentName());
    }

    /** Hooks the state machine, the settings items and the map call; screens override the ones they need. */
    public void onScreenReady() {
        HmiLog.trace(getFragmentName());
    }

    public void onMapDisplayChanged(boolean active) {
        HmiLog.trace(getFragmentName());
    }

    public void onBackGuidanceChanged(boolean enabled) {
        HmiLog.trace(getFragmentName());
    }

    public void onResumeHook() {
        HmiLog.trace(getFragmentName());
    }

    public void pendingOnResume() {
        HmiLog.trace(getFragmentName());
    }

    public void onPendingActionsFlushed() {
        HmiLog.trace(getFragmentName());
    }

    public void onDestinationArrived() {
        HmiLog.trace(getFragmentName());
    }

    public void onStateCleared() {
        HmiLog.trace(getFragmentName());
    }

    public void onGuidanceResumed() {
        HmiLog.trace(getFragmentName());
    }

    public void onGuidanceStopped() {
        HmiLog.trace(getFragmentName());
    }

    public void onReSearchRequested() {
        HmiLog.trace(getFragmentName());
    }

    @Override
    public void notifyHomeMenuOpened() {
    }

    @Override
    public void onAddDestinationButtonClicked(ConfirmAddPositionDialog dialog) {
    }

    @Override
    public void onAddViaPointButtonClicked(ConfirmAddPositionDialog dialog) {
    }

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

    @Override
    public void onCurrentSpotInfoChanged(SpotType spotType) {
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onRequestBEVInfoCompleted(OperationResult operationResult, TravelableDistance travelableDistance) {
    }

    @Override
    public void onScrollFinished(MapInfo mapInfo, GeoCoordinates coordinates) {
    }

    @Override
    public void onSearchFacilitiesByCategoryListAlongTheRouteFinished(int searchId, int requestId, int result,
            ArrayList results, SearchModeForResult searchModeForResult) {
    }

    @Override
    public void onSearchFacilitiesByCategoryListAlongTheRouteResult(int searchId, int requestId, int result,
            ArrayList results, SearchModeForResult searchModeForResult) {
    }

    @Override
    public void requestRemoveDelayEvent(EventManager.DelayedEvent delayEvent) {
    }

    @Override
    public int requestSearchFacilitiesByCategoryListAlongTheRoute(ArrayList categories,
            FacilityAlongTheRouteSearchCondition searchCondition, RouteInfo routeInfo) {
        return 0;
    }

    @Override
    public void requestTemporaryStopWhileGuiding(jp.co.ralmetro.navi.ApplicationInfo naviAppInfo, RouteInfo routeInfo) {
    }

    @Override
    public void requestTurnOnChargingStationSetting(Context context) {
    }

    /**
     * Returns null by default.
     */
    public WeakReference getWeakSelf() {
        return null;
    }

    public void onScreenReentered() {
    }

    /**
     * Handles the stop-guidance buttons. The primary button only clears the open confirmation. The
     * secondary button logs stop_navigation with route and view data when a route summary exists,
     * runs the given action or opens the multimodal screen with the extras, then clears the
     * confirmation.
     */
    private class StopGuidanceCallback implements StopGuidanceConfirmDialog.ButtonClickCallback {
        private final SparseArray array;
        private final Runnable runnable;

        @Override
        public void onClickPrimaryBtn(StopGuidanceConfirmDialog dialog) {
            stopGuidanceCallback = null;
            stopGuidanceDialog = null;
        }

        @Override
        public void onClickSecondaryBtn(StopGuidanceConfirmDialog dialog) {
            EventManager manager = EventManager.getInstance();
            RouteSummary summary = manager.getGuidanceState().getCallback();
            if (summary != null) {
                Context context = getContext();
                AppPreferences.CarSizeSetting carSizeSetting = context != null ? AppPreferences.getCarSize(context) : null;
                LogBuilder logBuilder = new LogBuilder();
                logBuilder.putRoutePoints(summary.getRouteInfo(), false);
                logBuilder.putReSearchInfo(summary, carSizeSetting, true);
                logBuilder.putGuidanceEndInfo(manager.getRoutingManager().getSavedRoutes(), true);
                MapData mapData = EventManager.getInstance().getViewState().getMapData();
                if (mapData != null) {
                    // A tilt of exactly 90 is logged as 2D, any other as 3D; heading angle 0 is
                    // logged as NU, any other as HU.
                    logBuilder.put("tilt_angle", mapData.getTiltAngle() == 90 ? "2D" : "3D");
                    logBuilder.put("camera_heading_angle", mapData.getCameraHeadingAngle() == 0 ? "NU" : "HU");
                }
                Resources resources = getResources();
                // Portrait selects the first label; any other orientation, or a missing
                // configuration, selects the second.
                logBuilder.put("screen_orientation",
                        resources.getConfiguration() != null
                                && resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                                ? "\u7e26" : "\u6a2a");
                sendLogEvent("stop_navigation", logBuilder.build());
            }
            // The given action takes priority over the screen change, which is skipped when the
            // fragment is not added.
            Runnable action = runnable;
            if (action != null) {
                action.run();
            } else if (isAdded()) {
                requestScreenChangeDeferred(getParentFragmentManager(), "MultiModalFragment", array);
            }
            stopGuidanceCallback = null;
            stopGuidanceDialog = null;
        }

        private StopGuidanceCallback(SparseArray array, Runnable runnable) {
            this.array = array;
            this.runnable = runnable;
        }
    }

    /**
     * NONE has no dialog; WAITING_FOR_SHOW is set from the show request on. The two close states
     * are read by onResume, markProgressReady and the timeout task.
     */
    enum ProgressState {
        NONE,
        WAITING_FOR_SHOW,
        WAITING_FOR_CLOSE,
        READY_FOR_CLOSE
    }

    /** Where to add a position. */
    public enum PointRole {
        NONE,
        VIA_POINT,
        DESTINATION
    }

    /**
     * Handles save results for this screen: it closes the progress dialog and shows a toast for
     * success or for the failure reason. On a sync error it re-queries the saved points once and
     * then saves the pending point again.
     */
    public class SavePointCallback {
        private IntegerValueHolder requestHolder;
        private boolean retried = false;

        public void onSavePointFinished(int requestCode, MemoryPointControllerResultCode result, MemoryPoint resultPoint) {
            HmiLog.trace(getFragmentName());
            markProgressReady();
            if (result == MemoryPointControllerResultCode.SUCCESS) {
                onSavePointSucceeded(requestCode, result, resultPoint);
            } else {
                onSavePointFailed(requestCode, result, resultPoint);
            }
        }

        protected void onSavePointFailed(int requestCode, MemoryPointControllerResultCode result, MemoryPoint resultPoint) {
            HmiLog.trace(getFragmentName());
            // The first sync error asks for up to 300 memory points sorted by date and keeps the
            // request handle; a second sync error shows the generic error toast.
            if (result == MemoryPointControllerResultCode.SYNC_ERROR) {
                // On a sync error the points are requested again once before giving up.
                if (!retried) {
                    retried = true;
                    requestHolder = EventManager.getInstance().requestPoints(PointsSortType.DATE, RequestPointsType.MEMORY, 300);
                } else {
                    showToast(getString(R.string.nav_hmi_other_error));
                }
            } else {
                // Each known error code has its own message; any other code falls back to the
                // generic error text.
                String message;
                switch (result) {
                    case COM_DISCONNECTED_ERROR:
                        message = getString(R.string.nav_hmi_com_disconnected_error);
                        break;
                    case MAXREG_OVER_ERROR:
                        message = getString(R.string.nav_hmi_maxreg_over_error);
                        break;
                    case NAME_TOO_LONG_ERROR:
                        message = getString(R.string.nav_hmi_name_too_long_error);
                        break;
                    case PHONE_PARAM_ERROR:
                        message = getString(R.string.nav_hmi_phone_param_error);
                        break;
                    default:
                        message = getString(R.string.nav_hmi_other_error);
                        break;
                }
                showToast(message);
            }
        }

        protected void onSavePointSucceeded(int requestCode, MemoryPointControllerResultCode result, MemoryPoint resultPoint) {
            HmiLog.trace(getFragmentName());
            showToast(getString(R.string.nav_hmi_save_points_finish));
        }

        /**
         * Only the answer to the retry request, matched by request code, is used. On success with
         * isRegistered the pending point is saved again with mode 1, which needs
         * pendingMemoryPoint to be set; a failure shows a toast. Any other request code is logged
         * as invalid.
         */
        public void onResultPointsList(int requestCode, MemoryPointControllerResultCode result, int numberOfRecords,
                boolean isRegistered, ArrayList memoryPointList) {
            HmiLog.trace(getFragmentName());
            IntegerValueHolder holder = requestHolder;
            if (holder != null && holder.getValue().intValue() == requestCode) {
                if (result == MemoryPointControllerResultCode.SUCCESS) {
                    if (isRegistered) {
                        savePointToMemory(pendingMemoryPoint.getPoi(), pendingMemoryPoint.getPoi().getPoiType(), 1);
                    }
                } else {
                    String message;
                    switch (result) {
                        case COM_DISCONNECTED_ERROR:
                            message = getString(R.string.nav_hmi_com_disconnected_error);
                            break;
                        default:
                            message = getString(R.string.nav_hmi_other_error);
                            break;
                    }
                    showToast(message);
                }
            } else {
                HmiLog.error("AbsFragment:SavePointProxy", "invalid requestCode at onResultPointsList");
            }
        }
    }

    /**
     * Holds the arguments of one screen change so it can be posted to the UI thread and passed to
     * EventManager unchanged.
     */
    private static class ScreenChangeRunnable implements Runnable {
        private FragmentManager manager;
        private String fromScreen;
        private String toScreen;
        private SparseArray array;

        @Override
        public void run() {
            EventManager.getInstance().requestScreenChange(manager, fromScreen, toScreen, array);
        }

        private ScreenChangeRunnable(FragmentManager manager, String fromScreen, String toScreen, SparseArray array) {
            this.manager = manager;
            this.fromScreen = fromScreen;
            this.toScreen = toScreen;
            this.array = array;
        }
    }

    /**
     * Receives the info of the created map; runOnMapCreated calls it on the UI thread.
     */
    public interface CallBackOnMapCreated {
        void run(MapInfo mapInfo);
    }

    /**
     * Wraps a POI and records whether it came from a map element; both get and origin return the
     * same POI.
     */
    public static class MapElementProxy implements PointOfInterestProxy {
        private static final String TAG = PointOfInterest.class.getSimpleName();
        private final PointOfInterest pointOfInterest;
        private final boolean isMapElement;

        public MapElementProxy(PointOfInterest pointOfInterest, boolean isMapElement) {
            this.pointOfInterest = pointOfInterest;
            this.isMapElement = isMapElement;
        }

        /**
         * Logs the flag each time it is read.
         */
        public boolean isMapElement() {
            HmiLog.debug(TAG, "isMapElement : " + isMapElement);
            return isMapElement;
        }

        @Override
        public PointOfInterest get() {
            return pointOfInterest;
        }

        @Override
        public Object origin() {
            return pointOfInterest;
        }
    }

    /**
     * Wraps a category search result. A POI set with setPointOfInterest replaces the result's own
     * POI in get, while origin always returns the wrapped result.
     */
    public static class FacilityProxy implements PointOfInterestProxy {
        private PointOfInterest overridden;
        private final FacilityResultByCategory result;

        public FacilityProxy(FacilityResultByCategory result) {
            this.result = result;
        }

        public void setPointOfInterest(PointOfInterest poi) {
            overridden = poi;
        }

        @Override
        public PointOfInterest get() {
            PointOfInterest poi = overridden;
            return poi == null ? result.getPointOfInterest() : poi;
        }

        @Override
        public Object origin() {
            return result;
        }
    }

    /**
     * Wraps a search result; get reads the result's POI on each call.
     */
    public static class SearchResultProxy implements PointOfInterestProxy {
        private SearchResult result;

        public SearchResultProxy(SearchResult result) {
            this.result = result;
        }

        @Override
        public PointOfInterest get() {
            return result.getPointOfInterest();
        }

        @Override
        public Object origin() {
            return result;
        }
    }

    /**
     * Wraps a saved point; get reads the POI of the held memory point on each call, and origin
     * returns the holder.
     */
    public static class CommonPointProxy implements PointOfInterestProxy {
        private MemoryPointHolder point;

        public CommonPointProxy(MemoryPointHolder point) {
            this.point = point;
        }

        @Override
        public PointOfInterest get() {
            return point.getMemoryPoint().getPoi();
        }

        @Override
        public Object origin() {
            return point;
        }
    }
}
