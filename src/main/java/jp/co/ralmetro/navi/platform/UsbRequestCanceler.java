/*
 * A Runnable that cancels its DelayedCancelUsbRequest, which also marks it cancelled;
 * scheduleCancel posts it to the main thread.
 */
package jp.co.ralmetro.navi.platform;

public final class UsbRequestCanceler implements Runnable {
    public final DelayedCancelUsbRequest request;

    public UsbRequestCanceler(DelayedCancelUsbRequest request) {
        this.request = request;
    }

    @Override
    public final void run() {
        this.request.cancel();
    }
}
