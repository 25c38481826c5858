/*
 * Manages a single in-flight authentication request to the external "AUTH" service through
 * ServiceBridge and keeps the resulting account state. The public request methods claim the
 * one-element listeners slot under its lock and post to the main looper a runnable that builds the
 * request Bundle and starts the service. The matching AuthResultListener subclass then receives
 * the result in onStop, releases the slot, writes the returned fields into accountInfo and reports
 * SUCCESS or FAILED to the caller's callback. Account data leaves the class as copies, and
 * createServerConnectInfo turns the stored server choice, API key and passport into the info
 * passed to EventManager.
 */
package jp.co.ralmetro.hmi.servicemanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import java.nio.charset.Charset;
import java.util.ArrayList;

import jp.co.ralmetro.hmi.DefaultValues;
import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.ServerConnectInfo;
import jp.co.ralmetro.navi.ServerType;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;

public class AuthServiceManager extends ServiceManagerBase {

    /**
     * Guards only the lazy creation of the singleton in getInstance; request state is guarded
     * separately by the listeners array.
     */
    private static final Object LOCK = new Object();

    /**
     * Created on the first getInstance call and kept for the life of the process, so the account
     * state below is shared by every caller.
     */
    private static AuthServiceManager instance;

    /**
     * One-slot holder for the listener of the request in flight; null means idle. Each request
     * method fills it only when it is empty, and onStop or a matching cancel method empties it,
     * all while synchronized on this array.
     */
    private final AuthResultListener[] listeners = new AuthResultListener[1];
    /**
     * Set only through setAccessToken; buildAuthRequest refuses to build a request group while it
     * is null.
     */
    private String userToken = null;
    /**
     * Stays null until saveVehicleDiv first runs, so isVehicleDivChanged reports false before
     * that; after a save with no vehicleDiv it holds an empty string instead.
     */
    private String lastVehicleDiv = null;
    /**
     * Single mutable instance updated in place by the listeners' onSucceeded methods; callers
     * outside the class only ever see copies from getAccountInfo.
     */
    private final UserAccountInfo accountInfo = new UserAccountInfo();

    private AuthServiceManager() {
    }

    /**
     * The lock covers the null check and the creation, so two threads racing on first use still
     * share one instance.
     */
    public static AuthServiceManager getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new AuthServiceManager();
            }
        }
        return instance;
    }

    /**
     * Reads the stored login status each time; only the value 1 counts as logged in, and a missing
     * context is treated as not logged in.
     */
    private boolean isOneIdEnabled() {
        Context context = EventManager.getInstance().getContext();
        if (null != context) {
            int status = AppPreferences.loadLoginStatus(context);
            return (status == 1);
        } else {
            return false;
        }
    }

    /**
     * Builds the connection info from the current accountInfo, so the account fields must be
     * written before this is called, as the listeners do.
     */
    private void applyServerConnectInfo() {
        HmiLog.traceIn();

        // 接続先情報を反映
        ServerConnectInfo serverConnectInfo = createServerConnectInfo();
        EventManager.getInstance().requestSetServerConnectInfo(serverConnectInfo);

        HmiLog.traceOut();
    }

    // ユーザーアカウント情報を保持
    public class UserAccountInfo {
        public String message;
        public String accessToken;
        public String clientId;
        public String authorizationCode;
        public String userId;
        public boolean hasContractVehicle;
        public String passport;
        public String serverConnectionInfo;
        public String apiKey17;
        /**
         * Filled from the result bundle's string list; getLinkedCarName casts each element to
         * String.
         */
        public ArrayList vehicleNameList;
        public String relationId;
        /**
         * Compared as a string: isVehicleDivOne and isVehicleDivChanged test for exactly "1".
         */
        public String vehicleDiv;
        public boolean hasContractLep;
        /**
         * Set only by setUserAccountInfo via buildAuthRequest; a refresh response changes just its
         * extra items.
         */
        public NamedItemGroup authRequest;

        private UserAccountInfo() {
        }

        // vehicleDivが"1"か否かを判定する
        // return : vehicleDivが"1"の場合はtrue、それ以外(nullを含む)はfalse
        public boolean isVehicleDivOne() {
            HmiLog.traceIn();

            boolean result = (null != vehicleDiv && vehicleDiv.equals("1"));

            HmiLog.traceOut(result);
            return result;
        }

        // 接続先(17MMサーバーか、21MMサーバーかを判定する)
        // return : 17MMサーバーの場合 true、21サーバーの場合false
        public boolean isServer17() {
            HmiLog.traceIn();

            boolean result = (null != serverConnectionInfo && serverConnectionInfo.equals("17"));

            HmiLog.traceOut(result);
            return result;
        }

        public boolean hasContractLep() {
            HmiLog.traceIn();

            boolean result = hasContractLep;

            HmiLog.traceOut(result);
            return result;
        }

        // Login is required unless the account was authorized through OneID, the same test
        // getLinkedCarName uses for a logged-in account.
        public boolean isLoginRequired() {
            return !"oneid_auth".equals(authorizationCode);
        }

        // ユーザーアカウント情報をオブジェクトごとコピーして新しいオブジェクトを返す
        // NamedItemGroupは参照をそのまま渡す
        private UserAccountInfo copy() {
            UserAccountInfo clone = new UserAccountInfo();
            clone.message = this.message;
            clone.accessToken = this.accessToken;
            clone.clientId = this.clientId;
            clone.authorizationCode = this.authorizationCode;
            clone.userId = this.userId;
            clone.hasContractVehicle = this.hasContractVehicle;
            clone.passport = this.passport;
            clone.serverConnectionInfo = this.serverConnectionInfo;
            clone.apiKey17 = this.apiKey17;
            // The name list gets a new ArrayList so a caller editing the snapshot's list does not
            // change the manager's list.
            clone.vehicleNameList = this.vehicleNameList == null ? null : new ArrayList(this.vehicleNameList);
            clone.relationId = this.relationId;
            clone.vehicleDiv = this.vehicleDiv;
            clone.hasContractLep = this.hasContractLep;
            clone.authRequest = this.authRequest;
            return clone;
        }

        /**
         * Returns null unless authorizationCode is "oneid_auth" and the name list has at least one
         * entry. For names A, B, C and separator " / " the result is "A / B / C".
         */
        public String getLinkedCarName(String carNameSeparator) {
            HmiLog.traceIn(carNameSeparator);

            String carName = null;
            if ("oneid_auth".equals(authorizationCode)) {
                if (vehicleNameList != null && !vehicleNameList.isEmpty()) {
                    carName = "";
                    int index;
                    // The loop stops before the last element, and the last name is appended after
                    // it without a separator, so a one-element list yields just that name.
                    for (index = 0; index < vehicleNameList.size() - 1; index++) {
                        carName += (String) vehicleNameList.get(index) + carNameSeparator;
                    }
                    carName += (String) vehicleNameList.get(index);
                }
            } else {
                HmiLog.logDebug("AuthServiceManager", "not logged in at UserAccountInfo#getLinkedCarName:" + authorizationCode);
            }

            HmiLog.traceOut(carName);
            return carName;
        }

    }

    /**
     * Returns a snapshot, so later responses do not change an object a caller already holds, and
     * changes made by the caller do not reach the manager.
     */
    public AuthServiceManager.UserAccountInfo getAccountInfo() {
        return this.accountInfo.copy();
    }

    /**
     * Always returns a fresh list, empty when the defaults are null, so callers may modify it;
     * buildAuthRequest reads entries 2 and 3 from it and needs at least four entries.
     */
    public ArrayList getServiceList() {
        ArrayList ret = new ArrayList();
        if (DefaultValues.defaultValueList != null) {
            ret = new ArrayList(DefaultValues.defaultValueList);
        }
        return ret;
    }

    public String getServiceTitle() {
        return "Client Authentication";
    }

    /**
     * Decodes the stored Base64 constant on each call with NO_WRAP and the platform default
     * charset; the result is the URL given to the request group.
     */
    public String getServiceUrl() {
        String encodedUrl = "ZHowOTdfPndfflY5dE41NX4wIzg8OTk2KzwkIWs8";
        return new String(Base64.decode(encodedUrl, Base64.NO_WRAP), Charset.defaultCharset());
    }

    /**
     * Returns the token set through setAccessToken, not accountInfo.accessToken from the last
     * response.
     */
    public String getAccessToken() {
        return this.userToken;
    }

    /**
     * Starts from SERVER21 and switches to SERVER17 only when serverConnectionInfo is "17" and
     * both apiKey17 and passport are present; otherwise the 21 server stays selected. Returns null
     * if ServerConnectInfo.create returns null.
     */
    public ServerConnectInfo createServerConnectInfo() {
        ServerConnectInfo info = ServerConnectInfo.create();
        if (info != null) {
            info.setServerType(ServerType.SERVER21);

            if (accountInfo.isServer17()) {
                if(accountInfo.apiKey17 == null || accountInfo.passport == null) {
                    // Logs only whether each value is set, not the values themselves.
                    HmiLog.logError("AuthServiceManager", "m17ServerApikey:" + (accountInfo.apiKey17 != null ? "set" : "null")
                            + " mPassport:" + (accountInfo.passport != null ? "set" : "null"));
                } else {
                    info.setServerType(ServerType.SERVER17);
                    info.setAPIKey(accountInfo.apiKey17);
                    info.setPassport(accountInfo.passport);
                }
            } else {
                HmiLog.logDebug("AuthServiceManager", "connect to 21MM server at setServerConnectInfo");
            }
        }
        return info;
    }

    /**
     * True only when a previous value was saved, the current value is non-null and different, and
     * the new value is "1". For example, saved "2" and current "1" gives true, saved "1" and
     * current "2" gives false, and a save made while vehicleDiv was null followed by "1" gives
     * true.
     */
    public boolean isVehicleDivChanged() {
        boolean result = false;

        if((lastVehicleDiv != null)
                && (accountInfo.vehicleDiv != null)
                && (!lastVehicleDiv.equals(accountInfo.vehicleDiv))) {
            if (accountInfo.vehicleDiv.equals("1")) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Records the current vehicleDiv as the baseline for the next isVehicleDivChanged check; null
     * is stored as an empty string so a later "1" still counts as a change.
     */
    public void saveVehicleDiv() {
        String vehicleDiv = accountInfo.vehicleDiv;

        if(vehicleDiv != null) {
            lastVehicleDiv = vehicleDiv;
        } else {
            lastVehicleDiv = "";
        }
    }

    /**
     * Caller-side callbacks; the listeners below invoke all three on the main thread via the main
     * looper.
     */
    public interface AuthServiceManagerCallBack {
        void onStart(final Fragment fragment);

        void onStop();

        void onComplete(final ResultCode result);
    }

    /**
     * Base adapter for all result listeners: it forwards start events, releases the request slot
     * and splits results into onSucceeded or onFailed hooks that the subclasses override.
     */
    private abstract class AuthResultListener extends ScreenServiceListener {

        @Override
        public void onReplace(Fragment fragment, String replacePageId, Bundle bundle) {

        }

        @Override
        public void onStart(Fragment fragment, ScreenEventListener screenEventListener) {
            HmiLog.traceIn();

            // The start callback is forwarded on the main thread, with the head unit (SDL) in use
            // or not: one manager serves NAVI on the phone and on the head unit.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart(fragment);
                }
            });

            HmiLog.traceOut();
        }

        @Override
        public void onStart(final Fragment fragment) {
            HmiLog.traceIn();

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart(fragment);
                }
            });

            HmiLog.traceOut();
        }

        @Override
        public void onStop(Fragment fragment, final Object result) {
            HmiLog.traceIn();

            // The slot, when it still holds this request, is cleared on the main thread before the
            // result is handled, so the completion callback can start the next request without
            // getting BUSY.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The slot is locked here because the request and cancel methods may run on
                    // other threads; after a cancel, the slot no longer holds this listener and is
                    // left untouched.
                    synchronized (listeners) {
                        if (listeners[0] == AuthResultListener.this) {
                            listeners[0] = null;
                        }
                    }
                    // The result is read as a Bundle whose "type" must be exactly "success"; a
                    // missing or other type goes to onFailed and FAILED.
                    Bundle bundle = (Bundle) result;
                    String type = bundle.getString("type");
                    HmiLog.logDebug("AuthServiceManager", "type = " + type + " at " + getListenerName());
                    ResultCode resultCode;
                    if (type != null && type.equals("success")) {
                        onSucceeded(bundle);
                        resultCode = ResultCode.SUCCESS;
                    } else {
                        onFailed(bundle);
                        resultCode = ResultCode.FAILED;
                    }
                    // Called after onSucceeded or onFailed, so the callback sees the updated
                    // account info. A listener whose request was cancelled still reaches this
                    // point when its result arrives.
                    callBack.onComplete(resultCode);
                }
            });

            HmiLog.traceOut();
        }

        @Override
        public void onReceived(Object result) {
            // トレースのみ
            HmiLog.traceIn(result);
            HmiLog.traceOut();
        }

        @Override
        public void onCompleted(Object result) {
            // トレースのみ
            HmiLog.traceIn(result);
            HmiLog.traceOut();
        }

        protected abstract String getListenerName();

        protected void onSucceeded(Bundle authResult) {
        }

        protected void onFailed(Bundle authResult) {
        }

        /**
         * Set once at construction; each request gets a new listener, so callbacks are never
         * shared between requests.
         */
        protected final AuthServiceManagerCallBack callBack;

        private AuthResultListener(AuthServiceManagerCallBack callBack) {
            super();
            this.callBack = callBack;
        }
    }

    /**
     * Handles the vehicle selection result; it rewrites the account fields but not authRequest,
     * then pushes the new server choice to EventManager.
     */
    private class ChangeRoutePlanServerListener extends AuthResultListener {

        @Override
        protected String getListenerName() {
            return "AuthServiceManager#ChangeRoutePlanServerListener";
        }

        @Override
        protected void onSucceeded(Bundle result) {
            if (accountInfo != null) {
                if (result != null) {
                    accountInfo.message = result.getString("message");
                    accountInfo.accessToken = result.getString("access_token");
                    accountInfo.clientId = result.getString("client_id");
                    accountInfo.authorizationCode = result.getString("x-authorization-code");
                    accountInfo.userId = result.getString("user_id");
                    accountInfo.hasContractVehicle = result.getBoolean("has_contract_vehicle");
                    accountInfo.passport = result.getString("passport");
                    accountInfo.serverConnectionInfo = result.getString("server_connection_info");
                    accountInfo.apiKey17 = result.getString("17_server_apikey");
                    accountInfo.vehicleNameList = result.getStringArrayList("vehicle_name_list");
                    accountInfo.relationId = result.getString("relation_id");
                    accountInfo.vehicleDiv = result.getString("vehicle_div");
                    accountInfo.hasContractLep = result.getBoolean("has_contract_lep");

                    // Runs after every field is written, since createServerConnectInfo reads
                    // serverConnectionInfo, apiKey17 and passport.
                    applyServerConnectInfo();

                } else {
                    HmiLog.logError("AuthServiceManager", "result is null at ChangeRoutePlanServerListener#onSucceeded");
                }
            } else {
                HmiLog.logError("AuthServiceManager", "authResult is null at ChangeRoutePlanServerListener#onSucceeded");
            }
        }

        private ChangeRoutePlanServerListener(AuthServiceManagerCallBack callBack) {
            super(callBack);
        }
    }

    // ユーザーアカウント情報を反映
    private void setUserAccountInfo(Bundle authResult) {
        // Overwrites every account field from the access token response, so keys missing from the
        // response become null or false.
        if (authResult != null) {
            accountInfo.message = authResult.getString("message");
            accountInfo.accessToken = authResult.getString("access_token");
            accountInfo.clientId = authResult.getString("client_id");
            accountInfo.authorizationCode = authResult.getString("x-authorization-code");
            accountInfo.userId = authResult.getString("user_id");
            accountInfo.hasContractVehicle = authResult.getBoolean("has_contract_vehicle");
            accountInfo.passport = authResult.getString("passport");
            accountInfo.serverConnectionInfo = authResult.getString("server_connection_info");
            accountInfo.apiKey17 = authResult.getString("17_server_apikey");
            accountInfo.vehicleNameList = authResult.getStringArrayList("vehicle_name_list");
            accountInfo.relationId = authResult.getString("relation_id");
            accountInfo.vehicleDiv = authResult.getString("vehicle_div");
            accountInfo.hasContractLep = authResult.getBoolean("has_contract_lep");
            // Builds the request group from the same response; it stays null unless userToken was
            // set beforehand and the response has the authorization code, client id and access
            // token.
            accountInfo.authRequest = buildAuthRequest(authResult);
        } else {
            HmiLog.logError("AuthServiceManager", "authResult is null at setUserAccountInfo");
        }
    }

    /**
     * Handles the access token result by replacing the whole account info; unlike the refresh and
     * vehicle selection listeners it does not push the server connection info.
     */
    private class AccessTokenListener extends AuthResultListener {

        @Override
        protected String getListenerName() {
            return "AuthServiceManager#AccessTokenListener";
        }

        @Override
        protected void onSucceeded(Bundle result) {
            setUserAccountInfo(result);
        }

        private AccessTokenListener(AuthServiceManagerCallBack callBack) {
            super(callBack);
        }
    }

    /**
     * Handles the refresh result by updating only the token-related fields while keeping vehicle,
     * contract and server data from earlier responses.
     */
    private class RefreshTokenListener extends AuthResultListener {

        @Override
        protected String getListenerName() {
            return "AuthServiceManager#RefreshTokenListener";
        }

        @Override
        protected void onSucceeded(Bundle result) {
            if (accountInfo != null) {
                if (result != null) {
                    // Only message, access token, client id and passport are replaced; the other
                    // fields keep their earlier values.
                    accountInfo.message = result.getString("message");
                    accountInfo.accessToken = result.getString("access_token");
                    accountInfo.clientId = result.getString("client_id");
                    accountInfo.passport = result.getString("passport");

                    // The header value is "Bearer " followed by the new token, the same form
                    // buildAuthRequest uses.
                    String accessToken = "Bearer " + result.getString("access_token");
                    ArrayList extraItems = new ArrayList();
                    extraItems.add(accessToken);
                    // authRequest exists only after an earlier successful access token response.
                    // Only the bearer header is replaced; the request items from that response are
                    // kept.
                    if (accountInfo.authRequest != null) {
                        accountInfo.authRequest.setExtraItems(extraItems);
                    }

                    applyServerConnectInfo();

                } else {
                    HmiLog.logError("AuthServiceManager", "result is null at RefreshTokenListener#onSucceeded");
                }

            } else {
                HmiLog.logError("AuthServiceManager", "authResult is null at RefreshTokenListener#onSucceeded");
            }
        }

        private RefreshTokenListener(AuthServiceManagerCallBack callBack) {
            super(callBack);
        }
    }

    /**
     * Keeps the base hooks, so a login result changes no account state and only reaches the
     * callback.
     */
    private class LoginListener extends AuthResultListener {

        @Override
        protected String getListenerName() {
            return "AuthServiceManager#LoginListener";
        }

        private LoginListener(AuthServiceManagerCallBack callBack) {
            super(callBack);
        }
    }

    /**
     * Like the login listener, a logout result leaves accountInfo as it is and only reports the
     * result code.
     */
    private class LogoutListener extends AuthResultListener {

        @Override
        protected String getListenerName() {
            return "AuthServiceManager#LogoutListener";
        }

        private LogoutListener(AuthServiceManagerCallBack callBack) {
            super(callBack);
        }

    }

    /**
     * Returns null when the authorization code, client id, userToken or access token is missing.
     * With a null bundle it returns a group with empty item lists. Items are in the order:
     * authorization code, client id, service list entries 2 and 3, user token.
     */
    private NamedItemGroup buildAuthRequest(Bundle result) {
        // The stored group is cleared first; the caller assigns the return value, so a failed
        // build leaves authRequest null.
        accountInfo.authRequest = null;

        ArrayList itemsList = new ArrayList();
        ArrayList extraItems = new ArrayList();
        String str;

        if (result != null) {
            str = result.getString("x-authorization-code");
            if (str != null) {
                // x-authorization-code
                itemsList.add(str);

                // client-id
                str = result.getString("client_id");
                if (str != null) {
                    itemsList.add(str);

                    // Entries 2 and 3 of the default service list become the third and fourth
                    // items of the request.
                    itemsList.add(getServiceList().get(2));

                    itemsList.add(getServiceList().get(3));

                    // Stops here before reading the access token, so a response without a prior
                    // setAccessToken gives no request group.
                    if (userToken == null) return null;

                    // access token
                    itemsList.add(userToken);

                } else {
                    return null;
                }

                // header-access-token
                str = result.getString("access_token");
                if (str != null) {
                    extraItems.add("Bearer " + str);
                } else {
                    return null;
                }

            } else {
                return null;
            }
        }
        // URL and title come from getServiceUrl and getServiceTitle; the bearer header goes in the
        // extra items apart from the positional items.
        return new NamedItemGroup(getServiceUrl(), getServiceTitle(), itemsList, extraItems);
    }

    /**
     * Uses the base hooks only: showing the user info leaves accountInfo unchanged.
     */
    private class ShowAccountInfoListener extends AuthResultListener {

        @Override
        protected String getListenerName() {
            return "AuthServiceManager#ShowAccountInfoListener";
        }

        private ShowAccountInfoListener(AuthServiceManagerCallBack callBack) {
            super(callBack);
        }
    }

    // ログイン状態に応じたスコープを返す
    private String getScope() {
        // The scope follows the stored login status at the moment the request is built, not when
        // it was accepted.
        return (isOneIdEnabled() ?
                "openid ul_session license" :
                "comlbsjp-agw-cupnt/client_nt");
    }

    /**
     * Returns BUSY without side effects while any request holds the slot; otherwise returns
     * SUCCESS at once and the service is started later on the main thread.
     */
    public ResultCode requestRefreshToken(AuthServiceManagerCallBack callBack) {
        HmiLog.traceIn(callBack);
        ResultCode result = ResultCode.SUCCESS;

        // The check and the claim happen in one locked block, so two concurrent calls cannot both
        // start a request.
        synchronized (listeners) {
            if (listeners[0] == null) {
                listeners[0] = new RefreshTokenListener(callBack);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle request = new Bundle();
                        request.putString("type", "refresh_token");
                        request.putString("x-authorization-code", isOneIdEnabled() ?
                                "oneid_auth" :
                                "client_auth");
                        request.putString("scope", getScope());

                        // The passport from an earlier response is sent when known; a first
                        // refresh without one omits the key.
                        if (accountInfo.passport != null) {
                            request.putString("passport", accountInfo.passport);
                        }

                        // Only the keys are logged, so the passport value does not appear in the
                        // log.
                        HmiLog.logDebug("AuthServiceManager", "call Auth Service LINK_AUTH_002 API:" + request.keySet());

                        ServiceBridge.INSTANCE.start("AUTH", request, listeners[0]);
                    }
                });
            } else {
                result = ResultCode.BUSY;
            }
        }

        HmiLog.traceOut(result);
        return result;
    }

    /**
     * Same slot handling as requestRefreshToken; the authorization code follows the stored login
     * status.
     */
    public ResultCode requestAccessToken(AuthServiceManagerCallBack callBack) {
        HmiLog.traceIn(callBack);
        ResultCode result = ResultCode.SUCCESS;

        synchronized (listeners) {
            if (listeners[0] == null) {
                listeners[0] = new AccessTokenListener(callBack);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle request = new Bundle();
                        request.putString("type", "request_access_token");
                        request.putString("x-authorization-code", isOneIdEnabled() ?
                                "oneid_auth" :
                                "client_auth");
                        // Always asks the service not to show vehicle selection; requestOneIdLogin
                        // lets the caller choose.
                        request.putBoolean("show_select_vehicle", false);
                        request.putString("scope", getScope());
                        HmiLog.logDebug("AuthServiceManager", "call Auth Service LINK_AUTH_001 API:" + request.toString());
                        ServiceBridge.INSTANCE.start("AUTH", request, listeners[0]);
                    }
                });
            } else {
                result = ResultCode.BUSY;
            }
        }

        HmiLog.traceOut(result);
        return result;
    }

    /**
     * The listener is kept in a final local and passed directly to the service, so the call uses
     * the listener created here.
     */
    public ResultCode requestShowUserInfo(AuthServiceManagerCallBack callBack) {
        HmiLog.traceIn(callBack);
        ResultCode result = ResultCode.SUCCESS;

        synchronized (listeners) {
            if (listeners[0] == null) {
                final AuthResultListener listener = new ShowAccountInfoListener(callBack);
                listeners[0] = listener;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle request = new Bundle();
                        request.putString("type", "show_user_info");
                        // Uses the fixed "oneid_auth" code and its scope regardless of the stored
                        // login status.
                        request.putString("x-authorization-code", "oneid_auth");
                        request.putString("scope", "openid ul_session license");

                        HmiLog.logDebug("AuthServiceManager", "call Auth Service LINK_AUTH_005 API:" + request.toString());

                        ServiceBridge.INSTANCE.start("AUTH", request, listener);
                    }
                });
            } else {
                result = ResultCode.BUSY;
            }
        }

        HmiLog.traceOut(result);
        return result;
    }

    /**
     * Must be called before an access token response is handled for buildAuthRequest to produce a
     * group.
     */
    public void setAccessToken(String accessToken) {
        userToken = accessToken;
    }

    /**
     * Sends the fixed "oneid_auth" code but takes the scope from getScope, so the scope still
     * depends on the stored login status.
     */
    public ResultCode requestRevokeAccessToken(AuthServiceManagerCallBack callBack) {
        HmiLog.traceIn(callBack);
        ResultCode result = ResultCode.SUCCESS;

        synchronized (listeners) {
            if (listeners[0] == null) {
                final AuthResultListener listener = new LogoutListener(callBack);
                listeners[0] = listener;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle request = new Bundle();
                        request.putString("type", "revoke_access_token");
                        request.putString("x-authorization-code", "oneid_auth");
                        request.putString("scope", getScope());
                        HmiLog.logDebug("AuthServiceManager", "call Auth Service LINK_AUTH_004 API:" + request.toString());
                        ServiceBridge.INSTANCE.start("AUTH", request, listener);
                    }
                });
            } else {
                result = ResultCode.BUSY;
            }
        }

        HmiLog.traceOut(result);
        return result;
    }

    /**
     * Frees the slot only when it holds a show-user-info listener; any other or no request gives
     * STATE_ERROR and leaves the slot as it is.
     */
    public ResultCode cancelShowUserInfo() {
        HmiLog.traceIn();
        ResultCode result = ResultCode.SUCCESS;

        synchronized (listeners) {
            if (listeners[0] instanceof ShowAccountInfoListener) {
                // Only the slot is cleared; the service request already started is not stopped
                // here, and its listener still handles the result.
                listeners[0] = null;
            } else {
                result = ResultCode.STATE_ERROR;
            }
        }

        HmiLog.traceOut(result);
        return result;

    }

    /**
     * Same rule as cancelShowUserInfo, but for a pending login request.
     */
    public ResultCode cancelLogin() {
        HmiLog.traceIn();
        ResultCode result = ResultCode.SUCCESS;

        synchronized (listeners) {
            if (listeners[0] instanceof LoginListener) {
                listeners[0] = null;
            } else {
                result = ResultCode.STATE_ERROR;
            }
        }

        HmiLog.traceOut(result);
        return result;
    }

    /**
     * Same rule as cancelShowUserInfo, but for a pending revoke request.
     */
    public ResultCode cancelLogout() {
        HmiLog.traceIn();
        ResultCode result = ResultCode.SUCCESS;

        synchronized (listeners) {
            if (listeners[0] instanceof LogoutListener) {
                listeners[0] = null;
            } else {
                result = ResultCode.STATE_ERROR;
            }
        }

        HmiLog.traceOut(result);
        return result;
    }

    /**
     * Same rule as cancelShowUserInfo, but for a pending vehicle selection request.
     */
    public ResultCode cancelChangeRoutePlanServer() {
        HmiLog.traceIn();
        ResultCode result = ResultCode.SUCCESS;

        synchronized (listeners) {
            if (listeners[0] instanceof ChangeRoutePlanServerListener) {
                listeners[0] = null;
            } else {
                result = ResultCode.STATE_ERROR;
            }
        }

        HmiLog.traceOut(result);
        return result;
    }

    /**
     * The show_select_vehicle flag is final so the posted runnable can pass the caller's value on
     * to the service.
     */
    public ResultCode requestOneIdLogin(AuthServiceManagerCallBack callBack, final boolean show_select_vehicle) {
        HmiLog.traceIn(callBack, show_select_vehicle);
        ResultCode result = ResultCode.SUCCESS;

        synchronized (listeners) {
            if (listeners[0] == null) {
                final AuthResultListener listener = new LoginListener(callBack);
                listeners[0] = listener;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle request = new Bundle();
                        request.putString("type", "oneid_login");
                        request.putString("x-authorization-code", "oneid_auth");
                        request.putString("scope", "openid ul_session license");
                        request.putBoolean("show_select_vehicle", show_select_vehicle);
                        HmiLog.logDebug("AuthServiceManager", "call Auth Service LINK_AUTH_007 API:" + request.toString());
                        ServiceBridge.INSTANCE.start("AUTH", request, listener);
                    }
                });
            } else {
                result = ResultCode.BUSY;
            }
        }

        HmiLog.traceOut(result);
        return result;
    }

    /**
     * Starts vehicle selection; a successful result rewrites the account fields and updates the
     * server connection through ChangeRoutePlanServerListener.
     */
    public ResultCode requestShowSelectVehicle(AuthServiceManagerCallBack callBack) {
        HmiLog.traceIn(callBack);
        ResultCode result = ResultCode.SUCCESS;

        synchronized (listeners) {
            if (listeners[0] == null) {
                final AuthResultListener listener = new ChangeRoutePlanServerListener(callBack);
                listeners[0] = listener;
                // The listener is captured when the request is accepted, not read from the slot
                // when this runnable runs.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle request = new Bundle();
                        request.putString("type", "show_select_vehicle");
                        request.putString("x-authorization-code", "oneid_auth");
                        request.putString("scope", "openid ul_session license");

                        // The passport is added only when an earlier response supplied one, and as
                        // with the refresh request only the keys are logged.
                        if (accountInfo != null && accountInfo.passport != null) {
                            request.putString("passport", accountInfo.passport);
                        }

                        HmiLog.logDebug("AuthServiceManager", "call Auth Service LINK_AUTH_008 API:" + request.keySet());
                        ServiceBridge.INSTANCE.start("AUTH", request, listener);
                    }
                });
            } else {
                // An occupied slot gives STATE_ERROR here, where the other request methods return
                // BUSY.
                result = ResultCode.STATE_ERROR;
            }
        }

        HmiLog.traceOut(result);
        return result;
    }

}
