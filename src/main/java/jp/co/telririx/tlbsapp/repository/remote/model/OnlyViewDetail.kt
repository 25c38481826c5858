/*
 * Wraps one nullable Boolean, so an absent value stays distinct from false.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class OnlyViewDetail(
    val Exists: Boolean?
)
