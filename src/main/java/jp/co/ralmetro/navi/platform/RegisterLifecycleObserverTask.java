package jp.co.ralmetro.navi.platform;

import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Runnable, which registers a BackForegroundObserver with ProcessLifecycleOwner
 */
public final class RegisterLifecycleObserverTask implements Runnable {

    /**
     * Each run adds a new BackForegroundObserver, so running this task twice doubles the ON_START
     * and ON_STOP handling.
     */
    public final NaviComponents components;

    // <editor-fold desc="Constructor">
    /**
     * Constructs the task.
     * @param components - The NaviComponents instance.
     */
    public RegisterLifecycleObserverTask(final NaviComponents components) {
        this.components = components;
    }
    // </editor-fold>

    // <editor-fold desc="Public method">
    @Override
    public final void run() {
        // add observer
        ProcessLifecycleOwner.get().getLifecycle().addObserver(
                new BackForegroundObserver(components));
    }
    // </editor-fold>

}
