/*
 * Runs a Runnable on the main thread after a fixed delay, using a Handler on the main Looper.
 * start() replaces any pending post and marks the task RUNNING; cancel() withdraws it and marks it
 * IDLE, and both do so under one lock.
 */
package jp.co.ralmetro.hmi.event;

import android.os.Handler;
import android.os.Looper;

public class DelayedTask {

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Object lock = new Object();

  public enum TaskState {
    NONE,
    RUNNING,
    IDLE
  }

  private TaskState state;
  private final int delayMillis;
  private final Runnable task;

  public DelayedTask(Runnable task, int delayMillis) {
    this.delayMillis = delayMillis;
    this.task = task;
    this.state = TaskState.NONE;
  }

  public boolean isRunning() {
    return TaskState.RUNNING == state;
  }

  /**
   * The state is read under the lock. State stays RUNNING after the task has run, so this
   * reposts it.
   */
  public void rescheduleIfRunning() {
    synchronized (lock) {
      if (TaskState.RUNNING == state) {
        start();
      }
    }
  }

  public void start() {
    synchronized (lock) {
      state = TaskState.RUNNING;
      // Removing before posting leaves at most one pending run, so calling start again restarts
      // the delay.
      handler.removeCallbacks(task);
      handler.postDelayed(task, delayMillis);
    }
  }

  public void cancel() {
    synchronized (lock) {
      handler.removeCallbacks(task);
      state = TaskState.IDLE;
    }
  }

}
