/*
 * Cancels one HTTP request by passing its id and its payload to HttpClientManager.CancelCallback.
 * Both overloads make the same call with a zero last argument, so the header argument has no
 * effect.
 */
package jp.co.ralmetro.navi.platform;

import android.util.Log;

import java.util.Arrays;

public final class HttpCancelTask extends CancelTask {
    public final long id;
    public final HttpClientManager manager;
    public final byte[] data;

    public HttpCancelTask(long id, HttpClientManager manager, byte[] data) {
        this.id = id;
        this.manager = manager;
        // The payload is copied, so later edits to the caller's array do not change what is sent
        // on cancel. A null array throws NullPointerException here.
        this.data = Arrays.copyOf(data, data.length);
    }

    @Override
    public final void cancel() {
        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(this.id);
        }
        this.manager.CancelCallback(this.data, this.id, 0L);
        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
        }
    }

    @Override
    public final void cancel(HttpResponseHeader header) {
        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
            String.valueOf(this.id);
        }
        this.manager.CancelCallback(this.data, this.id, 0L);
        if (Log.isLoggable("URL_CON", Log.DEBUG)) {
        }
    }
}
