/*
 * Sealed outcome: either a value, or an error plus a partial value.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase

sealed class Result<out T> {

    data class Success<T>(val value: T) : Result<T>()

    data class Failure<T>(val error: Exception, val partialValue: T) : Result<T>()
}
