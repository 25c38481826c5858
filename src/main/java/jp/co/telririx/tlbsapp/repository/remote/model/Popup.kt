/*
 * Holds one popup's settings; every property is nullable, so absent fields stay null.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class Popup(
    val TargetMinAplVer: String?,
    val Type: String?,
    val ViewUrl: String?,
    val Notice: NoticeDetail?,
    val Review: ReviewDetail?,
    val Questions: QuestionsDetail?,
    val OnlyView: OnlyViewDetail?
)
