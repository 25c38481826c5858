/*
 * A thread that runs its Runnable at default priority.
 */
package jp.co.ralmetro.navi.platform;

public final class PriorityThread extends Thread {
  public final ManagedThreadFactory owner;

  public PriorityThread(ManagedThreadFactory factory, Runnable runnable) {
    super(runnable);
    this.owner = factory;
  }

  @Override
  public final void run() {
    owner.getClass();
    // setThreadPriority(int) changes the calling thread, so it has to run here inside run(),
    // before the Runnable starts.
    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
    super.run();
  }
}
