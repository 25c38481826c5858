/*
 * One unit of outstanding preparation in a shared pending list. Completing the last token posts
 * the owner's callback to the main thread.
 */
package jp.co.ralmetro.hmi.event.prepare;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import jp.co.ralmetro.hmi.util.HmiLog;

public class PreparedToken {

    private final ArrayList pendingList;
    private final Runnable callback;

    public PreparedToken(final ArrayList pendingList, final Runnable callback) {
        this.pendingList = pendingList;
        this.callback = callback;
        // Self-registration on construction makes the list non-empty as soon as any token exists.
        this.pendingList.add(this);
    }

    public void complete() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Removal and the emptiness check both run on the main looper, so completions from other
        // threads are serialized there. The callback is posted once more rather than called
        // directly.
        handler.post(() -> {
            pendingList.remove(this);
            if (pendingList.isEmpty()) {
                //  コールバックに飛ばす
                HmiLog.logDebug("PreparedNotification", "do callback at notifyPrepared");
                new Handler(Looper.getMainLooper()).post(callback);
            }
        });
    }
}
