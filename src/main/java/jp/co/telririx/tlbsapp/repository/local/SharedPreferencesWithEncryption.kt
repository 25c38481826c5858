package jp.co.telririx.tlbsapp.repository.local

import android.content.Context
import android.content.SharedPreferences

import jp.co.telririx.tlbsapp.utils.EncryptAES256Util

/**
 * 暗号化キーバリューストア
 *
 */
class SharedPreferencesWithEncryption(context: Context) {
    private val fileName = "shared_prefs_with_encryption"

    /**
     * SharedPreferencesの生成を行う
     *
     */
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(
        fileName,
        Context.MODE_PRIVATE
    )

    /**
     * AES256による暗号化機能
     *
     */
    private val encryptAES256Util = EncryptAES256Util()

    /**
     * getString
     *
     * @param key
     * @param defValue
     * @return String
     */
    fun getString(key: String, defValue: String? = null): String? {
        // Stored values are ciphertext and keys stay plain. defValue is returned as is when the
        // key is not stored.
        val storedValue = sharedPreferences.getString(key, null) ?: return defValue
        return encryptAES256Util.decrypt(storedValue)
    }

    /**
     * putString
     *
     * @param key
     * @param value
     */
    fun putString(key: String, value: String) {
        // Only the value is encrypted. apply persists it asynchronously.
        val encryptedValue = encryptAES256Util.encrypt(value)
        sharedPreferences.edit().apply {
            putString(key, encryptedValue)
            apply()
        }
    }
}
