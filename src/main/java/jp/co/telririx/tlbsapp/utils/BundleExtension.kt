/*
 * Bundle readers that return null for an absent key instead of the default zero.
 */
package jp.co.telririx.tlbsapp.utils

import android.os.Bundle

fun Bundle.getIntOrNull(key: String): Int? {
    return if (containsKey(key)) getInt(key) else null
}

fun Bundle.getDoubleOrNull(key: String): Double? {
    return if (containsKey(key)) getDouble(key) else null
}
