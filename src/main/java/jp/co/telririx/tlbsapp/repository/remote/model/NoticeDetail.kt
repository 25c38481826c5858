/*
 * Optional button label and button URL; either may be null.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class NoticeDetail(
    val BtnName: String?,
    val BtnFuncUrl: String?
)
