/*
 * Holds one billing item's text fields, with price and new flags kept as strings.
 */
package jp.co.telririx.tlbsapp.repository.local.model

data class BillingItemDetail(
    val itemName: String,
    val itemId: String,
    val itemDescription: String,
    val priceFlag: String,
    val expire: String,
    val newFlag: String,
    val variation: String
)
