/*
 * Holds the list of UpdateInfo entries under the ItemUpdateInfo field.
 */
package jp.co.telririx.tlbsapp.repository.local.model

data class UpdateInfoList(
    val ItemUpdateInfo: ArrayList<UpdateInfo>
)
