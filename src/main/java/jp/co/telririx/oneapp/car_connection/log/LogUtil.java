/*
 * Writes each debug or error line to logcat. While a WriteLogThread has a queue open, it also
 * queues the line for the log file.
 */
package jp.co.telririx.oneapp.car_connection.log;

import android.util.Log;

import java.util.concurrent.BlockingQueue;

/**
 * Log output of the car connection part: logcat, and the log file while a WriteLogThread runs.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void logDebug(String tag, String method, String message) {
        Log.d(tag, method + " " + message);
        offer("D", tag, method, message);
    }

    public static void logError(String tag, String method, String message) {
        Log.e(tag, method + " " + message);
        offer("E", tag, method, message);
    }

    private static void offer(String level, String tag, String method, String message) {
        // The queue is read once into a local, so a concurrent reset to null between the check and
        // the offer cannot throw.
        BlockingQueue<String> queue = WriteLogThread.queue;
        if (queue != null) {
            queue.offer(System.currentTimeMillis() + " " + level + "/" + tag + " " + method + " " + message);
        }
    }
}
