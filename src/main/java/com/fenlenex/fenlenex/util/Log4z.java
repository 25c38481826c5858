/*
 * Writes filtered log lines through android.util.Log, each prefixed with the calling class,
 * method, line and thread id. A message is kept when the static level is at least the method's
 * threshold: warn 8, info 16, debug 128, trace 256. A level of 128 therefore lets warn, info and
 * debug through but drops trace.
 */
package com.fenlenex.fenlenex.util;

import android.util.Log;

import com.fenlenex.fenlenex.Constant;

public class Log4z {
    private static int level = Constant.LOG_LEVEL;
    private static String AppName = "";
    private static String mPackageName = "com.fenlenex.fenlenex";

    public static void warn(String ...strings) {
        if(! matchLevel(8)) {
            return;
        }

        Log.w(getAppName(), getString(8, strings));
    }

    public static void info(String ...strings){
        if(! matchLevel(16)) {
            return;
        }

        Log.i(getAppName(), getString(16, strings));
    }

    public static void debug(String ...strings){
        if(! matchLevel(128)) {
            return;
        }

        Log.d(getAppName(), getString(128, strings));
    }

    public static void trace(String ...strings){
        if(! matchLevel(256)) {
            return;
        }

        Log.v(getAppName(), getString(256, strings));
    }

    private static boolean matchLevel(int levelNo) {
        return level >= levelNo;
    }

    private static String getString(int levelCd, String ...strings) {
        StringBuilder builder = new StringBuilder();

        Thread curTh = Thread.currentThread();

        // caller of warn/info/debug/trace
        StackTraceElement stack = curTh.getStackTrace()[4];

        String className = stack.getClassName();

        // Strips the package prefix but keeps the dot, e.g. "com.fenlenex.fenlenex.sdl.Foo"
        // becomes ".sdl.Foo".
        if (mPackageName != null && className != null && className.length() > mPackageName.length()) {
            if (className.startsWith(mPackageName)) {
                className = className.substring(mPackageName.length());
            }
        }

        // A finished line reads like ".sdl.Foo:bar(42)[7] text", with the string arguments joined
        // with no separator between them.
        builder.append(className);
        builder.append(":");
        builder.append(stack.getMethodName());
        builder.append("(");
        builder.append(stack.getLineNumber());
        builder.append(")");
        builder.append("[");
        builder.append(curTh.getId());
        builder.append("] ");
        for(String s: strings) {
            builder.append(s);
        }


        return  builder.toString();
    }

    private static String getAppName() {
        return AppName;
    }
}
