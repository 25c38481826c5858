/*
 * Base for the car connection managers. It holds a lock-screen "active" flag whose transitions are
 * arbitrated through a listener supplied by the owner. It also broadcasts show and hide
 * lock-screen requests to every listener in the subclass's map. The show broadcast creates a new
 * SDLLockScreenFragment and hands it out with each request. The hide broadcast hands out the same
 * instance and then drops it, so it relies on a prior show.
 */
package jp.co.telririx.oneapp.car_connection;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import java.util.Map;
import java.util.Set;

import jp.co.telririx.oneapp.car_connection.lockscreen.SDLLockScreenFragment;
import jp.co.telririx.oneapp.car_connection.log.LogUtil;
import jp.co.telririx.oneapp.lib.service.ServiceListener;
import jp.co.telririx.oneapp.lib.service.ServiceManager;

abstract public class CCServiceManager extends ServiceManager {

    private static final String logTag = CCServiceManager.class.getSimpleName();

    /**
     * Changed only through updateLockScreenState.
     */
    private boolean lockScreenActive = false;

    /**
     * tryTakeOver is asked on an inactive-to-active transition, and its result is what
     * updateLockScreenState returns. onReleased is told about an active-to-inactive transition.
     */
    interface CCServiceManagerListener {
        boolean tryTakeOver();
        void onReleased();
    }

    private CCServiceManagerListener listener;
    private SDLLockScreenFragment lockScreenFragment;

    public CCServiceManager(Application application, String name, Drawable icon, String category, CCServiceManagerListener listener) {

        super(application, name, icon, category);
        this.listener = listener;
    }

    /**
     * LockScreenの状態を更新する。
     *
     * @param active LockScreenを有効にする場合は`true`、無効にする場合は`false`。
     * @return
     *   - `true` LockScreenが無効から有効に変わり、さらに、
     *     リスナーの `tryTakeOver` から `true` を受け取った場合。
     *   - `false` それ以外の場合。
     */
    public boolean updateLockScreenState(boolean active) {
        // Traces: inactive with true calls tryTakeOver and returns its answer; active with false
        // calls onReleased and returns false; a repeat of the current state calls nothing. The
        // flag takes the requested value even when tryTakeOver returns false.
        boolean stateChanged = false;
        if (lockScreenActive) {
            if (!active) {
                listener.onReleased();
            }
        } else if (active) {
            stateChanged = listener.tryTakeOver();
        }
        lockScreenActive = active;
        return stateChanged;
    }

    /**
     * LockScreenの有効性を取得する。
     *
     * @return LockScreenが有効な場合は`true`、無効な場合は`false`。
     */
    public boolean isLockScreenActive() {
        return lockScreenActive;
    }

    protected abstract Map getListeners();

    public abstract void finish();

    protected void broadcastHideLockScreen() {

        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        LogUtil.logDebug(logTag, methodName, "");
        Bundle bundle = new Bundle();
        bundle.putString("category", "CAR_CONNECTION");
        bundle.putString("type", "request_hide_lockscreen");

        // Null listeners are skipped and only logged.
        Set<Map.Entry<String,ServiceListener>> entries = this.getListeners().entrySet();
        for (Map.Entry<String,ServiceListener> entry : entries) {
            ServiceListener listener = entry.getValue();
            String category = entry.getKey();
            if (listener != null) {
                LogUtil.logDebug(logTag, methodName, "To:" + category);
                listener.onStop(lockScreenFragment, bundle);
            } else {
                LogUtil.logDebug(logTag, methodName, "Error:Listener is null");
            }
        }
        // The fragment shared by the show broadcast is released after every listener has seen it.
        lockScreenFragment = null;
    }

    protected void broadcastShowLockScreen() {

        String methodName = new Object(){}.getClass().getEnclosingMethod().getName();

        LogUtil.logDebug(logTag, methodName, "");
        // A new fragment for every show; all listeners receive this same instance.
        lockScreenFragment = new SDLLockScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", "CAR_CONNECTION");
        bundle.putString("type", "request_show_lockscreen");

        Set<Map.Entry<String,ServiceListener>> entries = this.getListeners().entrySet();
        for (Map.Entry<String,ServiceListener> entry : entries) {
            ServiceListener listener = entry.getValue();
            String category = entry.getKey();
            if (listener != null) {
                LogUtil.logDebug(logTag, methodName, "To:" + category);
                listener.onStop(lockScreenFragment, bundle);
            } else {
                LogUtil.logDebug(logTag, methodName, "Error:Listener is null");
            }
        }
    }
}
