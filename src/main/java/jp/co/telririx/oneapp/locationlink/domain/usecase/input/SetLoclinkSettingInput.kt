/*
 * Carries a request to change location-link settings as six optional flags. It is built from a
 * Bundle or directly, and then handed on as a LoclinkSettingChanges. Its Bundle keys are the same
 * snake_case keys that GetLoclinkSettingOutput writes.
 */
package jp.co.telririx.oneapp.locationlink.domain.usecase.input

import android.os.Bundle
import jp.co.telririx.oneapp.locationlink.domain.model.LoclinkSettingChanges
import jp.co.telririx.oneapp.locationlink.domain.util.getBooleanOrNull

data class SetLoclinkSettingInput(
    val notification:         Boolean?,
    val chargingSpot:         Boolean?,
    val sapaRecommendation:   Boolean?,
    val notificationSound:    Boolean?,
    val guidance:             Boolean?,
    val constructionBanner:   Boolean?,
) : UseCaseInput
{
    // Reads each flag through getBooleanOrNull. A key renamed here but not in
    // GetLoclinkSettingOutput.toBundle would no longer match.
    constructor(bundle: Bundle) : this(
        notification       = bundle.getBooleanOrNull("notification"),
        chargingSpot       = bundle.getBooleanOrNull("charging_spot"),
        sapaRecommendation = bundle.getBooleanOrNull("sapa_recommendation"),
        notificationSound  = bundle.getBooleanOrNull("notification_sound"),
        guidance           = bundle.getBooleanOrNull("guidance"),
        constructionBanner = bundle.getBooleanOrNull("construction_banner")
    )

    // Copies each flag one for one, so a null flag stays null in the changes object.
    fun toLoclinkSettingChanges(): LoclinkSettingChanges {
        return LoclinkSettingChanges(
            notification       = notification,
            chargingSpot       = chargingSpot,
            sapaRecommendation = sapaRecommendation,
            notificationSound  = notificationSound,
            guidance           = guidance,
            constructionBanner = constructionBanner,
        )
    }
}
