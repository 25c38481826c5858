/*
 * Keeps boolean diagnostic switches behind one read/write pair. Each write updates an in-memory
 * map and, when preferences has been assigned, the shared preferences too. Reads prefer the shared
 * preferences and fall back to the map. Flags are keyed through appcoreKeys or a numbered default
 * key, and outputs through a numbered key. The flush type is stored separately as an enum ordinal
 * in the default shared preferences, and writeSettingFile dumps the keyword and flush type to a
 * text file.
 */
package jp.co.ralmetro.navi.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Switches of the diagnostic logs. Flags 1 to 6 are the log-dump switches (pbmsg, cisi, Genivi,
 * presenter, appcore, appcore map); outputs 1 to 7 are the categories kept across a log-folder
 * delete (error, trace, dump, response, appcore, appcore map, MM diag). Values live in the
 * default shared preferences once startup has set them, and in memory before that.
 */
public final class DiagPreferences {
    public static final String TAG = "DiagPreferences";
    public static final DiagPreferences INSTANCE = new DiagPreferences();
    /**
     * Same object as INSTANCE. The private constructor keeps it the only instance, so keyword is
     * shared by all callers.
     */
    public static final DiagPreferences instance = INSTANCE;
    public static final String sLogDirName = "NaviSDK_log";
    private static final String FLUSH_TYPE_KEY = "DiagSharedPreference_FLUSHTYPE";

    /**
     * Null until assigned elsewhere. While it is null, switches exist only in the values map and
     * last only as long as the process.
     */
    public static SharedPreferences preferences;
    public static String httpClientKey;
    public static String httpBodyKey;
    public static final Map<Integer, String> appcoreKeys = new HashMap<>();
    public static final Map<Integer, String> appcoreFilters = new HashMap<>();
    private static final Map<String, Boolean> values = new HashMap<>();

    public String keyword = "";

    private DiagPreferences() {
    }

    /**
     * Once preferences is set, values written to the map earlier are no longer consulted. Only the
     * stored preference or the default counts.
     */
    private static boolean read(String key, boolean defaultValue) {
        if (preferences != null) {
            return preferences.getBoolean(key, defaultValue);
        }
        Boolean value = values.get(key);
        return value == null ? defaultValue : value;
    }

    private static void write(String key, boolean value) {
        values.put(key, value);
        if (preferences != null) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * An appcoreKeys entry overrides the key. Without one, flag 3 becomes diag_log_flag_3.
     */
    private static String flagKey(int flag) {
        String key = appcoreKeys.get(flag);
        return key != null ? key : "diag_log_flag_" + flag;
    }

    public static boolean getFlag(int flag) {
        return read(flagKey(flag), false);
    }

    /**
     * Like getFlag, but a flag never stored counts as on.
     */
    public static boolean getFlagOrDefault(int flag) {
        return read(flagKey(flag), true);
    }

    public void setFlag(int flag, boolean value) {
        write(flagKey(flag), value);
    }

    /**
     * Outputs have no override map, so output 4 is always read and written under
     * diag_log_output_4.
     */
    public static boolean isEnabled(int output) {
        return read("diag_log_output_" + output, false);
    }

    public static void setLogOutput(int output, boolean enabled) {
        write("diag_log_output_" + output, enabled);
    }

    public static void setErrorLogOutput(boolean enabled) {
        setLogOutput(1, enabled);
    }

    public static void setTraceLogOutput(boolean enabled) {
        setLogOutput(2, enabled);
    }

    public void setDumpOutput(Context context, boolean enabled) {
        setLogOutput(3, enabled);
    }

    public static void setResponseLogOutput(boolean enabled) {
        setLogOutput(4, enabled);
    }

    public static void setIntervalEnabled(boolean enabled) {
        write("diag_log_interval", enabled);
    }

    public void setLogDumpEnabled(Context context, boolean enabled) {
        write("diag_log_dump_enabled", enabled);
    }

    /**
     * Reads the default shared preferences directly, even while preferences is null. A stored
     * ordinal of 1 gives INTERVAL, while a missing key or an out-of-range value such as 5 gives
     * IMMEDIATELY.
     */
    public static FlushType getFlushType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int ordinal = prefs.getInt(FLUSH_TYPE_KEY, FlushType.IMMEDIATELY.ordinal());
        FlushType[] types = FlushType.values();
        return ordinal >= 0 && ordinal < types.length ? types[ordinal] : FlushType.IMMEDIATELY;
    }

    public static FlushType getGeniviType(Context context) {
        return getFlushType(context);
    }

    /**
     * Saves the ordinal, so reordering FlushType changes what stored values mean. A null type
     * leaves the stored value unchanged.
     */
    public void flush(Context context, FlushType type) {
        if (type != null) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(FLUSH_TYPE_KEY, type.ordinal()).apply();
        }
    }

    /**
     * Writes the keyword and the flush type to the given settings file.
     */
    public void writeSettingFile(Context context, String path) {
        // Creates missing parent folders and overwrites the file. On an I/O error the error is
        // logged and the partial file is deleted.
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("keyword=" + keyword + "\n");
            writer.write("flushtype=" + getFlushType(context).name() + "\n");
        } catch (IOException e) {
            Log.e(TAG, "writeSettingFile failed: " + path, e);
            file.delete();
        }
    }
}
