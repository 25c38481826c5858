/*
 * Runs registered callbacks once the route screen can be drawn, which is tracked by three tokens
 * in pendingNotifiers: fragment, screen and resume. Navigation events mark a token ready and null
 * it, so each token is reported once; events that start a new wait (showRouteScreen,
 * requestResumeRoute, or switching to a listener other than NaviServiceImpl) create a fresh token
 * when the field is null. whenReady runs the callbacks at once when pendingNotifiers is empty, and
 * otherwise run(), given to every token as this, runs them. createInstance must come before
 * getInstance.
 */
package app.navi.ready;


import jp.co.ralmetro.hmi.event.prepare.PreparedToken;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.guidance.deferred.NaviServiceImpl;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import app.map.SettingsStore;

import java.util.ArrayList;
import java.util.Objects;

import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.RouteInfo;

import app.audio.NaviEventListener;
import app.audio.RoutingManager2;

import navi.base.BaseNaviListener;

/**
 * ルート画面を描画できるまでのタイミングを管理します。
 *
 * <p>
 * ルート画面を要求する、地図を表示するプロセスには
 * 複雑な待機条件が多数存在するので管理します。
 * </p>
 */
public class NaviReadyTracker extends NaviEventListener.NaviEventAdapter implements Runnable {
    private static NaviReadyTracker instance;

    private static final Object instanceLock = new Object();
    private ArrayList callbacks = new ArrayList();

    private ArrayList<PreparedToken> pendingNotifiers = new ArrayList();
    private PreparedToken fragmentNotifier = new PreparedToken(pendingNotifiers, this);
    private PreparedToken screenNotifier = new PreparedToken(pendingNotifiers, this);
    private PreparedToken resumeNotifier = new PreparedToken(pendingNotifiers, this);

    public static void createInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new NaviReadyTracker();
            }
        }
    }

    public static NaviReadyTracker getInstance() {
        return Objects.requireNonNull(instance, "must call createInstance");
    }

    private synchronized void notifyCallbacks() {
        if (callbacks != null) {
            // Copy then clear, so each registration fires once and callbacks added during
            // onComplete wait for the next trigger.
            ArrayList<ReadyCallback> snapshot = new ArrayList<ReadyCallback>(callbacks);
            callbacks.clear();
            for (ReadyCallback callback : snapshot) {
                callback.onComplete();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onInitApplicationContext(Context context) {
        super.onInitApplicationContext(context);

        // レジューム用のルートデータが無ければ、レジュームを待たない
        if (resumeNotifier != null) {
            byte[] routeData = SettingsStore.loadDataForResumeRoute(context);
            // A zero-length array counts the same as null, so the resume token is released and the
            // tracker does not wait for onResumeGuidanceFinished.
            if (routeData == null || routeData.length <= 0) {
                resumeNotifier.notifyReady();
                resumeNotifier = null;
            }
        }
    }

    @Override
    public void onNaviWarmUp(int requestId,  int result) {
        super.onNaviWarmUp(requestId, result);
        // The first warm-up releases the fragment token; showRouteScreen creates a new one only
        // after that.
        if (fragmentNotifier != null) {
            fragmentNotifier.notifyReady();
            fragmentNotifier = null;
        }
    }

    @Override
    public void onResumeGuidanceFinished(int requestId, int result,  RouteInfo routeInfo) {
        super.onResumeGuidanceFinished(requestId, result, routeInfo);
        // Released whatever the result value is.
        if (resumeNotifier != null) {
            resumeNotifier.notifyReady();
            resumeNotifier = null;
        }
    }

    @Override
    public RoutingManager2.RouteRequest requestResumeRoute(byte[] routeData, long value) {
        RoutingManager2.RouteRequest request = super.requestResumeRoute(routeData, value);
        // A new resume wait is opened only when the previous token was already released, so
        // repeated resume requests share one token.
        if (resumeNotifier == null) {
            resumeNotifier = new PreparedToken(pendingNotifiers, this);
        }
        return request;
    }


    @Override
    public synchronized void run() {
        notifyCallbacks();
    }


    /**
     * ルート画面を描画できるようになったら通知します。
     *
     * @param callback コールバック
     */
    public synchronized void whenReady(ReadyCallback callback) {
        // Duplicates are skipped by contains, so a callback registered twice still runs once.
        if (callbacks != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }

        // 既に準備された
        if (pendingNotifiers.isEmpty()) {
            notifyCallbacks();
        }
    }

    public synchronized void removeCallback(ReadyCallback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    @Override
    public void showRouteScreen(FragmentManager supportFragmentManager, Language language, NamedItemGroup routeSummary2) {
        super.showRouteScreen(supportFragmentManager, language, routeSummary2);
        // Showing the route screen adds a fragment wait that the next onNaviWarmUp releases.
        if (fragmentNotifier == null) {
            fragmentNotifier = new PreparedToken(pendingNotifiers, this);
        }
    }

    @Override
    public void onRouteSetChanged(BaseNaviListener base, BaseNaviListener ready) {
        super.onRouteSetChanged(base, ready);
        // NaviServiceImplに切り替わったら画面の準備完了とする
        if (ready.getClass().equals(NaviServiceImpl.class)) {
            if (screenNotifier != null) {
                screenNotifier.notifyReady();
                screenNotifier = null;
            }
        } else {
            // The class must match exactly, so any other listener, including a subclass of
            // NaviServiceImpl, reopens the screen wait.
            if (screenNotifier == null) {
                screenNotifier = new PreparedToken(pendingNotifiers, this);
            }
        }
    }

    public interface ReadyCallback {
        void onComplete();
    }


}
