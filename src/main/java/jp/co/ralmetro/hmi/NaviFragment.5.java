package jp.co.ralmetro.hmi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import java.util.ArrayList;
import java.util.TimeZone;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.event.BaseApplicationEventListener;
import jp.co.ralmetro.hmi.event.BaseGuidanceEventListener;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.RetryableRequest;
import jp.co.ralmetro.hmi.event.prepare.PreparedToken;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.SdlInfoProxy;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.hmi.fragment.hmp.MapFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsFirstTimeUpdateDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.servicemanager.CarConnectionServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import jp.co.ralmetro.hmi.state.guidance.GuidanceState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.KeyboardUtils;
import jp.co.ralmetro.hmi.util.OpLogReceiver;
import jp.co.ralmetro.navi.ApplicationController;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.GuidanceController;
import jp.co.ralmetro.navi.platform.NaviComponents;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;

/**
 * Hosts the navigation screen and its child fragments, wires the navigation engine and external
 * services to them, and keeps auth info across recreation. Child fragment commits are allowed only
 * between onResume and onSaveInstanceState.
 */
public class NaviFragment extends Fragment implements HomeMenu.HomeMenuListener, OnsFirstTimeUpdateDialog.Callback, SdlInfoProxy, RetryableRequest.AuthInfoRefresher
{

    public static final String TAG = NaviFragment.class.getSimpleName();

    ApplicationInfo mApplicationInfo = null;
    private ContextHolder mSdlDataManager = ContextHolder.getInstance();
    private boolean appIsBackGround = false;

    public enum NextOpenService {
        NONE,
        OPEN_SAVE_ROUTE_LIST,
        SCHEDULER
    }

    public enum Brand {
        TOYOTA,
        LEXUS
    }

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

    private Brand mBrand;
    private boolean mIsCloseButtonVisible;
    private Handler mMapScaleDebugHandler;
    private NextOpenService mNextOpenService = NextOpenService.NONE;
    private boolean mIsNeedServiceFragmentRemove = false;
    private Runnable mPostCompletionProcessing = null;

    private boolean isPrimaryFragmentsCommitReserved = false;
    /**
     * Starts true, so no child fragment commit happens before the first onResume.
     * onSaveInstanceState sets it back to true.
     */
    private boolean inFragmentCommitProhibitState = true;
    private boolean isNotFragmentCommitFinish = true;
    private boolean isNotEndNaviFinished = false;
    private boolean isNeedMenuOpen = false;
    private boolean isOnsFirstUpgradeDialogShow = true;
    private OnsFirstTimeUpdateDialog mOnsFirstUpdateDialog;

    private OpLogReceiver mNaviActionReceiver;
    private BaseApplicationEventListener applicationEventListener_ = null;
    private BaseGuidanceEventListener guidanceEventListener_ = null;

    private NamedItemGroup mAuthInfo = null;
    private String mRefreshToken = null;
    private boolean mNeedRemove3rdLayerFragments = false;
    private OnAuthorizationExpiredListener mOnAuthorizationExpiredListener = null;
    private GeoCoordinates mSelectPoint = null;
    private GeoCoordinates mPassedSelectPoint = null;
    private String mRoutePlanNumber = "";
    private Boolean mIsOnShowMap = Boolean.FALSE;
    private NaviServiceManagerListener mNaviServiceManagerListener = null;

    private AccessTokenCallBack mAccessTokenCallBack = null;

    /**
     * Bound to the main looper, so the polling runnable always runs on the UI thread, whatever
     * thread schedules it.
     */
    private final Handler mPollingHandler = new Handler(Looper.getMainLooper());
    private Runnable mPollingRunnable = null;

    @Override
    public void onDestroy() {
        HmiLog.traceIn();

        super.onDestroy();
        NaviComponents.getInstance().removeDebugInfoView();
        HomeMenuListAdapter hmListAdapter = getHomeMenuListAdapter();
        if (hmListAdapter != null) {
            hmListAdapter.destroy();
        }
        EventManager.getInstance().setGuidanceStateListener(null);
        // The engine listeners are detached here only while isNotEndNaviFinished is false.
        if (!isNotEndNaviFinished) {
            ApplicationController applicationController = ApplicationController.getInstance();
            if (applicationController != null) {
                applicationController.removeListener(applicationEventListener_);
            } else {
                HmiLog.logDebug(TAG, "applicationController is null at onDestroy");
            }
            GuidanceController guidanceController = GuidanceController.getInstance();
            if (guidanceController != null) {
                guidanceController.removeListener(guidanceEventListener_);
            } else {
                HmiLog.logDebug(TAG, "guidanceController is null at onDestroy");
            }
        }
        mNaviActionReceiver.unregister();

        HmiLog.traceOut();
    }

    public void onHomeMenuBackBtnClick(View v) {
        closeHomeMenu(true);
    }

    public void onHomeMenuSettingBtnClick(boolean isInDrive) {
        SparseArray<Object> param = null;
        // While driving, the menu closes without animation and the settings screen gets key 1 set
        // to TRUE. Otherwise the parameter array stays null.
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
        // This must be checked before setPaused below, because it compares against the old paused
        // state. The initial fragments are reverted only when SDL is enabled and the drive state
        // flips: entering drive while not paused, or leaving drive while paused.
        if (mSdlDataManager.isEnabled() && ((isInDrive && !mSdlDataManager.isPaused()) || (!isInDrive && mSdlDataManager.isPaused()))) {
            revertInitialFragmentStatus();
        }

        mSdlDataManager.setPaused(isInDrive);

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
                // The theme is pushed to the launcher only on entering drive, and only while the
                // fragment has a context.
                LauncherServiceManager.ThemeMode themeMode = convertToDayNightMode(dayNightMode);
                LauncherServiceManager manager = LauncherServiceManager.getInstance();
                manager.setDayNightMode(themeMode);
            }
        }

        // A pending route plan number wins over a passed select point. It is cleared to "" so it
        // is handled once.
        if (mRoutePlanNumber != null && !mRoutePlanNumber.equals("")) {
            EventManager.getInstance().onRoutePlanSelectedByExternalService(mRoutePlanNumber);
            mRoutePlanNumber = "";
        } else if (mPassedSelectPoint != null && mApplicationInfo != null) {
            if (mPassedSelectPoint.getIsEnable()) {
                // The point is checked again inside the runnable, because runWhenReady may run it
                // later, after the field has changed. mPassedSelectPoint is cleared only when the
                // map is showing; otherwise it stays set.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (mPassedSelectPoint != null && mPassedSelectPoint.getIsEnable()) {
                            EventManager.getInstance().onTargetPointSelectedByExternalService();
                            mSelectPoint = mPassedSelectPoint;
                            if (mIsOnShowMap) {
                                selectPoint();
                                mPassedSelectPoint = null;
                            }
                        }
                    }
                };
                // Without an attached RouteGuideFragment, the runnable runs at once on this
                // thread.
                final Fragment fragment = getChildFragmentManager().findFragmentByTag("RouteGuideFragment");
                if (fragment instanceof RouteGuideFragment) {
                    ((RouteGuideFragment) fragment).runWhenReady(runnable);
                } else {
                    runnable.run();
                }
            } else {
                // A disabled coordinate is reported once with a toast and then dropped.
                showNotificationOns(getString(R.string.nav_hmi_toast_failure_geoCoordinates));
                mPassedSelectPoint = null;
            }
        }
    }

    @Override
    public void onPause() {
        HmiLog.traceIn();

        super.onPause();
        appIsBackGround = true;
        // Events are marked not ready before suspend. onResume marks them ready again only as its
        // last step.
        EventManager.getInstance().setReady(false);
        GuidanceState.GuidanceMode guidanceMode = EventManager.getInstance().getGuidanceState().getGuidanceMode();
        if (mPollingRunnable != null) {
            // Polling keeps running in the background during ACTUAL or DEMO guidance, or while
            // connecting to Android Auto. Only otherwise are the callbacks removed and the
            // runnable dropped.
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
        // Work deferred while paused is replayed here, once each, before the event manager
        // resumes.
        if (mIsNeedServiceFragmentRemove) {
            removeServiceFragment();
            mIsNeedServiceFragmentRemove = false;
        }

        if (mPostCompletionProcessing != null) {
            mPostCompletionProcessing.run();
            mPostCompletionProcessing = null;
        }

        EventManager.getInstance().resume();
        // This flag is set by popFragmentsToPrimaryFragments when it ran before STARTED. It is
        // never cleared here.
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
        // This must stay before commitPrimaryFragments, so commits reserved while prohibited can
        // go through now.
        inFragmentCommitProhibitState = false;
        if (isPrimaryFragmentsCommitReserved) {
            commitPrimaryFragments();
        }
        if (isNeedMenuOpen) {
            openHomeMenu(false);
        }

        // Location polling restarts only after navigation init has finished.
        if (EventManager.getInstance().isInitNaviFinished()) {
            sendingCurrentLocationInfoPolling();
        }
        if (context != null) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                NaviComponents.getInstance().notifyLocationPermissionGranted();
                context.sendBroadcast(new Intent("FINISH_LOCATION_PERMISSION_SCREEN_ANDROID_AUTO"));
                HmiLog.logDebug(TAG, "send broadcast to RequestLocationPermissionScreen");
            }
        }
        if (mAccessTokenCallBack != null) {
            mAccessTokenCallBack.onResume();
        }
        // Set last, so events are accepted only once the whole resume sequence has been applied.
        EventManager.getInstance().setReady(true);

        HmiLog.traceOut();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        HmiLog.traceIn();

        // The process id is stored with the saved state.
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
        // The listener object is not put in the bundle, only a flag. The instance is handed to
        // EventManager so it outlives this fragment.
        if (mOnAuthorizationExpiredListener != null) {
            outState.putBoolean(KEY_ON_AUTHORIZATION_EXPIRED_LISTENER, true);
            EventManager.getInstance().setAuthExpiredListener(mOnAuthorizationExpiredListener);
        } else {
            outState.putBoolean(KEY_ON_AUTHORIZATION_EXPIRED_LISTENER, false);
        }
        // After onSaveInstanceState, FragmentTransaction.commit throws IllegalStateException.
        // Commits stay prohibited until the next onResume.
        inFragmentCommitProhibitState = true;
        super.onSaveInstanceState(outState);
        View view = getView();
        if (view != null) {
            // Bundle key "1" holds whether the drawer was open at save time.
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
        // Forced demo is set on every call, whether SDL is being enabled or disabled.
        EventManager.getInstance().setForceDemo(true);

        if (!isEnabled) {
            setSdlContext(null);
            setSdlRemoteView(null);
        }
        // Keep-screen-on changes only while paused and only when the enabled state actually
        // changes. This must run before setEnabled below, which overwrites the old value.
        if (mSdlDataManager.isPaused()) {
            if ((isEnabled && !mSdlDataManager.isEnabled()) || (!isEnabled && mSdlDataManager.isEnabled())) {
                // setKeepScreenOn is always called on the main thread. Calls from other threads
                // post the same logic to the main looper.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    Context context = getContext();
                    if (context != null) {
                        if (isEnabled) {
                            setKeepScreenOn(true);
                        } else {
                            // The screen may turn off only when not navigating and the user
                            // setting allows it. Otherwise the current keep-on state is left
                            // unchanged.
                            if (!EventManager.getInstance().getGuidanceState().isNavigating()) {
                                if (AppPreferences.getNaviSettings(context).allowScreenOff) {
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
                                        if (AppPreferences.getNaviSettings(context).allowScreenOff) {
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
        mSdlDataManager.setEnabled(isEnabled);

        // Enabling SDL stops the alternate route search and the location link service. Disabling
        // stops neither.
        if (isEnabled) {
            requestStopSearchAlternateRoutes();
            requestStopLocationLinkService();
        }
        EventManager.getInstance().setAutoUpdate(isEnabled);
    }

    @Override
    public void onStart() {
        HmiLog.traceIn();
        super.onStart();
        // This changes the default time zone for the whole process on every start, which affects
        // every date formatting that uses the default zone.
        TimeZone tokyoTimeZone = TimeZone.getTimeZone("Asia/Tokyo");
        TimeZone.setDefault(tokyoTimeZone);
        mMapScaleDebugHandler = new Handler(Looper.getMainLooper());
        // After recreation, the existing RouteGuideFragment gets its reference back to this
        // fragment.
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
        if(mOnsFirstUpdateDialog != null && mOnsFirstUpdateDialog.isAdded()) {
            // onStop can come after state was saved, so a plain dismiss could throw. The state
            // loss of the dialog is accepted.
            mOnsFirstUpdateDialog.dismissAllowingStateLoss();
        }
        stopMapScaleDebug();
        HmiLog.traceOut();
    }

    public void openHomeMenu(boolean animate) {
        clearAppVerClickCounter();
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
     * Returns the child stack to the primary fragments and runs callback afterwards. The callback
     * is either tied to PreparedTokens or posted directly.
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
        // Popping is done only when at least STARTED. Otherwise it is deferred to onResume, and
        // the tokens are reserved on the fragments instead.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            boolean isTopFragment = true;
            // The back stack is walked from the top. Only the first AbsFragment met gets
            // onMapDisplayChanged(true); the rest get false.
            for (int i = count - 1; i >= 0; i--) {
                FragmentManager.BackStackEntry state = fragmentManager.getBackStackEntryAt(i);
                String fragmentTag = state.getName();
                if (fragmentTag != null) {
                    Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
                    if (fragment != null) {
                        if (fragment instanceof AbsFragment) {
                            AbsFragment absFragment = (AbsFragment) fragment;
                            absFragment.dismissAllDialogs();
                            // All tokens share one futureTokenList and the same callback.
                            absFragment.setPreparedListener(new PreparedToken(futureTokenList, callback));
                            if (fragment instanceof MultiModalFragment) {
                                MultiModalFragment multiModalFragment = (MultiModalFragment) fragment;
                                multiModalFragment.clearRouteMarkers();
                            }
                            absFragment.onMapDisplayChanged(isTopFragment);
                            isTopFragment = false;
                        }
                    }
                }
                // There is one pop per entry, including entries with no tag or fragment.
                // popBackStack is asynchronous, so the pops apply after this method returns.
                fragmentManager.popBackStack();
            }
            FragmentTransaction removeFragmentTransaction = fragmentManager.beginTransaction();
            Fragment dialogFragment = fragmentManager.
                    findFragmentByTag("AuthErrorDialogFragment");
            // The remaining fragments are removed, except the auth error dialog, map, route guide
            // and toast fragments. The map and route guide fragments only lose their dialogs.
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
            HmiLog.logDebug(TAG, "needRemove3rdLayerFragments");
            mNeedRemove3rdLayerFragments = true;
            for (int i = count - 1; i >= 0; i--) {
                FragmentManager.BackStackEntry state = fragmentManager.getBackStackEntryAt(i);
                Fragment fragment = fragmentManager.findFragmentByTag(state.getName());
                if (fragment != null && fragment instanceof AbsFragment) {
                    AbsFragment absFragment = (AbsFragment) fragment;
                    absFragment.reservePreparedListener(new PreparedToken(futureTokenList, callback));
                }
            }

        }

        FragmentActivity activity = getActivity();
        if (activity != null) {
            KeyboardUtils.hideKeyboard(activity, getView());
        }
        // When no token added to the list, the callback is posted rather than run inline, so it
        // always runs after this method returns.
        if (futureTokenList.isEmpty()) {
            HmiLog.logDebug(TAG, "do callback at popFragmentsToPrimaryFragments");
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }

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

    public void requestStartVoiceGuidance(ArrayList<String> uriList) {
        if (uriList != null) {
            for (int index = 0; index < uriList.size(); ++index) {
                Bundle data = new Bundle();
                data.putString("category", "GLOBAL_NAVI");
                data.putString("type", "start_voice_navigation");
                data.putString("voiceUri", uriList.get(index));
                // Only the first URI sets interrupt to true; later ones are sent with false. A
                // null or empty list sends nothing.
                if (index == 0) {
                    data.putBoolean("interrupt", true);
                } else {
                    data.putBoolean("interrupt", false);
                }
                ServiceBridge.INSTANCE.start("CAR_CONNECTION", data, new NaviServiceListener());
            }
        }
    }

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
     * Without an activity, the runnable is posted to the main looper, so it still runs on the UI
     * thread.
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

        mAuthInfo = new NamedItemGroup(customerKey, authorizationType, authParam, authParamWithExpiration);
        mOnAuthorizationExpiredListener = listener;

        // This modifies the caller's list in place. A non-empty entry without the "Bearer " prefix
        // gets it only for "Client Authentication", so "abc" becomes "Bearer abc". Entries already
        // prefixed are left as they are.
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
        // mAuthInfo was built before normalization, so the normalized list is set again here
        // before it is shared.
        mAuthInfo.setExtraItems(authParamWithExpiration);

        SessionManager.getInstance().setAuthInfo(mAuthInfo);
        startNaviComponents(mAuthInfo.getName());
    }

    public void setBrand(Brand brand) {
        mBrand = brand;
    }

    public void setCloseButtonVisible(boolean visible) {
        mIsCloseButtonVisible = visible;
    }

    public void setLoginStatus(int status, final boolean doDestroyNavi) {
        // Without a context nothing is saved or refreshed, and destroyNavi is not called.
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
                            // destroyNavi runs only when the menu adapter exists. The car
                            // connection listener is cleared first.
                            if (doDestroyNavi) {
                                CarConnectionServiceManager manager = CarConnectionServiceManager.getInstance();
                                manager.setListener(null);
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

    public interface RefreshAuthInfoCallBack {
        void onFinished(ServiceManagerBase.ResultCode resultCode);
    }

    public interface NaviServiceManagerListener {
        void onEndNaviFinished(NextOpenService nextOpenService);
    }

    public interface OnAuthorizationExpiredListener {
        void onAuthorizationExpired();
    }
}
