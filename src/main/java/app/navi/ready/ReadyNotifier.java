/*
 * A token that joins a shared pending list when it is built; notifyReady removes it on the main
 * thread and, if the list is then empty, posts onReady as a further main-thread task.
 */
package app.navi.ready;

import android.os.Handler;
import android.os.Looper;

import app.log.Logger;

import java.util.ArrayList;

/**
 * 準備完了をさせてくれる
 */
public class ReadyNotifier {
    private final ArrayList pendingList;
    private final Runnable onReady;

    public ReadyNotifier(ArrayList pendingList, Runnable onReady) {
        this.pendingList = pendingList;
        this.onReady = onReady;
        pendingList.add(this);
    }

    public void notifyReady() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            pendingList.remove(this);
            if (pendingList.isEmpty()) {
                Logger.debug("PreparedNotification", "do callback at notifyPrepared");
                // Posted rather than run, so onReady starts after this task ends.
                handler.post(onReady);
            }
        });
    }
}
