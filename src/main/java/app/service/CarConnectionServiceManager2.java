/*
 * Registers one listener with the service bridge under "CAR_CONNECTION" and turns its events into
 * a small state machine held in the state field. Each event is handled on the main thread under
 * lock, chosen by its "type" string. The types cover display start, vehicle connection status,
 * car-app session status, new intents and day/night configuration. ConnectedState and
 * SdlConnectedState do their connect work in their constructors, and DisconnectedState's
 * constructor calls onExit on the state it replaces. Events that arrive before a callback is set
 * wait in pending states, whose onEnter builds the real state once setCallback receives a non-null
 * callback.
 */
package app.service;


import jp.co.ralmetro.hmi.servicemanager.ServiceManagerBase;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.car.app.Screen;
import androidx.car.app.Session;
import androidx.fragment.app.Fragment;

import jp.co.ralmetro.hmi.util.CompatUtils;
import app.log.Logger;
import jp.co.ralmetro.hmi.common.ScreenServiceListener;
import app.session.SessionManager2;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import jp.co.ralmetro.hmi.util.OperationLogger;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.screen.ScreenEventListener;

/**
 *車載接続サービスマネージャ
 */
public class CarConnectionServiceManager2 extends ServiceManagerBase {
    /** アプリケーションシングルトンインスタンス */
    private static CarConnectionServiceManager2 instance = null;
    /** シングルトンインスタンス生成用排他用オブジェクト */
    private static final Object LOCK = new Object();
    /** 車載器接続コールバック */
    private CarConnectionCallback callback;
    /** 車載器接続サービスリスナー */
    private CarConnectionListener listener;
    /** インスタンス保護用排他用オブジェクト */
    private final Object lock = new Object();


    /** 車載接続状態実装 */
    private CarConnectionState state;

    {
        // The initializer runs while state is still null, so this first DisconnectedState has no
        // previous state to exit.
        state = new DisconnectedState();
    }

    /**
     *車載接続コールバック
     */
    public interface CarConnectionCallback {
        /**
         * Called from SdlConnectedState's constructor, which runs during dispatch on the main
         * thread.
         */
        void onConnected(Context context);

        /**
         * Posted to the main thread when an SdlConnectedState is exited.
         */
        void onDisconnected();
    }

    /**
     *車載器接続リスナー
     */
    private class CarConnectionListener extends ScreenServiceListener {
        /**
         * Constructing the listener registers it with the bridge at once. setCallback creates it
         * only on its first call for each manager instance.
         */
        private CarConnectionListener() {
            Bundle bundle = new Bundle();
            bundle.putString("category", "GLOBAL_NAVI");
            bundle.putString("type", "regist_listener");

            Logger.debug("CarConnectionServiceManager", "do connect to CAR_CONNECTION <<<");
            ServiceBridge.INSTANCE.start("CAR_CONNECTION", bundle, this);
            Logger.debug("CarConnectionServiceManager", "do connect to CAR_CONNECTION >>>");
        }

        private void dispatchRequest(Bundle results, String type) {
            // Unrecognised types match no case and are ignored.
            switch (type) {
                case "request_start_display":
                    startDisplay(results);
                    break;
                case "change_connect_status":
                    handleConnectStatus(results);
                    break;
                case "androidauto_change_connect_status":
                    handleSessionStatus(results);
                    break;
                case "androidauto_on_newintent":
                    handleIntent(results);
                    break;
                case "androidauto_car_configuration":
                    // Day/night changes are forwarded only when enabled and cause no state change.
                    if (ServiceManagerBase.isEnabled()) {
                        SessionManager2.getInstance().onDayNightChanged(results);
                    }
                    break;
            }
        }

        @Override
        public void onStart(Fragment p0, ScreenEventListener p1) {
            // This start callback, like the receive, complete and replace callbacks, only traces
            // or does nothing; every event is handled in onStop.
            Logger.traceIn();

            Logger.traceOut();
        }

        @Override
        public void onReplace(Fragment fragment, String p1, Bundle p2) {
        }

        @Override
        public void onStart(Fragment p0) {
            Logger.traceIn();

            Logger.traceOut();
        }

        @Override
        public void onReceived(Object p0) {
            Logger.traceIn(p0);

            Logger.traceOut();
        }

        @Override
        public void onCompleted(Object p0) {
            Logger.traceIn(p0);

            Logger.traceOut();
        }

        @Override
        public void onStop(Fragment fragment, Object results) {
            Logger.traceIn();

            // Events with no bundle or no "type" are logged and dropped.
            if (results != null) {
                final Bundle bundle = (Bundle)results;
                final String type = bundle.getString("type");

                Logger.debug("CarConnectionServiceManager", " type = " + type);

                // lock is held only while dispatching on the main thread, not during the wait for
                // the main thread.
                {
                    if (type != null) {
                        //UIスレッド実行中？
                        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                            // On the main thread the event is handled directly, because posting to
                            // the main thread and then waiting there would block it on its own
                            // queue.
                            synchronized (lock) {
                                dispatchRequest(bundle, type);
                            }
                        } else {
                            //UIスレッド要求
                            final CountDownLatch latch = new CountDownLatch(1);

                            // From another thread, the work is posted to the main thread and this
                            // thread waits on the latch. When onStop returns, the handler has
                            // therefore finished, including any "return" entry it wrote into the
                            // bundle.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (lock) {
                                        dispatchRequest(bundle, type);
                                    }
                                    // Counted down after the lock is released, so the waiting
                                    // thread resumes only after dispatch is complete.
                                    latch.countDown();
                                }
                            });

                            try {
                                latch.await();
                            } catch (InterruptedException e) {
                                // An interrupt while waiting is rethrown unchecked; the posted
                                // dispatch still runs later.
                                throw new RuntimeException(e);
                            }
                        }
                    } else {
                        Logger.error("CarConnectionServiceManager",
                                " type is null at CarConnectionListener.onStop");
                    }
                }
            } else {
                Logger.error("CarConnectionServiceManager", " results is null at CarConnectionListener.onStop");
            }

            Logger.traceOut();
        }
    }

    private void handleSessionStatus(@NonNull Bundle results) {
        // "disconnected" exits the current state and "connected" builds a screen and enters a
        // connected state; any other or missing status is ignored.
        String status = results.getString("status");
        Logger.debug("CarConnectionServiceManager", "status" + ":" + status);

        if (status != null) {
            switch (status) {
                case "disconnected":
                    state = new DisconnectedState();
                    break;

                case "connected":
                    if (ServiceManagerBase.isEnabled()) {
                        // The session arrives as a serializable Object[] whose first element is a
                        // map holding the Session under "session".
                        final Serializable serializable = CompatUtils.getSerializableCompat(
                                results, "session", Serializable.class);

                        if (serializable instanceof Object[]) {
                            final Object[] objArray = (Object[])serializable;

                            @SuppressWarnings("unchecked")
                            final Map<String, Object> hashMap = (Map<String, Object>) objArray[0];

                            final Session session = (Session)hashMap.get("session");

                            // The created screen is written back into the same bundle under
                            // "return", wrapped the same way, and onStop's wait keeps it in place
                            // before the bridge call returns.
                            final Screen screen = SessionManager2.getInstance()
                                    .createScreen(session, false);

                            final Map<String, Object> sessionValues = new HashMap<>();

                            sessionValues.put("return", screen);
                            results.putSerializable("return", new Object[] { sessionValues });
                        } else {
                            Logger.debug("CarConnectionServiceManager", "serializable is null at connected mode");
                        }
                    }

                    // The state changes even when the manager is disabled. Without a callback the
                    // bundle waits in PendingConnectedState until setCallback supplies one.
                    // Assigning a new state here does not call onExit on the previous one.
                    if (callback != null) {
                        state = new ConnectedState(results);
                    } else {
                        state = new PendingConnectedState(results);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    private void startDisplay(@NonNull Bundle results) {
        // With a callback the SdlConnectedState is entered now; otherwise the bundle waits in
        // PendingSdlState.
        if (callback != null) {
            state = new SdlConnectedState(results);
        } else {
            state = new PendingSdlState(results);
        }
    }

    private void handleConnectStatus(@NonNull Bundle results) {
        final String status = results.getString("status");

        Logger.debug("CarConnectionServiceManager", "status" + ":" + status);

        if (status != null) {
            switch (status) {
                case "connected":
                    if (ServiceManagerBase.isEnabled()) {
                        // A connected report only sends a "connect_da" log event carrying the
                        // "vendorType" value to the "NAVI" service; the state is unchanged.
                        final String daModel = results.getString("vendorType");
                        final Bundle eventBundle = createLogEvent(true);

                        eventBundle.putString("da_model", daModel);

                        final Bundle resultBundle = ServiceBridge.INSTANCE.putValue(
                                "NAVI",
                                eventBundle);

                        Logger.debug("CarConnectionServiceManager", resultBundle.toString());
                    }

                    break;

                case "disconnected":
                    // Exits whatever state is current, through DisconnectedState's constructor.
                    state = new DisconnectedState();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Construction refreshes the screen and records a "connect_car" event with a timestamp; onExit
     * disconnects the session and records "disconnect_car".
     */
    private class ConnectedState extends CarConnectionState{
        private ConnectedState(@NonNull Bundle results) {
            super();

            if (ServiceManagerBase.isEnabled()) {
                SessionManager2.getInstance().refreshScreen();

                final Bundle bundle = new Bundle();

                bundle.putString("timestamp", formatTimestamp());

                OperationLogger.getInstance().sendEvent("connect_car", bundle);
            }
        }

        @Override
        protected void onExit() {
            if (ServiceManagerBase.isEnabled()) {
                SessionManager2.getInstance().disconnect();

                final Bundle bundle = new Bundle();

                bundle.putString("timestamp", formatTimestamp());

                OperationLogger.getInstance().sendEvent("disconnect_car", bundle);
            }
        }
    }

    /**
     * Holds a session-connected bundle until a callback exists.
     */
    private class PendingConnectedState extends CarConnectionState {
        private final Bundle bundle;

        private PendingConnectedState(@NonNull Bundle results) {
            super();

            bundle = results;
        }

        @Override
        protected void onEnter() {
            // Called from setCallback under lock; the ConnectedState constructor then does the
            // connect work with the saved bundle, and this pending state's onExit is not called by
            // the switch.
            state = new ConnectedState(bundle);
        }

        @Override
        protected void onExit() {
            // Exiting before any callback was set still disconnects the session, but records no
            // disconnect event.
            if (ServiceManagerBase.isEnabled()) {
                SessionManager2.getInstance().disconnect();
            }
        }
    }

    /**
     * Holds a display-start bundle until a callback exists; leaving this state runs no exit
     * action.
     */
    private class PendingSdlState extends CarConnectionState {
        private final Bundle bundle;

        private PendingSdlState(@NonNull Bundle results) {
            super();

            bundle = results;
        }

        @Override
        protected void onEnter() {
            state = new SdlConnectedState(bundle);
        }
    }

    /**
     * setCallback calls onEnter on whichever state is current when a non-null callback is set, and
     * DisconnectedState's constructor calls onExit. Both are no-ops unless overridden.
     */
    private abstract class CarConnectionState {
        protected void onEnter() {
        }

        protected void onExit() {
        }
    }

    private class SdlConnectedState extends CarConnectionState {
        private SdlConnectedState(@NonNull Bundle results) {
            super();

            if (ServiceManagerBase.isEnabled()) {
                // The context arrives as a serializable Object[] whose first element is a map
                // holding it under "context". Each missing layer is logged under getStateName()
                // and onConnected is skipped.
                final Serializable serializable = CompatUtils.getSerializableCompat(
                        results, "context", Serializable.class);

                if (serializable instanceof Object[]) {
                    final Object[] array = (Object[]) serializable;
                    final Map<String, Object> map = (Map<String, Object>)array[0];

                    if (map.containsKey("context")) {
                        final Context context = (Context)map.get("context");

                        if (context != null) {
                            // Called directly, because construction already runs on the main
                            // thread during dispatch.
                            if (callback != null) {
                                callback.onConnected(context);
                            }
                        } else {
                            Logger.error(getStateName(),
                                    "sdlContext is null at ConnectedToSdlState");
                        }
                    } else {
                        Logger.error(getStateName(),
                                "map does not have sdlContext at ConnectedToSdlState");
                    }
                } else {
                    Logger.error(getStateName(),
                            "contextContainer is invalid  at ConnectedToSdlState");
                }
            }
        }

        @Override
        protected void onExit() {
            if (ServiceManagerBase.isEnabled()) {
                // The callback field is read when the post runs, so a callback cleared in between
                // is not notified.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onDisconnected();
                        }
                    }
                });
            }
        }

        @NonNull
        protected String getStateName() {
            return "ConnectedToSdlState";
        }
    }

    private class DisconnectedState extends CarConnectionState {
        private DisconnectedState() {
            super();

            // Inside this constructor, state still refers to the state being replaced, so its
            // onExit runs before the field is reassigned. Repeated disconnects are harmless,
            // because this state's own onExit does nothing.
            if (state != null) {
                state.onExit();
            }
        }
    }

    private void handleIntent(@NonNull Bundle results) {
        if (ServiceManagerBase.isEnabled()) {
            // Intents arrive wrapped like the session, as an Object[] whose first element is a map
            // holding the Intent under "intent"; each missing layer is logged and the intent is
            // dropped.
            final Serializable serializable = CompatUtils.getSerializableCompat(
                    results, "intent", Serializable.class);

            if (serializable instanceof Object[]) {
                final Object[] objArray = (Object[])serializable;
                final HashMap<String, Object> hashMap = (HashMap<String, Object>) objArray[0];

                if (hashMap != null) {
                    final Intent intent = (Intent)hashMap.get("intent");

                    if (intent != null) {
                        SessionManager2.getInstance().onNewIntent(intent);
                    } else {
                        Logger.error("CarConnectionServiceManager", "intent is null at CarConnectionListener#onStop");
                    }
                } else {
                    Logger.error("CarConnectionServiceManager",
                            "hashMap is null at CarConnectionListener#onStop");
                }
            } else {
                Logger.error("CarConnectionServiceManager",
                        "serializable is null at CarConnectionListener#onStop");
            }
        }
    }

    @NonNull
    private String formatTimestamp() {
        // A new formatter is built on each call, pinned to the Asia/Tokyo zone, producing 24-hour
        // "yyyy/MM/dd HH:mm:ss" text.
        final TimeZone timeZone = TimeZone.getTimeZone("Asia/Tokyo");
        final DateFormat dataFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);

        dataFormat.setTimeZone(timeZone);

        return dataFormat.format(new Date(System.currentTimeMillis()));
    }

    @NonNull
    public Bundle createLogEvent(boolean connect) {
        Logger.traceIn(connect);

        final Bundle bundle = new Bundle();

        // Uses the same timestamp format as the state events; true gives "connect_da" and false
        // gives "disconnect_da".
        bundle.putString("timestamp", formatTimestamp());
        bundle.putString("type", "log_event");

        if (connect) {
            bundle.putString("event_name", "connect_da");
        } else {
            bundle.putString("event_name", "disconnect_da");
        }

        Logger.traceOut(bundle);

        return bundle;
    }

    /**
     *車載接続コールバック登録
     */
    public void setCallback(@Nullable CarConnectionCallback callback) {
        Logger.traceIn(callback);

        // Shares lock with event dispatch, so a callback change and a state transition never
        // interleave.
        synchronized (lock) {
            this.callback = callback;

            // The bridge listener is registered on the first call only, even when that call passes
            // null.
            if (listener == null) {
                listener = new CarConnectionListener();
            }

            // A non-null callback lets a pending state turn into its real state. Passing null only
            // clears the callback, so later connect events wait in pending states again.
            if ((callback != null) && (state != null)) {
                state.onEnter();
            }
        }

        Logger.traceOut();
    }

    private static void clearInstance() {
        // The current object and its state are untouched. The next getInstance creates a fresh
        // manager with no listener and a DisconnectedState.
        instance = null;
    }

    /**
     *シングルトンインスタンス破棄
     */
    public void reset() {
        Logger.traceIn();

        clearInstance();

        Logger.traceOut();
    }

    private CarConnectionServiceManager2() {
    }

    /**
     *シングルトンインスタンス取得
     */
    public static CarConnectionServiceManager2 getInstance() {
        // Creation happens under LOCK, so concurrent first calls end up sharing one instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new CarConnectionServiceManager2();
            }
        }

        return instance;
    }
}
