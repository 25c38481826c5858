/*
 * Keeps one random UUID per install in the "UUIDDATA" preferences file. createUuid loads the
 * stored value into uuid, or creates, saves and assigns a new one. getStoredUuid rereads the
 * stored string. Both uuid and activity are lateinit, so using either before createUuid throws.
 */
package jp.co.telririx.tlbsapp.repository.local

import android.content.Context

import androidx.fragment.app.FragmentActivity

import java.util.UUID

import timber.log.Timber

class UUIDCreate {
    private lateinit var activity: FragmentActivity
    lateinit var uuid: UUID
    private val FILE_NAME = "UUIDDATA"
    private val UUID_NAME = "UUID"

    /**
     * Must run before getStoredUuid, which uses the activity stored here.
     */
    fun createUuid(activity: FragmentActivity) {
        this.activity = activity
        val sharedPreferences = activity.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val storedUuid = sharedPreferences.getString(UUID_NAME, "")
        Timber.d(storedUuid)
        // An empty string, the default, means nothing is stored yet; a stored string that is not a
        // valid UUID makes fromString throw IllegalArgumentException.
        if (storedUuid != "") {
            // 復元
            uuid = UUID.fromString(storedUuid)
            Timber.d("get:%s", storedUuid)
        } else {
            // 作成と保存
            uuid = UUID.randomUUID()
            val editor = sharedPreferences.edit()
            editor.putString(UUID_NAME, uuid.toString())
            // commit writes synchronously, so the value is on disk before createUuid returns, and
            // the read-back below sees it.
            editor.commit()
            Timber.d("Create:%s", uuid.toString())
            Timber.d("Create:%s", sharedPreferences.getString(UUID_NAME, ""))
        }
    }

    fun getStoredUuid(): String {
        val sharedPreferences = activity.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val uuid = sharedPreferences.getString(UUID_NAME, "")
        // Returns "" when no UUID has been stored.
        return uuid ?: ""
    }
}
