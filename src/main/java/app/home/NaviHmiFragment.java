/*
 * Runs the navigation HMI screen: it starts the navigation components, asks for location, audio
 * and Bluetooth permissions, drives login and token refresh, and builds the map, route-guide and
 * snack-bar child fragments once the navigation engine reports initialization. Engine listeners
 * are registered in onCreate and post their work to the main thread, while fragment commits wait
 * in commitPending as long as activityResuming is true and are replayed in onResume. A car
 * connection toggles sdlState's enabled and paused flags, which decide whether the child fragments
 * are replaced and whether the screen stays on. tearDown and tearDownForDisconnect pop all
 * children, reset shared singletons and end navigation, and they set finishing so that onDestroy
 * and the disconnect callback do not repeat that work. LoginTask and RefreshTokenTask send JSON
 * over HTTPS on a worker thread and write the returned tokens back into authInfo.
 */
package app.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.audio.AudioGuidancePlayer;
import jp.co.ralmetro.hmi.event.BaseApplicationEventListener;
import app.audio.DayNightModeManager;
import jp.co.ralmetro.hmi.event.BaseGuidanceEventListener;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.BaseMapEventListener;
import app.audio.NaviEventManager;
import app.audio.RouteRequestManager;
import jp.co.ralmetro.hmi.event.BaseSearchPointEventListener;
import app.dialog.OnsToastFragment2;
import app.dialog.SnackBarToast;
import jp.co.ralmetro.hmi.fragment.parts.OnsFirstTimeUpdateDialog;
import app.fragment.MultiModalFragment;
import app.guide.RouteGuideFragment2;
import app.guidance.BaseGuidanceListener;
import app.guidance.deferred.DefaultNaviController;
import app.guidance.deferred.NaviServiceImpl;
import app.guidance.deferred.SessionNaviController;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.KeyboardUtils;
import app.log.Logger;
import app.log.MapDesignUtil;
import app.log.MapStateHolder;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.hmi.util.OpLogReceiver;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import jp.co.ralmetro.hmi.common.BackUpMemoryPointListener;
import app.map.BluetoothPermissionChecker;
import app.map.ChargingSpotManager;
import app.map.DrawableCache;
import app.map.FavoritePointManager2;
import jp.co.ralmetro.hmi.common.LanguageProvider;
import jp.co.ralmetro.hmi.common.PointIconCache;
import app.map.MemoryPointBackup;
import app.map.PoiCategories;
import app.map.RouteSearchSetting;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import app.map.SettingsStore;
import app.map2.MapFragment;
import app.navi.fragment.AbsNaviFragment;
import jp.co.ralmetro.hmi.fragment.SdlInfoProxy;
import app.navi.ready.MapReadyTracker;
import app.navi.ready.NaviReadyTracker;
import jp.co.ralmetro.hmi.event.prepare.PreparedToken;
import app.service.AuthServiceManager2;
import app.service.CarConnectionServiceManager2;
import app.service.LauncherServiceManager;
import app.service.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import app.session.SessionManager2;

import jp.co.ralmetro.hmi.DefaultValues;
import jp.co.ralmetro.hmi.R;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.DrivingAdviceController;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.SearchPointController;
import jp.co.ralmetro.navi.platform.NaviComponents;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as host for the home menu, the first-time upgrade dialog, SDL view queries and
 * route-request token refreshes. Every inner listener reaches this instance's fields through
 * NaviHmiFragment.this, so their callbacks read and change the same state as the lifecycle
 * methods.
 */
public class NaviHmiFragment extends Fragment implements MenuList.HomeMenuHost, OnsFirstTimeUpdateDialog.Callback2, SdlInfoProxy, RouteRequestManager.RequestCallback {
    public static final String TAG = "a.b";
    /**
     * Which permission array is used decides where the result goes: startupPermissions goes to the
     * activity's own requestPermissions with request code 2, while launchPermissions goes through
     * permissionLauncher, whose callback then retries the car link.
     */
    private static final String[] startupPermissions;
    private static final String[] launchPermissions;
    private static final String[] storagePermissions;
    /**
     * Process-wide flag guarded by lock. markSdlActive is the only writer in this class and it
     * only sets true, so once set the flag stays true for the life of the process. It gates the
     * badge fetch, periodic location sending, the car-connection callback registration, expiry
     * handling and the pendingScreen reset on map creation.
     */
    private static boolean sdlActive = false;
    private static final Object lock = new Object();
    private boolean closeButtonVisible;
    private NaviHmiFragment.CarBrand brand;
    /**
     * Holds the id of the outstanding point search started by selectPoint. onSearchPointFinished
     * drops any result whose id does not match and clears the field after a match, so a stale or
     * repeated result is ignored.
     */
    private IntegerValueHolder searchRequest;
    private Handler mapScaleHandler;
    private MapScaleDebugTask mapScaleTask;
    private OpLogReceiver hmiManager;
    ApplicationInfo naviAppInfo;
    /**
     * Route-search callback queued in NaviReadyTracker. selectCoordinates, searchRoute,
     * setPendingQuery, registerMapReadyCallback and both teardowns remove it before doing anything
     * else, so at most one queued request survives and the newest request wins.
     */
    private NaviReadyTracker.ReadyCallback pendingRemoveTask;
    /**
     * Stays non-null while MapReadyTracker has not completed. onShowMapFinished starts the point
     * search at once only when this is null.
     */
    private MapReadyTracker.OnMapReadyCallback mapReadyCallback;
    private OnsFirstTimeUpdateDialog dialogFragment;
    /**
     * Shared ContextHolder singleton that holds the remote context, the remote view and the
     * enabled and paused flags. enableSdl reads all four, onNaviStart writes paused and
     * onSdlConnectionChanged writes enabled.
     */
    private ContextHolder sdlState = ContextHolder.getInstance();
    /**
     * True between onPause and onResume, and reset to false by both teardowns. The
     * guidance-stopped callback stops the location sender only while this is true.
     */
    private boolean paused = false;
    private int connectRetryCount = 0;
    private int retryLimit = 10;
    /**
     * Handed to endNaviListener when navigation ends. It is reset to NONE when the map is created
     * while SDL is active.
     */
    private NaviHmiFragment.PendingScreen pendingScreen = NaviHmiFragment.PendingScreen.NONE;
    /**
     * Holds an auth dialog fragment that arrived while this fragment was below STARTED.
     * resumeAuthFragment adds it in onResume, and removeServiceFragment drops it if the auth
     * result arrives before it was shown.
     */
    private Fragment authFragment = null;
    /**
     * commitPrimaryFragments sets this instead of committing while activityResuming is true.
     * activityResuming starts true, becomes true again in onSaveInstanceState and false in
     * onResume, which then replays the commit. This keeps transactions out of the window after
     * state is saved, when commit() throws IllegalStateException.
     */
    private boolean commitPending = false;
    private boolean activityResuming = true;
    /**
     * Starts true and becomes false once replacePrimaryFragments commits. It is saved as
     * NotFragmentCommitFinish, so a recreated instance re-arms commitPending only when the engine
     * is already initialized and the primary fragments were never committed.
     */
    private boolean fragmentCommitFinished = true;
    /**
     * Set by both teardowns. Once it is true, onDestroy leaves the engine listeners in place and a
     * car disconnect no longer starts a second teardown.
     */
    private boolean finishing = false;
    private boolean openHomeMenuOnResume = false;
    /**
     * Saved across recreation. onUpgradeClosed clears it together with the stored first-launch
     * flag.
     */
    private boolean firstUpgradeDialogPending = true;
    /**
     * Only whether it is null matters here: onHomeMenuCreated removes menu item 90013 while it is
     * null.
     */
    private String pendingDestination = null;
    /**
     * Registered as a field initializer, since registerForActivityResult must be called before the
     * fragment is created. The callback acts only on API 31 and above. A granted fine-location
     * permission is reported to NaviComponents, and connectToCar gets failed = true when Bluetooth
     * connect is still denied, which clears the saved car link and shows a toast.
     */
    private final ActivityResultLauncher permissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (result) -> {
        if (Build.VERSION.SDK_INT >= 31) {
            FragmentActivity activity = this.getActivity();
            if (activity != null) {
                if (ActivityCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                    NaviComponents.getInstance().notifyLocationPermissionGranted();
                }

                connectToCar(activity, !BluetoothPermissionChecker.hasBluetoothConnectPermission(activity));
            }
        }
    });
    private BaseApplicationEventListener naviListener = null;
    private BaseGuidanceEventListener guidanceListener = null;
    private NamedItemGroup authInfo = null;
    private String refreshToken = null;
    private boolean pendingRemoveFragments = false;
    /**
     * Main-looper handler that moves engine callbacks, the toast and the refresh registration onto
     * the UI thread before they touch views or fragments.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private AuthExpiredListener authExpiredListener = null;
    private GeoCoordinates selectedCoordinates = null;
    /**
     * selectCoordinates stores a point here together with its validity flag. Whichever of
     * onNaviStart and onShowMapFinished finds the map ready first consumes it, copies it into
     * selectedCoordinates for selectPoint and clears it.
     */
    private GeoCoordinates pendingCoordinates = null;
    /**
     * An empty string means no query. onNaviStart hands a non-empty query to NaviEventManager
     * before it looks at any pending coordinates, so a query set at the same time takes priority
     * over coordinates.
     */
    private String pendingQuery = "";
    /**
     * Name passed to selectCoordinates that overrides the searched POI's name. It is reset to
     * empty once the selected-point screen is shown.
     */
    private String pendingPoiName = "";
    /**
     * Follows the map events: true after onShowMapFinished and false after onDeleteMapFinished.
     * onNaviStart starts a point search only while it is true.
     */
    private Boolean mapShown = Boolean.FALSE;
    /**
     * Set by the teardowns so that late init or restore callbacks do not commit primary fragments.
     * onEndNaviFinished clears it again.
     */
    private boolean navigationEnded = false;
    private NaviHmiFragment.EndNaviListener endNaviListener = null;
    private BackUpMemoryPointListener backupListener = null;
    /**
     * The single auth callback in flight. registerRefreshCallback answers BUSY while it is set,
     * and each callback clears it when its result arrives.
     */
    private NaviHmiFragment.AccessTokenCallback authCallback = null;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Self-rescheduling location sender created by startPeriodicUpdate; non-null means it is
     * running. Every stop path removes it from uiHandler and sets it to null, so
     * startPeriodicUpdate can create it again.
     */
    private Runnable mapUpdateRunnable = null;
    private BaseSearchPointEventListener searchPointListener = new BaseSearchPointEventListener() {
        @Override
        public void onSearchPointFinished(int requestId, int pointType, int returnCode, PointOfInterest pointOfInterest) {
            // Detaches itself from the controller on every result, so each selectPoint call
            // receives one result. It also closes the home menu before the id check, so even a
            // result that is ignored closes the menu.
            SearchPointController controller = SearchPointController.getInstance();
            if (NaviHmiFragment.this.searchPointListener != null) {
                if (controller != null) {
                    controller.removeListener(NaviHmiFragment.this.searchPointListener);
                } else {
                    Logger.error(NaviHmiFragment.TAG, "searchPointController is null at onSearchPointFinished");
                }
            } else {
                Logger.debug(NaviHmiFragment.TAG, "mSearchPointListener is null at onSearchPointFinished");
            }

            NaviHmiFragment.this.closeHomeMenu(false);
            // Ends here for results from other requests and for any result that arrives after the
            // matching one has cleared searchRequest.
            if (NaviHmiFragment.this.searchRequest == null || NaviHmiFragment.this.searchRequest.getValue().intValue() != requestId) {
                return;
            }

            NaviHmiFragment.this.searchRequest = null;
            PointOfInterest fromMapPoi;
            // pointType 1 keeps the engine's POI as it is. Any other type keeps only the
            // coordinates and rebuilds the POI through MapGeometry.toPointOfInterest with a null
            // second argument.
            if (1 != pointType) {
                fromMapPoi = MapGeometry.toPointOfInterest(pointOfInterest.getCoordinates(), null);
            } else {
                fromMapPoi = pointOfInterest;
            }

            // Locks this listener object, not the fragment, so it only serializes concurrent runs
            // of this callback against each other.
            synchronized(this) {
                // A non-empty pendingPoiName rebuilds the POI with every field copied except the
                // name, which is replaced.
                if (!NaviHmiFragment.this.pendingPoiName.equals("")) {
                    fromMapPoi = new PointOfInterest(fromMapPoi.getPoiType(), fromMapPoi.getCoordinates(), NaviHmiFragment.this.pendingPoiName, fromMapPoi.getAddress(), fromMapPoi.getDistance(), fromMapPoi.getTelNumber(), fromMapPoi.getIconUri(), fromMapPoi.getHasDetailInfo(), fromMapPoi.getGuideMetaData(), fromMapPoi.getLocationHandle());
                }

                SparseArray<Object> args = new SparseArray<>();
                // When the address equals the literal of four full-width asterisks, key 3 carries
                // pendingPoiName and key 2 is true; otherwise key 3 is empty and key 2 is false.
                // Example: pendingPoiName "X" with that address gives 3 -> "X" and 2 -> true.
                if (fromMapPoi.getAddress().equals("＊＊＊＊")) {
                    args.put(3, NaviHmiFragment.this.pendingPoiName);
                } else {
                    args.put(3, "");
                }

                args.put(1, new AbsNaviFragment.PoiData(fromMapPoi, false));
                args.put(2, fromMapPoi.getAddress().equals("＊＊＊＊"));
                // Opens the selected-point screen in the child fragment manager with keys 1 to 3.
                // selectedCoordinates and pendingPoiName are cleared afterwards so that a later
                // selection does not reuse them.
                NaviEventManager.getInstance().showFragment(NaviHmiFragment.this.getChildFragmentManager(), NaviHmiFragment.TAG, "SelectedPointFragment", args);
                NaviHmiFragment.this.selectedCoordinates = null;
                NaviHmiFragment.this.pendingPoiName = "";
            }
        }
    };
    /**
     * Toggles the map-scale debug overlay through switchMapScaleDebug. Returning true consumes the
     * long click, so no normal click follows it.
     */
    private View.OnLongClickListener mapScaleDebugLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            NaviHmiFragment.this.switchMapScaleDebug();
            return true;
        }
    };

    static {
        // startupPermissions and launchPermissions hold the same three permissions, so the choice
        // between them only decides whether the result reaches the activity or permissionLauncher.
        startupPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO", "android.permission.BLUETOOTH_CONNECT"};
        launchPermissions = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO", "android.permission.BLUETOOTH_CONNECT"};
        storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    /**
     * Calls NaviReadyTracker.createInstance on every construction, so the tracker exists before
     * any method here calls NaviReadyTracker.getInstance().
     */
    public NaviHmiFragment() {
        NaviReadyTracker.createInstance();
    }

    @Override
    public boolean enableSdl() {
        return this.sdlState.isEnabled() && this.sdlState.isPaused() && this.getSdlContext() != null && this.getSdlRemoteView() != null;
    }

    @Override
    public Context getSdlContext() {
        return this.sdlState.getContext();
    }

    @Override
    public ViewGroup getSdlRemoteView() {
        return this.sdlState.getViewGroup();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View v = getView();
        if (v != null) {
            ListView listView = (ListView)v.findViewById(R.id.home_menu_list);
            if (listView != null) {
                NaviHmiFragment.HomeMenuListAdapter adapter = this.getHomeMenuAdapter();
                if (adapter != null) {
                    adapter.refreshMenu();
                    listView.setAdapter(new NaviHmiFragment.HomeMenuListAdapter());
                }
            }
        } else {
            Logger.debug(TAG, "View is null at onConfigurationChanged");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.traceIn(new Object[0]);
        // authInfo is non-null here only when startAuthentication ran before onCreate, in which
        // case its customer key starts NaviComponents. Otherwise an embedded key is Base64-decoded
        // with flag 2 (NO_WRAP) using the default charset.
        if (this.authInfo != null) {
            NaviComponents.getInstance().startup(this.getActivity(), this.authInfo.getTitle());
        } else {
            String appKey = new String(Base64.decode("ZHyqXAlhRiabvrD1vN93ZB8sXhy2KRy8CfbrVQw4", 2), Charset.defaultCharset());
            NaviComponents.getInstance().startup(this.getActivity(), appKey);
        }

        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            // From API 31, Bluetooth connect is a runtime permission, so it joins location and
            // audio in the check. If the car link is saved as connected, permissionLauncher asks
            // and its callback retries the link. Without a session, the activity asks with request
            // code 2 and receives the result itself. With a session connected, nothing is
            // requested.
            if (Build.VERSION.SDK_INT >= 31) {
                if (ActivityCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != 0 || ActivityCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != 0 || !BluetoothPermissionChecker.hasBluetoothConnectPermission(activity)) {
                    if (SettingsStore.loadNaviSetting(activity).isConnectedToCar) {
                        permissionLauncher.launch(launchPermissions);
                    } else if (!SessionManager2.getInstance().isConnected()) {
                        ActivityCompat.requestPermissions(activity, startupPermissions, 2);
                    }
                }
            } else if ((ActivityCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != 0 || ActivityCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") != 0) && !SessionManager2.getInstance().isConnected()) {
                ActivityCompat.requestPermissions(activity, startupPermissions, 2);
            }
        }

        if (activity != null) {
            SettingsStore.migratePreferenceFile(activity.getApplicationContext());
        } else {
            Logger.debug(TAG, "activity is null at onCreate");
        }

        // A saved PID that differs from the current one means the state comes from an earlier
        // process. The task is relaunched from the launch intent and the process exits at once, so
        // nothing after this runs.
        if (savedInstanceState != null) {
            int lastKnownPid = savedInstanceState.getInt("MY_PID");
            int currentPid = android.os.Process.myPid();
            if (lastKnownPid != currentPid && activity != null) {
                Logger.warn(TAG, "onCreate !!! RESTART !!! | PID OLD:" + lastKnownPid + " NOW:" + currentPid);
                Intent mStartActivity = Intent.makeRestartActivityTask(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent());
                this.startActivity(mStartActivity);
                Runtime.getRuntime().exit(0);
                return;
            }

            // Restores the values written by onSaveInstanceState. A Brand string that is not a
            // CarBrand constant name makes valueOf throw IllegalArgumentException.
            this.closeButtonVisible = savedInstanceState.getBoolean("CloseButtonVisibility", false);
            if (savedInstanceState.getString("Brand") != null) {
                this.brand = NaviHmiFragment.CarBrand.valueOf(savedInstanceState.getString("Brand"));
            }

            this.firstUpgradeDialogPending = savedInstanceState.getBoolean("OnsFirstUpgradeDialogShow");
            String customerKey = savedInstanceState.getString("CustomerKey", (String)null);
            String authType = savedInstanceState.getString("AuthorizationType", (String)null);
            // Authentication restarts only when both the customer key and the type were saved. The
            // expired-listener flag tells whether onSaveInstanceState parked a listener in
            // NaviEventManager; it is read back through getFunctionState and the slot is then
            // cleared.
            if (customerKey != null && authType != null) {
                ArrayList<String> authPara = savedInstanceState.getStringArrayList("AuthPara");
                ArrayList<String> authParaWithExpiration = savedInstanceState.getStringArrayList("AuthParaWithExpiration");
                AuthExpiredListener authExpiredListener;
                if (savedInstanceState.getBoolean("OnAuthorizationExpiredListener")) {
                    authExpiredListener = NaviEventManager.getInstance().getFunctionState();
                    NaviEventManager.getInstance().setAuthExpiredListener((AuthExpiredListener)null);
                } else {
                    authExpiredListener = null;
                }

                this.startAuthentication(customerKey, authType, authPara, authParaWithExpiration, authExpiredListener);
            }

            this.refreshToken = savedInstanceState.getString("RefreshToken", (String)null);
        } else if (activity != null) {
            MapDesignUtil.copyAssetsToSdcard(activity.getApplicationContext());
        } else {
            Logger.debug(TAG, "activity is null at onCreate");
        }

        super.onCreate(savedInstanceState);
        if (activity != null) {
            OperationLogger.getInstance().initialize(activity.getApplicationContext());
            this.hmiManager = OpLogReceiver.getInstance(activity.getApplicationContext());
            NaviEventManager.getInstance().attachContext(activity.getApplicationContext());
        } else {
            Logger.debug(TAG, "activity is null at onCreate");
        }

        DayNightModeManager.getInstance().setActivity(this.getActivity());
        NaviEventManager.getInstance().setDayNightModeManager(DayNightModeManager.getInstance());
        this.setKeepScreenOn(true);
        // Keeps the screen on during demo guidance or when sleep is disabled in the settings.
        // While enableSdl is true, this listener leaves the window flag untouched.
        NaviEventManager.getInstance().setGuidanceStateListener(new NaviEventManager.GuidanceStateListener2() {
            @Override
            public void onGuidanceStateChanged(BaseGuidanceListener state) {
                if (!NaviHmiFragment.this.enableSdl()) {
                    Context context = NaviHmiFragment.this.getContext();
                    if (context != null) {
                        NaviHmiFragment.this.setKeepScreenOn(state.isDemo() || !SettingsStore.loadNaviSetting(context).enableSleep);
                    }
                }

            }
        });
        this.naviListener = new BaseApplicationEventListener() {
            @Override
            public void onAuthorizationExpired() {
                // Authorization expiry is handled only while SDL is active.
                if (NaviHmiFragment.isSdlActive()) {
                    if ("Client Authentication".equals("Cognito Authentication")) {
                        NaviHmiFragment.this.refreshAuthToken();
                    } else {
                        NaviHmiFragment.this.registerRefreshCallback((AuthResultListener)null);
                    }
                }

            }

            @Override
            public void onEndNaviFinished(int returnCode, int concurrency) {
                NaviHmiFragment.this.navigationEnded = false;
                ApplicationController controller = ApplicationController.getInstance();
                if (controller != null) {
                    controller.removeListener(this);
                } else {
                    Logger.error(NaviHmiFragment.TAG, "applicationController is null at onEndNaviFinished");
                }

                Activity activity = NaviHmiFragment.this.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (NaviHmiFragment.this.endNaviListener != null) {
                                NaviHmiFragment.this.removePrimaryFragments(new Runnable() {
                                    @Override
                                    public void run() {
                                        NaviHmiFragment.this.endNaviListener.onEndNaviFinished(NaviHmiFragment.this.pendingScreen);
                                    }
                                });
                            }

                        }
                    });
                } else {
                    Logger.error(NaviHmiFragment.TAG, "activity is null at onEndNaviFinished");
                }

            }

            @Override
            public void onInitNaviFinished(int returnCode, int concurrency, ApplicationInfo applicationInfo) {
                NaviHmiFragment.this.naviAppInfo = applicationInfo;
                DrivingCautionSettings settings = DrivingCautionSettings.create();
                boolean isActualMode = true;
                if (settings != null) {
                    settings.setMergingTrafficAheadCautionEnabled(true);
                    settings.setLanesCautionEnabled(true);
                    settings.setStopSignCautionEnabled(false);
                    DrivingAdviceController controller = DrivingAdviceController.getInstance();
                    if (controller != null) {
                        controller.setAvailableDrivingCaution(settings);
                    } else {
                        Logger.error(NaviHmiFragment.TAG, "drivingAdviceController is null at onInitNaviFinished");
                    }
                } else {
                    Logger.error(NaviHmiFragment.TAG, "drivingCautionSettings is null at onInitNaviFinished");
                }

                NaviEventManager.getInstance().setNaviSettingsFlag(false);
                NaviEventManager.getInstance().setDirectionMode(DirectionMode.GPS);
                Context context = NaviHmiFragment.this.getContext();
                if (context != null) {
                    // When isExecutionStateRestored is false, the flag is saved as true before the
                    // backup restore starts, and the commit moves to the restore callback
                    // (isActualMode false), so the primary fragments appear only after the restore
                    // finishes. Example: false means the restore runs and the commit waits; true
                    // means the commit below runs now.
                    SettingsStore.DefaultMemoryRestore setting = SettingsStore.loadMemoryRestoreSetting(context);
                    if (!setting.isExecutionStateRestored) {
                        NaviHmiFragment.this.backupListener = new BackUpMemoryPointListener() {
                            @Override
                            public void catchRestoreBackUpDataFinished(int result) {
                                Activity activity = NaviHmiFragment.this.getActivity();
                                // navigationEnded blocks the commit if a teardown happened during
                                // the restore. The listener unregisters itself whether or not it
                                // commits.
                                if (!NaviHmiFragment.this.navigationEnded && activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            NaviHmiFragment.this.commitPrimaryFragments();
                                        }
                                    });
                                }

                                MemoryPointBackup.getInstance().clearCallback(NaviHmiFragment.this.backupListener);
                                NaviHmiFragment.this.backupListener = null;
                            }

                            @Override
                            public void catchStoreBackUpDataFinished(int result) {
                            }
                        };
                        setting.isExecutionStateRestored = true;
                        SettingsStore.saveMemoryRestoreSetting(context, setting);
                        MemoryPointBackup.getInstance().setCallback(NaviHmiFragment.this.backupListener);
                        MemoryPointBackup.getInstance().restoreBackUpData();
                        isActualMode = false;
                    }

                    // Tries the saved car link on every init with failed = false, so only a real
                    // connect failure clears the saved device.
                    NaviHmiFragment.this.connectToCar(context, false);
                } else {
                    Logger.error(NaviHmiFragment.TAG, "Context is null at onCreateMapSafeFinished");
                }

                // With no context, the restore branch is skipped and isActualMode stays true, so
                // the commit still happens here.
                if (!NaviHmiFragment.this.navigationEnded && isActualMode) {
                    Activity activity = NaviHmiFragment.this.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NaviHmiFragment.this.commitPrimaryFragments();
                            }
                        });
                    } else {
                        Logger.error(NaviHmiFragment.TAG, "getActivity null at onInitNaviFinished");
                    }
                }

                // ConnectionListener is installed only when SDL is active, after the fragment
                // commit has been queued.
                if (NaviHmiFragment.isSdlActive()) {
                    CarConnectionServiceManager2.getInstance().setCallback(new ConnectionListener());
                }

                SessionManager2.getInstance().initOnboard();
            }

            @Override
            public void onNaviWarmUp(int result, int concurrency) {
                NaviHmiFragment.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviHmiFragment.this.startPeriodicUpdate();
                        NaviHmiFragment.this.onRouteGuideReady();
                    }
                });
            }
        };

        ApplicationController applicationController = ApplicationController.getInstance();
        if (applicationController != null) {
            applicationController.addListener(this.naviListener);
        } else {
            Logger.debug(TAG, "applicationController is null at onCreate");
        }

        this.guidanceListener = new BaseGuidanceEventListener() {
            @Override
            public void onRouteGuidanceStopped(int result, int concurrency) {
                Logger.traceIn(new Object[0]);
                NaviHmiFragment.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NaviHmiFragment.this.mapUpdateRunnable != null && NaviHmiFragment.this.paused && !SessionManager2.getInstance().isConnected()) {
                            NaviHmiFragment.this.uiHandler.removeCallbacks(NaviHmiFragment.this.mapUpdateRunnable);
                            NaviHmiFragment.this.mapUpdateRunnable = null;
                        }
                    }
                });
                Logger.traceOut();
            }
        };
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            guidanceController.addListener(this.guidanceListener);
        } else {
            Logger.debug(TAG, "guidanceController is null at onCreate");
        }

        // A fresh start fetches the launcher badge flag when SDL is active and then starts
        // authentication. A restored start instead re-arms the pending commit when the engine is
        // already initialized and the primary fragments were never committed.
        if (savedInstanceState == null) {
            if (isSdlActive()) {
                LauncherServiceManager.getInstance().fetchBadgeFlag();
            }

            this.restoreAuth();
        } else {
            this.fragmentCommitFinished = savedInstanceState.getBoolean("NotFragmentCommitFinish");
            if (NaviEventManager.getInstance().getApplicationInfo() != null && NaviEventManager.getInstance().getApplicationInfo() != null && this.fragmentCommitFinished) {
                this.commitPending = this.fragmentCommitFinished;
            }
        }

        // Map events arrive through the native HMI event manager. Creation resets pendingScreen
        // under SDL, deletion clears mapShown, and the first show applies pending coordinates and
        // then removes the whole listener, so later create, delete or show events no longer reach
        // it.
        NativeHmiEventManager.getInstance().addHmiMapEventListener(new BaseMapEventListener() {
            @Override
            public void onCreateMapSafeFinished(int result, int concurrency, MapInfo mapInfo) {
                super.onCreateMapSafeFinished(result, concurrency, mapInfo);
                NaviHmiFragment.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NaviHmiFragment.isSdlActive()) {
                            NaviHmiFragment.this.pendingScreen = NaviHmiFragment.PendingScreen.NONE;
                        }

                    }
                });
            }

            @Override
            public void onDeleteMapFinished(int returnCode, int concurrency, MapInfo mapInfo) {
                NaviHmiFragment.this.mapShown = Boolean.FALSE;
            }

            @Override
            public void onShowMapFinished(int result, int concurrency, MapInfo mapInfo) {
                super.onShowMapFinished(result, concurrency, mapInfo);
                NaviHmiFragment.this.mapShown = Boolean.TRUE;
                NaviHmiFragment.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NaviHmiFragment.this.onMapReady();
                        // Invalid coordinates produce a failure toast. Valid ones become
                        // selectedCoordinates, and the search starts now only when no map-ready
                        // callback is waiting. pendingCoordinates is cleared in both cases, so
                        // onNaviStart does not act on them again.
                        if (NaviHmiFragment.this.pendingCoordinates != null) {
                            if (NaviHmiFragment.this.pendingCoordinates.getIsEnable()) {
                                NaviHmiFragment.this.selectedCoordinates = NaviHmiFragment.this.pendingCoordinates;
                                if (NaviHmiFragment.this.mapReadyCallback == null) {
                                    NaviHmiFragment.this.selectPoint();
                                }
                            } else {
                                NaviHmiFragment.this.showToast(NaviHmiFragment.this.getString(R.string.nav_hmi_toast_failure_geoCoordinates_for_sdl));
                            }

                            NaviHmiFragment.this.pendingCoordinates = null;
                        }

                    }
                });
                NativeHmiEventManager.getInstance().removeHmiMapEventListener(this);
            }
        });
        Context context = this.getContext();
        if (context != null) {
            // When the app version has changed, the stored version is updated, the never-ask
            // choice for the guidance alert is reset, deprecated icons are cleared and the saved
            // map scale is migrated. This happens once per change, because the new version is
            // saved first.
            if (this.isAppVersionChanged(context)) {
                SettingsStore.AppVersionSetting appVersionSetting = SettingsStore.loadAppVersionSetting(context);
                appVersionSetting.version = this.getAppVersionName(context);
                SettingsStore.saveAppVersionSetting(context, appVersionSetting);
                SettingsStore.DialogNeverAskGuidanceAlertSetting setting = SettingsStore.loadDialogNeverAskGuidanceAlertSetting(context);
                setting.isNotDisplayNextTime = false;
                SettingsStore.saveDialogNeverAskGuidanceAlertSetting(context, setting);
                PointIconCache.clearDeprecatedIcons(context);
                SettingsStore.migrateMapViewScale(context);
            }
        } else {
            Logger.error(TAG, "context is null at onCreate");
        }

        // Home changes reload the menu and redraw the list on the UI thread. Before the view
        // exists the menu cannot be found, and only a debug line is logged.
        FavoritePointManager2.registerHomeInfoListener(new FavoritePointManager2.HomeInfoListener() {
            @Override
            public void onHomeInfoChanged(boolean changed) {
                NaviHmiFragment.this.runOnUiThreadWithFailSafe(new Runnable() {
                    @Override
                    public void run() {
                        MenuList homeMenu = NaviHmiFragment.this.getHomeMenu();
                        Context context = NaviHmiFragment.this.getContext();
                        if (homeMenu != null && context != null) {
                            homeMenu.reload(context);
                            BaseAdapter adapter = NaviHmiFragment.this.getHomeMenuAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else {
                                Logger.debug(NaviHmiFragment.TAG, "adapter is null at onHomeInfoChanged#run");
                            }
                        } else {
                            Logger.debug(NaviHmiFragment.TAG, "homeMenu or context is null at onHomeInfoChanged#run:" + homeMenu);
                        }

                    }
                });
            }
        });
        Logger.traceOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.traceIn(new Object[0]);
        View view = inflater.inflate(R.layout.nav_hmi_fragment_navi_for_sdl, container, false);
        DrawerLayout drawerLayout = (DrawerLayout)view.findViewById(R.id.drawer_layout);
        Context context = this.getContext();
        if (context != null) {
            drawerLayout.setScrimColor(CompatUtils.getColorCompat(context, R.color.nav_hmi_drawer_scrimColor_for_sdl));
        } else {
            Logger.debug(TAG, "contextForDrawerLayout is null at View OnCreateView");
        }

        drawerLayout.setDrawerLockMode(1);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                NaviEventManager.getInstance().pauseNavi();
                NaviHmiFragment.this.refreshHomeMenu();
            }
        });
        ListView homeMenuList = (ListView)view.findViewById(R.id.home_menu_list);
        if (homeMenuList != null) {
            // The adapter's constructor builds the menu and lets this fragment and a hosting
            // activity edit it before it is first drawn.
            homeMenuList.setAdapter(new NaviHmiFragment.HomeMenuListAdapter());
        }

        Context iconContext = this.getContext();
        if (iconContext != null) {
            PointIconCache.preloadSearchResultIcons(iconContext);
        }

        Logger.traceOut();
        return view;
    }

    @Override
    public void onDestroy() {
        Logger.traceIn(new Object[0]);
        super.onDestroy();
        NaviComponents.getInstance().removeDebugInfoView();
        NaviHmiFragment.HomeMenuListAdapter adapter = this.getHomeMenuAdapter();
        if (adapter != null) {
            adapter.refreshMenu();
        }

        NaviEventManager.getInstance().setDayNightListener((NaviEventManager.DayNightListener)null);
        NaviEventManager.getInstance().setGuidanceStateListener((NaviEventManager.GuidanceStateListener2)null);
        if (!this.finishing) {
            ApplicationController applicationController = ApplicationController.getInstance();
            if (applicationController != null) {
                applicationController.removeListener(this.naviListener);
            } else {
                Logger.debug(TAG, "applicationController is null at onDestroy");
            }

            GuidanceController guidanceController = GuidanceController.getInstance();
            if (guidanceController != null) {
                guidanceController.removeListener(this.guidanceListener);
            } else {
                Logger.debug(TAG, "guidanceController is null at onDestroy");
            }
        }

        if (this.mapUpdateRunnable != null) {
            this.uiHandler.removeCallbacks(this.mapUpdateRunnable);
            this.mapUpdateRunnable = null;
        }

        this.hmiManager.unregister();
        Logger.traceOut();
    }

    @Override
    public void onNaviStart(boolean started) {
        if (this.sdlState.isEnabled() && (started && !this.sdlState.isPaused() || !started && this.sdlState.isPaused())) {
            this.replacePrimaryFragments();
        }

        this.sdlState.setPaused(started);
        // A pending query is handed over and consumed first. Pending coordinates are considered
        // only when there is no query and the engine has already reported its ApplicationInfo.
        if (this.pendingQuery != null && !this.pendingQuery.equals("")) {
            NaviEventManager.getInstance().setSearchQuery(this.pendingQuery);
            this.pendingQuery = "";
        } else if (this.pendingCoordinates != null && this.naviAppInfo != null) {
            if (this.pendingCoordinates.getIsEnable()) {
                // Checks pendingCoordinates again because it may run later, once the route guide
                // is ready. While the map is not yet shown the coordinates stay pending, and
                // onShowMapFinished picks them up.
                Runnable searchPointCallback = new Runnable() {
                    @Override
                    public void run() {
                        if (NaviHmiFragment.this.pendingCoordinates != null && NaviHmiFragment.this.pendingCoordinates.getIsEnable()) {
                            NaviEventManager.getInstance().clearNaviCache();
                            NaviHmiFragment.this.selectedCoordinates = NaviHmiFragment.this.pendingCoordinates;
                            if (NaviHmiFragment.this.mapShown) {
                                NaviHmiFragment.this.selectPoint();
                                NaviHmiFragment.this.pendingCoordinates = null;
                            }

                        }
                    }
                };
                Fragment guideFragment = this.getChildFragmentManager().findFragmentByTag("RouteGuideFragment");
                if (guideFragment instanceof RouteGuideFragment2) {
                    RouteGuideFragment2 routeGuideFragment = (RouteGuideFragment2)guideFragment;
                    routeGuideFragment.runWhenReady(searchPointCallback);
                } else {
                    searchPointCallback.run();
                }
            } else {
                this.showToast(this.getString(R.string.nav_hmi_toast_failure_geoCoordinates_for_sdl));
                this.pendingCoordinates = null;
            }
        }

    }

    @Override
    public void onPause() {
        Logger.traceIn(new Object[0]);
        super.onPause();
        this.paused = true;
        BaseGuidanceListener.GuidanceMode guidanceMode = NaviEventManager.getInstance().getGuidanceState().getMode();
        if (this.mapUpdateRunnable != null && BaseGuidanceListener.GuidanceMode.ACTUAL != guidanceMode && BaseGuidanceListener.GuidanceMode.DEMO != guidanceMode && !SessionManager2.getInstance().isConnected()) {
            this.uiHandler.removeCallbacks(this.mapUpdateRunnable);
            this.mapUpdateRunnable = null;
        }

        NaviEventManager.getInstance().stopNaviSession();
        Logger.traceOut();
    }

    @Override
    public void onResume() {
        Logger.traceIn(new Object[0]);
        super.onResume();
        this.paused = false;
        NaviEventManager.getInstance().resumeNaviSession();
        if (this.pendingRemoveFragments) {
            this.clearFragmentStack();
        }

        Activity activity = this.getActivity();
        if (activity != null) {
            NaviComponents.getInstance().addDebugInfoView(activity);
        } else {
            Logger.debug(TAG, "activity is null at onResume");
        }

        Context context = this.getContext();
        this.activityResuming = false;
        if (this.commitPending) {
            this.commitPrimaryFragments();
        }

        if (this.openHomeMenuOnResume) {
            this.openHomeMenu(false);
        }

        if (NaviEventManager.getInstance().isNaviWarmUpDone()) {
            this.startPeriodicUpdate();
        }

        // When fine location is granted, the engine is told and a broadcast with the
        // finish-location-permission action asks the permission screen to close.
        if (context != null && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            NaviComponents.getInstance().notifyLocationPermissionGranted();
            context.sendBroadcast(new Intent("FINISH_LOCATION_PERMISSION_SCREEN_ANDROID_AUTO"));
            Logger.debug(TAG, "send broadcast to RequestLocationPermissionScreen");
        }

        // An auth dialog that arrived while the fragment was stopped is added now.
        if (this.authCallback != null) {
            this.authCallback.resumeAuthFragment();
        }

        Logger.traceOut();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.traceIn(new Object[0]);
        outState.putInt("MY_PID", android.os.Process.myPid());
        outState.putBoolean("NotFragmentCommitFinish", this.fragmentCommitFinished);
        outState.putBoolean("CloseButtonVisibility", this.closeButtonVisible);
        if (this.brand != null) {
            outState.putString("Brand", this.brand.name());
        }

        if (this.authInfo != null) {
            outState.putString("CustomerKey", this.authInfo.getTitle());
            outState.putString("AuthorizationType", this.authInfo.getSubtitle());
            outState.putStringArrayList("AuthPara", this.authInfo.getSegments());
            outState.putStringArrayList("AuthParaWithExpiration", this.authInfo.getWaypoints());
        }

        if (this.refreshToken != null) {
            outState.putString("RefreshToken", this.refreshToken);
        }

        if (this.authExpiredListener != null) {
            outState.putBoolean("OnAuthorizationExpiredListener", true);
            NaviEventManager.getInstance().setAuthExpiredListener(this.authExpiredListener);
        } else {
            outState.putBoolean("OnAuthorizationExpiredListener", false);
        }

        this.activityResuming = true;
        super.onSaveInstanceState(outState);
        View view = this.getView();
        if (view != null) {
            DrawerLayout drawerLayout = (DrawerLayout)view.findViewById(R.id.drawer_layout);
            // The drawer state is read at the start edge; 8388611 is Gravity.START.
            outState.putBoolean("1", drawerLayout.isDrawerOpen(8388611));
        } else {
            Logger.debug(TAG, "view is null ate onSaveInstanceState");
        }

        outState.putBoolean("OnsFirstUpgradeDialogShow", this.firstUpgradeDialogPending);
        Logger.traceOut();
    }

    @Override
    public void onStart() {
        Logger.traceIn(new Object[0]);
        super.onStart();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // A new mapScaleHandler is created on each start, and onStop stops the debug task posted
        // to it.
        this.mapScaleHandler = new Handler(Looper.getMainLooper());
        Fragment fragment = this.getChildFragmentManager().findFragmentByTag("RouteGuideFragment");
        if (fragment != null && fragment instanceof RouteGuideFragment2) {
            ((RouteGuideFragment2)fragment).attachListener(this);
        }

        Logger.traceOut();
    }

    @Override
    public void onStop() {
        Logger.traceIn(new Object[0]);
        super.onStop();
        if (this.dialogFragment != null && this.dialogFragment.isAdded()) {
            this.dialogFragment.dismissAllowingStateLoss();
        }

        this.stopMapScaleDebug();
        Logger.traceOut();
    }

    /**
     * Registers the shared listener before starting the search, so the result has a receiver when
     * it arrives. The returned request id is what onSearchPointFinished matches. It reads
     * selectedCoordinates, so callers set that field first.
     */
    private void selectPoint() {
        SearchPointController controller = SearchPointController.getInstance();
        if (controller != null) {
            controller.addListener(this.searchPointListener);
            this.searchRequest = NaviEventManager.getInstance().startPointSearch(this.selectedCoordinates);
        } else {
            Logger.error(TAG, "searchPointController is null at selectPoint");
        }

    }

    /**
     * Runs only under SDL and only when no sender exists, so repeated warm-up and resume calls
     * never stack runnables. The first send is immediate, and then one send follows every 1000 ms
     * on uiHandler until the runnable is removed.
     */
    private void startPeriodicUpdate() {
        if (isSdlActive() && this.mapUpdateRunnable == null) {
            this.mapUpdateRunnable = new Runnable() {
                @Override
                public void run() {
                    LauncherServiceManager.getInstance().requestSendingCurrentLocationInfo();
                    NaviHmiFragment.this.uiHandler.postDelayed(this, 1000L);
                }
            };
            this.uiHandler.post(this.mapUpdateRunnable);
        }
    }

    public static void markSdlActive() {
        synchronized(lock) {
            sdlActive = true;
        }
    }

    /**
     * Its only button requests a new access token through registerAuthCallback. A failed result
     * without a car login shows this dialog again, so the cycle repeats until a token arrives or
     * no service token exists.
     */
    private void showAccessErrorDialog() {
        (new AlertDialog.Builder(this.getActivity())).setTitle(R.string.nav_hmi_nav_hmi_access_error_title_for_sdl).setMessage(R.string.nav_hmi_nav_hmi_access_error_message_for_sdl).setPositiveButton(R.string.nav_hmi_nav_hmi_tidf001_fsm_01_b_for_sdl, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NaviHmiFragment.this.registerAuthCallback();
            }
        }).show();
    }

    /**
     * Shows the scale text and schedules the first MapScaleDebugTask 2000 ms later. Each task
     * schedules the next one, so mapScaleTask always refers to the task that is still queued.
     */
    private void startMapScaleDebug() {
        View view = this.getView();
        if (view != null) {
            TextView txt = (TextView)view.findViewById(R.id.map_scale_debug_txt);
            if (txt != null) {
                txt.setVisibility(View.VISIBLE);
            }

            if (this.mapScaleHandler != null) {
                this.mapScaleTask = new NaviHmiFragment.MapScaleDebugTask();
                this.mapScaleHandler.postDelayed(this.mapScaleTask, 2000L);
            }
        } else {
            Logger.debug(TAG, "view is null at startMapScaleDebug");
        }

    }

    /**
     * Removing the queued task ends the chain, because a task re-posts itself only when it runs.
     */
    private void stopMapScaleDebug() {
        if (this.mapScaleHandler != null && this.mapScaleTask != null) {
            this.mapScaleHandler.removeCallbacks(this.mapScaleTask);
            this.mapScaleTask = null;
        }

        View view = this.getView();
        if (view != null) {
            TextView txt = (TextView)view.findViewById(R.id.map_scale_debug_txt);
            if (txt != null) {
                txt.setVisibility(View.GONE);
            }
        } else {
            Logger.debug(TAG, "view is null at stopMapScaleDebug");
        }

    }

    /**
     * The text view's visibility is the on/off state. If it is visible, the overlay stops and the
     * debug menu items are dropped; if hidden, it starts and the items are added. The list is
     * redrawn either way.
     */
    private void switchMapScaleDebug() {
        View view = this.getView();
        if (view != null) {
            TextView txt = (TextView)view.findViewById(R.id.map_scale_debug_txt);
            if (txt != null) {
                MenuList menu = this.getHomeMenu();
                if (txt.getVisibility() == View.VISIBLE) {
                    this.stopMapScaleDebug();
                    menu.removeDebugItems();
                } else {
                    this.startMapScaleDebug();
                    Activity activity = this.getActivity();
                    if (activity != null) {
                        menu.addDebugItems(activity.getApplicationContext());
                    } else {
                        Logger.error(TAG, "activity is null at switchMapScaleDebug");
                    }
                }

                BaseAdapter adapter = this.getHomeMenuAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }
        } else {
            Logger.debug(TAG, "view is null at switchMapScaleDebug");
        }

    }

    private MenuList getHomeMenu() {
        NaviHmiFragment.HomeMenuListAdapter adapter = this.getHomeMenuAdapter();
        return adapter != null ? adapter.menu : null;
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are added, so
     * the wrapper is unwrapped before the type check. Any other adapter type gives null.
     */
    private NaviHmiFragment.HomeMenuListAdapter getHomeMenuAdapter() {
        View view = this.getView();
        if (view != null) {
            ListView listView = (ListView)view.findViewById(R.id.home_menu_list);
            if (listView != null) {
                Object obj = listView.getAdapter();
                if (obj instanceof HeaderViewListAdapter) {
                    obj = ((HeaderViewListAdapter)obj).getWrappedAdapter();
                }

                if (obj instanceof NaviHmiFragment.HomeMenuListAdapter) {
                    return (NaviHmiFragment.HomeMenuListAdapter)obj;
                }
            }
        } else {
            Logger.debug(TAG, "view is null at getHomeMenuListAdapter");
        }

        return null;
    }

    public static boolean isSdlActive() {
        synchronized(lock) {
            return sdlActive;
        }
    }

    /**
     * Handles three cases. With no auth inputs it requests an access token from the auth service.
     * With inputs but no engine info it logs in and shows the route screen (keep false). With the
     * engine already initialized it pushes the expiring auth values and commits the primary
     * fragments.
     */
    private void restoreAuth() {
        if (this.authInfo == null) {
            this.registerAuthCallback();
        } else if (NaviEventManager.getInstance().getApplicationInfo() == null) {
            this.login(Boolean.FALSE);
        } else {
            Logger.debug(TAG, "NaviFragment.onCreate updateAuthInfoWithExpiration");
            NaviEventManager.getInstance().updateAuthInfo(this.authInfo.getWaypoints());
            this.commitPrimaryFragments();
        }

    }

    /**
     * Passes the menu to the onHomeMenuUpdated hook and then redraws the list.
     */
    private void refreshHomeMenu() {
        MenuList menu = this.getHomeMenu();
        if (menu != null) {
            this.onHomeMenuUpdated(menu);
        }

        BaseAdapter adapter = this.getHomeMenuAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Runs from onResume when popFragmentsToPrimary could not run a transaction while stopped.
     * After the pops, every child except the auth dialog, map, route-guide and toast fragments is
     * removed. If the commit throws IllegalStateException, the same removal is handed to
     * NaviEventManager as an action runnable.
     */
    private void clearFragmentStack() {
        this.pendingRemoveFragments = false;
        final FragmentManager fm = this.getChildFragmentManager();
        boolean isFirst = true;

        int i;
        // popBackStack() is asynchronous, so entries read by index here are still present during
        // this loop; the topmost AbsNaviFragment is set active and all deeper ones inactive.
        for(i = fm.getBackStackEntryCount() - 1; i >= 0; --i) {
            String lastTag = fm.getBackStackEntryAt(i).getName();
            if (lastTag != null) {
                Fragment lastFragment = fm.findFragmentByTag(lastTag);
                if (lastFragment != null && lastFragment instanceof AbsNaviFragment) {
                    AbsNaviFragment fragment = (AbsNaviFragment)lastFragment;
                    if (lastFragment instanceof MultiModalFragment) {
                        ((MultiModalFragment)lastFragment).reloadRoutes();
                    }

                    fragment.setActive(isFirst);
                    isFirst = false;
                }
            }

            fm.popBackStack();
        }

        try {
            FragmentTransaction ft = fm.beginTransaction();
            Fragment authFragment = fm.findFragmentByTag("AuthErrorDialogFragment");
            Fragment[] fs = fm.getFragments().toArray(new Fragment[0]);
            i = 0;

            for(int j = fs.length; i < j; ++i) {
                Fragment f = fs[i];
                if (f != authFragment && !(f instanceof MapFragment) && !(f instanceof RouteGuideFragment2) && !(f instanceof OnsToastFragment2)) {
                    ft.remove(f);
                }
            }

            ft.commit();
        } catch (IllegalStateException e) {
            NaviEventManager.getInstance().setActionRunnable(new NaviEventManager.ActionRunnable() {
                @Override
                public void run() {
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment authFragment = fm.findFragmentByTag("AuthErrorDialogFragment");
                    Fragment[] fs = fm.getFragments().toArray(new Fragment[0]);
                    int i = 0;

                    for(int j = fs.length; i < j; ++i) {
                        Fragment f = fs[i];
                        if (f != authFragment && !(f instanceof MapFragment) && !(f instanceof RouteGuideFragment2) && !(f instanceof OnsToastFragment2)) {
                            ft.remove(f);
                        }
                    }

                    ft.commit();
                }
            });
        }

    }

    /**
     * An auth fragment that was never shown is simply dropped. Below STARTED nothing is removed.
     * Otherwise the fragment tagged AuthErrorDialogFragment is removed, and a commit that throws
     * IllegalStateException is retried through NaviEventManager's action runnable.
     */
    private void removeServiceFragment() {
        if (this.authFragment != null) {
            Logger.debug(TAG, "mAuthFragment is not null at removeServiceFragment");
            this.authFragment = null;
        } else if (!this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            Logger.debug(TAG, "CurrentState is not at least STARTED at removeServiceFragment");
        } else {
            try {
                FragmentManager fm = this.getChildFragmentManager();
                Fragment authFragment = fm.findFragmentByTag("AuthErrorDialogFragment");
                if (authFragment == null) {
                    Logger.debug(TAG, "fragment is null at removeServiceFragment");
                } else {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(authFragment);
                    ft.commit();
                    Logger.debug(TAG, "Remove AuthFragment at removeServiceFragment");
                }
            } catch (IllegalStateException e) {
                final NaviHmiFragment fragment = this;
                NaviEventManager.getInstance().setActionRunnable(new NaviEventManager.ActionRunnable() {
                    @Override
                    public void run() {
                        FragmentManager fm = fragment.getChildFragmentManager();
                        Fragment authFragment = fm.findFragmentByTag("AuthErrorDialogFragment");
                        if (authFragment == null) {
                            Logger.debug(NaviHmiFragment.TAG, "fragment is null at removeServiceFragment");
                        } else {
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.remove(authFragment);
                            ft.commit();
                            Logger.debug(NaviHmiFragment.TAG, "Remove AuthFragment at removeServiceFragment");
                        }
                    }
                });
            }

        }
    }

    /**
     * Requests a token only when the auth service holds a service token; otherwise it only logs.
     */
    private void registerAuthCallback() {
        if (AuthServiceManager2.getInstance().getServiceToken() != null) {
            this.authCallback = new NaviHmiFragment.AccessTokenCallback();
            AuthServiceManager2.getInstance().requestAccessToken(this.authCallback);
        } else {
            Logger.debug(TAG, "デバイスIDがランチャー側から渡されていない");
        }

    }

    /**
     * Builds a second copy of the layout with the remote context, locks its drawer, and stores its
     * drawer_layout group as the remote view before asking the car-connection service to start the
     * display. The view travels in the Bundle as a one-element Object array wrapping a map under
     * the key view.
     */
    private void requestStartDisplay() {
        View view = LayoutInflater.from(this.getSdlContext()).inflate(R.layout.nav_hmi_fragment_navi_for_sdl, (ViewGroup)null);
        ViewGroup remote = (ViewGroup)view.findViewById(R.id.drawer_layout);
        DrawerLayout drawerLayout = (DrawerLayout)view.findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(1);
        Bundle bundle = new Bundle();
        bundle.putString("category", "GLOBAL_NAVI");
        bundle.putString("type", "start_display");
        Map<String, View> viewParam = new HashMap<>();
        viewParam.put("view", view);
        bundle.putSerializable("view", new Object[]{viewParam});
        this.setRemoteView(remote);
        ServiceBridge.INSTANCE.start("CAR_CONNECTION", bundle, new NaviHmiFragment.CarServiceListener());
    }

    /**
     * Sends a cancel-guidance message with the current guidance mode to the location link service.
     */
    private void updateConnectionState() {
        BaseGuidanceListener.GuidanceMode guidanceMode = NaviEventManager.getInstance().getGuidanceState().getMode();
        LocationLinkServiceManager.getInstance().sendCancelGuidance(guidanceMode);
    }

    /**
     * Does nothing unless the routing manager is enabled and the engine has reported its
     * ApplicationInfo.
     */
    private void requestStopAlternateRoutes() {
        if (!NaviEventManager.getInstance().getRoutingManager().isEnabled()) {
            return;
        }

        ApplicationInfo info = NaviEventManager.getInstance().getApplicationInfo();
        if (info == null) {
            return;
        }

        Logger.info(TAG, "onSdlConnect requestStopSearchAlternateRoutes call");
        NaviEventManager.getInstance().requestStopAlternateRoutes(info);
    }

    private void refreshAuthToken() {
        // A missing service token is sent as an empty device id.
        String deviceId = AuthServiceManager2.getInstance().getServiceToken();
        (new NaviHmiFragment.RefreshTokenTask(this, "", deviceId == null ? "" : deviceId)).execute();
    }

    /**
     * When a remote context exists but no remote view, the remote display is requested first. The
     * back stack is popped, every child except the auth dialog is removed, and new map,
     * route-guide and snack-bar fragments fill their three containers. commitPending and
     * fragmentCommitFinished are cleared because the commit has now happened.
     */
    private void replacePrimaryFragments() {
        if (this.getSdlRemoteView() == null && this.getSdlContext() != null) {
            this.requestStartDisplay();
        }

        FragmentManager fm = this.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        boolean first = true;

        int i;
        // The topmost AbsNaviFragment on the stack is marked active and the deeper ones inactive.
        // Only the deeper MultiModalFragment instances reload routes, whereas clearFragmentStack
        // reloads the top one too.
        for(i = fm.getBackStackEntryCount() - 1; i >= 0; --i) {
            String lastTag = fm.getBackStackEntryAt(i).getName();
            if (lastTag != null) {
                Fragment lastFragment = fm.findFragmentByTag(lastTag);
                if (lastFragment != null && lastFragment instanceof AbsNaviFragment) {
                    AbsNaviFragment fragment = (AbsNaviFragment)lastFragment;
                    if (!first) {
                        if (lastFragment instanceof MultiModalFragment) {
                            ((MultiModalFragment)lastFragment).reloadRoutes();
                        }

                        fragment.setActive(false);
                    } else {
                        fragment.setActive(true);
                        first = false;
                    }
                }
            }

            fm.popBackStack();
        }

        Fragment authFragment = fm.findFragmentByTag("AuthErrorDialogFragment");
        Fragment[] fs = fm.getFragments().toArray(new Fragment[0]);
        i = 0;

        for(int j = fs.length; i < j; ++i) {
            Fragment f = fs[i];
            // Removal and the three replace calls share one transaction, so the old children go
            // and the new ones appear together.
            if (f != authFragment) {
                ft.remove(f);
            }
        }

        ft.replace(R.id.container_base_layer_for_map, new MapFragment(), MapFragment.FRAGMENT_TAG);
        ft.replace(R.id.container_second_layer_for_route, (new RouteGuideFragment2()).attachListener(this), "RouteGuideFragment");
        OnsToastFragment2 snackBarFragment = new OnsToastFragment2();
        ft.replace(R.id.on_screen_snack_bar, snackBarFragment);
        ft.commit();
        this.commitPending = false;
        this.fragmentCommitFinished = false;
    }

    /**
     * Cancels the queued route search and any earlier map-ready callback. It then waits on
     * MapReadyTracker only for navi controllers other than the three listed classes. With one of
     * those three, no callback is set, and onShowMapFinished starts the point search at once.
     */
    public void registerMapReadyCallback() {
        if (this.pendingRemoveTask != null) {
            NaviReadyTracker.getInstance().removeCallback(this.pendingRemoveTask);
            this.pendingRemoveTask = null;
        }

        this.cancelMapReadyCallback();
        if (!(NaviEventManager.getInstance().getNaviController() instanceof DefaultNaviController) && !(NaviEventManager.getInstance().getNaviController() instanceof NaviServiceImpl) && !(NaviEventManager.getInstance().getNaviController() instanceof SessionNaviController)) {
            this.mapReadyCallback = new MapReadyTracker.OnMapReadyCallback() {
                @Override
                public void onComplete() {
                    NaviHmiFragment.this.mapReadyCallback = null;
                }
            };
            MapReadyTracker.getInstance().addCallback(this.mapReadyCallback);
        }
    }

    /**
     * The flags are set first so that callbacks arriving during teardown see finishing and
     * navigationEnded. The drawer is closed, the stack is popped with the top AbsNaviFragment left
     * active, the location sender is stopped, and the shared singletons are reset before endNavi
     * is called last with the current ApplicationInfo.
     */
    public void tearDown() {
        this.finishing = true;
        this.navigationEnded = true;
        this.paused = false;
        if (this.pendingRemoveTask != null) {
            NaviReadyTracker.getInstance().removeCallback(this.pendingRemoveTask);
            this.pendingRemoveTask = null;
        }

        this.cancelMapReadyCallback();
        View view = this.getView();
        if (view != null) {
            DrawerLayout drawerLayout = (DrawerLayout)view.findViewById(R.id.drawer_layout);
            if (drawerLayout.isDrawerOpen(8388611)) {
                this.closeHomeMenu(true);
            }
        }

        FragmentManager fm = this.getChildFragmentManager();
        boolean first = true;

        int i;
        for(i = fm.getBackStackEntryCount() - 1; i >= 0; --i) {
            String lastTag = fm.getBackStackEntryAt(i).getName();
            if (lastTag != null) {
                Fragment lastFragment = fm.findFragmentByTag(lastTag);
                if (lastFragment != null && lastFragment instanceof AbsNaviFragment) {
                    AbsNaviFragment fragment = (AbsNaviFragment)lastFragment;
                    if (first) {
                        fragment.setActive(true);
                        first = false;
                    } else {
                        fragment.setActive(false);
                    }
                }
            }

            fm.popBackStack();
        }

        if (this.mapUpdateRunnable != null) {
            this.uiHandler.removeCallbacks(this.mapUpdateRunnable);
            this.mapUpdateRunnable = null;
        }

        DrawableCache.getInstance().clear();
        FavoritePointManager2.reset();
        AudioGuidancePlayer.getInstance().release();
        PoiCategories.create(this.getContext()).release();
        RouteSearchSetting.loadSetting(this.getContext()).clear();
        SettingsStore.resetNaviSettingCache();
        DayNightModeManager.getInstance().reset();
        OpLogReceiver.getInstance(this.getContext()).release();
        MapStateHolder.getInstance().reset();
        ContextHolder.getInstance().release();
        AuthServiceManager2.getInstance().saveVehicleDiv();
        LauncherServiceManager.getInstance().reset();
        LocationLinkServiceManager.getInstance().reset();
        ChargingSpotManager.getInstance().reset();
        NaviEventManager.getInstance().endNavi(NaviEventManager.getInstance().getApplicationInfo());
    }

    /**
     * Follows the same steps as tearDown with two differences: ContextHolder is not released, and
     * the route guide's initialized flag is cleared and a DefaultNaviController is installed
     * before endNavi.
     */
    public void tearDownForDisconnect() {
        this.finishing = true;
        this.navigationEnded = true;
        this.paused = false;
        if (this.pendingRemoveTask != null) {
            NaviReadyTracker.getInstance().removeCallback(this.pendingRemoveTask);
            this.pendingRemoveTask = null;
        }

        this.cancelMapReadyCallback();
        View view = this.getView();
        if (view != null) {
            DrawerLayout drawerLayout = (DrawerLayout)view.findViewById(R.id.drawer_layout);
            if (drawerLayout.isDrawerOpen(8388611)) {
                this.closeHomeMenu(true);
            }
        }

        FragmentManager fm = this.getChildFragmentManager();
        boolean first = true;

        int i;
        for(i = fm.getBackStackEntryCount() - 1; i >= 0; --i) {
            String lastTag = fm.getBackStackEntryAt(i).getName();
            if (lastTag != null) {
                Fragment lastFragment = fm.findFragmentByTag(lastTag);
                if (lastFragment != null && lastFragment instanceof AbsNaviFragment) {
                    AbsNaviFragment fragment = (AbsNaviFragment)lastFragment;
                    if (first) {
                        fragment.setActive(true);
                        first = false;
                    } else {
                        fragment.setActive(false);
                    }
                }
            }

            fm.popBackStack();
        }

        if (this.mapUpdateRunnable != null) {
            this.uiHandler.removeCallbacks(this.mapUpdateRunnable);
            this.mapUpdateRunnable = null;
        }

        DrawableCache.getInstance().clear();
        FavoritePointManager2.reset();
        AudioGuidancePlayer.getInstance().release();
        PoiCategories.create(this.getContext()).release();
        RouteSearchSetting.loadSetting(this.getContext()).clear();
        SettingsStore.resetNaviSettingCache();
        DayNightModeManager.getInstance().reset();
        OpLogReceiver.getInstance(this.getContext()).release();
        MapStateHolder.getInstance().reset();
        RouteGuideFragment2.setInitialized(false);
        AuthServiceManager2.getInstance().saveVehicleDiv();
        LauncherServiceManager.getInstance().reset();
        LocationLinkServiceManager.getInstance().reset();
        ChargingSpotManager.getInstance().reset();
        NaviEventManager.getInstance().setNaviController(new DefaultNaviController());
        NaviEventManager.getInstance().endNavi(NaviEventManager.getInstance().getApplicationInfo());
    }

    /**
     * ForceLogoutCallback acts on every result it gets. On success it resets the login status and
     * tears navigation down.
     */
    public void registerForceLogout() {
        this.authCallback = new NaviHmiFragment.ForceLogoutCallback();
        AuthServiceManager2.getInstance().registerAuthCallback(this.authCallback);
    }

    public boolean isCloseButtonVisible() {
        return this.closeButtonVisible;
    }

    /**
     * Login status 1 counts as connected. changeCarBrand(0, ...) stores 0, after which this
     * returns false.
     */
    public boolean isCarConnected() {
        Context context = this.getContext();
        return context != null && SettingsStore.loadLoginStatus(context) == 1;
    }

    /**
     * Returns true, meaning consumed, while a session is connected or after closing an open
     * drawer, and false when there is no view or no back stack. Otherwise the top AbsNaviFragment
     * gets the press first. If it declines, deeper fragments that cannot resume are popped until
     * one can, with the route guide as the fallback. The chosen fragment is resumed with
     * START_TRIGGER 2 and START_FROM set to the old top tag.
     */
    public boolean handleBackPressed() {
        Logger.info(TAG, "notifyBackPressed");
        if (SessionManager2.getInstance().isConnected()) {
            return true;
        } else {
            View view = this.getView();
            if (view == null) {
                return false;
            } else {
                DrawerLayout drawerLayout = (DrawerLayout)view.findViewById(R.id.drawer_layout);
                if (drawerLayout.isDrawerOpen(8388611)) {
                    this.closeHomeMenu(true);
                    return true;
                } else {
                    FragmentManager fm = this.getChildFragmentManager();
                    int backStackCount = fm.getBackStackEntryCount();
                    Logger.debug(TAG, "backStackEntryCount:" + backStackCount);
                    if (backStackCount <= 0) {
                        return false;
                    } else {
                        String topFragmentTag = fm.getBackStackEntryAt(backStackCount - 1).getName();
                        Logger.debug(TAG, "topFragmentTag [" + topFragmentTag + "] at notifyBackPressed");
                        Fragment topFragment = fm.findFragmentByTag(topFragmentTag);
                        boolean isHandled = false;
                        if (topFragment instanceof AbsNaviFragment) {
                            AbsNaviFragment fragment = (AbsNaviFragment)topFragment;
                            isHandled = fragment.onBackPressed();
                        }

                        Logger.debug(TAG, "isHandled = " + isHandled);
                        if (!isHandled) {
                            // Falls back to the route guide when no fragment below the top one can resume.
                            String resumingFragmentTag = null;

                            // Example: with stack A, B, C, where C is on top and declines and B
                            // cannot resume, one pop is queued for B's turn, A can resume and gets
                            // the arguments, and one more pop is queued. The two pops remove C and
                            // B.
                            for(int i = backStackCount - 2; i >= 0; --i) {
                                String tag = fm.getBackStackEntryAt(i).getName();
                                Fragment f = fm.findFragmentByTag(tag);
                                if (f instanceof AbsNaviFragment) {
                                    if (((AbsNaviFragment)f).canResume()) {
                                        resumingFragmentTag = tag;
                                        break;
                                    }

                                    fm.popBackStack();
                                } else {
                                    Logger.debug(TAG, "resumingFragment is null at notifyBackPressed");
                                }
                            }

                            if (resumingFragmentTag == null) {
                                resumingFragmentTag = "RouteGuideFragment";
                            }

                            Fragment resumingFragment = fm.findFragmentByTag(resumingFragmentTag);
                            if (resumingFragment instanceof AbsNaviFragment) {
                                Logger.debug(TAG, "resumingFragmentTag [" + resumingFragmentTag + "] at notifyBackPressed");
                                Bundle args = new Bundle();
                                args.putInt("START_TRIGGER", 2);
                                args.putString("START_FROM", topFragmentTag);
                                AbsNaviFragment naviFragment = (AbsNaviFragment)resumingFragment;
                                naviFragment.setArguments(args);
                                naviFragment.resume();
                                fm.popBackStack();
                            }
                        }

                        return true;
                    }
                }
            }
        }
    }

    public void stopAudio() {
        SessionManager2.getInstance().waitForConnect();
    }

    /**
     * Passing null detaches the remote context. onSdlConnectionChanged(false) does this before it
     * checks the flags.
     */
    public void attachContext(Context context) {
        this.sdlState.setContext(context);
    }

    /**
     * Deferred commits are replayed by onResume through commitPending.
     */
    private void commitPrimaryFragments() {
        if (this.activityResuming) {
            Logger.debug(TAG, "wait for activity resuming at commitPrimaryFragments");
            this.commitPending = true;
        } else {
            Logger.debug(TAG, "commit primary fragments at commitPrimaryFragments");
            this.replacePrimaryFragments();
        }

    }

    /**
     * Keep-screen-on changes only while the paused flag is set and the enabled flag is about to
     * flip. Connecting always keeps the screen on; disconnecting lets it sleep only outside demo
     * guidance and when sleep is enabled. Off the main thread, the same logic is posted to the
     * main looper. Enabling also stops the alternate-route search and sends cancel guidance.
     */
    public void onSdlConnectionChanged(final boolean connected) {
        NaviEventManager.getInstance().setAllowGuidance(true);
        if (!connected) {
            // A disconnect clears the remote context and view first, so enableSdl becomes false at
            // once.
            this.attachContext((Context)null);
            this.setRemoteView((ViewGroup)null);
        }

        if (this.sdlState.isPaused() && (connected && !this.sdlState.isEnabled() || !connected && this.sdlState.isEnabled())) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        Context context = NaviHmiFragment.this.getContext();
                        if (context != null) {
                            if (connected) {
                                NaviHmiFragment.this.setKeepScreenOn(true);
                            } else if (!NaviEventManager.getInstance().getGuidanceState().isDemo() && SettingsStore.loadNaviSetting(context).enableSleep) {
                                NaviHmiFragment.this.setKeepScreenOn(false);
                            }
                        }

                    }
                });
            } else {
                Context context = this.getContext();
                if (context != null) {
                    if (connected) {
                        this.setKeepScreenOn(true);
                    } else if (!NaviEventManager.getInstance().getGuidanceState().isDemo() && SettingsStore.loadNaviSetting(context).enableSleep) {
                        this.setKeepScreenOn(false);
                    }
                }
            }
        }

        this.sdlState.setEnabled(connected);
        if (connected) {
            this.requestStopAlternateRoutes();
            this.updateConnectionState();
        }

        NaviEventManager.getInstance().setCarConnected(connected);
    }

    /**
     * Resets the connect retry count and opens the drawer at the start edge on the UI thread. This
     * works even though the drawer is locked closed, because the lock only blocks user gestures.
     */
    public void openHomeMenu(final boolean animated) {
        this.resetConnectRetryCount();
        this.runOnUiThreadWithFailSafe(new Runnable() {
            @Override
            public void run() {
                View view = NaviHmiFragment.this.getView();
                if (view != null) {
                    DrawerLayout drawerLayout = (DrawerLayout)view.findViewById(R.id.drawer_layout);
                    drawerLayout.openDrawer(8388611, animated);
                } else {
                    Logger.debug(NaviHmiFragment.TAG, "view is null at openHomeMenu#run");
                }

            }
        });
    }

    /**
     * Posted to the main handler so it can be called from any thread. Without a toast fragment in
     * the child manager, the message is only logged.
     */
    private void showToast(final String message) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnsToastFragment2 toastFragment = OnsToastFragment2.find(NaviHmiFragment.this.getChildFragmentManager());
                if (toastFragment != null) {
                    toastFragment.setToast(new SnackBarToast(message)).showCurrent();
                } else {
                    Logger.debug(NaviHmiFragment.TAG, "OnsToastFragment is null");
                }

            }
        });
    }

    /**
     * When detached it falls back to a main-looper post, so the runnable still runs and must
     * handle getView() and getContext() returning null.
     */
    protected void runOnUiThreadWithFailSafe(Runnable runnable) {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            Logger.debug(TAG, "activity is null at runOnUiThreadWithFailSafe");
            (new Handler(Looper.getMainLooper())).post(runnable);
        }

    }

    public void setRemoteView(ViewGroup view) {
        this.sdlState.setViewGroup(view);
    }

    /**
     * Stores the auth inputs and the listener, normalizes the expiring values in place, hands the
     * group to SessionManager2 and starts NaviComponents with the customer key.
     * authParaWithExpiration must be non-null here, because the loop reads its size.
     */
    public void startAuthentication(String customerKey, String authorizationType, ArrayList authPara, ArrayList authParaWithExpiration, AuthExpiredListener listener) {
        Logger.debug(TAG, "customerKey set:" + (customerKey != null));
        Logger.debug(TAG, "authorizationType" + authorizationType);
        Logger.debug(TAG, "authPara count:" + (authPara != null ? authPara.size() : 0));
        Logger.debug(TAG, "authParaWithExpiration count:" + (authParaWithExpiration != null ? authParaWithExpiration.size() : 0));
        this.authInfo = new NamedItemGroup(customerKey, authorizationType, authPara, authParaWithExpiration);
        this.authExpiredListener = listener;

        // For client authentication, each non-empty value gets a Bearer prefix unless it already
        // has one, and empty values stay empty. Example: ["abc", "Bearer d", ""] becomes ["Bearer
        // abc", "Bearer d", ""]. With any other type, the values are left as given.
        for(int i = 0; i < authParaWithExpiration.size(); ++i) {
            if (((String)authParaWithExpiration.get(i)).length() > 0) {
                if (!((String)authParaWithExpiration.get(i)).startsWith("Bearer ") && authorizationType.equals("Client Authentication")) {
                    authParaWithExpiration.set(i, "Bearer " + (String)authParaWithExpiration.get(i));
                }
            } else {
                authParaWithExpiration.set(i, "");
            }
        }

        this.authInfo.setWaypoints(authParaWithExpiration);
        SessionManager2.getInstance().setAuthInfo(this.authInfo);
        this.startupNaviComponents(this.authInfo.getTitle());
    }

    @Override
    public void onUpgradeClosed(OnsFirstTimeUpdateDialog dialog) {
        Context context = this.getContext();
        if (context != null) {
            SettingsStore.FirstLaunchSetting setting = SettingsStore.loadFirstLaunchSetting(context);
            setting.isFirstLaunch = false;
            this.firstUpgradeDialogPending = false;
            SettingsStore.saveFirstLaunchSetting(context, setting);
        } else {
            Logger.error(TAG, "context is null at onClickCloseBtn");
        }

    }

    /**
     * Does nothing when detached, whereas openHomeMenu falls back to a main-looper post.
     */
    public void closeHomeMenu(final boolean animated) {
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View view = NaviHmiFragment.this.getView();
                    if (view != null) {
                        DrawerLayout drawerLayout = (DrawerLayout)view.findViewById(R.id.drawer_layout);
                        drawerLayout.closeDrawer(8388611, animated);
                    } else {
                        Logger.debug(NaviHmiFragment.TAG, "view is null at closeHomeMenu");
                    }

                }
            });
        } else {
            Logger.debug(TAG, "activity is null at closeHomeMenu");
        }

    }

    public void setPendingDestination(String pendingDestination) {
        this.pendingDestination = pendingDestination;
    }

    /**
     * The route guide and the map each get a PreparedToken sharing tasks and callback through
     * runWhenReady. If neither fragment is found, or tasks is still empty afterwards, the callback
     * is posted straight to the main looper.
     */
    private void removePrimaryFragments(Runnable callback) {
        ArrayList<Integer> tasks = new ArrayList<>();
        FragmentManager fm = this.getChildFragmentManager();
        Fragment fragment = fm.findFragmentByTag("RouteGuideFragment");
        if (fragment instanceof RouteGuideFragment2) {
            RouteGuideFragment2 routeGuideFragment = (RouteGuideFragment2)fragment;
            routeGuideFragment.runWhenReady(new PreparedToken(tasks, callback));
        } else {
            Logger.error(TAG, "RouteGuideFragment not found at removePrimaryFragments");
        }

        fragment = fm.findFragmentByTag(MapFragment.FRAGMENT_TAG);
        if (fragment instanceof MapFragment) {
            MapFragment mapFragment = (MapFragment)fragment;
            mapFragment.runWhenReady(new PreparedToken(tasks, callback));
        } else {
            Logger.error(TAG, "MapFragment not found at removePrimaryFragments");
        }

        if (tasks.isEmpty()) {
            Logger.debug(TAG, "do callback at removePrimaryFragments");
            (new Handler(Looper.getMainLooper())).post(callback);
        }

    }

    /**
     * Skipped silently when the fragment has no context, as happens before it is attached.
     */
    public void startupNaviComponents(String customerKey) {
        Context context = this.getContext();
        if (context != null) {
            NaviComponents.getInstance().startup(context, customerKey);
        }
    }

    public void setPendingScreen(NaviHmiFragment.PendingScreen screen) {
        this.pendingScreen = screen;
    }

    /**
     * Flag 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON on the activity window.
     */
    private void setKeepScreenOn(boolean keepScreenOn) {
        Activity activity = this.getActivity();
        if (activity != null) {
            if (keepScreenOn) {
                activity.getWindow().addFlags(128);
            } else {
                activity.getWindow().clearFlags(128);
            }
        } else {
            Logger.error(TAG, "activity is null at setKeepScreenOn");
        }

    }

    /**
     * Accepted only while neither the car link nor a session is connected. The validity flag is
     * stored with the point instead of rejecting it, so the failure toast appears later, when the
     * map show or navi start picks the point up.
     */
    public void selectCoordinates(double latitude, double longitude, String address) {
        if (this.pendingRemoveTask != null) {
            NaviReadyTracker.getInstance().removeCallback(this.pendingRemoveTask);
            this.pendingRemoveTask = null;
        }

        if (!this.sdlState.isEnabled() && !SessionManager2.getInstance().isConnected()) {
            // Both bounds are inclusive. Example: (35.0, 139.0) is valid, (90.0, 180.0) is still
            // valid, and (95.0, 10.0) fails the latitude check and later shows the failure toast.
            boolean isEnable = -90.0d <= latitude && latitude <= 90.0d && -180.0d <= longitude && longitude <= 180.0d;
            this.pendingCoordinates = new GeoCoordinates(latitude, longitude, isEnable);
            this.pendingPoiName = address;
        } else {
            Logger.warn(TAG, "cannot to select point cause the device is connected to Car");
        }

    }

    private void resetConnectRetryCount() {
        this.connectRetryCount = 0;
    }

    public void startRefresh(AuthResultListener callback) {
        this.registerRefreshCallback(callback);
    }

    /**
     * Reports a change only when both names are non-null and differ. getAppVersionName returns an
     * empty string when the package lookup fails, which counts as a change from any stored
     * non-empty name.
     */
    private boolean isAppVersionChanged(Context context) {
        if (context != null) {
            String oldVersion = SettingsStore.loadAppVersionSetting(context).version;
            String newVersion = getAppVersionName(context);
            if (newVersion != null && oldVersion != null) {
                return !oldVersion.equals(newVersion);
            }
        } else {
            Logger.error(TAG, "context is null at onFragmentReStart");
        }

        return false;
    }

    /**
     * Queues the request on NaviReadyTracker and then on the route guide's readiness, and checks
     * the connection again when it fires, because the car may connect in between. The last entry
     * of destinations is the destination and earlier entries are via points. At least one entry is
     * needed, since the destination is read at size - 1. Example: three entries give two via
     * points and one destination.
     */
    public void searchRoute(final PointOfInterest source, final ArrayList destinations, final String address) {
        if (this.pendingRemoveTask != null) {
            NaviReadyTracker.getInstance().removeCallback(this.pendingRemoveTask);
            this.pendingRemoveTask = null;
        }

        if (!this.sdlState.isEnabled() && !SessionManager2.getInstance().isConnected()) {
            this.pendingRemoveTask = new NaviReadyTracker.ReadyCallback() {
                @Override
                public void onComplete() {
                    NaviHmiFragment.this.pendingRemoveTask = null;
                    if (!NaviHmiFragment.this.sdlState.isEnabled() && !SessionManager2.getInstance().isConnected()) {
                        final Fragment guideFragment = NaviHmiFragment.this.getChildFragmentManager().findFragmentByTag("RouteGuideFragment");
                        if (guideFragment instanceof RouteGuideFragment2) {
                            RouteGuideFragment2 routeGuideFragment = (RouteGuideFragment2)guideFragment;
                            routeGuideFragment.runWhenReady(new Runnable() {
                                @Override
                                public void run() {
                                    RouteSearchSetting setting = RouteSearchSetting.loadSetting(NaviHmiFragment.this.getContext());
                                    if (source != null) {
                                        setting.startPoint = new RoutePointInfo(source, RoutePointType.START);
                                    }

                                    List<RoutePointInfo> viaPoints = new ArrayList<>();
                                    int size = destinations.size();
                                    if (size > 1) {
                                        for(int i = 0; i < size - 1; ++i) {
                                            viaPoints.add(new RoutePointInfo((PointOfInterest)destinations.get(i), RoutePointType.VIA));
                                        }
                                    }

                                    setting.viaPoints = viaPoints;
                                    setting.destinationPoint = new RoutePointInfo((PointOfInterest)destinations.get(size - 1), RoutePointType.DESTINATION);
                                    setting.parkingPoint = null;
                                    // Search type 5 is replaced by 1, and the time setting is
                                    // forced to mode 1 with no UTC time before the route guide
                                    // shows the setting under key 1. Key 22 carries the address
                                    // when one is given, and key 2 is false.
                                    if (setting.searchType == 5) {
                                        setting.searchType = 1;
                                    }

                                    RouteSearchSetting.TimeSetting timeSetting = setting.timeSetting;
                                    timeSetting.mode = 1;
                                    timeSetting.dateTimeInUTC = null;
                                    SparseArray<Object> args = new SparseArray<>();
                                    args.put(1, setting);
                                    if (address != null) {
                                        args.put(22, address);
                                    }

                                    args.put(2, Boolean.FALSE);
                                    Fragment targetFragment = guideFragment;
                                    if (targetFragment instanceof RouteGuideFragment2) {
                                        ((RouteGuideFragment2)targetFragment).showWithArgs(args);
                                    }

                                }
                            });
                        }

                    } else {
                        Logger.warn(NaviHmiFragment.TAG, "cannot to search routes cause the device is connected to Car");
                    }
                }
            };
            NaviReadyTracker.getInstance().whenReady(this.pendingRemoveTask);
        } else {
            Logger.warn(TAG, "cannot to search routes cause the device is connected to Car");
        }

    }

    public void setPendingQuery(String query) {
        if (this.pendingRemoveTask != null) {
            NaviReadyTracker.getInstance().removeCallback(this.pendingRemoveTask);
            this.pendingRemoveTask = null;
        }

        this.pendingQuery = query;
    }

    public void cancelMapReadyCallback() {
        if (this.mapReadyCallback != null) {
            MapReadyTracker.getInstance().removeCallback(this.mapReadyCallback);
            this.mapReadyCallback = null;
        }
    }

    @Override
    public void onHomeMenuCreated(MenuList menu) {
        if (this.pendingDestination == null) {
            menu.remove(menu.findItem(90013));
        }
    }

    /**
     * Sends one car-connection request per URI, and only the first one sets interrupt, so a list
     * of three sends true, false, false. A null list sends nothing.
     */
    public void startVoiceNavigation(ArrayList list) {
        if (list != null) {
            for(int i = 0; i < list.size(); ++i) {
                Bundle bundle = new Bundle();
                bundle.putString("category", "GLOBAL_NAVI");
                bundle.putString("type", "start_voice_navigation");
                bundle.putString("voiceUri", (String)list.get(i));
                if (i == 0) {
                    bundle.putBoolean("interrupt", true);
                } else {
                    bundle.putBoolean("interrupt", false);
                }

                ServiceBridge.INSTANCE.start("CAR_CONNECTION", bundle, new NaviHmiFragment.CarServiceListener());
            }
        }
    }

    /**
     * Does nothing unless the saved settings mark the car as connected. A connect is attempted
     * only below API 31 or with Bluetooth connect granted, and only when no car link is already
     * up. A failed connect, or failed passed as true, clears the saved device and shows a toast.
     */
    private void connectToCar(Context context, boolean failed) {
        if (context != null) {
            SettingsStore.NaviSettings setting = SettingsStore.loadNaviSetting(context);
            if (setting.isConnectedToCar) {
                if (Build.VERSION.SDK_INT < 31 || BluetoothPermissionChecker.hasBluetoothConnectPermission(context)) {
                    Logger.debug(TAG, "connectToCar");
                    if (!NaviEventManager.getInstance().isCarLinkConnected() && !NaviEventManager.getInstance().connectDevice(context, setting.connectedDeviceAddress)) {
                        failed = true;
                    }
                }

                // Example: on API 33 with the permission denied, the launcher passes failed = true
                // and the saved link is cleared; on API 33 with the permission denied but failed =
                // false, nothing is attempted or cleared.
                if (failed) {
                    setting.isConnectedToCar = false;
                    setting.connectedDeviceName = null;
                    setting.connectedDeviceAddress = null;
                    SettingsStore.saveNaviSetting(context, setting);
                    this.showToast(this.getString(R.string.nav_hmi_auto_connection_failure_for_sdl));
                }
            }
        } else {
            Logger.debug(TAG, "context is null at connectToCar");
        }

    }

    /**
     * API 33 added the PackageInfoFlags overload, and older releases use the int-flags overload. A
     * failed lookup returns an empty string.
     */
    private String getAppVersionName(Context context) {
        String version;
        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo packageInfo;
            if (Build.VERSION.SDK_INT >= 33) {
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0L));
            } else {
                packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            }
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }

        return version;
    }

    public void setEndNaviListener(NaviHmiFragment.EndNaviListener listener) {
        this.endNaviListener = listener;
    }

    /**
     * Persists the login status, refreshes the login state and reloads the menu on the calling
     * thread, then redraws the list on the UI thread. A logout also detaches the car-connection
     * callback and runs tearDown, but only when the menu adapter is found.
     */
    public void changeCarBrand(int brandType, final boolean logout) {
        Context context = this.getContext();
        if (context != null) {
            SettingsStore.saveLoginStatus(context, brandType);
            SettingsStore.refreshLoginState(context);
            MenuList menu = this.getHomeMenu();
            if (menu != null) {
                menu.reload(context);
            }

            Activity activity = this.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseAdapter adapter = NaviHmiFragment.this.getHomeMenuAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                            if (logout) {
                                CarConnectionServiceManager2.getInstance().setCallback(null);
                                NaviHmiFragment.this.tearDown();
                            }

                        }
                    }
                });
            }
        }

    }

    /**
     * Closes the drawer and hides the keyboard, and callback runs once the children have gone. The
     * map and the route guide are only prepared for removal, and the toast and auth dialog are
     * kept; every other child is removed.
     */
    public void popFragmentsToPrimary(Runnable callback) {
        View view = this.getView();
        boolean isFirst = true;
        if (view != null) {
            DrawerLayout drawerLayout = (DrawerLayout)view.findViewById(R.id.drawer_layout);
            if (drawerLayout.isDrawerOpen(8388611)) {
                this.closeHomeMenu(true);
            }
        }

        FragmentManager fm = this.getChildFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        ArrayList<Integer> tasks = new ArrayList<>();
        int i;
        // Transactions run only when STARTED; otherwise every AbsNaviFragment is asked to remove
        // itself and onResume clears the stack.
        if (this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            for(i = backStackCount - 1; i >= 0; --i) {
                String lastTag = fm.getBackStackEntryAt(i).getName();
                if (lastTag != null) {
                    Fragment lastFragment = fm.findFragmentByTag(lastTag);
                    if (lastFragment != null && lastFragment instanceof AbsNaviFragment) {
                        AbsNaviFragment fragment = (AbsNaviFragment)lastFragment;
                        // Each removed AbsNaviFragment reports through a PreparedToken sharing tasks,
                        // so callback waits for all of them.
                        fragment.prepareRemove();
                        fragment.setRemoveCallback(new PreparedToken(tasks, callback));
                        if (lastFragment instanceof MultiModalFragment) {
                            ((MultiModalFragment)lastFragment).reloadRoutes();
                        }

                        fragment.setActive(isFirst);
                        isFirst = false;
                    }
                }

                fm.popBackStack();
            }

            FragmentTransaction ft = fm.beginTransaction();
            Fragment authFragment = fm.findFragmentByTag("AuthErrorDialogFragment");
            Fragment[] fs = fm.getFragments().toArray(new Fragment[0]);
            i = 0;

            for(int j = fs.length; i < j; ++i) {
                Fragment f = fs[i];
                if (f != authFragment) {
                    if (f instanceof MapFragment) {
                        MapFragment mapFragment = (MapFragment)f;
                        mapFragment.prepareRemove();
                    } else if (f instanceof RouteGuideFragment2) {
                        RouteGuideFragment2 routeGuideFragment = (RouteGuideFragment2)f;
                        routeGuideFragment.prepareRemove();
                    } else if (!(f instanceof OnsToastFragment2)) {
                        ft.remove(f);
                    }
                }
            }

            ft.commit();
        } else {
            Logger.debug(TAG, "needRemove3rdLayerFragments");
            this.pendingRemoveFragments = true;

            for(i = backStackCount - 1; i >= 0; --i) {
                Fragment lastFragment = fm.findFragmentByTag(fm.getBackStackEntryAt(i).getName());
                if (lastFragment != null && lastFragment instanceof AbsNaviFragment) {
                    AbsNaviFragment fragment = (AbsNaviFragment)lastFragment;
                    fragment.requestRemove(new PreparedToken(tasks, callback));
                }
            }
        }

        Activity activity = this.getActivity();
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity, this.getView());
        }

        // An empty tasks list means no fragment took a token, so the callback is posted at once.
        if (tasks.isEmpty()) {
            Logger.debug(TAG, "do callback at popFragmentsToPrimaryFragments");
            (new Handler(Looper.getMainLooper())).post(callback);
        }

    }

    /**
     * A route request that needs a new token starts a refresh, and the result is forwarded to the
     * task, including BUSY when another auth callback is in flight.
     */
    @Override
    public void onFinished(final RouteRequestManager.TaskCallback task) {
        this.startRefresh(new AuthResultListener() {
            @Override
            public void onAuthResult(ServiceManagerBase.Result2 result) {
                NaviHmiFragment.this.notifyTokenResult(task, result);
            }
        });
    }

    private void notifyTokenResult(RouteRequestManager.TaskCallback task, ServiceManagerBase.Result2 result) {
        task.onCompleted(result);
    }

    /**
     * Runs on the main thread. A new RefreshTokenCallback starts only when no auth callback is in
     * flight; otherwise a given listener is answered BUSY at once and a null listener is ignored.
     */
    private void registerRefreshCallback(final AuthResultListener listener) {
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (NaviHmiFragment.this.authCallback == null) {
                    NaviHmiFragment.this.authCallback = NaviHmiFragment.this.new RefreshTokenCallback(listener);
                    AuthServiceManager2.getInstance().refreshAccessToken(NaviHmiFragment.this.authCallback);
                } else if (listener != null) {
                    listener.onAuthResult(ServiceManagerBase.Result2.BUSY);
                }

            }
        });
    }

    private void login(Boolean keep) {
        // Reads the first two entries of DefaultValues.loginValues as the Base64 user id and
        // password. keep TRUE only refreshes the auth values, while FALSE shows the route screen
        // after login.
        String deviceId = AuthServiceManager2.getInstance().getServiceToken();
        List authList = DefaultValues.loginValues;
        (new NaviHmiFragment.LoginTask(this, "", deviceId == null ? "" : deviceId, (String)authList.get(0), (String)authList.get(1), keep)).execute();
    }

    /**
     * Empty here; refreshHomeMenu calls it with the current menu whenever the drawer opens.
     */
    public void onHomeMenuUpdated(MenuList menu) {
    }

    public NaviHmiFragment.RouteState getRouteState() {
        return null;
    }

    /**
     * Empty here; called on the main thread after the first map show, before pending coordinates
     * are applied.
     */
    public void onMapReady() {
    }

    /**
     * Empty here; called on the main thread after navigation warm-up, right after the location
     * sender starts.
     */
    public void onRouteGuideReady() {
    }

    private class AccessTokenCallback implements AuthServiceManager2.AuthCallback {
        /**
         * Makes onAuthResult act once per instance, so a repeated result cannot show a second
         * dialog or start a second request.
         */
        private boolean completed = false;

        @Override
        public void onStart(Fragment authFragment) {
            Logger.traceIn(new Object[0]);
            if (authFragment != null) {
                if (NaviHmiFragment.this.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    FragmentTransaction ft = NaviHmiFragment.this.getChildFragmentManager().beginTransaction();
                    ft.replace(R.id.container_fifth_layer_for_external_alert, authFragment, "AuthErrorDialogFragment");
                    ft.commit();
                } else {
                    Logger.debug(NaviHmiFragment.TAG, "CurrentState is not at least STARTED at AccessTokenCallBack#onStart");
                    NaviHmiFragment.this.authFragment = authFragment;
                }
            } else {
                Logger.debug(NaviHmiFragment.TAG, "authFragment is null at AccessTokenCallBack#onStart");
            }

            Logger.traceOut();
        }

        @Override
        public void onAuthResult(ServiceManagerBase.Result2 result) {
            if (!this.completed) {
                this.completed = true;
                NaviHmiFragment.this.removeServiceFragment();
                NaviHmiFragment.this.authCallback = null;
                // A success with a token request opens the route screen with it, and a success
                // without one shows the access error dialog. A failure with a car login resets the
                // login status to 0 and requests a token once more; because the status is then 0,
                // a second failure goes to the dialog.
                if (result == ServiceManagerBase.Result2.SUCCESS) {
                    AuthServiceManager2.UserAccountInfo info = AuthServiceManager2.getInstance().getUserAccountInfo();
                    if (info.tokenRequest != null) {
                        NaviEventManager.getInstance().showRouteScreen(NaviHmiFragment.this.getChildFragmentManager(), LanguageProvider.getLanguage(), info.tokenRequest);
                    } else {
                        NaviHmiFragment.this.showAccessErrorDialog();
                    }
                } else if (NaviHmiFragment.this.isCarConnected()) {
                    NaviHmiFragment.this.changeCarBrand(0, false);
                    NaviHmiFragment.this.authCallback = NaviHmiFragment.this.new AccessTokenCallback();
                    AuthServiceManager2.getInstance().requestAccessToken(NaviHmiFragment.this.authCallback);
                } else {
                    NaviHmiFragment.this.showAccessErrorDialog();
                }

                // Electric-car mode that is already on is saved as on again only when the vehicle
                // division changed. Mode that is off takes the account's isVehicleDivOne value.
                Context context = NaviHmiFragment.this.getContext();
                if (context != null) {
                    if (SettingsStore.loadElectricCarMode(context)) {
                        if (AuthServiceManager2.getInstance().isVehicleDivChanged()) {
                            SettingsStore.saveElectricCarMode(context, true);
                        }
                    } else {
                        SettingsStore.saveElectricCarMode(context, AuthServiceManager2.getInstance().getUserAccountInfo().isVehicleDivOne());
                    }
                } else {
                    Logger.debug(NaviHmiFragment.TAG, "Context is null at onComplete !!");
                }

            }
        }

        /**
         * Skips when the dialog is already in the child manager. A commit that throws
         * IllegalStateException is handed to NaviEventManager's action runnable, and authFragment
         * is cleared after the attempt.
         */
        private void resumeAuthFragment() {
            Logger.traceIn(new Object[0]);
            final FragmentManager fm = NaviHmiFragment.this.getChildFragmentManager();
            if (fm.findFragmentByTag("AuthErrorDialogFragment") == null) {
                if (NaviHmiFragment.this.authFragment != null) {
                    Logger.debug(NaviHmiFragment.TAG, "Add AuthFragment at AccessTokenCallBack#onResume");

                    try {
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.container_fifth_layer_for_external_alert, NaviHmiFragment.this.authFragment, "AuthErrorDialogFragment");
                        ft.commit();
                    } catch (IllegalStateException e) {
                        NaviEventManager.getInstance().setActionRunnable(new NaviEventManager.ActionRunnable() {
                            @Override
                            public void run() {
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.container_fifth_layer_for_external_alert, NaviHmiFragment.this.authFragment, "AuthErrorDialogFragment");
                                ft.commit();
                            }
                        });
                    }

                    NaviHmiFragment.this.authFragment = null;
                } else {
                    Logger.debug(NaviHmiFragment.TAG, "mAuthFragment is null at AccessTokenCallBack#onResume");
                }
            }

            Logger.traceOut();
        }
    }

    /**
     * Every 2000 ms, logs the scale, follow mode and coordinates, and writes the scale to the
     * debug text while it is visible. The cast truncates, so a scale of 12.7 shows as 12. Missing
     * map info, controller, data or scale skips the update but still re-posts the next task.
     */
    private class MapScaleDebugTask implements Runnable {
        private MapScaleDebugTask() {
        }

        @Override
        public void run() {
            MapInfo mapInfo = NaviEventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                MapController mapController = MapController.getInstance();
                if (mapController != null) {
                    MapData mapData = mapController.getMapData(mapInfo);
                    if (mapData != null) {
                        DirectScale scale = mapData.getDirectScale();
                        if (scale != null) {
                            Logger.debug(NaviHmiFragment.TAG, "MAP DEBUG Scale:" + (int)scale.getDirectScale() + " FollowCarMode:" + Boolean.toString(mapData.getFollowCarMode()) + " Latitude:" + mapData.getCoordinates().getLatitude() + " Longitude:" + mapData.getCoordinates().getLongitude() + " Enable:" + Boolean.toString(mapData.getCoordinates().getIsEnable()));
                            View view = NaviHmiFragment.this.getView();
                            if (view != null) {
                                TextView txt = (TextView)view.findViewById(R.id.map_scale_debug_txt);
                                if (txt != null && txt.getVisibility() == View.VISIBLE) {
                                    txt.setText("SCALE:" + (int)scale.getDirectScale());
                                }
                            }
                        }
                    }
                }
            }

            if (NaviHmiFragment.this.mapScaleHandler != null) {
                NaviHmiFragment.this.mapScaleTask = NaviHmiFragment.this.new MapScaleDebugTask();
                NaviHmiFragment.this.mapScaleHandler.postDelayed(NaviHmiFragment.this.mapScaleTask, 2000L);
            }

        }
    }

    /**
     * List adapter over a MenuList, built when the view is created and again on configuration
     * change.
     */
    class HomeMenuListAdapter extends BaseAdapter {
        final String tag = HomeMenuListAdapter.class.getName();
        MenuList menu;

        /**
         * The fragment's onHomeMenuCreated edits the new menu first, then the activity's when the
         * activity implements MenuList.HomeMenuHost.
         */
        public HomeMenuListAdapter() {
            this.menu = new MenuList(NaviHmiFragment.this.getActivity());
            NaviHmiFragment.this.onHomeMenuCreated(this.menu);
            Activity activity = NaviHmiFragment.this.getActivity();
            if (activity instanceof MenuList.HomeMenuHost) {
                ((MenuList.HomeMenuHost)activity).onHomeMenuCreated(this.menu);
            } else {
                Logger.debug(this.tag, "activity is null at HomeMenuListAdapter");
            }

            this.notifyDataSetChanged();
        }

        @Override
        public MenuList.MenuItem2 getItem(int position) {
            // Negative positions give null, so getItemId returns 0 for them.
            return position < 0 ? null : (MenuList.MenuItem2)this.menu.get(position);
        }

        @Override
        public int getCount() {
            return this.menu.size();
        }

        @Override
        public long getItemId(int position) {
            MenuList.MenuItem2 item = this.getItem(position);
            return item != null ? item.getId() : 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
                Activity activity = NaviHmiFragment.this.getActivity();
                if (activity == null) {
                    Logger.error(this.tag, "activity is null at HomeMenuListAdapter.getView");
                    return null;
                }

                LayoutInflater inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
                view = inflater.inflate(R.layout.nav_hmi_home_menu_list_item_for_sdl, parent, false);
            }

            MenuList.MenuItem2 item = (MenuList.MenuItem2)this.menu.get(position);
            int iconResId = item.getIconResId();
            ImageView icon = (ImageView)view.findViewById(R.id.menu_icon_img);
            if (iconResId > 0) {
                icon.setImageResource(iconResId);
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.INVISIBLE);
            }

            ImageView selectedIcon = (ImageView)view.findViewById(R.id.menu_icon_badge_img);
            if (item.isSelected() && !NaviHmiFragment.this.enableSdl()) {
                selectedIcon.setVisibility(View.VISIBLE);
            } else {
                selectedIcon.setVisibility(View.INVISIBLE);
            }

            View spaceImage = view.findViewById(R.id.space_view);
            ViewGroup.LayoutParams la = spaceImage.getLayoutParams();
            // The left spacer is the icon-size dimension times the item's group. Example: with a
            // dimension of 48 px, group 0 gives no indent and group 2 gives 96 px.
            la.width = (int)(NaviHmiFragment.this.getResources().getDimension(R.dimen.nav_hmi_list_left_icon_img_size_for_sdl) * item.getGroup());
            spaceImage.setLayoutParams(la);
            ImageView arrow = (ImageView)view.findViewById(R.id.arrow_img);
            if (item.isVisible()) {
                arrow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(View.GONE);
            }

            TextView title = (TextView)view.findViewById(R.id.menu_txt);
            title.setText(item.getTitle());
            return view;
        }

        /**
         * Releases the menu and redraws the list. onConfigurationChanged installs a new adapter
         * right after calling this, while onDestroy only releases.
         */
        public void refreshMenu() {
            if (this.menu != null) {
                this.menu.release();
                this.notifyDataSetChanged();
            }

        }
    }

    /**
     * Screen handed to endNaviListener when navigation ends. setPendingScreen sets it, and SDL map
     * creation resets it to NONE.
     */
    public static enum PendingScreen {
        NONE,
        OPEN_SAVE_ROUTE_LIST,
        SCHEDULER;

        private PendingScreen() {
        }
    }

    public interface EndNaviListener {
        void onEndNaviFinished(NaviHmiFragment.PendingScreen screen);
    }

    public interface NaviEndHook {
    }

    public interface AuthResultListener {
        void onAuthResult(ServiceManagerBase.Result2 result);
    }

    /**
     * Saved with name() and restored with valueOf, so renaming a constant breaks restoring saved
     * state.
     */
    public static enum CarBrand {
        TOYOTA,
        LEXUS;

        private CarBrand() {
        }
    }

    public interface RouteState {
    }

    public interface AuthExpiredListener {
    }

    /**
     * Receives car-connection service replies and only traces them. onStop logs the cause when the
     * Bundle's result flag is false.
     */
    private static class CarServiceListener extends ScreenServiceListener {
        private CarServiceListener() {
        }

        @Override
        public void onCompleted(Object obj) {
            Logger.traceIn(new Object[]{obj});
            Logger.traceOut();
        }

        @Override
        public void onReceived(Object obj) {
            Logger.traceIn(new Object[]{obj});
            Logger.traceOut();
        }

        @Override
        public void onStart(Fragment fragment) {
            Logger.traceIn(new Object[0]);
            Logger.traceOut();
        }

        @Override
        public void onStop(Fragment fragment, Object obj) {
            // obj must be a Bundle here, or the cast throws.
            Bundle bundle = (Bundle)obj;
            Logger.traceIn(new Object[]{NaviHmiFragment.TAG, "ServiceListener#onStop:" + bundle.getBoolean("result")});
            if (!bundle.getBoolean("result")) {
                Logger.error(NaviHmiFragment.TAG, "requestStartDisplay error: " + bundle.getString("cause"));
            }

            Logger.traceOut();
        }

        @Override
        public void onStart(Fragment touchFragment, ScreenEventListener listener) {
            Logger.traceIn(new Object[0]);
            Logger.traceOut();
        }

        @Override
        public void onReplace(Fragment fragment, String templateKey, Bundle args) {
        }
    }

    /**
     * Overrides onAuthResult without the completed guard. A success sets login status 0 and tears
     * navigation down, and a failure only logs.
     */
    private class ForceLogoutCallback extends NaviHmiFragment.AccessTokenCallback {
        private ForceLogoutCallback() {
            super();
        }

        @Override
        public void onAuthResult(ServiceManagerBase.Result2 result) {
            NaviHmiFragment.this.removeServiceFragment();
            NaviHmiFragment.this.authCallback = null;
            if (result == ServiceManagerBase.Result2.SUCCESS) {
                NaviHmiFragment.this.changeCarBrand(0, true);
            } else {
                Logger.error(NaviHmiFragment.TAG, "One ID logout failed at ForceLogoutCallback#onComplete");
            }

        }
    }

    /**
     * Login request run on a single-thread executor; the same executor then waits on
     * future.get() and posts the result to the main thread, so the caller does not block.
     */
    static class LoginTask {
        /**
         * retryTimer is shared by the response and error paths, and each new schedule cancels the
         * previous timer, so only one retry loop runs per task.
         */
        private Timer retryTimer = null;
        /**
         * Weak reference, so the queued request does not keep a destroyed fragment alive; the
         * request returns an empty map once the fragment is gone.
         */
        private final WeakReference<NaviHmiFragment> activityRef;
        private final String url;
        private final String deviceId;
        private final String userId;
        private final String password;
        private final Boolean keepLoggedIn;

        public LoginTask(NaviHmiFragment activity, String url, String deviceId, String userId, String password, Boolean keepLoggedIn) {
            this.activityRef = new WeakReference<>(activity);
            this.url = url;
            this.deviceId = deviceId;
            this.userId = userId;
            this.password = password;
            this.keepLoggedIn = keepLoggedIn;
        }

        /**
         * shutdown lets both queued tasks finish and then ends the thread. An ExecutionException
         * or an interruption shows error code 998 when an activity is present.
         */
        public void execute() {
            ExecutorService service = Executors.newSingleThreadExecutor();
            final Future<HashMap> future = service.submit(new NaviHmiFragment.LoginTask.LoginRequest());
            service.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final HashMap<String, ?> result = (HashMap)future.get();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                LoginTask.this.onLoginResult(result);
                            }
                        });
                    } catch (ExecutionException | InterruptedException e) {
                        NaviHmiFragment fragment = LoginTask.this.activityRef.get();
                        if (fragment != null) {
                            Activity activity = fragment.getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new NaviHmiFragment.ErrorDialogTask(fragment, 998));
                            }
                        }
                    }
                }
            });
            service.shutdown();
        }

        /**
         * An empty map, from a failed request or a vanished fragment, does nothing. The id token
         * becomes the only auth value, and the refresh token comes from
         * extinfo.auth.refresh_token.token, or is empty when any part is missing. Example:
         * {"idtoken":"t","extinfo":{"auth":{"refresh_token":{"token":"r"}}}} gives auth values
         * ["t"] and refreshToken "r". A missing idtoken becomes the text null through
         * String.valueOf.
         */
        private void onLoginResult(HashMap<String, ?> result) {
            if (!result.isEmpty()) {
                final NaviHmiFragment fragment = this.activityRef.get();
                if (fragment != null) {
                    String idToken = String.valueOf(result.get("idtoken"));
                    final ArrayList<String> authInfo = new ArrayList<>();
                    authInfo.add(idToken);
                    JSONObject extInfo = (JSONObject)result.get("extinfo");
                    String token;
                    try {
                        if (extInfo == null) {
                            throw new JSONException("extinfo");
                        }
                        token = extInfo.getJSONObject("auth").getJSONObject("refresh_token").getString("token");
                    } catch (JSONException e) {
                        Logger.info(NaviHmiFragment.TAG, e.toString(), e);
                        token = "";
                    }

                    final String refreshToken = token;
                    if (fragment.getActivity() != null) {
                        fragment.authInfo.setWaypoints(authInfo);
                        fragment.refreshToken = refreshToken;
                        // keepLoggedIn false opens the route screen with the new auth group, while
                        // true only pushes the new values to the engine.
                        if (!this.keepLoggedIn) {
                            NaviEventManager.getInstance().showRouteScreen(fragment.getChildFragmentManager(), LanguageProvider.getLanguage(), fragment.authInfo);
                        } else {
                            NaviEventManager.getInstance().updateAuthInfo(fragment.authInfo.getWaypoints());
                        }
                    } else {
                        if (this.retryTimer != null) {
                            this.retryTimer.cancel();
                            this.retryTimer = null;
                        }

                        this.retryTimer = new Timer();
                        // While detached from an activity, the update is retried every 1000 ms
                        // starting at once, and the timer cancels itself after it succeeds or
                        // once the fragment is gone.
                        this.retryTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                NaviHmiFragment fragment = LoginTask.this.activityRef.get();
                                if (fragment == null) {
                                    LoginTask.this.retryTimer.cancel();
                                    LoginTask.this.retryTimer = null;
                                } else if (fragment.getActivity() != null) {
                                    fragment.authInfo.setWaypoints(authInfo);
                                    fragment.refreshToken = refreshToken;
                                    if (!LoginTask.this.keepLoggedIn) {
                                        NaviEventManager.getInstance().showRouteScreen(fragment.getChildFragmentManager(), LanguageProvider.getLanguage(), fragment.authInfo);
                                    } else {
                                        NaviEventManager.getInstance().updateAuthInfo(authInfo);
                                    }

                                    LoginTask.this.retryTimer.cancel();
                                    LoginTask.this.retryTimer = null;
                                }

                            }
                        }, 0L, 1000L);
                    }
                }
            }

        }

        private class LoginRequest implements Callable<HashMap> {
            private LoginRequest() {
            }

            /**
             * Posts the decoded credentials as JSON with a refresh_token request flag, using 30 s
             * connect and read timeouts, no redirect following and the device id header. A status
             * other than 200 shows that status in the error dialog, waiting for an activity if
             * needed, and returns an empty map. On 200 the body lines are joined and each
             * top-level JSON key is copied into the result.
             */
            @Override
            public HashMap call() {
                StringBuilder sb = new StringBuilder();
                HashMap<String, Object> result = new HashMap<>();
                final NaviHmiFragment fragment = LoginTask.this.activityRef.get();
                if (fragment == null) {
                    return result;
                }

                HttpsURLConnection connection = null;
                InputStream in = null;
                InputStreamReader reader = null;
                BufferedReader breader = null;

                try {
                    connection = (HttpsURLConnection)(new URL(LoginTask.this.url)).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.setInstanceFollowRedirects(false);
                    connection.addRequestProperty("x-auth-deviceid", LoginTask.this.deviceId);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    connection.connect();
                    JSONObject postData = new JSONObject();
                    postData.put("userid", new String(Base64.decode(LoginTask.this.userId, 2), Charset.defaultCharset()));
                    postData.put("password", new String(Base64.decode(LoginTask.this.password, 2), Charset.defaultCharset()));
                    JSONObject tokens = new JSONObject();
                    tokens.put("refresh_token", true);
                    JSONObject requestExtInfoObj = new JSONObject();
                    requestExtInfoObj.put("auth", tokens);
                    postData.put("request_extinfo", requestExtInfoObj);
                    String postDataJSON = postData.toString();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8));
                    writer.write(postDataJSON);
                    writer.close();
                    final int responseCode = connection.getResponseCode();
                    if (responseCode != 200) {
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new NaviHmiFragment.ErrorDialogTask(fragment, responseCode));
                        } else {
                            if (LoginTask.this.retryTimer != null) {
                                LoginTask.this.retryTimer.cancel();
                                LoginTask.this.retryTimer = null;
                            }

                            LoginTask.this.retryTimer = new Timer();
                            LoginTask.this.retryTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Activity activity1 = fragment.getActivity();
                                    if (activity1 != null) {
                                        activity1.runOnUiThread(new NaviHmiFragment.ErrorDialogTask(fragment, responseCode));
                                        LoginTask.this.retryTimer.cancel();
                                        LoginTask.this.retryTimer = null;
                                    }

                                }
                            }, 0L, 1000L);
                        }

                        return result;
                    }

                    in = connection.getInputStream();
                    String charset = connection.getContentEncoding();
                    if (charset == null) {
                        charset = "UTF-8";
                    }

                    reader = new InputStreamReader(in, charset);
                    breader = new BufferedReader(reader);

                    String response;
                    while ((response = breader.readLine()) != null) {
                        sb.append(response);
                    }

                    JSONObject json = new JSONObject(sb.toString());
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        result.put(key, json.get(key));
                    }
                } catch (SocketTimeoutException | UnknownHostException e) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new NaviHmiFragment.ErrorDialogTask(fragment, 998));
                    } else {
                        if (LoginTask.this.retryTimer != null) {
                            LoginTask.this.retryTimer.cancel();
                            LoginTask.this.retryTimer = null;
                        }

                        LoginTask.this.retryTimer = new Timer();
                        LoginTask.this.retryTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Activity activity1 = fragment.getActivity();
                                if (activity1 != null) {
                                    activity1.runOnUiThread(new NaviHmiFragment.ErrorDialogTask(fragment, 998));
                                    LoginTask.this.retryTimer.cancel();
                                    LoginTask.this.retryTimer = null;
                                }

                            }
                        }, 0L, 1000L);
                    }
                } catch (IOException | JSONException e) {
                    Logger.info(NaviHmiFragment.TAG, e.toString(), e);
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new NaviHmiFragment.ErrorDialogTask(fragment, 998));
                    }
                } finally {
                    // Each stream is closed on its own, so a failing close only logs and does not
                    // skip the rest; the connection is disconnected last.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Logger.info(NaviHmiFragment.TAG, e.toString(), e);
                        }
                    }

                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            Logger.info(NaviHmiFragment.TAG, e.toString(), e);
                        }
                    }

                    if (breader != null) {
                        try {
                            breader.close();
                        } catch (IOException e) {
                            Logger.info(NaviHmiFragment.TAG, e.toString(), e);
                        }
                    }

                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                return result;
            }
        }
    }

    /**
     * Refresh request with the same timeouts and retry timers as LoginTask; execute() blocks the
     * caller on future.get().
     */
    static class RefreshTokenTask {
        /**
         * Follows the same retry-timer rule as LoginTask: each new schedule cancels the previous
         * timer.
         */
        private Timer retryTimer = null;
        private final WeakReference<NaviHmiFragment> activityRef;
        private final String url;
        private final String deviceId;

        public RefreshTokenTask(NaviHmiFragment activity, String url, String deviceId) {
            this.activityRef = new WeakReference<>(activity);
            this.url = url;
            this.deviceId = deviceId;
        }

        /**
         * Errors from the request show code 998 when an activity is present.
         */
        public void execute() {
            try {
                ExecutorService service = Executors.newSingleThreadExecutor();
                Future<HashMap> future = service.submit(new NaviHmiFragment.RefreshTokenTask.RefreshRequest());
                service.shutdown();
                HashMap<String, ?> result = (HashMap)future.get();
                this.onRefreshResult(result);
            } catch (ExecutionException | InterruptedException e) {
                NaviHmiFragment fragment = this.activityRef.get();
                if (fragment != null) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new NaviHmiFragment.ErrorDialogTask(fragment, 998));
                    }
                }
            }

        }

        /**
         * Replaces the auth values with the new id token and pushes them to the engine. When
         * detached, it polls every 1000 ms until an activity appears.
         */
        private void onRefreshResult(HashMap<String, ?> result) {
            if (!result.isEmpty()) {
                final NaviHmiFragment fragment = this.activityRef.get();
                if (fragment != null) {
                    String idToken = String.valueOf(result.get("idtoken"));
                    final ArrayList<String> authInfo = new ArrayList<>();
                    authInfo.add(idToken);
                    if (fragment.getActivity() != null) {
                        fragment.authInfo.setWaypoints(authInfo);
                        NaviEventManager.getInstance().updateAuthInfo(authInfo);
                    } else {
                        if (this.retryTimer != null) {
                            this.retryTimer.cancel();
                            this.retryTimer = null;
                        }

                        this.retryTimer = new Timer();
                        this.retryTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (fragment.getActivity() != null) {
                                    fragment.authInfo.setWaypoints(authInfo);
                                    NaviEventManager.getInstance().updateAuthInfo(authInfo);
                                    RefreshTokenTask.this.retryTimer.cancel();
                                    RefreshTokenTask.this.retryTimer = null;
                                }

                            }
                        }, 0L, 1000L);
                    }
                }
            }

        }

        private class RefreshRequest implements Callable<HashMap> {
            private RefreshRequest() {
            }

            /**
             * Sends the stored refresh token, or an empty one, with the same headers and timeouts
             * as the login request. A 401 falls back to a full login that keeps the current screen
             * (keep TRUE), and any other non-200 status shows the error dialog. In both cases a
             * detached fragment is polled every 1000 ms. Unlike the login request, I/O and JSON
             * failures are only logged.
             */
            @Override
            public HashMap call() {
                StringBuilder sb = new StringBuilder();
                HashMap<String, Object> result = new HashMap<>();
                final NaviHmiFragment fragment = RefreshTokenTask.this.activityRef.get();
                if (fragment == null) {
                    return result;
                }

                HttpsURLConnection connection = null;
                InputStream in = null;
                InputStreamReader reader = null;
                BufferedReader breader = null;

                try {
                    connection = (HttpsURLConnection)(new URL(RefreshTokenTask.this.url)).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.setInstanceFollowRedirects(false);
                    connection.addRequestProperty("x-auth-deviceid", RefreshTokenTask.this.deviceId);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    connection.connect();
                    JSONObject postData = new JSONObject();
                    postData.put("refresh_token", fragment.refreshToken != null ? fragment.refreshToken : "");
                    String postDataJSON = postData.toString();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8));
                    writer.write(postDataJSON);
                    writer.close();
                    final int responseCode = connection.getResponseCode();
                    if (responseCode != 200) {
                        if (responseCode == 401) {
                            if (fragment.getActivity() != null) {
                                fragment.login(Boolean.TRUE);
                            } else {
                                if (RefreshTokenTask.this.retryTimer != null) {
                                    RefreshTokenTask.this.retryTimer.cancel();
                                    RefreshTokenTask.this.retryTimer = null;
                                }

                                RefreshTokenTask.this.retryTimer = new Timer();
                                RefreshTokenTask.this.retryTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (fragment.getActivity() != null) {
                                            fragment.login(Boolean.TRUE);
                                            RefreshTokenTask.this.retryTimer.cancel();
                                            RefreshTokenTask.this.retryTimer = null;
                                        }

                                    }
                                }, 0L, 1000L);
                            }
                        } else {
                            Activity activity = fragment.getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new NaviHmiFragment.ErrorDialogTask(fragment, responseCode));
                            } else {
                                if (RefreshTokenTask.this.retryTimer != null) {
                                    RefreshTokenTask.this.retryTimer.cancel();
                                    RefreshTokenTask.this.retryTimer = null;
                                }

                                RefreshTokenTask.this.retryTimer = new Timer();
                                RefreshTokenTask.this.retryTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Activity activity1 = fragment.getActivity();
                                        if (activity1 != null) {
                                            activity1.runOnUiThread(new NaviHmiFragment.ErrorDialogTask(fragment, responseCode));
                                            RefreshTokenTask.this.retryTimer.cancel();
                                            RefreshTokenTask.this.retryTimer = null;
                                        }

                                    }
                                }, 0L, 1000L);
                            }
                        }

                        return result;
                    }

                    in = connection.getInputStream();
                    String charset = connection.getContentEncoding();
                    if (charset == null) {
                        charset = "UTF-8";
                    }

                    reader = new InputStreamReader(in, charset);
                    breader = new BufferedReader(reader);

                    String response;
                    while ((response = breader.readLine()) != null) {
                        sb.append(response);
                    }

                    JSONObject json = new JSONObject(sb.toString());
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        result.put(key, json.get(key));
                    }
                } catch (SocketTimeoutException | UnknownHostException e) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new NaviHmiFragment.ErrorDialogTask(fragment, 998));
                    } else {
                        if (RefreshTokenTask.this.retryTimer != null) {
                            RefreshTokenTask.this.retryTimer.cancel();
                            RefreshTokenTask.this.retryTimer = null;
                        }

                        RefreshTokenTask.this.retryTimer = new Timer();
                        RefreshTokenTask.this.retryTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Activity activity1 = fragment.getActivity();
                                if (activity1 != null) {
                                    activity1.runOnUiThread(new NaviHmiFragment.ErrorDialogTask(fragment, 998));
                                    RefreshTokenTask.this.retryTimer.cancel();
                                    RefreshTokenTask.this.retryTimer = null;
                                }

                            }
                        }, 0L, 1000L);
                    }
                } catch (IOException | JSONException e) {
                    Logger.info(NaviHmiFragment.TAG, e.toString(), e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Logger.info(NaviHmiFragment.TAG, e.toString(), e);
                        }
                    }

                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            Logger.info(NaviHmiFragment.TAG, e.toString(), e);
                        }
                    }

                    if (breader != null) {
                        try {
                            breader.close();
                        } catch (IOException e) {
                            Logger.info(NaviHmiFragment.TAG, e.toString(), e);
                        }
                    }

                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                return result;
            }
        }
    }

    /**
     * Shows the access-error dialog with the code formatted into its message; this class uses 998
     * for network, parse and executor failures. The button has no action of its own and only
     * closes the dialog.
     */
    static class ErrorDialogTask implements Runnable {
        private final NaviHmiFragment fragment;
        private final int errorCode;

        public ErrorDialogTask(NaviHmiFragment fragment, int errorCode) {
            this.fragment = fragment;
            this.errorCode = errorCode;
        }

        static void showErrorDialog(Context context, int errorCode) {
            (new AlertDialog.Builder(context)).setTitle(R.string.nav_hmi_nav_hmi_access_error_title_for_sdl).setMessage(context.getString(R.string.nav_hmi_cognito_access_error_message_for_sdl, Integer.valueOf(errorCode))).setPositiveButton(R.string.nav_hmi_nav_hmi_tidf001_fsm_01_b_for_sdl, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        }

        @Override
        public void run() {
            showErrorDialog(this.fragment.getActivity(), this.errorCode);
        }
    }

    /**
     * On connect, the remote context is stored before the enabled flag flips, so enableSdl can
     * become true. On disconnect, the flag flips first, and navigation is torn down on the UI
     * thread when the engine is initialized and no teardown has run.
     */
    private class ConnectionListener implements CarConnectionServiceManager2.ConnectionCallback {
        @Override
        public void onConnected(Context context) {
            NaviHmiFragment.this.attachContext(context);
            NaviHmiFragment.this.onSdlConnectionChanged(true);
        }

        @Override
        public void onDisconnected() {
            NaviHmiFragment.this.onSdlConnectionChanged(false);
            if (NaviEventManager.getInstance().getApplicationInfo() != null && !NaviHmiFragment.this.finishing) {
                NaviHmiFragment.this.runOnUiThreadWithFailSafe(new Runnable() {
                    @Override
                    public void run() {
                        NaviHmiFragment.this.tearDownForDisconnect();
                    }
                });
            }
        }
    }

    /**
     * A success pushes the account's expiring auth values to the engine, and a failure with a car
     * login escalates to a forced logout. The optional listener then always gets the raw result.
     * Like ForceLogoutCallback, it has no completed guard.
     */
    private class RefreshTokenCallback extends NaviHmiFragment.AccessTokenCallback {
        NaviHmiFragment.AuthResultListener callback;

        @Override
        public void onAuthResult(ServiceManagerBase.Result2 result) {
            NaviHmiFragment.this.removeServiceFragment();
            NaviHmiFragment.this.authCallback = null;
            if (result == ServiceManagerBase.Result2.SUCCESS) {
                AuthServiceManager2.UserAccountInfo account = AuthServiceManager2.getInstance().getUserAccountInfo();
                if (account.tokenRequest != null) {
                    NaviEventManager.getInstance().updateAuthInfo(account.tokenRequest.getWaypoints());
                }
            } else if (NaviHmiFragment.this.isCarConnected()) {
                NaviHmiFragment.this.registerForceLogout();
            } else {
                Logger.debug(NaviHmiFragment.TAG, "not logged in at RefreshTokenCallBack#onComplete");
            }

            if (this.callback != null) {
                this.callback.onAuthResult(result);
            }

        }

        private RefreshTokenCallback(NaviHmiFragment.AuthResultListener listener) {
            super();
            this.callback = listener;
        }
    }
}
