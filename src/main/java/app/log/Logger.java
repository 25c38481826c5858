/*
 * Writes log lines through android.util.Log under one fixed tag. debug, info, warn and error
 * append the given class name in brackets to the message. Each method first checks the static
 * final flag for its level, so a level produces output only when that flag is true in source.
 * traceIn, traceOut and logInfo instead build their text from the calling class and method found
 * on the stack, followed by the given parameters.
 */
package app.log;

import android.util.Log;

/**
 * ログ制御.
 * 
 */
public abstract class Logger {

    public static void debug(String className, String message) {
        if (debugEnabled) {
            // Example: debug("w.d", "target is null at show") logs "target is null at show [w.d]".
            Log.d(DEFAULT_TAG, message + " [" + className + "]");
        }
    }

    public static void debug(String className, String message, Throwable throwable) {
        if (debugEnabled) {
            Log.d(DEFAULT_TAG, message + " [" + className + "]", throwable);
        }
    }

    public static void error(String className, String message) {
        if (errorEnabled) {
            Log.e(DEFAULT_TAG, message + " [" + className + "]");
        }
    }

    public static void error(String className, String message, Throwable throwable) {
        if (errorEnabled) {
            Log.e(DEFAULT_TAG, message + " [" + className + "]", throwable);
        }
    }

    public static void info(String className, String message) {
        if (infoEnabled) {
            Log.i(DEFAULT_TAG, message + " [" + className + "]");
        }
    }

    public static void warn(String className, String message) {
        if (warnEnabled) {
            Log.w(DEFAULT_TAG, message + " [" + className + "]");
        }
    }

    public static void warn(String className, String message, Throwable throwable) {
        if (warnEnabled) {
            Log.w(DEFAULT_TAG, message + " [" + className + "]", throwable);
        }
    }

    /**
     * Trace entries and exits are written at debug level, marked TRACE_IN or TRACE_OUT.
     */
    public static void traceIn(Object... params) {
        if (traceEnabled) {
            Log.d(DEFAULT_TAG, "TRACE_IN >> " + formatMessage(params));
        }
    }

    public static void traceOut(Object... params) {
        if (traceEnabled) {
            Log.d(DEFAULT_TAG, "TRACE_OUT >> " + formatMessage(params));
        }
    }

    /**
     * 情報ログ出力.
     * 
     * @param params
     *            パラメータ
     */
    public static void logInfo(Object... params) {
        if (infoEnabled) {
            Log.i(DEFAULT_TAG, "LOG_I >> " + formatMessage(params));
        }
    }

    // 定数 ///////////////////////////////////////////////////////////////////////////

    private static final String DEFAULT_TAG = "hmi";

    // 非公開定数 /////////////////////////////////////////////////////////////////////

    // デフォルトのログレベル
    static final boolean traceEnabled = false;
    /**
     * These are compile-time constants, so changing a level requires editing the source and
     * rebuilding.
     */
    static final boolean debugEnabled = false;
    static final boolean infoEnabled = false;
    static final boolean warnEnabled = false;
    static final boolean errorEnabled = false;
    // 補助メソッド ////////////////////////////////////////////////////////////////

    // メッセージの整形
    private static String formatMessage(Object... params) {
        String klass = "";
        String method = "";
        StackTraceElement[] stes = new Throwable().getStackTrace();
        if (3 <= stes.length) {
            // Index 0 is formatMessage and index 1 is traceIn, traceOut or logInfo, so index 2 is
            // their caller. Adding another helper layer in between would shift which frame gets
            // named.
            StackTraceElement ste = stes[2];
            // Keeps only the simple class name after the last dot.
            klass = ste.getClassName().substring(ste.getClassName().lastIndexOf('.') + 1);
            method = ste.getMethodName();
        }
        StringBuffer paramsStr = new StringBuffer();
        if (params != null) {
            for (Object param : params) {
                if (0 < paramsStr.length()) {
                    paramsStr.append(", ");
                }
                // Parameters are joined with ", ", and null prints as "null". traceIn("a", null)
                // called from KeyboardUtil.hideKeyboard gives "KeyboardUtil#hideKeyboard (a,
                // null)".
                if (param == null) {
                    param = "null";
                }
                paramsStr.append(param);
            }
        }
        return klass + "#" + method + " (" + paramsStr + ")";
    }
}
