/*
 * Compares the server's VersionInfo with the app's fixed versionName and with values stored by
 * ConfigDataSource. From these it derives five flags and packs them into an AppVerUpdateEntity.
 * getAppVersion is the only entry point, and it must store the server data in versionInfo before
 * any check reads it.
 */
package jp.co.telririx.tlbsapp.repository.remote

import androidx.fragment.app.FragmentActivity

import jp.co.telririx.tlbsapp.repository.local.ConfigDataSource
import jp.co.telririx.tlbsapp.repository.remote.model.AppVerUpdateEntity
import jp.co.telririx.tlbsapp.repository.remote.model.VersionInfo

class AppVerInfoDataSource {
    /**
     * Set on each getAppVersion call and kept until the next one. Reading it before the first call
     * throws.
     */
    lateinit var versionInfo: VersionInfo
    val versionName = "3.7.0"
    val configDataSource = ConfigDataSource()

    fun getAppVersion(
        version: VersionInfo,
        activity: FragmentActivity
    ): AppVerUpdateEntity {
        versionInfo = version
        return putAppVerUpdateEntity(activity)
    }

    private fun putAppVerUpdateEntity(activity: FragmentActivity): AppVerUpdateEntity {
        return AppVerUpdateEntity(
            needForceUpdate(),
            needOptionalUpdate(),
            needTermsVer(activity),
            needNotificationVer(activity),
            needPopupVer(activity)
        )
    }

    /**
     * 強制アップデート判断
     */
    private fun needForceUpdate() =
        (Version(versionName) <= Version(versionInfo.VersionInfo.AplForceVer))

    /**
     * 任意アップデート判断
     */
    private fun needOptionalUpdate() =
        (Version(versionName) <= Version(versionInfo.VersionInfo.AplOptionalVer))

    /**
     * 規約更新判断
     */
    private fun needTermsVer(activity: FragmentActivity): Boolean {
        // Both TermsVer strings are parsed as integers, so a non-numeric value throws. The flag is
        // true only when the server's number is strictly greater, for example stored 3 against
        // server 4.
        val configVersionInfo = configDataSource.getJson(activity).VersionInfo
        return Integer.valueOf(configVersionInfo.TermsVer) < Integer.valueOf(versionInfo.VersionInfo.TermsVer)
    }

    /**
     * お知らせ表示判断
     */
    private fun needNotificationVer(activity: FragmentActivity): Boolean {
        // Same rule as the terms check, applied to NotificationVer.
        val configVersionInfo = configDataSource.getJson(activity).VersionInfo
        return Integer.valueOf(configVersionInfo.NotificationVer) < Integer.valueOf(versionInfo.VersionInfo.NotificationVer)
    }

    /**
     * お知らせ表示判断
     */
    private fun needPopupVer(activity: FragmentActivity): Boolean {
        // The popup flag requires a server TargetMinAplVer that is at or below versionName. If a
        // popup version is stored locally, the server NotificationVer must also exceed it. For
        // example, stored 5, server 6 and target 3.0.0 give true for 3.7.0.
        val appVer = Version(versionName)
        val targetSpecifiedVer = versionInfo.NotificationPopup?.TargetMinAplVer

        if (targetSpecifiedVer != null) {
            val popupVer = configDataSource.getPopupVer(activity)
            if (popupVer != null) {
                if (
                    (versionInfo.VersionInfo.NotificationVer.toInt() > popupVer.toInt())
                    && (appVer >= Version(targetSpecifiedVer))
                ) {
                    return true
                }
            } else {
                if (appVer >= Version(targetSpecifiedVer)) {
                    return true
                }
            }
        }
        return false
    }
}
