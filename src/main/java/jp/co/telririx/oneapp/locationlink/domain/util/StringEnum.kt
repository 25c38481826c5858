/*
 * Lets an enum with a string value be found by that value.
 */
package jp.co.telririx.oneapp.locationlink.domain.util

interface StringEnum {
    val value: String
}

/**
 * A null or unmatched value returns null.
 */
inline fun <reified T> find(value: String?): T? where T : Enum<T>, T : StringEnum =
    enumValues<T>().firstOrNull { it.value == value }
