/*
 * Calls ServerInfo.nativeSetServer with the default value and reposts itself on the handler after
 * 1000 ms while the call returns 0.
 */
package jp.co.ralmetro.navi.platform;

import android.os.Handler;

/**
 * Runnable, which tries to execute ServerInfo.nativeSetServer(). Retries up to two times.
 */
public final class ServerSetRetryTask implements Runnable {

    public final ServerInfo serverInfo;
    public final Handler handler;
    public int retryCount;

    public ServerSetRetryTask(ServerInfo serverInfo, Handler h) {
        this.serverInfo = serverInfo;
        handler = h;
        retryCount = 0;
    }

    @Override
    public final void run() {
        int result;

        result=ServerInfo.nativeSetServer(serverInfo.mDefault);
        // A result of 0 triggers a repost. With three zeros the task runs at 0, 1 and 2 seconds
        // and then stops with retryCount 3, and any other result ends it at once.
        if (result==0){
            retryCount++;
            if (retryCount >= 3){
                return;
            }

            handler.postDelayed(this, 1000);

            return;
        }
    }
}
