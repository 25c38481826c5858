/*
 * Groups an update time, a display period and an integer mark type with a list of UpDateItemInfo
 * entries.
 */
package jp.co.telririx.tlbsapp.repository.local.model

data class UpdateInfo(
    val updateTime: String,
    val displayPeriod: String,
    val markType: Int,
    val updateItem: ArrayList<UpDateItemInfo>
)
