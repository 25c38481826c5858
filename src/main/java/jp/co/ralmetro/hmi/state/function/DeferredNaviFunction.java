/*
 * Holds screen-change, notification and result-dialog requests as runnables while the screen is
 * locked, and replays them when it unlocks. Each request method wraps its EventManager call in a
 * runnable and adds it to a queue built around this instance's own lock object.
 * notifyScreenUnlocked first hands the function state to the delegate passed to the constructor,
 * then runs every queued runnable. A further lock request is ignored, and the Android Auto
 * preparing callback is only stored.
 */
package jp.co.ralmetro.hmi.state.function;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Iterator;

import jp.co.ralmetro.hmi.androidauto.SessionManager;
import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.fragment.parts.BaseDialogFragment;
import jp.co.ralmetro.hmi.fragment.parts.OnsToastFragment;
import jp.co.ralmetro.hmi.state.AbsState;
import jp.co.ralmetro.hmi.util.HmiLog;

public class DeferredNaviFunction extends NaviFunctionState {

    public final static String stateName = "h";
    private final Object lock = new Object();
    /**
     * The queue is given this instance's lock object rather than a shared one, so each deferred
     * state has its own queue.
     */
    private final AbsState.LockedRunnableQueue queue = new AbsState.LockedRunnableQueue(lock);
    private final EventManager eventManager;
    /**
     * State that takes over on unlock; it is installed before any queued runnable runs.
     */
    private final AbsState delegate;

    public DeferredNaviFunction(AbsState delegate)
    {
        eventManager = EventManager.getInstance();
        this.delegate = delegate;
    }
    @Override
    public String getTag()
    {
        return stateName;
    }
    @Override
    public void requestLockScreenByProgressDialog()
    {
    }
    @Override
    public void notifyScreenUnlocked()
    {
        HmiLog.logInfo();
        eventManager.changeFunctionState(delegate);
        // An empty queue skips the replay; otherwise each runnable is taken from the queue's
        // iterator and run on the calling thread.
        if(queue != null && queue.size() != 0) {
            Iterator iterator = queue.iterator();
            while(iterator.hasNext()) {
                ((Runnable) iterator.next()).run();
            }
        }
    }
    @Override
    public void requestScreenChange(FragmentManager fragmentManager, String source, String destination, SparseArray extras)
    {
        HmiLog.logInfo();
        // The runnable captures the arguments, so the replayed screen change uses the manager,
        // tags and extras given at request time.
        queue.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestScreenChange(fragmentManager, source, destination, extras);
            }
        });
    }
    @Override
    public void requestShowNotifyMessage(OnsToastFragment ntfFragment)
    {
        HmiLog.logInfo();
        queue.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestShowNotifyMessage(ntfFragment);
            }
        });
    }
    @Override
    public void requestShowResultDialog(BaseDialogFragment dialogFragment, String pendingFragmentTag, Fragment fragment)
    {
        HmiLog.logInfo();
        queue.add(new Runnable() {
            @Override
            public void run() {
                eventManager.requestShowResultDialog(dialogFragment, pendingFragmentTag, fragment);
            }
        });
    }

    @Override
    public void setAndroidAutoPreparingCallback(SessionManager.AndroidAutoPreparingCallback callback)
    {
        HmiLog.logInfo();
        // Stored in the inherited field without being run.
        androidAutoPreparingCallback = callback;
    }
}
