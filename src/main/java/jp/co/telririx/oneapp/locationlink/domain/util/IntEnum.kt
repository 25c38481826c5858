/*
 * Lets an enum class that carries an integer code be looked up by that code through find.
 */
package jp.co.telririx.oneapp.locationlink.domain.util

/**
 * Enumの整数値からインスタンスを生成する為のインターフェース
 */
interface IntEnum {
    val num: Int
}

/**
 * Enum Classの中身を整数値で検索する
 */
inline fun <reified T> find(num: Int?): T? where T : Enum<T>, T : IntEnum =
    enumValues<T>().firstOrNull { it.num == num }
