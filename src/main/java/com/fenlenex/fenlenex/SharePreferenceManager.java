/*
 * Wraps one private SharedPreferences file as a process-wide singleton, with typed put and get
 * pairs that write asynchronously and read back with a default supplied by the caller.
 */
package com.fenlenex.fenlenex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The DALink library's own preference file (the last vehicle values of the SDL connection).
 */
public class SharePreferenceManager {
    private static final String PREF_NAME = "DALinkPreference";
    private static SharePreferenceManager sInstance = null;
    private final SharedPreferences mPrefs;

    private SharePreferenceManager(Context context) {
        // The application context is kept, so the singleton holds no Activity alive.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharePreferenceManager getInstance(Context context) {
        // Only the context passed on the first call is used; contexts passed on later calls are
        // ignored.
        if (sInstance == null) {
            sInstance = new SharePreferenceManager(context);
        }
        return sInstance;
    }

    public void putFloat(String key, float value) {
        // apply() updates the in-memory values at once, so a following get sees the new value, and
        // writes to disk in the background without reporting a failure.
        mPrefs.edit().putFloat(key, value).apply();
    }

    public float getFloat(String key, float defValue) {
        // If the key was stored under a different type, this throws ClassCastException instead of
        // returning defValue; the other getters behave the same way.
        return mPrefs.getFloat(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }
}
