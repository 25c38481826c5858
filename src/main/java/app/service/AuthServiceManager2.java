/*
 * Coordinates authentication requests sent through the service bridge under the "AUTH" name and
 * keeps the resulting user account data in one singleton. Each of requestAccessToken,
 * refreshAccessToken and revokeAccessToken claims the single activeListener slot and posts a
 * request bundle to the main thread. If another request still holds the slot, the call returns
 * BUSY instead. When the bridge calls onStop, the listener frees the slot on the main thread, lets
 * its subclass copy result fields into userInfo, then reports SUCCESS or FAILED through the
 * caller's AuthCallback. Other components read the stored data through getUserAccountInfo copies,
 * createServerConnectInfo and joinVehicleNames. setServiceToken must run before an access-token
 * result arrives, because the token request built from that result needs the service token.
 */
package app.service;


import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.audio.NaviEventManager;
import app.log.Logger;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import app.map.SettingsStore;

import java.nio.charset.Charset;
import java.util.ArrayList;

import jp.co.ralmetro.hmi.DefaultValues;
import jp.co.ralmetro.navi.ServerConnectInfo;
import jp.co.ralmetro.navi.ServerType;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;

/**
 *認証サービスマネージャ
 */
public class AuthServiceManager2 extends ServiceManagerBase {
    /** アプリケーションシングルトンインスタンス */
    private static AuthServiceManager2 instance = null;
    /** シングルトンインスタンス生成用排他用オブジェクト */
    private static final Object LOCK = new Object();
    /** 進行中のサービスリスナー */
    private final AuthListener[] activeListener = new AuthListener[1];

    /** サービストークン */
    private String serviceToken = null;

    /** 前回のvehicleDiv */
    private String lastVehicleDiv = null;

    /** コンテキストユーザー情報 */
    private final UserAccountInfo userInfo = new UserAccountInfo();

    /**
     *認証結果通知用コールバック
     */
    public interface AuthCallback {
        /**
         * Delivered on the main thread from AuthListener.onStop after the listener has processed
         * the result, and only while ServiceManagerBase reports enabled; the value passed is
         * SUCCESS or FAILED.
         */
        void onAuthResult(Result2 result);
        /**
         * Posted to the main thread when the bridge starts the authentication screen, and dropped
         * while ServiceManagerBase reports disabled.
         */
        void onStart(Fragment fragment);
    }

    /**
     *ユーザー認証情報
     */
    public class UserAccountInfo {
        /**
         * Each field is filled from its result-bundle key in applyAuthResult; a refresh result
         * overwrites only accessToken, accessTokenValue, clientId and passport.
         */
        public String accessToken;
        public String accessTokenValue;
        public String clientId;
        public String authorizationCode;
        public String userId;
        public boolean hasContractVehicle;
        public String passport;
        public String serverType;
        public String serverApiKey;
        /**
         * Raw list holding the string list from "vehicle_name_list"; null when the result had no
         * such entry.
         */
        public ArrayList vehicleNameList;
        public String relationId;
        public String vehicleDiv;
        public boolean hasContractLep;
        /**
         * Built by buildTokenRequest and null when a required value was missing; a token refresh
         * replaces only its waypoints.
         */
        public NamedItemGroup tokenRequest;

        /**
         * Private, so code outside the manager obtains instances only through getUserAccountInfo,
         * which hands out copies.
         */
        private UserAccountInfo() {
        }

        /**
         *ユーザー情報コピー
         */
        private UserAccountInfo copy() {
            // Produces a snapshot: strings and flags are copied by value and the vehicle name list
            // gets a new list, but tokenRequest is the same object held by the live userInfo.
            UserAccountInfo info = new UserAccountInfo();
            info.accessToken = accessToken;
            info.accessTokenValue = accessTokenValue;
            info.clientId = clientId;
            info.authorizationCode = authorizationCode;
            info.userId = userId;
            info.hasContractVehicle = hasContractVehicle;
            info.passport = passport;
            info.serverType = serverType;
            info.serverApiKey = serverApiKey;
            info.vehicleNameList = vehicleNameList == null ? null
                    : new ArrayList<String>(vehicleNameList);
            info.relationId = relationId;
            info.vehicleDiv = vehicleDiv;
            info.hasContractLep = hasContractLep;
            info.tokenRequest = tokenRequest;

            return info;
        }

        /**
         *車載器分類判定
         */
        public boolean isVehicleDivOne() {
            Logger.traceIn();
            // Only the exact string "1" counts; a null value gives false rather than an exception.
            boolean flag = (vehicleDiv != null) && vehicleDiv.equals("1");
            Logger.traceOut(flag);
            return flag;
        }

        /**
         *サーバー種別判定
         */
        public boolean isServerType17() {
            Logger.traceIn();
            // Only the exact string "17" counts; createServerConnectInfo relies on this to decide
            // whether server 17 may be used.
            boolean flag = (serverType != null) && serverType.equals("17");
            Logger.traceOut(flag);
            return flag;
        }

        /**
         *LEP契約確認
         */
        public boolean hasContractLep() {
            Logger.traceIn();
            boolean hasContractLep = this.hasContractLep;
            Logger.traceOut(hasContractLep);
            return hasContractLep;
        }

        /**
         *車両名称連結
         */
        @Nullable
        public String joinVehicleNames(@NonNull String delim) {
            // The result stays null unless the stored authorization code is "oneid_auth" and the
            // list holds at least one name.
            Logger.traceIn(delim);
            String vehicleNames = null;

            //ワンID認証状態？
            if ("oneid_auth".equals(authorizationCode)) {
                //車両名称が存在する？
                if ((vehicleNameList != null) && !vehicleNameList.isEmpty()) {
                    vehicleNames = "";

                    int i;

                    // Every name but the last is appended with delim after it, and the last is
                    // added after the loop, so no trailing delimiter appears. For ["A","B","C"]
                    // and ", " the loop adds "A, " and "B, ", leaving i at 2, and the result is
                    // "A, B, C". A single name skips the loop and yields just that name.
                    for (i = 0; i < vehicleNameList.size() - 1; i++) {
                        vehicleNames += vehicleNameList.get(i) + delim;
                    }

                    vehicleNames += vehicleNameList.get(i);
                }
            } else {
                Logger.debug("AuthServiceManager", "not logged in at UserAccountInfo#getLinkedCarName"
                        + ":" + authorizationCode);
            }

            Logger.traceOut(vehicleNames);

            return vehicleNames;
        }
    }

    /**
     *TOKEN_URL取得
     */
    public String getTokenUrl() {
        // Decoded again on each call with the platform default charset; buildTokenRequest passes
        // the result as the first NamedItemGroup argument.
        final String INO_URL = new String(Base64.decode("ZHowOTdfPndfflY5dE41NX4wIzg8OTk2KzwkIWs8", Base64.NO_WRAP),
                Charset.defaultCharset());

        return INO_URL;
    }

    private boolean isOneIdAvailable() {
        // Without a context the login status cannot be read, so the method answers false.
        final Context context = NaviEventManager.getInstance().getContext();

        // Only a stored login status of 1 counts; this choice selects "oneid_auth" versus
        // "client_auth" and the request scope.
        return (context != null) && (SettingsStore.loadLoginStatus(context) == 1);
    }

    private void sendServerConnectInfo() {
        Logger.traceIn();
        // Pushes settings derived from the current userInfo to the navigation event manager; the
        // refresh listener calls this after storing a new passport.
        ServerConnectInfo info = createServerConnectInfo();
        NaviEventManager.getInstance().setServerConnectInfo(info);
        Logger.traceOut();
    }

    /**
     *サービストークン取得
     */
    public String getServiceToken() {
        return serviceToken;
    }

    /**
     *接続情報生成
     */
    public ServerConnectInfo createServerConnectInfo() {
        // A null from create() is returned unchanged.
        ServerConnectInfo serverConnectInfo = ServerConnectInfo.create();

        if (serverConnectInfo != null) {
            // Server 21 is the default and stays unless every condition below holds.
            serverConnectInfo.setServerType(ServerType.SERVER21);

            //17MMサーバーに接続する？
            if (userInfo.isServerType17()) {
                // Switching needs both the API key and the passport. If either is missing, the
                // error log records which one is absent and the default server type is kept.
                if ((userInfo.serverApiKey != null) && (userInfo.passport != null)) {
                    serverConnectInfo.setServerType(ServerType.SERVER17);
                    serverConnectInfo.setAPIKey(userInfo.serverApiKey);
                    serverConnectInfo.setPassport(userInfo.passport);
                } else {
                    Logger.error("AuthServiceManager", "m17ServerApikey:" + (userInfo.serverApiKey != null)
                            + " mPassport:"
                            + (userInfo.passport != null));
                }
            } else {
                Logger.debug("AuthServiceManager", "connect to 21MM server at setServerConnectInfo");
            }
        }

        return serverConnectInfo;
    }

    /**
     *車載器分類変化判定
     */
    @Nullable
    public boolean isVehicleDivChanged() {
        // True only when a value was saved earlier, the current value is present, and it differs
        // from the saved one and equals "1". With a saved value of "2" and a current value of "1"
        // the result is true. With "1" and "1", or before any saveVehicleDiv call, it is false.
        return (lastVehicleDiv != null) && (userInfo.vehicleDiv != null)
                && !lastVehicleDiv.equals(userInfo.vehicleDiv) && userInfo.vehicleDiv.equals("1");
    }

    /**
     *車載器分類記録
     */
    public void saveVehicleDiv() {
        // A missing current value is stored as an empty string rather than null, so a later change
        // to "1" still counts as a change in isVehicleDivChanged.
        if (userInfo.vehicleDiv != null) {
            lastVehicleDiv = userInfo.vehicleDiv;
        } else {
            lastVehicleDiv = "";
        }
    }

    /**
     *ユーザー情報取得
     */
    public UserAccountInfo getUserAccountInfo() {
        // Changing the returned fields does not touch the stored account data, apart from the
        // shared tokenRequest object.
        return userInfo.copy();
    }

    /**
     *車種取得
     */
    public ArrayList getVehicleList() {
        // Always returns a new list, empty when no default list exists. buildTokenRequest reads
        // entries 2 and 3, so it needs at least four entries.
        ArrayList vehicleList = new ArrayList();

        if (DefaultValues.defaultValueList != null) {
            vehicleList = new ArrayList(DefaultValues.defaultValueList);
        }

        return vehicleList;
    }

    /**
     *サービス名称取得
     */
    @NonNull
    public String getServiceName() {
        // Also used as the name argument of the token request group.
        return "Client Authentication";
    }

    private AuthServiceManager2() {
    }

    /**
     *シングルトンインスタンス取得
     */
    public static AuthServiceManager2 getInstance() {
        // Creation happens under LOCK, so concurrent first calls end up sharing one instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AuthServiceManager2();
            }
        }

        return instance;
    }

    /**
     * Base for the three request listeners. It routes bridge events to the AuthCallback and frees
     * the activeListener slot, while subclasses supply a log name and optional result handling.
     */
    private abstract class AuthListener extends ScreenServiceListener {
        /**
         * Each listener instance serves exactly one request, so this is the callback of that
         * request.
         */
        protected final AuthCallback callback;

        private AuthListener(AuthCallback callback) {
            this.callback = callback;
        }

        /**
         *リスナ名取得
         */
        @NonNull
        protected abstract String getListenerName();

        /**
         *サービス結果読み込み
         */
        protected void handleSuccess(@NonNull Bundle result) {
        }

        /**
         *サービス失敗時
         */
        protected void handleFailure(@NonNull Bundle result) {
        }

        @Override
        public void onStart(@NonNull final Fragment fragment) {
            Logger.traceIn();

            // When disabled, the start event is dropped and the callback never sees onStart.
            if (ServiceManagerBase.isEnabled()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart(fragment);
                    }
                });
            }

            Logger.traceOut();
        }

        @Override
        public void onReceived(Object r) {
            Logger.traceIn(r);

            Logger.traceOut();
        }

        @Override
        public void onStop(@NonNull final Fragment fragment, @NonNull final Object result) {
            Logger.traceIn();

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The slot is cleared first and regardless of the enabled flag, so a new
                    // request can be made even when this result is not reported.
                    synchronized (activeListener) {
                        activeListener[0] = null;
                    }

                    if (ServiceManagerBase.isEnabled()) {
                        // The result is taken to be a Bundle, and its "type" string decides the
                        // outcome.
                        final Bundle resultBundle = (Bundle)result;
                        final String type = resultBundle.getString("type");

                        Logger.debug("AuthServiceManager", "type = " + type + " at " + getListenerName());

                        // Only the exact value "success" counts; any other or missing type goes to
                        // handleFailure and FAILED.
                        if ( type != null && type.equals("success") ) {
                            // The subclass updates the stored data before the callback runs, so
                            // the callback already sees the new values.
                            handleSuccess((Bundle)result);
                            callback.onAuthResult(Result2.SUCCESS);
                        } else {
                            handleFailure((Bundle)result);
                            callback.onAuthResult(Result2.FAILED);
                        }
                    }
                }
            });

            Logger.traceOut();
        }

        @Override
        public void onCompleted(Object result) {
            Logger.traceIn(result);
            Logger.traceOut();
        }

        @Override
        public void onStart(@NonNull final Fragment fragment,
                @NonNull ScreenEventListener l) {
            Logger.traceIn();

            // Behaves like the single-argument onStart; the screen event listener argument is not
            // used.
            if (ServiceManagerBase.isEnabled()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart(fragment);
                    }
                });
            }

            Logger.traceOut();
        }

        /**
         * Screen replacement requests are ignored by these listeners.
         */
        @Override
        public void onReplace(@NonNull Fragment fragment, @NonNull String name, @Nullable Bundle params) {
        }
    }

    private class AccessTokenListener extends AuthListener {
        @NonNull
        @Override
        protected String getListenerName() {
            return "AuthServiceManager#AccessTokenListener";
        }

        @Override
        protected void handleSuccess(@NonNull Bundle result) {
            // A successful access-token result replaces every stored account field; unlike a
            // refresh, it does not push server connection info.
            applyAuthResult(result);
        }

        private AccessTokenListener(AuthCallback callback) {
            super(callback);
        }
    }

    /**
     * Adds no result handling, so a logout leaves the stored account data as it was and only
     * reports the outcome.
     */
    private class LogoutListener extends AuthListener {
        @NonNull
        @Override
        protected String getListenerName() {
            return "AuthServiceManager#LogoutListener";
        }

        private LogoutListener(AuthCallback callback) {
            super(callback);
        }
    }

    private class RefreshTokenListener2 extends AuthListener {
        @NonNull
        @Override
        protected String getListenerName() {
            return "AuthServiceManager#RefreshTokenListener";
        }

        @Override
        protected void handleSuccess(@NonNull Bundle result) {
            if (userInfo != null) {
                if (result != null) {
                    // Authorization code, user id, vehicle data and server type keep their values
                    // from the last access-token result.
                    userInfo.accessToken = result.getString("message");
                    userInfo.accessTokenValue = result.getString("access_token");
                    userInfo.clientId = result.getString("client_id");
                    userInfo.passport = result.getString("passport");

                    // Uses the same "Bearer " plus token form that buildTokenRequest puts in the
                    // waypoints.
                    final String waypointString =
                            "Bearer " + result.getString("access_token");

                    ArrayList waypoints = new ArrayList();
                    waypoints.add(waypointString);

                    // tokenRequest exists only after an earlier successful access-token result;
                    // only its waypoints are replaced.
                    if (userInfo.tokenRequest != null) {
                        userInfo.tokenRequest.setWaypoints(waypoints);
                    }

                    // Sent after the passport update, because the connection info carries the
                    // passport when server type 17 applies.
                    sendServerConnectInfo();
                } else {
                    Logger.error("AuthServiceManager",
                            "result is null at RefreshTokenListener#onSucceeded");
                }
            } else {
                Logger.error("AuthServiceManager",
                        "authResult is null at RefreshTokenListener#onSucceeded");
            }
        }

        private RefreshTokenListener2(AuthCallback callback) {
            super(callback);
        }
    }

    /**
     * Copies every account field from the access-token result into userInfo. Missing string keys
     * become null and missing booleans become false, as the Bundle getters return those defaults.
     */
    private void applyAuthResult(@NonNull Bundle result) {
        if (result != null) {
            userInfo.accessToken = result.getString("message");
            userInfo.accessTokenValue = result.getString("access_token");
            userInfo.clientId = result.getString("client_id");
            userInfo.authorizationCode = result.getString("x-authorization-code");
            userInfo.userId = result.getString("user_id");
            userInfo.hasContractVehicle = result.getBoolean("has_contract_vehicle");

            userInfo.passport = result.getString("passport");
            userInfo.serverType = result.getString("server_connection_info");
            userInfo.serverApiKey = result.getString("17_server_apikey");
            userInfo.vehicleNameList = result.getStringArrayList("vehicle_name_list");

            userInfo.relationId = result.getString("relation_id");
            userInfo.vehicleDiv = result.getString("vehicle_div");
            userInfo.hasContractLep = result.getBoolean("has_contract_lep");
            // Built last, and it also reads serviceToken, so setServiceToken must have run earlier
            // for a non-null request.
            userInfo.tokenRequest = buildTokenRequest(result);
        } else {
            Logger.error("AuthServiceManager", "authResult is null at setUserAccountInfo");
        }
    }

    @NonNull
    private String getScope() {
        // Logged-in users ask for "openid ul_session license"; others ask for the client scope.
        return isOneIdAvailable() ? "openid ul_session license"
                : "comlbsjp-agw-cupnt/client_nt";
    }

    /**
     *サービストークン設定
     */
    public void setServiceToken(String serviceToken) {
        // Must be set before an access-token result arrives; buildTokenRequest returns null while
        // this is unset.
        this.serviceToken = serviceToken;
    }

    /**
     *トークン要求構築
     */
    private NamedItemGroup buildTokenRequest(@Nullable Bundle result) {
        // The caller assigns the return value back to this field, so a failed build leaves
        // tokenRequest null.
        userInfo.tokenRequest = null;

        ArrayList shapePoints = new ArrayList();
        ArrayList waypoints = new ArrayList();

        // With a null result the group is still built, with both lists empty.
        if (result != null) {
            String authorizationCode = result.getString("x-authorization-code");

            // Required values are checked in order, and the first one missing makes the method
            // return null.
            if (authorizationCode == null) {
                return null;
            }

            // In order, shapePoints ends up holding the authorization code, the client id, vehicle
            // list entries 2 and 3, and then the service token.
            shapePoints.add(authorizationCode);

            String clientId = result.getString("client_id");

            if (clientId == null) {
                return null;
            }

            shapePoints.add(clientId);
            // Each getVehicleList call returns a fresh copy; fewer than four default entries would
            // throw IndexOutOfBoundsException here.
            shapePoints.add(getVehicleList().get(2));
            shapePoints.add(getVehicleList().get(3));

            if (serviceToken == null) {
                return null;
            }

            shapePoints.add(serviceToken);

            String accessToken = result.getString("access_token");

            if (accessToken == null) {
                return null;
            }

            // The only waypoint is the header value "Bearer " plus the access token.
            waypoints.add("Bearer " + accessToken);
        }

        return new NamedItemGroup(getTokenUrl(), getServiceName(), shapePoints, waypoints);
    }

    /**
     *アクセストークン取得
     */
    @Nullable
    public Result2 requestAccessToken(AuthCallback callback) {
        Logger.traceIn(callback);

        // SUCCESS here only means the request was queued; the real outcome arrives later through
        // the callback.
        Result2 result = Result2.SUCCESS;

        // activeListener is a one-element array used both as the lock and as the slot for the
        // single request in flight.
        synchronized (activeListener) {
            if (activeListener[0] == null) {
                activeListener[0] = new AccessTokenListener(callback);

                // The bridge call runs later on the main thread and reads the listener from the
                // slot at that time.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        final Bundle bundle = new Bundle();
                        bundle.putString("type", "request_access_token");
                        // The authorization mode follows the stored login status: "oneid_auth"
                        // when logged in, "client_auth" otherwise.
                        bundle.putString("x-authorization-code",
                                isOneIdAvailable() ? "oneid_auth" : "client_auth");
                        bundle.putBoolean("show_select_vehicle", false);
                        bundle.putString("scope", getScope());

                        Logger.debug("AuthServiceManager",
                                "call Auth Service LINK_AUTH_001 API:" + bundle.toString());

                        ServiceBridge.INSTANCE.start("AUTH", bundle, activeListener[0]);
                    }
                });
            } else {
                // A request already in flight holds the slot, so nothing is sent and the new
                // callback is never called.
                result = Result2.BUSY;
            }
        }

        Logger.traceOut(result);

        return result;
    }

    /**
     *アクセストークン更新
     */
    @Nullable
    public Result2 refreshAccessToken(AuthCallback callback) {
        Logger.traceIn(callback);
        Result2 result = Result2.SUCCESS;

        synchronized (activeListener) {
            if (activeListener[0] == null) {
                activeListener[0] = new RefreshTokenListener2(callback);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        final Bundle bundle = new Bundle();
                        bundle.putString("type", "refresh_token");
                        bundle.putString("x-authorization-code",
                                isOneIdAvailable() ? "oneid_auth" : "client_auth");
                        bundle.putString("scope", getScope());

                        // The passport is sent only when one is already stored from an earlier
                        // result.
                        if (userInfo.passport != null) {
                            bundle.putString("passport", userInfo.passport);
                        }

                        // Only the bundle keys are logged, so the passport value does not reach
                        // the log; the other two requests log the full bundle.
                        Logger.debug("AuthServiceManager",
                                "call Auth Service LINK_AUTH_002 API:" + bundle.keySet());

                        ServiceBridge.INSTANCE.start("AUTH", bundle, activeListener[0]);
                    }
                });
            } else {
                result = Result2.BUSY;
            }
        }

        Logger.traceOut(result);

        return result;
    }

    /**
     *アクセストークンログアウト
     */
    @Nullable
    public Result2 revokeAccessToken(AuthCallback callback) {
        Logger.traceIn(callback);
        Result2 result = Result2.SUCCESS;

        synchronized (activeListener) {
            if (activeListener[0] == null) {
                activeListener[0] = new LogoutListener(callback);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        final Bundle bundle = new Bundle();
                        bundle.putString("type", "revoke_access_token");
                        // Revocation always uses "oneid_auth", whatever the stored login status.
                        bundle.putString("x-authorization-code", "oneid_auth");
                        bundle.putString("scope", getScope());

                        Logger.debug("AuthServiceManager",
                                "call Auth Service LINK_AUTH_004 API:" + bundle.toString());

                        ServiceBridge.INSTANCE.start("AUTH", bundle, activeListener[0]);
                    }
                });
            } else {
                result = Result2.BUSY;
            }
        }

        Logger.traceOut(result);

        return result;
    }
}
