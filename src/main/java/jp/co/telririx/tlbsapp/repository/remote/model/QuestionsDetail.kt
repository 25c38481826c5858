/*
 * Wraps one nullable Exists flag, nested inside Popup's Questions property.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class QuestionsDetail(
    val Exists: Boolean?
)
