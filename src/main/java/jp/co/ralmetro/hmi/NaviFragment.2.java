package jp.co.ralmetro.hmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import jp.co.ralmetro.hmi.common.ContextCache;
import jp.co.ralmetro.hmi.common.ContextStore;
import jp.co.ralmetro.hmi.common.DataCache;
import jp.co.ralmetro.hmi.common.FavoritePointManager;
import jp.co.ralmetro.hmi.common.GlobalState;
import jp.co.ralmetro.hmi.common.SharedDataHolder;
import jp.co.ralmetro.hmi.event.EventCache;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.EventRegistry;
import jp.co.ralmetro.hmi.event.EventStore;
import jp.co.ralmetro.hmi.event.IntegerValueHolder;
import jp.co.ralmetro.hmi.event.RetryableRequest;
import jp.co.ralmetro.hmi.event.prepare.MyLinkedActionPreparedNotification;
import jp.co.ralmetro.hmi.event.prepare.PreparedToken;
import jp.co.ralmetro.hmi.event.prepare.SearchRoutesPreparedNotification;
import jp.co.ralmetro.hmi.fragment.AbsFragment;
import jp.co.ralmetro.hmi.fragment.SdlInfoProxy;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.hmi.fragment.hmp.MapFragment;
import jp.co.ralmetro.hmi.fragment.multimodal2.MultiModalFragment;
import jp.co.ralmetro.hmi.fragment.parts.NormalOnsToastObject;
import jp.co.ralmetro.hmi.fragment.parts.OnsFirstTimeUpdateDialog;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LauncherServiceManager;
import jp.co.ralmetro.hmi.servicemanager.LocationLinkServiceManager;
import jp.co.ralmetro.hmi.state.guidance.GuidanceStatus;
import jp.co.ralmetro.hmi.util.ContextResources;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.UtilCache;
import jp.co.ralmetro.navi.ApplicationInfo;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.SearchPointController;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;

public class NaviFragment extends androidx.fragment.app.Fragment implements HomeMenu.HomeMenuListener, OnsFirstTimeUpdateDialog.Callback, SdlInfoProxy, RetryableRequest.AuthInfoRefresher {
    public static final String TAG;
    private static final Object sSyncObj;


    private boolean appIsBackGround = false;

    private Fragment mAuthFragment = null;

    private boolean mIsNeedServiceFragmentRemove = false;

    private Runnable mPostCompletionProcessing = null;
    private boolean isPrimaryFragmentsCommitReserved = false;
    private boolean isNotFragmentCommitFinish = true;
    private boolean isNotEndNaviFinished = false;
    private MapScaleDebug mMapScaleDebug;
    private Handler mMapScaleDebugHandler;
    private final Handler appVersionLongPressHandler = new Handler(Looper.getMainLooper());
    Runnable appVersionLongPressRunnable = null;
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private GeoCoordinates mSelectPoint = null;
    private IntegerValueHolder mRequestCodeSearchPoi;

    private boolean isCalledDestroyNavi = false;
    private MyLinkedActionPreparedNotification.Observer mMyLinkedActionPreparedNotificationObserver;

    private static boolean sIsRunningAsNaviService;
    public static void setRunningAsNaviService() {
        // Written under sSyncObj; it takes no argument, so this call can only set the flag to
        // true.
        synchronized(sSyncObj) {
            sIsRunningAsNaviService = true;
        }
    }

    private SearchRoutesPreparedNotification.Observer mSearchRoutesPreparedNotificationObserver;

    private AccessTokenCallBack mAccessTokenCallBack = null;
    private final Handler mPollingHandler = new Handler(Looper.getMainLooper());

    private Runnable mPollingRunnable = null;

    protected LauncherServiceManager.ThemeMode convertToDayNightMode(DayNightMode mode) {
        LauncherServiceManager.ThemeMode themeMode;
        // Every mode other than night maps to DAY.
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

    private void removePrimaryFragments(Runnable callback) {
        ArrayList<PreparedToken> tokenColl = new ArrayList<>();
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment routeGuideFragment = fragmentManager.findFragmentByTag("RouteGuideFragment");
        if (routeGuideFragment instanceof RouteGuideFragment) {
            RouteGuideFragment fragment = (RouteGuideFragment) routeGuideFragment;
            // Both tokens share tokenColl and the same callback, so the callback belongs to the
            // group of removals rather than to one fragment.
            fragment.prepareRemove(new PreparedToken(tokenColl, callback));
        } else {
            HmiLog.logError(TAG, "RouteGuideFragment not found at removePrimaryFragments");
        }
        Fragment mapFragment = fragmentManager.findFragmentByTag(MapFragment.TAG);
        if (mapFragment instanceof MapFragment) {
            ((MapFragment) mapFragment).prepareRemove(new PreparedToken(tokenColl, callback));
        } else {
            HmiLog.logError(TAG, "MapFragment not found at removePrimaryFragments");
        }
        // No fragment is waiting to finish, so run the callback right away.
        if (tokenColl.isEmpty() == true) {
            HmiLog.logDebug(TAG, "do callback at removePrimaryFragments");
            // Posted rather than run inline, so the callback always runs on the main thread after
            // this method has returned.
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }

    private void removeServiceFragment() {
        // A non-null mAuthFragment is only cleared; nothing is removed on this call.
        if(mAuthFragment != null) {
            HmiLog.logDebug(TAG, "mAuthFragment is not null at removeServiceFragment");
            mAuthFragment = null;
            return;
        }

        // Below STARTED no transaction is attempted; the flag records that the removal is still
        // owed.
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
                    // The dialog is looked up again when the task runs, since it may have gone in
                    // the meantime.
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

    private void requestAccessToken(){
        String accessToken = AuthServiceManager.getInstance().getAccessToken();
        // The token request is made only when an access token is already held; otherwise this only
        // logs.
        if(accessToken != null) {
            mAccessTokenCallBack = new AccessTokenCallBack();
            AuthServiceManager.getInstance().requestAccessToken(mAccessTokenCallBack);
        }else{
            HmiLog.logDebug(TAG, "デバイスIDがランチャー側から渡されていない");
        }
    }

    private void requestLoginPreAuthServer(Boolean isNeedAesKeyApply) {
        String accessToken = AuthServiceManager.getInstance().getAccessToken();
        // VERSION_INFO must hold at least two String entries; with fewer, get(1) throws.
        List versionInfo = ClientInfo.VERSION_INFO;

        // A missing access token is passed as an empty string rather than null.
        RequestLoginPreAuthServerTask task = new RequestLoginPreAuthServerTask(this, "",
            accessToken == null ? "" : accessToken, (String) versionInfo.get(0), (String) versionInfo.get(1),
                isNeedAesKeyApply);
        task.execute();
    }

    private void requestTokenPreAuthServer(){
        String accessToken = AuthServiceManager.getInstance().getAccessToken();


        // As in the login request, a null token is passed as an empty string.
        RequestTokenPreAuthServerTask requestTokenPreAuthServerTask = new RequestTokenPreAuthServerTask(this, "", accessToken == null ? "" : accessToken);
        requestTokenPreAuthServerTask.execute();
    }

    private void requestStopLocationLinkService() {
        GuidanceStatus.LinkTarget linkTarget = EventManager.getInstance().getGuidanceStatus().getLinkTarget();
        LocationLinkServiceManager.getInstance().requestStopService(linkTarget);
    }

    private void revertInitialFragmentStatus() {
        // The remote display is started only when there is an SDL context but no remote view yet;
        // requestStartDisplay sets that view, so later calls skip this.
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
                        absFragment.setTopOfBackStack(true);
                        isTop = false;
                    } else {
                        if (fragment instanceof MultiModalFragment) {
                            ((MultiModalFragment) fragment).resetState();
                        }
                        absFragment.setTopOfBackStack(false);
                    }
                }
            }
            // popBackStack only queues the pop, so the entry count and indices stay valid while
            // the loop walks down; one pop is queued for every entry, named or not.
            fragmentManager.popBackStack();
        }
        // The auth error dialog is the one fragment kept, so a pending error stays on screen while
        // the rest are rebuilt.
        Fragment authFragment = fragmentManager.findFragmentByTag("AuthErrorDialogFragment");
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment == authFragment) {
                continue;
            }
            fragmentTransaction.remove(fragment);
        }
        // Replace rather than add, so each container ends up holding one new primary fragment.
        fragmentTransaction.replace(R.id.container_base_layer_for_map, new MapFragment(), MapFragment.TAG);
        fragmentTransaction.replace(R.id.container_second_layer_for_route, new RouteGuideFragment().setOwner(this),
                "RouteGuideFragment");
        OnsToastFragment onsToastFragment = new OnsToastFragment();
        fragmentTransaction.replace(R.id.on_screen_snack_bar, onsToastFragment);
        fragmentTransaction.commit();
        // The primary fragments are now committed, so neither a reserved commit nor an unfinished
        // one is left pending.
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

    private void selectPoint() {
        SearchPointController searchPointController = SearchPointController.getInstance();
        if (searchPointController != null) {


            searchPointController.addListener(mSearchPointListener);

            mRequestCodeSearchPoi = EventManager.getInstance().requestSearchPoi(mSelectPoint);
        } else {
            HmiLog.logError(TAG, "searchPointController is null at selectPoint");
        }
    }

    private void sendingCurrentLocationInfoPolling() {
        // Polling runs only as the navi service, and a non-null runnable means a chain is already
        // running, so a second call never starts a parallel one.
        if (isRunningAsNaviService() == false || mPollingRunnable != null) {
            return;
        }

        mPollingRunnable = new Runnable() {
            @Override
            public void run() {
                LauncherServiceManager.getInstance().requestSendingCurrentLocationInfo();
                // Re-posts itself every 1000 ms until destroyNavi removes it and clears
                // mPollingRunnable.
                mPollingHandler.postDelayed(this, 1000L);
            }
        };
        mPollingHandler.post(mPollingRunnable);
    }


    private void requestStartDisplay() {
        LayoutInflater inflater = LayoutInflater.from(getSdlContext());
        // Inflated with the SDL context and no parent; the view is handed to the bridge in the
        // bundle below.
        View v = inflater.inflate(R.layout.nav_hmi_fragment_navi, null);
        // The same drawer_layout view is fetched twice, once as the remote view root and once to
        // lock the drawer.
        ViewGroup viewGroup = v.findViewById(R.id.drawer_layout);
        DrawerLayout drawer_layout = v.findViewById(R.id.drawer_layout);
        // Locked closed, so the drawer cannot be opened on the remote display.
        drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        Bundle bundle = new Bundle();
        bundle.putString("category", "GLOBAL_NAVI");
        bundle.putString("type", "start_display");
        HashMap<String, Object> view = new HashMap<>();
        view.put("view", v);
        // The view goes in as an Object[] holding one map keyed "view".
        bundle.putSerializable("view", new Object[]{view});
        // Set before the bridge is started, so revertInitialFragmentStatus sees a remote view and
        // does not start the display again.
        setSdlRemoteView(viewGroup);

        ServiceBridge.INSTANCE.start("CAR_CONNECTION", bundle, new NaviServiceListener());

    }


    private void startMapScaleDebug() {
        View v = getView();
        if (v != null) {
            TextView mapScaleDebugTxt = v.findViewById(R.id.map_scale_debug_txt);
            if (mapScaleDebugTxt != null) {
                mapScaleDebugTxt.setVisibility(View.VISIBLE);
            }
            if (mMapScaleDebugHandler != null) {
                mMapScaleDebug = new MapScaleDebug();
                // The first run is 2000 ms after start; without a handler only the text is shown.
                mMapScaleDebugHandler.postDelayed(mMapScaleDebug, 2000L);
            }
        } else {
            HmiLog.logDebug(TAG, "view is null at startMapScaleDebug");
        }
    }

    private void stopMapScaleDebug() {
        if (mMapScaleDebugHandler != null && mMapScaleDebug != null) {
            mMapScaleDebugHandler.removeCallbacks(mMapScaleDebug);
            // Cleared so the next start creates a new runnable and a later stop does not remove an
            // old one.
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

    private void switchMapScaleDebug() {
        View v = getView();
        if (v != null) {
            TextView mapScaleDebugTxt = v.findViewById(R.id.map_scale_debug_txt);
            if (mapScaleDebugTxt != null) {
                HomeMenu homeMenu = getHomeMenu();
                // The text's visibility is the on/off state; the home menu item is added or
                // removed to match it.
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

    private void setDrawerBadgeInvisible() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The badge is hidden only when the launcher flag is false; this method never
                    // makes it visible.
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

    private void showAccessTokenError(){
        AlertDialog.Builder aletDlg = new AlertDialog.Builder(getActivity());
        aletDlg.setTitle(getString(R.string.nav_hmi_nav_hmi_access_error_title));
        aletDlg.setMessage(getString(R.string.nav_hmi_nav_hmi_access_error_message));
        aletDlg.setPositiveButton(R.string.nav_hmi_nav_hmi_tidf001_fsm_01_b,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The positive button retries the token request; no other button is set.
                        requestAccessToken();
                    }
                });
        aletDlg.show();
    }

    private void showNotificationOns(final String text) {
        // Posted to the main thread so this can be called from any thread; with no toast fragment
        // the text is dropped.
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

    private void updateInformationBadgeFlag() {
        Object result = LauncherServiceManager.getInstance().requestRegistBadgeFlag("information");
        // Only an explicit Boolean false is logged as a failure; any other result passes, and
        // badge flags are requested either way.
        if (result instanceof Boolean && !(Boolean) result) {
            HmiLog.logError(TAG, "requestRegistBadgeFlag failed");
        }
        LauncherServiceManager.getInstance().requestBadgeFlags();
    }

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

    private void requestStopSearchAlternateRoutes() {
        // Nothing is sent unless alternate routes are being searched and application info is
        // available.
        if (!EventManager.getInstance().getRoutingManager().isSearchingAlternateRoutes()) {
            return;
        }

        ApplicationInfo appInfo = EventManager.getInstance().getApplicationInfo();

        if (appInfo == null) {
            return;
        }

        HmiLog.logInfo(TAG, "onSdlConnect requestStopSearchAlternateRoutes call");
        EventManager.getInstance().requestStopSearchAlternateRoutes(appInfo);
    }

    public void cancelShowMyLinkedActionDialog() {
        // Clearing the field makes a second call do nothing.
        if (mMyLinkedActionPreparedNotificationObserver != null) {
            MyLinkedActionPreparedNotification.getInstance().removeObserver(mMyLinkedActionPreparedNotificationObserver);
            mMyLinkedActionPreparedNotificationObserver = null;
        }
    }

    public void closeHomeMenu(final boolean animate) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View view = getView();
                    // The view is checked when the runnable runs, since it may be gone by then.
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
        isNotEndNaviFinished = true;
        isCalledDestroyNavi = true;
        appIsBackGround = false;
        if (mSearchRoutesPreparedNotificationObserver != null) {
            SearchRoutesPreparedNotification.getInstance().removeObserver(mSearchRoutesPreparedNotificationObserver);
            mSearchRoutesPreparedNotificationObserver = null;
        }
        cancelShowMyLinkedActionDialog();
        // The location link is ended only while a service is connected.
        if (LocationLinkServiceManager.getInstance().getConnectedService() != null) {
            EventManager.getInstance().requestEndLocationLink(false, null, "2");
        }
        View view = getView();
        if (view != null) {
            DrawerLayout drawerLayout = view.findViewById(R.id.drawer_layout);
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                // closeHomeMenu goes through runOnUiThread, so the drawer may still be closing
                // while the back stack is popped below.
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
                        absFragment.setTopOfBackStack(true);
                        isTop = false;
                    } else {
                        absFragment.setTopOfBackStack(false);
                    }
                }
            }
            fragmentManager.popBackStack();
        }
        if (mPollingRunnable != null) {
            mPollingHandler.removeCallbacks(mPollingRunnable);
            mPollingRunnable = null;
        }
        if (appVersionLongPressRunnable != null) {
            appVersionLongPressHandler.removeCallbacks(appVersionLongPressRunnable);
            appVersionLongPressRunnable = null;
        }
        if (mPostCompletionProcessing != null) {
            // The pending runnable is dropped, not run.
            mPostCompletionProcessing = null;
        }
        // Release the shared managers and caches held for the navigation session.
        FavoritePointManager.destroyInstance();
        EventStore.getInstance().clear();
        ContextStore.getInstance(getContext()).clear();
        ContextCache.getInstance(getContext()).clear();
        GlobalState.reset();
        ContextResources.getInstance(getContext()).release();
        UtilCache.getInstance().clear();
        DataCache.getInstance().clear();
        AuthServiceManager.getInstance().release();
        LauncherServiceManager.getInstance().release();
        LocationLinkServiceManager.getInstance().release();
        SharedDataHolder.getInstance().clear();
        EventCache.getInstance().clear();
        EventRegistry.getInstance().clear();
        // The end request is sent last, after the shared stores have been cleared and the managers
        // released.
        EventManager.getInstance().requestEndNavi(EventManager.getInstance().getApplicationInfo());
    }

}
