/*
 * Serializes map update tasks under one monitor. A task that arrives while the queue is empty and
 * ready runs at once on the calling thread and pauses the queue. Later tasks wait in a queue that
 * is compacted by kind. Each runNext call posts one waiting task to the main looper or, when none
 * is left, marks the queue ready again, and waiting tasks advance only through runNext.
 */
package app.map2;

import android.os.Handler;
import android.os.Looper;

import app.log.Logger;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MainThreadQueue {
    public final static String TAG = "p.a";

    /**
     * Created eagerly, so getInstance's null check only acts if instance becomes null.
     */
    private static MainThreadQueue instance = new MainThreadQueue();
    private static final Object INSTANCE_LOCK = new Object();
    public static MainThreadQueue getInstance() {
        synchronized (INSTANCE_LOCK) {
            if(instance == null) {
                instance = new MainThreadQueue();
            }
        }
        return instance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Object lock = new Object();

    /**
     * Shares the outer lock, so its synchronized methods re-enter the monitor that enqueue already
     * holds.
     */
    private final LockedTaskQueue taskQueue = new LockedTaskQueue(lock);

    /**
     * Cleared by pause when a task runs directly, and set again only by runNext on an empty queue.
     */
    private boolean ready = true;

    // キューに積まれるタスクの種別
    public enum UpdateKind{
        CREATED,
        CHANGED,
        DESTROYED;
    }

    public static class LockedTaskQueue extends ConcurrentLinkedQueue {
        private final Object lock;

        public LockedTaskQueue(Object lock) {
            this.lock = lock;
        }

        @Override
        public boolean add(Object o) {
            // Routes raw adds through the locked Task2 overload; a non-Task2 element throws
            // ClassCastException.
            return add((Task2) o);
        }

        @Override
        public boolean addAll(Collection collection) {
            synchronized (lock) {
                return super.addAll(collection);
            }
        }

        @Override
        public void clear() {
            synchronized (lock) {
                super.clear();
            }
        }

        public boolean add(Task2 o) {
            synchronized (lock) {
                return super.add(o);
            }
        }
    }


    public static class Task2 {
        UpdateKind kind;
        Runnable action;

        Task2(UpdateKind kind, Runnable action) {
            this.kind = kind;
            this.action = action;
        }
    }

    public void runNext() {
        synchronized (lock) {
            Logger.logInfo(TAG, "QueueSize : "+taskQueue.size());

            if (!taskQueue.isEmpty()) {
                Task2 pop = (Task2) taskQueue.poll();
                Logger.logInfo(TAG, "---pop---"+",kind : "+pop.kind);
                // The action runs later on the main thread, outside this lock.
                mainHandler.post(pop.action);
            } else {
                Logger.logInfo(TAG, "---All Queue End---");
                ready  = true;
            }
        }
    }

    public void pause(){
        ready = false;
    }

    protected void enqueue(Task2 task) {
        synchronized (lock) {

            // タスクキューが空で実行可能な時
            if (taskQueue.isEmpty()&&ready) {
                Logger.logInfo(TAG, "---sync---"+" QueueSize : "+taskQueue.size()+",kind : "+task.kind);
                // キューを一時停止してから同期実行
                pause();
                // Runs on the caller's thread with the lock held, so runNext and other enqueues
                // wait until it returns.
                task.action.run();
            } else {
                // CREATEDは既存タスクを全て残し、それ以外（DESTROYED）は既存タスクを破棄する
                ConcurrentLinkedQueue tmpList = new ConcurrentLinkedQueue<Task2>();
                // Example: with the queue at [CREATED a, CHANGED b], enqueueing CHANGED c keeps
                // only a and gives [a, c], while DESTROYED d matches no case, keeps nothing and
                // gives [d].
                switch (task.kind) {
                    case CREATED:
                        tmpList.addAll(taskQueue);
                        break;

                    case CHANGED:
                        // CHANGEDなタスクがあったら追加しない
                        for (Task2 queuetask : (Iterable<Task2>) taskQueue) {
                            if (queuetask.kind != UpdateKind.CHANGED) {
                                tmpList.add(queuetask);
                            }
                        }
                        break;
                }
                taskQueue.clear();
                taskQueue.addAll(tmpList);
                taskQueue.add(task);
                Logger.logInfo(TAG, "---add---"+" QueueSize : "+taskQueue.size()+",kind : "+task.kind);
            }
        }
    }

}
