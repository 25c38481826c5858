/*
 * Defers fragment, toast and dialog requests until the wrapped listener has been attached to
 * NaviEventManager. Each show method queues a Runnable in a queue guarded by a private lock.
 * onReset attaches the listener, moves the queued actions out under that lock, empties the queue,
 * and then runs them in the order they were queued.
 */
package app.guidance.deferred;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.audio.NaviEventManager;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import app.dialog.OnsToastFragment2;
import app.log.Logger;
import app.session.SessionManager2;
import navi.base.BaseNaviListener;

/**
 * Queues fragment, toast and dialog requests and runs them once {@link #onReset()} has attached the
 * wrapped listener to the session.
 */
public class DeferredGuidanceListener extends BaseSessionListener {
    /** TAG for Debugging */
    public static final String TAG = "h";

    /**
     * Shared by the queue and by the drain in onReset.
     */
    private final Object lock = new Object();

    private final BaseNaviListener.SynchronizedQueue pendingActions =
            new BaseNaviListener.SynchronizedQueue(lock);

    /**
     * The manager instance is captured once, when this object is constructed.
     */
    private final NaviEventManager session = NaviEventManager.getInstance();
    private final BaseNaviListener listener;

    @Override
    public String getLogTag() {
        return TAG;
    }

    public DeferredGuidanceListener(final BaseNaviListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReset() {
        Logger.logInfo();
        // The listener is attached before the queued actions run, so every replayed request sees
        // it in place.
        session.attachListener(listener);
        if (pendingActions == null || pendingActions.size() == 0) return;
        final List<Object> actions = new ArrayList<>();
        // Copying and clearing under the lock means a request queued at the same time lands either
        // in this batch or in the next one, never in both.
        synchronized (lock) {
            for (final Object action : pendingActions) {
                actions.add(action);
            }
            pendingActions.clear();
        }
        // Runs outside the lock; any request queued by a running action waits for the next
        // onReset. The cast holds because every entry added in this class is a Runnable.
        for (final Object action : actions) {
            ((Runnable) action).run();
        }
    }

    /**
     * Queues the request until {@link #onReset()}.
     */
    @Override
    public void showFragment(FragmentManager fm, String tag, String name, SparseArray args) {
        Logger.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                session.showFragment(fm, tag, name, args);
            }
        });
    }

    /**
     * Queues the request until {@link #onReset()}.
     */
    @Override
    public void showToast(final OnsToastFragment2 toast) {
        Logger.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                session.handleToast(toast);
            }
        });
    }

    /**
     * Queues the request until {@link #onReset()}.
     */
    @Override
    public void showFragmentWithTag(final BaseDialogFragment dialog, final String tag, final Fragment f) {
        Logger.logInfo();
        pendingActions.add(new Runnable() {
            @Override
            public void run() {
                session.showFragmentWithTag(dialog, tag, f);
            }
        });
    }

    @Override
    public void setPendingRequest(SessionManager2.CancelableRunnable pendingRequest) {
        Logger.logInfo();
        // Stores the request in the inherited field and runs nothing.
        this.pendingRequest = pendingRequest;
    }

    @Override
    public void onResumeEvent() {
        // Intentionally does nothing
    }
}
