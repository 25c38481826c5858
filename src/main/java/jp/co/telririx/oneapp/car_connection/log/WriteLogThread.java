/*
 * Background thread that drains a shared queue of log lines into car_connection.log, appending and
 * flushing one line at a time. Constructing a thread installs a new queue, which LogUtil feeds.
 * stopLogging interrupts the thread, which ends the loop and clears the queue.
 */
package jp.co.telririx.oneapp.car_connection.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Appends the lines that LogUtil writes to files/car_connection.log until stopLogging.
 */
public class WriteLogThread extends Thread {

    static volatile BlockingQueue<String> queue = null;

    private final File file;

    /** Only debuggable builds keep a log file. */
    public static boolean canWriteLog(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public WriteLogThread(Context context) {
        super("CarConnectionLog");
        file = new File(context.getFilesDir(), "car_connection.log");
        queue = new LinkedBlockingQueue<>();
    }

    public void stopLogging() {
        interrupt();
    }

    @Override
    public void run() {
        BlockingQueue<String> lines = queue;
        try (Writer writer = new FileWriter(file, true)) {
            while (!isInterrupted()) {
                // take blocks until a line arrives. An interrupt during the wait throws and ends
                // run, and lines still queued are not written.
                writer.write(lines.take() + "\n");
                writer.flush();
            }
        } catch (InterruptedException | IOException ignored) {
        } finally {
            // Clears only the queue this thread owns, so a newer thread's queue is left in place.
            if (queue == lines) {
                queue = null;
            }
        }
    }
}
