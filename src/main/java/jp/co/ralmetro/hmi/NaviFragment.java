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
import jp.co.ralmetro.hmi.event.MapDataRequest;
import jp.co.ralmetro.hmi.event.RetryableRequest;
import jp.co.ralmetro.hmi.event.prepare.MyLinkedActionPreparedNotification;
import jp.co.ralmetro.hmi.event.prepare.SearchRoutesPreparedNotification;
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

public class NaviFragment extends Fragment implements HomeMenu.HomeMenuListener, OnsFirstTimeUpdateDialog.Callback,
        SdlInfoProxy ,RetryableRequest.AuthInfoRefresher{
    public interface OnCloseButtonClickedListener {
        void onCloseButtonClicked();
    }

    public interface OnAuthorizationExpiredListener {
        void onAuthorizationExpired();
    }

    /**
     * Polling period in milliseconds, so a value of 2000 means one refresh every two seconds.
     */
    private static final int MAP_SCALE_DEBUG_POLLING_MS = 2000;
    private static final int REQUEST_SENDING_CURRENT_LOCATION_INFO_INTERVAL = 1000;
    private static final int SEARCH_PARKING_LAST_MILE_STATE_SEARCHING = 4;
    public static final String CLASS_NAME = "NaviFragment";

    public static final String TAG = NaviFragment.class.getName();


    private ContextHolder mSdlDataManager = ContextHolder.getInstance();
    private boolean appIsBackGround = false;
    private int appVerClickCounter = 0;
    private int CLICK_EXECUTION_COUNTER = 10;
    public enum NextOpenService{
        NONE,
        OPEN_SAVE_ROUTE_LIST,
        SCHEDULER
    }

    private NextOpenService mNextOpenService = NextOpenService.NONE;

    private static final String KEY_INFORMATION = "information";
    private static final String KEY_PID = "MY_PID";
    public interface OnDestroyNaviFinishedListener{
        public void onDestroyNaviFinished();
    }

    private Fragment mAuthFragment = null;

    private static final String AUTH_ERROR_DIALOG_TAG = "AuthErrorDialogFragment";
    private boolean mIsNeedServiceFragmentRemove = false;
    private Runnable mPostCompletionProcessing = null;

    private final static String[] PERMISSION_LOCATION_RECORD = new String[] {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.BLUETOOTH_CONNECT
    };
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
     * Acts only on Android 12 and later. Location is reported to NaviComponents only when fine
     * location is granted. A missing BLUETOOTH_CONNECT grant is passed to connectToCar as a
     * failure, so auto connection is given up.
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


    private BaseApplicationEventListener applicationEventListener_ = null;
    private BaseGuidanceEventListener guidanceEventListener_ = null;
    ApplicationInfo mApplicationInfo;

private boolean isPrimaryFragmentsCommitReserved = false;
/**
 * inFragmentCommitProhibitState starts true, so any commitPrimaryFragments call made before it is
 * cleared is deferred rather than committed.
 */
private boolean inFragmentCommitProhibitState = true;    private boolean isNotFragmentCommitFinish = true;


    private boolean isNotEndNaviFinished = false;

    private boolean isNeedMenuOpen = false;

    private boolean isOnsFirstUpgradeDialogShow = true;


    /**
     * Runs on every instantiation, including the system's re-creation of the fragment through this
     * no-argument constructor.
     */
    public NaviFragment()
    {
        SearchRoutesPreparedNotification.createInstance();
    }
    private String customDirPath;

    private static final long LONG_PRESS_DELAY = 5000;
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    private final Handler appVersionLongPressHandler = new Handler(Looper.getMainLooper());
    Runnable appVersionLongPressRunnable = null;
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

    private GeoCoordinates mSelectPoint=null;
    private GeoCoordinates mPassedSelectPoint=null;


    private String mRoutePlanNumber = "";
    private String mPassedSelectPointName = "";

    private OnsFirstTimeUpdateDialog mOnsFirstUpdateDialog;

    private Brand mBrand;

    private boolean mIsCloseButtonVisible;
    private Boolean mIsOnShowMap = false;
    private boolean isCalledDestroyNavi = false;

    private final Handler mPollingHandler = new Handler(Looper.getMainLooper());
    private Runnable mPollingRunnable = null;
    private MyLinkedActionPreparedNotification.Observer mMyLinkedActionPreparedNotificationObserver;
    private SearchRoutesPreparedNotification.Observer mSearchRoutesPreparedNotificationObserver;

    private MapScaleDebug mMapScaleDebug;
    private Handler mMapScaleDebugHandler;
    private OpLogReceiver mNaviActionReceiver;
    private MapDataRequest mRequestCodeSearchPoi;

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

    private static final String SAVE_INSTANCE_KEY_IS_SHOW_HOME_MENU = "1";
    private NaviServiceManager naviServiceManager;
    // 定数の定義
    private static final int REQUEST_PERMISSION = 2;


    private AccessTokenCallBack mAccessTokenCallBack = null;

    public interface RefreshAuthInfoCallBack {
        void onFinished(ServiceManagerBase.ResultCode resultCode);
    }

    /**
     * Forwards the result unchanged. callBack must not be null.
     */
    private void onRefreshPassportFinished(RetryableRequest.AuthInfoRefreshCallBack callBack, ServiceManagerBase.ResultCode resultCode) {
        callBack.onRefreshFinished(resultCode);

    }

    /**
     * While commits are prohibited, the commit is only reserved through
     * isPrimaryFragmentsCommitReserved, to be carried out later. Otherwise the initial fragment
     * state is restored at once.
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
     * Does nothing when auto connection is off. Below Android 12 no Bluetooth permission is needed
     * to try. When a car is already connected, no new attempt is made and that counts as success.
     * A failure passed in by the caller also clears the setting, even when no attempt was made.
     */
    private void connectToCar(Context context, boolean connectionFailed) {
        if (context != null) {
            AppPreferences.AutoConnectSetting setting = AppPreferences.getAutoConnectSetting(context);
            if (setting.autoConnectEnabled) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || BluetoothHelper.hasBluetoothConnectPermission(context)) {
                    HmiLog.logDebug(TAG, "connectToCar");
                    if (!EventManager.getInstance().isConnectedToCar()
                            && !EventManager.getInstance().connectToCar(context, setting.deviceAddress)) {
                        connectionFailed = true;
                    }
                }
                // Give up auto connection and forget the device once connecting has failed
                if (connectionFailed) {
                    setting.autoConnectEnabled = false;
                    setting.deviceName = null;
                    setting.deviceAddress = null;
                    AppPreferences.setAutoConnectSetting(context, setting);
                    showNotificationOns(getString(R.string.nav_hmi_auto_connection_failure));
                }
            }
        } else {
            HmiLog.logDebug(TAG, "context is null at connectToCar");
        }
    }

    /**
     * Lets onPrepareHomeMenu adjust the menu, then redraws the list. Each step is skipped when the
     * view or adapter is not there.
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

    private HomeMenu getHomeMenu() {
        HomeMenu menu = null;
        HomeMenuListAdapter adapter = getHomeMenuListAdapter();
        if (adapter != null) {
            menu = adapter.mHomeMenu;
        }
        return menu;
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added, so
     * the wrapped adapter is taken before the type check. Returns null when there is no view, no
     * list, or an adapter of another type.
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
     * overridePendingTransition is only called below Android 14, where it turns off the transition
     * animation. The click counter is reset and the home menu closed after the diagnostic screen
     * starts.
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
     * One-shot handler. It unregisters itself on the first result and moves all work to the main
     * thread. Only a result whose request code matches mRequestCodeSearchPoi opens
     * SelectedPointFragment. Clearing that field means a repeated or late result with the same
     * code is ignored.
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
                if (mRequestCodeSearchPoi != null && requestCode == mRequestCodeSearchPoi.getValue()) {
                    mRequestCodeSearchPoi = null;
                    PointOfInterest addPoi = point;

                    // Any poiType other than 1 is reduced to a bare point at the returned
                    // coordinates, so the point's other details are not carried over.
                    if (1 != poiType) {
                        addPoi = MapGeometry.createPoiAtCoordinates(point.getCoordinates(), null);
                    }

                    synchronized (this) {
                        /* 名称アリ */
                        if (!mPassedSelectPointName.equals("")) {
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

                        // Keys for SelectedPointFragment: 1 holds the marker, 2 is true only when
                        // the address is the literal "＊＊＊＊", and 3 holds the passed name in that
                        // same case and "" otherwise.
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

                        EventManager.getInstance().requestScreenChange(
                                getChildFragmentManager(),
                                NaviFragment.TAG,
                                "SelectedPointFragment",
                                initata);
                        // Resets the selection so the next search starts with no name carried
                        // over.
                        mSelectPoint = null;
                        mPassedSelectPointName = "";
                    }
                }
            });
        }
    };

    private View.OnLongClickListener mMapScaleDebugSwitchListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            switchMapScaleDebug();
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    };


    private void clearAppVerClickCounter() {
        appVerClickCounter = 0;
    }


    /**
     * Android 13 and later take PackageInfoFlags, and earlier versions take the int flags. Returns
     * "" when the package cannot be found.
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
     * Returns false when context is null or either version name is null. A "" from a failed lookup
     * differs from any stored name, so it counts as an update.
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
     * Static and read under sSyncObj, so every NaviFragment instance and thread sees the same
     * value.
     */
    private static boolean sIsRunningAsNaviService = false;
    private static final Object sSyncObj = new Object();
    public static boolean isRunningAsNaviService(){
        synchronized (sSyncObj){
            return sIsRunningAsNaviService;
        }
    }


    public interface NaviServiceManagerListener{
        public void onEndNaviFinished(NextOpenService nextOpenService);
    }
    private NaviServiceManagerListener mNaviServiceManagerListener =null;
    private BackUpMemoryPointListener mBackUpMemoryPointListener =null;


    private NamedItemGroup mAuthInfo = null;
    private String mRefreshToken = null;

    /**
     * Three entry paths. Without auth info, an access token is requested first. With auth info but
     * no ApplicationInfo yet, the pre-auth login runs. Only when both exist are the auth
     * parameters pushed and the primary fragments committed.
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

    private void openSavedRouteListFragment() {
        SparseArray<Object> initData = new SparseArray<Object>();
        // Key 1 set to TRUE is the only init data SavedRouteListFragment receives from here.
        initData.put(1, Boolean.TRUE);
        EventManager.getInstance().requestScreenChange(
                getChildFragmentManager(),
                "RouteGuideFragment",
                "SavedRouteListFragment",
                initData);
    }

    /**
     * An empty URL only shows a toast. When no app can handle the view intent, the error is logged
     * and nothing else happens.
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

    private boolean mNeedRemove3rdLayerFragments = false;

    /**
     * Walks the child back stack from the top entry down. The topmost AbsFragment found gets
     * onMapDisplayChanged(true) and every one below it gets false. popBackStack() only enqueues
     * the pop, so the count and the entries read by index stay fixed for the whole loop.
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
            // Each entry is popped whether or not a fragment was found for its name, so the back
            // stack ends up empty.
            fragmentManager.popBackStack();
        }

        // After the pops, every child fragment is removed except the auth error dialog and any
        // MapFragment, RouteGuideFragment or OnsToastFragment.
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
     * Posted to the main thread so that mAccessTokenCallBack is read and set on one thread only. A
     * null callBack is accepted: with no refresh running it is still wrapped, and while one is
     * busy the BUSY answer is dropped.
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

}
