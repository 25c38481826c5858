/*
 * Tracks the car connection reported on the ServiceBridge CAR_CONNECTION channel and turns its
 * events into calls on SessionManager, an SDL listener and operation logging. Events reach
 * BridgeCallback.onStop, which runs dispatchEvent on the main thread under listenerLock. The
 * handle methods then replace the single state field with a ConnectionState object, and that
 * object's constructor or onEnter does the work. Only the DisconnectedState constructor runs the
 * previous state's onExit, so teardown happens when a disconnected status arrives.
 * setSdlConnectionListener must be called before any events arrive, because it registers the
 * bridge callback, and it also replays a state held pending because no listener was set.
 */
package jp.co.ralmetro.hmi.servicemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.car.app.Screen;
import androidx.car.app.Session;
import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import jp.co.ralmetro.hmi.util.CompatUtils;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;

/**
 * <pre>
 * 車連携プラットフォーム統合サービスマネージャー
 * </pre>
 */
public class CarConnectionServiceManager extends ServiceManagerBase {

    private static final String LOG_TAG = "CarConnectionServiceManager";

    /**
     * Created on the first getInstance call under INSTANCE_LOCK; release sets it back to null, so
     * the next call builds a fresh manager.
     */
    private static CarConnectionServiceManager instance;

    private static final Object INSTANCE_LOCK = new Object();

    /**
     * Serializes listener replacement in setSdlConnectionListener against event dispatch in
     * BridgeCallback, since both read and write sdlListener and state.
     */
    private final Object listenerLock = new Object();

    /**
     * Current connection state. The initializer runs while this field is still null, so this first
     * DisconnectedState calls no onExit.
     */
    private ConnectionState state = new DisconnectedState();

    /**
     * Receiver of SDL connect and disconnect callbacks; while it is null, display and session
     * events are parked in pending states.
     */
    private SdlConnectionListener sdlListener;

    /**
     * Created by the first setSdlConnectionListener call; constructing it registers with the
     * bridge, so no events arrive before that call.
     */
    private BridgeCallback bridgeCallback;

    /**
     * Receives the SDL-side Context when a display start is handled, and is called on the main
     * thread when that connection is left.
     */
    public interface SdlConnectionListener {
        public void onConnected(Context sdlContext);

        public void onDisconnected();
    }

    /**
     * Subclasses do their entry work in the constructor. onEnter is overridden only by the two
     * pending states, to replay themselves, and onExit is called by DisconnectedState on the state
     * it replaces.
     */
    private abstract class ConnectionState {
        protected void onEnter() {
        }

        protected void onExit() {
        }
    }

    /**
     * Holds a request_start_display bundle that arrived before any listener was set.
     */
    private class PendingSdlState extends ConnectionState {
        private final Bundle bundle;

        private PendingSdlState(Bundle bundleParam) {
            this.bundle = bundleParam;
        }

        /**
         * Called from setSdlConnectionListener once a listener exists; constructing
         * ConnectedToSdlState then delivers the saved context to that listener.
         */
        @Override
        protected void onEnter() {
            state = new ConnectedToSdlState(bundle);
        }
    }

    /**
     * Holds an Android Auto connected bundle that arrived before any listener was set.
     */
    private class PendingSessionState extends ConnectionState {
        private final Bundle bundle;

        private PendingSessionState(Bundle bundleParam) {
            this.bundle = bundleParam;
        }

        /**
         * Replays the session start: the SessionStartedState constructor starts the SessionManager
         * session and logs connect_car.
         */
        @Override
        protected void onEnter() {
            state = new SessionStartedState(bundle);
        }

        /**
         * Runs if a disconnect arrives while the state is still pending, so SessionManager is told
         * the session ended even though the replay never happened.
         */
        @Override
        protected void onExit() {
            if (!ServiceManagerBase.isEnabled()) {
                SessionManager.getInstance().onSessionDisconnected();
            }
        }
    }

    /**
     * Teardown happens here. The constructor runs before the field is reassigned, so state still
     * refers to the old state and its onExit fires. Example: SessionStartedState followed by
     * disconnected gives onSessionDisconnected plus a disconnect_car event.
     */
    private class DisconnectedState extends ConnectionState {
        private DisconnectedState() {
            if (state != null) {
                state.onExit();
            }
        }
    }

    /**
     * Starts the session and logs connect_car with a Tokyo timestamp; both steps are skipped when
     * isEnabled() is true.
     */
    private class SessionStartedState extends ConnectionState {
        private SessionStartedState(Bundle bundle) {
            if (!ServiceManagerBase.isEnabled()) {
                SessionManager.getInstance().start();
            }

            if (!ServiceManagerBase.isEnabled()) {
                Bundle logBundle = new Bundle();
                logBundle.putString("timestamp", formatTimestamp());
                OperationLogger.getInstance().sendEvent("connect_car", logBundle);
            }
        }

        /**
         * Mirrors the constructor by ending the session and logging disconnect_car, unless
         * isEnabled() is true.
         */
        @Override
        protected void onExit() {
            if (!ServiceManagerBase.isEnabled()) {
                SessionManager.getInstance().onSessionDisconnected();
            }

            if (!ServiceManagerBase.isEnabled()) {
                Bundle logBundle = new Bundle();
                logBundle.putString("timestamp", formatTimestamp());
                OperationLogger.getInstance().sendEvent("disconnect_car", logBundle);
            }

        }
    }

    /**
     * Constructing this state hands the SDL Context to the listener. The bundle must hold, under
     * context, a Serializable Object array whose first element is a Map with a context entry.
     */
    private class ConnectedToSdlState extends ConnectionState {
        @SuppressWarnings("unchecked")
        private ConnectedToSdlState(Bundle bundle) {
            // The same key names both the bundle entry and the map entry inside it.
            String key = "context";
            Serializable container = CompatUtils.getSerializableCompat(bundle, key, Serializable.class);
            // Any other shape is logged and ignored, and the listener is not notified.
            if (container instanceof Object[]) {
                Map<String, Object> map = (Map<String, Object>) ((Object[]) container)[0];
                if (map.containsKey(key)) {
                    Context context = (Context) map.get(key);
                    if (context != null) {
                        if (sdlListener != null) {
                            sdlListener.onConnected(context);
                        }
                    } else {
                        HmiLog.logError(getStateName(), "sdlContext is null at " + ConnectedToSdlState.class.getSimpleName());
                    }

                } else {
                    HmiLog.logError(getStateName(), "map does not have sdlContext at " + ConnectedToSdlState.class.getSimpleName());
                }
            } else {
                HmiLog.logError(getStateName(), "contextContainer is invalid  at " + ConnectedToSdlState.class.getSimpleName());
            }

        }

        /**
         * Posted rather than called directly, so onDisconnected runs on the main thread after the
         * current dispatch returns and uses whatever listener is set at that time.
         */
        @Override
        protected void onExit() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (sdlListener != null) {
                        sdlListener.onDisconnected();
                    }
                }
            });
        }

        protected String getStateName() {
            return ConnectedToSdlState.class.getSimpleName();
        }
    }

    /**
     * Only onStop carries connection events; the other callbacks just trace.
     */
    private class BridgeCallback extends ScreenServiceListener {
        /**
         * コンストラクタ
         */
        private BridgeCallback() {
            // Registers this object as a listener on the CAR_CONNECTION service when it is
            // constructed, sending a GLOBAL_NAVI category and a regist_listener type.
            Bundle data = new Bundle();
            data.putString("category", "GLOBAL_NAVI");
            data.putString("type", "regist_listener");

            HmiLog.logDebug(LOG_TAG, "do connect to CAR_CONNECTION <<<");
            ServiceBridge.INSTANCE.start("CAR_CONNECTION", data, BridgeCallback.this);
            HmiLog.logDebug(LOG_TAG, "do connect to CAR_CONNECTION >>>");
        }

        @Override
        public void onReceived(Object results) {
            HmiLog.traceIn(results);
            HmiLog.traceOut();
        }

        @Override
        public void onCompleted(Object results) {
            HmiLog.traceIn(results);
            HmiLog.traceOut();
        }

        @Override
        public void onStart(Fragment fragment) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }

        @Override
        public void onReplace(Fragment fragment, String tag, Bundle bundle) {
        }

        @Override
        public void onStart(Fragment fragment, ScreenEventListener screenEventListener) {
            HmiLog.traceIn();
            HmiLog.traceOut();
        }


        /**
         * Entry point for every connection event: the type field of the results Bundle selects the
         * handler. Results that are null or have no type are logged and dropped.
         */
        @Override
        public void onStop(Fragment fragment, Object results) {
            HmiLog.traceIn();

            if (results != null) {
                Bundle bundle = (Bundle) results;
                String type = bundle.getString("type");
                HmiLog.logDebug(LOG_TAG, " type = " + type);

                // The lock is held while dispatch runs on the main thread (not during the wait for
                // it), so setSdlConnectionListener cannot swap sdlListener or replay a pending state
                // in the middle of an event.
                {
                    if (type != null) {
                        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                            // if we are already on the main thread then just execute the code
                            synchronized (listenerLock) {
                                dispatchEvent(bundle,type);
                            }
                        } else {
                            // if we are NOT on the main thread, use a signal to make the
                            // calling code block until the listener callback is complete
                            final CountDownLatch latch = new CountDownLatch(1);
                            // On a bridge thread, the event is posted to the main looper and this
                            // thread waits on the latch, so onStop does not return until the
                            // handler has run.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (listenerLock) {
                                        dispatchEvent(bundle,type);
                                    }
                                    // Counted down after the lock is released, so the waiting
                                    // thread wakes only once the state change is complete.
                                    latch.countDown();
                                }
                            });
                            try {
                                // await is called here to block until the variable latch gets set to zero
                                latch.await();
                            } catch (InterruptedException e) {
                                // An interrupt during the wait surfaces as an unchecked exception,
                                // while the posted dispatch still runs later on the main thread.
                                throw new RuntimeException(e);
                            }
                        }
                    }else{
                        HmiLog.logError(LOG_TAG, " type is null at CarConnectionListener.onStop");
                    }
                }
            } else {
                HmiLog.logError(LOG_TAG, " results is null at CarConnectionListener.onStop");
            }
            HmiLog.traceOut();
        }

        /**
         * Maps each event type to its handler and ignores unknown types. It always runs on the
         * main thread under listenerLock.
         */
        private void dispatchEvent(Bundle bundle, String type) {
            switch (type) {
                case "change_connect_status":
                    handleChangeConnectStatus(bundle);
                    break;
                case "androidauto_change_connect_status":
                    handleConnectStatus(bundle);
                    break;
                // Configuration changes go straight to SessionManager and leave the state
                // unchanged.
                case "androidauto_car_configuration":
                    if(!ServiceManagerBase.isEnabled()){
                        SessionManager.getInstance().onConfigurationChanged(bundle);
                    }
                    break;
                case "request_start_display":
                    handleStartDisplay(bundle);
                    break;
                case "androidauto_on_newintent":
                    handleNewIntent(bundle);
                    break;
            }
        }
    }

    private CarConnectionServiceManager() {
    }

    /**
     * Guarded by INSTANCE_LOCK so that concurrent first calls share one instance.
     */
    public static CarConnectionServiceManager getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (instance == null) {
                instance = new CarConnectionServiceManager();
            }
            return instance;
        }
    }

    /**
     * Only clears the static reference. This object keeps its state and listener, and the next
     * getInstance builds a new manager with no listener and no bridge callback.
     */
    public void release() {
        HmiLog.traceIn();
        resetInstance();
        HmiLog.traceOut();
    }

    /**
     * Example: request_start_display arrives with no listener, so PendingSdlState is stored. A
     * later call here runs that state's onEnter, which builds ConnectedToSdlState and calls
     * onConnected. Passing null clears the listener without replaying anything.
     */
    public void setSdlConnectionListener(SdlConnectionListener listener) {
        HmiLog.traceIn(listener);
        synchronized (listenerLock) {
            sdlListener = listener;

            if (bridgeCallback == null) {
                bridgeCallback = new BridgeCallback();
            }

            // onEnter does nothing for the non-pending states, so this only has an effect after an
            // event was parked.
            if (sdlListener != null && state != null) {
                state.onEnter();
            }
        }
        HmiLog.traceOut();
    }

    private static void resetInstance() {
        instance = null;
    }

    /**
     * Delivers the SDL context now if a listener exists; otherwise the bundle is parked. The
     * previous state's onExit is not run on this path.
     */
    @SuppressWarnings("unchecked")
    private void handleStartDisplay(Bundle bundle) {
        if (sdlListener != null) {
            state = new ConnectedToSdlState(bundle);
        } else {
            state = new PendingSdlState(bundle);
        }
    }

    @SuppressWarnings("unchecked")
    private void handleNewIntent(Bundle bundle) {
        if (!ServiceManagerBase.isEnabled()) {
            String key = "intent";
            Serializable container = CompatUtils.getSerializableCompat(bundle, key, Serializable.class);
            if (container instanceof Object[]) {
                HashMap<String, Object> map = (HashMap<String, Object>) ((Object[]) container)[0];
                if (map != null) {
                    Intent intent = (Intent) map.get("intent");
                    if (intent != null) {
                        SessionManager.getInstance().onNewIntent(intent);
                    } else {
                        HmiLog.logError(LOG_TAG, "intent is null at CarConnectionListener#onStop");
                    }
                } else {
                    HmiLog.logError(LOG_TAG, "hashMap is null at CarConnectionListener#onStop");
                }
            } else {
                HmiLog.logError(LOG_TAG, "serializable is null at CarConnectionListener#onStop");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void handleConnectStatus(Bundle bundle) {
        String status = bundle.getString("status");
        HmiLog.logDebug(LOG_TAG, "status:" + status);
        if (status != null) {
            if (status.equals("connected")) {
                if (!ServiceManagerBase.isEnabled()) {
                    String key = "session";
                    Serializable container = CompatUtils.getSerializableCompat(bundle, key, Serializable.class);
                    if (container instanceof Object[]) {
                        Map<String, Object> map = (Map<String, Object>) ((Object[]) container)[0];
                        Session session = (Session) map.get("session");
                        Screen screen = SessionManager.getInstance().onCreateScreen(session, false);
                        Map<String, Object> returnMap = new HashMap<>();
                        returnMap.put("return", screen);

                        // Written back into the incoming bundle, which is the same object the
                        // bridge passed to onStop.
                        bundle.putSerializable("return", new Object[]{returnMap});

                    } else {
                        HmiLog.logDebug(LOG_TAG, "serializable is null at connected mode");
                    }
                }
                // Replacing the state here does not run the old state's onExit; only a
                // disconnected status does that.
                if (sdlListener != null) {
                    this.state = new SessionStartedState(bundle);
                } else {
                    this.state = new PendingSessionState(bundle);
                }
            } else if (status.equals("disconnected")) {
                this.state = new DisconnectedState();
            }
        }

    }

    /**
     * On connected, sends only a connect_da log event, with vendorType as da_model, to the NAVI
     * service and leaves the state unchanged. On disconnected, tears down whatever state is
     * current.
     */
    private void handleChangeConnectStatus(Bundle bundle) {
        String status = bundle.getString("status");
        HmiLog.logDebug(LOG_TAG, "status:" + status);
        if (status != null) {
            if (status.equals("connected")) {
                if (!ServiceManagerBase.isEnabled()) {
                    Bundle logBundle = createLogBundle(true);
                    logBundle.putString("da_model", bundle.getString("vendorType"));

                    // The result of putValue is used only for the debug log.
                    HmiLog.logDebug(LOG_TAG,ServiceBridge.INSTANCE.putValue("NAVI", logBundle).toString());
                }
            } else if (status.equals("disconnected")) {
                state = new DisconnectedState();
            }
        }
    }

    /**
     * Builds a new formatter on each call in the Asia/Tokyo zone with a zero-padded 24-hour
     * pattern, so no formatter instance is shared between calls.
     */
    private String formatTimestamp() {
        TimeZone tz = TimeZone.getTimeZone("Asia/Tokyo");
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);
        df.setTimeZone(tz);
        return df.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Log payload for the connect and disconnect paths: type log_event, event_name connect_da or
     * disconnect_da, and the current Tokyo timestamp.
     */
    public Bundle createLogBundle(boolean isConnected) {
        HmiLog.traceIn(isConnected);
        Bundle bundle = new Bundle();
        bundle.putString("timestamp", formatTimestamp());
        bundle.putString("type", "log_event");
        if (isConnected) {
            bundle.putString("event_name", "connect_da");

        } else {
            bundle.putString("event_name", "disconnect_da");
        }
        HmiLog.traceOut(bundle);
        return bundle;
    }

}
