/*
 * Runs a navigation fragment as a launcher service and picks between a phone-display fragment and
 * a car (SDL) fragment based on whether ContextHolder reports a car connection as enabled. On the
 * first start, the launcher's Bundle drives several steps in order: operation-log forwarding is
 * hooked up, authentication is set on the chosen fragment, and the fragment is handed to the
 * stored ServiceListener. Then the Bundle's login, route or point request is applied, and
 * onNaviStart is called. When a fragment reports the end of navi, mIsStartService is cleared.
 * After 100 ms on the main thread, new fragments are built and start runs again with the stored
 * listener. The fragment fields, mUuid and mLauncherListener are shared by all these calls, and
 * stop and stop(Bundle) pick their fragment by the same connection test.
 */
package jp.co.ralmetro.nav_hmi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.content.res.AppCompatResources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.ralmetro.hmi.NaviFragment;
import jp.co.ralmetro.hmi.DefaultValues;
import jp.co.ralmetro.hmi.common.ContextHolder;
import jp.co.ralmetro.hmi.common.RouteDestinationList;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.CarConnectionServiceManager;
import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.Distance;
import jp.co.ralmetro.navi.GeoCoordinates;
import jp.co.ralmetro.navi.PoiType;
import jp.co.ralmetro.navi.PointOfInterest;
import jp.co.ralmetro.navi.R;
import jp.co.ralmetro.navi.Unit;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;
import jp.co.telririx.oneapp.lib.service.ServiceListener;
import jp.co.telririx.oneapp.lib.service.ServiceManager;

/**
 * ナビゲーションアプリをサービスとして扱うためのクラスです。
 */
public class NaviServiceManager
        extends ServiceManager
        implements NaviFragment.NaviServiceManagerListener {

    public static final String TAG = NaviServiceManager.class.getName();

    /**
     * Passed to the ServiceManager constructor and used as the category for every event
     * ServiceBridgeEventSender sends.
     */
    public static final String CATEGORY_NAME = "NAVI";

    public static final String ONEAPPAPI_CATEGORY_SCHEDULE = "SCHEDULE";

    /**
     * Keys of the Bundle given to start. The route keys are read from the nested bundle under
     * ROUTE_POINT_INFO, and the latitude, longitude and name keys are read from each point bundle.
     */
    private static final String DEPARTURE_POINT_INFO = "departure_point_info";
    private static final String DESTINATION_POINT_LIST = "destination_point_list";
    private static final String COST_MODEL = "costmodel";
    private static final String ROUTE_PLAN_NAME = "route_point_name";
    private static final String POINT_INFO = "point_info";
    private static final String LATITUDE_KEY = "latitude";
    private static final String LONGITUDE_KEY = "longitude";
    private static final String POINT_NAME_KEY = "name";
    private static final String ROUTE_PLAN_NUMBER_KEY = "route_plan_number";
    private static final String ROUTE_POINT_INFO = "route_point_info";
    private static final String START_REASON_KEY = "start_reason";
    private static final String IS_LOGIN_NECESSARY = "is_login_necessary";
    private static final String QR_CODE_ID = "qr_id";

    /**
     * Written into every operation-log event before it goes to ServiceBridge, so each event
     * carries this type and its event name.
     */
    private static final String ONEAPPAPI_VAL_TYPE = "log_event";
    private static final String ONEAPPAPI_KEY_TYPE = "type";
    private static final String ONEAPPAPI_KEY_EVENTNAME = "event_name";

    /**
     * Prefixes put in front of the screen_name and screen_class values of each forwarded event.
     */
    private static final String ONEAPPAPI_SCREEN_NAME = "moviLink_";
    private static final String ONEAPPAPI_SCREEN_CLASS = "smp_moviLink_";

    // NaviFragmentのインスタンス。
    private NaviFragment mFragment;
    // SDL接続時に使用するフラグメント
    private NaviFragment mFragment_sdl;

    /**
     * Held weakly, so this manager does not keep a destroyed Activity reachable; set in
     * onActivityCreate and cleared in onActivityDestroy.
     */
    private WeakReference<Activity> mActivity;

    /**
     * The first listener passed to start(Bundle, ...), kept so the end-navi handlers can restart
     * through start(mLauncherListener).
     */
    private ServiceListener mLauncherListener;

    /**
     * Device id taken from the "device_id" parameter. It survives restarts, so a later start with
     * a null Bundle reuses it as auth data; before any device_id has arrived it is null.
     */
    private String mUuid;

    /**
     * Set true at the end of each start(Bundle, ...) and cleared by both end-navi handlers, so the
     * next start runs initialization again.
     */
    private boolean mIsStartService = false;

    static {
        // The native libraries are loaded once, when the class is initialized and before any
        // instance exists.
        System.loadLibrary("presenter");
        System.loadLibrary("platform");
    }

    /**
     * Given to the phone fragment. Expiry only reaches onAuthorizationExpired, which does nothing
     * but trace.
     */
    private final NaviFragment.OnAuthorizationExpiredListener mOnAuthorizationExpiredListener =
            new NaviFragment.OnAuthorizationExpiredListener() {
                @Override
                public void onAuthorizationExpired() {
                    NaviServiceManager.this.onAuthorizationExpired();
                }
            };

    /**
     * A separate instance given to the SDL fragment; it leads to the same onAuthorizationExpired
     * handler.
     */
    private final NaviFragment.OnAuthorizationExpiredListener mOnAuthorizationExpiredListenerForSdl =
            new NaviFragment.OnAuthorizationExpiredListener() {
                @Override
                public void onAuthorizationExpired() {
                    NaviServiceManager.this.onAuthorizationExpired();
                }
            };

    // The SDL fragment reports the end of navi here, so that the restart takes the SDL path.
    private final NaviFragment.NaviServiceManagerListener mEndNaviListenerForSdl =
            new NaviFragment.NaviServiceManagerListener() {
                @Override
                public void onEndNaviFinished(NaviFragment.NextOpenService nextOpenService) {
                    onEndNaviFinishedForSdl(nextOpenService);
                }
            };

    /**
     * Registered with OperationLogger in initializeNaviServiceManager.
     */
    private final ServiceBridgeEventSender mSendEventListener = new ServiceBridgeEventSender();

    /**
     * Forwards operation-log events to ServiceBridge under the NAVI category by rewriting the
     * caller's Bundle in place rather than copying it.
     */
    private static class ServiceBridgeEventSender implements OperationLogger.SendEventListener {

        @Override
        public boolean sendEvent(String name, Bundle params) {
            String screenName = params.getString("screen_name");
            String screenClass = params.getString("screen_class");

            // Example: screen_name "Map" becomes "moviLink_Map" and screen_class "Map" becomes
            // "smp_moviLink_Map".
            screenName = ONEAPPAPI_SCREEN_NAME + screenName;
            screenClass = ONEAPPAPI_SCREEN_CLASS + screenClass;

            params.putString("screen_name", screenName);
            params.putString("screen_class", screenClass);

            params.putString(ONEAPPAPI_KEY_TYPE, ONEAPPAPI_VAL_TYPE);
            params.putString(ONEAPPAPI_KEY_EVENTNAME, name);

            // The bridge result is only logged, and the method returns true whatever the bridge
            // returns.
            Object result = ServiceBridge.INSTANCE.putValue(CATEGORY_NAME, params);
            HmiLog.logDebug(TAG, result.toString());
            return true;
        }
    }

    /**
     * Only the phone fragment is created here; the SDL fragment stays null until the SDL path first
     * needs one.
     */
    public NaviServiceManager(Application context) {
        // The launcher entry gets the app name, the launcher icon and the NAVI category. Only the
        // phone fragment is built here.
        super(context,
                context.getString(R.string.navi_app_name),
                AppCompatResources.getDrawable(context, jp.co.ralmetro.hmi.R.mipmap.nav_hmi_ic_launcher), CATEGORY_NAME);
        mActivity = null;
        mLauncherListener = null;
        mFragment = new NaviFragment();
        mFragment_sdl = null;
        mUuid = null;
        mIsStartService = false;
        HmiLog.traceIn(context);
        HmiLog.traceOut();
    }

    /**
     * NaviServiceManagerの初期化
     */
    private void initializeNaviServiceManager() {
        // From here on, every event OperationLogger sends goes through ServiceBridgeEventSender.
        // This runs on each initialization, so the listener is set again after each end-navi
        // restart.
        OperationLogger.getInstance().setSendEventListener(mSendEventListener);
    }

    /**
     * NaviFragmentの初期化
     *
     * @param params パラメータ
     */
    private void initializeNaviFragment(final Bundle params) {
        // The terms page address is set before authentication is configured.
        mFragment.setServiceTermUrl(("https://terms.navi-service.example/stage/term/service_term.html"));
        ArrayList<String> authDataList = new ArrayList<>();
        // Passed along empty; nothing in this class fills it.
        ArrayList<String> mAuthFlagList = new ArrayList<>();
        // The service title from the AuthServiceManager singleton decides the branch below. A
        // matching title takes the setAuthInfo route; any other title only starts the components
        // with the URL.
        String authUrl = AuthServiceManager.getInstance().getServiceUrl();
        String authMethodName = AuthServiceManager.getInstance().getServiceTitle();

        // There are three cases. A null Bundle reuses mUuid from an earlier start. A Bundle with
        // device_id stores it and sets it as the access token. A Bundle without device_id sends
        // only the default value as auth data.
        if (params == null) {
            HmiLog.logDebug(TAG, "UUID null");
            if (authMethodName.equals("Cognito Authentication")) {
                // The auth data list is ordered as the first default value, then the device id
                // twice, e.g. [default, id, id].
                authDataList.add((String) DefaultValues.defaultValueList.get(0));
                authDataList.add(mUuid);
                authDataList.add(mUuid);
                mFragment.setAuthInfo(
                        authUrl,
                        authMethodName,
                        authDataList,
                        mAuthFlagList,
                        mOnAuthorizationExpiredListener);
            } else {
                mFragment.startNaviComponents(authUrl);
            }
        } else {
            if (params.getString("device_id") != null) {
                mUuid = params.getString("device_id");

                AuthServiceManager.getInstance().setAccessToken(mUuid);
                AuthServiceManager.getInstance().setAccessToken(mUuid);

                HmiLog.logDebug(TAG, "UUID:" + mUuid);

                if (authMethodName.equals("Cognito Authentication")) {
                    authDataList.add((String) DefaultValues.defaultValueList.get(0));
                    authDataList.add(mUuid);
                    authDataList.add(mUuid);
                    mFragment.setAuthInfo(
                            authUrl,
                            authMethodName,
                            authDataList,
                            mAuthFlagList,
                            mOnAuthorizationExpiredListener);
                } else {
                    mFragment.startNaviComponents(authUrl);
                }
            } else {
                HmiLog.logDebug(TAG, "UUID null　Params notnull");
                if (authMethodName.equals("Cognito Authentication")) {
                    authDataList.add((String) DefaultValues.defaultValueList.get(0));
                    mFragment.setAuthInfo(
                            authUrl,
                            authMethodName,
                            authDataList,
                            mAuthFlagList,
                            mOnAuthorizationExpiredListener);
                } else {
                    mFragment.startNaviComponents(authUrl);
                }
            }

            // Only checked when a Bundle was given. A start_reason of "android_auto" asks the
            // fragment to reserve a connection to Android Auto.
            if ("android_auto".equals(params.getString(START_REASON_KEY))) {
                // Android Auto から起動された場合
                mFragment.reserveConnectingToAndroidAuto();
            }
        }

        // NaviFragmentから直接NaviServiceManagerをコールする時に使う
        mFragment.setNaviServiceManagerListener(this);

        // Static call, so it sets the mode on NaviFragment itself rather than on this instance.
        NaviFragment.setRunningAsNaviService();

        // Hands the fragment to the launcher and routes back presses to the fragment; the
        // fragment's notifyBackPressed result is returned to the launcher.
        mLauncherListener.onStart(
                mFragment,
                new ScreenEventListener() {
                    @Override
                    public boolean onBackPressed() {
                        return mFragment.notifyBackPressed();
                    }
                });
    }

    /**
     * NaviFragmentForSDLの初期化
     *
     * @param params パラメータ
     */
    private void initializeNaviFragmentForSdl(final Bundle params) {
        // The SDL fragment is created only when absent: at first use, or after onEndNaviFinished
        // set it to null.
        if (mFragment_sdl == null) {
            mFragment_sdl = new NaviFragment();
        }
        // Same steps as initializeNaviFragment, but on mFragment_sdl and with the SDL expiry
        // listener.
        mFragment_sdl.setServiceTermUrl(("https://terms.navi-service.example/stage/term/service_term.html"));
        ArrayList<String> authDataList = new ArrayList<>();
        ArrayList<String> mAuthFlagList = new ArrayList<>();
        String authUrl = AuthServiceManager.getInstance().getServiceUrl();
        String authMethodName = AuthServiceManager.getInstance().getServiceTitle();

        if (params == null) {
            HmiLog.logDebug(TAG, "UUID null");
            if (authMethodName.equals("Cognito Authentication")) {
                authDataList.add((String) DefaultValues.defaultValueList.get(0));
                authDataList.add(mUuid);
                authDataList.add(mUuid);
                mFragment_sdl.setAuthInfo(
                        authUrl,
                        authMethodName,
                        authDataList,
                        mAuthFlagList,
                        mOnAuthorizationExpiredListenerForSdl);
            } else {
                mFragment_sdl.startNaviComponents(authUrl);
            }
        } else {
            if (params.getString("device_id") != null) {
                mUuid = params.getString("device_id");

                AuthServiceManager.getInstance().setAccessToken(mUuid);
                AuthServiceManager.getInstance().setAccessToken(mUuid);

                HmiLog.logDebug(TAG, "UUID:" + mUuid);

                if (authMethodName.equals("Cognito Authentication")) {
                    authDataList.add((String) DefaultValues.defaultValueList.get(0));
                    authDataList.add(mUuid);
                    authDataList.add(mUuid);
                    mFragment_sdl.setAuthInfo(
                            authUrl,
                            authMethodName,
                            authDataList,
                            mAuthFlagList,
                            mOnAuthorizationExpiredListenerForSdl);
                } else {
                    mFragment_sdl.startNaviComponents(authUrl);
                }
            } else {
                HmiLog.logDebug(TAG, "UUID null　Params notnull");
                if (authMethodName.equals("Cognito Authentication")) {
                    authDataList.add((String) DefaultValues.defaultValueList.get(0));
                    mFragment_sdl.setAuthInfo(
                            authUrl,
                            authMethodName,
                            authDataList,
                            mAuthFlagList,
                            mOnAuthorizationExpiredListenerForSdl);
                } else {
                    mFragment_sdl.startNaviComponents(authUrl);
                }
            }

            if ("android_auto".equals(params.getString(START_REASON_KEY))) {
                // Android Auto から起動された場合
                mFragment_sdl.reserveConnectingToAndroidAuto();
            }
        }

        // End of navi on this fragment goes to onEndNaviFinishedForSdl instead of to this class's
        // onEndNaviFinished.
        mFragment_sdl.setNaviServiceManagerListener(mEndNaviListenerForSdl);

        NaviFragment.setRunningAsNaviService();

        mLauncherListener.onStart(
                mFragment_sdl,
                new ScreenEventListener() {
                    @Override
                    public boolean onBackPressed() {
                        return mFragment_sdl.notifyBackPressed();
                    }
                });
    }

    /**
     * ナビゲーション開始
     *
     * @param params パラメータ
     */
    private void startNaviFragment(final Bundle params) {
        // The first matching branch wins, in this order: login request, then route plan number,
        // then route points, then single point. With a null Bundle, only onNaviStart runs.
        if (null == params) {
        } else if (params.containsKey(IS_LOGIN_NECESSARY) && null != params.getString(IS_LOGIN_NECESSARY) && !params.getString(IS_LOGIN_NECESSARY).equals("0")) {
            mFragment.showMyLinkedActionDialog(params.getString(IS_LOGIN_NECESSARY));
        } else if (params.containsKey(ROUTE_PLAN_NUMBER_KEY)) {
            // A pending login dialog is cancelled before each route or point request is applied.
            mFragment.cancelShowMyLinkedActionDialog();

            mFragment.setRoutePlanNumber(params.getString(ROUTE_PLAN_NUMBER_KEY, ""));
        } else if (params.containsKey(ROUTE_POINT_INFO)) {
            mFragment.cancelShowMyLinkedActionDialog();
            setRoutePointsFromParam(params);
        } else if (params.containsKey(POINT_INFO)) {
            mFragment.cancelShowMyLinkedActionDialog();

            Bundle pointInfo = params.getBundle(POINT_INFO);
            // The point is applied only when both coordinate keys are present. Otherwise it is
            // skipped silently, and navi still starts below.
            if (null != pointInfo &&
                    pointInfo.containsKey(LATITUDE_KEY) &&
                    pointInfo.containsKey(LONGITUDE_KEY)) {
                mFragment.setSelectPoint(
                        pointInfo.getDouble(LATITUDE_KEY, Double.NaN),
                        pointInfo.getDouble(LONGITUDE_KEY, Double.NaN),
                        pointInfo.getString(POINT_NAME_KEY, ""));
            }
        }

        // Reached on every path, including when the request was dropped.
        mFragment.onNaviStart(true);
    }

    /**
     * ナビゲーション開始
     *
     * @param params パラメータ
     */
    private void startNaviFragmentForSdl(final Bundle params) {
        // Here the login dialog is shown only when the value equals "1". Any other value falls
        // through to the route checks.
        if (null == params) {
        } else if (params.containsKey(IS_LOGIN_NECESSARY) && null != params.getString(IS_LOGIN_NECESSARY) && params.getString(IS_LOGIN_NECESSARY).equals("1")) {
            mFragment_sdl.showMyLinkedActionDialog(params.getString(IS_LOGIN_NECESSARY));
        } else if (params.containsKey(ROUTE_PLAN_NUMBER_KEY)) {
            mFragment_sdl.cancelShowMyLinkedActionDialog();

            mFragment_sdl.setRoutePlanNumber(params.getString(ROUTE_PLAN_NUMBER_KEY, ""));
        } else if (params.containsKey(ROUTE_POINT_INFO)) {
            mFragment_sdl.cancelShowMyLinkedActionDialog();
            setRoutePointsFromParamForSdl(params);
        } else if (params.containsKey(POINT_INFO)) {
            mFragment_sdl.cancelShowMyLinkedActionDialog();

            Bundle pointInfo = params.getBundle(POINT_INFO);

            if (null != pointInfo &&
                    pointInfo.containsKey(LATITUDE_KEY) &&
                    pointInfo.containsKey(LONGITUDE_KEY)) {
                mFragment_sdl.setSelectPoint(
                        pointInfo.getDouble(LATITUDE_KEY, Double.NaN),
                        pointInfo.getDouble(LONGITUDE_KEY, Double.NaN),
                        pointInfo.getString(POINT_NAME_KEY, ""));
            }
        }

        mFragment_sdl.onNaviStart(true);
    }

    /**
     * 目的地情報をパラメータから設定する
     * @param params パラメータ
     */
    private void setRoutePointsFromParam(final Bundle params) {
        // A missing route bundle ends the method without touching the fragment.
        final Bundle routePointInfo = params.getBundle(ROUTE_POINT_INFO);

        if (null == routePointInfo) {
            return;
        }

        PointOfInterest departure = null;
        Bundle departureBundle = routePointInfo.getBundle(DEPARTURE_POINT_INFO);

        if (null != departureBundle) {
            // The departure point stays null when the bundle is absent or its coordinates are out
            // of range.
            departure = createPointOfInterestFromParam((departureBundle));
        }


        Object destinationPoints;

        // API 33 and up use the typed getter. Older levels use the untyped get, so the instanceof
        // check below guards the cast in both cases, including a null result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API Level が33以上の場合
            destinationPoints = routePointInfo.getParcelableArrayList(DESTINATION_POINT_LIST, Bundle.class);
        } else {
            // API Level が32以下の場合
            destinationPoints = routePointInfo.get(DESTINATION_POINT_LIST);
        }
        RouteDestinationList destinationList = null;

        if (destinationPoints instanceof ArrayList<?>) {
            ArrayList<Bundle> pointList = (ArrayList<Bundle>) destinationPoints ;
            try {
                // Any exception while building the list is logged, and the whole route request is
                // dropped.
                destinationList = new RouteDestinationList(pointList, routePointInfo.getString(COST_MODEL, ""));
            }
            catch (Exception e) {
                HmiLog.logError(TAG, "Exception thrown at setRoutePointsFromParam", e );
                return;
            }
        }

        String routePointName = routePointInfo.getString(ROUTE_PLAN_NAME);

        String qrCodeId = routePointInfo.getString(QR_CODE_ID);

        // At most 10 destinations are allowed. With 11 or more, or with no usable list, nothing is
        // set on the fragment.
        if (destinationList != null && 10 >= destinationList.getDestinationPoints().size()) {
            //目的地は最大10個
            mFragment.setRoutePointInfo(
                    departure, destinationList, routePointName, qrCodeId);
        }
    }


    /**
     * 目的地情報をパラメータから設定する(SDL用)
     * @param params パラメータ
     */
    private void setRoutePointsFromParamForSdl(final Bundle params) {
        // The SDL variant builds the PointOfInterest list itself and drops invalid points one at a
        // time instead of rejecting the whole route; cost model and QR code id are not read.
        PointOfInterest departure = null;
        ArrayList<PointOfInterest> list = new ArrayList<>();
        String routePointName = null;

        Bundle routeInfoBundle = params.getBundle(ROUTE_POINT_INFO);

        if (routeInfoBundle != null) {

            Bundle departureInfoBundle = routeInfoBundle.getBundle(DEPARTURE_POINT_INFO);

            if (departureInfoBundle != null) {
                departure = createPointOfInterestFromParam(departureInfoBundle);
            }

            Object destinationPoints;


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API Level が33以上の場合
                destinationPoints = routeInfoBundle.getParcelableArrayList(DESTINATION_POINT_LIST, Bundle.class);
            } else {
                // API Level が32以下の場合
                destinationPoints = routeInfoBundle.get(DESTINATION_POINT_LIST);
            }

            if (destinationPoints instanceof ArrayList<?>) {
                ArrayList<Bundle> arrayList = (ArrayList<Bundle>) destinationPoints ;
                for (int i = 0; i < arrayList.size(); i++) {
                    // Entries that are not Bundles, or whose coordinates are out of range, are
                    // skipped. Example: three bundles, one with latitude 95, give a list of two
                    // points.
                    if (arrayList.get(i) instanceof Bundle) {
                        PointOfInterest point = createPointOfInterestFromParam(arrayList.get(i));
                        if (point != null) {
                            list.add(point);
                        }
                    }
                }

            }



            routePointName = routeInfoBundle.getString(ROUTE_PLAN_NAME);

        }
        // Route search runs only for 1 to 10 points. The departure point may be null.
        if (list.size()>0 && list.size() <= 10) {
            //目的地は最大10個
            mFragment_sdl.searchRoute(departure, list, routePointName);
        }
    }

    /**
     * PointOfInterest作成
     *
     * @param bundle パラメータ
     * @return PointOfInterest
     */
    private PointOfInterest createPointOfInterestFromParam(final Bundle bundle) {
        // The NaN defaults make the range check below fail, because every comparison with NaN is
        // false. A missing latitude or longitude therefore yields null.
        double latitude = bundle.getDouble(LATITUDE_KEY, Double.NaN);
        double longitude = bundle.getDouble(LONGITUDE_KEY, Double.NaN);
        String name = bundle.getString(POINT_NAME_KEY, "");

        // Example: latitude 35.68 and longitude 139.76 pass; longitude 200 returns null.
        if (!(-90.0 <= latitude && latitude <= 90.0) || !(-180.0 <= longitude && longitude <= 180.0)) {
            return null;
        }

        GeoCoordinates geoPoint = new GeoCoordinates(latitude, longitude, true);

        // 名称が渡されていない場合、緯度経度から作成する
        if (name.equals("")) {
            // Example: 35.681236 and 139.767128 give "35.68124°,139.76713°". The default locale
            // may use a comma as the decimal separator.
            name = String.format(Locale.getDefault(), "%.5f°,%.5f°", latitude, longitude);
        }

        // The remaining fields are fixed placeholders: empty provider id, comment and category,
        // not valid, unknown type, 0 km distance and an empty byte array.
        String providerId = "";
        String additionalComment = "";
        String category = "";

        boolean valid = false;

        PoiType poiType = PoiType.UNKNOWN;

        // POI距離
        Distance distance = new Distance(0, Unit.KM);

        return new PointOfInterest(
                poiType,
                geoPoint,
                name,
                providerId,
                distance,
                additionalComment,
                category,
                valid,
                new byte[0],
                -1);
    }

    /**
     * Only traces; it neither changes a fragment nor restarts anything.
     */
    public void onAuthorizationExpired() {
        HmiLog.traceIn();
        HmiLog.traceOut();
    }

    /**
     * Requests are accepted and ignored; only the call is traced.
     */
    @Override
    public void request(Bundle bundle, ServiceListener serviceListener) {

        HmiLog.traceIn(bundle, serviceListener);

        HmiLog.traceOut();
    }

    @Override
    public Object getValue(String name, Bundle bundle) {
        HmiLog.traceIn(name, bundle);

        HmiLog.traceOut("0");
        return "0";
    }

    @Override
    public void start(Intent intent, ServiceListener serviceListener) {
        HmiLog.traceIn();

        HmiLog.traceOut();
    }

    /**
     * ServiceListenerは未設定の場合のみ設定する。
     * @param bundle 引数
     * @param launcherListener リスナ
     */
    @Override
    public void start(Bundle bundle, ServiceListener launcherListener) {
        HmiLog.traceIn(bundle, launcherListener);

        // Later listeners are ignored, so onStart, onStop and restarts all use the first one.
        if (mLauncherListener == null) {
            mLauncherListener = launcherListener;
        }

        // A disabled car context means the phone display is used.
        boolean useSmartphoneDisplay = !ContextHolder.getInstance().isEnabled();

        // Initialization runs on the first start after construction or after onEndNaviFinished
        // resets the flag, or when the SDL path has no fragment yet, but the start handling below
        // runs on every call, so
        // repeated starts re-apply their parameters to the existing fragment.
        if (!mIsStartService) { // startが複数回呼ばれた場合は最初の一回だけ初期化処理を行う
            initializeNaviServiceManager();
            if (useSmartphoneDisplay) {
                initializeNaviFragment(bundle);
            } else {
                initializeNaviFragmentForSdl(bundle);
            }
        } else if (!useSmartphoneDisplay && mFragment_sdl == null) {
            initializeNaviFragmentForSdl(bundle);
        }

        if (useSmartphoneDisplay) {
            startNaviFragment(bundle);
        } else {
            startNaviFragmentForSdl(bundle);
        }

        // Set only after the start handling, so an exception above leaves initialization pending
        // for the next call.
        mIsStartService = true;

        HmiLog.traceOut();
    }

    @Override
    public void start(ServiceListener serviceListener) {
        HmiLog.traceIn(serviceListener);

        // The cast selects the Bundle overload, which then runs with no parameters.
        start((Bundle) null, serviceListener);

        HmiLog.traceOut();
    }

    @Override
    public void stop() {
        HmiLog.traceIn();

        // The fragment to stop is chosen from the current connection state and which fragment
        // exists.
        if (!ContextHolder.getInstance().isEnabled() || mFragment_sdl == null) {
            // The launcher receives a new Object as the second argument of onStop.
            mFragment.onNaviStart(false);

            if(mLauncherListener != null) {
                mLauncherListener.onStop((mFragment), new Object());
            }
        } else {
            mFragment_sdl.onNaviStart(false);

            if(mLauncherListener != null) {
                mLauncherListener.onStop((mFragment_sdl), new Object());
            }
        }

        HmiLog.traceOut();
    }

    @Override
    public void stop(Bundle bundle) {
        HmiLog.traceIn(bundle);

        // Only a type of "Service withdrawal" forces a logout, on the fragment chosen the same way
        // as in stop(); other types are ignored.
        if (null != bundle) {

            if (bundle.containsKey(ONEAPPAPI_KEY_TYPE)) {
                String actionType = bundle.getString(ONEAPPAPI_KEY_TYPE);
                if ("Service withdrawal".equals(actionType)) {

                    if (!ContextHolder.getInstance().isEnabled() || mFragment_sdl == null) {
                        mFragment.forceLogout();
                    } else {
                        mFragment_sdl.forceLogout();
                    }
                }
            } else {
                HmiLog.logDebug(TAG, "param does not have type key at NaviServiceManager.stop");
            }
        } else {
            HmiLog.logDebug(TAG, "param is null at NaviServiceManager.stop");
        }


        HmiLog.traceOut();
    }

    @Override
    public void onEndNaviFinished(final NaviFragment.NextOpenService nextOpenService) {

        HmiLog.traceIn(nextOpenService);

        // Cleared at once so the deferred start below runs initialization again.
        mIsStartService = false;

        // Deferred by 100 ms on the main looper; the fragment swap and the restart happen then,
        // not during this call.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Not connected: a new phone fragment carries the requested next screen.
                        // Connected: a new SDL fragment gets NONE, the phone fragment is dropped,
                        // and the car connection listener is cleared and released.
                        if (!ContextHolder.getInstance().isEnabled()) {
                            mFragment = new NaviFragment();
                            mFragment.setNextOpenService(nextOpenService);
                            mFragment_sdl = null;
                        } else {
                            mFragment_sdl = new NaviFragment();
                            mFragment_sdl.setNextOpenService(NaviFragment.NextOpenService.NONE);
                            mFragment = null;
                            CarConnectionServiceManager.getInstance().setSdlConnectionListener(null);
                            CarConnectionServiceManager.getInstance().release();
                        }
                        // Restarts with the stored listener and a null Bundle, so auth reuses
                        // mUuid.
                        start(mLauncherListener);
                    }
                }, 100);


        HmiLog.traceOut();
    }

    /**
     * End of navi on the SDL fragment (mEndNaviListenerForSdl): restarts like onEndNaviFinished,
     * but releases the car connection when the phone fragment takes over.
     */
    public void onEndNaviFinishedForSdl(final NaviFragment.NextOpenService pendingScreen) {

        // Mirror of onEndNaviFinished: the requested screen goes to the new SDL fragment when
        // still connected, and the new phone fragment gets NONE.
        HmiLog.traceIn(pendingScreen);

        mIsStartService = false;

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextHolder.getInstance().isEnabled()) {
                            mFragment = new NaviFragment();
                            mFragment.setNextOpenService(NaviFragment.NextOpenService.NONE);
                            mFragment_sdl = null;
                            // Here the car connection is released when the phone fragment takes
                            // over.
                            CarConnectionServiceManager.getInstance().setSdlConnectionListener(null);
                            CarConnectionServiceManager.getInstance().release();

                        } else {
                            mFragment_sdl = new NaviFragment();
                            mFragment_sdl.setNextOpenService(pendingScreen);
                            mFragment = null;
                        }
                        start(mLauncherListener);
                    }
                }, 100);


        HmiLog.traceOut();
    }

    @Override
    public boolean isAcceptable(Intent intent) {

        HmiLog.traceIn(intent);

        HmiLog.traceOut(false);
        return false;
    }

    @Override
    public void onActivityCreate(Activity activity) {
        HmiLog.traceIn(activity);
        // Replaces any earlier reference with the newly created Activity.
        mActivity = new WeakReference<>(activity);
        HmiLog.traceOut();
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        HmiLog.traceIn(activity);

        // Cleared only when the destroyed Activity is the one held, so destroying an older
        // Activity does not drop a newer one.
        if(mActivity != null && mActivity.get() == activity) {
            mActivity.clear();
        }

        HmiLog.traceOut();
    }

    @Override
    public void onActivityResume(Activity activity) {
        HmiLog.traceIn(activity);
        HmiLog.traceOut();
    }

    @Override
    public void onActivityPause(Activity activity) {
        HmiLog.traceIn(activity);
        HmiLog.traceOut();
    }

}
