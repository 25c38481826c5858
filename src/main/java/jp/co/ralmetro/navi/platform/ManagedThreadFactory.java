/*
 * Thread factory that wraps each task in a PriorityThread, passing itself along.
 */
package jp.co.ralmetro.navi.platform;

import java.util.concurrent.ThreadFactory;

public final class ManagedThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(final Runnable target) {
        return new PriorityThread(this, target);
    }
}
