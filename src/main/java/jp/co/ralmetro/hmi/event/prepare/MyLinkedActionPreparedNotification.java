/*
 * Process-wide gate that notifies registered observers once the map has finished showing. The
 * instance holds one PreparedToken in pendingTokens, and onShowMapFinished completes it. When the
 * token's removal leaves the list empty, the token posts this object's run to the main thread, and
 * run calls onComplete on every waiting observer and clears the list. An observer added once the
 * list is empty is notified inside addObserver. One added after onShowMapFinished but before the
 * posted removal runs still waits for run.
 */
package jp.co.ralmetro.hmi.event.prepare;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import jp.co.ralmetro.hmi.event.CustomEventListener;
import jp.co.ralmetro.navi.MapInfo;

public class MyLinkedActionPreparedNotification extends CustomEventListener.CustomEventListenerAdapter implements Runnable {
    public interface Observer {
        void onComplete();
    }

    private static final Object lock = new Object();
    private static MyLinkedActionPreparedNotification instance;
    /**
     * Must run before getInstance. Repeated calls keep the first instance, checked under the
     * static lock.
     */
    public static void createInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new MyLinkedActionPreparedNotification();
            }
        }
    }
    public static MyLinkedActionPreparedNotification getInstance() {
        return Objects.requireNonNull(instance, "must call createInstance");
    }

    /**
     * Shared with the token, which removes itself from this list on the main looper. An empty list
     * means prepared.
     */
    private final ArrayList pendingTokens = new ArrayList();
    private PreparedToken preparedToken = new PreparedToken(pendingTokens, this);

    private final ArrayList observers = new ArrayList();

    @Override
    public void onShowMapFinished(final int flags, final int position, final MapInfo newPosition) {
        super.onShowMapFinished(flags, position, newPosition);
        // Only the first map-finished event completes the token. Nulling the field makes later
        // events do nothing.
        if (preparedToken != null) {
            preparedToken.complete();
            preparedToken = null;
        }
    }

    @Override
    public synchronized void run() {
        notifyObservers();
    }
    /**
     * The snapshot is taken and the list cleared before any callback runs, so each registered
     * observer is called once and must register again to hear about a later completion.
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
        // Once prepared, registering notifies straight away on the caller's thread, together with
        // any other observers still in the list.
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
