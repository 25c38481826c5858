/*
 * Moves the home info and current location strings out of the AndroidX encrypted preferences file
 * into SharedPreferencesWithEncryption, then deletes the old file. migrationEncryptedFiles runs
 * migration before truncate, so the values are read before the file is removed. Any exception
 * while opening, reading or rewriting is caught and sent to Firebase Analytics as an event, so
 * truncate still runs. That means a file that can't be decrypted is deleted and its values are
 * lost.
 */
package jp.co.telririx.tlbsapp.repository.local

import android.content.Context
import android.os.Build
import android.os.Bundle

import com.google.firebase.analytics.FirebaseAnalytics

import java.io.File

import jp.co.telririx.tlbsapp.utils.FireBaseOutPutLog

import timber.log.Timber

/**
 * EncryptedSharedPreferencesMigrator
 *
 */
class EncryptedSharedPreferencesMigrator {
    /**
     * Relative to the app data directory, the parent of filesDir, and used only on devices older
     * than API 24.
     */
    private val secretSharedPrefsFilePath = "/shared_prefs/secret_shared_prefs.xml"
    private val fileName = "secret_shared_prefs"

    //　コンテンツのカテゴリ
    private val contentTypeKey = "content_type"

    //　コンテンツカテゴリの値
    private val contentTypeValue = "EncryptedSharedPreferences破損による削除"

    //　イベントキーの名前
    private val eventName = "bug_tracer_log_004"

    /**
     * Order matters: truncating first would leave migration nothing to read.
     */
    fun migrationEncryptedFiles(context: Context, firebaseAnalytics: FirebaseAnalytics) {
        Timber.d("migrationEncryptedFiles start")
        migration(context, firebaseAnalytics)
        truncate(context)
        Timber.d("migrationEncryptedFiles end")
    }

    private fun truncate(context: Context) {
        // From API 24, deleteSharedPreferences removes both the XML file and its cached in-memory
        // instance; older versions delete the file directly by path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences(fileName)
        } else {
            // If filesDir is ".../files", this resolves to
            // ".../shared_prefs/secret_shared_prefs.xml".
            val file = File("${context.filesDir.parentFile}${secretSharedPrefsFilePath}")
            try {
                // File.delete reports failure by returning false, which is not checked; only a
                // SecurityException from the security manager is caught.
                file.delete()
            } catch (e: SecurityException) {
                Timber.d("EncryptedSharedPreference削除処理失敗　SDK23以下")
            }
        }
    }

    private fun migration(context: Context, firebaseAnalytics: FirebaseAnalytics) {
        try {
            // Opening the file can throw when it or its master key is unreadable; the catch below
            // handles that case.
            val encryptedSharedPreference = EncryptedSharedPreference(context)
            val homeInfo: String? = encryptedSharedPreference.sharedPreferences.getString("Tcsns_homeinfo", null)
            val commonLocationInfo: String? = encryptedSharedPreference.sharedPreferences.getString("Tcsns_current_location_info", null)

            // When neither key is stored there is nothing to copy, but truncate still deletes the
            // file afterwards.
            if (homeInfo == null && commonLocationInfo == null) {
                Timber.d("EncryptedSharedPreferencesMigrator homeInfo and commonLocationInfo is empty")
                return
            }

            val sharedPreferencesWithEncryption = SharedPreferencesWithEncryption(context)
            // Only non-null values are written, so a value already in the new store is kept when
            // the old file lacks that key.
            homeInfo?.let { _homeInfo ->
                sharedPreferencesWithEncryption.putString("Tcsns_homeinfo", _homeInfo)
            }
            commonLocationInfo?.let { _commonLocationInfo ->
                sharedPreferencesWithEncryption.putString("Tcsns_current_location_info", _commonLocationInfo)
            }
        } catch (ex: Exception) {
            // ログの出力
            val bundle = Bundle()
            // The event name and content type mark this as a deletion caused by a broken encrypted
            // file.
            bundle.putString(contentTypeKey, contentTypeValue)
            FireBaseOutPutLog.fireBaseOutPutLogBeforeInit(
                eventName, bundle, firebaseAnalytics
            )
        }
    }
}
