/*
 * Holds five non-null version strings, each field named after the item it versions.
 */
package jp.co.telririx.tlbsapp.repository.remote.model

data class Info(
    val AplForceVer: String,
    val AplOptionalVer: String,
    val TermsVer: String,
    val NotificationVer: String,
    val MenuBadgeInformationVer: String
)
