/*
 * Carries a verification response: a code and message, both non-null.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class ReceiptVerificationResult(
    val ResCode: String,
    val Message: String
)
