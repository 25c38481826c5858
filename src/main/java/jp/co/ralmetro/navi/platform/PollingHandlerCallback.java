/*
 * Drives memory polling on the MemInfoReporter's handler. Each handled message updates the memory
 * info and reposts itself, so a single send starts a repeating poll.
 */
package jp.co.ralmetro.navi.platform;

import android.os.Handler;
import android.os.Message;

public final class PollingHandlerCallback implements Handler.Callback {
    public final MemInfoReporter owner;

    public PollingHandlerCallback(MemInfoReporter memInfoReporter) {
        this.owner = memInfoReporter;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        int what = msg.what;
        // What 2 polls with argument 0 every 1000 ms, and what 3 polls with argument 1 every 60000
        // ms. Other values are consumed without action, and returning true marks every message as
        // handled.
        if (2 == what) {
            owner.updateMemoryInfo(0);
            owner.handler.sendEmptyMessageDelayed(2, 1000L);
        } else if (3 == what) {
            owner.updateMemoryInfo(1);
            owner.handler.sendEmptyMessageDelayed(3, 60000L);
        }

        return true;
    }
}
