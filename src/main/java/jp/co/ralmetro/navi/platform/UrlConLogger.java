/*
 * Writes HTTP request and response logs for one request handle into files under a URL_CON folder
 * of the debug log path. It relies on the inherited writeLog and createCurrentDate. Whether
 * anything is written depends on getLogState, which caches 1 in loggingState only when both the
 * HTTP client and HTTP body switches in DiagPreferences are on, and 0 otherwise. The static
 * initializer fixes 0 when there is no debug log path. Each instance fixes its file name on first
 * use, and writeDataLog frames a body between start and end lines before passing it to writeLog.
 */
package jp.co.ralmetro.navi.platform;

import android.content.SharedPreferences;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class UrlConLogger extends LogWriter {

    public static final Charset CHARSET   = StandardCharsets.UTF_8;
    /**
     * -1 means not yet decided, 0 means off and 1 means on; getLogState fills it in on first use.
     */
    public static int           loggingState;
    /**
     * Null when StorageManager has no debug log path.
     */
    public static String        logPath   = null;

    public final long      handleId;
    public       String    fileName = null;


    private static final String TAG = "URL_CON";

    static {
        // The state starts undecided so preferences are read on first use, unless the branch below
        // finds no path and forces 0.
        loggingState = -1;
        final StorageManager storageManager = StorageManager.getInstance();
        final String path = storageManager.getDebugLogPath();

        if (null != path) {
            // For example, a debug path of logs gives logs/URL_CON.
            logPath = path + "/" + TAG;
            Log.isLoggable(TAG, Log.DEBUG);
        } else {
            logPath = null;
            loggingState = 0;
        }
    }

    public UrlConLogger(final HttpResponseHandler response) {
        handleId = response.requestId;
    }

    @Override
    public final String getBaseDir() {
        return logPath;
    }

    @Override
    public final String getFileNameKey() {
        // The file name is built once and then kept, so every write from this instance goes to one
        // file, named for example <MMddHHmmssSSS>_HandleID_42.log for handle 42.
        if (null == this.fileName) {
            final String currentDate = createCurrentDate("MMddHHmmssSSS", Locale.JAPAN);
            this.fileName = currentDate + "_HandleID_" + handleId + ".log";
        }
        return fileName;
    }

    @Override
    public final int getLogLevel() {
        return getLogState();
    }

    private static final String DATE_FORMAT = "yyyy.MM.dd 'at' HH:mm:ss:SSS z";

    public final void writeHeaderLog(final String requestHeaderField, final String url,
                            final Map<String, String> requestHeaderMap) {

        // Runtime exceptions inside this block are caught and not rethrown to the caller.
        try {
            if(1 == getLogState()) {
                if(url != null && requestHeaderMap != null) {

                    String.valueOf(this.handleId);

                    for(String headerKey: requestHeaderMap.keySet()) {
                        final String requestHeaderValue = requestHeaderMap.get(headerKey);
                    }

                    String.valueOf(this.handleId);
                }
            }
        } catch (RuntimeException localRuntimeException) {
            localRuntimeException.getMessage();
        }

        Log.isLoggable(TAG, Log.DEBUG);
    }

    public final void writeDataLog(final String label, final byte[] body, final String url) {

        try {
            // A null body becomes an IllegalArgumentException, which the catch below absorbs, so
            // the call writes nothing and does not throw.
            if(body == null) {
                throw new IllegalArgumentException("writeDataLog param is null\n");
            }

            if(1 == getLogState()) {
                // Pieces are collected as byte arrays so the raw body bytes can be joined with the
                // UTF-8 framing lines without re-encoding.
                final List<byte[]> logList = new ArrayList<>();
                final String startDate
                        = createCurrentDate(DATE_FORMAT, Locale.JAPAN);
                final String startLogStr
                        = "HandleID :" + handleId + " " + label + " LogStart Date = "
                        + startDate + "\n\n";
                logList.add(startLogStr.getBytes(CHARSET));

                // A null URL still produces an empty "URL :" line, which keeps every entry in the
                // same layout.
                if (url == null) {
                    logList.add(("URL : \n\n").getBytes(CHARSET));
                } else {
                    logList.add(("URL :" + url + "\n\n").getBytes(CHARSET));
                }
                logList.add(body);
                logList.add(("\n\n").getBytes(CHARSET));

                final String endDate
                        = createCurrentDate(DATE_FORMAT, Locale.JAPAN);
                final String endLogStr
                        = "HandleID :" + handleId + " " + label + " LogEnd Date = "
                        + endDate + "\n\n";
                logList.add(endLogStr.getBytes(CHARSET));

                // The total length is summed first so one array can hold everything; for example,
                // pieces of 60, 20, 100, 2 and 58 bytes give 240.
                int size = 0;
                for (int i = 0; i < logList.size(); i++) {
                    size += logList.get(i).length;
                }

                byte[] data = null;
                // The start line is never empty, so size is always positive here and data is
                // allocated.
                if (size > 0) {
                    data = new byte[size];
                    int index = 0;
                    for (int i = 0; i < logList.size(); i++) {
                        final byte[] writeLog = logList.get(i);
                        // index advances by each piece's length, placing the pieces back to back
                        // in list order.
                        System.arraycopy(writeLog, 0, data, index, writeLog.length);
                        index += writeLog.length;
                    }
                }

                writeLog(data);
            }
        } catch (RuntimeException localRuntimeException) {
            localRuntimeException.getMessage();
            String.valueOf(this.handleId);
        }
    }

    /**
     * HTTPクライアントとHTTPボディのログ出力が共に有効なら1、それ以外は0を返す。
     */
    public static int getLogState()
    {
        if (-1 == loggingState) {
            // This is a double check: the outer test skips the lock once the state is decided, and
            // the inner test stops a second waiting thread from reading preferences again.
            synchronized (LOCK) {
                if (-1 == loggingState) {
                    try {
                        final SharedPreferences prefs = DiagPreferences.preferences;
                        final String httpClientKey = DiagPreferences.httpClientKey;
                        // The body switch is read only when the client switch is on; a missing
                        // preference store or key counts as off.
                        if (prefs != null && httpClientKey != null && prefs.getBoolean(httpClientKey, false)) {
                            final SharedPreferences bodyPrefs = DiagPreferences.preferences;
                            final String httpBodyKey = DiagPreferences.httpBodyKey;
                            if (bodyPrefs != null && httpBodyKey != null && bodyPrefs.getBoolean(httpBodyKey, false)) {
                                loggingState = 1;
                            } else {
                                loggingState = 0;
                            }
                        } else {
                            loggingState = 0;
                        }

                    } catch (RuntimeException localRuntimeException) {
                        // Any runtime failure while reading preferences also settles the state at
                        // 0, so later calls return 0 without retrying.
                        loggingState = 0;
                    }
                }
            }
        }
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            String.valueOf(loggingState);
        }
        return loggingState;
    }
}
