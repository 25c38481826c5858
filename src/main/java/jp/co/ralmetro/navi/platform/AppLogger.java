/*
 * Appends timestamped text lines to a log file under one directory, and counts or lists the log
 * files found there. All shared state is in static fields. log and startNewLog both take fileLock,
 * so switching files and writing lines do not interleave across threads. log opens a file lazily
 * by calling startNewLog when none is current.
 */
package jp.co.ralmetro.navi.platform;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's own file logger. Lines go to currentFile under logDirPath while logActive is set.
 */
public final class AppLogger {
    public static String logDirPath;
    public static String currentFile;
    public static Context context;
    public static final Object fileLock = new Object();
    public static boolean logActive = false;
    public static boolean batteryInfoActive = false;
    public static LogState logState = LogState.LOGSTATE_NONE;
    public static BroadcastReceiver receiver;

    private AppLogger() {
    }

    public static void log(String format, Object... args) {
        // Returns without writing while logging is off or no directory is set, so callers need no
        // checks of their own.
        if (!logActive || logDirPath == null) {
            return;
        }
        synchronized (fileLock) {
            if (currentFile == null) {
                // Monitors are reentrant, so startNewLog can take fileLock again while log already
                // holds it.
                startNewLog();
            }
            String stamp = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US).format(new Date());
            try (FileWriter writer = new FileWriter(currentFile, true)) {
                // The file is opened in append mode for each line; a bad format or an I/O error is
                // caught, and that line is dropped.
                writer.write(stamp + " " + String.format(Locale.US, format, args) + "\n");
            } catch (IOException | RuntimeException e) {
                e.getMessage();
            }
        }
    }

    /**
     * Starts a new file named after the current time.
     */
    public static void startNewLog() {
        if (logDirPath == null) {
            return;
        }
        synchronized (fileLock) {
            // Names have second precision, so two calls within the same second give the same path
            // and later lines append to that file.
            currentFile = logDirPath + File.separator
                    + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
        }
    }

    /**
     * Lists the log files, oldest first when sorted is set, into files (if given).
     *
     * @return the number of log files found
     */
    public static long scanLogFiles(List<NamedItem> files, boolean sorted) {
        File[] found = logDirPath == null ? null : new File(logDirPath).listFiles();
        if (found == null) {
            return 0L;
        }
        long count = 0L;
        for (File file : found) {
            // Only regular files whose names end in .log (case-sensitive) are counted, and the
            // count is returned even when files is null.
            if (file.isFile() && file.getName().endsWith(".log")) {
                count++;
                if (files != null) {
                    files.add(new NamedItem(file.getName(), file.getPath(), new Date(file.lastModified())));
                }
            }
        }
        if (sorted && files != null) {
            Collections.sort(files, new NameComparator());
        }
        return count;
    }
}
