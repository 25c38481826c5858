/*
 * Keeps the client id, client secret, scope and a result string in a private SharedPreferences
 * file, and exposes them as String properties. Each getter turns a missing key into an empty
 * string. Each setter writes with apply, which updates the in-memory values at once and saves them
 * to disk in the background.
 */
package jp.co.telririx.oneapp.auth_code_flow.one_id.repository.local

import android.content.Context
import android.content.SharedPreferences

private const val PREFERENCE_NAME = "auth_code_flow.preference"

private const val KEY_CLIENT_ID = "KEY_CLIENT_ID"

private const val KEY_CLIENT_SECRET = "KEY_CLIENT_SECRET"

private const val KEY_SCOPE = "KEY_SCOPE"

private const val KEY_RESULT = "KEY_RESULT"

class AuthPreference(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
    var clientId: String
        get() = preferences.getString(KEY_CLIENT_ID, null).orEmpty()
        set(value) = preferences.edit().putString(
            KEY_CLIENT_ID, value).apply()

    var clientSecret: String
        get() = preferences.getString(KEY_CLIENT_SECRET, null).orEmpty()
        set(value) = preferences.edit()
            .putString(KEY_CLIENT_SECRET, value).apply()

    var scope: String
        get() = preferences.getString(KEY_SCOPE, null).orEmpty()
        set(value) = preferences.edit().putString(
            KEY_SCOPE, value
        ).apply()

    /**
     * After removal, result reads as an empty string, just as if it had never been set.
     */
    fun clearResult() {
        preferences.edit().remove(KEY_RESULT).apply()
    }


    var result: String
        get() = preferences.getString(KEY_RESULT, null).orEmpty()
        set(value) = preferences.edit().putString(KEY_RESULT, value).apply()
}
