/*
 * Holds one item's name and id, both non-null strings.
 */
package jp.co.telririx.tlbsapp.repository.local.model

data class UpDateItemInfo(
    val itemName: String,
    val itemId: String
)
