/*
 * Runs registered map-ready callbacks once the map has been shown for the first time. One token,
 * readyNotifier, is registered in pendingNotifiers with this tracker as its Runnable, and
 * onShowMapFinished marks it ready and drops it. whenReady runs the callbacks at once when
 * pendingNotifiers is empty, and run() runs them when it is called. createInstance must come
 * before getInstance.
 */
package app.navi.ready;


import jp.co.ralmetro.hmi.event.prepare.PreparedToken;
import java.util.ArrayList;
import java.util.Objects;

import jp.co.ralmetro.navi.MapInfo;

import app.audio.NaviEventListener;

/**
 * 地図画面の準備状況を見ている
 */
public class MapReadyTracker extends NaviEventListener.NaviEventAdapter implements Runnable {
    private static MapReadyTracker instance;

    private static final Object instanceLock = new Object();
    private final ArrayList callbacks = new ArrayList();

    private final ArrayList<PreparedToken> pendingNotifiers = new ArrayList();
    private PreparedToken readyNotifier = new PreparedToken(pendingNotifiers, this);

    public static void createInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new MapReadyTracker();
            }
        }
    }

    public static MapReadyTracker getInstance() {
        // Throws NullPointerException with the given message when createInstance has not run.
        return Objects.requireNonNull(instance, "must call createInstance");
    }

    private synchronized void notifyCallbacks() {
        if (callbacks != null) {
            // The list is copied and cleared before the calls, so each registration fires once and
            // a callback added inside onComplete waits for the next trigger.
            ArrayList<OnMapReadyCallback> snapshot = new ArrayList<OnMapReadyCallback>(callbacks);
            callbacks.clear();
            for (OnMapReadyCallback callback : snapshot) {
                callback.onComplete();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onShowMapFinished(int requestId, int result, MapInfo mapInfo) {
        super.onShowMapFinished(requestId, result, mapInfo);
        // Only the first finished map show counts; later ones find the token null.
        if (readyNotifier != null) {
            readyNotifier.notifyReady();
            readyNotifier = null;
        }
    }

    @Override
    public synchronized void run() {
        notifyCallbacks();
    }

    /**
     * 地図画面の準備ができたら通知します。
     *
     * @param callback コールバック
     */
    public synchronized void whenReady(OnMapReadyCallback callback) {
        if (callbacks != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }

        if (pendingNotifiers.isEmpty()) {
            notifyCallbacks();
        }
    }

    public synchronized void removeCallback(OnMapReadyCallback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }


    public interface OnMapReadyCallback {
        void onComplete();
    }


}
