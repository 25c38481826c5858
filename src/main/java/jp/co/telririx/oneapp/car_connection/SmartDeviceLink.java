/*
 * Bridges the app's car-connection service framework to a DALinkController session, relaying
 * connection, lock-screen, display and voice requests. Activity lifecycle callbacks open and close
 * the link, and DALinkController callbacks are posted onto the main thread, where they update the
 * connection state and notify registered listeners. Listeners are kept in one map keyed by
 * category, and every reply or event reaches them as onStop(null, bundle) with category
 * "CAR_CONNECTION" and a "type" string. After a connection, a polling runnable waits for a display
 * context, then asks the listeners to supply a view, which start() hands to startPresentation. All
 * shared fields are read and written only on the main thread, through the lifecycle calls and the
 * posted callbacks.
 */
package jp.co.telririx.oneapp.car_connection;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenlenex.fenlenex.DALinkController;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.telririx.oneapp.car_connection.lockscreen.SDLLockScreenFragment;
import jp.co.telririx.oneapp.car_connection.log.LogUtil;
import jp.co.telririx.oneapp.lib.service.ServiceListener;

public class SmartDeviceLink extends CCServiceManager {
    private final static String logTag = SmartDeviceLink.class.getSimpleName();
    private String appName = "";
    /**
     * Holds the activity weakly so that this long-lived manager does not keep it alive; it is set
     * in onActivityCreate and cleared in onActivityDestroy.
     */
    private WeakReference activityRef = null;
    private SDLLockScreenFragment lockScreenFragment2 = null;
    /**
     * True from the moment connect() is issued until a disconnect or pause, so that connectToDA is
     * not re-entered while a connection is pending.
     */
    private boolean connectRequested = false;
    /**
     * Set by resume and cleared by pause; startContextMonitor checks it, so polling only runs
     * while the activity is in front.
     */
    private boolean foreground = false;
    /**
     * Tracks the DALinkController video-streaming callbacks; startDisplay refuses to present until
     * this is true.
     */
    private boolean videoStreaming = false;
    //interface :DALinkController::ConnectionListener
    private final DALinkController.ConnectionListener connectionListener = new DALinkController.ConnectionListener() {
        @Override
        public void onConnected() {
            // The method name is captured here, outside the Runnable, because inside run() the
            // anonymous class would report "run" instead.
            String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
            // The controller may call back on another thread, so all state changes are moved to
            // the main looper, where the lifecycle methods also run.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logDebug(logTag, method_name, "");

                    // The lock-screen flag serves as the connected indicator, so a second
                    // onConnected while it is already set is ignored.
                    if (isLockScreenActive()) {
                        //2重呼び出し
                    }else{
                        updateLockScreenState(true);
                        notifyConnectStatus(null, isLockScreenActive());
                        // Starts polling at once for a display context, provided the activity is
                        // in the foreground.
                        startContextMonitor(0);
                    }
                }
            });
        }

        @Override
        public void onDisconnected(boolean retry) {
            String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logDebug(logTag, method_name, "");
                    // This mirrors onConnected: a disconnect arriving while the flag is already
                    // cleared is treated as a duplicate.
                    if (!isLockScreenActive()) {
                        //2重呼び出し
                    }else{
                        updateLockScreenState(false);

                        notifyConnectStatus(null, isLockScreenActive());

                        stopContextMonitor();

                        notifyStopDisplay();
                        broadcastHideLockScreen();
                        // This must be reset before connectToDA below, which returns early while a
                        // request is marked as pending.
                        connectRequested = false;

                        // When the controller reports that it will not retry by itself, a fresh
                        // connection is started here straight away.
                        if(!retry){
                            connectToDA();
                        }
                    }
                }
            });
        }

        @Override
        public void onDestroy() {
            String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
            LogUtil.logDebug(logTag, method_name, "");
        }
    };
    //interface :DALinkController::VideoStreamingListener
    private final DALinkController.VideoStreamingListener videoStreamingListener = new DALinkController.VideoStreamingListener() {
        @Override
        public void onVideoStreamingStarted() {
            String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logDebug(logTag, method_name, "");
                    if(!videoStreaming){
                        videoStreaming = true;
                    }
                }
            });
        }

        @Override
        public void onVideoStreamingStopped() {
            String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logDebug(logTag, method_name, "");
                    if(videoStreaming){
                        videoStreaming = false;
                    }
                }
            });
        }
    };

    /**
     * Shared by the callbacks and the context monitor. The listener fields above refer to it only
     * at callback time, after construction, so its later declaration order does not matter.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each category to the ServiceListener registered under it. Broadcasts iterate over it,
     * and registerListener replaces any entry with the same category.
     */
    private Map listeners = null;

    /** コンストラクタ
     * @param Application アプリケーション
     * @param Map リスナー
     * @param CCServiceManagerListener リスナー
     */
    public SmartDeviceLink(
            @NonNull Application application,
            @NonNull Map listeners,
            @Nullable CCServiceManagerListener listener) {

        // The log tag is passed to the superclass both as a name and as a label, together with the
        // connection icon.
        super(
                application, logTag,
                application.getDrawable(R.drawable.ccn_icon),
                logTag, listener);

        LogUtil.logDebug(logTag, "コンストラクタ", "");

        this.listeners = listeners;
    }

    private SrdContextMonitor contextMonitor = null;
    /**
     * Polls DALinkController for a display context every 500 ms. For example, if no context
     * appears, retryCount climbs from 0 to 10 across reposts, and the timeout branch fires on the
     * eleventh run, about five seconds after the first.
     */
    private class SrdContextMonitor implements Runnable {
        private final String tag = this.getClass().getSimpleName();
        /**
         * The count persists only while the same instance is reposted. startContextMonitor(0)
         * builds a new instance, which starts again from zero.
         */
        private int retryCount = 0;

        @Override
        public void run() {
            LogUtil.logDebug(logTag, tag, "監視中:" + reconnectCount + "-" + retryCount);

            // A non-null context means the head unit is ready to host a view, so polling ends and
            // the listeners are asked to start their display.
            Context context = DALinkController.getInstance().getContextForView();
            if (context != null) {
                LogUtil.logDebug(logTag, tag, "監視終了(正常)");
                // A successful poll clears the reconnect budget for the next session.
                reconnectCount = 0;

                stopContextMonitor();
                requestStartDisplay(context);
            } else if(10 <= retryCount) {
                LogUtil.logDebug(logTag, tag, "監視終了(タイムアウト)");
                
                // reconnectCount allows two forced disconnects; the third timeout gives up. It is
                // not reset by onDisconnected, so the count carries across the reconnect cycle
                // that the disconnect may trigger.
                if(2 > reconnectCount) {
                    //リトライ
                    LogUtil.logDebug(logTag, tag, "監視開始(リトライ)");
                    reconnectCount++;
                    
                    LogUtil.logDebug(logTag, tag, "DA:disconnect()");
                    // The runnable is not reposted here. If the disconnect leads to
                    // onDisconnected, that path stops the monitor and may reconnect, and a later
                    // onConnected starts a new monitor.
                    DALinkController.getInstance().disconnect();
                    
                }else{
                    //上限に達したためリトライをあきらめる
                    LogUtil.logDebug(logTag, tag, "監視終了(リトライ上限)");
                    reconnectCount = 0;
                    
                    stopContextMonitor();
                }
            } else {
                retryCount++;
                // Reposting goes through startContextMonitor, so the foreground check applies on
                // every tick, and a pause halts polling at the next run.
                startContextMonitor(500);
            }
        }
    }

    private int reconnectCount = 0;
    /**
     * A delay of zero or less starts a fresh monitor immediately, which resets retryCount. A
     * positive delay reuses the existing instance, creating one only if none exists, so its
     * counter keeps counting.
     */
    private void startContextMonitor(final int delay_msec) {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        
        LogUtil.logDebug(logTag, method_name, "IsForeground:"+foreground);
        if (!foreground) {
            return;
        }

        // With zero delay, contextMonitor is overwritten without removing any earlier posting;
        // callers on that path call stopContextMonitor first, or had it stopped by a disconnect.
        if (0 >= delay_msec) {
            contextMonitor = new SrdContextMonitor();
            mainHandler.post(contextMonitor);
        } else {
            if (contextMonitor == null) {
                contextMonitor = new SrdContextMonitor();
            }

            mainHandler.postDelayed(contextMonitor, delay_msec);
        }
    }

    /**
     * Removing the callbacks and nulling the field together makes a later startContextMonitor(0)
     * begin from a clean state.
     */
    private void stopContextMonitor() {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        if (contextMonitor == null) {
            return;
        }

        LogUtil.logDebug(logTag, method_name, "");

        mainHandler.removeCallbacks(contextMonitor);
        contextMonitor = null;
    }

    /**
     * Detaches both listeners before init() is called again, so callbacks from the old session no
     * longer reach this object. Connection state is cleared only if it was set.
     */
    private void resetConnection() {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        LogUtil.logDebug(logTag, method_name, "");
        
        DALinkController.getInstance().removeConnectionListener(connectionListener);
        DALinkController.getInstance().removeVideoStreamingListener(videoStreamingListener);

        if (isLockScreenActive()) {
            reconnectCount = 0;
            stopContextMonitor();
            updateLockScreenState(false);
        }

        DALinkController.init();
    }

    /**
     * Sends "notify_stop_display" to every registered listener, so that each one can tear down
     * whatever it was presenting on the car display.
     */
    private void notifyStopDisplay(){
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        
        Bundle param = new Bundle();
        param.putString("category", "CAR_CONNECTION");
        param.putString("type", "notify_stop_display");

        // The raw map is viewed as String to ServiceListener entries; null values are logged and
        // skipped, not delivered.
        Set<Map.Entry<String, ServiceListener>> set = listeners.entrySet();
        Iterator<Map.Entry<String, ServiceListener>> it = set.iterator();
        ServiceListener listener;
        while (it.hasNext()) {
            Map.Entry<String, ServiceListener> e = it.next();

            listener = e.getValue();
            if (listener != null) {
                LogUtil.logDebug(logTag, method_name, "To:" + e.getKey());
                listener.onStop(null, param);
            }else{
                LogUtil.logDebug(logTag, method_name, "Error:Listener is null");
            }
        }
    }
    /**
     * DAに接続する
     */
    private void connectToDA(){
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();

        // Skips the call if already connected or if a connect is pending, which stops two
        // concurrent sessions from starting on resume, registration or disconnect.
        if ((isLockScreenActive()) || (connectRequested)) {
        //2重呼び出し
            return;
        }else{
            LogUtil.logDebug(logTag, method_name, "DA:init()");
            // init() runs before the listeners are added, and both run before connect(), so the
            // first connection callback already finds this object registered.
            DALinkController.init();

            DALinkController.getInstance().addConnectionListener(connectionListener);
            DALinkController.getInstance().addVideoStreamingListener(videoStreamingListener);

            LogUtil.logDebug(logTag, method_name, "DA:connect()");
            DALinkController.getInstance().connect(
                getApplication().getApplicationContext(),
                "YOUR_DALINK_APP_ID",
                appName,
                R.mipmap.ccn_ic_launcher);

            connectRequested = true;
        }
    }

    /**
     * サービスのカテゴリー名を返す
     *
     * @param key キー
     * @param arg パラメータ
     * @return カテゴリー名
     */
    @Override
    public Object getValue(@NonNull String key, @Nullable Bundle arg) {
        // Returns the same category whatever key or argument is given.
        return "CAR_CONNECTION";
    }

    /**
     * 登録済みのリスナーを返す
     *
     * @return リスナー
     */
    @Override
    protected Map getListeners() {
        return listeners;
    }

    /** アクティビティ生成時にアプリ名を取得する
     */
    @Override
    public void onActivityCreate(final Activity activity) {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        LogUtil.logDebug(logTag, method_name, "");
        
        // A new weak reference is made each time, so the most recently created activity is the one
        // used by pause, resume and destroy.
        activityRef = new WeakReference<>(activity);
        Context context = (Context) activityRef.get();
        if (context != null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            // A label resource id of 0 means the label is stored only as literal text, so
            // nonLocalizedLabel is used; otherwise the localized string is loaded.
            appName = (stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId));
        }
    }

    @Override
    public void onActivityDestroy(final Activity activity) {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        LogUtil.logDebug(logTag, method_name, "");
        
        Context context = (Context) activityRef.get();
        if (context != null) {
            activityRef.clear();
            activityRef = null;
        }

        // Connection teardown runs even when the activity has already been collected.
        resetConnection();
    }

    @Override
    public void onActivityPause(final Activity activity) {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        LogUtil.logDebug(logTag, method_name, "");

        // Clearing this first makes any context monitor tick that is still queued stop instead of
        // reposting itself.
        foreground = false;

        Context context = (Context) activityRef.get();
        if (context != null) {
            DALinkController.getInstance().onPause(context);
        }
        // A connect that was pending is forgotten, so that the next resume can issue connect()
        // again.
        connectRequested = false;
    }

    @Override
    public void onActivityResume(final Activity activity) {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        LogUtil.logDebug(logTag, method_name, "");
        
        foreground = true;

        // As written, isReady() returns true, so this early exit does not run at present.
        if (!isReady()) {
            connectRequested = false;

            return;
        }

        // Only reconnects when not already connected. connectToDA itself also checks
        // connectRequested.
        if(!isLockScreenActive()){
            connectToDA();
        }

        Context context = (Context) activityRef.get();
        //----------------------------------------------------------
        //アプリ側の復帰処理
        //----------------------------------------------------------
        if (context != null) {
            LogUtil.logDebug(logTag, method_name, "DA:onRestart()");
            // The controller is told about the restart on every resume that reaches this point,
            // whether or not a connect was just issued.
            DALinkController.getInstance().onRestart(context);
        }
    }

    /** インテント
     * @param Intent インテント
     */
    @Override
    public boolean onNewIntent(final Intent intent) {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        LogUtil.logDebug(logTag, method_name, "");

        return false;
    }

    @Override
    public void finish() {
    }

    /** アクティビティのリザルト
     * @param int リクエストコード
     * @param int リザルトコード
     * @param Intent インテント
     */
    @Override
    public boolean onActivityResult(
            final int requestCode, final int resultCode,
            @Nullable final Intent data) {

        return false;
    }

    /** サービスの開始
     * @param Intent インテント
     * @param ServiceListener リスナー
     */
    @Override
    public void start(@NonNull Intent intent, @NonNull ServiceListener listener) {
    }

    /** サービスの開始
     * @param ServiceListener リスナー
     */
    @Override
    public void start(@NonNull ServiceListener listener) {
    }

    /** サービスの開始
     * @param Bundle バンドル
     * @param ServiceListener リスナー
     * Bundleに"type"を指定する
     */
    @Override
    public void start(@NonNull Bundle bundle, @NonNull ServiceListener listener) {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        
        // Missing keys default to "". An empty type falls to the default branch and is answered
        // with "Type unknown".
        String category = bundle.getString("category", "");
        String type = bundle.getString("type", "");
        LogUtil.logDebug(logTag, method_name, "BundleParam:" + type + " From " + category);
        switch (type) {
            case "start_lockscreen":
                startLockScreen(listener);
                break;

            case "stop_lockscreen":
                stopLockScreen(listener);
                break;

            case "regist_listener":
                // The map size is taken before registering, so that the transition from no
                // listeners to the first one can be detected.
                int size = listeners.size();
                registerListener(category, listener);
                // Brings the local connected flag into line with the controller's actual state
                // before it is reported to the new listener.
                updateLockScreenState(DALinkController.getInstance().isConnected());
                // Only the first registration triggers a connection attempt; later registrations
                // just receive the current status.
                if (size == 0 && listeners.size() > 0) {
                    if(!isLockScreenActive()){
                        connectToDA();
                    }
                }
                notifyConnectStatus(category, isLockScreenActive());
                // For a listener that joins an active connection, display is requested at once if
                // a context exists; otherwise polling starts from a fresh monitor with its budgets
                // reset.
                if (isLockScreenActive()) {
                    reconnectCount = 0;
                    stopContextMonitor();

                    Context context = DALinkController.getInstance().getContextForView();
                    if (context != null) {
                        requestStartDisplay(context);
                    } else {
                        startContextMonitor(0);
                    }
                }
                break;

            case "start_display":
                // From API 33, the class-typed getSerializable overload is used; older levels fall
                // back to the untyped call with a cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Object[] views = bundle.getSerializable("view", Object[].class);
                    if (views == null) {
                        // A missing "view" extra is reported as a failed start_display result, not
                        // thrown.
                        notifyResult("start_display", false, "Unable to get view", listener);
                        break;
                    }
                    startDisplay(views, listener);
                } else {
                    Object[] views = (Object[])bundle.getSerializable("view");
                    if (views == null) {
                        notifyResult("start_display", false, "Unable to get view", listener);
                        break;
                    }
                    startDisplay(views, listener);
                }
                break;

            // Accepted without any reply to the listener.
            case "request_show_caution":
                // 処理なし
                break;

            case "start_voice_navigation":
                // With no voiceUri supplied, Uri.parse receives an empty string. Interrupt
                // defaults to true.
                startVoiceNavigation2(bundle.getString("voiceUri", ""), bundle.getBoolean("interrupt", true), listener);
                break;

            case "stop_voice_navigation":
                stopVoiceNavigation(listener);
                break;

            default:
                notifyResult(type, false, "Type unknown", listener);
        }
    }

    /**
     * 有効かどうかを判定する
     *
     * @return true..使える false..使えない
     */
    private boolean isReady() {
        return true;
    }

    /**
     * ロックスクリーンの表示を開始する
     *
     * @param listener リスナー
     */
    private void startLockScreen(final ServiceListener listener) {
        // Showing or hiding the lock screen is allowed only while connected; otherwise the caller
        // gets a failure with a fixed cause text.
        if (isLockScreenActive() ) {
            super.broadcastShowLockScreen();
            notifyResult("start_lockscreen", true, "", listener);
        } else {
            notifyResult("start_lockscreen", false, "Smartphone is not connected to DA", listener);
        }
    }

    /**
     * ロックスクリーンの表示を停止する
     *
     * @param listener リスナー
     */
    private void stopLockScreen(final ServiceListener listener) {
        if (isLockScreenActive() ) {
            super.broadcastHideLockScreen();
            notifyResult("stop_lockscreen", true, "", listener);
        } else {
            notifyResult("stop_lockscreen", false, "Smartphone is not connected to DA", listener);
        }
    }

    /**
     * リスナーに結果を通知する
     *
     * @param type リクエストタイプ
     * @param result true..成功 false..失敗
     * @param cause 原因
     * @param listener リスナー
     */
    private void notifyResult(@NonNull final String type,
                              final boolean result,
                              @NonNull final String cause,
                              @NonNull ServiceListener listener) {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();

        // The cause is added to the log line only on failure, but it is always put into the result
        // bundle, empty on success.
        String s = type + "　result:" + result;
        if (!result) {
            s += ", cause:" + cause;
        }
        Bundle param = new Bundle();
        param.putString("category", "CAR_CONNECTION");
        param.putString("type", type);
        param.putBoolean("result", result);
        param.putString("cause", cause);

        LogUtil.logDebug(logTag, method_name, s);

        // Results travel through onStop with a null first argument; the bundle alone tells the
        // receiver which request it answers.
        listener.onStop(null, param);
    }

    /**
     * リスナー登録を行う
     *
     * @param category リスナーのカテゴリー
     * @param listener リスナー
     */
    private void registerListener(@NonNull final String category,
                                  @NonNull final ServiceListener listener) {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        // Registration is refused when the category is empty. The null check guards callers that
        // ignore the NonNull annotation.
        if (category == null || category.isEmpty()) {
            String s = "Category unknown";
            notifyResult("regist_listener", false, s, listener);
            return;
        }

        LogUtil.logDebug(logTag, method_name, "");

        // Removing before putting replaces any earlier listener of the same category, leaving one
        // entry per category.
        listeners.remove(category);
        listeners.put(category, listener);
        notifyResult("regist_listener", true, "", listener);

    }

    /**
     * ロックスクリーンの表示を行う
     *
     * @param views ロックスクリーン表示用情報
     */
    private void startDisplay(@NonNull final Object[] views, @NonNull ServiceListener listener) {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        // Both conditions are needed: the link must be up and the controller must have reported
        // that video streaming has started.
        if ( (!isLockScreenActive()) || !videoStreaming) {
            notifyResult("start_display", false, "Not ready to start displaying", listener);
            return;
        }

        if (views.length == 0) {
            notifyResult("start_display", false, "Unable to get view", listener);
            return;
        }
        Object firstElement = views[0];

        if (firstElement == null) {
            notifyResult("start_display", false, "Unable to get view", listener);
            return;
        }
        // The expected payload is an Object array whose first element is a Map holding a View
        // under the key "view", the same shape that requestStartDisplay sends for the context.
        Map viewMap = (Map) firstElement;

        if (viewMap.containsKey("view")) {
            Object viewObject = viewMap.get("view");
            View v = ((View) viewObject);

            if (v == null) {
                notifyResult("start_display", false, "Unable to get view", listener);
                return;
            }

            // The lock screen is shown on the phone before the view is presented on the car
            // display.
            this.broadcastShowLockScreen();
            LogUtil.logDebug(logTag, method_name, "DA:startPresentation()");
            // The application context is passed, not the activity, so the presentation is not tied
            // to the activity's lifetime.
            DALinkController.getInstance().startPresentation(
                    getApplication().getApplicationContext(), v);
            notifyResult("start_display", true, "", listener);
        } else {
            notifyResult("start_display", false, "Unable to get view", listener);
        }
    }

    /**
     * 接続状態をリスナーに通知する
     *
     * @param category カテゴリー
     */
    private void notifyConnectStatus(@Nullable final String category, final boolean connectStatus) {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        String status = connectStatus ? "connected" : "disconnected";

        Bundle param = new Bundle();
        param.putString("category", "CAR_CONNECTION");
        param.putString("type", "change_connect_status");
        param.putString("status", status);

        // The vendor type is added only for "connected", and only when the controller reports one.
        if ("connected".equals(status)) {
            String vendor = DALinkController.getInstance().getVendorType();
            if (vendor != null) {
                param.putString("vendorType", vendor);
            }
        }

        // A null or empty category broadcasts to every listener; otherwise only the named category
        // is told. That single-target form is used when a new listener registers.
        if (category == null || category.isEmpty()) {
            Set<Map.Entry<String, ServiceListener>> set = listeners.entrySet();
            Iterator<Map.Entry<String, ServiceListener>> it = set.iterator();
            ServiceListener listener;
            while (it.hasNext()) {
                Map.Entry<String, ServiceListener> e = it.next();

                listener = e.getValue();
                if (listener != null) {
                    LogUtil.logDebug(logTag, method_name, "To:" + e.getKey() + ", Status:" + status);
                    listener.onStop(null, param);
                }else{
                    LogUtil.logDebug(logTag, method_name, "Error:Listener is null");
                }
            }
        } else {
            ServiceListener l = (ServiceListener) listeners.get(category);
            if (l != null) {
                LogUtil.logDebug(logTag, method_name, "To:" + category + ", Status:" + status);
                l.onStop(null, param);
            }else{
                LogUtil.logDebug(logTag, method_name, "Error:Listener is null");
            }
        }
    }

    /**
     * ロックスクリーンの表示を開始してよい旨を通知する
     */
    private void requestStartDisplay(final Context context) {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        // The display context is wrapped as an Object array holding one Map, matching the shape
        // startDisplay reads back from callers.
        Map map = new HashMap();
        map.put("context", context);

        Bundle param = new Bundle();
        param.putString("category", "CAR_CONNECTION");
        param.putString("type", "request_start_display");
        param.putSerializable("context", new Object[]{ map });

        Set<Map.Entry<String, ServiceListener>> set = listeners.entrySet();
        Iterator<Map.Entry<String, ServiceListener>> it = set.iterator();
        ServiceListener listener;
        while (it.hasNext()) {
            Map.Entry<String, ServiceListener> e = it.next();

            listener = e.getValue();
            if (listener != null) {
                LogUtil.logDebug(logTag, method_name, "To:" + e.getKey());
                listener.onStop(null, param);
            }else{
                LogUtil.logDebug(logTag, method_name, "Error:Listener is null");
            }
        }
    }

    /**
     * ナビゲーション音声の停止を行う。
     * 無音の音声を割り込み再生することで停止する。
     */
    private void stopVoiceNavigation(@NonNull ServiceListener listener) {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        // Returns silently with no result when the listener is null, since there is nobody to
        // report to.
        if (listener == null) {
            LogUtil.logDebug(logTag, method_name, "[stop_voice_navigation]Listener is null");
            return;
        }

        
        Resources nativeResource = getApplication().getResources();
        // Builds an android.resource URI of the form scheme, package, type and entry for
        // R.raw.blank, resolving each part through Resources so that it matches the packaged
        // resource.
        Uri resourceUri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(nativeResource.getResourcePackageName(R.raw.blank))
                .appendPath(nativeResource.getResourceTypeName(R.raw.blank))
                .appendPath(nativeResource.getResourceEntryName(R.raw.blank))
                .build();
        // Interrupt is forced to true so that this clip cuts off whatever navigation audio is
        // playing.
        DALinkController.getInstance().startVoiceNavigation(resourceUri, true);
        
        notifyResult("stop_voice_navigation", true, "", listener);
    }

    /**
     * ナビゲーション音声の再生を開始する。
     * @param requestUri ナビゲーション音声のリソースURI
     * @param interrupt 割り込み許可
     */
    private void startVoiceNavigation2(@NonNull String requestUri, @NonNull Boolean interrupt, @NonNull ServiceListener listener) {
        String method_name = new Object(){}.getClass().getEnclosingMethod().getName();
        if (listener == null) {
            LogUtil.logDebug(logTag, method_name, "[start_voice_navigation]Listener is null");
            return;
        }

        // Success is reported as soon as the request is handed to the controller; the playback
        // outcome is not awaited.
        DALinkController.getInstance().startVoiceNavigation(Uri.parse(requestUri), interrupt);
        
        notifyResult("start_voice_navigation", true, "", listener);
    }

    /**
     * 終了を行う
     *
     * @param bundle パラメータ
     */
    @Override
    public void stop(Bundle bundle) {
    }

    /**
     * 終了を行う
     */
    @Override
    public void stop() {
    }

    @Override
    public boolean isAcceptable(Intent intent) {
        // Never claims an incoming intent, matching onNewIntent above, which also returns false.
        return false;
    }

    /**
     * FCMトークン変更を受け取る
     *
     * @param token トークン
     */
    @Override
    public void onMessageTokenChanged(@NonNull String token){
    }

    /**
     * Notificationメッセージを受け取る
     *
     * @param remoteMessage メッセージ
     */
    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
    }

    @Override
    public void request(@NonNull Bundle bundle, @NonNull ServiceListener listener) {
    }



}
