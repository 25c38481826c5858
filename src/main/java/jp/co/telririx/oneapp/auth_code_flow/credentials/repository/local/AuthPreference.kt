/*
 * Wraps a private SharedPreferences file that holds the client id, client secret, scope and last
 * result as string properties. Each getter turns a missing key into an empty string, which callers
 * treat as not set. Each setter commits with apply, so later reads see the new value at once while
 * the disk write happens in the background.
 */
package jp.co.telririx.oneapp.auth_code_flow.credentials.repository.local

import android.content.Context
import android.content.SharedPreferences

private const val PREFERENCE_NAME = "auth_client_credentials_flow" + ".preference"
private const val KEY_CLIENT_ID = "KEY_CLIENT_ID"
private const val KEY_CLIENT_SECRET = "KEY_CLIENT_SECRET"
private const val KEY_RESULT = "KEY_RESULT"
private const val KEY_SCOPE = "KEY_SCOPE"

class AuthPreference(context: Context) {

    private val preferences: SharedPreferences =
            context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)

    /**
     * After removal, result reads back as an empty string.
     */
    fun clearResult() {
        preferences.edit().remove(KEY_RESULT).apply()
    }

    var clientId: String
        get() = preferences.getString(KEY_CLIENT_ID, null) ?: ""
        set(value) {
            preferences.edit().putString(KEY_CLIENT_ID, value).apply()
        }

    var clientSecret: String
        get() = preferences.getString(KEY_CLIENT_SECRET, null) ?: ""
        set(value) {
            preferences.edit()
                    .putString(KEY_CLIENT_SECRET, value)
                    .apply()
        }

    var result: String
        get() = preferences.getString(KEY_RESULT, null) ?: ""
        set(value) {
            preferences.edit().putString(KEY_RESULT, value).apply()
        }

    var scope: String
        get() = preferences.getString(KEY_SCOPE, null) ?: ""
        set(value) {
            preferences.edit().putString(KEY_SCOPE, value).apply()
        }
}
