/*
 * Result of reading location-link settings, holding the common entries plus six non-null flags,
 * all flattened into one Bundle.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.output

import android.os.Bundle

/**
 * Overrides result and message so they become data-class properties, while still passing them to
 * the parent constructor.
 */
data class GetLoclinkSettingOutput(
    override val result:    Result,
    override val message:   String?,
    val notification:       Boolean,
    val chargingSpot:       Boolean,
    val sapaRecommendation: Boolean,
    val notificationSound:  Boolean,
    val guidance:           Boolean,
    val constructionBanner: Boolean,
) : CommonOutput(result, message)
{
    override fun toBundle(): Bundle
    {
        val bundle = super.toBundle()
        // Copies the parent's category, result and message into a new Bundle, then adds the flags.
        // None of the flag keys clash with the parent's keys.
        return Bundle().apply {
            putAll(bundle)
            putBoolean("notification",         notification)
            putBoolean("charging_spot",        chargingSpot)
            putBoolean("sapa_recommendation",  sapaRecommendation)
            putBoolean("notification_sound",   notificationSound)
            putBoolean("guidance",             guidance)
            putBoolean("construction_banner",  constructionBanner)
        }
    }
}
