/*
 * Runs a task once on the main thread, one second after the last start call. Each start drops any
 * pending post of the task and posts it again, so repeated starts push the run back. Only start
 * and cancel change the state, so it still reads RUNNING after the task has run.
 */
package app.audio;

import android.os.Handler;
import android.os.Looper;

public class DelayedRunner {
    private final Runnable task;
    private final int delayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object lock = new Object();

    private State state;

    public enum State {
        NONE,
        RUNNING,
        IDLE
    }

    public DelayedRunner(final Runnable task) {
        this.delayMillis = 1000;
        this.task = task;
        state = State.NONE;
    }

    public boolean isRunning() {
        return state == State.RUNNING;
    }

    public void restartIfRunning() {
        synchronized (lock) {
            if (State.RUNNING == state) {
                start();
            }
        }
    }

    public void start() {
        synchronized (lock) {
            state = State.RUNNING;

            handler.removeCallbacks(task);
            handler.postDelayed(task, delayMillis);
        }
    }

    public void cancel() {
        synchronized (lock) {
            handler.removeCallbacks(task);
            state = State.IDLE;
        }
    }
}
