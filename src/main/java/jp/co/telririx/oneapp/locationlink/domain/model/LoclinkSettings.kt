/*
 * Holds a user's location-link settings and decides from them whether information linkage is
 * disabled, logging each result.
 */
package jp.co.telririx.oneapp.locationlink.domain.model

import jp.co.telririx.oneapp.locationlink.domain.util.LogUtil

data class LoclinkSettings constructor(
    val uuidOrSub: String,
    val notification: Boolean,
    val chargingSpot: Boolean,
    val sapaRecommendation: Boolean,
    val notificationSound: Boolean,
    val guidance: Boolean,
    val constructionBanner: Boolean
) {
    /**
     * The guidance parameter shadows the guidance property. With notification on and guidance
     * true, chargingSpot false with sapaRecommendation true returns false. With notification off,
     * it always returns true.
     */
    fun isInformationLinkageDisabled(guidance: Boolean): Boolean {
        val disabled = if (notification) {
            if (guidance) !chargingSpot && !sapaRecommendation //案内中は充電スポット・SA/PA推奨のいずれもfalseなら無効
            else !constructionBanner //案内中以外は工事バナーがfalseなら無効
        }
        else true
        LogUtil.d("LoclinkSettings", "情報連携無効：$disabled")
        return disabled
    }
}
