package jp.co.ralmetro.hmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import androidx.fragment.app.Fragment;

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
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.RetryableRequest;
import jp.co.ralmetro.hmi.fragment.SdlInfoProxy;
import jp.co.ralmetro.hmi.fragment.parts.OnsFirstTimeUpdateDialog;
import jp.co.ralmetro.hmi.servicemanager.AuthServiceManager;
import jp.co.ralmetro.hmi.servicemanager.CarConnectionServiceManager;
import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import jp.co.ralmetro.hmi.util.HmiLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Navigation screen fragment that also acts as the home menu listener, the first-update dialog
 * callback, the SDL info source and the auth info refresher for retried requests.
 */
public class NaviFragment extends Fragment implements
        HomeMenu.HomeMenuListener,
        OnsFirstTimeUpdateDialog.Callback,
        SdlInfoProxy,
        RetryableRequest.AuthInfoRefresher {
    public static final String TAG;
    private boolean isNotEndNaviFinished = false;
    /**
     * Must be non-null by the time a token response arrives, since onPostExecute writes the id
     * token into it without a check.
     */
    private NamedItemGroup mAuthInfo = null;
    /**
     * Sent as "refresh_token" in the token request; when null, an empty string is sent.
     */
    private String mRefreshToken = null;
    private AccessTokenCallBack mAccessTokenCallBack = null;

    public interface RefreshAuthInfoCallBack {
        void onFinished(ServiceManagerBase.ResultCode resultCode);
    }

    /**
     * Requests an id token using the stored refresh token. The fragment is held weakly so a
     * pending request does not keep it alive; if it is collected, the request is skipped.
     */
    static class RequestTokenPreAuthServerTask {
        /**
         * Poll period in milliseconds for waiting until the fragment has an activity.
         */
        private static final int CHECK_ACTIVITY_EXIST_PERIOD = 1000;
        private final WeakReference<NaviFragment> mFragment;
        private final String mTokenUrl;
        private final String mDeviceId;
        /**
         * Shared by every waiting path of this task; starting a new poll cancels the previous one,
         * so at most one runs at a time.
         */
        private Timer mRequestTokenAfterProcessTimer = null;

        public RequestTokenPreAuthServerTask(NaviFragment naviFragment, String tokenUrl, String deviceId) {
            mFragment = new WeakReference<>(naviFragment);
            mTokenUrl = tokenUrl;
            mDeviceId = deviceId;
        }

        /**
         * An empty map means no usable response (fragment gone, non-200 status or failure), and
         * nothing is done.
         */
        private void onPostExecute(HashMap<String, Object> result) {
            if (!result.isEmpty()) {
                NaviFragment fragment = mFragment.get();
                if (fragment != null) {
                    String idToken = String.valueOf(result.get("idtoken"));
                    ArrayList<String> authParaWithExpiration = new ArrayList<>();
                    authParaWithExpiration.add(idToken);
                    // With an activity present the token is applied at once; otherwise it is
                    // applied by polling.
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
                        // Delay 0 means the first check runs immediately on the Timer's own
                        // thread, then every second until an activity exists; the task cancels the
                        // timer itself.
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

        /**
         * Blocks the calling thread until the request completes, so onPostExecute runs on the
         * caller's thread, not the executor's.
         */
        public void execute() {
            ExecutorService executor = null;
            try {
                executor = Executors.newSingleThreadExecutor();
                Future<HashMap<String, Object>> future = executor.submit(new AsyncCallable());
                // shutdown() does not stop the already submitted task; it only lets the executor
                // thread end once that task returns.
                executor.shutdown();
                onPostExecute(future.get());
            } catch (ExecutionException | InterruptedException e) {
                NaviFragment fragment = mFragment.get();
                if (fragment != null) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        // 998 is the same code the request uses for a timeout or unknown host.
                        activity.runOnUiThread(new FailedConnectionRunnable(fragment, 998));
                    }
                }
            }
        }

        /**
         * Performs the HTTPS POST and returns the top-level fields of a 200 JSON response; in
         * every other case the map stays empty.
         */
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
                        // Connect and read each allow 30000 ms, so a stalled server can hold
                        // execute() for about 60 seconds.
                        urlConnection.setConnectTimeout(30000);
                        urlConnection.setReadTimeout(30000);
                        // Redirects are not followed, so a 3xx reply reaches the last branch and
                        // is reported with its status code.
                        urlConnection.setInstanceFollowRedirects(false);
                        urlConnection.addRequestProperty("x-auth-deviceid", mDeviceId);
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoOutput(true);
                        urlConnection.setDoInput(true);
                        urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                        urlConnection.connect();

                        JSONObject postData = new JSONObject();
                        // Body is {"refresh_token": "<token>"}.
                        postData.put("refresh_token", fragment.mRefreshToken != null ? fragment.mRefreshToken : "");
                        String postDataToString = postData.toString();

                        BufferedWriter writer = new BufferedWriter(
                                new OutputStreamWriter(urlConnection.getOutputStream(), StandardCharsets.UTF_8));
                        writer.write(postDataToString);
                        // Closing the writer completes the request body before the status is read.
                        writer.close();
                        int statusCode = urlConnection.getResponseCode();
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            in = urlConnection.getInputStream();
                            String encoding = urlConnection.getContentEncoding();
                            if (encoding == null) encoding = "UTF-8";
                            inputStreamReader = new InputStreamReader(in, encoding);
                            bufferedReader = new BufferedReader(inputStreamReader);
                            String line;

                            // Lines are joined without separators, which leaves the JSON meaning
                            // unchanged.
                            while ((line = bufferedReader.readLine()) != null) {
                                result.append(line);
                            }

                            // Only top-level keys are copied; nested values stay as JSON objects
                            // or arrays.
                            JSONObject jsonObject = new JSONObject(result.toString());
                            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                                String key = it.next();
                                jsonData.put(key, jsonObject.get(key));
                            }
                        } else if (statusCode == 401) {
                            // リクエストトークンが正しく発行されていない場合はログイン要求を行う
                            // アクティビティが起動している場合はログイン要求を行う
                            if (fragment.getActivity() != null) {
                                // A 401 triggers a new login instead of an error dialog; the map
                                // stays empty, so onPostExecute does nothing.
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
                            // Any other status, 3xx included, is shown to the user as the error
                            // code.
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
                        // Timeout or unknown host is reported as code 998, immediately or once an
                        // activity appears.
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
                        // Other I/O and JSON errors are only logged; the caller receives an empty
                        // map and shows nothing.
                        HmiLog.logWarn(TAG, e.toString(), e);
                    }  finally {
                        // Each stream is closed in its own try, so one failing close does not skip
                        // the rest or the disconnect.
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
     * Shows the connection error dialog; posted through runOnUiThread so the dialog is built on
     * the UI thread.
     */
    static class FailedConnectionRunnable implements Runnable {
        private final NaviFragment mFragment;
        private final int mErrorCode;

        /**
         * The error code is formatted into the message text.
         */
        static void showFailedConnectionDialog(Context context, int errorCode) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.nav_hmi_nav_hmi_access_error_title)
                    .setMessage(context.getString(R.string.nav_hmi_cognito_access_error_message, errorCode))
                    .setPositiveButton(R.string.nav_hmi_nav_hmi_tidf001_fsm_01_b,
                            new DialogInterface.OnClickListener() {
                                // No action; the button click only dismisses the dialog.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                    .show();
        }

        public FailedConnectionRunnable(final NaviFragment fragment, int errorCode) {
            mFragment = fragment;
            mErrorCode = errorCode;
        }

        @Override
        public void run() {
            // The activity is looked up when run() executes, not when the runnable was created.
            showFailedConnectionDialog(mFragment.getActivity(), mErrorCode);
        }
    }

    /**
     * Tracks the SDL connection state for this fragment.
     */
    private class SdlEventListener implements CarConnectionServiceManager.SdlConnectionListener {
        @Override
        public void onConnected(Context context) {
            setSdlContext(context);
            onSdlConnect(true);
            // Navigation is torn down only when application info exists and isNotEndNaviFinished
            // is false.
            if (EventManager.getInstance().getApplicationInfo() != null && !isNotEndNaviFinished) {
                // Teardown touches views, so it is posted to the UI thread.
                runOnUiThreadWithFailSafe(new Runnable() {
                    @Override
                    public void run() {
                        destroyNaviForSdl();
                    }
                });
            }
        }

        @Override
        public void onDisconnected() {
            onSdlConnect(false);
        }
    }

    /**
     * Completion handler for an access token refresh that forwards the result to an optional
     * caller callback.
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
            // Cleared before the result is handled, so this instance is no longer the pending
            // callback once any handler below runs.
            mAccessTokenCallBack = null;

            if (resultCode == ServiceManagerBase.ResultCode.SUCCESS) {
                AuthServiceManager authServiceManager = AuthServiceManager.getInstance();
                AuthServiceManager.UserAccountInfo userAccountInfo = authServiceManager.getAccountInfo();
                // Auth parameters are forwarded only when the account holds an auth request.
                if (userAccountInfo.authRequest != null) {
                    EventManager.getInstance().requestUpdateAuthInfoWithExpiration(userAccountInfo.authRequest.getAuthParaWithExpiration());
                }
            } else {
                // On failure, a OneID login is forced to log out after the service-change event;
                // otherwise the failure is only logged.
                boolean logoutRequired = isOneIdLogin();
                if (logoutRequired) {
                    EventManager.getInstance().onServiceChanged(false, null, "9");
                    forceLogout();
                } else {
                    HmiLog.logDebug(TAG, "not logged in at RefreshTokenCallBack#onComplete");
                }
            }
            // Runs last for both success and failure, after any logout.
            if (mCallBack != null) {
                mCallBack.onFinished(resultCode);
            };
        }
    }

    /**
     * Recentres the button under the finger when it is released.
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

                // Example: width 100, height 40, raw point (300, 500) gives layout(250, 480, 350,
                // 520).
                int x = (int)event.getRawX() - width/2;
                int y = (int)event.getRawY() - height/2;

                button.layout(x, y, x + width , y + height);
            }
            // Returning false leaves the event unconsumed, so the button's own touch and click
            // handling still runs.
            return false;
        }
    }
}
