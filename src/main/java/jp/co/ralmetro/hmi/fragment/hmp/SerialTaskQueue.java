/*
 * Runs map-view tasks of three kinds one at a time through a single shared instance. enqueue runs
 * a task at once when nothing is pending and the queue is idle; otherwise it prunes the pending
 * tasks by the new task's kind and appends it. processNext posts the next pending task to the main
 * thread, or marks the queue idle once none remain. Nothing drains the queue unless processNext is
 * called, so it must be called after each task finishes. One lock guards both the queue and the
 * idle flag. refreshMapData separately pushes the current map data with a heading type that
 * depends on guidance mode.
 */
package jp.co.ralmetro.hmi.fragment.hmp;

import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.co.ralmetro.hmi.event.EventManager;
import jp.co.ralmetro.hmi.event.MapViewProfileRequest;
import jp.co.ralmetro.hmi.util.HmiLog;
import jp.co.ralmetro.navi.MapData;
import jp.co.ralmetro.navi.MapInfo;

public class SerialTaskQueue {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static SerialTaskQueue instance = new SerialTaskQueue();

    private final Object lock = new Object();

    public static final String TAG = "jp.co.ralmetro.hmi.fragment.hmp.a";

    // 実行中のタスクがない場合はtrue
    private boolean idle = true;

    /**
     * Built on the same lock as this class, so its add, addAll and clear also exclude enqueue and
     * processNext.
     */
    private final LockedTaskQueue queue = new LockedTaskQueue(lock);

    public enum TaskKind {
        CREATED, CHANGED, DESTROYED
    }

    public static class QueuedTask {
        TaskKind kind;
        Runnable action;

        QueuedTask(TaskKind kind, Runnable action) {
            this.kind = kind;
            this.action = action;
        }
    }

    /**
     * ConcurrentLinkedQueue whose add, addAll and clear also take the shared lock. The raw
     * add(Object) forwards to add(QueuedTask), so adding any other type throws ClassCastException.
     */
    public static class LockedTaskQueue extends ConcurrentLinkedQueue {

        private final Object lock;

        public LockedTaskQueue(Object lock) {
            this.lock = lock;
        }

        @Override
        public boolean add(Object o) {
            return add((QueuedTask) o);
        }

        @Override
        public boolean addAll(Collection c) {
            synchronized (lock) {
                return super.addAll(c);
            }
        }

        public boolean add(QueuedTask task) {
            synchronized (lock) {
                return super.add(task);
            }
        }

        @Override
        public void clear() {
            synchronized (lock) {
                super.clear();
            }
        }
    }

    private static final Object instanceLock = new Object();
    /**
     * シングルトンなインスタンスを取得する
     *
     * @return このクラスの唯一のインスタンス
     */
    public static SerialTaskQueue getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new SerialTaskQueue();
            }
        }
        return instance;
    }

    // 次のタスクをキューから取り出してメインスレッドで実行する
    public void processNext() {
        synchronized (lock) {
            HmiLog.logInfo(TAG, "QueueSize : " + queue.size());
            if (queue.isEmpty()) {
                HmiLog.logInfo(TAG, "---All Queue End---");
                idle = true;
                return;
            }

            // poll cannot return null here, because isEmpty was checked under the same lock.
            QueuedTask task = (QueuedTask) queue.poll();
            HmiLog.logInfo(TAG, "---pop---,kind : " + task.kind);

            // post only schedules the action, so it runs on the main thread after the lock is
            // released. idle stays false until a later call finds the queue empty.
            mainHandler.post(task.action);
        }
    }

    // 実行中の状態にする
    public void markBusy() {
        idle = false;
    }

    /*
     * タスクを即時実行するか、実行待ちのキューに積む
     */
    protected void enqueue(QueuedTask task) {
        synchronized (lock) {
            if (queue.isEmpty() && idle) {
                HmiLog.logInfo(TAG, "---sync--- QueueSize : " + queue.size() + ",kind : " + task.kind);

                // タスクが積まれておらず実行中のタスクもない場合、タスクを実行待ちのキューに積まず、即時実行
                markBusy();
                // Runs on the calling thread while lock is held, so the action finishes before
                // enqueue returns and any other enqueue or processNext call waits for it.
                task.action.run();

            } else {
                // タスクを実行待ちのキューへ追加
                ConcurrentLinkedQueue<QueuedTask> tmpQueue = new ConcurrentLinkedQueue<>();

                // Example: with [CREATED, CHANGED] pending, a new CHANGED leaves [CREATED,
                // CHANGED(new)], a DESTROYED leaves only [DESTROYED], and a CREATED leaves
                // [CREATED, CHANGED, CREATED].
                switch (task.kind) {

                    // createdの場合、既に積まれている処理はすべて残す
                    case CREATED:
                        tmpQueue.addAll(queue);
                        break;

                    // changedの場合、既に積まれているchangedの処理をすべてキャンセル
                    case CHANGED:
                        for (QueuedTask queuedTask : (Iterable<QueuedTask>) queue) {
                            if (queuedTask.kind != TaskKind.CHANGED) {
                                tmpQueue.add(queuedTask);
                            }
                        }
                        break;

                    // destroyedの場合、既に積まれている処理はすべてキャンセル
                    case DESTROYED:
                        break;
                }
                // タスクを呼び出し順序に従いキューに積む
                queue.clear();
                queue.addAll(tmpQueue);
                queue.add(task);
                HmiLog.logInfo(TAG, "---add--- QueueSize : " + queue.size() + ",kind : " + task.kind);
            }
        }
    }

    // 地図データの向きを更新して設定を要求する
    public void refreshMapData(int navigationId, int windowId, MapInfo mapInfo) {
        HmiLog.traceIn(navigationId, windowId, mapInfo);

        MapData mapData = EventManager.getInstance().getViewState().getMapData();

        EventManager.GuidanceMode guidanceMode = EventManager.getInstance().getGuidanceMode();

        boolean isGuidanceMode = (EventManager.GuidanceMode.GUIDANCE == guidanceMode);
        // Only GUIDANCE mode asks the view state for the guidance heading; every other mode gets
        // the non-guidance heading.
        mapData.setHeadingType(EventManager.getInstance().getViewState().getHeadingType(isGuidanceMode));

        EventManager.getInstance().requestSetMapData(new MapViewProfileRequest(mapData));
        // The camera lock taken when the map was created is released only after the request has
        // been issued.
        EventManager.getInstance().getViewState().setLocked(false);

        HmiLog.traceOut();
    }
}
