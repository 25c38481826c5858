/*
 * Carries a required hash_value string and an ad_id string that may be null.
 */
package jp.co.telririx.tlbsapp.repository.local.model

data class ReceiptGetInputQRInfo(
    val hash_value: String,
    val ad_id: String?)
