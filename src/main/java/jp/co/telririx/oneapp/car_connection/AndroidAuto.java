/*
 * Connects the Android for Cars host to the shared map of ServiceListeners. It hooks
 * NavigationCarAppService creation, then the session that service creates. From then on it
 * forwards screen creation, new intents, configuration changes and session destruction to each
 * listener as Bundles passed through onStop. Before building screens it asks the base class's
 * lock-screen arbitration through updateLockScreenState(true), and it returns no screen when that
 * reports a takeover. Flags shared across callbacks make the lock-screen show/hide broadcasts and
 * the connect/disconnect log events happen once per pair. They also hold a caution-screen request
 * that arrived before any session existed, until the next screen creation.
 */
package jp.co.telririx.oneapp.car_connection;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.car.app.CarContext;
import androidx.car.app.Screen;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import jp.co.telririx.oneapp.car_connection.log.LogUtil;
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge;
import jp.co.telririx.oneapp.lib.service.ServiceListener;

public class AndroidAuto extends CCServiceManager implements NavigationCarAppService.OnCreateCarAppServiceListener,
        NavigationCarAppService.OnSessionCreateListener, NavigationSession.EventListener {

    private static final String logTag = AndroidAuto.class.getSimpleName();

    /**
     * Six states that cross the lock status with whether the app has no tasks, is in the
     * foreground or is in the background; stateName is the string sent as "state" in the log
     * event.
     */
    private enum ConnectStateType {
        NOT_ACTIVE_LOCKED("PassLock_NotStart"),
        NOT_ACTIVE_UNLOCKED("PassUnlock_NotStart"),
        FG_LOCKED("PassLock_FG"),
        FG_UNLOCKED("PassUnlock_FG"),
        BG_LOCKED("PassLock_BG"),
        BG_UNLOCKED("PassUnlock_BG");

        private final String stateName;

        ConnectStateType(String stateName) {
            this.stateName = stateName;
        }
    }

    private NavigationSession session;
    /**
     * True only after broadcastShowLockScreen has run. It guards show and hide so each broadcasts
     * once per cycle, and it is reset for every new session.
     */
    private Boolean lockScreenShown = false;
    /**
     * Pairs the log events: set when a connect event is sent, cleared when the matching disconnect
     * event is sent, so neither repeats.
     */
    private Boolean connectStateReported = false;
    /**
     * The map passed in by the owner is stored as is. Keys are category strings and values are
     * ServiceListeners.
     */
    private Map listeners;
    /**
     * Held weakly, so this reference alone does not keep the service reachable.
     */
    private WeakReference navigationServiceRef;
    /**
     * Set when request_show_caution arrives with no session. createScreen then falls back to the
     * caution screen if no listener supplied one.
     */
    private Boolean notPushedRequestCautionScreen = false;
    /**
     * Chooses between the FG_* and BG_* states; it is updated only by the activity resume and
     * pause callbacks.
     */
    private boolean inForeground = false;

    public AndroidAuto(final Application app, Map listeners, CCServiceManagerListener listener) {
        super(app, logTag, app.getDrawable(R.drawable.ccn_icon), logTag, listener);
        // Registers with the static hook so that service creation, and through it session
        // creation, reach this object.
        NavigationCarAppService.setOnCreateCarAppServiceListener(this);
        this.setListeners(listeners);
    }

    @Override
    public void onNewIntent2(Intent intent) {

        LogUtil.logDebug(logTag, "onNewIntentAA", "");

        // Each listener gets its own androidauto_on_newintent bundle.
        Set<Map.Entry<String, ServiceListener>> entries = this.listeners.entrySet();
        for (Map.Entry<String, ServiceListener> entry : entries) {
            notifyNewIntent(entry.getValue(), intent);
        }
    }

    @Override
    protected Map getListeners() {
        return this.listeners;
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        LogUtil.logDebug(logTag, "onActivityDestroy", "onActivityDestroy");

        // Logs a disconnect only if a connect was logged, then asks the host to end the car app
        // through the session's CarContext.
        this.reportDisconnected();
        this.finish();
    }

    @Override
    public void onActivityPause(Activity activity) {
        super.onActivityPause(activity);

        LogUtil.logDebug(logTag, "onActivityPause", "onActivityPause");

        // From now on, any state resolved for the log events is one of the BG_* values.
        inForeground = false;
    }

    @Override
    public void onActivityResume(Activity activity) {

        LogUtil.logDebug(logTag, "onActivityResume", "onActivityResume");

        inForeground = true;
    }

    @Override
    public void onCreateSession(NavigationSession session) {

        LogUtil.logDebug(logTag, "onCreateSession", "");

        // A new session starts with no lock screen broadcast, so the shown flag is cleared here.
        // The session then delivers its events to this object.
        this.session = session;
        this.session.setEventListener(this);
        lockScreenShown = false;
    }

    /**
     * CarAppService create
     */
    @Override
    public void onCreateCarAppService(NavigationCarAppService service) {

        LogUtil.logDebug(logTag, "onCreateCarAppService", "");

        // Subscribes to the service so that its session creation calls onCreateSession.
        this.navigationServiceRef = new WeakReference<NavigationCarAppService>(service);
        NavigationCarAppService srv = (NavigationCarAppService) navigationServiceRef.get();
        if (srv != null) {
            srv.setOnSessionCreateListener(this);
        }
    }

    @Override
    public void start(Bundle bundle, ServiceListener listener) {

        // The anonymous class's enclosing method is this one, so methodName is "start".
        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        String category = bundle.getString("category", "");
        String type = bundle.getString("type", "");
        LogUtil.logDebug(logTag, methodName, "BundleParam:" + type + " From " + category);

        // A missing "type" defaults to "" and, like any other unknown type, is ignored.
        switch (type) {
            case "request_show_caution": { // CautionScreen表示指示
                // The returned screen is discarded. With no session, the call only records the
                // pending request for createScreen.
                getCautionScreen();
                break;
            }
            case "regist_listener": { // Listener登録
                registerListener(bundle, listener);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void stop() {}

    @Override
    public void start(ServiceListener listener) {}

    /**
     * Always declines intents.
     */
    @Override
    public boolean isAcceptable(Intent intent) { return false; }

    /**
     * CarAppService finish
     */
    @Override
    public void finish() {

        LogUtil.logDebug(logTag, "finish", "");

        // Does nothing until a session with a CarContext exists.
        if (session != null) {
            CarContext carContext = session.getCarContext();
            if (carContext != null) {
                carContext.finishCarApp();
            }
        }
    }

    @Override
    public void start(Intent intent, ServiceListener listener) {}

    @Override
    public void request(Bundle bundle, ServiceListener listener) {}

    @Override
    public void onDestroyed() {

        // Listeners are told "disconnected" first. Then the lock screen is hidden, the disconnect
        // is logged and the lock-screen state is released, which calls the owner's onReleased if
        // it was active. session is cleared last because resolveCarConnectState returns null
        // without it, and the disconnect event would then be skipped.
        Set<Map.Entry<String, ServiceListener>> entries = this.listeners.entrySet();
        for (Map.Entry<String, ServiceListener> entry : entries) {
            notifyDestroySession(entry.getValue());
        }
        this.hideLockScreen();
        this.reportDisconnected();
        this.updateLockScreenState(false);
        session = null;
    }

    @Override
    public void stop(Bundle bundle) {}

    @Override
    public void onConfigurationChanged(Configuration configuration) {

        LogUtil.logDebug(logTag, "onCarConfigurationChanged", "");

        // Each listener receives the new Configuration wrapped in its own bundle.
        Set<Map.Entry<String, ServiceListener>> entries = this.listeners.entrySet();
        for (Map.Entry<String, ServiceListener> entry : entries) {
            notifyConfigurationChanged(entry.getValue(), configuration);
        }
    }

    @Override
    public Object getValue(String category, Bundle bundle) { return null; }

    /**
     * Screen create
     */
    @Override
    public Screen createScreen(Intent intent) {

        LogUtil.logDebug(logTag, "onCreateScreen", "");

        Screen screen = null;
        // True only when the lock screen moves from inactive to active and the owner's tryTakeOver
        // agrees. In that case no listener is asked for a screen.
        boolean tookOverScreen = this.updateLockScreenState(true);
        if (tookOverScreen) {
            return null;
        }
        // Every listener is asked, and every screen returned is pushed onto the session. The one
        // kept is from the last entry iterated that returned one.
        Set<Map.Entry<String, ServiceListener>> entries = this.listeners.entrySet();
        for (Map.Entry<String, ServiceListener> entry : entries) {
            Screen s = notifyCreateScreen(entry.getValue());
            if (s != null) screen = s;
            notifyNewIntent(entry.getValue(), intent);
            // Marks the category as having received the intent, so registerListener does not send
            // it again.
            session.setFlag(entry.getKey());
        }

        LogUtil.logDebug(logTag, "onCreateScreen", "screen: " + screen +
                " isNotPushedRequestCautionScreen:" + notPushedRequestCautionScreen);

        // Uses the caution screen only when no listener supplied a screen and a caution request
        // arrived before the session existed.
        if (screen == null && notPushedRequestCautionScreen) {
            screen = getCautionScreen();
        }

        // Lock-screen broadcast and connect logging run after the listeners have set up their
        // screens.
        this.showLockScreen();
        this.reportConnected();

        return screen;
    }

    private void setListeners(Map listeners) {
        this.listeners = listeners;
    }

    /**
     * Serves listeners that register while a session already exists. It lets them supply a screen,
     * ensures the lock screen and connect event, and delivers the session's intent once per
     * category using the same flag set in createScreen. Before any session exists it does nothing.
     */
    private void registerListener(Bundle bundle, ServiceListener listener) {

        if (session != null) {

            notifyCreateScreen(listener);

            // ロック画面表示
            this.showLockScreen();
            this.reportConnected();

            // NewIntent出力
            String category = bundle.getString("category", "");
            if (!session.isFlagSet(category) && session.getIntent() != null) {
                notifyNewIntent(listener, session.getIntent());
                session.setFlag(category);
            }
        }
    }

    /**
     * Used for connect events and reads the session's lock and task state. With no app tasks the
     * result is NOT_ACTIVE_* whatever the foreground flag says. Example: locked, tasks present,
     * not in foreground gives BG_LOCKED, which is "PassLock_BG".
     */
    private ConnectStateType resolveSessionConnectState() {
        if (session == null) return null;
        boolean isLocked = session.getDeviceLocked();
        ConnectStateType state;
        if (session.getHasAppTasks()) {
            if (inForeground) {
                state = isLocked ? ConnectStateType.FG_LOCKED : ConnectStateType.FG_UNLOCKED;
            } else {
                state = isLocked ? ConnectStateType.BG_LOCKED : ConnectStateType.BG_UNLOCKED;
            }
        } else {
            state = isLocked ? ConnectStateType.NOT_ACTIVE_LOCKED : ConnectStateType.NOT_ACTIVE_UNLOCKED;
        }
        return state;
    }

    /**
     * Used for disconnect events. The lock state comes from the keyguard service of the session's
     * CarContext, and app tasks are not checked, so NOT_ACTIVE_* is never returned.
     */
    private ConnectStateType resolveCarConnectState() {
        if (session == null) return null;
        CarContext context = session.getCarContext();
        KeyguardManager km = (KeyguardManager)context.getSystemService("keyguard");
        boolean isLocked = km.isKeyguardLocked();
        ConnectStateType state;
        if (inForeground) {
            state = isLocked ? ConnectStateType.FG_LOCKED: ConnectStateType.FG_UNLOCKED;
        } else {
            state = isLocked ? ConnectStateType.BG_LOCKED : ConnectStateType.BG_UNLOCKED;
        }
        return state;
    }

    /**
     * Sends a "connected" status carrying the session in an Object[]{Map} under "session". A
     * listener may answer by writing "return" into the same bundle as Object[]{Map{"return":
     * Screen}}. That screen is pushed onto the session and returned; otherwise the result is null.
     */
    private Screen notifyCreateScreen(ServiceListener listener) {

        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        LogUtil.logDebug(logTag, methodName + "-sta", listener.toString());

        Screen screen = null;
        Map param = new HashMap();
        param.put("session", this.session);

        Bundle bundle = new Bundle();
        bundle.putString("category", "CAR_CONNECTION");
        bundle.putString("type", "androidauto_change_connect_status");
        bundle.putString("status", "connected");
        bundle.putSerializable("session", new Object[]{param});

        listener.onStop(null, bundle);
        LogUtil.logDebug(logTag, methodName + "-end", bundle.toString());
        if (bundle.containsKey("return")) {
            Object[] objArray;
            // On API 33 and above the typed getSerializable overload is used; older releases use
            // the untyped one with a cast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                objArray = bundle.getSerializable("return", Object[].class);
            } else {
                // 互換性のあるメソッド
                objArray = (Object[])bundle.getSerializable("return");
            }
            if (objArray != null) {
                // Only the first array element is read.
                Map innerMap = (Map) objArray[0];
                screen = (Screen) innerMap.get("return");
                this.session.pushScreen(screen);
            }
        }
        return screen;
    }
    /**
     * Sends a "disconnected" status with no payload.
     */
    void notifyDestroySession(ServiceListener listener) {

        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        LogUtil.logDebug(logTag, methodName + "-sta", listener.toString());

        Bundle bundle = new Bundle();
        bundle.putString("category", "CAR_CONNECTION");
        bundle.putString("type", "androidauto_change_connect_status");
        bundle.putString("status", "disconnected");

        listener.onStop(null, bundle);

        LogUtil.logDebug(logTag, methodName + "-end", "");
    }

    private void notifyConfigurationChanged(ServiceListener listener, Configuration configuration) {

        LogUtil.logDebug(logTag, "notifyonCarConfiguration-sta", listener.toString());

        Map param = new HashMap();
        param.put("configuration", configuration);

        Bundle bundle = new Bundle();
        bundle.putString("category", "CAR_CONNECTION");
        bundle.putString("type", "androidauto_car_configuration");
        bundle.putSerializable("configuration", new Object[]{param});

        listener.onStop(null, bundle);
        LogUtil.logDebug(logTag, "notifyonCarConfiguration-end", bundle.toString());
    }

    /**
     * The intent travels inside a one-element Object[] holding a Map under "intent".
     */
    private void notifyNewIntent(ServiceListener listener, Intent intent) {

        LogUtil.logDebug(logTag, "notifyonNewIntent-sta", listener.toString());

        Map param = new HashMap();
        param.put("intent", intent);

        Bundle bundle = new Bundle();
        bundle.putString("category", "CAR_CONNECTION");
        bundle.putString("type", "androidauto_on_newintent");
        bundle.putSerializable("intent", new Object[]{param});

        listener.onStop(null, bundle);

        LogUtil.logDebug(logTag, "notifyonNewIntent-end", bundle.toString());
    }

    private void hideLockScreen() {

        LogUtil.logDebug(logTag, "hideLockScreen", "isShowLockScreen: " + lockScreenShown);
        if (lockScreenShown) {
            broadcastHideLockScreen();
            lockScreenShown = false;
        }
    }

    private void showLockScreen() {

        LogUtil.logDebug(logTag, "showLockScreen", "isShowLockScreen: " + lockScreenShown);
        if (!lockScreenShown) {
            // The show broadcast goes out only while a listener is registered under "LAUNC".
            // Otherwise the flag stays false, so a later call tries again.
            ServiceListener launcListener = ((ServiceListener)this.listeners.get("LAUNC"));
            LogUtil.logDebug(logTag, "showLockScreen", "launcListener: " + launcListener);
            if (launcListener != null) {
                broadcastShowLockScreen();
                lockScreenShown = true;
            }
        }
    }

    /**
     * Sent once until the next disconnect. With no session the state is null, the flag stays
     * false, and a later call can still report.
     */
    private void reportConnected() {

        if (!connectStateReported) {
            ConnectStateType state = resolveSessionConnectState();
            if (state != null) {
                connectStateReported = true;
                String message = "　Connect state:" + state;
                sendConnectEvent("connect_androidauto", state, message);
            }
        }
    }

    /**
     * Only a reported connect can be followed by a disconnect event.
     */
    private void reportDisconnected() {

        if (connectStateReported) {
            ConnectStateType state = resolveCarConnectState();
            if (state != null) {
                connectStateReported = false;
                String message = "　Disconnect state:" + state;
                sendConnectEvent("disconnect_androidauto", state, message);
            }
        }
    }

    /**
     * The timestamp is always in Asia/Tokyo time, whatever the device's time zone.
     */
    private String formatTimestamp() {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        return dateFormat.format(new Date());
    }

    /**
     * The event goes to ServiceBridge under CAR_CONNECTION. Example: FG_UNLOCKED puts
     * "PassUnlock_FG" in "state". message is only written to the debug log.
     */
    private void sendConnectEvent(final String eventName, final ConnectStateType state, String message) {

        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        Bundle bundle = new Bundle();
        bundle.putString("type", "log_event");
        bundle.putString("event_name", eventName);
        bundle.putString("state", state.stateName);
        bundle.putString("timestamp", formatTimestamp());

        LogUtil.logDebug("CAR_CONNECTION", methodName, message);
        ServiceBridge.INSTANCE.putValue("CAR_CONNECTION", bundle);
    }

    private Screen getCautionScreen() {
        // セッションがあればCautionScreenを生成し、なければ次のonCreateScreenで生成するよう記録する
        Screen cautionScreen = null;
        if (session != null) {
            cautionScreen = session.createCautionScreen();
            notPushedRequestCautionScreen = false;
        } else {
            notPushedRequestCautionScreen = true;
        }

        return cautionScreen;
    }
}
