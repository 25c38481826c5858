package jp.co.ralmetro.hmi;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import java.util.Objects;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.MarkerController;
import jp.co.ralmetro.hmi.common.MemoryPointHolder;
import jp.co.ralmetro.hmi.common.PoiCategoryManager;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.RetryableRequest;
import jp.co.ralmetro.hmi.event.VoiceGuidancePlayer;
import jp.co.ralmetro.hmi.event.prepare.SearchRoutesPreparedNotification;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.SdlInfoProxy;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.hmi.fragment.external.LoginFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MimSinglePointFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsFirstTimeUpdateDialog;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.state.function.NaviFunctionState;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStartedState;
import jp.co.ralmetro.hmi.util.CacheHolder;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.OpLogReceiver;
import jp.co.ralmetro.navi.MemoryPoint;
import jp.co.ralmetro.navi.MemoryPointControllerResultCode;

/**
 * Hosts the navigation screen: the home menu drawer, the child fragment back stack, SDL remote
 * display access, and tear-down of navigation state.
 */
public class NaviFragment extends Fragment implements
        HomeMenu.HomeMenuListener,
        OnsFirstTimeUpdateDialog.Callback,
        SdlInfoProxy,
        RetryableRequest.AuthInfoRefresher {

    public static final String TAG;

    public interface OnCloseButtonClickedListener {
        void onCloseButtonClicked();
    }

    private boolean mIsCloseButtonVisible;
    private OnCloseButtonClickedListener mOnCloseButtonClickedListener;
    private ContextHolder mSdlDataManager = ContextHolder.getInstance();
    private boolean appIsBackGround = false;

    private Runnable mPostCompletionProcessing = null;
    private boolean isNotEndNaviFinished = false;
    private boolean isOnsFirstUpgradeDialogShow = true;


    private SearchRoutesPreparedNotification.Observer mSearchRoutesPreparedNotificationObserver;
    private String mServiceTermUrl = null;

    private boolean isCalledDestroyNavi = false;

    /**
     * Bound to the main looper, so the polling runnable runs on the UI thread and can be cancelled
     * from here.
     */
    private final Handler mPollingHandler = new Handler(Looper.getMainLooper());
    private Runnable mPollingRunnable = null;

    /**
     * Releases the navigation resources and requests the end of navigation.
     */
    public void destroyNaviForSdl() {
        // Flags are set before tear-down so code reading them during the steps below already sees
        // navigation as ending.
        isNotEndNaviFinished = true;
        isCalledDestroyNavi = true;
        appIsBackGround = false;

        // The observer is removed first so a route search notification arriving mid tear-down is
        // not delivered to this fragment.
        if (null != mSearchRoutesPreparedNotificationObserver) {
            SearchRoutesPreparedNotification.getInstance().removeObserver(mSearchRoutesPreparedNotificationObserver);
            mSearchRoutesPreparedNotificationObserver = null;
        }

        cancelShowMyLinkedActionDialog();

        // A detached fragment has no view. The drawer step is then skipped and the rest still
        // runs.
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
         // Walks from the top entry down. popBackStack() is asynchronous, so the entry count and
         // indices stay fixed during the loop, and each call queues one more pop from the top.
         // Every entry, named or not, is popped.
         for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
             name = fm.getBackStackEntryAt(i).getName();
             if (null == name) {
                 fm.popBackStack();
             } else {
                 fragment = fm.findFragmentByTag(name);
                  if (null != fragment && fragment instanceof AbsFragment) {
                      naviFragment = (AbsFragment) fragment;
                      // Only the topmost AbsFragment found gets onMapDisplayChanged(true). The
                      // ones beneath it get false. Entries with a null name are popped without a
                      // notification.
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

        // Removing the queued runnable stops polling from firing after navigation has ended.
        if (null != mPollingRunnable) {
            mPollingHandler.removeCallbacks(mPollingRunnable);
            mPollingRunnable = null;
        }
        if (null != mPostCompletionProcessing) {
            mPostCompletionProcessing = null;
        }

       FavoritePointManager.clearAll();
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
        // The function state is reset before the end request, so requestEndNavi runs with
        // NaviFunctionState already in place. It takes the guidance state as it is at this point.
        EventManager.getInstance().setFunctionState(new NaviFunctionState());
        EventManager.getInstance().requestEndNavi(EventManager.getInstance().getNaviState());
    }

    @Override
    public boolean enableSdl() {
        // Every condition must hold: the SDL side enabled and paused, plus a context and a remote
        // view group. A missing remote view alone disables SDL.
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
        // Index 3 counts frames above the caller, so wrapping this call in another helper changes
        // which method name comes back.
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
            // The header gets a null listener directly, while its setting and back buttons get
            // their own listeners below.
            headerView.setOnClickListener(null);
            ImageView settingBtnView = headerView.findViewById(R.id.setting_btn);
            TextView listAppVersionView = rootView.findViewById(R.id.list_app_version);
            Context context = getContext();
            // Without a context the version text and its listeners are left unset, but the buttons
            // are still wired.
            if (null != context) {
                // The label is the string resource with the version name appended directly, with
                // no separator added.
                listAppVersionView.setText(context.getString(R.string.nav_hmi_dst003_hom_00_m) + getVersionName(context));
                listAppVersionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                listAppVersionView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false leaves the touch unconsumed, so normal click handling
                        // still reaches the click listener above.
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

        ListView list = rootView.findViewById(R.id.home_menu_list);
        if (null != list) {
            list.setAdapter(new HomeMenuListAdapter());
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (null == parent) {
                        return;
                    }

                    ListAdapter adapter = parent.getAdapter();
                    HomeMenu.Item item = (HomeMenu.Item) adapter.getItem(position);
                    if (null != item) {

                        // The drawer starts closing before dispatch, so the chosen screen is not
                        // opened under an open menu.
                        closeHomeMenu(false);

                        HomeMenu.Item.OnSelectedListener onSelectedListener = item.getOnSelectedListener();
                        // An item's own listener takes precedence. The menu ID switch is used only
                        // for items without one.
                        if (null != onSelectedListener) {
                            onSelectedListener.onSelected(item, view);
                        } else {
                            // Dispatch by the menu ID of the selected item
                            switch (item.getMenuID()) {
                                case 90021:
                                    EventManager.getInstance().setButtonLimited(false, null, "2");
                                    // The launcher item is shown only when running as the navi
                                    // service. The button limit is lifted either way.
                                    if (isRunningAsNaviService()) {
                                        LauncherServiceManager.getInstance().showItem();
                                    }
                                    break;
                                case 90022:
                                    EventManager.getInstance().setButtonLimited(false, null, "2");
                                    LauncherServiceManager.getInstance().showExternalLink();
                                    break;
                                case 90016: {
                                    EventManager.getInstance().setButtonLimited(false, null, "2");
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
                                    EventManager.getInstance().setButtonLimited(false, null, "2");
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
                                    EventManager.getInstance().setButtonLimited(false, null, "2");
                                    // logout screen転移処理
                                    EventManager.getInstance().requestScreenChange(
                                            getChildFragmentManager(),
                                            "RouteGuideFragment",
                                            "LogoutFragment", null);
                                    break;

                                case 90004:
                                    openSavedRouteListFragment();
                                    break;

                                case 90007:

                                    EventManager.getInstance().setButtonLimited(false, null, "2");
                                    // Logged-out users are sent to login with the SCHEDULER entry
                                    // point. Logged-in users get the schedule input directly.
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

                                case 90015: {
                                    Fragment routeGuideFragment = getChildFragmentManager().findFragmentByTag("RouteGuideFragment");
                                    if (routeGuideFragment instanceof RouteGuideFragment) {
                                        ((RouteGuideFragment) routeGuideFragment).moveToTop();
                                    }
                                    break;
                                }

                                case 90008:
                                    HmiLog.info(TAG, "screenChange SHOW_TRAFFIC_INFO");
                                    EventManager.getInstance().requestScreenChange(
                                            getChildFragmentManager(),
                                            "RouteGuideFragment",
                                            "TrafficJamFragment", null);
                                    break;

                                case 90011:
                                    openURL("https://www.carmaker.example/campaign/mobility");
                                    break;

                                case 90012:
                                    openURL("https://www.connected-service.example/privacy/");
                                    break;

                                case 90013:
                                    // With no service terms URL set, the tap does nothing beyond
                                    // closing the menu.
                                    if (mServiceTermUrl != null) {
                                        openURL(mServiceTermUrl);
                                    }
                                    break;

                                case 90014:
                                    openURL("https://api.navi-service.example/stage01/license/license_a.html");
                                    break;

                                case 90010:
                                    if(NaviFragment.isRunningAsNaviService()){
                                        if(LauncherServiceManager.getInstance().getInformationBadgeFlag()){
                                            // The flag is re-read after the update. Badges are
                                            // hidden only if the update actually cleared it.
                                            updateInformationBadgeFlag();

                                            if (!LauncherServiceManager.getInstance().getInformationBadgeFlag()) {
                                                updateHomeMenuItemBadgeVisible(item);
                                                setDrawerBadgeInvisible();
                                            }
                                        }
                                    }
                                    // The notice page opens whether or not the badge flag was set
                                    // or cleared.
                                    openURL("https://api.navi-service.example/stage01/notice/notification_a.html");
                                    break;

                                case 90019: {
                                    MemoryPoint homePoint = FavoritePointManager.getHomePoint();
                                    // Registering a home is offered only when none exists.
                                    // Otherwise the tap is logged and ignored.
                                    if (null == homePoint) {
                                        SparseArray<Object> data = new SparseArray<>();
                                        EventManager.getInstance().requestScreenChange(
                                                getChildFragmentManager(),
                                                "RouteGuideFragment",
                                                "MyHomeSearchFragment", data);
                                    } else {
                                        HmiLog.warn(TAG, "homePoint is not null at onItemClick#DEFAULT_MENU_ID_REGISTER_HOME");
                                    }
                                }
                                break;

                                case 90020: {
                                    MemoryPoint homePoint = FavoritePointManager.getHomePoint();
                                    // Editing needs an existing home point, which is passed on
                                    // with a success result code.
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
                                        HmiLog.warn(TAG, "homePoint is null at onItemClick#DEFAULT_MENU_ID_EDIT_HOME");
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

                                case 70000:

                                    EventManager.getInstance().requestScreenChange(
                                            getChildFragmentManager(),
                                            "RouteGuideFragment",
                                            "DebugScreenFragment", null);
                                    break;

                                case 90018: {
                                    // Account info opens only when running as the navi service.
                                    // Otherwise the tap just closes the menu.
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

    public boolean isOneIdLogin() {
        Context context = getContext();
        // A detached fragment (null context) counts as logged out. Only a stored status of 1
        // counts as logged in.
        return null != context && AppPreferences.loadLoginStatus(context) == 1;
    }

    public void execShowSelectVehicle() {
        AfterMoveToTopRunnable runnable = new AfterMoveToTopRunnable(getChildFragmentManager(), AfterMoveToTopRunnable.ViewType.SHOW_SELECT_VEHICLE);
        Fragment routeGuideFragment = getChildFragmentManager().findFragmentByTag("RouteGuideFragment");
        // When RouteGuideFragment exists, the vehicle selection waits until it is moved to the
        // top. Otherwise it runs at once.
        if (routeGuideFragment instanceof RouteGuideFragment) {
            ((RouteGuideFragment) routeGuideFragment).runAfterMoveToTop(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * action must not be null: switching on a null String throws NullPointerException. Values
     * other than "1", "2" and "3" do nothing.
     */
    public void execShowMyLinkedActionDialog(String action) {

        FragmentManager fm = getChildFragmentManager();
        boolean debug = AppPreferences.getDebugEnabled();
        EventManager em = EventManager.getInstance();

        // No dialog is shown in debug mode, while the state manager is busy, during guidance,
        // while connecting to Android Auto, or while SDL is active.
        if (   (debug ||
                em.getStateManager().isProcessing() ||
                em.getGuidanceState() instanceof GuidanceStartedState ||
                SessionManager.getInstance().isConnectingToAndroidAuto() ||
                enableSdl() )) {
            return;
        }

        AfterMoveToTopRunnable runnable;
        // An entry with either name anywhere in the back stack, not only on top, suppresses the
        // dialog.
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
            // "1" and "2" show a login dialog only when logged out. "3" shows the car change
            // dialog only when logged in.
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
        // As with vehicle selection, the dialog is deferred until RouteGuideFragment is on top, if
        // it exists.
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
        HmiLog.info(TAG, "notifyBackPressed");
        // While connecting to Android Auto the key is consumed and nothing changes on screen.
        if (SessionManager.getInstance().isConnectingToAndroidAuto()) {
            return true;
        }
        View view = getView();
        if (null == view) {
            // Returning false hands the key back to the host when there is no view or no back
            // stack entry.
            return false;
        }
        DrawerLayout drawerLayout = view.findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeHomeMenu(true);
            return true;
        }
        FragmentManager fm = getChildFragmentManager();
        int backStackEntryCount = fm.getBackStackEntryCount();
        HmiLog.debug(TAG, "backStackEntryCount:" + backStackEntryCount);
        if (backStackEntryCount <= 0) {
            return false;
        }
        String topFragmentTag = fm.getBackStackEntryAt(backStackEntryCount - 1).getName();
        HmiLog.debug(TAG, "topFragmentTag [" + topFragmentTag + "] at notifyBackPressed");
        Fragment topFragment = fm.findFragmentByTag(topFragmentTag);
        boolean isHandled = false;
        // The top fragment gets the first chance to handle the key. Non-AbsFragment tops are
        // treated as unhandled.
        if (topFragment instanceof AbsFragment) {
            isHandled = ((AbsFragment) topFragment).handleBackPressed();
        }
        HmiLog.debug(TAG, "isHandled = " + isHandled);
        if (!isHandled) {
            // Falls back to RouteGuideFragment when no resumable fragment is found below the top.
            String resumingFragmentTag = "RouteGuideFragment";
            // Scans from just below the top. Each non-resumable AbsFragment on the way queues one
            // pop. Entries that are not AbsFragments queue none and do not stop the scan.
            for (int i = backStackEntryCount - 2; i >= 0; i--) {
                String tag = fm.getBackStackEntryAt(i).getName();
                Fragment fragment = fm.findFragmentByTag(tag);
                if (fragment instanceof AbsFragment) {
                    if (((AbsFragment) fragment).isResumable()) {
                        resumingFragmentTag = tag;
                        break;
                    }
                    fm.popBackStack();
                } else {
                    HmiLog.debug(TAG, "resumingFragment is null at notifyBackPressed");
                }
            }
            Fragment resumingFragment = fm.findFragmentByTag(resumingFragmentTag);
            if (resumingFragment instanceof AbsFragment) {
                HmiLog.debug(TAG, "resumingFragmentTag [" + resumingFragmentTag + "] at notifyBackPressed");
                Bundle bundle = new Bundle();
                bundle.putInt("START_TRIGGER", 2);
                bundle.putString("START_FROM", topFragmentTag);
                AbsFragment absFragment = (AbsFragment) resumingFragment;
                // Replaces any earlier arguments. START_FROM tells the resumed fragment which
                // screen it came back from.
                absFragment.setArguments(bundle);
                // Resumed before the final pop runs. That pop, together with the pops queued in
                // the loop, removes the top entry and the skipped ones.
                absFragment.onResumeFromBackStack();
                fm.popBackStack();
            }
        }
        // The key counts as consumed even when no resumable AbsFragment was found and nothing was
        // popped.
        return true;
    }

    @Override
    public void onClickCloseBtn(OnsFirstTimeUpdateDialog d) {
        Context context = getContext();
        if (null != context) {
            AppPreferences.FirstLaunchState s = AppPreferences.getFirstLaunchState(context);
            // Persisting enabled = false keeps the first-time update dialog from being offered
            // again on later launches.
            s.enabled = false;
            isOnsFirstUpgradeDialogShow = false;
            AppPreferences.saveFirstLaunchState(context, s);
        } else {
            // Without a context nothing is saved, and the in-memory show flag stays true.
            HmiLog.warn(TAG, "context is null at onClickCloseBtn");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        View view = getView();
        if (null != view) {
            ListView list = view.findViewById(R.id.home_menu_list);
            if (null != list) {
                // The adapter is rebuilt only if one was already set, so its rows are inflated
                // again with resources for the new configuration.
                HomeMenuListAdapter adapter = getHomeMenuListAdapter();
                if (null != adapter) {
                    adapter.destroy();
                    list.setAdapter(new HomeMenuListAdapter());
                }
            }
            Context context = getContext();
            if (null != context) {
                RelativeLayout menuLayout = view.findViewById(R.id.nav_hmi_drawer_menu_layout);
                if (null != menuLayout) {
                    // Old drawer content is dropped and re-inflated. attachToRoot is false because
                    // the view is added explicitly.
                    menuLayout.removeAllViews();
                    menuLayout.addView(LayoutInflater.from(context).inflate(R.layout.nav_hmi_drawer_menu, menuLayout, false));
                }
            }
            // Runs after re-inflation so the listeners bind to the newly created views rather than
            // the discarded ones.
            initHomeMenu(view);
        } else {
            HmiLog.debug(TAG, "View is null at onConfigurationChanged");
        }
    }

    private AccessTokenCallBack mAccessTokenCallBack = null;

    public void forceLogout() {
        // Each call replaces the stored callback with a new ForceLogoutCallback before the revoke
        // request is sent.
        mAccessTokenCallBack = new ForceLogoutCallback();
        AuthServiceManager.getInstance().requestRevokeAccessToken(mAccessTokenCallBack);
    }
}
