/*
 * Reads a UUID string from the app-private SharedPreferences file named by FILE_NAME under the key
 * UUID_NAME; this class only reads that value and never writes it.
 */
package jp.co.telririx.oneapp.locationlink.data.datasource.keyvalue

import android.content.Context
import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

class KeyValueDataSource constructor(private val context: Context) {

    private val FILE_NAME = "UUIDDATA"
    private val UUID_NAME = "UUID"

    private val TAG = this.javaClass.name

    /**
     * SharePreferenceの値を取得する
     *
     * @param fileName 保存ファイル名
     * @param key キー
     * @return 値
     */
    private fun getStringValue(fileName: String, key: String): String? {
        val prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // The null default means a missing key comes back as null.
        val value = prefs.getString(key, null)

        LogUtil.d(TAG, "Get SharedPreferences: key:[$key] value:[$value])")

        return value
    }

    fun getUuid(): String? {
        return getStringValue(FILE_NAME, UUID_NAME)
    }
}
