/*
 * Wraps the private "oneapp.preference" file to persist the category last started. The getter
 * returns "" when nothing has been stored.
 */
package jp.co.telririx.tlbsapp.repository.local

import android.content.Context
import android.content.SharedPreferences

private const val PREFERENCE_NAME = "oneapp.preference"
private const val KEY_LAST_STARTED_CATEGORY = "KEY_LAST_STARTED_CATEGORY"

/**
 * Preferenceのラッパークラス
 *
 */
class Preference(context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    var lastStartedCategory: String
        get() = preferences.getString(KEY_LAST_STARTED_CATEGORY, null).orEmpty()
        set(value) {
            // apply makes the value visible to later reads at once but writes it to disk
            // asynchronously.
            preferences.edit().putString(KEY_LAST_STARTED_CATEGORY, value).apply()
        }
}
