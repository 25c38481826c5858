/*
 * Stores an EV mode string under one key in a private preferences file and returns it packed in a
 * Bundle. setEVMode checks the input and writes it under a lock. It then sends a
 * notice_set_ev_mode message through ServiceBridge with an EVModeServiceListener, but only when a
 * previous value existed and has changed.
 */
package jp.co.telririx.tlbsapp.repository.local

import android.content.Context
import android.os.Bundle
import java.util.concurrent.locks.ReentrantLock
import jp.co.telririx.oneapp.lib.bridge.ServiceBridge
import kotlin.concurrent.withLock
import timber.log.Timber

class EVModeDataSource(private val context: Context) {

    private val FILE_NAME = "evMode"
    private val EVModeKey = "Tcsns_EVModeCommon"

    private val lock = ReentrantLock()

    fun getEVMode(): Bundle {
        val sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

        val evMode = sharedPreferences.getString(EVModeKey, null)
        // When nothing has been saved yet, success is false and ev_mode is left out.
        val result = evMode != null
        return Bundle().apply {
            putBoolean("success", result)
            if (result) {
                putString("ev_mode", evMode)
            }
        }
    }

    fun setEVMode(bundle: Bundle): Boolean {
        try {
            val evMode = bundle.getString("ev_mode")
            // Only "1" and "0" are accepted. A missing ev_mode yields null and is rejected too.
            if (evMode != "1" && evMode != "0") {
                Timber.d("Input Parameter Error")
                return false
            }
            // The lock makes read, compare and write one step for concurrent setEVMode callers, so
            // two changes cannot both see the same previous value.
            lock.withLock {
                val sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                val edit = sharedPreferences.edit()
                val preMode = sharedPreferences.getString(EVModeKey, null)
                if (evMode == preMode) {
                    return true
                }
                edit.putString(EVModeKey, evMode)
                edit.apply()
                // 初回保存時は変更通知を送らない
                if (preMode == null) {
                    return true
                }
            }
            // The message is built and sent after the lock is released, so the ServiceBridge
            // request runs without holding it.
            val message = Bundle().apply {
                putString("type", "notice_set_ev_mode")
                putString("ev_mode", evMode)
            }
            ServiceBridge.request("LOCLINK", message, EVModeServiceListener())
            return true
        } catch (e: Exception) {
            Timber.d("Error on setEVMode: "+e.stackTrace.toString())
            return false
        }
    }
}
