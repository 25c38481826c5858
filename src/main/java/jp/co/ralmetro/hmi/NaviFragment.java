package jp.co.ralmetro.hmi;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.BackUpMemoryPointListener;
import jp.co.ralmetro.hmi.common.BluetoothHelper;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.event.BaseApplicationEventListener;
import jp.co.ralmetro.hmi.event.BaseGuidanceEventListener;
import jp.co.ralmetro.hmi.event.BaseSearchPointEventListener;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.RetryableRequest;
import jp.co.ralmetro.hmi.event.prepare.MyLinkedActionPreparedNotification;
import jp.co.ralmetro.hmi.event.prepare.SearchRoutesPreparedNotification;
import jp.co.ralmetro.hmi.event.CustomEventListener;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.common.RouteSummary;
import jp.co.ralmetro.navi.RouteInfo;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.SdlInfoProxy;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.hmi.fragment.hmp.MapFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsFirstTimeUpdateDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.MapGeometry;
import jp.co.ralmetro.hmi.util.OpLogReceiver;
import jp.co.ralmetro.nav_hmi.NaviServiceManager;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.SearchPointController;
import jp.co.ralmetro.navi.platform.NaviComponents;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import java.util.ArrayList;
import java.util.HashMap;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.event.prepare.PreparedToken;
import jp.co.ralmetro.hmi.fragment.parts.NormalOnsToastObject;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import androidx.core.view.GravityCompat;
import java.util.Objects;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.MarkerController;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.PoiCategoryManager;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.event.VoiceGuidancePlayer;
import jp.co.ralmetro.hmi.event.CoreImagesManager;
import jp.co.ralmetro.hmi.fragment.external.LoginFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MimSinglePointFragment;
import jp.co.ralmetro.hmi.state.function.NaviFunctionState;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.ralmetro.hmi.util.CacheHolder;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;
import android.os.Process;
import android.util.Base64;
import java.nio.charset.Charset;
import jp.co.ralmetro.hmi.androidauto.HmiOBS.NativeHmiEventManager;
import jp.co.ralmetro.hmi.common.MemoryPointBackup;
import jp.co.ralmetro.hmi.common.PointIconCache;
import jp.co.ralmetro.hmi.event.BaseMapEventListener;
import jp.co.ralmetro.hmi.servicemanager.CarConnectionServiceManager;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.MapDesignUtil;
import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.DirectionMode;
import jp.co.ralmetro.navi.DrivingCautionSettings;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.MapInfo;
import androidx.core.content.ContextCompat;
import java.util.TimeZone;
import jp.co.ralmetro.hmi.util.KeyboardUtils;
import jp.co.ralmetro.hmi.common.LanguageProvider;
import jp.co.ralmetro.hmi.common.RouteDestinationList;
import jp.co.ralmetro.hmi.fragment.external.RoutePlanServerSettingFragment;
import jp.co.ralmetro.hmi.state.function.MapNaviFunction;
import jp.co.ralmetro.hmi.state.function.FragmentNaviFunction;
import jp.co.ralmetro.navi.ArrivalRoadInfo;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import javax.net.ssl.HttpsURLConnection;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;
import org.json.JSONException;
import org.json.JSONObject;
import android.widget.Button;

/**
 * Besides being the navigation host, the fragment answers home menu callbacks, the first-time
 * update dialog's close button, SDL context and remote view queries (kept in the ContextHolder
 * singleton) and passport refresh requests from RetryableRequest, which it routes through the same
 * access token refresh that an expired authorization uses.
 */
public class NaviFragment extends Fragment implements HomeMenu.HomeMenuListener, OnsFirstTimeUpdateDialog.Callback,
        SdlInfoProxy ,RetryableRequest.AuthInfoRefresher{
    public interface OnCloseButtonClickedListener {
        void onCloseButtonClicked();
    }

    /**
     * The listener is stored by setAuthInfo and, because it cannot go into a Bundle,
     * onSaveInstanceState parks it in EventManager while onCreate takes it back from there on
     * restore.
     */
    public interface OnAuthorizationExpiredListener {
        void onAuthorizationExpired();
    }

    private static final int MAP_SCALE_DEBUG_POLLING_MS = 2000;
    private static final int REQUEST_SENDING_CURRENT_LOCATION_INFO_INTERVAL = 1000;
    private static final int SEARCH_PARKING_LAST_MILE_STATE_SEARCHING = 4;
    public static final String CLASS_NAME = "NaviFragment";

    public static final String TAG = NaviFragment.class.getName();


    /**
     * Shared holder of the SDL state: the enabled and paused flags plus the SDL context and remote
     * view group. enableSdl, onSdlConnect, onNaviStart and the SdlEventListener read and write it,
     * so it decides whether the phone screen or the head unit is in use.
     */
    private ContextHolder mSdlDataManager = ContextHolder.getInstance();
    /**
     * True from onPause until onResume, and reset by the destroy methods; onRouteGuidanceStopped
     * stops the location polling only while it is true, so guidance ending in the foreground
     * leaves the polling running.
     */
    private boolean appIsBackGround = false;
    /**
     * Reset by clearAppVerClickCounter whenever the home menu opens or the diagnostics menu is
     * launched.
     */
    private int appVerClickCounter = 0;
    private int CLICK_EXECUTION_COUNTER = 10;
    public enum NextOpenService{
        NONE,
        OPEN_SAVE_ROUTE_LIST,
        SCHEDULER
    }

    /**
     * Set through setNextOpenService and read once in onCreateMapSafeFinished, which opens that
     * screen only when running as the navi service on the phone display, then always resets it to
     * NONE; onEndNaviFinished passes the value on to the service listener.
     */
    private NextOpenService mNextOpenService = NextOpenService.NONE;

    private static final String KEY_INFORMATION = "information";
    private static final String KEY_PID = "MY_PID";
    public interface OnDestroyNaviFinishedListener{
        public void onDestroyNaviFinished();
    }

    /**
     * An auth screen fragment handed over by AccessTokenCallBack.onStart while this fragment was
     * not started; AccessTokenCallBack.onResume adds it later, and removeServiceFragment just
     * drops it when it was never added.
     */
    private Fragment mAuthFragment = null;

    private static final String AUTH_ERROR_DIALOG_TAG = "AuthErrorDialogFragment";
    /**
     * Set when removeServiceFragment ran before the fragment reached STARTED; onResume repeats the
     * removal and clears the flag.
     */
    private boolean mIsNeedServiceFragmentRemove = false;
    /**
     * Work that ForceLogoutCallback could not run because the fragment was not started; onResume
     * runs it once and clears it.
     */
    private Runnable mPostCompletionProcessing = null;

    /**
     * Used for the plain permission request in onCreate, which is sent to the activity with
     * request code 2 so its result does not come back through mPermissionResult.
     */
    private final static String[] PERMISSION_LOCATION_RECORD = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH_CONNECT
    };
    /**
     * Launched through mPermissionResult when the saved settings say a car was connected, so the
     * grant result reaches the callback below and the car connection can be retried.
     */
    private final static String[] PERMISSION_LOCATION_RECORD_BLUETOOTH = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH_CONNECT,

    };
    private final static String[] PERMISSION_ITEMS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Registered as a field initialiser because the activity result API needs the launcher to be
     * registered before the fragment is created. The callback ignores the granted map and
     * re-checks the permissions itself: on API 31 and later it reports a granted location
     * permission to the components, then calls connectToCar with connectionFailed true when
     * BLUETOOTH_CONNECT is still refused, which makes connectToCar forget the saved device.
     */
    private final ActivityResultLauncher<String[]> mPermissionResult = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), isGranted ->{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //Bluetooth接続許可
            FragmentActivity activity = getActivity();
            if(activity != null) {
                if (ActivityCompat.checkSelfPermission(activity, PERMISSION_LOCATION_RECORD[0]) == PackageManager.PERMISSION_GRANTED) {
                    NaviComponents.getInstance().notifyLocationPermissionGranted();
                }
                connectToCar(activity, !BluetoothHelper.hasBluetoothConnectPermission(activity));
            }
        }
    });


    /**
     * Created in onCreate and registered with ApplicationController; onDestroy removes it only
     * when no end of navigation is pending, and onEndNaviFinished removes it itself.
     */
    private BaseApplicationEventListener applicationEventListener_ = null;
    /**
     * Created in onCreate and always removed from GuidanceController in onDestroy.
     */
    private BaseGuidanceEventListener guidanceEventListener_ = null;

    /**
     * Set in onInitNaviFinished; onNaviStart handles a point passed from outside only once this is
     * non-null.
     */
    ApplicationInfo mApplicationInfo = null;

/**
 * True while a primary fragment commit waits for onResume; commitPrimaryFragments sets it and
 * revertInitialFragmentStatus clears it.
 */
private boolean isPrimaryFragmentsCommitReserved = false;
/**
 * inFragmentCommitProhibitState starts true and is set again in onSaveInstanceState, because child
 * fragment commits after the state is saved throw; onResume clears it. isNotFragmentCommitFinish
 * stays true until revertInitialFragmentStatus has committed, and is saved so a restored instance
 * whose engine is already up reserves the commit again.
 */
private boolean inFragmentCommitProhibitState = true;    private boolean isNotFragmentCommitFinish = true;


    /**
     * Set by destroyNavi and destroyNaviForSdl and not set back to false anywhere in this class.
     * While true, onDestroy leaves the application listener registered so onEndNaviFinished still
     * arrives, and destroyNaviForSdlIfRunning does nothing.
     */
    private boolean isNotEndNaviFinished = false;

    /**
     * Set from the saved drawer state under key "1" in onCreateView; onResume then opens the
     * drawer without animation.
     */
    private boolean isNeedMenuOpen = false;

    /**
     * Cleared when the user closes the first-time update dialog; saved and restored with the
     * instance state.
     */
    private boolean isOnsFirstUpgradeDialogShow = true;


    /**
     * The prepared notification singleton is created here so the route search methods can add
     * observers to it before any preparation has finished.
     */
    public NaviFragment()
    {
        SearchRoutesPreparedNotification.createInstance();
    }
    private String customDirPath;

    /**
     * How long, in milliseconds, the app version text must be held down before the diagnostics
     * runnable fires.
     */
    private static final long LONG_PRESS_DELAY = 5000;
    private final Handler appVersionLongPressHandler = new Handler(Looper.getMainLooper());
    Runnable appVersionLongPressRunnable = null;
    /**
     * Used to hop from engine and service callbacks to the main thread, so the fragment's fields
     * and views are only touched there.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());



    /* Current consumer brand. */
    public enum Brand{
        /* TOYOTA car. */
        TOYOTA,
        /* LEXUS car. */
        LEXUS
    }

    private OnCloseButtonClickedListener mOnCloseButtonClickedListener;
    private OnAuthorizationExpiredListener mOnAuthorizationExpiredListener = null;
    private OnDestroyNaviFinishedListener mOnDestroyNaviFinishedListener;

    /**
     * The point passed to requestSearchPoi by selectPoint; the search result handler clears it
     * after the screen change.
     */
    private GeoCoordinates mSelectPoint=null;
    /**
     * Point handed in by setSelectPoint, carrying whether its latitude and longitude are in range.
     * It is consumed either in onShowMapFinished or in onNaviStart, whichever finds the map ready,
     * and set back to null afterwards.
     */
    private GeoCoordinates mPassedSelectPoint=null;


    /**
     * Route plan number from setRoutePlanNumber; onNaviStart sends it to EventManager once and
     * resets it to an empty string, and it takes precedence over a passed point.
     */
    private String mRoutePlanNumber = "";
    /**
     * Name given with the selected point; when not empty it replaces the name of the searched POI,
     * and it is reset after the selected point screen is requested.
     */
    private String mPassedSelectPointName = "";

    private OnsFirstTimeUpdateDialog mOnsFirstUpdateDialog;

    private Brand mBrand;

    private boolean mIsCloseButtonVisible;
    /**
     * True from onShowMapFinished until onDeleteMapFinished; onNaviStart selects a passed point
     * right away only when the map is already shown.
     */
    private Boolean mIsOnShowMap = false;
    /**
     * True from a destroy call until onEndNaviFinished; the init and memory restore callbacks skip
     * committing the primary fragments while it is set.
     */
    private boolean isCalledDestroyNavi = false;

    /**
     * Handler and runnable for the location polling; a non-null runnable means polling is running,
     * which keeps sendingCurrentLocationInfoPolling from starting a second loop.
     */
    private final Handler mPollingHandler = new Handler(Looper.getMainLooper());
    private Runnable mPollingRunnable = null;
    /**
     * At most one pending observer of each kind exists: each new request removes the previous
     * observer, and each observer clears its own field when it fires.
     */
    private MyLinkedActionPreparedNotification.Observer mMyLinkedActionPreparedNotificationObserver;
    private SearchRoutesPreparedNotification.Observer mSearchRoutesPreparedNotificationObserver;
    /**
     * Debug scale overlay: the handler is created in onStart, and mMapScaleDebug always holds the
     * runnable scheduled last so stopMapScaleDebug can cancel it.
     */
    private MapScaleDebug mMapScaleDebug = null;
    private Handler mMapScaleDebugHandler = null;
    /**
     * Kept so onDestroy can unregister the receiver obtained in onCreate.
     */
    private OpLogReceiver mNaviActionReceiver;
    /**
     * Request code returned by requestSearchPoi; the search listener acts only on a result with
     * this code and clears it, so one request yields one screen change.
     */
    private IntegerValueHolder mRequestCodeSearchPoi;

    /**
     * These key strings are read as literals in onCreate and onCreateView, while
     * onSaveInstanceState writes the KEY_ constants declared further down; both sets must keep the
     * same values for a restore to find its data.
     */
    private static final String SAVE_INSTANCE_KEY_CUSTOMER_KEY = "CustomerKey";
    private static final String SAVE_INSTANCE_KEY_AUTH_TOKEN = "AuthToken";
    private static final String SAVE_INSTANCE_KEY_AUTH_USER_ID = "AuthUserId";
    private static final String SAVE_INSTANCE_KEY_REFRESH_TOKEN = "RefreshToken";
    private static final String SAVE_INSTANCE_KEY_AUTH_PARA_WITH_EXPIRATION = "AuthParaWithExpiration";
    private static final String SAVE_INSTANCE_KEY_AUTH_PARA = "AuthPara";
    private static final String SAVE_INSTANCE_KEY_AUTHORIZATION_TYPE = "AuthorizationType";

    private static final String SAVE_INSTANCE_KEY_BRAND = "Brand";
    private static final String SAVE_INSTANCE_KEY_CLOSE_BUTTON_VISIBILITY = "CloseButtonVisibility";
    private static final String SAVE_INSTANCE_KEY_SET_ON_AUTHORIZATION_EXPIRED_LISTENER = "OnAuthorizationExpiredListener";
    private static final String SAVE_ONS_FIRST_UPGRADE_DIALOG = "OnsFirstUpgradeDialogShow";
    private static final String SAVE_LANGUAGE_STRING = "Language";

    /**
     * Key of the saved drawer open state, read in onCreateView and written as HOMEMENU_STATE in
     * onSaveInstanceState.
     */
    private static final String SAVE_INSTANCE_KEY_IS_SHOW_HOME_MENU = "1";
    private NaviServiceManager naviServiceManager;
    // 定数の定義
    private static final int REQUEST_PERMISSION = 2;


    /**
     * The single auth service callback in flight. refreshAccessToken answers BUSY while it is
     * non-null, each completion clears it, and onResume forwards to it so a pending auth screen
     * can be added.
     */
    private AccessTokenCallBack mAccessTokenCallBack = null;

    /**
     * Result sink for a token refresh; refreshAccessToken accepts null, as onAuthorizationExpired
     * passes.
     */
    public interface RefreshAuthInfoCallBack {
        void onFinished(ServiceManagerBase.ResultCode resultCode);
    }

    /**
     * Adapts the refresh result to RetryableRequest's callback, which therefore must not be null.
     */
    private void onRefreshPassportFinished(RetryableRequest.AuthInfoRefreshCallBack callBack, ServiceManagerBase.ResultCode resultCode) {
        callBack.onRefreshFinished(resultCode);

    }

    /**
     * Called from naviInit, the init callback, the memory restore callback and onResume. While
     * commits are prohibited it only records the request, and onResume calls it again after
     * clearing the flag so the rebuild happens in a resumed state.
     */
    private void commitPrimaryFragments() {
        if (inFragmentCommitProhibitState) {
            HmiLog.logDebug(TAG, "wait for activity resuming at commitPrimaryFragments");
            isPrimaryFragmentsCommitReserved = true;
        } else {
            HmiLog.logDebug(TAG, "commit primary fragments at commitPrimaryFragments");
            revertInitialFragmentStatus();
        }
    }

    /**
     * Reconnects only when the saved settings say a car was connected. The connection attempt runs
     * below API 31 or when BLUETOOTH_CONNECT is granted, and is skipped when a car is already
     * connected; a false return from EventManager marks failure. A failure, found here or passed
     * in by the caller, clears the saved device and shows a toast, so auto connection is not tried
     * again. For example, on API 33 without the permission and with true passed in, no attempt is
     * made and the device is forgotten; with false passed in, nothing changes.
     */
    private void connectToCar(Context context, boolean connectionFailed) {
        if (context != null) {
            AppPreferences.NaviSettings setting = AppPreferences.getNaviSettings(context);
            if (setting.connectedToCar) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || BluetoothHelper.hasBluetoothConnectPermission(context)) {
                    HmiLog.logDebug(TAG, "connectToCar");
                    if (!EventManager.getInstance().isCarConnected()
                            && !EventManager.getInstance().connectToCar(context, setting.connectedDeviceAddress)) {
                        connectionFailed = true;
                    }
                }
                // Give up auto connection and forget the device once connecting has failed
                if (connectionFailed) {
                    setting.connectedToCar = false;
                    setting.connectedDeviceName = null;
                    setting.connectedDeviceAddress = null;
                    AppPreferences.saveNaviSettings(context, setting);
                    showNotificationOns(getString(R.string.nav_hmi_auto_connection_failure));
                }
            }
        } else {
            HmiLog.logDebug(TAG, "context is null at connectToCar");
        }
    }

    /**
     * Runs when the drawer opens: gives onPrepareHomeMenu a chance to adjust the menu, then
     * refreshes the list so the changes are drawn.
     */
    private void notifyPrepareHomeMenu() {

        HomeMenu menu = getHomeMenu();
        if (menu != null) {
            onPrepareHomeMenu(menu);
        }

        HomeMenuListAdapter adapter = getHomeMenuListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null when there is no view or the list has no menu adapter, so every caller must
     * check it.
     */
    private HomeMenu getHomeMenu() {
        HomeMenu menu = null;
        HomeMenuListAdapter adapter = getHomeMenuListAdapter();
        if (adapter != null) {
            menu = adapter.mHomeMenu;
        }
        return menu;
    }

    /**
     * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter, so the
     * wrapped adapter is unwrapped before the type check.
     */
    private HomeMenuListAdapter getHomeMenuListAdapter() {
        ListAdapter listAdapter;
        HomeMenuListAdapter adapter = null;
        View view = getView();
        if (view == null) {
            HmiLog.logDebug(TAG,"view is null at getHomeMenuListAdapter");
        } else {
            ListView list = (ListView) view.findViewById(R.id.home_menu_list);
            if (list != null) {
                listAdapter = list.getAdapter();
                if (listAdapter instanceof HeaderViewListAdapter) {
                    listAdapter = ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
                }

                if (listAdapter instanceof HomeMenuListAdapter) {
                    adapter = (HomeMenuListAdapter) listAdapter;
                }
            }
        }
        return adapter;
    }
    /**
     * Opens the diagnostics activity with the development diag name as an extra. Below API 34 the
     * switch animation is turned off with overridePendingTransition; from API 34 that call is
     * skipped. Afterwards the click counter is reset and the drawer closed.
     */
    final void onAppVersionLongPress() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent(activity, DiagMenuActivity.class);
            intent.putExtra("NAV_DIAG_NAME", "NAV_DEVELOPMENT_DIAG");
            startActivity(intent);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                activity.overridePendingTransition(0, 0);
            }
            clearAppVerClickCounter();
            closeHomeMenu(true);
        }
    }
    /**
     * Receives the result of the request made in selectPoint. The result is posted to the main
     * thread, where the listener first removes itself from the controller, so each selectPoint
     * call registers it for exactly one result.
     */
    private BaseSearchPointEventListener mSearchPointListener = new BaseSearchPointEventListener() {
        @Override
        public void onSearchPointFinished(int requestCode, int poiType, int status, PointOfInterest point) {
            mainThreadHandler.post(() -> {
                SearchPointController searchPointController = SearchPointController.getInstance();
                if(mSearchPointListener != null) {
                    if (searchPointController != null) {
                        searchPointController.removeListener(mSearchPointListener);
                    } else {
                        HmiLog.logError(TAG, "searchPointController is null at onSearchPointFinished");
                    }
                }else{
                    HmiLog.logDebug(TAG,"mSearchPointListener is null at onSearchPointFinished");
                }
                // HomeMenu非表示
                closeHomeMenu(false);
                // Results for another request code, or after the code was cleared, only close the
                // menu.
                if (mRequestCodeSearchPoi != null && requestCode == mRequestCodeSearchPoi.getValue()) {
                    mRequestCodeSearchPoi = null;
                    PointOfInterest addPoi = point;

                    // Only POI type 1 keeps the searched point as it is; any other type is
                    // replaced by a bare POI at the same coordinates.
                    if (1 != poiType) {
                        addPoi = MapGeometry.createPoiAtCoordinates(point.getCoordinates(), null);
                    }

                    synchronized (this) {
                        /* 名称アリ */
                        if (!mPassedSelectPointName.equals("")) {
                            // Rebuilds the POI with every field copied except the name, which
                            // comes from the caller of setSelectPoint.
                            addPoi = new PointOfInterest(
                                    addPoi.getPoiType(),
                                    addPoi.getCoordinates(),
                                    mPassedSelectPointName,
                                    addPoi.getAddress(),
                                    addPoi.getDistance(),
                                    addPoi.getTelNumber(),
                                    addPoi.getIconUri(),
                                    addPoi.getHasDetailInfo(),
                                    addPoi.getGuideMetaData(),
                                    addPoi.getLocationHandle());
                        }

                        // Screen data for SelectedPointFragment: key 1 holds the marker proxy, key
                        // 2 whether the address equals the fixed masked string, and key 3 the
                        // passed name in that case or an empty string otherwise.
                        SparseArray<Object> initata = new SparseArray<Object>();

                        if (addPoi.getAddress().equals("＊＊＊＊")) {
                            initata.put(3, mPassedSelectPointName);
                        } else {
                            initata.put(3, "");
                        }

                        AbsFragment.MapElementProxy markerInfo = new AbsFragment.MapElementProxy(addPoi, false);
                        initata.put(1, markerInfo);
                        initata.put(2, addPoi.getAddress().equals(
                                "＊＊＊＊"));

                        // Shows the selected point screen above this fragment, then clears the
                        // point and name so a later map show does not select them again.
                        EventManager.getInstance().requestScreenChange(
                                getChildFragmentManager(),
                                NaviFragment.TAG,
                                "SelectedPointFragment",
                                initata);
                        mSelectPoint = null;
                        mPassedSelectPointName = "";
                    }
                }
            });
        }
    };

    /**
     * Long click on the debug switch toggles the scale overlay; returning true consumes the event
     * so no normal click follows.
     */
    private View.OnLongClickListener mMapScaleDebugSwitchListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            switchMapScaleDebug();
            return true;
        }
    };


    private void clearAppVerClickCounter() {
        appVerClickCounter = 0;
    }


    /**
     * From API 33 the flags overload of getPackageInfo is used, because the int overload is
     * deprecated there. If the package cannot be found, an empty string is returned.
     */
    private String getVersionName(final Context context) {

        PackageManager pm = context.getPackageManager();
        String version;

        try {
            PackageInfo packageInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0));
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

    /**
     * Compares the version name saved at the last start with the current one. For example, a saved
     * 1.2.0 against a current 1.3.0 gives true; a null context or a null on either side gives
     * false.
     */
    private boolean isApplicationUpdated(final Context context)
    {
        if (context != null) {
            String oldVersionName = AppPreferences.getAppVersion(context).version; // 前回起動時のバージョン名
            String newVersionName = getVersionName(context); // 今回起動時のバージョン名

            if (newVersionName != null && oldVersionName != null) {
                return !oldVersionName.equals(newVersionName);
            }
        } else {
            HmiLog.logError(TAG, "context is null at onFragmentReStart");
        }

        return false;

    }

    /**
     * Process-wide flag set by setRunningAsNaviService; reads and writes go through sSyncObj, and
     * nothing in this class resets it.
     */
    private static boolean sIsRunningAsNaviService = false;
    private static final Object sSyncObj = new Object();
    public static boolean isRunningAsNaviService(){
        synchronized (sSyncObj){
            return sIsRunningAsNaviService;
        }
    }


    /**
     * Told that navigation ended once the primary fragments have been removed, together with the
     * service to open next.
     */
    public interface NaviServiceManagerListener{
        public void onEndNaviFinished(NextOpenService nextOpenService);
    }
    /**
     * mBackUpMemoryPointListener only lives while a memory point restore runs and is cleared when
     * the restore finishes.
     */
    private NaviServiceManagerListener mNaviServiceManagerListener =null;
    private BackUpMemoryPointListener mBackUpMemoryPointListener =null;


    /**
     * Auth data from setAuthInfo: customer key as name, authorization type as label, the
     * parameters as items and the expiring parameters as extra items. The token tasks overwrite
     * the extra items with the new id token, and onSaveInstanceState saves all four parts.
     */
    private NamedItemGroup mAuthInfo = null;
    /**
     * Refresh token taken from the login response and sent by the token task; it is saved and
     * restored with the instance state.
     */
    private String mRefreshToken = null;

    /**
     * Picks the start path from what is known. Without auth info, an access token is requested and
     * its completion initialises the engine. With auth info but no engine ApplicationInfo, the
     * login task runs and then initialises the engine. With both, the engine is already up, so
     * only the expiring auth data is pushed and the primary fragments are committed.
     */
    private void naviInit()
    {
        if (mAuthInfo == null) {
            // AccessToken未取得
            requestAccessToken();
        } else if (EventManager.getInstance().getApplicationInfo() == null) {
            requestLoginPreAuthServer(false);
        } else {
            HmiLog.logDebug(TAG,"NaviFragment.onCreate updateAuthInfoWithExpiration");
            EventManager.getInstance().requestUpdateAuthInfoWithExpiration(mAuthInfo.getExtraItems());
            commitPrimaryFragments();
        }
    }

    /**
     * Key 1 set to TRUE is passed to the saved route list screen, which opens above the route
     * guide.
     */
    private void openSavedRouteListFragment() {
        SparseArray<Object> initData = new SparseArray<Object>();
        initData.put(1, Boolean.TRUE);
        EventManager.getInstance().requestScreenChange(
                getChildFragmentManager(),
                "RouteGuideFragment",
                "SavedRouteListFragment",
                initData);
    }

    /**
     * An empty URL shows a toast instead of opening anything; when no activity can handle the view
     * intent, the failure is only logged.
     */
    private void openURL(String url) {
        if (url.equals("")) {
            Toast.makeText(getContext(), "遷移先未定", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HmiLog.logError(TAG, "openURL : ActivityNotFoundException");
        }
    }

    /**
     * Set by popFragmentsToPrimaryFragments when it runs before the fragment is started; onResume
     * then calls pop3rdLayerFragments.
     */
    private boolean mNeedRemove3rdLayerFragments = false;

    /**
     * Walks the back stack from top to bottom: the top AbsFragment is told it is displayed, the
     * rest that they are not, and MultiModal fragments drop their route markers. Every entry is
     * then popped. Afterwards all child fragments are removed except the auth error dialog, the
     * map, the route guide and the toast. popBackStack is asynchronous, so the removal transaction
     * is built from the fragment list as it is at this point.
     */
    private void pop3rdLayerFragments() {
        mNeedRemove3rdLayerFragments = false;
        FragmentManager fragmentManager = getChildFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        boolean first = true;
        for (int i = count - 1; i >= 0; i--) {
            String tag = fragmentManager.getBackStackEntryAt(i).getName();
            if (tag != null) {
                Fragment f = fragmentManager.findFragmentByTag(tag);
                if (f != null && f instanceof AbsFragment) {
                    AbsFragment fragment = (AbsFragment)f;
                    if (f instanceof MultiModalFragment) {
                        ((MultiModalFragment)f).clearRouteMarkers();
                    }
                    fragment.onMapDisplayChanged(first);
                    first = false;
                }
            }
            fragmentManager.popBackStack();
        }

        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            Fragment authErrorDialogFragment = fragmentManager.findFragmentByTag(AUTH_ERROR_DIALOG_TAG);
            List<Fragment> all_fragment = fragmentManager.getFragments();
            for (Fragment fragment : all_fragment) {
                // AuthErrorDialogFragment, MapFragment, RouteGuideFragment and OnsToastFragment stay
                if ((fragment != authErrorDialogFragment) &&
                        (!(fragment instanceof MapFragment
                                || fragment instanceof RouteGuideFragment
                                || fragment instanceof OnsToastFragment
                        ))) {
                    fragmentTransaction.remove(fragment);
                }
            }
            fragmentTransaction.commit();
        } catch (IllegalStateException ex) {
            // A commit after the state was saved throws IllegalStateException, so the same removal
            // is queued on EventManager to be committed later, looking the fragments up again at
            // that time.
            EventManager.getInstance().queueTask(new EventManager.FragmentCommitTask() {
                @Override
                public void commitFragment() {
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment authErrorDialogFragment = fragmentManager.findFragmentByTag(AUTH_ERROR_DIALOG_TAG);
                    List<Fragment> all_fragment = fragmentManager.getFragments();
                    for (Fragment fragment : all_fragment) {
                        // AuthErrorDialogFragment, MapFragment, RouteGuideFragment and OnsToastFragment stay
                        if ((fragment != authErrorDialogFragment) &&
                                (!(fragment instanceof MapFragment
                                        || fragment instanceof RouteGuideFragment
                                        || fragment instanceof OnsToastFragment
                                ))) {
                            fragmentTransaction.remove(fragment);
                        }
                    }
                    fragmentTransaction.commit();
                }
            });
        }
    }

    private String mServiceTermUrl = null;

    /**
     * Posted to the main thread so mAccessTokenCallBack is only read and written there. The
     * callback may be null; when a refresh is already running, a non-null callback gets BUSY at
     * once and no second request starts.
     */
    private void refreshAccessToken(RefreshAuthInfoCallBack callBack) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // A refresh already in progress answers BUSY instead of starting another one
                if (mAccessTokenCallBack == null) {
                    mAccessTokenCallBack = new RefreshTokenCallBack(callBack);
                    AuthServiceManager.getInstance().requestRefreshToken(mAccessTokenCallBack);
                } else {
                    if (callBack != null) {
                        callBack.onFinished(ServiceManagerBase.ResultCode.BUSY);
                    }
                }
            }
        });
    }
    public static void setRunningAsNaviService() {
        synchronized(sSyncObj) {
            sIsRunningAsNaviService = true;
        }
    }

    /**
     * Only the night engine mode maps to the night theme; day and every other mode map to the day
     * theme.
     */
    protected LauncherServiceManager.ThemeMode convertToDayNightMode(DayNightMode mode) {
        LauncherServiceManager.ThemeMode themeMode;
        switch (mode) {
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
     * Hands the route guide and map fragments tokens that share tokenColl and the callback before
     * the navi service restarts. When a fragment cannot be found, this is only logged and that
     * fragment gets no token.
     */
    private void removePrimaryFragments(Runnable callback) {
        ArrayList<PreparedToken> tokenColl = new ArrayList<>();
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment routeGuideFragment = fragmentManager.findFragmentByTag("RouteGuideFragment");
        if (routeGuideFragment instanceof RouteGuideFragment) {
            RouteGuideFragment fragment = (RouteGuideFragment) routeGuideFragment;
            fragment.prepareRemove(new PreparedToken(tokenColl, callback));
        } else {
            HmiLog.logError(TAG, "RouteGuideFragment not found at removePrimaryFragments");
        }
        Fragment mapFragment = fragmentManager.findFragmentByTag(MapFragment.TAG);
        if (mapFragment instanceof MapFragment) {
            ((MapFragment) mapFragment).prepareNaviServiceRestart(new PreparedToken(tokenColl, callback));
        } else {
            HmiLog.logError(TAG, "MapFragment not found at removePrimaryFragments");
        }
        // No fragment is waiting to finish, so run the callback right away.
        if (tokenColl.isEmpty() == true) {
            HmiLog.logDebug(TAG, "do callback at removePrimaryFragments");
            // The callback is posted rather than run inline, so it always runs after this method
            // returns, as it would when the fragments finish.
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }

    /**
     * Drops the auth screen after an auth request ends. A fragment that was only held in
     * mAuthFragment was never added, so clearing the field is enough. Before STARTED the removal
     * is deferred to onResume; otherwise the fragment tagged as the auth error dialog is removed,
     * and a commit refused because the state is saved is queued on EventManager.
     */
    private void removeServiceFragment() {
        if(mAuthFragment != null) {
            HmiLog.logDebug(TAG, "mAuthFragment is not null at removeServiceFragment");
            mAuthFragment = null;
            return;
        }

        if(!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)){
            HmiLog.logDebug(TAG, "CurrentState is not at least STARTED at removeServiceFragment");
            mIsNeedServiceFragmentRemove=true;
            return;
        }

        try {
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("AuthErrorDialogFragment");
            if(fragment==null){
                HmiLog.logDebug(TAG, "fragment is null at removeServiceFragment");
                return;
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
            HmiLog.logDebug(TAG, "Remove AuthFragment at removeServiceFragment");
        }catch (IllegalStateException e){
            // The commit is not allowed now; queue it to be done later.
            EventManager.getInstance().queueTask(new EventManager.FragmentCommitTask() {
                @Override
                public void commitFragment() {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    Fragment fragment = fragmentManager.findFragmentByTag("AuthErrorDialogFragment");
                    if(fragment==null){
                        HmiLog.logDebug(TAG, "fragment is null at removeServiceFragment");
                        return;
                    }
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.remove(fragment);
                    fragmentTransaction.commit();
                    HmiLog.logDebug(TAG, "Remove AuthFragment at removeServiceFragment");

                }
            });
        }

    }

    /**
     * A token request is sent only when AuthServiceManager already holds an access token; the new
     * callback replaces any previous one in mAccessTokenCallBack and handles the completion.
     */
    private void requestAccessToken(){
        String accessToken = AuthServiceManager.getInstance().getAccessToken();
        if(accessToken != null) {
            mAccessTokenCallBack = new AccessTokenCallBack();
            AuthServiceManager.getInstance().requestAccessToken(mAccessTokenCallBack);
        }else{
            HmiLog.logDebug(TAG, "デバイスIDがランチャー側から渡されていない");
        }
    }

    /**
     * The flag ends up as the task's update mode: true updates the running engine's expiring auth
     * data, as after a 401 from the token endpoint, and false initialises the engine. A null
     * access token is sent as an empty device ID.
     */
    private void requestLoginPreAuthServer(Boolean isNeedAesKeyApply) {
        String accessToken = AuthServiceManager.getInstance().getAccessToken();
        // defaultValueList must hold at least two String entries; with fewer, get(1) throws.
        List versionInfo = DefaultValues.defaultValueList;

        RequestLoginPreAuthServerTask task = new RequestLoginPreAuthServerTask(this, "",
            accessToken == null ? "" : accessToken, (String) versionInfo.get(0), (String) versionInfo.get(1),
                isNeedAesKeyApply);
        task.execute();
    }

    /**
     * Exchanges the saved refresh token for a new id token; a rejected token leads to a full login
     * in update mode.
     */
    private void requestTokenPreAuthServer(){
        String accessToken = AuthServiceManager.getInstance().getAccessToken();


        RequestTokenPreAuthServerTask requestTokenPreAuthServerTask = new RequestTokenPreAuthServerTask(this, "", accessToken == null ? "" : accessToken);
        requestTokenPreAuthServerTask.execute();
    }

    /**
     * Ends the location link service's guidance with the current guidance mode; called when SDL
     * connects.
     */
    private void requestStopLocationLinkService() {
        LocationLinkServiceManager.getInstance().endGuidance(EventManager.getInstance().getGuidanceState().getGuidanceMode());
    }

    /**
     * Rebuilds the child fragments from scratch. When SDL has a context but no remote view yet,
     * the remote display is created first. The back stack is unwound top-down (the top fragment
     * flagged displayed, the others not, and lower MultiModal fragments clearing their markers),
     * every child except the auth error dialog is removed, and a new map, route guide owned by
     * this fragment and toast fragment are placed in their containers. commitPrimaryFragments only
     * calls this after onResume has cleared the prohibit flag.
     */
    private void revertInitialFragmentStatus() {
        if (getSdlRemoteView() == null && getSdlContext() != null) {
            requestStartDisplay();
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Walk the back stack from the top; only the topmost fragment is told it is on top.
        boolean isTop = true;
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            String name = fragmentManager.getBackStackEntryAt(i).getName();
            if (name != null) {
                Fragment fragment = fragmentManager.findFragmentByTag(name);
                if (fragment instanceof AbsFragment) {
                    AbsFragment absFragment = (AbsFragment) fragment;
                    if (isTop) {
                        absFragment.setDisplayFlag(true);
                        isTop = false;
                    } else {
                        if (fragment instanceof MultiModalFragment) {
                            ((MultiModalFragment) fragment).clearRouteMarkers();
                        }
                        absFragment.setDisplayFlag(false);
                    }
                }
            }
            fragmentManager.popBackStack();
        }
        Fragment authFragment = fragmentManager.findFragmentByTag("AuthErrorDialogFragment");
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment == authFragment) {
                continue;
            }
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.replace(R.id.container_base_layer_for_map, new MapFragment(), MapFragment.TAG);
        fragmentTransaction.replace(R.id.container_second_layer_for_route, new RouteGuideFragment().setOwner(this),
                "RouteGuideFragment");
        OnsToastFragment onsToastFragment = new OnsToastFragment();
        fragmentTransaction.replace(R.id.on_screen_snack_bar, onsToastFragment);
        fragmentTransaction.commit();
        // The commit is done, so no reservation is left and a restore no longer needs to repeat
        // it.
        isPrimaryFragmentsCommitReserved = false;
        isNotFragmentCommitFinish = false;
    }

    private void startShowSchedule() {
        EventManager.getInstance().requestScreenChange(
            getChildFragmentManager(),
            "RouteGuideFragment",
            "SchedulerFragment",
            null);
    }

    /**
     * The listener is added before the request so a fast result cannot be lost, and the returned
     * request code is kept to match that result.
     */
    private void selectPoint() {
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {


            searchPointController.addListener(mSearchPointListener);

            mRequestCodeSearchPoi = EventManager.getInstance().requestSearchPoi(mSelectPoint);
        } else {
            HmiLog.logError(TAG, "searchPointController is null at selectPoint");
        }
    }

    /**
     * Runs only as the navi service and only when no polling is active. The runnable sends the
     * current location and reschedules itself every 1000 ms until destroyNavi, onDestroy, onPause
     * (outside actual or demo guidance and Android Auto) or guidance ending in the background
     * removes it.
     */
    private void sendingCurrentLocationInfoPolling() {
        if (isRunningAsNaviService() == false || mPollingRunnable != null) {
            return;
        }

        mPollingRunnable = new Runnable() {
            @Override
            public void run() {
                LauncherServiceManager.getInstance().requestSendingCurrentLocationInfo();
                mPollingHandler.postDelayed(this, 1000L);
            }
        };
        mPollingHandler.post(mPollingRunnable);
    }


    /**
     * Inflates a second copy of the navi layout in the SDL context with its drawer locked closed,
     * stores it as the SDL remote view and sends a start_display request to the car connection
     * service. The view travels in the bundle inside an Object array holding a map under the
     * "view" key; NaviServiceListener.onStop logs a failed result.
     */
    private void requestStartDisplay() {
        LayoutInflater inflater = LayoutInflater.from(getSdlContext());
        View v = inflater.inflate(R.layout.nav_hmi_fragment_navi, null);
        ViewGroup viewGroup = v.findViewById(R.id.drawer_layout);
        DrawerLayout drawer_layout = v.findViewById(R.id.drawer_layout);
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Bundle bundle = new Bundle();
        bundle.putString("category", "GLOBAL_NAVI");
        bundle.putString("type", "start_display");
        HashMap<String, Object> view = new HashMap<>();
        view.put("view", v);
        bundle.putSerializable("view", new Object[]{view});
        setSdlRemoteView(viewGroup);

        ServiceBridge.INSTANCE.start("CAR_CONNECTION", bundle, new NaviServiceListener());

    }


    /**
     * Shows the scale text and starts the polling loop 2000 ms later; before onStart has created
     * the handler, only the text is shown.
     */
    private void startMapScaleDebug() {
        View v = getView();
        if (v != null) {
            TextView mapScaleDebugTxt = v.findViewById(R.id.map_scale_debug_txt);
            if (mapScaleDebugTxt != null) {
                mapScaleDebugTxt.setVisibility(View.VISIBLE);
            }
            if (mMapScaleDebugHandler != null) {
                mMapScaleDebug = new MapScaleDebug();
                mMapScaleDebugHandler.postDelayed(mMapScaleDebug, 2000L);
            }
        } else {
            HmiLog.logDebug(TAG, "view is null at startMapScaleDebug");
        }
    }

    /**
     * Cancels the scheduled poll and hides the text; both parts run independently, so a missing
     * view still lets the polling stop.
     */
    private void stopMapScaleDebug() {
        if (mMapScaleDebugHandler != null && mMapScaleDebug != null) {
            mMapScaleDebugHandler.removeCallbacks(mMapScaleDebug);
            mMapScaleDebug = null;
        }
        View v = getView();
        if (v != null) {
            TextView mapScaleDebugTxt = v.findViewById(R.id.map_scale_debug_txt);
            if (mapScaleDebugTxt != null) {
                mapScaleDebugTxt.setVisibility(View.GONE);
            }
        } else {
            HmiLog.logDebug(TAG, "view is null at stopMapScaleDebug");
        }
    }

    /**
     * Toggles by the current visibility of the scale text: visible stops the overlay and deletes
     * the extra menu item, hidden starts it and adds the item. The list is refreshed afterwards so
     * the menu change is drawn.
     */
    private void switchMapScaleDebug() {
        View v = getView();
        if (v != null) {
            TextView mapScaleDebugTxt = v.findViewById(R.id.map_scale_debug_txt);
            if (mapScaleDebugTxt != null) {
                HomeMenu homeMenu = getHomeMenu();
                if (mapScaleDebugTxt.getVisibility() == View.VISIBLE) {
                    stopMapScaleDebug();
                    homeMenu.delItem();
                } else {
                    startMapScaleDebug();
                    Context activity = getActivity();
                    if (activity != null) {
                        homeMenu.addItem(activity.getApplicationContext());
                    } else {
                        HmiLog.logError(TAG, "activity is null at switchMapScaleDebug");
                    }
                }
                BaseAdapter adapter = getHomeMenuListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            HmiLog.logDebug(TAG, "view is null at switchMapScaleDebug");
        }
    }

    /**
     * Hides the drawer icon badge only once the launcher reports that no drawer badge is pending;
     * the check runs on the UI thread together with the view update.
     */
    private void setDrawerBadgeInvisible() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!LauncherServiceManager.getInstance().getDrawerMenuBadgeFlag()) {
                        View view = getView();
                        if (view != null) {
                            ImageView badgeImg = view.findViewById(R.id.home_menu_icon_badge_img);
                            if (badgeImg != null) {
                                badgeImg.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Needs an attached activity for the dialog builder. Its only button calls requestAccessToken
     * again, so the user can retry the token flow.
     */
    private void showAccessTokenError(){
        AlertDialog.Builder aletDlg = new AlertDialog.Builder(getActivity());
        aletDlg.setTitle(getString(R.string.nav_hmi_nav_hmi_access_error_title));
        aletDlg.setMessage(getString(R.string.nav_hmi_nav_hmi_access_error_message));
        aletDlg.setPositiveButton(R.string.nav_hmi_nav_hmi_tidf001_fsm_01_b,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        requestAccessToken();
                    }
                });
        aletDlg.show();
    }

    /**
     * Posted to the main thread; the toast fragment exists only after the primary fragments are
     * committed, so a message sent earlier is dropped with a log line.
     */
    private void showNotificationOns(final String text) {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                OnsToastFragment fragment = OnsToastFragment.find(getChildFragmentManager());
                if (fragment != null) {
                    fragment.setToast(new NormalOnsToastObject(text)).showPending();
                } else {
                    HmiLog.logDebug(TAG, "OnsToastFragment is null");
                }
            }
        });
    }


    /**
     * Lets the item recompute its badge and redraws the list on the UI thread; a null item does
     * nothing.
     */
    private void updateHomeMenuItemBadgeVisible(final HomeMenu.Item item) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (item != null) {
                        item.updateIconBadgeVisible();

                        BaseAdapter adapter = getHomeMenuListAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the launcher to register the information badge flag, logs only an explicit false
     * result, then refetches the badge flags so getInformationBadgeFlag reflects the change.
     */
    private void updateInformationBadgeFlag() {
        Object result = LauncherServiceManager.getInstance().requestRegistBadgeFlag("information");
        if (result instanceof Boolean && !(Boolean) result) {
            HmiLog.logError(TAG, "requestRegistBadgeFlag failed");
        }
        LauncherServiceManager.getInstance().fetchBadgeFlag();
    }

    /**
     * Sets or clears FLAG_KEEP_SCREEN_ON on the activity window, which keeps the display on for as
     * long as the flag stays set.
     */
    private void setKeepScreenOn(boolean isKeepingScreenOn) {
        Activity activity = getActivity();
        if (activity != null) {
            if (isKeepingScreenOn) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } else {
            HmiLog.logError(TAG, "activity is null at setKeepScreenOn");
        }
    }

    /**
     * Stops the alternate route search only when the routing manager has one running and the
     * engine has ApplicationInfo; otherwise there is nothing to stop.
     */
    private void requestStopSearchAlternateRoutes() {
        if (!EventManager.getInstance().getRoutingManager().isAlternateRouteFlag()) {
            return;
        }

        ApplicationInfo appInfo = EventManager.getInstance().getApplicationInfo();

        if (appInfo == null) {
            return;
        }

        HmiLog.logInfo(TAG, "onSdlConnect requestStopSearchAlternateRoutes call");
        EventManager.getInstance().requestStopSearchAlternateRoutes(appInfo);
    }

    /**
     * Detaches a pending dialog observer so a later preparation notification no longer shows the
     * dialog.
     */
    public void cancelShowMyLinkedActionDialog() {
        if (mMyLinkedActionPreparedNotificationObserver != null) {
            MyLinkedActionPreparedNotification.getInstance().removeObserver(mMyLinkedActionPreparedNotificationObserver);
            mMyLinkedActionPreparedNotificationObserver = null;
        }
    }

    /**
     * Goes through runOnUiThread, so it may be called from any thread and runs at once when
     * already on the UI thread.
     */
    public void closeHomeMenu(final boolean animate) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View view = getView();
                    if (view != null) {
                        DrawerLayout drawerLayout = view.findViewById(R.id.drawer_layout);
                        drawerLayout.closeDrawer(Gravity.START, animate);
                    } else {
                        HmiLog.logDebug(TAG, "view is null at closeHomeMenu");
                    }
                }
            });
        } else {
            HmiLog.logDebug(TAG, "activity is null at closeHomeMenu");
        }
    }

    public void destroyNavi() {
        // The flags are set first so callbacks arriving during the teardown already see a destroy
        // in progress.
        isNotEndNaviFinished = true;
        isCalledDestroyNavi = true;
        appIsBackGround = false;
        if (mSearchRoutesPreparedNotificationObserver != null) {
            SearchRoutesPreparedNotification.getInstance().removeObserver(mSearchRoutesPreparedNotificationObserver);
            mSearchRoutesPreparedNotificationObserver = null;
        }
        cancelShowMyLinkedActionDialog();
        // An active location link event is ended before navigation goes down, with link change
        // reason "2".
        if (LocationLinkServiceManager.getInstance().getCurrentEvent() != null) {
            EventManager.getInstance().onServiceLinkChanged(false, null, "2");
        }
        // The back stack is unwound before the shared managers are released, so fragments still
        // see them while being told about the display change.
        View view = getView();
        if (view != null) {
            DrawerLayout drawerLayout = view.findViewById(R.id.drawer_layout);
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                closeHomeMenu(true);
            }
        }
        // Pop the whole back stack; only the topmost fragment is told it is on top.
        FragmentManager fragmentManager = getChildFragmentManager();
        boolean isTop = true;
        for (int i = fragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            String name = fragmentManager.getBackStackEntryAt(i).getName();
            if (name != null) {
                Fragment fragment = fragmentManager.findFragmentByTag(name);
                if (fragment instanceof AbsFragment) {
                    AbsFragment absFragment = (AbsFragment) fragment;
                    if (isTop) {
                        absFragment.setDisplayFlag(true);
                        isTop = false;
                    } else {
                        absFragment.setDisplayFlag(false);
                    }
                }
            }
            fragmentManager.popBackStack();
        }
        // Stops the location polling and a pending long-press runnable, and drops deferred logout
        // work, so nothing runs against the released state.
        if (mPollingRunnable != null) {
            mPollingHandler.removeCallbacks(mPollingRunnable);
            mPollingRunnable = null;
        }
        if (appVersionLongPressRunnable != null) {
            appVersionLongPressHandler.removeCallbacks(appVersionLongPressRunnable);
            appVersionLongPressRunnable = null;
        }
        if (mPostCompletionProcessing != null) {
            mPostCompletionProcessing = null;
        }
        // Release the shared managers and caches held for the navigation session.
        FavoritePointManager.reset();
        // Unlike destroyNaviForSdl, this path also clears the core images and the context holder,
        // while leaving the cache holder, markers, route guide flag and function state as they
        // are.
        CoreImagesManager.getInstance().clearAll();
        VoiceGuidancePlayer.getInstance().release();
        PoiCategoryManager.create(getContext()).clear();
        RouteSearchSettings2.create(getContext()).reset();
        AppPreferences.resetNaviSettings();
        OpLogReceiver.getInstance(getContext()).release();
        AuthServiceManager.getInstance().saveVehicleDiv();
        LauncherServiceManager.getInstance().clearBadgeInfo();
        LocationLinkServiceManager.getInstance().reset();
        ContextHolder.getInstance().release();
        // The end-of-navigation request goes out last; its completion arrives in
        // onEndNaviFinished, which removes the primary fragments and informs the service listener.
        EventManager.getInstance().requestEndNavi(EventManager.getInstance().getApplicationInfo());
    }

    /**
     * Releases the navigation resources and requests the end of navigation.
     */
    public void destroyNaviForSdl() {
        // Same flags as destroyNavi, so onDestroy and the SDL listener treat the end as already
        // requested.
        isNotEndNaviFinished = true;
        isCalledDestroyNavi = true;
        appIsBackGround = false;

        if (null != mSearchRoutesPreparedNotificationObserver) {
            SearchRoutesPreparedNotification.getInstance().removeObserver(mSearchRoutesPreparedNotificationObserver);
            mSearchRoutesPreparedNotificationObserver = null;
        }

        cancelShowMyLinkedActionDialog();

        View view = getView();
        if (null != view) {
            DrawerLayout drawerLayout = view.findViewById(R.id.drawer_layout);
            boolean open = drawerLayout.isDrawerOpen(GravityCompat.START);
            if (open) {
                closeHomeMenu(true);
            }
        }

         FragmentManager fm = getChildFragmentManager();
         String name;
         Fragment fragment;
         AbsFragment naviFragment;
         boolean isFirst = true;
         // Entries without a name are popped without any notice; named AbsFragments learn whether
         // they were on top before their entry is popped.
         for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
             name = fm.getBackStackEntryAt(i).getName();
             if (null == name) {
                 fm.popBackStack();
             } else {
                 fragment = fm.findFragmentByTag(name);
                  if (null != fragment && fragment instanceof AbsFragment) {
                      naviFragment = (AbsFragment) fragment;
                      if (isFirst) {
                          naviFragment.onMapDisplayChanged(true);
                          isFirst = false;
                      } else {
                          naviFragment.onMapDisplayChanged(false);
                      }
                  }
                  fm.popBackStack();
             }
         }

        if (null != mPollingRunnable) {
            mPollingHandler.removeCallbacks(mPollingRunnable);
            mPollingRunnable = null;
        }
        if (null != mPostCompletionProcessing) {
            mPostCompletionProcessing = null;
        }

       // Compared with destroyNavi, this path does not touch the core images or the context
       // holder, so the SDL state in ContextHolder survives, but it resets the cache holder, the
       // route guide active flag, the marker controller and the navi function state.
       FavoritePointManager.reset();
        VoiceGuidancePlayer.getInstance().release();
        PoiCategoryManager.create(getContext()).clear();
        RouteSearchSettings2.create(getContext()).reset();
        AppPreferences.resetNaviSettings();
        OpLogReceiver.getInstance(getContext()).release();

        CacheHolder.getInstance().release();
        RouteGuideFragment.setActive(false);
        AuthServiceManager.getInstance().saveVehicleDiv();
        LauncherServiceManager.getInstance().clearBadgeInfo();
        LocationLinkServiceManager.getInstance().reset();
        MarkerController.getInstance().reset();
        EventManager.getInstance().changeFunctionState(new NaviFunctionState());
        EventManager.getInstance().requestEndNavi(EventManager.getInstance().getApplicationInfo());
    }

    @Override
    public boolean enableSdl() {
        // SDL counts as in use only when it is enabled and paused (onNaviStart sets paused while
        // driving) and both the SDL context and the remote view exist; the home menu badges and
        // several dialogs are suppressed while this is true.
        return mSdlDataManager.isEnabled() && mSdlDataManager.isPaused() &&
                getSdlContext() != null && getSdlRemoteView() != null;
    }

    @Override
    public Context getSdlContext() {
        return mSdlDataManager.getContext();
    }

    @Override
    public ViewGroup getSdlRemoteView() {
        return mSdlDataManager.getViewGroup();
    }

    /**
     * Returns the name of the method that called this method's caller.
     */
    public String getMethodName() {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        return stackTraceElements[3].getMethodName();
    }

    public OnCloseButtonClickedListener getOnCloseButtonClickedListener() {
        return mOnCloseButtonClickedListener;
    }

    public boolean isCloseButtonVisible() {
        return mIsCloseButtonVisible;
    }

    /**
     * ハンバーガーメニューを初期化する。
     */
    public void initHomeMenu(View rootView) {
        View headerView = rootView.findViewById(R.id.home_menu_header_frame);
        if (null != headerView) {
            // Clearing the header's click listener keeps taps on the header from reaching anything
            // underneath through the drawer.
            headerView.setOnClickListener(null);
            ImageView settingBtnView = headerView.findViewById(R.id.setting_btn);
            TextView listAppVersionView = rootView.findViewById(R.id.list_app_version);
            Context context = getContext();
            if (null != context) {
                // The version text is the localised label followed by the version name.
                listAppVersionView.setText(context.getString(R.string.nav_hmi_dst003_hom_00_m) + getVersionName(context));
                // An empty click listener is kept on the version text; the touch listener below
                // returns false, so touches still reach the click handling.
                listAppVersionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                listAppVersionView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Holding the version for LONG_PRESS_DELAY opens the diagnostics menu.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            // Each press schedules a new runnable; when ACTION_DOWN arrives while
                            // an earlier one is pending, the field is overwritten.
                            appVersionLongPressRunnable = new AppVersionLongPressRunnable(NaviFragment.this);
                            appVersionLongPressHandler.postDelayed(appVersionLongPressRunnable, LONG_PRESS_DELAY);
                        } else if (event.getAction() != MotionEvent.ACTION_MOVE && appVersionLongPressRunnable != null) {
                            appVersionLongPressHandler.removeCallbacks(appVersionLongPressRunnable);
                            appVersionLongPressRunnable = null;
                        }
                        return false;
                    }
                });
            }

            settingBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHomeMenuSettingBtnClick();
                }
            });
            ImageView backBtnView = headerView.findViewById(R.id.back_btn);
            backBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHomeMenuBackBtnClick(v);
                }
            });
        }

        // A fresh adapter builds a new HomeMenu each time this runs, including after configuration
        // changes.
        ListView list = rootView.findViewById(R.id.home_menu_list);
        if (null != list) {
            list.setAdapter(new HomeMenuListAdapter());
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (null == parent) {
                        return;
                    }

                    // The position is passed straight to the list's own adapter, which may be the
                    // header wrapper, so the lookup matches what the list shows.
                    ListAdapter adapter = (ListAdapter) parent.getAdapter();
                    HomeMenu.Item item = (HomeMenu.Item) adapter.getItem(position);
                    if (null != item) {

                        // The drawer closes without animation before the action, so the next
                        // screen is not drawn under a closing drawer.
                        closeHomeMenu(false);

                        // An item's own listener takes precedence; the menu ID switch below only
                        // handles items without one.
                        HomeMenu.Item.OnSelectedListener onSelectedListener = item.getOnSelectedListener();
                        if (null != onSelectedListener) {
                            onSelectedListener.onSelected(item, view);
                        } else {
                            // Dispatch by the menu ID of the selected item
                            switch (item.getMenuID()) {
                                // Several entries first end the location link with reason "2";
                                // this one then opens the launcher's item screen, but only when
                                // running as the navi service.
                                case 90021:
                                    EventManager.getInstance().onServiceLinkChanged(false, null, "2");
                                    if (isRunningAsNaviService()) {
                                        LauncherServiceManager.getInstance().showItem();
                                    }
                                    break;
                                case 90022:
                                    EventManager.getInstance().onServiceLinkChanged(false, null, "2");
                                    LauncherServiceManager.getInstance().showExternalLink();
                                    break;
                                // Both login entries open the same login screen; only the entry
                                // point under key 1 differs, which tells the screen where the user
                                // came from.
                                case 90016: {
                                    EventManager.getInstance().onServiceLinkChanged(false, null, "2");
                                    // login screen転移処理
                                    SparseArray<Object> sender = new SparseArray<>();
                                    sender.put(1, LoginFragment.LoginEntryPoint.LOGIN);

                                    EventManager.getInstance().requestScreenChange(
                                            getChildFragmentManager(),
                                            "RouteGuideFragment",
                                            "LoginFragment", sender);
                                    break;
                                }

                                case 90005: {
                                    EventManager.getInstance().onServiceLinkChanged(false, null, "2");
                                    // login screen転移処理
                                    SparseArray<Object> sender = new SparseArray<>();
                                    sender.put(1, LoginFragment.LoginEntryPoint.SAVED_ROUTE_PLAN);

                                    EventManager.getInstance().requestScreenChange(
                                            getChildFragmentManager(),
                                            "RouteGuideFragment",
                                            "LoginFragment", sender);
                                    break;
                                }

                                case 90017:
                                    EventManager.getInstance().onServiceLinkChanged(false, null, "2");
                                    // logout screen転移処理
                                    EventManager.getInstance().requestScreenChange(
                                            getChildFragmentManager(),
                                            "RouteGuideFragment",
                                            "LogoutFragment", null);
                                    break;

                                case 90004:
                                    openSavedRouteListFragment();
                                    break;

                                // Logged-in users go straight to the scheduler; others get the
                                // login screen with the scheduler entry point.
                                case 90007:

                                    EventManager.getInstance().onServiceLinkChanged(false, null, "2");
                                    boolean isOneIdLogin = isOneIdLogin();
                                    if (!isOneIdLogin) {
                                        // login screen転移処理
                                        SparseArray<Object> parameter = new SparseArray<>();
                                        parameter.put(1, LoginFragment.LoginEntryPoint.SCHEDULER);
                                        EventManager.getInstance().requestScreenChange(
                                                getChildFragmentManager(),
                                                "RouteGuideFragment",
                                                "LoginFragment", parameter);
                                    } else {
                                        // スケジュール入力画面表示
                                        startShowSchedule();
                                    }
                                    break;

                                // Brings the route guide back to the top of the screen; nothing
                                // happens when the route guide fragment is absent.
                                case 90015: {
                                    Fragment routeGuideFragment = getChildFragmentManager().findFragmentByTag("RouteGuideFragment");
                                    if (routeGuideFragment instanceof RouteGuideFragment) {
                                        ((RouteGuideFragment) routeGuideFragment).moveToTop();
                                    }
                                    break;
                                }

                                case 90008:
                                    HmiLog.logInfo(TAG, "screenChange SHOW_TRAFFIC_INFO");
                                    EventManager.getInstance().requestScreenChange(
                                            getChildFragmentManager(),
                                            "RouteGuideFragment",
                                            "TrafficJamFragment", null);
                                    break;

                                // Entries 90011, 90012 and 90014 open fixed web pages in a browser
                                // through openURL.
                                case 90011:
                                    openURL("https://www.carmaker.example/campaign/mobility");
                                    break;

                                case 90012:
                                    openURL("https://www.connected-service.example/privacy/");
                                    break;

                                // The service terms entry opens only a URL given through
                                // setServiceTermUrl; without one, onCreateHomeMenu has already
                                // removed the item.
                                case 90013:
                                    if (mServiceTermUrl != null) {
                                        openURL(mServiceTermUrl);
                                    }
                                    break;

                                case 90014:
                                    openURL("https://api.navi-service.example/stage01/license/license_a.html");
                                    break;

                                // As the navi service with the information badge set, the badge is
                                // registered and refetched; when the launcher then reports it
                                // cleared, the item's badge and the drawer badge are hidden. The
                                // notice page opens in every case.
                                case 90010:
                                    if(NaviFragment.isRunningAsNaviService()){
                                        if(LauncherServiceManager.getInstance().getInformationBadgeFlag()){
                                            updateInformationBadgeFlag();

                                            if (!LauncherServiceManager.getInstance().getInformationBadgeFlag()) {
                                                updateHomeMenuItemBadgeVisible(item);
                                                setDrawerBadgeInvisible();
                                            }
                                        }
                                    }
                                    openURL("https://api.navi-service.example/stage01/notice/notification_a.html");
                                    break;

                                // Registering a home only opens the search screen when no home is
                                // saved; with one present, it is only logged.
                                case 90019: {
                                    MemoryPoint homePoint = FavoritePointManager.getHomePoint();
                                    if (null == homePoint) {
                                        SparseArray<Object> data = new SparseArray<>();
                                        EventManager.getInstance().requestScreenChange(
                                                getChildFragmentManager(),
                                                "RouteGuideFragment",
                                                "MyHomeSearchFragment", data);
                                    } else {
                                        HmiLog.logWarn(TAG, "homePoint is not null at onItemClick#DEFAULT_MENU_ID_REGISTER_HOME");
                                    }
                                }
                                break;

                                // Editing the home passes the saved point, a from-search flag and
                                // a success result under the single point screen's state
                                // constants, used here as data keys.
                                case 90020: {
                                    MemoryPoint homePoint = FavoritePointManager.getHomePoint();
                                    if (null != homePoint) {
                                        SparseArray<Object> data = new SparseArray<>();
                                        data.put(MimSinglePointFragment.STATE_NONE, new MemoryPointHolder().setMemoryPoint(homePoint));
                                        data.put(MimSinglePointFragment.STATE_FROM_SEARCH, 1);
                                        data.put(MimSinglePointFragment.STATE_DEFAULT, MemoryPointControllerResultCode.SUCCESS);
                                        EventManager.getInstance().requestScreenChange(
                                                getChildFragmentManager(),
                                                "RouteGuideFragment",
                                                "MyHomeFragment", data);
                                    } else {
                                        HmiLog.logWarn(TAG, "homePoint is null at onItemClick#DEFAULT_MENU_ID_EDIT_HOME");
                                    }
                                }
                                break;

                                case 90006:

                                    EventManager.getInstance().requestScreenChange(
                                            getChildFragmentManager(),
                                            "RouteGuideFragment",
                                            "POICategoryListFragment", null);
                                    break;

                                case 90009:
                                    EventManager.getInstance().requestScreenChange(
                                            getChildFragmentManager(),
                                            "RouteGuideFragment",
                                            "ParkingReservationSiteListFragment", null);
                                    break;

                                // 70000 opens the debug screen above the route guide.
                                case 70000:

                                    EventManager.getInstance().requestScreenChange(
                                            getChildFragmentManager(),
                                            "RouteGuideFragment",
                                            "DebugScreenFragment", null);
                                    break;

                                // The account information screen is offered only when running as
                                // the navi service; otherwise the selection does nothing.
                                case 90018: {
                                    if (isRunningAsNaviService()) {
                                        EventManager.getInstance().requestScreenChange(
                                                getChildFragmentManager(),
                                                "RouteGuideFragment",
                                                "AccountInfoFragment", null);
                                    }
                                    break;
                                }

                                default:
                                   break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A saved login status of 1 means logged in; setLoginStatus(0, ...) marks logout. A detached
     * fragment reports false.
     */
    public boolean isOneIdLogin() {
        Context context = getContext();
        return null != context && AppPreferences.loadLoginStatus(context) == 1;
    }

    /**
     * The vehicle selection screen opens after the route guide has moved to the top, or at once
     * when there is no route guide.
     */
    public void execShowSelectVehicle() {
        AfterMoveToTopRunnable runnable = new AfterMoveToTopRunnable(getChildFragmentManager(), AfterMoveToTopRunnable.ViewType.SHOW_SELECT_VEHICLE);
        Fragment routeGuideFragment = getChildFragmentManager().findFragmentByTag("RouteGuideFragment");
        if (routeGuideFragment instanceof RouteGuideFragment) {
            ((RouteGuideFragment) routeGuideFragment).runAfterMoveToTop(runnable);
        } else {
            runnable.run();
        }
    }

    public void execShowMyLinkedActionDialog(String action) {

        FragmentManager fm = getChildFragmentManager();
        boolean debug = AppPreferences.getDebugEnabled();
        EventManager em = EventManager.getInstance();

        // No dialog is shown in debug mode, while EventManager is busy, during started guidance,
        // while Android Auto is connecting or while SDL is in use.
        if (   (debug ||
                em.isBusy() ||
                em.getGuidanceState() instanceof GuidanceStartedState ||
                SessionManager.getInstance().isConnectingToAndroidAuto() ||
                enableSdl() )) {
            return;
        }

        AfterMoveToTopRunnable runnable;
        // A login or route plan server setting screen anywhere in the back stack also blocks the
        // dialog, so a second one is not stacked on it.
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            FragmentManager.BackStackEntry backStackEntry =
                    fm.getBackStackEntryAt(i);
            if (java.util.Objects.equals(backStackEntry.getName(), "LoginFragment") ||
                    java.util.Objects.equals(backStackEntry.getName(), "RoutePlanServerSettingFragment")) {
                return;
            }
        }

        boolean isOneIdLogin;

        // The login dialogs are shown only when logged out, the car change dialog only when logged in
        switch (action) {
            // Action "1" and "2" show their login dialogs only to logged-out users, and "3" the
            // car change dialog only to logged-in users. For example, "3" while logged out returns
            // without showing anything, as does any other action string.
            case "1":
                isOneIdLogin = isOneIdLogin();
                if (!isOneIdLogin) {
                    runnable = new AfterMoveToTopRunnable(fm, AfterMoveToTopRunnable.ViewType.SHOW_MY_LEXUS_LOGIN_DIALOG);

                } else {
                    return;
                }

                break;
            case "2":
                isOneIdLogin = isOneIdLogin();
                if (!isOneIdLogin) {
                    runnable = new AfterMoveToTopRunnable(fm, AfterMoveToTopRunnable.ViewType.SHOW_MY_LINK_LOGIN_DIALOG);

                } else {
                     return;
                }
                break;
            case "3":
                isOneIdLogin = isOneIdLogin();
                if (isOneIdLogin) {
                    runnable = new AfterMoveToTopRunnable(fm, AfterMoveToTopRunnable.ViewType.SHOW_MY_LINK_CAR_CHANGE_DIALOG);

                } else {
                    return;
                }
                break;
            default:
                return;
        }
        // As with vehicle selection, the dialog waits for the route guide to reach the top.
        Fragment routeGuideFragment = getChildFragmentManager().findFragmentByTag("RouteGuideFragment");
        if (routeGuideFragment instanceof RouteGuideFragment) {
            ((RouteGuideFragment) routeGuideFragment).runAfterMoveToTop(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Handles the back key: closes the drawer, lets the top fragment handle it,
     * or pops back to the nearest resumable fragment.
     */
    public boolean notifyBackPressed() {
        // Returns true when the press is consumed: always while Android Auto is connecting, and
        // whenever the back stack has an entry, even when no fragment reacts. With no view or an
        // empty back stack it returns false so the activity handles the key.
        HmiLog.logInfo(TAG, "notifyBackPressed");
        if (SessionManager.getInstance().isConnectingToAndroidAuto()) {
            return true;
        }
        View view = getView();
        if (null == view) {
            return false;
        }
        DrawerLayout drawerLayout = view.findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeHomeMenu(true);
            return true;
        }
        FragmentManager fm = getChildFragmentManager();
        int backStackEntryCount = fm.getBackStackEntryCount();
        HmiLog.logDebug(TAG, "backStackEntryCount:" + backStackEntryCount);
        if (backStackEntryCount <= 0) {
            return false;
        }
        String topFragmentTag = fm.getBackStackEntryAt(backStackEntryCount - 1).getName();
        HmiLog.logDebug(TAG, "topFragmentTag [" + topFragmentTag + "] at notifyBackPressed");
        Fragment topFragment = fm.findFragmentByTag(topFragmentTag);
        // The top fragment may consume the press itself through handleBackPressed.
        boolean isHandled = false;
        if (topFragment instanceof AbsFragment) {
            isHandled = ((AbsFragment) topFragment).handleBackPressed();
        }
        HmiLog.logDebug(TAG, "isHandled = " + isHandled);
        // Otherwise the loop walks down from the entry below the top, popping each fragment that
        // refuses back navigation, until one allows it; the route guide is the default. For
        // entries A, B, C with C on top and B refusing, C is popped, A resumes with START_FROM
        // naming C, and the final pop removes B, leaving A on top.
        if (!isHandled) {
            String resumingFragmentTag = "RouteGuideFragment";
            for (int i = backStackEntryCount - 2; i >= 0; i--) {
                String tag = fm.getBackStackEntryAt(i).getName();
                Fragment fragment = fm.findFragmentByTag(tag);
                if (fragment instanceof AbsFragment) {
                    if (((AbsFragment) fragment).isBackAllowed()) {
                        resumingFragmentTag = tag;
                        break;
                    }
                    fm.popBackStack();
                } else {
                    HmiLog.logDebug(TAG, "resumingFragment is null at notifyBackPressed");
                }
            }
            Fragment resumingFragment = fm.findFragmentByTag(resumingFragmentTag);
            if (resumingFragment instanceof AbsFragment) {
                HmiLog.logDebug(TAG, "resumingFragmentTag [" + resumingFragmentTag + "] at notifyBackPressed");
                Bundle bundle = new Bundle();
                bundle.putInt("START_TRIGGER", 2);
                bundle.putString("START_FROM", topFragmentTag);
                AbsFragment absFragment = (AbsFragment) resumingFragment;
                absFragment.setArguments(bundle);
                // The resumed fragment learns through its arguments that it was re-entered by back
                // navigation (trigger 2) and which screen it came from; the following pop removes
                // the entry above it.
                absFragment.onScreenReentered();
                fm.popBackStack();
            }
        }
        return true;
    }

    /**
     * Closing the dialog turns the first-launch state off in the saved preferences, so the dialog
     * is not shown at later starts.
     */
    @Override
    public void onClickCloseBtn(OnsFirstTimeUpdateDialog d) {
        Context context = getContext();
        if (null != context) {
            AppPreferences.FirstLaunchState s = AppPreferences.getFirstLaunchState(context);
            s.enabled = false;
            isOnsFirstUpgradeDialogShow = false;
            AppPreferences.saveFirstLaunchState(context, s);
        } else {
            HmiLog.logWarn(TAG, "context is null at onClickCloseBtn");
        }
    }

    /**
     * After a configuration change the menu adapter and drawer layout are rebuilt so they pick up
     * resources for the new configuration, then initHomeMenu rewires every listener on the new
     * views.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        View view = getView();
        if (null != view) {
            ListView list = view.findViewById(R.id.home_menu_list);
            if (null != list) {
                HomeMenuListAdapter adapter = getHomeMenuListAdapter();
                if (null != adapter) {
                    // The old menu is destroyed before the new adapter is set, which also restores
                    // the application settings parameters through HomeMenuListAdapter.destroy.
                    adapter.destroy();
                    list.setAdapter(new HomeMenuListAdapter());
                }
            }
            Context context = getContext();
            if (null != context) {
                RelativeLayout menuLayout = view.findViewById(R.id.nav_hmi_drawer_menu_layout);
                if (null != menuLayout) {
                    menuLayout.removeAllViews();
                    menuLayout.addView(LayoutInflater.from(context).inflate(R.layout.nav_hmi_drawer_menu, menuLayout, false));
                }
            }
            initHomeMenu(view);
        } else {
            HmiLog.logDebug(TAG, "View is null at onConfigurationChanged");
        }
    }

    /**
     * Revokes the access token; ForceLogoutCallback marks the user logged out and destroys
     * navigation once the revoke succeeds.
     */
    public void forceLogout() {
        mAccessTokenCallBack = new ForceLogoutCallback();
        AuthServiceManager.getInstance().requestRevokeAccessToken(mAccessTokenCallBack);
    }

    /**
     * Tracks the SDL connection state for this fragment. Navi restarts on the other display when
     * the connection changes from the one it runs on: a connect tears down navi on the phone, a
     * disconnect navi on the head unit (the service manager then starts the other fragment).
     */
    private class SdlEventListener implements CarConnectionServiceManager.SdlConnectionListener {
        @Override
        public void onConnected(Context context) {
            // The old enabled flag is read before onSdlConnect changes it, so the check reflects
            // where navigation was running before the connection.
            boolean onPhone = !mSdlDataManager.isEnabled();
            setSdlContext(context);
            onSdlConnect(true);
            if (onPhone) {
                destroyNaviForSdlIfRunning();
            }
        }

        @Override
        public void onDisconnected() {
            boolean onHeadUnit = mSdlDataManager.isEnabled();
            onSdlConnect(false);
            if (onHeadUnit) {
                destroyNaviForSdlIfRunning();
            }
        }

        /**
         * Tears down only when the engine is initialised and no destroy has already started, and
         * hops to the UI thread because SDL callbacks may arrive on another thread.
         */
        private void destroyNaviForSdlIfRunning() {
            if (EventManager.getInstance().getApplicationInfo() != null && !isNotEndNaviFinished) {
                runOnUiThreadWithFailSafe(new Runnable() {
                    @Override
                    public void run() {
                        destroyNaviForSdl();
                    }
                });
            }
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		HmiLog.traceIn();
		// When auth info was set before creation, the components start with the customer key;
		// otherwise they start with a fixed fallback value decoded from Base64 at run time.
		if (mAuthInfo != null) {
			NaviComponents.getInstance().startup(getActivity(),mAuthInfo.getName());
		} else {
			String decoded = new String(Base64.decode("ZHowOTdfPndfflY5dE41NX4wIzg8OTk2KzwkIWs8", Base64.NO_WRAP), Charset.defaultCharset());
			NaviComponents.getInstance().startup(getActivity(),decoded);
		}

		// 位置情報とマイク許可
		FragmentActivity activity = getActivity();
		// Location and microphone permissions are requested at creation; while Android Auto is
		// connecting, the plain request is skipped.
		if (activity != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
						ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
						!BluetoothHelper.hasBluetoothConnectPermission(activity)) {
					if (AppPreferences.getNaviSettings(activity).connectedToCar) {
						// 車載器と接続があった場合は、Bluetooth接続権限を求める
						mPermissionResult.launch(PERMISSION_LOCATION_RECORD_BLUETOOTH);
					} else {
						if (!SessionManager.getInstance().isConnectingToAndroidAuto()) {
							ActivityCompat.requestPermissions(activity, PERMISSION_LOCATION_RECORD, 2);
						}
					}
				}
			} else {
				if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
						ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					if (!SessionManager.getInstance().isConnectingToAndroidAuto()) {
						ActivityCompat.requestPermissions(activity, PERMISSION_LOCATION_RECORD, 2);
					}
				}
			}
		}

		if (activity != null) {
			AppPreferences.migratePreferenceFile(activity.getApplicationContext());
		} else {
			HmiLog.logError(TAG, "activity is null at onCreate");
		}
		// Saved state from another process means the process was killed and recreated; instead of
		// restoring, the launch task is restarted and this process exits, and onCreate returns
		// without running the rest.
		if (savedInstanceState != null) {
			int savedPid = savedInstanceState.getInt("MY_PID");
			int nowPid = Process.myPid();
			if (savedPid != nowPid) {
				if (activity != null) {
					HmiLog.logInfo(TAG, "onCreate !!! RESTART !!! | PID OLD:" + savedPid + " NOW:" + nowPid);
					Intent intent = Intent.makeRestartActivityTask(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent());
					startActivity(intent);
					Runtime.getRuntime().exit(0);
					return;
				}
			}
			// Restores the close button, brand and dialog flags from the same keys
			// onSaveInstanceState wrote.
			mIsCloseButtonVisible = savedInstanceState.getBoolean("CloseButtonVisibility", false);
			if (savedInstanceState.getString("Brand") != null) {
				mBrand = Brand.valueOf(savedInstanceState.getString("Brand"));
			}

			isOnsFirstUpgradeDialogShow = savedInstanceState.getBoolean("OnsFirstUpgradeDialogShow");

			// Auth info is restored only when both the customer key and the authorization type
			// were saved. The expired-auth listener parked in EventManager is taken back and
			// cleared there, and setAuthInfo also restarts the navigation components with the key.
			String customerKey = savedInstanceState.getString("CustomerKey", null);
			String authorizationType = savedInstanceState.getString("AuthorizationType", null);
			if (customerKey != null && authorizationType != null) {
				ArrayList<String> authParameter = savedInstanceState.getStringArrayList("AuthPara");
				ArrayList<String> authParameterWithExpiration = savedInstanceState.getStringArrayList("AuthParaWithExpiration");
				OnAuthorizationExpiredListener listener = null;
				if (savedInstanceState.getBoolean("OnAuthorizationExpiredListener")) {
					listener = EventManager.getInstance().getAuthExpiredListener();
					EventManager.getInstance().setAuthExpiredListener(null);
				}

				setAuthInfo(customerKey, authorizationType, authParameter, authParameterWithExpiration, listener);
			}

			mRefreshToken = savedInstanceState.getString("RefreshToken", null);
		} else {
			// Only a fresh creation copies the map design assets, so a restore does not copy them
			// again.
			if (activity != null) {
				MapDesignUtil.copyAssetsToSdcard(activity.getApplicationContext());
			} else {
				HmiLog.logError(TAG, "activity is null at onCreate");
			}
		}
		super.onCreate(savedInstanceState);

		// Set up after super.onCreate; the receiver is kept so onDestroy can unregister it.
		if (activity != null) {
			OperationLogger.getInstance().initialize(activity.getApplicationContext());
			mNaviActionReceiver = OpLogReceiver.getInstance(activity.getApplicationContext());
			EventManager.getInstance().attachContext(activity.getApplicationContext());
		} else {
			HmiLog.logError(TAG, "activity is null at onCreate");
		}

		Context inflateContext = getContext();
		if (inflateContext != null) {
			int dayNightMode = AppPreferences.getNaviSettings(inflateContext).dayNightMode;
			// Saved modes 0 and 1 give the day theme, 2 the night theme; any other value leaves
			// the launcher's theme unchanged.
			switch (dayNightMode) {
				case 0:
				case 1:
					LauncherServiceManager.getInstance().setDayNightMode(LauncherServiceManager.ThemeMode.DAY);
					break;
				case 2:
					LauncherServiceManager.getInstance().setDayNightMode(LauncherServiceManager.ThemeMode.NIGHT);
					break;
				default:
					break;
			}
		}

		// On the phone display the screen stays on while navigating or when sleep is turned off in
		// the settings; the guidance state listener applies the same rule on every state change.
		if (!enableSdl()) {
			Context context = getContext();
			if (context != null) {
				setKeepScreenOn(EventManager.getInstance().getGuidanceState().isNavigating() || !AppPreferences.getNaviSettings(context).sleep);
			}
		}

		EventManager.getInstance().setGuidanceStateListener(new EventManager.GuidanceStateChangeListener() {
			@Override
			public void onStateChanged(GuidanceState newState) {
				if (!enableSdl()) {
					Context context = getContext();
					if (context != null) {
						setKeepScreenOn(newState.isNavigating() || !AppPreferences.getNaviSettings(context).sleep);
					}
				}
			}
		});

		// Setup event listeners
		applicationEventListener_= new BaseApplicationEventListener() {
			@Override
			public void onAuthorizationExpired() {
				// Posted to the main thread; only the navi service refreshes, with no callback
				// waiting for the result.
				mainThreadHandler.post(()-> {
					if (isRunningAsNaviService()) {
						if ("Client Authentication".equals("Cognito Authentication")) {
							requestTokenPreAuthServer();
						} else {
							refreshAccessToken(null);
						}
					}
				});
			}

			@Override
			public void onEndNaviFinished(int eventId, final int resultCode) {
				mainThreadHandler.post(()-> {

					isCalledDestroyNavi = false;
					if (mOnDestroyNaviFinishedListener != null) {
						mOnDestroyNaviFinishedListener.onDestroyNaviFinished();
					}

					ApplicationController appController = ApplicationController.getInstance();
					if (appController != null) {
						appController.removeListener(this);
					} else {
						HmiLog.logWarn(TAG, "applicationController is null at onEndNaviFinished");
					}
					if (mNaviServiceManagerListener != null) {
						removePrimaryFragments(new Runnable() {
							@Override
							public void run() {
								mNaviServiceManagerListener.onEndNaviFinished(mNextOpenService);
							}
						});
					}
				});
			}

			@Override
			public void onInitNaviFinished(int eventId, final int resultCode, final ApplicationInfo applicationInfo) {
				mainThreadHandler.post(()-> {
					mApplicationInfo = applicationInfo;
					EventManager.getInstance().setVibrationEnable(false);
					EventManager.getInstance().setDirectionMode(DirectionMode.GPS);
					Context initContext = getContext();
					boolean isCommit = true;
					if (initContext != null) {
						// 初回のみバックアップからメモリ地点を復元し、復元完了後に画面を表示する
						AppPreferences.MemoryRestoreState memoryRestoreState = AppPreferences.getMemoryRestoreState(initContext);
						// Only on the first run ever are memory points restored from backup; the
						// commit then waits for the restore callback. The enabled flag is saved
						// before the restore starts, so even an interrupted restore is not
						// repeated.
						if (!memoryRestoreState.enabled) {
							isCommit = false;
							mBackUpMemoryPointListener = new BackUpMemoryPointListener() {
								@Override
								public void catchStoreBackUpDataFinished(int status) {
								}

								@Override
								public void catchRestoreBackUpDataFinished(int status) {
									// Commits only if no destroy started meanwhile; the listener
									// then unregisters itself because it is needed once.
									if (!isCalledDestroyNavi) {
										commitPrimaryFragments();
									}
									MemoryPointBackup.getInstance().clearListener(mBackUpMemoryPointListener);
									mBackUpMemoryPointListener = null;
								}
							};

							memoryRestoreState.enabled = true;
							AppPreferences.saveMemoryRestoreState(initContext, memoryRestoreState);
							MemoryPointBackup.getInstance().setListener(mBackUpMemoryPointListener);
							MemoryPointBackup.getInstance().restore();
						}

						// false is passed, so a car connection that cannot be attempted for lack
						// of permission leaves the saved device as it is.
						connectToCar(initContext, false);
						AppPreferences.NaviSettings naviSettings = AppPreferences.getNaviSettings(initContext);
						// Driving caution options follow the saved settings for lanes, merging
						// traffic, railway crossings and accident black spots.
						DrivingCautionSettings drivingCautionSettings = DrivingCautionSettings.create();
						if (drivingCautionSettings != null) {
							drivingCautionSettings.setLanesCautionEnabled(naviSettings.lanesCaution);
							drivingCautionSettings.setMergingTrafficAheadCautionEnabled(naviSettings.mergingCaution);
							drivingCautionSettings.setRailwayCrossingCautionEnabled(naviSettings.railwayCrossingCaution);
							drivingCautionSettings.setAccidentBlackSpotCautionEnabled(naviSettings.accidentBlackSpotCaution);
							EventManager.getInstance().setAvailableDrivingCaution(drivingCautionSettings);
						} else {
							HmiLog.logWarn(TAG, "drivingCautionSettings is null at onInitNaviFinished");
						}
					} else {
						HmiLog.logWarn(TAG, "Context is null at onCreateMapSafeFinished");
					}
					// Without a pending memory restore the commit happens here, unless a destroy
					// has started.
					if (!isCalledDestroyNavi) {
						if (isCommit) {
							commitPrimaryFragments();
						}
					}

					// Only the navi service follows SDL connection changes.
					if (isRunningAsNaviService()) {
						CarConnectionServiceManager.getInstance().setSdlConnectionListener(new SdlEventListener());
					}

					SessionManager.getInstance().init();
					// Location polling starts once init has finished; onResume restarts it later
					// if it was stopped.
					sendingCurrentLocationInfoPolling();

					LocationLinkServiceManager.getInstance().scheduleInitialCheck();

					// A guidance that the last session left unfinished (its resume data is still saved)
					// resumes; route searches wait for it (SearchRoutesPreparedNotification, an EventManager
					// listener, hears onResumeGuidanceFinished too). The resumed route reaches the route guide
					// as a started one does (MultiModalFragment.onRouteGuidanceStarted, mode 2): its summary,
					// built without a cost model index, and auto re-route on (a failed resume has no route).
					byte[] resumeRouteData = AppPreferences.loadResumeRouteData(initContext);
					if (resumeRouteData != null && resumeRouteData.length > 0) {
						// The route request is kept because the callback below builds the route
						// summary from it.
						RoutingManager.RouteRequest resume = EventManager.getInstance().requestResumeRoute(resumeRouteData, 0);
						resume.setCallback(new CustomEventListener.CustomEventListenerAdapter() {
							@Override
							public void onResumeGuidanceFinished(int requestId, int errorCode, RouteInfo route) {
								// Auto re-route is turned on whether or not the resume produced a
								// route.
								EventManager.getInstance().requestSetAutoRerouteEnable(true);
								Fragment guide = getChildFragmentManager().findFragmentByTag("RouteGuideFragment");
								if (route != null && guide instanceof RouteGuideFragment) {
									((RouteGuideFragment) guide).notifyStartGuidance(new RouteSummary(initContext, route,
											RouteSearchSettings2.fromCondition(initContext, route.getSearchRoutesCondition()), resume));
								}
							}
						});
					}
				});
			}

			@Override
			public void onNaviWarmUp(int eventId, int resultCode) {
				mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						onNaviReady();
					}
				});
			}
		};
		ApplicationController appController = ApplicationController.getInstance();
		if (appController != null) {
			appController.addListener(applicationEventListener_);
		} else {
			HmiLog.logError(TAG, "applicationController is null at onCreate");
		}

		// 案内終了時に位置情報送信のポーリングを止めるイベントハンドラ
		guidanceEventListener_= new BaseGuidanceEventListener() {
			@Override
			public void onRouteGuidanceStopped(int eventId, int resultCode) {
				HmiLog.traceIn();
				mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mPollingRunnable != null) {
							// Stops polling when guidance ends only while the app is in the
							// background and Android Auto is not connecting; in the foreground
							// polling continues.
							if (appIsBackGround && !SessionManager.getInstance().isConnectingToAndroidAuto()) {
								mPollingHandler.removeCallbacks(mPollingRunnable);
								mPollingRunnable = null;
							}
						}
					}
				});
				HmiLog.traceOut();
			}
		};
		GuidanceController guidanceController = GuidanceController.getInstance();
		if (guidanceController != null) {
			guidanceController.addListener(guidanceEventListener_);
		} else {
			HmiLog.logError(TAG, "guidanceController is null at onCreate");
		}

		// A fresh start as the navi service fetches badge flags and sends the saved EV mode, then
		// starts the navi init path.
		if (savedInstanceState == null) {
			if (isRunningAsNaviService()) {
				LauncherServiceManager.getInstance().fetchBadgeFlag();
				LauncherServiceManager.getInstance().setEvMode(AppPreferences.getNaviSettings(activity).electricCarMode);
			}
			naviInit();
		} else {
			// On a restore nothing is started; when the engine is already up and the commit had
			// not finished, the commit is reserved for onResume.
			isNotFragmentCommitFinish = savedInstanceState.getBoolean("NotFragmentCommitFinish");
			if (EventManager.getInstance().getApplicationInfo() != null) {
				if (EventManager.getInstance().getApplicationInfo() != null) {
					if (isNotFragmentCommitFinish) {
						isPrimaryFragmentsCommitReserved = isNotFragmentCommitFinish;
					}
				}
			}
		}

		NativeHmiEventManager.getInstance().addHmiMapEventListener(new BaseMapEventListener() {
			// onCreateMapSafeFinished opens a screen requested through setNextOpenService, only as
			// the navi service on the phone display, and always clears the request.
			@Override
			public void onCreateMapSafeFinished(int eventId, final int resultCode, MapInfo info) {
				super.onCreateMapSafeFinished(eventId, resultCode, info);
				mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isRunningAsNaviService()) {
							if (!mSdlDataManager.isEnabled() && !SessionManager.getInstance().isConnectingToAndroidAuto()) {
								if (mNextOpenService == NextOpenService.OPEN_SAVE_ROUTE_LIST) {
									openSavedRouteListFragment();
								} else if (mNextOpenService == NextOpenService.SCHEDULER) {
									startShowSchedule();
								}
							}
							mNextOpenService = NextOpenService.NONE;
						}
					}
				});
			}

			@Override
			public void onShowMapFinished(int eventId, int resultCode, MapInfo mapInfo) {
				super.onShowMapFinished(eventId, resultCode, mapInfo);
				// Set before the post so onNaviStart can see at once that the map is shown.
				mIsOnShowMap = true;
				mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						onMapShown();
						// A passed point is selected once the map is shown, unless a dialog
						// observer is pending; an out-of-range point only shows a toast. Either
						// way it is consumed.
						if (mPassedSelectPoint != null) {
							if (mPassedSelectPoint.getIsEnable()) {
								mSelectPoint = mPassedSelectPoint;
								if (mMyLinkedActionPreparedNotificationObserver == null) {
									selectPoint();
								}
							} else {
								showNotificationOns(getString(R.string.nav_hmi_toast_failure_geoCoordinates));
							}
							mPassedSelectPoint = null;
						}
					}
				});
				// The listener removes itself after the first map show, so the work above runs
				// once per creation.
				NativeHmiEventManager.getInstance().removeHmiMapEventListener(this);
			}

			@Override
			public void onDeleteMapFinished(int eventId, int resultCode, MapInfo info) {
				mIsOnShowMap = false;
			}

		});

		Context context = getContext();
		if (context != null) {
			// After an update the new version is saved, "do not show again" for the guidance alert
			// is reset, deprecated cached images are deleted and the saved map scale is migrated.
			if (isApplicationUpdated(context)) {
				AppPreferences.AppVersion appVersion = AppPreferences.getAppVersion(context);
				appVersion.version = getVersionName(context);
				AppPreferences.saveAppVersion(context, appVersion);

				// 「次回以降、表示しない」を無効にする
				AppPreferences.GuidanceAlertDialogState dialogState = AppPreferences.getGuidanceAlertDialogState(context);
				dialogState.notDisplayNextTime = false;
				AppPreferences.saveGuidanceAlertDialogState(context, dialogState);

				PointIconCache.clearDeprecatedImageFromCache(context); // 非推奨となった画像キャッシュファイルを削除する
				AppPreferences.migrateMapScale(context);
			}
		} else {
			HmiLog.logWarn(TAG, "context is null at onCreate");
		}

		// The register-home and edit-home entries depend on whether a home exists, so the default
		// menu is rebuilt when the home info changes.
		FavoritePointManager.addHomeInfoListener(new FavoritePointManager.HomeInfoListener() {
			@Override
			public void onHomeInfoChanged(boolean isInitialized) {
				runOnUiThreadWithFailSafe(new Runnable() {
					@Override
					public void run() {
						HomeMenu homeMenu = getHomeMenu();
						Context context = getContext();
						if ((homeMenu != null) && (context != null)) {
							homeMenu.recreateDefaultMenu(context);
							BaseAdapter adapter = getHomeMenuListAdapter();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							} else {
								HmiLog.logError(TAG, "adapter is null at onHomeInfoChanged#run");
							}
						} else {
							HmiLog.logError(TAG, "homeMenu or context is null at onHomeInfoChanged#run:" + homeMenu);
						}
					}
				});
			}
		});

		HmiLog.traceOut();
	}

	/**
	 * Called by HomeMenuListAdapter's constructor before the activity's own onCreateHomeMenu.
	 */
	@Override
	public void onCreateHomeMenu(HomeMenu homeMenu) {
		// 利用規約のURLの指定がない場合は、メニューを削除する
		if (mServiceTermUrl == null) {
			homeMenu.remove(homeMenu.findItem(90013));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HmiLog.traceIn();

		// The navi layout holds the drawer, the fragment containers and the home menu list.
		View rootView = inflater.inflate(R.layout.nav_hmi_fragment_navi, container, false);

		DrawerLayout drawerLayout = rootView.findViewById(R.id.drawer_layout);

		Context contextForDrawerLayout = getContext();
		if (contextForDrawerLayout != null) {
			drawerLayout.setScrimColor(CompatUtils.getColorCompat(contextForDrawerLayout, R.color.nav_hmi_drawer_scrimColor));
		} else {
			HmiLog.logError(TAG, "contextForDrawerLayout is null at View OnCreateView");
		}
		// Locked closed so a swipe cannot open the drawer; openHomeMenu opens it from code.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				EventManager.getInstance().notifyHomeMenuOpened();
				notifyPrepareHomeMenu();
			}
		});

		initHomeMenu(rootView);
		if (savedInstanceState != null) {
			// The drawer state saved under key "1" is only remembered here; onResume opens the
			// menu.
			if (savedInstanceState.getBoolean("1", false)) {
				isNeedMenuOpen = true;
			}
		}

		Context createViewContext = getContext();
		if (createViewContext != null) {
			// Point images for the SDL display are created with each view.
			PointIconCache.createSdlPointImages(createViewContext);
		}

		HmiLog.traceOut();
		return rootView;
	}

    /**
     * Values written by onSaveInstanceState; they must stay equal to the literals onCreate reads.
     */
    private final static String KEY_IS_NOT_FRAGMENT_COMMIT_FINISH = "NotFragmentCommitFinish";
    private final static String KEY_AUTH_INFO_CUSTOMER_KEY = "CustomerKey";
    private final static String KEY_AUTH_INFO_AUTHORIZATION_TYPE = "AuthorizationType";
    private final static String KEY_AUTH_INFO_AUTH_PARA = "AuthPara";
    private final static String KEY_AUTH_INFO_AUTH_PARA_WITH_EXPIRATION = "AuthParaWithExpiration";
    private final static String KEY_REFRESH_TOKEN = "RefreshToken";
    private final static String KEY_BRAND = "Brand";
    private final static String KEY_CLOSE_BUTTON_VISIBLE = "CloseButtonVisibility";
    private final static String KEY_ON_AUTHORIZATION_EXPIRED_LISTENER = "OnAuthorizationExpiredListener";
    private static final String HOMEMENU_STATE = "1";
    private static final String KEY_ONS_FIRST_UPDATE_DIALOG_SHOW = "OnsFirstUpgradeDialogShow";

    @Override
    public void onDestroy() {
        HmiLog.traceIn();

        // super.onDestroy runs first; the cleanup below only detaches listeners and stops timers.
        super.onDestroy();
        NaviComponents.getInstance().removeDebugInfoView();
        HomeMenuListAdapter hmListAdapter = getHomeMenuListAdapter();
        if (hmListAdapter != null) {
            hmListAdapter.destroy();
        }
        // Clears the guidance state listener set in onCreate so it no longer calls into this
        // fragment.
        EventManager.getInstance().setGuidanceStateListener(null);
        // The application listener is detached here only while isNotEndNaviFinished is false;
        // the guidance listener is always detached.
        if (!isNotEndNaviFinished) {
            ApplicationController applicationController = ApplicationController.getInstance();
            if (applicationController != null) {
                applicationController.removeListener(applicationEventListener_);
            } else {
                HmiLog.logDebug(TAG, "applicationController is null at onDestroy");
            }
        }
        GuidanceController guidanceController = GuidanceController.getInstance();
        if (guidanceController != null) {
            guidanceController.removeListener(guidanceEventListener_);
        } else {
            HmiLog.logDebug(TAG, "guidanceController is null at onDestroy");
        }
        if (mPollingRunnable != null) {
            mPollingHandler.removeCallbacks(mPollingRunnable);
            mPollingRunnable = null;
        }
        // mNaviActionReceiver is set only when onCreate had an activity.
        mNaviActionReceiver.unregister();

        HmiLog.traceOut();
    }

    public void onHomeMenuBackBtnClick(View v) {
        closeHomeMenu(true);
    }

    /**
     * While driving, the menu closes without animation and key 1 set to TRUE tells the settings
     * screen it was opened in drive.
     */
    public void onHomeMenuSettingBtnClick(boolean isInDrive) {
        SparseArray<Object> param = null;
        if (isInDrive) {
            param = new SparseArray<>();
            closeHomeMenu(false);
            param.put(1, Boolean.TRUE);
        }
        FragmentManager fm = getChildFragmentManager();
        EventManager.getInstance().requestScreenChange(fm, "RouteGuideFragment", "SettingTopFragment", param);
    }

    @Override
    public void onNaviStart(boolean isInDrive) {
        // When SDL is enabled and the paused state flips (driving starts while not paused, or ends
        // while paused), the fragments are rebuilt for the other display before the new state is
        // stored.
        if (mSdlDataManager.isEnabled() && ((isInDrive && !mSdlDataManager.isPaused()) || (!isInDrive && mSdlDataManager.isPaused()))) {
            revertInitialFragmentStatus();
        }

        mSdlDataManager.setPaused(isInDrive);

        // While driving, the launcher theme follows the saved mode: 1 day, 2 night, anything else
        // the engine's current day or night state.
        if (isInDrive) {
            Context context = getContext();
            if (context != null) {
                DayNightMode dayNightMode;
                // 1: always day, 2: always night, otherwise follow the current state
                switch (AppPreferences.getNaviSettings(context).dayNightMode) {
                    case 1:
                        dayNightMode = DayNightMode.DAYNIGHTMODE_DAY;
                        break;
                    case 2:
                        dayNightMode = DayNightMode.DAYNIGHTMODE_NIGHT;
                        break;
                    default:
                        dayNightMode = EventManager.getInstance().requestGetDayOrNightState();
                        break;
                }
                LauncherServiceManager.ThemeMode themeMode = convertToDayNightMode(dayNightMode);
                LauncherServiceManager manager = LauncherServiceManager.getInstance();
                manager.setDayNightMode(themeMode);
            }
        }

        // Only one external request is served per call: a route plan number first, otherwise a
        // passed point, which also needs ApplicationInfo.
        if (mRoutePlanNumber != null && !mRoutePlanNumber.equals("")) {
            EventManager.getInstance().onRoutePlanSelectedByExternalService(mRoutePlanNumber);
            mRoutePlanNumber = "";
        } else if (mPassedSelectPoint != null && mApplicationInfo != null) {
            if (mPassedSelectPoint.getIsEnable()) {
                // The runnable checks the point again because it may run later, when the route
                // guide becomes ready.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mPassedSelectPoint != null && mPassedSelectPoint.getIsEnable()) {
                            EventManager.getInstance().onTargetPointSelectedByExternalService();
                            mSelectPoint = mPassedSelectPoint;
                            // Without a shown map, the point stays in mPassedSelectPoint and
                            // onShowMapFinished selects it.
                            if (mIsOnShowMap) {
                                selectPoint();
                                mPassedSelectPoint = null;
                            }
                        }
                    }
                };
                // Waits for the route guide's ready state; without a route guide it runs at once.
                final Fragment fragment = getChildFragmentManager().findFragmentByTag("RouteGuideFragment");
                if (fragment instanceof RouteGuideFragment) {
                    ((RouteGuideFragment) fragment).runWhenReady(runnable);
                } else {
                    runnable.run();
                }
            } else {
                showNotificationOns(getString(R.string.nav_hmi_toast_failure_geoCoordinates));
                mPassedSelectPoint = null;
            }
        }
    }

    @Override
    public void onPause() {
        HmiLog.traceIn();

        super.onPause();
        // EventManager is marked not ready before it is suspended, so events are held while the
        // app is in the background.
        appIsBackGround = true;
        EventManager.getInstance().setReady(false);
        GuidanceState.GuidanceMode guidanceMode = EventManager.getInstance().getGuidanceState().getGuidanceMode();
        if (mPollingRunnable != null) {
            // Polling keeps running in the background during actual or demo guidance and while
            // Android Auto is connecting.
            if (GuidanceState.GuidanceMode.ACTUAL != guidanceMode && GuidanceState.GuidanceMode.DEMO != guidanceMode && !SessionManager.getInstance().isConnectingToAndroidAuto()) {
                mPollingHandler.removeCallbacks(mPollingRunnable);
                mPollingRunnable = null;
            }
        }
        EventManager.getInstance().suspend();

        HmiLog.traceOut();
    }

    @Override
    public void onResume() {
        HmiLog.traceIn();

        super.onResume();
        appIsBackGround = false;
        // Deferred work comes first: the auth screen removal, then deferred logout handling, both
        // before EventManager resumes.
        if (mIsNeedServiceFragmentRemove) {
            removeServiceFragment();
            mIsNeedServiceFragmentRemove = false;
        }

        if (mPostCompletionProcessing != null) {
            mPostCompletionProcessing.run();
            mPostCompletionProcessing = null;
        }

        EventManager.getInstance().resume();
        // Third-layer fragments that could not be removed while stopped are removed now.
        if (mNeedRemove3rdLayerFragments) {
            pop3rdLayerFragments();
        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            NaviComponents.getInstance().addDebugInfoView(activity);
        } else {
            HmiLog.logDebug(TAG, "activity is null at onResume");
        }

        Context context = getContext();
        // Commits are allowed from here on, so a reserved primary fragment commit runs now.
        inFragmentCommitProhibitState = false;
        if (isPrimaryFragmentsCommitReserved) {
            commitPrimaryFragments();
        }
        if (isNeedMenuOpen) {
            openHomeMenu(false);
        }

        // Polling is restarted only after init has finished, since onPause may have stopped it.
        if (EventManager.getInstance().isInitNaviFinished()) {
            sendingCurrentLocationInfoPolling();
        }
        if (context != null) {
            // With location permission granted, the components are told and the Android Auto
            // permission screen is asked to close through a broadcast.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                NaviComponents.getInstance().notifyLocationPermissionGranted();
                context.sendBroadcast(new Intent("FINISH_LOCATION_PERMISSION_SCREEN_ANDROID_AUTO"));
                HmiLog.logDebug(TAG, "send broadcast to RequestLocationPermissionScreen");
            }
        }
        // A pending auth screen from AccessTokenCallBack.onStart is added now.
        if (mAccessTokenCallBack != null) {
            mAccessTokenCallBack.onResume();
        }
        // EventManager is marked ready last, after the screens are restored.
        EventManager.getInstance().setReady(true);

        HmiLog.traceOut();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        HmiLog.traceIn();

        // The PID lets onCreate detect a restore into a new process.
        outState.putInt("MY_PID", android.os.Process.myPid());
        outState.putBoolean(KEY_IS_NOT_FRAGMENT_COMMIT_FINISH, isNotFragmentCommitFinish);
        outState.putBoolean(KEY_CLOSE_BUTTON_VISIBLE, mIsCloseButtonVisible);
        if (mBrand != null) {
            outState.putString(KEY_BRAND, mBrand.name());
        }
        if (mAuthInfo != null) {
            outState.putString(KEY_AUTH_INFO_CUSTOMER_KEY, mAuthInfo.getName());
            outState.putString(KEY_AUTH_INFO_AUTHORIZATION_TYPE, mAuthInfo.getLabel());
            outState.putStringArrayList(KEY_AUTH_INFO_AUTH_PARA, mAuthInfo.getItems());
            outState.putStringArrayList(KEY_AUTH_INFO_AUTH_PARA_WITH_EXPIRATION, mAuthInfo.getExtraItems());
        }
        if (mRefreshToken != null) {
            outState.putString(KEY_REFRESH_TOKEN, mRefreshToken);
        }
        // A listener cannot go into a Bundle, so only a flag is saved and the listener itself is
        // parked in EventManager until onCreate takes it back.
        if (mOnAuthorizationExpiredListener != null) {
            outState.putBoolean(KEY_ON_AUTHORIZATION_EXPIRED_LISTENER, true);
            EventManager.getInstance().setAuthExpiredListener(mOnAuthorizationExpiredListener);
        } else {
            outState.putBoolean(KEY_ON_AUTHORIZATION_EXPIRED_LISTENER, false);
        }
        // Commits are prohibited before super saves the child state, because commits after the
        // state is saved throw.
        inFragmentCommitProhibitState = true;
        super.onSaveInstanceState(outState);
        View view = getView();
        // The drawer state is written after super, into the same bundle.
        if (view != null) {
            outState.putBoolean(HOMEMENU_STATE,
                    ((DrawerLayout) view.findViewById(R.id.drawer_layout)).
                            isDrawerOpen(Gravity.START));
        } else {
            HmiLog.logDebug(TAG, "view is null ate onSaveInstanceState");
        }
        outState.putBoolean(KEY_ONS_FIRST_UPDATE_DIALOG_SHOW, isOnsFirstUpgradeDialogShow);

        HmiLog.traceOut();
    }


    @Override
    public void onSdlConnect(boolean isEnabled) {
        // Demo mode is forced on each connection change.
        EventManager.getInstance().setForceDemo(true);

        // On disconnect the SDL context and view are cleared before the flags are compared.
        if (!isEnabled) {
            setSdlContext(null);
            setSdlRemoteView(null);
        }
        // The screen-on flag changes only while paused and when the enabled state really changes:
        // connecting keeps the screen on, and disconnecting turns it off only when not navigating
        // and sleep is allowed. Off the main thread the same work is posted.
        if (mSdlDataManager.isPaused()) {
            if ((isEnabled && !mSdlDataManager.isEnabled()) || (!isEnabled && mSdlDataManager.isEnabled())) {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    Context context = getContext();
                    if (context != null) {
                        if (isEnabled) {
                            setKeepScreenOn(true);
                        } else {
                            if (!EventManager.getInstance().getGuidanceState().isNavigating()) {
                                if (AppPreferences.getNaviSettings(context).sleep) {
                                    setKeepScreenOn(false);
                                }
                            }
                        }
                    }
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Context context = getContext();
                            if (context != null) {
                                if (isEnabled) {
                                    setKeepScreenOn(true);
                                } else {
                                    if (!EventManager.getInstance().getGuidanceState().isNavigating()) {
                                        if (AppPreferences.getNaviSettings(context).sleep) {
                                            setKeepScreenOn(false);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
        // The enabled flag is stored after the comparison above, which needs the old value.
        mSdlDataManager.setEnabled(isEnabled);

        // Connecting stops alternate route search and location link guidance.
        if (isEnabled) {
            requestStopSearchAlternateRoutes();
            requestStopLocationLinkService();
        }
        EventManager.getInstance().setActive(isEnabled);
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();
        // The process-wide default time zone is replaced, which affects every date formatted
        // afterwards in this process.
        TimeZone tokyoTimeZone = TimeZone.getTimeZone("Asia/Tokyo");
        TimeZone.setDefault(tokyoTimeZone);
        mMapScaleDebugHandler = new Handler(Looper.getMainLooper());
        // After recreation, the route guide is given a reference back to this fragment again.
        final Fragment fragmentInContainer = getChildFragmentManager().findFragmentByTag("RouteGuideFragment");
        if (fragmentInContainer != null && fragmentInContainer instanceof RouteGuideFragment) {
            ((RouteGuideFragment) fragmentInContainer).setNaviFragment(NaviFragment.this);
        }
        HmiLog.traceOut();
    }

    @Override
    public void onStop() {
        HmiLog.traceIn();
        super.onStop();
        // Dismissed allowing state loss because onStop may run after the state was saved.
        if(mOnsFirstUpdateDialog != null && mOnsFirstUpdateDialog.isAdded()) {
            mOnsFirstUpdateDialog.dismissAllowingStateLoss();
        }
        stopMapScaleDebug();
        HmiLog.traceOut();
    }

    public void openHomeMenu(boolean animate) {
        clearAppVerClickCounter();
        // The click counter is reset, then the drawer opens on the UI thread.
        runOnUiThreadWithFailSafe(new Runnable() {
            @Override
            public void run() {
                View view = getView();
                if (view != null) {
                    ((DrawerLayout) view.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START,
                            animate);
                } else {
                    HmiLog.logDebug(TAG, "view is null at openHomeMenu#run");
                }
            }
        });
    }

    /**
     * Unwinds to the primary fragments and runs the callback once the tokens allow it, or right
     * away when no token was handed out.
     */
    public void popFragmentsToPrimaryFragments(final Runnable callback) {
        View view = getView();
        if ((view != null)) {
            if (((DrawerLayout) view.findViewById(R.id.drawer_layout)).
                    isDrawerOpen(Gravity.START)) {
                closeHomeMenu(true);
            }
        }

        final FragmentManager fragmentManager = getChildFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        final ArrayList<String> futureTokenList = new ArrayList<>();
        // When started: each back stack fragment dismisses its dialogs, gets a token, drops route
        // markers and learns whether it was on top, then is popped; afterwards every non-primary
        // child except the auth dialog is removed, while the map and route guide only dismiss
        // their dialogs.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            boolean isTopFragment = true;
            for (int i = count - 1; i >= 0; i--) {
                FragmentManager.BackStackEntry state = fragmentManager.getBackStackEntryAt(i);
                String fragmentTag = state.getName();
                if (fragmentTag != null) {
                    Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                    if (fragment != null) {
                        if (fragment instanceof AbsFragment) {
                            AbsFragment absFragment = (AbsFragment) fragment;
                            absFragment.dismissAllDialogs();
                            absFragment.setPreparedToken(new PreparedToken(futureTokenList, callback));
                            if (fragment instanceof MultiModalFragment) {
                                MultiModalFragment multiModalFragment = (MultiModalFragment) fragment;
                                multiModalFragment.clearRouteMarkers();
                            }
                            absFragment.onMapDisplayChanged(isTopFragment);
                            isTopFragment = false;
                        }
                    }
                }
                fragmentManager.popBackStack();
            }
            FragmentTransaction removeFragmentTransaction = fragmentManager.beginTransaction();
            Fragment dialogFragment = fragmentManager.
                    findFragmentByTag("AuthErrorDialogFragment");
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (dialogFragment == fragment) {
                    continue;
                }
                if (fragment instanceof MapFragment) {
                    MapFragment mapFragment = (MapFragment) fragment;
                    mapFragment.dismissAllDialogs();
                } else if (fragment instanceof RouteGuideFragment) {
                    RouteGuideFragment routeGuideFragment = (RouteGuideFragment) fragment;
                    routeGuideFragment.dismissAllDialogs();
                } else if (fragment instanceof OnsToastFragment) {
                    // OnsToastFragment is kept
                } else {
                    removeFragmentTransaction.remove(fragment);
                }
            }
            removeFragmentTransaction.commit();
        } else {
            // When not started, removal waits for onResume and each fragment prepares its removal
            // with a token.
            HmiLog.logDebug(TAG, "needRemove3rdLayerFragments");
            mNeedRemove3rdLayerFragments = true;
            for (int i = count - 1; i >= 0; i--) {
                FragmentManager.BackStackEntry state = fragmentManager.getBackStackEntryAt(i);
                Fragment fragment = fragmentManager.findFragmentByTag(state.getName());
                if (fragment != null && fragment instanceof AbsFragment) {
                    AbsFragment absFragment = (AbsFragment) fragment;
                    absFragment.prepareRemove(new PreparedToken(futureTokenList, callback));
                }
            }

        }

        // The keyboard is hidden so it does not stay over the primary screens.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity, getView());
        }
        if (futureTokenList.isEmpty()) {
            HmiLog.logDebug(TAG, "do callback at popFragmentsToPrimaryFragments");
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }

    /**
     * RetryableRequest's refresh runs through the same access token refresh as an expired
     * authorization.
     */
    @Override
    public void refreshPassport(final RetryableRequest.AuthInfoRefreshCallBack callBack) {
        requestRefreshPassport(new RefreshAuthInfoCallBack() {
            @Override
            public void onFinished(ServiceManagerBase.ResultCode resultCode) {
                onRefreshPassportFinished(callBack, resultCode);
            }
        });
    }

    public void requestRefreshPassport(RefreshAuthInfoCallBack callBack) {
        refreshAccessToken(callBack);
    }

    /**
     * One request is sent per URI: the first interrupts current playback and the rest are queued.
     * For three URIs the interrupt flags are true, false, false; a null list sends nothing.
     */
    public void requestStartVoiceGuidance(ArrayList<String> uriList) {
        if (uriList != null) {
            for (int index = 0; index < uriList.size(); ++index) {
                Bundle data = new Bundle();
                data.putString("category", "GLOBAL_NAVI");
                data.putString("type", "start_voice_navigation");
                data.putString("voiceUri", uriList.get(index));
                if (index == 0) {
                    data.putBoolean("interrupt", true);
                } else {
                    data.putBoolean("interrupt", false);
                }
                ServiceBridge.INSTANCE.start("CAR_CONNECTION", data, new NaviServiceListener());
            }
        }
    }

    /**
     * Stops voice guidance on the car connection service.
     */
    public void requestStopVoiceGuidance() {
        Bundle data = new Bundle();
        data.putString("category", "GLOBAL_NAVI");
        data.putString("type", "stop_voice_navigation");
        ServiceBridge.INSTANCE.start("CAR_CONNECTION", data, new NaviServiceListener());
    }

    public void reserveConnectingToAndroidAuto() {
        SessionManager.getInstance().reserveConnectingToAndroidAuto();
    }

    /**
     * Without an activity, the runnable is posted to the main looper so it still runs.
     */
    protected void runOnUiThreadWithFailSafe(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            HmiLog.logDebug(TAG, "activity is null at runOnUiThreadWithFailSafe");
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void setAuthInfo(String customerKey, String authorizationType, ArrayList<String> authParam, ArrayList<String> authParamWithExpiration, OnAuthorizationExpiredListener listener) {

        HmiLog.logDebug(TAG, "customerKey:" + customerKey);
        HmiLog.logDebug(TAG, "authorizationType" + authorizationType);
        HmiLog.logDebug(TAG, "authPara count:" + (authParam != null ? authParam.size() : 0));
        HmiLog.logDebug(TAG, "authParaWithExpiration count:" + (authParamWithExpiration != null ? authParamWithExpiration.size() : 0));

        // The expiring parameters are adjusted after the group is built and then set again as
        // extra items.
        mAuthInfo = new NamedItemGroup(customerKey, authorizationType, authParam, authParamWithExpiration);
        mOnAuthorizationExpiredListener = listener;

        // Under Client Authentication, each non-empty value without the Bearer prefix gets it, so
        // "abc" becomes "Bearer abc"; the passed list is changed in place and empty values stay
        // empty.
        for (int i = 0; i < authParamWithExpiration.size(); ++i) {
            if (authParamWithExpiration.get(i).length() > 0) {
                if (!authParamWithExpiration.get(i).startsWith("Bearer ")) {
                    if (authorizationType.equals("Client Authentication")) {
                        authParamWithExpiration.set(i, "Bearer " + authParamWithExpiration.get(i));
                    }
                }
            } else {
                authParamWithExpiration.set(i, "");
            }
        }
        mAuthInfo.setExtraItems(authParamWithExpiration);

        // The session manager gets the same auth info, and the navigation components start with
        // the customer key.
        SessionManager.getInstance().setAuthInfo(mAuthInfo);
        startNaviComponents(mAuthInfo.getName());
    }

    public void setBrand(Brand brand) {
        mBrand = brand;
    }

    public void setCloseButtonVisible(boolean visible) {
        mIsCloseButtonVisible = visible;
    }

    /**
     * Saves the login status and discards saved resume route data, so the next init has no
     * guidance to resume. The menu is rebuilt for the new status.
     */
    public void setLoginStatus(int status, final boolean doDestroyNavi) {
        Context context = getContext();
        if (context != null) {
            AppPreferences.saveLoginStatus(context, status);
            AppPreferences.resetResumeRouteData(context);
            HomeMenu homeMenu = getHomeMenu();
            if (homeMenu != null) {
                homeMenu.recreateDefaultMenu(context);
            }
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseAdapter homeMenuListAdapter = getHomeMenuListAdapter();
                        if (homeMenuListAdapter != null) {
                            homeMenuListAdapter.notifyDataSetChanged();
                            // Before destroyNavi, the SDL listener is detached so connection
                            // changes no longer trigger destroyNaviForSdl.
                            if (doDestroyNavi) {
                                CarConnectionServiceManager manager = CarConnectionServiceManager.getInstance();
                                manager.setSdlConnectionListener(null);
                                destroyNavi();
                            }
                        }
                    }
                });
            }
        }
    }

    public void setNaviServiceManagerListener(NaviServiceManagerListener listener) {
        mNaviServiceManagerListener = listener;
    }

    public void setNextOpenService(NextOpenService nextOpenService) {
        mNextOpenService = nextOpenService;
    }

    /**
     * Each run logs the map scale, follow-car mode and coordinates, shows the scale when the text
     * is visible, then schedules a new instance 2000 ms later and stores it so stopMapScaleDebug
     * cancels the current one.
     */
    private class MapScaleDebug implements Runnable {
        @Override
        public void run() {

            MapInfo mapInfo = EventManager.getInstance().getMapInfo();
            if (mapInfo != null) {
                MapController mapController = MapController.getInstance();
                if (mapController != null) {
                    MapData mapData = mapController.getMapData(mapInfo);
                    if (mapData != null) {
                        DirectScale directScale = mapData.getDirectScale();
                        if (directScale != null) {
                            HmiLog.logDebug(TAG, "MAP DEBUG " +
                                                 "Scale:" + (int) directScale.getDirectScale() + " " +
                                                 "FollowCarMode:" +
                                                 Boolean.toString(mapData.getFollowCarMode()) + " " +
                                                 "Latitude:" + mapData.getCoordinates()
                                                                      .getLatitude() + " " +
                                                 "Longitude:" + mapData.getCoordinates()
                                                                       .getLongitude() + " " +
                                                 "Enable:" + Boolean.toString(mapData.getCoordinates()
                                                                                     .getIsEnable()));

                            View view = NaviFragment.this.getView();
                            if (view != null) {
                                TextView scale = view.findViewById(R.id.map_scale_debug_txt);
                                if (scale != null && scale.getVisibility() == View.VISIBLE) {
                                    scale.setText("SCALE:" + (int) directScale.getDirectScale());
                                }
                            }
                        }
                    }
                }
            }

            if (mMapScaleDebugHandler != null) {

                mMapScaleDebug = new MapScaleDebug();
                mMapScaleDebugHandler.postDelayed(mMapScaleDebug, 2000);
            }
        }
    }

    public void setOnCloseButtonClickedListener(OnCloseButtonClickedListener listener) {
        mOnCloseButtonClickedListener = listener;
    }

    public void setOnDestroyNaviFinishedListener(OnDestroyNaviFinishedListener listener) {
        mOnDestroyNaviFinishedListener = listener;
    }

    /**
     * Cancels a pending route search; onNaviStart later consumes the plan number.
     */
    public void setRoutePlanNumber(String routePlanNumber) {
        if (mSearchRoutesPreparedNotificationObserver != null) {
            SearchRoutesPreparedNotification.getInstance().removeObserver(mSearchRoutesPreparedNotificationObserver);
            mSearchRoutesPreparedNotificationObserver = null;
        }
        mRoutePlanNumber = routePlanNumber;
    }

    /**
     * A route search from a plan, which waits for the prepared notification and then for the route
     * guide's ready state; SDL or Android Auto refuse it both when called and when the
     * notification arrives.
     */
    public void setRoutePointInfo(PointOfInterest departurePoint, RouteDestinationList destinationInfoData
            ,String routePlanName
            ,String qrCodeID
    ) {
        if (mSearchRoutesPreparedNotificationObserver != null) {
            SearchRoutesPreparedNotification.getInstance().removeObserver(mSearchRoutesPreparedNotificationObserver);
            mSearchRoutesPreparedNotificationObserver = null;
        }

        if (mSdlDataManager.isEnabled() || SessionManager.getInstance().isConnectingToAndroidAuto()) {
            HmiLog.logWarn(TAG, "cannot to search routes cause the device is connected to Car");
            return;
        }

        mSearchRoutesPreparedNotificationObserver = new SearchRoutesPreparedNotification.Observer() {

            @Override
            public void onComplete() {
                mSearchRoutesPreparedNotificationObserver = null;

                if (mSdlDataManager.isEnabled() || SessionManager.getInstance()
                                                                 .isConnectingToAndroidAuto()) {
                    HmiLog.logWarn(TAG, "cannot to search routes cause the device is connected to Car");
                    return;
                }

                final FragmentManager fragmentManager = getChildFragmentManager();
                final Fragment fragment = fragmentManager.findFragmentByTag(
                        RouteGuideFragment.class.getSimpleName());

                if (fragment instanceof RouteGuideFragment) {

                    ((RouteGuideFragment) fragment).runWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            RouteSearchSettings2 searchOptions = RouteSearchSettings2.create(getContext());
                            if ( departurePoint != null ){
                                searchOptions.departure = new RoutePointInfo(departurePoint, RoutePointType.START);
                            }

                            // The last destination point becomes the destination and every earlier
                            // one a via point with its arrival road, so the list must hold at
                            // least one point. With three points, 0 and 1 become via points and 2
                            // the destination.
                            int destinationCount = destinationInfoData.getDestinationPoints().size();
                            List<RoutePointInfo> viaPoints = new ArrayList<>();
                            if ( destinationCount > 1 ){
                                for (int i = 0;i < destinationCount - 1; i++) {
                                    RouteDestinationList.DestinationPoint destination
                                            = (RouteDestinationList.DestinationPoint) destinationInfoData.getDestinationPoints().get(i);
                                    viaPoints.add(new RoutePointInfo(destination.getPoi
                                            (), RoutePointType.VIA,
                                            RoadKind.UNKNOWN,
                                            new ArrivalRoadInfo(destination.getArrivalRoad(),
                                                    false,
                                                    false
                                            )
                                    ));
                                }
                            }
                            searchOptions.viaPoints = viaPoints;
                            searchOptions.destination = new RoutePointInfo(((RouteDestinationList.DestinationPoint) (destinationInfoData.getDestinationPoints().get(destinationCount - 1))).getPoi
                                            (),
                                            RoutePointType.DESTINATION,
                                            RoadKind.UNKNOWN,
                                            new ArrivalRoadInfo(((RouteDestinationList.DestinationPoint) (destinationInfoData.getDestinationPoints().get(destinationCount - 1))).getArrivalRoad(),
                                                    false,
                                                    false
                                            )
                            );
                            searchOptions.setLabel(destinationInfoData.getCostModel());

                            searchOptions.searchType = destinationInfoData.getTransportationType();

                            SparseArray<Object> data = new SparseArray<>();
                            searchOptions.parking = null;
                            // For transportation type 5 the last via point becomes the parking
                            // point and is removed from the via list; key 23 gets 4, the same
                            // value as SEARCH_PARKING_LAST_MILE_STATE_SEARCHING. With via points
                            // p0 and p1, p1 becomes the parking point; with no via points, the
                            // search is dropped.
                            if (5 ==  destinationInfoData.getTransportationType()) {
                                if (!searchOptions.viaPoints.isEmpty()) {
                                    // 最後の経由地を駐車場地点として扱う
                                    RoutePointInfo targetViaPoint = (RoutePointInfo) searchOptions.viaPoints.get(searchOptions.viaPoints.size() - 1);
                                    searchOptions.parking = new RoutePointInfo(
                                            targetViaPoint.getPoi(),
                                            RoutePointType.PARKING,
                                            RoadKind.UNKNOWN,
                                            targetViaPoint.getArrivalRoadInfo()
                                    );
                                    searchOptions.viaPoints.remove(searchOptions.viaPoints.size() - 1);
                                    data.put(23, 4);
                                } else {
                                    HmiLog.logError(TAG, "SearchMode is LASTMILE. but ViaPoints is empty");
                                    return;
                                }
                            }

                            // Time type 1 with no UTC time is set for every plan search.
                            searchOptions.time.timeType = 1;
                            searchOptions.time.utcDateTime = null;

                            // Search data: key 1 the options, key 22 the plan name, key 26 the QR
                            // code ID; keys without a value are left out.
                            data.put(1, searchOptions);

                            if ( null != routePlanName ){
                                data.put(22, routePlanName);
                            }
                            if(null != qrCodeID){
                                data.put(26, qrCodeID);
                            }

                            if (fragment instanceof RouteGuideFragment) {
                                ((RouteGuideFragment) fragment).requestSearchRoutes(data);
                            }
                        }
                    });

                }
            }
        };

        // The observer fires when the search preparation completes; a later request replaces it.
        SearchRoutesPreparedNotification.getInstance().addObserver(mSearchRoutesPreparedNotificationObserver);
    }

    /**
     * Route search from plain points (the head-unit start parameters): the saved search settings
     * are used, the last point is the destination and every earlier one a via point, so the list
     * must hold at least one point. Like setRoutePointInfo, it waits for the prepared notification
     * and is refused while connected through SDL or Android Auto.
     */
    public void searchRoute(final PointOfInterest departurePoint, final ArrayList<PointOfInterest> destinations, final String routePlanName) {
        if (mSearchRoutesPreparedNotificationObserver != null) {
            SearchRoutesPreparedNotification.getInstance().removeObserver(mSearchRoutesPreparedNotificationObserver);
            mSearchRoutesPreparedNotificationObserver = null;
        }

        if (mSdlDataManager.isEnabled() || SessionManager.getInstance().isConnectingToAndroidAuto()) {
            HmiLog.logWarn(TAG, "cannot to search routes cause the device is connected to Car");
            return;
        }

        mSearchRoutesPreparedNotificationObserver = new SearchRoutesPreparedNotification.Observer() {

            @Override
            public void onComplete() {
                mSearchRoutesPreparedNotificationObserver = null;

                if (mSdlDataManager.isEnabled() || SessionManager.getInstance()
                                                                 .isConnectingToAndroidAuto()) {
                    HmiLog.logWarn(TAG, "cannot to search routes cause the device is connected to Car");
                    return;
                }

                final Fragment fragment = getChildFragmentManager().findFragmentByTag(
                        RouteGuideFragment.class.getSimpleName());

                if (fragment instanceof RouteGuideFragment) {

                    ((RouteGuideFragment) fragment).runWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            // The saved search settings are the base, so only the points, type
                            // fix-up and time change.
                            RouteSearchSettings2 searchOptions = RouteSearchSettings2.create(getContext());
                            if (departurePoint != null) {
                                searchOptions.departure = new RoutePointInfo(departurePoint, RoutePointType.START);
                            }

                            int destinationCount = destinations.size();
                            List<RoutePointInfo> viaPoints = new ArrayList<>();
                            for (int i = 0; i < destinationCount - 1; i++) {
                                viaPoints.add(new RoutePointInfo(destinations.get(i), RoutePointType.VIA));
                            }
                            searchOptions.viaPoints = viaPoints;
                            searchOptions.destination = new RoutePointInfo(destinations.get(destinationCount - 1), RoutePointType.DESTINATION);
                            searchOptions.parking = null;
                            // The last-mile search type (5) needs a parking point, which plain
                            // points do not give: it falls back to the car search (1).
                            if (searchOptions.searchType == 5) {
                                searchOptions.searchType = 1;
                            }

                            searchOptions.time.timeType = 1;
                            searchOptions.time.utcDateTime = null;

                            SparseArray<Object> data = new SparseArray<>();
                            data.put(1, searchOptions);
                            if (null != routePlanName) {
                                data.put(22, routePlanName);
                            }
                            // Key 2 is set to FALSE for this search.
                            data.put(2, Boolean.FALSE);

                            ((RouteGuideFragment) fragment).requestSearchRoutes(data);
                        }
                    });
                }
            }
        };

        SearchRoutesPreparedNotification.getInstance().addObserver(mSearchRoutesPreparedNotificationObserver);
    }

    @Override
    public void setSdlContext(Context sdlContext) {
        mSdlDataManager.setContext(sdlContext);
    }

    @Override
    public void setSdlRemoteView(ViewGroup remoteView) {
        mSdlDataManager.setViewGroup(remoteView);
    }

    /**
     * Cancels a pending route search, then records the point while SDL and Android Auto are not in
     * use.
     */
    public void setSelectPoint(double lat, double lon, String pointName) {
        if (mSearchRoutesPreparedNotificationObserver != null) {
            SearchRoutesPreparedNotification.getInstance().removeObserver(mSearchRoutesPreparedNotificationObserver);
            mSearchRoutesPreparedNotificationObserver = null;
        }

        if (mSdlDataManager.isEnabled() || SessionManager.getInstance().isConnectingToAndroidAuto()) {
            HmiLog.logWarn(TAG, "cannot to select point cause the device is connected to Car");
            return;
        }

        // The point is valid when latitude is within ±90 and longitude within ±180; for example
        // latitude 91 gives an invalid point, which later only shows a failure toast.
        final boolean isEnable = -90 <= lat && lat <= 90 && -180 <= lon && lon <= 180;
        mPassedSelectPoint = new GeoCoordinates(lat, lon, isEnable);
        mPassedSelectPointName = pointName;
    }

    /**
     * Needs to be set before the menu adapter is built, because onCreateHomeMenu removes the terms
     * entry when this is null.
     */
    public void setServiceTermUrl(String url) {
        mServiceTermUrl = url;
    }

    /**
     * MyLINKアクション受信時のダイアログを表示します。
     */
    public void showMyLinkedActionDialog(String mode) {
        // Cancels a pending route search and any earlier dialog observer.
        if (mSearchRoutesPreparedNotificationObserver != null) {
            SearchRoutesPreparedNotification.getInstance().removeObserver(mSearchRoutesPreparedNotificationObserver);
            mSearchRoutesPreparedNotificationObserver = null;
        }

        cancelShowMyLinkedActionDialog();

        // In the navi function state the dialog is shown at once; in map or fragment function
        // states the action is dropped; in any other state it waits for the prepared notification.
        if (EventManager.getInstance()
                        .getNaviState() instanceof NaviFunctionState) {
            execShowMyLinkedActionDialog(mode);
        } else if (!(EventManager.getInstance()
                                 .getNaviState() instanceof MapNaviFunction) && !(EventManager.getInstance()
                                                                                                  .getNaviState() instanceof FragmentNaviFunction)) {
            // 準備完了通知を待ってから表示する
            mMyLinkedActionPreparedNotificationObserver = () -> {
                mMyLinkedActionPreparedNotificationObserver = null;
                execShowMyLinkedActionDialog(mode);
            };
            MyLinkedActionPreparedNotification.getInstance()
                                              .addObserver(mMyLinkedActionPreparedNotificationObserver);
        }
    }

    /**
     * カーナビ用コンポーネントを起動します。
     */
    public void startNaviComponents(String endPointURLNumber) {
        // Nothing starts while the fragment is detached.
        Context applicationContext = getContext();
        if (applicationContext != null) {
            NaviComponents.getInstance()
                          .startup(applicationContext, endPointURLNumber);
        }
    }
    public void onHomeMenuSettingBtnClick() {
        EventManager.getInstance()
                    .requestScreenChange(getChildFragmentManager(),
                                         RouteGuideFragment.class.getSimpleName(),
                                         "SettingTopFragment",
                                         null
                    );
    }

    /**
     * Empty hook, called on the main thread each time the map is shown.
     */
    public void onMapShown() {

    }

    /**
     * Empty hook, called on the main thread when the engine has warmed up.
     */
    public void onNaviReady() {

    }

    /**
     * Receives the auth service flow: onStart hands over a screen to show, onStop removes it, and
     * onComplete delivers the result, handled only once through mOnCompleted.
     */
    private class AccessTokenCallBack implements AuthServiceManager.AuthServiceManagerCallBack {

        private boolean mOnCompleted = false;

        private void onResume() {
            HmiLog.traceIn();
            final FragmentManager fragmentManager = getChildFragmentManager();
            // Adds a held auth screen unless one is already present; a refused commit is queued,
            // and the held reference is cleared afterwards.
            if (fragmentManager.findFragmentByTag("AuthErrorDialogFragment") == null) {
                if (mAuthFragment != null) {
                    HmiLog.logDebug(TAG, "Add AuthFragment at AccessTokenCallBack#onResume");
                    try {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.container_fifth_layer_for_external_alert,
                                            mAuthFragment, "AuthErrorDialogFragment");
                        transaction.commit();
                    } catch (IllegalStateException e) {
                        // コミットできない場合は後で実行する
                        final Fragment pendingAuthFragment = mAuthFragment;
                        EventManager.getInstance().queueTask(new EventManager.FragmentCommitTask() {
                            @Override
                            public void commitFragment() {
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.container_fifth_layer_for_external_alert,
                                                    pendingAuthFragment, "AuthErrorDialogFragment");
                                transaction.commit();
                            }
                        });
                    }
                    mAuthFragment = null;
                } else {
                    HmiLog.logDebug(TAG, "mAuthFragment is null at AccessTokenCallBack#onResume");
                }
            }
            HmiLog.traceOut();
        }

        @Override
        public void onComplete(ServiceManagerBase.ResultCode result) {
            // Later completions are ignored; the screen is removed and the in-flight field cleared
            // before the result is handled.
            if (mOnCompleted) {
                return;
            }
            mOnCompleted = true;
            removeServiceFragment();
            mAccessTokenCallBack = null;
            // Success with an auth request initialises the engine with the current language;
            // success without one shows the error dialog.
            if (result == ServiceManagerBase.ResultCode.SUCCESS) {
                AuthServiceManager.UserAccountInfo authInfo = AuthServiceManager.getInstance().getAccountInfo();
                if (authInfo.authRequest != null) {
                    EventManager.getInstance()
                                .requestInitNavi(getChildFragmentManager(),
                                                 LanguageProvider.getLanguage(),
                                                 authInfo.authRequest
                                );
                } else {
                    showAccessTokenError();
                }
            } else if (isOneIdLogin()) {
                // A failure while logged in marks the user logged out and requests a new token
                // with a fresh callback; a failure while logged out shows the error dialog.
                setLoginStatus(0, false);
                mAccessTokenCallBack = new AccessTokenCallBack();
                AuthServiceManager.getInstance().requestAccessToken(mAccessTokenCallBack);
            } else {
                showAccessTokenError();
            }

            Context context = getContext();
            if (context != null) {
                // Once the EV mode is on, this never turns it off; otherwise it follows
                // isVehicleDivOne.
                if (AppPreferences.getNaviSettings(context).electricCarMode) {
                    if (AuthServiceManager.getInstance().isVehicleDivChanged()) {
                        AppPreferences.saveElectricCarMode(context, true);
                    }
                } else {
                    AppPreferences.saveElectricCarMode(context, AuthServiceManager.getInstance().getAccountInfo().isVehicleDivOne());
                }
            } else {
                HmiLog.logDebug(TAG, "Context is null at onComplete !!");
            }
        }

        /**
         * While started the auth screen goes into the fifth layer at once; otherwise it is held
         * for onResume.
         */
        @Override
        public void onStart(Fragment fragment) {
            HmiLog.traceIn();
            if (fragment != null) {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(R.id.container_fifth_layer_for_external_alert, fragment,
                                        "AuthErrorDialogFragment");
                    transaction.commit();
                } else {
                    HmiLog.logDebug(TAG, "CurrentState is not at least STARTED at AccessTokenCallBack#onStart");
                    mAuthFragment = fragment;
                }
            } else {
                HmiLog.logDebug(TAG, "authFragment is null at AccessTokenCallBack#onStart");
            }
            HmiLog.traceOut();
        }

        /**
         * The auth screen is removed only while started; the held reference is cleared in every
         * case.
         */
        @Override
        public void onStop() {
            HmiLog.traceIn();
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                FragmentManager childFragmentManager = getChildFragmentManager();
                Fragment fragment = childFragmentManager.findFragmentByTag("AuthErrorDialogFragment");
                if (fragment != null) {
                    FragmentTransaction transaction = childFragmentManager.beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                } else {
                    HmiLog.logDebug(TAG, "authFragment is null at AccessTokenCallBack#onStart");
                }
            } else {
                HmiLog.logDebug(TAG, "CurrentState is not at least STARTED at AccessTokenCallBack#onStart");
            }
            mAuthFragment = null;
            HmiLog.traceOut();
        }
    }

    /**
     * Holds only the fragment manager, not this fragment. It maps the view type to a screen tag
     * and entry point under key 1; vehicle selection passes a callback that does nothing.
     */
    private static class AfterMoveToTopRunnable implements Runnable {

        public enum ViewType {
            SHOW_MY_LEXUS_LOGIN_DIALOG,
            SHOW_MY_LINK_LOGIN_DIALOG,
            SHOW_MY_LINK_CAR_CHANGE_DIALOG,
            SHOW_SELECT_VEHICLE
        }

        private final ViewType          mViewType;
        private final FragmentManager   mFragmentManager;

        AfterMoveToTopRunnable(FragmentManager fragmentManager, ViewType viewType) {
            mFragmentManager = fragmentManager;
            mViewType = viewType;
        }

        @Override
        public void run() {
            final SparseArray<Object> param = new SparseArray<>();
            String tag;
            switch (mViewType) {
                case SHOW_MY_LEXUS_LOGIN_DIALOG:
                    tag = "LoginFragment";
                    param.put(1, LoginFragment.LoginEntryPoint.MY_LEXUS);
                    break;
                case SHOW_MY_LINK_LOGIN_DIALOG:
                    tag = "LoginFragment";
                    param.put(1, LoginFragment.LoginEntryPoint.MY_LINK_LOGIN);
                    break;
                case SHOW_MY_LINK_CAR_CHANGE_DIALOG:
                    tag = "LoginFragment";
                    param.put(1, LoginFragment.LoginEntryPoint.MY_LINK_CAR_CHANGE);
                    break;
                case SHOW_SELECT_VEHICLE:
                    tag = RoutePlanServerSettingFragment.class.getSimpleName();
                    param.put(1,
                              (RoutePlanServerSettingFragment.RoutePlanServerSettingCallback) () -> {
                                  // do nothing
                              }
                    );
                    break;
                default:
                    return;
            }

            EventManager.getInstance()
                        .requestScreenChange(mFragmentManager, RouteGuideFragment.class.getSimpleName(), tag, param);
        }

    }

    @Override
    public void onPrepareHomeMenu(HomeMenu menu) {

    }

    /**
     * Builds its HomeMenu from the activity: the fragment's onCreateHomeMenu runs first, then the
     * activity's when it implements the listener.
     */
    class HomeMenuListAdapter extends BaseAdapter {

        final String TAG = HomeMenuListAdapter.class.getName();

        HomeMenu mHomeMenu;

        public HomeMenuListAdapter() {
            mHomeMenu = new HomeMenu(getActivity());
            onCreateHomeMenu(mHomeMenu);
            FragmentActivity activity = getActivity();
            if (activity instanceof HomeMenu.HomeMenuListener) {
                ((HomeMenu.HomeMenuListener) activity).onCreateHomeMenu(mHomeMenu);
            } else {
                HmiLog.logDebug(TAG, "activity is null at HomeMenuListAdapter");
            }
            notifyDataSetChanged();
        }

        /**
         * Destroys the menu and restores the application settings parameters through a static
         * HomeMenu call.
         */
        public void destroy() {
            if (mHomeMenu != null) {
                mHomeMenu.destroy();
                notifyDataSetChanged();
            }
            HomeMenu.restoreApplicationSettingsParam();
        }

        @Override
        public int getCount() {
            return mHomeMenu.size();
        }

        @Override
        public HomeMenu.Item getItem(int position) {
            // A negative position gives null, and getItemId then returns 0.
            if (position < 0) {
                return null;
            }
            return mHomeMenu.get(position);
        }

        @Override
        public long getItemId(int position) {
            HomeMenu.Item item = getItem(position);
            return (item != null) ? item.getMenuID() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Without an activity a null view is returned.
            if (convertView == null) {
                final Activity activity = getActivity();
                if (activity == null) {
                    HmiLog.logError(TAG, "activity is null at HomeMenuListAdapter.getView");
                    return null;
                }

                final LayoutInflater inflater =
                        (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.nav_hmi_home_menu_list_item, parent, false);
            }
            HomeMenu.Item item = mHomeMenu.get(position);

            // Icon: Left Icon
            int iconID = item.getIconID();
            final ImageView leftIconImg = convertView.findViewById(R.id.menu_icon_img);
            // Only a positive icon resource is shown; INVISIBLE keeps the icon's space so texts
            // line up.
            if (iconID > 0) {
                leftIconImg.setImageResource(iconID);
                leftIconImg.setVisibility(View.VISIBLE);
            } else {
                leftIconImg.setVisibility(View.INVISIBLE);
            }

            // Icon: Right Icon (Badge)
            final ImageView rightBaseIconImg = convertView.findViewById(R.id.menu_icon_badge_img);
            // Badges are hidden while SDL is in use.
            if (item.getIconBadgeVisible() && !enableSdl()) {
                rightBaseIconImg.setVisibility(View.VISIBLE);
            } else {
                rightBaseIconImg.setVisibility(View.INVISIBLE);
            }

            // Space
            final View spaceView = convertView.findViewById(R.id.space_view);
            final ViewGroup.LayoutParams lp = spaceView.getLayoutParams();
            // The indent width is the icon size times the indent level; level 2 gives two icon
            // widths.
            lp.width =
                    (int) (getResources().getDimension(R.dimen.nav_hmi_list_left_icon_img_size) * item.getIndentLevel());
            spaceView.setLayoutParams(lp);

            // Arrow
            final ImageView arrowImg = convertView.findViewById(R.id.arrow_img);
            // The arrow uses GONE, so the text can take its space.
            if (item.getDisplayArrow()) {
                arrowImg.setVisibility(View.VISIBLE);
            } else {
                arrowImg.setVisibility(View.GONE);
            }

            // Text
            final TextView textView = convertView.findViewById(R.id.menu_txt);
            final String title = item.getTitle();
            textView.setText(title);

            return convertView;
        }
    }

    // Shows the connection error dialog on the fragment's activity
    static class FailedConnectionRunnable implements Runnable {
        /**
         * Holds the fragment and an error code; 998 is used for timeouts, unknown hosts and
         * executor failures.
         */
        private final NaviFragment mFragment;
        private final int mErrorCode;

        public FailedConnectionRunnable(NaviFragment fragment, int errorCode) {
            mFragment = fragment;
            mErrorCode = errorCode;
        }

        /**
         * Every code gets the same dialog, with the code put into the message.
         */
        static void showFailedConnectionDialog(Context context, int errorCode) {
            // Regard as a communication failure regardless of the error code, and display an
            // error dialog
            new AlertDialog.Builder(context)
                    .setTitle(R.string.nav_hmi_nav_hmi_access_error_title)
                    .setMessage(context.getString(R.string.nav_hmi_cognito_access_error_message, errorCode))
                    .setPositiveButton(R.string.nav_hmi_nav_hmi_tidf001_fsm_01_b, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }

        @Override
        public void run() {
            // The activity is read when the runnable runs, not when it is created.
            showFailedConnectionDialog(mFragment.getActivity(), mErrorCode);
        }
    }

    /**
     * Screen service listener that traces its callbacks
     */
    private static class NaviServiceListener extends ScreenServiceListener {
        @Override
        public void onStart(Fragment fragment) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        @Override
        public void onStart(Fragment fragment, ScreenEventListener screenEventListener) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        /**
         * Only onStop checks the result, logging the cause of a failed start; obj must be a
         * Bundle.
         */
        @Override
        public void onStop(Fragment fragment, Object obj) {
            Bundle data = (Bundle) obj;
            HmiLog.traceIn(TAG, "ServiceListener#onStop:" + data.getBoolean("result"));

            if (!data.getBoolean("result")) {
                HmiLog.logError(TAG, "requestStartDisplay error: " + data.getString("cause"));
            }

            HmiLog.traceOut();
        }

        @Override
        public void onReceived(Object param) {
            HmiLog.traceIn(param);
            HmiLog.traceOut();
        }

        @Override
        public void onReplace(Fragment fragment, String message, Bundle bundle) {
        }

        @Override
        public void onCompleted(Object param) {
            HmiLog.traceIn(param);
            HmiLog.traceOut();
        }
    }

    /**
     * Replaces onComplete entirely and does not use the mOnCompleted guard.
     */
    private class ForceLogoutCallback extends AccessTokenCallBack {
        @Override
        public void onComplete(ServiceManagerBase.ResultCode result) {
            // On success the user is marked logged out and navigation destroyed; a failure is only
            // logged.
            mPostCompletionProcessing = () -> {
                removeServiceFragment();
                mAccessTokenCallBack = null;

                if (ServiceManagerBase.ResultCode.SUCCESS != result) {
                    HmiLog.logError(TAG, "One ID logout failed at ForceLogoutCallback#onComplete");
                } else {
                    setLoginStatus(0, true);
                }
            };

            /* Execute the processing immediately when in the started state. Otherwise it is
               left for later. */
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mPostCompletionProcessing.run();
                mPostCompletionProcessing = null;
            }
        }
    }

    /**
     * Login against the auth server. The fragment is held weakly, so the task does not keep it
     * alive.
     */
    static class RequestLoginPreAuthServerTask {

        private final WeakReference<NaviFragment> mFragment;
        private final String mLoginUrl;
        private final String mDeviceId;
        private final String mUserID;
        private final String mPassword;
        private final Boolean mIsUpdateAuthInfo;
        /**
         * Polls every 1000 ms, starting at once, until the activity is attached, then does its
         * work and cancels itself.
         */
        private Timer mRequestLoginAfterProcessTimer = null;
        private static final int CHECK_ACTIVITY_EXIST_PERIOD = 1000;

        public RequestLoginPreAuthServerTask(NaviFragment fragment, String loginUrl, String deviceId, String userID, String password, Boolean isUpdateAuthInfo) {
            mFragment = new WeakReference<>(fragment);
            mLoginUrl = loginUrl;
            mDeviceId = deviceId;
            mUserID = userID;
            mPassword = password;
            mIsUpdateAuthInfo = isUpdateAuthInfo;
        }

        /**
         * An empty map means failure or nothing to do. The id token becomes the new expiring auth
         * parameter; String.valueOf gives "null" when the key is absent.
         */
        private void onPostExecute(HashMap<String, Object> response) {
            if (!response.isEmpty()) {
                /* If there is a fragment object and it is not referenced out, processing is
                   performed otherwise should be no action.*/
                NaviFragment fragment = mFragment.get();
                if (fragment == null) {
                    return;
                } else {
                    final String idToken = String.valueOf(response.get("idtoken"));
                    final ArrayList<String> authParaWithExpiration = new ArrayList<>();
                    authParaWithExpiration.add(idToken);

                    JSONObject extInfo = (JSONObject) response.get("extinfo");
                    String refreshToken = "";
                    // Parse RefreshToken
                    try {
                        // The refresh token is read from extinfo.auth.refresh_token.token; a JSON
                        // error leaves it empty.
                        refreshToken = extInfo.getJSONObject("auth")
                                .getJSONObject("refresh_token")
                                .getString("token");
                    } catch (JSONException ex) {
                        HmiLog.logWarn(TAG, ex.toString(), ex);
                    }
                    if (fragment.getActivity() != null) {
                        fragment.mAuthInfo.setExtraItems(authParaWithExpiration);
                        fragment.mRefreshToken = refreshToken;
                        // Not in update mode the engine is initialised, in update mode only the
                        // expiring auth is pushed; without an activity the same work runs on the
                        // timer thread once the activity appears.
                        if (!mIsUpdateAuthInfo) {
                            EventManager.getInstance().requestInitNavi(
                                    fragment.getChildFragmentManager(),
                                    LanguageProvider.getLanguage(),
                                    fragment.mAuthInfo);
                        } else {
                            EventManager.getInstance().requestUpdateAuthInfoWithExpiration(fragment.mAuthInfo.getExtraItems());
                        }
                    } else {
                        if (mRequestLoginAfterProcessTimer != null) {
                            mRequestLoginAfterProcessTimer.cancel();
                            mRequestLoginAfterProcessTimer = null;
                        }
                        String finalRefreshToken = refreshToken;
                        mRequestLoginAfterProcessTimer = new Timer();
                        mRequestLoginAfterProcessTimer.schedule(new TimerTask() {
                            public void run() {
                                if (fragment.getActivity() != null) {
                                    fragment.mAuthInfo.setExtraItems(authParaWithExpiration);
                                    fragment.mRefreshToken = finalRefreshToken;
                                    if (!mIsUpdateAuthInfo) {
                                        EventManager.getInstance().requestInitNavi(
                                                fragment.getChildFragmentManager(),
                                                LanguageProvider.getLanguage(),
                                                fragment.mAuthInfo);
                                    } else {
                                        EventManager.getInstance().requestUpdateAuthInfoWithExpiration(authParaWithExpiration);
                                    }

                                    mRequestLoginAfterProcessTimer.cancel();
                                    mRequestLoginAfterProcessTimer = null;
                                }
                            }
                        }, 0, CHECK_ACTIVITY_EXIST_PERIOD);
                    }
                }
            }
        }

        private class AsyncCallable implements Callable<HashMap<String, Object>> {

            /**
             * Runs on the executor thread. Without the fragment an empty map is returned.
             */
            @Override
            public HashMap<String, Object> call() {
                StringBuilder builder = new StringBuilder();
                HashMap<String, Object> result = new HashMap<>();
                HttpsURLConnection connection = null;
                InputStream inputStream = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader bufferedReader = null;
                NaviFragment fragment = mFragment.get();
                if (fragment == null) {
                    return result;
                }
                try {
                    // Connect and read each time out after 30 s; redirects are not followed, and
                    // the device ID goes in a header.
                    connection = (HttpsURLConnection) new URL(mLoginUrl).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    connection.setInstanceFollowRedirects(false);
                    connection.addRequestProperty("x-auth-deviceid", mDeviceId);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    connection.connect();
                    JSONObject params = new JSONObject();
                    // The body holds the Base64-decoded user ID and password and asks for a
                    // refresh token through request_extinfo.
                    params.put("userid", new String(Base64.decode(mUserID, Base64.NO_WRAP), Charset.defaultCharset()));
                    params.put("password", new String(Base64.decode(mPassword, Base64.NO_WRAP), Charset.defaultCharset()));
                    JSONObject auth = new JSONObject();
                    auth.put("refresh_token", true);
                    JSONObject requestExtInfo = new JSONObject();
                    requestExtInfo.put("auth", auth);
                    params.put("request_extinfo", requestExtInfo);
                    String paramStr = params.toString();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8));
                    writer.write(paramStr);
                    writer.close();
                    // Any response code other than 200 is treated as a failed login
                    final int responseCode = connection.getResponseCode();

                    // Any code other than 200 shows the error dialog with that code.
                    if (responseCode != HttpURLConnection.HTTP_OK) { // Login failed
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new FailedConnectionRunnable(fragment, responseCode));
                        } else {
                            if (mRequestLoginAfterProcessTimer != null) {
                                mRequestLoginAfterProcessTimer.cancel();
                                mRequestLoginAfterProcessTimer = null;
                            }
                            mRequestLoginAfterProcessTimer = new Timer();
                            mRequestLoginAfterProcessTimer.schedule(new TimerTask() {
                                public void run() {
                                    Activity activity = fragment.getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new FailedConnectionRunnable(fragment, responseCode));
                                        mRequestLoginAfterProcessTimer.cancel();
                                        mRequestLoginAfterProcessTimer = null;
                                    }
                                }
                            }, 0, CHECK_ACTIVITY_EXIST_PERIOD);
                        }
                    } else {
                        inputStream = connection.getInputStream();
                        // The Content-Encoding header is used as the charset, UTF-8 when absent.
                        String inputStreamReaderEncode = connection.getContentEncoding();
                        if (inputStreamReaderEncode == null) {
                            inputStreamReaderEncode = "UTF-8";
                        }
                        inputStreamReader = new InputStreamReader(inputStream, inputStreamReaderEncode);
                        bufferedReader = new BufferedReader(inputStreamReader);
                        String str;
                        while ((str = bufferedReader.readLine()) != null) {
                            builder.append(str);
                        }
                        // Top-level JSON keys are copied into the result map.
                        JSONObject responseBody = new JSONObject(builder.toString());
                        Iterator<String> keys = responseBody.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            result.put(key, responseBody.get(key));
                        }
                    }
                } catch (SocketTimeoutException | UnknownHostException ex) {
                    // Connection failures are reported with error code 998
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new FailedConnectionRunnable(fragment, 998));
                    } else {
                        if (mRequestLoginAfterProcessTimer != null) {
                            mRequestLoginAfterProcessTimer.cancel();
                            mRequestLoginAfterProcessTimer = null;
                        }
                        mRequestLoginAfterProcessTimer = new Timer();
                        mRequestLoginAfterProcessTimer.schedule(new TimerTask() {
                            public void run() {
                                Activity activity = fragment.getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new FailedConnectionRunnable(fragment, 998));
                                    mRequestLoginAfterProcessTimer.cancel();
                                    mRequestLoginAfterProcessTimer = null;
                                }
                            }
                        }, 0, CHECK_ACTIVITY_EXIST_PERIOD);
                    }
                } catch (IOException | JSONException ex) {
                    // Other IO or JSON errors are only logged and give an empty map.
                    HmiLog.logWarn(TAG, ex.toString(), ex);
                } finally {
                    // Resource release
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException ex) {
                            HmiLog.logWarn(TAG, ex.toString(), ex);
                        }
                    }
                    if (inputStreamReader != null) {
                        try {
                            inputStreamReader.close();
                        } catch (IOException ex) {
                            HmiLog.logWarn(TAG, ex.toString(), ex);
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException ex) {
                            HmiLog.logWarn(TAG, ex.toString(), ex);
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                return result;
            }
        }

        /**
         * Runs the request on a single-thread executor and waits on get, so the calling thread
         * blocks until the request ends; shutdown lets the thread end after that task.
         */
        public void execute() {
            try {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Future<HashMap<String, Object>> result = executor.submit(new AsyncCallable());
                executor.shutdown();
                onPostExecute(result.get());
            } catch (ExecutionException | InterruptedException ignored) {
                // A failure of the execution or an interrupted wait shows code 998 when the
                // activity is attached.
                NaviFragment fragment = mFragment.get();
                if (fragment != null) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new FailedConnectionRunnable(fragment, 998));
                    }
                }
            }
        }
    }

    /**
     * Exchanges the refresh token for a new id token; the same timer polling waits for the
     * activity.
     */
    static class RequestTokenPreAuthServerTask {
        private static final int CHECK_ACTIVITY_EXIST_PERIOD = 1000;
        private final WeakReference<NaviFragment> mFragment;
        private final String mTokenUrl;
        private final String mDeviceId;
        private Timer mRequestTokenAfterProcessTimer = null;

        public RequestTokenPreAuthServerTask(NaviFragment naviFragment, String tokenUrl, String deviceId) {
            mFragment = new WeakReference<>(naviFragment);
            mTokenUrl = tokenUrl;
            mDeviceId = deviceId;
        }

        /**
         * A non-empty result sets the id token as the new expiring auth and pushes it to the
         * engine.
         */
        private void onPostExecute(HashMap<String, Object> result) {
            if (!result.isEmpty()) {
                NaviFragment fragment = mFragment.get();
                if (fragment != null) {
                    String idToken = String.valueOf(result.get("idtoken"));
                    ArrayList<String> authParaWithExpiration = new ArrayList<>();
                    authParaWithExpiration.add(idToken);
                    if (fragment.getActivity() != null) {
                        fragment.mAuthInfo.setExtraItems(authParaWithExpiration);
                        EventManager.getInstance().requestUpdateAuthInfoWithExpiration(authParaWithExpiration);
                    } else {
                        // リクエストトークンを受け取ったがアクティビティがまだ起動していない場合、
                        // アクティビティが起動している場合は処理を実行して、
                        // 起動していない場合は1秒ごとにアクティビティの起動の確認を行う。
                        if (mRequestTokenAfterProcessTimer != null) {
                            mRequestTokenAfterProcessTimer.cancel();
                            mRequestTokenAfterProcessTimer = null;
                        }
                        mRequestTokenAfterProcessTimer = new Timer();
                        mRequestTokenAfterProcessTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (fragment.getActivity() != null) {
                                    fragment.mAuthInfo.setExtraItems(authParaWithExpiration);
                                    EventManager.getInstance().requestUpdateAuthInfoWithExpiration(authParaWithExpiration);
                                    // タイマーをキャンセル
                                    mRequestTokenAfterProcessTimer.cancel();
                                    mRequestTokenAfterProcessTimer = null;
                                }
                            }
                        }, 0, CHECK_ACTIVITY_EXIST_PERIOD);
                    }
                }
            }
        }

        public void execute() {
            ExecutorService executor = null;
            try {
                executor = Executors.newSingleThreadExecutor();
                Future<HashMap<String, Object>> future = executor.submit(new AsyncCallable());
                executor.shutdown();
                onPostExecute(future.get());
            } catch (ExecutionException | InterruptedException e) {
                NaviFragment fragment = mFragment.get();
                if (fragment != null) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new FailedConnectionRunnable(fragment, 998));
                    }
                }
            }
        }

        private class AsyncCallable implements Callable<HashMap<String, Object>> {
            @Override
            public HashMap<String, Object> call() {
                StringBuilder result = new StringBuilder();
                HashMap<String, Object> jsonData = new HashMap<>();
                NaviFragment fragment = mFragment.get();
                if (fragment != null) {
                    HttpsURLConnection urlConnection = null;
                    InputStream in = null;
                    InputStreamReader inputStreamReader = null;
                    BufferedReader bufferedReader = null;
                    try {
                        URL url = new URL(mTokenUrl);
                        urlConnection = (HttpsURLConnection) url.openConnection();
                        urlConnection.setConnectTimeout(30000);
                        urlConnection.setReadTimeout(30000);
                        urlConnection.setInstanceFollowRedirects(false);
                        urlConnection.addRequestProperty("x-auth-deviceid", mDeviceId);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoOutput(true);
                        urlConnection.setDoInput(true);
                        urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                        urlConnection.connect();

                        JSONObject postData = new JSONObject();
                        // An absent refresh token is sent as an empty string.
                        postData.put("refresh_token", fragment.mRefreshToken != null ? fragment.mRefreshToken : "");
                        String postDataToString = postData.toString();

                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(urlConnection.getOutputStream(), StandardCharsets.UTF_8));
                        writer.write(postDataToString);
                        writer.close();
                        int statusCode = urlConnection.getResponseCode();
                        // 200 gives the new token, 401 falls back to a full login in update mode,
                        // and any other status shows the error dialog with that status.
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            in = urlConnection.getInputStream();
                            String encoding = urlConnection.getContentEncoding();
                            if (encoding == null) encoding = "UTF-8";
                            inputStreamReader = new InputStreamReader(in, encoding);
                            bufferedReader = new BufferedReader(inputStreamReader);
                            String line;

                            while ((line = bufferedReader.readLine()) != null) {
                                result.append(line);
                            }

                            JSONObject jsonObject = new JSONObject(result.toString());
                            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                                String key = it.next();
                                jsonData.put(key, jsonObject.get(key));
                            }
                        } else if (statusCode == 401) {
                            // リクエストトークンが正しく発行されていない場合はログイン要求を行う
                            // アクティビティが起動している場合はログイン要求を行う
                            if (fragment.getActivity() != null) {
                                fragment.requestLoginPreAuthServer(true);
                            } else {
                                // ログインが発行されたがアクティビティがまだ起動していない場合は
                                // アクティビティが起動している場合ログインが発行されるように、
                                // 1秒ごとにアクティビティの起動の確認を行う。
                                if (mRequestTokenAfterProcessTimer != null) {
                                    mRequestTokenAfterProcessTimer.cancel();
                                    mRequestTokenAfterProcessTimer = null;
                                }
                                mRequestTokenAfterProcessTimer = new Timer();
                                mRequestTokenAfterProcessTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (fragment.getActivity() != null) {
                                            fragment.requestLoginPreAuthServer(true);
                                            // タイマーをキャンセル
                                            mRequestTokenAfterProcessTimer.cancel();
                                            mRequestTokenAfterProcessTimer = null;
                                        }
                                    }
                                }, 0, CHECK_ACTIVITY_EXIST_PERIOD);
                            }
                        } else {
                            Activity activity = fragment.getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new FailedConnectionRunnable(fragment, statusCode));
                            } else {
                                // 失敗通知を上げるがアクティビティがまだ起動していない場合、
                                // アクティビティが起動している場合通知できるように、
                                // 1秒ごとにアクティビティの起動の確認を行う
                                if (mRequestTokenAfterProcessTimer != null) {
                                    mRequestTokenAfterProcessTimer.cancel();
                                    mRequestTokenAfterProcessTimer = null;
                                }
                                mRequestTokenAfterProcessTimer = new Timer();
                                mRequestTokenAfterProcessTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Activity activity = fragment.getActivity();
                                        if (activity != null) {
                                            activity.runOnUiThread(new FailedConnectionRunnable(fragment, statusCode));
                                            // タイマーをキャンセル
                                            mRequestTokenAfterProcessTimer.cancel();
                                            mRequestTokenAfterProcessTimer = null;
                                        }
                                    }
                                }, 0, CHECK_ACTIVITY_EXIST_PERIOD);
                            }
                        }
                    } catch (SocketTimeoutException
                            | UnknownHostException e) {
                        // 失敗通知を上げるがアクティビティがまだ起動していない場合、
                        // アクティビティが起動している場合通知できるように、
                        // 1秒ごとにアクティビティの起動の確認を行う
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new FailedConnectionRunnable(fragment, 998));
                        } else {
                            if (mRequestTokenAfterProcessTimer != null) {
                                mRequestTokenAfterProcessTimer.cancel();
                                mRequestTokenAfterProcessTimer = null;
                            }
                            mRequestTokenAfterProcessTimer = new Timer();
                            mRequestTokenAfterProcessTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Activity activity = fragment.getActivity();
                                    if (activity != null) {
                                        activity.runOnUiThread(new FailedConnectionRunnable(fragment, 998));
                                        // タイマーをキャンセル
                                        mRequestTokenAfterProcessTimer.cancel();
                                        mRequestTokenAfterProcessTimer = null;
                                    }
                                }
                            }, 0, CHECK_ACTIVITY_EXIST_PERIOD);
                        }
                    } catch (IOException | JSONException e) {
                        // Other IO or JSON errors are only logged and return an empty map.
                        HmiLog.logWarn(TAG, e.toString(), e);
                    }  finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException innerException) {
                                HmiLog.logWarn(TAG, innerException.toString(), innerException);
                            }
                        }
                        if (inputStreamReader != null) {
                            try {
                                inputStreamReader.close();
                            } catch (IOException innerException) {
                                HmiLog.logWarn(TAG, innerException.toString(), innerException);
                            }
                        }
                        if (bufferedReader != null) {
                            try {
                                bufferedReader.close();
                            } catch (IOException innerException) {
                                HmiLog.logWarn(TAG, innerException.toString(), innerException);
                            }
                        }
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }
                return jsonData;
            }
        }

    }

    /**
     * Completion of a token refresh; like ForceLogoutCallback it replaces onComplete and does not
     * use the once guard.
     */
    private class RefreshTokenCallBack extends AccessTokenCallBack {
        RefreshAuthInfoCallBack mCallBack;

        private RefreshTokenCallBack(RefreshAuthInfoCallBack callBack) {
            mCallBack = callBack;
        }

        @Override
        public void onComplete(ServiceManagerBase.ResultCode resultCode) {
            // service for token request is removed.
            removeServiceFragment();
            mAccessTokenCallBack = null;

            // Success pushes the new expiring auth to the engine. A failure while logged in ends
            // the location link with reason "9" and forces a logout. The waiting callback is told
            // in every case.
            if (resultCode == ServiceManagerBase.ResultCode.SUCCESS) {
                AuthServiceManager authServiceManager = AuthServiceManager.getInstance();
                AuthServiceManager.UserAccountInfo userAccountInfo = authServiceManager.getAccountInfo();
                if (userAccountInfo.authRequest != null) {
                    EventManager.getInstance().requestUpdateAuthInfoWithExpiration(userAccountInfo.authRequest.getExtraItems());
                }
            } else {
                boolean logoutRequired = isOneIdLogin();
                if (logoutRequired) {
                    EventManager.getInstance().onServiceLinkChanged(false, null, "9");
                    forceLogout();
                } else {
                    HmiLog.logDebug(TAG, "not logged in at RefreshTokenCallBack#onComplete");
                }
            }
            if (mCallBack != null) {
                mCallBack.onFinished(resultCode);
            };
        }
    }

    /**
     * On finger up, lays the button out centred on the raw touch point, keeping its size;
     * returning false lets other handling continue.
     */
    private static class MyOnTouchListener implements View.OnTouchListener {
        private final Button button;

        public MyOnTouchListener(Button button) {
            this.button = button;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP) {
                int width = button.getWidth();
                int height = button.getHeight();

                // For example, a 100 by 40 button released at raw point (300, 200) is placed from
                // (250, 180) to (350, 220).
                int x = (int)event.getRawX() - width/2;
                int y = (int)event.getRawY() - height/2;

                button.layout(x, y, x + width , y + height);
            }
            return false;
        }
    }
}
