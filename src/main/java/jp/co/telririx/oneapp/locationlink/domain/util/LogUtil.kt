/*
 * Write-side logging helper kept as a single process-wide object. initialize stores the
 * application context that file output depends on. The public level methods have empty bodies.
 * logToFile writes only when allowLogFileWrite is true and a context has been stored; it then
 * appends one timestamped line per call to a file in the app-specific external files directory.
 */
package jp.co.telririx.oneapp.locationlink.domain.util

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * SDKのログ出力用クラス
 */
object LogUtil {
    private const val LOG_FILE_NAME = "LocationLinkLog.log"
    private const val LOG_CONFIG_NAME = "LogConfig.json"

    // アプリケーションコンテキスト
    private var context: Context? = null

    /**
     * 初期化処理
     */
    fun initialize(context: Context) {
        // The application context lives as long as the process, so this singleton never keeps a
        // shorter-lived context such as an Activity alive.
        this.context = context.applicationContext
    }

    data class LogConfig(val allowLocationLinkLogWrite: Boolean?)

    // ログのファイル出力可否（常に無効）
    private val allowLogFileWrite: Boolean by lazy {
        /**
         * The lazy value is always false, so logToFile returns at its first check without touching
         * the file.
         */
        false
    }

    /**
     * DEBUGレベルのログ出力（出力は無効化されている）
     */
    fun d(tag: String, message: String) {
    }

    /**
     * ERRORレベルのログ出力（出力は無効化されている）
     */
    fun e(tag: String, message: String) {
    }

    /**
     * INFORMATIONレベルのログ出力（出力は無効化されている）
     */
    fun i(tag: String, message: String) {
    }

    /**
     * VERBOSEレベルのログ出力（出力は無効化されている）
     */
    fun v(tag: String, message: String) {
    }

    /**
     * WARNINGレベルのログ出力（出力は無効化されている）
     */
    fun w(tag: String, message: String) {
    }

    /**
     * ログファイルを外部ストレージに出力
     */
    private fun logToFile(tag: String, message: String) {
        if (allowLogFileWrite) {
            // context stays null until initialize has run, and in that case nothing is written.
            context?.let { ctx ->
                // アプリ専用のディレクトリにログファイルを出力する
                val file = File(ctx.getExternalFilesDir(null), LOG_FILE_NAME)
                val logMessage = "${getFormattedDate()}: [$tag] $message"
                try {
                    // The file is created only on the first write; later calls reach the append
                    // step directly.
                    if (!file.exists()) {
                        file.createNewFile()
                        file.setReadable(true, false)
                    }
                    // Append mode adds each message after the existing lines instead of replacing
                    // the file, and use closes the stream even when write throws.
                    FileOutputStream(file, true).use {
                        it.write((logMessage + "\n").toByteArray())
                    }
                } catch (e: Exception) {
                    // I/O errors are reported through Android's Log and are not passed on to the
                    // caller.
                    Log.e(tag, "ログのファイル書き出しに失敗しました", e)
                }
            }
        }
    }

    /**
     * 年月日時分秒を取得
     */
    private fun getFormattedDate(): String {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe; the
        // pattern gives millisecond precision in the device's default locale.
        return SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS",
            Locale.getDefault()
        ).format(System.currentTimeMillis())
    }
}
