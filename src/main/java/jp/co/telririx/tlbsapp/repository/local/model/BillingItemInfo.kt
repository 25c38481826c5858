/*
 * Top level of the nesting: a content type owning a list of CategoryInfo entries.
 */
package jp.co.telririx.tlbsapp.repository.local.model

data class BillingItemInfo(
    val contentTypeId: String,
    val contentTypeName: String,
    val showBadgeFlag: Boolean,
    val categoryInfoList: ArrayList<CategoryInfo>
)
