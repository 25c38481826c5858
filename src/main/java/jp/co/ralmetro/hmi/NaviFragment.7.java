package jp.co.ralmetro.hmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Base64;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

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
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HttpsURLConnection;
import jp.co.ralmetro.hmi.common.LanguageProvider;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.RetryableRequest;
import jp.co.ralmetro.hmi.fragment.SdlInfoProxy;
import jp.co.ralmetro.hmi.fragment.parts.OnsFirstTimeUpdateDialog;
import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviFragment extends Fragment implements HomeMenu.HomeMenuListener,
        OnsFirstTimeUpdateDialog.Callback,
        SdlInfoProxy, RetryableRequest.AuthInfoRefresher {
    public static final String TAG;

    // Shows the connection error dialog on the fragment's activity
    static class FailedConnectionRunnable implements Runnable {
        private final NaviFragment mFragment;
        private final int mErrorCode;

        public FailedConnectionRunnable(NaviFragment fragment, int errorCode) {
            mFragment = fragment;
            mErrorCode = errorCode;
        }

        static void showFailedConnectionDialog(Context context, int errorCode) {
            // Regard as a communication failure regardless of the error code, and display an
            // error dialog
            new AlertDialog.Builder(context)
                    .setTitle(R.string.nav_hmi_nav_hmi_access_error_title)
                    .setMessage(context.getString(R.string.nav_hmi_cognito_access_error_message, errorCode))
                    .setPositiveButton(R.string.nav_hmi_nav_hmi_tidf001_fsm_01_b, new DialogInterface.OnClickListener() {
                        // The button only dismisses the dialog.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }

        @Override
        public void run() {
            // The activity is read when the runnable executes, not when it is created.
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

        @Override
        public void onStop(Fragment fragment, Object obj) {
            // The stop notification must carry a Bundle; a missing "result" reads as false and is
            // logged as an error.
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
     * Result handling from a logout callback that arrived while the fragment was below STARTED;
     * null when nothing is pending.
     */
    private Runnable mPostCompletionProcessing = null;

    // Authentication information of the last login
    private NamedItemGroup mAuthInfo = null;
    private String mRefreshToken = null;
    private AccessTokenCallBack mAccessTokenCallBack = null;

    private class ForceLogoutCallback extends AccessTokenCallBack {
        @Override
        public void onComplete(ServiceManagerBase.ResultCode result) {
            // Wraps the result handling in a runnable so it can run now or later with the same
            // captured result. A later onComplete replaces a pending one.
            mPostCompletionProcessing = () -> {
                removeServiceFragment();
                // Clears the callback in both the success and the failure case.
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

    static class RequestLoginPreAuthServerTask {

        /**
         * Held weakly so a pending request does not keep a destroyed fragment alive; a cleared
         * reference means no action.
         */
        private final WeakReference<NaviFragment> mFragment;
        private final String mLoginUrl;
        private final String mDeviceId;
        private final String mUserID;
        private final String mPassword;
        private final Boolean mIsUpdateAuthInfo;
        private Timer mRequestLoginAfterProcessTimer = null;
        /**
         * Polling period in milliseconds while waiting for the fragment's activity.
         */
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
         * Only a non-empty response is applied. The fragment's mAuthInfo must already be set,
         * because it is dereferenced here.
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
                    // Stays empty if the response has no refresh token path; that case is only
                    // logged.
                    String refreshToken = "";
                    // Parse RefreshToken
                    try {
                        refreshToken = extInfo.getJSONObject("auth")
                                .getJSONObject("refresh_token")
                                .getString("token");
                    } catch (JSONException ex) {
                        HmiLog.logWarn(TAG, ex.toString(), ex);
                    }
                    if (fragment.getActivity() != null) {
                        fragment.mAuthInfo.setExtraItems(authParaWithExpiration);
                        fragment.mRefreshToken = refreshToken;
                        // A first login initializes navigation with the full auth info, while an
                        // update only pushes the new extra items.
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
                        // If the fragment has no activity yet, the same update is retried every
                        // 1000 ms until one exists. Any earlier pending timer is cancelled first,
                        // and the timer cancels itself after the single successful run.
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
                    connection = (HttpsURLConnection) new URL(mLoginUrl).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);
                    // Redirects are not followed, so a 3xx status reaches the non-200 branch and
                    // its code is shown in the error dialog.
                    connection.setInstanceFollowRedirects(false);
                    connection.addRequestProperty("x-auth-deviceid", mDeviceId);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    connection.connect();
                    JSONObject params = new JSONObject();
                    // The user ID and password arrive Base64 encoded without line wrapping and are
                    // decoded with the platform default charset before going into the body.
                    params.put("userid", new String(Base64.decode(mUserID, Base64.NO_WRAP), Charset.defaultCharset()));
                    params.put("password", new String(Base64.decode(mPassword, Base64.NO_WRAP), Charset.defaultCharset()));
                    JSONObject auth = new JSONObject();
                    // Asks the server to include a refresh token; onPostExecute reads it back from
                    // extinfo.auth.refresh_token.token.
                    auth.put("refresh_token", true);
                    JSONObject requestExtInfo = new JSONObject();
                    requestExtInfo.put("auth", auth);
                    params.put("request_extinfo", requestExtInfo);
                    // The body has the form
                    // {"userid":…,"password":…,"request_extinfo":{"auth":{"refresh_token":true}}}.
                    String paramStr = params.toString();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8));
                    writer.write(paramStr);
                    // Closing the writer flushes the body, so it must come before getResponseCode.
                    writer.close();
                    // Any response code other than 200 is treated as a failed login
                    final int responseCode = connection.getResponseCode();

                    if (responseCode != HttpURLConnection.HTTP_OK) { // Login failed
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new FailedConnectionRunnable(fragment, responseCode));
                        } else {
                            if (mRequestLoginAfterProcessTimer != null) {
                                mRequestLoginAfterProcessTimer.cancel();
                                mRequestLoginAfterProcessTimer = null;
                            }
                            // Polls every 1000 ms, starting at once, until the fragment has an
                            // activity again, then shows the dialog once and cancels itself. Any
                            // earlier pending timer is cancelled first, so at most one is pending
                            // per task.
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
                        String inputStreamReaderEncode = connection.getContentEncoding();
                        // Without a Content-Encoding header the body is read as UTF-8.
                        if (inputStreamReaderEncode == null) {
                            inputStreamReaderEncode = "UTF-8";
                        }
                        inputStreamReader = new InputStreamReader(inputStream, inputStreamReaderEncode);
                        bufferedReader = new BufferedReader(inputStreamReader);
                        String str;
                        // readLine drops line breaks, which is harmless for JSON.
                        while ((str = bufferedReader.readLine()) != null) {
                            builder.append(str);
                        }
                        JSONObject responseBody = new JSONObject(builder.toString());
                        Iterator<String> keys = responseBody.keys();
                        // Copies every top-level key as is, so nested values stay JSONObjects.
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
                // Empty whenever the fragment is gone, the status is not 200, or an exception was
                // caught; onPostExecute then does nothing.
                return result;
            }
        }

        /**
         * Blocks the calling thread until the request finishes, up to 30 s for connect plus 30 s
         * per read, and then runs onPostExecute on that same thread. Calling shutdown right after
         * submit lets the worker thread end once the single task completes.
         */
        public void execute() {
            try {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Future<HashMap<String, Object>> result = executor.submit(new AsyncCallable());
                executor.shutdown();
                onPostExecute(result.get());
            } catch (ExecutionException | InterruptedException ignored) {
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
}
