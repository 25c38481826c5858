/*
 * Wraps version Info with a nullable Popup and nullable ShowHTML flag.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class VersionInfo(
    val VersionInfo: Info,
    val NotificationPopup: Popup?,
    val ShowHTML: Boolean?
)
