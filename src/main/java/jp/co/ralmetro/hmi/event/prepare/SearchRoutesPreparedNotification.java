/*
 * Process-wide gate that notifies observers once navigation has warmed up, NaviFunctionState has
 * been entered and any resume route has finished. Three PreparedToken objects share pendingTokens,
 * and the matching listener events complete them. When the last token is removed on the main
 * thread, run delivers onComplete to every waiting observer. Leaving NaviFunctionState, a new init
 * request or a new resume request creates a fresh token, so the gate closes again and later
 * observers wait for the next completion.
 */
package jp.co.ralmetro.hmi.event.prepare;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import jp.co.ralmetro.hmi.common.AppPreferences;
import jp.co.ralmetro.hmi.common.NamedItemGroup;
import jp.co.ralmetro.hmi.event.CustomEventListener;
import jp.co.ralmetro.hmi.event.RoutingManager;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.state.function.NaviFunctionState;
import jp.co.ralmetro.navi.Language;
import jp.co.ralmetro.navi.RouteInfo;

public class SearchRoutesPreparedNotification extends CustomEventListener.CustomEventListenerAdapter implements Runnable {
    public interface Observer {
        void onComplete();
    }

    private static final Object lock = new Object();
    private static SearchRoutesPreparedNotification instance;
    public static void createInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new SearchRoutesPreparedNotification();
            }
        }
    }
    public static SearchRoutesPreparedNotification getInstance() {
        return Objects.requireNonNull(instance, "must call createInstance");
    }

    /**
     * Holds whichever tokens are still incomplete. addObserver treats an empty list as ready.
     */
    private ArrayList pendingTokens = new ArrayList();
    // トークンを破棄するタイミング
    // warmUpToken  ... onNaviWarmUpのイベント発生後
    // stateToken   ... NaviFunctionStateへ遷移したとき
    // routeToken   ... onResumeGuidanceFinishedのイベント発生後 (再開ルートデータがない場合は起動時)
    private PreparedToken warmUpToken = new PreparedToken(pendingTokens, this);
    private PreparedToken stateToken = new PreparedToken(pendingTokens, this);
    private PreparedToken routeToken = new PreparedToken(pendingTokens, this);

    private ArrayList observers = new ArrayList();

    @Override
    public void onInitApplicationContext(final Context context) {
        super.onInitApplicationContext(context);
        // Only runs while routeToken is still pending. A null array and a zero-length array both
        // count as having no resume data.
        if (routeToken != null) {
            final byte[] resumeRouteData = AppPreferences.loadResumeRouteData(context);
            if (resumeRouteData == null || resumeRouteData.length <= 0) {
                routeToken.complete();
                routeToken = null;
            }
        }
    }

    @Override
    public void onNaviWarmUp(final int flags, final int position) {
        super.onNaviWarmUp(flags, position);
        // Completing and then nulling makes repeated warm-up events do nothing until
        // requestInitNavi creates a new token.
        if (warmUpToken != null) {
            warmUpToken.complete();
            warmUpToken = null;
        }
    }

    @Override
    public void onResumeGuidanceFinished(final int flags, final int position, final RouteInfo newPosition) {
        super.onResumeGuidanceFinished(flags, position, newPosition);
        if (routeToken != null) {
            routeToken.complete();
            routeToken = null;
        }
    }

    @Override
    public void onStateChanged(final AbsState prev, final AbsState curr) {
        super.onStateChanged(prev, curr);
        // Exact class comparison, so a subclass of NaviFunctionState does not complete the token.
        if (curr.getClass().equals(NaviFunctionState.class)) {
            if (stateToken != null) {
                stateToken.complete();
                stateToken = null;
            }
        }
        else if (stateToken == null) {
            // Any other state re-arms the gate. Example: Navi, then another state, then Navi
            // completes the token, recreates it and completes it again.
            stateToken = new PreparedToken(pendingTokens, this);
        }
    }

    @Override
    public void requestInitNavi(final FragmentManager fragmentManager, final Language language, final NamedItemGroup extra) {
        super.requestInitNavi(fragmentManager, language, extra);
        // Skipped while a warm-up token is still pending, so a second init request adds no extra
        // token.
        if (warmUpToken == null)
            warmUpToken = new PreparedToken(pendingTokens, this);
    }

    @Override
    public RoutingManager.RouteRequest requestResumeRoute(final byte[] resumeData, final long param) {
        final RoutingManager.RouteRequest request = super.requestResumeRoute(resumeData, param);
        // The base request is made first. A resume request while routeToken is pending adds no
        // second token.
        if (routeToken == null)
            routeToken = new PreparedToken(pendingTokens, this);
        return request;
    }

    @Override
    public synchronized void run() {
        notifyObservers();
    }
    /**
     * Copying and then clearing means each observer is called once per registration.
     */
    private synchronized void notifyObservers() {
        if (observers != null) {
            final ArrayList snapshot = new ArrayList(observers);
            observers.clear();
            for (Iterator iterator = snapshot.iterator(); iterator.hasNext();) {
                final Observer observer = (Observer)iterator.next();
                observer.onComplete();
            }
        }
    }
    public synchronized void addObserver(final Observer observer) {
        if (observers != null && !observers.contains(observer)) {
            observers.add(observer);
        }
        // Immediate delivery happens only when none of the three tokens is pending.
        if (pendingTokens.isEmpty()) {
            notifyObservers();
        }
    }
    public synchronized void removeObserver(final Observer observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }
}
