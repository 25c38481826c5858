/*
 * Persists loclink feature flags in Realm, keyed by uuid_or_sub, and converts them to and from
 * LoclinkSettings. create copies every model field into a new, not-yet-managed object, and model
 * rebuilds the domain object from the stored fields. A round trip through both keeps all seven
 * values.
 */
package jp.co.telririx.oneapp.locationlink.data.entity.realm

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import jp.co.telririx.oneapp.locationlink.data.datasource.realm.Storable
import jp.co.telririx.oneapp.locationlink.domain.model.LoclinkSettings

@RealmClass
open class StorableLoclinkSettings : RealmObject(), Storable<LoclinkSettings> {
    /**
     * Because this is the primary key, each stored settings object must have a distinct
     * uuid_or_sub value.
     */
    @PrimaryKey
    var uuid_or_sub: String = ""
    var notification: Boolean = false
    var charging_spot: Boolean = false
    var sapa_recommendation: Boolean = false
    var notificationSound: Boolean = false
    var guidance: Boolean = false
    var construction_banner: Boolean = false

    /**
     * Six Boolean flags are passed by position after the key, so their order must match the
     * LoclinkSettings constructor. Swapping two would still compile and would silently exchange
     * those settings.
     */
    override val model: LoclinkSettings get() {
        return LoclinkSettings(
            uuid_or_sub,
            notification,
            charging_spot,
            sapa_recommendation,
            notificationSound,
            guidance,
            construction_banner
        )
    }

    companion object {
        fun create(model: LoclinkSettings): StorableLoclinkSettings {
            return StorableLoclinkSettings().also { settings ->
                settings.uuid_or_sub = model.uuidOrSub
                settings.notification = model.notification
                settings.charging_spot = model.chargingSpot
                settings.sapa_recommendation = model.sapaRecommendation
                settings.notificationSound = model.notificationSound
                settings.guidance = model.guidance
                settings.construction_banner = model.constructionBanner
            }
        }
    }
}
