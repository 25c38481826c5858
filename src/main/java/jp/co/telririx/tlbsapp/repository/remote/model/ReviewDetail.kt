/*
 * Carries an optional button name and optional function URL.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class ReviewDetail(
    val BtnName: String?,
    val BtnFuncUrl: String?
)
