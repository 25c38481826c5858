/*
 * Abstract cancellation hook with two overloads, one taking an HTTP response header.
 */
package jp.co.ralmetro.navi.platform;

public abstract class CancelTask {
    public abstract void cancel();
    public abstract void cancel(HttpResponseHeader httpResponseHeader);
}
