/*
 * Writes Android log lines under one tag, each level gated by its own compile-time flag, so
 * callers can leave calls in place and switch output per level here. The caller/msg methods format
 * lines as "msg [caller]". The varargs trace and info methods call formatMessage, which reads the
 * current stack to prefix the caller's short class and method name. Short alias methods forward to
 * the level methods without changing the output.
 */
package jp.co.ralmetro.hmi.util;

import android.util.Log;

/**
 * アプリログ管理クラス。
 */
public abstract class HmiLog {

    /**
     * Single tag shared by every line this class writes, so logcat output can be filtered on it.
     */
    static final String TAG = "hmi";

    /** 出力ログレベルフラグ */
    final static boolean traceEnabled = false;
    /**
     * Each method tests its flag before building any string, so while a flag is false the call
     * costs only the check and writes nothing; as set here, all five are false.
     */
    final static boolean debugEnabled = false;
    final static boolean infoEnabled  = false;
    final static boolean warnEnabled  = false;
    final static boolean errorEnabled = false;

    /**
     * ログレベル:Debugを出力します。
     *
     * @param caller 呼び出し元クラス名
     * @param msg メッセージ
     * @param throwable 例外インスタンス
     */
    public static void logDebug(String caller, String msg, Throwable throwable) {
        if (debugEnabled) {
            // The throwable is passed to Log.d, which appends its stack trace; for example, msg
            // "load" and caller "Map" give "load [Map]".
            Log.d(TAG, msg + " [" + caller + "]", throwable);
        }
    }

    /**
     * ログレベル:Errorを出力します。
     *
     * @param caller 呼び出し元クラス名
     * @param msg メッセージ
     * @param throwable 例外インスタンス
     */
    public static void logError(String caller, String msg, Throwable throwable) {
        if (errorEnabled) {
            Log.e(TAG, msg + " [" + caller + "]", throwable);
        }
    }

    /**
     * ログレベル:Warnを出力します。
     *
     * @param caller 呼び出し元クラス名
     * @param msg メッセージ
     * @param throwable 例外インスタンス
     */
    public static void logWarn(String caller, String msg, Throwable throwable) {
        if (warnEnabled) {
            Log.w(TAG, msg + " [" + caller + "]", throwable);
        }
    }
    /**
     * ログレベル:Informationを出力します。
     *
     * @param args 呼び出し元クラスの引数
     */
    public static void logInfo(final Object... args) {
        // A call with exactly two String arguments resolves to logInfo(String, String) instead, so
        // this varargs form is reached only with other argument counts or types.
        if (infoEnabled) {
            String msg = formatMessage(args);
            // The line reads, for example, "LOG_I >> MapView#onStart (3, null)".
            Log.i(TAG, "LOG_I >> " + msg);
        }
    }

    /**
     * ログレベル:Debugを出力します。
     *
     * @param caller 呼び出し元クラス名
     * @param msg メッセージ
     */
    public static void logDebug(String caller, String msg) {
        if (debugEnabled) {
            Log.d(TAG, msg + " [" + caller + "]");
        }
    }

    /**
     * ログレベル:Errorを出力します。
     *
     * @param caller 呼び出し元クラス名
     * @param msg メッセージ
     */
    public static void logError(String caller, String msg) {
        if (errorEnabled) {
            Log.e(TAG, msg + " [" + caller + "]");
        }
    }

    /**
     * ログレベル:Warnを出力します。
     *
     * @param caller 呼び出し元クラス名
     * @param msg メッセージ
     */
    public static void logWarn(String caller, String msg) {
        if (warnEnabled) {
            Log.w(TAG, msg + " [" + caller + "]");
        }
    }

    /**
     * ログレベル:Informationを出力します。
     *
     * @param caller 呼び出し元クラス名
     * @param msg メッセージ
     */
    public static void logInfo(String caller, String msg) {
        if (infoEnabled) {
            Log.i(TAG, msg + " [" + caller + "]");
        }
    }

    /**
     * メソッド実行開始時のログ。
     *
     * @param args 呼び出し元クラスの引数
     */
    public static void traceIn(final Object... args) {
        if(traceEnabled) {
            String msg = formatMessage(args);
            Log.d(TAG, "TRACE_IN >> " + msg);
        }
    }

    /**
     * メソッド実行終了時のログ。
     *
     * @param args 呼び出し元クラスの引数
     */
    public static void traceOut(final Object... args) {
        if(traceEnabled) {
            String msg = formatMessage(args);
            Log.d(TAG, "TRACE_OUT >> "+ msg);
        }
    }

    /** Short names the callers use for the levels above. */
    public static void debug(String caller, String msg) { logDebug(caller, msg); }
    public static void d(String caller, String msg) { logDebug(caller, msg); }
    public static void info(String caller, String msg) { logInfo(caller, msg); }
    public static void warn(String caller, String msg) { logWarn(caller, msg); }
    public static void error(String caller, String msg) { logError(caller, msg); }
    public static void e(String caller, String msg) { logError(caller, msg); }
    public static void e(String caller, String msg, Throwable throwable) { logError(caller, msg, throwable); }
    public static void error(String caller, String msg, Throwable throwable) { logError(caller, msg, throwable); }

    /** Trace marks under the callers' other names; each formats its own message so the caller is found. */
    public static void trace(final Object... args) {
        if (traceEnabled) {
            Log.d(TAG, "TRACE >> " + formatMessage(args));
        }
    }

    public static void enter(final Object... args) {
        if (traceEnabled) {
            Log.d(TAG, "TRACE_IN >> " + formatMessage(args));
        }
    }

    public static void exit(final Object... args) {
        if (traceEnabled) {
            Log.d(TAG, "TRACE_OUT >> " + formatMessage(args));
        }
    }

    public static void begin(final Object... args) { enter(args); }
    public static void leave(final Object... args) { exit(args); }
    public static void end(final Object... args) { exit(args); }

    /**
     * ログメッセージを整形します。
     *
     * @param args 呼び出し元クラスの引数
     * @return 表示用メッセージ
     */
    private static String formatMessage(Object... args) {
        // A fresh Throwable only records the current call stack; nothing is thrown.
        Throwable t = new Throwable();
        StackTraceElement[] elements = t.getStackTrace();
        // Frame 0 is formatMessage and frame 1 is the public method that called it, so index 3,
        // read as elements[2], is the code that called that public method, as in a direct traceIn
        // call.
        int callStackIndex = 3;
        String callerClassName = "";
        String callerMethodName = "";
        // If the stack has fewer than three frames, class and method stay empty and the message
        // starts with "#".
        if (callStackIndex <= elements.length) {
            StackTraceElement s = elements[callStackIndex - 1];
            callerClassName = s.getClassName();
            // Keeps the text after the last dot, so "a.b.MapView" becomes "MapView"; a name with
            // no dot is kept whole because lastIndexOf returns -1.
            callerClassName = callerClassName.substring(callerClassName.lastIndexOf(".") + 1);//短くする
            callerMethodName = s.getMethodName();
        }

        StringBuffer sb = new StringBuffer();
        // Null args give "()". Null elements print as "null", and items are joined with ", ", as
        // in "(1, null, x)".
        if (args != null) {
            for (Object o : args) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append((o == null) ? "null" : o);
            }
        }
        return callerClassName + "#" + callerMethodName + " (" + sb + ")";
    }
}
