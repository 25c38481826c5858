package jp.co.ralmetro.hmi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import java.util.ArrayList;
import java.util.List;
import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.hmi.common.LanguageProvider;
import jp.co.ralmetro.hmi.common.RouteDestinationList;
import jp.co.ralmetro.hmi.common.RouteSearchSettings2;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.RetryableRequest;
import jp.co.ralmetro.hmi.event.prepare.MyLinkedActionPreparedNotification;
import jp.co.ralmetro.hmi.event.prepare.SearchRoutesPreparedNotification;
import jp.co.ralmetro.hmi.fragment.SdlInfoProxy;
import jp.co.ralmetro.hmi.fragment.restriction.RouteGuideFragment;
import jp.co.ralmetro.hmi.fragment.external.LoginFragment;
import jp.co.ralmetro.hmi.fragment.external.RoutePlanServerSettingFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsFirstTimeUpdateDialog;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import jp.co.ralmetro.hmi.state.function.ActiveFunctionState;
import jp.co.ralmetro.hmi.state.function.EndingFunctionState;
import jp.co.ralmetro.hmi.state.function.InactiveFunctionState;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ArrivalRoadInfo;
import jp.co.ralmetro.navi.DirectScale;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.MapController;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.RoadKind;
import jp.co.ralmetro.navi.RoutePointInfo;
import jp.co.ralmetro.navi.RoutePointType;
import jp.co.ralmetro.navi.platform.NaviComponents;

public class NaviFragment
        extends Fragment
        implements OnsFirstTimeUpdateDialog.Callback,
                   HomeMenu.HomeMenuListener,
                   SdlInfoProxy,
                   RetryableRequest.AuthInfoRefresher {

    public static final String TAG;
    private ContextHolder mSdlDataManager = ContextHolder.getInstance();
    private OnCloseButtonClickedListener mOnCloseButtonClickedListener;

    private OnDestroyNaviFinishedListener mOnDestroyNaviFinishedListener;
    private   Fragment                    mAuthFragment         = null;
    private   String                      mServiceTermUrl       = null;
    private SearchRoutesPreparedNotification.Observer                mSearchRoutesPreparedNotificationObserver;
    private MyLinkedActionPreparedNotification.Observer mMyLinkedActionPreparedNotificationObserver;
    private   GeoCoordinates mPassedSelectPoint           = null;
    private   String         mRoutePlanNumber             = "";
    private   String         mPassedSelectPointName       = "";
    private   AccessTokenCallBack mAccessTokenCallBack    = null;
    private Handler mMapScaleDebugHandler = null;
    private MapScaleDebug mMapScaleDebug = null;

    private class MapScaleDebug implements Runnable {
        @Override
        public void run() {

            MapInfo mapInfo = EventManager.getInstance().getMapInfo2();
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
                                // The on-screen scale text is updated only while that view is
                                // visible, but the log line is written on every run.
                                if (scale != null && scale.getVisibility() == View.VISIBLE) {
                                    scale.setText("SCALE:" + (int) directScale.getDirectScale());
                                }
                            }
                        }
                    }
                }
            }

            // The debug loop reschedules itself every 2000 ms for as long as mMapScaleDebugHandler
            // is non-null. Setting the handler to null stops it after the current run.
            if (mMapScaleDebugHandler != null) {

                // A new instance is posted each round and kept in mMapScaleDebug, so that field
                // always names the callback that is currently pending.
                mMapScaleDebug = new MapScaleDebug();
                mMapScaleDebugHandler.postDelayed(mMapScaleDebug, 2000);
            }
        }
    }

    public interface NaviServiceManagerListener {
        void onEndNaviFinished(NextOpenService nextOpenService);
    }

    public void setOnCloseButtonClickedListener(OnCloseButtonClickedListener listener) {
        mOnCloseButtonClickedListener = listener;
    }

    public void setOnDestroyNaviFinishedListener(OnDestroyNaviFinishedListener listener) {
        mOnDestroyNaviFinishedListener = listener;
    }

    public void setRoutePlanNumber(String routePlanNumber) {
        // Any pending route search observer is removed, so a route set earlier is never searched
        // after this call.
        if (mSearchRoutesPreparedNotificationObserver != null) {
            SearchRoutesPreparedNotification.getInstance().removeObserver(mSearchRoutesPreparedNotificationObserver);
            mSearchRoutesPreparedNotificationObserver = null;
        }
        mRoutePlanNumber = routePlanNumber;
    }

    public void setRoutePointInfo(PointOfInterest departurePoint, RouteDestinationList destinationInfoData
            ,String routePlanName
            ,String qrCodeID
    ) {
        // Removing the previous observer first means only the latest route request waits for the
        // prepared notification.
        if (mSearchRoutesPreparedNotificationObserver != null) {
            SearchRoutesPreparedNotification.getInstance().removeObserver(mSearchRoutesPreparedNotificationObserver);
            mSearchRoutesPreparedNotificationObserver = null;
        }

        // Route searches are refused while connected through SDL or Android Auto. The refusal
        // happens before any observer is registered, so nothing runs later.
        if (mSdlDataManager.isEnabled() || SessionManager.getInstance().isConnectingToAndroidAuto()) {
            HmiLog.logWarn(TAG, "cannot to search routes cause the device is connected to Car");
            return;
        }

        mSearchRoutesPreparedNotificationObserver = new SearchRoutesPreparedNotification.Observer() {

            @Override
            public void onComplete() {
                // Cleared first so that a later setter does not try to remove an observer that has
                // already fired.
                mSearchRoutesPreparedNotificationObserver = null;

                // The connection is checked again because a car connection can start between
                // registering the observer and its notification.
                if (mSdlDataManager.isEnabled() || SessionManager.getInstance()
                                                                 .isConnectingToAndroidAuto()) {
                    HmiLog.logWarn(TAG, "cannot to search routes cause the device is connected to Car");
                    return;
                }

                final FragmentManager fragmentManager = getChildFragmentManager();
                final Fragment fragment = fragmentManager.findFragmentByTag(
                        RouteGuideFragment.class.getSimpleName());

                // If no RouteGuideFragment is registered under its class name, the request is
                // dropped without a search or a log.
                if (fragment instanceof RouteGuideFragment) {

                    ((RouteGuideFragment) fragment).runWhenReady(new Runnable() {
                        @Override
                        public void run() {
                            RouteSearchSettings2 searchOptions = RouteSearchSettings2.create(getContext());
                            if ( departurePoint != null ){
                                searchOptions.departure = new RoutePointInfo(departurePoint, RoutePointType.START);
                            }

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
                            // The last entry of the list is always the destination and every
                            // earlier entry becomes a via point, so the list must hold at least
                            // one point. For example, three points give two via points (indexes 0
                            // and 1) and destination index 2; one point gives no via points.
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
                            // For transportation type 5 the last via point is turned into the
                            // parking point and removed from the via list. For example, four
                            // points give via points 0 to 2 and destination 3; point 2 becomes
                            // parking, so only via points 0 and 1 remain. With no via point the
                            // search is abandoned and only an error is logged.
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

                            searchOptions.time.timeType = 1;
                            searchOptions.time.utcDateTime = null;

                            data.put(1, searchOptions);

                            // The plan name and QR code ID are put in only when they are non-null,
                            // so their keys are absent otherwise.
                            if ( null != routePlanName ){
                                data.put(22, routePlanName);
                            }
                            if(null != qrCodeID){
                                data.put(26, qrCodeID);
                            }

                            // The fragment captured when the notification fired is passed the
                            // request once it reports ready.
                            if (fragment instanceof RouteGuideFragment) {
                                ((RouteGuideFragment) fragment).requestSearchRoutes(data);
                            }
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

    public void setSelectPoint(double lat, double lon, String pointName) {
        if (mSearchRoutesPreparedNotificationObserver != null) {
            SearchRoutesPreparedNotification.getInstance().removeObserver(mSearchRoutesPreparedNotificationObserver);
            mSearchRoutesPreparedNotificationObserver = null;
        }

        if (mSdlDataManager.isEnabled() || SessionManager.getInstance().isConnectingToAndroidAuto()) {
            HmiLog.logWarn(TAG, "cannot to select point cause the device is connected to Car");
            return;
        }

        // The point is stored even when it is out of range, but it is flagged disabled. Latitude
        // must lie in -90..90 and longitude in -180..180, bounds included, and NaN fails every
        // comparison, so it is flagged disabled too.
        final boolean isEnable = -90 <= lat && lat <= 90 && -180 <= lon && lon <= 180;
        mPassedSelectPoint = new GeoCoordinates(lat, lon, isEnable);
        mPassedSelectPointName = pointName;
    }

    public void setServiceTermUrl(String url) {
        mServiceTermUrl = url;
    }

    /**
     * MyLINKアクション受信時のダイアログを表示します。
     */
    public void showMyLinkedActionDialog(String mode) {
        if (mSearchRoutesPreparedNotificationObserver != null) {
            SearchRoutesPreparedNotification.getInstance().removeObserver(mSearchRoutesPreparedNotificationObserver);
            mSearchRoutesPreparedNotificationObserver = null;
        }

        // Any earlier dialog request is cancelled first, so only the latest mode is shown.
        cancelShowMyLinkedActionDialog();

        // The dialog is shown now only in the active state. In the ending or inactive state
        // nothing is shown and no observer is registered. In any other state it waits for the
        // prepared notification.
        if (EventManager.getInstance()
                        .getNaviState() instanceof ActiveFunctionState) {
            execShowMyLinkedActionDialog(mode);
        } else if (!(EventManager.getInstance()
                                 .getNaviState() instanceof EndingFunctionState) && !(EventManager.getInstance()
                                                                                                  .getNaviState() instanceof InactiveFunctionState)) {
            // 準備完了通知を待ってから表示する
            mMyLinkedActionPreparedNotificationObserver = () -> {
                // Cleared before showing, so the field never refers to an observer that has
                // already run.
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
        // Startup is skipped when the fragment is not attached to a context.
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

    public void onMapShown() {

    }

    public void onNaviReady() {

    }

    private class AccessTokenCallBack implements AuthServiceManager.AuthServiceManagerCallBack {

        private boolean mOnCompleted = false;

        private void onResume() {
            HmiLog.enter();
            final FragmentManager fragmentManager = getChildFragmentManager();
            // The kept auth fragment is added only when none is already shown under the same tag.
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
                        EventManager.getInstance().postFragmentCommit(new EventManager.FragmentCommitTask() {
                            @Override
                            public void commitFragment() {
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.container_fifth_layer_for_external_alert,
                                                    mAuthFragment, "AuthErrorDialogFragment");
                                transaction.commit();
                            }
                        });
                    }
                    mAuthFragment = null;
                } else {
                    HmiLog.logDebug(TAG, "mAuthFragment is null at AccessTokenCallBack#onResume");
                }
            }
            HmiLog.exit();
        }

        @Override
        public void onComplete(ServiceManagerBase.ResultCode result) {
            // The guard makes onComplete act only once per callback instance. A retry creates a
            // new instance, which has its own guard.
            if (mOnCompleted) {
                return;
            }
            mOnCompleted = true;
            removeServiceFragment();
            // Cleared before the result is handled, so on a retry the field holds only the new
            // callback.
            mAccessTokenCallBack = null;
            if (result == ServiceManagerBase.ResultCode.SUCCESS) {
                AuthServiceManager.AuthInfo authInfo = AuthServiceManager.getInstance().getAuthInfo();
                if (authInfo.accessToken != null) {
                    EventManager.getInstance()
                                .requestInitNavi(getChildFragmentManager(),
                                                 LanguageProvider.getLanguage(),
                                                 authInfo.accessToken
                                );
                } else {
                    showAccessTokenError();
                }
            } else if (isOneIdLogin()) {
                setLoginStatus(0, false);
                mAccessTokenCallBack = new AccessTokenCallBack();
                AuthServiceManager.getInstance().requestAccessToken(mAccessTokenCallBack);
            } else {
                showAccessTokenError();
            }

            Context context = getContext();
            if (context != null) {
                // A stored logged-in flag is reaffirmed only when the auth is valid and is never
                // cleared here. An unset flag is copied from the auth info.
                if (AppPreferences.isLoggedIn(context)) {
                    if (AuthServiceManager.getInstance().hasValidAuth()) {
                        AppPreferences.setLoggedIn(context, true);
                    }
                } else {
                    AppPreferences.setLoggedIn(context, AuthServiceManager.getInstance().getAuthInfo().isLoggedIn());
                }
            } else {
                HmiLog.logDebug(TAG, "Context is null at onComplete !!");
            }
        }

        @Override
        public void onStart(Fragment fragment) {
            HmiLog.enter();
            if (fragment != null) {
                // A fragment transaction is committed only once the fragment is at least STARTED.
                // Before that the auth fragment is kept in mAuthFragment so
                // AccessTokenCallBack#onResume can add it later.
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
            HmiLog.exit();
        }

        @Override
        public void onStop() {
            HmiLog.enter();
            // The shown auth fragment is removed only while at least STARTED, but a pending
            // fragment is always dropped.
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
            HmiLog.exit();
        }
    }

    public interface OnDestroyNaviFinishedListener {
        void onDestroyNaviFinished();
    }

    /**
     * 「閉じる」ボタンクリック時のコールバック
     *
     */
    public interface OnCloseButtonClickedListener {

        /**
         * 「閉じる」ボタンをクリックした時に呼び出されます。
         */
        void onCloseButtonClicked();
    }

    /**
     * データの再取得完了時に処理するリスナです。
     */
    public interface RefreshAuthInfoCallBack {

        /**
         * アクセストークンが更新されたときに呼び出されます。
         */
        void onFinished(ServiceManagerBase.ResultCode result);
    }

    public enum NextOpenService {
        NONE,
        OPEN_SAVE_ROUTE_LIST,
        SCHEDULER,
    }

    public enum Brand {
        TOYOTA,
        LEXUS
    }

    public interface OnAuthorizationExpiredListener {

        /**
         * 認証切れが発生したときに呼び出されます。
         */
        public void onAuthorizationExpired();
    }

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
            // The three login variants share the tag LoginFragment and differ only in the entry
            // point put under key 1. An unlisted view type returns without changing the screen.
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

    class HomeMenuListAdapter extends BaseAdapter {

        final String TAG = HomeMenuListAdapter.class.getName();

        HomeMenu mHomeMenu;

        /**
         * The fragment fills the menu first, and the activity, when it is a HomeMenuListener, then
         * gets to add to the same menu.
         */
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
         * restoreApplicationSettingsParam runs even when there is no menu to destroy.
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
            // A negative position yields null instead of being passed to the menu, and getItemId
            // then reports 0.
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
            // A row view is inflated only when none is recycled. Without an activity there is no
            // inflater, so null is returned.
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
            // Only a positive icon ID is treated as an icon. INVISIBLE keeps the icon's space so
            // titles stay aligned.
            if (iconID > 0) {
                leftIconImg.setImageResource(iconID);
                leftIconImg.setVisibility(View.VISIBLE);
            } else {
                leftIconImg.setVisibility(View.INVISIBLE);
            }

            // Icon: Right Icon (Badge)
            final ImageView rightBaseIconImg = convertView.findViewById(R.id.menu_icon_badge_img);
            // The badge is never shown while SDL is enabled, whatever the item says.
            if (item.getIconBadgeVisible() && !enableSdl()) {
                rightBaseIconImg.setVisibility(View.VISIBLE);
            } else {
                rightBaseIconImg.setVisibility(View.INVISIBLE);
            }

            // Space
            final View spaceView = convertView.findViewById(R.id.space_view);
            final ViewGroup.LayoutParams lp = spaceView.getLayoutParams();
            // The indent width is the left icon size times the indent level. For example, a 40 px
            // size at level 2 gives 80 px, and level 0 gives no indent.
            lp.width =
                    (int) (getResources().getDimension(R.dimen.nav_hmi_list_left_icon_img_size) * item.getIndentLevel());
            spaceView.setLayoutParams(lp);

            // Arrow
            final ImageView arrowImg = convertView.findViewById(R.id.arrow_img);
            // GONE lets the row reclaim the arrow's space. Both branches set visibility because
            // recycled rows keep their previous state.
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
}
