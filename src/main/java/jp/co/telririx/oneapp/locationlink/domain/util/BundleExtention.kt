package jp.co.telririx.oneapp.locationlink.domain.util

import android.os.Bundle
import java.util.Date

/**
 * Bundleから整数値を取得する
 * @param key 取得対象のキー
 *
 * @return 値が存在しない場合はnull
 */
fun Bundle.getIntOrNull(key: String): Int? {
    // The containsKey check is needed because getInt returns 0 for a missing key, so a missing key
    // and a stored zero would look the same.
    return if (this.containsKey(key)) {
        this.getInt(key)
    } else null
}

/**
 * Bundleから浮動小数点値を取得する
 * @param key 取得対象のキー
 *
 * @return 値が存在しない場合はnull
 */
fun Bundle.getDoubleOrNull(key: String): Double? {
    // getDouble returns 0.0 for a missing key, so the key check is what produces null.
    return if (this.containsKey(key)) {
        this.getDouble(key)
    } else null
}

fun Bundle.getBooleanOrNull(key: String): Boolean? {
    return if (this.containsKey(key)) {
        this.getBoolean(key)
    } else null
}

fun Bundle.getDateOrNull(key: String): Date? {
    return if (this.containsKey(key)) {
        // The key must hold a Long of epoch milliseconds; 0 gives the epoch itself.
        Date(this.getLong(key))
    } else null
}

/**
 * [value]がnullでなければBundleにbooleanを設定する
 * @param key 設定対象のキー
 * @param value ブール値
 */
fun Bundle.putBoolean(key: String?, value: Boolean?) {
    // A null value leaves any existing entry for key untouched rather than removing it.
    if (value != null) {
        this.putBoolean(key, value)
    }
}

/**
 * [value]がnullでなければBundleにIntを設定する
 * @param key 設定対象のキー
 * @param value 整数値
 */
fun Bundle.putInt(key: String?, value: Int?) {
    if (value != null) {
        this.putInt(key, value)
    }
}
