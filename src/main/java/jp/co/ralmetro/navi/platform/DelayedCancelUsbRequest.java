/*
 * A UsbRequest that can cancel itself after a delay: scheduleCancel posts a UsbRequestCanceler on
 * the main looper, and that canceler calls cancel when the delay in milliseconds has passed. The
 * cancelled flag tells whether the most recently queued request was cancelled; each queue clears
 * it and cancel sets it, all under the object's lock.
 */
package jp.co.ralmetro.navi.platform;

import android.hardware.usb.UsbRequest;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;

public final class DelayedCancelUsbRequest extends UsbRequest {
    public final Handler handler = new Handler(Looper.getMainLooper());
    
    public final UsbRequestCanceler cancelRunnable = new UsbRequestCanceler(this);
    public boolean cancelled = false;

    public final synchronized void scheduleCancel(int delay) {
        // A delay of zero or less schedules nothing, so the request is only cancelled if cancel is
        // called directly.
        if (delay > 0) {
            this.handler.postDelayed(this.cancelRunnable, delay);
        }
    }

    @Override
    public final synchronized boolean cancel() {
        this.cancelled = true;
        return super.cancel();
    }

    @Override
    public final synchronized boolean queue(ByteBuffer byteBuffer) {
        this.cancelled = false;
        return super.queue(byteBuffer);
    }

    @Override
    public final synchronized boolean queue(ByteBuffer byteBuffer, int length) {
        this.cancelled = false;
        return super.queue(byteBuffer, length);
    }

}
