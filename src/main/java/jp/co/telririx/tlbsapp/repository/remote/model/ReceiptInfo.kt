/*
 * Describes one purchase receipt; all fields are non-null, so every value must be supplied.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class ReceiptInfo(
    val orderId: String,
    val packageName: String,
    val productId: String,
    val purchaseTime: Long,
    val purchaseState: Int,
    val purchaseToken: String,
    val quantity: Int,
    val acknowledged: Boolean
)
