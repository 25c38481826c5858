/*
 * Holds one thread pool sized to the processor count, with equal core and maximum sizes and an
 * unbounded queue, so surplus tasks wait in the queue instead of spawning threads.
 */
package jp.co.ralmetro.navi.platform;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorHolder {
  public final ThreadPoolExecutor service;

  public ExecutorHolder() {
    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    int numberOfProcessors = Runtime.getRuntime().availableProcessors();
    service = new ThreadPoolExecutor(numberOfProcessors, numberOfProcessors, 1, TimeUnit.SECONDS, queue);
  }
}
