/*
 * Timer task that, when it fires, cancels the pending Future of a target HttpRequestWorker unless
 * the task has been marked cancelled. It records the timeout through the caller worker's
 * errorReporter. It then takes the target's lock, so the cancelled check and the Future cancel
 * happen as one step relative to other code holding that lock. Runtime failures inside the locked
 * section are logged instead of being propagated to the Timer thread.
 */
package jp.co.ralmetro.navi.platform;

import android.util.Log;

import java.util.TimerTask;
import java.util.concurrent.Future;

/**
 * <pre>
 *	HTTPクライアント用タイマータスククラス
 * </pre>
 *
 */

public final class ConnectionTimeoutTask extends TimerTask {

    //  コネクションスレッド
    public final HttpRequestWorker connection;
    /**
     * Set to 1 to stop run from cancelling the target; any other value lets the timeout proceed.
     * It is read under target.lock.
     */
    public int cancelled = 0;
    //  処理対象スレッド
    public final HttpRequestWorker target;

    /**
     * <pre>
     *	コンストラクタ
     * </pre>
     *
     * @param caller   呼び出し元スレッド
     * @param worker   タイマータスク対象スレッド
     */
    public ConnectionTimeoutTask(HttpRequestWorker caller, HttpRequestWorker worker) {
        super();
        connection = caller;
        target = worker;
    }

    /**
     * <pre>
     *  タイムアウト処理を行う。
     * </pre>
     */
    @Override
    public void run() {
        // Recorded before the lock is taken, so it is written even when the task is marked
        // cancelled; an exception thrown here is not caught.
        connection.errorReporter.writeSimpleRecord(0x05F, target.totalTimeout);
        if (Log.isLoggable("URL_CON", Log.DEBUG) == true) {
        }
        try {
            synchronized (target.lock) {
                if (1 != cancelled) {
                    try {
                        Future future = target.future;
                        if (future != null) {
                            // true asks the Future to interrupt the worker thread if the request
                            // is already running.
                            future.cancel(true);
                        } else {
                            // With no Future there is nothing to cancel, so only a log record is
                            // written.
                            connection.errorReporter.writeLogRecord(0x060, 2, 0, 0, 0);
                        }
                    } catch (RuntimeException rex) {
                        connection.errorReporter.writeLogRecord(0x061, 1, 0, 0, 0);
                        rex.getMessage();
                    }
                } else {

                    if (Log.isLoggable("URL_CON", Log.DEBUG) == true) {
                    }
                }
            }
        } catch (RuntimeException rex) {
            connection.errorReporter.writeLogRecord(0x064, 1, 0, 0, 0);
            rex.getMessage();
        }
    }
}
