/*
 * Opens the encrypted preferences file "secret_shared_prefs" through the AndroidX security
 * library, with keys encrypted by AES256-SIV and values by AES256-GCM.
 */
package jp.co.telririx.tlbsapp.repository.local

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

/**
 * EncryptedSharedPreference
 *
 */
class EncryptedSharedPreference(context: Context) {
    private val fileName = "secret_shared_prefs"
    /**
     * Returns the alias of the AES256-GCM master key in the Android keystore, creating the key
     * first if it does not exist yet.
     */
    private val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

    /**
     * SharedPreferencesの生成を行う
     */
    val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
        fileName,
        masterKeyAlias,
        context,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )
}
