/*
 * Middle level: one category owning its BillingItemDetail list, with its own badge flag.
 */
package jp.co.telririx.tlbsapp.repository.local.model

data class CategoryInfo(
    val categoryId: String,
    val categoryName: String,
    val showBadgeFlag: Boolean,
    val billingItemDetailList: ArrayList<BillingItemDetail>
)
