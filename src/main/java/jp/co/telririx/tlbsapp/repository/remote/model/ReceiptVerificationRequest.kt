/*
 * Pairs a possibly null receipt with signature, app key and verification flag.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class ReceiptVerificationRequest(
    val Receipt: ReceiptInfo?,
    val Signature: String,
    val AppKey: String,
    val VerificationFlag: String
)
