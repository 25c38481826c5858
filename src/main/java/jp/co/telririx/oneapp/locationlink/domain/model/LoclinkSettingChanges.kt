/*
 * Six optional setting flags, each defaulting to null, so a caller can set only some of them.
 */
package jp.co.telririx.oneapp.locationlink.domain.model

data class LoclinkSettingChanges (
    /* notification */
    val notification: Boolean? = null,

    /* chargingSpot */
    val chargingSpot: Boolean? = null,

    /* sapaRecommendation */
    val sapaRecommendation: Boolean? = null,

    /* notificationSound */
    val notificationSound: Boolean? = null,

    /* guidance */
    val guidance: Boolean? = null,

    /* constructionBanner */
    val constructionBanner: Boolean? = null
)
