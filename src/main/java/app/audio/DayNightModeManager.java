/*
 * Singleton that holds the current day/night mode and forwards each change to registered listeners
 * on the UI thread of a registered activity. Listeners are held through weak references, and
 * entries whose listener has been collected are pruned by index during dispatch and during
 * addListener. A newly added listener at once receives the current mode. Changes that arrive with
 * no activity set, or after the activity is collected, update the stored mode but notify nobody.
 * The listener list is guarded by its own monitor, and the singleton field by LOCK.
 */
package app.audio;

import android.app.Activity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.navi.DayNightMode;
import jp.co.ralmetro.hmi.util.HmiLog;

public class DayNightModeManager implements EventManager.DayNightModeListener {
    /**
     * Created eagerly; after reset nulls it, the next getInstance builds a fresh instance with an
     * empty listener list, while callers still holding the old one keep using it separately.
     */
    private static DayNightModeManager INSTANCE = new DayNightModeManager();
    private static final String TAG = "k.h";
    private static final Object LOCK = new Object();
    private final List listeners = new ArrayList();
    /**
     * Reported as day until the first change arrives.
     */
    private DayNightMode dayNightMode = DayNightMode.DAYNIGHTMODE_DAY;
    private WeakReference activityRef;

    private static void clearInstance() {
        INSTANCE = null;
    }

    private DayNightModeManager() {
    }

    public static DayNightModeManager getInstance() {
        synchronized (LOCK) {
            if (DayNightModeManager.INSTANCE == null) {
                INSTANCE = new DayNightModeManager();
            }
        }
        return INSTANCE;
    }

    @Override
    public void onDayNightModeChanged(final DayNightMode dayNightMode) {
        // Stored before the activity check so that later addListener calls still hand out the
        // newest mode when no activity is set.
        this.dayNightMode = dayNightMode;
        Activity activity = activityRef == null ? null : (Activity) activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The removals are collected and applied only after the loop, because removing
                    // from the list while iterating it would invalidate the iterator.
                    synchronized (listeners) {
                        List removeIdxList = new ArrayList();
                        Iterator iter = listeners.iterator();

                        while (iter.hasNext()) {
                            Reference item = (WeakReference) iter.next();
                            EventManager.DayNightModeListener listener = (EventManager.DayNightModeListener) item.get();
                            if (listener == null) {
                                HmiLog.logDebug(TAG, "onDayNightModeChanged:listener is null.");
                                // WeakReference keeps identity equality, so indexOf finds this
                                // exact entry.
                                removeIdxList.add(Integer.valueOf(listeners.indexOf(item)));
                            } else {
                                // Reads the field at run time rather than the captured parameter,
                                // so a runnable that runs late delivers the most recent mode.
                                listener.onDayNightModeChanged(DayNightModeManager.this.dayNightMode);
                            }
                        }
                        if (!removeIdxList.isEmpty()) {
                            removeListeners(removeIdxList);
                        }
                    }
                }
            });
        }

    }

    /**
     * Clears only the static singleton field; this object's listeners and mode are left untouched.
     */
    public void reset() {
        synchronized (LOCK) {
            clearInstance();
        }
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference(activity);
    }

    public void addListener(EventManager.DayNightModeListener listener) {
        synchronized (listeners) {
            List removeIdxList = new ArrayList();
            boolean hasListenerOfSameKind = false;

            EventManager.DayNightModeListener checkListener;
            for (Iterator iter = listeners.iterator(); iter.hasNext(); checkListener = null) {
                Reference item = (WeakReference) iter.next();
                checkListener = (EventManager.DayNightModeListener) item.get();
                // A listener that equals one already held is not added twice, but it still
                // receives the current mode below; a null listener would throw here.
                if (listener.equals(checkListener)) {
                    hasListenerOfSameKind = true;
                } else if (item.get() == null) {
                    removeIdxList.add(Integer.valueOf(listeners.indexOf(item)));
                }
            }

            if (hasListenerOfSameKind) {
                HmiLog.logDebug(TAG, "addListener already");
            } else {
                HmiLog.logDebug(TAG, "addListener add");
                listeners.add(new WeakReference(listener));
            }

            // Called while the listener lock is held, so another thread's addListener or dispatch
            // waits until this callback returns.
            listener.onDayNightModeChanged(dayNightMode);
            if (!removeIdxList.isEmpty()) {
                removeListeners(removeIdxList);
            }
        }
    }


    // Removes from the highest index down so the remaining indices stay valid.
    private void removeListeners(List removeIdxList) {
        Collections.sort(removeIdxList, Collections.reverseOrder());

        Iterator iter = removeIdxList.iterator();
        while (iter.hasNext()) {
            Integer removeIdx = (Integer) iter.next();
            HmiLog.logDebug(TAG, "lockedRemoveListener:remove:" + removeIdx);
            // intValue selects List.remove(int), which removes by position; passing the Integer
            // would call remove(Object) and search for an equal element instead. For example,
            // indices [1, 3] are sorted to [3, 1], so removing position 3 first leaves position 1
            // unchanged.
            listeners.remove(removeIdx.intValue());
        }
    }
}
